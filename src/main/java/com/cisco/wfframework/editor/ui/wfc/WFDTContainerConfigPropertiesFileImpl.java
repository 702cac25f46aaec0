package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.WFDTContainerConfig;
import com.ms.wfc.app.Registry;
import com.ms.wfc.app.RegistryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This reads the container config info from a properties file in the installation path
 * (taken from the registry) and presents it as the WFDTContainerConfig interface implementation.
 */
public class WFDTContainerConfigPropertiesFileImpl implements WFDTContainerConfig
{
	private static WFDTContainerConfig instance;
	
	// Editor Registry for installation path
	private static final String LOCAL_MACH_REG_KEY = "Software\\Cisco Systems\\Application Editor\\1.1(1)";
	private static final String LOCAL_MACH_REG_NAME = "InstallPath";
	// Database file name 
	private static final String DATABASE_FILE = "editorconfig.properties";
	// Keys for properties files.	
	private static final String CUE_HOSTNAME = "CUE_HOSTNAME";
	private static final String IVR_STEPS = "IVR_STEPS";

	private static final int DEFAULT_RMI_PORT = 1099;

	private String installPath = ".";
	private Properties propertiesDB;
	
	/**
	 * A missing registry key leaves installPath ".", so the file is resolved relative to the
	 * working directory. A missing file leaves the properties empty.
	 */
	private void initialize() {
		debug( "Initializing Properties database file");
		// Get the installation path
		RegistryKey rKey = Registry.LOCAL_MACHINE.getSubKey(LOCAL_MACH_REG_KEY);		
		if (rKey != null) {
			installPath = rKey.getValue(LOCAL_MACH_REG_NAME).toString();
		}
		debug( "Installation path: "+installPath);
		// directly load the properties file
		File f = new File(installPath, DATABASE_FILE);
		propertiesDB = new Properties();
		try {
			if(f.exists()) {
				FileInputStream fs = new FileInputStream(f);
				propertiesDB.load(fs);
				fs.close();		
			}
		} catch(java.io.IOException e) {
			e.printStackTrace();		
		}
		debug("Properties loaded");
		debug(CUE_HOSTNAME+": "+propertiesDB.getProperty(CUE_HOSTNAME));
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#getIVRStepsOption()
	 */
	public boolean getIVRStepsOption() {
		// A missing value counts as off; only "Y", in any case, means on.
		return propertiesDB.getProperty(IVR_STEPS,"").equalsIgnoreCase("Y");
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#setIVRStepsOption(boolean)
	 */
	public void setIVRStepsOption(boolean state) {
		// Held in memory only; nothing is saved until setEngineHostname writes the file.
		if (state == true) {
			propertiesDB.put(IVR_STEPS,"Y");
		}
		else {
			propertiesDB.put(IVR_STEPS,"N");
		}
	}	

	
	private void debug(String str) {
		System.err.println("CUE: "+str);		
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#getEngineHostname()
	 */
	public String getEngineHostname()
	{
			// Returns an empty string when no hostname is configured.
			return propertiesDB.getProperty(CUE_HOSTNAME,"");
	}

	/**
	 * Lazy singleton; initialize runs once under the class lock.
	 */
	public static synchronized WFDTContainerConfig instance()
	{
		if(instance==null) {
			instance = new WFDTContainerConfigPropertiesFileImpl();
			((WFDTContainerConfigPropertiesFileImpl)instance).initialize();
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#setEngineHostname(java.lang.String)
	 */
	public void setEngineHostname(String hostname) 
	{
			propertiesDB.put(CUE_HOSTNAME, hostname);
			try {
				// The whole property set is written, so earlier setIVRStepsOption changes are
				// persisted here as well.
				File f = new File(installPath, DATABASE_FILE);
				FileOutputStream fs = new FileOutputStream(f);
				propertiesDB.save(fs, null);
				fs.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.WFDTContainerConfig#getRMIPort()
	 */
	public int getRMIPort()
	{
		return DEFAULT_RMI_PORT;
	}

}
