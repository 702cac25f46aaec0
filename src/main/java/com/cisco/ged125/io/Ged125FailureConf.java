package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <code>INVOKE_CONF</code> carrying error status code.
 *
 */
public class Ged125FailureConf
extends Ged125InvokeMessage {

    /**
     * The status code: a value from 0 to 37 of the
     * <code>STATUS</code> table.
     */
    public final int status;

    /**
     * Placeholder instance with -1 as the status.
     */
    Ged125FailureConf() {
        status = -1;
    }

    Ged125FailureConf(Ged125MessageHeader mhdr, Ged125InputStream in)
    throws IOException {
        // The status follows the invoke identifier read by the superclass.
        super(mhdr, in);
        status = in.readUINT();
    }

    /**
     * Creates an <code>INVOKE_CONF</code> with the specified status code,
     * in reply to the specified invocation request.
     *
     * @param msg the invocation request
     * @param status the status code: a value from 0 to 37 of the
     *        <code>STATUS</code> table
     */
    public Ged125FailureConf(Ged125InvokeMessage msg, int status) {
        // 1 is the header message type; the reply reuses the invoke identifier taken from msg.
        super(new Ged125MessageHeader(FAILURE_CONF), msg);

        // Status codes outside 0 to 37 are rejected.
        if (status < 0 || status > 37)
            throw new IllegalArgumentException
                ("invalid status code: "+status);
        this.status = status;
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125FailureConf(Hashtable paramTable) {
        super(new Ged125MessageHeader(FAILURE_CONF),
              Long.parseLong((String)paramTable.get("invokeid")));
        // An unknown status name is rejected only if it maps outside 0 to 37.
        int status = Ged125MessageConstants.STATUS.toTagID((String)paramTable.get("status"));
        if (status < 0 || status > 37)
            throw new IllegalArgumentException
                ("invalid status code: "+status);
        this.status = status;
    }

    /**
     * The status follows the superclass part, the same order in which it is read.
     */
    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(status);
    }

    public String paramString() {
        return super.paramString()+",status="+
            Ged125MessageConstants.STATUS.toString(status);
    }

}
