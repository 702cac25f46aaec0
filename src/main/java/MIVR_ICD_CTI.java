import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:ICD_CTI component: the CTI server of the agent desktops
 * (com.cisco.wf.subsystems.ctiserver.Mnemonics).
 */
public class MIVR_ICD_CTI extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the text of the event
     */
    private final static LogParameter MESSAGE = new LogParameter("Message");

    /**
     * Construct a log catalog for the MIVR:ICD_CTI component
     */
    public MIVR_ICD_CTI()
    {
        // The two names form MIVR:ICD_CTI; Locale.US keeps the texts English whatever the server's
        // default locale.
        super("MIVR", "ICD_CTI", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // MESSAGE is one shared instance, so nearly every entry labels its text "Message".
        // MSG_PROCESSING_EXCEPTION adds a separate "Client message" parameter so that it can carry
        // a second text beside MESSAGE. Every ERROR entry ends with EXCEPTION_REASON. Every
        // WARNING entry takes MESSAGE only. Server start and stop are NOTIFY.
        // CTI_SERVER_INITIALIZED, CTI_SERVER_STOPPED and SANITYCHECK_INFO take no parameters.
        return new LogDefinition[] {
            new LogDefinition("CLIENT_PING_INFO", LogLevels.INFO, "Ping of a disconnected client",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("CLIENT_SOCKET_CLOSED", LogLevels.WARNING, "Client connection closed",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("CTI_SERVER_INITIALIZED", LogLevels.NOTIFY, "CTI server initialized"),
            new LogDefinition("CTI_SERVER_INIT_FAILED", LogLevels.ERROR, "Unable to initialize the CTI server",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("CTI_SERVER_STOPPED", LogLevels.NOTIFY, "CTI server stopped"),
            new LogDefinition("CTI_SERVER_STOPPING_INTERRUPTED", LogLevels.ERROR, "CTI server stop interrupted",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ERROR_READING_MSGQ", LogLevels.ERROR, "Unable to read the message queue",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("MSGQ_READ_INTERRUPTION", LogLevels.WARNING, "Message queue read interrupted",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("MSG_INVALID", LogLevels.WARNING, "Invalid message",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("MSG_PROCESSING_EXCEPTION", LogLevels.ERROR, "Unable to process the message",
                new LogParameter[] { MESSAGE, new LogParameter("Client message"), LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SANITYCHECK_INFO", LogLevels.INFO, "Sanity check"),
            new LogDefinition("SOCKET_ACCEPT_EXCEPTION", LogLevels.ERROR, "Unable to accept a client",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SOCKET_INTERRUPTED_EXCEPTION", LogLevels.ERROR, "Client socket interrupted",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SOCKET_IO_EXCEPTION", LogLevels.ERROR, "Client socket I/O error",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SOCKET_READ_EXCEPTION", LogLevels.ERROR, "Unable to read from the client",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SOCKET_WRITE_EXCEPTION", LogLevels.ERROR, "Unable to write to the client",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("WATCHDOG_INFO", LogLevels.INFO, "Watchdog",
                new LogParameter[] { MESSAGE }),
        };
    }
}
