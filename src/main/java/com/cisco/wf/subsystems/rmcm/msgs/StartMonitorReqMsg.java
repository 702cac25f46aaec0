package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Agent;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.ESD;

/** 
 * StartMonitorReqMsg is sent with a request to be notified
 * of correlating contact events.
 */
public class StartMonitorReqMsg extends RsrcMgrMsg {

    private Object reqMonitoredParty = null;  
    private Contact contact = null;  

    /** the response callback */
    private RmCmMsgResponse resp = null;
    
    /** 
     * Constructs a StartMonitorReqMsg.
     *
     * @param monitoredParty is either an ESD or an Agent
     * @param ct is the contact to listen for
     * @param resp the response callback
     */
    public StartMonitorReqMsg(Object monitoredParty, Contact ct, RmCmMsgResponse resp) {
        // Message ID 40 with a null resource ID, because the monitored party is carried
        // separately.
        super(RsrcMgrMsgConsts.MSG_START_MONITOR_REQ, null);
        this.reqMonitoredParty = monitoredParty;
        this.contact           = ct;
        this.resp              = resp;
    }

    /** @return The monitored party 
     */
    public Object getRequestedMonitoredParty() {
        return reqMonitoredParty;
    }

    /** @return The contact for the call pertaining to the StartMonitor
     */
    public Contact getContact() {
    	return contact;
    }

    /** @return The response callback passed in the StartMonitorReqMsg
     */
    public RmCmMsgResponse getResponse() {
    	return resp;
    }

    /** @return Description of this message   
     */
    @Override
	public String getDescription() {
    	String reqMonitoredPartyStr = null;
    	// Only ESD and Agent give a readable name. Any other type leaves the string null, which
    	// prints as "null".
    	if (reqMonitoredParty instanceof ESD)
   		    reqMonitoredPartyStr = ((ESD)reqMonitoredParty).getName();
    	else if (reqMonitoredParty instanceof Agent)
    		reqMonitoredPartyStr = ((Agent)reqMonitoredParty).getID();
    	
        // contact is dereferenced with no check, so a null contact makes this method throw
        // NullPointerException.
        return new StringBuffer(   "StartMonitorReqMsg (MonitoredParty:")
              .append( reqMonitoredPartyStr )
        	  .append( " ICD Contact ID:" )
        	  .append( contact.getICDContactID() )
        	  .append( " AFW ID:" )
        	  .append( contact.getContactId() )
        	  .append(")")
        	  .toString();
    }
}
