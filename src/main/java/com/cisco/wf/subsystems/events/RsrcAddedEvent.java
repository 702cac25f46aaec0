/*
 * Signals a resource addition; RSRC_ADDED passes RsrcEvent's range check and dispatches to
 * rsrcAdded.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Resource;

public class RsrcAddedEvent extends RsrcEvent
{
    public RsrcAddedEvent(Resource src)
    {
        super(src, RSRC_ADDED);
    }
}
