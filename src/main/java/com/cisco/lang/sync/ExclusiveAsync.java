package com.cisco.lang.sync;

import com.cisco.util.Collections;

import java.util.HashMap;
import java.util.Map;

/**
 * An <code>Async</code> service with exclusive access to an array
 * of <code>Async</code> services.
 * <p/>
 * If the permit is not immediately available (e.g. null [immediately] or
 * throws 'InterruptedException'), the Requester will be logged for
 * future notification upon permit availablility EXCLUSIVELY for all of the
 * <code>Async</code> services.
 * <p/>
 * NOTE: this implementation employs the "try 'em all" method when acquiring.
 * Only one <code>Async</code> service will be associated with the
 * <code>Requester</code>, the others will be "unacquired".
 * If permit acquisition attempts on all the <code>Async</code> services
 * are unsuccessful, a queued request will be created on all of them
 * EXCLUSIVELY, and the callback will only be triggered on the first one
 * that becomes available.
 * <p/>
 * This implementaion can get costly when a request is made when multiple
 * <code>Async</code> services are exhausted with numerous requests waiting
 * in queue.
 * <p/>
 * "Try 'em all" is ok if the <code>Async</code> services
 * are related and uncontested.
 *
 * @see Async for details.
 */
public class ExclusiveAsync implements Async {
    public static final class Permit {
        public final Async async;
        public final Object permit;

        private Permit() {
            throw new IllegalStateException("invalid constructor");
        }

        public Permit(Async a, Object p) {
            async = a;
            permit = p;
        }

        public String toString() {
            return new StringBuffer()
                    .append(async)
                    .append(".")
                    .append(permit).toString();
        }
    }

    private final Map requesters = Collections.synchronizedMap(new HashMap(25));
    private final Async[] asyncs;

    private ExclusiveAsync() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * An Async interface to take exclusive hold of all the
     * the specified Async interfaces and share its requests
     * amongst them.
     * Care must be taken when ordering the array of 'Asyncs' to provide
     * a consistent constraint on acquisition and expected results,
     * as they are tried in array order.
     */
    public ExclusiveAsync(Async[] asyncs) {
        this.asyncs = asyncs;
    }

    /**
     * This cost-prohibitive method basically uses polling to exclusively
     * acquire asynchronous serializers.
     */
    protected Permit getPermit() throws InterruptedException {
        Object permit;
        for (int i = 0; i < asyncs.length; i++) {
            permit = asyncs[i].attempt();
            if (permit != null)
                return new Permit(asyncs[i], permit);
        }

        return null;
    }

    /**
     * Returns the inner permit to the Async it came from.
     */
    protected void setPermit(Permit permit) {
        permit.async.release(permit.permit);
    }

    /**
     * {@inheritDoc Async#acquire
     */
    public Object acquire(Requester requester) throws InterruptedException {
        if (Thread.interrupted())
            throw new InterruptedException();

        Permit permit;
        if ((permit = getPermit()) != null)
            return permit;

        // acquire from *all* asyncs
        RequesterImpl r = new RequesterImpl(requester);
        Object p = null;
        int i = 0;
        // Queues the same wrapper on each Async in turn until one returns a permit directly or
        // calls back during the loop; i is left at the index where the loop stopped.
        try {
            for (i = 0; i < asyncs.length; i++) {
                p = asyncs[i].acquire(r);
                if (p != null || r.getPermit() != null)
                    break;
            }
        } catch (InterruptedException e) {
            synchronized (r) {
                r.done();
                permit = r.getPermit();
            }
            for (i--; i >= 0; i--)
                asyncs[i].unacquire(r);
            if (permit != null)
                setPermit(permit);
            throw e;
        }

        // After done(), a callback keeps the permit it got and forwards it to the caller's
        // requester. Before done(), the first callback is taken over here.
        synchronized (r) {
            // When a permit came both by callback and directly, the callback one wins and the
            // direct one is released below.
            if ((permit = r.getPermit()) == null && p != null) {
                r.setPermit(permit = new Permit(asyncs[i], p));
                p = null; // now owned by the requester's permit
            }
            // Recorded so that unacquire, and the first callback that arrives after done, can find
            // and remove this wrapper.
            if (permit == null)
                requesters.put(requester, r);
            r.done();
        }

        if (permit != null) {
            // release temp permit
            if (p != null)
                asyncs[i].release(p);
            // unacquire from previously acquired asyncs
            for (i--; i >= 0; i--)
                asyncs[i].unacquire(r);
            return permit;
        } else {
            // Already recorded above, before done was set.
            return null;
        }
    }

    /**
     * {@inheritDoc Async#unacquire
     */
    public void unacquire(Requester requester) {
        RequesterImpl r = (RequesterImpl) requesters.remove(requester);
        if (r != null) {
            for (int i = 0; i < asyncs.length; i++)
                asyncs[i].unacquire(r);
        }
    }

    /**
     * {@inheritDoc Async#attempt
     */
    public Object attempt() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();

        Permit permit;
        if ((permit = getPermit()) != null)
            return permit;
        else
            return null;
    }

    /**
     * {@inheritDoc Async#release
     */
    public void release(Object permit) {
        // Only Permit wrappers returned by this class are accepted.
        if (!(permit instanceof Permit))
            throw new IllegalArgumentException("invalid permit type: " + permit.getClass());
        setPermit((Permit) permit);
    }

    private final class RequesterImpl implements Async.Requester {
        private final Async.Requester requester;
        private Permit permit = null;
        private boolean done = false;

        private RequesterImpl() {
            throw new IllegalStateException("invalid constructor");
        }

        public RequesterImpl(Async.Requester r) {
            requester = r;
        }

        public Permit getPermit() {
            return permit;
        }

        public synchronized void setPermit(Permit permit) {
            this.permit = permit;
        }

        public synchronized void done() {
            done = true;
        }

        public boolean acquired(Async a, Object p) {
            synchronized (this) {
                // Refuses every offer after the first one, so each Async offering later passes its
                // permit on.
                if (permit != null)
                    return false;

                permit = new Permit(a, p);
                // Before done(), acquire() is still running and collects the permit itself.
                if (!done)
                    return true;
            }

            // Forwards the permit only if this wrapper is still registered, so an unacquire that
            // happened first wins.
            if (requesters.remove(requester) == this) {
                for (int i = 0; i < asyncs.length; i++) {
                    if (!asyncs.equals(a))
                        asyncs[i].unacquire(this);
                }

                return requester.acquired(ExclusiveAsync.this, permit);
            } else {
                return false;
            }
        }

        public String toString() {
            return requester.toString();
        }
    }
}
