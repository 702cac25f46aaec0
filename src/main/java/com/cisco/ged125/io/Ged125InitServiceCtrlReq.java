package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlReq message.
 */
public class Ged125InitServiceCtrlReq extends Ged125ServiceControlInitMessage {

    // constructors

    Ged125InitServiceCtrlReq() {
        // Package-private no-argument constructor with superclass defaults.
        super();
    }

    /**
     * Decoding constructor; the body holds nothing beyond the superclass fields.
     */
    Ged125InitServiceCtrlReq(Ged125MessageHeader mhdr,
                             Ged125ServiceControlMessageHeader schdr,
                             Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
    }

    /**
     * Creates a GED-125 initServiceCtrlReq message. Use this method
     * for the common case.
     *
     * @param                dialogueId session identifier
     *                       <p>
     *                       <b><em>see also:</em></b>
     *                       <ul>
     *                       <li>{@link com.cisco.ged125.io.Ged125MessageHeader#dialogueId Ged125MessageHeader.dialogueId}
     *                       </ul>
     * @param                sendSeqNo message send sequence number
     *                       <p>
     *                       <b><em>see also:</em></b>
     *                       <ul>
     *                       <li>{@link com.cisco.ged125.io.Ged125MessageHeader#sendSeqNo Ged125MessageHeader.sendSeqNo}
     *                       </ul>
     * @param                invokeId service invocation identifier [0, 4294967295]
     */
    public Ged125InitServiceCtrlReq(int dialogueId, int sendSeqNo, long invokeId) {
        // Type 1 opens the exchange: unlike the replies, which copy these values from a request,
        // it sets the dialogue ID and send sequence number directly, and the replies reuse its
        // invoke ID.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_REQ,
                dialogueId,
                sendSeqNo),
              invokeId);
    }

    /**
     * Creates a GED-125 initServiceCtrlReq message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlReq(Hashtable paramTable) {
        // Formatted case builds a type 1 header without dialogue ID or sequence number; only
        // "invokeid" is read from the table.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_REQ),
              Long.parseLong((String) paramTable.get("invokeid")));
    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
    }

}
