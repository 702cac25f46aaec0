/*
 * Query for summary statistics with no agent or CSD: only the invoke id and client socket are
 * carried, with an empty string in place of an agent id.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.net.Socket;

/**
 * <b>CTIQuerySummaryStatisticsReqMsg</b> requests the summary statistics.
 * 
 */
public class CTIQuerySummaryStatisticsReqMsg extends ADRequestMsg {

	private Socket clientSock;

	public CTIQuerySummaryStatisticsReqMsg(long invokeId, Socket sock) {

		super(RsrcMgrMsgConsts.MSG_CTI_QUERY_SUMMARY_STATISTICS_REQ, "", invokeId);

		clientSock = sock;
		return;
	}

	public Socket getSocket() {

		return clientSock;
	}
}
