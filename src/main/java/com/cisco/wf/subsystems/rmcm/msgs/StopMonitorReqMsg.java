package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/** 
 * StopMonitorReqMsg is sent when an app needs to stop listening
 * to contact events.
 */
public class StopMonitorReqMsg extends RsrcMgrMsg {

    private Contact contact = null;  

    /** the response callback */
    private RmCmMsgResponse resp = null;
    
    /** 
     * Constructs a StopMonitorReqMsg.
     *
     * @param ct the contact to stop listening for
     * @param resp the response callback
     */
    public StopMonitorReqMsg(Contact ct, RmCmMsgResponse resp) {
        // Message ID 41 with no resource ID; the contact alone identifies what to stop monitoring.
        super(RsrcMgrMsgConsts.MSG_STOP_MONITOR_REQ, null);
        this.contact = ct;
        this.resp    = resp;
    }

    /** @return The contact for the call pertaining to the StopMonitor
     */
    public Contact getContact() {
    	return contact;
    }

    /** @return The response callback passed in the StopMonitorReqMsg
     */
    public RmCmMsgResponse getResponse() {
    	return resp;
    }

    /** @return Description of this message   
     */
    @Override
	public String getDescription() {
        // contact is dereferenced directly, so building this message with a null contact makes the
        // description throw.
        return new StringBuffer(   "StopMonitorReqMsg (ICD Contact ID:" )
        	  .append( contact.getICDContactID() )
        	  .append( " AFW ID:" )
        	  .append( contact.getContactId() )
        	  .append(")" )
        	  .toString();
    }
}
