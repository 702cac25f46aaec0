/*
 * Carries a query CSD statistics confirmation: a fixed run of agent counts, ten per-priority queue
 * counts, a start and end time and call totals, followed by one floating field holding the CSD ID.
 * An instance is built from plain values, decoded from a CRACTIInputStream, or rebuilt from a
 * string Hashtable. It leaves as a wire message through writeMSG, as strings through getParams, or
 * as text through paramString. writeMSG and the stream constructor must walk the fixed fields in
 * the same order, and getParams and the Hashtable constructor must use the same keys, so a field
 * change has to be made in all four places.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

/*
 * This class contains the details for fields in
 * 	a query CSD statistics confirmation message
 */

public class CRACTIQueryCSDStatisticsConf extends CRACTIInvokeMessage {
	/**
	 * Unlike the other statistics, the CSD ID is not in the fixed part of the message; it travels
	 * as a floating field kept in mfields.
	 */
	public final int CSDID;			// 	csdID
	/**
	 * Six agent counts, read and written as USHORT values, come first in the fixed part.
	 */
	public final int loggedInAgents;	// 	logged In Agents
	public final int inSessionAgents;	// 	in session Agents
	public final int availableAgents;	// 	available Agents
	public final int unAvailableAgents;	// 	unavailable Agents
	public final int inWorkAgents;		// 	in work Agents
	public final int selectedAgents;	// 	selected Agents
	/**
	 * Ten queue counts, one per priority, are read and written as UINT values right after the
	 * agent counts.
	 */
	public final int callsInPriorityQueue1;	// 	number of Calls in Priority Queue 1
	public final int callsInPriorityQueue2;	// 	number of Calls in Priority Queue 2
	public final int callsInPriorityQueue3;	// 	number of Calls in Priority Queue 3
	public final int callsInPriorityQueue4;	// 	number of Calls in Priority Queue 4
	public final int callsInPriorityQueue5;	// 	number of Calls in Priority Queue 5
	public final int callsInPriorityQueue6;	// 	number of Calls in Priority Queue 6
	public final int callsInPriorityQueue7;	// 	number of Calls in Priority Queue 7
	public final int callsInPriorityQueue8;	// 	number of Calls in Priority Queue 8
	public final int callsInPriorityQueue9;	// 	number of Calls in Priority Queue 9
	public final int callsInPriorityQueue10;// 	number of Calls in Priority Queue 10
	/**
	 * Start and end of the statistics interval, carried as TIME values; getParams and the
	 * Hashtable constructor turn them to and from epoch milliseconds.
	 */
	public final java.util.Date startTime;	// 	start Time
	public final java.util.Date endTime;	// 	End Time
	/**
	 * Nine call totals and durations, each a UINT, close the fixed part.
	 */
	public final int totalCalls;		// 	total Calls
	public final int oldestCallInQueue;	// 	oldest Call in queue
	public final int handledCallsToday;	// 	handled Calls Today
	public final int callsAbandoned;	// 	calls abandonded
	public final int callsDequeued;		// 	calls dequeued
	public final int averageTalkDuration;	// 	average talk duration
	public final int averageWaitDuration;	// 	average wait duration
	public final int longestTalkDuration;	// 	longest talk duration
	public final int longestWaitDuration;	// 	longest wait duration

	/**
	 * Floating fields keyed by their tag as a Short; the constructors here only ever put the CSD
	 * ID entry in it, and writeMSG emits every value it holds after the fixed part.
	 */
	private final java.util.Map mfields = new java.util.HashMap(15);

	/**
	 * Package-private placeholder: every number is -1 and both times are the moment of
	 * construction, while mfields stays empty, so writeMSG on such an instance would emit no CSD
	 * ID field.
	 */
	CRACTIQueryCSDStatisticsConf() {
		CSDID=		-1;
		loggedInAgents= -1;
		inSessionAgents= -1;
		availableAgents= -1;
		unAvailableAgents= -1;
		inWorkAgents= 	-1;
		selectedAgents= -1;
		callsInPriorityQueue1= -1;
		callsInPriorityQueue2= -1;
		callsInPriorityQueue3= -1;
		callsInPriorityQueue4= -1;
		callsInPriorityQueue5= -1;
		callsInPriorityQueue6= -1;
		callsInPriorityQueue7= -1;
		callsInPriorityQueue8= -1;
		callsInPriorityQueue9= -1;
		callsInPriorityQueue10= -1;
		startTime= 	new java.util.Date();
		endTime= new java.util.Date();
		totalCalls= -1;
		oldestCallInQueue= -1;
		handledCallsToday= -1;
		callsAbandoned= -1;
		callsDequeued= -1;
		averageTalkDuration= -1;
		averageWaitDuration= -1;
		longestTalkDuration= -1;
		longestWaitDuration= -1;
	}
	/**
	 * Builds an outgoing confirmation from plain values; invokeID goes to the superclass, and the
	 * CSD ID is both stored in its field and wrapped as an int message field.
	 */
	public CRACTIQueryCSDStatisticsConf(
			int CSDID,
			int loggedInAgents,
			int inSessionAgents,
			int availableAgents,
			int unAvailableAgents,
			int inWorkAgents,
			int selectedAgents,
			int callsInPriorityQueue1,
			int callsInPriorityQueue2,
			int callsInPriorityQueue3,
			int callsInPriorityQueue4,
			int callsInPriorityQueue5,
			int callsInPriorityQueue6,
			int callsInPriorityQueue7,
			int callsInPriorityQueue8,
			int callsInPriorityQueue9,
			int callsInPriorityQueue10,
			java.util.Date startTime,
			java.util.Date endTime,
			int totalCalls,
			int oldestCallInQueue,
			int handledCallsToday,
			int callsAbandoned,
			int callsDequeued,
			int averageTalkDuration,
			int averageWaitDuration,
			int longestTalkDuration,
			int longestWaitDuration,
			long invokeID
			) {
		// Sets the message type to QUERY_CSD_STATISTICS_CONF and hands invokeID to the superclass,
		// which exposes it later as invokeId.
		super(new CRACTIMessageHeader(QUERY_CSD_STATISTICS_CONF),invokeID);
		CRACTIMessageField mfield;
		this.CSDID=		CSDID;
		mfield=new CRACTIIntMessageField(CSD_ID_TAG,new Integer(CSDID));
		// Without this entry writeMSG would send no CSD ID, and the stream constructor reading the
		// message would reject it as missing required data.
		mfields.put(new Short(mfield.tag),mfield);
		this.loggedInAgents=		loggedInAgents;	
		this.inSessionAgents=		inSessionAgents;	
		this.availableAgents= 		availableAgents;
		this.unAvailableAgents=		unAvailableAgents;	
		this.inWorkAgents=		inWorkAgents;
		this.selectedAgents=		selectedAgents;	
		this.callsInPriorityQueue1=	callsInPriorityQueue1;
		this.callsInPriorityQueue2=	callsInPriorityQueue2;
		this.callsInPriorityQueue3=	callsInPriorityQueue3;
		this.callsInPriorityQueue4=	callsInPriorityQueue4;
		this.callsInPriorityQueue5=	callsInPriorityQueue5;
		this.callsInPriorityQueue6=	callsInPriorityQueue6;
		this.callsInPriorityQueue7=	callsInPriorityQueue7;
		this.callsInPriorityQueue8=	callsInPriorityQueue8;
		this.callsInPriorityQueue9=	callsInPriorityQueue9;
		this.callsInPriorityQueue10=	callsInPriorityQueue10;
		this.startTime=			startTime;
		this.endTime=			endTime;
		this.totalCalls=		totalCalls;
		this.oldestCallInQueue=		oldestCallInQueue;
		this.handledCallsToday=		handledCallsToday;
		this.callsAbandoned=		callsAbandoned;
		this.callsDequeued=		callsDequeued;
		this.averageTalkDuration=	averageTalkDuration;
		this.averageWaitDuration=	averageWaitDuration;
		this.longestTalkDuration=	longestTalkDuration;
		this.longestWaitDuration=	longestWaitDuration;
	}
	/**
	 * Decodes a received confirmation: the superclass constructor is handed the header and stream
	 * first, then the reads below follow the exact order in which writeMSG writes the fixed
	 * fields.
	 */
	CRACTIQueryCSDStatisticsConf(CRACTIMessageHeader mhdr,CRACTIInputStream in)
		throws java.io.IOException,CRACTIInvalidMessageException {
		super(mhdr,in);

		this.loggedInAgents=		in.readUSHORT();
		this.inSessionAgents=		in.readUSHORT();
		this.availableAgents= 		in.readUSHORT();
		this.unAvailableAgents=		in.readUSHORT();
		this.inWorkAgents=		in.readUSHORT();
		this.selectedAgents=		in.readUSHORT();
		this.callsInPriorityQueue1=	in.readUINT();
		this.callsInPriorityQueue2=	in.readUINT();
		this.callsInPriorityQueue3=	in.readUINT();
		this.callsInPriorityQueue4=	in.readUINT();
		this.callsInPriorityQueue5=	in.readUINT();
		this.callsInPriorityQueue6=	in.readUINT();		
		this.callsInPriorityQueue7=	in.readUINT();		
		this.callsInPriorityQueue8=	in.readUINT();		
		this.callsInPriorityQueue9=	in.readUINT();		
		this.callsInPriorityQueue10=	in.readUINT();		
		// The two times sit between the queue counts and the call totals; moving either read
		// shifts every field decoded after it.
		this.startTime=			in.readTIME();
		this.endTime=			in.readTIME();
		this.totalCalls=		in.readUINT();
		this.oldestCallInQueue=		in.readUINT();		
		this.handledCallsToday=		in.readUINT();		
		this.callsAbandoned=		in.readUINT();		
		this.callsDequeued=		in.readUINT();		
		this.averageTalkDuration=	in.readUINT();		
		this.averageWaitDuration=	in.readUINT();		
		this.longestTalkDuration=	in.readUINT();		
		this.longestWaitDuration=	in.readUINT();		
		// Everything left in the stream is treated as floating fields and collected before any of
		// them is checked.
		java.util.Collection c=new java.util.ArrayList();
		int i=-1;	// CSDID until its field is read

		// The loop relies on available() reaching zero at the end of this message's data; any
		// bytes still there are parsed as fields.
		while(in.available()>0) {
			c.add(in.readMFIELD());
		}
		java.util.Iterator iter=c.iterator();
		while(iter.hasNext())
		{
			CRACTIMessageField mfield=(CRACTIMessageField)iter.next();
			// Only the CSD ID tag is accepted; a second CSD ID field replaces the first in both i
			// and the map, and any other tag rejects the whole message with
			// E_CTI_INVALID_FIELD_TAG.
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

		// An empty field list passes the loop untouched, so this check is what turns a missing CSD
		// ID into E_CTI_REQUIRED_DATA_MISSING.
		if(!mfields.containsKey(new Short(CSD_ID_TAG))) {
			throw new CRACTIInvalidMessageException("Required Data missing: ",
					super.invokeId,
					E_CTI_REQUIRED_DATA_MISSING);
		}

		// CSDID is final and may not be assigned inside the loop, so the value waits in i and is
		// stored once here, after validation.
		this.CSDID=i;
	}
	/**
	 * Rebuilds a confirmation from strings such as getParams produces; each key must match
	 * exactly, including the mixed-case inSessionAgents, because a missing key gives null and
	 * Integer.parseInt then throws NumberFormatException. Times are epoch milliseconds, so "0"
	 * yields the start of 1970 UTC.
	 */
	public CRACTIQueryCSDStatisticsConf(java.util.Hashtable paramTable){
		this(
			Integer.parseInt((String)paramTable.get("csdid")),
			Integer.parseInt((String)paramTable.get("loggedinagents")),
			Integer.parseInt((String)paramTable.get("inSessionAgents")),
			Integer.parseInt((String)paramTable.get("availableagents")),
			Integer.parseInt((String)paramTable.get("unavailableagents")),
			Integer.parseInt((String)paramTable.get("inworkagents")),
			Integer.parseInt((String)paramTable.get("selectedagents")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue1")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue2")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue3")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue4")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue5")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue6")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue7")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue8")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue9")),
			Integer.parseInt((String)paramTable.get("callsinpriorityqueue10")),
			new java.util.Date(Long.parseLong((String) paramTable.get("starttime"))),
			new java.util.Date(Long.parseLong((String) paramTable.get("endtime"))),
			Integer.parseInt((String)paramTable.get("totalcalls")),
			Integer.parseInt((String)paramTable.get("oldestcallinqueue")),
			Integer.parseInt((String)paramTable.get("handledcallstoday")),
			Integer.parseInt((String)paramTable.get("callsabandoned")),
			Integer.parseInt((String)paramTable.get("callsdequeued")),
			Integer.parseInt((String)paramTable.get("averagetalkduration")),
			Integer.parseInt((String)paramTable.get("averagewaitduration")),
			Integer.parseInt((String)paramTable.get("longesttalkduration")),
			Integer.parseInt((String)paramTable.get("longestwaitduration")),
			Long.parseLong((String)paramTable.get("invokeid"))
		);
	}
	/**
	 * Exports every value as a string under the keys the Hashtable constructor reads, so passing
	 * the result to that constructor reproduces the same values; a start time 1500 ms past the
	 * epoch becomes "1500".
	 */
	public java.util.Hashtable getParams(){
		java.util.Hashtable paramTable = new java.util.Hashtable(30);
		paramTable.put(new String("csdid"),Integer.toString(CSDID));
		paramTable.put(new String("loggedinagents"),Integer.toString(loggedInAgents));
		paramTable.put(new String("inSessionAgents"),Integer.toString(inSessionAgents));
		paramTable.put(new String("availableagents"),Integer.toString(availableAgents));
		paramTable.put(new String("unavailableagents"),Integer.toString(unAvailableAgents));
		paramTable.put(new String("inworkagents"),Integer.toString(inWorkAgents));
		paramTable.put(new String("selectedagents"),Integer.toString(selectedAgents));
		paramTable.put(new String("callsinpriorityqueue1"),Integer.toString(callsInPriorityQueue1));
		paramTable.put(new String("callsinpriorityqueue2"),Integer.toString(callsInPriorityQueue2));
		paramTable.put(new String("callsinpriorityqueue3"),Integer.toString(callsInPriorityQueue3));
		paramTable.put(new String("callsinpriorityqueue4"),Integer.toString(callsInPriorityQueue4));
		paramTable.put(new String("callsinpriorityqueue5"),Integer.toString(callsInPriorityQueue5));
		paramTable.put(new String("callsinpriorityqueue6"),Integer.toString(callsInPriorityQueue6));
		paramTable.put(new String("callsinpriorityqueue7"),Integer.toString(callsInPriorityQueue7));
		paramTable.put(new String("callsinpriorityqueue8"),Integer.toString(callsInPriorityQueue8));
		paramTable.put(new String("callsinpriorityqueue9"),Integer.toString(callsInPriorityQueue9));
		paramTable.put(new String("callsinpriorityqueue10"),Integer.toString (callsInPriorityQueue10));
		paramTable.put(new String("starttime"),Long.toString(startTime.getTime()));
		paramTable.put(new String("endtime"),Long.toString(endTime.getTime()));
		paramTable.put(new String("totalcalls"),Integer.toString(totalCalls));
		paramTable.put(new String("oldestcallinqueue"),Integer.toString(oldestCallInQueue));
		paramTable.put(new String("handledcallstoday"),Integer.toString(handledCallsToday));
		paramTable.put(new String("callsabandoned"),Integer.toString(callsAbandoned));
		paramTable.put(new String("callsdequeued"),Integer.toString(callsDequeued));
		paramTable.put(new String("averagetalkduration"),Integer.toString(averageTalkDuration));
		paramTable.put(new String("averagewaitduration"),Integer.toString(averageWaitDuration));
		paramTable.put(new String("longesttalkduration"),Integer.toString(longestTalkDuration));
		paramTable.put(new String("longestwaitduration"),Integer.toString(longestWaitDuration));
		// The invoke id comes from the superclass field rather than from a field of this class.
		paramTable.put(new String("invokeid"),Long.toString(super.invokeId));
		
		return paramTable;
	}
	/**
	 * Writes the superclass part, then the fixed fields in the order the stream constructor reads
	 * them: six USHORT agent counts, ten UINT queue counts, two TIME values and nine UINT totals.
	 */
	public void writeMSG(CRACTIOutputStream out) throws java.io.IOException{
		super.writeMSG(out);
		out.writeUSHORT(loggedInAgents);
		out.writeUSHORT(inSessionAgents);
		out.writeUSHORT(availableAgents);
		out.writeUSHORT(unAvailableAgents);
		out.writeUSHORT(inWorkAgents);
		out.writeUSHORT(selectedAgents);
		out.writeUINT(callsInPriorityQueue1);
		out.writeUINT(callsInPriorityQueue2);
		out.writeUINT(callsInPriorityQueue3);
		out.writeUINT(callsInPriorityQueue4);
		out.writeUINT(callsInPriorityQueue5);
		out.writeUINT(callsInPriorityQueue6);
		out.writeUINT(callsInPriorityQueue7);
		out.writeUINT(callsInPriorityQueue8);
		out.writeUINT(callsInPriorityQueue9);
		out.writeUINT(callsInPriorityQueue10);
		out.writeTIME(startTime);
		out.writeTIME(endTime);
		out.writeUINT(totalCalls);
		out.writeUINT(oldestCallInQueue);
		out.writeUINT(handledCallsToday);
		out.writeUINT(callsAbandoned);
		out.writeUINT(callsDequeued);
		out.writeUINT(averageTalkDuration);
		out.writeUINT(averageWaitDuration);
		out.writeUINT(longestTalkDuration);
		out.writeUINT(longestWaitDuration);
		java.util.Iterator iter;

		// Floating fields go last; with only the CSD ID in the map, the HashMap's iteration order
		// has no effect on the output.
		for(iter=mfields.values().iterator();iter.hasNext();){
			CRACTIMessageField mfield=(CRACTIMessageField)iter.next();
			out.writeMFIELD(mfield);
		}
	}
	/**
	 * Appends each value as name=value to the superclass text; the two times print through
	 * Date.toString.
	 */
	public String paramString() {
		return super.paramString()
			+" CSDID="		+CSDID
			+" loggedInAgents="	+loggedInAgents
			+" inSessionAgents="	+inSessionAgents
			+" availableAgents="	+availableAgents
			+" unAvailableAgents=" +unAvailableAgents
			+" inWorkAgents="	+inWorkAgents
			+" selectedAgents="	+selectedAgents
			+" callsInPriorityQueue1="+callsInPriorityQueue1
			+" callsInPriorityQueue2="+callsInPriorityQueue2
			+" callsInPriorityQueue3="+callsInPriorityQueue3
			+" callsInPriorityQueue4="+callsInPriorityQueue4
			+" callsInPriorityQueue5="+callsInPriorityQueue5
			+" callsInPriorityQueue6="+callsInPriorityQueue6
			+" callsInPriorityQueue7="+callsInPriorityQueue7
			+" callsInPriorityQueue8="+callsInPriorityQueue8
			+" callsInPriorityQueue9="+callsInPriorityQueue9
			+" callsInPriorityQueue10="+callsInPriorityQueue10
			+" startTime="	+startTime
			+" endTime="	+endTime
			+" totalCall="	+totalCalls
			+" oldestCallInQueue ="	+oldestCallInQueue
			+" handledCallsToday="	+handledCallsToday
			+" callsAbandoned="	+callsAbandoned
			+" callsDequeued="	+callsDequeued
			+" averageTalkDuration="+averageTalkDuration
			+" averageWaitDuration="+averageWaitDuration
			+" longestTalkDuration="+longestTalkDuration
			+" longestWaitDuration="+longestWaitDuration;
	}
}
