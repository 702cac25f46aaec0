package com.cisco.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;

import org.junit.Test;

public class PerfSamplingCounterTest {

    @Test
    public void samplesCountedWhileTheRingAdvancesAllExpire() throws Exception {
        // a 2 ms window of 1 ms slots, so the timer advances the ring while the threads count
        final PerfSamplingCounter counter = new PerfSamplingCounter(new PerfAverageCounterTest.Plain(), 2, 1, 1);
        Thread[] threads = new Thread[2];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread() {
                public void run() {
                    for (int n = 0; n < 1000000; n++)
                        counter.inc();
                }
            };
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++)
            threads[i].join();
        // once no sample comes, every slot expires and takes its count off the total
        long deadline = System.currentTimeMillis() + 5000;
        while (counter.longValue() != 0 && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertEquals(0, counter.longValue());
    }

    @Test
    public void aDiscardedCounterIsCollected() throws Exception {
        WeakReference ref = new WeakReference(new PerfSamplingCounter(new PerfAverageCounterTest.Plain()));
        long deadline = System.currentTimeMillis() + 5000;
        while (ref.get() != null && System.currentTimeMillis() < deadline) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ref.get());
    }

    @Test
    public void aCounterSetToZeroStaysZeroWhenOlderSlotsExpire() throws Exception {
        // a 100 ms window of 10 ms slots; the sample lands in a slot before the current one
        PerfSamplingCounter counter = new PerfSamplingCounter(new PerfAverageCounterTest.Plain(), 100, 10, 1);
        counter.inc();
        Thread.sleep(30);
        counter.set(0);
        Thread.sleep(300);
        assertEquals(0, counter.longValue());
    }
}
