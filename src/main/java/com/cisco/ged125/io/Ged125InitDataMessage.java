/*
 * Shared base for init-data request and confirmation messages, with no fields of its own. Each
 * constructor passes its header, plus a stream, the request being answered, or an invoke id, to
 * the invoke-message supertype.
 */
package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * Supertype for <code>INIT_DATA_REQ</code> and
 * <code>INIT_DATA_CONF</code> messages.
 *
 */
public abstract class Ged125InitDataMessage
extends Ged125InvokeMessage {

    Ged125InitDataMessage() {}

    Ged125InitDataMessage(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
	super(mhdr, in);
    }

    Ged125InitDataMessage(Ged125MessageHeader mhdr, Ged125InitDataReq msg) {
        super(mhdr, msg);
    }

    Ged125InitDataMessage(Ged125MessageHeader mhdr, long invokeId) {
	super(mhdr, invokeId);
    }

}
