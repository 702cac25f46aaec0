package com.cisco.wf.steps.ged125;

import com.cisco.wf.subsystems.ged125.ExpCallVarObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

/****
 * This collection of objects holds the Expanded Call Variables
 * as they are entered.
 */

public class ExpCallVariables
{
	/**
	 * The data file sits in the working directory with a backslash separator, so the path is
	 * Windows-style.
	 */
	private   static final String PATHNAME = System.getProperty("user.dir") + "\\ICMECC.DAT";
	private   ExpCallVarTable varTable;
	private   static ExpCallVariables instance = null;

	/**
	 * Each change rewrites the whole table to disk, so a burst of adds means one file write per
	 * add.
	 */
	public synchronized void addAndSaveVariable(String varName, ExpCallVarObject obj)
	{
		if (varTable != null)
		{
			varTable.put(varName, obj);
			saveVariables();
		}
	}
	public synchronized void removeAndSaveVariable(String varName)
	{
		if (varTable != null)
		{
			varTable.remove(varName);
			saveVariables();
		}
	}

	/***
	 * Returns this variable's attributes
	 */
	public ExpCallVarObject getCallVarObj(String varName)
	{
		// There is no null check here, as the constructor always sets the table.
		return varTable.get(varName);
	}

	/**
	 * A missing file gives an empty table, and an unreadable file is logged and also gives an
	 * empty table.
	 */
	private ExpCallVariables() throws Exception
	{
		if (! new File(PATHNAME).exists())
		{
			varTable = new com.cisco.wf.steps.ged125.ExpCallVarTable();
			return;
		}
        FileInputStream file = null;
		try
		{
			file = new FileInputStream(PATHNAME);
			ObjectInputStream stream = new ObjectInputStream(file);
			varTable = (ExpCallVarTable) stream.readObject();
		}
		catch (Exception excpt)
		{
			excpt.printStackTrace();
			varTable = new com.cisco.wf.steps.ged125.ExpCallVarTable();
		}
        finally
        {
            if (file != null)
            {
                // This close may throw, and the exception then leaves the constructor and
                // instance() returns null.
                file.close();
            }
        }
	}
	public synchronized Enumeration getEnumVar()
	{
		// This returns a live view of the table, so callers should not change the table while
		// iterating.
		return varTable.elements();
	}
	public synchronized boolean containsVar(String varName)
	{
		return (varTable.containsKey(varName));
	}
	/**
	 * The whole table is serialized to a temporary file that then replaces the old one, so a failed
	 * write leaves the old file readable; the failure is logged and thrown on to the caller.
	 */
	public void saveVariables()
	{
        File temp = new File(PATHNAME + ".tmp");
        FileOutputStream file = null;
		try
		{
			file = new FileOutputStream(temp);
			ObjectOutputStream stream = new ObjectOutputStream(file);
			stream.writeObject(varTable);
            stream.flush();
            file.close();
            Files.move(temp.toPath(), new File(PATHNAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception excpt)
		{
			excpt.printStackTrace();
			throw new RuntimeException(excpt);
		}
        finally
        {
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (Exception ex) { }
            }
        }
	}
	public ExpCallVarTable getVariables()
	{
		return varTable;
	}
	/**
	 * This clears memory only, and the file keeps the old set until the next save.
	 */
	public void removeAllVariables()
	{
		if (varTable != null)
		{
			varTable.clear();
		}
	}
	/**
	 * The first call loads the file, and a constructor exception makes this return null without
	 * caching, so the next call retries.
	 */
	public static synchronized ExpCallVariables instance()
	{
		try
		{
			if (instance == null)
			{
				instance = new com.cisco.wf.steps.ged125.ExpCallVariables();
			}
			return instance;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * This removes from memory without saving, and removeAndSaveVariable is the persisting form.
	 */
	public synchronized void removeVariable(String varName)
	{
		if (varTable != null)
		{
			varTable.remove(varName);
		}
	}
	public synchronized void addVariable(String varName, ExpCallVarObject obj)
	{
		if (varTable != null)
		{
			varTable.put(varName, obj);
		}
	}
}
