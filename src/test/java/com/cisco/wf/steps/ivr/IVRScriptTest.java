package com.cisco.wf.steps.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.License.License;
import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.app.impl.Applications;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.dialog.RecognitionDialog;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.event.EventQueue;
import com.cisco.grammar.DigitGrammar;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.Playable;
import com.cisco.resource.Resource;
import com.cisco.wf.subsystems.cmt.SubsystemCMT;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.media.StandInMediaDevice;

/**
 * Scripts and dialogs on the media channels of the media subsystem (built behind the licence
 * check with the stand-in media device) for contacts of a test contact control group.
 */
public class IVRScriptTest {

    /**
     * Holds the prompt files, the saved script and the application config folder.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * The group number must match the "groups" and "group.7.channels" parameters and the
     * Group.getGroup lookup.
     */
    private static final int MEDIA_GROUP = 7;
    private static Group controlGroup;
    private static Group mediaGroup;
    /**
     * Makes each implementation id distinct: "call-1", "call-2", and so on.
     */
    private static int contacts = 0;

    public static class TestContact extends Contact {
        TestContact(Object implId) {
            super("ivr-test", implId, (Application) null);
            // A contact starts in the received state, like an incoming call.
            setState(createState(new Contact.ReceivedImpl()));
        }
        void set(Contact.State state) {
            setState(createState(state));
        }
    }

    /** Records what the steps asked of the contact; accepting and ending it as call control does. */
    public static class TestChannel extends ContactControlChannel {
        final List calls = new ArrayList();
        public void accept() { accept(0L); }
        /**
         * Moves the contact to ACCEPTED, so steps after Accept see an accepted call.
         */
        public void accept(long timeout) {
            calls.add("accept");
            ((TestContact) getContact()).set(Contact.ACCEPTED);
        }
        public void connect(Resource resource, long option, int timeout) { calls.add("connect"); }
        public void reject() { calls.add("reject"); }
        public void terminate() {
            calls.add("terminate");
            ((TestContact) getContact()).set(new Contact.TerminatedImpl(false));
        }
    }

    static class TestGroup extends ContactControlGroup {
        TestGroup() {
            // Eight control channels match the eight media channels, so each contact gets one of
            // each.
            super(TestContact.class, TestChannel.class, "ivr-test", 70);
            for (int i = 0; i < 8; i++)
                add(new TestChannel());
            setState(Channel.IDLE);
        }
    }

    @BeforeClass
    public static void media() throws Exception {
        // The managers must exist before the licence check and before the media subsystem's init.
        AppSubsystemManagers.build();
        // Precondition: without keys the licence refuses the media subsystem, so the test builds
        // the subsystem itself below.
        assertFalse("the media subsystem is licensed without keys",
            new License().checkout(SubsystemCMT.class.getName()));
        final Properties params = new Properties();
        params.setProperty("device", StandInMediaDevice.class.getName());
        params.setProperty("groups", String.valueOf(MEDIA_GROUP));
        params.setProperty("group." + MEDIA_GROUP + ".channels", "8");
        final EventQueue queue = WFEngineServices.instance().getSystemService().getEventQueue();
        // This container answers only getEventQueue. Every other method returns null.
        final WFSubsystemContainer container = (WFSubsystemContainer) Proxy.newProxyInstance(
            IVRScriptTest.class.getClassLoader(), new Class[] {WFSubsystemContainer.class},
            (p, m, a) -> m.getName().equals("getEventQueue") ? queue : null);
        // getContainer and getInitParameter are answered from above. Any other config method
        // returns null.
        new SubsystemCMT().init((WFSubsystemConfig) Proxy.newProxyInstance(
            IVRScriptTest.class.getClassLoader(), new Class[] {WFSubsystemConfig.class},
            (p, m, a) -> m.getName().equals("getContainer") ? container
                : m.getName().equals("getInitParameter") ? params.getProperty((String) a[0]) : null));
        mediaGroup = Group.getGroup(DialogChannel.class, MEDIA_GROUP);
        controlGroup = new TestGroup();

        File apps = dir.newFolder("applications");
        // The script is registered as application "ivr" through a properties file that points at
        // its file URL.
        config(apps, "ivr", save(script(), "ivr.aef"));
        Applications.load(apps);
    }

    // ---- the script: Start, Accept, Menu (options 1 and 2; 2 gets a digit string), Play Prompt,
    // Terminate, End

    private static WFWorkflow script() throws Exception {
        Vector pairs = new Vector();
        pairs.addElement(new WFNameValuePair("choice", String.class.getName(), ""));
        pairs.addElement(new WFNameValuePair("digits", String.class.getName(), ""));
        // Each prompt is a FilePrompt of silence. Tests compare only the played file names.
        pairs.addElement(new WFNameValuePair("menuPrompt", Playable.class.getName(), prompt("menu.wav")));
        pairs.addElement(new WFNameValuePair("retryPrompt", Playable.class.getName(), prompt("retry.wav")));
        pairs.addElement(new WFNameValuePair("digitsPrompt", Playable.class.getName(), prompt("digits.wav")));
        pairs.addElement(new WFNameValuePair("byePrompt", Playable.class.getName(), prompt("bye.wav")));
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(pairs));

        WFBeanStep menu = menu();
        WFBeanStep gds = digits();
        WFBeanStep play = step(OutputStepBeanInfo.class);
        ((OutputStep) play.getBean()).setPromptDTMFExpr(expr("byePrompt"));

        WFBeanStep start = step(StepStartBeanInfo.class);
        wf.setStartStep(start);
        WFTreeWorkflowNode menuNode = new WFTreeWorkflow(wf).getTreeWorkflowNode(start)
            .insertAfter(step(AcceptStepBeanInfo.class)).insertAfter(menu);
        menuNode.insertInBranchTop(set("choice", "\"1\""), 0);
        menuNode.insertInBranchTop(gds, 1);
        // insertInBranchTop puts a step at the top of the branch. Because this is added after gds,
        // branch 1 sets choice to "2" first and then gets the digit string.
        menuNode.insertInBranchTop(set("choice", "\"2\""), 1);
        // Branch 2 is the timeout output and branch 3 the unsuccessful output, after One and Two.
        menuNode.insertInBranchTop(set("choice", "\"timeout\""), 2);
        menuNode.insertInBranchTop(set("choice", "\"unsuccessful\""), 3);
        menuNode.insertAfter(play).insertAfter(step(TerminateStepBeanInfo.class))
            .insertAfter(step(StepEndBeanInfo.class));
        return wf;
    }

    /**
     * Menu: key 1 takes output One, key 2 output Two; prompt menuPrompt, retryPrompt on a timeout
     * (1 s) or an invalid key, two tries.
     */
    static WFBeanStep menu() throws Exception {
        WFBeanStep menu = step(MenuStepBeanInfo.class);
        MenuStep m = (MenuStep) menu.getBean();
        m.setNumLabels(2);
        m.setOutputLabels(new String[] {"One", "Two"});
        // Indexed by key. -1 leaves a key unmapped, and keys[1] = 0 sends key 1 to output One.
        int[] keys = new int[12];
        Arrays.fill(keys, -1);
        keys[1] = 0;
        keys[2] = 1;
        m.setKeyGroups(keys);
        m.setAllOutputLabels(null);
        m.setPromptFormula("menuPrompt");
        m.setTimeoutPromptFormula("retryPrompt");
        m.setErrorPromptFormula("retryPrompt");
        // A timeout of 1 s keeps the no-input test short: two tries take about 2 s.
        m.setTimeout(1);
        m.setMaxNumRetries(2);
        menu.getConnections();
        return menu;
    }

    /** Get Digit String into digits, prompt digitsPrompt. */
    static WFBeanStep digits() throws Exception {
        WFBeanStep gds = new WFBeanStep(ParseInputStepBeanInfo.class.getName(), ParseInputStep.class.getName());
        ParseInputStep p = (ParseInputStep) gds.getBean();
        p.setInputVarName("digits");
        p.setMediaAddrOption(1);
        p.setMediaVarName("digitsPrompt");
        return gds;
    }

    private static Playable prompt(String name) throws Exception {
        return prompt(dir.getRoot(), name);
    }

    /** A prompt file of the name in the folder: 800 bytes of silence. */
    static Playable prompt(File dir, String name) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // 800 zero bytes.
        out.write(new byte[800]);
        out.close();
        return new FilePrompt(f);
    }

    static WFBeanStep step(Class beanInfo) throws Exception {
        return new WFBeanStep(beanInfo.getName());
    }

    static Expression expr(String formula) {
        Expression e = new Expression();
        e.setFormula(formula);
        return e;
    }

    static WFBeanStep set(String var, String formula) throws Exception {
        WFBeanStep s = step(StepAssignBeanInfo.class);
        ((StepAssign) s.getBean()).setNameValue(var, expr(formula));
        return s;
    }

    private static String save(WFWorkflow wf, String name) throws Exception {
        String path = new File(dir.getRoot(), name).getPath();
        WFWorkflow.save(wf, path);
        // The script= entry of the application config takes a file URL.
        return "file://" + path;
    }

    private static void config(File apps, String name, String script) throws Exception {
        FileWriter out = new FileWriter(new File(apps, name + ".properties"));
        // The application is limited to five sessions.
        out.write("type=Cisco Script Application\nmaxSessions=5\nscript=" + script + "\n");
        out.close();
    }

    // ---- contacts on a media channel

    /** A received contact holding a control channel and a media channel. */
    private static Contact contact() throws Exception {
        Contact c = new TestContact("call-" + (++contacts));
        // Waits up to 1000 ms for one idle channel in each of the two groups.
        Group.getIdleChannels(c, new Group[] {controlGroup, mediaGroup}, 1000L);
        return c;
    }

    private static StandInMediaDevice.Port port(Contact c) throws Exception {
        // The implementation id of the media channel names its StandInMediaDevice port.
        return StandInMediaDevice.getPort((String) c.getChannel(DialogChannel.class).getImplId());
    }

    private static List names(List played) {
        List names = new ArrayList();
        for (int i = 0; i < played.size(); i++)
            names.add(new File((String) played.get(i)).getName());
        return names;
    }

    private static DialogObject dialog(Contact c, Class type) throws Exception {
        return ((DialogChannel) c.getChannel(DialogChannel.class)).create(type);
    }

    private static Object value(ApplicationTask task, String name) {
        return ((WFWorkflowTask) task.getTask()).getContext().getValue(name);
    }

    // ---- tests

    @Test
    public void callerChoosesTwoAndEntersDigits() throws Exception {
        Contact c = contact();
        TestChannel control = (TestChannel) c.getChannel(ContactControlChannel.class);
        control.calls.clear();
        StandInMediaDevice.Port port = port(c);
        ApplicationTask task = Application.getApplication("ivr").invoke(new ContactApplicationTrigger(c));

        // Waits up to 5 s for the menu prompt, so the key arrives while the menu is collecting.
        assertEquals(1, port.waitForPlayed(1, 5000).size());
        port.pressDigits("2");
        assertEquals(2, port.waitForPlayed(2, 5000).size());
        port.pressDigits("1234#");
        // Waits up to 10 s for the task to end.
        task.join(10000);

        assertEquals(ApplicationTask.ENDED, task.getState());
        assertEquals("2", value(task, "choice"));
        // '#' ends the string and is not part of the value.
        assertEquals("1234", value(task, "digits"));
        assertEquals(Arrays.asList("menu.wav", "digits.wav", "bye.wav"), names(port.getPlayed()));
        // Only accept and terminate were called; there was no connect or reject.
        assertEquals(Arrays.asList("accept", "terminate"), control.calls);
    }

    @Test
    public void menuTimesOutAfterItsRetriesAndInvalidKeysAreUnsuccessful() throws Exception {
        Contact c = contact();
        StandInMediaDevice.Port port = port(c);
        ApplicationTask task = Application.getApplication("ivr").invoke(new ContactApplicationTrigger(c));
        task.join(10000);
        assertEquals("timeout", value(task, "choice"));
        // Two tries with no key: menu, retry, menu, then the bye prompt.
        assertEquals(Arrays.asList("menu.wav", "retry.wav", "menu.wav", "bye.wav"), names(port.getPlayed()));

        c = contact();
        port = port(c);
        task = Application.getApplication("ivr").invoke(new ContactApplicationTrigger(c));
        // Each invalid 9 is pressed only after the prompt it answers: the first after the menu,
        // the second after the retry and the second menu.
        port.waitForPlayed(1, 5000);
        port.pressDigits("9");
        port.waitForPlayed(3, 5000);
        port.pressDigits("9");
        task.join(10000);
        assertEquals("unsuccessful", value(task, "choice"));
    }

    @Test
    public void digitStringEndsAtTerminatorOrMaxDigitsAndCancelStartsOver() throws Exception {
        Contact c = contact();
        SimpleDigitStringDialog d = (SimpleDigitStringDialog) dialog(c, SimpleDigitStringDialog.class);
        d.setMaxDigits(4);
        d.setInitialTimeout(2000);
        // '#' ends the input early; 2000 ms is the time allowed before the first digit.
        port(c).pressDigits("12#");
        assertEquals("12", ((SimpleDigitStringDialog.Result) d.invoke()).getDigits());

        port(c).pressDigits("987654");
        // The input stops at the maximum of 4 digits: "987654" gives "9876".
        assertEquals("9876", ((SimpleDigitStringDialog.Result) d.invoke()).getDigits());

        d.setBargeIn(false);
        d.setClearDigitsOnRetry(false);
        d.setPrompt(prompt("enter.wav"));
        d.setErrorPrompt(prompt("again.wav"));
        port(c).clearPlayed();
        // '*' discards "1" and plays the error prompt, then the prompt again; "34#" follows. With
        // barge-in off and digits kept on retry, keys pressed ahead are not lost.
        port(c).pressDigits("1*34#");
        assertEquals("34", ((SimpleDigitStringDialog.Result) d.invoke()).getDigits());
        assertEquals(Arrays.asList("enter.wav", "again.wav", "enter.wav"), names(port(c).getPlayed()));
    }

    @Test
    public void menuRetriesAfterAnInvalidKeyThenTakesTheValidOne() throws Exception {
        Contact c = contact();
        RecognitionDialog menu = (RecognitionDialog) dialog(c, RecognitionDialog.class);
        menu.setGrammar(DigitGrammar.create("dtmf-1=sales|dtmf-2=support"));
        menu.setPrompt(prompt("choose.wav"));
        menu.setErrorPrompt(prompt("invalid.wav"));
        menu.setTimeout(2000);
        menu.setMaxErrors(1);
        menu.setBargeIn(false);
        menu.setClearDigitsOnRetry(false);
        // "5" is invalid, giving choose, invalid, choose; then "2" matches dtmf-2 with the tag
        // "support".
        port(c).pressDigits("52");
        assertEquals("support", ((RecognitionDialog.Result) menu.invoke()).getTag());
        assertEquals(Arrays.asList("choose.wav", "invalid.wav", "choose.wav"), names(port(c).getPlayed()));

        // A second invalid key goes past setMaxErrors(1).
        port(c).pressDigits("55");
        assertTrue(menu.invoke() instanceof DialogObject.MaxErrorsReached);
    }

    @Test
    public void promptQueuePlaysInOrderAndKeysBargeIn() throws Exception {
        Contact c = contact();
        PlayPromptDialog play = (PlayPromptDialog) dialog(c, PlayPromptDialog.class);
        play.setPrompt(new ConcatenatedPrompt(new Playable[] {prompt("a.wav"), prompt("b.wav"), prompt("c.wav")}));
        play.invoke();
        assertEquals(Arrays.asList("a.wav", "b.wav", "c.wav"), names(port(c).getPlayed()));

        port(c).clearPlayed();
        // A key pressed before the prompt barges in, so none of the three prompts plays.
        port(c).pressDigits("5");
        play.invoke();
        assertEquals(0, port(c).getPlayed().size());
    }
}
