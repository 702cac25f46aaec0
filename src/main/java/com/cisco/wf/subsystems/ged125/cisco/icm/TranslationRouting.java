/*
 * Configures an ICM translation-routing application and creates a task for each contact that
 * triggers it. initCfg reads an optional default script name and an idle timeout in seconds. It
 * loads the default workflow through the invoker and stores any wrong type or load failure as an
 * exception that getDefaultScript later throws. createTask accepts only contact triggers and
 * builds an ICMApplicationTask from the contact, the timeout and this application, with no initial
 * workflow. reload reruns configuration only for the default script's name.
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

public class TranslationRouting extends ICMApplication implements Mnemonics {
  
  public static final String DEFAULT_SCRIPT_NAME_ATT = "defaultScript";
  public static final String ICM_TIMEOUT_ATT = "idleTimeout";
  
  /**
   * Default script state: the configured name, the deferred error and the loaded workflow. All
   * three are cleared at the start of every initCfg.
   */
  private String defaultName = null;
  private ApplicationException defaultError = null;
  private WFWorkflow defaultWorkflow = null;
  
  /**
   * Idle timeout in milliseconds, 5000 until a valid value is read. initCfg never resets it, so an
   * invalid parameter keeps the last valid value.
   */
  private int timeoutMillis = 5000;
  
  /**************************************************************************
   **                         Application methods                          **
   **************************************************************************/
  
  private Object[] workflows = null;
  
  protected void reload(String wfName) throws
  ApplicationNotFoundException, InvalidApplicationException {
    // A reload of any other workflow name is ignored, and a null defaultName never matches.
    if (wfName.equals(defaultName)) super.reload();
  }
  
  protected void initCfg() throws ApplicationException {
    super.initCfg();
    
    // Clearing first keeps a reconfiguration without a default script from reusing the previous
    // workflow or error.
    defaultError = null;
    defaultName = null;
    defaultWorkflow = null;
    workflows = null;
    
    ApplicationCfg appCfg = getCfg();
    
    //-- init default script
    
    Object param;
    Object[] wfs;
    
    wfs = workflows;
    
    param = appCfg.getOptionalParameter(DEFAULT_SCRIPT_NAME_ATT);
    if (param != null) {
      // A wrong parameter type is recorded rather than thrown, so the timeout is still read.
      if (!(param instanceof String)) {
        defaultError = new InvalidApplicationException("invalid default script type for: " + param);
      } else {
        defaultName = (String) param;
        // An empty name loads nothing and records no error, so getDefaultScript returns null.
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
        // An invalid timeout type is only logged, and timeoutMillis keeps its previous value.
        log.log("ICM_TIMEOUT_INVALID", new Object[] { e });
      } else {
        // Converts seconds to milliseconds, so 10 becomes 10000.
        timeoutMillis = ((Integer) param).intValue() * 1000;
      }
    }
  } //-- end initCfg
  
  protected WFTask createTask(ApplicationTrigger trigger) throws WFException {
    // Non-contact triggers are logged with the expected class, resolved once through classForName,
    // and then rejected.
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
    // Only an active contact must have an ICM channel. An inactive one proceeds without it.
    if (channel == null && contact.isActive()) {
      Exception e = new NullPointerException("invalid null ICM channel");
      log.log("CHANNEL_MISSING", new Object[] {
      icmChannelClass==null ? (icmChannelClass = classForName("com.cisco.wf.subsystems.ged125.ICMChannel")) : icmChannelClass, new Integer(contact.getId()),contact.getImplId(),contact.getContactClass(),contact.getType(),e });
      throw new WFRuntimeException("contact has no ICM channel", e);
    }
    
    // Unlike PostRouting, no initial workflow is passed. The task reaches the default script
    // through getDefaultScript on this application.
    return new ICMApplicationTask(log, contact, timeoutMillis, this);
  }
  
  /**************************************************************************
   **                      Conversation task support                       **
   **************************************************************************/
  
  public final WFWorkflow getDefaultScript() throws WFException {
    // Throws the stored type or load error if there is one. Otherwise it returns the workflow,
    // which may be null.
    if (defaultError == null) return defaultWorkflow;
    else throw defaultError;
  }
  
  //-- class lookup with cached results
  static Class classForName(String className) {
    // ClassNotFoundException becomes the unchecked NoClassDefFoundError, so the lookups inside
    // expressions need no handling.
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
  /**
   * Filled lazily by createTask on first use and reused by every later call.
   */
  static Class contactApplicationTriggerClass;
  static Class icmChannelClass;
}
