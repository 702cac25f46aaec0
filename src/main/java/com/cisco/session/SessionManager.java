package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;

import java.util.Iterator;

/**
 * The interface the PIM routing system uses to manage call session.
 * Only one SessionManager may be associated with the Session class.
 *
 * @see SessionBridge
 * @see Session#setManager
 */
public abstract class SessionManager {
    /**
     * Initializes the session system with a session manager.
     *
     * @return the PIM system's interface to the session manager
     *
     * @throws SecurityException if a session manager has already been
     *              defined
     *
     * @see Session#setManager
     */
    protected static final SessionBridge setManager(SessionManager manager)
        throws SecurityException
    {
        // Throws SecurityException if a manager is already set, and in that case no bridge is
        // created.
        Session.setManager(manager);
        return new SessionBridge();
    }

    /**
     * Returns the bridge between this session manager and the PIM routing
     * system.
     */
    public abstract SessionBridge getSessionBridge();

    /**
     * Sets the bridge between this session manager and the PIM routing
     * system.
     */
    public abstract void setBridge(ContactBridge bridge);


    /**
     * Adds a SessionListener object to the manager.
     * If a SessionListener is already registered for the same object,
     * a runtime exception will be thrown.
     *
     * @exception DuplicateListenerException If the listener is already
     *                                       registered.
     *
     * @see Session#addListener
     */
    public abstract void addListener(EventListener listener,
            Class eventClass);

    /**
     * Adds a session specific SessionListener object to the manager.
     * If a SessionListener is already registered for the same object,
     * a runtime exception will be thrown.
     * The listener session must not be <tt>null</tt>.
     *
     * @exception DuplicateListenerException If the listener is already
     *                                       registered for the given session.
     * @exception NullPointerException If the session is null.
     *
     * @see Session#addListener(EventListener, Class, Session)
     */
    public abstract void addListener(EventListener listener,
            Class eventClass, Session session);

    /**
     * Removes a SessionListener object from the manager.
     *
     * @see Session#removeListener
     */
    public abstract boolean removeListener(EventListener listener,
            Class eventClass);

    /**
     * Removes a session specific SessionListener object from the manager.
     * The listener session must not be <tt>null</tt>.
     *
     * @see Session#removeListener(EventListener, Class, Session)
     */
    public abstract boolean removeListener(EventListener listener,
            Class eventClass, Session session);


    /**
     * Returns the session stub that is used to define the given session.
     *
     * @param session the session for which the stub is used
     * @param parent the parent session for the session that is being
     *               defined
     *
     * @see Session#defineStub
     */
    public abstract SessionStub defineStub(Session parent, Session session);

    /**
     * Returns all loaded Session objects in an arbitrary order.
     * If the session manager implements the loading of Session objects
     * before they are defined, then these Session objects should also
     * be included.
     *
     * @return an Iterator object for the loaded Session objects
     */
    public abstract Iterator getSessions();

    /**
     * Returns the Session object for the given session id.
     * The manager must keep a mapping between session stubs and the Session
     * objects that are created with them.
     */
    public abstract Session getSession(long id);

    /**
     * Returns the Session object for the given session characteristics.
     * If there is already a Session object for the given parameters "null"
     * should be returned.
     */
    public abstract Session getSession(Object mapping, Long seqId,
            boolean isPrimary, Contact con, boolean useContactId);

    /**
     * Returns the Session object for the given session characteristics.
     * The mappings array should have id or PSTN number mappings for the
     * session in question.  If there is already an equivalent Session for
     * the given parameters "null" should be returned.
     */
    public abstract Session getSession(Object[] mapping, Long seqId,
            boolean isPrimary, Contact con, boolean useContactId);

    /**
     * Removes the manager's mapping to a session for the given mapping.
     *
     * @return true if sessions were affected, otherwise false
     *
     * @see Session#clearMapping
     */
    public abstract boolean clearMapping(Object mapping);

    /**
     * Notifies the manager that the parent and the child sessions have
     * matching unique Session IDs and should be considered for merging.
     *
     * @return true if sessions were affected, otherwise false
     *
     * @see Session#cleanSessions
     */
    public abstract boolean cleanSessions(Object parentId, Object childId)
        throws IncompatibleSessionException;

    /**
     * Notifies the manager that the contact's properties have changed and
     * any session that refer to it may need to be cleaned up.
     * However if any contacts are left in the session, then the state is
     * not changed.
     *
     * @see com.cisco.contact.Contact#setActiveState
     */
    public abstract void clearContact(Contact con);
}
