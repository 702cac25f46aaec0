package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

 /** 
 * This message indicates termination
 * of the contact.
 * 
 */
public class SessionTerminatedMsg extends RsrcMgrMsg {
    /** The contact ID */
    private String contactId = null;

    /** Active call cause */
    private int cause;

    /** The contact classification */
    private int contactClass;

    /** keep a copy of the contact for sharing with the application **/
    private Contact contact = null;
    
    /** Either destination or origin **/
    private Object rsrc = null;


    /** 
     * Indicates termination of the contact.
     * 
     * @param rsrcID the resource receiving the message
     * @param contactId the contact ID
     * @param cause the termination cause
     * @param contactClass the contact classification
     * @param ct the contact
     * @param date the time the contact state changed
     * @param rsrc the resource the message pertains to
     */
    public SessionTerminatedMsg(String rsrcID, String contactId, 
    		int cause, int contactClass, Contact ct, Date date,
    		Object rsrc) {
        // Message ID 11 marks termination; it must stay distinct from the other message IDs.
        super(RsrcMgrMsgConsts.MSG_SESSION_TERMINATED, rsrcID, date );
        this.contactId       = contactId;
        this.cause           = cause;
        this.contactClass    = contactClass;
        this.contact         = ct;
        // rsrc is untyped because it may be a destination or an origin; callers must check its
        // type before casting.
        this.rsrc            = rsrc;
    }

    /** @return The contact ID */
    public String getContactID() {
        return contactId;
    }

    /** @return Active call cause */
    public int getCause() {
        return cause;
    }

    /** @return The contact classification type */
    public int getContactClass() {
        return contactClass;
    }

    /** @param id Is the new contact ID of the Active Contact */
    public void setContactID(String id) {
        this.contactId = id;
    }

    /** @return The contact private data */
    public Contact getContact() {
    	return contact;
    }

    /** @return The destination or origin resource (Object) **/
    public Object getResource() {
        return rsrc;
    }

    /** @return description of this message */
    @Override
	public String getDescription() {
        // rsrc is appended as an Object, so its own toString decides how it appears, and a null
        // shows as "null".
        return new StringBuffer(   "SessionTerminatedMsg (Rsrc:" )
        		.append( super.rsrcID )
        		.append( " ID:" )
        		.append( contactId )
        		.append( " Type:" )
        		.append( RIMgr.getContactClass( contactClass ) )
        		.append( " Cause:" )
        		.append( RIMgr.getCause( cause ) )
        		.append( " Rsrc:" )
        		.append( rsrc )
        		.append( ")" )
        		.toString();
    }
}
