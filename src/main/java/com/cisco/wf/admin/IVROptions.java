package com.cisco.wf.admin;

import com.cisco.License.License;
import com.cisco.util.RegistryProperties;

/**
 * Class to provide the IVR install path and check the IVR license
 *
 */
 
public class IVROptions {

	// registry key path of the install location
	private static final String KEYPATH = "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion";
	
	// registry value name of the install path
	private static final String REGKEY ="InstallPath";
	
	// default workingdir
	private static final String DEFAULTPATH = "/usr/wfavvid";
	
	// flexlm object
    private License license = new License ();
    
    /**
     * Returns IVR's working directory
     * 
     *@return 	String 	IVR's working directory
     */
    public static String getInstallPath(){		
    		
    	String installPath = new RegistryProperties(KEYPATH).getProperty(REGKEY);

    	if (installPath == null) {
    		installPath = DEFAULTPATH;
    	}
		
    	return installPath;
    
    }
    	
    /**
     * Returns true/false if IVR is installed
     * 
     *@return 	boolean 	IVR installed
     */
    public boolean isIVRInstalled(){ 
    
    		// The result depends entirely on the license checkout for the "IVR" feature.
    		return license.checkout("IVR");
    	
    }
    
    	
}
