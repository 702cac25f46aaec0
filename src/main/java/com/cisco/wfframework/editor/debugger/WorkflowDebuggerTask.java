package com.cisco.wfframework.editor.debugger;

import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadedExecutor;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Vector;

/**
 * A WorkflowDebuggerTask is a debug object that oversees the debug task execution of a single workflow.
 * <BR>
 */

public class WorkflowDebuggerTask {
  public static final int ACTIVE_DEBUG_TYPE = 0;
  public static final int REACTIVE_DEBUG_TYPE = 1;
  public static final int DEBUG_START = 0;
  public static final int DEBUG_CONTINUE = 1;


  /**
   * All step, run, pause, stop and context requests go through this single queue, so they execute
   * one at a time and in the order they were made.
   */
  protected QueuedExecutor qExec = new QueuedExecutor();
  /**
   * Interrupts use a separate thread so they can reach the remote task while the queue is still
   * busy in a step or run loop.
   */
  protected ThreadedExecutor tExec = new ThreadedExecutor();
  protected Runnable qExecStep = null;
  protected Runnable qExecRun = null;
  protected Runnable qExecSetContext = null;
  protected Runnable qExecStop = null;
  protected Runnable tExecInterrupt = null;
  protected Runnable qExecPause = null;
  /**
   * Set by the caller's thread and read by the queued run loop, which is why it is volatile.
   */
  protected volatile boolean stopRequested = false;
  protected volatile boolean pauseRequested = false;

  protected boolean running = false;
  /**
   * Ensures listeners get exactly one end event, whether it comes from completion or an abort.
   */
  protected boolean endNotified = false;
  protected Vector listeners = new Vector();

  protected WFWorkflow dbgWF = null;
  
  /**
   * Null means the task has ended; every public entry point checks it before queuing work.
   */
  protected volatile RemoteWorkflowTask remoteDbgTask = null;
  protected long debugID = -1;
  protected int debug_status = DEBUG_CONTINUE;
  protected int debug_type =0;

  protected WFSerializableDebugContext currCtx = null;
  /**
   * Snapshot of the values taken when the context was loaded; stepExec compares the context
   * against it before pushing it back to the remote task.
   */
  protected Object[] origVals = null;
  protected WFStep currStep = null;
  protected WFStep prevStep = null;
  protected Vector traversalHistory = new Vector();
  protected volatile BreakpointQuery breakpoints = null;
  /**
   * Guards the breakpoint query so that setBreakpoints cannot swap it out while isContinueRunning
   * is reading it.
   */
  protected final Object bpSync = new Object();


  protected long timeout = 0L;

  /**
   * Stops the execution debugging task.<br>
   * The listener added via the addWorkflowDebuggerTaskListener call should be notified by a workflowDebuggerTaskStopped method.
   * @throws WorkflowDebuggerException
   */
  public void stop() throws WorkflowDebuggerException {
    // Setting stopRequested before queuing makes a second stop return at once, and it also ends a
    // run loop at its next check.
    if ( (remoteDbgTask == null) || (stopRequested) )
      return;
    else {
      try {
        stopRequested = true;
        qExec.execute(qExecStop);
      }
      catch (InterruptedException excpt) {
        throw new WorkflowDebuggerException("Could not accept request", excpt);
      }
    }
  }
  
  /**
   * Returns the workflow which this task debugs.
   * @return WFWorkflow
   */
  public WFWorkflow getWorkflow() {
    return dbgWF;
  }

  /**
 * Returns the ID assigned to this debug task.
 * @return long
 */
public long getID() {
    return debugID;
}
  
  /**
   * Executes one step of the workflow.<br>
   * After each step, the listener added via the addWorkflowDebuggerTaskListener call should be notified by a workflowDebuggerTaskStepped method.
   * If the step is the last step of the workflow, then the listener should be notified by the workflowDebuggerTaskStopped method instead.
   * @throws WorkflowDebuggerException
   */
  public void step() throws WorkflowDebuggerException {
    if (remoteDbgTask == null) {
      throw new WorkflowDebuggerException("Debug task no longer active", null);
    }
    else {
      try {
        qExec.execute(qExecStep);
      }
      catch (InterruptedException excpt) {
        throw new WorkflowDebuggerException("Could not accept request", excpt);
      }
    }
  }

  /**
* Ends the debugging task once the workflow has completed.<br>
* The listener added via the addWorkflowDebuggerTaskListener call should be notified by a workflowDebuggerTaskStopped method.
*/
protected void stopExec() {
    // Clearing this state means getCurrentStep and getPreviousStep return null once the workflow
    // has ended.
    origVals = null;
    currCtx = null;
    currStep = null;
    prevStep = null;
    if (!endNotified) {
      WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "Task Completed");
      fireWorkflowDebuggerTaskStopped(evt);
      endNotified = true;
      // Nulling remoteDbgTask after the stopped event lets listeners handling that event still
      // reach the remote task through fireWorkflowDebuggerTaskStopped.
      remoteDbgTask=null;
      try {
	      // The terminator is queued behind any pending requests, so the queue thread exits once
	      // they have been processed.
	      qExec.execute(new QueuedExecutorTerminator(qExec));
      } catch (Exception e) {
      	//do nothing
      }
    }
}
 
  /**
 * Stops the execution debugging task immediately.<br>
 * The listener added via the addWorkflowDebuggerTaskListener call should be notified by a workflowDebuggerTaskStopped method.
 * @param excpt an Execption thrown during debugging.  Can be null if aborted by user.
 * @param msg an String reason event.  Can be user provided or system specified.
 */
protected void abortExec(Exception excpt, String msg) {
	origVals = null;
	currCtx = null;
	currStep = null;
	prevStep = null;
	if (!endNotified) {
	  WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, excpt, msg);
	  fireWorkflowDebuggerTaskAborted(evt);
	  endNotified = true;
	}
    
    // Unlike stopExec, this runs even when the end was already notified, so a repeated abort still
    // releases the remote task and the queue.
    remoteDbgTask = null;
    try {
	    qExec.execute(new QueuedExecutorTerminator(qExec));
    } catch (Exception e) {
    	//do nothing
    }
}
  
  /**
 * Sends a workflowDebuggerTaskStarted event to listeners.<br>
 * @param evt a WorkflowDebugTaskEvent event.
 */
protected void fireWorkflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt) {
    synchronized (listeners) {
      int listenersLen = listeners.size();
      WorkflowDebuggerTaskListener listener = null;
      for (int i=0; i<listenersLen; i++) {
        listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
        listener.workflowDebuggerTaskStarted(evt);
      }
    }
    // Failures to notify the remote side are ignored so they cannot hide the started event from
    // listeners.
    try {
      remoteDbgTask.taskStarted();
    }
    catch (Exception ex) {
      //do nothing
    }
  }
  
/**
 * Saves the context for this task and fires a workflowDebuggerTaskContextChanged event.<br>
 * @param ctx a WFSerializableDebugContext 
 */
protected void setContextExec(WFSerializableDebugContext ctx) {
    currCtx = ctx;
    // Keeps the baseline taken when the context was loaded, so the values set here are told apart
    // from the values as they were loaded.
    if (origVals == null)
      origVals = currCtx.getValues();
    WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "context updated");
    fireWorkflowDebuggerTaskContextChanged(evt);
}

  /**
 * Sends a workflowDebuggerTaskStepped event to listeners.<br>
 * @param evt a WorkflowDebugTaskEvent event.
 */
protected void fireWorkflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt) {
    synchronized (listeners) {
      int listenersLen = listeners.size();
      WorkflowDebuggerTaskListener listener = null;
      for (int i=0; i<listenersLen; i++) {
        listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
        listener.workflowDebuggerTaskStepped(evt);
      }
    }
    try {
      remoteDbgTask.taskStepped();
    }
    catch (Exception ex) {
      //do nothing
    }
  }
  
 /**
 * Marks the task as continuing and fires a workflowDebuggerTaskStarted event.<br>
 * @throws RemoteException
 * @throws WFPreprocessException
 */
public void startWorkflowDebugging() throws RemoteException, WFPreprocessException {
   // This call fires a second started event to the listeners and to the remote task.
   debug_status = DEBUG_CONTINUE;
   WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "task created");
   fireWorkflowDebuggerTaskStarted(evt);
 }
 
/**
* Loads a new context from the remote debug task.<br>
* Falls back to loading the values one by one, then as strings, if the whole context cannot be transferred.
*/
private void loadRemoteContext() throws RemoteException {
    WFSerializableDebugContext newCtx = null;
    // Cleared first so that if every fallback fails, the context stays null and stepExec skips
    // pushing a context.
    currCtx = null;
    origVals = null;
    try {
      currCtx = remoteDbgTask.getContext();
      origVals = currCtx.getValues();
      return;
    }
    catch (NoClassDefFoundError e) {
      e.printStackTrace();
    }
    catch (UnmarshalException e) {
      e.printStackTrace();
    }
    catch (RemoteException e) {
      throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    try {
      newCtx = new WFSerializableDebugContext(remoteDbgTask.getContextDefinition());
      int i = 0;
      Object[] vals;
      for (i=0; i<newCtx.getSize(); i++) {
        try {
          vals = remoteDbgTask.getContextValue(i);
          // A null result means the slot has no value, so it is set to null rather than being
          // indexed.
          if (vals == null) {
            newCtx.setValue(i, null, null);
          }
          else {
            // The remote call returns a pair: the value, then a Boolean flag.
            newCtx.setValue(i, vals[0], (Boolean)vals[1]);
          }
          continue;
        }
        catch (NoClassDefFoundError e) {
          e.printStackTrace();
        }
        catch (UnmarshalException e) {
          e.printStackTrace();
        }
        catch (RemoteException e) {
          throw e;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        try {
          // Second fallback: the value is fetched as a string, for a value whose class cannot be
          // loaded here.
          vals = remoteDbgTask.getContextValueAsString(i);
          if (vals == null) {
            newCtx.setValue(i, null, null);
          }
          else {
            newCtx.setValue(i, vals[0], (Boolean)vals[1]);
          }
          continue;
        }
        catch (NoClassDefFoundError e) {
          e.printStackTrace();
        }
        catch (UnmarshalException e) {
          e.printStackTrace();
        }
        catch (RemoteException e) {
          throw e;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // Last resort for the slot, so a single unreadable value does not stop the rest of the
        // context from loading.
        newCtx.setValue(i, "<UNKNOWN VALUE>", Boolean.FALSE);
      }
      currCtx = newCtx;
      origVals = currCtx.getValues();
      return;
    }
    catch (NoClassDefFoundError e) {
      e.printStackTrace();
    }
    catch (UnmarshalException e) {
      e.printStackTrace();
    }
    catch (RemoteException e) {
      throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
/**
 * Determines the debug execution type.<br>
 * Should return either ACTIVE_DEBUG_TYPE or REACTIVE_DEBUG_TYPE.
 * @return int
 */
public int getWFDebugType() {
    return debug_type;
}

/**
 * Sets the debug execution type.<br>
 * Should be either ACTIVE_DEBUG_TYPE or REACTIVE_DEBUG_TYPE.
 * @param dbgtype an integer representing the debug type to set
 */
public void setWFDebugType(int dbgtype) {
	debug_type = dbgtype;
}

/**
 * The step the workflow is currently at.<br>
 * A null reference should be returned if the workflow has not yet started executing or has already ended.
 * @return WFStep
 */
public WFStep getCurrentStep() {
    return currStep;
}
 
/**
 * The step the workflow was at before the current step.<br>
 * A null reference should be returned if the workflow is at either its start or end step.
 * @return WFStep
 */
public WFStep getPreviousStep() {
    return prevStep;
}
  
  /**
* Sends a workflowDebuggerTaskStopped event to listeners.<br>
* @param evt a WorkflowDebugTaskEvent event.
*/
protected void fireWorkflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt) {
    synchronized (listeners) {
      int listenersLen = listeners.size();
      WorkflowDebuggerTaskListener listener = null;
      for (int i=0; i<listenersLen; i++) {
        listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
        listener.workflowDebuggerTaskStopped(evt);
      }
    }
    try {
      remoteDbgTask.taskEnded();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
/**
* Stops the execution of the workflow.<br>
* The listener added via the addWorkflowDebuggerTaskListener call should be notified by a workflowDebuggerTaskBreaked method.
* @throws WorkflowDebuggerException
*/
public void pause() throws WorkflowDebuggerException {
	if ( (remoteDbgTask == null) || (!running) )
	  return;
	else {
	  try {
	  	pauseRequested = true;
		qExec.execute(qExecPause);
	  }
	  catch (InterruptedException excpt) {
		throw new WorkflowDebuggerException("Could not accept request", excpt);
	  }
	}
}

  /**
   * Adds the specified workflow debug listener to receive events from this workflow debug task.<br>
   * @param wfdtl WorkflowDebuggerTaskListener - the listener
   */
  public void addWorkflowDebuggerTaskListener(WorkflowDebuggerTaskListener wfdtl) {
    synchronized (listeners) {
      listeners.addElement(wfdtl);
    }
  }
  
  /**
* Executes steps of the workflow until it ends, a breakpoint is hit, or a stop or pause is requested.<br>
*/
public void runExec() {
	// A stop or pause queued ahead of this run cancels it before it starts stepping.
	if (stopRequested || pauseRequested)
		return;
	running = true;	
    if (getWFDebugType() == ACTIVE_DEBUG_TYPE) {
	  try {
	    // In active mode the loop waits 700 ms before the first step; interruption and other
	    // exceptions during the wait are ignored.
	    Thread.sleep(700);
	  }
	  catch (Exception e){}
	}
	// Always takes at least one step, even when the current step has a breakpoint, so run moves
	// past a breakpoint it stopped on.
	do {
      stepExec();
	} while (isContinueRunning());
	running = false;
}
          
  /**
   * Determines if the task loop should stop due to breakpoints hit.<br>
   * Should return false if a task end fires so loop doesn't fire an infinite number of events.
   * @return boolean
   */
  protected boolean isContinueRunning() {
    boolean retVal = true;
    // Stops the loop once the task has ended, which keeps it from firing end events over and over.
    if ( ( (remoteDbgTask == null) || (stopRequested) ) || (pauseRequested) )
      retVal = false;
    else {
      synchronized (bpSync) {
        if ( (breakpoints != null) && (currStep != null) ) {
          Breakpoint breakPt = breakpoints.getBreakpoint(currStep.getID());
          // Only an enabled breakpoint on the step just reached stops the loop and fires a breaked
          // event.
          if ( (breakPt != null) && (breakPt.getEnabled()) ) {
            retVal = false;
            WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "breakpoint hit");
            fireWorkflowDebuggerTaskBreaked(evt);
          }
        }
      }
    }
    return retVal;
  }
  
  /**
   * Interrupts the processing of the step currently executed by the task.<br>
   * @throws WorkflowDebuggerException
   */
  public void interrupt() throws WorkflowDebuggerException {
    if (remoteDbgTask == null)
      return;
    else {
      try {
      	System.out.println("in interrupt()"); //$NON-NLS-1$
        // Bypasses qExec, which may be blocked inside runExec, so the remote stop can reach the
        // task while a step is running.
        tExec.execute(tExecInterrupt);
        System.out.println("out of   interrupt()"); //$NON-NLS-1$
      }
      catch (InterruptedException excpt) {
        throw new WorkflowDebuggerException("Could not accept request", excpt);
      }
    }
  }

  public void kill() throws WorkflowDebuggerException {
   if ( (remoteDbgTask == null) || (stopRequested) )
      return;
    else {
      try {
        stopRequested = true;
        // Aborts on the caller's thread without queuing, so it takes effect even while the queue
        // is busy.
        abortExec(null, "user interrupt");
	    remoteDbgTask = null;	
      }
      catch (Exception excpt) {
        throw new WorkflowDebuggerException("Could not accept request", excpt);
      }
    }	
  }
  
/**
* Sends a workflowDebuggerTaskContextChanged event to listeners.<br>
* @param evt a WorkflowDebugTaskEvent event.
*/
protected void fireWorkflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt) {
    synchronized (listeners) {
      int listenersLen = listeners.size();
      WorkflowDebuggerTaskListener listener = null;
      for (int i=0; i<listenersLen; i++) {
        listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
        listener.workflowDebuggerTaskContextChanged(evt);
      }
    }
 }

  /**
   * Constructs a new WorkflowDebuggerTask.
   * @param wf the workflow to debug
   * @param remoteDbgTask the remote task executing the workflow
   * @param wfdtl a listener to add, or null
   * @throws RemoteException
   * @throws WFPreprocessException
   */
  protected WorkflowDebuggerTask(WFWorkflow wf, RemoteWorkflowTask remoteDbgTask, WorkflowDebuggerTaskListener wfdtl) throws RemoteException, WFPreprocessException {
    this.dbgWF = wf;
    this.remoteDbgTask = remoteDbgTask;
    loadRemoteContext();
    // The local start step stands in as the current step until the first stepExec replaces it.
    currStep = dbgWF.getStartStep();
    
    qExecStop =
        new Runnable() {
          public void run() {
            abortExec(null, "user stop"); //$NON-NLS-1$
          }
        };

	tExecInterrupt =
        new Runnable() {
          public void run() {
	        System.out.println("in tExce Interrupt()"); //$NON-NLS-1$
			interruptExec(null,  "user interrupt");  //$NON-NLS-1$
	        System.out.println("out of tExecInterrupt()"); //$NON-NLS-1$
          }
        };

	qExecRun =
	  new Runnable() {
        public void run() {
          runExec();
        }
	  };
	  
	qExecPause =
	  new Runnable() {
        public void run() {
          pauseExec();
        }
	  };
	  
    qExecStep = 
        new Runnable() {
          public void run() {
            stepExec();
          }
        };
    if (wfdtl != null) {
      addWorkflowDebuggerTaskListener(wfdtl);
    }
    WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "task created");
    // Only this constructor announces the task; the reactive constructor leaves that to
    // startWorkflowDebugging.
    fireWorkflowDebuggerTaskStarted(evt);
  }
  
  /**
   * The dbgType argument is ignored, and the type is always set to reactive.
   */
  protected WorkflowDebuggerTask(RemoteWorkflowTask remoteDbgTask,int dbgType) throws RemoteException, WFPreprocessException {
   this.remoteDbgTask = remoteDbgTask;
	dbgWF = this.remoteDbgTask.getWorkflow();
	   
	debug_type = REACTIVE_DEBUG_TYPE;
	debug_status = DEBUG_START;
	
    loadRemoteContext();
    currStep = dbgWF.getStartStep();
    
    qExecStop =
        new Runnable() {
          public void run() {
            abortExec(null, "user stop"); //$NON-NLS-1$
          }
        };
	  
	qExecRun =
	  new Runnable() {
        public void run() {
          runExec();
        }
	  };
	  
	qExecPause =
	  new Runnable() {
	     public void run() {
	        pauseExec();
	     }
	  };
	  
    qExecStep = 
        new Runnable() {
          public void run() {
            stepExec();
          }
        };
	  	  
	tExecInterrupt =
        new Runnable() {
          public void run() {
	        System.out.println("in tExce Interrupt()"); //$NON-NLS-1$
			interruptExec(null,  "user interrupt");  //$NON-NLS-1$
	        System.out.println("out of tExecInterrupt()"); //$NON-NLS-1$
          }
        };
	} 
  
  /**
   * Returns the index of the last connection followed by the debug task, or -1 if none.<br>
   * @return int
   */
  public int getLastConnectionFollowed() {
    int retVal = -1;
    Object lastIndex = null;
    synchronized (traversalHistory) {
      if (!traversalHistory.isEmpty())
        lastIndex = traversalHistory.lastElement();
    }
    if (lastIndex != null)
      retVal = ((Integer)lastIndex).intValue();
    return retVal;
  }
  
/**
 * Determines the debug execution mode.<br>
 * @return int
 */
public int getDebugStatus() {
	return debug_status;
}

/**
 * Sets the debug execution mode.<br>
 * @param dbgst an integer representing the debug mode to set
 */
public void setDebugStatus(int dbgst) {
	debug_status = dbgst;
}
  
  /**
   * Sets the query the task uses to find breakpoints.<br>
   * @param src BreakPointQuery
   */
  public void setBreakpoints(BreakpointQuery src) {
      synchronized (bpSync) {
        breakpoints = src;
      }
  }
  
  /**
   * Executes a single step of the workflow.
   */
  protected void stepExec() {
    Exception stepExcpt = null;
    
    try {
      if (currCtx != null)  {
		  // Local edits are sent to the remote task before the step so that the step runs with
		  // them.
		  currCtx.updateValuesBasedOn(origVals);
		  remoteDbgTask.updateContext(currCtx);
      }    
      
      // The remote task returns the step it reached; null means the workflow finished.
      prevStep = currStep;
      currStep = remoteDbgTask.stepAndReturnConnection();
	   // Reloaded before checking for the end, so the final values can be read until stopExec
	   // clears them.
	   loadRemoteContext();
      
      if (currStep == null) {
        stopExec();
        return;
      }
      // The connection followed is the previous step's output that leads to the step reached.
      for (int i = 0; i < prevStep.getConnections().size(); i++) {
        WFStep to = prevStep.getConnectionAt(i).getTo();
        if ((to != null) && (to.getID() == currStep.getID())) {
          traversalHistory.addElement(new Integer(i));
          break;
        }
      }
 
      WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "stepped");
      fireWorkflowDebuggerTaskStepped(evt);
    }
    catch (Error e) {
      e.printStackTrace();
      throw e;
    }
      
    catch (Exception e) {
      Exception aborte = e;  
      
      e.printStackTrace();
      
      // Contact palette steps cannot run outside reactive debugging, so give a clearer message
      if((aborte instanceof WFExecutionException) && (e.getMessage() != null) && (e.getMessage().indexOf("Trigger is not a ContactApplicationTrigger")!= -1) ) 
        aborte = new WFExecutionException("Error: In non-reactive debugging mode, can not debug steps which belong to or depend on the Contact palette.\n\n" +  e.getLocalizedMessage());
    
      abortExec(aborte, "terminated due to error");
    }
 }
  
  /**
   * Interrupts the processing of the current step by asking the remote debug task to stop.<br>
   * @param excpt unused
   * @param msg unused
   */
  protected void interruptExec(Exception excpt, String msg) {
    try {
    	System.out.println("call remote stop()"); //$NON-NLS-1$
      remoteDbgTask.stop();
      System.out.println("done call remote stop()"); //$NON-NLS-1$
    }
    catch (RemoteException ex) {
      ex.printStackTrace();
    }
    	
 }
  
  /**
	   * Fires a workflowDebuggerTaskBreaked event if a pause was requested, then clears the request.<br>
	   */
  public void pauseExec() {
	  // A pause queued after runExec has already returned finds the flag still set and still fires
	  // the breaked event.
	  if (pauseRequested) {
	  	WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, null, "break requested"); //$NON-NLS-1$
	  	fireWorkflowDebuggerTaskBreaked(evt);
	  	// The flag is cleared only after the event, so runExec cannot start again until the pause
	  	// has been reported.
	  	pauseRequested = false; 
	  }
  }
  
  /**
* Sends a workflowDebuggerTaskBreaked event to listeners.<br>
* @param evt a WorkflowDebugTaskEvent event.
*/
protected void fireWorkflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt) {
    synchronized (listeners) {
      int listenersLen = listeners.size();
      WorkflowDebuggerTaskListener listener = null;
      for (int i=0; i<listenersLen; i++) {
        listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
        listener.workflowDebuggerTaskBreaked(evt);
      }
    }
  }
  
/**
 * Returns the current state of the debug context in use.<br>
 * @return WFSerializableDebugContext
 */
public WFSerializableDebugContext getCurrentContext() {
    return currCtx;
}
 
/**
* Sets the new context value to use during the next interation.<br>
* @param ctx DebugContext
* @throws WorkflowDebuggerException
*/
public void setCurrentContext(WFSerializableDebugContext ctx) throws WorkflowDebuggerException {
    if (remoteDbgTask == null) {
      throw new WorkflowDebuggerException("Debug task no longer active", null);
    }
    else {
      try {
        qExec.execute(new SetContextRunner(ctx));
      }
      catch (InterruptedException excpt) {
        throw new WorkflowDebuggerException("Could not accept request", excpt);
      }
    }
}

  /**
   * Removes the specified workflow debug listener so that it no longer receives events from this workflow debug task.<br>
   * @param wfdtl WorkflowDebuggerTaskListener - the listener
   */
  public void removeWorkflowDebuggerTaskListener(WorkflowDebuggerTaskListener wfdtl) {
    synchronized (listeners) {
      listeners.removeElement(wfdtl);
    }
  }
  
/**
 * Starts execution of the remote debug task.
 * @throws WorkflowDebuggerException
 */
public void run() throws WorkflowDebuggerException {
    // Throws if the task has ended, but returns silently if a run is already in progress.
    if ( (remoteDbgTask == null) || (running) ) {
    	if (remoteDbgTask == null)
        	throw new WorkflowDebuggerException("Debug task no longer active", null);
    	else
    		return;
    }
    else {
      try {
        qExec.execute(qExecRun);
      }
      catch (InterruptedException excpt) {
        throw new WorkflowDebuggerException("Could not accept request", excpt);
      }
    }
}

  /**
   * Gets a history of the connections followed by the debug task.<br>
   * @return Integer[]
   */
  public Integer[] getConnectionFollowedHistory() {
    Integer[] retVal = null;
    synchronized (traversalHistory) {
      int len = traversalHistory.size();
      retVal = new Integer[len];
      for (int i=0; i<len; i++) {
        retVal[i] = (Integer)traversalHistory.elementAt(i);
      }
    }
    return retVal;
  }
  
/**
* Sends a workflowDebuggerTaskStopped event to listeners for an aborted task.<br>
* @param evt a WorkflowDebugTaskEvent event.
*/
protected void fireWorkflowDebuggerTaskAborted(WorkflowDebuggerTaskEvent evt) {
    synchronized (listeners) {
      int listenersLen = listeners.size();
      WorkflowDebuggerTaskListener listener = null;
      for (int i=0; i<listenersLen; i++) {
        listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
        // Aborted tasks are reported through workflowDebuggerTaskStopped, and the event's
        // exception tells them apart from a normal end.
        listener.workflowDebuggerTaskStopped(evt);
      }
    }
    try {
      remoteDbgTask.taskAborted();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
* @return true while the task still has a remote debug task
*/
public boolean isActive() {
	boolean retVal = false;
	if (remoteDbgTask != null){
	  retVal = true;
	}
	return retVal;
}
  
  /**
   * Holds the context for the time it waits in the queue, so it is applied in order with step and
   * run requests.
   */
  protected class SetContextRunner implements Runnable {
    protected WFSerializableDebugContext ctx = null;

    protected SetContextRunner(WFSerializableDebugContext ctx) {
      this.ctx = ctx;
    }
    
    public void run() {
      setContextExec(ctx);
    }
  }
}
