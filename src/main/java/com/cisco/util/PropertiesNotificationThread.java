package com.cisco.util;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The PropertiesNotificationThread class is used internally
 * to deliver change and failure callbacks to the observers
 * of an ObservableProperties object.
 * @see ObservableProperties
 */
final class PropertiesNotificationThread extends Thread {
	
	private static int count = 0;
	private boolean changed = false;
	private boolean failure = false;
	private ObservableProperties ref = null;
	
	/**
	 * Creates a property change/failure thread. The thread 'watches' the
	 * <I>supplied</I> properties change and/or failure events.
	 * @param properties An observable properties object to callback with changes/failures.
	 * @param name The properties name.
	 */
	public PropertiesNotificationThread(ObservableProperties properties, String name) {
		// count is a static field incremented without synchronization; it only makes thread names
		// distinct.
		super(new StringBuffer("Properties-Notification-").
			append(name).append("-").append(count++).toString());
		// We need to set the reference BEFORE we start the thread
		// so if there is a kill request BEFORE the thread executes
		// it will still exit (cleanly).
		ref = properties;
		setPriority(Thread.NORM_PRIORITY - 1);
		// As a daemon, this thread does not keep the JVM running.
		setDaemon(true);
		start();
	}
	
	/**
	 * Directs the thread to stop.
	 */
	public synchronized void kill() {
		if (ref != null) {
			// Clearing ref is the stop signal; run exits the next time it sees null.
			ref = null;
			// Wake up the waiting thread.
			notify();
		}
	}
	
	/**
	 * Directs the notification thread that a new
	 * set of changes have occured.
	 */
	public synchronized void change() {
		changed = true;
		// Notify the change...
		notify();
	}
	
	/**
	 * Directs the notification thread that a failure has occured.
	 */
	public synchronized void failure() {
		failure = true;
		// Reuses change() so the waiting thread wakes; the failure flag picks the callback type.
		change();
	}
	
	/**
	 * Waits for either a change or a kill request from another
	 * running thread.
	 */
	private synchronized void waitForChanges() {
		// The loop guards against spurious wakeups; interrupts are swallowed.
		while (!changed && (ref != null)) {
			try {
				// Wait for something interesting to do...
				wait();
			} catch(Exception e) {
				// Ignore...
			}
		}
		// Consume the change request.
		changed = false;
	}
	
	/**
	 * Change/failure callback thread.
	 */
	public void run() {
		// Perform until killed.
		while (true) {
			waitForChanges();
			try {
				ObservableProperties props = null;
				synchronized(this) {
					// Make a local synchronized copy of the ref.
					if (ref != null)
						props = ref;
				}
				if (props != null) {
					// Save the failure 'state.'
					boolean failure = this.failure;
					// Passing true drops all observers from the properties after this copy.
					HashSet obs = props.getObservers(failure);
					// If changed AND there exist observers...
					if (obs != null) {
						// Iterate through all of the observers and call their update/failure methods.
						for(Iterator i = obs.iterator(); i.hasNext(); ) {
							try {
								if (failure)
									((PropertiesObserver)i.next()).failure(props);
								else
									((PropertiesObserver)i.next()).update(props);
							} catch(ThreadDeath t) {
								throw t;
							} catch(OutOfMemoryError t) {
								throw t;
							} catch(StackOverflowError t) {
								throw t;
							} catch(Throwable e) {
								// Ignore runtime and other errors.
							}
						}
					}
					// Reset only after the callbacks; a failure raised during them is cleared here
					// too.
					if (failure)
						this.failure = false;
					props = null;
				} else
					break;
			} catch(ThreadDeath t) {
				throw t;
			} catch(OutOfMemoryError t) {
				throw t;
			} catch(StackOverflowError t) {
				throw t;
			} catch(Throwable e) {
				// Ignore other errors.
			}
		}
	}
}
