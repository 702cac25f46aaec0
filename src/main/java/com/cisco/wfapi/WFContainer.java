package com.cisco.wfapi;

/**
 * Interface implemented by all containers.
 *
 */
public interface WFContainer {

    /**
     * Gets the major version of this container.
     *
     * @return the major version
     */
    public int getMajorVersion();

    /**
     * Gets the minor version of this container.
     *
     * @return the minor version
     */
    public int getMinorVersion();


}
