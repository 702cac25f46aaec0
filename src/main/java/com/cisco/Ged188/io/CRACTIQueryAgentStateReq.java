/*
 * Represents the agent-state request, which carries the agent ID and agent DN as tagged text
 * fields after the invoke-message part. Values come in through the value constructor, a stream
 * constructor that rejects unknown tags and requires both fields, or a string-keyed Hashtable.
 * They go out through getParams, paramString and writeMSG, and writeMSG writes only what mfields
 * holds.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The QueryAgentStateReq object is used by the 
 * T-Server client to receive the agent state 
 * information 
 */

public class CRACTIQueryAgentStateReq extends CRACTIInvokeMessage {

    public final String agentID;
    public final String agentDN;
    /**
     * Keys are tags boxed as Short, so a repeated tag replaces the earlier field.
     */
    private final Map mfields = new HashMap(15);

    CRACTIQueryAgentStateReq() {
        super();
        agentID = null;
        agentDN = null;
    }

    /**
     * Package-private; there is no null check, so a null ID or DN is passed straight to the field
     * constructor.
     */
    CRACTIQueryAgentStateReq(long invokeId,String agentID,String agentDN) 
    {
        super(new CRACTIMessageHeader(
                        QUERY_AGENT_STATE_REQ),
                        invokeId);
        CRACTIMessageField mfield = new CRACTINStringMessageField(AGENT_ID_TAG,agentID);
        mfields.put(new Short(mfield.tag),mfield);
        mfield = new CRACTINStringMessageField(AGENT_DN_TAG,agentDN);
        mfields.put(new Short(mfield.tag),mfield);
        this.agentID = agentID;
        this.agentDN = agentDN;
    }
	CRACTIQueryAgentStateReq(CRACTIMessageHeader mhdr,CRACTIInputStream in) throws IOException, CRACTIInvalidMessageException {
		super(mhdr,in);
    	// Unlike the reply, no numeric values come before the tagged fields, so everything left
    	// after the invoke part is read as fields.
    	List mfields = new ArrayList();
	    while (in.available() > 0) {
			mfields.add(in.readMFIELD());
	    }
	    String agentID=null;
		String agentDN=null;
	    for(Iterator i = mfields.iterator();i.hasNext();) {
	    	CRACTIMessageField mfield = (CRACTIMessageField)i.next();
	        // A known tag carried by a non-string field class fails the cast with
	        // ClassCastException.
	        switch (mfield.tag) {
	           case AGENT_ID_TAG:
	               agentID = ((CRACTINStringMessageField)mfield).value;
		           this.mfields.put(new Short(mfield.tag),mfield);
	               break;

	           case AGENT_DN_TAG:
	               agentDN = ((CRACTINStringMessageField)mfield).value;
		           this.mfields.put(new Short(mfield.tag),mfield);
	               break;

	           default:
	    	  		throw new CRACTIInvalidMessageException("illegal message field of type: "+mfield.tagString(),super.invokeId,E_CTI_INVALID_FIELD_TAG);
	        }
		}
		// both the agent DN (tag 4) and the agent ID (tag 5) are required
		if
		(
		!this.mfields.containsKey(new Short(AGENT_DN_TAG)) ||
		!this.mfields.containsKey(new Short(AGENT_ID_TAG))
		)
		{
			throw new CRACTIInvalidMessageException("Required Data missing: ",super.invokeId,E_CTI_REQUIRED_DATA_MISSING);
		}
		this.agentID     = agentID;
		this.agentDN     = agentDN;
	}

 	/** Builds a QueryAgentStateReq message from a key/value
 	 *  parameter table.
 	 */   
 	public CRACTIQueryAgentStateReq(Hashtable paramTable) 
	{
		// A missing or non-numeric "invokeid" entry makes parseLong throw NumberFormatException.
		this(
			Long.parseLong((String)paramTable.get("invokeid")),
			(String)paramTable.get("agentid"), 
			(String)paramTable.get("agentdn")
			);
 	}    

/**
 *  Accessor for the key/value parameter table
 */   
 	public Hashtable getParams()
 	{
		Hashtable table = new Hashtable(10);
		table.put(new String("invokeid"), Long.toString(super.invokeId));
		// Hashtable rejects null values, so an instance made by the no-argument constructor makes
		// this throw NullPointerException.
		table.put(new String("agentid"), this.agentID);
		table.put(new String("agentdn"), this.agentDN);
	    return table;
 	}

	public void writeMSG(CRACTIOutputStream out) throws IOException  {
	    super.writeMSG(out);
	    // Fields are written in HashMap iteration order, so the two tags can appear on the wire in
	    // either order.
	    for(Iterator i = mfields.values().iterator();i.hasNext();) {
	    	out.writeMFIELD((CRACTIMessageField)i.next());
	    }
	}
	public String paramString() {
		return 	super.paramString()+" ,agentID="+
				this.agentID+", agentDN="+this.agentDN;
	}
}
