package com.cisco.contact.impl;

import com.cisco.log.Log;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Detects threads blocked for a long time on the monitor of an object
 * watched by a manager (the contact stubs for the contact manager, the
 * session stubs for the session manager).
 * <p>
 * Every <code>timeout</code> milliseconds the detection thread looks at the
 * threads blocked on a watched monitor. A thread still blocked on the same
 * monitor <code>timeout</code> milliseconds after it was first seen is
 * reported as a potential deadlock (DEADLOCK_DETECTED in the manager's log);
 * once it is no longer blocked on it, the deadlock is reported as avoided
 * (DEADLOCK_AVOIDED). When <code>count</code> potential deadlocks (a value
 * below 1 disables it) were reported within the last <code>duration</code>
 * milliseconds, the count is reported as exceeded (DEADLOCK_COUNT_EXCEEDED),
 * at most once every <code>period</code> milliseconds.
 */
public abstract class DeadlockDetector implements Runnable {

    /**
     * A thread seen blocked on a watched monitor.
     */
    public static final class Suspect {

        /** the object owning the watched monitor */
        public final Object owner;

        /** the blocked thread */
        public final ThreadInfo thread;

        /**
         * Time at which the thread was first seen blocked on this monitor; the timeout is measured
         * from it.
         */
        final long since;

        /**
         * Set once DEADLOCK_DETECTED is logged, so each suspect is reported at most once and only
         * reported suspects get DEADLOCK_AVOIDED.
         */
        boolean reported = false;

        Suspect(Object owner, ThreadInfo thread, long since) {
            this.owner = owner;
            this.thread = thread;
            this.since = since;
        }

    }

    private final String name;
    private final Log log;

    private long timeout = 0;
    private long period = 0;
    private long duration = 0;
    private int count = 0;

    private Thread thread = null;

    // suspects by thread id and monitor identity; used by the detection thread only
    private final Map suspects = new HashMap();

    // times of the reported potential deadlocks
    private final LinkedList detections = new LinkedList();

    /**
     * Time of the last DEADLOCK_COUNT_EXCEEDED; starting at 0 lets the first one be logged at
     * once.
     */
    private long exceeded = 0;

    /**
     * Constructs a detector whose thread has the specified name.
     *
     * @param name the name of the detection thread
     * @param log the log of the manager
     */
    protected DeadlockDetector(String name, Log log) {
        this.name = name;
        this.log = log;
    }

    /**
     * Sets the detection parameters and starts the detection thread the
     * first time a positive timeout is set.
     */
    public synchronized void configure(long timeout, long period, long duration, int count) {
        this.timeout = timeout;
        this.period = period;
        this.duration = duration;
        this.count = count;
        // Only the first call with a positive timeout starts the thread; later calls only change
        // the parameters.
        if ((thread == null) && (timeout > 0)) {
            thread = new Thread(this, name);
            thread.setDaemon(true);
            thread.start();
        }
        // Wakes the detection thread so a new timeout applies now rather than after the old wait
        // ends.
        notifyAll();
    }

    /**
     * Returns the watched objects by identity hash code.
     */
    protected abstract Map getMonitors();

    /**
     * Returns the log parameters of DEADLOCK_DETECTED and DEADLOCK_AVOIDED
     * for a suspect.
     */
    protected abstract Object[] getParameters(Suspect suspect);

    public void run() {
        for (;;) {
            try {
                synchronized (this) {
                    do {
                        // wait(0) waits until notified, so the thread idles while the timeout is
                        // not positive. A notify from configure also ends the wait, so a pass can
                        // come early.
                        wait(timeout > 0 ? timeout : 0);
                    } while (timeout <= 0);
                }
                detect();
            } catch (InterruptedException e) {
                // keep detecting
            } catch (ThreadDeath e) {
                // ThreadDeath is rethrown so the thread can still be stopped; any other failure is
                // logged and detection goes on.
                throw e;
            } catch (Throwable t) {
                log.log("DETECTION_ERROR", new Object[] { t });
            }
        }
    }

    /**
     * Looks once at the threads blocked on the watched monitors.
     */
    protected void detect() {
        long timeout, period, duration;
        int count;
        // Copied under the lock so one pass uses one consistent set of parameters.
        synchronized (this) {
            timeout = this.timeout;
            period = this.period;
            duration = this.duration;
            count = this.count;
        }
        long now = System.currentTimeMillis();
        Map monitors = getMonitors();
        Set seen = new HashSet();
        ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false);
        for (int i = 0; i < infos.length; i++) {
            // Entries may be null, and only BLOCKED threads with a lock count.
            LockInfo lock = (infos[i] == null) ? null : infos[i].getLockInfo();
            if ((lock == null) || (infos[i].getThreadState() != Thread.State.BLOCKED))
                continue;
            Integer identity = new Integer(lock.getIdentityHashCode());
            Object owner = monitors.get(identity);
            // Identity hash codes can collide; the class name check rejects an unrelated object
            // that shares the code.
            if ((owner == null) || !owner.getClass().getName().equals(lock.getClassName()))
                continue;
            // Keyed by thread and monitor, so a thread that moves to another watched monitor
            // becomes a new suspect and its timing restarts.
            String key = infos[i].getThreadId() + "/" + identity;
            seen.add(key);
            Suspect s = (Suspect) suspects.get(key);
            if (s == null) {
                // A first sighting is only recorded; it can be reported on a later pass at least
                // timeout after.
                suspects.put(key, new Suspect(owner, infos[i], now));
            } else if (!s.reported && (now - s.since >= timeout)) {
                s.reported = true;
                detections.addLast(new Long(now));
                log.log("DEADLOCK_DETECTED", getParameters(s));
            }
        }
        for (Iterator i = suspects.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // Not seen in this pass means no longer blocked on that monitor.
            if (!seen.contains(e.getKey())) {
                i.remove();
                Suspect s = (Suspect) e.getValue();
                if (s.reported)
                    log.log("DEADLOCK_AVOIDED", getParameters(s));
            }
        }
        // Drops detections older than duration; one exactly duration old is kept.
        while (!detections.isEmpty() && (now - ((Long) detections.getFirst()).longValue() > duration))
            detections.removeFirst();
        // A count below 1 disables this report; period limits how often it repeats.
        if ((count > 0) && (detections.size() >= count) && (now - exceeded >= period)) {
            exceeded = now;
            log.log("DEADLOCK_COUNT_EXCEEDED", new Object[] { detections.size() + " potential deadlocks in the last " + duration + " ms" });
        }
    }

}
