import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:REPOSITORY subsystem: the repository trace
 * (com.cisco.wfframework.repository.utils.trace._Trace_). Its callers write debugging text only,
 * so it defines no messages.
 */
public class MIVR_REPOSITORY extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:REPOSITORY subsystem
     */
    public MIVR_REPOSITORY()
    {
        // The two names form MIVR:REPOSITORY; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "REPOSITORY", Locale.US);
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
