/*
 * Declares the remote calls of a subsystem that refreshes and lists named data sources with their
 * tables and fields, reports and resets database statistics, and runs test SQL against a data
 * source; every call can throw RemoteException.
 */
package com.cisco.wf.subsystems.edbs;

import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteSubsystemEDBS extends java.rmi.Remote
{
	/**
	 * SERVICE_NAME is this interface's own fully qualified name, kept as a string constant.
	 */
	public static final String SERVICE_NAME = "com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS";
	public void refresh() throws RemoteException;
	public void refreshOnDel(String dsName) throws RemoteException;
	public void refreshOnAddUpd(String dsName) throws RemoteException;
	public Vector getDataSources() throws RemoteException;
	public Vector getTables(String dsName) throws RemoteException;
	public Vector getFieldNames(String dsName, String tblName) throws RemoteException;
	public Vector getDBStatistics() throws RemoteException;
	public int testSQL(String dsName, String sql, int timeout) throws RemoteException;
	public int testSQLUpdate(String dsName, String sql)throws RemoteException;
	public void resetDBStats() throws RemoteException;
}

/* :tabSize=4:indentSize=4:noTabs=true:folding=explicit:collapseFolds=1: */
