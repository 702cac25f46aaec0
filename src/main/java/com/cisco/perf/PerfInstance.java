package com.cisco.perf;

/**
 * A PerfInstance is a performance instance :-).
 */
public interface PerfInstance {

	/**
	 * No unique identifier.
	 */
	public static final int NO_UNIQUE_ID = -1;

	/**
	 * Process name unique identifier.
	 */
    public static final int PROCNAME_UNIQUE_ID = -2;

	/**
	 * Total unique identifier.
	 */
    public static final int TOTAL_UNIQUE_ID = -3;

    /**
     * Returns the identifier of this instance.
     *
     * @return A unique object identifier.
     */
    public int getId();

    /**
     * Returns the name of this instance.
     *
     * @return A unique case insensitive instance name.
     */
    public String getName();

    /**
     * Gets the counter with the specified identifier.
     *
     * @param counterId Counter to get.
     * @return The associated performance counter, or <CODE>null</CODE>.
     */
    public PerfCounter getCounter(int counterId);

    /**
     * Close this instance and release any associated resources.
     */
    public void close();

}
