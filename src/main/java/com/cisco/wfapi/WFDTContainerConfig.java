package com.cisco.wfapi;

/**
 * Providing access to container-specific configuration information.
 *
 */
public interface WFDTContainerConfig {

    /**
     * @return the port number to use for cached rmi proxies (WFObjectInputStream)
     */
    public int getRMIPort();

    /**
     * @return the engine hostname to use for cached rmi proxies (WFObjectInputStream)
     */
    public String getEngineHostname();
}
