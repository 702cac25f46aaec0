package com.cisco.wf.libraries.directory;

import com.cisco.wf.libraries.directory.ccn.CCNDirAuthentication;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wfapi.WFException;

/**
 * The ConnectionManager class will maintain DirConnection
 * objects to the two different pools .. attribute pool and
 * authentication pool
 */
public class DirConnectionManager
{
	/**
	 * The unique instance
	 */
	private static DirConnectionManager dcm = null;

	public CCNDirAuthentication ccnDirAuthentication;
	public AuthDirConnectionPool ccnDirAuthPool;
	public AttrDirConnectionPool ccnDirAttrPool;
  CCNDirConnectionEnv ccnDirEnv;
  
	/**
	 * Constructor
	 * @exception WFException
	 */
	private DirConnectionManager() throws WFException
	{
	   // Loads the properties before anything else, because both pools read their sizes and flags
	   // from them.
	   DirPropertiesManager.getInstance();
	   this.ccnDirEnv = new CCNDirConnectionEnv();
	   
     // The attribute pool is built first. If building the authentication pool fails, the singleton
     // stays null and the next getInstance call starts over.
     ccnDirAttrPool = new AttrDirConnectionPool(this.ccnDirEnv);
     ccnDirAuthPool = new AuthDirConnectionPool(this.ccnDirEnv);
     // The authentication helper holds these pool objects. Refreshing them keeps the same objects,
     // so the helper does not need rebuilding.
     ccnDirAuthentication = new CCNDirAuthentication(ccnDirAttrPool, ccnDirAuthPool);
	}

	/**
	 * Construct and return an manager object
	 * @return DirConnectionManager
	 * @exception WFException
	 */
	public synchronized static DirConnectionManager getInstance() throws WFException
	{
		if (null == dcm)
		{
		   try
		   {
		      dcm = new DirConnectionManager();
		   }
		   catch (WFException e)
		   {
		      throw e;
		   }
		}

		return dcm;
	}
	
	/**
	 * Refresh the pool with new directory connection information.
	 * @exception WFException
	 */
	public synchronized void refreshPools()
	   throws WFException
	{
    // A new environment is read once and shared by both pools, so both refresh against the same
    // settings.
    this.ccnDirEnv = new CCNDirConnectionEnv();
	   
		refreshAttrPool();
		refreshAuthPool();
	}
	
	/**
	 * Refresh just the Attribute pool with new directory connection information.
	 * @exception WFException
	 */
	public synchronized void refreshAttrPool()
	   throws WFException
	{
    // Called alone, this reuses the environment held by the manager; it does not re-read the
    // settings.
    ccnDirAttrPool.refreshPool(this.ccnDirEnv);
	}

	/**
	 * Refresh just the Authentication pool with new directory connection information.
	 * @exception WFException
	 */
	public synchronized void refreshAuthPool()
	   throws WFException
	{
    ccnDirAuthPool.refreshPool(this.ccnDirEnv);
	}

}
