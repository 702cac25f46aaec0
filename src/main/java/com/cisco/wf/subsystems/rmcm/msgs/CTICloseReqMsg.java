package com.cisco.wf.subsystems.rmcm.msgs;

import java.net.Socket;

/**
 * <b>CTICloseReqMsg</b> object is used to send a CTIClose request (DeviceClose)
 * message to the AD.
 * 
 */
public class CTICloseReqMsg extends ADRequestMsg {

	private Socket clientSock;
	private String agentDN;

	public CTICloseReqMsg(String agentDN, long invokeId, Socket sock) {

		// 25 is the request id code for this message. It carries no resource id, so an empty
		// string is passed for it.
		super(RsrcMgrMsgConsts.MSG_CTI_CLOSE_REQ, "", invokeId);

		clientSock = sock;
		this.agentDN = agentDN;
		return;
	}

	public Socket getSocket() {

		return clientSock;
	}

	public String getAgentDN() {

		return agentDN;
	}
}
