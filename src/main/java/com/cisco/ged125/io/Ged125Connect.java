/*
 * A CONNECT service-control message carrying a label type, a label, an optional transfer hint, up
 * to ten call variables and any number of expanded call variables (ECCs). Reading takes the label
 * type, buffers every remaining field and sorts the fields by tag. Building validates the
 * arguments and wraps each value in its field object. Both paths fill the tag-keyed field map and
 * the separate ECC array; writeMSG emits these after the label type, and callVariable, eccs and
 * paramString expose the same data.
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

public class Ged125Connect extends Ged125ServiceControlMessage {
    public final int        labelType;
    public final String     label;
    public final Boolean    transferHint;

    /**
     * Slot i holds call variable i+1, or null when that variable is absent.
     */
    private final String[]  callVariables = new String[10];
    /**
     * ECC fields in stream or argument order; null rather than empty when there are none.
     */
    private final Ged125ExpCallVariable[] eccs;

    /**
     * Non-ECC fields keyed by their tag as a Short, so each tag appears at most once and a later
     * field with the same tag replaces the earlier one.
     */
    private final Map	    mfields = new HashMap(15);

    Ged125Connect () {
        labelType = -1;
        label = null;
        transferHint = null;
	eccs = null;
    }

    Ged125Connect (Ged125MessageHeader mhdr, 
                   Ged125ServiceControlMessageHeader schdr,
			       Ged125InputStream in) throws IOException {
        super(mhdr, schdr);
        this.labelType = in.readUINT();

	    /* Collect all remaining message fields before
	     * processing them.
	     */
	    List mfields = new ArrayList();
        while (in.available() > 0) {
            mfields.add(in.readMFIELD());
        }

        String label = null;
        Boolean transferHint = null;
        List eccs = new ArrayList();

	    for (Iterator i = mfields.iterator(); i.hasNext();) {
	        Ged125MessageField mfield = (Ged125MessageField) i.next();

            switch (mfield.tag) {
                // Tags 22 to 31 are call variables 1 to 10; a repeated tag overwrites both the
                // array slot and the map entry.
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31: {
                    Ged125CallVariable cvfield = (Ged125CallVariable) mfield;
                    this.callVariables[cvfield.id - 1] = cvfield.value;

                    this.mfields.put(new Short(mfield.tag),
                                     mfield);
		            break;
                }

                case LABEL_TAG: {
                    label = ((Ged125Label) mfield).value;

                    this.mfields.put(new Short(mfield.tag),
                                     mfield);
		            break;
	            }

                // ECC fields are kept outside the map, so several fields with the same tag all
                // survive, in stream order.
                case ECC_VAR_VALUE_TAG:
                case ECC_VAR_ARRAY_TAG: {
		            eccs.add(mfield);
                    break;
                }

                case TRANSFER_HINT_TAG: {
                    transferHint = ((Ged125TransferHint) mfield).value;
                    this.mfields.put(new Short(mfield.tag),
                                     mfield);
		            break;
	            }

                // Any tag not handled above aborts the whole read with InvalidObjectException.
                default: {
	                throw new InvalidObjectException(
                                  "illegal message field of type: " + mfield.tagString());
	            }
	        }
	    }
	    // A label or transfer hint that is absent from the stream leaves the field null.
	    this.label = label;
        this.transferHint = transferHint;
	    if (eccs.isEmpty()) {
            this.eccs = null;
        } else {
            this.eccs = new Ged125ExpCallVariable[eccs.size()];
            eccs.toArray(this.eccs);
        }
    }

    public Ged125Connect (int dialogueId, int sendSeqNo, int labelType,
		                  String label,
		                  String[] callVariables,
		                  Ged125ExpCallVariable[] eccs) {
        this (dialogueId, sendSeqNo, labelType, label, callVariables, eccs, null);
    }

    public Ged125Connect (int dialogueId, int sendSeqNo, int labelType,
		                  String label,
		                  String[] callVariables,
		                  Ged125ExpCallVariable[] eccs,
		                  Boolean transferHint) {
        super(new Ged125ServiceControlMessageHeader(CONNECT, 
	                                                dialogueId,
	                                                sendSeqNo));
        // Label types outside 1 to 5 are rejected before any field is built.
        if (labelType < 1 || labelType > 5) {
            throw new IllegalArgumentException(
                      "invalid label type: " + labelType);
        }
        this.labelType = labelType;
        this.label = label;

        Ged125MessageField mfield = new Ged125Label(label);
        this.mfields.put(new Short(mfield.tag), mfield);

        this.transferHint = transferHint;
        if (this.transferHint != null) {
            mfield = new Ged125TransferHint(this.transferHint);
            this.mfields.put(new Short(mfield.tag), mfield);
        }

        if (callVariables != null) {
            // Only the first ten entries are used and null entries are skipped. An array with
            // values at indexes 0 and 11 yields only callVariable1 under tag 22, and each kept
            // value still goes through Ged125CallVariable's 40-character check.
            for (int i = 0; i < callVariables.length && i < 10; ++i) {
                this.callVariables[i] = callVariables[i];
                if (callVariables[i] != null) {
                    mfield = new Ged125CallVariable(i + 1, callVariables[i]);
                    this.mfields.put(new Short(mfield.tag), mfield);
                }
            }
        }

	    if (eccs == null || eccs.length == 0) {
            this.eccs = null;
        } else {
            /* Skip null message fields so they are never written.
             */
            List list = new ArrayList(eccs.length);
            // Null entries are dropped, and any entry that is neither a Ged125ExpCallVarValue nor
            // a Ged125ExpCallVarArray throws; an array holding only nulls ends up as null eccs.
            for (int i = 0; i < eccs.length; ++i) {
                if (eccs[i] != null) {
                    if (!(eccs[i] instanceof Ged125ExpCallVarValue) && 
                        !(eccs[i] instanceof Ged125ExpCallVarArray)) {
                        throw new IllegalArgumentException(
                                        "invalid expanded call variable: " +
                                        eccs[i].id);
                    }
                    list.add(eccs[i]);
                }
            }

            if (list.isEmpty()) {
                this.eccs = null;
            } else {
                this.eccs = new Ged125ExpCallVariable[list.size()];
                list.toArray(this.eccs);
            }
        }
    }

    public Ged125Connect (Hashtable paramTable) {
        // Expects strings under dialogueid, sendseqno, labeltype (given by name) and label. A
        // transferhint string becomes true only for "true" in any letter case and false for
        // anything else, and an absent key leaves no hint.
        this(Integer.parseInt((String) paramTable.get("dialogueid")),
             Integer.parseInt((String) paramTable.get("sendseqno")),
             Ged125MessageConstants.LABEL_TYPE.toTagID((String) paramTable.get("labeltype")),
             (String) paramTable.get("label"),
             Ged125Message.genCallVariables(paramTable),
             Ged125Message.genExpCallVars(paramTable),
             (paramTable.get("transferhint") == null ?
                  null : new Boolean((String) paramTable.get("transferhint"))));
    }

    protected void writeMSG (Ged125OutputStream out)
					 throws IOException {			
        super.writeMSG(out);
        out.writeUINT(labelType);
        // Map fields are written in HashMap iteration order, which does not follow insertion
        // order, and the ECCs follow in array order; the reading constructor accepts fields in any
        // order.
        for (Iterator i = this.mfields.values().iterator(); i.hasNext();) {
            out.writeMFIELD((Ged125MessageField) i.next());
        }

	    if (this.eccs != null) {
	        for (int i = 0; i < this.eccs.length; ++i) {
                out.writeMFIELD(this.eccs[i]);
            }
	    }
    }

    /**
     * Takes a 1-based index, so callVariable(1) returns slot 0. The result is null when that
     * variable was never set, and indexes outside 1 to 10 throw.
     */
    public String callVariable (int i) {
	    if (i < 1 || i > 10) {
	        throw new ArrayIndexOutOfBoundsException(
                      "invalid callVariable index: " + i);
    	}
	    return callVariables[i - 1];
    }

    public Iterator eccs () {
        return new ArrayIterator(this.eccs);
    }

    public String labelTypeString () {
        return Ged125MessageConstants.LABEL_TYPE.toString(labelType);
    }

    /**
     * Appends only values that are set: a message with a label and the second call variable adds
     * ",labelType=<name>,label=abc,callVariable2=x", and each ECC is wrapped as ",ecc=[...]".
     */
    public String paramString () {
        StringBuffer buf = new StringBuffer();
        buf.append(super.paramString())
           .append(",labelType=").append(labelTypeString());
        if (label != null) buf.append(",label=").append(label);
        if (transferHint != null) {
            buf.append(",transferHint=").append(transferHint);
        }
	    if (this.callVariables != null) {
            for (int i = 0; i < this.callVariables.length; ++i) {
                String s = this.callVariables[i];
                if (s != null) {
            		buf.append(",callVariable").append(i + 1)
                       .append("=").append(s);
            	}
            }
	    }

	    if (this.eccs != null) {
            for (int i = 0; i < this.eccs.length; ++i) {
                buf.append(",ecc=[").append(this.eccs[i])
                   .append("]");
            }
	    }
        return buf.toString();
    }
}
