package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlData message.
 */
public class Ged125InitServiceCtrlData extends Ged125ServiceControlInitMessage {

    // members

    /**
     * The set of optional service features (bit-mapped) supported by
     * the service control connection.
     */
    public final int serviceFeatures;

    // constructors

    Ged125InitServiceCtrlData() {
        super();
        // Placeholder zero meaning no optional features.
        serviceFeatures = 0;
    }

    Ged125InitServiceCtrlData(Ged125MessageHeader mhdr,
                              Ged125ServiceControlMessageHeader schdr,
                              Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
        // Masking with ALL_FEATURES[6] drops any feature bits unknown to that table entry, so
        // unknown bits from a peer never reach the field.
        serviceFeatures = in.readUINT()
            & Ged125MessageConstants.ALL_FEATURES[6];
    }

    /**
     * Creates a GED-125 initServiceCtrlData message. Use this method
     * for the common case.
     *
     * @param msg initServiceCtrlReq msg for this response.
     * @param serviceFeatures optional service features (bit-mapped) supported
     */
    public Ged125InitServiceCtrlData(Ged125InitServiceCtrlReq msg,
                                     int serviceFeatures) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_DATA,
                msg),
              msg);
        // Same mask as on decode, so a built message and a decoded one hold the same set of bits.
        this.serviceFeatures =
            serviceFeatures
            & Ged125MessageConstants.ALL_FEATURES[6];
    }

    /**
     * Creates a GED-125 initServiceCtrlData message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlData(Hashtable paramTable) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_DATA),
              Long.parseLong((String) paramTable.get("invokeid")));
        // Parsed as hexadecimal, so "1f" gives 31; a value above 7fffffff throws
        // NumberFormatException.
        int serviceFeatures = Integer.parseInt((String) paramTable.get("servicefeatures"), 16);
        this.serviceFeatures = serviceFeatures
            & Ged125MessageConstants.ALL_FEATURES[6];
    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        // Masked again with the stream's version entry, so a lower-version stream never gets bits
        // its table entry does not allow.
        out.writeUINT(serviceFeatures & Ged125MessageConstants.ALL_FEATURES[out.getVersion()]);
    }

    public String paramString() {
        // Left-padding to eight digits: 0x1f becomes "0000001f" after taking the last eight
        // characters.
        String hex = "00000000" + Integer.toHexString(serviceFeatures);
        return super.paramString()
            + ",serviceFeatures=0x" + hex.substring(hex.length() - 8);
    }

}
