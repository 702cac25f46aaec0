package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * GED-125: Release
 * 
 * Service control message (subtype 20) carrying a release cause.
 * 
 * Unique Message Fields Type Suffix Remarks
 * 
 * cause UINT Ged125MessageConstants.RELEASE_CAUSE tag IDs (0 or 1)
 */
public class Ged125Release extends Ged125ServiceControlMessage {
    /** A Ged125MessageConstants.RELEASE_CAUSE value. */
    public final int
            cause;

    Ged125Release() {
        // -1 marks the cause as unset in the package-private constructor.
        this.cause = -1;
    }

    Ged125Release(Ged125MessageHeader mhdr,
            Ged125ServiceControlMessageHeader schdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, schdr);
        // Read after the subheader, which the superclass constructor receives already parsed.
        this.cause = in.readUINT();
    }

    /**
     * Constructs a new Ged125Release instance.
     * 
     * @param dialogueId
     *            the current GED dialogue id
     * @param sendSeqNo
     *            the sequence number to use
     * @param cause
     *            the Ged125MessageConstants.RELEASE_CAUSE value (0 or 1)
     */
    public Ged125Release(int dialogueId, int sendSeqNo, int cause) {
        // Subtype 20 inside a service control header.
        super(new Ged125ServiceControlMessageHeader(RELEASE, dialogueId,
                sendSeqNo));

        // Only causes 0 and 1 are accepted; every other value throws IllegalArgumentException.
        if ((cause != 0)
                && (cause != 1))
            throw new IllegalArgumentException("invalid cause code: " + cause);

        this.cause = cause;
    }

    public Ged125Release(Hashtable paramTable) {
        // The cause text is mapped to its tag id before the range check in the main constructor is
        // applied.
        this(Integer.parseInt((String) paramTable.get("dialogueid")), Integer
                .parseInt((String) paramTable.get("sendseqno")),
                Ged125MessageConstants.RELEASE_CAUSE.toTagID((String) paramTable.get("cause")));

    }

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        // The cause goes out as a 4-byte unsigned integer after the inherited fields.
        out.writeUINT(this.cause);
    }

    public final String causeString() {
        return Ged125MessageConstants.RELEASE_CAUSE.toString(this.cause);
    }

    public String paramString() {
        return super.paramString() + ",cause=" + causeString();
    }
}
