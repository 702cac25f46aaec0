/*
 * Wraps the reply to a per-agent statistics query under type code 113, keeping the agent ID, the
 * calls-in-queue count and the oldest queued call value. The fields are public, so a change made
 * after construction shows up in both the converted message and the description.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIQueryCSDAgentStatisticsConf;

import java.io.IOException;
import java.net.Socket;

public class CTIQueryCSDAgentStatisticsConf extends CTIMgrResponseMsg{

	public int callsInQueue;
	public int oldestCallInQueue;
	public String agentID;
	
	
	/**
	 * The agent ID comes before the two counts here, as it also does in the converted message.
	 */
	public CTIQueryCSDAgentStatisticsConf(long invokeId,String agentID,int callsInQueue,
			int oldestCallInQueue,Socket s){
		super(113,invokeId,s);
		this.agentID = agentID;
		this.callsInQueue = callsInQueue;
		this.oldestCallInQueue = oldestCallInQueue;
	}	
	
	public CRACTIMessage convertToCRACTIMsg() throws IOException{
		
		return new CRACTIQueryCSDAgentStatisticsConf(super.invokeId,agentID,
				callsInQueue,oldestCallInQueue);
	}
	
	public String getDescription(){
		String description = (new StringBuffer()).append("QUERY_CSD_AGENT_STATISTICS_CONF ")
		.append(super.getDescription() )
		.append(", agentID=").append(agentID)
		.append(", callsInQueue=").append(callsInQueue)
		.append(", oldestCallInQueue=").append(oldestCallInQueue)
		.toString();
		return description;
	}
}
