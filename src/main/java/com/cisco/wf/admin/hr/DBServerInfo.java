package com.cisco.wf.admin.hr;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Represents the version of the Database Schema, and a GUID that uniquely
 * determines the this instance of the hrdb. Also, used to represent the type
 * of this server, it could be either an apps server or a recording database
 * server
 */
public class DBServerInfo
{
	// Server Type constants
	public static final byte SERVER_TYPE_UNKOWN = -1;
	public static final byte SERVER_TYPE_APPS = 0;
	public static final byte SERVER_TYPE_RDB = 1;

	private static final String DBINFO_SELECT = "SELECT * FROM DBInfo";
	private static final String DBINFO_VERSION = "version";
	private static final String DBINFO_SERVERGUID = "serverGUID";
	private static final String DBINFO_TYPE = "Servertype";

	// Prefix used to obtain the names of the actual linked servers
	// stored on the APPS server. CRS servers will have a different prefix
	private static final String APPSLINKSERVERPREFIX = "HRDB";
	private static final String RDBLINKSERVERPREFIX = "CRSServer";

	private String version = null;
	private String serverGUID = null;
	private byte type = SERVER_TYPE_UNKOWN;

	/* Ctor */
	public DBServerInfo(String version, String serverGUID, byte type)
	{
		this.version = version;
		this.serverGUID = serverGUID;
		this.type = type;

		// The result of validate is ignored; its only lasting effect is resetting an unknown type
		// to SERVER_TYPE_UNKOWN.
		validate();
	}

	/**
	 * Creates a DBServerInfo object by executing "SELECT * FROM DBInfo"
	 * and intializing this object from that record.
	 */
	public DBServerInfo(DBConnection dbConn)
		throws SQLException, Exception
	{
		Statement sqlStmt = null;
		ResultSet sqlRcrds = null;

		DBServerInfo temp = null;
		String errMsg = "";

		if ( dbConn.isValid() )
		{
			try
			{
				sqlStmt = dbConn.getStatement();

				if( sqlStmt == null )
				{
					errMsg = "Failed to obtain SQL Statement";

					dbConn.logMessage(errMsg, true );
					throw new Exception(errMsg);
				}

				sqlRcrds = sqlStmt.executeQuery( DBINFO_SELECT );

				// An empty DBInfo table is reported as an invalid schema.
				if( ! sqlRcrds.next() )
				{
					errMsg = "Invalid Schema: No records return by '" +
						DBINFO_SELECT + "'";

					dbConn.logMessage(errMsg, false );
					throw new Exception(errMsg);
				}

				// Built through the other constructor so the type is validated before it is copied
				// into this object.
				temp =	new DBServerInfo(
					sqlRcrds.getString(DBINFO_VERSION),
					sqlRcrds.getString(DBINFO_SERVERGUID),
					sqlRcrds.getByte(DBINFO_TYPE) );

				// Should only return one record
				if ( sqlRcrds.next() )
				{
					// Getting more than Database info record, this is not good
					// we should investigate this further

					errMsg = "Error: More than one record return by '" +
						DBINFO_SELECT + "'";

					dbConn.logMessage(errMsg, false );
					throw new Exception(errMsg);
				}

				this.version = temp.version;
				this.serverGUID = temp.serverGUID;
				this.type = temp.type;
			}
			catch(SQLException ex)
			{
				dbConn.traceSQLException(
					"Failed to initialize DBServerInfo from '" +
					DBINFO_SELECT + "'",
					ex );

				// Both catches rethrow, so a partially read object is never returned.
				throw ex; // rethrowing same exception we caught
			}
			catch (Exception e)
			{
				e.printStackTrace();

				throw e;
			}
		}
		else // Can't initialize this object
		{
			errMsg = "Failed to init DBServerInfo from dbConn since dbConn was invalid";
			dbConn.logMessage(errMsg, false );
			throw new Exception(errMsg);
		}
	} // ctor

	public String getVersion() { return version; }

	public String getServerGUID() { return serverGUID; }

	public byte getType() { return type; }

	public boolean isAppsServer()
	{
		return type == SERVER_TYPE_APPS;
	}
	public boolean isRDBServer()
		{ return type == SERVER_TYPE_RDB; }

	/**
	 * Returns an empty string for an unknown server type.
	 */
	public String getLinkedServerPrefix()
	{
		String retValue = "";

		if ( isAppsServer() )
			retValue = APPSLINKSERVERPREFIX;

		if ( isRDBServer() )
			retValue = RDBLINKSERVERPREFIX;

		return retValue;
	}

	private boolean validate()
	{
		boolean retValue = true;

		// The &= keeps any earlier false, so all three checks must pass for true.
		retValue &= version != null && version.length() > 0;
		retValue &= serverGUID != null && serverGUID.length() > 0;

		if ( type != SERVER_TYPE_APPS && type != SERVER_TYPE_RDB )
		{
			System.out.println(
				"DBInfo Unknown type ='" + type + "'");
			type = SERVER_TYPE_UNKOWN;
			retValue = false;
		}

		return retValue;
	}

	public String toString()
	{
		return
			"[" + super.toString() + "]" +
			"(" +	"version=" + version  + ","	+	"serverGUID=" + serverGUID + "," +
			"type=" + type +
			")";
	}

}
