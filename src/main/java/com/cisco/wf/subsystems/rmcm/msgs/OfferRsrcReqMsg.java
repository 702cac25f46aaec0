/*
 * Asks for a resource to be offered to a contact. The RmCmMsgResponse given at construction
 * travels with the request, and its result vector can be replaced through setResultObjects.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.Resource;

public class OfferRsrcReqMsg extends CMReqMsg {

    private Resource rsrc;
    private RmCmMsgResponse resp;

    public OfferRsrcReqMsg(Contact contact, Resource rsrc, RmCmMsgResponse resp) {
        // QueueContactReqMsg passes an ESD id in this position, and here -1 is passed instead.
        super(CMMsgConsts.MSG_OFFER_RSRC_REQ, contact, -1);
        this.rsrc = rsrc;
        this.resp = resp;
    }

    public Resource getResource() {
        return rsrc;
    }

    public RmCmMsgResponse getResponse() {
        return resp;
    }

    public String getDescription() {
        // rsrc is read directly, so a null resource fails here.
        return new StringBuffer("OfferRsrcReqMsg (Rsrc:")
                .append(rsrc.getID())
                .append(")")
                .toString();
    }
}
