/*
 * Reads the LDAP settings file named by the CCNIniFile property, passes its server, identity,
 * credentials and server type to the inherited initial-context setup, and parses the directory
 * contexts it lists into static names. These names are shared by all instances and are read
 * through the static getters by the object-class types that build DNs. Each getter returns null
 * until a constructor has finished, and every later construction replaces the values.
 */
package com.cisco.wf.libraries.directory.ccn;

import com.cisco.util.FileProperties;
import com.cisco.wf.libraries.directory.DirPropertiesManager;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;

import javax.naming.CompoundName;
import javax.naming.Name;

public class CCNDirConnectionEnv extends DirConnectionEnv {
	// CCN specific variables.	
	private static Name ccnAppsBase;
	private static Name userDirContext;
	private static Name userProfileDirContext;
	private static Name sysProfileDirContext;
	private static Name userInfoDirContext;
	private static Name engineConfigDirContext;
	private static INILDAPConfiguration ilc;
	 
	public CCNDirConnectionEnv() throws WFException {
		// Class constructor.		
		DirPropertiesManager dcm = DirPropertiesManager.getInstance();
		FileProperties props = dcm.getProperties();
		ilc = new INILDAPConfiguration(dcm.getProperty("CCNIniFile"));		

		 // Any failure in loading, context setup or name parsing, including a malformed context
		 // string, surfaces as one WFException with the cause attached.
		 try {
			 ilc.load();
			 
			super.setInitialContextEnv(dcm.getProperty("InitCtx"), dcm.getProperty("Referral"), dcm.getProperty("AuthType"), 
				ilc.getURLBase(), ilc.getLDAPIdentity(), 
				ilc.getLDAPCredentials(), ilc.getLDAPServerType());

			// The directory properties serve as the CompoundName syntax, so how each context
			// string is split into components follows those properties.
			ccnAppsBase = new CompoundName(ilc.getAppsDirContext(), props);
			userDirContext = new CompoundName(ilc.getJTAPIUserDirContext(), props);
			userProfileDirContext = new CompoundName(ilc.getJTAPIProfileDirContext(), props);			
			sysProfileDirContext = new CompoundName(ilc.getSYSTEMProfileDirContext(), props);
			userInfoDirContext = new CompoundName(ilc.getUserInfoDirContext(), props);
			// This name is built as text rather than with add. For profile P and apps context C
			// the string is "ou=P, ou=configurations, C", which is then parsed with the same
			// syntax.
			engineConfigDirContext = new CompoundName("ou=" + ilc.getProfile() + ", ou=configurations, " + ilc.getAppsDirContext(), props);
			 
		} catch (Exception e) {
			throw new WFException("Could not read ccndir.ini in CCNDirConnectionEnv().", e);
		}
	}
		
	public static Name getCcnAppsBase() {
		return ccnAppsBase;
	}

	public static Name getUserDirContext() {
		return userDirContext;
	}

	public static Name getUserProfileDirContext() {
		return userProfileDirContext;
	}

	public static Name getSysProfileDirContext() {
		return sysProfileDirContext;
	}

	public static Name getUserInfoDirContext() {
		return userInfoDirContext;
	}
		
	public static Name getEngineConfigDirContext() {
		return engineConfigDirContext;
	}

	public static INILDAPConfiguration getLDAPConfig() {
		return ilc;
	}
}
