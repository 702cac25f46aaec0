package com.cisco.wf.admin;

import com.cisco.prompt.UserPrompt;
import com.cisco.text.LocaleFormat;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfapi.util.WorkflowRepository;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.object.LDAPObjectRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 *   TeleAppConfig is the CEM wrapper class to interface
 *   to the CORNERSTONE repositories. This class encapsulates the
 *   AspConfig class and interfaces to the CORNERSTONE repositories
 *   store and retrieve collections of CORNERSTONE TeleApp data objects.
 *   The collection of TeleApp data objects are assumed to come from the
 *   same base filter condition.
 *
 *   @see AspConfig
 */
public class TeleAppConfig
{
	/**
	 * Object class name passed to AspConfig for every lookup, load and existence check, so all
	 * configurations handled here share this one base filter.
	 */
	private static final String     FILTER = "ciscoccnobwfteleapp";
	private static final String attCONFIGNAME = "ciscoccnatconfigname";
	private static final String attAPPID = "ciscoccnatappid";
	private static final String attROUTEADDRESS = "ciscoccnatrouteaddress";
	private static final String attWFNAME = "ciscoccnatwfname";
	private static final String attENABLED = "ciscoccnatenabled";
	private static final String attMAXSESSION = "ciscoccnatmaxsession";

	/**
	 * Attributes read by loadConfiguration. The route address is kept as one string of the form
	 * "address;locale", which getRouteAddress and getLocale split apart.
	 */
	private static final String [] attribList =
	{	
		attCONFIGNAME,
		attAPPID,
		attROUTEADDRESS,
		attWFNAME,
		attENABLED,
		attMAXSESSION
	};

    /**
     * Suffix for the separate repository object that holds a TeleApp's config variables; for
     * "app8" it is stored as "app8-cfgVars".
     */
    private static final String CFG_VAR_EXT = "-cfgVars";

	private AspConfig ac;
	private LDAPConfig lc;
	private LDAPObjectRepository lor;
	private WorkflowRepository wfRepo;

	/**
	 * vars holds the working variables. repoSet holds the values last read from the repository and
	 * is what loadWfContexts merges from. obsoleteVars holds stored entries that no longer match
	 * the workflow.
	 */
	private WFNameValuePair [] vars = null;
	private WFNameValuePair [] obsoleteVars = null;
	private WFNameValuePair [] repoSet = null;
    private com.cisco.wfframework.obj.WFNameValuePair [] repoSet_baseobj = null;
	private String currentCfgName = null;
	
	/**
	 *	Constructs an instance of the TeleAppConfig
	 *  using the AspConfig reference to populate the attributes of this
	 *  created object, and also the top-level and TeleApp-level organization
	 *  units.
	 *  The topCtx is the top level organization unit typically "Applications".
	 *  The TeleAppCtx is the TeleApp container organization unit typically "TeleApps".
	 *
	 *  @param ac the AspConfig context that will populate this created object
	 *  @param topCtx the top-level organization unit
	 *  @param teleAppCtx the teleapp container organization unit
	 *  @param iniFileName the ini file used to open the workflow repository
	 */
	public TeleAppConfig(    
		AspConfig ac, 	
		String topCtx,
		String teleAppCtx,
		String iniFileName)
		throws RepositoryException
	{
		this.ac = ac;
		this.lc = ac.lc;
		String ident = lc.getMGR_DN();
    	String pw = lc.getMGR_PW();
    	String providerURL = lc.getLDAP_URL();
    	String ccnAppsBase = lc.getCCNAPPS_BASE();
    	int dirServer = lc.getSERVER_TYPE();
    	String profile = lc.getCCNAPPS_PROFILE();
		// With teleAppCtx "TeleApps" and topCtx "Applications" this gives providerURL +
		// "/ou=TeleApps, ou=Applications, ou=" + profile + ", ou=configurations, " + ccnAppsBase.
		String lorURL = providerURL + "/ou=" + teleAppCtx + ", ou=" + topCtx + ", ou=" + profile + ", ou=configurations, " + ccnAppsBase;

    	// An empty manager identity opens the object repository without credentials.
    	if (ident.length() > 0)
			lor = new LDAPObjectRepository(lorURL, dirServer, ident, pw);
		else
			lor = new LDAPObjectRepository(lorURL, dirServer);

		try
		{
			// Only the message of a failure here is kept; the original exception type is lost in
			// the wrapper.
			wfRepo = new WorkflowRepository(iniFileName);
		}
		catch (Exception e)
		{  
			throw new RepositoryException(e.getMessage());
		}
	}

  
	/**
	 *  Interface to AspConfig method to obtain an enumeration of TeleApps.
	 *  @return an enumeration of all {@link #TeleAppEnumeration TeleApps} in the current context.
	 */
	public TeleAppEnumeration getEnumeration()
		throws
			RepositoryException
	{
		try
		{
			// Lists every configuration known to AspConfig's repository, not only those matching
			// FILTER.
			return new TeleAppEnumeration(ac.rp.listConfigurations());
		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); 
			throw e;
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}
	}

   /**
    *  Inner class TeleAppEnumeration is used
    *  as a reference list of TeleApps returned 
    *  from the TeleAppConfig method getEnumeration.
    *  @see #getEnumeration()
    */
	class TeleAppEnumeration
		implements Enumeration
	{
		private String [] list;
		private int index = 0;

		public TeleAppEnumeration(String [] s)
		{
			this.list = s;
		}

		public boolean hasMoreElements()
		{
			return index < list.length ? true : false;
		}

		public Object nextElement()
		{
			if (this.list != null && index < list.length )
				return (Object) list[index++];

			return (Object) "";
		}

		public int getLength()
		{
			return list.length;
		}
	}

	/**
	 *  Interface to AspConfig method to determine
	 *  if a TeleApp exists in the persistent store.
	 *  @param configname the name of the TeleApp to verify its existance
	 *  @return true if the configname exists, false otherwise.
	 */
	public boolean existsConfiguration(String configname)
		throws
			RepositoryException
	{
		return ac.existsConfiguration(FILTER, configname);
	}

	
	/**
	 *  Interface to AspConfig method to load all attributes of an TeleApp with
	 *  the name given as configname.  Code added to fetch other TeleApp attributes
	 *	from associated LDAP Objects.
	 *  @return true if successful in loading the TeleApp, false otherwise.
	 */
	public boolean loadConfiguration(String configname)
		throws
			RepositoryException
	{
		try
		{
			// Set before the load, so after a NoSuchObjectException it still names the missing
			// configuration and a later save or create writes variables under that name.
			currentCfgName = configname;
			ac.loadConfiguration(FILTER, configname, attribList);
		}
		catch(NoSuchObjectException e)
		{
			// A missing configuration resets the attributes to empty defaults and drops all
			// variable state, so nothing from a previously loaded TeleApp carries over.
			setRouteAddress(0);
			setWfname("");
			setEnabled(false);
			setMaxSession(0);
			vars = null;
			obsoleteVars = null;
			repoSet = null;
			repoSet_baseobj = null;
			return false;
		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); 
			throw e;
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}

		//
		// Pull All NameValuePairs for Configuration
		//
		try
		{
			String OBJ_NAME = configname + CFG_VAR_EXT;

			// Without a stored variable object both repoSet and repoSet_baseobj are cleared, so a
			// later merge treats every workflow variable as new.
			if (lor.isObjectPresent(OBJ_NAME))
			{
				
				// The stored object may be an array of either WFNameValuePair class.
				// Base-framework entries are copied into wfapi pairs with the same name, type and
				// value so the rest of the class sees one type.
				if (lor.loadObject(OBJ_NAME) instanceof 
                    com.cisco.wfframework.obj.WFNameValuePair[])
				{
                    System.out.println("this is a base NameValue");
                    repoSet_baseobj = (com.cisco.wfframework.obj.WFNameValuePair[])lor.loadObject(OBJ_NAME);
                    repoSet = new WFNameValuePair[repoSet_baseobj.length];
                    for (int i=0; i<repoSet_baseobj.length; i++)
                    {
                        //convert base -> realm
                        String name = repoSet_baseobj[i].getName();
                        String type = repoSet_baseobj[i].getTypeName(); 
                        Object value = repoSet_baseobj[i].getValue();
                        repoSet[i] = new WFNameValuePair(name,type,value);
                    }
				}
                else
                {
                    System.out.println("this is a wfapi NameValue");
                    repoSet = (WFNameValuePair[])lor.loadObject(OBJ_NAME);
                }
			}
			else
			{
				repoSet = null;
                repoSet_baseobj = null;
			}

			// vars starts as the same array as repoSet; the array is shared, not copied, until
			// loadContextsFromWf or setConfigVars replaces vars.
			vars = repoSet;
		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); throw e;
		}

		return true;
	}

	/**
	 *  Interface to AspConfig method to save the
	 *  current set of TeleApp attributes to the persistent store.
	 *  Do not re-inform a remote telephony subsystem that changes have been made.
	 *  @see #saveConfiguration()
	 */
	public void saveConfiguration(boolean inform)
		throws RepositoryException
	{
		try
		{
			// Attributes are written before the variable object and before any notification, so a
			// later failure leaves the attributes already saved.
			ac.saveConfiguration();

			// A null vars leaves any existing variable object untouched; only clearWfContexts
			// removes it.
			if (vars != null)
			{
				lor.saveObject(currentCfgName + CFG_VAR_EXT, vars);
			}

			//
			// Refresh the remote subsystem JTAPI object, which will inform
			// the remote subsystem of changes in its config objects.
			//
			if (inform)
			{
    			try
    			{
    				// The registry notification runs before the JTAPI refresh. Only an RMI failure
    				// aborts the save with an AspException; any other notification failure is
    				// printed and ignored.
    				RemoteSubsystemJTAPI rJTAPI = lc.getRemoteSubsystemJTAPI();
                    // Update the NT Registry with the new TeleApp Config Info
                    RegNotification.notify("SOFTWARE\\Cisco Systems, Inc.\\SnmpWFAgent\\Notifications\\TeleAppConfigInfo","modified");

    				if (rJTAPI != null)
    					rJTAPI.refresh();

    			}
    			catch (RemoteException e)
    			{
    				// this is thrown if RMI fails
    				e.printStackTrace();
    				throw new AspException(e);
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
			}
		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); 
			throw e;
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}
	}

	/**
	 *  Interface to AspConfig method to save the
	 *  current set of TeleApp attributes to the persistent store.
	 *  While this method will notify the remote telephony
	 *  subsystem of changes it is more efficient to use the
	 *  saveConfiguration(boolean) method to control the notification process
	 *  when multiple changes are batched into the repository.
	 *
	 *  @see #saveConfiguration(boolean)
	 */
	public void saveConfiguration()
		throws RepositoryException
	{
		saveConfiguration(true);
	}


	/**
	 *  Interface to AspConfig method to create a TeleApp.
	 *  Do not inform the remote telephony subsystem 
	 *  of changes in the TeleApp configuration.
	 *  @return true if successfull created the TeleApp, false otherwise
	 *  @see #createConfiguration()
	 */
	private boolean createConfiguration(boolean inform)
		throws RepositoryException
	{
		boolean succeeded = false;
		
		try
		{
			// Variables are written and the subsystem refreshed only when AspConfig reports the
			// create succeeded; otherwise false is returned with nothing else written.
			succeeded = ac.createConfiguration();

			if (succeeded == true)
			{
				if (vars != null)
					lor.saveObject(currentCfgName + CFG_VAR_EXT, vars);

    			//
    			// Refresh the remote subsystem JTAPI object, which will inform
    			// the remote subsystem of changes in its config objects.
    			//
    			if (inform)	
    			{
        			try
        			{
        				// Unlike save and delete, create only refreshes the JTAPI subsystem and
        				// posts no registry notification.
        				RemoteSubsystemJTAPI rJTAPI = lc.getRemoteSubsystemJTAPI();
        				
        				if (rJTAPI != null)
        					rJTAPI.refresh();
        	    			
        			}
        			catch (RemoteException e)
        			{
        				// this is thrown if RMI fails
        				e.printStackTrace();
        				throw new AspException(e);
        			}
        			catch (Exception e)
        			{
        				e.printStackTrace();
        			}
    			}
			}
		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); 
			throw e;
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}

		return succeeded;
	}

	/**
	 *  Interface to AspConfig method to create a TeleApp.
	 *  While this method will notify the remote telephony
	 *  subsystem of changes it is more efficient to use the
	 *  createConfiguration(boolean) method to control the notification process
	 *  when multiple changes are batched into the repository.
	 *  @return true if successfull created the TeleApp, false otherwise
	 *  @see #createConfiguration(boolean)
	 */
	public boolean createConfiguration()
		throws RepositoryException
	{
		return createConfiguration(true);
	}
	
	/**
	 *  Interface to AspConfig method to delete an TeleApp with
	 *  the name given as configname.  Code added to delete other TeleApp
	 *	data objects that are associated with the parent TeleApp object.
	 *  @param configname is the unique identifier of the configuration.
	 */
	public void deleteConfiguration(String configname)
		throws RepositoryException
	{
		try
		{
			// An empty name returns silently; a null name throws and reaches the caller wrapped in
			// an AspException.
			if(configname.length() <= 0)
				return;
			
			// The configuration entry is removed before its variable object, and the subsystem is
			// always notified afterwards.
			ac.rp.deleteConfiguration(configname);
			lor.deleteObject(configname + CFG_VAR_EXT);
            try
            {
                RemoteSubsystemJTAPI rJTAPI = lc.getRemoteSubsystemJTAPI();
                // Update the NT Registry with the new TeleApp Config Info
                RegNotification.notify("SOFTWARE\\Cisco Systems, Inc.\\SnmpWFAgent\\Notifications\\TeleAppConfigInfo","modified");

                if (rJTAPI != null)
                    rJTAPI.refresh();

            }
            catch (RemoteException e)
            {
                // this is thrown if RMI fails
                e.printStackTrace();
                throw new AspException(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); 
			throw e;
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}
	}

	/**
	 *  Calls the cornerstone AspConfig method to return a list of
	 *  all the route addresses of all the TeleApps in LDAP.
	 *  @return returns a list of all the route addresses of all TeleApp configurations.
	 */
	public String[] listAllTeleAppRouteAddresses()
	{
		String[]	retList = null;
		String[]	teleApps = null;
		String[]	tempAttribList = {attROUTEADDRESS};
		
		try
		{
			// Each configuration is loaded into the shared AspConfig with only the route address
			// attribute, so afterwards AspConfig holds the last TeleApp in the list rather than
			// the one loaded before this call.
			teleApps = ac.rp.listConfigurations();
			retList = new String[teleApps.length];

			for(int i = 0; i < teleApps.length; i++)
			{
				ac.loadConfiguration(FILTER, teleApps[i], tempAttribList);
				// An address that does not parse is listed as "-1". On any exception the partly
				// filled array is returned, or null if listing itself failed.
				retList[i] = String.valueOf(getParsedRouteAddress(ac.getString(attROUTEADDRESS)));
			}
			return retList;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return retList;
	}
	
	/**
	 *  Get method shortcut to interface to the AspConfig method
	 *  @return returns the string value of AppID attribute of the loaded TeleApp.
	 *  @see #loadConfiguration(String configname)
	 */
	public String getAppID()
	{
		return ac.getString(attAPPID);
	}

	
	/**
	 *  Get method shortcut to interface to the AspConfig method
	 *  @return returns the integer value of RouteAddress attribute of the loaded TeleApp.
	 *  @see #loadConfiguration(String configname)
	 */
	public int getRouteAddress()
	{
		// For a stored value "5000;en_US" this returns 5000.
		return getParsedRouteAddress(ac.getString(attROUTEADDRESS));
	}

	/**
	 *  Get method shortcut to interface to the AspConfig method
	 *  @return returns the locale portion of the value of the RouteAddress attribute of the loaded TeleApp.
	 *  @see #loadConfiguration(String configname)
	 */
	public Locale getLocale()
	{
		return getParsedLocale(ac.getString(attROUTEADDRESS));
	}
	
	/**
	 *  Get method shortcut to interface to the AspConfig method
	 *  @return returns the WFNAme of the loaded TeleApp.
	 *  @see #loadConfiguration(String configname)
	 */
	public String getWfname()
	{
		return ac.getString(attWFNAME);
	}

	/**
	 *  Get method shortcut to interface to the AspConfig method
	 *  @return returns the value of Enabled attribute of the loaded TeleApp.
	 *  @see #loadConfiguration(String configname)
	 */
	public boolean getEnabled()
	{
		return ac.getBoolean(attENABLED);
	}

	/**
	 *  Get method shortcut to interface to the AspConfig method
	 *  @return returns the integer value of MaxSession attribute of the loaded TeleApp.
	 *  @see #loadConfiguration(String configname)
	 */
	public int getMaxSession()
	{
		return ac.getInteger(attMAXSESSION);
	}

	/**
	 *  Set method shortcut to interface to the AspConfig method.
	 *  @param value is the new string value of the AppID attribute.
	 *  @see #loadConfiguration(String configname)
	 */
	public void setAppID(String value)
	{
		ac.setString(attAPPID, value);
	}

	/**
	 *  Set method shortcut to interface to the AspConfig method.
	 *  @param value is the new integer value of the RouteAddress attribute.
	 *  @see #loadConfiguration(String configname)
	 */
	public void setRouteAddress(int value)
	{
		ac.setInteger(attROUTEADDRESS, value);
	}
	
	/**
	 * Stores the string as given, so it can carry a locale part such as "5000;fr_FR".
	 */
	public void setRouteAddress(String value)
	{
		ac.setString(attROUTEADDRESS, value);
	}
	
	/**
	 *  Set method shortcut to interface to the AspConfig method.
	 *  @param value is the new string value of the RouteAddress attribute.
	 *  @see #loadConfiguration(String configname)
	 */
	public void setRouteAddressWithLocale(String value)
	{
		ac.setString(attROUTEADDRESS, value);
	}

	/**
	 *  Set method shortcut to interface to the AspConfig method.
	 *  @param value is the new string value of the WFNAme attribute.
	 *  @see #loadConfiguration(String configname)
	 */
	public void setWfname(String value)
	{
		ac.setString(attWFNAME, value);
	}

	/**
	 *  Set method shortcut to interface to the AspConfig method.
	 *  @param value is the new boolean value of the Enabled attribute.
	 *  @see #loadConfiguration(String configname)
	 */
	public void setEnabled(boolean value)
	{
		ac.setBoolean(attENABLED, value);
	}

	/**
	 *  Set method shortcut to interface to the AspConfig method.
	 *  @param value is the new integer value of the MaxSession attribute.
	 *  @see #loadConfiguration(String configname)
	 */
	public void setMaxSession(int value)
	{
		ac.setInteger(attMAXSESSION, value);
	}
	
	/**
	 *  Get LDAPConfig context variables.
	 *  @return returns the WFNameValuePair from the LDAP objects.
	 */
	public WFNameValuePair [] getConfigVars()
	{
		return vars;
	}
	
	/**
	 *  Get LDAPConfig obsolete variables.
	 *  @return returns the WFNameValuePair from the LDAP objects.
	 */
	public WFNameValuePair [] getObsoleteVars()
	{
		return obsoleteVars;
	}

	/**
	 *  Set LDAPConfig context variables.
	 *  @param vars is a WFNameValuePair of all context vars.
	 */
	public void setConfigVars(WFNameValuePair [] vars)
	{
		// The array is kept as passed; it is written to the repository only by a later save or
		// create, and only if non-null.
		this.vars = vars;
	}

		/**
	 * 	This method will return a string list of all Cornerstone workflows
     *  found in the Workflow Repository.
     *  @return returns a string list of all the workflow names.
	 */
    public String [] listWorkflows()
    {
		try
		{
			return wfRepo.listAllWorkflows();
		}
		catch(Exception e)
		{
			 // Any repository failure is reported as null, not as an empty list.
			 return null;
		}
	}


	/**	
	 *	This method loads the context vars of a workflow
	 *	into the TeleApp object. It uses the WorkFlowRepository <p>
	 *  method wfRepo.getWfContextDefinition.Contextual variables are
	 *  retrieved from the workflow repository and loaded locally. <p>
	 *	wfname is the name of the cornerstone workflow to retrieve from.
	 *  @param wfname is the name of the workflow script.
	 */
	public void loadContextsFromWf(String wfname)
		throws RepositoryException
	{
		try
		{
			// Replaces vars with the workflow's own values, discarding values from the repository;
			// repoSet is kept so loadWfContexts can merge afterwards.
			WFContextDefinition con = wfRepo.getWfContextDefinition(wfname);

			if (con != null)
			{
				//enumerate through the data names
				Enumeration e = con.getNames();
                                ArrayList wfSet = new ArrayList();
				// A variable is kept only when both of the two low attribute bits are set.
				final int PMASK = 0x03;

				while (e.hasMoreElements())
				{
					String name = (String) e.nextElement();
					if ((con.getAttribute(name) & PMASK) == PMASK)
					{
                        Object value = con.getValue(name);
						String type = con.getTypeName(name);

						// Only String, Integer, Boolean, Float and Playable variables are kept;
						// any other type is skipped.
						if (type.compareTo("java.lang.String")==0)
						{
                                                        wfSet.add(new WFNameValuePair( name, type, value));
						}
                                                else if (type.compareTo("java.lang.Integer")==0)
                                                {
                                                        wfSet.add(new WFNameValuePair( name, type, value));
                                                }
                                                else if (type.compareTo("java.lang.Boolean")==0)
                                                {
                                                        wfSet.add(new WFNameValuePair( name, type, value));
                                                }
                                                else if (type.compareTo("java.lang.Float")==0)
                                                {
                                                        wfSet.add(new WFNameValuePair( name, type, value));
                                                }
                                                else if (type.compareTo("com.cisco.prompt.Playable")==0)
                                                {
                                                        wfSet.add(new WFNameValuePair( name, type, value));
                                                }
					}
				}
				int NEW_VAR_SIZE = wfSet.size();
				// An empty result, a missing context definition and a WFException all leave vars
				// null rather than an empty array.
				if( NEW_VAR_SIZE > 0 )
				{
					vars = new WFNameValuePair[NEW_VAR_SIZE];
					for (int i=0; i < NEW_VAR_SIZE; i++)
					{
						vars[i] = (WFNameValuePair)wfSet.get(i);
					}
				}
				else
				{
					vars = null;
				}
			}
			else
			{
				vars = null;
			}
		}
		catch(WFException e)
		{
			vars = null;
		}
	}	
/**	
	*	This method loads the context vars of a workflow
	*	into the TeleApp object. It uses the WorkFlowRepository <p>
	*  method wfRepo.getWfContextDefinition.Merging of persisted LDAP variables
	*  with contextual variables is performed. The loadContextsFromWf retrieves <p>
	*  the contextual variables from the workflow repository and the values <p>
	*  persisted by loadConfiguration are merged into them. <p>
	*  wfname is the name of the cornerstone workflow to retrieve from
	*   <p>configname is the configuration to merge
	*  @param wfname is the name of the workflow script.
	*  @param configname is the uniquename of the TeleApp LDAP object.
	*/

	public void loadWfContexts(String wfname, String configname)
		throws RepositoryException
	{
        // Both variants perform the same reconciliation; the flag only selects which one runs.
        if (CollectionsDirective.useOldCollections)
        {
            loadWfContexts_JDK11(wfname,configname);
        }
        else
        {
            loadWfContexts_JDK13(wfname,configname);
        }
    }

	public void loadWfContexts_JDK11(String wfname, String configname)
		throws RepositoryException
	{
		/***********************************************************************************
		* This method reconciles the values of the workflow variables with the values     *
		* retrieved from the LDAP objects                                                  *
		************************************************************************************/
		WFNameValuePair currentVarj, currentVari;
		// Relies on repoSet from the last loadConfiguration, so that call must come first for
		// stored values to be merged.
		loadContextsFromWf(wfname);

		try 
		{
			if(vars != null)
			{
				int VARS_SIZE = vars.length;
				int REPOS_SIZE = (repoSet!=null ? repoSet.length : 0);
	
				ArrayList tempObsoleteList = new ArrayList();	

				// Each stored entry is matched by name against the workflow variables. Same name
				// and type copies the stored value over the workflow value; a changed type or no
				// match marks it obsolete. Example: stored {a:String, b:Integer, c:String} and
				// workflow {a:String, b:String} give a the stored value and make b and c obsolete.
				for(int i=0; i<REPOS_SIZE; i++)
				{
					for(int j=0; j<VARS_SIZE; j++)
					{
						currentVari = repoSet[i];
						currentVarj = vars[j];
				
						if(currentVari.getName().equals(currentVarj.getName()) )
						{
							if(!currentVari.getTypeName().equals(currentVarj.getTypeName()))
							{
								//this var has changed types so put it in a different list
								tempObsoleteList.add(currentVari);
							}
							else
							{
								currentVarj.setValue(currentVari.getValue());
							}
							break;
						}
						else if(j == VARS_SIZE-1)
						{
								tempObsoleteList.add(currentVari);
						}
					}
				}
				int NEW_OBS_SIZE = tempObsoleteList.size();
				if( NEW_OBS_SIZE > 0 )
				{
					obsoleteVars = new WFNameValuePair[NEW_OBS_SIZE];
					for (int i=0; i < NEW_OBS_SIZE; i++)
					{
						obsoleteVars[i] = (WFNameValuePair)tempObsoleteList.get(i);
					}
				}
				else
				{
					obsoleteVars = null;
				}
			}
			else
			{
				// With no qualifying workflow variables every stored entry is obsolete.
				obsoleteVars = repoSet;
			}
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}
	}

	public void loadWfContexts_JDK13(String wfname, String configname)
		throws RepositoryException
	{
		/***********************************************************************************
		* This method reconciles the values of the workflow variables with the values     *
		* retrieved from the LDAP objects                                                  *
		************************************************************************************/
		WFNameValuePair currentVarj, currentVari;
		loadContextsFromWf(wfname);

		try 
		{
			if(vars != null)
			{
				int VARS_SIZE = vars.length;
                                int REPOS_SIZE = (repoSet!=null ? repoSet.length : 0);
	
				ArrayList tempObsoleteList = new ArrayList();	

				for(int i=0; i<REPOS_SIZE; i++)
				{
					for(int j=0; j<VARS_SIZE; j++)
					{
						currentVari = repoSet[i];
						currentVarj = vars[j];
				
						if(currentVari.getName().equals(currentVarj.getName()) )
						{
							if(!currentVari.getTypeName().equals(currentVarj.getTypeName()))
							{
								//this var has changed types so put it in a different list
								tempObsoleteList.add(currentVari);
							}
							else
							{
								currentVarj.setValue(currentVari.getValue());
							}
							break;
						}
						else if(j == VARS_SIZE-1)
						{
								tempObsoleteList.add(currentVari);
						}
					}
				}
				int NEW_OBS_SIZE = tempObsoleteList.size();
				if( NEW_OBS_SIZE > 0 )
				{
					obsoleteVars = new WFNameValuePair[NEW_OBS_SIZE];
					for (int i=0; i < NEW_OBS_SIZE; i++)
					{
						obsoleteVars[i] = (WFNameValuePair)tempObsoleteList.get(i);
					}
				}
				else
				{
					obsoleteVars = null;
				}
			}
			else
			{
				obsoleteVars = repoSet;
			}
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}
	}
	

	/**	
	 *	This method will delete the LDAP objects that have the <p>
	 *  LDAP variable settings. However, the contextual variables still<p>
	 *  remain in the workflow repository. The workflow and context still<p>
	 *  remain valid since the call to loadContextsFromWf will retrieve <p>
	 *  the workflow variables from the repository. The TeleApp in this <p>
     *  case must be populated from default values in the wfRepo,
     *  as opposed to the newly created objects in LDAP as in the creation the def_context. <p>
	 *  configname is the unique name of the LDAP TeleApp object.
	 *  @param configname is the unique name of the LDAP TeleApp object.
	 */
	public void clearWfContexts(String configname)
		throws RepositoryException
	{
		try
		{
			if(configname.length() <= 0)
				return;

			// Removing the stored object and clearing vars keeps a following save from writing the
			// old values back. repoSet is kept, so a loadWfContexts without a fresh
			// loadConfiguration still merges the old values.
			lor.deleteObject(configname + CFG_VAR_EXT);
			vars = null;
		}
		catch (RepositoryException e)
		{
			e.printStackTrace(); 
			throw e;
		}
		catch (Exception e)
		{  
			e.printStackTrace(); 
			throw new AspException(e);
		}
	}

    /**
     * Iteration stops at the first null entry as well as at the end of the array.
     */
    class ConfigVarEnumeration 
    implements Enumeration
    {
        private WFNameValuePair [] list;
        private int index = 0;

        public ConfigVarEnumeration(WFNameValuePair [] s)
        {
            this.list = s;
        }
        public int getIndex()
        {
            return this.index;
        }
        public boolean hasMoreElements()
        {
            return (index < list.length && list[index] != null);
        }
        public Object nextElement()
        {
            if (list != null && index < list.length )
                return list[index++];
            return null;
        }
    }
	
	public ConfigVarEnumeration getAllConfigVarEnum() 
	{
        ConfigVarEnumeration cvEnum = null;
        WFNameValuePair []cfList = null;
        try {
            cfList = getConfigVars();
			// Returns null, not an empty enumeration, when no variables are loaded.
			if (null == cfList)
				return null;
            cvEnum  = new ConfigVarEnumeration(cfList);
        }
        catch (Exception e) {
            System.out.println("getAllConfigVarEnum(): " + e);
            e.printStackTrace();
        }

        return cvEnum;
    }

	public StringEnumeration getAllWFEnum() 
	{
        StringEnumeration wfEnum = null;
        String []wfList = null;
        try {
            wfList = listWorkflows();
			if (null == wfList)
				return null;
            wfEnum  = new StringEnumeration(wfList);
        }
        catch (Exception e) {
            System.out.println("getAllWFEnum(): " + e);
            e.printStackTrace();
        }

        return wfEnum;
    }

	class StringEnumeration
    implements Enumeration
    {
        private String [] list;
        private int index = 0;

        public StringEnumeration(String [] s)
        {
            this.list = s;
        }
        public int getIndex()
        {
            return this.index;
        }
        public boolean hasMoreElements()
        {
            return (index < list.length && list[index] != null);
        }
        public Object nextElement()
        {
            if (list != null && index < list.length )
                return list[index++];

            return null;
        }
    }
	
	public ConfigVarArray createConfigVarArray(int length) 
	{
        ConfigVarArray list = null;
        try {
            list  = new ConfigVarArray(length);
        }
        catch (Exception e) {
            System.out.println("createConfigVarArray(): " + e);
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Fixed-size holder that collects config vars one at a time;
     * setConfigVarArray hands the collected vars to setConfigVars.
     */
    class ConfigVarArray 
    {
        private WFNameValuePair [] list;
        private int index = 0;
        private int length = 0;

        public ConfigVarArray(int len)
        {
            if (len <= 0)
                list = null;
            else
            {
                this.length = len;
                list = new WFNameValuePair[length];
            }
        }

        public int getLength()
        {
            // Returns the number of entries added so far, not the capacity.
            return index;
        }

        public void addOne(String name, String type, String value)
        {
            // Entries past the capacity are dropped without notice.
            if (index >= this.length )
                return;

            Object myObj = null;

            // The value text is parsed into the named type. A bad Integer or Float text throws to
            // the caller, and a Boolean is true only for "true" in any case.
            if (type.compareTo("java.lang.String")==0)
            {
				myObj = new String(value);
            }
            else if (type.compareTo("java.lang.Boolean")==0)
            {
				myObj = new Boolean(value);
            }
            else if (type.compareTo("java.lang.Integer")==0)
            {
				myObj = new Integer(value);
            }
            else if (type.compareTo("java.lang.Float")== 0)
            {
				myObj = new Float(value);
            }
            else if (type.compareTo("com.cisco.prompt.Playable")==0)
            {
				myObj = new UserPrompt(value);
            }
            else
				return;  //unsupported types are ignored

			WFNameValuePair e = new WFNameValuePair(name, type, myObj);
            list[index++] = e;
        }

        public WFNameValuePair getOne(int i)
        {
            return list[i];
        }

        public void setConfigVarArray()
        {
		    // Trims to the entries actually added; with capacity 5 and three adds, the config vars
		    // become an array of 3.
		    WFNameValuePair [] resizedList = new WFNameValuePair[index];
            for (int i=0; i<index; i++)
				resizedList[i] = list[i];
            TeleAppConfig.this.setConfigVars(resizedList);
        }
    }
	/**
		Private Method parses the routeaddresswithlocale attribute value for the route address only
	 */
	private int getParsedRouteAddress (String routeaddresswithlocale)
	{
		// Only the first ";"-separated part is parsed. A missing, empty or non-numeric part gives
		// -1, so "abc;en_US" yields -1.
		StringTokenizer tokens = new StringTokenizer (routeaddresswithlocale, ";");
		String token = null;
		int routeAddress = -1;
		try {
			if(tokens.hasMoreTokens()){
				token = tokens.nextToken();
				routeAddress = Integer.parseInt(token);
			}
		}catch(Exception e) {
			routeAddress = -1;
		}
		return routeAddress;
	}

	/**
		Private Method parses the routeaddresswithlocale attribute value for the locale value only
	 */
	private Locale getParsedLocale (String routeaddresswithlocale)
	{
		String token = "";
		Locale locale = null;

		StringTokenizer tokens = new StringTokenizer (routeaddresswithlocale, ";");
		// With no locale part the default is en_US; "5000" gives en_US and "5000;fr_FR" gives
		// fr_FR. Parts after the second are ignored.
		if (tokens.countTokens() < 2)
			token = "en_US";
		else
		{
			try {
				token = tokens.nextToken();
				token = tokens.nextToken();
			}catch(Exception e) {
				token = "null";
			}
		}
		// A locale part spelled "null" yields a null Locale instead of being parsed.
		if (token.equals("null"))
			locale = null;
		else
			locale = LocaleFormat.parseLocale(token);

		return locale;
	}

	/**
		Private Method that prints out to the screen with a date time stamp
		@param s string to be printed out along with date and time
	*/
	private static void dump(String s)
	{
		System.out.println(new Date().toString() + "> " + s);
	}

	/**
		Main method used for testing
		@param argv arguments to the class: none required
	*/
	public static void main(String[] argv)
	{
		dump("--------------------------------------------------");
		dump("Begin Testing");
		dump("");

		LDAPConfig lc = new LDAPConfig();

		try
		{
			TeleAppConfig tc = lc.createTeleAppConfig();

			TestTeleAppRead(tc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
		TestTeleAppRead Method used to test read functions from the telephony application
		@param tc an instance of the telephony application 
	*/
	private static void TestTeleAppRead(TeleAppConfig tc)
		throws RepositoryException
	{
		WFNameValuePair cfgVar = null;
		
		ConfigVarEnumeration cfgVarEnum = null;
		
		StringEnumeration wfEnum = null;
	
		dump("--------------------------------------------------");
		dump("Test TeleApp Read");
		dump("");

		dump("getEnumeration:");
		TeleAppEnumeration list = null;

		list = tc.getEnumeration();

		dump("....testing loading wf contexts independantly of loadConfiguration...");
 		// Exercises the sequence load, load workflow defaults, clear stored variables, save, then
 		// reload and merge for one configuration.
 		tc.loadConfiguration("app8");
		tc.loadContextsFromWf("A8.aef");
		
 		tc.clearWfContexts("app8");
 		tc.setWfname("A8.aef");

 		tc.saveConfiguration();

 		tc.loadConfiguration("app8");
		tc.loadWfContexts("A8.aef", "app8");
		
		
		cfgVarEnum = tc.getAllConfigVarEnum();
		if (cfgVarEnum == null)
		{
			dump("empty config vars???");
			return;
		}
		while(cfgVarEnum.hasMoreElements())
		{
			cfgVar = (WFNameValuePair)cfgVarEnum.nextElement();
			String s = null,
				s2 = null,
				s3 = null;
			
			s = cfgVar.getName();
			s2 = cfgVar.getTypeName();
			s3 = (String) cfgVar.getValue();
			
			dump("name= " + s + " type= " + s2 + " value= " + s3);
		}
		dump("");


		tc.loadContextsFromWf("a8.aef");

		cfgVarEnum = tc.getAllConfigVarEnum();
		if (cfgVarEnum == null)
		{
			dump("empty config vars???");
			return;
		}
		while(cfgVarEnum.hasMoreElements())
		{
			cfgVar = (WFNameValuePair)cfgVarEnum.nextElement();
			String s = null,
				s2 = null,
				s3 = null;
			
			s = cfgVar.getName();
			s2 = cfgVar.getTypeName();
			s3 = cfgVar.getValue().toString();
			
			dump("name= " + s + " type= " + s2 + " value= " + s3);
		}

		dump("end testing");
		dump("");
	}
}
