/*
 * Abstract invoke-message base that adds no state; it only passes the header, together with a
 * stream, a source invoke message or an invoke ID, through to Ged125InvokeMessage.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public abstract class Ged125CommunicationsMessage extends Ged125InvokeMessage {
    Ged125CommunicationsMessage () {
    }

    Ged125CommunicationsMessage (Ged125MessageHeader mhdr, 
                                 Ged125InputStream in) throws IOException {
        super(mhdr, in);
    }

    Ged125CommunicationsMessage (Ged125MessageHeader mhdr, Ged125InvokeMessage msg) {
        super(mhdr, msg);
    }

    Ged125CommunicationsMessage (Ged125MessageHeader mhdr, long invokeId) {
        super(mhdr, invokeId);
    }
}
