package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.reporting.HistoricalRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Inserts records of one HistoricalRecord class into one table of the historical reporting
 * database: each public, non-static field of the class is the column of the same name.
 */
public final class RecordWriter
{
	private final HistoricalManager manager;
	private final Class recordClass;
	private final Field[] fields;
	private final String sql;

	RecordWriter(HistoricalManager manager, String tableName, Class recordClass) throws WFException
	{
		this.manager = manager;
		this.recordClass = recordClass;
		// Public fields, including inherited ones. The same fields array orders both the column
		// names and the parameters, so they always match.
		Field[] all = recordClass.getFields();
		Vector columns = new Vector();
		for (int i = 0; i < all.length; i++)
		{
			if (!Modifier.isStatic(all[i].getModifiers()))
				columns.addElement(all[i]);
		}
		// A class with no public instance field would give an INSERT with no columns.
		if (columns.size() == 0)
			throw new WFException("No public field in " + recordClass.getName());
		fields = new Field[columns.size()];
		columns.copyInto(fields);

		StringBuffer names = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
		{
			if (i > 0)
			{
				names.append(',');
				marks.append(',');
			}
			names.append(fields[i].getName());
			marks.append('?');
		}
		// E.g. fields a and b, table T: "INSERT INTO T (a,b) VALUES (?,?)".
		sql = "INSERT INTO " + tableName + " (" + names + ") VALUES (" + marks + ")";
	}

	Class getRecordClass()
	{
		return recordClass;
	}

	/**
	 * Inserts the record; its field values are passed as statement parameters.
	 * @exception WFException The record is of another class or the insert failed.
	 */
	public void write(HistoricalRecord record) throws WFException
	{
		if (!recordClass.isInstance(record))
			throw new WFException("Record of class " + record.getClass().getName() + " written to the writer of " + recordClass.getName());
		// Every writer of the manager uses its one connection, one insert at a time.
		synchronized (manager)
		{
			try
			{
				Connection connection = manager.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql);
				try
				{
					for (int i = 0; i < fields.length; i++)
						statement.setObject(i + 1, fields[i].get(record));
					statement.executeUpdate();
				}
				finally
				{
					statement.close();
				}
			}
			catch (SQLException e)
			{
				// After any SQL failure the manager resets its connection before the next write.
				manager.resetConnection();
				throw new WFException("Unable to write historical record: " + sql, e);
			}
			catch (IllegalAccessException e)
			{
				throw new WFException("Unable to read historical record: " + recordClass.getName(), e);
			}
		}
	}
}
