package com.cisco.wf.subsystems.rmcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.cisco.wf.subsystems.ctiserver.CRACTIServer;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The CTI server started on a port that another socket holds, in a JVM of its own (surefire
 * forks one per test class), so the server of CTIServerTest is not touched.
 */
public class CTIServerInitTest {

    @Test
    public void initOnAPortInUseLeavesNoServerThreadRunning() throws Exception {
        new SubsystemRmCm();
        ServerSocket taken = new ServerSocket(0);
        SubsystemRmCm.tcpPort = taken.getLocalPort();
        try {
            CRACTIServer.instance().init();
            fail("init on a port in use");
        } catch (WFSubsystemException expected) {
        } finally {
            taken.close();
        }
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++)
            assertFalse(threads[i].getName() + " still runs", threads[i].getName().startsWith("CTI") && threads[i].isAlive());
    }
}
