package com.cisco.Ged188.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 
 * CRA message implementation of QuerySummaryStatisticsReq
 * 
 */


public class CRACTIQuerySummaryStatisticsReq 
	extends CRACTIInvokeMessage
{

	/**
	 * Do not use default constructor!!
	 *
	 */
	CRACTIQuerySummaryStatisticsReq()
	{ }
	
	/**
	 * create CRACTIQuerySummaryStatisticsReq
	 * 
         * @param mhdr
         * @param in
                 * @throws IOException
         */
	CRACTIQuerySummaryStatisticsReq(CRACTIMessageHeader mhdr, CRACTIInputStream in)
		throws IOException
	{
		super(mhdr, in);
	}
	
	/**
	 * create CRACTIQuerySummaryStatisticsReq
	 * 
	 * @param invokeId
	 */
	CRACTIQuerySummaryStatisticsReq(long invokeId)
	{
		// 118 is the header type for this request; the confirmation answers with 119.
		super(new CRACTIMessageHeader(QUERY_SUMMARY_STATISTICS_REQ), invokeId);
	}

	/**
	 * create CRACTIQuerySummaryStatisticsReq
	 * public constructor
	 *
	 * @param paramTable
	 */
        public CRACTIQuerySummaryStatisticsReq(Hashtable paramTable)
	{
                // Only "invokeid" is needed; a missing key makes Long.parseLong throw.
                super(new CRACTIMessageHeader(QUERY_SUMMARY_STATISTICS_REQ), 
			 Long.parseLong((String) paramTable.get("invokeid")));
        }

	/**
	 * get parameters for this message
	 * in a map
	 */
        public Hashtable getParams()
        {
                Hashtable paramMap = new Hashtable(10);
                paramMap.put(new String("invokeid"), Long.toString(this.invokeId));
                return paramMap;
        }

	/**
	 * write message to stream
	 */
	public void writeMSG(CRACTIOutputStream out)
		throws IOException
	{
		// The request carries no body beyond what the superclass writes.
		super.writeMSG(out);
	}

	public String paramString()
	{
		return super.paramString();
	}
}
