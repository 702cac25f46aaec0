package com.cisco.wf.admin;

import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;

import java.io.IOException;

/**
 * The directory settings every administration class starts from: where the LDAP server is, who
 * to bind as and the base contexts, read from the ccndir.ini file.
 * <p>
 * The file is the one the cisco.wfframework.inifile system property names, else ccndir.ini in
 * the install path. A file that cannot be read leaves every setting empty; the error is printed.
 */
public class LDAPConfigLite
{
    /**
     * Used only when no ini file name is configured; it is joined to the install path.
     */
    protected static final String INI_FILE = "ccndir.ini";

    protected String iniFilename;
    protected INILDAPConfiguration ilc;
    protected LDAPFailProofOperations ldapOps;

    public LDAPConfigLite()
    {
        // null means no file name was configured, so the ini file in the install path is used.
        iniFilename = INILDAPConfigurationReader.getFilename();
        if (iniFilename == null)
        {
            iniFilename = IVROptions.getInstallPath() + "/" + INI_FILE;
        }
        ilc = new INILDAPConfiguration(iniFilename);
        try
        {
            // A failed load is only printed. The object is still built, and ldapOps is still made
            // from the unloaded configuration.
            ilc.load();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // This runs after load, so the handle is made from the servers read from the file.
        ldapOps = LDAPFailProofOperations.getLDAPFailProofOperations(ilc);
    }

    /**
     * Same settings as the no-argument form; the flag is taken for the callers that pass it.
     */
    public LDAPConfigLite(boolean flag)
    {
        // The flag is ignored.
        this();
    }

    /**
     * @return the LDAP URL of the directory server in use, "ldap://host:port"
     */
    public String getLDAP_URL() { return ilc.getURLBase(); }

    public String getMGR_DN() { return ilc.getMGR_DN(); }

    /**
     * @return the manager's password, decrypted
     */
    public String getMGR_PW() { return ilc.getMGR_PW(); }

    public String getUSERBASE() { return ilc.getUSERBASE(); }

    public String getPROFILE_BASE() { return ilc.getPROFILE_BASE(); }

    public String getSYSTEMPROFILE_BASE() { return ilc.getSYSTEMProfileDirContext(); }

    public String getCCNAPPS_BASE() { return ilc.getCCNAPPS_BASE(); }

    public String getCCNAPPS_PROFILE() { return ilc.getCCNAPPS_PROFILE(); }

    /**
     * @return the directory server type, see DirTypeUtils
     */
    public int getSERVER_TYPE() { return ilc.getLDAPServerType(); }

    /**
     * @return the handle that opens connections to the servers of the ini file
     */
    public LDAPFailProofOperations getLDAPFailProofOps() { return ldapOps; }
}
