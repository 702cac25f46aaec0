package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/** ContactTransformedQueuedEvent indicates that an existing contact
transformed into a contact queued to an ESD.
*/

public class ContactTransformedQueuedEvent extends	ContactQueuedEvent
{
	/**
	 * @param source object originating this event
	 * @param esdId ESD ID the call is queued to
	 * @param recordId record ID
	 * @param contactDirection contact direction
	 */
	public ContactTransformedQueuedEvent(Contact source, int esdId, int recordId, int contactDirection)
	{
		// Timestamp is taken at construction.
		this(source, esdId, recordId, contactDirection, new Date() );
	}

	public ContactTransformedQueuedEvent(Contact source, int esdId, int recordId, int contactDirection, Date eventDate)
	{
		// Event code 19 distinguishes a transformed contact from one queued directly.
		super(source, 19, esdId, recordId, contactDirection, eventDate);
	}

}
