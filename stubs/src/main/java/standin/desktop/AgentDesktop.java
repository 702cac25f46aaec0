/*
 * Stands in for an agent desktop (a CTI client of the ICD subsystem): it talks to the CTI server
 * over TCP with the product's own CRA CTI messages (com.cisco.Ged188.io), sends the requests a
 * desktop sends and keeps the confirmations and events the server sends back.
 */
package standin.desktop;

import com.cisco.Ged188.CRACTIInvalidMessageException;
import com.cisco.Ged188.io.CRACTICloseReq;
import com.cisco.Ged188.io.CRACTIHeartbeatReq;
import com.cisco.Ged188.io.CRACTIInputStream;
import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.Ged188.io.CRACTIOpenReq;
import com.cisco.Ged188.io.CRACTIOutputStream;
import com.cisco.Ged188.io.CRACTISetAgentStateReq;

import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

/**
 * A desktop connected to the CTI server. Requests are numbered with increasing invoke ids; what
 * the server sends is read on a thread of its own and kept in arrival order until a caller takes
 * it with {@link #next} or {@link #waitFor}.
 */
public class AgentDesktop implements CRACTIMessageConstants {

    private final Socket socket;
    private final CRACTIOutputStream out;
    private final CRACTIInputStream in;
    private final LinkedList received = new LinkedList();
    /** every message received, in arrival order */
    private final LinkedList history = new LinkedList();
    private final Thread reader;
    private long lastInvokeId = 0;
    private boolean closed = false;

    /** Connects to the CTI server at host and port. */
    public AgentDesktop(String host, int port) throws IOException {
        socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        out = new CRACTIOutputStream(socket.getOutputStream());
        in = new CRACTIInputStream(socket.getInputStream());
        reader = new Thread(new Runnable() {
            public void run() {
                read();
            }
        }, "AgentDesktop reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try {
            while (true) {
                CRACTIMessage msg = in.readMSG();
                synchronized (received) {
                    received.addLast(msg);
                    history.addLast(msg);
                    received.notifyAll();
                }
            }
        } catch (IOException e) {
            // connection closed
        } catch (CRACTIInvalidMessageException e) {
            // the server sent a message this desktop cannot read: stop reading
        } finally {
            synchronized (received) {
                closed = true;
                received.notifyAll();
            }
        }
    }

    private synchronized long nextInvokeId() {
        return ++lastInvokeId;
    }

    /** Sends the message; returns its invoke id. */
    private long send(CRACTIMessage msg, long invokeId) throws IOException {
        try {
            out.writeMSG(msg);
        } catch (CRACTIInvalidMessageException e) {
            throw new IOException("invalid message " + msg + ": " + e.getMessage());
        }
        return invokeId;
    }

    /**
     * Opens a session (OPEN_REQ) asking for the services in the mask, for the agent at agentDN
     * (empty for a desktop that monitors no agent).
     */
    public long open(int idleTimeoutSeconds, int servicesRequested, String clientID, String agentDN)
            throws IOException {
        long id = nextInvokeId();
        return send(new CRACTIOpenReq(idleTimeoutSeconds, 1, servicesRequested, clientID, agentDN, id), id);
    }

    /** Sends a HEARTBEAT_REQ. */
    public long heartbeat() throws IOException {
        long id = nextInvokeId();
        return send(new CRACTIHeartbeatReq(id), id);
    }

    /**
     * Asks for the agent state (SET_AGENT_STATE_REQ): AGENT_STATE_LOGIN, AGENT_STATE_AVAILABLE and
     * so on.
     */
    public long setAgentState(String agentID, String agentDN, String agentPwd, int agentState,
                              int reasonCode) throws IOException {
        long id = nextInvokeId();
        return send(new CRACTISetAgentStateReq(id, agentState, reasonCode, (short) '0', agentID, agentDN,
                                               agentPwd), id);
    }

    /** Closes the session (CLOSE_REQ). */
    public long close(int status) throws IOException {
        long id = nextInvokeId();
        return send(new CRACTICloseReq(id, status), id);
    }

    /**
     * Takes the first message received, waiting at most timeout milliseconds; null when none
     * came.
     */
    public CRACTIMessage next(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (received) {
            while (received.isEmpty() && !closed) {
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                received.wait(left);
            }
            return received.isEmpty() ? null : (CRACTIMessage) received.removeFirst();
        }
    }

    /**
     * Takes the first message of the type received, waiting at most timeout milliseconds; the
     * messages of other types stay. Null when none came.
     */
    public CRACTIMessage waitFor(int type, long timeout) throws InterruptedException {
        return waitFor(type, null, timeout);
    }

    /**
     * Takes the first message of the type received after the message <code>after</code> (any,
     * when null), waiting at most timeout milliseconds; the other messages stay. Null when none
     * came.
     */
    public CRACTIMessage waitFor(int type, CRACTIMessage after, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (received) {
            while (true) {
                int from = (after == null) ? 0 : history.indexOf(after) + 1;
                for (int i = from; i < history.size(); i++) {
                    CRACTIMessage msg = (CRACTIMessage) history.get(i);
                    if (msg.mhdr.type == type && received.remove(msg))
                        return msg;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || closed)
                    return null;
                received.wait(left);
            }
        }
    }

    /** Closes the connection. */
    public void disconnect() throws IOException {
        socket.close();
    }

    /**
     * A desktop for a try: <code>host port agentID agentDN</code> opens a session for call, agent
     * and queue events, logs the agent in, makes it Ready and prints what the server sends until
     * the connection ends.
     */
    public static void main(String[] args) throws Exception {
        AgentDesktop desk = new AgentDesktop(args[0], Integer.parseInt(args[1]));
        desk.open(30, CTI_SERVICE_CLIENT_CALL_EVENTS | CTI_SERVICE_CLIENT_QUEUE_EVENTS
                  | CTI_SERVICE_CLIENT_AGENT_EVENTS | CTI_SERVICE_CLIENT_AGENT_CONTROL, "desktop", "");
        desk.setAgentState(args[2], args[3], "", AGENT_STATE_LOGIN, 0);
        desk.setAgentState(args[2], args[3], "", AGENT_STATE_AVAILABLE, 0);
        for (CRACTIMessage msg; (msg = desk.next(Long.MAX_VALUE / 2)) != null;)
            System.out.println(msg + " " + msg.getParams());
    }
}
