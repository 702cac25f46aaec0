package com.cisco.perf;

/**
 * A PerfRateCounter is a PerfFilterCounter that reports the rate of 
 * samples from a base and the current measured value.
 *
 * @see PerfCounter
 */
public class PerfRateCounter extends PerfFilterCounter {

    /**
     * Base value counter.
     */
    private final PerfCounter base;

    /**
     * Current measured value.
     */
    private long value = 0;

    /**
     * Multiplier to produce sub percentages.
     */
    private long multiplier = 10000;

    /**
     * Private constructor; it reaches the protected PerfFilterCounter constructor, which always
     * throws.
     */
    private PerfRateCounter() { 
        base = null;
    }

    /**
     * Creates a performance counter filter to calculate the rate of 
     * samples for a given base. This filter expects to be the source 
     * for counter values.
     *
     * @param counter Counter to filter.
     * @param base Maximum or base value used to calculate filtered 
     * counter value.
     */
    public PerfRateCounter(PerfCounter counter, PerfCounter base) {
        super(counter);
        // The base is not checked for null; setPercentage dereferences it on every update.
        this.base = base;
        counter.set(0);
    }

    /**
     * Creates a performance counter filter to calculate the rate of 
     * samples for a given base. This filter expects to be the source 
     * for counter values.
     *
     * @param counter Counter to filter.
     * @param base Maximum or base value used to calculate filtered 
     * counter value.
     * @param precision Number of digits of accuracy after the decimal
     * place for rate calculations.
     */
    public PerfRateCounter(PerfCounter counter, PerfCounter base, 
                           int precision) {
        super(counter);
        if (precision < 0)
            throw new IllegalArgumentException("precision must be positive");
        this.base = base;
        // Each digit of precision multiplies by 100, e.g. precision 1 gives 100^3 = 1,000,000.
        // Large precisions overflow long arithmetic in setPercentage.
        this.multiplier = (long) Math.pow(100.0, precision + 2);
        counter.set(0);
    }

    //** interface PerfFilterCounter methods **//

    /**
     * Resets the filtered counter to the rate of the value to the base.
     */
    private final void setPercentage() { 
        // The value is scaled by the multiplier before dividing by the base, so sub percentages
        // survive integer division. A zero base reports a rate of zero.
        long baseValue = base.longValue();
        counter.set(baseValue == 0 ? 0 : (value * multiplier) / 
                    baseValue);
    }


    //** implements Number **//

    public int intValue() { 
        // The Number methods report the raw measured value rather than the rate held by the
        // wrapped counter.
        return (int) value;
    }

    public long longValue() { 
        return value;
    }

    public float floatValue() { 
        return (float) value;
    }

    public double doubleValue() { 
        return (double) value; 
    }


    //** implements PerfCounter **//

    public void inc() {
        value++;
        setPercentage();
    }

    public void dec() {
        value--;
        setPercentage();
    }

    public void set(int val) { 
        set((long) val);
    }

    public void set(long val) { 
        this.value = val;
        setPercentage();
    }

    public void set(float val) { 
        set((long) val);
    }

    public void set(double val) { 
        set((long) val);
    }

}
