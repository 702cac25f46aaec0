package com.cisco.app;

import com.cisco.wfapi.WFNonCatchableException;

/**
 * Generic application interruption.
 *
 */

public abstract class ApplicationInterruption
     extends com.cisco.app.ApplicationException implements WFNonCatchableException {

  // cleared?
  private transient boolean cleared = false;

  // arbitrary lock
  private transient Object lock = this;

  // associated application task
  private transient ApplicationTask task = null;

  protected ApplicationInterruption() {
    super();
  }

  protected ApplicationInterruption(String msg) {
    super(msg);
  }

  protected ApplicationInterruption(String msg, Throwable cause) {
    super(msg,cause);
  }

  /**
   * Associate this interruption with a task.
   *
   * @param task application task
   *
   * @exception IllegalStateException interruption being used by another task
   */
  final synchronized void setTask(ApplicationTask task) {
    // An interruption belongs to one task; rebinding it fails even with the same task.
    if ( this.task != null )
      throw new IllegalStateException("interruption being used by another task");
    this.task = task;
  }

  /**
   * Associate an arbitrary lock with this interruption.
   *
   * @param lock arbitrary lock
   */
  final synchronized void setLock(Object lock) {
    this.lock = lock;
  }

  /**
   * Clear arbitrary lock association.
   */
  final synchronized void clearLock() {
    // Resetting the lock to this interruption restores the default notify target.
    lock = this;
  }

  /**
   * Is this interruption cleared?
   *
   * @return <code>true</code> if this interruption is cleared,
   * and <code>false</code> otherwise
   */
  public final boolean isCleared() {
    return cleared;
  }

  /**
   * Clear this application interruption.
   * <p>
   * Only the first invocation has an effect.
   *
   * @see ApplicationManager#clear
   */
  public final void clear() {
    if ( !cleared ) {
      // Reads the lock once so that the lock which is held is the one notified, even if setLock
      // runs concurrently.
      Object lock = this.lock;
      synchronized ( lock ) {
	synchronized ( this ) {
	  // Checked again under the locks because another thread may have cleared between the unlocked
	  // test and here.
	  if ( cleared )
	    return;
	  cleared = true;
	  lock.notify();
	}
      }
      // Called outside both locks; runs only for the thread that set cleared, and task may still
      // be null.
      Application.getManager().clear(task, this);
    }
  }

  /**
   * Does this interruption match a given interruption?
   *
   * @param ai application interruption
   *
   * @return <code>true</code> if these interruptions match,
   * and <code>false</code> otherwise
   */
  public abstract boolean matches(ApplicationInterruption ai);

  /**
   * Inhibit cloning.
   * <p>
   * This class cannot be cloned
   *
   * @return never returns
   *
   * @exception CloneNotSupportedException not supported
   */
  public final Object clone() throws CloneNotSupportedException {
    // Overrides the clone from ApplicationException because an interruption carries task binding
    // and lock state.
    throw new CloneNotSupportedException("not supported");
  }

}
