/*
 * Models a new-call message: trunk group, trunk number and service id, followed by optional tagged
 * fields for dialed number, ANI, UUI, called number, DNIS, CED, ten call variables and expanded
 * call variables. The package-private constructor parses these from a stream. The public
 * constructors take the values directly or from a string table and check the three numeric ids.
 * Every path fills a tag-keyed field map plus an ECC array, and writeMSG sends the ids, then the
 * map, then the ECCs. Call variables are read by one-based index and ECCs through an iterator.
 */
package com.cisco.ged125.io;

import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Ged125NewCall extends Ged125ServiceControlMessage
{
    /**
     * These three ids lie in 0 to 65535 when set by the public constructor. The no-argument
     * constructor sets them to -1.
     */
    public final int       trunkGroupId;
    public final int       trunkNumber;
    public final int       serviceId;
    public final String    dialedNumber;
    public final String    ani;
    /**
     * Raw UUI bytes. When built from a table, they come from String.getBytes, which uses the
     * platform default charset.
     */
    public final byte[]    uui;
    public final String    calledNumber;
    public final String    dnis;
    public final String    ced;
    private final String[] callVariables = new String[10];
    /**
     * Kept outside the tag map in arrival or argument order. The field is null rather than an
     * empty array when there are no ECCs.
     */
    private final Ged125ExpCallVariable[] eccs;

    /**
     * Holds the non-ECC fields, keyed by tag, so a repeated tag replaces the earlier field.
     * writeMSG sends them in HashMap iteration order, not in the order they were read or added.
     */
    private final Map mfields = new HashMap (15);


    Ged125NewCall ()
    {
        this.trunkGroupId = -1;
        this.trunkNumber = -1;
        this.serviceId = -1;
        this.dialedNumber = null;
        this.ani = null;
        this.uui = null;
        this.calledNumber = null;
        this.dnis = null;
        this.ced = null;
        this.eccs = null;
    }

    Ged125NewCall (
        Ged125MessageHeader mhdr,
        Ged125ServiceControlMessageHeader schdr,
        Ged125InputStream in
    ) throws IOException
    {
        // The superclass gets no stream here, so the three UINTs are the first body values read.
        super (mhdr, schdr);
        trunkGroupId = in.readUINT ();
        trunkNumber = in.readUINT ();
        serviceId = in.readUINT ();
        // Read the message fields.
        List mfields = new ArrayList ();
        // Everything left in the stream is parsed as fields, so the stream must contain only this
        // message's body.
        while (in.available () > 0)
            mfields.add (in.readMFIELD ());
        // Process the message fields.
        String dialedNumber = null;
        String ani = null;
        byte[] uui = null;
        String calledNumber = null;
        String dnis = null;
        String ced = null;
        List eccs = new ArrayList ();
        for (Iterator i = mfields.iterator (); i.hasNext (); ) {
            Ged125MessageField mfield = (Ged125MessageField)i.next ();
            // Each accepted tag sets its public value and is kept in the map for re-sending. With
            // duplicate tags, the last occurrence wins in both places.
            switch (mfield.tag) {
                case DIALED_NUMBER_TAG: // dialed number
                    dialedNumber = ((Ged125DialedNumber)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case ANI_TAG: // ANI
                    ani = ((Ged125ANI)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case UUI_TAG: // UUI
                    uui = ((Ged125UUI)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case CALLED_NUMBER_TAG: // called number
                    calledNumber = ((Ged125CalledNumber)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case DNIS_TAG: // DNIS
                    dnis = ((Ged125DNIS)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case CED_TAG: // CED
                    ced = ((Ged125CED)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                // call variables 1 to 10
                case 22                      :
                case 23                      :
                case 24                      :
                case 25                      :
                case 26                      :
                case 27                      :
                case 28                      :
                case 29                      :
                case 30                      :
                case 31                      :
                    // For tags 22 to 31, the field's own id selects the slot: id 1 goes to
                    // callVariables[0] and id 10 to callVariables[9].
                    Ged125CallVariable cvfield = (Ged125CallVariable)mfield;
                    callVariables[cvfield.id - 1] = cvfield.value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                // expanded call variables (value and array)
                case ECC_VAR_VALUE_TAG:
                case ECC_VAR_ARRAY_TAG:
                    eccs.add (mfield);
                    break;
                // Any tag not listed aborts parsing of the whole message with
                // InvalidObjectException.
                default                      :
                    throw new InvalidObjectException (
                        "illegal message field of type: "+mfield.tagString ()
                    );
            }
        }
        this.dialedNumber = dialedNumber;
        this.ani = ani;
        this.uui = uui;
        this.calledNumber = calledNumber;
        this.dnis = dnis;
        this.ced = ced;
        // An empty ECC list becomes null, so later code only has to test for null.
        if (eccs.isEmpty ())
            this.eccs = null;
        else {
            this.eccs = new Ged125ExpCallVariable[eccs.size ()];
            eccs.toArray (this.eccs);
        }
    }

    public Ged125NewCall (
        int dialogueId,
        int sendSeqNo,
        int  trunkGroupId,
        int  trunkNumber,
        int  serviceId, 
        String dialedNumber,
        String ani,
        byte[] uui,
        String calledNumber,
        String dnis,
        String ced,
        String[] callVariables,
        Ged125ExpCallVariable[] eccs
    )
    {
        super (new Ged125ServiceControlMessageHeader (NEW_CALL,
                                                      dialogueId, sendSeqNo));
        // Each id must fit in 0 to 65535. A value such as 70000 throws before any field is stored.
        if ((trunkGroupId < 0) || (trunkGroupId > 65535))
            throw new IllegalArgumentException (
                "invalid trunk group identifier: "+trunkGroupId
            );
        if ((trunkNumber < 0) || (trunkNumber > 65535))
            throw new IllegalArgumentException (
                "invalid trunk number: "+trunkNumber
            );
        if ((serviceId < 0) || (serviceId > 65535))
            throw new IllegalArgumentException (
                "invalid service identifier: "+serviceId
            );
        this.trunkGroupId = trunkGroupId;
        this.trunkNumber = trunkNumber;
        this.serviceId = serviceId;
        Ged125MessageField mfield;
        this.dialedNumber = dialedNumber;
        // The dialed-number field is added even when dialedNumber is null, unlike the optional
        // fields below, so the map always has an entry for this tag.
        mfield = new Ged125DialedNumber (dialedNumber);
        mfields.put(new Short(mfield.tag), mfield);

        this.ani = ani;
        if (ani != null) {
            mfield = new Ged125ANI (ani);
            mfields.put(new Short(mfield.tag), mfield);
        }

        this.uui = uui;
        if (uui != null) {
            mfield = new Ged125UUI (uui);
            mfields.put(new Short(mfield.tag), mfield);
        }

        this.calledNumber = calledNumber;
        if (calledNumber != null) {
            mfield = new Ged125CalledNumber (calledNumber);
            mfields.put(new Short(mfield.tag), mfield);
        }

        this.dnis = dnis;
        if (dnis != null) {
            mfield = new Ged125DNIS (dnis);
            mfields.put(new Short(mfield.tag), mfield);            
        }

        this.ced = ced;
        if (ced != null) {
            mfield = new Ged125CED (ced);
            mfields.put(new Short(mfield.tag), mfield);
        }

        // At most ten entries are copied. Null entries leave their slot empty and add no field,
        // and index i is sent as call variable i+1.
        if (callVariables != null) {
            for (
                int i = 0;
                (i < callVariables.length) && (i < this.callVariables.length);
                ++i
            ) {
                this.callVariables[i] = callVariables[i];
                if (callVariables[i] != null) {
                    mfield = new Ged125CallVariable (i+1, callVariables[i]);
                    mfields.put(new Short(mfield.tag), mfield);
                }
            }
        }

        // Null entries are skipped. Any type other than Ged125ExpCallVarValue or
        // Ged125ExpCallVarArray throws IllegalArgumentException. An array containing only nulls
        // leaves eccs null.
        if ((eccs == null) || (eccs.length == 0))
            this.eccs = null;
        else {
            List list = new ArrayList (eccs.length);
            for (int i = 0; i < eccs.length; ++i)
                if (eccs[i] != null) {
                    if (
                        (! (eccs [i] instanceof Ged125ExpCallVarValue)) &&
                        (! (eccs [i] instanceof Ged125ExpCallVarArray))
                    )
                        throw new IllegalArgumentException (
                            "invalid expanded call variable: "+eccs[i].id
                        );
                    list.add (eccs [i]);
                }
            if (list.isEmpty ())
                this.eccs = null;
            else {
                this.eccs = new Ged125ExpCallVariable[list.size ()];
                list.toArray (this.eccs);
            }
        }
    }

    /**
     * Reads string values under lowercase keys. A missing or non-numeric id makes parseInt throw
     * NumberFormatException. UUI text becomes bytes only when present.
     */
    public Ged125NewCall(Hashtable paramTable)
    {
        this(
            Integer.parseInt((String)paramTable.get("dialogueid")),
            Integer.parseInt((String)paramTable.get("sendseqno")),
            Integer.parseInt((String)paramTable.get("trunkgroupid")),
            Integer.parseInt((String)paramTable.get("trunknumber")),
            Integer.parseInt((String)paramTable.get("serviceid")), 
            (String)paramTable.get("dialednumber"),
            (String)paramTable.get("ani"),
            paramTable.get("uui") == null ? null : 
                ((String)paramTable.get("uui")).getBytes(),
            (String)paramTable.get("callednumber"),
            (String)paramTable.get("dnis"),
            (String)paramTable.get("ced"),
            Ged125Message.genCallVariables(paramTable),
            Ged125Message.genExpCallVars(paramTable)
        );
    }


    /**
     * Sends the superclass part, the three ids as UINTs, the mapped fields, and then the ECCs in
     * stored order.
     */
    protected void writeMSG (Ged125OutputStream out) throws IOException
    {
        super.writeMSG (out);
        out.writeUINT (trunkGroupId);
        out.writeUINT (trunkNumber);
        out.writeUINT (serviceId);
        for (Iterator i = mfields.values().iterator(); i.hasNext(); )
           out.writeMFIELD ((Ged125MessageField)i.next());
        if (eccs != null)
            for (int i = 0; i < eccs.length; ++i)
                out.writeMFIELD (eccs[i]);
    }


    /**
     * Uses one-based indices 1 to 10, so callVariable(10) returns slot 9. Returns null when the
     * variable was never set.
     */
    public String callVariable (int i)
    {
        if ((i < 1) || (i > callVariables.length))
            throw new ArrayIndexOutOfBoundsException (
                "invalid callVariable index: "+i
            );
        return callVariables[i - 1];
    }

    public Iterator eccs ()
    {
        return new ArrayIterator (eccs);
    }

    public String paramString ()
    {
        StringBuffer buf = new StringBuffer ();
        buf.append (super.paramString ())
            .append(",trunkGroupId=").append (trunkGroupId)
            .append(",trunkNumber=").append (trunkNumber)
            .append(",serviceId=").append (serviceId);
        if (dialedNumber != null)
            buf.append(",dialedNumber=").append (dialedNumber);
        if (ani != null)
	    buf.append(",ani=").append (ani);
        // Appending the byte array adds the array object's default string form, not its contents.
        if (uui != null)
	    buf.append(",uui=").append (uui);
        if (calledNumber != null)
	    buf.append(",calledNumber=").append (calledNumber);
        if (dnis != null)
	    buf.append(",dnis=").append (dnis);
        if (ced != null)
            buf.append (",ced=").append (ced);
        if (callVariables != null)
            for (int i = 0; i < callVariables.length; ++i) {
                String s = callVariables[i];
                if (s != null)
                    buf.append (",callVariable")
                        .append (i+1)
                            .append ('=')
                                .append (s);
            }
        if (eccs != null)
            for (int i = 0; i < eccs.length; ++i)
                buf.append(",ecc=[").append(eccs[i]).append("]");
        return buf.toString ();
    }
}
