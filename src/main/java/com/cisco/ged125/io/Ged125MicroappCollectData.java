/*
 * Represents a microapp collect-data request: it is decoded from a stream, built from typed
 * arguments or from a string parameter table, written back out, and shown as text. After the
 * superclass part come seven unsigned integers and two booleans, always in the same order, then
 * tagged message fields. Prompts, grammar and call variables are kept twice, as public fields and
 * as entries in the tag-keyed mfields map that writeMSG emits. Expanded call variables are held in
 * a separate array that is written after the map. Call variables sit in a ten-slot array, where
 * slot i holds call variable i + 1.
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

public class 
Ged125MicroappCollectData
    extends Ged125MicroappRequest
{
    //
    //  construct
    //
    Ged125MicroappCollectData()
    {
	super();
	// Every final field must be assigned, so the no-argument form gives zero counts, false flags,
	// and null prompts, grammar and eccs, with mfields left empty.
	this.dtmfTerminationKey = 0;
	this.noEntryTimeout = 0;
	this.interdigitTimeout = 0;
	this.numNoEntryTries = 0;
	this.numInvalidEntryTries = 0;
	this.minLength = 0;
	this.maxLength = 0;
	this.bargeIn = false;
	this.asrAllowed = false;
	this.initialPrompt = null;
	this.timeoutPrompt = null;
	this.invalidEntryPrompt = null;
	this.asrGrammar = null;
	this.eccs = null;
    }

    Ged125MicroappCollectData(Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr, Ged125InputStream in)
	throws IOException
    {
	// The superclass reads its own part of the stream first, and the seven UINT and two BOOL reads
	// below must keep the order that writeMSG writes them in.
	super(mhdr, schdr, in);
	this.dtmfTerminationKey = in.readUINT();
	this.noEntryTimeout = in.readUINT();
	this.interdigitTimeout = in.readUINT();
	this.numNoEntryTries = in.readUINT();
	this.numInvalidEntryTries = in.readUINT();
	this.minLength = in.readUINT();
	this.maxLength = in.readUINT();
	this.bargeIn = in.readBOOL();
	this.asrAllowed = in.readBOOL();

	// Every byte left in the stream is read as tagged message fields, which are collected first
	// and then sorted out by tag below.
	List mfields = new ArrayList();
	while (in.available() > 0)
	    {
		mfields.add(in.readMFIELD());
	    }
	// These locals hold the decoded values because each final field may be assigned only once,
	// after the loop, and any field missing from the stream stays null.
	Ged125MediaType initialPrompt = null;
	Ged125MediaType timeoutPrompt = null;
	Ged125MediaType invalidEntryPrompt = null;
	String asrGrammar = null;
	List eccs = new ArrayList();
	for (Iterator i = mfields.iterator(); i.hasNext();)
	    {
		Ged125MessageField mfield = (Ged125MessageField) i.next();
		switch (mfield.tag)
		{
		case INITIAL_PROMPT_TAG: {
		    Ged125InitialPrompt mspec = (Ged125InitialPrompt) mfield;
		    initialPrompt = mspec.value;
		    // Each field is stored under its tag, so if a tag repeats, the later field replaces
		    // the earlier one in both the map and the local value.
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case TIMEOUT_PROMPT_TAG: {
		    Ged125TimeoutPrompt mspec = (Ged125TimeoutPrompt) mfield;
		    timeoutPrompt = mspec.value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case INVALID_ENTRY_PROMPT_TAG: {
		    Ged125InvalidEntryPrompt mspec = (Ged125InvalidEntryPrompt) mfield;
		    invalidEntryPrompt = mspec.value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case ASR_GRAMMAR_TAG: {
		    Ged125ASRGrammar g = (Ged125ASRGrammar) mfield;
		    asrGrammar = g.value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		// Expanded call variables of either kind skip the map and keep their arrival order in a
		// list, which becomes the eccs array.
		case ECC_VAR_VALUE_TAG:
		case ECC_VAR_ARRAY_TAG: {
		    eccs.add(mfield);
		    break;
		}
		// Tags 22 through 31 are cast to call variable fields, and each field's id picks slot id
		// minus one, so id 1 fills slot 0; an id outside 1 to 10 throws
		// ArrayIndexOutOfBoundsException.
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
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		// Any tag not listed above stops decoding with InvalidObjectException.
		default:
		    throw new InvalidObjectException("illegal message field of type: " 
						     + mfield.tagString());
		}
	    }
	this.initialPrompt = initialPrompt;
	this.timeoutPrompt = timeoutPrompt;
	this.invalidEntryPrompt = invalidEntryPrompt;
	this.asrGrammar = asrGrammar;
	// An empty list leaves eccs null rather than a zero-length array, the same as the public
	// constructor does.
	if (eccs.isEmpty())
	    {
		this.eccs = null;
	    }
	else
	    {
		this.eccs = new Ged125ExpCallVariable[eccs.size()];
		eccs.toArray(this.eccs);
	    }
    }

    public 
    Ged125MicroappCollectData(int dialogueId,
			      int sendSeqNo,
			      long invokeId,
			      int dtmfTerminationKey,
			      int noEntryTimeout,
			      int interdigitTimeout,
			      int numNoEntryTries,
			      int numInvalidEntryTries,
			      int minLength,
			      int maxLength,
			      boolean bargeIn,
			      boolean asrAllowed,
			      Ged125MediaType initialPrompt,
			      Ged125MediaType timeoutPrompt,
			      Ged125MediaType invalidEntryPrompt,
			      String asrGrammar,
			      String[] callVariables,
			      Ged125ExpCallVariable[] eccs)
    {
	// The header is always built with the MICROAPP_COLLECT_DATA type and the given dialogue id and
	// send sequence number.
	super(new Ged125ServiceControlMessageHeader(MICROAPP_COLLECT_DATA,
						    dialogueId, sendSeqNo),
	      invokeId);

	// Only negative values fail these checks, because no int is greater than Integer.MAX_VALUE: -1
	// throws IllegalArgumentException and 0 passes.
	if (dtmfTerminationKey < 0 || dtmfTerminationKey > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid DTMF termination key: " + dtmfTerminationKey); 
	    }
	if (noEntryTimeout < 0 || noEntryTimeout > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid no entry timeout: " + noEntryTimeout); 
	    }
	if (interdigitTimeout < 0 || interdigitTimeout > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid interdigit timeout: " + interdigitTimeout); 
	    }
	if (numNoEntryTries < 0 || numNoEntryTries > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid number of no entry tries: " + numNoEntryTries); 
	    }
	if (numInvalidEntryTries < 0 || numInvalidEntryTries > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid number of invalid entry tries: " + numInvalidEntryTries); 
	    }
	if (minLength < 0 || minLength > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid minimum length: " + minLength); 
	    }
	if (maxLength < 0 || maxLength > Integer.MAX_VALUE)
	    {
		throw new IllegalArgumentException("invalid maximum length: " + maxLength); 
	    }
	this.dtmfTerminationKey = dtmfTerminationKey;
	this.noEntryTimeout = noEntryTimeout;
	this.interdigitTimeout = interdigitTimeout;
	this.numNoEntryTries = numNoEntryTries;
	this.numInvalidEntryTries = numInvalidEntryTries;
	this.minLength = minLength;
	this.maxLength = maxLength;
	this.bargeIn = bargeIn;
	this.asrAllowed = asrAllowed;
	this.initialPrompt = initialPrompt;
	// The three prompt fields go into the map whatever their value, so they are always written,
	// while the grammar field is added only when it is non-null.
	Ged125MessageField mfield = new Ged125InitialPrompt(initialPrompt);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.timeoutPrompt = timeoutPrompt;
	mfield = new Ged125TimeoutPrompt(timeoutPrompt);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.invalidEntryPrompt = invalidEntryPrompt;
	mfield = new Ged125InvalidEntryPrompt(invalidEntryPrompt);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.asrGrammar = asrGrammar;
	if (asrGrammar != null)
	    {
		mfield = new Ged125ASRGrammar(asrGrammar);
		this.mfields.put(new Short(mfield.tag), mfield);
	    }
	if (callVariables != null)
	    {
		// Copying stops at the shorter of the two arrays, so a 12-element argument fills only
		// slots 0 to 9, and a null entry leaves its slot null and adds no map field.
		for (int i = 0; i < callVariables.length && i < this.callVariables.length; ++i)
		    {
			this.callVariables[i] = callVariables[i];
			if (callVariables[i] != null)
			    {
				mfield = new Ged125CallVariable(i + 1, callVariables[i]);
				this.mfields.put(new Short(mfield.tag), mfield);
			    }
		    }
	    }
	// Null or empty input leaves eccs null, so writeMSG writes no expanded call variables.
	if (eccs == null || eccs.length == 0)
	    {
		this.eccs = null;
	    }
	else
	    {
		// Null entries are dropped, and an entry that is neither a value nor an array variant
		// throws; if every entry was null, eccs ends up null.
		List list = new ArrayList(eccs.length);
		for (int i = 0; i < eccs.length; ++i)
		    {
			if (eccs[i] != null)
			    {
				if (eccs[i] instanceof Ged125ExpCallVarValue 
				    ||
				    eccs[i] instanceof Ged125ExpCallVarArray)
				    {
					list.add(eccs[i]);
				    }
				else
				    {
					throw new IllegalArgumentException("invalid expanded call variable: " 
									   + eccs[i].id);
				    }
			    }
		    }
		if (list.isEmpty())
		    {
			this.eccs = null;
		    }
		else
		    {
			this.eccs = new Ged125ExpCallVariable[list.size()];
			list.toArray(this.eccs);
		    }
	    }
    }

    public
    Ged125MicroappCollectData(Hashtable paramTable)
    {
	// Every value is looked up by a lower-case key. A missing numeric key passes null to
	// Integer.parseInt or Long.parseLong, which throws NumberFormatException, while a missing
	// boolean key gives false.
	this(Integer.parseInt((String) paramTable.get("dialogueid")),
	     Integer.parseInt((String) paramTable.get("sendseqno")),
	     Long.parseLong((String) paramTable.get("invokeid")),
	     Ged125MessageConstants.DTMF_KEY.toDtmfBits((String) paramTable.get("dtmfterminationkey")),
	     Integer.parseInt((String) paramTable.get("noentrytimeout")),
	     Integer.parseInt((String) paramTable.get("interdigittimeout")),
	     Integer.parseInt((String) paramTable.get("numnoentrytries")),
	     Integer.parseInt((String) paramTable.get("numinvalidentrytries")),
	     Integer.parseInt((String) paramTable.get("minlength")),
	     Integer.parseInt((String) paramTable.get("maxlength")),
	     Boolean.valueOf((String) paramTable.get("bargein")).booleanValue(),
	     Boolean.valueOf((String) paramTable.get("asrallowed")).booleanValue(),
	     Ged125Message.genMediaType((String) paramTable.get("initialprompt")),
	     Ged125Message.genMediaType((String) paramTable.get("timeoutprompt")),
	     Ged125Message.genMediaType((String) paramTable.get("invalidentryprompt")),
	     (String) paramTable.get("asrgrammar"),
	     Ged125Message.genCallVariables(paramTable),
	     Ged125Message.genExpCallVars(paramTable));
    }

    protected void
    writeMSG(Ged125OutputStream out)
	throws IOException
    {
	// The superclass part goes first, then the fixed fields in the exact order the stream
	// constructor reads them.
	super.writeMSG(out);
	out.writeUINT(this.dtmfTerminationKey);
	out.writeUINT(this.noEntryTimeout);
	out.writeUINT(this.interdigitTimeout);
	out.writeUINT(this.numNoEntryTries);
	out.writeUINT(this.numInvalidEntryTries);
	out.writeUINT(this.minLength);
	out.writeUINT(this.maxLength);
	out.writeBOOL(this.bargeIn);
	out.writeBOOL(this.asrAllowed);
	// Map fields come out in HashMap iteration order, not tag order; the stream constructor
	// handles each field by its tag, so this order does not change what it decodes.
	for (Iterator i = this.mfields.values().iterator(); i.hasNext();)
	    {
		out.writeMFIELD((Ged125MessageField) i.next());
	    }
	// Expanded call variables follow all map fields, in array order.
	if (this.eccs != null)
	    {
		for (int i=0;i<this.eccs.length;i++)
		    {
			out.writeMFIELD(this.eccs[i]);
		    }
	    }
    }

    //
    //  protos
    //
    public long 
    getInvokeId()
    {
	return this.invokeId;
    }

    public String 
    callVariable(int i)
    {
	// Indices are one-based: 1 returns slot 0, 10 returns slot 9, and 0 or 11 throws.
	if (i < 1 || i > 10)
	    {
		throw new ArrayIndexOutOfBoundsException("invalid callVariable index: " + i);
	    }
	
	return this.callVariables[i - 1];
    }

    public Iterator
    eccs()
    {
	// Iterates the eccs array in the order the variables were decoded or supplied.
	return new ArrayIterator(this.eccs);
    }

    public String 
    paramString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append(super.paramString());
	buf.append(",dtmfTerminationKey=").append(Ged125MessageConstants.DTMF_KEY.
						   toString(this.dtmfTerminationKey));
	buf.append(",noEntryTimeout=").append(this.noEntryTimeout);
	buf.append(",interdigitTimeout=").append(this.interdigitTimeout);
	buf.append(",numNoEntryTries=").append(this.numNoEntryTries);
	buf.append(",numInvalidEntryTries=").append(this.numInvalidEntryTries);
	buf.append(",minLength=").append(this.minLength);
	buf.append(",maxLength=").append(this.maxLength);
	buf.append(",bargeIn=").append(this.bargeIn);
	buf.append(",asrAllowed=").append(this.asrAllowed);
	// Prompts are appended even when they are null, while the grammar, call variables and eccs are
	// left out when absent.
	buf.append(",initialPrompt=").append(this.initialPrompt);
	buf.append(",timeoutPrompt=").append(this.timeoutPrompt);
	buf.append(",invalidEntryPrompt=").append(this.invalidEntryPrompt);
	if (this.asrGrammar != null)
	    {
		buf.append(",asrGrammar=").append(this.asrGrammar);
	    }
	if (this.callVariables != null)
	    {
		// Only non-null slots are printed, each labelled with its one-based number, so slot 2
		// prints as callVariable3.
		for (int i = 0; i < this.callVariables.length; ++i)
		    {
			String s = this.callVariables[i];
			if (s != null)
			    {
				buf.append(",callVariable").append(i + 1).append("=").append(s);
			    }
		    }
	    }
	if (this.eccs != null)
	    {
		for (int i = 0; i < this.eccs.length; ++i)
		    {
			buf.append(",ecc=[").append(this.eccs[i]).append("]");			
		    }
	    }
	return buf.toString();
    }

    //
    //  variables
    //
    public final int dtmfTerminationKey;
    public final int noEntryTimeout;
    public final int interdigitTimeout;
    public final int numNoEntryTries;
    public final int numInvalidEntryTries;
    public final int minLength;
    public final int maxLength;
    public final boolean bargeIn;
    public final boolean asrAllowed;
    /**
     * The three prompts are also held as map entries, and it is the map that writeMSG sends.
     */
    public final Ged125MediaType initialPrompt;
    public final Ged125MediaType timeoutPrompt;
    public final Ged125MediaType invalidEntryPrompt;
    public final String asrGrammar;

    /**
     * This array always has ten slots and is filled from decoded call variable fields or from the
     * constructor argument.
     */
    private final String[] callVariables = new String[10]; // ordered array, can't use mfields.values()
    /**
     * Null when there are no expanded call variables, never a zero-length array.
     */
    private final Ged125ExpCallVariable[] eccs;
    /**
     * Holds one field per tag for writeMSG, so putting the same tag again replaces the earlier
     * field.
     */
    private final Map mfields = new HashMap(22);
}
