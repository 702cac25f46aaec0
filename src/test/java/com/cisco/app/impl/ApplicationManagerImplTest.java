package com.cisco.app.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskAdapter;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.WFJBAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.steps.ivr.GetTriggerInfoStep;
import com.cisco.wf.steps.ivr.GetTriggerInfoStepBeanInfo;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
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
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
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

    /**
     * Static because the listener is added once for all tasks. Events of earlier tests stay
     * queued, and next() skips them.
     */
    private static final LinkedBlockingQueue<ApplicationTaskEvent> events = new LinkedBlockingQueue<ApplicationTaskEvent>();

    /** A received contact of a test type. */
    private static final class TestContact extends Contact {
        TestContact() {
            super("TEST");
            // The contact starts in the received state so that it can be handed to an application.
            setState(createState(new Contact.ReceivedImpl()));
        }
    }

    /** The interruption a caller hanging up would bring. */
    static final class Hangup extends ApplicationInterruption {
        /**
         * Matching by type lets the Hangup sent by the test find the handler that was set with
         * another Hangup instance.
         */
        public boolean matches(ApplicationInterruption i) { return i instanceof Hangup; }
    }

    /**
     * This opens only once. The interruption test waits on it so that it does not interrupt before
     * the handler is set.
     */
    private static final CountDownLatch handlerSet = new CountDownLatch(1);

    /** Sets itself as the handler of Hangup; the interruption takes output 1. */
    public static class HangupStep extends WFJBAppStep {
        /**
         * Output 0 is the normal path, the long delay. Output 1 is where the interrupt method
         * sends the task, to set hungUp.
         */
        public HangupStep() { setNumberOfOutputPoints(2); }
        public String getTypeName() { return "Hangup"; }
        public String getCompanyName() { return "test"; }
        public int getMajorVersion() { return 1; }
        public int getMinorVersion() { return 0; }
        public String getDescription() { return "Hangup"; }

        public int execute(WFWorkflowAppTask task) throws WFExecutionException {
            try {
                task.setHandler(new Hangup(), this);
            } catch (WFRuntimeException e) {
                throw new WFExecutionException(e.getMessage());
            }
            handlerSet.countDown();
            return 0;
        }

        public int interrupt(WFWorkflowAppTask task, ApplicationInterruption i) {
            // Clearing marks the interruption as handled, which is what task.interrupt reports as
            // true.
            i.clear();
            return 1;
        }
    }

    @BeforeClass
    public static void loadApplications() throws Exception {
        AppSubsystemManagers.build();
        // The listener is added before any invoke, so no TASK_STARTED is missed.
        ApplicationTask.addAllApplicationTaskListener(new ApplicationTaskAdapter() {
            public void taskStarted(ApplicationTaskEvent e) { events.add(e); }
            public void taskEnded(ApplicationTaskEvent e) { events.add(e); }
            public void taskAborted(ApplicationTaskEvent e) { events.add(e); }
        });

        // greeting is a configuration variable (attribute 1)
        WFWorkflow hello = workflow(new String[] { "greeting", "n" }, new Class[] { String.class, Integer.class },
            new Object[] { "none", new Integer(0) }, new int[] { 1, 0 });
        // The half-second delay keeps a hello session active long enough for the second invoke to
        // meet maxSessions=1.
        WFBeanStep delay = step(StepDelayBeanInfo.class);
        ((StepDelay)delay.getBean()).setFormula("0.5");
        // Each insertAfter returns the node it added, so the chain runs start, n = n + 1, delay,
        // end.
        start(hello).insertAfter(set("n", "n + 1")).insertAfter(delay).insertAfter(step(StepEndBeanInfo.class));

        // count starts as null, so the increment step aborts the task, which is what brings on the
        // default script.
        WFWorkflow broken = workflow(new String[] { "count" }, new Class[] { Integer.class }, new Object[] { null }, new int[] { 0 });
        WFBeanStep inc = step(StepIncBeanInfo.class);
        ((StepInc)inc.getBean()).setVarName("count");
        start(broken).insertAfter(inc).insertAfter(step(StepEndBeanInfo.class));

        WFWorkflow dflt = workflow(new String[] { "handled" }, new Class[] { Integer.class }, new Object[] { new Integer(0) }, new int[] { 0 });
        start(dflt).insertAfter(set("handled", "1")).insertAfter(step(StepEndBeanInfo.class));

        // the caller is read by a step from the task's trigger
        WFWorkflow caller = workflow(new String[] { "caller" }, new Class[] { Contact.class }, new Object[] { null }, new int[] { 0 });
        WFBeanStep info = step(GetTriggerInfoStepBeanInfo.class);
        // setContactVarName is not public, so it is found with getDeclaredMethod and made
        // accessible.
        Method setVar = GetTriggerInfoStep.class.getDeclaredMethod("setContactVarName", String.class);
        setVar.setAccessible(true);
        setVar.invoke(info.getBean(), "caller");
        start(caller).insertAfter(info).insertAfter(step(StepEndBeanInfo.class));

        // a long delay the Hangup handler cuts short, going on at output 1 of its step
        WFWorkflow waits = workflow(new String[] { "hungUp" }, new Class[] { Integer.class }, new Object[] { new Integer(0) }, new int[] { 0 });
        // SimpleBeanInfo stands as the bean info here, so HangupStep needs no BeanInfo class of
        // its own.
        WFBeanStep hangup = new WFBeanStep(java.beans.SimpleBeanInfo.class.getName(), HangupStep.class.getName());
        WFBeanStep wait = step(StepDelayBeanInfo.class);
        ((StepDelay)wait.getBean()).setFormula("60");
        // The end follows the Hangup step, and each of its two branches starts with its own step:
        // 0 waits 60 s, 1 sets hungUp.
        WFTreeWorkflowNode node = start(waits).insertAfter(hangup);
        node.insertAfter(step(StepEndBeanInfo.class));
        node.insertInBranchTop(wait, 0);
        node.insertInBranchTop(set("hungUp", "1"), 1);

        File apps = dir.newFolder("applications");
        // The file name is the application name. greeting, a configuration variable, is overridden
        // by cfgVars. "off" is the same script under another name, disabled.
        config(apps, "caller", "maxSessions=1\nscript=" + save(caller, "caller.aef") + "\n");
        config(apps, "waits", "maxSessions=1\nscript=" + save(waits, "waits.aef") + "\n");
        config(apps, "hello", "maxSessions=1\nscript=" + save(hello, "hello.aef") + "\ncfgVars.greeting=hello\n");
        config(apps, "off", "maxSessions=1\nenabled=false\nscript=" + save(hello, "off.aef") + "\n");
        config(apps, "broken", "maxSessions=5\nscript=" + save(broken, "broken.aef") + "\ndefaultScript=" + save(dflt, "dflt.aef") + "\n");

        // Every .properties file in the folder is loaded as one application.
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
        // The file name without .properties is the name getApplication looks up.
        FileWriter out = new FileWriter(new File(apps, name + ".properties"));
        out.write("type=Cisco Script Application\n" + text);
        out.close();
    }

    /** The next event the listeners saw for the task. */
    private static ApplicationTaskEvent next(ApplicationTask task) throws Exception {
        // Each poll waits up to 10 s. Events of other tasks, such as tasks of earlier tests still
        // ending, are skipped.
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
        // The value is "hello" from cfgVars rather than the script's "none".
        assertEquals("hello", value(task.getTask(), "greeting"));
        assertEquals(new Integer(1), value(task.getTask(), "n"));
        // The contact is released when its task ends.
        assertFalse("contact left active after its task", contact.isActive());
    }

    @Test
    public void invocationPastMaxSessionsIsRefused() throws Exception {
        Application app = Application.getApplication("hello");
        ApplicationTask first = app.invoke(new RemoteApplicationTrigger("127.0.0.1"));
        try {
            // The first session is still in its half-second delay, so this invoke goes past
            // maxSessions=1.
            app.invoke(new RemoteApplicationTrigger("127.0.0.1"));
            fail("second session started");
        } catch (ApplicationMaxSessionsException expected) {
        }
        // This waits for the first session to end so it doesn't hold hello's only session for
        // other tests.
        first.join(10000);
        assertFalse(first.isActive());
    }

    @Test
    public void stepOfTheTaskReadsTheTriggeringContact() throws Exception {
        Contact contact = new TestContact();
        ApplicationTask task = Application.getApplication("caller").invoke(new ContactApplicationTrigger(contact));

        assertEquals(ApplicationTaskEvent.TASK_STARTED, next(task).getID());
        assertEquals(ApplicationTaskEvent.TASK_ENDED, next(task).getID());
        assertSame(contact, value(task.getTask(), "caller"));
    }

    @Test
    public void interruptionGoesOnAtTheHandlerStep() throws Exception {
        ApplicationTask task = Application.getApplication("waits").invoke(new RemoteApplicationTrigger("127.0.0.1"));
        assertTrue("no handler set", handlerSet.await(10, TimeUnit.SECONDS));

        // The interrupt must be cleared within 10 s.
        assertTrue("interruption not cleared by its handler", task.interrupt(new Hangup(), 10000));
        task.join(10000);
        assertEquals(ApplicationTask.ENDED, task.getState());
        // 1 shows the task went on at output 1 instead of finishing the 60-second delay.
        assertEquals(new Integer(1), value(task.getTask(), "hungUp"));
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
        // The default script has run to its end, setting handled.
        assertEquals(new Integer(1), value(task.getDefaultTask(), "handled"));
    }
}
