/*
 * Holds the reply to an open request under type code 4, with a services value and an agent DN, and
 * turns them into a CRACTIOpenConf for sending.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIOpenConf;

import java.io.IOException;
import java.net.Socket;

public class CTIOpenConfMsg extends CTIMgrResponseMsg{
	private int servicesRequested;
	private String agentDN;
	
	public CTIOpenConfMsg(long invokeID,int servicesRequested,
					String agentDN,Socket s){
                super(4, invokeID,s);
		this.servicesRequested = servicesRequested;
		this.agentDN = agentDN;
	}
	
	/**
	 * Builds the outgoing message from the invoke ID kept by the base class, followed by the two
	 * values stored at construction, in that order.
	 */
	public CRACTIMessage convertToCRACTIMsg() throws IOException{
		return new CRACTIOpenConf(super.invokeId,servicesRequested,agentDN);
	}
	
	public String getDescription()
	{
		String description = (new StringBuffer()) .append("OPEN_CONF ")
							.append (super.getDescription() )
							.append ("serviceRequested = :").append(servicesRequested)
							.append("agentDN = ").append(agentDN).toString();
		return description;
	}
}
