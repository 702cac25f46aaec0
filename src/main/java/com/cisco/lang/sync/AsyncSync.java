/*
 * Turns an Async into a blocking Sync: each call registers a fresh RequesterImpl and, when no
 * permit comes back at once, waits on this object's monitor until the requester's callback stores
 * a permit and calls notifyAll. On interrupt or timeout the requester is marked done so later
 * callbacks refuse, and it is unacquired from the Async; a permit that arrived just before the
 * exception is released back.
 */
package com.cisco.lang.sync;

/**
 * A <code>Sync</code> that uses an <code>Async</code> service to acquire
 * it.
 *
 * @see Sync for details.
 */
public class AsyncSync implements Sync {
    private final Async async;

    private AsyncSync() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a <code>Sync</code> that uses an <code>Async</code> service
     * to acquire it.
     */
    public AsyncSync(Async async) {
        this.async = async;
    }

    /**
     * {@inheritDoc Sync#acquire); uses Async#acquire
     *
     * @throws InterruptedException if interrupted.
     */
    public Object acquire() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        Object permit = null;
        RequesterImpl requester = new RequesterImpl();
        try {
            synchronized (this) {
                // The monitor is held across async.acquire, so a callback firing at once on
                // another thread blocks in acquired until wait gives up the monitor, and its
                // notifyAll cannot be missed.
                if ((permit = async.acquire(requester)) != null)
                    return permit;

                try {
                    while ((permit = requester.getPermit()) == null)
                        wait();

                    return permit;
                } catch (InterruptedException ie) {
                    // Setting done first makes any later callback return false, so the Async
                    // offers that permit to another requester.
                    requester.done();
                    async.unacquire(requester);
                    throw ie;
                }
            }
        } catch (InterruptedException ie) {
            // Covers a callback that stored a permit before done was set; no caller will receive
            // it, so it is handed back to the Async.
            if ((permit = requester.getPermit()) != null)
                async.release(permit);

            throw ie;
        }
    }

    /**
     * {@inheritDoc Sync#attempt); uses Async#acquire
     *
     * @throws InterruptedException if interrupted.
     */
    public Object attempt(long timeout) throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        RequesterImpl requester = null;
        try {
            synchronized (this) {
                // A non-positive timeout never queues a requester; it is a single immediate
                // async.attempt.
                if (timeout <= 0)
                    return async.attempt();

                Object permit;
                requester = new RequesterImpl();
                if ((permit = async.acquire(requester)) != null)
                    return permit;

                try {
                    long startTime = System.currentTimeMillis();
                    long waitTime = timeout;
                    while ((permit = requester.getPermit()) == null) {
                        // E.g. timeout 1000: the first pass waits about 1000 ms; woken at 700 ms
                        // without a permit, 300 remain; at or past 1000 the request is withdrawn
                        // and null returned.
                        waitTime = timeout - (System.currentTimeMillis() - startTime);
                        if (waitTime > 0)
                            wait(waitTime);
                        else {
                            requester.done();
                            async.unacquire(requester);
                            return null;
                        }
                    }

                    return permit;
                } catch (InterruptedException ie) {
                    requester.done();
                    async.unacquire(requester);
                    throw ie;
                }
            }
        } catch (InterruptedException ie) {
            Object permit;
            // requester is still null when async.attempt threw on the zero-timeout path.
            if (requester != null &&
                    (permit = requester.getPermit()) != null)
                async.release(permit);

            throw ie;
        }
    }

    /**
     * {@inheritDoc Sync#release); uses Async#release.
     */
    public synchronized void release(Object permit) {
        async.release(permit);
    }

    /**
     * {@inheritDoc Object#toString
     */
    public String toString() {
        return async.toString();
    }

    private final class RequesterImpl implements Async.Requester {
        private final String name;
        private Object permit = null;
        private boolean done = false;

        public RequesterImpl() {
            name = Thread.currentThread().getName();
        }

        public Object getPermit() {
            return permit;
        }

        public void done() {
            synchronized (AsyncSync.this) {
                done = true;
            }
        }

        /**
         * Accepts only the first permit and only while the waiting thread has not given up; once
         * done is true, false tells the Async to offer the permit elsewhere.
         */
        public boolean acquired(Async a, Object p) {
            synchronized (AsyncSync.this) {
                if (done)
                    return false;

                permit = p;
                done = true;
                AsyncSync.this.notifyAll();
                return true;
            }
        }

        public String toString() {
            return name;
        }
    }
}
