import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * Log catalog for the MIVR:CONTACT_STEPS component: the contact steps (com.cisco.wf.steps.ivr: Get
 * Contact Info, Get Trigger Info, Get User Info). Its callers write debugging text only, so it
 * defines no messages.
 */
public class MIVR_CONTACT_STEPS extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:CONTACT_STEPS component
     */
    public MIVR_CONTACT_STEPS()
    {
        // The two names form MIVR:CONTACT_STEPS; Locale.US keeps the texts English whatever the
        // server's default locale.
        super("MIVR", "CONTACT_STEPS", Locale.US);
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
