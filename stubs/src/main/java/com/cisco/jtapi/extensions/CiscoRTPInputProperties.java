/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import java.net.InetAddress;

/**
 * The RTP stream a media terminal receives: where it must listen, and the format.
 */
public class CiscoRTPInputProperties {

    private final InetAddress localAddress;
    private final int localPort;
    private final int payloadType;
    private final int packetSize;
    private final int bitRate;
    private final boolean echoCancellation;

    public CiscoRTPInputProperties(InetAddress localAddress, int localPort, int payloadType,
                                   int packetSize, int bitRate, boolean echoCancellation) {
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.payloadType = payloadType;
        this.packetSize = packetSize;
        this.bitRate = bitRate;
        this.echoCancellation = echoCancellation;
    }

    public InetAddress getLocalAddress() {
        return localAddress;
    }

    public int getLocalPort() {
        return localPort;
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

    public boolean getEchoCancellation() {
        return echoCancellation;
    }
}
