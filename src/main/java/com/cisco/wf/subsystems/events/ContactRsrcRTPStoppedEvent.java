package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;

import java.util.Date;

/**
 * Counterpart of ContactRsrcRTPStartedEvent, with event code 15 and the same fields.
 */
public class ContactRsrcRTPStoppedEvent extends ContactEvent
{
	protected Object rsrc;
	protected RTPMsgProperties rtpProperties = null;

	/**
	 * @param source object originating this event
	 * @param aresrc resource stopping real-time transport protocol
	 * @param contactDirection contact direction
	 * @param properties rtp properties
	 * @param date date of event creation
	 */
	public ContactRsrcRTPStoppedEvent(Contact source, Object aresrc, int contactDirection,
	                                  RTPMsgProperties properties, Date date)
	{
		super(source, 15, contactDirection, date);
		rsrc = aresrc;
		// Stored as given; callers should expect null properties.
		rtpProperties = properties;
	}

	/**
	 * @return the resource
	 */
	public Object getResource()
	{
		return rsrc;
	}

	/**
	 * @return RTPMsgProperties message properties
	 */
	public RTPMsgProperties getRTPMsgProperties()
	{
		return rtpProperties;
	}
}
