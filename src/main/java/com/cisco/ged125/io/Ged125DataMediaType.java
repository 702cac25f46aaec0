package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * A data (D) <code>MTYPE</code> to be used with either the
 * <code>Play Announcement [and Collect Digits]</code>
 * (see {@link Ged125PlayAnnouncementReq Ged125PlayAnnouncementReq}) or the
 * <code>Play Multiple Announcements [and Collect Digits]</code>
 * (see {@link Ged125PlayMultipleAnnouncementsReq
 *  Ged125PlayMultipleAnnouncementsReq}) request.
 *
 */
public class Ged125DataMediaType
extends Ged125MediaType {

    /**
     * Value of the media (playback) type: one of
     * <code>PLAYBACK_TYPE_DIGITS</code>,
     * <code>PLAYBACK_TYPE_SIGNALING_TONE</code>,
     * <code>PLAYBACK_TYPE_BUSY_TONE</code>,
     * <code>PLAYBACK_TYPE_RINGING_TONE</code>,
     * <code>PLAYBACK_TYPE_VOICE</code>, or
     * <code>PLAYBACK_TYPE_VOICE_AND_DIGITS</code>.
     */
    public final int type;

    /**
     * Value of the data format: one of
     * <code>PLAYBACK_FORMAT_NUMBER_REF</code>,
     * <code>PLAYBACK_FORMAT_SETTING</code>,
     * <code>PLAYBACK_FORMAT_VOICE_FILE_NAME</code>,
     * <code>PLAYBACK_FORMAT_TEXT</code>.
     */
    public final int format;

    /**
     * Data interpreted according to the specified data format.
     */
    public final String data;

    /**
     * Placeholder with -1 markers and null data; hashCode and equals would throw a
     * NullPointerException on such an instance.
     */
    Ged125DataMediaType() {
        type = -1;
        format = -1;
        data = null;
    }

    /**
     * length is the remaining MTYPE payload; each 4-byte UINT read is subtracted, so the string
     * gets what is left, e.g. 20 - 4 - 4 = 12 bytes.
     */
    Ged125DataMediaType(char protocol, short length, Ged125InputStream in)
    throws IOException {
        super(protocol);

        if (protocol != 'D')
            throw new IllegalArgumentException("invalid data media protocol: "+
                                               protocol);

        // The read order, type then format then data, must match writeMTYPE.
        type = in.readUINT();
        length -= 4;
        format = in.readUINT();
        length -= 4;
        data = in.readSTRING(length);
    }

    /**
     * Constructs a data <code>MTYPE</code> with the specified media (playback)
     * type and format, and with the specified data interpreted according to
     * the specified data format.
     *
     * @param protocol value of protocol identifier:
     *        only <code>'D'</code> (data) currently supported
     */
    public Ged125DataMediaType(
        char protocol, int type, int format, String data) {

        super(protocol);

        if (protocol != 'D')
            throw new IllegalArgumentException
                ("invalid data media protocol: "+protocol);

	// Accepted types are 1 to 9 and formats 0 to 3; anything else is rejected before any field is
	// set.
	if (type < 1 || type > 9)
	    throw new IllegalArgumentException
                ("invalid data media type: "+type);

	if (format < 0
            || format > 3)
	    throw new IllegalArgumentException
                ("invalid data media format: "+format);

        if (data == null)
            throw new IllegalArgumentException("invalid null data");

        // Data of up to 210 characters is accepted; an empty string is allowed.
        if (data.length() > 210)
            throw new IllegalArgumentException
                ("invalid data; length = "+data.length()+" > 210");

	this.type = type;
	this.format = format;
	this.data = data;
    }

    /**
     * Writes fields in the same order the reading constructor consumes them.
     */
    protected void writeMTYPE(Ged125OutputStream out) throws IOException {
        super.writeMTYPE(out);
        out.writeUINT(type);
        out.writeUINT(format);
        out.writeSTRING(data);
    }

    public String toString() {
        return super.toString()+",type="+
            Ged125MessageConstants.PLAYBACK_TYPE.toString(type)+",format="+
            Ged125MessageConstants.PLAYBACK_FORMAT.toString(format)+",data="+data;
    }

    /**
     * Combines all fields with XOR, consistent with equals comparing the same fields.
     */
    public int hashCode() {
        return super.hashCode()^
            type^
            format^
            data.hashCode();
    }

    /**
     * The superclass equals is checked first, so the protocol also takes part in equality.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Ged125DataMediaType))
            return false;
        if (!super.equals(o))
            return false;
        Ged125DataMediaType mt = (Ged125DataMediaType)o;
        return type == mt.type &&
               format == mt.format &&
               data.equals(mt.data);
    }

}
