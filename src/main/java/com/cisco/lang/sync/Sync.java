package com.cisco.lang.sync;

/**
 * A mechanism used to guard code from multi-threaded operations where
 * serial execution (e.g. some application-level atomic-like operations)
 * must be ensured. When a <code>Sync</code> successfully allocates a
 * lock for a thread (returning a non-null permit value), it may proceed
 * to execute its operation(s).
 * <p/>
 * Notice that there is no notion of a specific context (<code>Thread</code>)
 * in which the Sync is acquired/released. This is necessary so that it
 * can be used in <code>Async</code> mechanisms.
 * <p/>
 * <b>acquire(..)</b>
 * This method should acquire a permit. It will block indefinitely until
 * one is available.  When it blocks, it should be responsive to interrupts,
 * i.e. <code>InterruptedException</code> is thrown.
 * <p/>
 * <b>attempt(..)</b>
 * This method should give up on waiting for a permit after a
 * specified time.
 * attempt has the following properties:
 * <p/>
 * <ol>
 * <li> It should be responsive to interrupts.
 * <li> In nearly all implementations, it should check availability of
 * permits prior to setting of any timers or hanging on any conditions
 * or using timeouts.
 * <li> If a condition is used, <code>notify()</code> or
 * <code>notifyAll()</code> should be used in an exception handler to
 * avoid any conditions where a wakeup may be lost.
 * <li> The timeout given here is 'relative': meaning "amount of time from
 * the instant the attempt begins".
 * </ol>
 * <p/>
 * <b>release(..)</b>
 * This method should release the permit, thereby allowing it to be used
 * by other threads.
 * release has the following properties:
 * <p/>
 * <ol>
 * <li> The caller should be able to release the permit from any context,
 * as an implementation 'might' utilize timers, events, etc.
 * <li> An implementation MUST use sychronization to protect state.
 * <li> Redundant calls to <code>release</code> should be ignored.
 * </ol>
 */
public interface Sync {
    /**
     * Millisecond constants for timeouts.
     */
    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    public static final long WEEK = 7 * DAY;
    /**
     * Length of an average Gregorian year of 365.2425 days, in milliseconds.
     */
    public static final long YEAR = 31556952000L;
    public static final long CENTURY = 100 * YEAR;

    /**
     * Acquires a permit for the invoking thread.
     * Behavior on success is specific to implementation and its application.
     *
     * @return a 'non-null' permit that must be passed 'as-is' to release(Object)
     * in order to release it. The specific types of 'Permits' are dependent on
     * the implementation.
     * @throws InterruptedException if interrupted.
     */
    public Object acquire() throws InterruptedException;

    /**
     * Attempts to acquire a permit for no more than the given number
     * of milliseconds.
     *
     * @param timeout the maximum time to wait in milliseconds.
     * @return a 'non-null' permit that must be passed 'as-is' to release(Object)
     * in order to release it. A 'null' entry indicates the acquisition
     * has been denied. Null is reserved for failed permit acquisition attempts only.
     * @throws InterruptedException if interrupted.
     */
    public Object attempt(long timeout) throws InterruptedException;

    /**
     * Returns the acquired permit to the next requester of the Sync
     * or to the pool of available permits.
     *
     * @param permit The permit to apply to the next best requester of the available Sync
     *               or to the stack of available permits.
     */
    public void release(Object permit);
}
