package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.util.msgq.Message;

/** 
 * Abstract class used for resource manager messages
 * sent to the application. 
 */

public abstract class UserWfRsrcMgrMsg extends Message { 
	/**
	 * Mutable through setRsrcID, so the ID may change after the message is built.
	 */
	private String rsrcID = null;

    /** Constructor.
     *
     * @param id message ID for subclass
     * @param theResId the resource ID
     */
    public UserWfRsrcMgrMsg(int id, String theResId) {
       super(id);
       this.rsrcID = theResId;
    }

    /** @return the resource ID */
    public String getRsrcID() {
        return rsrcID;
    }

    /** @param id sets the resource ID */
    public void setRsrcID( String id ) {
        this.rsrcID = id;
    }

    /** @return description of this message */
    public String getDescription() {
        // Uses the runtime class name, so every subclass gets a distinct prefix without overriding
        // this method.
        return new StringBuffer( "Msg:" ) 
        		.append( this.getClass().toString() ) 
        		.append( " Rsrc:" ) 
        		.append( rsrcID )
        		.toString();
    }
}
