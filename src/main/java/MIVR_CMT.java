import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:CMT subsystem: the media dialog channels and their media manager
 * (com.cisco.wf.dialog). Its callers write debugging text only, so it defines no messages.
 */
public class MIVR_CMT extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:CMT subsystem
     */
    public MIVR_CMT()
    {
        // The two names form MIVR:CMT; Locale.US keeps the texts English whatever the server's
        // default locale.
        super("MIVR", "CMT", Locale.US);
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
