/*
 * Declares the event library's log messages. The constructor names the MIVR LIB_EVENT catalog
 * under Locale.US, and getContents returns six definitions. Two of them report failures:
 * registering the event-queue logger and dispatching an event. The other four trace an event as it
 * is posted and dispatched, and each of these carries the shared LogParameter.EVENT.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.EventMnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LIB_EVENT subsystem
 */
public class MIVR_LIB_EVENT extends ListLogCatalog implements Constants, EventMnemonics
{
    /**
     * Construct a log catalog for the MIVR:LIB_EVENT subsystem
     */
    public MIVR_LIB_EVENT()
    {
        // All three arguments are constants, so every instance of this catalog describes the same
        // facility, subsystem and locale.
        super("MIVR", "LIB_EVENT", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // A fresh array is built on each call, with the failure entries first. The registration
        // warning carries only the exception reason. The dispatch error lists the event, then
        // "source" and "listener" parameters created inline, then the reason. In the four trace
        // entries, the in-progress mnemonics (POSTING, DISPATCHING) use DEBUG and the completed
        // ones (POSTED, DISPATCHED) use XDEBUG. The registration explanation is two literals
        // joined with + into one string.
        return new LogDefinition[] {
            new LogDefinition
            ("EVENT_INIT_FAILURE",
             LogLevels.WARNING,
             "Unable to initialize the system event queue logger",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The logger could not be registered with the system event queue; the "+
             " traces for the event queue will not be available",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("DISPATCH_FAILURE",
             LogLevels.ERROR,
             "A failure occured while dispatching an event",
             "If problem persist contact Cisco technical assistance center",
             "An uncaught error occured while dispatching an event",
             new LogParameter [] {
                 LogParameter.EVENT,
                 new LogParameter
                 ("source", "Event source", "String",
                  "The source object of the event being dispatched"),
                 new LogParameter
                 ("listener", "Event listener", "String",
                  "The event listener that caused the error"),
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("POSTING_EVENT",
             LogLevels.DEBUG,
             "",
             "No actions needed",
             "An event is being posted to the system event queue",
             LogParameter.EVENT),
            new LogDefinition
            ("POSTED_EVENT",
             LogLevels.XDEBUG,
             "",
             "No actions needed",
             "An event was posted to the system event queue",
             LogParameter.EVENT),
            new LogDefinition
            ("DISPATCHING_EVENT",
             LogLevels.DEBUG,
             "",
             "No actions needed",
             "An event is being dispatched by the system event queue",
             LogParameter.EVENT),
            new LogDefinition
            ("DISPATCHED_EVENT",
             LogLevels.XDEBUG,
             "",
             "No actions needed",
             "An event was dispatched by the system event queue",
             LogParameter.EVENT)
        };
    }
}
