/*
 * Holds the reply to an agent state query under type code 37, with the agent's state, a reason
 * code, the agent ID and the agent DN. Unlike the other replies here, its fields are private and
 * reached through getters and setters. A caller can therefore change any of them between
 * construction and convertToCRACTIMsg, which reads whatever the fields hold at that moment.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIQueryAgentStateConf;

import java.net.Socket;

public class CTIQueryAgentStateConfMsg extends CTIMgrResponseMsg{
	private String agentID;
	private String agentDN;
	private int agentState;
	private int eventReasonCode;	
	
	/**
	 * Parameters arrive as state, reason code, ID, DN, and convertToCRACTIMsg passes them on in
	 * that same order after the invoke ID.
	 */
	public CTIQueryAgentStateConfMsg(long invokeID,int agentState,int eventReasonCode,
					String agentID,String agentDN,Socket s){
		super(37,invokeID,s);
		this.agentState = agentState;
		this.eventReasonCode = eventReasonCode;
		this.agentDN = agentDN;
		this.agentID = agentID;
	}
	
	public int getAgentState(){
		return agentState;
	}
	
	public int getEventReasonCode(){
		return eventReasonCode;
	}
	
	public String getAgentID(){
		return agentID;
	}
	
	public String getAgentDN(){
		return agentDN;
	}
	
	public void setAgentState(int agentState){
		this.agentState = agentState;
	}
	
	public void setEventReasonCode(int eventReasonCode){
		this.eventReasonCode =  eventReasonCode;
	}
	
	public void setAgentID(String agentID){
		this.agentID = agentID;
	}
	
	public void setAgentDN(String agentDN){
		this.agentDN = agentDN;
	}
	
		
	public CRACTIMessage convertToCRACTIMsg(){
		return new CRACTIQueryAgentStateConf(super.invokeId,agentState,eventReasonCode,agentID,agentDN);
	}
		
	public String getDescription()
	{
		String description = (new StringBuffer()).append("QUERY_AGENT_STATE_CONF: ")
			.append(super.getDescription() )
			.append(" ,agentState=").append(agentState)
			.append(" ,eventReasonCode=").append(eventReasonCode )
			.append(" ,agentDN=").append(agentDN)
			.append(" , agentID=").append(agentID).toString();
		return description;
	}

}
