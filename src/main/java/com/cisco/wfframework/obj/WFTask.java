/*
 * Abstract base for tasks. Subclasses supply execute and listener handling, and this class keeps
 * the identity and routing data they share. The no-argument constructor takes a unique ID from the
 * shared WFTaskIDGenerator and stamps the current time. The two-argument constructor accepts both
 * values as given. stop only raises a flag that isStopping reports, and dump prints the
 * identifying fields.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskListener;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

public abstract class WFTask implements com.cisco.wfapi.WFTask, Serializable, Debuggable 
{
  	public abstract void   execute  () throws WFRuntimeException;

  	public abstract void   addTaskListener(WFTaskListener listener);
  	public abstract boolean removeTaskListener(WFTaskListener listener);

  	/**
  	 * Because this field is transient, it is not written when the task is serialized. Field
  	 * initializers do not run during deserialization, so the field is null in a deserialized task.
  	 */
  	protected transient Vector stopListeners = new Vector();

  	protected com.cisco.wfapi.WFTask parent               = null;
  	protected long                   nID                  = 0;
  	protected long                   nStartTimeMillis     = 0;
  	protected String                 strSourceID          = "";
  	protected String                 strDestinationID     = "";
  	protected Object                 mediaInstanceIDObj   = null;
  	protected boolean                isSessionHandled     = false;
  	protected boolean                isStopping           = false;
  
  	public WFTask() 
  	{
    	// The generator's next is synchronized, so tasks constructed on different threads still
    	// receive distinct IDs.
    	nID = WFTaskIDGenerator.instance().next();
    	nStartTimeMillis = System.currentTimeMillis();
  	}

  	/**
  	 * This constructor consumes no ID from the generator. The caller is responsible for keeping id
  	 * unique, because the value is stored exactly as passed.
  	 */
  	public WFTask(long id, long time) 
  	{
    	nID = id;
    	nStartTimeMillis = time;
  	}

  	public void     setParent(com.cisco.wfapi.WFTask parent) { this.parent = parent; }
  	public void     setSourceID(String strSourceID)          { this.strSourceID = strSourceID; }
  	public void     setDestinationID(String strDestinationID){ this.strDestinationID = strDestinationID; }
	public void 	setMediaInstanceID(Object mediaInstanceIDObj) { this.mediaInstanceIDObj = mediaInstanceIDObj; }
 	public void     setSessionHandled(boolean flag) 			{ isSessionHandled = flag; } 

  	public com.cisco.wfapi.WFTask getParent()        	{ return parent; }
  	public String   getSourceID()         	{ return strSourceID; }
  	public String   getDestinationID()    	{ return strDestinationID; }
  	public Object   getMediaInstanceID()  	{ return mediaInstanceIDObj; }
  	public boolean  isSessionHandled() 		{ return isSessionHandled; }

  	public long     getID()              	{ return nID; }
  	public long     getStartTimeMillis() 	{ return nStartTimeMillis; }

  	/**
  	 * The method only sets the flag. Nothing in this class interrupts or checks execute, so any
  	 * reaction to it depends on subclasses reading isStopping.
  	 */
  	public void     stop()   		{ isStopping = true; }
  	public boolean  isStopping()    { return isStopping; }

	protected String getClassName() { return getClass().getName(); }

  	/**
  	 * The output leaves out the parent and the stopping flag.
  	 */
  	public void dump(PrintWriter out) 
  	{
    	out.println("An object of " + getClassName());
    	out.println("ID: "              	+ getID());
    	out.println("Start time (ms): " 	+ getStartTimeMillis());
    	out.println("Source ID: "       	+ getSourceID());
    	out.println("Destination ID: "  	+ getDestinationID());
    	out.println("Media Instance ID: "+ getMediaInstanceID());
    	out.println("Session handled: "	+ isSessionHandled());
  	}
}
