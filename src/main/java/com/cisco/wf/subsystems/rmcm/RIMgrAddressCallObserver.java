package com.cisco.wf.subsystems.rmcm;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConferenceStartEv;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoRTPInputProperties;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.IncompatibleSessionException;
import com.cisco.session.Session;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.CTISystemEventMsg;
import com.cisco.wf.subsystems.jtapi.JTAPICallContact;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.DeviceInServiceMsg;
import com.cisco.wf.subsystems.rmcm.msgs.DeviceOutOfServiceMsg;
import com.cisco.wf.subsystems.rmcm.msgs.OutboundSessionEstablishedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;
import com.cisco.wf.subsystems.rmcm.msgs.SessionActiveMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionAnsweredMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionConferencedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionHeldMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionInitiatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionInvalidMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionOfferedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTalkingMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTerminatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTransferEndMsg;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTransferredMsg;
import com.cisco.wfapi.WFTracingLog;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlCallEv;
import javax.telephony.callcontrol.events.CallCtlConnEstablishedEv;
import javax.telephony.callcontrol.events.CallCtlConnInitiatedEv;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.callcontrol.events.CallCtlTermConnDroppedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnRingingEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.CallInvalidEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.Ev;
import javax.telephony.events.TermConnActiveEv;
import javax.telephony.events.TermConnEv;
import javax.telephony.events.TermEv;

/**
 * One object serves as call, address and terminal observer, and all three callbacks share the
 * static collaborators below; the unqualified DEBUG and XDEBUG level constants reach this class
 * through the implemented interfaces, since it declares none itself.
 */
public class RIMgrAddressCallObserver implements CallControlCallObserver,
	CiscoAddressObserver, CiscoTerminalObserver, LogLevels, 
	LogRealTimeFailures, Mnemonics
{

	/**
	 * Maps address names to resource IDs for every handler; it is assigned only by the constructor
	 * and dereferenced on almost every path.
	 */
	private static RIMgr riMgr = null;
	/**
	 * Used for resource and route-point lookups in the initiated, established, transfer and
	 * conference handlers; other paths call RsrcMgr.instance() instead.
	 */
	private static RsrcMgr rsrcMgr = null;
	/**
	 * Receives every Session and Device message posted here; the conference-failure cleanup posts
	 * to ContactMgr's own queue instead.
	 */
	private static MsgQ rmMsgQ = null;

	/**
	 * Both references are copied from RsrcMgr when this class is initialized, so a later
	 * reassignment of RsrcMgr's fields is not seen here.
	 */
	private static WFTracingLog trace = RsrcMgr.trace;
	private static Log rmLog = RsrcMgr.rmLog;

	/**
	 * Each construction overwrites the static fields, so when several instances exist every one of
	 * them uses the collaborators passed to the most recent constructor.
	 */
	public RIMgrAddressCallObserver(RIMgr riMgr, RsrcMgr rsrcMgr, MsgQ msgQ)
	{
		RIMgrAddressCallObserver.riMgr = riMgr;
		RIMgrAddressCallObserver.rsrcMgr = rsrcMgr;
		RIMgrAddressCallObserver.rmMsgQ = msgQ;
	}

	/**
	 * Result of classifyCall: the RmCm contact for a call (for class 2 the agent's IAQ contact
	 * instead) and its call class. The class stays mutable because callChangedEvent overrides it
	 * after classification, for example promoting 1 or 4 to 3 on ringing, or rewriting both legs'
	 * classes during a transfer or conference before the message is posted.
	 */
	private class CallData
	{
		private Contact contact = null;
		/**
		 * Starts at 1 like classifyCall's default, but the constructor always overwrites it.
		 */
		private int callClass = 1;

		CallData(Contact ct, int type)
		{
			contact = ct;
			callClass = type;
		}

		public Contact getContact()
		{
			return contact;
		}

		public int getCallClass()
		{
			return callClass;
		}

		/**
		 * Changes only the class reported in the next posted message; a stored contact type is
		 * changed separately through setContactType where the handlers need it.
		 */
		public void setCallClass(int type)
		{
			callClass = type;
		}
	}

	/**
	 * Events are handled in array order. Terminal connection events (ringing, active, talking,
	 * dropped, held) are acted on only when their address maps to a resource ID, while invalid,
	 * initiated, established, transfer and conference events are handled per call. Most branches
	 * end by posting one message for the event, and a return inside the transfer or conference
	 * branches abandons the rest of the batch.
	 */
	public void callChangedEvent(CallEv[] eventList)
	{
		try {

		// Builds one XDEBUG line listing each event's name and, for CiscoCall events, its call ID;
		// an ID not in the list prints "Unknown event" followed by the call ID.
		if (rmLog.isEnabled(XDEBUG))
		{
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver.callChangedEvent():");
			for (int i=0; i<eventList.length; i++) {
				int eventId = eventList[i].getID();
				switch (eventId) {
				case CallInvalidEv.ID: traceStr.append("\nCallInvalidEv "); break;
				case TermConnActiveEv.ID: traceStr.append("\nTermConnActiveEv "); break;
				case CallCtlConnEstablishedEv.ID: traceStr.append("\nCallCtlConnEstablishedEv "); break;
				case CallCtlConnInitiatedEv.ID: traceStr.append("\nCallCtlConnInitiatedEv "); break;
				case CallCtlTermConnDroppedEv.ID: traceStr.append("\nCallCtlTermConnDroppedEv "); break;
				case CallCtlTermConnHeldEv.ID: traceStr.append("\nCallCtlTermConnHeldEv "); break;
				case CallCtlTermConnRingingEv.ID: traceStr.append("\nCallCtlTermConnRingingEv "); break;
				case CallCtlTermConnTalkingEv.ID: traceStr.append("\nCallCtlTermConnTalkingEv "); break;
				case CiscoConferenceStartEv.ID: traceStr.append("\nCiscoConferenceStartEv "); break;
				case CiscoTransferEndEv.ID: traceStr.append("\nCiscoTransferEndEv "); break;
				case CiscoTransferStartEv.ID: traceStr.append("\nCiscoTransferStartEv "); break;
				default : traceStr.append ("\nUnknown event");
				}
				Call eventCall = eventList[i].getCall();
				if (eventCall instanceof CiscoCall) {
					CiscoCall call = (CiscoCall)eventCall;
					CiscoCallID callID = call.getCallID();
					traceStr.append(callID.toString());
				}
			}
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		// Each branch reassigns cd before reading it, so no classification carries over from one
		// event to the next.
		CallData cd = null;

		// Taken once per batch, so every message posted for events of the same callback carries
		// the same timestamp.
		Date date = new Date();

		for (int i=0; i<eventList.length; i++) {

			// Terminal connection events are resolved through their connection's address and call;
			// the casts require a CallControlTerminalConnection on a CiscoCall.
			if (eventList[i] instanceof TermConnEv) {

			TermConnEv termConnEv = (TermConnEv)eventList[i];
			// The event address, call ID string, call ID integer and resource ID derived here feed
			// all five terminal connection branches below.
			CallControlTerminalConnection termConn = (CallControlTerminalConnection)termConnEv.getTerminalConnection();
			String evAddr = termConn.getConnection().getAddress().getName();
			CiscoCall ciscoCall = (CiscoCall)termConn.getConnection().getCall();
			String callID = ciscoCall.getCallID().toString();
			int callIDInt = ciscoCall.getCallID().intValue();
			// A null resource ID means the address belongs to no managed resource, and the event
			// is then skipped without any trace.
			String resID = riMgr.getResID(evAddr);

			if (resID != null) {

			// 218: CallCtlTermConnRingingEv (on agent PhoneProxy)
			if (eventList[i].getID() == CallCtlTermConnRingingEv.ID) {

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnRingingEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ").append(resID);
			rmLog.debug(traceStr.toString());
			}

			// mappingId starts as this call's ID; for a primary consult (class 2) it is replaced
			// below by the IAQ contact's original leg ID so that both legs share one Session and
			// one RmCm contact.
			CiscoCallID ciscoCallID = ciscoCall.getCallID();
			Object mappingId = ciscoCallID;
			// Classification is relative to the ringing address, so the same call can be
			// classified differently on different agents.
			cd = classifyCall(ciscoCall, evAddr);

			// check for secondary consult call
			String callingAddrStr = ((CallControlCall)ciscoCall).getCallingAddress().getName();
			// Secondary consult check: when the caller is a managed resource not in LOGOFF_STATE,
			// the call is a CiscoConsultCall with a consulting terminal connection, and the caller
			// holds an IAQ-related contact, a class of 1 or 4 becomes 3.
			Resource callingRes = RsrcMgr.instance().getResource(callingAddrStr);
			if ((callingRes != null)&&(callingRes.getState() != Resource.LOGOFF_STATE)) {
				if (ciscoCall instanceof CiscoConsultCall) {
					CiscoConsultCall ccc = (CiscoConsultCall)ciscoCall;
					TerminalConnection tc = ccc.getConsultingTerminalConnection();
					// Example: classifyCall returned 4, the calling agent is logged on and
					// getIAQRelatedContact() is non-null, so the offered message carries 3; with a
					// null contact that call now falls into the ignore branch below, where as a 4
					// it would have been offered.
					if (tc != null) {
						// this call was initiated by a consulting agent
						// and callingRes is currently handling a call
						Contact currTracCallContact = callingRes.getIAQRelatedContact();
						if (currTracCallContact != null) {
							int currTracCallContactType = cd.getCallClass();
							// Classes 0, 2 and 5 are never promoted, even when the caller holds an
							// IAQ-related contact.
							if ((currTracCallContactType == 1)||
								(currTracCallContactType == 4)) {
								cd.setCallClass(3);
								if (rmLog.isEnabled(DEBUG)) {
									StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnRingingEv received for call:");
									traceStr.append(callIDInt).append("overwriting call class with SECONDARY_CONSULT");
									rmLog.debug(traceStr.toString());
								}
							}
						}
					}
				}
			}

			// The cast requires the resource mapped to a ringing address to be an Agent; the
			// active call is recorded before the ignore checks, so even ignored rings are tracked
			// until the dropped handler removes them.
			Resource rsrc = RsrcMgr.instance().getResource(resID);
			Agent agent = (Agent)rsrc;
			agent.addActiveCall(callID);

			// A missing RmCm contact is tolerated only for classes 1 and 4, which get a new
			// contact built below; a contact without an App FW contact is never offered.
			if ((cd.getContact()==null)&&
			    (cd.getCallClass() != 4) &&
			    (cd.getCallClass() != 1)) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnRingingEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else if ((cd.getContact()!=null)&&
				  (cd.getContact().getAppContact()==null)) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnRingingEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because App FW contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {

			// Primary consult rings are keyed by the IAQ contact's original leg ID, so the session
			// and the RmCm contact lookup below find the IAQ contact instead of the consult call;
			// this path needs the agent to hold an IAQ contact with an App FW contact.
			if (cd.getCallClass() == 2) {
				// map the session onto the original leg of the IAQ contact
				Contact icdContact = rsrc.getIAQContact();
				com.cisco.contact.Contact appContact = icdContact.getAppContact();
				Object originalLegMappingID = appContact.getImplId();
				mappingId = originalLegMappingID;
			}
			// The Session for mappingId is obtained before any contact is created so that a new
			// contact can be added to it below.
			Session session = Session.getSession( mappingId, 180000L);
			// Looked up by the same key as the session; for class 2 this finds the IAQ contact, so
			// no new contact is built for the consult leg.
			CallContact callContact = (CallContact)ContactMgr.getRmCmContact(mappingId.toString());
			if (callContact == null) {
				// No RmCm contact yet, so one is built in a fixed order: App FW agent contact in
				// received state, CallContact wrapper, ICD channel link, ContactMgr registration,
				// adapter plus call control channel, session join, then session ID and sequence
				// number.
				JtapiAgentCallContact agentContact = 
					createJtapiAgentCallContact (ciscoCall,
							new com.cisco.contact.Contact.ReceivedImpl());
				CallContact newCallContact = 
					new CallContact(agentContact);
				// The channel stays null when getChannel throws ContactInactiveException; the link
				// is then skipped and addICDChannel receives null.
				ICDChannel icdChannel = null;
				try {
					icdChannel = (ICDChannel)agentContact.getChannel(ICDChannel.class);
				} catch ( ContactInactiveException e) {
					rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e, agentContact });
				}
				if (icdChannel != null)
					icdChannel.setICDContact(newCallContact);
				// Registered under the CallContact's ICD contact ID string before the adapter
				// exists; the active and initiated paths register under the agent contact's
				// implementation ID instead.
				ContactMgr.addRmCmContact(newCallContact.getICDContactIDStr(),
								newCallContact);
				// Channel failures are only logged, so processing goes on with whatever links
				// succeeded, and the new contact may be left without an adapter.
				try {
					ICDContactAdapter contactAdapter =
						new ICDContactAdapter( agentContact, newCallContact);
					ContactMgr.instance().addICDChannel( agentContact,
								icdChannel, contactAdapter);
					newCallContact.setICDContactAdapter( contactAdapter);
					agentContact.addChannel( new ICDCallControlChannel());
				}
				catch (DuplicateChannelException e) {
					rmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, agentContact });
				}
				catch (Exception e) {
					rmLog.log("CAUGHT_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e });
				}
				try {
					if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("Session ");
					traceStr.append( session.getId()).append(" .addContact(");
					traceStr.append( agentContact.getId());
					traceStr.append(") in TermConnRingingEv for call ");
					traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
					traceStr.append(resID);
					rmLog.debug(traceStr.toString());
					}
					// Session failures are only logged; the session ID and sequence number below
					// are recorded either way.
					ContactMgr.instance().addAppContactToSession( agentContact, session,
								false /* there shouldn't be syncedResources yet */);
				} catch (IllegalSessionStateException e) {
					rmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, session });
				} catch (IllegalContactStateException e) {
					rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, session,
								agentContact });
				}
				newCallContact.setSessionId( session.getId());
				newCallContact.setSeqNum(((com.cisco.contact.Contact)agentContact).getSeqNum());
				// Only classes 1 and 4 store their class as contact type here; a class 3 or 5
				// contact keeps whatever type the CallContact constructor gave it.
				int	callType = cd.getCallClass();
				if ((callType == 1)||
				    (callType == 4)) {
					newCallContact.setContactType( callType);
				}
				callContact = newCallContact;
			}
			// Posted for both new and existing contacts, with the possibly promoted class and the
			// App FW contact's sequence number.
			rmMsgQ.post( new SessionOfferedMsg( resID, ciscoCallID.intValue(),
					cd.getCallClass(), callContact, callContact.getAppContact().getSeqNum(), date, ciscoCall));
			}
			}

			// 115: TermConnActiveEv (on agent PhoneProxy)
			else if (eventList[i].getID() == TermConnActiveEv.ID) {

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnActiveEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ").append(resID);
			rmLog.debug(traceStr.toString());
			}

			// Unlike the ringing path the key is always this call's ID, because class 2 is ignored
			// below.
			CiscoCallID mappingId = ciscoCall.getCallID();
			cd = classifyCall(ciscoCall, evAddr);

			// Recorded even when the event is ignored, matching the unconditional removal in the
			// dropped handler.
			Resource rsrc = RsrcMgr.instance().getResource(resID);
			Agent agent = (Agent)rsrc;
			agent.addActiveCall(callID);

			// An active primary consult posts nothing here; only the ringing path reports class 2
			// calls.
			if (cd.getCallClass() == 2) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnActiveEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored for primary consult call");
				rmLog.debug(traceStr.toString());
				}
			}
			else if ((cd.getContact()==null)&&
				 (cd.getCallClass() != 4) &&
				 (cd.getCallClass() != 1)) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnActiveEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else if ((cd.getContact()!=null)&&
				  (cd.getContact().getAppContact()==null)) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnActiveEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because App FW contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
				// Looked up by this call's ID; a miss means the call has no RmCm contact of its
				// own yet.
				CallContact callContact = (CallContact)ContactMgr.getRmCmContact(mappingId.toString());

				if ( callContact == null) {
					// When the call has no contact and the agent's IAQ contact is registered under
					// an ICD ID that differs from its App FW contact's implementation ID, this
					// active call is reconciled with the original leg through
					// processTransformation.
					CallContact icdContact =
						(CallContact)rsrc.getIAQContact();
					if (icdContact != null) {
						String consultICDContactIDStr = icdContact.getICDContactIDStr();
						int consultICDContactID = icdContact.getICDContactID();
						com.cisco.contact.Contact appContact = icdContact.getAppContact();
						Object originalLegMappingID = appContact.getImplId();
						// Example: IAQ contact ICD ID string "X" and App FW implementation ID "Y"
						// differ even ignoring case, so the transformation runs with consult X and
						// original Y; equal IDs skip it and fall through.
						if (!consultICDContactIDStr.equalsIgnoreCase(originalLegMappingID.toString())) {
						// the consult leg id differs from the original leg id:
						// reconcile the consult leg with the original leg
						String origICDContactIDStr = originalLegMappingID.toString();
						// The cast requires the original leg's implementation ID to be a
						// CiscoCallID.
						int origICDContactID = ((CiscoCallID)originalLegMappingID).intValue();

						ContactMgr.instance().processTransformation(icdContact, rsrc,
								consultICDContactID, consultICDContactIDStr,
								origICDContactID, origICDContactIDStr, ciscoCall, date,
								2);

						// Moves to the next event without posting SessionActiveMsg for this one.
						continue;
						}
					}
				}

				// Class 1 uses a session keyed by this call's ID and builds the RmCm contact when
				// none exists yet.
				if (cd.getCallClass() == 1) {
					Session session = Session.getSession(mappingId,
							180000L);

					if (callContact == null) {
						// Same construction order as the ringing path, except the agent contact is
						// marked answered first because its terminal connection is already active,
						// and it is registered under its implementation ID.
						JtapiAgentCallContact agentContact = 
							createJtapiAgentCallContact (ciscoCall,
								new com.cisco.contact.Contact.ReceivedImpl());
						((AgentCallContact)agentContact).answered();
						CallContact newCallContact = 
							new CallContact(agentContact);
						ICDChannel icdChannel = null;
						try {
							icdChannel = (ICDChannel)agentContact.getChannel(ICDChannel.class);
						} catch ( ContactInactiveException e) {
							rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, agentContact });
						}
						ContactMgr.addRmCmContact(agentContact.getImplId().toString(), newCallContact);
						if (icdChannel != null)
							icdChannel.setICDContact(newCallContact);
						try {
							ICDContactAdapter contactAdapter =
								new ICDContactAdapter( agentContact, newCallContact);
							ContactMgr.instance().addICDChannel( agentContact,
									icdChannel, contactAdapter);
							newCallContact.setICDContactAdapter( contactAdapter);
							agentContact.addChannel( new ICDCallControlChannel());
						}
						catch (DuplicateChannelException e) {
							rmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, agentContact });
						}
						catch (Exception e) {
							rmLog.log("CAUGHT_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e });
						}
						try {
							if (rmLog.isEnabled(DEBUG)) {
							StringBuffer traceStr = new StringBuffer("Session ");
							traceStr.append( session.getId()).append(" .addContact(");
							traceStr.append( agentContact.getId());
							traceStr.append(") in TermConnActiveEv for call ");
							traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
							traceStr.append(resID);
							rmLog.debug(traceStr.toString());
							}
							ContactMgr.instance().addAppContactToSession( agentContact, session,
										false /* there shouldn't be syncedResources yet */);
						} catch (IllegalSessionStateException e) {
							rmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, session });
						} catch (IllegalContactStateException e) {
							rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, session,
								agentContact });
						}
						newCallContact.setSessionId( session.getId());
						newCallContact.setSeqNum(((com.cisco.contact.Contact)agentContact).getSeqNum());
						// The contact type is set unconditionally, since the class is known to be
						// 1 here.
						newCallContact.setContactType( cd.getCallClass());
						rmMsgQ.post( new SessionActiveMsg( resID, callID,
							cd.getCallClass(), newCallContact, date, ciscoCall));
					}
					else {
						// An existing contact only needs the state message.
						rmMsgQ.post( new SessionActiveMsg( resID, callID, cd.getCallClass(), callContact, date, ciscoCall));
					}
				}
				else {
				// replace the JTAPI contact of the RmCm contact created for the IAQ call
				com.cisco.contact.Contact appContact = 
					callContact.getAppContact();
				// Classes 0, 3, 4 and 5 land here; callContact was found by this call's ID. For an
				// IAQ call (class 0) that is the agent's IAQ contact and whose App FW contact is
				// still a plain JTAPICallContact, that App FW contact is swapped for a new
				// answered JtapiAgentCallContact.
				Contact iaqContactInAgentTable = ((Resource)agent).getIAQContact();

				if ((cd.getCallClass() == 0) && 
				    (iaqContactInAgentTable == cd.getContact()) &&
				    ((Object)appContact instanceof JTAPICallContact)) {
				// The new App FW contact is attached to the existing CallContact rather than a new
				// one, so the RmCm contact keeps its identity while its App FW contact changes.
				JtapiAgentCallContact agentContact = createJtapiAgentCallContact (ciscoCall,
										new com.cisco.contact.Contact.ReceivedImpl());
				((AgentCallContact)agentContact).answered();
				ICDChannel icdChannel = null;
				try {
					icdChannel = (ICDChannel)agentContact.getChannel(ICDChannel.class);
				} catch ( ContactInactiveException e) {
					rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e, agentContact });
				}
				if (icdChannel != null)
					icdChannel.setICDContact(callContact);
				try {
					ICDContactAdapter contactAdapter =
						new ICDContactAdapter( agentContact, callContact);
					ContactMgr.instance().addICDChannel( agentContact,
							icdChannel, contactAdapter);
					callContact.setICDContactAdapter( contactAdapter);
					agentContact.addChannel( new ICDCallControlChannel());
				} catch (DuplicateChannelException e) {
					rmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e, agentContact });
				} catch (Exception e) {
					rmLog.log("CAUGHT_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e });
				}

				// The swap happens in the outgoing App FW contact's session; with no session only
				// the reference set below changes.
				Session session = appContact.getSession();
				if (session != null) {
					try {
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("Session ");
						traceStr.append( session.getId()).append(" .replaceContact(");
						traceStr.append( appContact.getId()).append(", ");
						traceStr.append( agentContact.getId());
						traceStr.append(") in TermConnActiveEv for call ");
						traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
						traceStr.append(resID);
						rmLog.debug(traceStr.toString());
						}
						// Session ID and sequence number are taken from the outgoing App FW
						// contact before the swap, so the RmCm contact keeps the old sequence
						// number.
						callContact.setSessionId( session.getId());
						callContact.setSeqNum(appContact.getSeqNum());
						ContactMgr.instance().replaceAppContactsInSession( appContact,
								agentContact, session);
					} catch (IncompatibleSessionException e) {
						rmLog.log("INCOMPATIBLE_SESSION_EXCEPTION", new Object[] {
							RsrcMgr.instance().getModuleInfo(), e, session, appContact });
					} catch (IllegalSessionStateException e) {
						rmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] {
							RsrcMgr.instance().getModuleInfo(), e, session });
					} catch (IllegalContactStateException e) {
						// Logs against whichever of the two contacts the exception names; if it
						// names neither, nothing is logged.
						if (((ChannelExecutionException)e).
								getContact() == appContact)
						rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {
							RsrcMgr.instance().getModuleInfo(), e, session,
							appContact });
						else if (((ChannelExecutionException)e).
								getContact() == agentContact)
						rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {
							RsrcMgr.instance().getModuleInfo(), e, session,
							agentContact });
					}
				}
				// Set after the session swap whether or not the swap succeeded.
				callContact.setAppContact( agentContact);
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("Setting ANI of App contact ");
				traceStr.append(agentContact.getId());
				traceStr.append(" from ").append(agentContact.getCallingNumber());
				traceStr.append(" to ").append(((com.cisco.call.CallContact)appContact).getCallingNumber());
				traceStr.append(" in TermConnActiveEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID);
				rmLog.debug(traceStr.toString());
				}
				// Copies the calling number (ANI) from the replaced contact, so the new App FW
				// contact reports the same caller as the one it replaced.
				agentContact.setTheCallingNumber(((com.cisco.call.CallContact)appContact).getCallingNumber());
				}
				else if ((callContact.getAppContact() instanceof AgentCallContact)&&
					((cd.getCallClass() == 4)||(cd.getCallClass() == 1))) {
					((AgentCallContact)callContact.getAppContact()).answered();
				}
				// Posted for every class reaching this branch, with the RmCm contact whose App FW
				// contact may just have been swapped.
				rmMsgQ.post( new SessionActiveMsg( resID, callID, cd.getCallClass(), callContact, date, ciscoCall));
				}
			}
			}

			// 219: CallCtlTermConnTalkingEv (on agent PhoneProxy)
			else if (eventList[i].getID() == CallCtlTermConnTalkingEv.ID) {

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnTalkingEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ").append(resID);
			rmLog.debug(traceStr.toString());
			}

			// Talking and held events have no creation path: they need an existing RmCm contact
			// with an App FW contact and are otherwise only traced.
			cd = classifyCall(ciscoCall, evAddr);
			if (cd.getContact()==null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnTalkingEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else if (cd.getContact().getAppContact()==null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnTalkingEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because App FW contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
				int callClass = cd.getCallClass();
				// Only an unhold cause is reported specially: CAUSE_UNHOLD maps to contact cause 4
				// and every other cause to 0. Example: retrieving a held call posts 4, answering a
				// new call posts 0.
				int callCause = ((CallCtlTermConnTalkingEv)eventList[i]).getCallControlCause();
				int contactCause = 0;
				if (callCause == CallCtlEv.CAUSE_UNHOLD) contactCause = 4;
				rmMsgQ.post( new SessionTalkingMsg( resID, callID, callClass, cd.getContact(), contactCause, date));
			}
			}

			// 215: CallCtlTermConnDroppedEv (on agent PhoneProxy)
			else if (eventList[i].getID() == CallCtlTermConnDroppedEv.ID) {

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnDroppedEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ").append(resID);
			rmLog.debug(traceStr.toString());
			}

			cd = classifyCall(ciscoCall, evAddr);

			Resource rsrc = RsrcMgr.instance().getResource(resID);
			Agent agent = (Agent)rsrc;
			// Removed before any check, so every dropped terminal connection clears the active
			// call recorded by the ringing or active handler.
			agent.removeActiveCall(callID);

			// A dropped primary consult leg posts no termination; instead it updates the IAQ
			// contact's transfer completion state.
			if (cd.getCallClass() == 2) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnDroppedEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ").append(resID);
				rmLog.debug(traceStr.toString());
				}
				// clean up the IAQ contact when the contact got connected but
				// no CiscoTransferStart event was received
				CallContact iaqContact = (CallContact)agent.getIAQContact();
				// Without an IAQ contact on the agent a dropped primary consult does nothing
				// further.
				if (iaqContact != null) {
					CallContact.TransferCompletionState transferCompletionState = iaqContact.getTransferCompletionState();
					transferCompletionState.setRcvdTermConnDropped(true);
					boolean rcvdContactConnected = transferCompletionState.getRcvdContactConnected();
					boolean rcvdCiscoTransferStart = transferCompletionState.getRcvdCiscoTransferStart();
					// Cleanup runs only when the contact was connected and no CiscoTransferStart
					// was recorded; processNullController sets that flag for primary consult
					// transfers, so if it ran first this event only records the drop.
					// checkContactsAgainstJtapi(0) then has the agent check its contacts against
					// JTAPI.
					if (rcvdContactConnected && !rcvdCiscoTransferStart) {
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnDroppedEv: cleaning up contact " );
						traceStr.append(iaqContact.getICDContactID()).append(" [").append(iaqContact.getICDContactIDStr()).append("] ");
						traceStr.append(" because we did not receive CiscoTransferStart event due to caller dropping call during consult transfer");
						rmLog.debug(traceStr.toString());
						}
						agent.checkContactsAgainstJtapi(0);
					}
				}
			}
			else if (cd.getContact()==null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnDroppedEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else if (cd.getContact().getAppContact()==null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnDroppedEv for call ");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because App FW contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
				// Cause starts at 1; the meta code maps transferring to 2, ending to 1 and merging
				// to 3. Example: an agent leg dropped while the call is transferred carries
				// META_CALL_TRANSFERRING and posts 2; any other meta code keeps 1 and is traced.
				int cause = 1;

				if (((Ev)eventList[i]).getMetaCode() == Ev.META_CALL_TRANSFERRING)
					cause = 2;
				else if (((Ev)eventList[i]).getMetaCode() == Ev.META_CALL_ENDING)
					cause = 1;
				else if (((Ev)eventList[i]).getMetaCode() == Ev.META_CALL_MERGING)
					cause = 3;
				else	{
					if ( rmLog.isEnabled(DEBUG))
						rmLog.debug ("RIMgrAddressCallObserver: TermConnDroppedEv for call " + callIDInt +
							" [" + callID +"] and agent " + resID + " has no MetaCode");
				}
				// The message carries the agent's resource together with the classified contact
				// and class.
				rmMsgQ.post( new SessionTerminatedMsg( resID, callID, cause, cd.getCallClass(),
					cd.getContact(), date, rsrc));
			}
			}

			// 216: CallCtlTermConnHeldEv (on agent PhoneProxy)
			else if (eventList[i].getID() == CallCtlTermConnHeldEv.ID) {

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnHeldEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ").append(resID);
			rmLog.debug(traceStr.toString());
			}

			cd = classifyCall(ciscoCall, evAddr);
			if (cd.getContact() == null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnHeldEv received for call:");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else if (cd.getContact().getAppContact()==null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: TermConnHeldEv received for call:");
				traceStr.append(callIDInt).append(" [").append(callID).append("] and agent ");
				traceStr.append(resID).append(" being ignored because App FW contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
				// Holds carry no cause; only the classified contact and class are posted.
				rmMsgQ.post( new SessionHeldMsg( resID, callID, cd.getCallClass(), cd.getContact(), date));
			}
			}
			}
			}

			// 102: CallInvalidEv
			else if (eventList[i].getID() == CallInvalidEv.ID) {

			// Invalid calls are handled per call ID with no resource lookup, so the event counts
			// even when no managed address appears in the batch.
			CallEv callEv = eventList[i];
			CiscoCall ciscoCall = (CiscoCall)callEv.getCall();
			CiscoCallID ciscoCallID = ciscoCall.getCallID();
			int callIDInt = ciscoCallID.intValue();
			String callIDStr = ciscoCallID.toString();

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallInvalidEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callIDStr).append("]");
			rmLog.debug(traceStr.toString());
			}

			CallContact callContact = (CallContact)ContactMgr.getRmCmContact(ciscoCallID.toString());

			if ( callContact == null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallInvalidEv received for call:");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else if (callContact.getAppContact()==null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallInvalidEv received for call:");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] being ignored because App FW contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
				// Cause stays 0 unless the call ended through a transfer (2) or a merge (3).
				int cause = 0;

				if (((Ev)callEv).getMetaCode() == Ev.META_CALL_TRANSFERRING)
					cause = 2;
				else if (((Ev)callEv).getMetaCode() == Ev.META_CALL_MERGING)
					cause = 3;

				// SessionInvalidMsg is posted when the App FW contact is an agent contact, when
				// the call ended by transfer or merge, or when the conference end handler flagged
				// this contact's conference as failed.
				if (callContact.getAppContact() instanceof AgentCallContact ) {
					rmMsgQ.post( new SessionInvalidMsg( callIDStr, callContact.getContactType(), callContact, cause, date));
				}
				else if ((cause == 2)||(cause == 3)) {
					rmMsgQ.post( new SessionInvalidMsg( callIDStr, callContact.getContactType(), callContact, cause, date));
				}
				/* Clean up a contact whose conference has failed */
				else if (callContact.isConferenceFailed()&&
					 !(callContact.getAppContact() instanceof AgentCallContact )) {
					rmMsgQ.post( new SessionInvalidMsg( callIDStr, callContact.getContactType(), callContact, cause, date));
				}
				else {
					// Example: a non-agent App FW contact ending with no transfer, merge or failed
					// conference gets cause 0 and is only traced.
					if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallInvalidEv for call ");
					traceStr.append(callIDInt).append(" [").append(callIDStr).append("] being ignored because this call is a non-consult JtapiCallContact");
					rmLog.debug(traceStr.toString());
					}
				}
			}
			}

			// 208: CallCtlConnInitiatedEv
			else if (eventList[i].getID() == CallCtlConnInitiatedEv.ID) {

			// For an initiated connection the calling address identifies the agent placing the
			// call, and classification is relative to it.
			CallCtlCallEv callCtlCallEv = (CallCtlCallEv)eventList[i];
			CiscoCall ciscoCall = (CiscoCall)callCtlCallEv.getCall();
			CiscoCallID ciscoCallID = ciscoCall.getCallID();
			int callIDInt = ciscoCallID.intValue();
			String callIDStr = ciscoCallID.toString();
			String evAddr = callCtlCallEv.getCallingAddress().getName();
			String resID = riMgr.getResID (evAddr);
			Resource resource = rsrcMgr.getResource(resID);

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnInitiatedEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ").append(resID);
			rmLog.debug(traceStr.toString());
			}

			cd = classifyCall(ciscoCall, evAddr);

			Contact callContact = ContactMgr.getRmCmContact(ciscoCallID.toString());

			// An existing RmCm contact means this call was already handled, so nothing is created
			// or posted.
			if ( callContact != null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnInitiatedEv received for call:");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact already exists");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
				// Outgoing calls start in initiated state; the rest of the construction follows
				// the ringing path with the differences noted below.
				JtapiAgentCallContact agentContact =
					createJtapiAgentCallContact( ciscoCall,
						new com.cisco.contact.Contact.InitiatedImpl());
				CallContact newCallContact = new CallContact(agentContact);

				// getSessionHierarchy links a class 4 or 5 contact to a parent among the
				// resource's contacts and returns the ID chain, so the Session is keyed by the
				// whole chain. Example: a consult leg C whose new parent has ID P yields [C, P].
				Object[] contactIDs = getSessionHierarchy( newCallContact, cd.getCallClass(),
								resource);
				Session session = Session.getSession( contactIDs,
						180000L);

				// clear out the conference failed flag of the parent
				CallContact parentContact = newCallContact.getParentContact();
				// Runs after getSessionHierarchy because that call may have just set the parent;
				// clearing the flag stops CallInvalidEv from treating the parent as a failed
				// conference.
				if (parentContact != null) {
					parentContact.resetConferenceFailed();
				}

				// Registered under the agent contact's implementation ID, like the active path.
				ContactMgr.addRmCmContact(agentContact.getImplId().toString(), newCallContact);
				ICDChannel icdChannel = null;
				try {
					icdChannel = (ICDChannel)agentContact.getChannel(ICDChannel.class);
				} catch ( ContactInactiveException e) {
					rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
							RsrcMgr.instance().getModuleInfo(), e, agentContact });
				}
				if (icdChannel != null)
					icdChannel.setICDContact(newCallContact);

				// The adapter is attached before addICDChannel here, unlike the ringing and active
				// paths, so it is in place even when addICDChannel throws.
				ICDContactAdapter contactAdapter =
					new ICDContactAdapter( agentContact, newCallContact);
				newCallContact.setICDContactAdapter( contactAdapter);

				try {
					ContactMgr.instance().addICDChannel( agentContact,
								icdChannel, contactAdapter);
					agentContact.addChannel( new ICDCallControlChannel());
				} catch (DuplicateChannelException e) {
					rmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e, agentContact });
				} catch (Exception e) {
					rmLog.log("CAUGHT_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e });
				}

				try {
					if (rmLog.isEnabled(DEBUG)) {
					StringBuffer traceStr = new StringBuffer("Session ");
					traceStr.append( session.getId()).append(" .addContact(");
					traceStr.append( agentContact.getId());
					traceStr.append(") in CallCtlConnInitiatedEv for call ");
					traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ");
					traceStr.append(resID);
					rmLog.debug(traceStr.toString());
					}
					ContactMgr.instance().addAppContactToSession( agentContact, session,
								false /*there shouldn't be syncedResources yet*/);
				} catch (IllegalSessionStateException e) {
					rmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e, session });
				} catch (IllegalContactStateException e) {
					rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {
						RsrcMgr.instance().getModuleInfo(), e, session,
						agentContact });
				}

				newCallContact.setSessionId( session.getId());
				newCallContact.setSeqNum(((com.cisco.contact.Contact)agentContact).getSeqNum());
				// Contact type is stored only for classes 1, 4 and 5, but the message carries the
				// class whatever it is.
				int	callType = cd.getCallClass();
				if ((callType == 5)||
				    (callType == 1)||
				    (callType == 4)) {
					newCallContact.setContactType( callType);
					// An IAQ consult inherits the selected ESD of the resource's IAQ-related
					// contact when there is one.
					if (callType == 5) {
					CallContact iaqCallContact = 
						(CallContact)resource.getIAQRelatedContact();
					if (iaqCallContact != null) {
					newCallContact.setSelectedEsd(iaqCallContact.getSelectedEsd());
					}
					}
				}
				rmMsgQ.post( new SessionInitiatedMsg( resID, callIDStr, callType, newCallContact, date, ciscoCall));
			}
			}

			// 206: CallCtlConnEstablishedEv
			else if (eventList[i].getID() == CallCtlConnEstablishedEv.ID) {

			// For an established connection the calling address decides whether a managed agent
			// placed the call, and the event address decides which side connected.
			CallCtlConnEstablishedEv callCtlConnEstabEv = (CallCtlConnEstablishedEv)eventList[i];
			CiscoCall ciscoCall = (CiscoCall)callCtlConnEstabEv.getCall();
			CiscoCallID ciscoCallID = ciscoCall.getCallID();
			int callIDInt = ciscoCallID.intValue();
			String callIDStr = ciscoCallID.toString();
			String eventAddr = ((ConnEv)callCtlConnEstabEv).getConnection().getAddress().getName();
			String callingAddr = ((CallCtlCallEv)callCtlConnEstabEv).getCallingAddress().getName();
			String resID = riMgr.getResID (callingAddr);
			Resource resource = rsrcMgr.getResource(resID);
			// The call's current called address is used to test whether the far end is a managed
			// resource or a CTI route point.
			String calledAddr = ciscoCall.getCurrentCalledAddress().getName();
			Resource calledRsrc = rsrcMgr.getResource(riMgr.getResID (calledAddr));

			if (rmLog.isEnabled(DEBUG)) {
			StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnEstablishedEv received for call:");
			traceStr.append(callIDInt).append(" [").append(callIDStr).append("], address ").append(eventAddr);
			traceStr.append(", calling party ").append(callingAddr).append(", and called party ");
			traceStr.append(calledAddr);
			rmLog.debug(traceStr.toString());
			}

			// Calls not placed by a managed resource are only traced.
			if (resource == null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnEstablishedEv for call ");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ");
				traceStr.append(resID).append(" being ignored because orig isn't an agent");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
			// Every call placed by a managed resource reports an outbound session; the offered or
			// answered handling below runs only when the far end is neither a logged-on resource
			// nor a CTI route point. Example: dialing a logged-off agent's extension continues,
			// dialing a logged-on agent stops after this message.
			rmMsgQ.post( new OutboundSessionEstablishedMsg( resID, callIDStr, date));

			// only handled when headed for a non-agent or a logged-out agent
			if (((calledRsrc != null)&&
			     (calledRsrc.getState() != Resource.LOGOFF_STATE))||
			     rsrcMgr.isCTIRoutePoint(calledAddr)) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnEstablishedEv for call ");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ");
				traceStr.append(resID).append(" being ignored because dest isn't a non-agent or a logged-out agent");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
			// Classified relative to the caller; only classes 1 and 4 with an RmCm contact
			// continue.
			cd = classifyCall(ciscoCall, callingAddr);

			if (cd.getContact() == null) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnEstablishedEv for call:");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ");
				traceStr.append(resID).append(" being ignored because RmCm contact is null");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
			if ((cd.getCallClass() != 1)&&
			    (cd.getCallClass() != 4)) {
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CallCtlConnEstablishedEv for call ");
				traceStr.append(callIDInt).append(" [").append(callIDStr).append("] and agent ");
				traceStr.append(resID).append(" being ignored because it isn't for a non-IAQ call");
				rmLog.debug(traceStr.toString());
				}
			}
			else {
			// Same lookup classifyCall made, since for classes 1 and 4 it returns the contact
			// found by this call ID.
			Contact contact = ContactMgr.getRmCmContact(ciscoCallID.toString());
			com.cisco.contact.Contact appContact = contact.getAppContact();
			if ((appContact != null)&&(appContact instanceof AgentCallContact)) {
				AgentCallContact agentContact = (AgentCallContact)appContact;

				// An event on the caller's own connection reports the call as offered; one on any
				// other connection means the far end connected, so the App FW contact is marked
				// answered first. Example: agent A dials out; establishment on A's address posts
				// SessionOfferedMsg, on the external party posts SessionAnsweredMsg.
				if ( eventAddr.equals( callingAddr)) {
					rmMsgQ.post( new SessionOfferedMsg( resID, ciscoCallID.intValue(),
							cd.getCallClass(), contact, appContact.getSeqNum(), date, ciscoCall));
				}
				else {
					agentContact.answered();

					rmMsgQ.post( new SessionAnsweredMsg( resID, callIDStr, cd.getCallClass(),
						contact, date));
				}
			}
			}
			}
			}
			}
			}

			// 1073754118: CiscoTransferStartEv
			else if (eventList[i].getID() == CiscoTransferStartEv.ID) {

				CiscoTransferStartEv callEv = (CiscoTransferStartEv)eventList[i];
				// The final call is treated as the original leg and the transferred call as the
				// consult leg throughout this branch.
				CiscoCall originalCall = (CiscoCall)callEv.getFinalCall();
				CiscoCallID origCiscoCallID = originalCall.getCallID();
				int origCallIDInt = origCiscoCallID.intValue();
				String origCallIDStr = origCiscoCallID.toString();
				CiscoCall consultCall = (CiscoCall)callEv.getTransferredCall();
				// A missing consult call is only traced; nothing else happens for this event.
				if(consultCall == null)
				{
					rmLog.debug("CiscoTransferStartEv: getTransferredCall() returns null -- Original CallId=" + origCallIDStr + " CallId=" + callEv.getCall());
				}
				else
				{
					CiscoCallID consultCiscoCallID = consultCall.getCallID();
					int consultCallIDInt = consultCiscoCallID.intValue();
					String consultCallIDStr = consultCiscoCallID.toString();
					// Without a transfer controller the original and consult calls go to
					// processNullController and nothing is posted here.
					if (callEv.getTransferController() == null) {
						processNullController( originalCall, consultCall);
					}
					else {
						String xferringAddr = callEv.getTransferControllerAddress().getName();
						// The consult call's called address is only the first guess at the
						// transfer target; it is replaced below from connected resources, CTI
						// ports or ContactMgr's resource table.
						String xferredAddr = ((CallControlCall)consultCall).getCalledAddress().getName();
						String xferringResID = riMgr.getResID (xferringAddr);
						String xferredResID = riMgr.getResID (xferredAddr);

						Connection[] connections = ((Call)originalCall).getConnections();
						int numParties = 0;
						// Counts connections beyond one: three connections on the original call
						// give numParties 2.
						if (connections != null) numParties = connections.length - 1;

						// Both legs are classified relative to the transferring address; cd1 and
						// cd2 may be rewritten before the message is posted.
						CallData cd1 = classifyCall( originalCall, xferringAddr);
						CallData cd2 = classifyCall( consultCall, xferringAddr);
						CallContact origContact = (CallContact)cd1.getContact();
						CallContact consultContact = (CallContact)cd2.getContact();
						// The same contact on both legs is logged as an invalid parameter and the
						// event goes no further.
						if ((origContact != null)&&(origContact == consultContact))
						{
							rmLog.log("INVALID_PARAMETER", new Object[] {"callChangedEvent(ciscoTransferStartEv)", "Orig and consult contact", origContact.getICDContactIDStr()});
						}
						else {
							//
							// Verify that we should even process this contact -- for arbitrary transfers of calls where
							// no ICD call contact is involved at all
							//
							if ((origContact != null)&&(consultContact != null)&&
								(consultContact.getParentContact() != origContact))
							{
								// Arbitrary transfer check: when the consult contact is not the
								// original's child, the transferring resource records the original
								// as class 1, and the consult classifies as 0, the event is
								// dropped.
								Resource xferringRes = rsrcMgr.getResource(xferringResID);
								if (xferringRes != null)
								{
									ContactInfo origContactInfo = xferringRes.getContactInfo(origContact.getICDContactIDStr());
									if ((origContactInfo != null)&&(origContactInfo.getContactClass()==1)&&(cd2.getCallClass()==0))
									{
										StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv ignored, original call");
										traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
										traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
										traceStr.append(consultCallIDStr).append("] due to arbitrary transfer scenario");
										rmLog.debug(traceStr.toString());
										// The return leaves callChangedEvent, so any later events
										// in the same batch are not processed.
										return;
									}
								}
							}

							// The four nested checks below need both RmCm contacts and both App FW
							// contacts; each failure writes its own trace at the end of the
							// branch.
							Vector origResources = null;
							Vector consultResources = null;
							Vector transferResources = null;

							if (origContact != null) {
							if (origContact.getAppContact() != null) {
							origResources = origContact.getConnectedResources();
							if (consultContact != null) {
							if (consultContact.getAppContact() != null) {
							consultResources = consultContact.getConnectedResources();

							// Prints the original (v1) and consult (v2) connected resources, each
							// entry's ID or string run together without separators.
							if (rmLog.isEnabled(XDEBUG)) {
								StringBuffer traceStr =
									new StringBuffer("v1: ");
								if ((origResources == null)||(origResources.size() == 0))
								{
									traceStr.append("empty");
								}
								else
								{
									for (int j=0; j<origResources.size(); j++)
									{
										Object connRsrc = origResources.elementAt(j);
										if (connRsrc instanceof Resource)
											traceStr.append(((Resource)connRsrc).getID());
										else if (connRsrc instanceof String)
											traceStr.append(connRsrc.toString());
									}
								}
								rmLog.debug(XDEBUG, traceStr.toString());
								traceStr = new StringBuffer("v2: ");
								if ((consultResources == null)||(consultResources.size() == 0))
								{
									traceStr.append("empty");
								}
								else
								{
									for (int j=0; j<consultResources.size(); j++)
									{
										Object connRsrc = consultResources.elementAt(j);
										if (connRsrc instanceof Resource)
											traceStr.append(((Resource)connRsrc).getID());
										else if (connRsrc instanceof String)
											traceStr.append(connRsrc.toString());
									}
								}
								rmLog.debug(XDEBUG, traceStr.toString());
							} /* end isEnabled */

							// Transfer target is the consult leg's connected resources minus the
							// original leg's. Example: original {A}, consult {A, B} leaves {B}, so
							// B is the target; removing from the clone leaves the consult
							// contact's own vector unchanged.
							transferResources = 
								(consultResources == null) ? null : (Vector)consultResources.clone();
							if ((origResources != null)&&(transferResources != null))
							{
								for (int j=0; j<origResources.size(); j++)
								{
								Object connResource = origResources.elementAt(j);
								transferResources.removeElement( connResource);
								}
							}
							Object xferredRes = null;
							if ((transferResources != null)&&(transferResources.size() > 0))
							{
								// Only the first remaining entry is used; it is either a Resource,
								// cast to Agent for its IAQ extension, or a String naming the
								// party, which clears the resource ID.
								xferredRes = transferResources.elementAt(0);
								if (xferredRes instanceof Resource)
								{
									xferredResID = ((Resource)xferredRes).getID();
									xferredAddr = ((Agent)xferredRes).getIaqExtension();
								}
								else if (xferredRes instanceof String)
								{
									xferredResID = null;
									xferredAddr = (String)xferredRes;
								}
							}
							else
							{
								// look for a connected CTI port on the consult call
								Connection[] consultCallConnections = ((Call)consultCall).getConnections();
								// Nothing left after subtraction: the consult call's connections
								// are scanned for a CTI port, and since the loop does not stop at
								// a match, the last CTI port in the array wins.
								if (consultCallConnections != null)
								{
									for (int j=0; j<consultCallConnections.length; j++)
									{
										Connection consultCallConnection = consultCallConnections[j];
										Address addr = consultCallConnection.getAddress();
										String connectedParty = addr.getName();
										if (RsrcMgr.instance().isCTIPort(connectedParty)) {
											if (rmLog.isEnabled(DEBUG)) {
												StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv setting xferredRes to ");
												traceStr.append(connectedParty);
												traceStr.append(" after querying JTAPI for all connected CTI ports");
												rmLog.debug(traceStr.toString());
											}
											xferredRes = connectedParty;
											xferredResID = null;
											xferredAddr = connectedParty;
										}
									}
								}
								// Next fallback is the CTI port ContactMgr associates with the
								// consult contact.
								if (xferredRes == null)
								{
									// maybe ContactMgr.ContactToResourceTable can help
									ContactMgr cMgr = ContactMgr.instance();
									String ctiPort = (String) 
										cMgr.getResourceFromContact( consultContact.getICDContactIDStr());
									if (ctiPort != null)
									{
										if (rmLog.isEnabled(DEBUG)) {
											StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv setting xferredRes to ");
											traceStr.append(ctiPort);
											traceStr.append(" after querying CM.ContactToResourceTable associated CTI port");
											rmLog.debug(traceStr.toString());
										}
										xferredRes = ctiPort;
										xferredResID = null;
										xferredAddr = ctiPort;
									}
								}

								if (xferredRes == null)
								{
								// xferredResID still holds the mapping of the consult call's
								// called address here; that resource is accepted only if it holds
								// the consult contact, otherwise target, ID and address all become
								// the literal "unknown".
								xferredRes = RsrcMgr.instance().getResource( xferredResID);
								Contact xferredRsrcContact = null;
								if (xferredRes != null) {
									xferredRsrcContact = 
										((Resource)xferredRes).getContact( 
											consultContact.getICDContactIDStr());
								}
								if (xferredRsrcContact != null)
								{
									xferredResID = ((Resource)xferredRes).getID();
									xferredAddr = ((Agent)xferredRes).getIaqExtension();
								}
								else
								{
									xferredRes = new String( "unknown");
									xferredResID = new String( "unknown");
									xferredAddr = new String( "unknown");
								}
								}	// end xferredres == null
							} // end transferResources null or 0 length
							// The DEBUG trace names the target by resource ID for an agent and by
							// the string itself otherwise.
							if (rmLog.isEnabled(DEBUG)) {
								String transferredTo = null;
								if (xferredRes instanceof Resource)
									transferredTo = xferredResID;
								else if (xferredRes instanceof String)	
									transferredTo = (String)xferredRes;
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv received for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], transferring resource ").append(xferringResID);
								traceStr.append(", and transferred resource ").append(transferredTo);
								rmLog.debug(traceStr.toString());
							}
					// origAppContact is captured before any swap below and is what the posted
					// message and the transferred() call use.
					com.cisco.contact.Contact origAppContact = origContact.getAppContact();
					// Three outcomes follow: a logged-on agent target, a CTI port target, or
					// anything else (logged-off agent, other string, "unknown").
					if ((xferredRes instanceof Resource)&&(((Resource)xferredRes).getState() != Resource.LOGOFF_STATE))
					{ // agent -to- agent coordination
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("xferredRes is a logged on agent");
						rmLog.debug(traceStr.toString());
						}

					// Agent-to-agent: the original leg gets a new JtapiAgentCallContact on the
					// original call, marked answered when the consult leg's App FW contact is
					// already in AnsweredImpl state.
					if (origAppContact instanceof AgentCallContact) {
						/* A new AgentCallContact frees the original agent
						 * to work on other contacts
						 */
						JtapiAgentCallContact finalAppContact =
						createJtapiAgentCallContact( originalCall,
						new com.cisco.contact.Contact.ReceivedImpl());
						if (consultContact.getAppContact().getState() instanceof com.cisco.call.CallContact.AnsweredImpl)
							((AgentCallContact)finalAppContact).answered();
						ICDChannel icdChannel = null;
						try {
						icdChannel = (ICDChannel)finalAppContact.getChannel(ICDChannel.class);
						} catch ( ContactInactiveException e) {
							rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, finalAppContact });
						}
						if (icdChannel != null)
							icdChannel.setICDContact( origContact);
						ICDContactAdapter contactAdapter =
							new ICDContactAdapter( finalAppContact, origContact);
						origContact.setICDContactAdapter( contactAdapter);
						try {
							ContactMgr.instance().addICDChannel( finalAppContact,
								icdChannel, contactAdapter);
							finalAppContact.addChannel(
								new ICDCallControlChannel());
						} catch (DuplicateChannelException e) {
							rmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e, finalAppContact });
						} catch (Exception e) {
							rmLog.log("CAUGHT_EXCEPTION", new Object[] {
								RsrcMgr.instance().getModuleInfo(), e });
						}
						// Swapped in before the session join, so the RmCm contact points at the
						// new App FW contact even if joining fails.
						origContact.setAppContact( finalAppContact);
						// The new contact joins the session of the App FW contact it replaces;
						// with no session, the re-parenting and reclassification below are skipped
						// as well.
						Session session = origAppContact.getSession();
						if (session != null) {
							try {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("Session ");
								traceStr.append( session.getId()).append(" .addContact(");
								traceStr.append( finalAppContact.getId());
								traceStr.append(") in CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], transferring resource ").append(xferringResID);
								traceStr.append(", and transferred resource ").append(xferredResID);
								rmLog.debug(traceStr.toString());
								}
								ContactMgr.instance().addAppContactToSession( finalAppContact,
									session, false /*there shouldn't be syncedResources yet*/);
							} catch (IllegalSessionStateException e) {
								rmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] {
									RsrcMgr.instance().getModuleInfo(), e, session });
							} catch (IllegalContactStateException e) {
								rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {
									RsrcMgr.instance().getModuleInfo(), e, session,
									finalAppContact });
							}

							// A child of the consult contact is moved under the original contact
							// and its session is looked up again from the rebuilt ID chain;
							// passing -1 and null makes getSessionHierarchy skip parent linking
							// and only walk the chain.
							CallContact childOfConsultContact =
									consultContact.getChildContact();
							if (childOfConsultContact != null)
							{
								childOfConsultContact.setParentContact( origContact);
								origContact.setChildContact( childOfConsultContact);
								Object[] contactIDs = getSessionHierarchy( childOfConsultContact,
										-1, null);
								Session.getSession( contactIDs);
							}
							// At most one reclassification applies, since the first sets the
							// consult type to 5 and the second needs it at 0. Example: original 1
							// and consult 0 skip the first and become original 0 and consult 4,
							// with cd1 and cd2 following.
							if (((origContact.getContactType() == 0)||
								(origContact.getContactType() == 5))&&
								(consultContact.getContactType() == 0))
							{
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: reclassifying RmCm contact ");
								traceStr.append(consultContact.getICDContactID()).append("[");
								traceStr.append(consultContact.getICDContactIDStr()).append("] (");
								traceStr.append(consultContact.getId()).append(") from ");
								traceStr.append(consultContact.getContactType());
								traceStr.append(" to IAQ_CONSULT_CONTACT");
								rmLog.debug(traceStr.toString());
								}
								consultContact.setContactType( 5);
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("Setting ANI of App contact ");
								traceStr.append(finalAppContact.getId());
								traceStr.append(" from ").append(finalAppContact.getCallingNumber());
								traceStr.append(" to ").append(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
								traceStr.append(" in CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], transferring resource ").append(xferringResID);
								traceStr.append(", and transferred resource ").append(xferredResID);
								rmLog.debug(traceStr.toString());
								}
								// copied from the original contact
								finalAppContact.setTheCallingNumber(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
							}
							if (((origContact.getContactType() == 1)||
								(origContact.getContactType() == 4))&&
								(consultContact.getContactType() == 0)) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: reclassifying RmCm contact ");
								traceStr.append(consultContact.getICDContactID()).append("[");
								traceStr.append(consultContact.getICDContactIDStr()).append("] (");
								traceStr.append(consultContact.getId()).append(") from ");
								traceStr.append(consultContact.getContactType());
								traceStr.append(" to NON_IAQ_CONSULT_CONTACT and origContact to IAQ_CONTACT");
								rmLog.debug(traceStr.toString());
								}
								origContact.setContactType(0);
								consultContact.setContactType( 4);
								cd1.setCallClass(0);
								cd2.setCallClass(4);
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("Setting ANI of App contact ");
								traceStr.append(finalAppContact.getId());
								traceStr.append(" from ").append(finalAppContact.getCallingNumber());
								traceStr.append(" to ").append(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
								traceStr.append(" in CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], transferring resource ").append(xferringResID);
								traceStr.append(", and transferred resource ").append(xferredResID);
								rmLog.debug(traceStr.toString());
								}
								// copied from the original contact
								finalAppContact.setTheCallingNumber(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
							}
						}	// end session != null
						else
						{
							if (rmLog.isEnabled(DEBUG)) {
							StringBuffer traceStr = new StringBuffer("The original App FW contact's session is null");
							rmLog.debug(traceStr.toString());
							}
						}
					}
					else // original call isn't AgentCallContact
					{
						// A non-agent original App FW contact is reported as class 1 whatever
						// classifyCall returned.
						cd1.setCallClass( 1);
					}
					}	// end xferredRes is agent
					else if ((xferredRes instanceof String)&&
						 (RsrcMgr.instance().isCTIPort((String)xferredRes)))
					{ // agent -to- CTI application coordination
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("xferredRes is a CTI port");
						rmLog.debug(traceStr.toString());
						}
							// Agent-to-CTI port: the same 1/4 reclassification as the agent case,
							// then the original RmCm contact takes over the consult contact's
							// queue state, priority, CSQs, allocation and App FW contact.
							if (((origContact.getContactType() == 1)||
								(origContact.getContactType() == 4))&&
								(consultContact.getContactType() == 0)) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: reclassifying RmCm contact ");
								traceStr.append(consultContact.getICDContactID()).append("[");
								traceStr.append(consultContact.getICDContactIDStr()).append("] (");
								traceStr.append(consultContact.getId()).append(") from ");
								traceStr.append(consultContact.getContactType());
								traceStr.append(" to NON_IAQ_CONSULT_CONTACT and origContact to IAQ_CONTACT");
								rmLog.debug(traceStr.toString());
								}
								origContact.setContactType(0);
								consultContact.setContactType( 4);
								cd1.setCallClass(0);
								cd2.setCallClass(4);
							}

							// the original contact takes over the consult contact's
							// queue state, priority, CSQs and allocation
							origContact.setIaqState( consultContact.getIaqState());
							origContact.setPriority( consultContact.getPriority());

							// CSQ data moves only while the consult is queued (waiting or
							// allocated): the original replaces it in each CSQ and gains each ESD
							// with its queue ID, except a queue ID of -1, which is not copied.
							if ( (consultContact.getIaqState() == Queuable.QUEUED_WAITING )
									|| ( consultContact.getIaqState() == Queuable.QUEUED_ALLOCATED ) ) {
								consultContact.replaceContactInCSQs( origContact);
								Vector csqs = consultContact.getESDs();
								int csqSize = csqs.size();
								for (int j=0; j<csqSize; j++) {
									Integer csq = (Integer)csqs.elementAt(j);
									origContact.addESD( csq);
									long queueId = consultContact.getQueueId( csq);
									if (queueId != -1) {
										origContact.addQueueId( csq, queueId);
									}
								}
							}

							// An allocated consult hands its allocated resource and selected ESD
							// to the original; a null allocation is only traced.
							if (consultContact.getIaqState() == Queuable.QUEUED_ALLOCATED)
							{
								Resource allocatedRsrc = consultContact.getAllocatedResource();
								if ( allocatedRsrc != null) {
									origContact.setAllocatedResource( allocatedRsrc);
									origContact.setSelectedEsd(consultContact.getSelectedEsd());
								}
								else if (rmLog.isEnabled(DEBUG)) {
									StringBuffer traceStr = new StringBuffer("allocatedRsrc is null for consult contact ");
									traceStr.append(consultContact.getICDContactID()).append("[");
									traceStr.append(consultContact.getICDContactIDStr()).append("] (");
									traceStr.append(consultContact.getId()).append(")");
									rmLog.debug(traceStr.toString());
								}
							}
							// The original RmCm contact adopts the consult's App FW contact and
							// adapter, and both the adapter and the consult's ICD channel are
							// repointed at the original contact.
							com.cisco.contact.Contact consultAppContact = consultContact.getAppContact();
							origContact.setAppContact( consultAppContact);
							ICDContactAdapter contactAdapter = consultContact.getICDContactAdapter();
							origContact.setICDContactAdapter( contactAdapter);
							contactAdapter.setIefSourceContact( origContact);
							ICDChannel consultICDChannel = null;
							try {
								consultICDChannel = (ICDChannel)consultAppContact.getChannel(ICDChannel.class);
							} catch ( ContactInactiveException e) {
								rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
									RsrcMgr.instance().getModuleInfo(), e, consultAppContact });
							}
							if (consultICDChannel != null) {
								consultICDChannel.setICDContact( origContact);
							}
							// For a JTAPICallContact consult, the channel controller is given the
							// original App FW contact's calling number.
							if ((Object)consultAppContact instanceof JTAPICallContact) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("Setting ANI of App contact ");
								traceStr.append(consultAppContact.getId());
								traceStr.append(" from ").append(((com.cisco.call.CallContact)consultAppContact).getCallingNumber());
								traceStr.append(" to ").append(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
								traceStr.append(" in CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], transferring resource ").append(xferringResID);
								traceStr.append(", and transferred resource ").append(xferredResID);
								rmLog.debug(traceStr.toString());
								}
								String origCallingNumber = ((com.cisco.call.CallContact)origAppContact).getCallingNumber();
								ICDChannel icdChannel = null;
								try {
									icdChannel =
										(ICDChannel)consultAppContact.getChannel(ICDChannel.class);
								} catch ( ContactInactiveException e) {
									rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
										RsrcMgr.instance().getModuleInfo(), e, consultAppContact });
								}
								if (icdChannel != null)
								{
									com.cisco.call.CallContact.Controller controller = icdChannel.getController();
									controller.setCallingNumber(origCallingNumber);
								}
							}
							ContactMgr cMgr = ContactMgr.instance();
							// A CTI port association held by the consult contact is moved to the
							// original contact's ID.
							Object resource = cMgr.getResourceFromContact( consultContact.getICDContactIDStr());
							if (resource != null)
							{
								ContactEndpointAssoc.remove( consultContact.getICDContactIDStr());
								ContactEndpointAssoc.add( origContact.getICDContactIDStr(), resource);
							}
							// cleanSessions receives the consult and original call IDs; its result
							// only affects the XDEBUG trace, and an IncompatibleSessionException
							// is logged.
							if ((consultCiscoCallID != null)&&(origCiscoCallID != null)) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("Calling cleanSessions( ");
								traceStr.append(consultCiscoCallID.toString()).append(",");
								traceStr.append(origCiscoCallID).append(")");
								traceStr.append(" in CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], transferring resource ").append(xferringResID);
								traceStr.append(", and transferred resource ").append(xferredResID);
								rmLog.debug(traceStr.toString());
								}
								boolean cleaned = false;
								try {
									cleaned = Session.cleanSessions( consultCiscoCallID, origCiscoCallID);
								} catch (IncompatibleSessionException e) {
									rmLog.log("INCOMPATIBLE_SESSION_EXCEPTION", new Object[] { 
										RsrcMgr.instance().getModuleInfo(), e, null, null });
								}
								if (rmLog.isEnabled(XDEBUG)) {
									if ( cleaned) {
									StringBuffer traceStr = new StringBuffer("Cleaned mapping ID");
									traceStr.append(consultCiscoCallID.toString());
									traceStr.append(" in CiscoTransferStartEv for original call ");
									traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
									traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
									traceStr.append(consultCallIDStr);
									traceStr.append("], transferring resource ").append(xferringResID);
									traceStr.append(", and transferred resource ").append(xferredResID);
									rmLog.debug(traceStr.toString());
									}
									else {
									StringBuffer traceStr = new StringBuffer("Didn't clean mapping ID ");
									traceStr.append(consultCiscoCallID.toString());
									traceStr.append(" in CiscoTransferStartEv for original call ");
									traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
									traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
									traceStr.append(consultCallIDStr);
									traceStr.append("], transferring resource ").append(xferringResID);
									traceStr.append(", and transferred resource ").append(xferredResID);
									rmLog.debug(traceStr.toString());
									}
								}
							} // end consultCiscoCallID != null && origCiscoCallID != null
					} // end xferredRes instanceof String && RsrcMgr.instance().isCTIPort((String)xferredRes)
					else
					{
						// Both branches record "unknown"; they differ only in the trace.
						if (((xferredRes instanceof Resource) && ((Resource)xferredRes).getState() == Resource.LOGOFF_STATE) ||
							(xferredRes instanceof String))
						{
							if (rmLog.isEnabled(DEBUG)) {
							StringBuffer traceStr = new StringBuffer("xferredRes is uknown (1)");
							rmLog.debug(traceStr.toString());
							}
							xferredRes = new String( "unknown");
						} else {
							if (rmLog.isEnabled(DEBUG)) {
							StringBuffer traceStr = new StringBuffer("xferredRes is uknown (2)");
							rmLog.debug(traceStr.toString());
							}
							xferredRes = new String( "unknown");
						}
					}	// end Resource logged out
					// Unless the original contact's parent is the consult contact, an agent App FW
					// contact on the original leg is told the destination: the agent's IAQ
					// extension, the CTI port, or "unknown" for any other target.
					if (origContact.getParentContact() != consultContact) {
						String destinationNumber = null;
						if ((xferredRes instanceof Resource)&&(((Resource)xferredRes).getState() != Resource.LOGOFF_STATE))
							destinationNumber = ((Agent)xferredRes).getIaqExtension();
						else if ((xferredRes instanceof String)&&(RsrcMgr.instance().isCTIPort((String)xferredRes)))
							destinationNumber = (String)xferredRes;
						else
							destinationNumber = new String( "unknown");

						if (origAppContact instanceof AgentCallContact) {
							((AgentCallContact)origAppContact)
							.transferred( destinationNumber);
						}
					}

					// Reports both classes as they stand after any rewriting, plus the original
					// App FW contact captured before any swap.
					rmMsgQ.post( new SessionTransferredMsg( xferringResID, xferredRes,
						origCallIDStr, consultCallIDStr, cd1.getCallClass(), cd2.getCallClass(),
						origContact, consultContact, origAppContact, numParties, date, originalCall));
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because consult App FW contact is null");
								rmLog.debug(traceStr.toString());
							}
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because consult RmCm contact is null");
								rmLog.debug(traceStr.toString());
							}
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because original App FW contact is null");
								rmLog.debug(traceStr.toString());
							}
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoTransferStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because original RmCm contact is null");
								rmLog.debug(traceStr.toString());
							}
						}
					} // end xferControllerAddress != null
				}
			}

			// 1073754117: CiscoTransferEndEv
			else if (eventList[i].getID() == CiscoTransferEndEv.ID) {

				if ( rmLog.isEnabled( DEBUG))
					rmLog.debug( "processCiscoTransferEndEv: received " +
							"CiscoTransferEndEv and process it.");

				// Transfer end is reported only when the consult call's current called address
				// maps to a resource, and only that resource ID, both call IDs and the success
				// flag are sent.
				CiscoTransferEndEv callEv = (CiscoTransferEndEv)eventList[i];
				CiscoCall originalCall = (CiscoCall)callEv.getFinalCall();
				CiscoCall consultCall = (CiscoCall)callEv.getTransferredCall();
				String origCallIDStr = originalCall.getCallID().toString();
				String consultCallIDStr = consultCall.getCallID().toString();

				String xferredAddr = consultCall.getCurrentCalledAddress().getName();
				String xferredResID = riMgr.getResID (xferredAddr);
				if (xferredResID != null) {
				// The cast resource is used only in the trace.
				Agent rsrc = (Agent)RsrcMgr.instance().getResource(xferredResID);
				if (rmLog.isEnabled(DEBUG)) {
				StringBuffer traceStr = new StringBuffer("processCiscoTransferEndEv: posting SessionTransferEndMsg for rsrc:  ");
				traceStr.append(rsrc).append("orig call id: ").append(origCallIDStr);
				traceStr.append("consult call id: ").append(consultCallIDStr);
				traceStr.append("transfer success: ").append(callEv.isSuccess());
				rmLog.debug(traceStr.toString());
				}
				rmMsgQ.post( new SessionTransferEndMsg( xferredResID, origCallIDStr,
					consultCallIDStr, callEv.isSuccess(), date));
				}
			}

			// 1073754115: CiscoConferenceStartEv
			else if (eventList[i].getID() == CiscoConferenceStartEv.ID) {

				// Conference start follows transfer start with these differences: a null
				// controller processes every conferenced call, the CTI port search runs only for a
				// CTI route point target, the agent case builds no new App FW contact, and the CTI
				// port case swaps contacts in the session instead of cleaning sessions.
				CiscoConferenceStartEv callEv = (CiscoConferenceStartEv)eventList[i];
				CiscoCall originalCall = (CiscoCall)callEv.getFinalCall();
				CiscoCallID origCiscoCallID = originalCall.getCallID();
				int origCallIDInt = origCiscoCallID.intValue();
				String origCallIDStr = origCiscoCallID.toString();
				CiscoCall consultCall = (CiscoCall)callEv.getConferencedCall();
				if(consultCall == null)
				{
					rmLog.debug("CiscoConferenceStartEv: getConferencedCall() returns null -- Original CallId=" + origCallIDStr + " CallId=" + callEv.getCall());
				}
				else
				{
					CiscoCallID consultCiscoCallID = consultCall.getCallID();
					int consultCallIDInt = consultCiscoCallID.intValue();
					String consultCallIDStr = consultCiscoCallID.toString();

					// No talking controller: each conferenced call goes through
					// processNullController.
					if (callEv.getTalkingConferenceController() == null) {
						CiscoCall[] consultCalls = (CiscoCall[])callEv.getConferencedCalls();
						// A null array returns from callChangedEvent and drops the rest of the
						// batch.
						if ( consultCalls == null)
							return; // no consult calls to conference
						for ( int j = 0; j < consultCalls.length; j++)
							processNullController( originalCall, consultCalls[j]);
					}
					else {

						String conferencingAddr = callEv.getConferenceControllerAddress().getName();
						String conferencedAddr = ((CallControlCall)consultCall).getCalledAddress().getName();
						String conferencingResID = riMgr.getResID (conferencingAddr);
						String conferencedResID = riMgr.getResID (conferencedAddr);

						Connection[] connections = ((Call)originalCall).getConnections();
						int numParties = 0;
						if (connections != null) numParties = connections.length - 1;

						// Both legs are classified relative to the conferencing address, and the
						// same-contact check follows as in the transfer case.
						CallData cd1 = classifyCall( originalCall, conferencingAddr);
						CallData cd2 = classifyCall( consultCall, conferencingAddr);
						CallContact origContact = (CallContact)cd1.getContact();
						CallContact consultContact = (CallContact)cd2.getContact();
						if ((origContact != null)&&(origContact == consultContact))
						{
							rmLog.log("INVALID_PARAMETER", new Object[] {"callChangedEvent(ciscoConferenceStartEv)", "Orig and consult contact", origContact.getICDContactIDStr()});
						}
						else {
							//
							// Verify that we should even process this contact -- for arbitrary conference of calls where
							// no ICD call contact is involved at all
							//
							if ((origContact != null)&&(consultContact != null)&&
								(consultContact.getParentContact() != origContact))
							{
								Resource conferencingRes = rsrcMgr.getResource(conferencingResID);
								if (conferencingRes != null)
								{
									ContactInfo origContactInfo = conferencingRes.getContactInfo(origContact.getICDContactIDStr());
									// Same arbitrary check as for transfers; its return also ends
									// the whole batch.
									if ((origContactInfo != null)&&(origContactInfo.getContactClass()==1)&&(cd2.getCallClass()==0))
									{
										StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv ignored, original call");
										traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
										traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
										traceStr.append(consultCallIDStr).append("] due to arbitrary conference scenario");
										rmLog.debug(traceStr.toString());
										return;
									}
								}
							}

							Vector origResources = null;
							Vector consultResources = null;
							Vector transferResources = null;

							if (origContact != null) {
							if (origContact.getAppContact() != null) {
							origResources = origContact.getConnectedResources();
							if (consultContact != null) {
							if (consultContact.getAppContact() != null) {
							consultResources = consultContact.getConnectedResources();

							if (rmLog.isEnabled(XDEBUG)) {
								StringBuffer traceStr =
									new StringBuffer("v1: ");
								if ((origResources == null)||(origResources.size() == 0))
								{
									traceStr.append("empty");
								}
								else
								{
									for (int j=0; j<origResources.size(); j++)
									{
										Object connRsrc = origResources.elementAt(j);
										if (connRsrc instanceof Resource)
											traceStr.append(((Resource)connRsrc).getID());
										else if (connRsrc instanceof String)
											traceStr.append(connRsrc.toString());
									}
								}
								rmLog.debug(XDEBUG, traceStr.toString());
								traceStr = new StringBuffer("v2: ");
								if ((consultResources == null)||(consultResources.size() == 0))
								{
									traceStr.append("empty");
								}
								else
								{
									for (int j=0; j<consultResources.size(); j++)
									{
										Object connRsrc = consultResources.elementAt(j);
										if (connRsrc instanceof Resource)
											traceStr.append(((Resource)connRsrc).getID());
										else if (connRsrc instanceof String)
											traceStr.append(connRsrc.toString());
									}
								}
								rmLog.debug(XDEBUG, traceStr.toString());
							} /* end isEnabled */

							// Same subtraction as the transfer case: consult connected resources
							// minus original ones, first remaining entry wins.
							transferResources = 
								(consultResources == null) ? null : (Vector)consultResources.clone();
							if ((origResources != null)&&(transferResources != null))
							{
								for (int j=0; j<origResources.size(); j++)
								{
								Object connResource = origResources.elementAt(j);
								transferResources.removeElement( connResource);
								}
							}
							Object conferencedRes = null;
							if ((transferResources != null)&&(transferResources.size() > 0))
							{
								conferencedRes = transferResources.elementAt(0);
								if (conferencedRes instanceof Resource)
								{
									conferencedResID = ((Resource)conferencedRes).getID();
									conferencedAddr = ((Agent)conferencedRes).getIaqExtension();
								}
								else if (conferencedRes instanceof String)
								{
									conferencedResID = null;
									conferencedAddr = (String)conferencedRes;
								}
							}
							else if ( RsrcMgr.instance().isCTIRoutePoint( conferencedAddr))
							{
								// look for a connected CTI port on the consult call
								Connection[] consultCallConnections = ((Call)consultCall).getConnections();
								// Reached only for a CTI route point target with nothing left
								// after subtraction; the last CTI port among the consult
								// connections wins.
								if (consultCallConnections != null)
								{
									for (int j=0; j<consultCallConnections.length; j++)
									{
										Connection consultCallConnection = consultCallConnections[j];
										Address addr = consultCallConnection.getAddress();
										String connectedParty = addr.getName();
										if (RsrcMgr.instance().isCTIPort(connectedParty)) {
											if (rmLog.isEnabled(DEBUG)) {
												StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv setting conferencedRes to ");
												traceStr.append(connectedParty);
												traceStr.append(" after querying JTAPI for all connected CTI ports");
												rmLog.debug(traceStr.toString());
											}
											conferencedRes = connectedParty;
											conferencedResID = null;
											conferencedAddr = connectedParty;
										}
									}
								}
								// Falls back to ContactMgr's port for the consult contact,
								// otherwise target, ID and address become "unknown".
								if (conferencedRes == null)
								{
									ContactMgr cMgr = ContactMgr.instance();
									String ctiPort = (String) 
										cMgr.getResourceFromContact( consultContact.getICDContactIDStr());
									if (ctiPort != null)
									{
										if (rmLog.isEnabled(DEBUG)) {
											StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv setting conferencedRes to ");
											traceStr.append(ctiPort);
											traceStr.append(" after querying JTAPI for all connected CTI ports");
											rmLog.debug(traceStr.toString());
										}
										conferencedRes = ctiPort;
										conferencedResID = null;
										conferencedAddr = ctiPort;
									}
									else
									{
										conferencedRes = new String( "unknown");
										conferencedResID = new String( "unknown");
										conferencedAddr = new String( "unknown");
									}
								} /* end if conferencedRes == null */
							} /* end if it'a CTI remote route point */
							else
							{
								// Not a route point: the called address's resource is accepted
								// only if it holds the consult contact; otherwise "unknown".
								conferencedRes = RsrcMgr.instance().getResource( conferencedResID);
								Contact confRsrcContact = null;
								if (conferencedRes != null) {
									confRsrcContact = 
										((Resource)conferencedRes).getContact( 
											consultContact.getICDContactIDStr());
								}
								if (confRsrcContact != null)
								{
									conferencedResID = ((Resource)conferencedRes).getID();
									conferencedAddr = ((Agent)conferencedRes).getIaqExtension();
								}
								else
								{
									conferencedRes = new String( "unknown");
									conferencedResID = new String( "unknown");
									conferencedAddr = new String( "unknown");
								}
							} // end conferencedRes is config or logged out agent
							if (rmLog.isEnabled(DEBUG)) {
								String conferencedTo = null;
								if (conferencedRes instanceof Resource)
									conferencedTo = conferencedResID;
								else if (conferencedRes instanceof String)	
									conferencedTo = (String)conferencedRes;
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferencStartEv received for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], conferencing resource ").append(conferencingResID);
								traceStr.append(", and conferenced resource ").append(conferencedTo);
								rmLog.debug(traceStr.toString());
							}
					com.cisco.contact.Contact origAppContact = origContact.getAppContact();
					if ((conferencedRes instanceof Resource)&&(((Resource)conferencedRes).getState() != Resource.LOGOFF_STATE))
					{ // agent -to- agent coordination
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("conferencedRes is a logged on agent");
						rmLog.debug(traceStr.toString());
						}
						// Agent-to-agent conference keeps the original App FW contact; only the
						// consult's child is re-parented and the types reclassified, without
						// copying a calling number.
						if (origAppContact instanceof AgentCallContact) {

							CallContact childOfConsultContact =
									consultContact.getChildContact();
							if (childOfConsultContact != null)
							{
								childOfConsultContact.setParentContact( origContact);
								origContact.setChildContact( childOfConsultContact);
								Object[] contactIDs = getSessionHierarchy( childOfConsultContact,
									-1, null);
								Session.getSession( contactIDs);
							}
							if (((origContact.getContactType() == 0)||
								(origContact.getContactType() == 5))&&
								(consultContact.getContactType() == 0))
							{
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: reclassifying RmCm contact ");
								traceStr.append(consultContact.getICDContactID()).append("[");
								traceStr.append(consultContact.getICDContactIDStr()).append("] (");
								traceStr.append(consultContact.getId()).append(") from ");
								traceStr.append(consultContact.getContactType());
								traceStr.append(" to IAQ_CONSULT_CONTACT");
								rmLog.debug(traceStr.toString());
								}
								consultContact.setContactType( 5);
							}
							if (((origContact.getContactType() == 1)||
								(origContact.getContactType() == 4))&&
								(consultContact.getContactType() == 0)) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: reclassifying RmCm contact ");
								traceStr.append(consultContact.getICDContactID()).append("[");
								traceStr.append(consultContact.getICDContactIDStr()).append("] (");
								traceStr.append(consultContact.getId()).append(") from ");
								traceStr.append(consultContact.getContactType());
								traceStr.append(" to NON_IAQ_CONSULT_CONTACT and origContact to IAQ_CONTACT");
								rmLog.debug(traceStr.toString());
								}
								origContact.setContactType( 0);
								consultContact.setContactType( 4);
								cd1.setCallClass(0);
								cd2.setCallClass(4);
							}
						}
						else // origAppContact not AgentCallContact
						{
							// A non-agent original App FW contact is reported as class 1.
							cd1.setCallClass( 1);
						}
					} // end conferencedRes is agent
					else if ((conferencedRes instanceof String)&&
						 (RsrcMgr.instance().isCTIPort((String)conferencedRes)))
					{ // agent -to- CTI application coordination
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("conferencedRes is a CTI port");
						rmLog.debug(traceStr.toString());
						}
							if (((origContact.getContactType() == 1)||
								(origContact.getContactType() == 4))&&
								(consultContact.getContactType() == 0)) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: reclassifying RmCm contact ");
								traceStr.append(consultContact.getICDContactID()).append("[");
								traceStr.append(consultContact.getICDContactIDStr()).append("] (");
								traceStr.append(consultContact.getId()).append(") from ");
								traceStr.append(consultContact.getContactType());
								traceStr.append(" to NON_IAQ_CONSULT_CONTACT and origContact to IAQ_CONTACT");
								rmLog.debug(traceStr.toString());
								}
								origContact.setContactType(0);
								consultContact.setContactType( 4);
								cd1.setCallClass(0);
								cd2.setCallClass(4);
							}

							// the original contact takes over the consult contact's
							// queue state, priority, CSQs and allocation
							origContact.setIaqState( consultContact.getIaqState());
							origContact.setPriority( consultContact.getPriority());
							// CSQ handoff as in the transfer case, with the original's priority
							// also refreshed in the CSQs afterwards.
							if ( (consultContact.getIaqState() == Queuable.QUEUED_WAITING )
									|| ( consultContact.getIaqState() == Queuable.QUEUED_ALLOCATED ) ) {
								consultContact.replaceContactInCSQs( origContact);
								Vector csqs = consultContact.getESDs();
								int csqSize = csqs.size();
								for (int j=0; j<csqSize; j++) {
									Integer csq = (Integer)csqs.elementAt(j);
									origContact.addESD( csq);
									long queueId = consultContact.getQueueId( csq);
									if (queueId != -1)
										origContact.addQueueId( csq, queueId);
								}
								/*
								 * replaceContactInCSQs() doesn't affect the priority
								 * of the contacts in the CSQs
								 */
								origContact.replaceContactPriority(consultContact.getPriority());
							}

							// An allocated consult hands its allocated resource and selected ESD
							// to the original; a null allocation is only traced.
							if (consultContact.getIaqState() == Queuable.QUEUED_ALLOCATED)
							{
								Resource allocatedRsrc = 
									consultContact.getAllocatedResource();
								if ( allocatedRsrc != null) {
									origContact.setAllocatedResource( allocatedRsrc);
									origContact.setSelectedEsd(consultContact.getSelectedEsd());
								}
								else if (rmLog.isEnabled(DEBUG)) {
									StringBuffer traceStr = new StringBuffer("allocatedRsrc is null for consult contact ");
									traceStr.append(consultContact.getICDContactID()).append("[");
									traceStr.append(consultContact.getICDContactIDStr()).append("] (");
									traceStr.append(consultContact.getId()).append(")");
									rmLog.debug(traceStr.toString());
								}
							}
							// App FW contact, adapter and ICD channel move from the consult
							// contact to the original one, as in the transfer case.
							com.cisco.contact.Contact consultAppContact = consultContact.getAppContact();
							origContact.setAppContact( consultAppContact);
							ICDContactAdapter contactAdapter = consultContact.getICDContactAdapter();
							origContact.setICDContactAdapter( contactAdapter);
							contactAdapter.setIefSourceContact( origContact);
							ICDChannel consultICDChannel = null;
							try {
								consultICDChannel = (ICDChannel)consultAppContact.getChannel(ICDChannel.class);
							} catch ( ContactInactiveException e) {
								rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
									RsrcMgr.instance().getModuleInfo(), e, consultAppContact });
							}
							if (consultICDChannel != null) {
								consultICDChannel.setICDContact( origContact);
							}
							if ((Object)consultAppContact instanceof JTAPICallContact) {
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("Setting ANI of App contact ");
								traceStr.append(consultAppContact.getId());
								traceStr.append(" from ").append(((com.cisco.call.CallContact)consultAppContact).getCallingNumber());
								traceStr.append(" to ").append(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
								traceStr.append(" in CiscoConferenceStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("], conferencing resource ").append(conferencingResID);
								traceStr.append(", and conferenced resource ").append(conferencedResID);
								rmLog.debug(traceStr.toString());
								}
								String origCallingNumber = ((com.cisco.call.CallContact)origAppContact).getCallingNumber();
								ICDChannel icdChannel = null;
								try {
									icdChannel =
										(ICDChannel)consultAppContact.getChannel(ICDChannel.class);
								} catch ( ContactInactiveException e) {
									rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {
										RsrcMgr.instance().getModuleInfo(), e, consultAppContact });
								}
								if (icdChannel != null)
								{
									com.cisco.call.CallContact.Controller controller = icdChannel.getController();
									controller.setCallingNumber(origCallingNumber);
								}
							}
							// A CTI port association held by the consult contact is moved to the
							// original contact's ID.
							ContactMgr cMgr = ContactMgr.instance();
							Object resource = cMgr.getResourceFromContact( consultContact.getICDContactIDStr());
							if (resource != null)
							{
								ContactEndpointAssoc.remove( 
									consultContact.getICDContactIDStr());
								ContactEndpointAssoc.add( 
									origContact.getICDContactIDStr(), resource);
							}
							// The session is swapped from the original App FW contact to the
							// consult's, after the original's sequence number and session ID are
							// stored on the RmCm contact.
							Session finalSession = origAppContact.getSession();
							if ( finalSession != null) {
								try {
									if (rmLog.isEnabled(DEBUG)) {
									StringBuffer traceStr = new StringBuffer("Session ");
									traceStr.append(finalSession.getId()).append(" .replaceContact(");
									traceStr.append(origAppContact.getId()).append(", ");
									traceStr.append(consultAppContact.getId());
									traceStr.append(") in CiscoConferenceStartEv for original call ");
									traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
									traceStr.append("], consult call ").append(consultCallIDInt).append(" [");
									traceStr.append(consultCallIDStr);
									traceStr.append("], conferencing resource ").append(conferencingResID);
									traceStr.append(", and conferenced resource ").append(conferencedResID);
									rmLog.debug(traceStr.toString());
									}
									origContact.setSeqNum(origAppContact.getSeqNum());
									origContact.setSessionId(finalSession.getId());
									ContactMgr.instance().replaceAppContactsInSession( origAppContact,
										consultAppContact, finalSession);
								}
								catch (IncompatibleSessionException e) {
									rmLog.log("INCOMPATIBLE_SESSION_EXCEPTION", new Object[] {
										RsrcMgr.instance().getModuleInfo(), e, finalSession, origAppContact });
								} catch (IllegalSessionStateException e) {
									rmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] { 
										RsrcMgr.instance().getModuleInfo(), e, finalSession });
								} catch (IllegalContactStateException e) {
									rmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] { 
										RsrcMgr.instance().getModuleInfo(), e, finalSession, 
										consultAppContact });
								}
							}
							else
							{
								if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("origAppContact.getSession() is null");
								rmLog.debug(traceStr.toString());
								}
							}
							// The original agent App FW contact is disconnected last, after its
							// session has been handed to the consult's App FW contact.
							if (origAppContact instanceof AgentCallContact)
								((AgentCallContact)origAppContact).disconnected();
					} // conferencedRes is CTI port
					else if (((conferencedRes instanceof Resource) && ((Resource)conferencedRes).getState() == Resource.LOGOFF_STATE) ||
						(conferencedRes instanceof String))
					{
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("conferencedRes is uknown (1)");
						rmLog.debug(traceStr.toString());
						}
						conferencedRes = new String( "unknown");
					}
					else
					{
						if (rmLog.isEnabled(DEBUG)) {
						StringBuffer traceStr = new StringBuffer("conferencedRes is uknown (2)");
						rmLog.debug(traceStr.toString());
						}
						conferencedRes = new String( "unknown");
					}
					// Posts the classes as rewritten above; unlike the transfer message it carries
					// no App FW contact.
					rmMsgQ.post( new SessionConferencedMsg( conferencingResID, conferencedRes,
						origCallIDStr, consultCallIDStr, cd1.getCallClass(), cd2.getCallClass(),
						origContact, consultContact, numParties, date, originalCall));
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because consult App FW contact is null");
								rmLog.debug(traceStr.toString());
							}
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because consult RmCm contact is null");
								rmLog.debug(traceStr.toString());
							}
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because original App FW contact is null");
								rmLog.debug(traceStr.toString());
							}
							}
							else if (rmLog.isEnabled(DEBUG)) {
								StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoConferenceStartEv for original call ");
								traceStr.append(origCallIDInt).append(" [").append(origCallIDStr);
								traceStr.append("] and consult call ").append(consultCallIDInt).append(" [");
								traceStr.append(consultCallIDStr);
								traceStr.append("] being ignored because original RmCm contact is null");
								rmLog.debug(traceStr.toString());
							}
						}
					}
				}
			}

			// 1073754114: CiscoConferenceEndEv
			else if (eventList[i].getID() == CiscoConferenceEndEv.ID) {

				// Conference end acts only when isSuccess() is false; a successful end is ignored.
				CiscoConferenceEndEv callEv = (CiscoConferenceEndEv)eventList[i];
				CiscoCall originalCall = (CiscoCall)callEv.getFinalCall();
				CiscoCallID origCiscoCallID = originalCall.getCallID();
				int origCallIDInt = origCiscoCallID.intValue();
				String origCallIDStr = origCiscoCallID.toString();

				CiscoCall consultCall = (CiscoCall)callEv.getConferencedCall();
				if(consultCall == null)
				{
					rmLog.debug( "CiscoConferenceEndEv: " +
						"getConferencedCall() returns null -- Original CallId=" + origCallIDStr + " CallId=" + callEv.getCall());
				}
				else
				{
					if (!callEv.isSuccess())
					{
						CiscoCallID consultCiscoCallID = consultCall.getCallID();
						int consultCallIDInt = consultCiscoCallID.intValue();
						String consultCallIDStr = consultCiscoCallID.toString();
						if (rmLog.isEnabled(DEBUG)) {
							StringBuffer traceStr = new StringBuffer("CiscoConferenceEnd received with isSuccess set to false. The original contact ");
							traceStr.append(origCallIDInt).append("[").append(origCallIDStr).append("]");
							traceStr.append(", Consult contact ").append(consultCallIDInt).append("[").append(consultCallIDStr).append("]");
							rmLog.debug(traceStr.toString());
						}
						// Both RmCm contacts are looked up by call ID, and the failure path
						// dereferences both.
						CallContact origCallContact = (CallContact)ContactMgr.getRmCmContact(origCallIDStr);
						CallContact consultCallContact = (CallContact)ContactMgr.getRmCmContact(consultCallIDStr);
						ContactMgr cMgr = ContactMgr.instance();

						String ctiPort = (String)cMgr.getResourceFromContact( origCallIDStr);
						MsgQ cmMsgQ = cMgr.getCmMsgQ();
						// Failure cleanup goes to ContactMgr's queue: the consult contact is
						// reported disconnected first, then, if a CTI port is associated with the
						// original, that port is reported disconnected, unlinked and removed from
						// the original's connected resources.
						cmMsgQ.post( new CMFireContactDisconnectedEventReqMsg( 
							consultCallContact, null, consultCallContact.getContactType()));
						if (ctiPort != null)
						{
							cmMsgQ.post( new CMFireRsrcDisconnectedEventReqMsg(origCallContact, ctiPort,
										0, date));
							ContactEndpointAssoc.remove( origCallIDStr);
							origCallContact.removeConnectedResource(ctiPort);
						}
						// The original contact is removed from its queues through dequeueAll and
						// flagged conference-failed; CallInvalidEv uses that flag to post
						// SessionInvalidMsg, and the next initiated child call clears it.
						origCallContact.dequeueAll(2, date);
						origCallContact.setConferenceFailed();
					}
				}
			}
		}

		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("Exiting callChangedEvent");
			rmLog.debug(XDEBUG, traceStr.toString());
		}
		}
		catch ( OutOfMemoryError e) {
			// OutOfMemoryError, StackOverflowError and ThreadDeath propagate unlogged; other
			// Errors and RuntimeExceptions are logged and rethrown; any remaining Throwable is
			// logged and swallowed, so the callback returns normally.
			throw e;	// rethrow exceptions necessary to propagate thread
		}
		catch ( StackOverflowError e) {
			throw e;	// rethrow exceptions necessary to propagate thread
		}
		catch ( ThreadDeath e) {
			throw e;	// rethrow exceptions necessary to propagate thread
		}
		catch ( Error e) {
			rmLog.log ( "CAUGHT_EXCEPTION", new Object[] { RsrcMgr.instance().getModuleInfo(), e });
			throw e;	// rethrow exceptions necessary to propagate thread
		}
		catch ( RuntimeException e) {
			rmLog.log ( "CAUGHT_EXCEPTION", new Object[] { RsrcMgr.instance().getModuleInfo(), e });
			throw e;	// rethrow exceptions necessary to propagate thread
		}
		catch ( Throwable t) {
			rmLog.log ( "CAUGHT_EXCEPTION", new Object[] { RsrcMgr.instance().getModuleInfo(), t });
		}
	}

    /**
     * addressChangedEvent:  Handler for ADDRESS EVENTS
     *
     *   This callback get called in response to events supplied by
     *   ANY address in the collection of JTAPI "registered" addresses.
     */
    public void addressChangedEvent(AddrEv[] eventList) {

	// Only events on addresses mapped to a resource ID are acted on; each recognized event posts a
	// device message on the resource queue and a CTISystemEventMsg on the CTI queue.
	for(int i = 0; i < eventList.length; i++) {
		
	    String evAddr = eventList[i].getAddress().getName();

	    // determine if we map to a registered resource
	    String resID = riMgr.getResID(evAddr);

	    if (resID != null) {  /* found match in addr->resid map */

		int ADReason = 0;
		// device back in service
		if (eventList[i].getID() == 1073750018) {
			// The in-service path uses the same resource ID and the same CTISystemEventMsg fields
			// as the out-of-service path, except the second argument.
			rmMsgQ.post( new DeviceInServiceMsg(resID));
			CTISystemEventMsg sysEvent = new CTISystemEventMsg(31,11,0,0,0,evAddr );
			RsrcMgr.instance().getCTIMsgQ().post(sysEvent);
		}
        // device out of service
        if (eventList[i].getID() == 1073750019) {
                switch(eventList[i].getCause()) {
 			// Note: As more device out of service causes are identified would be added here
                        default:
                                ADReason = 0;
                                break;
                }
			rmMsgQ.post( new DeviceOutOfServiceMsg(resID,ADReason));
			CTISystemEventMsg sysEvent = new CTISystemEventMsg(31,10,0,0,0,evAddr );
			RsrcMgr.instance().getCTIMsgQ().post(sysEvent);
		}
	    }
	} 
		    
    }

    /**
     * terminalChangedEvent: Handler for TERMINAL EVENTS
     *
     *   Traces the RTP input/output started and stopped events
     *   received for a terminal.
     */
  public void terminalChangedEvent(TermEv[] eventList) {

    long timeStamp = new Date().getTime();
    CallData cd = null;

    for(int i = 0; i < eventList.length; i++) {

      // JTAPI specific data for Terminal
      Terminal terminal	= eventList[i].getTerminal();
      // Only the terminal's first address identifies the resource, so the terminal must report at
      // least one address.
      Address[] addresses = terminal.getAddresses();
      Address address = addresses[0];

      String evAddr = address.getName();

      // determine if we map to a registered resource
      String resID = riMgr.getResID(evAddr);

      Contact ct = Contact.createDummyContact();

      RTPMsgProperties rtpMsgProperties = createRTPMsgProperties(eventList[i]);

        // The four RTP start and stop events each write only a DEBUG trace with the resource ID,
        // which is null for an unmapped terminal.
        if (((Ev) eventList[i]).getID() == CiscoRTPInputStartedEv.ID) {
          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPInputStartedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }
        } else if (((Ev) eventList[i]).getID() == CiscoRTPInputStoppedEv.ID) {
          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPInputStoppedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }

        } else if (((Ev) eventList[i]).getID() == CiscoRTPOutputStartedEv.ID) {
          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPOutputStartedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }
        } else if (((Ev) eventList[i]).getID() == CiscoRTPOutputStoppedEv.ID) {

          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPOutputStoppedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }

        }

    } // next i

  }

    /**
     * classifyCall:  
     *
     *   method to determine call type, as defined by RTP
     *
     *   Per call, determine its type:
     *
     *   IAQ:            IAQ waiting, in
     *                   session call.
     *   NonIAQ CALL:    Anything that is not an
     *                   IAQ and that is NOT a
     *                   consult call initiated
     *                   from a secondary line.
     *   PrimaryConsultCall:  Consult call
     *                   initiated from the cti port.
     *   SecondaryConsultCall: Consult call
     *                   initiated from the secondary
     *                   line that has the IAQ contact.
     *   IAQConsultCall: IAQ consult call.
     *
     * @param call the call control call
     * @param evAddr event address
     * @return a CallData object containing the contact and the classification
     */
    public CallData classifyCall(CallControlCall call, String evAddr) {

	// Every branch below assigns a class; only the CTI port branch with an IAQ contact replaces
	// the contact that is returned.
	int callClass = 1;
	CiscoCall ciscoCall = (CiscoCall)call;
	// RmCm contact found by this call's ID, null when the call has none.
	CallContact ct = (CallContact) ContactMgr.getRmCmContact(ciscoCall.getCallID().toString());
	String callingAddr = ((CallControlCall)ciscoCall).getCallingAddress().getName();

	String lr_addrStr = null;
	// The last redirected address appears only in the trace.
	Address lr_addr = ((CallControlCall)ciscoCall).getLastRedirectedAddress();
	if (lr_addr != null) lr_addrStr = lr_addr.getName();

	String resID = riMgr.getResID(evAddr);
	// The resource is dereferenced unconditionally below, so evAddr must map to a managed
	// resource.
	Resource rsrc = RsrcMgr.instance().getResource(resID);

	// callTypeStr and typeOfCall are filled only when DEBUG is on; the class never depends on
	// them.
	StringBuffer callTypeStr = new StringBuffer("");
        if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("classifyCall: ");
            traceStr.append(ciscoCall.getCallID().toString()).append(" ").append(evAddr);
	    rmLog.debug(traceStr.toString());
          callTypeStr.
          append("classifyCall ").
          append(ciscoCall.getCallID().toString()).
          append(" Rsrc: ").
          append(resID).
          append(" CallingAddr: ").
          append(callingAddr).
          append(" LRAddr:").
          append(lr_addr).
          append(" Type:");
        }
	// The agent's own record of this call; with no record the type stays 6, a value none of the
	// tests below match.
	ContactInfo contactInfo = rsrc.getContactInfo(ciscoCall.getCallID().toString());
        int internalContactType = 6;
	if (contactInfo != null) {
	    internalContactType = contactInfo.getContactClass();
	}
        else {
	    if (rmLog.isEnabled(DEBUG)) {
	        rmLog.debug("contactInfo is null");
	    }
	}
	if (ct != null && rmLog.isEnabled(DEBUG)) {
	    StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(ct.getICDContactID()).append(" [").append(ct.getICDContactIDStr()).append("] has type ").
	    append(RIMgr.getContactClass(internalContactType)).append(" for agent ").append(rsrc.getID());
	    rmLog.debug(traceStr.toString());
	}

        boolean isIaqContact = false;
	if (ct != null) {
	    // A call counts as IAQ when it has a contact and either the agent's record or the contact
	    // itself says type 0.
	    isIaqContact = ((internalContactType == 0) ||
		(ct.getContactType() == 0));
	}

        // Figure out what type of connection this is for
	String typeOfCall = "NonIAQ(Initial)"; 

	// Consult branch, taken only when the consult call has a consulting terminal connection.
	if ((call instanceof CiscoConsultCall) && (((CiscoConsultCall) call).getConsultingTerminalConnection() != null)){
            CiscoConsultCall consultCall = (CiscoConsultCall)call;
            // The original contact is the RmCm contact of the call the consult was placed from,
            // falling back to the consult contact's parent.
            CiscoCall origCall = (CiscoCall)consultCall.getConsultingTerminalConnection().getConnection().getCall();
   	    CallContact consultContact = ct;
	    CallContact originalContact = (CallContact) ContactMgr.getRmCmContact(origCall.getCallID().toString());
	    if (originalContact == null && consultContact != null) {
	        originalContact = consultContact.getParentContact();
	    }

	    String callingResID = riMgr.getResID(callingAddr);
	    Resource callingRsrc = null;
	    if (callingResID != null) {
		callingRsrc = RsrcMgr.instance().getResource(callingResID);
	    }
	    boolean isDescendantOfIAQContact = false;
	    // The call descends from an IAQ contact when the original is type 0 or 5, or, with no
	    // original, when the agent records this call as 3 or 5.
	    if (originalContact != null) {
		isDescendantOfIAQContact = (originalContact.getContactType() ==
		    0 || originalContact.getContactType() ==
		    5);
	    }
	    else if ((internalContactType == 3 ||
		    internalContactType == 5)) {
		isDescendantOfIAQContact = true;
	    }		
            boolean isIAQConsultContact = (internalContactType ==
		    5);

            // Event on the caller's own address: a descendant the agent records as 4 stays non-IAQ
            // consult (4), anything else becomes IAQ consult (5). Example: agent A consults from
            // an IAQ call (original type 0) with no agent record (6), so the call is 5.
            if (callingAddr.equalsIgnoreCase(evAddr) && (isDescendantOfIAQContact ||
		    isIAQConsultContact)) {

		if (isDescendantOfIAQContact && 
		    internalContactType == 4) {
                    if (rmLog.isEnabled(DEBUG)) {
                        typeOfCall = "NonIAQConsult";
                    }
                    callClass = 4;
                }
                else {
                    if (rmLog.isEnabled(DEBUG)) {
                        typeOfCall = "IAQConsult";
                    }
                    callClass = 5;
                }

	    }
            else if (RIMgr.instance().getResID(callingAddr) != null && (isDescendantOfIAQContact || 
		isIAQConsultContact || isIaqContact)) { 
		
		// Consult call from another agent from secondary or CTI port
			if (isIaqContact) {	// This is really an  IAQContact
			    // Consult seen on another agent's address with a managed caller: 0 if the call is
			    // itself IAQ, otherwise secondary consult (3).
			    if (rmLog.isEnabled(DEBUG)) {
                                typeOfCall = "IAQ(1)";
                            }
                	    callClass = 0;
			}
			else {
                	    if (rmLog.isEnabled(DEBUG)) {
                    		typeOfCall = "SecondaryConsult";
                	    }
                	    callClass = 3;
			}
            }
            else {
		if (rmLog.isEnabled(DEBUG)) {
                        typeOfCall = "NonIAQConsult";
                    }
                // Any other consult, including one from an unmanaged caller or with no IAQ link,
                // is non-IAQ consult (4).
                callClass = 4;
           }
         } 
         else if (RsrcMgr.instance().isCTIPort(callingAddr) && !isIaqContact) {
                // A CTI port caller on a non-IAQ call is a primary consult (2) when the agent
                // already holds an IAQ contact, and that IAQ contact is returned instead of the
                // call's own; without one the call is plain 1.
                if (rsrc.getIAQContact() != null) {
		    if (rmLog.isEnabled(DEBUG)) {
                        typeOfCall = "PrimaryConsult(1)";
                    }
                    callClass = 2;
		    ct = (CallContact)rsrc.getIAQContact();	// Get the IAQ contact
                } else {
                    if (rmLog.isEnabled(DEBUG)) {
                        typeOfCall = "NonIaq(from cti port)";
                    }
                    callClass = 1;
                }
          } 
          else {
            // distinguish between making NON IAQ call and one to transfer a
            // call from a CTI port to an IAQ Secondary Line, before first
            // IAQ
            if (isIaqContact) {  // This is really an IAQContact

		// Non-consult IAQ call: 0 when the agent holds an IAQ contact or is in one of the four
		// IN_SESSION states, otherwise 1. Example: an IAQ call reaching an agent in
		// IN_SESSION_PENDING_WORK_STATE is 0; the same call on an agent with no IAQ contact in any
		// other state is 1.
		if (rsrc.getIAQContact() != null ||
            	    rsrc.getState() == Resource.IN_SESSION_PENDING_LOGOFF_STATE ||
        	    rsrc.getState() == Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE ||
        	    rsrc.getState() == Resource.IN_SESSION_PENDING_WORK_STATE ||
        	    rsrc.getState() == Resource.IN_SESSION_STATE) {

              	    if (rmLog.isEnabled(DEBUG)) {
                    	 typeOfCall = "IAQ(Normal)";
              	    }
              	    callClass = 0;
            	} 
	    	else {
		    if (rmLog.isEnabled(DEBUG)) {
                    	typeOfCall =
	              "Non-IAQ(rsrc.getIAQContact is null and agent state is not one of the in-session states)";
		    }
               	    callClass = 1;
		}
            }
            else {
              if (rmLog.isEnabled(DEBUG)) {
                typeOfCall = "NonIAQ(Else)";
              }
              callClass = 1;
            }
         }
	 if (rmLog.isEnabled(DEBUG)) {
		callTypeStr.append(typeOfCall);
		rmLog.debug(callTypeStr.toString());
	 }
	// The contact returned is the call ID lookup except in the primary consult case.
	return new CallData(ct, callClass);
    }

    /**
     * createJtapiAgentCallContact: 
     *
     * @param ciscoCall the JTAPI call
     * @param initialState the initial state 
     * @return the Cisco Jtapi Agent Call Contact
     */
    public static JtapiAgentCallContact createJtapiAgentCallContact(CiscoCall ciscoCall, com.cisco.contact.Contact.State initialState) {

        // Builds the App FW contact for every creation path in this observer: keyed by the call
        // ID, moved to received or initiated state, bound to the CiscoCall, arrival type 1.
        if (rmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver.createJtapiAgentCallContact(");
            traceStr.append(ciscoCall.getCallID().toString()).append(", ").append(initialState.getName()).append(")");
            rmLog.debug(XDEBUG, traceStr.toString());
        }

        JtapiAgentCallContact agentContact = new JtapiAgentCallContact(ciscoCall.getCallID());

        // Only Received and Initiated states trigger a transition; any other state leaves the
        // contact as constructed.
        if (initialState instanceof com.cisco.contact.Contact.Received) {
          ((AgentCallContact)agentContact).received();
        } else if (initialState instanceof com.cisco.contact.Contact.Initiated) {
          ((AgentCallContact)agentContact).initiated();
        }

        agentContact.setCiscoCall(ciscoCall);
        agentContact.setArrivalType(1);


        return(agentContact);

    }

    /**
     * Method for mapping RTPEvent attributes to RTPMsgProperties
     */
    public RTPMsgProperties createRTPMsgProperties(TermEv ev) {
		// Fields stay 0, false or null unless a started event fills them; stopped events set only
		// the direction, 0 for input and 1 for output.
		int 									direction = 0;
		int										bitRate = 0;
		boolean									echoCancellation = false;
		int										packetSize = 0;
		int										payloadType = 0;
		String									address = null;
		int										port = 0;
		
		if (ev instanceof CiscoRTPInputStartedEv) {
			CiscoRTPInputStartedEv				rtpEvent = (CiscoRTPInputStartedEv)ev;
			CiscoRTPInputProperties				rtpProperties = rtpEvent.getRTPInputProperties();
			
			direction = 0;
			bitRate = rtpProperties.getBitRate();
			switch (bitRate) {
				case 1: {
					bitRate = 1;
					break;
				}
				case 2: {
					bitRate = 2;
					break;
				}
				default: {}
			}  // end switch
			echoCancellation = rtpProperties.getEchoCancellation();
			packetSize = rtpProperties.getPacketSize();
			payloadType = rtpProperties.getPayloadType();
			// Payload types 1 through 15 shift down by one and 32, 33, 80, 81 become 15 through
			// 18; any other value passes through unchanged. Example: 32 becomes 15, 0 stays 0.
			switch (payloadType) {
				case 1: {
					payloadType = 0;
					break;
				}
				case 2: {
					payloadType = 1;
					break;
				}
				case 3: {
					payloadType = 2;
					break;
				}
				case 4: {
					payloadType = 3;
					break;
				}
				case 5: {
					payloadType = 4;
					break;
				}
				case 6: {
					payloadType = 5;
					break;
				}
				case 7: {
					payloadType = 6;
					break;
				}
				case 8: {
					payloadType = 7;
					break;
				}
				case 9: {
					payloadType = 8;
					break;
				}
				case 10: {
					payloadType = 9;
					break;
				}
				case 11: {
					payloadType = 10;
					break;
				}
				case 12: {
					payloadType = 11;
					break;
				}
				case 13: {
					payloadType = 12;
					break;
				}
				case 14: {
					payloadType = 13;
					break;
				}
				case 15: {
					payloadType = 14;
					break;
				}
				case 32: {
					payloadType = 15;
					break;
				}
				case 33: {
					payloadType = 16;
					break;
				}
				case 80: {
					payloadType = 17;
					break;
				}
				case 81: {
					payloadType = 18;
					break;
				}
				default: { }
			}
			// Input streams report the local endpoint's host address and port.
			address = rtpProperties.getLocalAddress().getHostAddress();
			port = rtpProperties.getLocalPort();
		} else if (ev instanceof CiscoRTPInputStoppedEv) {
			direction = 0;
		} else if (ev instanceof CiscoRTPOutputStartedEv) {
			CiscoRTPOutputStartedEv 			rtpEvent = (CiscoRTPOutputStartedEv)ev;
			CiscoRTPOutputProperties 			rtpProperties = rtpEvent.getRTPOutputProperties();
	
			direction = 1;
			bitRate = rtpProperties.getBitRate();
			switch (bitRate) {
				case 1: {
					bitRate = 1;
					break;
				}
				case 2: {
					bitRate = 2;
					break;
				}
				default: { }
			}  // end switch
			/* output streams carry no echo cancellation value */
			echoCancellation = false;
			packetSize = rtpProperties.getPacketSize();
			payloadType = rtpProperties.getPayloadType();
			// Same payload type mapping as the input case.
			switch (payloadType) {
				case 1: {
					payloadType = 0;
					break;
				}
				case 2: {
					payloadType = 1;
					break;
				}
				case 3: {
					payloadType = 2;
					break;
				}
				case 4: {
					payloadType = 3;
					break;
				}
				case 5: {
					payloadType = 4;
					break;
				}
				case 6: {
					payloadType = 5;
					break;
				}
				case 7: {
					payloadType = 6;
					break;
				}
				case 8: {
					payloadType = 7;
					break;
				}
				case 9: {
					payloadType = 8;
					break;
				}
				case 10: {
					payloadType = 9;
					break;
				}
				case 11: {
					payloadType = 10;
					break;
				}
				case 12: {
					payloadType = 11;
					break;
				}
				case 13: {
					payloadType = 12;
					break;
				}
				case 14: {
					payloadType = 13;
					break;
				}
				case 15: {
					payloadType = 14;
					break;
				}
				case 32: {
					payloadType = 15;
					break;
				}
				case 33: {
					payloadType = 16;
					break;
				}
				case 80: {
					payloadType = 17;
					break;
				}
				case 81: {
					payloadType = 18;
					break;
				}
				default: { }
			}
			// Output streams report the remote endpoint's host address and port.
			address = rtpProperties.getRemoteAddress().getHostAddress();
			port = rtpProperties.getRemotePort();
		} else if (ev instanceof CiscoRTPOutputStoppedEv) {
			direction = 1;
		}
		return new RTPMsgProperties(direction, bitRate, echoCancellation, packetSize,                                    
				payloadType, address, port);                                            
    }

    /** 
     * Links a consult or conference contact to its parent among the agent's contacts
     * and returns the implementation ids of the contact chain, starting at icdContact.
     */
	public	Object[]						getSessionHierarchy(CallContact icdContact, 
											int contactType, Resource agent) {
		// Returns the implementation IDs of the contact's call and each ancestor's call, nearest
		// first, for use as a Session key; parent linking is attempted only when a type or agent
		// is given and the contact has no parent yet, and only types 4 and 5 link anything.
		CallContact							parentContact = null;
		Iterator								iter = null;
		ContactInfo								ci = null;

		if (agent != null) {
			if (rmLog.isEnabled(DEBUG)) {
				StringBuffer				traceStr = new StringBuffer(
				 								 "RIMgrAddressCallObserver.getSessionHierarchy(");				
				traceStr.append(icdContact.getICDContactID()).append(" [").
				 append(icdContact.getICDContactIDStr()).append("] (").
				 append(icdContact.getId()).append("), ").append(RIMgr.getContactClass(contactType)).
				 append(", ").append(agent.getID()).append(")");
				rmLog.debug(traceStr.toString());
			}
		} else if (rmLog.isEnabled(DEBUG)) {
			StringBuffer					traceStr = new StringBuffer(
			 								 "RIMgrAddressCallObserver.getSessionHierarchy(");
			traceStr.append(icdContact.getICDContactID()).append(" [").
			 append(icdContact.getICDContactIDStr()).append("] (").
			 append(icdContact.getId()).append("), ").append(RIMgr.getContactClass(contactType)).
			 append(", null)");
			rmLog.debug(traceStr.toString());
		}	
// ---------------------------------------------------------------------------------------                        
/* link icdContact to the first matching parent among the agent's contacts */
		if (((contactType != -1) || (agent != null)) && 
			icdContact.getParentContact() == null) {
 			// The first of the agent's contacts, in iteration order, that matches becomes the
 			// parent, with links set in both directions; a non-null agent is needed whenever this
 			// block runs.
 			iter = agent.getContacts();											        
			// A non-IAQ consult (4) attaches to the first class 1 or 4 contact.
			if (contactType == 4) {
				while (iter.hasNext()) {
					ci = (ContactInfo)iter.next();
					if ((ci.getContactClass() == 1) || 
						(ci.getContactClass() == 4)) {
						parentContact = (CallContact)ci.getContactObj();
						parentContact.setChildContact(icdContact);
						icdContact.setParentContact(parentContact);
						break;
					}
				}
			} else if (contactType == 5) {
				// An IAQ consult (5) attaches to the first class 0, 5 or 3 contact.
				while (iter.hasNext()) {
					ci = (ContactInfo)iter.next();
					if ((ci.getContactClass() == 0) || 
						(ci.getContactClass() == 5) || 
						(ci.getContactClass() == 3)) {
						parentContact = (CallContact)ci.getContactObj();
						parentContact.setChildContact(icdContact);
						icdContact.setParentContact(parentContact);
						break;
					}
				}
			}
		}		    													             
// ---------------------------------------------------------------------------------------                        
		Vector mappingIDs = new Vector(5); 
		// Walks up the parent chain collecting each contact's call implementation ID until a
		// contact has no parent.
		CallContact curContact = icdContact;
mapLoop:
		while (curContact != null) {
			com.cisco.call.CallContact appContact = curContact.getCall();                                   
			Object callID = ((com.cisco.contact.Contact)appContact).getImplId();	                      
			mappingIDs.addElement(callID);		                                            
			parentContact = curContact;
			curContact = curContact.getParentContact();
			// Cycle guard: when the next parent is the start contact or its ID is already
			// collected, the last visited contact's parent link is cut and the walk stops.
			// Example: A's parent B and B's parent A give [A, B], and B loses its parent.
			if (curContact != null && (curContact == icdContact ||
				mappingIDs.indexOf(((com.cisco.contact.Contact)curContact.getCall()).getImplId()) != -1)) {
				// loop in contact hierarchy - quit building vector
				if (rmLog.isEnabled(XDEBUG))
					rmLog.debug(XDEBUG, "loop in contact hierarchy, quit building vector of mapping ids");
				parentContact.setParentContact(null);
				break mapLoop;
			}
		}
		
		// The capacity of 5 is only initial; a chain of any length is returned in full.
		Object sessionHierarchy[] = new Object[mappingIDs.size()];
		mappingIDs.copyInto(sessionHierarchy);
		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer				traceStr = new StringBuffer("[ ");
			for (int i = 0; i < sessionHierarchy.length; i++)
				traceStr.append(sessionHierarchy[i].toString()).append(" ");
			traceStr.append("]");
			if (agent != null) {
				StringBuffer				traceBuf = new StringBuffer("returning ");
				traceBuf.append(traceStr.toString())
				 .append(" from RIMgrAddressCallObserver.getSessionHierarchy(").
				 append(icdContact.getICDContactID()).append(" [").
				 append(icdContact.getICDContactIDStr()).append("] (").
				 append(icdContact.getId()).append("), ").
				 append(RIMgr.getContactClass(contactType)).
				 append(", ").append(agent.getID()).append(")");
				rmLog.debug(XDEBUG, traceBuf.toString());
			} else {
				StringBuffer				traceBuf = new StringBuffer("returning ");
				traceBuf.append(traceStr.toString()).append(" from RIMgrAddressCallObserver.getSessionHierarchy(").
				 append(icdContact.getICDContactID()).append(" [").
				 append(icdContact.getICDContactIDStr()).append("] (").
				 append(icdContact.getId()).append("), ").
				 append(RIMgr.getContactClass(contactType)).
				 append(", null)");
				rmLog.debug(XDEBUG, traceBuf.toString());
			}
		}
		return sessionHierarchy;
	}

/*---------------------------------------------------------------------------------------
 * Handles a transfer or conference whose controller is null: for a primary consult call
 * the original contact is marked as having received the transfer start, otherwise the
 * consult contact's CiscoCall is set to the original call.
---------------------------------------------------------------------------------------*/
	private void processNullController(CiscoCall originalCall,
	 CiscoCall consultCall) {
					 
		CiscoCallID					origCiscoCallID = originalCall.getCallID();
		int							origCallIDInt = origCiscoCallID.intValue();
		String						origCallIDStr = origCiscoCallID.toString();
		CiscoCallID					consultCiscoCallID = consultCall.getCallID();
		int							consultCallIDInt = consultCiscoCallID.intValue();
		String						consultCallIDStr = consultCiscoCallID.toString();
		CallContact					origContact;						 
		CallData					consultCallData;  
		CallContact					consultCallContact;
		
		if (rmLog.isEnabled(XDEBUG)) {
			StringBuffer			traceStr = new StringBuffer();
			traceStr.append("RIMgrAddressCallObserver.processNullController(").
			 append(origCallIDInt).append(" [").append(origCallIDStr).
			 append("], ").append(consultCallIDInt).append(" [").append(consultCallIDStr).
			 append("])");
			rmLog.debug(XDEBUG, traceStr.toString());
		}

		// The consult call is classified relative to its own called address, not a controller
		// address.
		String xferredConferencedAddr =
		 ((CallControlCall)consultCall).getCalledAddress().getName();
		consultCallData = classifyCall(consultCall, xferredConferencedAddr); 
		// A primary consult only sets RcvdCiscoTransferStart on the original contact, which stops
		// the dropped handler from cleaning up the IAQ contact later.
		if (consultCallData.getCallClass() == 2) {
			if (rmLog.isEnabled(DEBUG)) {
				StringBuffer		traceStr = new StringBuffer();
				traceStr.append("RIMgrAddressCallObserver.processNullController(").
				 append(origCallIDInt).append(" [").append(origCallIDStr).
				 append("], ").append(consultCallIDInt).append(" [").
				 append(consultCallIDStr).
				 append("]) being ignored because consult call is PRIMARY_CONSULT").
				 append(" and original ICD contact exists in subsystem");
				rmLog.debug(traceStr.toString());
			}

			// record on the original contact that the transfer start was received
			ContactMgr.instance();
			origContact = (CallContact)ContactMgr.getRmCmContact(origCallIDStr); 
			if (origContact != null)
				origContact.getTransferCompletionState().setRcvdCiscoTransferStart(true);
			
		} else {
			// point the consult contact's CiscoCall at the original call
			if (rmLog.isEnabled(DEBUG)) {
				StringBuffer		traceStr = new StringBuffer();
				traceStr.append("RIMgrAddressCallObserver.processNullController(").
				 append(origCallIDInt).append(" [").append(origCallIDStr).
				 append("], ").append(consultCallIDInt).append(" [").
				 append(consultCallIDStr).
				 append("]) setting CiscoCall of TPCC ").append(consultCallIDStr).
				 append(" to ").append(origCallIDStr).
				 append(" for Transformed 2");
				rmLog.debug(traceStr.toString());
			}
			// Any other class needs a consult RmCm contact whose App FW contact is a
			// JtapiAgentCallContact; that contact is rebound to the original call.
			consultCallContact = (CallContact)consultCallData.getContact();
			JtapiAgentCallContact jtpcc =
			 (JtapiAgentCallContact)consultCallContact.getAppContact();
			jtpcc.setCiscoCall(originalCall);
		}
	}  // end private processNullController{}
}
