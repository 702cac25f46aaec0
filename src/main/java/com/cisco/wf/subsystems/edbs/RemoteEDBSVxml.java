package com.cisco.wf.subsystems.edbs;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

/**
 * RMI contract of the database subsystem for the voice browser's database access
 * (com.cisco.cuce.ivrjsp.utils.DatabaseAccess), looked up under this interface's fully
 * qualified name.
 */
public interface RemoteEDBSVxml extends java.rmi.Remote
{
	/**
	 * RMI needs every method here to declare RemoteException, and arguments and results must be
	 * serializable, so parameters may hold only serializable values.
	 */
	public int executeDBQuery(long dbId, String queryName, String sDelim, String rDelim, int timeout) throws RemoteException, SQLException;
	public List getDBQueryResults(long dbId, String queryName, List parameters, int timeout) throws RemoteException, SQLException;
	public int executeDBUpdate(long dbId, String updateName, String sDelim, String rDelim) throws RemoteException, SQLException;
	public int releaseDBResource(long dbId, String dbName) throws RemoteException;
}
