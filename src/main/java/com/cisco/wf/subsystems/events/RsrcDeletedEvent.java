/*
 * Signals a resource deletion; RSRC_DELETED passes RsrcEvent's range check and dispatches to
 * rsrcDeleted.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Resource;

public class RsrcDeletedEvent extends RsrcEvent
{
    public RsrcDeletedEvent(Resource src)
    {
        super(src, RSRC_DELETED);
    }
}
