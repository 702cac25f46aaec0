import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_MEDIA_CONTROL component: the media steps (com.cisco.wf.steps.ivr:
 * Menu, Get Digit String, Play Prompt, Recording, Name To Address, Send Voice Message and the
 * other media steps). Only Recording logs messages; the others write debugging text.
 */
public class MIVR_STEP_MEDIA_CONTROL extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_MEDIA_CONTROL component
     */
    public MIVR_STEP_MEDIA_CONTROL()
    {
        // Facility "MIVR" and component "STEP_MEDIA_CONTROL" repeat the class name, and Locale.US
        // fixes the text locale.
        super("MIVR", "STEP_MEDIA_CONTROL", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // All three entries take only the exception reason. RECORDING_PREPROCESS_EX alone carries
        // VERIFY_UPDATE_APP. RECORDING_GENERAL_EX is the only WARNING, so failing to read the step
        // name ranks below a failed recording.
        return new LogDefinition[] {
            new LogDefinition("RECORDING_EXECUTE_EX", LogLevels.ERROR,
                "Recording failed; the step takes its Unsuccessful branch",
                LogDefinition.NO_ACTIONS_NEEDED, new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("RECORDING_GENERAL_EX", LogLevels.WARNING,
                "Unable to read the name of the Recording step",
                LogDefinition.NO_ACTIONS_NEEDED, new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("RECORDING_PREPROCESS_EX", LogLevels.ERROR,
                "Unable to prepare the expressions of the Recording step",
                LogDefinition.VERIFY_UPDATE_APP, new LogParameter[] { LogParameter.EXCEPTION_REASON }),
        };
    }
}
