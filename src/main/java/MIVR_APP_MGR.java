/*
 * Declares the catalog of log messages that the application manager subsystem can emit, with each
 * message's severity, title, suggested action, explanation and named parameters. The class
 * supplies its catalog identity to its logging superclass once, in the constructor, and supplies
 * the message table on demand from getContents. One shared parameter, FAILURE_REASON, is defined
 * as a static field. Most other parameters come from LogParameter constants, and the rest are
 * built inline inside the entries that use them. The class holds no mutable state, so every call
 * to getContents rebuilds the same table from constants and literals.
 */
import com.cisco.app.impl.Mnemonics;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogParameter;

/**
 * The catalog behaviour itself is inherited from ListLogCatalog. This subclass only provides
 * identity and content, through the constructor and getContents. Constants and Mnemonics are
 * implemented without any of their members being referenced by name here, so they add nothing to
 * the table. Adding a message means adding a LogDefinition to the array in getContents. Its name
 * string is the key the entry is known by, so reusing an existing name should be avoided. Renaming
 * an entry affects any code that refers to that string.
 */
public class MIVR_APP_MGR extends com.cisco.log.ListLogCatalog
   implements Constants, Mnemonics
{
   /**
    * FAILURE_REASON is a parameter with key failure.reason and display label Failure reason,
    * holding a String value. The type argument follows the same pattern as the inline parameters
    * below, which use String, Long and Int. It is static and final, so a single instance is
    * created when the class loads and every catalog instance refers to it. In this table it is
    * attached only to the MAX_SESSIONS entry. Other entries report failure causes through
    * LogParameter.EXCEPTION_REASON instead.
    */
   public static final LogParameter FAILURE_REASON =
      new LogParameter("failure.reason","Failure reason","String",
      "Failure reason for the associated error");

   /**
    * The constructor takes no arguments, so the catalog can be created without any configuration
    * of its own. All of its fixed identity is hard-coded in the superclass call below. The
    * constructor does not build the message table itself. Entries are produced separately whenever
    * getContents is invoked, so constructing the object costs nothing beyond the superclass
    * constructor.
    */
   public MIVR_APP_MGR()
   {
      // Passes two identifying strings, MIVR and APP_MGR, together with java.util.Locale.US to the
      // superclass. MIVR matches the first segment of the class name and APP_MGR matches the rest.
      // The English text in every entry's title, action and explanation is written in the language
      // this locale names. Translated text would therefore need a catalog with a different locale
      // passed here.
      super("MIVR","APP_MGR",java.util.Locale.US);
   }

   /**
    * Builds and returns a new array of LogDefinition objects on every call. Each inline
    * LogParameter is also freshly created per call, while FAILURE_REASON and the LogParameter
    * constants are shared across calls. Callers therefore get an independent array that they can
    * modify without affecting later calls. The method is protected, so it is meant to be called by
    * the superclass or by subclasses rather than by outside code. It takes no input, so its result
    * never depends on caller state.
    */
   protected com.cisco.log.LogDefinition[] getContents()
   {
      // Each entry passes, in order, a name, a severity from LogLevels, a short title, a
      // recommended operator action, a longer explanation and its parameters. Entries that carry
      // one parameter pass a single LogParameter, and entries that carry several pass a
      // LogParameter array, using two constructor forms. Task and sub-task lifecycle messages come
      // in pairs, where the DFLT_ variant has the same severity and parameter list as the plain
      // one. For example, TASK_ABORTED and DFLT_TASK_ABORTED are both ERROR with five parameters.
      // SUBTASK_ABORTED is logged at DEBUG, so sub-task aborts surface only when debug output is
      // enabled. Keys such as active, max, action, type and info are declared separately in each
      // entry that needs them.
      return new com.cisco.log.LogDefinition[]
      {
         new com.cisco.log.LogDefinition(
            "MAX_SESSIONS",
            com.cisco.log.LogLevels.ERROR,
            "Max sessions",
            "No actions needed",
            "Max sessions",
            FAILURE_REASON),

         new com.cisco.log.LogDefinition(
            "APP_LOADED",
            com.cisco.log.LogLevels.INFO,
            "Application loaded",
            "No actions needed",
            "The specified application was loaded in memory",
            LogParameter.APP_NAME),

         new com.cisco.log.LogDefinition(
            "APP_RELOADED",
            com.cisco.log.LogLevels.INFO,
            "Application reloaded",
            "No actions needed",
            "The specified application was reloaded in memory",
            LogParameter.APP_NAME),

         new com.cisco.log.LogDefinition(
            "APP_UNLOADED",
            com.cisco.log.LogLevels.INFO,
            "Application unloaded",
            "No actions needed",
            "The specified application was unloaded from memory",
            LogParameter.APP_NAME),

         new com.cisco.log.LogDefinition(
            "APP_DISABLED",
            com.cisco.log.LogLevels.INFO,
            "Application disabled",
            "No actions needed",
            "The specified application was disabled",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "SCRIPT_LOADED",
            com.cisco.log.LogLevels.INFO,
            "Script loaded",
            "No actions needed",
            "The specified script was loaded in memory",
            LogParameter.SCRIPT_NAME),

         new com.cisco.log.LogDefinition(
            "DFLT_SCRIPT_LOADED",
            com.cisco.log.LogLevels.INFO,
            "Default script loaded",
            "No actions needed",
            "The specified default script was loaded in memory",
            LogParameter.SCRIPT_NAME),

         new com.cisco.log.LogDefinition(
            "SCRIPT_LOAD_ERROR",
            com.cisco.log.LogLevels.ALERT,
            "Failed to load script",
            "Verify and update the configuration, restart server and " +
            "if problem persist contact Cisco technical assistance center",
            "The specified script failed to be loaded in memory",
            new LogParameter[]{
               LogParameter.SCRIPT_NAME,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "DFLT_SCRIPT_LOAD_ERROR",
            com.cisco.log.LogLevels.ALERT,
            "Failed to load default script",
            "Verify and update the configuration, restart server and " +
            "if problem persist contact Cisco technical assistance center",
            "The specified default script failed to be loaded in memory",
            new LogParameter[]{
               LogParameter.SCRIPT_NAME,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_ACCESS_APP_CFG",
            com.cisco.log.LogLevels.FATAL,
            "Unable to access the applications configuration",
            "Verify and update the configuration, restart server and " +
            "if problem persist contact Cisco technical assistance center",
            "The configuration for all applications cannot be accessed,",
            LogParameter.EXCEPTION_REASON),

         new com.cisco.log.LogDefinition(
            "RMI_REBIND_FAILED",
            com.cisco.log.LogLevels.ERROR,
            "Unable to register remote interface",
            "Verify the RMI configuration and restart server",
            "A remote interface could not be binded to the RMI registry; " +
            "remote access for dynamic update or other functions will not " +
            "be available",
            LogParameter.EXCEPTION_REASON),

         new com.cisco.log.LogDefinition(
            "REMOTE_DEBUG_INIT_FAILED",
            com.cisco.log.LogLevels.ERROR,
            "Unable to initialize remote debugging",
            "If problem persist contact Cisco technical assistance center",
            "The remote debugging could not be initialized; " +
            "remote debugging of IVR Cisco Scripts will not be available",
            LogParameter.EXCEPTION_REASON),

         new com.cisco.log.LogDefinition(
            "INVALID_APP_TYPE",
            com.cisco.log.LogLevels.ERROR,
            "Invalid application type",
            "Verify and update the configuration, restart server and " +
            "if problem persist contact Cisco technical assistance center",
            "The application type configured is invalid and " +
            "cannot be loaded",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "INCOMPATIBLE_APP_TYPES",
            com.cisco.log.LogLevels.ERROR,
            "Incompatible application types",
            "Verify and update the configuration and restart server",
            "The new application type configured is incompatible with the "+
            "current type",
            new LogParameter[]{
               LogParameter.APP_NAME,
               new LogParameter("current.type","Current type","String",
               "Current application type"),
               new LogParameter("new.type","New type","String",
               "New application type")}),

         new com.cisco.log.LogDefinition(
            "INCOMPATIBLE_CFG_VAR_TYPES",
            com.cisco.log.LogLevels.ERROR,
            "Incompatible configuration variable types",
            "Verify and update the configuration",
            "A configured variable type is incompatible with the variable " +
            "defined script",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.SCRIPT_NAME,
               LogParameter.SCRIPT_VAR_NAME,
               new LogParameter("var.type.defined","Variable type defined",
               "String","Variable type defined"),
               new LogParameter("var.type.configured","Variable type configured",
               "String","Variable type configured"),
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "NOT_A_CFG_VAR",
            com.cisco.log.LogLevels.ERROR,
            "Variable not defined as a configuration variable",
            "Verify and update the configuration",
            "A configured variable is not defined as a configuration " +
            "variable in the script",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.SCRIPT_NAME,
               LogParameter.SCRIPT_VAR_NAME}),

         new com.cisco.log.LogDefinition(
            "CFG_VAR_NOT_DEFINED",
            com.cisco.log.LogLevels.WARNING,
            "Variable not defined in script",
            "Verify and update the configuration",
            "A configured variable is not defined in the script",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.SCRIPT_NAME,
               LogParameter.SCRIPT_VAR_NAME}),

         new com.cisco.log.LogDefinition(
            "NO_SCRIPT_CTX",
            com.cisco.log.LogLevels.FATAL,
            "No context defined in script",
            "Verify and update the configuration, restart server and " +
            "if problem persist contact Cisco technical assistance center",
            "The specified script doesn't have a context of variables " +
            "defined",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.SCRIPT_NAME}),

         new com.cisco.log.LogDefinition(
            "UNABLE_CREATE_APP",
            com.cisco.log.LogLevels.FATAL,
            "Unable to create application",
            "Restart server and if problem persist contact " +
            "Cisco technical assistance center",
            "The application manager could not create the specified " +
            "application of the specified type",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TYPE,
               LogParameter.APP_CLASS,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_INIT_APP",
            com.cisco.log.LogLevels.ERROR,
            "Unable to initialize application",
            "Verify and update the configuration",
            "The application manager could not initialize the specified " +
            "application of the specified type",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_INVOKE_APP",
            com.cisco.log.LogLevels.ERROR,
            "Unable to invoke application",
            "Verify and update the configuration",
            "The application manager could not invoke the specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "INVOKE_APP_TIMEOUT",
            com.cisco.log.LogLevels.ERROR,
            "Timeout trying to invoke application",
            "Verify and update the configuration",
            "The application manager timed out trying to invoke the specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               new LogParameter("timeout","Timeout","Long",
               "Current invocation timeout in milliseconds"),
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_CREATE_TASK",
            com.cisco.log.LogLevels.ERROR,
            "Unable to create application task",
            "Verify and update the configuration",
            "The application manager could not create a task for the " +
            "specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_INVOKE_DFLT_TASK",
            com.cisco.log.LogLevels.WARNING,
            "Unable to invoke default application task",
            "Verify and update the configuration, restart server and " +
            "if problem persist contact Cisco technical assistance center",
            "The application manager could not invoke the default task "+
            "for the specified application using the engine; and is falling " +
            "back to using an internal thread to invoke the task",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_CREATE_DFLT_TASK",
            com.cisco.log.LogLevels.ERROR,
            "Unable to create default application task",
            "Verify and update the configuration",
            "The application manager could not create a default task for the " +
            "specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_CREATE_DFLT_TASK",
            com.cisco.log.LogLevels.ERROR,
            "Unable to create default application task",
            "Verify and update the configuration",
            "The application manager could not create a default task for the " +
            "specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_CREATE_SYS_TASK",
            com.cisco.log.LogLevels.ERROR,
            "Unable to create system default application task",
            "Verify and update the configuration",
            "The application manager could not create a system default " +
            "task for the specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "TASK_CREATED",
            com.cisco.log.LogLevels.DEBUG,
            "Application task created",
            "No actions needed",
            "An application task was created",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS,
               new LogParameter("new.task.class","New Task Class","String",
               "Classname of the new task")}),

         new com.cisco.log.LogDefinition(
            "DFLT_TASK_CREATED",
            com.cisco.log.LogLevels.DEBUG,
            "Default application task created",
            "No actions needed",
            "A default application task was created",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS,
               new LogParameter("new.task.class","New Task Class","String",
               "Classname of the new task")}),

         new com.cisco.log.LogDefinition(
            "SUBTASK_CREATED",
            com.cisco.log.LogLevels.DEBUG,
            "Application sub-task created",
            "No actions needed",
            "An application sub-task was created",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS,
               new LogParameter("new.sub.task.class",
                  "New Sub-Task Class","String",
                  "Classname of the new sub-task")}),

         new com.cisco.log.LogDefinition(
            "DFLT_SUBTASK_CREATED",
            com.cisco.log.LogLevels.DEBUG,
            "Default application sub-task created",
            "No actions needed",
            "A default application task was created",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS,
               new LogParameter("new.sub-task.class",
                  "New Sub-Task Class","String",
                  "Classname of the new sub-task")}),

         new com.cisco.log.LogDefinition(
            "TASK_INIT",
            com.cisco.log.LogLevels.DEBUG,
            "Application task initializing",
            "No actions needed",
            "An application task is initializing",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "DFLT_TASK_INIT",
            com.cisco.log.LogLevels.DEBUG,
            "Default application task initializing",
            "No actions needed",
            "A default application task is initializing",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "TASK_STARTING",
            com.cisco.log.LogLevels.DEBUG,
            "Application task starting",
            "No actions needed",
            "An application task is starting",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "DFLT_TASK_STARTING",
            com.cisco.log.LogLevels.DEBUG,
            "Default application task starting",
            "No actions needed",
            "A default application task is starting",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "TASK_ENDED",
            com.cisco.log.LogLevels.DEBUG,
            "Application task ended",
            "No actions needed",
            "An application task ended",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "DFLT_TASK_ENDED",
            com.cisco.log.LogLevels.DEBUG,
            "Default application task ended",
            "No actions needed",
            "A default application task ended",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS}),

          new com.cisco.log.LogDefinition(
            "TASK_ABORTED",
            com.cisco.log.LogLevels.ERROR,
            "Application task aborted",
            "Verify and update the application and if problem persist " +
            "contact Cisco technical assistance center",
            "An application task was aborted",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "DFLT_TASK_ABORTED",
            com.cisco.log.LogLevels.ERROR,
            "Default application task aborted",
            "Verify and update the application and if problem persist " +
            "contact Cisco technical assistance center",
            "A default application task was aborted",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.TASK_CLASS,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "SUBTASK_INIT",
            com.cisco.log.LogLevels.DEBUG,
            "Application sub-task initializing",
            "No actions needed",
            "An application sub-task is initializing",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "DFLT_SUBTASK_INIT",
            com.cisco.log.LogLevels.DEBUG,
            "Default application sub-task initializing",
            "No actions needed",
            "A default application sub-task is initializing",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "SUBTASK_STARTING",
            com.cisco.log.LogLevels.DEBUG,
            "Application sub-task starting",
            "No actions needed",
            "An application sub-task is starting",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "DFLT_SUBTASK_STARTING",
            com.cisco.log.LogLevels.DEBUG,
            "Default application sub-task starting",
            "No actions needed",
            "A default application sub-task is starting",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "SUBTASK_ENDED",
            com.cisco.log.LogLevels.DEBUG,
            "Application sub-task ended",
            "No actions needed",
            "An application sub-task ended",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "DFLT_SUBTASK_ENDED",
            com.cisco.log.LogLevels.DEBUG,
            "Default application sub-task ended",
            "No actions needed",
            "A default application sub-task ended",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS}),

         new com.cisco.log.LogDefinition(
            "SUBTASK_ABORTED",
            com.cisco.log.LogLevels.DEBUG,
            "Application sub-task aborted",
            "No actions needed",
            "An application sub-task was aborted",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "DFLT_SUBTASK_ABORTED",
            com.cisco.log.LogLevels.DEBUG,
            "Default application sub-task aborted",
            "No actions needed",
            "A default application sub-task was aborted",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               LogParameter.SUBTASK_ID,
               LogParameter.SUBTASK_CLASS,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "UNABLE_LOAD_APP",
            com.cisco.log.LogLevels.ERROR,
            "Unable to load application configuration",
            "Verify and update the configuration",
            "The application manager could not load the configuration for " +
            "the  specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "APP_NOT_DEFINED",
            com.cisco.log.LogLevels.ERROR,
            "Application not defined",
            "Verify and update the configuration",
            "The specified application is not configured in the repository",
            LogParameter.APP_NAME),

         new com.cisco.log.LogDefinition(
            "APP_SESSION_ACTIVE",
            com.cisco.log.LogLevels.DEBUG,
            "Active application session",
            "No actions needed",
            "A task was activated for the specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               new LogParameter("active","Active Sessions","Int",
               "Number of active application sessions"),
               new LogParameter("max","Max Sessions","Int",
               "Maximum number of configured sessions")}),

         new com.cisco.log.LogDefinition(
            "APP_SESSION_IDLE",
            com.cisco.log.LogLevels.DEBUG,
            "Idle application session",
            "No actions needed",
            "A task finished execution for the specified application",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.APP_TRIGGER,
               LogParameter.TASK_ID,
               new LogParameter("active","Active Sessions","Int",
               "Number of active application sessions"),
               new LogParameter("max","Max Sessions","Int",
               "Maximum number of configured sessions")}),

         new com.cisco.log.LogDefinition(
            "APP_CACHE_MISS",
            com.cisco.log.LogLevels.DEBUG,
            "Application cache miss",
            "No actions needed",
            "The requested application was not in the application cache",
            LogParameter.APP_NAME),

         new com.cisco.log.LogDefinition(
            "APP_CACHE_HIT",
            com.cisco.log.LogLevels.DEBUG,
            "Application cache hit",
            "No actions needed",
            "The requested application was in the application cache",
            LogParameter.APP_NAME),

         new com.cisco.log.LogDefinition(
            "INVALID_TRIGGER_TYPE",
            com.cisco.log.LogLevels.ERROR,
            "Invalid type of trigger",
            "Verify and update the application",
            "The requested application was triggered with an invalid type of trigger",
            new LogParameter[]{
                LogParameter.APP_NAME,
                LogParameter.APP_TRIGGER,
               new LogParameter("app.trigger.expected", "Expected Application Trigger", "String",
               "The expected application trigger type"),
                LogParameter.EXCEPTION_REASON}),

          new com.cisco.log.LogDefinition(
            "MISSING_CHANNEL",
            com.cisco.log.LogLevels.ERROR,
            "Missing channel",
            "Verify and update the application",
            "A channel of the specified class is not available with the " +
            "given contact",
            new LogParameter[]{
               LogParameter.CHANNEL_CLASS,
               LogParameter.CONTACT_ID,
               LogParameter.CONTACT_IMPL_ID, 
               LogParameter.CONTACT_CLASS,
               LogParameter.CONTACT_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "TERMINATING_CONTACT",
            com.cisco.log.LogLevels.INFO,
            "Terminating contact",
            "Verify and update the application",
            "The specified contact is being terminated because the task is " +
            "no longer active",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.CONTACT_ID,
               LogParameter.CONTACT_IMPL_ID, 
               LogParameter.CONTACT_CLASS,
               LogParameter.CONTACT_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "TERMINATING_CONTACT_FAILURE",
            com.cisco.log.LogLevels.FATAL,
            "Failure to terminate contact",
            "If problem persist contact Cisco technical assistance center",
            "An error occured while terminating the specified contact",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.CONTACT_ID,
               LogParameter.CONTACT_IMPL_ID, 
               LogParameter.CONTACT_CLASS,
               LogParameter.CONTACT_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "TASK_CLEANING_FAILURE",
            com.cisco.log.LogLevels.ALERT,
            "Failure to clean application task",
            "If problem persist contact Cisco technical assistance center",
            "An error occured while cleaning up the task associated with " +
            "a given application; as a result, channels and application sessions "+
            "might be lost which would reduce the capacity of the system",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "ABORTING_CONTACT",
            com.cisco.log.LogLevels.INFO,
            "Aborting contact",
            "Verify and update the application",
            "The specified contact is being aborted because the task is " +
            "no longer active",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.CONTACT_ID,
               LogParameter.CONTACT_IMPL_ID, 
               LogParameter.CONTACT_CLASS,
               LogParameter.CONTACT_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "ABORTING_CONTACT_FAILURE",
            com.cisco.log.LogLevels.FATAL,
            "Aborting contact failure",
            "Verify and update the application",
            "An error occured while aborting the specified contact",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.CONTACT_ID,
               LogParameter.CONTACT_IMPL_ID, 
               LogParameter.CONTACT_CLASS,
               LogParameter.CONTACT_TYPE,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "TASK_INTERRUPTED",
            com.cisco.log.LogLevels.INFO,
            "Application task was interrupted",
            "No actions needed",
            "An application task was interrupted",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.INTERRUPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "INTERRUPTING_TASK",
            com.cisco.log.LogLevels.DEBUG,
            "Application task is interrupting",
            "No actions needed",
            "An application task is currently being interrupted",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.INTERRUPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "NOTIFYING_OBSERVER",
            com.cisco.log.LogLevels.DEBUG,
            "Notifying interruptible observer",
            "No actions needed",
            "Application task is notifying interruptible observer to retry interrupting",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               new LogParameter("observer","Observer","String","The interruptible observer being notified")
            }),

         new com.cisco.log.LogDefinition(
            "PUSHING_ACTION",
            com.cisco.log.LogLevels.DEBUG,
            "Pushing action",
            "No actions needed",
            "Application task is pushing an action on the stack",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               new LogParameter("action","Action","String","The action being pushed"),
               new LogParameter("type","Type","String","The type of action being pushed")
            }),

         new com.cisco.log.LogDefinition(
            "POPING_ACTION",
            com.cisco.log.LogLevels.DEBUG,
            "Poping action",
            "No actions needed",
            "Application task is poping an action on the stack",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               new LogParameter("action","Action","String","The action being poped"),
               new LogParameter("type","Type","String","The type of action being pushed")
            }),

         new com.cisco.log.LogDefinition(
            "ENABLING_INTERRUPT",
            com.cisco.log.LogLevels.DEBUG,
            "Enabling interruptions",
            "No actions needed",
            "Application task interruptions are being enabled",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               new LogParameter("disabling.count","Disabling Count","Int","The number of disabled actions pending")
            }),

         new com.cisco.log.LogDefinition(
            "DISABLING_INTERRUPT",
            com.cisco.log.LogLevels.DEBUG,
            "Disabling interruptions",
            "No actions needed",
            "Application task interruptions are being disabled",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               new LogParameter("disabling.count","Disabling Count","Int","The number of disabled actions pending")
            }),

         new com.cisco.log.LogDefinition(
            "EXECUTING_STEP",
            com.cisco.log.LogLevels.DEBUG,
            "Executing a step",
            "No actions needed",
            "Application task is executing a step",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.STEP_ID,
               LogParameter.STEP_CLASS,
               LogParameter.STEP_DESCRIPTION
            }),

         new com.cisco.log.LogDefinition(
            "STEP_FAILURE",
            com.cisco.log.LogLevels.ERROR,
            "Failure to execute a step",
            "Verify and update the application and if problem persist " +
            "contact Cisco technical assistance center",
            "An error occured while executing the specified step",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.STEP_ID,
               LogParameter.STEP_CLASS,
               LogParameter.STEP_DESCRIPTION,
               LogParameter.EXCEPTION_REASON}),

         new com.cisco.log.LogDefinition(
            "INVALID_TASK_STATE_ERROR",
            com.cisco.log.LogLevels.ERROR,
            "Some action is performed when a task is in invalid state",
            "If problem persist contact Cisco technical assistance center",
            "Some action is performed when a task is in invalid state, such as creating a new contact, etc.",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.EXCEPTION_REASON}),

          new com.cisco.log.LogDefinition(
            "DETECTION_ERROR",
            com.cisco.log.LogLevels.WARNING,
            "Unexpected error in deadlock detection thread",
            "If problem persist contact Cisco technical assistance center",
            "The deadlock detection thread detected and unexpected error",
               LogParameter.EXCEPTION_REASON),

          new com.cisco.log.LogDefinition(
            "DEADLOCK_DETECTED",
            com.cisco.log.LogLevels.FATAL,
            "Potential deadlock detected",
            "If problem persist contact Cisco technical assistance center",
            "Potential deadlock detected for the specified application task and thread",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.THREAD_NAME,
               new LogParameter("info","Info","String","Additional information related to the deadlock")}),

         new com.cisco.log.LogDefinition(
            "DEADLOCK_AVOIDED",
            com.cisco.log.LogLevels.INFO,
            "Potential deadlock avoided",
            "No actions needed",
            "Potential deadlock avoided for the specified application task and thread",
            new LogParameter[]{
               LogParameter.APP_NAME,
               LogParameter.TASK_ID,
               LogParameter.THREAD_NAME,
               new LogParameter("info","Info","String","Additional information related to the deadlock")}),

         new com.cisco.log.LogDefinition(
            "DEADLOCK_COUNT_EXCEEDED",
            com.cisco.log.LogLevels.ALERT,
            "Deadlock count exceeded",
            "If problem persist contact Cisco technical assistance center",
            "Deadlock count exceeded",
            new LogParameter[]{
               new LogParameter("deadlock.info","Deadlock info","String",
               "Information about the number of application tasks currently deadlocked")})
      };
   }
}
