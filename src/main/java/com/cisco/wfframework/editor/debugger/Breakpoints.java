/*
 * Keeps the breakpoints of one workflow and tells listeners when they change. Breakpoints sit in a
 * Vector searched linearly by ID. Listeners sit in a table keyed by the ID each reports, so a
 * change to one ID reaches only that ID's listeners, while removing everything notifies every
 * listener. Each event says whether the watched breakpoint now exists and whether it is enabled.
 * Mutators and notifications lock the instance, so listeners run while that lock is held.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFWorkflow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Breakpoints implements BreakpointQuery
{
	private Vector breakPts=new Vector();
	private WFWorkflow workflow=null;
	Hashtable notifyTable=new Hashtable();
	
	public synchronized void addListener(WFBreakpointListener listener)
	{
		// Listeners are grouped under a boxed Long of their ID. The first listener for an ID
		// creates its Vector and later ones are appended, so a listener added twice is notified
		// twice.
		Object key=new Long(listener.getID());
		
		if(notifyTable.get(key)==null)
			notifyTable.put(key,new Vector());

		Vector listeners=(Vector)notifyTable.get(key);	
		listeners.addElement(listener);
	}
	
	public synchronized Breakpoint getBreakpoint(long id)
	{
		Enumeration e=breakPts.elements();
		while(e.hasMoreElements())
		{
			Breakpoint pt=(Breakpoint)e.nextElement();
			if(pt.getID()==id)
				return(pt);
		}
		return(null);
	}
	
	/**
	 * Adds an enabled breakpoint when the ID has none, otherwise removes it. For example, toggling
	 * ID 7 twice sends two events: first exists=true, enabled=true, then exists=false,
	 * enabled=false.
	 */
	public synchronized void toggleBreakpoint(long id)
	{
		Breakpoint pt=getBreakpoint(id);
		
		if(pt==null)
			breakPts.addElement(new Breakpoint(id,true));
		else breakPts.removeElement(pt);
		
		notifyListeners(id);
	}

	public synchronized void toggleEnableBreakpoint(long id)
	{
		Breakpoint pt=getBreakpoint(id);
		pt.setEnabled(!pt.getEnabled());
		notifyListeners(id);
	}
	
	private Breakpoints()
	{
	}
	
	public Breakpoints(WFWorkflow workflow)
	{
		this.workflow=workflow;
	}
	
	public boolean isEnabledBreakpoint(long id)
	{
		Breakpoint pt=getBreakpoint(id);
		if(pt!=null)
			return(pt.getEnabled());
		return(false);
	}

	public synchronized void removeAllBreakpoints()
	{
		breakPts.removeAllElements();
		notifyAllListeners();
	}
	
	private synchronized void notifyAllListeners()
	{
		Enumeration e=notifyTable.elements();
		while(e.hasMoreElements())
		{
			Vector listeners=(Vector)e.nextElement();
			Enumeration f=listeners.elements();
			while(f.hasMoreElements())
			{
				WFBreakpointListener listener=(WFBreakpointListener)f.nextElement();
				Breakpoint breakPt=getBreakpoint(listener.getID());
				if(breakPt==null)
					listener.notify(new WFBreakpointEvent(this,false,false));
				else listener.notify(new WFBreakpointEvent(this,true,breakPt.getEnabled()));
			}
		}
	}
	
	public synchronized void removeListener(WFBreakpointListener listener)
	{
		Vector listeners=(Vector)notifyTable.get(new Long(listener.getID()));
		if(listeners!=null)	listeners.removeElement(listener);
	}
	
	private synchronized void notifyListeners(long id)
	{
		Vector listeners=(Vector)notifyTable.get(new Long(id));
		if(listeners!=null)
		{
			Enumeration e=listeners.elements();
			while(e.hasMoreElements())
			{
				WFBreakpointListener listener=(WFBreakpointListener)e.nextElement();
				Breakpoint breakPt=getBreakpoint(id);
				if(breakPt==null)
					listener.notify(new WFBreakpointEvent(this,false,false));
				else listener.notify(new WFBreakpointEvent(this,true,breakPt.getEnabled()));
			}
		}
	}
}
