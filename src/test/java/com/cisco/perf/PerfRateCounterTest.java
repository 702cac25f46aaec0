package com.cisco.perf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PerfRateCounterTest {

    @Test
    public void theRateIsScaledAndAZeroBaseGivesZero() {
        PerfAverageCounterTest.Plain rate = new PerfAverageCounterTest.Plain();
        PerfAverageCounterTest.Plain base = new PerfAverageCounterTest.Plain();
        PerfRateCounter counter = new PerfRateCounter(rate, base);
        // While the base is still 0, the rate stays 0 instead of dividing by zero.
        counter.inc();
        assertEquals(0, rate.value);

        base.set(4);
        counter.set(3);
        // 3 over a base of 4, scaled by 10000: 3 / 4 * 10000 = 7500.
        assertEquals(7500, rate.value);
    }
}
