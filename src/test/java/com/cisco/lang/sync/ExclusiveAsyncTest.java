package com.cisco.lang.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ExclusiveAsyncTest {

    /** A pool of permits that queues requesters while it is empty. */
    static class Pool extends AbstractAsync {
        /**
         * Starts at 0, so the pool has nothing to give until a permit is released.
         */
        int free;

        protected Object getPermit() {
            // Hands out the current count and decrements it. Null means no permit, so the
            // requester has to wait.
            return free > 0 ? Integer.valueOf(free--) : null;
        }

        protected void setPermit(Object permit) {
            // The permit's value is ignored. Any release adds one.
            free++;
        }
    }

    /** An Async whose acquire is interrupted. */
    static class Interrupted implements Async {
        public Object acquire(Requester requester) throws InterruptedException {
            throw new InterruptedException();
        }

        public void unacquire(Requester requester) {
        }

        public Object attempt() {
            return null;
        }

        public void release(Object permit) {
        }
    }

    @Test
    public void anInterruptedAcquireLeavesNoRequestQueued() throws Exception {
        Pool pool = new Pool();
        // The pool is empty, so a request left with it would wait. The second layer makes the
        // acquire fail with an interrupt.
        ExclusiveAsync async = new ExclusiveAsync(new Async[] {pool, new Interrupted()});
        try {
            async.acquire(new Async.Requester() {
                public boolean acquired(Async a, Object permit) {
                    return false;
                }
            });
            fail("the interrupt was not passed on");
        } catch (InterruptedException e) {
        }

        // the released permit goes back to the pool, not to the abandoned request
        pool.release("p");
        assertNotNull(pool.attempt());
    }
}
