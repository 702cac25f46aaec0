package com.cisco.wf.subsystems.rmcm.msgs;

import java.net.Socket;

/**
 * <b>CTIQueryAgentStateReqMsg</b> object is used to send a CTIQueryAgentState
 * request message to the AD.
 * 
 */
public class CTIQueryAgentStateReqMsg extends ADRequestMsg {

	private String agentDN;
	private Socket clientSock;

	public CTIQueryAgentStateReqMsg(String agentDN, String agentID,
			long invokeId, Socket sock) {

		// The agent id is the resource id of this request; the agent DN is kept separately for the
		// device side.
		super(RsrcMgrMsgConsts.MSG_CTI_QUERY_AGENT_STATE_REQ, agentID, invokeId);

		this.agentDN = agentDN;
		clientSock = sock;
		return;
	}

	public Socket getSocket() {

		return clientSock;
	}

	public String getAgentDN() {

		return agentDN;
	}
}
