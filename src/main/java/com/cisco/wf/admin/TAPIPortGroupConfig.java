package com.cisco.wf.admin;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

/**
 * The TAPI port groups stored in LDAP, one configuration per group, named by the group id.
 * Uses AspConfig to do the work; the getters read the configuration loaded last.
 */
public class TAPIPortGroupConfig
{
    /**
     * The object class of the group entries.
     */
    private static final String FILTER = "ciscoccnoctapiportgroup";

    // attrib names
    private static final String attGroupName = "ciscoccnatportgroupname";
    private static final String attGroupType = "ciscoccnatportgrouptype";
    private static final String attInitTapiPort = "ciscoccnatinittapiport";
    private static final String attMaxSession = "ciscoccnatmaxsession";

    /**
     * Only these attributes are loaded by loadConfiguration. The getters read these names.
     */
    private static final String[] attribList =
        {
            attGroupName,
            attGroupType,
            attInitTapiPort,
            attMaxSession
        };

    private AspConfig ac;

    public TAPIPortGroupConfig(AspConfig ac)
    {
        this.ac = ac;
    }

    public String[] getConfigNames() throws RepositoryException
    {
        // The configuration names are the group ids, as strings.
        return ac.rp.listConfigurations();
    }

    /**
     * @return false when there is no such group; the getters then read empty values
     */
    public boolean loadConfiguration(String configname) throws RepositoryException
    {
        try
        {
            // Replaces what ac held, so every getter reads this group from now on.
            ac.loadConfiguration(FILTER, configname, attribList);
        }
        catch(NoSuchObjectException e)
        {
            // Only a missing group gives false. Any other RepositoryException reaches the caller.
            return false;
        }
        return true;
    }

    public String getTapiPortGroupName() { return ac.getString(attGroupName); }
    public String getTapiPortGroupType() { return ac.getString(attGroupType); }

    /**
     * @return the directory number of the group's first TAPI port
     */
    public String getInitTapiPort() { return ac.getString(attInitTapiPort); }
    /**
     * Read through ac.getInteger, not parsed here.
     */
    public int getMaxSession() { return ac.getInteger(attMaxSession); }
}
