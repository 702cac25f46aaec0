/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import java.net.InetAddress;

/**
 * The RTP stream a media terminal sends: where to, and the format.
 */
public class CiscoRTPOutputProperties {

    private final InetAddress remoteAddress;
    private final int remotePort;
    private final int payloadType;
    private final int packetSize;
    private final int bitRate;

    public CiscoRTPOutputProperties(InetAddress remoteAddress, int remotePort, int payloadType,
                                    int packetSize, int bitRate) {
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        this.payloadType = payloadType;
        this.packetSize = packetSize;
        this.bitRate = bitRate;
    }

    public InetAddress getRemoteAddress() {
        return remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public int getBitRate() {
        return bitRate;
    }
}
