package com.cisco.contact.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAction;
import com.cisco.contact.ContactContext;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.ContactStub;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.contact.SynchronousContactListener;
import com.cisco.event.EventListener;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is the ContactStubImpl implementation. It holds the state of a
 * framework based contact: its identifiers, state, task, channels, session
 * and context.
 * <p>
 * The stub is also the contact lock: the channel stubs of the channels in
 * use by the contact synchronize on it before their group and themselves.
 */
class ContactStubImpl implements ContactStub, Mnemonics, LogLevels
{
	ContactStubImpl (ContactManagerImpl mgr, Contact contact, int id, String type,
		Object implId, Application application, ApplicationTask task, boolean inbound, long time)
	{
		_mgr = mgr;
		_contact = contact;
		nID = id;
		strType = type;
		_implId = implId;
		_application = application;
		_task = task;
		// The task is told about the contact only on its first change (see attachTask).
		bTaskPending = (task != null);
		bInbound = inbound;
		lTime = time;
	}

	Contact getContact ()
	{
		return (_contact);
	}

	public int getId ()
	{
		return (nID);
	}

	public Class getContactClass ()
	{
		return (_contact.getClass());
	}

	public String getType ()
	{
		return (strType);
	}

	public Object getImplId ()
	{
		return (_implId);
	}

	public void setImplId (Object implId)
	{
		Object last;
		synchronized (this) {
			last = _implId;
			_implId = implId;
		}
		// The manager is called after the stub lock is released, so the two locks are not held
		// together here.
		_mgr.implIdChanged(this, last);
		// The event carries the previous implementation id.
		postEvent(ContactEvent.CONTACT_IMPL_ID_CHANGED, null, null, last, _session, nSeqNum);
	}

	public long getTime ()
	{
		return (lTime);
	}

	public Contact.State getState ()
	{
		return (_state);
	}

	public boolean isInbound ()
	{
		return (bInbound);
	}

	/** Returns true once the contact reached a final state. */
	private boolean isFinal ()
	{
		return ((_state != null) && !Contact.isActive(_state));
	}

	/**
	 * Sets the contact state and posts the matching event. The contact
	 * initializers run before the first state is set; once the state is
	 * final the contact releases its channels and leaves its task, its
	 * session and the manager.
	 */
	public void setState (Contact.State state)
	{
		// The defining task learns of the contact before its first state.
		attachTask();
		boolean first;
		synchronized (this) {
			if (isFinal()) {
				log("CONTACT_SETSTATE_ERROR", new IllegalContactStateException(_contact, null,
					"contact is already in final state " + _state + ", cannot set " + state));
				return;
			}
			first = (_state == null);
		}
		// The initializers run outside the stub lock, and may add channels before the first state.
		if (first)
			_mgr.runInitializers(_contact);
		synchronized (this) {
			// Checked again: the state may have become final while the initializers ran.
			if (isFinal())
				return;
			_state = state;
			// The channels are released under the same lock that sets the final state, so no
			// channel stays with a final contact.
			if (isFinal())
				releaseChannels();
		}
		// A failure to create the event is logged; a final contact still leaves the manager.
		try {
			postEvent(_mgr.getContactBridge().createEvent(_contact, state));
		} catch (RuntimeException e) {
			log("CONTACT_CREATE_EVENT_ERROR", e);
		}
		// Tests the state just set rather than _state, which another thread may have changed
		// since.
		if (!Contact.isActive(state))
			_mgr.contactFinished(this);
	}

	/**
	 * Gives the channels of the contact back to their groups; the stub
	 * lock must be held.
	 */
	private void releaseChannels ()
	{
		// The list is copied and cleared first; if notifyIdle leads back to removeChannel, the
		// channel is already gone and no removal event is posted.
		Channel[] chs = (Channel[]) channels.toArray(new Channel[channels.size()]);
		channels.clear();
		for (int i = 0; i < chs.length; i++) {
			try {
				// A failure on one channel is logged and the other channels are still released.
				ChannelStub stub = _mgr.getChannelBridge().getStub(chs[i]);
				stub.notifyIdle(new ContactInactiveException(_contact, chs[i],
					"contact is inactive"));
			} catch (RuntimeException e) {
				log("CONTACT_REMOVE_CHANNEL_ERROR", e);
			}
		}
	}

	public Application getApplication ()
	{
		// Read once, as the task may change meanwhile; without an application of its own the
		// contact takes its task's application.
		ApplicationTask task = _task;
		return ((_application == null && task != null) ? task.getApplication() : _application);
	}

	public ApplicationTask getTask ()
	{
		return (_task);
	}

	/**
	 * Associates the contact with the specified task, removing it from its
	 * previous task; a contact given a task is attributed to it.
	 */
	public void setTask (ApplicationTask task)
	{
		ApplicationTask old;
		boolean attached;
		synchronized (this) {
			old = _task;
			_task = task;
			attached = !bTaskPending;
			bTaskPending = false;
		}
		// Nothing to do when the task is unchanged and already told; a task still pending must be
		// told once.
		if (old == task && attached)
			return;
		// A pending task was never told, so it has nothing to remove.
		if (old != null && old != task && attached)
			_mgr.getApplicationBridge().removeContact(old, _contact);
		if (task != null) {
			_mgr.getApplicationBridge().addContact(task, _contact);
			postEvent(ContactEvent.CONTACT_ATTRIBUTED, null, null, _implId, _session, nSeqNum);
		}
	}

	/**
	 * Tells the task that defined the contact about it; this cannot be done
	 * while the contact is constructed, so it is done when the contact is
	 * first changed.
	 */
	private void attachTask ()
	{
		ApplicationTask task;
		synchronized (this) {
			// The flag is cleared under the lock, so only one thread adds the contact to its task.
			if (!bTaskPending)
				return;
			bTaskPending = false;
			task = _task;
		}
		_mgr.getApplicationBridge().addContact(task, _contact);
	}

	public void aborting (Throwable e)
			throws ContactInactiveException
	{
		synchronized (this) {
			if (isFinal())
				throw new ContactInactiveException(_contact, null, "contact is inactive");
			// Only the first call posts the aborting event; later calls return quietly.
			if (bAborting)
				return;
			bAborting = true;
		}
		postEvent(ContactEvent.CONTACT_ABORTING, e, null, _implId, _session, nSeqNum);
	}

	public boolean isAborting ()
	{
		return (bAborting);
	}

	public ContactContext getContext ()
	{
		return (_context);
	}

	/** the channels' synchronous listeners, told of the contact's events on the posting thread */
	private final List syncListeners = new ArrayList();

	/**
	 * Adds the channel to the contact, if not already added, and registers
	 * the listener for the events of the contact.
	 */
	public void addChannel (Channel ch, EventListener listener)
			throws ChannelExecutionException
	{
		if (isFinal())
			throw new ContactInactiveException(_contact, ch, "contact is inactive");
		// Synchronous listeners are kept here and called on the posting thread; the listener is
		// registered even when the channel is already in the contact.
		if (listener instanceof SynchronousContactListener) {
			synchronized (syncListeners) {
				syncListeners.add(listener);
			}
		} else if (listener != null)
			_mgr.addListener(listener, ContactEvent.class, _contact);
		synchronized (this) {
			if (channels.contains(ch))
				return;
		}
		addChannels(new Channel[] { ch }, 0);
	}

	/**
	 * Puts the channels in use by the contact. No channel is added if one
	 * of them is of the same base class as a channel of the contact.
	 */
	public void addChannels (Channel[] a, long metric)
			throws DuplicateChannelException, ChannelLicenseViolationException
	{
		attachTask();
		List added = new ArrayList(a.length);
		boolean stated;
		synchronized (this) {
			List bases = new ArrayList();
			for (Iterator i = channels.iterator(); i.hasNext();)
				bases.add(_mgr.getChannelBridge().getStub((Channel) i.next()).getChannelBaseClass());
			// Either all the new channels are added or none: two channels of one base class fail,
			// whether already in the contact or both in the array.
			for (int i = 0; i < a.length; i++) {
				// Channels already in the contact, or repeated in the array, are skipped without
				// error.
				if (channels.contains(a[i]) || added.contains(a[i]))
					continue;
				Class base = _mgr.getChannelBridge().getStub(a[i]).getChannelBaseClass();
				if (bases.contains(base)) {
					DuplicateChannelException e = new DuplicateChannelException(
						"contact already has a channel of " + base);
					log("CONTACT_DUPLICATE_CHANNEL_ERROR", e);
					throw e;
				}
				bases.add(base);
				added.add(a[i]);
			}
			for (Iterator i = added.iterator(); i.hasNext();) {
				Channel ch = (Channel) i.next();
				channels.add(ch);
				// Told while the stub lock is held, following the lock order of the class comment.
				_mgr.getChannelBridge().getStub(ch).notifyInUse(_contact);
			}
			// a contact that ended meanwhile gives the channels back at once
			if (isFinal())
				releaseChannels();
			stated = (_state != null);
		}
		// the channels the initializers add before the first state are not announced: the event
		// of a contact without a state would end the contact's listeners (dispatchDone)
		if (!added.isEmpty() && stated)
			postEvent(ContactEvent.CONTACT_CHANNELS_ADDED, null,
				(Channel[]) added.toArray(new Channel[added.size()]), _implId, _session, nSeqNum);
	}

	/**
	 * Removes the channel from the contact; called by the channel stub when
	 * the channel leaves the In Use state.
	 */
	public void removeChannel (Channel ch)
	{
		synchronized (this) {
			// An event is posted only when the channel was in the contact.
			if (!channels.remove(ch))
				return;
		}
		postEvent(ContactEvent.CONTACT_CHANNELS_REMOVED, null, new Channel[] { ch }, _implId,
			_session, nSeqNum);
	}

	public Channel getChannel (Class type)
			throws ContactInactiveException
	{
		synchronized (this) {
			if (isFinal())
				throw new ContactInactiveException(_contact, null, "contact is inactive");
			for (Iterator i = channels.iterator(); i.hasNext();) {
				Channel ch = (Channel) i.next();
				// The first channel added that is an instance of the type wins.
				if (type.isInstance(ch))
					return (ch);
			}
			return (null);
		}
	}

	public Channel getChannel (String type)
			throws ContactInactiveException
	{
		synchronized (this) {
			if (isFinal())
				throw new ContactInactiveException(_contact, null, "contact is inactive");
			for (Iterator i = channels.iterator(); i.hasNext();) {
				Channel ch = (Channel) i.next();
				// A null type matches a channel with a null type.
				if ((type == null) ? (ch.getType() == null) : type.equals(ch.getType()))
					return (ch);
			}
			return (null);
		}
	}

	public void postEvent (ContactEvent event)
	{
		Object[] sync;
		synchronized (syncListeners) {
			// A snapshot, so listeners may be added while an event is dispatched.
			sync = syncListeners.toArray();
		}
		// Synchronous listeners get the event on this thread before it is queued for the others.
		for (int i = 0; i < sync.length; i++)
			_mgr.getEventQueue().sendEvent(event, (EventListener) sync[i]);
		_mgr.getEventQueue().postEvent(event);
	}

	private void postEvent (int id, Throwable e, Channel[] chs, Object lastImplId,
		Session lastSession, int lastSeqNum)
	{
		try {
			postEvent(_mgr.getContactBridge().createEvent(_contact, id,
				(e == null) ? 0 : Contact.Reason.UNCAUGHT_EXCEPTION, e, _task, chs,
				lastImplId, lastSession, lastSeqNum));
		} catch (RuntimeException ee) {
			log("CONTACT_CREATE_EVENT_ERROR", ee);
		}
	}

	public Session getSession ()
	{
		return (_session);
	}

	public int getSeqNum ()
	{
		return (nSeqNum);
	}

	public boolean isFrozen ()
	{
		return (bFrozen);
	}

	/**
	 * Attaches the contact to the session with the specified sequence
	 * number; a frozen contact cannot be moved to another session.
	 */
	public void setSession (Session sess, int metric, boolean frozen)
			throws IllegalContactStateException
	{
		Session last;
		int lastSeqNum;
		synchronized (this) {
			// Detaching (a null session) is allowed even on a final contact; a frozen contact may
			// only stay in its session or leave it.
			if ((sess != null) && isFinal())
				throw new IllegalContactStateException(_contact, null, "contact is inactive");
			if (bFrozen && (sess != null) && (_session != null) && (sess != _session))
				throw new IllegalContactStateException(_contact, null,
					"contact is frozen in session " + _session);
			last = _session;
			lastSeqNum = nSeqNum;
			_session = sess;
			nSeqNum = metric;
			bFrozen = frozen;
		}
		// An event is posted only when the session or the sequence number changed, and it carries
		// the previous values.
		if ((last != sess) || (lastSeqNum != metric))
			postEvent(ContactEvent.CONTACT_SESSION_CHANGED, null, null, _implId, last, lastSeqNum);
	}

	/**
	 * marks the contact as handled if the marking began in the Accepted state; see
	 * ContactContext.setHandled
	 */
	private boolean setHandled (Contact.State state)
	{
		synchronized (this) {
			// Marking again returns true without another event.
			if (bHandled)
				return (true);
			if (!(state instanceof Contact.Accepted)) {
				log("CONTACT_INVALID_STATE_ERROR", new IllegalContactStateException(_contact, null,
					"contact is not accepted, it cannot be handled"));
				return (false);
			}
			bHandled = true;
		}
		postEvent(ContactEvent.CONTACT_HANDLED, null, null, _implId, _session, nSeqNum);
		return (true);
	}

	private void log (String mnemonic, Throwable e)
	{
		_mgr.getLog().log(mnemonic,
			new Object[] { _contact, getContactClass().getName(), strType, new Integer(nID),
				_implId, e });
	}

	public String toString ()
	{
		return ("ContactStub[" + paramString() + "]");
	}

	public String paramString ()
	{
		return ("id=" + nID + ",type=" + strType + ",implId=" + _implId + ",state=" + _state +
			",channels=" + channels.size());
	}

	/**
	 * The context of the contact: the handled flag, the locales with their
	 * overrides and the values stored by the applications.
	 */
	private final class ContactContextImpl implements ContactContext
	{
		public boolean isHandled ()
		{
			return (bHandled);
		}

		public void setHandled ()
		{
			ContactStubImpl.this.setHandled(_state);
		}

		public Object setHandled (ContactAction action)
				throws ApplicationException
		{
			synchronized (ContactStubImpl.this) {
				// the action (a transfer) may end the contact: the operation began when it was accepted
				Contact.State state = _state;
				Object result = action.run();
				ContactStubImpl.this.setHandled(state);
				return (result);
			}
		}

		public synchronized Locale getLocale ()
		{
			// The latest override wins; locales is never empty, since setLocales always leaves at
			// least the default locale.
			return ((Locale) (overrides.isEmpty() ? locales.get(0) : overrides.get(0)));
		}

		public synchronized Locale[] getLocales ()
		{
			List l = new ArrayList(overrides);
			l.addAll(locales);
			return ((Locale[]) l.toArray(new Locale[l.size()]));
		}

		public void setLocale (Locale locale)
		{
			setLocales(new Locale[] { locale });
		}

		/** null and repeated locales are skipped; no locale gives the default locale */
		public synchronized void setLocales (Locale[] locales)
		{
			this.locales.clear();
			for (int i = 0; (locales != null) && (i < locales.length); i++) {
				if ((locales[i] != null) && !this.locales.contains(locales[i]))
					this.locales.add(locales[i]);
			}
			if (this.locales.isEmpty())
				this.locales.add(Locale.getDefault());
		}

		public synchronized void addOverride (Locale locale)
		{
			if (locale == null)
				throw new NullPointerException("invalid null locale");
			// Overrides form a stack: the newest is first, and removeOverride drops it.
			overrides.add(0, locale);
		}

		public synchronized void removeOverride ()
		{
			if (!overrides.isEmpty())
				overrides.remove(0);
		}

		public synchronized Object get (String key)
		{
			return (values.get(key));
		}

		public synchronized Object put (String key, Object value)
		{
			return (values.put(key, value));
		}

		public synchronized Object remove (String key)
		{
			return (values.remove(key));
		}

		public synchronized boolean containsKey (String key)
		{
			return (values.containsKey(key));
		}

		public synchronized boolean isEmpty ()
		{
			return (values.isEmpty());
		}

		public synchronized Iterator keys ()
		{
			// A snapshot of the keys, so callers iterate without the lock.
			return (new ArrayList(values.keySet()).iterator());
		}

		public synchronized Iterator iterator ()
		{
			List l = new ArrayList(values.size());
			for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
				final Map.Entry e = (Map.Entry) i.next();
				final String key = (String) e.getKey();
				final Object value = e.getValue();
				// Each entry keeps the value it had at the time of the call.
				l.add(new ContactContext.Entry() {
					public String getKey () { return (key); }
					public Object getValue () { return (value); }
				});
			}
			return (l.iterator());
		}

		public int getId ()
		{
			return (nID);
		}

		public Object getImplId ()
		{
			return (_implId);
		}

		private final List locales = new ArrayList(2);
		private final List overrides = new ArrayList(2);
		private final Map values = new HashMap();

		ContactContextImpl ()
		{
			// A new context starts with the default locale.
			setLocales(null);
		}
	}

	private final ContactManagerImpl _mgr;
	private final Contact _contact;
	private final int nID;
	private final String strType;
	private final Application _application;
	private final boolean bInbound;
	private final long lTime;
	private final ContactContext _context = new ContactContextImpl();
	/** channels in use by the contact; guarded by the stub lock */
	private final List channels = new ArrayList(3);
	private volatile Object _implId;
	private volatile Contact.State _state = null;
	private volatile ApplicationTask _task;
	/** the task defining the contact is not yet told about it */
	private boolean bTaskPending;
	private volatile boolean bAborting = false;
	private volatile boolean bHandled = false;
	private volatile Session _session = null;
	private volatile int nSeqNum = 0;
	private volatile boolean bFrozen = false;
}
