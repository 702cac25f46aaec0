/*
 * Carries an event reporting that an RTP stream has started on a connection call: seven fixed
 * numeric fields followed by tagged fields for the monitored device and the sending and receiving
 * addresses and ports. Alongside its public fields, each message keeps mfields, a map from tag to
 * field object, which writeMSG sends after the fixed part. The value constructor fills that map
 * from its arguments, while the stream constructor fills it during decoding and insists on the
 * monitored device tag. The Hashtable constructor and getParams map the same values to lowercase
 * string keys, with -1 and null standing for an absent port or address.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CRA message implementation of RTPStartedEvent
 * 
 */
public class CRACTIRTPStartedEvent extends CRACTIMessage {
    /**
     * The fixed numeric fields; unlike the address and port values, they are never held in
     * mfields.
     */
    public final int connectionCallID;
    public final int direction;
    public final int RTPType;
    public final int bitRate;
    public final int echoCancellation;
    public final int packetSize;
    public final int payloadType;
    /**
     * Tag-carried values, where -1 for a port and null for an address mean the field was not
     * present or not supplied.
     */
    public final String monitoredDeviceDN;
    public final String sendingAddress;
    public final int sendingPort;
    public final String receivingAddress;
    public final int receivingPort;
    
	/**
	 * Keyed by the tag as a Short, so each tag appears at most once; writeMSG emits the values in
	 * the HashMap's iteration order, not the order they were added.
	 */
	private final Map mfields = new HashMap(15);
    
    /**
     * Do not use default constructor
     * 
     */
    CRACTIRTPStartedEvent() {
    	// Leaves every value at its absent marker and mfields empty, so writeMSG would emit only
    	// the fixed fields.
    	this.connectionCallID = -1;
		this.direction = -1;
		this.RTPType = -1;
		this.bitRate = -1;
		this.echoCancellation = -1;
		this.packetSize = -1;
		this.payloadType = -1;
		this.monitoredDeviceDN = null;
		this.sendingAddress = null;
    	this.sendingPort = -1;
		this.receivingAddress = null;
		this.receivingPort = -1;
    }

    /**
     * create CRACTIRTPStartedEvent
     * 
         * @param mhdr
         * @param in
                 * @throws IOException
                 * @throws CRACTIInvalidMessageException
         */
    CRACTIRTPStartedEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
            throws IOException, CRACTIInvalidMessageException {
        // Only the header goes to the superclass; the fixed fields are read here in the same order
        // and widths that writeMSG writes them.
        super(mhdr);
        
        this.connectionCallID = in.readUINT();
        this.direction = in.readUSHORT();
		this.RTPType = in.readUSHORT();
		this.bitRate = in.readUINT();
		this.echoCancellation = in.readUSHORT();
		this.packetSize = in.readUINT();
		this.payloadType = in.readUSHORT();
        
        //mfield parsing: read all mfields in
		List list = new ArrayList();
		// Every byte left in the stream is read as a sequence of tagged fields, so the stream must
		// end where this message's body ends.
		while (in.available() > 0)
			list.add(in.readMFIELD());
	  
		// Locals collect the tagged values because a final field may be assigned only once and not
		// inside a loop; a tag that never appears leaves its -1 or null default.
		String monitoredDeviceDN = null;
		String sendingAddress = null;
		int sendingPort = -1;
		String receivingAddress = null;
		int receivingPort = -1;
		
		//put mfields into hash map, separating different mfield
		//types by tag
		Iterator it = list.iterator();
		while (it.hasNext()) {
			CRACTIMessageField mf = (CRACTIMessageField) it.next();
			
			// A repeated tag overwrites both the local value and the map entry, so the last
			// occurrence wins. Each tag expects one field class, and a field of another class
			// under that tag fails the cast with ClassCastException.
			switch (mf.tag) {
			case MONITORED_DEV_DN_TAG: 
				monitoredDeviceDN = ((CRACTINStringMessageField) mf).value;
				this.mfields.put(new Short(mf.tag),mf);
			    break;
			case SENDING_ADDRESS_TAG: 
				sendingAddress = ((CRACTIStringMessageField) mf).value;
				this.mfields.put(new Short(mf.tag),mf);
			    break;
			case SENDING_PORT_TAG:
				sendingPort = ((CRACTIUnsignedIntMessageField) mf).value;
			    this.mfields.put(new Short(mf.tag), mf);
			    break;
			case RECEIVING_ADDRESS_TAG: 
				receivingAddress = ((CRACTIStringMessageField) mf).value;
				this.mfields.put(new Short(mf.tag),mf);
			    break;
			case RECEIVING_PORT_TAG:
				receivingPort = ((CRACTIUnsignedIntMessageField) mf).value;
			    this.mfields.put(new Short(mf.tag), mf);
			    break;
			default:
			    // Any tag other than these five rejects the whole message.
			    throw new CRACTIInvalidMessageException("illegal message field of type: "
			    		+ mf.tagString(), 0L, E_CTI_INVALID_FIELD_TAG);
			}
		}
		  
		//check whether required data is missing
		if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG))) {
            // Only the monitored device tag is required; the address and port tags may be absent.
            throw new CRACTIInvalidMessageException("Required Data missing: ",
                0L, E_CTI_REQUIRED_DATA_MISSING);
		}

		
		//assign parsed data to final fields
		this.monitoredDeviceDN = monitoredDeviceDN;
		this.sendingAddress = sendingAddress;
		this.sendingPort = sendingPort;
		this.receivingAddress = receivingAddress;
		this.receivingPort = receivingPort;
    }

    /**
     * create CRACTIRTPStartedEvent
     * public constructor
     *
     */
    public CRACTIRTPStartedEvent(int connectionCallID, int direction, int RTPType, int bitRate,
        int echoCancellation, int packetSize, int payloadType,
        String monitoredDeviceDN, String sendingAddress, int sendingPort,
        String receivingAddress, int receivingPort) {
        // Builds the tag map from the arguments so writeMSG can send them. The monitored device
        // field is always added, even for a null value, while each address is added only when
        // non-null and each port only when it is not -1.
        super(new CRACTIMessageHeader(RTP_STARTED_EVENT));
        
        this.connectionCallID        = connectionCallID;
        this.direction               = direction;
        this.RTPType      			 = RTPType;
        this.bitRate             	 = bitRate;
        this.echoCancellation        = echoCancellation;
        this.packetSize              = packetSize;
        this.payloadType             = payloadType;

        this.monitoredDeviceDN = monitoredDeviceDN;
        CRACTIMessageField mf =
    		new CRACTINStringMessageField(MONITORED_DEV_DN_TAG,
    		monitoredDeviceDN);
        this.mfields.put(new Short(mf.tag), mf);

        this.sendingAddress = sendingAddress;
        if(sendingAddress != null) {
	        mf = new CRACTIStringMessageField(SENDING_ADDRESS_TAG,
	          sendingAddress);
	      	this.mfields.put(new Short(mf.tag), mf);
        }

        this.sendingPort = sendingPort;
        // -1 means no port, so in that case no SENDING_PORT_TAG field is sent; the receiving port
        // below follows the same rule.
        if(sendingPort != -1){
	        mf = new CRACTIUnsignedIntMessageField(SENDING_PORT_TAG,
	          new Integer(sendingPort));
	    	this.mfields.put(new Short(mf.tag), mf);
        }
    	
        this.receivingAddress = receivingAddress;
        if(receivingAddress != null) {
	        mf = new CRACTIStringMessageField(RECEIVING_ADDRESS_TAG,
	          receivingAddress);
	    	this.mfields.put(new Short(mf.tag), mf);
        }
        
        this.receivingPort = receivingPort;
        if(receivingPort != -1){
	        mf = new CRACTIUnsignedIntMessageField(RECEIVING_PORT_TAG,
	          new Integer(receivingPort));
	    	this.mfields.put(new Short(mf.tag), mf);
        }
    }

	/**
	* create CRACTIRTPStartedEvent
	*
	* @param paramTable
	*/
	public CRACTIRTPStartedEvent(Hashtable paramTable)
	{
		// Address keys may be missing and then arrive as null, which leaves out their fields.
		// Every numeric key, ports included, must be present, since Integer.parseInt(null) throws
		// NumberFormatException. A table from getParams always has the port keys; for example, an
		// absent port is written as "-1" and is read back as -1 with no field.
		this(Integer.parseInt((String) paramTable.get("connectioncallid")),
			Integer.parseInt((String) paramTable.get("direction")),
			Integer.parseInt((String) paramTable.get("rtptype")),
			Integer.parseInt((String) paramTable.get("bitrate")),
			Integer.parseInt((String) paramTable.get("echocancellation")),
			Integer.parseInt((String) paramTable.get("packetsize")),
			Integer.parseInt((String) paramTable.get("payloadtype")),
			(String) paramTable.get("monitoreddevicedn"),
			(String) paramTable.get("sendingaddress"),
			Integer.parseInt((String) paramTable.get("sendingport")),
			(String) paramTable.get("receivingaddress"),
			Integer.parseInt((String) paramTable.get("receivingport"))
		);
	}


	/**
	 * get parameters for this message
	 * in a map
	 */
	public Hashtable getParams()
	{
        Hashtable paramMap = new Hashtable(20);
        paramMap.put(new String("connectioncallid"), Integer.toString(this.connectionCallID));
		paramMap.put(new String("direction"), Integer.toString(this.direction));
		paramMap.put(new String("rtptype"), Integer.toString(this.RTPType));
		paramMap.put(new String("bitrate"), Integer.toString(this.bitRate));
		paramMap.put(new String("echocancellation"), Integer.toString(this.echoCancellation));
		paramMap.put(new String("packetsize"), Integer.toString(this.packetSize));
		paramMap.put(new String("payloadtype"), Integer.toString(this.payloadType));
		// The monitored device value is put without a null check, and Hashtable.put throws
		// NullPointerException on a null value.
		paramMap.put(new String("monitoreddevicedn"), this.monitoredDeviceDN);
		//optional addresses may be null, which Hashtable does not accept
		if (this.sendingAddress != null)
			paramMap.put(new String("sendingaddress"), this.sendingAddress);
		// Ports are always put, using -1 when absent, so the Hashtable constructor finds the keys
		// it requires.
		paramMap.put(new String("sendingport"), Integer.toString(this.sendingPort));
		if (this.receivingAddress != null)
			paramMap.put(new String("receivingaddress"), this.receivingAddress);
		paramMap.put(new String("receivingport"), Integer.toString(this.receivingPort));
        return paramMap;
	}


    /**
     * write message to stream
     */
    public void writeMSG(CRACTIOutputStream out) throws IOException {
        // The superclass writes the header first; the fixed fields must keep the same order and
        // widths in which the stream constructor reads them.
        super.writeMSG(out);
        //mandatory first
        out.writeUINT(this.connectionCallID);
        out.writeUSHORT(this.direction);
		out.writeUSHORT(this.RTPType);
		out.writeUINT(this.bitRate);
		out.writeUSHORT(this.echoCancellation);
		out.writeUINT(this.packetSize);
		out.writeUSHORT(this.payloadType);

        //then the mfields
        Iterator it = mfields.values().iterator();

        while (it.hasNext()) {
            out.writeMFIELD(
                ((CRACTIMessageField) it.next()));
        }
    }

    /**
     * Appends comma-separated "name: value" pairs to the superclass string, showing absent
     * addresses as null and absent ports as -1.
     */
    public String paramString()
	{
        return super.paramString() + ", ConnectionCallID: " + connectionCallID
		+ ", direction: " + direction
		+ ", RTPType: " + RTPType
		+ ", bitRate: " + bitRate
		+ ", echoCancellation: " + echoCancellation
		+ ", packetSize: " + packetSize
		+ ", payloadType: " + payloadType
		+ ", monitoredDeviceDN: " + monitoredDeviceDN
		+ ", sendingAddress: " + sendingAddress
		+ ", sendingPort: " + sendingPort
		+ ", receivingAddress: " + receivingAddress
		+ ", receivingPort: " + receivingPort;
    }
}
