package com.cisco.app.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskAdapter;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepDelay;
import com.cisco.wfframework.steps.core.StepDelayBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepInc;
import com.cisco.wfframework.steps.core.StepIncBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Script applications configured by files, loaded and invoked behind the licence check.
 */
public class ApplicationManagerImplTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static final LinkedBlockingQueue<ApplicationTaskEvent> events = new LinkedBlockingQueue<ApplicationTaskEvent>();

    /** A received contact of a test type. */
    private static final class TestContact extends Contact {
        TestContact() {
            super("TEST");
            setState(createState(new Contact.ReceivedImpl()));
        }
    }

    @BeforeClass
    public static void loadApplications() throws Exception {
        AppSubsystemManagers.build();
        ApplicationTask.addAllApplicationTaskListener(new ApplicationTaskAdapter() {
            public void taskStarted(ApplicationTaskEvent e) { events.add(e); }
            public void taskEnded(ApplicationTaskEvent e) { events.add(e); }
            public void taskAborted(ApplicationTaskEvent e) { events.add(e); }
        });

        // greeting is a configuration variable (attribute 1)
        WFWorkflow hello = workflow(new String[] { "greeting", "n" }, new Class[] { String.class, Integer.class },
            new Object[] { "none", new Integer(0) }, new int[] { 1, 0 });
        WFBeanStep delay = step(StepDelayBeanInfo.class);
        ((StepDelay)delay.getBean()).setFormula("0.5");
        start(hello).insertAfter(set("n", "n + 1")).insertAfter(delay).insertAfter(step(StepEndBeanInfo.class));

        WFWorkflow broken = workflow(new String[] { "count" }, new Class[] { Integer.class }, new Object[] { null }, new int[] { 0 });
        WFBeanStep inc = step(StepIncBeanInfo.class);
        ((StepInc)inc.getBean()).setVarName("count");
        start(broken).insertAfter(inc).insertAfter(step(StepEndBeanInfo.class));

        WFWorkflow dflt = workflow(new String[] { "handled" }, new Class[] { Integer.class }, new Object[] { new Integer(0) }, new int[] { 0 });
        start(dflt).insertAfter(set("handled", "1")).insertAfter(step(StepEndBeanInfo.class));

        File apps = dir.newFolder("applications");
        config(apps, "hello", "maxSessions=1\nscript=" + save(hello, "hello.aef") + "\ncfgVars.greeting=hello\n");
        config(apps, "off", "maxSessions=1\nenabled=false\nscript=" + save(hello, "off.aef") + "\n");
        config(apps, "broken", "maxSessions=5\nscript=" + save(broken, "broken.aef") + "\ndefaultScript=" + save(dflt, "dflt.aef") + "\n");

        AppSubsystemManagers.appMgr.reloadAll(apps);
    }

    // ---- scripts and configurations

    private static WFWorkflow workflow(String[] names, Class[] types, Object[] values, int[] attributes) {
        Vector pairs = new Vector();
        Vector attrs = new Vector();
        for (int i = 0; i < names.length; i++) {
            pairs.addElement(new WFNameValuePair(names[i], types[i].getName(), values[i]));
            attrs.addElement(new Integer(attributes[i]));
        }
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(pairs, attrs));
        return wf;
    }

    private static WFBeanStep step(Class beanInfo) throws Exception {
        return new WFBeanStep(beanInfo.getName());
    }

    private static WFBeanStep set(String var, String formula) throws Exception {
        WFBeanStep s = step(StepAssignBeanInfo.class);
        Expression e = new Expression();
        e.setFormula(formula);
        ((StepAssign)s.getBean()).setNameValue(var, e);
        return s;
    }

    private static WFTreeWorkflowNode start(WFWorkflow wf) throws Exception {
        WFBeanStep start = step(StepStartBeanInfo.class);
        wf.setStartStep(start);
        return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
    }

    /** Saves the script as an .aef file; returns the name the invoker loads it by. */
    private static String save(WFWorkflow wf, String name) throws Exception {
        String path = new File(dir.getRoot(), name).getPath();
        WFWorkflow.save(wf, path);
        return "file://" + path;
    }

    private static void config(File apps, String name, String text) throws Exception {
        FileWriter out = new FileWriter(new File(apps, name + ".properties"));
        out.write("type=Cisco Script Application\n" + text);
        out.close();
    }

    /** The next event the listeners saw for the task. */
    private static ApplicationTaskEvent next(ApplicationTask task) throws Exception {
        for (;;) {
            ApplicationTaskEvent e = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no task event", e);
            if (e.getTask() == task)
                return e;
        }
    }

    private static Object value(Object task, String name) {
        return ((WFWorkflowTask)task).getContext().getValue(name);
    }

    // ---- tests

    @Test
    public void scriptApplicationInvokedWithContactRunsToItsEnd() throws Exception {
        Contact contact = new TestContact();
        ApplicationTask task = Application.getApplication("hello").invoke(new ContactApplicationTrigger(contact));

        assertEquals(ApplicationTaskEvent.TASK_STARTED, next(task).getID());
        assertEquals(ApplicationTaskEvent.TASK_ENDED, next(task).getID());
        assertEquals(ApplicationTask.ENDED, task.getState());
        assertEquals("hello", value(task.getTask(), "greeting"));
        assertEquals(new Integer(1), value(task.getTask(), "n"));
        assertFalse("contact left active after its task", contact.isActive());
    }

    @Test
    public void invocationPastMaxSessionsIsRefused() throws Exception {
        Application app = Application.getApplication("hello");
        ApplicationTask first = app.invoke(new RemoteApplicationTrigger("127.0.0.1"));
        try {
            app.invoke(new RemoteApplicationTrigger("127.0.0.1"));
            fail("second session started");
        } catch (ApplicationMaxSessionsException expected) {
        }
        first.join(10000);
        assertFalse(first.isActive());
    }

    @Test(expected = ApplicationDisabledException.class)
    public void disabledApplicationIsRefused() throws Exception {
        Application.getApplication("off").invoke(new RemoteApplicationTrigger("127.0.0.1"));
    }

    @Test
    public void defaultScriptRunsAfterAnAbort() throws Exception {
        ApplicationTask task = Application.getApplication("broken").invoke(new RemoteApplicationTrigger("127.0.0.1"));

        assertEquals(ApplicationTaskEvent.TASK_STARTED, next(task).getID());
        assertEquals(ApplicationTaskEvent.TASK_ABORTED, next(task).getID());
        assertTrue(task.getState() instanceof ApplicationTask.Aborted);
        assertNotNull(task.getDefaultTask());
        assertEquals(new Integer(1), value(task.getDefaultTask(), "handled"));
    }
}
