package com.cisco.contact.impl;

import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.event.EventQueue;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.perf.PerfProvider;
import com.cisco.services.Services;
import com.cisco.session.impl.SessionManagerImpl;
import com.cisco.util.FileProperties;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.system.WFEngineServices;

import java.lang.reflect.Proxy;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * The application subsystem behind the licence check: SubsystemApp.init() stops with the
 * licence failure (no keys), then the managers are built and joined the way
 * SubsystemApp.initManagers() does it. The managers can be installed once per JVM, so they are
 * built once and shared. The prompt, grammar and RTP port managers (which read the LDAP
 * directory) are left out: they take no part in the joins.
 */
public final class AppSubsystemManagers {

    public static SubsystemApp app;
    public static ExecutorManagerImpl executorMgr;
    public static ApplicationManagerImpl appMgr;
    public static ChannelManagerImpl channelMgr;
    public static ContactManagerImpl contactMgr;
    public static SessionManagerImpl sessionMgr;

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

        ConfigProperties config = new ConfigProperties(
            new FileProperties("conf/application.properties"), new DefaultProperties());
        final Registry registry = LocateRegistry.getRegistry(Settings.instance().getHostname(),
            Settings.instance().getRMIPort());
        Services services = new Services() {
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

    private AppSubsystemManagers() {
    }
}
