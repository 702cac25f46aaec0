package com.cisco.wf.admin;

import com.cisco.wfframework.repository.RepositoryException;

/**
 * One JTAPI provider configuration stored in LDAP: the call-control server to connect to and the
 * JTAPI user's name and password (stored encrypted). Uses AspConfig to do the work;
 * loadConfiguration must run before any getter.
 */
public class JtapiConfig
{
    private static final String FILTER = "ciscoccnocjtapi";

    // attrib names
    private static final String attCallManager = "ciscoccnatcallmanager";
    private static final String attUsername = "ciscoccnatusername";
    private static final String attPassword = "ciscoccnatpassword";

    /**
     * The only attributes loaded, so the getters can read only these.
     */
    private static final String[] attribList =
        {
            attCallManager,
            attUsername,
            attPassword
        };

    private AspConfig ac;
    private String configName;

    /**
     * @param configName name of the configuration, e.g. "iaqjtapi"
     */
    public JtapiConfig(AspConfig ac, String configName)
    {
        this.ac = ac;
        this.configName = configName;
    }

    /**
     * @exception com.cisco.wfframework.repository.NoSuchObjectException if the configuration
     * is not stored
     */
    public void loadConfiguration() throws RepositoryException
    {
        // Must run before any getter, which reads from what this loaded into the AspConfig.
        ac.loadConfiguration(FILTER, configName, attribList);
    }

    public String getCallManager() { return ac.getString(attCallManager); }
    public String getUsername() { return ac.getString(attUsername); }

    /**
     * @return the password, decrypted
     */
    public String getPassword() { return ac.getPasswd(attPassword); }
}
