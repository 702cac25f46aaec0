package com.cisco.wf.subsystems.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.app.remote.rmi.RMIApplicationManager;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.http.HttpTrigConfig;
import com.cisco.wf.steps.http.GetHttpHeaderStep;
import com.cisco.wf.steps.http.GetHttpHeaderStepBeanInfo;
import com.cisco.wf.steps.http.RedirectStep;
import com.cisco.wf.steps.http.RedirectStepBeanInfo;
import com.cisco.wf.steps.http.StepSendHTTP;
import com.cisco.wf.steps.http.StepSendHTTPBeanInfo;
import com.cisco.wf.steps.io.TextSubstitutionStep;
import com.cisco.wf.steps.io.TextSubstitutionStepBeanInfo;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.SubsystemManager;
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

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ldap.TestDirectory;

/**
 * HTTP triggers behind the licence check: the engine refuses the subsystem, which is then
 * started as the engine starts subsystems, with its triggers in the directory and its
 * applications' scripts loaded by the application manager.
 */
public class SubsystemHTTPTest {

    /**
     * Named as a string because the subsystem is loaded reflectively. The name is also the prefix
     * of its engine settings.
     */
    private static final String CLASS_NAME = "com.cisco.wf.subsystems.http.SubsystemHTTP";

    private static int rmiPort;
    private static int httpPort;
    private static WFSubsystem subsystem;
    private static HttpTrigConfig triggers;

    @BeforeClass
    public static void start() throws Exception {
        start(freePort());
    }

    /**
     * Split from start() so main can choose the HTTP port.
     */
    static void start(int port) throws Exception {
        httpPort = port;
        rmiPort = freePort();
        TestDirectory.start();
        Properties props = new Properties();
        props.setProperty(Settings.HOSTNAME, "127.0.0.1");
        props.setProperty(Settings.RMI_PORT, String.valueOf(rmiPort));
        // Only the HTTP subsystem is listed. Its PORT setting is read back through config() as the
        // init parameter "PORT".
        props.setProperty(Settings.SUBSYSTEMS, CLASS_NAME);
        props.setProperty(CLASS_NAME + ".PORT", String.valueOf(httpPort));
        WFEngine.start(new Settings(props));
        // The engine refuses the subsystem for want of a licence. That is why it is started by
        // hand below.
        assertEquals("NOT_LICENSED", SubsystemManager.instance().getSubsystemStates().get(CLASS_NAME));
        AppSubsystemManagers.build();

        File dir = Files.createTempDirectory("http").toFile();
        File apps = new File(dir, "applications");
        apps.mkdir();
        application(apps, "hello", hello(), dir);
        application(apps, "moved", moved(), dir);
        application(apps, "broken", broken(), dir);
        ((RMIApplicationManager)LocateRegistry.getRegistry("127.0.0.1", rmiPort)
            .lookup(RMIApplicationManager.SERVICE_NAME)).reloadAll(apps.getPath());

        triggers = new LDAPConfig().createHttpTrigConfig();
        // /moved is left out so that triggerServesOnlyWhileConfiguredAndRefreshed finds it
        // unserved first.
        triggers.saveTrigger("/hello", "hello", true, 2, "en_US");
        triggers.saveTrigger("/broken", "broken", true, 2, "en_US");

        // past the licence refusal, as SubsystemManager.load starts a subsystem
        subsystem = (WFSubsystem)Class.forName(CLASS_NAME).newInstance();
        subsystem.init(config());
        ((SubsystemHTTP)subsystem).initInvoking(SubsystemManager.instance().getInvoker());
    }

    @AfterClass
    public static void stop() throws Exception {
        ((SubsystemHTTP)subsystem).destroyInvoking();
        WFEngine.shutdownEngine();
        TestDirectory.stop();
    }

    /**
     * Serves the test's triggers on the given port until stopped, for trying them with curl.
     */
    public static void main(String[] args) throws Exception {
        // Unlike the tests, /moved is served from the start; the process serves until killed.
        start(Integer.parseInt(args[0]));
        triggers.saveTrigger("/moved", "moved", true, 2, "en_US");
        ((SubsystemHTTP)subsystem).refreshTrigger("/moved");
        System.out.println("serving /hello, /moved and /broken on http://127.0.0.1:" + httpPort);
        Thread.sleep(Long.MAX_VALUE);
    }

    // ---- the subsystem's configuration: the engine settings "className.parameter"

    private static WFSubsystemConfig config() {
        final WFSubsystemContainer container = SubsystemManager.instance().getContainer();
        // The proxy answers only getContainer and getInitParameter; any other method gets null. A
        // method with a primitive result would then fail on unboxing.
        return (WFSubsystemConfig)Proxy.newProxyInstance(SubsystemHTTPTest.class.getClassLoader(),
            new Class[] {WFSubsystemConfig.class}, (p, m, a) -> {
                if (m.getName().equals("getContainer"))
                    return container;
                if (m.getName().equals("getInitParameter"))
                    return Settings.instance().getProperty(CLASS_NAME + "." + a[0]);
                return null;
            });
    }

    private static int freePort() throws Exception {
        // Bound on loopback only and released at once, so the port is free at the time of the call
        // only.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    // ---- scripts

    private static WFWorkflow workflow(String[] names, String[] types) {
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++)
            v.addElement(new WFNameValuePair(names[i], types[i], types[i].equals("java.lang.String") ? "" : null));
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(v));
        return wf;
    }

    private static WFTreeWorkflowNode start(WFWorkflow wf) throws Exception {
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
    }

    private static WFBeanStep send(String doc) throws Exception {
        WFBeanStep s = new WFBeanStep(StepSendHTTPBeanInfo.class.getName());
        ((StepSendHTTP)s.getBean()).setOutputDocument(doc);
        return s;
    }

    /** Reads parameter name and header X-Greeting, answers "greeting name". */
    private static WFWorkflow hello() throws Exception {
        WFWorkflow wf = workflow(new String[] { "name", "greeting", "template", "reply" },
            new String[] { "java.lang.String", "java.lang.String", "com.cisco.doc.Document", "com.cisco.doc.Document" });
        WFBeanStep info = new WFBeanStep(GetHttpHeaderStepBeanInfo.class.getName());
        GetHttpHeaderStep infoBean = (GetHttpHeaderStep)info.getBean();
        // Parallel lists: the request parameter name goes to the variable name, and the header
        // X-Greeting to greeting.
        infoBean.getListParameter().addElement("name");
        infoBean.getListParameterVariable().addElement("name");
        infoBean.getListHeader().addElement("X-Greeting");
        infoBean.getListVariable().addElement("greeting");
        WFBeanStep template = new WFBeanStep(StepAssignBeanInfo.class.getName());
        Expression e = new Expression();
        // The template's keywords are replaced by the substitution step. With ?name=Ann and
        // X-Greeting: Hello, the reply is "Hello Ann".
        e.setFormula("TEXT[%greeting% %name%]");
        ((StepAssign)template.getBean()).setNameValue("template", e);
        WFBeanStep subst = new WFBeanStep(TextSubstitutionStepBeanInfo.class.getName());
        TextSubstitutionStep substBean = (TextSubstitutionStep)subst.getBean();
        substBean.setTemplateDocument("template");
        substBean.setResultDocument("reply");
        // the keyword maps (variable, encoding, tag) are package-private to the step's package
        java.lang.reflect.Constructor map = Class.forName("com.cisco.wf.steps.io.TextSubstitutionMap")
            .getConstructor(String.class, String.class, String.class);
        // The constructor is package-private to the step's package, so it must be made accessible
        // before newInstance.
        map.setAccessible(true);
        Vector keywords = new Vector();
        keywords.addElement(map.newInstance("name", "String", "name"));
        keywords.addElement(map.newInstance("greeting", "String", "greeting"));
        substBean.setTextSubMapList(keywords);
        start(wf).insertAfter(info).insertAfter(template).insertAfter(subst).insertAfter(send("reply"))
            .insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        return wf;
    }

    private static WFWorkflow moved() throws Exception {
        WFWorkflow wf = workflow(new String[0], new String[0]);
        WFBeanStep redirect = new WFBeanStep(RedirectStepBeanInfo.class.getName());
        ((RedirectStep)redirect.getBean()).setUrlFormula("\"http://127.0.0.1/elsewhere\"");
        start(wf).insertAfter(redirect).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        return wf;
    }

    /** Sends a document variable that holds none. */
    private static WFWorkflow broken() throws Exception {
        // nothing stays null, so the send step fails and the subsystem answers 500 with the error
        // text.
        WFWorkflow wf = workflow(new String[] { "nothing" }, new String[] { "com.cisco.doc.Document" });
        start(wf).insertAfter(send("nothing")).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        return wf;
    }

    private static void application(File apps, String name, WFWorkflow wf, File dir) throws Exception {
        File aef = new File(dir, name + ".aef");
        WFWorkflow.save(wf, aef.getPath());
        FileWriter out = new FileWriter(new File(apps, name + ".properties"));
        out.write("type=Cisco Script Application\nmaxSessions=2\nscript=file://" + aef.getPath() + "\n");
        out.close();
    }

    // ---- requests

    private static HttpURLConnection get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        // Redirects are not followed, so the 302 and its Location are seen as the subsystem sent
        // them.
        c.setInstanceFollowRedirects(false);
        // A request the script never answers fails after 20 s instead of hanging the test.
        c.setReadTimeout(20000);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // For a status of 400 and up HttpURLConnection throws from getInputStream, so the error
        // stream holds the body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    // ---- tests

    @Test
    public void triggeredScriptAnswersWithParameterAndHeader() throws Exception {
        HttpURLConnection c = get("/hello?name=Ann");
        c.setRequestProperty("X-Greeting", "Hello");
        assertEquals(200, c.getResponseCode());
        assertEquals("Hello Ann", body(c));
    }

    @Test
    public void triggerServesOnlyWhileConfiguredAndRefreshed() throws Exception {
        assertEquals(404, get("/moved").getResponseCode());

        // Saved in the directory, then announced to the running subsystem over its RMI interface.
        triggers.saveTrigger("/moved", "moved", true, 2, "en_US");
        RemoteSubsystemHttpIntf remote = (RemoteSubsystemHttpIntf)LocateRegistry.getRegistry("127.0.0.1", rmiPort)
            .lookup(RemoteSubsystemHttpIntf.SERVICE_NAME);
        remote.refreshTrigger("/moved");
        HttpURLConnection c = get("/moved");
        assertEquals(302, c.getResponseCode());
        assertEquals("http://127.0.0.1/elsewhere", c.getHeaderField("Location"));

        // Removed from both the directory and the running subsystem, after which the path answers
        // 404 again.
        triggers.deleteTrigger("/moved");
        remote.deleteTrigger("/moved");
        assertEquals(404, get("/moved").getResponseCode());
    }

    @Test
    public void abortedScriptAnswersWithItsError() throws Exception {
        HttpURLConnection c = get("/broken");
        assertEquals(500, c.getResponseCode());
        String body = body(c);
        assertTrue(body, body.contains("Http response document is invalid"));
    }
}
