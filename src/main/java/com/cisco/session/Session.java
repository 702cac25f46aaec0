package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;

import java.util.Iterator;

/**
 * Thin facade: every instance method forwards to its stub and every static method to the single
 * SessionManager.
 */
public final class Session{
    private static SessionManager manager = null;
    SessionStub stub = null;

    /* State management interfaces */

    public interface State{
        String getName();
    }

    /**
     * Private, so callers cannot mark their own states final; only Disposed counts as final here.
     */
    private interface Final extends State{
    }

    public interface Created extends State{
    }

    public interface Idle extends State{
    }

    public interface InUse extends State{
    }

    public interface Disposed extends Final{
    }

    /**
	 * Defines the session manager of this virtual machine: It can only be called once by the
	 * platform (no other call to this method is allowed afterwards).
	 * @param manager the session manager
	 * @exception SecurityException If an attempt is made to call this method more than once within
	 * the same virtual machine.
	 */
    static final void setManager(SessionManager manager) throws SecurityException{
        // First install wins for the life of the class; any later call is refused.
        if (Session.manager != null) {
            throw new SecurityException("session manager is already defined");
        }
        Session.manager = manager;
    }

    static final SessionManager getManager(){
        if (manager == null) {
            throw new IllegalStateException("session manager is not initialized");
        }
        return manager;
    }

    /**
	 * Tests if the specified session state is an active state: a state that is
	 * neither final nor <code>null</code>.
	 * If the session state is <code>null</code>, this method returns <code>false</code>.
	 * If the session state is an object different from <code>null</code>, this method
	 * is semantically equivalent to:
	 * <pre>
	 * !(state instanceof Session.Final)
	 * </pre>
	 * @param state the session state or <code>null</code>
	 * @return true if the session state is an active state and false otherwise
	 */
    public static final boolean isActive(State state){
        if (state == null) {
            return false;
        }else {
            // Created, Idle and InUse are active; Disposed, and any other Final state, is not.
            return !(state instanceof Final);
        }
    }

    /**
	 * Returns a read only iterator on a snapshot of all sessions.
	 * @return a read only iterator on all sessions
	 */
    public static final Iterator getSessions(){
        return getManager().getSessions();
    }

    /**
	 * Returns the session identified by the specified identifier.
	 * The session may be active or not.
	 * @param sessionId a session identifier
	 * @return the session mapped to the specified session identifier
	 */
    public static final Session getSession(long sessionId){
        return getManager().getSession(sessionId);
    }

    /**
	 * Returns the active session associated with the specified mapping identifier.
	 * If no such session exists, a new default session is created and mapped to
	 * the specified mapping identifier.
	 * @param mapId the mapping identifier
	 * @return the newly created default session or the active session associated
	 * with the specified mapping identifier
	 */
    public static final Session getSession(Object mapId){
        // Null unit and false freeze ask the manager for its defaults; create is true.
        return getManager().getSession(mapId, null, true, null, false);
    }

    /**
	 * Returns the active session associated with the specified mapping identifier.
	 * If no such session exists, a new default session is created and mapped to
	 * the specified mapping identifier.
	 * Sessions are not maintained active when idle for a period longer than a specific time unit.
	 * This idle time unit is given by the <code>unit</code> argument.
	 * @param mapId the mapping identifier
	 * @param unit the session idle time unit
	 * @return the newly created default session or the active session associated
	 * with the specified mapping identifier
	 */
    public static final Session getSession(Object mapId,
                                                                               long unit){
        // The unit is boxed so the manager can tell it apart from the null default.
        return getManager().getSession(mapId, new Long(unit), true, null, false);
    }

    /**
	 * Returns the active session associated with the specified mapping identifier.
	 * If no such session exists and <code>create</code> is true,
	 * a new default session is created and mapped to the specified mapping identifier.
	 * @param mapId the mapping identifier
	 * @param create if <code>create</code> is true and if no active session is
	 * currently mapped to the specified mapping identifier, create a new default
	 * session and map it to this identifier
	 * @return the newly created default session or the active session associated
	 * with the specified mapping identifier
	 */
    public static final Session getSession(Object mapId,
                                                                               boolean create){
        return getManager().getSession(mapId, null, create, null, false);
    }

    /**
	 * Returns the active session associated with the specified mapping identifier.
	 * If no such session exists and <code>create</code> is true,
	 * a new default session is created and mapped to the specified mapping identifier.
	 * Sessions are not maintained active when idle for a period longer than a specific time unit.
	 * This idle time unit is given by the <code>unit</code> argument.
	 * @param mapId the mapping identifier
	 * @param unit the session idle time unit
	 * @param create if <code>create</code> is true and if no active session is
	 * currently mapped to the specified mapping identifier, create a new default
	 * session and map it to this identifier
	 * @return the newly created default session or the active session associated
	 * with the specified mapping identifier
	 */
    public static final Session getSession(Object mapId,
                                                                               long unit,
                                                                               boolean create){
        return getManager().getSession(mapId, new Long(unit), create, null, false);
    }

    /**
	 * Returns the active session associated with the first not null mapping identifier
	 * contained in the specified array <code>mapIds</code>.
	 * If no such session exists, a new default session is created and mapped to all specified
	 * mapping identifiers. The specified array of mapping identifiers must not be null
	 * and must contain at least one element.
	 *
	 * @param mapIds the set of mapping identifiers
	 * @return the newly created default session or the active session associated
	 * with one of the specified mapping identifier
	 * @exception NullPointerException If the specified set of mapping identifiers is null
	 * @exception IllegalArgumentException If the specified set of mapping identifiers is empty
	 */
    public static final Session getSession(Object[] mapIds){
        // The same null and empty checks guard every array overload before the manager is reached.
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, null, true, null, false);
    }

    /**
	 * Returns the active session associated with the first not null mapping identifier
	 * contained in the specified array <code>mapIds</code>.
	 * If no such session exists, a new default session is created and mapped to all specified
	 * mapping identifiers. The specified array of mapping identifiers must not be null
	 * and must contain at least one element.
	 * Sessions are not maintained active when idle for a period longer than a specific time unit.
	 * This idle time unit is given by the <code>unit</code> argument.
	 *
	 * @param mapIds the set of mapping identifiers
	 * @param unit the session idle time unit
	 * @return the newly created default session or the active session associated
	 * with one of the specified mapping identifier
	 * @exception NullPointerException If the specified set of mapping identifiers is null
	 * @exception IllegalArgumentException If the specified set of mapping identifiers is empty
	 */
    public static final Session getSession(Object[] mapIds,
                                                                               long unit){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, new Long(unit), true, null, false);
    }

    /**
	 * Returns the active session associated with the first not null mapping identifier
	 * contained in the specified array <code>mapIds</code>.
	 * If no such session exists and <code>create</code> is true,
	 * a new default session is created and mapped to all specified mapping identifiers.
	 * The specified array of mapping identifiers must not be null and
	 * must contain at least one element.
	 *
	 * @param mapIds the set of mapping identifiers
	 * @param create if <code>create</code> is true and if no active session is
	 * currently mapped to one of the specified set of mapping identifiers,
	 * create a new default session and map it to all specified identifiers
	 * @return the newly created default session or the active session associated
	 * with one of the specified mapping identifiers.
	 * @exception NullPointerException If the specified set of mapping identifiers is null
	 * @exception IllegalArgumentException If the specified set of mapping identifiers is empty
	 */
    public static final Session getSession(Object[] mapIds,
                                                                               boolean create){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, null, create, null, false);
    }

    /**
	 * Returns the active session associated with the first not null mapping identifier
	 * contained in the specified array <code>mapIds</code>.
	 * If no such exists and <code>create</code> is true,
	 * a new default session is created and mapped to all specified mapping identifiers.
	 * The specified array of mapping identifiers must not be null and
	 * must contain at least one element.
	 * Sessions are not maintained active when idle for a period longer than a specific time unit.
	 * This idle time unit is given by the <code>unit</code> argument.
	 *
	 * @param mapIds the set of mapping identifiers
	 * @param unit the session idle time unit
	 * @param create if <code>create</code> is true and if no active session is
	 * currently mapped to one of the specified set of mapping identifiers,
	 * create a new default session and map it to all specified identifiers
	 * @return the newly created default session or the active session associated
	 * with one of the specified mapping identifiers.
	 * @exception NullPointerException If the specified set of mapping identifiers is null
	 * @exception IllegalArgumentException If the specified set of mapping identifiers is empty
	 */
    public static final Session getSession(Object[] mapIds,
                                                                               long unit,
                                                                               boolean create){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, new Long(unit), create, null, false);
    }

    /**
     * Contact overloads pass the contact on to the manager, and freeze stays false unless given.
     */
    public static final Session getSession(Object mapId,
                                                                               Contact contact){
        return getManager().getSession(mapId, null, true, contact, false);
    }

    public static final Session getSession(Object mapId,
                                                                               long unit,
                                                                               Contact contact){
        return getManager().getSession(mapId, new Long(unit), true, contact, false);
    }

    public static final Session getSession(Object mapId,
                                                                               boolean create,
                                                                               Contact contact){
        return getManager().getSession(mapId, null, create, contact, false);
    }

    public static final Session getSession(Object mapId,
                                                                               long unit,
                                                                               boolean create,
                                                                               Contact contact){
        return getManager().getSession(mapId, new Long(unit), create, contact, false);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               Contact contact){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, null, true, contact, false);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               long unit,
                                                                               Contact contact){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, new Long(unit), true, contact, false);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               boolean create,
                                                                               Contact contact){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, null, create, contact, false);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               long unit,
                                                                               boolean create,
                                                                               Contact contact){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, new Long(unit), create, contact, false);
    }

    public static final Session getSession(Object mapId,
                                                                               Contact contact,
                                                                               boolean freeze){
        return getManager().getSession(mapId, null, true, contact, freeze);
    }

    public static final Session getSession(Object mapId,
                                                                               long unit,
                                                                               Contact contact,
                                                                               boolean freeze){
        return getManager().getSession(mapId, new Long(unit), true, contact, freeze);
    }

    public static final Session getSession(Object mapId,
                                                                               boolean create,
                                                                               Contact contact,
                                                                               boolean freeze){
        return getManager().getSession(mapId, null, create, contact, freeze);
    }

    public static final Session getSession(Object mapId,
                                                                               long unit,
                                                                               boolean create,
                                                                               Contact contact,
                                                                               boolean freeze){
        return getManager().getSession(mapId, new Long(unit), create, contact, freeze);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               Contact contact,
                                                                               boolean freeze){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, null, true, contact, freeze);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               long unit,
                                                                               Contact contact,
                                                                               boolean freeze){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, new Long(unit), true, contact, freeze);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               boolean create,
                                                                               Contact contact,
                                                                               boolean freeze){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, null, create, contact, freeze);
    }

    public static final Session getSession(Object[] mapIds,
                                                                               long unit,
                                                                               boolean create,
                                                                               Contact contact,
                                                                               boolean freeze){
        if (mapIds == null) {
            throw new NullPointerException("invalid null set of mapping identifiers");
        }else if (mapIds.length == 0) {
            throw new IllegalArgumentException("invalid empty set of mapping identifiers");
        }
        return getManager().getSession(mapIds, new Long(unit), create, contact, freeze);
    }

    /**
	 * Releases the specified mapping identifier if is currently assigned to an active session.
	 * Otherwise, this method has no effect.
	 *
	 * @param mapId the mapping identifier to release
	 * @return true if such a mapping identifier exists, false otherwise
	 */
    public static final boolean clearMapping(Object mapId){
        return getManager().clearMapping(mapId);
    }

    public static final boolean cleanSessions(Object startId, Object endId)
        throws IncompatibleSessionException{
        return getManager().cleanSessions(startId, endId);
    }

    /**
	 * Adds an SessionListener to all sessions.
	 * @param l the SessionListener
	 */
    public static final void addAllSessionListener(SessionListener l){
        getManager().addListener(l, SessionEvent.class);
    }

    /**
	 * Removes an SessionListener from all sessions.
	 * @param l the SessionListener
	 * @return true if the specified SessionListener was removed, false otherwise
	 */
    public static final boolean removeAllSessionListener(SessionListener l){
        return getManager().removeListener(l, SessionEvent.class);
    }

    /**
     * Registering with the manager in the constructor means every Session has a stub before it is
     * returned.
     */
    Session(Session parent){
        stub = getManager().defineStub(this, parent);
    }

    protected SessionEvent createEvent(State state){
        return new SessionEvent(this, state);
    }

    protected SessionEvent createEvent(int type, Contact contact, int seqNum){
        return new SessionEvent(this, type, contact, seqNum);
    }

    /**
	 * Gets the identifier of this session.
	 * @return the session identifier
	 */
    public final long getId(){
        return stub.getId();
    }

    /**
	 * Gets the state of this session.
	 * @return the session state
	 */
    public final State getState(){
        return stub.getState();
    }

    /**
	 * Tests if this session is active.
	 * This method is semantically equivalent to :
     * 
	 * <pre>
	 * Session.isActive(<b>getState()</b>);
	 * </pre>
	 * @return true if this session is active and false otherwise
	 */
    public final boolean isActive(){
        return isActive(getState());
    }

    /**
	 * Gets the time this session was changed for the last time.
	 * If the session is new, this method returns the time of its creation.
	 * Time is expressed as a long number representing milliseconds since January 1, 1970, 00:00:00 GMT.
	 * @return the time this session was changed for the last time
	 */
    public final long getTime(){
        return stub.getTime();
    }

    /**
	 * Returns the immutable session context.
	 * The session context provides information on external interactions between distinct sessions
	 * and has priority over local session context.
	 * In case of an interaction with a child session, the parent session is charge of providing context
	 * information to the child session.
	 * @return the immutable session context
	 */
    public final SessionContext getContext(){
        return stub.getContext();
    }

    /**
	 * Gets the parent session.
	 * If this session is not a child session, the <code>getParent()</code> method returns <code>null</code>.
	 * @return the parent session or <code>null</code>
	 */
    public final Session getParent(){
        return stub.getParent();
    }

    /**
	 * Gets an iterator on child sessions.
	 * @return an iterator on all child sessions
	 */
    public final Iterator getChildren(){
        return stub.getChildren();
    }

    public final Session createChild(Object mapId)
        throws IllegalSessionStateException{
        return stub.createChild(mapId, null);
    }

    /**
	 * Creates a child session.
	 * The child session is added to the list of child sessions maintained by this session
	 * and mapped to the specified mapping identifier.
	 * <p>Child sessions inherit immutable session context information from this parent session.
	 * If the session context is not null, the parent session is charge of updating child sessions context
	 * in case of changes in its own session context.
	 * Finally, child sessions are not maintained active when idle
	 * for a period longer than a specific time interval.
	 * This idle time is given by the <code>unit</code> argument.</p>
	 * @param mapId the mapped identifier to associate with the new child session
	 * @param unit the child sessions idle time unit
	 * @return the new child session
	 * @exception IllegalSessionStateException If the session is in a final state
	 */
    public final Session createChild(Object mapId, long unit)
        throws IllegalSessionStateException{
        return stub.createChild(mapId, new Long(unit));
    }

    /**
	 * Returns an iterator on contacts associated with this session.
	 * @return an iterator on contacts associated with this session
	 */
    public final Iterator getContacts(){
        return stub.getContacts();
    }

    /**
	 * Adds a contact to this session.
  	 * @param contact the contact to add to this session, must not be null
	 * @return the number of contacts attached to this session or -1 if no contact was added
	 * @exception  NullPointerException If the specified contact is <code>null</code>
	 * @exception IllegalSessionStateException If the session is in a final state
	 * @exception IllegalContactStateException If the contact is already attached to another session
	 * @see #addContact(Contact, boolean)
	 * @see #replaceContact(Contact, Contact)
	 * @see Session#removeContact(Contact)
	 */
    public final int addContact(Contact contact)
        throws IllegalSessionStateException,
               IllegalContactStateException{
        return addContact(contact, false);
    }

    /**
	 * Adds a contact to this session.
	 * <p>If <code>freeze</code> is true, the specified contact attribute set is frozen.</p>
  	 * @param contact the contact to add to this session, must not be null
  	 * @param freeze <code>freeze</code> is true if the contact attribute must be frozen
	 * (e.g automatically be declared as shared)
	 * @return the number of contacts attached to this session or -1 if no
	 * contact was added
	 * @exception  NullPointerException If the specified contact is <code>null</code>
	 * @exception   IllegalSessionStateException If the session is in a final state
	 * @exception IllegalContactStateException If the contact is already attached to another session
	 * or if the contact is in a final state
	 * @see #addContact(Contact)
	 * @see #replaceContact(Contact, Contact, boolean)
	 * @see Session#removeContact(Contact)
	 */
    public final int addContact(Contact contact, boolean freeze)
        throws IllegalSessionStateException,
               IllegalContactStateException{
        // Null contacts are rejected here, so the stub never receives one.
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        return stub.addContact(contact, freeze);
    }

    /**
	 * Replaces one contact in this session.
	 * @param original contact to be replaced
	 * @param contact contact to be assigned, must not be null
	 * @exception  NullPointerException If the specified original contact is <code>null</code>
	 * @exception  NullPointerException If the specified contact is <code>null</code>
	 * @exception   IllegalSessionStateException If the session is in a final state
	 * @exception IllegalContactStateException If the contact is already attached to another session
	 */
    public final int replaceContact(Contact original, Contact contact)
        throws IllegalSessionStateException,
               IllegalContactStateException{
        if (original == null) {
            throw new NullPointerException("invalid null original contact");
        }else if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        return stub.replaceContact(original, contact, null);
    }

    /**
	 * Replaces one contact in this session.
	 * <p>If <code>freeze</code> is true, the specified contact attribute set is frozen.</p>
	 * @param original contact to be replaced
	 * @param contact contact to be assigned, must not be null
	 * @exception  NullPointerException If the specified original contact is <code>null</code>
	 * @exception  NullPointerException If the specified contact is <code>null</code>
	 * @exception   IllegalSessionStateException If the session is in a final state
	 * @exception IllegalContactStateException If the contact is already attached to another session
	 * or if the contact is in a final state
	 */
    public final int replaceContact(Contact original, Contact contact, boolean freeze)
        throws IllegalSessionStateException,
               IllegalContactStateException{
        if (original == null) {
            throw new NullPointerException("invalid null original contact");
        }else if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        // Boxed so the stub can tell an explicit freeze choice from the null the two-argument form
        // passes.
        return stub.replaceContact(original, contact, freeze ? Boolean.TRUE
                                                                          : Boolean.FALSE);
    }

    /**
	 * Removes a contact from this session.
	 * @param contact the contact to remove from this session, must not be null
	 * @exception  NullPointerException If the specified contact is <code>null</code>
         * @exception   IllegalSessionStateException If the session is in a final state
	 * @exception IllegalContactStateException If the specified contact is
	 * not currently attached to this session
	 * @see Session#addContact(Contact)
	 * @see Session#addContact(Contact, boolean)
	 */
    public final void removeContact(Contact contact)
        throws IllegalSessionStateException,
               IllegalContactStateException{
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        stub.removeContact(contact);
    }

    /**
	 * All identifiers that are currently associated with this session.
	 * The returned iterator is a read-only snapshot.
	 * @return all identifiers that are currently associated with this session
	 */
    public final Iterator getMappings(){
        return stub.getMappings();
    }

    /**
	 * Adds the specified mapping identifier to this session.
	 * @param mapId the identifier to add to this session
	 * @exception   IllegalSessionStateException If the session is in a final state
	 */
    public final void addMapping(Object mapId)
        throws IllegalSessionStateException{
        stub.addMapping(mapId, null);
    }

    /**
	 * Adds the specified mapping identifier to this session.
	 * Sessions are not maintained active when idle for a period longer than
	 * a specific time unit.
	 * This idle time unit is given by the <code>unit</code> argument.
	 * @param mapId the identifier to add to this session
     * @param unit the session idle time unit
	 * @exception   IllegalSessionStateException If the session is in a final state
	 */
    public final void addMapping(Object mapId, long unit)
        throws IllegalSessionStateException{
        stub.addMapping(mapId, new Long(unit));
    }

    /**
	 * Removes the specified mapping identifier from this session and releases it.
	 * @param mapId the identifier to remove
	 * @exception   IllegalSessionStateException If the session is in a final state
	 * @return true if this session contained the specified mapping identifier and
	 * false otherwise.
	 */
    public final boolean removeMapping(Object mapId)
        throws IllegalSessionStateException{
        return stub.removeMapping(mapId);
    }

    /**
	 * Adds an SessionListener to this session.
	 * @param l the SessionListener
	 */
    public final void addSessionListener(SessionListener l){
        getManager().addListener(l, SessionEvent.class, this);
    }

    /**
	 * Removes an SessionListener from this session.
	 * @param l the SessionListener
	 * @return true if the specified SessionListener was removed, false otherwise
	 */
    public final boolean removeSessionListener(SessionListener l){
        return getManager().removeListener(l, SessionEvent.class, this);
    }

    public boolean equals(Object obj){
        if (obj instanceof Session) {
            Session c = (Session) obj;

            // Sessions are equal by identifier only, so equality is kept across different Session
            // objects for the same id.
            return getId() == c.getId();
        }
        return false;
    }

    public int hashCode(){
        // The id is cut to its low 32 bits; ids that differ only in the high bits share a hash.
        return (int) getId();
    }

    public String toString(){
        return "Session[" + paramString() + "]";
    }

    public String paramString(){
        // Example: id 255 prints as "id=0xff".
        return "id=0x" + Long.toHexString(getId()) +
               ",parent=" + getParent() +
               ",active=" + isActive() +
               ",state=" + getState().getName() +
               ",time=" + getTime();
    }
}
