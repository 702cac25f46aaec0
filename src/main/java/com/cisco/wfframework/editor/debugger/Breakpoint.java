/*
 * Holds one breakpoint: a numeric ID and an enabled flag that only same-package code or a subclass
 * can change.
 */
package com.cisco.wfframework.editor.debugger;

public class Breakpoint
{
	private long id=-1;
	private boolean enabled=true;
	
	public long getID()
	{
		return(id);
	}
	
	public Breakpoint(long id,boolean enabled)
	{
		this.id=id;
		this.enabled=enabled;
	}
	
	public boolean getEnabled()
	{
		return(enabled);
	}
	
	protected void setEnabled(boolean val)
	{
		enabled=val;
	}
}
