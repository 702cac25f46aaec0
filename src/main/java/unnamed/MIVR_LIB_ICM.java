package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LIB_ICM subsystem: the GED-125 provider and its message streams
 */
public class MIVR_LIB_ICM extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the address of the ICM
     */
    private final static LogParameter ADDRESS = new LogParameter("Address");

    /**
     * {@link LogParameter Log parameter} for the call variable index
     */
    private final static LogParameter INDEX = new LogParameter("Index");

    /**
     * {@link LogParameter Log parameter} for the GED-125 message
     */
    private final static LogParameter MESSAGE = new LogParameter("Message");

    /**
     * {@link LogParameter Log parameter} for the expanded call variable name
     */
    private final static LogParameter NAME = new LogParameter("Name");

    /**
     * {@link LogParameter Log parameter} for the VRU port
     */
    private final static LogParameter PORT = new LogParameter("Port");

    /**
     * {@link LogParameter Log parameter} for the service identifier
     */
    private final static LogParameter SERVICE = new LogParameter("Service");

    /**
     * {@link LogParameter Log parameter} for the status
     */
    private final static LogParameter STATUS = new LogParameter("Status");

    /**
     * {@link LogParameter Log parameter} for the trunk number
     */
    private final static LogParameter TRUNK = new LogParameter("Trunk");

    /**
     * {@link LogParameter Log parameter} for the trunk group identifier
     */
    private final static LogParameter TRUNK_GROUP = new LogParameter("Trunk group");

    /**
     * {@link LogParameter Log parameter} for the value
     */
    private final static LogParameter VALUE = new LogParameter("Value");

    /**
     * {@link LogParameter Log parameter} for the GED-125 protocol version
     */
    private final static LogParameter VERSION = new LogParameter("Version");

    /**
     * Construct a log catalog for the MIVR:LIB_ICM subsystem
     */
    public MIVR_LIB_ICM()
    {
        // The catalog belongs to facility MIVR and subsystem LIB_ICM; its texts are in US English.
        super("MIVR", "LIB_ICM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // A new array is built on each call; the shared parameter constants keep the same label
        // wherever a parameter recurs.
        return new LogDefinition[] {
            new LogDefinition("SENDING_MSG", LogLevels.DEBUG, "Sending a GED-125 message",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("MSG_RECEIVED", LogLevels.DEBUG, "Received a GED-125 message",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("INVALID_MSG_FIELD", LogLevels.WARNING, "Received a GED-125 message field with an unknown tag",
                new LogParameter[] { new LogParameter("Tag"), new LogParameter("Length") }),
            new LogDefinition("INVALID_MEDIA_PROTOCOL", LogLevels.WARNING, "Received a media specifier with an unknown protocol"),
            new LogDefinition("INVALID_MSG", LogLevels.WARNING, "Received a GED-125 message that can not be decoded",
                new LogParameter[] { new LogParameter("Header"), LogParameter.EXCEPTION_REASON }),
            new LogDefinition("INVALID_PROVIDER_PARM", LogLevels.ERROR, "Invalid parameter in the GED-125 provider string",
                new LogParameter[] {
                    new LogParameter("Parameter"), VALUE, new LogParameter("Provider"), LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("OPERATIONAL_STATUS", LogLevels.NOTIFY, "The operational status of the VRU changed",
                new LogParameter[] { STATUS }),
            new LogDefinition("INVALID_OPERATIONAL_STATUS", LogLevels.ERROR, "Invalid operational status",
                new LogParameter[] { STATUS }),
            new LogDefinition("INVALID_TRUNK_STATUS", LogLevels.ERROR, "Invalid trunk status",
                new LogParameter[] { STATUS, TRUNK, TRUNK_GROUP }),
            new LogDefinition("UNSUPPORTED_VERSION", LogLevels.ERROR, "The ICM asked for a GED-125 protocol version that is not supported",
                new LogParameter[] { VERSION }),
            new LogDefinition("ICM_VRU_PROTOCOL_VERSION", LogLevels.NOTIFY, "GED-125 protocol version of the ICM session",
                new LogParameter[] { VERSION }),
            new LogDefinition("EVENT_FEED_DISABLED", LogLevels.NOTIFY, "The event data feed is disabled"),
            new LogDefinition("TIME_SYNCH_DISABLED", LogLevels.NOTIFY, "Time synchronization is disabled"),
            new LogDefinition("SERVICE_CTRL_DISABLED", LogLevels.NOTIFY, "Service control is disabled"),
            new LogDefinition("INVALID_TRUNK_GROUP_ID", LogLevels.ERROR, "Invalid trunk group identifier",
                new LogParameter[] { TRUNK_GROUP }),
            new LogDefinition("UNDEFINED_TRUNK_GROUP", LogLevels.ERROR, "Undefined trunk group",
                new LogParameter[] { TRUNK_GROUP }),
            new LogDefinition("INVALID_TRUNK_NUM", LogLevels.ERROR, "Invalid trunk number",
                new LogParameter[] { TRUNK, TRUNK_GROUP }),
            new LogDefinition("INVALID_SERVICE_ID", LogLevels.ERROR, "Invalid service identifier",
                new LogParameter[] { SERVICE }),
            new LogDefinition("UNDEFINED_SERVICE", LogLevels.ERROR, "Undefined service",
                new LogParameter[] { SERVICE }),
            new LogDefinition("INVALID_VAR_ID", LogLevels.ERROR, "Invalid call variable index",
                new LogParameter[] { INDEX, LogParameter.CALL_ID }),
            new LogDefinition("INVALID_VAR_LENGTH", LogLevels.ERROR, "Call variable value too long",
                new LogParameter[] { INDEX, VALUE, LogParameter.CALL_ID }),
            new LogDefinition("INVALID_ECC_NAME", LogLevels.ERROR, "Invalid expanded call variable name",
                new LogParameter[] { NAME }),
            new LogDefinition("INVALID_ECC_ARRAY_LENGTH", LogLevels.ERROR, "Invalid expanded call variable array index",
                new LogParameter[] { NAME, INDEX, LogParameter.CALL_ID }),
            new LogDefinition("INVALID_ECC_LENGTH", LogLevels.ERROR, "Expanded call variable value too long",
                new LogParameter[] { NAME, VALUE, LogParameter.CALL_ID }),
            new LogDefinition("INVALID_CALL_ID", LogLevels.WARNING, "No call with this identifier",
                new LogParameter[] { LogParameter.CALL_ID, MESSAGE }),
            new LogDefinition("INVALID_CED_LENGTH", LogLevels.ERROR, "CED too long",
                new LogParameter[] { new LogParameter("CED"), LogParameter.CALL_ID }),
            new LogDefinition("DUPLICATE_CALL_ID", LogLevels.ERROR, "A call with this identifier already exists",
                new LogParameter[] { LogParameter.CALL_ID }),
            new LogDefinition("ABORTING_CALL", LogLevels.WARNING, "Aborting the ICM dialogue of a call",
                new LogParameter[] { LogParameter.CALL_ID, new LogParameter("Reason") }),
            new LogDefinition("UNEXPECTED_ECC_FIELD", LogLevels.WARNING, "Unexpected expanded call variable field",
                new LogParameter[] { new LogParameter("Field"), LogParameter.CALL_ID }),
            new LogDefinition("UNREGISTERED_ECC_VAR", LogLevels.WARNING, "Expanded call variable not registered",
                new LogParameter[] { new LogParameter("Variable"), LogParameter.CALL_ID }),
            new LogDefinition("TRUNCATING_ANI", LogLevels.NOTIFY, "ANI truncated to 40 characters",
                new LogParameter[] { new LogParameter("ANI"), LogParameter.CALL_ID }),
            new LogDefinition("CALL_NOT_INIT", LogLevels.WARNING, "ICM message for a call whose dialogue is not going",
                new LogParameter[] { LogParameter.CALL_ID, MESSAGE }),
            new LogDefinition("CALL_ALREADY_INIT", LogLevels.WARNING, "The ICM dialogue of the call already started",
                new LogParameter[] { LogParameter.CALL_ID }),
            new LogDefinition("ENCODING_ERROR", LogLevels.ERROR, "Unable to send a GED-125 message",
                new LogParameter[] { MESSAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("DECODING_ERROR", LogLevels.WARNING, "Unable to decode a GED-125 message",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ICM_SESSION_LOST", LogLevels.ERROR, "The ICM session was lost",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ICM_SESSION_CLOSED", LogLevels.NOTIFY, "The ICM closed the session",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("ICM_SESSION_ESTABLISHED", LogLevels.NOTIFY, "The ICM session is open",
                new LogParameter[] { ADDRESS }),
            new LogDefinition("INVALID_SEQ_NUM", LogLevels.WARNING, "Unexpected send sequence number in an ICM dialogue",
                new LogParameter[] {
                    new LogParameter("Received"), new LogParameter("Expected"), LogParameter.CALL_ID
                }),
            new LogDefinition("UNEXPECTED_ICM_MSG", LogLevels.WARNING, "Unexpected ICM message",
                new LogParameter[] { MESSAGE, LogParameter.CALL_ID }),
            new LogDefinition("CALLBACK_ALREADY_INIT", LogLevels.WARNING, "The service control callback of the call is replaced",
                new LogParameter[] { LogParameter.CALL_ID }),
            new LogDefinition("UNABLE_INIT_VRU_PORT", LogLevels.ERROR, "Unable to open the VRU port",
                new LogParameter[] { PORT, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_INIT_VRU_IO", LogLevels.ERROR, "Unable to set up a VRU connection",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ACCEPTING_VRU_CONN", LogLevels.NOTIFY, "Accepting ICM connections",
                new LogParameter[] { PORT }),
            new LogDefinition("VRU_CONN_ESTABLISHED", LogLevels.NOTIFY, "The ICM connected",
                new LogParameter[] { ADDRESS, PORT }),
            new LogDefinition("IGNORING_ICM_MSG", LogLevels.DEBUG, "Ignoring ICM message",
                new LogParameter[] { MESSAGE }),
            new LogDefinition("TRUNK_GROUP_EMPTY", LogLevels.WARNING, "The trunk group has no trunks",
                new LogParameter[] { TRUNK_GROUP }),
            new LogDefinition("NO_IDLE_TRUNKS", LogLevels.WARNING, "No idle trunk in the trunk group",
                new LogParameter[] { TRUNK_GROUP })
        };
    }
}
