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
 * The QueryCSDAgentStatisticsReq object requests the number of calls
 * waiting in the queue from which a given agent receives calls, and the
 * time in seconds to wait before the oldest call in queue will be sent
 * to the agent. 
*/


public class CRACTIQueryCSDAgentStatisticsReq extends CRACTIInvokeMessage {

    public final String agentID;
    /**
     * Holds only the agent ID field, under tag 5.
     */
    private final Map mfields = new HashMap(15);
    
    CRACTIQueryCSDAgentStatisticsReq() {
        super();
        agentID = null;
    }
    /**
     *  Constructor description.
     *  @param  	invokeId  	The unique identifier of the request/response pair.
     *  @param 	agentID     The agent's identifier.
     */
    public CRACTIQueryCSDAgentStatisticsReq(
    	long invokeId,
        String agentID)
    {
        super(new CRACTIMessageHeader(
        				QUERY_CSD_AGENT_STATISTICS_REQ),
        				 invokeId);
        CRACTIMessageField mfield = new CRACTINStringMessageField(AGENT_ID_TAG,agentID);
        mfields.put(new Short(mfield.tag),mfield);
         this.agentID = agentID;
    }

	CRACTIQueryCSDAgentStatisticsReq(CRACTIMessageHeader mhdr,CRACTIInputStream in) throws IOException, CRACTIInvalidMessageException {
		super(mhdr,in);
	    List mfields = new ArrayList();
	    // All remaining input is consumed as message fields.
	    while (in.available() > 0) {
			mfields.add(in.readMFIELD());
	    }
		String agentID=null;
	    for(Iterator i = mfields.iterator();i.hasNext();) {
	    	CRACTIMessageField mfield = (CRACTIMessageField)i.next();
	        switch (mfield.tag) {
	           case AGENT_ID_TAG:
	               agentID = ((CRACTINStringMessageField)mfield).value;
	               this.mfields.put(new Short(mfield.tag),mfield);
	               break;
	           default:
	    	  		// Any tag other than 5 is rejected with code 3.
	    	  		throw new CRACTIInvalidMessageException("illegal message field of type: "+mfield.tagString(),super.invokeId,E_CTI_INVALID_FIELD_TAG);
	        }
		}
		// the agent ID (tag 5) is required
		if(!this.mfields.containsKey(new Short(AGENT_ID_TAG)))
	    {
			throw new CRACTIInvalidMessageException("Required Data missing: ",super.invokeId,E_CTI_REQUIRED_DATA_MISSING);
	    }
		this.agentID = agentID;
	}

	public void writeMSG(CRACTIOutputStream out) throws IOException  {
	    super.writeMSG(out);
	    for(Iterator i = mfields.values().iterator();i.hasNext();) {
	    	out.writeMFIELD((CRACTIMessageField)i.next());
	    }
	}

    /*
     *  Builds a QueryCSDAgentStatisticsReq message from a key/value
     *  parameter table.
     */
    public CRACTIQueryCSDAgentStatisticsReq(Hashtable paramTable) 
	{
		// A missing invokeid throws NumberFormatException.
		this(Long.parseLong((String)paramTable.get("invokeid")),(String)paramTable.get("agentid"));
 	} 

/**
 *  Accessor for the key/value parameter table
 */
    public Hashtable getParams()
    {
        Hashtable table = new Hashtable(10);
	    table.put(new String("invokeid"), Long.toString(super.invokeId));
	    // Hashtable rejects null values, so a null agentID throws here.
	    table.put(new String("agentid"), this.agentID);
	    return table;
    }
	public String paramString() {
		return super.paramString()+", agentID="+this.agentID;
	}	
 	
}
