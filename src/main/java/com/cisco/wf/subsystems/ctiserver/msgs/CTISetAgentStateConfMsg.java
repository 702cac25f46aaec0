/*
 * Replies to a set agent state request under type code 39 and carries nothing but the invoke ID,
 * which convertToCRACTIMsg places into a CRACTISetAgentStateConf.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTISetAgentStateConf;

import java.io.IOException;
import java.net.Socket;

public class CTISetAgentStateConfMsg extends CTIMgrResponseMsg{

	public CTISetAgentStateConfMsg(long invokeId,Socket s){
		super(39,invokeId,s);
	}	
	
	public CRACTIMessage convertToCRACTIMsg() throws IOException{
		
		return new CRACTISetAgentStateConf(super.invokeId);
	}
	
	public String getDescription(){
		String description = (new StringBuffer()) .append("SET_AGENT_STATE_CONF_MSG ")
		.append(super.getDescription())
		.toString();
		return description;
	}
}
