/*
 * Turns contact, resource and ESD events into live statistics held in one overall record and three
 * hashtables of ESD, resource and contact records. init() must run first: it sets the static logs
 * the handlers write to, binds the remote report object and reads the historical flag, then
 * start() schedules a daily task and registers the listeners; destroy() undoes both. Handlers
 * often forward an original contact's event to a consult contact from its ConfToRPData by calling
 * another handler, which reenters this object's lock. A daily task may append CSV rows to monthly
 * files before resetting the counters, and helper methods hand out clones.
 */
package com.cisco.wf.reporting;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;
import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.subsystems.events.ContactConferencedEvent;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactCreatedEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedEvent;
import com.cisco.wf.subsystems.events.ContactDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactHeldEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactNotAnsweredEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.ContactTransferredEvent;
import com.cisco.wf.subsystems.events.ContactTransformedEvent;
import com.cisco.wf.subsystems.events.EsdAddedEvent;
import com.cisco.wf.subsystems.events.EsdDeletedEvent;
import com.cisco.wf.subsystems.events.EsdEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.EsdModifiedEvent;
import com.cisco.wf.subsystems.events.RsrcAddedEvent;
import com.cisco.wf.subsystems.events.RsrcDeletedEvent;
import com.cisco.wf.subsystems.events.RsrcEvent;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.events.RsrcModifiedEvent;
import com.cisco.wf.subsystems.events.RsrcStateChangedEvent;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Queuable;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.WFRealTimeDataManager;
import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the real-time IAQ stats per ESD, per resource, per contact and overall.
 * It listens to contact events from the RMCM and deciphers them into IAQ related stats.
 *   Monitor-----(reports changes to) IAQRealTimeDataManager
 * <p>
 * Receives contact events from several listener interfaces and keeps IAQ statistics per contact,
 * per resource, per ESD and overall. Every event handler is synchronized on this instance, so the
 * tables and longestCurrentlyWaitingContact are only changed under that lock.
 * <p>
 * Keeps live counts of resources per state for the whole domain and for each ESD, driven by
 * resource state-change events. Every change to one count must be matched by the opposite change
 * to another, so that the totals stay balanced.
 */
public final class IAQRealTimeDataManager implements
        Runnable, ContactListener, EsdListener, RsrcListener, LogLevels,
        LogRealTimeFailures, Mnemonics,
        DataStructureMonitor, com.cisco.wf.subsystems.rmcm.Constants {

    /**
     * Facility name handed to addTracingService in initTracingService. The failure Log is fetched
     * there by the same literal text rather than through this field, so renaming one does not
     * rename the other.
     */
    private static String SUB_FACILITY_NAME = "ICD_RTDM";
    /**
     * Facility name for the historical tracing service added in initHistoricalReporting; hdmLog is
     * fetched there by its own literal, not through this field.
     */
    private static String HIST_SUB_FACILITY_NAME = "ICD_HDM";

    /**
     * The one shared manager, created by instance() on first use and never cleared afterwards, so
     * a destroy() followed by init() works on the same object and the same tables.
     */
    private static IAQRealTimeDataManager instance = null;
    /**
     * Tracing services set by initTracingService and initHistoricalReporting; resetIAQStats writes
     * to both, so the daily run depends on init() having completed.
     */
    private static WFTracingLog trace = null;
    private static WFTracingLog histTrace = null;
    /**
     * These logs stay null until init() runs. Every handler and the clock daemon's thread factory
     * call rtdmLog, so no event may reach this object before initTracingService has run.
     */
    private static Log rtdmLog = null;
    private static Log hdmLog = null;
    private static Log rmcmLog = null;
    /**
     * Remote object bound into the RMI registry by initReportingRemoteObject; the static field
     * keeps a reference to the exported object for as long as the class is loaded.
     */
    private static IAQRemoteReport iaqRemoteReport = null;

    /**
     * Set only by initHistoricalReporting from the engine properties. While it is false,
     * resetIAQStats writes no CSV output and leaves startDateAndTime where it is.
     */
    private boolean isHistoricalOn; // indicates whether historical reporting is on
    /**
     * Non-null from start() until stop(). start() uses it as its already-started guard, and
     * DailyRun reads it to decide whether to schedule the following day.
     */
    private ClockDaemon clockDaemon = null;
    /**
     * Handle of the pending daily task. start() sets it for the first run and each DailyRun
     * replaces it with the handle for the next one, so stop() always cancels whichever run is
     * still waiting.
     */
    private Object timerId = null;

    /**
     * Single overall record, changed in place by the handlers and cleared by resetStats;
     * getOverallIAQStatsHelper hands out a clone, so readers never hold this object itself.
     */
    private OverallIAQStats overallIAQStats = new OverallIAQStats();
    /**
     * Keys differ by table: resource entries use the String ID, while Esd and contact entries use
     * Integer IDs. A lookup with the wrong key type silently returns null.
     * Keyed by the resource ID string, the same value Resource.getID() returns. A missing entry is
     * checked for in contactPresented and contactNotAnswered but is not checked for in
     * contactConnected; rsrcStateChanged expects an entry to exist for every resource that raises
     * an event.
     */
    private Hashtable resourceIAQTable = new Hashtable(); // of ResourceIAQStats
    /**
     * ESD records keyed by Integer ESD ID. esdAdded puts and esdDeleted removes entries, and the
     * overall ESD count changes only when put returns null or remove returns a record, so the
     * count follows the number of keys.
     */
    private Hashtable esdIAQTable = new Hashtable(); // of EsdIAQStats
    /**
     * Contact records keyed by Integer contact ID. A record can move to a new key:
     * contactTransferred and contactTransformed remove it under one ID and put it under another,
     * and ESD associations, waiting entries and resource connection entries that refer to the
     * contact by ID are renamed with it.
     */
    private Hashtable contactIAQTable = new Hashtable(); // of ContactIAQStats

    /**
     * Ten columns, in the same order in which resetIAQStats builds the overall record; adding a
     * field there means adding a column here.
     */
    private static final String OVERALL_HEADER_ROW =
            "StartTime,EndTime,ESDs,TotalContacts,ContactsHandled," +
                    "ContactsAbandoned,AvgTalkDuration,AvgWaitDuration," +
                    "LongestTalkDuration,LongestWaitDuration";
    /**
     * Twelve columns, matching the order of the per-ESD record that resetIAQStats builds.
     */
    private static final String ESD_HEADER_ROW =
            "StartTime,EndTime,Name,ID,TotalContacts,ContactsHandled," +
                    "ContactsAbandoned,ContactsDequeued,AvgTalkDuration," +
                    "AvgWaitDuration,LongestTalkDuration,LongestWaitDuration";
    /**
     * Eleven columns, matching the per-resource record in resetIAQStats, where the ESDName column
     * is found by scanning the ESD records for the resource ID.
     */
    private static final String RESOURCE_HEADER_ROW =
            "StartTime,EndTime,Name,ID,ESDName,ContactsHandled," +
                    "ContactsPresented,AvgTalkDuration,AvgHoldDuration," +
                    "LongestTalkDuration,LongestHoldDuration";

    /**
     * A relative path, so FileInputStream resolves it against the process working directory.
     */
    private static final String ENGINE_CONFIG_FILE = "wfengine.properties";
    /**
     * Property key read from wfengine.properties; Boolean.valueOf turns reporting on only for the
     * text true in any letter case, and any other value leaves it off.
     */
    private static final String HISTORICAL_ON_STR =
            "com.cisco.wfframework.HISTORICAL_REPORTING";

    /**
     * Separator between the fields of each CSV record; values are appended as they are, without
     * quoting.
     */
    private static final char DELIMITER = ',';

    /**
     * Shared writer, reassigned by each get...HistoricalFile method and three times inside
     * resetIAQStats; it is meaningful only during resetIAQStats, which runs under this object's
     * lock.
     */
    private PrintWriter pw = null; // used temporarily when dumping a historical
        // report to file
    private Date startDateAndTime = null;
    private Date endDateAndTime = null;
    /**
     * Non-null while a dump thread is running; startICDStatsDumpThread leaves it null when the
     * configured interval is 0.
     */
    private ICDRealTimeStatsDumpThread icdStatsDumpThread = null;
    /**
     * Longest currently waiting contact. Used for convenience of calculations: it doesn't make a
     * new object, it holds the same instance that is stored in contactIAQTable, because the
     * handlers find it by reference (==), not by equals.
     */
    private ContactIAQStats longestCurrentlyWaitingContact = null;

    /**
     * Number of sync passes a waiting contact may mismatch between RTDM and CM
     * before it is removed from the RTDM.
     */
    public static int WAITING_CONTACT_MISMATCH_THRESHOLD = 1;

    /**
     * Returns the shared manager, creating it on the first call. There is no locking around the
     * null test, so a single object results only if the first calls are not concurrent.
     */
    public static IAQRealTimeDataManager instance() {
        if (instance == null) {
            instance = new IAQRealTimeDataManager();
        }
        return instance;
    }

    /**
     * Runs the setup steps in dependency order. Tracing comes first because the later steps log
     * through rmcmLog and hdmLog. The RMI step throws WFSubsystemException on failure, and in that
     * case historical setup, the dump thread and start() are never reached.
     */
    public final synchronized void init() throws WFSubsystemException {
        initTracingService();
        initReportingRemoteObject();
        initHistoricalReporting();
        startICDStatsDumpThread();

        // start() comes after initHistoricalReporting, so startDateAndTime is set before the first
        // daily run can write a historical row.
        start();

        // The returned object is discarded here; destroy() reaches the same writer through
        // instance() in order to call destroy() on it.
        WallBoardDataWriter.instance();
    }

    /**
     * Tears down in roughly the reverse order of init(): the wallboard writer, then the dump
     * thread, then stop(), which removes the listeners and shuts down the clock daemon.
     */
    public final synchronized void destroy() {
        WallBoardDataWriter.instance().destroy();
        stopICDStatsDumpThread();
        stop();
    }

    private void initTracingService() {
        // The RmCm subsystem is cast to WFGenericSubsystem to reach its container, which hands out
        // the tracing service here and the RMI port in initReportingRemoteObject.
        WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)
                SubsystemRmCm.instance()).getContainer();

        // Initialize the trace log for debugging.
        trace = subsysContainer.addTracingService(SUB_FACILITY_NAME);

        // Initialize the Log for failure messages.
        rtdmLog = Log.getLog("ICD_RTDM");

        // Initialize the Log for other informational messages.
        rmcmLog = SubsystemRmCm.instance().getLogObject();
    }

    /**
     * Creates the remote report object and binds it, under the full name of its interface, in the
     * registry on the container's RMI port. Any failure is logged and rethrown as
     * WFSubsystemException, which stops init().
     */
    private void initReportingRemoteObject() throws WFSubsystemException {
        try {

            iaqRemoteReport = new IAQRemoteReportImpl();

            // Rebind this remote object to the registry under the name of
            // its remote interface.
            int port = ((WFGenericSubsystem) SubsystemRmCm.instance()).
                    getContainer().getRMIPort();
            // getRegistry only builds a reference to the registry on the local host at that port;
            // the rebind call is what contacts it, and rebind replaces any existing binding under
            // the same name.
            LocateRegistry.getRegistry(port).
                    rebind("com.cisco.wf.reporting.IAQRemoteReport", iaqRemoteReport);
        } catch (Exception e) {
            // rmcmLog was set by initTracingService, which init() runs just before this method.
            rmcmLog.log("ModuleRunTimeFailure",
                    new Object[]{SubsystemRmCm.instance().getInfo(),
                            "RMI initialization failed", e});
            throw new WFSubsystemException("RMI initialization failed in " +
                    "IAQRealTimeDataManager", e);
        }
    }

    /**
     * Opens the historical tracing service and log, starts the first report period now, and reads
     * the historical flag; every failure path leaves the flag false.
     */
    private void initHistoricalReporting() {
        WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)
                SubsystemRmCm.instance()).getContainer();

        // Initialize the trace log and the Log for historical reporting.
        histTrace = subsysContainer.addTracingService(HIST_SUB_FACILITY_NAME);
        hdmLog = Log.getLog("ICD_HDM");

        // Start of the first report period. Each daily run with historical reporting on moves it
        // to that run's end time.
        startDateAndTime = new Date();
        endDateAndTime = null;

        // read the historical reporting flag from the engine configuration
        FileInputStream configInFile = null;
        // Cleared before the try so that a missing or unreadable file leaves reporting off.
        isHistoricalOn = false;
        try {
            Properties props = new Properties();
            configInFile = new FileInputStream(ENGINE_CONFIG_FILE);
            props.load(configInFile);
            String str = props.getProperty(HISTORICAL_ON_STR);
            if (str != null) {
                // A missing property keeps the false set above.
                isHistoricalOn = Boolean.valueOf(str).booleanValue();
            }
        } catch (FileNotFoundException e) {
            hdmLog.debug("File wfengine.properties not found");
            // The return inside the catch still runs the finally block, so an open stream is
            // closed and the flag is logged.
            return;
        } catch (IOException e) {
            hdmLog.debug("IOException while creating FileInputStream for " +
                    "wfengine.properties");
            return;
        } finally {
            if (configInFile != null) {
                try {
                    configInFile.close();
                } catch (IOException e) {
                    hdmLog.debug("IOException while closing wfengine.properties");
                }
            }
            // Logged on every path, including the early returns from the catch blocks.
            hdmLog.debug("isHistoricalOn == " + isHistoricalOn);
        }
    }

    /**
     * Writes the sizes of the internal tables to the given writer.
     */
    public void checkData(PrintWriter writer) {

        // Not synchronized on this object, so the sizes may be read while a handler is running;
        // each Hashtable call locks the table only for that single call.
        writer.println("Size of IAQRTDM.contactIAQTable: " +
                contactIAQTable.size());
        writer.println("Size of IAQRTDM.esdIAQTable: " + esdIAQTable.size());

        Enumeration e = esdIAQTable.elements();
        while (e.hasMoreElements()) {
            EsdIAQStats eIAQStats = (EsdIAQStats) e.nextElement();
            writer.println("Size of associated contacts for CSQ " +
                    eIAQStats.getEsdName() + ": " +
                    eIAQStats.getAssociatedContacts().size());
        }
    }

    /**
     * Creates the clock daemon, names its threads, schedules the daily run for 23:59:59.999 today
     * and registers for contact, resource and ESD events. The early return makes a second call do
     * nothing until stop() clears clockDaemon.
     */
    public void start() {
        // Instantiate and start ClockDaemon here. Then, execute the reset
        // method in this class every day automatically.
        if (clockDaemon == null) {
            clockDaemon = new ClockDaemon();
        } else {
            return;
        }

        // Name the threads created by the clock daemon
        ((ThreadFactoryUser) clockDaemon).setThreadFactory(
                new ThreadFactory() {
                    // Counter for thread names, incremented once per created thread, so the first
                    // thread is IAQRTDM-ClockDaemon-0 and the next IAQRTDM-ClockDaemon-1.
                    private int threadNum = 0;

                    public Thread newThread(Runnable command) {
                        Thread t = new Thread(command, "IAQRTDM-ClockDaemon-"
                                + threadNum++);
                        t.setPriority(Thread.NORM_PRIORITY);
                        // Daemon threads don't keep the JVM alive on their own.
                        t.setDaemon(true);
                        // rtdmLog is dereferenced here, so thread creation needs
                        // initTracingService to have run.
                        if (rtdmLog.isEnabled(DEBUG)) {
                            rtdmLog.debug("creating new thread: \"" +
                                    t.getName() + "\"");
                        }
                        return t;
                    }
                });

        // Start the clock daemon.
        clockDaemon.restart();

        // Register this class with the clock daemon, so just before midnight
        // every day, the resetIAQStats method runs.
        Calendar cal = Calendar.getInstance();
        // Today's date with the time set to the last millisecond of the day. Example: start() at
        // 10:00 schedules the first run for 23:59:59.999 on the same day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        // The Calendar is handed to DailyRun, which moves it forward one day after each run; the
        // returned handle is what stop() cancels.
        timerId = clockDaemon.executeAt(cal.getTime(), new DailyRun(cal));

        // Register this class with the system event queue for contact,
        // resource and csq events.
        WFEngineServices.instance().getSystemService().getEventQueue().
                        addEventListener(this, ContactEvent.class);
        WFEngineServices.instance().getSystemService().getEventQueue().
                        addEventListener(this, RsrcEvent.class);
        WFEngineServices.instance().getSystemService().getEventQueue().
                        addEventListener(this, EsdEvent.class);
    }

    /**
     * Removes the listeners first so no new events arrive, cancels the pending daily run, shuts
     * the daemon down and waits for its thread. An interrupt while waiting is only logged, and by
     * then the rest of the teardown has already happened.
     */
    public void stop() {
        try {
            // Remove this class as a listener for contact/csq/agent events.
            WFEngineServices.instance().getSystemService().getEventQueue().
                    removeEventListener(this, ContactEvent.class);
            WFEngineServices.instance().getSystemService().getEventQueue().
                    removeEventListener(this, RsrcEvent.class);
            WFEngineServices.instance().getSystemService().getEventQueue().
                    removeEventListener(this, EsdEvent.class);

            // Cancel the daily task registered in start.
            if (timerId != null) {
                // cancel is a static ClockDaemon method that takes the handle returned by
                // executeAt.
                ClockDaemon.cancel(timerId);
                timerId = null;
            }

            if (clockDaemon != null) {
                // The thread is fetched before shutDown, and clockDaemon is cleared before join,
                // so a DailyRun finishing at this moment sees null and schedules nothing further.
                Thread t = clockDaemon.getThread();
                clockDaemon.shutDown();
                clockDaemon = null;
                // Waits for a daily run in progress to finish before stop() returns.
                t.join();
            }
        } catch (InterruptedException e) {
            // Interrupted while waiting for the clock daemon thread to end.
            rtdmLog.debug(e.toString());
        }
    }

    /**
     * The daily task of the clock daemon, which runs a task once: it runs this manager at the
     * time given, then schedules itself for the same time the next day. timerId always names the
     * pending run, so stop() cancels it.
     */
    private class DailyRun implements Runnable {
        /**
         * The Calendar from start(), moved forward one day in place after each run.
         */
        private final Calendar next;

        DailyRun(Calendar first) {
            next = first;
        }

        /**
         * Resets the statistics first, then schedules itself again. Example: after a run at
         * 23:59:59.999 on day D, next becomes 23:59:59.999 on day D+1; Calendar.add rolls the
         * month and year over as needed.
         */
        public void run() {
            IAQRealTimeDataManager.this.run();
            next.add(Calendar.DATE, 1);
            // Copied into a local once, so a stop() that clears the field between the test and the
            // call cannot cause a null dereference.
            ClockDaemon daemon = clockDaemon;
            if (daemon != null) {
                // Replacing timerId lets stop() cancel the newest pending run rather than one that
                // has already fired.
                timerId = daemon.executeAt(next.getTime(), this);
            }
        }
    }

    /**
     * Method that gets called at the end of every day. Resets all
     * ResourceIAQStats and EsdIAQStats in the two tables, and resets the
     * overall stats.
     */
    public void run() {
        // DailyRun calls this on the clock daemon's thread; resetIAQStats takes this object's
        // lock, so it waits for any handler in progress.
        resetIAQStats();
    }

    /**
     * Method that gets called at the end of every day through the run
     * method above. If historical reporting is on, the current stats are
     * appended to the report files before they are reset.
     */
    public synchronized void resetIAQStats() {
        trace.Trace(7, "Resetting real time stats");

        // historical reporting is on, write the overall, resource and
        // esd stats to disk for the start date and time and end date and time
        // and append it to the appropriate report file
        if (isHistoricalOn) {
            // Writes one overall row, one row per ESD and one row per resource to the month's
            // files, named after the month of the end time. After that, this run's end time
            // becomes the start of the next period, even when the files could not be opened.
            histTrace.Trace(7, "Writing real time stats to disk");
            boolean canDoHistorical = true;
            // The end of the period as a local; the field with the same name is not changed by
            // this method.
            Date endDateAndTime = new Date();
            FileOutputStream fosOverall = null;
            FileOutputStream fosEsd = null;
            FileOutputStream fosResource = null;

            String endDateAndTimeString = "";
            String startDateAndTimeString = "";

            try {
                // Both times use the yyyy.MM.dd HH:mm:ss format; substring(0, 7) keeps the yyyy.MM
                // prefix that picks the month file, so a period is filed under the month in which
                // it ends.
                endDateAndTimeString = generateDateAndTimeString(endDateAndTime);
                startDateAndTimeString = generateDateAndTimeString(startDateAndTime);
                // Each getter creates its file with a header row when it is absent, and throws
                // IOException if it cannot.
                String overallFileName =
                        getOverallHistoricalFile(endDateAndTimeString.
                                substring(0, 7));

                String esdFileName =
                        getEsdHistoricalFile(endDateAndTimeString.
                                substring(0, 7));

                String resourceFileName =
                        getResourceHistoricalFile(endDateAndTimeString.
                                substring(0, 7));

                // true opens the file in append mode, so each day's rows follow the header and the
                // earlier days' rows in the month's file.
                fosOverall = new FileOutputStream(overallFileName, true);
                fosEsd = new FileOutputStream(esdFileName, true);
                fosResource = new FileOutputStream(resourceFileName, true);

            } catch (IOException e) {
                histTrace.Trace(7,
                        "Couldn't generate filenames and open " +
                                "FileOutputStreams");
                canDoHistorical = false;
            }

            if (canDoHistorical) {
                // pw is set only after the three getters have run, since each of them reassigns pw
                // while writing a header.
                pw = new PrintWriter(fosOverall);

                // write the overall stats
                StringBuffer strRecord = new StringBuffer();
                // Field order matches OVERALL_HEADER_ROW.
                strRecord.append(startDateAndTimeString).append(DELIMITER);
                strRecord.append(endDateAndTimeString).append(DELIMITER);
                strRecord.append(overallIAQStats.getNumEsds()).append(DELIMITER);
                strRecord.append(overallIAQStats.getNumTotalContacts()).
                        append(DELIMITER);
                strRecord.append(overallIAQStats.getNumHandledContacts()).
                        append(DELIMITER);
                strRecord.append(overallIAQStats.getNumAbandonedContacts()).
                        append(DELIMITER);
                strRecord.append(overallIAQStats.getAvgTalkDuration()).
                        append(DELIMITER);
                strRecord.append(overallIAQStats.getAvgWaitDuration()).
                        append(DELIMITER);
                strRecord.append(overallIAQStats.getLongestTalkDuration()).
                        append(DELIMITER);
                strRecord.append(overallIAQStats.getLongestWaitDuration());
                pw.println(strRecord);
                // Flushing pushes the row into fosOverall before pw is pointed at the next stream;
                // the earlier writer is not closed, and closing the streams below is what releases
                // the files.
                pw.flush();

                // write esd stats
                pw = new PrintWriter(fosEsd);
                // Rows come out in Hashtable enumeration order, which is unspecified.
                Enumeration e = esdIAQTable.elements();
                while (e.hasMoreElements()) {
                    strRecord = new StringBuffer();
                    EsdIAQStats eIAQStats = (EsdIAQStats) e.nextElement();
                    strRecord.append(startDateAndTimeString).append(DELIMITER);
                    strRecord.append(endDateAndTimeString).append(DELIMITER);
                    strRecord.append(eIAQStats.getEsdName()).append(DELIMITER);
                    strRecord.append(eIAQStats.getEsdId()).append(DELIMITER);
                    strRecord.append(eIAQStats.getNumTotalContacts()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getNumHandledContacts()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getNumAbandonedContacts()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getNumDequeuedContacts()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getAvgTalkDuration()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getAvgWaitDuration()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getLongestTalkDuration()).
                            append(DELIMITER);
                    strRecord.append(eIAQStats.getLongestWaitDuration());

                    pw.println(strRecord);
                }
                pw.flush();

                // write the resource stats
                pw = new PrintWriter(fosResource);
                Enumeration e1 = resourceIAQTable.elements();
                while (e1.hasMoreElements()) {
                    strRecord = new StringBuffer();
                    ResourceIAQStats rIAQStats =
                            (ResourceIAQStats) e1.nextElement();
                    strRecord.append(startDateAndTimeString).append(DELIMITER);
                    strRecord.append(endDateAndTimeString).append(DELIMITER);
                    strRecord.append(rIAQStats.getResourceName()).append(DELIMITER);
                    strRecord.append(rIAQStats.getResourceId()).append(DELIMITER);

                    // get the esd that this resource was associated to in this
                    // period
                    String esdName = "";
                    // The first ESD whose resource list holds this resource ID fills the ESD
                    // column. For a resource in several ESDs the choice depends on enumeration
                    // order, and a resource in no ESD gets an empty column.
                    Enumeration e11 = esdIAQTable.elements();
                    while (e11.hasMoreElements()) {
                        EsdIAQStats eIAQStats = (EsdIAQStats) e11.nextElement();
                        if (eIAQStats.getResourceIds().contains(rIAQStats.getResourceId())) {
                            esdName = eIAQStats.getEsdName();
                            break;
                        }
                    }
                    strRecord.append(esdName).append(DELIMITER);

                    strRecord.append(rIAQStats.getNumHandledContacts()).append(DELIMITER);
                    strRecord.append(rIAQStats.getNumPresentedContacts()).append(DELIMITER);
                    strRecord.append(rIAQStats.getAvgTalkDuration()).append(DELIMITER);
                    strRecord.append(rIAQStats.getAvgHoldDuration()).append(DELIMITER);
                    strRecord.append(rIAQStats.getLongestTalkDuration()).append(DELIMITER);
                    strRecord.append(rIAQStats.getLongestHoldDuration());

                    pw.println(strRecord);
                }
                pw.flush();

                try {
                    fosOverall.close();
                    fosEsd.close();
                    fosResource.close();
                } catch (IOException e2) {
                    hdmLog.debug("Could not close the three ICD " +
                            "FileOutputStream files");
                }
                // Closes the writer over the resource stream, which was already closed just above.
                pw.close();
            } else {
                histTrace.Trace(7,
                        "Failed to write real time reports to disk");
            }

            // set start date and time to be the current end date and time
            startDateAndTime = endDateAndTime;
        }

        // reset the overall, resource and esd stats
        overallIAQStats.resetStats();

        // Records are reset in place and stay in their tables, so resource states and ESD
        // membership carry over into the new day; contactIAQTable and
        // longestCurrentlyWaitingContact are left untouched.
        Enumeration e = resourceIAQTable.elements();
        while (e.hasMoreElements()) {
            ResourceIAQStats res = (ResourceIAQStats) e.nextElement();
            res.resetStats();
        }
        Enumeration e1 = esdIAQTable.elements();
        while (e1.hasMoreElements()) {
            EsdIAQStats esd = (EsdIAQStats) e1.nextElement();
            esd.resetStats();
        }
    }

    /**
     * Resets the overall, resource and esd stats without writing them
     * to disk.
     */
    public synchronized void resetIAQStats2() {

        // reset the overall, resource and esd stats
        overallIAQStats.resetStats();

        // The same reset as in resetIAQStats, without writing any files and without moving
        // startDateAndTime.
        Enumeration e = resourceIAQTable.elements();
        while (e.hasMoreElements()) {
            ResourceIAQStats res = (ResourceIAQStats) e.nextElement();
            res.resetStats();
        }
        Enumeration e1 = esdIAQTable.elements();
        while (e1.hasMoreElements()) {
            EsdIAQStats esd = (EsdIAQStats) e1.nextElement();
            esd.resetStats();
        }
    }

    /*
    Method to generate a string representation of the given date and time
    */
    private String generateDateAndTimeString(Date d) {

        // A new formatter per call, since SimpleDateFormat instances are not safe to share between
        // threads. Output uses the default time zone with zero-padded fields, so four-digit years
        // give 19 characters.
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String result = format.format(d);

        return result;
    }

    /**
     * Server start time taken from WFRealTimeDataManager, or null while that manager has no
     * statistics.
     */
    public Date getStartTime() {
        WFExecutionOverallStats wf =
                WFRealTimeDataManager.instance().getDetailRealTimeServerUpStatistics();

        // No statistics object yet means no start time can be given.
        if (wf == null) {
            return null;
        } else {
            return new Date(wf.getServerStartTime());
        }
    }

    /**
     * Returns the field itself, not a copy; changing the returned Date changes the period start
     * used by the next historical write.
     */
    public Date getIAQStartDateAndTime() {
        return startDateAndTime;
    }

    /**
     * Null before initHistoricalReporting has run.
     */
    public String getIAQStartDateAndTimeAsString() {
        if (startDateAndTime == null) {
            return null;
        }

        // Short date and full time, in the default locale and time zone.
        DateFormat fmt =
                DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.FULL);
        String dataCollectSinceDate = fmt.format(startDateAndTime);

        return dataCollectSinceDate;
    }

    /**
     * Method to return the file name for the overall report for the given
     * month in yearMonth (in the format <year>.<month>). If file doesn't exist
     * already, it is created and the report headers are written to the file.
     * The filename will be of the form
     * <historical_dir>/<server>_overall_icd_stats.<year>.<month>.<last day of month>.csv
     *
     * @param yearMonth String representing the year and month in the format
     *                  <year>.<month>
     * @return String representing the overall report filename with the
     * correct name for writing reports
     * @throws IOException if the file cannot be created
     */
    private String getOverallHistoricalFile(String yearMonth)
            throws IOException {
        // Builds <historical dir><separator><host>_overall_icd_stats.<yearMonth>.<last day>.csv.
        // Example: host a.b and a February yearMonth in a year not divisible by 4 give
        // a_b_overall_icd_stats.<year>.02.28.csv.
        String filePathName = "";

        // get historical directory, and append a separator to it
        filePathName += Settings.instance().getHistoricalDir();
        filePathName += File.separator;

        String srvrName = null;

        // get the server name, replace the '.' with '_', and use that to
        // identify report from this server
        try {
            // Dots become underscores so the host name adds no extra dots to the file name; a.b
            // becomes a_b.
            srvrName = InetAddress.getLocalHost().getHostName();
            srvrName = srvrName.replace('.', '_');
        } catch (UnknownHostException e) {
            // When the local host name cannot be resolved, the literal report is used as the host
            // part of the name.
            srvrName = new String("report");
        }

        filePathName += srvrName;
        filePathName += "_overall_icd_stats.";
        filePathName += yearMonth; // append the yearMonth to filePathName
        filePathName += '.';

        // get the last day of the month currently in yearMonth, and
        // append this to the filePathName
        filePathName += getLastDayOfMonth(yearMonth);
        filePathName += '.';
        filePathName += "csv";

        File file = new File(filePathName);
        // An existing file already has its header, so it is reused as it is.
        if (file.exists()) { // file exists, do not append headers
            hdmLog.debug("Retrieved historical reporting filename " +
                    filePathName);
            return filePathName;
        }

        // file doesn't exist, create it and append headers to it
        try {
            // The header is flushed before returning, so it lands ahead of the rows that
            // resetIAQStats appends through its own stream.
            FileOutputStream fos = new FileOutputStream(file);
            pw = new PrintWriter(fos);

            pw.println(OVERALL_HEADER_ROW);
            pw.flush();
        } catch (IOException e) {
            hdmLog.debug("Couldn't create FileOutputStream");
            // Rethrown so that resetIAQStats marks historical output as failed for this run.
            throw e; // throw the exception up
        }

        hdmLog.debug("Generated historical reporting filename " + filePathName);
        return filePathName;

    }

    /**
     * Returns the per-month ESD CSV path; creates the file with its header row when absent. The
     * path uses the file separator and the host name with dots replaced by underscores, or
     * "report" if the host cannot be resolved. Example: host a.b, "2004-02" gives
     * a_b_esd_icd_stats.2004-02.29.csv.
     */
    private String getEsdHistoricalFile(String yearMonth) throws IOException
    {
        String filePathName = "";
        // yearMonth arrives as yyyy.MM from resetIAQStats, so the resulting name has a dot between
        // year and month.
        filePathName += Settings.instance().getHistoricalDir() + File.separator;

        String srvrName = null;
        try {
            srvrName = InetAddress.getLocalHost().getHostName().replace('.', '_');
        }
        catch (UnknownHostException ue) {
            srvrName = new String("report");
        }
    
        filePathName += srvrName;
        filePathName += "_esd_icd_stats.";
        filePathName += yearMonth;
        filePathName += '.';
        // The same last-day rule as for the overall file, so all three files of a month share the
        // same suffix.
        filePathName += getLastDayOfMonth(yearMonth);
        filePathName += '.';
        filePathName += "csv";
        
        // An existing file keeps its header; only a newly created file gets one.
        File file = new File(filePathName);
        if (file.exists())
        {
            hdmLog.debug("Retrieved historical reporting filename " + filePathName);
            return (filePathName);
        }
        else
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                pw = new PrintWriter(fos);
                // Same twelve columns as ESD_HEADER_ROW, in the order in which resetIAQStats
                // writes ESD rows.
                pw.println("StartTime,EndTime,Name,ID,TotalContacts,ContactsHandled,ContactsAbandoned,ContactsDequeued,AvgTalkDuration,AvgWaitDuration,LongestTalkDuration,LongestWaitDuration");
                pw.flush();
            }
            catch(IOException ioe)
            {
                hdmLog.debug("Couldn't create FileOutputStream");
                throw(ioe);
            }
        }
        hdmLog.debug("Generated historical reporting filename " + filePathName);
        return (filePathName);
    }

    /**
     * Same naming scheme as the overall and ESD files, with _resource_icd_stats. in the name and
     * the resource header row.
     */
    private String getResourceHistoricalFile(String yearMonth) throws IOException
    {
        String filePathName = "";
        filePathName += Settings.instance().getHistoricalDir() + File.separator;

        String srvrName = null;
        try {
            srvrName = InetAddress.getLocalHost().getHostName().replace('.', '_');
        }
        catch (UnknownHostException ue) {
            srvrName = new String("report");
        }
    
        filePathName += srvrName;
        filePathName += "_resource_icd_stats.";
        filePathName += yearMonth;
        filePathName += '.';
        filePathName += getLastDayOfMonth(yearMonth);
        filePathName += '.';
        filePathName += "csv";
        
        File file = new File(filePathName);
        if (file.exists())
        {
            hdmLog.debug("Retrieved historical reporting filename " + filePathName);
            return (filePathName);
        }
        else
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                pw = new PrintWriter(fos);
                // Eleven columns matching the resource rows that resetIAQStats writes.
                pw.println("StartTime,EndTime,Name,ID,ESDName,ContactsHandled,ContactsPresented,AvgTalkDuration,AvgHoldDuration,LongestTalkDuration,LongestHoldDuration");
                pw.flush();
            }
            catch(IOException ioe)
            {
                hdmLog.debug("Couldn't create FileOutputStream");
                throw(ioe);
            }
        }
        hdmLog.debug("Generated historical reporting filename " + filePathName);
        return (filePathName);
    }

    /**
     * Returns the month's last day as text from a string shaped yyyy?MM; the character at index 4
     * is not checked. February gets 29 for every year divisible by 4, century years included, and
     * a month outside 1 to 12 gives 30.
     */
    private String getLastDayOfMonth(String yearMonth) throws NumberFormatException
    {
        // A string shorter than seven characters throws StringIndexOutOfBoundsException here.
        String yearString = yearMonth.substring(0, 4);
        String monthString = yearMonth.substring(5, 7);

        int year = 0, month = 0;
        try
        {
            year = Integer.parseInt(yearString);
            month = Integer.parseInt(monthString);
        }
        catch(NumberFormatException e)
        {
            hdmLog.debug("Could not parse year and month");
            // Rethrown after logging, so the caller decides what a bad month means.
            throw e;
        }

        switch(month)
        {
            case 1:
                return("31");
            case 2:
                if(year % 4 == 0)
                return("29");
                else
                return("28");
            case 3:
                return("31");
            case 4:
                return("30");
            case 5:
                return("31");
            case 6:
                return("30");
            case 7:
                return("31");
            case 8:
                return("31");
            case 9:
                return("30");
            case 10:
                return("31");
            case 11:
                return("30");
            case 12:
                return("31");
            default:
                return("30");
        }
    }

    /**
     * Logs the event and changes nothing; contact records are created later, when the contact is
     * queued, presented at a CTI port, or conferenced.
     */
    public synchronized void contactCreated(ContactEvent event)
    {
           //get the contact context
           Contact c = ((ContactCreatedEvent)event).getContact();
		   //get the ICD contactID
           int contactId = c.getICDContactID();
        rtdmLog.debug("Ignoring contactCreated - Contact: " + contactId + " Contact Type:" + getContactClass(event.getContactType()));
    }

    /**
     * Records a contact entering an ESD queue. A dummy or already handled original is redirected
     * to its first unhandled consult contact; otherwise the contact is counted once in the overall
     * statistics and, for IAQ contacts, in the ESD, where a re-queue into an ESD it left takes
     * back that ESD's dequeued count.
     */
    public synchronized void contactQueued(ContactEvent event)
    {
        // Times come from the event's timestamp, so wait durations measure event time rather than
        // processing time.
        long currentTime = ((com.cisco.event.TimedEvent)event).getTime().getTime();

        //get the contact context
        Contact c = ((ContactQueuedEvent)event).getContact();
        int contactId = c.getICDContactID();
        int esdId = ((ContactQueuedEvent)event).getESDId();
        rtdmLog.debug("contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Contact Type:" + getContactClass(event.getContactType()));

        //look up the contact's IAQ stats
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // A dummy record is never counted itself; the event is replayed for the first recorded
        // consult contact that isn't handled yet, or dropped when there is none.
        if (cIAQStats != null && cIAQStats.isDummyContact()) {
            Vector consultConfData = cIAQStats.getConfToRPData();
            if (consultConfData.size() == 0) {
                rtdmLog.debug("contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Error: Contact is handled but has no consult contacts to RPs");
                return;
            }

            //Get Consult Contact
            Contact consultCt = findNotHandledConsultConfToRPContact(consultConfData);
            if (consultCt != null) {
                //manually generate a contact queued event for consultCt
                rtdmLog.debug("Manually posting ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact:" + consultCt.getICDContactID() + " since orig ct is a dummy ct");
                // The ESD's record ID is needed to build the replayed event.
                int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
                // Reentrant call on this object's lock, with a new event carrying the same ESD and
                // contact type for the consult.
                contactQueued(new ContactQueuedEvent(consultCt, esdId, recordId, event.getContactType()));
            } else {
                rtdmLog.debug("Ignoring ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact: null");
            }
            return;
        }

        // A contact missing from contactIAQTable is not handled yet; updateOverallStats below
        // creates its record.
        if (cIAQStats == null) cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // A handled original is redirected the same way. Its isDequeuedAll flag is cleared first,
        // so contactDisconnected won't remove the original's record until a later dequeued-all
        // event sets the flag again.
        if (cIAQStats != null && cIAQStats.getIsHandled()) {
            Vector consultConfData = cIAQStats.getConfToRPData();
            if (consultConfData.size() == 0) {
                rtdmLog.debug("contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Error: Contact is handled but has no consult contacts to RPs");
                return;
            }

            //Get Consult Contact
            Contact consultCt = findNotHandledConsultConfToRPContact(consultConfData);
            if (consultCt != null) {
                //manually generate a contact queued event for consultCt
                rtdmLog.debug("Manually setting the isDequeuedAll flag to false for ct:" + contactId);
                cIAQStats.setIsDequeuedAll(false);
                rtdmLog.debug("Manually posting ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact:" + consultCt.getICDContactID());
                int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
                contactQueued(new ContactQueuedEvent(consultCt, esdId, recordId, event.getContactType()));
            } else {
                rtdmLog.debug("Ignoring ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact: null");
            }
            return;
        }
        // Adds the contact to the overall total and waiting set only while it hasn't contacted an
        // ESD, creating its record if missing. It runs ahead of the type check below, so every
        // contact type reaching this line passes through it.
        updateOverallStats(event, currentTime);
        // Read again because updateOverallStats may have just created the record.
        cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));

        // From here on only type 0 (IAQ in getContactClass) changes ESD statistics.
        if (event.getContactType() != 0) {
            rtdmLog.debug("Ignoring contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Contact Type: " + getContactClass(event.getContactType()) + " because contact type is not applicable");
            return;
        }

        // Entering a queue means the contact is no longer dequeued from all ESDs, which also holds
        // back its removal in contactDisconnected.
        cIAQStats.setIsDequeuedAll(false);
        //update esdIAQ table
        EsdContacted esdContacted = cIAQStats.getContactedEsd(esdId);
        // esdDeleted turns actOnEvents off for contacts of a deleted ESD, so events naming that
        // ESD are dropped before they can touch the removed ESD record.
        if (esdContacted != null && !esdContacted.getActOnEvents()) {
            return;
        }

        // Re-queued into an ESD it had left: waiting rises, the dequeued count that
        // contactDequeued raised is taken back, and a new wait stretch starts; the total is not
        // raised again. Example: queue, dequeue, queue in one ESD leaves total 1, dequeued 0,
        // waiting 1.
        if (esdContacted != null && !esdContacted.getIsQueued()) {
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
		    if (rtdmLog.isEnabled(XDEBUG)) {
			    rtdmLog.debug(XDEBUG,"ContactQueued: Increment num waiting for ct: "+contactId+" CSQ:"+esdId);
			    rtdmLog.debug(XDEBUG,"ContactQueued: Decrement num dequeued for ct: "+contactId+" CSQ:"+esdId);
		    }
            eIAQStats.incrementNumWaitingContacts(c.getICDContactIDStr(), contactId); //increment the number of the waiting contacts
            eIAQStats.decrementNumDequeuedContacts(); //decrement the num of dequeued contacts
            // Start of this wait stretch; the dequeue handlers add currentTime minus this value to
            // timeWaiting.
            esdContacted.setLastTimeWaited(currentTime);
            esdContacted.setIsQueued(true);
        } else if (esdContacted == null) {
            cIAQStats.addContactedEsd(new EsdContacted(esdId, true, currentTime));
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
		    if (rtdmLog.isEnabled(XDEBUG)) {
			    rtdmLog.debug(XDEBUG,"ContactQueued: Increment total cts for ct: "+contactId+" CSQ:"+esdId);
			    rtdmLog.debug(XDEBUG,"ContactQueued: Increment num waiting for ct: "+contactId+" CSQ:"+esdId);
		    }
		    eIAQStats.incrementNumTotalContacts();//increment the number of total contacts
            eIAQStats.incrementNumWaitingContacts(c.getICDContactIDStr(), contactId); //increment the number of the waiting contacts
            // The association lets the ESD helpers, esdDeleted and contactRsrcDisconnected find
            // this contact from the ESD side.
            eIAQStats.addAssociatedContact(contactId);
        }
    }

    /**
     * Unpacks the event and hands its fields, with the event time, to the private overload, which
     * syncCSQWaitingContacts also calls directly.
     */
    public synchronized void contactDequeued(ContactEvent event)
    {
        ContactDequeuedEvent cdEv = (ContactDequeuedEvent)event;
        Contact c = ((ContactEvent)cdEv).getContact();
        int contactId = c.getICDContactID();
        int esdId = cdEv.getESDId();
        // The event time is passed in so wait stretches use the same clock as the queue event.
        contactDequeued(contactId, ((ContactEvent)cdEv).getContactType(), c.getICDContactIDStr(), esdId, ((com.cisco.event.TimedEvent)event).getTime().getTime());
    }

    /**
     * Takes an IAQ contact out of one ESD's queue: waiting falls, dequeued rises and the open wait
     * stretch is added. A handled original is redirected to its first unhandled consult contact
     * when there is one.
     */
    private synchronized void contactDequeued(int contactId, int contactType, String contactIdStr, int esdId, long currentTime)
    {
        rtdmLog.debug("contactDequeued - contact: " + contactId + ", ESD: " + esdId + " Contact Type:" + getContactClass(contactType));

        // Only type 0 is processed; syncCSQWaitingContacts passes 0 directly.
        if (contactType != 0) {
            rtdmLog.debug("Ignoring contactDequeued - contact: " + contactId + ", ESD: " + esdId + " Contact Type:" + getContactClass(contactType) + " because contact type is not applicable");
            return;
        }

        //get ContactIAQStats
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // A contact with no record was never counted, so there is nothing to undo.
        if (cIAQStats == null) {
            rtdmLog.debug("Ignoring ContactDequeued - contact: " + contactId + " since contact does not exist in contact table");
            return;
        }

        //check if ct is handled
        if (cIAQStats.getIsHandled()) {
            Vector consultConfData = cIAQStats.getConfToRPData();
            if (consultConfData.size() != 0) {
                //Get Consult Contact
                Contact consultCt = findNotHandledConsultConfToRPContact(consultConfData);
                if (consultCt != null) {
                //manually generate a contact dequeued event for consultCt
                rtdmLog.debug("Manually posting ContactDequeued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact:" + consultCt.getICDContactID());
                int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
                // Replayed through the public handler, which unpacks the event and comes back into
                // this overload for the consult contact.
                contactDequeued(new ContactDequeuedEvent(consultCt, esdId, recordId, contactType));
                return;
                }
                rtdmLog.debug("contactDequeued - Contact: " + contactId + ", ESD: " + esdId + " Consult Contact: null");
            } else {
                rtdmLog.debug("contactDequeued - Contact: " + contactId + ", ESD: " + esdId + " ConfToRPData size is 0");
            }
        }

        //update esdIAQstats table
        EsdContacted esdContacted = cIAQStats.getContactedEsd(esdId);
        // Events for an ESD that was deleted after the contact queued are dropped.
        if (esdContacted != null && !esdContacted.getActOnEvents()) {
            return;
        }
        // Only a contact currently queued in this ESD is changed, so a repeated dequeue, or one
        // for an ESD the contact never reached, leaves the counts alone.
        if (esdContacted != null && esdContacted.getIsQueued()) {
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
        if (rtdmLog.isEnabled(XDEBUG)) {
            rtdmLog.debug(XDEBUG,"ContactDequeued Decrement num waiting for ct: "+contactId+" CSQ:"+esdId);
            rtdmLog.debug(XDEBUG,"ContactDequeued Increment num dequeued for ct: "+contactId+" CSQ:"+esdId);
        }
            eIAQStats.decrementNumWaitingContacts(contactIdStr); //decrement the number of the waiting contacts
            //increase the time waiting counter
            esdContacted.increaseTimeWaiting(currentTime - esdContacted.getLastTimeWaited());
            // Example: queued at 1000 and dequeued at 4000 adds 3000 ms to this ESD's timeWaiting
            // before the dequeued count rises.
            eIAQStats.incrementNumDequeuedContacts();
            esdContacted.setIsQueued(false);
        }
    }

    /**
     * Ends a contact's queueing in every ESD it contacted: closes open wait stretches, counts each
     * still-queued ESD as dequeued or abandoned, folds wait time into the averages of ESDs whose
     * part is over, and removes the record once the contact has disconnected and isn't marked
     * wasQueued.
     */
    public synchronized void contactDequeuedAll(ContactEvent event)
    {
        // Event time, used to close each ESD's open wait stretch.
        long currentTime = ((com.cisco.event.TimedEvent)event).getTime().getTime();
        ContactDequeuedAllEvent cdEv = (ContactDequeuedAllEvent)event;
        Contact c = ((ContactEvent)cdEv).getContact();
        int contactId = c.getICDContactID();

        rtdmLog.debug("contactDequeuedAll - contact: " + contactId + " Contact Type:" + getContactClass(((ContactEvent)cdEv).getContactType()) + " Time:" + ((com.cisco.event.TimedEvent)event).getTime().toLocaleString());

        // Only IAQ contacts are processed.
        if (((ContactEvent)cdEv).getContactType() != 0) {
            rtdmLog.debug("Ignoring contactDequeuedAll - contact: " + contactId + " Contact Type:" + getContactClass(event.getContactType()) + " because contact type is not applicable");
            return;
        }
        //get Contact IAQ Stats
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // A contact without a record has nothing left to settle.
        if (cIAQStats == null) {
            rtdmLog.debug("Ignoring ContactDequeuedAll - contact: " + contactId + " since contact does not exist in contact table");
            return;
        }

        //If this is an intermediary consult call
        Vector consultConfData = cIAQStats.getConfToRPData();
        // With no consult data the original itself is processed below.
        if (consultConfData.size() == 0) {
            rtdmLog.debug("contactDequeuedAll - Contact: " + contactId + " ConfToRPData size is 0");
        } else {
            //Get Consult Contact
            Contact consultCt = findNotDequeuedAllConsultConfToRPContact(consultConfData);
            // An original whose consult has not yet been dequeued from all ESDs is marked
            // dequeued-all and the event is replayed for that consult; if the original has already
            // disconnected, its record is removed here after the replay.
            if (consultCt != null) {
                cIAQStats.setIsDequeuedAll(true);
                rtdmLog.debug("Manually posting ContactDequeuedAll - Orig. Contact: " + contactId + " for Consult Contact:" + consultCt.getICDContactID());
                // The nested call sets the consult's own flag when it processes the consult, so a
                // later search doesn't return the same consult again.
                contactDequeuedAll(new ContactDequeuedAllEvent(consultCt, cdEv.getReasonCode(), event.getContactType()));
                if (cIAQStats.getIsDisconnected()) {
                    rtdmLog.debug("ContactDequeuedAll - removing contact: " + contactId + " from table");
                    contactIAQTable.remove(new Integer(contactId));
                }
                return;
            }
        }

        //Set isDequeuedAll here...
        cIAQStats.setIsDequeuedAll(true);
        //update esdIAQ stats
        Vector contactedEsds = cIAQStats.getContactedEsds();
        // Each contacted ESD is settled on its own; entries for ESDs deleted meanwhile are
        // skipped.
        for(Enumeration e = contactedEsds.elements() ; e.hasMoreElements() ; ) {
            EsdContacted esdContacted = (EsdContacted)e.nextElement();
            if (esdContacted != null && !esdContacted.getActOnEvents()) continue;
            //get esdId
            int esdId = esdContacted.getEsdId();
            //get esd IAQ stats
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
            // Still queued here, so waiting falls and the open stretch is added. If this ESD
            // didn't handle the contact and it hasn't disconnected, it counts as dequeued; if it
            // disconnected without ever being handled, as abandoned; otherwise as neither.
            if (esdContacted.getIsQueued()) {
                if (rtdmLog.isEnabled(XDEBUG)) {
                    rtdmLog.debug(XDEBUG,"ContactDequeuedAll Decrement num waiting for ct: "+contactId+" CSQ:"+esdId);
                }
                //decrement num waiting contacts
                eIAQStats.decrementNumWaitingContacts(c.getICDContactIDStr());
                //update wait time
                esdContacted.increaseTimeWaiting(currentTime - esdContacted.getLastTimeWaited());
                if (!esdContacted.getHandledThisContact() && !cIAQStats.getIsDisconnected()) {
                    //increment num dequeued
                    if (rtdmLog.isEnabled(XDEBUG)) {
                        rtdmLog.debug(XDEBUG,"ContactDequeuedAll Increment num dequeued for ct: "+contactId+" CSQ:"+esdId);
                    }
                    eIAQStats.incrementNumDequeuedContacts();
                } else if (!cIAQStats.getIsHandled() && cIAQStats.getIsDisconnected()) {
                        //a contact that is disconnected without having been handled was abandoned
                        eIAQStats.incrementNumAbandonedContacts();
                }
                // Marks the stretch closed so later dequeue events for this ESD leave it alone.
                esdContacted.setIsQueued(false);
            }

            //If the contact has completed go ahead and update the avg. wait duration
            int esdHandling = cIAQStats.getEsdHandling();
            // Wait averages are settled here for ESDs other than the handling one once the contact
            // is handled or disconnected, and for any ESD when the reason code is 3 and the
            // contact is unhandled; the handling ESD is settled in contactRsrcDisconnected when
            // its agent leaves.
            if( (esdId != esdHandling && (cIAQStats.getIsHandled() || cIAQStats.getIsDisconnected()))
                 || (cdEv.getReasonCode() == 3 && !cIAQStats.getIsHandled())) {

                //increment the num of completed contacts
                eIAQStats.incrementNumCompletedContacts();
                //remove the contact from the esd's associated contacts
                eIAQStats.removeAssociatedContact(contactId);
                //update the running average of the wait time
                long x = eIAQStats.getAvgWaitDuration();
                long y = esdContacted.getTimeWaiting();
                long z = eIAQStats.getNumCompletedContacts();
                // Running mean, where z already includes this contact. Example: average 100, this
                // wait 160, z 3 gives 100 - (100 - 160) / 3 = 120, the mean of 100, 100 and 160.
                // Integer division truncates toward zero.
                eIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x-y)/z);
                //take care of the longest_wait_duration if any
                long lngst = eIAQStats.getLongestWaitDuration();
                // The longest wait only grows until the daily reset.
                eIAQStats.setLongestWaitDuration(y > lngst ? y : lngst);
            }
        }
        //a contact that was queued in at least one esd and ended unhandled with reason code 3 was queued
        if (contactedEsds.size() > 0 && cdEv.getReasonCode() == 3 && !cIAQStats.getIsHandled()) {
            if (rtdmLog.isEnabled(DEBUG)) rtdmLog.debug(DEBUG,"Setting was queued to true");
            cIAQStats.setWasQueued(true);
        }

        //check if everything was successfully finished...
        if ( cIAQStats.getIsDisconnected() && !cIAQStats.getWasQueued()) {
            rtdmLog.debug("contactDequeuedAll - contact: " + contactId + " removed from table" );
            contactIAQTable.remove(new Integer(contactId));
        }
    }

    /**
    *  @see com.cisco.wf.subsystems.events.ContactListener#contactPresented
    */
    public synchronized void contactPresented(com.cisco.wf.subsystems.events.ContactEvent event)
    {

        // Handles a contact offered to a CTI port (resource given as a String) or to an agent
        // (given as a Resource). At a port it creates the IAQ contact's record or restarts its
        // timing; at an agent it counts presentations of consult-type contacts; a handled original
        // is redirected to a consult completed at a CTI port.
        long currentTime = ((TimedEvent) event).getTime().getTime();
        com.cisco.wf.subsystems.events.ContactPresentedEvent cpEv = (com.cisco.wf.subsystems.events.ContactPresentedEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContact();
        int contactId = c.getICDContactID();

        int esdId = cpEv.getESDId();

        // The resource is apparently a CTI Port if it isn't a resource
        boolean isRsrcCTIPort = isResourceCTIPort(event);

        // CTI ports arrive as String IDs and agents as Resource objects; either way rsrcStr is the
        // key used in resourceIAQTable and in the contact's presented list.
        String rsrcStr = ((isRsrcCTIPort) ? (String) cpEv.getResource():((com.cisco.wf.subsystems.rmcm.Resource) cpEv.getResource()).getID());

    rtdmLog.debug(new StringBuffer().append("contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).toString());

        // At a CTI port only IAQ contacts matter, and every path in this block returns, so the
        // code after it sees agents only.
        if (isRsrcCTIPort)
        {
            // If contact type is not IAQ then ignore the event
            if (((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() != 0)
            {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because resource is CTI port and contact type is not IAQ").toString());
                return;
            }
            // First sight of the contact: its record starts with a creation time equal to this
            // event's time.
            if(contactIAQTable.get(new Integer(contactId)) == null)
            {
    rtdmLog.debug(new StringBuffer().append("Adding contact: ").append(contactId).append(" to table").toString());
                ContactIAQStats newIAQStats = new ContactIAQStats(contactId, currentTime);
                contactIAQTable.put(new Integer(contactId), newIAQStats);
                return;
            } else {
                // Check for whether we need to post manually for conference to routepointed consults
                ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
                // A consult conferenced to a route point and not yet handled takes over the event,
                // replayed with the same resource, consult call ID and redirect flag.
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactPresented - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactPresentedEvent newEv = new ContactPresentedEvent(consultCt, cpEv.getResource(), ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType(), cpEv.getConsultCallID(), -1, cpEv.getIsRedirectFromWF());
                    contactPresented(newEv);
                    return;
                }

                ContactIAQStats cStats = (ContactIAQStats) contactIAQTable.get(new Integer(contactId));
                // Kept so the redirect path of contactTransferred can restart the creation time
                // from this moment.
                cStats.setTimePresentedToCtiPort(currentTime);
                // If redirect occurs, then we need to restart our contacted ESDs list
                if (cpEv.getIsRedirectFromWF())
                {
                    rtdmLog.debug("removing all contacted esds");
                    // A redirect starts the contact's ESD history over, so ESDs from before the
                    // redirect are not settled again by a later dequeued-all.
                    cStats.removeAllContactedEsds();
                }
                // If the contact was not queued, then we will set the time
                // created (for redirect scenarios) when the contact entered
                // the CTI port
                if (!cStats.getWasQueued())
                {
                    // For a contact not marked wasQueued, creation time moves to the arrival at
                    // the port; overall wait durations are measured from timeCreated, so this sets
                    // where the wait begins.
                    rtdmLog.debug("Setting time created in contactPresented");
                    cStats.setTimeCreated(cStats.getTimePresentedToCtiPort());
                }
                rtdmLog.debug(new StringBuffer().append("Ignoring contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact already exist").toString());
                return;
            }
        }
        com.cisco.wf.subsystems.rmcm.Resource r = (com.cisco.wf.subsystems.rmcm.Resource) cpEv.getResource();

        // At agents only types 2 and 3 (primary and secondary consult in getContactClass)
        // continue; IAQ presentations to agents stop here.
        if(((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() != 2 && ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() != 3)
        {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact type is not applicable").toString());
            return;
        }

        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // Check whether we have a handled contact (which is conference
        // to route point). We will need to manually post it to start it
        // out on the conference to route point completed leg of its life
        if (cIAQStats != null)
        {
            // A handled original hands the presentation to its unhandled consult completed at a
            // CTI port.
            if (cIAQStats.getIsHandled())
            {
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactPresented - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    // This replay passes false as the redirect flag, unlike the CTI-port replay
                    // above, which copies it from the event.
                    ContactPresentedEvent newEv = new ContactPresentedEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType(), cpEv.getConsultCallID(), -1, false);
                    contactPresented(newEv);
                    return;
                }
            }

            // Check whether the resource has already been presented
            if (cIAQStats.isResourcePresented(rsrcStr))
            {
    // A repeated presentation to the same resource is dropped so the presented counts don't rise
    // twice.
    rtdmLog.debug(new StringBuffer().append("ContactPresented event for contact: ").append(contactId).append(" being ignored by ICD_RTDM").toString());
                return;
            }
        }

        // If it is a CTI port then this will be contactPresented event for a newly created contact
    if (isRsrcCTIPort && ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() == 0)
        {
            ContactIAQStats newIAQStats = new ContactIAQStats(contactId, currentTime);
            contactIAQTable.put(new Integer(contactId), newIAQStats);
        }
    else if(((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() == 2)
        {
            // Mark the contact as presented to this resource
            cIAQStats.setIsPresented(true);
            // Type 2 updates the existing record; the resource's presented counts rise only when
            // the resource has a record.
            cIAQStats.addResourcePresented(rsrcStr);

            // Increment resource total Presented and total Presented Associated
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);
            // The total presented count only grows until the reset, while the associated count
            // falls again when the contact goes unanswered, disconnects or loses the resource.
            if (rIAQStats != null)
            {
                rIAQStats.incrementNumPresentedContacts();
                rIAQStats.incrementNumPresentedAssociatedContacts();
            }
        }
        // Add the contact to the contact table and mark it as presented to this resource
        else if(((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() == 3)
        {
            // Type 3 always starts a fresh record, replacing any earlier one under this ID.
            ContactIAQStats newIAQStats = new ContactIAQStats(contactId, currentTime);
            contactIAQTable.put(new Integer(contactId), newIAQStats);

            newIAQStats.setIsPresented(true);
            newIAQStats.addResourcePresented(rsrcStr);

            // Increment resource total Presented and total Presented Associated
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);
            if (rIAQStats != null)
            {
                rIAQStats.incrementNumPresentedContacts();
                rIAQStats.incrementNumPresentedAssociatedContacts();
            }
        }
    }


    /**
    *  @see com.cisco.wf.subsystems.events.ContactListener#contactNotAnswered
    */
    public synchronized void contactNotAnswered(com.cisco.wf.subsystems.events.ContactEvent event) {

        ((TimedEvent) event).getTime().getTime();
        // Undoes a presentation to an agent that wasn't answered: the resource leaves the
        // contact's presented list and the resource's associated presented count falls. CTI ports
        // are ignored, and handled originals hand the event to a consult.
        com.cisco.wf.subsystems.events.ContactNotAnsweredEvent cnaEv = (com.cisco.wf.subsystems.events.ContactNotAnsweredEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContact();
        int contactId = c.getICDContactID();

        int esdId = cnaEv.getESDId();

        // The resource is apparently a CTI Port if it isn't a resource
        boolean isRsrcCTIPort = isResourceCTIPort(event);

        // The resource is apparently a CTI Port if it isn't a resource
        String rsrcStr = ((isRsrcCTIPort) ? (String) cnaEv.getResource():((com.cisco.wf.subsystems.rmcm.Resource) cnaEv.getResource()).getID());

    rtdmLog.debug(new StringBuffer().append("contactNotAnswered - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).toString());

        // Presentations to CTI ports are never counted, so there is nothing to undo for them.
        if (isRsrcCTIPort)
        {
            rtdmLog.debug(new StringBuffer().append("Ignoring contactNotAnswered - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because resource is CTI port").toString());
            return;
        }

        com.cisco.wf.subsystems.rmcm.Resource r = (com.cisco.wf.subsystems.rmcm.Resource) cnaEv.getResource();

        // Types 0, 2 and 3 continue.
        if(((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType() != 0 && ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType() != 2 && ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType() != 3)
        {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactNotAnswered - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact type is not applicable").toString());
            return;
    }

        // For a handled contact, manually post the event for the consult contact
        // of a conference to route point
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if (cIAQStats != null)
        {
            // A handled original forwards first to a consult completed at a CTI port, then to a
            // consult whose conferenced resource is this agent.
            if (cIAQStats.getIsHandled())
            {
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactNotAnswered - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactNotAnsweredEvent newEv = new ContactNotAnsweredEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType());
                    contactNotAnswered(newEv);
                    return;
                }
                // Matches this agent's ID against each conferenced resource, ignoring case.
                consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr);
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactNotAnswered - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactNotAnsweredEvent newEv = new ContactNotAnsweredEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType());
                    contactNotAnswered(newEv);
                    return;
                }
            }
        }

        // Only a presentation recorded for this resource can be undone.
        if(cIAQStats == null || !cIAQStats.isResourcePresented(rsrcStr))
        {
    rtdmLog.debug("contactNotAnswered event being ignored by ICD_RTDM");
            return;
        }

        // Otherwise, we have successfully queried the IAQ & it is associated
        // with the resource -- therefore, remove it as having been presented

        cIAQStats.removeResourcePresented(rsrcStr);
        // isPresented stays true while another resource still has the contact on offer.
        if (cIAQStats.getResourcesPresented().isEmpty()) {
            cIAQStats.setIsPresented(false);
        }

        // Decrement resource total Presented Associated
        ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);
        // The total presented count is left as it is, so an unanswered offer still counts as
        // presented.
        if (rIAQStats != null)
        {
            rIAQStats.decrementNumPresentedAssociatedContacts();
        }
    }


    /**
    * @see com.cisco.wf.subsystems.events.ContactListener#contactConnected
    */
    public synchronized void contactConnected(com.cisco.wf.subsystems.events.ContactEvent event)
    {
        // Handles a contact connecting to a resource. A CTI port only updates the consult's
        // conferenced resource; at an agent an IAQ contact becomes handled, and its first
        // connection also counts the handling ESD and the overall handled total and takes the
        // contact out of the waiting set.
        long currentTime = ((TimedEvent) event).getTime(). getTime();
        com.cisco.wf.subsystems.events.ContactConnectedEvent ccEv = (com.cisco.wf.subsystems.events.ContactConnectedEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = ((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContact();
        int contactId = c.getICDContactID();

        int esdId = ccEv.getESDId();

        // The resource is apparently a CTI Port if it isn't a resource
        boolean isRsrcCTIPort = isResourceCTIPort(event);

        // The resource is apparently a CTI Port if it isn't a resource
        String rsrcStr = ((isRsrcCTIPort) ? (String) ccEv.getResource():((com.cisco.wf.subsystems.rmcm.Resource) ccEv.getResource()).getID());

    rtdmLog.debug(new StringBuffer().append("contactConnected - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).toString());

        // For cases where we want to make sure that the consecutive resource
        // from the consult leg connected to the main leg then this will take
        // care of that scenario.
        if (isResourceCTIPort(event)) {
            // Records this port as the conferenced resource of the pending consult, so later
            // events from the port for the original find the consult through its ConfToRPData.
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
            if (cIAQStats != null)
            {
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null) {
    rtdmLog.debug(new StringBuffer().append("Setting the conferenced rsrc to:").append(rsrcStr).toString());
                    setConferencedRsrc(cIAQStats.getConfToRPData(), consultCt.getICDContactID(), rsrcStr);
                }
            }
    rtdmLog.debug(new StringBuffer().append("Ignoring contactConnected - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType())).append(" because resource is a CTI port").toString());
            return;
        }

        com.cisco.wf.subsystems.rmcm.Resource r = (com.cisco.wf.subsystems.rmcm.Resource) ccEv.getResource();


    // Only types 0 and 3 continue.
    if(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() != 0 && ((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() != 3)
        {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactConnected - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact type is not applicable").toString());
            return;
        }

        ContactIAQStats cIAQStats = (ContactIAQStats) contactIAQTable.get(new Integer(contactId));
        // Check whether we have a handled contact...if so then we
        // will need to manually post this one for the conference
        // to route point legs.
        if (cIAQStats != null)
        {
            // A handled original whose consult was completed at a CTI port: the consult's
            // conferenced resource becomes this agent, so held, talking and disconnect events from
            // the agent go to the consult, and the connection is replayed for the consult with the
            // same ESD.
            if (cIAQStats.getIsHandled())
            {
                if (cIAQStats.getConfToRPData() != null)
                {
                    Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                    if (consultCt != null)
                    {
                        // Set the conferenced resource of the original contact
                        // to this resource.
                        setConferencedRsrc(cIAQStats.getConfToRPData(), consultCt.getICDContactID(), r.getID());

    rtdmLog.debug(new StringBuffer().append("Manually posting contactConnected - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                        ContactConnectedEvent newEv = new ContactConnectedEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType(), esdId);
                        contactConnected(newEv);
                        return;
                    }
                }
            }
        }

        boolean isHandled = false;

        ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);

        // Type 0 counts as a handled connection; type 3 below only marks the record handled.
        if(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() == 0)
        {
            // Ignore the event if this resource is already connected to the contact
            if (rIAQStats.getContactConnected(contactId) != null)
            {
    // A second connect from the same resource is dropped so the handled counts don't rise twice.
    rtdmLog.debug("contactConnected event ignored by ICD_RTDM because resource is already connected to the contact");
                return;
            }

            // The presentation to this resource ends with the connection.
            cIAQStats.removeResourcePresented(rsrcStr);
            if (cIAQStats.getResourcesPresented().isEmpty()) {
                cIAQStats.setIsPresented(false);
            }

            // esdHandling follows the ESD of the latest connecting agent.
            cIAQStats.setEsdHandling(esdId);
            // Whether an earlier agent already handled the contact decides whether this connection
            // counts as the first handling.
            isHandled = cIAQStats.getIsHandled();
            if (!isHandled)
            {
                // timeConnected is kept from the first connection; contactDisconnected measures
                // the wait as timeConnected minus timeCreated.
                cIAQStats.setTimeConnected(currentTime);
            }
            cIAQStats.setIsHandled(true);

            // Increment resource total handled & total handled associated
            rIAQStats.incrementNumHandledContacts();
            // Only logged; the counts are not corrected.
            if (rIAQStats.getNumHandledContacts() > rIAQStats.getNumPresentedContacts())
            {
    rtdmLog.log("STAT_CONDITION_FAILED", new Object[] {getModuleInfo(), "Number of handled contacts is greater than the number of presented contacts", "resource"});
            }
            rIAQStats.incrementNumHandledAssociatedContacts();
            // Only the first handling records its ESD in the ContactConnected entry, so
            // contactRsrcDisconnected settles the ESD's completion and averages once per contact.
            ContactConnected cc = null;
            // An already handled contact is recorded without an ESD
            if (isHandled)
            {
                cc = new ContactConnected(contactId, null);
            } else {
                cc = new ContactConnected(contactId, new Integer(esdId));
            }
            rIAQStats.addContactConnected(cc);

            // Keep track of the resources connected to the contact
            cIAQStats.addResourceConnected(rsrcStr);

            // Increment esd stats
            EsdIAQStats eIAQStats = (EsdIAQStats) esdIAQTable.get(new Integer(esdId));
            // First handling only, so the ESD's and the overall handled counts rise once per
            // contact.
            if (!isHandled)
            {
                // handledThisContact stops contactDequeuedAll from also counting this ESD as
                // dequeued.
                EsdContacted ec = cIAQStats.getContactedEsd(esdId);
                ec.setHandledThisContact(true);

                eIAQStats.incrementNumHandledContacts();

            // Overall Stats increment a few things and Decrement the number waiting.
                if (rtdmLog.isEnabled(LogLevels.XDEBUG))
                    rtdmLog.debug(LogLevels.XDEBUG, new StringBuffer().append("ContactConnected: Decrement overall num waiting for ct: ").append(contactId).toString());
                // The contact leaves the overall waiting set on its first connection.
                overallIAQStats.decrementNumWaitingContacts(c.getICDContactIDStr());
                overallIAQStats.incrementNumHandledContacts();

            // Update the longest waiting contact if the connected contact
            // was the longest waiting contact.
                if (longestCurrentlyWaitingContact == cIAQStats)
                {
                    // The contact is already marked handled, which the search skips, so no contact
                    // has to be excluded.
                    ContactIAQStats lcwc = findLongestCurrentlyWaitingContact(null);
                    longestCurrentlyWaitingContact = lcwc;
                    if (lcwc == null)
                        rtdmLog.debug(new StringBuffer().append("ContactConnected, setting longest currently waiting ct:").append((Object) null).toString());
                    else
                        rtdmLog.debug(new StringBuffer().append("ContactConnected, setting longest currently waiting ct:").append(lcwc.getContactId()).toString());
                }
            }

            // Start the talk time when the first resource starts talking
            if (cIAQStats.isTalkingResourcesEmpty())
            {
                // The contact's talk clock runs while any resource talks: it starts with the first
                // talker and is added to talkDuration when the last one stops. Example: one agent
                // talking from 100 to 400 adds 300.
                cIAQStats.setLastTalkTime(currentTime);
            }

            // Add the resource to the talking resources.
            cIAQStats.addTalkingResource(rsrcStr);

            // The per-resource entry starts its talking stretch now; held and talking events
            // switch it between talk time and hold time.
            cc.setLastTimeTalked(currentTime);
            cc.setIsHeld(false);
            cc.setIsTalking(true);
        }
        else if(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() == 3)
        {
            // Type 3 is only marked handled; no resource, ESD or overall count changes.
            cIAQStats.removeResourcePresented(rsrcStr);
            if (cIAQStats.getResourcesPresented().isEmpty()) {
                cIAQStats.setIsPresented(false);
            }
            isHandled = cIAQStats.getIsHandled();
            if (!isHandled)
            {
                cIAQStats.setTimeConnected(currentTime);
            }
            cIAQStats.setIsHandled(true);
        }
    }

    /**
     * @see com.cisco.wf.subsystems.events.ContactListener#contactDisconnected
     */
    public synchronized void contactDisconnected(com.cisco.wf.subsystems.events.ContactEvent event)
    {
        // Reads the handled flag from the framework contact's context and passes it, with the
        // event time, to the private overload.
        com.cisco.wf.subsystems.events.ContactDisconnectedEvent cdEv = (com.cisco.wf.subsystems.events.ContactDisconnectedEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = ((com.cisco.wf.subsystems.events.ContactEvent)cdEv).getContact();

        int contactId = c.getICDContactID();
        // This flag, rather than the record's own, decides between handled and abandoned for a
        // contact this manager never saw connect.
        boolean isHandled = c.getAppContact().getContext().isHandled();

    rtdmLog.debug(new StringBuffer().append("ContactDisconnected Time: ").append(((TimedEvent) event).getTime().toGMTString()).toString());
        contactDisconnected( contactId, event.getContactType(),
            c.getICDContactIDStr(), isHandled, (((TimedEvent) event).getTime().getTime()) );
    }

    /**
     * Settles a disconnected contact. Types 1 and 5 leave the table; type 0 contacts that never
     * reached an ESD leave without statistics; others update completion, wait and talk averages,
     * release presented counts and ESD associations, and leave the table once dequeued-all has
     * also arrived. syncOverallWaitingContacts calls this directly with isHandled true.
     */
    private synchronized void contactDisconnected(int contactId,
            int contactType, String contactIdStr, boolean isHandled,
            long currentTime) {
        rtdmLog.debug("contactDisconnected - contact: " + contactId + " Contact Type:" +
                getContactClass(contactType));

        // Only types 0, 5 and 1 are processed; the empty branch means continue.
        if((contactType == 0) ||
                (contactType == 5) ||
                (contactType == 1)) {
        } else {
        	rtdmLog.debug("Ignoring contactDisconnected - contact: " +
                    contactId + " Contact Type:" +
                    getContactClass(contactType) +
                    " because contact type is not applicable");
            return;
        }
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if(cIAQStats != null) {
        	// Type 1 records are removed at once without statistics.
        	if(contactType == 1) {
        		//clean up non-ICD contact immediately
        	    rtdmLog.debug("ContactDisconnected - contact: " + contactId + " removing non-ICD contact from table");
        		contactIAQTable.remove(new Integer(contactId));
        		return;
        	}
            rtdmLog.debug("contactDisconnected - contact: " + contactId + " Contact Type:" +
                    getContactClass(contactType) + " isHandled: " + cIAQStats.getIsHandled() +
                    " esds size: " + cIAQStats.getContactedEsds().size() +
                    " wasQueued: " + cIAQStats.getWasQueued());
            // A consult conferenced to a route point is skipped here; contactRsrcDisconnected
            // clears the flag and posts the disconnect again when its agent leaves.
            if(cIAQStats.getIsConfToRPContact()) {
                rtdmLog.debug("Ignoring ContactDisconnected - contact: " + contactId + " since it is conf. consult contact to a RP");
                return;
            }
            // An IAQ contact that was never handled, never contacted an ESD and isn't marked
            // wasQueued was never counted, so it is removed without changing any statistic.
            if((contactType == 0) && !cIAQStats.getIsHandled() &&
                    (cIAQStats.getContactedEsds().size() == 0) && (!cIAQStats.getWasQueued())) {
                rtdmLog.debug("ContactDisconnected - contact: " + contactId + " removing non-ICD contact from table");
            	contactIAQTable.remove(new Integer(contactId)); 
                return;
            }
        	// From here on findLongestCurrentlyWaitingContact skips this contact and
        	// contactDequeuedAll treats it as disconnected.
        	cIAQStats.setIsDisconnected(true);
            
        	//check if dummy contact:
            if((contactType == 0) &&
                    cIAQStats.isDummyContact()) {
                // A dummy record carries no statistics of its own and is removed outright.
                rtdmLog.debug("contactDisconnected - contact: " + contactId + " is a dummy contact, just remove from table");
                contactIAQTable.remove(new Integer(contactId));                            
            } else {
                //Update overall Statistics
                if(contactType == 0) {
                    // Every IAQ contact reaching this line counts as completed, and the z values
                    // below include it.
                    overallIAQStats.incrementNumCompletedContacts();
                    // Not handled here means the contact is still in the waiting set; the
                    // framework flag then picks handled or abandoned.
                    if(!cIAQStats.getIsHandled()) {
                        if(rtdmLog.isEnabled(LogLevels.XDEBUG))
                            rtdmLog.debug(XDEBUG,"ContactDisconnected: Decrement overall num waiting for ct: " + contactId );
                        overallIAQStats.decrementNumWaitingContacts(contactIdStr);
                        if(isHandled) {
                            overallIAQStats.incrementNumHandledContacts();
                            overallIAQStats.incrementNumCompletedHandledContacts(); 
                        } else {
                            overallIAQStats.incrementNumAbandonedContacts();
                        }

                        //update the contact wait statistics
                        long x = overallIAQStats.getAvgWaitDuration();
                        // The wait runs up to the disconnect. Example: created at 1000 and
                        // disconnected at 31000 gives 30000 ms.
                        long y = currentTime - cIAQStats.getTimeCreated();
                        long z = overallIAQStats.getNumCompletedContacts();
                        overallIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x - y)/z);
                        long lngst = overallIAQStats.getLongestWaitDuration();
                        overallIAQStats.setLongestWaitDuration(y > lngst ? y : lngst );
                        
                        //get the longest currently waiting contact if this one was disconnected, 
                        //because the abbandonded contact is no longer waiting. Only do this  
                        //if the disconnected contact is the longest currenty waiting contact.
                        if(longestCurrentlyWaitingContact == cIAQStats) {
                            // The disconnected contact is excluded so the next longest waiting
                            // contact takes its place, or null when none is waiting.
                            ContactIAQStats lcwc = findLongestCurrentlyWaitingContact(cIAQStats);
                            longestCurrentlyWaitingContact = lcwc;
                            if(lcwc == null) {
                                rtdmLog.debug("ContactDisconnected, setting longest currently waiting ct:" + 
                                        null);
                            } else {
                                rtdmLog.debug("ContactDisconnected, setting longest currently waiting ct:" + 
                                        lcwc.getContactId());
                            }
                        }
                    } else {
                        // Handled: the wait ends at the first connection, and the talk time
                        // includes any stretch still open.
                        overallIAQStats.incrementNumCompletedHandledContacts();
                        
                        //update the contact wait statistics:
                        long x = overallIAQStats.getAvgWaitDuration();
                        long y = cIAQStats.getTimeConnected() - cIAQStats.getTimeCreated();
                        long z = overallIAQStats.getNumCompletedContacts();
                        overallIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x - y)/z);
                        long lngst = overallIAQStats.getLongestWaitDuration();
                        overallIAQStats.setLongestWaitDuration(y > lngst ? y : lngst );
                        
                        //update the contact talk statistics:
                        long talkDuration = cIAQStats.getTalkDuration();
                        // Some resource is still talking, so the open stretch is added. Example:
                        // talkDuration 5000, talk start 20000, now 26000 gives 11000.
                        if(cIAQStats.getTalkingResources().size() > 0 ) {
                            talkDuration += currentTime - cIAQStats.getLastTalkTime();
                        }
                        x = overallIAQStats.getAvgTalkDuration();
                        y = talkDuration;
                        // The talk average divides by completed handled contacts, while the wait
                        // average divides by all completed contacts.
                        z = overallIAQStats.getNumCompletedHandledContacts();
                        overallIAQStats.setAvgTalkDuration(z == 0 ? y : x - (x - y)/z);
                        lngst = overallIAQStats.getLongestTalkDuration();
                        overallIAQStats.setLongestTalkDuration(y > lngst ? y : lngst );
                    }
                    
                    //decrement resources associated with this contact
                    if(cIAQStats.getIsPresented()) {
                        // Each resource still offering the contact loses one associated
                        // presentation.
                        Vector resourcesPresented = cIAQStats.getResourcesPresented();
                        for(int i=0; i< resourcesPresented.size(); i++) {
                            String resourcePresented = (String)resourcesPresented.elementAt(i);
                            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(resourcePresented);
                            rIAQStats.decrementNumPresentedAssociatedContacts();
                        }
                    }
                    
                    cIAQStats.setIsPresented(false);
                    // setSize(0) empties the contact's own vector in place.
                    cIAQStats.getResourcesPresented().setSize(0);
                    
                    //clean up this contact, if all activity for the contact is done
                    if(cIAQStats.getIsDequeuedAll() &&
                       !cIAQStats.getWasQueued())  {
                        rtdmLog.debug("contactDisconnected - contact: " + contactId + " removed from table");
                        contactIAQTable.remove(new Integer(contactId));
                    }
                    
                    //remove this contact from the list of associated contacts in this Esd
                    Vector contactedEsds = cIAQStats.getContactedEsds();
                    // Associations are dropped even when the record stays, so the ESD helpers stop
                    // scanning it and contactRsrcDisconnected no longer settles the ESD for it.
                    for(int i=0; i< contactedEsds.size(); i++) {
                        EsdContacted esdCt = (EsdContacted)contactedEsds.elementAt(i);
                        EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdCt.getEsdId()));
                        if(eIAQStats != null) {
                            eIAQStats.removeAssociatedContact(contactId);
                        }
                    }
                } else {
                    //remove this contact type from table immediately
                    if(contactType == 5) {
                        // Type 5 records are removed straight away.
                        rtdmLog.debug("contactDisconnected - contact: " + contactId + " removed from table");
                        contactIAQTable.remove(new Integer(contactId));
                    }
                }
            }
        } else {
            // A disconnect for an unknown contact only produces a debug line.
            rtdmLog.debug("Ignoring ContactDisconnected - contact: " + contactId + " since contact does not exist in contact table");
        }
    }

/**
 *  implementation of contactRsrcDisconnected event
 *
 * @param event event that is triggered when resource disconnect from this contact
 */
    public synchronized void contactRsrcDisconnected(ContactEvent event) {
        // Native events pass false, so a consult conferenced to a route point ignores them; only
        // forwarded events pass true.
        contactRsrcDisconnected(event, false);
    }


/**
 *  implementation of rsrcDisconnected event
 *
 * @param event                   event that is triggered when resource disconnect from this contact
 * @param processConsultEv         a flag to indicate whether the consultContact that has been
 *                                conferenced to an RP should process "contactRsrcDisconnected"
 *                                or ignore it.
 */
    private synchronized void contactRsrcDisconnected(ContactEvent event, boolean processConsultEv) {
        // Closes one resource's leg of a contact. CTI ports, and originals with a consult at this
        // resource, forward to the consult; otherwise the resource's talk and hold averages are
        // updated, and for the leg that first handled the contact, the ESD's completion, talk and
        // wait averages too.
        long currentTime = ((TimedEvent)event).getTime().getTime();
        ContactRsrcDisconnectedEvent crdEv = (ContactRsrcDisconnectedEvent)event;
        Contact c = crdEv.getContact();
        int contactId = c.getICDContactID();
        boolean isRsrcCTIPort = isResourceCTIPort(event);
        String rsrcStr = isRsrcCTIPort 
                            ? (String)crdEv.getResource() 
                            : ((Resource) crdEv.getResource()).getID();
        //debug start:
        rtdmLog.debug("rsrcDisconnected - contact: " + contactId
                +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(event.getContactType()));
        //debug end
        
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if(cIAQStats != null) {
            // A port recorded as a consult's conferenced resource ends that consult's leg: the
            // disconnect is forwarded with processing forced on, then the consult's conference
            // flag is cleared so the disconnect posted after it is not skipped.
            if(isRsrcCTIPort) {
                //get the consultContact associated with the original contact where the cti-port is the primary person
                Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr); 
                if(consultCt != null) {
                    rtdmLog.debug("RsrcDisconnected, resource is CTI port: " + rsrcStr + " and ConsultConfToRPContact is not null");
                    // Needs an exact match with the port ID, whereas the consult search above
                    // ignores case.
                    ConfToRPData crData = getConfToRPDataForCTIPort(cIAQStats.getConfToRPData(), rsrcStr);
                    if(crData != null) {
                        rtdmLog.debug("Manually posting contactRsrcDisconnected - Orig. Contact: " + 
                                       contactId + " with Consult Contact: " + consultCt.getICDContactID());
                        ContactRsrcDisconnectedEvent newEv = new ContactRsrcDisconnectedEvent(consultCt, 
                                                             crdEv.getResource(), 
                                                             ((ContactEvent)crdEv).getContactType());
                        // Forced processing so the consult's conference flag doesn't stop the
                        // nested call.
                        contactRsrcDisconnected(newEv, true);
                        ContactIAQStats consultIAQStats = (ContactIAQStats)contactIAQTable.get(
                                                                new Integer(consultCt.getICDContactID()));
                        if(consultIAQStats != null) {
                            // Cleared before contactDisconnected, which otherwise skips conference
                            // consults.
                            consultIAQStats.setIsConfToRPContact(false);
                            rtdmLog.debug("Manually posting ContactDisconnected - Orig. Contact:" + 
                                           contactId + " with consult contact: " + consultCt.getICDContactID());
                            // Posted through the public handler, so the framework's handled flag
                            // for the consult is read there.
                            contactDisconnected(new ContactDisconnectedEvent(consultCt, 
                                                        ((ContactEvent)crdEv).getContactType()));
                        }
                        return;
                    }
                }
                rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
                        +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(((ContactEvent)crdEv).getContactType()) + " because resource is a CTI port");
                return;
            } else {
        		// At agents types 0 and 3 continue; the empty branch means continue.
        		Resource r = (Resource) crdEv.getResource();
        		if((((ContactEvent)crdEv).getContactType() == 0)||
                    (((ContactEvent)crdEv).getContactType() == 3)) {
        		} else {
                    rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
                            +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(event.getContactType()) +
                                   " because contact type is not applicable");
                    return;
        		}
                
        		// A conference consult handles only forwarded events, so its native events don't
        		// count a second time.
        		if(cIAQStats.getIsConfToRPContact() && !processConsultEv) {
                    rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
                            +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(event.getContactType()) + 
                                   " because contact is a consult ct and processConsultEv flag is false");
            		return;
        		}
                Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr); 
                // An original whose consult was conferenced at this agent hands the leg to the
                // consult.
                if(consultCt != null) {
                    rtdmLog.debug("Manually posting contactRsrcDisconnected - Orig. Contact: " + 
                                   contactId + " with Consult Contact: " + consultCt.getICDContactID());
                    ContactRsrcDisconnectedEvent newEv = new ContactRsrcDisconnectedEvent(consultCt, 
                                        r, ((ContactEvent)crdEv).getContactType());
                    contactRsrcDisconnected(newEv, true);
                    return;
                }
        
        		//update resource stats
        		ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(rsrcStr);
        		// Type 3 legs only release the associated presentation.
        		if(((ContactEvent)crdEv).getContactType() == 3) {
        			rIAQStats.decrementNumPresentedAssociatedContacts();
        		} else if(((ContactEvent)crdEv).getContactType() == 0) {
            		// No connected entry means the contact was only presented to this resource, so
            		// only the associated presentation is released.
            		ContactConnected cc = rIAQStats.getContactConnected(contactId);
            		if(cc == null) {
            		    rIAQStats.decrementNumPresentedAssociatedContacts();
            		    rtdmLog.debug("contactRsrcDisconnected - Orig. Contact: " + contactId + 
            	                 " decremeting NumPresentedAssoc. ct and returning");
            		    return;
            		}
            		//update the contact's Stats
            		if(cIAQStats.removeTalkingResource(rsrcStr)) {
            			// When this was the last talking resource, the contact's open talk stretch
            			// is added.
            			if(cIAQStats.isTalkingResourcesEmpty()) {
            				cIAQStats.increaseTalkDuration(currentTime - cIAQStats.getLastTalkTime());
            			}
            		}
                        
            		//update resource Stats:
            		rIAQStats.incrementNumCompletedContacts();
            		rIAQStats.decrementNumPresentedAssociatedContacts();
            		rIAQStats.decrementNumHandledAssociatedContacts();
            		// Closes the resource's open stretch: talk time if it was talking, hold time
            		// if it was held.
            		if(cc.getIsTalking()) {
            			cc.increaseTalkDuration(currentTime - cc.getLastTimeTalked());
            		} else {
            			if(cc.getIsHeld()) {
            				cc.increaseHoldDuration(currentTime - cc.getLastTimeHeld());
            			}
            		}
            		long x = rIAQStats.getAvgTalkDuration();
            		long y = cc.getTalkDuration();
            		long z = rIAQStats.getNumCompletedContacts();
            		// No zero check is needed because the completed count was raised just above.
            		// Example: average 200, this talk 500, z 4 gives 200 - (200 - 500) / 4 = 275.
            		rIAQStats.setAvgTalkDuration(x - (x - y)/z);
            		long lngst = rIAQStats.getLongestTalkDuration();
            		rIAQStats.setLongestTalkDuration(y > lngst ? y : lngst );
            		x = rIAQStats.getAvgHoldDuration();
            		y = cc.getHoldDuration();
            		z = rIAQStats.getNumCompletedContacts();
            		// The hold average uses the same completed count as the talk average.
            		rIAQStats.setAvgHoldDuration(x - (x - y)/z);
            		lngst = rIAQStats.getLongestHoldDuration();
            		rIAQStats.setLongestHoldDuration(y > lngst ? y : lngst );
            	
            		//update the esd's stats
            		rIAQStats.removeContactConnected(contactId); 
                	// The contact and the resource forget each other, so later events from this
                	// resource no longer find the leg.
                	cIAQStats.removeResourceConnected(rsrcStr);
            		// Only the entry from the contact's first handling carries an ESD, and the ESD
            		// is settled only while it still lists the contact as associated;
            		// contactDisconnected removes that association, so after it nothing is settled
            		// here.
            		if(cc.getEsdHandling() != null) {
            			int esdId = cc.getEsdHandling().intValue();
            			EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
            			if(eIAQStats != null) {
            				if(eIAQStats.isContactAssociated(contactId)) {
            					//update stats		
            					eIAQStats.incrementNumCompletedContacts();
            					eIAQStats.incrementNumCompletedHandledContacts();
            					//update talk duration statistics
            					x = eIAQStats.getAvgTalkDuration();
            					y = cc.getTalkDuration();
            					z = eIAQStats.getNumCompletedHandledContacts();
            					eIAQStats.setAvgTalkDuration(z == 0 ? y : x - (x - y)/z);
            					lngst = eIAQStats.getLongestTalkDuration();
            					eIAQStats.setLongestTalkDuration(y > lngst ? y : lngst );
    	                
            					//update the esd's wait duration
    	                		EsdContacted ec = cIAQStats.getContactedEsd(esdId);
            					// The wait average uses the wait time that the dequeue handlers
            					// accumulated for this ESD.
            					x = eIAQStats.getAvgWaitDuration();
            					y = ec.getTimeWaiting();
            					z = eIAQStats.getNumCompletedContacts();
            					eIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x - y)/z);
            					lngst = eIAQStats.getLongestWaitDuration();
            					eIAQStats.setLongestWaitDuration(y > lngst ? y : lngst );
            			
            					//remove esd from associatedContacts set
            					eIAQStats.removeAssociatedContact(contactId);
            				}
            			}
            					
            		}
                    // A conference consult is finished when its agent leaves: the flag is cleared
                    // and a disconnect is posted so contactDisconnected processes it.
                    if(cIAQStats.getIsConfToRPContact()) {
            			cIAQStats.setIsConfToRPContact(false);
                        rtdmLog.debug("Manually posting ContactDisconnected for contact:" + contactId);
            			contactDisconnected(new ContactDisconnectedEvent(c, ((ContactEvent)crdEv).getContactType()));
            		}
            	}
            }
        } else {
            rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
	                +	  ", resource: " + rsrcStr + " Contact Type:" +
	                                   getContactClass(((ContactEvent)crdEv).getContactType()) +
	                                   " because contact does not exist in table");
        }
    }


/**
 *  implementation of contactHeld event
 *
 * @param event event that is triggered when a resource puts this contact on hold
 */
	public synchronized void contactHeld(ContactEvent event) {
		
        
        // Moves a resource's leg from talking to held: the contact's talk clock stops when no
        // resource still talks, and the resource's talk stretch closes as its hold stretch starts.
        // CTI ports and non-IAQ contacts are ignored, and a consult conferenced at this agent gets
        // the event instead.
        long currentTime = ((TimedEvent)event).getTime().getTime();
 
		
		ContactHeldEvent chEv = (ContactHeldEvent)event;
		Contact c = chEv.getContact();
		int contactId = c.getICDContactID();
		boolean isRsrcCTIPort = isResourceCTIPort(event);
        String rsrcStr = isRsrcCTIPort 
                            ? (String)chEv.getResource() 
                            : ((Resource) chEv.getResource()).getID();
        								   
		//debug start:
		rtdmLog.debug("contactHeld - contact: " + contactId
				                   +	  ", resource: " + rsrcStr + " Contact Type:" +
				                   getContactClass(event.getContactType()));
		//debug end
        if(isRsrcCTIPort) {
            rtdmLog.debug("Ignoring contactHeld - contact: " + contactId
                                + ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(((ContactEvent)chEv).getContactType()) + " because resource is a CTI port");
            return;
        } else {		   
            Resource r = (Resource) chEv.getResource();
		
            // Only IAQ contacts are processed; the empty branch means continue.
            if(((ContactEvent)chEv).getContactType() == 0) {
            } else {
            	rtdmLog.debug("Ignoring contactHeld - contact: " + contactId
 	                				   +	  ", resource: " + rsrcStr + " Contact Type:" +
 	                				   getContactClass(event.getContactType()) + " because contact type is not applicable");
            	return;
            }
		
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
            //post a new contactHeldEv for the consult contact, if there is one
            Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr);
            // Forwarded to the consult conferenced at this agent.
            if(consultCt != null) {
            	rtdmLog.debug("Manually posting contactheld - Orig. contact: " + contactId + 
            			" with Consult Contact: " + consultCt.getICDContactID());
            	ContactHeldEvent newEv = new ContactHeldEvent(consultCt, r, ((ContactEvent)chEv).getContactType());
            	contactHeld(newEv);
            	return;
            }
		
        
            //update contact's talking resource stats
            if(cIAQStats.removeTalkingResource(rsrcStr)) {
            	// Only when the last talking resource holds does the contact's open talk stretch
            	// get added.
            	if(cIAQStats.isTalkingResourcesEmpty()) {
            		cIAQStats.increaseTalkDuration(currentTime - cIAQStats.getLastTalkTime());
            	}
            }	
            //update resource stats
            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(rsrcStr);
            ContactConnected cc = rIAQStats.getContactConnected(contactId);
            if(cc != null ) {
            	if(cc.getIsTalking()) {
            		cc.increaseTalkDuration(currentTime - cc.getLastTimeTalked());
            	}
            	// Hold start; contactTalking and contactRsrcDisconnected add the time since it to
            	// the hold duration.
            	cc.setLastTimeHeld(currentTime);
            	cc.setIsTalking(false);
            	cc.setIsHeld(true);
            }
        }    		
    }

    /**
     * Moves a resource's leg to talking: the contact's talk clock starts if no resource was
     * talking, and a held stretch on the resource is added to its hold time. CTI ports and non-IAQ
     * contacts are ignored, and a consult conferenced at this agent receives the event instead.
     */
    public synchronized void contactTalking(ContactEvent event) 
    {
        long currentTime = ((TimedEvent)event).getTime().getTime();

        ContactTalkingEvent ctEv = (ContactTalkingEvent)event;
        Contact c = ctEv.getContact();
        int contactId = c.getICDContactID();
        boolean isRsrcCTIPort = isResourceCTIPort(event);
        String rsrcStr = (isRsrcCTIPort) ? (String)ctEv.getResource() : 
                                           ((Resource)ctEv.getResource()).getID();
        rtdmLog.debug("contactTalking - contact: " + contactId +
                      ", resource: " + rsrcStr +
                      " Contact Type:" + getContactClass(event.getContactType()));
        if (isResourceCTIPort(event) == true) {
          rtdmLog.debug("Ignoring contactTalking - contact: " + contactId +
                        ", resource: " + rsrcStr +
                        " Contact Type:" + getContactClass(ctEv.getContactType()) +
                        " because resource is a CTI port");
          return;
        }
        Resource r = (Resource)ctEv.getResource();

        // Only IAQ contacts are processed.
        if (ctEv.getContactType() != 0) {
          rtdmLog.debug("Ignoring contactTalking - contact: " + contactId +
                        ", resource: " + rsrcStr +
                        " Contact Type:" + getContactClass(event.getContactType()) +
                        " because contact type is not applicable");
          return;
        }

        /*
         *  If a consult conference to the RP contact is recorded for this
         *  resource, post the talk event for that consult contact instead.
         */

        ContactIAQStats cIAQStats = 
            (ContactIAQStats)contactIAQTable.get(new Integer(contactId));

        // A consult conferenced at this agent takes the event for the original.
        Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(),
                                                       rsrcStr);
        if (consultCt != null) {
            rtdmLog.debug("Manually posting contactTalking - Orig. Contact: " +
                          contactId +
                          " with Consult Contact: " +
                          consultCt.getICDContactID());

            ContactTalkingEvent newEv = 
                new ContactTalkingEvent(consultCt,
                                        r,
                                        (((ContactEvent)ctEv).getContactType()));
            contactTalking(newEv);
            return;
        }
        
        // A resource that is already talking is ignored so the contact's talk start isn't moved.
        if (cIAQStats.isTalkingResource(rsrcStr)) {
            rtdmLog.debug("contactTalking event being ignored by ICD_RTDM");
            return;
        }
        else if (cIAQStats.isTalkingResourcesEmpty()) {
            // The first talker restarts the contact's talk clock.
            cIAQStats.setLastTalkTime(currentTime);
        }

        cIAQStats.addTalkingResource(rsrcStr);

        ResourceIAQStats rIAQStats = 
            (ResourceIAQStats)resourceIAQTable.get(rsrcStr);

        ContactConnected cc = rIAQStats.getContactConnected(contactId);
        if(cc != null)
        {
        	// Example: held at 10000 and talking at 13000 adds 3000 ms of hold time.
        	if(cc.getIsHeld()== true)
        		cc.increaseHoldDuration(currentTime - cc.getLastTimeHeld());

        	cc.setLastTimeTalked(currentTime);
        	cc.setIsHeld(false);
        	cc.setIsTalking(true);
        }
    }

    /**
     * Sorts a transfer by resource kinds and contact types: both ends agents (route point transfer
     * finished at an agent, warm, or blind), agent to a route point at a CTI port, agent to a
     * route point with a type 4 consult, and a redirect from a CTI port; other combinations change
     * nothing.
     */
    public synchronized void contactTransferred(ContactEvent event) 
    {
        long currentTime = ((TimedEvent)event).getTime().getTime();

        ContactTransferredEvent ctEv = (ContactTransferredEvent)event;
        Contact origCt = ctEv.getContact();
        int origCtId = origCt.getICDContactID();
        Contact consultCt = ctEv.getConsultContact();
        // -1 marks a transfer without a consult contact, which only the redirect case accepts.
        int consultCtId = -1;
        if (consultCt != null) {
			consultCtId = consultCt.getICDContactID();
        }
        int origCtType = ctEv.getContactType();
        int consultCtType = ctEv.getConsultContactType();

        Object transferringRsrcObj = ctEv.getTransferringResource();
        Object transferredRsrcObj = ctEv.getTransferredResource();

        // A resource that is neither a Resource nor a String leaves its ID empty.
        String transferringRsrcStr = "";
        String transferredRsrcStr = "";
        Resource transferringRsrc = null;
        Resource transferredRsrc = null;

        // Getting String of transferring resource
        if (transferringRsrcObj instanceof Resource) {

          transferringRsrc = (Resource)transferringRsrcObj;
          transferringRsrcStr = transferringRsrc.getID();
        } else if (transferringRsrcObj instanceof String) {

          transferringRsrcStr = (String)transferringRsrcObj;
        }

        // Getting String of transferred resource
        if (transferredRsrcObj instanceof Resource) {

          transferredRsrc = (Resource)transferredRsrcObj;
          transferredRsrcStr = transferredRsrc.getID();
        } else if (transferredRsrcObj instanceof String) {

          transferredRsrcStr = (String)transferredRsrcObj;
        }

        rtdmLog.debug("contactTransferred - orig. contact: " + origCtId +
                      ", orig. contact type:" + getContactClass(origCtType) + 
                      ", consult contact: " + consultCtId +
                      ", consult contact type:" +
                      getContactClass(consultCtType) +
                      ", transferringRsrc: "+ transferringRsrcStr +
                      ", transferredRsrc: " + transferredRsrcStr);

        /*
         *  Agent to agent warm or blind transfer
         */

        if ((transferringRsrcObj instanceof Resource) &&
            (transferredRsrcObj instanceof Resource) &&
            ((origCtType == 0) ||
             (origCtType == 3)) &&
            ((consultCtType == 5) ||
		      (consultCtType == 4))) {

          // Both ends are agents, and the consult contact's record is expected to exist.
          ContactIAQStats consultIAQStats = 
            (ContactIAQStats)contactIAQTable.get(new Integer(consultCtId));
          // A handled consult contact is either a transfer to the RP completed
          // after the second agent answered or a warm agent-to-agent transfer;
          // otherwise the transfer is blind.

          if (consultIAQStats.getIsHandled()) {
            // A consult connected through an ESD: the transfer went through a route point and
            // ended at the second agent.
            if (consultIAQStats.getEsdHandling() != -1) {
              rtdmLog.debug("Agent to RP xfer(completed after 2nd agent answers)"+
              		" - contact: " + origCtId);

              // On Agent to RP transfer, the resource is disconnected, and
              // call disconnects the first time
              rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
                            " from inside ContactTransferred - contact: " +
                            origCtId);
              // The original's agent leg is closed first, then the original itself, each with its
              // own statistics.
              ContactRsrcDisconnectedEvent rdEv =
                new ContactRsrcDisconnectedEvent(origCt,
                                                 transferringRsrc,
                                                 origCtType);
              contactRsrcDisconnected(rdEv, true);

              rtdmLog.debug("Manually posting ContactDisconnected" +
                            " from inside ContactTransferred - contact: " +
                            origCtId);
              ContactDisconnectedEvent cdEv =
                new ContactDisconnectedEvent(origCt, origCtType);
              // Goes through the public handler, so the framework's handled flag of the original
              // decides handled or abandoned.
              contactDisconnected(cdEv);

              // Get the ContactIAQStats of the consult to RP conf
              // and replace the consult call contact ID with the orig call
              // contact ID so that the current ContactIAQStats will be used 
              // when it is actually disconnected after the agent on the conf
              // disconnects

              rtdmLog.debug("Replacing key of consult contact:" + consultCtId +
                            " with orig. contact: " + origCtId);
              // Read before the move below; afterwards the same object is stored under the
              // original ID.
              Object obj = contactIAQTable.get(new Integer(consultCtId));
              // The consult's record now answers to the original ID, so its statistics continue
              // when the conference agent later disconnects the original.
              contactIAQTable.put(new Integer(origCtId), 
                                  contactIAQTable.remove(new Integer(consultCtId)));
              ResourceIAQStats rIAQStats = 
                (ResourceIAQStats)resourceIAQTable.get(transferredRsrcStr);
              // The new agent's connected entry is renamed as well, so its later events under the
              // original ID find the leg.
              ContactConnected cc = rIAQStats.getContactConnected(consultCtId);
              cc.setContactId(origCtId);
              rtdmLog.debug("For resource " + transferredRsrcStr + ", we replaced consult " + consultCtId 
                            + " by orig " + origCtId);
              Vector contactedEsds = consultIAQStats.getContactedEsds();
              EsdIAQStats eIAQStats = null;
              int esdId = 0;
              // Each ESD the consult contacted swaps its association and, if the record is still
              // queued, its waiting entry from consult ID to original ID.
              for (int i = 0; i < contactedEsds.size(); i++) {
                esdId = ((EsdContacted)contactedEsds.elementAt(i)).getEsdId();
                eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
                eIAQStats.addAssociatedContact(origCtId);
                eIAQStats.removeAssociatedContact(consultCtId);
                if (((ContactIAQStats)obj).isQueued())
					eIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
													origCt.getICDContactIDStr());
              }
              return;
            } else {
            	//If agent to agent warm
            	rtdmLog.debug("Agent to agent xfer (warm) - contact: " + origCtId);

            	// Warm transfer: the connect for the new agent comes before the old agent's
            	// disconnect, so the talking set never empties and the contact's talk clock keeps
            	// running across the handover.
            	rtdmLog.debug("Manually posting ContactConnected" +
    	                      " from inside ContactTransferred - contact: " +
	                          origCtId);
	            ContactConnectedEvent cEv =
	            new ContactConnectedEvent(origCt, transferredRsrc, origCtType);
	            contactConnected(cEv);
	            
	            rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
	                          " from inside ContactTransferred - contact: " +
	                          origCtId);
	            ContactRsrcDisconnectedEvent rdEv =
	            new ContactRsrcDisconnectedEvent(origCt,
	                                             transferringRsrc,
	                                             origCtType);
	            contactRsrcDisconnected(rdEv, true);
                // The new agent takes the contact on as an associated presentation.
                ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(transferredRsrcStr);
                if(rIAQStats != null)
                	rIAQStats.incrementNumPresentedAssociatedContacts();
            }
          } else {

            // Blind transfer: only the old agent's leg is closed, and the new agent's leg starts
            // with its own events.
            rtdmLog.debug("Agent to agent xfer (blind) - contact: " + origCtId);

            rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
                          " from inside ContactTransferred - contact: " +
                          origCtId);
            ContactRsrcDisconnectedEvent rdEv =
              new ContactRsrcDisconnectedEvent(origCt,
                                               transferringRsrc,
                                               origCtType);
            // Forced processing so the leg closes even when the original is flagged as a
            // conference consult.
            contactRsrcDisconnected(rdEv, true);
            
            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(transferredRsrcStr);
            if(rIAQStats != null)
            	rIAQStats.incrementNumPresentedAssociatedContacts();
          }

        } 

        /*
         *  Agent to RP on CTI port
         */

        else if ((transferringRsrcObj instanceof Resource) &&
                 (transferredRsrcObj instanceof String) && 
                 (origCtType == 0) &&
                 ((consultCtType == 5) ||
                  (consultCtType == 0))) {
            // The original ends at the first agent, and the consult's record, if there is one, is
            // renamed to the original ID together with its ESD and overall waiting entries.
            ContactIAQStats consultIAQStats = 
              (ContactIAQStats)contactIAQTable.get(new Integer(consultCtId));
            rtdmLog.debug("Agent to RP xfer (complete at CTI port) " +
                          "- contact: " + origCtId);

            rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
                          " from inside ContactTransferred - contact: " +
                          origCtId);
            ContactRsrcDisconnectedEvent rdEv =
              new ContactRsrcDisconnectedEvent(origCt,
                                               transferringRsrc,
                                               origCtType);
            contactRsrcDisconnected(rdEv, true);

            rtdmLog.debug("Manually posting ContactDisconnected" +
                          " from inside ContactTransferred - contact: " +
                          origCtId);
            ContactDisconnectedEvent cdEv =
              new ContactDisconnectedEvent(origCt, origCtType);
            contactDisconnected(cdEv);

            // Get the ContactIAQStats of the consult to RP conf
            // and replace the consult call contact ID with the orig call
            // contact ID so that the current ContactIAQStats will be used 
            // when it is actually disconnected after the agent on the conf
            // disconnects

            rtdmLog.debug("Replacing key of consult contact:" + consultCtId +
                          " with orig. contact: " + origCtId);
            // Without a consult record nothing is renamed and the method simply ends.
            if (consultIAQStats != null) {
              contactIAQTable.remove(new Integer(consultCtId));

              contactIAQTable.put(new Integer(origCtId), consultIAQStats);
              Vector contactedEsds = consultIAQStats.getContactedEsds();
              EsdIAQStats eIAQStats = null;
              int esdId = 0;
              for (int i = 0; i < contactedEsds.size(); i++) {
                esdId = ((EsdContacted)contactedEsds.elementAt(i)).getEsdId();
                eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
                eIAQStats.addAssociatedContact(origCtId);
                eIAQStats.removeAssociatedContact(consultCtId);
              	if (consultIAQStats.isQueued()) {
				  eIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
				  								  origCt.getICDContactIDStr());
              	}
              }
              // Unlike the both-agents case, the overall waiting entry is renamed here as well.
              if (consultIAQStats.isQueued()) {
                overallIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
                		origCt.getICDContactIDStr());
              }
              return;
            }
        }

          /*
           *  Agent to RP transfer of an original non-IAQ call
           */  

          else if ((transferringRsrcObj instanceof Resource) &&
                   (transferredRsrcObj instanceof String) && 
                   (origCtType == 0) && 
                   (consultCtType == 4)) {

			// The same steps for a type 4 consult that reached a route point.
			ContactIAQStats consultIAQStats = 
			  (ContactIAQStats)contactIAQTable.get(new Integer(consultCtId));
			rtdmLog.debug("Agent to RP xfer (agent xfers an orig NON-IAQ call)" +
			              " - contact: " + origCtId);

			rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
						  " from inside ContactTransferred - contact: " +
						  origCtId);
			ContactRsrcDisconnectedEvent rdEv =
			  new ContactRsrcDisconnectedEvent(origCt,
											   transferringRsrc,
											   origCtType);
			contactRsrcDisconnected(rdEv, true);

			rtdmLog.debug("Manually posting ContactDisconnected" +
						  " from inside ContactTransferred - contact: " +
						  origCtId);
			ContactDisconnectedEvent cdEv =
			  new ContactDisconnectedEvent(origCt, origCtType);
			contactDisconnected(cdEv);

			// Get the ContactIAQStats of the consult to RP conf
			// and replace the consult call contact ID with the orig call
			// contact ID so that the current ContactIAQStats will be used 
			// when it is actually disconnected after the agent on the conf
			// disconnects

			rtdmLog.debug("Replacing key of consult contact:" + consultCtId +
						  " with orig. contact: " + origCtId);
			if (consultIAQStats != null) {
			  contactIAQTable.remove(new Integer(consultCtId));

			  contactIAQTable.put(new Integer(origCtId), consultIAQStats);
			  Vector contactedEsds = consultIAQStats.getContactedEsds();
			  EsdIAQStats eIAQStats = null;
			  int esdId = 0;
			  for (int i = 0; i < contactedEsds.size(); i++) {
				esdId = ((EsdContacted)contactedEsds.elementAt(i)).getEsdId();
				eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
				eIAQStats.addAssociatedContact(origCtId);
				eIAQStats.removeAssociatedContact(consultCtId);
	        	if (consultIAQStats.isQueued()) {
				  eIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
				  								  origCt.getICDContactIDStr());
	        	}
			  }
			  if (consultIAQStats.isQueued()) {
	            overallIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
	            		origCt.getICDContactIDStr());
	          }
			  return;
			}
        } 

        /*
         *  Redirect from CTI port to CTI port/agent, also used by app
         *  script transfers in ICD scripts.
         */

        else if (((transferredRsrcObj instanceof String) || 
                  (transferredRsrcObj instanceof Resource)) &&
                 (origCtType == 0) &&
                 (transferringRsrcObj instanceof String) &&
                 (consultCt == null)) {
          // Redirect from a CTI port without a consult contact.
          if(rtdmLog.isEnabled(DEBUG))
            rtdmLog.debug("Redirect from CTI port to CTI port or agent " +
                          "- contact: " + origCtId);

          // The original's record is expected to exist.
          ContactIAQStats origIAQStats = 
            (ContactIAQStats)contactIAQTable.get(new Integer(origCtId));

          // A contact that was queued is completed in the overall stats
          // and its times are restarted.
          if (origIAQStats.getWasQueued()) {
            // A contact marked wasQueued is closed in the overall statistics like a disconnect,
            // then restarted from its arrival at the CTI port.
            if (rtdmLog.isEnabled(DEBUG))
              rtdmLog.debug("Manually processing ContactXferred for redirect " +
                            "from an ICD script");
            /* Increment numCompletedContacts. */
            overallIAQStats.incrementNumCompletedContacts();
            
			// Decremented only if still in the waiting set, so a contact already taken out isn't
			// removed twice.
			Hashtable waitingCts = overallIAQStats.getWaitingContacts();
			if (waitingCts.containsKey(origCt.getICDContactIDStr())) {
				// This contact was counted as waiting, so we need to decrement the stat                	
				overallIAQStats.decrementNumWaitingContacts(origCt.getICDContactIDStr());
			}
            
            /* Increment NumAbandonedContacts if the orig app contact was not
               handled and increment numHandled and numCompletedHandledContacts if
               handled*/
            boolean isHandled = ctEv.getOriginalAppContact().getContext().isHandled();
            // Handled or abandoned follows the framework's flag on the original app contact.
            if (rtdmLog.isEnabled(DEBUG))
            	rtdmLog.debug("handled flag of original app FW contact:" + isHandled);
            if (isHandled) {
            	overallIAQStats.incrementNumHandledContacts();
            	overallIAQStats.incrementNumCompletedHandledContacts();
            }
            else {
            	overallIAQStats.incrementNumAbandonedContacts();
            }

            /* update average wait time */
            long x = overallIAQStats.getAvgWaitDuration();
            // The wait runs from creation to the redirect.
            long y = (currentTime - origIAQStats.getTimeCreated());
            long z = overallIAQStats.getNumCompletedContacts();
            overallIAQStats.setAvgWaitDuration(
              (z == 0L) ? y : (x - ((x - y) / z)));
            
            /* update longest wait time */
            long lngst = overallIAQStats.getLongestWaitDuration();
            overallIAQStats.setLongestWaitDuration(
              y > lngst ? y : lngst);
            
            /* update longest currently waiting contact */
            if (longestCurrentlyWaitingContact == origIAQStats) {
              // The redirected contact is excluded when picking the next longest waiting contact.
              ContactIAQStats lcwc =
				findLongestCurrentlyWaitingContact(origIAQStats);
              longestCurrentlyWaitingContact = lcwc;
              if (lcwc == null)
                rtdmLog.debug("ContactDisconnected, setting longest currently " +
                              "waiting ct:" + (Object)null);
			        else
                rtdmLog.debug("ContactDisconnected, setting longest currently " +
                              "waiting ct:" + lcwc.getContactId());
            }

            // Reset the original time created.
		if(rtdmLog.isEnabled(DEBUG))
			rtdmLog.debug("Updating time created");
		
            // Restarts the contact's wait from its arrival at the CTI port, as recorded by
            // contactPresented.
            origIAQStats.setTimeCreated(origIAQStats.getTimePresentedToCtiPort());

            // Count the contact as waiting again if it is still queued
            if (origIAQStats.isQueued()) {
				// A contact still queued counts as waiting again, and becomes the longest waiting
				// contact only when none is tracked.
				if(rtdmLog.isEnabled(DEBUG))
					rtdmLog.debug("IsQueued is true, so increment numwaiting for overall stats");
				overallIAQStats.incrementNumWaitingContacts(origCt.getICDContactIDStr(),
	                                                        origCtId);
				
              if (longestCurrentlyWaitingContact == null) {
                // There is no other longest currently waiting Contact, so
                // this is the only candidate
                longestCurrentlyWaitingContact = origIAQStats;
                rtdmLog.debug("Setting longest currently waiting contact:" + 
                              origIAQStats.getContactId());
              }
            }
          
            /* clear the was queued flag */
            origIAQStats.setWasQueued(false);

            // A redirect to Unknown ends the contact's tracking.
            if (transferredRsrcStr.equalsIgnoreCase("Unknown")) {
              rtdmLog.debug("Redirect to unknown - Remove contact" +
                            " from contactIAQTable - contact: " +
                            origCtId);
              contactIAQTable.remove(new Integer(origCtId));
            }
            else if (origIAQStats.getIsDisconnected() == true) {
            	// If redirect done after ContactDisconnected was received,
            	// then remove the contact
                rtdmLog.debug("ContactDisconnected received - Remove contact" +
                              " from contactIAQTable - contact: " +
                              origCtId);
                // The disconnect has already been processed and left the record in place while
                // wasQueued was set, so it is removed here.
                contactIAQTable.remove(new Integer(origCtId));
            }
          }

          else if (transferredRsrcStr.equalsIgnoreCase("Unknown")) {
            // Not marked wasQueued: a redirect to Unknown just drops the record.
            if(rtdmLog.isEnabled(DEBUG))
              rtdmLog.debug("Remove contact from contactIAQTable - contact: " +
                            origCtId);
            contactIAQTable.remove(new Integer(origCtId));
          }

          else {
            // Any other redirect changes nothing.
            if (rtdmLog.isEnabled(DEBUG))
              rtdmLog.debug("contact was redirected from non-ICD wf to RP, " +
                            "so do nothing - contact: " + origCtId);
          }
        }
    }

    /**
     * Sorts a conference by contact types, resource kinds and whether the consult contacted an
     * ESD: agent to agent, agent to a route point completed at a CTI port or at an agent, and the
     * same two for a type 4 consult. The route point cases link the consult to the original
     * through ConfToRPData and flag it as a conference consult, which the other handlers use to
     * forward events.
     */
    public synchronized void contactConferenced(ContactEvent event) {
        long currentTime = ((TimedEvent) event).getTime().getTime();
        ContactConferencedEvent ctEv = (ContactConferencedEvent) event;
        Contact origCt = ctEv.getContact();
        int origCtId = origCt.getICDContactID();
        Contact consultCt = ctEv.getConsultContact();
        // The consult contact is required here.
        int consultCtId = consultCt.getICDContactID();

        int origCtType = ((ContactEvent) ctEv).getContactType();
        int consultCtType = ctEv.getConsultContactType();
        Object conferencingRsrcObj = ctEv.getConferencingResource();
        Object conferencedRsrcObj = ctEv.getConferencedResource();
        String conferencingRsrcStr = "";
        String conferencedRsrcStr = "";
        Resource conferencingRsrc = null;
        Resource conferencedRsrc = null;

        if (conferencingRsrcObj instanceof Resource) {
            conferencingRsrc = (Resource) conferencingRsrcObj;
            conferencingRsrcStr = conferencingRsrc.getID();
        } else if (conferencingRsrcObj instanceof String) {
            conferencingRsrcStr = (String) conferencingRsrcObj;
        }

        if (conferencedRsrcObj instanceof Resource) {
            conferencedRsrc = (Resource) conferencedRsrcObj;
            conferencedRsrcStr = conferencedRsrc.getID();
        } else if (conferencedRsrcObj instanceof String) {
            conferencedRsrcStr = (String) conferencedRsrcObj;
        }

        rtdmLog.debug("contactConferenced - orig. contact: " + origCtId
                      + ", orig. contact type:"
                      + getContactClass(origCtType)
                      + ", consult contact: " + consultCtId
                      + ", consult contact type:"
                      + getContactClass(consultCtType)
                      + ", conferencingRsrc: " + conferencingRsrcStr
                      + ", conferencedRsrc: " + conferencedRsrcStr);

        // Check the table of IAQs
        ContactIAQStats origIAQStats = (ContactIAQStats) contactIAQTable
                .get(new Integer(origCtId));
        ContactIAQStats consultIAQStats = (ContactIAQStats) contactIAQTable
                .get(new Integer(consultCtId));
        rtdmLog.debug(LogLevels.XDEBUG,
                      "contactConferenced - orig. contact: " + origCtId
                      + ", consult contact: " + consultCtId
                      + " ConsultIAQStats: " + consultIAQStats);

        // Agent to agent: a type 5 consult that never contacted an ESD.
        if ((origCtType == 0)
                && (consultCtType == 5)
                && (conferencedRsrcObj instanceof Resource)
                && (conferencingRsrcObj instanceof Resource)
                && ((consultIAQStats != null)
                    && (consultIAQStats.getContactedEsds().size() == 0))) {
            // Agent to Agent Conf
            rtdmLog.debug("Agent to Agent Conf");

            // Only a handled consult makes the conferenced agent a connected leg of the original.
            if (consultIAQStats.getIsHandled()) {
                // Post ContactConnectedEvent

                rtdmLog.debug("Manually posting ContactConnected from "
                              + "inside ContactConferenced - contact: "
                              + origCtId);
                ContactConnectedEvent cEv = new ContactConnectedEvent(origCt, conferencedRsrc,
                        origCtType);

                // Inform about event's occurrence
                this.contactConnected(cEv);
            }

            // Post ContactTalkingEvent
            rtdmLog.debug("Manually posting ContactTalking from inside "
                          + "ContactConferenced - contact: " + origCtId);

            // The conferencing agent talks on the original.
            ContactTalkingEvent cEv = new ContactTalkingEvent(origCt, conferencingRsrc,
                    origCtType);

            this.contactTalking(cEv);

            // Increment the presented associated contacts of the
            // conferenced resource.

            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable
                    .get(conferencedRsrcStr);

            // The conferenced agent takes the original on as an associated presentation when it
            // has a record.
            if (rIAQStats != null) {
                rIAQStats.incrementNumPresentedAssociatedContacts();
            }
        } else if ((origCtType == 0)
                   && (consultCtType == 5)
                   && (conferencedRsrcObj instanceof String)
                   && (conferencingRsrcObj instanceof Resource)) {
            // Agent to RP Conf -
            // Completed at CTI Port

            rtdmLog.debug("Agent to RP Conf - Completed at CTI Port");

            // The connect carries the port's String ID, so contactConnected takes its CTI-port
            // branch.
            rtdmLog.debug("Manually posting ContactConnected from "
                          + "inside ContactConferenced - contact: "
                          + origCtId);
            ContactConnectedEvent cEv = new ContactConnectedEvent(origCt,
                    conferencedRsrcObj,
                    origCtType);

            this.contactConnected(cEv);

            rtdmLog.debug("Manually posting ContactTalking from "
                          + "inside ContactConferenced - contact: "
                          + origCtId);

            ContactTalkingEvent cTkEv = new ContactTalkingEvent(origCt, conferencingRsrc,
                    origCtType);

            contactTalking(cTkEv);

            // Mark the consult contact as conferenced to a route point
            consultIAQStats.setIsConfToRPContact(true);

            // The consult was flagged just above; its native disconnect and resource-disconnect
            // events are now skipped unless forwarded.
            rtdmLog.debug(LogLevels.XDEBUG,
                          "ContactConferenced: Adding confToRPData, consultCt:"
                          + consultCtId
                          + "conferencingRsrcStr:"
                          + conferencingRsrcStr
                          + "conferencedRsrcStr:"
                          + conferencedRsrcStr);
            // Records the consult with the conferencing agent and the conferenced port, the link
            // that the find...ConfToRP methods search.
            origIAQStats.addConfToRPData(new ConfToRPData(consultCt,
                                                          conferencingRsrcStr,
                                                          conferencedRsrcStr));

            // Cleared so contactDisconnected keeps the original's record until a later
            // dequeued-all sets the flag.
            origIAQStats.setIsDequeuedAll(false);
        } else if ((origCtType == 0)
                   && (consultCtType == 5)
                   && (conferencedRsrcObj instanceof Resource)
                   && (conferencingRsrcObj instanceof Resource)
                   && (consultIAQStats.getContactedEsds().size() > 0)) {
           // Agent to RP Conf -
           // Completed at Destination Resource

           rtdmLog.debug("Agent to RP Conf - Completed at Agent");

           // Completed at an agent: only the talking leg is added and the link recorded.
           rtdmLog.debug("Manually posting ContactTalking from "
                         + "inside ContactConferenced - contact: "
                         + origCtId);

           ContactTalkingEvent cEv = new ContactTalkingEvent(origCt, conferencingRsrc,
                   origCtType);

           this.contactTalking(cEv);

           // Mark the consult contact as conferenced to a route point
           consultIAQStats.setIsConfToRPContact(true);

           origIAQStats.addConfToRPData(new ConfToRPData(consultCt,
                                                         conferencingRsrcStr,
                                                         conferencedRsrcStr));
       } else if ((origCtType == 0)
                  && (consultCtType == 4)
                  && (conferencedRsrcObj instanceof String)
                  && (conferencingRsrcObj instanceof Resource)) {
            // Non-agent calls agent, agent conferences
            // RP
            // Completed At CTI Port

            rtdmLog.debug("Non-agent calls agent, "
                          + "agent conf RP - Completed at CTI Port");

            // Create ContactIAQStats now
            rtdmLog.debug("Adding new contact ID to table"
                          + " from ContactConferenced - contact: "
                          + origCtId);

            // This original has no record yet, so one is created, replacing any under this ID, and
            // marked handled so later handlers take their forwarding paths.
            origIAQStats = new ContactIAQStats(origCtId, currentTime, true);

            Integer origCtIdVal = new Integer(origCtId);
            contactIAQTable.put(origCtIdVal, origIAQStats);

            origIAQStats.setIsHandled(true);

            consultIAQStats.setIsConfToRPContact(true);

            rtdmLog.debug(LogLevels.XDEBUG,
                          "ContactConferenced: Adding confToRPData, consultCt:"
                          + consultCtId
                          + "conferencingRsrcStr:"
                          + conferencingRsrcStr
                          + "conferencedRsrcStr:"
                          + conferencedRsrcStr);
            origIAQStats
                    .addConfToRPData(new ConfToRPData(consultCt,
                                                      conferencingRsrcStr,
                                                      conferencedRsrcStr));

            // Cleared so contactDisconnected keeps this record until a dequeued-all sets the flag.
            origIAQStats.setIsDequeuedAll(false);
        } else if ((origCtType == 0)
                   && (consultCtType == 4)
                   && (conferencedRsrcObj instanceof Resource)
                   && (conferencingRsrcObj instanceof Resource)
                   && (consultIAQStats.getContactedEsds().size() > 0)) {
            // Non-agent calls agent, agent xfers to RP
            // Completed At Destination Resource

            rtdmLog.debug("Non-agent calls agent, "
                          + "agent xfers to RP Conf - Completed at Agent");

            // Create ContactIAQStats now
            rtdmLog.debug("Adding new contact ID to table"
                          + " from ContactConferenced - contact: "
                          + origCtId);

            // Same as the branch above for a consult completed at an agent, except that the new
            // record is not marked handled.
            origIAQStats = new ContactIAQStats(origCtId, currentTime, true);

            Integer origCtIdVal = new Integer(origCtId);
            contactIAQTable.put(origCtIdVal, origIAQStats);

            consultIAQStats.setIsConfToRPContact(true);

            origIAQStats
                    .addConfToRPData(new ConfToRPData(consultCt,
                                                      conferencingRsrcStr,
                                                      conferencedRsrcStr));
        }
    }

    public synchronized void contactServiceInitiated(ContactEvent event) {
       // Not implemented
    }

    public synchronized void contactRsrcRTPStarted(ContactEvent event) {
       // Not implemented
    }

    public synchronized void contactRsrcRTPStopped(ContactEvent event) {
       // Not implemented
    }

    /**
     * Moves a contact's record from its old ID to the new one and renames every reference to it:
     * ESD associations and waiting entries, connected entries on resources, and the overall
     * waiting entry.
     */
    public synchronized void contactTransformed(ContactEvent event) {
        ContactTransformedEvent ctEv = (ContactTransformedEvent) event;

        Contact c = ((ContactEvent) ctEv).getContact();
        int newContactId = c.getICDContactID();
        int oldContactId = ctEv.getOldICDContactID();

        rtdmLog.debug("contactTransformed - new contact: " + newContactId
                      + ", old contact: " + oldContactId);

        // remove returns the record or null, so an unknown old ID falls to the else branch.
        Object obj = contactIAQTable.remove(new Integer(oldContactId));

        if (obj != null) {
            rtdmLog.debug("contactTransformed - new contact: "
                          + newContactId + "added, old contact: "
                          + oldContactId + " removed");

            contactIAQTable.put(new Integer(newContactId), obj);

            // Associated CSQIds
            ContactIAQStats oldIAQStats = (ContactIAQStats) obj;
            Vector contactedEsds = oldIAQStats.getContactedEsds();
            EsdIAQStats eIAQStats = null;
            int esdId = 0;

            for (int i = 0; i < contactedEsds.size(); i++) {
                esdId = ((EsdContacted) contactedEsds.elementAt(i)).getEsdId();
                eIAQStats = (EsdIAQStats) esdIAQTable.get(new Integer(
                                                              esdId));

                // The new ID is associated before the old one is removed.
                eIAQStats.addAssociatedContact(newContactId);
                eIAQStats.removeAssociatedContact(oldContactId);

                // Waiting entries are keyed by ID string, so they are renamed only for a queued
                // contact.
                if (((ContactIAQStats) obj).isQueued()) {
                    eIAQStats.replaceWaitingContact(ctEv.getOldICDContactIDStr(),
                                                    c.getICDContactIDStr());
                }

                rtdmLog.debug("contactTransformed - new contact: "
                              + newContactId + "added, old contact: "
                              + oldContactId + " removed" + " for CSQ:"
                              + esdId);
            }

            // Associated Destination Resources Connected
            Vector connRsrcs = oldIAQStats.getConnectedResources();

            // Each resource connected to the contact renames its ContactConnected entry.
            for (int i = 0; i < connRsrcs.size(); i++) {
                String rsrc = (String) connRsrcs.elementAt(i);
                ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrc);
                ContactConnected cc = rIAQStats.getContactConnected(oldContactId);

                cc.setContactId(newContactId);
            }

            // The overall waiting entry follows the same rule as the ESD ones.
            if (oldIAQStats.isQueued()) {
                overallIAQStats.replaceWaitingContact(ctEv.getOldICDContactIDStr(),
                                                      c.getICDContactIDStr());
            }
        } else {
            rtdmLog.debug("contactTransformed - old contact: " + oldContactId
                          + "does not exist in table");
        }
    }

    public void contactTransformedDisconnected(ContactEvent event) {
       // Not implemented
    }

    public void contactTransformedQueued(ContactEvent event) {
       // Not implemented
    }

    public void contactTransformedRsrcDisconnected(ContactEvent event) {
       // Not implemented
    }

    public void contactTransformedConnected(ContactEvent event) {
       // Not implemented
    }

    public void contactRejected(ContactEvent event) {
       // Not implemented
    }

    /*************************************************************************
     *  Handle events related to resources
     * @param rsrcEvent resource event
     ************************************************************************/
    public synchronized void rsrcStateChanged(RsrcEvent rsrcEvent) {

        // get values from the event
        long time  = ((TimedEvent)rsrcEvent).getTime().getTime();
        // Moves a resource between states and shifts one count from the old state to the new one,
        // overall and in every ESD the resource belongs to. Leaving WORK folds the work stretch
        // into the resource's average, and ESD handling time runs from a reservation with an ESD
        // until the next logoff, unavailable or available state.
        RsrcStateChangedEvent event = (RsrcStateChangedEvent)rsrcEvent;
        String resourceId = event.getRsrcID();

        int newState = event.getState();
        int newESDID = event.getESDID();
        if (rtdmLog.isEnabled(DEBUG)) {
            rtdmLog.debug("rsrcStateChanged - resource: " + resourceId + ", new state: " +
                                         Resource.convertStateToStr(newState));
        }
        Integer esd;
        ResourceIAQStats rIAQStats;
        EsdIAQStats      eIAQStats;
        boolean invalidStateTransition = false;
        int oldState;

      // Locks nest as this object, resourceIAQTable, then overallIAQStats or esdIAQTable;
      // updateAvgCallHandlingDuration takes esdIAQTable again inside this block.
      synchronized(resourceIAQTable) {
        rIAQStats = (ResourceIAQStats) resourceIAQTable.get(resourceId);
        // Printed to standard output on each state change.
        System.out.println( "RsrcStateChanged rsrcID:"+resourceId+" Num Completed Contacts:"+rIAQStats.getNumCompletedContacts() );

        // The old state comes from the stored record, not the event, so the switch reflects what
        // this manager last recorded.
        oldState = rIAQStats.getResourceState();
        // Captured before any change, because the handling-time step below clears the record's
        // ESD.
        int oldESDID = rIAQStats.getESDID();
        // ESDs this resource belongs to, kept by esdAdded, esdModified and esdDeleted.
        Vector esds = rIAQStats.getEsdList();

        // update overall and esd stats based on new state
        switch (oldState) {
          // From logged off, only unavailable is valid: the logged-in and unavailable counts rise
          // overall, and each ESD's resource count rises.
          case Resource.LOGOFF_STATE: {
            switch (newState) {
              case Resource.UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.incrementNumLoggedInResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.incrementNumResources();;
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              // Any other target marks the transition invalid and leaves the record and all counts
              // unchanged.
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From unavailable, the unavailable count falls and the target's count rises; the
          // pending in-session targets count as in session.
          case Resource.UNAVAILABLE_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumUnavailResources();
                  }
                }
                break;
              }
              case Resource.AVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.AVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_PENDING_WORK_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_WORK_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.WORK_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.WORK_STATE);
                // The work stretch starts; leaving WORK adds time minus lastWorkTime to the work
                // average.
                rIAQStats.setLastWorkTime(time); // set work start time
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumWorkResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumWorkResources();
                  }
                }
                break;
              }
              // Reserved resources are counted as selected.
              case Resource.RESERVED_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.RESERVED_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumSelectedResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumSelectedResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From available; logoff also lowers the logged-in and per-ESD resource counts.
          case Resource.AVAILABLE_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumAvailResources();
                  }
                }
                break;
              }
              case Resource.UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumAvailResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumAvailResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumAvailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumAvailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.RESERVED_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.RESERVED_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumAvailResources();
                  overallIAQStats.incrementNumSelectedResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumAvailResources();
                    eIAQStats.incrementNumSelectedResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From in session; the pending targets below keep the in-session count.
          case Resource.IN_SESSION_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case Resource.AVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.AVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.incrementNumAvailResources();
                  overallIAQStats.decrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              // Pending states are already counted as in session, so only the state changes;
              // timeChangedState keeps its value, so the duration in state runs on from entering
              // in session.
              case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE);
                break;
              }
              case Resource.IN_SESSION_PENDING_LOGOFF_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_LOGOFF_STATE);
                break;
              }
              case Resource.IN_SESSION_PENDING_WORK_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_WORK_STATE);
                break;
              }
              // In session to work moves the resource from the in-session count to the work count
              // and starts a work stretch.
              case Resource.WORK_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.WORK_STATE);
                rIAQStats.setLastWorkTime(time); // set work start time
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumWorkResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumWorkResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From pending unavailable, which is counted as in session.
          case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                break;
              }
              case Resource.IN_SESSION_PENDING_LOGOFF_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_LOGOFF_STATE);
                break;
              }
              case Resource.IN_SESSION_PENDING_WORK_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_WORK_STATE);
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From pending logoff, only logoff or a return to in session is valid.
          case Resource.IN_SESSION_PENDING_LOGOFF_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From pending work, which is also counted as in session.
          case Resource.IN_SESSION_PENDING_WORK_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                break;
              }
              case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE);
                break;
              }
              case Resource.IN_SESSION_PENDING_LOGOFF_STATE: {
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_LOGOFF_STATE);
                break;
              }
              case Resource.WORK_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.WORK_STATE);
                rIAQStats.setLastWorkTime(time); // set work start time
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumWorkResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumWorkResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // Every exit from WORK closes the work stretch into the resource's average.
          case Resource.WORK_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                // The average divides by completed contacts, not by the number of work stretches.
                // Example: average 60000, stretch 30000 and 3 completed gives 60000 - (60000 -
                // 30000) / 3 = 50000.
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.decrementNumResources();
                  }
                }
                break;
              }
              case Resource.UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.UNAVAILABLE_STATE);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case Resource.AVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.AVAILABLE_STATE);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.RESERVED_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.RESERVED_STATE);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumSelectedResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumSelectedResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From reserved, which is counted as selected.
          case Resource.RESERVED_STATE: {
            switch (newState) {
              case Resource.LOGOFF_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.LOGOFF_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.decrementNumResources();
                  }
                }
                break;
              }
              case Resource.UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case Resource.AVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.AVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case Resource.IN_SESSION_PENDING_WORK_STATE: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(Resource.IN_SESSION_PENDING_WORK_STATE);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // An unknown old state changes nothing and isn't reported as invalid.
          default:
            break;
        }

        // update avg call handling duration for the resource and all associated
        // esds; if necessary
        long lastHandledTime;
        // Start of handling, set when the resource was reserved with an ESD.
        lastHandledTime = rIAQStats.getStartCallHandlingTime();
        switch(newState) {
          case Resource.LOGOFF_STATE:
          case Resource.UNAVAILABLE_STATE:
          case Resource.AVAILABLE_STATE: {
            // Handling ends on logoff, unavailable or available; a resource without an ESD has
            // nothing to settle.
            if( oldESDID == -1 )
              break; // not associated with esds
            // remove esd from associated Esd list
            rIAQStats.setESDID(-1);

            // update UAHD for the resource and all the esds associated
            updateAvgCallHandlingDuration(rIAQStats,time,lastHandledTime,oldESDID);
            break;
          }
          // Reserved again straight from WORK with an ESD settles the previous handling; otherwise
          // a reservation with an ESD starts a new handling period from now.
          case Resource.RESERVED_STATE: {
            if((oldESDID != -1) && (oldState == Resource.WORK_STATE)) { /* re-reserved from the WORK state; we need to update the UAHD */
              // remove esd from associated Esd list
              rIAQStats.setESDID(-1);

              // update UAHD for the resource and all the esds associated
              updateAvgCallHandlingDuration(rIAQStats,time,lastHandledTime,oldESDID);
            }
            else if( newESDID!= -1) {
              // add esd to associated Esd list
              rIAQStats.setESDID(newESDID);

              // set time started call handling
              rIAQStats.setStartCallHandlingTime(time);
            }
            break;
          }
          default:
          break;
        }
      }
      // Reported after the table lock is released, using the old and new states captured above.
      if ( invalidStateTransition ) {
        rtdmLog.log("STAT_CONDITION_FAILED", new Object [] { getModuleInfo(),
            "Invalid state transition from: "+ Resource.convertStateToStr(oldState) +
             " to:"+ Resource.convertStateToStr(newState), "resource"
        });
      }
	}

    // ************************************************************************************
    //                                        Esd Listener methods
    // ************************************************************************************

    /**
     * This method handles an ESD being added; a record for the ESD is stored and the
     * resources of the ESD are counted by their current state.
     */
    public synchronized void esdAdded( EsdEvent event )
    {
        // Stores a fresh record for the ESD, links each known resource to it and counts those
        // resources by their current state; numResources becomes the number of them past logoff.
        EsdAddedEvent eEvent = (EsdAddedEvent) event;
        int esdId = eEvent.getEsdID();
        String esdName = eEvent.getEsdName();
        Vector resourceIds = eEvent.getRsrcList();

        rtdmLog.debug( new StringBuffer().append( "esdAdded - ESD: " ).append( esdId ).toString() );

        EsdIAQStats esdIAQStats = new EsdIAQStats( esdId, esdName, resourceIds );
        // Re-adding an existing ID replaces its record with empty statistics but doesn't raise the
        // ESD count again.
        if( esdIAQTable.put( new Integer(esdId), esdIAQStats ) == null )
            overallIAQStats.incrementNumEsds();

        int nResourcesLoggedIn = 0;
        for( int i = 0; i < resourceIds.size(); i++ )
        {
            // Resource IDs with no record yet are skipped.
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( resourceIds.elementAt(i) );
            if( rIAQStats == null )
                continue;

            // states above 1 count as logged in
            if( rIAQStats.getResourceState() > Resource.LOGOFF_STATE )
                nResourcesLoggedIn++;

            // No duplicate entries, since rsrcStateChanged changes each listed ESD once per entry.
            if( !rIAQStats.getEsdList().contains( new Integer(esdId) ) )
                rIAQStats.addEsdToList( new Integer(esdId) );

            // Pending in-session states count as in session, as rsrcStateChanged also counts them.
            int state = rIAQStats.getResourceState();
            if( state == Resource.AVAILABLE_STATE )
                esdIAQStats.incrementNumAvailResources();
            else if( state == Resource.UNAVAILABLE_STATE )
                esdIAQStats.incrementNumUnavailResources();
            else if( state == Resource.IN_SESSION_STATE || state == Resource.IN_SESSION_PENDING_WORK_STATE || state == Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE || state == Resource.IN_SESSION_PENDING_LOGOFF_STATE )
                esdIAQStats.incrementNumInSessionResources();
            else if( state == Resource.RESERVED_STATE )
                esdIAQStats.incrementNumSelectedResources();
            else if( state == Resource.WORK_STATE )
                esdIAQStats.incrementNumWorkResources();
        }
        // Set after the loop, once every known resource has been checked.
        esdIAQStats.setNumResources( nResourcesLoggedIn );
    }


    /**
     * This method handles an ESD being deleted; contacts associated with the ESD stop acting
     * on its events, its record is removed and its resources are disassociated from it.
     */
    public synchronized void esdDeleted( EsdEvent event )
    {
        // Stops contacts from acting on the deleted ESD, removes its record and unlinks its
        // resources; an unknown ESD changes nothing.
        EsdDeletedEvent eEvent = (EsdDeletedEvent) event;
        int esdId = eEvent.getEsdID();

        rtdmLog.debug( new StringBuffer().append( "esdDeleted - ESD: " ).append( esdId ).toString() );

        EsdIAQStats esdIAQStats = (EsdIAQStats) esdIAQTable.get( new Integer(esdId) );
        if( esdIAQStats == null )
            return;

        // Keys are Integer contact IDs; each associated contact stops acting on this ESD, so later
        // queue events for it are dropped before they look up the removed record.
        Enumeration e = esdIAQStats.getAssociatedContacts().keys();
        while( e.hasMoreElements() )
        {
            Integer contactId = (Integer) e.nextElement();
            // Associated contacts are expected to have a record.
            ContactIAQStats cIAQStats = (ContactIAQStats) contactIAQTable.get( contactId );
            EsdContacted esdContacted = cIAQStats.getContactedEsd( esdId );
            if( esdContacted != null )
                esdContacted.setActOnEvents( false );
        }

        // The ESD count falls only if a record was actually removed.
        if( esdIAQTable.remove( new Integer(esdId) ) != null )
            overallIAQStats.decrementNumEsds();

        eEvent.getEsdName();
        Vector resourceIds = eEvent.getRsrcList();
        // Resources forget the ESD so their state changes stop updating a removed record.
        for( int i = 0; i < resourceIds.size(); i++ )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( resourceIds.elementAt(i) );
            if( rIAQStats != null && rIAQStats.getEsdList().contains( new Integer(esdId) ) )
                rIAQStats.removeEsdFromList( new Integer(esdId) );
        }
    }


    /**
     * This method handles an ESD being modified; the ESD record is updated and resources
     * added to or removed from the ESD are counted in or out by their current state.
     */
    public synchronized void esdModified( EsdEvent event )
    {
        // Updates the ESD's name, resource list and logged-in count, then links newly listed
        // resources and unlinks dropped ones, adjusting its per-state counts to match.
        EsdModifiedEvent eEvent = (EsdModifiedEvent) event;
        int esdId = eEvent.getEsdID();
        String esdName = eEvent.getEsdName();
        Vector resourceIds = eEvent.getRsrcList();

        rtdmLog.debug( new StringBuffer().append( "esdModified - ESD: " ).append( esdId ).append( ", ESD name: " )
                .append( esdName ).append( ", resource IDs: " ).append( resourceIds ).toString() );

        // Logged-in resources among those now listed.
        int nResourcesLoggedIn = 0;
        for( int i = 0; i < resourceIds.size(); i++ )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( resourceIds.elementAt(i) );
            if( rIAQStats != null && rIAQStats.getResourceState() > Resource.LOGOFF_STATE )
                nResourcesLoggedIn++;
        }

        EsdIAQStats esdIAQStats = (EsdIAQStats) esdIAQTable.get( new Integer(esdId) );
        // An ESD without a record only has its resources' lists updated.
        if( esdIAQStats != null )
        {
            esdIAQStats.setEsdName( esdName );
            esdIAQStats.setResourceIds( resourceIds );
            esdIAQStats.setNumResources( nResourcesLoggedIn );
        }

        // Walks every resource record, not only the listed IDs, so resources dropped from the ESD
        // are found too.
        Enumeration resources = resourceIAQTable.elements();
        while( resources.hasMoreElements() )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resources.nextElement();
            // Listed resources that didn't already have the ESD are linked and counted by state;
            // ones that had it are skipped, since their state is already counted.
            if( resourceIds.contains( rIAQStats.getResourceId() ) )
            {
                // resource now belongs to the ESD
                if( rIAQStats.getEsdList().contains( new Integer(esdId) ) )
                    continue;
                rIAQStats.addEsdToList( new Integer(esdId) );
                if( esdIAQStats == null )
                    continue;
                switch( rIAQStats.getResourceState() )
                {
                    case Resource.UNAVAILABLE_STATE:
                        esdIAQStats.incrementNumUnavailResources();
                        // continue inside the switch continues the enclosing while loop, moving on
                        // to the next resource.
                        continue;
                    case Resource.AVAILABLE_STATE:
                        esdIAQStats.incrementNumAvailResources();
                        continue;
                    case Resource.IN_SESSION_STATE:
                    case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE:
                    case Resource.IN_SESSION_PENDING_LOGOFF_STATE:
                    case Resource.IN_SESSION_PENDING_WORK_STATE:
                        esdIAQStats.incrementNumInSessionResources();
                        continue;
                    case Resource.WORK_STATE:
                        esdIAQStats.incrementNumWorkResources();
                        continue;
                    case Resource.RESERVED_STATE:
                        esdIAQStats.incrementNumSelectedResources();
                        continue;
                    default:
                        continue;
                }
            }
            // Resources dropped from the ESD are unlinked and their state count is taken back.
            if( rIAQStats.getEsdList().contains( new Integer(esdId) ) )
            {
                // resource no longer belongs to the ESD
                rIAQStats.removeEsdFromList( new Integer(esdId) );
                if( esdIAQStats == null )
                    continue;
                switch( rIAQStats.getResourceState() )
                {
                    case Resource.UNAVAILABLE_STATE:
                        esdIAQStats.decrementNumUnavailResources();
                        continue;
                    case Resource.AVAILABLE_STATE:
                        esdIAQStats.decrementNumAvailResources();
                        continue;
                    case Resource.IN_SESSION_STATE:
                    case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE:
                    case Resource.IN_SESSION_PENDING_LOGOFF_STATE:
                    case Resource.IN_SESSION_PENDING_WORK_STATE:
                        esdIAQStats.decrementNumInSessionResources();
                        continue;
                    case Resource.WORK_STATE:
                        esdIAQStats.decrementNumWorkResources();
                        continue;
                    case Resource.RESERVED_STATE:
                        esdIAQStats.decrementNumSelectedResources();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }



    //*************************************************************************************
    //                                        Resource Listener methods
    //*************************************************************************************

    /** This method handles a resource being added; a record for the added resource
    *  is put into resourceIAQTable
    */
    public synchronized void rsrcAdded( RsrcEvent event )
    {
        // Adds a record with its creation time from the event; put replaces any record already
        // under this ID, so a repeated add starts the resource over.
        long currentTime = ((TimedEvent)event).getTime().getTime();
        RsrcAddedEvent rEvent = (RsrcAddedEvent) event;
        String resourceId = rEvent.getRsrcID();
        String resourceName = rEvent.getRsrcName();

        rtdmLog.debug( new StringBuffer().append("rsrcAdded - resource: ").append(resourceId).append(", resource name: ").append(resourceName).toString() );

        resourceIAQTable.put( resourceId, new ResourceIAQStats( resourceId, resourceName, currentTime ) );

    }


    /**
     * This method only logs the deleted resource.
     */
    public synchronized void rsrcDeleted( RsrcEvent event )
    {
        // The record stays in resourceIAQTable, so later lookups by this ID still find it.
        RsrcDeletedEvent rEvent = (RsrcDeletedEvent)event;
        String resourceId = rEvent.getRsrcID();

        rtdmLog.debug( new StringBuffer().append( "Resource " ).append( resourceId ).append( " deleted" ).toString() );
    }

    /** This method handles a resource being modified; the name in the resource's record
    *  in resourceIAQTable is updated
    *
    *  @param event    the resource modified event
    */
    public synchronized void rsrcModified( RsrcEvent event )
    {
        RsrcModifiedEvent rEvent = (RsrcModifiedEvent) event;
        String resourceId = rEvent.getRsrcID();
        String resourceName = rEvent.getRsrcName();
        rtdmLog.debug( new StringBuffer().append("rsrcModified - resource: ").append(resourceId).append(", resource name: ").append(resourceName).toString() );

        // Only the stored name changes.
        ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(resourceId);
        if( rIAQStats != null )
            rIAQStats.setResourceName(resourceName);
        
    }



    //***********************************************************************************************
    // 
    //                                Methods for returning saved Data
    //
    //***********************************************************************************************


    /**
    * Returns the contactIAQTable maintained by the Realtime Data Manager
    */
    public synchronized Hashtable getContactIAQTable() {  

        // No cloning here
        return contactIAQTable; 
    }

    /**
    * Returns the resourceIAQTable maintained by the Realtime Data Manager
    */

    public synchronized Hashtable getResourceIAQTable() { return resourceIAQTable; }



    /**
     * This method returns the ContactStats object for the contact, other than c, which has
     * waited the longest amount of time while queued, not handled and not disconnected.
     * 
     * @return     	the ContactStats of the contact with the longest waiting time, or null
     */
    private synchronized ContactIAQStats findLongestCurrentlyWaitingContact( ContactIAQStats c )
    {

        // Wall-clock now minus each creation time; only the comparison between contacts matters
        // here.
        long currentTime = System.currentTimeMillis();
        long longestCurrentlyWaiting = 0;
        ContactIAQStats longestContact = null;

        long waitDuration;

        Enumeration e = contactIAQTable.elements();
        while( e.hasMoreElements() )
        {
            ContactIAQStats cIAQStats = (ContactIAQStats)e.nextElement();
            // Candidates are queued, unhandled, live contacts other than c. A strictly larger wait
            // wins, so ties keep the first one found and a wait of 0 or less is never picked.
            // Example: A waiting 1000 ms and B 5000 ms gives B.
            if( cIAQStats != c && !cIAQStats.getIsHandled()
                && cIAQStats.isQueued() && ! cIAQStats.getIsDisconnected())
            {
                waitDuration = currentTime - cIAQStats.getTimeCreated();
                if( waitDuration > longestCurrentlyWaiting )
                {
                    longestCurrentlyWaiting = waitDuration;
                    longestContact = cIAQStats;
                }
            }
        }

        return longestContact;
    }



    /**
     * This method returns the ESDStats object for the esdName in the argument.
     *
     * @param       	esdName   	Name of the ESD for which information is required
     * @return     	the ESDStats object corresponding to 'esdName' or null if no such esd exists
     */
    public EsdIAQStats getEsdIAQStats( String esdName )
    {
        // Linear scan by name without this object's lock; the first match wins and a null name
        // matches nothing.
        Enumeration e = esdIAQTable.elements();
        while( e.hasMoreElements() )
        {
            EsdIAQStats eIAQStats = (EsdIAQStats)e.nextElement();
            if( eIAQStats.getEsdName().equals( esdName ))
                return eIAQStats;
        }
        return null;
    }	



    /**
     * This method returns the ESDStats object for the ESD id in the argument.
     *
     * @param       	i   	Id of the ESD for which information is required
     * @return     	the ESDStats object corresponding to 'i' or null if no such esd exists
     */
    public EsdIAQStats getEsdIAQStats( Integer i )
    {
        // Direct lookup; a key of another type finds nothing.
        EsdIAQStats eIAQStats = (EsdIAQStats) esdIAQTable.get(i);
        return eIAQStats;
    }


    public synchronized OverallIAQStats getOverallIAQStatsHelper()
    {
        // The longest current wait is computed under the lock from the tracked contact as now
        // minus its creation time, then the record is cloned so callers get a snapshot.
        long currentTime = System.currentTimeMillis();

        // set longest currently waiting duration within the synch context
        if (longestCurrentlyWaitingContact == null)
            overallIAQStats.setLongestCurrentlyWaitingDuration(0);
        else 
            overallIAQStats.setLongestCurrentlyWaitingDuration( currentTime - 
                                     longestCurrentlyWaitingContact.getTimeCreated() );

        return (OverallIAQStats)overallIAQStats.clone();

    }


    /**
    * This method is responsible for populating and returning a hashtable 
    * with copies of all ESDStats objects.
    * @return hashtable containing copies of all ESDStats objects
    */
    public synchronized Hashtable getEsdIAQStatsHelper()
    {
        // For each ESD, the longest current wait is the largest past wait plus open stretch among
        // the associated contacts still queued there. Example: timeWaiting 2000, stretch started
        // at 10000, now 15000 gives 7000. The value is set on the live record before it is cloned.
        long currentTime = System.currentTimeMillis();
        Hashtable copyEsdTable = new Hashtable();
        Enumeration e = esdIAQTable.elements();

        while( e.hasMoreElements() ) 
        {
            EsdIAQStats eIAQStats = (EsdIAQStats)e.nextElement();
            long longestCurrentlyWaiting = 0;

            // Values of the associated-contacts table are Integer contact IDs; IDs without a
            // record are skipped.
            Hashtable assocContacts = eIAQStats.getAssociatedContacts();

            Enumeration e1 = assocContacts.elements();

            while( e1.hasMoreElements() ) 
            {
                Integer i = (Integer)e1.nextElement();
                ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(i);
                if (cIAQStats == null)
                    continue;
                EsdContacted ec = cIAQStats.getContactedEsd( eIAQStats.getEsdId() );
                if (ec != null)
                {
                    if (ec.getIsQueued() == true )
                    {
                        long timeWaiting = ec.getTimeWaiting() + (currentTime - ec.getLastTimeWaited());
                        longestCurrentlyWaiting = longestCurrentlyWaiting > 
                            timeWaiting ? longestCurrentlyWaiting : timeWaiting;
                    }
                }
            }// end inner while
            eIAQStats.setLongestCurrentlyWaitingDuration(longestCurrentlyWaiting);
            // Clones are keyed by Integer ESD ID, like the live table.
            copyEsdTable.put( new Integer(eIAQStats.getEsdId()), eIAQStats.clone() );
        }
        return copyEsdTable;
    }

    /**
    * This method is responsible for setting the max duration the contacts associated with this ESD
    * have been waiting 
    */
    public  synchronized void setEsdLongestCurrentlyWaiting(EsdIAQStats eIAQStats, long currentTime )
    {
        // The same calculation as in getEsdIAQStatsHelper, for one ESD and with the caller's time.
        long longestCurrentlyWaiting = 0;

        Hashtable assocContacts = eIAQStats.getAssociatedContacts();

        Enumeration e1 = assocContacts.elements();

        while( e1.hasMoreElements() ) 
        {
            Integer i = (Integer)e1.nextElement();
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(i);
            if (cIAQStats == null)
                continue;
            EsdContacted ec = cIAQStats.getContactedEsd( eIAQStats.getEsdId() );
            if (ec == null)
                continue;
            if (ec.getIsQueued())
            {
                long timeWaiting = ec.getTimeWaiting() + (currentTime - ec.getLastTimeWaited()); 
                longestCurrentlyWaiting = longestCurrentlyWaiting > timeWaiting ? longestCurrentlyWaiting : timeWaiting ;
            }
        }        

        eIAQStats.setLongestCurrentlyWaitingDuration(longestCurrentlyWaiting);
    }



    /**
    * This method is responsible for populating and returning a hashtable 
    * with copies of the ResourceStats objects of the resources of the named ESD.
    * @return hashtable containing copies of those ResourceStats objects
    */

    public synchronized Hashtable getResourceIAQStatsHelper( String esdName )
    {
        // Clones of the records for the resources the named ESD lists; an unknown ESD gives an
        // empty table, and IDs without a record are left out.
        long currentTime = System.currentTimeMillis();

        EsdIAQStats eIAQStats = getEsdIAQStats( esdName );
        if( eIAQStats == null ) 
        {
            return new Hashtable();
        }

        Vector resourceIds = eIAQStats.getResourceIds();
        Hashtable result = new Hashtable();

        for( int i = 0; i < resourceIds.size(); i++ ) 
        {
            String rId = (String)resourceIds.elementAt(i);
            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get( rId );
            if( rIAQStats != null )
            {
                // The duration in state is stored on the live record, then copied into the clone.
                rIAQStats.setDurationInState(currentTime - rIAQStats.getTimeChangedState());
                // clone this object & put it in the return table
                result.put(rId, rIAQStats.clone());
            }
        }
        return result;
    }


    /**
    * This method is responsible for retrieving all Resource objects that are maintained for realtime reporting.
    * @return hashtable containing copies of all ResourceStats objects
    */

    public synchronized Hashtable getAllResourceIAQStatsHelper() 
    {
        // Clone of every resource record keyed by resource ID, each with its duration in state
        // refreshed first.
        long currentTime = System.currentTimeMillis();

        Hashtable c_resourceIAQTable = new Hashtable();

        Enumeration e = resourceIAQTable.elements();
        while( e.hasMoreElements() ) 
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats)e.nextElement();
            rIAQStats.setDurationInState(currentTime - rIAQStats.getTimeChangedState());
            ResourceIAQStats c_rIAQStats = (ResourceIAQStats)rIAQStats.clone();
            c_resourceIAQTable.put( c_rIAQStats.getResourceId(), c_rIAQStats );
        }

        return c_resourceIAQTable;
    }

    /**
     * Compute and return the priority queue position of the contact
     * in the ESD's queue.
	 * <p> 
	 * It is called with <code> esdName </code> and the 
	 * contact which is to be searched for.
	 * It (searches and) returns the position of the contact
     * signified by <code> contact </code> in the ESD's queue.
     *
	 * @param		esdName		name of the ESD
	 * @param       contact         the contact to be searched for
	 * @return      the position in the queue, or -1 if it cannot be determined
     */
    public int getContactPositionInQueue(String esdName, Contact contact) {
        // Computes 1, plus the contacts counted at higher priorities, plus the waiting, not
        // abandoned contacts ahead at the same priority. Example: 2 contacts at priority 10 and
        // one waiting ahead at priority 9 put a priority 9 contact at 1 + 2 + 1 = 4. Runs without
        // this object's lock.
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        if (rsrcMgr == null)
            return -1;

        // Name to ID through RsrcMgr; the ESD object then decides whether a position can be
        // computed at all.
        int esdId = rsrcMgr.getEsdID(esdName);
        ESD esdObj = rsrcMgr.getEsdObject(esdId);
        if (esdObj == null)
            return -1;

        // Indexed directly by priority, so the array needs room for index 10.
        int[] contactPriorities = esdObj.getNumContactsAtAllPriorities();
        if (contactPriorities == null)
            return -1;
    
        int contactPriority = ((CallContact)contact).getPriority();
        // priorities run from 1 to 10
        if ( ! (10 >= contactPriority && contactPriority >= 1))
            return -1;

        int startingPosition = 1;
        int position = startingPosition;
        // Adds the count at each higher priority, from 10 down to one above the contact's.
        for (int i = 10; i > contactPriority ; i--)
        {
            position += contactPriorities[i];
        }
        // Without a queue for this priority, only the higher priorities count.
        MeshList ml = esdObj.getContactQueue(contactPriority);
        if (ml == null)
            return position;
        int listID = ml.getListId();
        // The front element is skipped; the walk stops at an element holding null or at this
        // contact, so a contact that isn't found gets everyone ahead counted.
        MeshListElement mle = ml.getFrontMLE();
        mle = mle.getNext(listID);
        while (mle.getObject() != null)
        {
            CallContact ct = (CallContact)mle.getObject();
            if (ct.getICDContactID() == contact.getICDContactID())
                break;
            else {
                // count contacts ahead that are still queued and not abandoned
                if (ct.getIaqState() == Queuable.QUEUED_WAITING && !ct.isAbandoned())
                    position++;
            }
            mle = mle.getNext(listID);
        }
        return position;
    }




    /**
     * Passed as the first argument of each STAT_CONDITION_FAILED log entry.
     */
    public static String getModuleInfo()
    {
        return "ICD reporting component";
    }

    //**********************************************************************************************
    //
    //                                 Other helper methods
    //
    //**********************************************************************************************

    private void updateOverallStats( ContactEvent event, long currentTime )
    {
        // Counts a newly queued contact in the overall statistics; the event must be a
        // ContactQueuedEvent, and contactQueued is the only caller.
        Contact c = ((ContactQueuedEvent)event).getContact();
        int contactId = c.getICDContactID();
        ((ContactQueuedEvent)event).getESDId();

        // skip contacts that have already contacted an ESD
        if( contactIAQTable.containsKey(new Integer(contactId)) )
        {
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get( new Integer(contactId) );
            // A contact that already contacted an ESD was counted on its first queue, so a contact
            // queued in several ESDs counts once overall.
            if( cIAQStats.getContactedEsds().size( ) > 0 ) 
            {
                return ;
            }
        }

        rtdmLog.debug( new StringBuffer().append( "updateOverallStats - Contact: " ).append( contactId ).toString() );

        // obtain record corresponding to this contact
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get( new Integer(contactId) );
        // First sight of this contact: a record starting now.
        if( cIAQStats == null ) // ie this is first time I have heard of this contact
        {
            cIAQStats = new ContactIAQStats( contactId, currentTime );
            contactIAQTable.put(new Integer(contactId), cIAQStats );
        }

        // Total contacts rise once per contact, together with the waiting set below.
        overallIAQStats.incrementNumTotalContacts();

        if( rtdmLog.isEnabled( LogLevels.XDEBUG ) )
        {
            rtdmLog.debug( LogLevels.XDEBUG,
                    new StringBuffer().append( "updateOverallStats: Increment overall num waiting - Contact: " ).append( contactId ).toString() );
        }

        // update the overall number of waiting (queued) contacts
        overallIAQStats.incrementNumWaitingContacts(c.getICDContactIDStr(), contactId);
        // Logs the overall waiting count after the increment.
        rtdmLog.debug( LogLevels.DEBUG,
                new StringBuffer().append( "Overall stats num waiting contacts: " ).append( overallIAQStats.getNumWaitingContacts() ).toString() );

        // check to see if this is the longest currently waiting contact
        if( longestCurrentlyWaitingContact == null )
        {
            // Only fills an empty slot; a contact queued later never displaces the tracked one
            // here.
            longestCurrentlyWaitingContact = cIAQStats;
            rtdmLog.debug(new StringBuffer().append("UpdateOverallStats, setting longest currently waiting contact:").append(cIAQStats.getContactId()).toString());
        }




    }

    /**
     * Returns the first consult, in list order, whose record exists and isn't handled; consults
     * without a record are passed over, and null comes back when none qualifies.
     */
    private Contact findNotHandledConsultConfToRPContact(Vector v) {

        if (v == null) {
            return null;
        }

        if (rtdmLog.isEnabled(XDEBUG)) {
            rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact called");
        }

        int consultCtId;
        ConfToRPData cfdata;
        ContactIAQStats cstats;


        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            consultCtId = cfdata.getConsultCtID();

            if(rtdmLog.isEnabled(XDEBUG)) {
                rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact, consultCtId:" + consultCtId);
            }

            cstats  = (ContactIAQStats) contactIAQTable.get(new Integer(consultCtId));

            if (cstats != null) {
                if(rtdmLog.isEnabled(XDEBUG)) {
                    rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact, ContactIAQStats:"
                        + cstats + " Handled:" + cstats.getIsHandled());
                }

                if (!cstats.getIsHandled()) {
                    if(rtdmLog.isEnabled(XDEBUG)) {
                        rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact, returning consultct:"
                            + cfdata.getConsultCt());
                    }

                    return cfdata.getConsultCt();
                }
            }
        }

        return null;
    }

    /**
     * Returns the first consult with a record whose isDequeuedAll flag isn't set, or null.
     */
    private Contact findNotDequeuedAllConsultConfToRPContact(Vector v) {

        if (v == null) {
            return null;
        }

        int consultCtId;
        ConfToRPData cfdata;
        ContactIAQStats cstats;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            consultCtId = cfdata.getConsultCtID();

            cstats  = (ContactIAQStats) contactIAQTable.get(new Integer(consultCtId));
            if (cstats != null) {
                if (!cstats.getIsDequeuedAll())
                    {
                        return cfdata.getConsultCt();
                    }
            }
        }

        return null;
    }

    /**
     * Returns the first consult whose conferenced resource equals resourceId ignoring case,
     * whatever the consult's state; a null resourceId matches nothing.
     */
    private Contact findConsultConfToRPContact(Vector v, String resourceId) {

        if (v == null) {
            return null;
        }

        ConfToRPData cfdata;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            if (cfdata.getConferencedRsrc().equalsIgnoreCase(resourceId)) {
                return cfdata.getConsultCt();
            }
        }

        return null;
    }

    /**
     * Returns the first consult with a non-null conferenced resource whose record exists and isn't
     * handled; getConferencedRsrc is used as a String elsewhere, so the instanceof test only rules
     * out null.
     */
    private Contact findConsultConfToRPCompletedAtCTIPortContact(Vector v) {

        if (v == null) {
            return null;
        }

        ConfToRPData cfdata;
        int consultCtId;
        ContactIAQStats cstats;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            if (cfdata.getConferencedRsrc() instanceof String) {
                consultCtId = cfdata.getConsultCtID();
                cstats = (ContactIAQStats) contactIAQTable.get(new Integer(consultCtId));
                if (cstats != null) {
                    // this one checks the "handled" state
                    if (!cstats.getIsHandled()) {
                        return cfdata.getConsultCt();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Updates the first entry for consultId; an unknown ID changes nothing.
     */
    private void setConferencedRsrc(Vector v, int consultId, String rsrcId) {
        if (v == null) {
            return;
        }

        ConfToRPData cfdata;
        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            if (cfdata.getConsultCtID() == consultId) {
                cfdata.setConferencedRsrc(rsrcId);
                return;
            }
        }
    }

    private ConfToRPData getConfToRPDataForCTIPort(Vector v, String ctiPort) {

        if (v == null) {
            return null;
        }

        ConfToRPData cfdata;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            // This compares string contents, so any String with the same characters as the
            // one passed to setConferencedRsrc matches.
            if (ctiPort.equals(cfdata.getConferencedRsrc())) {
                return cfdata;
            }
        }

        return null;
    }

    /**
     * For the event types that carry a resource, a String resource means a CTI port; a Resource,
     * null, or any other event type gives false.
     */
    private boolean isResourceCTIPort(ContactEvent ev) {
        Object o = null;
        if (ev instanceof ContactPresentedEvent) {
            o = ((ContactPresentedEvent) ev).getResource();
        } else if (ev instanceof ContactConnectedEvent) {
            o = ((ContactConnectedEvent) ev).getResource();
        } else if (ev instanceof ContactNotAnsweredEvent) {
            o = ((ContactNotAnsweredEvent) ev).getResource();
        } else if (ev instanceof ContactRsrcDisconnectedEvent) {
            o = ((ContactRsrcDisconnectedEvent) ev).getResource();
        } else if (ev instanceof ContactHeldEvent) {
            o = ((ContactHeldEvent) ev).getResource();
        } else if (ev instanceof ContactTalkingEvent) {
            o = ((ContactTalkingEvent) ev).getResource();
        } else {
            return false;
        }

        if (o instanceof String) {
            return true;
        }

        if (o instanceof Resource) {
            return false;
        }

        return false;
    }

    /**
     * Labels for log text only; the handlers compare the raw numbers.
     */
    private String getContactClass(int cClass) {
        switch (cClass) {
            case 0:
                return "IAQ";

            case 1:
                return "NON IAQ";

            case 2:
                return "PRIMARY CONSULT";

            case 3:
                return "SECONDARY CONSULT";

            case 4:
                return "NON_IAQ_CONSULT_CONTACT";

            case 5:
                return "IAQ_CONSULT_CONTACT";

            case 6:
                return "UNKNOWN_CONTACT";

            default:
                return "INVALID";
        }

    }

    public Log getRtdmLog() {
        return rtdmLog;
    }

    /**
     * Writes every kind of record to standard output under this object's lock.
     */
    public synchronized void dumpIAQStats() {
        System.out.println();
        System.out.println("Overall IAQ Stats:");
        System.out.println("==================");
        System.out.println();

        System.out.println("NumEsds: " + overallIAQStats.getNumEsds());
        System.out.println("NumTotalContacts: " + overallIAQStats.getNumTotalContacts());
        System.out.println("NumHandledContacts: " + overallIAQStats.getNumHandledContacts());
        System.out.println("NumAbandonedContacts: " + overallIAQStats.getNumAbandonedContacts());
        System.out.println("AvgTalkDuration: " + overallIAQStats.getAvgTalkDuration());
        System.out.println("AvgWaitDuration: " + overallIAQStats.getAvgWaitDuration());
        System.out.println("LongestTalkDuration: " + overallIAQStats.getLongestTalkDuration());
        System.out.println("LongestWaitDuration: " + overallIAQStats.getLongestWaitDuration());
        System.out.println("Number of logged in resources: " + overallIAQStats.getNumLoggedInResources());
        System.out.println("Number of selected resources: " + overallIAQStats.getNumSelectedResources());
        System.out.println("Number of work resources: " + overallIAQStats.getNumWorkResources());
        System.out.println("Number of unavailable resources: " + overallIAQStats.getNumUnavailResources());
        System.out.println("Number of available resources: " + overallIAQStats.getNumAvailResources());
        System.out.println("Number of in-session resources: " + overallIAQStats.getNumInSessionResources());

        System.out.println();
        System.out.println();
        System.out.println();

        System.out.println("ESD Stats:");
        System.out.println("==================");
        System.out.println();

        Enumeration e = esdIAQTable.elements();
        EsdIAQStats eIAQStats;
        while (e.hasMoreElements()) {
            eIAQStats = (EsdIAQStats) e.nextElement();
            System.out.println("EsdName: " + eIAQStats.getEsdName());
            System.out.println("EsdId: " + eIAQStats.getEsdId());
            System.out.println("NumTotalContacts: " + eIAQStats.getNumTotalContacts());
            System.out.println("NumHandledContacts: " + eIAQStats.getNumHandledContacts());
            System.out.println("NumAbandonedContacts: " + eIAQStats.getNumAbandonedContacts());
            System.out.println("NumDequeuedContacts: " + eIAQStats.getNumDequeuedContacts());
            System.out.println("AvgTalkDuration: " + eIAQStats.getAvgTalkDuration());
            System.out.println("AvgWaitDuration: " + eIAQStats.getAvgWaitDuration());
            System.out.println("LongestTalkDuration: " + eIAQStats.getLongestTalkDuration());
            System.out.println("LongestWaitDuration: " + eIAQStats.getLongestWaitDuration());
            System.out.println("NumAvailableResources: " + eIAQStats.getNumAvailResources());
            System.out.println("NumUnavailableResources: " + eIAQStats.getNumUnavailResources());
            System.out.println("NumSelectedResources: " + eIAQStats.getNumSelectedResources());
            System.out.println("NumWorkResources: " + eIAQStats.getNumWorkResources());
            System.out.println("NumInSessionResources: " + eIAQStats.getNumInSessionResources());
            System.out.println("NumResources: " + eIAQStats.getNumResources());
        }

        System.out.println();
        System.out.println("Resource Stats:");
        System.out.println("==================");
        System.out.println();

        Enumeration e1 = resourceIAQTable.elements();
        ResourceIAQStats rIAQStats;
        while (e1.hasMoreElements()) {
            rIAQStats = (ResourceIAQStats) e1.nextElement();
            System.out.println("ResourceName: " + rIAQStats.getResourceName());
            System.out.println("ResourceId: " + rIAQStats.getResourceId());
            // find the esdName of this resource
            String esdName = "";
            // Reuses e for the ESD scan; the first ESD listing the resource gives the name, as in
            // the historical resource rows.
            e = esdIAQTable.elements();
            while(e.hasMoreElements()) {
                eIAQStats = (EsdIAQStats) e.nextElement();
                if (eIAQStats.getResourceIds().contains(rIAQStats.getResourceId())) {
                    esdName = eIAQStats.getEsdName();
                    break;
                }
            }
            System.out.println("EsdName: " + esdName);
            System.out.println("NumHandledContacts: " + rIAQStats.getNumHandledContacts());
            System.out.println("NumPresentedContacts: " + rIAQStats.getNumPresentedContacts());
            System.out.println("AvgTalkDuration: " + rIAQStats.getAvgTalkDuration());
            System.out.println("AvgHoldDuration: " + rIAQStats.getAvgHoldDuration());
            System.out.println("AvgWorkDuration: " + rIAQStats.getAvgWorkDuration());
            System.out.println("AvgHandleDuration: " + rIAQStats.getAvgHandleDuration());
            System.out.println("LongestTalkDuration: " + rIAQStats.getLongestTalkDuration());
            System.out.println("LongestHoldDuration: " + rIAQStats.getLongestHoldDuration());
            System.out.println();
        }
    }

    /**
     * Stops a running dump thread before starting another; an interval of 0 leaves none running.
     */
    private void startICDStatsDumpThread() {
        if (icdStatsDumpThread != null) {
            stopICDStatsDumpThread();
        }

        long dumpInterval = SubsystemRmCm.instance().getICDStatsDumpInterval();
        // The interval comes from the RmCm subsystem's configuration.
        if (dumpInterval != 0) {
            icdStatsDumpThread = new ICDRealTimeStatsDumpThread();
            icdStatsDumpThread.start();
        }
    }

    /**
     * Clearing the field lets startICDStatsDumpThread start a fresh thread later.
     */
    private void stopICDStatsDumpThread() {
        if (icdStatsDumpThread != null) {
            icdStatsDumpThread.stopWorking();
            icdStatsDumpThread = null;
        }
    }

/*************************************************************
 *	printStats
 *
 *	Dumps all the realtime stats to the log file.
 *
 *************************************************************/
    public void printStats() {
	// Builds the text only when XDEBUG is on, and reads the tables without this object's lock.
	StringBuffer stats = new StringBuffer();
	    if  (rtdmLog.isEnabled(LogLevels.XDEBUG)) {
		stats.append("Dumping ICD real time stats...");
		stats.append("\n");

		stats.append("ContactIAQTable contents:").append("\n");
		Enumeration e = contactIAQTable.elements();
		while ( e.hasMoreElements()) {
		    ContactIAQStats cIAQStats = (ContactIAQStats) e.nextElement();
		    stats.append(" ID:").append(cIAQStats.getContactId());
		    stats.append(" TimeCreated:").append(cIAQStats.getTimeCreated())
			.append("(")
			.append(new java.util.Date(cIAQStats.getTimeCreated()).toString())
			.append(")");
		    stats.append(" isHandled:").append(cIAQStats.getIsHandled());
		    stats.append(" esdHandling:").append(cIAQStats.getEsdHandling());
		    stats.append(" isPresented:").append(cIAQStats.getIsPresented());
		    stats.append(" TimeConnected:").append(cIAQStats.getTimeConnected())
			.append("(")
			.append(new java.util.Date(cIAQStats.getTimeConnected()).toString())
			.append(")");
		    // The long durations are cast to int for toHHMMSS.
		    stats.append(" Talk Duration:").append(
				   IAQRealTimeDataManager.toHHMMSS(
					(int)cIAQStats.getTalkDuration())
				   );
		    stats.append(" lastTalkTime:").append(cIAQStats.getLastTalkTime())
			.append("(")
			.append(new java.util.Date(cIAQStats.getLastTalkTime()).toString())
			.append(")");
		    stats.append(" isDisconnected:").append(cIAQStats.getIsDisconnected());
		    stats.append(" isDequeuedAll:").append(cIAQStats.getIsDequeuedAll());

		    // Each contacted ESD adds its queue state and accumulated wait to the contact's line.
		    Vector v = cIAQStats.getContactedEsds();
		    StringBuffer esdsContacted = new StringBuffer();
		     esdsContacted.append("   Contacted CSQs:");
		    for (Enumeration contactedEnum = v.elements(); contactedEnum.hasMoreElements(); ) {
			EsdContacted esdContacted = (EsdContacted)contactedEnum.nextElement();
			esdsContacted.append(" CSQ:").append(esdContacted.getEsdId());
			esdsContacted.append(" isQueued:").append(esdContacted.getIsQueued());
			esdsContacted.append(" handledThisContact:").append(esdContacted.getHandledThisContact());
			esdsContacted.append(" TimeWaiting:").append(
                            IAQRealTimeDataManager.toHHMMSS((int)esdContacted.getTimeWaiting())
                            );
			esdsContacted.append(" LastTimeWaited:").append(esdContacted.getLastTimeWaited())
                            .append("(")
                            .append(new java.util.Date(esdContacted.getLastTimeWaited()).toString())
                            .append(")");
		    }
		    stats.append(esdsContacted.toString());
		    stats.append("\n");
		}

		stats.append("CSQ Stats:");
		stats.append("\n");
		for (Enumeration esdEnum = esdIAQTable.elements(); esdEnum.hasMoreElements(); ) {
		    EsdIAQStats eIAQStats = (EsdIAQStats) esdEnum.nextElement();
		    Hashtable assocContacts = eIAQStats.getAssociatedContacts();
		    StringBuffer assocContactsStr = new StringBuffer();
		    assocContactsStr.append("\n").append("CSQ ID:").append(eIAQStats.getEsdId()).append(" ")
			    .append(eIAQStats.getEsdName()).append(" Associated Contacts:");
		    // Associated contacts print as their Integer values.
		    for (Enumeration assocEnum = assocContacts.elements(); assocEnum.hasMoreElements(); ) {
			Integer assocContact = (Integer) assocEnum.nextElement();
			assocContactsStr.append("ContactID:").append(assocContact).append(" ");
		    }
		    assocContactsStr.append("\n");
		    stats.append(assocContactsStr.toString());
		    stats.append(" numLoggedInResources:").append(eIAQStats.getNumResources());
		    stats.append(" numTotalContacts:").append(eIAQStats.getNumTotalContacts());
		    stats.append(" numWaitingContacts:").append(eIAQStats.getNumWaitingContacts())
			.append("[")
			.append(eIAQStats.getWaitingContactsStr())
			.append("]");
		    stats.append(" numHandledContacts:").append(eIAQStats.getNumHandledContacts());
		    stats.append(" numAbandonedContacts:").append(eIAQStats.getNumAbandonedContacts());
		    stats.append(" numDequeuedContacts:").append(eIAQStats.getNumDequeuedContacts());
		    stats.append(" numCompletedContacts:").append(eIAQStats.getNumCompletedContacts());
		    stats.append(" numCompletedHandledContacts:").append(eIAQStats.getNumCompletedHandledContacts());
		    stats.append(" avgTalkDuration:").append(eIAQStats.getAvgTalkDuration());
		    stats.append(" longestTalkDuration:").append(eIAQStats.getLongestTalkDuration());
		    stats.append(" avgWaitDuration:").append(eIAQStats.getAvgWaitDuration());
		    stats.append(" longestWaitDuration:").append(eIAQStats.getLongestWaitDuration());
		    stats.append(" longestCurrentlyWaitingDuration:").append(eIAQStats.getLongestCurrentlyWaitingDuration());
		    stats.append(" numAvailResources:").append(eIAQStats.getNumAvailResources());
		    stats.append(" numInSessionResources:").append(eIAQStats.getNumInSessionResources());
		    stats.append(" numUnavailResources:").append(eIAQStats.getNumUnavailResources());
		    stats.append(" numWorkingResources:").append(eIAQStats.getNumWorkingResources());
		    stats.append(" numSelectedResources:").append(eIAQStats.getNumSelectedResources());
		}

		stats.append("\n");

		stats.append("Overall ICD Stats:");
		stats.append("\n");
		stats.append(" numCsqs:").append(overallIAQStats.getNumEsds());
		stats.append(" numTotalContacts:").append(overallIAQStats.getNumTotalContacts());
		stats.append(" numHandledContacts:").append(overallIAQStats.getNumHandledContacts());
		stats.append(" numAbandonedContacts:").append(overallIAQStats.getNumAbandonedContacts());
		stats.append(" numWaitingContacts:").append(overallIAQStats.getNumWaitingContacts())
			.append("[")
			.append(overallIAQStats.getWaitingContactsStr())
			.append("]");
		stats.append(" numCompletedContacts:").append(overallIAQStats.getNumCompletedContacts());
		stats.append(" numCompletedHandledContacts:").append(overallIAQStats.getNumCompletedHandledContacts());
		stats.append(" avgTalkDuration:").append(overallIAQStats.getAvgTalkDuration());
		stats.append(" avgWaitDuration:").append(overallIAQStats.getAvgWaitDuration());
		stats.append(" longestTalkDuration:").append(overallIAQStats.getLongestTalkDuration());
		stats.append(" longestWaitDuration:").append(overallIAQStats.getLongestWaitDuration());
		stats.append(" longestCurrentlyWaitingDuration::").append(overallIAQStats.getLongestCurrentlyWaitingDuration());
		// The tracked contact may be null when nothing is waiting.
		if ( longestCurrentlyWaitingContact != null ) {
		    stats.append(" longestCurrentlyWaitingContact:").append(longestCurrentlyWaitingContact.getContactId());
		} else {
			stats.append(" longestCurrentlyWaitingContact:null");
		}
		stats.append(" numLoggedInResources:").append(overallIAQStats.getNumLoggedInResources());
		stats.append(" numSelectedResources:").append(overallIAQStats.getNumSelectedResources());
		stats.append(" numWorkResources:").append(overallIAQStats.getNumWorkResources());
		stats.append(" numUnavailableResources:").append(overallIAQStats.getNumUnavailResources());
		stats.append(" numberAvailableResources:").append(overallIAQStats.getNumAvailResources());
		stats.append(" numberInSessionResources:").append(overallIAQStats.getNumInSessionResources());

		// The whole dump goes out as one XDEBUG entry.
		rtdmLog.debug(LogLevels.XDEBUG,stats.toString());
	    }
    }

   /**
    * Returns abbrev time, ie: 10:31:05 for passed in time in milliseconds.
    *		
    */
   private static String toHHMMSS ( int time ) {
	// Formats milliseconds as H:MM:SS with unpadded hours, dropping leftover milliseconds.
	// Example: 3725000 gives 1 hour with 125000 left, 2 minutes with 5000 left, and 5 seconds, so
	// 1:02:05.
	int nHours;
    int nMinutes;
	int nSeconds;

	String result = "";
	// Each branch subtracts the whole units it took, so the next test sees only the remainder.
	if ( time >= 3600000 ) {
	    nHours = time / 3600000;
	    result += nHours + ":";
	    time -= ((time / 3600000) * 3600000);
	} else {
	    result += "0:";
	}
	if ( time >= 60000 ) {
	    nMinutes = time / 60000;
	    result += (nMinutes<10)?"0"+nMinutes+":":nMinutes+":";
	    time -= ((time / 60000) * 60000);
	} else {
            result += "00:";
	}
	// Under a second prints 00, so a negative input gives 0:00:00.
	if ( time >= 1000 ) {
	    nSeconds = time / 1000;
	    result += (nSeconds<10)?"0"+nSeconds:""+nSeconds;
	} else {
	    result += "00";
	}
	return result;
   }    

    /**
    * Sync the contact waiting info between the RTDM and CM.
    */
   public void syncWaitingContacts() {
	// Compares waiting contacts with the contact manager, overall first and then per ESD; this
	// method isn't synchronized itself, but the corrections run through synchronized handlers.
	if (rtdmLog.isEnabled(DEBUG)) {
	    rtdmLog.debug(DEBUG,"Running RTDM syncWaitingContacts");
	}

	    // Overall first, so contacts removed there have had their disconnect handling before the
	    // ESD pass checks them.
	    syncOverallWaitingContacts();

	EsdIAQStats esdStats = null;
	// Loop thru the currently logged in CSQs.
	for (Enumeration e = esdIAQTable.elements(); e.hasMoreElements(); ) {
            // Each ESD record is checked against the contact manager separately.
            esdStats = (EsdIAQStats) e.nextElement();
	        syncCSQWaitingContacts( esdStats );
	}
   }

   /**
    * Sync up the Overall waiting contact info between the RTDM and CM.
    */
   private void syncOverallWaitingContacts() {

        // Each waiting entry whose contact is missing from the contact manager, or has no ESDs
        // there, gets its mismatch count raised; past the threshold the contact is detached from
        // its resources and disconnected as handled, and any waiting entry left behind is removed
        // with the longest waiting contact recomputed.
        Hashtable waitingContacts = overallIAQStats.getWaitingContacts();
	CallContact c = null;
	String s = null;
	// Loop through the waiting contacts in RTDM's table,
	// checking to be sure they're also waiting in CM.
	Enumeration e = waitingContacts.keys();
	while (e.hasMoreElements()) {
	    s = (String) e.nextElement();
	    c = (CallContact) ContactMgr.instance().getRmCmContact(s);
	    // No contact, or a contact not queued in any ESD, is a mismatch for this pass.
	    if ( ( c == null ) || ( c.getESDs().size() == 0 ) ){

		// If they're not waiting in CM, find out how long this condition has
		// existed in this RTDM.
		overallIAQStats.incrementMismatchCount(s);

		// If longer than the MISMATCH_THRESHOLD, remove the
		// waiting contact from RTDM.  If the contact belongs to multiple
		// skill groups, and only one skill group is blocked, then the removal
		// logic here could cause both skill group waiting contacts to be
	        // removed, but only one of the skill groups would actually need to
		// be removed.  Nothing we can do about this really.
        	if( overallIAQStats.getMismatchCount(s) > WAITING_CONTACT_MISMATCH_THRESHOLD) {
		    rtdmLog.log("STAT_CONDITION_FAILED", new Object [] {getModuleInfo(),
			    "Waiting contacts in RTDM and CM should match. Manually removing waiting ct:"
			    	+ s +
			    " from overallIAQStats","OverallIAQStats"});

		    // Look up the mismatch counter of this waiting contact.
		    MismatchCounter mc = (MismatchCounter) waitingContacts.get(s);

		    // Remove this contact from the ResourceIAQStats's list.
		    ContactIAQStats contactIAQStats = (ContactIAQStats) contactIAQTable.get(new Integer(mc.getContactId()));
		    // The contact's record may already be gone, in which case no resource is changed.
		    if ( contactIAQStats != null ) {
                        Vector connRsrcs = contactIAQStats.getConnectedResources();
                        for ( int i=0; i<connRsrcs.size() ; i++) {
                            String rsrc = (String) connRsrcs.elementAt(i);
                            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrc);
                            rIAQStats.removeContactConnected(mc.getContactId());
                        }
                    }

		    // Must mark the Contact as Disconnected, so that the proper stats are updated.
		    contactDisconnected ( mc.getContactId(), 0, s, true, System.currentTimeMillis() );

		    // For the case where the ContactEvent has already been processed, 
		    // explicitly remove from RTDM's list of waiting contacts.  Not doing
		    // so could keep multi skill group contacts around in the RTDM when
		    // they shouldn't be.
		    if ( overallIAQStats.getWaitingContacts().containsKey(s) ) {
		        // Reached when contactDisconnected left the entry in the waiting set, for example
		        // for a handled contact or one without a record.
		        rtdmLog.log("STAT_CONDITION_FAILED",
			    new Object [] {getModuleInfo(),"Removing ct: " + s +
				    " from OverallIAQStats' list of waiting cts",
				    "OverallIAQStats"});

		        // Remove the item from the waitingContacts list of overallIAQStats.
			// Note: the ContactDequeued handler will remove it from the
	    	        // waitingContacts list of EsdIAQStats.
		        overallIAQStats.decrementNumWaitingContacts(s);

                        // Find and set the longest currently waiting contact.
                        ContactIAQStats lcwc = findLongestCurrentlyWaitingContact( null );
			// Set it - can be null if no longer waiting contacts.
                        longestCurrentlyWaitingContact = lcwc;
	    	        // Both branches log the same text.
	    	        if ( lcwc == null ) {
                            rtdmLog.debug( new StringBuffer()
                                .append("syncOverallWaitingContacts, setting longest currently waiting ct:")
                                .append((lcwc==null)?null:lcwc.getContactId()).toString()
                                );
                        } else {
                            rtdmLog.debug( new StringBuffer()
                                .append("syncOverallWaitingContacts, setting longest currently waiting ct:")
                                .append((lcwc==null)?null:lcwc.getContactId()).toString()
                                );
                        }
		    }
		}
	    }
	}
    }

   /**
    * Sync up the CM&RTDM's CSQ specific waiting contact info.
    */
   private void syncCSQWaitingContacts( EsdIAQStats esdIAQStats ) {
	// Per ESD: a waiting entry whose contact is missing from the contact manager or no longer
	// lists this ESD gets its mismatch count raised; past the threshold it is dequeued with the
	// current time, unassociated, and removed from the waiting set if the dequeue left it there.
	Hashtable waitingContacts = esdIAQStats.getWaitingContacts();
	CallContact c = null;
	String s = null;
	// Loop through the waiting contacts in RTDM's table,
	// checking to be sure they're also waiting in CM.
	for (Enumeration e = waitingContacts.keys(); e.hasMoreElements() ; ) {
	    s = (String) e.nextElement();
	    c = (CallContact) ContactMgr.instance().getRmCmContact(s);
	    // The contact must still list this ESD's ID to count as waiting here.
	    if ( (c==null) ||
		   (!c.getESDs().contains( new Integer( esdIAQStats.getEsdId() ))) ) {
		// If they're not waiting in CM, find out how long this condition has
		// existed in this RTDM.
		esdIAQStats.incrementMismatchCount(s);
		rtdmLog.debug( LogLevels.DEBUG, 
			new StringBuffer()
			.append("syncCSQWaitingContacts, getMismatchCount returns: ")
			.append(esdIAQStats.getMismatchCount(s))
			.toString()
		);
        	// The same threshold as the overall check.
        	if( esdIAQStats.getMismatchCount(s) > WAITING_CONTACT_MISMATCH_THRESHOLD) {
		    rtdmLog.log("STAT_CONDITION_FAILED", new Object [] {getModuleInfo(),
			    "Waiting contacts in RTDM and CM should match. Manually removing waiting ct:"
			    	+ s +
			    " from ESDIAQStats:" + esdIAQStats.getEsdName() + "(" + esdIAQStats.getEsdId() +")",
			    "ESDIAQStats"});
		    // Look up the mismatch counter of this waiting contact.
		    MismatchCounter mc = (MismatchCounter) waitingContacts.get(s);

                    // Mark the contact as Dequeued, which will remove the waiting contact.
                    contactDequeued(mc.getContactId(), 0, s, esdIAQStats.getEsdId(), System.currentTimeMillis() );
		    // The association goes too, so this ESD's helpers stop scanning the contact.
		    esdIAQStats.removeAssociatedContact(mc.getContactId());

                    // For the case where the ContactEvent has already been processed, 
                    // explicitly remove from RTDM's list of waiting contacts.  Not doing
                    // so could keep multi skill group contacts around in the RTDM when
                    // they shouldn't be.
                    if ( esdIAQStats.getWaitingContacts().containsKey(s) ) {
		        // Reached when contactDequeued didn't remove the entry, such as for a contact
		        // without a record or not queued in this ESD.
		        rtdmLog.log("STAT_CONDITION_FAILED",
			    new Object [] {getModuleInfo(),"Removing ct: " + s +
                            " from CSQ:" + esdIAQStats.getEsdName() + "(" + esdIAQStats.getEsdId() +")"
                                    + " list of waiting cts", "ESDIAQStats"});

		        // Remove the item from the waitingContacts list of esdIAQStats.
		        esdIAQStats.decrementNumWaitingContacts(s);

                        // Find and set the longest currently waiting.
                        setEsdLongestCurrentlyWaiting( esdIAQStats, System.currentTimeMillis() );
		    }
		}
	    }
	}
    }

    /**
    * Calculate the durationInState for this rsrc, and store it in the rsrc's ResourceIAQStats
    */
    public long getRsrcDurationInState(String rsrcId) {
	// Stores and returns now minus the time of the resource's last counted state change.
	long currentTime = System.currentTimeMillis();
	ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( rsrcId );
	// Stored on the live record, so the next clone made by a helper carries the same value.
	rIAQStats.setDurationInState( currentTime - rIAQStats.getTimeChangedState() );
	return rIAQStats.getDurationInState();
    }

    /**
     * Folds one handling period into the ESD's average; the ESD comes from esdID, and an unknown
     * ESD changes nothing. Example: average 40000, period 70000 and 3 handled gives 40000 - (40000
     * - 70000) / 3 = 50000.
     */
    public void updateAvgCallHandlingDuration(ResourceIAQStats rIAQStats, long currentTime, long lastHandledTime, int esdID) {
        synchronized (esdIAQTable) {
	    // rsrcStateChanged already holds esdIAQTable's lock when it calls this, so the nested lock
	    // is reentrant there.
	    EsdIAQStats esdIAQStats = getEsdIAQStats(new Integer(esdID));
            if(esdIAQStats != null) {
		esdIAQStats.incrementNumTotalHandledContacts();
		long x = esdIAQStats.getAvgCallHandlingDuration();
		long y = currentTime - lastHandledTime;
		long z = esdIAQStats.getNumTotalHandledContacts();
		esdIAQStats.setAvgCallHandlingDuration(
			(z==0)?y:(x-(((x-y)/z)))
                        );
	    }
        }
    }
}
