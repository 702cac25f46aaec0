/*
 * Stand-in for the Windows UI framework's delegate EventHandler
 * (com.ms.wfc.core), which runs nowhere here: binds a method
 * (Object sender, Event e) of the target by name and calls it when the event
 * is raised.
 */
package com.ms.wfc.core;

import com.ms.lang.Delegate;

public final class EventHandler extends Delegate
{
    public EventHandler(Object target, String methodName)
    {
        super(target, methodName, "(Ljava/lang/Object;Lcom/ms/wfc/core/Event;)V");
    }
}
