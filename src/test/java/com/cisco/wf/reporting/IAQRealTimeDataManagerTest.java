package com.cisco.wf.reporting;

import static org.junit.Assert.assertEquals;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.event.EventQueue;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.EsdAddedEvent;
import com.cisco.wf.subsystems.events.RsrcAddedEvent;
import com.cisco.wf.subsystems.rmcm.Agent;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.system.WFEngineServices;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.ldap.TestDirectory;

/**
 * The ICD real-time statistics behind the licence check: the engine refuses the ICD subsystem,
 * which is then created and starts the statistics manager as it does; agent, CSQ and contact
 * events posted to the engine's event queue show in the statistics the RMI report returns.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IAQRealTimeDataManagerTest {

    private static final String CLASS_NAME = "com.cisco.wf.subsystems.rmcm.SubsystemRmCm";

    private static int rmiPort;

    @BeforeClass
    public static void start() throws Exception {
        // Started first and stopped last, around the engine's whole life.
        TestDirectory.start();
        // Port 0 picks a free port. It is closed so the engine's RMI registry can bind it; the
        // report is later looked up there.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        rmiPort = s.getLocalPort();
        s.close();
        Properties props = new Properties();
        props.setProperty(Settings.HOSTNAME, "127.0.0.1");
        props.setProperty(Settings.RMI_PORT, String.valueOf(rmiPort));
        props.setProperty(Settings.SUBSYSTEMS, CLASS_NAME);
        WFEngine.start(new Settings(props));
        // The licence refuses the subsystem, so the start below is the only thing that brings it
        // up.
        assertEquals("NOT_LICENSED", SubsystemManager.instance().getSubsystemStates().get(CLASS_NAME));
        // The managers are built before config(null) uses them.
        AppSubsystemManagers.build();

        // past the licence refusal: the subsystem with its container, then the manager it starts
        new SubsystemRmCm().init(AppSubsystemManagers.config(null));
        // Destroyed in stop, before the engine shuts down.
        IAQRealTimeDataManager.instance().init();
    }

    @AfterClass
    public static void stop() throws Exception {
        IAQRealTimeDataManager.instance().destroy();
        WFEngine.shutdownEngine();
        TestDirectory.stop();
    }

    /**
     * NAME_ASCENDING runs this test before queuedContactWithNoEarlierEventWaits. Both share one
     * engine and its statistics, and they keep apart by ESD 1 versus 2 and contact 7 versus 8.
     */
    @Test
    public void agentCsqAndContactEventsUpdateTheReportedStatistics() throws Exception {
        EventQueue queue = WFEngineServices.instance().getSystemService().getEventQueue();
        Agent agent = new Agent("Test User", "testuser", "2001", true, 2, -1);
        queue.postEvent(new RsrcAddedEvent(agent));
        queue.postEvent(new EsdAddedEvent(new ESD("Sales", 1, 1, "Longest Available", "FIFO", false, 5)));
        CallContact contact = new CallContact();
        contact.setICDContactID(7);
        contact.setICDContactIDStr("7");
        // a consult contact rings the agent, then waits in the CSQ
        queue.postEvent(new ContactPresentedEvent(contact, agent, 3, 7, 0, false));
        queue.postEvent(new ContactQueuedEvent(contact, 1, 1, 0));

        IAQRemoteReport report = (IAQRemoteReport) LocateRegistry.getRegistry("127.0.0.1", rmiPort)
            .lookup(IAQRemoteReport.SERVICE_NAME);
        // Events are handled off the queue, so the test waits until the contact shows as waiting.
        EsdIAQStats esd = waitForEsd(report, 1, 1);
        assertEquals("Sales", esd.getEsdName());
        assertEquals(1, esd.getNumTotalContacts());
        OverallIAQStats overall = report.getOverallIAQStats();
        assertEquals(1, overall.getNumEsds());
        assertEquals(1, overall.getNumTotalContacts());
        assertEquals(1, overall.getNumWaitingContacts());
        // Resource stats are keyed by the agent's user ID.
        ResourceIAQStats rsrc = (ResourceIAQStats) report.getAllResourceIAQStats().get("testuser");
        assertEquals("Test User", rsrc.getResourceName());
        assertEquals(1, rsrc.getNumPresentedContacts());

        // it leaves the queue without being handled
        queue.postEvent(new ContactDequeuedAllEvent(contact, 1, 0));
        // Waiting drops back to 0, while the ESD keeps the contact as dequeued.
        esd = waitForEsd(report, 1, 0);
        assertEquals(1, esd.getNumDequeuedContacts());
    }

    @Test
    public void queuedContactWithNoEarlierEventWaits() throws Exception {
        EventQueue queue = WFEngineServices.instance().getSystemService().getEventQueue();
        queue.postEvent(new EsdAddedEvent(new ESD("Support", 2, 2, "Longest Available", "FIFO", false, 5)));
        CallContact contact = new CallContact();
        contact.setICDContactID(8);
        contact.setICDContactIDStr("8");
        // a new call waits in the CSQ before any agent is presented with it
        queue.postEvent(new ContactQueuedEvent(contact, 2, 2, 0));

        IAQRemoteReport report = (IAQRemoteReport) LocateRegistry.getRegistry("127.0.0.1", rmiPort)
            .lookup(IAQRemoteReport.SERVICE_NAME);
        // A contact with no earlier presented event still counts once.
        assertEquals(1, waitForEsd(report, 2, 1).getNumTotalContacts());
    }

    /** the stats of the ESD once the given number of contacts waits in it */
    private static EsdIAQStats waitForEsd(IAQRemoteReport report, int esdId, int waiting) throws Exception {
        // This makes up to 100 reads 50 ms apart, about 5 seconds. It then fails with the ESD and
        // the count it waited for.
        for (int i = 0; i < 100; i++) {
            // The map is looked up by equals, so a fresh Integer finds the entry.
            EsdIAQStats esd = (EsdIAQStats) report.getEsdIAQStats().get(new Integer(esdId));
            if (esd != null && esd.getNumWaitingContacts() == waiting)
                return esd;
            Thread.sleep(50);
        }
        throw new AssertionError("ESD " + esdId + " never had " + waiting + " waiting contacts");
    }
}
