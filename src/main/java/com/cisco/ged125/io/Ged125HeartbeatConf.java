package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <code>HEARTBEAT_CONF</code> message.
 *
 */
public class Ged125HeartbeatConf
extends Ged125CommunicationsMessage {

    Ged125HeartbeatConf() {}

    Ged125HeartbeatConf(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
        super(mhdr, in);
    }

    /**
     * Creates a <code>HEARTBEAT_CONF</code> in response to the specified
     * <code>HEARTBEAT_REQ</code> request message.
     */
    public Ged125HeartbeatConf(Ged125HeartbeatReq msg) {
        // 6 is the header message type; the reply is built from the request, not from its raw
        // identifier.
        super(new Ged125MessageHeader(HEARTBEAT_CONF), msg);
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125HeartbeatConf(Hashtable paramTable) {
        // A missing "invokeid" key makes parseLong throw.
        super(new Ged125MessageHeader(HEARTBEAT_CONF),
              Long.parseLong((String)paramTable.get("invokeid")));
    }

}
