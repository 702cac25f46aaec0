package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;

/**
 * Calls printStats on the real-time data manager once every interval until it is interrupted.
 */
public class ICDRealTimeStatsDumpThread extends Thread {
    /** The period (in millisecs) that we wait between stats dumps** **/
    private static long        statsDumpInterval = 300000;

    /** A reference to the system wide log */
    private Log                rtdmLog = null;

    // Default constructor
    public ICDRealTimeStatsDumpThread() {
        rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();

        // The interval is static, so constructing another thread changes it for every instance,
        // including one already running.
        statsDumpInterval  = SubsystemRmCm.instance().getICDStatsDumpInterval();
        rtdmLog.debug("Starting ICDRealTimeStatsDumpThread with interval: " + statsDumpInterval);
        setName("ICDRealTimeStatsDumpThread");
    }

    public void stopWorking() {
        // Only sets the interrupt flag, so the thread ends at its next check or sleep, not at
        // once.
        interrupt();
        rtdmLog.debug("Stop ICDRealTimeStatsDumpThread");
    }

    public void run() {
        while (true) {

            /* Check if interruped */
            if (Thread.interrupted()) {
                // Thread.interrupted() clears the flag; an interrupt that came during printStats
                // ends the loop here.
                break;
            }

            // Wait for an interval period
            try {
                Thread.sleep(statsDumpInterval);
            }
            catch (InterruptedException e) {
                rtdmLog.debug("ICDRealTimeStatsDumpThread interrupted:" + e);
                // Interrupted while sleeping: leaves with no final dump.
                return;
            }

            try {
                IAQRealTimeDataManager.instance().printStats();
            }
            catch (Exception e) {
                // A failing dump is only logged, so later dumps still happen.
                rtdmLog.debug("ICDRealTimeStatsDumpThread exception:" + e);
            }
        }
    }
} // End ICDRealTimeStatsDumpThread Class
