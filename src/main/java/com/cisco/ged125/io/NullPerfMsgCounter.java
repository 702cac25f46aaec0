package com.cisco.ged125.io;

/**
 * Implements the message counter with methods that do nothing, so no messages or byte counts are
 * recorded.
 */
class NullPerfMsgCounter
    implements Ged125PerfMsgCounter
{
    public void received(Ged125Message msg) { }
    public void bytesReceived(int length) { }
    public void sent(Ged125Message msg) { }
    public void bytesSent(int length) { }
    public void invalid(Ged125MessageHeader mhdr, byte [] contents) { }
}
