package com.cisco.wf.admin;

import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;

/**
 * Encapsulates methods to operate on the GED-125 Script Config stored in
 * LDAP.  Uses AspConfig to do the work.  Like AspConfig, this class
 * uses a one-to-one mapping between the attributes and the method names
 * and returns the items in their correct type (String, int, Boolean).
 *
 * Note theat if you add, delete or change any of these methods, then you will 
 * have to manually change the deployment descriptor (as per the the doc.)
 *
 * Also, if for some reason the loadConfiguration does not find the specified
 * configuration (maybe it was deleted after loadConfigs...) then you won't
 * get an exception, but you will see that each item in the config is blank
 * or "" or 0, respectively.
 *
 
    <TR>
      <TD><B>ciscoccnobged125script</B>
      <TD><B>attributes</B>
	</TR>
	<TR>
	  <TD>cn
	  <TD>ciscoccnatscriptid
	<TR>
	  <TD>ciscoccnatscriptid
	  <TD>ciscoccnatWfname
    </TR>
 */

public class GED125ScriptConfig {
  /**
   * The JNDI filter to retrieve all of the attributes in one shot.
   */
  private static final String FILTER = "ciscoccnobged125script";
  
  /**
   * The attribute names, available in the above object class.
   */
  private static final String attScriptID = "ciscoccnatscriptid";
  private static final String attWfname = "ciscoccnatWfname";

  /**
   * The attributes that we will pull out, use with the loadConfiguration method
   */  
	private static final String[] attribList = { attScriptID, attWfname }; 
	
	/**
	 * Save a reference to my AspConfig
	 */
	private AspConfig ac;
	
	public GED125ScriptConfig(AspConfig ac) {
	  this.ac = ac;
	}
	
	/**
	 * Retrieves the configuration from LDAP.
	 * Note that if you load a configuration ONCE, then any calls
	 * to the "get" methods will return data for that config.
	 * If you load the configuration a second time, then any 
	 * calls to the "get" methods will be from the second config.
	 * Be sure to out calls to the get methods and the subsequent
	 * calls into your data structure of choice or at least 
	 * be sure that the correct configuration is loaded into
	 * the object at any given time.
	 *
	 * @param configname The name of the configuration you wish
	 * to retrieve, valid values returned from getConfigsName method
	 * @return boolean true if the configuration is available, false otherwise.
	 * @see #getConfigNames()
	 */
	public boolean loadConfiguration(String configname)         
	  throws RepositoryException {
	  
	  try {
	    // The script ID and workflow name are read together; later getters reflect only the last
	    // successful load.
	    ac.loadConfiguration(FILTER, configname, attribList);
	    return true;
	  } catch (NoSuchObjectException nsoe) {
	    // A missing entry clears both fields and returns false instead of throwing.
	    setScriptID("");
	    setWfname("");
	    return false;
	  } catch (RepositoryException re) {
	    re.printStackTrace();
	    throw re;
	  } catch (Exception e) {
	    e.printStackTrace();
	    throw new AspException(e);
	  }
	}
	
	/**
	 * Deletes a configuration from LDAP and then refreshes
	 * the GED-125 subsystem scripts to pickup the change.
	 *
	 * @param configname the name of the configuration to delete.
	 * Valid values are from the output of the getConfigNames() method.
	 * @see #getConfigNames()
	 */
	public void deleteConfiguration(String configname)
	  throws RepositoryException {
	  
	  try {
	    // An empty name is skipped with no refresh; a null name ends up wrapped in AspException.
	    if (configname.length() <= 0) return;
	    ac.rp.deleteConfiguration(configname);
	    try {
	      // The script refresh runs only after the delete. A RemoteException fails the call after
	      // the delete has already happened; any other error is only logged.
	      RemoteSubsystemGED125 rGED125 = ac.lc.getRemoteSubsystemGED125();
	      rGED125.refreshScripts();
	    } catch (RemoteException re) {
	      re.printStackTrace();
	      throw new AspException(re);
	    } catch (Exception e) {
	      e.printStackTrace(); // probably no rGED125 available
	    }
	  } catch (RepositoryException re) {
	    re.printStackTrace();
	    throw re;
	  } catch (Exception e) {
	    e.printStackTrace();
	    throw new AspException(e);
	  }
	}
	
	/** 
	 * Save all modified attributes back to LDAP.
	 */
	public void saveConfiguration() 
	  throws RepositoryException {
	  try {
	    // The save happens first, so a refresh failure does not roll back the data already
	    // written.
	    ac.saveConfiguration();
	    try{
	      RemoteSubsystemGED125 rGED125 = ac.lc.getRemoteSubsystemGED125();
	      rGED125.refreshScripts();
	    } catch (RemoteException re) {
	      re.printStackTrace();
	      throw new AspException(re);
	    } catch (Exception e) {
	      e.printStackTrace(); // probably no rGED125 available
	    }
	  } catch (RepositoryException re) {
	    re.printStackTrace();
	    throw re;
	  } catch (Exception e) {
	    e.printStackTrace();
	    throw new AspException(e);
	  }
	}
	
	public String getScriptID() {
	  return ac.getString(attScriptID);
	}
	
	public String getWfname() {
  	return ac.getString(attWfname);
	}
	
	public void setScriptID(String value) {
  	ac.setString(attScriptID, value);
	}
	
	public void setWfname(String value) {
  	ac.setString(attWfname, value);
	}
	
	public String[] getConfigNames() 
	throws RepositoryException {
	  try {
	  // This lists every configuration the repository returns; the script filter is not applied
	  // here.
	  return ac.rp.listConfigurations();
	  } catch (RepositoryException re) {
	    re.printStackTrace();
	    throw re;
	  } catch (Exception e) {
	    e.printStackTrace();
	    throw new AspException(e);
	  }
	}	
}
