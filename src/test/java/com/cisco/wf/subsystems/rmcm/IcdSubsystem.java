package com.cisco.wf.subsystems.rmcm;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.steps.iaq.InsertContactFIFOStepBeanInfo;
import com.cisco.wf.steps.iaq.InsertRsrcCircularStepBeanInfo;
import com.cisco.wf.steps.iaq.InsertRsrcLinearStepBeanInfo;
import com.cisco.wf.steps.iaq.InsertRsrcLongestAvailableStepBeanInfo;
import com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStepBeanInfo;
import com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo;
import com.cisco.wf.subsystems.ctiserver.CRACTIServer;
import com.cisco.wf.subsystems.rmcm.msgs.EsdAddedMsg;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.cisco.wfframework.steps.core.StepIf;
import com.cisco.wfframework.steps.core.StepIfBeanInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The ICD subsystem behind the licence check, started as the engine starts subsystems
 * (init, then initInvoking with the engine's invoker). The licence refuses "ICD", so what
 * initInvoking and RsrcMgr/ContactMgr.init start only under it is started here, in their order:
 * the CTI server (on a free port) before the resource manager, then the RM and CM system
 * workflows the managers load, and, for the tests that use phones, the RM JTAPI user and RIMgr.
 * The subsystem can be started once per JVM.
 */
public final class IcdSubsystem {

    public static SubsystemRmCm subsystem;
    public static int ctiPort;

    public static synchronized void start() throws Exception {
        if (subsystem != null)
            return;
        AppSubsystemManagers.build();
        SubsystemManager mgr = SubsystemManager.instance();
        try {
            LocateRegistry.createRegistry(Settings.instance().getRMIPort());
        } catch (ExportException alreadyThere) {
        }
        final WFSubsystemContainer container = mgr.getContainer();
        WFSubsystemConfig cfg = (WFSubsystemConfig) Proxy.newProxyInstance(IcdSubsystem.class.getClassLoader(),
            new Class[] {WFSubsystemConfig.class}, (p, m, a) -> m.getName().equals("getContainer") ? container : null);

        subsystem = new SubsystemRmCm();
        subsystem.init(cfg);
        ServerSocket free = new ServerSocket(0);
        SubsystemRmCm.tcpPort = ctiPort = free.getLocalPort();
        free.close();
        CRACTIServer.instance().init();
        subsystem.initInvoking(mgr.getInvoker());

        set(RsrcMgr.class, "invoker", mgr.getInvoker());
        set(RsrcMgr.class, "wf", saveAndLoad(rmWorkflow(), "rm.aef"));
        set(ContactMgr.class, "invoker", mgr.getInvoker());
        set(ContactMgr.class, "cmWf", saveAndLoad(cmWorkflow(), "cm.aef"));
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

    // ---- the system workflows

    /** Saves the workflow as an .aef file and loads it through the engine's invoker. */
    private static WFWorkflow saveAndLoad(WFWorkflow wf, String name) throws Exception {
        File dir = Files.createTempDirectory("icd").toFile();
        dir.deleteOnExit();
        File file = new File(dir, name);
        file.deleteOnExit();
        WFWorkflow.save(wf, file.getPath());
        return (WFWorkflow) SubsystemManager.instance().getInvoker().loadWorkflow("file://" + file.getPath());
    }

    private static WFBeanStep step(Class beanInfo) throws Exception {
        return new WFBeanStep(beanInfo.getName());
    }

    private static WFTreeWorkflowNode start(WFWorkflow wf) throws Exception {
        WFBeanStep start = step(StepStartBeanInfo.class);
        wf.setStartStep(start);
        return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
    }

    /**
     * The RM workflow: the ESD's selection criteria chooses the InsertRsrc step that places the
     * resource in the ARL; any other criteria is linear.
     */
    static WFWorkflow rmWorkflow() throws Exception {
        Vector pairs = new Vector();
        Vector attrs = new Vector();
        pairs.addElement(new WFNameValuePair(Agent.SELECTION_CRITERIA_VAR, String.class.getName(), "Linear"));
        attrs.addElement(new Integer(0));
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(pairs, attrs));

        String[] criteria = {"Circular", "Longest Available", "Most Handled Contacts", "Shortest Average Handle Time"};
        Class[] steps = {InsertRsrcCircularStepBeanInfo.class, InsertRsrcLongestAvailableStepBeanInfo.class,
                         InsertRsrcMostHandledContactsStepBeanInfo.class, InsertRsrcShortestAvgHandleTimeStepBeanInfo.class};
        WFTreeWorkflowNode node = start(wf);
        for (int i = 0; i < criteria.length; i++) {
            WFBeanStep ifStep = step(StepIfBeanInfo.class);
            Expression e = new Expression();
            e.setFormula(Agent.SELECTION_CRITERIA_VAR + " == \"" + criteria[i] + "\"");
            ((StepIf) ifStep.getBean()).setExpr(e);
            node = node.insertAfter(ifStep);
            node.insertInBranchTop(step(StepEndBeanInfo.class), 0).insertBefore(step(steps[i]));
        }
        node.insertAfter(step(InsertRsrcLinearStepBeanInfo.class)).insertAfter(step(StepEndBeanInfo.class));
        return wf;
    }

    /** The CM workflow: the contact is queued first in first out. */
    static WFWorkflow cmWorkflow() throws Exception {
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(), new Vector()));
        start(wf).insertAfter(step(InsertContactFIFOStepBeanInfo.class)).insertAfter(step(StepEndBeanInfo.class));
        return wf;
    }

    private IcdSubsystem() {
    }
}
