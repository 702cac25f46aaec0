package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.WFSubsystemContainer;

/**
 * <p>
 * The base class implementation of interfaces WFSubsystem. It maintains
 * the subsystem state. It is used as a base class for concrete implementation
 * of a WfAPI subsystem such as in a WfAPI Container

 * </p>
 */
public abstract class WFGenericSubsystem implements WFSubsystem {

  /**
   * This subsystem's reference to its WfAPI container.
   */
  protected WFSubsystemContainer container;

  /**
   * This subsystem's configuration.
   */
  protected WFSubsystemConfig config;

  /**
   * Constructs a WFGenericSubsystem instance.
   */
  public WFGenericSubsystem() {
    // The field starts at zero anyway; setting UNKNOWN makes the starting state explicit and keeps
    // the first setState from being skipped as a no-change.
    state = WFSubsystem.STATE_UNKNOWN;
    config = null;
    container = null;
  }

  //------------------------------------------------------------------------
  //|                                                                      |
  //|                     Subsystem Initialization                         |
  //|                                                                      |
  //------------------------------------------------------------------------

  public WFSubsystemConfig getConfig() {
    return config;
  }

  public WFSubsystemContainer getContainer() {
    return container;
  }

  // Interface WfSubsystem
  public void init(WFSubsystemConfig c) throws WFSubsystemException {
    config = c;
    // The container must be taken from the config before setState, because setState posts its
    // event through the container's event queue.
    container = config.getContainer();
    // INITIALIZING is posted before the subclass hook runs, so listeners see it even if init()
    // throws.
    setState(STATE_INITIALIZING);
    // Subclasses normally override this no-argument hook, so they need not call super.init(config)
    // themselves.
    init();
  }

  /**
   * A convenience method which can be overridden so that subsystems don't have
   * to override init(WFSubsystemConfig) which requires having to call
   * super.init(config).
   *
   * By default, this does nothing.
   *
   */
  public void init() throws WFSubsystemException {
  }

  // Interface WFSubsystem
  public void keepAlive() throws WFKeepAliveException {
  }

  // Interface WFSubsystem
  public void destroy() {
    // Once shutdown has been reached, setState ignores every later request, so this is the final
    // transition.
    setState(STATE_SHUTDOWN);
  }

  public String getInfo() {
    return "";
  }

  //------------------------------------------------------------------------
  //|                                                                      |
  //|                     Subsystem Events                                 |
  //|                                                                      |
  //------------------------------------------------------------------------

  /**
   * The current state of this subsystem.
   */
  private int state;

  // Interface WFSubsystem
  public final int getState() {
    return state;
  }

  /*
   * Sets the state of this subsystem and posts a state-changed event.
   * While shutting down only a change to SHUTDOWN is accepted, and once
   * shut down the state no longer changes.
   */
  protected synchronized void setState(int state) {
    // Setting the same state twice posts no event.
    if (this.state != state) {
      // While SHUTTING_DOWN, only a move to SHUTDOWN is accepted; any other request is ignored.
      if (this.state != WFSubsystem.STATE_SHUTTING_DOWN || state == WFSubsystem.STATE_SHUTDOWN) {
        // SHUTDOWN is terminal, and no later change is stored or posted.
        if (this.state != WFSubsystem.STATE_SHUTDOWN) {
          this.state = state;
          // The event is posted while the monitor is still held, so the order of state-change
          // events follows the order of the state writes.
          container.getEventQueue().postEvent(
              new WFSubsystemStateEvent(this, WFSubsystemEvent.SS_STATE_CHANGED, state));
        }
      }
    }
  }

  // Interface WFSubsystem
  public final void addSubsystemListener(WFSubsystemListener l) {
    // The event class is resolved lazily and cached in a static field. A race can only load the
    // same Class twice, which does no harm.
    container.getEventQueue().addEventListener(l, wfSubsystemEventClass == null ?
        (wfSubsystemEventClass = classForName("com.cisco.wfapi.subsystem.WFSubsystemEvent")) : wfSubsystemEventClass, this);
    // The snapshot is sent straight to the new listener after registration, so it learns the
    // current state without calling getState().
    synchSubsystemListener(l);
  }

  // Interface WFSubsystem
  public final boolean removeSubsystemListener(WFSubsystemListener l) {
    return container.getEventQueue().removeEventListener(l, wfSubsystemEventClass == null
      ?
      (wfSubsystemEventClass = classForName("com.cisco.wfapi.subsystem.WFSubsystemEvent"))
      :
      wfSubsystemEventClass, this);
  }

  /**
   * This method is used to simulate the behavior of a synchronized event. When a new listener
   * is added (i.e. registered), this method sends the listener an event containing the state
   * of this subsystem. This is particularly useful for those listeners that start out uninitialized.
   * These listeners would otherwise have no way of knowing the state of the subsystem without
   * having to make calls to getState().
   *
   * @param l the listener to be synch'd
   */
  private void synchSubsystemListener(WFSubsystemListener l) {
    if (l == null)
      return;

    try {
      // This runs on the caller's thread, not through the event queue.
      l.ssStateSnapshot(new WFSubsystemStateEvent(this, WFSubsystemEvent.SS_STATE_SNAPSHOT, getState()));
    } catch (OutOfMemoryError err) {
      // Fatal VM errors are rethrown, while any other listener failure is swallowed so that a bad
      // listener cannot break registration.
      throw err;
    } catch (StackOverflowError err) {
      throw err;
    } catch (ThreadDeath td) {
      throw td;
    } catch (Throwable t) {
      // ignore all problems with a listener
    }
  }

  /**
   * This is shared by all subsystems and is filled on first use by add/removeSubsystemListener.
   */
  static Class wfSubsystemEventClass;

  /**
   * Version of Class.forName that throws a NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // A missing event class is treated as a linkage failure, and the error is unchecked so
      // callers need no throws clause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
