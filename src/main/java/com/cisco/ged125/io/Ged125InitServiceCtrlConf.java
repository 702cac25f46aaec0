package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlConf message.
 */
public class Ged125InitServiceCtrlConf extends Ged125ServiceControlInitMessage {

    // constructors

    Ged125InitServiceCtrlConf() {
        // Package-private no-argument constructor; all fields keep superclass defaults.
        super();
    }

    /**
     * Decoding constructor: both headers are already consumed, so the stream is positioned at the
     * invoke ID.
     */
    Ged125InitServiceCtrlConf(Ged125MessageHeader mhdr,
                              Ged125ServiceControlMessageHeader schdr,
                              Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
    }

    /**
     * Creates a GED-125 initServiceCtrlConf message. Use this method
     * for the common case.
     *
     * @param msg initServiceCtrlReq msg for this response.
     */
    public Ged125InitServiceCtrlConf(Ged125InitServiceCtrlReq msg) {
        // Type 2 header built from the request so the reply carries the same invoke ID as the
        // request it answers.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_CONF,
                msg),
              msg);
    }

    /**
     * Creates a GED-125 initServiceCtrlConf message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlConf(Hashtable paramTable) {
        // Formatted case: no request is at hand, so the invoke ID comes from the "invokeid" entry,
        // parsed as decimal.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_CONF),
              Long.parseLong((String) paramTable.get("invokeid")));
    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
    }

}
