package com.cisco.wfapi.step;

/**
 * A step that transfers the flow to the step with the matching LabelStep label.
 * @see 	LabelStep
 */
public interface GotoStep 
{
	/**
	 * Sets the destination label of this <code>GotoStep</code>.
	 * @param 	input_label 	the destination label
	 */
	public void setLabel(String input_label);

	/**
	 * @return Returns the destination label of this step.
	 */
	public String getLabel();
}
