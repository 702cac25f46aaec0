package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

 /** 
 * This message indicates that 
 * an RTP stream has stopped being sent
 * 
 */
public class SessionRTPStoppedMsg extends RsrcMgrMsg {
    /** The contact ID */
    private String contactId = null;

    /** The contact classification */
    private int contactClass;

    /** keep a copy of the contact for sharing with the application **/
    private Contact contact = null;
    
    /** keep a copy of the RTP properties **/
    private RTPMsgProperties rtpProperties = null;

    /** 
     * Indicates an RTP Stream
     * has stopped being sent.
     * 
     * @param rsrcID the resource receiving the message
     * @param contactId the contact ID
     * @param contactClass the contact classification
     * @param ct the contact
     * @param rtpProperties the RTP properties
     * @param date the time the RTP stream stopped being sent
     */
    public SessionRTPStoppedMsg(String rsrcID, String contactId, int contactClass, 
    		Contact ct, RTPMsgProperties rtpProperties, Date date) {
        // Message ID 30 identifies this type to whoever dispatches on it; it must stay distinct
        // from the IDs the other messages pass to the same base class.
        super(RsrcMgrMsgConsts.MSG_SESSION_RTP_STOPPED, rsrcID, date );
        this.contactId       = contactId;
        this.contactClass    = contactClass;
        this.contact         = ct;
        this.rtpProperties   = rtpProperties;
    }

    /** @return The contact ID */
    public String getContactID() {
        return contactId;
    }

    /** @param id Is the new contact ID of the Active Contact */
    public void setContactID(String id) {
        // The only mutable field here; the contact, class and RTP properties stay as given at
        // construction.
        this.contactId = id;
    }

    /** @return The contact classification type */
    public int getContactClass() {
    	return contactClass;
    }

    /** @return The contact private data */
    public Contact getContact() {
    	return contact;
    }

    /** @return The RTP properties */
    public RTPMsgProperties getRTPMsgProperties() {
    	return rtpProperties;
    }

    /** @return description of this message */
    @Override
	public String getDescription() {
        // The classification is rendered through RIMgr.getContactClass rather than printed as the
        // raw int, so log lines show a name for the class.
        return new StringBuffer(   "SessionRTPStoppedMsg (Rsrc:" )
        		.append( super.rsrcID )
        		.append( " ID:" )
        		.append( contactId )
        		.append( " Type:" )
        		.append( RIMgr.getContactClass( contactClass ) )
        		.append( ")" )
        		.toString();
    }
}
