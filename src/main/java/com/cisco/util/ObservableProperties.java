package com.cisco.util;

import java.util.HashSet;

/**
 * The ObservableProperties class extends the Properties
 * class to add support for property change monitoring and notification.
 * Clients of this class can support the monitoring of property objects
 * and the subsequent notification of changes by registering and un-registering
 * <tt>PropertiesObserver</tt> objects.
 * <P>
 * Notifications are generated when changes to the ObservableProperties objects
 * key/value pairs are detected. If monitoring fails the underlying
 * ObservableProperties object disables observation support.
 * @see PropertiesObserver
 */
public class ObservableProperties extends Properties {
	
	/** The set of monitoring observers. Observers are only
	added upon successful registration for callbacks and are
	only removed upon explict action by the client or upon
	monitoring failure. */
	private transient HashSet observers = null;
	
	/** The properties notification thread object. */
	private transient PropertiesNotificationThread notify = null;
	
	/** Flag to indicate whether the Properties object has been changed. */
	private transient boolean changed = false;
	
	/** Flag to indicate whether the Properties object supports monitoring. */
	private transient boolean monitoring = true;
	
	/**
	 * Creates a Properties object with no default entries.
	 */
	public ObservableProperties() {
		super();
	}
	
	/**
	 * Creates a Properties object with the given default entries.
	 * @param defaults The defaults
	 */
	public ObservableProperties(java.util.Properties defaults) {
		super(defaults);
	}
	
	/**
	 * Sets the property through <code>put</code> so that changes
	 * are tracked.
	 */
	public synchronized Object setProperty(String key, String value) {
		// Delegates to put so that changes made through setProperty are also reported to
		// observers.
		return put(key, value);
	}
	
	/**
	 * Generates an understandable name for the 'this' property
	 * object. This is used largely for debugging.
	 * @return the property name (object type).
	 */
	protected String getPropertiesName() {
		return new StringBuffer().append
			(getClass().getName()).append
				("@").append(Integer.toHexString(hashCode())).toString();	
	}
	
	/**
	 * Maps the specified <i>key</i> to the specified
	 * <i>value</i> in this hashtable. <p>
	 * 
	 * The value can be retrieved by calling the <code>get</code> method
	 * with a key that is equal to the original key.
	 * 
	 * @param key     the hashtable key.
	 * @param value   the value.
	 * @return the previous value of the specified key in this hashtable,
	 *         or {@code null} if it did not have one.
	 * @exception  NullPointerException  if the value is {@code null}.
	 * @see     Object#equals(Object)
	 */
	public synchronized Object put(Object key, Object value) {
		// Throws NullPointerException when the value is null, because value.equals is called
		// below.
		Object old = super.put(key, value);
		// Re-storing an equal value is not reported as a change.
		if (!value.equals(old))
			setChanged();
		return old;
	}
	
	/**
	 * Removes the key (and its corresponding value) from this
	 * hashtable. This method does nothing if the key is not present
	 * in the hashtable.
	 * 
	 * @param   key   the key that needs to be removed.
	 * @return  the value to which the key had been mapped in this hashtable,
	 *          or {@code null} if the key did not have a mapping.
	 */
	public synchronized Object remove(Object key) {
		Object old = super.remove(key);
		// Only an actual removal is reported; removing a key that is absent stays silent.
		if (old != null)
			setChanged();
		return old;
	}
	
	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public synchronized void clear() {
		// Clearing an empty table is not reported as a change.
		if (!isEmpty()) {
			super.clear();
			setChanged();
		}
	}
	
	/**
	 * Starts the notification thread if it is not yet running.
	 * This is called after a client has added an observer.
	 */
	protected synchronized void startNotification() {
		// At most one notification thread is created per object, and it lives until finalize kills
		// it.
		if (notify == null)
			notify = new PropertiesNotificationThread(this, getPropertiesName());
	}
	
	/**
	 * Adds the specified observer object to the list of observers. 
   	 * The order in which notifications will be sent to multiple
   	 * observers is not specified.
   	 * @param observer The observer
   	 * @throws MonitoringNotSupportedException If monitoring is not supported.
	 */
	public synchronized void addObserver(PropertiesObserver observer)
		throws MonitoringNotSupportedException {
		if (observer != null) {
			// Observers are refused once monitoring has failed; a null observer is ignored
			// silently, even after a failure.
			if (!monitoring)
				throw new MonitoringNotSupportedException();
			if (observers == null)
				observers = new HashSet();
			observers.add(observer);
			startNotification();
		}
	}
	
	/**
	 * Removes the specified observer object from the list of observers.
	 * @param observer The observer
	 */
	public synchronized void removeObserver(PropertiesObserver observer) {
		if ((observer != null) && (observers != null))
			observers.remove(observer);	
	}
	
	/**
	 * Clears this observable object's list of observers.
	 */
	public synchronized void clearObservers() {
		if (observers != null)
			observers.clear();
	}
	
	/**
  	 * If a failure occured or changes have occured
  	 * then return a copy of the observers associated with this
  	 * observable object. On failure the observers are dropped.
  	 * @param failure True if monitoring has failed.
  	 */
	protected synchronized HashSet getObservers(boolean failure) {
		if (failure || changed) {
			HashSet set = null;
			if ((observers != null) && !observers.isEmpty()) {
				// Observers get a copy so callbacks can run without holding this lock while others
				// register or remove observers.
				set = (HashSet) observers.clone();
				if (failure) {	
					observers.clear();
					observers = null;
				}
			}		
			// The pending change is consumed even when there are no observers to receive it.
			changed = false;
			return set;
		}
		return null;
	}
	
	/**
	 * Returns true (indicates) if this object contains at
	 * least one observer. The call is used by the 'setChanged()'
	 * method to avoid unneeded thread-notifications when there
	 * are no actual observers.
	 * @return true - if this object contains at least one
	 * the observer.
	 */
	public synchronized boolean hasObservers() {
		return ((observers != null) && !observers.isEmpty());
	}
	
	/**
	 * Marks this object as having been changed (if there are
	 * observers) and informs the notification thread.
	 */
	protected synchronized void setChanged() {
		// Changes made while no observer is registered are dropped, not remembered.
		if (hasObservers()) {
			changed = true;
			if (notify != null)
				notify.change();
		}
	}
		
	/**
	 * Tests if this object has changed.
	 * @return true if changes are pending notification; false otherwise.
	 */
	public boolean hasChanged() {
		// Read without synchronization, so the result may be stale.
		return changed;
	}
	
	/**
	 * Marks monitoring as failed for this set of property
	 * objects and informs the notification thread (if running).
	 */
	protected synchronized void setMonitoringFailure() {
		// Failure is one-way: nothing in this class sets monitoring back to true.
		if (monitoring) {
			monitoring = false;
			if (notify != null)
				notify.failure();
		}
	}
	
	/**
	 * Returns whether these properties support monitoring.
	 * @return true - if and only if these properties support monitoring.
	 */
	public boolean supportsMonitoring() {
		return monitoring;
	}
	
	/**
	 * Stops the notification thread.
	 */
	protected void finalize() throws Throwable {
		if (notify != null) {
			// Kill the notification thread and cleanup...
			notify.kill();
			notify = null;
		}
		super.finalize();
	}
}
