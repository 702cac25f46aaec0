package com.cisco.wf.subsystems.rmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.Ged188.io.CRACTICallDeliveredEvent;
import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.app.impl.Applications;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.historicalReporting.HistoricalReportingDataManager;
import com.cisco.wf.steps.iaq.SelectResourceStep;
import com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;


import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.desktop.AgentDesktop;
import standin.jtapi.CallControlServer;
import standin.ldap.LocalDirectory;
import standin.ldap.TestDirectory;

/**
 * A call from outside to a route point whose application selects a resource of the CSQ Sales,
 * with the ICD and call-control subsystems started behind the licence check on the directory's
 * configuration (route point 1000 bound to app8, CTI ports 2001 and 2002, agents testuser at 4001
 * and demouser at 4002) and the call-control stand-in.
 */
public class CallToAgentTest implements CRACTIMessageConstants {

    private static final long WAIT = 10000;

    private static final CallControlServer server = CallControlServer.instance();
    private static ESD csq;
    private static AgentDesktop desk;

    /**
     * The devices of the call-control stand-in, the ICD subsystem with its RM JTAPI user, app8
     * (Select Resource on the CSQ Sales, connecting the call to the agent, then End) and the JTAPI
     * subsystem, on the directory the ini file setting names.
     */
    private static void startSubsystems() throws Exception {
        server.reset();
        server.addRoutePoint("1000");
        server.addCtiPort("2001");
        server.addCtiPort("2002");
        server.addPhone("4001");
        server.addPhone("4002");
        IcdSubsystem.start();
        IcdSubsystem.startRIMgr("127.0.0.1");

        WFWorkflow wf = new WFWorkflow();
        Vector vars = new Vector();
        vars.addElement(new WFNameValuePair("agent", String.class.getName(), ""));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        WFBeanStep select = new WFBeanStep(SelectResourceStepBeanInfo.class.getName());
        ((SelectResourceStep) select.getBean()).setCSQFormula("\"Sales\"");
        Field rsrcVar = SelectResourceStep.class.getDeclaredField("rsrcVar");
        rsrcVar.setAccessible(true);
        rsrcVar.set(select.getBean(), "agent");
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(select)
            .insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        File apps = Files.createTempDirectory("applications").toFile();
        File aef = new File(apps, "icd.aef");
        WFWorkflow.save(wf, aef.getPath());
        FileWriter w = new FileWriter(new File(apps, "app8.properties"));
        w.write("type=Cisco Script Application\nmaxSessions=10\nscript=file://" + aef.getPath() + "\n");
        w.close();
        Applications.load(apps);

        // as SubsystemManager.load does it, past the licence's refusal
        new SubsystemJTAPI().init(AppSubsystemManagers.config(null));
    }

    @BeforeClass
    public static void start() throws Exception {
        // the engine settings of conf/ (historical reporting database), as the engine start installs them
        Properties engine = new Properties();
        FileInputStream in = new FileInputStream("conf/wfengine.properties");
        engine.load(in);
        in.close();
        Method install = Settings.class.getDeclaredMethod("setInstance", Settings.class);
        install.setAccessible(true);
        install.invoke(null, new Settings(engine));
        TestDirectory.start();
        startSubsystems();
        csq = IcdSubsystem.addCsq(1, "Sales", "Linear", new String[][] {{"testuser", "4001"}});
        desk = new AgentDesktop("127.0.0.1", IcdSubsystem.ctiPort);
        desk.open(30, CTI_SERVICE_CLIENT_CALL_EVENTS | CTI_SERVICE_CLIENT_QUEUE_EVENTS | CTI_SERVICE_CLIENT_AGENT_EVENTS
                  | CTI_SERVICE_CLIENT_AGENT_CONTROL, "desk1", "");
        assertNotNull("no OPEN_CONF", desk.waitFor(OPEN_CONF, WAIT));
        desk.setAgentState("testuser", "4001", "pw", AGENT_STATE_LOGIN, 0);
        assertNotNull("no SET_AGENT_STATE_CONF", desk.waitFor(SET_AGENT_STATE_CONF, WAIT));
        desk.setAgentState("testuser", "4001", "pw", AGENT_STATE_AVAILABLE, 0);
        assertNotNull("no SET_AGENT_STATE_CONF", desk.waitFor(SET_AGENT_STATE_CONF, WAIT));
    }

    @Test
    public void selectResourceReservesTheReadyAgentQueuesTheNextCallAndBothAreRecorded() throws Exception {
        Timestamp since = new Timestamp(System.currentTimeMillis() - 1000);
        server.placeCall("5551234", "1000");
        CRACTICallDeliveredEvent delivered = (CRACTICallDeliveredEvent) desk.waitFor(CALL_DELIVERED_EVENT, WAIT);
        assertNotNull("no CALL_DELIVERED_EVENT", delivered);
        assertEquals("4001", delivered.monitoredDeviceDN);
        assertEquals(csq.getID(), delivered.CSDID);
        assertEquals("5551234", delivered.callingDeviceID);
        assertEquals(Resource.RESERVED_STATE, RsrcMgr.instance().getResource("testuser").getState());
        server.placeCall("5559876", "1000");
        assertNotNull("no CALL_QUEUED_EVENT", desk.waitFor(CALL_QUEUED_EVENT, WAIT));
        // unanswered for the Select Resource step's 10 seconds, the connection to 4001 fails;
        // app8 then ends both calls
        assertNotNull("no CALL_FAILED_EVENT", desk.waitFor(CALL_FAILED_EVENT, 2 * WAIT));

        // the historical records of both calls, in the database the engine settings of conf/ name
        Connection db;
        try {
            db = DriverManager.getConnection(Settings.instance().getProperty(Settings.HISTORICAL_REPORTING_URL),
                                             Settings.instance().getProperty(Settings.HISTORICAL_REPORTING_UID), null);
        } catch (Exception e) {
            Assume.assumeNoException("database db_cra not reachable", e);
            return;
        }
        String sessions = "SELECT sessionID FROM contactcalldetail WHERE startDateTime >= ? AND originatorDN IN ('5551234', '5559876')";
        // the calls, their routing, the agent's states and its failed connection
        String[] counts = {"SELECT COUNT(*) FROM contactcalldetail WHERE sessionID IN (" + sessions + ")",
                           "SELECT COUNT(*) FROM contactroutingdetail WHERE sessionID IN (" + sessions + ")",
                           "SELECT COUNT(*) FROM agentstatedetail WHERE eventDateTime >= ? AND agentID = "
                           + HistoricalReportingDataManager.instance().getNumericID("testuser"),
                           "SELECT COUNT(*) FROM agentconnectiondetail WHERE sessionID IN (" + sessions + ")"};
        int[] least = {2, 1, 1, 1};
        try {
            for (int i = 0; i < least.length; i++) {
                int n = 0;
                for (int t = 0; t < 100 && n < least[i]; t++) {
                    Thread.sleep(100);
                    n = count(db, counts[i], since);
                }
                assertTrue(counts[i], n >= least[i]);
            }
        } finally {
            for (int i = counts.length - 1; i >= 0; i--) {
                PreparedStatement ps = db.prepareStatement(counts[i].replace("SELECT COUNT(*)", "DELETE"));
                ps.setTimestamp(1, since);
                ps.executeUpdate();
                ps.close();
            }
            db.close();
        }
    }

    private static int count(Connection db, String sql, Timestamp since) throws Exception {
        PreparedStatement ps = db.prepareStatement(sql);
        ps.setTimestamp(1, since);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int n = rs.getInt(1);
        ps.close();
        return n;
    }

    /**
     * A try, run in conf/ as the engine is: the subsystems as the test starts them, on the
     * directory of conf/ (directory.ldif served on 10389, the port ccndir.ini names), with the
     * CSQ Sales and its agents as the resource manager reads them from the directory and the ICD
     * database (conf/cra-schema.sql) that the engine settings there name; the historical records
     * go to that database too. Prints the CTI server's port; each line read then places a call
     * from that number to route point 1000.
     */
    public static void main(String[] args) throws Exception {
        LocalDirectory.start(10389, "directory.ldif");
        System.setProperty(TestDirectory.INI_PROPERTY, "ccndir.ini");
        startSubsystems();
        for (int i = 0; i < 200 && RsrcMgr.instance().getEsdID("Sales") == -1; i++)
            Thread.sleep(50);
        System.out.println("CSQ Sales " + (RsrcMgr.instance().getEsdID("Sales") == -1 ? "not read" : "read")
            + "; CTI server on 127.0.0.1:" + IcdSubsystem.ctiPort + "; a line with a number calls route point 1000 from it");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().length() > 0)
                System.out.println(server.placeCall(line.trim(), "1000"));
        }
        System.exit(0);
    }
}
