package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/** ContactTransformedEvent indicates that an existing contact
  was transformed, replacing the contact with the old ICD Contact ID.
*/

public class ContactTransformedEvent extends ContactEvent
{
	/**
	 * Identifies the contact this one replaces; numeric and string forms are both kept as given.
	 */
	protected int oldICDContactID;
	protected String oldICDContactIDStr;
	protected Object rsrc;
    /**
	 * @param source object originating this event
	 * @param aresrc resource involved in the transformation
	 * @param contactDirection contact direction
	 * @param oldICDContactID ICD Contact ID of the contact to be replaced
	 * @param oldICDContactIDStr ICD Contact ID string of the contact to be replaced
	 */
	public ContactTransformedEvent(Contact source, Object aresrc, int contactDirection,
	                                int oldICDContactID, String oldICDContactIDStr)
	{
		// Defaults the event time to now.
		this(source, aresrc, contactDirection, oldICDContactID, oldICDContactIDStr, new Date() );
	}

	public ContactTransformedEvent(Contact source, Object aresrc, int contactDirection,
	                                int oldICDContactID, String oldICDContactIDStr,
	                                Date eventDate)
	{
		// Event code 12 identifies the transformation itself, separate from the transformed
		// connect, queue and disconnect events.
		super(source, 12, contactDirection, eventDate);
		this.oldICDContactID = oldICDContactID;
		this.oldICDContactIDStr = oldICDContactIDStr;
		this.rsrc = aresrc;
	}

	/**
	 * @return oldICDContactID the ICD ID that should be replaced
	 */
	public int getOldICDContactID()
	{
		return oldICDContactID;
	}

	/**
	 * @return oldICDContactIDStr the ICD Contact ID string that should be replaced
	 */
	public String getOldICDContactIDStr()
	{
		return oldICDContactIDStr;
	}

	/**
	 * Getter for the resource involved in transforming
	 * @return resource
	 */
	public Object getResource()
	{
	    return rsrc;
	}

}
