/*
 * Bootstraps the voice browser container for this platform. getInstance creates the singleton on
 * first use, and initLog wires the trace logs and text I/O. init loads voicebrowser.properties and
 * prepares temp files, the current path, default properties, DTMF preprocessing and the prefetch
 * cache, and destroy tears the logs down. init reads cLog, so initLog must run first.
 */
package com.cisco.voicebrowser.wf;

import com.cisco.voicebrowser.core.Container;
import com.cisco.voicebrowser.core.PropConfig;
import com.cisco.voicebrowser.io.TextInput;
import com.cisco.voicebrowser.io.TextOutput;
import com.cisco.wf.cache.prefetch.VoicebrowserPrefetchCache;
import com.cisco.wfapi.WFTracingLog;

import java.io.File;
import java.io.IOException;

public class WFContainerImpl extends Container {
	private static final String DEFAULT_TEMP = ".\\temp";

	public static final String PROPERTIES_FILENAME = "voicebrowser.properties";

	/**
	 * Stores this subclass in the inherited static field when it is empty, then delegates to the
	 * base getInstance.
	 */
	public static Container getInstance() {
		if (container == null) {
			container = new WFContainerImpl();
		}

		return Container.getInstance();
	}

	public void init() throws Exception {
		
		initConfig();
		// The state is set to 0 before setup and to 1 only after every step returns; destroy sets
		// 2.
		setState(0);
		if (cLog.isDebugTraceEnabled())
		  cLog.trace(cfg.toString());

		initTempGenerator(cfg.getParameter(
				"com.cisco.voicebrowser.temp", DEFAULT_TEMP));
		try {
			// The working directory becomes the current path; an IOException here is traced and
			// init continues.
			File f = new File(".");
			setCurrentPathURI(f);
		} catch (java.io.IOException e) {
			cLog.trace("init() exception: " + e);
		}
		
		intiDefaultProperties();
		initDTMFPreProcess();

		// Init the prefetch cache
		VoicebrowserPrefetchCache.init(this);
		
		setState(1);
	}

	public void destroy() {
		destroyLog();
		setState(2);
	}

	


	public void initLog(WFTracingLog trace, WFTracingLog textTrace) {

		// step 1, create instance of private implementations of interfaces
		cLog = new WFLogImpl(trace);
		textLog = new WFLogImpl(textTrace);
		// step 2 pass them to the constructor of standard classes
		tout = new TextOutput(textLog);
		tin = new TextInput();

	}

	protected void destroyLog() {
		try {
			// A close failure on the text input is swallowed so that the text output still gets
			// closed.
			tin.close();
		} catch (IOException e) {
		}
		tout.close();
	}

	protected void initConfig() throws IOException {
		
		cfg = new PropConfig();
		cfg.load(PROPERTIES_FILENAME);
	}

}
