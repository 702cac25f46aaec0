package com.cisco.wf.libraries.directory;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonic keys for the directory library. Each value is identical to its constant's name.
 */
public interface Mnemonics extends LogMnemonics
{
	// --- Exceptions
	// IO Error
	public final static String EXN_IO = "EXN_IO";
	/**
	 * Key for failures from naming operations.
	 */
	public final static String EXN_NAMING = "EXN_NAMING";
	/**
	 * Key for when no connections are open at the time a pool is created.
	 */
	public final static String EXN_NO_OPEN_CONS_AT_POOL_CREATION = "EXN_NO_OPEN_CONS_AT_POOL_CREATION";
	// Any exception from within the service framework
	public final static String EXN_WF = "EXN_WF";
	// Exception reading from the properties file (most likely path issue of
	// finding a property file).
	public final static String EXN_PROPERTY = "EXN_PROPERTY";
}
