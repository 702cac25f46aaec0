/*
 * Runs one consumer loop that drains the resource manager's message queue and dispatches each
 * message by its runtime type. Allocation requests go to the ESD the message names, and statistics
 * queries are answered with confirmation messages posted to the CTI queue. Monitor start/stop
 * requests go to an ESD or Agent, and voice-server up/down messages toggle the ContactMgr
 * monitoring flag. Session-invalid messages post a disconnected event to the contact manager's
 * queue, and everything else is routed to a Resource looked up by ID. All collaborators are
 * fetched from the RsrcMgr singleton when the object is constructed, so RsrcMgr must already hold
 * them by then.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.Session;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.reporting.EsdIAQStats;
import com.cisco.wf.reporting.IAQRealTimeDataManager;
import com.cisco.wf.reporting.OverallIAQStats;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIControlFailureMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIFailureConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIQueryCSDStatisticsConfMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIQuerySummaryStatisticsConfMsg;
import com.cisco.wf.subsystems.rmcm.msgs.ADOutOfServiceMsg;
import com.cisco.wf.subsystems.rmcm.msgs.ADRequestMsg;
import com.cisco.wf.subsystems.rmcm.msgs.AllocateRsrcMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTICloseReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIOpenReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQueryCSDStatisticsReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTIQuerySummaryStatisticsReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CTISetAgentStateReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RmCmMsgResponse;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.cisco.wf.subsystems.rmcm.msgs.SessionInvalidMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StartMonitorReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StopMonitorReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.VoipServerDownMsg;
import com.cisco.wf.subsystems.rmcm.msgs.VoipServerUpMsg;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.util.Date;
import java.util.Vector;

/**
 * The DEBUG and XDEBUG levels used throughout are not declared in this class and come from the
 * implemented interfaces.
 */
public class RsrcMgrMsgProcessor implements Runnable, LogLevels, LogRealTimeFailures,Mnemonics{
	
	/**
	 * Static, so it is shared by every instance, and each constructor call overwrites it with
	 * whatever queue RsrcMgr currently returns.
	 */
	private static MsgQ rmMsgQ = null; 
	private WFInvoker invoker    = null;
	private WFWorkflow wf = null;
	private WFTracingLog trace = null;
	private Log rmLog = null;
	
	/**
	 * Copies references out of the RsrcMgr singleton once, so a queue or log replaced in RsrcMgr
	 * later is not seen by an existing processor.
	 */
	public RsrcMgrMsgProcessor(){
		trace = RsrcMgr.instance().getTraceObject();
		rmLog	     = RsrcMgr.instance().getLogObject();
		rmMsgQ = RsrcMgr.instance().getRmMsgQ();
		rmMsgQ = RsrcMgr.instance().getRmMsgQ();
		invoker    = RsrcMgr.instance().getInvoker();
		wf = RsrcMgr.instance().getRmWf();

	}
	
	/**
	 * Holds this instance's monitor for the whole loop. The loop ends when the thread's interrupt
	 * flag is seen or the queue read returns null. Any Throwable other than ThreadDeath,
	 * OutOfMemoryError and StackOverflowError is logged and the next message is read.
	 */
	public synchronized void run(){
		
		RsrcMgrMsg msg = null;
		WFWorkflowTask task = null;
		Object obj = null;
        Resource rsrc = null;
        String resID = null;
		
		// Thread.interrupted() also clears the flag, so the interrupt is consumed by this check.
		while(!Thread.interrupted()){
			String traceStr;
			try{
				obj = rmMsgQ.read();
				if(obj != null){				
					// An object that is not an RsrcMgrMsg throws ClassCastException here, which
					// the Throwable handler logs before the loop continues.
					msg = (RsrcMgrMsg)obj;
					if(rmLog.isEnabled(DEBUG)){
						StringBuffer traceStr1 = new StringBuffer("Processing msg: ");
						traceStr1.append(msg.getDescription());
						rmLog.debug(traceStr1.toString());
					}
					
					if(msg instanceof AllocateRsrcMsg){
						// When no ESD matches the ID, the request is only logged and no reply is
						// produced here.
						ESD esd = RsrcMgr.instance().getEsdObject(((AllocateRsrcMsg)msg).getEsdID());
						if (esd == null) {
							rmLog.log("ESD_DOES_NOT_EXIST", 
										new Object[] {RsrcMgr.instance().getModuleInfo(), msg.getDescription()});
						} else {
							esd.processAllocateRsrcMsg((AllocateRsrcMsg)msg);
                            // The resource ordering is dumped after every allocation, while the
                            // CTI port dump appears only when DEBUG is enabled.
                            esd.printOrderOfResources();
                            printCTIPorts();
						}							
					} else if(msg instanceof CTIQuerySummaryStatisticsReqMsg) {
	                    processCTIQuerySummaryStatisticsReqMsg((CTIQuerySummaryStatisticsReqMsg)msg);
						
					} else if(msg instanceof CTIQueryCSDStatisticsReqMsg) {
						processCTIQueryCSDStatisticsReqMsg((CTIQueryCSDStatisticsReqMsg)msg);
					} else if(msg instanceof EsdMsg){
						RsrcMgr.instance().processEsdMsg((EsdMsg)msg);
					} else {

						// process start/stop monitor reqs
						boolean processedStartStopReq = false;
						// The outcome depends on the contact's monitoring status. For MONITORING,
						// the current monitored party is treated as an Agent. For
						// WAITING_TO_MONITOR, the initial party may be an ESD or an Agent. Any
						// other status, or another party type, leaves the flag false and sends the
						// error reply below.
						if (msg instanceof StopMonitorReqMsg) {
							StopMonitorReqMsg stopMonMsg = (StopMonitorReqMsg)msg;
							CallContact cc;
							int monitoringState;
							Resource mp = null;
							Object mpInit = null;
							// The contact is assumed to be a CallContact, and any other type
							// throws ClassCastException into the outer handler.
							cc = (CallContact)stopMonMsg.getContact();
							monitoringState = cc.getMonitoringStatus();


							if (monitoringState == CallContact.MONITORING) {
								mp = (cc).getMonitoredParty();
								((Agent)mp).processMsg((StopMonitorReqMsg)msg);
								if (rmLog.isEnabled(DEBUG)) {
									traceStr = "Agent " + ((Agent)mp).getID() + " monitoring contacts:" +
	                                                                  ((Agent)mp).getMonitoringCts();
									rmLog.debug(traceStr);
								}
								processedStartStopReq = true;

							} else if (monitoringState == CallContact.WAITING_TO_MONITOR) {
								mpInit = cc.getInitialMonitoredParty();

								if (mpInit instanceof ESD) {
									((ESD)mpInit).processStopMonitorReq((StopMonitorReqMsg)msg);
									if (rmLog.isEnabled(DEBUG)) {
										traceStr = "CSQ " + ((ESD)mpInit).getID() + " monitoring contacts:" +
										      ((ESD)mpInit).getMonitoringCts();
										rmLog.debug(traceStr);
									}
									processedStartStopReq = true;
								} else if (mpInit instanceof Agent) { 
									((Agent)mpInit).processMsg(msg);
									if (rmLog.isEnabled(DEBUG)) {
										traceStr = "Agent " + ((Agent)mpInit).getID() + " monitoring contacts:" +
										      ((Agent)mpInit).getMonitoringCts();
										rmLog.debug(traceStr);
									}
									processedStartStopReq = true;
								}
							}

							// if stop monitor couldn't be processed, send error msg
							if (!processedStartStopReq) {
								// Writes the error code into slot 0 of the result vector and wakes
								// the thread waiting on the response object. notify() must be
								// called while owning resp's monitor, or it throws
								// IllegalMonitorStateException. A null response means nobody is
								// waiting, so nothing is sent.
								RmCmMsgResponse resp = ((StopMonitorReqMsg)msg).getResponse();
								if (resp != null) {
									resp.getResultObjects().setElementAt(new Integer(ContactMgr.STOP_MONITOR_REQ_ERROR),0);
									synchronized(resp) {
										resp.notify();
									}
								}
							}

						} else if (msg instanceof StartMonitorReqMsg) {
							StartMonitorReqMsg startMonMsg = (StartMonitorReqMsg)msg;
							CallContact cc; 
							Object mp;
							cc = (CallContact)startMonMsg.getContact();							
							// Unlike stop, start does not look at the contact's monitoring status.
							// Only the requested party's type decides, and null or any non-ESD,
							// non-Agent party gets START_MONITOR_REQ_ERROR.
							mp = startMonMsg.getRequestedMonitoredParty();
							if (mp instanceof ESD) {
								((ESD)mp).processStartMonitorReq((StartMonitorReqMsg)msg);
								if (rmLog.isEnabled(DEBUG)) {
									traceStr = "CSQ " + ((ESD)mp).getID() + " monitoring contacts:" +
								      ((ESD)mp).getMonitoringCts();
									rmLog.debug(traceStr);
								}
								processedStartStopReq = true;
							} else if (mp instanceof Agent) {
								((Agent)mp).processMsg(msg);
								if (rmLog.isEnabled(DEBUG)) {
									traceStr = "Agent " + ((Agent)mp).getID() + " monitoring contacts:" +
									      ((Agent)mp).getMonitoringCts();
									rmLog.debug(traceStr);
								}
								processedStartStopReq = true;
							}

							// if start monitor couldn't be processed, send error msg
							if (!processedStartStopReq) {
								RmCmMsgResponse resp = ((StartMonitorReqMsg)msg).getResponse();
								if (resp != null) {
									resp.getResultObjects().setElementAt(new Integer(ContactMgr.START_MONITOR_REQ_ERROR),0);
									synchronized(resp) {
										resp.notify();
									}
								}
							}

						} else if (msg instanceof VoipServerDownMsg) {
							// Monitoring is disabled only when the message reports out-of-service.
							// Otherwise it is re-enabled. In both cases all current monitoring is
							// interrupted afterwards.
							if(((VoipServerDownMsg) msg).isOutofService()){
								ContactMgr.instance().setCanMonitoring(false);
							}else{
								ContactMgr.instance().setCanMonitoring(true);
							}
							
							RsrcMgr.instance().interruptAllmonitoring((VoipServerDownMsg)msg);
						}
						else if (msg instanceof VoipServerUpMsg) {
							ContactMgr.instance().setCanMonitoring(true);
						}
						else if (msg instanceof SessionInvalidMsg) {
							
							// Both branches post a CMFireContactDisconnectedEventReqMsg to the
							// contact manager's queue, not this one. Contact types outside the
							// listed classes are dropped without any action or log.
							MsgQ cmMsgQ = ContactMgr.instance().getCmMsgQ();
							SessionInvalidMsg theMsg = (SessionInvalidMsg)msg;
							Contact contact = theMsg.getContact();
													
							int callClass = ((CallContact)contact).getContactType();
							String contactId = theMsg.getContactID();
							int cause = theMsg.getCause();
							// Worked case: class 0, cause 2, no parent and 0 connected resources
							// fires the disconnect. The same with 1 connected resource is only
							// debug-logged. Class 0 with cause 1, or with a parent contact, fails
							// this test and falls to the next branch, where class 0 is also
							// accepted.
							if (callClass == 0 && cause == 2 
									&& ((CallContact)contact).getParentContact() == null) {
                                                       
								// Session mappings are not cleared in this branch, unlike the one
								// below.
								if (((CallContact)contact).getConnectedResources().size() == 0 ) {

									com.cisco.contact.Contact appContact = contact.getAppContact();
									// The app-level contact is marked disconnected only when it is
									// an active AgentCallContact. The event is posted regardless.
									if (appContact instanceof AgentCallContact) {
										if (appContact.isActive())
											((AgentCallContact)appContact).disconnected();
									}
									cmMsgQ.post(new CMFireContactDisconnectedEventReqMsg(contact,
										     null, callClass));
								} else {
									if (rmLog.isEnabled(DEBUG)) {
										traceStr = "Ignoring SessionInvalidMsg, contactID:" + contactId;
										rmLog.debug(traceStr);
									}
								}
							} else if (callClass == 0 ||
										 callClass == 5 ||
										 callClass == 1 || 
										 callClass == 4) {

									com.cisco.contact.Contact appContact = contact.getAppContact();
									if (appContact instanceof AgentCallContact) {
										if (appContact.isActive())
											((AgentCallContact)appContact).disconnected();
									}
									cmMsgQ.post(new CMFireContactDisconnectedEventReqMsg(contact,
										     null, callClass));

									// Get the Session for the App Fw contact and remove it from the
									// Session mapping if it has a parent
									Object implId = appContact.getImplId();
									// The mapping is cleared only for a child session, that is,
									// one with a parent. A top-level session or a missing session
									// is only logged.
									Session session = Session.getSession(implId, false);
									// It should not be null, but just to be on the safe side...
									if (session != null) {
										if (session.getParent() != null) {
											if (rmLog.isEnabled(DEBUG)) {
												StringBuffer traceStr1 = new StringBuffer("Calling Sesssion.clearMapping(");
												traceStr1.append(implId.toString()).append(")");
												rmLog.debug(traceStr1.toString());
											}
											Session.clearMapping(implId);
										} else {
											if (rmLog.isEnabled(DEBUG)) {
												StringBuffer traceStr1 = new StringBuffer("session ");
												traceStr1.append(session.getId())
												.append(" .getParent() is null in SessionInvalidMsg for RmCm contact ")
												.append(contact.getICDContactID()).append(" [").append(contact.getICDContactIDStr()).append("] (")
												.append(contact.getId()).append(")");
												rmLog.debug(traceStr1.toString());
											}
										}
									} else {
										// Didn't find the session, just log and continue 
										if (rmLog.isEnabled(DEBUG)) {
											StringBuffer traceStr1 = new StringBuffer("session is null in SessionInvalidMsg for RmCm contact ");
											traceStr1.append(contact.getICDContactID()).append(" and App FW contact ").append(appContact.getId())
											.append(", so not removing mapping ID");
													  
											rmLog.debug(traceStr1.toString());
										}										
									}
                                }							
							} 
						else {
							// Both variables live outside the loop, so they are reset here to keep
							// a resource or ID from the previous message from leaking into this
							// one.
							rsrc = null;
							resID = null;
							// Close requests carry an agent DN instead of a resource ID, so the ID
							// is resolved through RIMgr. An unknown or empty ID drops the message
							// silently. The continue skips the shared lookup and not-found logging
							// below.
							if (msg instanceof CTICloseReqMsg){
								String agentDN = ((CTICloseReqMsg)msg).getAgentDN();

								resID = RIMgr.instance().getResID(agentDN);
								if (rmLog.isEnabled(DEBUG)) {
									StringBuffer traceStr1 = new StringBuffer(" The Resource ID in the CTICloseReqMsg is ");
									traceStr1.append(resID);
									rmLog.debug(traceStr1.toString());
								}
								if(resID != null && resID.length() != 0){
									rsrc = RsrcMgr.instance().getResource(resID);
									if (rsrc != null) {
										rsrc.processMsg(msg);
									}
								}
								continue;
							} else if (msg instanceof CTIOpenReqMsg) {
								// Open requests are handled entirely by RIMgr and never reach a
								// Resource here.
								RIMgr.instance().processCTIOpenReqMsg((CTIOpenReqMsg)msg);
								continue;
							} else {
								// Other messages carry their own resource ID. Only an
								// ADOutOfServiceMsg without one falls back to resolving its agent
								// DN.
								resID = msg.getRsrcID();

								//see if the message is an ADOutOfServiceMsg and, if so, take the resource ID
								//from its agent DN and put it into resID.
								if((resID == null || resID.length() == 0) && msg instanceof ADOutOfServiceMsg){
									resID = RIMgr.instance().getResID(((ADOutOfServiceMsg)msg).getAgentDN()); 
									if (rmLog.isEnabled(DEBUG)) {
										StringBuffer traceStr1 = new StringBuffer("The AgentDN in the ADOutOfServiceMsg is ");
										traceStr1.append(((ADOutOfServiceMsg)msg).getAgentDN())
										.append(" The Resource ID in the ADOutOfServiceMsg is ").append(resID);
										rmLog.debug(traceStr1.toString());
									}
								}
							}	

							// A null or empty ID leaves rsrc null, which takes the not-found path
							// below.
							if(resID != null && resID.length() != 0)
							    rsrc = RsrcMgr.instance().getResource(resID);
							
							if (rsrc == null) {
								rmLog.log("RESOURCE_DOES_NOT_EXIST", 
											new Object[] {RsrcMgr.instance().getModuleInfo(), msg.getDescription()});
								// A set-agent-state request for an unknown resource still gets a
								// CTIControlFailureMsg on the CTI queue, built from the request's
								// ID and socket, so the CTI side receives an answer. Other message
								// types only get the log entry.
								if (msg instanceof CTISetAgentStateReqMsg) {
									CTISetAgentStateReqMsg ctiMsg = (CTISetAgentStateReqMsg)msg;
									CTIControlFailureMsg cfMsg = new CTIControlFailureMsg(((ADRequestMsg)ctiMsg).getReqID(),
							          256, 0, ctiMsg.getSocket());
									RsrcMgr.instance().getCTIMsgQ().post(cfMsg);
								}
							} 
							else {
								try {
									// If processMsg throws InvalidStateTransitionException, the
									// exception is swallowed and the debug dumps below are skipped
									// for this message.
									rsrc.processMsg(msg);
									if (rmLog.isEnabled(DEBUG)) {
										// Chooses which debug dumps to print from the message ID.
										// Messages whose ID is not listed print nothing extra.
										switch (((Message)msg).getID()) {

										case RsrcMgrMsgConsts.MSG_AD_AVAILABLE:
										case RsrcMgrMsgConsts.MSG_SESSION_TERMINATED:
										case RsrcMgrMsgConsts.MSG_SESSION_CANCELLED:
										case RsrcMgrMsgConsts.MSG_SESSION_RTP_STARTED:
										case RsrcMgrMsgConsts.MSG_SESSION_RTP_STOPPED:
										case RsrcMgrMsgConsts.MSG_SESSION_TRANSFERRED:
										case RsrcMgrMsgConsts.MSG_SESSION_CONFERENCED:
											printCTIPorts();
											printContactsList(rsrc);
											printPrevStateInfo(rsrc);
											printArls(rsrc);
											break;
										case RsrcMgrMsgConsts.MSG_AD_UNAVAILABLE:
										case RsrcMgrMsgConsts.MSG_SESSION_OFFERED:
										case RsrcMgrMsgConsts.MSG_SESSION_ACTIVE:
										case RsrcMgrMsgConsts.MSG_SESSION_INITIATED:
										case RsrcMgrMsgConsts.MSG_SESSION_TALKING:
											printContactsList(rsrc);
											printPrevStateInfo(rsrc);
											printArls(rsrc);
											break;
										case RsrcMgrMsgConsts.MSG_AD_OUT_OF_SERVICE:
											printContactsList(rsrc);
											printArls(rsrc);
											break;
										case RsrcMgrMsgConsts.MSG_DEVICE_OUT_OF_SRV: 
											printArls(rsrc);
											break;
										case RsrcMgrMsgConsts.MSG_SESSION_HELD:
											printContactsList(rsrc);
											break;

										case RsrcMgrMsgConsts.MSG_CTI_SET_AGENT_STATE_REQ:
											int reqType = ((CTISetAgentStateReqMsg)msg).getState();

											// State 3 also prints CTI ports before falling into
											// state 2. After this inner switch, control falls
											// through to the next case, so contacts and ARLs print
											// a second time. State 2 prints contacts, previous
											// state and ARLs, then contacts and ARLs again. Any
											// other state prints contacts and ARLs once.
											switch (reqType) {
											
											case 3:
												printCTIPorts();
											case 2:
												printContactsList(rsrc);
												printPrevStateInfo(rsrc);
												printArls(rsrc);
												break;
											default:
												break;
											}
											// falls through
										case RsrcMgrMsgConsts.MSG_CTI_AD_OUT_OF_SERVICE_MSG:
											printContactsList(rsrc);
											printArls(rsrc);
											break;
										}
									} 
								} catch (InvalidStateTransitionException e){
									// ignored
								}
							}
						}
					}
				}
				else{
					// A null read is treated as interruption: it is logged and the loop exits,
					// ending run().
					rmLog.log("INTERRUPTED", 
								new Object[] {RsrcMgr.instance().getModuleInfo(), "RsrcMgrMsgProcessor"});
					break;
				}
			}
			catch (ThreadDeath td) {
				// This should cause the thread to terminate gracefully
				throw (td);
			}
			catch (OutOfMemoryError oome) {
				// Like ThreadDeath, these errors are rethrown so they end the thread instead of
				// being swallowed by the Throwable handler below.
				throw (oome);
			}
			catch (StackOverflowError soe) {
				throw (soe);
			}
			catch (Throwable t) {
				// Log the error and keep processing messages.
				rmLog.log("ENCOUNTERS_THROWABLE", 
					      new Object[] {RsrcMgr.instance().getModuleInfo(), "RsrcMgrMsgProcessor", t});
			}
		}
	}	


 
    /**
     * Builds a summary reply from the overall statistics and the per-priority contact counts and
     * posts it on the CTI queue. The reporting window runs from the data manager's start time to
     * now. The long-valued statistics are narrowed to int for the message.
     */
    private void processCTIQuerySummaryStatisticsReqMsg(CTIQuerySummaryStatisticsReqMsg msg) {
        IAQRealTimeDataManager iaqRTDM = IAQRealTimeDataManager.instance();
        Date startTime = iaqRTDM.getStartTime();
        Date endTime = new Date();
        OverallIAQStats stats = iaqRTDM.getOverallIAQStatsHelper();
        // Only indices 1 to 10 are sent, so the array must have at least 11 elements, and index 0
        // is never reported.
        int[] numContacts = RsrcMgr.instance().getTotalContactsAtAllPriorities();
        CTIQuerySummaryStatisticsConfMsg conf;
        if (rmLog.isEnabled(XDEBUG)) {
            rmLog.debug(XDEBUG, "Processing CTIQuerySummaryStatisticsReq");
        }

        // Reads every counter while holding the stats object's monitor, so the snapshot is
        // consistent with other code that updates it under the same lock.
        synchronized (stats) {
            conf = new CTIQuerySummaryStatisticsConfMsg(stats.getNumEsds(),
                stats.getNumLoggedInResources(),
                stats.getNumInSessionResources(),
                stats.getNumAvailResources(),
                stats.getNumUnavailResources(),
                stats.getNumWorkResources(),
                stats.getNumSelectedResources(),
                numContacts[1],
                numContacts[2],
                numContacts[3],
                numContacts[4],
                numContacts[5],
                numContacts[6],
                numContacts[7],
                numContacts[8],
                numContacts[9],
                numContacts[10], startTime, endTime,
                (int) stats.getNumTotalContacts(),
                (int) stats.getLongestCurrentlyWaitingDuration(),
                (int) stats.getNumHandledContacts(),
                (int) stats.getNumAbandonedContacts(),
                (int) stats.getAvgTalkDuration(),
                (int) stats.getAvgWaitDuration(),
                (int) stats.getLongestTalkDuration(),
                (int) stats.getLongestWaitDuration(),
                ((ADRequestMsg)msg).getReqID(), msg.getSocket());
        }
        if (rmLog.isEnabled(XDEBUG)) {
            rmLog.debug(XDEBUG, "Done Processing CTIQuerySummaryStatisticsReq");
        }
        RsrcMgr.instance().getCTIMsgQ().post(conf);
    }

    /**
     * Answers a per-CSD statistics query. A known CSD gets a CTIQueryCSDStatisticsConfMsg built
     * from that ESD's statistics. An unknown ID gets a CTIFailureConfMsg carrying the request ID
     * and socket. Either reply goes on the CTI queue.
     */
    private void processCTIQueryCSDStatisticsReqMsg(CTIQueryCSDStatisticsReqMsg msg) {
        int csdID = msg.getCSDid();
        CTIQueryCSDStatisticsConfMsg conf;
        CTIFailureConfMsg failureMsg;
        if (rmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Querying stats for CSDID: ");
            traceStr.append(csdID); 
            rmLog.debug(XDEBUG, traceStr.toString());
        }
        
		if (RsrcMgr.instance().isEsdInRsrcMgr(csdID)) {
			ESD esd = RsrcMgr.instance().getEsdObject(csdID);
			// As in the summary query, priority indices 1 to 10 are sent and index 0 is skipped.
			int[] numContacts = esd.getNumContactsAtAllPriorities();
			IAQRealTimeDataManager iaqRTDM = IAQRealTimeDataManager.instance();
			Date startTime = iaqRTDM.getStartTime();
			Date endTime = new Date();
			EsdIAQStats stats = iaqRTDM.getEsdIAQStats(new Integer(esd.getID()));
			// Refreshes the longest-currently-waiting value with the current time before the
			// locked snapshot is taken.
			iaqRTDM.setEsdLongestCurrentlyWaiting(stats, System.currentTimeMillis());
			synchronized (stats) {
				conf = new CTIQueryCSDStatisticsConfMsg(csdID,
					stats.getNumResources(),
					stats.getNumInSessionResources(),
					stats.getNumAvailResources(),
					stats.getNumUnavailResources(),
					stats.getNumWorkResources(),
					stats.getNumSelectedResources(),
					numContacts[1], 
					numContacts[2], 
					numContacts[3],  
					numContacts[4],
					numContacts[5], 
					numContacts[6], 
					numContacts[7], 
					numContacts[8], 
					numContacts[9], 
					numContacts[10], 
					startTime, endTime,
					(int) stats.getNumTotalContacts(),
					(int) stats.getLongestCurrentlyWaitingDuration(),
					(int) stats.getNumHandledContacts(),
					(int) stats.getNumAbandonedContacts(),
					(int) stats.getNumDequeuedContacts(),
					(int) stats.getAvgTalkDuration(),
					(int) stats.getAvgWaitDuration(),
					(int) stats.getLongestTalkDuration(),
					(int) stats.getLongestWaitDuration(),
                                        ((ADRequestMsg)msg).getReqID(), msg.getSocket());
			}
			if (rmLog.isEnabled(XDEBUG)) {
				StringBuffer traceStr = new StringBuffer("Posting the statistics for CSDID ");
				traceStr.append(csdID); 
				rmLog.debug(XDEBUG, traceStr.toString());
			}
                        RsrcMgr.instance().getCTIMsgQ().post(conf);
        } else {
				if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("The CSDID: ");
					traceStr.append(csdID).append(" does not exist in the RsrcMgr"); 
					rmLog.debug(traceStr.toString());
				}
                // The reply echoes the request ID and socket so it can be matched to the query
                // that produced it.
                failureMsg = new CTIFailureConfMsg(((ADRequestMsg)msg).getReqID(), 72, msg.getSocket());
                RsrcMgr.instance().getCTIMsgQ().post(failureMsg);
        }
    }

	/**
	 * Like the other print helpers except printArls, this does nothing unless DEBUG logging is
	 * enabled.
	 */
	private void printCTIPorts() {
		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr1 = new StringBuffer("CTI ports: ");
			traceStr1.append(RsrcMgr.instance().getCtiPortsStr());
			rmLog.debug(traceStr1.toString());
		}
	}


	private void printContactsList(Resource rsrc) {
		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr1 = new StringBuffer("Rsrc: ");
			traceStr1.append(rsrc.getID()).append(" Contacts:").append(rsrc.getContactsStr());
			rmLog.debug(traceStr1.toString());
		}
	}

	private void printPrevStateInfo(Resource rsrc) {
		if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr1 = new StringBuffer("Rsrc: ");
			traceStr1.append(rsrc.getID()).append(" PrevState: ").append(Resource.convertStateToStr(rsrc.getPrevState())).
			append(" PrevStateSet:").append(rsrc.isPrevStateSet());
			rmLog.debug(traceStr1.toString());
		}
	}

	/**
	 * Has no DEBUG check of its own and relies on its callers in run(), which call it only inside
	 * DEBUG-enabled branches. It prints the resource ordering of every ESD the resource belongs
	 * to.
	 */
	private void printArls(Resource rsrc) {
		Vector vect = rsrc.getESDIDs();
		ESD esd;
		int j = 0;

		for(j = 0; j < vect.size(); j++){
			// The resource's ESD ID vector must hold Integer elements for this cast.
			esd = RsrcMgr.instance().getEsdObject((Integer)vect.elementAt(j));
			esd.printOrderOfResources();
		}
	}
}
