package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

 /** 
 * This message indicates that 
 * the call represented by the contact 
 * was redirected. It contains the classification of that 
 * contact.
 * 
 */
public class SessionRedirectedMsg extends RsrcMgrMsg {
    /** The contact ID */
    private String contactId = null;

    /** The contact classification */
    private int contactClass;

    /** keep a copy of the contact for sharing with the application **/
    private Contact contact = null;
    
    /** 
     * Indicates that a contact was redirected.
     * 
     * @param rsrcID the resource receiving the message
     * @param contactId the contact ID
     * @param contactClass the contact classification
     * @param ct the contact
     * @param date the time the contact state changed
     */
    public SessionRedirectedMsg(String rsrcID, String contactId, int contactClass, 
    		Contact ct, Date date) {
        // Message ID 43 identifies a redirect to the dispatcher; it must not collide with the IDs
        // of the other messages.
        super(RsrcMgrMsgConsts.MSG_SESSION_REDIRECTED, rsrcID, date );
        this.contactId       = contactId;
        this.contactClass    = contactClass;
        // The contact is stored by reference and shared with the application, so changes made
        // through it are seen by every holder of this message.
        this.contact         = ct;
    }

    /** @return The contact ID for this resource */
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

    /** @return description of this message */
    @Override
	public String getDescription() {
        // The classification is shown through RIMgr.getContactClass instead of as its raw int
        // value.
        return new StringBuffer(   "SessionRedirectedMsg (Rsrc:" )
        		.append( super.rsrcID )
        		.append( " ID:" )
        		.append( contactId )
        		.append( " Type:" )
        		.append( RIMgr.getContactClass( contactClass ) )
        		.append( ")" )
        		.toString();
    }
}
