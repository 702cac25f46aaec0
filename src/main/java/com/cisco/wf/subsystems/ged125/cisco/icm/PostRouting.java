/*
 * Configures an ICM post-routing application and creates a task for each contact that triggers it.
 * initCfg runs on (re)configuration. It reads optional initial and default script names and loads
 * each workflow through the invoker. It stores a wrong type or a failed load as an exception
 * instead of throwing, and reads an idle timeout given in seconds. createTask accepts only contact
 * triggers and passes the initial workflow, the contact and the timeout to an ICMApplicationTask,
 * which can fetch the default workflow later through getDefaultScript.
 */
package com.cisco.wf.subsystems.ged125.cisco.icm;

import com.cisco.app.Application;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.wf.subsystems.ged125.ICMApplication;
import com.cisco.wf.subsystems.ged125.ICMApplicationTask;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wf.subsystems.ged125.Mnemonics;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;

public class PostRouting extends ICMApplication implements Mnemonics {
    
    public static final String INITIAL_SCRIPT_NAME_ATT = "initialScript";
    public static final String DEFAULT_SCRIPT_NAME_ATT = "defaultScript";
    public static final String ICM_TIMEOUT_ATT = "idleTimeout";
    
    /**
     * Initial script state: the configured name, the deferred error from a wrong type or failed
     * load, and the loaded workflow. All three are cleared at the start of every initCfg.
     */
    private String initialWfName = null;
    private ApplicationException initialError = null;
    private WFWorkflow initialWorkflow = null;
    /**
     * Default script state, following the same pattern as the initial script. getDefaultScript
     * returns the workflow or throws the stored error.
     */
    private String defaultName = null;
    private ApplicationException defaultError = null;
    private WFWorkflow defaultWorkflow = null;
    
    /**
     * Idle timeout in milliseconds, while the configured value is in seconds. initCfg never resets
     * it, so an absent or invalid parameter keeps the last valid value, which is 5000 before any
     * is read.
     */
    private int timeoutMillis = 5000;
    
    /**
     * Loaded workflows with the default first and the initial second. For example, both loaded
     * gives {default, initial}, only the initial gives {initial}, and it is null when neither
     * loaded.
     */
    private Object[] workflows = null;
    
    /**************************************************************************
     **                         Application methods                          **
     **************************************************************************/
    
    protected void reload(String wfName) throws
    ApplicationNotFoundException, InvalidApplicationException {
      // The whole configuration is reloaded only if the changed workflow is one this application
      // names. equals against a null field is false, so an unconfigured script never matches.
      if (wfName.equals(initialWfName) || wfName.equals(defaultName)) super.reload();
    }
    
    protected void initCfg() throws ApplicationException {
      super.initCfg();
        
      // Clearing all script state first stops a reconfiguration that drops a parameter from
      // keeping the old workflow or error.
      initialError = null;
      initialWfName = null;
      initialWorkflow = null;
      defaultError = null;
      defaultName = null;
      defaultWorkflow = null;
      workflows = null;
      
      ApplicationCfg appCfg = getCfg();
      
      Object param;
      Object[] wfs;
      
      //-- init initial script...
    
      param = appCfg.getOptionalParameter(INITIAL_SCRIPT_NAME_ATT);
      if (param != null) {
        // A non-String value is recorded as initialError rather than thrown, so the default script
        // and timeout are still read.
        if (!(param instanceof String)) {
          initialError = new InvalidApplicationException("invalid initial script type for: " + param);
        } else {
          initialWfName = (String) param;
          // An empty name is kept, but nothing is loaded and no error is recorded, so
          // initialWorkflow stays null.
          if (initialWfName.length() > 0) try {
            initialWorkflow = Application.getServices().getInvoker().loadWorkflow(initialWfName);
            log.log("INITIAL_SCRIPT_LOADED", new Object[] { initialWfName });
            workflows = new Object[] { initialWorkflow };
          } catch (Exception e) {
            log.log("INITIAL_SCRIPT_LOAD_ERROR", new Object[] { initialWfName,e });
            initialError = new InvalidApplicationException("failed to load initial script", e);
          }
        }
      }
      
      // wfs carries the initial-script array into the default-script step, which puts the default
      // workflow in front of it.
      wfs = workflows;
      
      //-- init default script...
      
      param = appCfg.getOptionalParameter(DEFAULT_SCRIPT_NAME_ATT);
      if (param != null) {
        if (!(param instanceof String)) {
          defaultError = new InvalidApplicationException("invalid default script type for: " + param);
        } else {
          defaultName = (String) param;
          if (defaultName.length() > 0) try {
            defaultWorkflow = Application.getServices().getInvoker().loadWorkflow(defaultName);
            log.log("DFLT_SCRIPT_LOADED", new Object[] { defaultName });
            if (wfs == null) {
              wfs = new Object[] { defaultWorkflow };
            } else {
              wfs = new Object[] { defaultWorkflow, wfs[0] };
            }
          } catch (Exception e) {
            log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[] { defaultName,e });
            defaultError = new InvalidApplicationException("failed to load default script", e);
          }
        }
      }
      
      workflows = wfs;
    
      //-- init ICM timeout value...
      
      param = appCfg.getOptionalParameter(ICM_TIMEOUT_ATT);
      if (param != null) {
        if (!(param instanceof Integer)) {
          Exception e = new InvalidApplicationException("invalid timeout value type for: "+ param);
          // A non-Integer timeout is only logged, and timeoutMillis keeps its previous value.
          log.log("ICM_TIMEOUT_INVALID", new Object[] { e });
        } else {
          // Converts seconds to milliseconds: a value of 30 gives 30000.
          timeoutMillis = ((Integer) param).intValue() * 1000;
        }
      }
    } //-- end initCfg
    
    protected WFTask createTask(ApplicationTrigger trigger) throws WFException {
      // Anything other than a contact trigger is logged together with the expected class and
      // rejected with an unchecked exception.
      if (!(trigger instanceof ContactApplicationTrigger)) {
        Exception e = new IllegalArgumentException("invalid trigger: "+ trigger);
        log.log("INVALID_TRIGGER_TYPE", new Object[] {
        getName(),trigger.getClass(),
        contactApplicationTriggerClass==null ? (contactApplicationTriggerClass = classForName("com.cisco.contact.ContactApplicationTrigger")) : contactApplicationTriggerClass, e });
        throw new WFRuntimeException("must be triggered by a contact", e);
      }
      Contact contact = ((ContactApplicationTrigger) trigger).getContact();
      
      ICMChannel channel = (ICMChannel)
      contact.getChannel(icmChannelClass==null ? (icmChannelClass = classForName("com.cisco.wf.subsystems.ged125.ICMChannel")) : icmChannelClass);
      // A missing ICM channel is fatal only for an active contact. An inactive contact without one
      // still gets a task.
      if (channel == null && contact.isActive()) {
        Exception e = new NullPointerException("invalid null ICM channel");
        log.log("CHANNEL_MISSING", new Object[] {
        icmChannelClass==null ? (icmChannelClass = classForName("com.cisco.wf.subsystems.ged125.ICMChannel")) : icmChannelClass, new Integer(contact.getId()),contact.getImplId(),contact.getContactClass(),contact.getType(),e });
        throw new WFRuntimeException("contact has no ICM channel", e);
      }
      
      // The task receives the initial workflow, which is null when none was configured, the name
      // was empty or the load failed. It also receives this application for later default-script
      // lookups.
      return new ICMApplicationTask(log, initialWorkflow, contact, timeoutMillis, this);
    }
    
    /**************************************************************************
     **                      Conversation task support                       **
     **************************************************************************/
    
    public final WFWorkflow getDefaultScript() throws WFException {
      // A stored type or load error is thrown here. Otherwise the result is null when no default
      // script was configured or its name was empty.
      if (defaultError == null) return defaultWorkflow;
      else throw defaultError;
    }
    
    //-- class lookup with cached results
    static Class classForName(String className) {
      // A missing class becomes the unchecked NoClassDefFoundError, so the inline lookups in
      // createTask need no try block.
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
    /**
     * Filled on first use by the conditional expressions in createTask and reused by every later
     * call.
     */
    static Class contactApplicationTriggerClass;
    static Class icmChannelClass;
}
