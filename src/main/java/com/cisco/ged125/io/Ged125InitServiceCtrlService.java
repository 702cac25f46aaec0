package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlService message.
 */
public class Ged125InitServiceCtrlService extends Ged125ServiceControlInitMessage {

    // members

    /**
     * The service identifier associated with the service state information
     * contained in this service control event message.
     */
    public final int serviceId;

    /**
     * Indicates whether or not a service is currently available.
     */
    public final boolean availableNow;

    /**
     * The current number of inbound calls associated with the service.
     */
    public final int callsInNow;

    /**
     * The current number of outbound calls associated with the service.
     */
    public final int callsOutNow;

    // constructors

    Ged125InitServiceCtrlService() {
        // Sentinel values below the valid ranges mark an instance that was never filled.
        super();
        serviceId = -999;
        availableNow = false;
        callsInNow = -1;
        callsOutNow = -1;
    }

    Ged125InitServiceCtrlService(Ged125MessageHeader mhdr,
                                 Ged125ServiceControlMessageHeader schdr,
                                 Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
        // The field order here must match writeMSG exactly, since the wire format has no tags.
        serviceId = in.readINT();
        availableNow = in.readBOOL();
        // Read unsigned into an int; writeMSG writes these fields back with writeUINT.
        callsInNow = in.readUINT();
        callsOutNow = in.readUINT();
    }

    /**
     * Creates a GED-125 initServiceCtrlService message. Use this method
     * for the common case.
     *
     * @param msg initServiceCtrlReq msg for this response.
     * @param serviceId service identifier for which information is relayed [-1, 65535]
     * @param availableNow true if service is currently available, false otherwise
     * @param callsInNow current number of inbound calls associated with service [0, 2147483647]
     * @param callsOutNow current number of outbound calls associated with the service [0, 2147483647]
     */
    public Ged125InitServiceCtrlService(Ged125InitServiceCtrlReq msg,
                                        int serviceId,
                                        boolean availableNow,
                                        int callsInNow,
                                        int callsOutNow) {
        // Type 14 header copied from the request.
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_SERVICE,
                msg),
              msg);

        // validate parameters
        if (serviceId < -1
                || serviceId > 65535) {
            throw new IllegalArgumentException("invalid service identifier: " + serviceId);
        } else if (callsInNow < 0 || callsInNow > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid number of inbound calls: " + callsInNow);
        } else if (callsOutNow < 0 || callsOutNow > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid number of outbound calls: " + callsOutNow);
        }

        this.serviceId = serviceId;
        this.availableNow = availableNow;
        this.callsInNow = callsInNow;
        this.callsOutNow = callsOutNow;
    }

    /**
     * Creates a GED-125 initServiceCtrlService message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlService(Hashtable paramTable) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_SERVICE),
              Long.parseLong((String) paramTable.get("invokeid")));

        // validate parameters
        int serviceId = Integer.parseInt((String) paramTable.get("serviceid"));
        // Same range as the common constructor: -1 to 65535.
        if (serviceId < -1
                || serviceId > 65535) {
            throw new IllegalArgumentException("invalid service identifier: " + serviceId);
        }
        // Integer.parseInt already fails above Integer.MAX_VALUE, so only the lower bound matters.
        int callsInNow = Integer.parseInt((String) paramTable.get("callsinnow"));
        if (callsInNow < 0 || callsInNow > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid number of inbound calls: " + callsInNow);
        }
        int callsOutNow = Integer.parseInt((String) paramTable.get("callsoutnow"));
        if (callsOutNow < 0 || callsOutNow > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid number of outbound calls: " + callsOutNow);
        }
        // Any text other than "true", ignoring case, including a missing entry, yields false.
        boolean availableNow = (new Boolean((String) paramTable.get("availablenow"))).booleanValue();

        this.serviceId = serviceId;
        this.availableNow = availableNow;
        this.callsInNow = callsInNow;
        this.callsOutNow = callsOutNow;
    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        // Written in the same order in which the decoding constructor reads.
        out.writeINT(serviceId);
        out.writeBOOL(availableNow);
        out.writeUINT(callsInNow);
        out.writeUINT(callsOutNow);
    }

    public String paramString() {
        return super.paramString()
            + ",serviceId=" + serviceId
            + ",availableNow=" + availableNow
            + ",callsInNow=" + callsInNow
            + ",callsOutNow=" + callsOutNow;
    }

}
