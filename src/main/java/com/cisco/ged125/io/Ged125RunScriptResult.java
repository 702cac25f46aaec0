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
 * <code>Ged125RunScriptResult</code> is the <code>Ged125ScriptResult</code> service control
 * invocation message used to send the result of script execution back to the client control.
 */
public class Ged125RunScriptResult extends Ged125ServiceControlInvokeMessage {
	/** the result status of this Ged125RunScriptReq */
	public final boolean resultCode;

	/** the call event data value if any, or null */
	public final String ced;

	/** the new transaction value: may be null */
	public final Boolean newTrans;

	/**
	 * Indexed by call variable id minus one, so slot 0 holds variable 1 and slot 9 holds variable
	 * 10; unset variables stay null.
	 */
	private final String[] callVariables = new String[10];
	/**
	 * Null rather than empty when no expanded call variable is present; eccs() wraps this array as
	 * it stands.
	 */
	private final Ged125ExpCallVariable[] eccs;

	/**
	 * Keyed by field tag, so a second field with the same tag replaces the first and only one per
	 * tag is written. HashMap order is unspecified, so the write order of these fields is not
	 * fixed.
	 */
	private final Map mfields = new HashMap(15);

	/**
	 * The default <code>Ged125RunScriptResult</code> constructor for internal use only.
	 */
	Ged125RunScriptResult() {
		super();

		this.resultCode = false;
		this.ced = null;
		this.newTrans = null;
		this.eccs = null;
	}

	/**
	 * The main <code>Ged125RunScriptResult</code> constructor
	 * for internal use only.
	 * @param in the input stream containing this message
	 * @throws IOException if an I/O exception occurs
	 */
	Ged125RunScriptResult(Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr,
			 Ged125InputStream in) throws IOException
	{
		super(mhdr, schdr, in);

		// The result code is read before the variable fields, matching the order writeMSG uses.
		this.resultCode = in.readBOOL();

		List mfields = new ArrayList();
		// Every remaining byte is taken as a message field, so this message must be the last data
		// in the stream.
		while(in.available() > 0) {
			mfields.add(in.readMFIELD());
		}

		// get all mandatory message fields
		// first, initialize mandatory fields to their default value
		// needed iff this constructor is externalized
		String ced = null;
		Boolean newTrans = null;
		List eccs = new ArrayList();

		// next, overwrite them with their values in this message		
		Iterator i = mfields.iterator();
		while (i.hasNext()) {
			Ged125MessageField mfield = (Ged125MessageField)i.next();
			// Any tag outside the cases below rejects the whole message with
			// InvalidObjectException.
			switch (mfield.tag) {
			// call variables 1 to 10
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
				Ged125CallVariable cvfield = (Ged125CallVariable)mfield;
				// Trusts the field's id to be 1 to 10; an id outside that range throws
				// ArrayIndexOutOfBoundsException.
				this.callVariables[cvfield.id - 1] = cvfield.value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			}
			// call event data
			case CED_TAG: {
				ced = ((Ged125CED)mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;		
			}
			// expanded call variables
			case ECC_VAR_VALUE_TAG:
			case ECC_VAR_ARRAY_TAG: {
				// Expanded call variables are kept apart from the tag map because several may
				// share a tag.
				eccs.add(mfield);
				break;	
			}
			// new transaction
			case NEW_TRANSACTION_TAG: {
				newTrans = ((Ged125NewTransaction)mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			}
			default: {
				throw new InvalidObjectException(
					"illegal message field of type: "+mfield.tagString());
			}
			} // switch
		}

		// set the immutable and final mandatory field values
		this.ced = ced;
		this.newTrans = newTrans;
		// An empty list is stored as null so every constructor keeps the same null-when-empty
		// rule.
		if (eccs.isEmpty()) {
			this.eccs = null;
		}
		else {
			this.eccs = new Ged125ExpCallVariable[eccs.size()];
			eccs.toArray(this.eccs);
		}
	}

	/**
	 * An explicit <code>Ged125RunScriptResult</code> constructor.
	 * @param msg the <code>Ged125RunScriptReq</code> message to respond to
	 * @param the send sequence number of this message
	 * @param resultCode this result status of this message
	 */
	public Ged125RunScriptResult(Ged125RunScriptReq msg, int sendSeqNo, boolean resultCode,
			String ced, String[] callVariables, Ged125ExpCallVariable[] eccs)
	{	
		this(msg, sendSeqNo, resultCode, ced, callVariables, eccs, null);
	}

	/**
	 * An explicit <code>Ged125RunScriptResult</code> constructor.
	 * @param msg the <code>Ged125RunScriptReq</code> message to respond to
	 * @param the send sequence number of this message
	 * @param resultCode this result status of this message
	 */
	public Ged125RunScriptResult(Ged125RunScriptReq msg, int sendSeqNo, boolean resultCode,
			String ced, String[] callVariables, Ged125ExpCallVariable[] eccs, Boolean newTrans)
	{	
		// Subtype 8 is fixed for this message; dialogue id and send sequence number come from the
		// request, and the invoke id is copied by the superclass.
		super(new Ged125ServiceControlMessageHeader(
			RUN_SCRIPT_RESULT, msg, sendSeqNo), msg);

		this.resultCode = resultCode;

		Ged125MessageField mfield;
		this.ced = ced;
		if (this.ced != null) {
			mfield = new Ged125CED(this.ced);
			mfields.put(new Short(mfield.tag), mfield);
		}

		this.newTrans = newTrans;			
		if (this.newTrans != null) {
			mfield = new Ged125NewTransaction(this.newTrans);
			mfields.put(new Short(mfield.tag), mfield);
		}

		if(callVariables != null) {
			// Entries beyond the tenth are ignored; a shorter array leaves the remaining variables
			// null.
			for (int i = 0; i < callVariables.length && i < this.callVariables.length; i++) {
				this.callVariables[i] = callVariables[i];
				if (callVariables[i] != null) {
					// The call variable id is the array index plus one, so index 0 becomes
					// variable 1.
					mfield = new Ged125CallVariable(i + 1, callVariables[i]);
					mfields.put(new Short(mfield.tag), mfield);
				}
			}
		}

		// Null entries are dropped; any entry that is neither a value nor an array kind rejects
		// the whole call.
		if (eccs == null || eccs.length == 0) {
			this.eccs = null;
		}
		else {
			List list = new ArrayList(eccs.length);
			for (int i = 0; i < eccs.length; i++) {
				if (eccs[i] != null) {
					if(!(eccs[i] instanceof Ged125ExpCallVarValue) 
						 && !(eccs[i] instanceof Ged125ExpCallVarArray))
					  throw new IllegalArgumentException("invalid expanded call variable: "+eccs[i].id);
					else{
						list.add(eccs[i]);
					}
				}
			}
			if (list.isEmpty()) {
				this.eccs = null;	
			}
			else {
				this.eccs = new Ged125ExpCallVariable[list.size()];
				list.toArray(this.eccs);
			}
		}
	}

	/**
	 * An explicit <code>Ged125RunScriptResult</code> constructor.
	 * @param dialogueId the dialog identifier of this message
	 * @param the send sequence number of this message
	 * @param invokeId the invocation Id of the associated 
	 * <code>Ged125RunScriptReq</code> message
	 * @param resultCode this result status of this message
	 */
	public Ged125RunScriptResult(int dialogueId, int sendSeqNo, long invokeId,
			boolean resultCode, String ced, String[] callVariables, Ged125ExpCallVariable[] eccs)
	{	
		this(dialogueId, sendSeqNo, invokeId, resultCode, ced, callVariables, eccs, null);
	}

	/**
	 * An explicit <code>Ged125RunScriptResult</code> constructor.
	 * @param dialogueId the dialog identifier of this message
	 * @param the send sequence number of this message
	 * @param invokeId the invocation Id of the associated 
	 * <code>Ged125RunScriptReq</code> message
	 * @param resultCode this result status of this message
	 */
	public Ged125RunScriptResult(int dialogueId, int sendSeqNo, long invokeId,
			boolean resultCode, String ced, String[] callVariables, Ged125ExpCallVariable[] eccs, Boolean newTrans)
	{	
		// Same rules as the request-based constructor, but the invoke id is given directly and
		// checked to fit an unsigned 32-bit value.
		super(new Ged125ServiceControlMessageHeader(
			RUN_SCRIPT_RESULT, dialogueId, sendSeqNo), invokeId);

		this.resultCode = resultCode;

		Ged125MessageField mfield;
		this.ced = ced;
		if (this.ced != null) {
			mfield = new Ged125CED(this.ced);
			mfields.put(new Short(mfield.tag), mfield);
		}

		this.newTrans = newTrans;			
		if (this.newTrans != null) {
			mfield = new Ged125NewTransaction(this.newTrans);
			mfields.put(new Short(mfield.tag), mfield);
		}

		if(callVariables != null) {
			for (int i = 0; i < callVariables.length && i < this.callVariables.length; i++) {
				this.callVariables[i] = callVariables[i];
				if (callVariables[i] != null) {
					mfield = new Ged125CallVariable(i + 1, callVariables[i]);
					mfields.put(new Short(mfield.tag), mfield);
				}
			}
		}

		if (eccs == null || eccs.length == 0) {
			this.eccs = null;
		}
		else {
			List list = new ArrayList(eccs.length);
			for (int i = 0; i < eccs.length; i++) {
				if (eccs[i] != null) {
					if(!(eccs[i] instanceof Ged125ExpCallVarValue) 
						 && !(eccs[i] instanceof Ged125ExpCallVarArray))
					  throw new IllegalArgumentException("invalid expanded call variable: "+eccs[i].id);
					else{
						list.add(eccs[i]);
					}
				}
			}
			if (list.isEmpty()) {
				this.eccs = null;	
			}
			else {
				this.eccs = new Ged125ExpCallVariable[list.size()];
				list.toArray(this.eccs);
			}
		}
	}	

	/**
	 * Numeric keys are parsed with parseInt and parseLong, so a missing or non-numeric entry
	 * throws NumberFormatException. The result code is true only for a case-insensitive "true".
	 */
	public Ged125RunScriptResult(Hashtable paramTable) {
		super(new Ged125ServiceControlMessageHeader(
			RUN_SCRIPT_RESULT, 
			Integer.parseInt((String) paramTable.get("dialogueid")), 
			Integer.parseInt((String) paramTable.get("sendseqno"))), 
			Long.parseLong((String)paramTable.get("invokeid")));
	
		this.resultCode = new Boolean((String)paramTable.get("resultcode")).booleanValue();

		Ged125MessageField mfield;
		this.ced = (String)paramTable.get("ced");
		if (this.ced != null) {
			mfield = new Ged125CED(this.ced);
			mfields.put(new Short(mfield.tag), mfield);
		}

		// The "newtransaction" entry must already be a Boolean and not a string; any other type
		// throws ClassCastException.
		this.newTrans = (Boolean)paramTable.get("newtransaction");
		if (this.newTrans != null) {
			mfield = new Ged125NewTransaction(this.newTrans);
			mfields.put(new Short(mfield.tag), mfield);
		}

		String[] callVariables = Ged125Message.genCallVariables(paramTable);
		if(callVariables != null) {
			for (int i = 0; i < callVariables.length && i < this.callVariables.length; i++) {
				this.callVariables[i] = callVariables[i];
				if (callVariables[i] != null) {
					mfield = new Ged125CallVariable(i + 1, callVariables[i]);
					mfields.put(new Short(mfield.tag), mfield);
				}
			}
		}

		Ged125ExpCallVariable[] eccs = Ged125Message.genExpCallVars(paramTable);
		if (eccs == null || eccs.length == 0) {
			this.eccs = null;
		}
		else {
			List list = new ArrayList(eccs.length);
			for (int i = 0; i < eccs.length; i++) {
				if (eccs[i] != null) {
					if(!(eccs[i] instanceof Ged125ExpCallVarValue) 
						 && !(eccs[i] instanceof Ged125ExpCallVarArray))
					  throw new IllegalArgumentException("invalid expanded call variable: "+eccs[i].id);
					else{
						list.add(eccs[i]);
					}
				}
			}
			if (list.isEmpty()) {
				this.eccs = null;	
			}
			else {
				this.eccs = new Ged125ExpCallVariable[list.size()];
				list.toArray(this.eccs);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @exception IOException if an I/O exception occurs.
	 */
	protected void writeMSG(Ged125OutputStream out) throws IOException {
		super.writeMSG(out);

		out.writeBOOL(resultCode);

		// write all message fields
		Iterator i = mfields.values().iterator();
		while (i.hasNext()) {
			out.writeMFIELD((Ged125MessageField)i.next());
		}

		if(eccs != null){
			for (int j = 0; j < eccs.length; j++) {
				out.writeMFIELD(eccs[j]);
			}
		}
	}

	/*
	 * @param  i   the call variable identifier. Must be between 1 and 10.
	 * @return the requested call variable value, or <code>null<code/>
	 */
	public String callVariable(int i) {
		// Ids run from 1 to 10; anything else throws rather than returning null.
		if(i < 1 || i > callVariables.length) {
			throw new ArrayIndexOutOfBoundsException("invalid callVariable index: "+i);
		}
		return callVariables[i - 1];
	}

	/**
	 * @return an  <code>Iterator</code> over all 
	 * <code>Ged125ExpCallVariable</code> objects
	 */
	public Iterator eccs() {
		return new ArrayIterator(eccs);
	}

	/**
	 * {@inheritDoc}
	 */
	public String paramString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.paramString()).append(",resultCode=").append(resultCode);
	
		if(ced != null) {
			buf.append(",ced=").append(ced);
		}

		if(newTrans != null) {
			buf.append(",newTransaction=").append(newTrans);
		}

		// This check never fails because the array is always allocated; a null entry is simply
		// left out.
		if(callVariables != null) {
			for (int i = 0; i < callVariables.length; i++) {
				String s = callVariables[i];
				if(s != null) {
					buf.append(",callVariable").append(i + 1).append("=").append(s);
				}
			}
		}

		if(eccs != null) {
			for (int i = 0; i < eccs.length; i++) {
				buf.append(",ecc=[").append(eccs[i]).append("]");
			}
		}

		return buf.toString();
	}
}
