/*
 * Reads and writes the active skills of one profile through a single JDBC connection and profile
 * id fixed at construction. The two read methods bind the profile id into cached SELECTs and map
 * each row's id and name into SkillData. add and update go through the createNewSkill and
 * modifySkill stored procedures. All statements come from a per-instance StmtCache, which prepares
 * each SQL text on first use and hands back the same open statement afterwards.
 */
package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.SkillData;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SkillHome {

    private Connection conn;
    private int profileID;
    /**
     * Because statements are shared between calls, calls on the same instance must not interleave,
     * or one call's parameters replace another's.
     */
    private StmtCache stmtCache = new StmtCache();

    /**
     * readAll and readById read skillID as column 1 and skillName as column 2, so this column
     * order must stay.
     */
    protected static final String SELECT_SQL =
        "SELECT skillID, skillName FROM Skill ";

    protected static final String SELECT_ALL_SQL =
        SELECT_SQL + " WHERE profileID = ? AND active = 1";

    protected static final String SELECT_BY_ID_SQL =
        SELECT_SQL + " WHERE profileID = ? AND skillID = ? AND active = 1";

    public SkillHome(Connection conn, int profileID) throws SQLException {
        this.conn = conn;
        this.profileID = profileID;
    }

    /** Fetch list of all active skills of the profile. */
    public ArrayList readAll() throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("SkillHome.readAll");

        ArrayList list = new ArrayList();

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_ALL_SQL);
        stmt.setInt(1, profileID);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            int id = rs.getInt(1);
            String name = rs.getString(2);

            list.add(new SkillData(id, name));
        }
        // The cached statement stays open for reuse; only the result set is released here.
        rs.close();
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("SkillHome.readAll returned: " + list.size());
        return list;
    }

    /** Fetch a skill by its ID. */
    public SkillData readById(int id) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("SkillHome.readById: " + id);

        SkillData skill = null;

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_BY_ID_SQL);
        stmt.setInt(1, profileID);
        stmt.setInt(2, id);
        ResultSet rs = stmt.executeQuery();

        // Returns null when the profile has no active skill with this id; only the first matching
        // row is read.
        if (rs.next()) {
            int ID = rs.getInt(1);
            String name = rs.getString(2);

            skill = new SkillData(ID, name);
        }
        rs.close();
        return skill;
    }

    public int add(SkillData skill, int inSkillId) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("SkillHome.add inId=" + inSkillId + ": " + skill.getDescName());

        CallableStatement stmt = stmtCache.getCallable(conn, "{ call createNewSkill( ?,?,?,? ) }");
        stmt.setInt(1, profileID);
        stmt.setString(2, skill.getDescName());
        stmt.setInt(3, inSkillId);
        // The output parameter has to be registered before execute, or getInt(4) cannot return the
        // new skill id.
        stmt.registerOutParameter(4, java.sql.Types.INTEGER);
        stmt.execute();
        int id = stmt.getInt(4);
        return id;
    }

    public void update(SkillData skill) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("SkillHome.update: " + skill.getDescName());

        CallableStatement stmt = stmtCache.getCallable(conn, "{ call modifySkill( ?,?,? ) }");
        // modifySkill takes the skill id before the profile id, which is the reverse of
        // createNewSkill.
        stmt.setInt(1, skill.getID());
        stmt.setInt(2, profileID);
        stmt.setString(3, skill.getDescName());
        stmt.execute();
    }
}
