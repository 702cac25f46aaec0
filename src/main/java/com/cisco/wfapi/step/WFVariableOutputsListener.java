package com.cisco.wfapi.step;

import java.util.EventListener;

/**
 * Listener to observe all variable output steps
 */
public interface WFVariableOutputsListener
	extends EventListener
{							
	/**
	 * Called when the outputs of a variable output step have changed.
	 */
	void outputsChanged(WFVariableOutputsEvent e);
}
