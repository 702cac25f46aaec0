package com.cisco.contact.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactInitializer;
import com.cisco.contact.ContactLoader;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventListener;
import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.session.SessionBridge;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The ContactManager keeps the contacts of the application engine: it
 * defines the stub holding the state of each contact, creates outbound
 * contacts from contact control groups, finds contacts by identifier or by
 * implementation identifier, runs the contact initializers and loaders and
 * registers the contact listeners.
 * <p>
 * Recognized properties:
 * <ul>
 * <li><code>com.cisco.contact.timeout</code> - the default timeout (ms) for
 * obtaining the channels of a new outbound contact;</li>
 * <li><code>com.cisco.contact.deadlock.timeout</code>, <code>.duration</code>,
 * <code>.period</code>, <code>.count</code> - the detection of threads
 * blocked on a contact (see {@link DeadlockDetector}).</li>
 * </ul>
 */
public class ContactManagerImpl extends ContactManager implements Mnemonics, LogLevels
{
	private final SubsystemApp subsystem;
	private final ConfigProperties config;
	private final Services services;
	private final EventQueue eventQueue;
	private final Log log;
	private final ContactBridge contactBridge;
	private ChannelBridge channelBridge;
	private SessionBridge sessionBridge;
	private ApplicationBridge applicationBridge;
	private int state = 0;
	private long timeout;

	/** active contact stubs by contact id; guarded by this manager */
	private final Map contacts = new HashMap();
	/** active contact stubs by type and implementation id; guarded by this manager */
	private final MultiLevelMap implIds = new MultiLevelHashMap();
	private final Vector initializers = new Vector();
	/** contact loaders by contact type */
	private final Hashtable loaders = new Hashtable();
	private int lastId = 0;

	private final DeadlockDetector detector;

	public ContactManagerImpl(SubsystemApp subsystem, ConfigProperties config,
			Services services) throws SecurityException {
		// Starts in state 1; the state becomes 2 only once all three bridges are set (see
		// resetState).
		int old = this.state;
		this.state = 1;
		log = Log.getLog("CONTACT_MGR");
		this.subsystem = subsystem;
		this.config = config;
		this.services = services;
		this.eventQueue = services.getEventQueue();
		// The detector watches the active contact stubs as monitors; they are copied under the
		// manager lock so it never iterates the map while contacts come and go.
		detector = new DeadlockDetector("ContactManager-DeadlockDetector", log) {
			protected Map getMonitors() {
				Map m = new HashMap();
				synchronized (ContactManagerImpl.this) {
					for (Iterator i = contacts.values().iterator(); i.hasNext();) {
						Object stub = i.next();
						m.put(new Integer(System.identityHashCode(stub)), stub);
					}
				}
				return m;
			}
			// Log parameters: contact id, implementation id, contact class, type, then the blocked
			// thread's name and state.
			protected Object[] getParameters(DeadlockDetector.Suspect s) {
				ContactStubImpl stub = (ContactStubImpl) s.owner;
				return new Object[] { new Integer(stub.getId()), stub.getImplId(),
						stub.getContactClass().getName(), stub.getType(),
						s.thread.getThreadName() + " " + s.thread.getThreadState() };
			}
		};
		contactBridge = ContactManager.setManager(this);
		// Must run after the detector is built, since it configures the detector.
		initConfig();
		subsystem.resetState();
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("Contact Manager: " + WFSubsystem.STATE.toString(old) + " -> "
					+ WFSubsystem.STATE.toString(state));
	}

	/**
	 * Reads the contact timeout and the deadlock detection parameters.
	 */
	public synchronized void initConfig() {
		timeout = config.getLongProperty("com.cisco.contact.timeout");
		detector.configure(config.getLongProperty("com.cisco.contact.deadlock.timeout"),
				config.getLongProperty("com.cisco.contact.deadlock.period"),
				config.getLongProperty("com.cisco.contact.deadlock.duration"),
				(int) config.getLongProperty("com.cisco.contact.deadlock.count"));
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("ConMgrImpl::initConfig() - contact timeout=" + timeout);
	}

	public final int getState() {
		return state;
	}

	public final ContactBridge getContactBridge() {
		return contactBridge;
	}

	public final void setChannelBridge(ChannelBridge bridge) {
		this.channelBridge = bridge;
		resetState();
	}

	public final void setSessionBridge(SessionBridge bridge) {
		this.sessionBridge = bridge;
		resetState();
	}

	public final void setApplicationBridge(ApplicationBridge bridge) {
		this.applicationBridge = bridge;
		resetState();
	}

	/**
	 * The manager is fully operational (2) once the channel, session and
	 * application bridges are set.
	 */
	private void resetState() {
		int old = state;
		// Clearing any bridge with null drops the state back to 1; the subsystem is told only when
		// the state changes.
		state = (channelBridge != null && sessionBridge != null && applicationBridge != null) ? 2 : 1;
		if (old != state) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug("Contact Manager: " + WFSubsystem.STATE.toString(old) + " -> "
						+ WFSubsystem.STATE.toString(state));
			subsystem.resetState();
		}
	}

	public final Services getServices() {
		return services;
	}

	final EventQueue getEventQueue() {
		return eventQueue;
	}

	final Log getLog() {
		return log;
	}

	final ChannelBridge getChannelBridge() {
		return channelBridge;
	}

	final ApplicationBridge getApplicationBridge() {
		return applicationBridge;
	}

	public void addListener(EventListener listener, Class clazz) {
		eventQueue.addEventListener(listener, clazz);
	}

	public void addListener(EventListener listener, Class clazz, Contact contact) {
		eventQueue.addEventListener(listener, clazz, contact);
	}

	public boolean removeListener(EventListener listener, Class clazz) {
		return eventQueue.removeEventListener(listener, clazz);
	}

	public boolean removeListener(EventListener listener, Class clazz, Contact contact) {
		return eventQueue.removeEventListener(listener, clazz, contact);
	}

	/**
	 * Defines the stub of an inbound contact received for an application.
	 */
	public ContactStub defineStub(Contact contact, String type, Object implId,
			Application entity, long time) {
		return defineStub(contact, type, implId, entity, null, true, time);
	}

	/**
	 * Defines the stub of an outbound contact created by a task; the task
	 * is told about its new contact once the contact is constructed (see
	 * ContactStubImpl).
	 */
	public ContactStub defineStub(Contact contact, String type, Object implId,
			ApplicationTask task, long time) {
		return defineStub(contact, type, implId, null, task, false, time);
	}

	private synchronized ContactStubImpl defineStub(Contact contact, String type, Object implId,
			Application application, ApplicationTask task, boolean inbound, long time) {
		// Ids count up from 1; once lastId passes Integer.MAX_VALUE the next id is 1, and ids
		// still held by active contacts are skipped (if 1 is active, 2 is tried).
		int id;
		do {
			id = ++lastId;
			if (id <= 0)
				id = lastId = 1;
		} while (contacts.containsKey(new Integer(id)));
		ContactStubImpl stub = new ContactStubImpl(this, contact, id, type, implId,
				application, task, inbound, time);
		contacts.put(new Integer(id), stub);
		// A contact without an implementation id can be found only by id; a later stub with the
		// same type and implementation id replaces the earlier one in the index.
		if (implId != null)
			implIds.put(type, implId, stub);
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("ConMgrImpl::defineStub() - defined " + stub);
		return stub;
	}

	/**
	 * Re-indexes a contact whose implementation id changed.
	 */
	synchronized void implIdChanged(ContactStubImpl stub, Object last) {
		// The old key is removed only if it still maps to this stub, so another contact that took
		// that id meanwhile keeps its entry.
		if (last != null && implIds.get(stub.getType(), last) == stub)
			implIds.remove(stub.getType(), last);
		// A contact that already left the manager is not indexed again.
		if (stub.getImplId() != null && contacts.containsKey(new Integer(stub.getId())))
			implIds.put(stub.getType(), stub.getImplId(), stub);
	}

	/**
	 * Called once a contact reached a final state: the contact leaves the
	 * manager, its task and its session.
	 */
	void contactFinished(ContactStubImpl stub) {
		// Only the index entry owned by this stub is removed; the task and session are told after
		// the manager lock is released.
		synchronized (this) {
			contacts.remove(new Integer(stub.getId()));
			if (stub.getImplId() != null && implIds.get(stub.getType(), stub.getImplId()) == stub)
				implIds.remove(stub.getType(), stub.getImplId());
		}
		Contact contact = stub.getContact();
		try {
			ApplicationTask task = stub.getTask();
			if (task != null)
				applicationBridge.removeContact(task, contact);
			if (stub.getSession() != null)
				sessionBridge.clearContact(contact);
		} catch (RuntimeException e) {
			log.log("CONTACT_SETSTATE_ERROR", new Object[] { contact,
					stub.getContactClass().getName(), stub.getType(),
					new Integer(stub.getId()), stub.getImplId(), e });
		}
	}

	/**
	 * Creates an outbound contact from the group and gets it a channel
	 * from the group and from each of the source groups. A timeout of 0
	 * means the contact timeout of the application of the contact, or the
	 * configured contact timeout if it has no application.
	 */
	public Contact createContact(ContactControlGroup group, Group[] source, long timeout)
			throws InterruptedException, ApplicationException {
		Contact contact = null;
		try {
			contact = contactBridge.createContactObject(group);
			// A timeout of 0 or less takes the application's contact timeout, or the configured
			// one for a contact without an application.
			if (timeout <= 0) {
				Application app = contact.getApplication();
				timeout = (app != null) ? applicationBridge.getContactTimeout(app) : this.timeout;
			}
			// The control group comes first, then the source groups in order; two source groups
			// give an array of three.
			Group[] groups = new Group[1 + ((source == null) ? 0 : source.length)];
			groups[0] = group;
			if (source != null)
				System.arraycopy(source, 0, groups, 1, source.length);
			Group.getIdleChannels(contact, groups, timeout);
			return contact;
		} catch (ApplicationException e) {
			log.log("CONTACT_CREATION_ERROR", new Object[] { group.getType(),
					(contact == null) ? null : new Integer(contact.getId()),
					(contact == null) ? null : contact.getImplId(), e });
			// a contact that never got a state is aborted here, so it leaves the manager
			if (contact != null && contact.getState() == null)
				((ContactStubImpl) contactBridge.getStub(contact)).setState(
						createState(contact, new Contact.AbortedImpl(e)));
			else if (contact != null)
				contactBridge.abort(contact, null, e);
			// The caller sees the original exception after the contact was ended.
			throw e;
		}
	}

	/**
	 * Creates the state through the contact, which may replace it by its own
	 * state object; the given state is used if the contact fails.
	 */
	private Contact.State createState(Contact contact, Contact.State state) {
		try {
			Contact.State s = contactBridge.createState(contact, state);
			// A null from the contact means it keeps the given state; a failure is logged and the
			// given state is used.
			if (s != null)
				return s;
		} catch (RuntimeException e) {
			log.log("CONTACT_CREATE_STATE_ERROR", new Object[] { contact,
					contact.getContactClass().getName(), contact.getType(),
					new Integer(contact.getId()), contact.getImplId(), e });
		}
		return state;
	}

	public synchronized Iterator getContacts() {
		// A snapshot, so callers iterate without the manager lock.
		List l = new ArrayList(contacts.size());
		for (Iterator i = contacts.values().iterator(); i.hasNext();)
			l.add(((ContactStubImpl) i.next()).getContact());
		return l.iterator();
	}

	public synchronized Contact getContact(int id) {
		ContactStubImpl stub = (ContactStubImpl) contacts.get(new Integer(id));
		return (stub == null) ? null : stub.getContact();
	}

	/**
	 * Returns the active contact of the type with the implementation id;
	 * if there is none, the loader of the type (if any) loads it.
	 */
	public Contact getContact(String type, Object implId) {
		// A null implementation id is never indexed, so it finds nothing and no loader is asked.
		if (implId == null)
			return null;
		synchronized (this) {
			ContactStubImpl stub = (ContactStubImpl) implIds.get(type, implId);
			if (stub != null)
				return stub.getContact();
		}
		// The loader runs without the manager lock held.
		ContactLoader loader = (type == null) ? null : (ContactLoader) loaders.get(type);
		return (loader == null) ? null : loader.load(implId);
	}

	public void addInitializer(ContactInitializer initializer) {
		initializers.addElement(initializer);
	}

	public boolean removeInitializer(ContactInitializer initializer) {
		return initializers.removeElement(initializer);
	}

	/**
	 * Runs the initializers on a contact about to get its first state.
	 */
	void runInitializers(Contact contact) {
		// Runs on a snapshot, so initializers can be added or removed meanwhile; a failing
		// initializer is logged and the others still run.
		Object[] a = initializers.toArray();
		for (int i = 0; i < a.length; i++) {
			try {
				((ContactInitializer) a[i]).init(contact);
			} catch (RuntimeException e) {
				log.log("CONTACT_RUN_INIT_ERROR", new Object[] { contact,
						contact.getContactClass().getName(), contact.getType(),
						new Integer(contact.getId()), contact.getImplId(), e });
			}
		}
	}

	public void addLoader(String type, ContactLoader loader) {
		// A later loader for the same type replaces the earlier one.
		loaders.put(type, loader);
	}

	public boolean removeLoader(ContactLoader loader) {
		boolean removed = false;
		// The table lock is held while iterating; every type mapped to this loader is removed,
		// compared by identity.
		synchronized (loaders) {
			for (Iterator i = loaders.values().iterator(); i.hasNext();) {
				if (i.next() == loader) {
					i.remove();
					removed = true;
				}
			}
		}
		return removed;
	}

}
