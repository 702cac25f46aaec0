package com.cisco.app;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * An ApplicationTask instance represents an execution instance of an Application
 * instantiated from a specific ApplicationTrigger.
 *
 * An ApplicationTask is either STARTED, ENDED or ABORTED; it is considered
 * active while it is in the STARTED state.
 *
 * @see Application
 * @see ApplicationTrigger
 */
public abstract class ApplicationTask {
    /**
     * ApplicationTask state interface implemented by actual states.
     */
    public interface State {
        /**
         * The name is the only thing a state reports; isActive tests the state's type, not this
         * name.
         */
        public abstract String getName();
    }

    /**
     * Internal ApplicationTask Started state interface.
     */
    public interface Started extends State {}

    /**
     * Internal ApplicationTask Started state implementation.
     */
    public static class StartedImpl implements Started {
        /**
	 * Returns this state name.
	 *
	 * @return this state name
	 */
	public String getName() {
	    // A fixed name shared by every StartedImpl instance, so the name alone cannot tell two
	    // instances apart.
	    return "STARTED";
	}

        /**
	 * Returns this state string representation.
	 *
	 * @return this state string representation
	 */
        public String toString() {
            // The string form is the bare name, so a started task prints as STARTED.
            return getName();
        }
    }

    /**
     * Internal ApplicationTask Ended state interface.
     */
    public interface Ended extends State {}

    /**
     * Internal ApplicationTask Ended state implementation.
     */
    public static class EndedImpl implements Ended {
        /**
	 * Returns the name of this state.
	 *
	 * @return the name of this state
	 */
        public String getName() {
            // A fixed name shared by every EndedImpl instance.
            return "ENDED";
        }

        /**
	 * Returns the string representation of this state.
	 *
	 * @return the string representation of this state
	 */
        public String toString() {
            return getName();
        }
    }

    /**
     * Internal ApplicationTask Aborted state interface.
     *
     * @see ApplicationException
     */
    public interface Aborted extends State {
        /**
         * The exception that moved the task into this state, as given to the AbortedImpl
         * constructor.
         */
        public abstract ApplicationException getException();
    }

    /**
     * Internal ApplicationTask Aborted state implementation.
     */
    static public class AbortedImpl implements Aborted {
        /**
         * Set once in the constructor and never reassigned; it may be null if null was passed in.
         */
        private final ApplicationException exception;

	/*------------------------
	 * protected methods
	 *------------------------*/

        /**
	 * Protected AbortedImpl constructor.
	 */
        protected AbortedImpl() {
	    // Always throws, so a subclass that relies on this constructor can never be created; every
	    // aborted state must carry its exception.
	    throw new IllegalStateException("invalid constructor");
        }

	/*------------------------
	 * public methods
	 *------------------------*/

        /**
	 * Initializes an AbortedImpl instance with
	 * the specified execution exception.
	 *
	 * @param exception the execution exception responsible for this
	 *                  state transition.
	 */
        public AbortedImpl(ApplicationException exception) {
            // No null check here, so an aborted state may carry no exception.
            this.exception = exception;
        }

        /**
	 * Returns the name of this state.
	 *
	 * @return the name of this state
	 */
	public String getName() {
	    return "ABORTED";
	}

        /**
	 * Returns the execution exception.
	 *
	 * @return the execution exception
	 */
        public ApplicationException getException() {
            return exception;
        }

        /**
	 * Returns the string representation of this state.
	 *
	 * @return the string representation of this state
	 */
        public String toString() {
	    // Appends the exception, e.g. "ABORTED,exception=null" when none was given.
	    return getName() + ",exception=" + exception;
        }
    }

    /**
     * Returns the current ApplicationTask
     * associated to the current thread.
     *
     * @return the current ApplicationTask associated to the current thread
     */
    static public final ApplicationTask currentTask() {
        // Every static helper in this class delegates to the manager returned by
        // Application.getManager().
        return Application.getManager().currentTask();
    }

    /**
     * Causes the current thread to sleep for the specified amount of time.
     *
     * @param timeout      sleep for this amount of time in milliseconds
     * @exception InterruptedException
     *                     thrown when the sleep period is broken by an
     *                     unexpected Thread notification.
     * @exception ApplicationException
     *                     thrown when the current thread or task is
     *                     stopped for a reason
     * @exception ApplicationInterruption
     *                     thrown when the sleep is interrupted
     */
    static public void sleep(long timeout)
	throws InterruptedException, ApplicationException, ApplicationInterruption
    {
	// Delegates to the manager, so a stopped task or an interruption can end the sleep with
	// ApplicationException or ApplicationInterruption rather than only InterruptedException.
	Application.getManager().sleep(timeout);
    }

    /**
     * Returns an Iterator on all ApplicationTask instances.
     *
     * @return an Iterator on all ApplicationTask instances
     */
    static public final Iterator getTasks() {
        // The Iterator is raw, so callers cast each element to ApplicationTask.
        return Application.getManager().getTasks();
    }

    /**
     * Returns the ApplicationTask instance with the specified task identifier.
     *
     * @return the ApplicationTask instance with the specified identifier
     */
    static public final ApplicationTask getTask(long id) {
        return Application.getManager().getTask(id);
    }

    /**
     * Adds the specified ApplicationTaskListener for intercepting all
     * ApplicationTask events.
     *
     * @param listener a ApplicationTaskListener instance
     */
    static public final void addAllApplicationTaskListener(
        ApplicationTaskListener listener
    ) {
        // The event class is looked up lazily and cached in applicationTaskEventClass. The check
        // and the assignment are not synchronized, so two threads may both resolve it, but both
        // store the same Class.
        Application.getManager()
	           .addApplicationTaskListener(listener,
		       applicationTaskEventClass == null
		       ? (applicationTaskEventClass =
			  classForName("com.cisco.app.ApplicationTaskEvent"))
		       : applicationTaskEventClass);
    }

    /**
     * Removes the specified ApplicationTaskListener instance
     * for all ApplicationTask events.
     *
     * @param listener a ApplicationTaskListener instance
     */
    static public final boolean removeAllApplicationTaskListener(
        ApplicationTaskListener listener
    ) {
        // Uses the same cached event class as the add method, so a listener added here is removed
        // under the same key.
        return Application.getManager()
	                  .removeApplicationTaskListener(listener,
		              applicationTaskEventClass == null
			      ? (applicationTaskEventClass =
				 classForName("com.cisco.app.ApplicationTaskEvent"))
			      : applicationTaskEventClass);
    }

    /**
     * STARTED and ENDED are shared singletons; aborted states are built per task because each
     * carries its own exception.
     */
    static public final Started STARTED = new StartedImpl();
    static public final Ended ENDED = new EndedImpl();

    /**
     * Package-private cache of the ApplicationTaskEvent class, filled on first use by the listener
     * methods.
     */
    static Class applicationTaskEventClass;

    /*----------------------
     * Internal methods.
     *----------------------*/

    /**
     * Protected ApplicationTask constructor.
     */
    protected ApplicationTask() {
    }

    /**
     * Protected, so subclasses and classes in this package manage the contacts that getContacts
     * returns.
     */
    protected abstract void addContact(Contact contact);

    protected abstract void removeContact(Contact contact);

    /*------------------------
     * public methods
     *------------------------*/

    /**
     * Returns the ApplicationTask execution identifier.
     *
     * @return the ApplicationTask execution identifier
     */
    abstract public long getId();

    /**
     * Returns the current State of this ApplicationTask.
     *
     * @return the current State of this ApplicationTask
     */
    abstract public State getState();

    /**
     * Indicates whether or not this ApplicationTask is active
     * which is basically equivalent to the STARTED state.
     * 
     * @return whether or not this ApplicationTask is active
     */
    public boolean isActive() {
        // Tests the type, not identity with STARTED, so any Started implementation counts as
        // active.
        return getState() instanceof Started;
    }

    /**
     * Returns the time of this ApplicationTask.
     *
     * @return the time in milliseconds since the standard base time, commonly
     *         referred as "the epoch" and defined as January 1, 1970, 00:00:00
     *         GMT
     */
    abstract public long getTime();

    /**
     * Returns the Application for this ApplicationTask.
     *
     * @return the Application for this ApplicationTask
     */
    abstract public Application getApplication();

    /**
     * Returns the ApplicationTrigger for this ApplicationTask.
     *
     * @return the ApplicationTrigger for this ApplicationTask
     */
    abstract public ApplicationTrigger getTrigger();

    /**
     * Returns the eventually analyzed WFTask for this ApplicationTask.
     *
     * @return the eventually analyzed WFTask for this ApplicationTask
     */
    abstract public WFTask getTask();

    /**
     * Returns the default WFTask for this ApplicationTask.
     *
     * @return the default WFTask for this ApplicationTask,
     *         as declared by the Application itself
     */
    abstract public WFTask getDefaultTask();

    /**
     * Returns the Iterator of Contact instances eventually associated
     * to the current task.
     *
     * @return the Iterator of Contact instances eventually associated to
     *         the current task
     */
    abstract public Iterator getContacts();

    /**
     * Indicates whether or not there exist a pending ApplicationException
     * that is responsible to interrupt the current running ApplicationTask.
     */
    abstract public void isInterrupting()
        throws ApplicationException, ApplicationInterruption, InterruptedException;

    /**
     * Injects the specified ApplicationException to the current ApplicationTask.
     * This method is generally used to inject asynchronous events into a running
     * ApplicationTask.
     *
     * @param exception the ApplicationException to be injected in this
     *                  running ApplicationTask
     */
    public abstract void inject(ApplicationException exception)
        throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Causes this ApplicationTask to be interrupted by the specified
     * interruption.
     *
     * @param i the interrupting ApplicationInterruption
     * @exception ApplicationTaskInactiveException
     *            thrown when the task is no longer active
     */
    abstract public void interrupt(ApplicationInterruption i)
	throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Causes this ApplicationTask to be interrupted by the specified
     * interruption.
     *
     * @param i         the interrupting ApplicationInterruption
     * @param timeout   the interruption timeout in milliseconds
     * @exception ApplicationTaskInactiveException
     *            thrown when the task is no longer active
     */
    public boolean interrupt(ApplicationInterruption i, long timeout)
	throws ApplicationTaskInactiveException, InterruptedException
    {
	// A null observer means no retry callbacks.
	return interrupt(i, timeout, null);
    }

    /**
     * Causes this ApplicationTask to be interrupted by the specified
     * interruption with the interruption observer.
     *
     * @param i         the interrupting ApplicationInterruption
     * @param timeout   the interruption timeout in milliseconds
     * @param observer  the observer, may be null
     * @exception ApplicationTaskInactiveException
     *            thrown when the task is no longer active
     */
    abstract public boolean interrupt(ApplicationInterruption i, long timeout, InterruptibleObserver observer)
	throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Runs the specified interruptible action in this ApplicationTask.
     *
     * @param action the InterruptibleAction to run
     * @exception ApplicationTaskInactiveException
     *            thrown when the task is no longer active
     */
    abstract public Object doInterruptible(InterruptibleAction action)
        throws ApplicationException, ApplicationInterruption, InterruptedException;

    /**
     * Performs an uninterruptible action from an interruptible section.
     * 
     * @param action the UninterruptibleAction
     * @exception ApplicationException
     *            thrown when the current application has been aborted
     * @exception InterruptedException
     *            thrown when the thread is interrupted
     */
    abstract public Object doUninterruptible(UninterruptibleAction action)
        throws ApplicationException, ApplicationInterruption, InterruptedException;

    /**
     * Waits forever until the current ApplicationTask terminates
     * or becomes aborted.
     * 
     * @exception InterruptedException
     *            thrown when the thread is interrupted
     */
    public void join()
	throws InterruptedException
    {
	// Zero means wait with no timeout, as join(long) documents.
	join(0);
    }

    /**
     * Waits until the specified timeout has expired, or the current
     * ApplicationTask terminates or becomes aborted.
     * 
     * @param timeout the timeout in milliseconds, 0 for no timeout
     * @exception InterruptedException
     *            thrown when the thread is interrupted
     */
    abstract public void join(long timeout)
	throws InterruptedException;

    /**
     * Adds the specified ApplicationTaskListener for intercepting
     * the events of this ApplicationTask.
     *
     * @param  listener the ApplicationTaskListener instance
     */
    final public void addApplicationTaskListener(ApplicationTaskListener listener) {
        // Passing this task as the last argument scopes the listener to this task's events only,
        // unlike addAllApplicationTaskListener.
        Application.getManager().addApplicationTaskListener(
            listener,
	 	applicationTaskEventClass == null
		? (applicationTaskEventClass =
		   classForName("com.cisco.app.ApplicationTaskEvent"))
		: applicationTaskEventClass,
	        this);
    }

    /**
     * Removes the specified ApplicationTaskListener instance
     * for the events of this ApplicationTask.
     *
     * @param listener a ApplicationTaskListener instance
     */
    final public boolean removeApplicationTaskListener(
        ApplicationTaskListener listener
    ) {
        // Removal must pass the same event class and task as the add call to match the stored
        // registration.
        return Application.getManager()
	                  .removeApplicationTaskListener(listener,
		              applicationTaskEventClass == null
			      ? (applicationTaskEventClass =
				 classForName("com.cisco.app.ApplicationTaskEvent"))
			      : applicationTaskEventClass,
                              this);
    }

    /**
     * Returns true if and only if the specified object is the instance
     * of an ApplicationTask and has the same identifier.
     *
     * @param o the specified object to be compared
     * @return true if and only if the specified object is the instance
     *         of an ApplicationTask and has the same identifier
     */
    public boolean equals(Object o) {
        // Equality rests only on getId, so tasks with the same id are equal even when their other
        // fields differ. A null argument fails instanceof and returns false.
        if (o instanceof ApplicationTask) {
            ApplicationTask task = (ApplicationTask)o;
            return getId() == task.getId();
        } else {
            return false;
	}
    }

    /**
     * Returns the hashcode identifier of this ApplicationTask.
     *
     * @return the hashcode identifier of this ApplicationTask
     */
    public int hashCode() {
        long id = getId();
        // Folds the high 32 bits into the low, as Long.hashCode does. For example, id 0x100000001
        // gives 1 ^ 1 = 0, so hashCode stays consistent with equals.
        return (int)(id ^ (id >> 32));
    }

    /**
     * Returns the string representation of this ApplicationTask.
     *
     * @return the string representation of this ApplicationTask
     */
    public String toString() {
	// Calls every abstract getter, so it fails if any of them fails.
	return "AppTask[" +
	       "id=0x" + Long.toHexString(getId()) +
	       ",time=" + getTime() +
	       ",state=" + getState() +
	       ",active=" + isActive() +
	       ",app=" + getApplication() +
	       ",trigger=" + getTrigger() +
	       ",task=" + getTask() +
	       ",default=" + getDefaultTask() +
	       "]";
    }

    /*
     * Returns a class for the specified class name.
     */
    static Class classForName(String name) {
	try {
	    // Converts the checked ClassNotFoundException into NoClassDefFoundError, so callers need
	    // no throws clause.
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
            // this should not happen !
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
