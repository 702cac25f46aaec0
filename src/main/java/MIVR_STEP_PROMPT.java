import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:STEP_PROMPT component: the prompt steps (com.cisco.prompt.steps: Create
 * Container, Language, Generated, TTS and Conditional Prompt). Its callers write debugging text
 * only, so it defines no messages.
 */
public class MIVR_STEP_PROMPT extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:STEP_PROMPT component
     */
    public MIVR_STEP_PROMPT()
    {
        // Facility "MIVR" and component "STEP_PROMPT" repeat the class name, and Locale.US fixes
        // the locale.
        super("MIVR", "STEP_PROMPT", Locale.US);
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
