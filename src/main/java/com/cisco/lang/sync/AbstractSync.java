/*
 * Blocks threads on this object's monitor until a subclass-provided permit appears: acquire waits
 * without limit, attempt waits at most the timeout, and release stores the permit through
 * setPermit and wakes one waiter.
 */
package com.cisco.lang.sync;

/**
 * <code>Sync</code> implementation convenience class.
 *
 * @see Sync for details.
 */
public abstract class AbstractSync implements Sync {
    protected abstract Object getPermit() throws InterruptedException;

    protected abstract void setPermit(Object permit);

    protected synchronized void isAvailable(Object permit) {
        setPermit(permit);
        notify();
    }

    /**
     * {@inheritDoc Sync#acquire
     * @throws InterruptedException if interrupted.
     */
    public Object acquire() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        synchronized (this) {
            try {
                Object permit;
                while ((permit = getPermit()) == null)
                    wait();
                return permit;
            } catch (InterruptedException ie) {
                // The single notify from isAvailable may have gone to this interrupted thread;
                // passing it on keeps another waiter from sleeping past an available permit.
                notify();
                throw ie;
            }
        }
    }

    /**
     * {@inheritDoc Sync#attempt
     * @throws InterruptedException if interrupted.
     */
    public Object attempt(long timeout) throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        synchronized (this) {
            Object permit;
            if ((permit = getPermit()) != null)
                return permit;
            if (timeout <= 0)
                return null;

            try {
                long startTime = System.currentTimeMillis();
                long waitTime = timeout;
                do {
                    wait(waitTime);
                    if ((permit = getPermit()) != null)
                        return permit;
                    // Remaining time is recomputed from the start, so early wakeups do not stretch
                    // the total; e.g. timeout 500, woken after 200 ms with no permit, the next
                    // wait is 300.
                    waitTime = timeout - (System.currentTimeMillis() - startTime);
                } while (waitTime > 0);

                return null;
            } catch (InterruptedException ie) {
                notify();
                throw ie;
            }
        }
    }

    /**
     * {@inheritDoc Sync#release).
     */
    public synchronized void release(Object permit) {
        isAvailable(permit);
    }
}
