package com.cisco.wf.admin.hr;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class will reconfigure the Remote DB server so that it will point to the APPS server
 * connecting to it. It will also configure the Apps DB so that it points to
 * the IP address of the Remote DB server, and record the active addresses on both sides.
 * 
 */
public class ConfigDBServer {
	
	/** To run the SetNetName system Stored Procedure to point a DB 
	 *  to the other server
	 */
	private static final String SETNETNAME_SQL="{? = call setNetName(?,?) }";
    /**
     * JDBC parameter positions in SETNETNAME_SQL: the return value is 1, the linked-server name 2
     * and the IP 3. A return value of 0 means success.
     */
    private static final int SETNETNAME_SQL_RESULT_INDEX = 1;
    private static final int SETNETNAME_SQL_RESULT_SUCCESS = 0;
    private static final int SETNETNAME_SQL_LSNAME_INDEX = 2;
    private static final int SETNETNAME_SQL_LSIP_INDEX = 3;
    
    
    /**
     * The enable flag comes first and the job second. Job 0 selects all jobs.
     */
    private static final String DISABLEJOBS_SQL = "{ call enableSynchronizationJob(?,?) }";
    private static final int DISABLEJOBS_SQL_ENABLE_INDEX = 1;
    private static final int DISABLEJOBS_SQL_JOB_INDEX = 2;
    private static final int DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE = 0;

    /**
     * The parameter order differs from DISABLEJOBS_SQL: here the job is first and the enabled flag
     * is an output second.
     */
    private static final String ISSYNCJOBENABLED_SQL = "{ call isSyncJobEnabled(?,?) }";
    private static final int ISSYNCJOBENABLED_SQL_JOB_INDEX = 1;
    private static final int ISSYNCJOBENABLED_SQL_ENABLE_INDEX = 2;
    private static final int ISSYNCJOBENABLED_SQL_JOB_ALLJOBS_VALUE = 0;

    private static final String ISSYNCJOBRUNNING_SQL = "{ call isSyncJobRunning(?,?) }";
    private static final int ISSYNCJOBRUNNING_SQL_JOB_INDEX = 1;
    private static final int ISSYNCJOBRUNNING_SQL_RUNNING_INDEX = 2;
    private static final int ISSYNCJOBRUNNING_SQL_JOB_ALLJOBS_VALUE = 0;

    
    /** The DB connection to the local Apps Database */
    private DBConnection localAppsDB = null;
    
    /** The DB connection to the Remote DB */
    private DBConnection remoteDB = null;
    
    /** The the DB connection to the remote Remote DB that was previously used by Apps, if any */
    private DBConnection prevRDB = null;
    
    /** The information about the Remote DB */
    private DBServerInfo RDBServerInfo = null;

    /** The information about the Apps server the Remote DB is connected to */
    private ConnectedServerInfo RDBConnToAPPS = null;
    
    /** The information about the local Apps server */
    private DBServerInfo APPSServerInfo = null;
    
    /** The information about the Remote DB the Apps server is connected to */
    private ConnectedServerInfo APPSConnToRDB = null;
    
    
    /**
     * Fails fast unless both connections are valid and each points at the expected server role.
     * prevRDB may be null unless Apps is actively using a different RDB. In that case its IP must
     * equal the IP the Apps DB records.
     */
    public ConfigDBServer(DBConnection localAppsDB, DBConnection remoteDB, DBConnection prevRDB) throws Exception {
    	if (!(localAppsDB.isValid() && remoteDB.isValid()))
    		throw new Exception("Connection to localAppsDB or remoteDB was invalid");
        this.localAppsDB = localAppsDB;
        this.remoteDB = remoteDB;
        this.prevRDB = prevRDB;
        
        // Checking current status of machines;
        this.RDBServerInfo = new DBServerInfo(remoteDB);
        if (!RDBServerInfo.isRDBServer())
        	throw new Exception("'" + remoteDB.getIPAddress() + "'" 
        			  + " does not point to a Remote DB "
        			  + "Server.  Check if Remote DB was installed on that machine.");
        RDBConnToAPPS = new ConnectedServerInfo(remoteDB,"");
        System.out.println((RDBConnToAPPS != null) 
                ? "RDBConnToAPPS= " + RDBConnToAPPS.toString() 
                : "RDBConnToAPPS= NULL");
        
        this.APPSServerInfo = new DBServerInfo(localAppsDB);
        if (!APPSServerInfo.isAppsServer())
        	throw new Exception("'" + localAppsDB.getIPAddress() + "'"
        			 + " does not point to an Apps Server."
        			 + " Check if Apps was installed on that machine.");
        APPSConnToRDB = new ConnectedServerInfo(localAppsDB,"");
        System.out.println((APPSConnToRDB!= null) 
                ? "APPSConnToRDB= " + APPSConnToRDB.toString() 
                : "APPSConnToRDB= NULL");
        
        // The server info objects are snapshots taken here. Every later "in use" check reads these
        // snapshots, not fresh state.
        if (isAppsCurrUsingDiffRDB()) 
        	if ((prevRDB == null) ||
        		(APPSConnToRDB.getSeverIP().compareTo(prevRDB.getIPAddress()) != 0))
        		throw new Exception("Invalid prevRDB connection passed to ConfigDBServer");
        
    }
	
    /**
     * Points the Remote DB to the Apps server and records the Apps server
     * address in the Remote DB.
     */
    public boolean updateRDBWithAppsIP() {
    	// Returns false without touching anything when another Apps server actively uses this RDB.
    	// The address table is changed only after setNetName reports success.
    	String [] sqlTransaction = new String[2];
		CallableStatement cStmt = null;
		boolean retValue = true;
		String appsDbIP = localAppsDB.getIPAddress();
		
		if (!isRDBCurrentlyInUse()) { // A Remote DB used by another Apps server is left alone.
        try {
			
			if ((cStmt = remoteDB.getCallableStmt(SETNETNAME_SQL)) != null) {
				// Run the SetNetName system Stored Procedure to configure Remote DB 
				//to point to APPS Server
				String tmpSetNetName = RDBServerInfo.getLinkedServerPrefix(); 
				System.out.println("Calling " + SETNETNAME_SQL + " with '" + tmpSetNetName + "','" + appsDbIP + "'");
				cStmt.registerOutParameter(SETNETNAME_SQL_RESULT_INDEX,Types.INTEGER);
				cStmt.setString(SETNETNAME_SQL_LSNAME_INDEX, tmpSetNetName);
		        cStmt.setString(SETNETNAME_SQL_LSIP_INDEX, appsDbIP);
				cStmt.execute();
				// The procedure's return value of 0 is the only success.
				retValue = (cStmt.getInt(SETNETNAME_SQL_RESULT_INDEX) == SETNETNAME_SQL_RESULT_SUCCESS);
				if (!retValue)
					System.out.println("Failed to Run " + SETNETNAME_SQL + " with '" + tmpSetNetName + "','" + appsDbIP + "'");
			} else {
				retValue = false;
			}
		} catch (SQLException ex) {
			retValue = false;
			ex.printStackTrace();
		}
		
		// Deactivating first means the inserted row is the only one left with active = 1 when both
		// statements succeed.
		if (retValue) {
    		// Deactivate the currently active addresses.
        	sqlTransaction[0] = "UPDATE CRSServerAddress SET active = 0"
        		+ ", dateInActive='"+new Timestamp(System.currentTimeMillis()) +"'"
        		+ " WHERE (active = 1)";
    		
    		// Record the Apps server address as active.
        	sqlTransaction[1] = "INSERT INTO CRSServerAddress"
        		+ " VALUES ('" + APPSServerInfo.getServerGUID()
        		+ "', '" + appsDbIP + "', 1, NULL)";

        	// It is ok to fail here.
        	retValue = (retValue && remoteDB.execSQLTransaction(sqlTransaction, sqlTransaction));
        }
		} else {
			retValue = false;
		}		
		return retValue;
	}
		
    /**
     * Points the Apps DB to the Remote DB and records the Remote DB
     * address in the Apps DB.
     */
    public boolean updateAPPSWithRDBIP() {
    	
    		// Unlike updateRDBWithAppsIP, this side has no in-use check. It always attempts the
    		// repointing.
    		String [] sqlTransaction = new String[2];
    		CallableStatement cStmt = null;
    		boolean retValue = true;
    		DBServerInfo prevRDBServerInfo = null;
    		String remoteDbIP = remoteDB.getIPAddress();
    		    		
    	
    		try {
    			if ((cStmt = localAppsDB.getCallableStmt(SETNETNAME_SQL)) != null) {
    				// Run the SetNetName system Stored Procedure to configure Apps DB 
    				//to point to Remote DB
    				String tmpSetNetName = APPSServerInfo.getLinkedServerPrefix();
    				System.out.println("Calling " + SETNETNAME_SQL + " with '" + tmpSetNetName + "','" + remoteDbIP + "'");
    				cStmt.registerOutParameter(SETNETNAME_SQL_RESULT_INDEX,Types.INTEGER);
    		        cStmt.setString(SETNETNAME_SQL_LSNAME_INDEX, tmpSetNetName);
    		        cStmt.setString(SETNETNAME_SQL_LSIP_INDEX, remoteDbIP);
    				cStmt.execute();
    				retValue = (cStmt.getInt(SETNETNAME_SQL_RESULT_INDEX) == SETNETNAME_SQL_RESULT_SUCCESS);
    				if (!retValue)
    					System.out.println("Failed to Run " + SETNETNAME_SQL + " with '" + tmpSetNetName + "','" + remoteDbIP + "'");
    			} else {
    				retValue = false;
    			}
    		} catch (SQLException ex) {
    			retValue = false;
    			ex.printStackTrace();
    		}
    		
    		if (retValue) {
        		// Deactivate the currently active addresses.
            	sqlTransaction[0] = "UPDATE RemoteDBAddress SET active = 0"
                		+ ", dateInActive='"+new Timestamp(System.currentTimeMillis()) +"'"
            		+ " WHERE (active = 1)";
        		
        		// Record the Remote DB address as active.
            	sqlTransaction[1] = "INSERT INTO RemoteDBAddress"
            		+ " VALUES ('" + RDBServerInfo.getServerGUID()
            		+ "', '" + remoteDbIP + "', 1, NULL)";
    	
            	// It is ok to fail here.
            	retValue = (retValue && localAppsDB.execSQLTransaction(sqlTransaction, sqlTransaction));
            }
    		
    		// The detach step runs only after the Apps side was repointed. The condition uses the
    		// constructor snapshot, so the update above does not change it. The constructor
    		// guarantees prevRDB is non-null here.
    		if (retValue && isAppsCurrUsingDiffRDB()) {
    			// attempt detaching previous used DB if it is differnt from the new DB
    			try {
	    			prevRDBServerInfo = new DBServerInfo(prevRDB);
	    			// Sameness is decided by server GUID, not by IP.
	    			if (RDBServerInfo.getServerGUID().compareTo(prevRDBServerInfo.getServerGUID()) != 0){
	    				// the previous used remote DB is different than new remote DB, and thus we can detach it
	    				String temp;
	    				
	    				temp = getIPofRDBprevUsedByApps();
	        			
	        			// Set Active = 0 and set date inactive 
	        			temp = "UPDATE CRSServerAddress"
	        				+ " SET active = 0"
	                		+ ", dateInActive='"+new Timestamp(System.currentTimeMillis()) +"'"
	        				+ " WHERE (CRSServerGUID = N'" + APPSServerInfo.getServerGUID() + "')";
	        			
	        			// Ok to fail
	        			prevRDB.execSQL(temp, temp);
	        			
	            		// Disable jobs on the detached DB
	        			enableDisableJob(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE, false, true);
	    			} else {
	    				System.out.println("Previous RDB and the new RDB are pointing to the same RDB (" + 
												RDBServerInfo.getServerGUID() + ")");
	    			}
	    			
    			} catch (Exception e) {
    				// A failed detach is only a warning. The return value still reflects the
    				// successful repointing.
    				System.out.println("Warning: Unable to detach previously used RDB (" + 
							prevRDB.getIPAddress() + ") due to: " + e.getMessage());
    				e.printStackTrace();
    			}
    			
    		}
    			
    		return retValue;
	}
	
	/**
	 * @return true if Apps server is currently using a differnt RDB then RDB passed to constructor.
	 */
	public boolean isAppsCurrUsingDiffRDB() {
		// True only if Apps recorded a different, non-empty RDB GUID and that connection is
		// active.
		boolean retValue = false;
		// first make sure Apps was ever using a differnt DB
		retValue = isAppsEverUsingDiffRDB() && APPSConnToRDB.isActive();
		return retValue;
	}
	
	/**
	 * @return If Apps server is ever used a differnt RDB then RDB passed to constructor.
	 */
	public boolean isAppsEverUsingDiffRDB() {
		boolean retValue = false;
		String appsLastUsedRDB = APPSConnToRDB.getServerGUID();
		String theRDBGUID = RDBServerInfo.getServerGUID();
		// A null or empty recorded GUID means no earlier RDB and yields false.
		retValue = ((appsLastUsedRDB != null) && (appsLastUsedRDB.length() > 0) && 
					(theRDBGUID.compareTo(appsLastUsedRDB) != 0));
		return retValue;
	}

	/**
	 * @return if  Remote DB is currently being used by another apps server
	 */
	public boolean isRDBCurrentlyInUse() {
		boolean retValue = false;
		// first make sure remote DB ever was in use by another apps
		retValue = isRDBEverInUse() && RDBConnToAPPS.isActive();
		return retValue;
	}

	/**
	 * @return true if Remote DB was ever in use by another Apps
	 */
	public boolean isRDBEverInUse() {
		boolean retValue = false;
		String appsAlreadyUsingRDB = RDBConnToAPPS.getServerGUID();
		String localAppsGUID = APPSServerInfo.getServerGUID();
		
		// The RDB counts as used by another Apps only when its recorded GUID is non-empty and
		// differs from the local Apps GUID.
		retValue = ((appsAlreadyUsingRDB != null) && (appsAlreadyUsingRDB.length() > 0)
					   && (appsAlreadyUsingRDB.compareTo(localAppsGUID) != 0));
		
		return retValue;
	}
	
	/**
	 * @return IP of the RDB that was previously used by Apps. 
	 */
	public String getIPofRDBprevUsedByApps() {
		return APPSConnToRDB.getSeverIP();
	}
	
	/**
	 * @return IP of the Apps server last using the RDB. 
	 */
	public String getIPofAppsUsingRDB() {
		return RDBConnToAPPS.getSeverIP();
	}

	/**
	 * Checks if Jobs are enabled or not
	 * @return true if Jobs are enabled, flase otherwise	 
	 */
	public boolean areRDBSyncJobsEnabled() throws SQLException {
		return isRDBSyncJobEnabled(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE);  
	}

	/**
	 * Checks if a job is enabled or not
	 * @return true if the job is enabled, flase otherwise	 
	 * @throws SQLException if the call fails
	 */
	private boolean isRDBSyncJobEnabled(int jobType) throws SQLException {
		boolean retValue = true; // true when no statement is available
		CallableStatement cStmt;
		try {
			if ((cStmt = remoteDB.getCallableStmt(ISSYNCJOBENABLED_SQL)) != null) {
				cStmt.setInt(ISSYNCJOBENABLED_SQL_JOB_INDEX, jobType);
				cStmt.registerOutParameter(ISSYNCJOBENABLED_SQL_ENABLE_INDEX, Types.BIT);
				cStmt.execute();		
				retValue = cStmt.getBoolean(ISSYNCJOBENABLED_SQL_ENABLE_INDEX);
			}
		} catch (SQLException ex) {
			// Unlike enableDisableJob, failures are traced and rethrown to the caller.
			remoteDB.traceSQLException(
			        "Failed to run " + ISSYNCJOBENABLED_SQL 
			        + " with parameter jobType=(" + jobType + ")", ex);
			throw ex;
		}
		return retValue;
	}

	/**
	 * Checks if a Job is running or not.
	 * @return true if the job is running, false otherwise	 
	 * @throws SQLException if the call fails
	 */
	public boolean areRDBSyncJobsRunning() throws SQLException {
		return isRDBSyncJobRunning(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE);  
	}

	/**
	 * Checks if a Job is running or not.
	 * @return true if the job is running, flase otherwise	 
	 * @throws SQLException if the call fails
	 */
	private boolean isRDBSyncJobRunning(int jobType) throws SQLException {
		boolean retValue = true; // true when no statement is available
		CallableStatement cStmt;
		try {
			if ((cStmt = remoteDB.getCallableStmt(ISSYNCJOBRUNNING_SQL)) != null) {
				cStmt.setInt(ISSYNCJOBRUNNING_SQL_JOB_INDEX, jobType);
				cStmt.registerOutParameter(ISSYNCJOBRUNNING_SQL_RUNNING_INDEX, Types.BIT);
				cStmt.execute();		
				retValue = cStmt.getBoolean(ISSYNCJOBRUNNING_SQL_RUNNING_INDEX);
			}
		} catch (SQLException ex) {
			remoteDB.traceSQLException(
			        "Failed to run " + ISSYNCJOBRUNNING_SQL
			        + " with parameter jobType=(" + jobType + ")", ex);
			throw ex;
		}
		return retValue;
	}

	/**
	 * @return true if the call was run, false otherwise
	 */
	public boolean enableDisableAllRDBJobs(boolean enable) {
        return enableDisableJob (DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE, enable, false);
	}

	/**
	 * @param jobType
	 * @return true if the call was run, false otherwise
	 */
	private boolean enableDisableJob(int jobType, boolean enable, boolean usePrevRDB) {
		// True means the procedure call executed, not that any job state changed. With usePrevRDB
		// the call goes to prevRDB, which must then be non-null.
		boolean retValue = false;
		
		try {
            CallableStatement cStmt;
            if (usePrevRDB)
            	cStmt = prevRDB.getCallableStmt(DISABLEJOBS_SQL);
            else
            	cStmt = remoteDB.getCallableStmt(DISABLEJOBS_SQL);
            
            if (cStmt != null) {
                cStmt.setBoolean(DISABLEJOBS_SQL_ENABLE_INDEX, enable);
                cStmt.setInt(DISABLEJOBS_SQL_JOB_INDEX, jobType);
                cStmt.execute();
    			retValue = true;
            } 
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
		
		return retValue;

	}

}
