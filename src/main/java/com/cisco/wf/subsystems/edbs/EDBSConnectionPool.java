package com.cisco.wf.subsystems.edbs;

import com.cisco.wfapi.WFTracingLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The connections of one data source. A checkout hands out the free connection checked in last,
 * or opens a new one while fewer than maxConnections are open; otherwise, or when the database
 * cannot be reached, it hands out null. A checkin makes the connection free again, unless the pool was closed in
 * the meantime (a refresh replaced it), in which case the connection is closed.
 */
class EDBSConnectionPool {

    private final String name;
    private final String url;
    private final String user;
    private final String password;
    private final int maxConnections;
    private final WFTracingLog trace;

    private final Vector free = new Vector();
    private final Vector used = new Vector();
    private boolean closed = false;

    private int checkouts = 0;
    private int failures = 0;

    EDBSConnectionPool(String name, String url, String user, String password, int maxConnections, WFTracingLog trace) {
        this.name = name;
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxConnections = maxConnections;
        this.trace = trace;
    }

    String getName() {
        return name;
    }

    synchronized EDBSConnection checkout(long taskId) {
        EDBSConnection con = null;
        while (con == null && free.size() > 0) {
            // Takes from the end, so the connection checked in last is reused first; a closed one
            // is dropped from the pool here.
            con = (EDBSConnection) free.remove(free.size() - 1);
            if (con.isClosed()) {
                con = null;
            }
        }
        if (con == null) {
            // Free is empty here, so used holds every open connection. A closed pool opens none,
            // and a maxConnections of 0 or less refuses every new one.
            if (closed || used.size() >= maxConnections) {
                failures++;
                trace.Trace(WFTracingLog.WARNING, "EDBS_NO_FREE_CONNECTION", "DataSource=" + name + ",InUse=" + used.size());
                return null;
            }
            try {
                Connection jdbc = DriverManager.getConnection(url, user, password);
                con = new EDBSConnection(this, jdbc);
            } catch (SQLException e) {
                failures++;
                trace.Trace(WFTracingLog.ERROR, "EDBS_CONNECT_FAILURE", "DataSource=" + name + ",Exception=" + e);
                return null;
            }
        }
        con.taskId = taskId;
        used.addElement(con);
        checkouts++;
        return con;
    }

    synchronized void checkin(EDBSConnection con) {
        // A connection that is not checked out, for example one checked in twice, is ignored.
        if (!used.removeElement(con)) {
            return;
        }
        con.taskId = -1;
        // Statements close before the connection is pooled or closed, so the next task starts
        // without the previous result set.
        con.clear();
        if (closed || con.isClosed()) {
            con.close();
        } else {
            free.addElement(con);
        }
    }

    /**
     * Closes the free connections now and the checked-out ones when they come back.
     */
    synchronized void close() {
        closed = true;
        while (free.size() > 0) {
            ((EDBSConnection) free.remove(0)).close();
        }
    }

    /**
     * A new table on each call, so resetting the counters later does not change one already
     * returned.
     */
    synchronized Hashtable getStatistics() {
        Hashtable stats = new Hashtable();
        stats.put("DataSource", name);
        stats.put("MaxConnections", new Integer(maxConnections));
        stats.put("InUse", new Integer(used.size()));
        stats.put("Free", new Integer(free.size()));
        stats.put("Checkouts", new Integer(checkouts));
        stats.put("Failures", new Integer(failures));
        return stats;
    }

    synchronized void resetStatistics() {
        checkouts = 0;
        failures = 0;
    }
}
