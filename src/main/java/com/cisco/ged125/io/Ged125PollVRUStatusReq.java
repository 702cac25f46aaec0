package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * GED-125 PollVRUStatusReq
 * 
 * Polling request for VRU status.
 * 
 * Equivalent GED-125 Message Type: 39
 */
public class Ged125PollVRUStatusReq extends Ged125PollReq {
    Ged125PollVRUStatusReq() {
    }

    /**
     * The message has no fields of its own; all reading is done by the superclasses.
     */
    Ged125PollVRUStatusReq(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
    }

    /**
     * Constructs a new Ged125PollVRUStatusReq instance.
     * 
     * @param invokeId
     *            the invoke id of the message
     */
    public Ged125PollVRUStatusReq(long invokeId) {
        // Type 39 header; the only content is the invoke id.
        super(new Ged125MessageHeader(POLL_VRU_STATUS_REQ), invokeId);
    }

    /**
     * A missing or non-numeric "invokeid" value throws NumberFormatException.
     */
    public Ged125PollVRUStatusReq(Hashtable paramTable) {
        super(new Ged125MessageHeader(POLL_VRU_STATUS_REQ), Long
                .parseLong((String) paramTable.get("invokeid")));
    }
}
