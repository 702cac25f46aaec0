package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.InterruptibleObserver;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.UninterruptibleAction;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.app.remote.rmi.RMIApplicationManager;
import com.cisco.app.remote.rmi.RMIApplicationManagerImpl;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Application manager implementation.
 * <p>
 * Applications are defined by configuration files in the <code>applications</code>
 * directory of the working directory, one properties file per application:
 * <ul>
 * <li><code>name</code> - application name (default: the file name without <code>.properties</code>)</li>
 * <li><code>type</code> - application type, e.g. <code>Cisco Script Application</code></li>
 * <li><code>id</code> - application identifier (default: none)</li>
 * <li><code>description</code> - description (default: the name)</li>
 * <li><code>enabled</code> - <code>true</code> or <code>false</code> (default: <code>true</code>)</li>
 * <li><code>maxSessions</code> - maximum number of active tasks</li>
 * <li><code>privilegeType</code> - privilege type, an integer</li>
 * <li><code>&lt;param&gt;.&lt;variable&gt;</code> - a String value of a variable,
 * gathered into the array of name/value pairs of the optional parameter
 * <code>&lt;param&gt;</code> (e.g. <code>cfgVars.greeting</code>)</li>
 * <li>any other key - an optional String parameter (e.g. <code>script</code>)</li>
 * </ul>
 * <p>
 * The application type names the application class: each word but the last
 * is a lowercase package name and the last word, without its dashes, is the
 * class name ("Cisco Script Application" is <code>cisco.script.Application</code>).
 * The class is searched in the packages listed in <code>com.cisco.app.pkgs</code>
 * (system property, then configuration) and last in <code>com.cisco.app.impl</code>
 * and <code>com.cisco.wf.subsystems.ged125</code>.
 * <p>
 * The applications are loaded again through the remote interface
 * {@link RMIApplicationManager} bound in the RMI registry.
 */
public class ApplicationManagerImpl extends ApplicationManager implements Constants, Mnemonics, LogLevels {

    /** Directory of the application configuration files, in the working directory. */
    static final String APP_CFG_DIR = "applications";

    /** Extension of the application configuration files. */
    static final String APP_CFG_EXT = ".properties";

    /**
     * Reserved keys: readCfg skips them when it gathers the remaining keys as parameters.
     */
    private static final String NAME_ATT = "name";
    private static final String TYPE_ATT = "type";
    private static final String ID_ATT = "id";
    private static final String DESCRIPTION_ATT = "description";
    private static final String ENABLED_ATT = "enabled";
    private static final String MAX_SESSIONS_ATT = "maxSessions";

    // Managed resources (set by constructor)
    private final SubsystemApp subsystem;
    private final ConfigProperties config;
    final Services services;
    final Log log;
    final ApplicationBridge bridge;

    /**
     * Null until setBridge is called; start and end then skip the contact bookkeeping.
     */
    private ContactBridge contactBridge = null;

    /** Loaded applications by name. */
    private final Hashtable apps = new Hashtable();

    /** Application tasks by identifier (Long). */
    private final Hashtable tasks = new Hashtable();

    /** Application task of the running thread. */
    private final ThreadLocal current = new ThreadLocal();

    /**
     * Stays null if the remote interface could not be created.
     */
    private RemoteManager remote = null;

    // Deadlock detection settings
    private long deadlockTimeout;
    /**
     * These are written by initConfig and copied by the detector thread, both under the manager's
     * lock.
     */
    private long deadlockPeriod;
    private long deadlockCount;

    /**
     * 0 while constructing, 1 once applications are loaded, 2 once the contact bridge is set. Each
     * change calls subsystem.resetState.
     */
    private int state = 0;

    /**
     * State the manager keeps for each application, held as its application stub.
     */
    static final class AppStub {
        /** Configuration file, or null when given through the remote interface. */
        File file;
        /** Failure of the last configuration, or null when the application is valid. */
        ApplicationException error = null;
        /** Number of active tasks. */
        int sessions = 0;

        /**
         * Null for a configuration given through the remote interface.
         */
        AppStub(File file) {
            this.file = file;
        }
    }

    /**
     * Creates the application manager, loads the configured applications and
     * binds the remote interface.
     *
     * @param subsystem the application subsystem
     * @param config the subsystem configuration
     * @param services the services
     * @exception SecurityException an application manager is already installed
     */
    public ApplicationManagerImpl(SubsystemApp subsystem, ConfigProperties config, Services services)
        throws SecurityException {
        this.log = Log.getLog("APP_MGR");
        this.subsystem = subsystem;
        this.config = config;
        this.services = services;
        // The bridge must be set before reloadAll, which stores each stub and configuration
        // through it.
        this.bridge = ApplicationManager.setManager(this);

        // The deadlock settings are read before the detector thread starts, so its first loop sees
        // them.
        initConfig();
        reloadAll(new File(APP_CFG_DIR));

        // A failed bind is only logged: local callers can still use the manager.
        try {
            remote = new RemoteManager();
            services.getRegistry().rebind(RMIApplicationManager.SERVICE_NAME, remote);
        }
        catch (Exception e) {
            log.log("RMI_REBIND_FAILED", new Object[] { e });
        }

        Thread detector = new DeadlockDetector();
        // A daemon thread, so the detector does not keep the JVM alive.
        detector.setDaemon(true);
        detector.start();

        state = 1;
        subsystem.resetState();
    }

    /**
     * Reads the deadlock detection settings; called again when the configuration changes.
     */
    public synchronized void initConfig() {
        deadlockTimeout = config.getLongProperty(CONFIG_APP_DEADLOCK_TIMEOUT);
        deadlockPeriod = config.getLongProperty(CONFIG_APP_DEADLOCK_PERIOD);
        deadlockCount = config.getLongProperty(CONFIG_APP_DEADLOCK_COUNT);
        if (log.isEnabled(DEBUG))
            log.debug(DEBUG, "Deadlock detection: timeout=" + deadlockTimeout + ",period="
                + deadlockPeriod + ",count=" + deadlockCount);
    }

    /**
     * Sets the contact bridge; the manager is then in service.
     */
    public final void setBridge(ContactBridge bridge) {
        this.contactBridge = bridge;
        state = 2;
        subsystem.resetState();
    }

    public final int getState() {
        return state;
    }

    public final ApplicationBridge getApplicationBridge() {
        return bridge;
    }

    public final Services getServices() {
        return services;
    }

    public long getDefaultContactTimeout() {
        return config.getLongProperty(CONFIG_CONTACT_TIMEOUT);
    }

    // applications -------------------------------

    private AppStub getStub(Application app) {
        return (AppStub)bridge.getStub(app);
    }

    public boolean isValid(Application app) {
        AppStub stub = getStub(app);
        // Reloading keeps the same object for a name, but an application unloaded and then loaded
        // again is a new object. An old reference therefore fails the identity check.
        return stub != null && stub.error == null && apps.get(app.getName()) == app;
    }

    public void validate(Application app) throws ApplicationException {
        AppStub stub = getStub(app);
        // The same identity rule as isValid: the name must still map to this very object.
        if (stub == null || apps.get(app.getName()) != app)
            throw new InvalidApplicationException("application is no longer loaded: " + app.getName());
        if (stub.error != null)
            throw stub.error;
    }

    public Iterator getApplications() {
        // Iterates over a copy, so loads and unloads may go on during the iteration.
        return new ArrayList(apps.values()).iterator();
    }

    public Application getApplication(String name)
        throws ApplicationNotFoundException, InvalidApplicationException {
        Application app = (Application)apps.get(name);
        if (app == null) {
            if (log.isEnabled(DEBUG))
                log.debug("APP_CACHE_MISS", new Object[] { name });
            log.log("APP_NOT_DEFINED", new Object[] { name });
            throw new ApplicationNotFoundException("application not defined: " + name);
        }
        if (log.isEnabled(DEBUG))
            log.debug("APP_CACHE_HIT", new Object[] { name });
        // load sets the stub before the application is put in apps.
        AppStub stub = getStub(app);
        if (stub.error != null)
            throw new InvalidApplicationException("invalid application: " + name, stub.error);
        return app;
    }

    public Application getApplication(int id) {
        // This is a linear scan that returns the first match. Applications with no id all carry
        // Application.NULL_ID, so asking for that value returns whichever one the table yields
        // first.
        for (Iterator i = getApplications(); i.hasNext(); ) {
            Application app = (Application)i.next();
            if (app.getCfg().getId() == id)
                return app;
        }
        return null;
    }

    public void reload(Application app) throws ApplicationNotFoundException, InvalidApplicationException {
        AppStub stub = getStub(app);
        if (stub == null || apps.get(app.getName()) != app)
            throw new ApplicationNotFoundException("application not loaded: " + app.getName());
        // An application loaded from a file is read from that file again; one given remotely is
        // reloaded with its current configuration.
        if (stub.file != null)
            reload(stub.file);
        else
            load(app.getCfg(), null);
    }

    /**
     * Loads or reloads the application configured in the file.
     */
    Application reload(File file) throws InvalidApplicationException {
        ApplicationCfg cfg;
        try {
            cfg = readCfg(file);
        }
        catch (Exception e) {
            log.log("UNABLE_LOAD_APP", new Object[] { file.getName(), e });
            throw new InvalidApplicationException("unable to load application configuration: " + file, e);
        }
        return load(cfg, file);
    }

    /**
     * Loads or reloads the applications configured in the files of the directory.
     */
    void reloadAll(File dir) {
        // A missing directory only means there are no applications to load.
        if (!dir.isDirectory()) {
            if (log.isEnabled(DEBUG))
                log.debug(DEBUG, "No application configuration directory '" + dir + "'");
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the directory can not be read.
        if (files == null) {
            log.log("UNABLE_ACCESS_APP_CFG", new Object[] { new IOException("unable to list " + dir) });
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // Only regular files ending in .properties are read; subdirectories are ignored.
            if (files[i].isFile() && files[i].getName().endsWith(APP_CFG_EXT)) {
                try {
                    // Each file is loaded on its own, so one bad file does not stop the rest.
                    reload(files[i]);
                }
                catch (InvalidApplicationException e) {
                    // already logged; the other applications are still loaded
                }
            }
        }
    }

    /**
     * Reads an application configuration file.
     */
    private ApplicationCfg readCfg(File file) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        }
        finally {
            // Closed in finally, so a parse error does not leak the file handle.
            in.close();
        }
        String fname = file.getName();
        // For example, "ivr.properties" without a name key gives the name "ivr".
        String name = p.getProperty(NAME_ATT, fname.substring(0, fname.length() - APP_CFG_EXT.length())).trim();
        String type = p.getProperty(TYPE_ATT);
        String max = p.getProperty(MAX_SESSIONS_ATT);
        // type and maxSessions are required. Their absence is an IOException, which reload logs
        // and wraps.
        if (type == null || max == null)
            throw new IOException("missing '" + TYPE_ATT + "' or '" + MAX_SESSIONS_ATT + "' in " + file);

        Map parms = new HashMap();
        Map vars = new HashMap();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            String value = p.getProperty(key).trim();
            // The first dot splits the key: "cfgVars.greeting" gives the parameter "cfgVars" and
            // the variable "greeting", and "a.b.c" gives "a" and "b.c". A key starting with a dot
            // is a plain parameter.
            int dot = key.indexOf('.');
            if (key.equals(NAME_ATT) || key.equals(TYPE_ATT) || key.equals(ID_ATT)
                || key.equals(DESCRIPTION_ATT) || key.equals(ENABLED_ATT) || key.equals(MAX_SESSIONS_ATT)) {
                continue;
            }
            else if (key.equals(ApplicationCfg.PRIVILEGE_TYPE)) {
                // The privilege type is checked before the dot rule and must be an integer;
                // otherwise the whole file fails.
                parms.put(key, Integer.valueOf(value));
            }
            else if (dot > 0) {
                String param = key.substring(0, dot);
                Vector v = (Vector)vars.get(param);
                if (v == null)
                    vars.put(param, v = new Vector());
                v.addElement(new WFNameValuePair(key.substring(dot + 1), String.class.getName(), value));
            }
            else {
                parms.put(key, value);
            }
        }
        // This runs after the loop above, so if both "x" and "x.y" are present, the array of
        // variables replaces the plain String value of "x".
        for (Iterator i = vars.keySet().iterator(); i.hasNext(); ) {
            String param = (String)i.next();
            Vector v = (Vector)vars.get(param);
            WFNameValuePair[] a = new WFNameValuePair[v.size()];
            v.copyInto(a);
            parms.put(param, a);
        }

        // id and maxSessions go through parseInt, so a non-numeric value fails the file. A missing
        // id gives NULL_ID, and a missing description gives the name.
        ApplicationCfgImpl cfg = new ApplicationCfgImpl(name, type.trim(),
            Integer.parseInt(p.getProperty(ID_ATT, String.valueOf(Application.NULL_ID)).trim()),
            p.getProperty(DESCRIPTION_ATT, name), Integer.parseInt(max.trim()), parms);
        // Any value other than "true", ignoring case, disables the application.
        cfg.setEnabled(Boolean.valueOf(p.getProperty(ENABLED_ATT, "true").trim()).booleanValue());
        return cfg;
    }

    /**
     * Loads an application with the configuration, or reloads the loaded one
     * of the same name.
     *
     * @param cfg the configuration
     * @param file the file of the configuration, or null
     * @exception InvalidApplicationException the application cannot be created
     * or its type changed
     */
    synchronized Application load(ApplicationCfg cfg, File file) throws InvalidApplicationException {
        String name = cfg.getName();
        Application app = (Application)apps.get(name);
        // A reload keeps the same Application object, so references held by callers and running
        // tasks stay valid.
        if (app != null) {
            ApplicationCfg old = app.getCfg();
            // The type fixes the class of the object, so it can not change on reload.
            if (!old.getType().equals(cfg.getType())) {
                log.log("INCOMPATIBLE_APP_TYPES", new Object[] { name, old.getType(), cfg.getType() });
                throw new InvalidApplicationException("incompatible application types '"
                    + old.getType() + "' and '" + cfg.getType() + "' for application: " + name);
            }
            // The file is updated, so an application first given remotely is later reloaded from
            // its file, and the reverse.
            getStub(app).file = file;
            bridge.setCfg(app, cfg);
            initApplication(app);
            // The event carries the old configuration, which marks this as a reload.
            services.getEventQueue().postEvent(new ApplicationEvent(app, old));
            log.log("APP_RELOADED", new Object[] { name });
        }
        else {
            app = createApplication(cfg);
            // The stub and configuration are set before the application goes into apps, so no
            // lookup finds it without them.
            bridge.setStub(app, new AppStub(file));
            bridge.setCfg(app, cfg);
            // A failed initialization still loads the application; it stays in apps but is invalid
            // through stub.error.
            initApplication(app);
            apps.put(name, app);
            services.getEventQueue().postEvent(new ApplicationEvent(app, ApplicationEvent.APP_LOADED));
            log.log("APP_LOADED", new Object[] { name });
        }
        // A disabled application stays loaded; only its regular tasks are refused in start.
        if (!cfg.isEnabled())
            log.log("APP_DISABLED", new Object[] { name, new ApplicationDisabledException("application disabled: " + name) });
        return app;
    }

    /**
     * Unloads the named application.
     */
    synchronized void unload(String name) {
        // Running tasks keep their application object, but it no longer passes isValid or
        // validate.
        Application app = (Application)apps.remove(name);
        if (app != null) {
            services.getEventQueue().postEvent(new ApplicationEvent(app, ApplicationEvent.APP_UNLOADED));
            log.log("APP_UNLOADED", new Object[] { name });
        }
    }

    /**
     * Initializes the application from its configuration; a failure makes it invalid.
     */
    private void initApplication(Application app) {
        AppStub stub = getStub(app);
        // The error is cleared first, so a successful reload makes a previously failed application
        // valid again.
        stub.error = null;
        try {
            bridge.initCfg(app);
        }
        catch (ApplicationException e) {
            stub.error = e;
        }
        catch (WFException e) {
            stub.error = new InvalidApplicationException("unable to initialize application", e);
        }
        catch (RuntimeException e) {
            stub.error = new InvalidApplicationException("unable to initialize application", e);
        }
        if (stub.error != null)
            log.log("UNABLE_INIT_APP", new Object[] { app.getName(), app.getCfg().getType(), stub.error });
    }

    /**
     * Creates the application object of the configured type.
     */
    private Application createApplication(ApplicationCfg cfg) throws InvalidApplicationException {
        String classname = typeToClassName(cfg.getType());

        // Packages are searched in this order, separated by "|": system property, configuration,
        // then DEFAULT_APP_PACKAGE. For example, system "a" and configuration "b" give "a|b|"
        // followed by the default. StringTokenizer skips empty entries.
        String prefixes = System.getProperty(CONFIG_APP_PACKAGES, "");
        if (prefixes.length() > 0)
            prefixes += "|";
        prefixes += config.getProperty(CONFIG_APP_PACKAGES, "");
        if (prefixes.length() > 0 && !prefixes.endsWith("|"))
            prefixes += "|";
        prefixes += DEFAULT_APP_PACKAGE;

        Throwable error = null;
        java.util.StringTokenizer parser = new java.util.StringTokenizer(prefixes, "|");
        while (parser.hasMoreTokens()) {
            String name = parser.nextToken().trim() + "." + classname;
            Class clazz;
            try {
                clazz = Class.forName(name);
            }
            catch (ClassNotFoundException e) {
                // A missing class just moves on to the next package; the last miss is reported if
                // none is found.
                error = e;
                continue;
            }
            try {
                // The first class found is used. If it can not be built, later packages are not
                // tried.
                return (Application)clazz.newInstance();
            }
            catch (ThreadDeath t) {
                // ThreadDeath is passed on so that stopping the thread still works.
                throw t;
            }
            catch (Throwable t) {
                log.log("UNABLE_CREATE_APP", new Object[] { cfg.getName(), cfg.getType(), name, t });
                throw new InvalidApplicationException("unable to create application: " + cfg.getName(), t);
            }
        }
        log.log("INVALID_APP_TYPE", new Object[] { cfg.getName(), cfg.getType(), error });
        throw new InvalidApplicationException("invalid application type '" + cfg.getType()
            + "' for application: " + cfg.getName(), error);
    }

    /**
     * Converts an application type to a class name relative to a package:
     * each word but the last is a lowercase package name, the last word is
     * the class name; dashes are dropped and any other character that is not
     * a letter or a digit becomes "_".
     * Example: "Cisco ICM Post-Routing" gives "cisco.icm.PostRouting".
     */
    static String typeToClassName(String type) {
        StringBuffer buf = new StringBuffer();
        // Space, tab and slash separate words, so "Cisco Script Application" gives
        // "cisco.script.Application".
        java.util.StringTokenizer words = new java.util.StringTokenizer(type, " \t/");
        while (words.hasMoreTokens()) {
            String word = words.nextToken();
            // Only the last word keeps its case, because it is the class name.
            boolean last = !words.hasMoreTokens();
            if (!last)
                word = word.toLowerCase();
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (c == '-')
                    continue;
                buf.append(Character.isLetterOrDigit(c) ? c : '_');
            }
            if (!last)
                buf.append('.');
        }
        return buf.toString();
    }

    public void addApplicationListener(EventListener lsnr, Class eventClass, Application app) {
        services.getEventQueue().addEventListener(lsnr, eventClass, app);
    }

    public void addApplicationListener(EventListener lsnr, Class eventClass) {
        services.getEventQueue().addEventListener(lsnr, eventClass);
    }

    public boolean removeApplicationListener(EventListener lsnr, Class eventClass, Application app) {
        return services.getEventQueue().removeEventListener(lsnr, eventClass, app);
    }

    public boolean removeApplicationListener(EventListener lsnr, Class eventClass) {
        return services.getEventQueue().removeEventListener(lsnr, eventClass);
    }

    // invocation -------------------------------

    public ApplicationTask invoke(Application app, ApplicationTrigger trigger, long timeout, boolean flag)
        throws InterruptedException, WFException {
        return start(app, trigger, timeout, flag, false);
    }

    public ApplicationTask invokeDefault(Application app, ApplicationTrigger trigger, boolean flag)
        throws InterruptedException, WFException {
        return start(app, trigger, 0L, flag, true);
    }

    /**
     * Invokes the default task of the application the trigger's contact belongs to.
     */
    public ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean flag)
        throws InterruptedException, WFException {
        // Only a contact trigger carries an application; any other trigger fails.
        Application app = (trigger instanceof ContactApplicationTrigger)
            ? ((ContactApplicationTrigger)trigger).getContact().getApplication() : null;
        if (app == null) {
            ApplicationNotFoundException e = new ApplicationNotFoundException("no application for trigger: " + trigger);
            log.log("UNABLE_CREATE_SYS_TASK", new Object[] { null, trigger, e });
            throw e;
        }
        return start(app, trigger, 0L, flag, true);
    }

    /**
     * Creates a task of the application (or its default task) for the trigger
     * and has the engine run it.
     */
    private ApplicationTask start(Application app, ApplicationTrigger trigger, long timeout, boolean flag, boolean isDefault)
        throws InterruptedException, WFException {
        // Rejected before a session is counted, so nothing has to be released.
        if (trigger == null)
            throw new NullPointerException("invalid null trigger");
        String name = app.getName();
        try {
            validate(app);
            // Default tasks still run when the application is disabled.
            if (!isDefault && !app.isEnabled())
                throw new ApplicationDisabledException("application disabled: " + name);
        }
        catch (ApplicationException e) {
            log.log("UNABLE_INVOKE_APP", new Object[] { name, e });
            throw e;
        }

        AppStub stub = getStub(app);
        int max = app.getCfg().getMaxSessions();
        if (!isDefault) {
            // The check and the increment happen under the stub's lock, so concurrent starts can
            // not pass the maximum. Default tasks are never counted.
            synchronized (stub) {
                if (stub.sessions >= max) {
                    ApplicationMaxSessionsException e = new ApplicationMaxSessionsException(
                        "maximum number of sessions (" + max + ") reached for application: " + name);
                    log.log("MAX_SESSIONS", new Object[] { e });
                    throw e;
                }
                stub.sessions++;
            }
        }

        // The task exists before the engine task, so every failure below can call abandon to free
        // the session just counted.
        TaskImpl task = new TaskImpl(app, trigger, isDefault);
        WFTask wftask;
        try {
            wftask = isDefault ? bridge.createDefaultTask(app, trigger) : bridge.createTask(app, trigger);
            if (wftask == null)
                throw new InvalidApplicationException("no default task defined for application: " + name);
        }
        catch (WFException e) {
            log.log(isDefault ? "UNABLE_CREATE_DFLT_TASK" : "UNABLE_CREATE_TASK", new Object[] { name, trigger, e });
            task.abandon(e);
            throw e;
        }
        catch (RuntimeException e) {
            log.log(isDefault ? "UNABLE_CREATE_DFLT_TASK" : "UNABLE_CREATE_TASK", new Object[] { name, trigger, e });
            task.abandon(e);
            throw e;
        }

        WFTask wrapper = wrap(task, wftask, isDefault);
        // From here the task is in the tasks table under the wrapper's id.
        task.setTask(wrapper);
        if (log.isEnabled(DEBUG)) {
            log.debug(isDefault ? "DFLT_TASK_CREATED" : "TASK_CREATED",
                new Object[] { app, trigger, task.tid, wftask.getClass(), wrapper.getClass() });
            log.debug("APP_SESSION_ACTIVE", new Object[] { app, trigger, task.tid, new Integer(stub.sessions), new Integer(max) });
        }

        if (trigger instanceof ContactApplicationTrigger) {
            Contact contact = ((ContactApplicationTrigger)trigger).getContact();
            // The contact's stub learns its task only once the contact bridge is set, but the
            // contact is always added to the task.
            if (contactBridge != null)
                contactBridge.getStub(contact).setTask(task);
            task.addContact(contact);
        }

        try {
            // The timed form is used only when the caller waits with a positive timeout.
            if (flag && timeout > 0L) {
                if (!services.getInvoker().invoke(wrapper, timeout)) {
                    // A timeout leaves the task running; its session is freed when it ends.
                    ApplicationTimeoutException e = new ApplicationTimeoutException("task not completed after " + timeout + " ms");
                    log.log("INVOKE_APP_TIMEOUT", new Object[] { name, new Long(timeout), e });
                    throw e;
                }
            }
            else {
                services.getInvoker().invoke(wrapper, flag);
            }
        }
        catch (ApplicationTimeoutException e) {
            // Caught first, so a timeout is neither logged again nor abandoned by the handler
            // below.
            throw e;
        }
        catch (WFException e) {
            log.log("UNABLE_INVOKE_APP", new Object[] { name, e });
            task.abandon(e);
            throw e;
        }
        return task;
    }

    /**
     * Wraps a task of the application in the application-level wrapper that fits it.
     */
    WFTask wrap(TaskImpl task, WFTask wftask, boolean isDefault) {
        // Checked from the most specific kind. Only the debug wrapper reports step times to the
        // deadlock detector.
        if (wftask instanceof WFEngineWorkflowDebugTask)
            return new WFWorkflowAppDebugTaskWrapper(task, (WFEngineWorkflowDebugTask)wftask, isDefault, this);
        if (wftask instanceof WFWorkflowAppTask)
            return new WFWorkflowAppTaskWrapper(task, (WFWorkflowAppTask)wftask, isDefault, this);
        if (wftask instanceof com.cisco.wfapi.WFWorkflowTask)
            return new WFWorkflowTaskWrapper(task, (com.cisco.wfapi.WFWorkflowTask)wftask, isDefault, this);
        return new WFAppTaskWrapper(task, wftask, isDefault, this);
    }

    /**
     * Runs a task of the current application task in the calling thread.
     */
    private void run(TaskImpl task, WFTask wftask, boolean isDefault) throws WFException {
        WFTask wrapper = wrap(task, wftask, isDefault);
        // A subtask's parent is the innermost wrapper still running.
        wrapper.setParent(task.getCurrent());
        if (log.isEnabled(DEBUG))
            log.debug(isDefault ? "DFLT_SUBTASK_CREATED" : "SUBTASK_CREATED", new Object[] {
                task.application, task.trigger, task.tid, new Long(wrapper.getID()), wftask.getClass(), wrapper.getClass() });
        // Runs in the calling thread and returns when the subtask is done.
        wrapper.execute();
    }

    private TaskImpl currentTaskImpl() throws ApplicationTaskInactiveException {
        TaskImpl task = (TaskImpl)current.get();
        // Subtasks need the thread of a running application task.
        if (task == null)
            throw new ApplicationTaskInactiveException("no application task in thread: " + Thread.currentThread().getName());
        return task;
    }

    public void subinvoke(Application app, WFTask task) throws WFException, InterruptedException {
        run(currentTaskImpl(), task, false);
    }

    public void invokeDefault(Application app) throws WFException, InterruptedException {
        TaskImpl task = currentTaskImpl();
        WFTask dflt = bridge.createDefaultTask(app, task.trigger);
        // An application without a default task makes this a no-op.
        if (dflt != null) {
            bridge.initDefaultTask(app, dflt, task.getTask());
            run(task, dflt, true);
        }
    }

    // application tasks -------------------------------

    public ApplicationTask currentTask() {
        return (ApplicationTask)current.get();
    }

    public void sleep(long timeout) throws InterruptedException, ApplicationException, ApplicationInterruption {
        // Outside an application task the current task is null, and the sleep is plain.
        sleep((TaskImpl)current.get(), timeout);
    }

    /**
     * Sleeps in the task's thread until the time is over or an interruption
     * of the task is issued.
     */
    void sleep(TaskImpl task, final long timeout) throws InterruptedException, ApplicationException, ApplicationInterruption {
        if (task == null) {
            // Without a task nothing can interrupt the sleep.
            Thread.sleep(timeout);
            return;
        }
        try {
            task.doInterruptible(new InterruptibleAction() {
                private ApplicationInterruption interruption = null;

                public synchronized Object run() throws ApplicationException, ApplicationInterruption {
                    long end = System.currentTimeMillis() + timeout;
                    try {
                        // The remaining time is recomputed after every wake-up, so an early notify
                        // or a spurious wake-up does not shorten the sleep. A timeout of zero or
                        // less returns at once.
                        for (long left = timeout; interruption == null && left > 0L; left = end - System.currentTimeMillis())
                            wait(left);
                    }
                    catch (InterruptedException e) {
                        // run can not throw InterruptedException, so it is wrapped here and
                        // handled by the catch below.
                        throw new AppInterruptedException(e);
                    }
                    if (interruption != null)
                        throw interruption;
                    return null;
                }

                // Called from the posting thread. It takes the action's lock, so the notify wakes
                // the wait above.
                public synchronized void interrupt(ApplicationInterruption i) {
                    interruption = i;
                    notify();
                }
            });
        }
        catch (AppInterruptedException e) {
            e.throwException();
        }
    }

    public Iterator getTasks() {
        return new ArrayList(tasks.values()).iterator();
    }

    public ApplicationTask getTask(long id) {
        return (ApplicationTask)tasks.get(new Long(id));
    }

    public void clear(ApplicationTask task, ApplicationInterruption ai) {
        if (task instanceof TaskImpl) {
            // pending is guarded by the task's own lock.
            synchronized (task) {
                ((TaskImpl)task).pending.remove(ai);
            }
            if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "Interruption cleared: Task Id=" + task.getId() + ",Interruption=" + ai);
        }
    }

    public void addApplicationTaskListener(EventListener lsnr, Class eventClass, ApplicationTask task) {
        services.getEventQueue().addEventListener(lsnr, eventClass, task);
    }

    public void addApplicationTaskListener(EventListener lsnr, Class eventClass) {
        services.getEventQueue().addEventListener(lsnr, eventClass);
    }

    public boolean removeApplicationTaskListener(EventListener lsnr, Class eventClass, ApplicationTask task) {
        return services.getEventQueue().removeEventListener(lsnr, eventClass, task);
    }

    public boolean removeApplicationTaskListener(EventListener lsnr, Class eventClass) {
        return services.getEventQueue().removeEventListener(lsnr, eventClass);
    }

    /**
     * An application task: one invocation of an application, run by the
     * engine through its wrapper and, after an abort, through the wrapper of
     * the application's default task.
     */
    public final class TaskImpl extends ApplicationTask {

        final Application application;
        final ApplicationTrigger trigger;
        /** Identifier: the identifier of the first wrapper. */
        Long tid = null;

        private final boolean isDefault;
        private final long time = System.currentTimeMillis();
        private ApplicationTask.State state = ApplicationTask.STARTED;
        /**
         * True only for a regular task until release, so the session is freed once.
         */
        private boolean counted;

        private WFTask task = null;
        private WFTask defaultTask = null;
        /**
         * Identifier of the default task's wrapper, set only after an abort.
         */
        private Long dtid = null;
        private ApplicationTask.State abortState = null;
        private ApplicationTaskEvent abortEvent = null;

        /** Wrappers being executed, the innermost last. */
        private final Vector running = new Vector();
        /**
         * The thread running the top-level wrapper, or null between wrappers.
         */
        private Thread thread = null;
        private boolean deadlocked = false;

        private final Vector contacts = new Vector();

        /** Interruptions issued and not yet thrown in the task. */
        final LinkedList pending = new LinkedList();
        /**
         * Nesting depth of disableInterruptions; interruptions are held while it is above zero.
         */
        private int disabled = 0;
        /**
         * The action now running in doInterruptible, which post wakes directly.
         */
        private InterruptibleAction action = null;
        /**
         * Observers whose interruption timed out, told to retry once interruptions are enabled
         * again.
         */
        private final Vector observers = new Vector();

        TaskImpl(Application application, ApplicationTrigger trigger, boolean isDefault) {
            this.application = application;
            this.trigger = trigger;
            this.isDefault = isDefault;
            // Default tasks were never counted in start, so they have nothing to release.
            this.counted = !isDefault;
        }

        void setTask(WFTask wrapper) {
            task = wrapper;
            tid = new Long(wrapper.getID());
            // The task stays in the table until release.
            tasks.put(tid, this);
        }

        synchronized WFTask getCurrent() {
            return running.isEmpty() ? null : (WFTask)running.lastElement();
        }

        /**
         * Called by a wrapper of this task when it starts executing.
         */
        void init(Long id, WFTask wrapper) {
            synchronized (this) {
                running.addElement(wrapper);
            }
            // Only the task's own wrapper or its default wrapper binds the thread. Subtasks run in
            // the same thread and leave it alone.
            if (id.equals(tid) || id.equals(dtid)) {
                thread = Thread.currentThread();
                current.set(this);
                // TASK_STARTED is posted once, for the first wrapper and not for the default task
                // after an abort.
                if (id.equals(tid))
                    services.getEventQueue().postEvent(new ApplicationTaskEvent(this, ApplicationTaskEvent.TASK_STARTED));
            }
        }

        /**
         * Called by a wrapper of this task when it is done executing. When the
         * task aborts, the default task of the application is run before the
         * task ends.
         */
        void cleanup(Long id, ApplicationTask.State state, ApplicationTaskEvent event) {
            synchronized (this) {
                // Wrappers end in the reverse order they started, so the innermost one is removed.
                running.removeElement(getCurrent());
            }
            if (!id.equals(tid) && !id.equals(dtid))
                return; // sub-task
            // The thread-local is cleared only from the task's own thread.
            if (thread == Thread.currentThread()) {
                current.set(null);
                thread = null;
            }
            // If an aborted regular task starts its default task, the end waits for the default
            // task's cleanup.
            if (id.equals(tid) && !isDefault && (state instanceof ApplicationTask.Aborted) && startDefault(state, event))
                return;
            if (id.equals(dtid)) {
                // The task ends with the original abort, not with the default task's own result.
                state = abortState;
                event = abortEvent;
            }
            end(state, event);
        }

        /**
         * Has the engine run the default task of the application after the abort.
         *
         * @return <code>false</code> if the application has no default task
         */
        private boolean startDefault(ApplicationTask.State state, ApplicationTaskEvent event) {
            WFTask dflt;
            try {
                dflt = bridge.createDefaultTask(application, trigger);
                if (dflt == null)
                    return false;
                // The default task is given the aborted task's wrapper.
                bridge.initDefaultTask(application, dflt, task);
            }
            catch (Exception e) {
                log.log("UNABLE_CREATE_DFLT_TASK", new Object[] { application, trigger, e });
                return false;
            }
            final WFTask wrapper = wrap(this, dflt, true);
            // dtid is set before the wrapper runs, so its init and cleanup recognize it.
            synchronized (this) {
                abortState = state;
                abortEvent = event;
                defaultTask = wrapper;
                dtid = new Long(wrapper.getID());
            }
            if (log.isEnabled(DEBUG))
                log.debug("DFLT_TASK_CREATED", new Object[] { application, trigger, dtid, dflt.getClass(), wrapper.getClass() });
            try {
                services.getInvoker().invoke(wrapper, false);
            }
            catch (Exception e) {
                log.log("UNABLE_INVOKE_DFLT_TASK", new Object[] { application, dtid, e });
                // If the engine refuses the default task, it runs on a daemon thread of its own,
                // so the task still reaches its end.
                Thread t = new Thread("DefaultTask-" + dtid) {
                    public void run() {
                        try {
                            wrapper.execute();
                        }
                        catch (WFException ee) {
                            // logged by the wrapper
                        }
                    }
                };
                t.setDaemon(true);
                t.start();
            }
            // True means end is left to the default task's cleanup.
            return true;
        }

        /**
         * Ends the task: terminates or aborts its remaining contacts and its
         * trigger, frees its session and reports the final event.
         */
        private void end(ApplicationTask.State state, ApplicationTaskEvent event) {
            ApplicationException ex = (state instanceof ApplicationTask.Aborted)
                ? ((ApplicationTask.Aborted)state).getException() : null;
            Object[] list;
            synchronized (this) {
                // Contacts are copied under the lock; the calls that terminate or abort them are
                // made outside it.
                list = contacts.toArray();
            }
            for (int i = 0; contactBridge != null && i < list.length; i++) {
                Contact c = (Contact)list[i];
                if (!c.isActive())
                    continue;
                // A normal end terminates the contacts; an abort passes its exception on to them.
                String what = (ex == null) ? "TERMINATING_CONTACT" : "ABORTING_CONTACT";
                try {
                    log.log(what, new Object[] { application, tid, new Integer(c.getId()), c.getImplId(), c.getContactClass(), c.getType(), ex });
                    if (ex == null)
                        contactBridge.terminate(c, this);
                    else
                        contactBridge.abort(c, this, ex);
                }
                catch (RuntimeException e) {
                    // One failing contact does not stop the others or the task's own cleanup.
                    log.log(what + "_FAILURE", new Object[] { application, tid, new Integer(c.getId()), c.getImplId(), c.getContactClass(), c.getType(), e });
                }
            }
            try {
                if (ex == null)
                    bridge.terminate(trigger, this);
                else
                    bridge.abort(trigger, this, ex);
            }
            catch (RuntimeException e) {
                log.log("TASK_CLEANING_FAILURE", new Object[] { application, tid, e });
            }
            // The session is freed before the state changes, so a join that returns sees it freed
            // and the task gone from the table.
            release();
            synchronized (this) {
                this.state = state;
                notifyAll();
            }
            // The final event is posted last, after all cleanup.
            services.getEventQueue().postEvent(event);
        }

        /**
         * Aborts a task that could not be run; no event is reported as it never started.
         */
        void abandon(Throwable e) {
            synchronized (this) {
                state = new ApplicationTask.AbortedImpl((e instanceof ApplicationException)
                    ? (ApplicationException)e : new ApplicationTargetException(e));
            }
            // Frees the session counted in start; there is no event because the task never
            // started.
            release();
        }

        /**
         * Frees the session of the task and forgets the task.
         */
        private void release() {
            AppStub stub = getStub(application);
            if (counted) {
                // Cleared before decrementing, so a second release does not free the session
                // twice.
                counted = false;
                synchronized (stub) {
                    stub.sessions--;
                }
            }
            // tid is null when the task was abandoned before setTask.
            if (tid != null)
                tasks.remove(tid);
            if (log.isEnabled(DEBUG))
                log.debug("APP_SESSION_IDLE", new Object[] { application, trigger, tid,
                    new Integer(stub.sessions), new Integer(application.getCfg().getMaxSessions()) });
        }

        // contacts

        protected void addContact(Contact contact) {
            synchronized (this) {
                // Contacts are added only while the task is active, and a duplicate is ignored.
                if (isActive()) {
                    if (!contacts.contains(contact))
                        contacts.addElement(contact);
                    return;
                }
            }
            log.log("INVALID_TASK_STATE_ERROR", new Object[] { application, tid,
                new ApplicationTaskInactiveException("contact " + contact + " added to inactive task") });
        }

        protected synchronized void removeContact(Contact contact) {
            contacts.removeElement(contact);
        }

        /**
         * Removes a contact that became inactive while the task used it.
         */
        void removeContact(Contact contact, Exception e) {
            removeContact(contact);
            if (log.isEnabled(DEBUG))
                log.debug(DEBUG, "Contact removed: Task Id=" + tid + ",Contact=" + contact + ",Exception=" + e);
        }

        synchronized boolean hasActiveContacts() {
            for (int i = 0; i < contacts.size(); i++) {
                if (((Contact)contacts.elementAt(i)).isActive())
                    return true;
            }
            return false;
        }

        public synchronized Iterator getContacts() {
            return new ArrayList(contacts).iterator();
        }

        // interruptions

        /**
         * Takes the first issued interruption, unless interruptions are disabled.
         */
        private ApplicationInterruption next() {
            // Interruptions are thrown in the order issued. While disabled, they stay pending
            // until enabled again.
            if (disabled > 0 || pending.isEmpty())
                return null;
            return (ApplicationInterruption)pending.removeFirst();
        }

        private ApplicationInterruption interrupted(ApplicationInterruption i) {
            log.log("TASK_INTERRUPTED", new Object[] { application, tid,
                (i instanceof ExceptionInterruption) ? ((ExceptionInterruption)i).getExceptionTraceObject() : i });
            return i;
        }

        public void isInterrupting() throws ApplicationException, ApplicationInterruption, InterruptedException {
            // Thread.interrupted also clears the flag.
            if (Thread.interrupted())
                throw new InterruptedException();
            ApplicationInterruption i;
            synchronized (this) {
                i = next();
            }
            if (i != null)
                throw interrupted(i);
        }

        /**
         * Issues the interruption to the task.
         */
        private void post(ApplicationInterruption i) throws ApplicationTaskInactiveException {
            InterruptibleAction a;
            synchronized (this) {
                // An inactive task refuses the interruption instead of queuing it.
                if (!isActive())
                    throw new ApplicationTaskInactiveException("application task no longer active: " + tid);
                bridge.setTask(i, this);
                pending.addLast(i);
                // The action is woken only when interruptions are enabled. Otherwise the
                // interruption waits in pending.
                a = (disabled == 0) ? action : null;
            }
            if (log.isEnabled(DEBUG))
                log.debug("INTERRUPTING_TASK", new Object[] { application, tid, i });
            // Called outside the task's lock, since the action takes its own lock.
            if (a != null)
                a.interrupt(i);
        }

        public void inject(ApplicationException exception) throws ApplicationTaskInactiveException, InterruptedException {
            post(new ApplicationExceptionInterruption(exception));
        }

        public void interrupt(ApplicationInterruption i) throws ApplicationTaskInactiveException, InterruptedException {
            post(i);
        }

        /**
         * Issues the interruption and waits until it is cleared; an
         * interruption not cleared in time is withdrawn and the observer is
         * told to retry once interruptions are enabled again.
         */
        public boolean interrupt(ApplicationInterruption i, long timeout, InterruptibleObserver observer)
            throws ApplicationTaskInactiveException, InterruptedException {
            post(i);
            long end = System.currentTimeMillis() + timeout;
            // Rechecks after every wake-up and stops at the deadline.
            synchronized (i) {
                for (long left = timeout; !i.isCleared() && left > 0L; left = end - System.currentTimeMillis())
                    i.wait(left);
            }
            if (i.isCleared())
                return true;
            // An uncleared interruption is withdrawn, and the observer is kept once to retry when
            // interruptions are enabled.
            synchronized (this) {
                pending.remove(i);
                if (observer != null && !observers.contains(observer))
                    observers.addElement(observer);
            }
            return false;
        }

        public Object doInterruptible(InterruptibleAction action)
            throws ApplicationException, ApplicationInterruption, InterruptedException {
            if (Thread.interrupted())
                throw new InterruptedException();
            ApplicationInterruption i;
            // A pending interruption is taken before the action is registered, under the same lock
            // as post. One issued earlier is thrown here and one issued later reaches the action,
            // so none is lost.
            synchronized (this) {
                i = next();
                if (i == null)
                    this.action = action;
            }
            if (i != null)
                throw interrupted(i);
            try {
                return action.run();
            }
            catch (ApplicationInterruption e) {
                synchronized (this) {
                    // The thrown interruption leaves pending, so a later check does not throw it
                    // again.
                    pending.remove(e);
                }
                throw interrupted(e);
            }
            finally {
                synchronized (this) {
                    this.action = null;
                }
            }
        }

        public Object doUninterruptible(UninterruptibleAction action)
            throws ApplicationException, ApplicationInterruption, InterruptedException {
            // Disabling nests, and the finally block keeps every disable paired with an enable.
            disableInterruptions();
            try {
                return action.run();
            }
            finally {
                enableInterruptions();
            }
        }

        synchronized void disableInterruptions() {
            disabled++;
            if (log.isEnabled(DEBUG))
                log.debug("DISABLING_INTERRUPT", new Object[] { application, tid, new Integer(disabled) });
        }

        void enableInterruptions() {
            Object[] list = null;
            synchronized (this) {
                // The count never goes below zero, even with an unpaired enable.
                if (disabled > 0)
                    disabled--;
                if (log.isEnabled(DEBUG))
                    log.debug("ENABLING_INTERRUPT", new Object[] { application, tid, new Integer(disabled) });
                // Observers are told only when the outermost level ends. They are copied and
                // cleared under the lock and called outside it.
                if (disabled == 0) {
                    list = observers.toArray();
                    observers.removeAllElements();
                }
            }
            for (int i = 0; list != null && i < list.length; i++) {
                if (log.isEnabled(DEBUG))
                    log.debug("NOTIFYING_OBSERVER", new Object[] { application, tid, list[i] });
                ((InterruptibleObserver)list[i]).retryInterrupt(this);
            }
        }

        // deadlock detection

        /**
         * Checks whether the step the task runs is overdue by more than the timeout.
         *
         * @return <code>true</code> if the task is deadlocked
         */
        boolean checkDeadlock(long now, long timeout) {
            WFTask w = getCurrent();
            Thread t = thread;
            // Only debug wrappers report step times; any other task never counts as deadlocked.
            if (!(w instanceof WFWorkflowAppDebugTaskWrapper) || t == null)
                return false;
            long stepTime = ((WFWorkflowAppDebugTaskWrapper)w).getStepTime();
            synchronized (this) {
                // A step time of 0 means no step is being timed. With a timeout of 30000, a step
                // started at 100000 and checked at 131000 is overdue by 31000 and counts as
                // deadlocked. It is logged once until cleared.
                if (stepTime > 0L && now - stepTime > timeout && !deadlocked) {
                    deadlocked = true;
                    log.log("DEADLOCK_DETECTED", new Object[] { application, tid, t.getName(),
                        "step=" + ((WFWorkflowAppDebugTaskWrapper)w).getStep() });
                }
                // A stuck task keeps returning true, so it is counted in every period.
                return deadlocked;
            }
        }

        /**
         * Called after each step: a task seen deadlocked has moved on.
         */
        void clearDeadlock() {
            synchronized (this) {
                if (!deadlocked)
                    return;
                deadlocked = false;
            }
            log.log("DEADLOCK_AVOIDED", new Object[] { application, tid, Thread.currentThread().getName(), "step completed" });
        }

        // ApplicationTask

        public long getId() {
            // 0 before setTask gives the task an identifier.
            return (tid == null) ? 0L : tid.longValue();
        }

        public synchronized ApplicationTask.State getState() {
            return state;
        }

        public long getTime() {
            return time;
        }

        public Application getApplication() {
            return application;
        }

        public ApplicationTrigger getTrigger() {
            return trigger;
        }

        public WFTask getTask() {
            return task;
        }

        public synchronized WFTask getDefaultTask() {
            return defaultTask;
        }

        public synchronized void join(long timeout) throws InterruptedException {
            long end = System.currentTimeMillis() + timeout;
            // A timeout of 0 waits without limit. end wakes the waiters through notifyAll.
            while (isActive()) {
                if (timeout == 0L)
                    wait();
                else {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0L)
                        return;
                    wait(left);
                }
            }
        }
    }

    /**
     * Periodically looks for application tasks whose step runs past the deadlock timeout.
     */
    private final class DeadlockDetector extends Thread {

        DeadlockDetector() {
            super("ApplicationManager.DeadlockDetector");
        }

        public void run() {
            for (;;) {
                long period, timeout, max;
                // Copied under the manager's lock, so a configuration change from initConfig is
                // seen whole.
                synchronized (ApplicationManagerImpl.this) {
                    period = deadlockPeriod;
                    timeout = deadlockTimeout;
                    max = deadlockCount;
                }
                try {
                    // A period of zero or less turns detection off. The loop still wakes every 60
                    // s, so a later configuration change can turn it on.
                    Thread.sleep(period > 0L ? period : 60000L);
                    if (period <= 0L)
                        continue;
                    long now = System.currentTimeMillis();
                    int count = 0;
                    for (Iterator i = getTasks(); i.hasNext(); ) {
                        if (((TaskImpl)i.next()).checkDeadlock(now, timeout))
                            count++;
                    }
                    // A negative maximum turns off the count warning.
                    if (max >= 0L && count > max)
                        log.log("DEADLOCK_COUNT_EXCEEDED", new Object[] { count + " deadlocked tasks, maximum " + max });
                }
                catch (InterruptedException e) {
                    // Interrupting the thread is the only way to end it.
                    return;
                }
                catch (RuntimeException e) {
                    // A failed check is logged and the loop goes on.
                    log.log("DETECTION_ERROR", new Object[] { e });
                }
            }
        }
    }

    /**
     * Remote interface of the application manager.
     */
    private final class RemoteManager extends RMIApplicationManagerImpl {

        RemoteManager() throws RemoteException {
            super();
        }

        private RemoteApplicationTrigger trigger(Map params) throws RemoteException {
            try {
                // getClientHost fails unless this runs inside a remote call.
                return new RemoteApplicationTrigger(getClientHost(), params);
            }
            catch (ServerNotActiveException e) {
                throw new RemoteException("not called remotely", e);
            }
        }

        public void reload(String file) throws WFException, RemoteException {
            ApplicationManagerImpl.this.reload(new File(file));
        }

        public void reload(ApplicationCfg cfg) throws WFException, RemoteException {
            // A configuration given remotely has no file.
            load(cfg, null);
        }

        public void reloadAll() throws WFException, RemoteException {
            ApplicationManagerImpl.this.reloadAll(new File(APP_CFG_DIR));
        }

        public void reloadAll(String path) throws WFException, RemoteException {
            ApplicationManagerImpl.this.reloadAll(new File(path));
        }

        public void unload(String name) throws RemoteException {
            ApplicationManagerImpl.this.unload(name);
        }

        public void invoke(String name, Map params) throws InterruptedException, WFException, RemoteException {
            invoke(name, params, 0L, false);
        }

        public void invoke(String name, Map params, boolean isWait) throws InterruptedException, WFException, RemoteException {
            invoke(name, params, 0L, isWait);
        }

        public void invoke(String name, Map params, long timeout) throws InterruptedException, WFException, RemoteException {
            invoke(name, params, timeout, false);
        }

        public void invoke(String name, Map params, long timeout, boolean isWait)
            throws InterruptedException, WFException, RemoteException {
            // getApplication fails if the name is unknown or its application is invalid.
            getApplication(name).invoke(trigger(params), timeout, isWait);
        }

        public void invokeDefault(String name, Map params) throws InterruptedException, WFException, RemoteException {
            invokeDefault(name, params, false);
        }

        public void invokeDefault(String name, Map params, boolean isWait)
            throws InterruptedException, WFException, RemoteException {
            getApplication(name).invokeDefault(trigger(params), isWait);
        }
    }
}
