import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_GRAMMAR component: the grammar steps (com.cisco.grammar.steps:
 * Create Language Grammar, Create Menu Grammar). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_STEP_GRAMMAR extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_GRAMMAR component
     */
    public MIVR_STEP_GRAMMAR()
    {
        // Facility "MIVR" and component "STEP_GRAMMAR" repeat the class name, and Locale.US fixes
        // the locale.
        super("MIVR", "STEP_GRAMMAR", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Always returns a new, empty array, so this catalog defines no key.
        return new LogDefinition[] {
        };
    }
}
