package com.cisco.wf.subsystems.edbs;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The database subsystem as the administration and the editor see it over RMI: the data
 * sources, their tables and fields, a trial of an SQL statement, and the refresh of the data
 * sources after their configuration changed. Creating it exports nothing; the subsystem exports
 * it with the engine's other remote objects.
 */
public class RemoteSubsystemEDBSImpl extends RemoteServer implements RemoteSubsystemEDBS {

    private static final long serialVersionUID = -3127845402917650221L;

    /**
     * Transient, so the subsystem stays out of the serialized form of this object.
     */
    private final transient SubsystemEDBS subsystem;

    public RemoteSubsystemEDBSImpl(SubsystemEDBS subsystem) throws RemoteException {
        super();
        this.subsystem = subsystem;
    }

    public void refresh() throws RemoteException {
        try {
            subsystem.refresh();
        } catch (IOException e) {
            throw new RemoteException(e.toString());
        }
    }

    public void refreshOnDel(String dsName) throws RemoteException {
        subsystem.refreshOnDel(dsName);
    }

    public void refreshOnAddUpd(String dsName) throws RemoteException {
        try {
            subsystem.refreshOnAddUpd(dsName);
        } catch (IOException e) {
            throw new RemoteException(e.toString());
        }
    }

    /**
     * @return The names (String) of the data sources.
     */
    public Vector getDataSources() throws RemoteException {
        return subsystem.getDataSources();
    }

    /**
     * @return The tables and views of a data source, as TableInfo with the type "TABLE" or
     * "VIEW".
     */
    public Vector getTables(String dsName) throws RemoteException {
        // The checkout stays outside the try, so a failed one never reaches the checkin in finally
        // with a null connection.
        EDBSConnection con = checkout(dsName);
        try {
            Vector tables = new Vector();
            // Null catalog and schema and the pattern "%" list every table and view the connection
            // can see.
            ResultSet rs = con.connection.getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
            try {
                while (rs.next()) {
                    tables.addElement(new TableInfo(rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE")));
                }
            } finally {
                rs.close();
            }
            return tables;
        } catch (SQLException e) {
            // Only the text of the exception crosses RMI, so the client needs no driver exception
            // class.
            throw new RemoteException(e.toString());
        } finally {
            subsystem.checkinConnection(con);
        }
    }

    /**
     * @return The columns of a table in their order, as FieldNameInfo with their java.sql.Types
     * code.
     */
    public Vector getFieldNames(String dsName, String tblName) throws RemoteException {
        EDBSConnection con = checkout(dsName);
        try {
            Vector fields = new Vector();
            DatabaseMetaData md = con.connection.getMetaData();
            // The table name is a JDBC pattern: "_" or "%" in it also matches other tables, whose
            // columns are then listed too.
            ResultSet rs = md.getColumns(null, null, tblName, "%");
            try {
                while (rs.next()) {
                    fields.addElement(new FieldNameInfo(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE")));
                }
            } finally {
                rs.close();
            }
            return fields;
        } catch (SQLException e) {
            throw new RemoteException(e.toString());
        } finally {
            subsystem.checkinConnection(con);
        }
    }

    /**
     * @return One Hashtable per data source: DataSource, MaxConnections, InUse, Free, Checkouts
     * and Failures (checkouts that handed out no connection).
     */
    public Vector getDBStatistics() throws RemoteException {
        return subsystem.getDBStatistics();
    }

    /**
     * Runs a query on a data source.
     * @param timeout Seconds the query may take.
     * @return The number of rows it returns.
     */
    public int testSQL(String dsName, String sql, int timeout) throws RemoteException {
        EDBSConnection con = checkout(dsName);
        try {
            con.executeSQL(sql, timeout);
            int rows = 0;
            ResultSet rs = con.getRs();
            // Every row is read to count it, so a large result takes as long as fetching all of
            // it.
            while (rs.next()) {
                rows++;
            }
            return rows;
        } catch (SQLException e) {
            throw new RemoteException(e.toString());
        } finally {
            subsystem.checkinConnection(con);
        }
    }

    /**
     * Runs an update on a data source and undoes it.
     * @return The number of rows it changed.
     */
    public int testSQLUpdate(String dsName, String sql) throws RemoteException {
        EDBSConnection con = checkout(dsName);
        try {
            // The update is rolled back even when it fails, so a test never keeps a change to the
            // data.
            return con.executeSQLUpdate(sql, true);
        } catch (SQLException e) {
            throw new RemoteException(e.toString());
        } finally {
            subsystem.checkinConnection(con);
        }
    }

    public void resetDBStats() throws RemoteException {
        subsystem.resetDBStats();
    }

    private EDBSConnection checkout(String dsName) throws RemoteException {
        // -1 is the task id of a free connection: these checkouts belong to no task.
        EDBSConnection con = subsystem.checkoutConnection(dsName, -1);
        if (con == null) {
            throw new RemoteException("No connection available for data source " + dsName);
        }
        return con;
    }
}
