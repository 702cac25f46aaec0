package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * Combines a resource disconnect with the old ICD ID of the replaced contact.
 */
public class ContactTransformedRsrcDisconnectedEvent extends ContactEvent
{
	protected Object	rsrc;
	protected int 	oldICDContactID;
	protected String	oldICDContactIDStr;

	/**
	 * @param source object originating this event
	 * @param aresrc    resource who disconnected the contact
	 * @param disconnectType type of disconnect
 	 * @param oldICDContactID ICD Contact ID of the contact to be replaced
 	 * @param oldICDContactIDStr ICD Contact ID string of the contact to be replaced
	 */
	public ContactTransformedRsrcDisconnectedEvent(Contact source, Object aresrc, int disconnectType,
	                                        int oldICDContactID, String oldICDContactIDStr)
	{
		this(source, aresrc, disconnectType, oldICDContactID, oldICDContactIDStr, new Date());
	}

	public ContactTransformedRsrcDisconnectedEvent(Contact source, Object aresrc, int disconnectType,
			int oldICDContactID, String oldICDContactIDStr, Date eventDate)
	{
		// Event code 20; the disconnect type goes in the direction slot of the base event.
		super(source, 20, disconnectType, eventDate);
		this.rsrc = aresrc;
		this.oldICDContactID = oldICDContactID;
		this.oldICDContactIDStr = oldICDContactIDStr;
	}


	/**
	 * @return the resource who disconnected the contact, or null
	 */
	public Object getResource()
	{
		return rsrc;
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
