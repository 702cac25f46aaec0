package com.cisco.wfframework.repository.configuration.ldap;

/** this is a singleton class that is used to store information
    about the current directory structure in use. This is imperative for
    failover etc.
    */
public class ConfigurationLDAPPointer {
	private static int index;
	private static boolean[] directoryIndexArray;
	private static ConfigurationLDAPPointer instance;
	
	public static ConfigurationLDAPPointer getInstance() {
		// Lazy creation is unsynchronized, so two first callers can each build an instance; state
		// is static, so both share it.
		if (instance == null) {
			instance = new ConfigurationLDAPPointer();
		}
		return instance;
	}
	
	/**
	 * This is a method returning void, not a constructor, so it never runs; index starts at 0 as
	 * the static default.
	 */
	private void ConfigurationLDAPPointer() {
		// initialize the index
		index = 0;
	}
	
	public int getCurrentIndex() {
		return index;
	}
	
	public synchronized void setCurrentIndex(int curr) {
		index = curr;
	}
	
	/**
	 * Resizing discards earlier states and marks every directory working again.
	 */
	public synchronized void setDirectoryIndexArray(int size) {
		directoryIndexArray = new boolean[size];
		for (int i = 0; i < directoryIndexArray.length; i++) {
			directoryIndexArray[i] = true;
		}
	}
	
	public synchronized void setDirectoryState(int index, boolean state) {
		// The index must lie below the size given to setDirectoryIndexArray, or this throws.
		directoryIndexArray[index] = state;
	}
	
	// Does a linear search and returns the first index
	// which has a true state.
	public int getFirstWorkingDirectory() {
		int i;
		for (i = 0; i < directoryIndexArray.length; i++) {
			if (directoryIndexArray[i]) return i;
		}
		// If we get here, we have reached the end of the array and not found
		// a working directory. Therefore, let's set them all to working again.
		synchronized (this) {
			if (i == directoryIndexArray.length) {
				for (int j = 0; j < directoryIndexArray.length; j++) {
					directoryIndexArray[j] = true;
				}
			}
		}
		return 0;
	}
}
