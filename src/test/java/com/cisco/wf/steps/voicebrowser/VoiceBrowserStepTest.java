package com.cisco.wf.steps.voicebrowser;

import static com.cisco.contact.impl.AppSubsystemManagers.await;
import static com.cisco.contact.impl.AppSubsystemManagers.contacts;
import static com.cisco.contact.impl.AppSubsystemManagers.ended;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.License.License;
import com.cisco.app.impl.Applications;
import com.cisco.contact.Contact;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.dialog.DialogChannel;
import com.cisco.voicebrowser.core.PropConfig;
import com.cisco.voicebrowser.wf.WFContainerImpl;
import com.cisco.wf.steps.ivr.AcceptStepBeanInfo;
import com.cisco.wf.subsystems.cmt.SubsystemCMT;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.voicebrowser.SubsystemVB;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
 * The voice browser step on a call, behind the licence checks: a call to route point 1000 of the
 * directory's configuration is answered on a CTI port of group 1 with a channel of media group 1
 * (the device stand-in), and app8 runs Start -> Accept -> Voice Browser -> End. The document's
 * form asks for a four-digit pin; the VoiceXML interpreter stand-in runs it through the DTMF
 * dialog services adapter on the media channel.
 */
public class VoiceBrowserStepTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static final CallControlServer server = CallControlServer.instance();
    private static SubsystemCMT cmt;
    private static SubsystemJTAPI jtapi;
    private static SubsystemVB vb;

    /** The voice browser's container; its settings come from conf/ (where the engine runs). */
    static class ConfContainer extends WFContainerImpl {
        /**
         * Read relative to the working directory, which is where the engine runs.
         */
        protected void initConfig() throws IOException {
            cfg = new PropConfig();
            cfg.load("conf/" + PROPERTIES_FILENAME);
        }

        static void install() {
            // Called in start() before SubsystemVB is created and initialised.
            container = new ConfContainer();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        TestDirectory.start();
        // The prompt and grammar managers get an install folder of their own.
        AppSubsystemManagers.buildPromptAndGrammar(dir.newFolder("install"));

        File audio = dir.newFile("welcome.wav");
        FileWriter w = new FileWriter(audio);
        // The file only has to exist: the form's audio src is resolved beside pin.vxml.
        w.write("audio");
        w.close();
        File vxml = dir.newFile("pin.vxml");
        w = new FileWriter(vxml);
        w.write("<?xml version=\"1.0\"?>\n<vxml version=\"2.0\">\n  <form>\n"
            + "    <field name=\"pin\" type=\"digits?length=4\">\n"
            + "      <prompt><audio src=\"welcome.wav\"/></prompt>\n    </field>\n  </form>\n</vxml>\n");
        w.close();

        // app8: Start -> Accept -> Voice Browser (return parameter pin into the variable pin) -> End
        WFWorkflow wf = new WFWorkflow();
        Vector vars = new Vector();
        vars.addElement(new WFNameValuePair("pin", String.class.getName(), ""));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        WFBeanStep browser = new WFBeanStep(VoiceBrowserStepBeanInfo.class.getName());
        VoiceBrowserStep b = (VoiceBrowserStep) browser.getBean();
        // The URI is quoted into a string formula.
        b.setUrlFormula("\"" + vxml.toURI() + "\"");
        Vector names = new Vector();
        names.addElement("pin");
        b.setReturnParamName(names);
        // A separate Vector with the same entry: form field pin returns into the script variable
        // pin.
        b.setReturnParamValue(new Vector(names));
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start)
            .insertAfter(new WFBeanStep(AcceptStepBeanInfo.class.getName())).insertAfter(browser)
            .insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        String aef = new File(dir.getRoot(), "A8.aef").getPath();
        WFWorkflow.save(wf, aef);
        File apps = dir.newFolder("applications");
        w = new FileWriter(new File(apps, "app8.properties"));
        // The script URL is the A8.aef saved above.
        w.write("type=Cisco Script Application\nid=8\nmaxSessions=10\nscript=file://" + aef + "\n");
        w.close();
        Applications.load(apps);
        AppSubsystemManagers.watchContacts();

        server.reset();
        server.addRoutePoint("1000");
        server.addCtiPort("2001");
        server.addCtiPort("2002");

        // as SubsystemManager.load does it, past the licence's refusals
        assertFalse(new License().checkout(SubsystemVB.class.getName()));
        cmt = new SubsystemCMT();
        Properties media = new Properties();
        // One group of two channels, one for each CTI port, 2001 and 2002.
        media.setProperty("device", StandInMediaDevice.class.getName());
        media.setProperty("groups", "1");
        media.setProperty("group.1.channels", "2");
        cmt.init(AppSubsystemManagers.config(media));
        jtapi = new SubsystemJTAPI();
        jtapi.init(AppSubsystemManagers.config(null));
        ConfContainer.install();
        vb = new SubsystemVB();
        vb.init(AppSubsystemManagers.config(null));
        assertEquals(2, vb.getState());
    }

    @AfterClass
    public static void stop() {
        vb.destroy();
        jtapi.destroy();
        cmt.destroy();
        TestDirectory.stop();
    }

    /**
     * Places a call, waits until the form's prompt is played, presses the keys and returns the
     * end of the script (which ends the call).
     */
    private static WFTaskEvent call(String keys) throws Exception {
        Call call = server.placeCall("5551234", "1000");
        Contact contact = (Contact) await(contacts, ((com.cisco.jtapi.extensions.CiscoCall) call).getCallID(), 10000);
        StandInMediaDevice.Port port = StandInMediaDevice.getPort(
            (String) contact.getChannel(DialogChannel.class).getImplId());
        // Exactly one prompt, the form's welcome audio, before any key is pressed.
        Vector played = port.waitForPlayed(1, 10000);
        assertEquals(1, played.size());
        assertTrue(played.toString(), played.elementAt(0).toString().indexOf("welcome") >= 0);
        // Cleared so the next call on this port starts from an empty list.
        port.clearPlayed();
        // Keys go in on the media port, where the dialog adapter reads DTMF.
        port.pressDigits(keys);
        return (WFTaskEvent) await(ended, contact, 10000);
    }

    @Test
    public void pinPressedByTheCallerComesBackInTheReturnVariable() throws Exception {
        WFTaskEvent e = call("1234#");
        assertFalse("aborted: " + e, e instanceof WFTaskAbortedEvent);
        assertEquals("1234", ((WFWorkflowTask) e.getTask()).getContext().getValue("pin"));
    }

    @Test
    public void keysMatchingNoGrammarEndTheStepWithAnError() throws Exception {
        WFTaskEvent e = call("12#");
        assertTrue(e instanceof WFTaskAbortedEvent);
        // The aborted step leaves pin at its initial "".
        assertEquals("", ((WFWorkflowTask) e.getTask()).getContext().getValue("pin"));
    }

    @Test
    public void stepReadBackFromAScriptExpectsToRunThirtyMinutes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new VoiceBrowserStep());
        out.close();
        VoiceBrowserStep read = (VoiceBrowserStep) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // 1800000 ms is 30 minutes. It is read from a deserialised step, as a script loaded from
        // file would give it.
        assertEquals(Long.valueOf(1800000L), read.getStepProperty(null, 1));
    }
}
