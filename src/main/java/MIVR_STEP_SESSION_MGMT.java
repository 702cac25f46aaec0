import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_SESSION_MGMT component: the IVR Get Session Info step
 * (com.cisco.wf.steps.ivr.GetSessionInfoStep). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_STEP_SESSION_MGMT extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_SESSION_MGMT component
     */
    public MIVR_STEP_SESSION_MGMT()
    {
        // The component is registered under the MIVR facility with US English as its message
        // locale.
        super("MIVR", "STEP_SESSION_MGMT", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // The array is empty because callers log only debugging text, so no message key is ever
        // looked up here.
        return new LogDefinition[] {
        };
    }
}
