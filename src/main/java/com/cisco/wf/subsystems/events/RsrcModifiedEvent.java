/*
 * Signals a resource change; RSRC_MODIFIED passes RsrcEvent's range check and dispatches to
 * rsrcModified.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Resource;

public class RsrcModifiedEvent extends RsrcEvent
{
    public RsrcModifiedEvent(Resource src)
    {
        super(src, RSRC_MODIFIED);
    }
}
