package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

 /** 
 * This message indicates that the 
 * call represented by the contact has become active.
 * 
 */
public class SessionTalkingMsg extends RsrcMgrMsg {
    /** The contact ID */
    private String contactId = null;

    /** The contact classification */
    private int contactClass;

    /** keep a copy of the contact for sharing with the application **/
    private Contact contact = null;
    
    /** keep a copy of the contact cause */ 
    private int contactCause;
    
    /** 
     * Indicates that the contact is talking.
     * 
     * @param rsrcID the resource receiving the message
     * @param contactId the contact ID
     * @param contactClass the contact classification
     * @param ct the contact
     * @param contactCause the contact cause
     * @param date the time the contact state changed
     */
    public SessionTalkingMsg(String rsrcID, String contactId, 
    		int contactClass, Contact ct,
    		int contactCause,
    		Date date) {
        // Message ID 34 marks the talking event; it must stay unique among the IDs passed to
        // RsrcMgrMsg.
        super(RsrcMgrMsgConsts.MSG_SESSION_TALKING, rsrcID, date );
        this.contactId       = contactId;
        this.contactClass    = contactClass;
        this.contact         = ct;
        // The cause is kept as a raw int and is only translated to text in getDescription.
        this.contactCause    = contactCause;
    }

    /** @return The contact ID */
    public String getContactID() {
        return contactId;
    }

    /** @param id Is the new contact ID of the Active Contact */
    public void setContactID(String id) {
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

    /** @return The contact cause */
    public int getCause() {
    	return contactCause;
    }

    /** @return description of this message */
    @Override
	public String getDescription() {
        // Both class and cause go through RIMgr lookups, so the description depends on RIMgr
        // knowing these int values.
        return new StringBuffer(   "SessionTalkingMsg (Rsrc:" )
        		.append( super.rsrcID )
        		.append( " ID:" )
        		.append( contactId )
        		.append( " Type:" )
        		.append( RIMgr.getContactClass( contactClass ) )
        		.append( " cause:" )
        		.append( RIMgr.getCause( contactCause ) )
        		.append( ")" )
        		.toString();
    }
}
