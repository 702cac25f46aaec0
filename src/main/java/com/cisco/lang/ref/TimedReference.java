package com.cisco.lang.ref;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.lang.Expirable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * <code>TimedReference</code> is a <code>WeakReference</code> with timeout
 * support.
 * <p/>
 * TimedReferences are cleared and enqueued on a reference queue after a
 * specified timeout period. Once cleared, the internal reference is no
 * longer usable and will return null. The TimedReference is also enqueued
 * on its linked reference queue upon timeout.
 * <p/>
 * The specified timeout is the "after the reference has been
 * allocated" time. In order to renew the reference, the caller can create
 * a new reference object.
 * <p/>
 * TimedReference timers are managed by a single <code>ClockDaemon</code>
 * instance per JVM.  All timeouts are in milliseconds.
 */

public class TimedReference extends Reference {
    /**
     * One daemon serves every TimedReference in the JVM, so each timer task must finish quickly.
     */
    private static final ClockDaemon clockDaemon = new ClockDaemon();
    private static final ReferenceQueue queue;

    static {
        clockDaemon.setThreadFactory
                (new ThreadFactory() {
                    private int threadNum = 0;

                    public Thread newThread(Runnable command) {
                        Thread t = new Thread(command,
                                "TimedReference.clock.daemon-" + threadNum++);
                        // Timer threads run at low priority and as daemons, so pending timeouts
                        // never keep the JVM alive.
                        t.setPriority(2);
                        t.setDaemon(true);
                        return t;
                    }
                });
        // This queue is created here, but the constructors shown register only the caller's queue.
        queue = new ReferenceQueue();
    }

    /**
     * The timer holds the TimedReference only weakly, so a scheduled timeout does not keep an
     * unused reference alive.
     */
    private static class Timer implements Runnable {
        private final long timeout;
        private final WeakReference ref;

        private Timer(long timeout, TimedReference ref) {
            this.timeout = timeout;
            this.ref = new WeakReference(ref);
        }

        public void run() {
            // If 'ref' is reclaimed, reference is no longer needed as
            // there are no hard references to the timed reference.
            TimedReference tref = (TimedReference) ref.get();
            if (tref == null) return;

            // If the reference has already been cleared or enqueued,
            // don't reset the timer
            Object ref = tref.get();
            // A referent that was cleared or enqueued elsewhere ends the timer without
            // rescheduling it.
            if (ref == null || tref.isEnqueued()) {
                tref.timerId = null;
                return;
            }

            // An Expirable referent decides its own expiry: while it has
            // not expired, the timer is rescheduled with the same timeout.
            if (ref instanceof Expirable && !((Expirable) ref).hasExpired()) {
                synchronized (tref) {
                    // A null timerId means clear() already cancelled this timer, so it must not be
                    // rescheduled.
                    if (tref.timerId != null)
                        tref.timerId = clockDaemon.executeAfterDelay(timeout, this);
                }
            } else {
                // On expiry the id is dropped before clear(), so clear() does not try to cancel
                // the task that is currently running.
                tref.timerId = null;
                tref.clear();
                tref.enqueue();
            }
            // Drops the strong local reference before the task returns to the daemon.
            tref = null;
        }
    }


    private Object timerId = null;

    /**
     * Builds a timed reference without a reference queue.
     * Client can check the reference periodically.
     *
     * @param referent the object to reference
     * @param timeout  the number of milliseconds to keep the reference
     *                 before it times out
     */
    public TimedReference(Object referent, long timeout) {
        super(referent);
        initTimer(timeout);
    }

    /**
     * Builds a timed reference with the given Q. Client can reap
     * references as they show up on the provided q.
     *
     * @param referent the object to reference
     * @param timeout  the number of milliseconds to keep the reference
     *                 before it times out
     * @param q        the queue on which to register this object
     */
    public TimedReference(Object referent, long timeout, ReferenceQueue q) {
        super(referent, q);
        initTimer(timeout);
    }

    /**
     * A timeout of 0, or a null referent, means no timer, so the reference never times out by
     * itself.
     */
    private void initTimer(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("negative timeout value: "
                    + timeout);
        } else if (timeout != 0 && referent != null) {
            this.timerId =
                    clockDaemon.executeAfterDelay(timeout, new Timer(timeout, this));
        }
    }

    /**
     * Clears the reference and cancels its timer if enabled.
     */
    public void clear() {
        // Clears the referent first, so a timer that fires meanwhile sees null and stops.
        super.clear();

        // The unsynchronized read skips the lock when no timer is set, and the field is reset
        // inside the lock so run() will not reschedule.
        Object timerId = this.timerId;
        if (timerId != null)
            synchronized (this) {
                this.timerId = null;
                ClockDaemon.cancel(timerId);
            }
    }
}
