package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;

import java.util.Iterator;

/**
 * An object holding implementation specific state information for a Session.
 * If the session manager barely maps Session objects to sessions such that
 * there is no important state information in the session manager that is not
 * already in the Session object, then null may be returned as the SessionStub
 * object.  Otherwise the session manager for each session must hold the state
 * information to be attached to the SessionStub.
 *
 * @see Session#getStub
 * @see SessionManager#defineStub 
 */
public interface SessionStub {
    /**
     * Returns the unique id of the session.
     *
     * @see Session#getId
     */
    long getId();

    /**
     * Returns the state of the session.
     *
     * @see Session#getState()
     */
    Session.State getState();

    /**
     * Returns the last access time to this session.
     *
     * @see Session#getTime()
     */
    long getTime();

    /**
     * Returns the application specific context for this session.
     *
     * @see Session#getContext()
     */
    SessionContext getContext();


    /**
     * Returns the parent session of this session.
     *
     * @see Session#getParent()
     */
    Session getParent();

    /**
     * Returns an Iterator over all of the child sessions.
     *
     * @see Session#getChildren()
     */
    Iterator getChildren();

    /**
     * Creates a child session for this session with the given parameters.
     * The child should be returned in the IN_USE state, otherwise an
     * IllegalSessionStateException should be thrown.
     *
     * @exception IllegalSessionStateException if the session is not in "in-use"
     *
     * @see Session#createChild(Object, Long)
     */
    Session createChild(Object spid, Long seqid)
        throws IllegalSessionStateException;


    /**
     * Returns an Iterator over all of the contacts in the session.
     *
     * @see Session#getContacts()
     */
    Iterator getContacts();

    /**
     * Adds a contact to the session.
     *
     * @return negative number if the contact was already in state "spec" or
     *                      higher,
     *         0 if the contact was already in the session,
     *         positive integer if the contact was added,
     *                 which is the sequence number for the contact
     *
     * @exception IllegalSessionStateException if session is in IDLE or
     *                                         DISPOSED state
     * @exception IllegalContactStateException if spec is NONE, or if
     *                                            transport is null
     *
     * @see Session#addContact(Contact, boolean)
     */
    int addContact(Contact con, boolean spec)
        throws IllegalSessionStateException, IllegalContactStateException;

    /**
     * Removes a contact from the session if it exists, and returns the old
     * sequence number for oldContact.  If before the old contact is removed,
     * a new contact is added to the session, then the sequence number for the
     * new contact should be in the newContact integer parameter.
     *
     * @exception IllegalSessionStateException if session is in IDLE or
     *                                         DISPOSED state
     * @exception IllegalContactStateException if newSpec is NONE, or if
     *                                            newTransport isn't an instance
     *                                            of oldContact.transport
     *
     * @see Session#replaceContact(Contact, Contact, Boolean)
     */
    int replaceContact(Contact fromCon, Contact toCon,
            Boolean spec)
        throws IllegalSessionStateException, IllegalContactStateException;

    /**
     * Removes a contact from the session and returns the old sequence number
     * for the contact if this was not the first contact for the session.  If
     * there are no more contacts left after removing con, then the session
     * should be marked as DISPOSED.
     *
     * @exception IllegalSessionStateException if session is in IDLE or
     *                                         DISPOSED state
     * @exception IllegalContactStateException if con is a remote contact
     *
     * @see Session#removeContact
     */
    void removeContact(Contact con)
        throws IllegalSessionStateException, IllegalContactStateException;


    /**
     * Returns an Iterator over all of the mapping keys for the session.
     * Session IDs are not included in this list.
     *
     * @see Session#getMappings()
     */
    Iterator getMappings();

    /**
     * Creates the given mapping using the session manager.
     *
     * @exception IllegalSessionStateException if session is in IDLE or
     *                                         DISPOSED state
     *
     * @see Session#createMapping(Object, Long)
     */
    void addMapping(Object mapping, Long seqId)
        throws IllegalSessionStateException;

    /**
     * Removes the manager's mapping to the session for the given mapping.
     *
     * @exception IllegalSessionStateException if session is in IDLE or
     *                                         DISPOSED state
     *
     * @see Session#clearMapping
     */
    boolean removeMapping(Object mapping)
        throws IllegalSessionStateException;
}
