/*
 * Base message for contact-manager event requests, carrying an untyped resource, an int contact
 * type and a Date beside the message ID and contact kept by CMMsg.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class CMEventReqMsg extends CMMsg {
  /**
   * Kept as Object; callers must know which concrete type they stored, since no cast is made here.
   */
  protected Object rsrc;
  protected int type;
  private Date date;

  public CMEventReqMsg(int msgID, Contact contact, Object resource, int type, Date date) {
    super(msgID, contact);
    rsrc = resource;
    this.type = type;
    this.date=date;
  }

  public Object getResource() {
    return rsrc;
  }

  public int getContactType() {
    return type;
  }

  public Date getDate() {
    return date;
  }

}
