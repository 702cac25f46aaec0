/*
 * Represents the agent-state reply, which carries two numeric values and two text values. It can
 * be built from values, decoded from a stream, or built from a string-keyed Hashtable, and
 * getParams turns it back into such a table. writeMSG encodes it for CRACTIOutputStream.writeMSG,
 * which buffers the body and prefixes a header holding the real body length. The text values are
 * kept both as public fields and as tag-keyed message fields in mfields, and only mfields is
 * written, so the two must stay in step.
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
 * The QueryAgentStateConf object is used by the 
 * T-Server to communicate the agent state information 
 * in response to a QueryAgentState request
 * @see com.cisco.Ged188.io.CRACTIQueryAgentStateReq
 */
public class CRACTIQueryAgentStateConf extends CRACTIInvokeMessage {

    public final int agentState;
    public final int eventReasonCode;
    public final String agentID;
    public final String agentDN;

    /**
     * Keys are the field tags boxed as Short, so a second field with the same tag replaces the
     * first; writeMSG emits the values in HashMap iteration order, not insertion order.
     */
    private final Map mfields = new HashMap(15);

    /**
     * Package-private; -1 and null mark values that were never set, and mfields stays empty.
     */
    CRACTIQueryAgentStateConf() {
        super();
        agentState = -1;
        eventReasonCode = -1;
        agentID = null;
        agentDN = null;
    }

    public CRACTIQueryAgentStateConf(
    	long invokeId,
    	int agentState,
    	int eventReasonCode,
    	String agentID,
    	String agentDN)
    {
        super(new CRACTIMessageHeader(
                        QUERY_AGENT_STATE_CONF),
                        invokeId);
        this.agentState = agentState;
        this.eventReasonCode = eventReasonCode;
        // Each string is wrapped as a tagged field so that writeMSG writes it as a tag byte, a
        // length byte, then the value.
        CRACTIMessageField mfield = 
        new CRACTINStringMessageField(AGENT_ID_TAG,agentID);
        mfields.put(new Short(mfield.tag),mfield);
        mfield =
        new CRACTINStringMessageField(AGENT_DN_TAG,agentDN);
        mfields.put(new Short(mfield.tag),mfield);
        this.agentID = agentID;
        this.agentDN = agentDN;
    }

	public CRACTIQueryAgentStateConf(CRACTIMessageHeader mhdr,CRACTIInputStream in) throws IOException, CRACTIInvalidMessageException {
		super(mhdr,in);
    	// The two numbers are read in the same order writeMSG writes them, ahead of any tagged
    	// field.
    	this.agentState = in.readUSHORT();
    	this.eventReasonCode = in.readUSHORT();
    	List mfields = new ArrayList();
	    // Every remaining byte is taken as tagged fields, and the tags are checked only after all
	    // of them are read.
	    while (in.available() > 0) {
			mfields.add(in.readMFIELD());
	    }
	    String agentID=null;
		String agentDN=null;	
	    for(Iterator i = mfields.iterator();i.hasNext();) {
	    	CRACTIMessageField mfield = (CRACTIMessageField)i.next();
	        // A known tag carried by another field class fails the cast with ClassCastException; a
	        // repeated tag keeps the last value.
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
		if(!this.mfields.containsKey(new Short(AGENT_DN_TAG)) ||
		   !this.mfields.containsKey(new Short(AGENT_ID_TAG))
		)
		{
			throw new CRACTIInvalidMessageException("Required Data missing: ",super.invokeId,E_CTI_REQUIRED_DATA_MISSING);
		}
		this.agentID = agentID    ;
		this.agentDN = agentDN     ;
	}
 
 	/** Builds a QueryAgentStateConf message from a key/value
 	 *  parameter table.
 	 */   
 	public CRACTIQueryAgentStateConf(Hashtable paramTable) 
	{
		// A missing or non-numeric "invokeid", "agentstate" or "eventreasoncode" entry makes the
		// parse throw NumberFormatException.
		this(
			Long.parseLong((String)paramTable.get("invokeid")),
			Integer.parseInt((String)paramTable.get("agentstate")),
			Integer.parseInt((String)paramTable.get("eventreasoncode")), 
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
		table.put(new String("agentstate"),Integer.toString(this.agentState));
		table.put(new String("eventreasoncode"),Integer.toString(this.eventReasonCode));
		// Hashtable rejects null values, so a null agentID or agentDN makes this throw
		// NullPointerException.
		table.put(new String("agentid"),this.agentID);
		table.put(new String("agentdn"),this.agentDN);		
	    return table;
 	}

	

	public void writeMSG(CRACTIOutputStream out) throws IOException  {
	    super.writeMSG(out);
    	// writeUSHORT keeps only the low 16 bits: the default -1 goes out as bytes FF FF, and
    	// 70000 (0x11170) goes out as 0x1170.
    	out.writeUSHORT(this.agentState);
    	out.writeUSHORT(this.eventReasonCode);
	    for(Iterator i = mfields.values().iterator();i.hasNext();) {
	    	out.writeMFIELD((CRACTIMessageField)i.next());
	    }
	}

	public String paramString() {
		return 	super.paramString()+
			 	", agentState="+this.agentState+", eventReasonCode="+this.eventReasonCode+
			 	" ,agentID="+this.agentID+", agentDN="+this.agentDN;
	}
}
