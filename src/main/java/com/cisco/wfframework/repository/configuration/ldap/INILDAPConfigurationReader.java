/*
 * Loads an INILDAPConfiguration from a given path, rejects it if the current URL, apps context or
 * profile is null, and exposes the loaded values through getters that delegate to it. readFile
 * must run first, because each instance getter dereferences the configuration that readFile
 * creates.
 */
package com.cisco.wfframework.repository.configuration.ldap;

import java.io.IOException;

public class INILDAPConfigurationReader {
    protected INILDAPConfiguration ilc = null;


    public static String getFilename() {
        return System.getProperty("cisco.wfframework.inifile");
    }


    public void readFile(String filename)
            throws INILDAPConfigurationException, IOException {
        // load opens the file at once, so a missing file makes readFile throw
        // FileNotFoundException before any check runs.
        ilc = new INILDAPConfiguration(filename);

        ilc.load();
        verifyINIContents();
    }

    /**
     * Attr values start as empty strings, so an absent key passes; only a null value, such as a
     * number read by readIniFile, fails the check.
     */
    protected void verifyINIContents()
            throws INILDAPConfigurationException{

        // Verify the required elements exist in the INI file

        if (ilc.getURLBase() == null || ilc.getDirContext() == null || ilc.getProfile() == null)
            throw new INILDAPConfigurationException("Required INI entriesmissing");
    }

    //returns the ldapURL + the rest to be parsed later for each store manager
    public String getLDAPConfigurationURL() {
        return ilc.getLDAPConfigurationURL();
    }

    public String getURLBase() {
        return ilc.getURLBase();
    }

    public String getDirContext() {
        return ilc.getDirContext();
    }

    public String getProfile() {
        return ilc.getProfile();
    }

    public String getLDAPIdentity() {
        return ilc.getLDAPIdentity();
    }

    public String getLDAPCredentials() {
        return ilc.getLDAPCredentials();
    }

    public int getLDAPServerType() {
        return ilc.getLDAPServerType();
    }

}
