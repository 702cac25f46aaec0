/*
 * Event request, tagged MSG_FIRE_CONNECTED_EVENT_REQ, reporting a contact connected to an agent;
 * the agent reference becomes the base resource.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class CMFireContactConnectedEventReqMsg extends CMEventReqMsg {
  public CMFireContactConnectedEventReqMsg(Contact contact, Object agentRef, int type, Date date) {
    super(CMMsgConsts.MSG_FIRE_CONNECTED_EVENT_REQ, contact, agentRef, type, date);
  }
}
