package com.cisco.wf.admin;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

/**
 * Voice settings stored in LDAP: the system and user prompt directories and the UDP port.
 * Uses AspConfig to do the work; loadConfiguration must run before any getter or setter.
 */
public class VoiceConfig
{
    private static final String FILTER = "ciscoccnocvoice";
    /**
     * There is one fixed configuration name, so there is only one voice configuration.
     */
    private static final String CONFIGNAME = "voiceconfig";

    // attrib names
    private static final String attSysPromptDir = "ciscoccnatsyspromptdir";
    private static final String attUserPromptDir = "ciscoccnatuserpromptdir";
    private static final String attUdpPort = "ciscoccnatudpport";

    /**
     * These attributes are loaded and then written back by saveConfiguration.
     */
    private static final String[] attribList =
        {
            attSysPromptDir,
            attUserPromptDir,
            attUdpPort
        };

    private AspConfig ac;

    public VoiceConfig(AspConfig ac)
    {
        this.ac = ac;
    }

    /**
     * @return false when nothing is stored yet; the settings are then empty, and
     * saveConfiguration creates them
     */
    public boolean loadConfiguration() throws RepositoryException
    {
        try
        {
            ac.loadConfiguration(FILTER, CONFIGNAME, attribList);
        }
        catch(NoSuchObjectException e)
        {
            // Only a missing entry gives false. Any other RepositoryException reaches the caller.
            return false;
        }
        return true;
    }

    public void saveConfiguration() throws RepositoryException
    {
        // Writes what ac holds, including values set since the load.
        ac.saveConfiguration();
    }

    public String getSysPromptDir() { return ac.getString(attSysPromptDir); }
    public String getUserPromptDir() { return ac.getString(attUserPromptDir); }

    /**
     * @return the port, -1 when none is stored
     */
    public Integer getUdpPort() { return new Integer(ac.getInteger(attUdpPort)); }

    public void setSysPromptDir(String value) { ac.setString(attSysPromptDir, value); }
    public void setUserPromptDir(String value) { ac.setString(attUserPromptDir, value); }
    /**
     * A null value throws NullPointerException at intValue.
     */
    public void setUdpPort(Integer value) { ac.setInteger(attUdpPort, value.intValue()); }
}
