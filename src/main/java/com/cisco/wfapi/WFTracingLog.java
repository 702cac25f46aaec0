package com.cisco.wfapi;

import com.cisco.services.alarm.ParameterList;

/**
 * Tracing logger that allows the generation of two kinds of output: traces
 * and alarms.
 * <p>
 * A new tracing log is obtained via
 * {@link WFSubsystemContainer#addTracingService(String name) the container}.
 *
 */
public interface WFTracingLog
{
    /* Debug level.*/
    public final static int DEBUG = 7;
    /* Informative message.*/
    public final static int INFO = 6;
    /* Notified message.*/
    public final static int NOTIFY = 5;
    /* Warning message.*/
    public final static int WARNING = 4;
    /* Error message.*/
    public final static int ERROR = 3;
    /* Fatal message.*/
    public final static int FATAL = 2;
    /* Alert message.*/
    public final static int ALERT = 1;
    /* Emergency message.*/
    public final static int EMERGENCY = 0;
    /* Process start alarm.*/
    public final static String PROCESS_START = "ProcessStart";
    /* Process stop alarm.*/
    public final static String PROCESS_STOP= "ProcessStop";
    /* Module start alarm.*/
    public final static String MODULE_START = "ModuleStart";
    /* Module stop alarm.*/
    public final static String MODULE_STOP= "ModuleStop";
    /* Module run time failure alarm.*/
    public final static String MODULE_RUN_TIME_FAILURE= "ModuleRunTimeFailure";
    /* Process id parameter key.*/
    public final static String ProcessId = "ProcessId";
    /* Module name parameter key.*/
    public final static String ModuleName = "ModuleName";
    /* Module run time failure cause parameter key.*/
    public final static String FailureCause = "ModuleRunTimeFailureCause";
    /* Failure module name parameter key.*/
    public final static String FailureModuleName = "ModuleFailureName";
    /* Module run time failure message parameter key.*/
    public final static String ModuleFailureMessage = "ModuleFailureMessage";
    /* Module run time failure name parameter key.*/
    public final static String ModuleFailureName = "ModuleFailureName";
    /* Other or unspecified failure parameter value key.*/
    public final static int OTHER_OR_UNSPECIFIED_FAILURE=   1;
    /* Read access failure parameter value key.*/
    public final static int READ_ACCESS_FAILURE=            2;
    /* Write access failure parameter value key.*/
    public final static int WRITE_ACCESS_FAILURE=           3;
    /* Create failure parameter value key.*/
    public final static int CREATE_FAILURE=                 4;
    /* Delete failure parameter value key.*/
    public final static int DELETE_FAILURE=                 5;
    /* Update failure parameter value key.*/
    public final static int UPDATE_FAILURE=                 6;
    /* Init failure parameter value key.*/
    public final static int INIT_FAILURE=                   7;
    /* Load failure parameter value key.*/
    public final static int LOAD_FAILURE=                   8;
    /* Out of resource parameter value key.*/
    public final static int OUT_OF_RESOURCE=                9;
    /* Call process failure parameter value key.*/
    public final static int CALL_PROCESS_FAILURE=           10;
    /* Registration failure parameter value key.*/
    public final static int REGISTRATION_FAILURE=           11;
    /* Deregistration failure parameter value key.*/
    public final static int DEREGISTRATION_FAILURE=         12;
    /* Connection failure parameter value key.*/
    public final static int CONNECTION_FAILURE=             13;
    /* Disconnection failure parameter value key.*/
    public final static int DISCONNECTION_FAILURE=          14;
    /* Unknown target failure parameter value key.*/
    public final static int UNKNOWN_TARGET=                 15;
    /* Unreachable target failure parameter value key.*/
    public final static int UNREACHEABLE_TARGET=            16;

    /**
     * Is tracing enabled for a given level?
     * @param level the level of interest.
     * @return true if tracing logging is enabled for the given level.
     */
    public boolean isEnabled(int level);

    /**
     * Try to enable tracer enable for a given level.
     * @param level the level tracer enabled
     */
    public void enable(int level);

    /**
     * Try to disable tracer disable for a given level.
     * @param level the level tracer disabled
     */
    public void disable(int level);

    /**
     * Trace at given level.  This always may get logged.
     * @param level the level.
     * @param cat the cat.
     */
    public void Trace(int level, String cat);

    /**
     * Trace at given level.
     * @param level the level.
     * @param cat the cat.
     * @param msg the message.
     */
    public void Trace(int level, String cat, String msg);

    /**
     * Trace at given level.
     * @param level the level.
     * @param msg the message.
     */
    public void Trace(int level, int msg);

    /**
     * Trace at given level.
     * @param level the level.
     * @param msg the message.
     * @param parms the parameters.
     */
    public void Trace(int level, int msg, String[] parms);

    /**
     * Trace a message at a given level.
     * @param level the level.
     * @param msg the message.
     * @param parms the parameters.
     */
    public void Trace(int level, String msg, String[] parms);

    /**
     * Trace object at given level.  Note: a workflow is serialized and not built
     * at the time of the trace so don't call this a lot.
     * @param level the level.
     * @param who the source of the trace.
     */
    public void Trace(int level, Object who);

    /**
     * Trace object at given level.  Note: a workflow is serialized and not built
     * at the time of the trace so don't call this a lot.
     * @param level the level.
     * @param msg the message.
     * @param who the source of the trace.
     */
    public void Trace(int level, String msg, Object who);

    /**
     * Is debug tracing enabled.
     * @return <code>true</code> if debug tracing is enabled.
     */
    public boolean isDebugTraceEnabled();

    /**
     * Debug trace at the DEBUG level.
     * @param msg the message.
     */
    public void trace(String msg);

    /**
     * Debug trace at the DEBUG level.
     * @param msg the message.
     */
    public void traceSplit(String msg);

    /**
     * Debug trace a throwable at the DEBUG level.
     * @param msg the message.
     * @param throwable the throwable to trace.
     */
    public void trace(String msg, Throwable throwable);

    /**
     * Send alarm with code and parameters.
     * @param code the alarm code.
     * @param msg the message.
     * @param parameters the parameter list.
     */
    public void sendAlarm(int code, String msg, ParameterList parameters);

    /**
     * Send alarm with message and parameters.
     * @param msg the message.
     * @param parameters the parameter list.
     */
    public void sendAlarm(String msg, ParameterList parameters);

    /**
     * Create a new parameter list.
     * @return a new parameter list.
     */
    public ParameterList createNewParameterList();
    /**
     * Create a new parameter list from the name value
     * pair.
     * @param name the parameter name.
     * @param value the parameter value.
     */
    public ParameterList createNewParameterList(String name, String value);

    /**
     * Sets a catalog for a given language and name.
     * This may fail silently if an invalid catalog
     * is specified.
     * @param language the language of alarm catalogs.
     * @param path the path of alarm catalogs.
     * @param catalog the catalog file at the path for the language.
     */
    public void setCatalog(String language, String path, String catalog);
}
