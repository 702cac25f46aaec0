package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;

import java.util.Date;
import java.util.Stack;

/**
 * The ConnectionManager (ConnectionPool) class will maintain DirConnection
 * objects for interaction with a directory
 */
public class DirConnectionPool
	implements Mnemonics, DirConstants
{
	/**
	 * Log Object used for logging. Stores settings and
	 * preferences for logging
	 */
	Log tLog;

	/**
	 * DirConnectionEnv 
	 */
	protected DirConnectionEnv env;

	/**
	 * Connection Pool. Pool of DirConnection objects
	 */
	protected Stack dirConnections;

	/**
	 * Number of connections created for the pool.
	 */
	protected int poolSize;
	
	/**
	 * Pool Description. Used for Tracing
	 */
	protected String poolDescription;
	
	/**
	 * Whether the pool should maintain Open or Closed connections
	 */
	protected boolean openConnections;

	/**
	 * Constructor
	 * @exception WFException
	 */
	public DirConnectionPool(	DirConnectionEnv env,
								String	dirPoolOpenConnectionsVal,
								String	dirPoolSizeVal,
								String	poolDescription)
		throws WFException
	{
		this.tLog = DirPropertiesManager.getInstance().getLog();
		
		this.env = env;
		this.dirConnections = new Stack();

		//Default. Can be overridden below
		this.openConnections = false;
		this.poolDescription = poolDescription;
		
		try
		{
			// The pool's own size setting, or "DefPoolSize" when that is not set. A value that does
			// not parse falls back to 5.
			this.poolSize = Integer.parseInt("".equals(dirPoolSizeVal) ?
								DirPropertiesManager.getInstance().getProperty("DefPoolSize") : dirPoolSizeVal);
		}
		catch (NumberFormatException e)
		{
			tLog.debug("Unable to determine the DefaultPoolSize from directory.properties.", e);
			
			//Default to 5
			this.poolSize = 5;
		}
		finally
		{
			// Runs in finally so the pool is created even when the size does not parse. Any value
			// other than exactly "true" means closed connections.
			this.openConnections = "true".equals( dirPoolOpenConnectionsVal );

			tLog.debug(getTraceStr("Pool values set") + ", MaxSize=" + getMaxPoolSize() + ", OpenConnections="+this.openConnections);

			//actual creation.
			createPool();
		}
	}

	/**
	 * Adds getMaxPoolSize() connections to the pool, opening each
	 * of them when the pool maintains open connections.
	 */
	private void createPool()
		throws WFException
	{
		tLog.debug( getPoolDescription() + " initialContextFactory  = " + env.getInitialContextFactory() );
		tLog.debug( getPoolDescription() + " referral               = " + env.getReferral() );
		tLog.debug( getPoolDescription() + " securityAuthentication = " + env.getSecurityAuthentication() );
		tLog.debug( getPoolDescription() + " providerURL            = " + env.getProviderURL() );
		tLog.debug( getPoolDescription() + " securityPrincipal      = " + env.getSecurityPrincipal() );
		tLog.debug( getPoolDescription() + " serverType             = " + env.getDirServerType() );
		tLog.debug( getPoolDescription() + " binaryAttributes       = " + DirPropertiesManager.getInstance().getProperty(BINARY_DIR_ENTRIES) );
		
		for (int i = 0; i < getMaxPoolSize(); i++)
		{
			//Establish the new connection
			DirConnection dc = new DirConnection(env);
								
			if ( true == openConnections )
			{
				try
				{
					// An open failure is only logged, and the connection still enters the pool, so
					// an open pool may hold closed connections.
					dc.open();
				}
				catch (WFException e)
				{
					//No bailing occurs. We are still able to create the pool, but
					//no active contexts are available.
					tLog.log("EXN_NO_OPEN_CONS_AT_POOL_CREATION", new Object[]{e});
				}
			}

			//release to pool
			this.dirConnections.push(dc);
		}
		
		tLog.debug( getTraceStr("Created pool"));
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
		DirConnection dc = null; 
		
		tLog.debug(getTraceStr("Checks for dc"));

		//Stack empty!!
		while (dirConnections.empty())
		{
			try
			{
				//How much time to wait in milliseconds
				int timeForDirAccess
						= Integer.parseInt(
							DirPropertiesManager.getInstance().getProperty("TimeForDirAccess"));

				//grab instantaneous time
				long startTime = new Date().getTime();

				tLog.debug(getTraceStr("Waiting for a dc. StartTime=" + startTime));
				
				// A notify or a spurious wakeup before the timeout loops back to check the stack
				// again.
				wait(timeForDirAccess);

                //check time after notification	
				long endTime = new Date().getTime();
				
				//grabbed more time than specified to wait
				//must have timed out
				if (endTime > (startTime + timeForDirAccess))
				{
					// Time is measured per wait, not overall, so repeated early wakeups can extend
					// the total wait.
					throw new WFException(getTraceStr("Time expired while waiting for connection. EndTime=" + endTime));
				}
			}
			catch (InterruptedException e)
			{
				throw new WFException(getTraceStr("Interrupted while requesting a dc"), e);
			}
			catch (NumberFormatException e)
			{
				throw new WFException(getTraceStr("Could not determine how long to wait for a dc"), e);
			}
		}

		//pop the dc from the stack
		dc = (DirConnection) dirConnections.pop();
		
		return dc;
	}	

	/**
	 * put the DirConnection object back into the pool, and perform notifyAll()
	 * @param com.cisco.wf.libraries.directory DirConnection
	 */
	public synchronized void returnConnection(DirConnection dc)
	{
		try
		{
			if (null == dc)
			{	
				// Replaces a null return so that the pool keeps its count of getMaxPoolSize
				// entries.
				dc = new DirConnection(this.env);
			}
			else if (dc.getDirConnectionEnv() != this.env)
			{
				// Borrowed before a refresh, which already filled the pool anew: dropped.
				dc.close();
				return;
			}

			//a pool of closed connections keeps every dc closed
			if (false == openConnections)
			{
				dc.close();
			}
			
			dirConnections.push(dc);
			
			tLog.debug(getTraceStr("Returned a dc"));
			
			// Wakes every thread waiting in requestConnection; each one checks the stack again.
			notifyAll();
		}
		catch (WFException e)
		{
			tLog.debug(getTraceStr("Unable to reopen dc."), e);
		}
	}

	public DirConnectionEnv getDirConnectionEnv()
	{
		return env;
	}

	public int getMaxPoolSize()
	{
		return poolSize;
	}

	public int getCurrentPoolSize()
	{
		return dirConnections.size();
	}
	
	public String getPoolDescription()
	{
		return poolDescription;
	}
	
	protected String getTraceStr(String msg)
	{
		return (    msg + 
					": Thread=" + Thread.currentThread().getName() +
					", Pool=" + getPoolDescription() +
					", CurrentSize="+ dirConnections.size());
	}
	
	/**
	 * destroy the contexts of all remaining DirConnections
	 */
	protected void finalize()
	{
		emptyPool();
	}

	/**
	 * destroy the contexts of all remaining DirConnections
	 */
	protected void emptyPool()
	{
		tLog.debug("Destroying Pool");
		
		// Pops the entries currently in the pool; borrowed connections are not touched.
		while (!dirConnections.empty())
		{
			DirConnection dc = (DirConnection) dirConnections.pop();
			
			// A closed pool skips the close because its connections were already closed on return.
			if ( true == openConnections ){ dc.close(); }
		}
	}

	/**
	 * Refresh the pool with new directory connection information.
	 * @exception WFException
	 */
	protected synchronized void refreshPool(DirConnectionEnv env)
		throws WFException
	{
		tLog.debug("Refreshing Pool");
		// Connections borrowed before this point carry the old environment and are dropped when
		// they are returned.
		emptyPool();
		this.env = env;
		createPool();
	}
}
