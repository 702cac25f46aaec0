package com.cisco.wf.admin.hr;

import com.cisco.util.RegistryProperties;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * DBConnection is an abstraction of a back-end database connection
 * supported by ODBC driver
 *
 */
public class DBConnection
{
	// public class constants used to set DBConnection properties
	public static final String URL_CONN_PROP = "url";
	public static final String DRIVER_CONN_PROP = "driver";
	public static final String UID_CONN_PROP = "uid";
	public static final String PWD_CONN_PROP = "pwd";
	public static final String DATABASE_CONN_PROP = "database";
	public static final String IPADDRESS_CONN_PROP = "ipaddress";

	// Default JDBC URL value which is the header for JDBC/ODBC specific URLs
	private static final String URL_JDBCODBC_CONN_DEFAULT =	"jdbc:odbc:";
	// Default DSN name
	private static final String DSN_CONN_DEFAULT = "LocalServer";
	// Default JDBC URL value which is the header for JDBC/ODBC specific URLs
	// plus the default DSN name
	private static final String URL_CONN_DEFAULT = URL_JDBCODBC_CONN_DEFAULT+DSN_CONN_DEFAULT;
	// Default JDBC Driver value
	private static final String DRIVER_CONN_DEFAULT =	"sun.jdbc.odbc.JdbcOdbcDriver";
	// By default using the system account to support the
	// local DSN
	private static final String UID_CONN_DEFAULT = "sa";
	// Default Pwd, in this case we are always
	// using a local DSN w/o a pwd
	private static final String PWD_CONN_DEFAULT = "";
	// Default Database name, by default we just use the database spec. by
	// the actual DSN
	private static final String DATABASE_CONN_DEFAULT = "";
	// Default IP Address against which the DSN is setup, default
	// empty string
	private static final String IPADDRESS_CONN_DEFAULT = "";

	// Used to set the number of seconds a SQL cmd should be
	// blocked until it times out w/ an exception
	private static final int CONNECT_TIMEOUT_SEC = 30;
	private static final int COMMAND_TIMEOUT_SEC = 300;

	// Set the default number of connection attempts
	private static final byte DEFAULT_CONNECTION_RETRY = 1;
	// Time interval between connection retry, this setting
	// only applies when more than one connection attempt is allowed
	private static final long DEFAULT_CONNECTION_RETRY_INTERVAL = 3000L;

	// Encapsulates the following connection properties
	private String url = URL_CONN_DEFAULT;
	private String driver = DRIVER_CONN_DEFAULT;
	private String uid = UID_CONN_DEFAULT;
	private String pwd = PWD_CONN_DEFAULT;
	private String database = DATABASE_CONN_DEFAULT;
	private String ipAddress = IPADDRESS_CONN_DEFAULT;

	/**
	 * Represents the DSN to which we're issuing commands
	 */
	private String dsn = DSN_CONN_DEFAULT;

	private static final String DSN_ROOT_REG_KEY =
		"HKEY_LOCAL_MACHINE\\SOFTWARE\\ODBC\\ODBC.INI";

	private static final String DSN_SERVER = "Server";
	private static final String DSN_LASTUSER = "LastUser";

	//
	// Represents the number of automatic connection attempts when
	// trying to establish a DB connection
	//
	private byte connRetryCount = DEFAULT_CONNECTION_RETRY;

	// The actual DB Connection
	private Connection conn = null;

	// used to synchronize between multiple DBConnection Objects
	// against modifying the DSN ipaddress, etc.
	private static final Object waitme = new Object();

	// turns on or off tracing
	private boolean debugOn = true;

	/**
	 * Constructor taking the connection settings from a properties object
	 *
	 * @param connProp the Java properties used to set the above
	 *         public constants, if a property is not set
	 *         then its default value is used
	 * @param connRetryCount the # of times it should try to connect,
	 *         values outside 1..99 leave the default of one attempt
	 *
	 *
	 *@exception ClassNotFoundException if no class is found for the driver specified
	 *@exception Exception if fails to connect to the jdbc URL
	 *
	 */
	public DBConnection(Properties connProp, byte connRetryCount )
		throws ClassNotFoundException, Exception
	{

		// Missing keys fall back to the defaults here, but a key present with an empty value is
		// passed on and replaced by the default in init; no IP address is read from connProp, so
		// this path never touches the DSN registry entry.
		this(connProp.getProperty(URL_CONN_PROP, URL_CONN_DEFAULT),
			 connProp.getProperty(DRIVER_CONN_PROP, DRIVER_CONN_DEFAULT),
			 connProp.getProperty(UID_CONN_PROP, UID_CONN_DEFAULT),
			 connProp.getProperty(PWD_CONN_PROP,PWD_CONN_DEFAULT),
			 connProp.getProperty(DATABASE_CONN_PROP,DATABASE_CONN_DEFAULT),
			 connRetryCount
			 );
	}

	/**
	 * Constructor taking the individual connection settings
	 *
	 * @param url the jdbc URL, default used if null or empty
	 * @param driver the jdbc driver class, default used if null or empty
	 * @param uid the user id, default used if null or empty
	 * @param pwd the password
	 * @param database the database to use, default used if null or empty
	 * @param connRetryCount the # of times it should try to connect,
	 *         values outside 1..99 leave the default of one attempt
	 *
	 *
	 *@exception ClassNotFoundException if no class is found for the driver specified
	 *@exception Exception if fails to connect to the jdbc URL
	 *
	 */
	public DBConnection(String url,
		 String driver,
		 String uid,
		 String pwd,
		 String database,
		 byte connRetryCount
		 )
		throws ClassNotFoundException, Exception
	{
		init(url, driver, uid, pwd, database, connRetryCount);
	}

	/**
	 * Ctor which accepts a dsn. This dsn has the IP Address accessible through it.
	 *
	 */
	public DBConnection(String dsn,
		String ipAddress,
		String driver,
		String uid,
		String pwd,
		String database,
		byte connRetryCount)
		throws ClassNotFoundException, Exception
{
	// The DSN must already be registered under the ODBC.INI key; the URL is then built from it, so
	// "MyDsn" gives "jdbc:odbc:MyDsn".
	String url = null;

	// Given an existing dsn we can build the correct url
	if ( (doesDSNExist(dsn)) )
	{
		this.dsn = dsn;
		url = URL_JDBCODBC_CONN_DEFAULT + dsn;

		// The registry update and the connect run under one lock shared by all instances, so two
		// objects pointing the same DSN at different addresses cannot interleave between writing
		// Server and opening the connection.
		synchronized(waitme)
		{
			// Point the DSN's server entry at the requested IP address
			// before establishing the connection
			if ( !setIPAddress(ipAddress) )
				throw new Exception(
					"Failed to set '" + DSN_SERVER + "' in DSN('" + dsn + "') to" +
					" value='" + ipAddress + "'" );
			// The url passed in is always non-empty here, so init keeps it instead of the
			// LocalServer default.
			init(url, driver, uid, pwd, database, connRetryCount);
		}

	}
	else
	{
		throw new Exception("DSN('" + dsn + "') doesn't exist" );
	}
}

	private void init(
		String url,
		String driver,
		String uid,
		String pwd,
		String database,
		byte connRetryCount
		)
		throws ClassNotFoundException, Exception
	{
		if ( url != null && url.length() > 0 )
			this.url = url;

		if ( driver != null && driver.length() > 0 )
			this.driver = driver;

		if ( uid != null && uid.length() > 0 )
			this.uid = uid;

		if ( database != null && database.length() > 0 )
			this.database = database;

		// Unlike the other settings, pwd is taken as given, including null or empty; getConnection
		// only sends uid and pwd together when pwd is not null.
		this.pwd = pwd;

		// Settings must be stored before initDBConn runs, because it reads the fields, not the
		// parameters.
		setConnRetryCount(connRetryCount);

		// attempt to establish the DB conn.
		if ( !initDBConn() )
		{
			closeConnection();
			throw new Exception("Failed to connect to " + toString());
		}
	}

	public boolean isValid()
	{
		return isValid(this.conn);
	}

	/**
	 * Ping the DB Server using the connection passed-in to determine
	 * if the server is still alive
	 *
	 */
	private boolean isValid(Connection con)
	{
		boolean retValue = false;

		if ( con != null )
		{
			// Reading catalog and metadata forces a round trip; any SQLException from it marks the
			// connection invalid instead of propagating.
			try
			{
				// Over a long period of time, this might not work. It might establish
				// a short connection to the DB Server and return back valid, but this
				// might not be surfaced in the jdbc:odbc bridge.

				logMessage(printConnectionProperties(con), true);
				retValue = true;
			}
			catch (SQLException ex)
			{
				traceSQLException("Failed to validate DBConnection", ex);
			}
		}

		return retValue;
	}

	private boolean doesDSNExist(String dsn)
	{
		boolean retValue = false;

		if (dsn != null && dsn.length() > 0)
		{
			RegistryProperties prop =
				new RegistryProperties(DSN_ROOT_REG_KEY);

			// Only tests for a sub-key with the DSN name under ODBC.INI; an empty or null name is
			// reported as absent without touching the registry.
			retValue = prop.containsKey(dsn);
		}

		return retValue;
	}

	/**
	 * Returns JDBC URL
	 *
	 */
	public String getURL() { return url;}

	/**
	 * Returns the uid that was used to establish the connection
	 *
	 */
	public String getUid() { return uid;}

	/**
	 * Returns the Password for the account used to establish the connection
	 *
	 */
	public String getPwd() { return pwd;}

	public String getDriver() { return driver;}

	public void setDebugOn(boolean f) {debugOn = f;}

	private void setConnRetryCount(byte retries)
	{
		// The count is a byte, so only 1..99 is accepted; 0, negatives and 100..127 keep the
		// previous value, which starts at one attempt.
		if( retries > 0 && retries < 100 ) // don't allow 100 or more retries
			connRetryCount = retries;
	}

	public String getDatabase() { return database; }

	private boolean setDatabase()
	{
		boolean retValue = false;
		// The statement text is built before the emptiness check but only executed when database
		// is non-empty.
		String sqlStmtStr =	"use " + database;

		if( database != null && database.length() > 0 ) {
			if ( this.conn != null ) {
				logMessage(
					"Attempting to set Database to " + database + " ...",	true);
				try {
					// A failed setCatalog only logs a warning; the result depends on the "use"
					// statement that follows.
					conn.setCatalog(this.database);
				} catch (SQLException ex) {
					traceSQLException(
										 "Warning: setCatalog call failed for DBConnection:",
										 ex);
				}

				retValue = execSQL(sqlStmtStr, sqlStmtStr);
			} else {
				logMessage("setDatabase: DBConnection was null", true);
			}
		}
		else
		{
				// No database configured counts as success so initDBConn accepts the connection as
				// it stands.
				retValue = true;
		}
		return retValue;
	}

	/**
	 * Sets the 'Server' entry of the DSN registry key to the given IP address
	 */
	private boolean setIPAddress(String ipAddress)
	{
		// The key is built from this.dsn, so the dsn field must be set before this is called.
		String dsnKey = DSN_ROOT_REG_KEY + "\\" + dsn;
		boolean retValue = false;

		// A null or empty address returns false, which makes the DSN constructor throw.
		if ( ipAddress != null && ipAddress.length() > 0 )
		{
			try
			{
				RegistryProperties prop = new RegistryProperties(dsnKey);
				String temp = prop.getProperty(DSN_SERVER);

				// The registry is written only when the value differs, avoiding needless writes;
				// ipAddress is recorded either way.
				if ( ! ipAddress.equals( temp ) )
				{
					logMessage(
						"Overwriting '" + dsnKey + "->" + DSN_SERVER + "' from " +
						temp + " to " + ipAddress ,
						false );

					prop.setProperty(DSN_SERVER,ipAddress);
				}

				this.ipAddress = ipAddress;

				retValue = true;
			}
			catch(Exception e)
			{
				logMessage( 
					"Error occured while reading DSN registry entry '" + dsnKey + "'", 
					false );
				e.printStackTrace();
			}
		}

		return retValue;
   }

	public String getIPAddress() { return ipAddress; }

	public PreparedStatement getPreparedStmt(String sqlPrpStmt)
	{
		PreparedStatement retValue = null;

		if ( conn != null )
		{
			try
			{
				// Returns null rather than throwing when there is no connection or preparing
				// fails; callers must check for null.
				retValue = conn.prepareStatement(sqlPrpStmt);
				// set the amount of time the server will wait
				// before timing-out a SQL statement
				retValue.setQueryTimeout(COMMAND_TIMEOUT_SEC);
			}
			catch (SQLException ex)
			{
				traceSQLException("Failed to get an SQL prepared statement from DBConnection:", ex);
			}
		}

		return retValue;
	}

	public CallableStatement getCallableStmt(String sqlClblStmt)
	{
		CallableStatement retValue = null;

		if ( conn != null )
		{
			try
			{
				retValue = conn.prepareCall(sqlClblStmt);
				// set the amount of time the server will wait
				// before timing-out a SQL statement
				retValue.setQueryTimeout(COMMAND_TIMEOUT_SEC);
			}
			catch (SQLException ex)
			{
				traceSQLException("Failed to get an SQL callable statement from DBConnection:", ex);
			}
		}

		return retValue;
	}

	public Statement getStatement()
	{
		Statement retValue = null;

		if ( conn != null )
		{
			try
			{
				retValue = conn.createStatement();
				retValue.setQueryTimeout(COMMAND_TIMEOUT_SEC);
			}
			catch (SQLException ex)
			{
				traceSQLException("Failed to get an SQL statement from DBConnection:", ex);
			}
		}

		return retValue;
	}

	/**
	 * Executes a SQL statement whose SQL is "sqlStmt" and logs
	 * "sqlToLog" in its place
	 * Accepts DDL and DML commands
	 *
	 */
	public boolean execSQL(String sqlStmt, String sqlToLog)
	{
		Statement stmt = null;
		boolean retValue = false;

		try
		{
			// Log the SQL statement before running it
			logMessage(
				"Attempting to execute: " + sqlToLog,
				true
			);

			if ( (stmt = getStatement()) != null )
			{
				// execute returns false for update counts as well as failures, so this only logs;
				// success is judged by the absence of an SQLException.
				if ( ! stmt.execute(sqlStmt) )
				{
					logMessage(
						"Warning: execute returned FALSE for statement: [" +
						sqlToLog + "]",
						false
					);
				}

				// close is skipped if execute throws, since it is not in a finally block.
				stmt.close();

				retValue = true;
			}
			else
			{
				logMessage(
					"Failed to getStatement" ,
					false
				);
			}
		}
		catch (SQLException ex)
		{
			traceSQLException(
								 "Error while attempting to run '" + sqlToLog + "'",
								 ex );
		}

		return retValue;
	}

	/**
	 * This method executes a SQL transaction and roll backs the
	 * operations performed on the DB server if any operation fails
	 *
	 * Currently returns true if and only if all the statements in
	 * sqlTran were executed w/o errors.
	 *
	 * @param sqlTran Array of strings where each string
	 * represents a SQL command, [0] is the first execute
	 * and [length-1] being the last
	 * sqlTran[i] represents the string that will be actually executed against the
	 * database server
	 *
	 * @param sqlTranLog w/ each element there's a corresponding
	 * element in the sqlTran array
	 * sqlTranLog[i] represents the simplified string that will be displayed
	 * and traced using logMessage
	 */
	public synchronized boolean execSQLTransaction(String[] sqlTran,
												   String[] sqlTranLog) {
	 boolean retValue = false;
	 boolean conExecCmd = true;
		// Make sure the 2 arrays are not null && have the same #
		// of elements
		if (sqlTran != null && sqlTranLog != null &&
			sqlTran.length == sqlTranLog.length) {

			try {
	   // Auto-commit must be off before the loop so every execSQL call runs inside one
	   // transaction.
	   conn.setAutoCommit(false);

	   // Execute the SQL commands one after the other,
	   // stopping at the first failure
	   for (int i = 0;
		  i < sqlTran.length && (conExecCmd = execSQL(sqlTran[i], sqlTranLog[i]));
		  i++)
	   {
		//noop
	   }

	   // Mismatched or null arrays skip everything and return false; an empty pair of arrays
	   // commits nothing and returns true.
	   retValue = conExecCmd;

	   if (conExecCmd)
		 conn.commit();
	   else
		 conn.rollback();

	   conn.setAutoCommit(true);
			}
			catch (SQLException ex) {
	   // Return false
	   retValue = false;

	   traceSQLException("Failed to execute SQL Transaction:", ex);
			}
			finally {
	   try {
		 // Restored again in finally so an SQLException from commit or rollback still leaves the
		 // connection in auto-commit mode.
		 conn.setAutoCommit(true);
	   }
	   catch (SQLException ex) {
		 traceSQLException(
							  "Failed to setAutoCommit back to true for DBConnection:",
							  ex);
	   }
			}
		}

		return retValue;
	}

	/**
	 * Returns a connection instance to the jdbc data source URL
	 * Remember to properly close the connection by calling its close method
	 *
	 */
	private Connection getConnection()
		throws SQLException
	{
		Connection con = null;

		try
		{
			// Set time-out interval
			DriverManager.setLoginTimeout(CONNECT_TIMEOUT_SEC);

			// Username or uid might be blank on some systems
			if ( uid != null && uid.length() > 0 && pwd != null )
				con = DriverManager.getConnection(url, uid, pwd);
			else
				con = DriverManager.getConnection(url);

			// A connection that fails the metadata probe is closed and null is returned, which
			// initDBConn treats as a failed attempt without an exception.
			if ( ! isValid(con) )
			{
				closeConnection(con);
				con = null;
			}

			return con;
		}
		catch (SQLException ex)
		{
			closeConnection(con);
			con = null;

			traceSQLException("Failed to get Connection for " +
				toString(),
				ex);

			throw ex; // rethrow exception
		}
	}

	/**
	 * Used to cleanly close an active DB back-end connection.
	 *
	 */
	public void closeConnection()
	{
		closeConnection(this.conn);
	}

	/**
	 * Used to cleanly close DB back-end connections.
	 *
	 */
	private void closeConnection(Connection con)
	{
		try
		{
			if ( con != null && ! con.isClosed() )
			{
				logMessage(
					"Closing DB Connection: " + toString(),
					true
				);

				con.close();
			}
		}
		catch (SQLException ex)
		{
			traceSQLException("Exception occurred when closing connection", ex);
		}
	}

	/**
	 * Initialize the DB connection. It actually tries to connect to the DB server
	 *
	 * @exception ClassNotFoundException Thrown if DS driver can't be found
	 */
	public boolean initDBConn()
		throws ClassNotFoundException, Exception
	{
		boolean retValue = false;

		logMessage("\nInitializing DB Connection ...", true);

		// Loading the driver class registers it with DriverManager; an unknown class throws
		// ClassNotFoundException before any attempt.
		Class.forName(driver);

		// Makes up to connRetryCount attempts; the loop exits early only when both connect and
		// database selection succeed.
		for ( int count = 1; count <= connRetryCount; count++)
		{
			try
			{
				if ( (conn = getConnection()) != null )
				{
					if ( setDatabase() )
					{
						retValue = true;
						break;
					}
				}
			}

			catch (SQLException ex) {
				//checking for "SQL is trying to come up"
				if ( ( ex.getSQLState().equals("37000"))  &&
					 ( ex.getErrorCode() == 4060          )
				)
				{
					logMessage("SQL is trying to come up," +
						"#retry='" + connRetryCount +	"'", true);
				}
			}

			try
			{
				logMessage(
							  "initDBConn failed, count=" + count, false);

				// Wait for retry interval ms before trying to acquire another connection
				if ( (count + 1) <= connRetryCount )
				{
					Thread.sleep(DEFAULT_CONNECTION_RETRY_INTERVAL);
				}
			}
			catch (InterruptedException iex)
			{
				//
				// Resetting the interrupt status flag in case someone
				// higher in the stack is looking for it.
				//
				Thread.currentThread().interrupt();
				// An interrupted sleep ends the retries and returns false.
				break;
			}
		}

		return retValue;
	}

	public String toString()
	{
		return "[" +super.toString() + "]" + "url='" + url + "' driver='" +
		  driver + " uid='" + uid + "' ipAddress='" + ipAddress +
		  "' database='" + database + "'";
	}

	//
	// Used for debugging
	//

	public String printConnectionProperties(Connection con)
		throws SQLException
	{
	  StringBuffer retVal = new StringBuffer();

	  retVal.append(" " + "catalog:" + con.getCatalog());
	  retVal.append(" " + "catTerm:" + con.getMetaData().getCatalogTerm());
	  retVal.append(" " + "schemaTerm:" + con.getMetaData().getSchemaTerm());
	  retVal.append(" " + "URL:" + con.getMetaData().getURL());
	  retVal.append(" " + "MaxCons:" + con.getMetaData().getMaxConnections());
	  retVal.append(" " + "MaxStmt:" + con.getMetaData().getMaxStatements());

	  return retVal.toString();
	}

	public String printDriverProperties(String url)
		throws SQLException
	{
	   Driver drv = DriverManager.getDriver(url);
	   Properties p = new Properties();

	   DriverPropertyInfo [] props = drv.getPropertyInfo(url, p);
	   StringBuffer retVal = new StringBuffer();

	   retVal.append("JDBC Driver Properties for URL " + url);

	   for (int i = 0; i < props.length; ++i) {
		 retVal.append("Name " + props[i].name);
		 retVal.append("Desc " + props[i].description);
		 retVal.append("Required" + props[i].required);
		 retVal.append("Value: " + props[i].value);

		 String [] choices = props[i].choices;

		 if (choices != null) {
		   System.out.print("Choices:");

		   for (int j = 0; j < choices.length; ++j) {
		 System.out.print(" " + choices[j]);
		   }
		 }

		 retVal.append("\n");
	   }

	   return retVal.toString();
	 }

	 public String printResultSet(ResultSet queryResultSet)
	 {
	   ResultSetMetaData rsmd = null;
	   int colmnCount = 0;
	   StringBuffer retVal = new StringBuffer();

	   if (queryResultSet != null)
	   {
	 try
	 {
		rsmd = queryResultSet.getMetaData();
		colmnCount = rsmd.getColumnCount();

		//
		// Print-out the column names
		//
		for (int x = 1; x <= colmnCount; x++) //metadata is 1 based
		{
		 retVal.append(rsmd.getColumnName(x));
		 retVal.append("(" +
				 rsmd.getColumnTypeName(x) + ")");

		   if ( x != colmnCount ) // has another column
		 retVal.append(",");
		 else
		 retVal.append("\n");
		}

		//
		// Print-out the values, row by row
		//
		while ( queryResultSet.next() )
		{
		   for (int cc = 1; cc <= colmnCount; cc++)
		   {
		 Object obj = queryResultSet.getObject(cc);

		 if ( obj != null )
			retVal.append(obj.toString());

		 if (cc != colmnCount)
		   retVal.append(",");
		 else
		   retVal.append("\n");
		   }
		}
	}
	catch(SQLException ex)
	{
		traceSQLException("printResultSet: exception has occured:", ex);
	}
	}

		logMessage(retVal.toString(), true);

	return retVal.toString();
}

	/**
	 * If SQL (Warning or Exception), traces that exception along with
	 * any chained exceptions to the log output
	 *
	 * @param ex the SQLException that has triggerd
	 */
	public void traceSQLException(String message, SQLException ex)
	{

		SQLException	fristEx = null;

		StringBuffer tempStr = null;
		String temp = ex.getSQLState();

		// Trace SQL exception only if there's an error
		if ( ex.getErrorCode() != 0	||
				( temp != null && temp.length() > 0 )
		)
		{
			tempStr = new StringBuffer();
			fristEx = ex;

			tempStr.append(message	+ "\n" +	// any detailed message associated w/
								"[SQLException] " + // this SQLException
								formatSQLException(ex));

			//
			// Each SQLException might have nested and chained
			// exceptions, trace those as well.
			//
			while ( ( ex.getNextException() ) != null  )
			{
				ex = ex.getNextException();

				tempStr.append("[Nested SQLException]" +
									formatSQLException(ex));
			}

			logMessage(tempStr.toString(), false);

			// Trace the connection info, and a stack trace for
			// anything that is not just a warning
			logMessage(
				"Connection Details(" +	toString() + ")", false);

			// Stack traces are printed only for real exceptions, not for SQLWarning instances.
			if( !( fristEx instanceof SQLWarning ) )
				fristEx.printStackTrace();

		}
	 }

	 private String formatSQLException(SQLException ex)
	 {
		return
			"(ErrorMsg="	+ ex.getMessage()	+	" SQLState=" +
			ex.getSQLState() + ", SQLErr#=" + ex.getErrorCode() + ")";
	 }

	 /**
	* Logs a string or a message to standard output. Non-debug messages
	* are also written to standard error.
	*
	* @param msg The actual message that we would like to log
	* @param debugMsg if true then this a debugging message this it will only
	*  get logged if debugging is on. Otherwise, if false then this
	*  a production message
	*/
	public void logMessage(String msg, boolean debugMsg)
	{
		if ( msg != null && msg.length() > 0 )
		{
			// Production messages go to both stdout and stderr; debug messages go to stdout only
			// and only while debugOn is true, which is the default.
			if (! debugMsg )
			{
				System.out.println(msg);
				System.err.println(msg);
			}
			else
			{
				if (debugOn)
					System.out.println(msg);
			}
		}
	}

	public static void main( String[] argv )
	{
		String sqlStr = "Select * from ProductInfo";
		String sqlStr2 =	"Select * from ContactCallDetail " +
						  "WHERE startDatetime > '10/25/2002'";

		String sqlStr3 = "{ call sp_ccdr(?,?,?) }";
		String sqlStr4 =	"INSERT INTO HistoricalUsers VALUES ('testuser', 3)";

		ResultSet temp = null;
		Statement tempStmt = null;
		CallableStatement cStmt = null;
		PreparedStatement pStmt = null;
		Date tempDt;
		SimpleDateFormat formatter =
			new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss aaa");

		// the two database servers of the try, settings naming the local host unless set
		String server1 = System.getProperty("com.cisco.wf.admin.hr.DBConnection.SERVER1", "127.0.0.1");
		String server2 = System.getProperty("com.cisco.wf.admin.hr.DBConnection.SERVER2", "127.0.0.1");

		try
		{
			System.out.println("Creating DB Connections");
			DBConnection myConn1 =
				new DBConnection( "dsn_cra_hrdb",
					 server1,
					 "",
					 "",
					 "sa",
					 "db_cra_ccdr",
					 (byte) 1 );

			DBConnection myConn2 =
				new DBConnection( "dsn_cra_hrdb",
				   server2,
				   "",
				   "",
				   "",
				   "db_cra",
				   (byte) 1 );

			DBConnection myConn3 =
				new DBConnection( "dsn_cra_hrdb",
					 server1,
					 "",
					 "",
					 "sa",
					 "db_cra",
					 (byte) 1 );

			System.out.println("\nExecuting on connection1\n");

			if ( (tempStmt = myConn1.getStatement() ) != null )
			{
				temp = tempStmt.executeQuery(sqlStr2);
				myConn1.printResultSet ( temp );

			}

			System.out.println("\nExecuting on connection2");

			myConn2.execSQL(sqlStr, sqlStr);

			if ( (tempStmt = myConn2.getStatement() ) != null )
			{
				temp = tempStmt.executeQuery(sqlStr);
				myConn2.printResultSet ( temp );
			}

			System.out.println("\nExecuting on connection3\n");

			if ( (cStmt = myConn3.getCallableStmt(sqlStr3)) != null )
			{
				tempDt = formatter.parse ("2002-06-21 11:00:00 AM");
				cStmt.setTimestamp(1, new Timestamp ( tempDt.getTime() ) );
				tempDt = formatter.parse ("2002-06-21 12:00:00 PM");
				cStmt.setTimestamp(2, new Timestamp( tempDt.getTime() ) );
				cStmt.setInt(3, 0 );

				// Now do the actual execution

				cStmt.execute();

				temp = cStmt.getResultSet();
				myConn3.printResultSet ( temp );
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

} //DBConnection
