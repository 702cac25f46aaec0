package com.cisco.channel;

/**
 * Group listener abstract adapter class for receiving group events.
 *
 * This class implements of the {@link GroupListener} interface.
 * This provides default implementations of the interface methods. For each event,
 * there is one corresponding method. Each of these method is empty.
 *
 * Extending this adapter class makes it easier for user implementation to
 * process group changes.
 *
 * @see GroupListener
 * @see Group
 * @see Channel
 */
public abstract class GroupAdapter implements GroupListener {

    // methods

    /**
     * Invoked when a group is detected going out of service.
     *
     * @param   event       the group event information.
     *
     * @see Group#OUT_OF_SERVICE
     */
    public void groupOutOfService(GroupEvent event) {
    }

    /**
     * Invoked when a group is detected going in service.
     *
     * @param   event       the group event information.
     *
     * @see Group#IN_SERVICE
     */
    public void groupInService(GroupEvent event) {
    }
    
    /**
     * Invoked when a group is detected going in partial service.
     *
     * A group is considered in partial service if at least one channel of the
     * group is out of service.
     *
     * @param   event       the group event information.
     *
     * @see Group
     * @see Group#addGroupListener(GroupListener)
     * @see Group#removeGroupListener(GroupListener)
     * @see Group#PARTIAL_SERVICE
     */
    public void groupPartialService(GroupEvent event) {
    }

    /**
     * Invoked when a group is disposed.
     *
     * @param   event       the group event information.
     *
     * @see Group#DISPOSED
     */
    public void groupDisposed(GroupEvent event) {
    }

    /**
     * Invoked when channels are added to a group.
     *
     * The set of channels is available in the group event.
     *
     * @param   event       the group event information.
     */
    public void groupChannelsAdded(GroupEvent event) {}
    /**
     * Invoked when channels are removed from a group.
     *
     * The set of channels is available in the group event.
     *
     * @param   event       the group event information.
     */
    public void groupChannelsRemoved(GroupEvent event) {
    }
}
