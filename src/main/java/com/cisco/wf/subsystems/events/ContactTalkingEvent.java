package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 *  ContactTalkingEvent indicates that a contact is talking with a resource.
 */
public class ContactTalkingEvent extends ContactEvent
{
    /**
     * Resource now talking with the contact; stored as given without checks.
     */
    protected Object rsrc;

    /**
     * Creates a ContactTalkingEvent with the current timestamp.
     * @param source object originating this event
     * @param resrc resource possessing this contact
     * @param contactDirection contact direction
     */
    public ContactTalkingEvent(Contact source, Object resrc, int contactDirection)
    {
        // Uses the creation time as the event time, so delayed construction shifts the timestamp.
        this(source, resrc, contactDirection, new Date() );
    }

    /**
     * Creates a ContactTalkingEvent with the specified timestamp.
     * @param source object originating this event
     * @param resrc resource possessing this contact
     * @param contactDirection contact direction
     * @param timestamp when the event occurred
     */
    public ContactTalkingEvent(Contact source, Object resrc, int contactDirection, Date timestamp)
    {
        // Event code 10 identifies the talking state.
        super(source, 10, contactDirection, timestamp);
		rsrc = resrc;
    }

    /**
     * Returns the resource now engaged in conversation.
     * @return the resource
     */
    public Object getResource() { return rsrc; }
}
