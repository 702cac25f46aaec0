import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_SESSION component: the session steps (com.cisco.session.steps: Get
 * Session, Get/Set Session Info, Session Mapping). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_STEP_SESSION extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_SESSION component
     */
    public MIVR_STEP_SESSION()
    {
        // Facility "MIVR" and component "STEP_SESSION" repeat the class name, and Locale.US fixes
        // the locale.
        super("MIVR", "STEP_SESSION", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Returns a new, empty array on each call, so this catalog defines no key.
        return new LogDefinition[] {
        };
    }
}
