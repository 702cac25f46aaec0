package com.cisco.wf.historicalReporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;

/**
 * Calls printStats on the data manager once every interval until it is interrupted.
 */
public class HRRealTimeStatsDumpThread extends Thread {
    /** The period (in millisecs) that we wait between stats dumps** **/
    private static long        statsDumpInterval = 300000;

    /** A reference to the system wide log */
    private Log                hrdmLog = null;

    // Default constructor
    public HRRealTimeStatsDumpThread() {
        hrdmLog = HistoricalReportingDataManager.instance().getTracingLog();
        
        // The interval field is static, so each new instance overwrites the value for every
        // instance.
        statsDumpInterval  = SubsystemRmCm.instance().getICDStatsDumpInterval();
        hrdmLog.debug("Starting HRRealTimeStatsDumpThread with interval: " + statsDumpInterval);
        setName("HRRealTimeStatsDumpThread");
    }

    public void stopWorking() {
        interrupt();
        hrdmLog.debug("Stop HRRealTimeStatsDumpThread");
    }

    public void run() {
        while (true) {

            /* Check if interruped */
            if (Thread.interrupted()) {
                // Thread.interrupted clears the flag, and this check catches an interrupt that
                // arrives while printStats is running.
                break;
            }

            // Wait for an interval period 
            try {
                Thread.sleep(statsDumpInterval);
            }
            catch (InterruptedException e) {
                hrdmLog.debug("HRRealTimeStatsDumpThread interrupted:" + e);
                // An interrupt during the sleep ends the thread at once without dumping stats
                // again.
                return;
            }

            try {
                HistoricalReportingDataManager.instance().printStats();
            }
            catch (Exception e) {
                // Any failure in printStats is logged at debug level and the loop carries on, so a
                // single bad dump never stops later ones.
                hrdmLog.debug("HRRealTimeStatsDumpThread exception:" + e);
            }
        }
    }
} // End HRRealTimeStatsDumpThread Class
