/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.Connection;
import javax.telephony.InvalidStateException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.callcontrol.events.CallCtlTermConnDroppedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnRingingEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.events.Ev;
import javax.telephony.events.TermConnActiveEv;
import javax.telephony.events.TermConnDroppedEv;
import javax.telephony.events.TermConnRingingEv;

/**
 * A terminal's part in a connection: rings, is answered, talks, is held, drops.
 */
public class StandInTerminalConnection implements CallControlTerminalConnection {

    final StandInConnection connection;
    final StandInTerminal terminal;
    int state = TerminalConnection.IDLE;
    int ccState = CallControlTerminalConnection.IDLE;
    /** Set while the terminal's RTP streams run (CTI ports only). */
    boolean mediaFlowing = false;

    StandInTerminalConnection(StandInConnection connection, StandInTerminal terminal) {
        this.connection = connection;
        this.terminal = terminal;
        connection.terminalConnections.addElement(this);
        connection.call.entitle(terminal.callObservers);
    }

    /** The observer observes this terminal connection's address or terminal. */
    boolean isObservedBy(Object observer) {
        return connection.address.callObservers.contains(observer)
            || terminal.callObservers.contains(observer);
    }

    public int getState() {
        return state;
    }

    public int getCallControlState() {
        return ccState;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    public Connection getConnection() {
        return connection;
    }

    void ring(Batch b) {
        state = TerminalConnection.RINGING;
        ccState = CallControlTerminalConnection.RINGING;
        b.add(new TermConnRingingEv(Ev.CAUSE_NORMAL, this));
        b.add(new CallCtlTermConnRingingEv(Ev.CAUSE_NORMAL, Ev.CAUSE_NORMAL, this));
    }

    void talk(Batch b, int ccCause) {
        if (state != ACTIVE) {
            state = ACTIVE;
            b.add(new TermConnActiveEv(Ev.CAUSE_NORMAL, this));
        }
        ccState = TALKING;
        b.add(new CallCtlTermConnTalkingEv(Ev.CAUSE_NORMAL, ccCause, this));
    }

    void held(Batch b) {
        ccState = HELD;
        b.add(new CallCtlTermConnHeldEv(Ev.CAUSE_NORMAL, Ev.CAUSE_NORMAL, this));
    }

    void drop(Batch b, int cause, int ccCause) {
        state = TerminalConnection.DROPPED;
        ccState = CallControlTerminalConnection.DROPPED;
        b.add(new TermConnDroppedEv(cause, this));
        b.add(new CallCtlTermConnDroppedEv(cause, ccCause, this));
    }

    public void answer() throws InvalidStateException {
        synchronized (connection.call.server) {
            // Only this terminal connection's state is checked here; JTAPI's precondition for
            // answer also requires the provider to be in service, which this stub does not test.
            if (state != TerminalConnection.RINGING) {
                throw new InvalidStateException(this + " is not ringing");
            }
            Batch b = new Batch(connection.call, Ev.META_CALL_PROGRESS);
            talk(b, Ev.CAUSE_NORMAL);
            if (connection.state != Connection.CONNECTED) {
                connection.connect(b, Ev.CAUSE_NORMAL);
            }
            connection.call.commit(b);
        }
    }

    public void hold() throws InvalidStateException {
        synchronized (connection.call.server) {
            // As in answer, the provider's state is not checked, though JTAPI's precondition for
            // hold requires it.
            if (ccState != TALKING) {
                throw new InvalidStateException(this + " is not talking");
            }
            Batch b = new Batch(connection.call, Ev.META_CALL_PROGRESS);
            held(b);
            connection.call.commit(b);
        }
    }

    public void unhold() throws InvalidStateException {
        synchronized (connection.call.server) {
            if (ccState != HELD) {
                throw new InvalidStateException(this + " is not held");
            }
            Batch b = new Batch(connection.call, Ev.META_CALL_PROGRESS);
            talk(b, CallCtlEv.CAUSE_UNHOLD);
            connection.call.commit(b);
        }
    }

    public String toString() {
        return "TerminalConnection[" + terminal + ", call " + connection.call.getCallID()
            + ", state " + state + "]";
    }
}
