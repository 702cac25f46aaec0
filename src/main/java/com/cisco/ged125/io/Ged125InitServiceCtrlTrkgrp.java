package com.cisco.ged125.io;

import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlTrkgrp message.
 */
public class Ged125InitServiceCtrlTrkgrp extends Ged125ServiceControlInitMessage {

    // members

    /**
     * The trunk group identifier associated with the set of trunk
     * instances represented by this service control event message.
     */
    public final int trunkGroupId;

    // members - private

    private final Ged125TrunkStatus[] trunks;

    // constructors

    Ged125InitServiceCtrlTrkgrp() {
        super();
        // Placeholder: -1 is outside the valid 0 to 65535 range, and a null array means no trunks.
        trunkGroupId = -1;
        trunks = null;
    }

    Ged125InitServiceCtrlTrkgrp(Ged125MessageHeader mhdr,
                                Ged125ServiceControlMessageHeader schdr,
                                Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
        trunkGroupId = in.readUINT();

        // A count read as negative means the unsigned value overflowed int; rejecting it prevents
        // a runaway loop.
        int count = in.readUINT();
        if (count < 0) {
            throw new IOException("invalid trunk count: " + count);
        }
        ArrayList list = new ArrayList();
        for (int i = 0; i < count; i++) {
            // Each entry consumes its own bytes from the stream, so these reads must stay in
            // order.
            list.add(new Ged125TrunkStatus(in));
        }
        trunks = (Ged125TrunkStatus[]) list.toArray(new Ged125TrunkStatus[list.size()]);

    }

    /**
     * Creates a GED-125 initServiceCtrlTrkgrp message. Use this method
     * for the common case.
     *
     * @param msg initServiceCtrlReq msg for this response.
     * @param trunkGroupId trunk group identifier for which information is relayed [0,65535]
     * @param trunks status array of trunks
     */
    public Ged125InitServiceCtrlTrkgrp(Ged125InitServiceCtrlReq msg,
                                       int trunkGroupId,
                                       Ged125TrunkStatus[] trunks) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_TRKGRP,
                msg),
              msg);

        // validate parameters
        if (trunkGroupId < 0
                || trunkGroupId > 65535) {
            // Rejects IDs outside 0 to 65535 and a null or empty array; a message must describe at
            // least one trunk.
            throw new IllegalArgumentException(
                    "invalid trunk group identifier: " + trunkGroupId);
        } else if (trunks == null) {
            throw new IllegalArgumentException(
                    "invalid null list of trunks");
        } else if (trunks.length == 0) {
            throw new IllegalArgumentException(
                    "invalid empty list of trunks");
        }

        this.trunkGroupId = trunkGroupId;
        // The array is copied so later changes to the caller's array do not alter this message.
        this.trunks = new Ged125TrunkStatus[trunks.length];
        for (int i = 0; i < trunks.length; i++) {
            // A null entry aborts construction; writeMSG dereferences every element.
            if (trunks[i] != null) {
                this.trunks[i] = trunks[i];
            } else {
                throw new IllegalArgumentException(
                        "invalid null trunk");
            }
        }

    }

    /**
     * Creates a GED-125 initServiceCtrlTrkgrp message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlTrkgrp(Hashtable paramTable) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_TRKGRP),
              Long.parseLong((String) paramTable.get("invokeid")));

        // validate parameters
        int trunkGroupId = Integer.parseInt((String) paramTable.get("trunkgroupid"));
        if (trunkGroupId < 0
                || trunkGroupId > 65535) {
            throw new IllegalArgumentException(
                    "invalid trunk group identifier: " + trunkGroupId);
        }
        // The array comes from genTrunkStatus and gets the same null and empty checks as the
        // common constructor.
        Ged125TrunkStatus[] trunks = genTrunkStatus(paramTable);
        if (trunks == null) {
            throw new IllegalArgumentException(
                    "invalid null list of trunks");
        } else if (trunks.length == 0) {
            throw new IllegalArgumentException(
                    "invalid empty list of trunks");
        }

        this.trunkGroupId = trunkGroupId;
        this.trunks = new Ged125TrunkStatus[trunks.length];
        for (int i = 0; i < trunks.length; i++) {
            if (trunks[i] != null) {
                this.trunks[i] = trunks[i];
            } else {
                throw new IllegalArgumentException(
                        "invalid null trunk");
            }
        }

    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(trunkGroupId);

        // A null array only occurs for the no-argument instance, where it is written as zero
        // trunks.
        int count = trunks != null ? trunks.length : 0;
        out.writeUINT(count);
        for (int i = 0; i < count; i++) {
            Ged125TrunkStatus ts = trunks[i];
            // Each trunk is written as a number followed by a status, two unsigned shorts.
            out.writeUSHORT(ts.number);
            out.writeUSHORT(ts.status);
        }
    }

    // accessors

    /**
     * Returns an iterator over the set of trunks represented by this
     * service control event message.
     *
     * @return iterator of Ged125TrunkStatus objects.
     */
    public Iterator trunks() {
        // Iterates the internal array directly without copying it.
        return new ArrayIterator(trunks);
    }

    public String paramString() {
        StringBuffer buf = new StringBuffer();
        int count = 0;
        if (trunks != null) {
            count = trunks.length;
            for (int i = 0; i < count; i++) {
                buf.append(",trunk=[").append(trunks[i]).append("]");
            }
        }
        return super.paramString()
            + ",trunkGroupId=" + trunkGroupId
            + ",trunkCount=" + count
            + buf.toString();
    }

}
