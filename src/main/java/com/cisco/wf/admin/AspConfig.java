/*
 * Wraps an LDAP configuration repository rooted at the CCN apps base, together with one current
 * ConfigurationObject that typed getters and setters read and write. Callers first call
 * newConfiguration or loadConfiguration to pick the filter and the object, then use the accessors,
 * then call saveConfiguration or createConfiguration to persist the object. Getters swallow
 * failures and return a default, while setters turn failures into the unchecked AspException.
 */
package com.cisco.wf.admin;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;
import com.cisco.wfframework.repository.utils.password.PasswordUtils;

public class AspConfig
{
    public LDAPConfigurationRepository rp;
    protected ConfigurationObject cfg;
    protected LDAPConfig lc;

    AspConfig(LDAPConfig lc) throws RepositoryException
    {
        this.lc = lc;
        // An empty manager DN opens the repository without credentials; otherwise the DN and
        // password are passed along. The URL is the LDAP URL, a slash, then the base.
        if(lc.getMGR_DN().length()>0)
        {
            rp = new LDAPConfigurationRepository(lc.getLDAP_URL()+"/"+lc.getCCNAPPS_BASE(), lc.getMGR_DN(), lc.getMGR_PW());
        }
        else
        {
            rp = new LDAPConfigurationRepository(lc.getLDAP_URL()+"/"+lc.getCCNAPPS_BASE());
        }
        AdminTrace.instance();
        // Tracing must be set up here because getInteger logs through AdminTrace.debug, which
        // stays null until initTracing runs.
        AdminTrace.initTracing();
    }

    public void newConfiguration(String aFilter, String configname, String[] dataAttrNames) 
            throws RepositoryException
    {
        // Replaces any earlier object, so all accessors now act on this new, still unsaved one.
        cfg = new ConfigurationObject(configname, aFilter, dataAttrNames);
        rp.setFilter(aFilter);
    }

    public void loadConfiguration(String aFilter, String configname, 
            String[] dataAttrNames) 
            throws NoSuchObjectException, RepositoryException
    {
        // The fresh object is in place before the presence check, so after a NoSuchObjectException
        // the setters still work on an empty object that createConfiguration can store.
        newConfiguration(aFilter, configname, dataAttrNames);
        if(rp.isConfigurationPresent(configname))
        {
            rp.loadConfiguration(cfg);
        }
        else
        {
            throw new NoSuchObjectException(configname+" does not exist.");
        }
    }

    protected boolean existsConfiguration(String aFilter, String configname) throws RepositoryException
    {
        // Changes the repository filter but leaves cfg untouched.
        rp.setFilter(aFilter);
        return rp.isConfigurationPresent(configname);
    }

    public String[] listProfiles() throws RepositoryException
    {
        return rp.listProfiles();
    }

    public void saveConfiguration() throws RepositoryException
    {
        rp.saveConfiguration(cfg);
    }

    public boolean createConfiguration() throws RepositoryException
    {
        return rp.createConfiguration(cfg);
    }

    public String getString(String attname)
    {
        try
        {
            return (String) cfg.getAttribute(attname, ConfigurationObject.TYPE_STRING);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any failure yields an empty string.
            return "";
        }
    }

    public String getPasswd(String attname)
    {
        String retVal = "";
        try
        {
            retVal = (String)cfg.getAttribute(attname, ConfigurationObject.TYPE_STRING);
            
            if ( retVal != null)
                retVal = PasswordUtils.decryptPassword(retVal);    
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return retVal;
    }

    public int getInteger(String attname)
    {
        // Returns -1 when the attribute is absent or reading fails, so these cases cannot be told
        // apart from a stored -1.
        int retVal = -1;
        try
        {
            Integer tempObj = (Integer)cfg.getAttribute(attname, ConfigurationObject.TYPE_INTEGER);
            if(tempObj!=null) retVal = tempObj.intValue();
        }
        catch(Exception e)
        {
            if(AdminTrace.debug.isEnabled()) AdminTrace.debug.println("AspConfig: Could not getInteger() => "+e);
        }
        return retVal;
    }

    public boolean getBoolean(String attname)
    {
        // Absent or unreadable values read as false.
        boolean retVal = false;
        try
        {
            Boolean tempObj = (Boolean)cfg.getAttribute(attname, ConfigurationObject.TYPE_BOOLEAN);
            if(tempObj!=null) retVal = tempObj.booleanValue();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return retVal;
    }

    public void setString(String attname, String value)
    {
        try
        {
            cfg.setAttribute(attname, value);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Setter failures surface as the unchecked AspException, so callers need no throws
            // clause.
            throw new AspException(e);
        }
    }

    public void setPasswd(String attname, String value)
    {
        try
        {
            // The value is encrypted before it is stored, matching the decryption in getPasswd.
            value = PasswordUtils.encryptPassword(value);
            cfg.setAttribute(attname, value);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public void setInteger(String attname, int value)
    {
        try
        {
            cfg.setAttribute(attname, new Integer(value));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public void setBoolean(String attname, boolean value)
    {
        try
        {
            cfg.setAttribute(attname, new Boolean(value));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }
}
