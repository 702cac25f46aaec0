import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:USER_STEPS component: the user steps (com.cisco.wf.steps.user: User
 * Credentials, User Logout). Its callers write debugging text only, so it defines no messages.
 */
public class MIVR_USER_STEPS extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:USER_STEPS component
     */
    public MIVR_USER_STEPS()
    {
        // The component is registered under the MIVR facility with US English as its message
        // locale.
        super("MIVR", "USER_STEPS", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // The array is empty because callers log only debugging text, so no message key is ever
        // looked up here.
        return new LogDefinition[] {
        };
    }
}
