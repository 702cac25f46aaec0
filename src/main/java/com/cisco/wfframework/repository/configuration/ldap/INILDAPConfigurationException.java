/*
 * Checked exception, with an optional message, that verifyINIContents throws when required
 * configuration entries are missing.
 */
package com.cisco.wfframework.repository.configuration.ldap;

public class INILDAPConfigurationException extends Exception
{
    public INILDAPConfigurationException() {
        super();
    }

    public INILDAPConfigurationException(String mesg) {
        super(mesg);
    }

}
