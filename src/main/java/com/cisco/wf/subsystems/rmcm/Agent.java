package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.log.LogLevels;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.AgentStateEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICloseConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIControlFailureMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIQueryAgentStateConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTISetAgentStateConfMsg;
import com.cisco.wf.subsystems.rmcm.msgs.ADOutOfServiceMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactConferencedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactConnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactHeldEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactPresentedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactServiceInitiatedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTalkingEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransferredEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcRTPStartedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcRTPStoppedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTICloseReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQueryAgentStateReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTISetAgentStateReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.DeviceOutOfServiceMsg;
import com.cisco.wf.subsystems.rmcm.msgs.OutboundSessionEstablishedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcUpdatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionActiveMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionAnsweredMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionCancelledMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionConferencedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionHeldMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionInitiatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionOfferedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionRTPStartedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionRTPStoppedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionRedirectedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTalkingMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTerminatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTransferredMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StartMonitorReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StopMonitorReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.VoipServerDownMsg;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.net.Socket;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * An agent: a resource reached at its IAQ extension and driven by its desktop (CTI requests) and
 * by the events of its phone (session messages). All messages are processed on the resource
 * manager's message thread.
 * <p>
 * States: a logged in agent is UNAVAILABLE, AVAILABLE (in the ARLs of its ESDs), WORK, RESERVED
 * for a contact (taken out of the ARLs), or IN_SESSION with the contact; a request to leave the
 * session state while in it is kept as one of the IN_SESSION_PENDING states and applied when the
 * session ends. Each state change is posted to the event queue (Resource.setState) and to the
 * agent's desktops as an AGENT_STATE_EVENT.
 */
public class Agent extends Resource {

    /** private context items of the RM workflow */
    static final String ESD_ID_PRIV_VAR = "C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID";
    static final String RES_ID_PRIV_VAR = "C6E09414-FE87-11d2-A3CA-00108300BD05_ResID";
    /** variable of the RM workflow its switch on the selection criteria of the ESD reads */
    static final String SELECTION_CRITERIA_VAR = "RsrcSelectionCriteria";

    /** CTI agent states requested by SET_AGENT_STATE_REQ */
    private static final int CTI_LOGIN = 0;
    private static final int CTI_LOGOFF = 1;
    private static final int CTI_UNAVAILABLE = 2;
    private static final int CTI_AVAILABLE = 3;
    private static final int CTI_WORK = 5;

    /** CTI control failure codes */
    private static final int CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON = 0x103;
    private static final int CF_INVALID_LOGON_DEVICE_SPECIFIED = 0x104;
    private static final int CF_OVERALL_LIMIT_EXCEEDED = 0x25;
    private static final int CF_INVALID_AGENT_WORKMODE = 0x109;
    private static final int E_CTI_AGENT_NOT_LOGGED_ON = 9;

    /** timer of the redirect forward checks, shared by all agents */
    private static Timer redirectFwdTimer = null;

    private String iaqExtension;
    /** new IAQ extension configured while the agent was logged in; applied at log off */
    private String newIaqExtension = null;
    private boolean autoAvail;
    /** the reason code of the last state change */
    private int reasonCode = NO_REASON_CODE;
    /** the socket of the desktop the agent logged in from */
    private Socket ctiSocket = null;
    /** ids of the calls at the agent's phone */
    private Vector activeCalls = new Vector();
    /** contacts monitoring this agent, or waiting to */
    private Vector monitoringCts = new Vector(RsrcMgr.MONITORING_CONTACTS_TABLE_INITIAL_SIZE);

    public Agent(String name, String id, String iaqExtension, boolean autoAvail, int numericID,
                 int rsrcGroupID) {
        super();
        if (rmLog == null) {
            rmLog = RsrcMgr.instance().getLogObject();
            trace = RsrcMgr.instance().getTraceObject();
        }
        this.name = name;
        this.id = id;
        this.iaqExtension = iaqExtension;
        this.autoAvail = autoAvail;
        this.numericID = numericID;
        this.rsrcGroupID = rsrcGroupID;
    }

    public String getIaqExtension() {
        return iaqExtension;
    }

    public boolean getAutoAvail() {
        return autoAvail;
    }

    public String toString() {
        return new StringBuffer().append("Agent Name:").append(name).append(" ID:").append(id)
            .append(" Extn:").append(iaqExtension).append(" State:").append(getStateStr()).toString();
    }

    // ---------------------------------------------------------------------------------------
    // configuration

    /**
     * Takes changed configuration. A changed extension is applied at once when the agent is
     * logged off, else when it logs off.
     */
    public void updateAgentData(String iaqExtn, int numericID, String fullName) {
        setName(fullName);
        setNumericID(numericID);
        if (iaqExtn != null && !iaqExtn.equals(iaqExtension)) {
            if (state == LOGOFF_STATE) {
                changeExtension(iaqExtn);
            } else {
                newIaqExtension = iaqExtn;
            }
        }
    }

    /** Drops an extension change not yet applied (the agent was removed from the directory). */
    public void resetNewIaqExtn() {
        newIaqExtension = null;
    }

    private void changeExtension(String iaqExtn) {
        RIMgr.instance().removeExtnToResIDMapping(id);
        iaqExtension = iaqExtn;
        RIMgr.instance().putExtnToResIDMapping(iaqExtn, id);
        newIaqExtension = null;
    }

    // ---------------------------------------------------------------------------------------
    // calls at the agent's phone

    public void addActiveCall(String callID) {
        if (!activeCalls.contains(callID))
            activeCalls.addElement(callID);
    }

    public void removeActiveCall(String callID) {
        activeCalls.removeElement(callID);
    }

    protected ContactInfo addContact(Contact ct, int contactType, Object callControlImplObj,
                                     boolean isConnected) {
        ContactInfo contactInfo = new ContactInfo(ct.getICDContactIDStr(), contactType, ct,
                                                  callControlImplObj, isConnected);
        contacts.put(ct.getICDContactIDStr(), contactInfo);
        return contactInfo;
    }

    /**
     * Drops the contacts whose App FW contact has ended; with <code>againstJtapi</code> also those
     * whose call is no longer at the agent's phone.
     */
    public void checkContacts(boolean againstJtapi) {
        Object[] infos = contacts.values().toArray();
        for (int i = 0; i < infos.length; i++) {
            Contact ct = ((ContactInfo) infos[i]).getContactObj();
            if (ct.getAppContact() != null && !ct.isActive()) {
                dropContact((ContactInfo) infos[i], new Date());
            }
        }
        if (againstJtapi) {
            checkContactsAgainstJtapi(SubsystemRmCm.JTAPI_MISMATCH_THRESHOLD);
        }
    }

    /**
     * Compares the contacts of the agent with the calls JTAPI reported at its phone (rung, active,
     * not yet dropped). A connected contact whose call is not there counts a mismatch; past
     * <code>threshold</code> mismatches the contact is dropped as if its session had ended.
     */
    public void checkContactsAgainstJtapi(int threshold) {
        Vector callIDs = new Vector(activeCalls);
        Object[] infos = contacts.values().toArray();
        for (int i = 0; i < infos.length; i++) {
            ContactInfo ci = (ContactInfo) infos[i];
            if (!ci.isConnected())
                continue;
            Contact ct = ci.getContactObj();
            if (callIDs.contains(ci.getContactId())) {
                if (ct instanceof CallContact)
                    ((CallContact) ct).resetJtapiMismatchCount();
                continue;
            }
            int count = threshold + 1;
            if (ct instanceof CallContact) {
                ((CallContact) ct).incrementJtapiMismatchCount();
                count = ((CallContact) ct).getJtapiMismatchCount();
            }
            if (count > threshold) {
                rmLog.log(CLEANUP_STUCK_CONTACT, new Object[] { ci.getContactId(), iaqExtension,
                                                                 "Agent.checkContactsAgainstJtapi" });
                dropContact(ci, new Date());
            }
        }
    }

    /**
     * Waits the redirect forward timeout for the call of the contact to ring at the agent's
     * phone. If it does not, the call was forwarded away from the phone and the reservation is
     * cancelled.
     */
    public void startTimerForRedirectFwd(final String icdContactIDStr) {
        synchronized (Agent.class) {
            if (redirectFwdTimer == null)
                redirectFwdTimer = new Timer("RedirectFwdTimer", true);
        }
        redirectFwdTimer.schedule(new TimerTask() {
            public void run() {
                ContactInfo ci = getContactInfo(icdContactIDStr);
                if (ci != null && !activeCalls.contains(icdContactIDStr) && state == RESERVED_STATE) {
                    RsrcMgr.instance().cancelSession(Agent.this, ci.getContactObj(),
                                                     RsrcMgr.SESSION_CANCELLED_CAUSE_DEST_CALL_FWD);
                }
            }
        }, SubsystemRmCm.instance().getRedirectFwdTimeout());
    }

    // ---------------------------------------------------------------------------------------
    // ARL and offers

    /**
     * Places the agent in the ARL of the ESD as the ESD's selection criteria want, through the
     * RM workflow (the InsertRsrc steps); without it the agent goes at the end of the list.
     */
    public void insertRsrcIntoArl(int esdID) {
        ESD esd = RsrcMgr.instance().getEsdObject(esdID);
        if (esd == null)
            return;
        WFWorkflow wf = RsrcMgr.instance().getRmWf();
        WFInvoker invoker = RsrcMgr.instance().getInvoker();
        if (wf != null && invoker != null) {
            try {
                WFWorkflowTask task = invoker.createWorkflowTask(wf);
                WFContext priv = task.getContextPrivate();
                priv.setValue(ESD_ID_PRIV_VAR, new Integer(esdID));
                priv.setValue(RES_ID_PRIV_VAR, id);
                WFContext context = task.getContext();
                if (((WFContextDefinition) context).contains(SELECTION_CRITERIA_VAR))
                    context.setValue(SELECTION_CRITERIA_VAR, esd.getRsrcSelectionCriteria());
                invoker.invoke(task, true);
                return;
            } catch (WFException e) {
                rmLog.log(ERROR_INVOKING_WF, new Object[] { RsrcMgr.getModuleInfo(), e });
            }
        }
        if (rmLog.isEnabled(LogLevels.DEBUG))
            rmLog.debug("No RM workflow: agent " + id + " placed at the end of the ARL of ESD " + esdID);
        esd.addAvailableRsrc(this);
    }

    /**
     * The agent was offered to a waiting contact (ContactMgr.offerResource): it becomes AVAILABLE
     * in the ARLs of its ESDs and is then allocated to the contact, whose task is interrupted with
     * the resource.
     */
    public void availableAgentOffered(Contact ct) {
        if (state != AVAILABLE_STATE) {
            setState(AVAILABLE_STATE, reasonCode, NO_ESD_ID);
        }
        insertIntoAllArls();
        RsrcMgr.instance().allocateAvailableRsrc(ct);
    }

    /**
     * Makes the agent AVAILABLE: it is offered first to the contacts waiting in its ESDs, and
     * goes into their ARLs only when none takes it.
     */
    private void makeAvailable() {
        Contact ct = ContactMgr.instance().offerResource(this);
        if (ct != null) {
            availableAgentOffered(ct);
        } else {
            setState(AVAILABLE_STATE, reasonCode, NO_ESD_ID);
            insertIntoAllArls();
        }
    }

    private void insertIntoAllArls() {
        Vector esdIDs = getESDIDs();
        for (int i = 0; i < esdIDs.size(); i++) {
            insertRsrcIntoArl(((Integer) esdIDs.elementAt(i)).intValue());
        }
    }

    // ---------------------------------------------------------------------------------------
    // messages

    public void processMsg(RsrcMgrMsg msg) throws InvalidStateTransitionException {
        switch (msg.getID()) {
        case RsrcMgrMsgConsts.MSG_CTI_SET_AGENT_STATE_REQ:
            processSetAgentState((CTISetAgentStateReqMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_CTI_CLOSE_REQ:
            processClose((CTICloseReqMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_CTI_QUERY_AGENT_STATE_REQ:
            processQueryAgentState((CTIQueryAgentStateReqMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_AD_LOGON:
            login(null, NO_REASON_CODE);
            break;
        case RsrcMgrMsgConsts.MSG_AD_LOGOFF:
            logoff(NO_REASON_CODE);
            break;
        case RsrcMgrMsgConsts.MSG_AD_AVAILABLE:
            requestAvailable(NO_REASON_CODE);
            break;
        case RsrcMgrMsgConsts.MSG_AD_UNAVAILABLE:
            requestUnavailable(NO_REASON_CODE);
            break;
        case RsrcMgrMsgConsts.MSG_AD_OUT_OF_SERVICE:
            // the desktop went away
            if (rmLog.isEnabled(LogLevels.DEBUG))
                rmLog.debug("Agent " + id + " desktop out of service: " + ((ADOutOfServiceMsg) msg).getAgentDN());
            logoff(NO_REASON_CODE);
            break;
        case RsrcMgrMsgConsts.MSG_DEVICE_OUT_OF_SRV:
            rmLog.log(RESOURCE_DEVICE_OFF, new Object[] { RsrcMgr.getModuleInfo(), id, iaqExtension });
            logoff(((DeviceOutOfServiceMsg) msg).getReasonCode());
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_OFFERED:
            processSessionOffered((SessionOfferedMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_ACTIVE:
            SessionActiveMsg active = (SessionActiveMsg) msg;
            processSessionConnected(active.getContact(), active.getContactClass(),
                                    active.getCallControlImplObj(), msg.getDate());
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_ANSWERED:
            SessionAnsweredMsg answered = (SessionAnsweredMsg) msg;
            processSessionConnected(answered.getContact(), answered.getContactClass(), null, msg.getDate());
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_INITIATED:
            processSessionInitiated((SessionInitiatedMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_OUTBOUND_SESSION_ESTABLISHED:
            if (rmLog.isEnabled(LogLevels.DEBUG))
                rmLog.debug("Agent " + id + " outbound session established: " + ((OutboundSessionEstablishedMsg) msg).getContactID());
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_TERMINATED:
            SessionTerminatedMsg terminated = (SessionTerminatedMsg) msg;
            processSessionEnded(terminated.getContact(), terminated.getContactID(), msg.getDate());
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_REDIRECTED:
            SessionRedirectedMsg redirected = (SessionRedirectedMsg) msg;
            processSessionEnded(redirected.getContact(), redirected.getContactID(), msg.getDate());
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_CANCELLED:
            processSessionCancelled((SessionCancelledMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_HELD:
            SessionHeldMsg held = (SessionHeldMsg) msg;
            postCM(new CMFireContactHeldEventReqMsg(held.getContact(), this, held.getContactClass(), msg.getDate()));
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_TALKING:
            SessionTalkingMsg talking = (SessionTalkingMsg) msg;
            // cause 4: the call was taken off hold
            if (talking.getCause() == 4)
                postCM(new CMFireContactTalkingEventReqMsg(talking.getContact(), this, talking.getContactClass(), msg.getDate()));
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_RTP_STARTED:
            SessionRTPStartedMsg rtpStarted = (SessionRTPStartedMsg) msg;
            postCM(new CMFireRsrcRTPStartedEventReqMsg(rtpStarted.getContact(), this, rtpStarted.getContactClass(),
                                                       rtpStarted.getRTPMsgProperties(), msg.getDate()));
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_RTP_STOPPED:
            SessionRTPStoppedMsg rtpStopped = (SessionRTPStoppedMsg) msg;
            postCM(new CMFireRsrcRTPStoppedEventReqMsg(rtpStopped.getContact(), this, rtpStopped.getContactClass(),
                                                       rtpStopped.getRTPMsgProperties(), msg.getDate()));
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_TRANSFERRED:
            processSessionTransferred((SessionTransferredMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_SESSION_CONFERENCED:
            processSessionConferenced((SessionConferencedMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_RSRC_UPDATED:
            RsrcUpdatedMsg updated = (RsrcUpdatedMsg) msg;
            updateAgentData(updated.getAgentData().getIAQExtension(), updated.getAgentData().getNumericID(),
                            updated.getAgentData().getFullName());
            if (updated.getLockObj() != null) {
                ((RemoteRsrcMgrImpl) updated.getLockObj()).releaseLock(true);
            }
            break;
        case RsrcMgrMsgConsts.MSG_START_MONITOR_REQ:
            processStartMonitor((StartMonitorReqMsg) msg);
            break;
        case RsrcMgrMsgConsts.MSG_STOP_MONITOR_REQ:
            processStopMonitor((StopMonitorReqMsg) msg);
            break;
        default:
            if (rmLog.isEnabled(LogLevels.DEBUG))
                rmLog.debug("Agent " + id + " ignores " + msg.getDescription());
            break;
        }
    }

    // ---------------------------------------------------------------------------------------
    // desktop requests

    private void processSetAgentState(CTISetAgentStateReqMsg msg) {
        long invokeId = msg.getReqID();
        Socket socket = msg.getSocket();
        int reason = msg.getEventReasonCode();
        int failure = -1;

        switch (msg.getState()) {
        case CTI_LOGIN:
            if (state != LOGOFF_STATE && msg.getForced() == 0) {
                failure = CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON;
            } else if (msg.getAgentDN() != null && msg.getAgentDN().length() > 0
                       && !msg.getAgentDN().equals(iaqExtension)) {
                failure = CF_INVALID_LOGON_DEVICE_SPECIFIED;
            } else if (state == LOGOFF_STATE && RsrcMgr.instance().exceededLoggedInLimit()) {
                failure = CF_OVERALL_LIMIT_EXCEEDED;
            } else {
                login(socket, reason);
            }
            break;
        case CTI_LOGOFF:
            failure = logoff(reason) ? -1 : E_CTI_AGENT_NOT_LOGGED_ON;
            break;
        case CTI_UNAVAILABLE:
            failure = requestUnavailable(reason) ? -1 : E_CTI_AGENT_NOT_LOGGED_ON;
            break;
        case CTI_AVAILABLE:
            failure = requestAvailable(reason) ? -1 : E_CTI_AGENT_NOT_LOGGED_ON;
            break;
        case CTI_WORK:
            failure = requestWork(reason) ? -1 : E_CTI_AGENT_NOT_LOGGED_ON;
            break;
        default:
            failure = CF_INVALID_AGENT_WORKMODE;
            break;
        }

        MsgQ ctiQ = RsrcMgr.instance().getCTIMsgQ();
        if (ctiQ == null)
            return;
        if (failure != -1) {
            rmLog.log(RESOURCE_STATE_CHANGE_FAILED, new Object[] { RsrcMgr.getModuleInfo(), id, msg.getDescription() });
            ctiQ.post(new CTIControlFailureMsg(invokeId, failure, 0, socket));
            return;
        }
        ctiQ.post(new CTISetAgentStateConfMsg(invokeId, socket));
        // the state the desktop asked for is confirmed by an event even when it was already set
        ctiQ.post(new AgentStateEventMsg(convertStateToADState(), reasonCode, iaqExtension, id, socket));
    }

    private void processQueryAgentState(CTIQueryAgentStateReqMsg msg) {
        MsgQ ctiQ = RsrcMgr.instance().getCTIMsgQ();
        if (ctiQ != null)
            ctiQ.post(new CTIQueryAgentStateConfMsg(msg.getReqID(), convertStateToADState(), reasonCode, id,
                                                    iaqExtension, msg.getSocket()));
    }

    private void processClose(CTICloseReqMsg msg) {
        logoff(NO_REASON_CODE);
        MsgQ ctiQ = RsrcMgr.instance().getCTIMsgQ();
        if (ctiQ != null)
            ctiQ.post(new CTICloseConfMsg(msg.getReqID(), msg.getSocket()));
    }

    // ---------------------------------------------------------------------------------------
    // state requests; each returns false when the agent is not logged in

    private void login(Socket socket, int reason) {
        if (socket != null)
            ctiSocket = socket;
        if (state != LOGOFF_STATE)
            return;
        reasonCode = reason;
        RIMgr.instance().initAddr(iaqExtension, id);
        setState(UNAVAILABLE_STATE, reason, NO_ESD_ID);
    }

    private boolean logoff(int reason) {
        if (state == LOGOFF_STATE)
            return false;
        reasonCode = reason;
        switch (state) {
        case IN_SESSION_STATE:
        case IN_SESSION_PENDING_UNAVAILABLE_STATE:
        case IN_SESSION_PENDING_WORK_STATE:
            setState(IN_SESSION_PENDING_LOGOFF_STATE, reason, NO_ESD_ID);
            break;
        case IN_SESSION_PENDING_LOGOFF_STATE:
            break;
        case RESERVED_STATE:
            prevState = LOGOFF_STATE;
            interruptReservedContact();
            break;
        default:
            removeRsrcFromAllArls();
            setState(LOGOFF_STATE, reason, NO_ESD_ID);
            if (newIaqExtension != null)
                changeExtension(newIaqExtension);
            break;
        }
        return true;
    }

    private boolean requestUnavailable(int reason) {
        if (state == LOGOFF_STATE)
            return false;
        reasonCode = reason;
        switch (state) {
        case AVAILABLE_STATE:
            removeRsrcFromAllArls();
            setState(UNAVAILABLE_STATE, reason, NO_ESD_ID);
            break;
        case WORK_STATE:
            setState(UNAVAILABLE_STATE, reason, NO_ESD_ID);
            break;
        case IN_SESSION_STATE:
        case IN_SESSION_PENDING_WORK_STATE:
        case IN_SESSION_PENDING_LOGOFF_STATE:
            setState(IN_SESSION_PENDING_UNAVAILABLE_STATE, reason, NO_ESD_ID);
            break;
        case RESERVED_STATE:
            // the contact's task gives the agent back; the session cancel then leaves it here
            prevState = UNAVAILABLE_STATE;
            interruptReservedContact();
            break;
        default:
            break;
        }
        return true;
    }

    private boolean requestAvailable(int reason) {
        if (state == LOGOFF_STATE)
            return false;
        reasonCode = reason;
        switch (state) {
        case UNAVAILABLE_STATE:
        case WORK_STATE:
            makeAvailable();
            break;
        case IN_SESSION_PENDING_UNAVAILABLE_STATE:
        case IN_SESSION_PENDING_WORK_STATE:
        case IN_SESSION_PENDING_LOGOFF_STATE:
            setState(IN_SESSION_STATE, reason, NO_ESD_ID);
            break;
        default:
            break;
        }
        return true;
    }

    private boolean requestWork(int reason) {
        if (state == LOGOFF_STATE)
            return false;
        reasonCode = reason;
        switch (state) {
        case AVAILABLE_STATE:
            removeRsrcFromAllArls();
            setState(WORK_STATE, reason, NO_ESD_ID);
            break;
        case UNAVAILABLE_STATE:
            setState(WORK_STATE, reason, NO_ESD_ID);
            break;
        case IN_SESSION_STATE:
        case IN_SESSION_PENDING_UNAVAILABLE_STATE:
        case IN_SESSION_PENDING_LOGOFF_STATE:
            setState(IN_SESSION_PENDING_WORK_STATE, reason, NO_ESD_ID);
            break;
        case RESERVED_STATE:
            prevState = WORK_STATE;
            interruptReservedContact();
            break;
        default:
            break;
        }
        return true;
    }

    /** Tells the task of the contact the agent is reserved for that the agent is going away. */
    private void interruptReservedContact() {
        Contact ct = getIAQContact();
        if (ct != null)
            interruptTask(ct, new ResourceUnAvailableInterruption(this));
    }

    // ---------------------------------------------------------------------------------------
    // sessions

    private void processSessionOffered(SessionOfferedMsg msg) {
        Contact ct = msg.getContact();
        int contactClass = msg.getContactClass();
        ContactInfo ci = getContactInfo(ct.getICDContactIDStr());
        int type = (ci != null && ci.getContactClass() == 0) ? 0 : contactClass;
        addContact(ct, type, msg.getCallControlImplObj(), false);
        postCM(new CMFireContactPresentedEventReqMsg(ct, this, type, msg.getContactID(), msg.getSeqNum(), false,
                                                     msg.getDate()));
    }

    private void processSessionInitiated(SessionInitiatedMsg msg) {
        Contact ct = msg.getContact();
        addContact(ct, msg.getContactClass(), msg.getCallControlImplObj(), true);
        if (state == AVAILABLE_STATE) {
            removeRsrcFromAllArls();
            setState(UNAVAILABLE_STATE, reasonCode, NO_ESD_ID);
        }
        postCM(new CMFireContactServiceInitiatedEventReqMsg(ct, this, msg.getContactClass(), msg.getDate()));
    }

    /**
     * The call of the contact was answered at the agent's phone. For the contact the agent was
     * reserved for, the agent goes IN_SESSION.
     */
    private void processSessionConnected(Contact ct, int contactClass, Object callControlImplObj, Date date) {
        ContactInfo ci = getContactInfo(ct.getICDContactIDStr());
        int type = (ci != null && ci.getContactClass() == 0) ? 0 : contactClass;
        Object implObj = (callControlImplObj == null && ci != null) ? ci.getCallControlImplObj() : callControlImplObj;
        addContact(ct, type, implObj, true);
        if (ct instanceof CallContact)
            ((CallContact) ct).addConnectedResource(this);
        if (type == 0 && state == RESERVED_STATE) {
            ESD esd = (ct instanceof CallContact) ? ((CallContact) ct).getSelectedEsd() : null;
            setState(IN_SESSION_STATE, reasonCode, esd == null ? NO_ESD_ID : esd.getID());
            startWaitingMonitors(ct, esd);
        } else if (state == AVAILABLE_STATE) {
            // a call of its own takes the agent away from its ESDs
            removeRsrcFromAllArls();
            setState(UNAVAILABLE_STATE, reasonCode, NO_ESD_ID);
        }
        postCM(new CMFireContactConnectedEventReqMsg(ct, this, type, date));
    }

    /** The call of the contact left the agent's phone. */
    private void processSessionEnded(Contact ct, String contactID, Date date) {
        ContactInfo ci = (contactID == null) ? null : getContactInfo(contactID);
        if (ci == null && ct != null)
            ci = getContactInfo(ct.getICDContactIDStr());
        if (ci == null) {
            if (rmLog.isEnabled(LogLevels.DEBUG))
                rmLog.debug("Agent " + id + " has no contact " + contactID);
            return;
        }
        dropContact(ci, date);
    }

    private void dropContact(ContactInfo ci, Date date) {
        Contact ct = ci.getContactObj();
        removeContact(ci.getContactId());
        removeActiveCall(ci.getContactId());
        if (ct instanceof CallContact)
            ((CallContact) ct).removeConnectedResource(this);
        postCM(new CMFireRsrcDisconnectedEventReqMsg(ct, this, ci.getContactClass(), date));
        stopMonitoringContact(ct);
        if (ci.getContactClass() == 0)
            sessionEnded();
    }

    /**
     * The session with the IAQ contact ended: a state kept pending is applied; otherwise the
     * agent goes to WORK when the ESD of the contact asks for it, AVAILABLE when the agent is
     * auto available, else UNAVAILABLE. A reservation that ended without a session goes back to
     * the state before it.
     */
    private void sessionEnded() {
        if (getIAQContact() != null)
            return;
        switch (state) {
        case IN_SESSION_STATE:
            if (autoWorkAfterSession()) {
                setState(WORK_STATE, reasonCode, NO_ESD_ID);
            } else if (autoAvail) {
                makeAvailable();
            } else {
                setState(UNAVAILABLE_STATE, reasonCode, NO_ESD_ID);
            }
            break;
        case IN_SESSION_PENDING_UNAVAILABLE_STATE:
            setState(UNAVAILABLE_STATE, reasonCode, NO_ESD_ID);
            break;
        case IN_SESSION_PENDING_WORK_STATE:
            setState(WORK_STATE, reasonCode, NO_ESD_ID);
            break;
        case IN_SESSION_PENDING_LOGOFF_STATE:
            setState(LOGOFF_STATE, reasonCode, NO_ESD_ID);
            if (newIaqExtension != null)
                changeExtension(newIaqExtension);
            break;
        case RESERVED_STATE:
            returnToPrevState();
            break;
        default:
            break;
        }
    }

    private boolean autoWorkAfterSession() {
        Vector esds = getESDs();
        for (int i = 0; i < esds.size(); i++) {
            ESD esd = (ESD) esds.elementAt(i);
            if (esd != null && esd.getAutoWork())
                return true;
        }
        return false;
    }

    private void returnToPrevState() {
        int back = prevStateSet ? prevState : AVAILABLE_STATE;
        prevStateSet = false;
        switch (back) {
        case AVAILABLE_STATE:
            makeAvailable();
            break;
        case LOGOFF_STATE:
            setState(LOGOFF_STATE, reasonCode, NO_ESD_ID);
            break;
        default:
            setState(back, reasonCode, NO_ESD_ID);
            break;
        }
    }

    /**
     * The reservation for the contact was given up (no answer, busy, the contact's task gave the
     * agent back). The contact waits in its queues again, the agent goes back to the state it
     * had before the reservation, or UNAVAILABLE after a ring no answer when the subsystem says
     * so, and the thread waiting on the cancellation is released.
     */
    private void processSessionCancelled(SessionCancelledMsg msg) {
        Contact ct = msg.getContact();
        int cause = msg.getCause();
        try {
            ContactInfo ci = getContactInfo(ct.getICDContactIDStr());
            if (ci != null && !ci.isConnected()) {
                removeContact(ci.getContactId());
            }
            if (ct instanceof CallContact) {
                CallContact cct = (CallContact) ct;
                if (cct.getAllocatedResource() == this) {
                    cct.checkAndSetRsrcAllocated();
                    if (cct.getESDs().size() > 0)
                        cct.setIaqState(Queuable.QUEUED_WAITING);
                }
            }
            if (state == RESERVED_STATE && getIAQContact() == null) {
                if ((cause == RsrcMgr.SESSION_CANCELLED_CAUSE_DEST_RNA && SubsystemRmCm.agentUnavailRNA)
                    || cause == RsrcMgr.SESSION_CANCELLED_CAUSE_DEST_BUSY
                    || cause == RsrcMgr.SESSION_CANCELLED_CAUSE_DEST_INVALID
                    || cause == RsrcMgr.SESSION_CANCELLED_CAUSE_DEST_CALL_FWD) {
                    if (prevStateSet && prevState == LOGOFF_STATE)
                        setState(LOGOFF_STATE, reasonCode, NO_ESD_ID);
                    else
                        setState(UNAVAILABLE_STATE, reasonCode, NO_ESD_ID);
                    prevStateSet = false;
                } else {
                    returnToPrevState();
                }
            }
        } finally {
            if (ct instanceof CallContact)
                ((CallContact) ct).sessionCancelledExecuted();
        }
    }

    private void processSessionTransferred(SessionTransferredMsg msg) {
        Contact finalContact = msg.getFinalContact();
        Contact consultContact = msg.getConsultContact();
        postCM(new CMFireContactTransferredEventReqMsg(finalContact, consultContact, msg.getOriginalAppContact(),
                                                       this, msg.getTransferredRsrc(), msg.getFinalContactClass(),
                                                       msg.getConsultContactClass(), msg.getNumParties(), false,
                                                       msg.getDate()));
        // the transferring agent leaves both calls
        ContactInfo ci = getContactInfo(msg.getConsultContactID());
        if (ci != null)
            dropContact(ci, msg.getDate());
        ci = getContactInfo(msg.getContactID());
        if (ci != null)
            dropContact(ci, msg.getDate());
    }

    private void processSessionConferenced(SessionConferencedMsg msg) {
        postCM(new CMFireContactConferencedEventReqMsg(msg.getOriginalContact(), msg.getConsultContact(), this,
                                                       msg.getConferencedRsrc(), msg.getOriginalContactClass(),
                                                       msg.getConsultContactClass(), msg.getNumParties(),
                                                       msg.getDate()));
        // the consult call is merged into the original one
        if (msg.getConsultContactID() != null && !msg.getConsultContactID().equals(msg.getContactID())) {
            removeContact(msg.getConsultContactID());
            removeActiveCall(msg.getConsultContactID());
        }
    }

    // ---------------------------------------------------------------------------------------
    // monitoring

    public Vector getMonitoringCts() {
        return monitoringCts;
    }

    /**
     * A contact asks to monitor this agent: it monitors the agent's current ICD session, or waits
     * for the next one.
     */
    private void processStartMonitor(StartMonitorReqMsg msg) {
        CallContact cc = (CallContact) msg.getContact();
        if (state == LOGOFF_STATE) {
            ESD.respond(msg.getResponse(), ContactMgr.START_MONITOR_REQ_ERROR);
            return;
        }
        if (!monitoringCts.contains(cc))
            monitoringCts.addElement(cc);
        if (state == IN_SESSION_STATE && getIAQContact() != null) {
            cc.setMonitoredParty(this);
            cc.setMonitoringStatus(CallContact.MONITORING);
            ESD.respond(msg.getResponse(), ContactMgr.START_MONITOR_REQ_STARTED);
        } else {
            cc.setMonitoringStatus(CallContact.WAITING_TO_MONITOR);
            ESD.respond(msg.getResponse(), ContactMgr.START_MONITOR_REQ_WAITING);
        }
    }

    private void processStopMonitor(StopMonitorReqMsg msg) {
        CallContact cc = (CallContact) msg.getContact();
        monitoringCts.removeElement(cc);
        cc.setMonitoringStatus(CallContact.NOT_MONITORING);
        cc.setMonitoredParty(null);
        ESD.respond(msg.getResponse(), ContactMgr.STOP_MONITOR_REQ_OK);
    }

    /**
     * Starts the monitors waiting for this agent or for the ESD of the contact now in session:
     * their tasks are told with a StartMonitorInterruption.
     */
    private void startWaitingMonitors(Contact ct, ESD esd) {
        Vector waiting = new Vector(monitoringCts);
        if (esd != null) {
            waiting.addAll(esd.getMonitoringCts());
            esd.getMonitoringCts().removeAllElements();
        }
        for (int i = 0; i < waiting.size(); i++) {
            CallContact cc = (CallContact) waiting.elementAt(i);
            if (cc.getMonitoringStatus() != CallContact.WAITING_TO_MONITOR)
                continue;
            if (!monitoringCts.contains(cc))
                monitoringCts.addElement(cc);
            cc.setMonitoredParty(this);
            cc.setMonitoringStatus(CallContact.MONITORING);
            interruptTask(cc, new StartMonitorInterruption(id, iaqExtension, cc.getInitialMonitoredPartyStr()));
        }
    }

    /** The monitored session of this agent ended: its monitors are told to stop. */
    private void stopMonitoringContact(Contact ended) {
        if (!(ended instanceof CallContact) || getIAQContact() != null)
            return;
        Object[] cts = monitoringCts.toArray();
        for (int i = 0; i < cts.length; i++) {
            CallContact cc = (CallContact) cts[i];
            if (cc.getMonitoringStatus() != CallContact.MONITORING)
                continue;
            monitoringCts.removeElement(cc);
            cc.setMonitoringStatus(CallContact.NOT_MONITORING);
            cc.setMonitoredParty(null);
            interruptTask(cc, new StopMonitorInterruption(id, iaqExtension, cc.getInitialMonitoredPartyStr(),
                                                          StopMonitorInterruption.CONTACT_ENDED));
        }
    }

    /**
     * Ends the monitoring of the contacts monitoring this agent through a monitoring server that
     * went down (all of them when the service is out), telling their tasks with a
     * StopMonitorInterruption(MONITOR_FAILED).
     */
    public void stopAllMonitoringContacts(VoipServerDownMsg downEvent) {
        Object[] cts = monitoringCts.toArray();
        for (int i = 0; i < cts.length; i++) {
            CallContact cc = (CallContact) cts[i];
            String server = cc.getVoipServer();
            if (!downEvent.isOutofService() && (server == null || !downEvent.isBadServer(server)))
                continue;
            monitoringCts.removeElement(cc);
            cc.setMonitoringStatus(CallContact.NOT_MONITORING);
            cc.setMonitoredParty(null);
            interruptTask(cc, new StopMonitorInterruption(id, iaqExtension, cc.getInitialMonitoredPartyStr(),
                                                          StopMonitorInterruption.MONITOR_FAILED));
        }
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    /**
     * Stores the new state and, when it changed, tells the agent's desktops with an
     * AGENT_STATE_EVENT.
     */
    protected void setState(int newState, int reason, int esdID) {
        int oldState = state;
        super.setState(newState, reason, esdID);
        if (oldState != newState) {
            MsgQ ctiQ = RsrcMgr.instance().getCTIMsgQ();
            if (ctiQ != null)
                ctiQ.post(new AgentStateEventMsg(convertStateToADState(), reason, iaqExtension, id, ctiSocket));
        }
    }

    private static void postCM(Message msg) {
        MsgQ cmQ = ContactMgr.instance().getCmMsgQ();
        if (cmQ != null)
            cmQ.post(msg);
    }

    /**
     * Interrupts the task of the contact with the interruption, on the interrupt executor; a task
     * that has ended is left alone.
     */
    static void interruptTask(Contact ct, final ApplicationInterruption interruption) {
        com.cisco.contact.Contact appContact = ct.getAppContact();
        if (appContact == null)
            return;
        final ApplicationTask task = appContact.getTask();
        if (task == null)
            return;
        try {
            RsrcMgr.instance().getInterruptExecutor().execute("INTERRUPT_RSRC", new Runnable() {
                public void run() {
                    try {
                        task.interrupt(interruption);
                    } catch (ApplicationTaskInactiveException e) {
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        rmLog.log(INTERRUPT_APP_TASK_FAILED, new Object[] { RsrcMgr.getModuleInfo(), e });
                    }
                }
            });
        } catch (InterruptedException e) {
            rmLog.log(INTERRUPT_APP_TASK_FAILED, new Object[] { RsrcMgr.getModuleInfo(), e });
        }
    }
}
