/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.events.CallCtlConnAlertingEv;
import javax.telephony.callcontrol.events.CallCtlConnDisconnectedEv;
import javax.telephony.callcontrol.events.CallCtlConnEstablishedEv;
import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.ConnAlertingEv;
import javax.telephony.events.ConnConnectedEv;
import javax.telephony.events.ConnDisconnectedEv;
import javax.telephony.events.ConnFailedEv;
import javax.telephony.events.Ev;

/**
 * One party of a call. Each state change adds its core and call control events to the batch of
 * the operation that made it.
 */
public class StandInConnection implements CallControlConnection {

    final StandInCall call;
    final StandInAddress address;
    int state = Connection.IDLE;
    int ccState = CallControlConnection.IDLE;
    final Vector terminalConnections = new Vector();
    /** Where this party receives RTP: its CTI port's registered port, else a port of its own. */
    final int rtpPort;

    StandInConnection(StandInCall call, StandInAddress address) {
        this.call = call;
        this.address = address;
        StandInTerminal terminal = address.terminal;
        rtpPort = terminal instanceof StandInMediaTerminal
            ? ((StandInMediaTerminal) terminal).rtpPort : call.server.nextRtpPort();
        call.connections.addElement(this);
        address.connections.addElement(this);
        call.entitle(address.callObservers);
    }

    public int getState() {
        return state;
    }

    public int getCallControlState() {
        return ccState;
    }

    public Call getCall() {
        return call;
    }

    public Address getAddress() {
        return address;
    }

    public TerminalConnection[] getTerminalConnections() {
        synchronized (call.server) {
            if (terminalConnections.isEmpty()) {
                return null;
            }
            TerminalConnection[] tcs = new TerminalConnection[terminalConnections.size()];
            terminalConnections.copyInto(tcs);
            return tcs;
        }
    }

    /** Still a party of the call: neither disconnected nor failed. */
    boolean isParty() {
        return state != Connection.DISCONNECTED && state != Connection.FAILED;
    }

    void alert(Batch b) {
        state = Connection.ALERTING;
        ccState = CallControlConnection.ALERTING;
        b.add(new ConnAlertingEv(Ev.CAUSE_NORMAL, this));
        b.add(new CallCtlConnAlertingEv(Ev.CAUSE_NORMAL, Ev.CAUSE_NORMAL, this));
    }

    void connect(Batch b, int cause) {
        state = Connection.CONNECTED;
        ccState = ESTABLISHED;
        b.add(new ConnConnectedEv(cause, this));
        b.add(new CallCtlConnEstablishedEv(cause, Ev.CAUSE_NORMAL, this));
    }

    void fail(Batch b, int cause, int ccCause) {
        state = Connection.FAILED;
        ccState = CallControlConnection.FAILED;
        address.connections.removeElement(this);
        b.add(new ConnFailedEv(cause, this));
        b.add(new CallCtlConnFailedEv(cause, ccCause, this));
    }

    void disconnect(Batch b, int cause, int ccCause) {
        for (int i = 0; i < terminalConnections.size(); i++) {
            StandInTerminalConnection tc = (StandInTerminalConnection) terminalConnections.elementAt(i);
            if (tc.state != TerminalConnection.DROPPED) {
                tc.drop(b, cause, ccCause);
            }
        }
        state = Connection.DISCONNECTED;
        ccState = CallControlConnection.DISCONNECTED;
        address.connections.removeElement(this);
        b.add(new ConnDisconnectedEv(cause, this));
        b.add(new CallCtlConnDisconnectedEv(cause, ccCause, this));
    }

    /** Hangs this party up; a call left with fewer than two parties ends. */
    void drop() {
        Batch b = new Batch(call, Ev.META_CALL_REMOVING_PARTY);
        disconnect(b, Ev.CAUSE_NORMAL, Ev.CAUSE_NORMAL);
        call.commit(b);
    }

    /**
     * Only an already disconnected connection is refused here, and provider state is not checked.
     * JTAPI also requires the provider to be in service.
     */
    public void disconnect() throws InvalidStateException {
        synchronized (call.server) {
            if (state == Connection.DISCONNECTED) {
                throw new InvalidStateException(this + " is already disconnected");
            }
            drop();
        }
    }

    public Connection redirect(String destinationAddress)
        throws InvalidPartyException, InvalidStateException {
        synchronized (call.server) {
            if (state != Connection.ALERTING && state != Connection.CONNECTED) {
                throw new InvalidStateException(this + " is neither alerting nor connected");
            }
            StandInAddress destination = call.server.lookup(destinationAddress);
            if (destination == null) {
                throw new InvalidPartyException("no device " + destinationAddress);
            }
            Batch b = new Batch(call, Ev.META_CALL_REMOVING_PARTY);
            disconnect(b, Ev.CAUSE_NORMAL, CallCtlEv.CAUSE_REDIRECTED);
            call.lastRedirectedAddress = address;
            call.currentCalledAddress = destination;
            Connection c = call.ring(b, destination);
            call.commit(b);
            return c;
        }
    }

    public String toString() {
        return "Connection[" + address + ", call " + call.getCallID() + ", state " + state + "]";
    }
}
