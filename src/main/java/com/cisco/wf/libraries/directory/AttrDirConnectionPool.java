package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;

/**
 * The ConnectionManager (ConnectionPool) class will maintain DirConnection
 * objects for interaction with a directory
 */
public class AttrDirConnectionPool
	extends DirConnectionPool
{
	/**
	 * Log Object used for logging. Stores settings and
	 * preferences for logging
	 */
	Log tLog;

	/**
	 * Constructor
	 * @exception WFException
	 */
	public AttrDirConnectionPool(DirConnectionEnv env)
		throws WFException
	{
		// The first two strings are passed as the open-connections flag and the size value.
		super(	env,
				DirPropertiesManager.getInstance().getProperty("AttrPoolOpenConnections"),
				DirPropertiesManager.getInstance().getProperty("AttrPoolSize"),
				"Attribute");

		tLog = DirPropertiesManager.getInstance().getLog();
	}
	
	/**
	 * waits a configurable amount of time, for a DirConnectionObject to
	 * be available. 
	 * @return DirConnection
	 * @exception WFException
	 */
	public synchronized DirConnection requestConnection()
	throws WFException 
	{	
		// May block until another thread returns a connection, and throws WFException if the wait
		// runs out.
		DirConnection dc = super.requestConnection();
		tLog.debug(getTraceStr("Requested and got a dc"));

		//make sure that there is an open context
		if (false == super.openConnections || null == dc.getInitialContext())
		{
			try
			{
				// A closed pool hands out closed connections, so each borrower gets its context
				// opened here; a connection that failed to open at pool creation is opened here as
				// well.
				dc.open();
			}
			catch (WFException e)
			{
				// The connection is not returned to the pool when open fails, so the caller holds
				// nothing to give back.
				throw e;
			}
		}
		return dc;	
	}	
	

	
	/**
	 * put the DirConnection object back into the pool, and perform notifyAll()
	 * @param com.cisco.wf.libraries.directory DirConnection
	 */
	public synchronized void returnConnection(DirConnection dc)
	{
		if (null != dc)
		{
			tLog.debug(getTraceStr("About to return a dc"));
		}
		else
		{
			tLog.debug(getTraceStr("About to return a dc (null value)"));
		}

		// A null argument makes the base class push a fresh unopened DirConnection, which keeps
		// the pool count unchanged.
		super.returnConnection(dc);
	}
}
