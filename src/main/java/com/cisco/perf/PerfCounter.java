package com.cisco.perf;

/**
 * A PerfCounter is a performance counter.
 */
public abstract class PerfCounter extends Number {

    /**
     * Returns the identifier of the counter.
     *
     * @return A unique counter identifier.
     */
    public abstract int getId();

    /**
     * Increments the counter.
     */
    public abstract void inc();

    /**
     * Decrements the counter.
     */
    public abstract void dec();

    /**
     * Sets the counter to the specified byte value.
     *
     * @param val New counter value.
     */
    public void set(byte val) {
        set((int)val);
    }

    /**
     * Sets the counter to the specified short value.
     *
     * @param val New counter value.
     */
    public void set(short val) {
        set((int)val);
    }

    /**
     * Sets the counter to the specified integer value.
     *
     * @param val New counter value.
     */
    public abstract void set(int val);

    /**
     * Sets the counter to the specified long (integer) value.
     *
     * @param val New counter value.
     */
    public abstract void set(long val);

    /**
     * Sets the counter to the specified float value.
     *
     * @param val New counter value.
     */
    public abstract void set(float val);

    /**
     * Sets the counter to the specified double value.
     *
     * @param val New counter value.
     */
    public abstract void set(double val);

}
