package com.cisco.wf.subsystems.rmcm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration's requests to the resource manager, each waiting for the report of the
 * message it posts; the reports are given here in the order the message processor gives them.
 */
public class RemoteRsrcMgrImplTest {

    @BeforeClass
    public static void startSubsystem() throws Exception {
        IcdSubsystem.start();
    }

    /** Runs deleteEsd on a thread of its own; [0] gets what it threw. */
    private static Thread deleteEsd(final RemoteRsrcMgrImpl mgr, final int id, final Throwable[] thrown) throws Exception {
        Thread t = new Thread() {
                public void run() {
                    try {
                        mgr.deleteEsd(id);
                    } catch (Throwable e) {
                        thrown[0] = e;
                    }
                }
            };
        t.start();
        for (int i = 0; i < 200 && t.getState() != Thread.State.TIMED_WAITING; i++)
            Thread.sleep(25);
        return t;
    }

    @Test
    public void lateReportOfAnEarlierRequestIsNotTakenForTheNextOne() throws Exception {
        IcdSubsystem.addCsq(31, "csq31", "Linear", new String[0][]);
        IcdSubsystem.addCsq(32, "csq32", "Linear", new String[0][]);
        RemoteRsrcMgrImpl mgr = new RemoteRsrcMgrImpl(RsrcMgr.instance().getLogObject());

        Throwable[] first = new Throwable[1];
        Thread t = deleteEsd(mgr, 31, first);
        t.interrupt();
        t.join();
        assertTrue(String.valueOf(first[0]), first[0] != null);

        Throwable[] second = new Throwable[1];
        t = deleteEsd(mgr, 32, second);
        mgr.releaseLock(false);
        mgr.releaseLock(true);
        t.join(5000);
        assertNull(second[0]);
    }
}
