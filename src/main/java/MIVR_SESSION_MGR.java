/*
 * Declares the session manager's log messages about its deadlock detection thread. The constructor
 * names the MIVR SESSION_MGR catalog under Locale.US, and getContents returns four definitions.
 * Two of them, detected and avoided, describe the same session, contact and thread with an
 * identical list of six parameters.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.session.impl.Mnemonics;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SESSION_MGR subsystem
 */
public class MIVR_SESSION_MGR extends ListLogCatalog implements Constants, Mnemonics
{
    /**         
     * Construct a log catalog for the MIVR:SESSION_MGR subsystem
     */
    public MIVR_SESSION_MGR()
    {
        // Fixed facility, subsystem and locale; every instance is the same catalog.
        super("MIVR", "SESSION_MGR", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // A new array is built on each call. DETECTION_ERROR (WARNING) carries only the exception
        // reason. DEADLOCK_DETECTED (FATAL) and DEADLOCK_AVOIDED (INFO) each build their own array
        // with the same six shared parameters, in order: session id, contact id, contact
        // implementation id, contact class, contact type and thread name. DEADLOCK_COUNT_EXCEEDED
        // (ALERT) wraps one inline "deadlock.info" String parameter in an array.
        return new LogDefinition[] {
            new LogDefinition
            ("DETECTION_ERROR",
             LogLevels.WARNING,
             "Unexpected error in deadlock detection thread",
             "If problem persist contact Cisco technical assistance center",
             "The deadlock detection thread detected and unexpected error",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("DEADLOCK_DETECTED",
             LogLevels.FATAL,
             "Potential deadlock detected",
             "If problem persist contact Cisco technical assistance center",
             "Potential deadlock detected for the specified session/contact and thread",
             new LogParameter[] {
                 LogParameter.SESSION_ID,
                 LogParameter.CONTACT_ID,
                 LogParameter.CONTACT_IMPL_ID,
                 LogParameter.CONTACT_CLASS,
                 LogParameter.CONTACT_TYPE,
                 LogParameter.THREAD_NAME
             }),
            new LogDefinition
            ("DEADLOCK_AVOIDED",
             LogLevels.INFO,
             "Potential deadlock avoided",
             "No actions needed",
             "Potential deadlock avoided for the specified session/contact and thread",
             new LogParameter[] {
                 LogParameter.SESSION_ID,
                 LogParameter.CONTACT_ID,
                 LogParameter.CONTACT_IMPL_ID,
                 LogParameter.CONTACT_CLASS,
                 LogParameter.CONTACT_TYPE,
                 LogParameter.THREAD_NAME
             }),
            new LogDefinition
            ("DEADLOCK_COUNT_EXCEEDED",
             LogLevels.ALERT,
             "Deadlock count exceeded",
             "If problem persist contact Cisco technical assistance center",
             "Deadlock count exceeded",
             new LogParameter [] {
                 new LogParameter
                 ("deadlock.info", "Deadlock info", "String",
                  "Information about the number of sessions/contacts currently deadlocked")
             })
        };
    }
}
