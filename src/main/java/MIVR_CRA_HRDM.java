import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:CRA_HRDM component: the historical reporting data manager, its database
 * writer and its detail records (com.cisco.wf.historicalReporting; Mnemonics).
 */
public class MIVR_CRA_HRDM extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the record concerned
     */
    private final static LogParameter RECORD = new LogParameter("Record");

    /**
     * {@link LogParameter Log parameter} for what the manager was doing
     */
    private final static LogParameter REASON = new LogParameter("Reason");

    /**
     * Construct a log catalog for the MIVR:CRA_HRDM component
     */
    public MIVR_CRA_HRDM()
    {
        // The two names form MIVR:CRA_HRDM; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "CRA_HRDM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Keys run alphabetically. RECORD and REASON are single shared instances, so every entry
        // labels these values alike. The DBWRITING and INVALID_RECORD texts say the record is
        // dropped, so they must stay in step with what the writer does. DB_RECORD_WRITER_ERROR
        // alone carries a recommended action: check the settings, then restart the server.
        return new LogDefinition[] {
            new LogDefinition("DB_RECORD_INVALID_FIELD", LogLevels.WARNING, "Historical record field invalid",
                new LogParameter[] { RECORD, new LogParameter("Field"), REASON }),
            new LogDefinition("DB_RECORD_WRITER_ERROR", LogLevels.ERROR, "No historical record writer",
                LogDefinition.VERIFY_UPDATE_CFG_RESTART_SERVER,
                new LogParameter[] { REASON, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("HRDM_DBWRITER_STOP", LogLevels.INFO, "Historical database writer stopped"),
            new LogDefinition("HRDM_DBWRITING_ERROR", LogLevels.ERROR,
                "Unable to write the historical record; it is dropped",
                new LogParameter[] { RECORD, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("HRDM_DBWRITING_FAILED", LogLevels.ERROR,
                "Historical record writing failed; the record is dropped",
                new LogParameter[] { RECORD, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("HRDM_EXCEPTION", LogLevels.ERROR, "Historical reporting data manager failure",
                new LogParameter[] { REASON, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("HRDM_INIT", LogLevels.INFO, "Historical reporting data manager started"),
            new LogDefinition("HRDM_INVALID_RECORD", LogLevels.WARNING,
                "Unknown historical record class; the record is dropped",
                new LogParameter[] { RECORD }),
            new LogDefinition("HRDM_STOP", LogLevels.INFO, "Historical reporting data manager stopped"),
        };
    }
}
