package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.AgentStateEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIFailureConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIOpenConfMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIOpenReqMsg;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.Terminal;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvOutOfServiceEv;
import javax.telephony.events.ProvShutdownEv;

/**
 * The resource interface manager: the resource manager's link to the agents' phones. It opens a
 * JTAPI provider with the RM JTAPI user, keeps the map from extension to resource id, and puts
 * the RIMgrAddressCallObserver on the address and terminals of each logged in agent's extension,
 * so that the calls at the phones reach the resource manager as session messages. It reports
 * the provider's service state to the subsystem.
 */
public class RIMgr implements LogLevels, LogRealTimeFailures, Mnemonics, DataStructureMonitor, ProviderObserver {

    /** E_CTI_INVALID_AGENT_DATA: the open request names an extension no agent has */
    private static final int E_CTI_INVALID_AGENT_DATA = 8;

    /**
     * Created lazily in instance(), which is synchronized so only one is ever made.
     */
    private static RIMgr instance = null;

    /** key extension, value resource id */
    private Map extnToResID = Collections.synchronizedMap(new HashMap(75));

    /** the extensions whose address is observed */
    private Vector observedAddresses = new Vector();

    private Provider provider = null;

    private RIMgrAddressCallObserver observer = null;

    private Log rmLog = null;

    private RIMgr() {
    }

    public static synchronized RIMgr instance() {
        if (instance == null)
            instance = new RIMgr();
        return instance;
    }

    /**
     * Returns the name of a contact class, as classifyCall gives them: 0 the IAQ contact the
     * agent was allocated to, 1 any other call, 2 a consult call from a CTI port, 3 a consult call
     * from another agent's line, 4 a consult call of a non IAQ call, 5 a consult call of the IAQ
     * contact.
     */
    public static String getContactClass(int contactClass) {
        switch (contactClass) {
        case 0:
            return "IAQ";
        case 1:
            return "NON_IAQ";
        case 2:
            return "PRIMARY_CONSULT";
        case 3:
            return "SECONDARY_CONSULT";
        case 4:
            return "NON_IAQ_CONSULT";
        case 5:
            return "IAQ_CONSULT";
        default:
            return "UNKNOWN(" + contactClass + ")";
        }
    }

    /**
     * Returns the name of a session cause: 1 the call ended, 2 it was transferred, 3 it was merged
     * (conference), 4 it was taken off hold; 0 is none.
     */
    public static String getCause(int cause) {
        switch (cause) {
        case 0:
            return "NONE";
        case 1:
            return "CALL_ENDING";
        case 2:
            return "CALL_TRANSFERRING";
        case 3:
            return "CALL_MERGING";
        case 4:
            return "CALL_UNHOLD";
        default:
            return "UNKNOWN(" + cause + ")";
        }
    }

    /**
     * Opens the JTAPI provider and observes the phones of the logged in agents; session messages
     * go to the given queue. The subsystem is told whether JTAPI is in service.
     */
    public synchronized void init(MsgQ rmMsgQ) {
        // The log is set here; processCTIOpenReqMsg needs init to have run first.
        rmLog = RsrcMgr.instance().getLogObject();
        observer = new RIMgrAddressCallObserver(this, RsrcMgr.instance(), rmMsgQ);
        String login = RsrcMgr.instance().getJtapiLoginStr();
        rmLog.log(TRYING_GET_JTAPI_PROVIDER, new Object[] { RsrcMgr.getModuleInfo(),
                                                             RsrcMgr.instance().getJtapiLoginTraceStr() });
        try {
            // A null class name asks JtapiPeerFactory for the default peer.
            JtapiPeer peer = JtapiPeerFactory.getJtapiPeer(null);
            provider = peer.getProvider(login);
            provider.addObserver(this);
        } catch (Exception e) {
            // On any failure the provider stays null. initAddr then only records mappings, and
            // destroy does nothing.
            rmLog.log(UNABLE_GET_JTAPI_PROVIDER, new Object[] { RsrcMgr.getModuleInfo(), e });
            provider = null;
            SubsystemRmCm.instance().jtapiStateChanged(false);
            return;
        }
        rmLog.log(GOT_NEW_JTAPI_PROVIDER, new Object[] { RsrcMgr.getModuleInfo() });
        // A provider not yet in service gets its observers later, from providerChangedEvent.
        boolean inService = (provider.getState() == Provider.IN_SERVICE);
        if (inService)
            RsrcMgr.instance().addObserversToAgtDevices();
        SubsystemRmCm.instance().jtapiStateChanged(inService);
    }

    /** Takes the observers off the phones and shuts the provider down. */
    public synchronized void destroy() {
        if (provider == null)
            return;
        rmLog.log(CLEANING_UP_PROVIDER, new Object[] { RsrcMgr.getModuleInfo() });
        // Works on a copy; the vector is cleared after all observers are off.
        Object[] extns = observedAddresses.toArray();
        for (int i = 0; i < extns.length; i++) {
            removeObservers((String) extns[i]);
        }
        observedAddresses.removeAllElements();
        provider.removeObserver(this);
        provider.shutdown();
        provider = null;
    }

    /**
     * Provider in service: the phones of the logged in agents are observed again. Out of service
     * or shut down: the subsystem is told.
     */
    public void providerChangedEvent(ProvEv[] eventList) {
        for (int i = 0; i < eventList.length; i++) {
            int evId = eventList[i].getID();
            if (evId == ProvInServiceEv.ID) {
                // Cleared under the same lock as initAddr. Otherwise its contains check would skip
                // every extension and no observers would be added again.
                synchronized (this) {
                    observedAddresses.removeAllElements();
                }
                RsrcMgr.instance().addObserversToAgtDevices();
                SubsystemRmCm.instance().jtapiStateChanged(true);
            } else if (evId == ProvOutOfServiceEv.ID || evId == ProvShutdownEv.ID) {
                SubsystemRmCm.instance().jtapiStateChanged(false);
            }
        }
    }

    /** Returns the id of the resource at the extension, or null. */
    public String getResID(String extn) {
        // A null extension maps to no resource.
        if (extn == null)
            return null;
        return (String) extnToResID.get(extn);
    }

    public void putExtnToResIDMapping(String extn, String resID) {
        extnToResID.put(extn, resID);
    }

    /** Removes the mapping of every extension of the resource. */
    public void removeExtnToResIDMapping(String resID) {
        // Iterating a synchronized map's view needs the map's own lock, or a concurrent put can
        // break the walk.
        synchronized (extnToResID) {
            for (Iterator i = extnToResID.values().iterator(); i.hasNext();) {
                if (resID.equals(i.next()))
                    i.remove();
            }
        }
    }

    /**
     * Observes the calls of the agent's extension and the RTP events of its terminals; an
     * extension already observed is left as it is.
     */
    public synchronized void initAddr(String extn, String resID) {
        // An existing mapping is kept, so the first resource recorded for an extension keeps it.
        if (getResID(extn) == null)
            putExtnToResIDMapping(extn, resID);
        // Without a provider only the mapping is recorded.
        if (provider == null || observedAddresses.contains(extn))
            return;
        try {
            Address address = provider.getAddress(extn);
            address.addObserver(observer);
            address.addCallObserver(observer);
            Terminal[] terminals = address.getTerminals();
            if (terminals != null) {
                for (int i = 0; i < terminals.length; i++)
                    terminals[i].addObserver(observer);
            }
            // Recorded only after every observer is attached, so a failure partway leaves the
            // extension unrecorded.
            observedAddresses.addElement(extn);
        } catch (Exception e) {
            rmLog.log(RIMGR_METHOD_INVOC_ERROR, new Object[] { RsrcMgr.getModuleInfo(), "initAddr(" + extn + ")", e });
        }
    }

    private void removeObservers(String extn) {
        try {
            // Only called from destroy, after its check that the provider is not null.
            Address address = provider.getAddress(extn);
            address.removeCallObserver(observer);
            address.removeObserver(observer);
            Terminal[] terminals = address.getTerminals();
            if (terminals != null) {
                for (int i = 0; i < terminals.length; i++)
                    terminals[i].removeObserver(observer);
            }
        } catch (Exception e) {
            rmLog.log(RIMGR_METHOD_INVOC_ERROR, new Object[] { RsrcMgr.getModuleInfo(), "removeObservers(" + extn + ")", e });
        }
    }

    /**
     * A desktop opens a session for an agent extension: the open is confirmed with the services
     * requested, and the agent's state is sent to the desktop so that the session is tied to the
     * agent. An extension no agent has is refused with E_CTI_INVALID_AGENT_DATA.
     */
    public void processCTIOpenReqMsg(CTIOpenReqMsg msg) {
        MsgQ ctiQ = RsrcMgr.instance().getCTIMsgQ();
        // With no CTI queue the request is dropped unanswered.
        if (ctiQ == null)
            return;
        String agentDN = msg.getAgentDN();
        String resID = getResID(agentDN);
        Resource rsrc = (resID == null) ? null : RsrcMgr.instance().getResource(resID);
        // Also covers an unknown extension, where resID or rsrc is null.
        if (!(rsrc instanceof Agent)) {
            rmLog.log(RESOURCE_EXTN_DOES_NOT_EXIST, new Object[] { RsrcMgr.getModuleInfo(), agentDN });
            ctiQ.post(new CTIFailureConfMsg(msg.getReqID(), E_CTI_INVALID_AGENT_DATA, msg.getSocket()));
            return;
        }
        ctiQ.post(new CTIOpenConfMsg(msg.getReqID(), msg.getServicesRequested(), agentDN, msg.getSocket()));
        // Sent after the confirmation, so the desktop sees its session open before the agent's
        // state.
        ctiQ.post(new AgentStateEventMsg(rsrc.convertStateToADState(), 0, agentDN, rsrc.getID(), msg.getSocket()));
    }

    public void checkData(PrintWriter writer) {
        writer.println("Size of RIMgr.extnToResID: " + extnToResID.size());
        writer.println("Size of RIMgr.observedAddresses: " + observedAddresses.size());
    }
}
