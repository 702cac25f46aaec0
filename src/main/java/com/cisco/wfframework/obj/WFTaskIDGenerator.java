/*
 * Hands out task IDs of the form block * 1,000,000,000 + extension. The block number is kept in
 * wfengine.properties, which is opened relative to the working directory. When the eager singleton
 * is created, the nTaskIDBlock initializer runs getTaskIDBlock, which reads the stored block,
 * increments it and writes it back, so each new load of this class starts a fresh block. next
 * counts the extension up to 999,999,999. It then moves to the next block, persists that block and
 * restarts the extension.
 */
package com.cisco.wfframework.obj;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class WFTaskIDGenerator 
{
	private static WFTaskIDGenerator instance = new WFTaskIDGenerator();

	public static WFTaskIDGenerator instance() { return instance; }

  	private long nTaskIDBlock     = getTaskIDBlock();
  	private long nTaskIDextension = 0;
  
  	private static final String ENGINE_CONFIG_FILE 				 = "wfengine.properties";
	private static final String APPLICATION_TASKID_BlOCK         = "com.cisco.wfframework.engine.APPLICATION_TASKID_BLOCK";

 	/**
 	 * Returns the stored block plus one and saves that incremented value; a missing file is created
 	 * with block 1, and a non-numeric value yields 1.
 	 */
 	private int getTaskIDBlock() 
 	{	   
		// If loading fails with an IOException other than a missing file, control skips the
		// increment and 0 is returned. If saving fails, the incremented value is returned but is
		// not stored.
		int value    = 0;

		FileInputStream configInFile     = null;
		FileOutputStream configOutFile   = null;

		try 
		{
      		Properties props = new Properties();
      		try
      		{
      			configInFile = new FileInputStream(ENGINE_CONFIG_FILE);
      			props.load(configInFile);
      		}
      		catch(FileNotFoundException ex0)
      		{
      			// no file yet; it is created below
      		}
      		String str = props.getProperty(APPLICATION_TASKID_BlOCK);
      		if (str != null) 
      		{
				try 
				{
	  				value = new Integer(str).intValue();
				}
				catch(NumberFormatException ex) 
				{
					// ignore
				}
      		}
      		// The pre-increment makes the stored value equal the returned one. For example, a
      		// stored 7 is saved as 8 and 8 is returned.
      		props.put(APPLICATION_TASKID_BlOCK, Integer.toString(++value));
      		configOutFile = new FileOutputStream(ENGINE_CONFIG_FILE);
      		props.save(configOutFile, "Application Engine Configuration");
    	}
    	catch(FileNotFoundException ex1) 
    	{
      		// ignore
    	}
    	catch(IOException ex2) 
    	{
      		// ignore
    	}
    	finally 
    	{
      		// Each stream is closed in its own try, so a failure closing the input still lets the
      		// output be closed.
      		try
      		{
				if (configInFile != null) 
				{
	  				configInFile.close();
				}
      		}
      		catch(IOException ex) {}

      		try
      		{
				if (configOutFile != null) 
				{
	  				configOutFile.close();
				}
      		}
      		catch (IOException ex) {}
    	}

    	return value;
  	}

  	/**
  	 * A missing file makes the FileInputStream throw before anything is written, so in that case
  	 * the block is not persisted.
  	 */
  	private void setTaskIDBlock(int value) 
  	{
    	FileInputStream configInFile   = null;
    	FileOutputStream configOutFile = null;

    	try 
    	{
      		Properties props = new Properties();
      		configInFile = new FileInputStream(ENGINE_CONFIG_FILE);
      		props.load(configInFile);
      		props.put(APPLICATION_TASKID_BlOCK, Integer.toString(value));
      		configOutFile = new FileOutputStream(ENGINE_CONFIG_FILE);
      		props.save(configOutFile, "Application Engine Configuration");
    	}
    	catch(IOException ex) 
    	{
      		// ignore
    	}
    	finally 
    	{
      		try
      		{
				if (configInFile != null) 
				{
	  				configInFile.close();
				}
      		}
      		catch(IOException ex) {}

      		try 
      		{
				if (configOutFile != null) 
				{
	  				configOutFile.close();
				}
      		}
      		catch (IOException ex) {}
    	}
  	}
  
  	/**
  	 * The method is synchronized because the extension and block updates are a read-modify-write
  	 * on shared fields.
  	 */
  	public synchronized long next() 
  	{
    	int size = Integer.MAX_VALUE;

    	// When the extension reaches 999,999,999, the block advances before the increment below.
    	// For example, block 4 becomes 5, the extension becomes 1 and the result is 5,000,000,001.
    	if (nTaskIDextension == 999999999L) 
    	{
      		nTaskIDextension = 0;
      		// A block already at Integer.MAX_VALUE wraps back to 1 instead of growing.
      		if ((int)nTaskIDBlock < size) 
      		{
				nTaskIDBlock += 1;
      		}
     		else 
     		{
				nTaskIDBlock = 1;
      		}
      		setTaskIDBlock((int)nTaskIDBlock);
    	} 

    	++nTaskIDextension;
    	// For example, block 3 with extension 1 gives 3,000,000,001. Since the block stays at most
    	// Integer.MAX_VALUE, the product fits in a long.
    	return nTaskIDBlock * 1000000000L + nTaskIDextension;
  	}
}
