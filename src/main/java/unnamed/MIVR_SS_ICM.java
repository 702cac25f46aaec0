package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_ICM subsystem: the ICM subsystem, its channels and tasks
 */
public class MIVR_SS_ICM extends ListLogCatalog
{
    /**
     * {@link LogParameter Log parameter} for the ICM request
     */
    private final static LogParameter REQUEST = new LogParameter("Request");

    /**
     * {@link LogParameter Log parameter} for the configuration table
     */
    private final static LogParameter TABLE = new LogParameter("Table");

    /**
     * {@link LogParameter Log parameter} for the trunk group
     */
    private final static LogParameter TRUNK_GROUP = new LogParameter("Trunk group");

    /**
     * {@link LogParameter Log parameter} for the VRU script identifier
     */
    private final static LogParameter VRU_SCRIPT = new LogParameter("VRU script");

    /**
     * Construct a log catalog for the MIVR:SS_ICM subsystem
     */
    public MIVR_SS_ICM()
    {
        // The catalog belongs to facility MIVR and subsystem SS_ICM, the same facility as LIB_ICM;
        // its texts are in US English.
        super("MIVR", "SS_ICM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // The definitions are kept in ASCII order of their names, with mixed-case names such as
        // ModuleStart sorted among the upper-case ones; a new one goes in its sorted place.
        return new LogDefinition[] {
            new LogDefinition("APP_EVENT", LogLevels.DEBUG, "Application event",
                new LogParameter[] { LogParameter.APP_NAME, LogParameter.EVENT }),
            new LogDefinition("CALL_EVENT", LogLevels.DEBUG, "Call event",
                new LogParameter[] {
                    LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID, LogParameter.EVENT
                }),
            new LogDefinition("CHANNEL_EVENT", LogLevels.DEBUG, "Channel event",
                new LogParameter[] { LogParameter.CHANNEL_ID, LogParameter.EVENT }),
            new LogDefinition("CHANNEL_MISSING", LogLevels.WARNING, "No channel for the trunk",
                new LogParameter[] {
                    LogParameter.CHANNEL_CLASS, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID,
                    LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE, LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("DFLT_SCRIPT_LOADED", LogLevels.INFO, "Default script loaded",
                new LogParameter[] { LogParameter.SCRIPT_NAME }),
            new LogDefinition("DFLT_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Unable to load the default script",
                new LogParameter[] { LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("GROUP_EVENT", LogLevels.DEBUG, "Group event",
                new LogParameter[] { LogParameter.GROUP_ID, LogParameter.EVENT }),
            new LogDefinition("ICM_CFG_ERROR", LogLevels.ERROR, "Invalid ICM subsystem configuration",
                new LogParameter[] {
                    LogParameter.CFG_FILE, LogParameter.CFG_KEY, new LogParameter("Message"),
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("ICM_CFG_MONITOR_FAIL", LogLevels.NOTIFY, "ICM subsystem configuration monitoring failure",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ICM_CHANNEL_ADD_EX", LogLevels.ERROR, "Unable to add the ICM channel to the contact",
                new LogParameter[] {
                    LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID, LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("ICM_CHANNEL_DUP_EX", LogLevels.ERROR, "The contact already has an ICM channel",
                new LogParameter[] {
                    LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID, LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("ICM_PROVIDER_EVENT", LogLevels.DEBUG, "ICM provider event",
                new LogParameter[] { new LogParameter("Provider"), LogParameter.EVENT }),
            new LogDefinition("ICM_REQ_CANCELLED", LogLevels.DEBUG, "ICM request cancelled",
                new LogParameter[] {
                    REQUEST, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID,
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("ICM_REQ_FAILED", LogLevels.ERROR, "ICM request failed",
                new LogParameter[] {
                    REQUEST, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID,
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("ICM_TIMEOUT", LogLevels.WARNING, "No ICM instruction came in time",
                new LogParameter[] {
                    new LogParameter("Timeout (ms)"), LogParameter.CONTACT_ID, LogParameter.MEDIA_ID,
                    LogParameter.TASK_ID
                }),
            new LogDefinition("ICM_TIMEOUT_INVALID", LogLevels.WARNING, "Invalid ICM timeout",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("IGNORING_MICROAPP_GRAMMAR", LogLevels.WARNING, "Microapp ASR grammar ignored",
                new LogParameter[] {
                    new LogParameter("Grammar"), REQUEST, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID,
                    LogParameter.TASK_ID
                }),
            new LogDefinition("IGNORING_TERMINATING_KEYS", LogLevels.WARNING, "Extra terminating keys ignored",
                new LogParameter[] {
                    new LogParameter("Terminating keys"), REQUEST, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID,
                    LogParameter.TASK_ID
                }),
            new LogDefinition("INITIAL_SCRIPT_LOADED", LogLevels.INFO, "Initial script loaded",
                new LogParameter[] { LogParameter.SCRIPT_NAME }),
            new LogDefinition("INITIAL_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Unable to load the initial script",
                new LogParameter[] { LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("INVALID_ECC_NAME", LogLevels.WARNING, "Invalid expanded call variable name",
                new LogParameter[] {
                    new LogParameter("Name"), LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("INVALID_SERVICE", LogLevels.ERROR, "Invalid service",
                new LogParameter[] {
                    new LogParameter("Service"), LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID,
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("INVALID_TRIGGER_TYPE", LogLevels.ERROR, "Invalid trigger type",
                new LogParameter[] {
                    LogParameter.APP_NAME, new LogParameter("Trigger class"), new LogParameter("Expected class"),
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("INVALID_TRUNK", LogLevels.ERROR, "Invalid trunk",
                new LogParameter[] {
                    new LogParameter("Trunk"), TRUNK_GROUP, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID,
                    LogParameter.TASK_ID, LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("INVALID_TRUNK_GROUP", LogLevels.ERROR, "Invalid trunk group",
                new LogParameter[] {
                    TRUNK_GROUP, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID,
                    LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("LDAP_ACCESS_ERROR", LogLevels.ERROR, "Unable to access the ICM configuration",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("LDAP_DUP_OBJECT", LogLevels.ERROR, "Duplicate configuration object",
                new LogParameter[] { new LogParameter("Object"), TABLE }),
            new LogDefinition("LDAP_EMPTY_TABLE", LogLevels.NOTIFY, "Empty configuration table",
                new LogParameter[] { TABLE }),
            new LogDefinition("LDAP_READ_ERROR", LogLevels.ERROR, "Unable to read the ICM configuration",
                new LogParameter[] { TABLE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.EMERGENCY, "Real-time failure in the ICM subsystem",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.RTF_CAUSE, LogParameter.RTF_MODULE_NAME }),
            new LogDefinition("ModuleStart", LogLevels.NOTIFY, "Module started",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("ModuleStop", LogLevels.NOTIFY, "Module stopped",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("RMI_REBIND_FAILED", LogLevels.ERROR, "Unable to bind the remote ICM subsystem",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SS_ALREADY_INIT", LogLevels.ERROR, "ICM subsystem already initialized",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("SS_EVENT", LogLevels.DEBUG, "Subsystem event",
                new LogParameter[] { LogParameter.SS_NAME, LogParameter.EVENT }),
            new LogDefinition("SS_INITIALIZING", LogLevels.NOTIFY, "ICM subsystem initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.NOTIFY, "ICM subsystem in service"),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.ERROR, "ICM subsystem out of service"),
            new LogDefinition("SS_PARTIAL_SERVICE", LogLevels.WARNING, "ICM subsystem in partial service"),
            new LogDefinition("SS_SHUTDOWN", LogLevels.NOTIFY, "ICM subsystem shut down"),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY, "ICM subsystem shutting down"),
            new LogDefinition("SS_STATE_ERROR", LogLevels.ERROR, "Invalid ICM subsystem state",
                new LogParameter[] { LogParameter.SS_NAME, LogParameter.SS_STATE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("UNABLE_ACCESS_CHANNEL", LogLevels.WARNING, "Unable to access the call control channel",
                new LogParameter[] { LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID }),
            new LogDefinition("UNABLE_CREATE_CALL", LogLevels.ERROR, "Unable to create the ICM call",
                new LogParameter[] {
                    LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID, LogParameter.EXCEPTION_REASON
                }),
            new LogDefinition("UNABLE_GET_ICM_PEER", LogLevels.ERROR, "Unable to get the ICM peer"),
            new LogDefinition("UNABLE_INIT_ICM_PROVIDER", LogLevels.ERROR, "Unable to initialize the ICM provider"),
            new LogDefinition("UNABLE_UPDATE_ICM_PROVIDER", LogLevels.ERROR, "Unable to refresh the ICM provider"),
            new LogDefinition("UNDEFINED_VRU_SCRIPT", LogLevels.ERROR, "Undefined VRU script",
                new LogParameter[] {
                    VRU_SCRIPT, LogParameter.CONTACT_ID, LogParameter.MEDIA_ID, LogParameter.TASK_ID
                }),
            new LogDefinition("VRU_SCRIPT_LOADED", LogLevels.INFO, "VRU script loaded",
                new LogParameter[] { VRU_SCRIPT }),
            new LogDefinition("VRU_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Unable to load a VRU script",
                new LogParameter[] { VRU_SCRIPT, LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("VRU_SCRIPT_RELOADED", LogLevels.INFO, "VRU script reloaded",
                new LogParameter[] { VRU_SCRIPT }),
            new LogDefinition("VRU_SCRIPT_UNLOADED", LogLevels.INFO, "VRU script unloaded",
                new LogParameter[] { VRU_SCRIPT })
        };
    }
}
