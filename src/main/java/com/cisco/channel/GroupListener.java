package com.cisco.channel;

import com.cisco.event.EventListener;

/**
 * Group status listener interface.
 *
 * This interface is implemented by receiver class (or adapter), to receive
 * group related events.
 *
 * @see GroupEvent
 * @see GroupAdapter
 */
public interface GroupListener extends EventListener {

    /**
     * Invoked when a group is detected going out of service.
     *
     * @param   event       the group event information.
     *
     * @see GroupEvent#GROUP_OUT_OF_SERVICE
     */
    public void groupOutOfService(GroupEvent event);

    /**
     * Invoked when a group is detected going in service.
     *
     * @param   event       the group event information.
     *
     * @see GroupEvent#GROUP_IN_SERVICE
     */
    public void groupInService(GroupEvent event);
    
    /**
     * Invoked when a group is detected going in partial service.
     *
     * A group is considered in partial service if at least one channel of the
     * group is out of service.
     *
     * @param   event       the group event information.
     *
     * @see GroupEvent#GROUP_PARTIAL_SERVICE
     */
    public void groupPartialService(GroupEvent event);

    /**
     * Invoked when a group is disposed.
     *
     * @param   event       the group event information.
     *
     * @see Group#DISPOSED
     * @see GroupEvent#GROUP_DISPOSED
     */
    public void groupDisposed(GroupEvent event);

    /**
     * Invoked when channels are added to a group.
     *
     * The set of channels is available in the group event.
     *
     * @param   event       the group event information.
     *
     * @see GroupEvent#GROUP_CHANNELS_ADDED
     */
    public void groupChannelsAdded(GroupEvent event);

    /**
     * Invoked when channels are removed from a group.
     *
     * The set of channels is available in the group event.
     *
     * @param   event       the group event information.
     *
     * @see GroupEvent#GROUP_CHANNELS_REMOVED
     */
    public void groupChannelsRemoved(GroupEvent event);
}
