/*
 * Builds, once per JVM, a static feature table and a table of port and agent counts from a
 * properties file of license keys, then answers feature and count queries from any instance. The
 * constructor first reads the registry for collocation and hardware model, because loadLicenseFile
 * needs both to work out free IVR ports. loadLicenseFile finds and reads the file, tallies
 * recognised keys into flags and port sums, and reduces them to one package, trimming and logging
 * options that package does not allow. Only when that succeeds does generateLicenseTable derive
 * the Boolean table and the count map. checkout, get, info, errors and toString all read the same
 * static state, so every instance sees what the first construction produced.
 */
package com.cisco.License;

import com.cisco.util.RegistryProperties;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Class to generate a Hashtable of licensing information that is used by each
 * CRS application. The license file is looked up in the installation directory
 * specified in the Windows Registry.
 */
public class License {
    
    // Registry containing the installation directories
    private static final String LOCAL_MACH_REG_KEYS[] = {
        "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion",
        "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Application Editor\\1.0",
        "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Application 2.0\\1.0"
    };
    /**
     * Value name read under each key of LOCAL_MACH_REG_KEYS; the first key that yields a non-null
     * value supplies the directory that holds the license properties file.
     */
    private static final String REG_ENTRY = "InstallPath";
    
    // Collocated if the CallManager service entry in the Registry displays "Cisco CallManager"
    private static final String CM_REG_KEY = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Cisco CallManager";
    /**
     * Value name read under CM_REG_KEY; collocation changes the free IVR ports that ICD packages
     * receive (ICD_FREE_COLLOCATED_IVR_PORTS instead of the hardware-based amount).
     */
    private static final String CM_REG_ENTRY = "DisplayName";
    /**
     * Compared with equals, so the registry text must match exactly, including case and with no
     * extra words, for cmCollocated to become true.
     */
    private static final String CM_REG_VALUE = "Cisco CallManager";
    
    // Hardware model, used to differentiate MCS7845 machines from other hardware
    private static final String HWMODEL_REG_KEY = "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Model";
    /**
     * Value name read under HWMODEL_REG_KEY by checkHardwareModel to choose between
     * HWMODEL_MCS7845 and HWMODEL_OTHERS.
     */
    private static final String HWMODEL_REG_ENTRY = "Hardware";
    /**
     * Matched with indexOf, so any Hardware value that contains this text anywhere, for example
     * with a suffix, counts as the MCS7845 model.
     */
    private static final String MCS7845_REG_VALUE = "MCS7845";
    
    // Default directory for the license properties
    private static final String DEFAULTPATH = "c:\\program files\\wfavvid";
    
    // Name of the license properties file
    private static final String LICENSE_PROPFILE = "license.properties";
    
    // Keyword for parsing the license keys
    private static final String LICENSE_NUMKEYS = "NUMKEY";
    
    // Prefix for each license key reference in the license properties file
    private static final String LICENSE_PREFIX = "License";
    
    // Case insensitive global switches key values
    private static final String IVR_KEY = "FBECC0EEA78F";
    /**
     * Sets licenseICDStandard and the IVR reporting client flag; it selects IP_ICD_STANDARD only
     * when neither enhanced branch applies first.
     */
    private static final String ICD_STANDARD_KEY = "924C53542588";
    /**
     * Sets licenseICDEnhanced; on its own it selects IP_ICD_ENHANCED, and together with
     * ICD_ENHANCED_CTI_KEY it selects IP_ICD_ENHANCED_CTI.
     */
    private static final String ICD_ENHANCED_KEY = "1E14FD756E1D";
    /**
     * Selects no package on its own: it only counts when ICD_ENHANCED_KEY is also present, and
     * under any other package it is reported as a disabled CTI Protocol feature.
     */
    private static final String ICD_ENHANCED_CTI_KEY = "FF0D95075851";
    /**
     * Sets the local licenseQM package flag; it is different from the static licensedQM, which is
     * set by ICM_KEY.
     */
    private static final String QM_KEY = "B850B27ABE93";
    /**
     * Sets the static licensedSDK directly. That flag acts both as an add-on and as the last
     * package tried when no other package key is present.
     */
    private static final String SDK_KEY = "AFF16E00A224";
    /**
     * Selects E_SERVICES when no ICD, IVR or QM package key is present; that package always ends
     * up with exactly 4 IVR ports.
     */
    private static final String AA_ONLY_KEY = "163446285CB3";
    // Nuance license keys
    // - Case insensitive
    private static final String NUANCE_ASR_KEY = "4D45CA22849B";
    /**
     * Matched against a plain word rather than a hex value; sets licensedSpeechify, which the
     * package branches may clear again.
     */
    private static final String SPEECHIFY_KEY = "SPEECHIFY";
    /**
     * Sets licensedVocalizer (TTS V1). If the V3 key is also found, V1 is switched off and its
     * connection count is zeroed during consolidation.
     */
    private static final String VOCALIZER_KEY = "2D6FB7BFD9FC";
    /**
     * Sets licensedVocalizer3 (TTS V3), which takes precedence over V1 when both keys are present.
     */
    private static final String VOCALIZER3_KEY = "0FC340F4F282";
    
    // Case insensitive port key values
    private static final String IVR_PORTS_1_KEY = "F4A37B183536";
    /**
     * Each port key adds its size to a running total, so repeated keys add up: two 25-port keys
     * plus one 5-port key give 55 IVR ports.
     */
    private static final String IVR_PORTS_5_KEY = "F8E94FED07E3";
    private static final String IVR_PORTS_10_KEY = "5D957ACAB345";
    private static final String IVR_PORTS_25_KEY = "7D9F1E137173";
    private static final String IVR_PORTS_50_KEY = "CAC499C2655C";
    /**
     * QM port keys feed qmPorts, which only survives under the IP_QM package, where it is added to
     * the IVR port total; every other branch logs it and drops it.
     */
    private static final String QM_PORTS_1_KEY = "334A7F2D04CD";
    private static final String QM_PORTS_5_KEY = "5F03E67BB1B1";
    private static final String QM_PORTS_10_KEY = "B9E4F7E44A92";
    private static final String QM_PORTS_25_KEY = "AFE10B4DB822";
    private static final String QM_PORTS_50_KEY = "7B0F1903EE45";
    /**
     * ICD port keys feed icdPorts, which the ICD branches add on top of the free IVR ports; the
     * remaining branches drop it.
     */
    private static final String ICD_PORTS_1_KEY = "EC9BE55392BA";
    private static final String ICD_PORTS_5_KEY = "45F974665FF6";
    private static final String ICD_PORTS_10_KEY = "EB034F85D49F";
    private static final String ICD_PORTS_25_KEY = "AA785AC3ED7D";
    private static final String ICD_PORTS_50_KEY = "C534BE433D1A";
    /**
     * ASR port keys feed nuanceASRPorts, which is later capped at the final IVR port count and
     * zeroed by packages that do not allow ASR.
     */
    private static final String NUANCE_ASR_PORTS_1_KEY = "84DAC9F1CD1E";
    private static final String NUANCE_ASR_PORTS_5_KEY = "7E6A5A521E36";
    private static final String NUANCE_ASR_PORTS_10_KEY = "8894B8F398E6";
    private static final String NUANCE_ASR_PORTS_25_KEY = "1931AC039E0C";
    private static final String NUANCE_ASR_PORTS_50_KEY = "82AB1D4C54EF";
    /**
     * TTS V1 connection keys come in sizes 1, 5, 10 and 25 only, and they add up into
     * nuanceTTSPorts.
     */
    private static final String NUANCE_TTS_PORTS_1_KEY = "9399BFD7A7E0";
    private static final String NUANCE_TTS_PORTS_5_KEY = "4F5DA7EB2057";
    private static final String NUANCE_TTS_PORTS_10_KEY = "C811DBBCE291";
    private static final String NUANCE_TTS_PORTS_25_KEY = "0C1827453D62";
    /**
     * TTS V3 connection keys add up into nuanceTTS3Ports, which is capped at the IVR port count
     * just like the V1 total.
     */
    private static final String NUANCE_TTS3_PORTS_1_KEY = "8FE34A71DDD1";
    private static final String NUANCE_TTS3_PORTS_5_KEY = "55B7BFDD7F1F";
    private static final String NUANCE_TTS3_PORTS_10_KEY = "F993F4049207";
    private static final String NUANCE_TTS3_PORTS_25_KEY = "B1CA92EB5DC2";
    /**
     * Raises icdMaxAgents from ICD_AGENT_SYSTEM_DEFAULT to ICD_AGENT_SYSTEM_MAX; a second copy of
     * the key changes nothing.
     */
    private static final String ICD_MAX_AGENTS_KEY = "0A30680D2987";
    
    // Case insensitive Historical Reporting Client keys
    private static final String HRC_ICD_STD_KEY = "889FA2C3DA22";
    /**
     * Under IP_ICD_STANDARD this key is downgraded to the standard client. IVR, QM, ES and SDK
     * packages drop it.
     */
    private static final String HRC_ICD_ENH_KEY = "02CC2FA00EAF";
    
    // Case insensitive global development switch keys
    private static final String DEV_KEY = "DEV_KEY";
    /**
     * Sets the static licensedQM, not the local licenseQM package flag; licensedQM then feeds
     * icmEnabled in generateLicenseTable.
     */
    private static final String ICM_KEY = "ICM_KEY";
    
    // Case insensitive encoding key values
    private static final String G729A_KEY = "93B4AD260B4D";
    
    // Case insensitive key for remote monitoring
    private static final String VOIP_MONITOR_KEY = "8E650EFF9A0E";
    
    /**
     * Starting value of icdMaxAgents; because it is positive, ICD_MAX_AGENTS is stored in
     * licenseCounts for every package that gets a table, not only ICD packages.
     */
    private static final int ICD_AGENT_SYSTEM_DEFAULT = 200;
    private static final int ICD_AGENT_SYSTEM_MAX     = 300;
    /**
     * Free IVR ports granted to an ICD package when it is not collocated and the hardware is not
     * MCS7845.
     */
    private static final int ICD_FREE_IVR_PORTS       = 150;
    /**
     * Free IVR ports for a collocated ICD install; collocation takes precedence over the hardware
     * model.
     */
    private static final int ICD_FREE_COLLOCATED_IVR_PORTS = 10;
    /**
     * Free IVR ports for a non-collocated ICD install on the MCS7845 model.
     */
    private static final int ICD_FREE_7845_IVR_PORTS       = 300;
    // All package values must follow incremental order (e.g., licensedPackage >= IP_ICD_STANDARD means any ICD package)
    private static final int NONE                        = 0;
    /**
     * Besides the ordering, each package value is also an index into PACKAGE_STRINGS and
     * PORTS_STRINGS, so a new package needs an entry at the same position in both arrays.
     */
    private static final int SDK                         = 1;
    private static final int E_SERVICES                  = 2;
    private static final int IP_QM                       = 3;
    private static final int IP_IVR                      = 4;
    private static final int IP_ICD_STANDARD             = 5;
    private static final int IP_ICD_ENHANCED             = 6;
    private static final int IP_ICD_ENHANCED_CTI         = 7;
    /**
     * Indexed by licensedPackage in info and toString; for example, IP_QM (3) prints "IP-QM".
     */
    private static final String PACKAGE_STRINGS[] = {"None", "SDK Only", "Extended Services", "IP-QM", "IP-IVR", "IP-ICD Standard", "IP-ICD Enhanced", "IP-ICD Enhanced + CTI Protocol"};
    /**
     * Label for the ivrPorts figure, which holds QM ports under IP_QM and free plus extra ICD
     * ports under the ICD packages; it is indexed the same way as PACKAGE_STRINGS.
     */
    private static final String PORTS_STRINGS[] = {"IVR Ports", "IVR Ports", "IVR Ports", "QM Ports", "IVR Ports", "ICD Ports", "ICD Ports", "ICD Ports"};
    /**
     * Reporting client levels used as indexes into HRC_STRINGS; HRC_NONE hides the reporting lines
     * and menus.
     */
    private static final int HRC_NONE = 0;
    private static final int HRC_IVR = 1;
    private static final int HRC_ICD_STD = 2;
    private static final int HRC_ICD_ENH = 3;
    private static final String HRC_STRINGS[] = {"None", "IVR Only", "ICD Standard", "ICD Enhanced"};
    
    // License feature table and per-component counts
    private static Hashtable licenseTable = null;
    /**
     * Maps count names such as IVR_PORTS to Integer values; only positive counts are stored, so
     * get returns -1 for a count of zero.
     */
    private static Hashtable licenseCounts = null;
    /**
     * Holds consolidation messages as Strings and, after a failed load, the caught Exception
     * object itself, so readers must not assume every element is a String.
     */
    private static Vector logs = null;      // Errors detected
    /**
     * Built lazily by the first call to info() from the state that the constructor has already
     * settled.
     */
    private static Vector info = null;      // Information about installation (e.g., ICD, not CM Collocated)
    /**
     * Stays NONE after a failed load; checkout and get test this value first, before they look at
     * any table.
     */
    private static int licensedPackage = NONE;
    private static int licensedHRC = HRC_NONE;
    private static boolean licensedSDK      = false;
    /**
     * Never read from the file: the IP_ICD_ENHANCED_CTI, IP_IVR and E_SERVICES branches set it,
     * and it turns on the HTTP entries even without full IVR.
     */
    private static boolean licensedEM       = false;
    // Nuance ASR defaults
    private static boolean licensedNuanceASR = false;
    /**
     * V1 TTS flag; the V3 key or the G.729A key clears it before the package branches run.
     */
    private static boolean licensedVocalizer = false;
    private static boolean licensedVocalizer3 = false;
    private static boolean licensedSpeechify = false;
    
    // Development switch defaults
    private static boolean cmCollocated     = false;    // By default, assume not in call manager for collocation
    private static boolean licensedDEV      = false;
    private static boolean licensedQM       = false;
    private static boolean licensedRemoteMonitor  = false;
    /**
     * Final licensed port count for the chosen package. Inside loadLicenseFile a local variable of
     * the same name hides it, so the branches assign it as License.ivrPorts.
     */
    private static int ivrPorts         = 0;
    private static int nuanceASRPorts   = 0;
    private static int nuanceTTSPorts   = 0;
    private static int nuanceTTS3Ports  = 0;
    /**
     * Reported by get("ICD_MAX_AGENTS") and, for ICD packages, printed by info and toString.
     */
    private static int icdMaxAgents = ICD_AGENT_SYSTEM_DEFAULT;
    
    // Hardware model defaults
    private static int hwModel = 0;
    /**
     * hwModel is compared against these two values only; checkHardwareModel resets it to
     * HWMODEL_OTHERS before it looks at the registry.
     */
    private static final int HWMODEL_MCS7845 = 0x01;
    private static final int HWMODEL_OTHERS  = 0x00;
    
    /**
     * Constructor of the License class.
     * The constructor reads the Windows Registry and the license file once per JVM.
     */
    public License() {
        // This code should only be run once in the JVM
        if (licenseTable == null) {
            // Locks on the class so that only one thread reads the registry and the file and fills
            // the shared static state.
            synchronized (License.class) {
                // Re-checked under the lock so that a thread which waited while another finished
                // setup does not build the tables a second time.
                if (licenseTable == null) {
                    licenseTable = new Hashtable();
                    licenseCounts = new Hashtable();
                    // logs must exist before loadLicenseFile runs, because both its consolidation
                    // steps and its catch block append to it.
                    logs = new Vector();
                    
                    // These probes must run before loadLicenseFile, because the ICD branches read
                    // cmCollocated and hwModel to pick the free IVR port amount.
                    checkCollocation();  // check if CRS is in the same server as CM or not
                    checkHardwareModel();
                    // The table is built only when the load succeeds; after a failure both tables
                    // stay empty and licensedPackage stays NONE.
                    if (loadLicenseFile()) {
                        generateLicenseTable();
                    }
                }
            }
        }
    }
    
    /**
     * Marks the install as collocated only when the display name under the service key equals
     * CM_REG_VALUE exactly; otherwise cmCollocated keeps its default of false.
     */
    private void checkCollocation() {
        RegistryProperties regProp = new RegistryProperties(CM_REG_KEY);
        // Calling equals on the constant means a null result from getProperty, such as a missing
        // value, simply gives false.
        if ((regProp != null) && CM_REG_VALUE.equals(regProp.getProperty(CM_REG_ENTRY))) {
            cmCollocated = true;
        }
    }
    
    /**
     * Records whether the hardware model value names the MCS7845, which later raises the free IVR
     * ports for ICD packages from 150 to 300.
     */
    private void checkHardwareModel() {
        RegistryProperties regProp = new RegistryProperties(HWMODEL_REG_KEY);
        hwModel = HWMODEL_OTHERS;
        if (regProp != null) {
            String hwmodelType = regProp.getProperty(HWMODEL_REG_ENTRY);
            // A null or non-matching model string leaves the HWMODEL_OTHERS value set just above.
            if ((hwmodelType != null) && (hwmodelType.indexOf(MCS7845_REG_VALUE) >= 0)) {
                hwModel = HWMODEL_MCS7845;
            }
        }
    }
    
    /**
     * In the registry, each CRS component has its installation path.
     * Returns null if no installation path is found.
     *
     * @param regKeys installations paths to search for
     * @return the install dir for windows
     * @see RegistryProperties
     */
    private static String getInstallPathFromRegistry(String[] regKeys) {
        // Tries each registry key in array order and returns the first non-null install path; if
        // no key yields a path, it returns null and the caller falls back to user.dir.
        String retVal = null;
        RegistryProperties reg;
        int numRegKeys = regKeys.length;
        for (int i=0; i<numRegKeys; i++) {
            reg = new RegistryProperties(regKeys[i]);
            if (reg != null) {
                // retVal is replaced on each pass, but the loop stops at the first non-null value,
                // so a later key never overrides an earlier one.
                retVal = reg.getProperty(REG_ENTRY);
            }
            if (retVal != null) {
                break;
            }
        }
        return retVal;
    }
    
    /**
     * Returns the current working directory
     *
     * @return the current directory where the java code is running
     */
    private static String getCurrentDirectory() {
        // Used only as the fallback when no registry key provides an install path; a null here
        // sends loadLicenseFile to DEFAULTPATH.
        return System.getProperty("user.dir");
    }
    
    /**
     * Generate the decoded license table
     */
    private void generateLicenseTable() {
        // Turns the settled static flags into Boolean entries keyed by feature, menu, subsystem
        // and step names; checkout looks up exactly these names.
        System.out.println("License - Generating License Table.");
        // icmEnabled is true for IP_IVR and IP_QM, and for any package where licensedQM survives
        // consolidation; for example, IP_ICD_ENHANCED_CTI keeps ICM_KEY.
        Boolean icmEnabled = (licensedPackage == IP_IVR || licensedPackage == IP_QM || licensedQM) ? Boolean.TRUE : Boolean.FALSE;
        Boolean ivrPackage = (licensedPackage == IP_IVR) ? Boolean.TRUE : Boolean.FALSE;
        // fullIVREnabled covers IP_IVR, IP_ICD_ENHANCED_CTI and SDK; it gates the database, e-mail
        // and HTTP entries.
        Boolean fullIVREnabled = (licensedPackage == IP_IVR || licensedPackage == IP_ICD_ENHANCED_CTI || licensedPackage == SDK) ? Boolean.TRUE : Boolean.FALSE;
        // icdEnabled is true for all three ICD packages (5, 6 and 7).
        Boolean icdEnabled = (licensedPackage == IP_ICD_STANDARD || licensedPackage == IP_ICD_ENHANCED || licensedPackage == IP_ICD_ENHANCED_CTI) ? Boolean.TRUE : Boolean.FALSE;
        // icdEnhancedEnabled is true for the enhanced package with or without CTI; for example, it
        // gates the set-priority step.
        Boolean icdEnhancedEnabled = (licensedPackage == IP_ICD_ENHANCED || licensedPackage == IP_ICD_ENHANCED_CTI) ? Boolean.TRUE : Boolean.FALSE;
        Boolean icdEnhCTIPackage = (licensedPackage == IP_ICD_ENHANCED_CTI) ? Boolean.TRUE : Boolean.FALSE;
        Boolean esPackage = (licensedPackage == E_SERVICES) ? Boolean.TRUE : Boolean.FALSE;
        // notSDKOnlyEnabled is false only for NONE and SDK; it gates the session, prompt, grammar
        // and advanced IVR steps.
        Boolean notSDKOnlyEnabled = (licensedPackage == NONE || licensedPackage == SDK) ? Boolean.FALSE : Boolean.TRUE;
        // icdOrHREnabled is also true for a non-ICD package that keeps a reporting client; for
        // example, IP_IVR with the IVR client enables the resource-manager entries.
        Boolean icdOrHREnabled = ((licensedHRC != HRC_NONE) || icdEnabled.booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
        Boolean voipMonitorEnabled = (licensedRemoteMonitor) ? Boolean.TRUE : Boolean.FALSE;
        
        // Writes happen under the table's own lock; checkout reads without taking it.
        synchronized (licenseTable) {
            // Server features
            licenseTable.put("CM_COLLOCATED", (cmCollocated) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("ICM", icmEnabled);
            licenseTable.put("IVR", ivrPackage);
            // Exact-package flags, unlike the ICD entry below, which is true for any of the three
            // ICD packages.
            licenseTable.put("ICD_BASIC", (licensedPackage == IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("ICD_ENTERPRISE", (licensedPackage == IP_ICD_ENHANCED) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("ICD", icdEnabled);
            // The IVR_ENHANCED entry follows only the CTI package, not IP_IVR.
            licenseTable.put("IVR_ENHANCED", icdEnhCTIPackage);
            licenseTable.put("EXTENDED_SERVICES", esPackage);
            // The AA entry shares the Extended Services value, so both are true or both are false.
            licenseTable.put("AA", esPackage);   // if AA
            licenseTable.put("EM", (licensedEM) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("ICD_ANY_ENTERPRISE", icdEnhancedEnabled);
            licenseTable.put("SDK", (licensedSDK) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("NUANCE_TTS1", (licensedVocalizer) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("NUANCE_TTS3", (licensedVocalizer3) ? Boolean.TRUE : Boolean.FALSE);
            
            // Editor Features
            licenseTable.put("EDITOR", (!licensedSDK && (licensedPackage == E_SERVICES || licensedPackage == NONE)) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("ICM_appadmin", icmEnabled);
            licenseTable.put("System_Menu", Boolean.TRUE);
            licenseTable.put("Application_Menu", Boolean.TRUE);
            licenseTable.put("Scripts_Menu", (!licensedSDK && (licensedPackage == E_SERVICES || licensedPackage == NONE)) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("Subsystems_Menu", Boolean.TRUE);
            licenseTable.put("Tools_Menu", Boolean.TRUE);
            licenseTable.put("Help_Menu", Boolean.TRUE);
            licenseTable.put("Configuration_Menu", Boolean.TRUE);
            licenseTable.put("Engine_Menu", Boolean.TRUE);
            licenseTable.put("SysParam_Menu", Boolean.TRUE);
            licenseTable.put("Logout_Menu", Boolean.TRUE);
            licenseTable.put("ConfigApps_Menu", Boolean.TRUE);
            licenseTable.put("RefreshApps_Menu", Boolean.TRUE);
            licenseTable.put("ManageScripts_Menu", (!licensedSDK && (licensedPackage == E_SERVICES || licensedPackage == NONE)) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("RefreshScripts_Menu", (!licensedSDK && (licensedPackage == E_SERVICES || licensedPackage == NONE)) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("JTAPI_Menu", Boolean.TRUE);
            licenseTable.put("ICD_Menu", icdEnabled); // Basic and Enterprise
            licenseTable.put("ICM_Menu", icmEnabled);
            licenseTable.put("Database_Menu", fullIVREnabled);
            licenseTable.put("eMail_Menu", fullIVREnabled);
            // True when full IVR is enabled or licensedEM is set; for example, E_SERVICES gets
            // HTTP through licensedEM even though fullIVREnabled is false.
            licenseTable.put("HTTP_Menu", (!fullIVREnabled.booleanValue() && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("Media_Menu", Boolean.TRUE);
            licenseTable.put("Nuance_Menu", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("Vocalizer_Menu", (!licensedVocalizer && !licensedVocalizer3) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("Alarm_Menu", Boolean.TRUE);
            licenseTable.put("RTR_Menu", Boolean.TRUE);
            licenseTable.put("RTS_Menu", icdEnabled);
            licenseTable.put("PM_Menu", Boolean.TRUE);
            // Hidden for IP_QM, and also for SDK through notSDKOnlyEnabled.
            licenseTable.put("SNU_Menu", (licensedPackage != IP_QM) ? notSDKOnlyEnabled : Boolean.FALSE); // non-(QM-only) feature
            licenseTable.put("UM_Menu", Boolean.TRUE);
            licenseTable.put("Plugins_Menu", (!licensedSDK && (licensedPackage == E_SERVICES || licensedPackage == NONE)) ? Boolean.FALSE : Boolean.TRUE);
            // The reporting menu appears for any reporting client level other than HRC_NONE.
            licenseTable.put("HR_Menu", (licensedHRC != HRC_NONE) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("Troubleshoot_Menu", Boolean.TRUE);
            licenseTable.put("Contents_Menu", Boolean.TRUE);
            licenseTable.put("About_Menu", Boolean.TRUE);
            licenseTable.put("Page_Menu", Boolean.TRUE);
            licenseTable.put("JTAPI", Boolean.TRUE);
            licenseTable.put("HTTP", (!fullIVREnabled.booleanValue() && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
            
            // Script Editor's Application List
            licenseTable.put("Cisco Script Application", (licensedPackage == IP_QM && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("Cisco ICM Post-Routing", icmEnabled);
            licenseTable.put("Cisco ICM Translation-Routing", icmEnabled);
            // True for every package except E_SERVICES, and the same holds for the Busy entry
            // below.
            licenseTable.put("Ring-No-Answer", (licensedPackage != E_SERVICES) ? Boolean.TRUE : Boolean.FALSE); // not an Extended Services feature
            licenseTable.put("Busy", (licensedPackage != E_SERVICES) ? Boolean.TRUE : Boolean.FALSE); // not an Extended Services feature
            // Follows licensedDEV, which comes only from DEV_KEY.
            licenseTable.put("Cisco Simulation Script", (licensedDEV) ? Boolean.TRUE : Boolean.FALSE); // Simulation
            
            // Historical Reports
            licenseTable.put("ICD_STD_HIST_RPT",(licensedHRC == HRC_ICD_STD) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("ICD_ENH_HIST_RPT",(licensedHRC == HRC_ICD_ENH) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("HRC",(licensedHRC != HRC_NONE) ? Boolean.TRUE : Boolean.FALSE);
            
            // SUBSYSTEMS
            licenseTable.put("com.cisco.app.subsystem.SubsystemApp", Boolean.TRUE);
            licenseTable.put("JTAPI_SS", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.subsystems.jtapi.SubsystemJTAPI", Boolean.TRUE);
            licenseTable.put("CMT_SS", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.subsystems.cmt.SubsystemCMT", Boolean.TRUE);
            licenseTable.put("CORERTR_SS", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.subsystems.corereporting.SubsystemCoreRTR", Boolean.TRUE);
            // Subsystems are entered under both a short name and a full class name; both entries
            // must be kept in step when a rule changes.
            licenseTable.put("DB_SS", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.subsystems.edbs.SubsystemEDBS", (fullIVREnabled));
            licenseTable.put("GED_SS", (icmEnabled));
            licenseTable.put("com.cisco.wf.subsystems.ged125.SubsystemGED125", (icmEnabled));
            licenseTable.put("com.cisco.wf.subsystems.http.SubsystemHTTP", (!fullIVREnabled.booleanValue() && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("com.cisco.wf.subsystems.email.SubsystemEMail", (fullIVREnabled));
            // Resource-manager subsystems also run for reporting-only installs, through
            // icdOrHREnabled.
            licenseTable.put("RMCM_SS", (icdOrHREnabled));
            licenseTable.put("com.cisco.wf.subsystems.rmcm.SubsystemRmCm", (icdOrHREnabled));
            licenseTable.put("NUANCE_SS", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("com.cisco.wf.subsystems.nuance.SubsystemNuance", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("SPEECHIFY_SS", (licensedSpeechify) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("com.cisco.wf.subsystems.speechify.TTSsubsystem", (licensedSpeechify) ? Boolean.TRUE : Boolean.FALSE);
            // TTS subsystem is enabled if either V1 or V3 survives; consolidation never leaves
            // both set.
            licenseTable.put("VOCALIZER_SS", (!licensedVocalizer && !licensedVocalizer3) ? Boolean.FALSE : Boolean.TRUE );
            licenseTable.put("com.cisco.wf.subsystems.vocalizer.TTSsubsystem", (!licensedVocalizer && !licensedVocalizer3) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("com.spanlink.storageserver.subsystem.SplkSubsystem", (icdEnabled));
            // The voice browser subsystem depends on the ASR flag rather than on any TTS flag.
            licenseTable.put("com.cisco.wf.subsystems.voicebrowser.SubsystemVB", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            // Remote Monitoring
            licenseTable.put("com.spanlink.VOIPMonitor.subsystem.SplkSubsystem", (voipMonitorEnabled));
            licenseTable.put("VOIP_MONITOR_SS", (licensedRemoteMonitor) ? Boolean.TRUE : Boolean.FALSE);
            
            // STEPS [PACKAGES]
            licenseTable.put("ICMSteps", icmEnabled);
            licenseTable.put("ICDSteps", icdEnabled);
            licenseTable.put("DBSteps", fullIVREnabled);
            // Java steps are hidden only for IP_ICD_STANDARD, and the same rule drives JAVA_STEPS
            // and the host steps.
            licenseTable.put("JavaSteps", (licensedPackage != IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE); // disables Java implementation on ICD-Standard
            // Fixed at false for every package.
            licenseTable.put("IOSteps", Boolean.FALSE);
            
            // STEPS [CLASSES]
            licenseTable.put("com.cisco.wfframework.steps.core.StepCommentBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepCallSubflowBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.DayOfWeekStepBeanInfo", Boolean.TRUE);
            // The reporting statistic step needs an ICD package.
            licenseTable.put("com.cisco.wf.steps.ivr.GetReportingStatStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wfframework.steps.core.StepDecBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepDelayBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepEndBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepGotoBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepIfBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepIncBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepLabelBeanInfo", Boolean.TRUE);
            // Fixed at false for every package; so are the io-package steps and the queue-delay
            // step further down.
            licenseTable.put("com.cisco.wf.steps.hoteling.StepGenerateLoginXMLBeanInfo", Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionClearBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionGotoBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepAssignBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepSwitchBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.TimeStepBeanInfo", Boolean.TRUE);
            // Session steps are off for NONE and SDK.
            licenseTable.put("com.cisco.session.steps.GetSessionInfoStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.session.steps.GetSessionStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.session.steps.SessionMappingStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.session.steps.SetSessionInfoStepCustomizer", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.AcceptStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.GetContactInfoStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.GetTriggerInfoStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.HandledSessionStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.RejectStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.TerminateStepBeanInfo", Boolean.TRUE);
            
            licenseTable.put("com.cisco.wf.steps.ivr.GetSessionInfoStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.HoldStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.RedirectStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.ivr.UnholdStepBeanInfo", Boolean.TRUE);
            // Call creation is hidden only for IP_QM.
            licenseTable.put("com.cisco.wf.steps.ivr.CreateCallStepBeanInfo", (licensedPackage != IP_QM) ? Boolean.TRUE : Boolean.FALSE);
            
            licenseTable.put("com.cisco.wf.steps.eMail.AttachToEMailStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.eMail.CreateEMailStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.eMail.SendEMailStepBeanInfo", (fullIVREnabled));
            
            licenseTable.put("com.cisco.wf.steps.http.GetHttpHeaderStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.http.RedirectStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.http.ApplyJSPBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.http.StepSendHTTPBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.http.SetHttpHeaderStepBeanInfo", (fullIVREnabled));
            
            // Hidden for IP_QM, and otherwise follows notSDKOnlyEnabled, so SDK also hides it.
            licenseTable.put("com.cisco.wf.steps.ivr.NameToAddressStepBeanInfo", (licensedPackage != IP_QM) ? notSDKOnlyEnabled : Boolean.FALSE);
            
            // advanced steps
            licenseTable.put("com.cisco.wf.steps.ivr.ExtendedParseInputStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.ExtendedOutputStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.MenuStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.OutputStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.SendDigitStringStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.ParseInputStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.StepRecordingBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.ExplicitConfirmStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.ImplicitConfirmStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.wf.steps.ivr.SimpleRecognitionStepBeanInfo", notSDKOnlyEnabled);
            // The voice browser step follows the ASR flag, like its subsystem.
            licenseTable.put("com.cisco.wf.steps.voicebrowser.VoiceBrowserStepBeanInfo", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("com.cisco.prompt.steps.CreateConditionalPromptStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.prompt.steps.CreateGeneratedPromptStepBeanInfo", notSDKOnlyEnabled);
            // The TTS prompt step is enabled when any of the three TTS flags remains set after
            // consolidation.
            licenseTable.put("com.cisco.prompt.steps.CreateTTSPromptStepBeanInfo",(!licensedSpeechify && !licensedVocalizer && !licensedVocalizer3) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.prompt.steps.CreateLanguagePromptStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.grammar.steps.CreateLanguageGrammarStepBeanInfo", notSDKOnlyEnabled);
            licenseTable.put("com.cisco.grammar.steps.CreateMenuGrammarStepBeanInfo", notSDKOnlyEnabled);
            
            // Host steps are hidden only for IP_ICD_STANDARD.
            licenseTable.put("com.cisco.wfframework.steps.core.StepCreateHostBeanInfo", (licensedPackage != IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepCreateRemoteHostBeanInfo", (licensedPackage != IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepHostBeanInfo", (licensedPackage != IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.core.StepGetHostBeanInfo", (licensedPackage != IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE);
            
            // Document steps are always enabled, even though the IOSteps package entry is false.
            licenseTable.put("com.cisco.wf.steps.io.CacheDocStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.io.CreateFileDocStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.io.GetXMLDocValueStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.io.TextSubstitutionStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.io.WriteDocStepBeanInfo", Boolean.TRUE);
            licenseTable.put("com.cisco.wf.steps.http.StepXSLTransformDocBeanInfo", Boolean.TRUE);
            
            // User-info steps are hidden for IP_QM and for SDK.
            licenseTable.put("com.cisco.wf.steps.ccnuser.AuthenticateBeanInfo",(licensedPackage != IP_QM) ? notSDKOnlyEnabled : Boolean.FALSE); // hide for QM
            licenseTable.put("com.cisco.wf.steps.ivr.SetUserInfoStepBeanInfo",(licensedPackage != IP_QM) ? notSDKOnlyEnabled : Boolean.FALSE); // hide for QM
            licenseTable.put("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo",(licensedPackage != IP_QM) ? notSDKOnlyEnabled : Boolean.FALSE); // hide for QM
            
            licenseTable.put("com.cisco.wfframework.steps.io.CloseStepBeanInfo", Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.io.StepGetXMLPropertyBeanInfo", Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.io.OpenFileStepBeanInfo", Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.io.OpenUrlStepBeanInfo", Boolean.FALSE);
            licenseTable.put("com.cisco.wfframework.steps.io.StepParseXMLBeanInfo", Boolean.FALSE);
            
            // GED-125 Steps
            licenseTable.put("com.cisco.wf.steps.ged125.GetGED125DataStepBeanInfo", (icmEnabled));
            licenseTable.put("com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo", (icmEnabled));
            licenseTable.put("com.cisco.wf.steps.ged125.SetGED125ResultStepBeanInfo", (icmEnabled));
            licenseTable.put("com.cisco.wf.steps.ivr.DBGetStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.ivr.DBReadStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.ivr.DBReleaseStepBeanInfo", (fullIVREnabled));
            licenseTable.put("com.cisco.wf.steps.ivr.DBWriteStepBeanInfo", (fullIVREnabled));
            
            // ICD Steps
            licenseTable.put("com.cisco.wf.steps.iaq.ConnectStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.DequeueStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.QueueDelayStepBeanInfo", Boolean.FALSE);
            licenseTable.put("com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLinearStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcCircularStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLongestAvailableStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStepBeanInfo", icdEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo", icdEnabled);
            licenseTable.put("com.spanlink.storageserver.setinfo.StepSetInfoBeanInfo", icdEnabled);
            licenseTable.put("com.spanlink.storageserver.retrieveinfo.StepRetrieveInfoBeanInfo", icdEnabled);
            // Priority setting needs an enhanced ICD package (6 or 7).
            licenseTable.put("com.cisco.wf.steps.iaq.SetPriorityStepBeanInfo", icdEnhancedEnabled);
            
            // Remote Monitoring
            licenseTable.put("com.cisco.wf.steps.iaq.StartMonitoringStepBeanInfo", voipMonitorEnabled);
            licenseTable.put("com.cisco.wf.steps.iaq.StopMonitoringStepBeanInfo", voipMonitorEnabled);
            
            // IO Steps
            licenseTable.put("IO_ICM", (Boolean.FALSE));
            
            // Java Steps
            licenseTable.put("JAVA_STEPS", (licensedPackage != IP_ICD_STANDARD) ? Boolean.TRUE : Boolean.FALSE);
            
            // Steps [from System Steps lvl 1]
            licenseTable.put("STEP_CALL_CONTROL", Boolean.TRUE);
            licenseTable.put("STEP_MEDIA_CONTROL", Boolean.TRUE);
            // Session steps are true only when the package is neither NONE, SDK nor E_SERVICES.
            licenseTable.put("STEP_SESSION", (notSDKOnlyEnabled.booleanValue() && (licensedPackage != E_SERVICES)) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("STEP_SESSION_MGMT", Boolean.FALSE);
            
            // Other subsystems
            licenseTable.put("CRA_HRDM", (licensedHRC != HRC_NONE) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("ICD_CTI", (icdEnabled));
            licenseTable.put("ICD_HDM", (icdOrHREnabled));
            licenseTable.put("ICD_RTDM", (icdEnabled));
            // Subsystems
            licenseTable.put("SS_CM", (icdOrHREnabled));
            licenseTable.put("SS_CMT", (Boolean.TRUE));
            licenseTable.put("SS_DB", (fullIVREnabled));
            licenseTable.put("SS_EMAIL", (fullIVREnabled));
            licenseTable.put("LIB_JMAIL", (fullIVREnabled));
            licenseTable.put("SS_ENT_SRV", (icdEnabled));
            licenseTable.put("SS_HTTP", (!fullIVREnabled.booleanValue() && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("SS_ICM", (icmEnabled));
            licenseTable.put("LIB_ICM", (icmEnabled));
            licenseTable.put("SS_NUAN_ASR", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("SS_NUAN_TTS",(!licensedVocalizer && !licensedVocalizer3) ? Boolean.FALSE : Boolean.TRUE);
            licenseTable.put("SS_RM", (icdOrHREnabled));
            licenseTable.put("SS_RMCM", (icdOrHREnabled));
            licenseTable.put("SS_VB", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            licenseTable.put("SS_VB_OUTPUT", (licensedNuanceASR) ? Boolean.TRUE : Boolean.FALSE);
            // Steps
            licenseTable.put("STEP_ICD", (icdEnabled));
            licenseTable.put("STEP_ENT_SRV", (icdEnabled));
            licenseTable.put("DB_STEPS", (fullIVREnabled));
            licenseTable.put("DOCUMENT_STEPS", (Boolean.TRUE));
            licenseTable.put("ICM_STEPS",(icmEnabled));
            licenseTable.put("MESSAGING_STEPS", (fullIVREnabled));
            licenseTable.put("WEB_STEPS", (!fullIVREnabled.booleanValue() && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
            
            // Voip Monitor
            licenseTable.put("SS_VOIPMON_SRV",(voipMonitorEnabled));
        }
        // Only positive counts are stored; for example, IP_QM with no QM or IVR port keys leaves
        // IVR_PORTS absent, so get returns -1.
        synchronized (licenseCounts) {
            if (ivrPorts > 0) {
                licenseCounts.put("IVR_PORTS", new Integer(ivrPorts));
            }
            
            if (nuanceASRPorts > 0) {
                licenseCounts.put("NUANCE_ASR_PORTS", new Integer(nuanceASRPorts));
            }
            
            if (nuanceTTSPorts > 0) {
                licenseCounts.put("NUANCE_TTS_PORTS", new Integer(nuanceTTSPorts));
            }
            
            if (nuanceTTS3Ports > 0) {
                licenseCounts.put("NUANCE_TTS3_PORTS", new Integer(nuanceTTS3Ports));
            }
            
            // icdMaxAgents is 200 or 300, so this entry is always written.
            if (icdMaxAgents > 0) {
                licenseCounts.put("ICD_MAX_AGENTS", new Integer(icdMaxAgents));
            }
        }
    }
    
    /**
     * Return an Enumeration of the logged license messages and errors.
     */
    public Enumeration errors() {
        // Returns the consolidation messages, including any Exception object appended by a failed
        // load; the Enumeration reads the shared Vector directly.
        return logs.elements();
    }
    
    /**
     * Return an Enumeration of information strings
     */
    public Enumeration info() {
        // Built on first call and cached, so later calls return the same lines even though they
        // come through a new Enumeration.
        if (info == null) {
            synchronized (License.class) {
                if (info == null) {
                    info = new Vector();
                    synchronized (info) {
                        // The first line states collocation; the next gives the package name,
                        // indexed by licensedPackage.
                        info.addElement(((cmCollocated) ? "CRS 3.0 collocated with CM" : "CRS 3.0"));
                        info.addElement("Package: " + PACKAGE_STRINGS[licensedPackage]);
                        if (licensedQM) {
                            info.addElement("Cisco Queue-Manager Feature Enabled");
                        }
                        if (ivrPorts > 0) {
                            // Uses the package's port label; for example, IP_QM prints "QM Ports:
                            // 15" for a total of 15.
                            info.addElement(PORTS_STRINGS[licensedPackage] + ": " + ivrPorts);
                        }
                        
                        if (licensedNuanceASR) {
                            info.addElement("Nuance ASR Ports: " + nuanceASRPorts);
                        }
                        if (licensedVocalizer) {
                            info.addElement("Nuance TTS Connections: " + nuanceTTSPorts);
                        }
                        if (licensedVocalizer3) {
                            info.addElement("Nuance TTS V3 Connections: " + nuanceTTS3Ports);
                        }
                        
                        // Relies on the package ordering: values 5 to 7 are the ICD packages.
                        if (licensedPackage >= IP_ICD_STANDARD) {
                            info.addElement("Max ICD Agents: " + icdMaxAgents);
                        }
                        
                        if (licensedHRC != HRC_NONE) {
                            info.addElement("Historical Reporting Client: " + HRC_STRINGS[licensedHRC]);
                        }
                        
                        // SDK is listed as an add-on only when it is not itself the package.
                        if (licensedSDK && (licensedPackage != SDK)) {
                            info.addElement("SDK Enabled");
                        }
                        if (licensedRemoteMonitor) {
                            info.addElement("Remote Monitoring Enabled");
                        }
                        if (licensedEM) {
                            info.addElement("Extension Mobility Enabled");
                        }
                        if (licensedDEV) {
                            info.addElement("Cisco Development Features Enabled");
                        }
                    }
                }
            }
        }
        // Each call returns a fresh Enumeration over the cached Vector.
        return info.elements();
    }
    
    /**
     * Get counts by component type (e.g., ports)
     */
    public int get(String component) {
        // With no package every count is reported as -1, whatever licenseCounts holds.
        if (licensedPackage == NONE) {
            return -1;
        }
        
        Integer count = (Integer) licenseCounts.get(component);
        // A missing name gives -1, as does any count that was zero, since those are never stored.
        return (count == null) ? -1 : count.intValue();
    }
    
    /**
     * Returns the license table value for the component, or true if the
     * component is not in the Hashtable
     *
     * @param component the item to check
     * @return true if checkout successfull
     */
    public boolean checkout(String component) {
        // Components absent from the table are allowed by default.
        return checkout(component, true);
    }
    
    /**
     * Returns the license table value for the component. If the component is
     * not in the Hashtable, the value of the defaultReturn parameter is returned.
     * This method is used for the generic objects such as step,
     * subsystem, classes name, etc
     *
     * @param component      the item to check
     * @param defaultReturn  value returned if component not found
     * @return true if checkout successfull
     */
    public boolean checkout(String component, boolean defaultReturn) {
        // After a failed load the table is empty, so this check decides: only the application
        // subsystem is granted.
        if (licensedPackage == NONE) {
            if ("com.cisco.app.subsystem.SubsystemApp".equals(component)) {
                return true;
            } else {
                return false;
            }
        }
        
        // If we don't find a component in the table, then the provided default will be used (e.g., true)
        Boolean val = (Boolean) licenseTable.get(component);
        // An absent name returns the caller's default; a listed name returns its stored Boolean.
        if (val == null) {
            return defaultReturn;
        } else {
            return val.booleanValue();
        }
    }
    
    /**
     * <b>loadLicenseFile</b> - This method is to access the license key
     * properties to check all keys to selectively enable features accordingly.
     *
     * @return true if able to access properties and compute license table data,
     and false is some error occurred
     */
    private boolean loadLicenseFile() {
        // Reads the key file, tallies keys into local and static flags and port sums, resolves one
        // package, and logs what that package drops; returns false after any exception.
        System.out.println("License - Loading License Table.");
        
        // Get Java Properties to retrieve license keys
        FileInputStream fis = null;
        
        // Package flags are local and only decide the branch; add-on flags such as licensedSDK and
        // the TTS flags are static and written directly.
        boolean licenseIVR = false;
        boolean licenseEServices = false;
        boolean licenseICDStandard = false;
        boolean licenseICDEnhanced = false;
        boolean licenseICDEnhancedCTI = false;
        boolean licenseQM = false;
        boolean licenseHRC_IVR = false;
        boolean licenseHRC_ICD_STD = false;
        boolean licenseHRC_ICD_ENH = false;
        
        // These local totals hide the static ivrPorts; only the branches write the static value,
        // through License.ivrPorts.
        int ivrPorts = 0;
        int qmPorts = 0;
        int icdPorts = 0;
        
        // Developer keys
        boolean g729ACodecType = false;
        
        // Every failure in the try block, including a parse error or a missing file, ends in the
        // catch, which resets to NONE.
        try {
            String fileName;
            // The workingDirectory system property takes precedence over the registry and the
            // current directory.
            String dir = System.getProperty("workingDirectory");
            
            if (dir != null) {
                fileName = dir + "\\" + LICENSE_PROPFILE;
            } else {
                // Fallback order: first registry key with an install path, then user.dir, then
                // DEFAULTPATH if user.dir is also null.
                String installPath = getInstallPathFromRegistry(LOCAL_MACH_REG_KEYS);
                if (installPath == null) {
                    installPath = getCurrentDirectory();
                }
                if (installPath != null) {
                    fileName = installPath + "\\" + LICENSE_PROPFILE;
                } else {
                    fileName = DEFAULTPATH + "\\" + LICENSE_PROPFILE;
                }
            }
            
            // A missing file throws here and leads to the catch block.
            fis = new FileInputStream(fileName);
            Properties prop = new Properties();
            prop.load(fis);
            
            // NUMKEY gives the number of numbered key entries to read; if it is missing or empty,
            // the file is rejected.
            String numKeysString = (String) prop.get(LICENSE_NUMKEYS);
            
            if (numKeysString == null || numKeysString.length() < 1) {
                throw new IOException("invalid license file");
            }
            
            // Non-numeric text throws NumberFormatException, which the catch of Exception handles
            // like any other failure.
            int numKeys = Integer.parseInt(numKeysString);
            
            if (numKeys < 1) {
                throw new IOException("invalid number of license keys: " + numKeys);
            }
            String tempNum;
            String tempKey;
            // Reads entries 1 through numKeys; a gap in the numbering throws "missing license key"
            // and discards everything read so far.
            for (int i = 1; i <= numKeys; i++) {
                // Key numbers have at least two digits (01, 02, ...)
                tempNum = (i < 10) ? ("0" + i) : String.valueOf(i);
                
                tempKey = (String) prop.get(LICENSE_PREFIX + tempNum);
                if (tempKey == null || tempKey.length() == 0) {
                    throw new IOException("missing license key");
                } else {
                    // The first matching constant wins; a value that matches none of them is
                    // ignored without a log entry.
                    if (tempKey.equalsIgnoreCase(IVR_KEY)) {
                        licenseIVR = true;
                        // Both IVR and most ICD or QM keys also grant the IVR reporting client,
                        // which reduced packages later clear.
                        licenseHRC_IVR = true;
                    } else if (tempKey.equalsIgnoreCase(AA_ONLY_KEY)) {
                        licenseEServices = true;
                    } else if (tempKey.equalsIgnoreCase(ICD_STANDARD_KEY)) {
                        licenseICDStandard = true;
                        licenseHRC_IVR = true;
                    } else if (tempKey.equalsIgnoreCase(ICD_ENHANCED_KEY)) {
                        licenseICDEnhanced = true;
                        licenseHRC_IVR = true;
                    } else if (tempKey.equalsIgnoreCase(ICD_ENHANCED_CTI_KEY)) {
                        licenseICDEnhancedCTI = true;
                    } else if (tempKey.equalsIgnoreCase(QM_KEY)) {
                        licenseQM = true;
                        licenseHRC_IVR = true;
                    } else if (tempKey.equalsIgnoreCase(SDK_KEY)) {
                        // Written directly to the static flag, so the SDK add-on can survive under
                        // packages that do not clear it.
                        licensedSDK = true;
                    // Nuance ASR Licensing (server)
                    } else if (tempKey.equalsIgnoreCase(NUANCE_ASR_KEY)) {
                        licensedNuanceASR = true;
                    } else if (tempKey.equalsIgnoreCase(SPEECHIFY_KEY)) {
                        licensedSpeechify = true;
                    } else if (tempKey.equalsIgnoreCase(VOCALIZER_KEY)) {
                        licensedVocalizer = true;
                    } else if (tempKey.equalsIgnoreCase(VOCALIZER3_KEY)) {
                        licensedVocalizer3 = true;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_ASR_PORTS_1_KEY)) {
                        // Port sums can grow with duplicate keys; they are only capped after the
                        // package is chosen.
                        nuanceASRPorts += 1;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_ASR_PORTS_5_KEY)) {
                        nuanceASRPorts += 5;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_ASR_PORTS_10_KEY)) {
                        nuanceASRPorts += 10;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_ASR_PORTS_25_KEY)) {
                        nuanceASRPorts += 25;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_ASR_PORTS_50_KEY)) {
                        nuanceASRPorts += 50;
                    // CRS 3.0 Port Licensing (IVR, QM, ICD)
                    } else if (tempKey.equalsIgnoreCase(IVR_PORTS_1_KEY)) {
                        ivrPorts += 1;
                    } else if (tempKey.equalsIgnoreCase(IVR_PORTS_5_KEY)) {
                        ivrPorts += 5;
                    } else if (tempKey.equalsIgnoreCase(IVR_PORTS_10_KEY)) {
                        ivrPorts += 10;
                    } else if (tempKey.equalsIgnoreCase(IVR_PORTS_25_KEY)) {
                        ivrPorts += 25;
                    } else if (tempKey.equalsIgnoreCase(IVR_PORTS_50_KEY)) {
                        ivrPorts += 50;
                    } else if (tempKey.equalsIgnoreCase(QM_PORTS_1_KEY)) {
                        qmPorts += 1;
                    } else if (tempKey.equalsIgnoreCase(QM_PORTS_5_KEY)) {
                        qmPorts += 5;
                    } else if (tempKey.equalsIgnoreCase(QM_PORTS_10_KEY)) {
                        qmPorts += 10;
                    } else if (tempKey.equalsIgnoreCase(QM_PORTS_25_KEY)) {
                        qmPorts += 25;
                    } else if (tempKey.equalsIgnoreCase(QM_PORTS_50_KEY)) {
                        qmPorts += 50;
                    } else if (tempKey.equalsIgnoreCase(ICD_PORTS_1_KEY)) {
                        icdPorts += 1;
                    } else if (tempKey.equalsIgnoreCase(ICD_PORTS_5_KEY)) {
                        icdPorts += 5;
                    } else if (tempKey.equalsIgnoreCase(ICD_PORTS_10_KEY)) {
                        icdPorts += 10;
                    } else if (tempKey.equalsIgnoreCase(ICD_PORTS_25_KEY)) {
                        icdPorts += 25;
                    } else if (tempKey.equalsIgnoreCase(ICD_PORTS_50_KEY)) {
                        icdPorts += 50;
                    // Nuance Voice TTS licensing (server)
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS_PORTS_1_KEY)) {
                        nuanceTTSPorts += 1;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS_PORTS_5_KEY)) {
                        nuanceTTSPorts += 5;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS_PORTS_10_KEY)) {
                        nuanceTTSPorts += 10;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS_PORTS_25_KEY)) {
                        nuanceTTSPorts += 25;
                    // Nuance TTS 3 Licensing
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS3_PORTS_1_KEY)) {
                        nuanceTTS3Ports += 1;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS3_PORTS_5_KEY)) {
                        nuanceTTS3Ports += 5;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS3_PORTS_10_KEY)) {
                        nuanceTTS3Ports += 10;
                    } else if (tempKey.equalsIgnoreCase(NUANCE_TTS3_PORTS_25_KEY)) {
                        nuanceTTS3Ports += 25;
                    // Maximum ICD agents
                    } else if (tempKey.equalsIgnoreCase(ICD_MAX_AGENTS_KEY)) {
                        // Sets the ceiling rather than adding to it, so repeats have no extra
                        // effect.
                        icdMaxAgents = ICD_AGENT_SYSTEM_MAX;
                    // Historical Reporting Client
                    } else if (tempKey.equalsIgnoreCase(HRC_ICD_STD_KEY)) {
                        licenseHRC_ICD_STD = true;
                    } else if (tempKey.equalsIgnoreCase(HRC_ICD_ENH_KEY)) {
                        licenseHRC_ICD_ENH = true;
                    // Development switches
                    } else if (tempKey.equalsIgnoreCase(DEV_KEY)) {
                        licensedDEV = true;
                    } else if (tempKey.equalsIgnoreCase(ICM_KEY)) {
                        // ICM_KEY turns on the static licensedQM; under the CTI package it is kept
                        // and logged as enabled.
                        licensedQM = true;
                    } else if (tempKey.equalsIgnoreCase(G729A_KEY)) {
                        // Recorded locally; its effect is to switch off every speech flag and port
                        // count before the package branches run.
                        g729ACodecType = true;
                    } else if (tempKey.equalsIgnoreCase(VOIP_MONITOR_KEY)) {
                        // Remote monitoring survives only under the two enhanced ICD packages.
                        licensedRemoteMonitor = true;
                    }
                }
            } // End of for loop
            
            // Branch order sets the package: enhanced plus CTI, then enhanced, standard, IVR, QM,
            // Extended Services, SDK; if none apply, the file is rejected.
            System.out.println("License - Consolidating License Table.");
            
            // Consolidate the products and features
            if (licensedVocalizer && licensedVocalizer3) {
                licensedVocalizer = false;
                logs.addElement("Disabling Nuance TTS V1 since Nuance TTS V3 licenses were found");
                logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections since Nuance TTS V3 licenses were found");
                nuanceTTSPorts = 0;
            }
            
            // The G.729A key disables all Nuance speech features
            if (g729ACodecType) {
                // With G.729A every speech flag is cleared and its ports are zeroed, each with a
                // log line.
                if (licensedNuanceASR) {
                    licensedNuanceASR = false;
                    logs.addElement("Disabling Nuance ASR with G.729A");
                }
                
                if (nuanceASRPorts != 0) {
                    logs.addElement("Disabling all " + nuanceASRPorts + " licensed Nuance ASR Ports with G.729A");
                    nuanceASRPorts = 0;
                }
                
                if (licensedVocalizer) {
                    licensedVocalizer = false;
                    logs.addElement("Disabling Nuance TTS V1 with G.729A");
                }
                
                if (nuanceTTSPorts != 0) {
                    logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections with G.729A");
                    nuanceTTSPorts = 0;
                }
                
                if (licensedVocalizer3) {
                    licensedVocalizer3 = false;
                    logs.addElement("Disabling Nuance TTS V3 with G.729A");
                }
                
                if (nuanceTTS3Ports != 0) {
                    logs.addElement("Disabling all " + nuanceTTS3Ports + " licensed Nuance TTS V3 Connections with G.729A");
                    nuanceTTS3Ports = 0;
                }
            }
            
            // Consolidate the products and features
            if (licenseICDEnhancedCTI && licenseICDEnhanced) {
                // -- Consolidate logic: If IVR is also enabled, then only ICD Enhanced + CTI is enabled
                // -- Consolidate logic: If QM is also enabled, then only ICD Enhanced + CTI is enabled
                // -- Consolidate logic: If ES is also enabled, then only ICD Enhanced + CTI is enabled
                
                // ICD Enhanced + CTI
                licensedPackage = IP_ICD_ENHANCED_CTI;
                
                // ICD port keys are extra ports added to the free allotment below.
                if (icdPorts > 0) {
                    logs.addElement("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }
                // For IP-ICD, add free IVR Ports based on hardware model
                int freeIVRPorts = ICD_FREE_IVR_PORTS;
                if (hwModel == HWMODEL_MCS7845) {
                    freeIVRPorts = ICD_FREE_7845_IVR_PORTS;
                }
                // Worked example: 35 ICD ports, not collocated, other hardware gives 35 + 150 =
                // 185; collocated gives 45; MCS7845 gives 335.
                License.ivrPorts = icdPorts + ((cmCollocated) ? ICD_FREE_COLLOCATED_IVR_PORTS : freeIVRPorts);
                
                // Nuance related items to disable (due to license switches)
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                
                // The enhanced packages drop the standard reporting client, so the enhanced or IVR
                // level decides licensedHRC.
                if (licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    logs.addElement("Disabling ICD Standard Historical Reporting Client");
                }
                
                // IVR related items to disable
                if (licenseICDStandard) {
                    logs.addElement("Disabling IP-ICD Standard");
                }
                
                if (licenseIVR) {
                    logs.addElement("Disabling IP-IVR");
                }
                
                // Refers to the local IVR port sum, which the ICD packages replace rather than
                // add.
                if (ivrPorts > 0) {
                    logs.addElement("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                
                // QM related items to disable
                if (licensedQM) {
                    // Unlike the other ICD branches, this one keeps licensedQM, which makes
                    // icmEnabled true in the table.
                    logs.addElement("Enabling QM");
                } else if (licenseQM) {
                    logs.addElement("Disabling IP-QM");
                }
                
                if (qmPorts > 0) {
                    logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
                }
                
                // ES related items to disable
                if (licenseEServices) {
                    logs.addElement("Disabling Extended Services");
                }
                
                // Enable EM for Enhanced CTI
                licensedEM = true;
            } else if (licenseICDEnhanced) {
                // -- Consolidate logic: If IVR is also enabled, then only ICD Enhanced is enabled
                // -- Consolidate logic: If QM is also enabled, then only ICD Enhanced is enabled
                // -- Consolidate logic: If ES is also enabled, then only ICD Enhanced is enabled
                licensedPackage = IP_ICD_ENHANCED;
                
                // Same port rule as the CTI branch; this branch also clears licensedQM and
                // licensedSDK.
                if (icdPorts > 0) {
                    logs.addElement("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }
                // For IP-ICD, add free IVR Ports based on hardware model
                int freeIVRPorts = ICD_FREE_IVR_PORTS;
                if (hwModel == HWMODEL_MCS7845) {
                    freeIVRPorts = ICD_FREE_7845_IVR_PORTS;
                }
                // Same formula: ICD ports plus 10 when collocated, otherwise 150 or 300 depending
                // on hardware.
                License.ivrPorts = icdPorts + ((cmCollocated) ? ICD_FREE_COLLOCATED_IVR_PORTS : freeIVRPorts);
                
                // Nuance related items to disable (due to license switches)
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                
                if (licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    logs.addElement("Disabling ICD Standard Historical Reporting Client");
                }
                
                // IVR related items to disable
                if (licenseICDStandard) {
                    logs.addElement("Disabling IP-ICD Standard");
                }
                
                if (licenseIVR) {
                    logs.addElement("Disabling IP-IVR");
                }
                
                if (ivrPorts > 0) {
                    logs.addElement("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                
                // QM related items to disable
                if (licenseQM) {
                    logs.addElement("Disabling IP-QM");
                }
                // licensedQM is cleared here, so icmEnabled is false for IP_ICD_ENHANCED.
                if (licensedQM) {
                    logs.addElement("Disabling QM");
                    licensedQM = false;
                }
                
                if (qmPorts > 0) {
                    logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
                }
                
                // ES related items to disable
                if (licenseEServices) {
                    logs.addElement("Disabling Extended Services");
                }
                
                // SDK related items to disable
                if (licensedSDK) {
                    // SDK is cleared, so the IP_ICD_ENHANCED package never keeps the SDK add-on.
                    licensedSDK = false;
                    logs.addElement("Disabling SDK");
                }
            } else if (licenseICDStandard) {
                // Reached only when no enhanced key is present.
                licensedPackage = IP_ICD_STANDARD;
                
                if (icdPorts > 0) {
                    logs.addElement("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }
                // For IP-ICD, add free IVR Ports based on hardware model
                int freeIVRPorts = ICD_FREE_IVR_PORTS;
                if (hwModel == HWMODEL_MCS7845) {
                    freeIVRPorts = ICD_FREE_7845_IVR_PORTS;
                }
                // Standard ICD uses the same free-port formula as the enhanced branches.
                License.ivrPorts = icdPorts + ((cmCollocated) ? ICD_FREE_COLLOCATED_IVR_PORTS : freeIVRPorts);
                
                // The CTI key without the enhanced key is reported here; no flag needs clearing
                // because the CTI flag is local.
                if (licenseICDEnhancedCTI) {
                    logs.addElement("Disabling IP-ICD CTI Protocol feature");
                }
                
                // IVR related items to disable
                if (licenseIVR) {
                    logs.addElement("Disabling IP-IVR");
                }
                
                if (ivrPorts > 0) {
                    logs.addElement("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                
                // QM related items to disable
                if (licenseQM) {
                    logs.addElement("Disabling IP-QM");
                }
                if (licensedQM) {
                    logs.addElement("Disabling QM");
                    licensedQM = false;
                }
                
                // Remote monitoring
                if (licensedRemoteMonitor) {
                    // Standard ICD drops remote monitoring, so the monitoring steps and subsystem
                    // are false.
                    logs.addElement("Disabling Remote monitoring");
                    licensedRemoteMonitor = false;
                }
                
                if (qmPorts > 0) {
                    logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
                }
                
                // ES related items to disable
                if (licenseEServices) {
                    logs.addElement("Disabling Extended Services");
                }
                
                // SDK related items to disable
                if (licensedSDK) {
                    licensedSDK = false;
                    logs.addElement("Disabling SDK");
                }
                
                // Nuance ASR/TTS-related ports reset to 0, since ICD-Standard disables
                //
                // Server ASR licensing
                if (licensedNuanceASR) {
                    licensedNuanceASR = false;
                    logs.addElement("Disabling Nuance ASR");
                }
                // Standard ICD removes all speech features and their counts.
                if (nuanceASRPorts != 0) {
                    logs.addElement("Disabling all " + nuanceASRPorts + " licensed Nuance ASR Ports");
                    nuanceASRPorts = 0;
                }
                // Server TTS licensing v1
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                if (licensedVocalizer) {
                    licensedVocalizer = false;
                    logs.addElement("Disabling Nuance TTS V1");
                }
                if (nuanceTTSPorts != 0) {
                    logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections");
                    nuanceTTSPorts = 0;
                }
                // Server TTS licensing v3
                if (licensedVocalizer3) {
                    licensedVocalizer3 = false;
                    logs.addElement("Disabling Nuance TTS V3");
                }
                if (nuanceTTS3Ports != 0) {
                    logs.addElement("Disabling all " + nuanceTTS3Ports + " licensed Nuance TTS V3 Connections");
                    nuanceTTS3Ports = 0;
                }
                
                // HRC - Downgrade to Standard
                if (licenseHRC_ICD_ENH) {
                    // An enhanced client key is downgraded to standard, or just dropped when a
                    // standard key was also present.
                    licenseHRC_ICD_ENH = false;
                    if (!licenseHRC_ICD_STD) {
                        logs.addElement("Downgrading ICD Enhanced Historical Reporting Client to ICD Standard");
                        licenseHRC_ICD_STD = true;
                    } else {
                        logs.addElement("Disabling ICD Enhanced Historical Reporting Client");
                    }
                }
            } else if (licenseIVR) {
                // Reached only without any ICD package key; ICD, QM and Extended Services extras
                // are logged as dropped.
                if (licenseICDEnhancedCTI) {
                    logs.addElement("Disabling IP-ICD CTI Protocol feature");
                }
                
                if (icdPorts > 0) {
                    logs.addElement("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                
                if (licenseQM) {
                    logs.addElement("Disabling IP-QM");
                }
                
                if (qmPorts > 0) {
                    logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
                }
                
                // Remote monitoring
                if (licensedRemoteMonitor) {
                    logs.addElement("Disabling Remote monitoring");
                    licensedRemoteMonitor = false;
                }
                
                if (licenseEServices) {
                    logs.addElement("Disabling Extended Services");
                }
                
                // The IVR port total comes solely from the IVR port keys; QM and ICD port keys do
                // not count.
                licensedPackage = IP_IVR;
                
                // Assigns the local sum to the static count; for example, keys of 25 and 10 give
                // 35.
                License.ivrPorts = ivrPorts;
                // Nuance related items to disable
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                
                // IP_IVR keeps only the IVR reporting client.
                if (licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    logs.addElement("Disabling ICD Enhanced Historical Reporting Client");
                }
                
                if (licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    logs.addElement("Disabling ICD Standard Historical Reporting Client");
                }
                
                // Enable EM for IP-IVR
                licensedEM = true;
            } else if (licenseQM) {
                // Reached with a QM key but no ICD or IVR package key.
                if (licenseICDEnhancedCTI) {
                    logs.addElement("Disabling IP-ICD CTI Protocol feature");
                }
                
                if (icdPorts > 0) {
                    logs.addElement("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                
                if (ivrPorts > 0) {
                    // IVR port keys are not dropped: they are counted as QM ports, as the sum
                    // below shows.
                    logs.addElement("Downgrading all " + ivrPorts + " licensed IVR Ports to QM Ports");
                }
                
                // Remote monitoring
                if (licensedRemoteMonitor) {
                    logs.addElement("Disabling Remote monitoring");
                    licensedRemoteMonitor = false;
                }
                
                if (licenseEServices) {
                    logs.addElement("Disabling Extended Services");
                }
                
                licensedPackage = IP_QM;
                
                // Worked example: 10 QM ports plus 5 IVR ports give 15.
                License.ivrPorts = qmPorts + ivrPorts;
                
                // SDK related items to disable
                if (licensedSDK) {
                    licensedSDK = false;
                    logs.addElement("Disabling SDK");
                }
                
                // Nuance ASR related items to disable
                if (licensedNuanceASR) {
                    licensedNuanceASR = false;
                    logs.addElement("Disabling Nuance ASR");
                }
                
                if (nuanceASRPorts != 0) {
                    logs.addElement("Disabling all " + nuanceASRPorts + " licensed Nuance ASR Ports");
                    nuanceASRPorts = 0;
                }
                
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                if (licensedVocalizer) {
                    licensedVocalizer = false;
                    logs.addElement("Disabling Nuance TTS V1 ");
                }
                if (nuanceTTSPorts != 0) {
                    logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections");
                    nuanceTTSPorts = 0;
                }
                if (licensedVocalizer3) {
                    licensedVocalizer3 = false;
                    logs.addElement("Disabling Nuance TTS V3");
                }
                if (nuanceTTS3Ports != 0) {
                    logs.addElement("Disabling all " + nuanceTTS3Ports + " licensed Nuance TTS V3 Connections");
                    nuanceTTS3Ports = 0;
                }
                
                // HRC related items to disable
                if (licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    logs.addElement("Disabling ICD Enhanced Historical Reporting Client");
                }
                
                if (licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    logs.addElement("Disabling ICD Standard Historical Reporting Client");
                }
            } else if (licenseEServices) {
                // Reached with the Extended Services key and no ICD, IVR or QM package key.
                if (licenseICDEnhancedCTI) {
                    logs.addElement("Disabling IP-ICD CTI Protocol feature");
                }
                
                if (licensedQM) {
                    logs.addElement("Disabling QM");
                    licensedQM = false;
                }
                
                if (icdPorts > 0) {
                    logs.addElement("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                
                if (qmPorts > 0) {
                    logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
                }
                
                licensedPackage = E_SERVICES;
                
                // SDK related items to disable
                if (licensedSDK) {
                    licensedSDK = false;
                    logs.addElement("Disabling SDK");
                }
                
                // The log appears only when more ports were licensed; for example, 10 IVR ports
                // log "exceeding 6".
                if (ivrPorts != 4) {
                    if (ivrPorts > 0) {
                        logs.addElement("Disabling exceeding " + (ivrPorts - 4) + " licensed IVR Ports");
                    }
                }
                
                // Extended Services always ends with exactly 4 IVR ports, whatever port keys were
                // read.
                License.ivrPorts = 4;
                
                // Remote monitoring
                if (licensedRemoteMonitor) {
                    logs.addElement("Disabling Remote monitoring");
                    licensedRemoteMonitor = false;
                }
                
                // Nuance ASR related items to disable
                if (licensedNuanceASR) {
                    licensedNuanceASR = false;
                    logs.addElement("Disabling Nuance ASR");
                }
                if (nuanceASRPorts != 0) {
                    logs.addElement("Disabling all " + nuanceASRPorts + " licensed Nuance ASR Ports");
                    nuanceASRPorts = 0;
                }
                
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                if (licensedVocalizer) {
                    licensedVocalizer = false;
                    logs.addElement("Disabling Nuance TTS V1");
                }
                if (nuanceTTSPorts != 0) {
                    logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections");
                    nuanceTTSPorts = 0;
                }
                if (licensedVocalizer3) {
                    licensedVocalizer3 = false;
                    logs.addElement("Disabling Nuance TTS V3");
                }
                if (nuanceTTS3Ports != 0) {
                    logs.addElement("Disabling all " + nuanceTTS3Ports + " licensed Nuance TTS V3 Connections");
                    nuanceTTS3Ports = 0;
                }
                // HRC related items to disable
                if (licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    logs.addElement("Disabling ICD Enhanced Historical Reporting Client");
                }
                
                if (licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    logs.addElement("Disabling ICD Standard Historical Reporting Client");
                }
                
                // Extended Services drops every reporting client, including the IVR one granted by
                // other keys.
                if (licenseHRC_IVR) {
                    licenseHRC_IVR = false;
                    logs.addElement("Disabling IVR Historical Reporting Client");
                }
                
                // Enable EM for Extended Services
                licensedEM = true;
            } else if (licensedSDK) {
                // Last package tried: reached only when the SDK key is present and no other
                // package key is.
                if (licenseICDEnhancedCTI) {
                    logs.addElement("Disabling IP-ICD CTI Protocol feature");
                }
                
                if (licensedQM) {
                    logs.addElement("Disabling QM");
                    licensedQM = false;
                }
                
                if (icdPorts > 0) {
                    logs.addElement("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                
                if (qmPorts > 0) {
                    logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
                }
                
                // Unlike the other reduced branches, licensedSDK is left set here because it is
                // the package.
                licensedPackage = SDK;
                
                // May be less than 4 or not have a value yet
                if (ivrPorts != 4) {
                    if (ivrPorts > 0) {
                        logs.addElement("Disabling exceeding " + (ivrPorts - 4) + " licensed IVR Ports");
                    }
                    
                }
                
                // SDK also ends with exactly 4 IVR ports.
                License.ivrPorts = 4;
                
                // Remote monitoring
                if (licensedRemoteMonitor) {
                    logs.addElement("Disabling Remote monitoring");
                    licensedRemoteMonitor = false;
                }
                
                // Nuance related items to disable
                if (licensedNuanceASR) {
                    licensedNuanceASR = false;
                    logs.addElement("Disabling Nuance ASR");
                }
                if (nuanceASRPorts != 0) {
                    logs.addElement("Disabling all " + nuanceASRPorts + " licensed Nuance ASR Ports");
                    nuanceASRPorts = 0;
                }
                
                if (licensedSpeechify) {
                    licensedSpeechify = false;
                    logs.addElement("Disabling SpeechWorks TTS");
                }
                if (licensedVocalizer) {
                    licensedVocalizer = false;
                    logs.addElement("Disabling Nuance TTS V1");
                }
                if (nuanceTTSPorts != 0) {
                    logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections");
                    nuanceTTSPorts = 0;
                }
                if (licensedVocalizer3) {
                    licensedVocalizer3 = false;
                    logs.addElement("Disabling Nuance TTS V3");
                }
                if (nuanceTTS3Ports != 0) {
                    logs.addElement("Disabling all " + nuanceTTS3Ports + " licensed Nuance TTS V3 Connections");
                    nuanceTTS3Ports = 0;
                }
                // HRC related items to disable
                if (licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    logs.addElement("Disabling ICD Enhanced Historical Reporting Client");
                }
                
                if (licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    logs.addElement("Disabling ICD Standard Historical Reporting Client");
                }
                
                if (licenseHRC_IVR) {
                    licenseHRC_IVR = false;
                    logs.addElement("Disabling IVR Historical Reporting Client");
                }
            } else {
                // No package key found
                throw new IOException("unknown licensed package");
            }
            
            // HRC switching based on license keys
            if (licenseHRC_ICD_ENH) {
                // The highest surviving reporting level wins: enhanced, then standard, then IVR.
                licensedHRC = HRC_ICD_ENH;
            } else if (licenseHRC_ICD_STD) {
                licensedHRC = HRC_ICD_STD;
            } else if (licenseHRC_IVR) {
                licensedHRC = HRC_IVR;
            } else {
                licensedHRC = HRC_NONE;
            }
            
            // -- Consolidate logic: If NUANCE_ASR_PORTS/NUANCE_TTS_PORTS is above # of IVR ports, then adjust maximum to # of IVR port
            if (nuanceASRPorts > License.ivrPorts) {
                // Speech counts are capped at the final IVR port count; for example, 50 ASR ports
                // with 35 IVR ports log "exceeding 15" and become 35.
                logs.addElement("Disabling exceeding " + (nuanceASRPorts - License.ivrPorts) + " licensed Nuance ASR Ports");
                nuanceASRPorts = License.ivrPorts;
            }
            
            if (nuanceTTSPorts > License.ivrPorts) {
                logs.addElement("Disabling exceeding " + (nuanceTTSPorts - License.ivrPorts) + " licensed Nuance TTS V1 Connections");
                nuanceTTSPorts = License.ivrPorts;
            }
            
            if (nuanceTTS3Ports > License.ivrPorts) {
                logs.addElement("Disabling exceeding " + (nuanceTTS3Ports - License.ivrPorts) + " licensed Nuance TTS V3 Connections");
                nuanceTTS3Ports = License.ivrPorts;
            }
            
            // Reaching here means a package was chosen, so the constructor goes on to build the
            // table.
            return true;
        } catch (Exception e) {
            // The Exception object itself goes into logs, ahead of the text messages.
            logs.addElement(e);
            // Disable all features
            logs.addElement("Disabling all features");
            System.out.println("There has been an exception in License file load");
            e.printStackTrace();
            
            // These checks report on the partly filled local flags and totals from the loop, up to
            // where it stopped.
            if (licenseICDEnhancedCTI) {
                logs.addElement("Disabling IP-ICD CTI Protocol feature");
            }
            
            if (icdPorts > 0) {
                logs.addElement("Disabling all " + icdPorts + " licensed ICD Ports");
            }
            
            if (qmPorts > 0) {
                logs.addElement("Disabling all " + qmPorts + " licensed QM Ports");
            }
            
            // NONE makes checkout grant only the application subsystem and makes get return -1.
            licensedPackage = NONE;
            
            // Reports the local IVR sum; the static count is then reset to 0.
            if (ivrPorts != 0) {
                logs.addElement("Disabling all " + ivrPorts + " licensed IVR Ports");
            }
            
            License.ivrPorts = 0;
            
            // Remote monitoring
            if (licensedRemoteMonitor) {
                logs.addElement("Disabling Remote monitoring");
                licensedRemoteMonitor = false;
            }
            
            // Nuance related items to disable
            if (licensedNuanceASR) {
                licensedNuanceASR = false;
                logs.addElement("Disabling Nuance ASR");
            }
            
            if (nuanceASRPorts != 0) {
                logs.addElement("Disabling all " + nuanceASRPorts + " licensed Nuance ASR Ports");
                nuanceASRPorts = 0;
            }
            
            // Speech flags are static and may already have been set by the loop, so they must be
            // cleared here.
            if (licensedSpeechify) {
                licensedSpeechify = false;
                logs.addElement("Disabling SpeechWorks TTS");
            }
            if (licensedVocalizer) {
                licensedVocalizer = false;
                logs.addElement("Disabling Nuance TTS V1");
            }
            if (nuanceTTSPorts != 0) {
                logs.addElement("Disabling all " + nuanceTTSPorts + " licensed Nuance TTS V1 Connections");
                nuanceTTSPorts = 0;
            }
            if (licensedVocalizer3) {
                licensedVocalizer3 = false;
                logs.addElement("Disabling Nuance TTS V3");
            }
            if (nuanceTTS3Ports != 0) {
                logs.addElement("Disabling all " + nuanceTTS3Ports + " licensed Nuance TTS V3 Connections");
                nuanceTTS3Ports = 0;
            }
            
            // HRC related items to disable
            if (licenseHRC_ICD_ENH) {
                licenseHRC_ICD_ENH = false;
                logs.addElement("Disabling ICD Enhanced Historical Reporting Client");
            }
            
            if (licenseHRC_ICD_STD) {
                licenseHRC_ICD_STD = false;
                logs.addElement("Disabling ICD Standard Historical Reporting Client");
            }
            
            if (licenseHRC_IVR) {
                licenseHRC_IVR = false;
                logs.addElement("Disabling IVR Historical Reporting Client");
            }
            
            // The constructor skips table generation when this returns false.
            return false;
        } finally {
            // The stream is closed on both success and failure; an error while closing is ignored.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
                // fail silently
            }
        }
    }
    
    /**
     * Returns a string (for logging information) giving the CRS 3.0 package and the options
     *
     * @return a string giving the CRS 3.0 package
     */
    public String toString() {
        // Builds the same lines as info(), but fresh on each call and joined with newlines; it
        // labels TTS V1 explicitly.
        StringBuffer buf = new StringBuffer("CRS 3.0");
        if (cmCollocated) {
            buf.append(" collocated with CM");
        }
        buf.append("\nPackage: ").append(PACKAGE_STRINGS[licensedPackage]).append("\n");
        
        if (licensedQM) {
            buf.append("Cisco Queue-Manager Feature Enabled\n");
        }
        
        if (ivrPorts > 0) {
            // Uses the same port label lookup as info, indexed by licensedPackage.
            buf.append(PORTS_STRINGS[licensedPackage] + ": ").append(ivrPorts).append("\n");
        }
        
        if (licensedNuanceASR) {
            buf.append("Nuance ASR Ports: ").append(nuanceASRPorts).append("\n");
        }
        if (licensedVocalizer) {
            buf.append("Nuance TTS V1 Connections: ").append(nuanceTTSPorts).append("\n");
        }
        if (licensedVocalizer3) {
            buf.append("Nuance TTS V3 Connections: ").append(nuanceTTS3Ports).append("\n");
        }
        
        // ICD packages (5 to 7) report the agent ceiling of 200 or 300.
        if (licensedPackage >= IP_ICD_STANDARD) {
            buf.append("Max ICD Agents: ").append(icdMaxAgents).append("\n");
        }
        
        if (licensedHRC != HRC_NONE) {
            buf.append("Historical Reporting Client: ").append(HRC_STRINGS[licensedHRC]).append("\n");
        }
        
        // The SDK add-on line appears only when SDK is not the package itself.
        if (licensedSDK && (licensedPackage != SDK)) {
            buf.append("SDK Enabled\n");
        }
        
        if (licensedRemoteMonitor) {
            buf.append("Remote Monitoring Enabled\n");
        }
        
        if (licensedEM) {
            buf.append("Extension Mobility Enabled\n");
        }
        
        if (licensedDEV) {
            buf.append("Cisco Development Features Enabled\n");
        }
        return buf.toString();
    }
}
