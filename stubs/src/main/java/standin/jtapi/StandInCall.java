/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnInitiatedEv;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.CallActiveEv;
import javax.telephony.events.CallInvalidEv;
import javax.telephony.events.CallObservationEndedEv;
import javax.telephony.events.Ev;

import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConferenceStartEv;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;

/**
 * A call on the server. Its observers are those added to it and the call observers of the
 * addresses and terminals that are parties of it; an observer that is no longer one of these gets
 * CallObservationEndedEv. An observer hears of the call from the time the call comes to its
 * address or terminal: the originating party going off hook (INITIATED) is heard only by the
 * observers of the origin. A terminal connection whose address and terminal an observer does not
 * observe is out of its view: as the consulting terminal connection, or the controller of a
 * transfer or conference, it is null to that observer. A call left with fewer than two parties
 * ends (INVALID).
 */
public class StandInCall implements CiscoConsultCall {

    final CallControlServer server;
    private final CiscoCallID id;
    int state = IDLE;
    /** Every connection the call has had, in order. */
    final Vector connections = new Vector();
    private final Vector explicitObservers = new Vector();
    private final Vector observers = new Vector();
    StandInAddress callingAddress;
    StandInAddress calledAddress;
    StandInAddress currentCalledAddress;
    StandInAddress lastRedirectedAddress;
    private StandInTerminalConnection consultingTerminalConnection;

    StandInCall(CallControlServer server) {
        this.server = server;
        this.id = new CiscoCallID(server.nextCallId());
    }

    public CiscoCallID getCallID() {
        return id;
    }

    public int getState() {
        return state;
    }

    public Connection[] getConnections() {
        synchronized (server) {
            Vector v = new Vector();
            for (int i = 0; i < connections.size(); i++) {
                StandInConnection c = (StandInConnection) connections.elementAt(i);
                if (c.state != Connection.DISCONNECTED) {
                    v.addElement(c);
                }
            }
            if (v.isEmpty()) {
                return null;
            }
            Connection[] result = new Connection[v.size()];
            v.copyInto(result);
            return result;
        }
    }

    public Address getCallingAddress() {
        return callingAddress;
    }

    public Address getCalledAddress() {
        return calledAddress;
    }

    public Address getCurrentCalledAddress() {
        return currentCalledAddress;
    }

    public Address getLastRedirectedAddress() {
        return lastRedirectedAddress;
    }

    /**
     * The terminal connection the call was consulted from; null for an observer being told of the
     * call's events that observes neither its address nor its terminal.
     */
    public TerminalConnection getConsultingTerminalConnection() {
        CallObserver observer = server.observerBeingNotified();
        if (consultingTerminalConnection != null && observer != null
            && !consultingTerminalConnection.isObservedBy(observer)) {
            return null;
        }
        return consultingTerminalConnection;
    }

    public void addObserver(CallObserver observer) {
        synchronized (server) {
            if (!explicitObservers.contains(observer)) {
                explicitObservers.addElement(observer);
            }
            entitle(explicitObservers);
        }
    }

    public void removeObserver(CallObserver observer) {
        synchronized (server) {
            explicitObservers.removeElement(observer);
            dropUnentitled();
        }
    }

    public Connection[] connect(Terminal origterm, Address origaddr, String dialedDigits)
        throws InvalidArgumentException, InvalidPartyException, InvalidStateException {
        synchronized (server) {
            if (state != IDLE) {
                throw new InvalidStateException("call " + id + " is not idle");
            }
            boolean placed = false;
            try {
                if (origterm == null || origaddr == null || dialedDigits == null) {
                    throw new InvalidArgumentException("originating terminal, address and number are required");
                }
                StandInAddress origin = server.lookup(origaddr.getName());
                if (origin == null || origin != origaddr || origin.terminal != origterm) {
                    throw new InvalidArgumentException(origterm + " is not a terminal of " + origaddr);
                }
                if (!server.isProviderInService() || !origin.isInService()) {
                    throw new InvalidStateException(origaddr + " is out of service");
                }
                Connection[] result = place(origin, dialedDigits, null);
                placed = true;
                return result;
            } finally {
                if (!placed) {
                    state = INVALID;
                    Batch b = new Batch(this, Ev.META_CALL_ENDING);
                    b.add(new CallInvalidEv(Ev.CAUSE_NORMAL, this));
                    server.flush(b);
                    dropUnentitled();
                }
            }
        }
    }

    public Connection[] consult(TerminalConnection tc, String address)
        throws InvalidArgumentException, InvalidPartyException, InvalidStateException {
        synchronized (server) {
            if (state != IDLE) {
                throw new InvalidStateException("call " + id + " is not idle");
            }
            if (!(tc instanceof StandInTerminalConnection)) {
                throw new InvalidArgumentException("not a terminal connection of this server: " + tc);
            }
            StandInTerminalConnection from = (StandInTerminalConnection) tc;
            if (from.ccState != CallControlTerminalConnection.TALKING) {
                throw new InvalidStateException(tc + " is not talking");
            }
            if (server.lookup(address) == null) {
                throw new InvalidPartyException("no device " + address);
            }
            from.hold();
            return place(from.connection.address, address, from);
        }
    }

    public void transfer(Call otherCall) throws InvalidArgumentException, InvalidStateException {
        synchronized (server) {
            StandInCall other = checkOther(otherCall);
            StandInTerminalConnection[] controller = commonController(other);
            merge(other, controller[0], controller[1], true);
        }
    }

    public void conference(Call otherCall) throws InvalidArgumentException, InvalidStateException {
        synchronized (server) {
            StandInCall other = checkOther(otherCall);
            StandInTerminalConnection[] controller = commonController(other);
            merge(other, controller[0], controller[1], false);
        }
    }

    public Connection transfer(String address) throws InvalidPartyException, InvalidStateException {
        synchronized (server) {
            if (state != ACTIVE) {
                throw new InvalidStateException("call " + id + " is not active");
            }
            StandInTerminalConnection controller = transferController();
            if (controller == null) {
                throw new InvalidStateException("no talking terminal connection on call " + id);
            }
            StandInAddress destination = server.lookup(address);
            if (destination == null) {
                throw new InvalidPartyException("no device " + address);
            }
            Batch b = new Batch(this, Ev.META_CALL_TRANSFERRING);
            controller.connection.disconnect(b, Ev.CAUSE_NORMAL, CallCtlEv.CAUSE_TRANSFER);
            lastRedirectedAddress = controller.connection.address;
            currentCalledAddress = destination;
            Connection c = ring(b, destination);
            commit(b);
            return c;
        }
    }

    /**
     * Makes this IDLE call ACTIVE from origin (talking on its terminal, if it has one) to number,
     * which is rung.
     */
    Connection[] place(StandInAddress origin, String number, StandInTerminalConnection consulting)
        throws InvalidPartyException {
        StandInAddress destination = server.lookup(number);
        if (destination == null) {
            throw new InvalidPartyException("no device " + number);
        }
        state = ACTIVE;
        callingAddress = origin;
        calledAddress = destination;
        currentCalledAddress = destination;
        consultingTerminalConnection = consulting;
        Batch b = new Batch(this, Ev.META_CALL_STARTING);
        b.add(new CallActiveEv(Ev.CAUSE_NEW_CALL, this));
        StandInConnection from = new StandInConnection(this, origin);
        StandInEv initiated = new CallCtlConnInitiatedEv(Ev.CAUSE_NEW_CALL, Ev.CAUSE_NORMAL, from);
        b.add(initiated);
        from.connect(b, Ev.CAUSE_NEW_CALL);
        if (origin.terminal != null) {
            new StandInTerminalConnection(from, origin.terminal).talk(b, Ev.CAUSE_NORMAL);
        }
        // the origin went off hook before the call came to the destination: the observers that
        // join through the destination (and, for an outside number, anyone) do not hear of it
        initiated.observers = currentObservers();
        Connection to = ring(b, destination);
        commit(b);
        return new Connection[] {from, to};
    }

    /**
     * Adds a connection for destination: ringing on its terminal, or failed when the device is out
     * of service or a CTI port already in a call.
     */
    Connection ring(Batch b, StandInAddress destination) {
        boolean busy = destination.isBusy();
        StandInConnection c = new StandInConnection(this, destination);
        if (!destination.isInService()) {
            c.fail(b, Ev.CAUSE_DEST_NOT_OBTAINABLE, Ev.CAUSE_NORMAL);
        } else if (busy) {
            c.fail(b, Ev.CAUSE_NORMAL, CallCtlEv.CAUSE_BUSY);
        } else {
            c.alert(b);
            new StandInTerminalConnection(c, destination.terminal).ring(b);
        }
        return c;
    }

    /**
     * Ends the call if fewer than two parties remain, hands the batch to the delivery thread, ends
     * the observation of observers no longer entitled, and starts or stops the media of its CTI
     * ports.
     */
    void commit(Batch b) {
        if (state == ACTIVE && partyCount() < 2) {
            if (b.meta == Ev.META_CALL_REMOVING_PARTY) {
                b.meta = Ev.META_CALL_ENDING;
            }
            for (int i = 0; i < connections.size(); i++) {
                StandInConnection c = (StandInConnection) connections.elementAt(i);
                if (c.state != Connection.DISCONNECTED) {
                    c.disconnect(b, Ev.CAUSE_NORMAL, Ev.CAUSE_NORMAL);
                }
            }
            state = INVALID;
            b.add(new CallInvalidEv(Ev.CAUSE_NORMAL, this));
        }
        server.flush(b);
        dropUnentitled();
        updateMedia();
    }

    private int partyCount() {
        int n = 0;
        for (int i = 0; i < connections.size(); i++) {
            if (((StandInConnection) connections.elementAt(i)).isParty()) {
                n++;
            }
        }
        return n;
    }

    /** A CTI port streams while it talks with another connected, not holding, party. */
    void updateMedia() {
        for (int i = 0; i < connections.size(); i++) {
            StandInConnection c = (StandInConnection) connections.elementAt(i);
            for (int j = 0; j < c.terminalConnections.size(); j++) {
                StandInTerminalConnection tc = (StandInTerminalConnection) c.terminalConnections.elementAt(j);
                if (tc.terminal instanceof StandInMediaTerminal) {
                    StandInConnection peer = c.state == Connection.CONNECTED
                        && tc.ccState == CallControlTerminalConnection.TALKING ? talkingPeer(c) : null;
                    ((StandInMediaTerminal) tc.terminal).setMedia(tc, peer != null, peer);
                }
            }
        }
    }

    private StandInConnection talkingPeer(StandInConnection c) {
        for (int i = 0; i < connections.size(); i++) {
            StandInConnection o = (StandInConnection) connections.elementAt(i);
            if (o == c || o.state != Connection.CONNECTED) {
                continue;
            }
            if (o.terminalConnections.isEmpty()) {
                return o;
            }
            for (int j = 0; j < o.terminalConnections.size(); j++) {
                if (((StandInTerminalConnection) o.terminalConnections.elementAt(j)).ccState
                    == CallControlTerminalConnection.TALKING) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The party that leaves in a single-step transfer: a talking CTI port, else any talking one. */
    private StandInTerminalConnection transferController() {
        StandInTerminalConnection found = null;
        for (int i = 0; i < connections.size(); i++) {
            StandInConnection c = (StandInConnection) connections.elementAt(i);
            for (int j = 0; j < c.terminalConnections.size(); j++) {
                StandInTerminalConnection tc = (StandInTerminalConnection) c.terminalConnections.elementAt(j);
                if (tc.ccState != CallControlTerminalConnection.TALKING) {
                    continue;
                }
                if (tc.terminal instanceof StandInMediaTerminal) {
                    return tc;
                }
                if (found == null) {
                    found = tc;
                }
            }
        }
        return found;
    }

    private StandInCall checkOther(Call otherCall) throws InvalidArgumentException, InvalidStateException {
        if (!(otherCall instanceof StandInCall) || otherCall == this) {
            throw new InvalidArgumentException("not another call of this server: " + otherCall);
        }
        StandInCall other = (StandInCall) otherCall;
        if (state != ACTIVE || other.state != ACTIVE) {
            throw new InvalidStateException("calls " + id + " and " + other.id + " must both be active");
        }
        return other;
    }

    /** The terminal connections of one terminal on this call and on other. */
    private StandInTerminalConnection[] commonController(StandInCall other)
        throws InvalidArgumentException {
        for (int i = 0; i < connections.size(); i++) {
            StandInConnection c = (StandInConnection) connections.elementAt(i);
            for (int j = 0; c.isParty() && j < c.terminalConnections.size(); j++) {
                StandInTerminalConnection mine = (StandInTerminalConnection) c.terminalConnections.elementAt(j);
                for (int k = 0; k < other.connections.size(); k++) {
                    StandInConnection oc = (StandInConnection) other.connections.elementAt(k);
                    for (int l = 0; oc.isParty() && l < oc.terminalConnections.size(); l++) {
                        StandInTerminalConnection theirs = (StandInTerminalConnection) oc.terminalConnections.elementAt(l);
                        if (mine.terminal == theirs.terminal) {
                            return new StandInTerminalConnection[] {mine, theirs};
                        }
                    }
                }
            }
        }
        throw new InvalidArgumentException("calls " + id + " and " + other.id + " share no terminal");
    }

    /**
     * Moves the parties of other, except the controller, into this call; other ends. In a
     * transfer the controller leaves this call too; in a conference it stays, talking.
     */
    private void merge(StandInCall other, StandInTerminalConnection mine,
                       StandInTerminalConnection theirs, boolean transfer) {
        int meta = transfer ? Ev.META_CALL_TRANSFERRING : Ev.META_CALL_MERGING;
        int ccCause = transfer ? CallCtlEv.CAUSE_TRANSFER : CallCtlEv.CAUSE_CONFERENCE;
        entitle(other.observers);
        Batch start = new Batch(this, meta);
        Batch gone = new Batch(other, meta);
        // the controller is named to the observers that observe its address or terminal; for the
        // others it is not observed, and null
        StandInEv seen = transfer ? (StandInEv) new CiscoTransferStartEv(this, other, mine)
            : (StandInEv) new CiscoConferenceStartEv(this, new CiscoCall[] {other}, mine);
        StandInEv unseen = transfer ? (StandInEv) new CiscoTransferStartEv(this, other, null)
            : (StandInEv) new CiscoConferenceStartEv(this, new CiscoCall[] {other}, null);
        Vector observing = new Vector();
        Vector notObserving = new Vector();
        for (int i = 0; i < observers.size(); i++) {
            Object o = observers.elementAt(i);
            (mine.isObservedBy(o) ? observing : notObserving).addElement(o);
        }
        seen.observers = new CallObserver[observing.size()];
        observing.copyInto(seen.observers);
        unseen.observers = new CallObserver[notObserving.size()];
        notObserving.copyInto(unseen.observers);
        start.add(seen);
        start.add(unseen);
        if (transfer) {
            mine.connection.disconnect(start, Ev.CAUSE_NORMAL, ccCause);
        } else {
            if (mine.ccState == CallControlTerminalConnection.HELD) {
                mine.talk(start, Ev.CAUSE_NORMAL);
            }
        }
        for (int i = 0; i < other.connections.size(); i++) {
            StandInConnection c = (StandInConnection) other.connections.elementAt(i);
            if (c.isParty() && c != theirs.connection) {
                StandInConnection moved = new StandInConnection(this, c.address);
                if (c.state == Connection.CONNECTED) {
                    moved.connect(start, Ev.CAUSE_NORMAL);
                } else {
                    moved.alert(start);
                }
                for (int j = 0; j < c.terminalConnections.size(); j++) {
                    StandInTerminalConnection tc = (StandInTerminalConnection) c.terminalConnections.elementAt(j);
                    StandInTerminalConnection t = new StandInTerminalConnection(moved, tc.terminal);
                    if (tc.state == TerminalConnection.RINGING) {
                        t.ring(start);
                    } else {
                        t.talk(start, Ev.CAUSE_NORMAL);
                        if (tc.ccState == CallControlTerminalConnection.HELD) {
                            t.held(start);
                        }
                    }
                }
            }
            if (c.state != Connection.DISCONNECTED) {
                c.disconnect(gone, Ev.CAUSE_NORMAL, ccCause);
            }
        }
        other.state = INVALID;
        gone.add(new CallInvalidEv(Ev.CAUSE_NORMAL, other));
        server.flush(start);
        server.flush(gone);
        other.dropUnentitled();
        other.updateMedia();
        Batch end = new Batch(this, meta);
        end.add(transfer ? (StandInEv) new CiscoTransferEndEv(this, other, true)
                         : (StandInEv) new CiscoConferenceEndEv(this, other, true));
        commit(end);
    }

    /** Adds call observers (of an address or terminal joining the call, or added to it). */
    void entitle(Vector callObservers) {
        for (int i = 0; i < callObservers.size(); i++) {
            Object o = callObservers.elementAt(i);
            if (!observers.contains(o)) {
                observers.addElement(o);
            }
        }
    }

    CallObserver[] currentObservers() {
        CallObserver[] result = new CallObserver[observers.size()];
        observers.copyInto(result);
        return result;
    }

    /** Sends CallObservationEndedEv to the observers no longer entitled to the call. */
    void dropUnentitled() {
        Vector entitled = new Vector();
        if (state != INVALID) {
            addAll(entitled, explicitObservers);
            for (int i = 0; i < connections.size(); i++) {
                StandInConnection c = (StandInConnection) connections.elementAt(i);
                if (!c.isParty()) {
                    continue;
                }
                addAll(entitled, c.address.callObservers);
                for (int j = 0; j < c.terminalConnections.size(); j++) {
                    StandInTerminalConnection tc = (StandInTerminalConnection) c.terminalConnections.elementAt(j);
                    if (tc.state != TerminalConnection.DROPPED) {
                        addAll(entitled, tc.terminal.callObservers);
                    }
                }
            }
        }
        Vector ended = new Vector();
        for (int i = observers.size() - 1; i >= 0; i--) {
            Object o = observers.elementAt(i);
            if (!entitled.contains(o)) {
                observers.removeElementAt(i);
                ended.insertElementAt(o, 0);
            }
        }
        if (!ended.isEmpty()) {
            StandInEv ev = new CallObservationEndedEv(Ev.CAUSE_NORMAL, this);
            ev.metaCode = state == INVALID ? Ev.META_CALL_ENDING : Ev.META_CALL_REMOVING_PARTY;
            Vector events = new Vector();
            events.addElement(ev);
            CallObserver[] to = new CallObserver[ended.size()];
            ended.copyInto(to);
            server.deliverCallEvents(to, events);
        }
    }

    private static void addAll(Vector to, Vector from) {
        for (int i = 0; i < from.size(); i++) {
            to.addElement(from.elementAt(i));
        }
    }

    public String toString() {
        return "Call[" + id + "]";
    }
}
