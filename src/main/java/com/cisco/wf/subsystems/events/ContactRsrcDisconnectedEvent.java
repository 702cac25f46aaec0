package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * Fires when a resource disconnects from a contact; the event code passed up is 11.
 */
public class ContactRsrcDisconnectedEvent extends ContactEvent
{
	protected Object rsrc;
	/**
	 * @param source object originating this event
	 * @param aresrc resource involved in the disconnect, or null
	 * @param disconnectType disconnect type providing details of the disconnect
	 */
	public ContactRsrcDisconnectedEvent(Contact source, Object aresrc, int disconnectType)
	{
		this(source, aresrc, disconnectType, new Date() );
	}

	public ContactRsrcDisconnectedEvent(Contact source, Object aresrc, int disconnectType, Date eventDate)
	{
		// The disconnect type fills the slot other contact events use for the contact type or
		// direction.
		super(source, 11, disconnectType, eventDate);
		rsrc = aresrc;
	}

	/**
	 * @return the resource involved in the disconnect, or null
	 */
	public Object getResource()
	{
		return rsrc;
	}
}
