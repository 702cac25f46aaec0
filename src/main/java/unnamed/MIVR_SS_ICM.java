package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_ICM subsystem: the ICM subsystem, its channels and tasks
 */
public class MIVR_SS_ICM extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:SS_ICM subsystem
     */
    public MIVR_SS_ICM()
    {
        super("MIVR", "SS_ICM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        return new LogDefinition[] {
            new LogDefinition("APP_EVENT", LogLevels.DEBUG, "Application event"),
            new LogDefinition("CALL_EVENT", LogLevels.DEBUG, "Call event"),
            new LogDefinition("CHANNEL_EVENT", LogLevels.DEBUG, "Channel event"),
            new LogDefinition("CHANNEL_MISSING", LogLevels.WARNING, "No channel for the trunk"),
            new LogDefinition("DFLT_SCRIPT_LOADED", LogLevels.INFO, "Default script loaded"),
            new LogDefinition("DFLT_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Unable to load the default script"),
            new LogDefinition("GROUP_EVENT", LogLevels.DEBUG, "Group event"),
            new LogDefinition("ICM_CFG_ERROR", LogLevels.ERROR, "Invalid ICM subsystem configuration"),
            new LogDefinition("ICM_CFG_MONITOR_FAIL", LogLevels.NOTIFY, "ICM subsystem configuration monitoring failure"),
            new LogDefinition("ICM_CHANNEL_ADD_EX", LogLevels.ERROR, "Unable to add the ICM channel to the contact"),
            new LogDefinition("ICM_CHANNEL_DUP_EX", LogLevels.ERROR, "The contact already has an ICM channel"),
            new LogDefinition("ICM_PROVIDER_EVENT", LogLevels.DEBUG, "ICM provider event"),
            new LogDefinition("ICM_REQ_CANCELLED", LogLevels.DEBUG, "ICM request cancelled"),
            new LogDefinition("ICM_REQ_FAILED", LogLevels.ERROR, "ICM request failed"),
            new LogDefinition("ICM_TIMEOUT", LogLevels.WARNING, "No ICM instruction came in time"),
            new LogDefinition("ICM_TIMEOUT_INVALID", LogLevels.WARNING, "Invalid ICM timeout"),
            new LogDefinition("IGNORING_MICROAPP_GRAMMAR", LogLevels.WARNING, "Microapp ASR grammar ignored"),
            new LogDefinition("IGNORING_TERMINATING_KEYS", LogLevels.WARNING, "Extra terminating keys ignored"),
            new LogDefinition("INITIAL_SCRIPT_LOADED", LogLevels.INFO, "Initial script loaded"),
            new LogDefinition("INITIAL_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Unable to load the initial script"),
            new LogDefinition("INVALID_ECC_NAME", LogLevels.WARNING, "Invalid expanded call variable name"),
            new LogDefinition("INVALID_SERVICE", LogLevels.ERROR, "Invalid service"),
            new LogDefinition("INVALID_TRIGGER_TYPE", LogLevels.ERROR, "Invalid trigger type"),
            new LogDefinition("INVALID_TRUNK", LogLevels.ERROR, "Invalid trunk"),
            new LogDefinition("INVALID_TRUNK_GROUP", LogLevels.ERROR, "Invalid trunk group"),
            new LogDefinition("LDAP_ACCESS_ERROR", LogLevels.ERROR, "Unable to access the ICM configuration"),
            new LogDefinition("LDAP_DUP_OBJECT", LogLevels.ERROR, "Duplicate configuration object"),
            new LogDefinition("LDAP_EMPTY_TABLE", LogLevels.NOTIFY, "Empty configuration table"),
            new LogDefinition("LDAP_READ_ERROR", LogLevels.ERROR, "Unable to read the ICM configuration"),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.EMERGENCY, "Real-time failure in the ICM subsystem"),
            new LogDefinition("ModuleStart", LogLevels.NOTIFY, "Module started"),
            new LogDefinition("ModuleStop", LogLevels.NOTIFY, "Module stopped"),
            new LogDefinition("RMI_REBIND_FAILED", LogLevels.ERROR, "Unable to bind the remote ICM subsystem"),
            new LogDefinition("SS_ALREADY_INIT", LogLevels.ERROR, "ICM subsystem already initialized"),
            new LogDefinition("SS_EVENT", LogLevels.DEBUG, "Subsystem event"),
            new LogDefinition("SS_INITIALIZING", LogLevels.NOTIFY, "ICM subsystem initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.NOTIFY, "ICM subsystem in service"),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.ERROR, "ICM subsystem out of service"),
            new LogDefinition("SS_PARTIAL_SERVICE", LogLevels.WARNING, "ICM subsystem in partial service"),
            new LogDefinition("SS_SHUTDOWN", LogLevels.NOTIFY, "ICM subsystem shut down"),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY, "ICM subsystem shutting down"),
            new LogDefinition("SS_STATE_ERROR", LogLevels.ERROR, "Invalid ICM subsystem state"),
            new LogDefinition("UNABLE_ACCESS_CHANNEL", LogLevels.WARNING, "Unable to access the call control channel"),
            new LogDefinition("UNABLE_CREATE_CALL", LogLevels.ERROR, "Unable to create the ICM call"),
            new LogDefinition("UNABLE_GET_ICM_PEER", LogLevels.ERROR, "Unable to get the ICM peer"),
            new LogDefinition("UNABLE_INIT_ICM_PROVIDER", LogLevels.ERROR, "Unable to initialize the ICM provider"),
            new LogDefinition("UNABLE_UPDATE_ICM_PROVIDER", LogLevels.ERROR, "Unable to refresh the ICM provider"),
            new LogDefinition("UNDEFINED_VRU_SCRIPT", LogLevels.ERROR, "Undefined VRU script"),
            new LogDefinition("VRU_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Unable to load a VRU script"),
            new LogDefinition("VRU_SCRIPT_RELOADED", LogLevels.INFO, "VRU script reloaded"),
            new LogDefinition("VRU_SCRIPT_UNLOADED", LogLevels.INFO, "VRU script unloaded")
        };
    }
}
