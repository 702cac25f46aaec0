/*
 * Signals an ESD addition; ESD_ADDED passes EsdEvent's range check and dispatches to esdAdded.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.ESD;

public class EsdAddedEvent extends EsdEvent
{
    public EsdAddedEvent(ESD src)
    {
        super(src, ESD_ADDED);
    }
}
