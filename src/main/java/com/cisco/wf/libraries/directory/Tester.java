/*
 * Command-line driver that runs directory operations chosen by number: the constructor initializes
 * the connection and properties singletons, then feeds each argument after the first through
 * run(), which maps the number to one test method. The shared field arg carries the current
 * selection from the constructor loop into run(), so the two must stay in step. Most test methods
 * borrow a DirConnection from the manager's ccnDirAttrPool, work with one CCN directory object
 * class, log the result through tLog and hand the connection back in a finally block.
 */
package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.util.FileProperties;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirApplicationProfile;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirDefaultVoIPServer;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirEngineConfig;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirHoteling;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirPAUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirSpokenName;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUserProfile;
import com.cisco.wf.libraries.directory.generic.FoundCompoundName;
import com.cisco.wf.libraries.directory.utils.ByteFile;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;

import java.io.File;
import java.io.IOException;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class Tester implements Runnable, DirConstants
{
	/**
	 * Facility log taken from DirPropertiesManager; every test method writes its output here, so
	 * it must be set before run() is reached.
	 */
	Log tLog;
	/**
	 * Selection for the next run() call, written by the constructor loop just before each call.
	 */
	String arg;

	public static void main(String[] argv)
	{ 
		new Tester(argv);
	}

	Tester(String[] argv) 
	{
		try 
		{
			// Connection manager is created before the log is fetched, so a failure in either
			// initializer stops the program before any test runs.
			DirConnectionManager.getInstance();			
			tLog = DirPropertiesManager.getInstance().getLog();
		} 
		catch (WFException e) 
		{
			System.err.println("Failed to initialize Tracing: " + e.toString());
			// Returning here leaves tLog unset and runs no tests.
			return;
		}    
		// Starts at index 1, so argv[0] is never treated as a selection; for arguments "x 2 8",
		// tests 2 and 8 run in that order.
		for (int i = 1; i < argv.length; i++) 
		{
	  		arg = argv[i];
          	// run() is called directly rather than start(), so each test executes on the calling
          	// thread and finishes before arg is overwritten by the next iteration.
          	new Thread(this, "thread"+i).run();
			pause(10);
   		}
	}

	public void run() 
	{
		try 
		{
			// A non-numeric argument raises NumberFormatException, handled at the end of this
			// method; numbers without a case, such as 15, reach the default branch.
			int i = Integer.parseInt(arg);
      		switch(i) 
			{
				case 1:
					tLog.debug("\nTrying to display FoundCompoundNames....");
					displayFoundCompoundNames();
					break;
				case 2:
					tLog.debug("\nAuthenticating against Password....");
					authenticateAgainstPassword();
					break;
				case 3:
					tLog.debug("\nAuthenticating against PIN....");
					authenticateAgainstPIN();
					break;
				case 4: 
					tLog.debug("\nGetting Device Profile....");
					getGUID();
					break;
				case 5:
					tLog.debug("\nGetting Login Service URL....");
					getLoginServiceURL();
					break;
				case 6:
					tLog.debug("\nSetting a User's given Name....");
					setUsersGivenName();
					break;
				case 7:
					tLog.debug("\nSetting SpokenName....");
					setSpokenName();
					break;
				case 8:
					tLog.debug("\nGetting SpokenName....");
					getSpokenName();
					break;
				case 9:
					tLog.debug("\nSetting PA User Info....");
					setPAUserInfo();
					break;
				case 10:
					tLog.debug("\nGetting PA User Info....");
					getPAUserInfo();
					break;
				case 11:
					tLog.debug("\nGetting Engine HostName....");
					getDirHostName();
					break;
				case 12:
					tLog.debug("\nGetting All User IDs...");
					getAllUserIDs();
					break;
				case 13:
					tLog.debug("\nSearching by Attr...");
					searchByAttr();
					break;
				case 14:
					tLog.debug("\nGetting Description for Default VoIP Server...");
					getDefaultVoIPServer();
					break;
				case 20:
					tLog.debug("\nRefreshing pools from ccndir.ini...");
					refresh();
					break;
				default:
					tLog.debug("\nError parsing paramaters: "+i);
			}	//end switch
       	}	//end try
		catch(NumberFormatException e) 
		{
	    	tLog.debug("\nError parsing paramaters: "+e.toString());
     	}
   	} // end of run()



	/**
	 * Builds a compound name from a DN string, logs its first two components, then copies it,
	 * appends one more component and logs again; any exception, including an index out of range,
	 * is logged instead of propagated.
	 */
	public void displayFoundCompoundNames()
	{
		try
		{
			FileProperties props = DirPropertiesManager.getInstance().getProperties();
			FoundCompoundName fcn = 
				new FoundCompoundName("cn=testuser-x, ou=x, o=y", props);
			tLog.debug("in");
			tLog.debug("1: " + fcn.get(0));
			tLog.debug("1: " + fcn.get(1));
			tLog.debug("1: " + fcn);
			// The copy is built from the previous name, so the second pair of log lines shows the
			// same leading components with cn=toofar appended.
			fcn= new FoundCompoundName(fcn, props);
			fcn.add("cn=toofar");
			tLog.debug("in");
			tLog.debug("2: " + fcn.get(0));
			tLog.debug("2: " + fcn.get(1));
			tLog.debug("2: " + fcn);
		}
		catch (Exception e)
		{	
			tLog.debug(e.toString());
		}
	}

	public void authenticateAgainstPassword()
	{
		DirConnectionManager dcm = null;
		String userID = "testuser";
		String userPWD = "<password>";
		try
    	{
	 		dcm = DirConnectionManager.getInstance();
			tLog.debug("Authenticating User: " + userID + " with Password");
			dcm.ccnDirAuthentication.authenticateAgainstPassword(userID,userPWD);
    	}
    	catch (WFException e)
    	{
			tLog.debug(e.toString());
    	}
	}

	public void authenticateAgainstPIN()
	{
		DirConnectionManager dcm = null;
        String userID = "demouser";
		String userPIN = "12345";
        try
        {
            dcm = DirConnectionManager.getInstance();
			tLog.debug("Authenticating User: " + userID + " with PIN");
			dcm.ccnDirAuthentication.authenticateAgainstPIN(userID,userPIN);
		}
        catch (WFException e)
        {
        	tLog.debug(e.toString());
        }
	}
	
	/**
	 * Fetches the GUID twice, once by chaining user, user profile and application profile objects
	 * by hand and once by passing only the user name.
	 */
	public void getGUID()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			String name = "demouser";
			// Get the user explicitly
			CCNDirUser userProfile = new CCNDirUser(dc, name);
			CCNDirUserProfile appProfile = new CCNDirUserProfile(dc, userProfile);
			// Inner catch separates a missing GUID attribute from failures to load the user or
			// profile, which reach the outer catch.
			try
			{
				String guid = (new CCNDirApplicationProfile(dc, appProfile)).getGUID();
				tLog.debug("Explicit chaining: GUID is: " + guid);
				// Get the user implicitly
				guid = (new CCNDirApplicationProfile(dc, name)).getGUID();
				tLog.debug("Implicit chaining: GUID is: " + guid);
			}
			catch (WFException ex)
			{
				tLog.debug("GUID does not exist in this directory schema", ex);
			}
		}
		catch ( WFException e )
		{
			tLog.debug(e.toString());
		}
		finally
		{
          // Runs on every path so the borrowed connection goes back to the pool even when a lookup
          // throws.
          dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}

	public void getLoginServiceURL()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			String loginServiceURL = (new CCNDirHoteling(dc)).getLoginServiceURL();
			tLog.debug("Login Service URL: " + loginServiceURL);
		}
		catch ( WFException e )
		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}

	public void setUsersGivenName()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
   		try
   		{
   			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			(new CCNDirUser(dc,"testuser")).setGivenName("testuser");
		}
		catch (WFException e)
		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}
	
	/**
	 * Reads the audio file into bytes and either creates the spoken-name entry with an encoding
	 * label or replaces the recorded bytes of an existing one, chosen by exists().
	 */
	public void setSpokenName()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			CCNDirSpokenName spokenName = new CCNDirSpokenName(dc, "testuser");
			ByteFile bf = new ByteFile(new File("C:\\Program Files\\NetMeeting\\Blip.wav"));
			if ( !spokenName.exists() )
			{
					tLog.debug("About to create spokenName");
				spokenName.create("myEncoding", bf.getBytes());
			}
			else
			{
					tLog.debug("About to set spokenName");
				spokenName.setRecordedName(bf.getBytes());
			}
		}
   		catch ( WFException e )
   		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}
	
	public void getSpokenName()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			String name = "testuser";
			CCNDirSpokenName spokenName = new CCNDirSpokenName(dc, name);
			try
			{
				// A WFException from this read or from writing the output file is reported as a
				// missing spoken name, not passed to the outer handler.
				byte[] b = spokenName.getRecordedName();
				ByteFile bf = new ByteFile(new File("C:\\Program Files\\NetMeeting\\Blip2.wav"));
				// Writes the retrieved bytes to a second file so the stored recording can be
				// compared with the source.
				bf.create(b);
			}
			catch(WFException ex)
			{
				tLog.debug("Spoken name does not exist for: " + name);
            }
         }
         catch ( WFException e )
         {
				tLog.debug(e.toString());
         }
         finally
         {
				dcm.ccnDirAttrPool.returnConnection(dc);
			}
	}
	
	public void setPAUserInfo()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			CCNDirPAUser paUser = new CCNDirPAUser(dc, "testuser");
			// The entry is created only when absent, so the setters below always act on an
			// existing entry; they overwrite the name pronunciations with three first-name and
			// five last-name values.
			if (!paUser.exists() )
			{
				tLog.debug("About to create paUser");
				paUser.create();
			}
			String foo[] = {"testuser","fronk","flank"};
			String bar[] = {"rag","rat","ragi","wirage", "ragu"};
			paUser.setUserFNPron(foo);
			paUser.setUserLNPron(bar);
		}
		catch (WFException e)
		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}
	
	public void getPAUserInfo()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			String name = "testuser";
			CCNDirPAUser paUser = new CCNDirPAUser(dc,name);
			// Pronunciations are read only for an existing entry; otherwise the absence is logged.
			if ( paUser.exists() )
			{
				String fnPron[] = paUser.getUserFNPron();
				String lnPron[] = paUser.getUserLNPron();
			}
			else
			{
				tLog.debug("PAUser for: " + name + " does not exist");
			}
		}
		catch (WFException e)
		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}

	public void getDirHostName()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			CCNDirEngineConfig engineConfig = new CCNDirEngineConfig(dc);
			// Host name is read only when the engine configuration entry exists; the missing case
			// logs the DN that was looked up.
			if ( engineConfig.exists() )
			{
				String hostname = engineConfig.getHostName();
			}
			else
			{
				tLog.debug("EngineConfig for: " + engineConfig.getDN().toString() +
					" does not exist");
			}
		}
    	catch ( WFException e )
        {
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
     }
    
	/**
	 * Lists every user in the directory and logs each ID, marking some as ignored.
	 */
	private void getAllUserIDs()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		CCNDirUser user = null;
		String userOU = "";
		String userCN = "";
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			userOU = CCNDirConnectionEnv.getUserDirContext().toString();
			NamingEnumeration list = dc.listUsers();
			while (list.hasMore())
			{
				// get the userID for a given DN
				userCN = ((NameClassPair)list.next()).getName();
				// get the user DN from userOU and user CommonName(userCN)
				user = new CCNDirUser(dc, userCN);
				// Entries whose common name comes back empty are skipped without a log line.
				if (null != user && !user.getUserCN().equals(""))
				{
					String userSearchAttribute = user.getSearchAttributeValue();
					String userDescription = user.getDescription();
					// Because && binds tighter than ||, each null check guards only its own
					// comparison; a user with search attribute ctifw, or with description
					// CiscoPABUser or CiscoPrivateUser, is logged as ignored, and all others as
					// plain IDs.
					if (null != userSearchAttribute && "ctifw".equals(userSearchAttribute)
						||
						null != userDescription && userDescription.equals("CiscoPABUser")
						||
						null != userDescription && userDescription.equals("CiscoPrivateUser"))
					{
						tLog.debug("User ID Ignored=" + user.getUserCN());
					}
					else
					{
						tLog.debug("User ID=" + user.getUserCN());
					}
				}
			}
		}
		catch (NamingException e)	
		{
			tLog.debug(e.toString());
		}
    	catch ( WFException e )
		{
			tLog.debug(e.toString());
    	}
		finally
     	{
            dcm.ccnDirAttrPool.returnConnection(dc);
		}
    }

	/**
	 * Looks up a common name by the mail attribute, searching under a base derived from the test
	 * user's own DN.
	 */
	private void searchByAttr()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		String uid = "";
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			CCNDirUser ccnDirUser = new CCNDirUser(dc, "testuser");
			// The DN is cloned so that removing a component below does not alter the name held by
			// ccnDirUser.
			Name tempDN = (Name)ccnDirUser.getDN().clone();
			// Drops the component at the highest index; the shortened name becomes the search base
			// passed to getCommonNameByAttr.
			tempDN.remove(tempDN.size() -1);
			uid = ccnDirUser.getCommonNameByAttr("mail", "testuser", tempDN);
			tLog.debug("uid=" + uid);
		}
		catch (Exception e)
		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}

	private void getDefaultVoIPServer()
	{
		DirConnectionManager dcm = null;
		DirConnection dc = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			dc = dcm.ccnDirAttrPool.requestConnection();
			String description = (new CCNDirDefaultVoIPServer(dc, "lab-pc3.example LCC")).getDescription();
			tLog.debug("Default VoIP Server Description: " + description);
		}
		catch (WFException e)
		{
			tLog.debug(e.toString());
		}
		finally
		{
			dcm.ccnDirAttrPool.returnConnection(dc);
		}
	}

	/**
	 * Rewrites the INI file first and then refreshes the pools, so the pools are rebuilt from the
	 * file as just saved.
	 */
	private void refresh()
	{
		DirConnectionManager dcm = null;
		try
		{
			dcm = DirConnectionManager.getInstance();
			updateFile();
			dcm.refreshPools();
		}
		catch (WFException e)
		{
			tLog.debug(e.toString());
		}
	}

	/**
	 * Loads the INI file whose path comes from the CCNIniFile property and saves it back; an
	 * IOException from either step is wrapped in a WFException for refresh() to log.
	 */
	private void updateFile() throws WFException
	{
		FileProperties props = DirPropertiesManager.getInstance().getProperties();
		INILDAPConfiguration ilc =
			new INILDAPConfiguration(
				props.getProperty("CCNIniFile"));
		try
		{
			ilc.load();
			ilc.save();
		}
		catch (IOException e)
		{
			throw new WFException("Could not update ccndir.ini in Tester: ", e);
		}
	}

	/**
	 * Sleeps the calling thread for the given milliseconds between tests; an interruption is only
	 * logged and ends the pause early.
	 */
	public void pause(int ms)
	{
		try
		{
			Thread t = Thread.currentThread();
	 		// sleep is static, so this always pauses the current thread whatever reference it is
	 		// called through.
	 		t.sleep(ms);
		}
		catch (InterruptedException e)
		{
	  		tLog.debug(Thread.currentThread().getName()+"\tinterupted.");
		}
	}
} // end of Tester
