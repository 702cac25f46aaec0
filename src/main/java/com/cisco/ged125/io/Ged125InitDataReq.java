package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Data message class to encapsulate GED-125 initDataReq message.
 */
public class Ged125InitDataReq extends Ged125InitDataMessage {

    // constructors

    Ged125InitDataReq() {
        // No-argument constructor used only inside the package; the invoke ID is left at the
        // superclass default.
        super();
    }

    Ged125InitDataReq(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
        super(mhdr, in);
    }

    /**
     * Creates a GED-125 initDataReq message. Use this method for
     * the common case.
     *
     * @param invokeId service invocation identifier [0, 4294967295]
     */
    public Ged125InitDataReq(long invokeId) {
        // Header type 9 identifies this message on the wire; readers dispatch on it, so it must
        // not change.
        super(new Ged125MessageHeader(INIT_DATA_REQ),
              invokeId);
    }

    /**
     * Creates a GED-125 initDataReq message. Use this method for
     * the formated case.
     */
    public Ged125InitDataReq(Hashtable paramTable) {
        // Throws NumberFormatException if "invokeid" is missing or not a decimal number.
        super(new Ged125MessageHeader(INIT_DATA_REQ),
              Long.parseLong((String) paramTable.get("invokeid")));
    }

}
