/*
 * Query for one CSD's statistics; there is no agent, so an empty string goes where other requests
 * pass an agent id, and the CSD id and client socket are kept here.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.net.Socket;

/**
 * <b>CTIQueryCSDStatisticsReqMsg</b> requests the statistics of a CSD.
 * 
 */
public class CTIQueryCSDStatisticsReqMsg extends ADRequestMsg {

	private Socket clientSock;
	private int CSDid;

	public CTIQueryCSDStatisticsReqMsg(int CSDid, long invokeId, Socket sock) {

		super(RsrcMgrMsgConsts.MSG_CTI_QUERY_CSD_STATISTICS_REQ, "", invokeId);

		clientSock = sock;
		this.CSDid = CSDid;
		return;
	}

	public Socket getSocket() {

		return clientSock;
	}

	public int getCSDid() {

		return CSDid;
	}

}
