package com.cisco.perf;

/**
 * A PerfFilterCounter is a transfer performance counter used to
 * modify the values received.
 *
 * @see PerfCounter
 */
public abstract class PerfFilterCounter extends PerfCounter {

    /**
     * Underlying filter counter.
     */
    protected final PerfCounter counter;

    /**
     * Not to be used; always throws.
     */
    protected PerfFilterCounter() { 
        // The final field must be assigned before the throw so that the constructor compiles.
        counter = null;
        throw new IllegalStateException("invalid constructor called");
    }

    /**
     * Constructs a PerfFilterCounter for the counter that is 
     * being filtered.
     *
     * @param counter The counter to filter.
     */
    public PerfFilterCounter(PerfCounter counter) { 
        // Every delegating method dereferences counter, so a null counter is rejected here instead
        // of failing on first use.
        if (counter == null) {
            throw new IllegalArgumentException("invalid null counter");
        }
        this.counter = counter;
    }


    //** implements Number **//

    public final int getId() {
        // The filter shares the identifier of the counter it wraps.
        return counter.getId();
    }

    public int intValue() { 
        return counter.intValue(); 
    }

    public long longValue() { 
        return counter.longValue(); 
    }

    public float floatValue() { 
        return counter.floatValue(); 
    }

    public double doubleValue() { 
        return counter.doubleValue(); 
    }


    //** implements PerfCounter **//

    public void inc() {
        counter.inc();
    }

    public void dec() {
        counter.dec();
    }

    public void set(int val) { 
        counter.set(val); 
    }

    public void set(long val) { 
        counter.set(val); 
    }

    public void set(float val) { 
        counter.set(val); 
    }

    public void set(double val) { 
        counter.set(val); 
    }

}
