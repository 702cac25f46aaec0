/*
 * Breakpoints sends this with the watched breakpoint's state after a change; when exists is false,
 * enabled is false too.
 */
package com.cisco.wfframework.editor.debugger;

import java.util.EventObject;

public class WFBreakpointEvent extends EventObject
{
	public boolean exists=true;
	public boolean enabled=true;
	
	public WFBreakpointEvent(Object source,boolean exists,boolean enabled)
	{
		super(source);
		this.exists=exists;
		this.enabled=enabled;
	}
}
