import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_ICD component: the ICD steps, which trace only
 * (com.cisco.wf.steps.iaq.Mnemonics).
 */
public class MIVR_STEP_ICD extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_ICD component
     */
    public MIVR_STEP_ICD()
    {
        // Facility "MIVR" and component "STEP_ICD" repeat the class name, with texts in Locale.US.
        super("MIVR", "STEP_ICD", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Returns a new, empty array on every call, so no key exists here.
        return new LogDefinition[] {
        };
    }
}
