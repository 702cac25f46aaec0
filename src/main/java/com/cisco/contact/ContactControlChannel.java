package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.resource.Resource;

/**
 * This class represents an endpoint of Contact control associated with
 * a corresponding Contact.
 */
public abstract class ContactControlChannel extends Channel {


    /**
     * Constructs a <code>ContactControlChannel</code> instance with default
     * property values.
     */
    protected ContactControlChannel() {

        super();

    }


    /**
     * Constructs a <code>ContactControlChannel</code> instance with the
     * specified property values.
     *
     * @param id the channel identifier
     */
    protected ContactControlChannel(int id) {

        super(id);

    }


    /**
     * Constructs a <code>ContactControlChannel</code> instance with the
     * specified property values.
     *
     * @param type the channel type
     * @param id the channel identifier
     */
    protected ContactControlChannel(String type, int id) {

        super(type, id);

    }


    /**
     * Accepts the {@link Contact} in the current task.
     */
    public abstract void accept() throws ApplicationException;


    /**
     * Accepts the {@link Contact} in the current task.
     *
     * @param timeout the timeout value
     */
    public abstract void accept(long timeout) throws ApplicationException;


    /**
     * Connects the {@link Contact} to the specified <code>Resource</code>.
     *
     * @param resource the resource
     * @param timeout the connect timeout in milliseconds
     * @param option the connect criteria ({@link Contact.Connect})
     */
    public abstract void connect(Resource resource, long timeout, int option)
        throws ApplicationException;


    /**
     * Rejects the {@link Contact} in the current task.
     */
    public abstract void reject() throws ApplicationException;


    /**
     * Aborts the {@link Contact} associated with this channel.
     * <p>
     * This is a final method and should not be overridden.
     *
     * @param e the abort reason
     *
     * @throws ContactInactiveException if no {@link Contact} is associated
     *         with this channel
     */
    public final void aborting(Throwable e) throws ApplicationException {

        // Read the contact once so the null test and the stub call act on the same value.
        Contact contact = getContact();

        // With a contact, the abort goes to its stub, which may itself throw
        // ContactInactiveException if the contact is already inactive.
        if (contact != null) {

            contact.stub.aborting(e);

        } else {

            // isAborted() is called for its side effect before the exception is built; its result
            // is not used here.
            isAborted();

            // No contact is passed to the exception, only this channel, because none exists to
            // pass.
            throw new ContactInactiveException(
                null, this, "no contact associated with channel");

        }

    }


    /**
     * Terminates the {@link Contact} in the current task.
     */
    public abstract void terminate() throws ApplicationException;


    // Implementation of the Object class
    public String toString() {

        return "ContactControlChannel[" + paramString() + "]";

    }


}
