package com.cisco.wf.admin;

/**
 * Class to provide the install type
 *
 */
 
public class InstallType {

	// registry key path of the install type
	private static final String KEYPATH = "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion";
	
	// regkey for install type
	private static final String REGKEY ="InstallType";
	
	// default install type
	private static final String DEFAULTTYPE = "Cisco CRA Administrator";
	
	// install type
	private String propInstallType = null;
	
	
    /**
     * Returns install type
     * 
     *@return 	String 	install type
     */
	public String getInstallType() { return this.propInstallType; }
	
	/**
	 * This always returns DEFAULTTYPE; KEYPATH and REGKEY are not consulted.
	 */
	private static String setInstallType() {
		
		String installType = DEFAULTTYPE;

    	if (installType == null) {
    		installType = DEFAULTTYPE;
    	}
		
    	return installType;  
    }  
    
    public InstallType () {
    	// The value is fixed at construction and never changes afterwards.
    	this.propInstallType = setInstallType();
    }     	
}
