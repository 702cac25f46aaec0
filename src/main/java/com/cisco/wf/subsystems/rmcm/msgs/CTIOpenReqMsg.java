package com.cisco.wf.subsystems.rmcm.msgs;

import java.net.Socket;

/**
 * <b>CTIOpenReqMsg</b> object is used to send a CTIOpen request message to
 * the AD.
 * 
 */
public class CTIOpenReqMsg extends ADRequestMsg {

	private Socket clientSock;
	private String agentDN;
	private int services;

	public CTIOpenReqMsg(String agentDN, long invokeId, int servicesRequested,
			Socket sock) {

		// 23 is this request's id code; the requested services are stored as given, with no check.
		super(RsrcMgrMsgConsts.MSG_CTI_OPEN_REQ, "", invokeId);

		clientSock = sock;
		this.agentDN = agentDN;
		services = servicesRequested;
		return;
	}

	public int getServicesRequested() {

		return services;
	}

	public Socket getSocket() {

		return clientSock;
	}

	public String getAgentDN() {

		return agentDN;
	}

}
