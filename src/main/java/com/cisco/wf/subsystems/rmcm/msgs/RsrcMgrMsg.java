/*
 * Base for resource manager queue messages. It passes the message id to Message and keeps the
 * resource id, which subclasses read directly, plus an event time.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.util.msgq.Message;

import java.util.Date;

public abstract class RsrcMgrMsg 
	extends Message {

	protected String rsrcID = null;
	
	private Date date = null;
	
	
	public RsrcMgrMsg(int id, String theResId) {
		// Without an explicit time, the message is stamped with the current time at construction.
		this(id, theResId, new Date());
	}
	
	
	public RsrcMgrMsg(int id, String theResId, Date date) {
		super(id);
		rsrcID = theResId;
		this.date = date;
	}
	
	
	
	public String getRsrcID() {
		return rsrcID;
	}
	
	
	public void setRsrcID( String id) {
		rsrcID = id;
	}
	
    public String getDescription() {
        return new StringBuffer(this.getClass().toString())
            .append(" Rsrc:")
            .append(rsrcID)
            .toString();
    }
	
	public Date getDate(){
		return this.date;
	}

}
