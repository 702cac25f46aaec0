package com.cisco.wf.admin.icd;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * This class caches prepared statements and callable statements, keyed by SQL text.
 * The connection is passed into getPrepared() / getCallable() in order to
 * create a statement handle the first time it is requested.
 */
public class StmtCache {
    /**
     * Keyed by the exact SQL string, so two texts differing only in spacing get separate
     * statements.
     */
    Hashtable prepared = new Hashtable();
    Hashtable callables = new Hashtable();

    /**
     * Each statement is bound to the connection of the first call; later calls with a different
     * connection still get that first statement.
     */
    public PreparedStatement getPrepared(Connection conn, String SQL) throws SQLException {
        PreparedStatement stmt = (PreparedStatement) prepared.get(SQL);

        if (stmt == null) {
            stmt = conn.prepareStatement(SQL);

            prepared.put(SQL, stmt);
        }
        return stmt;
    }

    public CallableStatement getCallable(Connection conn, String SQL) throws SQLException {
        CallableStatement stmt = (CallableStatement) callables.get(SQL);

        if (stmt == null) {
            stmt = conn.prepareCall(SQL);

            callables.put(SQL, stmt);
        }
        return stmt;
    }

}
