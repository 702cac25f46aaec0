/*
 * Signals an ESD change; ESD_MODIFIED passes EsdEvent's range check and dispatches to esdModified.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.ESD;

public class EsdModifiedEvent extends EsdEvent
{
    public EsdModifiedEvent(ESD src)
    {
        super(src, ESD_MODIFIED);
    }
}
