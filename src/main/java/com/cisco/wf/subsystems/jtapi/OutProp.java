/*
 * Mutable holder of the outgoing RTP stream settings, read through the RTPProperties.Output
 * getters and filled in through final setters. Until they are set, the remote address is null and
 * port and frames per packet are 0.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.dialog.RTPProperties;

import java.net.InetAddress;

public class OutProp implements RTPProperties.Output {
    private int bitRate;
    private int maxFramesPerPacket;
    private int payLoad;
    private int port;
    private int precedenceValue;
    private InetAddress remoteAddress;
    private boolean silenceSuppression;
    private int size;

    /**
     * The defaults are payload 4, bit rate 1, size 30, precedence 0 and silence suppression on.
     */
    public OutProp() {
        this.payLoad = 4;
        this.bitRate = 1;
        this.size = 30;
        this.precedenceValue = 0;
        this.silenceSuppression = true;
    }

    public InetAddress getAddress() {
        return this.remoteAddress;
    }

    public int getBitRate() {
        return this.bitRate;
    }

    public int getMaxFramesPerPacket() {
        return this.maxFramesPerPacket;
    }

    public int getPayload() {
        return this.payLoad;
    }

    public int getPort() {
        return this.port;
    }

    public int getPrecedenceValue() {
        return this.precedenceValue;
    }

    public boolean getSilenceSuppression() {
        return this.silenceSuppression;
    }

    public int getSize() {
        return this.size;
    }

    public final void setAddress(InetAddress newAddress) {
        this.remoteAddress = newAddress;
    }

    public final void setBitRate(int newBitRate) {
        this.bitRate = newBitRate;
    }

    public final void setMaxFramesPerPacket(int newMaxFramesPerPacket) {
        this.maxFramesPerPacket = newMaxFramesPerPacket;
    }

    public final void setPayload(int newPayLoad) {
        this.payLoad = newPayLoad;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setPrecedenceValue(int pValue) {
        this.precedenceValue = pValue;
    }

    public final void setSilenceSuppression(boolean flag) {
        this.silenceSuppression = flag;
    }

    public final void setSize(int newSize) {
        this.size = newSize;
    }

    /**
     * Always false. There is no setter, so in-band DTMF cannot be turned on through this class.
     */
    public boolean getInBandDTMFEnabled() {
        return false;
    }

    /**
     * Always 0, to match DTMF being reported off.
     */
    public int getDTMFPayloadType() {
        return 0;
    }
}
