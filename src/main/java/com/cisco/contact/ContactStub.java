package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.event.EventListener;
import com.cisco.session.Session;

/**
 * This interface represents a stub interface to the
 * implementation-provided Contact.
 */
public interface ContactStub {


    /**
     * Returns the Contact ID value.
     */
    public int getId();


    /**
     * Returns the Contact class.
     */
    public Class getContactClass();


    /**
     * Returns the Contact type name.
     */
    public String getType();


    /**
     * Returns the implementation identifier.
     */
    public Object getImplId();


    /**
     * Sets the implementation identifier.
     */
    public void setImplId(Object implId);


    /**
     * Returns the time.
     */
    public long getTime();


    /**
     * Returns the Contact state.
     */
    public Contact.State getState();


    /**
     * Returns whether Contact is inbound.
     */
    public boolean isInbound();


    /**
     * Sets the Contact state.
     */
    public void setState(Contact.State state);


    /**
     * Returns the {@link Application} object.
     */
    public Application getApplication();


    /**
     * Returns the task.
     *
     * @see #setTask
     */
    public ApplicationTask getTask();


    /**
     * Sets the task.
     *
     * @see Contact#getTask
     */
    public void setTask(ApplicationTask task);


    /**
     * Aborts the Contact.
     *
     * @param e the abort reason
     *
     * @throws ContactInactiveException if the Contact is inactive
     */
    public void aborting(Throwable e)
        throws ContactInactiveException;


    /**
     * Returns <code>true</code> if the Contact is aborting.
     */
    public boolean isAborting();


    /**
     * Returns the Contact context.
     */
    public ContactContext getContext();


    /**
     * Adds a channel to the Contact managed by this stub.
     */
    public void addChannel(Channel ch, EventListener listener)
        throws ChannelExecutionException;


    /**
     * Adds channels to the Contact managed by this stub.
     */
    public void addChannels(Channel[] a, long metric)
        throws DuplicateChannelException,
               ChannelLicenseViolationException;


    /**
     * Removes a channel from the Contact managed by this stub.
     */
    public void removeChannel(Channel ch);


    /**
     * Returns the channel of the specified class.
     */
    public Channel getChannel(Class type)
        throws ContactInactiveException;


    /**
     * Returns the channel of the specified type.
     */
    public Channel getChannel(String type)
        throws ContactInactiveException;


    /**
     * Posts a contact event.
     */
    public void postEvent(ContactEvent event);


    /**
     * Returns the {@link Session} of the Contact.
     */
    public Session getSession();


    /**
     * Returns the sequence number.
     */
    public int getSeqNum();


    /**
     * Returns <code>true</code> if this Contact is frozen.
     */
    public boolean isFrozen();


    /**
     * Sets the Session object attached to the Contact.
     *
     * @throws IllegalContactStateException if the Contact is in an
     *         illegal state
     */
    public void setSession(Session sess, int metric, boolean frozen)
        throws IllegalContactStateException;


}
