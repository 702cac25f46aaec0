/*
 * Implemented by components that can switch debug mode on or off and be given a breakpoint store
 * to query.
 */
package com.cisco.wfframework.editor.debugger;

public interface DebugSupport
{
	public void setDebugMode(boolean toggle);
	public void setBreakpointQuery(BreakpointQuery query);
}
