package com.cisco.wf.subsystems.edbs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A connection of a data source's pool as the DB steps hold it between checkout and checkin: it
 * runs the statement of a DB Read or DB Write, and keeps the result set of the last query for
 * the DB Get step. Each new statement closes the previous one and its result set.
 */
public class EDBSConnection {

    /**
     * Shared by the connections of every pool, hence the class-wide lock in the constructor;
     * numbering starts at 1.
     */
    private static int instances = 0;

    private final int instance;
    final EDBSConnectionPool pool;
    final Connection connection;
    private Statement statement = null;
    private PreparedStatement preparedStatement = null;
    private ResultSet rs = null;

    /**
     * The task holding this connection, -1 while it is free.
     */
    long taskId = -1;

    EDBSConnection(EDBSConnectionPool pool, Connection connection) {
        synchronized (EDBSConnection.class) {
            instance = ++instances;
        }
        this.pool = pool;
        this.connection = connection;
    }

    /**
     * @return The number of this connection, for traces.
     */
    public int getInstance() {
        return instance;
    }

    /**
     * @return The name of the data source this connection belongs to.
     */
    public String getDataSourceDSN() {
        return pool.getName();
    }

    /**
     * Prepares the statement that executePreparedSQL or executePreparedSQLUpdate will run; the
     * caller sets its parameters.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Closing the previous statement first keeps at most one open statement and result set per
        // connection.
        clear();
        preparedStatement = connection.prepareStatement(sql);
        return preparedStatement;
    }

    /**
     * Runs a query; its result set is then available from getRs().
     * @param timeout Seconds the query may take, 0 for no limit.
     */
    public void executeSQL(String sql, int timeout) throws SQLException {
        clear();
        statement = connection.createStatement();
        statement.setQueryTimeout(timeout);
        rs = statement.executeQuery(sql);
    }

    /**
     * Runs the prepared query; its result set is then available from getRs().
     * @param timeout Seconds the query may take, 0 for no limit.
     */
    public void executePreparedSQL(int timeout) throws SQLException {
        // Only the result set is closed: the prepared statement and its parameters stay, so it can
        // run again. prepareStatement must have been called since the last clear.
        closeResultSet();
        preparedStatement.setQueryTimeout(timeout);
        rs = preparedStatement.executeQuery();
    }

    /**
     * Runs an update.
     * @param rollback true to undo the update once its row count is known (a test of the
     * statement), false to keep it.
     * @return The number of rows the update changed.
     */
    public int executeSQLUpdate(String sql, boolean rollback) throws SQLException {
        clear();
        statement = connection.createStatement();
        return update(statement, sql, rollback);
    }

    /**
     * Runs the prepared update.
     * @param rollback true to undo the update once its row count is known, false to keep it.
     * @return The number of rows the update changed.
     */
    public int executePreparedSQLUpdate(boolean rollback) throws SQLException {
        closeResultSet();
        return update(preparedStatement, null, rollback);
    }

    private int update(Statement stmt, String sql, boolean rollback) throws SQLException {
        // With rollback, auto-commit is off so the update stays in an open transaction that the
        // rollback undoes; without it, each update commits at once.
        connection.setAutoCommit(!rollback);
        try {
            return (sql == null) ? ((PreparedStatement) stmt).executeUpdate() : stmt.executeUpdate(sql);
        } finally {
            // The rollback also runs when the update throws, and auto-commit is switched back on
            // so the next statement on this pooled connection commits again.
            if (rollback) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        }
    }

    /**
     * @return The result set of the last query, or null when none was run.
     */
    public ResultSet getRs() {
        return rs;
    }

    /**
     * Called by a step after an SQL error, once it has dropped the connection: closes the
     * statements and hands the connection back to its pool, which closes it if it is broken.
     */
    public void resetConnection() {
        clear();
        try {
            // Waits at most 5 seconds; a connection that fails the check is closed, and checkin
            // then drops it instead of freeing it.
            if (!connection.isValid(5)) {
                connection.close();
            }
        } catch (SQLException e) {
        }
        // checkin ignores a connection that is not checked out, so a second checkin does nothing.
        pool.checkin(this);
    }

    boolean isClosed() {
        try {
            return connection.isClosed();
        } catch (SQLException e) {
            // A connection whose state cannot be read counts as closed, so the pool never hands it
            // out again.
            return true;
        }
    }

    private void closeResultSet() {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
            }
            rs = null;
        }
    }

    /**
     * Closes the statements and the result set.
     */
    void clear() {
        // Close errors are ignored so every resource is still released and every field reset to
        // null.
        closeResultSet();
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
            }
            statement = null;
        }
        if (preparedStatement != null) {
            try {
                preparedStatement.close();
            } catch (SQLException e) {
            }
            preparedStatement = null;
        }
    }

    void close() {
        clear();
        try {
            connection.close();
        } catch (SQLException e) {
        }
    }
}
