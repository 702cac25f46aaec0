/*
 * Supplies the log message catalog for the SS_APP subsystem under the MIVR facility, tied to the
 * US locale. The constructor hands those three identifiers to the ListLogCatalog superclass, and
 * getContents supplies the entries. Each entry is one LogDefinition that pairs a mnemonic with a
 * severity, a short name, an operator action and a description. An entry may also declare its
 * parameters as a single LogParameter, as an array of them, or not at all. Loggers refer to an
 * entry by its mnemonic, so each mnemonic string must match the text used at the logging call
 * exactly, including its case.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the <code>SS_APP</code> subsystem
 */
public class MIVR_SS_APP extends ListLogCatalog implements Constants, Mnemonics {

    /**
     * Takes no arguments, so the catalog can be created without any configuration; all identity
     * comes from the fixed values passed to the superclass.
     */
    public MIVR_SS_APP( ) {
        // The facility "MIVR" and subsystem "SS_APP" identify which catalog this is, and Locale.US
        // marks the English texts below as the US-locale versions of these messages.
        super("MIVR", "SS_APP", Locale.US);
    }

    /**
     * Builds and returns the full set of 24 definitions. Mnemonics mix upper snake case (for
     * example LICENSE_INFO) with camel case (ModuleRunTimeFailure, ModuleStart, ModuleStop), and
     * renaming any of them changes the key that callers must use. Severities range from INFO
     * through NOTIFY, WARNING and ALERT up to FATAL and EMERGENCY. The eight manager start-up
     * failures and APP_SVC_INIT_ERROR are all EMERGENCY and carry only the exception reason. The
     * SS_* service-state entries declare no parameters at all.
     */
    protected LogDefinition[] getContents( ) {
        // Entries are listed in the order written. Parameter arrays list their parameters in
        // order; for example, THREADS_DUMP takes msg followed by the exception reason, and
        // ModuleRunTimeFailure takes three module or failure parameters. Split descriptions are
        // joined with +, and the trailing space inside each piece keeps words apart, as in "…in
        // JVM.log. " + "Collect…". The comma after the last entry is legal in a Java array
        // initializer, so new entries can be appended without editing it.
        LogDefinition[] temp = {
            new LogDefinition(
                "LICENSE_INFO",                                                //    mnemonic
                LogLevels.INFO,                                                //    severity
                "License information",                                         //    name
                "No actions needed",                                           //    action
                "The server was started with the specified licenses enabled.", //    description
                new LogParameter(                                              //    params
                    "licenses",                                                //       key
                    "Licenses",                                                //       name
                    "String",                                                  //       tag
                    "License Information"                                      //       description
                )
            ),
            new LogDefinition(
                "LICENSE_ERROR",                                               //    mnemonic
                LogLevels.WARNING,                                             //    severity
                "License error",                                               //    name
                "No actions needed",                                           //    action
                "The specified license error was detected.",                   //    description
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "THREADS_DUMP",                                                //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Java Virtual Machine Threads Dump",                           //    name
                "If problem persist contact Cisco technical assistance center", //    action
                "A dump of all running threads was just produced in JVM.log. " //    description
                    + "Collect all existing logs and the JVM.log file and "
                    + "forward them to Cisco.",
                new LogParameter[] {                                           //    params
                    new LogParameter(
                        "msg",                                                 //       key
                        "Message",                                             //       name
                        "String",                                              //       tag
                        "Message"                                              //       description
                    ),
                    LogParameter.EXCEPTION_REASON
                }
            ),
            new LogDefinition(
                "ModuleRunTimeFailure",                                        //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Real-time failure in Application subsystem",                  //    name
                "Verify and update the configuration, restart server and " +   //    action
                    "if problem persist contact Cisco technical assistance center",
                "A real-time failure occured in the Application subsystem",    //    description
                new LogParameter[] {                                           //    params
                    LogParameter.MODULE_NAME,
                    LogParameter.RTF_CAUSE,
                    LogParameter.RTF_MODULE_NAME
                }
            ),
            new LogDefinition(
                "APP_SVC_INIT_ERROR",                                          //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Application services initialization error",                   //    name
                "Verify the RMI configuration and restart server",             //    action
                "The Application services could not " +                        //    description
                    "be initialized because the RMI registry could not " +
                    "be accessed",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "APP_MGR_INIT_ERROR",                                          //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Application manager initialization error",                    //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Application manager could not " +                         //    description
                    "be initialized; applications will not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "EXECUTOR_MGR_INIT_ERROR",                                     //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Executor manager initialization error",                       //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Executor manager could not " +                            //    description
                    "be initialized; applications will not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "PROMPT_MGR_INIT_ERROR",                                       //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Prompt manager initialization error",                         //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Prompt manager could not " +                              //    description
                    "be initialized; user and system prompts will " +
                    "not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "GRAMMAR_MGR_INIT_ERROR",                                      //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Grammar manager initialization error",                        //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Grammar manager could not " +                             //    description
                    "be initialized; grammars will not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "CHANNEL_MGR_INIT_ERROR",                                      //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Channel manager initialization error",                        //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Channel manager could not " +                             //    description
                    "be initialized; channels will not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "CONTACT_MGR_INIT_ERROR",                                      //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Contact manager initialization error",                        //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Contact manager could not " +                             //    description
                    "be initialized; contacts will not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "SESSION_MGR_INIT_ERROR",                                      //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "Session manager initialization error",                        //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The Session manager could not " +                             //    description
                    "be initialized; session tracking of contacts will " +
                    "not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "RTPPORT_MGR_INIT_ERROR",                                      //    mnemonic
                LogLevels.EMERGENCY,                                           //    severity
                "RTP port manager initialization error",                       //    name
                "Restart server and if problem persist contact Cisco technical assistance center", //    action
                "The RTP port manager could not " +                            //    description
                    "be initialized; RTP ports will not be available",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "ModuleStart",                                                 //    mnemonic
                LogLevels.INFO,                                                //    severity
                "Application subsystem started",                               //    name
                "No actions needed",                                           //    action
                "The Application subsystem was successfully started",          //    description
                LogParameter.MODULE_NAME                                       //    params
            ),
            new LogDefinition(
                "ModuleStop",                                                  //    mnemonic
                LogLevels.ALERT,                                               //    severity
                "Application subsystem stopped",                               //    name
                "No actions needed",                                           //    action
                "The Application subsystem was stopped",                       //    description
                LogParameter.MODULE_NAME                                       //    params
            ),
            new LogDefinition(
                "SS_INITIALIZING",                                             //    mnemonic
                LogLevels.INFO,                                                //    severity
                "Application subsystem initializing",                          //    name
                "No actions needed",                                           //    action
                "The Application subsystem is initializing"                    //    description
            ),
            new LogDefinition(
                "SS_IN_SERVICE",                                               //    mnemonic
                LogLevels.INFO,                                                //    severity
                "Application subsystem in service",                            //    name
                "No actions needed",                                           //    action
                "The Application subsystem is in service"                      //    description
            ),
            new LogDefinition(
                "SS_PARTIAL_SERVICE",                                          //    mnemonic
                LogLevels.ALERT,                                               //    severity
                "Application subsystem in partial service",                    //    name
                "Verify and update the configuration",                         //    action
                "Some applications could not be properly loaded from the repository" //    description
            ),
            new LogDefinition(
                "SS_OUT_OF_SERVICE",                                           //    mnemonic
                LogLevels.FATAL,                                               //    severity
                "Application subsystem in out of service",                     //    name
                "Verify and update the configuration",                         //    action
                "All applications are either disabled or failed to be loaded from the repository" //    description
            ),
            new LogDefinition(
                "SS_SHUTTING_DOWN",                                            //    mnemonic
                LogLevels.NOTIFY,                                              //    severity
                "Application subsystem in shutting down",                      //    name
                "No actions needed",                                           //    action
                "The Application subsystem is in the process of shutting down" //    description
            ),
            new LogDefinition(
                "SS_SHUTDOWN",                                                 //    mnemonic
                LogLevels.NOTIFY,                                              //    severity
                "Application subsystem in shutdown",                           //    name
                "No actions needed",                                           //    action
                "The Application subsystem has complete its shutdown"          //    description
            ),
            new LogDefinition(
                "APP_CFG_MONITOR_FAIL",                                        //    mnemonic
                LogLevels.WARNING,                                             //    severity
                "Application configuration monitoring failure",                //    name
                "No actions needed",                                           //    action
                "The Application subsystem can no longer monitor dynamic " +   //    description
                    "update to some of its configuration",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "CURRENCY_CFG_MONITOR_FAIL",                                   //    mnemonic
                LogLevels.WARNING,                                             //    severity
                "Currency configuration monitoring failure",                   //    name
                "No actions needed",                                           //    action
                "The system default currency can no longer be updated " +      //    description
                    "dynamically",
                LogParameter.EXCEPTION_REASON                                  //    params
            ),
            new LogDefinition(
                "DEFAULT_CURRENCY_UPDATE",                                     //    mnemonic
                LogLevels.INFO,                                                //    severity
                "System default currency updated",                             //    name
                "No actions needed",                                           //    action
                "The system default currency was updated",                     //    description
                LogParameter.CURRENCY                                          //    params
            ),
        };

        // The array is created anew on each call, so a caller that changes the returned array does
        // not affect what later calls return.
        return temp;
    }

}
