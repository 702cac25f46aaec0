/*
 * Describes a change to a Session and routes it to the matching SessionListener callback. The
 * change can be a state transition, a contact joining or leaving, or a new parent. A state-change
 * event takes its id from the runtime type of the state object. Contact and parent events carry an
 * explicit id, plus the contact and its sequence number. Both constructors snapshot the source's
 * parent and state when the event is built, so later changes to the session do not alter the
 * event. After dispatch, if Session.isActive reports the snapshotted state as inactive, every
 * listener registered for that session is removed from the map.
 */
package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

/**
 * An event from a <b>Session</b> or derived <b>Contact</b>.
 */
public class SessionEvent extends TimedEvent implements SingleThreadModel {
    /**
     * Ids 1 to 4 correspond to session states and come from sessionStateToId; ids 10 to 12 are
     * passed explicitly to the contact constructor. idToString, idFromString and dispatchEvent
     * each switch over this list and must be kept in step with it.
     */
    public static final int SESSION_CREATED = 1,
                            SESSION_DISPOSED = 2,
                            SESSION_IDLE = 3,
                            SESSION_IN_USE = 4,
                            SESSION_CONTACT_ADDED = 10,
                            SESSION_CONTACT_REMOVED = 11,
                            SESSION_PARENT_CHANGED = 12;

    /**
     * For contact and parent events this holds the session's state at construction, not a value
     * derived from the id.
     */
    protected final Session.State state;
    protected final Session parent;
    /**
     * Set only by the contact constructor. The state-change constructor leaves contact null and
     * seqNum at -1, and paramString then omits both.
     */
    protected final Contact contact;
    protected final int seqNum;

    /**
     * Checks the runtime type in the order Created, Idle, InUse, Disposed. Any other State subtype
     * throws IllegalArgumentException, and a null state fails with NullPointerException on
     * state.getName().
     */
    protected static int sessionStateToId(Session.State state) {
        if (state instanceof Session.Created)
            return SESSION_CREATED;
        if (state instanceof Session.Idle)
            return SESSION_IDLE;
        if (state instanceof Session.InUse)
            return SESSION_IN_USE;
        if (state instanceof Session.Disposed)
            return SESSION_DISPOSED;
        throw new IllegalArgumentException("invalid state: "+state.getName());
    }

    public static String idToString(int id) {
        switch (id) {
            case SESSION_CREATED:
                return "SESSION_CREATED";
            case SESSION_IDLE:
                return "SESSION_IDLE";
            case SESSION_IN_USE:
                return "SESSION_IN_USE";
            case SESSION_DISPOSED:
                return "SESSION_DISPOSED";
            case SESSION_CONTACT_ADDED:
                return "SESSION_CONTACT_ADDED";
            case SESSION_CONTACT_REMOVED:
                return "SESSION_CONTACT_REMOVED";
            case SESSION_PARENT_CHANGED:
                return "SESSION_PARENT_CHANGED";
        }
        // An unrecognised id yields a descriptive string instead of throwing, so paramString still
        // works.
        return "unknown event id: "+id;
    }

    /**
     * Inverse of idToString. For example, "SESSION_IDLE" gives 3, while "idle" or null gives -1;
     * null is handled because each literal is the receiver of equals.
     */
    public static int idFromString(String id) {
        if ("SESSION_CREATED".equals(id))
            return SESSION_CREATED;
        if ("SESSION_IDLE".equals(id))
            return SESSION_IDLE;
        if ("SESSION_IN_USE".equals(id))
            return SESSION_IN_USE;
        if ("SESSION_DISPOSED".equals(id))
            return SESSION_DISPOSED;
        if ("SESSION_CONTACT_ADDED".equals(id))
            return SESSION_CONTACT_ADDED;
        if ("SESSION_CONTACT_REMOVED".equals(id))
            return SESSION_CONTACT_REMOVED;
        if ("SESSION_PARENT_CHANGED".equals(id))
            return SESSION_PARENT_CHANGED;
        return -1;
    }


    /**
     * The id is derived from the state before any field is set, so an unsupported State throws
     * here.
     */
    protected SessionEvent(Session source, Session.State state) {
        super(source, sessionStateToId(state));
        this.parent = source.getParent();
        this.state = state;
        this.contact = null;
        this.seqNum = -1;
    }

    /**
     * Used for contact and parent events. The id is stored as given and is not checked against the
     * constants.
     */
    protected SessionEvent(Session source, int id, Contact contact, int seqNum) {
        super(source, id);
        this.parent = source.getParent();
        this.state = source.getState();
        this.contact = contact;
        this.seqNum = seqNum;
    }

    protected String getIDString() {
        return idToString(id);
    }

    public final Session getSession() {
        return (Session)getSource();
    }

    public final Session getParent() {
        return parent;
    }

    public final Session.State getState() {
        return state;
    }

    public final Contact getContact() {
        return contact;
    }

    public final int getSeqNum() {
        return seqNum;
    }


    /**
     * A known id on a SessionListener calls the matching method and returns at once. Any other
     * listener type, or an id outside the seven constants, falls through to the superclass
     * dispatch.
     */
    protected void dispatchEvent(EventListener listener,
            EventListenerMap map)
    {
        if (listener instanceof SessionListener) {
            SessionListener l = (SessionListener)listener;
            switch (id) {
                case SESSION_CREATED:
                    l.sessionCreated(this);
                    return;
                case SESSION_IDLE:
                    l.sessionIdle(this);
                    return;
                case SESSION_IN_USE:
                    l.sessionInUse(this);
                    return;
                case SESSION_DISPOSED:
                    l.sessionDisposed(this);
                    return;
                case SESSION_CONTACT_ADDED:
                    l.contactAdded(this);
                    return;
                case SESSION_CONTACT_REMOVED:
                    l.contactRemoved(this);
                    return;
                case SESSION_PARENT_CHANGED:
                    l.parentChanged(this);
                    return;
                default:
            }
        }
        super.dispatchEvent(listener, map);
    }

    /**
     * Runs after dispatch and is final, so subclasses cannot replace this cleanup. It tests the
     * snapshotted state, not the session's current one.
     */
    protected final void dispatchDone(EventListenerMap map) {
        if (!Session.isActive(state))
            map.removeAll(getSession());
    }


    /**
     * Produces, for example, "SESSION_CONTACT_ADDED,parent=...,state=...,contact=...,seqNum=5".
     * Parent is appended even when null, while state and contact are skipped when null.
     */
    public String paramString() {
        StringBuffer buf = new StringBuffer(getIDString());

        buf.append(",parent=").append(parent);
        if (state != null)
            buf.append(",state=").append(state);
        if (contact != null) {
            buf.append(",contact=").append(contact);
            buf.append(",seqNum=").append(seqNum);
        }

        return buf.toString();
    }
}
