package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Resource;

/**
 * RsrcStateChangedEvent object is passed to objects implementing the {@link RsrcListener}
 * interface when a resource's state is changed.
 */
public class RsrcStateChangedEvent extends RsrcEvent
{
	protected int rsrcState;
	protected int reasonCode;
	protected int esdID;

    /**
     * @param src The Resource which dispatched this event.
     * @param reasonCode the reason code for the state change.
     * @param esdID the ESD ID for the specified resource
     */
	public RsrcStateChangedEvent( Resource src, int reasonCode, int esdID)
    {
        super(src, RSRC_STATE_CHANGED);

        // The state is captured at construction, so later resource changes are not seen through
        // this event.
        rsrcState = src.getState();
        this.reasonCode = reasonCode;
        // The ESD ID is taken from the caller, not from the resource's ESD list.
        this.esdID = esdID;
	}

    /**
     * @return the state of the resource when this event was created.
     */
	public int getState() { return rsrcState; }

    /**
     * @return the reason code why this state change occurred.
     */
    public int getEventReasonCode() { return reasonCode; }

    /**
     * @return the ESD ID given for this resource.
     */
    public int    getESDID()      { return esdID; }
}
