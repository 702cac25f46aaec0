package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * GED-125: OpenReq
 * 
 * Request that opens a GED session, carrying the protocol version number and
 * an idle timeout.
 * 
 * Equivalent GED-125 Message Type: 3
 * 
 * GED-125 Message Reply: Ged125OpenConf object
 */
public class Ged125OpenReq extends Ged125CommunicationsMessage {
    /** Version (protocol) number. */
    public final int
            versionNumber;

    /** Idle timeout (in seconds). */
    public final int
            idleTimeout;

    /**
     * Package-private constructor marks both fields with -1 as unset.
     */
    Ged125OpenReq() {
        this.versionNumber = -1;
        this.idleTimeout = -1;
    }

    Ged125OpenReq(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
        // Version is read before the idle timeout, the same order writeMSG writes them.
        this.versionNumber = in.readUINT();
        this.idleTimeout = in.readUINT();
    }

    /**
     * Constructs a new Ged125OpenReq instance.
     * 
     * @param invokeId
     *            the invoke id of the message
     * @param versionNumber
     *            the GED version number (must not be negative)
     * @param idleTimeout
     *            the idle timeout (in seconds, must not be negative)
     */
    public Ged125OpenReq(long invokeId, int versionNumber, int idleTimeout) {
        super(new Ged125MessageHeader(OPEN_REQ), invokeId);

        // The upper bound can never be exceeded by an int, so only negative values are rejected.
        if ((versionNumber < 0) || (versionNumber > Integer.MAX_VALUE))
            throw new IllegalArgumentException("invalid verion number: "
                    + versionNumber);
        if ((idleTimeout < 0) || (idleTimeout > Integer.MAX_VALUE))
            throw new IllegalArgumentException("invalid idle Timeout: "
                    + idleTimeout);

        this.versionNumber = versionNumber;
        this.idleTimeout = idleTimeout;
    }

    /**
     * Delegates to the checked constructor; a missing or non-numeric value throws
     * NumberFormatException.
     */
    public Ged125OpenReq(Hashtable parmTable) {
        this(Long.parseLong((String) parmTable.get("invokeid")), Integer
                .parseInt((String) parmTable.get("versionnumber")), Integer
                .parseInt((String) parmTable.get("idletimeout")));

    }

    /**
     * Both values go out as 4-byte unsigned integers after the inherited fields.
     */
    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(this.versionNumber);
        out.writeUINT(this.idleTimeout);
    }

    public String paramString() {
        return super.paramString() + ",versionNumber=" + this.versionNumber
                + ",idleTimeout=" + this.idleTimeout;
    }
}
