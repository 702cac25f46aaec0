import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:ICD_RTDM component: the ICD real-time data manager
 * (com.cisco.wf.reporting.IAQRealTimeDataManager) and its wallboard data writer
 * (com.cisco.wf.reporting.WallBoardDataWriter).
 */
public class MIVR_ICD_RTDM extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the wallboard table or operation concerned
     */
    private final static LogParameter OPERATION = new LogParameter("Operation");

    /**
     * Construct a log catalog for the MIVR:ICD_RTDM component
     */
    public MIVR_ICD_RTDM()
    {
        // The two names form MIVR:ICD_RTDM; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "ICD_RTDM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // OPERATION is shared by AUTO_COMMIT_FAILED, DB_ROLLBACK and WRITER_EXCEPTION.
        // CFG_SETTINGS takes four values in a fixed order: the enabled flag, the interval in
        // seconds, the CSQ table and the summary table. For example, true, 30 and then the two
        // table names. DB_OPEN_FAILED's text promises a retry on the next cycle, and
        // CFG_MONITOR_FAIL's action asks for a server restart; both must stay in step with the
        // writer.
        return new LogDefinition[] {
            new LogDefinition("AUTO_COMMIT_FAILED", LogLevels.WARNING,
                "Unable to turn on auto-commit on the wallboard database",
                new LogParameter[] { OPERATION }),
            new LogDefinition("CFG_INIT_FAILURE", LogLevels.ERROR,
                "Unable to read the wallboard data writer settings",
                LogDefinition.VERIFY_UPDATE_CFG),
            new LogDefinition("CFG_MONITOR_FAIL", LogLevels.WARNING,
                "Changes of the wallboard data writer settings are no longer followed",
                LogDefinition.RESTART_SERVER, new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("CFG_SETTINGS", LogLevels.INFO, "Wallboard data writer settings",
                new LogParameter[] {
                    new LogParameter("Enabled"),
                    new LogParameter("Interval (s)"),
                    new LogParameter("CSQ table"),
                    new LogParameter("Summary table")
                }),
            new LogDefinition("CLOSE_DB", LogLevels.INFO, "Wallboard database closed"),
            new LogDefinition("CSQ_INFO_EMPTY", LogLevels.WARNING,
                "No CSQ statistics to write to the wallboard database"),
            new LogDefinition("DB_OPEN_FAILED", LogLevels.ERROR,
                "Unable to open the wallboard database; the writer tries again on its next cycle",
                LogDefinition.VERIFY_UPDATE_CFG),
            new LogDefinition("DB_ROLLBACK", LogLevels.WARNING, "Wallboard database update rolled back",
                new LogParameter[] { OPERATION }),
            new LogDefinition("STAT_CONDITION_FAILED", LogLevels.WARNING, "Real-time statistics inconsistent",
                new LogParameter[] {
                    LogParameter.MODULE_NAME,
                    new LogParameter("Condition"),
                    new LogParameter("Statistics")
                }),
            new LogDefinition("WRITER_EXCEPTION", LogLevels.ERROR, "Wallboard data writer failure",
                new LogParameter[] { OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("WRITER_INIT", LogLevels.INFO, "Wallboard data writer started"),
            new LogDefinition("WRITER_STOP", LogLevels.INFO, "Wallboard data writer stopped"),
        };
    }
}
