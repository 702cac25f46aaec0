package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;

/**
 * This class represents a generic control endpoint for creating new
 * contacts.
 */
public abstract class ContactControlGroup extends Group {


    /**
     * The contact class.
     */
    private final Class contact;


    // Cache to avoid repeated invocation of loadClass()
    static Class contactClassCache;

    // Cache to avoid repeated invocation of loadClass()
    static Class contactControlChannelClassCache;


    /**
     * Constructs a <code>ContactControlGroup</code> object with default
     * property values.
     */
    protected ContactControlGroup() {

        super();

        // Default to null
        this.contact = null;

    }


    /**
     * Constructs a <code>ContactControlGroup</code> object with the specified
     * contact class, channel class, type and identifier.
     *
     * @param contact the contact class (a strict subclass of {@link Contact})
     * @param channel the control channel class (a strict subclass of
     *        {@link ContactControlChannel})
     * @param type the group type
     * @param id the group identifier
     *
     * @throws NullPointerException if the contact class is <code>null</code>
     * @throws IllegalArgumentException if the contact class or the channel
     *         class is invalid
     */
    protected ContactControlGroup(Class contact,
                                  Class channel,
                                  String type,
                                  int id) {

        // The superclass receives the channel class before the contact and channel checks run, so
        // a bad argument fails only after the Group constructor has completed.
        super(channel, type, id);

        // A null contact class is rejected with NullPointerException, not
        // IllegalArgumentException, as the constructor documentation states.
        if (contact == null) {

            throw new NullPointerException("invalid null contact class");

        } else if (!(contactClassCache == null?
                        contactClassCache = loadClass("com.cisco.contact.Contact"):
                        contactClassCache).isAssignableFrom(contact)
                   ||
                   contact ==
                       (contactClassCache == null?
                           contactClassCache = loadClass("com.cisco.contact.Contact"):
                           contactClassCache)) {

            // The contact class must be a strict subclass: assignable to Contact but not Contact
            // itself. For example, Contact.class fails here, and a class that does not extend
            // Contact fails too.
            throw new IllegalArgumentException
                ("invalid contact class: " + contact);

        }

        // Assigned only after validation, so a constructed group always holds a valid contact
        // class, unless it was made with the no-argument constructor.
        this.contact = contact;

        // The same strict-subclass rule applies to the channel class, which must extend
        // ContactControlChannel without being it. A null channel would throw NullPointerException
        // from isAssignableFrom.
        if (!(contactControlChannelClassCache == null?
                 contactControlChannelClassCache = loadClass("com.cisco.contact.ContactControlChannel"):
                 contactControlChannelClassCache).isAssignableFrom(channel)
            ||
            channel ==
                (contactControlChannelClassCache == null?
                    contactControlChannelClassCache = loadClass("com.cisco.contact.ContactControlChannel"):
                    contactControlChannelClassCache)) {

            throw new IllegalArgumentException
                ("invalid channel class: " + channel);

        }

    }


    /**
     * Creates a {@link Contact} object.  By default, outbound contacts
     * are not supported.
     *
     * @throws ChannelUnsupportedException if outbound contacts are not
     *         supported
     */
    protected Contact createContactObject() throws ApplicationException {

        throw new ChannelUnsupportedException
            ("outbound contacts are not supported");

    }


    /**
     * Returns the {@link Contact} class used for {@link Contact} objects
     * associated with this <code>ContactControlGroup</code> instance.
     *
     * @return the {@link Contact} class
     */
    public final Class getContactClass() {

        return contact;

    }


    /**
     * Creates a new {@link Contact} through the contact manager.
     *
     * @see #createContact(Group[],long)
     */
    public final Contact createContact()
        throws InterruptedException, ApplicationException {

        // The shorter overloads pass a null source and a zero timeout through to the manager,
        // which decides what those values mean.
        return createContact((Group[])null, 0);

    }


    /**
     * Creates a new {@link Contact} through the contact manager.
     *
     * @param source the groups (optional)
     *
     * @see #createContact(Group[],long)
     */
    public final Contact createContact(Group[] source)
        throws InterruptedException, ApplicationException {

        return createContact(source, 0);

    }


    /**
     * Creates a new {@link Contact} through the contact manager.
     *
     * @param timeout the timeout in milliseconds
     *
     * @see #createContact(Group[],long)
     */
    public final Contact createContact(long timeout)
        throws InterruptedException, ApplicationException {

        return createContact((Group[])null, timeout);

    }


    /**
     * Creates a new {@link Contact} through the contact manager.
     *
     * @param source the groups (optional)
     * @param timeout the timeout in milliseconds
     */
    public final Contact createContact(Group[] source, long timeout)
        throws InterruptedException, ApplicationException {

        // Creation always goes through the installed contact manager, so this fails if no manager
        // has been set.
        return Contact.getManager().
            createContact(this, source, timeout);

    }


    // Implementation of the Object class
    public String toString() {

        return "ContactControlGroup[" + paramString() + "]";

    }


    // Implementation of the Group class
    public String paramString() {

        // getContactClass() is null for groups built with the no-argument constructor, which makes
        // this throw NullPointerException.
        return super.paramString() +
               ",contactClass=" + getContactClass().getName();

    }


    /**
     * Resolves a class by name for the static caches. A missing class becomes
     * NoClassDefFoundError, an Error, so callers need no checked-exception handling. The caches
     * are filled without synchronization, so concurrent first use may load the class twice, with
     * the same result.
     */
    static Class loadClass(String name) {

        Class c;

        try {

            c = Class.forName(name);

        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());

        }

        return c;

    }


}
