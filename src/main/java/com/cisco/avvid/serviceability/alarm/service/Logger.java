/*
 * Writes timestamped trace lines to a rotating set of log files in an AlarmServiceLog folder under
 * the working directory. logSetup must run first: it creates the folder, reads AlarmService.ini
 * and opens the first file, and until then trace returns without writing. All state is static and
 * shared by every caller.
 */
package com.cisco.avvid.serviceability.alarm.service;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Logger {
    public static final int NONE = 0;
    public static final int ERROR = 1;
    public static final int DEBUG = 2;
    public static final int DETAIL = 3;
    static BufferedOutputStream ourOutputFile;
    private static int gt_log_file_size = 10000;
    static int gt_priority = Logger.ERROR;
    static boolean gt_screen = false;
    static int logfilescount = 10;
    static int gt_file_index = 1;
    /**
     * The "0" is always prefixed, so index 1 gives AlarmTrace01.log and index 10 gives
     * AlarmTrace010.log.
     */
    static String gt_log_file_name = "AlarmTrace0" + String.valueOf(gt_file_index) + ".log";
    static String traceDir = System.getProperty("user.dir")
			+ System.getProperty("file.separator") + "AlarmServiceLog";
    /**
     * Counts trace calls since the current file was opened and is compared against
     * gt_log_file_size.
     */
    static int counter = 0;

    private static void checkLogger() {
	// rotate to the next log file once the entry limit is exceeded
	if (counter > gt_log_file_size) {
	    // With a file count of 10, index 9 moves to 10 and index 10 wraps back to 1.
	    gt_file_index = (gt_file_index < logfilescount) ? ++gt_file_index
		    : 1;
	    gt_log_file_name = "AlarmTrace0" + String.valueOf(gt_file_index)
		    + ".log";
	    // Append is off, so a reused index starts empty again.
	    openLogger(gt_log_file_name);
	}
    }

    public synchronized static void fileClose() {

	try {
	    ourOutputFile.close();
	} catch (Exception e) {
	    String msg = "Problem in closing the Log file due to "
		    + e.getMessage();
	    System.err.println(msg);
	}
    }

    private static String getTimeStamp() {
	SimpleDateFormat formatter = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss");

	return formatter.format(new Date());
    }

    public static void logSetup() {
	// setting path

	try {
	    File logFolder = new File(traceDir);
	    if (!logFolder.exists()) {
		logFolder.mkdir();
	    }
	} catch (Exception e) {
	    System.err.println("Error in creating AlarmServiceLog directory");
	}

	loadIniFile();
	openLogger(gt_log_file_name);
    }

    private static void openLogger(String fileName) {
	try {
	    // The 1024-byte buffer is flushed after every trace call.
	    ourOutputFile = new BufferedOutputStream(new FileOutputStream(
		    traceDir + System.getProperty("file.separator") + fileName,
		    false), 1024);
	    counter = 0;
	} catch (Exception e) {
	    System.err.println("Could not open logger due to " + e);
	}

    }

    private static void loadIniFile() {
	FileInputStream fin = null;
	Properties _ini = new Properties();
	try {
		fin = new FileInputStream("AlarmService.ini");
	    _ini.load(fin);
	    gt_screen = Boolean.valueOf(
		    _ini.getProperty("LOG_ON_SCREEN", "false")).booleanValue();
	    // Values under 4 are kept, so 0 (NONE) matches no case in trace and nothing is written.
	    gt_priority = (Integer.parseInt((_ini.getProperty("LOG_LEVEL", "1"))) < 4) ? Integer
		    .parseInt((_ini.getProperty("LOG_LEVEL", "1")))
		    : Logger.ERROR;
	    // Sizes of 20000 or more fall back to 10000.
	    gt_log_file_size = (Integer.parseInt((_ini.getProperty(
		    "LOG_FILE_SIZE", "10000"))) < 20000) ? Integer
		    .parseInt((_ini.getProperty("LOG_FILE_SIZE", "10000")))
		    : 10000;
	    logfilescount = Integer.parseInt((_ini.getProperty(
		    "LOG_FILE_COUNT", "10")));
	    fin.close();
	} catch (Exception e) {
	    // A missing file or an unparsable number resets all four settings, including ones already
	    // read.
	    gt_priority = Logger.ERROR;
	    gt_screen = false;
	    gt_log_file_size = 10000;
	    logfilescount = 10;
	}
    }

    public static synchronized void trace(String msg, int level) {
	String out = null;

	if (ourOutputFile == null)
	    return;

	try {
	    out = "[" + getTimeStamp() + "]" + msg + "\r\n";

	    // The check runs before the write, so the entry that triggers rotation goes into the new
	    // file.
	    checkLogger();

	    // ERROR writes only ERROR entries, DEBUG writes everything except DETAIL, and DETAIL
	    // writes all entries and is the only level that echoes to the console.
	    switch (gt_priority) {
	    case Logger.ERROR:
		if (level == Logger.ERROR)
		    ourOutputFile.write(out.getBytes());
		break;

	    case Logger.DEBUG:
		if (level != Logger.DETAIL)
		    ourOutputFile.write(out.getBytes());

		break;

	    case Logger.DETAIL:
		ourOutputFile.write(out.getBytes());
		if (gt_screen == true) {
		    System.out.println(out);
		}
		break;
	    default:
	    }
	    // Filtered calls are counted too, so rotation follows the number of calls rather than the
	    // number of lines written.
	    counter++;
	    ourOutputFile.flush();
	} catch (IOException ee) {
	    System.err.println("IOException caused write failure due to " + ee);
	    System.err.flush();
	} catch (Exception e) {
	    System.err.println("Could not write to log file due to " + e);
	    System.err.flush();
	}
    }
}
