package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.LogLevels;

import javax.telephony.Address;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.events.CallEv;
import javax.telephony.events.CallInvalidEv;

/**
 * A call handled by a CTI port: routed to it from a CTI route point, offered to it directly, or
 * placed from it. The implementation id is the id of the call on the call-control server.
 * <p>
 * Every state is made through createState, which pegs the call counters of the group and, once
 * the call is attributed to the application of its trigger, the session counters of the
 * application. The call ends remotely when the call-control server invalidates it.
 */
class TAPICall extends JTAPICallContact implements CallStateIndex, CallControlCallObserver, LogLevels, Mnemonics
{
    /** lock the channel operations wait on for call events */
    private final Object lock = new Object();

    private final TAPIPortGroup group;
    private final RoutePoint route;
    private final boolean outbound;
    private CiscoCall call;

    private String callingNumber = null;
    private String calledNumber = null;
    private String originalCalledNumber = null;
    private String lastRedirectedNumber = null;
    private int arrivalType = Arrival.UNKNOWN;

    private int stateIndex = STATE_NULL_IDX;
    private boolean answered = false;
    private boolean attributed = false;

    /**
     * An inbound call, as it is offered to a route point or a CTI port.
     * @param route the trigger of the route point, null for a call offered to a CTI port
     */
    TAPICall(CiscoCall call, RoutePoint route, TAPIPortGroup group, Application application)
    {
        super(call.getCallID(), application);
        this.call = call;
        this.route = route;
        this.group = group;
        this.outbound = false;
        // Numbers are read once, when the call is offered, and a null address gives a null number.
        callingNumber = name(call.getCallingAddress());
        calledNumber = name(call.getCurrentCalledAddress());
        originalCalledNumber = name(call.getCalledAddress());
        lastRedirectedNumber = name(call.getLastRedirectedAddress());
        // An inbound call with a last redirected address arrived by redirect; any other arrived
        // directly.
        arrivalType = (lastRedirectedNumber == null) ? Arrival.DIRECT : Arrival.REDIRECT;
        call.addObserver(this);
    }

    /**
     * An outbound call of a task, placed later through the CTI port it gets.
     */
    TAPICall(TAPIPortGroup group, ApplicationTask task)
    {
        // An outbound contact has no implementation id and no call until placed sets them.
        super((Object) null, task);
        this.route = null;
        this.group = group;
        this.outbound = true;
        arrivalType = Arrival.OUTBOUND;
    }

    private static String name(Address address)
    {
        return (address == null) ? null : address.getName();
    }

    CiscoCall getCiscoCall()
    {
        return call;
    }

    RoutePoint getRoute()
    {
        return route;
    }

    boolean isOutbound()
    {
        return outbound;
    }

    boolean isAttributed()
    {
        return attributed;
    }

    boolean isAnswered()
    {
        return answered;
    }

    /**
     * The outbound call is placed from the port with the number: the call becomes the
     * implementation of this contact.
     */
    void placed(CiscoCall call, String from, String to)
    {
        this.call = call;
        // The id is set before the observer is added, so the events of the new call find the
        // contact complete.
        setImplId(call.getCallID());
        callingNumber = from;
        calledNumber = to;
        originalCalledNumber = to;
        setCallingNumber(from);
        setANI(from);
        call.addObserver(this);
    }

    // ---- states ---------------------------------------------------------------------------------

    void received()
    {
        setState(createState(RECEIVED));
        setCallingNumber(callingNumber);
        setANI(callingNumber);
    }

    void initiated()
    {
        setState(createState(INITIATED));
    }

    /**
     * The call is handed to the application of its trigger.
     */
    void attributed()
    {
        // This is set before pegging so the attributed index reaches the session counters too.
        attributed = true;
        peg(STATE_ATTRIBUTED_IDX);
    }

    void answered()
    {
        // This is kept so a later remote end counts as disconnected, not abandoned.
        answered = true;
        setState(createState(ANSWERED));
    }

    void rejected(int reason)
    {
        setState(createState(new RejectedImpl(reason)));
    }

    void aborted(int reason)
    {
        setState(createState(new AbortedImpl(reason)));
    }

    void disconnected(int treatment)
    {
        setState(createState(new DisconnectedImpl(treatment)));
    }

    void transferred(String destination, int departureType)
    {
        setState(createState(new TransferredImpl(destination, departureType)));
    }

    void connected(com.cisco.resource.Resource resource)
    {
        setState(createState(new ConnectedImpl(resource)));
    }

    /**
     * Pegs the counters of the state about to be set, and frees the call's session of its
     * trigger when the state ends the call.
     */
    protected State createState(State state)
    {
        // Counters move only while the contact is active or has no state yet. Once a final state
        // is set, any later state is returned without pegging, so each call is counted as ended
        // only once.
        if (isActive() || getState() == null) {
            int index;
            // The order of the tests matters. Transferred and Connected share the transferred
            // counter. A Terminated state counts as abandoned only when it is remote and came
            // before an answer, so that test must come before the plain Terminated case.
            if (state instanceof Received)
                index = STATE_RECEIVED_IDX;
            else if (state instanceof Initiated)
                index = STATE_INITIATED_IDX;
            else if (state instanceof Accepted)
                index = STATE_ANSWERED_IDX;
            else if (state instanceof Rejected)
                index = STATE_REJECTED_IDX;
            else if ((state instanceof Transferred) || (state instanceof Connected))
                index = STATE_TRANSFERRED_IDX;
            else if (state instanceof Aborted)
                index = STATE_ABORTED_IDX;
            else if ((state instanceof Terminated) && ((Terminated) state).isRemote() && !answered)
                index = STATE_ABANDONED_IDX;
            else if (state instanceof Terminated)
                index = STATE_DISCONNECTED_IDX;
            else
                index = STATE_NULL_IDX;
            // A state with no counter leaves stateIndex at its last pegged value.
            if (index != STATE_NULL_IDX)
                peg(index);
            // A final state stops observing the call and frees the route's session. It also wakes
            // the waiting channel operations, so they see the ended contact at once instead of
            // waiting out their slice.
            if (isFinalStateIndex(index)) {
                if (call != null)
                    call.removeObserver(this);
                if (attributed && (route != null))
                    route.sessionEnded();
                wake();
            }
        }
        return state;
    }

    private void peg(int index)
    {
        stateIndex = index;
        if (group != null)
            group.perfCallCounters.peg(this, index);
        // Session counters take only indexes from STATE_ATTRIBUTED_IDX up, and only after
        // attribution. The received and initiated pegs count for the group alone.
        if (attributed && (route != null) && (index >= STATE_ATTRIBUTED_IDX))
            route.perfSessionCounters.peg(this, index);
    }

    int getStateIndex()
    {
        return stateIndex;
    }

    public boolean isFinalStateIndex(int stateIndex)
    {
        switch (stateIndex) {
        case STATE_REJECTED_IDX:
        case STATE_TRANSFERRED_IDX:
        case STATE_DISCONNECTED_IDX:
        case STATE_ABANDONED_IDX:
        case STATE_ABORTED_IDX:
            return true;
        default:
            return false;
        }
    }

    /**
     * Disconnects the parties of the call on the call-control server, ending it.
     */
    void dropCall()
    {
        javax.telephony.Connection[] conns = (call == null) ? null : call.getConnections();
        for (int i = 0; (conns != null) && (i < conns.length); i++) {
            try {
                // Parties already disconnected are skipped. A party that ends between the check
                // and the disconnect throws InvalidStateException, which is ignored.
                if (conns[i].getState() != javax.telephony.Connection.DISCONNECTED)
                    conns[i].disconnect();
            }
            catch (javax.telephony.InvalidStateException e) {
                // the call ended with the parties disconnected before
            }
        }
    }

    // ---- call events ----------------------------------------------------------------------------

    /**
     * Wakes the channel operations waiting on the call; a call the server invalidated ends this
     * contact as a remote disconnect (abandoned when it was not answered).
     */
    public void callChangedEvent(CallEv[] eventList)
    {
        boolean ended = false;
        for (int i = 0; i < eventList.length; i++) {
            if (TAPIPortGroup.jtapiLog.isEnabled(XDEBUG))
                TAPIPortGroup.jtapiLog.debug(XDEBUG, "Call " + getId() + ": " + eventList[i]);
            // The contact may also observe a consultation call of its port, and that call's
            // invalidation must not end this contact. Only the invalidation of its own call does.
            if ((eventList[i].getID() == CallInvalidEv.ID) && (eventList[i].getCall() == call))
                ended = true;
        }
        // A late or repeated invalidation gives an already ended contact no second state.
        if (ended && isActive()) {
            if (TAPIPortGroup.jtapiLog.isEnabled(DEBUG))
                TAPIPortGroup.jtapiLog.debug("Call " + getId() + " ended remotely, answered=" + answered);
            setState(createState(new DisconnectedImpl(true)));
        }
        // Every batch of events wakes the waiters, which then read the connection states again.
        wake();
    }

    void wake()
    {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Waits for a call event, at most timeout ms.
     */
    void await(long timeout) throws InterruptedException
    {
        synchronized (lock) {
            // A timeout of zero or less returns at once, since Object.wait(0) would wait until
            // notified.
            if (timeout > 0)
                lock.wait(timeout);
        }
    }

    // ---- call information -----------------------------------------------------------------------

    public String getOriginalCalledNumber() { return originalCalledNumber; }

    public String getOriginalDialedNumber() { return originalCalledNumber; }

    public String getCalledNumber() { return calledNumber; }

    public String getDialedNumber() { return calledNumber; }

    public String getLastRedirectedNumber() { return lastRedirectedNumber; }

    public String getCLID() { return callingNumber; }

    public String getDNIS() { return calledNumber; }

    public String getRDNIS() { return lastRedirectedNumber; }

    public int getArrivalType() { return arrivalType; }

    /** The call-control server passes no user to user information. */
    public String getUserToUserInfo() { return null; }

    /** The call-control server passes no network information. */
    public Object getNetworkInfo(String name) { return null; }

    /** The call-control server passes no ANI II digits. */
    public String getANIIIDigits() { return null; }

    /** No voice mailbox is known for the numbers of the call. */
    public String getLrdVoiceMailboxNumber() { return null; }

    public String getOcnVoiceMailboxNumber() { return null; }

    public String paramString()
    {
        return super.paramString() + ",call=" + call + ",route=" + route
            + ",stateIdx=" + STRING_STATE_IDX[stateIndex];
    }
}
