/*
 * Keeps wallboard tables in the historical reporting database filled with live contact-center
 * statistics. The first call to instance() builds the single writer: it reads the rtsnapshot
 * settings from wfengine.properties, opens a JDBC connection from the LDAP-held historical
 * settings, and starts a minimum-priority daemon thread. That thread sleeps for the configured
 * interval and then writes one overall row to RtICDStatistics and one row per CSQ to
 * RtCSQsSummary, if those tables are enabled. The static connection and the dbConnected flag are
 * shared by the thread, the write methods and closeDatabase; a failed open is retried on every
 * write. A ConfigObserver reloads the settings on change and interrupts the sleep, and destroy()
 * stops the loop and closes the connection.
 */
package com.cisco.wf.reporting;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.ConfigProperties;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFTracingLog;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class handles writing real time data periodically to the database.
 */
public class WallBoardDataWriter
	implements Constants, LogLevels,
	LogRealTimeFailures, Mnemonics {

	/** The thread which does the periodic writing to the database */
	protected Thread writingThread;
	private static WFTracingLog trace = null;
	private static Log dwLog;
	/**
	 * Default of 30 seconds; initConfig replaces it with the configured value, coerced to one of
	 * the allowed intervals.
	 */
	private long writingInterval = 30L; // in seconds
	/**
	 * Master switch read on every cycle; when false the thread keeps sleeping but writes nothing.
	 */
	private boolean enableWBDataWriting = false;
	private boolean csqTable = false;
	private boolean summaryTable = false;

	/**
	 * Shared static connection; closeDatabase closes it without nulling it, so only dbConnected
	 * says whether it can be used.
	 */
	private static Connection con = null;
	private PreparedStatement sqlDeleteCsqs;
	private PreparedStatement selectICDStats;
	private Statement sqlInsertCsqsStmt;
	private Statement sqlUpdateIcdStatsStmt;
	private String insertCsqSummary;
	private String updateIcdStats;
	private String insertIcdStats;
	/**
	 * Row count of RtICDStatistics from the last query; above zero means update the existing row,
	 * zero means insert one.
	 */
	private int icdStatsRecordCount;

	public static final String LOGGED_OFF = "Logged-Off";
	public static final String LOGGED_IN = "Logged-In";
	public static final String UNAVAILABLE = "Unavailable";
	public static final String AVAILABLE = "Available";
	public static final String IN_SESSION = "In-Session";
	public static final String WORK = "Work";
	public static final String RESERVED = "Reserved";

	ConfigProperties config = null;
	private PropertiesObserver observer = null;

	/**
	 * False after a failed open or after closeDatabase; each write method checks it and calls
	 * openDatabase again before touching the database.
	 */
	private boolean dbConnected = false;
	// Singleton
	private static WallBoardDataWriter instance = null;

	/**
	 * Constructor for WallBoardDataWriter
	 */
	protected WallBoardDataWriter() {

		// The log must be set before initConfig and openDatabase, since both log through it.
		dwLog = IAQRealTimeDataManager.instance().getRtdmLog();

		// Get configuration
		initConfig();

		// A failed open does not stop construction; the thread still starts and the write methods
		// retry the open on each cycle.
		dbConnected = openDatabase();
		if (!dbConnected) {
			dwLog.log("DB_OPEN_FAILED");
		}

		// Start thread to do periodic real time data writing
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					runwork(); // scheduler logic
				}
				catch (Exception x) {
					dwLog.log("WRITER_EXCEPTION",
						new Object[]{"Realtime Snapshot Data writer", x});
				}
			}
		};

		if (writingThread == null) {
			writingThread = new Thread(r, "Realtime Snapshot Data writer");
			// Setting priority to 1, minimun value to minimize resources
			writingThread.setPriority(Thread.MIN_PRIORITY);
			// As a daemon the writer thread does not keep the JVM alive on shutdown.
			writingThread.setDaemon(true);
			writingThread.start();
		}
	}

	// Singleton
	public static WallBoardDataWriter instance() {
		// Lazy creation: the first caller triggers configuration, the database open and the thread
		// start.
		if (instance == null)
			instance = new WallBoardDataWriter();
		return instance;
	}

	/**
	 * This method initializes configuration data from .properties file
	 */
	private void initConfig() {

		// Get configuration
		if (config == null) {
			// Runs only once per instance because config is set on the first success; later
			// reloads from ConfigObserver skip straight to reading the values.
			try {
				ObservableProperties props =
					new FileProperties("wfengine.properties");
				// config is assigned before the observer is built, so if monitoring fails below,
				// the settings are still readable; only live reload is lost.
				config = new ConfigProperties(props, new DefaultProperties());
				// The ConfigObserver constructor registers itself with props, so later changes to
				// the file call update().
				observer = new ConfigObserver(props);
			}
			catch (MonitoringNotSupportedException e) {
				// Monitoring not supported: logged, observer stays null and changes take effect
				// only on restart.
				dwLog.log("CFG_MONITOR_FAIL", new Object[]{e});
			}
			catch (Exception e) {
				// Any other failure, including the IOException that ConfigObserver.init makes from
				// an IllegalArgumentException, lands here.
				dwLog.log("CFG_INIT_FAILURE");
			}
		}
		// debugging
		if (dwLog.isEnabled(DEBUG)) {
			IndentingPrintWriter debugWriter = dwLog.debugWriter(DEBUG);
			dwLog.debug(DEBUG, "configuration (wfengine.properties): ");
			debugWriter.increaseIndent();
			try {
				((Properties) config).list(debugWriter);
				debugWriter.flush();
			}
			finally {
				debugWriter.decreaseIndent();
			}
		}

		// Retrieve real-time data writing settings
		enableWBDataWriting =
			config.getBooleanProperty("com.cisco.wf.rtsnapshot.DATAWRITING_STATUS");
		writingInterval =
			config.getLongProperty("com.cisco.wf.rtsnapshot.DATAWRITING_INTERVAL");
		csqTable = config.getBooleanProperty("com.cisco.wf.rtsnapshot.CSQ_INFO_TABLE");
		summaryTable = config.getBooleanProperty("com.cisco.wf.rtsnapshot.SUMMARY_INFO_TABLE");

		// Only these intervals are accepted; any other value falls back to 30. For example, 60 is
		// kept, while 45 or 0 becomes 30.
		if (writingInterval != 5
			&& writingInterval != 10
			&& writingInterval != 15
			&& writingInterval != 20
			&& writingInterval != 25
			&& writingInterval != 30
			&& writingInterval != 60
			&& writingInterval != 90
			&& writingInterval != 120
			&& writingInterval != 150
			&& writingInterval != 180) {
			// Invalid writing interval, set to default
			writingInterval = 30;
		}

		// Log the effective settings
		dwLog.log(
			"CFG_SETTINGS",
			new Object[]{
				String.valueOf(enableWBDataWriting),
				new Long(writingInterval),
				String.valueOf(csqTable),
				String.valueOf(summaryTable)});

	}

	/** 
	 * This method opens a database connection... 
	 * @return  
	 *   true if connection established
	 *   false if connection failed
	 */
	private boolean openDatabase() {
		// Works in three stages: read credentials and the JDBC driver/URL from LDAPConfig, load
		// the driver and connect, then prepare the statements. Any failure logs and returns false;
		// failures after connecting also call closeDatabase.
		String user = null;
		String password = null;
		String driver = null;
		String url = null;
		try {
			LDAPConfig lc = new LDAPConfig();
			user = lc.getHistUID();
			password = lc.getHistPWD();
			// the database of the engine configuration's historical reporting settings
			driver = lc.getHistJDBCDriver();
			url = lc.getHistURL();
			dwLog.debug(
				"Database settings to write RealTime "
					+ "  Data, User "
					+ user
					+ " and password "
					+ "******");
		}
		catch (Exception e) {
			// Without LDAP settings there is nothing to connect to, so the open fails at once and
			// is retried on the next write.
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Reading DB User Info from LDAP", e});
			return false;
		}

		//Open a connection to the database
		try {
			Class.forName(driver);
			// A null user selects the URL-only getConnection overload, leaving credentials to the
			// data source.
			if (user == null) { // use default user/pwd for the data source
				con = DriverManager.getConnection(url);
			}
			else
				con =
					DriverManager.getConnection(
						url,
						user,
						password);
		}
		catch (SQLException e) {
			dwLog.log("WRITER_EXCEPTION", new Object[]{"DB connection", e});
			closeDatabase();
			return false;
		}
		catch (ClassNotFoundException e) {
			// Driver class missing: no connection was made in this attempt, so there is nothing to
			// close here.
			dwLog.log("WRITER_EXCEPTION", new Object[]{"ODBC Driver Not found", e});
			return false;
		}
		catch (Exception e) { // Catching generic exception
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Opening up DB", e});
			closeDatabase();
			return false;
		}

		String temp = new String();
		/*
		 * Prepare the sql statement to be executed for Overall IAQ Stats data.
		 */
		try {
			// The count query decides update versus insert for the one-row ICD table; the plain
			// Statement runs the SQL text built in writeOverallIAQStats.
			sqlUpdateIcdStatsStmt = con.createStatement();
			temp = "SELECT count(*) FROM [dbo].[RtICDStatistics]";
			selectICDStats = con.prepareStatement(temp);
		}
		catch (Exception e) { // Catching generic exception
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Preparing sp_update_rtICDStats", e});
			closeDatabase();
			return false;
		}
		/*
		 *  Prepare the sql statement to be executed for Csq stats
		 */
		try {
			// The prepared DELETE clears RtCSQsSummary at the start of every CSQ write; the plain
			// Statement runs the per-CSQ INSERT text.
			sqlInsertCsqsStmt = con.createStatement();
			temp = " DELETE FROM [dbo].[RtCSQsSummary] ";
			sqlDeleteCsqs = con.prepareStatement(temp);
		}
		catch (Exception e) { //Catching generic exception
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Preparing wbCSQsSummary", e});
			closeDatabase();
			return false;
		}

		dwLog.debug(
			"Database connection opened successfully for "
				+ "RealTime "
				+ "  data writing ");
		return true;
	}

	/** 
	 * This method closes the database connection
	 */
	private void closeDatabase() {
		// Each close has its own try so one failure cannot skip the rest; errors on statements are
		// ignored because the connection is being discarded anyway.
		try {
			if (sqlDeleteCsqs != null)
				sqlDeleteCsqs.close();
		}
		catch (Exception e) {
		}
		try {
			if (selectICDStats != null)
				selectICDStats.close();
		}
		catch (Exception e) {
		}
		try {
			if (sqlInsertCsqsStmt != null)
				sqlInsertCsqsStmt.close();
		}
		catch (Exception e) {
		}
		try {
			if (sqlUpdateIcdStatsStmt != null)
				sqlUpdateIcdStatsStmt.close();
		}
		catch (Exception e) {
		}

		// The connection is closed but left non-null, so later code such as the finally in
		// writeCSQSummary may still call methods on it.
		if (con != null) {
			try {
				con.close();
				dwLog.log("CLOSE_DB");
			}
			catch (SQLException ex) {
				dwLog.log("WRITER_EXCEPTION", new Object[]{"Closing DB", ex});
			}
		}
		// Clearing the flag makes the next write cycle reopen the connection and prepare fresh
		// statements.
		dbConnected = false;
	}

	/**
	 * Body of the writer thread: periodically calls the methods that
	 * write the real time data to the database.
	 * If database not found at startup, try to init database connection 
	 * with every RT data writing event
	 */
	private void runwork() {

		Thread thisThread = Thread.currentThread();
		dwLog.log("WRITER_INIT");

		// The loop runs only while this thread is still the registered writer; destroy() clears
		// writingThread, which ends the loop.
		while (thisThread == writingThread) {

			// Write every writingInterval seconds
			try {
				// The interval is in seconds, for example 30 becomes a 30000 ms sleep. An
				// interrupt from a config update or from destroy() ends the sleep early and is
				// ignored here. After destroy() the loop exits; otherwise it writes at once, and
				// the next sleep uses the new interval.
				Thread.sleep(writingInterval * 1000);
			}
			catch (Exception e) {
			}
			// Checked again after the sleep so a destroy() during the sleep does not lead to one
			// last write.
			if (thisThread != writingThread) {
				break;
			}

			// Summary is written before CSQs; each method opens the database itself if needed, so
			// a failed open in the first is retried by the second.
			if (enableWBDataWriting) {
				if (summaryTable) {
					writeOverallIAQStats();
				}
				if (csqTable) {
					writeCSQSummary();
				}
			}
		}
		dwLog.log("WRITER_STOP");
	}

	/**
	 * This method writes the latest real time data for CSQ
	 * to the database table RtCSQsSummary for access to 
	 * real time data. This method uses transactions. 
	 * On a SQL failure the transaction is rolled back; if the
	 * rollback fails, close DB connection.
	 */
	private void writeCSQSummary() {
		// Per-CSQ statistics come from the real-time data manager as a Hashtable of EsdIAQStats
		// values.
		Hashtable esdIAQStatTable =
			IAQRealTimeDataManager.instance().getEsdIAQStatsHelper();

		// With no CSQs the method returns before the database is touched, so the rows from the
		// last successful write stay in the table.
		if (esdIAQStatTable.isEmpty()) {
			//WARN
			dwLog.log("CSQ_INFO_EMPTY");
			return;
		}

		Enumeration elements = null;
		elements = esdIAQStatTable.elements();

		// The enumeration is taken first, but no row is written unless the connection is
		// (re)opened here.
		if (!dbConnected) {
			dbConnected = openDatabase();
			if (!dbConnected) {
				dwLog.log("DB_OPEN_FAILED");
				return;
			}
		}

		// With auto-commit off, the DELETE and all INSERTs commit together; on a rollback the
		// previous rows remain visible instead of a half-filled table.
		try {
			// Enable Transactions
			con.setAutoCommit(false);

			// Delete the previous rows once, before inserting the current ones
			sqlDeleteCsqs.executeUpdate();

			// A do-while is fine here because the empty case returned earlier, so at least one
			// element exists; null elements are skipped.
			do {
				EsdIAQStats esdIAQStats = (EsdIAQStats) elements.nextElement();

				if (esdIAQStats != null) {

					dwLog.debug(
						" Realtime CSQs "
							+ esdIAQStats.getEsdName()
							+ " logged : "
							+ esdIAQStats.getNumResources()
							+ " availabe : "
							+ esdIAQStats.getNumAvailResources()
							+ " unavailable : "
							+ esdIAQStats.getNumUnavailResources()
							+ " talking : "
							+ esdIAQStats.getNumInSessionResources()
							+ " Reserved : "
							+ esdIAQStats.getNumSelectedResources()
							+ " Working : "
							+ esdIAQStats.getNumWorkResources()
							+ " total : "
							+ esdIAQStats.getNumTotalContacts()
							+ " wait : "
							+ esdIAQStats.getNumWaitingContacts()
							+ " handled : "
							+ esdIAQStats.getNumHandledContacts()
							+ " abandoned : "
							+ esdIAQStats.getNumAbandonedContacts()
							+ " deQed : "
							+ esdIAQStats.getNumDequeuedContacts()
							+ " avgTalk  : "
							+ esdIAQStats.getAvgTalkDuration()
							+ " avgWait : "
							+ esdIAQStats.getAvgWaitDuration()
							+ " longTalk : "
							+ esdIAQStats.getLongestTalkDuration()
							+ " longWait : "
							+ esdIAQStats.getLongestWaitDuration()
							+ " oldest "
							+ esdIAQStats.getLongestCurrentlyWaitingDuration());

					// Columns follow the listed order: counts, then (int)-cast durations in their
					// raw unit, then the IAQ start and current time as Timestamp text, then the
					// same durations rendered by TimeFormattedCell into the conv* text columns.
					// The (int) casts keep only the integer part of each value.
					insertCsqSummary =
						" INSERT INTO [dbo].[RtCSQsSummary]"
							+ "(CSQName, loggedInAgents, "
							+ " availableAgents, unavailableAgents, talkingAgents, "
							+ "reservedAgents, workingAgents, totalCalls, "
							+ " oldestContact, callsHandled, callsAbandoned, callsDequeued, "
							+ " avgTalkDuration, avgWaitDuration, longestTalkDuration, "
							+ " longestWaitDuration, callsWaiting, startDateTime, endDateTime, "
							+ "convAvgTalkDuration, "
							+ " convAvgWaitDuration, convLongestTalkDuration, convLongestWaitDuration,"
							+ "convOldestContact"
							+ "    ) VALUES ('"
							// escape quotes so the CSQ name cannot break the statement
							+ String.valueOf(esdIAQStats.getEsdName()).replace("'", "''")
							+ "',"
							+ esdIAQStats.getNumResources()
							+ ","
							+ esdIAQStats.getNumAvailResources()
							+ ","
							+ esdIAQStats.getNumUnavailResources()
							+ ","
							+ esdIAQStats.getNumInSessionResources()
							+ ","
							+ esdIAQStats.getNumSelectedResources()
							+ ","
							+ esdIAQStats.getNumWorkResources()
							+ ","
							+ (int) esdIAQStats.getNumTotalContacts()
							+ ","
							+ (int) esdIAQStats
								.getLongestCurrentlyWaitingDuration()
							+ ","
							+ (int) esdIAQStats.getNumHandledContacts()
							+ ","
							+ (int) esdIAQStats.getNumAbandonedContacts()
							+ ","
							+ (int) esdIAQStats.getNumDequeuedContacts()
							+ ","
							+ (int) esdIAQStats.getAvgTalkDuration()
							+ ","
							+ (int) esdIAQStats.getAvgWaitDuration()
							+ ","
							+ (int) esdIAQStats.getLongestTalkDuration()
							+ ","
							+ (int) esdIAQStats.getLongestWaitDuration()
							+ ","
							+ (int) esdIAQStats.getNumWaitingContacts()
							+ ",'"
							+ new Timestamp(
								IAQRealTimeDataManager
									.instance()
									.getIAQStartDateAndTime()
									.getTime()).toString()
							+ "','"
							+ new Timestamp(System.currentTimeMillis())
								.toString()
							+ "','"
							+ new TimeFormattedCell(
								esdIAQStats.getAvgTalkDuration()).toString()
							+ "','"
							+ new TimeFormattedCell(
								esdIAQStats.getAvgWaitDuration()).toString()
							+ "','"
							+ new TimeFormattedCell(
								esdIAQStats.getLongestTalkDuration()).toString()
							+ "','"
							+ new TimeFormattedCell(
								esdIAQStats.getLongestWaitDuration()).toString()
							+ "','"
							+ new TimeFormattedCell(
								esdIAQStats
									.getLongestCurrentlyWaitingDuration())
								.toString()
							+ "') ";
					// One INSERT per CSQ on the shared Statement, all inside the open transaction.
					sqlInsertCsqsStmt.executeUpdate(insertCsqSummary);
				}

			} while (elements.hasMoreElements());

			// Only reached if every INSERT succeeded; this makes the new rows replace the old ones
			// in one step.
			con.commit();
		}
		catch (SQLException e) {
			// An SQL failure rolls back to the previous contents; if the rollback itself fails
			// with SQLException the connection is closed so the next cycle reconnects.
			try {
				con.rollback();
				dwLog.log("DB_ROLLBACK", new Object[]{"RtCSQsSummary"});
			}
			catch (SQLException ex) {
				dwLog.log("WRITER_EXCEPTION", new Object[]{"Rolling back RtCSQsSummary(SQL)", ex});
				closeDatabase();
			}
			catch (Exception eg) {
				dwLog.log("WRITER_EXCEPTION", new Object[]{"Rolling back RtCSQsSummary", eg});
			}
		}
		catch (Exception ex) {
			// Non-SQL failures are logged and the transaction is rolled back. If the rollback
			// fails, the connection is closed.
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Writing RtCSQsSummary", ex});
			try {
				con.rollback();
			}
			catch (Exception rb) {
				closeDatabase();
			}
		}
		finally {
			// Auto-commit is restored so that writeOverallIAQStats, which commits only when
			// auto-commit is off, is committed per statement. After closeDatabase the call throws
			// on the closed connection and only logs.
			try {
				if (con != null)
					con.setAutoCommit(true);
			}
			catch (Exception e) {
				dwLog.log("AUTO_COMMIT_FAILED", new Object[]{"RtCSQsSummary"});
			}
		}

	}

	/**
	 * This method writes the latest real time data for Overall IAQ
	 * to the database table RtICDStatistics for access to 
	 * real time data.
	 */
	private void writeOverallIAQStats() {

		// Statistics are logged at debug level even when the database is unavailable, before the
		// connection check below.
		OverallIAQStats stats =
			IAQRealTimeDataManager.instance().getOverallIAQStatsHelper();

		dwLog.debug(
			" Realtime ICD summary, Total CSQs = "
				+ stats.getNumEsds()
				+ ", LoggedInResources = "
				+ stats.getNumLoggedInResources()
				+ ", talkingResources = "
				+ stats.getNumInSessionResources()
				+ ", Reserved = "
				+ stats.getNumSelectedResources()
				+ ", Work = "
				+ stats.getNumWorkResources()
				+ ", AvailResources = "
				+ stats.getNumAvailResources()
				+ ", UnavailResources = "
				+ stats.getNumUnavailResources()
				+ ", TotalContacts = "
				+ stats.getNumTotalContacts()
				+ ", WaitingContacts = "
				+ stats.getNumWaitingContacts()
				+ ", HandledContacts = "
				+ stats.getNumHandledContacts()
				+ ", AbandonedContacts = "
				+ stats.getNumAbandonedContacts()
				+ ", avgTalk = "
				+ stats.getAvgTalkDuration()
				+ ", avgWait = "
				+ stats.getAvgWaitDuration()
				+ ", longestTalk = "
				+ stats.getLongestTalkDuration()
				+ ", longestWait = "
				+ stats.getLongestWaitDuration()
				+ ", longestCurrentlyWait = "
				+ stats.getLongestCurrentlyWaitingDuration());

		if (!dbConnected) {
			dbConnected = openDatabase();
			if (!dbConnected) {
				dwLog.log("DB_OPEN_FAILED");
				return;
			}
		}

		// The count query returns one row; rs.next() positions on it, getInt(1) reads the count,
		// and the empty while drains any further rows before closing.
		try {
			icdStatsRecordCount = 0;
			ResultSet rs = selectICDStats.executeQuery();
			rs.next();
			icdStatsRecordCount = rs.getInt(1);
			while (rs.next());
			rs.close();

			// If rows exist, the UPDATE has no WHERE clause and overwrites every row; otherwise a
			// single row is inserted, so after the first write the table holds one row that is
			// refreshed each cycle.
			if (icdStatsRecordCount > 0) {

				// Same value layout as the CSQ insert: (int)-cast raw numbers, IAQ start and
				// current time as Timestamp text, and TimeFormattedCell text for the conv*
				// columns.
				updateIcdStats =
					"UPDATE [dbo].[RtICDStatistics] SET "
						+ " totalCSQs = "
						+ stats.getNumEsds()
						+ ",loggedInAgents = "
						+ stats.getNumLoggedInResources()
						+ ",availableAgents = "
						+ stats.getNumAvailResources()
						+ ",unavailableAgents = "
						+ stats.getNumUnavailResources()
						+ ",totalCalls = "
						+ (int) stats.getNumTotalContacts()
						+ ",callsWaiting = "
						+ (int) stats.getNumWaitingContacts()
						+ ",callsHandled = "
						+ (int) stats.getNumHandledContacts()
						+ ",callsAbandoned = "
						+ (int) stats.getNumAbandonedContacts()
						+ ",avgTalkDuration = "
						+ (int) stats.getAvgTalkDuration()
						+ ",avgWaitDuration = "
						+ (int) stats.getAvgWaitDuration()
						+ ",longestTalkDuration = "
						+ (int) stats.getLongestTalkDuration()
						+ ",longestWaitDuration = "
						+ (int) stats.getLongestWaitDuration()
						+ ",oldestContact = "
						+ (int) stats.getLongestCurrentlyWaitingDuration()
						+ ",workingAgents = "
						+ stats.getNumWorkResources()
						+ ",reservedAgents = "
						+ stats.getNumSelectedResources()
						+ ",talkingAgents = "
						+ stats.getNumInSessionResources()

						+ ",startDateTime = '"
						+ new Timestamp(
							IAQRealTimeDataManager
								.instance()
								.getIAQStartDateAndTime()
								.getTime())
								.toString()
						+ "',endDateTime = '"
						+ new Timestamp(System.currentTimeMillis()).toString()
						+ "',convAvgTalkDuration = '"
						+ new TimeFormattedCell(stats.getAvgTalkDuration())
							.toString()
						+ "',convAvgWaitDuration= '"
						+ new TimeFormattedCell(stats.getAvgWaitDuration())
							.toString()
						+ "',convLongestTalkDuration= '"
						+ new TimeFormattedCell(stats.getLongestTalkDuration())
							.toString()
						+ "',convLongestWaitDuration = '"
						+ new TimeFormattedCell(stats.getLongestWaitDuration())
							.toString()
						+ "',convOldestContact= '"
						+ new TimeFormattedCell(
							stats.getLongestCurrentlyWaitingDuration())
								.toString()
						+ "'";
				sqlUpdateIcdStatsStmt.executeUpdate(updateIcdStats);

			}
			else {

				// Column list and VALUES must stay in the same order; here counts come first, then
				// durations, then the agent-state counts, timestamps and conv* text.
				insertIcdStats =
					"INSERT INTO [dbo].[RtICDStatistics] "
						+ "(totalCSQs,loggedInAgents,availableAgents,"
						+ "unavailableAgents,totalCalls,callsWaiting,"
						+ "callsHandled,callsAbandoned,avgTalkDuration,"
						+ "avgWaitDuration,longestTalkDuration,longestWaitDuration,"
						+ "oldestContact,workingAgents,reservedAgents,"
						+ "talkingAgents,startDateTime,endDateTime,convAvgTalkDuration,"
						+ "convAvgWaitDuration,convLongestTalkDuration,convLongestWaitDuration,"
						+ "convOldestContact "
						+ ") VALUES ("
						+ stats.getNumEsds()
						+ ","
						+ stats.getNumLoggedInResources()
						+ ","
						+ stats.getNumAvailResources()
						+ ","
						+ stats.getNumUnavailResources()
						+ ","
						+ (int) stats.getNumTotalContacts()
						+ ","
						+ (int) stats.getNumWaitingContacts()
						+ ","
						+ (int) stats.getNumHandledContacts()
						+ ","
						+ (int) stats.getNumAbandonedContacts()
						+ ","
						+ (int) stats.getAvgTalkDuration()
						+ ","
						+ (int) stats.getAvgWaitDuration()
						+ ","
						+ (int) stats.getLongestTalkDuration()
						+ ","
						+ (int) stats.getLongestWaitDuration()
						+ ","
						+ (int) stats.getLongestCurrentlyWaitingDuration()
						+ ","
						+ stats.getNumWorkResources()
						+ ","
						+ stats.getNumSelectedResources()
						+ ","
						+ stats.getNumInSessionResources()
						+ ",\'"
						+ new Timestamp(
							IAQRealTimeDataManager
								.instance()
								.getIAQStartDateAndTime()
								.getTime())
								.toString()
						+ "','"
						+ new Timestamp(System.currentTimeMillis())
						+ "','"
						+ new TimeFormattedCell(stats.getAvgTalkDuration())
							.toString()
						+ "','"
						+ new TimeFormattedCell(stats.getAvgWaitDuration())
							.toString()
						+ "','"
						+ new TimeFormattedCell(stats.getLongestTalkDuration())
							.toString()
						+ "','"
						+ new TimeFormattedCell(stats.getLongestWaitDuration())
							.toString()
						+ "','"
						+ new TimeFormattedCell(
							stats.getLongestCurrentlyWaitingDuration())
								.toString()
						+ "')";
				sqlUpdateIcdStatsStmt.executeUpdate(insertIcdStats);
			}
			// Normally auto-commit is on here, since writeCSQSummary restores it, so each
			// statement already committed and this explicit commit is skipped.
			if (!con.getAutoCommit())
				con.commit();
		}
		catch (SQLException e) {
			// An SQL failure closes the connection so the next cycle reconnects; other exceptions
			// are only logged and the connection is kept.
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Writing ICD Summary(SQL)", e});
			closeDatabase();
		}
		catch (Exception ex) { // catching generic exception
			dwLog.log("WRITER_EXCEPTION", new Object[]{"Writing ICD Summary", ex});
		}

	}

	/**
	 * Order matters: clearing writingThread first makes the loop's identity check fail, the
	 * interrupt then ends the sleep early, and the database is closed last.
	 */
	public void destroy() {
		Thread t = writingThread;
		writingThread = null;
		t.interrupt();
		closeDatabase();
	}

	/**
	 * Registers itself with the properties in its constructor and, on each change, reloads the
	 * writer's settings through the enclosing instance.
	 */
	private class ConfigObserver implements PropertiesObserver {

		private ObservableProperties props;

		public ConfigObserver(ObservableProperties props) throws
			IOException,
			MonitoringNotSupportedException {
			this.props = props;
			init();
		}

		public synchronized void stop() {
			props.removeObserver(this);
		}

		public void init() throws IOException, MonitoringNotSupportedException {
			// Register for configuration change notifications
			try {
				props.addObserver(this);
			}
			catch (IllegalArgumentException e) {
				// Registration errors are rethrown as IOException, which initConfig's generic
				// catch logs as a config init failure.
				throw new IOException(e.getMessage());
			}
		}

		@Override
		public synchronized void update(ObservableProperties config) {
			// Reload the settings and wake the writer thread so a new interval takes effect
			initConfig();
			writingThread.interrupt();
		}

		@Override
		public synchronized void failure(ObservableProperties config) {
			// On monitoring failure the writer's reference to this observer is dropped; the
			// settings last loaded stay in effect.
			dwLog.log("CFG_MONITOR_FAIL");
			observer = null;
		}
	}
}
