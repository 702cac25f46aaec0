package com.cisco.wf.reporting;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.EsdEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcEvent;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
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

public final class IAQRealTimeDataManager implements
        Runnable, ContactListener, EsdListener, RsrcListener, LogLevels,
        LogRealTimeFailures, Mnemonics,
        DataStructureMonitor, com.cisco.wf.subsystems.rmcm.Constants {

    private static String SUB_FACILITY_NAME = "ICD_RTDM";
    private static String HIST_SUB_FACILITY_NAME = "ICD_HDM";

    private static IAQRealTimeDataManager instance = null;
    private static WFTracingLog trace = null;
    private static WFTracingLog histTrace = null;
    private static Log rtdmLog = null;
    private static Log hdmLog = null;
    private static Log rmcmLog = null;
    private static IAQRemoteReport iaqRemoteReport = null;

    private boolean isHistoricalOn; // indicates whether historical reporting is on
    private ClockDaemon clockDaemon = null;
    private Object timerId = null;

    private OverallIAQStats overallIAQStats = new OverallIAQStats();
    private Hashtable resourceIAQTable = new Hashtable(); // of ResourceIAQStats
    private Hashtable esdIAQTable = new Hashtable(); // of EsdIAQStats
    private Hashtable contactIAQTable = new Hashtable();

    private static final String OVERALL_HEADER_ROW =
            "StartTime,EndTime,ESDs,TotalContacts,ContactsHandled," +
                    "ContactsAbandoned,AvgTalkDuration,AvgWaitDuration," +
                    "LongestTalkDuration,LongestWaitDuration";
    private static final String ESD_HEADER_ROW =
            "StartTime,EndTime,Name,ID,TotalContacts,ContactsHandled," +
                    "ContactsAbandoned,ContactsDequeued,AvgTalkDuration," +
                    "AvgWaitDuration,LongestTalkDuration,LongestWaitDuration";
    private static final String RESOURCE_HEADER_ROW =
            "StartTime,EndTime,Name,ID,ESDName,ContactsHandled," +
                    "ContactsPresented,AvgTalkDuration,AvgHoldDuration," +
                    "LongestTalkDuration,LongestHoldDuration";

    private static final String ENGINE_CONFIG_FILE = "wfengine.properties";
    private static final String HISTORICAL_ON_STR =
            "com.cisco.wfframework.HISTORICAL_REPORTING";

    private static final char DELIMITER = ',';

    private PrintWriter pw = null; // used temporarily when dumping a historical
        // report to file
    private Date startDateAndTime = null;
    private Date endDateAndTime = null;
    private ICDRealTimeStatsDumpThread icdStatsDumpThread = null;
    private ContactIAQStats longestCurrentlyWaitingContact = null;

    public static int WAITING_CONTACT_MISMATCH_THRESHOLD = 1;

    /**
     * Lazy creation is not synchronized, so two threads calling this at the same time before the
     * first call completes can each create an instance.
     */
    public static IAQRealTimeDataManager instance() {
        if (instance == null) {
            instance = new IAQRealTimeDataManager();
        }
        return instance;
    }

    /**
     * Order matters: logs must exist before the RMI, historical and timer steps log through them,
     * and start() registers for events only after the historical flag and start time are set.
     */
    public final synchronized void init() throws WFSubsystemException {
        initTracingService();
        initReportingRemoteObject();
        initHistoricalReporting();
        startICDStatsDumpThread();

        start();

        WallBoardDataWriter.instance();
    }

    /**
     * Teardown runs in roughly the reverse order of init().
     */
    public final synchronized void destroy() {
        WallBoardDataWriter.instance().destroy();
        stopICDStatsDumpThread();
        stop();
    }

    private void initTracingService() {
        WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)
                SubsystemRmCm.instance()).getContainer();

        // Initialize the trace log for debugging.
        trace = subsysContainer.addTracingService(SUB_FACILITY_NAME);

        // Initialize the Log for failure messages.
        rtdmLog = Log.getLog("ICD_RTDM");

        // Initialize the Log for other informational messages.
        rmcmLog = SubsystemRmCm.instance().getLogObject();
    }

    private void initReportingRemoteObject() throws WFSubsystemException {
        try {

            iaqRemoteReport = new IAQRemoteReportImpl();

            // Rebind this remote object to the registry under the name of
            // its remote interface.
            int port = ((WFGenericSubsystem) SubsystemRmCm.instance()).
                    getContainer().getRMIPort();
            // rebind replaces any object already bound under this name, so a restart does not fail
            // because of an earlier binding.
            LocateRegistry.getRegistry(port).
                    rebind("com.cisco.wf.reporting.IAQRemoteReport", iaqRemoteReport);
        } catch (Exception e) {
            rmcmLog.log("ModuleRunTimeFailure",
                    new Object[]{SubsystemRmCm.instance().getInfo(),
                            "RMI initialization failed", e});
            // Wrapping the failure stops init() here, so the later steps, including start(), do
            // not run.
            throw new WFSubsystemException("RMI initialization failed in " +
                    "IAQRealTimeDataManager", e);
        }
    }

    private void initHistoricalReporting() {
        WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)
                SubsystemRmCm.instance()).getContainer();

        // Initialize the trace log and the Log for historical reporting.
        histTrace = subsysContainer.addTracingService(HIST_SUB_FACILITY_NAME);
        hdmLog = Log.getLog("ICD_HDM");

        // The first reporting period starts when the subsystem initializes, not at midnight.
        startDateAndTime = new Date();
        endDateAndTime = null;

        // read the historical reporting flag from the engine configuration
        FileInputStream configInFile = null;
        // Historical reporting stays off unless the property is present and equals "true" ignoring
        // case; a missing or unreadable file also leaves it off.
        isHistoricalOn = false;
        try {
            Properties props = new Properties();
            configInFile = new FileInputStream(ENGINE_CONFIG_FILE);
            props.load(configInFile);
            String str = props.getProperty(HISTORICAL_ON_STR);
            if (str != null) {
                isHistoricalOn = Boolean.valueOf(str).booleanValue();
            }
        } catch (FileNotFoundException e) {
            hdmLog.debug("File wfengine.properties not found");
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
            // This runs in finally, so the final flag value is logged even on the early returns
            // from the catch blocks.
            hdmLog.debug("isHistoricalOn == " + isHistoricalOn);
        }
    }

    /**
     * Writes the sizes of the internal tables to the given writer.
     */
    public void checkData(PrintWriter writer) {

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

    public void start() {
        // Instantiate and start ClockDaemon here. Then, execute the reset
        // method in this class every day automatically.
        if (clockDaemon == null) {
            clockDaemon = new ClockDaemon();
        } else {
            // A second start() call returns early, so the daily task and the event listeners are
            // registered only once while the clock daemon exists.
            return;
        }

        // Name the threads created by the clock daemon
        ((ThreadFactoryUser) clockDaemon).setThreadFactory(
                new ThreadFactory() {
                    private int threadNum = 0;

                    public Thread newThread(Runnable command) {
                        // threadNum is not synchronized; names stay unique only as long as the
                        // clock daemon creates its threads one at a time.
                        Thread t = new Thread(command, "IAQRTDM-ClockDaemon-"
                                + threadNum++);
                        t.setPriority(Thread.NORM_PRIORITY);
                        // Daemon threads do not keep the JVM alive if stop() is never called.
                        t.setDaemon(true);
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
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        // The first run is set to 23:59:59.999 today, so each daily reset and historical dump
        // falls just before midnight and the period labelled by its end date covers that day.
        timerId = clockDaemon.executeDaily(cal.getTime(), this, false);

        // Register this class with the system event queue for contact,
        // resource and csq events.
        WFEngineServices.instance().getSystemService().getEventQueue().
                        addEventListener(this, ContactEvent.class);
        WFEngineServices.instance().getSystemService().getEventQueue().
                        addEventListener(this, RsrcEvent.class);
        WFEngineServices.instance().getSystemService().getEventQueue().
                        addEventListener(this, EsdEvent.class);
    }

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
                ClockDaemon.cancel(timerId);
                timerId = null;
            }

            if (clockDaemon != null) {
                Thread t = clockDaemon.getThread();
                clockDaemon.shutDown();
                clockDaemon = null;
                // The thread reference is taken before shutDown() and the field is cleared, so the
                // join waits on the old thread and a later start() can build a new daemon.
                t.join();
            }
        } catch (InterruptedException e) {
            // Interrupted while waiting for the clock daemon thread to end.
            rtdmLog.debug(e.toString());
        }
    }

    /**
     * Method that gets called at the end of every day. Resets all
     * ResourceIAQStats and EsdIAQStats in the two tables, and resets the
     * overall stats.
     */
    public void run() {
        resetIAQStats();
    }

    /**
     * Method that gets called at the end of every day through the run
     * method above. If historical reporting is on, the current stats are
     * appended to the report files before they are reset.
     */
    public synchronized void resetIAQStats() {
        // Called by the clock daemon thread through run(); synchronized so it does not overlap
        // resetIAQStats2 or init/destroy on this instance.
        trace.Trace(7, "Resetting real time stats");

        // historical reporting is on, write the overall, resource and
        // esd stats to disk for the start date and time and end date and time
        // and append it to the appropriate report file
        if (isHistoricalOn) {
            histTrace.Trace(7, "Writing real time stats to disk");
            boolean canDoHistorical = true;
            // This local shadows the endDateAndTime field, which stays null; the value assigned to
            // startDateAndTime at the end of this block comes from this local.
            Date endDateAndTime = new Date();
            FileOutputStream fosOverall = null;
            FileOutputStream fosEsd = null;
            FileOutputStream fosResource = null;

            String endDateAndTimeString = "";
            String startDateAndTimeString = "";

            try {
                endDateAndTimeString = generateDateAndTimeString(endDateAndTime);
                startDateAndTimeString = generateDateAndTimeString(startDateAndTime);
                // substring(0, 7) keeps the "yyyy.MM" prefix of the "yyyy.MM.dd HH:mm:ss" string,
                // e.g. "2023.04.30 23:59:59" gives "2023.04", so all periods ending in one month
                // go to the same set of report files.
                String overallFileName =
                        getOverallHistoricalFile(endDateAndTimeString.
                                substring(0, 7));

                String esdFileName =
                        getEsdHistoricalFile(endDateAndTimeString.
                                substring(0, 7));

                String resourceFileName =
                        getResourceHistoricalFile(endDateAndTimeString.
                                substring(0, 7));

                // The streams are opened in append mode, so each daily run adds rows under the
                // header row written when the file was created.
                fosOverall = new FileOutputStream(overallFileName, true);
                fosEsd = new FileOutputStream(esdFileName, true);
                fosResource = new FileOutputStream(resourceFileName, true);

            } catch (IOException e) {
                histTrace.Trace(7,
                        "Couldn't generate filenames and open " +
                                "FileOutputStreams");
                // When a filename cannot be built or any stream cannot be opened, nothing is
                // written for this period, yet the start time still moves forward and the stats
                // are still reset below, so that period's data is dropped.
                canDoHistorical = false;
            }

            // The single pw field is reassigned to a new writer for each of the three streams;
            // only the last writer is closed, and the other two are only flushed.
            if (canDoHistorical) {
                pw = new PrintWriter(fosOverall);

                // write the overall stats
                StringBuffer strRecord = new StringBuffer();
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
                pw.flush();

                // write esd stats
                pw = new PrintWriter(fosEsd);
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
                    // A resource's ESD name is the first ESD in table enumeration order whose
                    // resource ids contain it; if it is in several ESDs the choice depends on
                    // Hashtable order, and if it is in none an empty field is written.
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

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String result = format.format(d);

        return result;
    }

    public Date getStartTime() {
        WFExecutionOverallStats wf =
                WFRealTimeDataManager.instance().getDetailRealTimeServerUpStatistics();

        // Returns null when the engine has no up-time statistics yet.
        if (wf == null) {
            return null;
        } else {
            return new Date(wf.getServerStartTime());
        }
    }

    public Date getIAQStartDateAndTime() {
        return startDateAndTime;
    }

    public String getIAQStartDateAndTimeAsString() {
        // Null until initHistoricalReporting has run.
        if (startDateAndTime == null) {
            return null;
        }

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
     * <historical_dir>\<server>_overall_icd_stats.<year>.<month>.<last day of month>.csv
     *
     * @param yearMonth String representing the year and month in the format
     *                  <year>.<month>
     * @return String representing the overall report filename with the
     * correct name for writing reports
     * @throws IOException if the file cannot be created
     */
    private String getOverallHistoricalFile(String yearMonth)
            throws IOException {
        String filePathName = "";

        // get historical directory, and append a backslash separator to it
        filePathName += Settings.instance().getHistoricalDir();
        // A backslash separator is hard-coded, so the path follows Windows conventions.
        filePathName += "\\";

        String srvrName = null;

        // get the server name, replace the '.' with '_', and use that to
        // identify report from this server
        try {
            srvrName = InetAddress.getLocalHost().getHostName();
            // Dots in the host name are replaced so that the '.'-separated date parts remain the
            // only dots in the file name.
            srvrName = srvrName.replace('.', '_');
        } catch (UnknownHostException e) {
            // A fixed prefix is used when the local host name cannot be resolved.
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
        // Headers are written only when the file is created, so the header row appears once per
        // monthly file.
        if (file.exists()) { // file exists, do not append headers
            hdmLog.debug("Retrieved historical reporting filename " +
                    filePathName);
            return filePathName;
        }

        // file doesn't exist, create it and append headers to it
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // This writer is assigned to the shared pw field; the caller later reassigns pw
            // without closing this writer or its stream.
            pw = new PrintWriter(fos);

            pw.println(OVERALL_HEADER_ROW);
            pw.flush();
        } catch (IOException e) {
            hdmLog.debug("Couldn't create FileOutputStream");
            throw e; // throw the exception up
        }

        hdmLog.debug("Generated historical reporting filename " + filePathName);
        return filePathName;

    }
}
