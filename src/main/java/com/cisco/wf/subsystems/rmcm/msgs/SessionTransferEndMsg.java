/*
 * Reports how a transfer between an original contact and its consult contact ended, as a
 * resource-manager message of type MSG_SESSION_TRANSFER_END. The constructor stores both contact
 * IDs and a success flag, which the getters return and getDescription formats for logging.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.util.Date;

public class SessionTransferEndMsg extends RsrcMgrMsg {
	/**
	 * Protected, so subclasses in other packages can read these fields directly.
	 */
	protected String consultContactIdStr = null;
	protected String origContactIdStr = null;
	protected boolean success;
	
    public SessionTransferEndMsg(String rsrc, String origContactIdStr, String consultContactIdStr,
    		boolean success, Date date) {
		// The message type constant, resource ID and time go to the parent message.
		super(RsrcMgrMsgConsts.MSG_SESSION_TRANSFER_END, rsrc, date );
		this.origContactIdStr = origContactIdStr;
		this.consultContactIdStr = consultContactIdStr;
		this.success = success;
	}

    /** @return description String */
    @Override
	public String getDescription() {
        // A null contact ID is printed as "null", and the flag as "true" or "false".
        return new StringBuffer( "SessionTransferEndMsg (Original Contact:")
                .append( origContactIdStr )
                .append( " Consult Contact:" )
                .append( consultContactIdStr )
                .append( " Transfer Success:" )
                .append( success )
                .append( ")" )
                .toString();
    }
    /** @return consulting contact ID String. */
    public String getConsultContactId( ) {
    	return consultContactIdStr;
    }
    
    /** @return original contact ID string. */
    public String getContactId( ) {
    	return origContactIdStr;
    }
  
    /** @return if transfer is successful. */
    public boolean isSuccess( ) {
    	return success;
    }
  
}
