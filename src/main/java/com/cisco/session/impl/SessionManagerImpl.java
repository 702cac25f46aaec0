package com.cisco.session.impl;

import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.contact.impl.DeadlockDetector;
import com.cisco.event.EventListener;
import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.IncompatibleSessionException;
import com.cisco.session.Session;
import com.cisco.session.SessionBridge;
import com.cisco.session.SessionManager;
import com.cisco.session.SessionStub;
import com.cisco.util.ConfigProperties;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SessionManager keeps the sessions spanning the contacts of a same
 * call or interaction. A session is found through its mapping identifiers
 * (call identifiers, numbers, ...); it is in use while it has contacts,
 * turns idle once its contacts ended and is disposed when it stayed idle
 * longer than its idle time unit.
 * <p>
 * Recognized properties:
 * <ul>
 * <li><code>com.cisco.session.id.block</code> - the high 32 bits of the
 * session identifiers; -1 takes the start time in seconds, so identifiers
 * are not reused after a restart;</li>
 * <li><code>com.cisco.session.timeout</code> - the default idle time unit
 * (ms) of the sessions;</li>
 * <li><code>com.cisco.session.deadlock.timeout</code>, <code>.period</code>,
 * <code>.count</code> - the detection of threads blocked on a session (see
 * {@link DeadlockDetector}).</li>
 * </ul>
 */
public class SessionManagerImpl extends SessionManager implements Mnemonics, LogLevels
{
	/**
	 * Shared singletons. States are compared by identity, as in expire().
	 */
	static final Session.State CREATED = new CreatedImpl();
	static final Session.State IDLE = new IdleImpl();
	static final Session.State IN_USE = new InUseImpl();
	static final Session.State DISPOSED = new DisposedImpl();

	static final class CreatedImpl implements Session.Created {
		public String getName() { return "SESSION_CREATED"; }
		public String toString() { return getName(); }
	}

	static final class IdleImpl implements Session.Idle {
		public String getName() { return "SESSION_IDLE"; }
		public String toString() { return getName(); }
	}

	static final class InUseImpl implements Session.InUse {
		public String getName() { return "SESSION_IN_USE"; }
		public String toString() { return getName(); }
	}

	static final class DisposedImpl implements Session.Disposed {
		public String getName() { return "SESSION_DISPOSED"; }
		public String toString() { return getName(); }
	}

	private final SubsystemApp subsystem;
	private final ConfigProperties config;
	private final EventQueue eventQueue;
	private final Log log;
	private final SessionBridge sessionBridge;
	private ContactBridge contactBridge;
	/**
	 * 0 before construction, 1 once constructed and 2 once the contact bridge is set. It is
	 * printed through WFSubsystem.STATE.
	 */
	private int state = 0;

	private final long idBlock;
	/**
	 * Only the low 32 bits go into an id. After 2^32 sessions the counter wraps within the same
	 * block.
	 */
	private int lastId = 0;
	private long timeout;

	/** session stubs by session id; guarded by this manager */
	private final Map sessions = new HashMap();
	/** session stubs by mapping; guarded by this manager */
	private final Map mappings = new HashMap();

	private final DeadlockDetector detector;
	private Thread expiry = null;

	public SessionManagerImpl(SubsystemApp subsystem, LDAPConfig ldapCfg,
			ConfigProperties config, Services services) throws SecurityException {
		int old = this.state;
		this.state = 1;
		log = Log.getLog("SESSION_MGR");
		this.subsystem = subsystem;
		this.config = config;
		this.eventQueue = services.getEventQueue();
		long block = config.getLongProperty("com.cisco.session.id.block");
		// Any negative value takes the start time in seconds.
		idBlock = (block < 0) ? System.currentTimeMillis() / 1000 : block;
		detector = new DeadlockDetector("SessionManager-DeadlockDetector", log) {
			protected Map getMonitors() {
				Map m = new HashMap();
				// Copied under the manager lock, so the map is never iterated while a session is
				// defined or disposed.
				synchronized (SessionManagerImpl.this) {
					for (Iterator i = sessions.values().iterator(); i.hasNext();) {
						Object stub = i.next();
						// Keyed by identity hash: the stubs are the monitors the suspects are
						// matched against.
						m.put(new Integer(System.identityHashCode(stub)), stub);
					}
				}
				return m;
			}
			protected Object[] getParameters(DeadlockDetector.Suspect s) {
				SessionStubImpl stub = (SessionStubImpl) s.owner;
				Iterator i = stub.getContacts();
				// Only the session's first contact is reported. Without one, the contact fields
				// are null.
				Contact c = i.hasNext() ? (Contact) i.next() : null;
				return new Object[] { new Long(stub.getId()),
						(c == null) ? null : new Integer(c.getId()), (c == null) ? null : c.getImplId(),
						(c == null) ? null : c.getContactClass().getName(), (c == null) ? null : c.getType(),
						s.thread.getThreadName() };
			}
		};
		// Registered before initConfig and resetState. resetState runs after the state is 1, so
		// the subsystem sees the new state.
		sessionBridge = SessionManager.setManager(this);
		initConfig();
		subsystem.resetState();
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("Session Manager: " + WFSubsystem.STATE.toString(old) + " -> "
					+ WFSubsystem.STATE.toString(state));
	}

	/**
	 * Reads the default idle time unit and the deadlock detection
	 * parameters.
	 */
	public synchronized void initConfig() {
		// Applies only to sessions defined afterwards. Existing stubs keep their unit.
		timeout = config.getLongProperty("com.cisco.session.timeout");
		long period = config.getLongProperty("com.cisco.session.deadlock.period");
		detector.configure(config.getLongProperty("com.cisco.session.deadlock.timeout"),
				period, period, (int) config.getLongProperty("com.cisco.session.deadlock.count"));
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("SessMgrImpl::initConfig() - session timeout=" + timeout);
	}

	public final int getState() {
		return state;
	}

	public final SessionBridge getSessionBridge() {
		return sessionBridge;
	}

	/**
	 * Sets the contact bridge; the manager is then fully operational and
	 * starts disposing the expired sessions.
	 */
	public final void setBridge(ContactBridge bridge) {
		// Set before the expiry thread starts and before the state becomes 2.
		this.contactBridge = bridge;
		synchronized (this) {
			// The thread is started once. A later call only replaces the bridge.
			if (expiry == null) {
				expiry = new Thread(new Runnable() {
					public void run() {
						expire();
					}
				}, "SessionManager-Expiry");
				// A daemon, so its endless loop does not keep the JVM alive.
				expiry.setDaemon(true);
				expiry.start();
			}
		}
		int old = state;
		state = 2;
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("Session Manager: " + WFSubsystem.STATE.toString(old) + " -> "
					+ WFSubsystem.STATE.toString(state));
		subsystem.resetState();
	}

	final ContactBridge getContactBridge() {
		return contactBridge;
	}

	public void addListener(EventListener listener, Class eventClass) {
		eventQueue.addEventListener(listener, eventClass);
	}

	public void addListener(EventListener listener, Class eventClass, Session session) {
		if (session == null)
			throw new NullPointerException("invalid null session");
		eventQueue.addEventListener(listener, eventClass, session);
	}

	public boolean removeListener(EventListener listener, Class eventClass) {
		return eventQueue.removeEventListener(listener, eventClass);
	}

	public boolean removeListener(EventListener listener, Class eventClass, Session session) {
		return eventQueue.removeEventListener(listener, eventClass, session);
	}

	void postEvent(Session session, Session.State state) {
		eventQueue.postEvent(sessionBridge.createEvent(session, state));
	}

	void postEvent(Session session, int id, Contact contact, int seqNum) {
		eventQueue.postEvent(sessionBridge.createEvent(session, id, contact, seqNum));
	}

	/**
	 * Defines the stub of a new session with the next session id and the
	 * default idle time unit. The Session constructor passes the new session
	 * first, then its parent.
	 */
	public synchronized SessionStub defineStub(Session session, Session parent) {
		// With idBlock 1000, the 5th session gets (1000 << 32) | 5 = 4294967296005.
		long id = (idBlock << 32) | (++lastId & 0xFFFFFFFFL);
		SessionStubImpl stub = new SessionStubImpl(this, session, parent, id, timeout);
		sessions.put(new Long(id), stub);
		return stub;
	}

	/**
	 * Creates a session mapped to the specified mapping (if not null).
	 */
	Session createSession(Session parent, Object mapping, Long unit) {
		Session session = sessionBridge.newSession(parent);
		SessionStubImpl stub = (SessionStubImpl) sessionBridge.getStub(session);
		// A given unit overrides the default set by defineStub.
		if (unit != null)
			stub.setUnit(unit.longValue());
		if (mapping != null)
			addMapping(stub, mapping);
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("SessMgrImpl::createSession() - created " + stub);
		postEvent(session, CREATED);
		// Wakes the expiry thread so its next wake-up accounts for the new session.
		notifyExpiry();
		return session;
	}

	public synchronized Iterator getSessions() {
		List l = new ArrayList(sessions.size());
		for (Iterator i = sessions.values().iterator(); i.hasNext();)
			l.add(((SessionStubImpl) i.next()).getSession());
		return l.iterator();
	}

	public synchronized Session getSession(long id) {
		SessionStubImpl stub = (SessionStubImpl) sessions.get(new Long(id));
		return (stub == null) ? null : stub.getSession();
	}

	public Session getSession(Object mapping, Long unit, boolean create, Contact con,
			boolean freeze) {
		return getSession(new Object[] { mapping }, unit, create, con, freeze);
	}

	/**
	 * Returns the active session mapped to the first mapping having one;
	 * with none, a new session mapped to all the mappings if
	 * <code>create</code> is set. The contact (if any) is added to the
	 * session, frozen in it if <code>freeze</code> is set.
	 */
	public Session getSession(Object[] mapping, Long unit, boolean create, Contact con,
			boolean freeze) {
		SessionStubImpl stub = null;
		synchronized (this) {
			// The first non-null mapping having a session wins. The other mappings are neither
			// looked up nor added to it.
			for (int i = 0; (stub == null) && (i < mapping.length); i++) {
				if (mapping[i] != null)
					stub = (SessionStubImpl) mappings.get(mapping[i]);
			}
			if (stub != null) {
				if (unit != null)
					stub.setUnit(unit.longValue());
				stub.touch();
			} else if (create) {
				// Created and mapped under one hold of the lock (synchronized is reentrant), so no
				// other thread finds it half mapped.
				stub = (SessionStubImpl) sessionBridge.getStub(createSession(null, null, unit));
				for (int i = 0; i < mapping.length; i++) {
					if (mapping[i] != null)
						addMapping(stub, mapping[i]);
				}
			}
		}
		Session session;
		if (stub != null) {
			session = stub.getSession();
		} else {
			return null;
		}
		// Added outside the lock. A refused contact is only logged and the session is still
		// returned.
		if (con != null) {
			try {
				stub.addContact(con, freeze);
			} catch (IllegalSessionStateException e) {
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug("SessMgrImpl::getSession() - cannot add " + con + " to " + stub, e);
			} catch (IllegalContactStateException e) {
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug("SessMgrImpl::getSession() - cannot add " + con + " to " + stub, e);
			}
		}
		return session;
	}

	synchronized Iterator getMappings(SessionStubImpl stub) {
		List l = new ArrayList();
		for (Iterator i = mappings.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getValue() == stub)
				l.add(e.getKey());
		}
		return l.iterator();
	}

	/** maps the mapping to the session, in place of any other session */
	synchronized void addMapping(SessionStubImpl stub, Object mapping) {
		// Replaces any session the mapping had, without notice.
		mappings.put(mapping, stub);
	}

	synchronized boolean removeMapping(SessionStubImpl stub, Object mapping) {
		// Removes only if it still maps to this stub, so a mapping taken over by another session
		// stays.
		if (mappings.get(mapping) != stub)
			return false;
		mappings.remove(mapping);
		return true;
	}

	public synchronized boolean clearMapping(Object mapping) {
		return mappings.remove(mapping) != null;
	}

	/**
	 * Merges the session mapped to <code>parentId</code> into the session
	 * mapped to <code>childId</code>: its mappings and contacts move to it
	 * and it is disposed.
	 *
	 * @return true if the sessions were merged
	 * @throws IncompatibleSessionException if one of its contacts is frozen
	 *         in it
	 */
	public boolean cleanSessions(Object parentId, Object childId)
			throws IncompatibleSessionException {
		SessionStubImpl from, to;
		synchronized (this) {
			from = (SessionStubImpl) mappings.get(parentId);
			to = (SessionStubImpl) mappings.get(childId);
		}
		if (from == null || to == null || from == to)
			return false;
		List moved = new ArrayList();
		// Every contact is checked before anything changes. A frozen contact leaves both sessions
		// untouched.
		for (Iterator i = from.getContacts(); i.hasNext();) {
			Contact c = (Contact) i.next();
			if (contactBridge.getStub(c).isFrozen())
				throw new IncompatibleSessionException(from.getSession(),
						"contact is frozen in the session: " + c);
			moved.add(c);
		}
		synchronized (this) {
			// Mappings move before dispose, because dispose removes every mapping still on "from".
			for (Iterator i = mappings.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				if (e.getValue() == from)
					e.setValue(to);
			}
		}
		// once disposed, the session no longer holds its contacts
		dispose(from);
		// A failure stops the loop. Earlier contacts stay moved and "from" stays disposed.
		for (Iterator i = moved.iterator(); i.hasNext();) {
			Contact c = (Contact) i.next();
			try {
				to.addContact(c, false);
			} catch (IllegalSessionStateException e) {
				throw new IncompatibleSessionException(to.getSession(), e.getMessage(), e);
			} catch (IllegalContactStateException e) {
				throw new IncompatibleSessionException(to.getSession(), e.getMessage(), e);
			}
		}
		return true;
	}

	/**
	 * Removes a contact which ended from its session.
	 */
	public void clearContact(Contact con) {
		Session session = con.getSession();
		// A contact without a session is ignored.
		if (session == null)
			return;
		SessionStubImpl stub = (SessionStubImpl) sessionBridge.getStub(session);
		stub.clearContact(con);
		// The session may now be idle, so the expiry thread recomputes its wake-up.
		notifyExpiry();
	}

	/**
	 * Disposes the session: it loses its mappings and leaves the manager.
	 */
	void dispose(SessionStubImpl stub) {
		// Nothing is removed or posted when stub.dispose() returns false.
		if (!stub.dispose())
			return;
		synchronized (this) {
			sessions.remove(new Long(stub.getId()));
			for (Iterator i = mappings.values().iterator(); i.hasNext();) {
				if (i.next() == stub)
					i.remove();
			}
		}
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("SessMgrImpl::dispose() - disposed " + stub);
		// Posted outside the lock.
		postEvent(stub.getSession(), DISPOSED);
	}

	private synchronized void notifyExpiry() {
		// Wakes the wait in expire(). Calling notifyAll needs this monitor, hence synchronized.
		notifyAll();
	}

	/**
	 * Disposes the sessions which stayed unused longer than their idle time
	 * unit; runs in the expiry thread.
	 */
	private void expire() {
		for (;;) {
			try {
				long now = System.currentTimeMillis();
				long next = Long.MAX_VALUE;
				SessionStubImpl[] stubs;
				synchronized (this) {
					// Snapshot under the lock. The checks and dispose run outside it, since
					// dispose takes the lock itself and posts events.
					stubs = (SessionStubImpl[]) sessions.values().toArray(
							new SessionStubImpl[sessions.size()]);
				}
				for (int i = 0; i < stubs.length; i++) {
					if (stubs[i].isExpired(now))
						dispose(stubs[i]);
					else if (stubs[i].getState() != IN_USE)
						next = Math.min(next, stubs[i].getTime() + stubs[i].getUnit());
				}
				synchronized (this) {
					// Time of last use 1000 and unit 30000 give next = 31000. Long.MAX_VALUE waits
					// until notified, and a past deadline loops at once.
					long delay = next - System.currentTimeMillis();
					if (delay > 0)
						wait((next == Long.MAX_VALUE) ? 0 : delay);
				}
			} catch (InterruptedException e) {
				// keep expiring
			} catch (ThreadDeath e) {
				// ThreadDeath is rethrown so the thread can still be stopped. Any other error is
				// logged and the loop goes on.
				throw e;
			} catch (Throwable t) {
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug("SessMgrImpl::expire() - unexpected error", t);
			}
		}
	}

}
