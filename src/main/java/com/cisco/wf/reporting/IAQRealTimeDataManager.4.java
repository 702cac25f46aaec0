package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactHeldEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.Resource;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This is the main class of the RealTime Data Manager module that houses the real-time
 *  IAQ stats data structure.  
*   Monitor-----(reports changes to) IAQRealTimeDataManager
 */
public final class IAQRealTimeDataManager
	implements Runnable, 			//This class is runnable
			   ContactListener, 	//Listen to Contact information
			   EsdListener, 		//Listen to Esd information
			   RsrcListener, 		//Listen to Resource information
			   LogLevels, 			//Log levels
			   LogRealTimeFailures, //Log Real-Time failures
			   Mnemonics, 			//Constants
			   DataStructureMonitor,
			   com.cisco.wf.subsystems.rmcm.Constants
{

	private static Log rtdmLog = null;	// for this class
    private OverallIAQStats overallIAQStats = new OverallIAQStats(); //overall, system-wide IAQ stats
    /**
     * Keys differ by table: resource entries use the String ID, while Esd and contact entries use
     * Integer IDs. A lookup with the wrong key type silently returns null.
     */
    private Hashtable resourceIAQTable = new Hashtable<>();  //map of resource ID (String) to ResourceIAQStats
    private Hashtable esdIAQTable = new Hashtable<>();       //map of Esd ID (Integer) to EsdIAQStats
    private Hashtable contactIAQTable = new Hashtable<>();   //map of contact ID (Integer) to ContactIAQStats
    /**
     * Compared by reference at 116, so it must hold the same object stored in contactIAQTable.
     */
    private ContactIAQStats longestCurrentlyWaitingContact = null;

    private synchronized void contactDisconnected(int contactId,
            int contactType, String contactIdStr, boolean isHandled,
            long currentTime) {
        rtdmLog.debug("contactDisconnected - contact: " + contactId + " Contact Type:" +
                getContactClass(contactType));

        // Only contact types 0, 5 and 1 are tracked at disconnect; others never entered the table
        // here.
        if((contactType == 0) ||
                (contactType == 5) ||
                (contactType == 1)) {
        } else {
        	rtdmLog.debug("Ignoring contactDisconnected - contact: " +
                    contactId + " Contact Type:" +
                    getContactClass(contactType) +
                    " because contact type is not applicable");
            return;
        }
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if(cIAQStats != null) {
        	if(contactType == 1) {
        		//clean up non-ICD contact immediately
        	    rtdmLog.debug("ContactDisconnected - contact: " + contactId + " removing non-ICD contact from table");
        		// Type 1 contacts carry no IAQ statistics, so they are dropped without updating
        		// any counters.
        		contactIAQTable.remove(new Integer(contactId));
        		return;
        	}
            rtdmLog.debug("contactDisconnected - contact: " + contactId + " Contact Type:" +
                    getContactClass(contactType) + " isHandled: " + cIAQStats.getIsHandled() +
                    " esds size: " + cIAQStats.getContactedEsds().size() +
                    " wasQueued: " + cIAQStats.getWasQueued());
            if(cIAQStats.getIsConfToRPContact()) {
                rtdmLog.debug("Ignoring ContactDisconnected - contact: " + contactId + " since it is conf. consult contact to a RP");
                return;
            }
            // A voice contact that was never handled, never reached an Esd and was never queued
            // has no waiting stats to undo. It is dropped without touching the overall counters.
            if((contactType == 0) && !cIAQStats.getIsHandled() &&
                    (cIAQStats.getContactedEsds().size() == 0) && (!cIAQStats.getWasQueued())) {
                rtdmLog.debug("ContactDisconnected - contact: " + contactId + " removing non-ICD contact from table");
            	contactIAQTable.remove(new Integer(contactId)); 
                return;
            }
        	// The flag is set before any removal, so a reference kept elsewhere sees the contact
        	// as disconnected.
        	cIAQStats.setIsDisconnected(true);
            
        	//check if dummy contact:
            if((contactType == 0) &&
                    cIAQStats.isDummyContact()) {
                // Dummy contacts leave no trace in the overall statistics.
                rtdmLog.debug("contactDisconnected - contact: " + contactId + " is a dummy contact, just remove from table");
                contactIAQTable.remove(new Integer(contactId));                            
            } else {
                //Update overall Statistics
                if(contactType == 0) {
                    overallIAQStats.incrementNumCompletedContacts();
                    if(!cIAQStats.getIsHandled()) {
                        if(rtdmLog.isEnabled(LogLevels.XDEBUG))
                            rtdmLog.debug(XDEBUG,"ContactDisconnected: Decrement overall num waiting for ct: " + contactId );
                        // Only unhandled contacts are still counted as waiting. Handled ones left
                        // the waiting count when they connected, so decrementing them here would
                        // undercount.
                        overallIAQStats.decrementNumWaitingContacts(contactIdStr);
                        if(isHandled) {
                            overallIAQStats.incrementNumHandledContacts();
                            overallIAQStats.incrementNumCompletedHandledContacts(); 
                        } else {
                            overallIAQStats.incrementNumAbandonedContacts();
                        }

                        //update the contact wait statistics
                        long x = overallIAQStats.getAvgWaitDuration();
                        long y = currentTime - cIAQStats.getTimeCreated();
                        long z = overallIAQStats.getNumCompletedContacts();
                        // Incremental running mean: new average = old average - (old average -
                        // this sample) / count. Count was already raised at 93, so it includes
                        // this contact. Example: average 10000 ms over 3, new wait 16000 ms →
                        // 10000 - (-6000)/3 = 12000. Integer division truncates, so repeated
                        // updates can drift by a few ms.
                        overallIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x - y)/z);
                        long lngst = overallIAQStats.getLongestWaitDuration();
                        overallIAQStats.setLongestWaitDuration(y > lngst ? y : lngst );
                        
                        //get the longest currently waiting contact if this one was disconnected, 
                        //because the abbandonded contact is no longer waiting. Only do this  
                        //if the disconnected contact is the longest currenty waiting contact.
                        if(longestCurrentlyWaitingContact == cIAQStats) {
                            ContactIAQStats lcwc = findLongestCurrentlyWaitingContact(cIAQStats);
                            longestCurrentlyWaitingContact = lcwc;
                            if(lcwc == null) {
                                rtdmLog.debug("ContactDisconnected, setting longest currently waiting ct:" + 
                                        null);
                            } else {
                                rtdmLog.debug("ContactDisconnected, setting longest currently waiting ct:" + 
                                        lcwc.getContactId());
                            }
                        }
                    } else {
                        overallIAQStats.incrementNumCompletedHandledContacts();
                        
                        //update the contact wait statistics:
                        long x = overallIAQStats.getAvgWaitDuration();
                        // A handled contact's wait ends when it connected, not at disconnect. So
                        // the wait is connect time minus create time, unlike the abandoned case at
                        // 107, which uses the disconnect time.
                        long y = cIAQStats.getTimeConnected() - cIAQStats.getTimeCreated();
                        long z = overallIAQStats.getNumCompletedContacts();
                        overallIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x - y)/z);
                        long lngst = overallIAQStats.getLongestWaitDuration();
                        overallIAQStats.setLongestWaitDuration(y > lngst ? y : lngst );
                        
                        //update the contact talk statistics:
                        long talkDuration = cIAQStats.getTalkDuration();
                        if(cIAQStats.getTalkingResources().size() > 0 ) {
                            // If resources are still talking, the open talk segment since the last
                            // talk start has not been added yet. Example: stored 30000 ms, last
                            // talk at t=100000, disconnect at t=105000 → 35000 ms.
                            talkDuration += currentTime - cIAQStats.getLastTalkTime();
                        }
                        x = overallIAQStats.getAvgTalkDuration();
                        y = talkDuration;
                        // The talk average is taken over handled completions only. The count was
                        // raised at 100 or 128 before reaching here, so abandoned contacts do not
                        // dilute it.
                        z = overallIAQStats.getNumCompletedHandledContacts();
                        overallIAQStats.setAvgTalkDuration(z == 0 ? y : x - (x - y)/z);
                        lngst = overallIAQStats.getLongestTalkDuration();
                        overallIAQStats.setLongestTalkDuration(y > lngst ? y : lngst );
                    }
                    
                    //decrement resources associated with this contact
                    if(cIAQStats.getIsPresented()) {
                        Vector resourcesPresented = cIAQStats.getResourcesPresented();
                        for(int i=0; i< resourcesPresented.size(); i++) {
                            String resourcePresented = (String)resourcesPresented.elementAt(i);
                            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(resourcePresented);
                            rIAQStats.decrementNumPresentedAssociatedContacts();
                        }
                    }
                    
                    cIAQStats.setIsPresented(false);
                    // The presented list is emptied and isPresented cleared. Later events for this
                    // contact then cannot decrement the resources' presented counts a second time.
                    cIAQStats.getResourcesPresented().setSize(0);
                    
                    //clean up this contact, if all activity for the contact is done
                    if(cIAQStats.getIsDequeuedAll() &&
                       !cIAQStats.getWasQueued())  {
                        rtdmLog.debug("contactDisconnected - contact: " + contactId + " removed from table");
                        contactIAQTable.remove(new Integer(contactId));
                    }
                    
                    //remove this contact from the list of associated contacts in this Esd
                    Vector contactedEsds = cIAQStats.getContactedEsds();
                    // This runs even if the entry was just removed from the table at 168, since
                    // cIAQStats is still held locally.
                    for(int i=0; i< contactedEsds.size(); i++) {
                        EsdContacted esdCt = (EsdContacted)contactedEsds.elementAt(i);
                        EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdCt.getEsdId()));
                        if(eIAQStats != null) {
                            eIAQStats.removeAssociatedContact(contactId);
                        }
                    }
                } else {
                    //remove this contact type from table immediately
                    if(contactType == 5) {
                        rtdmLog.debug("contactDisconnected - contact: " + contactId + " removed from table");
                        contactIAQTable.remove(new Integer(contactId));
                    }
                }
            }
        } else {
            rtdmLog.debug("Ignoring ContactDisconnected - contact: " + contactId + " since contact does not exist in contact table");
        }
    }

/**
 *  implementation of contactRsrcDisconnected event
 *
 * @param event event that is triggered when resource disconnect from this contact
 */
    public synchronized void contactRsrcDisconnected(ContactEvent event) {
        contactRsrcDisconnected(event, false);
    }


/**
 *  implementation of rsrcDisconnected event
 *
 * @param event                   event that is triggered when resource disconnect from this contact
 * @param processConsultEv         a flag to indicate whether the consultContact that has been
 *                                conferenced to an RP should process "contactRsrcDisconnected"
 *                                or ignore it.
 */
    private synchronized void contactRsrcDisconnected(ContactEvent event, boolean processConsultEv) {
        // The event is expected to also be a TimedEvent. Its timestamp, not the wall clock, drives
        // every duration, so replayed events reuse the original time.
        long currentTime = ((TimedEvent)event).getTime().getTime();
        ContactRsrcDisconnectedEvent crdEv = (ContactRsrcDisconnectedEvent)event;
        Contact c = ((ContactRsrcDisconnectedEvent)crdEv).getContact();
        int contactId = c.getICDContactID();
        // For a CTI port the resource is carried as a String ID; otherwise it is a Resource object
        // whose ID is read.
        boolean isRsrcCTIPort = isResourceCTIPort(event);
        String rsrcStr = isRsrcCTIPort 
                            ? (String)crdEv.getResource() 
                            : ((Resource) crdEv.getResource()).getID();
        //debug start:
        rtdmLog.debug("rsrcDisconnected - contact: " + contactId
                +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(event.getContactType()));
        //debug end
        
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if(cIAQStats != null) {
            if(isRsrcCTIPort) {
                //get the consultContact associated with the original contact where the cti-port is the primary person
                Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr); 
                if(consultCt != null) {
                    rtdmLog.debug("RsrcDisconnected, resource is CTI port: " + rsrcStr + " and ConsultConfToRPContact is not null");
                    ConfToRPData crData = getConfToRPDataForCTIPort(cIAQStats.getConfToRPData(), rsrcStr);
                    if(crData != null) {
                        rtdmLog.debug("Manually posting contactRsrcDisconnected - Orig. Contact: " + 
                                       contactId + " with Consult Contact: " + consultCt.getICDContactID());
                        ContactRsrcDisconnectedEvent newEv = new ContactRsrcDisconnectedEvent(consultCt, 
                                                             crdEv.getResource(), 
                                                             ((ContactEvent)crdEv).getContactType());
                        // Replays the event for the consult contact with processConsultEv true.
                        // Otherwise the check at 269 would drop it, because that contact is still
                        // flagged as conferenced to an RP.
                        contactRsrcDisconnected(newEv, true);
                        ContactIAQStats consultIAQStats = (ContactIAQStats)contactIAQTable.get(
                                                                new Integer(consultCt.getICDContactID()));
                        if(consultIAQStats != null) {
                            // The flag is cleared before contactDisconnected. Otherwise the check
                            // at 73 would ignore the disconnect, and the consult contact would
                            // stay in the table.
                            consultIAQStats.setIsConfToRPContact(false);
                            rtdmLog.debug("Manually posting ContactDisconnected - Orig. Contact:" + 
                                           contactId + " with consult contact: " + consultCt.getICDContactID());
                            contactDisconnected(new ContactDisconnectedEvent(consultCt, 
                                                        ((ContactEvent)crdEv).getContactType()));
                        }
                        // Returns after handling the consult contact. The original contact's stats
                        // are not touched for a CTI-port disconnect.
                        return;
                    }
                }
                rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
                        +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(((ContactEvent)crdEv).getContactType()) + " because resource is a CTI port");
                return;
            } else {
        		Resource r = (Resource) crdEv.getResource();
        		// Resource disconnects matter only for contact types 0 and 3.
        		if((((ContactEvent)crdEv).getContactType() == 0)||
                    (((ContactEvent)crdEv).getContactType() == 3)) {
        		} else {
                    rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
                            +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(event.getContactType()) +
                                   " because contact type is not applicable");
                    return;
        		}
                
        		// Consult contacts conferenced to an RP are processed only when this method
        		// re-posts the event itself, never directly from the listener path.
        		if(cIAQStats.getIsConfToRPContact() && !processConsultEv) {
                    rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
                            +	  ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(event.getContactType()) + 
                                   " because contact is a consult ct and processConsultEv flag is false");
            		return;
        		}
                Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr); 
                if(consultCt != null) {
                    rtdmLog.debug("Manually posting contactRsrcDisconnected - Orig. Contact: " + 
                                   contactId + " with Consult Contact: " + consultCt.getICDContactID());
                    ContactRsrcDisconnectedEvent newEv = new ContactRsrcDisconnectedEvent(consultCt, 
                                        r, ((ContactEvent)crdEv).getContactType());
                    // Stats for this resource are recorded against the consult contact instead of
                    // the original. Returning here keeps them from being counted twice.
                    contactRsrcDisconnected(newEv, true);
                    return;
                }
        
        		//update resource stats
        		ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(rsrcStr);
        		// Type 3 contacts only hold a presented count on the resource. Releasing it is the
        		// whole update for them.
        		if(((ContactEvent)crdEv).getContactType() == 3) {
        			rIAQStats.decrementNumPresentedAssociatedContacts();
        		} else if(((ContactEvent)crdEv).getContactType() == 0) {
            		// No ContactConnected record means the resource was only presented the contact
            		// and never connected. Only the presented count is undone, and no talk or hold
            		// stats are recorded.
            		ContactConnected cc = rIAQStats.getContactConnected(contactId);
            		if(cc == null) {
            		    rIAQStats.decrementNumPresentedAssociatedContacts();
            		    rtdmLog.debug("contactRsrcDisconnected - Orig. Contact: " + contactId + 
            	                 " decremeting NumPresentedAssoc. ct and returning");
            		    return;
            		}
            		//update the contact's Stats
            		if(cIAQStats.removeTalkingResource(rsrcStr)) {
            			// Contact talk time is accumulated only when the last talking resource
            			// leaves. While others still talk, the segment stays open and is closed
            			// later.
            			if(cIAQStats.isTalkingResourcesEmpty()) {
            				cIAQStats.increaseTalkDuration(currentTime - cIAQStats.getLastTalkTime());
            			}
            		}
                        
            		//update resource Stats:
            		rIAQStats.incrementNumCompletedContacts();
            		rIAQStats.decrementNumPresentedAssociatedContacts();
            		rIAQStats.decrementNumHandledAssociatedContacts();
            		// Closes whichever interval is open for this resource, talk or hold, so its
            		// totals are final before they feed the averages. A connection is never
            		// counted as both talking and held.
            		if(cc.getIsTalking()) {
            			cc.increaseTalkDuration(currentTime - cc.getLastTimeTalked());
            		} else {
            			if(cc.getIsHeld()) {
            				cc.increaseHoldDuration(currentTime - cc.getLastTimeHeld());
            			}
            		}
            		long x = rIAQStats.getAvgTalkDuration();
            		long y = cc.getTalkDuration();
            		long z = rIAQStats.getNumCompletedContacts();
            		// No zero guard here because incrementNumCompletedContacts at 306 runs first,
            		// so z counts this contact. Example: avg 4000, talk 1000, z=4 → 4000 - 3000/4
            		// = 3250.
            		rIAQStats.setAvgTalkDuration(x - (x - y)/z);
            		long lngst = rIAQStats.getLongestTalkDuration();
            		rIAQStats.setLongestTalkDuration(y > lngst ? y : lngst );
            		x = rIAQStats.getAvgHoldDuration();
            		y = cc.getHoldDuration();
            		z = rIAQStats.getNumCompletedContacts();
            		// Uses the same completed count as the talk average. Hold and talk averages
            		// are therefore taken over the same set of contacts, including those never
            		// held (hold 0).
            		rIAQStats.setAvgHoldDuration(x - (x - y)/z);
            		lngst = rIAQStats.getLongestHoldDuration();
            		rIAQStats.setLongestHoldDuration(y > lngst ? y : lngst );
            	
            		//update the esd's stats
            		rIAQStats.removeContactConnected(contactId); 
                	cIAQStats.removeResourceConnected(rsrcStr);
            		if(cc.getEsdHandling() != null) {
            			int esdId = cc.getEsdHandling().intValue();
            			EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
            			if(eIAQStats != null) {
            				// The association is removed at the end of this block. Later
            				// disconnects for the same contact and Esd therefore cannot count the
            				// completion again.
            				if(eIAQStats.isContactAssociated(contactId)) {
            					//update stats		
            					eIAQStats.incrementNumCompletedContacts();
            					eIAQStats.incrementNumCompletedHandledContacts();
            					//update talk duration statistics
            					x = eIAQStats.getAvgTalkDuration();
            					y = cc.getTalkDuration();
            					// The talk average for the Esd divides by handled completions,
            					// which were raised just above, so z is at least 1 on this path.
            					z = eIAQStats.getNumCompletedHandledContacts();
            					eIAQStats.setAvgTalkDuration(z == 0 ? y : x - (x - y)/z);
            					lngst = eIAQStats.getLongestTalkDuration();
            					eIAQStats.setLongestTalkDuration(y > lngst ? y : lngst );
    	                
            					//update the esd's wait duration
    	                		EsdContacted ec = cIAQStats.getContactedEsd(esdId);
            					x = eIAQStats.getAvgWaitDuration();
            					// Esd wait time comes from the contact's EsdContacted record for
            					// this Esd. It is not taken from the contact's overall creation
            					// time.
            					y = ec.getTimeWaiting();
            					z = eIAQStats.getNumCompletedContacts();
            					eIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x - y)/z);
            					lngst = eIAQStats.getLongestWaitDuration();
            					eIAQStats.setLongestWaitDuration(y > lngst ? y : lngst );
            			
            					//remove esd from associatedContacts set
            					eIAQStats.removeAssociatedContact(contactId);
            				}
            			}
            					
            		}
                    if(cIAQStats.getIsConfToRPContact()) {
            			// The flag is cleared first for the same reason as 244:
            			// contactDisconnected ignores contacts still flagged as conferenced to an
            			// RP.
            			cIAQStats.setIsConfToRPContact(false);
                        rtdmLog.debug("Manually posting ContactDisconnected for contact:" + contactId);
            			contactDisconnected(new ContactDisconnectedEvent(c, ((ContactEvent)crdEv).getContactType()));
            		}
            	}
            }
        } else {
            rtdmLog.debug("Ignoring contactRsrcDisconnected - contact: " + contactId
	                +	  ", resource: " + rsrcStr + " Contact Type:" +
	                                   getContactClass(((ContactEvent)crdEv).getContactType()) +
	                                   " because contact does not exist in table");
        }
    }


/**
 *  implementation of contactHeld event
 *
 * @param event event that is triggered when a resource puts this contact on hold
 */
	public synchronized void contactHeld(ContactEvent event) {
		
        
        long currentTime = ((TimedEvent)event).getTime().getTime();
 
		
		ContactHeldEvent chEv = (ContactHeldEvent)event;
		Contact c = ((ContactHeldEvent)chEv).getContact();
		int contactId = c.getICDContactID();
		boolean isRsrcCTIPort = isResourceCTIPort(event);
        String rsrcStr = isRsrcCTIPort 
                            ? (String)chEv.getResource() 
                            : ((Resource) chEv.getResource()).getID();
        								   
		//debug start:
		rtdmLog.debug("contactHeld - contact: " + contactId
				                   +	  ", resource: " + rsrcStr + " Contact Type:" +
				                   getContactClass(event.getContactType()));
		//debug end
        if(isRsrcCTIPort) {
            rtdmLog.debug("Ignoring contactHeld - contact: " + contactId
                                + ", resource: " + rsrcStr + " Contact Type:" +
                                   getContactClass(((ContactEvent)chEv).getContactType()) + " because resource is a CTI port");
            return;
        } else {		   
            Resource r = (Resource) chEv.getResource();
		
            // Hold is tracked only for type 0 contacts.
            if(((ContactEvent)chEv).getContactType() == 0) {
            } else {
            	rtdmLog.debug("Ignoring contactHeld - contact: " + contactId
 	                				   +	  ", resource: " + rsrcStr + " Contact Type:" +
 	                				   getContactClass(event.getContactType()) + " because contact type is not applicable");
            	return;
            }
		
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
            //post a new contactHeldEv for the consult contact, if there is one
            Contact consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr);
            if(consultCt != null) {
            	rtdmLog.debug("Manually posting contactheld - Orig. contact: " + contactId + 
            			" with Consult Contact: " + consultCt.getICDContactID());
            	ContactHeldEvent newEv = new ContactHeldEvent(consultCt, r, ((ContactEvent)chEv).getContactType());
            	// The hold is attributed to the consult contact only. Returning skips updating the
            	// original contact's talk and hold state.
            	contactHeld(newEv);
            	return;
            }
		
        
            //update contact's talking resource stats
            if(cIAQStats.removeTalkingResource(rsrcStr)) {
            	if(cIAQStats.isTalkingResourcesEmpty()) {
            		cIAQStats.increaseTalkDuration(currentTime - cIAQStats.getLastTalkTime());
            	}
            }	
            //update resource stats
            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(rsrcStr);
            ContactConnected cc = rIAQStats.getContactConnected(contactId);
            if(cc != null ) {
            	if(cc.getIsTalking()) {
            		cc.increaseTalkDuration(currentTime - cc.getLastTimeTalked());
            	}
            	// Marks the hold start, so that a later resource disconnect at 313 can add
            	// currentTime minus this value to the hold duration.
            	cc.setLastTimeHeld(currentTime);
            	cc.setIsTalking(false);
            	cc.setIsHeld(true);
            }
        }    		
    }


}
