package com.cisco.wf.subsystems.http;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.http.HttpTrigConfig;
import com.cisco.wf.admin.http.HttpTrigItem;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpImpl;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.core.RMIManager;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The HTTP subsystem: an HTTP request on the URL of a configured trigger triggers the
 * trigger's application with an {@link HttpContactImpl HTTP contact}, whose control channel
 * answers the request; the request is answered when the contact ends.
 * <p>
 * The triggers are read from the directory (HttpTrigConfig: URL, application, enabled, maximum
 * sessions, default locale). The administration refreshes them over RMI
 * ({@link RemoteSubsystemHttpIntf}) after changing them.
 * <p>
 * The requests are served by an embedded servlet container on the init parameters HOST
 * (default 127.0.0.1) and PORT (default 9080), that is, the engine settings
 * <code>com.cisco.wf.subsystems.http.SubsystemHTTP.HOST</code> and <code>...PORT</code>.
 */
public class SubsystemHTTP extends WFInvokingSubsystem {

    static final String HOST_PARAM = "HOST";
    static final String PORT_PARAM = "PORT";
    static final String DEFAULT_HOST = "127.0.0.1";
    static final int DEFAULT_PORT = 9080;

    /**
     * Set in init and read by the servlet; null before init.
     */
    WFTracingLog trace = null;
    private HttpTrigConfig trigCfg = null;
    /** trigger URL -> HttpTrigItem */
    private final Hashtable triggers = new Hashtable();
    private Server server = null;
    private RemoteImpl remote = null;

    public String getInfo() {
        return "HTTP Subsystem";
    }

    public void init() throws WFSubsystemException {
        trace = getContainer().addTracingService("SS_HTTP");
    }

    /**
     * Reads the triggers, starts serving the requests and binds the remote interface.
     */
    public synchronized void initInvoking() throws WFSubsystemException {
        // Triggers are read before the server starts, so the first request finds them; the remote
        // interface is bound last.
        try {
            refresh();
            startServer();
            initRemote();
        } catch (WFSubsystemException e) {
            // Stops a server that may already run, so a failed start leaves no port open.
            stopServer();
            setState(STATE_SHUTDOWN);
            throw e;
        }
        trace.Trace(WFTracingLog.NOTIFY, WFTracingLog.MODULE_START, "Module=" + getInfo());
        setState(STATE_IN_SERVICE);
    }

    public synchronized void destroyInvoking() {
        setState(STATE_SHUTTING_DOWN);
        if (remote != null) {
            // Unbound before the server stops, so no administration refresh arrives during
            // shutdown.
            RMIManager.instance().unbind(RemoteSubsystemHttpIntf.SERVICE_NAME, remote);
            remote = null;
        }
        stopServer();
        trace.Trace(WFTracingLog.NOTIFY, WFTracingLog.MODULE_STOP, "Module=" + getInfo());
        super.destroyInvoking();
    }

    /**
     * @return The configuration of the trigger of the URL, or null when none is configured.
     */
    HttpTrigItem getTrigger(String url) {
        return (HttpTrigItem) triggers.get(url);
    }

    private HttpTrigConfig getTrigConfig() throws RepositoryException {
        // Created on first use and then reused for every later read.
        if (trigCfg == null) {
            trigCfg = new LDAPConfig().createHttpTrigConfig();
        }
        return trigCfg;
    }

    /**
     * Reads all the triggers again.
     */
    void refresh() throws WFSubsystemException {
        try {
            // Read into a separate table, so a failed read leaves the current triggers in place.
            // When two items share a URL, the later one wins.
            Hashtable read = new Hashtable();
            for (Enumeration e = getTrigConfig().getTriggerList(); e.hasMoreElements(); ) {
                HttpTrigItem item = (HttpTrigItem) e.nextElement();
                read.put(item.getTriggerurl(), item);
            }
            // Hashtable methods lock the table itself, so getTrigger never sees the table cleared
            // but not yet refilled.
            synchronized (triggers) {
                triggers.clear();
                triggers.putAll(read);
            }
            trace.Trace(WFTracingLog.INFO, "HTTP_TRIGGERS_LOADED", "Triggers=" + read.keySet());
        } catch (RepositoryException e) {
            trace.Trace(WFTracingLog.ERROR, "HTTP_TRIGGERS_READ_FAILURE", "Exception=" + e);
            throw new WFSubsystemException("unable to read the HTTP triggers", e);
        }
    }

    /**
     * Reads the trigger of the URL again; one no longer configured is dropped.
     */
    void refreshTrigger(String url) throws WFSubsystemException {
        try {
            HttpTrigItem item = getTrigConfig().loadTrigger(url);
            if (item == null) {
                // Each put and remove locks the table, so no other lock is needed here.
                triggers.remove(url);
            } else {
                triggers.put(url, item);
            }
            trace.Trace(WFTracingLog.INFO, "HTTP_TRIGGER_REFRESHED", "Trigger=" + url + ",Configured=" + (item != null));
        } catch (RepositoryException e) {
            trace.Trace(WFTracingLog.ERROR, "HTTP_TRIGGERS_READ_FAILURE", "Trigger=" + url + ",Exception=" + e);
            throw new WFSubsystemException("unable to read the HTTP trigger " + url, e);
        }
    }

    void deleteTrigger(String url) {
        triggers.remove(url);
        trace.Trace(WFTracingLog.INFO, "HTTP_TRIGGER_DELETED", "Trigger=" + url);
    }

    private void startServer() throws WFSubsystemException {
        String host = getConfig().getInitParameter(HOST_PARAM);
        if (host == null) {
            host = DEFAULT_HOST;
        }
        int port = DEFAULT_PORT;
        String portParam = getConfig().getInitParameter(PORT_PARAM);
        try {
            if (portParam != null) {
                // A port that is not a number fails here and is reported below with the raw
                // parameter. Port 0 takes any free port, and the log shows the port actually
                // bound.
                port = Integer.parseInt(portParam.trim());
            }
            server = new Server();
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            server.addConnector(connector);
            ServletContextHandler context = new ServletContextHandler();
            context.setContextPath("/");
            // Every path goes to the trigger servlet; unknown URLs are answered there.
            context.addServlet(new ServletHolder(new TriggerServlet(this)), "/*");
            server.setHandler(context);
            server.start();
            trace.Trace(WFTracingLog.INFO, "HTTP_SERVER_STARTED", "Host=" + host + ",Port=" + connector.getLocalPort());
        } catch (Exception e) {
            // portParam is null when the default port was used.
            trace.Trace(WFTracingLog.ERROR, "HTTP_SERVER_FAILURE", "Host=" + host + ",Port=" + portParam + ",Exception=" + e);
            throw new WFSubsystemException("unable to serve HTTP on " + host + ":" + portParam, e);
        }
    }

    private void stopServer() {
        if (server != null) {
            try {
                server.stop();
            } catch (Exception e) {
                trace.Trace(WFTracingLog.WARNING, "HTTP_SERVER_STOP_FAILURE", "Exception=" + e);
            }
            server = null;
        }
    }

    /**
     * Binds the remote interface in the engine's registry, exported like the engine's other
     * remote objects, when the engine's RMI side runs.
     */
    private void initRemote() throws WFSubsystemException {
        RMIManager rmi = RMIManager.instance();
        if (rmi.getRegistry() == null) {
            // Without an RMI registry the subsystem runs without its remote interface; this is not
            // an error.
            return;
        }
        try {
            remote = new RemoteImpl(this);
            // exported on creation on any address; withdrawn to be exported on the engine's one
            UnicastRemoteObject.unexportObject(remote, true);
            rmi.bind(RemoteSubsystemHttpIntf.SERVICE_NAME, remote);
        } catch (RemoteException e) {
            trace.Trace(WFTracingLog.ERROR, "HTTP_RMI_FAILURE", "Exception=" + e);
            throw new WFSubsystemException("unable to bind " + RemoteSubsystemHttpIntf.SERVICE_NAME, e);
        }
    }

    private static class RemoteImpl extends RemoteSubsystemHttpImpl {
        /**
         * Transient: the subsystem is not part of the remote object's serialized state.
         */
        private final transient SubsystemHTTP subsystem;

        RemoteImpl(SubsystemHTTP subsystem) throws RemoteException {
            this.subsystem = subsystem;
        }

        public void refresh() throws RemoteException {
            try {
                subsystem.refresh();
            } catch (WFSubsystemException e) {
                // Only the message crosses to the caller; the cause is not attached.
                throw new RemoteException(e.getMessage());
            }
        }

        public void refreshTrigger(String uri) throws RemoteException {
            try {
                subsystem.refreshTrigger(uri);
            } catch (WFSubsystemException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        public void deleteTrigger(String uri) throws RemoteException {
            // Drops the trigger from the table only; the directory is not read.
            subsystem.deleteTrigger(uri);
        }
    }
}
