package com.cisco.wf.subsystems.ged125;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.License.License;
import com.cisco.app.impl.Applications;
import com.cisco.contact.Contact;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.dialog.DialogChannel;
import com.cisco.ged125.io.Ged125Cancel;
import com.cisco.ged125.io.Ged125DataMediaType;
import com.cisco.ged125.io.Ged125DialogueFailureConf;
import com.cisco.ged125.io.Ged125MediaType;
import com.cisco.ged125.io.Ged125MessageConstants;
import com.cisco.ged125.io.Ged125MicroappContext;
import com.cisco.ged125.io.Ged125MicroappPlay;
import com.cisco.ged125.io.Ged125MicroappResult;
import com.cisco.ged125.io.Ged125NewCall;
import com.cisco.ged125.io.Ged125OpenConf;
import com.cisco.ged125.io.Ged125RegisterVariables;
import com.cisco.ged125.io.Ged125RunScriptReq;
import com.cisco.ged125.io.Ged125RunScriptResult;
import com.cisco.util.Currency;
import com.cisco.wf.admin.GED125Config;
import com.cisco.wf.admin.GED125ScriptConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TeleAppConfig;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.steps.ged125.SetGED125DataStep;
import com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo;
import com.cisco.wf.steps.ged125.SetGED125ResultStep;
import com.cisco.wf.steps.ged125.SetGED125ResultStepBeanInfo;
import com.cisco.wf.subsystems.cmt.SubsystemCMT;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepDelay;
import com.cisco.wfframework.steps.core.StepDelayBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.cisco.jtapi.extensions.CiscoCall;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.icm.IcmPeer;
import standin.jtapi.CallControlServer;
import standin.ldap.TestDirectory;
import standin.media.StandInMediaDevice;

/**
 * The ICM subsystem behind the licence check, started as the engine starts subsystems, on the
 * GED-125 configuration of the directory (its port moved to a free one) with the VRU script
 * "Hello" added, next to the call control (route point 1002 of the ICM post-routing application
 * "icm") and the media subsystem (the dialog channels of group 1) over their stand-ins. The ICM
 * peer stand-in drives the calls. Opening, heartbeats and unknown messages of the session are
 * ProviderImplTest's. The VRU script "Wait", added too, only waits, for the ICM to cancel it.
 */
public class SubsystemGED125Test {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Bound in milliseconds on every wait for a message from the subsystem and on the wait for the
     * in-service state.
     */
    private static final long WAIT = 10000;

    private static final CallControlServer server = CallControlServer.instance();
    private static SubsystemGED125 subsystem;
    private static SubsystemJTAPI jtapi;
    private static int port;
    private static File prompts;

    @BeforeClass
    public static void start() throws Exception {
        TestDirectory.start();
        AppSubsystemManagers.buildPromptAndGrammar(dir.newFolder("install"));
        prompts = new File(new SystemParamsConfig().getSystemParams().getSystemPromptDirectory(), "en_US");
        try {
            // An ExportException here means the RMI port already holds an export in this process;
            // that registry is then used as it is.
            LocateRegistry.createRegistry(Settings.instance().getRMIPort());
        } catch (ExportException alreadyThere) {
        }

        // Binding port 0 gets a free port from the system; it is closed at once so the subsystem's
        // listener can bind it.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        GED125Config cfg = new LDAPConfig().createGED125Config();
        // The directory must already hold a GED-125 configuration; only its port is changed before
        // saving it again.
        assertTrue(cfg.loadConfiguration());
        cfg.setTcpipPort(port);
        cfg.saveConfiguration();
        // The anonymous subclass reaches createAspConfig and the script context constants of
        // LDAPConfig.
        GED125ScriptConfig script = new LDAPConfig() {
            GED125ScriptConfig scripts() throws Exception {
                return new GED125ScriptConfig(createAspConfig(TOP_CONTEXT, GED125_SCRIPT_CONTEXT));
            }
        }.scripts();
        // Neither script may exist yet; false means "not found", and the settings below create it.
        assertFalse(script.loadConfiguration("Hello"));
        script.setScriptID("Hello");
        script.setWfname(helloScript());
        script.saveConfiguration();
        assertFalse(script.loadConfiguration("Wait"));
        script.setScriptID("Wait");
        script.setWfname(waitScript());
        script.saveConfiguration();

        File apps = dir.newFolder("applications");
        FileWriter w = new FileWriter(new File(apps, "icm.properties"));
        // The id 12 must match setAppID("12") below; the subsystem reports it as the service id of
        // NEW_CALL.
        w.write("type=Cisco ICM Post-Routing\nid=12\nmaxSessions=4\n");
        w.close();
        Applications.load(apps);
        TeleAppConfig tc = new LDAPConfig().createTeleAppConfig();
        assertFalse(tc.loadConfiguration("icm"));
        tc.setAppID("12");
        tc.setRouteAddress(1002);
        // No script of its own: the scripts run are those the ICM names in its requests.
        tc.setWfname("");
        tc.setEnabled(true);
        tc.setMaxSession(4);
        assertTrue(tc.createConfiguration());

        server.reset();
        server.addRoutePoint("1002");
        server.addCtiPort("2001");
        server.addCtiPort("2002");
        // Fills AppSubsystemManagers.contacts, which the test reads to find the call's dialog
        // channel.
        AppSubsystemManagers.watchContacts();

        // as SubsystemManager.load does it, past the licence's refusal
        License license = new License();
        assertFalse(license.checkout(SubsystemGED125.class.getName()));
        assertFalse(license.checkout(SubsystemJTAPI.class.getName()));
        assertFalse(license.checkout(SubsystemCMT.class.getName()));
        // One dialog group, 1, of two channels on StandInMediaDevice, whose ports record the files
        // they play.
        Properties media = new Properties();
        media.setProperty("device", StandInMediaDevice.class.getName());
        media.setProperty("groups", "1");
        media.setProperty("group.1.channels", "2");
        WFSubsystemConfig config = AppSubsystemManagers.config(media);
        // The same configuration serves all three subsystems. Call control and media are started
        // before the ICM subsystem that uses their channels.
        new SubsystemCMT().init(config);
        jtapi = new SubsystemJTAPI();
        jtapi.init(config);
        subsystem = new SubsystemGED125();
        subsystem.init(config);
        // Without the manager's invoker the ICM subsystem cannot start the scripts the ICM asks
        // for.
        subsystem.initInvoking(SubsystemManager.instance().getInvoker());
    }

    /**
     * Start, Set GED125 Data (call variable 1 and the expanded call variable user.greeting from
     * the variable greeting), Set GED125 Result (false), End; the script declares user.greeting
     * in its private context as the editor does.
     */
    private static String helloScript() throws Exception {
        WFWorkflow wf = new WFWorkflow();
        Vector vars = new Vector();
        vars.addElement(new WFNameValuePair("greeting", String.class.getName(), "hello"));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        Hashtable eccs = new Hashtable();
        // The private context holds the expanded call variables under CTX_EXP_CALL_VARIABLES. This
        // is what the subsystem registers with the ICM as id 0, user.greeting.
        eccs.put("user.greeting", new ExpCallVarObject("user.greeting", ""));
        wf.getWorkflowContextDefinitionPrivate().add(Constants.CTX_EXP_CALL_VARIABLES,
            Constants.CTX_EXP_CALL_VARIABLES_CLASS, eccs);

        WFBeanStep set = new WFBeanStep(SetGED125DataStepBeanInfo.class.getName());
        ((SetGED125DataStep) set.getBean()).setNames(new String[] {"callvariable1", "user.greeting"});
        ((SetGED125DataStep) set.getBean()).setVariables(new String[] {"greeting", "greeting"});
        WFBeanStep result = new WFBeanStep(SetGED125ResultStepBeanInfo.class.getName());
        ((SetGED125ResultStep) result.getBean()).setResult(false);
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        // insertAfter returns the inserted node, so the chain reads in step order.
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(set).insertAfter(result)
            .insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        String aef = new File(dir.getRoot(), "hello.aef").getPath();
        WFWorkflow.save(wf, aef);
        // The script configuration takes the workflow as a file URL, not as a plain path.
        return "file://" + aef;
    }

    /** Start, a delay of 5 s, End. */
    private static String waitScript() throws Exception {
        WFWorkflow wf = new WFWorkflow();
        WFBeanStep delay = new WFBeanStep(StepDelayBeanInfo.class.getName());
        ((StepDelay) delay.getBean()).setFormula("5");
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(delay)
            .insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        String aef = new File(dir.getRoot(), "wait.aef").getPath();
        WFWorkflow.save(wf, aef);
        return "file://" + aef;
    }

    @AfterClass
    public static void stop() {
        // Torn down in the reverse order of start: invoking before the subsystem.
        subsystem.destroyInvoking();
        subsystem.destroy();
        jtapi.destroy();
        TestDirectory.stop();
    }

    @Test
    public void callOfTheIcmApplicationRunsTheScriptsAndMicroappsTheIcmAsksFor() throws Exception {
        // out of service until the ICM opens the session
        assertEquals(WFSubsystem.STATE_OUT_OF_SERVICE, subsystem.getState());
        IcmPeer peer = new IcmPeer("127.0.0.1", port);
        try {
            // The subsystem must confirm the open with service control on.
            Ged125OpenConf open = (Ged125OpenConf) peer.open(6, 30, WAIT);
            assertTrue(open.useServiceControl);
            // The state changes asynchronously after the open, so it is polled every 20 ms up to
            // WAIT.
            for (long end = System.currentTimeMillis() + WAIT; subsystem.getState() != WFSubsystem.STATE_IN_SERVICE
                     && System.currentTimeMillis() < end; )
                Thread.sleep(20);
            assertEquals(WFSubsystem.STATE_IN_SERVICE, subsystem.getState());
            // Only Hello declares an expanded call variable, so it is the only one registered,
            // with id 0. The result later reports its value under the same id.
            assertEquals("id=0,name=user.greeting",
                ((Ged125RegisterVariables) peer.receive(Ged125RegisterVariables.class, WAIT)).variables().next().toString());

            CiscoCall call = (CiscoCall) server.placeCall("5551234", "1002");
            Ged125NewCall newCall = (Ged125NewCall) peer.receive(Ged125NewCall.class, WAIT);
            assertNotNull("no NEW_CALL", newCall);
            assertEquals(12, newCall.serviceId);
            assertEquals(1, newCall.trunkGroupId);
            assertEquals("5551234", newCall.ani);
            int dialogue = newCall.schdr.dialogueId;

            // Across the test the second argument rises by one per message, 1 to 6. The third is
            // the invoke id that the answer carries back.
            peer.send(new Ged125RunScriptReq(dialogue, 1, 10, "Hello", "", null, null, null, null));
            Ged125RunScriptResult result = (Ged125RunScriptResult) peer.receive(Ged125RunScriptResult.class, WAIT);
            assertNotNull("no RUN_SCRIPT_RESULT", result);
            assertEquals(10, result.invokeId);
            assertFalse(result.resultCode);
            assertEquals("hello", result.callVariable(1));
            assertEquals("id=0,value=hello", result.eccs().next().toString());

            new File(prompts, "gen/number").mkdirs();
            new File(prompts, "gen/number/40.wav").createNewFile();
            new File(prompts, "gen/number/2.wav").createNewFile();
            // US locale, so prompts come from the en_US prompt directory.
            peer.send(new Ged125MicroappContext(dialogue, 2, "", "CRS", Locale.US, "", "", Currency.US));
            peer.send(new Ged125MicroappPlay(dialogue, 3, 11, false,
                new Ged125MediaType[] {new Ged125DataMediaType('D', 1, 0, "42")}, null, null));
            Ged125MicroappResult played = (Ged125MicroappResult) peer.receive(Ged125MicroappResult.class, WAIT);
            assertNotNull("no MICROAPP_RESULT", played);
            assertEquals(0, played.errorCode);
            Contact contact = AppSubsystemManagers.contacts.get(call.getCallID());
            Vector files = StandInMediaDevice.getPort(
                (String) contact.getChannel(DialogChannel.class).getImplId()).getPlayed();
            assertEquals(2, files.size());
            assertEquals(new File(prompts, "gen/number/40.wav").getPath(), files.elementAt(0));
            assertEquals(new File(prompts, "gen/number/2.wav").getPath(), files.elementAt(1));

            // a 24-hour time of day in HHMM: 1230 is half past noon
            new File(prompts, "gen/number/12.wav").createNewFile();
            new File(prompts, "gen/number/30.wav").createNewFile();
            new File(prompts, "gen/time").mkdirs();
            new File(prompts, "gen/time/PM.wav").createNewFile();
            new File(prompts, "gen/time/AM.wav").createNewFile();
            peer.send(new Ged125MicroappPlay(dialogue, 4, 12, false,
                new Ged125MediaType[] {new Ged125DataMediaType('D', 5, 1, "1230")}, null, null));
            assertEquals(0, ((Ged125MicroappResult) peer.receive(Ged125MicroappResult.class, WAIT)).errorCode);
            // The port's list is cumulative: index 2 is the first file of this play, after the two
            // of 42.
            files = StandInMediaDevice.getPort((String) contact.getChannel(DialogChannel.class).getImplId()).getPlayed();
            assertEquals(new File(prompts, "gen/number/12.wav").getPath(), files.elementAt(2));
            assertEquals(new File(prompts, "gen/time/PM.wav").getPath(), files.lastElement());

            // the ICM cancels the script Wait while its delay runs: it is answered as cancelled
            peer.send(new Ged125RunScriptReq(dialogue, 5, 13, "Wait", "", null, null, null, null));
            // Gives Wait time to reach its 5-second delay before the cancel arrives.
            Thread.sleep(1000);
            // The last argument is the invoke id of the request being cancelled, 13. The failure
            // confirm must carry that id, not 14.
            peer.send(new Ged125Cancel(dialogue, 6, 14, 13));
            Ged125DialogueFailureConf cancelled =
                (Ged125DialogueFailureConf) peer.receive(Ged125DialogueFailureConf.class, WAIT);
            assertNotNull("no DIALOGUE_FAILURE_CONF", cancelled);
            assertEquals(13, cancelled.invokeId);
            assertEquals(Ged125MessageConstants.E_OPERATION_CANCELLED, cancelled.errorCode);
        } finally {
            // Closed even when an assertion fails.
            peer.close();
        }
    }
}
