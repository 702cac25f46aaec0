package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlEnd message.
 */
public class Ged125InitServiceCtrlEnd extends Ged125ServiceControlInitMessage {

    // constructors

    Ged125InitServiceCtrlEnd() {
        // Package-private no-argument constructor with superclass defaults.
        super();
    }

    /**
     * Decoding constructor; this message adds no body fields beyond the superclass.
     */
    Ged125InitServiceCtrlEnd(Ged125MessageHeader mhdr,
                             Ged125ServiceControlMessageHeader schdr,
                             Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
    }

    /**
     * Creates a GED-125 initServiceCtrlEnd message. Use this method
     * for the common case.
     *
     * @param msg initServiceCtrlReq msg for this response.
     */
    public Ged125InitServiceCtrlEnd(Ged125InitServiceCtrlReq msg) {
        // Type 4 header copied from the request so the end message matches the same invoke ID.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_END,
                msg),
              msg);
    }

    /**
     * Creates a GED-125 initServiceCtrlEnd message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlEnd(Hashtable paramTable) {
        // Formatted case; a missing or non-numeric "invokeid" throws NumberFormatException.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_END),
              Long.parseLong((String) paramTable.get("invokeid")));
    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
    }

}
