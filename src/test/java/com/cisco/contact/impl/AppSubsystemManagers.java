package com.cisco.contact.impl;

import com.cisco.app.WFAppTask;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactEvent;
import com.cisco.event.EventQueue;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.grammar.impl.GrammarManagerImpl;
import com.cisco.perf.PerfProvider;
import com.cisco.prompt.impl.PromptManagerImpl;
import com.cisco.services.Services;
import com.cisco.session.impl.SessionManagerImpl;
import com.cisco.util.FileProperties;
import com.cisco.wf.admin.IVROptions;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskAdapter;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application subsystem behind the licence check: SubsystemApp.init() stops with the
 * licence failure (no keys), then the managers are built and joined the way
 * SubsystemApp.initManagers() does it. The managers can be installed once per JVM, so they are
 * built once and shared. The prompt and grammar managers, which read the directory and the
 * system parameters file of the install path, are built on their own (buildPromptAndGrammar);
 * the RTP port manager is left out: none of them takes part in the joins. Also the configuration
 * SubsystemManager.load gives a subsystem (config), and the contacts and ended tasks of the calls
 * a test places (watchContacts).
 */
public final class AppSubsystemManagers {

    public static SubsystemApp app;
    public static ExecutorManagerImpl executorMgr;
    public static ApplicationManagerImpl appMgr;
    public static ChannelManagerImpl channelMgr;
    public static ContactManagerImpl contactMgr;
    public static SessionManagerImpl sessionMgr;
    public static PromptManagerImpl promptMgr;
    public static GrammarManagerImpl grammarMgr;

    /** the contacts received with an implementation id (a call's id), by that id */
    public static final Map<Object, Contact> contacts = new ConcurrentHashMap<Object, Contact>();
    /** the end (or abort) of each task a contact triggered, by that contact */
    public static final Map<Contact, WFTaskEvent> ended = new ConcurrentHashMap<Contact, WFTaskEvent>();
    private static boolean watching = false;

    private static ConfigProperties config;
    private static Services services;

    public static synchronized void build() throws Exception {
        if (app != null)
            return;
        final EventQueue queue = WFEngineServices.instance().getSystemService().getEventQueue();
        final WFSubsystemContainer container = (WFSubsystemContainer)Proxy.newProxyInstance(
            AppSubsystemManagers.class.getClassLoader(), new Class[] {WFSubsystemContainer.class},
            (p, m, a) -> m.getName().equals("getEventQueue") ? queue : null);
        WFSubsystemConfig cfg = (WFSubsystemConfig)Proxy.newProxyInstance(
            AppSubsystemManagers.class.getClassLoader(), new Class[] {WFSubsystemConfig.class},
            (p, m, a) -> m.getName().equals("getContainer") ? container : null);
        app = new SubsystemApp();
        try {
            app.init(cfg);
            throw new AssertionError("the application subsystem started without licence keys");
        } catch (WFSubsystemException e) {
            if (!e.getMessage().startsWith("License failure"))
                throw e;
        }

        config = new ConfigProperties(
            new FileProperties(new File("conf").isDirectory() ? "conf/application.properties" : "application.properties"), new DefaultProperties());
        final Registry registry = LocateRegistry.getRegistry(Settings.instance().getHostname(),
            Settings.instance().getRMIPort());
        services = new Services() {
            public EventQueue getEventQueue() { return queue; }
            public WFInvoker getInvoker() { return SubsystemManager.instance().getInvoker(); }
            public PerfProvider getPerfProvider() {
                return WFEngineServices.instance().getSystemService().getPerfProvider();
            }
            public Registry getRegistry() { return registry; }
        };

        executorMgr = new ExecutorManagerImpl(config);
        appMgr = new ApplicationManagerImpl(app, config, services);
        channelMgr = new ChannelManagerImpl(app, config, services);
        contactMgr = new ContactManagerImpl(app, config, services);
        sessionMgr = new SessionManagerImpl(app, null, config, services);

        appMgr.setBridge(contactMgr.getContactBridge());
        channelMgr.setContactBridge(contactMgr.getContactBridge());
        contactMgr.setChannelBridge(channelMgr.getChannelBridge());
        contactMgr.setSessionBridge(sessionMgr.getSessionBridge());
        contactMgr.setApplicationBridge(appMgr.getApplicationBridge());
        sessionMgr.setBridge(contactMgr.getContactBridge());
    }

    /**
     * Builds the prompt and grammar managers as SubsystemApp.initManagers() does, once the
     * others are built, from the directory the cisco.wfframework.inifile setting names. The
     * install path is the given folder, named by the registry value IVROptions reads (in a
     * registry file there); it holds conf/sysparams.properties with each directory made below it.
     */
    public static synchronized void buildPromptAndGrammar(File install) throws Exception {
        build();
        if (promptMgr != null)
            return;
        File registry = new File(install, "registry.properties");
        Field keyPath = IVROptions.class.getDeclaredField("KEYPATH");
        keyPath.setAccessible(true);
        Properties reg = new Properties();
        reg.setProperty(keyPath.get(null) + "@InstallPath", install.getPath());
        store(reg, registry);
        System.setProperty("com.ice.jni.registry.file", registry.getPath());

        Properties params = new Properties();
        FileInputStream in = new FileInputStream("conf/sysparams.properties");
        params.load(in);
        in.close();
        for (Iterator i = params.stringPropertyNames().iterator(); i.hasNext();) {
            String key = (String)i.next();
            File dir = new File(install, params.getProperty(key));
            dir.mkdirs();
            params.setProperty(key, dir.getPath());
        }
        store(params, new File(install, "sysparams.properties"));

        LDAPConfig ldapCfg = new LDAPConfig();
        promptMgr = new PromptManagerImpl(app, ldapCfg, config, services);
        grammarMgr = new GrammarManagerImpl(app, ldapCfg, config, services);
    }

    /**
     * A subsystem's configuration as SubsystemManager.load gives it, past the licence: the
     * engine's container and the given init parameters (none if null).
     */
    public static WFSubsystemConfig config(final Properties params) {
        final WFSubsystemContainer container = SubsystemManager.instance().getContainer();
        return new WFSubsystemConfig() {
            public String getInitParameter(String name) { return (params == null) ? null : params.getProperty(name); }
            public Enumeration getInitParameterNames() { return ((params == null) ? new Properties() : params).propertyNames(); }
            public WFSubsystemContainer getContainer() { return container; }
        };
    }

    /** From now on fills contacts and ended. */
    public static synchronized void watchContacts() {
        if (watching)
            return;
        watching = true;
        Contact.addAllContactListener(new ContactAdapter() {
            public void contactReceived(ContactEvent e) {
                if (e.getContact().getImplId() != null)
                    contacts.put(e.getContact().getImplId(), e.getContact());
            }
        });
        WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(new WFTaskAdapter() {
            public void taskEnded(WFTaskEvent e) {
                if ((e.getTask() instanceof WFAppTask)
                    && (((WFAppTask) e.getTask()).getTrigger() instanceof ContactApplicationTrigger))
                    ended.put(((ContactApplicationTrigger) ((WFAppTask) e.getTask()).getTrigger()).getContact(), e);
            }
            public void taskAborted(WFTaskAbortedEvent e) { taskEnded(e); }
        }, WFTaskEvent.class);
    }

    /** The map's value for the key once it holds one; fails after the given milliseconds. */
    public static Object await(Map map, Object key, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!map.containsKey(key)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + key);
            Thread.sleep(20);
        }
        return map.get(key);
    }

    private static void store(Properties p, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        p.store(out, null);
        out.close();
    }

    private AppSubsystemManagers() {
    }
}
