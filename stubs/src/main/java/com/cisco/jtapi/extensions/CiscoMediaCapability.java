/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

/**
 * A media format a media terminal accepts: RTP payload type and packet size.
 */
public class CiscoMediaCapability {

    private final int payloadType;
    private final int maxFramesPerPacket;

    public CiscoMediaCapability(int payloadType, int maxFramesPerPacket) {
        this.payloadType = payloadType;
        this.maxFramesPerPacket = maxFramesPerPacket;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public int getMaxFramesPerPacket() {
        return maxFramesPerPacket;
    }
}
