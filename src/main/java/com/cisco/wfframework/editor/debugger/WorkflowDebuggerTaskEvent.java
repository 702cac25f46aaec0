package com.cisco.wfframework.editor.debugger;

/**
 * A WorkflowDebuggerTaskEvent is a message sent to a listener of a WorkflowDebuggerTask indicating what event occurred to this task.
 * <BR>
 */
public class WorkflowDebuggerTaskEvent {
  protected WorkflowDebuggerTask task = null;
  /**
   * Null for events caused by a user action or a normal end; abortExec passes any exception on
   * here.
   */
  protected Exception excpt = null;
  /**
   * Fixed text such as "stepped" or "breakpoint hit", which tells listeners which kind of event
   * occurred.
   */
  protected String msg = null;
  
/**
 * The WorkflowDebugTask that fired this event.
 * @return WorkflowDebuggerTask
 */
public WorkflowDebuggerTask getWorkflowDebuggerTask() {
    return task;
}

  /**
   * Constructs a new WorkflowDebuggerTaskEvent.
   * @param task the WorkflowDebuggerTask that fired this event
   * @param excpt the Exception thrown to cause this event, if this event results from an Exception
   * @param msg a String message providing detail of this event, if the event does not result from an Exception
   */
  public WorkflowDebuggerTaskEvent(WorkflowDebuggerTask task, Exception excpt, String msg) {
    this.task = task;
    this.excpt = excpt;
    this.msg = msg;
  }

  /**
   * An informative message provided with the event.  The message can be null.
   * @return String
   */
  public String getMessage() {
    return msg;
  }
  
  /**
   * The Exception object providing specifics to the nature of this event.  This value is null if there is no excpetion associated with this event.
   * @return Exception
   */
  public Exception getException() {
    return excpt;
  }
}
