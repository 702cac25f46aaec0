package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * GED-125 PollServiceDataReq
 * 
 * Polling request for service data.
 * 
 * Equivalent GED-125 Message Type: 35
 */
public class Ged125PollServiceDataReq extends Ged125PollReq {
    Ged125PollServiceDataReq() {
    }

    /**
     * The message has no fields of its own; all reading is done by the superclasses.
     */
    Ged125PollServiceDataReq(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
    }

    /**
     * Constructs a new Ged125PollServiceDataReq instance.
     * 
     * @param invokeId
     *            the invoke id of the message
     */
    public Ged125PollServiceDataReq(long invokeId) {
        // Type 35 header; the only content is the invoke id.
        super(new Ged125MessageHeader(POLL_SERVICE_DATA_REQ), invokeId);
    }

    /**
     * A missing or non-numeric "invokeid" value throws NumberFormatException.
     */
    public Ged125PollServiceDataReq(Hashtable paramTable) {
        super(new Ged125MessageHeader(POLL_SERVICE_DATA_REQ), Long
                .parseLong((String) paramTable.get("invokeid")));
    }
}
