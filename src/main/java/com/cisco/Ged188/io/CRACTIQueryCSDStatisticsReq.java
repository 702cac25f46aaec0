/*
 * Carries a query CSD statistics request whose only payload is the CSD ID, sent as a floating int
 * field after the superclass part. It is built from values, decoded from a stream, or rebuilt from
 * the string table that getParams returns.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

/*
 * This class contains the details for fields in
 * 	a query CSD statistics request message
 */

public class CRACTIQueryCSDStatisticsReq extends CRACTIInvokeMessage {
	public final int CSDID;

	/**
	 * Holds the CSD ID field keyed by its tag; writeMSG emits whatever is here.
	 */
	private final java.util.Map mfields = new java.util.HashMap(15);

	CRACTIQueryCSDStatisticsReq() {
		CSDID = -1;
	}
	/**
	 * Takes invokeID first and CSDID second; the CSD ID is wrapped as an int field so that
	 * writeMSG sends it.
	 */
	public CRACTIQueryCSDStatisticsReq(long invokeID,
					int CSDID){
		super(new CRACTIMessageHeader(QUERY_CSD_STATISTICS_REQ),invokeID);
		CRACTIMessageField mfield;
		this.CSDID = CSDID;
		mfield=new CRACTIIntMessageField(CSD_ID_TAG,new Integer(CSDID));
		mfields.put(new Short(mfield.tag),mfield);
	}

	/**
	 * Accepts only CSD ID fields after the header: any other tag throws E_CTI_INVALID_FIELD_TAG,
	 * none at all throws E_CTI_REQUIRED_DATA_MISSING, and the last CSD ID read wins.
	 */
	CRACTIQueryCSDStatisticsReq(CRACTIMessageHeader mhdr,CRACTIInputStream in)
		throws java.io.IOException,CRACTIInvalidMessageException {
		super(mhdr,in);

		java.util.Collection c=new java.util.ArrayList();
		int i=-1;	// CSDID until its field is read

		while(in.available()>0) {
			c.add(in.readMFIELD());
		}
		java.util.Iterator iter=c.iterator();
		while(iter.hasNext())
		{
			CRACTIMessageField mfield=(CRACTIMessageField)iter.next();
			switch(mfield.tag) {
			case CSD_ID_TAG:
				i = ((CRACTIIntMessageField)mfield).value;
				mfields.put(new Short(mfield.tag),mfield);
				break;
			default:
				throw new CRACTIInvalidMessageException("illegal message field of type: "+mfield.tagString(),
					super.invokeId,
					E_CTI_INVALID_FIELD_TAG);
			}
		}

		if(!mfields.containsKey(new Short(CSD_ID_TAG))) {
			throw new CRACTIInvalidMessageException("Required Data missing: ",
					super.invokeId,
					E_CTI_REQUIRED_DATA_MISSING);
		}

		this.CSDID=i;
	}
	/**
	 * Reads the same two keys getParams writes; a missing key makes parseInt throw
	 * NumberFormatException.
	 */
	public CRACTIQueryCSDStatisticsReq(java.util.Hashtable paramTable){
		this(
			Integer.parseInt((String)paramTable.get("invokeid")),
			Integer.parseInt((String)paramTable.get("csdid"))
		);
	}

	public java.util.Hashtable getParams(){
		java.util.Hashtable paramTable = new java.util.Hashtable(10);
		paramTable.put(new String("invokeid"),Long.toString(super.invokeId));
		paramTable.put(new String("csdid"),Integer.toString(CSDID));

		return paramTable;
	}
	/**
	 * There is no fixed body: after the superclass part only the CSD ID field is written.
	 */
	public void writeMSG(CRACTIOutputStream out) throws java.io.IOException{
		super.writeMSG(out);
		java.util.Iterator iter;
		for(iter=mfields.values().iterator();iter.hasNext();){
			CRACTIMessageField mfield=(CRACTIMessageField)iter.next();
			out.writeMFIELD(mfield);
		}
	}
	public String paramString() {
		return super.paramString()
			+" CSDID="		+CSDID;
	}
}
