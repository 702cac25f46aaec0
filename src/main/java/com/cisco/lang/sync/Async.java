package com.cisco.lang.sync;

/**
 * A mechanism similar to a <code>Sync</code> with "tri-state" permit
 * acquisition and asynchronous permit release/availablity notification.
 * <p/>
 * <blockquote><pre>
 * public interface Async
 * {
 * //. permit was succesfully acquired or accepted for acquisition
 * public interface Requester
 * {
 *    boolean acquired(Async serializer, Object permit);
 * }
 *
 * public Object acquire(Requester requester);
 * public void unacquire(Requester requester);
 * public Object attempt();
 * public void release(Object permit);
 * }
 * </pre></blockquote>
 * <p/>
 * <b>acquire(Requester)</b>
 * <p/>
 * This is the mechanism for acquiring a priority. It provides for an
 * asynchronous "queueing" or permit acquisition when one or more permits
 * are not presently available, as opposed to the traditional thread blocking
 * model.
 * <p/>
 * The 'Requester' object is the ONLY reference to the permit acquisition
 * required callback and only BE CONCERNED when 'acquired(..)' returns
 * 'true'.  If false (including if an Exception is thrown to the caller),
 * you should generallly consider the Requester as invalid and rightly
 * GC it.
 * <p/>
 * If the permit is not immediately available (e.g. null [immediately] or
 * throws 'InterrruptedException'), the Requester should be logged for
 * future notification upon permit availablility.  If the Requester returns
 * 'false' (or the callback throws), the Async object should attempt to
 * move to the next Requester to provide the released permit. This is
 * dependent on called implementation/execution/business logic.
 * <p/>
 * <b>unacquire(Requester)</b>
 * <p/>
 * Removes a Requester from the internal queue/pool of requesters.  This
 * operation will not abort a request that is being currently processed.
 * It is the caller's responsibility to ensure that no callback is
 * taking place for the given Requester and ensuring their correct
 * logical ordering.
 * <p/>
 * <b>attempt()</b>
 * <p/>
 * Immediately attempts to acquire a permit, if available. If not
 * available, no queued request will be created.
 * <p/>
 * It is also possible (depending on implementation desired) to Fail-Fast
 * by throwing a 'InterruptedException' exception that can be used to
 * trigger some logic depending on how long the permit acquisition should
 * be denied.  This may effectively provide a TTL on all requests. This
 * may have a much lighter performance impact than timouts using a
 * TimedReference or other future removal mechanism.
 * <p/>
 * <b>release(Object)</b>
 * <p/>
 * Returns a permit to the pool of available permits and applies it to
 * any available requesters until it can either be queued or no further
 * requesters are available. (e.g. Requester.acquired() returns true
 * prematurely).
 * <p/>
 * The callback where available notification takes place should occur
 * ASYNCHRONOUS from the thread that called release(). This is so that
 * independent recursion is avoided and performance is not significantly
 * affected. In reality, this is entirely up to the implementation.
 * <p/>
 * Due to the nature of immediate attempted permit acquisition, queued clients
 * will be skipped if caller does acquire(Requester) while a queued request is
 * executing its callback before calling release.
 * <p/>
 * Redundant release's (where permit is no longer valid permit or used by
 * request is not acquired) should be ignored gracefully and not treated as
 * bona-fide releases.
 * <p/>
 * <b>IMPLEMENTATION NOTES</b>
 * <p/>
 * 'ClockDaemon' should be used for any timed or periodic execution needed
 * that is not simple 'event-driven' relative to the dispatching mechanism.
 * <p/>
 * The Async callback should ideally be then 'queued' and the mechanism that
 * calls queued callbacks should be safe from any unexpected exceptions that
 * may have gone unhandled.
 */
public interface Async {
    /**
     * The mechanism whereby a priority is acquired and is asynchronously
     * notified when the permit is available - up to the Async implementation.
     */
    public interface Requester {
        /**
         * The callback mechanims where permits are asynchronously notified of the
         * posted availability to the initiator.
         * <p/>
         * If this method returns 'false' (or throws an exception), the caller
         * should be aware that the permit will be immediately and/or asynchronously
         * applied to the next possible queued Requester.
         *
         * @param async  The Async object that is calling the callback.
         * @param permit The permit that was provided to and acquired via this
         *               interface.
         * @return TRUE if the permit was accepted by this requester; FALSE if the
         *         Async object should provide the permit to another requester
         *         (or cache the permit).
         */
        boolean acquired(Async async, Object permit);
    }

    /**
     * Attempts to acquire an available permit, returns immediately if not available.
     * If acquisition fails, the requester will be presented with the first
     * of subsquently available permits.
     *
     * @return A permit that can be used.  The meaning of this permit is dependent on
     *         the Async implementation. A non-null return value implies that the
     *         'Requester' interface will NEVER be called.  The Requester's callback
     *         should be prepared for the Async's callback to be invoked in multiple threads
     *         (and possibly out of order) and should take the necessary steps needed.
     * @throws InterruptedException if acquisition should fail/abort for any reason
     */
    public Object acquire(Requester requester) throws InterruptedException;

    /**
     * Removes a requester from the pending permit queue.
     * Redundant calls to unacquire() are ingored.
     *
     * @param requester The requester who we're removing from the queue.
     */
    public void unacquire(Requester requester);

    /**
     * Used to immediate attempt and acquire a permit.
     *
     * @return The object that denotes the Permit object to use against possible
     *         multiple implementations of Async, or null if none is available.
     * @throws InterruptedException if acquisition should fail/abort for any reason
     */
    public Object attempt() throws InterruptedException;

    /**
     * The mechanisms whereby a permit is released and subsequently returns
     * based on queued requesters or the standard permit pool.
     * <p/>
     * Redundant calls should not result in double release
     * (unless determined to be valid by Async implementation).
     *
     * @param permit A permit, optionally a previously Async#acquire object.
     */
    public void release(Object permit);
}
