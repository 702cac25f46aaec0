package com.cisco.wfframework.editor.undo;

/**
 * A single-step undo/redo operation
 */
public interface WFUndoRedoAction{
	/**
	 * Get the description of the action.
	 */
	public String getDescription();
	/**
	 * Perform an undo operation.
	 */
	public void undo();
	/**
	 * Perform a redo operation.
	 */
	public void redo();
}
