import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_TEL subsystem: the JTAPI subsystem, its CTI port groups, CTI
 * ports, route points and calls (com.cisco.wf.subsystems.jtapi.Mnemonics).
 */
public class MIVR_SS_TEL extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:SS_TEL subsystem
     */
    public MIVR_SS_TEL()
    {
        super("MIVR", "SS_TEL", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        return new LogDefinition[] {
            new LogDefinition("ADD_CHANNEL_FAIL", LogLevels.ERROR, "Unable to give the call a channel"),
            new LogDefinition("ADD_CONTACT_SESSION_FAIL", LogLevels.ERROR, "Unable to give the call a session"),
            new LogDefinition("ANSWER_FAILED", LogLevels.ERROR, "Unable to answer the call"),
            new LogDefinition("APP_LOAD_SUCCESS", LogLevels.INFO, "Trigger bound to its route point"),
            new LogDefinition("AUDIO_TREATMENT_FAILED", LogLevels.WARNING, "Unable to play the call treatment"),
            new LogDefinition("CONSULT_FAILED", LogLevels.ERROR, "Unable to consult the destination"),
            new LogDefinition("CTI_ADDRESS_EVENT", LogLevels.DEBUG, "CTI address event"),
            new LogDefinition("CTI_PORT_GROUP_FAILURE", LogLevels.ERROR, "CTI port group failure"),
            new LogDefinition("CTIPG_ROUTE_EVENT", LogLevels.DEBUG, "Call offered to a route point"),
            new LogDefinition("DISCONNECT_FAILED", LogLevels.ERROR, "Unable to disconnect the call"),
            new LogDefinition("GET_NEW_PROVIDER", LogLevels.ERROR, "Unable to open the JTAPI provider"),
            new LogDefinition("GROUP_FOR_TRIGGER_NOT_READY", LogLevels.WARNING, "No CTI port group for the trigger"),
            new LogDefinition("HOLD_FAILED", LogLevels.ERROR, "Unable to hold the call"),
            new LogDefinition("JTAPI_PEER_ERROR", LogLevels.ERROR, "JTAPI peer unavailable"),
            new LogDefinition("JTAPI_PROVIDER_EVENT", LogLevels.INFO, "JTAPI provider event"),
            new LogDefinition("MAKE_CALL_FAILED", LogLevels.ERROR, "Unable to place the call"),
            new LogDefinition("MAX_SESSIONS", LogLevels.WARNING, "Maximum number of sessions of the trigger reached"),
            new LogDefinition("MISSING_CHANNEL", LogLevels.WARNING, "No idle CTI port for the call"),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.EMERGENCY, "Real-time failure in the JTAPI subsystem"),
            new LogDefinition("ModuleStart", LogLevels.NOTIFY, "Module started"),
            new LogDefinition("ModuleStop", LogLevels.NOTIFY, "Module stopped"),
            new LogDefinition("NO_CTIPG_LDAP", LogLevels.ERROR, "Unable to read the CTI port groups from the directory"),
            new LogDefinition("RECOVER_CTI_RP", LogLevels.WARNING, "Recovering the route point"),
            new LogDefinition("RECOVERY_THRD_EXCEPTION", LogLevels.ERROR, "CTI port recovery failed"),
            new LogDefinition("REDIRECT_FAILED", LogLevels.ERROR, "Unable to redirect the call"),
            new LogDefinition("REFRESH_TRIGGER_FAILED", LogLevels.ERROR, "Unable to refresh the trigger"),
            new LogDefinition("REJECT_CALL", LogLevels.WARNING, "Call rejected"),
            new LogDefinition("REJECT_FAILED", LogLevels.ERROR, "Unable to reject the call"),
            new LogDefinition("RMI_REBIND_FAILED", LogLevels.ERROR, "Unable to bind the remote JTAPI subsystem"),
            new LogDefinition("ROUTE_FAILED", LogLevels.ERROR, "Unable to route the call to a CTI port"),
            new LogDefinition("RTP_CONTROLLER_FAIL", LogLevels.ERROR, "Unable to control the media of the call"),
            new LogDefinition("SS_INITIALIZING", LogLevels.NOTIFY, "JTAPI subsystem initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.NOTIFY, "JTAPI subsystem in service"),
            new LogDefinition("SS_LOGIN", LogLevels.INFO, "JTAPI provider opened"),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.ERROR, "JTAPI subsystem out of service"),
            new LogDefinition("SS_PARTIAL_SERVICE", LogLevels.WARNING, "JTAPI subsystem partially in service"),
            new LogDefinition("SS_REFRESH", LogLevels.INFO, "JTAPI subsystem refreshing"),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY, "JTAPI subsystem shutting down"),
            new LogDefinition("TRANSFER_FAILED", LogLevels.ERROR, "Unable to transfer the call"),
            new LogDefinition("UNABLE_DISPOSE_CTIPORT", LogLevels.WARNING, "Unable to unregister the CTI port"),
            new LogDefinition("UNABLE_FIND_CTIRP_LDAP", LogLevels.ERROR, "Unable to read the triggers from the directory"),
            new LogDefinition("UNABLE_LOAD_APP", LogLevels.ERROR, "No valid application for the trigger"),
            new LogDefinition("UNABLE_LOAD_TRIGGER", LogLevels.ERROR, "Unable to load the trigger"),
            new LogDefinition("UNABLE_PROCESS_CALL", LogLevels.ERROR, "Unable to process the call"),
            new LogDefinition("UNABLE_REGISTER_CTIPORT", LogLevels.ERROR, "Unable to register the CTI port"),
            new LogDefinition("UNABLE_REGISTER_CTIRP", LogLevels.ERROR, "Unable to register the route point"),
            new LogDefinition("UNHOLD_FAILED", LogLevels.ERROR, "Unable to take the call back from hold"),
        };
    }
}
