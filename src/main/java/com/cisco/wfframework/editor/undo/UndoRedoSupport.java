/*
 * Lets an editor report whether undo or redo is available and give access to its
 * WFUndoRedoManager.
 */
package com.cisco.wfframework.editor.undo;

public interface UndoRedoSupport{
   public boolean canUndo();
   public boolean canRedo();
   public WFUndoRedoManager getUndoRedoStack();
}
