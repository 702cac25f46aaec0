package com.cisco.call;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactListener;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.resource.Resource;
import com.cisco.session.Session;

/**
 * {@code CallEvent} is the parent class for all call contact events
 * invoking methods of {@link com.cisco.call.CallListener CallListener}.
 */
public class CallEvent extends ContactEvent {
    /**
     * IDs 0x0001 to 0x0007 map call states, the 0x1000 range covers progress and bookkeeping
     * events, and the 0x2000 range covers transfer and hold events. New IDs must also be added to
     * idToString, idFromString and dispatchEvent.
     */
    public static final int CALL_INITIATED = 0x0001;
    public static final int CALL_RECEIVED = 0x0002;
    public static final int CALL_ANSWERED = 0x0003;
    public static final int CALL_DISCONNECTED = 0x0004;

    public static final int CALL_REJECTED = 0x0005;
    public static final int CALL_CONNECTED = 0x0006;
    public static final int CALL_ABORTED = 0x0007;

    public static final int CALL_HANDLED = 0x1000;
    public static final int CALL_ATTRIBUTED = 0x1001;
    public static final int CALL_ABORTING = 0x1002;
    public static final int CALL_CONNECTING = 0x1003;
    public static final int CALL_CONNECT_RINGING = 0x1004;
    public static final int CALL_CONNECT_ANSWERED = 0x1005;
    public static final int CALL_CONNECT_FAILED = 0x1006;
    public static final int CALL_CHANNELS_ADDED = 0x1007;
    public static final int CALL_CHANNELS_REMOVED = 0x1008;
    public static final int CALL_IMPL_ID_CHANGED = 0x1009;
    /**
     * This is 0x1010, not 0x100A, so the range has a gap; the value must stay distinct from every
     * ContactEvent ID because unmatched IDs fall through to the superclass.
     */
    public static final int CALL_SESSION_CHANGED = 0x1010;

    public static final int CALL_TRANSFERRED = 0x2000;
    public static final int CALL_TRANSFER_FAILED = 0x2001;
    public static final int CALL_TRANSFER_ANSWERED = 0x2002;

    public static final int CALL_HELD = 0x2003;
    public static final int CALL_UNHELD = 0x2004;


    /**
     * {@code treatment} is only applicable for {@link #CALL_DISCONNECTED} event,
     * and is initialized to the {@code treatment} of the
     * {@link com.cisco.call.CallContact.Disconnected Disconnected} state.
     * @see #getTreatment()
     */
    protected final int treatment;

    /**
     * {@code destination} is only applicable for {@link #CALL_TRANSFERRED}, {@link #CALL_TRANSFER_FAILED},
     * and {@link #CALL_TRANSFER_ANSWERED} events, and is initialized to the {@code destination}
     * of the {@link com.cisco.call.CallContact.Transferred Transferred} state.
     * @see #getDestination()
     */
    protected final String destination;


    /**
     * Transferred is tested first so that it wins even if a Transferred state is also an instance
     * of one of the broader state types tested below. The order of the remaining tests matters in
     * the same way when state classes nest.
     */
    protected static final int callStateToId(Contact.State s) {
	if (s instanceof CallContact.Transferred)
	    return CALL_TRANSFERRED;

	if (s instanceof Contact.Initiated)
	    return CALL_INITIATED;
	else if (s instanceof Contact.Received)
	    return CALL_RECEIVED;
	else if (s instanceof CallContact.AnsweredImpl)
	    return CALL_ANSWERED;
	else if (s instanceof CallContact.Disconnected)
	    return CALL_DISCONNECTED;
	else if (s instanceof Contact.Aborted)
	    return CALL_ABORTED;
	else if (s instanceof Contact.Rejected)
	    return CALL_REJECTED;
	else if (s instanceof Contact.Connected)
	    return CALL_CONNECTED;

	// States with no call-specific mapping keep the generic contact event ID.
	return contactStateToId(s);
    }

    public static String idToString(int id) {
	switch (id) {
	case CALL_INITIATED:
	    return "CALL_INITIATED";
	case CALL_RECEIVED:
	    return "CALL_RECEIVED";
	case CALL_ANSWERED:
	    return "CALL_ANSWERED";
	case CALL_DISCONNECTED:
	    return "CALL_DISCONNECTED";
	case CALL_REJECTED:
	    return "CALL_REJECTED";
	case CALL_CONNECTED:
	    return "CALL_CONNECTED";
	case CALL_ABORTED:
	    return "CALL_ABORTED";

	case CALL_HANDLED:
	    return "CALL_HANDLED";
	case CALL_ATTRIBUTED:
	    return "CALL_ATTRIBUTED";
	case CALL_ABORTING:
	    return "CALL_ABORTING";
	case CALL_CONNECTING:
	    return "CALL_CONNECTING";
	case CALL_CONNECT_RINGING:
	    return "CALL_CONNECT_RINGING";
	case CALL_CONNECT_ANSWERED:
	    return "CALL_CONNECT_ANSWERED";
	case CALL_CONNECT_FAILED:
	    return "CALL_CONNECT_FAILED";
	case CALL_CHANNELS_ADDED:
	    return "CALL_CHANNELS_ADDED";
	case CALL_CHANNELS_REMOVED:
	    return "CALL_CHANNELS_REMOVED";
	case CALL_IMPL_ID_CHANGED:
	    return "CALL_IMPL_ID_CHANGED";
	case CALL_SESSION_CHANGED:
	    return "CALL_SESSION_CHANGED";

	case CALL_TRANSFERRED:
	    return "CALL_TRANSFERRED";
	case CALL_TRANSFER_FAILED:
	    return "CALL_TRANSFER_FAILED";
	case CALL_TRANSFER_ANSWERED:
	    return "CALL_TRANSFER_ANSWERED";

	case CALL_HELD:
	    return "CALL_HELD";
	case CALL_UNHELD:
	    return "CALL_UNHELD";

	}

	// Unknown IDs are delegated to the superclass, so contact-level IDs still print by name.
	return ContactEvent.idToString(id);
    }

    public static int idFromString(String s) {
	if ("CALL_INITIATED".equals(s))
	    return CALL_INITIATED;
	else if ("CALL_RECEIVED".equals(s))
	    return CALL_RECEIVED;
	else if ("CALL_ANSWERED".equals(s))
	    return CALL_ANSWERED;
	else if ("CALL_DISCONNECTED".equals(s))
	    return CALL_DISCONNECTED;
	else if ("CALL_REJECTED".equals(s))
	    return CALL_REJECTED;
	else if ("CALL_CONNECTED".equals(s))
	    return CALL_CONNECTED;
	else if ("CALL_ABORTED".equals(s))
	    return CALL_ABORTED;

	else if ("CALL_HANDLED".equals(s))
	    return CALL_HANDLED;
	else if ("CALL_ATTRIBUTED".equals(s))
	    return CALL_ATTRIBUTED;
	else if ("CALL_ABORTING".equals(s))
	    return CALL_ABORTING;
	else if ("CALL_CONNECTING".equals(s))
	    return CALL_CONNECTING;
	else if ("CALL_CONNECT_RINGING".equals(s))
	    return CALL_CONNECT_RINGING;
	else if ("CALL_CONNECT_ANSWERED".equals(s))
	    return CALL_CONNECT_ANSWERED;
	else if ("CALL_CONNECT_FAILED".equals(s))
	    return CALL_CONNECT_FAILED;
	else if ("CALL_CHANNELS_ADDED".equals(s))
	    return CALL_CHANNELS_ADDED;
	else if ("CALL_CHANNELS_REMOVED".equals(s))
	    return CALL_CHANNELS_REMOVED;
	else if ("CALL_IMPL_ID_CHANGED".equals(s))
	    return CALL_IMPL_ID_CHANGED;
	else if ("CALL_SESSION_CHANGED".equals(s))
	    return CALL_SESSION_CHANGED;

	else if ("CALL_TRANSFERRED".equals(s))
	    return CALL_TRANSFERRED;
	else if ("CALL_TRANSFER_ANSWERED".equals(s))
	    return CALL_TRANSFER_ANSWERED;
	else if ("CALL_TRANSFER_FAILED".equals(s))
	    return CALL_TRANSFER_FAILED;

	else if ("CALL_HELD".equals(s))
	    return CALL_HELD;
	else if ("CALL_UNHELD".equals(s))
	    return CALL_UNHELD;

	// A null or unmatched string is resolved by the superclass.
	return ContactEvent.idFromString(s);
    }


    /**
     * Constructs a {@code CallEvent} object.
     * @param call the source of this {@code CallEvent}.
     * @param s the object that represents the state of the source {@code call}.
     */
    protected CallEvent(CallContact call, Contact.State s) {
	this(call, callStateToId(s), s);
    }

    /**
     * Only Disconnected states supply a treatment and only Transferred states supply a
     * destination; every other state leaves 0 and null.
     */
    protected CallEvent(CallContact call, int id, Contact.State s) {
	super(call, id, s);

	if (s instanceof CallContact.Disconnected) {
	    treatment = ((CallContact.Disconnected)s).getTreatment();
	    destination = null;
	}
	else if (s instanceof CallContact.Transferred) {
	    treatment = 0;
	    destination = ((CallContact.Transferred)s).getDestination();
	}
	else {
	    treatment = 0;
	    destination = null;
	}
    }

    protected CallEvent(CallContact call, int id, int r, Throwable ex, ApplicationTask t,
      Channel[] chs, Object implId, Session s, int cn) {
	super(call, id, r, ex, t, chs, implId, s, cn);

	treatment = 0;
	destination = null;
    }

    protected CallEvent(CallContact call, int id, int r, Throwable ex, Resource resource, String destination) {
	super(call, id, r, ex, resource);

	treatment = 0;
	this.destination = destination;
    }

    /**
     * Constructs a {@code CallEvent} object without any event parameters.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param remote {@code true} if origination is remote, {@code false} otherwise.
     */
    public CallEvent(CallContact call, int id, boolean remote) {
	super(call, id, remote);

	treatment = 0;
	destination = null;
    }

    /**
     * Constructs a {@code CallEvent} object with a reason of 0.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param resource {@link com.cisco.resource.Resource Resource} object to be used as the {@code mediaResource}.
     */
    public CallEvent(CallContact call, int id, Resource resource) {
	this(call, id, 0, null, resource, null);
    }

    /**
     * Constructs a {@code CallEvent} object with the given reason.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param reason the reason of this event.
     * @param resource {@link com.cisco.resource.Resource Resource} object to be used as the {@code mediaResource}.
     */
    public CallEvent(CallContact call, int id, int reason, Resource resource) {
	this(call, id, reason, null, resource, null);
    }

    /**
     * Constructs a {@code CallEvent} object with a reason of 8 and the given exception.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param ex the exception of this event.
     * @param resource {@link com.cisco.resource.Resource Resource} object to be used as the {@code mediaResource}.
     */
    public CallEvent(CallContact call, int id, Throwable ex, Resource resource) {
	// Reason 8 is the fixed reason used whenever an exception is supplied.
	this(call, id, 8, ex, resource, null);
    }

    /**
     * Constructs a {@code CallEvent} object with the associated destination name.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param d the name of the destination to be used as the {@code destination}.
     * @see #getDestination()
     */
    public CallEvent(CallContact call, int id, String d) {
	this(call, id, 0, null, null, d);
    }

    /**
     * Constructs a {@code CallEvent} object with the associated destination name
     * and the given reason.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param reason the reason of this event.
     * @param d the name of the destination to be used as the {@code destination}.
     * @see #getDestination()
     */
    public CallEvent(CallContact call, int id, int reason, String d) {
	this(call, id, reason, null, null, d);
    }

    /**
     * Constructs a {@code CallEvent} object with the associated destination name,
     * a reason of 8 and the given exception.
     * @param call the source of this {@code CallEvent}.
     * @param id event ID.
     * @param ex the exception of this event.
     * @param d the name of the destination to be used as the {@code destination}.
     * @see #getDestination()
     */
    public CallEvent(CallContact call, int id, Throwable ex, String d) {
	this(call, id, 8, ex, null, d);
    }


    protected String getIDString() {
	return idToString(id);
    }

    /**
     * Convert any of the values defined in {@link com.cisco.call.CallContact.Treatment CallContact.Treatment}
     * into a corresponding printable name.
     * @param treatment the {@code treatment} attribute of the {@code disconnected} state.
     * @return the printable name of the {@code treatment}.
     * @see com.cisco.call.CallContact.Treatment
     */
    protected String treatmentToString(int treatment) {
	String s = CallContact.Treatment.toString(treatment);
	// An unmapped treatment prints as "unknown treatment: 42" rather than null.
	return s != null ? s : "unknown treatment: " + treatment;
    }


    /**
     * Returns the source of this {@code CallEvent}.
     * @return the source of this {@code CallEvent}.
     * @see com.cisco.call.CallContact
     */
    public final CallContact getCall() {
	// The source is always a CallContact, because every constructor takes one.
	return (CallContact)getSource();
    }

    /**
     * Returns the treatment of this {@code CallEvent}.
     * <P> {@code treatment} is set only from a disconnected state.  For all other call contact
     * events, {@code treatment} is 0.
     * @return a constant representing a specific treatment for this {@code CallEvent}.
     * @see com.cisco.call.CallContact.Treatment
     */
    public final int getTreatment() {
	return treatment;
    }

    /**
     * Returns the destination name of this {@code CallEvent}.
     * <P> {@code destination} is applicable only for {@link #CALL_TRANSFERRED} , {@link #CALL_TRANSFER_FAILED} ,
     * and {@link #CALL_TRANSFER_ANSWERED} events.  For all other call contact events, {@code destination} is
     * usually {@code null}.
     * @return the destination the call is transferred to.
     */
    public final String getDestination() {
	return destination;
    }


    /**
     * Dispatches this {@code CallEvent} to methods of {@link com.cisco.call.CallListener CallListener}
     * if the {@code listener} is a call listener.  This method
     * also dispatches this {@code CallEvent} to methods of
     * {@link com.cisco.contact.ContactListener ContactListener} if the {@code listener} is a
     * contact listener.
     * @param listener the listener to receive this {@code CallEvent}.
     * @param map the listener lookup table.
     */
    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
	// A CallListener is matched before a ContactListener, so a listener implementing both receives
	// only the call-specific callback for known IDs.
	if (listener instanceof CallListener) {
	    CallListener l = (CallListener)listener;

	    switch (id) {
	    case CALL_INITIATED:
		l.callInitiated(this);
		return;
	    case CALL_RECEIVED:
		l.callReceived(this);
		return;
	    case CALL_ANSWERED:
		l.callAnswered(this);
		return;
	    case CALL_DISCONNECTED:
		l.callDisconnected(this);
		return;
	    case CALL_REJECTED:
		l.callRejected(this);
		return;
	    case CALL_CONNECTED:
		l.callConnected(this);
		return;
	    case CALL_ABORTED:
		l.callAborted(this);
		return;

	    case CALL_HANDLED:
		l.callHandled(this);
		return;
	    case CALL_ATTRIBUTED:
		l.callAttributed(this);
		return;
	    case CALL_ABORTING:
		l.callAborting(this);
		return;
	    case CALL_CONNECTING:
		l.callConnecting(this);
		return;
	    case CALL_CONNECT_RINGING:
		l.callConnectRinging(this);
		return;
	    case CALL_CONNECT_ANSWERED:
		l.callConnectAnswered(this);
		return;
	    case CALL_CONNECT_FAILED:
		l.callConnectFailed(this);
		return;
	    case CALL_CHANNELS_ADDED:
		l.callChannelsAdded(this);
		return;
	    case CALL_CHANNELS_REMOVED:
		l.callChannelsRemoved(this);
		return;
	    case CALL_IMPL_ID_CHANGED:
		l.callImplIdChanged(this);
		return;
	    case CALL_SESSION_CHANGED:
		l.callSessionChanged(this);
		return;

	    case CALL_TRANSFERRED:
		l.callTransferred(this);
		return;
	    case CALL_TRANSFER_FAILED:
		l.callTransferFailed(this);
		return;
	    case CALL_TRANSFER_ANSWERED:
		l.callTransferAnswered(this);
		return;

	    case CALL_HELD:
		l.callHeld(this);
		return;
	    case CALL_UNHELD:
		l.callUnheld(this);
		return;

	    }
	    // IDs not handled by the switch are treated as contact-level events.
	    super.dispatchEvent(listener, map);
	}
	else if (listener instanceof ContactListener) {
	    // Plain contact listeners see a transfer as the end of the contact. Hold and the follow-up
	    // transfer events are dropped for them because they have no contact-level meaning.
	    if (id == CALL_TRANSFERRED)
		((ContactListener)listener).contactTerminated(this);
	    else if (id == CALL_HELD || id == CALL_UNHELD || id == CALL_TRANSFER_FAILED ||
		     id == CALL_TRANSFER_ANSWERED)
		;
	    else
		super.dispatchEvent(listener, map);
	}
	else
	    super.dispatchEvent(listener, map);
    }


    /**
     * Returns a string representation of the {@code CallEvent} parameters that uniquely identify it.
     * @return the string representation of the {@code CallEvent} parameters that uniquely identify it.
     */
    public String paramString() {
	// Treatment is shown only for local disconnects. For transfer events, the destination text is
	// appended directly after the superclass string, with no comma separator.
	if (id == CALL_DISCONNECTED && !isRemote)
	    return super.paramString() + ",treatment=" + treatmentToString(treatment);
	else if (id == CALL_TRANSFERRED || id == CALL_TRANSFER_FAILED || id == CALL_TRANSFER_ANSWERED)
	    return super.paramString() + "destination=" + destination;
	else
	    return super.paramString();
    }
}
