package com.cisco.util;

/**
 * Callback interface for ObservableProperties. Both methods run on the notification thread, not on
 * the thread that made the change.
 */
public interface PropertiesObserver {		

	/**
	 * Receives notification that changes to the specified
	 * Observable Properties have occured.
	 * @param props The properties object that has been changed.
	 */
	public void update(ObservableProperties props);

	/**
	 * Receives notification that the specified Observable
	 * Properties monitoring is no longer effective and has
	 * been removed.
	 * @param props The properties object whose monitoring failed.
	 */
	public void failure(ObservableProperties props);
}
