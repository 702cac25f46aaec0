package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/** ContactTransformedConnectedEvent indicates that a transformed contact
  connected to a resource.
*/

public class ContactTransformedConnectedEvent extends ContactConnectedEvent
{
	/**
	 * @param source object originating this event
	 * @param resrc resource the contact connected to
	 * @param contactDirection contact direction
	 * @param date date of event creation
	 */
	public ContactTransformedConnectedEvent(Contact source, Object resrc, int contactDirection, Date date)
	{
		// Reuses the connected event with code 21 so it carries the resource like an ordinary
		// connection.
		super(source, resrc, 21, contactDirection, date);
	}
}
