package com.cisco.app;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.Session;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * A class used internally to return an asynchronous event.
 */
public class AsynchronousException
extends ApplicationException
{
    private final Contact contact;
    private final String id;

    /**
     * Guarded by this object's monitor; acknowledge sets it and inject waits for it.
     */
    private boolean acknowledged = false;
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    /**
     * Initializes an AsynchronousException instance with the
     * Contact to add to the session with the given identifier.
     *
     * @param message the output text
     * @param contact the contact to add to the session
     * @param id      the session identifier
     */
    public AsynchronousException(
            String message,
            Contact contact,
            String id
    ) {
        super(message);
        if (contact == null)
            throw new NullPointerException("invalid null contact");
        if (id == null)
            throw new NullPointerException("invalid null identifier");
        this.contact = contact;
        this.id = id;
    }

    /**
     * Acknowledges this AsynchronousException instance.
     */
    synchronized public void acknowledge() {
        // Wakes the thread waiting in inject, which holds this same monitor only outside of
        // wait().
        acknowledged = true;
        notifyAll();
    }

    /**
     * Injects an AsynchronousException instance to the matching application
     * task associated with the given session. The session must have
     * a Call contact with a task instance active at the moment the
     * exception is raised.
     *
     * @param timeout the injection timeout
     * @return whether or not the injection proceeded and was acknowledged
     */
    synchronized public boolean inject(long timeout)
    throws IllegalContactStateException {
        // A timeout of 0 means wait until acknowledged, with no limit.
        if (timeout < 0L)
            throw new IllegalArgumentException("invalid timeout: " + timeout);
        Session session = Session.getSession(id, false);
        if (session == null)
            return false;
        try {
            // The contact is added to the session before a CallContact is looked up, and it is not
            // removed on the later false returns.
            session.addContact(contact);
        }
        catch (IllegalSessionStateException ex) {
            return false;
        }
        CallContact call = null;
        Iterator i = session.getContacts();
        // Only the first CallContact in the session's iteration order is used.
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof CallContact) {
                call = (CallContact)o;
                break;
            }
        }
        if (call == null)
            return false;
        ApplicationTask task = call.getTask();
        if (task == null)
            return false;
        // Loops only to retry an interrupted inject; every other path returns.
        while (true) {
            try {
                // First, inject the current event to the corresponding
                // application task. Give up if this task has terminated,
                // retry if we have been interrupted.
                task.inject(this);
            }
            catch (ApplicationTaskInactiveException ex) {
                return false;
            }
            catch (InterruptedException ex) {
                // Ignore interruptions. 
                continue;
            }
            // Now, wait some time for this asynchronous event to be
            // processed by ultimately sending back an acknowledgment
            // back to here. If the timer expires before this event
            // is handled, we should eventually return false and
            // recognize the current asynchronous as being missed.
            long t = System.currentTimeMillis() + timeout;
            // Checking before waiting keeps an acknowledgment that came in early from being
            // missed.
            while (!acknowledged) {
                if (timeout > 0L) {
                    // Recomputes the time left from the deadline. With a timeout of 500 and 200 ms
                    // gone, it waits 300 more.
                    timeout = t - System.currentTimeMillis();
                    if (timeout <= 0L)
                        return false;
                }
                try {
                    // Returns after the first wakeup; a spurious wakeup yields false even though
                    // time remains.
                    wait(timeout);
                    return acknowledged;
                }
                catch (InterruptedException ex) {
                    // Ignore interruptions.
                }
            }
            // Reached only when the acknowledgment came before the loop began.
            return true;
        }
    }

    /**
     * Values are keyed by id; Hashtable rejects null keys and null values.
     */
    synchronized public Object get(String id) {
        return values.get(id);
    }

    synchronized public Object put(String id, Object value) {
        return values.put(id, value);
    }

    synchronized public Object remove(String id) {
        return values.remove(id);
    }

    synchronized public boolean containsKey(String id) {
        return values.containsKey(id);
    }

    synchronized public boolean isEmpty() {
        return values.isEmpty();
    }
}
