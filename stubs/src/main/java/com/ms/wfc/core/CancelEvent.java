/*
 * Stand-in for the Windows UI framework's cancelable event
 * (com.ms.wfc.core.CancelEvent), which runs nowhere here: a handler sets
 * cancel to stop the action that raised it.
 */
package com.ms.wfc.core;

public class CancelEvent extends Event
{
    public boolean cancel;

    public CancelEvent()
    {
        this(false);
    }

    public CancelEvent(boolean cancel)
    {
        this.cancel = cancel;
    }
}
