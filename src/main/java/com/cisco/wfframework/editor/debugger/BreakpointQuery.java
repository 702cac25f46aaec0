/*
 * Read side of a breakpoint store: look up a breakpoint by ID and subscribe to changes.
 */
package com.cisco.wfframework.editor.debugger;

public interface BreakpointQuery
{
	public Breakpoint getBreakpoint(long id);
	public void addListener(WFBreakpointListener listener);
	public void removeListener(WFBreakpointListener listener);
}
