package com.cisco.perf;

/**
 * A PerfAverageCounter is a PerfFilterCounter thats reports the average 
 * of all samples received.
 *
 * @see PerfCounter
 */
public class PerfAverageCounter extends PerfFilterCounter {

    /**
     * Total number of samples.
     */
    private long samples = 0;

    /**
     * Total value of samples.
     */
    private long total = 0;

    /**
     * Private no-arg constructor; it falls through to the protected PerfFilterCounter constructor,
     * which always throws.
     */
    private PerfAverageCounter() { }

    /**
     * Creates a performance counter filter to calculate the average of 
     * samples. This filter expects to be the source for counter values.
     *
     * @param counter performance counter to filter.
     */
    public PerfAverageCounter(PerfCounter counter) {
        super(counter);
        // The wrapped counter begins at an average of zero before any sample arrives.
        counter.set(0);
    }

    //** interface PerfFilterCounter methods **//

    /**
     * Resets the filtered counter to the average of the samples.
     */
    private final void setAverage() {
        // Integer division truncates, e.g. total 7 over 2 samples reports 3. A zero sample count
        // here reports the total itself.
        counter.set(samples == 0 ? total : total/samples);
    }


    //** implements PerfFilterCounter **//

    public final long getSamples() {
        return samples;
    }

    public final long getTotal() {
        return total;
    }


    //** implements PerfCounter **//

    public void add(long val) {
        // Only add() counts a sample; inc, dec and set change the total but leave the count as it
        // is.
        samples++; total += val;
        setAverage();
    }

    public void inc() {
        ++total;
        setAverage();
    }

    public void dec() {
        --total;
        setAverage();
    }

    public void set(int val) { 
        set((long) val);
    }

    public void set(long val) { 
        total = val;
        if (val == 0) {
            // A zero total resets the sample count and skips the division, so set(0) never divides
            // by zero.
            samples = 0; counter.set(0);
        } else {
            setAverage();
        }
    }

    public void set(float val) { 
        set((long) val);
    }

    public void set(double val) { 
        set((long) val);
    }

}
