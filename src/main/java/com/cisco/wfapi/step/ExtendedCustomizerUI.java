package com.cisco.wfapi.step;

/**
 * If implemented by any UI support class, this interface gives some more control over the steps UI.
 */
public interface ExtendedCustomizerUI 
{
	/**Returns the help tag text.
	 * @return String The help tag.
	 */
	public String getHelpTag();
	
	/**Returns whether a request to close the dialog is granted (returns true) or not.
	 * @return boolean Indicates if the dialog may be closed.
	 */
	public boolean canClose();
}
