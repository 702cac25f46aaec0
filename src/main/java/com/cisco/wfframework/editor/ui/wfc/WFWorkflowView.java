package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.obj.WFWorkflow;

/**
 * A document view that exposes its workflow and its object selection.
 */
public interface WFWorkflowView {
	/**
	 * Get an array of the objects selected
	 *
	 * @return array of the objects selected
	 */
	Object[] getSelectedObjects();

	/** Get the workflow that this view represents
	 * 	@return workflow WFChildView
	 */
	public WFWorkflow getWorkflow();

	/**
	 * Select the objects presented
	 *
	 * @param objects objects to select
	 */
	public void selectObjects(Object[] objects);
}
