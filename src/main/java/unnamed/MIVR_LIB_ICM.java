package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LIB_ICM subsystem: the GED-125 provider and its message streams
 */
public class MIVR_LIB_ICM extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:LIB_ICM subsystem
     */
    public MIVR_LIB_ICM()
    {
        super("MIVR", "LIB_ICM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        return new LogDefinition[] {
            new LogDefinition("SENDING_MSG", LogLevels.DEBUG, "Sending a GED-125 message"),
            new LogDefinition("MSG_RECEIVED", LogLevels.DEBUG, "Received a GED-125 message"),
            new LogDefinition("INVALID_MSG_FIELD", LogLevels.WARNING, "Received a GED-125 message field with an unknown tag"),
            new LogDefinition("INVALID_MEDIA_PROTOCOL", LogLevels.WARNING, "Received a media specifier with an unknown protocol"),
            new LogDefinition("INVALID_MSG", LogLevels.WARNING, "Received a GED-125 message that can not be decoded"),
            new LogDefinition("INVALID_PROVIDER_PARM", LogLevels.ERROR, "Invalid parameter in the GED-125 provider string"),
            new LogDefinition("OPERATIONAL_STATUS", LogLevels.NOTIFY, "The operational status of the VRU changed"),
            new LogDefinition("INVALID_OPERATIONAL_STATUS", LogLevels.ERROR, "Invalid operational status"),
            new LogDefinition("INVALID_TRUNK_STATUS", LogLevels.ERROR, "Invalid trunk status"),
            new LogDefinition("UNSUPPORTED_VERSION", LogLevels.ERROR, "The ICM asked for a GED-125 protocol version that is not supported"),
            new LogDefinition("ICM_VRU_PROTOCOL_VERSION", LogLevels.NOTIFY, "GED-125 protocol version of the ICM session"),
            new LogDefinition("EVENT_FEED_DISABLED", LogLevels.NOTIFY, "The event data feed is disabled"),
            new LogDefinition("TIME_SYNCH_DISABLED", LogLevels.NOTIFY, "Time synchronization is disabled"),
            new LogDefinition("SERVICE_CTRL_DISABLED", LogLevels.NOTIFY, "Service control is disabled"),
            new LogDefinition("INVALID_TRUNK_GROUP_ID", LogLevels.ERROR, "Invalid trunk group identifier"),
            new LogDefinition("UNDEFINED_TRUNK_GROUP", LogLevels.ERROR, "Undefined trunk group"),
            new LogDefinition("INVALID_TRUNK_NUM", LogLevels.ERROR, "Invalid trunk number"),
            new LogDefinition("INVALID_SERVICE_ID", LogLevels.ERROR, "Invalid service identifier"),
            new LogDefinition("UNDEFINED_SERVICE", LogLevels.ERROR, "Undefined service"),
            new LogDefinition("INVALID_VAR_ID", LogLevels.ERROR, "Invalid call variable index"),
            new LogDefinition("INVALID_VAR_LENGTH", LogLevels.ERROR, "Call variable value too long"),
            new LogDefinition("INVALID_ECC_NAME", LogLevels.ERROR, "Invalid expanded call variable name"),
            new LogDefinition("INVALID_ECC_ARRAY_LENGTH", LogLevels.ERROR, "Invalid expanded call variable array index"),
            new LogDefinition("INVALID_ECC_LENGTH", LogLevels.ERROR, "Expanded call variable value too long"),
            new LogDefinition("INVALID_CALL_ID", LogLevels.WARNING, "No call with this identifier"),
            new LogDefinition("INVALID_CED_LENGTH", LogLevels.ERROR, "CED too long"),
            new LogDefinition("DUPLICATE_CALL_ID", LogLevels.ERROR, "A call with this identifier already exists"),
            new LogDefinition("ABORTING_CALL", LogLevels.WARNING, "Aborting the ICM dialogue of a call"),
            new LogDefinition("UNEXPECTED_ECC_FIELD", LogLevels.WARNING, "Unexpected expanded call variable field"),
            new LogDefinition("UNREGISTERED_ECC_VAR", LogLevels.WARNING, "Expanded call variable not registered"),
            new LogDefinition("TRUNCATING_ANI", LogLevels.NOTIFY, "ANI truncated to 40 characters"),
            new LogDefinition("CALL_NOT_INIT", LogLevels.WARNING, "ICM message for a call whose dialogue is not going"),
            new LogDefinition("CALL_ALREADY_INIT", LogLevels.WARNING, "The ICM dialogue of the call already started"),
            new LogDefinition("ENCODING_ERROR", LogLevels.ERROR, "Unable to send a GED-125 message"),
            new LogDefinition("DECODING_ERROR", LogLevels.WARNING, "Unable to decode a GED-125 message"),
            new LogDefinition("ICM_SESSION_LOST", LogLevels.ERROR, "The ICM session was lost"),
            new LogDefinition("ICM_SESSION_CLOSED", LogLevels.NOTIFY, "The ICM closed the session"),
            new LogDefinition("ICM_SESSION_ESTABLISHED", LogLevels.NOTIFY, "The ICM session is open"),
            new LogDefinition("INVALID_SEQ_NUM", LogLevels.WARNING, "Unexpected send sequence number in an ICM dialogue"),
            new LogDefinition("UNEXPECTED_ICM_MSG", LogLevels.WARNING, "Unexpected ICM message"),
            new LogDefinition("CALLBACK_ALREADY_INIT", LogLevels.WARNING, "The service control callback of the call is replaced"),
            new LogDefinition("UNABLE_INIT_VRU_PORT", LogLevels.ERROR, "Unable to open the VRU port"),
            new LogDefinition("UNABLE_INIT_VRU_IO", LogLevels.ERROR, "Unable to set up a VRU connection"),
            new LogDefinition("ACCEPTING_VRU_CONN", LogLevels.NOTIFY, "Accepting ICM connections"),
            new LogDefinition("VRU_CONN_ESTABLISHED", LogLevels.NOTIFY, "The ICM connected"),
            new LogDefinition("IGNORING_ICM_MSG", LogLevels.DEBUG, "Ignoring ICM message"),
            new LogDefinition("TRUNK_GROUP_EMPTY", LogLevels.WARNING, "The trunk group has no trunks"),
            new LogDefinition("NO_IDLE_TRUNKS", LogLevels.WARNING, "No idle trunk in the trunk group")
        };
    }
}
