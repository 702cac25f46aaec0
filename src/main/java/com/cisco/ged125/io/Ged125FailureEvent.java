package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <code>FAILURE_EVENT</code> carrying error status code.
 *
 */
public class Ged125FailureEvent
extends Ged125Message {

    /**
     * The status code: a value from 0 to 37 of the
     * <code>STATUS</code> table.
     */
    public final int status;

    /**
     * Placeholder instance with -1 as the status.
     */
    Ged125FailureEvent() {
        status = -1;
    }

    Ged125FailureEvent(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
        // There is no invoke identifier, so the status follows the header directly.
        super(mhdr);
        status = in.readUINT();
    }

    /**
     * Creates an <code>FAILURE_EVENT</code> of the specified status code.
     */
    public Ged125FailureEvent(int status) {
        // 2 is the header message type; the status range is checked after the header is built.
        super(new Ged125MessageHeader(FAILURE_EVENT));
        if (status < 0 || status > 37)
            throw new IllegalArgumentException
                ("invalid status code: "+status);
        this.status = status;
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125FailureEvent(Hashtable paramTable) {
        super(new Ged125MessageHeader(FAILURE_EVENT));
        // A missing or unknown name must map outside 0 to 37 to be rejected.
        int status = Ged125MessageConstants.STATUS.toTagID((String)paramTable.get("status"));
        if (status < 0 || status > 37)
            throw new IllegalArgumentException
                ("invalid status code: "+status);
        this.status = status;
    }

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(status);
    }

    public String paramString() {
        return super.paramString()+",status="+
            Ged125MessageConstants.STATUS.toString(status);
    }

}
