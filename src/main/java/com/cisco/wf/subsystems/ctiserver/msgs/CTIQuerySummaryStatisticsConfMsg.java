/*
 * Carries the summary statistics reply under type code 119: a CSD count, agent counts by state,
 * calls in ten priority queues, a start and end time, and call totals and durations. The
 * constructor stores twenty-seven values, plus the invoke ID and socket, in public fields.
 * convertToCRACTIMsg passes them in order to CRACTIQuerySummaryStatisticsConf, and getDescription
 * lists them for logging. The layout follows the CSD statistics reply, except that numCSDs
 * replaces CSDID and there is no callsDequeued.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIQuerySummaryStatisticsConf;

import java.net.Socket;
import java.util.Date;

public class CTIQuerySummaryStatisticsConfMsg extends CTIMgrResponseMsg{
	/**
	 * numCSDs holds a count, not an identifier, even though it sits in the slot where the per-CSD
	 * reply puts CSDID.
	 */
	public int numCSDs;
	public int loggedInAgents;
	public int inSessionAgents;
	public int availableAgents;
	public int unAvailableAgents;
	public int inWorkAgents;
	public int selectedAgents;
	/**
	 * As in the per-CSD reply, the ten queue counts are separate fields. A change to their number
	 * touches the fields, the constructor, the conversion and the description alike.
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
	 * These Date fields keep the caller's own objects, so a later change to those Date instances
	 * is visible in what this message sends and prints.
	 */
	public Date startTime;
	public Date  endTime;
	public int totalCalls;
	public int oldestCallInQueue;
	public int handledCallsToday;
	/**
	 * averageTalkDuration follows callsAbandoned directly. Adding a field here would shift every
	 * later argument in both the constructor and the converted message.
	 */
	public int callsAbandoned;
	public int averageTalkDuration;
	public int averageWaitDuration;
	public int longestTalkDuration;
	public int longestWaitDuration;

    /**
     * Takes twenty-seven values followed by the invoke ID and socket. The per-CSD constructor has
     * one more int in the middle, so an argument list copied between the two would misalign every
     * value after callsAbandoned.
     */
    public CTIQuerySummaryStatisticsConfMsg(int numCSDs, int loggedInAgents,
            int inSessionAgents, int availableAgents, int unAvailableAgents,
            int inWorkAgents, int selectedAgents, int callsInPriorityQueue1,
            int callsInPriorityQueue2, int callsInPriorityQueue3,
            int callsInPriorityQueue4, int callsInPriorityQueue5,
            int callsInPriorityQueue6, int callsInPriorityQueue7,
            int callsInPriorityQueue8, int callsInPriorityQueue9,
            int callsInPriorityQueue10, Date startTime, Date endTime,
            int totalCalls, int oldestCallInQueue, int handledCallsToday,
            int callsAbandoned, int averageTalkDuration,
            int averageWaitDuration, int longestTalkDuration,
            int longestWaitDuration, long invokeID, Socket s){
		// Uses type code 119; the CSD statistics confirmation uses 115.
		super(119,invokeID,s);
		this.numCSDs = numCSDs;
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
		this.averageTalkDuration = averageTalkDuration;
		this.averageWaitDuration = averageWaitDuration;
		this.longestTalkDuration = longestTalkDuration;
		this.longestWaitDuration = longestWaitDuration;
	}	
	
	
	/**
	 * The order must match CRACTIQuerySummaryStatisticsConf. Almost all values are ints, so a swap
	 * would compile and report figures under the wrong names. The invoke ID from the base class
	 * goes last.
	 */
	public CRACTIMessage convertToCRACTIMsg(){
		return new CRACTIQuerySummaryStatisticsConf(
				numCSDs,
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
				averageTalkDuration,
				averageWaitDuration,
				longestTalkDuration,
				longestWaitDuration,
				super.invokeId);
		
	}
	
	/**
	 * Prints name=value pairs separated by spaces. The Dates appear through Date.toString, and a
	 * null Date appears as "null".
	 */
	public String getDescription(){
		String description = (new StringBuffer()).append("QUERY_SUMMARY_STATISTICS_CONF: ")
				.append(super.getDescription() )
				.append(" numCSDs=").append(numCSDs)
		        .append(" loggedInAgents=").append(loggedInAgents)
		        .append(" inSessionAgents=").append(inSessionAgents)
		        .append(" availableAgents=").append(availableAgents)
		        .append(" unAvailableAgents=").append(unAvailableAgents)
		        .append(" inWorkAgents=").append(inWorkAgents)
		        .append(" selectedAgents=").append(selectedAgents)
		        .append(" callsInPriorityQueue1=").append(callsInPriorityQueue1)
		        .append(" callsInPriorityQueue2=").append(callsInPriorityQueue2)
		        .append(" callsInPriorityQueue3=").append(callsInPriorityQueue3)
		        .append(" callsInPriorityQueue4=").append(callsInPriorityQueue4)
		        .append(" callsInPriorityQueue5=").append(callsInPriorityQueue5)
		        .append(" callsInPriorityQueue6=").append(callsInPriorityQueue6)
		        .append(" callsInPriorityQueue7=").append(callsInPriorityQueue7)
		        .append(" callsInPriorityQueue8=").append(callsInPriorityQueue8)
		        .append(" callsInPriorityQueue9=").append(callsInPriorityQueue9)
		        .append(" callsInPriorityQueue10=").append(callsInPriorityQueue10)
		        .append(" startTime=").append(startTime)
		        .append(" endTime=").append(endTime)
		        .append(" totalCalls=").append(totalCalls)
		        .append(" oldestCallInQueue =").append(oldestCallInQueue)
		        .append(" handledCallsToday=").append(handledCallsToday)
		        .append(" callsAbandoned=").append(callsAbandoned)
		        .append(" averageTalkDuration=").append(averageTalkDuration)
		        .append(" averageWaitDuration=").append(averageWaitDuration)
		        .append(" longestTalkDuration=").append(longestTalkDuration)
		        .append(" longestWaitDuration=").append(longestWaitDuration)
		        .toString();
		return description;
	}

}
