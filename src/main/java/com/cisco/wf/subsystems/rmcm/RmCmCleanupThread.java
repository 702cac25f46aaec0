package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.historicalReporting.HistoricalReportingDataManager;
import com.cisco.wf.reporting.IAQRealTimeDataManager;

/**
 * This class is responsible for managing the cleanup thread.
 *  
 */
public class RmCmCleanupThread extends Thread implements LogLevels, Mnemonics {
    //thread name
    private static final String THREAD_NAME = "RmCmCleanupThread";

    /**
     * Pause in milliseconds between resource cleanup and syncing waiting contacts.
     */
    private static final int WAIT_INTERVAL = 5000;
    /**
     * Floor for a nonzero cleanup interval: 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private static final long MIN_CLEANUP_INTERVAL = 5*60*1000;

    //singleton instance
    private static RmCmCleanupThread instance = null;

    //log object
    private Log rmcmLog = null;

    //cleanup check interval in milliseconds
    private long cleanupInterval;

    //flag indicating that shutdown has started
    private boolean isShutdownTime = false;

    // Determines whether this thread should run real-time cleanup
    // code. This is set to true if ICD is installed, false if not.
    private boolean isICDInstalled = true;

    /**
     * Method to get a reference to the only instance of this class.
     *  
     */
    public static RmCmCleanupThread instance() {
        // Not synchronized; two threads calling at the same time can each create an instance.
        if (instance == null)
            instance = new RmCmCleanupThread();

        return instance;
    }

    /**
     * This method will start the thread unless cleanup is disabled.
     *  
     */
    public void init(boolean icdLicense) {

        //the cleanup thread is always disabled
        rmcmLog.debug(getModuleInfo() + " will be disabled");
        // Forced to 0 whatever the constructor read, so the check below always returns and the
        // thread is never started.
        cleanupInterval = 0;

        //if not enabled, return
        if (cleanupInterval == 0) {
            rmcmLog.debug(getModuleInfo() + " disabled");
            return;
        }

        isICDInstalled = icdLicense;

        //start the cleanup thread
        if (rmcmLog.isEnabled(DEBUG)) {
            StringBuffer sb = new StringBuffer(getModuleInfo());
            sb.append(" starting, cleanupInterval: ").append(cleanupInterval);
            sb.append(" icdLicenseFlag: ").append(isICDInstalled);
            rmcmLog.debug(sb.toString());
        }

        start();
    }

    /**
     * This is the main thread method.
     *  
     */
    public void run() {
        //loop infinitely
        while (true) {
            //sleep for the cleanup interval
            try {
                // A cleanup interval of 0 would make Thread.sleep return at once and the loop
                // spin.
                Thread.sleep(cleanupInterval);
            } catch (InterruptedException e) {
                //if shutting down, just return
                if (isShutdownTime) {
                    if (rmcmLog.isEnabled(DEBUG)) {
                        StringBuffer sb = new StringBuffer(getModuleInfo());
                        sb.append(" interrupted due to shutdown");
                        rmcmLog.debug(sb.toString());
                    }
                    return;
                } else {
                    if (rmcmLog.isEnabled(DEBUG)) {
                        StringBuffer sb = new StringBuffer(getModuleInfo());
                        sb.append(" interrupted to perform cleanup");
                        rmcmLog.debug(sb.toString());
                    }
                }

            }

            //Perform cleanup if flag set
            if (SubsystemRmCm.instance().getCleanupFlag()) {
                try {
                    if (rmcmLog.isEnabled(DEBUG))
                        rmcmLog.debug("Running RmCm cleanup");

                    //cleanup
                    RsrcMgr.instance().cleanup();
                    
                    //Pause briefly before syncing waiting contacts.
                    try {
                    	// An interrupt during this pause is ignored, so shutdown is noticed only
                    	// at the next sleep.
                    	Thread.sleep(WAIT_INTERVAL);
                    } catch (InterruptedException ie) {
                    	//do nothing
                    }
                    if (isICDInstalled) {
                        IAQRealTimeDataManager.instance().syncWaitingContacts();
                    }

                    HistoricalReportingDataManager.instance().cleanupRecords();

                } catch (OutOfMemoryError o) {
                    throw o;
                } catch (StackOverflowError s) {
                    throw s;
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable t) {
                    rmcmLog.log("CAUGHT_EXCEPTION",
                            new Object[] { getModuleInfo(), t });
                }
            } else {
                if (rmcmLog.isEnabled(XDEBUG))
                    rmcmLog.debug("Disabling RmCm cleanup");
            }
        }
    }

    /**
     * This method is called to stop the thread.
     *  
     */
    public void destroy() {
        cleanup();
    }

    /**
     * Constructor
     *  
     */
    private RmCmCleanupThread() {
        rmcmLog = SubsystemRmCm.instance().getLogObject();
        setName(THREAD_NAME);
        // Daemon, so a live cleanup thread does not keep the JVM from exiting.
        setDaemon(true);

        //get the cleanup interval
        cleanupInterval = SubsystemRmCm.instance().getCleanupInterval();
        
        if (cleanupInterval == 0){
            cleanupInterval = 0;
        } else if (cleanupInterval < MIN_CLEANUP_INTERVAL) {
        	// Example: a configured 60000 ms becomes 300000 ms; 0 stays 0 and means disabled.
        	cleanupInterval = MIN_CLEANUP_INTERVAL;
        }
    }

    /**
     * This method will cleanup all resources held by this object.
     *  
     */
    private void cleanup() {
        // Set before interrupting, so run sees the flag and returns, not running another cleanup.
        isShutdownTime = true;

        //stop the cleanup thread
        if (this.isAlive())
            interrupt();

        //uninitialize the singleton instance
        instance = null;
    }

    /**
     * Utility method to generate the module info for this class.
     *  
     */
    public static String getModuleInfo() {
        return THREAD_NAME;
    }

    /**
     * This method is called by the JVM before garbage collection.
     *  
     */
    public void finalize() throws Throwable {
        cleanup();
    }
}
