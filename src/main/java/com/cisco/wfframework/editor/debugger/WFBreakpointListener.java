/*
 * Listener tied to one breakpoint ID; Breakpoints files it under that ID and notifies it of
 * changes.
 */
package com.cisco.wfframework.editor.debugger;

import java.util.EventListener;

public abstract class WFBreakpointListener implements EventListener
{
	public abstract long getID();
	public abstract void notify(WFBreakpointEvent evt);
}
