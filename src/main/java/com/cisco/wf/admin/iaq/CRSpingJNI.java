package com.cisco.wf.admin.iaq;

/**
 * The CRSJNI handles the JNI bridge
 * 
 * 
 */
public class CRSpingJNI {

	static {
		// Runs once when the class is initialised. The native library must be on the library path,
		// or the class cannot be loaded.
		System.loadLibrary("CrsPingJNI");
	}

	public native int doCRSping(String szHost);

}
