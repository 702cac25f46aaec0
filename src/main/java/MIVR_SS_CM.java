import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_CM component: the ICD contact manager: queued contacts and their
 * events (com.cisco.wf.subsystems.rmcm.Mnemonics).
 */
public class MIVR_SS_CM extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the message processor
     */
    private final static LogParameter PROCESSOR = new LogParameter("Processor");

    /**
     * {@link LogParameter Log parameter} for the session of the contact
     */
    private final static LogParameter SESSION = new LogParameter("Session");

    /**
     * Construct a log catalog for the MIVR:SS_CM component
     */
    public MIVR_SS_CM()
    {
        // The two names form MIVR:SS_CM; Locale.US keeps the texts English whatever the server's
        // default locale. PROCESSOR and SESSION are instances of their own here, separate from the
        // like-named parameters in MIVR_SS_RM.
        super("MIVR", "SS_CM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        return new LogDefinition[] {
            new LogDefinition("ACTION_ON_ESD", LogLevels.INFO, "CSQ changed"),
            new LogDefinition("ACTION_ON_ESD_FAILED", LogLevels.ERROR, "Unable to change the CSQ"),
            new LogDefinition("ACTION_ON_RESOURCE", LogLevels.INFO, "Resource changed"),
            new LogDefinition("ACTION_ON_RESOURCE_FAILED", LogLevels.ERROR, "Unable to change the resource"),
            new LogDefinition("ACTION_ON_RESOURCE_IN_ESD", LogLevels.INFO, "Resource changed in the CSQ"),
            new LogDefinition("ADD_REMOTE_AD_TO_TABLE_FAILED", LogLevels.ERROR, "Unable to keep the agent desktop remote object"),
            new LogDefinition("CAUGHT_EXCEPTION", LogLevels.ERROR, "Exception caught",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("CLEANING_UP_PROVIDER", LogLevels.INFO, "Closing the JTAPI provider"),
            new LogDefinition("CLEANUP_STUCK_CONTACT", LogLevels.WARNING, "Cleaning up a stuck contact"),
            new LogDefinition("CONTACT_INACTIVE_EXCEPTION", LogLevels.ERROR, "Contact inactive",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, LogParameter.CONTACT }),
            new LogDefinition("COULD_NOT_REINIT_RMCM_SS", LogLevels.ERROR, "Unable to restart the ICD subsystem"),
            new LogDefinition("CSQ_NAME_DOES_NOT_EXIST", LogLevels.ERROR, "CSQ name does not exist",
                new LogParameter[] { LogParameter.MODULE_NAME, new LogParameter("CSQ name") }),
            new LogDefinition("DESTROYED", LogLevels.INFO, "Destroyed"),
            new LogDefinition("DROP_CALL_FAILED", LogLevels.ERROR, "Unable to drop the call"),
            new LogDefinition("DUPLICATE_CHANNEL_EXCEPTION", LogLevels.ERROR, "Channel already attached to the contact",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, LogParameter.CONTACT }),
            new LogDefinition("ENCOUNTERS_THROWABLE", LogLevels.ERROR, "Message processing failed",
                new LogParameter[] { LogParameter.MODULE_NAME, PROCESSOR, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ERROR_ALLOCATING_RESOURCE", LogLevels.ERROR, "Unable to allocate the resource"),
            new LogDefinition("ERROR_CONFIGURING_WF", LogLevels.ERROR, "Unable to configure the system workflow"),
            new LogDefinition("ERROR_INVOKING_WF", LogLevels.ERROR, "Unable to invoke the system workflow",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ERROR_SENDING_AD_MSG", LogLevels.ERROR, "Unable to send a message to the agent desktop"),
            new LogDefinition("ESD_CONFIG_INFO", LogLevels.INFO, "CSQ configuration"),
            new LogDefinition("ESD_DOES_NOT_EXIST", LogLevels.ERROR, "CSQ does not exist"),
            new LogDefinition("GETTING_DESTROYED", LogLevels.INFO, "Being destroyed"),
            new LogDefinition("GET_CISCO_CALLS_AT_AGENT_FAILED", LogLevels.ERROR, "Unable to get the calls at the agent phone"),
            new LogDefinition("GET_IAQ_EXTN_FAILED", LogLevels.ERROR, "Unable to get the agent extension"),
            new LogDefinition("GOT_NEW_JTAPI_PROVIDER", LogLevels.INFO, "JTAPI provider opened"),
            new LogDefinition("ILLEGAL_CONTACT_STATE_EXCEPTION", LogLevels.ERROR, "Illegal contact state",
                new LogParameter[] {
                    LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, SESSION, LogParameter.CONTACT
                }),
            new LogDefinition("ILLEGAL_SESSION_STATE_EXCEPTION", LogLevels.ERROR, "Illegal session state",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, SESSION }),
            new LogDefinition("INCOMPATIBLE_SESSION_EXCEPTION", LogLevels.ERROR, "Incompatible session",
                new LogParameter[] {
                    LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, SESSION, LogParameter.CONTACT
                }),
            new LogDefinition("INTERRUPTED", LogLevels.WARNING, "Message processing interrupted",
                new LogParameter[] { LogParameter.MODULE_NAME, PROCESSOR }),
            new LogDefinition("INTERRUPT_APP_TASK_FAILED", LogLevels.ERROR, "Unable to interrupt the application task"),
            new LogDefinition("INVALID_PARAMETER", LogLevels.ERROR, "Invalid parameter"),
            new LogDefinition("INVALID_STATE_TRANSITION", LogLevels.WARNING, "Invalid agent state transition"),
            new LogDefinition("LOGIN_FAILED", LogLevels.ERROR, "Agent login failed"),
            new LogDefinition("LOGOFF_FAILED", LogLevels.ERROR, "Agent logoff failed"),
            new LogDefinition("METHOD_INTERRUPTED_BY_EXCEPTION", LogLevels.ERROR, "Method interrupted by an exception"),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.EMERGENCY, "Real-time failure in the contact manager"),
            new LogDefinition("ModuleStart", LogLevels.NOTIFY, "Module started"),
            new LogDefinition("ModuleStop", LogLevels.NOTIFY, "Module stopped",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("PROBLEM_INIT_JTAPI_PROVIDER", LogLevels.ERROR, "Problem initializing the JTAPI provider"),
            new LogDefinition("PROBLEM_SENDING_AD_MSG", LogLevels.ERROR, "Problem sending a message to the agent desktop"),
            new LogDefinition("REORDERING_ARL", LogLevels.INFO, "Reordering the available resources of the CSQ"),
            new LogDefinition("RESOURCE_CONFIG_INFO", LogLevels.INFO, "Resource configuration"),
            new LogDefinition("RESOURCE_DEVICE_BUSY", LogLevels.WARNING, "Agent phone busy"),
            new LogDefinition("RESOURCE_DEVICE_OFF", LogLevels.WARNING, "Agent phone out of service"),
            new LogDefinition("RESOURCE_DOES_NOT_EXIST", LogLevels.ERROR, "Resource does not exist"),
            new LogDefinition("RESOURCE_EXTN_DOES_NOT_EXIST", LogLevels.ERROR, "No resource at the extension",
                new LogParameter[] { LogParameter.MODULE_NAME, new LogParameter("Extension") }),
            new LogDefinition("RESOURCE_STATE_CHANGE_FAILED", LogLevels.WARNING, "Agent state change refused"),
            new LogDefinition("RIMGR_METHOD_INVOC_ERROR", LogLevels.ERROR, "Resource interface manager call failed"),
            new LogDefinition("RSRC_MGR_DESTROY", LogLevels.INFO, "Resource manager destroyed"),
            new LogDefinition("SS_INITIALIZING", LogLevels.NOTIFY, "contact manager initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.NOTIFY, "contact manager in service"),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.ERROR, "contact manager out of service"),
            new LogDefinition("SS_PARTIAL_SERVICE", LogLevels.WARNING, "contact manager partially in service"),
            new LogDefinition("SS_SHUTDOWN", LogLevels.NOTIFY, "contact manager shut down"),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY, "contact manager shutting down"),
            new LogDefinition("TRYING_GET_JTAPI_PROVIDER", LogLevels.INFO, "Opening the JTAPI provider"),
            new LogDefinition("UNABLE_GET_JTAPI_PEER", LogLevels.ERROR, "Unable to get the JTAPI peer"),
            new LogDefinition("UNABLE_GET_JTAPI_PROVIDER", LogLevels.ERROR, "Unable to open the JTAPI provider"),
            new LogDefinition("UNABLE_INITIALIZE", LogLevels.ERROR, "Unable to initialize"),
            new LogDefinition("UNABLE_LOAD_JTAPI_CONFIG", LogLevels.ERROR, "Unable to load the RM JTAPI configuration"),
            new LogDefinition("UNABLE_LOAD_WF", LogLevels.ERROR, "Unable to load the system workflow",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("UNABLE_SET_LDAP_TCP_PORT", LogLevels.ERROR, "Unable to store the CTI server port in the directory"),
            new LogDefinition("UNABLE_TO_START_MONITORING", LogLevels.ERROR, "Unable to start monitoring"),
            new LogDefinition("UNABLE_TO_STOP_MONITORING", LogLevels.ERROR, "Unable to stop monitoring"),
            new LogDefinition("VALUE_OF_VAR", LogLevels.INFO, "Value of a variable"),
            new LogDefinition("VOIP_MONITOR_SERVER_OBJ_UNAVAILABLE", LogLevels.WARNING, "VoIP monitor server unavailable",
                new LogParameter[] { new LogParameter("Message") }),
        };
    }
}
