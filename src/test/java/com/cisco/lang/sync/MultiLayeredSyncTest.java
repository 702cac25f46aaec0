package com.cisco.lang.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MultiLayeredSyncTest {

    /**
     * Hands its permit to a queued requester from another thread, once the acquiring thread waits;
     * with interrupt set, it interrupts that thread just before.
     */
    static class Handing implements Async {
        /**
         * Captured at construction, so the thread interrupted is the test thread that builds the
         * layer.
         */
        final Thread waiter = Thread.currentThread();
        final boolean interrupt;
        int released = 0;

        Handing(boolean interrupt) {
            this.interrupt = interrupt;
        }

        public Object acquire(final Requester requester) throws InterruptedException {
            // acquire returns null at once, so the acquiring thread must wait for the permit
            // handed from this thread.
            new Thread() {
                public void run() {
                    // the acquiring thread holds this monitor until it waits
                    synchronized (requester) {
                        if (interrupt) {
                            waiter.interrupt();
                            // once it waits for this monitor again, no notify can reach it
                            while (waiter.getState() != Thread.State.BLOCKED)
                                Thread.yield();
                        }
                        requester.acquired(Handing.this, "p");
                    }
                }
            }.start();
            return null;
        }

        public void unacquire(Requester requester) {
        }

        public Object attempt() {
            return null;
        }

        public void release(Object permit) {
            // Each test expects exactly one release. A handed permit that is lost or released
            // twice fails the count.
            released++;
        }
    }

    static void acquireInterrupted(Async[] asyncs) {
        try {
            new MultiLayeredSync(asyncs).acquire();
            fail("the interrupt was not passed on");
        } catch (InterruptedException e) {
        }
    }

    /**
     * The timeout turns a wait that never ends into a failure.
     */
    @Test(timeout = 10000)
    public void aPermitHandedAsTheWaitIsInterruptedIsReleased() {
        Handing layer = new Handing(true);
        // The interrupt lands just as the permit is handed, and the permit must still come back
        // exactly once.
        acquireInterrupted(new Async[] {layer});
        assertEquals(1, layer.released);
    }

    @Test(timeout = 10000)
    public void anInterruptAtALaterLayerReleasesAHandedPermitOnce() {
        Handing layer = new Handing(false);
        // The first layer's permit arrives, then the second layer is interrupted. That permit must
        // be released once, not twice.
        acquireInterrupted(new Async[] {layer, new ExclusiveAsyncTest.Interrupted()});
        assertEquals(1, layer.released);
    }
}
