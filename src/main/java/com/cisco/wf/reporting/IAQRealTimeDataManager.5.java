package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.ContactTransferredEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.Resource;
import java.util.Hashtable;
import java.util.Vector;

public final class IAQRealTimeDataManager
    implements Runnable, ContactListener, EsdListener, RsrcListener, LogLevels, 
               LogRealTimeFailures, Mnemonics, DataStructureMonitor,
               com.cisco.wf.subsystems.rmcm.Constants
{
    private static Log rtdmLog = null;

    private OverallIAQStats	overallIAQStats = new OverallIAQStats();
    private Hashtable		resourceIAQTable = new Hashtable();
    private Hashtable		esdIAQTable = new Hashtable(); 
    private Hashtable		contactIAQTable = new Hashtable();
    private ContactIAQStats	longestCurrentlyWaitingContact = null;

    /**
     * All handlers are synchronized on this instance. The manual postings and the recursive call
     * below re-enter the same monitor, so the tables stay consistent.
     */
    public synchronized void contactTalking(ContactEvent event) 
    {
        long currentTime = ((TimedEvent)event).getTime().getTime();

        ContactTalkingEvent ctEv = (ContactTalkingEvent)event;
        Contact c = ctEv.getContact();
        int contactId = c.getICDContactID();
        boolean isRsrcCTIPort = isResourceCTIPort(event);
        // The resource key is the String itself for a CTI port and the Resource ID for an agent.
        // All tables are keyed by this string.
        String rsrcStr = (isRsrcCTIPort) ? (String)ctEv.getResource() : 
                                           ((Resource)ctEv.getResource()).getID();
        rtdmLog.debug("contactTalking - contact: " + contactId +
                      ", resource: " + rsrcStr +
                      " Contact Type:" + getContactClass(event.getContactType()));
        // CTI port resources arrive as a String, not a Resource. Returning here keeps the Resource
        // cast below from ever seeing a CTI port.
        if (isResourceCTIPort(event) == true) {
          rtdmLog.debug("Ignoring contactTalking - contact: " + contactId +
                        ", resource: " + rsrcStr +
                        " Contact Type:" + getContactClass(ctEv.getContactType()) +
                        " because resource is a CTI port");
          return;
        }
        Resource r = (Resource)ctEv.getResource();

        // Only contact type 0 is tracked for talking statistics.
        if (ctEv.getContactType() != 0) {
          rtdmLog.debug("Ignoring contactTalking - contact: " + contactId +
                        ", resource: " + rsrcStr +
                        " Contact Type:" + getContactClass(event.getContactType()) +
                        " because contact type is not applicable");
          return;
        }

        /*
         *  If a consult conference to the RP contact is recorded for this
         *  resource, post the talk event for that consult contact instead.
         */

        ContactIAQStats cIAQStats = 
            (ContactIAQStats)contactIAQTable.get(new Integer(contactId));

        // A consult conference to the RP recorded on this contact for this resource moves the
        // talking event onto that consult contact.
        Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(),
                                                       rsrcStr);
        if (consultCt != null) {
            rtdmLog.debug("Manually posting contactTalking - Orig. Contact: " +
                          contactId +
                          " with Consult Contact: " +
                          consultCt.getICDContactID());

            ContactTalkingEvent newEv = 
                new ContactTalkingEvent(consultCt,
                                        r,
                                        (((ContactEvent)ctEv).getContactType()));
            // The event is reprocessed from the top for the consult contact, so the CTI port, type
            // and duplicate checks all apply to it. The original contact gets no talking update.
            contactTalking(newEv);
            return;
        }
        
        // A repeated talking event for a resource already talking changes nothing.
        if (cIAQStats.isTalkingResource(rsrcStr)) {
            rtdmLog.debug("contactTalking event being ignored by ICD_RTDM");
            return;
        }
        else if (cIAQStats.isTalkingResourcesEmpty()) {
            cIAQStats.setLastTalkTime(currentTime);
        }

        cIAQStats.addTalkingResource(rsrcStr);

        ResourceIAQStats rIAQStats = 
            (ResourceIAQStats)resourceIAQTable.get(rsrcStr);

        ContactConnected cc = rIAQStats.getContactConnected(contactId);
        if(cc != null)
        {
        	// The held interval is added before the held flag is cleared, because
        	// getLastTimeHeld() is only meaningful while the contact is held.
        	if(cc.getIsHeld()== true)
        		cc.increaseHoldDuration(currentTime - cc.getLastTimeHeld());

        	cc.setLastTimeTalked(currentTime);
        	cc.setIsHeld(false);
        	cc.setIsTalking(true);
        }
    }

    public synchronized void contactTransferred(ContactEvent event) 
    {
        long currentTime = ((TimedEvent)event).getTime().getTime();

        ContactTransferredEvent ctEv = (ContactTransferredEvent)event;
        Contact origCt = ctEv.getContact();
        int origCtId = origCt.getICDContactID();
        Contact consultCt = ctEv.getConsultContact();
        // -1 stands for no consult contact, as in a redirect.
        int consultCtId = -1;
        if (consultCt != null) {
			consultCtId = consultCt.getICDContactID();
        }
        int origCtType = ctEv.getContactType();
        int consultCtType = ctEv.getConsultContactType();

        Object transferringRsrcObj = ctEv.getTransferringResource();
        Object transferredRsrcObj = ctEv.getTransferredResource();

        // Empty strings remain when a resource is neither a Resource nor a String. The debug
        // output and the "Unknown" checks below then see an empty value.
        String transferringRsrcStr = "";
        String transferredRsrcStr = "";
        Resource transferringRsrc = null;
        Resource transferredRsrc = null;

        // Getting String of transferring resource
        if (transferringRsrcObj instanceof Resource) {

          transferringRsrc = (Resource)transferringRsrcObj;
          transferringRsrcStr = transferringRsrc.getID();
        } else if (transferringRsrcObj instanceof String) {

          transferringRsrcStr = (String)transferringRsrcObj;
        }

        // Getting String of transferred resource
        if (transferredRsrcObj instanceof Resource) {

          transferredRsrc = (Resource)transferredRsrcObj;
          transferredRsrcStr = transferredRsrc.getID();
        } else if (transferredRsrcObj instanceof String) {

          transferredRsrcStr = (String)transferredRsrcObj;
        }

        rtdmLog.debug("contactTransferred - orig. contact: " + origCtId +
                      ", orig. contact type:" + getContactClass(origCtType) + 
                      ", consult contact: " + consultCtId +
                      ", consult contact type:" +
                      getContactClass(consultCtType) +
                      ", transferringRsrc: "+ transferringRsrcStr +
                      ", transferredRsrc: " + transferredRsrcStr);

        /*
         *  Agent to agent warm or blind transfer
         */

        if ((transferringRsrcObj instanceof Resource) &&
            (transferredRsrcObj instanceof Resource) &&
            ((origCtType == 0) ||
             (origCtType == 3)) &&
            ((consultCtType == 5) ||
		      (consultCtType == 4))) {

          // A warm or blind transfer between two agents. The consult contact's stats decide which
          // kind it is.
          ContactIAQStats consultIAQStats = 
            (ContactIAQStats)contactIAQTable.get(new Integer(consultCtId));
          // A handled consult contact is either a transfer to the RP completed
          // after the second agent answered or a warm agent-to-agent transfer;
          // otherwise the transfer is blind.

          if (consultIAQStats.getIsHandled()) {
            if (consultIAQStats.getEsdHandling() != -1) {
              rtdmLog.debug("Agent to RP xfer(completed after 2nd agent answers)"+
              		" - contact: " + origCtId);

              // On Agent to RP transfer, the resource is disconnected, and
              // call disconnects the first time
              rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
                            " from inside ContactTransferred - contact: " +
                            origCtId);
              ContactRsrcDisconnectedEvent rdEv =
                new ContactRsrcDisconnectedEvent(origCt,
                                                 transferringRsrc,
                                                 origCtType);
              // The transferring agent is disconnected first, then the contact, so the resource's
              // connected record is closed before the contact's totals are finalised.
              contactRsrcDisconnected(rdEv, true);

              rtdmLog.debug("Manually posting ContactDisconnected" +
                            " from inside ContactTransferred - contact: " +
                            origCtId);
              ContactDisconnectedEvent cdEv =
                new ContactDisconnectedEvent(origCt, origCtType);
              contactDisconnected(cdEv);

              // Get the ContactIAQStats of the consult to RP conf
              // and replace the consult call contact ID with the orig call
              // contact ID so that the current ContactIAQStats will be used 
              // when it is actually disconnected after the agent on the conf
              // disconnects

              rtdmLog.debug("Replacing key of consult contact:" + consultCtId +
                            " with orig. contact: " + origCtId);
              // Fetch the stats before the entry is moved, because the consult key stops existing
              // after the next line. isQueued() below is read through this reference.
              Object obj = contactIAQTable.get(new Integer(consultCtId));
              // Re-keys the consult contact's stats under the original contact ID. The original
              // contact's own entry was just cleared by the manual disconnect above. A later real
              // disconnect for the original ID then closes this conference's stats.
              contactIAQTable.put(new Integer(origCtId), 
                                  contactIAQTable.remove(new Integer(consultCtId)));
              ResourceIAQStats rIAQStats = 
                (ResourceIAQStats)resourceIAQTable.get(transferredRsrcStr);
              ContactConnected cc = rIAQStats.getContactConnected(consultCtId);
              // The resource that answered the consult keeps its ContactConnected record. It is
              // renamed to the original ID so later talking and disconnect events for the original
              // contact find it.
              cc.setContactId(origCtId);
              rtdmLog.debug("For resource " + transferredRsrcStr + ", we replaced consult " + consultCtId 
                            + " by orig " + origCtId);
              Vector contactedEsds = consultIAQStats.getContactedEsds();
              EsdIAQStats eIAQStats = null;
              int esdId = 0;
              for (int i = 0; i < contactedEsds.size(); i++) {
                esdId = ((EsdContacted)contactedEsds.elementAt(i)).getEsdId();
                eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
                eIAQStats.addAssociatedContact(origCtId);
                eIAQStats.removeAssociatedContact(consultCtId);
                if (((ContactIAQStats)obj).isQueued())
					eIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
													origCt.getICDContactIDStr());
              }
              return;
            } else {
            	//If agent to agent warm
            	rtdmLog.debug("Agent to agent xfer (warm) - contact: " + origCtId);

            	rtdmLog.debug("Manually posting ContactConnected" +
    	                      " from inside ContactTransferred - contact: " +
	                          origCtId);
	            ContactConnectedEvent cEv =
	            new ContactConnectedEvent(origCt, transferredRsrc, origCtType);
	            // The new agent is connected before the old agent is disconnected. This keeps the
	            // contact from ever looking unattached to any resource.
	            contactConnected(cEv);
	            
	            rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
	                          " from inside ContactTransferred - contact: " +
	                          origCtId);
	            ContactRsrcDisconnectedEvent rdEv =
	            new ContactRsrcDisconnectedEvent(origCt,
	                                             transferringRsrc,
	                                             origCtType);
	            contactRsrcDisconnected(rdEv, true);
                // The receiving agent counts a presented associated contact for a completed
                // transfer.
                ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(transferredRsrcStr);
                if(rIAQStats != null)
                	rIAQStats.incrementNumPresentedAssociatedContacts();
            }
          } else {

            rtdmLog.debug("Agent to agent xfer (blind) - contact: " + origCtId);

            rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
                          " from inside ContactTransferred - contact: " +
                          origCtId);
            ContactRsrcDisconnectedEvent rdEv =
              new ContactRsrcDisconnectedEvent(origCt,
                                               transferringRsrc,
                                               origCtType);
            contactRsrcDisconnected(rdEv, true);
            
            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(transferredRsrcStr);
            if(rIAQStats != null)
            	rIAQStats.incrementNumPresentedAssociatedContacts();
          }

        } 

        /*
         *  Agent to RP on CTI port
         */

        else if ((transferringRsrcObj instanceof Resource) &&
                 (transferredRsrcObj instanceof String) && 
                 (origCtType == 0) &&
                 ((consultCtType == 5) ||
                  (consultCtType == 0))) {
            ContactIAQStats consultIAQStats = 
              (ContactIAQStats)contactIAQTable.get(new Integer(consultCtId));
            rtdmLog.debug("Agent to RP xfer (complete at CTI port) " +
                          "- contact: " + origCtId);

            rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
                          " from inside ContactTransferred - contact: " +
                          origCtId);
            ContactRsrcDisconnectedEvent rdEv =
              new ContactRsrcDisconnectedEvent(origCt,
                                               transferringRsrc,
                                               origCtType);
            contactRsrcDisconnected(rdEv, true);

            rtdmLog.debug("Manually posting ContactDisconnected" +
                          " from inside ContactTransferred - contact: " +
                          origCtId);
            ContactDisconnectedEvent cdEv =
              new ContactDisconnectedEvent(origCt, origCtType);
            contactDisconnected(cdEv);

            // Get the ContactIAQStats of the consult to RP conf
            // and replace the consult call contact ID with the orig call
            // contact ID so that the current ContactIAQStats will be used 
            // when it is actually disconnected after the agent on the conf
            // disconnects

            rtdmLog.debug("Replacing key of consult contact:" + consultCtId +
                          " with orig. contact: " + origCtId);
            // With no stats for the consult contact, nothing is re-keyed and the method simply
            // ends.
            if (consultIAQStats != null) {
              contactIAQTable.remove(new Integer(consultCtId));

              contactIAQTable.put(new Integer(origCtId), consultIAQStats);
              Vector contactedEsds = consultIAQStats.getContactedEsds();
              EsdIAQStats eIAQStats = null;
              int esdId = 0;
              for (int i = 0; i < contactedEsds.size(); i++) {
                esdId = ((EsdContacted)contactedEsds.elementAt(i)).getEsdId();
                eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
                eIAQStats.addAssociatedContact(origCtId);
                eIAQStats.removeAssociatedContact(consultCtId);
              	if (consultIAQStats.isQueued()) {
				  eIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
				  								  origCt.getICDContactIDStr());
              	}
              }
              // Overall waiting stats are keyed by the contact ID string. The queued consult is
              // renamed there as well as in each ESD, so waiting counts carry over to the original
              // ID.
              if (consultIAQStats.isQueued()) {
                overallIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
                		origCt.getICDContactIDStr());
              }
              return;
            }
        }

          /*
           *  Agent to RP transfer of an original non-IAQ call
           */  

          else if ((transferringRsrcObj instanceof Resource) &&
                   (transferredRsrcObj instanceof String) && 
                   (origCtType == 0) && 
                   (consultCtType == 4)) {

			ContactIAQStats consultIAQStats = 
			  (ContactIAQStats)contactIAQTable.get(new Integer(consultCtId));
			rtdmLog.debug("Agent to RP xfer (agent xfers an orig NON-IAQ call)" +
			              " - contact: " + origCtId);

			rtdmLog.debug("Manually posting ContactRsrcDisconnected" +
						  " from inside ContactTransferred - contact: " +
						  origCtId);
			ContactRsrcDisconnectedEvent rdEv =
			  new ContactRsrcDisconnectedEvent(origCt,
											   transferringRsrc,
											   origCtType);
			contactRsrcDisconnected(rdEv, true);

			rtdmLog.debug("Manually posting ContactDisconnected" +
						  " from inside ContactTransferred - contact: " +
						  origCtId);
			ContactDisconnectedEvent cdEv =
			  new ContactDisconnectedEvent(origCt, origCtType);
			contactDisconnected(cdEv);

			// Get the ContactIAQStats of the consult to RP conf
			// and replace the consult call contact ID with the orig call
			// contact ID so that the current ContactIAQStats will be used 
			// when it is actually disconnected after the agent on the conf
			// disconnects

			rtdmLog.debug("Replacing key of consult contact:" + consultCtId +
						  " with orig. contact: " + origCtId);
			if (consultIAQStats != null) {
			  contactIAQTable.remove(new Integer(consultCtId));

			  contactIAQTable.put(new Integer(origCtId), consultIAQStats);
			  Vector contactedEsds = consultIAQStats.getContactedEsds();
			  EsdIAQStats eIAQStats = null;
			  int esdId = 0;
			  for (int i = 0; i < contactedEsds.size(); i++) {
				esdId = ((EsdContacted)contactedEsds.elementAt(i)).getEsdId();
				eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
				eIAQStats.addAssociatedContact(origCtId);
				eIAQStats.removeAssociatedContact(consultCtId);
	        	if (consultIAQStats.isQueued()) {
				  eIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
				  								  origCt.getICDContactIDStr());
	        	}
			  }
			  if (consultIAQStats.isQueued()) {
	            overallIAQStats.replaceWaitingContact(consultCt.getICDContactIDStr(),
	            		origCt.getICDContactIDStr());
	          }
			  return;
			}
        } 

        /*
         *  Redirect from CTI port to CTI port/agent, also used by app
         *  script transfers in ICD scripts.
         */

        else if (((transferredRsrcObj instanceof String) || 
                  (transferredRsrcObj instanceof Resource)) &&
                 (origCtType == 0) &&
                 (transferringRsrcObj instanceof String) &&
                 (consultCt == null)) {
          if(rtdmLog.isEnabled(DEBUG))
            rtdmLog.debug("Redirect from CTI port to CTI port or agent " +
                          "- contact: " + origCtId);

          ContactIAQStats origIAQStats = 
            (ContactIAQStats)contactIAQTable.get(new Integer(origCtId));

          // A contact that was queued is completed in the overall stats
          // and its times are restarted.
          if (origIAQStats.getWasQueued()) {
            if (rtdmLog.isEnabled(DEBUG))
              rtdmLog.debug("Manually processing ContactXferred for redirect " +
                            "from an ICD script");
            /* Increment numCompletedContacts. */
            overallIAQStats.incrementNumCompletedContacts();
            
			Hashtable waitingCts = overallIAQStats.getWaitingContacts();
			// The waiting count is decremented only if this contact was actually counted as
			// waiting, so the count cannot be decremented twice.
			if (waitingCts.containsKey(origCt.getICDContactIDStr())) {
				// This contact was counted as waiting, so we need to decrement the stat                	
				overallIAQStats.decrementNumWaitingContacts(origCt.getICDContactIDStr());
			}
            
            /* Increment NumAbandonedContacts if the orig app contact was not
               handled and increment numHandled and numCompletedHandledContacts if
               handled*/
            boolean isHandled = ctEv.getOriginalAppContact().getContext().isHandled();
            if (rtdmLog.isEnabled(DEBUG))
            	rtdmLog.debug("handled flag of original app FW contact:" + isHandled);
            if (isHandled) {
            	overallIAQStats.incrementNumHandledContacts();
            	overallIAQStats.incrementNumCompletedHandledContacts();
            }
            else {
            	overallIAQStats.incrementNumAbandonedContacts();
            }

            /* update average wait time */
            long x = overallIAQStats.getAvgWaitDuration();
            // The wait is measured from the contact's time created. That time is reset below on
            // every such redirect.
            long y = (currentTime - origIAQStats.getTimeCreated());
            long z = overallIAQStats.getNumCompletedContacts();
            overallIAQStats.setAvgWaitDuration(
              (z == 0L) ? y : (x - ((x - y) / z)));
            
            /* update longest wait time */
            long lngst = overallIAQStats.getLongestWaitDuration();
            overallIAQStats.setLongestWaitDuration(
              y > lngst ? y : lngst);
            
            /* update longest currently waiting contact */
            if (longestCurrentlyWaitingContact == origIAQStats) {
              ContactIAQStats lcwc =
				findLongestCurrentlyWaitingContact(origIAQStats);
              longestCurrentlyWaitingContact = lcwc;
              if (lcwc == null)
                rtdmLog.debug("ContactDisconnected, setting longest currently " +
                              "waiting ct:" + (Object)null);
			        else
                rtdmLog.debug("ContactDisconnected, setting longest currently " +
                              "waiting ct:" + lcwc.getContactId());
            }

            // Reset the original time created.
		if(rtdmLog.isEnabled(DEBUG))
			rtdmLog.debug("Updating time created");
		
            // Restarts the wait clock at the time the contact was presented to the CTI port, so
            // the next completion measures only the new wait.
            origIAQStats.setTimeCreated(origIAQStats.getTimePresentedToCtiPort());

            // Count the contact as waiting again if it is still queued
            if (origIAQStats.isQueued()) {
				if(rtdmLog.isEnabled(DEBUG))
					rtdmLog.debug("IsQueued is true, so increment numwaiting for overall stats");
				overallIAQStats.incrementNumWaitingContacts(origCt.getICDContactIDStr(),
	                                                        origCtId);
				
              // The contact becomes the longest waiter only when there is none. An existing
              // longest waiter started earlier.
              if (longestCurrentlyWaitingContact == null) {
                // There is no other longest currently waiting Contact, so
                // this is the only candidate
                longestCurrentlyWaitingContact = origIAQStats;
                rtdmLog.debug("Setting longest currently waiting contact:" + 
                              origIAQStats.getContactId());
              }
            }
          
            /* clear the was queued flag */
            origIAQStats.setWasQueued(false);

            // A redirect to "Unknown", compared without regard to case, ends tracking of the
            // contact.
            if (transferredRsrcStr.equalsIgnoreCase("Unknown")) {
              rtdmLog.debug("Redirect to unknown - Remove contact" +
                            " from contactIAQTable - contact: " +
                            origCtId);
              contactIAQTable.remove(new Integer(origCtId));
            }
            else if (origIAQStats.getIsDisconnected() == true) {
            	// If redirect done after ContactDisconnected was received,
            	// then remove the contact
                rtdmLog.debug("ContactDisconnected received - Remove contact" +
                              " from contactIAQTable - contact: " +
                              origCtId);
                contactIAQTable.remove(new Integer(origCtId));
            }
          }

          else if (transferredRsrcStr.equalsIgnoreCase("Unknown")) {
            if(rtdmLog.isEnabled(DEBUG))
              rtdmLog.debug("Remove contact from contactIAQTable - contact: " +
                            origCtId);
            contactIAQTable.remove(new Integer(origCtId));
          }

          else {
            if (rtdmLog.isEnabled(DEBUG))
              rtdmLog.debug("contact was redirected from non-ICD wf to RP, " +
                            "so do nothing - contact: " + origCtId);
          }
        }
    }
}
