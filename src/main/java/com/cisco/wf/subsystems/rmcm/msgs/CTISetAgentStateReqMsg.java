/*
 * Request to set an agent's state, holding the target state, agent DN, password, force flag,
 * reason code and client socket beside the superclass fields, and building a log line from them.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.Ged188.io.CRACTIMessageConstants;

import java.net.Socket;

/**
 * <b>CTISetAgentStateReqMsg</b> objects are used to send a CTISetAgentState
 * request (AgentStateSet) message to the AD.
 * 
 */
public class CTISetAgentStateReqMsg extends ADRequestMsg {

	private int state;
	private Socket clientSock;
	private String agentDN;
	private String password;
	public short forced;
	private short eventReasonCode;
	private String ipAddress = null;

	public CTISetAgentStateReqMsg(String agentID, long invokeID, int state,
			Socket sock, String agentDN, String password, short forced,
			short reasonCode) {
		// Uses the four-argument superclass constructor with null as the last argument, unlike the
		// other CTI requests here.
		super(RsrcMgrMsgConsts.MSG_CTI_SET_AGENT_STATE_REQ, agentID, invokeID, null);
		clientSock = sock;
		this.state = state;
		this.agentDN = agentDN;
		this.password = password;
		this.forced = forced;
		eventReasonCode = reasonCode;
	}

	public int getEventReasonCode() {

		return eventReasonCode;
	}

	public int getState() {

		return state;
	}

	public Socket getSocket() {

		return clientSock;
	}

	public String getAgentDN() {

		return agentDN;
	}

	public String getAgentPassword() {

		return password;
	}

	/**
	 * The flag counts as set only when it holds the character code of '1' (49): a forced value of
	 * 49 returns 1, while 0, 1 or any other value returns 0.
	 */
	public short getForced() {

		// 49 is the character '1'
		if (forced == 49)
			return 1;
		else
			return 0;
	}

	/**
	 * getDescription
	 * 
	 * Returns a String description of this message, suitable for logging
	 * purposes.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		// The line names the resource, invoke id, state name and force flag, read with the same 49
		// test as getForced; the DN and password are not written.
		StringBuffer bufStrMessage = new StringBuffer();
		bufStrMessage.append("CTISetAgentStateReqMsg  (");
		bufStrMessage.append("Rsrc:");
		bufStrMessage.append(rsrcID);
		bufStrMessage.append(" InvokeID:");
		bufStrMessage.append(getReqID());

		bufStrMessage.append(" State:");
		bufStrMessage.append(CRACTIMessageConstants.AGENT_STATE_CODE
				.toString(this.state));

		bufStrMessage.append(" Forced:");
		if (this.forced == 49) {
			bufStrMessage.append("True");
		} else {
			bufStrMessage.append("False");
		}
		bufStrMessage.append(")");

		return (bufStrMessage.toString());
	}

}
