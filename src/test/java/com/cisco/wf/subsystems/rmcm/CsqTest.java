package com.cisco.wf.subsystems.rmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.subsystems.rmcm.msgs.CTISetAgentStateReqMsg;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order in which a CSQ's agents are selected (the RM workflow's InsertRsrc steps placing
 * agents in the available resource list) and in which its queued contacts are served.
 */
public class CsqTest {

    private static final String[][] AGENTS = {{"first", "1"}, {"second", "2"}, {"third", "3"}};

    @BeforeClass
    public static void startSubsystem() throws Exception {
        IcdSubsystem.start();
    }

    /** The desktop's request, as the CTI server posts it to the resource manager. */
    private static void setState(String agent, int ctiState, int expected) throws Exception {
        RsrcMgr.instance().getRmMsgQ().post(new CTISetAgentStateReqMsg(agent, 1, ctiState, null, null, "pw", (short) '0', (short) 0));
        Resource rsrc = RsrcMgr.instance().getResource(agent);
        for (int i = 0; i < 200 && rsrc.getState() != expected; i++)
            Thread.sleep(25);
        assertEquals(agent, expected, rsrc.getState());
    }

    /**
     * A CSQ whose agents are configured in the order first, second, third; the agents log in and
     * go Ready in the reverse order. Returns the ids of the ARL, head first.
     */
    private static String readyInReverse(int id, String criteria) throws Exception {
        String[][] agents = new String[AGENTS.length][];
        for (int i = 0; i < agents.length; i++)
            agents[i] = new String[] {AGENTS[i][0] + id, "20" + id + AGENTS[i][1]};
        ESD csq = IcdSubsystem.addCsq(id, "csq" + id, criteria, agents);
        for (int i = agents.length - 1; i >= 0; i--) {
            setState(agents[i][0], 0, Resource.UNAVAILABLE_STATE);
            setState(agents[i][0], 3, Resource.AVAILABLE_STATE);
        }
        StringBuffer arl = new StringBuffer();
        MeshListElement mle = csq.getAvailableRsrcList().getFrontMLE().getNext(id);
        while (mle != null && mle.getObject() != null) {
            arl.append(((Resource) mle.getObject()).getID()).append(' ');
            mle = mle.getNext(id);
        }
        return arl.toString().trim();
    }

    @Test
    public void linearSelectsInConfiguredOrder() throws Exception {
        assertEquals("first11 second11 third11", readyInReverse(11, "Linear"));
    }

    @Test
    public void longestAvailableSelectsInTheOrderAgentsWentReady() throws Exception {
        assertEquals("third12 second12 first12", readyInReverse(12, "Longest Available"));
    }

    @Test
    public void circularPlacesAnAgentAfterTheRolloverPoint() throws Exception {
        assertEquals("third13 first13 second13", readyInReverse(13, "Circular"));
    }

    @Test
    public void contactsAreServedByPriorityThenArrival() throws Exception {
        ESD csq = IcdSubsystem.addCsq(14, "csq14", "Linear", new String[][] {{"a14", "2141"}, {"b14", "2142"}, {"c14", "2143"}});
        CallContact[] cts = new CallContact[3];
        for (int i = 0; i < cts.length; i++) {
            cts[i] = new TestCall(1400 + i).icdContact();
            assertEquals(null, RsrcMgr.instance().allocateResource(csq.getID(), cts[i]));
        }
        // the third contact is raised before the second: arrival, not the raise, orders them
        cts[2].setContactPriority(5);
        cts[1].setContactPriority(5);
        for (int i = 0; i < 200 && cts[1].getPriority() != 5; i++)
            Thread.sleep(25);
        assertEquals(2, csq.getNumContactsAtAllPriorities()[5]);

        String[] agents = {"a14", "b14", "c14"};
        int[] served = {1, 2, 0};
        for (int i = 0; i < agents.length; i++) {
            setState(agents[i], 0, Resource.UNAVAILABLE_STATE);
            setState(agents[i], 3, Resource.RESERVED_STATE);
            assertSame(agents[i], RsrcMgr.instance().getResource(agents[i]), cts[served[i]].getAllocatedResource());
        }
    }
}
