package com.cisco.app.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.impl.cisco.simulation.ScriptCommandFactory;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommandParser;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Simulation scripts (command scripts with the simulation commands) following the contact of an
 * application the application manager runs, behind the licence check; the simulation application
 * type itself stays refused without a licence.
 */
public class SimulationScriptTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * A received contact of a test type. Its CONTACT_RECEIVED event is delivered before the contact
     * is handed on, so a script's later "listen" doesn't get it.
     */
    private static final class TestContact extends Contact {
        TestContact() throws InterruptedException {
            super("TEST");
            // The listener is added before the state is set so the CONTACT_RECEIVED event cannot
            // be missed.
            final CountDownLatch received = new CountDownLatch(1);
            addContactListener(new ContactAdapter() {
                public void contactReceived(ContactEvent e) {
                    received.countDown();
                }
            });
            setState(createState(new Contact.ReceivedImpl()));
            // Waiting here keeps the event from reaching a listener a script adds later.
            assertTrue("CONTACT_RECEIVED not delivered", received.await(10, TimeUnit.SECONDS));
        }
    }

    @BeforeClass
    public static void applications() throws Exception {
        AppSubsystemManagers.build();

        // a script application that ends at once, and a simulation application
        WFWorkflow wf = new WFWorkflow();
        // Empty variable and attribute lists, since the script has no variables.
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(), new Vector()));
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        // Start goes straight to end, so the task ends as soon as it runs.
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        String aef = new File(dir.getRoot(), "ends.aef").getPath();
        WFWorkflow.save(wf, aef);

        File apps = dir.newFolder("applications");
        write(new File(apps, "ends.properties"), "type=Cisco Script Application\nmaxSessions=5\nscript=file://" + aef + "\n");
        // The simulation type is loaded here but refused when fetched without a licence.
        write(new File(apps, "sim.properties"), "type=Cisco Simulation Script\nmaxSessions=5\nscript=scripts/contact-ends.cmd\n");
        AppSubsystemManagers.appMgr.reloadAll(apps);
    }

    private static File write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** Runs the script; after a "listen" command the application "ends" is invoked on the contact. */
    private static String run(String script, CommandContext context, final Contact invokeOn) throws Exception {
        final StringBuffer out = new StringBuffer();
        // postCommand runs after each command. Invoking after "listen" means the script's listener
        // is in place before the task runs and ends the contact.
        new CommandInterpretor(new CommandParser(script, new ScriptCommandFactory(), context)) {
            protected void postCommand(Command command, CommandContext ctx) throws Exception {
                // With no contact given, no application is invoked.
                if (invokeOn != null && "listen".equals(command.getSubCommand()))
                    Application.getApplication("ends").invoke(new ContactApplicationTrigger(invokeOn));
            }
            // Log output is collected so failures and their line numbers can be checked.
            protected void log(String msg) {
                out.append(msg).append('\n');
            }
        }.interpret(context);
        return out.toString();
    }

    @Test
    public void exampleScriptFollowsTheContactOfAnInvokedApplication() throws Exception {
        Contact call = new TestContact();
        CommandContext context = new CommandContext();
        context.put("call", call);
        // The script refers to the context entry as %call% and sets result.
        String out = run("scripts/contact-ends.cmd", context, call);
        assertFalse(out, out.contains("failure"));
        assertEquals("ended", context.get("result"));
    }

    @Test
    public void eventThatNeverComesFailsWithTheLine() throws Exception {
        CommandContext context = new CommandContext();
        context.put("call", new TestContact());
        String script = write(dir.newFile(), "contact listen [contact=%call%]\n"
            + "contact wait [contact=%call%, event=CONTACT_CONNECTED, timeout=300]\n"
            + "set [var=after, value=x]\n").getPath();
        String out = run(script, context, null);
        assertTrue(out, out.contains("CommandTimeoutException"));
        assertTrue(out, out.contains("at line: 2"));
        assertFalse(context.containsKey("after"));
    }

    @Test
    public void simulationApplicationIsRefusedWithoutLicence() throws Exception {
        try {
            Application.getApplication("sim");
            fail("simulation script application valid without a licence");
        } catch (InvalidApplicationException e) {
            assertTrue(String.valueOf(e.getMessage()), e.getMessage().contains("simulation scripts are not licensed"));
        }
    }
}
