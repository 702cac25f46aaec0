import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_TEL subsystem: the JTAPI subsystem, its CTI port groups, CTI
 * ports, route points and calls (com.cisco.wf.subsystems.jtapi.Mnemonics).
 */
public class MIVR_SS_TEL extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the route point or CTI port
     */
    private final static LogParameter ADDRESS = new LogParameter("Address");

    /**
     * {@link LogParameter Log parameter} for the call concerned
     */
    private final static LogParameter CALL = new LogParameter("Call");

    /**
     * {@link LogParameter Log parameter} for the CallManager the provider opens on
     */
    private final static LogParameter CALL_MANAGER = new LogParameter("CallManager");

    /**
     * {@link LogParameter Log parameter} for the CTI port concerned
     */
    private final static LogParameter CTI_PORT = new LogParameter("CTI port");

    /**
     * {@link LogParameter Log parameter} for the CTI port group identifier
     */
    private final static LogParameter GROUP = new LogParameter("CTI port group");

    /**
     * {@link LogParameter Log parameter} for the call operation that failed
     */
    private final static LogParameter OPERATION = new LogParameter("Operation");

    /**
     * {@link LogParameter Log parameter} for the reason
     */
    private final static LogParameter REASON = new LogParameter("Reason");

    /**
     * {@link LogParameter Log parameter} for the trigger name
     */
    private final static LogParameter TRIGGER = new LogParameter("Trigger");

    /**
     * Construct a log catalog for the MIVR:SS_TEL subsystem
     */
    public MIVR_SS_TEL()
    {
        // Facility "MIVR" and component "SS_TEL" repeat the class name, and Locale.US fixes the
        // locale of every message text in this catalog.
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
            new LogDefinition("ADD_CHANNEL_FAIL", LogLevels.ERROR, "Unable to give the call a channel",
                new LogParameter[] { LogParameter.DN, GROUP, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ADD_CONTACT_SESSION_FAIL", LogLevels.ERROR, "Unable to give the call a session",
                new LogParameter[] { LogParameter.CONTACT, CALL, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ANSWER_FAILED", LogLevels.ERROR, "Unable to answer the call",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("APP_LOAD_SUCCESS", LogLevels.INFO, "Trigger bound to its route point",
                new LogParameter[] { TRIGGER, LogParameter.DN }),
            new LogDefinition("AUDIO_TREATMENT_FAILED", LogLevels.WARNING, "Unable to play the call treatment",
                new LogParameter[] { CTI_PORT, CALL, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("CONSULT_FAILED", LogLevels.ERROR, "Unable to consult the destination",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("CTI_ADDRESS_EVENT", LogLevels.DEBUG, "CTI address event"),
            new LogDefinition("CTI_PORT_GROUP_FAILURE", LogLevels.ERROR, "CTI port group failure",
                new LogParameter[] { GROUP, LogParameter.RTF_CAUSE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("CTIPG_ROUTE_EVENT", LogLevels.DEBUG, "Call offered to a route point"),
            new LogDefinition("DISCONNECT_FAILED", LogLevels.ERROR, "Unable to disconnect the call",
                new LogParameter[] { LogParameter.CALL_ID, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("GET_NEW_PROVIDER", LogLevels.ERROR, "Unable to open the JTAPI provider",
                new LogParameter[] { CALL_MANAGER, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("GROUP_FOR_TRIGGER_NOT_READY", LogLevels.WARNING, "No CTI port group for the trigger",
                new LogParameter[] { TRIGGER, GROUP }),
            new LogDefinition("HOLD_FAILED", LogLevels.ERROR, "Unable to hold the call",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("JTAPI_PEER_ERROR", LogLevels.ERROR, "JTAPI peer unavailable",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("JTAPI_PROVIDER_EVENT", LogLevels.INFO, "JTAPI provider event",
                new LogParameter[] { LogParameter.EVENT }),
            new LogDefinition("MAKE_CALL_FAILED", LogLevels.ERROR, "Unable to place the call",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("MAX_SESSIONS", LogLevels.WARNING, "Maximum number of sessions of the trigger reached",
                new LogParameter[] { TRIGGER, LogParameter.DN, new LogParameter("Max sessions") }),
            new LogDefinition("MISSING_CHANNEL", LogLevels.WARNING, "No idle CTI port for the call",
                new LogParameter[] { LogParameter.DN, GROUP, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.EMERGENCY, "Real-time failure in the JTAPI subsystem",
                new LogParameter[] {
                    LogParameter.MODULE_NAME, LogParameter.RTF_CAUSE, LogParameter.RTF_MODULE_NAME,
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("ModuleStart", LogLevels.NOTIFY, "Module started",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("ModuleStop", LogLevels.NOTIFY, "Module stopped",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("NO_CTIPG_LDAP", LogLevels.ERROR, "Unable to read the CTI port groups from the directory",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("RECOVER_CTI_RP", LogLevels.WARNING, "Recovering the route point",
                new LogParameter[] { LogParameter.DN, TRIGGER }),
            new LogDefinition("RECOVERY_THRD_EXCEPTION", LogLevels.ERROR, "CTI port recovery failed",
                new LogParameter[] { GROUP, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("REDIRECT_FAILED", LogLevels.ERROR, "Unable to redirect the call",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("REFRESH_TRIGGER_FAILED", LogLevels.ERROR, "Unable to refresh the trigger",
                new LogParameter[] { TRIGGER, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("REJECT_CALL", LogLevels.WARNING, "Call rejected",
                new LogParameter[] { ADDRESS, CALL, REASON }),
            new LogDefinition("REJECT_FAILED", LogLevels.ERROR, "Unable to reject the call",
                new LogParameter[] { ADDRESS, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("RMI_REBIND_FAILED", LogLevels.ERROR, "Unable to bind the remote JTAPI subsystem",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ROUTE_FAILED", LogLevels.ERROR, "Unable to route the call to a CTI port",
                new LogParameter[] { LogParameter.DN, CTI_PORT, CALL, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("RTP_CONTROLLER_FAIL", LogLevels.ERROR, "Unable to control the media of the call",
                new LogParameter[] { CTI_PORT, LogParameter.CONTACT, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SS_INITIALIZING", LogLevels.NOTIFY, "JTAPI subsystem initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.NOTIFY, "JTAPI subsystem in service",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("SS_LOGIN", LogLevels.INFO, "JTAPI provider opened",
                new LogParameter[] { CALL_MANAGER }),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.ERROR, "JTAPI subsystem out of service",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("SS_PARTIAL_SERVICE", LogLevels.WARNING, "JTAPI subsystem partially in service",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("SS_REFRESH", LogLevels.INFO, "JTAPI subsystem refreshing",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY, "JTAPI subsystem shutting down",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("TRANSFER_FAILED", LogLevels.ERROR, "Unable to transfer the call",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_DISPOSE_CTIPORT", LogLevels.WARNING, "Unable to unregister the CTI port",
                new LogParameter[] { CTI_PORT, GROUP, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_FIND_CTIRP_LDAP", LogLevels.ERROR, "Unable to read the triggers from the directory",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_LOAD_APP", LogLevels.ERROR, "No valid application for the trigger",
                new LogParameter[] { TRIGGER, LogParameter.DN, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_LOAD_TRIGGER", LogLevels.ERROR, "Unable to load the trigger",
                new LogParameter[] { TRIGGER, REASON }),
            new LogDefinition("UNABLE_PROCESS_CALL", LogLevels.ERROR, "Unable to process the call",
                new LogParameter[] { LogParameter.DN, CALL, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_REGISTER_CTIPORT", LogLevels.ERROR, "Unable to register the CTI port",
                new LogParameter[] { CTI_PORT, GROUP, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_REGISTER_CTIRP", LogLevels.ERROR, "Unable to register the route point",
                new LogParameter[] { LogParameter.DN, TRIGGER, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNHOLD_FAILED", LogLevels.ERROR, "Unable to take the call back from hold",
                new LogParameter[] { CTI_PORT, CALL, OPERATION, LogParameter.EXCEPTION_REASON }),
        };
    }
}
