/*
 * Models a microapp result message: a numeric error code followed by an optional CED, error text,
 * up to ten call variables and expanded call variables (ECCs). The package-private stream
 * constructor reads and checks the tagged fields. The public constructors take values from the
 * caller, either directly or through a string-keyed table. Every path fills the same tag-keyed
 * field map and ECC array, which writeMSG sends after the superclass part and the error code,
 * while callVariable and eccs give read access to them.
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

public class Ged125MicroappResult extends Ged125ServiceControlInvokeMessage
{
    /**
     * Written to the wire as a UINT. The public constructors reject negative codes, and -1 appears
     * only in the no-argument constructor.
     */
    public final int       errorCode;
    public final String    ced;
    public final String    errorText;
    /**
     * Slot n-1 holds call variable n. Slots that were never set stay null.
     */
    private final String[] callVariables = new String[10];
    /**
     * ECC fields are kept outside the tag map, in the order they were read or supplied. The field
     * is null when there are none and is never an empty array.
     */
    private final Ged125ExpCallVariable[] eccs;

    /**
     * Holds the non-ECC message fields, keyed by tag, so a second field with the same tag replaces
     * the first. writeMSG sends them in the HashMap's iteration order, which need not match the
     * order they were read or added.
     */
    private final Map mfields = new HashMap (15);


    /**
     * Package-private empty instance with error code -1, null values and an empty field map.
     */
    Ged125MicroappResult ()
    {
        this.errorCode = -1;
        this.ced = null;
        this.errorText = null;
        this.eccs = null;
    }

    Ged125MicroappResult (
        Ged125MessageHeader mhdr,
        Ged125ServiceControlMessageHeader schdr,
        Ged125InputStream in
    ) throws IOException
    {
        // The superclass receives the stream first, so anything it consumes comes before the error
        // code read next.
        super (mhdr, schdr, in);
        errorCode = in.readUINT ();
        // Read the message fields.
        List mfields = new ArrayList ();
        // Every remaining byte is parsed as message fields, so the stream must end exactly where
        // this message's body ends.
        while (in.available () > 0)
            mfields.add (in.readMFIELD ());
        // Process the message fields.
        String ced = null;
        String errorText = null;
        List eccs = new ArrayList ();
        for (Iterator i = mfields.iterator (); i.hasNext (); ) {
            Ged125MessageField mfield = (Ged125MessageField)i.next ();
            // Each accepted tag sets its public value and is also stored in the map for
            // re-sending. If a tag appears twice, the last occurrence wins in both places.
            switch (mfield.tag) {
                case CED_TAG: // CED
                    ced = ((Ged125CED)mfield).value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                case MICROAPP_ERROR_TEXT_TAG: // microapp error text
                    errorText = ((Ged125MicroappErrorText)mfield).value;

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
                    // Tags 22 to 31 carry call variables, but the field's own id picks the slot,
                    // not the tag: for example, id 3 lands in callVariables[2].
                    Ged125CallVariable cvfield = (Ged125CallVariable)mfield;
                    callVariables[cvfield.id - 1] = cvfield.value;

                    this.mfields.put(new Short(mfield.tag), mfield);
                    break;
                // expanded call variables (value and array)
                case ECC_VAR_VALUE_TAG:
                case ECC_VAR_ARRAY_TAG:
                    eccs.add (mfield);
                    break;
                // Any other tag rejects the whole message with InvalidObjectException, so a new
                // field type must get a case here before such messages can be read.
                default                      :
                    throw new InvalidObjectException (
                        "illegal message field of type: "+mfield.tagString ()
                    );
            }
        }
        this.ced = ced;
        this.errorText = errorText;
        // An empty ECC list is stored as null, so writeMSG and paramString can skip it with a
        // single null check.
        if (eccs.isEmpty ())
            this.eccs = null;
        else {
            this.eccs = new Ged125ExpCallVariable[eccs.size ()];
            eccs.toArray (this.eccs);
        }
    }

    public Ged125MicroappResult (
        Ged125MicroappRequest msg,
        int sendSeqNo,
        int errorCode, 
        String ced,
        String errorText,
        String[] callVariables,
        Ged125ExpCallVariable[] eccs
    )
    {
        super (new Ged125ServiceControlMessageHeader (MICROAPP_RESULT,
                                                      msg, sendSeqNo),
               msg);
        // In practice only negative codes are rejected here.
        if ((errorCode < 0) || (errorCode > Integer.MAX_VALUE))
            throw new IllegalArgumentException (
                "invalid microapp error code: "+errorCode
            );
        this.errorCode = errorCode;

        Ged125MessageField mfield;

        this.ced = ced;
        if (ced != null) {
            mfield = new Ged125CED (ced);
            mfields.put(new Short(mfield.tag), mfield);
        }

        if (errorText != null) {
            mfield = new Ged125MicroappErrorText (errorText);
            // errorText is read back from the constructed field, so it holds whatever value
            // Ged125MicroappErrorText keeps for the argument.
            this.errorText = ((Ged125MicroappErrorText)mfield).value;

            mfields.put(new Short(mfield.tag), mfield);
        } else
            this.errorText = null;

        // Copies at most ten entries and ignores any beyond that. A null entry leaves its slot
        // empty and adds no field, and index i becomes variable i+1 (index 0 is sent as call
        // variable 1).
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

        // Null entries are dropped. An entry that is neither a Ged125ExpCallVarValue nor a
        // Ged125ExpCallVarArray throws IllegalArgumentException. If no entries remain, the field
        // stays null.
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
     * Works like the request-based constructor, except that the header is built from a dialogue id
     * and the invoke id is passed in directly rather than taken from a request.
     */
    public Ged125MicroappResult (
        int dialogueId,
        int sendSeqNo,
        long invokeId, 
        int errorCode, 
        String ced,
        String errorText,
        String[] callVariables,
        Ged125ExpCallVariable[] eccs
    )
    {
        super (new Ged125ServiceControlMessageHeader (MICROAPP_RESULT,
                                                      dialogueId, sendSeqNo),
               invokeId);
        if ((errorCode < 0) || (errorCode > Integer.MAX_VALUE))
            throw new IllegalArgumentException (
                "invalid microapp error code: "+errorCode
            );
        this.errorCode = errorCode;

        Ged125MessageField mfield;

        this.ced = ced;
        if (ced != null) {
            mfield = new Ged125CED (ced);
            mfields.put(new Short(mfield.tag), mfield);
        }

        if (errorText != null) {
            mfield = new Ged125MicroappErrorText (errorText);
            this.errorText = ((Ged125MicroappErrorText)mfield).value;

            mfields.put(new Short(mfield.tag), mfield);
        } else
            this.errorText = null;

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
     * Reads string values under lowercase keys. A missing or non-numeric dialogueid, sendseqno or
     * invokeid makes parseInt or parseLong throw NumberFormatException. The error code text is
     * mapped through MICROAPP_ERROR_CODE, and the call variables and ECCs come from the shared
     * Ged125Message helpers.
     */
    public Ged125MicroappResult(Hashtable paramTable)
    {
        this(
            Integer.parseInt((String)paramTable.get("dialogueid")),
            Integer.parseInt((String)paramTable.get("sendseqno")),
            Long.parseLong((String)paramTable.get("invokeid")), 
            Ged125MessageConstants.MICROAPP_ERROR_CODE.toErrorCode((String)paramTable.get("errorcode")),
            (String)paramTable.get("ced"),
            (String)paramTable.get("errortext"),
            Ged125Message.genCallVariables(paramTable),
            Ged125Message.genExpCallVars(paramTable)
        );
    }


    /**
     * Write order is the superclass part, then the error code, then the mapped fields, then the
     * ECCs last in their stored order.
     */
    protected void writeMSG (Ged125OutputStream out) throws IOException
    {
        super.writeMSG (out);
        out.writeUINT (errorCode);
        for (Iterator i = mfields.values().iterator(); i.hasNext(); )
           out.writeMFIELD ((Ged125MessageField)i.next());

        if (eccs != null)
            for (int i = 0; i < eccs.length; ++i)
                out.writeMFIELD (eccs[i]);
    }


    /**
     * Uses one-based indices 1 to 10, so callVariable(1) returns slot 0. Returns null for a
     * variable that was never set.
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

    /**
     * Lists only the fields that are set. The error code is shown through
     * MICROAPP_ERROR_CODE.toString, and each ECC gets its own ",ecc=[...]" entry.
     */
    public String paramString ()
    {
        StringBuffer buf = new StringBuffer ();
        buf.append (super.paramString ())
            .append(",errorCode=")
                .append(Ged125MessageConstants.MICROAPP_ERROR_CODE.toString(errorCode));
        if (ced != null)
            buf.append (",ced=").append (ced);
        if (errorText != null)
            buf.append (",errorText=").append (errorText);
        if (callVariables != null)
            for (int i = 0; i < callVariables.length; ++i) {
                String s = callVariables[i];
                if (s != null)
                    buf.append(",callVariable")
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
