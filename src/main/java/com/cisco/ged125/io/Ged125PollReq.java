package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Abstract base class for all Ged125InvokeMessage extension objects which
 * represent polling requests.
 *  
 */
public abstract class Ged125PollReq extends Ged125PollMessage {
    /**
     * Package-private constructors only pass their arguments to Ged125PollMessage.
     */
    Ged125PollReq() {
    }

    Ged125PollReq(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
    }

    Ged125PollReq(Ged125MessageHeader mhdr, long invokeId) {
        super(mhdr, invokeId);
    }
}
