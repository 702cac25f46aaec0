package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Abstract base class for all Ged125InvokeMessage extension objects which
 * contain polling state information.
 * 
 * @see Ged125PollReq
 *  
 */
public abstract class Ged125PollMessage extends Ged125InvokeMessage {
    /**
     * Package-private constructors only pass their arguments to Ged125InvokeMessage.
     */
    Ged125PollMessage() {
    }

    Ged125PollMessage(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
    }

    /**
     * The header and poll request are passed straight to Ged125InvokeMessage.
     */
    Ged125PollMessage(Ged125MessageHeader mhdr, Ged125PollReq msg) {
        super(mhdr, msg);
    }

    Ged125PollMessage(Ged125MessageHeader mhdr, long invokeId) {
        super(mhdr, invokeId);
    }
}
