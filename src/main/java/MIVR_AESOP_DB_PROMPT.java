import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:AESOP_DB_PROMPT subsystem: the recording database prompts
 * (com.cisco.prompt.AesopDatabase and its streams). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_AESOP_DB_PROMPT extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:AESOP_DB_PROMPT subsystem
     */
    public MIVR_AESOP_DB_PROMPT()
    {
        // The two names form MIVR:AESOP_DB_PROMPT; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "AESOP_DB_PROMPT", Locale.US);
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
