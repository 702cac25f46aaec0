/*
 * Records that a resource did not answer a presented contact. It keeps the resource and, for a
 * Queuable contact with a selected ESD, that ESD's id and the record id looked up through RsrcMgr.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Queuable;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;

import java.util.Date;

public class ContactNotAnsweredEvent extends ContactEvent {
    protected Object rsrc;
    /**
     * Both stay -1 when the contact is not Queuable or has no selected ESD.
     */
    protected int esdId = -1;
    protected int recordId = -1;

    public ContactNotAnsweredEvent(Contact src, Object rsrc, int type) {
        this(src, rsrc, type, new Date());
    }

    public ContactNotAnsweredEvent(Contact src, Object rsrc, int type, Date date) {
        super(src, CONTACT_NOT_ANSWERED, type, date);
        this.rsrc = rsrc;
        if (src instanceof Queuable) {
            ESD esd = ((Queuable) src).getSelectedEsd();
            if (esd != null) {
                esdId = esd.getID();
                recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
            }
        }
    }

    public Object getResource() {
        return rsrc;
    }

    public int getESDId() {
        return esdId;
    }

    public int getRecordId() {
        return recordId;
    }
}
