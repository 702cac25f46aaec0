package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFWorkflowListener;

/**
 * A WfAPI WFSubsystem that supports workflow invocation.
 * Provides a base implementation for supporting workflow invocation.
 */
public abstract class WFInvokingSubsystem extends WFGenericSubsystem
    implements WFInvoking {

  protected WFInvoker invoker;

  /**
   Constructs a WFInvokingSubsystem instance.
   */
  public WFInvokingSubsystem() {
    invoker = null;
  }

  /*
   Returns the invoker passed to initInvoking.

   @return the invoker.
   */
  public WFInvoker getInvoker() {
    return invoker;
  }

  /**
   * Interface WFInvoking method.
   * Stores the invoker and then calls initInvoking(). Subclasses should usually
   * override initInvoking() instead of this method.

   * @param invoker the invoker
   * @throws WFSubsystemException if invoking subsystem was not initialized properly.
   */
  public void initInvoking(WFInvoker invoker)
      throws WFSubsystemException {

    // The invoker must be stored before the hook runs, so that initInvoking() can use
    // getInvoker().
    this.invoker = invoker;
    // Subclasses override this no-argument hook instead, so they need not call
    // super.initInvoking(invoker).
    initInvoking();
  }

  /**
   * A convenience method which can be overridden so that subsystems don't have
   * to override initInvoking(WFInvoker) which requires having to call
   * super.initInvoking(invoker).
   * <p>
   * By default, this does nothing.
   *
   * @throws WFSubsystemException if subsystem initialization fails.
   */
  public void initInvoking()
      throws WFSubsystemException {
  }

  /**
   * Interface WFInvoking method
   */
  public void destroyInvoking() {
  }

  public final void addWorkflowListener(WFWorkflowListener wfl) {
    // This uses the two-argument registration form, unlike subsystem listeners, and no snapshot is
    // sent to the new listener.
    container.getEventQueue().addEventListener(wfl, wfWorkflowEventClass == null ?
        ( wfWorkflowEventClass = classForName( "com.cisco.wfapi.WFWorkflowEvent" ) ) : wfWorkflowEventClass);
  }

  public final boolean removeWorkflowListener(WFWorkflowListener wfl) {
    return container.getEventQueue().removeEventListener(wfl, wfWorkflowEventClass == null ?
            (wfWorkflowEventClass = classForName("com.cisco.wfapi.WFWorkflowEvent" ) ) : wfWorkflowEventClass);
  }

  /**
   * This is cached lazily on first add or remove of a workflow listener.
   */
  static Class wfWorkflowEventClass;
  /**
   * Version of Class.forName that throws a NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException ex) {
        // This hides the parent's classForName but behaves the same way.
        throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
