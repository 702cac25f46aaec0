package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * Signals disconnect of a contact that is being replaced, keeping both forms of the old ICD ID.
 */
public class ContactTransformedDisconnectedEvent extends ContactEvent
{
	protected int oldICDContactID;
	protected String oldICDContactIDStr;
	/**
	 * @param source object originating this event
	 * @param contactDirection contact direction
	 * @param oldICDContactID ICD Contact ID of the contact to be replaced
	 * @param oldICDContactIDStr ICD Contact ID string of the contact to be replaced
	 */
	public ContactTransformedDisconnectedEvent(Contact source, int contactDirection, int oldICDContactID,
	                        String oldICDContactIDStr)
	{
		// Timestamp is taken at construction.
		this(source, contactDirection, oldICDContactID, oldICDContactIDStr, new Date() );
	}

	public ContactTransformedDisconnectedEvent(Contact source, int contactDirection, int oldICDContactID,
	                    String oldICDContactIDStr, Date eventDate)
	{
		// Event code 18; the numeric and string IDs are stored independently and may disagree.
		super(source, 18, contactDirection, eventDate);
		this.oldICDContactID = oldICDContactID;
		this.oldICDContactIDStr = oldICDContactIDStr;
	}

	/**
	 * @return the oldICDContactID the ICD ID that should be replaced.
	 */
	public int getOldICDContactID()
	{
		return oldICDContactID;
	}

	/**
	 * @return the oldICDContactIDStr ICD Contact ID string that should be replaced
	 */
	public String getOldICDContactIDStr()
	{
		return oldICDContactIDStr;
	}

}
