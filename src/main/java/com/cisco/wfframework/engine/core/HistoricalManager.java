package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.reporting.HistoricalRecord;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Writes historical reporting records to the historical reporting database named in the
 * engine settings (HISTORICAL_REPORTING_URL, _UID, _PWD). A record class is registered
 * against its table once; the RecordWriter returned inserts its records.
 */
public final class HistoricalManager
{
	private static final HistoricalManager instance = new HistoricalManager();

	/** table name -> RecordWriter */
	private final Hashtable writers = new Hashtable();

	private Connection connection = null;

	public static HistoricalManager instance()
	{
		return instance;
	}

	private HistoricalManager()
	{
	}

	/**
	 * Returns the writer of records of the given class into the given table.
	 * @param tableName The table, e.g. "public.contactcalldetail".
	 * @param recordClass A class implementing HistoricalRecord.
	 * @exception WFException The class is not a HistoricalRecord or has no public field.
	 */
	public synchronized RecordWriter registerRecordClass(String tableName, Class recordClass) throws WFException
	{
		if (!HistoricalRecord.class.isAssignableFrom(recordClass))
			throw new WFException("Not a historical record class: " + recordClass.getName());
		RecordWriter writer = (RecordWriter)writers.get(tableName);
		// The same class returns the existing writer; a different class for the table replaces it,
		// and callers holding the old writer keep it.
		if (writer == null || writer.getRecordClass() != recordClass)
		{
			writer = new RecordWriter(this, tableName, recordClass);
			writers.put(tableName, writer);
		}
		return writer;
	}

	/**
	 * Returns the open database connection, opening it if needed.
	 */
	synchronized Connection getConnection() throws SQLException
	{
		// Only a closed connection is reopened; a connection that fails stays in use until
		// resetConnection drops it.
		if (connection == null || connection.isClosed())
		{
			Settings settings = Settings.instance();
			// Settings are read at each reopen, so settings installed by the engine start apply.
			String url = settings.getProperty(Settings.HISTORICAL_REPORTING_URL);
			if (url == null)
				throw new SQLException("No historical reporting database configured");
			// A missing user or password is passed as null.
			connection = DriverManager.getConnection(url,
				settings.getProperty(Settings.HISTORICAL_REPORTING_UID),
				settings.getProperty(Settings.HISTORICAL_REPORTING_PWD));
		}
		return connection;
	}

	/**
	 * Drops the connection after a failure, so the next write opens a new one.
	 */
	synchronized void resetConnection()
	{
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
			}
			// Cleared even when close fails, so the next getConnection opens a new connection.
			connection = null;
		}
	}
}
