/*
 * Carries one reply of summary statistics: agent counts, call counts for ten priority queues, a
 * start and end time, and call totals and durations, tied to its request by an invoke id. A
 * message can be built from its values, decoded from a CRACTIInputStream, or rebuilt from a
 * Hashtable with lowercase string keys. writeMSG and getParams turn it back into the stream form
 * and the table form. The decoding constructor and writeMSG walk the fields in the same order and
 * with the same widths, so any field added, removed or widened must change in both. getParams and
 * the Hashtable constructor likewise share one key set.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

/**
 * 
 * CRA message implementation of QuerySummaryStatisticsConf
 * 
 */
public class CRACTIQuerySummaryStatisticsConf
	extends CRACTIInvokeMessage
{
	/**
	 * Seven agent counts, read and written as USHORT values; every field is final and is set once
	 * by whichever constructor builds the message.
	 */
	public final int numCSDs;
	public final int loggedInAgents;
	public final int inSessionAgents;
	public final int availableAgents;
	public final int unAvailableAgents;
	public final int inWorkAgents;
	public final int selectedAgents;
	/**
	 * Ten per-priority call counts, each carried as a UINT; they are separate fields rather than
	 * an array, so each one appears by name in every constructor, getParams, writeMSG and
	 * paramString.
	 */
	public final int callsInPriorityQueue1;
	public final int callsInPriorityQueue2;
	public final int callsInPriorityQueue3;
	public final int callsInPriorityQueue4;
	public final int callsInPriorityQueue5;
	public final int callsInPriorityQueue6;
	public final int callsInPriorityQueue7;
	public final int callsInPriorityQueue8;
	public final int callsInPriorityQueue9;
	public final int callsInPriorityQueue10;
	/**
	 * Start and end of the statistics interval, carried in the stream through readTIME/writeTIME
	 * and in the parameter table as milliseconds since the epoch from Date.getTime.
	 */
	public final Date startTime;
	public final Date endTime;
	/**
	 * The remaining eight totals and durations follow the two times on the wire, each as a UINT.
	 */
	public final int totalCalls;
	public final int oldestCallInQueue;
	public final int handledCallsToday;
	public final int callsAbandoned;
	public final int averageTalkDuration;
	public final int averageWaitDuration;
	public final int longestTalkDuration;
	public final int longestWaitDuration;

	/**
	 * default constructor, all fields set to -1 or the current time
	 */
	CRACTIQuerySummaryStatisticsConf()
	{
		// -1 marks a value that was never set, so a message built here carries no real statistics;
		// getParams would render each such field as "-1".
		numCSDs 		= -1;
		loggedInAgents 		= -1;
		inSessionAgents 	= -1;
		availableAgents 	= -1;
		unAvailableAgents 	= -1;
		inWorkAgents 		= -1;
		selectedAgents 		= -1;
		callsInPriorityQueue1 = -1;
		callsInPriorityQueue2 = -1;
		callsInPriorityQueue3 = -1;
		callsInPriorityQueue4 = -1;
		callsInPriorityQueue5 = -1;
		callsInPriorityQueue6 = -1;
		callsInPriorityQueue7 = -1;
		callsInPriorityQueue8 = -1;
		callsInPriorityQueue9 = -1;
		callsInPriorityQueue10 = -1;
		// The two times get the moment of construction instead of -1, since a Date has no -1 form;
		// each is its own Date object.
		startTime 		= new Date();
		endTime 			= new Date();
		totalCalls 		= -1;
		oldestCallInQueue 	= -1;
		handledCallsToday 	= -1;
		callsAbandoned 		= -1;
		averageTalkDuration   = -1;
		averageWaitDuration   = -1;
		longestTalkDuration   = -1;
		longestWaitDuration   = -1;
	}
	
	/**
	 * create CRACTIQuerySummaryStatisticsConf
	 * public constructor
	 */
	public CRACTIQuerySummaryStatisticsConf(int numCSDs,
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
		Date startTime,
		Date endTime,
		int totalCalls,
		int oldestCallInQueue,
		int handledCallsToday,
		int callsAbandoned,
		int averageTalkDuration,
		int averageWaitDuration,
		int longestTalkDuration,
		int longestWaitDuration,
		long invokeID)
	{
		// The header is built with the QUERY_SUMMARY_STATISTICS_CONF type, and the invoke id goes
		// to the superclass, where getParams later reads it back as invokeId.
		super(new CRACTIMessageHeader(QUERY_SUMMARY_STATISTICS_CONF), invokeID);
		
		// Values are stored as given, with no range check. The Date arguments are kept by
		// reference, so the caller's Date objects are shared with this message. They must be
		// non-null for getParams, which calls getTime() on both.
		this.numCSDs 		 = numCSDs; 
		this.loggedInAgents 	 = loggedInAgents; 
		this.inSessionAgents 	 = inSessionAgents; 
		this.availableAgents 	 = availableAgents; 
		this.unAvailableAgents 	 = unAvailableAgents; 
		this.inWorkAgents 	 = inWorkAgents; 
		this.selectedAgents 	 = selectedAgents; 
		this.callsInPriorityQueue1 = callsInPriorityQueue1;
		this.callsInPriorityQueue2 = callsInPriorityQueue2;
		this.callsInPriorityQueue3 = callsInPriorityQueue3;
		this.callsInPriorityQueue4 = callsInPriorityQueue4;
		this.callsInPriorityQueue5 = callsInPriorityQueue5;
		this.callsInPriorityQueue6 = callsInPriorityQueue6;
		this.callsInPriorityQueue7 = callsInPriorityQueue7;
		this.callsInPriorityQueue8 = callsInPriorityQueue8;
		this.callsInPriorityQueue9 = callsInPriorityQueue9;
		this.callsInPriorityQueue10 = callsInPriorityQueue10;
		this.startTime 		 = startTime; 
		this.endTime 		 = endTime; 
		this.totalCalls 		 = totalCalls; 
		this.oldestCallInQueue 	 = oldestCallInQueue; 
		this.handledCallsToday 	 = handledCallsToday; 
		this.callsAbandoned 	 = callsAbandoned;
		this.averageTalkDuration   = averageTalkDuration;
		this.averageWaitDuration   = averageWaitDuration;
		this.longestTalkDuration   = longestTalkDuration;
		this.longestWaitDuration   = longestWaitDuration;
	}
	
	/**
	 * create CRACTIQuerySummaryStatisticsConf
	 * 
         * @param mhdr
         * @param in
                 * @throws IOException
                 * @throws CRACTIInvalidMessageException
         */
	CRACTIQuerySummaryStatisticsConf(CRACTIMessageHeader mhdr, CRACTIInputStream in)
		throws IOException, CRACTIInvalidMessageException
	{
		// The superclass constructor consumes its part of the stream first, so the reads below
		// start where it stopped; this mirrors writeMSG, which calls super.writeMSG before writing
		// these fields.
		super(mhdr, in);
		
		// Seven USHORT agent counts come first, in the same order that writeMSG emits them.
		this.numCSDs = in.readUSHORT();
		this.loggedInAgents = in.readUSHORT();
		this.inSessionAgents = in.readUSHORT();
		this.availableAgents = in.readUSHORT();
		this.unAvailableAgents = in.readUSHORT();
		this.inWorkAgents = in.readUSHORT();
		this.selectedAgents = in.readUSHORT();
		// Then come the ten queue counts as UINT values, queue 1 first.
		this.callsInPriorityQueue1 = in.readUINT();
		this.callsInPriorityQueue2 = in.readUINT();
		this.callsInPriorityQueue3 = in.readUINT();
		this.callsInPriorityQueue4 = in.readUINT();
		this.callsInPriorityQueue5 = in.readUINT();
		this.callsInPriorityQueue6 = in.readUINT();
		this.callsInPriorityQueue7 = in.readUINT();
		this.callsInPriorityQueue8 = in.readUINT();
		this.callsInPriorityQueue9 = in.readUINT();
		this.callsInPriorityQueue10 = in.readUINT();
		// The two times sit between the queue counts and the totals; the reads are positional with
		// no per-field tag, so this order alone decides which value lands in which field.
		this.startTime = in.readTIME();
		this.endTime = in.readTIME();
		// Eight UINT totals and durations close the message.
		this.totalCalls = in.readUINT();
		this.oldestCallInQueue = in.readUINT();
		this.handledCallsToday = in.readUINT();
		this.callsAbandoned = in.readUINT();
		this.averageTalkDuration = in.readUINT();
		this.averageWaitDuration = in.readUINT();
		this.longestTalkDuration = in.readUINT();
		this.longestWaitDuration = in.readUINT();
	}

        /**
         *      create CRACTIQuerySummaryStatisticsConf
	 *
	 * @param paramTable
         */
	public CRACTIQuerySummaryStatisticsConf(Hashtable paramTable)
	{
		// Each value is looked up by its lowercase key and parsed from a String. A missing key
		// hands null to Integer.parseInt or Long.parseLong, which throws NumberFormatException,
		// and a non-String value throws ClassCastException. Times are parsed as epoch
		// milliseconds, so "1000" becomes new Date(1000). The keys match those that getParams
		// writes, so calling getParams and then this constructor rebuilds the same values.
		this(Integer.parseInt((String) paramTable.get("numcsds")),
				Integer.parseInt((String) paramTable.get("loggedinagents")),
				Integer.parseInt((String) paramTable.get("insessionagents")),
				Integer.parseInt((String) paramTable.get("availableagents")),
				Integer.parseInt((String) paramTable.get("unavailableagents")),
				Integer.parseInt((String) paramTable.get("inworkagents")),
				Integer.parseInt((String) paramTable.get("selectedagents")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue1")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue2")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue3")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue4")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue5")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue6")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue7")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue8")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue9")),
				Integer.parseInt((String) paramTable.get("callsinpriorityqueue10")),
				new Date(Long.parseLong((String) paramTable.get("starttime"))),
				new Date(Long.parseLong((String) paramTable.get("endtime"))),
				Integer.parseInt((String) paramTable.get("totalcalls")),
				Integer.parseInt((String) paramTable.get("oldestcallinqueue")),
				Integer.parseInt((String) paramTable.get("handledcallstoday")),
				Integer.parseInt((String) paramTable.get("callsabandoned")),
				Integer.parseInt((String) paramTable.get("averagetalkduration")),
				Integer.parseInt((String) paramTable.get("averagewaitduration")),
				Integer.parseInt((String) paramTable.get("longesttalkduration")),
				Integer.parseInt((String) paramTable.get("longestwaitduration")),
				Long.parseLong((String) paramTable.get("invokeid"))
			);

	}

        /**
         * get parameters for this message
         * in a map
         */
	public Hashtable getParams()
	{
		// Builds 28 String entries with every value rendered as decimal text; for example, numCSDs
		// 5 becomes "numcsds" -> "5". These are exactly the keys the Hashtable constructor reads.
		Hashtable paramMap = new Hashtable(30);
		paramMap.put(new String("numcsds"), Integer.toString(numCSDs));	
		paramMap.put(new String("loggedinagents"), Integer.toString(loggedInAgents));
		paramMap.put(new String("insessionagents"),  Integer.toString(inSessionAgents));
		paramMap.put(new String("availableagents"), Integer.toString(availableAgents));
		paramMap.put(new String("unavailableagents"), Integer.toString(unAvailableAgents));
		paramMap.put(new String("inworkagents"), Integer.toString(inWorkAgents));
		paramMap.put(new String("selectedagents"), Integer.toString(selectedAgents));
		paramMap.put(new String("callsinpriorityqueue1"), Integer.toString(callsInPriorityQueue1));
		paramMap.put(new String("callsinpriorityqueue2"), Integer.toString(callsInPriorityQueue2));
		paramMap.put(new String("callsinpriorityqueue3"), Integer.toString(callsInPriorityQueue3));
		paramMap.put(new String("callsinpriorityqueue4"), Integer.toString(callsInPriorityQueue4));
		paramMap.put(new String("callsinpriorityqueue5"), Integer.toString(callsInPriorityQueue5));
		paramMap.put(new String("callsinpriorityqueue6"), Integer.toString(callsInPriorityQueue6));
		paramMap.put(new String("callsinpriorityqueue7"), Integer.toString(callsInPriorityQueue7));
		paramMap.put(new String("callsinpriorityqueue8"), Integer.toString(callsInPriorityQueue8));
		paramMap.put(new String("callsinpriorityqueue9"), Integer.toString(callsInPriorityQueue9));
		paramMap.put(new String("callsinpriorityqueue10"), Integer.toString(callsInPriorityQueue10));
		// Times go out as epoch milliseconds from getTime(), the form the Hashtable constructor
		// parses back with Long.parseLong.
		paramMap.put(new String("starttime"), Long.toString(this.startTime.getTime()));
		paramMap.put(new String("endtime"), Long.toString(this.endTime.getTime()));
		paramMap.put(new String("totalcalls"), Integer.toString(this.totalCalls));
		paramMap.put(new String("oldestcallinqueue"), Integer.toString(this.oldestCallInQueue));
		paramMap.put(new String("handledcallstoday"), Integer.toString(this.handledCallsToday));
		paramMap.put(new String("callsabandoned"), Integer.toString(this.callsAbandoned));
		paramMap.put(new String("averagetalkduration"), Integer.toString(this.averageTalkDuration));
		paramMap.put(new String("averagewaitduration"), Integer.toString(this.averageWaitDuration));
		paramMap.put(new String("longesttalkduration"), Integer.toString(this.longestTalkDuration));
		paramMap.put(new String("longestwaitduration"), Integer.toString(this.longestWaitDuration));
		// invokeId is the superclass field set from the invokeID argument of the value
		// constructor.
		paramMap.put(new String("invokeid"), Long.toString(this.invokeId));
		return paramMap;
	}

        /**
         * write message to stream
         */
	public void writeMSG(CRACTIOutputStream out)
		throws IOException
	{
		// The superclass writes its part first. The order below must match the decoding
		// constructor exactly: USHORT for the agent counts, UINT for the queue counts and totals,
		// and TIME for the two dates.
		super.writeMSG(out);
		
		out.writeUSHORT(this.numCSDs);
		out.writeUSHORT(this.loggedInAgents);
		out.writeUSHORT(this.inSessionAgents);
		out.writeUSHORT(this.availableAgents);
		out.writeUSHORT(this.unAvailableAgents);
		out.writeUSHORT(this.inWorkAgents);
		out.writeUSHORT(this.selectedAgents);
		out.writeUINT(this.callsInPriorityQueue1);
		out.writeUINT(this.callsInPriorityQueue2);
		out.writeUINT(this.callsInPriorityQueue3);
		out.writeUINT(this.callsInPriorityQueue4);
		out.writeUINT(this.callsInPriorityQueue5);
		out.writeUINT(this.callsInPriorityQueue6);
		out.writeUINT(this.callsInPriorityQueue7);
		out.writeUINT(this.callsInPriorityQueue8);
		out.writeUINT(this.callsInPriorityQueue9);
		out.writeUINT(this.callsInPriorityQueue10);
		out.writeTIME(this.startTime);
		out.writeTIME(this.endTime);
		out.writeUINT(this.totalCalls);
		out.writeUINT(this.oldestCallInQueue);
		out.writeUINT(this.handledCallsToday);
		out.writeUINT(this.callsAbandoned);
		out.writeUINT(this.averageTalkDuration);
		out.writeUINT(this.averageWaitDuration);
		out.writeUINT(this.longestTalkDuration);
		out.writeUINT(this.longestWaitDuration);
	}

	/**
	 * Appends each field as name=value, separated by spaces, to the superclass string; the dates
	 * use Date.toString instead of the millisecond form that getParams uses.
	 */
	public String paramString()
	{
		return super.paramString() +
			" numCSDs=" + numCSDs +
			" loggedInAgents=" + loggedInAgents +
			" inSessionAgents=" + inSessionAgents +
			" availableAgents=" + availableAgents +
			" unAvailableAgents=" + unAvailableAgents +
			" inWorkAgents=" + inWorkAgents +
			" selectedAgents=" + selectedAgents +
			" callsInPriorityQueue1=" + callsInPriorityQueue1 +
			" callsInPriorityQueue2=" + callsInPriorityQueue2 +
			" callsInPriorityQueue3=" + callsInPriorityQueue3 +
			" callsInPriorityQueue4=" + callsInPriorityQueue4 +
			" callsInPriorityQueue5=" + callsInPriorityQueue5 +
			" callsInPriorityQueue6=" + callsInPriorityQueue6 +
			" callsInPriorityQueue7=" + callsInPriorityQueue7 +
			" callsInPriorityQueue8=" + callsInPriorityQueue8 +
			" callsInPriorityQueue9=" + callsInPriorityQueue9 +
			" callsInPriorityQueue10=" + callsInPriorityQueue10 +
			" startTime=" + startTime +
			" endTime=" + endTime +
			" totalCalls=" + totalCalls +
			" oldestCallInQueue =" + oldestCallInQueue  +
			" handledCallsToday=" + handledCallsToday +
			" callsAbandoned=" + callsAbandoned +
			" averageTalkDuration=" + averageTalkDuration +
			" averageWaitDuration=" + averageWaitDuration +
			" longestTalkDuration=" + longestTalkDuration +
			" longestWaitDuration=" + longestWaitDuration;
	}
}
