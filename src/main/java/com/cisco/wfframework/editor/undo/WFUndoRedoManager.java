package com.cisco.wfframework.editor.undo;

import java.util.Stack;

/**
 * The undo stack of the workflow editor. It contains the list of undo operations that are to be performed
 */
public class WFUndoRedoManager {
    /**
     * Each stack holds whole WFUndoRedoRecord objects, not single actions.
     */
    protected Stack undoStack = new Stack();
    protected Stack redoStack = new Stack();

    protected WFUndoRedoRecord curRecord = null;
    /**
     * Nesting depth of startRecord calls; only the outermost start and end create and commit a
     * record.
     */
    protected int startSem = 0;

    protected boolean paused = false;
/**
 * Adds an undo action to the record currently being built.
 * The action is ignored while recording is paused or when no record has been started.<br>
 * @rdoc Adds a redo / undo operation to the current record.
 * @param action The redo/undo operation to be recorded.
 */
public void addUndoAction(WFUndoRedoAction action) {
    // Without an open record the action is dropped, so changes made outside startRecord/endRecord
    // cannot be undone.
    if(!paused && curRecord != null) {
        curRecord.addUndoAction(action);
    }
}
/**
 * Gets description of redo operation.
 * @rdoc Get the redo operation description as a string.
 */
public String getRedoDescription() {
    String description = null;
    if (!redoStack.empty()) {
        WFUndoRedoRecord record = (WFUndoRedoRecord) redoStack.peek();
        description = record.getDescription();
    }
    return description;
}
/**
 * Returns true if it is possible to undo an operation from the undo stack. 
 * @rdoc Gets a boolean value indicating whether it is possible to undo an operation
 */
public boolean hasUndo() {
	if (undoStack.empty()) return false;
	else return true;
}
/**
 * Returns true if it is possible to redo an operation from the redo stack. 
 * @rdoc Gets a boolean value indicating whether it is possible to redo an operation
*/
public boolean hasRedo() {
	if (redoStack.empty()) return false;
	else return true;
}
/**
 * Undoes the operation on the top of the undo stack.
 * This method would undo the operation that is currently there on the top of the undo stack. An undo operation
 * would make this operation as an entry in the redo stack.<br>
 * @rdoc Undoes the operation on the top of the undo stack
 */
public void undo(){
	if (!undoStack.empty()) {
		WFUndoRedoRecord record = (WFUndoRedoRecord) undoStack.pop();
		record.undo();
		// Undoing moves the record to the redo stack so it can be redone in the same form.
		redoStack.push(record);
	}   
}
/**
 * Redoes the operation on the top of the redo stack.
 * This method would redo the operation that is currently there on the top of the redo stack. A redo operation
 * would make this operation as an entry in the undo stack.<br>
 * @rdoc Redoes the operation on the top of the redo stack.
 */
public void redo(){
	if (!redoStack.empty()) {
		WFUndoRedoRecord record = (WFUndoRedoRecord) redoStack.pop();
		record.redo();
		undoStack.push(record);
	}
}
public void pauseRecord() {
	paused = true;
}
public void resumeRecord() {
	paused = false;
}
/**
 * Nested startRecord calls reuse the outer record, so all their actions undo as one step with the
 * outer description.
 */
public void startRecord(String description) {
	if(startSem == 0) {
		curRecord = new WFUndoRedoRecord(description);
	}
	startSem += 1;
}
/**
 * Get the description of the undo operation
 * @rdoc Get the undo operation description as a string
*/
public String getUndoDescription() {
	String description = null;
	if (!undoStack.empty()) {
		WFUndoRedoRecord record = (WFUndoRedoRecord) undoStack.peek();
		description = record.getDescription();
	}
	return description;
}
/**
 * Clears the current contents of the Undo and Redo Stack.
 * This method would clear all the contents of the undo and the redo stack. Once this operation is performed
 * it is not possible to perform an undo or a redo operation.<br>
 * @rdoc Clears contents of the undo/redo stack.
 */
public void clear(){
    undoStack.removeAllElements();
	redoStack.removeAllElements();
	// startSem is not reset here, so a clear during an open record leaves the nesting count as it
	// was.
	curRecord = null;
}
/**
 * Each endRecord must match a startRecord; an unmatched call drives startSem below zero or, at
 * zero, dereferences a null record.
 */
public void endRecord() {
	startSem -= 1;
	if(startSem == 0) {
		// Empty records are not pushed, so a recording with no actions leaves both stacks
		// untouched.
		if(!curRecord.empty()) {
                    undoStack.push(curRecord);
                    // A new committed change makes the redo history invalid, so it is discarded.
                    redoStack.removeAllElements();
		}
		curRecord = null;
	}
}
}
