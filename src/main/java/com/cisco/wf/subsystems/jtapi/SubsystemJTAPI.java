package com.cisco.wf.subsystems.jtapi;

import com.cisco.config.group.subsystem.GroupData;
import com.cisco.contact.Contact;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoJtapiVersion;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TAPIPortGroupConfigItem;
import com.cisco.wf.admin.TAPIPortGroupConfigList;
import com.cisco.wf.admin.TeleAppConfig;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;

/**
 * The JTAPI subsystem: call control through the call-control server.
 * <p>
 * It opens a JTAPI provider with the JTAPI configuration "mivrjtapi" of the directory (server,
 * user, password), creates the TAPI port groups of the directory with their CTI ports, and binds
 * the route point of each telephony application of the directory to the application of the
 * same name, served by the TAPI port group of type "JTAPI". The ports the call-control server
 * loses are registered again every recoveryPeriod ms. The administration interface is bound in
 * the engine's RMI registry as RemoteSubsystemJTAPI.
 * <p>
 * Init parameters: "mwi.port", the port that sets the message waiting lamps (none if absent);
 * "recovery.period", ms between two recoveries (default 60000).
 */
public class SubsystemJTAPI extends WFGenericSubsystem implements Constants, LogLevels, Mnemonics, LogRealTimeFailures, LogCTIPortGroupFailures
{
    /** name of the JTAPI configuration of the subsystem in the directory */
    static final String JTAPI_CONFIG_NAME = "mivrjtapi";

    /**
     * Init parameter naming the recovery period in ms.
     */
    static final String CFG_RECOVERY_PERIOD = "recovery.period";

    /** ms between two recoveries of the CTI ports and route points */
    public static long recoveryPeriod = 60000L;

    private static SubsystemJTAPI instance = null;

    private LDAPConfig ldapCfg = null;
    private Provider provider = null;
    private String callManager = null;
    private final ProviderObserver providerObserver = new ProviderObserver() {
        public void providerChangedEvent(ProvEv[] eventList) {
            providerChanged(eventList);
        }
    };
    /** telephony application name -> RoutePoint */
    private final Hashtable triggers = new Hashtable();
    /** id of the group serving the triggers, -1 if none */
    private int triggerGroupId = -1;
    private RecoveryThread recovery = null;
    private InvalidatorThread invalidator = null;
    private RemoteImpl remote = null;
    /** set once init has loaded the groups and triggers */
    private volatile boolean started = false;

    public static SubsystemJTAPI instance()
    {
        return instance;
    }

    public SubsystemJTAPI()
    {
        // The last instance constructed is the one instance() returns.
        instance = this;
    }

    public String getInfo()
    {
        return TRACE_FACILITY_NAME + ":" + TRACE_SUB_FACILITY_NAME;
    }

    /**
     * Opens the provider, loads the groups and triggers and starts the recovery.
     */
    public void init() throws WFSubsystemException
    {
        TAPIPortGroup.jtapiLog.log(SS_INITIALIZING);
        // A period that does not parse is logged and the previous value is kept. For example, "
        // 30000 " is trimmed and gives 30000.
        String period = getConfig().getInitParameter(CFG_RECOVERY_PERIOD);
        if (period != null) {
            try {
                recoveryPeriod = Long.parseLong(period.trim());
            }
            catch (NumberFormatException e) {
                TAPIPortGroup.jtapiLog.log(SS_RTF, new Object[] { getInfo(), CFG_RECOVERY_PERIOD + "=" + period, e });
            }
        }
        // The performance counters are set up before any group or trigger can create calls.
        PerfCallCounter.init();
        PerfSessionCounter.init();
        try {
            ldapCfg = new LDAPConfig();
            openProvider();
            // loadGroups and loadTriggers log directory failures and return, so here init fails
            // only when the provider cannot be opened.
            loadGroups();
            loadTriggers();
        }
        catch (WFSubsystemException e) {
            setState(STATE_OUT_OF_SERVICE);
            throw e;
        }
        invalidator = new InvalidatorThread();
        recovery = new RecoveryThread(false);
        initRemote();
        // Set last, so updateState ignores provider events that arrive while init is still
        // running.
        started = true;
        updateState();
        TAPIPortGroup.jtapiLog.log(SS_START, new Object[] { getInfo() });
    }

    private void openProvider() throws WFSubsystemException
    {
        String providerString;
        try {
            JtapiConfig jc = ldapCfg.createJtapiConfig(JTAPI_CONFIG_NAME);
            jc.loadConfiguration();
            callManager = jc.getCallManager();
            // The provider string has the form "server;login=user;passwd=password".
            providerString = callManager + ";login=" + jc.getUsername() + ";passwd=" + jc.getPassword();
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(SS_RTF, new Object[] { getInfo(), INIT_FAILURE, JTAPI_CONFIG_NAME, e });
            throw new WFSubsystemException("unable to load the JTAPI configuration " + JTAPI_CONFIG_NAME, e);
        }
        JtapiPeer peer;
        try {
            // null asks JtapiPeerFactory for the default peer.
            peer = JtapiPeerFactory.getJtapiPeer(null);
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(JTAPI_PEER_ERROR, new Object[] { e });
            throw new WFSubsystemException("JTAPI peer unavailable", e);
        }
        try {
            provider = peer.getProvider(providerString);
        }
        catch (RuntimeException e) {
            TAPIPortGroup.jtapiLog.log(GET_NEW_PROVIDER, new Object[] { callManager, e });
            throw new WFSubsystemException("unable to open the JTAPI provider on " + callManager, e);
        }
        // Provider events that arrive before this line are not seen by providerChanged.
        provider.addObserver(providerObserver);
        TAPIPortGroup.jtapiLog.log(SS_LOGIN, new Object[] { callManager });
    }

    private void providerChanged(ProvEv[] eventList)
    {
        boolean inService = false;
        for (int i = 0; i < eventList.length; i++) {
            TAPIPortGroup.jtapiLog.log(JTAPI_PROVIDER_EVENT, new Object[] { eventList[i] });
            // Snapshot events report the current state when an observer is added; only a real
            // return to service starts an immediate recovery.
            if ((eventList[i] instanceof ProvInServiceEv) && (eventList[i].getCause() != ProvEv.CAUSE_SNAPSHOT))
                inService = true;
        }
        // back in service: recover at once
        if (inService) {
            synchronized (this) {
                // destroy sets recovery to null under the same lock, so no recovery is started
                // once shutdown has begun.
                if (recovery != null) {
                    recovery.obsolete();
                    recovery = new RecoveryThread(true);
                }
            }
        }
        updateState();
    }

    /**
     * @return the directory numbers of maxSession ports from initTapiPort on
     */
    static String portList(String initTapiPort, int maxSession)
    {
        // For example, ("0100", 3) gives "0100,0101,0102". Numbers are padded with zeros to the
        // first number's length. A first number that does not parse is returned as it is (null
        // gives ""), and a count of zero or less gives "".
        StringBuffer ports = new StringBuffer();
        String first = (initTapiPort == null) ? "" : initTapiPort.trim();
        long n;
        try {
            n = Long.parseLong(first);
        }
        catch (NumberFormatException e) {
            return first;
        }
        for (int i = 0; i < maxSession; i++) {
            String dn = String.valueOf(n + i);
            while (dn.length() < first.length())
                dn = "0" + dn;
            if (i > 0)
                ports.append(',');
            ports.append(dn);
        }
        return ports.toString();
    }

    /**
     * Creates the configured groups, replaces those whose ports changed and removes those no
     * longer configured.
     */
    private synchronized void loadGroups()
    {
        Vector items;
        TAPIPortGroupConfigItem triggerItem;
        try {
            TAPIPortGroupConfigList list = new TAPIPortGroupConfigList(ldapCfg.createTAPIPortGroupConfig());
            items = list.getAllTAPIPortGroups();
            triggerItem = list.getItemByType(JTAPIConfigParamKey.Trigger.TYPE);
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(NO_CTIPG_LDAP, new Object[] { e });
            return;
        }
        // Routes look up their group by this id. It is left unchanged if the directory cannot be
        // read.
        triggerGroupId = (triggerItem == null) ? -1 : triggerItem.getGroupId();
        String mwiPort = getConfig().getInitParameter(JTAPICallControlGroup.CFG_MWI_PORT);
        Hashtable configured = new Hashtable();
        for (int i = 0; i < items.size(); i++) {
            TAPIPortGroupConfigItem item = (TAPIPortGroupConfigItem) items.elementAt(i);
            Map attributes = new HashMap(3);
            attributes.put(JTAPICallControlGroup.CFG_CTI_PORTS, portList(item.getInitTapiPort(), item.getMaxSession()));
            if (mwiPort != null)
                attributes.put(JTAPICallControlGroup.CFG_MWI_PORT, mwiPort);
            GroupData data = new GroupData(attributes);
            Integer id = new Integer(item.getGroupId());
            // An id is recorded even if creating its group fails below, so the removal loop skips
            // it.
            configured.put(id, id);
            TAPIPortGroup group = TAPIPortGroup.getGroup(item.getGroupId());
            // A group whose CTI ports or MWI port changed is disposed and created again with the
            // new data.
            if ((group != null) && !same(group.getData(), data)) {
                group.dispose();
                group = null;
            }
            if (group == null) {
                try {
                    group = new TAPIPortGroup(item.getGroupId(), item.getGroupName(), data, provider);
                }
                catch (RuntimeException e) {
                    TAPIPortGroup.jtapiLog.log(CTI_PORT_GROUP_FAILURE, new Object[] { id, CTIPG_CREATE_FAILURE, e });
                }
            }
        }
        // Groups no longer in the directory are disposed.
        TAPIPortGroup[] groups = TAPIPortGroup.getPortGroups();
        for (int i = 0; i < groups.length; i++) {
            if (!configured.containsKey(new Integer(groups[i].getId())))
                groups[i].dispose();
        }
    }

    private static boolean same(GroupData a, GroupData b)
    {
        // String.valueOf turns a missing attribute into "null", so an attribute missing on both
        // sides compares equal.
        return String.valueOf(a.getAttribute(JTAPICallControlGroup.CFG_CTI_PORTS))
                   .equals(String.valueOf(b.getAttribute(JTAPICallControlGroup.CFG_CTI_PORTS)))
            && String.valueOf(a.getAttribute(JTAPICallControlGroup.CFG_MWI_PORT))
                   .equals(String.valueOf(b.getAttribute(JTAPICallControlGroup.CFG_MWI_PORT)));
    }

    /**
     * Binds again the route point of every telephony application of the directory.
     */
    private synchronized void loadTriggers()
    {
        // Every trigger is disposed before the directory is read; if reading it fails, no trigger
        // remains.
        for (Enumeration e = triggers.elements(); e.hasMoreElements(); )
            ((RoutePoint) e.nextElement()).dispose();
        triggers.clear();
        TeleAppConfig tc;
        Enumeration names;
        try {
            tc = ldapCfg.createTeleAppConfig();
            names = tc.getEnumeration();
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(UNABLE_FIND_CTIRP_LDAP, new Object[] { e });
            return;
        }
        while (names.hasMoreElements())
            loadTrigger(tc, (String) names.nextElement());
    }

    /**
     * Binds the route point of the telephony application, replacing its former binding.
     * @return false when it is not configured or cannot be bound
     */
    private synchronized boolean loadTrigger(TeleAppConfig tc, String name)
    {
        // The old binding is dropped first, so on any failure below the name has no trigger.
        RoutePoint old = (RoutePoint) triggers.remove(name);
        if (old != null)
            old.dispose();
        try {
            if (!tc.loadConfiguration(name)) {
                TAPIPortGroup.jtapiLog.log(UNABLE_LOAD_TRIGGER, new Object[] { name, "not configured" });
                return false;
            }
            // A trigger needs the group of type JTAPI, as read by the last loadGroups.
            TAPIPortGroup group = TAPIPortGroup.getGroup(triggerGroupId);
            if (group == null) {
                TAPIPortGroup.jtapiLog.log(GROUP_FOR_TRIGGER_NOT_READY, new Object[] { name, new Integer(triggerGroupId) });
                return false;
            }
            int id = ApplicationData.NO_ID;
            try {
                // An id that is missing or does not parse leaves NO_ID.
                id = Integer.parseInt(tc.getAppID().trim());
            }
            catch (RuntimeException e) {
                // an application without id
            }
            Locale locale = tc.getLocale();
            RoutePoint route = new RoutePoint(name, id, String.valueOf(tc.getRouteAddress()), locale,
                                              tc.getEnabled(), tc.getMaxSession(), group, provider);
            triggers.put(name, route);
            TAPIPortGroup.jtapiLog.log(APP_LOAD_SUCCESS, new Object[] { name, route.getAddress() });
            return true;
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(UNABLE_LOAD_TRIGGER, new Object[] { name, e });
            return false;
        }
    }

    /**
     * Reloads the groups and triggers.
     */
    void refresh()
    {
        TAPIPortGroup.jtapiLog.log(SS_REFRESH, new Object[] { getInfo() });
        // Groups go first, because the triggers look up the group they are served by.
        loadGroups();
        loadTriggers();
        updateState();
    }

    boolean refreshTrigger(String name)
    {
        boolean done;
        try {
            // Only this trigger is reloaded; the groups and triggerGroupId stay as the last
            // loadGroups left them.
            done = loadTrigger(ldapCfg.createTeleAppConfig(), name);
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(REFRESH_TRIGGER_FAILED, new Object[] { name, e });
            done = false;
        }
        updateState();
        return done;
    }

    RoutePoint getTrigger(String name)
    {
        return (RoutePoint) triggers.get(name);
    }

    Provider getProvider()
    {
        return provider;
    }

    /**
     * In service when the provider, every group and every trigger are; out of service when the
     * provider is, or no group is in service; partially in service otherwise.
     */
    void updateState()
    {
        if (!started)
            return;
        int state;
        // Copied once, so the null check and getState read the same provider.
        Provider p = provider;
        if ((p == null) || (p.getState() != Provider.IN_SERVICE)) {
            state = STATE_OUT_OF_SERVICE;
        }
        else {
            int in = 0;
            int out = 0;
            TAPIPortGroup[] groups = TAPIPortGroup.getPortGroups();
            for (int i = 0; i < groups.length; i++) {
                // A partially served group counts both in and out, so the subsystem can then be at
                // most partially in service.
                if (groups[i].isInService())
                    in++;
                else if (groups[i].getState() instanceof com.cisco.channel.Group.PartialService) {
                    in++;
                    out++;
                }
                else
                    out++;
                RoutePoint[] routes = groups[i].getRoutes();
                // A route point that is out of service only adds to out; it never makes the
                // subsystem out of service by itself. For example, one group in service with one
                // of its route points down gives in = 1, out = 1, which is partial service.
                for (int j = 0; j < routes.length; j++) {
                    if (!routes[j].isInService())
                        out++;
                }
            }
            // With no groups, in stays 0 and the subsystem is out of service.
            state = (in == 0) ? STATE_OUT_OF_SERVICE : ((out == 0) ? STATE_IN_SERVICE : STATE_PARTIAL_SERVICE);
        }
        synchronized (this) {
            // Compared and set under the lock; once shutdown has begun, events no longer change
            // the state.
            if ((getState() == state) || (getState() == STATE_SHUTTING_DOWN) || (getState() == STATE_SHUTDOWN))
                return;
            setState(state);
        }
        TAPIPortGroup.jtapiLog.log((state == STATE_IN_SERVICE) ? SS_IN_SERVICE
                                   : (state == STATE_PARTIAL_SERVICE) ? SS_PARTIAL_SERVICE : SS_OUT_OF_SERVICE,
                                   new Object[] { getInfo() });
    }

    private void initRemote()
    {
        try {
            remote = new RemoteImpl(this);
            // rebind replaces any object already bound under the name. A failure is logged and the
            // subsystem still starts.
            LocateRegistry.getRegistry(getContainer().getRMIPort()).rebind(RemoteSubsystemJTAPI.class.getName(), remote);
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(RMI_REBIND_FAILED, new Object[] { e });
            TAPIPortGroup.jtapiLog.log(SS_RTF, new Object[] { getInfo(), REGISTRATION_FAILURE, "JTAPI_REMOTE" });
        }
    }

    /**
     * Stops the recovery, removes the groups and triggers and shuts the provider down.
     */
    public void destroy()
    {
        // Set first, so updateState calls made during the teardown leave the state alone.
        setState(STATE_SHUTTING_DOWN);
        TAPIPortGroup.jtapiLog.log(SS_SHUTTING_DOWN, new Object[] { getInfo() });
        RecoveryThread r;
        synchronized (this) {
            // Taken and cleared under the lock, so providerChanged cannot replace the thread while
            // it is being disposed.
            r = recovery;
            recovery = null;
        }
        if (r != null)
            r.dispose();
        if (invalidator != null)
            invalidator.dispose();
        invalidator = null;
        synchronized (this) {
            // Route points are disposed before the groups they are listed in.
            for (Enumeration e = triggers.elements(); e.hasMoreElements(); )
                ((RoutePoint) e.nextElement()).dispose();
            triggers.clear();
            TAPIPortGroup[] groups = TAPIPortGroup.getPortGroups();
            for (int i = 0; i < groups.length; i++)
                groups[i].dispose();
        }
        if (remote != null) {
            try {
                LocateRegistry.getRegistry(getContainer().getRMIPort()).unbind(RemoteSubsystemJTAPI.class.getName());
            }
            catch (Exception e) {
                // the registry is already gone
            }
            try {
                // true unexports even while remote calls are still running.
                UnicastRemoteObject.unexportObject(remote, true);
            }
            catch (NoSuchObjectException e) {
                // not exported
            }
            remote = null;
        }
        if (provider != null) {
            // The observer is removed before shutdown, so shutdown's provider events do not reach
            // providerChanged.
            provider.removeObserver(providerObserver);
            provider.shutdown();
        }
        PerfSessionCounter.dispose();
        PerfCallCounter.dispose();
        TAPIPortGroup.jtapiLog.log(SS_STOP, new Object[] { getInfo() });
        super.destroy();
    }

    /**
     * @return the active calls of the subsystem
     */
    static Vector getCalls()
    {
        Vector calls = new Vector();
        for (Iterator i = Contact.getContacts(JTAPICallContact.TYPE); i.hasNext(); ) {
            Object c = i.next();
            if (c instanceof TAPICall)
                calls.addElement(c);
        }
        return calls;
    }

    static TAPICall getCall(String callId)
    {
        try {
            // An id that is not a number, or that names no TAPICall, gives null.
            Contact c = Contact.getContact(JTAPICallContact.TYPE, new CiscoCallID(Integer.parseInt(callId.trim())));
            return (c instanceof TAPICall) ? (TAPICall) c : null;
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The administration interface bound in the RMI registry.
     */
    private static class RemoteImpl extends RemoteSubsystemJTAPIImpl
    {
        private final SubsystemJTAPI subsystem;

        RemoteImpl(SubsystemJTAPI subsystem) throws RemoteException
        {
            this.subsystem = subsystem;
        }

        public void refresh() throws RemoteException
        {
            subsystem.refresh();
        }

        public boolean refreshTrigger(String name) throws RemoteException
        {
            return subsystem.refreshTrigger(name);
        }

        /**
         * Handled the same way as refreshTrigger.
         */
        public boolean refreshAAProperties(String name) throws RemoteException
        {
            return subsystem.refreshTrigger(name);
        }

        public Hashtable getAvailablePorts() throws RemoteException
        {
            Hashtable available = new Hashtable();
            TAPIPortGroup[] groups = TAPIPortGroup.getPortGroups();
            for (int i = 0; i < groups.length; i++) {
                Vector dns = new Vector();
                TAPIPort[] ports = groups[i].getPorts();
                for (int j = 0; j < ports.length; j++) {
                    if (ports[j].isRegistered())
                        dns.addElement(ports[j].getDN());
                }
                // Keyed by group id as a string; a group with no registered port gets an empty
                // vector.
                available.put(String.valueOf(groups[i].getId()), dns);
            }
            return available;
        }

        public Hashtable getAvailableRoutePoints() throws RemoteException
        {
            Hashtable available = new Hashtable();
            TAPIPortGroup[] groups = TAPIPortGroup.getPortGroups();
            for (int i = 0; i < groups.length; i++) {
                RoutePoint[] routes = groups[i].getRoutes();
                for (int j = 0; j < routes.length; j++) {
                    // Keyed by address, with the application name as the value; only route points
                    // in service are listed.
                    if (routes[j].isInService())
                        available.put(routes[j].getAddress(), routes[j].getName());
                }
            }
            return available;
        }

        public Hashtable getCallInfo(String groupId, String callId) throws RemoteException
        {
            Hashtable info = new Hashtable();
            TAPICall call = getCall(callId);
            // An unknown call, a call without a route, or a call of another group gives an empty
            // table.
            if ((call == null) || (call.getRoute() == null)
                || !String.valueOf(call.getRoute().getGroup().getId()).equals(groupId))
                return info;
            // Hashtable takes no null values, so a missing number is left out.
            if (call.getCallingNumber() != null)
                info.put(RoutePoint.ANI, call.getCallingNumber());
            if (call.getDNIS() != null)
                info.put(RoutePoint.DNIS, call.getDNIS());
            info.put("state", CallStateIndex.STRING_STATE_IDX[call.getStateIndex()]);
            info.put("application", call.getRoute().getName());
            return info;
        }

        public Vector getActiveCalls(String name) throws RemoteException
        {
            Vector ids = new Vector();
            Vector calls = getCalls();
            for (int i = 0; i < calls.size(); i++) {
                TAPICall call = (TAPICall) calls.elementAt(i);
                if ((call.getRoute() != null) && call.getRoute().getName().equals(name))
                    ids.addElement(String.valueOf(call.getImplId()));
            }
            return ids;
        }

        public boolean terminateCall(String callId, boolean force) throws RemoteException
        {
            TAPICall call = getCall(callId);
            // false if the call is unknown or no longer active.
            if ((call == null) || !call.isActive())
                return false;
            if (force) {
                // Forced: the contact is aborted and the call dropped. Otherwise the call control
                // channel is asked to disconnect, and false is returned if that fails.
                call.aborted(Contact.Reason.INTERRUPTED);
                call.dropCall();
            }
            else {
                try {
                    ((com.cisco.call.CallControlChannel) call.getChannel(JTAPICallControlChannel.class)).disconnect();
                }
                catch (Exception e) {
                    TAPIPortGroup.jtapiLog.log(DISCONNECT_FAILED, new Object[] { callId, CALL_DISCONNECT_FAILURE, e });
                    return false;
                }
            }
            return true;
        }

        public String getJtapiVersion() throws RemoteException
        {
            return new CiscoJtapiVersion().toString();
        }

        public String getActiveCCM() throws RemoteException
        {
            return subsystem.callManager;
        }

        public void dumpDiagnosticInfo() throws RemoteException
        {
            StringBuffer dump = new StringBuffer("JTAPI subsystem: ")
                .append(STATE.toString(subsystem.getState()))
                .append(", provider ").append(subsystem.provider);
            TAPIPortGroup[] groups = TAPIPortGroup.getPortGroups();
            for (int i = 0; i < groups.length; i++) {
                dump.append("\n  ").append(groups[i]);
                RoutePoint[] routes = groups[i].getRoutes();
                for (int j = 0; j < routes.length; j++)
                    dump.append("\n    ").append(routes[j]);
            }
            Vector calls = getCalls();
            for (int i = 0; i < calls.size(); i++)
                dump.append("\n  ").append(calls.elementAt(i));
            // The dump goes to the debug log; nothing is returned to the caller.
            TAPIPortGroup.jtapiLog.debug(dump.toString());
        }
    }
}
