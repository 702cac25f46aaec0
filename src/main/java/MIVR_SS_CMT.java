import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_CMT subsystem: the media subsystem
 * (com.cisco.wf.subsystems.cmt.SubsystemCMT). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_SS_CMT extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:SS_CMT subsystem
     */
    public MIVR_SS_CMT()
    {
        // The two names form MIVR:SS_CMT; Locale.US keeps the texts English whatever the server's
        // default locale.
        super("MIVR", "SS_CMT", Locale.US);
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
