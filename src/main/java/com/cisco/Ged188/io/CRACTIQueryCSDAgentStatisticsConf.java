package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 *  The QueryCSDAgentStatisticsConf object is used to communicate the number of calls
 *  waiting in the queue from which a given agent receives calls.
 */

public class CRACTIQueryCSDAgentStatisticsConf extends CRACTIInvokeMessage {

    /**
     * Both counts are sent as UINT. Values above Integer.MAX_VALUE come back negative on read.
     */
    public final int callsInQueue;
    public final int oldestCallInQueue;
    public final String agentID;
    private final Map mfields = new HashMap(15);

    CRACTIQueryCSDAgentStatisticsConf() {
        super();
        agentID = null;
        callsInQueue = -1;
        oldestCallInQueue = -1;
    }

     /**
     *  Constructor Description
     *  @param  	invokeId  	The unique identifier of the request/response pair.
     *  @param 		agentID     The agent's identifier.
     *  @param 		callsInQueue  The number of calls waiting in the queue from which a given agent receives calls.
     *  @param 		oldestCallInQueue The time in seconds to wait before the oldest call in queue will be sent to the agent.
     */
    public CRACTIQueryCSDAgentStatisticsConf(
    	long invokeId,
    	String agentID,
    	int callsInQueue, 
    	int oldestCallInQueue
    )
    {
        super(new CRACTIMessageHeader(
                        QUERY_CSD_AGENT_STATISTICS_CONF),
                        invokeId);
        this.callsInQueue = callsInQueue;
        this.oldestCallInQueue = oldestCallInQueue;
        this.agentID = agentID;
        CRACTIMessageField mfield = new CRACTINStringMessageField(AGENT_ID_TAG,agentID);
        mfields.put(new Short(mfield.tag),mfield);
    }

	CRACTIQueryCSDAgentStatisticsConf(CRACTIMessageHeader mhdr,CRACTIInputStream in) throws IOException, CRACTIInvalidMessageException {
		super(mhdr,in);

    	// Read order must match writeMSG: callsInQueue, then oldestCallInQueue, then the fields.
    	this.callsInQueue = in.readUINT();
    	this.oldestCallInQueue = in.readUINT();

    	List mfields = new ArrayList();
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
	    	  		// Only tag 5 is accepted; any other tag is rejected with code 3.
	    	  		throw new CRACTIInvalidMessageException("illegal message field of type: "+mfield.tagString(),super.invokeId,E_CTI_INVALID_FIELD_TAG);
	        }
		}
		// the agent ID (tag 5) is required
		if
		(
	    !this.mfields.containsKey(new Short(AGENT_ID_TAG))
	    )
	    {
			throw new CRACTIInvalidMessageException("Required Data missing: ",super.invokeId,E_CTI_REQUIRED_DATA_MISSING);
	    }
		this.agentID = agentID;
	}

	public void writeMSG(CRACTIOutputStream out) throws IOException  {
	    super.writeMSG(out);
	    out.writeUINT(this.callsInQueue );
    	out.writeUINT(this.oldestCallInQueue );
	    for(Iterator i = mfields.values().iterator();i.hasNext();) {
	    	out.writeMFIELD((CRACTIMessageField)i.next());
	    }
	}

    /*
     *  Builds a QueryCSDAgentStatisticsConf message from a key/value
     *  parameter table.
     */
     public CRACTIQueryCSDAgentStatisticsConf(Hashtable paramTable) 
	{
		// The argument order differs from the table key order: agentid comes before the two
		// counts.
		this(Long.parseLong((String)paramTable.get("invokeid")),
		(String)paramTable.get("agentid"),
		Integer.parseInt((String)paramTable.get("callsinqueue")),
		Integer.parseInt((String)paramTable.get("oldestcallinqueue")));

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
	    table.put(new String("callsinqueue"), Integer.toString(this.callsInQueue));
    	table.put(new String("oldestcallinqueue"), Integer.toString(this.oldestCallInQueue));
	    return table;
    } 

	public String paramString() {
		return super.paramString()+
				", agentID="+this.agentID+", callsInQueue="+this.callsInQueue+
				", oldestCallInQueue="+this.oldestCallInQueue;
	}
 	
}
