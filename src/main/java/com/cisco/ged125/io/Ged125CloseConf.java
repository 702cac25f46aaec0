/*
 * A CLOSE_CONF communications message with no fields of its own, built either from the CLOSE_REQ
 * it answers or from the invoke ID stored as a string under "invokeid".
 */
package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

public class Ged125CloseConf extends Ged125CommunicationsMessage {
    Ged125CloseConf () {
    }

    Ged125CloseConf (Ged125MessageHeader mhdr, Ged125InputStream in) 
			    throws IOException {
        super(mhdr, in);
    }

    public Ged125CloseConf (Ged125CloseReq msg) {
        super(new Ged125MessageHeader(CLOSE_CONF),
                                      msg);
    }

    public Ged125CloseConf (Hashtable paramTable) {
        super(new Ged125MessageHeader(CLOSE_CONF),
              Long.parseLong((String) paramTable.get("invokeid")));
    }
}
