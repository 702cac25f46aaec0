package com.cisco.perf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PerfAverageCounterTest {

    /** A counter that only holds its value. */
    static class Plain extends PerfCounter {
        /**
         * The float and double setters truncate toward zero.
         */
        long value;

        public int getId() { return 0; }
        public void inc() { value++; }
        public void dec() { value--; }
        public void set(int val) { value = val; }
        public void set(long val) { value = val; }
        public void set(float val) { value = (long) val; }
        public void set(double val) { value = (long) val; }
        public int intValue() { return (int) value; }
        public long longValue() { return value; }
        public float floatValue() { return value; }
        public double doubleValue() { return value; }
    }

    @Test
    public void anAverageCounterCountsBeforeTheFirstSample() {
        Plain average = new Plain();
        // Before the first sample, inc and add go straight to the wrapped counter: 1 + 5 = 6.
        PerfAverageCounter counter = new PerfAverageCounter(average);
        counter.inc();
        counter.add(5);
        assertEquals(6, average.value);
    }
}
