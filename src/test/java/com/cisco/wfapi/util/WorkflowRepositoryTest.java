package com.cisco.wfapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.repository.object.LDAPBackedupObjectRepository;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

public class WorkflowRepositoryTest {

    /**
     * One directory serves the whole class and must run before anything saves to it.
     */
    @BeforeClass
    public static void startDirectory() throws Exception {
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void storedWorkflowIsListedAndItsVariablesRead() throws Exception {
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition("greeting", "java.lang.String", "hello"));
        // The address uses the directory's port, so this only works after startDirectory.
        new LDAPBackedupObjectRepository("<ldap://127.0.0.1:" + TestDirectory.port
                + ">/ou=craAesop, ou=workflows, ou=CCN Apps, o=corp.example", 1, "", "")
                .saveObject("hello.aef", wf);

        // The ini file points the repository at the same directory the workflow was saved to.
        WorkflowRepository repos = new WorkflowRepository(TestDirectory.iniFile);
        String[] names = repos.listAllWorkflows();
        assertTrue(java.util.Arrays.asList(names).contains("hello.aef"));
        assertEquals("hello", repos.getWfContextDefinition("hello.aef").getValue("greeting"));
        // An unknown workflow gives null, not an exception.
        assertNull(repos.getWfContextDefinition("missing.aef"));
    }
}
