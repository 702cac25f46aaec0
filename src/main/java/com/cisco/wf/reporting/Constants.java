package com.cisco.wf.reporting;

/**
 * Constants class for Work Flow Engine keys
 *
 */
public interface Constants {

    /**
     * Name of the properties file that holds the keys below.
     */
    public static final String ENGINE_CONFIG_FILE = "wfengine.properties";

    /**
     * Database writing parameters used by rtsnapshot queue group writing code.
     */
    public static final String WB_DATAWRITING_STATUS    = "com.cisco.wf.rtsnapshot.DATAWRITING_STATUS"; // true or false
    /**
     * Default is 30 in DefaultProperties; the unit is not set here.
     */
    public static final String WB_DATAWRITING_INTERVAL  = "com.cisco.wf.rtsnapshot.DATAWRITING_INTERVAL";
    /**
     * Flag for writing the CSQ info table, as a "true" or "false" string.
     */
    public static final String WB_CSQ_INFO_TABLE        = "com.cisco.wf.rtsnapshot.CSQ_INFO_TABLE";
    /**
     * The constant name says OVERALL but the key says SUMMARY_INFO_TABLE; both refer to the same
     * setting.
     */
    public static final String WB_OVERALL_INFO_TABLE    = "com.cisco.wf.rtsnapshot.SUMMARY_INFO_TABLE";
}
