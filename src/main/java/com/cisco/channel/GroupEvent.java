package com.cisco.channel;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.util.ArrayIterator;

import java.util.Iterator;

/**
 * The group event object class.
 * 
 * This class is used for passing group events from an observed group to an
 * interested group listener. It contains the <code>Group</code> object and
 * the event type.
 *
 * @see Group
 * @see GroupListener
 */
public class GroupEvent extends TimedEvent implements SingleThreadModel {

    // constants

    /**
     * Group event type that indicates the group is a <code>IN_SERVICE</code> state.
     *
     * @see Group#IN_SERVICE
     */
    public static final int GROUP_IN_SERVICE = 1;

    /**
     * Group event type that indicates the group is a <code>PARTIAL_SERVICE</code> state.
     *
     * @see Group#PARTIAL_SERVICE
     */
    public static final int GROUP_PARTIAL_SERVICE = 2;

    /**
     * Group event type that indicates the group is a <code>OUT_OF_SERVICE</code> state.
     *
     * @see Group#OUT_OF_SERVICE
     */
    public static final int GROUP_OUT_OF_SERVICE = 3;

    /**
     * Group event type that indicates the group is a <code>DISPOSED</code> state.
     */
    public static final int GROUP_DISPOSED = 4;

    /**
     * Channels added event.
     * 
     * @see Group#getChannels()
     * @see GroupListener#groupChannelsAdded(GroupEvent)
     */
    public static final int GROUP_CHANNELS_ADDED = 1000;

    /**
     * Channels removed event.
     * 
     * @see Group#getChannels()
     * @see GroupListener#groupChannelsRemoved(GroupEvent)
     */
    public static final int GROUP_CHANNELS_REMOVED = 1001;

    // members...

    /**
     * The channels involved in this event, or <code>null</code>.
     */
    protected final Channel[] channels;

    // constructor...

    /**
     * Creates a group event object for the specified group and event id.
     *
     * @param   group       the group that this event originated from.
     * @param   id          the event type.
     */
    public GroupEvent(Group group, int id) {
        // The channels array is null here. getChannels still returns an iterator, and paramString
        // leaves out the channels part.
        this(group, id, null);
    }

    /**
     * Creates a group event object for the specified group, event id, and
     * set of channels.
     *
     * @param   group       the group that this event originated from.
     * @param   id          the event type.
     * @param   channels    the channels for this event or null.
     */
    public GroupEvent(Group group, int id, Channel[] channels) {
        super(group, id);
        // The array is kept as given, so later changes by the caller will show in this event.
        this.channels = channels;
    }

    // Object...

    /**
     * Transforms id to string.
     *
     * @param   id      the event id.
     *
     * @return  the event id as a human readable string.
     */
    protected String idToString(int id) {
        // Any id outside the six constants maps to "UNKNOWN".
        switch (id) {
            case GROUP_IN_SERVICE: return "GROUP_IN_SERVICE";
            case GROUP_PARTIAL_SERVICE: return "GROUP_PARTIAL_SERVICE";
            case GROUP_OUT_OF_SERVICE: return "GROUP_OUT_OF_SERVICE";
            case GROUP_DISPOSED: return "GROUP_DISPOSED";
            case GROUP_CHANNELS_ADDED: return "GROUP_CHANNELS_ADDED";
            case GROUP_CHANNELS_REMOVED: return "GROUP_CHANNELS_REMOVED";
        }
        return "UNKNOWN";
    }

    /**
     * Returns the group of this object.
     *
     * @return  the group of this object.
     */
    public final Group getGroup() {
        return (Group)getSource();
    }
    
    /**
     * Returns an iterator over the channels of this event.
     *
     * @return  an iterator over the channels of this event.
     *
     * @see GroupListener#groupChannelsAdded(GroupEvent)
     * @see GroupListener#groupChannelsRemoved(GroupEvent)
     */
    public final Iterator getChannels() {
        return new ArrayIterator(this.channels);
    }

    // Event...

    /**
     * Dispatch the event to the listener.
     * 
     * @param   el      the listener to dispatch event to.
     * @param   map     map of listeners.
     * 
     * @see EventListener
     */
    protected void dispatchEvent(EventListener el, EventListenerMap map) {
        // A listener that is not a GroupListener, or an id with no matching case, falls through to
        // the TimedEvent dispatch.
        if (el instanceof GroupListener) {
            GroupListener l = (GroupListener)el;
            switch(id) {
                case GROUP_IN_SERVICE:
                    l.groupInService(this);
                    return;
                case GROUP_PARTIAL_SERVICE:
                    l.groupPartialService(this);
                    return;
                case GROUP_OUT_OF_SERVICE:
                    l.groupOutOfService(this);
                    return;
                case GROUP_DISPOSED:
                    l.groupDisposed(this);
                    return;
                case GROUP_CHANNELS_ADDED:
                    l.groupChannelsAdded(this);
                    return;
                case GROUP_CHANNELS_REMOVED:
                    l.groupChannelsRemoved(this);
                    return;
            }
        }
        super.dispatchEvent(el, map);
    }

    /**
     * Called when the event has been dispatched to all listeners.
     *
     * @param   map     the event listener map for this group.
     */
    protected final void dispatchDone(EventListenerMap map) {
        // Once a group is disposed and its event has reached every listener, all listeners
        // registered for that group are removed. Doing this in dispatchDone means the disposed
        // event is still delivered first.
        if (id == GROUP_DISPOSED) { // disposed!
            // remove all listeners for that group...
            map.removeAll((Group)getSource());
        }
    }

    // Object...

    /**
     * Returns parameter String(s) of this object.
     *
     * @return  parameter String(s) of this object.
     *
     * @see Object#toString()
     */
    public String paramString() {
        // The output starts with the event type name, for example
        // "GROUP_CHANNELS_ADDED,channels={a,b}".
        StringBuffer buf = new StringBuffer(idToString(id));
        if (this.channels != null) {
            buf.append(",channels={");
            for (int i = 0; i < this.channels.length; i++) {
                if (i > 0) {
                    buf.append(',');
                }
                buf.append(this.channels[i]);
            }
            buf.append('}');
        }
        return buf.toString();
    }
}
