/*
 * Runs the RM-CM subsystem's lifecycle inside the workflow subsystem container. initInvoking first
 * sets up tracing and reads tunables from a local properties file into static fields, then
 * initializes the stats managers, contact manager, CTI server, resource manager, cleanup thread
 * and VoIP listener, with some steps gated on license checkouts. The inner state object gathers
 * three separately reported results: the outcome of initInvoking, the JTAPI service state and the
 * DB configuration read. Only once all three have arrived does it set in service, partial service
 * or out of service. The first object constructed becomes the static singleton that initTracing
 * and getEventQueue depend on. readDBConfigDone and jtapiStateChanged must not be called before
 * initInvoking has started.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.License.License;
import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.historicalReporting.HistoricalReportingDataManager;
import com.cisco.wf.reporting.IAQRealTimeDataManager;
import com.cisco.wf.subsystems.ctiserver.CRACTIServer;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.spanlink.VOIPMonitor.subsystem.SplkSubsystem;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class SubsystemRmCm extends WFInvokingSubsystem implements LogLevels, LogRealTimeFailures,
														Mnemonics, Constants{
	// Logging/Tracing variables 
	private static String SUB_FACILITY_NAME = "SS_RMCM";
	
	/**
	 * A relative name, so FileInputStream resolves it against the process's working directory.
	 */
	private final static String PROPERTIES_FILE = "SubsystemRmCm.properties";
	private final static String AGENT_UNAVAIL_RNA = "com.cisco.wf.subsystems.rmcm.agentUnavailRNA";
	private final static String HEARTBEAT_INTERVAL = "com.cisco.wf.subsystems.rmcm.heartbeatInterval";
	public static final int DEFAULT_HEARTBEAT_INTERVAL = 5000;
	/**
	 * Kept package-visible, unlike most of the other intervals, and overwritten by
	 * readLocalProperties when the key is present.
	 */
	static long heartBeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
	private final static String WATCHDOG_INTERVAL = "com.cisco.wf.subsystems.rmcm.watchdogInterval";
	private final static String ICDSTATS_DUMP_INTERVAL = "com.cisco.wf.subsystems.rmcm.icdStatsDumpInterval";
	private final static String HRSTATS_DUMP_INTERVAL = "com.cisco.wf.subsystems.rmcm.hrStatsDumpInterval";

	public long getHeartBeatInterval() { return heartBeatInterval; }
	public static final int DEFAULT_WATCHDOG_INTERVAL = 30000;
	public static final int DEFAULT_ICDSTATS_DUMP_INTERVAL = 300000;
	public static final int DEFAULT_HRSTATS_DUMP_INTERVAL = 300000;
	static long watchdogInterval = DEFAULT_WATCHDOG_INTERVAL;
	private static long icdStatsDumpInterval = DEFAULT_ICDSTATS_DUMP_INTERVAL;
	private static long hrStatsDumpInterval = DEFAULT_HRSTATS_DUMP_INTERVAL;
	private final static String REDIRECT_FWD_TIMEOUT = "com.cisco.wf.subsystems.rmcm.redirectFwdTimeout";
	private final static String DATA_STRUCT_DUMP_INTERVAL = "com.cisco.wf.subsystems.rmcm.checkDataStructureInterval";
	public static final int DEFAULT_DATA_STRUCT_DUMP_INTERVAL = 0;
	public long getWatchdogInterval() { return watchdogInterval; }

	/**
	 * Defaults to 0, and the property can override it like the other intervals.
	 */
	private static long dataStructDumpInterval = DEFAULT_DATA_STRUCT_DUMP_INTERVAL;
	
	private final static String TCP_PORT = "com.cisco.wf.subsystems.rmcm.tcpPort";
	public long getDataStructureDumpInterval() { return dataStructDumpInterval; }
	/**
	 * Has no getter, so it can be read only through package access; it is set from the properties
	 * with Boolean.valueOf.
	 */
	static boolean agentUnavailRNA = true;
	public static final int DEFAULT_TCP_PORT = 42027;
	private final static String CHECK_RTDM_COUNTERS = "com.cisco.wf.subsystems.rmcm.checkRTDMCounters";
	private static boolean checkRTDMCounters = true;
	static int tcpPort = DEFAULT_TCP_PORT;
	/**
	 * Set by the first constructor call; stays null until some SubsystemRmCm is constructed, and
	 * instance() returns it as is.
	 */
	private static SubsystemRmCm instance = null;
	/**
	 * trace and rmcmLog stay null until initTracing runs, and printStackTrace and
	 * readLocalProperties dereference trace without a check.
	 */
	private static WFTracingLog trace = null;
	private static Log rmcmLog = null;
	public static final int SESSION_CANCELLED_TIMEOUT = 6000;

	/**
	 * 5*60*1000 = 300000, the same value as the two stats dump defaults.
	 */
	public static final long DEFAULT_DB_WRITE_WAITING_PERIOD = 5*60*1000;
	static long dbWriteWaitingPeriod = DEFAULT_DB_WRITE_WAITING_PERIOD;
	private static final String DB_WRITE_WAITING_PERIOD = "com.cisco.wf.subsystems.rmcm.dbWriteWaitPeriod";
    
	private static final String CLEANUP_INTERVAL = "com.cisco.wf.subsystems.rmcm.cleanupInterval";
	public static final int DEFAULT_CLEANUP_INTERVAL = 10*60*1000;		// 10 minutes
	private static long cleanupInterval = DEFAULT_CLEANUP_INTERVAL;
	
	private static final String RESERVED_DURATION_THRESHOLD = "com.cisco.wf.subsystems.rmcm.reservedDurationThreshold";
	public static final int DEFAULT_RESERVED_DURATION_THRESHOLD = 20000;
	private static long reservedDurationThreshold = DEFAULT_RESERVED_DURATION_THRESHOLD;

	public long getCleanupInterval() { return cleanupInterval; }
	public long getReservedDurationThreshold() { return reservedDurationThreshold; }
	public static final int DEFAULT_REDIRECT_FWD_TIMEOUT = 2000;
	private static long redirectFwdTimeout = DEFAULT_REDIRECT_FWD_TIMEOUT;

    public static final String RMCM_CLEANUP_FLAG = "com.cisco.wf.subsystems.rmcm.rmcmCleanupFlag";
	public static final int JTAPI_MISMATCH_THRESHOLD = 1;
	public static final int CTIPORT_MISMATCH_THRESHOLD = 100;
    
	/**
	* Constructor, registers the first created object as the singleton instance
	*/
	public SubsystemRmCm() {
		// Later constructions do not replace the registered instance, so they become objects that
		// the static helpers never return.
		if (instance == null) {
			instance = this;
		}
	}

    /**
     * Return singleton instance
     * of SubsystemRmCm
     */
    public static SubsystemRmCm instance() {
		return instance;
	}
    
    /**
     * RmCm Subsystem state.
     * Aggregates the initialization, JTAPI and DB configuration results
     * into the overall subsystem state.
     */
    protected SubsystemRmCmState rmCmState = new SubsystemRmCmState();
    
	/**
	 * Used for components whose failure still leaves partial service: logs the partial-failure
	 * event, then dumps the stack trace to the trace log at level 7.
	 */
	private void logInitThrowable(Throwable th) {
		rmcmLog.log("ModuleRunTimeFailure", new Object[]{this.getInfo(), th, "Initialization Partial Failure"});
		this.printStackTrace(th);
	}

    /**
     * Delegates to the state object, which throws IllegalStateException if initInvoking has not
     * started yet or if this is a second report.
     */
    public void readDBConfigDone(boolean success) {
        rmCmState.readDBConfigDone(success);
    }
    /**
     * Unlike the DB report, this may be called repeatedly; each call re-evaluates the overall
     * state.
     */
    public void jtapiStateChanged(boolean inService) {
        rmCmState.jtapiStateChanged(inService);
    }
    
	/**
	 * Called by the Subsystem Container when the subsystem is initializing.
	 * 
	 * @throws WFSubsystemException if any initialization tasks fail.	 
	 */
	public final synchronized void initInvoking() throws WFSubsystemException {
        
        // Must come first, because readLocalProperties traces through trace and the state object
        // logs through rmcmLog.
        initTracing();

        // The tunables (CTI port, intervals) are read before any component copies them.
        readLocalProperties();

        // Sets INITIALIZING and records the start; from here on readDBConfigDone and
        // jtapiStateChanged are accepted.
        rmCmState.initInvokingStarted();
        
        // set when a component failed but the subsystem can still provide partial service
        boolean initPartial = false;

        
		// checkout("ICD") is called separately for each gated step, both here and again in
		// destroyInvoking.
		License lic = new License();
        
		try {
			// Create and init the ICD Stats Manager
			if(lic.checkout("ICD")) {
				// A failure of the ICD stats manager is caught here, so init continues and is only
				// marked partial.
				try {
					IAQRealTimeDataManager.instance().init();
		   		} catch (WFSubsystemException e) {
		   			initPartial = true;
					this.logInitThrowable(e);
		    	} catch (RuntimeException e) {
		   			initPartial = true;
					this.logInitThrowable(e);
		    	}
			}

			// Create and init the HR Stats Manager - does not check licensed status
			try {
				// Only RuntimeException is caught here; a checked WFSubsystemException from this
				// call would reach the outer catch and fail the whole init.
				HistoricalReportingDataManager.instance().init();
			} catch (RuntimeException e) {
	   			initPartial = true;
				this.logInitThrowable(e);
	   		}
	   		 
	   		 // Create and init the Contacts Manager
	   		 ContactMgr.instance().init();
	   		 
	   		 // Create and init the CRACTIServer
	   		 if(lic.checkout("ICD")) {
	   		    // The contact manager, CTI server, resource manager and cleanup thread inits are
	   		    // not guarded individually, so an exception from any of them skips the remaining
	   		    // steps and marks init as failed, not partial.
	   		    CRACTIServer.instance().init();
	   		 }
	   		 // Create and init the Resource Manager
	   		 RsrcMgr.instance().init();
	   		 
	   		 // Create and init the Cleanup Thread
	   		 RmCmCleanupThread.instance().init(lic.checkout("ICD"));

	   		 // Register with voip subsystem
			 if (lic.checkout("VOIP_MONITOR_SS")) {
			 	// Registration failure only makes init partial; the listener relays VoIP monitor
			 	// state changes to the resource manager.
			 	try {
			   	   ((WFGenericSubsystem) SplkSubsystem.instance()).addSubsystemListener(new VoipSubsystemListener(trace));
			 	} catch (RuntimeException e) {
		   			initPartial = true;
					this.logInitThrowable(e);
		    	}
			 }
				
             // Reached only when nothing escaped; success is true, and initPartial is true if any
             // guarded step failed.
             rmCmState.initInvokingDone(true, initPartial);
         } catch ( WFSubsystemException e) {
			 // Recording failure yields OUT_OF_SERVICE once the JTAPI and DB results have also
			 // arrived.
			 rmcmLog.log("ModuleRunTimeFailure", new Object[]{this.getInfo(),e, "Unable to initialize"});
             rmCmState.initInvokingDone(false, false);
		} catch ( OutOfMemoryError oome ) {
			// Fatal VM errors are rethrown instead of being swallowed by the Throwable catch;
			// initInvokingDone is then never recorded, so updateSubsystemState never moves the
			// state off INITIALIZING.
			throw oome;
		} catch ( StackOverflowError soe ) {
			throw soe;
		} catch ( ThreadDeath tde) {
			throw tde;
		} catch (Throwable th) {
			// Any other throwable counts as a full init failure.
			rmcmLog.log("ModuleRunTimeFailure", new Object[]{this.getInfo(),th, "Unable to initialize"});
             rmCmState.initInvokingDone(false, false);
			this.printStackTrace(th);
		}
	}
	
	/**
	 * Called by the Subsystem Container when the subsystem is going to 
	 * be destroyed.
	 * 
	 * Perform any tasks required to clean up resources.
	 * 
	 */
	public final synchronized void destroyInvoking() {
		 License lic = new License();
		 rmcmLog.log("SS_SHUTTING_DOWN");
		 // The raw numeric states 4 and 5 bracket the teardown.
		 setState(4);

		 // Both threads are stopped before the managers; the monitor thread is destroyed here even
		 // though initInvoking does not initialize it.
		 RmCmCleanupThread.instance().destroy();
		 RmCmMonitorThread.instance().destroy();

		 RsrcMgr.instance().destroy();
		 ContactMgr.instance().destroy();
		 // ICD-gated components are destroyed only if the license checks out at shutdown, as it
		 // does at init.
		 if(lic.checkout("ICD")) {
			CRACTIServer.instance().destroy();
		 }

		 HistoricalReportingDataManager.instance().destroy();
		 if(lic.checkout("ICD")) {
			IAQRealTimeDataManager.instance().destroy();
		 }
		 
		 setState(5);
		 rmcmLog.log("SS_SHUTDOWN");
		 rmcmLog.log("ModuleStop", new Object[]{this.getInfo()});
	}

	/**
	 * return the (unique) Information about this subsystem.
	 */
	public String getInfo() {
		return "RM-CM Subsystem";
	}

	public WFTracingLog getTraceObject() {
		return trace;
	}

	/**
	 * Overrides the setState implementation in WFSubsystem so
	 * that we can log messages when the subsystem state changes.
	 */
	public void setState(int state) {
	    // The old state is read from the singleton before super.setState, so the transition can be
	    // compared and logged.
	    int old = instance().getState();
		super.setState(state);
		// The debug line appears only for a real change and only when the log exists and DEBUG is
		// enabled.
		if (old != state &&
		    this.rmcmLog != null &&
		    this.rmcmLog.isEnabled(DEBUG)) {
			this.rmcmLog.debug(WFSubsystem.STATE.toString(old)+" -> "+WFSubsystem.STATE.toString(state));
		}
		// SS_IN_SERVICE is logged on every IN_SERVICE call, even with no change; ModuleStart only
		// on a move from OUT_OF_SERVICE.
		if (state == WFSubsystem.STATE_IN_SERVICE) {
			this.rmcmLog.log("SS_IN_SERVICE");
			if (old == WFSubsystem.STATE_OUT_OF_SERVICE ) {
				this.rmcmLog.log("ModuleStart", new Object[]{this.getInfo()});
			}
		}
	}
	
	/**
	 * Needs to be done in initInvoking.
	 */
	private static void initTracing() {
		// Depends on the singleton, so a SubsystemRmCm must have been constructed before
		// initInvoking.
		WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)instance()).getContainer();
		trace = subsysContainer.addTracingService(SUB_FACILITY_NAME);
		
		rmcmLog = Log.getLog("SS_RMCM");
	}
	
	/**
	 * Get the event queue
	 */
	public final static EventQueue getEventQueue() {
		// Each call fetches the queue from the singleton's container; it is not cached.
		return ((WFGenericSubsystem)instance()).getContainer().getEventQueue();
	}

	
    /**
     * Writes the exception stack trace to the trace log.
	 */
    private void printStackTrace(Throwable e) {
   		StringWriter debugWriter = new StringWriter();
   		// Autoflush is on, and the explicit flush pushes the buffered text into the StringWriter
   		// before it is read.
   		PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter),true);
   		e.printStackTrace(pw);
   		pw.flush();
		
        // The rendered trace is discarded unless trace level 7 is enabled.
        if (trace.isEnabled(7)) {
             trace.Trace(7, debugWriter.toString());
        }
    }

	public Log getLogObject() {
		return rmcmLog;
	}


	public int getTCPPort() {
		return tcpPort;
	}

	public long getICDStatsDumpInterval() {
		return icdStatsDumpInterval;
	}
	public long getHRStatsDumpInterval() {
		return hrStatsDumpInterval;
	}
	public boolean getCheckRTDMCountersFlag() {
		return checkRTDMCounters;
	}
	
	public long getDbWriteWaitingPeriod() { return dbWriteWaitingPeriod; }
	public long getRedirectFwdTimeout() { return redirectFwdTimeout; }
	/**
	 * Each key is optional; a missing key leaves its default. Parsing happens in file order, so a
	 * bad number aborts the rest: if heartbeatInterval is "abc", agentUnavailRNA and tcpPort are
	 * applied, but the watchdog interval and every later key keep their defaults.
	 */
	private static void readLocalProperties() {
		FileInputStream file = null;
		try {
			Properties props = new Properties();
			file = new FileInputStream(PROPERTIES_FILE);
			props.load(file);
			String prop;
			prop = props.getProperty(AGENT_UNAVAIL_RNA);
			// Boolean.valueOf gives true only for "true", ignoring case; any other text, such as
			// "yes", gives false.
			if (prop != null) agentUnavailRNA = Boolean.valueOf(prop).booleanValue();
			prop = props.getProperty(TCP_PORT);
			if (prop != null) {
                tcpPort = Integer.valueOf(prop).intValue();
                if (trace.isEnabled(7)) {
                    trace.Trace(7,"The TCP port used by server is "+tcpPort);
                }
            }
			prop = props.getProperty(HEARTBEAT_INTERVAL);
			if (prop != null) heartBeatInterval = Long.valueOf(prop).longValue();
			prop = props.getProperty(WATCHDOG_INTERVAL);
			if (prop != null) watchdogInterval = Long.valueOf(prop).longValue();
			prop = props.getProperty(ICDSTATS_DUMP_INTERVAL);
			if (prop != null) icdStatsDumpInterval = Long.valueOf(prop).longValue();
			prop = props.getProperty(HRSTATS_DUMP_INTERVAL);
			if (prop != null) hrStatsDumpInterval = Long.valueOf(prop).longValue();
			prop = props.getProperty(CHECK_RTDM_COUNTERS);
			if (prop != null) checkRTDMCounters = Boolean.valueOf(prop).booleanValue();
			prop = props.getProperty(DATA_STRUCT_DUMP_INTERVAL);
			if (prop != null) dataStructDumpInterval = Long.valueOf(prop).longValue();
			prop = props.getProperty(DB_WRITE_WAITING_PERIOD);
			if (prop != null) dbWriteWaitingPeriod = Long.valueOf(prop).longValue();
			prop = props.getProperty(CLEANUP_INTERVAL);
			if (prop != null) cleanupInterval = Long.valueOf(prop).longValue();
			prop = props.getProperty(RESERVED_DURATION_THRESHOLD);
			if (prop != null) reservedDurationThreshold = Long.valueOf(prop).longValue();
			prop = props.getProperty(REDIRECT_FWD_TIMEOUT);
			if (prop != null) redirectFwdTimeout = Long.valueOf(prop).longValue();
		} catch (FileNotFoundException e) {
			if (trace.isEnabled(7)) {
				trace.Trace(7,
							"No SubsystemRmCm properties file found. Using default values..."+e);
			}
		} catch (IOException e) {
			if (trace.isEnabled(7)) {
				trace.Trace(7,
							"I/O Exception in reading SubsystemRmCm properties: "+e);
			}
		} catch (NumberFormatException e) {
			if (trace.isEnabled(7)) {
				trace.Trace(7,
							"NumberFormatException in reading SubsystemRmCm properties: "+e);
			}
		} finally {
			// The stream is closed whether loading succeeded or failed; a close error is only
			// traced.
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					if (trace.isEnabled(7)) {
						trace.Trace(7,
									"I/O Exception in closing SubsystemRmCm properties: "+e);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns false whatever the configuration; the RMCM_CLEANUP_FLAG key is not read by
	 * readLocalProperties.
	 */
	public boolean getCleanupFlag() {
        boolean result = false;
		return result;		
	}
    
    /**
     * All public methods synchronize on this object, so reports arriving from different threads
     * update the flags and the resulting state atomically.
     */
    protected class SubsystemRmCmState {
        protected boolean initStarted=false;
        protected boolean initInvokingDone=false;
        protected boolean initInvokingSuccess=false;
        protected boolean partialService=false;
        
        // JTAPI state, reported separately from initInvoking
        protected boolean initJtapiDone=false;
        /**
         * Can flip back and forth after init, unlike the one-shot init and DB flags.
         */
        protected boolean jtapiInService=false;

        protected boolean readDBConfigDone=false;
        protected boolean readDBConfigSuccess=false;
    
        
        public SubsystemRmCmState() {
        }
        
        /**
         * Allowed once only; a second call throws before the state is touched.
         */
        public synchronized void initInvokingStarted() {
            if (initStarted) {
                 throw new IllegalStateException ("init start already recorded");
            }
            // Set the inital RMCM state to initializing
            setState(WFSubsystem.STATE_INITIALIZING);
            rmcmLog.log("SS_INITIALIZING");
            initStarted=true;
        }

        /**
         * Requires a recorded start and may be recorded only once; initInvoking calls it exactly
         * once on each non-fatal path.
         */
        public synchronized void initInvokingDone(boolean success, boolean partial) {
            if (!initStarted) {
                 throw new IllegalStateException ("init not yet started");
            }
            if (initInvokingDone) {
                 throw new IllegalStateException ("init already done");
            }
            initInvokingDone=true;
            initInvokingSuccess=success;
            this.partialService=partial;
            updateSubsystemState();
        }

        /**
         * One-shot as well: a second DB report throws IllegalStateException.
         */
        public synchronized void readDBConfigDone(boolean success) {
            if (!initStarted) {
                throw new IllegalStateException("init not yet started");
            }
            if (readDBConfigDone) {
                throw new IllegalStateException("read db  already done");
            }
            readDBConfigDone = true;
            readDBConfigSuccess = success;
            updateSubsystemState();
        }
        /**
         * Example: after all three results are in and the subsystem is IN_SERVICE,
         * jtapiStateChanged(false) drops it to OUT_OF_SERVICE, and a later jtapiStateChanged(true)
         * restores IN_SERVICE, or PARTIAL_SERVICE if init was partial.
         */
        public synchronized void jtapiStateChanged(boolean inService) {
            if (!initStarted) {
                throw new IllegalStateException("init not yet started");
            }
            initJtapiDone = true;
            jtapiInService = inService;
            updateSubsystemState();
        }

        /**
         * Does nothing until all three results are in. Then any failure wins: for example, success
         * with partialService true, JTAPI in service and the DB read OK gives PARTIAL_SERVICE,
         * while the DB read failing gives OUT_OF_SERVICE regardless of the other results. It is
         * called only from the synchronized methods, so it runs under their lock.
         */
        private void updateSubsystemState() {
            if (initInvokingDone && initJtapiDone && readDBConfigDone) {
                if (initInvokingSuccess && jtapiInService && readDBConfigSuccess) {
                    if (partialService) {
                        setState(WFSubsystem.STATE_PARTIAL_SERVICE);
                        rmcmLog.log("SS_PARTIAL_SERVICE");
                    } else {
                        setState(WFSubsystem.STATE_IN_SERVICE);
                        rmcmLog.log("SS_IN_SERVICE");
                    }
                } else {
                    setState(WFSubsystem.STATE_OUT_OF_SERVICE);
                    rmcmLog.log("SS_OUT_OF_SERVICE");
                }
            }
        }
    }
}
