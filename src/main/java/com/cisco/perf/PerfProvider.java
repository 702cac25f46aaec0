package com.cisco.perf;

/**
 * A PerfProvider is interface that provides performance objects.
 */
public interface PerfProvider {

    /**
     * Returns whether or not the performance provider is active.
     *
     * @return <CODE>true</CODE> if active; <CODE>false</CODE> otherwise.
     */
    public boolean isActive();

    /**
     * Sets whether or not the performance provider is active.
     *
     * @param active <CODE>true</CODE> to make provider active; 
     * <CODE>false</CODE> to make provider inactive.
     */
    public void setActive(boolean active);

    /**
     * Gets the performance object with the specified identifier.
     *
     * @param objectId Identifier of object to get.
     * @return The associated performance object, or <CODE>null</CODE>.
     */
    public PerfObject getObject(int objectId);

}
