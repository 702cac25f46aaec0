/*
 * Base of every contact event: it fixes the valid event id range, stores the contact type, exposes
 * the source as a Contact and routes each event to the matching ContactListener method. Subclasses
 * pass one of the CONTACT_* ids and their contact through the constructor, and TimedEvent receives
 * the date. dispatchEvent chooses the listener method by the runtime class of the event, not by
 * its id. A subclass that posts a different id therefore still reaches the method for its class.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class ContactEvent extends TimedEvent implements SingleThreadModel {
    /**
     * CONTACT_FIRST and CONTACT_LAST bound the ids the constructor accepts, 1 to 22 inclusive; an
     * id added above 22 requires raising CONTACT_LAST as well.
     */
    public static final int CONTACT_FIRST             = 1;
    public static final int CONTACT_CREATED           = 1;
    public static final int CONTACT_QUEUED            = 2;
    public static final int CONTACT_DEQUEUED          = 3;
    public static final int CONTACT_PRESENTED         = 4;
    public static final int CONTACT_NOT_ANSWERED      = 5;
    public static final int CONTACT_CONNECTED         = 6;
    public static final int CONTACT_DISCONNECTED      = 7;
    public static final int CONTACT_DEQUEUED_ALL      = 8;
    public static final int CONTACT_HELD              = 9;
    public static final int CONTACT_TALKING           = 10;
    public static final int CONTACT_RSRC_DISCONNECTED = 11;
    public static final int CONTACT_TRANSFORMED       = 12;
    public static final int CONTACT_SERVICE_INITIATED = 13;
    public static final int CONTACT_RSRC_RTP_STARTED  = 14;
    public static final int CONTACT_RSRC_RTP_STOPPED  = 15;
    public static final int CONTACT_TRANSFERRED       = 16;
    public static final int CONTACT_CONFERENCED       = 17;
    public static final int CONTACT_TRANSFORMED_DISCONNECTED = 18;
    public static final int CONTACT_TRANSFORMED_QUEUED = 19;
    public static final int CONTACT_TRANSFORMED_RSRC_DISCONNECTED = 20;
    public static final int CONTACT_TRANSFORMED_CONNECTED = 21;
    public static final int CONTACT_REJECTED = 22;
    public static final int CONTACT_LAST              = 22;

    /**
     * Holds the contact type supplied by the caller, which is separate from the event id passed to
     * TimedEvent.
     */
    protected int type;

    public ContactEvent(Contact source, int id, int type, Date date) {
        // Java requires the superclass call first, so the id is checked only after the base is
        // built. An id of 0 or 23 throws IllegalArgumentException, and no event is returned.
        super(source, id, date);
        this.type = type;
        if ((id < CONTACT_FIRST) || (id > CONTACT_LAST))  {
            throw new IllegalArgumentException("invalid ContactEvent identifier: " + id);
        }
    }

    public Contact getContact() {
        // The cast holds because the constructor only accepts a Contact as the source.
        return (Contact) getSource();
    }

    /**
     * Declared final, so no subclass can change what is reported as the contact type.
     */
    public final int getContactType() { return type; }

    /**
     * Dispatches an event to another object.
     *
     * @param l the listener to receive the event.
     */
    protected void dispatchEvent(EventListener l, EventListenerMap eventListenerMap) {
        if (l instanceof ContactListener) {
            ContactListener rl = (ContactListener) l;
            // The first matching instanceof wins, so a class must be tested before any class it
            // extends. ContactTransformedConnectedEvent is tested ahead of ContactConnectedEvent,
            // and ContactTransformedQueuedEvent ahead of ContactQueuedEvent.
            if (this instanceof ContactCreatedEvent) {
                rl.contactCreated(this);
            }
            else if (this instanceof ContactTransformedConnectedEvent) {
                rl.contactTransformedConnected(this);
            }
            else if (this instanceof ContactConnectedEvent) {
                rl.contactConnected(this);
            }
            else if (this instanceof ContactDequeuedAllEvent) {
                rl.contactDequeuedAll(this);
            }
            else if (this instanceof ContactDequeuedEvent) {
                rl.contactDequeued(this);
            }
            else if (this instanceof ContactDisconnectedEvent) {
                rl.contactDisconnected(this);
            }
            else if (this instanceof ContactTransformedQueuedEvent) {
                rl.contactTransformedQueued(this);
            }
            else if (this instanceof ContactQueuedEvent) {
                rl.contactQueued(this);
            }
            else if (this instanceof ContactPresentedEvent) {
                rl.contactPresented(this);
            }
            else if (this instanceof ContactNotAnsweredEvent) {
                rl.contactNotAnswered(this);
            }
            else if (this instanceof ContactTalkingEvent) {
                rl.contactTalking(this);
            }
            else if (this instanceof ContactHeldEvent) {
                rl.contactHeld(this);
            }
            else if (this instanceof ContactRsrcDisconnectedEvent) {
                rl.contactRsrcDisconnected(this);
            }
            else if (this instanceof ContactServiceInitiatedEvent) {
                rl.contactServiceInitiated(this);
            }
            else if (this instanceof ContactTransferredEvent) {
                rl.contactTransferred(this);
            }
            else if (this instanceof ContactConferencedEvent) {
                rl.contactConferenced(this);
            }
            else if (this instanceof ContactRsrcRTPStartedEvent) {
                rl.contactRsrcRTPStarted(this);
            }
            else if (this instanceof ContactRsrcRTPStoppedEvent) {
                rl.contactRsrcRTPStopped(this);
            }
            else if (this instanceof ContactTransformedDisconnectedEvent) {
                rl.contactTransformedDisconnected(this);
            }
            else if (this instanceof ContactTransformedEvent) {
                rl.contactTransformed(this);
            }
            else if (this instanceof ContactTransformedRsrcDisconnectedEvent) {
                rl.contactTransformedRsrcDisconnected(this);
            }
            else if (this instanceof ContactRejectedEvent) {
                rl.contactRejected(this);
            }
            else {
                // A ContactEvent whose class is not listed above falls back to TimedEvent's own
                // dispatch.
                super.dispatchEvent(l, eventListenerMap);
            }
        }
        else {
            // A listener that is not a ContactListener is also left to the superclass dispatch.
            super.dispatchEvent(l, eventListenerMap);
        }
    }


}
