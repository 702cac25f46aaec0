package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Abstract data message class to encapsulate general GED-125 invocation
 * messages.
 */
public abstract class Ged125InvokeMessage extends Ged125Message {

    // members

    /**
     * Unsigned service invocation identifier which supports the
     * correlation of GED-125 helper application requests and
     * responses.
     */
    public final long invokeId;

    // constructors

    Ged125InvokeMessage() {
        super();
        // -1 lies outside the unsigned range and marks an unset ID.
        invokeId = -1L;
    }

    Ged125InvokeMessage(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
        super(mhdr);
        // The ID is read as an unsigned 32-bit value into a long, so it stays non-negative.
        invokeId = in.readUINT_L();
    }

    /**
     * Reply constructor: copies the request's invoke ID so responses correlate with their request.
     */
    Ged125InvokeMessage(Ged125MessageHeader mhdr, Ged125InvokeMessage msg) {
        super(mhdr);

        // validate parameters
        if (msg == null) {
            throw new IllegalArgumentException("invalid null invoke message");
        }

        invokeId = msg.invokeId;
    }

    Ged125InvokeMessage(Ged125MessageHeader mhdr, long invokeId) {
        super(mhdr);

        // validate parameters
        if (invokeId < 0 || invokeId > 4294967295L) {
            throw new IllegalArgumentException("invalid invoke ID: " + invokeId);
        }

        this.invokeId = invokeId;
    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT_L(invokeId);
    }

    public String paramString() {
        return super.paramString()
            + ",invokeId=" + invokeId;
    }

}
