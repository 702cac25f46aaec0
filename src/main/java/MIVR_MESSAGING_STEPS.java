import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:MESSAGING_STEPS component: the e-mail steps (com.cisco.wf.steps.eMail:
 * Create eMail, Attach To eMail, Send eMail; com.cisco.wf.steps.eMail.Mnemonics).
 */
public class MIVR_MESSAGING_STEPS extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the task running the step
     */
    private final static LogParameter TASK = new LogParameter("Task");

    /**
     * Construct a log catalog for the MIVR:MESSAGING_STEPS component
     */
    public MIVR_MESSAGING_STEPS()
    {
        // The two names form MIVR:MESSAGING_STEPS; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "MESSAGING_STEPS", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Keys mirror the FAX_ keys of MIVR_FAX_STEPS, with the same parameters.
        // EMAIL_ATTACH_NOT_STR_OR_DOC is extra, because an e-mail attachment may be either a
        // string or a document. TASK is this catalog's own "Task" parameter. Only the DEBUG entry
        // EMAIL_RUNNING takes LogParameter.TASK_ID instead, and EMAIL_PREPROCESS_EX names no task.
        // Texts that promise the Failed branch must match what the step does.
        return new LogDefinition[] {
            new LogDefinition("EMAIL_ATTACH_NO_DOC_EXISTS", LogLevels.WARNING,
                "The variable to attach holds no document; the step takes its Failed branch",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.SCRIPT_VAR_NAME, LogParameter.STEP_DESCRIPTION, TASK }),
            new LogDefinition("EMAIL_ATTACH_NOT_STR_OR_DOC", LogLevels.WARNING,
                "The variable to attach is neither a string nor a document; the step takes its Failed branch",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.SCRIPT_VAR_NAME, LogParameter.STEP_DESCRIPTION, TASK }),
            new LogDefinition("EMAIL_NOT_INITIATED", LogLevels.WARNING,
                "The contact variable holds no e-mail contact; the step takes its Failed branch",
                LogDefinition.VERIFY_UPDATE_APP, new LogParameter[] { LogParameter.SCRIPT_VAR_NAME, TASK }),
            new LogDefinition("EMAIL_PREPROCESS_EX", LogLevels.ERROR,
                "Unable to prepare the variables or expressions of the e-mail step",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.EXCEPTION_REASON, LogParameter.STEP_DESCRIPTION }),
            new LogDefinition("EMAIL_RUNNING", LogLevels.DEBUG, "E-mail step running",
                new LogParameter[] { LogParameter.STEP_DESCRIPTION, LogParameter.TASK_ID }),
            new LogDefinition("EMAIL_STEP_GENERAL_EX", LogLevels.ERROR,
                "Unable to evaluate the expressions of the e-mail step",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.EXCEPTION_REASON, LogParameter.STEP_DESCRIPTION, TASK }),
        };
    }
}
