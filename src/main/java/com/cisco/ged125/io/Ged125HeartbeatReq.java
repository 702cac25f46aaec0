package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <code>HEARTBEAT_REQ</code> message.
 *
 */
public class Ged125HeartbeatReq
extends Ged125CommunicationsMessage {

    Ged125HeartbeatReq() {}

    Ged125HeartbeatReq(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
        super(mhdr, in);
    }

    /**
     * Creates a <code>HEARTBEAT_REQ</code> message with the specified
     * invocation identifier.
     */
    public Ged125HeartbeatReq(long invokeId) {
        // 5 is the header message type.
        super(new Ged125MessageHeader(HEARTBEAT_REQ), invokeId);
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125HeartbeatReq(Hashtable paramTable) {
        // A missing "invokeid" key makes parseLong throw.
        super(new Ged125MessageHeader(HEARTBEAT_REQ),
              Long.parseLong((String)paramTable.get("invokeid")));
    }

}
