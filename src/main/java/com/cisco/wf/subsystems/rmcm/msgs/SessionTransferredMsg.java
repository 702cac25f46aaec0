package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

/** 
 * Transferred message used when a contact is 
 * transferred/conferenced from one resource 
 * to another.
 */
public class SessionTransferredMsg extends RsrcMgrMsg {
    /** The resource being transferred */
    private Object xferredRes = null;

    /** The final contact ID */
    private String finalContactId = null;

    /** The consult contact ID */
    private String consultContactId = null;

    /** The class type of the final contact */
    private int finalContactClass;

    /** The class type of the consult contact */
    private int consultContactClass;

    /** keep a copy of the contact for sharing with the application **/
    private Contact finalContact = null;

    /** keep a copy of the contact for sharing with the application **/
    private Contact consultContact = null;
    
    /** keep a copy of the application's contact for sharing with the application **/
    private com.cisco.contact.Contact originalAppContact;

    /** number of parties in the final contact */
    private int numParties;

    /** Object holding the call control implementation of the transfer **/
    private Object callControlImplObj = null;

    /** 
     * Sent when a contact is transferred/conferenced to 
     * another resource.
     * 
     * @param xferringResId the resource transferring the call
     * @param xferredRes the resource being transferred
     * @param id the contact ID transferred
     * @param consultId the contact ID created for this consult resource
     * @param finalContactClass is the contact classification attributed to
     *                          the finally transferred contact
     * @param consultContactClass is the contact classification attributed to 
     *                            the consulting party on a consult transfer
     * @param finalCt is the contact in a transferred state
     * @param consultCt is the contact in a transferred state from a consultative transfer
     * @param originalAppContact the application's contact of the original contact
     * @param numParties is the number of parties in the contact
     * @param date the time the transfer occurred
     * @param callControlImplObj is the call control implementation object
     */
    public SessionTransferredMsg(String xferringResId, Object xferredRes,
    		String id, String consultId,
    		int finalContactClass, int consultContactClass, 
    		Contact finalCt, Contact consultCt, com.cisco.contact.Contact originalAppContact,
    		int numParties, Date date, Object callControlImplObj) {
        // Message ID 31 marks a transfer. The transferring resource is the one passed to the base
        // class as rsrcID; the transferred resource is kept separately.
        super(RsrcMgrMsgConsts.MSG_SESSION_TRANSFERRED, xferringResId, date );
        // Kept as Object, so the caller must know which resource type was transferred before
        // casting.
        this.xferredRes            = xferredRes;
        this.finalContactId        = id;
        // On a transfer with no consult leg, this and the consult fields may hold whatever the
        // caller passed, possibly null.
        this.consultContactId      = consultId;
        this.finalContactClass     = finalContactClass;
        this.consultContactClass   = consultContactClass;
        this.finalContact          = finalCt;
        this.consultContact        = consultCt;
        // This is the application-level contact type, distinct from the rmcm Contact in the other
        // contact fields.
        this.originalAppContact    = originalAppContact;
        this.numParties            = numParties;
        // Opaque here. It is handed back unchanged to whoever knows the call control
        // implementation.
        this.callControlImplObj    = callControlImplObj;
    }

    /** @return the transferred resource */
    public Object getTransferredRsrc() {
        return xferredRes;
    }

    /** @return The contact ID for this resource */
    public String getContactID() {
        return finalContactId;
    }


    /** @return The consult contact ID for this resource */
    public String getConsultContactID() {
        return consultContactId;
    }


    /** @return The contact classification type */
    public int getFinalContactClass() {
    	return finalContactClass;
    }

    /** @return The consult contact classification type */
    public int getConsultContactClass() {
    	return consultContactClass;
    }

    /** @return The contact private data */
    public Contact getFinalContact() {
    	return finalContact;
    }

    /** @return The contact after the consult transfer. */
    public Contact getConsultContact() {
    	return consultContact;
    }

    /** @return The application's contact of the original contact. */
    public com.cisco.contact.Contact getOriginalAppContact() {
    	return originalAppContact;
    }

    /** @return The number of contact parties*/
    public int getNumParties() {
        return numParties;
    }

    /** @return the call control implementation object */
    public Object getCallControlImplObj() {
        return callControlImplObj;
    }

    /** @return description of this message */
    @Override
	public String getDescription() {
        // Both contact classes go through RIMgr.getContactClass. numParties and the contact
        // objects are left out of the text.
        return new StringBuffer(   "SessionTransferredMsg (Transferring Rsrc:" )
        		.append( super.rsrcID )
        		.append( " Transferred Rsrc:" )
        		.append( xferredRes )
        		.append( " Final Contact ID:" )
        		.append( finalContactId )
        		.append( " Consult Contact ID:" )
        		.append( consultContactId )
        		.append( " Final Contact Type:" )
        		.append( RIMgr.getContactClass( finalContactClass ) )
        		.append( " Consult Contact Type:" )
        		.append( RIMgr.getContactClass( consultContactClass ) )
        		.append( ")" )
        		.toString();
    }
}
