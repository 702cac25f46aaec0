package com.cisco.wfapi.step;

import java.util.EventListener;

/**
 * Listener notified when a text value may have changed.
 */
public interface WFTextListener
	extends EventListener
{
	/**
	 * Called when the observed text value may have changed.
	 */
	void valueChanged(WFTextValueChangedEvent e);
}
