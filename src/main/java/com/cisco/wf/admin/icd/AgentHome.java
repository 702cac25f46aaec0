package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.SkillListItem;
import com.cisco.wf.admin.icd.entity.ResourceBean;
import com.cisco.wf.admin.icd.entity.SkillResume;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads and writes the agents (Resource) of one profile and their skills (ResourceSkillMapping,
 * one set of rows per resourceSkillMapID) over connections owned by the caller; statements are
 * cached per instance and never closed here. The skills of the agents are read on the second
 * connection while the agents are read on the first.
 */
public class AgentHome {

    /** IDs a save used or assigned. */
    public static class ResultId {
        /**
         * The resource ID the row was written under.
         */
        public int resId;
        /**
         * The skill map ID the agent's skills were written under.
         */
        public int rsmId;

        public ResultId(int resId, int rsmId) {
            this.resId = resId;
            this.rsmId = rsmId;
        }
    }

    private Connection conn;
    private Connection conn2;
    private int profileID;
    private StmtCache stmtCache = new StmtCache();

    /**
     * The outer join keeps agents whose group is missing, inactive or of another profile; their
     * group name then reads null.
     */
    protected static final String SELECT_SQL =
        "SELECT r.resourceID, r.resourceLoginID, r.resourceName, r.resourceGroupID, r.resourceType, " +
        "r.autoAvail, r.extension, r.orderInRG, r.resourceSkillMapID, g.resourceGroupName " +
        "FROM Resource r LEFT OUTER JOIN ResourceGroup g ON g.resourceGroupID = r.resourceGroupID " +
        "AND g.profileID = r.profileID AND g.active = 1 ";

    protected static final String SELECT_ALL_SQL =
        SELECT_SQL + " WHERE r.profileID = ? AND r.active = 1 ORDER BY r.resourceLoginID";

    protected static final String SELECT_BY_RG_SQL =
        SELECT_SQL + " WHERE r.profileID = ? AND r.resourceGroupID = ? AND r.active = 1 ORDER BY r.resourceLoginID";

    /**
     * Matches the login ID, not the numeric resourceID.
     */
    protected static final String SELECT_BY_ID_SQL =
        SELECT_SQL + " WHERE r.profileID = ? AND r.resourceLoginID = ? AND r.active = 1";

    protected static final String SELECT_SKILLS_SQL =
        "SELECT skillID, competenceLevel FROM ResourceSkillMapping " +
        "WHERE resourceSkillMapID = ? AND profileID = ? AND active = 1 ORDER BY skillID";

    /**
     * Has no active filter, so a deactivated row is found too, and save then updates it and sets
     * active = 1 again.
     */
    protected static final String SELECT_RSM_SQL =
        "SELECT resourceSkillMapID FROM Resource WHERE resourceID = ? AND profileID = ?";

    /**
     * Takes the highest ID over the whole table, not per profile. With a highest ID of 41 it gives
     * 42, and 1 on an empty table.
     */
    protected static final String NEXT_RES_ID_SQL =
        "SELECT COALESCE(MAX(resourceID), 0) + 1 FROM Resource";

    /**
     * Skill map IDs are taken from Resource, not from ResourceSkillMapping.
     */
    protected static final String NEXT_RSM_ID_SQL =
        "SELECT COALESCE(MAX(resourceSkillMapID), 0) + 1 FROM Resource";

    protected static final String INSERT_SQL =
        "INSERT INTO Resource (resourceID, profileID, resourceLoginID, resourceName, resourceGroupID, " +
        "resourceType, autoAvail, extension, orderInRG, resourceSkillMapID, active) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)";

    protected static final String UPDATE_SQL =
        "UPDATE Resource SET resourceLoginID = ?, resourceName = ?, resourceGroupID = ?, resourceType = ?, " +
        "autoAvail = ?, extension = ?, orderInRG = ?, active = 1 WHERE resourceID = ? AND profileID = ?";

    /**
     * Deletes every row of the map, active or not.
     */
    protected static final String DELETE_SKILLS_SQL =
        "DELETE FROM ResourceSkillMapping WHERE resourceSkillMapID = ? AND profileID = ?";

    protected static final String INSERT_SKILL_SQL =
        "INSERT INTO ResourceSkillMapping (resourceSkillMapID, skillID, competenceLevel, profileID, active) " +
        "VALUES (?, ?, ?, ?, 1)";

    /**
     * @param conn connection the agents are read and written on
     * @param conn2 connection the skills are read on while the agents are read
     * @param profileID profile of the agents
     */
    public AgentHome(Connection conn, Connection conn2, int profileID) throws SQLException {
        // The connections belong to the caller and are never closed or committed here.
        this.conn = conn;
        this.conn2 = conn2;
        this.profileID = profileID;
    }

    /**
     * Fetch list of all active agents of the profile, by login ID.
     * @param withSkills true to read the skills of each agent too
     * @return ArrayList of ResourceBean
     */
    public ArrayList readAll(boolean withSkills) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("AgentHome.readAll withSkills=" + withSkills);

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_ALL_SQL);
        stmt.setInt(1, profileID);
        ArrayList list = read(stmt, withSkills);
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("AgentHome.readAll returned: " + list.size());
        return list;
    }

    /**
     * Fetch list of the active agents of a resource group, with their skills.
     * @return ArrayList of ResourceBean
     */
    public ArrayList readByResGrp(int resGrpId) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("AgentHome.readByResGrp: " + resGrpId);

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_BY_RG_SQL);
        stmt.setInt(1, profileID);
        stmt.setInt(2, resGrpId);
        return read(stmt, true);
    }

    /**
     * Fetch an active agent by its login ID, with its skills.
     * @return the agent, or null if there is none
     */
    public ResourceBean readById(String userID) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("AgentHome.readById: " + userID);

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_BY_ID_SQL);
        stmt.setInt(1, profileID);
        stmt.setString(2, userID);
        ArrayList list = read(stmt, true);
        return list.isEmpty() ? null : (ResourceBean) list.get(0);
    }

    private ArrayList read(PreparedStatement stmt, boolean withSkills) throws SQLException {
        ArrayList list = new ArrayList();
        // The result set is closed in finally. The cached statement stays open for reuse.
        ResultSet rs = stmt.executeQuery();
        try {
            while (rs.next()) {
                ResourceBean res = new ResourceBean();
                res.setId(rs.getInt(1));
                res.setUserID(rs.getString(2));
                res.setName(rs.getString(3));
                res.setGroupId(rs.getInt(4));
                // getInt gives 0 for SQL NULL, so wasNull tells "no group" apart from group 0. No
                // group reads as -1.
                if (rs.wasNull())
                    res.setGroupId(-1);
                res.setType(rs.getInt(5));
                // Only 1 reads as true.
                res.setAutoAvail(rs.getInt(6) == 1);
                res.setExtension(rs.getString(7));
                res.setOrderInRG(rs.getInt(8));
                int rsmId = rs.getInt(9);
                String groupName = rs.getString(10);
                // the group as AgentData names it: "Name(id)"
                if (groupName != null)
                    res.setGroupName(groupName + "(" + res.getGroupId() + ")");
                if (withSkills)
                    res.setSkillResume(readSkills(rsmId));
                list.add(res);
            }
        } finally {
            rs.close();
        }
        return list;
    }

    private SkillResume readSkills(int rsmId) throws SQLException {
        PreparedStatement stmt = stmtCache.getPrepared(conn2, SELECT_SKILLS_SQL);
        stmt.setInt(1, rsmId);
        stmt.setInt(2, profileID);
        ArrayList pairs = new ArrayList();
        ResultSet rs = stmt.executeQuery();
        try {
            while (rs.next())
                pairs.add(new int[] { rs.getInt(1), rs.getInt(2) });
        } finally {
            rs.close();
        }
        SkillResume resume = new SkillResume();
        // The loop below fills getResume() up to this size.
        resume.setSize(pairs.size());
        for (int i = 0; i < pairs.size(); i++)
            resume.getResume()[i] = (int[]) pairs.get(i);
        return resume;
    }

    /**
     * Saves an agent with its skills. The agent's numeric ID names the row to update; an agent
     * without one (-1) takes resId. A row that does not exist yet is inserted, under a new ID
     * when the ID is -1 too; its skills get rsmId, or a new skill map ID when that is -1.
     * @return the resource ID and skill map ID used
     */
    public ResultId save(AgentData agent, int resId, int rsmId) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("AgentHome.save resId=" + resId + " rsmId=" + rsmId + ": " + agent.getUserID());

        // A stored numeric ID wins over resId. With numeric ID 17 and resId 5, row 17 is saved.
        int id = (agent.getNumericID() != -1) ? agent.getNumericID() : resId;
        int rgId = agent.getResourceGroupID();
        if (rgId == -1)
            rgId = AgentData.getRGid(agent.getResourceGroupName());

        int existingRsm = -1;
        // With no ID there is nothing to look up, and the agent is inserted.
        if (id != -1) {
            PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_RSM_SQL);
            stmt.setInt(1, id);
            stmt.setInt(2, profileID);
            ResultSet rs = stmt.executeQuery();
            if (rs.next())
                existingRsm = rs.getInt(1);
            rs.close();
        }

        if (existingRsm != -1) {
            // The stored skill map ID wins over the argument, so the returned rsmId can differ
            // from the one passed.
            rsmId = existingRsm;
            PreparedStatement stmt = stmtCache.getPrepared(conn, UPDATE_SQL);
            stmt.setString(1, agent.getUserID());
            stmt.setString(2, agent.getFullName());
            stmt.setInt(3, rgId);
            stmt.setInt(4, agent.getType());
            stmt.setInt(5, agent.getAutoAvailable() ? 1 : 0);
            stmt.setString(6, agent.getIAQExtension());
            stmt.setInt(7, agent.getOrder());
            stmt.setInt(8, id);
            stmt.setInt(9, profileID);
            stmt.executeUpdate();
        } else {
            // New IDs are taken only when none was given or stored, e.g. 42 after a highest ID of
            // 41.
            if (id == -1)
                id = nextId(NEXT_RES_ID_SQL);
            if (rsmId == -1)
                rsmId = nextId(NEXT_RSM_ID_SQL);
            PreparedStatement stmt = stmtCache.getPrepared(conn, INSERT_SQL);
            stmt.setInt(1, id);
            stmt.setInt(2, profileID);
            stmt.setString(3, agent.getUserID());
            stmt.setString(4, agent.getFullName());
            stmt.setInt(5, rgId);
            stmt.setInt(6, agent.getType());
            stmt.setInt(7, agent.getAutoAvailable() ? 1 : 0);
            stmt.setString(8, agent.getIAQExtension());
            stmt.setInt(9, agent.getOrder());
            stmt.setInt(10, rsmId);
            stmt.executeUpdate();
        }

        // the skills are written anew
        PreparedStatement del = stmtCache.getPrepared(conn, DELETE_SKILLS_SQL);
        del.setInt(1, rsmId);
        del.setInt(2, profileID);
        // The skill list is written after this delete, so a null or empty list leaves the agent
        // without skills.
        del.executeUpdate();
        String[] skills = agent.getSkillList();
        SkillListItem item = new SkillListItem();
        for (int i = 0; skills != null && i < skills.length; i++) {
            // A malformed entry throws NumberFormatException after the delete. Rows already
            // written stay unless the caller rolls back.
            item.decode(skills[i]);
            PreparedStatement ins = stmtCache.getPrepared(conn, INSERT_SKILL_SQL);
            ins.setInt(1, rsmId);
            ins.setInt(2, item.getID());
            ins.setInt(3, item.getLevel());
            ins.setInt(4, profileID);
            ins.executeUpdate();
        }
        return new ResultId(id, rsmId);
    }

    private int nextId(String sql) throws SQLException {
        PreparedStatement stmt = stmtCache.getPrepared(conn, sql);
        ResultSet rs = stmt.executeQuery();
        // No row gives 1, the same as COALESCE gives for an empty table.
        int id = rs.next() ? rs.getInt(1) : 1;
        rs.close();
        return id;
    }
}
