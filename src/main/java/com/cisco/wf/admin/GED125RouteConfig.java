package com.cisco.wf.admin;

import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;

/**
 * Encapsulates methods to operate on the GED-125 Route Config stored in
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
 *

     <TR>
      <TD><B>ciscoccnobged125route</B>
      <TD><B>attributes</B>
    </TR>
    <TR>
      <TD>cn
      <TD>ciscoccnatrouteaddress
    <TR>
      <TD>ciscoccnatrouteaddress
      <TD>ciscoccnatDNIS
    <TR>
      <TD>
      <TD>ciscoccnatwfname
    <TR>
      <TD>
      <TD>ciscoccnattimeout
    <TR>
      <TD>
      <TD>ciscoccnatprerouted
  </TABLE>

 */

public class GED125RouteConfig {
  /**
   * The JNDI filter to retrieve all of the attributes in one shot.
   */
  private static final String FILTER = "ciscoccnobged125route";
  
  /**
   * The attribute names, available in the above object class.
   */
  private static final String attRouteAddr = "ciscoccnatrouteaddress";
  /**
   * The DNIS attribute holds the initial workflow name; getInitialWfName and setInitialWfName read
   * and write it, while getDNIS and setDNIS do not.
   */
  private static final String attDNIS = "ciscoccnatDNIS";
  private static final String attDefaultWf = "ciscoccnatwfname";
  private static final String attTimeout = "ciscoccnattimeout";
  private static final String attPreRouted = "ciscoccnatprerouted";
  /**
   * The attributes that we will pull out, use with the loadConfiguration method
   */  
	private static final String[] attribList = { attRouteAddr, attDNIS, attDefaultWf, attTimeout, attPreRouted }; 
	
	/**
	 * Save a reference to my AspConfig
	 */
	private AspConfig ac;
	
	/**
	 * Every getter and setter reads or writes the configuration currently loaded into this
	 * AspConfig, so the instance is shared state rather than a single snapshot.
	 */
	public GED125RouteConfig(AspConfig ac) {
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
	  
	  // The attributes are read in the order of attribList, and the getters afterwards reflect
	  // only the most recent successful load.
	  try {
	    ac.loadConfiguration(FILTER, configname, attribList);
	    return true;
	  } catch (NoSuchObjectException nsoe) {
	    // A missing entry is not an error here: the fields are reset to empty, zero and false so
	    // callers never see values left over from an earlier load.
	    setRouteAddress("");
	    // This call does nothing, because setDNIS ignores its value; the DNIS attribute itself is
	    // left unchanged.
	    setDNIS("");
	    setDefaultWfname("");
	    setTimeout(0);
	    setPreRouted(false);
	    return false;
	  } catch (RepositoryException re) {
	    // Repository errors are passed on unchanged so callers can tell them apart; any other
	    // failure is wrapped in AspException.
	    re.printStackTrace();
	    throw re;
	  } catch (Exception e) {
	    e.printStackTrace();
	    throw new AspException(e);
	  }
	}
	
	/**
	 * Deletes a configuration from LDAP and then refreshes
	 * the router service to pickup the change.
	 *
	 * @param configname the name of the configuration to delete.
	 * Valid values are from the output of the getConfigNames() method.
	 * @see #getConfigNames()
	 */
	public void deleteConfiguration(String configname)
	  throws RepositoryException {
	  
	  try {
	    // An empty name returns without deleting anything or refreshing. A null name throws
	    // NullPointerException, which the outer catch wraps in AspException.
	    if (configname.length() <= 0) return;
	    ac.rp.deleteConfiguration(configname);
	    try {
	      // The refresh runs only after the delete succeeds. A RemoteException fails the call even
	      // though the entry is already deleted, while any other error is only logged.
	      RemoteSubsystemJTAPI rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
	      rJTAPI.refresh();
	    } catch (RemoteException re) {
	      re.printStackTrace();
	      throw new AspException(re);
	    } catch (Exception e) {
	      e.printStackTrace(); // probably no rJTAPI available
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
	    // The save is committed before the refresh, so a failed refresh leaves the saved data in
	    // place.
	    ac.saveConfiguration();
	    try{
	      RemoteSubsystemJTAPI rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
	      rJTAPI.refresh();
	    } catch (RemoteException re) {
	      re.printStackTrace();
	      throw new AspException(re);
	    } catch (Exception e) {
	      e.printStackTrace(); // probably no rJTAPI available
	    }
	  } catch (RepositoryException re) {
	    re.printStackTrace();
	    throw re;
	  } catch (Exception e) {
	    e.printStackTrace();
	    throw new AspException(e);
	  }
	}
	
	public String getRouteAddress() {
	  return ac.getString(attRouteAddr);
	}
	
	/**
	 * This always returns null; use getInitialWfName for the value stored in the DNIS attribute.
	 */
	public String getDNIS() {
  	// the DNIS isn't getable
    return null;  
	}
	
	public String getDefaultWfname() {
  	return ac.getString(attDefaultWf);
	}
	
	public int getTimeout() {
	  return ac.getInteger(attTimeout);
	}
	
	public boolean getPreRouted() {
  	return ac.getBoolean(attPreRouted);
	}
	
	/**
	 * This reads the DNIS attribute.
	 */
	public String getInitialWfName() {
	  // here the method name is different than the attribute name
	  // but the attribute name is appropriate so accept the anomoly
	  return ac.getString(attDNIS);
	}
	
	public void setRouteAddress(String value) {
  	ac.setString(attRouteAddr, value);
	}
	
	/**
	 * The value is discarded on purpose, so DNIS can only be written through setInitialWfName.
	 */
	public void setDNIS(String value) {
  	// the DNIS isn't setable
	} 
	
	public void setDefaultWfname(String value) {
  	ac.setString(attDefaultWf, value);
	}
	
	public void setTimeout(int value) {
  	ac.setInteger(attTimeout, value);
	}
	
	public void setPreRouted(boolean value) {
  	ac.setBoolean(attPreRouted, value);
	}
	
	public void setInitialWfName(String value) {
	  // here the method name is different than the attribute name
	  // but the attribute name is appropriate so accept the anomoly
	  ac.setString(attDNIS, value);
	}
	
	public String[] getConfigNames() 
	throws RepositoryException {
	  try {
	  // This lists every configuration the repository returns; the route filter is not applied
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
