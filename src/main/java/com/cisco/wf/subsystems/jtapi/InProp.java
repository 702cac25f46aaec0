/*
 * Mutable holder of RTP input settings, read through RTPProperties.Input. Until the setters are
 * called it reports bit rate 1, payload 4, size 30 and echo cancellation on, with port 0 and a
 * null address. In-band DTMF is always reported off and the DTMF payload type is always 0, since
 * neither has a setter.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.dialog.RTPProperties;

import java.net.InetAddress;

public class InProp  implements RTPProperties.Input
{

    private int bitRate = 1;
    private InetAddress localAddress;
    private int payLoad = 4;
    private int port;
    private int size = 30;
    private boolean echoCancellation = true;

    public boolean getInBandDTMFEnabled() { return false; }
    public int getDTMFPayloadType() { return 0; }

    public InetAddress getAddress()
    {
        return localAddress;
    }

    public int getBitRate()
    {
        return bitRate;
    }

    public boolean getEchoCancellation()
    {
        return echoCancellation;
    }

    public int getPayload()
    {
        return payLoad;
    }

    public int getPort()
    {
        return port;
    }

    public int getSize()
    {
        return size;
    }

    public final void setAddress(InetAddress inAddress)
    {
        localAddress = inAddress;
    }

    public final void setBitRate(int newBitRate)
    {
        bitRate = newBitRate;
    }

    public final void setEchoCancellation(boolean flag)
    {
        echoCancellation = flag;
    }

    public final void setPayload(int newPayLoad)
    {
        payLoad = newPayLoad;
    }

    public final void setPort(int port)
    {
        this.port = port;
    }

    public final void setSize(int newSize)
    {
        size = newSize;
    }
}
