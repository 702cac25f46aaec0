package com.cisco.wfapi.step;

import java.util.Enumeration;
import java.util.Vector;

/** Utility class to let implementers of variable output steps provide a listener 
	mechanism to notify about how the transition between its old output elements and 
	new output elements takes place.
*/
public class WFVariableOutputsStepHelper
{
	Vector outputsListeners = new Vector();
	
	public WFVariableOutputsStepHelper()
	{
	}

	/** Adds listener to observe a variable output step step.
	 */
	public void addVariableOutputsListener(WFVariableOutputsListener ol)
	{
		outputsListeners.addElement(ol);
	}
	
	/** Remove listener
	 */
	public boolean removeVariableOutputsListener(WFVariableOutputsListener ol)
	{
		return(outputsListeners.removeElement(ol));
	}

	/**
	 * Fires the outputsChanged event to all listeners.
	 */
	public void fireOutputsChanged(WFVariableOutputsEvent evt)
	{
		// Listeners are called in the order they were added; an exception from one stops delivery
		// to the rest.
		Enumeration outputsEnum = outputsListeners.elements();
		while (outputsEnum.hasMoreElements())
		{ 
			WFVariableOutputsListener vol = 
					(WFVariableOutputsListener) outputsEnum.nextElement();
			vol.outputsChanged(evt);
  	    }
	}
}
