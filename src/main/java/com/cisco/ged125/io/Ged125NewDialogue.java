/*
 * Models a new-dialogue message: a call id and service id followed by optional dialed-number and
 * UUI fields. The package-private constructor parses these from a stream. The public constructors
 * check the ids and build the fields from caller values, either directly or from a string table.
 * writeMSG sends the message only when the output stream reports protocol version 4 or later.
 */
package com.cisco.ged125.io;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Ged125NewDialogue extends Ged125ServiceControlMessage
{
    public final int    callId;
    public final int    serviceId;
    public final String dialedNumber;
    public final byte[] uui;

    /**
     * Holds the fields to send, keyed by tag, so a repeated tag keeps only its last field. Only
     * the dialed-number and UUI tags ever end up here.
     */
    private final Map mfields = new HashMap (6);


    Ged125NewDialogue ()
    {
        this.callId = -1;
        this.serviceId = -1;
        this.dialedNumber = null;
        this.uui = null;
    }

    Ged125NewDialogue (
        Ged125MessageHeader mhdr,
        Ged125ServiceControlMessageHeader schdr,
        Ged125InputStream in
    ) throws IOException
    {
        // No stream is passed to the superclass, so callId is the first body value read.
        super (mhdr, schdr);
        callId = in.readUINT ();
        serviceId = in.readUINT ();
        // Read the message fields.
        List mfields = new ArrayList (2);
        // All remaining bytes are parsed as fields, so the stream must end with this message.
        while (in.available () > 0)
            mfields.add (in.readMFIELD ());
        // Process the message fields.
        String dialedNumber = null;
        byte[] uui = null;
        for (Iterator i = mfields.iterator (); i.hasNext (); ) {
            Ged125MessageField mfield = (Ged125MessageField)i.next ();
            // Only the dialed-number and UUI tags are accepted, and any other tag rejects the
            // message with InvalidObjectException. With a duplicate tag, the last value wins.
            switch (mfield.tag) {
                case DIALED_NUMBER_TAG: // dialed number
                    dialedNumber = ((Ged125DialedNumber)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case UUI_TAG: // UUI
                    uui = ((Ged125UUI)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                default                      :
                    throw new InvalidObjectException (
                        "illegal message field of type: "+mfield.tagString ()
                    );
            }
        }
        this.dialedNumber = dialedNumber;
        this.uui = uui;
    }

    public Ged125NewDialogue (
        int dialogueId,
        int sendSeqNo,
        int    callId,
        int    serviceId, 
        String dialedNumber,
        byte[] uui
    )
    {
        super (new Ged125ServiceControlMessageHeader (NEW_DIALOGUE,
                                                      dialogueId, sendSeqNo));
        // In practice only negative call ids are rejected. The service id must fit in 0 to 65535.
        if ((callId < 0) || (callId > Integer.MAX_VALUE))
            throw new IllegalArgumentException (
                "invalid call identifier: "+callId
            );
        if ((serviceId < 0) || (serviceId > 65535))
            throw new IllegalArgumentException (
                "invalid service identifier: "+serviceId
            );
        this.callId = callId;
        this.serviceId = serviceId;
        Ged125MessageField mfield;
        this.dialedNumber = dialedNumber;
        // The dialed-number field is always added, even for null, while UUI is added only when
        // present.
        mfield = new Ged125DialedNumber (dialedNumber);
        mfields.put(new Short(mfield.tag), mfield);
        this.uui = uui;
        if (uui != null) {
            mfield = new Ged125UUI (uui);
            mfields.put(new Short(mfield.tag), mfield);
        }
    }

    public Ged125NewDialogue(Hashtable paramTable)
    {
        // Reads lowercase keys. Missing or non-numeric ids throw NumberFormatException, and UUI
        // text is converted with String.getBytes in the platform default charset.
        this(
            Integer.parseInt((String)paramTable.get("dialogueid")),
            Integer.parseInt((String)paramTable.get("sendseqno")),
            Integer.parseInt((String)paramTable.get("callid")),
            Integer.parseInt((String)paramTable.get("serviceid")), 
            (String)paramTable.get("dialednumber"),
            paramTable.get("uui") == null ? null : ((String)paramTable.get("uui")).getBytes()
        );
    }


    protected void writeMSG (Ged125OutputStream out) throws IOException
    {
        // Only sent to peers with protocol version 4 or later.
        if (out.getVersion () >= 4) {
            // The superclass part is also inside the version check, so for older versions this
            // message puts no bytes on the stream at all.
            super.writeMSG (out);
            out.writeUINT (callId);
            out.writeUINT (serviceId);
            for (Iterator i = mfields.values().iterator(); i.hasNext(); )
                out.writeMFIELD ((Ged125MessageField)i.next());
        }
    }


    public String paramString ()
    {
        StringBuffer buf = new StringBuffer ();
        buf.append (super.paramString ())
            .append(",callId=").append (callId)
            .append(",serviceId=").append (serviceId);
        if (dialedNumber != null)
            buf.append(",dialedNumber=").append (dialedNumber);
        // This appends the byte array's default object string, not the UUI bytes themselves.
        if (uui != null)
	    buf.append(",uui=").append (uui);
        return buf.toString ();
    }
}
