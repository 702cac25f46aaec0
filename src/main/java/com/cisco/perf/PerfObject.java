package com.cisco.perf;

/**
 * A PerfObject is a performance object.
 */
public interface PerfObject {

    /**
     * Returns the identifier of this object.
     *
     * @return A unique object identifier.
     */
    public int getId();

    /**
     * Gets the counter with the specified identifier.
     *
     * @param counterId Counter to get.
     * @return The associated performance counter, or <CODE>null</CODE>.
     */
    public PerfCounter getCounter(int counterId);

    /**
     * Adds an instance to the object.
     *
     * @param name The name of the instance to add.
     * @return The new instance.
     */
    public PerfInstance addInstance(String name);

    /**
     * Adds an instance to the object.
     *
     * @param id The unique numeric identifier the instance to add.
     * @return The new instance.
     */
    public PerfInstance addInstance(int id);

}
