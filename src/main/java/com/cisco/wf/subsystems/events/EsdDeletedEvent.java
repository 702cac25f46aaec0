/*
 * Signals an ESD deletion; ESD_DELETED passes EsdEvent's range check and dispatches to esdDeleted.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.ESD;

public class EsdDeletedEvent extends EsdEvent
{
    public EsdDeletedEvent(ESD src)
    {
        super(src, ESD_DELETED);
    }
}
