/*
 * Carries the statistics reply for one CSD: agent counts by state, calls waiting in ten priority
 * queues, a start and end time, and call totals and durations. The constructor stores twenty-eight
 * values, plus the invoke ID and socket, in public fields. convertToCRACTIMsg hands these values,
 * in the same order, to CRACTIQueryCSDStatisticsConf, and getDescription prints each one for
 * logging. Because the fields are public, any change made between construction and those calls is
 * what gets sent or printed.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIQueryCSDStatisticsConf;

import java.net.Socket;
import java.util.Date;

public class CTIQueryCSDStatisticsConfMsg extends CTIMgrResponseMsg{
	/**
	 * CSDID takes the first slot in both the constructor and the converted message; the summary
	 * reply puts numCSDs in that place instead.
	 */
	public int CSDID;
	public int loggedInAgents;
	public int inSessionAgents;
	public int availableAgents;
	public int unAvailableAgents;
	public int inWorkAgents;
	public int selectedAgents;
	/**
	 * The ten queue counts are separate fields rather than an array. Changing the number of queues
	 * therefore means editing the fields, the constructor, convertToCRACTIMsg and getDescription
	 * together.
	 */
	public int callsInPriorityQueue1;
	public int callsInPriorityQueue2;
	public int callsInPriorityQueue3;
	public int callsInPriorityQueue4;
	public int callsInPriorityQueue5;
	public int callsInPriorityQueue6;
	public int callsInPriorityQueue7;
	public int callsInPriorityQueue8;
	public int callsInPriorityQueue9;
	public int callsInPriorityQueue10;
	/**
	 * startTime and endTime hold the same Date objects the caller passed, not copies, so a later
	 * change the caller makes to those objects shows through here.
	 */
	public Date startTime;
	public Date  endTime;
	public int totalCalls;
	public int oldestCallInQueue;
	public int handledCallsToday;
	public int callsAbandoned;
	/**
	 * callsDequeued exists only in this reply; the summary reply's fields go straight from
	 * callsAbandoned to averageTalkDuration.
	 */
	public int callsDequeued;
	public int averageTalkDuration;
	public int averageWaitDuration;
	public int longestTalkDuration;
	public int longestWaitDuration;
	
	
    /**
     * invokeID and the socket come last here, unlike the smaller replies in this package, which
     * take the invoke ID first. Nearly every parameter is an int, so a call that swaps two
     * neighbours still compiles, and the order has to be checked by eye.
     */
    public CTIQueryCSDStatisticsConfMsg(int CSDID, int loggedInAgents,
            int inSessionAgents, int availableAgents, int unAvailableAgents,
            int inWorkAgents, int selectedAgents, int callsInPriorityQueue1,
            int callsInPriorityQueue2, int callsInPriorityQueue3,
            int callsInPriorityQueue4, int callsInPriorityQueue5,
            int callsInPriorityQueue6, int callsInPriorityQueue7,
            int callsInPriorityQueue8, int callsInPriorityQueue9,
            int callsInPriorityQueue10, Date startTime, Date endTime,
            int totalCalls, int oldestCallInQueue, int handledCallsToday,
            int callsAbandoned, int callsDequeued, int averageTalkDuration,
            int averageWaitDuration, int longestTalkDuration,
            int longestWaitDuration, long invokeID, Socket s){
		// 115 is the message type code given to the base class; the summary statistics
		// confirmation passes its own code, 119.
		super(115,invokeID,s);
		this.CSDID = CSDID;
		this.loggedInAgents = loggedInAgents;
		this.inSessionAgents = inSessionAgents;
		this.availableAgents = availableAgents;
		this.unAvailableAgents = unAvailableAgents;
		this.inWorkAgents =  inWorkAgents;
		this.selectedAgents = selectedAgents;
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
		this.startTime = startTime;
		this.endTime = endTime;
		this.totalCalls = totalCalls;
		this.oldestCallInQueue = oldestCallInQueue;
		this.handledCallsToday = handledCallsToday;
		this.callsAbandoned = callsAbandoned;
		this.callsDequeued = callsDequeued;
		this.averageTalkDuration = averageTalkDuration;
		this.averageWaitDuration = averageWaitDuration;
		this.longestTalkDuration = longestTalkDuration;
		this.longestWaitDuration = longestWaitDuration;
	}	
	
	
	/**
	 * The order must match the CRACTIQueryCSDStatisticsConf constructor exactly, because swapping
	 * two int values would compile and send figures under the wrong names. The invoke ID read from
	 * the base class goes last, mirroring this class's own constructor.
	 */
	public CRACTIMessage convertToCRACTIMsg(){
		return new CRACTIQueryCSDStatisticsConf(
				CSDID,
				loggedInAgents,
				inSessionAgents,
				availableAgents,
				unAvailableAgents,
				inWorkAgents,
				selectedAgents,
				callsInPriorityQueue1,
				callsInPriorityQueue2,
				callsInPriorityQueue3,
				callsInPriorityQueue4,
				callsInPriorityQueue5,
				callsInPriorityQueue6,
				callsInPriorityQueue7,
				callsInPriorityQueue8,
				callsInPriorityQueue9,
				callsInPriorityQueue10,
				startTime,
				endTime,
				totalCalls,
				oldestCallInQueue,
				handledCallsToday,
				callsAbandoned,
				callsDequeued,
				averageTalkDuration,
				averageWaitDuration,
				longestTalkDuration,
				longestWaitDuration,
				super.invokeId);
		
	}
	
	/**
	 * Prints each value as name=value, separated by spaces. The Dates print through Date.toString,
	 * and a null Date prints as "null".
	 */
	public String getDescription(){
		String description = (new StringBuffer()).append("QUERY_CSD_STATISTICS_CONF: ")
				.append (super.getDescription() )
				.append (" CSDID=").append(CSDID)
                .append (" loggedInAgents=").append(loggedInAgents)
                .append (" inSessionAgents=").append(inSessionAgents)
                .append (" availableAgents=").append(availableAgents)
                .append (" unAvailableAgents=").append(unAvailableAgents)
                .append (" inWorkAgents=").append(inWorkAgents)
                .append (" selectedAgents=").append(selectedAgents)
                .append (" callsInPriorityQueue1=").append(callsInPriorityQueue1)
                .append (" callsInPriorityQueue2=").append(callsInPriorityQueue2)
                .append (" callsInPriorityQueue3=").append(callsInPriorityQueue3)
                .append (" callsInPriorityQueue4=").append(callsInPriorityQueue4)
                .append (" callsInPriorityQueue5=").append(callsInPriorityQueue5)
                .append (" callsInPriorityQueue6=").append(callsInPriorityQueue6)
                .append (" callsInPriorityQueue7=").append(callsInPriorityQueue7)
                .append (" callsInPriorityQueue8=").append(callsInPriorityQueue8)
                .append (" callsInPriorityQueue9=").append(callsInPriorityQueue9)
                .append (" callsInPriorityQueue10=").append(callsInPriorityQueue10)
                .append (" startTime=").append(startTime)
                .append (" endTime=").append(endTime)
                .append (" totalCalls=").append(totalCalls)
                .append (" oldestCallInQueue =").append(oldestCallInQueue)
                .append (" handledCallsToday=").append(handledCallsToday)
                .append (" callsAbandoned=").append(callsAbandoned)
                .append (" callsDequeued=").append(callsDequeued)
                .append (" averageTalkDuration=").append(averageTalkDuration)
                .append (" averageWaitDuration=").append(averageWaitDuration)
                .append (" longestTalkDuration=").append(longestTalkDuration)
                .append (" longestWaitDuration=").append(longestWaitDuration)
                .toString();
		return description;
	}
}
