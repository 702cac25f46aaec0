package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.core.Event;

/**
 * Implemented by views whose selection can be cut, copied and pasted through the
 * editor's Edit menu and toolbar.
 */
public interface ClipboardSupport {
	/**
	 * @return true if the selection can be cut
	 */
	public boolean canCut();

	/**
	 * @return true if the selection can be copied
	 */
	public boolean canCopy();

	/**
	 * @return true if the clipboard holds something that can be pasted at the selection
	 */
	public boolean canPaste();

	/**
	 * These take the sender and the event, as WFC event handlers do.
	 */
	public void cut(Object source, Event e);

	public void copy(Object source, Event e);

	public void paste(Object source, Event e);
}
