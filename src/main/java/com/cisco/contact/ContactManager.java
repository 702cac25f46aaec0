package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.Group;
import com.cisco.event.EventListener;
import com.cisco.services.Services;
import com.cisco.session.SessionBridge;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.util.Iterator;

/**
 * The abstract class represents a generic interface to the
 * Contact Manager.
 *
 * @see #setManager
 */
public abstract class ContactManager {


    /**
     * Sets the specified contact manager as the current contact manager.
     *
     * Returns a <code>ContactBridge</code> object to be used by the
     * new <code>ContactManager</code>.
     *
     * @throws SecurityException if the manager could not be set
     */
    protected static final ContactBridge setManager(ContactManager manager)
        throws SecurityException {

        // Installing the manager in Contact may throw SecurityException. A bridge is returned only
        // after that succeeds, so a manager that was refused never receives one.
        Contact.setManager(manager);

        return new ContactBridge();

    }


    /**
     * Returns a {@link Services} object associated with this manager.
     *
     * @return the Services object
     */
    public abstract Services getServices();


    /**
     * Returns the ContactBridge object for this ContactManager.
     */
    public abstract ContactBridge getContactBridge();


    /**
     * Sets the <code>ChannelBridge</code> object.
     */
    public abstract void setChannelBridge(ChannelBridge bridge);


    /**
     * Sets the <code>SessionBridge</code> object.
     */
    public abstract void setSessionBridge(SessionBridge bridge);


    /**
     * Sets the <code>ApplicationBridge</code> object.
     */
    public abstract void setApplicationBridge(ApplicationBridge bridge);


    /**
     * Adds an {@link EventListener} object for the specified event class.
     *
     * @param listener the listener
     * @param clazz the event object class
     */
    public abstract void addListener(EventListener listener,
                                     Class clazz);


    /**
     * Adds an {@link EventListener} object for the specified event class
     * and contact.
     *
     * @param listener the listener
     * @param clazz the event object class
     * @param contact the contact
     */
    public abstract void addListener(EventListener listener,
                                     Class clazz,
                                     Contact contact);


    /**
     * Removes an {@link EventListener} object for the specified event class.
     *
     * @param listener the listener
     * @param clazz the event object class
     *
     * @return a boolean indicating if the listener was removed
     */
    public abstract boolean removeListener(EventListener listener,
                                           Class clazz);


    /**
     * Removes an {@link EventListener} object for the specified event class
     * and contact.
     *
     * @param listener the listener
     * @param clazz the event object class
     * @param contact the contact
     *
     * @return a boolean indicating if the listener was removed
     */
    public abstract boolean removeListener(EventListener listener,
                                           Class clazz,
                                           Contact contact);


    /**
     * Defines a {@link ContactStub} for the specified contact and
     * application.
     */
    public abstract ContactStub defineStub(Contact contact,
                                           String type,
                                           Object implId,
                                           Application entity,
                                           long timeout);


    /**
     * Defines a {@link ContactStub} for the specified contact and task.
     */
    public abstract ContactStub defineStub(Contact contact,
                                           String type,
                                           Object implId,
                                           ApplicationTask task,
                                           long timeout);


    /**
     * Creates a new {@link Contact} from the specified group.
     *
     * @param group the contact control group
     * @param source the groups (optional)
     * @param timeout the timeout
     */
    public abstract Contact createContact(ContactControlGroup group,
                                          Group[] source,
                                          long timeout)
        throws InterruptedException, ApplicationException;


    /**
     * Returns an iterator over all Contact objects.
     *
     * @return the <b>Contact</b> iterator
     */
    public abstract Iterator getContacts();


    /**
     * Returns an iterator over the Contact objects that are instances of
     * the specified class.  This default implementation creates a filter
     * over the objects returned by getContacts().
     *
     * @param clazz the class to filter with
     *
     * @return the <code>Contact</code> iterator
     */
    public Iterator getContacts( final Class clazz ) {

        // The filter keeps contacts of the class or of any subclass, because isInstance matches
        // both. Rejected ones are dropped by returning Filter.INVALID_OBJECT.
        return new FilterIterator( getContacts(), new Filter() {
            public Object filter( Object o ) {
                return clazz.isInstance( o ) ? o : Filter.INVALID_OBJECT;
            }
        });

    };


    /**
     * Returns an iterator over the Contact objects of the specified type.
     * This default implementation creates a filter over the objects
     * returned by getContacts().
     *
     * @param type the Contact type to filter with (may be <code>null</code>)
     *
     * @return the <code>Contact</code> iterator
     */
    public Iterator getContacts( final String type ) {

        return new FilterIterator( getContacts(), new Filter() {
            public Object filter( Object o ) {
                // Every element is cast to Contact, so getContacts() must return only Contact
                // objects, or this throws ClassCastException.
                String otype = ( (Contact) o ).getType();
                // A null type matches only contacts whose type is also null; it is not a wildcard.
                if ( type == null ) return otype == null ? o : Filter.INVALID_OBJECT;
                return type.equals( otype ) ? o : Filter.INVALID_OBJECT;
            }
        });

    };


    /**
     * Returns a Contact associated with the specified contact identifier.
     *
     * @see Contact#getId
     */
    public abstract Contact getContact(int id);


    /**
     * Returns a Contact associated with the specified type and contact
     * implementation identifier.
     *
     * @see Contact#getImplId
     */
    public abstract Contact getContact( String type, Object implId );


    /**
     * Adds a contact initializer.
     *
     * See {@link ContactInitializer} for more details.
     */
    public abstract void addInitializer(ContactInitializer initializer);


    /**
     * Removes a contact initializer.
     *
     * See {@link ContactInitializer} for more details.
     */
    public abstract boolean removeInitializer(ContactInitializer initializer);


    /**
     * Adds a contact loader for the specified type.
     *
     * See {@link ContactLoader} for more details.
     */
    public abstract void addLoader(String type, ContactLoader initializer);


    /**
     * Removes a contact loader.
     *
     * See {@link ContactLoader} for more details.
     */
    public abstract boolean removeLoader(ContactLoader initializer);


}
