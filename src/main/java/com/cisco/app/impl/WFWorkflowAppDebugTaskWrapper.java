/*
 * Runs a workflow debug task on behalf of an application task, tying each executed step and the
 * task's lifecycle to ApplicationManagerImpl. execute() calls taskStarted once, runs the inherited
 * workflow, then turns the outcome into an ended or aborted state; both outcomes pass to
 * task.cleanup. Before each ordinary step, executeStep checks for a pending interruption. It then
 * keeps a step deadline in stepTime (0 means untimed), which sleep suspends and the finally block
 * resets. Pushing an uninterruptible sub-workflow disables task interruptions, and popping it
 * re-enables them. Interruption handlers are registered as AppExceptionHandlerImpl objects on the
 * task's exception handlers.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.contact.ContactInactiveException;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFConnectionBrokenException;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class WFWorkflowAppDebugTaskWrapper extends WFEngineWorkflowDebugTask
                                        implements WFWorkflowAppTask, LogLevels, Mnemonics {

    /**
     * Application task that supplies application, trigger and tid for logging, and that receives
     * init, cleanup, contact removal and interruption enable or disable calls.
     */
    private final ApplicationManagerImpl.TaskImpl task;

    /**
     * Wrapped debug task, also passed to the super constructor; getClassName and toString report
     * it instead of this wrapper.
     */
    private final WFEngineWorkflowDebugTask wftask;

    private final ApplicationManagerImpl mgr;

    /**
     * Selects the DFLT_ variants of every lifecycle log key.
     */
    private final boolean isDefault;

    /**
     * Deadline in milliseconds for the running step, or 0 when no step is timed; for example a
     * step starting at 1000 with an expected running time of 500 gets 1500.
     */
    private long stepTime = 0L;

    /**
     * Bean of the step being executed; it is null when the step is not a WFBeanStep or has no
     * bean, and it keeps the last step's bean after executeStep returns.
     */
    private WFStep bean = null;

    /**
     * Cleared to false whenever the task ends or aborts.
     */
    boolean debug = false;

    /**
     * Ensures taskStarted initialises the application task only once per wrapper.
     */
    private boolean started = false;

    /**
     * Always throws, so a usable instance can only come from the four-argument constructor; the
     * super(0L, 0L) call exists only to satisfy the super-constructor requirement.
     */
    protected WFWorkflowAppDebugTaskWrapper() {
        super(0L, 0L);
        throw new IllegalStateException("invalid constructor");
    }

    public WFWorkflowAppDebugTaskWrapper(ApplicationManagerImpl.TaskImpl task, WFEngineWorkflowDebugTask wftask,
            boolean isDefault, ApplicationManagerImpl mgr) {
        super(wftask);
        this.task = task;
        this.wftask = wftask;
        this.isDefault = isDefault;
        this.mgr = mgr;
    }

    /**
     * Package-private read of the current step deadline; 0 means the current step is untimed or no
     * step is running.
     */
    final long getStepTime() {
        return stepTime;
    }

    final WFStep getStep() {
        return bean;
    }

    /**
     * Scans the workflow's steps linearly for the WFBeanStep whose bean is the same object as step
     * (identity, not equals) and returns null if none matches; with a null argument it can match a
     * bean step whose bean is null.
     */
    private com.cisco.wfframework.obj.WFStep resolveStep(WFStep step) {
        Enumeration e = getWorkflow().getSteps();

        for(; e.hasMoreElements(); ) {
            com.cisco.wfframework.obj.WFStep s = (com.cisco.wfframework.obj.WFStep) e.nextElement();
            if(s instanceof WFBeanStep) {
                if(((WFBeanStep)s).getBean() == step) {
                    return s;
                }
            }
        }
        return null;
    }

    public Application getApplication() {
        return task.application;
    }

    public ApplicationTrigger getTrigger() {
        return task.trigger;
    }

    public ApplicationTask getTask() {
        return task;
    }

    public void setHandler(ApplicationInterruption interruption,
                   WFAppStep step) throws WFRuntimeException {

        // Resolution happens before the null checks, so a null step is caught by the second check
        // even if resolveStep matched a bean-less step; every failure throws
        // WFConnectionBrokenException naming the current step.
        com.cisco.wfframework.obj.WFStep s = resolveStep(step);

        if(s == null) {
            throw new WFConnectionBrokenException("Current step: "+getCurrentStep().getDescription());
        }
        if(step == null) {
            throw new WFConnectionBrokenException("Current step: "+getCurrentStep().getDescription());
        }
        if(interruption == null) {
            throw new WFConnectionBrokenException("Current step: "+getCurrentStep().getDescription());
        }
        // The handler keeps the interruption, the resolved engine step, the application step and
        // the manager's log together.
        setExceptionHandler(new AppExceptionHandlerImpl(interruption, s, step, mgr.log));

        if(mgr.log.isEnabled(XDEBUG)) {
            mgr.log.debug(XDEBUG, "Interruption handler registered: "+
                                  "Task Id="+getID()+
                                  ",Interruption="+interruption+
                                  ",WFAppStep="+step+
                                  ",WFStep="+s);
        }
    }

    public void clearHandler(ApplicationInterruption interruption)
                         throws WFRuntimeException {

        if(interruption == null) {
            throw new WFConnectionBrokenException("Current step: "+getCurrentStep().getDescription());
        }
        // Removal matches against a handler built from the interruption alone and searches only
        // the top stack entry; a handler that is not found is logged and ignored rather than
        // reported as an error.
        if(!getTopWFStackEntry().getExceptionHandlers().remove(new AppExceptionHandlerImpl(interruption))) {

            if(mgr.log.isEnabled(XDEBUG)) {
                mgr.log.debug(XDEBUG, "Interruption handler not found: "+
                                      "Task Id="+getID()+
                                      ",Interruption="+interruption);
            }
            return;
        }

        if(mgr.log.isEnabled(XDEBUG)) {
            mgr.log.debug(XDEBUG, "Interruption handler cleared: "+
                                  "Task Id="+getID()+
                                  ",Interruption="+interruption);
        }
    }

    /** Execute a workflow step
     */

    public WFConnection executeStep(com.cisco.wfframework.obj.WFStep step)
                        throws WFRuntimeException {

        // Wrapper steps skip the interruption check; every other step calls task.isInterrupting,
        // and its InterruptedException becomes an ApplicationInterruptedException before the step
        // runs.
        if(!(step instanceof AppExceptionHandlerImpl.WFWrapperStep)) {

            try {
                if(mgr.log.isEnabled(XDEBUG)) {
                    mgr.log.debug(XDEBUG, "About to check for interruption before executing step: "+step.getDescription()+",Task Id="+getID());
                }
                task.isInterrupting();
            }
            catch(InterruptedException e) {
                throw new ApplicationInterruptedException("step execution interrupted",e);
            }
        }

        String name = null;
        Long   sid = new Long(step.getID());
        // Reset on every step so getStep never reports the previous step's bean.
        bean = null;

        if(step instanceof WFBeanStep) {
            bean = ((WFBeanStep)step).getBean();
            if(bean != null) {
                name = bean.getClass().getName();
            }
        }

        try {
        
            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("EXECUTING_STEP", new Object[] { task.application,task.tid,sid,name,step.getDescription() });
            }

            stepTime = System.currentTimeMillis();

            // extend the step start time by the step's expected runtime;
            // a non-positive runtime disables the step timing
            if(bean instanceof WFAppStep) {

                // The property is asked for with this task; a result that is not a Number leaves
                // stepTime at the start time. For example, start 10000 with 3000 gives 13000,
                // while 0 or -5 gives 0.
                Object p = ((WFAppStep) bean).getStepProperty(this,WFAppStep.Property.EXPECTED_RUNNING_TIME);

                if(p instanceof Number) {

                    long ert = ((Number) p).longValue();
                    
                    if(ert <= 0L) {
                        stepTime = 0L;
                    }
                    else {
                        stepTime += ert;
                    }
                }
            }

            try {
                // An ExceptionInterruption is cleared and its carried exception rethrown, so that
                // exception goes through the catch clauses below and is logged like any other step
                // failure.
                return super.executeStep(step);
            }
            catch(ExceptionInterruption i) {
                i.clear();
                if(mgr.log.isEnabled(XDEBUG)) {
                    mgr.log.debug(XDEBUG, "unwrapping exception interruption from executeStep()");
                }
                throw i.getException();
            }
        }
        catch(StackOverflowError e) {
            throw e;
        }
        catch(OutOfMemoryError e) {
            throw e;
        }
        catch(ThreadDeath e) {
            throw e;
        }
        catch(ContactInactiveException e) {
            // The inactive contact is removed from the task before the failure is logged and
            // rethrown.
            task.removeContact(e.getContact(),e);

            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("STEP_FAILURE", new Object[] { task.application,task.tid,sid,name,step.getDescription(),e });
            }
            throw e;
        }
        catch(WFRuntimeException e) {

            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("STEP_FAILURE", new Object[] { task.application,task.tid,sid,name,step.getDescription(),e });
            }
            throw e;
        }
        catch(RuntimeException e) { // this is an error
            // Any other RuntimeException is logged unconditionally, not only at DEBUG level.
            mgr.log.log("STEP_FAILURE", new Object[] { task.application,task.tid,sid,name,step.getDescription(),e });
            throw e;
        }
        catch(Error e) { // this is an error
            mgr.log.log("STEP_FAILURE", new Object[] { task.application,task.tid,sid,name,step.getDescription(),e });
            throw e;
        } finally {
            // Runs on success and on every failure, so no deadline outlives its step and
            // task.clearDeadlock is always called.
            stepTime = 0L;
            task.clearDeadlock();
        }
    }

    /**
     * Timing is suspended while sleeping so a long wait is not treated as an overdue step. On
     * return, the deadline is moved later by the time spent sleeping, and an untimed step stays
     * untimed.
     */
    public void sleep(long millis, boolean interruptible)
                throws WFExecutionException, InterruptedException {

        long deadline = stepTime;
        long start = System.currentTimeMillis();
        try {
            stepTime = 0L;
            // Interruptible sleeps go through the manager with this task; uninterruptible ones use
            // the inherited sleep.
            if(interruptible) {
                mgr.sleep(task,millis);
            }
            else {
                super.sleep(millis,interruptible);
            }
        }
        finally {
            // For example, a deadline of 5000 with a sleep from 2000 to 4500 becomes 7500, while a
            // deadline of 0 stays 0.
            stepTime = deadline == 0L ? 0L : deadline + (System.currentTimeMillis() - start);
        }
    }

    public WFWorkflowTask.WFStackEntry pushSubWorkflow(WFWorkflow workflow,
                        Hashtable map, boolean uninterruptible)
                           throws WFExecutionException {

        // The super call runs first; interruptions are disabled only when an entry is actually
        // pushed as uninterruptible, which matches the re-enable in popSubWorkflow.
        WFWorkflowTask.WFStackEntry e = super.pushSubWorkflow(workflow,map,uninterruptible);

        if(e != null && uninterruptible) {

            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("PUSHING_ACTION",DEBUG, new Object[] { task.application,task.tid, e.getWorkflow().getName(),"Uninterruptible subflow" });
            }
            
            task.disableInterruptions();
        }
        else {
            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("PUSHING_ACTION",DEBUG, new Object[] { task.application,task.tid, (e != null ? e.getWorkflow().getName() : null),"Interruptible subflow" });
            }
        }
        return e;
    }

    public WFWorkflowTask.WFStackEntry popSubWorkflow() {

        WFWorkflowTask.WFStackEntry e = super.popSubWorkflow();

        // The popped entry's own flag decides whether to re-enable interruptions, keeping each
        // disable from a push paired with one enable.
        if(e != null && e.isUninterruptible()) {

            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("POPING_ACTION",DEBUG, new Object[] { task.application,task.tid,e.getWorkflow().getName(),"Uninterruptible subflow" });
            }
            task.enableInterruptions();
        }
        else {

            if(mgr.log.isEnabled(DEBUG)) {
                mgr.log.debug("POPING_ACTION",DEBUG, new Object[] { task.application,task.tid, (e != null ? e.getWorkflow().getName() : null),"Interruptible subflow" });
            }
        }
        return e;
    }

    /**
     * Logs init, calls task.init with this wrapper, logs starting, then marks the task as started.
     * A top-level task logs its own tid; a subtask also logs the parent task's tid.
     */
    void taskStarted(Long tid) {

        if(!started) {

            if(mgr.log.isEnabled(DEBUG)) {
                if(getParent() == null) {
                    mgr.log.debug(isDefault ? "DFLT_TASK_INIT" : "TASK_INIT", new Object[] { task.application, task.trigger, tid, getClass() });
                }
                else {
                    mgr.log.debug(isDefault ? "DFLT_SUBTASK_INIT" : "SUBTASK_INIT", new Object[] { task.application, task.trigger, task.tid, tid, getClass() });
                }
            }

            task.init(tid,this);
            
            if(mgr.log.isEnabled(DEBUG)) {
                if(getParent() == null) {
                    mgr.log.debug(isDefault ? "DFLT_TASK_STARTING" : "TASK_STARTING", new Object[] { task.application, task.trigger, tid, getClass() });
                }
                else {
                    mgr.log.debug(isDefault ? "DFLT_SUBTASK_STARTING" : "SUBTASK_STARTING", new Object[] { task.application, task.trigger, task.tid, tid, getClass() });
                }
            }
            started = true;
        }
    }

    /**
     * Has no started guard, so task.cleanup runs on every call with the given state and event.
     */
    void taskEnded(Long tid, ApplicationTask.State state, ApplicationTaskEvent event) {

        if(mgr.log.isEnabled(DEBUG)) {
            if(getParent() == null) {
                mgr.log.debug(isDefault ? "DFLT_TASK_ENDED" : "TASK_ENDED", new Object[] { task.application, task.trigger, tid, getClass() });
            }
            else {
                mgr.log.debug(isDefault ? "DFLT_SUBTASK_ENDED" : "SUBTASK_ENDED", new Object[] { task.application, task.trigger, task.tid, tid, getClass() });
            }
        }
        if(mgr.log.isEnabled(XDEBUG)) {
            mgr.log.debug(XDEBUG, "Done executing wrapped task. Task id="+getID()+
                                  ",State="+state);
        }
        debug = false;
        task.cleanup(tid,state,event);
    }

    /**
     * When log is true the abort is logged unconditionally; otherwise it is logged only at DEBUG
     * level.
     */
    void taskAborted(Long tid, ApplicationTask.State state, ApplicationTaskEvent event, Throwable e, boolean log) {

        if(!log) {
            if(this.mgr.log.isEnabled(DEBUG)) {
                if(getParent() == null) {
                    this.mgr.log.debug(isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED", new Object[] { task.application, task.trigger, tid, getClass(), e });
                }
                else {
                    this.mgr.log.debug(isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED", new Object[] { task.application, task.trigger, task.tid, tid, getClass(), e });
                }
            }
        }
        else {
            if(getParent() == null) {
                this.mgr.log.log(isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED", new Object[] { task.application, task.trigger, tid, getClass(), e });
            }
            else {
                this.mgr.log.log(isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED", new Object[] { task.application, task.trigger, task.tid, tid, getClass(), e });
            }
        }
        if(mgr.log.isEnabled(XDEBUG)) {
            mgr.log.debug(XDEBUG, "Done executing wrapped task. Task id="+getID()+
                                  ",State="+state);
        }

        debug = false;
        task.cleanup(tid,state,event);
    }

    public void execute() throws WFRuntimeException {

        Long tid  = new Long(getID());
        try {
            // Initialisation must happen before super.execute so the application task is set up
            // before any step runs.
            taskStarted(tid);
            try {
                super.execute();
            }
            catch(ExceptionInterruption i) {
                i.clear();
                if(mgr.log.isEnabled(XDEBUG)) {
                    mgr.log.debug(XDEBUG, "unwrapping exception interruption from execute()");
                }
                throw i.getException();
            }
            // Normal completion and WFWorkflowCompletedExecutionException both end the task with
            // ENDED state and a TASK_ENDED event.
            ApplicationTask.State state  = ApplicationTask.ENDED;
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,ApplicationTaskEvent.TASK_ENDED);
            taskEnded(tid,state,event);
        }
        catch(WFWorkflowCompletedExecutionException e) {
            ApplicationTask.State state  = ApplicationTask.ENDED;
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,ApplicationTaskEvent.TASK_ENDED);
            taskEnded(tid,state,event);
        }
        catch(ContactInactiveException e) {
            // The contact is removed first; the abort is logged unconditionally only while the
            // task still has active contacts.
            task.removeContact(e.getContact(),e);
            ApplicationTask.State state  = new ApplicationTask.AbortedImpl(e);
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
            taskAborted(tid,state,event,e, task.hasActiveContacts());
            throw e;
        }
        catch(ApplicationException e) {
            ApplicationTask.State state  = new ApplicationTask.AbortedImpl(e);
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
            taskAborted(tid,state,event,e,true);
            throw e;
        }
        catch(WFRuntimeException e) {
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
            // The aborted state wraps the exception exposed by the event, not e directly.
            ApplicationTask.State state  = new ApplicationTask.AbortedImpl(event.getException());
            taskAborted(tid,state,event,e,true);
            throw e;
        }
        catch(StackOverflowError e) {
            throw e;
        }
        catch(OutOfMemoryError e) {
            throw e;
        }
        catch(ThreadDeath e) {
            throw e;
        }
        catch(Throwable e) { // this is actually an error
            // The exception rethrown is the one exposed by the event, which lets this method throw
            // a Throwable that is not checked.
            ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
            ApplicationTask.State state  = new ApplicationTask.AbortedImpl(event.getException());
            taskAborted(tid,state,event,e,true);
            throw event.getException();
        }
    }

    public void setExceptionHandler(String clazz,
                                    String label,
                                    String variable)
                    throws WFRuntimeException {
        // Passes straight through to the inherited handler registration.
        super.setExceptionHandler(clazz,label,variable);
    }

    public void clearExceptionHandler(String clazz)
                    throws WFRuntimeException {
        super.clearExceptionHandler(clazz);
    }

    /**
     * Reports the wrapped task's class name instead of this wrapper's.
     */
    protected String getClassName() {
        return wftask.getClass().getName();
    }

    public void dump(PrintWriter out) { // for debugging
        
        out.println("An object of "+getClass().getName());
        out.println("State: "+task.getState());
        out.println("Application: "+task.application);
        out.println("Trigger: "+task.trigger);

        // Reuses the writer when it already indents; otherwise it wraps it with a three-space
        // indent. The finally block restores the indent even if the inherited dump fails.
        IndentingPrintWriter ipw = out instanceof IndentingPrintWriter ? (IndentingPrintWriter) out : new IndentingPrintWriter(out, "   ");

        try {
            ipw.increaseIndent();
            super.dump(ipw);
        }
        finally {
            ipw.decreaseIndent();
        }
    }

    public String toString() {
        // Delegates so the wrapper prints as the wrapped task.
        return wftask.toString();
    }
}
