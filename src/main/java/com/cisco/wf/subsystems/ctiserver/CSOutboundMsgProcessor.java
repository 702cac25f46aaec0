/*
 * Delivers CTI messages from the outbound queue to connected client sockets. The run loop reads
 * each queued message and hands it to processMsg. processMsg converts it to wire form and chooses
 * recipients: a response goes back only to its own socket, while an event goes to a set of sockets
 * built from subscription masks, monitored DNs, the origin socket and the agent's socket. The
 * write to each socket is wrapped in a MsgHandler and run on that socket's own executor, so the
 * reading loop never blocks on a socket. The client info table is shared state, read for routing
 * and updated on agent state events and write failures.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.Ged188.CRACTIInvalidMessageException;
import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.Ged188.io.CRACTIOutputStream;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.AgentStateEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIMgrAgentEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIMgrEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIMgrMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIMgrResponseMsg;
import com.cisco.wf.subsystems.rmcm.msgs.ADOutOfServiceMsg;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class CSOutboundMsgProcessor implements Runnable, LogLevels, LogRealTimeFailures, Mnemonics {
    /**
     * Source of outbound messages; run reads from it until a read returns null.
     */
    private MsgQ csOutboundMsgQ = null;
    private Log trace = null;
    /**
     * Shared socket registry used for routing, for per-socket executors and streams, and cleared
     * by MsgHandler when a write fails.
     */
    private ClientInfoTable clientInfo = null;

    /**
     * One queued write of one message to one socket. For an event, the same CRACTIMessage instance
     * is shared by the handlers of every target socket, each running on that socket's executor.
     */
    class MsgHandler implements Runnable {
        private CRACTIMessage outMsg;
        private Log trace;
        private CRACTIOutputStream out = null;
        private Socket socket = null;

        MsgHandler(CRACTIMessage msg, CRACTIOutputStream out, Socket s) {
            this.outMsg = msg;
            this.out = out;
            this.trace = CRACTIServer.instance().getTraceObject();
            this.socket = s;
        }

        /**
         * Records wall-clock times just before and just after the blocking write on the socket's
         * SocketInfo, so the pair brackets how long the last send took. A null stream only logs at
         * DEBUG and sends nothing. Any failure drops the connection's registry entry.
         */
        public void run() {
            try {
                if (this.out != null) {
                    SocketInfo socketInfo = CRACTIServer.instance().getClientInfoTable().getSocketInfo(this.socket);
                    Date d = null;
                    if (socketInfo != null) {
                        d = new Date();
                        socketInfo.setTimeBeforeLastMsgSent(d.getTime());
                    }
                    this.out.writeMSG(this.outMsg);
                    if (socketInfo != null) {
                        d = new Date();
                        socketInfo.setTimeAfterLastMsgSent(d.getTime());
                    }
                    if (this.trace.isEnabled(LogLevels.DEBUG)) {
                        this.trace.debug(LogLevels.DEBUG, new StringBuffer().append("OutboundMsgProcessor: sent the message: { ").append(this.outMsg.paramString()).append(" } ").toString());
                    }
                } else if (this.trace.isEnabled(LogLevels.DEBUG)) {
                    this.trace.debug(new StringBuffer().append("OutboundMsgProcessor: output stream is null. so cannot send message: { ").append(this.outMsg.paramString()).append(" } ").toString());
                }
            } catch (IOException ioe) {
                if (this.trace.isEnabled(LogLevels.DEBUG)) {
                    this.trace.debug(new StringBuffer().append("OutboundMsgProcessor: IOException while wrting to socket: ").append(CRACTIServer.printSocket(this.socket)).toString());
                }
                // Runs before clearSocket so the agent ID and DN are still read from the table
                // while the socket is registered.
                closeClientConnection(this.socket);
                CSOutboundMsgProcessor.this.clientInfo.clearSocket(this.socket);
                this.trace.log("SOCKET_WRITE_EXCEPTION", new Object[]{new StringBuffer().append("OutboundMsgProcessor:  IOException while writing to socket. msg is: { ").append(this.outMsg.paramString()).append(" } ").toString(), ioe});
            } catch (CRACTIInvalidMessageException e) {
                closeClientConnection(this.socket);
                CSOutboundMsgProcessor.this.clientInfo.clearSocket(this.socket);
                this.trace.log("SOCKET_WRITE_EXCEPTION", new Object[]{new StringBuffer().append("OutboundMsgProcessor: CRACTIInvalidMessageException while writing to socket.msg is: { ").append(this.outMsg.paramString()).append(" }").toString(), e});
            } catch (Exception e) {
                closeClientConnection(this.socket);
                CSOutboundMsgProcessor.this.clientInfo.clearSocket(this.socket);
                this.trace.log("SOCKET_WRITE_EXCEPTION", new Object[]{new StringBuffer().append("OutboundMsgProcessor: exception while writing to socket. msg is: { ").append(this.outMsg.paramString()).append(" } ").toString(), e});
            }
        }

        /**
         * Posts an agent out-of-service notice to the RM queue, but only when the socket is known
         * to belong to an agent (ID or DN present) and its session is still valid. After an
         * AGENT_STATE_LOGOFF event the session is stored as invalid, so a later write failure on
         * that socket posts nothing.
         */
        private void closeClientConnection(Socket socket) {
            ClientInfoTable clientInfo = CRACTIServer.instance().getClientInfoTable();
            String agentID = clientInfo.getIDFromSocket(socket);
            String agentDN = clientInfo.getDNFromSocket(socket);
            if (!(agentID == null && agentDN == null)) {
                this.trace.log("CLIENT_SOCKET_CLOSED", new Object[]{new StringBuffer().append("ClientConnMgr before closing Socket:").append("socket is ").append(CRACTIServer.printSocket(socket)).append(" for agentID:").append(agentID).toString()});
                SocketInfo si = clientInfo.getSocketInfo(socket);
                if (si != null && si.getSessionValid()) {
                    this.trace.log("CLIENT_SOCKET_CLOSED", new Object[]{new StringBuffer().append("MsgHandler posted ADOutOfServiceMsg for agentID:").append(agentID).append(", agentDN: ").append(agentDN).toString()});
                    ADOutOfServiceMsg msg = new ADOutOfServiceMsg(agentID, agentDN);
                    CRACTIServer.instance().getRMMsgQ().post(msg);
                }
            }
        }
    }

    /**
     * Takes the queue, trace and client table from the CRACTIServer singleton, so that server must
     * already be initialized when this is constructed.
     */
    public CSOutboundMsgProcessor() {
        this.trace = CRACTIServer.instance().getTraceObject();
        this.csOutboundMsgQ = CRACTIServer.instance().getCSOutboundMsgQ();
        this.clientInfo = CRACTIServer.instance().getClientInfoTable();
    }

    /**
     * Synchronized on this instance, so a second thread calling run on the same object waits until
     * the loop ends. Thread.interrupted() clears the interrupt flag each time it is checked.
     */
    public synchronized void run() {
        Object obj = null;
        CTIMgrMsg msg = null;
        while (!Thread.interrupted()) {
            try {
                obj = this.csOutboundMsgQ.read();
                if (obj != null) {
                    msg = (CTIMgrMsg) obj;
                    if (this.trace.isEnabled(LogLevels.DEBUG)) {
                        this.trace.debug(LogLevels.DEBUG, new StringBuffer().append("OutboundMsgProcessor: got message: { ").append(msg.getDescription()).append(" }").toString());
                    }
                    processMsg(msg);
                } else {
                    // A null from read is treated as an interrupted read and ends the loop for
                    // good.
                    this.trace.log("MSGQ_READ_INTERRUPTION", new Object[]{"OutboundMsgProcessor: interrupted while reading"});
                    break;
                }
            } catch (ThreadDeath e) {
                this.trace.log("ERROR_READING_MSGQ", new Object[]{"OutboundMsgProcessor: encounters exception", e});
                throw e;
            } catch (OutOfMemoryError e2) {
                this.trace.log("ERROR_READING_MSGQ", new Object[]{"OutboundMsgProcessor: encounters exception", e2});
                throw e2;
            } catch (StackOverflowError e3) {
                this.trace.log("ERROR_READING_MSGQ", new Object[]{"OutboundMsgProcessor: encounters exception", e3});
                throw e3;
            } catch (Throwable t) {
                this.trace.log("ERROR_READING_MSGQ", new Object[]{"OutboundMsgProcessor: encounters throwable", t});
            }
        }
    }

    /**
     * Same lookup and out-of-service posting as MsgHandler.closeClientConnection, but using this
     * object's trace.
     */
    private void closeClientConnection(Socket socket) {
        ClientInfoTable clientInfo = CRACTIServer.instance().getClientInfoTable();
        String agentID = clientInfo.getIDFromSocket(socket);
        String agentDN = clientInfo.getDNFromSocket(socket);
        if (!(agentID == null && agentDN == null)) {
            this.trace.log("CLIENT_SOCKET_CLOSED", new Object[]{new StringBuffer().append("ClientConnMgr before closing Socket:").append("socket is ").append(CRACTIServer.printSocket(socket)).append(" for agentID:").append(agentID).toString()});
            SocketInfo si = clientInfo.getSocketInfo(socket);
            if (si != null && si.getSessionValid()) {
                this.trace.log("CLIENT_SOCKET_CLOSED", new Object[]{new StringBuffer().append("MsgHandler posted ADOutOfServiceMsg for agentID:").append(agentID).append(", agentDN: ").append(agentDN).toString()});
                ADOutOfServiceMsg msg = new ADOutOfServiceMsg(agentID, agentDN);
                CRACTIServer.instance().getRMMsgQ().post(msg);
            }
        }
    }

    /**
     * Checked exceptions thrown by the calls below are logged with the message description, and
     * that message is dropped. Messages that are neither responses nor events are converted but
     * sent to no one.
     */
    private void processMsg(CTIMgrMsg msg) {
        CRACTIMessage outgoingMsg = null;
        QueuedExecutor exe = null;
        CRACTIOutputStream outStream = null;
        Socket s = null;
        try {
            s = msg.getSocket();
            outgoingMsg = msg.convertToCRACTIMsg();
            if (msg instanceof CTIMgrResponseMsg) {
                // A response with no socket has no recipient and is dropped without a log entry.
                if (s == null) {
                    return;
                }
                if (this.trace.isEnabled(LogLevels.XDEBUG4)) {
                    this.trace.debug(LogLevels.XDEBUG4, new StringBuffer().append("CSOutboundMsgProcessor: got a conf message and sending it on { ").append(CRACTIServer.printSocket(s)).append(" msg: ").append(outgoingMsg.mhdr.type).append(" and invokeid: ").append(((CTIMgrResponseMsg) msg).getInvokeId()).append(" } ").toString());
                }
                SocketInfo si = this.clientInfo.getSocketInfo(s);
                if (si != null) {
                    exe = si.getExecutor();
                    outStream = si.getOutputStream();
                    // With no SocketInfo or no executor for the socket, the response is silently
                    // not sent.
                    if (exe != null) {
                        ((Executor) exe).execute("PROCESS_CTI_MGR_RESPONSE", new MsgHandler(outgoingMsg, outStream, s));
                        if (this.trace.isEnabled(LogLevels.XDEBUG4)) {
                            this.trace.debug(LogLevels.XDEBUG4, new StringBuffer().append("OutboundMessageprocessor : Q size after posting msg : { ").append(outgoingMsg.paramString()).append("} to socket: ").append(CRACTIServer.printSocket(s)).append(" is : ").append(si.getExecQueue().size()).toString());
                        }
                    }
                }
            } else if (msg instanceof CTIMgrEventMsg) {
                String monitoredDN = ((CTIMgrEventMsg) msg).getMonitoredDN();
                HashSet all = null;
                Vector msgSockets = null;
                s = msg.getSocket();
                String agentID = null;
                if (this.trace.isEnabled(LogLevels.XDEBUG4)) {
                    this.trace.debug(LogLevels.XDEBUG4, new StringBuffer().append("CSOutboundMsgProcessor: got an event message:{ ").append(outgoingMsg.paramString()).append(" } ").toString());
                }
                // agent state event: record the agent's session for this socket
                if (outgoingMsg.mhdr.type == CRACTIMessageConstants.AGENT_STATE_EVENT) {
                    // The session flag is false only for AGENT_STATE_LOGOFF. This update runs
                    // before the recipient lookups below, so they read the table as just updated.
                    AgentStateEventMsg agentStateMsg = (AgentStateEventMsg) msg;
                    String agentDN = agentStateMsg.getMonitoredDeviceDN();
                    agentID = ((CTIMgrAgentEventMsg) agentStateMsg).agentID;
                    boolean sessionState = true;
                    if (agentStateMsg.getAgentState() == CRACTIMessageConstants.AGENT_STATE_LOGOFF) {
                        sessionState = false;
                    }
                    this.clientInfo.update(s, agentDN, agentID, sessionState);
                    if (this.trace.isEnabled(LogLevels.XDEBUG4)) {
                        this.trace.debug(LogLevels.XDEBUG4, new StringBuffer().append("OutboundMesgProcessor got AGENT_STATE_EVENT. after updating client Info is ").append(this.clientInfo.toString()).toString());
                    }
                }
                // Sockets subscribed to all agents receive every event, whatever its DN. The
                // HashSet collapses duplicates, so a socket reached by several rules gets one
                // copy.
                Vector allMsgSockets = this.clientInfo.getSocketsFromMask(CRACTIMessageConstants.CTI_SERVICE_ALL_AGENTS);
                if (allMsgSockets != null) {
                    all = new HashSet();
                    Enumeration e = allMsgSockets.elements();
                    while (e.hasMoreElements()) {
                        all.add(e.nextElement());
                    }
                }
                // -1 means this event type maps to no mask. msgSockets then stays null, and no
                // socket is added by the mask or DN rules below.
                int mask = this.clientInfo.getMaskFromMsg(outgoingMsg.mhdr.type);
                if (mask != -1) {
                    msgSockets = this.clientInfo.getSocketsFromMask(mask);
                }
                // Example: A is subscribed to all agents, B only to this event's mask, C only
                // monitors the DN, and D does both. With a null DN the targets are A, B and D.
                // With the DN set they are A and D. C is reached only if it is the origin or the
                // agent's socket.
                if (monitoredDN == null) {
                    if (msgSockets != null) {
                        if (all == null) {
                            all = new HashSet();
                        }
                        Enumeration e2 = msgSockets.elements();
                        while (e2.hasMoreElements()) {
                            all.add(e2.nextElement());
                        }
                    }
                } else {
                    // With a DN, a socket must both monitor that DN and be subscribed to the
                    // event's mask. Either list missing means no socket qualifies through this
                    // rule.
                    Vector dnSockets = this.clientInfo.getSocketFromDN(monitoredDN);
                    if (!(dnSockets == null || msgSockets == null)) {
                        Vector dnAndMaskSockets = new Vector();
                        Enumeration e3 = dnSockets.elements();
                        while (e3.hasMoreElements()) {
                            Socket socket = (Socket) e3.nextElement();
                            if (msgSockets.contains(socket)) {
                                dnAndMaskSockets.addElement(socket);
                            }
                        }
                        // dnAndMaskSockets is never null here, so this block always runs, even when
                        // no socket matched.
                        if (dnAndMaskSockets != null) {
                            if (all == null) {
                                all = new HashSet();
                            }
                            Enumeration e4 = dnAndMaskSockets.elements();
                            while (e4.hasMoreElements()) {
                                all.add((Socket) e4.nextElement());
                            }
                        }
                    }
                }
                // The socket the message came in on always gets the event, whether or not it is
                // subscribed.
                if (s != null) {
                    if (all == null) {
                        all = new HashSet();
                    }
                    all.add(s);
                }
                // agentID is set only for agent state events. The socket registered for that agent
                // is then added even if it matched no subscription.
                if (agentID != null) {
                    if (all == null) {
                        all = new HashSet();
                    }
                    Socket agentSocket = this.clientInfo.getSocketFromID(agentID);
                    if (agentSocket != null) {
                        all.add(agentSocket);
                    }
                }
                if (all != null) {
                    Iterator i = all.iterator();
                    while (i.hasNext()) {
                        // Targets are visited in HashSet order, so the order of delivery across
                        // sockets is unspecified.
                        Socket target = (Socket) i.next();
                        SocketInfo si2 = this.clientInfo.getSocketInfo(target);
                        exe = null;
                        outStream = null;
                        if (si2 != null) {
                            exe = si2.getExecutor();
                            outStream = si2.getOutputStream();
                        }
                        if (this.trace.isEnabled(LogLevels.XDEBUG4)) {
                            this.trace.debug(LogLevels.XDEBUG4, new StringBuffer().append("OutboundMessageprocessor : sending msg : { ").append(outgoingMsg.paramString()).append(" to socket: ").append(CRACTIServer.printSocket(target)).append(" } ").toString());
                        }
                        // Without SocketInfo or an executor the target is skipped silently. A null
                        // stream is passed on, and MsgHandler logs and skips it.
                        if (exe != null) {
                            ((Executor) exe).execute("PROCESS_CTI_MGR_EVENT", new MsgHandler(outgoingMsg, outStream, target));
                            if (this.trace.isEnabled(LogLevels.XDEBUG)) {
                                this.trace.debug(LogLevels.XDEBUG, new StringBuffer().append("OutboundMessageprocessor : Q size after posting msg : { ").append(outgoingMsg.paramString()).append("} to socket: ").append(CRACTIServer.printSocket(target)).append(" is : ").append(si2.getExecQueue().size()).toString());
                            }
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            this.trace.log("MSG_PROCESSING_EXCEPTION", new Object[]{"OutboundMsgProcessor: IOException while processing msg in outboundmsg processor", msg.getDescription(), ioe});
        } catch (InterruptedException ie) {
            this.trace.log("MSG_PROCESSING_EXCEPTION", new Object[]{"OutboundMsgProcessor: InterruptedException while processing msg in outboundmsg processor", msg.getDescription(), ie});
        }
    }
}
