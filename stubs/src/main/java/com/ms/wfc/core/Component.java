/*
 * Stand-in for the Windows UI framework's component base class
 * (com.ms.wfc.core.Component), which runs nowhere here. It keeps the event
 * handlers added to it, per event, and calls them when the event is raised.
 */
package com.ms.wfc.core;

import com.ms.lang.Delegate;

import java.util.Hashtable;
import java.util.Vector;

public class Component
{
    private Hashtable handlers = new Hashtable();
    private boolean disposed = false;

    protected final void addEventHandler(Object key, Delegate handler)
    {
        synchronized (handlers) {
            Vector v = (Vector)handlers.get(key);
            if (v == null) {
                v = new Vector();
                handlers.put(key, v);
            }
            v.addElement(handler);
        }
    }

    protected final void removeEventHandler(Object key, Delegate handler)
    {
        synchronized (handlers) {
            Vector v = (Vector)handlers.get(key);
            if (v != null)
                v.removeElement(handler);
        }
    }

    /**
     * Calls every handler of the event, in the order added, with this
     * component as the sender. Handlers added or removed meanwhile take
     * effect from the next raise.
     */
    protected final void raiseEvent(Object key, Event e)
    {
        Object[] list;
        synchronized (handlers) {
            Vector v = (Vector)handlers.get(key);
            if (v == null)
                return;
            list = new Object[v.size()];
            v.copyInto(list);
        }
        for (int i = 0; i < list.length; i++)
            ((Delegate)list[i]).dynamicInvoke(new Object[] {this, e});
    }

    /** Drops every handler of every event. */
    public void removeEventHandlers()
    {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public void dispose()
    {
        disposed = true;
    }

    protected final boolean isDisposed()
    {
        return disposed;
    }
}
