package com.cisco.lang.sync;

/**
 * Extended <code>Sync</code> for allowing multi-[array] <code>Sync</code>
 * serializer support.
 * <p/>
 * MultiLayeredSync gives you the ability to establish/aggregate
 * multiple <code>Sync</code> (or <code>Async</code>) objects to execute
 * serial code based on exclusive ownership of all of them.
 * It is synchronous by nature.
 * <p/>
 * It should be noted that the order of precedence for attempting
 * to acquire <code>Sync</code>s is specific to the order that they
 * are listed in the array and dependent on when any other threads
 * have successfully acquired them.
 * <p/>
 * If there is contention for any [or all] of the serial objects between
 * threads, there is little guarentee that acquisitions will succeed or
 * that they will occur in the same order across multiple threads.
 */
public class MultiLayeredSync implements Sync {
    private final Sync[] syncs;
    private final Async[] asyncs;

    private MultiLayeredSync() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Builds an aggregate sync from multiple synchronizers.
     *
     * @param syncs the synchronizers
     */
    public MultiLayeredSync(Sync[] syncs) {
        this.syncs = syncs;
        this.asyncs = null;
    }

    /**
     * Builds an aggregate sync from multiple Async interfaces.
     *
     * @param asyncs the Async interfaces
     */
    public MultiLayeredSync(Async[] asyncs) {
        this.asyncs = asyncs;
        this.syncs = null;
    }

    /* Each acquired permit is kept together with the Sync/Async it came
     * from, in an array ordered like the 'syncs'/'asyncs' members, so that
     * all serial objects acquired so far can be released by walking the
     * array back down to index zero.
     */
    public static abstract class Permit {
        public final Object permit;

        private Permit() {
            throw new IllegalStateException("invalid constructor");
        }

        private Permit(Object p) {
            permit = p;
        }

        abstract void release();
    }

    public static final class SyncPermit extends Permit {
        public final Sync sync;

        private SyncPermit() {
            super();
            throw new IllegalStateException("invalid constructor");
        }

        public SyncPermit(Sync s, Object p) {
            super(p);
            sync = s;
        }

        public String toString() {
            return new StringBuffer()
                    .append(sync)
                    .append(".")
                    .append(permit).toString();
        }

        void release() {
            sync.release(permit);
        }
    }

    public static final class AsyncPermit extends Permit {
        public final Async async;

        private AsyncPermit() {
            super();
            throw new IllegalStateException("invalid constructor");
        }

        public AsyncPermit(Async a, Object p) {
            super(p);
            async = a;
        }

        public String toString() {
            return new StringBuffer()
                    .append(async)
                    .append(".")
                    .append(permit).toString();
        }

        void release() {
            async.release(permit);
        }
    }

    /**
     * Acquires in array order. If interrupted, it releases in reverse the permits already held and
     * rethrows.
     */
    private Object acquireSync() throws InterruptedException {
        SyncPermit[] permits = new SyncPermit[syncs.length];
        int i = 0;
        try {
            for (; i < syncs.length; i++)
                permits[i] = new SyncPermit
                        (syncs[i], syncs[i].acquire());
        } catch (InterruptedException ie) {
            for (i--; i >= 0; i--)
                permits[i].release();

            throw ie;
        }

        return permits;
    }

    private Object acquireAsync() throws InterruptedException {
        RequesterImpl requester = new RequesterImpl();
        Object permit = null;
        AsyncPermit[] permits = new AsyncPermit[asyncs.length];
        int i = 0;
        try {
            // Holding the requester's monitor means a callback cannot notify before this thread
            // waits on it.
            synchronized (requester) { // ensure requester.acquired notify gets called
                try {
                    for (; i < asyncs.length; i++) {
                        if ((permit = asyncs[i].acquire(requester)) != null)
                            permits[i] = new AsyncPermit(asyncs[i], permit);
                        else {
                            // Only the Async currently awaited may deliver; setAsync also clears
                            // any earlier permit.
                            requester.setAsync(asyncs[i]);
                            while ((permit = requester.getPermit()) == null)
                                requester.wait();
                            permits[i] = (AsyncPermit) permit;
                            // Cleared, so an interrupt at a later layer does not release it twice.
                            requester.setAsync(null);
                        }
                    }

                    return permits;
                } catch (InterruptedException ie) {
                    requester.done();
                    // Index i is the Async that was being waited on when the interrupt came.
                    asyncs[i].unacquire(requester);
                    throw ie;
                }
            }
        } catch (InterruptedException ie) {
            // A permit delivered during the interrupt is released, along with every earlier one.
            if ((permit = requester.getPermit()) != null)
                ((Permit) permit).release();

            for (i--; i >= 0; i--)
                permits[i].release();

            throw ie;
        }
    }

    private Object attemptSync(long timeout) throws InterruptedException {
        // With a timeout of 0 or less, each inner attempt gets that same value, so every one only
        // polls.
        long start = (timeout <= 0) ? 0 : System.currentTimeMillis();
        long waitTime = timeout;
        SyncPermit[] permits = new SyncPermit[syncs.length];
        Object permit = null;
        int i = 0;
        try {
            for (; i < syncs.length; i++) {
                // The timeout is shared by all layers. For example, with 1000 ms total and 400 ms
                // spent on the first layer, the second gets 600 ms.
                if (timeout > 0)
                    waitTime = timeout - (System.currentTimeMillis() - start);
                if ((permit = syncs[i].attempt(waitTime)) != null)
                    permits[i] = new SyncPermit(syncs[i], permit);
                else {
                    for (i--; i >= 0; i--)
                        permits[i].release();

                    return null;
                }
            }

            return permits;
        } catch (InterruptedException ie) {
            for (i--; i >= 0; i--)
                permits[i].release();

            throw ie;
        }
    }

    private Object attemptAsync(long timeout) throws InterruptedException {
        // The deadline is counted from this point and shared across all layers.
        long start = System.currentTimeMillis();
        long waitTime = timeout;
        RequesterImpl requester = new RequesterImpl();
        Object permit = null;
        AsyncPermit[] permits = new AsyncPermit[asyncs.length];
        int i = 0;
        try {
            synchronized (requester) { // ensure requester.acquired notify gets called
                try {
                    for (; i < asyncs.length; i++) {
                        if ((permit = asyncs[i].acquire(requester)) == null) {
                            requester.setAsync(asyncs[i]);
                            while ((permit = requester.getPermit()) == null) {
                                waitTime = timeout - (System.currentTimeMillis() - start);
                                if (waitTime <= 0)
                                    break;

                                requester.wait(waitTime);
                            }

                            if (permit == null)
                                break;

                            permits[i] = (AsyncPermit) permit;
                            requester.setAsync(null);
                        } else
                            permits[i] = new AsyncPermit(asyncs[i], permit);
                    }

                    if (permit != null)
                        return permits;

                    // Stops a late callback from the timed-out Async from being accepted.
                    requester.setAsync(null);
                } catch (InterruptedException ie) {
                    requester.done();
                    asyncs[i].unacquire(requester);
                    throw ie;
                }
            }
        } catch (InterruptedException ie) {
            if ((permit = requester.getPermit()) != null)
                ((Permit) permit).release();

            for (i--; i >= 0; i--)
                permits[i].release();

            throw ie;
        }

        // A permit delivered before setAsync(null) took effect is released with the earlier ones.
        if ((permit = requester.getPermit()) != null)
            ((Permit) permit).release();

        for (i--; i >= 0; i--)
            permits[i].release();

        return null;
    }

    private void releaseSync(Object permit) {
        Class c = permit.getClass();
        if (c.isArray()) {
            // Array permits must have exactly the SyncPermit element type; the class is looked up
            // lazily and cached.
            if (c.getComponentType() !=
                    (MultiLayeredSync.syncPermitClass != null ?
                            MultiLayeredSync.syncPermitClass :
                            (MultiLayeredSync.syncPermitClass =
                                    classForName("com.cisco.lang.sync.MultiLayeredSync$SyncPermit"))))
                throw new IllegalArgumentException("invalid permit type: " + c);

            Permit[] permits = (Permit[]) permit;
            for (int i = 0; i < permits.length; i++)
                permits[i].release();
        } else if (permit instanceof SyncPermit)
            ((Permit) permit).release();
        else
            throw new IllegalArgumentException("invalid permit type: " + permit.getClass());
    }

    private void releaseAsync(Object permit) {
        Class c = permit.getClass();
        if (c.isArray()) {
            if (c.getComponentType() !=
                    (MultiLayeredSync.asyncPermitClass != null ?
                            MultiLayeredSync.asyncPermitClass :
                            (MultiLayeredSync.asyncPermitClass =
                                    classForName("com.cisco.lang.sync.MultiLayeredSync$AsyncPermit"))))
                throw new IllegalArgumentException("invalid permit type: " + c);

            Permit[] permits = (Permit[]) permit;
            for (int i = 0; i < permits.length; i++)
                permits[i].release();
        } else if (permit instanceof AsyncPermit)
            ((Permit) permit).release();
        else
            throw new IllegalArgumentException("invalid permit type: " + permit.getClass());
    }

    /**
     * {@inheritDoc Sync#acquire
     * Releases the serial objects already acquired if interrupted
     * before all of its components have been acquired.
     *
     * @throws InterruptedException if interrupted.
     */
    public Object acquire() throws InterruptedException {
        return (syncs != null) ? acquireSync() : acquireAsync();
    }

    /**
     * {@inheritDoc Sync#attempt
     * If any component cannot be acquired within the timeout, the
     * components already acquired are released and null is returned.
     *
     * @throws InterruptedException if interrupted.
     */
    public Object attempt(long timeout) throws InterruptedException {
        return (syncs != null) ? attemptSync(timeout) : attemptAsync(timeout);
    }

    /**
     * {@inheritDoc Sync#release
     * Releases every permit held in the given permit array
     * (or the single given permit).
     */
    public void release(Object permit) {
        if (syncs != null)
            releaseSync(permit);
        else
            releaseAsync(permit);
    }

    /* Lazily resolved permit classes used to validate permit arrays. */
    static Class syncPermitClass;
    static Class asyncPermitClass;

    /**
     * A missing class is turned into an Error, so callers need not declare the checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException t) {
            throw new NoClassDefFoundError(t.getMessage());
        }
    }

    private final class RequesterImpl implements Async.Requester {
        private final String name;
        private Object permit = null;
        private Async async = null;

        public RequesterImpl() {
            name = Thread.currentThread().getName();
        }

        public Object getPermit() {
            return permit;
        }

        public synchronized void done() {
            async = null;
        }

        public synchronized void setAsync(Async a) {
            async = a;
            permit = null;
        }

        /**
         * Accepts an offer only from the Async now awaited; offers from any other Async, or
         * arriving after a timeout, get false.
         */
        public synchronized boolean acquired(Async a, Object p) {
            if (async != a)
                return false;

            permit = new AsyncPermit(a, p);
            async = null;
            notify();
            return true;
        }

        public String toString() {
            return name;
        }
    }
}
