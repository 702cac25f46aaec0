package com.cisco.contact;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.resource.Resource;
import com.cisco.session.Session;
import com.cisco.util.ArrayIterator;
import com.cisco.util.EmptyIterator;

import java.util.Iterator;

/**
 * This event reflects changes in a {@link Contact}.
 */
public class ContactEvent extends TimedEvent
    implements SingleThreadModel {


    /**
     * The contact initiated event identifier.
     */
    public static final int CONTACT_INITIATED = 1;

    /**
     * The contact received event identifier.
     */
    public static final int CONTACT_RECEIVED = 2;

    /**
     * The contact accepted event identifier.
     */
    public static final int CONTACT_ACCEPTED = 3;

    /**
     * The contact terminated event identifier.
     */
    public static final int CONTACT_TERMINATED = 4;

    /**
     * The contact rejected event identifier.
     */
    public static final int CONTACT_REJECTED = 5;

    /**
     * The contact connected event identifier.
     */
    public static final int CONTACT_CONNECTED = 6;


    /**
     * The contact aborted event identifier.
     */
    public static final int CONTACT_ABORTED = 7;


    /**
     * The contact handled event identifier.
     */
    public static final int CONTACT_HANDLED = 0x1000;


    /**
     * The contact attributed event identifier.
     */
    public static final int CONTACT_ATTRIBUTED = 0x1001;


    /**
     * The contact aborting event identifier.
     */
    public static final int CONTACT_ABORTING = 0x1002;


    /**
     * Indicates the Contact is being connected.
     */
    public static final int CONTACT_CONNECTING = 0x1003;


    /**
     * The contact connect offering event identifier.
     */
    public static final int CONTACT_CONNECT_OFFERING = 0x1004;


    /**
     * The contact connect acknowledged event identifier.
     */
    public static final int CONTACT_CONNECT_ACKNOWLEDGED = 0x1005;


    /**
     * The contact connect failed event identifier.
     */
    public static final int CONTACT_CONNECT_FAILED = 0x1006;


    /**
     * The contact channels added event identifier.
     */
    public static final int CONTACT_CHANNELS_ADDED = 0x1007;


    /**
     * The contact channels removed event identifier.
     */
    public static final int CONTACT_CHANNELS_REMOVED = 0x1008;


    /**
     * The Contact implementation ID changed.
     */
    public static final int CONTACT_IMPL_ID_CHANGED = 0x1009;


    /**
     * The Contact's session changed.
     */
    public static final int CONTACT_SESSION_CHANGED = 0x1010;


    /**
     * The state.
     */
    protected final Contact.State state;


    /**
     * The event resource.
     */
    protected final Resource resource;


    /**
     * The channels (if any provided).
     */
    protected final Channel[] channels;


    /**
     * The event task.
     */
    protected final ApplicationTask task;


    /**
     * The event reason code.
     */
    protected final int reason;


    /**
     * The event exception.
     */
    protected final Throwable e;


    /**
     * Set to true if this event was requested by the remote endpoint.
     */
    protected final boolean isRemote;


    /**
     * The implementation ID of the Contact when this event was generated.
     */
    protected final Object contactImplId;


    /**
     * The previous implementation ID of the Contact.
     */
    protected final Object lastContactImplId;


    /**
     * The session of the Contact when this event was generated.
     */
    protected final Session session;


    /**
     * The previous session of the Contact.
     */
    protected final Session lastSession;


    /**
     * The contact's sequence number when this event was generated.
     */
    protected final int contactSequenceNumber;


    /**
     * The contact's previous sequence number.
     */
    protected final int lastContactSequenceNumber;


    /**
     * Converts a contact state object's class to the corresponding event
     * identifier.
     */
    protected static int contactStateToId(Contact.State state) {

        // Subclasses are checked in this order, so a state that extends several of these classes
        // maps to the first match.
        if (state instanceof Contact.Initiated) return CONTACT_INITIATED;
        if (state instanceof Contact.Received) return CONTACT_RECEIVED;
        if (state instanceof Contact.Accepted) return CONTACT_ACCEPTED;
        if (state instanceof Contact.Terminated) return CONTACT_TERMINATED;
        if (state instanceof Contact.Aborted) return CONTACT_ABORTED;
        if (state instanceof Contact.Rejected) return CONTACT_REJECTED;
        if (state instanceof Contact.Connected) return CONTACT_CONNECTED;

        // A null state fails with NullPointerException in getName() before the
        // IllegalArgumentException can be thrown.
        throw new IllegalArgumentException("invalid state: " + state.getName());

    }


    /**
     * Converts an event ID to the corresponding ID name String.
     */
    public static String idToString(int id) {

        switch (id) {

            case CONTACT_INITIATED:    return "CONTACT_INITIATED";
            case CONTACT_RECEIVED:     return "CONTACT_RECEIVED";
            case CONTACT_ACCEPTED:     return "CONTACT_ACCEPTED";
            case CONTACT_TERMINATED:   return "CONTACT_TERMINATED";
            case CONTACT_REJECTED:     return "CONTACT_REJECTED";
            case CONTACT_CONNECTED:    return "CONTACT_CONNECTED";
            case CONTACT_ABORTED:      return "CONTACT_ABORTED";

            case CONTACT_HANDLED:      return "CONTACT_HANDLED";
            case CONTACT_ATTRIBUTED:   return "CONTACT_ATTRIBUTED";
            case CONTACT_ABORTING:     return "CONTACT_ABORTING";
            case CONTACT_CONNECTING:         return "CONTACT_CONNECTING";
            case CONTACT_CONNECT_OFFERING:
                return "CONTACT_CONNECT_OFFERING";

            case CONTACT_CONNECT_ACKNOWLEDGED:
                return "CONTACT_CONNECT_ACKNOWLEDGED";

            case CONTACT_CHANNELS_ADDED: return "CONTACT_CHANNELS_ADDED";
            case CONTACT_CHANNELS_REMOVED: return "CONTACT_CHANNELS_REMOVED";
            case CONTACT_IMPL_ID_CHANGED: return "CONTACT_IMPL_ID_CHANGED";
            case CONTACT_CONNECT_FAILED: return "CONTACT_CONNECT_FAILED";
            case CONTACT_SESSION_CHANGED: return "CONTACT_SESSION_CHANGED";

        }

        // Unknown ids return a descriptive string rather than throwing, so debug output never
        // fails.
        return "unknown event id: " + id;

    }


    /**
     * Converts an event ID name String to the corresponding ID.
     */
    public static int idFromString(String id) {

        if ("CONTACT_INITIATED".equals(id)) return CONTACT_INITIATED;
        if ("CONTACT_RECEIVED".equals(id)) return CONTACT_RECEIVED;
        if ("CONTACT_ACCEPTED".equals(id)) return CONTACT_ACCEPTED;
        if ("CONTACT_TERMINATED".equals(id)) return CONTACT_TERMINATED;
        if ("CONTACT_REJECTED".equals(id)) return CONTACT_REJECTED;
        if ("CONTACT_CONNECTED".equals(id)) return CONTACT_CONNECTED;
        if ("CONTACT_ABORTED".equals(id)) return CONTACT_ABORTED;

        if ("CONTACT_HANDLED".equals(id)) return CONTACT_HANDLED;
        if ("CONTACT_ATTRIBUTED".equals(id)) return CONTACT_ATTRIBUTED;
        if ("CONTACT_ABORTING".equals(id)) return CONTACT_ABORTING;
        if ("CONTACT_CONNECTING".equals(id)) return CONTACT_CONNECTING;
        if ("CONTACT_CONNECT_OFFERING".equals(id)) return CONTACT_CONNECT_OFFERING;
        if ("CONTACT_CONNECT_ACKNOWLEDGED".equals(id)) return CONTACT_CONNECT_ACKNOWLEDGED;
        if ("CONTACT_CONNECT_FAILED".equals(id)) return CONTACT_CONNECT_FAILED;
        if ("CONTACT_CHANNELS_ADDED".equals(id)) return CONTACT_CHANNELS_ADDED;
        if ("CONTACT_CHANNELS_REMOVED".equals(id)) return CONTACT_CHANNELS_REMOVED;
        if ("CONTACT_IMPL_ID_CHANGED".equals(id)) return CONTACT_IMPL_ID_CHANGED;
        if ("CONTACT_SESSION_CHANGED".equals(id)) return CONTACT_SESSION_CHANGED;

        // Unrecognised or null names return -1, which no defined id uses.
        return -1;

    }


    /**
     * Constructs a <code>ContactEvent</code> object.
     *
     * @param source the event source
     * @param state the contact state
     *
     * @throws IllegalArgumentException if the contact state is invalid
     */
    protected ContactEvent(Contact source, Contact.State state) {

        // The id is derived from the state, so only the seven basic states are accepted here.
        this(source, contactStateToId(state), state);

    }


    /**
     * Constructs a <code>ContactEvent</code> object.
     *
     * @param source the event source
     * @param id the event identifier
     * @param state the contact state
     */
    protected ContactEvent(Contact source, int id, Contact.State state) {

        super(source, id);

        this.state = state;
        this.task = source.getTask();

        // Each state branch sets reason, e, resource and isRemote exactly once, as the final
        // fields require. States outside these four branches get zero or null values.
        if (state instanceof Contact.Rejected) {

            this.reason = ((Contact.Rejected)state).getReason();
            this.e = ((Contact.Rejected)state).getException();
            this.resource = null;
            this.isRemote = false;

        } else if (state instanceof Contact.Aborted) {

            this.reason = ((Contact.Aborted)state).getReason();
            this.e = ((Contact.Aborted)state).getException();
            this.resource = null;
            this.isRemote = false;

        } else if (state instanceof Contact.Connected) {

            this.reason = 0;
            this.e = null;
            this.resource = ((Contact.Connected)state).getResource();
            this.isRemote = false;

        } else if (state instanceof Contact.Terminated) {

            this.reason = 0;
            this.e = null;
            this.resource = null;
            this.isRemote = ((Contact.Terminated)state).isRemote();

        } else {

            this.reason = 0;
            this.e = null;
            this.resource = null;
            this.isRemote = false;

        }

        // These constructors record no change, so the current and last values are taken from the
        // same source reads.
        this.channels = null;
        this.contactImplId = source.getImplId();
        this.lastContactImplId = source.getImplId();

        this.session = source.getSession();
        this.lastSession = this.session;

        this.contactSequenceNumber = source.getSeqNum();
        this.lastContactSequenceNumber = source.getSeqNum();

    }


    /**
     * Constructs a <b>ContactEvent</b> with the given task, channels and
     * previous contact values.
     */
    protected ContactEvent(Contact source,
                           int id,
                           int reason,
                           Throwable e,
                           ApplicationTask task,
                           Channel[] channels,
                           Object lastContactImplId,
                           Session lastSession,
                           int lastContactSequenceNumber) {

        // This constructor carries previous values from the caller so that change events can
        // report both old and new impl id, session and sequence number. The state is read live
        // from the source, not passed in.
        super(source, id);

        this.state = source.getState();
        this.reason = reason;
        this.e = e;
        this.task = task;
        this.resource = null;
        this.isRemote = false;
        this.channels = channels;
        this.contactImplId = source.getImplId();
        this.lastContactImplId = lastContactImplId;

        this.session = source.getSession();
        this.lastSession = lastSession;

        this.contactSequenceNumber = source.getSeqNum();
        this.lastContactSequenceNumber = lastContactSequenceNumber;

    }


    /**
     * Constructs a <b>ContactEvent</b> with a reason, an exception and
     * a resource.
     */
    protected ContactEvent(Contact source,
                           int id,
                           int reason,
                           Throwable e,
                           Resource resource) {

        super(source, id);

        this.state = source.getState();
        this.reason = reason;
        this.e = e;
        this.task = source.getTask();
        this.resource = resource;
        this.isRemote = false;
        this.channels = null;
        this.contactImplId = source.getImplId();
        this.lastContactImplId = source.getImplId();

        this.session = source.getSession();
        this.lastSession = this.session;

        this.contactSequenceNumber = source.getSeqNum();
        this.lastContactSequenceNumber = source.getSeqNum();

    }


    /**
     * Constructs a <b>ContactEvent</b> with the remote flag.
     */
    protected ContactEvent(Contact source, int id, boolean isRemote) {

        super(source, id);

        this.state = source.getState();
        this.reason = 0;
        this.e = null;
        this.task = source.getTask();
        this.resource = null;
        this.isRemote = isRemote;
        this.channels = null;
        this.contactImplId = source.getImplId();
        this.lastContactImplId = source.getImplId();

        this.session = source.getSession();
        this.lastSession = this.session;

        this.contactSequenceNumber = source.getSeqNum();
        this.lastContactSequenceNumber = source.getSeqNum();

    }


    /**
     * Constructs a <code>ContactEvent</code> with a resource.
     *
     * @param source the event source
     * @param id the event identifier
     * @param resource the resource associated with the event
     */
    public ContactEvent(Contact source, int id, Resource resource) {

        this(source, id, 0, null, resource);

    }


    /**
     * Constructs a <code>ContactEvent</code> with a reason and a resource.
     *
     * @param source the event source
     * @param id the event identifier
     * @param reason the event reason code
     * @param resource the resource associated with the event
     */
    public ContactEvent(Contact source, int id, int reason, Resource resource) {

        this(source, id, reason, null, resource);

    }


    /**
     * Constructs a <code>ContactEvent</code> with an exception and a
     * resource.
     *
     * @param source the event source
     * @param id the event identifier
     * @param e the event exception
     * @param resource the resource associated with the event
     */
    public ContactEvent(Contact source, int id, Throwable e, Resource resource) {

        // An exception event is given reason code 8. Contact.Reason defines what that number
        // means.
        this(source, id, 8, e, resource);

    }


    /**
     * Returns a debugging String representation of this event identifier.
     */
    protected String getIDString() {

        return idToString(id);

    }


    /**
     * Returns a debugging String representation of the specified reason.
     */
    protected String reasonToString(int reason) {

        String s = Contact.Reason.toString(reason);

        // Codes that Contact.Reason cannot name are still printed, with their numeric value.
        return (s != null? s: "unknown reason: " + reason);

    }


    /**
     * Returns the contact.
     */
    public final Contact getContact() {

        return (Contact)getSource();

    }


    /**
     * Returns the state.
     */
    public final Contact.State getState() {

        return state;

    }


    /**
     * Returns the resource.
     */
    public final Resource getResource() {

        return resource;

    }


    /**
     * Returns an iterator over the channels of this event.
     */
    public final Iterator getChannels() {

        // With no channels this returns a shared empty iterator; otherwise it returns a fresh
        // iterator over the stored array.
        return (channels == null?
                    EmptyIterator.iterator:
                    new ArrayIterator(channels));

    }


    /**
     * Returns the task.
     */
    public final ApplicationTask getTask() {

        return task;

    }


    /**
     * Returns the reason code.
     */
    public final int getReason() {

        return reason;

    }


    /**
     * Returns the exception.
     */
    public final Throwable getException() {

        return e;

    }


    /**
     * Returns <code>true</code> if the event originated from the remote
     * endpoint.
     */
    public final boolean isRemote() {

        return isRemote;

    }


    /**
     * Returns the implementation ID of the Contact
     * when this event was generated.
     */
    public final Object getContactImplId() {

        return contactImplId;

    }


    /**
     * Returns the previous implementation ID of the Contact.
     */
    public final Object getLastContactImplId() {

        return lastContactImplId;

    }


    /**
     * Returns the session of the Contact when this event was generated.
     */
    public final Session getSession() {

        return session;

    }


    /**
     * Returns the previous session of the Contact.
     */
    public final Session getLastSession() {

        return lastSession;

    }


    /**
     * Returns the Contact's sequence number when this event was generated.
     */
    public final int getContactSeqNum() {

        return contactSequenceNumber;

    }


    /**
     * Returns the Contact's previous sequence number.
     */
    public final int getLastContactSeqNum() {

        return lastContactSequenceNumber;

    }


    // Implementation of the Event class
    protected void dispatchEvent(EventListener l, EventListenerMap map) {

        // Listeners that are not ContactListeners, and unknown ids, fall through to the superclass
        // dispatch.
        if (l instanceof ContactListener) {

            ContactListener listener = (ContactListener)l;

            switch (id) {

                case CONTACT_INITIATED:    listener.contactInitiated(this); return;
                case CONTACT_RECEIVED:     listener.contactReceived(this); return;
                case CONTACT_ACCEPTED:     listener.contactAccepted(this); return;
                case CONTACT_TERMINATED:   listener.contactTerminated(this); return;
                case CONTACT_REJECTED:     listener.contactRejected(this); return;
                case CONTACT_CONNECTED:    listener.contactConnected(this); return;
                case CONTACT_ABORTED:      listener.contactAborted(this); return;

                case CONTACT_HANDLED:      listener.contactHandled(this); return;
                case CONTACT_ATTRIBUTED:   listener.contactAttributed(this); return;
                case CONTACT_ABORTING:     listener.contactAborting(this); return;
                case CONTACT_CONNECTING: listener.contactConnecting(this); return;

                case CONTACT_CONNECT_OFFERING:
                    listener.contactConnectOffering(this);
                    return;

                case CONTACT_CONNECT_ACKNOWLEDGED:
                    listener.contactConnectAcknowledged(this);
                    return;

                case CONTACT_CONNECT_FAILED:
                    listener.contactConnectFailed(this);
                    return;

                case CONTACT_CHANNELS_ADDED:
                    listener.contactChannelsAdded(this);
                    return;

                case CONTACT_CHANNELS_REMOVED:
                    listener.contactChannelsRemoved(this);
                    return;

                case CONTACT_IMPL_ID_CHANGED:
                    listener.contactImplIdChanged(this);
                    return;

                case CONTACT_SESSION_CHANGED:
                    listener.contactSessionChanged(this);
                    return;

            }

        }

        super.dispatchEvent(l, map);

    }


    protected final void dispatchDone(EventListenerMap map) {

        // Once the event's state is no longer active, every listener registered for this contact
        // is removed from the map after dispatch, so none outlives a finished contact. Events
        // whose state is still active leave the map unchanged.
        if (!Contact.isActive(state))
            map.removeAll(getContact());

    }


    public String paramString() {

        StringBuffer buf = new StringBuffer(getIDString());

        // Only fields that are set are printed. isRemote is printed only for Terminated states,
        // the only ones that set it.
        if (state != null) buf.append(",state=").append(state);

        if (channels != null) {

            buf.append(",channels=[");

            boolean first = true;

            for (int i=0;i < channels.length;i++) {

                if (!first) buf.append(',');
                else first = false;

                buf.append(channels[i]);

            }

            buf.append(']');

        }

        if (resource != null) buf.append(",resource=").append(resource);
        if (task != null) buf.append(",task=").append(task);
        if (reason != 0) buf.append(",reason=").append(reasonToString(reason));
        if (e != null) buf.append(",exception=").append(e);
        if (state instanceof Contact.Terminated) buf.append(",isRemote=").append(isRemote);

        buf.append(",contactImplId=").append(contactImplId);
        buf.append(",lastContactImplId=").append(lastContactImplId);

        buf.append(",session=").append(session);
        buf.append(",lastSession=").append(lastSession);

        buf.append(",contactSeqNum=").append(contactSequenceNumber);
        buf.append(",lastContactSeqNum=").append(lastContactSequenceNumber);

        return buf.toString();

    }


}
