package com.cisco.event;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The listener registrations of an <code>EventQueue</code>. A listener is
 * registered for a class of events (which covers its subclasses), either
 * for every source or for one source. Events hand the map to their
 * <code>dispatchDone()</code> method so they can drop the registrations of
 * a source that will post no more events.
 *
 * @see EventQueue
 * @see Event#dispatchDone(EventListenerMap)
 **/
public class EventListenerMap {

    /**
     * The key under which listeners registered for every source are kept.
     **/
    private static final Object ANY_SOURCE = new Object();

    /**
     * Maps a source (or ANY_SOURCE) to the Vector of its registrations.
     **/
    private final Hashtable registrations = new Hashtable();

    /**
     * A listener registered for a class of events.
     **/
    private static final class Registration {
        final EventListener listener;
        final Class eventClass;

        Registration(EventListener listener, Class eventClass) {
            this.listener = listener;
            this.eventClass = eventClass;
        }
    }

    /**
     * Constructs an empty map; only event queues create one.
     **/
    EventListenerMap() {
    }

    /**
     * Registers a listener for a class of events from the specified source,
     * or from every source if it is <code>null</code>. A listener already
     * registered that way, or a <code>null</code> listener, is not added.
     **/
    synchronized void add(EventListener l, Class eventClass, Object source) {
        if (l == null) {
            return;
        }
        // Hashtable rejects null keys, so "every source" is filed under a private sentinel that no
        // real source can equal.
        Object key = (source == null) ? ANY_SOURCE : source;
        Vector v = (Vector)registrations.get(key);
        if (v == null) {
            v = new Vector();
            registrations.put(key, v);
        } else if (indexOf(v, l, eventClass) >= 0) {
            return;
        }
        v.addElement(new Registration(l, eventClass));
    }

    /**
     * Unregisters a listener for a class of events from the specified
     * source, or from every source if it is <code>null</code>.
     *
     * @return <code>true</code> if the listener was registered that way
     **/
    synchronized boolean remove(EventListener l, Class eventClass, Object source) {
        Object key = (source == null) ? ANY_SOURCE : source;
        Vector v = (Vector)registrations.get(key);
        if (v == null) {
            return false;
        }
        int i = indexOf(v, l, eventClass);
        if (i < 0) {
            return false;
        }
        v.removeElementAt(i);
        // Empty vectors are dropped so the table holds no key for a source nobody listens to any
        // more.
        if (v.isEmpty()) {
            registrations.remove(key);
        }
        return true;
    }

    /**
     * Removes all the listeners registered for the specified source.
     * Listeners registered for every source are kept.
     *
     * @param source the event source
     **/
    public synchronized void removeAll(Object source) {
        // A null source is ignored because Hashtable.remove(null) would throw. This also means it
        // can never clear the every-source registrations.
        if (source != null) {
            registrations.remove(source);
        }
    }

    /**
     * Returns the listeners registered for the class of the specified event
     * (or one of its superclasses and interfaces), for every source or for
     * the event's source. Each listener appears once.
     **/
    synchronized EventListener[] getListeners(Event event) {
        Vector result = new Vector();
        // Every-source listeners are collected before the source's own, so they are notified
        // first.
        collect((Vector)registrations.get(ANY_SOURCE), event, result);
        Object source = event.getSource();
        if (source != null) {
            collect((Vector)registrations.get(source), event, result);
        }
        // The copy is made under the lock so dispatch can call listeners without holding it.
        // Registrations changed during dispatch do not affect the snapshot.
        EventListener[] listeners = new EventListener[result.size()];
        result.copyInto(listeners);
        return listeners;
    }

    private static void collect(Vector v, Event event, Vector result) {
        if (v == null) {
            return;
        }
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            Registration r = (Registration)e.nextElement();
            // isInstance also matches subclasses and implemented interfaces. A listener matching
            // several registrations is added only once (by identity).
            if (r.eventClass.isInstance(event) && !containsListener(result, r.listener)) {
                result.addElement(r.listener);
            }
        }
    }

    private static boolean containsListener(Vector v, EventListener l) {
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) == l) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(Vector v, EventListener l, Class eventClass) {
        for (int i = 0; i < v.size(); i++) {
            Registration r = (Registration)v.elementAt(i);
            // Both the listener and the class are compared by identity.
            if (r.listener == l && r.eventClass == eventClass) {
                return i;
            }
        }
        return -1;
    }

}
