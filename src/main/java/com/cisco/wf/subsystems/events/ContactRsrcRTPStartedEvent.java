package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;

import java.util.Date;

/** ContactRsrcRTPStartedEvent indicates that real time transport protocol has
  started for the specified resource. */

public class ContactRsrcRTPStartedEvent extends ContactEvent
{
	protected Object rsrc;
	protected RTPMsgProperties rtpProperties = null;

	/**
	 * @param source object originating this event
	 * @param aresrc resource starting real-time transport protocol
	 * @param contactDirection contact direction
	 * @param msgProperties rtp message properties
	 * @param date date of event creation
	 */
	public ContactRsrcRTPStartedEvent(Contact source, Object aresrc, int contactDirection,
	                                  RTPMsgProperties msgProperties, Date date)
	{
		// Event code 14 marks RTP start; 15 is the matching stop event.
		super(source, 14, contactDirection, date);
		rsrc = aresrc;
		// The properties are stored by reference and may be null.
		rtpProperties = msgProperties;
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
