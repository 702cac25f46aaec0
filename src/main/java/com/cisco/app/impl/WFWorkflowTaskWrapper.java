/*
 * Wraps a lower-level workflow task so that running it also drives an application task's
 * lifecycle. execute() calls taskStarted, which logs and calls task.init, then runs the wrapped
 * task. It routes a normal finish, or each kind of failure, to taskEnded or taskAborted, which log
 * and call task.cleanup. Parent, source and destination IDs, media instance, contexts and step
 * count are read from and written to the wrapped task, while the wrapper's own ID and start time
 * come from the superclass constructor. Task listeners are registered on the manager's event
 * queue, keyed by a lazily loaded event class.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.contact.ContactInactiveException;
import com.cisco.debug.Debuggable;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfframework.obj.WFTaskIDGenerator;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;

/**
 * Base WorkflowTask takes care of initializing the application task.<br>
 * Wraps implementation-level WF tasks (such as the default task)
 * with app-level wrappers. 
 * Implements calls and callbacks common to all task wrappers.
 *
 */
public class WFWorkflowTaskWrapper extends WFWorkflowTask implements WFAppTask, LogLevels, Mnemonics
{ 
    /**
     * Application-side task whose application, trigger and tid appear in every lifecycle message
     * and whose init and cleanup bracket each execution.
     */
    private final ApplicationManagerImpl.TaskImpl task;
    
    /**
     * Wrapped task that does the real work; execute, stop and most getters and setters forward to
     * it.
     */
    protected final com.cisco.wfapi.WFWorkflowTask wftask; 
    
    /**
     * Source of the log, the bridge and the services event queue used throughout.
     */
    private final ApplicationManagerImpl mgr;
    
    /**
     * Selects the DFLT_ variant of each lifecycle log message key.
     */
    private final boolean isDefault;

    /**
     * Any call throws IllegalStateException once the superclass has been built with a zero ID and
     * start time, so subclasses must use the four-argument constructor.
     */
    protected WFWorkflowTaskWrapper()  { super(0L,0L);  throw new IllegalStateException("invalid constructor"); }
    
    public WFWorkflowTaskWrapper(
        ApplicationManagerImpl.TaskImpl task, com.cisco.wfapi.WFWorkflowTask wftask, boolean isDefault, ApplicationManagerImpl mgr)
    {
        // Each wrapper takes a fresh ID from the generator and the current time as its start time;
        // execute later passes this ID as the tid.
        super(WFTaskIDGenerator.instance().next(),System.currentTimeMillis());
        this.task = task;
        this.wftask = wftask;
        this.mgr = mgr;
        this.isDefault = isDefault;

        // Only app-level wrapped tasks are linked with this wrapper through the manager's bridge;
        // other task types are wrapped without that link.
        if (wftask instanceof WFAbstractAppTask)
        {
            mgr.bridge.setTask((WFAbstractAppTask)wftask,this);
        }
    }
    
    public Application getApplication()  { return task.application;   }

    public ApplicationTrigger getTrigger() { return task.trigger; }
    
    public ApplicationTask getTask()  { return task; }
    
    /**
     * Stopping state lives in the wrapped task, so isStopping reflects stop requests made on
     * either object.
     */
    public boolean isStopping() { return wftask.isStopping(); }
    
    public void stop() { wftask.stop(); }
    
    /**
     * Logs an init message, calls task.init, then logs a starting message. A null parent marks a
     * top-level task; subtask messages also carry task.tid next to the new tid.
     */
    void taskStarted(Long tid) 
    {
        if (mgr.log.isEnabled(DEBUG))
        {
            if (getParent()==null)
            {
                mgr.log.debug((isDefault)?"DFLT_TASK_INIT":"TASK_INIT",new Object[]{task.application,task.trigger,tid,getClass()});
            }
            else
            {
                mgr.log.debug((isDefault)?"DFLT_SUBTASK_INIT":"SUBTASK_INIT",new Object[]{task.application,task.trigger,task.tid,tid,getClass()});
            }
        }
            
        // Runs before the wrapped task executes; DEBUG logging is checked separately before and
        // after, so the two messages surround init.
        task.init(tid,this);

        if (mgr.log.isEnabled(DEBUG)) 
        {
            if (getParent()==null)
            {
                mgr.log.debug((isDefault)?"DFLT_TASK_STARTING":"TASK_STARTING",new Object[]{task.application,task.trigger,tid,getClass()});
            }
            else
            {
                mgr.log.debug((isDefault)?"DFLT_SUBTASK_STARTING":"SUBTASK_STARTING",new Object[]{task.application,task.trigger,task.tid,tid,getClass()});
            }
        }
    }
        
    /**
     * The caller supplies the final state and event; the method only logs them and hands them to
     * task.cleanup.
     */
    void taskEnded(Long tid, ApplicationTask.State state, ApplicationTaskEvent event) 
    {
        if (mgr.log.isEnabled(DEBUG)) 
        { 
            if (getParent()==null)
            {
                mgr.log.debug((isDefault)?"DFLT_TASK_ENDED":"TASK_ENDED",new Object[]{task.application,task.trigger,tid,getClass()});
            }
            else
            {
                mgr.log.debug((isDefault)?"DFLT_SUBTASK_ENDED":"SUBTASK_ENDED",new Object[]{task.application,task.trigger,task.tid,tid,getClass()});
            }
        }
            
        if (mgr.log.isEnabled(XDEBUG))
        {
            mgr.log.debug(XDEBUG,
                "Done executing wrapped task. Task id=" + getID()+
                ",State=" + state); 
        }

        task.cleanup(tid,state,event);
    }

    /**
     * With log true, the abort message goes through mgr.log.log whatever the DEBUG setting; with
     * log false, it is written only when DEBUG is enabled. Cleanup then runs exactly as in
     * taskEnded.
     */
    void taskAborted(Long tid, ApplicationTask.State state, ApplicationTaskEvent event, Throwable e, boolean log) 
    {
        if (!log) 
        {
            if (mgr.log.isEnabled(DEBUG)) 
            {
                if (getParent()==null)
                {
                    mgr.log.debug((isDefault)?"DFLT_TASK_ABORTED":"TASK_ABORTED",
                        new Object[]{task.application,task.trigger,tid,getClass(),e});
                }
                else
                {
                    mgr.log.debug((isDefault)?"DFLT_SUBTASK_ABORTED":"SUBTASK_ABORTED",
                        new Object[]{task.application,task.trigger,task.tid,tid,getClass(),e});                            
                }
            }
        } 
        else 
        {
            if (getParent()==null)
            {
                mgr.log.log((isDefault)?"DFLT_TASK_ABORTED":"TASK_ABORTED",
                    new Object[]{task.application,task.trigger,tid,getClass(),e});
            }
            else
            {
                mgr.log.log((isDefault)?"DFLT_SUBTASK_ABORTED":"SUBTASK_ABORTED",
                    new Object[]{task.application,task.trigger,task.tid,tid,getClass(),e});                
            }
        }

        if (mgr.log.isEnabled(XDEBUG)) 
        {
            mgr.log.debug(XDEBUG,"Done executing wrapped task. Task id=" + getID() + ",State=" + state);
        }

        task.cleanup(tid,state,event);            
    }

    /**
     * Each outcome ends in exactly one of taskEnded or taskAborted, except StackOverflowError,
     * OutOfMemoryError and ThreadDeath, which are rethrown at once with no logging and no cleanup.
     * Every abort path rethrows, so callers still see the failure.
     */
    public void execute() throws WFRuntimeException 
    {             
        // Boxed once so that the same tid object reaches the log messages, init and cleanup.
        Long tid = new Long(getID());
        
        try 
        {
            taskStarted(tid);
            
            // execute task:
            try 
            {
                wftask.execute();
            } 
            catch (ExceptionInterruption interruption) 
            {
                // The interruption is cleared, and the exception it carries is thrown inside the
                // outer try. That exception therefore reaches the matching outer catch by its own
                // type; a carried WFRuntimeException, for example, lands in the WFRuntimeException
                // branch.
                interruption.clear();
                
                if (mgr.log.isEnabled(XDEBUG))
                {    
                    mgr.log.debug(XDEBUG,"unwrapping exception interruption from execute()");
                }

                throw interruption.getException();
            }
            
            // done task:
            ApplicationTask.State state = ApplicationTask.ENDED;
            // A normal return from the wrapped task ends the application task with state ENDED.
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,ApplicationTaskEvent.TASK_ENDED);

            taskEnded(tid,state,event);
        }
        catch(WFWorkflowCompletedExecutionException e) 
        {
            // A completed-execution exception is treated like a normal end and is not rethrown, so
            // execute returns normally.
            ApplicationTask.State state = ApplicationTask.ENDED;
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,ApplicationTaskEvent.TASK_ENDED);
    
            taskEnded(tid,state,event);
        }
        catch (ContactInactiveException e) 
        {
            // REMOVE INACTIVE CONTACT
    
            task.removeContact(e.getContact(),e);

            // TASK ABORTED
            // (logged only while the task still has active contacts)
            
            ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
            // The contact is removed before this call, so hasActiveContacts reflects only the
            // remaining contacts. If none remain, the abort is logged only at DEBUG.
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
    
            taskAborted(tid,state,event,e,task.hasActiveContacts());
            throw e;
        }
        catch(ApplicationException e) 
        {
            // APP ABORTED
            
            ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
        
            // Application exceptions are always logged, cleaned up and then rethrown unchanged.
            taskAborted(tid,state,event,e,true);
            throw e;
        } 
        catch (WFRuntimeException e) 
        {
            // TASK ABORTED
        
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
            // The aborted state is built from the exception the event reports rather than from e
            // directly.
            ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
            
            taskAborted(tid,state,event,e,true);
            throw e;
        } 
        catch (StackOverflowError e) 
        {
            // TASK ABORTED
        
            throw e;
        }
        catch (OutOfMemoryError e) 
        {
            // TASK ABORTED

            throw e;
        }
        catch (ThreadDeath e) 
        {
            // TASK ABORTED

            throw e; 
        }
        catch(Throwable e) 
        {
            // APP ABORTED
            // TASK ABORTED
            
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
            // The catch-all builds its state from the event's exception and throws that exception,
            // not necessarily e itself.
            ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());

            taskAborted(tid,state,event,e,true);
            throw event.getException();
        }
    }

    /**
     * The parent is stored on the wrapped task, and the lifecycle logging reads it back from there
     * to tell tasks from subtasks.
     */
    public void setParent(WFTask parent) { wftask.setParent(parent); }
    
    public WFTask getParent() { return wftask.getParent(); }

    public void setSourceID(String id) { wftask.setSourceID(id); }
    
    public String getSourceID() { return wftask.getSourceID();  }

    public void setDestinationID(String id) { wftask.setDestinationID(id); }

    public String getDestinationID() { return wftask.getDestinationID(); }
    
    public void setMediaInstanceID(Object id) { wftask.setMediaInstanceID(id); }
    
    public Object getMediaInstanceID()  { return  wftask.getMediaInstanceID(); }
    
    public void setSessionHandled(boolean flag)   { wftask.setSessionHandled(flag); }
    
    public boolean isSessionHandled()   { return wftask.isSessionHandled(); }
    
    /**
     * Registers the listener on the services event queue for WFTaskEvent, with this wrapper as the
     * third argument. The event class is loaded by name on first use and cached in the static
     * field.
     */
    public void addTaskListener(WFTaskListener l)
    { 
        mgr.services.getEventQueue().addEventListener(
            l,
            (wfTaskEventClass == null)?(wfTaskEventClass = classForName("com.cisco.wfapi.WFTaskEvent")):wfTaskEventClass,
            this);
    }
    
    public boolean removeTaskListener(WFTaskListener l)
    { 
        // Uses the same listener, class and wrapper triple as addTaskListener, so a listener added
        // there can be removed here; returns the queue's result.
        return mgr.services.getEventQueue().removeEventListener(
            l,
            (wfTaskEventClass == null)?(wfTaskEventClass = classForName("com.cisco.wfapi.WFTaskEvent")):wfTaskEventClass,
            this);
    }
    
    public String getWorkflowName() {  return wftask.getWorkflowName(); }
    
    public int getNumExecutedSteps()  {  return wftask.getNumExecutedSteps(); }    
    
    public WFContext getContext()  {  return wftask.getContext(); }
    
    /**
     * Exception handler registration is kept entirely by the wrapped task.
     */
    public void setExceptionHandler(String cls, String label, String var) throws WFRuntimeException 
    {  
        wftask.setExceptionHandler(cls,label,var);
    }
    
    public void clearExceptionHandler(String cls) throws WFRuntimeException 
    {  
        wftask.clearExceptionHandler(cls);
    }
    
    // support for debugging inner structure via dump() and toString()
    
    public WFContext getContextPrivate()  { return wftask.getContextPrivate(); }
    
    /**
     * Prints the application task's state, application and trigger at the current indent, then the
     * wrapped task's details one level deeper.
     */
    public void dump(PrintWriter out)
    {
        out.println("An object of "+getClass().getName());
        out.println("State: "+task.getState());
        out.println("Application: "+task.application);
        out.println("Trigger: "+task.trigger);
        
        // wrapped task state:
        
        IndentingPrintWriter ipw = (out instanceof IndentingPrintWriter)?
            (IndentingPrintWriter)out: new IndentingPrintWriter(out,"   ");
        // The writer is reused if it already indents, so nested dumps keep their level; otherwise
        // it is wrapped with a three-space indent. The finally block restores the indent even if a
        // nested dump throws.
        try
        {
            ipw.increaseIndent();               
            ipw.println("An object of "+wftask.getClass().getName());
            ipw.println("ID: "+getID());
            ipw.println("Start time (ms): "+getStartTimeMillis());
            ipw.println("Source ID: "+wftask.getSourceID());
            ipw.println("Destination ID: "+wftask.getDestinationID());        
            ipw.println("Media Instance ID: "+wftask.getMediaInstanceID());
            ipw.println("Session handled: "+wftask.isSessionHandled());

            WFContext c;
        
            // A context that implements Debuggable dumps itself under a heading; any other context
            // is printed through string concatenation, and a null context is printed as null.
            if (null!=(c=wftask.getContext()))
            {
                if (c instanceof Debuggable)
                {
                    ipw.println("Context:"); 
                    ((Debuggable)c).dump(ipw);
                }
                else
                {
                    ipw.println("Context: "+c);
                }
            }
            else
            {
                ipw.println("Context: null");
            }

            if (null!=(c=wftask.getContextPrivate()))
            {
                if (c instanceof Debuggable)
                {
                    ipw.println("Private Context:"); 
                    ((Debuggable)c).dump(ipw);
                }
                else
                {
                    ipw.println("Private Context: "+c);
                }
            }
            else
            {
                ipw.println("Private Context: null");
            }
             
            ipw.println("Number of executed steps: "+wftask.getNumExecutedSteps());
        
            // A Debuggable wrapped task appends its own dump at the deeper indent.
            if (wftask instanceof Debuggable)
            {
                ((Debuggable)wftask).dump(ipw);
            }
        }
        finally
        {
            ipw.decreaseIndent();
        }
    }

        
    /**
     * Returns the wrapped task's text, so the wrapper's own ID does not appear here.
     */
    public String toString()
    {
        return wftask.toString();
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the listener methods
     * can call this without declaring it.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Null until the first addTaskListener or removeTaskListener call loads it; shared by all
     * wrappers.
     */
    static Class wfTaskEventClass;
}
