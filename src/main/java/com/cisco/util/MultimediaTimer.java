package com.cisco.util;

/**
 * The MultimediaTimer class is used to access and manage 'native'
 * multimedia timers.
 */
public class MultimediaTimer {
	
	// Initialize the native timer resolution.
	static {
		// Runs once when the class is loaded and before any native timer call; the value it
		// returns is discarded.
		initResolution();
	}
	
	/**
	 * Returns the current time. Time is expressed in milliseconds, 
	 * relative to an arbitrary reference point. The precision of
	 * this method is an operating system dependency.
	 * @return The current time.
	 */
	public static native long getCurrentTime();
	
	/**
	 * Directs the operating system to sleep for a <code>delay</code>
	 * period of time.
	 * @param delay The length of time to thread should sleep.
	 */
	public static native void sleep(long delay);
	
	/**
	 * Used internally to initialize multimedia timer properties.
	 */
	private static native long initResolution();
}
