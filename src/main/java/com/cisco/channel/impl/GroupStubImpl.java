package com.cisco.channel.impl;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.DynamicGroup;
import com.cisco.channel.Group;
import com.cisco.channel.GroupEvent;
import com.cisco.channel.GroupStub;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.event.EventQueue;
import com.cisco.lang.sync.AbstractAsync;
import com.cisco.lang.sync.AsyncSync;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * This is the GroupStubImpl implementation. It keeps the channels of a
 * framework based group, the group state derived from the states of its
 * channels, and the pool of idle channels handed out to contacts.
 * <p>
 * The idle channels are handed out through an <code>Async</code> (see
 * {@link #getAsync}): a channel that turns idle is released to it, and a
 * contact waiting for a channel of this group receives it; otherwise it is
 * kept in the idle pool until a contact asks for it.
 * <p>
 * Lock ordering: the group lock (field <code>lock</code>) is taken after the
 * contact lock and before the channel stub lock, as in ChannelStubImpl. The
 * async lock is never taken while the group lock or a channel lock is held.
 */
public class GroupStubImpl
		implements GroupStub,
			Mnemonics, LogLevels, Constants
{
	/**
	 * The group lock; channel stubs of this group use it as their group
	 * lock.
	 */
	final Object lock = new Object();

	/**
	 * constructor
	 */
	public GroupStubImpl (ChannelManagerImpl mgr, Group group,
		Class firstBase, Class clazz, String type, int id, int classID,
		EventQueue queue, Log log)
	{
		_channelMgr = mgr;
		_channelBridge = mgr.getChannelBridge();
		_group = group;
		_variableBaseClass = firstBase;
		_channelClass = clazz;
		strType = type;
		nID = id;
		nClassID = classID;
		eventQueue = queue;
		this.log = log;
		// Made before the group is registered below, so both are set when the manager first has
		// this stub.
		_async = new AbstractAsyncImpl();
		_sync = new AsyncSync(_async);
		// The group is live from now on, with no state until one is set.
		_channelMgr.addGroup(this);
		if (this.log.isEnabled(LogLevels.DEBUG))
			this.log.debug(
				"GrpStubImpl::GroupStubImpl - Group created successfully,id-" + nID);
	}

	/**
	 * The <code>Async</code> handing out the idle channels of this group.
	 */
	class AbstractAsyncImpl extends AbstractAsync
	{
		GroupStubImpl getGroupStub ()
		{
			return (GroupStubImpl.this);
		}

		/**
		 * Takes the first idle channel of the pool that can be locked;
		 * entries of channels that left the Idle state are dropped. A dynamic
		 * group creates a new channel when the pool is empty.
		 */
		protected Object getPermit ()
		{
			while (!idle.isEmpty()) {
				ChannelStubImpl stub = (ChannelStubImpl) idle.removeFirst();
				// State 2 is Idle. A stub that moved to another group, left Idle, or whose lock
				// cannot be taken is dropped from the pool. It comes back only through a later
				// release.
				if ((stub.getGroup() == _group) && (stub.getChannelState() == 2) &&
					stub.getChannelLock())
					return (stub.getChannel());
			}
			// Any state but disposed creates a channel, including no state yet (-1). A failed
			// creation returns null, so no channel is handed out.
			if ((_groupState != 0) && (_group instanceof DynamicGroup))
				return (createChannel());
			return (null);
		}

		/**
		 * Puts a released idle channel of this group back in the pool and
		 * unlocks it.
		 */
		protected void setPermit (Object permit)
		{
			ChannelStubImpl stub = (ChannelStubImpl) _channelBridge.getStub((Channel) permit);
			// Removed first so that a channel released twice is pooled only once.
			idle.remove(stub);
			if ((stub.getGroup() == _group) && (stub.getChannelState() == 2)) {
				idle.addLast(stub);
				// The lock taken for the group is given back once the channel is pooled; getPermit
				// takes it again to hand the channel out.
				stub.releaseChannelLock();
			}
		}

		public String toString ()
		{
			return ("GroupAsync[" + paramString() + "]");
		}

		// idle channel stubs, oldest first; guarded by the async lock.
		private final LinkedList idle = new LinkedList();
	}

	/**
	 * Creates, adds and returns a new channel of this dynamic group, or
	 * <code>null</code> if the group could not create it.
	 */
	private Channel createChannel ()
	{
		try {
			// Runs from getPermit with the async lock held, and addChannel then takes the group
			// lock after it. Only ChannelExecutionException is caught; the exceptions addChannel
			// throws propagate.
			Channel ch = _channelBridge.createChannelObject(_group);
			addChannel(ch);
			return (ch);
		} catch (ChannelExecutionException e) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug("GrpStubImpl:createChannel - group id=" + nID + " cannot create channel", e);
			log.log("CHANNEL_CREATION_ERROR",
				new Object[] { _channelClass.getName(), strType, new Integer(nID),
					_group.getImplId(), e });
			return (null);
		}
	}

	/**
	 * Returns the group of this stub, or <code>null</code> once it is
	 * disposed.
	 */
	Group getGroup ()
	{
		return ((_groupState == 0) ? null : _group);
	}

	Class getVariableChannelBaseClass ()
	{
		return (_variableBaseClass);
	}

	int getClassID ()
	{
		return (nClassID);
	}

	/**
	 * Returns the framework state of the group: -1 no state yet, 0
	 * disposed, 1 out of service, 2 in service, 3 partial service.
	 */
	int getGroupState ()
	{
		return (_groupState);
	}

	AsyncSync getSync ()
	{
		return (_sync);
	}

	AbstractAsyncImpl getAsync ()
	{
		return (_async);
	}

	public Class getChannelClass ()
	{
		return (_channelClass);
	}

	public String getType ()
	{
		return (strType);
	}

	public int getId ()
	{
		return (nID);
	}

	public Group.State getState ()
	{
		switch (_groupState) {
			case 0: return (Group.DISPOSED);
			case 1: return (Group.OUT_OF_SERVICE);
			case 2: return (Group.IN_SERVICE);
			case 3: return (Group.PARTIAL_SERVICE);
			default: return (null);
		}
	}

	/**
	 * Sets the state of every channel of the group and makes the group
	 * follow it: Idle or In Use puts the group in service, Out of Service
	 * takes it out of service and Disposed disposes it.
	 */
	public void setState (Channel.State state)
	{
		// Without the pending flag; the two-argument form passes the flag on to every channel.
		setState(state, false, false);
	}

	public void setState (Channel.State state, boolean in)
	{
		setState(state, in, true);
	}

	private void setState (Channel.State state, boolean in, boolean pending)
	{
		// Converted first, so an unknown state throws before anything changes.
		int iChState = toChannelState(state);
		if (_groupState == 0) {
			log.log("INVALID_OP_DISPOSED_GROUP",
				new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
					_group.getImplId(), "setState()" });
			throw new IllegalStateException("Unable to set state. Group is in Disposed state");
		}
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("GrpStubImpl::setState -id=" + nID + " setting group channels to " + state +
				(pending ? ",pendingFlag=" + in : ""));
		ChannelStubImpl[] stubs;
		synchronized (lock) {
			// The base state is set first so no channel is handed out from a group going out of
			// service while its channels are being changed.
			_baseState = (iChState >= 2) ? 2 : iChState;
			// In Use (3) was stored above as base state 2. The channels are copied so the loop
			// below can run without the group lock.
			stubs = channelStubs();
		}
		// Channels are changed outside the group lock: an idle transition releases the channel to
		// the async, which must not be locked after the group lock.
		for (int i = 0; i < stubs.length; i++) {
			if (pending)
				stubs[i].setStateByGroup(state, iChState, in);
			else
				stubs[i].setStateByGroup(state, iChState);
		}
		// Runs once after all channels have changed; a Disposed base state makes it dispose the
		// group.
		updateState();
	}

	private static int toChannelState (Channel.State state)
	{
		if (state instanceof Channel.Disposed) return (0);
		if (state instanceof Channel.OutOfService) return (1);
		if (state instanceof Channel.Idle) return (2);
		if (state instanceof Channel.InUse) return (3);
		throw new IllegalArgumentException("invalid channel state: " + state);
	}

	public boolean clearPendingState ()
	{
		ChannelStubImpl[] stubs;
		synchronized (lock) {
			stubs = channelStubs();
		}
		boolean cleared = false;
		for (int i = 0; i < stubs.length; i++) {
			// Every stub is cleared; the result is true if any stub had a pending state.
			if (stubs[i].clearPendingState())
				cleared = true;
		}
		return (cleared);
	}

	public int size ()
	{
		synchronized (lock) {
			return (channels.size());
		}
	}

	public boolean isEmpty ()
	{
		return (size() == 0);
	}

	public Channel getChannel (int id)
	{
		synchronized (lock) {
			ChannelStubImpl stub = (ChannelStubImpl) channels.get(new Integer(id));
			return ((stub == null) ? null : stub.getChannel());
		}
	}

	public Iterator getChannels ()
	{
		// Copied under the lock, so the returned iterator is unaffected by later adds and removes.
		List l = new ArrayList();
		synchronized (lock) {
			for (Iterator i = channels.values().iterator(); i.hasNext();)
				l.add(((ChannelStubImpl) i.next()).getChannel());
		}
		return (l.iterator());
	}

	public Channel getIdleChannel (Contact contact, long timeout)
			throws InterruptedException, DuplicateChannelException,
			ChannelLicenseViolationException, MissingChannelException
	{
		Channel[] chs = _channelMgr.getIdleChannels(contact, new Group[] { _group }, timeout);
		// the manager returns null only for a disposed group.
		if (chs == null)
			throw new MissingChannelException("The group is disposed" + this);
		return (chs[0]);
	}

	public void add (Channel channel)
	{
		// Registered first so the stub belongs to this group when it is released. A channel
		// already in the group adds nothing, but is still released if idle and its lock can be
		// taken.
		addChannel(channel);
		// an idle channel goes straight to the pool.
		ChannelStubImpl stub = (ChannelStubImpl) _channelBridge.getStub(channel);
		// Locked for the group before it is released, as getPermit locks pooled channels before
		// handing them out.
		if ((stub.getChannelState() == 2) && stub.getChannelLock())
			_async.release(channel);
	}

	/**
	 * Checks and registers the channel in this group, assigning it the next
	 * free id of the group if it has none.
	 */
	private void addChannel (Channel channel)
	{
		ChannelStubImpl stub = (ChannelStubImpl) _channelBridge.getStub(channel);
		synchronized (lock) {
			if (_groupState == 0) {
				log.log("INVALID_OP_DISPOSED_GROUP",
					new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
						_group.getImplId(), "add()" });
				throw new IllegalStateException("Unable to add channel. Group is in Disposed state");
			}
			Group previous = stub.getGroup();
			if ((previous != null) && (previous != _group)) {
				log.log("ADD_CHANNEL_WITH_PRVGROUP_FAILED",
					new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
						_group.getImplId(), channel, new Integer(previous.getId()) });
				throw new IllegalArgumentException("Channel belongs to another group-" + channel);
			}
			// Adding a member again is a no-op and posts no event.
			if (previous == _group)
				return;
			if (stub.getChannelState() == 0) {
				log.log("ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED",
					new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
						_group.getImplId(), channel });
				throw new IllegalArgumentException("Channel is disposed-" + channel);
			}
			if (!_channelClass.isInstance(channel)) {
				log.log("ADD_CHANNEL_WITH_DIFFCLASS_FAILED",
					new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
						_group.getImplId(), channel.getClass().getName() });
				throw new IllegalArgumentException("Channel class is not of the group-" + channel);
			}
			if ((stub.getType() != null) && !stub.getType().equals(strType)) {
				log.log("ADD_CHANNEL_WITH_DIFFTYPE_FAILED",
					new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
						_group.getImplId(), stub.getType() });
				throw new IllegalArgumentException("Channel type is not of the group-" + channel);
			}
			int id = stub.getId();
			// With ids 0, 1 and 3 in use, a channel without an id gets 2.
			if (id == Channel.NULL_ID) {
				// the lowest id not used in the group
				for (id = 0; channels.containsKey(new Integer(id)); id++);
			}
			// Ids range from 0 to 0xFFFF. An id the channel brings that is already used in the
			// group is rejected.
			if ((id < 0) || (id > 0xFFFF) || channels.containsKey(new Integer(id))) {
				log.log("ADD_CHANNEL_WITH_INVALIDID_FAILED",
					new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
						_group.getImplId(), new Integer(id) });
				throw new IllegalArgumentException("Channel id is invalid in the group-" + id);
			}
			stub.setId(id);
			stub.setType(strType);
			stub.setGroupStub(this);
			channels.put(new Integer(id), stub);
		}
		// Runs after the group lock is released; updateState takes the lock again itself.
		postEvent(GroupEvent.GROUP_CHANNELS_ADDED, new Channel[] { channel });
		updateState();
	}

	public void remove (int cid)
	{
		remove(new int[] { cid });
	}

	public void remove (int[] cids)
	{
		List l = new ArrayList();
		synchronized (lock) {
			// Ids not in the group are ignored.
			for (int i = 0; i < cids.length; i++) {
				ChannelStubImpl stub = (ChannelStubImpl) channels.get(new Integer(cids[i]));
				if (stub != null)
					l.add(stub.getChannel());
			}
		}
		remove((Channel[]) l.toArray(new Channel[l.size()]));
	}

	public void remove (Channel channel)
	{
		remove(new Channel[] { channel });
	}

	public void remove (Channel[] chs)
	{
		List removed = new ArrayList();
		for (int i = 0; i < chs.length; i++) {
			ChannelStubImpl stub = (ChannelStubImpl) _channelBridge.getStub(chs[i]);
			synchronized (lock) {
				// Channels of other groups, or whose id maps to another stub, are skipped without
				// an event.
				if ((stub.getGroup() != _group) ||
					(channels.get(new Integer(stub.getId())) != stub))
					continue;
				channels.remove(new Integer(stub.getId()));
			}
			// the stub takes the group lock itself
			stub.setGroupStub(null);
			removed.add(chs[i]);
		}
		// If nothing was removed, no event is posted and the state is left as it is.
		if (!removed.isEmpty()) {
			postEvent(GroupEvent.GROUP_CHANNELS_REMOVED,
				(Channel[]) removed.toArray(new Channel[removed.size()]));
			updateState();
		}
	}

	/**
	 * Called by a channel stub of this group when its state changed. A
	 * disposed channel leaves the group; a channel that turned idle (and
	 * was locked for the group by its stub) is released to the idle pool,
	 * unless a contact waiting for a channel takes it.
	 */
	void notifyChannelStateChange (ChannelStubImpl stub, int newState, int oldState)
	{
		if (log.isEnabled(LogLevels.XDEBUG))
			log.debug(LogLevels.XDEBUG, "GrpStubImpl:notifyChStateChange - group id=" + nID +
				",channel id=" + stub.getId() + " " + oldState + " -> " + newState);
		if (newState == 0) {
			boolean removed;
			synchronized (lock) {
				// Removed only while the id still maps to this stub, so a channel already removed
				// gives no second event.
				removed = (channels.get(new Integer(stub.getId())) == stub);
				if (removed)
					channels.remove(new Integer(stub.getId()));
			}
			if (removed)
				postEvent(GroupEvent.GROUP_CHANNELS_REMOVED, new Channel[] { stub.getChannel() });
		}
		// Only a transition into Idle releases, so an idle channel reporting Idle again is not
		// released twice.
		if ((newState == 2) && (oldState != 2)) {
			// called by the stub outside of its locks, see ChannelStubImpl.handleIdleTransition
			_async.release(stub.getChannel());
		}
		updateState();
	}

	/**
	 * Recomputes the group state from the base state and the channel
	 * states, and posts a group event when it changed.
	 */
	private void updateState ()
	{
		int old, state;
		synchronized (lock) {
			old = _groupState;
			// Once disposed, the group stays disposed. An out-of-service base state overrides the
			// channels.
			if ((old == 0) || (_baseState == 0)) {
				state = 0;
			} else if (_baseState == 1) {
				state = 1;
			} else {
				int oos = 0;
				for (Iterator i = channels.values().iterator(); i.hasNext();) {
					if (((ChannelStubImpl) i.next()).getChannelState() == 1)
						oos++;
				}
				// E.g. 1 of 4 channels out of service gives partial service (3), and 4 of 4 gives
				// out of service (1). With no base state and no channels the group keeps no state
				// (-1).
				if ((oos > 0) && (oos == channels.size()))
					state = 1;
				else if (oos > 0)
					state = 3;
				else if ((_baseState == 2) || !channels.isEmpty())
					state = 2;
				else
					state = -1;
			}
			// An unchanged state posts no event.
			if (old == state)
				return;
			_groupState = state;
		}
		// Logging and events run outside the group lock.
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug("GROUP_STATE_CHANGE",
				new Object[] { _group, _channelClass.getName(), strType, new Integer(nID),
					_group.getImplId(), stateToString(old), stateToString(state) });
		// The disposed group leaves the manager before its event is posted.
		if (state == 0)
			_channelMgr.removeGroup(this);
		switch (state) {
			case 0: postEvent(GroupEvent.GROUP_DISPOSED, null); break;
			case 1: postEvent(GroupEvent.GROUP_OUT_OF_SERVICE, null); break;
			case 2: postEvent(GroupEvent.GROUP_IN_SERVICE, null); break;
			case 3: postEvent(GroupEvent.GROUP_PARTIAL_SERVICE, null); break;
		}
	}

	private void postEvent (int id, Channel[] chs)
	{
		eventQueue.postEvent(_channelBridge.createEvent(_group, id, chs));
	}

	/** returns the channel stubs of the group; the group lock must be held. */
	private ChannelStubImpl[] channelStubs ()
	{
		// TreeMap values come in ascending channel id order.
		return ((ChannelStubImpl[]) channels.values().toArray(new ChannelStubImpl[channels.size()]));
	}

	void printChannelArray ()
	{
		if (log.isEnabled(LogLevels.XDEBUG)) {
			ChannelStubImpl[] stubs;
			synchronized (lock) {
				stubs = channelStubs();
			}
			log.debug(LogLevels.XDEBUG,
				"GrpStubImpl:printChArray - group id=" + nID + " channels-" + stubs.length);
			for (int i = 0; i < stubs.length; i++)
				log.debug(LogLevels.XDEBUG, "GrpStubImpl:printChArray - " + stubs[i]);
		}
	}

	public String stateToString (int st)
	{
		switch (st) {
			case 0: return ("DISPOSED");
			case 1: return ("OUT_OF_SERVICE");
			case 2: return ("IN_SERVICE");
			case 3: return ("PARTIAL_SERVICE");
			default: return ("unknown");
		}
	}

	public String toString ()
	{
		return ("GroupStub[" + paramString() + "]");
	}

	public String paramString ()
	{
		return ("channelClass=" + _channelClass.getName() + ",type=" + strType +
			",id=" + nID + ",classId=" + nClassID +
			",state=" + stateToString(_groupState) + ",channels=" + channels.size());
	}

	private final ChannelManagerImpl _channelMgr;
	private final ChannelBridge _channelBridge;
	private final Group _group;
	private final Class _variableBaseClass;
	private final Class _channelClass;
	private final String strType;
	private final int nID;
	private final int nClassID;
	private final EventQueue eventQueue;
	private final Log log;
	private final AbstractAsyncImpl _async;
	private final AsyncSync _sync;
	/** channel stubs by channel id; guarded by the group lock */
	private final TreeMap channels = new TreeMap();
	/** framework state of the group, see getGroupState() */
	private volatile int _groupState = -1;
	/** state last set on the group: -1 none, 0 disposed, 1 out of service, 2 in service */
	private int _baseState = -1;
}
