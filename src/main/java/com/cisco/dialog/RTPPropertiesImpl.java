/*
 * Holds the settings of one RTP stream, fixed at construction with no setters: remote address and
 * port, payload type, bit rate and packet size in milliseconds. A constructor either takes every
 * value, derives defaults from a payload type, or copies another RTPProperties while optionally
 * replacing its payload. Input adds an echo-cancellation flag, and Output adds a precedence value,
 * silence suppression and frames per packet. Both subclasses report in-band DTMF as off with DTMF
 * payload type 0.
 */
package com.cisco.dialog;

import com.cisco.net.LocalInetAddress;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * RTPStream properties implementation.
 */

public abstract class RTPPropertiesImpl implements RTPProperties {
    private InetAddress address;
    private int port;
    /**
     * These initializers only survive the no-argument constructor; every other constructor
     * overwrites all five fields.
     */
    private int payload = Payload.G711ULAW64K;
    private int bitRate = 8000;
    private int size = 30;

    /**
     * Leaves the fields at their initializers: address null, port 0, G711ULAW64K, bit rate 8000,
     * size 30.
     */
    public RTPPropertiesImpl() {
    }

    /**
     * Uses the address from LocalInetAddress.getLocalHost, port 0 and size 30, and propagates the
     * UnknownHostException it declares. The bit rate follows the payload: G729 or G729ANNEXA give
     * 8000, and G711ULAW64K or any other value gives 64000.
     */
    public RTPPropertiesImpl(int payload)  throws UnknownHostException{
	address = LocalInetAddress.getLocalHost();
	port = 0;
	this.payload = payload;
	if (payload == Payload.G729 || payload == Payload.G729ANNEXA)
	    bitRate = 8000;
	else bitRate = 64000;
	size = 30;
    }

    /**
     * Stores the values as given; nothing here checks that bitRate or size suit the payload, and
     * address may be null.
     */
    public RTPPropertiesImpl(InetAddress address, int port, int payload, int bitRate, int size) {
	this.address = address;
	this.port = port;
	this.payload = payload;
	this.bitRate = bitRate;
	this.size = size;
    }

    public RTPPropertiesImpl(RTPProperties prop) {
	this.address = prop.getAddress();
	this.port = prop.getPort();
	this.payload = prop.getPayload();
	this.bitRate = prop.getBitRate();
	this.size = prop.getSize();
    }

    /**
     * Copies address, port, bit rate and size from prop but takes the payload from the argument,
     * so the bit rate is kept from prop and not derived again. prop must be non-null, since its
     * getters are called.
     */
    public RTPPropertiesImpl(int payload, RTPProperties prop) {
	this.address = prop.getAddress();
	this.port = prop.getPort();
	this.payload = payload;
	this.bitRate = prop.getBitRate();
	this.size = prop.getSize();
    }

    public InetAddress getAddress() { return address; }
    public int getPort() { return port; }
    public int getPayload() { return payload; }
    public int getBitRate() { return bitRate; }
    public int getSize() { return size; }

    /**
     * Both subclasses shown here return false and 0.
     */
    public abstract boolean getInBandDTMFEnabled();
    public abstract int getDTMFPayloadType();

    public static class Input extends RTPPropertiesImpl implements RTPProperties.Input{
	
	/**
	 * Defaults to true when built from a payload alone.
	 */
	private boolean echoCancellation = true;
	
	public Input(int payload) throws UnknownHostException {
	    super(payload);
	}
	
	public Input(InetAddress address, int port, int payload, 
		     int bitRate, int size, boolean echoCancellation) {
	    super(address, port, payload, bitRate, size);
	    this.echoCancellation = echoCancellation;
	}

	/**
	 * prop must be an Input so its echo-cancellation flag can be copied along with the shared
	 * fields.
	 */
	public Input(int payload, RTPProperties.Input prop) {
	   super(payload, prop);
	    this.echoCancellation = prop.getEchoCancellation();
	}
    
	
	public boolean getEchoCancellation() {
	    return echoCancellation;
	}
	
	public boolean getInBandDTMFEnabled() {
	    return false;
	}
	public int getDTMFPayloadType() {
	    return 0;
	}
	
    }

    public static class Output extends RTPPropertiesImpl implements RTPProperties.Output{
	
	/**
	 * Output(int payload) keeps these defaults: precedence 0, silence suppression on, one frame
	 * per packet.
	 */
	private int precedenceValue = 0;
	private boolean silenceSuppression = true;
	private int maxFramePerPacket = 1;
	
	public Output(int payload) throws UnknownHostException {
	    super(payload);
	}
	
	public Output(InetAddress address, int port, int payload, int bitRate, int size, 
		      int precedenceValue, boolean silenceSuppression, int maxFramePerPacket) {
	    super(address, port, payload, bitRate, size);
	    this.precedenceValue = precedenceValue;
	    this.silenceSuppression = silenceSuppression;
	    this.maxFramePerPacket = maxFramePerPacket;
	}
	
	/**
	 * Copies all three Output settings from prop and the payload from the argument; prop must be
	 * non-null.
	 */
	public Output(int payload, RTPProperties.Output prop) {
	    super (payload, prop);
	    this.precedenceValue = prop.getPrecedenceValue();
	    this.silenceSuppression = prop.getSilenceSuppression();
	    this.maxFramePerPacket = prop.getMaxFramesPerPacket();
	}

	
	public int getPrecedenceValue() {
	    return precedenceValue;
	}
	
	public boolean getSilenceSuppression() {
	    return silenceSuppression;
	}
	
	public int getMaxFramesPerPacket() {
	    return maxFramePerPacket;
	}
	
	public boolean getInBandDTMFEnabled() {
 	    return false;
 	}
 	public int getDTMFPayloadType() {
 	    return 0;
 	}
	
    }

}
