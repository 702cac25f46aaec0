package com.cisco.wfapi.step;

/**
 * Defines that a step is the destination of a GotoStep. A LabelStep has to have a label.
 * @see 	GotoStep
 */
public interface LabelStep 
{
	/** Sets the label of this <code>LabelStep</code>.
	 * @param 	input_label 	the step label
	 */
	public void setLabel(String input_label);


	/** @return Returns the label of this step
	 */
	public String getLabel();
}
