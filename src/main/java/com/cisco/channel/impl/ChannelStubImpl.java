package com.cisco.channel.impl;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelEvent;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelInactiveException;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DynamicChannel;
import com.cisco.channel.Group;
import com.cisco.channel.Listenable;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * This is the ChannelStubImpl implementation. It has methods that
 * allow us to get the attributes of the framework based channel without
 * invoking the channel methods.
 */
public class ChannelStubImpl
		implements ChannelStub,
			Mnemonics, LogLevels, Constants
{
	/**
	 * constructor
	 */
	public ChannelStubImpl (ChannelManagerImpl mgr, Channel channel,
		String type, int id, EventQueue queue, Log log)
	{
		_channelMgr = mgr;
		_channelBridge = mgr.getChannelBridge();
		_contactBridge = mgr.getContactBridge();
		_channel = channel;
		Class channelClass = _channel.getClass();
		_baseClass = ChannelManagerImpl.getChannelBaseClass(channelClass);
		_variableBaseClass = ChannelManagerImpl.getVariableChannelBaseClass(channelClass);

		//setting the channel type and id
		strChannelType = type;
		nID = id;

		//setting the event queue object
		eventQueue = queue;
		this.log = log;

		//checking whether this channel can generate events
		bListenable = (channel instanceof Listenable);
		bDynamicChannel = (channel instanceof DynamicChannel);
		if (this.log.isEnabled(LogLevels.DEBUG))
			this.log.debug(
				"ChStubImpl::ChannelStubImpl - Channel created successfully,id-" + nID);
	}

	public void notifyInUse (Contact contact)
	{
		// get state from bridge
		Channel.State state;
		try {
			// The channel creates its own state object. If it returns the wrong kind, or throws,
			// the generic IN_USE constant is used, so the transition still happens.
			state = _channelBridge.createState(_channel, Channel.IN_USE);
			// validate that the channel has created the correct state.
			if (!(state instanceof Channel.InUse)) {
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug(
						"ChStubImpl:notifyInUse - id=" + nID + " createState() returned an incorrect state" +
						state);
				log.log("CREATED_INCORRECT_STATE",
					new Object[] { null, getChannelClass().getName(), strChannelType,
						new Integer(nID), _channel.getImplId(), Channel.IN_USE, state });
				state = Channel.IN_USE;
			}
		} catch (ThreadDeath e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw e;
		} catch (StackOverflowError e) {
			throw e;
		} catch (Throwable e) {
			log.log("CREATESTATE_EXCEPTION",
				new Object[] { null, getChannelClass().getName(), strChannelType,
					new Integer(nID), _channel.getImplId(), e });
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:notifyInUse - id=" + nID + " createState() throws exception",
					e);
			state = Channel.IN_USE;
		}
		// handle the state change
		handleInUseTransition(state, contact);
	}

	/** Provide notification when a Channel is going Idle */
	public void notifyIdle (ContactInactiveException ce)
	{
		try {
			// see if channel currently has pending state
			if (_pendingState != null) {
				// This loop repeats only when a captured lock reference changed before it was
				// acquired. It exits with return after flushing the pending state, or with break
				// if another thread already cleared it.
				while (true) {
					Object ctCapture = ctLock;
					Object grpCapture = grpLock;

					// lock the mutexes if not already locked
					boolean bLockCt = (ctCapture != this);
					boolean bLockGroup = (grpCapture != this);

					if (bLockCt) {
						if (bLockGroup) {
							synchronized (ctCapture) {
								synchronized (grpCapture) {
									synchronized (this) {
										// check to make sure the captured
										// objects are still the same
										if ((ctCapture != ctLock) || (grpCapture != grpLock)) {
											if (log.isEnabled(LogLevels.XDEBUG5))
												log
													.debug(LogLevels.XDEBUG5)
													.append(
														"ChStubImpl::lock on wrong objects - ctLock=")
													.append(ctCapture)
													.append(",this.ctLock=")
													.append(ctLock)
													.append(",grpLock=")
													.append(grpCapture)
													.append(",this.grpLock=")
													.append(grpLock)
													.flush();
											continue;
										} // an object has changed
										// once the state has been set, flush it out
										if (_pendingState != null) {
											Channel.State state = _pendingState;
											// A pending Disposed state is applied as a disposal.
											// Any other pending state is treated as Out of
											// Service. The true flag means the contact has already
											// dropped this channel, so removeChannel is not called
											// again.
											if (state instanceof Channel.Disposed)
												handleDisposedTransition(state, true);
											else
												handleOOSTransition(state, true);
											// clear the pending state
											clearPendingState();
											return;
										}
									} // synchronized this
								} // synchronized group
							} // synchronized ct
						}
						else {
							synchronized (ctCapture) {
								synchronized (this) {
									// check to make sure the captured objects
									// are still the same
									if ((ctCapture != ctLock) || (grpCapture != grpLock)) {
										if (log.isEnabled(LogLevels.XDEBUG5))
											log
												.debug(LogLevels.XDEBUG5)
												.append(
													"ChStubImpl::lock on wrong objects - ctLock=")
												.append(ctCapture)
												.append(",this.ctLock=")
												.append(ctLock)
												.append(",grpLock=")
												.append(grpCapture)
												.append(",this.grpLock=")
												.append(grpLock)
												.flush();
										continue;
									} // an object has changed
									// once the state has been set, flush it out
									if (_pendingState != null) {
										Channel.State state = _pendingState;
										if (state instanceof Channel.Disposed)
											handleDisposedTransition(state, true);
										else
											handleOOSTransition(state, true);
										// clear the pending state
										clearPendingState();
										return;
									}
								} // synchronized this
							} // synchronized ct
						}
					} else {
						// ct == this so must lock on group
						synchronized (grpCapture) {
							synchronized (this) {
								// check to make sure the captured objects are still the same
								if ((ctCapture != ctLock) || (grpCapture != grpLock)) {
									if (log.isEnabled(LogLevels.XDEBUG5))
										log.debug(LogLevels.XDEBUG5)
											.append(
												"ChStubImpl::lock on wrong objects - ctLock=")
											.append(ctCapture).append(",this.ctLock=").append(
												ctLock).append(",grpLock=").append(
												grpCapture).append(",this.grpLock=").append(
												grpLock).flush();
									continue;
								} // an object has changed
								// once the state has been set, flush it out
								if (_pendingState != null) {
									Channel.State state = _pendingState;
									if (state instanceof Channel.Disposed)
										handleDisposedTransition(state, true);
									else
										handleOOSTransition(state, true);
									// clear the pending state
									clearPendingState();
									return;
								}
							} // synchronized this
						} // synchronized group
					} // ct == this
					// no pending state any more, go on with the idle transition
					break;
				} // infinite
			}

			// create the idle state
			Channel.State state;
			try {
				state = _channelBridge.createState(_channel, Channel.IDLE);
				// validate that the channel has created the correct state.
				if (!(state instanceof Channel.Idle)) {
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(
							"ChStubImpl:notifyIdle - id=" + nID + " createState() returned an incorrect state" +
							state);
					log.log("CREATED_INCORRECT_STATE",
						new Object[] { null, getChannelClass().getName(), strChannelType,
							new Integer(nID), _channel.getImplId(), Channel.IDLE, state });
					state = Channel.IDLE;
				}
			} catch (ThreadDeath e) {
				throw e;
			} catch (OutOfMemoryError e) {
				throw e;
			} catch (StackOverflowError e) {
				throw e;
			} catch (Throwable e) {
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug(
						"ChStubImpl:notifyIdle - id=" + nID + " createState() throws exception",
						e);
				log.log("CREATESTATE_EXCEPTION",
					new Object[] { null, getChannelClass().getName(), strChannelType,
						new Integer(nID), _channel.getImplId(), e });
				state = Channel.IDLE;
			}
			// Handle the idle transition.
			handleIdleTransition(state, ce, true);
			// The finally block still runs after this return and after the pending-state returns
			// above.
			return;
		} finally {
			// if the channel is a dynamic channel and it is still not disposed, then set it to
			// disposed.
			if (bDynamicChannel && (_iChState != 0)) {
				Channel.State state;
				try {
					state = _channelBridge.createState(_channel, Channel.DISPOSED);
					// Validate that the channel has created the correct state.
					if (!(state instanceof Channel.Disposed)) {
						if (log.isEnabled(LogLevels.DEBUG))
							log.debug(
								"ChStubImpl:notifyIdle - id=" + nID + " createState() returned an incorrect state" +
								state);
						log.log("CREATED_INCORRECT_STATE",
							new Object[] { null, getChannelClass().getName(), strChannelType,
								new Integer(nID), _channel.getImplId(), Channel.DISPOSED, state });
						state = Channel.DISPOSED;
					}
				} catch (ThreadDeath e) {
					throw e;
				} catch (OutOfMemoryError e) {
					throw e;
				} catch (StackOverflowError e) {
					throw e;
				} catch (Throwable e) {
					if (log.isEnabled(LogLevels.DEBUG))
						log
							.debug(
								"ChStubImpl:notifyIdle - id="
									+ nID
									+ " createState() throws exception",
								e);
					log.log("CREATESTATE_EXCEPTION",
						new Object[] { null, getChannelClass().getName(), strChannelType,
							new Integer(nID), _channel.getImplId(), e });
					state = Channel.DISPOSED;
				}
				handleDisposedTransition(state);
			}
		}
	}

	/**
	 * @see com.cisco.channel.ChannelStub.getGroup
	 *  
	 */
	public Group getGroup ()
	{
		GroupStubImpl stub = _groupStub;
		if (stub != null)
			return (stub.getGroup());
		else
			return (null);
	}

	//sets the group stub
	void setGroupStub (GroupStubImpl groupStub)
	{
		for (;;) {
			// make a copy of mutexs
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Since we need to make multiple modifications atomically
			// we have to hold on to several mutexes at once. However,
			// because setState can change the mutex we first need to
			// make a local copy of the mutex values and then grab
			// those mutexes. We then need to check to make sure that
			// we have the right mutexes (using the double
			// synchronization). If an object has changed (setState was
			// running) then we need to repeat the process. Yes it
			// looks funky but it works.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects are still
						// the same
						if ((ctCapture != ctLock) || (grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append(
										"ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture).append(",this.ctLock=")
									.append(ctLock).append(",grpLock=")
									.append(grpCapture).append(",this.grpLock=")
									.append(grpLock).flush();
							continue;
						} // an object has changed
						_groupStub = groupStub;
						// With no group the group lock falls back to this. While the channel is in
						// use (3) the contact lock stays on the contact stub. Otherwise it follows
						// the new group lock, because no contact is attached.
						grpLock = (groupStub == null) ? this : groupStub.lock;
						if (_iChState != 3)
							ctLock = grpLock;
						return;
					} // end sync this
				} // end sync grp
			} // end sync ct
		} // end for
	}

	/**
	 * @see com.cisco.channel.ChannelStub.getType
	 *  
	 */
	public java.lang.String getType ()
	{
		return (strChannelType);
	}
	// sets the channel type
	void setType (String type)
	{
		strChannelType = type;
	}

	/**
	 * @see com.cisco.channel.ChannelStub.getChannelClass
	 *  
	 */
	public Class getChannelClass ()
	{
		return (_variableBaseClass);
	}
	public Class getChannelBaseClass ()
	{
		return (_baseClass);
	}

	/**
	 * @see com.cisco.channel.ChannelStub.getId
	 *  
	 */
	public int getId ()
	{
		return (nID);
	}
	// sets the id
	void setId (int id)
	{
		nID = id;
	}

	/**
	 * @see com.cisco.channel.ChannelStub.getState
	 *  
	 */
	public com.cisco.channel.Channel.State getState ()
	{
		return (_cState);
	}

	// sets the channel state for group state changes
	void setStateByGroup (Channel.State newChState, int iChState)
	{
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChStubImpl::setStateByGroup -id=" + nID + " setting channel state to " + newChState);
		 // if the channel is disposed, ignore this call.
		if (_iChState == 0) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl::setStateByGroup -id=" + nID + " Ignore - channel is already disposed");

			log.log("INVALID_OP_DISPOSED_CHANNEL",
				new Object[] {
					null,
					getChannelClass().getName(),
					strChannelType,
					new Integer(nID),
					_channel.getImplId(),
					"setStateByGroup()"
			});
			return;
		}

		Channel.State state;
		try {
			state = _channelBridge.createState(_channel, newChState);
			// validate that the channel has created the correct state.
			if ((((iChState == 2) && !(state instanceof Channel.Idle))
				|| ((iChState == 3) && !(state instanceof Channel.InUse))
				|| ((iChState == 1) && !(state instanceof Channel.OutOfService))
				|| ((iChState == 0) && !(state instanceof Channel.Disposed)))) {
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug(
						"ChStubImpl:setStateByGroup - id=" + nID + " createState() returned an incorrect state" +
						state);
				log.log("CREATED_INCORRECT_STATE",
					new Object[] { null, getChannelClass().getName(), strChannelType,
						new Integer(nID), _channel.getImplId(), newChState, state });
				state = newChState;
			}
		} catch (ThreadDeath e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw e;
		} catch (StackOverflowError e) {
			throw e;
		} catch (Throwable e) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:setStateByGroup -id=" + nID + " createState() throws exception",
					e);
			log.log("CREATESTATE_EXCEPTION",
				new Object[] { null, getChannelClass().getName(), strChannelType,
					new Integer(nID), _channel.getImplId(), e });
			state = newChState;
		}
		// setState also rechecks for disposal and applies any pending state.
		setState(state);
	}

	/**
	 * @see com.cisco.channel.ChannelStub.setState
	 *  
	 */
	public void setState (Channel.State newChState)
	{
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChannelStubImpl::setState() -id=" + nID + " setting channel state to " + newChState);
		// This check runs before any lock is taken, so a dispose that is in progress on another
		// thread may not be seen yet.
		if (_iChState == 0) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChannelStubImpl::setState() -id=" + nID + " channel state is disposed, throwing IllegalArgumentException");
			log.log("INVALID_OP_DISPOSED_CHANNEL",
				new Object[] {
					null,
					getChannelClass().getName(),
					strChannelType,
					new Integer(nID),
					_channel.getImplId(),
					"setState()"
			});
			throw new IllegalStateException(
				"Unable to set state. Channel is in Disposed state");
		}

		Channel.State newState = newChState;
		while (true) {
			// make a copy of mutexs
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Since we need to make multiple modifications atomically
			// we have to hold on to several mutexes at once. However,
			// because setState can change the mutex we first need to
			// make a local copy of the mutex values and then grab
			// those mutexes. We then need to check to make sure that
			// we have the right mutexes (using the double
			// synchronization). If an object has changed (setState was
			// running) then we need to repeat the process. Yes it
			// looks funky but it works.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects
						// are still the same
						if ((ctCapture != ctLock) ||
							(grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append("ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture)
									.append(",this.ctLock=").append(ctLock)
									.append(",grpLock=").append(grpCapture)
									.append(",this.grpLock=").append(grpLock).flush();
							continue;
						} // an object has changed
						// check if the requested state is disposed
						if (newState instanceof Channel.Disposed) {
							// the channel must be set to disposed.
							// clear pending state.
							clearPendingState();
						} else if (_pendingState != null) {
							// use the pending state instead of the new state.
							newState = _pendingState;
						}
						// set the new channel state
						if (newState instanceof Channel.OutOfService) {
							handleOOSTransition(newState);
						} else if (newState instanceof Channel.Idle) {
							handleIdleTransition(newState);
						} else if (newState instanceof Channel.InUse) {
							handleInUseTransition(newState);
						} else {
							// Any state that is not Out of Service, Idle or In Use is handled as
							// Disposed.
							handleDisposedTransition(newState);
						}
						return;
					} // end sync this
				} // end sync grp
			} // end sync ct
		} // end while
	}

	private void handleOOSTransition (Channel.State st)
	{
		handleOOSTransition(st, false);
	}

	/**
	 * When setState is called with state as OutOfService (OOS) then this
	 * method is called. The channel may already be locked when setState is
	 * called. If this is the case then we have to release the contact from the
	 * channel. We do the same when a channel is currently locked and the
	 * channel moves to OOS state.
	 */
	private void handleOOSTransition (
		Channel.State st,
		boolean		 channelRemoved)
	{
		while (true) {
			// make a copy of mutexs
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Since we need to make multiple modifications atomically
			// we have to hold on to several mutexes at once. However,
			// because setState can change the mutex we first need to
			// make a local copy of the mutex values and then grab
			// those mutexes. We then need to check to make sure that
			// we have the right mutexes (using the double
			// synchronization). If an object has changed (setState was
			// running) then we need to repeat the process. Yes it
			// looks funky but it works.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects
						// are still the same
						if ((ctCapture != ctLock) ||
							(grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append("ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture)
									.append(",this.ctLock=").append(ctLock)
									.append(",grpLock=").append(grpCapture)
									.append(",this.grpLock=").append(grpLock).flush();
							continue;
						} // an object has changed
						// get the currently set state
						int _iOldChState = _iChState;
						// check if the state is InUse
						if (_iChState == 3) {
							// Remove the contact/channel association that is
							// current active.
							if (_contactStub != null) {
								// release the contact from the channel stub
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleOOSTransition" +
										" - channel currently InUse " +
										"- removing channel from contact-" + this);
								// remove the channel from the contact
								// if this method was not called by the abort method
								if (!channelRemoved)
									_contactStub.removeChannel(_channel);
							}
							// call the abort method in the channel
							// so that all running operations
							// can be terminated.
							try {
								_channelBridge.abort(_channel, new ChannelInactiveException(
									_channel, "Channel moving to Out of Service"));
							} catch (ThreadDeath e) {
								throw e;
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (Throwable e) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleOOSTrans -id=" + nID + " abort() throws exception",
										e);
								log.log("ABORT_EXCEPTION",
									new Object[] { null, getChannelClass().getName(),
										strChannelType, new Integer(nID), _channel.getImplId(), e });
							}
						}
						_cState = st;
						_iChState = 1;
						// notify a state change if necessary
						if (_iChState != _iOldChState) {
							if (log.isEnabled(LogLevels.DEBUG)) {
								log.debug(
									LogLevels.XDEBUG,
									"ChStubImpl:handleOOSTransition - channel state changed " +
									stateToString(_iOldChState) +
									" ---> " +
									stateToString(_iChState) + " for-" + this);
								log.debug(
									"CHANNEL_STATE_CHANGE",
									new Object[] { null, getChannelClass().getName(), strChannelType,
										new Integer(nID), _channel.getImplId(),
										stateToString(_iOldChState), stateToString(_iChState)});
							}

							// create and post an event
							createAndPostEvent(_cState);
							// Leaving Idle drops any channel lock. Waiters woken below then see
							// that the state is not Idle and get ChannelExecutionException.
							bLocked = false;
							// notify group of the state change
							if (_groupStub != null)
								_groupStub.notifyChannelStateChange(this, _iChState,
									_iOldChState);
							// if the channel state is changed from IDLE
							// it indicates that the channel was idle
							// and no thread can really expect a response from the
							// channel. We notify all the waiting threads
							if (_iOldChState == 2) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleOOSTransition -" +
										" notifying all waiting threads that channel is no longer idle-" + this);
								// Threads blocked in requestChannelLock wait on this monitor. It
								// is held here through synchronized(this).
								notifyAll();
							}
						} else { // state not changed
							if (log.isEnabled(LogLevels.DEBUG))
								log.debug(
									"ChStubImpl:handleOOSTransition" +
									" - channel state did not change-" + this);
						}
						// call setContactInfo to null out the current
						// contact currently associated with this
						setContactInfo(null);
						return;
					} // end sync this
				} // end sync grp
			} // end sync ct
		} // end while
	}

	private void handleIdleTransition (Channel.State st)
	{
		handleIdleTransition(st, new ChannelInactiveException(_channel,
			"Channel moving to Idle"), false);
	}

	private void handleIdleTransition (
		Channel.State st,
		ChannelExecutionException ce,
		boolean					  channelRemoved)
	{
		// The group is captured under the locks but notified after they are released. _iOldChState
		// also has to outlive the loop for that call.
		GroupStubImpl groupStub = null;
		int _iOldChState;
		while (true) {
			// Make a local copy of mutexs.
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Synchronize on different mutexes in order to preserve lock ordering.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects are still the same.
						if ((ctCapture != ctLock) ||
							(grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append("ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture)
									.append(",this.ctLock=").append(ctLock)
									.append(",grpLock=").append(grpCapture)
									.append(",this.grpLock=").append(grpLock).flush();
							continue;
						}
						// get the group and store it.
						groupStub = _groupStub;
						// check if the channel state is InUse
						if (_iChState == 3) {
							// Remove the contact/channel association that is current
							// active.
							if (_contactStub != null) {
								// release the contact from the channel stub
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleIdleTransition" +
										" - channel currently InUse - removing channel from contact-" + this);
								// remove the channel from the contact
								// if this method was not called by the abort method
								if (!channelRemoved)
									_contactStub.removeChannel(_channel);
							}
							// call the abort method in the channel so that all running operations
							// can be terminated.
							try {
								_channelBridge.abort(_channel, ce);
							} catch (ThreadDeath e) {
								throw e;
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (Throwable e) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleIdleTrans -id=" + nID + " abort() throws exception",
										e);
							}
						}
						_iOldChState = _iChState;
						_cState = st;
						_iChState = 2;
						if (_iChState != _iOldChState) {
							if (log.isEnabled(LogLevels.DEBUG)) {
								log.debug(
									LogLevels.XDEBUG,
									"ChStubImpl:handleIdleTransition - channel state changed " +
									stateToString(_iOldChState) +
									" ---> " +
									stateToString(_iChState) + " for-" + this);
								log.debug(
									"CHANNEL_STATE_CHANGE",
									new Object[] {
										null,
										getChannelClass().getName(),
										strChannelType,
										new Integer(nID),
										_channel.getImplId(),
										stateToString(_iOldChState),
										stateToString(_iChState)
								});
							}
							// Create and post an event.
							if (_groupStub != null) {
								bLocked = true;
							} else {
								bLocked = false;
							}
							createAndPostEvent(_cState);
						} else { // state not changed
							if (log.isEnabled(LogLevels.DEBUG))
								log.debug(
									"ChStubImpl:handleIdleTransition" +
									" - channel state did not change-" + this);
							// If the channel is already idle and has left its group, a lock left
							// over from group membership is released.
							if (bLocked && (_groupStub == null)) {
								bLocked = false;
							}
						}
						// Call setContactInfo to null out the current contact
						// currently associated with this.
						setContactInfo(null);
						break;
					}
				}
			}
		} // end while

		// Notify the group outside of any locks in order to preserve lock order
		if (groupStub != null) {
			// _iChState is read without the lock here, so a concurrent transition may report a
			// newer state than 2.
			groupStub.notifyChannelStateChange(this, _iChState, _iOldChState);
		}
	}

	private void handleInUseTransition (Channel.State st)
	{
		handleInUseTransition(st, null);
	}

	/** Handles the state change from any state to InUse. */
	private void handleInUseTransition (
		Channel.State st,
		Contact		  contact)
	{
		while (true) {
			// make a copy of mutexs
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Since we need to make multiple modifications atomically
			// we have to hold on to several mutexes at once. However,
			// because setState can change the mutex we first need to
			// make a local copy of the mutex values and then grab
			// those mutexes. We then need to check to make sure that
			// we have the right mutexes (using the double
			// synchronization). If an object has changed (setState was
			// running) then we need to repeat the process. Yes it
			// looks funky but it works.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects
						// are still the same
						if ((ctCapture != ctLock) ||
							(grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append("ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture)
									.append(",this.ctLock=").append(ctLock)
									.append(",grpLock=").append(grpCapture)
									.append(",this.grpLock=").append(grpLock).flush();
							continue;
						} // an object has changed
						int _iOldChState = _iChState;
						_cState = st;
						_iChState = 3;
						if (_iChState != _iOldChState) {
							if (log.isEnabled(LogLevels.DEBUG)) {
								log.debug(
									LogLevels.XDEBUG,
									"ChStubImpl:handleInUseTransition - channel state changed " +
									stateToString(_iOldChState) +
									" ---> " +
									stateToString(_iChState) + " for-" + this);
								log.debug(
									"CHANNEL_STATE_CHANGE",
									new Object[] {
										null,
										getChannelClass().getName(),
										strChannelType,
										new Integer(nID),
										_channel.getImplId(),
										stateToString(_iOldChState),
										stateToString(_iChState)
								});
							}
							// set the contact information.
							setContactInfo(contact);
							// call the init method in the channel
							try {
								_channelBridge.init(_channel);
							} catch (ThreadDeath e) {
								throw e;
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (Throwable e) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleInUseTrans -id=" + nID + " init() throws exception",
										e);
								log.log("INIT_EXCEPTION",
									new Object[] { null, getChannelClass().getName(),
										strChannelType, new Integer(nID), _channel.getImplId(), e });
							}
							// create and post an event after the call to init
							bLocked = false;
							createAndPostEvent(_cState);
							// notify group of the state change
							if (_groupStub != null)
								_groupStub.notifyChannelStateChange(this,
									_iChState, _iOldChState);
							// if the channel state is changed from IDLE
							// it indicates that the channel was idle
							// and no thread can really expect a response from the
							// channel. We notify all the waiting threads
							if (_iOldChState == 2) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleInUseTransition -" +
										" notifying all waiting threads that channel is no longer idle-" + this);
								notifyAll();
							}
						} // state changed
						return;
					} // end sync this
				} // end sync grp
			} // end sync ct
		} // end while
	}

	/** Handles the state change from any state to Disposed. */
	private void handleDisposedTransition (Channel.State st)
	{
		handleDisposedTransition(st, false);
	}

	/** Handles the state change from any state to Disposed. */
	private void handleDisposedTransition (
		Channel.State st,
		boolean		 channelRemoved)
	{
		while (true) {
			// make a copy of mutexs
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Since we need to make multiple modifications atomically
			// we have to hold on to several mutexes at once. However,
			// because setState can change the mutex we first need to
			// make a local copy of the mutex values and then grab
			// those mutexes. We then need to check to make sure that
			// we have the right mutexes (using the double
			// synchronization). If an object has changed (setState was
			// running) then we need to repeat the process. Yes it
			// looks funky but it works.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects
						// are still the same
						if ((ctCapture != ctLock) ||
							(grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append("ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture)
									.append(",this.ctLock=").append(ctLock)
									.append(",grpLock=").append(grpCapture)
									.append(",this.grpLock=").append(grpLock).flush();
							continue;
						} // an object has changed
						// get the currently set state
						int _iOldChState = _iChState;
						// check if the state is InUse
						if ((_iChState == 3) &&
							(_contactStub != null)) {
							// release the contact from the channel stub
							if (log.isEnabled(LogLevels.DEBUG))
								log.debug(
									"ChStubImpl:handleDisposedTransition" +
									" - channel currently InUse " +
									"- removing channel from contact-" + this);
							// remove the channel from the contact
							// if this method was not called by the abort method
							if (!channelRemoved)
								_contactStub.removeChannel(_channel);
							// call the abort method in the channel
							// so that all running operations
							// can be terminated.
							try {
								_channelBridge.abort(_channel, new ChannelInactiveException(
									_channel, "Channel moving to Disposed"));
							} catch (ThreadDeath e) {
								throw e;
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (Throwable e) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleDispTrans -id=" + nID + " abort() throws exception",
										e);
								log.log("ABORT_EXCEPTION",
									new Object[] { null, getChannelClass().getName(),
										strChannelType, new Integer(nID), _channel.getImplId(), e });
							}
						}
						_cState = st;
						_iChState = 0;
						// notify a state change if necessary
						if (_iChState != _iOldChState) {
							if (log.isEnabled(LogLevels.DEBUG)) {
								log.debug(
									LogLevels.XDEBUG,
									"ChStubImpl:handleDisposedTransition - channel state changed " +
									stateToString(_iOldChState) +
									" ---> " +
									stateToString(_iChState) + " for-" + this);
								log.debug(
									"CHANNEL_STATE_CHANGE",
									new Object[] { null, getChannelClass().getName(), strChannelType,
										new Integer(nID), _channel.getImplId(),
										stateToString(_iOldChState), stateToString(_iChState)});
							}
							// create and post an event if necessary.
							bLocked = false;
							createAndPostEvent(_cState);
							// notify group of the state change
							if (_groupStub != null)
								_groupStub.notifyChannelStateChange(this, _iChState,
									_iOldChState);
							// if the channel state is changed from IDLE
							// it indicates that the channel was idle
							// and no thread can really expect a response from the
							// channel. We notify all the waiting threads
							if (_iOldChState == 2) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:handleDisposedTransition -" +
										" notifying all waiting threads that channel is no longer idle-" + this);
								notifyAll();
							}
						}
						// call setContactInfo to null out the current
						// contact currently associated with this
						setContactInfo(null);
						return;
					} // end sync this
				} // end sync grp
			} // end sync ct
		} // end while
	}

	/** set the state with feedback */
	public void setState (
		Channel.State state,
		boolean		  pending)
	{
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				LogLevels.XDEBUG,
				"ChStubImpl:setState(pending) - enter set pending state-id=" + nID);

		if (_iChState == 0) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:setState(Pending) -id=" + nID + " channel state is disposed, throwing IllegalArgumentException");
			log.log("INVALID_OP_DISPOSED_CHANNEL",
				new Object[] {
					null,
					getChannelClass().getName(),
					strChannelType,
					new Integer(nID),
					_channel.getImplId(),
					"setState(pending)"
			});
			throw new IllegalStateException(
				"Unable to set state. Channel is in Disposed state");
		}

		// if not in use then call just set state
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChStubImpl:setState(Pending) -id=" + nID + ",pending state=" + state + ",pendingFlag=" +
				pending);
		// This first check is unlocked. It is repeated under the locks because the channel may
		// become In Use in between.
		if (_iChState != 3) {
			while (true) {
				// make a copy of mutexs
				Object ctCapture = ctLock;
				Object grpCapture = grpLock;
				// Since we need to make multiple modifications atomically
				// we have to hold on to several mutexes at once. However,
				// because setState can change the mutex we first need to
				// make a local copy of the mutex values and then grab
				// those mutexes. We then need to check to make sure that
				// we have the right mutexes (using the double
				// synchronization). If an object has changed (setState was
				// running) then we need to repeat the process. Yes it
				// looks funky but it works.
				synchronized (ctCapture) {
					synchronized (grpCapture) {
						synchronized (this) {
							// check to make sure the captured objects
							// are still the same
							if ((ctCapture != ctLock) ||
								(grpCapture != grpLock)) {
								if (log.isEnabled(LogLevels.XDEBUG5))
									log.debug(LogLevels.XDEBUG5)
										.append("ChStubImpl::lock on wrong objects - ctLock=")
										.append(ctCapture)
										.append(",this.ctLock=").append(ctLock)
										.append(",grpLock=").append(grpCapture)
										.append(",this.grpLock=").append(grpLock).flush();
								continue;
							} // an object has changed
							// it could be true that by the time the lock is held the state
							// is IN_USE and hence coming into this condition.
							if (_iChState != 3) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:setState(Pending) -id=" + nID + " channel is not in use - calling setState() instead");
								// Re-entering setState is allowed because Java monitors are
								// reentrant and all three locks are already held.
								setState(state);
								return;
							}
						} // end sync this
					} // end sync grp
				} // end sync ct
				// Reached only when the channel became In Use after the unlocked check. It then
				// falls through to the pending logic.
				break;
			} // end while
		}

		// see if we're supposed to hold the state
		if (pending) {
			// hold the state until we go idle (InUse operation complete)
			synchronized (this) {
				// A pending Out of Service can be replaced by a later request. Any other pending
				// state wins, and the new request is silently dropped.
				if ((_pendingState == null) ||
					(_pendingState instanceof Channel.OutOfService)) {
					// the pending state has either not been set
					// or an OOS state has been set. Override with new state.
					_pendingState = state;
				}
			}
		} else {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:setStateWithFeedback -id=" + nID + " pending flag is false - calling setState() instead");
			setState(state);
		}
	}

	/**
	 * Same as setState(state, pending), but for group-driven changes. Disposed channels are
	 * ignored, and the channel state object is created only when it is actually stored as pending.
	 */
	void setStateByGroup (
		Channel.State newChState,
		int			  iChState,
		boolean		  pending)
	{
		// this is a state change propagated by a group
		// so the currently set state on the channel is ignored.
		if (_iChState == 0) {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:setStateByGroup(pending) -id=" + nID + " Ignore - channel state is disposed");
			log.log("INVALID_OP_DISPOSED_CHANNEL",
				new Object[] {
					null,
					getChannelClass().getName(),
					strChannelType,
					new Integer(nID),
					_channel.getImplId(),
					"setStateByGroup(pending)"
			});
			return;
		}

		// if not in use then call just set state
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChStubImpl:setStateByGroup(pending) -id=" + nID + " pending state=" + newChState +
				",pendingFlag=" + pending);
		if (_iChState != 3) {
			while (true) {
				// make a copy of mutexs
				Object ctCapture = ctLock;
				Object grpCapture = grpLock;
				// Since we need to make multiple modifications atomically
				// we have to hold on to several mutexes at once. However,
				// because setState can change the mutex we first need to
				// make a local copy of the mutex values and then grab
				// those mutexes. We then need to check to make sure that
				// we have the right mutexes (using the double
				// synchronization). If an object has changed (setState was
				// running) then we need to repeat the process. Yes it
				// looks funky but it works.
				synchronized (ctCapture) {
					synchronized (grpCapture) {
						synchronized (this) {
							// check to make sure the captured objects
							// are still the same
							if ((ctCapture != ctLock) ||
								(grpCapture != grpLock)) {
								if (log.isEnabled(LogLevels.XDEBUG5))
									log.debug(LogLevels.XDEBUG5)
										.append("ChStubImpl::lock on wrong objects - ctLock=")
										.append(ctCapture)
										.append(",this.ctLock=").append(ctLock)
										.append(",grpLock=").append(grpCapture)
										.append(",this.grpLock=").append(grpLock).flush();
								continue;
							} // an object has changed
							// it could be true that by the time the lock is held the state
							// is IN_USE and hence coming into this condition.
							if (_iChState != 3) {
								if (log.isEnabled(LogLevels.DEBUG))
									log.debug(
										"ChStubImpl:setStateByGroup(pending) -id=" + nID + " channel is not in use - calling setStateByGroup() instead");
								setStateByGroup(newChState, iChState);
								return;
							}
						} // end sync this
					} // end sync grp
				} // end sync ct
				break;
			} // end while
		}

		// see if we're supposed to hold the state
		if (pending) {
			// get the state on the callers thread.
			// hold the state until we go idle (InUse operation complete)
			synchronized (this) {
				if ((_pendingState == null) ||
					(_pendingState instanceof Channel.OutOfService)) {
					// the pending state has either not been set
					// or an OOS state has been set.
					// Override with new state.
					Channel.State state;
					try {
						// Channel code runs here while this monitor is held, unlike the
						// non-pending path.
						state = _channelBridge.createState(_channel, newChState);
						// Validate that the channel has created the correct state.
						if ((((iChState == 2) && !(state instanceof Channel.Idle))
							|| ((iChState == 3) && !(state instanceof Channel.InUse))
							|| ((iChState == 1) && !(state instanceof Channel.OutOfService))
							|| ((iChState == 0) && !(state instanceof Channel.Disposed)))) {
							if (log.isEnabled(LogLevels.DEBUG))
								log.debug(
									"ChStubImpl:setStateByGroup(pending) - id=" + nID + " createState() returned an incorrect state" +
									state);
							log.log("CREATED_INCORRECT_STATE",
								new Object[] { null, getChannelClass().getName(), strChannelType,
									new Integer(nID), _channel.getImplId(), newChState, state });
							state = newChState;
						}
					} catch (ThreadDeath e) {
						throw e;
					} catch (OutOfMemoryError e) {
						throw e;
					} catch (StackOverflowError e) {
						throw e;
					} catch (Throwable e) {
						if (log.isEnabled(LogLevels.DEBUG))
							log.debug(
								"ChStubImpl:setStateByGroup(pending) -id=" + nID + " createState() throws exception",
								e);
						log.log("CREATESTATE_EXCEPTION",
							new Object[] { null, getChannelClass().getName(), strChannelType,
								new Integer(nID), _channel.getImplId(), e });
						state = newChState;
					}
					_pendingState = state;
				}
			}
		} else {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:setStateByGroup(pending) -id=" + nID + " pending flag is false - calling setStateByGroup() instead");
			setStateByGroup(newChState, iChState);
		}
	}

	public boolean isPending ()
	{
		return (_pendingState != null);
	}

	public Channel.State getPendingState ()
	{
		return (_pendingState);
	}

	/**
	 * Returns whether a pending state was cleared. false means none was set.
	 */
	public synchronized boolean clearPendingState ()
	{
		if (_pendingState == null) {
			return (false);
		} else {
			_pendingState = null;
			return (true);
		}
	}

	private void createAndPostEvent (Channel.State st)
	{
		if (bListenable) {
			// The event carries whatever contact is attached at this moment. Transitions to In Use
			// set the contact before posting, and the other transitions clear it only after
			// posting.
			ChannelEvent ev = _channelBridge.createEvent(_channel, st, _contact);
			postEvent(ev);
		}
	}

	public void postEvent (ChannelEvent ce)
	{
		eventQueue.postEvent(ce);
	}
	
	boolean isChannelLocked ()
	{
		return (bLocked);
	}

	boolean getChannelLock ()
	{
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChStubImpl:getChannelLock() -id=" + nID + " trying to get channel lock ...");
		// check if the channel is idle and not locked
		if ((_iChState == 2) && !bLocked) {
			// try to get the channel lock
			synchronized (this) {
				if ((_iChState == 2) && !bLocked) {
					bLocked = true;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(
							"ChStubImpl:getChannelLock() - channel locked successfully-" + this);
					return (true);
				}
				// otherwise someone else must have locked the channel or it is not idle.
			} // end synchronized
		}
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChStubImpl:getChannelLock() - Could not get channel lock-" + this);
		return (false);
	}

	/** Request for a channel lock. Throws an exception if the channel is not idle. */
	public synchronized void requestChannelLock ()
			throws ChannelExecutionException
	{
		// wait while the idle channel is locked
		while ((_iChState == 2) && bLocked) {
			try {
				wait();
			} catch (InterruptedException ie) { // no -op
			}
		}
		// check if the channel is idle
		if (_iChState == 2) {
			bLocked = true;
			return;
		} else {
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(
					"ChStubImpl:requestChannelLock() - no lock. channel is not in idle state-" + this);
			// Thrown for every non-idle state, including the -1 state of a new stub.
			throw new ChannelExecutionException(
				"Channel is not in Idle state");
		}
	}
	/** Release channel lock */
	synchronized void releaseChannelLock ()
	{
		// No ownership check is done. Any caller can clear the lock.
		bLocked = false;
		// notify all the waiting threads.
		notifyAll();
		if (log.isEnabled(LogLevels.DEBUG))
			log.debug(
				"ChStubImpl:releaseChannelLock() - channel lock released" + this);
	}

	/** get the contact associated with this channel. The stub scope. */
	public com.cisco.contact.Contact getContact ()
	{
		return (_contact);
	}

	/** 
	 * Sets the contact associated with the channel. Only this method must be used
	 * to set the _contact and _contactStub fields since they are managed together.
	 * 
	 * If _contact is null then _contactStub is null; otherwise _contactStub is the
	 * stub the contact bridge returns for _contact. The contact lock follows the
	 * contact stub, or the group lock when there is no contact stub.
	 */
	private void setContactInfo (Contact contact)
	{
		for (;;) {
			// make a copy of mutexs
			Object ctCapture = ctLock;
			Object grpCapture = grpLock;
			// Since we need to make multiple modifications atomically
			// we have to hold on to several mutexes at once. However,
			// because setState can change the mutex we first need to
			// make a local copy of the mutex values and then grab
			// those mutexes. We then need to check to make sure that
			// we have the right mutexes (using the double
			// synchronization). If an object has changed (setState was
			// running) then we need to repeat the process. Yes it
			// looks funky but it works.
			synchronized (ctCapture) {
				synchronized (grpCapture) {
					synchronized (this) {
						// check to make sure the captured objects
						// are still the same
						if ((ctCapture != ctLock) ||
							(grpCapture != grpLock)) {
							if (log.isEnabled(LogLevels.XDEBUG5))
								log.debug(LogLevels.XDEBUG5)
									.append("ChStubImpl::lock on wrong objects - ctLock=")
									.append(ctCapture)
									.append(",this.ctLock=").append(ctLock)
									.append(",grpLock=").append(grpCapture)
									.append(",this.grpLock=").append(grpLock).flush();
							continue;
						} // an object has changed
						_contact = contact;
						if (contact == null) {
							_contactStub = null;
						} else {
							// A non-null contact always gets its stub from the contact bridge, so
							// _contact and _contactStub change together.
							_contactStub = _contactBridge.getStub(_contact);
						}
						// The contact lock becomes the contact stub, or falls back to the group
						// lock when there is no contact. The ordering "contact, then group, then
						// this" is therefore kept when the contact is cleared.
						ctLock = (_contactStub == null) ? grpLock : _contactStub;
						return;
					} // end sync this
				} // end sync grp
			} // end sync ct
		} // end for
	}

	/** return the channel associated with this stub */
	Channel getChannel ()
	{
		return (_channel);
	}

	/** Returns the framework state of the channel. */
	int getChannelState ()
	{
		return (_iChState);
	}

	public String toString ()
	{
		return ("ChannelStub[" + paramString() + "]");
	}

	public String paramString ()
	{
		return ("channelClass=" +
			getChannelClass().getName() + ",type=" + getType() +
			",id=" + getId() +
			",state=" + _cState +
			",pendingState=" + _pendingState +
			",groupId=" +
			((_groupStub != null) ? Integer.toString(_groupStub.getId()) : "") +
			",locked=" + bLocked);
	}

	/**
	 * Maps framework codes to names: 0 DISPOSED, 1 OUT_OF_SERVICE, 2 IDLE, 3 IN_USE. Anything
	 * else, including -1, gives "unknown".
	 */
	public String stateToString (int st)
	{
		if (st == 2)
			return ("IDLE");
		else if (st == 3)
			return ("IN_USE");
		else if (st == 1)
			return ("OUT_OF_SERVICE");
		else if (st == 0)
			return ("DISPOSED");
		else
			return ("unknown");
	}

	/**
	 * Lock ordering is always ctLock, then grpLock, then this. Both start as this, so an
	 * unattached channel locks only itself. Every multi-lock block captures both references, locks
	 * them, and then re-checks them, because setGroupStub and setContactInfo can repoint them
	 * while a thread waits to lock.
	 */
	private Object 		 ctLock = this;
	private Object 		 grpLock = this;
	private GroupStubImpl 	 _groupStub;
	private ContactStub		 _contactStub;
	private Contact			 _contact;
	private final ChannelManagerImpl _channelMgr;
	private final ChannelBridge			_channelBridge;
	private final ContactBridge			_contactBridge;
	private final Channel				_channel;
	private final Class 				_baseClass;
	private final Class 				_variableBaseClass;
	private String 		 strChannelType;
	private int 		 nID;
	private Channel.State  _cState;
	// framework state: 0 disposed, 1 out of service, 2 idle, 3 in use
	private int 		 _iChState = -1;
	/**
	 * A state held back while the channel is in use. notifyIdle applies it instead of moving to
	 * Idle. A non-disposed setState call replaces its own argument with it.
	 */
	private Channel.State  _pendingState;
	/**
	 * Set means the idle channel is reserved for one caller. requestChannelLock waits on this
	 * monitor while it is set, and releaseChannelLock and some state transitions wake those
	 * waiters.
	 */
	private boolean 	 bLocked = false;
	private final Log			 log;
	private final EventQueue eventQueue;
	private final boolean	bListenable;
	private final boolean	bDynamicChannel;
}
