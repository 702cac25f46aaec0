/*
 * Connects the current contact to an agent resource whose ID is read from a workflow variable,
 * ringing for a time taken from an expression. It leaves through output 0 when the connect
 * completes, or output 1 when no agent is found, the agent becomes unavailable, or a non-fatal
 * channel error occurs. preprocess must run before execute, because it creates the log, resolves
 * the variable indexes and builds the ring-time expression that execute reads. execute takes the
 * contact either from a named variable or from the task's trigger, then gets two channels from it.
 * It registers this step as the handler for a resource-unavailable interruption and then connects;
 * both interrupt and the catch blocks turn that interruption into the fail branch. Serialization
 * writes a version number followed by the configured fields, and version-1 streams are read with
 * defaults filled in.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;
import com.cisco.wf.subsystems.rmcm.Agent;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wf.subsystems.rmcm.ResourceUnAvailableInterruption;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *
 * <details><h5>Design</h5>
 * <p>
 *
 * An Build-In step object connects to the resource specified by the rsrcVar variable.
 * If it connects to the resource successfully, it will take the the SUCCEED branch.
 * Otherwise, it will take the FAIL branch.
 * </p>
 * </details><details><h5>Usage</h5>
 * <p>
 * Create a new instance using zero-argument constructor
 * </p>
 * </details>
 * @see com.cisco.wf.subsystems.rmcm.ResourceUnAvailableInterruption
 */
public class ConnectStep extends CoreIAQStep 
                         implements WFAppStep, Mnemonics, Constants, LogLevels 
{
  /**
   * Kept fixed; layout changes are tracked instead by the version number that writeObject puts at
   * the head of the stream.
   */
  static final long serialVersionUID = 5795225118308047614L;
  
  // Output labels
  static final String CONNECTED_LABEL = "Connected";
  static final String FAIL_CONNECT_LABEL = "Failed";
  
  /**
   * Output point indexes: the constructor labels them, and execute and interrupt return them.
   */
  static final int SUCCEED_BRANCH = 0;
  static final int FAIL_BRANCH = 1;
  final static String STEP_NAME = "Connect";
  static final String SUBFACILITYNAME = "STEP_CONNECT";
  
  /**
   * Written first by writeObject; readObject compares the stored number with it to choose the
   * field layout.
   */
  private static final long CURRENT_VERSION = 2;
  private static final long TIMEOUT = -1;
  /**
   * Created in preprocess. Both generateDebugLog overloads call it, so preprocess has to run
   * before execute or interrupt.
   */
  private transient Log tLog;

  /**
    * the name of the string variable to store the resource ID
    */
  protected String rsrcVar;
  
  /**
    * true if the agent should wait ringTime seconds before moving on
    */
  protected boolean ringCrit;
  
  /**
    * Name of the WFContextDefinition variable
    * holding a com.cisco.contact.Contact object.
    */
  private String contactVarName = "--Triggering Contact--";
  
  /**
   * -1 means not resolved. preprocess sets these, and execute throws when an index it needs is
   * still -1.
   */
  private transient int rsrcVarIndex = -1;
  private transient int contactVarIndex = -1;
  
  /**
    * the version of the class definition
    * we are currently deserializing 
    */
  private transient long objectVersion = CURRENT_VERSION;

  /**
   * Default value for unspecified ringTimeFormula.
   */
  private static final int DEFAULT_RING_TIME = 10;
  
  /**
    * the number of seconds to ring the resource
    */
  protected transient Expression ringTimeExpr = null;

  /**
    * the string defining the ringTime Expression
    */
  protected String ringTimeFormula = String.valueOf(DEFAULT_RING_TIME);


  /**
    * constructor
    */
  public ConnectStep() {
    // An empty rsrcVar makes compile report "No ResourceID Variable" until a variable name is set.
    rsrcVar="";
    ringCrit = false;
    // Two outputs: index 0 is labelled "Connected" and index 1 is labelled "Failed".
    setNumberOfOutputPoints(2);
    setOutputLabelAt(SUCCEED_BRANCH, CONNECTED_LABEL);
    setOutputLabelAt(FAIL_BRANCH, FAIL_CONNECT_LABEL);
  }

    
  /**
   * Executes the task for this step.
   * 
   * @param task  the task being executed
   *
   * @return  the next step output point to follow
   *
   * @exception WFExecutionException if the task
   * cannot be executed
   */
  public int execute(WFWorkflowTask task) throws WFExecutionException
  {
    // The public entry passes no interruption; the private overload only ever clears its own local
    // copy of it.
    return execute(task, null);
  }

  /**
   * Returns SUCCEED_BRANCH after a completed connect. Returns FAIL_BRANCH when the resource ID
   * finds no agent, when this step's own interruption is caught, or when a channel error with a
   * non-fatal reason occurs. Every other problem is thrown.
   */
  private int execute(final WFWorkflowTask task,
                      ApplicationInterruption interruption) throws WFExecutionException
  {
    WFContext context = task.getContext();
    WFContextDefinition contextDef = (WFContextDefinition)context;
    // The task is cast to WFTask only to get its ID for log lines; a task that is not a WFTask
    // throws ClassCastException here.
    long taskID = ((WFTask)task).getID();

    generateDebugLog(tLog, "Executing ConnectStep", taskID);

    String mesg = null;
    Contact contact = null;

    // A named contact variable is used only for objects at version 2 or later whose name differs
    // from the sentinel "--Triggering Contact--". New instances start at CURRENT_VERSION, and
    // version-1 objects also end up in the trigger branch.
    if(objectVersion >= 2 && !(contactVarName.equals("--Triggering Contact--")))
    {
      // The index stays -1 when preprocess did not resolve the name, so this fails before the
      // context is read.
      if(contactVarIndex == -1)
      {
        mesg = new StringBuffer().append("Variable, ")
                                 .append(contactVarName)
                                 .append(", is not available in the workflow.").toString();
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }
      
       // Retrieve contact from workflow context
      Object obj = contextDef.getValue(contactVarIndex);
      // The variable must hold a non-null Contact; anything else stops the step with
      // WFExecutionException instead of a fail branch.
      if(obj == null)
      {
        mesg = new StringBuffer().append("Contact object, ")
                                 .append(contactVarName)
                                 .append(", is NULL.").toString();
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }
      else if(!(obj instanceof Contact))
      {
        mesg = new StringBuffer().append(contactVarName)
                                 .append(", is not an instance of Call Contact.").toString();
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }
      
      contact = (Contact)obj;
    }
    else
    {    
      // The trigger path needs a WFAppTask whose trigger is a ContactApplicationTrigger; that
      // trigger supplies the contact.
      if(!(task instanceof WFAppTask))
      {
        mesg = new StringBuffer().append("Wrong task type: ")
                                 .append(task.getClass().getName()).toString();
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }
      
      WFAppTask jaTask = (WFAppTask) task;
      ApplicationTrigger trigger = jaTask.getTrigger();
      
      if(!(trigger instanceof ContactApplicationTrigger))
      {
        mesg = new StringBuffer().append("Wrong trigger type: ")
                                 .append(trigger.getClass().getName()).toString();
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }
      contact = ((ContactApplicationTrigger) trigger).getContact();
    }

    WFWorkflowAppTask appTask = null;

    // Only a WFWorkflowAppTask can carry the interruption handler set below. Any other task
    // reaches the final else and throws.
    if (task instanceof WFWorkflowAppTask) 
    {
      appTask = (WFWorkflowAppTask)task;
      // The resource manager is a process-wide instance; if it is missing, the step throws rather
      // than taking the fail branch.
      RsrcMgr rm = RsrcMgr.instance();
      if (rm == null) 
      {
        mesg = "Invalid Resource Manager. RM instance is NULL";
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }

      // Get resource ID from variable
      String rsrcId = null;
      if (rsrcVarIndex != -1) 
      {
        // The variable's value is cast to String, so a variable of another type throws
        // ClassCastException.
        rsrcId = (String)contextDef.getValue(rsrcVarIndex);
      } 
      else 
      {
        mesg = new StringBuffer().append("Invalid Resource ID Variable Index: ")
                                 .append(rsrcVar).toString();
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }
      
      // Get a resource object from contact center resource manager
      Agent rsrc = (Agent)rm.getResource( rsrcId );
      // An ID with no matching agent is the one lookup failure that takes the fail branch instead
      // of throwing.
      if ( rsrc == null) 
      {
        generateDebugLog(tLog, "Rsrc is not available", taskID);
        return FAIL_BRANCH;
      }
      /*
         * Connect the rsrc to the cust
         */

      // Get the ICDChannel
      ICDChannel icdChannel = (ICDChannel)contact.
                              getChannel((icdChannelClass != null) ? icdChannelClass :
                                         (icdChannelClass = loadClass("com.cisco.wf.subsystems.rmcm.ICDChannel")));
      // Both channel classes are loaded once and cached in static fields by the inline ternaries.
      // A contact without one of these channels throws ChannelUnsupportedException.
      if(icdChannel == null)
      {
        mesg = "Failed to get the ICD Channel from the Contact";
        generateDebugLog(tLog, mesg, taskID);
        throw new ChannelUnsupportedException(mesg);
      }

      // Get the ICD contact
      CallContact icdContact = (CallContact)icdChannel.getICDContact();
      if(icdContact == null)
      {
        mesg = "Failed to get the ICD Contact from the ICD Channel";
        generateDebugLog(tLog, mesg, taskID);
        throw new WFExecutionException(mesg);
      }

      // Get the CallControlChannel
      CallControlChannel callControlChannel = (CallControlChannel)contact.
                                               getChannel((callControlChannelClass != null) ? callControlChannelClass:
                                                          (callControlChannelClass = loadClass("com.cisco.call.CallControlChannel"))); 
      if(callControlChannel == null)
      {
        mesg = "Failed to get the Call Control Channel from the Contact";
        generateDebugLog(tLog, mesg, taskID);
        throw new ChannelUnsupportedException(mesg);
      }

      generateDebugLog(tLog, new StringBuffer().append("Connecting to resource: ")
                                               .append(rsrcId).toString(), taskID);
      // Ring timeout is given in seconds and passed on in milliseconds
      int ringInt = ((Integer)ringTimeExpr.evaluate(context)).intValue();
      // The ring time is in seconds and is converted to milliseconds. For example, a formula of 15
      // gives 15 * 1000 = 15000. A value of 0 or -3 falls back to DEFAULT_RING_TIME, giving 10 *
      // 1000 = 10000.
      if (ringInt < 1) 
      {
        generateDebugLog(tLog, new StringBuffer().append("Ringing timeout value is not a positive number: ")
                                                 .append(ringInt)
                                                 .append(".  Default ringing timeout value to ")
                                                 .append(DEFAULT_RING_TIME)
                                                 .append(" seconds.").toString(), taskID);
        ringInt = DEFAULT_RING_TIME * 1000;
      } 
      else 
      {
        ringInt *= 1000;
      }

      // Built for this specific agent. Later, matches() compares a caught interruption against
      // this instance, so only an interruption about this agent is handled here.
      final ResourceUnAvailableInterruption rsrcInterruption = new ResourceUnAvailableInterruption(rsrc);

      try 
      {
        generateDebugLog(tLog, "Performing consult",taskID);
        // Clears the session-cancelled flag and the transfer completion flags, so state left by an
        // earlier attempt does not carry into this connect.
        icdContact.setProcessSessionCancelledExecuted(false);
        icdContact.getTransferCompletionState().resetAllFlags();
        // Create a User object from the resource.
        User resource = new User(rsrc.getID(), "Cisco ICD Agent", new UserStubImpl(rsrc.getName(), rsrc.getIaqExtension()));
        try
        { 
          // The handler is registered before connect, so an interruption raised while ringing is
          // routed to interrupt(). A runtime failure here is wrapped as WFExecutionException; a
          // checked one is rethrown as is.
          appTask.setHandler(rsrcInterruption, this);
          icdChannel.enableResourceUnAvailable();
        } 
        catch (WFExecutionException e) 
        {
          mesg = "An interruption handler could not set to Select a Resource";
          generateDebugLog(tLog, mesg, taskID, e);
          throw e;
        }
        catch (WFRuntimeException e) 
        {
          mesg = "An interruption handler could not set to Select a Resource";
          generateDebugLog(tLog, mesg, taskID, e);
          throw new WFExecutionException(mesg, e);
        }
        // The call control channel is cast to ContactControlChannel for connect, and the ring time
        // is passed in milliseconds.
        try
        {
          ((ContactControlChannel)callControlChannel).connect(resource, ringInt, 2);
        } 
        catch (ApplicationInterruption ai) 
        {
          // Clear the interruption if there is one.
          if (interruption != null) 
          {
            interruption = null;
          }		
          
          // Only a ResourceUnAvailableInterruption that matches this step's own instance is
          // handled here. The channel is told through handleResourceUnAvailable, and the fail
          // branch is taken. Any other interruption goes back to the caller.
          if (ai instanceof ResourceUnAvailableInterruption)
          {
            if(rsrcInterruption.matches(ai))
            {
              // Resource is not available, handle accordingly
              icdChannel.handleResourceUnAvailable(rsrc, taskID, ai, false);

              // Transition to Fail Branch
              return FAIL_BRANCH;
            }
            else 
            {
              throw ai;
            }
          }
          else
          {
            throw ai;
          }
        }
        finally
        {          
          // Disables the resource-unavailable handling whether connect returned or threw. The
          // outer finally repeats the call for the paths that leave before this point.
          icdChannel.disableResourceUnAvailable(appTask, rsrcInterruption);
        }

        // Reset the contact.
        icdContact.setAllocatedResource(null);

        // Clean up Parent Contact
        CallContact parentContact = icdContact.getParentContact();

        // After a successful connect, the allocated resource is cleared on the contact and, when
        // one exists, on its parent contact.
        if (parentContact != null) {
          generateDebugLog(tLog, new StringBuffer().append("getParentContact returns ").append(parentContact.getICDContactIDStr()).toString(), taskID);
          parentContact.setAllocatedResource(null);
        }

        // Marks the contact's context as handled before returning the success branch.
        contact.getContext().setHandled();
        
        generateDebugLog(tLog,"transfer successful, return SUCCEEDED branch", taskID);
        return SUCCEED_BRANCH;
      } 
      catch (ContactInactiveException e) 
      {
        // The contact has terminated; log and pass the exception on.
        mesg = "Consult xfer was unsuccessful because the contact has terminated.";
        // A terminated contact is logged and passed up unchanged; it never maps to the fail
        // branch.
        generateDebugLog(tLog,mesg, taskID, e);        throw e;
      } 
      catch (ChannelUnsupportedException e) 
      {
        mesg = "Failed to consult transfer due to exception: ";
        generateDebugLog(tLog,mesg, taskID, e);        throw e;
      } 
      catch (IllegalContactStateException e) 
      {
        mesg = "Failed to consult transfer";
        generateDebugLog(tLog,mesg, taskID, e);
        throw e;
      } 
      catch (ChannelExecutionException e) 
      {
        // The reason code from the exception is turned into readable text through Contact.Reason
        // for the log line.
        mesg = "Failed to consult transfer for this reason: "
               + Contact.Reason.toString(e.getReason());
        generateDebugLog(tLog,mesg, taskID, e);
         // Reason code 8 is treated as fatal and rethrown. Any other reason re-reads the contact
         // from the channel, which can return a different one than before. It then blocks until
         // that contact's session cancellation has run, and takes the fail branch.
         if( e.getReason() == 8 )
        {
          // Fatal reason: pass the exception on
          mesg = "Fatal error in consult transfer - aborting call";
          generateDebugLog(tLog,mesg, taskID);        
          throw e;
        } 
        else 
        {
          // Fetch the current ICD contact and wait until its
          // session cancellation has been processed
          icdContact = (CallContact)icdChannel.getICDContact();

          generateDebugLog(tLog,new StringBuffer().append("new ICD Contact is : ").append(icdContact.getICDContactIDStr()).toString(), taskID);
          icdContact.waitUntilProcessSessionCancelledHasExecuted();

          // Return failed branch, since cannot transfer
          return FAIL_BRANCH;  
        }
      } 
      catch (ApplicationException e) 
      {
        // Any remaining ApplicationException is logged and rethrown; the outer finally still
        // removes the handler.
        mesg = "Failed to consult transfer due to exception: ";
        generateDebugLog(tLog,mesg, taskID, e);
        throw e;
      }
      finally 
      {
        //remove the interruption handler
        icdChannel.disableResourceUnAvailable(appTask, rsrcInterruption);
      }    
    } 
    else
    {
      // Reached when the task is not a WFWorkflowAppTask, after the contact has already been
      // resolved.
      String eMsg = new StringBuffer().append("Task is not an instance of WFWorkflowAppTask: ")
                                      .append(task.getClass().getName()).toString();
      generateDebugLog(tLog,eMsg,taskID);
      throw new WFExecutionException(eMsg);
    }
  }
  

  /**
   * Returns null for every task and property.
   */
  public Object getStepProperty(WFWorkflowAppTask task, int property)
  {
    return null;
  }

  /**
    * Verifies the step
    * 
    * @param report the compilation report
    */
  public void compile(CompilationReport report) 
  {
    // Checks names against the container's context definition at design time. The sentinel contact
    // name skips the contact-variable check.
    WFContextDefinition context = getContainer().getContextDefinition();
    
    if(!contactVarName.equals("--Triggering Contact--") &&
       !context.contains(contactVarName))
    {
      report.addCompileError(new StringBuffer().append("Variable '")
                                               .append(contactVarName)
                                               .append("' is not defined").toString(), CompilationReport.ERROR_LEVEL1);
    }
    
    // An empty resource variable is reported, and checking stops; otherwise the name must exist in
    // the context.
    if (rsrcVar.length() <= 0) 
    {
      report.addCompileError("No ResourceID Variable", CompilationReport.ERROR_LEVEL1);
      return;
    }
    
    if (rsrcVar.length() > 0 && !context.contains(rsrcVar)) 
    {
      report.addCompileError("Invalid ResourceID Variable", CompilationReport.ERROR_LEVEL1);
      return;
    }
  }


  /**
   * Pre processes the step
   * @exception WFPreprocessException if process fails
   */
  public void preprocess() throws WFPreprocessException 
  {
    WFContextDefinition myContext = this.container.getContextDefinition();

    // The log is obtained here rather than at construction because tLog is transient and would be
    // null after deserialization.
    tLog = Log.getLog("STEP_ICD");

    if(objectVersion >= 2)
    {
      // Resolve the index of the contact variable unless the triggering contact is used
      if(!(contactVarName.equals("--Triggering Contact--")))
      {
        // execute treats an index of -1 as unresolved and throws.
        contactVarIndex = preprocessPublic(contactVarName);
      }
      else
      {
        // Resetting matters when preprocess runs again after the name was set back to the
        // sentinel; otherwise a stale index would remain.
        contactVarIndex = -1;
      }
    }
  
    // Get the index of the specified String resource id variable.
    if (!rsrcVar.equals("")) 
    {
      // An empty rsrcVar leaves the index at -1, which makes execute throw before looking up any
      // agent.
      rsrcVarIndex = preprocessPublic(rsrcVar);
    } 
    else 
    {
      rsrcVarIndex = -1;
    }
    try 
    {
      // A new expression is built on every preprocess and validated against the context with
      // Integer as its result type; execute casts its result to Integer. Any failure becomes a
      // WFPreprocessException that carries only the original exception's toString.
      ringTimeExpr = new Expression();
      ringTimeExpr.validate (myContext, ringTimeFormula, 
                            (integerClass != null) ? integerClass :
                            (integerClass = loadClass("java.lang.Integer")), true);
      ringTimeExpr.preprocess (myContext);
    }
    catch (WFExpressionException ex) 
    {
      throw new WFPreprocessException(ex.toString());
    }
    catch (Exception ex) 
    {
      throw new WFPreprocessException(ex.toString());
    }
  }
  
  /**
    * Sets the name of the variable
    * that stores the variable that holds
    * a com.cisco.contact.Contact object.
    *
    * @param   varName serialized in as the name of the  WFContextDefinition variable
    * with which the contact object is associated. 
    */
  public void setContactVarName(String varName)
  {
    // Only the name is stored; contactVarIndex keeps its old value until preprocess runs again.
    contactVarName = varName;
  }
  
  /**
    * Returns the name of the variable
    * that stores the variable that holds
    * a com.cisco.contact.Contact object.
    *
    * @return  the name of the WFContextDefinition variable
    * with which the contact object is associated. 
    */
  public String getContactVarName()
  {
    return contactVarName;
  }

  
  /**
   * Copies only rsrcVar and ringCrit into the customizer; the contact variable name and the
   * ring-time formula are not passed.
   */
  protected void setConfigValues(ConnectStepCustomizer cust)
  {
    cust.rsrcVar = rsrcVar;
    cust.ringCrit = ringCrit;
  }

  /**
   * Builds the message only when DEBUG is enabled. For example, task 42 gives "Task:42
   * ConnectStep: Rsrc is not available".
   */
  private final void generateDebugLog(Log tLog, String debugMsg, long taskID)
  {
    if(tLog.isEnabled(LogLevels.DEBUG))
    {
      tLog.debug(new StringBuffer().append("Task:").append(taskID).append(" ConnectStep: ").append(debugMsg).toString());
    }
  }

  /**
   * Same format, followed by ".  Exception caught: " and the exception's toString.
   */
  private final void generateDebugLog(Log tLog, String debugMsg, long taskID, Exception ex)
  {
    if(tLog.isEnabled(LogLevels.DEBUG))
    {
      tLog.debug(new StringBuffer().append("Task:").append(taskID).append(" ConnectStep: ").append(debugMsg).append(".  Exception caught: ").append(ex).toString());
    }
  }
  
  /**
   * The version read here stays in objectVersion, which execute and preprocess check before using
   * contactVarName.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    //Read off long for objectVersion
    objectVersion = in.readLong();
    
    // A stored version equal to CURRENT_VERSION reads all four fields; any other version goes to
    // the version-specific reader.
    if(objectVersion == getVersionID())
    {
      readObjectCurrentVersion(in);
    }
    else
    {
      readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  /**
   * Always writes the current layout: the version, then contactVarName, rsrcVar, ringCrit and
   * ringTimeFormula. readObjectCurrentVersion reads them back in the same order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {    
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  private long getVersionID()
  {
    return CURRENT_VERSION;
  }
  
  /**
   * Field order must match writeObjectCurrentVersion exactly, because the stream carries no field
   * names.
   */
  private void readObjectCurrentVersion(final ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    contactVarName = (String)stream.readObject();
    rsrcVar = (String)stream.readObject();
    ringCrit = stream.readBoolean();
    ringTimeFormula = (String)stream.readObject();
  }
  
  /**
   * The version-1 layout holds only rsrcVar and ringCrit. The contact name becomes the sentinel
   * and the formula becomes "10".
   */
  private void readObjectVersionOne(final ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    contactVarName = "--Triggering Contact--";
    rsrcVar = (String)stream.readObject();
    ringCrit = stream.readBoolean();
    ringTimeFormula = String.valueOf(DEFAULT_RING_TIME);
  }
  
  private void writeObjectCurrentVersion(final ObjectOutputStream stream) throws IOException
  {
    stream.writeObject(contactVarName);
    stream.writeObject(rsrcVar);
    stream.writeBoolean(ringCrit);
    stream.writeObject(ringTimeFormula);
  }
  
  private void readObjectIncompatibleVersion(long versionID, final ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    // The version is narrowed to int before the switch; only version 1 has a reader.
    switch((int)versionID)
    {
      case 1:
              readObjectVersionOne(stream);
              break;
    }
  }

  /** Returns the step description
    * @return the description including the contact variable name
    */
  public String getDescription() 
  {
    // With the default contact this returns "Connect (contact: --Triggering Contact--)".
    return new StringBuffer().append("Connect (contact: ").append(contactVarName).append(")").toString();
  }
    
  /**
   *  return the ringTimeExpr
   */
  public Expression getRingTimeExpr() 
  {
    return ringTimeExpr;
  }
  
  /**
   * set the ringTimeExpr
   */
  public void setRingTimeExpr(Expression _expr) 
  {
    // The expression is transient, so its formula is copied into ringTimeFormula, which is the
    // part that is serialized.
    ringTimeExpr = _expr;
    setRingTimeFormula (_expr.getFormula());
  }
  
  /**
   * return the ringTimeFormula
   */
  public String getRingTimeFormula() 
  {
    return ringTimeFormula;
  }
  
  /**
   * set the ringTimeFormula
   */
  public void setRingTimeFormula(String _formula) 
  {
    // Does not rebuild ringTimeExpr; the new formula takes effect at the next preprocess.
    ringTimeFormula = _formula;
  }
  
  /**
   * Called for interruptions routed through the handler set in execute. A resource-unavailable
   * interruption is cleared and mapped to the fail branch; any other interruption is rethrown.
   */
  public int interrupt(WFWorkflowAppTask task, 
                       ApplicationInterruption interruption) throws WFExecutionException
  {
    long taskID = ((WFTask)task).getID();
    generateDebugLog(tLog, new StringBuffer().append("Interrupting ConnectStep with: ").append(interruption).toString(), taskID);

    if(interruption instanceof ResourceUnAvailableInterruption) 
    {
      interruption.clear();
      return FAIL_BRANCH;
    } 
    else 
    {
      throw interruption;
    }
  }
  
  /**
   * Filled lazily on first use through loadClass, then reused by later executions and by
   * preprocess.
   */
  private static Class icdChannelClass;
  private static Class callControlChannelClass;
  private static Class integerClass; 

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * the inline call sites need no try block.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }     
}
