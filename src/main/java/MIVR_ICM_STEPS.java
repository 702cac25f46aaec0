import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:ICM_STEPS component: the GED-125 steps (com.cisco.wf.steps.ged125:
 * Get/Set GED125 Data, Set GED125 Result). Its callers write debugging text only, so it defines no
 * messages.
 */
public class MIVR_ICM_STEPS extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:ICM_STEPS component
     */
    public MIVR_ICM_STEPS()
    {
        // The two names form MIVR:ICM_STEPS; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "ICM_STEPS", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // A fresh empty array on each call; this catalog defines no message keys.
        return new LogDefinition[] {
        };
    }
}
