/*
 * Requests that a contact be queued on the given ESD id, and adds an int contact type to the
 * CMReqMsg fields.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

public class QueueContactReqMsg extends CMReqMsg{

    private int type;

    public QueueContactReqMsg(Contact contact, int ESDid, int type) {
        super(CMMsgConsts.MSG_QUEUE_REQ, contact, ESDid);
        this.type = type;
    }

    public int getContactType(){
        return type;
    }
}
