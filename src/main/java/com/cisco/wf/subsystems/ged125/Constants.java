package com.cisco.wf.subsystems.ged125;

/**
 * Constants.
 */
public interface Constants
{
    /** Logger facility name. */
    public static final String TRACE_FACILITY_NAME = "MIVR";
    /** Logger sub-facility. */
    public static final String TRACE_SUB_FACILITY_NAME = "SS_ICM";    
    /** Logger sub-facility for GED lib */
    public static final String TRACE_LIB_SUB_FACILITY_NAME = "LIB_ICM";    
    /** Logger sub-facility for GED steps */
    public static final String TRACE_STEP_SUB_FACILITY_NAME = "ICM_STEPS";    
    /** RMI service name */
    public static final String RMI_SERVICE_NAME = "icm.subsystem";
    /** Dummy service id. */
    public static final int DUMMY_SERVICE_ID = -1;
    /** Context key for call task id. */
    public static final String TASK_ID = "user.task.id";
    /** Context key for media id. */
    public static final String MEDIA_ID = "user.media.id";
    /** Context key for last redirected address. */
    public static final String LAST_REDIRECTED_ADDR = "user.last.redirected.address";
    /** Context key for connection type. */
    public static final String CONNECTION_TYPE = "user.connection.type";
    /** Context key for session handled */
    public static final String SESSION_HANDLED = "user.session.handled";
    /** Context key for name of connect script */
    public static final String CONNECT_SCRIPT_NAME = "user.connect.script.name";
    /** Context key for call configuration. */
    public static final String CONNECT_SCRIPT_CONFIG = "user.connect.script.config";
    /** Context key prefix. */
    public static final String CTX_PREFIX = "C6E09414-FE87-11d2-A3CA-00108300BD05";
    /** Context key for call variables. */
    public static final String CTX_EXP_CALL_VARIABLES = CTX_PREFIX + "_GED125ExpCallVariables";
    /** Context key class name for call variables. */
    public static final String CTX_EXP_CALL_VARIABLES_CLASS = "java.util.Hashtable";
    /** Context key for GED call. */
    public static final String CTX_CALL = CTX_PREFIX + "_GED125Call";
    /** Context key class name for GED call. */
    public static final String CTX_CALL_CLASS = "com.cisco.ged125.Call";
    /** Context key for script request */
    public static final String CTX_SCRIPT_REQUEST = CTX_PREFIX + "_GED125ScriptRequest";
    /** Context key class name for script request */
    public static final String CTX_SCRIPT_REQUEST_CLASS = "com.cisco.wf.subsystems.ged125.CiscoScriptRequest";
    /** Name of properties configuration file */
    public static final String CONFIG_FILENAME = "SubsystemGED125.properties";
    /** Presence of Consult Transfer Support.  true: Enable, false: Disable */
    public static final String CONFIG_CONSULT_XFER = "consult.transfer";
    /** rna.timeout, time in milliseconds for agent to answer the call. **/
    public static final String CONFIG_RNA_TIMEOUT = "rna.timeout";
}
