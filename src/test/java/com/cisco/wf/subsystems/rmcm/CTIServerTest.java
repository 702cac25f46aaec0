package com.cisco.wf.subsystems.rmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cisco.Ged188.io.CRACTIAgentStateEvent;
import com.cisco.Ged188.io.CRACTICallQueuedEvent;
import com.cisco.Ged188.io.CRACTIControlFailureConf;
import com.cisco.Ged188.io.CRACTIHeartbeatConf;
import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.Ged188.io.CRACTIOpenConf;
import com.cisco.Ged188.io.CRACTISetAgentStateConf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.desktop.AgentDesktop;

/**
 * Agent desktops talking to the CTI server of the ICD subsystem, started behind the licence check.
 */
public class CTIServerTest implements CRACTIMessageConstants {

    private static final long WAIT = 10000;
    private static final int SERVICES = CTI_SERVICE_CLIENT_CALL_EVENTS | CTI_SERVICE_CLIENT_QUEUE_EVENTS
        | CTI_SERVICE_CLIENT_AGENT_EVENTS | CTI_SERVICE_CLIENT_AGENT_CONTROL;

    private static ESD sales;
    private static ESD support;
    private static AgentDesktop desk;

    @BeforeClass
    public static void startSubsystem() throws Exception {
        IcdSubsystem.start();
        sales = IcdSubsystem.addCsq(1, "Sales", "Linear", new String[][] {{"agent1", "1001"}, {"agent2", "1002"}});
        support = IcdSubsystem.addCsq(2, "Support", "Linear", new String[][] {{"agent3", "1003"}});
        desk = new AgentDesktop("127.0.0.1", IcdSubsystem.ctiPort);
        long open = desk.open(30, SERVICES, "desk1", "");
        CRACTIOpenConf conf = (CRACTIOpenConf) desk.waitFor(OPEN_CONF, WAIT);
        assertNotNull("no OPEN_CONF", conf);
        assertEquals(open, conf.invokeId);
        assertEquals(SERVICES, conf.servicesGranted);
    }

    @AfterClass
    public static void closeDesktop() throws Exception {
        desk.disconnect();
    }

    private static int agentState(String agentID, String agentDN, int state) throws Exception {
        long set = desk.setAgentState(agentID, agentDN, "pw", state, 0);
        CRACTISetAgentStateConf conf = (CRACTISetAgentStateConf) desk.waitFor(SET_AGENT_STATE_CONF, WAIT);
        assertNotNull("no SET_AGENT_STATE_CONF", conf);
        assertEquals(set, conf.invokeId);
        // the state the request leaves the agent in is the event after the confirmation
        CRACTIAgentStateEvent event = (CRACTIAgentStateEvent) desk.waitFor(AGENT_STATE_EVENT, conf, WAIT);
        assertNotNull("no AGENT_STATE_EVENT", event);
        assertEquals(agentID, event.agentID);
        assertEquals(agentDN, event.monitoredDeviceDN);
        return event.agentState;
    }

    @Test
    public void heartbeatIsConfirmed() throws Exception {
        long hb = desk.heartbeat();
        CRACTIHeartbeatConf conf = (CRACTIHeartbeatConf) desk.waitFor(HEARTBEAT_CONF, WAIT);
        assertNotNull("no HEARTBEAT_CONF", conf);
        assertEquals(hb, conf.invokeId);
    }

    @Test
    public void agentLogsInAndGoesReadyInItsCsq() throws Exception {
        assertEquals(AGENT_STATE_UNAVAILABLE, agentState("agent1", "1001", AGENT_STATE_LOGIN));
        assertEquals(AGENT_STATE_AVAILABLE, agentState("agent1", "1001", AGENT_STATE_AVAILABLE));
        Resource agent = RsrcMgr.instance().getResource("agent1");
        assertEquals(Resource.AVAILABLE_STATE, agent.getState());
        assertSame(agent, sales.getAvailableRsrcList().getFrontMLE().getNext(sales.getID()).getObject());
    }

    @Test
    public void requestForAnUnknownAgentIsRefused() throws Exception {
        long set = desk.setAgentState("nobody", "9999", "pw", AGENT_STATE_LOGIN, 0);
        CRACTIControlFailureConf failure = (CRACTIControlFailureConf) desk.waitFor(CONTROL_FAILURE_CONF, WAIT);
        assertNotNull("no CONTROL_FAILURE_CONF", failure);
        assertEquals(set, failure.invokeId);
        assertEquals(CF_INVALID_AGENT_ID_SPECIFIED, failure.failureCode);
    }

    @Test
    public void contactIsQueuedWithNoAgentReadyAndReservesTheAgentGoingReady() throws Exception {
        assertEquals(AGENT_STATE_UNAVAILABLE, agentState("agent3", "1003", AGENT_STATE_LOGIN));
        TestCall call = new TestCall(7001);
        CallContact contact = call.icdContact();

        assertNull(RsrcMgr.instance().allocateResource(support.getID(), contact));
        CRACTICallQueuedEvent queued = (CRACTICallQueuedEvent) desk.waitFor(CALL_QUEUED_EVENT, WAIT);
        assertNotNull("no CALL_QUEUED_EVENT", queued);
        assertEquals(support.getID(), queued.CSDID);
        assertEquals(contact.getICDContactID(), queued.connectionCallID);
        assertSame(contact, support.getHighestPriorityContact());

        // the agent going Ready is offered to the queued contact and reserved for it
        assertEquals(AGENT_STATE_SELECTED, agentState("agent3", "1003", AGENT_STATE_AVAILABLE));
        Resource agent = RsrcMgr.instance().getResource("agent3");
        assertEquals(Resource.RESERVED_STATE, agent.getState());
        assertSame(agent, contact.getAllocatedResource());
        assertEquals(Queuable.QUEUED_ALLOCATED, contact.getIaqState());
        assertNull(support.getHighestPriorityContact());
        call.hangUp();
    }
}
