package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.session.Session;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListAble;

/**
 * Base of the RmCm (ICD) contacts. A contact is queued in the contact queues of its ESDs through
 * its mesh list element, and stands for an App FW contact (getAppContact), which gives its id,
 * implementation id, session, task and channels.
 */
public abstract class Contact extends MeshListAble {

    /**
     * Contact type given to contacts that only carry a resource for an event, such as the dummy
     * contact of a terminal's RTP events.
     */
    static final int DUMMY_CONTACT_TYPE = -1;

    public abstract int getId();

    /** Returns the App FW contact id of the contact this RmCm contact stands for. */
    public abstract int getContactId();

    public abstract int getICDContactID();

    public abstract String getICDContactIDStr();

    public abstract int getContactType();

    public abstract com.cisco.contact.Contact getAppContact();

    public abstract void setAppContact(com.cisco.contact.Contact appContact);

    public abstract long getSessionId();

    public abstract void setSessionId(long sessionId);

    public abstract int getSeqNum();

    public abstract void setSeqNum(int seqNum);

    public abstract void setICDContactAdapter(ICDContactAdapter icdContactAdapter);

    public abstract int getIaqState();

    public abstract boolean isAbandoned();

    public abstract boolean isConferenceFailed();

    /** Returns the implementation id of the App FW contact, or null when there is none. */
    public Object getImplId() {
        com.cisco.contact.Contact appContact = getAppContact();
        return (appContact == null) ? null : appContact.getImplId();
    }

    public Session getSession() {
        com.cisco.contact.Contact appContact = getAppContact();
        return (appContact == null) ? null : appContact.getSession();
    }

    public ApplicationTask getTask() {
        com.cisco.contact.Contact appContact = getAppContact();
        return (appContact == null) ? null : appContact.getTask();
    }

    /**
     * A contact with no App FW contact counts as inactive, and isInbound gives false for it too.
     */
    public boolean isActive() {
        com.cisco.contact.Contact appContact = getAppContact();
        return (appContact != null) && appContact.isActive();
    }

    public boolean isInbound() {
        com.cisco.contact.Contact appContact = getAppContact();
        return (appContact != null) && appContact.isInbound();
    }

    /**
     * Returns the channel of the given class attached to the App FW contact.
     *
     * @throws ContactInactiveException if the App FW contact has ended
     */
    public Channel getChannel(Class clazz) throws ContactInactiveException {
        com.cisco.contact.Contact appContact = getAppContact();
        // A missing App FW contact is reported the same way as an ended one.
        if (appContact == null) {
            throw new ContactInactiveException();
        }
        return appContact.getChannel(clazz);
    }

    /** Takes this contact off one contact queue. */
    void removeFromCQ(MeshList cq) {
        // Only this queue's links are cut, so the contact stays queued in the other ESDs' queues.
        cq.removeFromList(getMeshListElement());
    }

    /** Takes this contact off every contact queue it is in. */
    void removeFromAllCQs() {
        // Cuts every link of the element at once, in whichever ESDs' queues the contact is.
        getMeshListElement().removeFromAllLists();
    }

    /**
     * Creates a contact that stands for no call: it only carries a resource in the events posted
     * for a terminal (RTP started and stopped), and is in no queue.
     */
    public static Contact createDummyContact() {
        // The returned CallContact is not enqueued anywhere here.
        return new CallContact();
    }
}
