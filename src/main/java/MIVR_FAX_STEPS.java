import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:FAX_STEPS component: the fax steps (com.cisco.wf.steps.fax: Create Fax,
 * Attach To Fax, Send Fax; com.cisco.wf.steps.fax.Mnemonics).
 */
public class MIVR_FAX_STEPS extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the task running the step
     */
    private final static LogParameter TASK = new LogParameter("Task");

    /**
     * Construct a log catalog for the MIVR:FAX_STEPS component
     */
    public MIVR_FAX_STEPS()
    {
        // The two names form MIVR:FAX_STEPS; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "FAX_STEPS", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Keys run alphabetically and pair with the EMAIL_ keys of MIVR_MESSAGING_STEPS. TASK is
        // this catalog's own "Task" parameter, kept apart from LogParameter.TASK_ID, which only
        // the DEBUG entry FAX_RUNNING uses. FAX_PREPROCESS_EX names no task. Texts that promise
        // the Failed branch must match what the step does.
        return new LogDefinition[] {
            new LogDefinition("FAX_ATTACH_NO_DOC_EXISTS", LogLevels.WARNING,
                "The variable to attach holds no document; the step takes its Failed branch",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.SCRIPT_VAR_NAME, LogParameter.STEP_DESCRIPTION, TASK }),
            new LogDefinition("FAX_NOT_INITIATED", LogLevels.WARNING,
                "The contact variable holds no fax contact; the step takes its Failed branch",
                LogDefinition.VERIFY_UPDATE_APP, new LogParameter[] { LogParameter.SCRIPT_VAR_NAME, TASK }),
            new LogDefinition("FAX_PREPROCESS_EX", LogLevels.ERROR,
                "Unable to prepare the variables or expressions of the fax step",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.EXCEPTION_REASON, LogParameter.STEP_DESCRIPTION }),
            new LogDefinition("FAX_RUNNING", LogLevels.DEBUG, "Fax step running",
                new LogParameter[] { LogParameter.STEP_DESCRIPTION, LogParameter.TASK_ID }),
            new LogDefinition("FAX_STEP_GENERAL_EX", LogLevels.ERROR,
                "Unable to evaluate the expressions of the fax step",
                LogDefinition.VERIFY_UPDATE_APP,
                new LogParameter[] { LogParameter.EXCEPTION_REASON, LogParameter.STEP_DESCRIPTION, TASK }),
        };
    }
}
