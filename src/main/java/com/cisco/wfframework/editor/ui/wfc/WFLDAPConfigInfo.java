/*
 * Loads the engine configuration from LDAP on first request, using the URL, identity, credentials
 * and profile from the INI file, and keeps it in a static field that later calls reuse.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.configuration.AbstractLDAPConfiguration;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;

/**
 * Loads the engine configuration from LDAP on first use, with the LDAP
 * connection settings read from the INI configuration file.
 */
public class WFLDAPConfigInfo
{
	private static int NUMOFRETRY = 5;
	private static int RETRYPERIOD = 1000;
	private static WFLDAPConfigInfo instance;
	private static LDAPEngineConfiguration ldapConfig = null;
					  
	private WFLDAPConfigInfo() {
	}
	
	/**
	 * Synchronized on the class so concurrent first calls run init only once; if init throws,
	 * ldapConfig stays null and the next call tries again.
	 */
	public static synchronized LDAPEngineConfiguration getEngineConfig() throws Exception
	{
		if ( ldapConfig == null ) {
			init();
		}

		return ldapConfig;
	}

	public static synchronized WFLDAPConfigInfo instance()
	{
		return instance;
	}

	static
	{
		instance = new WFLDAPConfigInfo();
	}

	private static void init() throws Exception {
		INILDAPConfigurationReader iniCfg = new INILDAPConfigurationReader();
		iniCfg.readFile(INILDAPConfigurationReader.getFilename());
		String url = iniCfg.getLDAPConfigurationURL();
		String ident = iniCfg.getLDAPIdentity();
		String credent = iniCfg.getLDAPCredentials();
		int numOfRetry = NUMOFRETRY;
		int retryPeriod = RETRYPERIOD;

		while (true) {
			try {
				LDAPEngineConfiguration eCfg =  new LDAPEngineConfiguration(url,ident,credent);
				eCfg.setProfile(iniCfg.getProfile());
				eCfg.load();
				ldapConfig = eCfg;
				break;
			}
			catch(ProviderUnavailableException e) {
				// With 5 and 1000, each ProviderUnavailableException sleeps one second first; the
				// fifth failure in a row drops the count to 0 and throws, about five seconds in.
				// Other exceptions are rethrown at once.
				java.lang.Thread.sleep(retryPeriod);
				if ( ( --numOfRetry ) == 0 ) {
					throw new Exception("Failed to read");
				}
				if ( numOfRetry < 0 )	break;

			} catch (Exception e) {
				throw e;
			}
		} 
	}
}
