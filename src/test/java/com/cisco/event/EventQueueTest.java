package com.cisco.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemListener;
import com.cisco.wfapi.subsystem.WFSubsystemStateEvent;
import java.lang.reflect.Proxy;
import java.util.Vector;
import org.junit.Test;

public class EventQueueTest {

    static class Recorder implements WFSubsystemListener {
        final Vector changes = new Vector();

        public void ssStateSnapshot(WFSubsystemStateEvent e) {
        }

        public synchronized void ssStateChanged(WFSubsystemStateEvent e) {
            changes.add(e);
            notifyAll();
        }

        synchronized void await(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (changes.size() < n && System.currentTimeMillis() < end) {
                wait(100);
            }
        }

        WFSubsystem source(int i) {
            return ((WFSubsystemStateEvent)changes.get(i)).getSubsystem();
        }
    }

    @Test
    public void stateChangeReachesOnlyTheListenersOfItsSubsystem() throws Exception {
        final EventQueue queue = new EventQueue();
        final WFSubsystemContainer c = (WFSubsystemContainer)Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {WFSubsystemContainer.class},
            (p, m, a) -> m.getName().equals("getEventQueue") ? queue : null);
        WFGenericSubsystem ss1 = new WFGenericSubsystem() { { container = c; } };
        WFGenericSubsystem ss2 = new WFGenericSubsystem() { { container = c; } };
        Recorder l1 = new Recorder();
        Recorder l2 = new Recorder();
        ss1.addSubsystemListener(l1);
        ss2.addSubsystemListener(l2);

        ss1.destroy();   // posts SS_STATE_CHANGED from ss1
        ss2.destroy();   // then from ss2, on the same single dispatching thread
        l2.await(1);

        assertEquals(1, l1.changes.size());
        assertSame(ss1, l1.source(0));
        assertEquals(1, l2.changes.size());
        assertSame(ss2, l2.source(0));
    }
}
