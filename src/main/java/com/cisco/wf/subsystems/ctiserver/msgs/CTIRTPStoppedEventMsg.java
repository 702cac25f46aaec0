/*
 * Carries an event reporting that an RTP stream has stopped, under type code 117. It holds the
 * call ID, the direction and the two address/port pairs, but none of the stream settings the
 * started event holds. The constructor hands the monitored device DN to the base class with null
 * as the third argument, and convertToCRACTIMsg reads the DN back from there to build a
 * CRACTIRTPStoppedEvent.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIRTPStoppedEvent;

public class CTIRTPStoppedEventMsg extends CTIMgrCallEventMsg{
	public int connectionCallID;
	public int direction;
	public String sendingAddress;
	public int sendingPort;
	public String receivingAddress;
	public int receivingPort;
	
	public CTIRTPStoppedEventMsg(int connectionCallID,int direction, String monitoredDeviceDN,
				String sendingAddress,int sendingPort,String receivingAddress,int receivingPort){
		super(117,
				monitoredDeviceDN,
				null);
		this.connectionCallID = connectionCallID;
		this.direction = direction;
		this.sendingAddress = sendingAddress;
		this.sendingPort = sendingPort;
		this.receivingAddress = receivingAddress;
		this.receivingPort = receivingPort;
	}	
	
	
	public CRACTIMessage convertToCRACTIMsg(){
		
		// The DN goes third, between direction and the addresses, matching the constructor's
		// parameter order.
		return new CRACTIRTPStoppedEvent(connectionCallID,
				direction,
				super.monitoredDeviceDN,
				sendingAddress,
				sendingPort,
				receivingAddress,
				receivingPort);
		
	}
		
	public String getDescription()
	{
		String description = (new StringBuffer()).append("RTP_STOPPED_EVENT: ")
			.append(super.getDescription() )
			.append(", connectionCallID: ").append(connectionCallID)
			.append(" , direction: ").append(direction)
			.append(", sendingAddress: ").append(sendingAddress)
			.append(", sendingPort: ").append(sendingPort)
			.append(", receivingAddress: ").append(receivingAddress)
			.append(", receivingPort: ").append(receivingPort)
			.toString();
		return description;
	}

}
