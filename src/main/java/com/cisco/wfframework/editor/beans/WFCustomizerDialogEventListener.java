package com.cisco.wfframework.editor.beans;

import com.cisco.wfframework.obj.WFStep;

/**
 * Interface to pass customization dialog events.
 * 
 */
public interface WFCustomizerDialogEventListener {
	  /** 
	   * This method is used to apply changes to a step.
	   * 
	   * @param inStep WFStep to apply changes to
	   */
	  public void applyChanges( WFStep inStep );
}
