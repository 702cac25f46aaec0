/*
 * Reads and writes the active resource groups of one profile over one JDBC connection that is held
 * for the object's lifetime. readAll and readById bind the stored profile id into cached SELECT
 * statements and turn each row's id and name into ResourceGroupData. add and update call the
 * createNewRG and modifyRG stored procedures. Every statement comes from this instance's own
 * StmtCache, so each SQL text is prepared once on first use and then reused with new parameters.
 */
package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.ResourceGroupData;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ResGrpHome {

    private Connection conn;
    private int profileID;
    /**
     * Statements are reused across calls, so two calls on one instance must not run at once or
     * they overwrite each other's parameters.
     */
    private StmtCache stmtCache = new StmtCache();

    /**
     * Columns are read by position below: column 1 is the group id and column 2 is the name.
     */
    protected static final String SELECT_SQL =
        "SELECT resourceGroupID, resourceGroupName FROM ResourceGroup ";

    protected static final String SELECT_ALL_SQL =
        SELECT_SQL + " WHERE profileID = ? AND active = 1";

    protected static final String SELECT_BY_ID_SQL =
        SELECT_SQL + " WHERE profileID = ? AND resourceGroupID = ? AND active = 1";

    public ResGrpHome(Connection conn, int profileID) throws SQLException {
        this.conn = conn;
        this.profileID = profileID;
    }

    /** Fetch list of all active resource groups of the profile. */
    public ArrayList readAll() throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("ResGrpHome.readAll");

        ArrayList list = new ArrayList();

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_ALL_SQL);
        stmt.setInt(1, profileID);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            int id = rs.getInt(1);
            String name = rs.getString(2);

            list.add(new ResourceGroupData(id, name));
        }
        // Only the result set is closed; the statement stays open in the cache for the next call.
        rs.close();
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("ResGrpHome.readAll returned: " + list.size());
        return list;
    }

    /** Fetch a resource group by its ID. */
    public ResourceGroupData readById(int id) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("ResGrpHome.readById: " + id);

        ResourceGroupData resGrp = null;

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_BY_ID_SQL);
        stmt.setInt(1, profileID);
        stmt.setInt(2, id);
        ResultSet rs = stmt.executeQuery();

        // Only the first row is used; null is returned when no active group with this id belongs
        // to the profile.
        if (rs.next()) {
            int ID = rs.getInt(1);
            String name = rs.getString(2);

            resGrp = new ResourceGroupData(ID, name);
        }
        rs.close();
        return resGrp;
    }

    public int add(ResourceGroupData resGrp, int inResGrpId) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("ResGrpHome.update inId=" + inResGrpId + ":  " + resGrp.getDescName());

        CallableStatement stmt = stmtCache.getCallable(conn, "{ call createNewRG( ?,?,?,? ) }");
        stmt.setInt(1, profileID);
        stmt.setString(2, resGrp.getDescName());
        stmt.setInt(3, inResGrpId);
        // The output slot must be registered before execute so that getInt(4) can read the id that
        // createNewRG returns.
        stmt.registerOutParameter(4, java.sql.Types.INTEGER);
        stmt.execute();
        int id = stmt.getInt(4);
        return id;
    }

    public void update(ResourceGroupData resGrp) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("ResGrpHome.update: " + resGrp.getDescName());

        // The argument order here is group id, then profile id, unlike createNewRG, which takes
        // the profile id first.
        CallableStatement stmt = stmtCache.getCallable(conn, "{ call modifyRG( ?,?,? ) }");
        stmt.setInt(1, resGrp.getID());
        stmt.setInt(2, profileID);
        stmt.setString(3, resGrp.getDescName());
        stmt.execute();
    }
}
