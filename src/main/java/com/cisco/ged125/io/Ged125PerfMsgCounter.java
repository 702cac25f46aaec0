package com.cisco.ged125.io;

/**
 * <p>
 * This interface receives calls about message count statistics.
 * </p>
 */
public interface Ged125PerfMsgCounter {

    /**
     * Tell that a message was received.
     */
    public void received(Ged125Message msg);

    /**
     * Tell that bytes were received.
     */
    public void bytesReceived(int count);

    /**
     * Tell that a message was sent.
     */
    public void sent(Ged125Message msg);

    /**
     * Tell that bytes were sent.
     */
    public void bytesSent(int count);

    /**
     * Tell that an invalid message was encountered.
     * 
     * @param mhdr
     *            the header of the invalid message
     * @param buffer
     *            the raw message data
     */
    public void invalid(Ged125MessageHeader mhdr, byte[] buffer);
}
