/*
 * Keeps the ENG_RMIPORT value in an LDAP configuration entry named "tcpconfig" under the "engine"
 * subcontext, and reads or rewrites it. The constructor stores the connection settings and calls
 * init. init configures an LDAPConfigurationRepository and builds one ConfigurationObject with a
 * value for every data attribute. It saves that object only when no entry exists yet. getTCPPort
 * and saveTCPPort both load the shared cfgObj from the repository before touching the port
 * attribute.
 */
package com.cisco.wfframework.repository;

import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;

public class TCPPortAccess
{
  private static final String ENG_COBJ_NAME = "tcpconfig";
  
  private static final String ENG_SUBCONTEXT =
      "engine";
  
  private static final String ENG_OC =
      "ciscoccnocengineconfig";
  
  private static final String ENG_REPOSLOC =
      "ciscoccnatenginewfreposloc";
  
  private static final String ENG_REPOSIDENT =
      "ciscoccnatenginewfreposident";
      
  private static final String ENG_REPOSCREDENT =
      "ciscoccnatenginewfreposcredent";
      
  private static final String ENG_REPOSDIRTYPE =
      "ciscoccnatenginewfreposdirtype";
      
  private static final String ENG_RMIPORT =
      "ciscoccnatenginermiport";

   private static final String ENG_RMIREGISTRY =
      "ciscoccnatenginermiregistry";

  private static final String ENG_MAXSTEPS =
      "ciscoccnatenginemaxsteps";
  
  private static final String ENG_MAXTASKS =
      "ciscoccnatenginemaxtasks";
      
  private static final String ENG_DEBUG =
      "ciscoccnatenginedebug";

  private static final String ENG_HOSTNAME =
      "ciscoccnatenginehostname";

  /**
   * The ten attributes declared for the entry; init gives each of them a value before the first
   * save.
   */
  private static final String [] DATA_ATTR_NAMES =
  {
     	   	ENG_REPOSLOC, 
     		ENG_REPOSIDENT, 
     		ENG_REPOSCREDENT, 
     		ENG_REPOSDIRTYPE, 
        	ENG_RMIPORT,
		ENG_RMIREGISTRY,
     		ENG_MAXSTEPS, 
     		ENG_MAXTASKS,
                ENG_DEBUG,
                ENG_HOSTNAME };

  /**
   * Port written when the entry is first created, and the value getTCPPort returns when loading or
   * reading fails.
   */
  public static final String DEFAULT = "42027";

  /**
   * Value written to the string attributes this class never reads back.
   */
  private static final String BLAH = "blah";  // don't care

  private static String[] subcontexts = 
  {
      ENG_SUBCONTEXT
  };
  
  //
  // Instance variables
  //
  private LDAPConfigurationRepository ldapConfigRepo;
  /**
   * Shared by getTCPPort and saveTCPPort; each of them loads stored values into it before use.
   */
  private ConfigurationObject cfgObj;
  private String providerURL;
  private String dirContext;
  private String profile;
  private String identity;
  private String credentials;
  private String profileBase;

  //
  // Constructor
  //
  public TCPPortAccess (
      String providerURL,
      String dirContext,
      String profile, 
      String identity, 
      String credentials,
      String profileBase) throws Exception
  {
    this.providerURL = providerURL;
    this.dirContext = dirContext;
    this.profile = profile;
    this.identity = identity;
    this.credentials = credentials;
    this.profileBase = profileBase;
    init();
  }

  private void init() throws Exception
  {
    // The repository location is providerURL and dirContext joined by "/".
    ldapConfigRepo = new LDAPConfigurationRepository(providerURL+"/"+dirContext);
    ldapConfigRepo.setIdentity(identity);
    ldapConfigRepo.setCredentials(credentials);

    try
    {
      ldapConfigRepo.setProfile(profile);
      ldapConfigRepo.setSubcontexts(subcontexts);
      ldapConfigRepo.setFilter(ENG_OC);
    
      cfgObj = new ConfigurationObject(ENG_COBJ_NAME, 
                                       ENG_OC,
                                       DATA_ATTR_NAMES);
      cfgObj.setAttribute(ENG_REPOSLOC,BLAH);
      cfgObj.setAttribute(ENG_REPOSIDENT,BLAH);
      cfgObj.setAttribute(ENG_REPOSCREDENT, BLAH);
      cfgObj.setAttribute(ENG_REPOSDIRTYPE, BLAH);
      cfgObj.setAttribute(ENG_HOSTNAME, BLAH);
      cfgObj.setAttribute(ENG_MAXSTEPS, new Integer(99));
      cfgObj.setAttribute(ENG_MAXTASKS, new Integer(99));
      cfgObj.setAttribute(ENG_RMIREGISTRY, new Boolean(false));
      cfgObj.setAttribute(ENG_DEBUG, new Boolean(false));
      cfgObj.setAttribute(ENG_RMIPORT, DEFAULT);
    
      // Saves only when no entry exists, so an existing entry, including a port saved earlier, is
      // not overwritten by these defaults.
      if (!ldapConfigRepo.isConfigurationPresent(ENG_COBJ_NAME))
      {
        ldapConfigRepo.saveConfiguration(cfgObj);
      }
    }
    catch (RepositoryException re)
    {
      throw re;
    }
  }

  public String getTCPPort()
  {
    String retval ;
    try
    {
      // Any RepositoryException from this load or from the read below yields DEFAULT instead of
      // propagating.
      ldapConfigRepo.loadConfiguration(cfgObj);
      retval = (String) 
         cfgObj.getAttribute(ENG_RMIPORT, LDAPObject.TYPE_STRING);
      
    }
    catch (RepositoryException re)
    {
      retval = DEFAULT;
    }
    return retval;
  }

  /**
   * The port string is stored as given. A RepositoryException from the load or the save is caught,
   * and the method returns normally either way.
   */
  public void saveTCPPort(String port)
  {
    try
    {
      // Loads the stored entry first so that only the port is changed when it is saved.
      ldapConfigRepo.loadConfiguration(cfgObj);
      cfgObj.setAttribute(ENG_RMIPORT, port);
      ldapConfigRepo.saveConfiguration(cfgObj);
    }
    catch (RepositoryException re)
    {
      
    }
  }

  public static void main(String[] args)
  {
    TCPPortAccess stuff = null;

  }
}
