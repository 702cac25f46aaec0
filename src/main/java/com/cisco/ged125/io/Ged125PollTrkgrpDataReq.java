package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * GED-125 PollTrkgrpDataReq
 * 
 * Polling request for trunk group data.
 * 
 * Equivalent GED-125 Message Type: 31
 */
public class Ged125PollTrkgrpDataReq extends Ged125PollReq {
    Ged125PollTrkgrpDataReq() {
    }

    /**
     * The message has no fields of its own; all reading is done by the superclasses.
     */
    Ged125PollTrkgrpDataReq(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
    }

    /**
     * Constructs a new Ged125PollTrkgrpDataReq instance.
     * 
     * @param invokeId
     *            the invoke id of the message
     */
    public Ged125PollTrkgrpDataReq(long invokeId) {
        // Type 31 header; the only content is the invoke id.
        super(new Ged125MessageHeader(POLL_TRKGRP_DATA_REQ), invokeId);
    }

    /**
     * A missing or non-numeric "invokeid" value throws NumberFormatException.
     */
    public Ged125PollTrkgrpDataReq(Hashtable paramTable) {
        super(new Ged125MessageHeader(POLL_TRKGRP_DATA_REQ), Long
                .parseLong((String) paramTable.get("invokeid")));
    }
}
