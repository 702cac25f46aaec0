/*
 * Holds, in static fields shared by every caller, the index of the current directory URL and one
 * working flag per directory. setDirectoryIndexArray must run before the state methods, which read
 * that array.
 */
package com.cisco.wfframework.repository.configuration.ldap;

/**
 * This singleton is used to point and shift repository calls between
 * multiple directory URLs.
 */
public class RepositoryLDAPPointer {
	
	private static int index;
	private static boolean[] directoryIndexArray;
	private static RepositoryLDAPPointer instance;
	
	
	public static RepositoryLDAPPointer getInstance(){
		if (instance == null){
			instance = new RepositoryLDAPPointer();
		}
		return instance;
	}
	
	private void RepositoryLDAPPointer(){
		index = 0;
	}
	
	public int getCurrentIndex(){
		return index;
	}
	
	public synchronized void setCurrentIndex(final int curr){
		index = curr;
	}
	
	public synchronized void setDirectoryIndexArray(final int size){
		directoryIndexArray = new boolean[size];
		// Initialise to true;
		for (int i = 0; i< directoryIndexArray.length; i++){
			directoryIndexArray[i] = true;
		}
	}
	
	public synchronized void setDirectoryState(final int index, final boolean state){
		directoryIndexArray[index] = state;
	}
	
	/**
	 * Returns the lowest index still marked true. When every flag is false it marks them all true
	 * again and returns 0, so callers start over from the first directory.
	 */
	public int getFirstWorkingDirectory(){
		int i = 0;
		
		for (i = 0; i < directoryIndexArray.length; i++){
			if (directoryIndexArray[i] == true){
				return i;
			}
		}
		synchronized(this){
			if (i == directoryIndexArray.length){
				for (int j = 0; j< directoryIndexArray.length; j++){
					directoryIndexArray[j] = true;
				}
			}
		}
		return 0;
	}
}
