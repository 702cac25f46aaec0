package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.WFDTContainerConfig;

/**
 * This reads the container config info from the LDAP engine configuration and presents it as the
 * WFDTContainerConfig interface implementation.
 */
public class WFDTContainerConfigImpl implements WFDTContainerConfig
{
	/**
	 * Eager singleton, created when the class loads.
	 */
	private static WFDTContainerConfigImpl instance;
					  
	// defaults used when the configuration cannot be read.
	private static final int DEFAULT_RMI_PORT = 1099;
	private static final String DEFAULT_HOSTNAME = "localhost";

	static
	{
		instance = new WFDTContainerConfigImpl();
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#getEngineHostname()
	 */
	public String getEngineHostname()
	{
		// Any failure to reach or read the LDAP configuration returns the default host instead of
		// throwing, so callers always get a value.
		try {
			WFLDAPConfigInfo.instance();
			return WFLDAPConfigInfo.getEngineConfig().getHostname();
		} catch (Exception e) {
			return DEFAULT_HOSTNAME;
		}
	}

	public static synchronized WFDTContainerConfigImpl instance()
	{
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#getRMIPort()
	 */
	public int getRMIPort()
	{
		try {
			WFLDAPConfigInfo.instance();
			return WFLDAPConfigInfo.getEngineConfig().getRMIPort();
		} catch (Exception e) {
			// The default port is used whenever the configuration cannot be loaded.
			return DEFAULT_RMI_PORT;
		}
	}

}
