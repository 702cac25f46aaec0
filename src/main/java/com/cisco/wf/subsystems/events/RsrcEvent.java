/*
 * Base event for resource changes. The constructor rejects identifiers outside 1 to 4, then
 * records the resource's ID, name, ESD ID list and numeric ID as they are at creation.
 * dispatchEvent sends the event to the RsrcListener method matching its runtime subclass. Anything
 * unmatched goes to TimedEvent's own dispatch.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.wf.subsystems.rmcm.Resource;

import java.util.Vector;

public class RsrcEvent extends TimedEvent implements SingleThreadModel
{
	/* resource change events */

	public static final int RSRC_FIRST = 1;
	public static final int RSRC_ADDED = 1;
	public static final int RSRC_MODIFIED = 2;
	public static final int RSRC_DELETED = 3;
	public static final int RSRC_STATE_CHANGED = 4;
	public static final int RSRC_LAST = 4;

	protected String rsrcID = null;
	protected String rsrcName = null;
	protected Vector esdList = null;
	/**
	 * Holds -1 only until the constructor overwrites it from the resource.
	 */
	protected int numericID = -1;

	public RsrcEvent(Resource source, int id)
	{
		super(source, id);

		// Out-of-range identifiers, such as 0 or 5, throw before any resource data is read.
		if ((id < RSRC_FIRST) || (id > RSRC_LAST))
			throw new IllegalArgumentException("invalid RsrcEvent identifier: " + id);

		rsrcID = source.getID();
		rsrcName = source.getName();

		esdList = source.getESDIDs();

		numericID = source.getNumericID();
	}

	/**
	* @see com.cisco.wf.subsystems.rmcm.Resource#getID
	*/
    public String getRsrcID()     { return rsrcID; }

	/**
	* @see com.cisco.wf.subsystems.rmcm.Resource#getName
	*/
    public String getRsrcName()   { return rsrcName; }

	/**
	 * Returns a list of the IDs of the ESDs where this resource is a member.
	 */
    public Vector getEsdList()    { return esdList; }

	/**
	* @see com.cisco.wf.subsystems.rmcm.Resource#getNumericID
	*/
    public int getNumericID()     { return numericID; }

    protected void dispatchEvent( EventListener listener, EventListenerMap listenerMap )
    {
		// Set when the listener is not an RsrcListener, or when the event is none of the four
		// known subclasses, so the superclass handles the dispatch instead.
		boolean unknownEvent = false;

		if (listener instanceof RsrcListener)
		{
			RsrcListener l = (RsrcListener) listener;

			// The stored identifier plays no part here. A plain RsrcEvent built with RSRC_ADDED
			// reaches no listener method and falls through to the superclass.
			if (this instanceof RsrcAddedEvent)
				l.rsrcAdded( this );
			else if (this instanceof RsrcModifiedEvent)
				l.rsrcModified( this );
			else if (this instanceof RsrcDeletedEvent)
				l.rsrcDeleted( this );
			else if (this instanceof RsrcStateChangedEvent)
				l.rsrcStateChanged( this );
			else unknownEvent = true;

		}
		else
			unknownEvent = true;

		if (unknownEvent) super.dispatchEvent(listener, listenerMap);

    }
}
