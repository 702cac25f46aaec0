/*
 * Holds a FIFO list of Requesters guarded by one lock object and leaves permit storage to
 * subclasses through getPermit and setPermit. acquire and attempt both try getPermit under the
 * lock, but only acquire queues the requester when nothing is available. release hands the permit
 * to queued requesters in arrival order and falls back to setPermit once the queue is empty.
 */
package com.cisco.lang.sync;

import java.util.LinkedList;

/**
 * <code>Async</code> implementation convenience class.
 *
 * @see Async for details.
 */
public abstract class AbstractAsync implements Async {
    protected final Object lock = new Object();
    protected final LinkedList requesters = new LinkedList();

    protected abstract Object getPermit() throws InterruptedException;

    protected abstract void setPermit(Object permit);

    /**
     * Each requester is removed from the queue under the lock, but its callback runs after the
     * lock is let go. A false return drops that requester and offers the same permit to the next
     * one; an empty queue ends the loop by storing the permit.
     */
    protected void isAvailable(Object permit) {
        while (true) {
            Requester requester;
            synchronized (lock) {
                if (requesters.isEmpty()) {
                    setPermit(permit);
                    break;
                } else {
                    requester = (Requester) requesters.removeFirst();
                }
            }

            if (requester.acquired(this, permit))
                break;
        }
    }

    /**
     * {@inheritDoc Async#acquire
     * @throws InterruptedException if interrupted.
     */
    public Object acquire(Requester requester) throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        synchronized (lock) {
            Object permit;
            // The permit is checked before the requester, so a null requester is accepted whenever
            // a permit is immediately available.
            if ((permit = getPermit()) != null)
                return permit;

            if (requester == null)
                throw new NullPointerException("invalid null requester");

            requesters.add(requester);
            return null;
        }
    }

    /**
     * {@inheritDoc Async#unacquire).
     */
    public void unacquire(Requester requester) {
        synchronized (lock) {
            requesters.remove(requester);
        }
    }

    /**
     * {@inheritDoc Async#attempt
     * @throws InterruptedException if interrupted.
     */
    public Object attempt() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        synchronized (lock) {
            Object permit;
            if ((permit = getPermit()) != null)
                return permit;
            else
                return null;
        }
    }

    /**
     * {@inheritDoc Async#release).
     */
    public void release(Object permit) {
        isAvailable(permit);
    }
}
