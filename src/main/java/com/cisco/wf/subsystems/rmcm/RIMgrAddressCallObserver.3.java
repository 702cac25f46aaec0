package com.cisco.wf.subsystems.rmcm;

import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoRTPInputProperties;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;
import java.util.Iterator;
import java.util.Vector;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.events.TermEv;

/**
 * Observes calls, addresses and terminals on behalf of the Resource Manager.
 */
public class RIMgrAddressCallObserver 
	implements CallControlCallObserver, CiscoAddressObserver, CiscoTerminalObserver, 
				LogLevels, LogRealTimeFailures, Mnemonics {

	/** Log local to the Resource Manager namespace */
	private static Log  rmLog = RsrcMgr.rmLog;

    /**
     * Method for mapping RTPEvent attributes to RTPMsgProperties
     */
    public RTPMsgProperties createRTPMsgProperties(TermEv ev) {
		// Direction is 0 for input streams and 1 for output streams. An event of any other type
		// yields direction 0 with all other fields at their defaults.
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
			// Bit rates 1 and 2 map to themselves, and any other value is passed on as read; the
			// switch leaves bitRate unchanged in every case.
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
			// RTP payload types are mapped to consecutive message codes: 1 to 15 become 0 to 14,
			// 32 and 33 become 15 and 16, 80 and 81 become 17 and 18. For example, 32 becomes 15.
			// Any other value falls through to default and is passed on unchanged, so it can
			// collide with a mapped code.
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
			// Same payload type mapping as for input streams. Both tables must be kept in step, or
			// input and output messages will disagree.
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
			// Output streams report the remote end's address and port, while input streams report
			// the local ones.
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
 			iter = agent.getContacts();											        
			// A contact of class 4 is attached under the first agent contact of class 1 or 4. A
			// contact of class 5 is attached under the first one of class 0, 5 or 3. Only the
			// first match in iteration order is linked, and any other contactType links nothing.
			if (contactType == 4) {
				while (iter.hasNext()) {
					ci = (ContactInfo)iter.next();
					if ((ci.getContactClass() == 1) || 
						(ci.getContactClass() == 4)) {
						parentContact = (CallContact)ci.getContactObj();
						// The link is set in both directions, so the parent's child and the
						// child's parent stay consistent.
						parentContact.setChildContact(icdContact);
						icdContact.setParentContact(parentContact);
						break;
					}
				}
			} else if (contactType == 5) {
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
		CallContact curContact = icdContact;
// Walks from icdContact up through its parents, collecting one implementation id per contact, so
// element 0 is always icdContact's id and the last element is the topmost parent reached.
mapLoop:
		while (curContact != null) {
			com.cisco.call.CallContact appContact = curContact.getCall();                                   
			Object callID = ((com.cisco.contact.Contact)appContact).getImplId();	                      
			mappingIDs.addElement(callID);		                                            
			parentContact = curContact;
			curContact = curContact.getParentContact();
			// Stop when the parent chain returns to icdContact or to any contact whose
			// implementation id is already collected; otherwise a cyclic parent chain would loop
			// forever. The last contact added then has its parent cleared, so the cycle is broken
			// for later walks as well.
			if (curContact != null && (curContact == icdContact ||
				mappingIDs.indexOf(((com.cisco.contact.Contact)curContact.getCall()).getImplId()) != -1)) {
				// loop in contact hierarchy - quit building vector
				if (rmLog.isEnabled(XDEBUG))
					rmLog.debug(XDEBUG, "loop in contact hierarchy, quit building vector of mapping ids");
				parentContact.setParentContact(null);
				break mapLoop;
			}
		}
		
		// The result is never empty, because icdContact itself always contributes one id.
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

		String xferredConferencedAddr =
		 ((CallControlCall)consultCall).getCalledAddress().getName();
		// The consult call is classified using the name of its called address as the transferred
		// or conferenced address.
		consultCallData = classifyCall(consultCall, xferredConferencedAddr); 
		// Class 2 marks a primary consult call. In that case the consult contact is left alone and
		// only the original contact is flagged.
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
			// If no contact is registered under the original call id, nothing is recorded.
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
			// This assumes the classified consult call has a contact and that its application
			// contact is a JtapiAgentCallContact; otherwise the cast or the call fails.
			consultCallContact = (CallContact)consultCallData.getContact();
			JtapiAgentCallContact jtpcc =
			 (JtapiAgentCallContact)consultCallContact.getAppContact();
			// After this, the consult contact's CiscoCall refers to the original call rather than
			// the consult call.
			jtpcc.setCiscoCall(originalCall);
		}
	}  // end private processNullController{}

    /**
     * Internal class used to classify calls and keep track of which contact they belong to.
     */
    private class CallData {
        private Contact     contact = null;
        /**
         * The default class 1 applies only until the constructor sets it; every shown construction
         * passes a class explicitly.
         */
        private int         callClass = 1;
        
        CallData(Contact ct, int type) {
            contact = ct;
            callClass = type;
        }
        
        public Contact getContact() {
            return contact;
        }
        
        public int getCallClass() {
            return callClass;
        }

        public void setCallClass(int callClass) {
            this.callClass = callClass;
        }
    }  // end CallData class
	
}  // end RIMgrAddressCallObserver class
