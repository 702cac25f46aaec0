/*
 * UI hooks supplying a help tag and a close check.
 */
package com.cisco.wfframework.steps;

  public interface ExtendedCustomizerUI
{
	public	String		getHelpTag();
	public	boolean		canClose();
}
