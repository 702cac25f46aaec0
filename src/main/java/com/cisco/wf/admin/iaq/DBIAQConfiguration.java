package com.cisco.wf.admin.iaq;

import com.cisco.repository.RepositoryException;
import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wf.admin.iaq.util.AgentComparator;
import com.cisco.wf.admin.icd.AgentHome;
import com.cisco.wf.admin.icd.CSQHome;
import com.cisco.wf.admin.icd.CSQMatcher_crs30;
import com.cisco.wf.admin.icd.ResGrpHome;
import com.cisco.wf.admin.icd.SkillHome;
import com.cisco.wf.admin.icd.entity.ResourceBean;
import com.cisco.wf.admin.icd.entity.ResourceBean_crs30;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * DBIAQConfiguration class.
 * 
 * Performs all IAQ-related functions on the CRA database.
 * All agents, skills and CSQ's are located here.
 * This is the controller for all read/write activity involving CSQ, resGrp and Agent information.
 *
 */
public class DBIAQConfiguration {
	/**
	 * type enumeration.  
	 * For evaluateExp(String) and getData(int, int) 
	 * and listAllID(int)
	 */
    public static final int TYPE_CSD = 1;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_SKILL = 3;
    public static final int TYPE_RESOURCE_GROUP = 4;
    private static final int TYPE_SKILL_GROUP = 5;
    
    private static final int TYPE_LOCAL_DB = 1;
    private static final int TYPE_REMOTE_DB = 2;
    
    private static final String TABLE_NAME_CSQ = "ContactServiceQueue";
    private static final String TABLE_NAME_RESOURCE = "Resource";
    private static final String TABLE_NAME_RG = "ResourceGroup";
    private static final String TABLE_NAME_RSM = "ResourceSkillMapping";
    private static final String TABLE_NAME_SKILL = "Skill";
    private static final String TABLE_NAME_SG = "SkillGroup";
 	/*
	 * Resource selection criteria values.
	 */
	public static final String MOST_SKILLED = "Most Skilled";
	public static final String LEAST_SKILLED = "Least Skilled";

	// the delete queries
	private static final String CSD_DELETE = "{ call deleteCSD(?,?) }";
	private static final String SKILLS_DELETE = "{ call deleteSkill( ?,? ) }";
	private static final String RG_DELETE = "{ call deleteRG( ?,? ) }";
	private static final String RESOURCE_DESC = "resourceLoginID";
	private static final String RESOURCE_DELETE = "{ call deleteResource( ?,? ) }";
	/*
	 * profile id lookup query
	 */
	private String PROFILE_END = " AND profileID = ";
	private static final String PROFILE_ID_LOOKUP = "{ call getProfileID( ?,? ) }";
	private static final String PROFILE_ID = "profileID";
		
	private static final String LOGOFF_ASDR_RESOLVE = 
	"{ call logoff_ASDR_resolve(?,?) }";

	private static final String SKILL_REQ_LOOKUP = 
	"{ call satisfySkillReq(?,?,?) }";
	
	private static final String CHECK_RDB_EXISTENCE =
	"select RemoteDBIP from RemoteDBAddress where Active = 1";
	
	private static final String UPDATE_DATA_SYNCH_FLAG_ALL = 
	"UPDATE DataSynchFlag SET NeedDataSynch = 1";
	
	private static final String UPDATE_DATA_SYNCH_FLAG = 
	"UPDATE DataSynchFlag SET NeedDataSynch = 1 WHERE TableName = ?";
	
	private String providerURL = null;
	private String dirContext = null;
	private String profile = null;
	private String identity, credentials;
	// search base for agent profiles tree and user tree
	private String profileBase, userBase;
	private int dirType;

	private AgentICDConfig aic;

	private Connection dbCon, dbCon2, dbCon3, dbCon4;
	
	private String driverName =
      "sun.jdbc.odbc.JdbcOdbcDriver";
	private String dbURL = "jdbc:odbc:CCR_development";
	private String dbUser = null;
	private String dbPassword = null;
	
	private CallableStatement csdDeleteStmt,	skillDeleteStmt, rgDeleteStmt, resourceDeleteStmt;	
	private CallableStatement skillReqLookupStmt, logoffASDRResolveStmt;
	private int profileID;

	private Connection dbConRemote;
	private String dbURLRemote = "jdbc:odbc:dsn_cra_hrdb";
	private String dbUserRemote = null;
	private String dbPasswordRemote = null;
	
	private PreparedStatement checkRDBPrepStmt;
	private PreparedStatement updateFlagPrepStmt;
	private PreparedStatement updateFlagAllPrepStmt;
	
	private CallableStatement csdDeleteStmtRDB,	skillDeleteStmtRDB, rgDeleteStmtRDB, resourceDeleteStmtRDB;
	
	private boolean rdbExists = false;
	private boolean rdbRunning = false;
	private String rdbIPaddress = null;

	private AgentHome agentHome; // Resource
	private AgentHome agentHomeRDB; // Resource
	private CSQHome csqHome; // ContactServiceQueue
	private CSQHome csqHomeRDB; // ContactServiceQueue
	private SkillHome skillHome; // Skill
	private SkillHome skillHomeRDB; // Skill
	private ResGrpHome resGrpHome; // ResourceGroup
	private ResGrpHome resGrpHomeRDB; // ResourceGroup


	/**
	 * Returns the object used to modify the Resource table in the database.
	 * @return AgentHome
	 */
	public AgentHome getAgentHome() {
		return agentHome;
	}


	/**
	 * Returns the object used to modify the Resource table in the Remote database.
	 * @return AgentHome
	 */
	public AgentHome getAgentHomeRDB() {
		return agentHomeRDB;
	}

	/**
	 * Returns the object used to modify the ContactServiceQueue table in the database.
	 * @return CSQHome
	 */
	public CSQHome getCSQHome() {
		return csqHome;
	}


	/**
	 * Returns the object used to modify the ContactServiceQueue table in the Remote database.
	 * @return CSQHome
	 */
	public CSQHome getCSQHomeRDB() {
		return csqHomeRDB;
	}


	/**
	 * Returns the object used to modify the Skill table in the database.
	 * @return SkillHome
	 */
	public SkillHome getSkillHome() {
		return skillHome;
	}


	/**
	 * Returns the object used to modify the Skill table in the Remote database.
	 * @return SkillHome
	 */
	public SkillHome getSkillHomeRDB() {
		return skillHomeRDB;
	}


	/**
	 * Returns the object used to modify the ResourceGroup table in the database.
	 * @return ResGrpHome
	 */
	public ResGrpHome getResGrpHome() {
		return resGrpHome;
	}


	/**
	 * Returns the object used to modify the ResourceGroup table in the Remote database.
	 * @return ResGrpHome
	 */
	public ResGrpHome getResGrpHomeRDB() {
		return resGrpHomeRDB;
	}

	/**
	 * Constructor for DBIAQConfiguration
	 *
	 */
	public DBIAQConfiguration() {
		this( new LDAPConfig()); 
	}
	
	/**
    * Constructor for DBIAQConfiguration using the lightweight LDAP configuration
    *
    */
   public DBIAQConfiguration( boolean useLdapLite) {
      this( new LDAPConfigLite(true) );      
	}	

	/**
	 * Constructor for DBIAQConfiguration using the LDAP configuration passed in.
	 * The database driver parameters are taken from the LDAP configuration.
	 * @param lc LDAPConfig
	 */
	public DBIAQConfiguration( LDAPConfig lc) {
	   providerURL = lc.getLDAP_URL();
       dirContext = lc.getCCNAPPS_BASE();
       profile = lc.getCCNAPPS_PROFILE();
       identity = lc.getMGR_DN();
       credentials = lc.getMGR_PW();
       profileBase = lc.getPROFILE_BASE(); // search base for agent profiles
       userBase = lc.getUSERBASE();
       dirType = lc.getSERVER_TYPE();
   		 driverName = lc.getHistJDBCDriver();
		   dbURL = lc.getHistURL();
		   dbUser = lc.getHistUID();
		   dbPassword = lc.getHistPWD();
		   dbURLRemote = lc.getHistServerURL();
		   dbUserRemote = lc.getHistServerUID();
		   dbPasswordRemote = lc.getHistServerPWD(false);
		  	   
		init();
	}


	/**
	 * Constructor for DBIAQConfiguration using the LDAP configuration and  database parameters passed in.
	 * @param lc LDAPConfig
	 * @param driverName String
	 * @param dbURL String
	 * @param dbUser String
	 * @param dbPassword String
	 */
	public DBIAQConfiguration(LDAPConfig lc, String driverName,
		String dbURL, String dbUser, String dbPassword) {
		providerURL = lc.getLDAP_URL();
		dirContext = lc.getCCNAPPS_BASE();
		profile = lc.getCCNAPPS_PROFILE();
		identity = lc.getMGR_DN();
		credentials = lc.getMGR_PW();
		profileBase = lc.getPROFILE_BASE();
		userBase = lc.getUSERBASE();
		dirType = lc.getSERVER_TYPE();
		// the database parameters are set before init() connects with them
		this.driverName = driverName;
		this.dbURL = dbURL;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		init();
	}
	
	/**
	 * Constructor for DBIAQConfiguration using the lightweight LDAP configuration passed in.
	 * The default database parameters are used.
	 * @param lc LDAPConfigLite
	 */
	public DBIAQConfiguration( LDAPConfigLite lc) {
	    this( lc.getLDAP_URL(), lc.getCCNAPPS_BASE(),
           lc.getCCNAPPS_PROFILE(), lc.getMGR_DN(), lc.getMGR_PW(),
           lc.getPROFILE_BASE(), lc.getUSERBASE(), lc.getSERVER_TYPE());
	}

	/**
	 * Constructor for DBIAQConfiguration
	 * 
	 * Creates a controller object by connecting to the LDAP and 
	 * querying the database for the correct tenant information.
	 * 
	 * @param providerURL  The LDAP URL
	 * @param dirContext  a.k.a search base
	 * @param profile  a.k.a. "RealmProfile"
	 * @param identity  LDAP user DN
	 * @param credentials - credentials for access
	 * @param profileBase  search base for agent profiles
	 * @param userBase  search base for agent users (logins)
	 * @param dirType  either AgentICDConfig.SERVER_ACTIVE or AgentICDConfig.SERVER_OPEN
	 */
	public DBIAQConfiguration(String providerURL,String dirContext,
			String profile,String identity,String credentials,
			String profileBase,String userBase,int dirType) {
			
		this.providerURL = providerURL;
		this.dirContext = dirContext;
		this.profile = profile;
		this.identity = identity;
		this.credentials = credentials;
		this.profileBase = profileBase;
		this.userBase = userBase;
		this.dirType = dirType;
		init();
	}
	
	/**
	 * Constructor for DBIAQConfiguration
	 * 
	 * Creates a controller object by connecting to the LDAP and 
	 * querying the database for the correct tenant information.
	 * Also sets up a db connection to the Remote DataBase (Historical DB).
	 * 
	 * @param lc LDAPConfig
	 * @param writeData true if database writing is to be performed, otherwise false
	 */
	public DBIAQConfiguration(LDAPConfig lc, boolean writeData) {
		this( lc );
		if (writeData) {
		  System.out.println("DBIAQConfiguration: WriteData is true");
		  initRDB();
		}
		else {
      System.out.println("DBIAQConfiguration: WriteData is false");    
		}	  
	}
	
	private void init(){
		AdminTrace.initTracing(); // the homes and the synchronisation trace through it
		initAgentConfig(); // also establishes connection to LDAP
		initDB();
	}
	
	private void initAgentConfig(){
        try{
             aic = new AgentICDConfig(providerURL,identity,credentials,
                                                 profileBase,userBase);
        }catch(RepositoryException ex){
         	AdminTrace.log(AdminTrace.error,
            			   ("initAgentConfig: "+providerURL),ex);
        }
	}
	
	private void initDB() {
		try {
         Class.forName(driverName);
	      dbCon = DriverManager.getConnection(dbURL,dbUser,dbPassword);
		   dbCon2 = DriverManager.getConnection(dbURL,dbUser,dbPassword);
		   dbCon3 = DriverManager.getConnection(dbURL,dbUser,dbPassword);
		   dbCon4 = DriverManager.getConnection(dbURL,dbUser,dbPassword);
		   // set up the profileID
		   CallableStatement profileCS = dbCon.prepareCall(PROFILE_ID_LOOKUP);
		   profileCS.setString(1, profile);
		   profileCS.registerOutParameter(2, Types.INTEGER);
		   profileCS.execute();
		   
		   // profileID comes from the getProfileID procedure and is bound as the second parameter
		   // of every delete and lookup statement below, so all of them stay scoped to one
		   // profile.
		   profileID = profileCS.getInt(2);
		   // The delete statements share dbCon with the homes, while the skill lookup and
		   // LOGOFF_ASDR statements use dbCon4, so a result set open on one connection is not
		   // disturbed by the other.
		   csdDeleteStmt = dbCon.prepareCall(CSD_DELETE);
		   csdDeleteStmt.setInt(2, profileID);
		   skillDeleteStmt = dbCon.prepareCall(SKILLS_DELETE);
		   skillDeleteStmt.setInt(2, profileID);
		   rgDeleteStmt = dbCon.prepareCall(RG_DELETE);
		   rgDeleteStmt.setInt(2, profileID);
		   resourceDeleteStmt = dbCon.prepareCall(RESOURCE_DELETE);
		   resourceDeleteStmt.setInt(2, profileID);
		   skillReqLookupStmt = dbCon4.prepareCall(SKILL_REQ_LOOKUP);
		   skillReqLookupStmt.setInt(3, profileID);
		   logoffASDRResolveStmt = dbCon4.prepareCall(LOGOFF_ASDR_RESOLVE);		   
		   
		   // Now set up the final part of the SQL query to include the profile ID
		   PROFILE_END = PROFILE_END + profileID;

		   // construct the homes, passing in the Connections
		   // as well as the profileID
   		agentHome = new AgentHome(dbCon, dbCon2, profileID);
   		csqHome = new CSQHome(dbCon, dbCon2, profileID);
   		skillHome = new SkillHome(dbCon, profileID);
   		resGrpHome = new ResGrpHome(dbCon, profileID);
   		
		   // prepare all other commonly used stmts
		   checkRDBPrepStmt = dbCon.prepareStatement(CHECK_RDB_EXISTENCE);
		   updateFlagPrepStmt = dbCon.prepareStatement(UPDATE_DATA_SYNCH_FLAG);
		   updateFlagAllPrepStmt = dbCon.prepareStatement(UPDATE_DATA_SYNCH_FLAG_ALL);
		} catch (Exception e) {
         throw new IllegalStateException("initDB", e);
		}
	}

	/**
	 * Determines whether or not the connection to the CCR database is still valid.
	 *  select @@version
	 * @return String CCR database version or null if DB is not available.  
	 */
	public String testDBConnection() {
    try {
      PreparedStatement stmt = dbCon.prepareStatement("select @@version");
      ResultSet rs = stmt.executeQuery();
      String version = null;
      if (rs.next())
	      version = rs.getString(1);
      stmt.close();
      return version;
    } catch (SQLException e) {
      return null;
    }
  }

  /**
  * This function reads the active remote database IP address from the local database.
  * If an active remote database is configured, then returns true; otherwise false.
  */
  private boolean checkRDBExistence() {
    try {
      ResultSet rdbRS = checkRDBPrepStmt.executeQuery();

      if (rdbRS.next()) {
      	rdbExists = true;
      	rdbIPaddress = rdbRS.getString(1);
      	System.out.println("RDB exists: " + rdbIPaddress);
      } else {
        rdbExists = false;
        rdbIPaddress = null;
        System.out.println("RDB does not exist");
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return rdbExists;
  }

	/**
	* This function tries to connect to the database servicetype for ICM/CRS.
	* true is returned if the connection is ok and type is RDB; 
	* false is returned otherwise.
	*/
	private boolean pingDB() {
	  boolean retval = false;
	  int oldLoginTimeout = 0;
	  Connection rdbCon = null;
	  PreparedStatement dummyStmt = null;
	  ResultSet rs = null;
	  int serverType = -1;
	  
	  try {
	  	Class.forName(driverName);
	  	
	  	oldLoginTimeout = DriverManager.getLoginTimeout();
	  	// set timeout to be 5 seconds.
	  	DriverManager.setLoginTimeout(5);
	  	
	  	// try to get a connection
	  	rdbCon = DriverManager.getConnection(dbURLRemote, dbUserRemote, dbPasswordRemote);
	  	
	  	// now, set up a dummy SQL query 
	  	dummyStmt = rdbCon.prepareStatement("select servertype from dbinfo"); 
	  	
	  	// set statement timeout to be 5 seconds.
	  	dummyStmt.setQueryTimeout(5);
	  	
	  	// now execute this query
	  	rs = dummyStmt.executeQuery();

	  	if (rs.next()) {
	  	  // get the serverType 
	  	  serverType = rs.getInt(1);	  	  
	  	  // The remote DB is accepted only when dbinfo reports server type 1 (TYPE_LOCAL_DB); any
	  	  // other type counts as a CRS server and is rejected.
	  	  if (serverType == TYPE_LOCAL_DB) { // serverType is RDB
	  	  	// seems like everything is ok till now
	  	  	retval = true;

	  	  	System.out.println("pingRDB() success.  Server type is RDB.");
	  	  } else { // serverType is CRS server
	  	  	retval = false;
	  	  	System.out.println("pingRDB() success, but server type is CRS server.");
	  	  }
	  	} else { // connection is not OK
	  	  retval = false;
	  	  System.out.println("pingRDB() fails.");
	  	}
	  	
	  	DriverManager.setLoginTimeout(oldLoginTimeout);
	  	
	  	return retval;
	  }
	    catch (Exception e) {
	      System.out.println ("pingRDB() error: " + e.getMessage());
	      return false;
	    }
	    finally {
	      try { if (rs != null) rs.close(); } catch (SQLException e) {}
	      try { if (dummyStmt != null) dummyStmt.close(); } catch (SQLException e) {}
	      try { if (rdbCon != null) rdbCon.close(); } catch (SQLException e) {}
	    }
	  
	}

	/**
	* This function checks the current status of the RDB.
	* Steps involved here:     	
	* 1. ping the server to see whether the server is up and alive or not.
	* 2. if server is up and alive, then ping the database to see if it is connectable or not.
	* 3. return true is both step 1 and step 2 pass; otherwise return false
	*/
  private boolean getRDBStatus() {
  	int exitValue = -1;
  	boolean rdbUp = false;
  	boolean retval = false;

		System.out.println("pinging RDB server " + rdbIPaddress);
		CRSpingJNI pj = new CRSpingJNI();
		// Exit values are 0=ok, 1=error, 2=host not found and 3=timeout; only 0 leads on to the
		// database check.
		exitValue = pj.doCRSping(rdbIPaddress);
		
		System.out.println("CRSpingJNI().doCRSping exit value = " + exitValue);			
		System.out.println("...... 0=ok, 1=error, 2=host not found, 3=timeout");		
		
		if (exitValue == 0) 
		{
		  System.out.println("getRDBStatus(): Server " + rdbIPaddress + " is up.");		  		  		  
		  rdbUp = pingDB();

      // if the dbconnection is OK, then the result is true; otherwise false.
		  if (rdbUp) {
		    System.out.println("getRDBStatus(): DB on server " + rdbIPaddress + " is up.");		  		  
		    retval = true;
		  } else {
		    System.out.println("getRDBStatus(): DB on server " + rdbIPaddress + " is down.");		  		  
		    retval = false;
		  }
		} 
		else 
		{
		  System.out.println("getRDBStatus(): Server " + rdbIPaddress + " is down.");		  		  
		  retval = false;
		}
		
    return retval;
  }	

	/**
	* This function initializes all resources related to the RDB database such as connection. 
	* If there is no RDB exists, then rdbExists is set to false before initializing; otherwise
	* true.
	*/
	private void initRDB() {
		System.out.println("-------inside initRDB()");

		// first check whether rdb exists before proceeding
		rdbExists = checkRDBExistence();
		if (rdbExists) {
		  ///check status on server and database
		  rdbRunning = getRDBStatus();
		}
    
    // Only when rdbExists and rdbRunning are true, then we intialize everything to do with the RDB
		if (rdbExists && rdbRunning) {
		  System.out.println("initRDB() begins .......");

		  try {
   		  Class.forName(driverName);
	      // The remote connection is opened with the local driver class, and the delete statements
	      // are bound to the same profileID as the local ones.
	      if (dbConRemote != null) try { dbConRemote.close(); } catch (SQLException e) {}
	      dbConRemote = DriverManager.getConnection(dbURLRemote,dbUserRemote,dbPasswordRemote);
		
        csdDeleteStmtRDB = dbConRemote.prepareCall(CSD_DELETE);
        csdDeleteStmtRDB.setInt(2, profileID);
        skillDeleteStmtRDB = dbConRemote.prepareCall(SKILLS_DELETE);
        skillDeleteStmtRDB.setInt(2, profileID);
        rgDeleteStmtRDB = dbConRemote.prepareCall(RG_DELETE);
        rgDeleteStmtRDB.setInt(2, profileID);
        resourceDeleteStmtRDB = dbConRemote.prepareCall(RESOURCE_DELETE);
        resourceDeleteStmtRDB.setInt(2, profileID);

        agentHomeRDB = new AgentHome(dbConRemote, dbConRemote, profileID);
   		  csqHomeRDB = new CSQHome(dbConRemote, dbConRemote, profileID);
   		  skillHomeRDB = new SkillHome(dbConRemote, profileID);
   		  resGrpHomeRDB = new ResGrpHome(dbConRemote, profileID);
      } catch (Exception e) {
        System.out.println("initRDB() error: " + e.getMessage());
        e.printStackTrace(); 
      }
    } else {
      System.out.println("initRDB(): RDB doesn't exist or is not running");
      
      // mark all flags in the DataSynchFlag table to be true 
      try {
        updateFlagAllPrepStmt.executeUpdate();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
	}
	
	/**
	 * Only the local connections are closed here; dbConRemote and the prepared statements are left
	 * open.
	 */
	protected void finalize(){
		try {		
			dbCon.close();
			dbCon2.close();
			dbCon3.close();
			dbCon4.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gets a list of the IDs of all data of a particular class
	 * @param dataClassType int  One of the TYPE_XX constants in this class
	 * @return int[]  an array of IDs  
	 */
	public int[] listAllID(int dataClassType){
		int[] retval = null;
		GenericIAQData[] gid = getAllData(dataClassType);
		// A null result from getAllData becomes an empty array instead of null.
		retval = new int[gid == null?0:gid.length];
		for (int i=0;i<retval.length;i++)
			retval[i] = gid[i].getID();	
	return retval;
	}
	
	/**
	 * Returns a GenericIAQData object given a type and ID.
	 * Returns null if id or type not found.
	 * @param dataClassType
 	 * @param ID int
	 * @return GenericIAQData
	 */
	public GenericIAQData getData(int dataClassType, int ID) {		
		GenericIAQData retval = null;
		
		try {
			// TYPE_RESOURCE and any unknown type fall through and return null.
			if (dataClassType == TYPE_CSD) {
				retval = csqHome.readById(ID);
			}
			else if (dataClassType == TYPE_SKILL) {
				retval = skillHome.readById(ID);
			}
			else if (dataClassType == TYPE_RESOURCE_GROUP) {
				retval = resGrpHome.readById(ID);
			}
		}catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"getData " + "dataClassType=" + dataClassType + " ID=" + ID,e);
		}
		return retval;
	}
	
	/**
	 * This function returns the description for the object 
	 * identified by the type and ID passed in.
	 * @param dataClassType int
	 * @param ID int
	 * @return the description or "" if not found
	 */
	public String getDescription(int dataClassType, int ID) {
		GenericIAQData data = getData(dataClassType, ID);		
		return (data == null?"":data.getDescName());	
	}

	/**
	 * This function returns all GenericIAQData objects of a particular class.
	 * Pass this class a TYPE_XX enumeration.
	 * @param dataClassType int 
	 * @return GenericIAQData[] with minimal info filled (ID, desc, record ID)
	 */
	public GenericIAQData[] getAllData(int dataClassType){

		try {			
			ArrayList list = null;
			if (dataClassType == TYPE_SKILL) {
				list = skillHome.readAll();
			}
			else if (dataClassType == TYPE_RESOURCE_GROUP) {
				list = resGrpHome.readAll();
			}
			else if (dataClassType == TYPE_CSD) {
				list = csqHome.readAll();
			}
			else {
				return null;
			}
			
			// list is never null here, because an unknown type returned null above.
			GenericIAQData[] retval = new GenericIAQData[list.size()];
			list.toArray(retval);
			return retval;
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"getAllData " + "dataClassType=" + dataClassType,e);
		}
		return null;
	}

	/**
	 * function to save a GenericIAQData object
	 * @param dataObj GenericIAQData
	 * @return false if failed, true otherwise
	 */
	public boolean saveData(GenericIAQData dataObj) {
		return saveData(dataObj, false);
	}

	/**
	 * function to save a GenericIAQData object
	 * @param dataObj GenericIAQData
	 * @param createOnly  if true, the object will be saved as a new record.
	 *  no existing record will be updated. 
	 * @return false if failed, true otherwise
	 */
	public boolean saveData(GenericIAQData dataObj, boolean createOnly) {
		if (dataObj == null) 	return false;
		// Setting the ID to -1 makes the save routines treat the object as new and add it instead
		// of updating it.
		if (createOnly)
			dataObj.setID(-1);
		try {
			if (dataObj instanceof SkillData) {
				saveSkillData((SkillData)dataObj);
			}
			else if (dataObj instanceof ResourceGroupData) {
				saveResGrpData((ResourceGroupData)dataObj);
			}
			else if (dataObj instanceof EventServiceDeskData) {			
				saveCSQData((EventServiceDeskData)dataObj);
			}
			// true is also returned for object types matched by no branch, although nothing was
			// saved.
			return true;
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"saveData " + dataObj.getDescName(),e);
			return false;
		}
	}
	
	/**
	 * This method deletes the object in the database corresponding to
	 * the type and ID passed in.
	 * On action failure, nothing will be performed.
	 * @param dataClassType  int - TYPE_ const
	 * @param ID  int
	 */
	public void deleteData(int dataClassType, int ID) {
		boolean retval = true;
		boolean retvalRDB = true;
		
		retval = deleteDataFromSpecifiedDB(dataClassType, ID, TYPE_LOCAL_DB);

    // Only when the rdb exists and is up and running, then you can delete data from the rdb
    // Otherwise, don't bother to delete data from this database.
		if (retval) {	
		  // The remote delete runs only when the local delete succeeded and the RDB is up;
		  // otherwise retvalRDB stays true and no flags are set.
		  if (rdbExists && rdbRunning) {
		    retvalRDB = deleteDataFromSpecifiedDB(dataClassType, ID, TYPE_REMOTE_DB);
		  }
	  }

	  // if updates fail on RDB, then update flags in the DataSynchFlag table.
    // the flags to set depend on the dataClassType
    if (!retvalRDB) {
	    // Each type flags the tables its delete touches, so a later synch can repair the remote
	    // DB; TYPE_RESOURCE goes through deleteAgentData instead.
	    switch (dataClassType) {
  	    case TYPE_RESOURCE_GROUP:
          updateDataSynchFlag(new String(TABLE_NAME_RG));
          break;
        case TYPE_CSD:
          updateDataSynchFlag(new String(TABLE_NAME_SG));
          updateDataSynchFlag(new String(TABLE_NAME_CSQ));
          break;
        case TYPE_SKILL:
          updateDataSynchFlag(new String(TABLE_NAME_SKILL));
          updateDataSynchFlag(new String(TABLE_NAME_SG));
          updateDataSynchFlag(new String(TABLE_NAME_RSM));
          break;
        default:
          return;
        }
      }
	}


	/**
	 * This method deletes the object from the specified database (local or remote)
	 * @param dataClassType  int - TYPE_ const
	 * @param ID  int
	 * @param dbType int - LOCAL or REMOTE
	 */
	private boolean deleteDataFromSpecifiedDB(int dataClassType, int ID, int dbType) {	
		boolean retval = true;
		CallableStatement stmt = null;
		
		switch (dataClassType){
			// An unknown dbType leaves stmt null; the resulting NullPointerException is caught
			// below and gives false.
			case TYPE_CSD: if (dbType == TYPE_LOCAL_DB) stmt = csdDeleteStmt;
                       else if (dbType == TYPE_REMOTE_DB) stmt = csdDeleteStmtRDB;
                       break;
			case TYPE_SKILL: if (dbType == TYPE_LOCAL_DB) stmt = skillDeleteStmt;
                       else if (dbType == TYPE_REMOTE_DB) stmt = skillDeleteStmtRDB;
                       break;
			case TYPE_RESOURCE_GROUP: if (dbType == TYPE_LOCAL_DB) stmt = rgDeleteStmt;
                       else if (dbType == TYPE_REMOTE_DB) stmt = rgDeleteStmtRDB;
                       break;
			default: return false;
		}
		try {
			stmt.setInt(1,ID);
			stmt.execute();
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return retval;
	}	

	/**
	 * This method deletes the object identified by the agentData object
	 * from the database, if no failure occurs.  Otherwise, nothing
	 * is changed.
	 * @param ad  AgentData  to be identified in the database
	 */
	public void deleteAgentData(AgentData ad) {
		boolean retval = true;
		boolean retvalRDB = true;
		
		// first, try LOCAL db
		retval = deleteAgentDataFromSpecifiedDB(ad, resourceDeleteStmt);

    // only when the rdb exists and up and running, then you can delete data from the rdb
    // otherwise, nothing needs to be done here.
	
		if (retval) {	
		  if (rdbExists && rdbRunning) {
        // try REMOTE db
		    retvalRDB = deleteAgentDataFromSpecifiedDB(ad, resourceDeleteStmtRDB);
		  }
	  }
	  
	  // if deletions fail on RDB, then update flag in the DataSynchFlag table
	  if (!retvalRDB) {
	    updateDataSynchFlag(new String(TABLE_NAME_RESOURCE));
	    updateDataSynchFlag(new String(TABLE_NAME_RSM));
	  }		
	}
	
	// deletes this agent in the specified database given by resourceDeleteStmtAll 
	// which could be the local databse or the remote database.
	private boolean deleteAgentDataFromSpecifiedDB(AgentData ad, CallableStatement resourceDeleteStmtAll) {	
		try {
			// The statement is shared, so parameter 1 is overwritten on each call while parameter
			// 2 keeps the profile ID.
			resourceDeleteStmtAll.setInt(1, ad.getNumericID());
			resourceDeleteStmtAll.execute();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}	

	
	/**
	 * This method saves an array of AgentData objects
	 * @param agtDataList AgentData[]
	 * @return false if any save failed, true otherwise
	 */
	public boolean saveAgentData(AgentData[] agtDataList) {
		// A null array saves nothing and returns true.
		int LENGTH = agtDataList!=null?agtDataList.length:0;
		boolean retval = true;
		boolean tempval = false;
		for (int i=0;i<LENGTH;i++) {
			tempval = saveAgentData(agtDataList[i]);
			// Every agent is still saved after a failure, because the save call comes before the
			// && test.
			retval = retval && tempval;
		}
	return retval;
	}
	
	/**
	 * This method saves this agent to the database and performs record ID
	 * synchronization.  Changing the agentData object will not alter the
	 * database with respect to this agent, whether successful or not.
	 * @param agent  AgentData  to be identified in the database
	 * @return boolean true if successful, false if failed
	 */
	public boolean saveAgentData(AgentData agent) {
		AgentHome.ResultId r = null;		
		try {
			// saves agent to local database
			r = agentHome.save(agent, -1, -1);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"saveAgentData " + agent.getUserID(),e);		
			return false;
		}
		
		// Only rdbRunning is checked here, unlike deleteAgentData, which also checks rdbExists.
		if (!rdbRunning) return true;
		
		try {
      // saves agent to remote database
		  agentHomeRDB.save(agent, r.resId, r.rsmId);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"saveAgentDataRDB " + agent.getUserID(),e);
      // update flag in DataSynchFlag table in the local database
      updateDataSynchFlag(new String(TABLE_NAME_RESOURCE));
      updateDataSynchFlag(new String(TABLE_NAME_RSM));
		}		

		// A failed remote save still returns true; the DataSynchFlag update records that the
		// remote DB needs synchronising.
		return true;
	}	

	/**
	 * Retrieves all agents whose LDAP info has changed.
	 * This function also performs all other necessary tasks to update
	 * objects that have changed.  Specifically, this function will
	 * attempt to locate any agents that have not yet been added to
	 * the database and add them.  In addition, it will delete any
	 * agents from the database that were previously found in the database
	 * but no longer exist.
	 * @return  Vector of all AgentData objects that were changed
	 */
	public Vector synchAgentData() {
  	// perform the inits to see whether remote database
  	// exists or not. If it doesn't then rdbExists is false and rdbRunning is
  	// false.
  	// If rdb exists and is up and running, then rdbExists and rdbRunning are
  	// also both true; Otherwise, set to false
	  initRDB();

		Vector updatedAgents = new Vector();
		int numDeleted = 0;		
		try{
            ((Trace)AdminTrace.debug).println("Begin read from LDAP");
            AgentData[] latest = aic.getAllAgents();
            ((Trace)AdminTrace.debug).println("Got from LDAP records: "+latest.length);
            
			((Trace)AdminTrace.debug).println("Begin read from DB");
			AgentData[] existing = getAllAgents(false); // skills are not needed here
    		((Trace)AdminTrace.debug).println("Got from DB records: "+existing.length);               

			// An empty LDAP result returns null before any delete, so an empty directory never
			// wipes every agent from the database.
			if (latest.length==0){
				((Trace)AdminTrace.debug).println("ldap query returned 0 agents!");
				return null;
			}
			
			// now check to see which agents from ldap already exist in the database
			boolean save = true;
			for (int i=0;i<latest.length;i++) {
				save = true;
				for (int j=0;j<existing.length;j++) {
					// Agents are matched by user ID in a nested loop, which costs O(n*m)
					// comparisons.
					if (latest[i].getUserID().equals(existing[j].getUserID())) {
						// now check to see who is different
						if (! latest[i].getIAQExtension().equals(existing[j].getIAQExtension())
								||
								latest[i].getFullName().length()>0 &&
								!latest[i].getFullName().trim().equals(existing[j].getFullName())) {
								// get a fresh AgentData from the db
								AgentData changedAgent = getAgentData(latest[i].getUserID());
								changedAgent.setIAQExtension(latest[i].getIAQExtension());
								changedAgent.setFullName(latest[i].getFullName().trim());
								saveAgentData(changedAgent);
								
								// now call  getAgentData with the login ID of the latest get the AgentData
								//return this new AgentData in the vector
								AgentData savedAgent = getAgentData(latest[i].getUserID());
								// now change the agent and add to the vector
								savedAgent.setAgentState(AgentData.AGENT_STATE_UPDATED); // change the text or other value
								updatedAgents.add(savedAgent);
								((Trace)AdminTrace.debug).println("updated agent "+existing[j].getUserID());								
							}
						save = false;
						break;
					}
				}
				// if no record exists, this is a new user - save it.
				if (save) {
          saveAgentData(latest[i]);
          ((Trace)AdminTrace.debug).println("saved new agent "+latest[i].getUserID());
				}
			}
			
			boolean deleteAgent = true;
			// now find agents that no longer exist in ldap and delete them if any
			for (int k=0;k<existing.length;k++) {
				deleteAgent = true;
				for(int m=0;m<latest.length;m++) {
				  if(latest[m].getUserID().equals(existing[k].getUserID())) {
				  	deleteAgent = false;
				  	break;
				  }
				  else if(m == (latest.length-1))//if at the end of this inner loop.
				  {
				  	if(deleteAgent) {
				  	  ((Trace)AdminTrace.debug).println("Deleting agent "+existing[k].getUserID());
				  	  ++numDeleted;
		            deleteAgentData(existing[k]); // using all existing except skills data
						
						existing[k].setAgentState(AgentData.AGENT_STATE_REMOVED);		
						updatedAgents.add(existing[k]);
					}
				  }	  
				}
			}
		}catch(RepositoryException e){
			AdminTrace.log(AdminTrace.error,"",e);
		}
		((Trace)AdminTrace.debug).println("synchAgentData() completed. Deleted: "+numDeleted+" Updated: "+updatedAgents.size());
    return updatedAgents;
	}	

	
	/**
	 * This method loads this agent from the database.
	 * Changing the agentData object will not alter the database with respect
	 * to this agent, whether successful or not.
	 * @return AgentData identified in the database or null if failed.
	 */
	public AgentData getAgentData(String userID) {
		ResourceBean res = null;
		try {
			res = agentHome.readById(userID);		
			return ResourceBean_crs30.makeAgentData(res, this);
		}
		catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"getAgentData " + userID,e);
		}
	return null;
	}	

	/**
   * This function returns a SkillData object whoes ID matches the integer ID passed in.
	 * @param ID int  the database ID of the object in question
	 * @return SkillData
	 */
	public final SkillData loadSkillData(int ID){		
		try {
			return skillHome.readById(ID);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"skillHome.readById: " + ID,e);
		}
		return null;
	}

	
	private void updateDataSynchFlag(String tableName) {
  	try {
      updateFlagPrepStmt.setString(1, tableName);
      updateFlagPrepStmt.executeUpdate();
	  } catch (Exception e) {
      e.printStackTrace();
	  }
	}


	private void saveCSQData(EventServiceDeskData esd) throws SQLException {
		CSQHome.ResultId r = csqHome.save(esd, -1, -1, -1);
		if (!rdbRunning) return;
		try {
		  csqHomeRDB.save(esd, r.recId, r.csqId, r.sgId);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"saveCSQDataRDB " + esd.getDescName(),e);
      updateDataSynchFlag(new String(TABLE_NAME_CSQ));
      updateDataSynchFlag(new String(TABLE_NAME_SG));
		}		
	}
	
	private void saveSkillData(SkillData skill) throws SQLException {
		int id = -1;
		// The local add returns a new ID that the remote add reuses; for updates the object's own
		// ID is used on both sides.
		if (skill.getID()>0)
			skillHome.update(skill);
		else
			id = skillHome.add(skill,-1);
		if (!rdbRunning) return;
		try {
		  if (skill.getID()>0)
		    skillHomeRDB.update(skill);
		  else
		    skillHomeRDB.add(skill, id);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"saveSkillDataRDB " + skill.getDescName(),e);
      updateDataSynchFlag(new String(TABLE_NAME_SKILL));
		}		
	}
	
	private void saveResGrpData(ResourceGroupData resGrp) throws SQLException {
		int id = -1;
		if (resGrp.getID()>0)
			resGrpHome.update(resGrp);
		else
			id = resGrpHome.add(resGrp,-1);
		if (!rdbRunning) return;
		try {
		  if (resGrp.getID()>0)
		    resGrpHomeRDB.update(resGrp);
		  else
		    resGrpHomeRDB.add(resGrp, id);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"saveResGrpDataRDB " + resGrp.getDescName(),e);
      updateDataSynchFlag(new String(TABLE_NAME_RG));
		}		
	}
	
	/**
	 * Placeholder for writing a converted resource group; nothing is written.
	 * @param rgData ResourceGroupData  object to convert
	 * @return int always -1
	 */
	protected int writeConvertedRGData(ResourceGroupData rgData) {		
		int newIDToUse = -1;
		
		return newIDToUse;
	}
	
	/**
	 * This method evaluates the expression and returns a list of AgentData.
	 * @param expression
	 * @return AgentData[]
	 */
	public AgentData[] evaluateExpression(String expression){		
		// "RG:5" loads the agents of resource group 5; a non-numeric suffix throws
		// NumberFormatException to the caller.
		if (expression.startsWith("RG:")) {
			int rgID = Integer.parseInt(expression.substring("RG:".length()));
			return loadAgentsFromRG(rgID);
		}
		AgentData[] allAgents = getAllAgents(true);		
		return CSQMatcher_crs30.matchAllResToCSQExpr(allAgents, expression);
	}	
	
	/**
	 * This method evaluates the expression and returns an ordered list of 
	 * arrays of AgentData arranged by preference and sub-ordered by ResGrp
	 * @param expression
	 * @param selectionCrit selection criteria for the CSQ
	 * @return List (ArrayList) of AgentData[]
	 */
	public ArrayList evaluateExpressionOrdered(String expression, String selectionCrit){		
		
		AgentData[] matched = evaluateExpression(expression);
		
		/* get a list of arrays of AgentData arranged by preference */
		ArrayList result = sortBySelectionCrit(expression, selectionCrit, matched);
		
		return result;
	}	
	

	/**
	 * This method evaluates the expression and returns a list of 
	 * AgentData arrays separated by their importance as selection
	 * criteria.
	 * @param expression
	 * @param selectionCrit selection criteria for the CSQ
	 * @param temp AgentData[] to sort
	 * @return List (ArrayList) of AgentData[]
	 */
	public ArrayList sortBySelectionCrit(String expression, String selectionCrit, 
	                                     AgentData[] temp){		
		ArrayList retval = new ArrayList(0);

    // if CSQ expression is RG, then no sorting is done here.
		if (expression.startsWith("RG:")) {
			retval.add(temp);
			return retval;
		}
		
		// selectionCrit could be either Most Skilled or Least Skilled
		// if neither, then return here.
		if ( !selectionCrit.equalsIgnoreCase(LEAST_SKILLED) &&
		     !selectionCrit.equalsIgnoreCase(MOST_SKILLED) ) {
			// For any other criteria the matched agents come back as a single unsorted group,
			// which may be null if temp was null.
			retval.add(temp);
      return retval;		
		}				
	
    //***********************************************************************************
    // At this point, CSQ expression must be of type SK:Name(L1)-S1;Name(L2)-S2...
    // and selectionCrit is either Most Skilled or Least Skilled
    //***********************************************************************************			
			
     // if it is not in this format, then just return.
		if (!expression.startsWith("SK:") ||
			expression.length() <= "SK:".length()) return retval;

     //----- start parsing the CSQ expression now ---------------------------------------
		String strSkillId = null;
		String strSkillLevel = null;
		
		int skillId = -1;
		int skillLevel = -1;

		StringTokenizer tokens = new StringTokenizer(expression,";");
		String token = null;
		int idx = -1;

  	// Both arrays are sized from the token count, but only the first i entries are filled; a parse
  	// failure returns before the arrays are used.
  	int[] sList = new int[tokens.countTokens()];		
	  int[] cList = new int[tokens.countTokens()];					
		int i = 0;

    // continue parsing the CSQ expression to get all skills and their levels
		while(tokens.hasMoreElements()) {			
			token = tokens.nextToken();

      // now parse a token of type Name(level)-skillId
      // ie. Java(3)-1 means skill ID 1 at level 3
			idx = token.lastIndexOf("-");
			strSkillId = token.substring(idx+1);
			strSkillLevel = token.substring(0, idx);
      
			int idx1 = strSkillLevel.indexOf("(");
 			int idx2 = strSkillLevel.indexOf(")");
 
 			// the skill level is the number inside the parentheses
 			strSkillLevel = strSkillLevel.substring(idx1+1, idx2);
							
			// if skill id or level is not a number, then send back what we have so far
			try {
				skillId = Integer.parseInt(strSkillId);
				skillLevel = Integer.parseInt(strSkillLevel);
				sList[i] = skillId;
				cList[i] = skillLevel;
				++i;
			}
			catch (Exception e)	{
				return retval;
			}
		}
	
		//****************** Now we are done with parsing CSQ expression ************************

    if (temp == null || temp.length == 0) {	
      return retval;	
		}
    
    //***************** Now we can start sorting *********************************************
		retval.ensureCapacity(temp.length);

    // Order type 2 means Least Skilled and 1 means Most Skilled; AgentComparator gets the parsed
    // skill IDs and this flag, and its compare result also decides where groups split below.
    int orderType = selectionCrit.equalsIgnoreCase(LEAST_SKILLED) ? 
                    2 : 1;
		AgentComparator comparator = new AgentComparator(sList, orderType);
		// first move all the entries to an ArrayList
		ArrayList tempList = new ArrayList(temp.length);
			
		for (int j=0;j<temp.length;j++)
			tempList.add(new AgentDataEnh(temp[j]));
		
		// sort into ascending/descending order by skill rank AND agent rank order
		Collections.sort(tempList, comparator);

    // and now we can divide them into groups by a change in skill level
		ArrayList groupList = new ArrayList();
		
		// tempList has at least one entry here, because an empty or null temp already returned, so
		// get(0) cannot fail.
		AgentDataEnh curGroupADE = (AgentDataEnh) tempList.get(0);
		groupList.add(curGroupADE);
		
		// go through the rest and if their skill level matches curGroup then add
		// otherwise save this group, start a new one
		for (int k=1;k<tempList.size() ;k++){
			AgentDataEnh next  = (AgentDataEnh) tempList.get(k);
			// A new group starts whenever the comparator ranks the next agent differently from the
			// first agent of the current group, so each inner array holds agents that compare
			// equal.
			if (comparator.compare(curGroupADE, next) != 0){
				AgentData[] adArray = new AgentData[groupList.size()];
				groupList.toArray(adArray);
				retval.add(adArray);
				groupList = new ArrayList();				
				curGroupADE = next; // the new group comparison template
			}
			groupList.add(next); // add to new group
		}
		// now convert last group into AgentData and add to retval
		AgentData[] adArray = new AgentData[groupList.size()];
		groupList.toArray(adArray);
		retval.add(adArray);
		return retval;
	}
	
	/**
	 * This method loads a list of agents with this skill
	 * @param skillID int of the skill to be matched
	 * @param cLvl minimum skill level, 0 to 10; otherwise null is returned
	 * @return AgentData[]
	 */	
	public AgentData[] loadAgentsWithSkill(int skillID, int cLvl){		
		// Levels outside 0..10 return null instead of an empty array.
		if (cLvl < 0 || cLvl > 10)
			return null;
		int[] a = {skillID};
		int[] b = {cLvl};
		return loadAgentsWithSkill(a,b);		
	}
	
	/**
	* This method loads a list of agents that have all these skills
	* @param skillArray int[] of the skills to require
	* @param cLvlArray int[] of the current skill levels to require
	* @return AgentData[]
	*/	
	private AgentData[] loadAgentsWithSkill(int[] skillArray, int[] cLvlArray){		
		AgentData[] retval = null;
		// Both arrays must have the same non-zero length; otherwise null is returned.
		if (skillArray.length != cLvlArray.length || skillArray.length == 0)
			return retval;
		
		// first populate a list of resources by matching first skill
		ArrayList theList = loadAgentIDsWithSkill(skillArray[0], cLvlArray[0]);
		if (theList == null || theList.size()==0) return retval;
		
		// now loop through subsequent skills and try to eliminate resources from the theList
		for (int i=1;i<skillArray.length;i++)	{
			ArrayList nextList = loadAgentIDsWithSkill(skillArray[i], cLvlArray[i]);
			if (nextList == null || nextList.size()==0) return retval;
			int origLength = theList.size();
			// keep those that match the theList and other skills
			String[] checkList = new String[origLength];
			theList.toArray(checkList);
			// checkList is a copy of theList, so removing from theList does not upset this loop;
			// the result is the intersection of every skill's login IDs.
			for (int j=0;j<origLength;j++)
				if (!nextList.contains(checkList[j])) // if not in next list, delete it
					theList.remove(theList.indexOf(checkList[j]));		 
		}			
		
		// now, extract the list and create AgentData[];
		retval = new AgentData[theList.size()];
		for (int i=0;i<retval.length;i++)
			retval[i] = getAgentData(theList.get(i).toString()); // resLoginID			  
		return retval;
	}
	
	//
	// this function loads a list of resourceLoginID's having this skill
	// with a minimum skill level = cLvl.
	//
	private ArrayList loadAgentIDsWithSkill(int skillID, int cLvl) {
		try {			
			skillReqLookupStmt.setInt(1, skillID);
			skillReqLookupStmt.setInt(2, cLvl);

			ResultSet rs = skillReqLookupStmt.executeQuery();				
			ArrayList al = new ArrayList(); 			
			while (rs.next()) {
				al.add(rs.getString(RESOURCE_DESC));
			}
			
			return al;
		}
		catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"loadAgentIDsWithSkill: " + skillID,e);
		}
		return null;
	}
	
	/**
	 * This method loads a list of agents from a Resource Group
	 * @param rgID int of the RG to be matched
	 * @return AgentData[]
	 */	
	public AgentData[] loadAgentsFromRG(int rgID) {	
		// Negative group IDs return null without a query.
		if (rgID < 0) return null;		
		ArrayList list = null;		
		try {
			list = agentHome.readByResGrp(rgID);
			return makeAgentDataFromResources(list);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"loadAgentsFromRG=" + rgID,e);
		}
		  
		return null;
	}	

	/**
	 * This method gets all agents with all skills matched.
	 * @return AgentData[]
	 */	
	public AgentData[] getAllAgents(){
		return getAllAgents(true);
	}

	/**
	 * This method gets all agents with all skills matched.
	 * @param readSkill if true, includes skills
	 * @return AgentData[]
	 */	
	public AgentData[] getAllAgents(boolean readSkill){
		ArrayList list = null;		
		try {
			list = agentHome.readAll(readSkill);
			return makeAgentDataFromResources(list);
		} catch (SQLException e) {
			AdminTrace.log(AdminTrace.error,"getAllAgents()",e);
		}
		return null;
	}

	protected AgentData[] makeAgentDataFromResources(ArrayList resources)
			throws SQLException {
		// Any bean that fails conversion throws SQLException, and the callers then return null for
		// the whole list.
		AgentData[] agents = new AgentData[resources.size()];
		for (int i = 0; i < resources.size(); i++) {
			ResourceBean res = (ResourceBean) resources.get(i);
			agents[i] = ResourceBean_crs30.makeAgentData(res, this);
		}
		return agents;
	}

/**
 * Gets the agent ProfileID
 * @return int
 */
public int getProfileID() {
	return profileID;
}
/**
 * Checks for abandoned and dropped calls that can now be resolved as "LOGOFF_ASDR" calls.
 * Given a start time and end (or current) time, any call delivered in that
 * time period is considered to be an LOGOFF_ASDR.
 * No data is returned to accommodate performance of thousands of LOGOFF_ASDR records.
 * @param startTime  the time of the absent agent delay (or logout)
 * @param logoffTime  any time after startTime  (usually current time)
 */
public void resolveLOGOFFASDRs(long startTime, long logoffTime){
	Timestamp starttime = new Timestamp(startTime);
	Timestamp logofftime = new Timestamp(logoffTime);	
	try {
		logoffASDRResolveStmt.setTimestamp(1, starttime);
		logoffASDRResolveStmt.setTimestamp(2, logofftime);
		// executeQuery is used although no rows are read; the procedure marks calls delivered
		// between the two timestamps.
		logoffASDRResolveStmt.executeQuery();
	} catch (Exception e){
		e.printStackTrace();
	}

} 

	public void runTests(String[] input) throws SQLException {
		runModifyTest();		
	}
	
	private void runDescriptionTest(int ID){
		System.out.println(getDescription(TYPE_RESOURCE_GROUP, ID));
		System.out.println(getDescription(TYPE_CSD, ID));
		System.out.println(getDescription(TYPE_SKILL, ID));
	}
	
	private void runAgentLoadTest(){
		// load all agents and test saving them all at once.
		AgentData[] adList = getAllAgents(true);
		int adListLength = adList == null?0:adList.length;
		System.out.println("Found "+adListLength+" agents, now saving them back.");
		for (int i=0;i<adListLength;i++)
			adList[i].setOrder(i); // try to set order
		saveAgentData(adList);
		System.out.println("Done saving all agents back");
	}
	
	private void runSkillTest(){
		SkillData sd = new SkillData(99, "Shitting");
		SkillData sd2 = new SkillData(99, "crapping");		
			System.out.println("Creating new skill - 'shitting'");
		System.out.println(saveData(sd, true));
		
		System.out.println("Reading skill - 'shitting'");		 
		printSkill((SkillData)getData(TYPE_SKILL,1)); // get skill ID #1
		
		System.out.println("Creating new skill - 'crapping'");
		System.out.println(saveData(sd2, true));
		
		deleteData(TYPE_SKILL, 11);// delete skill ID #11
			
		System.out.println("Listing all skills");
		GenericIAQData[] sdarray = getAllData(TYPE_SKILL);
		for(int i=0;i<sdarray.length;i++)
				printSkill((SkillData)sdarray[i]);			   									
	}
	
	private void runCSDTest(){
 		EventServiceDeskData csd1 = new EventServiceDeskData(0);
		EventServiceDeskData csd2 = new EventServiceDeskData(1);
		EventServiceDeskData csd3 = new EventServiceDeskData(0);
			System.out.println("Creating new CSDs");
			csd1.setDescName("boohoo hahahah");
			csd1.setAutoWork(true);
			csd1.setDescName("~sdlfkj jjj crapola~");
			csd1.setQueueAlgorithm("FIFO");
			csd1.setResourcePool("RG:5");
			csd1.setResourceSelectionCriteria("Take me first");
			csd1.setServiceLevel(1000);
			csd1.setServiceLevelPercentage(99);		

			csd2.setAutoWork(false);
			csd2.setDescName("~some weird CSD~");
			csd2.setQueueAlgorithm("LIFO");
			csd2.setResourcePool("SK:bowling(1)-99;Java(3)-1;Sales(5)-85");
			csd2.setResourceSelectionCriteria("WTHIS");
			csd2.setServiceLevel(5);
			csd2.setServiceLevelPercentage(30);
			csd2.setID(1);

			csd3.setAutoWork(false);
			csd3.setDescName("CSD 3");
			csd3.setQueueAlgorithm("LIFO");
			csd3.setResourcePool("SK:");
			csd3.setResourceSelectionCriteria("dfasdfasdfasaa");
			csd3.setServiceLevel(69);
			csd3.setServiceLevelPercentage(50);
			csd3.setID(50);
			
		System.out.println(saveData(csd1, true));
		System.out.println(saveData(csd2, true));
		System.out.println(saveData(csd3, true));
 		System.out.println("Listing all CSDs");	 		
		 GenericIAQData[] sdarray = getAllData(TYPE_CSD);
		 for(int i=0;i<sdarray.length;i++)
			 printCSD((EventServiceDeskData)sdarray[i]);		
	}
	
	private void runAgentDataTest(){
		AgentData ag3 = new AgentData("foxy", "Rick Fox", "1017", 17);
		ag3.setResourceGroupName("Lakers(72)");
		System.out.println(saveAgentData(ag3));
		ag3.setIAQExtension("1099");
		saveAgentData(ag3);
		System.out.println("Listing all agents");
		AgentData[] agdArray = getAllAgents(true);
		for(int i=0;i<agdArray.length;i++)
			printAgentData(agdArray[i]);
	}
	
// Load the agents from LDAP and print
	private void runAllAgentTest() throws RepositoryException {
		
		AgentData[] retval = null;
		retval = aic.getAllAgents();
		for(int i=0;i<retval.length;i++){  			
			aic.printAgentData(retval[i]);
		} 
		////////////////////// List agents Test
		String[] ids = aic.getAllAgentIDs();
		for(int i=0;i<ids.length;i++){
			System.out.println(ids[i]);
		}
	}
	
	private void runExpEvalTest(String expression) {
		System.out.println(expression);
		AgentData[] agents = evaluateExpression(expression);
		for (int i=0;i<agents.length;i++){
			printAgentData(agents[i]);
		}		
		System.out.println("Found "+agents.length+" agents");
	}
	
	private void runRGTest(int RGID){
		AgentData[] agdArray = loadAgentsFromRG(RGID);
		for(int i=0;i<agdArray.length;i++){
			printAgentData(agdArray[i]);
		}
	}

	private void runListAllTest(){
		// Print List all test
		System.out.println("----------- Listing all CSD ID's ----------");
		int[] ids = listAllID(TYPE_CSD);
		StringBuffer idBuff = new StringBuffer();
		for (int i=0;i<ids.length;i++) {
			idBuff.append(ids[i]);
			idBuff.append(" ");
		}
		System.out.println(idBuff.toString());
	
		// Print All CSD's Test
		System.out.println("----------- Getting all CSD's ----------");
		GenericIAQData[] temp = getAllData(TYPE_CSD);
		for (int i=0;i<temp.length;i++) {
			printCSD((EventServiceDeskData)temp[i]);			
		}

		System.out.println("Listing all RG's");
		GenericIAQData[] gid = getAllData(TYPE_RESOURCE_GROUP);		
		for(int i=0;i<gid.length;i++){
			printRG((ResourceGroupData)gid[i]);
		}
	}
	
	private void runModifyTest() throws SQLException {
		GenericIAQData[] gid = getAllData(TYPE_RESOURCE_GROUP);		
		// test for a very simple modify for a resource group
		for (int i=0;i<gid.length;i++){
			ResourceGroupData rgData = (ResourceGroupData)gid[i];
			printRG(rgData);
			rgData.setDescName(rgData.getDescName()+"+_");
			saveResGrpData(rgData);
		}			
		// now re-display all
		gid = getAllData(TYPE_RESOURCE_GROUP);
		for (int i=0;i<gid.length;i++){
			ResourceGroupData rgData = (ResourceGroupData)gid[i];
			printRG(rgData);
		} 		
		
		GenericIAQData[] gid2 = getAllData(TYPE_SKILL);		
		// test for a very simple modify for a skill
		for (int i=0;i<gid2.length;i++){
			SkillData skData = (SkillData)gid2[i];
			printSkill(skData);
			skData.setDescName(skData.getDescName()+"_+");
			saveSkillData(skData);
		}			
		// now re-display all
		gid2 = getAllData(TYPE_SKILL);
		for (int i=0;i<gid2.length;i++){
			SkillData skData = (SkillData)gid2[i];
			printSkill(skData);
		} 							
	}

	
	private final void printSkill(SkillData sd) {
		if (sd != null)
			System.out.println(sd.getID()+" "+sd.getDescName());
	}

	private void printCSD(EventServiceDeskData csd) {
		if (csd != null) {
			System.out.println(csd.getID() +": "+ csd.getDescName());
			System.out.println(csd.getQueueAlgorithm());
			System.out.println(csd.getResourcePool());
			System.out.println(csd.getResourceSelectionCriteria());
			System.out.println("AutoWork: "+csd.getAutoWork());
			System.out.println("ServiceLevel: "+ csd.getServiceLevel() 
			                   + " secs    SL%: "+csd.getServiceLevelPercentage()+"%");
			System.out.println("Record ID: "+ csd.getRecordID());
		}
	}
	
	private final void printAgentData(AgentData ad) {
		if (ad != null) {
			System.out.println("---- Agent ----");
			System.out.println(ad.getUserID()+"("+ad.getNumericID()+")"+": "+ad.getFullName());
			System.out.println(ad.getAutoAvailable() + " at " + ad.getIAQExtension());
			System.out.println(ad.getOrder()+": "+ad.getResourceGroupName());
			System.out.println("usertype: "+ad.getType());		 
			String[] tmpSL = ad.getSkillList();
			if (tmpSL.length>0) 
            {
				for (int i=0;i<tmpSL.length;i++) {
					System.out.println(tmpSL[i]+" ");
				}
			} 
            else 
            {
				System.out.println("Empty Skill List");
			}
		}
	}

	private void printRG(ResourceGroupData rgd){
		if (rgd == null) return;
		System.out.println(rgd.getID()+" "+rgd.getDescName());		
	}
	
	private void printResultsTable(ResultSet rs) throws SQLException {
		ResultSetMetaData metadata = rs.getMetaData();
		int numcols = metadata.getColumnCount();		
		String[] labels = new String[numcols];
		for (int i=0;i<numcols;i++)
			labels[i] = metadata.getColumnLabel(i+1); // index starts with 1
		int numResults = 0;
		while(rs.next()) {
			System.out.println("----- record "+numResults+" -------");
			for (int i=0;i<numcols;i++) {
				String temp = rs.getString(labels[i]);
				if (temp != null)
					System.out.println(labels[i] + ": " + temp);
				else
					System.out.println(labels[i] + " had no value");
			}
			System.out.println("----------------------------");
			System.out.println();
			numResults++;
		}
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, and this static instance is shared by every call to
	 * dump.
	 */
	private static DateFormat dateFormat =
      new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS");

	public static void dump(String msg) {
		System.out.println(dateFormat.format (new Date()) + ": " + msg);
	}
 	
 	/**
 	 * Test entry point: synchronizes agent data from the LDAP
 	 * @param argv
 	 * @throws Exception
 	 */
 	public static void main(String[] argv) throws Exception {
		LDAPConfig lc = new LDAPConfig();
		LDAPIAQWebConfig iwc = lc.createLDAPIAQWebConfig(); 	
		DBIAQConfiguration dbc = iwc.getDBIAQConfiguration();
	    dbc.synchAgentData();
	}
	
}
