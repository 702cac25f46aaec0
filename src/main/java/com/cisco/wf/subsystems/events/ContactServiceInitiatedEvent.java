package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/** ContactServiceInitiatedEvent indicates that service of a contact has been
  initiated by a resource.
*/

public class ContactServiceInitiatedEvent extends ContactEvent
{
	/**
	 * Resource that began servicing the contact; the getter documents it may be null.
	 */
	protected Object rsrc;
	/**
	 * @param source object originating this event
	 * @param resrc resource
	 * @param contactDirection contact direction
	 * @param date date of event creation
	 */
	public ContactServiceInitiatedEvent(Contact source, Object resrc, int contactDirection, Date date)
	{
	    // Event code 13 identifies service initiation to listeners.
	    super(source, 13, contactDirection, date);
		rsrc = resrc;
	}

	/**
	 * @return the resource, or null
	 */
	public Object getResource()
	{
		return rsrc;
	}
}
