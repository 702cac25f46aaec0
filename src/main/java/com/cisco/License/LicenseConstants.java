/*
 * Holds public string constants for license feature and port-count keys, step groups, subsystems,
 * and a few report and application keys. There are no methods or state, so other code reads each
 * fixed value directly.
 */
package com.cisco.License;

/**
 * Each field is a compile-time constant, so Java copies its value into any class that reads it.
 * Changing a value here means those classes must be recompiled as well.
 */
public class LicenseConstants {
    
    /**
     * In this group each value is the exact text of its field name, for example IVR_PORTS holds
     * "IVR_PORTS".
     */
    public static final String CM_COLLOCATED            = "CM_COLLOCATED";
    public static final String EXTENDED_SERVICES        = "EXTENDED_SERVICES";
    public static final String IVR_PORTS                = "IVR_PORTS";
    public static final String NUANCE_ASR_PORTS         = "NUANCE_ASR_PORTS";
    public static final String NUANCE_TTS_PORTS         = "NUANCE_TTS_PORTS";
    public static final String NUANCE_TTS3_PORTS        = "NUANCE_TTS3_PORTS";
    public static final String ICD_MAX_AGENTS           = "ICD_MAX_AGENTS";
    public static final String ICM                      = "ICM";
    public static final String IVR                      = "IVR";
    public static final String ICD                      = "ICD";
    public static final String ICD_BASIC                = "ICD_BASIC";
    public static final String ICD_ENTERPRISE           = "ICD_ENTERPRISE";
    public static final String EM                       = "EM";
    public static final String EDITOR                   = "EDITOR";
    public static final String SDK                      = "SDK";
    public static final String RDV                      = "RDV";
    public static final String IVR_ENHANCED				= "IVR_ENHANCED";
    public static final String NUANCE_TTS1		        = "NUANCE_TTS1";
    public static final String NUANCE_TTS3				= "NUANCE_TTS3";
    
    
    /**
     * Unlike the group above, these values are mixed case without underscores. DB_STEPS holds
     * "DBSteps", so text built from the field name would not match the value.
     */
    public static final String DB_STEPS                 = "DBSteps";
    public static final String IO_STEPS                 = "IOSteps";
    public static final String JAVA_STEPS               = "JavaSteps";
    public static final String ICD_STEPS                = "ICDSteps";
    public static final String ICM_STEPS                = "ICMSteps";
    
    
    /**
     * Every constant in this group ends in _SS in both its name and its value.
     */
    public static final String DB_SS                    = "DB_SS";
    public static final String GED_SS                   = "GED_SS";
    public static final String JTAPI_SS                 = "JTAPI_SS";
    public static final String CMT_SS                   = "CMT_SS";
    public static final String CORERTR_SS               = "CORERTR_SS";
    public static final String RMCM_SS                  = "RMCM_SS";
    public static final String NUANCE_SS                = "NUANCE_SS";
    public static final String SPEECHIFY_SS             = "SPEECHIFY_SS";
    public static final String VOCALIZER_SS             = "VOCALIZER_SS";
    public static final String VOIP_MONITOR_SS          = "VOIP_MONITOR_SS";
    
    
    /**
     * The value "ICM_appadmin" is mixed case and does not repeat the field name.
     */
    public static final String ICM_APP_MAIN				= "ICM_appadmin";

    public static final String AA                      = "AA";
    /**
     * These two fields differ from their values: HRC_ICD_STD holds "ICD_STD_HIST_RPT" and
     * HRC_ICD_ENH holds "ICD_ENH_HIST_RPT".
     */
    public static final String HRC_ICD_STD             = "ICD_STD_HIST_RPT";
    public static final String HRC_ICD_ENH             = "ICD_ENH_HIST_RPT";
    public static final String HRC                     = "HRC";
    public static final String ICD_ANY_ENTERPRISE       = "ICD_ANY_ENTERPRISE";

}
