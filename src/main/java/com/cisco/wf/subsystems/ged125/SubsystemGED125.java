/*
 * Runs a singleton workflow-invoking subsystem that drives a GED-125 provider. It reads a
 * properties file and LDAP-backed configuration, opens the provider, and mirrors MIVR groups,
 * channels and applications into the provider's trunk groups, trunks and services. It also keeps a
 * map of VRU scripts keyed by script ID. initInvoking performs setup in a fixed order, and later
 * refreshes come from the RMI remote object and the properties-file observer. The scripts map is
 * read under a read lock and changed under a write lock. The partialInit flag and the provider's
 * activity decide, through resetState, which service state is reported.
 */
package com.cisco.wf.subsystems.ged125;

import EDU.oswego.cs.dl.util.concurrent.ReaderPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.cisco.app.Application;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInitializer;
import com.cisco.ged125.Call;
import com.cisco.ged125.Ged125Peer;
import com.cisco.ged125.Ged125PeerFactory;
import com.cisco.ged125.ProvEv;
import com.cisco.ged125.Provider;
import com.cisco.ged125.ProviderObserver;
import com.cisco.ged125.Service;
import com.cisco.ged125.Trunk;
import com.cisco.ged125.TrunkGroup;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.EmptyIterator;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.util.PropertiesObserver;
import com.cisco.util.SerializableIterator;
import com.cisco.wf.admin.GED125Config;
import com.cisco.wf.admin.GED125RouteConfig;
import com.cisco.wf.admin.GED125RouteConfigItem;
import com.cisco.wf.admin.GED125ScriptConfigItem;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.MIVR_SS_ICM;

public class SubsystemGED125 extends WFInvokingSubsystem implements Constants, LogLevels, LogRealTimeFailures, Mnemonics {
    /**
     * Truncates to at most length characters and maps null to an empty string; for example,
     * cut("abcdef", 3) gives "abc".
     */
    private static final String cut(String s, int length) {
	return s==null ? "" : s.length()<=length ? s : s.substring(0,length);
    }

    protected static final String string(Object s) {
	return s==null ? "" : String.valueOf(s);
    }

    /**
     * Treats any id outside 0..65535 as a dummy service id. For example, -1 and 70000 are dummy,
     * while 42 is real; service pruning and creation in refreshProvider skip dummy ids.
     */
    static boolean dummyServiceId(int id) {
	return id < 0 || id > 65535;
    }

    static Log log = null;
    /**
     * Both defaults are overwritten by initConfig from the "consult.transfer" and "rna.timeout"
     * properties.
     */
    static boolean doConsultXfer = true;
    static long rnaTimeout = 5000;
    
    /**
     * Set exactly once by the constructor. The static accessors below dereference it, so they need
     * a constructed subsystem whose LDAP configuration has been loaded.
     */
    private static SubsystemGED125 instance = null;

    ConfigProperties config = null;
    private LDAPConfig ldapCfg = null;
    GED125Config ged125Cfg = null;
    private PropertiesObserver observer = null;
    protected Provider provider = null;
    protected Service dummyService = null;

    /**
     * Maps script ID to GED125Script. Beyond its own synchronization, reads take readPrefLock's
     * read lock and every put or remove takes its write lock.
     */
    private Map scripts = Collections.synchronizedMap(new HashMap(24));

    List subsystems = new ArrayList(3);
    List states = new ArrayList(3);
    int jtapiState = 1;

    /**
     * Stays true from the start of any script load until a full load succeeds. While it is true,
     * resetState reports partial service even when the provider is active.
     */
    private boolean partialInit = true;

    private ReaderPreferenceReadWriteLock readPrefLock = new ReaderPreferenceReadWriteLock();
    
    static Enumeration getGED125Routes () throws RepositoryException {
	// Returns null rather than an empty enumeration when service control is disabled, so callers
	// must check for null.
	return instance.ged125Cfg.getServiceControl() ? instance.ldapCfg.getAllGED125Routes().elements() : null;
    }

    /**
     * Returns null when service control is off or when loadConfiguration finds no route for
     * routeAddr. Otherwise it copies the loaded fields into a new item.
     */
    static GED125RouteConfigItem getGED125Route (String routeAddr) throws RepositoryException {
	GED125RouteConfig cfg;
	if (instance.ged125Cfg.getServiceControl()) {
	    cfg = instance.ldapCfg.createGED125RouteConfig();
	    if (cfg.loadConfiguration(routeAddr)) {
		return new GED125RouteConfigItem(cfg.getRouteAddress(), cfg.getDNIS(), cfg.getDefaultWfname(), cfg.getTimeout(), cfg.getPreRouted(), cfg.getInitialWfName());
	    }
	}
	return null;
    }

    static boolean isGED125ServiceControlEnabled() {
	return instance.ged125Cfg.getServiceControl();
    }

    /**
     * Loops until the read lock is acquired, remembering any interrupt instead of giving up. The
     * finally block releases the lock and restores the thread's interrupt flag. getScriptMap and
     * getScriptIterator use the same pattern.
     */
    static GED125Script getGED125Script (String scriptId) {
	boolean interrupted = false;
	try {
	    for (;;) {
		try {
		    ((WriterPreferenceReadWriteLock)instance.readPrefLock).readLock().acquire();
		    break;
		} catch (InterruptedException e) {
		    interrupted = true;
		}
	    }
	    GED125Script resultScript = (GED125Script)instance.scripts.get(scriptId);
	    return resultScript;
	} finally {
	    ((WriterPreferenceReadWriteLock)instance.readPrefLock).readLock().release();
	    if (interrupted) Thread.currentThread().interrupt();
	}
    }

    /**
     * returns the singleton instance of <code>SubsystemGED125</code>
     */
    public static SubsystemGED125 instance () {
	return instance;
    }


    /**
     * Creates a new <code>SubsystemGED125</code> instance.
     */
    public SubsystemGED125 () throws WFSubsystemException {
	super();
	log = Log.getLog(new MIVR_SS_ICM());
	// Checking and setting the singleton under the class lock means that when two constructors
	// race, only one is accepted; every later construction logs and throws.
	synchronized (SubsystemGED125.class) {
	    if (instance != null) {
		WFSubsystemException e = new WFSubsystemException("ICM Subsystem singleton already initialized");
		log.log("SS_ALREADY_INIT", new Object[]{e});
		log.log("ModuleRunTimeFailure", new Object[] {getInfo(), INIT_FAILURE, "CTOR"});
		throw e;
	    }
	    instance = this;
	}
    }

    private Enumeration getGED125Scripts() throws RepositoryException {
	return ged125Cfg.getServiceControl() ? ldapCfg.getAllGED125Scripts().elements() : null;
    }

    /**
     * Returns a copy of the map taken under the read lock, so callers can change it without
     * touching the live scripts.
     */
    protected final Map getScriptMap() {
	boolean interrupted = false;
	try {
	    for (;;) {
		try {
		    ((WriterPreferenceReadWriteLock)instance.readPrefLock).readLock().acquire();
		    break;
		} catch (InterruptedException e) {
		    interrupted = true;
		}
	    }
	    HashMap resultMap = new HashMap(scripts);
	    return resultMap;
	} finally {
	    ((WriterPreferenceReadWriteLock)instance.readPrefLock).readLock().release();
	    if (interrupted) Thread.currentThread().interrupt();
	}
    }

    protected final Iterator getScriptIterator() {
	boolean interrupted = false;
	try {
	    for (;;) {
		try {
		    ((WriterPreferenceReadWriteLock)instance.readPrefLock).readLock().acquire();
		    break;
		} catch (InterruptedException e) {
		    interrupted = true;
		}
	    }
	    // Wraps the live map's value iterator. The read lock is released on return, so iteration
	    // itself runs outside the lock.
	    Iterator resultIter = new SerializableIterator(scripts.values().iterator());
	    return resultIter;
	} finally {
	    ((WriterPreferenceReadWriteLock)instance.readPrefLock).readLock().release();
	    if (interrupted) Thread.currentThread().interrupt();
	}
    }

    private void initContact() {
	// Attaches an ICMChannel to every newly created CallContact. An IllegalStateException from
	// ICMChannel is swallowed so that contact creation carries on.
	Contact.addInitializer(new ContactInitializer() {
		public void init (Contact contact) {
		    if (contact==null) return;
		    if (!(contact instanceof CallContact)) return;
		    try {
			new ICMChannel(contact);
		    } catch (IllegalStateException e) {
		    }
		}
	    });
    }

    /**
     * Reloads the workflow named wfName into every script that uses it. The workflow is loaded
     * once and the same instance is shared by all matching scripts.
     */
    final synchronized void updateScript (String wfName) throws WFSubsystemException {
	Iterator i = getScriptIterator();
	GED125Script script = null;
	String scriptId = null;
	String workflowName;

	WFWorkflow wf = null;
	while (i.hasNext()) {
	    script = (GED125Script)(i.next());
	    workflowName = script.getWorkflowName();
	    if (workflowName!=null && workflowName.equals(wfName)) {
		scriptId = script.getId();
		try {
		    // Registers the workflow's call variables only on the first load, since later matches
		    // reuse wf.
		    if (wf==null) {
			wf = ((WFInvokingSubsystem)(SubsystemGED125.instance())).getInvoker().loadWorkflow(workflowName);
			// This registers the call variables of the newly loaded wf.
			registerExpCallVariables(wf);
		    }
		    script.setWorkflow(wf);
		    log.log("VRU_SCRIPT_RELOADED", new Object[] { scriptId });
		} catch (Exception ee) {
		    log.log("VRU_SCRIPT_LOAD_ERROR", new Object[] { scriptId, wfName, ee });
		    // A failed load leaves partialInit true and stops at once, so scripts later in the
		    // iteration keep their old workflow.
		    partialInit = true;
		    return;
		}
	    }
	}
    }


    final void updateScripts() throws WFSubsystemException {
	if (log.isEnabled(DEBUG)) log.debug("refreshing scripts ...");
	try {
	    initLDAPConfig();
	    initScriptConfig();
	    if (log.isEnabled(DEBUG)) log.debug("... scripts refreshed");
	} finally {
	    // Runs even when loading throws, so the reported state always reflects partialInit after a
	    // refresh attempt.
	    resetState();
	}
    }


    /**
     * Creates config and the file observer only once. Later calls, such as those from
     * ConfigObserver.update, only log the properties again and re-read the two static settings.
     */
    private synchronized void initConfig() throws WFSubsystemException {
	//TODO: support shutting down the observer, without necessarily having to null it
	if (config == null) {
	    try {
		ObservableProperties props = new FileProperties("SubsystemGED125.properties");
		config = new ConfigProperties(props, new DefaultProperties(), log);
		observer = new ConfigObserver(props);
	    } catch (MonitoringNotSupportedException e) {
		log.log("ICM_CFG_MONITOR_FAIL", new Object[]{e});
	    } catch (Exception e) {
		log.log("ModuleRunTimeFailure", new Object[] {getInfo(), INIT_FAILURE, "ICM_CFG"});
		throw new WFSubsystemException("unable to initialize ICM Subsystem configuration", e);
	    }
	}
	if (log.isEnabled(DEBUG)) {
	    IndentingPrintWriter debugWriter = log.debugWriter(DEBUG);
	    log.debug(DEBUG, "configuration (SubsystemGED125.properties): ");
	    debugWriter.increaseIndent();
	    try {
		((Properties)config).list(debugWriter); debugWriter.flush();
	    } finally {
		debugWriter.decreaseIndent();
	    }
	}
	doConsultXfer = config.getBooleanProperty("consult.transfer");
	rnaTimeout = config.getLongProperty("rna.timeout");
    }


    private synchronized void initLDAPConfig () throws WFSubsystemException {
	// The LDAP handles are created once. loadConfiguration below runs on every call so that
	// refreshes see current values.
	if (ldapCfg == null) {
	    ldapCfg = new LDAPConfig();
	    try {
		ged125Cfg = ldapCfg.createGED125Config();
	    } catch (RepositoryException e) {
		log.log("LDAP_ACCESS_ERROR", new Object[] {e});
		log.log("ModuleRunTimeFailure", new Object[] {getInfo(), INIT_FAILURE, "ICM_LDAP_CFG"});
		throw new WFSubsystemException( "unable to access ICM cfg table", e );
	    }
	}
	try {
	    ged125Cfg.loadConfiguration();
	} catch (RepositoryException e) {
	    log.log("LDAP_READ_ERROR", ALERT, new Object[] {"CONFIG", e});
	    log.log("ModuleRunTimeFailure", new Object[] {getInfo(), LOAD_FAILURE, "ICM_LDAP_CFG"});
	    throw new WFSubsystemException ("unable to read ICM cfg table", e);
	}

	if (log.isEnabled(DEBUG)) log.debug(new StringBuffer("LDAP Configuration: {")
					    .append("port=").append(ged125Cfg.getTcpipPort())
					    .append(",scif=").append(ged125Cfg.getServiceControl())
					    .append(",edfif=").append(ged125Cfg.getEventDatafeed())
					    .append(",tsif=").append(ged125Cfg.getTimeSync())
					    .append("}")
					    .toString());
    }


    /**
     * Synchronizes the live scripts map with the scripts table. Entries found in both tables are
     * updated in place, new IDs are created and added, and IDs missing from the table are disposed
     * and removed. Only the first error is kept, and it is thrown after every entry has been
     * processed.
     */
    private synchronized void initScriptConfig () throws WFSubsystemException {
	partialInit = true;

	WFSubsystemException wfe = null;
	// A working copy. Each ID seen in the table is removed from it, so whatever remains afterwards
	// is obsolete.
	Map origScripts = getScriptMap();
	Enumeration e = null;
	// Records IDs already seen so that duplicates in the table can be detected.
	Set s = new TreeSet(new Comparator() {
		public int compare (Object o1, Object o2) {
		    return ((String)o1).compareTo((String)o2);
		}
	    });

	try {
	    // When service control is off or the read fails, e stays null. Every previously loaded
	    // script then remains in origScripts and is unloaded below.
	    e = getGED125Scripts();
	} catch (RepositoryException ee) {
	    log.log("LDAP_READ_ERROR", new Object[] { "VRU_SCRIPTS", ee });
	    wfe = new WFSubsystemException( "unable to load VRU scripts cfg table", ee );
	}

	if (e != null) {
	    if (e.hasMoreElements()) {
		while( e.hasMoreElements() ) {
		    GED125ScriptConfigItem cfg = (GED125ScriptConfigItem)e.nextElement();
		    String id = cfg.getScriptID();
		    GED125Script script = null;
		    try {
			// For a repeated ID, the first entry stays loaded. The later one throws before script
			// is assigned, so nothing is disposed for it.
			if (s.contains(id)) {
			    log.log("LDAP_DUP_OBJECT", new Object[] { id, "VRU_SCRIPTS" });
			    throw new WFSubsystemException(new StringBuffer("VRU script \"").append(id).append("\" is not loaded because ")
							   .append("there are multiple ")
							   .append("configured instances")
							   .toString());
			}
			s.add(id);
			script = (GED125Script)origScripts.get(id);
			boolean reload;
			if (script != null) {
			    reload = true;	//update
			    origScripts.remove(id);
			} else {
			    reload = false;	//create
			    script = new GED125Script();
			}
			if (script != null) {
			    try {
				script.setConfiguration( cfg );
				// A reloaded script is already in the map, so only newly created scripts are put.
				if (!reload) {
				    boolean interrupted = false;
				    try {
					for (;;) {
					    try {
						((WriterPreferenceReadWriteLock)readPrefLock).writeLock().acquire();
						break;
					    } catch (InterruptedException ie) {
						interrupted = true;
					    }
					}
					scripts.put(id, script);
				    } finally {
					((WriterPreferenceReadWriteLock)readPrefLock).writeLock().release();
					if (interrupted) Thread.currentThread().interrupt();
				    }
				}
			    } catch (Exception ee) {
				log.log("VRU_SCRIPT_LOAD_ERROR", new Object[] { id, cfg.getWfname(), ee });
				boolean interrupted = false;
				try {
				    for (;;) {
					try {
					    ((WriterPreferenceReadWriteLock)readPrefLock).writeLock().acquire();
					    break;
					} catch (InterruptedException ie) {
					    interrupted = true;
					}
				    }
				    scripts.remove(id);
				} finally {
				    ((WriterPreferenceReadWriteLock)readPrefLock).writeLock().release();
				    if (interrupted) Thread.currentThread().interrupt();
				}
				throw new WFSubsystemException(new StringBuffer("unable to load script: ").append(cfg.getWfname())
							       .append(" for VRU script \"").append(id).append("\"")
							       .toString(),
							       ee);
			    }
			    log.log(reload ? "VRU_SCRIPT_RELOADED" : "VRU_SCRIPT_LOADED", new Object[] { id });
			    registerExpCallVariables(script.getWorkflow());
			}
		    } catch (WFSubsystemException ee) {
			if (script != null) {
			    script.dispose();
			    log.log("VRU_SCRIPT_UNLOADED", new Object[] { script.getId() });
			}
			if (wfe == null) wfe = ee;
		    }
		}
	    } else {
		log.log("LDAP_EMPTY_TABLE", new Object[] { "VRU_SCRIPTS" });
	    }
	}

	Iterator i = origScripts.values().iterator();
	while (i.hasNext()) {
	    GED125Script script = (GED125Script)(i.next());
	    String id = script.getId();
	    script.dispose();
	    boolean interrupted = false;
	    try {
		for (;;) {
		    try {
			((WriterPreferenceReadWriteLock)readPrefLock).writeLock().acquire();
			break;
		    } catch (InterruptedException ie) {
			interrupted = true;
		    }
		}
		scripts.remove(id);
	    } finally {
		((WriterPreferenceReadWriteLock)readPrefLock).writeLock().release();
		if (interrupted) Thread.currentThread().interrupt();
	    }
	    log.log("VRU_SCRIPT_UNLOADED", new Object[] { id });
	}

	// Throwing here skips the next line, leaving partialInit true.
	if (wfe != null) throw wfe;
	partialInit = false;
    }

    /**
     * Loads or updates the single script newScriptID from the table and, when oldScriptID differs,
     * unloads oldScriptID. For example, a rename from "A" to "B" loads B and disposes A, while
     * passing "A" twice only reloads A.
     */
    private synchronized void initScript (String oldScriptID, String newScriptID) throws WFSubsystemException {
	partialInit = true;

	WFSubsystemException wfe = null;
	Enumeration e = null;

	try {
	    e = getGED125Scripts();
	} catch (RepositoryException ee) {
	    log.log("LDAP_READ_ERROR", new Object[] { "VRU_SCRIPTS", ee });
	    wfe = new WFSubsystemException( "unable to load VRU scripts cfg table", ee );
	}

	if (e != null) {
	    if (e.hasMoreElements()) {
		GED125ScriptConfigItem cfg = null;
		while( e.hasMoreElements() ) {
		    GED125ScriptConfigItem item = (GED125ScriptConfigItem)e.nextElement();
		    String scriptId = item.getScriptID();
		    if (scriptId != null && scriptId.equals(newScriptID)) {
			cfg = item;
			break;
		    }
		}

		// If newScriptID is missing from the table, the error is deferred. The old script is still
		// unloaded before the error is thrown.
		if (cfg == null) {
		    wfe = new WFSubsystemException(new StringBuffer("VRU script \"").append(newScriptID).append("\" is not loaded because ")
						   .append("there is no configured instance ")
						   .append("of it was loaded into the ")
						   .append("VRU scripts cfg table")
						   .toString());
		    log.log("VRU_SCRIPT_LOAD_ERROR", new Object[] { newScriptID, newScriptID, wfe });
		} else {
		    GED125Script script = getGED125Script(newScriptID);
		    boolean reload;
		    if (script != null) {
			reload = true;	//update
		    } else {
			reload = false;	//create
			script = new GED125Script();
		    }
		    try {
			script.setConfiguration( cfg );
			if (!reload) {
			    boolean interrupted = false;
			    try {
				for (;;) {
				    try {
					((WriterPreferenceReadWriteLock)readPrefLock).writeLock().acquire();
					break;
				    } catch (InterruptedException ie) {
					interrupted = true;
				    }
				}
				scripts.put(newScriptID, script);
			    } finally {
				((WriterPreferenceReadWriteLock)readPrefLock).writeLock().release();
				if (interrupted) Thread.currentThread().interrupt();
			    }
			}
		    } catch (Exception ee) {
			log.log("VRU_SCRIPT_LOAD_ERROR", new Object[] { newScriptID, cfg.getWfname(), ee });
			boolean interrupted = false;
			try {
			    for (;;) {
				try {
				    ((WriterPreferenceReadWriteLock)readPrefLock).writeLock().acquire();
				    break;
				} catch (InterruptedException ie) {
				    interrupted = true;
				}
			    }
			    scripts.remove(newScriptID);
			} finally {
			    ((WriterPreferenceReadWriteLock)readPrefLock).writeLock().release();
			    if (interrupted) Thread.currentThread().interrupt();
			}
			throw new WFSubsystemException(new StringBuffer("unable to load script: ").append(cfg.getWfname())
						       .append(" for VRU script \"").append(newScriptID).append("\"")
						       .toString(),
						       ee);
		    }
		    log.log(reload ? "VRU_SCRIPT_RELOADED" : "VRU_SCRIPT_LOADED", new Object[] { newScriptID });
		    registerExpCallVariables(script.getWorkflow());
		}
	    } else {
		log.log("LDAP_EMPTY_TABLE", new Object[] { "VRU_SCRIPTS" });
	    }
	}

	// Unloading happens only for a distinct old ID, so an in-place reload never disposes the
	// script it has just updated.
	if (oldScriptID != null && !oldScriptID.equals(newScriptID)) {
	    // If oldScriptID is not in the map, getGED125Script returns null and there is nothing to
	    // dispose.
	    GED125Script script = getGED125Script(oldScriptID);
	    if (script != null) script.dispose();
	    boolean interrupted = false;
	    try {
		for (;;) {
		    try {
			((WriterPreferenceReadWriteLock)readPrefLock).writeLock().acquire();
			break;
		    } catch (InterruptedException ie) {
			interrupted = true;
		    }
		}
		scripts.remove(oldScriptID);
	    } finally {
		((WriterPreferenceReadWriteLock)readPrefLock).writeLock().release();
		if (interrupted) Thread.currentThread().interrupt();
	    }
	    log.log("VRU_SCRIPT_UNLOADED", new Object[] { oldScriptID });
	}

	if (wfe != null) throw wfe;
	partialInit = false;
    }

    /**
     * Registers the group, channel, application and workflow listeners that keep the provider in
     * step with the MIVR runtime.
     */
    private synchronized void initListeners() {
	if (log.isEnabled(DEBUG)) log.debug("initializing listeners");

	Group.addAllGroupListener(new SubsystemGED125Closure3(this));

	Channel.addAllChannelListener(new SubsystemGED125Closure4(this));

	Application.addAllApplicationListener(new SubsystemGED125Closure5(this));

	addWorkflowListener(new SubsystemGED125Closure6(this));
    }

    private synchronized void initProvider () throws WFSubsystemException {
	if (provider == null) {
	    try {
		// Fails when no peer is available. Any exception in this block is logged and rethrown as a
		// WFSubsystemException.
		Ged125Peer peer = Ged125PeerFactory.getGed125Peer(null);
		if (peer == null) {
		    log.log("UNABLE_GET_ICM_PEER");
		    throw new WFSubsystemException("unable to get an ICM peer object");
		}
		// The provider string carries the three interface flags with port=0, for example
		// "MIVR;port=0;scif=true;edfif=false;tsif=true". The real TCP/IP port is passed later to
		// open in refreshProvider.
		provider = peer.getProvider(new StringBuffer("MIVR;port=0;scif=")
					    .append(ged125Cfg.getServiceControl())
					    .append(";edfif=")
					    .append(ged125Cfg.getEventDatafeed())
					    .append(";tsif=")
					    .append(ged125Cfg.getTimeSync())
					    .toString());
		if (log.isEnabled(DEBUG)) log.debug(new StringBuffer("Got an ICM provider: Name=")
						    .append(provider.getName())
						    .toString());
		// Listener registration is done under the provider's monitor. After that, every provider
		// event re-evaluates the subsystem state through resetState.
		synchronized(provider) {
		    container.addSubsystemListener(new SubsystemGED125Closure7(this));
		    provider.addObserver(new ProviderObserver() {
			    public void providerChangedEvent(ProvEv event) {
				if (log.isEnabled(XDEBUG)) log.log("ICM_PROVIDER_EVENT", new Object[]{ event.getProvider().getName(), event });
				resetState();
			    }
			});
		}
	    } catch( Exception e ) {
		log.log("UNABLE_INIT_ICM_PROVIDER", new Object[] {e});
		log.log("ModuleRunTimeFailure", new Object[] {getInfo(), INIT_FAILURE, "ICM_PROVIDER"});
		throw new WFSubsystemException( "unable to initialize ICM Provider", e );
	    }
	}
    }

    /**
     * Reopens and re-enables the provider from the current LDAP configuration, then rebuilds all
     * provider-side mirrors. That covers call variables, trunk groups, scripts and services. Any
     * failure is wrapped in a single WFSubsystemException.
     */
    private synchronized void refreshProvider () throws WFSubsystemException {
	if (provider == null) initProvider();
	synchronized (provider) {
	    try {
		provider.open(ged125Cfg.getTcpipPort());
		provider.enable(ged125Cfg.getServiceControl(), ged125Cfg.getEventDatafeed(), ged125Cfg.getTimeSync());
		// Each optional call variable is registered when its flag is set and deregistered
		// otherwise, so turning a flag off removes a variable that was registered earlier.
		if (ged125Cfg.getTaskIDFlag())
		    provider.registerExpCallVariable("user.task.id");
		else
		    provider.deregisterExpCallVariable("user.task.id");
		if (ged125Cfg.getMediaIDFlag())
		    provider.registerExpCallVariable("user.media.id");
		else
		    provider.deregisterExpCallVariable("user.media.id");
		if (ged125Cfg.getLastRedirectFlag())
		    provider.registerExpCallVariable("user.last.redirected.address");
		else
		    provider.deregisterExpCallVariable("user.last.redirected.address");
		if (ged125Cfg.getArrivalTypeFlag())
		    provider.registerExpCallVariable("user.connection.type");
		else
		    provider.deregisterExpCallVariable("user.connection.type");
		if (ged125Cfg.getSessHandledFlag())
		    provider.registerExpCallVariable("user.session.handled");
		else
		    provider.deregisterExpCallVariable("user.session.handled");
		if (ged125Cfg.getScriptNameFlag())
		    provider.registerExpCallVariable("user.connect.script.name");
		else
		    provider.deregisterExpCallVariable("user.connect.script.name");
		if (ged125Cfg.getConfigParamFlag())
		    provider.registerExpCallVariable("user.connect.script.config");
		else
		    provider.deregisterExpCallVariable("user.connect.script.config");

		//remove obsolete trunk groups (ones without MIVR Groups)
		for (Iterator i = provider.getAllTrunkGroups(); i.hasNext(); ) {
		    TrunkGroup tg = (TrunkGroup)(i.next());
		    if (Group.getGroup(CallControlChannel.class, tg.getId()) == null) {
			i.remove();
		    }
		}

		for (Iterator i = Group.getGroups(CallControlChannel.class); i.hasNext(); ) {
		    Group grp = (Group)(i.next());
		    updateTrunkGroup(grp);
		}

		// Script errors are swallowed here, which leaves partialInit true. The resetState that
		// follows then reports partial service instead of failing the refresh.
		try {
		    initScriptConfig();
		} catch (WFSubsystemException e) {
		}
		resetState();

		//add missing services and remove obsolete ones
		dummyService = provider.createService(-1);
		for (Iterator i = provider.getAllServices(); i.hasNext(); ) {
		    Service s = (Service)(i.next());
		    if (!dummyServiceId(s.getId())) {
			if (Application.getApplication(s.getId()) == null) i.remove();
		    }
		}
		for (Iterator i = Application.getApplications(); i.hasNext(); ) {
		    Application app = (Application)(i.next());
		    int id = app.getCfg().getId();
		    if (!dummyServiceId(id)) {
			Service s = provider.createService(id);
			synchronized (s) {
			    // A service is available only if its application is enabled, valid and has a
			    // positive maximum session count. For example, an enabled, valid application with
			    // maxSessions 0 is marked unavailable.
			    boolean appStat = app.isEnabled()
				&&app.isValid()
				&&(app.getCfg().getMaxSessions() > 0);
			    // Calls setAvailable only when the value actually changes.
			    if (s.isAvailable() != appStat) s.setAvailable(appStat);
			}
		    }
		    // Call variables are registered for every application's workflows, including
		    // applications with dummy ids.
		    for (Iterator j = app.getWorkflows(); j.hasNext(); ) {
			registerExpCallVariables((WFWorkflow)(j.next()));
		    }
		}
	    } catch( Exception e ) {
		log.log("UNABLE_UPDATE_ICM_PROVIDER", new Object[] {e});
		log.log("ModuleRunTimeFailure", new Object[] {getInfo(), UPDATE_FAILURE, "ICM_PROVIDER"});
		throw new WFSubsystemException( "unable to refresh the ICM provider", e );
	    }
	}
    }

    /**
     * Updates a single trunk from one channel's state change. An out-of-service channel sets
     * status 1, and a disposed channel removes its trunk if one exists. Any other state raises
     * status 1 to 4 and leaves all other statuses unchanged. It does nothing when the channel has
     * no group or no provider exists yet.
     */
    private void updateTrunkGroup (Channel channel) {
	int trkNum = channel.getId();
	Group g = channel.getGroup();
	if (g == null) return;
	if (provider == null) return;
	TrunkGroup tg = provider.createTrunkGroup(g.getId());
	synchronized (tg) {
	    if (channel.getState() instanceof Channel.OutOfService) {
		Trunk t = tg.createTrunk(trkNum);
		t.setStatus(1);
	    } else if (channel.getState() instanceof Channel.Disposed) {
		Trunk t = tg.getTrunk(trkNum);
		if (t != null) {
		    try {
			tg.removeTrunk(t);
		    } catch (IllegalArgumentException e) {
		    }
		}
	    } else {
		Trunk t = tg.createTrunk(trkNum);
		synchronized (t) {
		    if (t.getStatus() == 1) t.setStatus(4);
		}
	    }
	}
    }

    /**
     * Rebuilds a whole trunk group from its MIVR group. It first removes trunks with no matching
     * channel, then sets each channel's trunk: status 1 when out of service, removed when
     * disposed, 4 when idle, 3 when the contact is outbound, and 2 otherwise.
     */
    private void updateTrunkGroup (Group grp) {
	if (provider == null) return;
	TrunkGroup tg = provider.createTrunkGroup(grp.getId());
	synchronized (tg) {
	    for (Iterator j = tg.getAllTrunks(); j.hasNext(); ) {
		Trunk t = (Trunk)(j.next());
		int trkNum = t.getNumber();
		if (grp.getChannel(trkNum) == null) {
		    j.remove();
		}
	    }
	    for (Iterator j = grp.getChannels(); j.hasNext(); ) {
		Channel ch = (Channel)(j.next());
		Trunk t = tg.createTrunk(ch.getId());
		synchronized (t) {
		    if (ch.getState() instanceof Channel.OutOfService) {
			t.setStatus(1);
		    } else if (ch.getState() instanceof Channel.Disposed) {
			try {
			    tg.removeTrunk(t);
			} catch (IllegalArgumentException e) {
			}
		    } else if (ch.getState() instanceof Channel.Idle) {
			t.setStatus(4);
		    } else {
			Contact contact = ch.getContact();
			// A null contact falls into the else branch and gets status 2.
			if (contact!=null && !contact.isInbound()) t.setStatus(3); else t.setStatus(2);
		    }
		}
	    }
	}
    }

    /**
     * Registers with the provider each call variable name listed as a String key of a Hashtable
     * stored under this key in the workflow's private context definition. Invalid or non-String
     * keys are logged and skipped, so the rest are still registered. It does nothing when the
     * workflow or the provider is null.
     */
    protected void registerExpCallVariables (WFWorkflow workflow) {
	if (workflow==null) return;
	if (provider==null) return;
	WFContextDefinition cdp = workflow.getContextDefinitionPrivate();
	if (cdp!=null) {
	    Object o = cdp.getValue("C6E09414-FE87-11d2-A3CA-00108300BD05_GED125ExpCallVariables");
	    if (o instanceof Hashtable) {
		Enumeration e = ((Hashtable)o).keys();
		while (e.hasMoreElements()) {
		    Object k = e.nextElement();
		    if (k instanceof String) {
			try {
			    provider.registerExpCallVariable((String)k);
			} catch (IllegalArgumentException ee) {
			    log.log("INVALID_ECC_NAME", new Object[] { k, workflow.getName(), ee });
			}
		    } else {
			log.log("INVALID_ECC_NAME", new Object[] { k, workflow.getName(), new IllegalArgumentException("ecc name is not a string") });
		    }
		}
	    }
	}
    }


    private synchronized void initRemote() throws WFSubsystemException {
	try {
	    // rebind replaces any earlier binding under "icm.subsystem" in the registry at the
	    // container's RMI port.
	    LocateRegistry.getRegistry(getContainer().getRMIPort()).rebind("icm.subsystem", new RemoteImpl(this));
	} catch (RemoteException e) {
	    log.log("RMI_REBIND_FAILED", new Object[] {e});
	    log.log("ModuleRunTimeFailure", new Object[] {getInfo(), REGISTRATION_FAILURE, "ICM_REMOTE"});
	    throw new WFSubsystemException( "remote initialization failed in ICM Subsystem", e );
	}
    }

    private static class RemoteImpl extends RemoteSubsystemGED125Impl {
	private final SubsystemGED125 subsystem;

	public RemoteImpl( SubsystemGED125 subsystem ) throws RemoteException {
	    this.subsystem = subsystem;
	}

	/**
	 * The reload flag is ignored; both overloads perform the same full refresh.
	 */
	public void refresh (boolean reload) throws RemoteException {
	    refresh();
	}

	/**
	 * Reloads the LDAP configuration before refreshing the provider, so the provider picks up
	 * current settings. Only the message of a WFSubsystemException reaches the remote caller.
	 */
	public void refresh () throws RemoteException {
	    if (log.isEnabled(DEBUG)) log.debug("refreshing ...");
	    try {
		subsystem.initLDAPConfig();
		subsystem.refreshProvider();
	    } catch (WFSubsystemException e) {
		throw new RemoteException(e.getMessage());
	    }
	    if (log.isEnabled(DEBUG)) log.debug("... refreshed");
	}

	public void refreshScripts() throws RemoteException {
	    try {
		subsystem.updateScripts();
	    } catch (WFSubsystemException e) {
		throw new RemoteException(e.getMessage());
	    }
	}

	/**
	 * Like updateScripts, this always calls resetState afterwards, even when loading fails.
	 */
	public void refreshScript(String oldScriptID, String newScriptID) throws RemoteException {
	    if (log.isEnabled(DEBUG)) log.debug("refreshing scripts ...");
	    try {
		subsystem.initLDAPConfig();
		subsystem.initScript(oldScriptID, newScriptID);
		if (log.isEnabled(DEBUG)) log.debug("... scripts refreshed");
	    } catch (WFSubsystemException e) {
		throw new RemoteException(e.getMessage());
	    } finally {
		subsystem.resetState();
	    }
	}

	public void resynch() throws RemoteException {
	    //TODO: implement
	}
    }


    /**
     * Maps provider activity and partialInit to a state. Active with partialInit false gives
     * IN_SERVICE, and active with partialInit true gives PARTIAL. Inactive but previously active
     * also gives PARTIAL, while no provider or a provider that was never active gives
     * OUT_OF_SERVICE.
     */
    final synchronized void resetState () {
	setState( provider!=null && provider.isActive() ?
		  (partialInit ? STATE_PARTIAL_SERVICE : STATE_IN_SERVICE) :
		  (((provider!=null && provider.wasActive()) ? STATE_PARTIAL_SERVICE : STATE_OUT_OF_SERVICE))
		  );
    }

    public String getInfo() {
	return "ICM Subsystem";
    }



    public void init () throws WFSubsystemException {
	super.init();
    }

    /**
     * Setup order matters. Config and LDAP must be loaded before the provider is built from them,
     * and listeners are in place before refreshProvider mirrors the current state. A
     * refreshProvider failure is tolerated so the subsystem still starts, and resetState then
     * reports the degraded state. Any other failure sets SHUTDOWN and rethrows.
     */
    public final synchronized void initInvoking () throws WFSubsystemException {
	super.initInvoking();
	try {
	    initContact();
	    initConfig();
	    initLDAPConfig();
	    initListeners();
	    initProvider();
	    try {
		refreshProvider();
	    } catch (WFSubsystemException ee) {
	    }
	    initRemote();
	    resetState();
	    log.log("ModuleStart", new Object[]{getInfo()});
	} catch( WFSubsystemException e) {
	    setState(STATE_SHUTDOWN);
	    throw e;
	}
    }

    public final synchronized void destroyInvoking () {
	if (log.isEnabled(DEBUG)) log.debug("stopping ...");
	// SHUTTING_DOWN is reported before the provider closes, and the superclass teardown runs last.
	setState(STATE_SHUTTING_DOWN);
	if (provider != null) provider.close();
	if (log.isEnabled(DEBUG)) log.debug("... stopped");
	super.destroyInvoking();
    }

    /**
     * Logs only when the state actually changes and the log exists. Entering SHUTDOWN also logs
     * ModuleStop.
     */
    protected void setState (int state) {
	int old = getState();
	super.setState( state );
	if (old!=state && log!=null) {
	    switch (state) {
	    case STATE_INITIALIZING:
		log.log("SS_INITIALIZING");
		break;
	    case STATE_IN_SERVICE:
		log.log("SS_IN_SERVICE");
		break;
	    case STATE_OUT_OF_SERVICE:
		log.log("SS_OUT_OF_SERVICE");
		break;
	    case STATE_SHUTTING_DOWN:
		log.log("SS_SHUTTING_DOWN");
		break;
	    case STATE_SHUTDOWN:
		log.log("SS_SHUTDOWN");
		log.log("ModuleStop", new Object[]{getInfo()});
		break;
	    case STATE_PARTIAL_SERVICE:
		log.log("SS_PARTIAL_SERVICE");
		break;
	    }
	}
    }

    public Call getCall( int id )
    {
	// Returns null before a provider exists.
	return provider==null ? null : provider.getCall( id );
    }

    public Iterator getAllCalls()
    {
	// Returns an empty iterator before a provider exists, never null.
	return provider==null ? EmptyIterator.iterator : provider.getAllCalls();
    }

    public String getSeparator () {
	return ged125Cfg.getSeparator();
    }

    // accessors used by the group and channel listeners
    static void access$000(SubsystemGED125 subsystem, Group group) {
	// Forwards to the private group overload, which rebuilds every trunk in the group.
	subsystem.updateTrunkGroup(group);
    }

    static void access$100(SubsystemGED125 subsystem, Channel channel) {
	subsystem.updateTrunkGroup(channel);
    }


    /**
     * Watches the properties file and re-runs initConfig whenever it changes, so the static
     * settings follow edits to the file.
     */
    private class ConfigObserver implements PropertiesObserver {

	private ObservableProperties props;

	public ConfigObserver( ObservableProperties props ) throws IOException, MonitoringNotSupportedException {
	    this.props = props;
	    init();
	}

	public synchronized void stop() {
	    props.removeObserver( this );
	}

	/**
	 * An IllegalArgumentException from addObserver is turned into an IOException. In initConfig
	 * that becomes an initialization failure.
	 */
	public void init() throws IOException, MonitoringNotSupportedException {
	    try {
		props.addObserver( this );
	    } catch ( IllegalArgumentException e ) {
		throw new IOException( e.getMessage() );
	    }
	}

	public synchronized void update( ObservableProperties config ) {
	    try {
		// Errors during re-reading are dropped, so the previous values stay in effect.
		initConfig();
	    } catch (WFSubsystemException e) {
		;
	    }
	}

	public synchronized void failure( ObservableProperties config ) {
	    log.log("ICM_CFG_MONITOR_FAIL");
	    // After a monitoring failure the subsystem no longer refers to this observer, and the file
	    // is no longer watched.
	    observer = null;
	}
    }
}
