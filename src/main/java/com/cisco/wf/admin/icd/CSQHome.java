package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.icd.entity.CSQBean;
import com.cisco.wf.admin.icd.entity.CSQBean_crs30;
import com.cisco.wf.admin.icd.entity.SkillResume;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads and writes the CSQs (ContactServiceQueue) of one profile over connections owned by the
 * caller; statements are cached per instance and never closed here. A CSQ that selects agents
 * by skill keeps its skills in SkillGroup rows (one set per skillGroupID), read on the second
 * connection while the CSQs are read on the first; one that selects a resource group names it
 * in resourceGroupID. The resource pool of the EventServiceDeskData is "SK:Name(level)-id;..."
 * or "RG:id".
 */
public class CSQHome {

    /** IDs a save used or assigned. */
    public static class ResultId {
        public int recId;
        public int csqId;
        public int sgId;

        public ResultId(int recId, int csqId, int sgId) {
            this.recId = recId;
            this.csqId = csqId;
            this.sgId = sgId;
        }
    }

    private Connection conn;
    private Connection conn2;
    private int profileID;
    /**
     * The statements are cached for the life of this object and never closed here, so each call
     * sets every parameter again before running one.
     */
    private StmtCache stmtCache = new StmtCache();

    protected static final String SELECT_SQL =
        "SELECT recordID, contactServiceQueueID, CSQName, resourcePoolType, resourceGroupID, " +
        "selectionCriteria, skillGroupID, serviceLevel, serviceLevelPercentage, autoWork, queueAlgorithm " +
        "FROM ContactServiceQueue ";

    protected static final String SELECT_ALL_SQL =
        SELECT_SQL + " WHERE profileID = ? AND active = 1 ORDER BY contactServiceQueueID";

    protected static final String SELECT_BY_ID_SQL =
        SELECT_SQL + " WHERE profileID = ? AND contactServiceQueueID = ? AND active = 1";

    protected static final String SELECT_SKILLS_SQL =
        "SELECT sg.skillID, s.skillName, sg.competenceLevelRequirement FROM SkillGroup sg, Skill s " +
        "WHERE sg.skillGroupID = ? AND sg.profileID = ? AND sg.active = 1 " +
        "AND s.skillID = sg.skillID AND s.profileID = sg.profileID ORDER BY sg.skillID";

    protected static final String SELECT_IDS_SQL =
        "SELECT recordID, skillGroupID FROM ContactServiceQueue WHERE contactServiceQueueID = ? AND profileID = ?";

    /**
     * The next ID is the highest across every profile plus one, so IDs do not repeat between
     * profiles; an empty table gives 1.
     */
    protected static final String NEXT_REC_ID_SQL =
        "SELECT COALESCE(MAX(recordID), 0) + 1 FROM ContactServiceQueue";

    protected static final String NEXT_CSQ_ID_SQL =
        "SELECT COALESCE(MAX(contactServiceQueueID), 0) + 1 FROM ContactServiceQueue";

    protected static final String NEXT_SG_ID_SQL =
        "SELECT COALESCE(MAX(skillGroupID), 0) + 1 FROM SkillGroup";

    protected static final String INSERT_SQL =
        "INSERT INTO ContactServiceQueue (recordID, contactServiceQueueID, profileID, CSQName, " +
        "resourcePoolType, resourceGroupID, selectionCriteria, skillGroupID, serviceLevel, " +
        "serviceLevelPercentage, autoWork, queueAlgorithm, active) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)";

    protected static final String UPDATE_SQL =
        "UPDATE ContactServiceQueue SET CSQName = ?, resourcePoolType = ?, resourceGroupID = ?, " +
        "selectionCriteria = ?, skillGroupID = ?, serviceLevel = ?, serviceLevelPercentage = ?, " +
        "autoWork = ?, queueAlgorithm = ?, active = 1 WHERE recordID = ? AND profileID = ?";

    protected static final String DELETE_SKILLS_SQL =
        "DELETE FROM SkillGroup WHERE skillGroupID = ? AND profileID = ?";

    protected static final String INSERT_SKILL_SQL =
        "INSERT INTO SkillGroup (skillGroupID, skillID, competenceLevelRequirement, profileID, active) " +
        "VALUES (?, ?, ?, ?, 1)";

    /**
     * @param conn connection the CSQs are read and written on
     * @param conn2 connection the skills are read on while the CSQs are read
     * @param profileID profile of the CSQs
     */
    public CSQHome(Connection conn, Connection conn2, int profileID) throws SQLException {
        // No statement is prepared here; each is prepared on its first use and then kept in
        // stmtCache.
        this.conn = conn;
        this.conn2 = conn2;
        this.profileID = profileID;
    }

    /**
     * Fetch list of all active CSQs of the profile, by ID.
     * @return ArrayList of EventServiceDeskData
     */
    public ArrayList readAll() throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("CSQHome.readAll");

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_ALL_SQL);
        stmt.setInt(1, profileID);
        ArrayList list = read(stmt);
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("CSQHome.readAll returned: " + list.size());
        return list;
    }

    /**
     * Fetch an active CSQ by its ID.
     * @return the CSQ, or null if there is none
     */
    public EventServiceDeskData readById(int id) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("CSQHome.readById: " + id);

        PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_BY_ID_SQL);
        stmt.setInt(1, profileID);
        stmt.setInt(2, id);
        ArrayList list = read(stmt);
        return list.isEmpty() ? null : (EventServiceDeskData) list.get(0);
    }

    /**
     * For each skill-pool CSQ this runs one more query on conn2 while rs is still open on conn.
     */
    private ArrayList read(PreparedStatement stmt) throws SQLException {
        ArrayList list = new ArrayList();
        ResultSet rs = stmt.executeQuery();
        try {
            while (rs.next()) {
                int recordID = rs.getInt(1);
                int id = rs.getInt(2);
                String name = rs.getString(3);
                int poolType = rs.getInt(4);
                int rgId = rs.getInt(5);
                String crit = rs.getString(6);
                int sgId = rs.getInt(7);
                int serviceLevel = rs.getInt(8);
                int serviceLevelPct = rs.getInt(9);
                boolean autoWork = rs.getInt(10) == 1;
                String queueAlgo = rs.getString(11);
                String pool;
                // Any pool type other than by group is read as a skill pool. A skill group with no
                // active skill yields the prefix alone.
                if (poolType == CSQBean.RESOURCE_POOL_BY_GROUP)
                    pool = EventServiceDeskData.RG_PREFIX + rgId;
                else
                    pool = EventServiceDeskData.SK_PREFIX + readSkills(sgId);
                list.add(new EventServiceDeskData(id, name, pool, crit, queueAlgo, autoWork,
                                                  serviceLevel, serviceLevelPct, recordID));
            }
        } finally {
            rs.close();
        }
        return list;
    }

    /** the skills of a skill group as "Name(level)-id;..." */
    private String readSkills(int sgId) throws SQLException {
        // The same cached statement is reused for every CSQ row, and its result set is closed
        // before the next row asks again.
        PreparedStatement stmt = stmtCache.getPrepared(conn2, SELECT_SKILLS_SQL);
        stmt.setInt(1, sgId);
        stmt.setInt(2, profileID);
        StringBuffer sb = new StringBuffer();
        ResultSet rs = stmt.executeQuery();
        try {
            while (rs.next()) {
                if (sb.length() > 0)
                    sb.append(";");
                // Rows come in skill ID order. For example, Sales at level 5 with ID 3 and Billing
                // at level 2 with ID 7 give "Sales(5)-3;Billing(2)-7".
                sb.append(rs.getString(2)).append("(").append(rs.getInt(3)).append(")-").append(rs.getInt(1));
            }
        } finally {
            rs.close();
        }
        return sb.toString();
    }

    /**
     * Saves a CSQ with its skills. The CSQ's ID names the CSQ to update; a CSQ without one
     * (0 or less) takes csqId. A CSQ that does not exist yet is inserted, under a new ID when the
     * ID is -1 too, with record ID recId (new when -1); the skill group of a new CSQ that
     * selects by skill gets sgId (new when -1).
     * @return the record ID, CSQ ID and skill group ID used
     */
    public ResultId save(EventServiceDeskData esd, int recId, int csqId, int sgId) throws SQLException {
        if (AdminTrace.debug.isEnabled())
            AdminTrace.debug.println("CSQHome.save recId=" + recId + " csqId=" + csqId + " sgId=" + sgId
                                     + ": " + esd.getDescName());

        CSQBean_crs30 csq = new CSQBean_crs30(esd);
        // For example, an esd ID of 0 with csqId 12 saves CSQ 12, and esd ID 0 with csqId -1
        // inserts under a new ID.
        int id = (esd.getID() > 0) ? esd.getID() : csqId;

        boolean exists = false;
        // The lookup ignores active, so an inactive row counts as existing; its update sets active
        // back to 1.
        if (id != -1) {
            PreparedStatement stmt = stmtCache.getPrepared(conn, SELECT_IDS_SQL);
            stmt.setInt(1, id);
            stmt.setInt(2, profileID);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                exists = true;
                // The stored recordID replaces the recId given, and the stored skillGroupID
                // replaces sgId only when it is positive.
                recId = rs.getInt(1);
                if (rs.getInt(2) > 0)
                    sgId = rs.getInt(2);
            }
            rs.close();
        }
        if (id == -1)
            id = nextId(NEXT_CSQ_ID_SQL);
        if (recId == -1)
            recId = nextId(NEXT_REC_ID_SQL);
        // A new skill group is taken only for a skill pool, so a group pool keeps -1 unless its
        // row already had a group.
        if (sgId == -1 && csq.getResourcePoolType() == CSQBean.RESOURCE_POOL_BY_SKILL)
            sgId = nextId(NEXT_SG_ID_SQL);

        PreparedStatement stmt;
        // The parameter order must follow the SQL text: the insert puts recordID, ID and profileID
        // first, while the update puts recordID and profileID last, in its WHERE.
        int i = 1;
        if (exists) {
            stmt = stmtCache.getPrepared(conn, UPDATE_SQL);
        } else {
            stmt = stmtCache.getPrepared(conn, INSERT_SQL);
            stmt.setInt(i++, recId);
            stmt.setInt(i++, id);
            stmt.setInt(i++, profileID);
        }
        stmt.setString(i++, esd.getDescName());
        stmt.setInt(i++, csq.getResourcePoolType());
        stmt.setInt(i++, csq.getResourceGroupID());
        stmt.setString(i++, esd.getResourceSelectionCriteria());
        // The skill group ID is written for group pools too, as -1 or the one the row had.
        stmt.setInt(i++, sgId);
        stmt.setInt(i++, esd.getServiceLevel());
        stmt.setInt(i++, esd.getServiceLevelPercentage());
        stmt.setInt(i++, esd.getAutoWork() ? 1 : 0);
        stmt.setString(i++, esd.getQueueAlgorithm());
        if (exists) {
            stmt.setInt(i++, recId);
            stmt.setInt(i++, profileID);
        }
        stmt.executeUpdate();

        // the skills are written anew
        if (sgId != -1) {
            // The old skills are deleted even when the pool is now by group, so a CSQ switched to
            // a group keeps its skillGroupID but has no SkillGroup rows.
            PreparedStatement del = stmtCache.getPrepared(conn, DELETE_SKILLS_SQL);
            del.setInt(1, sgId);
            del.setInt(2, profileID);
            del.executeUpdate();
        }
        if (csq.getResourcePoolType() == CSQBean.RESOURCE_POOL_BY_SKILL) {
            SkillResume skills = csq.getSkillResume();
            for (int k = 0; k < skills.getSize(); k++) {
                PreparedStatement ins = stmtCache.getPrepared(conn, INSERT_SKILL_SQL);
                ins.setInt(1, sgId);
                // Each skill is {skillID, level}; the same cached insert statement is reused for
                // every skill.
                ins.setInt(2, skills.getSkill(k)[0]);
                ins.setInt(3, skills.getSkill(k)[1]);
                ins.setInt(4, profileID);
                ins.executeUpdate();
            }
        }
        return new ResultId(recId, id, sgId);
    }

    /**
     * If the query returns no row, 1 is used.
     */
    private int nextId(String sql) throws SQLException {
        PreparedStatement stmt = stmtCache.getPrepared(conn, sql);
        ResultSet rs = stmt.executeQuery();
        int id = rs.next() ? rs.getInt(1) : 1;
        rs.close();
        return id;
    }
}
