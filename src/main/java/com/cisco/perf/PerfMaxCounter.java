package com.cisco.perf;

/**
 * A PerfMaxCounter is a PerfFilterCounter that reports the maximum 
 * sample received.
 *
 * @see PerfCounter
 */
public class PerfMaxCounter extends PerfFilterCounter {

    /**
     * Total number of samples.
     */
    private long samples = 0;

    /**
     * Maximum value received.
     */
    private long max = 0;

    /**
     * Private no-arg constructor; it reaches the protected PerfFilterCounter constructor, which
     * always throws.
     */
    private PerfMaxCounter() { }

    /**
     * Creates a performance counter filter to calculate the maximum
     * of samples. This filter expects to be the source for 
     * counter values.
     *
     * @param counter Counter to filter.
     */
    public PerfMaxCounter(PerfCounter counter) {
        super(counter);
        counter.set(0);
    }

    //** interface PerfFilterCounter methods **//

    private final void setMaximum() { 
        counter.set(max);
    }


    //** implements PerfFilterCounter **//

    public final long getSamples() {
        return samples;
    }

    public final long getMaximum() {
        return max;
    }


    //** implements PerfCounter **//

    public void add(long val) {
        samples++;
        // Samples at or below the current maximum still count but leave the reported value
        // unchanged.
        if (val > max) {
            max = val;
            setMaximum();
        }
    }

    public void inc() {
        // inc and dec shift the maximum itself instead of recording a sample.
        ++max;
        setMaximum();
    }

    public void dec() {
        --max;
        setMaximum();
    }

    public void set(int val) { 
        set((long) val);
    }

    public void set(long val) { 
        this.max = val;
        // Only a zero value resets the sample count; any other value replaces the maximum and
        // keeps the count.
        if (max == 0)
            samples = 0;
        setMaximum();
    }

    public void set(float val) { 
        set((long) val);
    }

    public void set(double val) { 
        set((long) val);
    }

}
