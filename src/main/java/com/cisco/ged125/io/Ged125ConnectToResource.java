/*
 * A CONNECT_TO_RESOURCE service-control message carrying a label, up to ten call variables and any
 * number of expanded call variables (ECCs), with no label type or transfer hint. Reading buffers
 * every tagged field and sorts the fields by tag. Building validates the arguments and wraps them
 * in field objects. Both paths fill a tag-keyed field map and a separate ECC array, which writeMSG
 * emits and callVariable, eccs and paramString expose.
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

public class Ged125ConnectToResource extends 
                     Ged125ServiceControlMessage {
    public final String     label;

    /**
     * Slot i holds call variable i+1, or null when that variable is absent.
     */
    private final String[]  callVariables = new String[10];
    /**
     * ECC fields in stream or argument order; null rather than empty when there are none.
     */
    private final Ged125ExpCallVariable[] eccs;
    /**
     * Non-ECC fields keyed by their tag as a Short, so a later field with the same tag replaces
     * the earlier one.
     */
    private final Map	    mfields = new HashMap(15);

    Ged125ConnectToResource () {
        label = null;
        eccs = null;
    }

    Ged125ConnectToResource (Ged125MessageHeader mhdr, 
                 Ged125ServiceControlMessageHeader schdr,
			     Ged125InputStream in) throws IOException {
        // No fixed field follows the headers in this message, so tagged fields start immediately.
        super(mhdr, schdr);

	    /* Collect all remaining message fields before
	     * processing them.
	     */
	    List mfields = new ArrayList();
        while (in.available() > 0) {
            mfields.add(in.readMFIELD());
        }

        String label = null;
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

                // ECC fields stay outside the map, so repeated ECC tags all survive in stream
                // order.
                case ECC_VAR_VALUE_TAG:
                case ECC_VAR_ARRAY_TAG: {
		            eccs.add(mfield);
                    break;
                }

                // Any tag not handled above, including a transfer hint, aborts the read with
                // InvalidObjectException.
                default: {
	                throw new InvalidObjectException(
                                  "illegal message field of type: " + mfield.tagString());
	            }
	        }
	    }
	    this.label = label;
        
	    if (eccs.isEmpty()) {
            this.eccs = null;
        } else {
            this.eccs = new Ged125ExpCallVariable[eccs.size()];
            eccs.toArray(this.eccs);
        }
    }

    public Ged125ConnectToResource (int dialogueId, int sendSeqNo,
		                            String label,
                		            String[] callVariables,
                		            Ged125ExpCallVariable[] eccs) {
        super(new Ged125ServiceControlMessageHeader(CONNECT_TO_RESOURCE, 
	                                                dialogueId,
	                                                sendSeqNo));
        this.label = label;
        // The label field is always added, so the map holds at least this entry.
        Ged125MessageField mfield = new Ged125Label(label);
        this.mfields.put(new Short(mfield.tag), mfield);

        if (callVariables != null) {
            // Only the first ten entries are used and nulls are skipped; index i becomes call
            // variable i+1, so entry 2 is written under tag 24, subject to the 40-character check.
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
            // Null entries are dropped and entries of any other ECC type throw; an array of only
            // nulls leaves eccs null.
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

    public Ged125ConnectToResource (Hashtable paramTable) {
        // Reads string values under dialogueid, sendseqno and label, and uses the Ged125Message
        // helpers to collect the call variables and ECCs from the same table.
        this(Integer.parseInt((String) paramTable.get("dialogueid")),
             Integer.parseInt((String) paramTable.get("sendseqno")),
             (String) paramTable.get("label"),
             Ged125Message.genCallVariables(paramTable),
             Ged125Message.genExpCallVars(paramTable));
    }

    protected void writeMSG (Ged125OutputStream out)
					 throws IOException {		
		// Only written for protocol version 4 and later
		if (out.getVersion() >= 4) {	
			// Below version 4 this method produces no bytes at all, not even the inherited header
			// part. At version 4 or later, map fields are written in HashMap iteration order,
			// followed by the ECCs in array order.
			super.writeMSG(out);
			for (Iterator i = this.mfields.values().iterator(); i.hasNext();) {
			    out.writeMFIELD((Ged125MessageField) i.next());
			}
		
			if (this.eccs != null) {
			    for (int i = 0; i < this.eccs.length; ++i) {
			        out.writeMFIELD(this.eccs[i]);
			    }
			}
		}
    }

    /**
     * Takes a 1-based index and returns null for a variable that was never set; indexes outside 1
     * to 10 throw.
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

    /**
     * Appends only values that are set, e.g. ",label=abc,callVariable3=x", with each ECC wrapped
     * as ",ecc=[...]".
     */
    public String paramString () {
        StringBuffer buf = new StringBuffer();
        buf.append(super.paramString());
        if (label != null) {
            buf.append(",label=").append(label);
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
