package com.cisco.wfframework.obj;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class holds the statistics information for a WFActivity. 
 * 
 */
public class WFActivityStats implements Serializable
{
	/**
	 * Fixed serial ID keeps saved instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = -4550547922669315369L;
	protected String workflowName = null;
	protected long startTimeMillis = 0;
	protected long timeStamp = 0;
	protected String sourceID = null;
	protected String destinationID = null;
	protected String mediaID = null;
	protected String parentId = null;

	/**
	 * Default constructor.
	 */
	public WFActivityStats() {}

	/**
	 * Constructor that initializes all internal members.
	 */
	public WFActivityStats(String workflowName, long startTimeMillis, long timeStamp, 
	                       String sourceID, String destinationID, String mediaID, String parentId)
	{
		this.workflowName = workflowName;
		this.startTimeMillis = startTimeMillis;
		this.timeStamp = timeStamp;
		this.sourceID = sourceID;
		this.destinationID = destinationID;
		this.mediaID = mediaID;
		this.parentId = parentId;

		// save start time in string format
		Date startTime = new Date(startTimeMillis);
		// Formats in the default time zone with a 24-hour clock; for example 13:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		taskStartTime = sdf.format(startTime);
	}   
    /**
     * This initializer runs before the constructor body, so the full constructor's value replaces
     * the empty string.
     */
    private String taskStartTime = "";
	
	/** Returns the workflow name attribute. */
	public String getWorkflowName() { return this.workflowName; }

	/** Returns the start time milliseconds of the parent task. */
	public long getStartTimeMillis() { return this.startTimeMillis; }

	/** Returns the time stamp for this activity. */
	public long getTimeStamp() { return this.timeStamp; }

	/** Returns the source ID attribute. */
	public String getSourceID() { return this.sourceID; }

	/** Returns destination ID attribute. */
	public String getDestinationID() { return this.destinationID; }

	/** Returns the media ID attribute. */
	public String getMediaID() { return this.mediaID; }
	
	/** Returns the Parent Task Id attribute. */
	public String getParentId() { return this.parentId; }
	
	/** Returns the task start time string HH:mm:ss */
	public String getTaskStartTime() { return this.taskStartTime; }
}
