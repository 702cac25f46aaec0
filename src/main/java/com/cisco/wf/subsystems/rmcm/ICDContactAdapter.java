/*
 * Turns App FW contact callbacks for one call into RmCm contact-manager work. Each ContactEvent
 * handler (attributed, accepted, rejected, terminated, aborted, connected, connect-failed,
 * impl-id-changed) updates the paired RmCm contact held in iefSourceContact, the
 * ContactEndpointAssoc table and the contact's IAQ queues. It then posts CMFire…ReqMsg requests on
 * the contact manager's msgQ rather than firing events itself. The adapter keeps one appContact
 * for its whole life, but contactAttributed and a CTI-to-CTI transfer can swap iefSourceContact,
 * so later callbacks act on whichever RmCm contact was last installed. isAdapterActive starts
 * false and only contactAttributed can set it, for inbound non-agent contacts. Until then most
 * handlers return early, and contactAccepted only records the placing CTI port.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.call.CallControlChannel;
import com.cisco.call.CallEvent;
import com.cisco.channel.Channel;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.event.Event;
import com.cisco.event.TimedEvent;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.Session;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactConnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactCreatedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactNotAnsweredEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactPresentedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactRejectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransferredEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcDisconnectedEventReqMsg;
import com.cisco.wfapi.WFTracingLog;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * One instance pairs a single App FW contact with an RmCm contact and receives that contact's
 * events through the ContactAdapter callbacks. State changes are posted as request messages on the
 * contact manager's queue instead of being applied to listeners directly.
 */
public class ICDContactAdapter extends ContactAdapter
    implements LogLevels, LogRealTimeFailures, Mnemonics {

    /**
     * Counter shared by every instance. Each constructor call takes its current value as the new
     * id and then increments it, so the first adapter gets 0 and the second gets 1.
     */
    private static int staticId = 0;
    private int id; // unique id for each ICDContactAdapter
    /**
     * Taken from ContactMgr when the class initialises, so adapter traces go to the contact
     * manager's log and obey its level checks.
     */
    private static Log cmLog = ContactMgr.cmLog;
    public static WFTracingLog trace = ContactMgr.trace;
    /**
     * Assigned only in the constructor and never replaced, unlike iefSourceContact; every trace
     * and channel lookup in this adapter goes through it.
     */
    private com.cisco.contact.Contact appContact = null;
    /**
     * The RmCm contact whose state the callbacks change and which most posted messages carry.
     * contactAttributed may replace it with an already registered RmCm contact or with an agent
     * call contact's ICD contact. setIefSourceContact replaces it during a CTI-to-CTI transfer.
     */
    private Contact iefSourceContact = null;
    /**
     * Set true only in contactAttributed, and never reset to false in this class. While false, the
     * accepted, aborting, aborted, connected and connect-failed callbacks return after logging.
     */
    private boolean isAdapterActive;
    /**
     * Read only by handleRedirectOfAgentToUnknownScenario, which uses it as the transfer source
     * when the adapter is still inactive.
     */
    private String ctiPortPlacingCall;  // The Cti Port that has
                                        // placed the call while
                                        // the adapter is inactive

    MsgQ msgQ;

    /**
     * Static, so each constructor overwrites it with the resource manager's queue and all
     * instances see the one latest value.
     */
    private static MsgQ rmMsgQ;

    {
        // the contact manager's msg queue, on which messages are posted
        msgQ = ContactMgr.instance().getCmMsgQ();
    }

    /**
     * Takes the next id, traces at XDEBUG, stores both contacts and starts inactive. The XDEBUG
     * trace dereferences both arguments before they are stored, so callers pass non-null contacts.
     */
    public ICDContactAdapter(com.cisco.contact.Contact appContact, 
                             Contact iefSourceContact) {
        // Post-increment: if staticId is 4, this adapter gets id 4 and the next one constructed
        // gets 5.
        id = staticId++;
        if (cmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter created with ID ");
            traceStr.append(id).append(", App FW contact ").append(appContact.getId()).
                append(", and RmCm contact ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("]");
            cmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        this.appContact = appContact;
        this.iefSourceContact = iefSourceContact;
        isAdapterActive = false;
        // Reassigns the shared static queue on every construction; the value comes from the
        // RsrcMgr singleton.
        rmMsgQ = RsrcMgr.instance().getRmMsgQ();
        ctiPortPlacingCall = null;
     
    }
    
    /**
     * Returns the per-instance number assigned at construction; it appears in every trace string
     * this adapter writes.
     */
    public int getId() {
        return id;
    }

    /**
     * Called by processCTI2CTITransfer on the consult contact's adapter, so that adapter's later
     * callbacks act on the original contact instead of the consult contact.
     */
    public void setIefSourceContact(Contact iefSourceContact) {
        if (cmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(").setIefSourceContact(").
                append(iefSourceContact.getICDContactID()).append(" [").
                append(iefSourceContact.getICDContactIDStr()).
                append("])");
            cmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        this.iefSourceContact = iefSourceContact;
    }

    /**
     * Runs when the App FW contact is attributed to an endpoint. It needs a CallControlChannel
     * with an impl id, a non-null contact impl id and a session; if any is missing, it only writes
     * a DEBUG trace. Otherwise it associates the RmCm contact with the endpoint and merges with an
     * RmCm contact already registered under the same call id, or with an agent call contact in the
     * session that shares the impl id. It then posts CONTACT_CREATED, only when no merge happened,
     * followed by CONTACT_PRESENTED.
     */
    public void contactAttributed(ContactEvent event) {

        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactAttributed received for App FW contact ").append(appContact.getId()).
              append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").
              append(iefSourceContact.getICDContactIDStr()).append("] (").
              append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }

        // the adapter becomes active on this event, unless the appContact
        // is an agent contact or the contact is not inbound
        if (!(appContact instanceof AgentCallContact) && appContact.isInbound()) {
            isAdapterActive = true;
        }

        // The App FW impl id doubles as the RmCm call id. Its toString() keys the ContactMgr
        // registry of RmCm contacts, and CallContactID turns it into the integer id sent with
        // CONTACT_PRESENTED.
        Object contactImplId     = appContact.getImplId();
        Object channelImplId     = null;
        ICDChannel icdChannel    = null;

        Channel channel = null;
        // An inactive contact is only logged; channel stays null and the method ends in the
        // "channel is null" trace below.
        try {
            channel = appContact.getChannel(CallControlChannel.class); 
         } catch (ContactInactiveException e) {
            cmLog.log("CONTACT_INACTIVE_EXCEPTION",
                      new Object[] {ContactMgr.instance().getModuleInfo(),
                                    e,
                                    appContact});
         }

        if (channel != null) {
	    channelImplId = channel.getImplId();
	    if (channelImplId != null) {
                
		Session session      = null;
		// Starts true and is cleared by either merge path below, so CONTACT_CREATED goes out only
		// for the first App FW contact seen for this call id in the session.
		boolean postContactCreated = true;
                // Becomes true only when a registered RmCm contact is found and a resource was
                // already recorded for it; the value is passed unchanged into CONTACT_PRESENTED.
                boolean isRedirectFromWF = false;

		if (contactImplId != null) {
		    session = appContact.getSession();
		    if (session != null) {
			// session id and sequence number are only stamped
                        // on non-agent contacts
                        if (!(appContact instanceof AgentCallContact)) {
                            ((CallContact)iefSourceContact).setSessionId(session.getId());
                            ((CallContact)iefSourceContact).setSeqNum(appContact.getSeqNum());
			}

			// remember the resource previously associated with this
			// contact, then associate the contact with this endpoint
			Object origRsrcFromTable = null;
			if ( channelImplId != null ) {
                            // Read before the add below, so origRsrcFromTable holds the resource
                            // known for this contact before this endpoint is recorded. A non-null
                            // value is what later marks the attribution as a redirect.
                            origRsrcFromTable = ContactMgr.getResourceFromContact(
									  iefSourceContact.getICDContactIDStr());
                            ContactEndpointAssoc.add(iefSourceContact.getICDContactIDStr(), channelImplId);
                        }
		
			// get the RmCm contact already registered for this
			// contactImplId, if any, so that this AppFW contact
			// can be merged with it.
			Contact rmCmContact = 
                            ContactMgr.getRmCmContact(contactImplId.toString());
		
			// if there is no RmCm contact corresponding to this
			// contactImplId, then we just register this contact.
			// However, if there is a RmCm contact,
			// then we merge this contact with the RmCm contact,
			// so only one RmCm call contact exists in a session
			// at a time.
			if (rmCmContact == null) {
			    // After this registration the impl id maps to this adapter's iefSourceContact, so
			    // a later attribution of another App FW contact with the same impl id takes the
			    // merge branch.
			    if (cmLog.isEnabled(LogLevels.DEBUG)) {
				StringBuffer traceStr = new StringBuffer("adding RmCm contact with call ID ");
				traceStr.append(contactImplId.toString()).append(" (")
				  .append(contactImplId.toString())
				  .append(") to session ")
				  .append(session.getId());
				cmLog.debug(traceStr.toString());
			    }
			    // add iefSourceContact to ImplID -> Contact map
			    ContactMgr.addRmCmContact(contactImplId.toString(),
						      iefSourceContact);
			}
			else {
			    if (cmLog.isEnabled(LogLevels.DEBUG)) {
				StringBuffer traceStr = new StringBuffer("RmCm contact with call ID ");
				traceStr.append(contactImplId.toString()).append(" (")
				  .append(contactImplId.toString())
				  .append(") already exists in session ")
				  .append(session.getId());
				cmLog.debug(traceStr.toString());
			    }

                            // no CONTACT_CREATED event is needed in this case
			    postContactCreated = false;
                    

			    // Merge path: the contact passed at construction is dropped from this adapter. The
			    // registered contact is pointed back at this adapter, at appContact and at the ICD
			    // channel, so all three links name the same RmCm contact.
			    if (cmLog.isEnabled(LogLevels.XDEBUG)) {
				StringBuffer traceStr = new StringBuffer("setting ICDContactAdapter ");
				traceStr.append(id).append("'s iefSourceContact to ").append(rmCmContact.getId()).append(" from ").append(iefSourceContact.getId());
				cmLog.debug(LogLevels.XDEBUG, traceStr.toString());
			    }

			    iefSourceContact = rmCmContact;
                            ((CallContact)iefSourceContact).setICDContactAdapter(this);
                            
			    rmCmContact.setAppContact((com.cisco.call.CallContact)appContact);
			    
			    // An inactive contact here only skips the channel update; the rest of the merge
			    // still proceeds.
			    try {
                                icdChannel = (ICDChannel) appContact.getChannel(ICDChannel.class);
			    } catch (ContactInactiveException e) {
				if (cmLog.isEnabled(LogLevels.DEBUG)) {
				    cmLog.debug("contactAttributed:getChannel throws exception:",e);
				}
			    }
			    if (icdChannel != null) {
				icdChannel.setICDContact( rmCmContact);
			    }
			    else if (cmLog.isEnabled(LogLevels.DEBUG)) {
				cmLog.debug("contactAttributed:ICD channel is null" );
			    }

			    // this is now a redirect from WF contact
			    if (iefSourceContact instanceof CallContact &&
				origRsrcFromTable != null) {
                                // Redirect requires both a registered contact for the call id and
                                // a previously recorded resource. Without the earlier resource,
                                // the merge happens but CONTACT_PRESENTED reports no redirect.
                                isRedirectFromWF = true;
                    
				// contactTerminated's route-point branch also reads and writes redirectingRsrc, so
				// either callback may arrive first. If this one does, it dequeues with priority 1,
				// cancels the allocated resource's session and records the old resource. If the
				// terminate came first, the field is already set and this call just clears it, so
				// the dequeue and cancel are not repeated.
				if (((CallContact)iefSourceContact).getRedirectingRsrc() == null) {
				    ((CallContact)iefSourceContact).setContactPriority(1);
				    // clean up the contact's queues so that they
				    // can be replaced if required
				    ((CallContact)iefSourceContact).dequeueAll(3, ((TimedEvent)event).getTime());

				    // cancel the session of the allocated resource
				    cancelSessionForContact(iefSourceContact);

				    // remember the resource the contact was redirected from
				    ((CallContact)iefSourceContact).setRedirectingRsrc(origRsrcFromTable);
				}
				else {
				    // the redirect was already acknowledged, so
				    // reset the redirecting resource
				    ((CallContact)iefSourceContact).setRedirectingRsrc(null);
				}
			    }
			}
                    
			// Loop through all the App FW contacts in the
			// session
			Iterator contacts = session.getContacts();
			// Both stay null unless an agent call contact with the same impl id is found in the
			// session; CONTACT_PRESENTED receives them as the old and new app contacts.
			com.cisco.contact.Contact oldAppContact = null;
			com.cisco.contact.Contact newAppContact = null;
			// Walks every App FW contact in the session, including appContact itself, which the
			// identity test below excludes.
			while (contacts.hasNext()) {
			    com.cisco.contact.Contact contact = (com.cisco.contact.Contact) contacts.next();
		    
			    if (cmLog.isEnabled(LogLevels.XDEBUG)) {
				StringBuffer traceStr = new StringBuffer("In ICDContactAdapter ");
				traceStr.append(id).append(" .contactAttributed (").append(appContact.getId()).
					append(", ").append(iefSourceContact.getICDContactID()).
					append(" [").append(iefSourceContact.getICDContactIDStr()).append("]), App FW contact ").
					append(contact.getId()).append(" belongs to session ").append(session.getId());
				cmLog.debug(LogLevels.XDEBUG, traceStr.toString());
			    }
		    
			    // The match compares impl ids as strings and requires a different object. Impl ids
			    // "42" and "42" on two contacts match, but appContact against itself does not.
			    if ((contact instanceof AgentCallContact) &&
				(contact.getImplId().toString().equals(appContact.getImplId().toString())) &&
				contact != appContact) {
				//
				// there is already an agent call
				// contact for this implId in this
				// session. Merge this contact with
				// that one, i.e., use the ICD contact
				// from the agent call contact but the
				// appContact from the incoming contact
				//

				ICDChannel originalICDChannel = null;
				// If the agent contact is inactive, the exception is logged and originalICDChannel
				// stays null, so only the old and new app contacts are recorded for this match.
				try {
				    originalICDChannel = (ICDChannel) 
					contact.getChannel(ICDChannel.class);
				} catch (ContactInactiveException e) {
				    cmLog.log("CONTACT_INACTIVE_EXCEPTION",
					      new Object[] {ContactMgr.instance().getModuleInfo(),
							    e,
							    contact});
				}
		    
				// Agent merge: this adapter adopts the agent contact's ICD contact, because that
				// object carries the agent in its resource table. The ICD contact is relinked to
				// this adapter and appContact, and its contact type is reset to 0. Type 0 is the
				// only type contactAccepted acts on; contactTerminated sets 1 when it hands a call
				// to an agent's extension.
				if (originalICDChannel != null) {
				    Contact originalICDContact = originalICDChannel.getICDContact(); 
				    
				    // The channel of appContact, not of the agent contact, is repointed, so both
				    // App FW contacts' ICD channels name the same RmCm contact afterwards.
				    ICDChannel theICDChannel = null;
				    try {
					theICDChannel = (ICDChannel) 
					    appContact.getChannel(ICDChannel.class);
				    } catch (ContactInactiveException e) {
					cmLog.log("CONTACT_INACTIVE_EXCEPTION",
						  new Object[] {ContactMgr.instance().getModuleInfo(),
								e,
								appContact});
				    }
				    if (theICDChannel != null) {
					theICDChannel.setICDContact(originalICDContact);
				    }
					// make sure that iefSourceContact refers to the object 
					// which has the agent in its resource table
					iefSourceContact = originalICDContact;
					
					// Now, set the contactAdapter of the originalICDContact(iefSourceContact) to this adapter
					iefSourceContact.setICDContactAdapter( this );
									     
					// and also the appContact of the originalICDContact(iefSourceContact) to appContact
					iefSourceContact.setAppContact( appContact );

					((CallContact)iefSourceContact).setContactType(0);
				} // originalICDChannel != null
				// Set oldAppContact and newAppContact to be passed to ICD_CONTACT_PRESENTED event
				oldAppContact = contact;
				// The loop does not break, so if several agent contacts match, the last one
				// iterated supplies oldAppContact.
				newAppContact = appContact;
				// An agent match suppresses CONTACT_CREATED even when no RmCm contact was
				// registered for the call id.
				postContactCreated = false;
			    } // contact instanceof AgentCallContact...etc
			} // while loop
		
			// only fire this when we want a
			// CONTACT_CREATED event. This is false
			// when there is a call contact already
			// existing in the session
			if (postContactCreated == true) {
			    // Carries iefSourceContact as it stands after any merge, and the event's own time
			    // rather than the current time.
			    msgQ.post(new CMFireContactCreatedEventReqMsg(
									  iefSourceContact,
									  0, 
									  ((TimedEvent)event).getTime()));
			}


                        
			// always fire a CONTACT_PRESENTED event
			msgQ.post(new CMFireContactPresentedEventReqMsg(
									iefSourceContact,
									channelImplId,
									0,
									new CallContactID(contactImplId).intValue(),
									iefSourceContact.getAppContact().getSeqNum(),
									isRedirectFromWF,
									oldAppContact,
									newAppContact,
									session, 
									((TimedEvent)event).getTime()));
		    }
		    else if (cmLog.isEnabled(LogLevels.DEBUG)) {
			// A missing session skips registration, endpoint association and both posts; only this
			// DEBUG trace records it.
			StringBuffer traceStr = new StringBuffer("session is null in ICDContactAdapter ");
			traceStr.append(id).append(" .contactAttributed (").append(appContact.getId()).
				append(", ").append(iefSourceContact.getICDContactID()).
				append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
			cmLog.debug(traceStr.toString());
		    }
		}// contactImplId != null
		else if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    // A null impl id means no registry key can be built, so nothing is registered or
		    // posted.
		    StringBuffer traceStr = new StringBuffer("contactImplId is null in ICDContactAdapter ");
		    traceStr.append(id).append(" .contactAttributed (").append(appContact.getId()).
			    append(", ").append(iefSourceContact.getICDContactID()).
			    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		    cmLog.debug(traceStr.toString());
		}
	    } // if (channelImplId != null)
	    else if (cmLog.isEnabled(LogLevels.DEBUG)) {
		// The channel exists but has no impl id, so no endpoint can be associated; only a DEBUG
		// trace results.
		StringBuffer traceStr = new StringBuffer("channelImplId is null in ICDContactAdapter ");
		traceStr.append(id).append(" .contactAttributed (").append(appContact.getId()).
			append(", ").append(iefSourceContact.getICDContactID()).
			append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
				cmLog.debug(traceStr.toString());
	    }
        } // if (channel != null)
        else if (cmLog.isEnabled(LogLevels.DEBUG)) {
	    StringBuffer traceStr = new StringBuffer("channel is null in ICDContactAdapter ");
	    traceStr.append(id).append(" .contactAttributed (").append(appContact.getId()).
		    append(", ").append(iefSourceContact.getICDContactID()).
		    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
	    cmLog.debug(traceStr.toString());
	}
    }

    /**
     * Reports the call as connected at its endpoint. For an active adapter with a non-agent
     * appContact and an RmCm contact of type 0, it records the endpoint in ContactEndpointAssoc,
     * adds it to the contact's connected resources and posts CONTACT_CONNECTED. The guards run in
     * that order, so an inactive adapter records ctiPortPlacingCall even for an agent contact.
     */
    public void contactAccepted(ContactEvent event) {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactAccepted received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }
        /* *****************************************************************************
         * This ignores contactAccepted while the adapter is inactive, only
         * remembering the CTI port that placed the call.
         * *****************************************************************************
         */
        if (!isAdapterActive) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactAccepted () because ICDContactAdapter is inactive");
                cmLog.debug(traceStr.toString());
            }
	    String ctiPort = null;
	    Channel channel = null;
	    try {
                // Same CallControlChannel lookup as contactAttributed; its impl id is the CTI port
                // name.
                channel = appContact.getChannel(CallControlChannel.class); 
	    } catch (ContactInactiveException e) {
		cmLog.log("CONTACT_INACTIVE_EXCEPTION",
			  new Object[] {ContactMgr.instance().getModuleInfo(),
					e,
					appContact});
	    }
	    
	    if (channel != null) {
		// The impl id is cast to String here, so a channel whose impl id is not a String would
		// throw ClassCastException at this point.
		ctiPort = (String) channel.getImplId();
		if (ctiPort == null && cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("ctiPort is null in ICDContactAdapter ");
		    traceStr.append(id).append(" .contactAccepted (").append(appContact.getId()).
			    append(", ").append(iefSourceContact.getICDContactID()).
			    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		    cmLog.debug(traceStr.toString());
		}
	    }
	    else { 
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("channel is null in ICDContactAdapter ");
		    traceStr.append(id).append(" .contactAccepted (").append(appContact.getId()).
			    append(", ").append(iefSourceContact.getICDContactID()).
			    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		    cmLog.debug(traceStr.toString());
		}
	    }
	    // A null port leaves any earlier value in place, so a second inactive accept with no
	    // channel does not erase the remembered port.
	    if (ctiPort != null) {
		    // remember the port placing the call;
		    // the contact is not associated with the port here
		    ctiPortPlacingCall = ctiPort;
	    }
            // Returning here means the inactive path never touches ContactEndpointAssoc or posts
            // CONTACT_CONNECTED.
            return;
        }
        
        /* *****************************************************************************
         * This ignores contactAccepted for agents only
         * *****************************************************************************
         */
        if (appContact instanceof AgentCallContact) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactAccepted (").append(appContact.getId()).
                    append(", ").append(iefSourceContact.getICDContactID()).
                    append(" [").append(iefSourceContact.getICDContactIDStr()).
                    append("]) because appContact is a AgentCallContact");
                cmLog.debug(traceStr.toString());
            }
            return;
        }
   
        /* *****************************************************************************
         * This ignores contactAccepted for internally dialed calls
         * *****************************************************************************
         */
        int contactType = ((CallContact)iefSourceContact).getContactType();
        // Any non-zero type is skipped. contactTerminated sets type 1 after handing the call to an
        // agent's extension, so a later accept of that contact posts nothing.
        if (contactType != 0) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactAccepted (").append(appContact.getId()).
                    append(", ").append(iefSourceContact.getICDContactID()).
                    append(" [").append(iefSourceContact.getICDContactIDStr()).
                    append("]) because iefSourceContact has internal type IAQ_CONTACT");
                cmLog.debug(traceStr.toString());
            }
            return;
        }

	Object channelImplId     = null;

	Channel channel = null;
	try {
            channel = appContact.getChannel(CallControlChannel.class); 
	} catch (ContactInactiveException e) {
	    cmLog.log("CONTACT_INACTIVE_EXCEPTION",
		      new Object[] {ContactMgr.instance().getModuleInfo(),
				    e,
				    appContact});
	}
	
	if (channel != null) {
	    channelImplId = channel.getImplId();
	    // Association, connected-resource update and the post all depend on a non-null impl id; a
	    // null one only logs.
	    if (channelImplId != null) {
		// the call contact on the ICD side is associated with the endpoint
		ContactEndpointAssoc.add(iefSourceContact.getICDContactIDStr(), channelImplId);
		
		if (iefSourceContact instanceof CallContact) {
		    ((CallContact)iefSourceContact).addConnectedResource(channelImplId);
		}
		// Posted after ContactEndpointAssoc.add, so by the time the contact manager processes it,
		// the contact is already associated with this endpoint.
		msgQ.post(new CMFireContactConnectedEventReqMsg(iefSourceContact,
								channelImplId,
								0,
								((TimedEvent)event).getTime()));
	    } else if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer("channelImplId is null in ICDContactAdapter ");
		traceStr.append(id).append(" .contactAccepted (").append(appContact.getId()).
			append(", ").append(iefSourceContact.getICDContactID()).
			append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		cmLog.debug(traceStr.toString());
	    }
        }
        else if (cmLog.isEnabled(LogLevels.DEBUG)) {
	    StringBuffer traceStr = new StringBuffer("channel is null in ICDContactAdapter ");
	    traceStr.append(id).append(" .contactAccepted (").append(appContact.getId()).
		    append(", ").append(iefSourceContact.getICDContactID()).
		    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
	    cmLog.debug(traceStr.toString());
	}
    }

    /**
     * Unlike the other callbacks, the inactive check here only logs and processing continues. With
     * no recorded resource it posts CONTACT_REJECTED and stops. Otherwise it removes the endpoint
     * association, posts CONTACT_NOT_ANSWERED and then CONTACT_DISCONNECTED for that resource, and
     * dequeues the contact if it is still waiting or allocated in the IAQ.
     */
    public void contactRejected(ContactEvent event) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactRejected received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }
        if (!isAdapterActive) {
	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer(" ICDContactAdapter ");
		traceStr.append(id).append(" .contactRejected () has ICDContactAdapter as inactive");
		cmLog.debug(traceStr.toString());
	    }
	}
	// Looks up the resource recorded for this contact's string id; null means the contact never
	// reached an endpoint.
	Object channelImplId = ContactMgr.getResourceFromContact(iefSourceContact.getICDContactIDStr());

	if ( channelImplId == null ) {
	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer("channelImplId is null in ICDContactAdapter ");
		traceStr.append(id).append(" .contactRejected (").append(appContact.getId()).
		    append(", ").append(iefSourceContact.getICDContactID()).
		    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		cmLog.debug(traceStr.toString());
	    }
	    // The early return skips the IAQ dequeue below, so a rejected contact without a resource
	    // stays in whatever queue state it had.
	    msgQ.post(new CMFireContactRejectedEventReqMsg(iefSourceContact, 0, ((TimedEvent)event).getTime()));
	    return;
	}

	// The association is removed before the posts, while channelImplId still holds the resource
	// the messages need.
	ContactEndpointAssoc.remove(iefSourceContact.getICDContactIDStr());
	msgQ.post(new CMFireContactNotAnsweredEventReqMsg(iefSourceContact,
							  channelImplId,
							  0,
							  ((TimedEvent)event).getTime()));

	msgQ.post(new CMFireContactDisconnectedEventReqMsg(iefSourceContact,
							   channelImplId,
							   0));
	
	// now dequeue the call from IAQ 
	cmLog.debug(new StringBuffer().append("ContactRejected contact state: ").append(((CallContact)iefSourceContact).getIaqState()).toString());
	// Only the waiting and allocated queue states are dequeued; a contact in any other state is
	// left untouched.
	if (((CallContact)iefSourceContact).getIaqState() == Queuable.QUEUED_WAITING ||
	    ((CallContact)iefSourceContact).getIaqState() == Queuable.QUEUED_ALLOCATED) {
	    ((CallContact)iefSourceContact).dequeueAll(5, ((TimedEvent)event).getTime());
	}
    }

    /**
     * Handles the App FW contact leaving its endpoint. Monitoring stops first, then the recorded
     * resource is read, and non-external app contacts stop there. Events with ID 8192 are
     * departures split by destination: a consult transfer to a CTI port or route point returns and
     * is finished by contactImplIdChanged. A logged-on agent's extension, a route point and any
     * other extension each get their own handling. Any other ID is a simple termination. The
     * allocated resource's session is cancelled at the end unless a route-point redirect had
     * already been attributed.
     */
    public void contactTerminated(ContactEvent event) {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).
                    append(" : ContactTerminated received for App FW contact ").
                    append(appContact.getId()).
                    append(", iefSourceContact is ").
                    append(iefSourceContact.getICDContactID()).
                    append(" [").
                    append(iefSourceContact.getICDContactIDStr()).
                    append("] (").
                    append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }

	// if it is being monitored, then stop monitoring it now
	int monitoringStatus = ((CallContact)iefSourceContact).getMonitoringStatus();
	// Runs before the external check, so monitoring is stopped for internal app contacts too.
	if ((monitoringStatus == 1) ||
	    (monitoringStatus == 2)) {
	    ((CallContact)iefSourceContact).stopMonitor(false);
	}

	// save the allocated resource for later use
	Object channelImplId = ContactMgr.getResourceFromContact(iefSourceContact.getICDContactIDStr());
	// only external app contacts are processed below
	if (!ContactMgr.isAppContactExternal(appContact)) {
	    // Internal app contacts keep their endpoint association, queues and session.
	    return;
	}
	
	// Flag to indicate that contact-> attributed has been received before
	// the transferred event; in that case the session is left intact.
	boolean attributedBeforeTransferred = false;
        // Only an event ID of 8192 takes the departure path; every other ID falls to the
        // simple-termination branch at the end.
        if ((((Event)event).getID()) == 8192) {
	    com.cisco.contact.Contact.State state  = event.getState();
	    String destRsrc = null;
	    // The event is cast through Object to CallEvent to read the destination the call left for.
	    CallEvent cEvent = (CallEvent) (Object) event; 
	    destRsrc = cEvent.getDestination();
	    
	    // check if the departure is due to a consult transfer
	    // from a CTI port to another CTI port or route point
	    
	    if ((state instanceof com.cisco.call.CallContact.Transferred) && ( RsrcMgr.instance().isCTIPort(destRsrc) || RsrcMgr.instance().isCTIRoutePoint(destRsrc))) {
		int departureType = ((com.cisco.call.CallContact.Transferred)state).getDepartureType();
		
		// Only departure type 3 to a CTI port or route point returns early, before any dequeue or
		// session cancel. Other departure types to those destinations fall through to the
		// destination checks below.
		if (3 == departureType) {
		    StringBuffer traceStr = new StringBuffer("Consult Transfer from CTI port to CTI port scenario discovered in ICDContactAdapter ");
		    traceStr.append(id).append(" .contactTerminated").append(appContact.getId()).append(" ,Originating port=").append(channelImplId).append(" ,Destination=").append(destRsrc);
		    
		    cmLog.debug(traceStr.toString());

		    // this transfer is completed through contactImplIdChanged
		    return;
		} 
	    }
	    // Reached by every departure that is not the CTI-to-CTI consult case, whatever the
	    // destination turns out to be.
	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("Redirect from CTI port OR CTI Port transferring to unmonitored device scenario discovered in ICDContactAdapter ");
                traceStr.append(id).append(" .contactTerminated (").append(appContact.getId()).
                    append(", ").append(iefSourceContact.getICDContactID()).
                    append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
                cmLog.debug(traceStr.toString());
            }
	    

	    // check if the destRsrc is in RIMgr and is not logged off,
	    // that is, if it refers to a signed-in Agent's extension
	    // if so, then dequeue the call from the IAQ so that no one else gets it
	    String rsrcId = RIMgr.instance().getResID(destRsrc);
	    // The destination is mapped to a resource id through RIMgr and then resolved by RsrcMgr; a
	    // null from either leaves rsrc null and skips the agent branch.
	    Resource rsrc = RsrcMgr.instance().getResource(rsrcId);
	    
	    // Agent branch: the call is dequeued so no other resource is offered it. A new agent call
	    // contact, keyed by the old impl id and carrying the original calling number, joins the
	    // session and takes over the RmCm contact. The endpoint association is dropped, the
	    // contact type is set to 1 and a transfer to the agent is posted.
	    if ((rsrc != null) && (rsrc.getState() != Resource.LOGOFF_STATE)) {
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("destRsrc ");
		    traceStr.append(destRsrc).append(" is a logged-on agent's extension in ICDContactAdapter ").append(id).append(" .contactTerminated (").append(appContact.getId()).append(", ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		    cmLog.debug(traceStr.toString());
		}
		((CallContact)iefSourceContact).dequeueAll(3, ((TimedEvent)event).getTime());

		Session session = appContact.getSession();

		// Returning here also skips the session cancel at the end of the method, although the call
		// was already dequeued above.
		if (session == null) {
		    if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer("session is null in ICDContactAdapter ");
			traceStr.append(id).append(" .contactTerminated (").append(appContact.getId()).
				append(", ").append(iefSourceContact.getICDContactID()).
				append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
			cmLog.debug(traceStr.toString());
		    }
		    return;
		}

		// create a new appContact which happens to be an AgentCallContact
		Object mappingId = appContact.getImplId();
		// Built with the same impl id as appContact, so it keys the same RmCm contact. It is
		// marked received with arrival type 1 and no CiscoCall object.
		JtapiAgentCallContact jacc = new JtapiAgentCallContact(mappingId);
		jacc.setArrivalType(1);
		jacc.received();

		jacc.setCiscoCall(null);

		// Set the calling number of this new appContact to that of the calling number
		// of the original appContact
		String origCallingNumber = ((com.cisco.call.CallContact)appContact).getCallingNumber();
		jacc.setTheCallingNumber(origCallingNumber);
		    
		// Session or contact state exceptions are only logged; the ICD channel and RmCm contact
		// are still rebound to the new contact afterwards.
		try {
		    if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer("Session ");
			traceStr.append(session.getId()).append(" .addContact(").append(jacc.getId()).append(") in ICDContactAdapter ").append(id).append(" .contactTerminated (").append(appContact.getId()).append(", ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append("))");
			cmLog.debug(traceStr.toString());
		    }
		    
		    ContactMgr.instance().addAppContactToSession(jacc, 
								 session,
								 false);
		} 
		catch (IllegalSessionStateException e) {
		    cmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION",
			      new Object[] {ContactMgr.instance().getModuleInfo(),
					    e,
					    session});
		}
		catch (IllegalContactStateException e) {
		    cmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION",
			      new Object[] {ContactMgr.instance().getModuleInfo(),
					    e,
					    session,
					    jacc});
		}

		ICDChannel icdChannel = null;
		try {
		    icdChannel = (ICDChannel) jacc.getChannel(ICDChannel.class);
		} catch (ContactInactiveException e) {
		    cmLog.log("CONTACT_INACTIVE_EXCEPTION",
			      new Object[] {ContactMgr.instance().getModuleInfo(),
					    e,
					    jacc});
		}
		
		// From here the RmCm contact's app contact is the new agent contact, while this adapter's
		// appContact field still names the departing one.
		iefSourceContact.setAppContact(jacc);
		if (icdChannel != null) {
		    icdChannel.setICDContact( iefSourceContact );
		}
		
		// Unlike the other departure branches, the association is removed unconditionally before
		// channelImplId is checked.
		ContactEndpointAssoc.remove(iefSourceContact.getICDContactIDStr());

		// update the connected resources
		if (iefSourceContact instanceof CallContact) {
		    ((CallContact)iefSourceContact).removeConnectedResource(channelImplId);
		}

		// Type 1 makes later contactAccepted calls for this contact return without posting
		// CONTACT_CONNECTED.
		if (iefSourceContact instanceof CallContact) {
		    ((CallContact)iefSourceContact).setContactType(1); 
		}
		
		// The destination here is the Resource object rather than the destination string. The
		// redirect-forward timer after this block starts whether or not the message is posted,
		// with rsrc cast to Agent.
		if (channelImplId != null) {
                    msgQ.post(new CMFireContactTransferredEventReqMsg(iefSourceContact,
                            null,
                            appContact,
                            channelImplId,
                            rsrc,
                            0, 0,
                            1, false,
                            ((TimedEvent) event).getTime()));
		}
		
		// start a timer waiting for the echo of the redirect
		((Agent)rsrc).startTimerForRedirectFwd(iefSourceContact.getICDContactIDStr());

	    } // if rsrc != null etc.
	    // check if destination is a ctiroutepoint
	    else if(RsrcMgr.instance().isCTIRoutePoint(destRsrc)){
		// Route-point branch: the contact stays in its session if contactAttributed already marked
		// the redirect; otherwise it is dequeued and marked here for the later attribution.
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("destRsrc ");
		    traceStr.append(destRsrc).append(" is a route point in ICDContactAdapter ").append(id).
		      append(" .contactTerminated (").append(appContact.getId()).append(", ").
		      append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		    cmLog.debug(traceStr.toString());
		}

		// Pairs with contactAttributed: a non-null redirectingRsrc means the attribution at the
		// route point arrived first. It stored the port the call came from, which becomes the
		// transfer source here. Clearing the field afterwards means a second terminate would take
		// the else branch.
		Object redirectingRsrc = ((CallContact)iefSourceContact).getRedirectingRsrc();
		// we are here even though we received ContactAttributed previously 
		if (redirectingRsrc != null) {
		    // then don't cancel the session
		    attributedBeforeTransferred = true;
		    // reset the redirectingRsrc because we are now done
		    ((CallContact)iefSourceContact).setRedirectingRsrc(null);
		    // post a transferred message with the redirecting resource as source
		    if (iefSourceContact instanceof CallContact) {
			((CallContact)iefSourceContact).removeConnectedResource(redirectingRsrc);
		    }
		    // The recorded redirecting resource, not the current endpoint, is reported as the
		    // source, and the session cancel at the end is skipped.
		    msgQ.post(new CMFireContactTransferredEventReqMsg(iefSourceContact,
								      null,
								      appContact,
								      redirectingRsrc,
								      destRsrc,
								      0, 0,
								      1, false,
								      ((TimedEvent)event).getTime()));
		}
		else {
		    ((CallContact)iefSourceContact).setContactPriority(1);

		    ((CallContact)iefSourceContact).dequeueAll(3, ((TimedEvent)event).getTime());
		    
		    // now set the redirecting rsrc
		    ((CallContact)iefSourceContact).setRedirectingRsrc(channelImplId);
		    
		    // post a transferred message with the port as source
		    if (iefSourceContact instanceof CallContact) {
			((CallContact)iefSourceContact).removeConnectedResource(channelImplId);
		    }
		    // The current endpoint is reported as the source. Because redirectingRsrc is now set,
		    // the later contactAttributed clears it instead of dequeuing again.
		    msgQ.post(new CMFireContactTransferredEventReqMsg(iefSourceContact,
								      null,
								      appContact,
								      channelImplId,
								      destRsrc,
								      0, 0,
								      1, false,
								      ((TimedEvent)event).getTime()));
		}
	    }
	    else { // the destination resource is not known to the Resource Manager
		// Unknown destination: if agents are still connected, it is handled as an agent redirect;
		// otherwise the port's association is dropped, the transfer is posted and the contact is
		// disconnected once no agent-type resource remains.
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("destRsrc ");
		    traceStr.append(destRsrc).append(" is an unknown extension in ICDContactAdapter ").append(id).
		      append(" .contactTerminated (").append(appContact.getId()).append(", ").
		      append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
		    cmLog.debug(traceStr.toString());
		}
		// if agents are connected to the call, this is handled as an
		// agent redirect to an unknown extension
		CallContact rmcmContact = (CallContact) ContactMgr.getRmCmContact(iefSourceContact.getICDContactIDStr());
		// Looked up again in the registry by string id; a missing registration leaves
		// connectedAgents null and selects the no-agent path.
		Vector connectedAgents = null;
		if ( rmcmContact != null)
		    connectedAgents  = rmcmContact.getConnectedAgents();
		
		((CallContact)iefSourceContact).dequeueAll(3, ((TimedEvent)event).getTime());
		
		// The dequeue just above runs in both sub-branches, so the contact leaves the IAQ even
		// when agents remain connected.
		if ((connectedAgents != null) && (connectedAgents.size() > 0)) { 
		    handleRedirectOfAgentToUnknownScenario(
                                                           connectedAgents,
                                                           destRsrc,
                                                           event);
		}
		else {
		    ContactEndpointAssoc.remove(iefSourceContact.getICDContactIDStr());
		    // update the connected resources
		    if (iefSourceContact instanceof CallContact) {
			((CallContact)iefSourceContact).removeConnectedResource(channelImplId);
		    }
		    // Without a recorded resource no transfer is posted, but the disconnect check below
		    // still runs.
		    if (channelImplId != null) {
                        msgQ.post(new CMFireContactTransferredEventReqMsg(iefSourceContact,
                                null,
                                appContact,
                                channelImplId,
                                destRsrc,
                                0, 0,
                                1, false,
                                ((TimedEvent) event).getTime()));
		    }
		    // Counts the remaining agent-type connected resources after the port was removed; with
		    // one agent still connected, no CONTACT_DISCONNECTED is posted.
		    if (((CallContact)iefSourceContact).getNumConnectedResourcesTypeAgent() == 0) {
                        msgQ.post(new CMFireContactDisconnectedEventReqMsg(iefSourceContact,
                                null,
                                0,
                                ((TimedEvent) event).getTime()));
		    }
		}
	    }// end if dest is CTI Port

	}
	// otherwise we have a simple call termination
	else {
	    // Simple termination: association removed, contact marked terminated, resource disconnect
	    // posted when a resource was recorded, contact disconnect always posted, then the contact
	    // is dequeued.
	    if (cmLog.isEnabled(LogLevels.XDEBUG)) {
		cmLog.debug(LogLevels.XDEBUG, "ICDContactAdapter: simple call termination");
	    }

	    ContactEndpointAssoc.remove(iefSourceContact.getICDContactIDStr());
	    if (iefSourceContact instanceof CallContact) {
		((CallContact)iefSourceContact).removeConnectedResource(channelImplId);
		((CallContact)iefSourceContact).setTerminated(true);
	    }
	    // RSRC_DISCONNECTED needs the resource, so it is skipped when none was recorded, while
	    // CONTACT_DISCONNECTED below is posted with a null resource either way.
	    if (channelImplId != null) {
		msgQ.post(new CMFireRsrcDisconnectedEventReqMsg(iefSourceContact,
								channelImplId,
								0,
								((TimedEvent)event).getTime()));
	    }
	    
	    msgQ.post(new CMFireContactDisconnectedEventReqMsg(iefSourceContact,
							       null, 
							       0,
							       ((TimedEvent)event).getTime()));

	    // dequeue the call
	    if (iefSourceContact instanceof CallContact) {
                ((CallContact)iefSourceContact).dequeueAll(2, ((TimedEvent)event).getTime());
	    }
	}

	// cancel the session of the allocated resource
	if (attributedBeforeTransferred == false) {
	    // Runs for every path that reaches the end, including the agent, unknown-destination and
	    // simple-termination paths; only the route-point branch with an earlier attribution skips
	    // it.
	    cancelSessionForContact(iefSourceContact);
	}
    }

    /**
     * Only traces the event; whether the adapter is active or inactive, nothing else is done.
     */
    public void contactAborting(ContactEvent event) {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactAborting received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }
        if (!isAdapterActive) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactAborting () because ICDContactAdapter is inactive");
                cmLog.debug(traceStr.toString());
            }
            return;
        }
    }

    /**
     * Handles an aborted contact for an active adapter. Monitoring is stopped, and if the RmCm
     * contact's string id equals appContact's impl id, the contact is cleaned up as for a local
     * hang-up. That means the association is removed, disconnects are posted, the contact is
     * dequeued and marked terminated, and the allocated resource's session is cancelled. A
     * mismatch, such as after a swap to a contact with another id, only logs.
     */
    public void contactAborted(ContactEvent event) {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactAborted received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }
        if (!isAdapterActive) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactAborted () because ICDContactAdapter is inactive");
                cmLog.debug(traceStr.toString());
            }
            return;
        }

	// if it is being monitored, then stop monitoring it now
	int monitoringStatus = ((CallContact)iefSourceContact).getMonitoringStatus();
	if ((monitoringStatus == 1) ||
	    (monitoringStatus == 2)) {
	    ((CallContact)iefSourceContact).stopMonitor(false);
	}

	// only process the abort when the appContact belongs to the
	// iefSourceContact; then clean up and dequeue as for a local hang-up
	if (iefSourceContact.getICDContactIDStr().equals(appContact.getImplId().toString())) {
	    // The resource is read before ContactEndpointAssoc.remove so that the RSRC_DISCONNECTED
	    // message can still name it.
	    ContactMgr.instance();
            Object channelImplId = ContactMgr.getResourceFromContact(iefSourceContact.getICDContactIDStr()); 

	    ContactEndpointAssoc.remove(iefSourceContact.getICDContactIDStr());
	    // Here the connected-resource update is skipped when no resource is recorded, whereas
	    // contactTerminated calls removeConnectedResource with the null value.
	    if (channelImplId != null) {
		if (iefSourceContact instanceof CallContact) {
		    ((CallContact)iefSourceContact).removeConnectedResource(channelImplId);
		}
		msgQ.post(new CMFireRsrcDisconnectedEventReqMsg(iefSourceContact,
								channelImplId,
								0,
								((TimedEvent)event).getTime()));
	    }
	    
	    msgQ.post(new CMFireContactDisconnectedEventReqMsg(iefSourceContact,
							       null,
							       0,
							       ((TimedEvent)event).getTime()));
	    
	    // Dequeued before the session cancel below, so the allocated resource is released only
	    // after the contact has left the queues.
	    if (iefSourceContact instanceof CallContact) {
		((CallContact)iefSourceContact).dequeueAll(6, ((TimedEvent)event).getTime());
		((CallContact)iefSourceContact).setTerminated(true);
	    }
	    Resource rsrc = ((CallContact)iefSourceContact).getAllocatedResource();
	    
	    if (rsrc != null) {
		// Same steps as cancelSessionForContact: cancel with code 4, then clear the allocation so
		// a repeated abort finds no resource.
		RsrcMgr.instance().cancelSession(rsrc, iefSourceContact, 4);
		
		((CallContact)iefSourceContact).setAllocatedResource(null);
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("rsrc is:");
		    traceStr.append(rsrc.getID()).append(" in ICDContactAdapter ").
			append(id).append(" .contactAborted() for App FW contact ").
			append(appContact.getId()).append(", iefSourceContact is ").
			append(iefSourceContact.getICDContactID()).append(" [").
			append(iefSourceContact.getICDContactIDStr()).append("] (").
			append(iefSourceContact.getId()).append(")");
		    cmLog.debug(traceStr.toString());
		}
	    }
	    else if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("rsrc is null in ICDContactAdapter ");
                traceStr.append(id).
                    append(" .contactAborted() for App FW contact ").
                    append(appContact.getId()).append(", iefSourceContact is ").
                    append(iefSourceContact.getICDContactID()).
                    append(" [").append(iefSourceContact.getICDContactIDStr()).
                    append("] (").append(iefSourceContact.getId()).append(")");
                cmLog.debug(traceStr.toString());
            }
	}
	else if (cmLog.isEnabled(LogLevels.DEBUG)) {
            // Logs the app contact's impl id rather than its id, so both sides of the failed
            // comparison appear in the trace.
            StringBuffer traceStr = new StringBuffer("Ignoring contactAborted because the iefSourceContact's stringID and app contact's implID are different in ICDContactAdapter ");
            traceStr.append(id).
                append(" .contactAborted() for App FW contact ").
                append(appContact.getImplId()).append(", iefSourceContact is ").
                append(iefSourceContact.getICDContactIDStr());
            cmLog.debug(traceStr.toString());
        }
    }

    /**
     * For an active adapter with a resource on the event: if that resource is logged off, it posts
     * CONTACT_NOT_ANSWERED with code 2 and CONTACT_DISCONNECTED, then dequeues. In every case with
     * a resource it records the connect in the contact's transfer completion state. If the
     * terminal connection had dropped without a CiscoTransferStart, the agent's contacts are
     * rechecked against JTAPI.
     */
    public void contactConnected(ContactEvent event) {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactConnected received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }

        if (!isAdapterActive) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactConnected () because ICDContactAdapter is inactive");
                cmLog.debug(traceStr.toString());
            }
            return;
        }

        // if the resource the call was connected to is logged off,
        // report the contact as not answered and dequeue it
        Resource rsrc;
        com.cisco.resource.Resource appFWResource = event.getResource();

        // A null event resource skips everything below, including the transfer-completion update.
        if (appFWResource != null) {
            String rsrcId = appFWResource.getId();

            rsrc = RsrcMgr.instance().getResource(rsrcId);

            // A resource unknown to RsrcMgr leaves rsrc null; the logged-off handling and the
            // agent recheck below are then both skipped.
            if (rsrc != null && rsrc.getState() == Resource.LOGOFF_STATE) {
                StringBuffer traceStr = new StringBuffer("Resource ");
                traceStr.append(rsrc.getID()).append(" is logged off in ICDContactAdapter ").append(id).append(" .contactConnected() for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
                msgQ.post(new CMFireContactNotAnsweredEventReqMsg(iefSourceContact,
                        rsrc,
                        2,
                        ((TimedEvent) event).getTime()));

                msgQ.post(new CMFireContactDisconnectedEventReqMsg(iefSourceContact,
                        rsrc,
                        0));

                ((CallContact) iefSourceContact).dequeueAll(2, ((TimedEvent) event).getTime());
            }
	    // record the connected event in the transfer completion state and clean up
	    // the agent's contacts if the caller dropped the call during a consult transfer
	    CallContact.TransferCompletionState transferCompletionState = ((CallContact) iefSourceContact).getTransferCompletionState();
	    // Recorded even when the resource is logged off, so the transfer completion state sees
	    // every connect that carries a resource.
	    transferCompletionState.setRcvdContactConnected(true);
	    boolean rcvdTermConnDropped = transferCompletionState.getRcvdTermConnDropped();
	    boolean rcvdCiscoTransferStart = transferCompletionState.getRcvdCiscoTransferStart();
	    
	    // Dropped without a transfer start: the agent's contact table is checked against JTAPI
	    // with argument 0 to clear the stale call.
	    if (rcvdTermConnDropped && !rcvdCiscoTransferStart) {
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
		    StringBuffer traceStr = new StringBuffer("ICDContactAdapter :ContactConnected cleaning up contact ");
		    traceStr.append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] ").
		      append(" because we did not receive CiscoTransferStart event due to caller dropping call during consult transfer");
		    cmLog.debug(traceStr.toString());
		}
		if (rsrc != null) {
		    ((Agent)rsrc).checkContactsAgainstJtapi(0);
		}
	    }
        }        
    }

    /**
     * Handles a failed connect to a resource for an active adapter. The event's failure reason is
     * mapped to a RsrcMgr code, the session on that resource is cancelled, and
     * CONTACT_NOT_ANSWERED is posted with code 2 whatever the reason. Unlike contactConnected, the
     * event resource and the RsrcMgr lookup are used without a null check.
     */
    public void contactConnectFailed(ContactEvent event) {
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactConnectFailed received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }

        if (!isAdapterActive) {
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgr: Ignoring ICDContactAdapter ");
                traceStr.append(id).append(" .contactConnectFailed () because ICDContactAdapter is inactive");
                cmLog.debug(traceStr.toString());
            }
            return;
        }

        Resource rsrc;
        com.cisco.resource.Resource appFWResource = event.getResource();

	String rsrcId = appFWResource.getId();

	rsrc = RsrcMgr.instance().getResource(rsrcId);

	if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("The Resource to which the transfer failed is ");
            traceStr.append(rsrc.getID()).append(" in ICDContactAdapter ").append(id).append(" .contactConnectFailed (").append(appContact.getId()).append(", ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("])");
	    cmLog.debug(traceStr.toString());
        }


	// Now we need to cancel session on the agent;
	// the failure reason is translated to a RsrcMgr reason
	int reason = event.getReason();
	int rsrMgrEc; // RsrMgrEnumConsts
	// Maps App FW reasons to RsrcMgr codes. For example, reason 5 becomes 3, reason 10 becomes 6,
	// and any unlisted reason such as 7 becomes 5.
	switch (reason) {
	case 4:
	    rsrMgrEc = 1; 
	    break;
	case 5:
	    rsrMgrEc = 3;
	    break;
	case 6:
	    rsrMgrEc = 2;
	    break;
	case 10:
	    rsrMgrEc = 6;
	    break;
	default:
	    rsrMgrEc = 5;
	    break;
	}
	// The session is cancelled before the not-answered post, so the resource is released by the
	// time the contact manager handles the message.
	RsrcMgr.instance().cancelSession(rsrc, iefSourceContact, rsrMgrEc);

	// Just fire a contact not answered event, set reason to No Answer
	msgQ.post(new CMFireContactNotAnsweredEventReqMsg(iefSourceContact,
							  rsrc,
							  2,
							  ((TimedEvent)event).getTime()));

    }

    /**
     * Called from contactTerminated when a call leaves for an unknown extension while agents are
     * still connected. It finds the CiscoCall and app contact from the agents' contact tables and
     * creates a new agent call contact for the RmCm contact. It adds that contact to the session,
     * marks the agents' app contact transferred and posts the transfer. The new contact is marked
     * answered last.
     */
    public void handleRedirectOfAgentToUnknownScenario(Vector connectedAgents, String destination, ContactEvent event) 
    {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : handleRedirectOfAgentToUnknownScenario for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }

	// find the call object and the app contact of this contact
	// in the tables of the connected agents

	CiscoCall callObj = null;
	com.cisco.contact.Contact appContactInAgentsTable = null;
	Contact rmcmContactInAgentsTable = null;

	// Stops at the first agent after which both a CiscoCall and an app contact are known; later
	// agents' values replace earlier ones, so the two can come from different agents.
	for (int i = 0; i < connectedAgents.size(); i++) {
	    Agent agent = (Agent)connectedAgents.elementAt(i);
	    ContactInfo contactInfo = ((Resource)agent).getContactInfo(iefSourceContact.getICDContactIDStr());
	    if (contactInfo != null) {
		rmcmContactInAgentsTable = contactInfo.getContactObj();
		if (rmcmContactInAgentsTable != null) {
		    appContactInAgentsTable = rmcmContactInAgentsTable.getAppContact();
		}
		
		if (contactInfo.getCallControlImplObj() instanceof CiscoCall) {
		    callObj = (CiscoCall)contactInfo.getCallControlImplObj();
		}
		
		if (callObj != null && appContactInAgentsTable != null) {
		    break;
		}
	    }
	
	}

	// Without a CiscoCall no dummy contact can be built, so the method returns before any
	// association, session change or post.
	if (callObj == null) {
	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer("Couldn't get CiscoCall object in ICDContactAdapter ");
		traceStr.append(id).append(" : handleRedirectOfAgentToUnknownScenario for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
		cmLog.debug(traceStr.toString());
	    }
	    return;
	}
	// create a dummy contact whose app contact will be used below
	CallContact dummyRmCmContact = CallContact.createRmCmCallContact(0, callObj, new com.cisco.contact.Contact.ReceivedImpl());

	ContactMgr.instance();
	CallContact rmcmContact = (CallContact)ContactMgr.getRmCmContact(iefSourceContact.getICDContactIDStr());
	// The dummy RmCm contact is only a vehicle: its app contact, cast to AgentCallContact, becomes
	// the new contact; the dummy itself is not kept.
	AgentCallContact finalACC = (AgentCallContact)dummyRmCmContact.getAppContact();

	// associate the new appContact with the RmCm contact
	ContactMgr.instance().associateAppWithRmCmContact(
                                                          finalACC,
                                                          rmcmContact,
                                                          null);
	
	// Prefers the impl id of the app contact found in the agents' tables; if none was found, this
	// adapter's appContact impl id is used to find the session.
	Object mappingId = (appContactInAgentsTable != null) ? appContactInAgentsTable.getImplId() : appContact.getImplId();
	
	// get the session
	Session session = Session.getSession(mappingId, false);
	
	// Returning here leaves finalACC associated with the RmCm contact but outside any session, and
	// posts no transfer.
	if (session == null) {
 	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = null;
                traceStr = new StringBuffer("Session is null in ICDContactAdapter ");
                traceStr.append(id).append(" : handleRedirectOfAgentToUnknownScenario for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
                cmLog.debug(traceStr.toString());
            }
	    return;
	}
	
	// add this contact to the session
	try {
	    // Exceptions are logged and the method continues, so the transfer is still posted when the
	    // session refuses the contact.
	    ContactMgr.instance().addAppContactToSession(
	       					     finalACC,
						     session,
						     false);
	}
	catch (IllegalSessionStateException e) {
	    cmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION",
		      new Object[] {RsrcMgr.instance().getModuleInfo(),
				    e,
				    session});
	}
	catch (IllegalContactStateException e) {
	    cmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION",
		      new Object[] {ContactMgr.instance().getModuleInfo(),
				    e,
				    session, finalACC});
	}

	// jacc stays null unless the agents' app contact is a JtapiAgentCallContact; only then is it
	// marked transferred to the destination.
	JtapiAgentCallContact jacc = null;
	if (appContactInAgentsTable instanceof JtapiAgentCallContact) {
	    jacc = (JtapiAgentCallContact)appContactInAgentsTable;
	    ((AgentCallContact)jacc).transferred(destination);
	}
	// An inactive adapter never recorded a resource through attribution, so the port remembered by
	// contactAccepted is the source and jacc, possibly null, is the app contact. An active adapter
	// uses the recorded resource and the agents' app contact. Both posts pass true where every
	// other transfer post in this class passes false.
	if (!isAdapterActive) {
	    // the source is the CTI port that placed the call
	    msgQ.post(new CMFireContactTransferredEventReqMsg(
                                                              rmcmContact,
                                                              null,
                                                              jacc,
                                                              ctiPortPlacingCall,
                                                              destination,
                                                              0, 0,
                                                              1, true,
                                                              ((TimedEvent) event).getTime()));
	} else {
            ContactMgr.instance();
            Object channelImplId = ContactMgr.getResourceFromContact(iefSourceContact.getICDContactIDStr());
	    msgQ.post(new CMFireContactTransferredEventReqMsg(
	        rmcmContact,
		null,
		appContactInAgentsTable,
		channelImplId,
		destination,
		0, 0,
		1, true,
		((TimedEvent)event).getTime()));
	}
	// Called after the transfer is posted, so the new contact becomes answered only after the
	// transfer request is queued.
	finalACC.answered();
    }

    /**
     * Handles a change of the call's impl id for non-agent contacts, choosing by which ids are
     * registered. If only the old id is registered, ContactMgr transforms the contact, with case 3
     * when it is allocated in the IAQ and case 1 otherwise. If both are registered call contacts
     * with external app contacts, it is a CTI-to-CTI transfer. If neither is registered, the
     * contact simply takes the new id. An unregistered old id with a registered new one does
     * nothing.
     */
    public void contactImplIdChanged(ContactEvent event) {
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append(id).append(" : ContactImplIdChanged received for App FW contact ").append(appContact.getId()).append(", iefSourceContact is ").append(iefSourceContact.getICDContactID()).append(" [").append(iefSourceContact.getICDContactIDStr()).append("] (").append(iefSourceContact.getId()).append(")");
            cmLog.debug(traceStr.toString());
        }
        /* *****************************************************************************
         * This ignores contactImplIdChanged for agents only, i.e. we do nothing if we
         * operating on a AgentCallContact
         * *****************************************************************************
         */
        if (appContact instanceof AgentCallContact) {
            return;
        }

	// Timestamp for processTransformation taken when this handler runs; the CTI-to-CTI case uses
	// the event's own time instead.
	Date date = new Date();

	Object oldImplID = event.getLastContactImplId();
	Object newImplID = event.getContactImplId();
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("ICDContactAdapter ");
            traceStr.append("oldImplID is ").append(oldImplID.toString()).append(" newImplID is ").append(newImplID.toString());
            cmLog.debug(traceStr.toString());
        }
	Contact oldRmCmContact = ContactMgr.getRmCmContact(oldImplID.toString());
	Contact newRmCmContact = ContactMgr.getRmCmContact(newImplID.toString());
	
	String newICDContactIDStr = newImplID.toString();
	// Integer form of the new impl id, built the same way contactAttributed builds the id for
	// CONTACT_PRESENTED.
	int newICDContactID = new CallContactID(newImplID).intValue();

	if (oldRmCmContact != null && newRmCmContact == null) {
	    // Get some data about old contact
	    String oldICDContactIDStr = ((CallContact)oldRmCmContact).getICDContactIDStr();
	    int    oldICDContactID = ((CallContact)oldRmCmContact).getICDContactID();
	    int    caseID = 0;
	    Resource rsrc = null;

	    // Only an allocated contact passes its allocated resource; for case 1, rsrc stays null.
	    if (((CallContact)oldRmCmContact).getIaqState() == Queuable.QUEUED_ALLOCATED) {
		rsrc = ((CallContact)oldRmCmContact).getAllocatedResource();
		caseID = 3;
	    } else {
		caseID = 1; 
	    }
	    ContactMgr.instance().processTransformation(oldRmCmContact, rsrc, oldICDContactID, oldICDContactIDStr, newICDContactID, newICDContactIDStr, null, date, caseID);
	}
	else if (oldRmCmContact != null && newRmCmContact != null && (oldRmCmContact instanceof CallContact) && (newRmCmContact instanceof CallContact)) {
	    // a cti2cti transfer
	    com.cisco.contact.Contact oldAppContact  = oldRmCmContact.getAppContact();
	    com.cisco.contact.Contact newAppContact  = newRmCmContact.getAppContact();
	    
	    // which are both external
	    if (ContactMgr.isAppContactExternal(oldAppContact) &&
		ContactMgr.isAppContactExternal(newAppContact)) {
		// Argument order matters: the contact under the new id is treated as the original and the
		// one under the old id as the consult contact.
		processCTI2CTITransfer((CallContact)newRmCmContact, (CallContact)oldRmCmContact, ((TimedEvent)event).getTime());
	    }
	}
	// blind transfer: neither id is known, so the contact takes the new id
	else if (oldRmCmContact == null && newRmCmContact == null) {
	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer("ICDContactAdapter.contactImplIdChanged ");
		traceStr.append("Changing to new contact ID in blind transfer scenario: ").append(newICDContactID).append("[").append(newICDContactIDStr).append("]");
		cmLog.debug(traceStr.toString());
	    }

	    ((CallContact)iefSourceContact).setICDContactID(newICDContactID);
	    ((CallContact)iefSourceContact).setICDContactIDStr(newICDContactIDStr);
	}
    }

    /**
     * Completes a consult transfer between two CTI ports once both legs are registered. The
     * original contact takes over the consult contact's queue state, priority, CSQ entries, ESDs
     * and allocation, plus its app contact, adapter and ICD channel. It also takes the original
     * caller's ANI, and it is then associated with the consult leg's port. A transfer from the
     * original port to that port is then posted. Either port missing ends it with nothing changed.
     */
    private void processCTI2CTITransfer(CallContact origContact, CallContact consultContact, Date date)
    {
	// origPort refers to the port which initiated the consult transfer,
	// destPort refers to the port that the consult call is being transferred to 
	if (origContact != null && consultContact != null) {
	    // get the implId/ctiport from the ContactPort table 
	    ContactMgr.instance();
	    String origPort = (String)ContactMgr.getResourceFromContact(origContact.getICDContactIDStr());
	    ContactMgr.instance();
	    String destPort = (String)ContactMgr.getResourceFromContact(consultContact.getICDContactIDStr());
	    
	    // A null or empty port for either leg stops everything before any state is copied.
	    if ((origPort == null || origPort.length() == 0) || (destPort == null || destPort.length() == 0)) {
		if (cmLog.isEnabled(LogLevels.XDEBUG)) {
		    StringBuffer traceStr = new StringBuffer("ICDContactAdapter:processCTI2CTITransfer both original and destination port is null (");
		    traceStr.append(origContact.getICDContactIDStr()).append(", ").append(consultContact.getICDContactIDStr()).append(")");
		    cmLog.debug(LogLevels.XDEBUG, traceStr.toString());
		}
		return;
	    }

	    // Now we need to make the object on which transfer is initiated (original call contact)
	    // have the same iaqstate etc. of the object that is being transferred (consult contact)
	    // and to make the call controller of the original appContact have the same as the
	    // consult Contact.
	    
	    if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer("ICDContactAdapter:processCTI2CTITransfer() ");
		traceStr.append("Originating CTI port=").append(origPort).append(" Destination ");
		traceStr.append("CTI port=").append(destPort).append(" Original Contact=");
		traceStr.append(origContact.getICDContactIDStr()).append(" Consult Contact=");
		traceStr.append(consultContact.getICDContactIDStr());
		cmLog.debug(traceStr.toString());
	    }
				    
	    // Copied unconditionally, so a consult contact that was never queued also resets the
	    // original contact's queue state.
	    origContact.setIaqState(consultContact.getIaqState());
	    // copy the priority
	    origContact.setPriority(consultContact.getPriority());
				    
	    // Queue membership is copied only for a waiting or allocated consult contact; in other
	    // states the CSQs and ESDs are left alone.
	    if (consultContact.getIaqState() == Queuable.QUEUED_WAITING ||
		consultContact.getIaqState() == Queuable.QUEUED_ALLOCATED) {
		// Replace the consult contact in the CSQs with the original
		consultContact.replaceContactInCSQs(origContact);
		
		// now copy the ESDs from the consultContact into the origContact
		Vector csqs = consultContact.getESDs();
		
		// Each ESD of the consult contact is added to the original. The queue id is copied only
		// when it is not -1, so an ESD without a recorded id gets none.
		for (int j = 0; j < csqs.size(); j++) {
		    Integer csq = (Integer)csqs.elementAt(j);
		    origContact.addESD(csq);
		    long queueId = consultContact.getQueueId(csq);
		    // -1 is what getQueueId returns here for an ESD with no queue id; such entries are
		    // added without one.
		    if (queueId != -1L) {
			origContact.addQueueId(csq, queueId);
		    }
		}
	    }
	    
	    // The allocation is copied only when a resource is present; otherwise the original contact
	    // keeps whatever allocation it had.
	    if (consultContact.getIaqState() == Queuable.QUEUED_ALLOCATED) {
                Resource allocatedRsrc = consultContact.getAllocatedResource();
                if (allocatedRsrc != null) {
                    origContact.setAllocatedResource(allocatedRsrc);
                    origContact.setSelectedEsd(consultContact.getSelectedEsd());
                }
                else if (cmLog.isEnabled(LogLevels.DEBUG)) {
                    StringBuffer traceStr = new StringBuffer("ICDContactAdapter: allocatedRsrc is null for consult contact ");
                    traceStr.append(consultContact.getICDContactID()).append("[").
                        append(consultContact.getICDContactIDStr()).append("] (").
                        append(consultContact.getId()).append(")");
                    cmLog.debug(traceStr.toString());
                }
            }

	    // also get the app contact out of the consult contact and set it 
	    // in the original contact
	    com.cisco.contact.Contact consultAppContact = consultContact.getAppContact();
	    // Captured before the swap below, because the ANI copy and the transferred message both
	    // need the original app contact.
	    com.cisco.contact.Contact origAppContact = origContact.getAppContact();

	    // Now set the appContact of the original to the consult
	    origContact.setAppContact(consultAppContact);
	    
	    // now change the ICDContactAdapter associated to the original to be the ICDContactAdapter
	    // associated with the consult now
	    ICDContactAdapter contactAdapter = consultContact.getICDContactAdapter();
	    // The consult leg's adapter, which may be a different instance from this one, now drives
	    // the original contact; setIefSourceContact makes its later callbacks act on it.
	    origContact.setICDContactAdapter(contactAdapter);
	    contactAdapter.setIefSourceContact(origContact);
	    
	    ICDChannel consultICDChannel = null;
	    
	    try
		{
		    consultICDChannel = (ICDChannel) 
			consultAppContact.getChannel(ICDChannel.class);
		} catch (ContactInactiveException e) {
		    cmLog.log("CONTACT_INACTIVE_EXCEPTION",
			      new Object[] {ContactMgr.instance().getModuleInfo(),
					    e,
					    consultAppContact});
	    }
	    // point the consult channel at the original contact
	    if (consultICDChannel != null) {
		// The consult channel now names the original contact, matching the app-contact and adapter
		// links set above.
		consultICDChannel.setICDContact( origContact );
	    }
	    
	    // Finally we need to set the ANI of the consult leg call contact to be
	    // the same as the ANI of the original contact.
    
	    if (ContactMgr.isAppContactExternal(consultAppContact)) {
		// Only external consult app contacts get the ANI change, because both app contacts are
		// cast to call contacts to read the calling number.
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
	    	    StringBuffer  traceStr = new StringBuffer("ICDContactAdapter:processCTI2CTITransfer");
		    traceStr.append(" Setting ANI of App contact ").append(consultAppContact.getId());
		    traceStr.append(" from ").append(((com.cisco.call.CallContact)consultAppContact).getCallingNumber());
		    traceStr.append(" to ").append(((com.cisco.call.CallContact)origAppContact).getCallingNumber());
		    cmLog.debug(traceStr.toString());
		}		
		
		// Taken from the original app contact captured before the swap, so the consult leg shows
		// the original caller's number.
		String origCallingNumber = ((com.cisco.call.CallContact)origAppContact).getCallingNumber();
	    
		ICDChannel icdChannel = null;
		
		try {
		    icdChannel = (ICDChannel)consultAppContact.
                                                           getChannel(ICDChannel.class);
		} catch (ContactInactiveException e) {
		    cmLog.log("CONTACT_INACTIVE_EXCEPTION",
			      new Object[] {ContactMgr.instance().getModuleInfo(),
					    e,
					    consultAppContact});
		}
		
		// the channel's call controller is used to change the ANI
		if (icdChannel != null) {
		    // The change goes through the ICD channel's controller; if the channel is unavailable,
		    // the ANI stays as it was.
		    com.cisco.call.CallContact.Controller controller = 
			icdChannel.getController();
		    controller.setCallingNumber(origCallingNumber);		    
		}
        }
        
        // *****************************************************
        // Now associate the original contact with the destination port
            
        ContactEndpointAssoc.remove(consultContact.getICDContactIDStr());
        // Both old associations are removed before the add, so the original contact ends up
        // associated only with the consult leg's port.
        ContactEndpointAssoc.remove(origContact.getICDContactIDStr());
        ContactEndpointAssoc.add(origContact.getICDContactIDStr(), destPort);

	// Carries the original app contact captured before the swap, the consult contact and the port
	// move from origPort to destPort, with the time passed in by contactImplIdChanged.
	msgQ.post(new CMFireContactTransferredEventReqMsg(origContact, consultContact,
							  origAppContact,
							  origPort, destPort,
							  0, 0,
							  1, false,
							  date));
    
	}
    }

    /**
     * Cancels the session on the contact's allocated resource with code 4 and clears the
     * allocation, so a second call finds no resource and only traces. Used by contactAttributed on
     * a redirect and at the end of contactTerminated.
     */
    private void cancelSessionForContact(Contact contact) 
    {
	Resource rsrc = ((CallContact)contact).getAllocatedResource();

        if (rsrc != null){
            // Cancellation happens before the allocation is cleared, while the resource is still
            // linked to the contact.
            RsrcMgr.instance().cancelSession(rsrc, contact, 4);
            
            ((CallContact)contact).setAllocatedResource(null);
            if (cmLog.isEnabled(LogLevels.DEBUG)) {
                StringBuffer traceStr = new StringBuffer("rsrc is:");
                traceStr.append(rsrc.getID()).append(" in ICDContactAdapter ").append(id).append(" .cancelSessionForContact(").
                    append(contact.getICDContactID()).append(" [").append(contact.getICDContactIDStr()).append("])");
                cmLog.debug(traceStr.toString());
            }
        }
        else if (cmLog.isEnabled(LogLevels.DEBUG)) {
	    StringBuffer traceStr = new StringBuffer("rsrc is null in ICDContactAdapter ");
	    traceStr.append(id).append(" .cancelSessionForContact(").
		    append(contact.getICDContactID()).append(" [").append(contact.getICDContactIDStr()).append("])");
	    cmLog.debug(traceStr.toString());
	}
    }
}
