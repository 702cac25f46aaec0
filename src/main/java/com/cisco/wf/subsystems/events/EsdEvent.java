/*
 * Base event for ESD changes. The constructor checks the identifier against the ESD_FIRST to
 * ESD_LAST range, then records the ESD's ID, name and resource ID list as they are when the event
 * is created. dispatchEvent calls the EsdListener method that matches the event's subclass.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.wf.subsystems.rmcm.ESD;

import java.util.Vector;

public class EsdEvent extends TimedEvent implements SingleThreadModel
{
    public static final int ESD_FIRST = 1;
    public static final int ESD_ADDED = 1;
    public static final int ESD_MODIFIED = 2;
    public static final int ESD_DELETED = 3;
    public static final int ESD_LAST = 3;

    protected int esdID;
    protected String esdName = null;
    protected Vector rsrcList = null;

    public EsdEvent(ESD source, int id)
    {
        super(source, id);

        // Identifiers outside 1 to 3 throw IllegalArgumentException; for example, 4 fails. The
        // superclass constructor has already run by this point.
        if ((id < ESD_FIRST) || (id > ESD_LAST))
            throw new IllegalArgumentException("invalid EsdEvent identifier: " + id);

        esdID = source.getID();
        esdName = source.getName();
        rsrcList = source.getRsrcIDs();
    }

    public int getEsdID()       { return esdID; }
    public String getEsdName()  { return esdName; }
    public Vector getRsrcList() { return rsrcList; }

    protected void dispatchEvent(EventListener listener, EventListenerMap listenerMap)
    {
        if (listener instanceof EsdListener)
        {
            EsdListener l = (EsdListener)listener;

            // Routing goes by runtime subclass, not by the stored identifier. A plain EsdEvent
            // built with ESD_ADDED therefore falls through to the superclass dispatch.
            if (this instanceof EsdAddedEvent)
                l.esdAdded( this );
            else if (this instanceof EsdModifiedEvent)
                l.esdModified( this );
            else if (this instanceof EsdDeletedEvent)
                l.esdDeleted( this );
            else
                super.dispatchEvent(listener, listenerMap);
        }
        else
            super.dispatchEvent(listener, listenerMap);
    }
}
