/*
 * Stand-in for the Windows UI framework's event base class
 * (com.ms.wfc.core.Event), which runs nowhere here: the argument handed to
 * event handlers.
 */
package com.ms.wfc.core;

public class Event
{
    public Event()
    {
    }
}
