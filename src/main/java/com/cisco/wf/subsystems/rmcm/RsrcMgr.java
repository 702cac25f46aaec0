package com.cisco.wf.subsystems.rmcm;

import com.cisco.License.License;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.UnmodifiableIterator;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.DBIAQConfiguration;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.GenericIAQData;
import com.cisco.wf.admin.icd.CSQMatcher_crs30;
import com.cisco.wf.subsystems.callcontrol.sip.SIPCallControlGroup;
import com.cisco.wf.subsystems.ctiserver.CRACTIServer;
import com.cisco.wf.subsystems.events.EsdAddedEvent;
import com.cisco.wf.subsystems.events.EsdDeletedEvent;
import com.cisco.wf.subsystems.events.EsdModifiedEvent;
import com.cisco.wf.subsystems.events.RsrcAddedEvent;
import com.cisco.wf.subsystems.events.RsrcDeletedEvent;
import com.cisco.wf.subsystems.events.RsrcModifiedEvent;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;
import com.cisco.wf.subsystems.rmcm.msgs.EsdAddedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdDeletedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdUpdatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.cisco.wf.subsystems.rmcm.msgs.SessionCancelledMsg;
import com.cisco.wf.subsystems.rmcm.msgs.VoipServerDownMsg;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.TCPPortAccess;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Resource Manager Class. All the Resource Manager functionality is implemented here.
 *
 * Contact resource allocation and cancelation is performed here.
 *
 */

public class RsrcMgr implements LogLevels, LogRealTimeFailures, Mnemonics,
DataStructureMonitor, Constants {

	/**
	 * Session is cancelled normally.
	 */
	public static final int SESSION_CANCELLED_CAUSE_NORMAL = 0;

	/**
	 * Session is cancelled because the destination Extension is busy.
	 */
	public static final int SESSION_CANCELLED_CAUSE_DEST_BUSY = 1;

	/**
	 * Session is cancelled because the contact could not be transfered successfully
	 * to the destination Extension (Invalid digits, etc.)
	 */
	public static final int SESSION_CANCELLED_CAUSE_DEST_INVALID = 2;

	/**
	 * Session is cancelled because the contact could not be transfered successfully
	 * to the destination Extension (agent not available, etc.)
	 */
	public static final int SESSION_CANCELLED_CAUSE_DEST_RNA = 3;

	/**
	 * Session is cancelled because the caller was dropped (abandoned)
	 */
	public static final int SESSION_CANCELLED_CAUSE_CONTACT_DROPPED = 4;

	/**
	 * Session is cancelled due to other reasons
	 */
	public static final int SESSION_CANCELLED_CAUSE_OTHER = 5;


	/**
	 * Session is cancelled due to other reasons:  destination received call diversion
	 */
	public static final int SESSION_CANCELLED_CAUSE_DEST_CALL_FWD = 6;

	public static int TRANSFER_TIMEOUT = 8000;

	private static String SUB_FACILITY_NAME = "SS_RM";
	// maximum agents in memory
	public int MAX_LOGGED_IN_RESOURCES = 300;
	// agents monitoring initial table size
	public static final int MONITORING_CONTACTS_TABLE_INITIAL_SIZE = 10;
	// Sync with DB every 10 minutes
	public static final int SYNC_INTERVAL = 600000;

	private static RsrcMgr instance = null;

	public static WFTracingLog trace = null;

	public static Log rmLog = null;

	private static Log rmcmLog = null;

	private static RemoteRsrcMgr remoteRsrcMgr = null;

	private static Thread msgProcessingThread = null;

	private static MsgQ rmMsgQ = null;

	private static MsgQ ctiMsgQ = null;

	private static WFWorkflow wf = null;

	private static WFInvoker invoker = null;

	private Map rsrcTable = Collections.synchronizedMap(new HashMap(75));

	private Map esdTable = Collections.synchronizedMap(new HashMap(20));

	private Map esdNameToIdTable = Collections.synchronizedMap(new HashMap(20));

	private DBConnHandler dbConn = new DBConnHandler();

	private static String ctiMgrStr = null;

	private static String userID = null;

	private static String passwd = null;

	private static String jtapiLoginStr = null;

	private static String jtapiLoginTraceStr = null; //for tracing

	private static ParallelExecutor executor = null;

	private static ParallelExecutor interruptExecutor = null;

	private static int EXECUTOR_NUM_THREADS = 10;

	private Hashtable ctiPortsList = null;

	private static int numLoggedInRsrcs = 0;

	private int tcpPort = 42027;

	private static final String APPINFO = "Cisco IP ICD";

	private static Date sadCalledDate;

	private String hostIPAddr = null;

	private LDAPConfig cfg = null;

	/**
	 * Creates a resource manager object.
	 */

	private RsrcMgr() {
		// The first constructed object becomes the singleton. This constructor also fetches the
		// tracing service and logs from the subsystem, so the subsystem must already exist.
		if (instance == null)
			instance = this;

		WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)SubsystemRmCm.instance()).getContainer();
		trace = subsysContainer.addTracingService(SUB_FACILITY_NAME);
		rmLog = Log.getLog("SS_RM");
		rmcmLog = SubsystemRmCm.instance().getLogObject();  // RmCm subsystem log
	}

	/**
	 * Returns the resource manager object. If not yet defined, create the object first.
	 */
	public static RsrcMgr instance() {
		// This lazy creation is not synchronized, so two threads calling at the same time can each
		// construct an instance.
		if (instance == null)
			instance = new RsrcMgr();

		return instance;
	}

	/**
	 * Writes debug messages for RsrcMgr data structures.
	 */
	public void checkData(PrintWriter writer) {
		writer.println("Last size of RsrcMgr.rmMsgQ: " + rmMsgQ.getLastSize());
		writer.println("Max size of RsrcMgr.rmMsgQ: " + rmMsgQ.getMaxSize());
		writer.println("Size of RsrcMgr.rsrcTable: " + rsrcTable.size());
		writer.println("Size of RsrcMgr.esdTable: " + esdTable.size());
		writer.println("Size of RsrcMgr.esdNameToIdTable: " + esdNameToIdTable.size());
		// ctiPortsList is created in init, so calling this before init throws
		// NullPointerException.
		writer.println("Size of RsrcMgr.ctiPortsList: " + ctiPortsList.size());
	}

	/**
	 * Initializes the Resource Manager: executors, the RMI admin object, the
	 * configuration reader, the message queues, the JTAPI configuration and RM
	 * workflow (when licensed), the message processing thread and the CTI port list.
	 */

	public final synchronized void init() throws WFSubsystemException {
		// Both executors are capped at Integer.MAX_VALUE sessions. Only the interrupt executor
		// blocks submitters when it is full.
		executor = ParallelExecutor.create("MIVR", "SS_RMCM", Integer.MAX_VALUE, 5);

		interruptExecutor = ParallelExecutor.create("MIVR", "SS_RMCM", Integer.MAX_VALUE, 5);
		interruptExecutor.waitUponMaxSession();

		initAdminRemoteObj();

		cfg = new LDAPConfig();

		Executor configReaderSyncer = ParallelExecutor.create("MIVR", "SS_RMCM", Integer.MAX_VALUE, 4);

		try {
			// The configuration job runs on its own executor. init does not wait for it, so the
			// ESD and resource tables may still be filling when init returns.
			configReaderSyncer.execute("CONFIG", new Runnable() {
				public void run() {
					readConfigInfo(cfg);

					SubsystemRmCm.instance().readDBConfigDone(true);

					printConfigInfo();

					synchronizeDataPeriodically();
				}
			});
		}
		catch (InterruptedException ie) {
			rmcmLog.log("ModuleRunTimeFailure", new Object[] {
					SubsystemRmCm.instance().getInfo(), ie,
							"Could not initialize RmCm subsystem, InterruptedException exception while reading configuration"
			});

			throw new WFSubsystemException("Could not initialize RMCM subsystem, InterruptedException", ie);
		}

		//
		// Set tcp port in LDAP
		//
		setTCPPortInLDAP(cfg);

		rmMsgQ = new MsgQ();

		ctiMsgQ = CRACTIServer.instance().getCSOutboundMsgQ();

		// The CTI server is given this queue before the processing thread starts, so its messages
		// queue up until the thread runs.
		CRACTIServer.instance().setRMMsgQ(rmMsgQ);

		License lic = new License();

		// Without an ICD license, the JTAPI login strings, invoker and workflow stay null.
		if (lic.checkout("ICD")) {
			JtapiConfig jtapiCfg = null;

			try {
				jtapiCfg = cfg.createJtapiConfig("iaqjtapi");

				jtapiCfg.loadConfiguration();
			}
			catch (RepositoryException e) {
				rmLog.log("UNABLE_LOAD_JTAPI_CONFIG", new Object[] { RsrcMgr.getModuleInfo() });

				throw new WFSubsystemException("Unable to load JTAPI config info");
			}

			ctiMgrStr = jtapiCfg.getCallManager();
			userID = jtapiCfg.getUsername();
			passwd = jtapiCfg.getPassword();

			jtapiLoginStr = ctiMgrStr + ";login=" + userID + ";passwd=" + passwd + ";appinfo=" + APPINFO;

			// The trace form masks the password.
			jtapiLoginTraceStr = ctiMgrStr + ";login=" + userID + ";passwd=" + "****";

			invoker = ((WFInvokingSubsystem)SubsystemRmCm.instance()).getInvoker();

			try {
				wf = invoker.loadWorkflow("rm.aef");
			}
			catch (WFException e) {
				rmLog.log("UNABLE_LOAD_WF", new Object[] { RsrcMgr.getModuleInfo() });

				throw new WFSubsystemException("Unable to load RM workflow");
			}
		}

		// The thread is not a daemon, so destroy must interrupt and join it to let the process
		// exit.
		msgProcessingThread = new Thread(new RsrcMgrMsgProcessor(), "RmMsgProcessor");

		msgProcessingThread.setDaemon(false);

		msgProcessingThread.start();

		ctiPortsList = new Hashtable();

		// The group listener is registered before the existing ports are scanned, so channels
		// added in between are also seen.
		Group.addAllGroupListener(new RsrcMgrClosure2(this));


		Iterator grpIter = null;
		Iterator chIter;
		Group grp;
		Channel c = null;
		Object o;

		grpIter = Group.getGroups(sipCallControlChannelClass != null ? sipCallControlChannelClass :
			(sipCallControlChannelClass = loadClass("com.cisco.wf.subsystems.callcontrol.sip.SIPCallControlChannel")));
		if (grpIter != null) {
			while (grpIter.hasNext()) {
				grp = (Group) grpIter.next();
				chIter = grp.getChannels();
				while (chIter.hasNext()) {
					c = (Channel) chIter.next();
					o = c.getImplId();
					addCTIPort((String) o);
				}
			}
		}


		grpIter = Group.getGroups(jtapiCallControlChannelClass != null ? jtapiCallControlChannelClass:
			(jtapiCallControlChannelClass = loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel")));

		if (grpIter != null) {
			while (grpIter.hasNext()) {
				grp = (Group) grpIter.next();
				chIter = grp.getChannels();
				while (chIter.hasNext()) {
					c = (Channel) chIter.next();
					o = c.getImplId();
					addCTIPort((String) o);
				}
			}
		}


		// The license is checked out again. Without it, only the JTAPI state is reported changed
		// and the agent limit stays at 300.
		if (lic.checkout("ICD")){
			RIMgr.instance().init(rmMsgQ);

			MAX_LOGGED_IN_RESOURCES = lic.get("ICD_MAX_AGENTS");
		}
		else
			SubsystemRmCm.instance().jtapiStateChanged(true);

		sadCalledDate = new java.util.Date();
		try {
			// When the host address cannot be resolved, getHostIPAddr returns null.
			hostIPAddr = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {}
	}

	/**
	 * Sets the TCP port in LDAP
	 */
	private void setTCPPortInLDAP(LDAPConfig cfg) {
		try {
			TCPPortAccess tcpAccess = new TCPPortAccess(
					cfg.getLDAP_URL(),
					cfg.getCCNAPPS_BASE(),
					cfg.getCCNAPPS_PROFILE(),
					cfg.getMGR_DN(),
					cfg.getMGR_PW(),
					cfg.getPROFILE_BASE());

			tcpPort = SubsystemRmCm.tcpPort;
			tcpAccess.saveTCPPort(tcpPort + "");
		}
		catch (Exception e) {
			trace.Trace(3,
					"TCP Port could not be set in LDAP.");
		}
	}

	/**
	 * Destroys the RIMgr, stops the message processing thread and releases
	 * the workflow and message queue references.
	 */

	public final synchronized void destroy() {
		RIMgr.instance().destroy();

		if (msgProcessingThread != null) {
			// Interrupting the thread is how it is asked to stop. join waits until it has exited
			// before the queue is dropped.
			msgProcessingThread.interrupt();

			try {
				msgProcessingThread.join();
			}
			catch (InterruptedException e) {
				rmLog.log("SS_SHUTDOWN");
				rmLog.log("ModuleStop", new Object[] {
						RsrcMgr.getModuleInfo() });
			}
		}

		wf = null;
		rmMsgQ = null;
	}

	/**
	 * Returns a WFInvoker (Workflow Invoker) object reference.
	 */

	public WFInvoker getInvoker() {
		return invoker;
	}

	/**
	 * Returns RmMsgQ object reference.
	 */

	public MsgQ getRmMsgQ() {
		return rmMsgQ;
	}

	/**
	 * Returns CTIMsgQ object reference.
	 */

	public MsgQ getCTIMsgQ() {
		return ctiMsgQ;
	}

	/**
	 * Allows to set CTIMsgQ object reference.
	 */

	public void setCTIMsgQ(MsgQ msgQ) {
		ctiMsgQ = msgQ;
	}

	/**
	 * Returns RmWf (resource manager Workflow)
	 */

	public WFWorkflow getRmWf() {
		return wf;
	}

	/**
	 * Allocates a resource for the esd with esdID. Returns null if there
	 * are no more available resources for ESD.
	 */

	public Resource allocateResource(int esdID, Contact ct)
	throws ApplicationException, ApplicationInterruption {
		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.allocateResource(");

			traceStr.append(esdID).append(", ").append(ct.getICDContactID()).append(" [").append(ct.getICDContactIDStr()).append("])");

			rmLog.debug(XDEBUG, traceStr.toString());
		}

		// An unknown ESD ID gives null, the same as an ESD with no free resource.
		Object obj = esdTable.get(new Integer(esdID));

		if (obj == null)
			return null;

		ESD esd = (ESD) obj;
		Resource rsrc = esd.allocateRsrc(ct);

		if (rsrc == null)
			return null;

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.allocateResource(");

			traceStr.append(esdID + ", ").append(ct.getICDContactID()).append(" [").append(ct.getICDContactIDStr()).append("]) returning ").append(rsrc.getID());

			rmLog.debug(XDEBUG, traceStr.toString());
		}

		return rsrc;
	}

	/**
	 * Cancel Session for resource belonging to a contact
	 */

	public void cancelSession(Resource rsrc, Contact ct, int cause) {
		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.cancelSession(");

			traceStr.append(rsrc.getID()).append(", ").append(ct.getICDContactID()).append(" [").append(ct.getICDContactIDStr()).append("], ").append(getSessionCancelledCauseStr(cause)).append(")");

			rmLog.debug(XDEBUG, traceStr.toString());
		}

		// The cancellation is queued and handled later on the message processing thread.
		MsgQ msgQ = RsrcMgr.instance().getRmMsgQ();

		msgQ.post(new SessionCancelledMsg(rsrc.getID(), ct, cause));
	}

	/**
	 * Adds a CTI port to the list of CTI ports.
	 */

	public void addCTIPort(String port) {
		String module = new String("RsrcMgr.addCTIPort");

		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer(module).append(", port: ").append(port);

			rmLog.debug(traceStr.toString());
		}

		if (port == null) {
			rmLog.log("INVALID_PARAMETER", new Object[] {
					module, "port", port });
			return;
		}

		if (!ctiPortsList.containsKey(port)) {
			CTIPort ctiPort = new CTIPort(port);

			ctiPortsList.put(port, ctiPort);
			if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RsrcMgr.addCTIPort added port ").append(port);

				rmLog.debug(traceStr.toString());
			}
		} else if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.addCTIPort didn't add port ").append(port).append(" since it is already in the list");

			rmLog.debug(traceStr.toString());
		}

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("CTI ports: ").append(getCtiPortsStr());

			rmLog.debug(XDEBUG, traceStr.toString());
		}
	}

	/**
	 * Removes a CTI port from the list of CTI ports.
	 */

	public void removeCTIPort(String port) {
		String module = new String("RsrcMgr.removeCTIPort");

		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer(module).append(", port: ").append(port);

			rmLog.debug(traceStr.toString());
		}

		if (port == null) {
			rmLog.log("INVALID_PARAMETER", new Object[] {
					module, "port", port });

			return;
		}

		ctiPortsList.remove(port);

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("CTI ports: ").append(getCtiPortsStr());

			rmLog.debug(XDEBUG, traceStr.toString());
		}
	}

	/**
	 * Adds a contact to an entry in the list of CTI ports.
	 */

	public void addContactToCTIPort(String port, String contactIDStr) {
		String module = new String("RsrcMgr.addContactToCTIPort");

		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer(module).append(", port: ").append(port).append(" contact ID: ").append(contactIDStr);

			rmLog.debug(traceStr.toString());
		}

		if (port == null || contactIDStr == null) {
			if (port == null)
				rmLog.log("INVALID_PARAMETER", new Object[] {
						module, "port", port });
			else
				rmLog.log("INVALID_PARAMETER", new Object[] {
						module, "contactIDStr", contactIDStr });

			return;
		}

		CTIPort ctiPort = (CTIPort) ctiPortsList.get(port);

		// An unknown port is registered on demand, so ctiPort is non-null after this block for any
		// non-null port.
		if (ctiPort == null) {
			addCTIPort(port);
			ctiPort = (CTIPort) ctiPortsList.get(port);
		}

		String oldContactIDStr = ctiPort.getICDContactIDStr();

		// A different contact arriving on a port that still holds one counts as a mismatch.
		// Re-adding the same contact ID, or adding to an empty port, never counts.
		if (oldContactIDStr != null && !oldContactIDStr.equals(contactIDStr)) {
			ctiPort.increaseCTIPortMismatchCount();

			// Past 100 mismatches the old contact on this port is treated as stuck and cleaned up.
			// The counter is not reset here, so every later mismatch also triggers a cleanup until
			// removeContactFromCTIPort resets it.
			if (ctiPort.getCTIPortMismatchCount() > 100) {
				rmLog.log("CLEANUP_STUCK_CONTACT", new Object[] {
						oldContactIDStr, ctiPort.getPhoneNumber(), module });

				ContactMgr.cleanupContact(oldContactIDStr, true);
			}
		}

		ctiPort.setICDContactIDStr(contactIDStr);

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("CTI ports: ").append(getCtiPortsStr());

			rmLog.debug(XDEBUG, traceStr.toString());
		}
		return;
	}

	/**
	 * Removes a contact from an entry in the list of CTI ports.
	 */

	public void removeContactFromCTIPort(String port) {
		String module = new String("RsrcMgr.removeContactFromCTIPort");

		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer(module).append(", port: ").append(port);

			rmLog.debug(traceStr.toString());
		}

		if (port == null)
			return;

		CTIPort ctiPort = (CTIPort) ctiPortsList.get(port);

		if (ctiPort == null) {
			trace.Trace(3,
					"No CTIPort entry for port " + port);
			return;
		}

		ctiPort.setICDContactIDStr(null);

		ctiPort.resetCTIPortMismatchCount();

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("CTI ports: ").append(getCtiPortsStr());

			rmLog.debug(XDEBUG, traceStr.toString());
		}
	}

	/**
	 * Returns the contact ID of a contact from an entry in the list of CTI ports.
	 */

	public String getContactFromCTIPort(String port) {
		String module = new String("RsrcMgr.getContactFromCTIPort");

		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer(module).append(", port: ").append(port);

			rmLog.debug(traceStr.toString());
		}

		if (port == null) {
			rmLog.log("INVALID_PARAMETER", new Object[] {
					module, "port", port });

			return null;
		}

		CTIPort ctiPort = (CTIPort) ctiPortsList.get(port);

		if (ctiPort == null) {
			trace.Trace(3,
					"No CTIPort entry for port " + port);
			return null;
		}

		return ctiPort.getICDContactIDStr();
	}

	/**
	 * Returns true if the contact is a CTI port.
	 */

	public boolean isCTIPort(String addr) {
		return ctiPortsList.containsKey(addr);
	}

	/**
	 * Returns true if the destination is a CTI RP.
	 */

	public boolean isCTIRoutePoint(String addr) {
		// The channel class is loaded lazily on first use and cached in the static field.
		Iterator groups = Group.getGroups(jtapiCallControlChannelClass != null ? jtapiCallControlChannelClass :
			(jtapiCallControlChannelClass = loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel")));
		Group group;

		// With no JTAPI groups, only the SIP route points are checked.
		if (groups == null)
			return isSIPRoutePoint(addr); // for sip

		while (groups.hasNext()) {
			group = (Group) groups.next();
			if (group instanceof TAPIPortGroup) {
				TAPIPortGroup tpg = (TAPIPortGroup) group;

				if (tpg.getRoute(addr) != null)
					return true;

				//Check against Wild Card Routes
				if (tpg.checkAgainstWildCardRoutes(addr)) {
					return true;
				}
			}
		}
		return isSIPRoutePoint(addr);
	}

	/**
	 * Returns true if the destination is a SIP RP.
	 */

	public boolean isSIPRoutePoint(String addr) {
		Group group;
		Iterator groups = Group.getGroups(sipCallControlChannelClass != null ? sipCallControlChannelClass :
			(sipCallControlChannelClass = loadClass("com.cisco.wf.subsystems.callcontrol.sip.SIPCallControlChannel")));
		if (groups == null)
			return false;

		while (groups.hasNext()) {
			group = (Group) groups.next();

			if (group instanceof SIPCallControlGroup) {
				SIPCallControlGroup tpg = (SIPCallControlGroup) group;

				if (tpg.getRoute(addr) != null){
					rmLog.debug("isSIPRP return true:" + addr);
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Returns a Resource object reference assigend to resourceID
	 */

	public Resource getResource(String resID) {
		Object obj = rsrcTable.get(resID);

		if (obj != null)
			return (Resource) obj;
		else
			return null;
	}

	/**
	 * Returns a Resource object reference assigend to extension number.
	 */
	public Resource getResourceFromExtension(String extn) {
		String resID = RIMgr.instance().getResID(extn);

		return getResource(resID);
	}

	/**
	 * Returns the login string to connect to JTAPI server.
	 */

	public String getJtapiLoginStr() {
		// Both values are set only in init under an ICD license. They must be non-null here, and
		// an empty CallManager or user name yields null.
		if (ctiMgrStr.length() == 0 || userID.length() == 0)
			return null;
		else
			return jtapiLoginStr;
	}

	/**
	 * Returns the login string to connect to JTAPI server (to use for
	 * tracing; password is not included)
	 */

	public String getJtapiLoginTraceStr() {
		if (ctiMgrStr.length() == 0 || userID.length() == 0)
			return null;
		else
			return jtapiLoginTraceStr;
	}

	/**
	 * Returns a ESD class object reference assigend to ESD ID
	 */

	public ESD getEsdObject(int id) {
		Object obj = esdTable.get(new Integer(id));

		if (obj != null)
			return (ESD) obj;
		else
			return null;
	}

	// If ESD is not in the table, -1 is returned.
	public int getEsdID(String name) {
		// The lookup is upper-cased to match how names are stored, so a null name throws
		// NullPointerException.
		Integer retval = (Integer) esdNameToIdTable.get(name.toUpperCase()); // names stored in upper case. So we force a lookup in uppercase also

		return (retval == null ? -1 : retval.intValue());
	}

	/**
	 * Returns trace object
	 */
	public WFTracingLog getTraceObject() {
		return trace;
	}

	/**
	 * Returns log object
	 */
	public Log getLogObject() {
		return rmLog;
	}

	public boolean isEsdInRsrcMgr(int id) {
		return esdTable.containsKey(new Integer(id));
	}

	/**
	 * Process messages coming from Remote Resource Manager.
	 */
	public void processEsdMsg(EsdMsg msg) {
		boolean status = false;

		try {
			switch (((Message) msg).getID()) {
			// Message IDs 15, 16 and 17 map to added, deleted and updated ESD messages. Any other
			// ID is ignored, but it still releases the lock with status false.
			case RsrcMgrMsgConsts.MSG_ESD_ADDED:
				addEsd((EsdAddedMsg) msg);
				status = true;

				if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("ESD id ");

					traceStr.append(msg.getEsdId()).append(" added!");

					rmLog.debug(traceStr.toString());
				}

				break;

			case RsrcMgrMsgConsts.MSG_ESD_DELETED:
				deleteEsd((EsdDeletedMsg) msg);
				status = true;

				if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("ESD id ");

					traceStr.append(msg.getEsdId()).append(" deleted!");

					rmLog.debug(traceStr.toString());
				}

				break;

			case RsrcMgrMsgConsts.MSG_ESD_UPDATED:
				StringBuffer traceStr = null;

				if (rmLog.isEnabled(DEBUG)) {
					traceStr = new StringBuffer("Before Updating ESD id ");

					traceStr.append(msg.getEsdId());

					rmLog.debug(traceStr.toString());

					// Only under DEBUG. This dereferences the ESD, so it assumes the ESD is
					// already present when an update arrives.
					ESD esd = getEsdObject(msg.getEsdId());
					esd.printOrderOfResources();
				}

				updateEsd((EsdUpdatedMsg) msg);
				status = true;

				if (rmLog.isEnabled(DEBUG)) {
					traceStr = new StringBuffer("After Updating ESD id ");

					traceStr.append(msg.getEsdId());

					rmLog.debug(traceStr.toString());

					ESD esd = getEsdObject(msg.getEsdId());
					esd.printOrderOfResources();
				}

				break;

			default:
				break;
			}
		} finally {
			((RemoteRsrcMgrImpl) RsrcMgr.remoteRsrcMgr).releaseLock(status);
			printConfigInfo();
		}
	}

	/**
	 * Returns agent data (from IAQ config database) with extension id rsrcid
	 */
	public AgentData getAgentData(String rsrcId) {
		try {
			DBIAQConfiguration dbc = dbConn.getDB();
			AgentData agent = dbc.getAgentData(rsrcId);
			return agent;
		}
		catch (SQLException e) {
			trace.Trace(3, "Failed to connect to database", e);
			return null;
		}
	}

	/**
	 * Returns ESD data from DIR database for the given ESD ID
	 * @param id ESD ID.
	 */
	public EventServiceDeskData getEsdDataFromDir(int id) {
		DBIAQConfiguration dbc = new DBIAQConfiguration(cfg);
		GenericIAQData data = dbc.getData(1, id);

		if(data != null)
			return (EventServiceDeskData)data;

		return null;
	}

	/**
	 * Returns all ESD data from DIR database
	 */
	public EventServiceDeskData[] getAllEsdDataFromDir() {
		DBIAQConfiguration dbc = new DBIAQConfiguration(cfg);
		GenericIAQData[] data = dbc.getAllData(1);

		if(data != null) {
			EventServiceDeskData[] esds = new EventServiceDeskData[ data.length ];

			for(int i = 0; i < data.length; i++) {
				esds[i] = (EventServiceDeskData)data[i];
			}

			return esds;
		}

		return null;
	}

	/**
	 * Retrieves the list of the agents that belong to an ESD.
	 * @param esdData ESD data.
	 */
	public ArrayList getAgentsForEsd(EventServiceDeskData esdData) {
		try {
			DBIAQConfiguration dbc = dbConn.getDB();
			return dbc.evaluateExpressionOrdered(esdData.getResourcePool(), esdData.getResourceSelectionCriteria());
		}
		catch(SQLException e) {
			trace.Trace(3, "Failed to connect to database", e);

			return null;
		}
	}

	/**
	 * Returns executor reference
	 */
	public Executor getExecutor() {
		return executor;
	}

	/**
	 * Returns interruptExecutor reference
	 */
	public Executor getInterruptExecutor() {
		return interruptExecutor;
	}

	/**
	 * Returns a string with all CTI Port Maintenance Structure
	 */

	public String getCtiPortsStr() {
		String portsStr = "";

		// The scan runs through ctiPortsList's live values view with no lock held.
		Iterator ports = new UnmodifiableIterator(ctiPortsList.values().iterator());

		while (ports.hasNext()) {
			// Each port is followed by a space, and no ports gives "".
			portsStr = portsStr + (((CTIPort) ports.next()).toString()) + " ";
		}

		return portsStr;
	}

	/**
	 * Converts a SESSION_CANCELLED... integer (cause) to String format.
	 */

	public static String getSessionCancelledCauseStr(int cause) {
		switch (cause) {
		case SESSION_CANCELLED_CAUSE_DEST_BUSY:
			return "SESSION_CANCELLED_CAUSE_DEST_BUSY";

		case SESSION_CANCELLED_CAUSE_DEST_INVALID:
			return "SESSION_CANCELLED_CAUSE_DEST_INVALID";

		case SESSION_CANCELLED_CAUSE_DEST_RNA:
			return "SESSION_CANCELLED_CAUSE_DEST_RNA";

		case SESSION_CANCELLED_CAUSE_CONTACT_DROPPED:
			return "SESSION_CANCELLED_CAUSE_CONTACT_DROPPED";

		case SESSION_CANCELLED_CAUSE_OTHER:
			return "SESSION_CANCELLED_CAUSE_OTHER";

		case SESSION_CANCELLED_CAUSE_DEST_CALL_FWD:
			return "SESSION_CANCELLED_CAUSE_DEST_CALL_FWD";
		case SESSION_CANCELLED_CAUSE_NORMAL:
			return "SESSION_CANCELLED_CAUSE_NORMAL";
		}
		// Unknown cause codes map to "INVALID".
		return "INVALID";
	}

	/**
	 * Adds observer (RmMsgProcessor) to each agent device (known phone).
	 */
	public void addObserversToAgtDevices() {
		Agent agt = null;

		// Every resource is assumed to be an Agent.
		for (Iterator it = rsrcTable.values().iterator(); it.hasNext();) {
			agt = (Agent) it.next();

			// logged in agents to the phones, only
			if (agt.getState() != Resource.LOGOFF_STATE)
				RIMgr.instance().initAddr(agt.getIaqExtension(), agt.getID());
		}
	}

	/**
	 * Allocates an available Resource for a Contact from the first of the
	 * contact's ESDs that has one, and asynchronously interrupts the
	 * Contact's ApplicationTask with a ResourceAvailableInterruption.
	 */
	public void allocateAvailableRsrc(Contact contact) {
		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.allocateAvailableRsrc(");
			traceStr.append(contact.getICDContactID()).append(" [").append(contact.getICDContactIDStr()).append("])");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		CallContact cct = (CallContact) contact;
		Vector esds = cct.getESDs();

		Resource rsrc = null;
		int esd = -1;
		ESD esdObj = null;

		for(int i = 0; i < esds.size(); i++) {
			esd = ((Integer) esds.elementAt(i)).intValue();

			esdObj = instance().getEsdObject(esd);

			// When one of the contact's ESDs is no longer in the table, the whole allocation is
			// given up and ESDs later in the list are not tried. Otherwise the ESDs are tried in
			// vector order and the first one that yields a resource wins.
			if(esdObj == null)
				return;

			rsrc = esdObj.allocateAvailableResource(contact);

			if(rsrc != null)
				break;
		}
		if(rsrc != null) {
			final Resource agent = rsrc;
			final Contact ct = contact;
			final int esdID = esd;

			// Retrieve contact's ApplicationTask
			com.cisco.contact.Contact appContact = contact.getAppContact();
			final ApplicationTask appTask;

			appTask = appContact.getTask();

			// With no task there is nothing to interrupt, and the resource allocated above is not
			// cancelled here.
			if (appTask == null){
				// contact's ApplicationTask is null
				if ( rmLog != null && rmLog.isEnabled(DEBUG)){
					StringBuffer traceStr = new StringBuffer("ApplicationTask returned null. ");
					traceStr.append("Hence returning from allocateAvailableRsrc method");
					rmLog.debug(traceStr.toString());
				}
				return;
			}


			// Interrupt the contact's ApplicationTask
			for (;;){
				if ( rmLog != null && rmLog.isEnabled(DEBUG)){
					StringBuffer traceStr = new StringBuffer("Task: ");
					traceStr.append(appTask.getTask().getID());
					traceStr.append(" Ready to interrupt the Application task. ");
					traceStr.append("[Resource = ").append(cct.getAllocatedResource().getID()).append(", ");
					traceStr.append("Selected Esd = ").append(esdID).append(", ");
					traceStr.append("Contact = ").append(ct.getICDContactIDStr()).append("]");
					rmLog.debug(traceStr.toString());
				}

				try{
					// Launch interrupt request asynchronously
					instance().getInterruptExecutor().execute("INTERRUPT_RSRC_AVAIL",
							new Runnable() {

						public void run(){

							// A task interrupt cut short by this thread being interrupted is
							// retried without limit. It stops when the interrupt succeeds or the
							// task has ended. Any other failure gives the agent back through a
							// cancelled session with cause OTHER.
							for (;;){
								if ( rmLog != null && rmLog.isEnabled(DEBUG)){
									StringBuffer traceStr = new StringBuffer("Task: ");
									traceStr.append(appTask.getTask().getID());
									traceStr.append(" Start interrupting the task. ");
									rmLog.debug(traceStr.toString());
								}

								try{
									// Try to interrupt the task
									appTask.interrupt(new ResourceAvailableInterruption(esdID, agent));

									if ( rmLog != null && rmLog.isEnabled(DEBUG)){
										StringBuffer traceStr = new StringBuffer("Task: ");
										traceStr.append(appTask.getTask().getID());
										traceStr.append(" Interrupting the task has been successful.");
										rmLog.debug(traceStr.toString());
									}
									return;
								} catch(InterruptedException e){
									// This thread has been interrupted: Try to interrupt the task again
									if ( rmLog != null && rmLog.isEnabled(DEBUG)){
										StringBuffer traceStr = new StringBuffer("Task: ");
										traceStr.append(appTask.getTask().getID());
										traceStr.append(" Interrupt attempt failed b/c another thread has interrupted this thread: ");
										traceStr.append(e.toString());
										traceStr.append("... Try to re-interrupt the task.");
										rmLog.debug(traceStr.toString());
									}
								}catch(ApplicationTaskInactiveException e){
									// Trying to interrupt the task is useless because the task is terminated already.
									if ( rmLog != null && rmLog.isEnabled(DEBUG)){
										StringBuffer traceStr = new StringBuffer("Task: ");
										traceStr.append(appTask.getTask().getID());
										traceStr.append(" Stop trying to interrupt the task b/c it has terminated: ");
										traceStr.append(e.toString());
										rmLog.debug(traceStr.toString());
									}
									return;
								}catch(Exception e){
									// Task could not be interrupted
									if ( rmLog != null )
										rmLog.log("INTERRUPT_APP_TASK_FAILED", new Object[] {RsrcMgr.getModuleInfo(), e});

									// Release Agent to resource pool
									if ( rmLog != null && rmLog.isEnabled(DEBUG)){
										StringBuffer traceStr = new StringBuffer("Task: ");
										traceStr.append(appTask.getTask().getID());
										traceStr.append(" Release agent: ").append(agent).append(" to the resource pool b/c ");
										traceStr.append("the task could not be interrupted: ").append(e.toString());
										rmLog.debug(traceStr.toString());
									}
									// This cancellation goes through the RM message queue, so the
									// resource is freed on the message thread and not here.
									instance().cancelSession(agent, ct, RsrcMgr.SESSION_CANCELLED_CAUSE_OTHER);
									break;
								}
							}
						}
					});

					return;

				} catch (InterruptedException e){
					// The interrupt request could not be executed: Retry
					if ( rmLog != null && rmLog.isEnabled(DEBUG)){
						StringBuffer traceStr = new StringBuffer("Task: ");
						traceStr.append(appTask.getTask().getID());
						traceStr.append(" Can't get the Executor to run the task to interrupt the Application Task: ");
						traceStr.append(e.toString());
						traceStr.append("... Try to re-interrupt the task.");
						rmLog.debug(traceStr.toString());
					}
				}
			}

		}
	}


	/**
	 * Increments the numLoggedInRsrcs by one (when a resource is logged in).
	 */

	public void incrementLoggedInRsrcs() {
		// This counter is static and updated without synchronization.
		numLoggedInRsrcs++;
		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.incrementLoggedInRsrcs() ");

			traceStr.append("RsrcMgr.numLoggedInRsrcs = ").append(numLoggedInRsrcs);

			rmLog.debug(XDEBUG, traceStr.toString());
		}
	}


	/**
	 * Decrements the numLoggedInRsrcs by one (when a resource is logged out).
	 */

	public void decrementLoggedInRsrcs() {
		numLoggedInRsrcs--;

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.decrementLoggedInRsrcs() ");

			traceStr.append("RsrcMgr.numLoggedInRsrcs = ").append(numLoggedInRsrcs);

			rmLog.debug(XDEBUG, traceStr.toString());
		}
	}

	/**
	 * Returns the number of currently loggged in resources
	 */

	public int getNumLoggedInResources() {
		return numLoggedInRsrcs;
	}

	/**
	 * Returns the true if current number of loggged in resources exceeded limit
	 */
	public boolean exceededLoggedInLimit() {
		// The limit is reached at equality. Example: with the default 300, the 300th login already
		// exceeds it. init replaces the limit with the licensed ICD_MAX_AGENTS.
		return (numLoggedInRsrcs >= MAX_LOGGED_IN_RESOURCES);
	}

	/**
	 * Adds an new ESD
	 */
	private void addEsd(EsdAddedMsg msg) {
		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.addEsd(");
			traceStr.append(msg.getDescription()).append(")");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		addEsd(msg.getEsdData(), msg.getAgentData());
	}

	/**
	 * Deletes an esd from RM memory
	 */
	private void deleteEsd(EsdDeletedMsg msg) {
		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.deleteEsd(");
			traceStr.append(msg.getDescription()).append(")");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		Object obj = esdTable.remove(new Integer( ((EsdMsg)msg).getEsdId()));

		if(obj != null) {
			ESD esd = (ESD)obj;
			esd.removeAllRsrcs();

			MeshList arl = esd.getAvailableRsrcList();
			// empty the available resource list
			while(arl.getSize() != 0) {
				arl.removeFirstFromList();
			}
			// remove ESD from name mapping table (names are stored in upper case)
			esdNameToIdTable.remove(esd.getName().toUpperCase());

			SubsystemRmCm.getEventQueue().postEvent(new EsdDeletedEvent( (ESD)obj));
		}
	}

	/**
	 * Updates and existing ESD
	 */
	private void updateEsd(EsdUpdatedMsg msg) {
		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.updateEsd(");
			traceStr.append(msg.getDescription()).append(")");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		EventServiceDeskData esdData = msg.getEsdData();
		Integer esdIdInt = new Integer( ((EsdMsg)msg).getEsdId() );

		ESD esd = (ESD) esdTable.get( esdIdInt );
		if( esd != null ) {
			// do we need to update the name mapping table?
			String oldName = esd.getName();
			String newName = esdData.getDescName();

			// The name map is rekeyed only when the name really changes. A change in letter case
			// alone keeps the same upper-case key.
			if(! oldName.equalsIgnoreCase(newName)) {
				esdNameToIdTable.remove(oldName.toUpperCase());
				esdNameToIdTable.put(newName.toUpperCase(), esdIdInt);
			}

			// update esd state like: resource list, selection criteria, service level, etc.
			esd.updateEsd(esdData, msg.getAgentData());
			SubsystemRmCm.getEventQueue().postEvent( new EsdModifiedEvent(esd) );
		}
	}

	/**
	 * Init admin remote object that is needed by RM Admin
	 */

	private void initAdminRemoteObj() throws WFSubsystemException {
		try {
			remoteRsrcMgr = new RemoteRsrcMgrImpl(rmLog);

			int port = ((WFGenericSubsystem)SubsystemRmCm.instance()).getContainer().getRMIPort();
			LocateRegistry.getRegistry(port).rebind("com.cisco.wf.subsystems.rmcm.RsrcMgr", remoteRsrcMgr);
		}
		catch (Exception e) {
			rmcmLog.log("ModuleRunTimeFailure", new Object[] {
					SubsystemRmCm.instance().getInfo(), e,
							"RMI initialization failed" });

			throw new WFSubsystemException("RMI initialization failed in RsrcMgr", e);
		}
	}

	/**
	 * Reads DB (from CCNLdap) configuration info.
	 */
	private void readConfigInfo(LDAPConfig cfg) {
		if (rmLog.isEnabled(DEBUG)) {
			rmLog.debug("RsrcMgr.readConfigInfo() begin");
		}

		String esdName = null;
		String fullName = null;
		String rsrcId = null;
		String iaqExtn = null;
		String rsCriteria = null;
		String eqCriteria = null;

		Agent agent = null;
		ESD esd = null;

		DBIAQConfiguration dbc = dbConn.init();
		// mark starting time
		sadCalledDate = new java.util.Date();
		// step 1. synch db
		dbc.synchAgentData();

		// agents
		AgentData[] agentData = dbc.getAllAgents();

		if(agentData != null)
			for(int i = 0; i < agentData.length; ++i)
				addRsrc(agentData[i]);

		// ESDs

		EventServiceDeskData esdData;
		EsdResourceInfo esdRsrcInfo;

		GenericIAQData[] esds = dbc.getAllData(1);

		// Each pair holds the ESD data and its matching agents, which are sorted by the ESD's
		// selection criteria before the ESD is added.
		if(esds != null) {
			ArrayList csqResList = CSQMatcher_crs30.matchAllResToAllCSQ(agentData, esds);

			for(int i = 0; i < csqResList.size(); i++) {
				Object[] pair = (Object[])csqResList.get(i); // ESD data, ArrayList of matching agents

				esdData = (EventServiceDeskData)pair[0];

				ArrayList agents = (ArrayList)pair[1];

				AgentData[] aarray = new AgentData[ agents.size() ];

				agents.toArray(aarray);

				ArrayList agentDataList = dbc.sortBySelectionCrit(esdData.getResourcePool(),
						esdData.getResourceSelectionCriteria(), aarray);

				esdRsrcInfo = new EsdResourceInfo( esdData.getResourceSelectionCriteria(), agentDataList );

				addEsd(esdData, esdRsrcInfo);
			}
		}

		if (rmLog.isEnabled(DEBUG)) {
			rmLog.debug("RsrcMgr.readConfigInfo() completed: " + " #agent=" +
					(agentData != null ? agentData.length : -1) + " #ESD=" + (esds != null ? esds.length : -1));
		}
	}

	/**
	 * Synchs agent data with iaq database periodically.
	 */
	private void synchronizeDataPeriodically() {
		DBIAQConfiguration dbc = new DBIAQConfiguration(cfg);

		// A new object is never null, so this branch is never taken.
		if (dbc == null) {
			trace.Trace(3,
					"DBIAQConfiguration object is null");
			return;
		}

		while (true) {
			try {

				// synch db
				rmLog.debug("--# Start Sync data inside RsrcMgr.configReaderSyncer");
				Vector updatedAgents = dbc.synchAgentData();
				rmLog.debug("--# End Sync data inside RsrcMgr.configReaderSyncer");

				if (updatedAgents != null) {
					for (int i=0; i<updatedAgents.size(); i++) {
						AgentData ad = (AgentData) updatedAgents.elementAt(i);
						Agent a = (Agent)getResource( ad.getUserID() );
						if (a == null)
							continue;
						// State 3 refreshes an existing agent's extension, numeric ID and name.
						// State 2 only resets its new IAQ extension and leaves it in rsrcTable.
						// Either branch assumes the agent is already in rsrcTable.
						if (ad.getAgentState() == AgentData.AGENT_STATE_UPDATED){
							String newIaqExtn = ad.getIAQExtension();
							int newNumericId = ad.getNumericID();

							rmLog.debug(XDEBUG5, ad.getUserID() + " is being updated");
							a.updateAgentData(newIaqExtn, newNumericId, ad.getFullName());
							SubsystemRmCm.getEventQueue().postEvent(new RsrcModifiedEvent(a));
						} else if (ad.getAgentState() == AgentData.AGENT_STATE_REMOVED){
							rmLog.debug(XDEBUG5, ad.getUserID() + " is being deleted from Resource Table.");
							a.resetNewIaqExtn();
						}
					}
				}

			}
			catch (OutOfMemoryError e) {
				throw e;
			}
			catch (StackOverflowError e) {
				throw e;
			}
			catch (ThreadDeath e) {
				throw e;
			}
			catch (Throwable th) {
				trace.Trace(3,
						"Exception caught - see stack trace", th);
			}

			// Wait for sync_interval time.
			synchronized(this) {
				try {
					wait(SYNC_INTERVAL);
				} catch (InterruptedException e) {
					rmLog.debug("SYNC_INTERVAL Timeout ");
				}
			}
		}
	}

	/**
	 * Gets the ICD Contacts value at all Priorities across RM for this Application
	 * @returns An array of the number of contacts at each priority;
	 *  index id priority
	 */
	public int[] getTotalContactsAtAllPriorities() {
		// The array is indexed by priority 1..10, and slot 0 stays 0. Each ESD is expected to
		// return an array with at least 11 entries.
		int[] totalContactsAtAllPriorities = new int[11];

		//go through all esd tables and find sum for each priority
		ESD esd = null;

		// iterator to traverse through the ESD table.
		Iterator it = esdTable.values().iterator();

		while(it.hasNext()) {
			esd = (ESD) it.next();
			int[] esdContacts = esd.getNumContactsAtAllPriorities();

			// Example: with two ESDs holding 2 and 3 contacts at priority 5, slot 5 becomes 5.
			for (int i = 1; i <= 10; i++) {
				totalContactsAtAllPriorities[i] += esdContacts[i];
			}
		}

		if(rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("The total calls at various priorities are: ");
			traceStr.append(Arrays.toString(totalContactsAtAllPriorities));
			rmLog.debug(traceStr.toString());
		}
		return totalContactsAtAllPriorities;
	}

	/**
	 * Stops monitoring contacts of all ESDs (when out of service) and of all
	 * logged in agents.
	 */
	public void interruptAllmonitoring(VoipServerDownMsg downEvent) {
		if (rmLog.isEnabled(DEBUG)) {
			rmLog.debug("starting RsrcMgr.interruptAllmonitoring");
		}

		ESD esd;
		Iterator it = null;

		// ESD monitoring stops only when the server is out of service, while agent monitoring
		// below stops on every down event.
		if(downEvent.isOutofService()){
			// iterator to traverse through the ESD table.
			it = esdTable.values().iterator();

			while(it.hasNext()) {
				esd = (ESD) it.next();

				if (rmLog.isEnabled(DEBUG)) {
					rmLog.debug("calling esd.stopAllMonitoringContacts() on ESD name=" +
							esd.getName() + " esd Id=" + esd.getID());
				}

				esd.stopAllMonitoringContacts();
			}
		}

		//iterate over resources and interrupt any monitoring contacts
		Resource rsrc;
		// iterator to traverse through resources hastable.
		it = rsrcTable.values().iterator();

		while(it.hasNext()) {
			rsrc = (Resource) it.next();

			// only stop for logged in agents
			if((rsrc instanceof Agent) && (rsrc.getState() != Resource.LOGOFF_STATE)) {
				if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("calling agent.stopAllMonitoringContacts Resource: ");
					traceStr.append(rsrc.getID()).append(" Auto-Avail:").append(((Agent)rsrc).getAutoAvail());
					traceStr.append(" RsrcGroup-ID:").append(rsrc.getRsrcGroupID());
					rmLog.debug(traceStr.toString());
				}

				((Agent)rsrc).stopAllMonitoringContacts(downEvent);
			}
		}

		if (rmLog.isEnabled(DEBUG)) {
			rmLog.debug("Done RsrcMgr.interruptAllmonitoring");
		}
	}

	/**
	 * Logs the configuration of all ESDs and resources.
	 */
	private void printConfigInfo()
	{
		Iterator rsrcIt = null;
		ESD esd = null;
		String rsrcOrder = "";
		String rsrcName = null;
		int order;

		// iterator to traverse through the ESD table.
		Iterator it = esdTable.values().iterator();

		while(it.hasNext()) {
			esd = (ESD)it.next();
			rsrcIt = esd.getAllResourceOrderPairs();
			rsrcOrder = "";

			while(rsrcIt.hasNext()) {
				ESD.RsrcOrderPair x = (ESD.RsrcOrderPair)rsrcIt.next();
				rsrcName = x.getId();
				order = x.getOrder();
				rsrcOrder = rsrcOrder+ rsrcName + "#" + order + ";";
			}

			rmLog.log("ESD_CONFIG_INFO", new Object[] {
					RsrcMgr.getModuleInfo(), esd, esd.getRsrcSelectionCriteria(),
					esd.getContactQueuingCriteria(),
					(new Boolean( esd.getAutoWork())).toString(),
					rsrcOrder});
		}

		Resource rsrc = null;
		Iterator esdsIt = null;
		String esdOrder = "";
		// iterator to traverse through resources hastable.
		it = rsrcTable.values().iterator();

		while(it.hasNext()) {
			rsrc = (Resource) it.next();

			esdsIt = rsrc.getAllEsdOrderPairs();
			esdOrder = "";

			while(esdsIt.hasNext()) {
				Resource.EsdOrderPair y = (Resource.EsdOrderPair)esdsIt.next();
				int esdID = y.getId();
				order = y.getOrder();
				esdOrder = esdOrder + "(ESD:" + esdID + " Order:" + order + ")";
			}

			rmLog.log("RESOURCE_CONFIG_INFO", new Object[] {
					RsrcMgr.getModuleInfo(), rsrc, esdOrder} );

			if((rsrc instanceof Agent) ) {
				if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("Resource: ");
					traceStr.append(rsrc.getID()).append(" Auto-Avail:").append(((Agent)rsrc).getAutoAvail());
					traceStr.append(" RsrcGroup-ID:").append(rsrc.getRsrcGroupID());
					rmLog.debug(traceStr.toString());
				}
			}
		}
	}

	/**
	 * Creates an ESD from its data, adds its resources and posts an EsdAddedEvent.
	 */
	private void addEsd(EventServiceDeskData esdData, EsdResourceInfo rsrcInfo)
	{
		AgentData[] agentData = rsrcInfo.getAgentData();

		String esdName = null;
		String rsCriteria = null;
		String eqCriteria = null;
		int serviceLevel = 0;
		boolean autoWork = false;
		ESD esd = null;
		String rsrcId = null;

		// construct ESD data
		int esdId = ((GenericIAQData)esdData).getID();
		int recordID = esdData.getRecordID();
		esdName = ((GenericIAQData)esdData).getDescName();
		rsCriteria = esdData.getResourceSelectionCriteria();
		eqCriteria = esdData.getQueueAlgorithm();
		autoWork = esdData.getAutoWork();
		serviceLevel = esdData.getServiceLevel();

		esd = new ESD(esdName, esdId, recordID, rsCriteria, eqCriteria, autoWork, serviceLevel);
		MeshList arl = esd.getAvailableRsrcList();
		Integer esdIdInt = new Integer(esdId);
		// The ESD is put in both tables before its resources are added. The name key is upper
		// case, which makes getEsdID case-insensitive.
		esdTable.put(esdIdInt, esd);
		// ESD names are mapped in upper case
		esdNameToIdTable.put(esdName.toUpperCase(), esdIdInt);
		int order;

		if(agentData != null) {
			for(int j = 0; j < agentData.length; ++j) {

				rsrcId = agentData[j].getUserID();
				// Get order of resource

				order = rsrcInfo.getOrder(rsrcId);

				// Add the resource if it is not in the resource table yet;
				// skip it if it cannot be added.
				if(rsrcTable.get(rsrcId) == null)
					if(! addRsrc(agentData[j]) ) // not successful
						continue;	//	invalid resource

				esd.addResource(rsrcId, order);
				Resource rsrc = (Resource)rsrcTable.get(rsrcId);
				rsrc.addEsd(esdId, order);

				// Only resources in state 3 take part here. A waiting contact is offered the
				// resource first, and the resource goes onto the available list only when no
				// contact takes it.
				if(rsrc.getState()== Resource.AVAILABLE_STATE) {
					Contact ctOffered = ContactMgr.instance().offerResource(rsrc);
					if (ctOffered != null) {
						rsrc.availableAgentOffered(ctOffered);
					} else {
						arl.insertAtTail(((MeshListAble)rsrc).getMeshListElement());
					}
				}
			}

			// Unless the selection is Longest Available, the resources are
			// reinserted into the arl in selection order.
			if( !rsCriteria.equalsIgnoreCase( "Longest Available" ) ) {
				// we can only switch if the number is bigger than one.
				if (arl.getSize() > 1)
				{
					Vector rsrcIds = new Vector();

					rmLog.log("REORDERING_ARL", new Object[] {
							RsrcMgr.getModuleInfo(), new Integer(esd.getID()) } );

					if(rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("The size of the arl is ");

						traceStr.append(arl.getSize());

						rmLog.debug(traceStr.toString());
					}

					// The list is drained fully before any reinsertion, because insertRsrcIntoArl
					// adds back into this same list.
					while(arl.getSize() > 0) {
						MeshListElement mle = arl.removeFirstFromList();
						if (mle!=null)
							rsrcIds.addElement(mle.getObject());
					}

					for( int i = 0; i< rsrcIds.size(); i++) {
						((Agent)rsrcIds.elementAt(i)).insertRsrcIntoArl(esd.getID());
					}
				}
			}
		}

		SubsystemRmCm.getEventQueue().postEvent(new EsdAddedEvent(esd));
	}


	public boolean addRsrc(AgentData agentData) {
		// Adds the agent only when its user ID is new and it has a non-empty IAQ extension. It
		// returns false in every other case, including a duplicate ID.
		if(rsrcTable.get( agentData.getUserID()) == null) {
			// check to make sure IAQ extension exists
			String iaqExtn = agentData.getIAQExtension();

			if(iaqExtn != null && iaqExtn.length() > 0) {
				Agent agent = new Agent(agentData.getFullName(), agentData.getUserID(), agentData.getIAQExtension(),
						agentData.getAutoAvailable(), agentData.getNumericID(),
						agentData.getResourceGroupID());


				rsrcTable.put( agentData.getUserID(), agent);

				String agentID = RIMgr.instance().getResID(agentData.getIAQExtension());
				// An extension already mapped to a resource ID keeps its first mapping, so a
				// second agent with the same extension is not reachable by extension.
				if(agentID == null) {
					RIMgr.instance().putExtnToResIDMapping(iaqExtn, agentData.getUserID());
				} else {
					if (rmLog.isEnabled(DEBUG))
						rmLog.debug("Not invoking putExtnToResIDMapping because agentID: " + agentID + " exists in that table");
				}

				SubsystemRmCm.getEventQueue().postEvent(new RsrcAddedEvent(agent));

				return true;
			}
		}

		return false;
	}

	private boolean deleteRsrc(String rsrcId) {
		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.deleteRsrc(");
			traceStr.append(rsrcId).append(")");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		// The mapping is removed by resource ID before the table entry, even when the ID turns out
		// not to be in the table.
		RIMgr.instance().removeExtnToResIDMapping(rsrcId);

		Object obj = rsrcTable.remove(rsrcId);

		if(obj != null) {
			SubsystemRmCm.getEventQueue().postEvent(new RsrcDeletedEvent( (Resource)obj));

			return true;
		}
		else
			return false;
	}

	private boolean modifyRsrc(Resource rsrcObj) {
		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.modifyRsrc(");
			traceStr.append(rsrcObj.getID()).append(")");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		// The key is an Integer, while addRsrc keys rsrcTable by the user ID string.
		Integer id = new Integer(rsrcObj.getID());

		if(rsrcTable.get(id) != null) {
			rsrcTable.put(id, rsrcObj);

			SubsystemRmCm.getEventQueue().postEvent(new RsrcModifiedEvent(rsrcObj));

			return true;
		}
		else
			return false;
	}

	public static String getModuleInfo() {
		return "RM component";
	}

	/**
	 * Checks the contacts of all agents for stale entries.
	 */
	public void cleanup() {
		Agent agt = null;

		// iterator to traverse through resources hastable.
		Iterator it = rsrcTable.values().iterator();

		while(it.hasNext()) {
			// Every resource is assumed to be an Agent, and checkContacts is called with true for
			// each one.
			agt = (Agent) it.next();
			agt.checkContacts(true);
		}
	}

	public String getHostIPAddr() {
		return hostIPAddr;
	}

	// Returns the first Agent in the given vector, or null if there is none.
	public Agent getNewMonitoredResource(Vector rsrcs){
		// Non-Agent entries are skipped, and an empty vector gives null.
		for (int i=0; i<rsrcs.size(); i++){
			Object obj = rsrcs.elementAt(i);

			if (obj instanceof Agent) {

				if(rmLog.isEnabled(XDEBUG)) {
					StringBuffer traceStr = new StringBuffer("RsrcMgr.getNewMonitoredResource returns ");
					traceStr.append(((Agent)obj).getID());
					rmLog.debug(XDEBUG, traceStr.toString());
				}
				return (Agent)obj;
			}
		}

		if(rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("RsrcMgr.getNewMonitoredResource returns ");
			traceStr.append("null");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		return null;
	}

	/**
	 * A missing class becomes a NoClassDefFoundError, so callers never receive null.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	static Class sipCallControlChannelClass;
	static Class jtapiCallControlChannelClass;
	private class DBConnHandler {
		private DBIAQConfiguration dbc;
		/**
		 * Initializes dbc
		 */
		public DBIAQConfiguration init() {
			dbc = new DBIAQConfiguration( cfg );

			return dbc;
		}

		/**
		 * Returns dbc, reinitializing it when the connection test returns null.
		 */
		public DBIAQConfiguration getDB() throws SQLException {
			// A null result from the connection test causes a reconnect, and the new dbc is
			// returned. dbc must be initialized by init before the first call.
			String result = dbc.testDBConnection();
			if( result != null )
				;
			else {
				trace.Trace(6, "RsrcMgr: DBIAQConfiguration.ensureDBConnection() - database connection is reset");
				init();		// reconnect
			}

			return dbc;
		}
	}

}
