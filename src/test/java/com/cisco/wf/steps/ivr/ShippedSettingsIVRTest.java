package com.cisco.wf.steps.ivr;

import static com.cisco.contact.impl.AppSubsystemManagers.await;
import static com.cisco.contact.impl.AppSubsystemManagers.contacts;
import static com.cisco.contact.impl.AppSubsystemManagers.ended;
import static com.cisco.wf.steps.ivr.IVRScriptTest.digits;
import static com.cisco.wf.steps.ivr.IVRScriptTest.expr;
import static com.cisco.wf.steps.ivr.IVRScriptTest.menu;
import static com.cisco.wf.steps.ivr.IVRScriptTest.prompt;
import static com.cisco.wf.steps.ivr.IVRScriptTest.set;
import static com.cisco.wf.steps.ivr.IVRScriptTest.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.License.License;
import com.cisco.app.impl.Applications;
import com.cisco.call.CallControlChannel;
import com.cisco.call.CallControlGroup;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.dialog.DialogChannel;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.prompt.Playable;
import com.cisco.wf.cmt.CMTAesopAudioDocument;
import com.cisco.wf.subsystems.cmt.SubsystemCMT;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.telephony.Call;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.jtapi.CallControlServer;
import standin.ldap.TestDirectory;
import standin.media.StandInMediaDevice;

/**
 * An IVR script on calls of the call-control stand-in, under the shipped settings: the call-control
 * and media subsystems are created from conf/wfengine.properties as SubsystemManager.load creates
 * them (past the licence's refusal), on the directory of conf/directory.ldif (route point 1000
 * bound to app8, CTI port group 1). app8 runs Accept, Menu (key 1 goes on; key 2 runs an assignment
 * that fails, which aborts the task; a timeout after the one retry ends the call), Get Digit String,
 * Record (into the recording database that .ci/db-setup.sh creates), Play Prompt of the recording,
 * Terminate.
 */
public class ShippedSettingsIVRTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static final CallControlServer server = CallControlServer.instance();
    private static final Properties shipped = new Properties();
    private static WFSubsystem cmt;
    private static WFSubsystem jtapi;

    @BeforeClass
    public static void start() throws Exception {
        // Loaded first because load() and the MWI port lookup both read the shipped settings.
        FileInputStream in = new FileInputStream("conf/wfengine.properties");
        shipped.load(in);
        in.close();
        TestDirectory.start();
        AppSubsystemManagers.build();
        // the recording database declares its runtime node in the configuration database: a new one
        System.setProperty("com.cisco.aesop.sysdb.root", dir.newFolder("sysdb").getPath());

        File apps = dir.newFolder("applications");
        FileWriter w = new FileWriter(new File(apps, "app8.properties"));
        // The script URL is the A8.aef that save writes into the temporary folder. app8 allows up
        // to 4 sessions, and the port test runs three calls one after another.
        w.write("type=Cisco Script Application\nid=8\nmaxSessions=4\nscript=file://" + save(script()) + "\n");
        w.close();
        Applications.load(apps);
        AppSubsystemManagers.watchContacts();

        // the call-control server: the directory's route point and CTI ports, the MWI port of the
        // settings and a phone with a lamp
        server.reset();
        server.addRoutePoint("1000");
        server.addCtiPort("2001");
        server.addCtiPort("2002");
        // Same key the subsystem reads through prefix + "mwi.port", so the server has that CTI
        // port before the subsystem starts.
        server.addCtiPort(shipped.getProperty(SubsystemJTAPI.class.getName() + ".mwi.port"));
        server.addPhone("4001");
        StandInMediaDevice.watch("2001");
        StandInMediaDevice.watch("2002");

        // The media subsystem is created first. Call control must then come up in service on the
        // shipped settings, or every call below would only run into its timeouts.
        cmt = load(SubsystemCMT.class);
        jtapi = load(SubsystemJTAPI.class);
        assertEquals(WFSubsystem.STATE_IN_SERVICE, jtapi.getState());
    }

    /** As SubsystemManager.load, past the licence: init parameters "className.name" of the settings. */
    private static WFSubsystem load(Class c) throws Exception {
        final String prefix = c.getName() + ".";
        // The licence must refuse this class. If it ever granted it, the test fails here instead
        // of building a second subsystem beside the licensed one.
        assertFalse(new License().checkout(c.getName()));
        final WFSubsystemContainer container = SubsystemManager.instance().getContainer();
        WFSubsystem s = (WFSubsystem) c.newInstance();
        // Only getContainer and getInitParameter are answered; every other config method returns
        // null. A config method with a primitive return type would therefore throw
        // NullPointerException from the proxy. getInitParameter("x") reads "<class name>.x" from
        // the shipped settings.
        s.init((WFSubsystemConfig) Proxy.newProxyInstance(c.getClassLoader(), new Class[] {WFSubsystemConfig.class},
            (p, m, a) -> m.getName().equals("getContainer") ? container
                : m.getName().equals("getInitParameter") ? shipped.getProperty(prefix + a[0]) : null));
        return s;
    }

    @AfterClass
    public static void stop() {
        // Destroyed in the reverse order of creation.
        jtapi.destroy();
        cmt.destroy();
        TestDirectory.stop();
    }

    // ---- the script

    private static WFWorkflow script() throws Exception {
        Vector vars = new Vector();
        vars.addElement(new WFNameValuePair("choice", String.class.getName(), ""));
        vars.addElement(new WFNameValuePair("digits", String.class.getName(), ""));
        vars.addElement(new WFNameValuePair("n", Integer.class.getName(), new Integer(0)));
        vars.addElement(new WFNameValuePair("recording", com.cisco.doc.Document.class.getName(), null));
        // Prompts live in the temporary root; names() keeps only file names, so the folder never
        // enters an assertion.
        vars.addElement(new WFNameValuePair("menuPrompt", Playable.class.getName(), prompt(dir.getRoot(), "menu.wav")));
        vars.addElement(new WFNameValuePair("retryPrompt", Playable.class.getName(), prompt(dir.getRoot(), "retry.wav")));
        vars.addElement(new WFNameValuePair("digitsPrompt", Playable.class.getName(), prompt(dir.getRoot(), "digits.wav")));
        vars.addElement(new WFNameValuePair("recordPrompt", Playable.class.getName(), prompt(dir.getRoot(), "record.wav")));
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));

        WFBeanStep menu = menu();
        WFBeanStep record = step(StepRecordingBeanInfo.class);
        StepRecording r = (StepRecording) record.getBean();
        r.setResultDocObjName("recording");
        // With a customized prompt the step plays recordPrompt, which is why record.wav is the
        // third name a full call hears.
        r.setMainPromptChoice(r.CUSTOMIZE_PROMPT);
        r.setPromptMediaAddrFormula("recordPrompt");

        WFBeanStep play = step(OutputStepBeanInfo.class);
        ((OutputStep) play.getBean()).setPromptDTMFExpr(expr("recording"));

        WFBeanStep start = step(StepStartBeanInfo.class);
        wf.setStartStep(start);
        WFTreeWorkflowNode node = new WFTreeWorkflow(wf).getTreeWorkflowNode(start)
            .insertAfter(step(AcceptStepBeanInfo.class)).insertAfter(menu);
        // Branch 0 (key 1) only sets choice and falls through to the steps inserted after the menu
        // below.
        node.insertInBranchTop(set("choice", "\"1\""), 0);
        // Branch 1 (key 2) divides by zero into n. The failing assignment aborts the task, which
        // callAfterAnAbortedTaskRunsOnItsPort expects.
        node.insertInBranchTop(set("n", "1 / 0"), 1);
        // The timeout branch terminates and ends on its own, so it never reaches Get Digit String.
        node.insertInBranchTop(set("choice", "\"timeout\""), 2).insertAfter(step(TerminateStepBeanInfo.class))
            .insertAfter(step(StepEndBeanInfo.class));
        node.insertAfter(digits()).insertAfter(record).insertAfter(play).insertAfter(step(TerminateStepBeanInfo.class))
            .insertAfter(step(StepEndBeanInfo.class));
        return wf;
    }

    private static String save(WFWorkflow wf) throws Exception {
        String path = new File(dir.getRoot(), "A8.aef").getPath();
        WFWorkflow.save(wf, path);
        return path;
    }

    // ---- calls

    /** The contact of the call, once it holds its CTI port and media channel. */
    private static Contact contactOf(Call call) throws Exception {
        // Up to 20 s for the contact to appear, then up to 10 s more, polling every 20 ms, until
        // both the dialog and the contact control channel are attached. media() and the port
        // lookups need them.
        Contact c = (Contact) await(contacts, ((CiscoCall) call).getCallID(), 20000);
        long end = System.currentTimeMillis() + 10000;
        while ((c.getChannel(DialogChannel.class) == null) || (c.getChannel(ContactControlChannel.class) == null)) {
            if (System.currentTimeMillis() > end)
                fail("no channels for " + c);
            Thread.sleep(20);
        }
        return c;
    }

    private static StandInMediaDevice.Port media(Contact c) throws Exception {
        return StandInMediaDevice.getPort((String) c.getChannel(DialogChannel.class).getImplId());
    }

    /** The names of the audio the port played for its call; the port is cleared for the next. */
    private static Vector names(StandInMediaDevice.Port port) {
        Vector played = port.getPlayed();
        // Cleared right after reading, so a later call to names() on the same port returns only
        // audio played after this one.
        port.clearPlayed();
        Vector names = new Vector();
        for (int i = 0; i < played.size(); i++)
            names.addElement(new File((String) played.elementAt(i)).getName());
        return names;
    }

    private static Object value(WFTaskEvent e, String name) {
        return ((WFWorkflowTask) e.getTask()).getContext().getValue(name);
    }

    /** A call the caller leaves silent at the menu: the script ends on the menu's timeout. */
    private static String silentCall() throws Exception {
        Call call = server.placeCall("5551234", "1000");
        Contact c = contactOf(call);
        String port = (String) c.getChannel(ContactControlChannel.class).getImplId();
        StandInMediaDevice.Port media = media(c);
        WFTaskEvent e = (WFTaskEvent) await(ended, c, 20000);
        assertFalse("aborted: " + e, e instanceof WFTaskAbortedEvent);
        assertEquals("timeout", value(e, "choice"));
        // Menu, the retry prompt, then the menu again: the one retry, after which the timeout
        // branch runs.
        assertEquals(Arrays.asList("menu.wav", "retry.wav", "menu.wav"), names(media));
        // Lets the server deliver the teardown events before the call state is checked.
        server.waitForEvents();
        assertEquals(Call.INVALID, call.getState());
        return port;
    }

    // ---- tests

    @Test
    public void callerGoesThroughMenuDigitsAndRecordingAndHearsTheRecordingBack() throws Exception {
        Call call = server.placeCall("5551234", "1000");
        Contact c = contactOf(call);
        StandInMediaDevice.Port media = media(c);
        // Each key is pressed only once the played count shows the step that takes it: 1 is the
        // menu, 2 the digits prompt, 3 the record prompt.
        media.waitForPlayed(1, 10000);
        server.pressDigits(call, "1");
        media.waitForPlayed(2, 10000);
        // "#" ends the string and is not kept: digits holds "1234".
        server.pressDigits(call, "1234#");
        media.waitForPlayed(3, 10000);
        assertTrue(media.waitForRecording(10000));
        // Records at least these 200 ms before "#" stops it; the length check below expects at
        // least 200 * 8 = 1600 bytes.
        Thread.sleep(200);
        server.pressDigits(call, "#");
        WFTaskEvent e = (WFTaskEvent) await(ended, c, 20000);
        assertFalse("aborted: " + e, e instanceof WFTaskAbortedEvent);
        assertEquals("1", value(e, "choice"));
        assertEquals("1234", value(e, "digits"));

        CMTAesopAudioDocument doc = (CMTAesopAudioDocument) value(e, "recording");
        try {
            Vector played = names(media);
            assertEquals(4, played.size());
            assertEquals(Arrays.asList("menu.wav", "digits.wav", "record.wav"), played.subList(0, 3));
            // The fourth played item is the recording itself, identified by its oid in the played
            // name.
            assertTrue(played.toString(), ((String) played.elementAt(3)).indexOf("oid=" + doc.getOid()) >= 0);
            assertTrue(doc.getLength() >= 200 * 8);
            InputStream audio = doc.getInputStream();
            long read = 0;
            // Every stored byte must be 0xFF, and the count read must equal getLength().
            for (int b; (b = audio.read()) != -1; read++)
                assertEquals(0xFF, b);
            audio.close();
            assertEquals(doc.getLength(), read);
            server.waitForEvents();
            assertEquals(Call.INVALID, call.getState());
        } finally {
            Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/aesop", "voicemail", "");
            PreparedStatement ps = db.prepareStatement("SELECT lo_unlink(?)");
            ps.setLong(1, Long.parseLong(doc.getOid()));
            ps.execute();
            db.close();
        }
    }

    @Test
    public void callAfterAnAbortedTaskRunsOnItsPort() throws Exception {
        Call call = server.placeCall("5551234", "1000");
        Contact c = contactOf(call);
        String port = (String) c.getChannel(ContactControlChannel.class).getImplId();
        StandInMediaDevice.Port media = media(c);
        media.waitForPlayed(1, 10000);
        server.pressDigits(call, "2");
        // Key 2 aborts the task right after the menu prompt, so nothing else is played.
        assertTrue(await(ended, c, 20000) instanceof WFTaskAbortedEvent);
        assertEquals(Arrays.asList("menu.wav"), names(media));
        server.waitForEvents();
        assertEquals(Call.INVALID, call.getState());
        // the ports are handed out oldest idle first: one of the next two calls gets that port
        assertTrue(Arrays.asList(silentCall(), silentCall()).contains(port));
    }

    @Test
    public void messageWaitingLampGoesOnAndOff() throws Exception {
        // Group 1 is the CTI port group of the directory. Phone 4001 was added to the server in
        // start().
        CallControlGroup group = (CallControlGroup) Group.getGroup(CallControlChannel.class, 1);
        group.setMessageWaiting("4001", true, null, false);
        assertTrue(server.isMessageWaiting("4001"));
        group.setMessageWaiting("4001", false, null, false);
        assertFalse(server.isMessageWaiting("4001"));
    }
}
