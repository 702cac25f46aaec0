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
 * This class represents the MICROAPP_MENU service control message: the
 * caller picks one of the menu keys after the initial prompt.
 */
public class Ged125MicroappMenu extends Ged125MicroappRequest
{
    /**
     * The fields are final, so even this empty form must assign every one of them.
     */
    Ged125MicroappMenu()
    {
	super();
	this.menuKeys = 0;
	this.noEntryTimeout = 0;
	this.numNoEntryTries = 0;
	this.numInvalidEntryTries = 0;
	this.bargeIn = false;
	this.asrAllowed = false;
	this.initialPrompt = null;
	this.timeoutPrompt = null;
	this.invalidEntryPrompt = null;
	this.asrGrammar = null;
	this.eccs = null;
    }

    /**
     * Reads the fixed part in the same order writeMSG writes it, then the tagged fields. Changing
     * the order on either side breaks the other.
     */
    Ged125MicroappMenu(Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr, Ged125InputStream in)
	throws IOException
    {
	super(mhdr, schdr, in);
	this.menuKeys = in.readUINT();
	this.noEntryTimeout = in.readUINT();
	this.numNoEntryTries = in.readUINT();
	this.numInvalidEntryTries = in.readUINT();
	this.bargeIn = in.readBOOL();
	this.asrAllowed = in.readBOOL();
	// Locals collect the optional fields because the final fields may be assigned only once, after
	// the loop.
	Ged125MediaType initialPrompt = null;
	Ged125MediaType timeoutPrompt = null;
	Ged125MediaType invalidEntryPrompt = null;
	String asrGrammar = null;
	List eccs = new ArrayList();
	// Tagged fields may come in any order. A repeated prompt, grammar or call variable tag
	// replaces the earlier one, while every ECC field is kept.
	while (in.available() > 0)
	    {
		Ged125MessageField mfield = in.readMFIELD();
		switch (mfield.tag)
		{
		case INITIAL_PROMPT_TAG:
		    initialPrompt = ((Ged125InitialPrompt) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		case TIMEOUT_PROMPT_TAG:
		    timeoutPrompt = ((Ged125TimeoutPrompt) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		case INVALID_ENTRY_PROMPT_TAG:
		    invalidEntryPrompt = ((Ged125InvalidEntryPrompt) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		case ASR_GRAMMAR_TAG:
		    asrGrammar = ((Ged125ASRGrammar) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		case ECC_VAR_VALUE_TAG:
		case ECC_VAR_ARRAY_TAG:
		    eccs.add(mfield);
		    break;
		// Tags 22 to 31 are CALL_VAR_1_TAG to CALL_VAR_10_TAG. The field id, 1 to 10, picks the
		// zero-based slot.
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
		// Any other tag, including the media specifier, rejects the whole message.
		default:
		    throw new InvalidObjectException("illegal message field of type: " 
						     + mfield.tagString());
		}
	    }
	this.initialPrompt = initialPrompt;
	this.timeoutPrompt = timeoutPrompt;
	this.invalidEntryPrompt = invalidEntryPrompt;
	this.asrGrammar = asrGrammar;
	// An empty ECC list is stored as null, so writeMSG and paramString see the same form as from
	// the public constructor.
	this.eccs = eccs.isEmpty() ? null
	    : (Ged125ExpCallVariable[]) eccs.toArray(new Ged125ExpCallVariable[eccs.size()]);
    }

    public 
    Ged125MicroappMenu(int dialogueId,
		       int sendSeqNo,
		       long invokeId,
		       int menuKeys,
		       int noEntryTimeout,
		       int numNoEntryTries,
		       int numInvalidEntryTries,
		       boolean bargeIn,
		       boolean asrAllowed,
		       Ged125MediaType initialPrompt,
		       Ged125MediaType timeoutPrompt,
		       Ged125MediaType invalidEntryPrompt,
		       String asrGrammar,
		       String[] callVariables,
		       Ged125ExpCallVariable[] eccs)
    {
	super(new Ged125ServiceControlMessageHeader(MICROAPP_MENU,
						    dialogueId, sendSeqNo),
	      invokeId);
	// A mask of 0 offers the caller no key. This is also what a missing or empty "menukeys" entry
	// turns into.
	if (menuKeys == 0)
	    throw new IllegalArgumentException("invalid empty menu keys");
	if (noEntryTimeout < 0)
	    throw new IllegalArgumentException("invalid no entry timeout: " + noEntryTimeout);
	if (numNoEntryTries < 0)
	    throw new IllegalArgumentException("invalid number of no entry tries: " + numNoEntryTries);
	if (numInvalidEntryTries < 0)
	    throw new IllegalArgumentException("invalid number of invalid entry tries: " + numInvalidEntryTries);
	this.menuKeys = menuKeys;
	this.noEntryTimeout = noEntryTimeout;
	this.numNoEntryTries = numNoEntryTries;
	this.numInvalidEntryTries = numInvalidEntryTries;
	this.bargeIn = bargeIn;
	this.asrAllowed = asrAllowed;
	this.initialPrompt = initialPrompt;
	// All three prompt fields are always added, even for a null prompt. Only the ASR grammar is
	// optional.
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
		// Only the first ten call variables are kept. Null entries leave their slot empty and add
		// no field.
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
	// The caller's ECC array is stored as given, not copied. An empty array becomes null.
	this.eccs = (eccs == null || eccs.length == 0) ? null : eccs;
    }

    public
    Ged125MicroappMenu(Hashtable paramTable)
    {
	// A missing numeric entry makes parseInt throw NumberFormatException. A missing "bargein" or
	// "asrallowed" reads as false, because Boolean.valueOf(null) is false.
	this(Integer.parseInt((String) paramTable.get("dialogueid")),
	     Integer.parseInt((String) paramTable.get("sendseqno")),
	     Long.parseLong((String) paramTable.get("invokeid")),
	     Ged125MessageConstants.DTMF_KEY.toDtmfBits((String) paramTable.get("menukeys")),
	     Integer.parseInt((String) paramTable.get("noentrytimeout")),
	     Integer.parseInt((String) paramTable.get("numnoentrytries")),
	     Integer.parseInt((String) paramTable.get("numinvalidentrytries")),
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
	// The fixed fields follow the base part in the order the reading constructor expects.
	super.writeMSG(out);
	out.writeUINT(this.menuKeys);
	out.writeUINT(this.noEntryTimeout);
	out.writeUINT(this.numNoEntryTries);
	out.writeUINT(this.numInvalidEntryTries);
	out.writeBOOL(this.bargeIn);
	out.writeBOOL(this.asrAllowed);
	// HashMap iteration order is not defined, so these fields may go out in any order. The reader
	// dispatches on the tag, so order does not matter.
	for (Iterator i = this.mfields.values().iterator(); i.hasNext();)
	    {
		out.writeMFIELD((Ged125MessageField) i.next());
	    }
	// ECC fields go last, in array order.
	if (this.eccs != null)
	    {
		for (int i = 0; i < this.eccs.length; i++)
		    {
			out.writeMFIELD(this.eccs[i]);
		    }
	    }
    }

    public String 
    callVariable(int i)
    {
	// The index is one-based, 1 to 10, matching CALL_VAR_1_TAG to CALL_VAR_10_TAG.
	if (i < 1 || i > 10)
	    {
		throw new ArrayIndexOutOfBoundsException("invalid callVariable index: " + i);
	    }
	return this.callVariables[i - 1];
    }

    public Iterator
    eccs()
    {
	return new ArrayIterator(this.eccs);
    }

    public String 
    paramString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append(super.paramString());
	buf.append(",menuKeys=").append(Ged125MessageConstants.DTMF_KEY.toString(this.menuKeys));
	buf.append(",noEntryTimeout=").append(this.noEntryTimeout);
	buf.append(",numNoEntryTries=").append(this.numNoEntryTries);
	buf.append(",numInvalidEntryTries=").append(this.numInvalidEntryTries);
	buf.append(",bargeIn=").append(this.bargeIn);
	buf.append(",asrAllowed=").append(this.asrAllowed);
	buf.append(",initialPrompt=").append(this.initialPrompt);
	buf.append(",timeoutPrompt=").append(this.timeoutPrompt);
	buf.append(",invalidEntryPrompt=").append(this.invalidEntryPrompt);
	if (this.asrGrammar != null)
	    {
		buf.append(",asrGrammar=").append(this.asrGrammar);
	    }
	return buf.toString();
    }

    public final int menuKeys;
    public final int noEntryTimeout;
    public final int numNoEntryTries;
    public final int numInvalidEntryTries;
    public final boolean bargeIn;
    public final boolean asrAllowed;
    public final Ged125MediaType initialPrompt;
    public final Ged125MediaType timeoutPrompt;
    public final Ged125MediaType invalidEntryPrompt;
    public final String asrGrammar;
    private final String[] callVariables = new String[10];
    private final Ged125ExpCallVariable[] eccs;
    /**
     * Keyed by tag, so each tag is written at most once.
     */
    private final Map mfields = new HashMap(15);
}
