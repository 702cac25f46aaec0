/*
 * Supplies the design-time container's configuration from the shared
 * WFDTContainerConfigPropertiesFileImpl instance and reports version 1.0.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.WFDTContainerConfig;
import com.cisco.wfapi.WFWorkflowDTContainer;

/**
 * Implementation of WFWorkflowDTContainer
 * 
 */
public class WFWorkflowDTContainerImpl implements WFWorkflowDTContainer {
	/**
	 * Public and not final, so other code can change the versions these getters report.
	 */
	public static int MAJOR_VERSION = 1;
	public static int MINOR_VERSION = 0;

	@Override
	public WFDTContainerConfig getContainerConfig() {
		return WFDTContainerConfigPropertiesFileImpl.instance();
	}

	@Override
	public int getMajorVersion() {
		return MAJOR_VERSION;
	}

	@Override
	public int getMinorVersion() {
		return MINOR_VERSION;
	}

}
