package com.cisco.channel;

import com.cisco.contact.Contact;

import java.util.Iterator;

/**
 * Protected group stub interface.
 *
 * This interface is used internally by the channel manager in
 * order to register the group in the manager stub.
 */
public interface GroupStub {

    public Class getChannelClass();

    public String getType();

    public int getId();

    public Group.State getState();

    /**
     * This stub method takes a channel state, even though getState returns a group state.
     */
    public void setState(Channel.State state);

    /**
     * The flag is passed through unchanged from Group.setState(PendingState, boolean).
     */
    public void setState(Channel.State state, boolean in);

    public boolean clearPendingState();

    public int size();

    public boolean isEmpty();

    public Channel getChannel(int id);

    public Iterator getChannels();

    /**
     * Group checks the contact for null before calling this. The timeout is in milliseconds.
     */
    public Channel getIdleChannel(Contact contact, long timeout)
            throws InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException;

    /**
     * Invoked internally by the group to add a new channel
     * to that group.
     *
     * @param   channel     the new channel object.
     */
    public void add(Channel channel);

    /**
     * Remove an index based channel from the group stub.
     */
    public void remove(int cid);

    /**
     * Remove a set of index based channels from the group stub.
     */
    public void remove(int[] cids);

    /**
     * Remove a channel from the group stub.
     */
    public void remove(Channel channel);

    /**
     * Remove a set of channels from the group stub.
     */
    public void remove(Channel[] channels);
}
