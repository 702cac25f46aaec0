/*
 * Forwards external-database requests to the EDBS subsystem over Java RMI. Each public method
 * first resolves the remote object by name through getRemoteObject, then makes one remote call,
 * and logs any RemoteException or SQLException before rethrowing it as vxmlUtilsException. No
 * remote reference is kept between calls, so every request does its own registry lookup. The
 * shared static log is created during that first lookup, before any public method logs anything of
 * its own.
 */
package com.cisco.cuce.ivrjsp.utils;

import com.cisco.cuce.log.Log;
import com.cisco.wf.subsystems.edbs.RemoteEDBSVxml;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.sql.SQLException;
import java.util.List;

/**
 * Class: DatabaseAccess
 *
 */
public class DatabaseAccess {
    
    /**
     * The registry named by the system property com.cisco.cuce.ivrjsp.utils.RMI_HOST, else the
     * local registry on the default RMI port.
     */
    static final String RMI_HOST = System.getProperty("com.cisco.cuce.ivrjsp.utils.RMI_HOST", "rmi://127.0.0.1:1099/");
    static final String RMI_SERVICE_NAME = "com.cisco.wf.subsystems.edbs.RemoteEDBSVxml";

    /**
     * Created lazily in getRemoteObject; the public methods use it only after that call, so they
     * never see it as null.
     */
    private static Log log = null;
    /**
     * Looks up the remote EDBS subsystem
     */ 
    private static RemoteEDBSVxml getRemoteObject() throws vxmlUtilsException {

        RemoteEDBSVxml rEdbs = null;
        
		if(log == null) {
			log = new Log();
		}
	
        String connectName = RMI_HOST + RMI_SERVICE_NAME;
        log.debug("Looking up the remote subsystem with connectName " + connectName);	
        try {
            rEdbs = (RemoteEDBSVxml) Naming.lookup(connectName);
            log.debug("Found the remote Edbs subsystem");
        } catch (UnmarshalException ue) {
            String err = "Unmarshal Exception while trying to lookup RemoteEDBS Subsystem";
            log.error(err, ue);
            throw new vxmlUtilsException(err, ue);
        } catch (Exception e) {
            String err = "Unknown while trying to lookup RemoteEDBS Subsystem";
            log.error(err, e);
            throw new vxmlUtilsException(err, e);
        }
        return(rEdbs);
    }
    
    /**
     * Calls remote executeDBQuery()
     */
    public static int executeDBQuery(long dbId, String queryName, String sDelim, 
                                     String rDelim, int timeout) 
        throws vxmlUtilsException {

        int err = 0;
        RemoteEDBSVxml remoteServer = null;
        
        // The catch only rethrows, so a lookup failure leaves this method as the same exception.
        try {
            remoteServer = getRemoteObject();
        } catch(vxmlUtilsException ue) {
            throw ue;
        }

        // If the lookup returned null, no remote call is made and 0 is returned.
        if (remoteServer != null) {
            try {
                log.debug("Executing a DB query");
                // The int from the remote call is returned unchanged, and the EDBS side decides
                // what it means.
                err = remoteServer.executeDBQuery(dbId, queryName, sDelim, rDelim, timeout);
            } catch (RemoteException re) {
                String errStr = "Caught a remote exception while trying to execute the DB query:";
                log.error(errStr, re);
                throw new vxmlUtilsException(errStr, re);
            } catch (SQLException se){
                String errStr = "Caught an SQL Exception while trying to execute the DB query:";
                log.error(errStr, se);
                throw new vxmlUtilsException(errStr, se);
            }
        } else {
            err = 0;
        }


        return(err);
    }

    /**
     * Calls remote getDBQueryResults()
     */
    public static List getDBQueryResults(long dbId, String queryName, List parameters, 
                                        int timeout)
        throws vxmlUtilsException {

        List queryResult = null;
        RemoteEDBSVxml remoteServer = null;

        try {
            remoteServer = getRemoteObject();
        } catch(vxmlUtilsException ue) {
            throw ue;
        }

        // With no remote object this returns null rather than an empty list, so callers must check
        // for null.
        if (remoteServer != null) {
            try {
                log.debug("Getting the DB results");
                // The parameters list is passed to the remote side exactly as given.
                queryResult = remoteServer.getDBQueryResults(dbId, queryName, parameters, timeout);
            } catch (RemoteException re) {
                String errStr = "Caught a remote exception while trying to get the DB Query Result";
                log.error(errStr, re);
                throw new vxmlUtilsException(errStr, re);
            } catch (SQLException se){
                String errStr = "Caught an SQL Exception while trying to get the DB Query result";
                log.error(errStr, se);
                throw new vxmlUtilsException(errStr, se);
            }
        }
        return(queryResult);
    }

    /**
     * Calls remote executeDBUpdate()
     */
    public static int executeDBUpdate(long dbId, String updateName, String sDelim, String rDelim)
        throws vxmlUtilsException {

        int err = 0;
        RemoteEDBSVxml remoteServer = null;
        
        try {
            remoteServer = getRemoteObject();
        } catch(vxmlUtilsException ue) {
            throw ue;
        }

        if (remoteServer != null) {
            try {
                // Follows the same pattern as executeDBQuery, but takes no timeout argument and
                // writes no debug line before the call.
                err = remoteServer.executeDBUpdate(dbId, updateName, sDelim, rDelim);
            } catch (RemoteException re) {
                String errStr = "Caught a remote exception while trying to Execute a DB Update";
                log.error(errStr, re);
                throw new vxmlUtilsException(errStr, re);
            } catch (SQLException se){
                String errStr = "Caught an SQL Exception while trying to Execute a DB Update";
                log.error(errStr, se);
                throw new vxmlUtilsException(errStr, se);
            }
        } else {
            err = 0;
        }
        return(err);
    }

    /**
     * Calls remote releaseDBResource()
     */
    public static int releaseDBResource(long dbId, String dbName)
        throws vxmlUtilsException{

        int err = 0;
        RemoteEDBSVxml remoteServer = null;
        
        try {
            remoteServer = getRemoteObject();
        } catch(vxmlUtilsException ue) {
            throw ue;
        }

        if (remoteServer != null) {
            try {
                // Only RemoteException is caught here; an unchecked exception from the call passes
                // through without being wrapped.
                err = remoteServer.releaseDBResource(dbId, dbName);
            } catch (RemoteException re) {
                String errStr = "Caught a remote exception while trying to Release DB Resource";
                log.error(errStr, re);
                throw new vxmlUtilsException(errStr, re);
            }
        } else {
            err = 0;
        }

        return(err);
    }
}
