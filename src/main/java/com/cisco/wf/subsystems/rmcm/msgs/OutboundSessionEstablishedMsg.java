/*
 * Reports that an outbound session was set up for a resource. It carries the contact id beside the
 * resource id and event time that RsrcMgrMsg stores, and the description prints both ids.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.util.Date;

public class OutboundSessionEstablishedMsg extends RsrcMgrMsg {
        
    private String contactId = null;
        
    public OutboundSessionEstablishedMsg(String resId, String id, Date date) {
        super(RsrcMgrMsgConsts.MSG_OUTBOUND_SESSION_ESTABLISHED, resId, date);
        this.contactId = id;                    
    }
        
    public String getContactID() {
        return contactId;
    }
        
    public String getDescription() {
        return new StringBuffer("OutboundSessionEstablishedMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(")").toString();
    }
 }
