import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_UMSS component: the user management subsystem
 * (com.cisco.wf.subsystems.user.SubsystemUMSS). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_SS_UMSS extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:SS_UMSS component
     */
    public MIVR_SS_UMSS()
    {
        // Facility "MIVR" and component "SS_UMSS" repeat the class name, and Locale.US fixes the
        // catalog locale.
        super("MIVR", "SS_UMSS", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Always a new, empty array, so this catalog defines no key.
        return new LogDefinition[] {
        };
    }
}
