package com.cisco.wf.subsystems.rmcm;

import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.CTISystemEventMsg;
import com.cisco.wf.subsystems.rmcm.msgs.DeviceInServiceMsg;
import com.cisco.wf.subsystems.rmcm.msgs.DeviceOutOfServiceMsg;

import java.util.Date;

import javax.telephony.Address;
import javax.telephony.Terminal;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.events.AddrEv;
import javax.telephony.events.Ev;
import javax.telephony.events.TermEv;

// Observes call control, address and terminal events for the resource manager.
public class RIMgrAddressCallObserver implements CallControlCallObserver, CiscoAddressObserver, CiscoTerminalObserver, LogLevels, LogRealTimeFailures, Mnemonics {

    /**
     * Shared by all instances; must be set before any event arrives, as the handlers call it
     * without a null check.
     */
    private static RIMgr riMgr = null;
    private static MsgQ rmMsgQ = null;

    private static Log rmLog = RsrcMgr.rmLog;

    /**
     * interface for the Contact and Contact Class to pass back to
     * the callback routine.
     */
    private class CallData {
	/**
	 * Pairs the contact with its call class as returned by classifyCall.
	 */
	private Contact contact = null;

	private int	callClass = 1;

	CallData(Contact ct, int type) {
	    contact = ct;
	    callClass = type;
	}

	public Contact  getContact() { return contact; }

	public int      getCallClass() { return callClass; }

	public void     setCallClass(int callClass) { this.callClass = callClass;}

    }

    /**
     * addressChangedEvent:  Handler for ADDRESS EVENTS
     *
     *   This callback get called in response to events supplied by
     *   ANY address in the collection of JTAPI "registered" addresses.
     */
    public void addressChangedEvent(AddrEv[] eventList) {

	for(int i = 0; i < eventList.length; i++) {
		
	    String evAddr = eventList[i].getAddress().getName();

	    // determine if we map to a registered resource
	    String resID = riMgr.getResID(evAddr);

	    // Events on addresses that do not map to a registered resource are ignored.
	    if (resID != null) {  /* found match in addr->resid map */

		int ADReason = 0;
		// device back in service
		if (eventList[i].getID() == 1073750018) {
			// The resource manager queue is told first, then a system event with the event address
			// is posted to the CTI queue.
			rmMsgQ.post( new DeviceInServiceMsg(resID));
			CTISystemEventMsg sysEvent = new CTISystemEventMsg(31,11,0,0,0,evAddr );
			RsrcMgr.instance().getCTIMsgQ().post(sysEvent);
		}
        // device out of service
        if (eventList[i].getID() == 1073750019) {
                // Every cause currently yields reason 0; new causes are added as cases.
                switch(eventList[i].getCause()) {
 			// Note: As more device out of service causes are identified would be added here
                        default:
                                ADReason = 0;
                                break;
                }
			// The out-of-service message carries the reason chosen above, and a second system
			// event with code 10 goes to the CTI queue.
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
      Terminal terminal	= (Terminal) eventList[i].getTerminal();
      // Only the first address of the terminal is used to find the resource, so a terminal with
      // several addresses is mapped through its first one.
      Address[] addresses = (Address[]) terminal.getAddresses();
      Address address = addresses[0];

      String evAddr = address.getName();

      // determine if we map to a registered resource
      String resID = riMgr.getResID(evAddr);

      Contact ct = Contact.createDummyContact();

      RTPMsgProperties rtpMsgProperties = createRTPMsgProperties(eventList[i]);

        // The four RTP events are only traced at debug level; resID may be null if the address is
        // not registered, and is then traced as "null".
        if (((Ev) eventList[i]).getID() == 1073758209) {
          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPInputStartedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }
        } else if (((Ev) eventList[i]).getID() == 1073758210) {
          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPInputStoppedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }

        } else if (((Ev) eventList[i]).getID() == 1073758211) {
          if (rmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver: CiscoRTPOutputStartedEv received for resource:");
	    traceStr.append(resID);
	    rmLog.debug(traceStr.toString());
          }
        } else if (((Ev) eventList[i]).getID() == 1073758212) {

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

	// Class 1 (non-IAQ) is the result unless a branch below sets another value.
	int callClass = 1;
	CiscoCall ciscoCall = (CiscoCall)call;
	CallContact ct = (CallContact) ContactMgr.getRmCmContact(ciscoCall.getCallID().toString());
	// Reads the calling address name unconditionally, so the call must have a calling address.
	String callingAddr = (String) ((CallControlCall)ciscoCall).getCallingAddress().getName();

	String lr_addrStr = null;
	Address lr_addr = (Address)((CallControlCall)ciscoCall).getLastRedirectedAddress();
	if (lr_addr != null) lr_addrStr = lr_addr.getName();

	String resID = riMgr.getResID(evAddr);
	Resource rsrc = (Resource)RsrcMgr.instance().getResource(resID);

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
	// The resource is looked up without a null check, so evAddr must map to a registered resource
	// here, or this line throws.
	ContactInfo contactInfo = rsrc.getContactInfo(ciscoCall.getCallID().toString());
        // Defaults to 6 when the resource holds no contact info for this call, which matches none
        // of the class values tested below.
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
	    // Either the internal class or the contact's own type being 0 marks an IAQ contact; with
	    // no contact found by call ID it stays false.
	    isIaqContact = ((internalContactType == 0) ||
		(ct.getContactType() == 0));
	}

        // Figure out what type of connection this is for
	String typeOfCall = "NonIAQ(Initial)"; 

	// A consult call only takes this branch when its consulting terminal connection is set;
	// without it the call is classified like a plain call below, even if it is a CiscoConsultCall.
	if ((call instanceof CiscoConsultCall) && (((CiscoConsultCall) call).getConsultingTerminalConnection() != null)){
            CiscoConsultCall consultCall = (CiscoConsultCall)call;
            CiscoCall origCall = (CiscoCall)consultCall.getConsultingTerminalConnection().getConnection().getCall();
   	    CallContact consultContact = ct;
	    CallContact originalContact = (CallContact) ContactMgr.getRmCmContact(origCall.getCallID().toString());
	    // If the original call has no contact of its own, the consult contact's parent stands in
	    // for it, so a consult can still be traced back to the contact it came from.
	    if (originalContact == null && consultContact != null) {
	        originalContact = (CallContact)consultContact.getParentContact();
	    }

	    String callingResID = riMgr.getResID(callingAddr);
	    Resource callingRsrc = null;
	    if (callingResID != null) {
		callingRsrc = (Resource)RsrcMgr.instance().getResource(callingResID);
	    }
	    boolean isDescendantOfIAQContact = false;
	    // A known original contact decides descent by its own contact type (0 or 5); the internal
	    // contact class (3 or 5) is consulted only when no original contact is found.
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

            // The agent placed the consult from the very address this event is for, so it counts
            // as the agent's own consult: class 4 when the descendant's internal type is 4,
            // otherwise class 5.
            if (callingAddr.equalsIgnoreCase(evAddr) && (isDescendantOfIAQContact ||
		    isIAQConsultContact)) {

		if (isDescendantOfIAQContact && 
		    internalContactType == 4) {
                    if (rmLog.isEnabled(DEBUG)) {
                        // The type name is only filled in when debug is enabled, since it is used
                        // only in the trace; callClass is set either way.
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
                callClass = 4;
           }
         } 
         else if (RsrcMgr.instance().isCTIPort(callingAddr) && !isIaqContact) {
                if (rsrc.getIAQContact() != null) {
		    if (rmLog.isEnabled(DEBUG)) {
                        typeOfCall = "PrimaryConsult(1)";
                    }
                    callClass = 2;
		    // The returned contact is replaced by the agent's IAQ contact, so the caller receives
		    // the IAQ contact rather than the one looked up by call ID.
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

		// An IAQ contact is class 0 only if the agent already has an IAQ contact or is in state 4,
		// 5, 6 or 7; otherwise it falls back to class 1.
		if (rsrc.getIAQContact() != null ||
            	    rsrc.getState() == 6 ||
        	    rsrc.getState() == 5 ||
        	    rsrc.getState() == 7 ||
        	    rsrc.getState() == 4) {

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

        if (rmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RIMgrAddressCallObserver.createJtapiAgentCallContact(");
            traceStr.append(ciscoCall.getCallID().toString()).append(", ").append(initialState.getName()).append(")");
            rmLog.debug(XDEBUG, traceStr.toString());
        }

        // The contact is keyed by the JTAPI call ID.
        JtapiAgentCallContact agentContact = new JtapiAgentCallContact(ciscoCall.getCallID());

        // Only Received and Initiated states move the contact on; any other initial state leaves
        // it as constructed.
        if (initialState instanceof com.cisco.contact.Contact.Received) {
          ((AgentCallContact)agentContact).received();
        } else if (initialState instanceof com.cisco.contact.Contact.Initiated) {
          ((AgentCallContact)agentContact).initiated();
        }

        agentContact.setCiscoCall(ciscoCall);
        // Arrival type is always set to 1 for contacts created here.
        agentContact.setArrivalType(1);


        return(agentContact);

    }

}
