package com.cisco.wfframework.privilege;

import com.cisco.wf.steps.ivr.HolidayStepBeanInfo;
import com.cisco.wfapi.privilege.WorkflowPrivilegeException;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Privileges as the application manager asks for them: script and application privileges
 * stored in the configuration database, the product privilege from the licence library, which
 * grants no IVR.
 */
public class SystemWorkflowPrivilegeManagerTest {

    /**
     * The root under which the configuration database nodes are read as files.
     */
    private static final String SYSDB_ROOT = "com.cisco.aesop.sysdb.root";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkflowPrivilegeManager manager;

    /** Writes one database node: sysdb path, node name, then attribute name and value pairs. */
    private void node(String path, String node, String[] attrs) throws IOException {
        File dir = new File(tmp.getRoot(), path);
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, node + ".properties"));
        // attrs holds name and value pairs; an odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attrs.length; i += 2) {
            w.write(attrs[i] + "=" + attrs[i + 1] + "\n");
        }
        w.close();
    }

    @Before
    public void setUp() throws IOException {
        String workflows = "sw/apps/wf/ccnapps/workflows/craAesop/active/";
        String apps = "sw/apps/wf/ccnapps/applications/craAesop/applications/";
        // Privilege 1 comes back as AAWorkflowPrivilege and 2 as IVRWorkflowPrivilege, as the
        // assertions below check.
        node(workflows + "aa.aef", "script", new String[] { "privilege", "1" });
        node(workflows + "ivr.aef", "script", new String[] { "privilege", "2" });
        node(apps + "aaapp", "app", new String[] { "privilege", "1", "script", "aa.aef" });
        node(apps + "ivrapp", "app", new String[] { "privilege", "2", "script", "ivr.aef" });
        // Set only after the node files exist and before getInstance, which reads them.
        System.setProperty(SYSDB_ROOT, tmp.getRoot().getPath());
        System.setProperty("com.cisco.wfframework.privilege.WFSYSDB_PROPERTY_FILE", "conf/wfsysdb.properties");
        System.setProperty("com.cisco.wfframework.obj.EDITOR_XML", "conf/editor.xml");
        // If getInstance returns one shared manager, these properties must be in place before its
        // first call.
        manager = WorkflowPrivilegeManager.getInstance();
    }

    @After
    public void tearDown() {
        // Only the root is cleared; the file properties stay for later tests.
        System.clearProperty(SYSDB_ROOT);
    }

    @Test
    public void mainPrintsItsRefusalOfAnIvrScript() throws Exception {
        WFWorkflow wf = new WFWorkflow();
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        // A Holiday step makes the script IVR, which the licence refuses.
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start)
            .insertAfter(new WFBeanStep(HolidayStepBeanInfo.class.getName()));
        File script = new File(tmp.getRoot(), "ivr.aef");
        WFWorkflow.save(wf, script.getPath());
        // main takes the script to check from this property.
        System.setProperty("com.cisco.wfframework.privilege.SETMWI_SCRIPT", script.getPath());
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Auto-flush puts everything in err before the assertion; the finally restores stderr for
        // later tests.
        System.setErr(new PrintStream(err, true));
        try {
            SystemWorkflowPrivilegeManager.main(new String[0]);
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString(), err.toString().contains("ERROR WORKFLOW_PRIVILEGE_ERROR: Insufficient Product privilege"));
    }

    @Test
    public void storedScriptPrivilegeDecidesAndTheLicenceRefusesIvrScripts() throws Exception {
        assertTrue(manager.getWorkflowPrivilege("ivr.aef") instanceof IVRWorkflowPrivilege);
        // Returning normally means loading is allowed.
        manager.canLoadWorkflow("aa.aef");
        // a script with no entry is taken as auto-attendant
        manager.canLoadWorkflow("unknown.aef");
        try {
            manager.canLoadWorkflow("ivr.aef");
            fail("IVR script loaded without an IVR licence");
        } catch (WorkflowPrivilegeException e) {
            assertEquals(WorkflowPrivilegeManager.INSUFFICIENT_PRODUCT_PRIVILEGE, e.getErrorCode());
        }
    }

    @Test
    public void storedApplicationPrivilegeDecidesAndIvrApplicationsCannotBeCreated() throws Exception {
        assertTrue(manager.getApplicationPrivilege("ivrapp") instanceof IVRWorkflowPrivilege);
        assertTrue(manager.getApplicationPrivilege("aaapp") instanceof AAWorkflowPrivilege);
        // AA applications pass; only IVR is refused.
        manager.canCreateApplication(WorkflowPrivilegeManager.AA_PRIVILEGE_TYPE);
        try {
            manager.canCreateApplication(WorkflowPrivilegeManager.IVR_PRIVILEGE_TYPE);
            fail("IVR application created without an IVR licence");
        } catch (WorkflowPrivilegeException e) {
            assertEquals(WorkflowPrivilegeManager.INSUFFICIENT_PRODUCT_PRIVILEGE, e.getErrorCode());
        }
    }
}
