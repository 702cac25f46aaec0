/*
 * Drains the CTI server's inbound queue on its own thread and routes each client request.
 * Heartbeats, open requests with no agent DN, some close requests and CSD agent statistics queries
 * are answered directly on the outbound queue. Everything else is turned by createRMMsg into a
 * resource-manager message and posted to the RM queue. The constructor copies the queues, trace
 * log and client table from CRACTIServer, so it must run after CRACTIServer.init() has created
 * them. The loop ends on interrupt or when a queue read returns null.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.Ged188.io.CRACTICloseReq;
import com.cisco.Ged188.io.CRACTIHeartbeatReq;
import com.cisco.Ged188.io.CRACTIInvokeMessage;
import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.Ged188.io.CRACTIOpenReq;
import com.cisco.Ged188.io.CRACTIQueryAgentStateReq;
import com.cisco.Ged188.io.CRACTIQueryCSDAgentStatisticsReq;
import com.cisco.Ged188.io.CRACTIQueryCSDStatisticsReq;
import com.cisco.Ged188.io.CRACTIQuerySummaryStatisticsReq;
import com.cisco.Ged188.io.CRACTISetAgentStateReq;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.reporting.AgentQueueStatus;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICloseConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIHeartbeatConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIMgrMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIOpenConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIQueryCSDAgentStatisticsConf;
import com.cisco.wf.subsystems.rmcm.msgs.CTICloseReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIOpenReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQueryAgentStateReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQueryCSDAgentStatisticsReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQueryCSDStatisticsReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQuerySummaryStatisticsReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTISetAgentStateReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;

import java.net.Socket;

public class CSInboundMsgProcessor implements Runnable, LogLevels, LogRealTimeFailures, Mnemonics
{

	/**
	 * Static, so every instance shares it; it may still be null when the constructor runs, and the
	 * open and forward paths then fetch it again from CRACTIServer.
	 */
	private static MsgQ rmMsgQ = null;
	private MsgQ csInboundMsgQ = null;
	private MsgQ csOutboundMsgQ = null;
	private Log trace = null;
	private ClientInfoTable clientInfo = null;

	/**
	 * Captures references once; later replacements in CRACTIServer are not seen, except for rmMsgQ
	 * on the lazy re-fetch paths.
	 */
	public CSInboundMsgProcessor()
	{
		trace = CRACTIServer.instance().getTraceObject();
		csInboundMsgQ = CRACTIServer.instance().getCSInboundMsgQ();
		csOutboundMsgQ = CRACTIServer.instance().getCSOutboundMsgQ();
		rmMsgQ = CRACTIServer.instance().getRMMsgQ();
		clientInfo = CRACTIServer.instance().getClientInfoTable();
	}

	public synchronized void run()
	{
		Object obj = null;
		CTIMgrMsg outgoingMsg = null;
		RsrcMgrMsg rmMsg = null;
		CRACTIMessage msg = null;
		InboundMsg inMsg = null;

		// Thread.interrupted() also clears the flag, so an interrupt between messages ends the
		// loop cleanly.
		while (!Thread.interrupted())
		{
			try
			{
				// A null from read is treated as an interruption and breaks the loop.
				obj = csInboundMsgQ.read();
				if (obj != null)
				{
					inMsg = (InboundMsg) obj;

					if (trace.isEnabled(LogLevels.XDEBUG4))
					{
						StringBuffer tmp = new StringBuffer().append("InboundMsgProcessor : Processing msg: { ").append(inMsg.getDescription()).append(" }");
						trace.debug(LogLevels.XDEBUG4, tmp.toString());
						tmp = null;
					}

					msg = inMsg.getMsg();
					outgoingMsg = null;
					rmMsg = null;

					// Every handled request carries an invokeId; any other message is logged and
					// dropped with no reply.
					if (!(msg instanceof CRACTIInvokeMessage))
					{
						trace.log("MSG_INVALID", new Object[] { "InboundMsgProcessor : got a message without invokeid" });
						continue;
					}

					// Answered locally, echoing the request's invokeId, on the same socket.
					if (msg instanceof CRACTIHeartbeatReq)
					{
						outgoingMsg = new CTIHeartbeatConfMsg(((CRACTIHeartbeatReq) msg).invokeId, inMsg.getSocket());

						if (trace.isEnabled(LogLevels.XDEBUG4))
						{
							StringBuffer tmp = new StringBuffer().append("InboundMsgProcessor : posting HB conf: { ").append(outgoingMsg.getDescription()).append(" }");
							trace.debug(LogLevels.XDEBUG4,tmp.toString());
							tmp = null;
						}

						csOutboundMsgQ.post(outgoingMsg);
						continue;
					}

					if (msg instanceof CRACTIOpenReq)
					{
						CRACTIOpenReq openReq = (CRACTIOpenReq) msg;

						if (trace.isEnabled(LogLevels.XDEBUG4))
						{
							StringBuffer tmp1 = new StringBuffer().append("InboundMsgProcessor : OPEN_REQ: { ").append(openReq.getParams()).
								append(" } socket is ").append(CRACTIServer.printSocket(inMsg.getSocket()));
							trace.debug(LogLevels.XDEBUG4,tmp1.toString());
							tmp1 = null;
						}

						// Records the granted services, idle timeout and client ID on the socket's
						// entry before any reply is sent.
						SocketInfo si = clientInfo.getSocketInfo(inMsg.getSocket());
						si.setServicesGranted(openReq.servicesRequested);

						// The client sends seconds and the entry stores milliseconds: 30 becomes
						// 30000, while -1 stays -1.
						if (openReq.idleTimeout != -1) // millisecs
							si.setIdleTimeout(openReq.idleTimeout * 1000);
						else
							si.setIdleTimeout(-1);
						if (trace.isEnabled(LogLevels.XDEBUG))
							trace.debug(LogLevels.XDEBUG, "Idle timeout set to " + si.getIdleTimeout() + " ms");

						si.setClientID(openReq.clientID);

						if (openReq.agentDN != null && !openReq.agentDN.equals(""))
						{
						}

						// Registers the socket with the requested services mask, whether the open
						// is answered here or forwarded.
						clientInfo.addSocketWithMask(inMsg.getSocket(), openReq.servicesRequested);

						if (trace.isEnabled(LogLevels.XDEBUG4))
							trace.debug(LogLevels.XDEBUG4, clientInfo.toString());

						CRACTIOpenReq openReqMsg = (CRACTIOpenReq) msg;

						// Without an agent DN the open is confirmed at once; with one it goes to
						// the RM as a CTIOpenReqMsg built by createRMMsg.
						if (openReq.agentDN == null || openReq.agentDN.equals(""))
						{
							outgoingMsg = new CTIOpenConfMsg(openReqMsg.invokeId, openReqMsg.servicesRequested, openReqMsg.agentDN, inMsg.getSocket());

							if (trace.isEnabled(LogLevels.XDEBUG4))
							{
								StringBuffer tmpBuf = new StringBuffer().append("InboundMsgProcessor : posting Open conf: { ").
										append(outgoingMsg.getDescription()).append(" }");
								trace.debug(LogLevels.XDEBUG4,tmpBuf.toString());
								tmpBuf = null;
							}

							csOutboundMsgQ.post(outgoingMsg);
						} else
						{
							rmMsg = createRMMsg(msg, inMsg.getSocket());

							if (rmMsg != null)
							{
								// Lazy fetch covers the case where setRMMsgQ was called after this
								// processor was constructed.
								if (rmMsgQ == null)
									rmMsgQ = CRACTIServer.instance().getRMMsgQ();

								if (trace.isEnabled(LogLevels.XDEBUG4))
								{
									StringBuffer tmpBuf = new StringBuffer().append("InboundMsgProcessor : posting msg: { ").
											append(rmMsg.getDescription()).append(" } to rm MsgQ");
									trace.debug(LogLevels.XDEBUG4,tmpBuf.toString());
									tmpBuf = null;
								}

								rmMsgQ.post(rmMsg);
							}
						}

						continue;
					}

					// The agent DN and socket entry are looked up before the session flag is
					// changed, so the reply path depends on the state before this request.
					if (msg instanceof CRACTICloseReq)
					{
						CRACTICloseReq closeReq = (CRACTICloseReq) msg;
						Socket s = inMsg.getSocket();
						String agentDN = clientInfo.getDNFromSocket(s);
						SocketInfo si = clientInfo.getSocketInfo(s);
						
						if (trace.isEnabled(LogLevels.XDEBUG4))
						{
							StringBuffer tmp2 = new StringBuffer().append("InboundMsgProcessor : CLOSE_REQ: { ").append(closeReq.getParams()).
								append(" } socket is ").append(CRACTIServer.printSocket(inMsg.getSocket()));
							trace.debug(LogLevels.XDEBUG4, tmp2.toString());
							tmp2 = null;
						}
						// If the client sends a close request when the session is not open, 
						// the server simply replies with a CTI_CLOSE_CONF
						if(si != null)
						{
							// Worked cases: an invalid session gets a CTICloseConfMsg at once and
							// nothing else happens; a valid one is marked invalid and then goes on
							// to the DN check. With no entry for the socket, only the DN check
							// applies.
							if(!si.getSessionValid())
							{
								if(trace.isEnabled(LogLevels.DEBUG))
									trace.debug("InboundMsgProcessor : Ignoring CLOSE_REQ because session is invalid");
								outgoingMsg = new CTICloseConfMsg(closeReq.invokeId, s);
								csOutboundMsgQ.post(outgoingMsg);
								continue;
							}
							else
							{
								si.setSessionValid(false);
							}
						}
						// No agent is tied to this socket, so there is nothing for the RM to
						// release and the close is confirmed here.
						if (agentDN == null || agentDN.equals(""))
						{
							outgoingMsg = new CTICloseConfMsg(closeReq.invokeId, s);
							csOutboundMsgQ.post(outgoingMsg);
							continue;
						}

						// Forwarded with the agent DN, invokeId and socket; this path does not
						// re-fetch rmMsgQ.
						rmMsg = new CTICloseReqMsg(agentDN, closeReq.invokeId, s);
						if (trace.isEnabled(LogLevels.XDEBUG))
						{
							StringBuffer tmpBuf = new StringBuffer().append("InboundMsgProcessor : posting msg: { ").
									append(rmMsg.getDescription()).append(" } to rm MsgQ");
							trace.debug(LogLevels.XDEBUG, tmpBuf.toString());
							tmpBuf = null;
						}

						rmMsgQ.post(rmMsg);
						continue;
					}

					// reply with our own info instead of posting to rm
					if (msg instanceof CRACTIQueryCSDAgentStatisticsReq)
					{
						CRACTIQueryCSDAgentStatisticsReq statsReq = (CRACTIQueryCSDAgentStatisticsReq) msg;
						Socket s = inMsg.getSocket();

						// The queue length and oldest-contact values are cast to int for the
						// confirmation message.
						AgentQueueStatus stats = new AgentQueueStatus(statsReq.agentID);
						outgoingMsg = new CTIQueryCSDAgentStatisticsConf(statsReq.invokeId, statsReq.agentID, (int) stats.getSumQueueLength(), (int) stats.getMaxOldestContact(), s);
						csOutboundMsgQ.post(outgoingMsg);

						if (trace.isEnabled(LogLevels.XDEBUG4))
						{
							StringBuffer tmpBuf = new StringBuffer().append("InboundMsgProcessor : posting msg: { ").
									append(outgoingMsg.getDescription()).append(" } to CSOUtboundMsgProcessor MSGQ");
							trace.debug(LogLevels.XDEBUG4, tmpBuf.toString());
							tmpBuf = null;
						}

						continue;
					}

					// For other request types the result may be null, and the message is then
					// dropped without a reply.
					rmMsg = createRMMsg(msg, inMsg.getSocket());
					if (rmMsg != null)
					{
						if (rmMsgQ == null)
							rmMsgQ = CRACTIServer.instance().getRMMsgQ();

						if (trace.isEnabled(LogLevels.XDEBUG4))
						{
							StringBuffer tmp = new StringBuffer().append("InboundMsgProcessor : posting msg: { ").append(rmMsg.getDescription()).append(" } to rm MsgQ");
							trace.debug(LogLevels.XDEBUG4, tmp.toString());
							tmp = null;
						}

						rmMsgQ.post(rmMsg);
					}
				} else
				{
					trace.log("MSGQ_READ_INTERRUPTION", new Object[] { "CTI Server: InboundMsgProcessor interrupted" });
					break;
				}
			} catch (ThreadDeath e)
			{
				// Errors of these three kinds are rethrown and end the thread; any other Throwable
				// is logged and the loop moves on to the next message.
				throw e;
			} catch (OutOfMemoryError e)
			{
				throw e;
			} catch (StackOverflowError e)
			{
				throw e;
			} catch (Throwable t)
			{
				trace.log("MSG_PROCESSING_EXCEPTION", new Object[] { "CTI Server: Inbound message processor encounters throwable", "Unresolved Msg", t });
			}
		}
		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug("InboundMsgProcessor : Out of while loop, stopped processing messages");
	}

	/**
	 * Maps the header type to the matching RM request, copying the request fields along with the
	 * invokeId and the originating socket. It returns null for any type not listed.
	 */
	private RsrcMgrMsg createRMMsg(CRACTIMessage msg, Socket socket)
	{
		RsrcMgrMsg rmMsg = null;

		switch (msg.mhdr.type)
		{
			case CRACTIMessageConstants.OPEN_REQ:
			{
				CRACTIOpenReq openReq = (CRACTIOpenReq) msg;
				rmMsg = new CTIOpenReqMsg(openReq.agentDN, openReq.invokeId, openReq.servicesRequested, socket);
				break;
			}

			case CRACTIMessageConstants.QUERY_AGENT_STATE_REQ:
			{
				CRACTIQueryAgentStateReq agentStateReq = (CRACTIQueryAgentStateReq) msg;
				rmMsg = new CTIQueryAgentStateReqMsg(agentStateReq.agentDN, agentStateReq.agentID, agentStateReq.invokeId, socket);
				break;
			}

			case CRACTIMessageConstants.SET_AGENT_STATE_REQ:
			{
				CRACTISetAgentStateReq setStateReq = (CRACTISetAgentStateReq) msg;
				// The reason code is cast to short, which keeps only its low 16 bits if the field
				// is wider.
				rmMsg = new CTISetAgentStateReqMsg(setStateReq.agentID, setStateReq.invokeId, setStateReq.agentState, socket, setStateReq.agentDN, setStateReq.agentPwd, setStateReq.forcedFlag, (short) setStateReq.eventReasonCode);
				break;
			}

			case CRACTIMessageConstants.QUERY_CSD_AGENT_STATISTICS_REQ:
			{
				CRACTIQueryCSDAgentStatisticsReq agentStatsReq = (CRACTIQueryCSDAgentStatisticsReq) msg;
				rmMsg = new CTIQueryCSDAgentStatisticsReqMsg(agentStatsReq.agentID, agentStatsReq.invokeId, socket);
				break;
			}

			case CRACTIMessageConstants.QUERY_CSD_STATISTICS_REQ:
			{
				CRACTIQueryCSDStatisticsReq csdStatsReq = (CRACTIQueryCSDStatisticsReq) msg;
				rmMsg = new CTIQueryCSDStatisticsReqMsg(csdStatsReq.CSDID, csdStatsReq.invokeId, socket);
				break;
			}

			case CRACTIMessageConstants.QUERY_SUMMARY_STATISTICS_REQ:
			{
				CRACTIQuerySummaryStatisticsReq summaryStatsReq = (CRACTIQuerySummaryStatisticsReq) msg;
				rmMsg = new CTIQuerySummaryStatisticsReqMsg(summaryStatsReq.invokeId, socket);
				break;
			}
		}
		// Stays null when no case matched; callers check for this before posting.
		return rmMsg;
	}
}
