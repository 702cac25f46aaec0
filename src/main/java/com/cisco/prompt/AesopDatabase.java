package com.cisco.prompt;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.attrValue;
import com.cisco.aesop.sysdb.nativeSysdbException;
import com.cisco.aesop.sysdb.sysdbAttr;
import com.cisco.aesop.sysdb.sysdbDir;
import com.cisco.aesop.sysdb.sysdbProducer;
import com.cisco.aesop.sysdb.sysdbProvider;
import com.cisco.aesop.sysdb.xactSysdbException;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * A class to manage connections to aesop database. Implements a
 * pool of aesop database connections. Any module that wishes 
 * to access the database objects (e.g., the large objects recordings
 * in the database) gets a connection from the pool using this class.
 */
public class AesopDatabase {

    public static Log dblog = Log.getLog("MIVR", "AESOP_DB_PROMPT");

    /**
     * This serves as both a once-only flag and a lock, and it is compared by identity with
     * Boolean.TRUE.
     */
    private static Boolean firstTime = Boolean.TRUE;

    /**
     * This is the pool size limit for kept free connections, which is replaced by max_ports from
     * sysdb if that value can be read.
     */
    private static int MIN_CONNECTIONS=4;

    // used as a flag when freeing up database connection
    private static boolean CLOSE_CONNECTIONS=false;

    /**
     * The connection URL is _url followed by _db, which gives jdbc:postgresql:aesop.
     */
    private static String _db = "aesop"; // optional DB ID	
    private static String _dbUrl;
    private static String _dbUser = "voicemail";
    private static String _dbPasswd = "";	

    private static String _url = "jdbc:postgresql:";
    private static String _jdbcDriver = "org.postgresql.Driver";
    
    /**
     * This single connection is shared by the static execute method and is separate from the pool.
     */
    private static Connection mconn = null; // used for static command 'execute'
    private static Statement mstmt = null; // used for static command 'execute'
    
    // we have two lists: one for free connections and one for and active connections
    // The former stores connections that are not currently in use and the latter 
    // stores connections that are active or in-use ( used for rolling back during shutdown
    // and closing all connections during final shutdown.
    private static LinkedList freeConnections = new LinkedList();
    /**
     * Connections in use are listed here so that shutdown can close them.
     */
    private static LinkedList activeConnections = new LinkedList();
    /**
     * Objects that hold a connection are listed here so that shutdown can roll them back and
     * release them.
     */
    private static LinkedList activeDBObjects = new LinkedList();
    /**
     * This counts open pooled connections, whether free or active, and is compared with
     * MIN_CONNECTIONS when a connection is freed.
     */
    private static int connCount=0;
    
    // used to hold current connection
    private Connection conn = null;

    // live just for the lifetime of the object
    private LargeObjectManager lobj = null;
    private LargeObject obj = null;

    /**
     * The sysdb provider that receives shutdown and restart triggers; it is created once.
     */
    private static VMSysdbRuntimeNode rt = null;
    /**
     * This is the global shutdown flag, set by the sysdb trigger and checked by new objects and by
     * execute.
     */
    private static boolean dbShutdown = false;
    /**
     * This is the flag for each object, set when shutdown reaches this object; after that, its
     * operations throw AesopDBShutdownException.
     */
    private boolean shutdown = false;
    
    /**
     * Default constructor. Ensures that we are loading the 
     * driver and registers a trigger in the node manager to
     * handle database shutdowns and initialization.
     */
    public AesopDatabase() throws Exception {

        // The one-time setup loads the driver, reads the pool size and installs the trigger; a
        // failure in the last two is only logged.
        synchronized(firstTime) {
            if(firstTime == Boolean.TRUE) {
                firstTime = Boolean.FALSE;

                trace("Entered constructor first time");

                try {
                    Class.forName(_jdbcDriver);
                } catch (ClassNotFoundException cnf) {
                    throw new Exception("Unable to load database driver: " + cnf);
                }

                // read platform capabilities attribute to get max_ports
                // this is going to be the initial number of connections
                try { 
                    sysdbDir dir = new sysdbDir("/sw/apps/platformCapabilities");
                    sysdbAttr attr = new sysdbAttr(dir, "ccn", "max_ports");
                    // MIN_CONNECTIONS keeps its default of 4 if this read fails.
                    MIN_CONNECTIONS = attr.get(attrType.INT32).int32();
                    attr.relse();
                    dir.relse();
                } catch (Exception ex) {
                    trace("Error reading platform capabilities from sysdb:" + ex);
                }

                // install shutdown trigger
                try {
                    rt = new VMSysdbRuntimeNode(); 
                } catch (Exception ex) { 
                    trace("Exception creating sysdb provider:" + ex);
                }

            }
        }

        // This check comes after the one-time setup, so the trigger is installed even when the
        // first construction happens during a shutdown.
        if(dbShutdown) {
            trace("Constructor: DB is shutdown");
            throw new AesopDBShutdownException();
        }

        try {
            synchronized (freeConnections) {
                // The loop discards closed connections taken from the free list and repeats until
                // an open one is found, either reused or newly created.
                do {
                    if (freeConnections.size() > 0) {
                        conn = (Connection) freeConnections.removeFirst();
                        trace("Constructor: got connection from free list:" + conn);
                    } else {
                        trace("Constructor: creating new conection");
                        conn = DriverManager.getConnection(_url + _db,_dbUser,_dbPasswd);
                        trace("Constructor: created new connection " + conn);
                        connCount++;
                    }

                    try {
                        if(!conn.isClosed())
                            break;
                    } catch (SQLException sql) {
                        trace("Constructor: Exception checking for isClosed:" + sql);
                    }

                    // A closed connection is dropped without being closed again, so the count is
                    // reduced to match.
                    connCount--;
                } while(true);
            }

            // add the new connection to the active connection list
            synchronized(activeConnections) {
                // The connection is listed as active before it is configured, so the
                // freeConnection call in the failure path below can find it.
                activeConnections.add(conn);
                trace("Constructor getConnection(): number of connections: " + connCount +
                      ", active: " + activeConnections.size() + ", free : " + freeConnections.size());
            }

            try {
                // Large-object access needs a transaction, so auto-commit is turned off.
                conn.setAutoCommit(false);
                lobj = ((PGConnection)conn).getLargeObjectAPI();
            } catch (Exception sql) {
                trace("Constructor: Exception using connection object:" + sql);
                freeConnection();
                throw sql;
            }
        } catch(SQLException sql) {
            trace("Constructor: Exception:" + sql);
            // SQL failures reach callers as IOException.
            throw new IOException("Unable to connect to Aesop database: " + sql);
        } 

        synchronized(activeDBObjects) {
            // This object is registered only after it holds a working connection, so shutdown only
            // reaches fully built objects.
            activeDBObjects.add(this);
        }
    }

    /**
     * Returns the large object manager insance that can be used
     * for reading/writing/deleting large objects in the 
     * database.
     *
     * @return largeobject manager
     */
    public LargeObjectManager getLargeObjectManager() {
        return lobj;
    }

    /**
     * method that exposes the setAutoCommit on the connection 
     * object
     */
    public void setAutoCommit(boolean auto) {
        // Errors are ignored, so the setting may silently fail to apply.
        try {
            conn.setAutoCommit(auto);
        } catch(SQLException se) { }
    }

    /**
     * Commits the current transaction on this connection. 
     *
     */
    public void commit() throws SQLException, AesopDBShutdownException {
        trace(conn + ": in commit()");
        if(shutdown)
            throw new AesopDBShutdownException();

        try {
            if(conn != null) {
                // After the commit, the connection goes back to auto-commit mode, ready to be
                // returned to the pool.
                conn.commit(); 
                trace(conn + ": commit(): commit done");
                conn.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            trace("commit() Exception:" + ex);
            throw ex;
        }
    }

    /**
     * rollback all operations in the current transaction
     * and leave the connection free
     */
    public void rollback() { 

        trace(conn + ": in rollback()");

        try {
            // After shutdown the connection has already been closed, so the rollback is skipped.
            if(conn != null && shutdown == false) {
                conn.rollback();
                trace(conn + ": rollback(): rollback done");
                conn.setAutoCommit(true);
            }
        } catch (Exception sql) {
            trace(conn + ": rollback caused Exception:" + sql);
        }
    }

    /** 
     * Returns the connection to the free list. One of the 
     * databse objects that contains a reference to this
     * connection object will be the one freeing up connections.
     *
     * Use CLOSE_CONNECTIONS flag to determine whether to close/free
     * up connections.
     */
    public void freeConnection() {
        // The sysdb attribute closeDBConnections decides whether the connection is closed or
        // pooled.
        freeConnection(CLOSE_CONNECTIONS);
    }

    /** 
     * Free the current connection on this object.
     * This method also allows caller to explicitly
     * close the current database connection
     */
    public void freeConnection(boolean close) {

        trace(conn + ": in freeConnection()");

        if(conn == null)
            return;

        try {
            conn.setAutoCommit(true);
        } catch(SQLException se) { }

        synchronized(activeConnections) {
            // The remove acts as a guard against freeing twice: only the first caller goes on to
            // pool or close the connection.
            boolean isfree = activeConnections.remove(conn);
            if(isfree == false) {
                trace(conn + ": freeConnection(): the conn object was not in activeConnections list. Perhaps it was already freed up. Returning...");
                return;
            }
        }
        
        if(shutdown == false) {
            synchronized (freeConnections) {
                // A connection is kept only while the total stays below MIN_CONNECTIONS and
                // closing was not requested; otherwise it is closed and the count drops.
                if (connCount < MIN_CONNECTIONS && close == false) {
                    freeConnections.add(conn);
                } else {
                    try {
                        connCount--;
                        trace(conn + ": freeConnection(): closing connection");
                        conn.close();
                    } catch (Exception ex) {
                        trace("Exception while closing connection in freeConnection:" + ex);
                    }
                }
                conn = null;
            }
            synchronized(activeDBObjects) {
                activeDBObjects.remove(this);
            }
        } else {
            // During shutdown the connection is always closed, never pooled, and conn is not
            // cleared.
            try {
                connCount--;
                trace(conn + ": freeConnection() (db is shutdown): closing connection");
                conn.close();
            } catch (Exception ex) {
                trace("Exception while closing connection in freeConnection (db is shutdown):" + ex);
            }
        }
        trace("freeConnection(): number of connections: " + connCount +
              ", active: " + activeConnections.size() + ", free : " + freeConnections.size());
    }

    /**
     * Tell the caller the state of the shutdown flag.
     *
     */
    public boolean isShutdown() {
        return shutdown;
    }

    /**
     * DB manager is shutting down. No more operations on 
     * the database allowed.
     */
    private void setShutdown() {
        trace("in setShutdown()");
        // The large object is closed before the rollback, while the transaction is still open.
        if(obj != null)
            largeObjectClose();
        rollback();
        shutdown = true;
        freeConnection();
        obj = null;
        lobj = null;
    }

    /**
     * A static API to execute an SQL update statement.
     * The sql statement is executed
     * by the single static connection object.
     *
     * @param stmt : the SQL statement to be executed
     */
    public static synchronized int execute(String stmt)
        throws SQLException, AesopDBShutdownException {

        // This method is synchronized on the class, so all callers share mconn and mstmt one at a
        // time.
        if(dbShutdown)
            throw new AesopDBShutdownException();

        try {
            // The static connection is opened lazily on first use and again after shutdown sets it
            // to null.
            if(mconn == null) {
                trace("static execute method, getting a connection");
                mconn = DriverManager.getConnection(_url + _db,_dbUser,_dbPasswd);
                mstmt = mconn.createStatement();
            }
            trace("static execute method: " + stmt);
            return mstmt.executeUpdate(stmt);
        } catch(SQLException ex) {
            trace("Exception in execute():" + ex);
            throw ex;
        }
    }

    /**
     * sysdb trigger initiates this call that will restart
     * the active connections so we can resume DB operations
     */
    private static void restart() {
        dbShutdown = false;
        // The count is reset because shutdown closed every pooled connection.
        connCount=0;
    }

    /**
     * sysdb trigger initiates this call to shutdown all active
     * connections. Any pending transaction is rolled back
     */
    private static void shutdown() {
        trace("in shutdown()");
        dbShutdown = true;

        // signal active objects attached to connections
        // that the DB is shutting down. All private DB objects
        // will be freeing the dbconnections.
        synchronized(activeDBObjects) {
            // Each object releases its own connection through setShutdown, which removes it from
            // activeConnections.
            while(activeDBObjects.size() > 0) {
                AesopDatabase db = 
                    (AesopDatabase)activeDBObjects.removeFirst();
                db.setShutdown();
            }
        }

        // The free list is drained first, then whatever remains active, and every connection is
        // closed; errors are logged and the loop carries on.
        do {
            try {
                Connection conn = null;
                synchronized(freeConnections) {
                    if(freeConnections.size() > 0) 
                        conn = (Connection)freeConnections.removeFirst();
                }
                if(conn == null) {
                    synchronized(activeConnections) {
                        if (activeConnections.size() > 0) 
                            conn = (Connection)activeConnections.removeFirst();
                    }
                }
                if(conn == null)
                    break;
                conn.close();
            } catch(Exception e) {
                trace("Exception while closing connection in shutdown():" + e);
            }
        } while(true);

        // close the static mconn object
        try {
            // mconn may be null here; the resulting exception is caught, and the fields are
            // cleared in any case.
            mconn.close();
        } catch(Exception e) {
            trace("Exception while closing mconn in shutdown():" + e);
        } finally {
            mconn = null;
            mstmt = null;
        }
        trace("shutdown(): num: " + connCount +
              ", active: " + activeConnections.size() + ", free : " + freeConnections.size());
    }

    /** 
     * Extract an input stream from the large object identified
     * by 'oid'. Important !!
     * The caller of this method must not call freeConnection 
     * before retrieving the values of the stream. Calling 
     * freeConnection will end the read operation on the 
     * inputstream and might interfere with the operation
     *
     * @param oid unique identifier for a large object in the 
     * database
     * @return InputStream to read from database on byte by byte
     * basis
     */
    public InputStream largeObjectGetInputStream(int oid) throws SQLException, AesopDBShutdownException {
        // The returned stream stays valid only while this object keeps its connection and
        // transaction.
        trace(conn + ": largeObjectGetInputStream: " + oid);
        if(shutdown)
            throw new AesopDBShutdownException();
        conn.setAutoCommit(false);
        // The opened object is kept in obj, so the seek, write and close methods act on it.
        obj = lobj.open(oid,LargeObjectManager.READ);
        return obj.getInputStream();
    }

    /** 
     * Open the large object identified by 'oid' for writing.
     */
    public void largeObjectOpenWrite(int oid) throws SQLException, AesopDBShutdownException {
        trace(conn + ": largeObjectOpenWrite: " + oid);
        if(shutdown)
            throw new AesopDBShutdownException();
        conn.setAutoCommit(false);
        obj = lobj.open(oid,LargeObjectManager.WRITE);
    }

    /**
     * allocate a new oid in the database to be used by
     * the caller
     *
     * @return oid identifying the new large object
     */
    public int largeObjectCreateOid() throws SQLException, AesopDBShutdownException {
        trace(conn + ": largeObjectCreateOid");
        if(shutdown)
            throw new AesopDBShutdownException();
        conn.setAutoCommit(false);
        // The new oid only becomes permanent once commit is called, because auto-commit is off.
        return lobj.create();
    }

    /**
     * Instead of a stream, just accept the byte array and 
     * write.
     *
     * @param buf array of bytes to be written to database.
     */
    public void largeObjectWrite(byte buf[]) throws SQLException, AesopDBShutdownException {
        // A null buf throws NullPointerException.
        largeObjectWrite(buf,0,buf.length);
    }    

    /**
     * Instead of a stream, just accept the byte array and 
     * write.
     *
     * @param buf array of bytes to be written to database.
     * @param off index of first byte to be written
     * @param len number of bytes to be written
     */
    public void largeObjectWrite(byte buf[], int off, int len) throws SQLException, AesopDBShutdownException {
        if(shutdown)
            throw new AesopDBShutdownException();

        // Without an object opened for writing, the write is silently skipped.
        if(obj != null) {
            trace(conn + ": largeObjectWrite: " + len);
            obj.write(buf,off,len);
        }
    }

    /**
     * Seek to 'offset' relative to the current large object
     * storage location.
     */
    public void largeObjectSeekCur(int off) throws SQLException, AesopDBShutdownException {
        if(shutdown)
            throw new AesopDBShutdownException();
        
        if(obj != null) {
            trace(conn + ": largeObjectSeekCur: " + off);
            obj.seek(off,LargeObject.SEEK_CUR);
        }
    }

    /**
     * Seek to 'offset' relative to the beginning of the large object
     * storage location
     */
    public void largeObjectSeekSet(int off) throws SQLException, AesopDBShutdownException {
        if(shutdown)
            throw new AesopDBShutdownException();

        if(obj != null) {
            trace(conn + ": largeObjectSeekSet: " + off);
            obj.seek(off,LargeObject.SEEK_SET);
        }
    }    

    /**
     * free up the large object but not the underlying
     * connection
     */
    public void largeObjectClose() {
        try {
            if(obj != null) {
                obj.close();
            }
        } catch(Exception ex) { }
        obj = null;
    }

    /**
     * free up the large object so no further actions
     * are allowed without creating a new large object
     */
    public void largeObjectFree() {
        // Only the reference is dropped, and the large object is not closed; use largeObjectClose
        // to release it.
        trace(conn + ": largeObjectFree");
        obj = null;
    }

    /**
     * test to see if we have large object ready for
     * a database operation
     */
    public boolean haveLargeObject() {
        trace(conn + ": haveLargeObject");
        return (obj!=null);
    }

    /**
     * A provider implementation that processes the sysdb
     * attribute for DB shutdown.
     */
    private class VMSysdbRuntimeNode implements sysdbProvider {
            
        private sysdbProducer prod = null;
        private boolean handleRequests = false;
        
        protected VMSysdbRuntimeNode() {
            
            try {
                prod = new sysdbProducer("/sw/apps/Voicemail");
                
                // This declares two INT32 attributes under the runtime node: shutdown and
                // closeDBConnections.
                String xml =
                    "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n";
                
                xml += "<attrList>\n";
                xml += "\t<attrDecl purpose=\"CONFIG\" type=\"INT32\" maxsize=\"4\">\n";
                xml += "\t\t<node>runtime</node>\n";
                xml += "\t\t<attr>shutdown</attr>\n";
                xml += "\t\t<desc>Used to shutdown VM database</desc>\n";
                xml += "\t</attrDecl>\n";

                xml += "\t<attrDecl purpose=\"CONFIG\" type=\"INT32\" maxsize=\"4\">\n";
                xml += "\t\t<node>runtime</node>\n";
                xml += "\t\t<attr>closeDBConnections</attr>\n";
                xml += "\t\t<desc>Used to turn on/off connection closing</desc>\n";
                xml += "\t</attrDecl>\n";

                xml += "</attrList>\n";
                
                prod.node_attach(xml);
                // This registers this provider to receive commits on runtime attributes.
                prod.node_handle("runtime", this, "AESOPDB");
                
            } catch (Exception ex) {
                // A failure here leaves the trigger uninstalled, so shutdown requests will never
                // arrive.
                ex.printStackTrace();
            }
        }
        
        public void startup(sysdbProducer p) {
            handleRequests = true;
        }
            
        public attrValue get(sysdbProducer p, sysdbAttr a, attrValue v) throws nativeSysdbException {
            return null;
        }

        public boolean check(sysdbProducer p, sysdbAttr a, attrValue v)  throws xactSysdbException, nativeSysdbException {
            a.name();
            
            return true;
        }
        
        
        public synchronized void  commit(sysdbProducer p, sysdbAttr a, attrValue v) throws xactSysdbException, nativeSysdbException {
            
           try {
               // A shutdown value of 1 shuts down, 0 restarts, and any other value is ignored.
               if(a.name().equals("shutdown")) {
                   
                   if(v.int32() == 0) {
                       AesopDatabase.restart();
                   } else if(v.int32() == 1) {
                       AesopDatabase.shutdown();
                   }
                   
               } else if(a.name().equals("closeDBConnections")) { 
                   if(v.int32() == 0) {
                       AesopDatabase.CLOSE_CONNECTIONS = false;
                   } else {
                       AesopDatabase.CLOSE_CONNECTIONS = true;
                   }
               }
               
           } catch(Exception ex) {
           }
        }
    } // end class VMSysdbRuntimeNode

    /**
     * The "org.postgresql.jdbc2." prefix, which is 21 characters long, is removed from log text to
     * shorten connection names.
     */
    private static void trace(String s) {
        int start = s.indexOf("org.postgresql.jdbc2.");
        if(start != -1) {
            if(start == 0)
                s = s.substring(21);
            else
                s = s.substring(0,start) + s.substring(start + 21);
        }

	dblog.debug("AesopDatabase: " + s);
    }
}
