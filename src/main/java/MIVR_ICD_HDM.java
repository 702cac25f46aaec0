import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:ICD_HDM component: the ICD historical data files
 * (com.cisco.wf.reporting.IAQRealTimeDataManager). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_ICD_HDM extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:ICD_HDM component
     */
    public MIVR_ICD_HDM()
    {
        // The two names form MIVR:ICD_HDM; Locale.US keeps the texts English whatever the server's
        // default locale.
        super("MIVR", "ICD_HDM", Locale.US);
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
