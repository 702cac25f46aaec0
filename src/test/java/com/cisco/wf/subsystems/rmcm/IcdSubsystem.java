package com.cisco.wf.subsystems.rmcm;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.subsystems.ctiserver.CRACTIServer;
import com.cisco.wf.subsystems.rmcm.msgs.EsdAddedMsg;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.util.ArrayList;

import standin.ldap.TestDirectory;

/**
 * The ICD subsystem behind the licence check, started as the engine starts subsystems
 * (init, then initInvoking with the engine's invoker). The licence refuses "ICD", so what
 * initInvoking and RsrcMgr/ContactMgr.init start only under it is started here, in their order:
 * the CTI server (on a free port) before the resource manager, then the RM and CM system
 * workflows the managers load by name through the engine's invoker (rm.aef and cm.aef of the
 * directory's workflow repository, so the directory is started if it is not), and, for the tests
 * that use phones, the RM JTAPI user and RIMgr. The subsystem can be started once per JVM.
 */
public final class IcdSubsystem {

    public static SubsystemRmCm subsystem;
    public static int ctiPort;

    public static synchronized void start() throws Exception {
        if (subsystem != null)
            return;
        if (System.getProperty(TestDirectory.INI_PROPERTY) == null)
            TestDirectory.start();
        AppSubsystemManagers.build();
        SubsystemManager mgr = SubsystemManager.instance();
        try {
            LocateRegistry.createRegistry(Settings.instance().getRMIPort());
        } catch (ExportException alreadyThere) {
        }

        subsystem = new SubsystemRmCm();
        subsystem.init(AppSubsystemManagers.config(null));
        ServerSocket free = new ServerSocket(0);
        SubsystemRmCm.tcpPort = ctiPort = free.getLocalPort();
        free.close();
        CRACTIServer.instance().init();
        subsystem.initInvoking(mgr.getInvoker());

        WFInvoker invoker = mgr.getInvoker();
        set(RsrcMgr.class, "invoker", invoker);
        set(RsrcMgr.class, "wf", invoker.loadWorkflow("rm.aef"));
        set(ContactMgr.class, "invoker", invoker);
        set(ContactMgr.class, "cmWf", invoker.loadWorkflow("cm.aef"));
    }

    /** What RsrcMgr.init does with the RM JTAPI user under the licence. */
    public static void startRIMgr(String callManager) throws Exception {
        set(RsrcMgr.class, "ctiMgrStr", callManager);
        set(RsrcMgr.class, "userID", "rmuser");
        set(RsrcMgr.class, "passwd", "rmpw");
        set(RsrcMgr.class, "jtapiLoginStr", callManager + ";login=rmuser;passwd=rmpw;appinfo=Cisco IP ICD");
        set(RsrcMgr.class, "jtapiLoginTraceStr", callManager + ";login=rmuser;passwd=****");
        RIMgr.instance().init(RsrcMgr.instance().getRmMsgQ());
    }

    private static void set(Class c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Adds a CSQ with the agents (user id, extension), in their configured order, as the ICD
     * administration does (EsdAddedMsg on the RM queue); waits until it is there.
     */
    public static ESD addCsq(int id, String name, String criteria, String[][] agents) throws Exception {
        ArrayList bucket = new ArrayList();
        AgentData[] data = new AgentData[agents.length];
        for (int i = 0; i < agents.length; i++) {
            data[i] = new AgentData(agents[i][0], agents[i][0] + " name", agents[i][1], null, i + 1, false, 100 + i, 1);
        }
        bucket.add(data);
        EventServiceDeskData esdData = new EventServiceDeskData(id, name, "", criteria, "FIFO", false, 5, 80, id);
        RsrcMgr.instance().getRmMsgQ().post(new EsdAddedMsg(id, esdData, new EsdResourceInfo(criteria, bucket)));
        for (int i = 0; i < 100 && RsrcMgr.instance().getEsdObject(id) == null; i++)
            Thread.sleep(50);
        return RsrcMgr.instance().getEsdObject(id);
    }

    private IcdSubsystem() {
    }
}
