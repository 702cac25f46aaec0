package com.cisco.wf.admin.iaq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.wf.admin.LDAPConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ldap.TestDirectory;

/**
 * The ICD configuration in the local database (db_cra, .ci/db-setup.sh) with the agents of the
 * local directory; skipped when the database cannot be reached.
 */
public class DBIAQConfigurationTest {

    static final String URL = "jdbc:postgresql://127.0.0.1:5432/db_cra";

    /** The configuration tables, kept at the start and put back at the end. */
    private static final String[] TABLES = {"Profile", "Skill", "ResourceGroup", "Resource",
        "ResourceSkillMapping", "ContactServiceQueue", "SkillGroup", "DataSynchFlag"};

    private static DBIAQConfiguration dbc;
    private static Connection saved;

    @BeforeClass
    public static void start() throws Exception {
        try {
            DriverManager.getConnection(URL, "db_cra", "db_cra").close();
        } catch (Exception e) {
            Assume.assumeNoException("database db_cra not reachable", e);
        }
        saved = DriverManager.getConnection(URL, "db_cra", "db_cra");
        Statement s = saved.createStatement();
        for (int i = 0; i < TABLES.length; i++)
            s.executeUpdate("CREATE TEMP TABLE saved_" + TABLES[i] + " AS SELECT * FROM " + TABLES[i]);
        s.close();
        TestDirectory.start();
        dbc = new DBIAQConfiguration(new LDAPConfig(), "org.postgresql.Driver", URL, "db_cra", "db_cra");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (dbc != null)
            TestDirectory.stop();
        if (saved != null) {
            Statement s = saved.createStatement();
            for (int i = 0; i < TABLES.length; i++) {
                s.executeUpdate("DELETE FROM " + TABLES[i]);
                s.executeUpdate("INSERT INTO " + TABLES[i] + " SELECT * FROM saved_" + TABLES[i]);
            }
            s.close();
            saved.close();
        }
    }

    @Test
    public void syncInsertsNewAgentsAndDeletesRemovedOnes() throws Exception {
        exec("UPDATE Resource SET active = 0 WHERE resourceLoginID = 'testuser'");
        assertTrue(dbc.saveAgentData(new AgentData("goneagent", "Gone Agent", "2999", 0)));

        Vector changed = dbc.synchAgentData();

        AgentData[] reported = new AgentData[changed.size()];
        changed.copyInto(reported);
        assertEquals(AgentData.AGENT_STATE_REMOVED, find(reported, "goneagent").getAgentState());
        assertNull(find(dbc.getAllAgents(), "goneagent"));
        AgentData added = find(dbc.getAllAgents(), "testuser");
        assertEquals("4001", added.getIAQExtension());
        assertEquals("Test User", added.getFullName());
    }

    @Test
    public void skillsGroupsAndCsqsAreCreatedListedAndDeleted() throws Exception {
        String name = "n" + System.nanoTime();
        assertTrue(dbc.saveData(new SkillData(-1, "skill" + name), true));
        GenericIAQData skill = find(dbc.getAllData(DBIAQConfiguration.TYPE_SKILL), "skill" + name);
        skill.setDescName("renamed" + name);
        assertTrue(dbc.saveData(skill));
        assertEquals("renamed" + name, dbc.getDescription(DBIAQConfiguration.TYPE_SKILL, skill.getID()));
        assertTrue(dbc.saveData(new ResourceGroupData(-1, "rg" + name), true));
        GenericIAQData rg = find(dbc.getAllData(DBIAQConfiguration.TYPE_RESOURCE_GROUP), "rg" + name);
        assertTrue(dbc.saveData(new EventServiceDeskData(-1, "csq" + name, "RG:" + rg.getID(),
                                                         "Longest Available", "FIFO"), true));
        EventServiceDeskData csq = (EventServiceDeskData) find(dbc.getAllData(DBIAQConfiguration.TYPE_CSD), "csq" + name);
        assertEquals("RG:" + rg.getID(), csq.getResourcePool());

        dbc.deleteData(DBIAQConfiguration.TYPE_CSD, csq.getID());
        dbc.deleteData(DBIAQConfiguration.TYPE_RESOURCE_GROUP, rg.getID());
        dbc.deleteData(DBIAQConfiguration.TYPE_SKILL, skill.getID());
        assertNull(find(dbc.getAllData(DBIAQConfiguration.TYPE_CSD), "csq" + name));
        assertNull(find(dbc.getAllData(DBIAQConfiguration.TYPE_RESOURCE_GROUP), "rg" + name));
        assertNull(find(dbc.getAllData(DBIAQConfiguration.TYPE_SKILL), "renamed" + name));
    }

    @Test
    public void skillCsqListsItsAgentsInSelectionOrder() throws Exception {
        dbc.synchAgentData();
        String name = "n" + System.nanoTime();
        dbc.saveData(new SkillData(-1, "a" + name), true);
        dbc.saveData(new SkillData(-1, "b" + name), true);
        int a = find(dbc.getAllData(DBIAQConfiguration.TYPE_SKILL), "a" + name).getID();
        int b = find(dbc.getAllData(DBIAQConfiguration.TYPE_SKILL), "b" + name).getID();
        skills("testuser", new String[] {"a" + name + "(3)-" + a, "b" + name + "(7)-" + b});
        skills("demouser", new String[] {"a" + name + "(8)-" + a, "b" + name + "(9)-" + b});
        String pool = "SK:a" + name + "(2)-" + a + ";b" + name + "(5)-" + b;
        dbc.saveData(new EventServiceDeskData(-1, "csq" + name, pool, DBIAQConfiguration.MOST_SKILLED, "FIFO"), true);
        EventServiceDeskData csq = (EventServiceDeskData) find(dbc.getAllData(DBIAQConfiguration.TYPE_CSD), "csq" + name);
        assertEquals(pool, csq.getResourcePool());

        ArrayList most = dbc.evaluateExpressionOrdered(csq.getResourcePool(), csq.getResourceSelectionCriteria());
        assertEquals(2, most.size());
        assertEquals("demouser", ((AgentData[]) most.get(0))[0].getUserID());
        assertEquals("testuser", ((AgentData[]) most.get(1))[0].getUserID());
        EsdResourceInfo info = new EsdResourceInfo(csq.getResourceSelectionCriteria(), most);
        assertEquals(1, info.getOrder("demouser"));
        assertEquals(2, info.getOrder("testuser"));
        ArrayList least = dbc.evaluateExpressionOrdered(pool, DBIAQConfiguration.LEAST_SKILLED);
        assertEquals("testuser", ((AgentData[]) least.get(0))[0].getUserID());
        AgentData[] expert = dbc.evaluateExpression("SK:a" + name + "(8)-" + a);
        assertEquals(1, expert.length);
        assertEquals("demouser", expert[0].getUserID());
        assertEquals(1, dbc.loadAgentsWithSkill(b, 9).length);
    }

    @Test(expected = IllegalStateException.class)
    public void aDatabaseThatCannotBeReachedFailsTheConstruction() {
        new DBIAQConfiguration(new LDAPConfig(), "org.postgresql.Driver", URL + "_missing", "db_cra", "db_cra");
    }

    private static void skills(String userID, String[] skills) {
        AgentData agent = dbc.getAgentData(userID);
        assertNotNull(agent);
        agent.setSkillList(skills);
        assertTrue(dbc.saveAgentData(agent));
    }

    private static GenericIAQData find(GenericIAQData[] data, String name) {
        for (int i = 0; data != null && i < data.length; i++)
            if (data[i].getDescName().equals(name))
                return data[i];
        return null;
    }

    private static AgentData find(AgentData[] agents, String userID) {
        for (int i = 0; agents != null && i < agents.length; i++)
            if (agents[i].getUserID().equals(userID))
                return agents[i];
        return null;
    }

    private static void exec(String sql) throws Exception {
        Connection c = DriverManager.getConnection(URL, "db_cra", "db_cra");
        try {
            Statement s = c.createStatement();
            s.executeUpdate(sql);
            s.close();
        } finally {
            c.close();
        }
    }
}
