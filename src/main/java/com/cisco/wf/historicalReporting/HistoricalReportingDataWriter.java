package com.cisco.wf.historicalReporting;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.core.RecordWriter;

/**
 * Takes records off the shared queue one at a time and passes each to the writer for its record
 * type.
 */
public class HistoricalReportingDataWriter implements Runnable, LogLevels, LogRealTimeFailures, Mnemonics

{
    /** A reference to the queue buffer containing History records. */
    private LinkedQueue    dbQueue;

    /** FW writer that will handle writing ASDRs */
    private RecordWriter   asdrRW;

    /** FW writer that will handle writing ACDRs */
    private RecordWriter   acdrRW;

    /** FW writer that will handle writing CCDRs */
    private RecordWriter   ccdrRW;

    /** FW writer that will handle writing CRDRs */
    private RecordWriter   crdrRW;

    /** A reference to the thread itself */
    private Thread         writingThread;

    /**
     * The log is static and is reassigned by each constructor, so every instance logs to the
     * tracing log most recently fetched.
     */
    private static Log     dwLog;

    public HistoricalReportingDataWriter(LinkedQueue queue, RecordWriter asdr, RecordWriter acdr, RecordWriter ccdr, RecordWriter crdr) {
        dbQueue = queue;
        asdrRW = asdr;
        acdrRW = acdr;
        ccdrRW = ccdr;
        crdrRW = crdr;

        dwLog = HistoricalReportingDataManager.instance().getTracingLog();
    }

    /**
      * Starts this data Writer class. This will create a new thread that will run the 
      * Data Writer class and write the data (1 record per transaction) in the queue
      * sequentially. 
      */
    public void start() {

        // Calling start a second time does nothing while a thread exists. After stopWriting has
        // cleared the field, start creates a new thread.
        if (writingThread == null) {
            writingThread = new Thread(this, "RmCm Historical Data writer");
            writingThread.setPriority(Thread.NORM_PRIORITY);
            // As a daemon thread it does not keep the JVM alive, and records still queued at
            // shutdown are dropped.
            writingThread.setDaemon(true);
            writingThread.start();
        }

    }

    /**
      * Thread execution loop
      */
    public void run() {
        Thread thisThread = Thread.currentThread();

        dwLog.debug("HistoricalReportingDataWriter Thread has been created successfully");

        // The loop ends only once stopWriting has cleared or replaced writingThread. An interrupt
        // alone is logged and the loop keeps running.
        while (thisThread == writingThread) {

            // This placeholder is used in the failure logs when take throws before it returns a
            // record.
            Object data = new Object();

            try {
                //read records from the queue until it terminates!!!		

                // May not return until data comes in!
                data = dbQueue.take();

                // Each record type is routed by its class. A missing writer causes that record to
                // be logged and dropped, and it is not put back on the queue.
                if (data instanceof AgentStateDetailRecord) {
                    if (this.asdrRW != null)
                        asdrRW.write((AgentStateDetailRecord) data);
                    else
                        dwLog.log(DB_RECORD_WRITER_ERROR, new Object[] {"Could not get ASDR record writer"});
                } else if (data instanceof AgentConnectionDetailRecord) {
                    if (this.acdrRW != null)
                        acdrRW.write((AgentConnectionDetailRecord) data);
                    else
                        dwLog.log(DB_RECORD_WRITER_ERROR, new Object[] {"Could not get ACDR record writer"});
                } else if (data instanceof ContactCallDetailRecord) {
                    if (this.ccdrRW != null)
                        ccdrRW.write((ContactCallDetailRecord) data);
                    else
                        dwLog.log(DB_RECORD_WRITER_ERROR, new Object[] {"Could not get CCDR record writer"});
                } else if (data instanceof ContactRoutingDetailRecord) {
                    if (this.crdrRW != null)
                        crdrRW.write((ContactRoutingDetailRecord) data);
                    else
                        dwLog.log(DB_RECORD_WRITER_ERROR, new Object[] {"Could not get CRDR record writer"});
                } else {
                    dwLog.log(HRDM_INVALID_RECORD, new Object[] {data.getClass().getName()});
                }
            } catch (WFException e) {
                // A failed write is logged and the record is dropped, and the loop continues with
                // the next record.
                dwLog.log(HRDM_DBWRITING_ERROR, new Object[] {data.toString(), e});
            } catch (InterruptedException e) {
                // Interruption is logged; the loop keeps running while this is still the writing thread.
                dwLog.log("HistoricalReportingDataWriter's sleep is interrupted. " + e.toString());
            } catch (Exception e) {
                dwLog.log(HRDM_DBWRITING_FAILED, new Object[] {data.toString(), e});
            }

        } // while

        dwLog.log(HRDM_DBWRITER_STOP);
    }

    /**
      * Asynchronous: using thread interrupt
      * External call used to stop HistoricalReportingDataWriter's thread. Stops execution 
      * of this thread, so all records in it will be lost...
      */
    public void stopWriting() {
        //clean-up... signal thread to finish data acceptance
        Thread t = writingThread;
        // The field is cleared before the interrupt so that the loop condition fails once take
        // returns. Calling this before start throws a NullPointerException because t is null.
        writingThread = null;
        t.interrupt();
    }

}
