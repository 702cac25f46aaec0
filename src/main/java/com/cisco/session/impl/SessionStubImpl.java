package com.cisco.session.impl;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactStub;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.Session;
import com.cisco.session.SessionContext;
import com.cisco.session.SessionEvent;
import com.cisco.session.SessionStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the SessionStubImpl implementation. It holds the state of a
 * session: its state, contacts, children, mappings, idle time unit and
 * context.
 * <p>
 * The stub is also the session lock; it is taken before the lock of the
 * contacts of the session. The mappings are guarded by the manager.
 */
class SessionStubImpl implements SessionStub, Mnemonics
{
	SessionStubImpl (SessionManagerImpl mgr, Session session, Session parent, long id, long unit)
	{
		_mgr = mgr;
		_session = session;
		_parent = parent;
		lID = id;
		lUnit = unit;
		lTime = System.currentTimeMillis();
	}

	Session getSession ()
	{
		return (_session);
	}

	public long getId ()
	{
		return (lID);
	}

	public Session.State getState ()
	{
		return (_state);
	}

	public long getTime ()
	{
		return (lTime);
	}

	/** Marks the session as accessed now. */
	void touch ()
	{
		lTime = System.currentTimeMillis();
	}

	long getUnit ()
	{
		return (lUnit);
	}

	void setUnit (long unit)
	{
		lUnit = unit;
	}

	public SessionContext getContext ()
	{
		return (_context);
	}

	public Session getParent ()
	{
		return (_parent);
	}

	public synchronized Iterator getChildren ()
	{
		return (new ArrayList(children).iterator());
	}

	public Session createChild (Object spid, Long unit)
			throws IllegalSessionStateException
	{
		// The active check and the add are separate lock sections, so the manager is never called
		// while the stub lock is held.
		synchronized (this) {
			checkActive();
		}
		Session child = _mgr.createSession(_session, spid, unit);
		synchronized (this) {
			children.add(child);
		}
		return (child);
	}

	public synchronized Iterator getContacts ()
	{
		return (new ArrayList(contacts).iterator());
	}

	/**
	 * Adds the contact to the session with the next sequence number of the
	 * session; a contact already in the session keeps its number and is
	 * only frozen if asked.
	 */
	public int addContact (Contact con, boolean spec)
			throws IllegalSessionStateException, IllegalContactStateException
	{
		int seqNum;
		synchronized (this) {
			checkActive();
			// A contact already in the session returns 0 when no freeze is asked and -1 when it is
			// already frozen; otherwise it is frozen and keeps its sequence number.
			ContactStub stub = _mgr.getContactBridge().getStub(con);
			if (contacts.contains(con)) {
				if (!spec)
					return (0);
				if (stub.isFrozen())
					return (-1);
				stub.setSession(_session, stub.getSeqNum(), true);
				return (0);
			}
			// A contact whose state is null is accepted even though it is not active.
			if (!con.isActive() && (con.getState() != null))
				throw new IllegalContactStateException(con, null, "contact is inactive");
			Session other = stub.getSession();
			// A contact still attached to a disposed session may be taken over; one attached to an
			// active session is refused.
			if ((other != null) && other.isActive())
				throw new IllegalContactStateException(con, null,
					"contact is attached to session " + other);
			// Sequence numbers start at 1 and are never reused in this session. For example, after
			// adds 1 and 2 and a removal, the next add gets 3. So 0 and -1 never name an added
			// contact.
			seqNum = ++nSeqNum;
			stub.setSession(_session, seqNum, spec);
			contacts.add(con);
			touch();
		}
		// The event and the state change come after the lock is released. setState takes the lock
		// again and does nothing if the session is already in use.
		_mgr.postEvent(_session, SessionEvent.SESSION_CONTACT_ADDED, con, seqNum);
		setState(SessionManagerImpl.IN_USE);
		return (seqNum);
	}

	/**
	 * Replaces a contact of the session by another one, which takes its
	 * sequence number.
	 */
	public int replaceContact (Contact fromCon, Contact toCon, Boolean spec)
			throws IllegalSessionStateException, IllegalContactStateException
	{
		int seqNum;
		synchronized (this) {
			checkActive();
			if (!contacts.contains(fromCon))
				throw new IllegalContactStateException(fromCon, null,
					"contact is not attached to session " + _session);
			if (!toCon.isActive() && (toCon.getState() != null))
				throw new IllegalContactStateException(toCon, null, "contact is inactive");
			ContactStub from = _mgr.getContactBridge().getStub(fromCon);
			ContactStub to = _mgr.getContactBridge().getStub(toCon);
			Session other = to.getSession();
			// The target contact may already belong to this session.
			if ((other != null) && (other != _session) && other.isActive())
				throw new IllegalContactStateException(toCon, null,
					"contact is attached to session " + other);
			seqNum = from.getSeqNum();
			// A null spec keeps the frozen flag of the replaced contact.
			boolean frozen = (spec == null) ? from.isFrozen() : spec.booleanValue();
			// When both contacts are the same, only the frozen flag changes, but both events are
			// still posted.
			if (toCon != fromCon) {
				// The target is removed before the index is looked up, so it is listed once and
				// the index is still right. For example, [to, from] becomes [from] and then [to].
				contacts.remove(toCon);
				contacts.set(contacts.indexOf(fromCon), toCon);
				// The stub of the replaced contact is cleared only if it still points at this
				// session.
				if (from.getSession() == _session)
					from.setSession(null, 0, false);
			}
			to.setSession(_session, seqNum, frozen);
			touch();
		}
		_mgr.postEvent(_session, SessionEvent.SESSION_CONTACT_REMOVED, fromCon, seqNum);
		_mgr.postEvent(_session, SessionEvent.SESSION_CONTACT_ADDED, toCon, seqNum);
		return (seqNum);
	}

	/**
	 * Removes the contact from the session; the session is disposed when
	 * no contact is left.
	 */
	public void removeContact (Contact con)
			throws IllegalSessionStateException, IllegalContactStateException
	{
		boolean empty;
		int seqNum;
		synchronized (this) {
			checkActive();
			if (!contacts.remove(con))
				throw new IllegalContactStateException(con, null,
					"contact is not attached to session " + _session);
			ContactStub stub = _mgr.getContactBridge().getStub(con);
			seqNum = stub.getSeqNum();
			if (stub.getSession() == _session)
				stub.setSession(null, 0, false);
			empty = contacts.isEmpty();
			touch();
		}
		_mgr.postEvent(_session, SessionEvent.SESSION_CONTACT_REMOVED, con, seqNum);
		// The session is disposed only after the removal event is posted.
		if (empty)
			_mgr.dispose(this);
	}

	/**
	 * Removes a contact which ended from the session; the session turns
	 * idle when no contact is left.
	 */
	void clearContact (Contact con)
	{
		boolean empty;
		synchronized (this) {
			// Only a contact that has ended is cleared. A disposed session or an unknown contact
			// is ignored. The stub keeps its session, and the session turns idle rather than being
			// disposed.
			if (!Session.isActive(_state) || con.isActive() || !contacts.remove(con))
				return;
			empty = contacts.isEmpty();
			touch();
		}
		_mgr.postEvent(_session, SessionEvent.SESSION_CONTACT_REMOVED, con, con.getSeqNum());
		if (empty)
			setState(SessionManagerImpl.IDLE);
	}

	public Iterator getMappings ()
	{
		return (_mgr.getMappings(this));
	}

	public void addMapping (Object mapping, Long unit)
			throws IllegalSessionStateException
	{
		synchronized (this) {
			checkActive();
			// A null unit keeps the current idle time unit.
			if (unit != null)
				lUnit = unit.longValue();
			touch();
		}
		_mgr.addMapping(this, mapping);
	}

	public boolean removeMapping (Object mapping)
			throws IllegalSessionStateException
	{
		synchronized (this) {
			checkActive();
		}
		return (_mgr.removeMapping(this, mapping));
	}

	/** Throws if the session is disposed; the stub lock must be held. */
	private void checkActive ()
			throws IllegalSessionStateException
	{
		if (!Session.isActive(_state))
			throw new IllegalSessionStateException(_session, "session is disposed");
	}

	/**
	 * Sets the state of the session and posts the matching event if it
	 * changed; a disposed session keeps its state.
	 */
	boolean setState (Session.State state)
	{
		synchronized (this) {
			// A disposed session never changes state. IN_USE needs at least one contact and IDLE
			// needs none; any other request is refused and returns false without an event.
			if (!Session.isActive(_state) || (_state == state))
				return (false);
			if ((state == SessionManagerImpl.IN_USE) && contacts.isEmpty())
				return (false);
			if ((state == SessionManagerImpl.IDLE) && !contacts.isEmpty())
				return (false);
			_state = state;
			touch();
		}
		// The event is posted outside the lock.
		_mgr.postEvent(_session, state);
		return (true);
	}

	/**
	 * Returns true if the session is not in use and was not accessed for
	 * its idle time unit.
	 */
	synchronized boolean isExpired (long now)
	{
		// A session in use never expires. For example, with time 1000 and unit 500 it expires at
		// now = 1500.
		return (Session.isActive(_state) && (_state != SessionManagerImpl.IN_USE) &&
			(now - lTime >= lUnit));
	}

	public String toString ()
	{
		return ("SessionStub[" + paramString() + "]");
	}

	public String paramString ()
	{
		return ("id=0x" + Long.toHexString(lID) + ",state=" + _state.getName() +
			",contacts=" + contacts.size() + ",unit=" + lUnit + ",time=" + lTime);
	}

	/**
	 * The context of the session; a key missing in the context of a child
	 * session is looked up in the context of its parent.
	 */
	private final class SessionContextImpl implements SessionContext
	{
		private final Map values = new HashMap();

		public Object get (String key)
		{
			// The parent is consulted only after this context's lock is released, so two context
			// locks are never held at once. A key mapped to null here hides the parent's value.
			synchronized (this) {
				if (values.containsKey(key))
					return (values.get(key));
			}
			return ((_parent == null) ? null : _parent.getContext().get(key));
		}

		public synchronized Object put (String key, Object value)
		{
			return (values.put(key, value));
		}

		public synchronized Object remove (String key)
		{
			return (values.remove(key));
		}

		public boolean containsKey (String key)
		{
			synchronized (this) {
				if (values.containsKey(key))
					return (true);
			}
			return ((_parent != null) && _parent.getContext().containsKey(key));
		}

		public synchronized boolean isEmpty ()
		{
			return (values.isEmpty());
		}

		public synchronized Iterator keys ()
		{
			// Both iterators work on snapshots taken under the lock; the entries keep the key and
			// value as they were at the call.
			return (new ArrayList(values.keySet()).iterator());
		}

		public synchronized Iterator iterator ()
		{
			List l = new ArrayList(values.size());
			for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				final String key = (String) e.getKey();
				final Object value = e.getValue();
				l.add(new SessionContext.Entry() {
					public String getKey () { return (key); }
					public Object getValue () { return (value); }
				});
			}
			return (l.iterator());
		}
	}

	private final SessionManagerImpl _mgr;
	private final Session _session;
	private final Session _parent;
	private final long lID;
	private final SessionContext _context = new SessionContextImpl();
	/** contacts of the session; guarded by the stub lock */
	private final List contacts = new ArrayList(2);
	/** children of the session; guarded by the stub lock */
	private final List children = new ArrayList(1);
	/**
	 * Guarded by the stub lock.
	 */
	private int nSeqNum = 0;
	/**
	 * These fields are volatile so the unsynchronized getters see the latest values.
	 */
	private volatile long lUnit;
	private volatile long lTime;
	private volatile Session.State _state = SessionManagerImpl.CREATED;

	/** sets the disposed state; used by the manager */
	synchronized boolean dispose ()
	{
		// Only the first call returns true. No event is posted and the contacts are kept.
		if (!Session.isActive(_state))
			return (false);
		_state = SessionManagerImpl.DISPOSED;
		return (true);
	}
}
