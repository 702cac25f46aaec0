/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.events.CallEv;

/**
 * Base of the call events. It keeps the call's calling, called and last redirected addresses as
 * they were when the event was made; the connection and terminal connection are null where the
 * event is not about one.
 */
public class StandInCallEv extends StandInEv implements CallEv {

    private final Call call;
    private final Connection connection;
    private final TerminalConnection terminalConnection;
    private final int callControlCause;
    private final Address callingAddress;
    private final Address calledAddress;
    private final Address lastRedirectedAddress;

    protected StandInCallEv(int id, int cause, int callControlCause, Call call) {
        this(id, cause, callControlCause, call, null, null);
    }

    protected StandInCallEv(int id, int cause, int callControlCause, Connection connection) {
        this(id, cause, callControlCause, connection.getCall(), connection, null);
    }

    protected StandInCallEv(int id, int cause, int callControlCause, TerminalConnection tc) {
        this(id, cause, callControlCause, tc.getConnection().getCall(), tc.getConnection(), tc);
    }

    private StandInCallEv(int id, int cause, int callControlCause, Call call,
                          Connection connection, TerminalConnection tc) {
        super(id, cause);
        this.call = call;
        this.connection = connection;
        this.terminalConnection = tc;
        this.callControlCause = callControlCause;
        CallControlCall cc = (CallControlCall) call;
        this.callingAddress = cc.getCallingAddress();
        this.calledAddress = cc.getCalledAddress();
        this.lastRedirectedAddress = cc.getLastRedirectedAddress();
    }

    public Call getCall() {
        return call;
    }

    public Connection getConnection() {
        return connection;
    }

    public TerminalConnection getTerminalConnection() {
        return terminalConnection;
    }

    public int getCallControlCause() {
        return callControlCause;
    }

    public Address getCallingAddress() {
        return callingAddress;
    }

    public Address getCalledAddress() {
        return calledAddress;
    }

    public Address getLastRedirectedAddress() {
        return lastRedirectedAddress;
    }

    public String toString() {
        return super.toString() + "[call=" + call + ", connection=" + connection + "]";
    }
}
