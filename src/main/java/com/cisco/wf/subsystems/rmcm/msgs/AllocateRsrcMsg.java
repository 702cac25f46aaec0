/*
 * Asks the resource manager to allocate a resource for a contact, identified by an ESD number,
 * under MSG_ALLOCATE_RSRC.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Contact;

public class AllocateRsrcMsg extends RsrcMgrMsg {
  private int esdID;
  private Contact contact = null;

  public AllocateRsrcMsg(int theESD, Contact ct) {
    // Passes null as the resource ID; the message identifies its target only by ESD and contact.
    super(RsrcMgrMsgConsts.MSG_ALLOCATE_RSRC, null);
    esdID = theESD;
    contact = ct;
  }

  public int getEsdID() {
    return esdID;
  }

  public Contact getContact() {
    return contact;
  }

  /**
   * Requires a non-null contact that is a CallContact: the cast to read the original call ID
   * throws ClassCastException for any other Contact type.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("AllocateRsrcMsg (ESD:"); buf.append(esdID); buf.append(" Contact ID:"); buf.append(contact.getContactId());
    buf.append(" CallID:"); buf.append(((CallContact)contact).getOriginalCallID()); buf.append(")");
    return buf.toString();
  }

}
