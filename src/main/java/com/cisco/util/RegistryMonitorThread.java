package com.cisco.util;

import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.lang.ref.WeakReference;

/**
 * The RegistryMonitorThread class is used internally
 * to watch a registry key for changes and report them
 * to the owning RegistryProperties object.
 * @see RegistryProperties
 */
final class RegistryMonitorThread extends Thread {
	
	private static int count = 0;
	private boolean monitor = true;
	/**
	 * A weak reference lets the properties object be garbage collected while this thread still
	 * runs.
	 */
	private WeakReference ref = null;
	private final boolean watchKeys;
	
	/**
	 * Creates a registry change 'watching' thread. The thread 'watches' the
	 * <I>supplied</I> registry properties key.
	 * @param properties The registry properties object.
	 * @param watchKeys True iff child keys (and below) should be monitored.
	 */
	public RegistryMonitorThread(RegistryProperties properties, boolean watchKeys) {
		// The caller's properties object must be non-null and named, since its name is read before
		// the thread exists.
		super(new StringBuffer("Registry-Monitor-").
			append(watchKeys?"Tree-":"Key-").append(properties.getName()).append("-").append(count++).toString());
		// We need to set the reference BEFORE we start the thread
		// so if there is a kill request BEFORE the thread executes
		// it will still exit (cleanly).
		ref = new WeakReference(properties);
		this.watchKeys = watchKeys;
		setPriority(Thread.NORM_PRIORITY - 1);
		setDaemon(true);
		// The thread is started before the constructor waits, and run's first notify releases it.
		// If run gets there first, that notify is lost and this wait never returns.
		start();
		// Wait for the monitor thread to 'come up' and notify us.
		synchronized(this) {
			try {
				wait();
			} catch(Exception e) {
				// Ignore...
			}
		}
	}
	
	/**
	 * Directs the monitor thread that it can perform
	 * registry 'watch' functions.
	 */
	public synchronized void monitor() {
		if (!monitor) {
			monitor = true;
			notify();
		}
	}
	
	/**
	 * Directs the monitor thread to pause its
	 * registry 'watch' functions.
	 */
	public synchronized void pause() {
		if (monitor) {
			monitor = false;
			notify();
		}
	}
	
	/**
	 * Directs the thread to kill itself.
	 */
	public synchronized void kill() {
		if (ref != null) {
			ref = null;
			// Wake up the waiting thread.
			notify();
			// Waits up to 5000 ms for a normal exit, then forces the thread to stop.
			if (isAlive()) {
				try {
					// Wait 5 seconds for normal thread death.
					join(5000);
				} catch(InterruptedException e) {
					// Ignore.
				}
				if (isAlive())
					// Force the thread to die.
					stop();
			}
		}
	}
	
	/**
	 * Waits for either a monitor or a kill request from another
	 * running thread.
	 */
	private synchronized void waitForMonitoring() {
		while (!monitor && (ref != null)) {
			try {
				// Wait for something interesting to do...
				wait();
			} catch(Exception e) {
				// Ignore...
			}
		}
	}
	
	/**
	 * Thread to monitor the registry and execute the
	 * change of state handlers.
	 */
	public void run() {
		// Perform until killed.
		while (true) {
			// props is reset on every pass so no strong reference outlives an iteration.
			RegistryProperties props = null;
			try {
				// Is there some interesting work to do?
				synchronized(this) {
					waitForMonitoring();
					if (ref != null)
						props = (RegistryProperties)ref.get();
					// Let the waiting threads continue...
					this.notify();
				}
				if (props == null)
					// Either the thread has been killed OR the
					// properties object has been garbage collected.
					break;
				// Monitor this subtree or the properties key value.
				RegistryKey key = props.key;
				// Drop the strong reference so it is not held
				// during the blocking 'notifyChange' call.
				props = null;
				// Performs the monitoring function (on the underlying registry).
				key.notifyChange(watchKeys, 5);
				synchronized(this) {
					// Rechecked after the blocking call, because the thread may have been killed
					// or the properties collected meanwhile.
					if (ref != null)
						props = (RegistryProperties)ref.get();
				}
				if (props != null) {
					props.setChanged(watchKeys);
					props = null;
				} else
					// Either the thread has been killed OR the
					// properties object has been garbage collected.
					break;
			} catch(RegistryException e) {
				// The registry key handle is most likely invalid.
				synchronized(this) {
					// Find (and) invalidate the root properties.
					if (ref != null)
						props = (RegistryProperties)ref.get();
					// ref is cleared so a later kill call does nothing.
					ref = null;
				}
				if (props == null)
					break;
				// Alert the properties that monitoring has failed.
				props.setMonitoringFailure();
				// Stop the monitoring thread.
				break;
			} catch(ThreadDeath t) {
				throw t;
			} catch(StackOverflowError e) {
				throw e;
			} catch(OutOfMemoryError t) {
				throw t;
			} catch(Throwable e) {
				// Ignore other errors.
			}
		}
	}
}
