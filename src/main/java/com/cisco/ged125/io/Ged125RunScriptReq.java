/*
 * Models the RUN_SCRIPT_REQ invoke message, which is built in one of three ways: decoded from a
 * stream, assembled from arguments, or parsed from a property table. The script id, configuration,
 * ANI, CED and up to ten call variables are stored as public fields and also as message fields in
 * a tag-keyed map. Expanded call variables are kept apart in their own array. writeMSG emits the
 * superclass body first, then the map's fields, then the expanded call variables, so both
 * constructors must fill the map and the array consistently.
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

/**
 * This class represents the RUN_SCRIPT_REQ service control message.
 **/
public class Ged125RunScriptReq
	extends Ged125ServiceControlInvokeMessage {

    /**
     * The script identifier.
     **/
    public final String scriptId;

    /**
     * The script configuration.
     **/
    public final String scriptConfiguration;

    /**
     * The ANI.
     **/
    public final String ani;

    /**
     * The CED.
     **/
    public final String ced;

    /**
     * The array of call variables.
     **/
    private final String[] callVariables = new String[10];

    /**
     * The array of expanded call variables.
     **/
    private final Ged125ExpCallVariable[] eccs;

    /**
     * Map from tags to message fields.
     **/
    private final Map /*Short==>Ged125MessageField*/
	mfields = new HashMap(15);
    
    /**
     * Leaves every field null; the callVariables array is still allocated, with ten empty slots.
     */
    Ged125RunScriptReq() {
	this.scriptId = null;
	this.scriptConfiguration = null;
	this.ani = null;
	this.ced = null;
	this.eccs = null;
	return;
    }

    Ged125RunScriptReq(Ged125MessageHeader mhdr,
		       Ged125ServiceControlMessageHeader schdr,
		       Ged125InputStream in)
    throws IOException {
	// The stream is handed to the superclass first, so anything it reads comes before the message
	// fields drained below.
	super(mhdr, schdr, in);
	List mflist = new ArrayList();
	// All remaining fields are read before any is interpreted, so an illegal tag rejects the whole
	// message only after the stream is consumed.
	while ( in.available() > 0 ) {
	    mflist.add(in.readMFIELD());
	}
	String scriptId = null;
	String scriptConfiguration = null;
	String ani = null;
	String ced = null;
	List eccs = new ArrayList();
	for (Iterator i = mflist.iterator(); i.hasNext();) {
	    Ged125MessageField mfield = (Ged125MessageField)i.next();
	    // A repeated tag overwrites both the earlier value and its map entry; only the expanded
	    // call variable tags accumulate.
	    switch (mfield.tag) {
	    case SCRIPT_ID_TAG: // script id
		scriptId = ((Ged125ScriptId)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case SCRIPT_CONFIGURATION_TAG: // script configuration
		scriptConfiguration = ((Ged125ScriptConfiguration)mfield
				       ).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case ANI_TAG: // ANI
		ani = ((Ged125ANI)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CED_TAG: // CED
		ced = ((Ged125CED)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case 22: // call variables 1..10
	    case 23:
	    case 24:
	    case 25:
	    case 26:
	    case 27:
	    case 28:
	    case 29:
	    case 30:
	    case 31:
		// The slot comes from the field's id, not its tag: id 3 lands in callVariables[2].
		Ged125CallVariable cvfield = (Ged125CallVariable) mfield;
		callVariables[cvfield.id - 1] = cvfield.value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case ECC_VAR_VALUE_TAG: // expanded call variables
	    case ECC_VAR_ARRAY_TAG:
		// Kept out of mfields because the map would hold only the last field per tag, losing
		// earlier expanded variables.
		eccs.add(mfield);
		break;
	    default:
		throw new InvalidObjectException
		    ("illegal message field of type: "
		     + mfield.tagString());
	    }
	}
	this.scriptId = scriptId;
	this.scriptConfiguration = scriptConfiguration;
	this.ani = ani;
	this.ced = ced;
	// An empty list becomes null rather than a zero-length array, matching the argument
	// constructor.
	if (eccs.isEmpty()) {
	    this.eccs = null;
	} else {
	    this.eccs = new Ged125ExpCallVariable[ eccs.size() ];
	    eccs.toArray(this.eccs);
	}
    }

    /**
     * Create an instance of this class.
     * @param dialogueId The dialogue id.
     * @param invokeId The invocation id.
     * @param scriptId The script identifier.
     * @exception IllegalArgumentException Thrown if an expanded call variable is of an invalid type.
     **/
    public Ged125RunScriptReq(int dialogueId, int sendSeqNo, long invokeId,
			      String scriptId, String scriptConfiguration,
			      String ani, String ced,
			      String[] callVariables,
			      Ged125ExpCallVariable[] eccs) {
	super(new Ged125ServiceControlMessageHeader
	      (RUN_SCRIPT_REQ, dialogueId,
	       sendSeqNo), invokeId);
	this.scriptId = scriptId;
	// Script id and configuration are always placed in the map, even when null, unlike ANI and
	// CED, which are added only when present.
	Ged125MessageField mfield = new Ged125ScriptId(scriptId);
	mfields.put(new Short(mfield.tag), mfield);
	this.scriptConfiguration = scriptConfiguration;
	mfield = new Ged125ScriptConfiguration(scriptConfiguration);
	mfields.put(new Short(mfield.tag), mfield);
	this.ani = ani;
	if (ani != null) {
	    mfield = new Ged125ANI(ani);
	    mfields.put(new Short(mfield.tag), mfield);
	} this.ced = ced;
	if (ced != null) {
	    mfield = new Ged125CED(ced);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	// At most ten entries are copied and any extras are ignored; for example, index 4 becomes call
	// variable 5. A null entry leaves its slot empty and adds no field.
	if (callVariables != null) {
	    for (int i = 0;
		 i < callVariables.length && i < this.callVariables.length;
		 ++i) {
		this.callVariables[i] = callVariables[i];
		if (callVariables[i] != null) {
		    mfield = new Ged125CallVariable(i + 1, callVariables[i]);
		    mfields.put(new Short(mfield.tag), mfield);
		}
	    }
	} if (eccs == null || eccs.length == 0) {
	    this.eccs = null;
	} else {
	    List list = new ArrayList(eccs.length);
	    for (int i = 0; i < eccs.length; ++i) {
		// Null entries are skipped, and any type other than the two accepted subclasses aborts
		// construction. If every entry is null, eccs ends up null.
		if (eccs[i] != null) {
		    if ( !(eccs[i] instanceof Ged125ExpCallVarValue)
			 && !(eccs[i] instanceof Ged125ExpCallVarArray) ) {
			throw new IllegalArgumentException
			    ("invalid expanded call variable: "
			     + eccs[i].id);
		    } else {
			list.add(eccs[i]);
		    }
		}
	    } if (list.isEmpty()) {
		this.eccs = null;
	    } else {
		this.eccs = new Ged125ExpCallVariable[ list.size() ];
		list.toArray(this.eccs);
	    }
	}
    }

    /**
     * Create an instance of this class from the contents of
     * the specified property table.
     **/
    public Ged125RunScriptReq(Hashtable p) {
	// A missing numeric key passes null to the parse call, which throws NumberFormatException;
	// missing string keys simply become null fields.
	this(Integer.parseInt((String)p.get("dialogueid")),
	     Integer.parseInt((String)p.get("sendseqno")),
	     Long.parseLong((String)p.get("invokeid")),
	     (String)p.get("scriptid"),
	     (String)p.get("scriptconfiguration"),
	     (String)p.get("ani"), (String)p.get("ced"),
	     Ged125Message.genCallVariables(p),
	     Ged125Message.genExpCallVars(p));
	return;
    }

    protected void writeMSG(Ged125OutputStream out)
    throws IOException {
	super.writeMSG(out);
	// The map is a HashMap, so fields are written in its iteration order, not in the order they
	// were added.
	for (Iterator i = mfields.values().iterator(); i.hasNext();) {
	    out.writeMFIELD((Ged125MessageField)i.next());
	}
	// Expanded call variables always follow the other fields, in array order.
	if (eccs != null) {
	    for (int i = 0; i < eccs.length; ++i) {
		out.writeMFIELD(eccs[i]);
	    }
	}
	return;
    }

    /**
     * Return the invocation id of this RUN_SCRIPT_REQ instruction.
     **/
    public long getInvokeId() {
	return invokeId;
    }

    /**
     * Answer the nth call variable -- 1..10.
     **/
    public String callVariable(int i) {
	// The index is 1-based to match call variable ids; 0 or 11 throws.
	if (i < 1 || i > 10) {
	    throw new ArrayIndexOutOfBoundsException
		("invalid callVariable index: " + i);
	}
	return callVariables[i - 1];
    }

    /**
     * Answer an iterator over the Ged125ExpCallVariable objects in this call
     * instruction.
     * @return An iterator over Ged125ExpCallVariable objects.
     **/
    public Iterator eccs() {
	return new ArrayIterator(eccs);
    }

    public String paramString() {
	StringBuffer buf = new StringBuffer();
	buf.append(super.paramString());
	if (scriptId != null) {
	    buf.append(",scriptId=").append(scriptId);
	} if (scriptConfiguration != null) {
	    buf.append(",scriptConfiguration=").append(scriptConfiguration);
	} if (ani != null) {
	    buf.append(",ani=").append(ani);
	} if (ced != null) {
	    buf.append(",ced=").append(ced);
	} if (callVariables != null) {
	    for (int i = 0; i < callVariables.length; ++i) {
		String s = callVariables[i];
		if (s != null) {
		    buf.append(",callVariable").append(i + 1)
			.append("=").append(s);
		}
	    }
	} if (eccs != null) {
	    for (int i = 0; i < eccs.length; ++i) {
		// Each entry is rendered through its own toString inside brackets.
		buf.append(",ecc=[").append(eccs[i]).append("]");
	    }
	}
	return buf.toString();
    }
}
