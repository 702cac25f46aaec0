/*
 * Groups the actions of one editor operation so they are undone and redone as a single unit,
 * moving each action between the two stacks on every pass.
 */
package com.cisco.wfframework.editor.undo;

import java.util.Stack;

/**
 * A stack of undo/redo actions
 */
public class WFUndoRedoRecord{
        private Stack undoStack = new Stack();
        private Stack redoStack = new Stack();
	protected String description = null;
	public String getDescription() {
		return description;
	}
	/**
	 * Pops the newest action first, so actions added in the order A, B, C are undone C, B, A and
	 * then redone A, B, C.
	 */
	public void undo() {
        while (!undoStack.empty()) {
			WFUndoRedoAction action = (WFUndoRedoAction) undoStack.pop();
			action.undo();
			redoStack.push(action);
		}
	}
	public void redo() {
        while (!redoStack.empty()) {
			WFUndoRedoAction action = (WFUndoRedoAction)redoStack.pop();
			action.redo();
			undoStack.push(action);
		}
	}
	public WFUndoRedoRecord(String description) {
		this.description = description;
	}
	public boolean empty() {
		if(undoStack.empty() && redoStack.empty()) return true;
		else return false;
	}
	public void addUndoAction(WFUndoRedoAction action) {
                undoStack.push(action);
	}
}
