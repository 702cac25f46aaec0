/*
 * Query for one agent's CSD statistics, passing the agent id and invoke id to the superclass and
 * keeping the client socket for the receiver to read back.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.net.Socket;

/**
 * <b>CTIQueryCSDAgentStatisticsReqMsg</b> requests the CSD statistics of an
 * agent.
 * 
 */
public class CTIQueryCSDAgentStatisticsReqMsg extends ADRequestMsg {

	private Socket clientSock;

	public CTIQueryCSDAgentStatisticsReqMsg(String agentID, long invokeId,
			Socket sock) {

		super(RsrcMgrMsgConsts.MSG_CTI_QUERY_CSD_AGENT_STATISTICS_REQ, agentID, invokeId);

		clientSock = sock;
		return;
	}

	public Socket getSocket() {

		return clientSock;
	}
}
