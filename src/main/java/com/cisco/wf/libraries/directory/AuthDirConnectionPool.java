package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;

/**
 * An Authentication (ConnectionPool) class will maintain DirConnection
 * objects for authentication
 */
public class AuthDirConnectionPool
	extends DirConnectionPool
	implements Mnemonics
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
	public AuthDirConnectionPool(DirConnectionEnv env)
		throws WFException
	{
		super(	env,
				DirPropertiesManager.getInstance().getProperty("AuthPoolOpenConnections"),
				DirPropertiesManager.getInstance().getProperty("AuthPoolSize"),
				"Authentication");

		tLog = DirPropertiesManager.getInstance().getLog();
	}


	/**
	 * wait for a DirConnectionObject to be available.
	 * throw an WFException should there be a timeout. 
	 * return com.cisco.wf.libraries.directory DirConnection object
	 */
	public synchronized DirConnection requestConnection()
	throws WFException 
	{	
		// Unlike the attribute pool, the context is not opened here; authenticate opens it with
		// the caller's credentials.
		DirConnection dc = super.requestConnection();
		tLog.debug(getTraceStr("Requested and got a dc"));

		return dc;	
	}	
	
	/**
	 * attempt to authenticate the securityPrincipal and securityCredentials
	 * against the security settings defined in the JNDIEnvironment. 
	 * @param  securityPrincipal
	 * @param  securityCredentials
	 * @return boolean
	 */
	public synchronized boolean authenticate(	String	securityPrincipal,
												String	securityCredentials ) 
	throws WFException
	{	
		DirConnection dc		= null;
		boolean bResult			= false;

		try
		{
			//get an active DirConnection
			dc = requestConnection();

			//close an already open context before authenticating
			if (true == super.openConnections)
			{
				// Closes the context opened under the pool's own credentials so the bind below
				// uses the caller's credentials.
				dc.close();
			}

			//perform actual authencation;
			bResult = dc.authenticate( securityPrincipal, securityCredentials );
		}
		catch (WFException e)
		{
			// Every WFException from requesting the connection is rewrapped as an interruption,
			// including a timeout.
			throw new WFException(getTraceStr("Interrupted while requesting a dc."), e);
		}
		finally
		{
			tLog.debug(getTraceStr("About to return a dc"));
			// In an open pool the connection is closed before it goes back, so the user's bind is
			// not left open. authenticate has already restored the pool's own principal and
			// credentials in its environment.
			if (true == super.openConnections && null != dc)
			{
				dc.close();
			}
			// Skipped when requestConnection failed and dc is null, since nothing was taken
			// from the pool.
			if (null != dc)
			{
				super.returnConnection(dc);
			}
		}

		// False means the credentials were empty or open() failed; connection and naming errors
		// also show up as false.
		return bResult;
	}
}
