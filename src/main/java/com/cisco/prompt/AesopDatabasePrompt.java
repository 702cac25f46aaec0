/*
 * Plays a prompt stored as a database large object whose integer oid follows "message=" in the
 * URL. Streams share a connection per owner key: dbinfo maps each key to a DbInfo, and dbinfox
 * maps each connection back to the same DbInfo. Each open raises that DbInfo's use count, and each
 * releaseDB lowers it; at zero both map entries are removed, the transaction is committed and the
 * connection is freed. The no-argument open uses one static key, so all such callers share one
 * connection.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AesopDatabasePrompt extends AesopPrompt {
    private int messageOid = 0;

    public AesopDatabasePrompt(String url) throws Exception {
	super(url);
	AesopDatabase.dblog.debug("AesopDatabasePrompt: in constructor():" + url);
	int pos = url.toLowerCase().indexOf("message=");
	if (pos == -1) {
	    throw new Exception("Invalid AesopDatabasePrompt URL");
	}
	// Everything after "message=" must parse as an integer, as in "...message=1234" giving 1234;
	// trailing text makes parseInt throw out of the constructor.
	messageOid = Integer.parseInt(url.substring(pos + "message=".length()));
    }

    /* 
     * dummy object ,i.e. dbobj for preventing constant creation of new database connections.
     */
    public InputStream openInputStream() throws IOException {
	AesopDatabase.dblog.debug("AesopDatabasePrompt: in openInputStream()");
	try {
	    return openInputStream (dbobj);
	} catch (Exception ex ) {
	    AesopDatabase.dblog.debug("AesopDatabasePrompt: Exception in openInputStream():" + ex);
	    throw new IOException(ex.getMessage());
	}
    }


    /*
     * openInputStream() creates a new AesopDatabaseInputStream whose db connection is shared
     * per application object and only released once no stream of that object uses it any more.
     */
    public InputStream openInputStream(Object obj) throws IOException {
	try {
	    AesopDatabase.dblog.debug("AesopDatabasePrompt: in openInputStream(obj)");
	    DbInfo dbi = null;
	    AesopDatabase db = null;
	    // Both maps are guarded by the dbinfo lock, which releaseDB also takes, so lookup,
	    // creation and the count increment happen as one step.
	    synchronized (dbinfo) {
		dbi = (DbInfo)dbinfo.get(obj);
		if (dbi == null) {
		    db = new AesopDatabase();
		    dbi = new DbInfo(db, obj);
		    dbinfo.put(obj, dbi);
		    dbinfox.put(db, dbi);
		} else {
		    db = dbi.getDB();
		}
		// The count is raised before the stream is built; a failing stream constructor calls
		// releaseDB to undo it.
		dbi.incUseCount();
	    }
	    return (new AesopDatabaseInputStream(db, messageOid));
	} catch (Exception ex) {
	    AesopDatabase.dblog.debug("AesopDatabasePrompt: Exception in openInputStream(obj):" + ex);
	    // Every failure other than a shutdown is reported as the oid not being found.
	    if (ex instanceof AesopDBShutdownException) {
		throw new  IOException("Database shutdown");
	    }
	    throw new  IOException("Message Oid: " + messageOid + " not found");
	}
    }

    protected static void releaseDB(AesopDatabase db) {
	AesopDatabase.dblog.debug("AesopDatabasePrompt: in releaseDB()");
	synchronized (dbinfo) {  
	    DbInfo dbi = (DbInfo)dbinfox.get(db);
	    if (dbi != null) {
		// The connection is torn down only when its last stream is released; a connection not in
		// dbinfox is ignored.
		if (dbi.decUseCount() == 0) {
		    dbinfox.remove(db);
		    dbinfo.remove(dbi.getObject());
		    try {
			// The commit ends the transaction each stream begins; a failed commit is only logged,
			// and the connection is freed anyway.
			db.commit();
		    } catch (Exception ex) {
			AesopDatabase.dblog.debug("AesopDatabasePrompt: Exception in db.commit in releaseDB: " + ex);
		    }
		    db.freeConnection();
		}
	    }
	}
    }
    
    /**
     * Pairs a connection with its owner key and the number of streams using it; the count is only
     * changed under the dbinfo lock.
     */
    private class DbInfo {
	AesopDatabase db = null;
	Object obj = null;
	int useCount = 0;

	protected DbInfo(AesopDatabase db, Object obj) {
	    this.db = db;
	    this.obj = obj;
	}

	protected AesopDatabase getDB() {
	    return db;
	}

	protected Object getObject() {
	    return obj;
	}

	protected int incUseCount() {
	    return ++useCount;
	}

	protected int decUseCount() {
	    return --useCount;
	}
    }

    private static HashMap dbinfo = new HashMap();
    private static HashMap dbinfox = new HashMap();
    private static Object dbobj = new Object();
};
