/*
 * Loads the one record that says which server database transactions are connected to, and picks
 * the table and column names from the type that DBServerInfo reports for the connection. The
 * lookup constructor first queries for active rows, narrowed to one GUID when one is given, and
 * allows at most one such row. If no active row exists, it falls back to the inactive row with the
 * latest deactivation time. The value constructor and the getters only hold and return the four
 * column values.
 */
package com.cisco.wf.admin.hr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/*************************************************************

 *******************   Connected Server Info  ***************
 * Information stored in this one record indicates
 * which server that servers db transactions are connected to.
 */

public class ConnectedServerInfo
{

/**
 * The constructor appends the table name and filters to this query start, and later replaces it
 * whole for the fallback query, so it is kept per instance and holds the last SQL built, which is
 * used in log messages.
 */
private String CONNECTEDSERVERINFO_SELECT   =   "SELECT * FROM ";
/**
 * These defaults are overwritten in the constructor by the APPS or RDB set below before any query
 * is built.
 */
private String CONNECTEDSERVERINFO_TABLENAME=   "connectedServerInfo";  
private String CONNECTEDSERVERINFO_SERVERGUID="serverGUID";    
private String CONNECTEDSERVERINFO_SERVERIP  =   "serverIP";

/**
 * Table and column names used when the connection reports SERVER_TYPE_RDB.
 */
public static final String RDB_CONNECTEDSERVERINFO_TABLENAME=    "CRSServerAddress";
public static final String RDB_CONNECTEDSERVERINFO_SERVERGUID=   "CRSServerGUID";
public static final String RDB_CONNECTEDSERVERINFO_SERVERIP=     "CRSServerIP";

/**
 * Table and column names used when the connection reports SERVER_TYPE_APPS.
 */
public static final String APPS_CONNECTEDSERVERINFO_TABLENAME=    "RemoteDBAddress";
public static final String APPS_CONNECTEDSERVERINFO_SERVERGUID=   "RemoteDBGUID";
public static final String APPS_CONNECTEDSERVERINFO_SERVERIP=     "RemoteDBIP";

/**
 * Column names shared by both table variants.
 */
public static final String CONNECTEDSERVERINFO_ACTIVE     ="active";  
public static final String CONNECTEDSERVERINFO_DATEINACTIVE  =   "dateInActive";
private String serverGUID=null;
private String serverIP=null;
private boolean active;
private Timestamp dateInActive=null;

public ConnectedServerInfo(String serverGUID, String serverIP,
        boolean active, Timestamp dateInActive) {
    this.serverGUID = serverGUID;
    this.serverIP = serverIP;
    this.active = active;
    this.dateInActive = dateInActive;
}
 
// 
//  serverGUIDLookup may be null or empty, in which case the single active record is read.
//  When a String is specified for serverGUIDLookup, only the active record
//	with that serverGUID is looked up.
//  If no active record is found, the most recently deactivated record is used.
//
public ConnectedServerInfo(DBConnection dbConn, String serverGUIDLookup)
    throws SQLException, Exception
{
    Statement sqlStmt = null;
		ResultSet sqlRcrds=null;
		ConnectedServerInfo temp=null;
		
		//Check for the DBServerInfo type and set 
		//the connectedServerInfo variables for table name etc.
		//Type 0 is the remote db, type 1 the CRS db.
		DBServerInfo srvrInfo = new DBServerInfo(dbConn);
		// Any other type throws here, before any SQL is built.
		if( srvrInfo.getType() == DBServerInfo.SERVER_TYPE_APPS ){
			CONNECTEDSERVERINFO_TABLENAME     =  APPS_CONNECTEDSERVERINFO_TABLENAME;
			CONNECTEDSERVERINFO_SERVERGUID    =  APPS_CONNECTEDSERVERINFO_SERVERGUID;
			CONNECTEDSERVERINFO_SERVERIP      =  APPS_CONNECTEDSERVERINFO_SERVERIP;
		} else if( srvrInfo.getType() == DBServerInfo.SERVER_TYPE_RDB ){
			CONNECTEDSERVERINFO_TABLENAME     =  RDB_CONNECTEDSERVERINFO_TABLENAME;     
			CONNECTEDSERVERINFO_SERVERGUID    =  RDB_CONNECTEDSERVERINFO_SERVERGUID;     
			CONNECTEDSERVERINFO_SERVERIP      =  RDB_CONNECTEDSERVERINFO_SERVERIP;
		} else {
			throw new Exception("Invalid DBServerInfo type while constructing ConnectedServerInfo");
		}
		
		// For the APPS type this gives SELECT * FROM RemoteDBAddress WHERE active= 1.
		CONNECTEDSERVERINFO_SELECT        +=  CONNECTEDSERVERINFO_TABLENAME 
																							+ " WHERE " 
																							+ CONNECTEDSERVERINFO_ACTIVE
																							+ "= 1";
												
																				
																															
		// A non-empty GUID adds an inline equality filter, and doubling single quotes turns ab'c
		// into the literal 'ab''c'. The += already stores the result, so the outer assignment
		// writes the same string again.
		CONNECTEDSERVERINFO_SELECT = ( serverGUIDLookup != null && serverGUIDLookup.length() > 0 ) 
				? CONNECTEDSERVERINFO_SELECT += " AND " + this.CONNECTEDSERVERINFO_SERVERGUID 
				                            + "='" + serverGUIDLookup.replace("'", "''") + "'"
				                            	 : 
				CONNECTEDSERVERINFO_SELECT ;				                   													

    // An invalid connection is only logged, which leaves the fields null and active false.
    if ( dbConn.isValid() )
    {
			
      try
      {	
        if ( (sqlStmt = dbConn.getStatement()) != null )
        {
          sqlRcrds = sqlStmt.executeQuery(CONNECTEDSERVERINFO_SELECT);
          // The first row goes into a temporary object, so nothing is copied into this one until a
          // second next() shows the row is unique.
          if ( sqlRcrds.next() ) {
            //get matching record
                temp = new ConnectedServerInfo( 
                              sqlRcrds.getString(CONNECTEDSERVERINFO_SERVERGUID),
                              sqlRcrds.getString(CONNECTEDSERVERINFO_SERVERIP),
                              sqlRcrds.getBoolean(CONNECTEDSERVERINFO_ACTIVE),
                              sqlRcrds.getTimestamp(CONNECTEDSERVERINFO_DATEINACTIVE) );
                              
                if ( sqlRcrds.next() ) {
										//too many records
										dbConn.logMessage("Error: More than one record return by '" + CONNECTEDSERVERINFO_SELECT 
																+ "'", false);
										// Two or more active rows are an error, and the generic
										// catch below prints this exception and rethrows it.
										throw new Exception("Error: More than one record return by '" + CONNECTEDSERVERINFO_SELECT 
																+ "'");
                } else {
                    //serverGUID must be set
                    this.serverGUID = temp.serverGUID;
                    this.serverIP = temp.serverIP;
                    this.active = temp.active;
                    this.dateInActive = temp.dateInActive;
                }
					} else {   
							//too few records return -- so check for last db address written
							dbConn.logMessage("No records return by '" + CONNECTEDSERVERINFO_SELECT 
																+ "'", false);
							// The first result set is closed before its statement runs the
							// fallback query.
							sqlRcrds.close();
							// Takes the newest inactive row: ORDER BY dateInActive DESC with TOP 1
							// means that of rows deactivated at 10:00 and 12:00, the 12:00 row is
							// read.
							CONNECTEDSERVERINFO_SELECT = "SELECT TOP 1 * FROM " 
															+ CONNECTEDSERVERINFO_TABLENAME 
															+ " WHERE (" 
															+  CONNECTEDSERVERINFO_ACTIVE
															+ " = 0)"
															+ ( ( serverGUIDLookup != null && serverGUIDLookup.length() > 0 )
																? " AND " + CONNECTEDSERVERINFO_SERVERGUID + "=?"
																: "" )
															+ " ORDER BY " 
															+ CONNECTEDSERVERINFO_DATEINACTIVE
															+ " DESC";
							 
							 // With a GUID, the fallback binds it as a parameter instead of
							 // inlining it. Without one, the original Statement is reused.
							 if ( serverGUIDLookup != null && serverGUIDLookup.length() > 0 ) {
								 PreparedStatement prpStmt = dbConn.getPreparedStmt(CONNECTEDSERVERINFO_SELECT);
								 prpStmt.setString(1, serverGUIDLookup);
								 sqlRcrds = prpStmt.executeQuery();
							 } else
							 sqlRcrds = sqlStmt.executeQuery(CONNECTEDSERVERINFO_SELECT);                
             if (sqlRcrds.next() ) {
								//serverGUID must be set
                this.serverGUID = sqlRcrds.getString(CONNECTEDSERVERINFO_SERVERGUID);
                this.serverIP = sqlRcrds.getString(CONNECTEDSERVERINFO_SERVERIP);
                this.active = sqlRcrds.getBoolean(CONNECTEDSERVERINFO_ACTIVE);
                this.dateInActive = sqlRcrds.getTimestamp(CONNECTEDSERVERINFO_DATEINACTIVE);
		         } else {
									// With no active and no inactive row, the fields keep their
									// defaults and construction still succeeds.
									dbConn.logMessage("No records return by '" + CONNECTEDSERVERINFO_SELECT 
																+ "'", false);
						 }
						 
					 }
	
        } 
        else
        {
          dbConn.logMessage("Failed to obtain SQL Statement", true);
        }
      } 
      catch ( SQLException ex)
      {
        // The message shows whichever query was built last, the active one or the fallback one.
        dbConn.traceSQLException("Failed to initialize ConnectedServerInfo from '" + CONNECTEDSERVERINFO_SELECT + "'", ex);
				throw ex;
      }
      catch( Exception e){ 
				e.printStackTrace();
				throw e;
			} 

    } 
    else
    {
      dbConn.logMessage("Failed to init ConnectedServerInfo from dbConn since dbConn was invalid", false);
    }
}

public String getServerGUID(){return this.serverGUID;}
/**
 * Returns the IP column value, which is null if no row was found or the connection was invalid.
 */
public String getSeverIP(){return this.serverIP;}
public boolean isActive(){return this.active; }
public Timestamp getDateInActive(){return this.dateInActive; }

public String toString(){
	// Starts with Object's class-name@hash identity, then adds the four field values.
	return "[" + super.toString() + "]" 
				+ "(" + "serverGUID=" + serverGUID + ","
				+ "serverIP=" + serverIP + ","
				+ "active=" + active + ","
				+ "dateInActive=" + dateInActive + ")";
}

}
