package com.cisco.wfframework.repository.configuration.engine;

import com.cisco.License.License;
import com.cisco.util.RegistryProperties;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.AbstractLDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.utils.dirtype.DirTypeUtils;
import com.cisco.wfframework.repository.utils.password.PasswordUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

public class LDAPEngineConfiguration extends AbstractLDAPConfiguration implements EngineConfiguration
{
   /** The name of the ConfigurationObject that will be built to handle the engine */
   protected static final String ENG_COBJ_NAME = "engineconfig";

   protected static final String ENG_SUBCONTEXT = "engine";

   /** The LDAP Object Class that this object represents. */
   protected static final String ENG_OC = "ciscoccnocengineconfig";

   /** The LDAP entry for the repository's URL. */
   protected static final String ENG_REPOSLOC = "ciscoccnatenginewfreposloc";

   /** The LDAP entry for the repository's identity. */
   protected static final String ENG_REPOSIDENT = "ciscoccnatenginewfreposident";

   /** The LDAP entry for the repository's credentials. */
   protected static final String ENG_REPOSCREDENT = "ciscoccnatenginewfreposcredent";

   /** The LDAP entry for the repository's type specification.  */
   protected static final String ENG_REPOSDIRTYPE = "ciscoccnatenginewfreposdirtype";

   /** The LDAP entry for the engine's server port for RMI. */
   protected static final String ENG_RMIPORT = "ciscoccnatenginermiport";

   /** The LDAP entry for defining whether or not the RMI registry is established internally. */
   protected static final String ENG_RMIREGISTRY = "ciscoccnatenginermiregistry";

   /** The LDAP entry for defining the maximum number of steps a workflow may execute. */
   protected static final String ENG_MAXSTEPS = "ciscoccnatenginemaxsteps";

   /** The LDAP entry for defining the maximum number of tasks a workflow engine may execute. */
   protected static final String ENG_MAXTASKS = "ciscoccnatenginemaxtasks";

   /** The LDAP entry for defining the whether or not debug mode is active. */
   protected static final String ENG_DEBUG = "ciscoccnatenginedebug";

   /** The LDAP entry for defining the workflow Engine names.**/
   protected static final String ENG_HOSTNAME = "ciscoccnatenginehostname";

   /** The full list of LDAP entries that this class defines. */
   protected static final String[] DATA_ATTR_NAMES = {ENG_REPOSLOC, ENG_REPOSIDENT,
                               ENG_REPOSCREDENT, ENG_REPOSDIRTYPE, ENG_RMIPORT,
                               ENG_RMIREGISTRY, ENG_MAXSTEPS, ENG_MAXTASKS,
                               ENG_DEBUG, ENG_HOSTNAME};

   /** Names of the registry keys where the install path might be stored. */
   private static final String[] LOCAL_MACH_REG_KEYS =
   {"HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Application 2.0\\1.0",
    "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Application Editor\\1.0"};

   /** The key name for the install path. */
   private static final String REG_INSTALL_PATH_ENTRY = "InstallPath";

   /** The default value for the port on which to start the RMI registry. */
   protected static final int DEFAULT_RMI_PORT = 1099;

   /** The default value for starting an RMI registry. */
   protected static final boolean DEFAULT_RMI_REGISTRY = true;

   /** The default value for the maximun number of steps a workflow is allowed per transition. */
   protected static final int DEFAULT_MAX_STEPS = 1000;

   /** The default value for the maximun number of tasks a workflow may execute. */
   protected static final int DEFAULT_MAX_TASKS = 120;

   protected static final int DEFAULT_ADDITIONAL_TASKS = 0;
   protected static final int DEFAULT_TASKS = 10;

   /** The default value for whether or not debug supported is enabled. */
   protected static final boolean DEFAULT_DEBUG = true;

   /** The default value for the URL to repository used for persistence. */
   protected static final String DEFAULT_REPOS = "";

   /** The default value for identity used to connect to the repository. */
   protected static final String DEFAULT_REPOSIDENT = "";

   /** The default value for the credentials of the identity. */
   protected static final String DEFAULT_REPOSCREDENT = "";

   /** The default value for the workflow engine names. */
   protected static final String DEFAULT_HOSTNAME = "";


/**
 * File name for the configuration of the application engine.
 */
   private static final String ENGINE_CONFIG_FILE = "wfengine.properties";
/**
 * Maximum number of characters for the configurations directory.
 */
   private static final int MAX_DIRECTORY_LENGTH = 256;

   private static final String DEFAULT_HR_DATABASE = "db_cra";
   private static final String DEFAULT_HR_JDBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
   private static final String DEFAULT_HR_ODBC_DRIVER = "SQL Server";
   private static final Integer DEFAULT_HR_MAX_CONNECTION = new Integer(10);
   private static final String DEFAULT_HR_POOLED = "true";
   private static final String DEFAULT_HR_PWD = "";
   private static final String DEFAULT_HR_SERVER = "";
   private static final String DEFAULT_HR_UID = "db_cra";
   private static final String DEFAULT_HR_URL = "jdbc:odbc:LocalServer";
   private static final int DEFAULT_HR_QUEUE_SIZE = 100000;
   // Used by the client to open the database
   private static final int DEFAULT_HR_CLIENT_MAX_CONNECTION = 5;

   private static final String DEFAULT_HR_SERVER_PWD = "";
   private static final String DEFAULT_HR_SERVER_UID = "db_cra";
   private static final int DEFAULT_LOCAL_DB_WRITING_THRESHOLD = 10;

   private static final String HISTORICAL_REPORTING =
      "com.cisco.wfframework.HISTORICAL_REPORTING";
   private static final String HISTORICAL_REPORTING_UI =
      "com.cisco.wfframework.HISTORICAL_REPORTING_UI";
   private static final String HISTORICAL_REPORTING_DIR =
      "com.cisco.wfframework.HISTORICAL_REPORTING_DIR";
   private static final String HISTORICAL_REPORTING_FILE_PURGING =
      "com.cisco.wfframework.HISTORICAL_REPORTING_FILE_PURGING";

   private static final String HISTORICAL_REPORTING_URL =
      "com.cisco.wfframework.HISTORICAL_REPORTING_URL";

   private static final String HISTORICAL_REPORTING_IS_CRITICAL = 
      "com.cisco.wfframework.HISTORICAL_REPORTING_IS_CRITICAL";

   private static final String HISTORICAL_REPORTING_JDBC_DRIVER =
      "com.cisco.wfframework.HISTORICAL_REPORTING_JDBC_DRIVER";

   private static final String HISTORICAL_REPORTING_ODBC_DRIVER =
      "com.cisco.wfframework.HISTORICAL_REPORTING_ODBC_DRIVER";

   private static final String HISTORICAL_REPORTING_DATABASE =
      "com.cisco.wfframework.HISTORICAL_REPORTING_DATABASE";

   private static final String HISTORICAL_REPORTING_UID =
      "com.cisco.wfframework.HISTORICAL_REPORTING_UID";

   private static final String HISTORICAL_REPORTING_PWD =
      "com.cisco.wfframework.HISTORICAL_REPORTING_PWD";

   private static final String HISTORICAL_REPORTING_POOLED =
      "com.cisco.wfframework.HISTORICAL_REPORTING_POOLED";

   private static final String HISTORICAL_REPORTING_MAX_CONNECTION =
      "com.cisco.wfframework.HISTORICAL_REPORTING_MAX_CONNECTION";

   private static final String HISTORICAL_REPORTING_SERVER =
      "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER";

   // Maximum records for the database table to hold
   private static final String HISTORICAL_REPORTING_QUEUE_SIZE =
      "com.cisco.wfframework.HISTORICAL_REPORTING_QUEUE_SIZE";

   // Maximum client connection
   private static final String HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION =
      "com.cisco.wfframework.HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION";

   // Database information for local database access
   private static final String HISTORICAL_REPORTING_SERVER_UID =
      "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER_UID";

   private static final String HISTORICAL_REPORTING_SERVER_PWD =
      "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER_PWD";

   private static final String HISTORICAL_REPORTING_SERVER_URL =
      "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER_URL";

   // Percentage of local database usage before warning to janitor
   private static final String HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD =
   "com.cisco.wfframework.HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD_PERCENTAGE";

   protected static final String []
      SUBCONTEXT_ARRAY = {ENG_SUBCONTEXT};

  /**
   * Properties read from and written to the engine configuration file.
   */
   private Properties props = null;

  /**
  * Location in the file system  of the configuration file.
  */
   private String fullFilePath;

/**
  * constructor.
  * Set up whatever property names are expected when constructing from scratch.
 * @throws Exception if the default LDAP URL is invalid.
 */
    public LDAPEngineConfiguration() throws Exception
    {
       super();
       setup();
    }

  /**
  * Constructor. Calls AbstractLDAPConfiguration with ldap protocol, host and port.
  * Set up whatever property names are expected when constructing from scratch.
 * @param url Must conform to the LDAP URL specification.
 * @throws Exception if url is invalid.
 */
    public LDAPEngineConfiguration(String url) throws Exception
    {
       super(url);
       setup();
    }

  /**
  * Constructor. Calls AbstractLDAPConfiguration with
  * ldap protocol, host, port, identity, and credentials.
  * Set up whatever property names are expected when constructing from scratch.
 * @param url Must conform to the LDAP URL specification.
 * @param identity The user name of the client to perform LDAP functions with.
 * @param credentials The password for identity.
 * @throws Exception if url is invalid.
 */
    public LDAPEngineConfiguration(String url,
                                  String identity,
                                  String credentials) throws Exception
    {
       super(url, identity, credentials);
       setup();
    }

/**
 * Sets the filter and subcontexts arrays needed for loading the object.
 *
 */
    private void setup() throws Exception
   {
      setFilter(ENG_OC);
      setSubcontexts(SUBCONTEXT_ARRAY);
   }
/**
 * This is the handle, so when this method is called,
 * data is loaded into a ldapResults object which can be
 * accessed from cObj.  This must be called before any of the get() methods.
 *
 * Calls load() with the default value of create = false.
 *
 * @return true if the load succeeds.  False return means that something went wrong.
 * @throws Exception if an exception occurred that could not be handled.
 */
   public boolean load() throws Exception
   {
      return load(false);
   }

/**
 * This is the handle, so when this method is called,
 * data is loaded into a ldapResults object which can be
 * accessed from cObj.  This must be called before any of the get() methods.
 *
 * @param create if true will create default properties if properties are not found; if false, will not create default properties.
 * @return true if the load succeeds or the default properties were created.  False return means that something went wrong.
 * @throws Exception if an exception occurred that could not be handled.
 */
   public boolean load(boolean create) throws Exception
   {
      boolean retVal = false;

      try
       {
         if (System.getProperty("user.dir") != null)
            setDirectory(System.getProperty("user.dir"));
         else
            setDirectory(".");

         if (props == null)
         {
            /** Try to determine the directory to get the engine properties from. */
            String installPath = getInstallPath();

            if (installPath != null)
            {
               setDirectory(installPath);
            }
         }

         if (props == null)
            props = new Properties();

         // Default the historical reporting server to the local host address
         String dbServer = props.getProperty(HISTORICAL_REPORTING_SERVER);
         if (dbServer == null || dbServer.length() == 0)
         {
            dbServer = InetAddress.getByName(null).getHostAddress();
            props.put(HISTORICAL_REPORTING_SERVER, dbServer);
         }

         retVal = loadInternal(new ConfigurationObject(ENG_COBJ_NAME,
                                                ENG_OC, DATA_ATTR_NAMES));
       }
       catch (NoSuchObjectException excpt)
       {
          if (create)
          {
             createDefaultEngineConfig();
             retVal = true;
          }
          else
             retVal = handleException(excpt);
       }
       catch (Exception excpt)
       {
           retVal = handleException(excpt);
       }
       return retVal;
   }

   public void setDirectory(String dir)
   {
      if(props != null && fullFilePath != null)
         return;

      FileInputStream configInFile = null;
      if (!dir.endsWith("/"))
         fullFilePath = (new StringBuffer()).append(dir)
                    .append("/").toString();
      else
         fullFilePath = dir;

      fullFilePath =
                   (new StringBuffer()).append(fullFilePath)
                    .append(ENGINE_CONFIG_FILE).toString();
      try
      {
        configInFile = new FileInputStream(fullFilePath);
        props = new Properties();
        props.load(configInFile);
      }
      catch (FileNotFoundException e)
      {
        // props remains whatever it was
      }
      catch (java.io.IOException e)
      {
        System.out.println("IO Exception");
      }
      finally
      {
         if( configInFile != null )
            try { configInFile.close(); } catch ( IOException e ) { }
      }
   }

/**
 * Used to instantiate default properties to load.
 * Default properties consist of default values for the constants at
 * the top of this file.
 * This is only called by load() if the load returns the unknown object error.
 *
 */
   private void createDefaultEngineConfig()
   {
      cObj = new ConfigurationObject(ENG_COBJ_NAME, ENG_OC, DATA_ATTR_NAMES);

      setRMIPort(DEFAULT_RMI_PORT);
      setRMIRegistry(DEFAULT_RMI_REGISTRY);
      setMaxSteps(DEFAULT_MAX_STEPS);
      setMaxTasks(getDefaultMaxTasks());
      setDebug(DEFAULT_DEBUG);
      setWFRepositoryURL(DEFAULT_REPOS);
      setHostname(DEFAULT_HOSTNAME);
      setWFRepositoryIdentity(DEFAULT_REPOSIDENT);
      setWFRepositoryCredentials(DEFAULT_REPOSCREDENT);
    }

   /**
    * This method will take all of the properties and save them
    * to the engine configuration
    * @return True if all properties successfully were saved
    */
   public boolean save() throws Exception
   {
      boolean retVal = false;
      FileOutputStream configOutFile = null;

      try
      {
         retVal = saveInternal();
      }
      catch (Exception excpt)
      {
         retVal = handleException(excpt);
      }

      if(fullFilePath==null)
         return retVal;

      try
      {
         configOutFile = new FileOutputStream(fullFilePath);
         props.store(configOutFile, "Application Engine Configuration");
      }
      catch (FileNotFoundException e)
      {
        // props remains whatever it was
      }
      catch (java.io.IOException e)
      {
        System.out.println("IO Exception");
      }
      finally
      {
         if( configOutFile != null )
            try { configOutFile.close(); } catch ( IOException e ) { }
      }
      return retVal;
   }

/**
 * Set the port used for RMI.
 * Only relevant if rmiregistry is used.
 */
   public void setRMIPort(int portNum)
   {
      cObj.setAttribute(ENG_RMIPORT, new Integer(portNum));
   }
   public int getRMIPort()
   {
      Integer result = ((Integer)getEntry(ENG_RMIPORT, 2));
      return result.intValue();
   }
/**
 * Determined if the rmiregistry is started.
 */
   public void setRMIRegistry(boolean enabled)
   {
      cObj.setAttribute(ENG_RMIREGISTRY, new Boolean(enabled));
   }
   public boolean getRMIRegistry()
   {
      Boolean result = ((Boolean)getEntry(ENG_RMIREGISTRY, 1));
      return result.booleanValue();
   }
/**
 * Used to limit the maximum number of state transitions any workflow can execute.
 * If the workflow exceeds this number, it is caught, and the workflow is terminated.
 * @param max int indicating the maximum number of state transitions per workflow.
 */
   public void setMaxSteps(int max)
   {
      cObj.setAttribute(ENG_MAXSTEPS, new Integer(max));
   }
   public int getMaxSteps()
   {
      Integer result = ((Integer)getEntry(ENG_MAXSTEPS, 2));
      return result.intValue();
   }
   /**
    * Used to limit the maximum number of concurrently executing jobs/tasks.
    * If the number of tasks -- if exceeded, Queue request must wait.
    * @param max int indicating the maximum number of concurrently active engine jobs.
    */
   public void setMaxTasks(int max)
   {
       cObj.setAttribute(ENG_MAXTASKS, new Integer(max));
   }
   public int getMaxTasks()
   {
       int maxTasks = -1;

       int ports = new License().get( "IVR_PORTS" );
       int additionalTasks = getAdditionalTasks();

       // 10 is the default application engine's # of tasks
       maxTasks = DEFAULT_TASKS + ports + additionalTasks;
       return maxTasks;
   }
   public int getAdditionalTasks()
   {
       int additionalTasks = ((Integer)getEntry(ENG_MAXTASKS, 2)).intValue();
   
       return additionalTasks;
   }
   
   public int getDefaultMaxTasks()
   {
	   return DEFAULT_ADDITIONAL_TASKS;
   }
   /**
    * HISTORICAL REPORTING
    * Set the historical reporting user interface status
    * @param status HISTORICAL_REPORTING_UI status to enable or disable
    */
   public void setHistRepoUIStatus(boolean status/*enabled otherwise*/)
   {
      props.put(HISTORICAL_REPORTING_UI , status ? "true" : "false");
   }

   /**
    * HISTORICAL REPORTING
    * Get the historical repository user interface status
    * @return True if historical reporting user interface status is enabled
    */
   public boolean getHistRepoUIStatus()
   {
      String status = props.getProperty(HISTORICAL_REPORTING_UI);
      if( status != null)
         return Boolean.valueOf(status).booleanValue();
      else
         return true;
   }

   /**
    * HISTORICAL REPORTING
    * Set the historical reporting status
    * @param status HISTORICAL_REPORTING status to enable or disable
    */
   public void setHistRepoStatus(boolean status/*enabled otherwise*/)
   {
      props.put(HISTORICAL_REPORTING , status ? "true" : "false");
   }

   /**
    * HISTORICAL REPORTING
    * Get the status
    * @return true if historical reporting status is enabled otherwise false
    */
   public boolean getHistRepoStatus()
   {
      String status = props.getProperty(HISTORICAL_REPORTING);
      if( status != null )
         return Boolean.valueOf(status).booleanValue();
      else
         return true;
   }

   /**
    * HISTORICAL REPORTING
    * Get the status which indicates wheter or not historical is critical
    * @return true if historical reporting is critical otherwise false
    */
   public boolean getHistIsCritical()
   {
      String status = props.getProperty(HISTORICAL_REPORTING_IS_CRITICAL);
      if (status != null)
      {
         return Boolean.valueOf(status).booleanValue();
      }
      else
      {
         return false;
      }      
   }
   
   /**
    * HISTORICAL REPORTING
    * Set the historical reporting directory
    * @param dirname Pathname of a valid directory
    */
   public void setHistRepoDirectory(String dirname)
   {
      props.put(HISTORICAL_REPORTING_DIR, dirname);
   }

   /**
    * HISTORICAL REPORTING
    * Get the historical reporting directory
    * If the directory is not specified, returns the current working directory
    * @return Pathname of a valid directory
    */
   public String getHistRepoDirectory()
   {
      String dirname = props.getProperty(HISTORICAL_REPORTING_DIR);
      if( dirname == null )
         dirname = System.getProperty("user.dir");

      return dirname;
   }

      /**
    * HISTORICAL REPORTING
    * Get the database JDBC URL
    */
   public String getHistURL()
   {
      String url = props.getProperty(
         HISTORICAL_REPORTING_URL);
      if(url == null)
         return DEFAULT_HR_URL;
      return url;
   }

   /**
    * HISTORICAL REPORTING
    * Get the database JDBC driver
    */
   public String getHistJDBCDriver()
   {
      String driver = props.getProperty(
         HISTORICAL_REPORTING_JDBC_DRIVER);
      if(driver == null)
         return DEFAULT_HR_JDBC_DRIVER;
      return driver;
   }

   /**
    * HISTORICAL REPORTING
    * Get the database ODBC driver
    */
   public String getHistODBCDriver()
   {
      String driver = props.getProperty(
         HISTORICAL_REPORTING_ODBC_DRIVER);
      if(driver == null)
         return DEFAULT_HR_ODBC_DRIVER;
      return driver;
   }

   /**
    * HISTORICAL REPORTING
    * Get the database name
    */
   public String getHistDatabase()
   {
      String db = props.getProperty(
         HISTORICAL_REPORTING_DATABASE);
      if(db == null)
         return DEFAULT_HR_DATABASE;
      return db;
   }

   /**
    * HISTORICAL REPORTING
    * Get the user id
    */
   public String getHistUID()
   {
      String uid = props.getProperty(
         HISTORICAL_REPORTING_UID);
      if(uid == null)
         return DEFAULT_HR_UID;
      return uid;
   }

   /**
    * HISTORICAL REPORTING
    * Get the password
    */
   public String getHistPWD()
   {
      String pwd = props.getProperty(
         HISTORICAL_REPORTING_PWD);
      if(pwd == null)
         return DEFAULT_HR_PWD;

      return PasswordUtils.decryptPassword(pwd);
   }

   /**
    * HISTORICAL REPORTING
    * Get the pooled flag
    */
   public boolean getHistPooled()
   {
      String pooled = props.getProperty(
         HISTORICAL_REPORTING_POOLED);
      if(pooled == null)
         pooled = DEFAULT_HR_POOLED;
      return Boolean.valueOf(pooled).booleanValue();
   }

   /**
    * HISTORICAL REPORTING
    * Get the max connection
    */
   public Integer getHistMaxConnection()
   {
      String maxCon = props.getProperty(
         HISTORICAL_REPORTING_MAX_CONNECTION );
      if(maxCon != null)
      {
         return new Integer(maxCon);
      }

      return DEFAULT_HR_MAX_CONNECTION;
   }

   /**
    * HISTORICAL REPORTING
    * Get the server name
    */
   public String getHistServer()
   {
      String server = props.getProperty(
         HISTORICAL_REPORTING_SERVER);
      if(server == null)
         return DEFAULT_HR_SERVER ;
      return server;
   }

   /**
    * HISTORICAL REPORTING
    * Set the database JDBC URL
    */
   public void setHistURL(String hrURL)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_URL, hrURL);
   }

   /**
    * HISTORICAL REPORTING
    * Set the database JDBC driver
    */
   public void setHistDriver(String hrDriver)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_JDBC_DRIVER, hrDriver);
   }

   /**
    * HISTORICAL REPORTING
    * Set the database name
    */
   public void setHistDatabase(String hrDatabase)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_DATABASE, hrDatabase);
   }

   /**
    * HISTORICAL REPORTING
    * Set the user id
    */
   public void setHistUID(String hrUID)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_UID, hrUID);
   }

   /**
    * HISTORICAL REPORTING
    * Set the password
    */
   public void setHistPWD(String hrPWD)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_PWD, hrPWD);
   }

   /**
    * HISTORICAL REPORTING
    * Set the pooled flag
    */
   public void setHistPooled(boolean hrPooled)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_POOLED,
            hrPooled ? "true" : "false");
   }

   /**
    * HISTORICAL REPORTING
    * Set the max connection
    */
   public void setHistMaxConnection(int hrMaxConnection)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_MAX_CONNECTION,
            Integer.toString(hrMaxConnection));
   }

   /**
    * HISTORICAL REPORTING
    * Set the server name
    */
   public void setHistServer(String hrServer)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_SERVER, hrServer);
   }

   /**
    * HISTORICAL REPORTING
    * Set the age for the purging of historical records
    */
   public void setHistRepoFilePurging(int value)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_FILE_PURGING,
            Integer.toString(value));
   }

   /**
    * HISTORICAL REPORTING
    * Set the maximum number of records the HistRepository database table can have
    */
   public void setHistQueueSize(int value)
   {
      if (props != null)
      {
         props.put(HISTORICAL_REPORTING_QUEUE_SIZE,
                   Integer.toString(value));
      }
   }
   
   /**
    * HISTORICAL REPORTING
    * Returns the maximum number of records the HistRepository database table can have
    */
   public int getHistQueueSize()
   {
      String str = props.getProperty(HISTORICAL_REPORTING_QUEUE_SIZE);
      if (str != null)
      {
         return (new Integer(str)).intValue();
      }
      else
      {
         return DEFAULT_HR_QUEUE_SIZE;
      }
   }

   
   /**
    * HISTORICAL REPORTING
    * Get the age for the purging of historical records
    */
   public int getHistRepoFilePurging()
   {
      int days = 0;
      String str = props.getProperty(
         HISTORICAL_REPORTING_FILE_PURGING);
      days = (new Integer(str)).intValue();
      return days;
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Set the client max connection
    */
   public void setHistClientMaxConnection(int hrMaxConnection)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION,
            Integer.toString(hrMaxConnection));
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Get the client max connection
    */
   public int getHistClientMaxConnection()
   {
      String maxCon = props.getProperty(
         HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION,
         Integer.toString(DEFAULT_HR_CLIENT_MAX_CONNECTION) );

      int retValue = DEFAULT_HR_CLIENT_MAX_CONNECTION;
      try
      {
         retValue = (new Integer(maxCon)).intValue();
      }
      catch(NumberFormatException e)
      {
      }

      /* If the value is negative, reset it to the default */
      if( retValue < 0 )
         retValue = DEFAULT_HR_CLIENT_MAX_CONNECTION;

      return retValue;
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Set the local database percentage threshold
    */
   public void setLocalDBthreshold(int i)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD,
            Integer.toString(i));
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Get the local database percentage threshold
    */
   public int getLocalDBthreshold()
   {
      String thresh;
      
      thresh = props.getProperty(
         HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD,
         Integer.toString(DEFAULT_LOCAL_DB_WRITING_THRESHOLD) );

      int retValue = DEFAULT_LOCAL_DB_WRITING_THRESHOLD;
      try
      {
         retValue = (new Integer(thresh)).intValue();
      }
      catch(NumberFormatException e)
      {
      }

      /* If the threshold is negative, reset it to default threshold */
      if( retValue < 0 )
         retValue = DEFAULT_LOCAL_DB_WRITING_THRESHOLD;

      return retValue;
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Get the password for the local dababase
    */


   public String getHistServerPWD(boolean returnEncrypted)
   {
      String pwd = props.getProperty(	HISTORICAL_REPORTING_SERVER_PWD);
      if(pwd == null)
         pwd = PasswordUtils.encryptPassword(DEFAULT_HR_SERVER_PWD);

      // if returnEncrypted is true, leave password encrypted
      // otherwise, decrypt the password at this point
      if (returnEncrypted == true);
      else
         pwd = PasswordUtils.decryptPassword(pwd);

      return pwd;
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Set the password for the local dababase
    */
   public void setHistServerPWD(String hrPWD, boolean pwdAlreadyEncrypted)
   {
      if(hrPWD == null)
         hrPWD = "";

      // if pwdAlreadyEncrypted is false, then we must encrypt this
      // password for storage in the configuration properties.
      // if pwdAlreadyEncrypted is true, then we simply store the already-encrypted
      // password in the configuration properties
      if (pwdAlreadyEncrypted == true);
      else
         hrPWD = PasswordUtils.encryptPassword(hrPWD);

      if( props != null)
         props.put(HISTORICAL_REPORTING_SERVER_PWD, hrPWD);
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Get the user id for the local database
    */
   public String getHistServerUID()
   {
      String uid = props.getProperty(
         HISTORICAL_REPORTING_SERVER_UID);
      if(uid == null)
         return DEFAULT_HR_SERVER_UID;
      return uid;
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Set the user id for the local database
    */
   public void setHistServerUID(String hrUID)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_SERVER_UID, hrUID);
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Get the JDBC URL for the local database
    */
   public String getHistServerURL()
   {
      return props.getProperty(HISTORICAL_REPORTING_SERVER_URL,
                               DEFAULT_HR_URL);
   }

   /**
    * HISTORICAL REPORTING LOCAL DATABASE
    * Set the JDBC URL for the local database
    */
   public void setHistServerURL(String hrURL)
   {
      if( props != null)
         props.put(HISTORICAL_REPORTING_SERVER_URL, hrURL);
   }



   /**
    * Set whether or not debug modes are active or not.
    */
   public void setDebug(boolean debug)
   {
      cObj.setAttribute(ENG_DEBUG, new Boolean(debug));
   }
   /**
    * If debug mode is enabled.
    */
   public boolean getDebug()
   {
      Boolean result = ((Boolean)getEntry(ENG_DEBUG,
                                     1));
      return result.booleanValue();
   }
/**
 * The location of the WFRepository to be used for persistence.
 * @param url String conforming to LDAP URL specification.
 */
   public void setWFRepositoryURL(String url)
   {
      cObj.setAttribute(ENG_REPOSLOC, url);
   }
   public String getWFRepositoryURL()
   {
      return (String)getEntry(ENG_REPOSLOC, 3);
   }
/**
 * The Application Engine's host names.
 * @param hostname String host names will be separated by ;'s.
 */
   public void setHostname(String hostname)
   {
      cObj.setAttribute(ENG_HOSTNAME, hostname);
   }
   public String getHostname()
   {
      return (String)getEntry(ENG_HOSTNAME, 3);
   }
/**
 * The identify to use when establish connection to WFRepository.
 * @param ident String, may be in the DN, UID, or CN format.
 */
   public void setWFRepositoryIdentity(String ident)
   {
      cObj.setAttribute(ENG_REPOSIDENT, ident);
   }
   public String getWFRepositoryIdentity()
   {
      return (String)getEntry(ENG_REPOSIDENT, 3);
   }
/**
 * The credentials to use when establish connection to WFRepository.
 * @param credent String
 */
   public void setWFRepositoryCredentials(String credent)
   {
      cObj.setAttribute(ENG_REPOSCREDENT, PasswordUtils.encryptPassword(credent));
   }
   public String getWFRepositoryCredentials()
   {
      String buf = (String)getEntry(ENG_REPOSCREDENT, 3);
      return PasswordUtils.decryptPassword(buf);
   }
/**
 * The type of WFRepository.
 * @param type int LDAP or ODBC database.  See {@link com.cisco.wfframework.repository.utils.dirtype.DirTypeUtils}
 */
   public void setWFRepositoryServerType(int type)
   {
      cObj.setAttribute(ENG_REPOSDIRTYPE,
                     DirTypeUtils.constToString(type));
   }
   public int getWFRepositoryServerType()
   {
       String buf = (String)getEntry(ENG_REPOSDIRTYPE,
                                  3);
       return DirTypeUtils.stringToConst(buf);
   }
/**
* A wrapper calling ConfigurationObject's getAttribute method.
* ConfigurationObject's is loaded when this class's load method is called.
* Load must be called before this and any other get method.
* @param entryKey String name of the LDAP record to get.
* @param desiredType data type code: 1 for boolean, 2 for integer, 3 for string.
*/
   private Object getEntry(String entryKey, int desiredType)
   {
      Object retVal = null;

      try
      {
         retVal = cObj.getAttribute(entryKey, desiredType);
      }
      catch (RepositoryException excpt)
      {
         System.out.println(excpt.toString());
      }
      return retVal;
   }

   /**
    * Attempts to obtain a value for installation directory.
    * Routine checks the registry keys in order and returns the first
    * install path found.
    *
    * @return the determined install path, or null if it cannot be found.
    */
   public static String getInstallPath()
   {
      String retVal = null;

      int numRegKeys = LOCAL_MACH_REG_KEYS.length;
      for (int i = 0; i < numRegKeys; i++)
      {
        RegistryProperties regProp =
                new RegistryProperties(LOCAL_MACH_REG_KEYS[i]);

        if (regProp != null)
        {
           retVal = regProp.getProperty(REG_INSTALL_PATH_ENTRY);
        }

        if (retVal != null)
           break;
      }

      return retVal;
   }
}
