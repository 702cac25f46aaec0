package com.cisco.wfframework.editor.debugger;

/**
 * Listener interface that indicates how the engine debugger interacts with an observer of its task.
 * <BR>
 */

public interface WorkflowDebuggerTaskListener {  
  /**
   * Indicates the task stopped, either normally or by interruption.<br>
   * @param evt WorkflowDebuggerTaskEvent
   */
  public void workflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt);
  
  /**
   * Indicates the task stopped due to hitting a breakpoint or a break requested.<br>
   * @param evt WorkflowDebuggerTaskEvent
   */
  public void workflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt);
  
  /**
   * Indicates the task has started executing.<br>
   * @param evt WorkflowDebuggerTaskEvent
   */
  public void workflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt);
  
  /**
   * Indicates the task has executed one step.
   * @param evt WorkflowDebuggerTaskEvent
   */
  public void workflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt);
  
  /**
   * Indicates the task has updated the debug context.<br>
   * @param evt WorkflowDebuggerTaskEvent
   */
  public void workflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt);
}
