/*
 * Event request, tagged MSG_FIRE_CONFERENCED_EVENT_REQ, reporting a conference between an original
 * contact and a consult contact. The original contact, conferencing resource, original contact
 * type and date go to CMEventReqMsg, and this class keeps the consult contact, conferenced
 * resource, consult type and party count.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class CMFireContactConferencedEventReqMsg extends CMEventReqMsg {
  protected Contact consultContact;
  protected Object conferencedResource;
  protected int consultContactType;
  protected int numParties;

  public CMFireContactConferencedEventReqMsg(Contact origContact, Contact consultContact,
                                             Object conferencingResource, Object conferencedResource, int originalContactType,
                                             int consultContactType, int numParties, Date date) {
    // The conferencing resource becomes the base resource, so getResource returns it, while the
    // conferenced resource is read through getConferencedResource.
    super(CMMsgConsts.MSG_FIRE_CONFERENCED_EVENT_REQ, origContact, conferencingResource, originalContactType, date);
    this.consultContact = consultContact;
    this.conferencedResource = conferencedResource;
    this.consultContactType = consultContactType;
    this.numParties = numParties;
  }

  public Contact getConsultContact() {
    return consultContact;
  }

  public Object getConferencedResource() {
    return conferencedResource;
  }

  public int getConsultContactType() {
    return consultContactType;
  }

  public int getNumParties() {
    return numParties;
  }

}
