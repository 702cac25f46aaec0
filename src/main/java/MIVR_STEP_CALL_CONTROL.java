import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_CALL_CONTROL component: the call control steps
 * (com.cisco.wf.steps.ivr: Accept, Hold, Redirect, Create Call, Set MWI, Terminate and the other
 * contact control steps). Only Redirect logs a message; the others write debugging text.
 */
public class MIVR_STEP_CALL_CONTROL extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_CALL_CONTROL component
     */
    public MIVR_STEP_CALL_CONTROL()
    {
        // Facility "MIVR" and component "STEP_CALL_CONTROL" repeat the class name, and Locale.US
        // fixes the locale.
        super("MIVR", "STEP_CALL_CONTROL", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // The single entry passes LogDefinition.VERIFY_UPDATE_APP between its text and its
        // parameters, and it names only the task id, not the destination value.
        return new LogDefinition[] {
            new LogDefinition("REDIRECT_VAR_NULL", LogLevels.WARNING,
                "The redirect destination is not a string; the step takes its Unsuccessful branch",
                LogDefinition.VERIFY_UPDATE_APP, new LogParameter[] { LogParameter.TASK_ID }),
        };
    }
}
