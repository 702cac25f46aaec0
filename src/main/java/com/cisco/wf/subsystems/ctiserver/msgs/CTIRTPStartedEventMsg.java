/*
 * Carries an event reporting that an RTP stream has started on a monitored device, under type code
 * 116. It holds a call ID, a direction, stream settings such as bit rate and packet size, and the
 * sending and receiving address and port. The device DN is kept by the base class and read back as
 * super.monitoredDeviceDN when the event is converted to a CRACTIRTPStartedEvent. getDescription
 * lists the same values.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIRTPStartedEvent;

public class CTIRTPStartedEventMsg extends CTIMgrCallEventMsg{
	public int connectionCallID;
	public int direction;
	public int RTPType;
	public int bitRate;
	public int echoCancellation;
	public int packetSize;
    public int payloadType;
	public String sendingAddress;
	public int sendingPort;
	public String receivingAddress;
	public int receivingPort;

    /**
     * Takes no invoke ID or socket; the base constructor receives the type code, the DN and null.
     * The DN sits between payloadType and sendingAddress here, and convertToCRACTIMsg keeps it in
     * that same position.
     */
    public CTIRTPStartedEventMsg(int connectionCallID, int direction,
            int RTPType, int bitRate, int echoCancellation, int packetSize,
            int payloadType, String monitoredDeviceDN, String sendingAddress,
            int sendingPort, String receivingAddress, int receivingPort){
		super(116,
				monitoredDeviceDN,
				null);
		this.connectionCallID = connectionCallID;
		this.direction = direction;
		this.RTPType = RTPType;
		this.bitRate = bitRate;
		this.echoCancellation = echoCancellation;
		this.packetSize = packetSize;
        this.payloadType = payloadType;
		this.sendingAddress = sendingAddress;
		this.sendingPort = sendingPort;
		this.receivingAddress = receivingAddress;
		this.receivingPort = receivingPort;
	}	
	
	
	public CRACTIMessage convertToCRACTIMsg(){
		
		// Arguments follow the constructor's order exactly, with the DN taken from the base class
		// rather than from a field of this class.
		return new CRACTIRTPStartedEvent(connectionCallID,
				direction,
				RTPType,
				bitRate,
				echoCancellation,
				packetSize,
                payloadType,
				super.monitoredDeviceDN,
				sendingAddress,
				sendingPort,
				receivingAddress,
				receivingPort);
	}
		
	/**
	 * Uses "name: value" labels; a null address string is appended as "null".
	 */
	public String getDescription()
	{
		String description = (new StringBuffer()).append("RTP_STARTED_EVENT: ")
			.append(super.getDescription() )
			.append(", connectionCallID: ").append(connectionCallID)
			.append(" , direction: ").append(direction)
			.append(" , RTPType: ").append(RTPType)
			.append(", bitRate: ").append(bitRate)
			.append(", echoCancellation: ").append(echoCancellation)
			.append(", packetSize: ").append(packetSize)
            .append(", payloadType: ").append(payloadType)
			.append(", sendingAddress: ").append(sendingAddress)
			.append(", sendingPort: ").append(sendingPort)
			.append(", receivingAddress: ").append(receivingAddress)
			.append(", receivingPort: ").append(receivingPort)
			.toString();
		return description;
	}

}
