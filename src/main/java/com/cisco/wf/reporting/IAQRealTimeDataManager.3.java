package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactNotAnsweredEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import java.util.Hashtable;

/**
 * Receives contact events from several listener interfaces and keeps IAQ statistics per contact,
 * per resource, per ESD and overall. Every event handler is synchronized on this instance, so the
 * tables and longestCurrentlyWaitingContact are only changed under that lock.
 */
public final class IAQRealTimeDataManager implements Runnable, ContactListener, EsdListener, RsrcListener, LogLevels,
        LogRealTimeFailures, Mnemonics, DataStructureMonitor, com.cisco.wf.subsystems.rmcm.Constants {

    /////////////////////////////////////////////////////////////////
    // Variables
    /////////////////////////////////////////////////////////////////

    private static Log rtdmLog = null;

    // Base Statistics Information
    private OverallIAQStats overallIAQStats = new OverallIAQStats();
    /**
     * Keyed by the resource ID string. A missing entry is checked for in contactPresented and
     * contactNotAnswered but is not checked for in contactConnected.
     */
    private Hashtable resourceIAQTable = new Hashtable();
    /**
     * Keyed by ESD id, boxed as an Integer.
     */
    private Hashtable esdIAQTable = new Hashtable();

    /**
     * Keyed by the ICD contact id, boxed as an Integer. An entry is created by contactPresented
     * for a CTI port with contact type 0, or for contact type 3.
     */
    private Hashtable contactIAQTable = new Hashtable();
    /**
     * Holds the same instance that is stored in contactIAQTable, because contactConnected finds it
     * by reference (==), not by equals.
     */
    private ContactIAQStats longestCurrentlyWaitingContact = null;


    /**
    *  @see com.cisco.wf.subsystems.events.ContactListener#contactPresented
    */
    public synchronized void contactPresented(com.cisco.wf.subsystems.events.ContactEvent event)
    {

        // The time is taken from the event, not from the clock, so the stored times match when the
        // event happened.
        long currentTime = ((TimedEvent) event).getTime().getTime();
        com.cisco.wf.subsystems.events.ContactPresentedEvent cpEv = (com.cisco.wf.subsystems.events.ContactPresentedEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = (com.cisco.wf.subsystems.rmcm.Contact) ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContact();
        int contactId = c.getICDContactID();

        int esdId = cpEv.getESDId();

        // The resource is apparently a CTI Port if it isn't a resource
        boolean isRsrcCTIPort = isResourceCTIPort(event);

        // A CTI port resource arrives as a String, while an agent resource is a Resource. Both are
        // reduced to one string key so the contact and resource tables can be looked up the same
        // way.
        String rsrcStr = ((isRsrcCTIPort) ? (String) cpEv.getResource():((com.cisco.wf.subsystems.rmcm.Resource) cpEv.getResource()).getID());

    rtdmLog.debug(new StringBuffer().append("contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).toString());

        // For a CTI port, type 0 is the only contact type tracked. The port branch always returns,
        // so the code below only ever runs for Resource objects.
        if (isRsrcCTIPort)
        {
            // If contact type is not IAQ then ignore the event
            if (((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() != 0)
            {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because resource is CTI port and contact type is not IAQ").toString());
                return;
            }
            // The first time a contact reaches a CTI port, it starts its IAQ record with the event
            // time as its creation time.
            if(contactIAQTable.get(new Integer(contactId)) == null)
            {
    rtdmLog.debug(new StringBuffer().append("Adding contact: ").append(contactId).append(" to table").toString());
                ContactIAQStats newIAQStats = new ContactIAQStats(contactId, currentTime);
                contactIAQTable.put(new Integer(contactId), newIAQStats);
                return;
            } else {
                // Check for whether we need to post manually for conference to routepointed consults
                ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
                // If a consult leg of a conference to route point has completed at a CTI port, the
                // event is re-posted for the consult contact. The recursion ends once that contact
                // has no further consult of its own.
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactPresented - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactPresentedEvent newEv = new ContactPresentedEvent(consultCt, cpEv.getResource(), ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType(), cpEv.getConsultCallID(), -1, cpEv.getIsRedirectFromWF());
                    contactPresented(newEv);
                    return;
                }

                ContactIAQStats cStats = (ContactIAQStats) contactIAQTable.get(new Integer(contactId));
                // A contact that already exists is presented to a port again, for example after a
                // redirect. Only its port time is refreshed; it is not counted a second time.
                cStats.setTimePresentedToCtiPort(currentTime);
                // If redirect occurs, then we need to restart our contacted ESDs list
                if (cpEv.getIsRedirectFromWF())
                {
                    rtdmLog.debug("removing all contacted esds");
                    cStats.removeAllContactedEsds();
                }
                // If the contact was not queued, then we will set the time
                // created (for redirect scenarios) when the contact entered
                // the CTI port
                if (!cStats.getWasQueued())
                {
                    rtdmLog.debug("Setting time created in contactPresented");
                    cStats.setTimeCreated(cStats.getTimePresentedToCtiPort());
                }
                rtdmLog.debug(new StringBuffer().append("Ignoring contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact already exist").toString());
                return;
            }
        }
        com.cisco.wf.subsystems.rmcm.Resource r = (com.cisco.wf.subsystems.rmcm.Resource) cpEv.getResource();

        // Types 2 and 3 are the only contact types that affect resource presentation counts.
        if(((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() != 2 && ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() != 3)
        {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactPresented - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact type is not applicable").toString());
            return;
        }

        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // Check whether we have a handled contact (which is conference
        // to route point). We will need to manually post it to start it
        // out on the conference to route point completed leg of its life
        if (cIAQStats != null)
        {
            // A contact that has already been handled and is being conferenced to a route point is
            // accounted under its consult contact, not under itself.
            if (cIAQStats.getIsHandled())
            {
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactPresented - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactPresentedEvent newEv = new ContactPresentedEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType(), cpEv.getConsultCallID(), -1, false);
                    contactPresented(newEv);
                    return;
                }
            }

            // Check whether the resource has already been presented
            if (cIAQStats.isResourcePresented(rsrcStr))
            {
    rtdmLog.debug(new StringBuffer().append("ContactPresented event for contact: ").append(contactId).append(" being ignored by ICD_RTDM").toString());
                return;
            }
        }

        // If it is a CTI port then this will be contactPresented event for a newly created contact
    if (isRsrcCTIPort && ((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() == 0)
        {
            ContactIAQStats newIAQStats = new ContactIAQStats(contactId, currentTime);
            contactIAQTable.put(new Integer(contactId), newIAQStats);
        }
    else if(((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() == 2)
        {
            // Mark the contact as presented to this resource
            cIAQStats.setIsPresented(true);
            // For type 2, cIAQStats must already exist. A type 2 presentation with no prior record
            // throws NullPointerException one line above.
            cIAQStats.addResourcePresented(rsrcStr);

            // Increment resource total Presented and total Presented Associated
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);
            if (rIAQStats != null)
            {
                rIAQStats.incrementNumPresentedContacts();
                rIAQStats.incrementNumPresentedAssociatedContacts();
            }
        }
        // Add the contact to the contact table and mark it as presented to this resource
        else if(((com.cisco.wf.subsystems.events.ContactEvent)cpEv).getContactType() == 3)
        {
            // Type 3 replaces any existing record for this contact with a new one.
            ContactIAQStats newIAQStats = new ContactIAQStats(contactId, currentTime);
            contactIAQTable.put(new Integer(contactId), newIAQStats);

            newIAQStats.setIsPresented(true);
            newIAQStats.addResourcePresented(rsrcStr);

            // Increment resource total Presented and total Presented Associated
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);
            if (rIAQStats != null)
            {
                rIAQStats.incrementNumPresentedContacts();
                rIAQStats.incrementNumPresentedAssociatedContacts();
            }
        }
    }


    /**
    *  @see com.cisco.wf.subsystems.events.ContactListener#contactNotAnswered
    */
    public synchronized void contactNotAnswered(com.cisco.wf.subsystems.events.ContactEvent event) {

        ((TimedEvent) event).getTime().getTime();
        com.cisco.wf.subsystems.events.ContactNotAnsweredEvent cnaEv = (com.cisco.wf.subsystems.events.ContactNotAnsweredEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = (com.cisco.wf.subsystems.rmcm.Contact) ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContact();
        int contactId = c.getICDContactID();

        int esdId = cnaEv.getESDId();

        // The resource is apparently a CTI Port if it isn't a resource
        boolean isRsrcCTIPort = isResourceCTIPort(event);

        // The resource is apparently a CTI Port if it isn't a resource
        String rsrcStr = ((isRsrcCTIPort) ? (String) cnaEv.getResource():((com.cisco.wf.subsystems.rmcm.Resource) cnaEv.getResource()).getID());

    rtdmLog.debug(new StringBuffer().append("contactNotAnswered - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).toString());

        // Presentation is only counted for agent resources, so there is nothing to undo when a CTI
        // port does not answer.
        if (isRsrcCTIPort)
        {
            rtdmLog.debug(new StringBuffer().append("Ignoring contactNotAnswered - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because resource is CTI port").toString());
            return;
        }

        com.cisco.wf.subsystems.rmcm.Resource r = (com.cisco.wf.subsystems.rmcm.Resource) cnaEv.getResource();

        // Types 0, 2 and 3 are accepted here. This is a wider set than contactPresented counts for
        // agents, which is 2 and 3.
        if(((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType() != 0 && ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType() != 2 && ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType() != 3)
        {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactNotAnswered - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact type is not applicable").toString());
            return;
    }

        // For a handled contact, manually post the event for the consult contact
        // of a conference to route point
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if (cIAQStats != null)
        {
            if (cIAQStats.getIsHandled())
            {
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactNotAnswered - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactNotAnsweredEvent newEv = new ContactNotAnsweredEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType());
                    contactNotAnswered(newEv);
                    return;
                }
                // If no completed consult exists, the code falls back to the consult that is still
                // ringing on this resource.
                consultCt = findConsultConfToRPContact(cIAQStats.getConfToRPData(), rsrcStr);
                if (consultCt != null)
                {
    rtdmLog.debug(new StringBuffer().append("Manually posting contactNotAnswered - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                    ContactNotAnsweredEvent newEv = new ContactNotAnsweredEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)cnaEv).getContactType());
                    contactNotAnswered(newEv);
                    return;
                }
            }
        }

        // Only undoes a presentation that this manager recorded. Otherwise, if the event arrived
        // with no matching presentation, the counter would go negative.
        if(cIAQStats == null || !cIAQStats.isResourcePresented(rsrcStr))
        {
    rtdmLog.debug("contactNotAnswered event being ignored by ICD_RTDM");
            return;
        }

        // Otherwise, we have successfully queried the IAQ & it is associated
        // with the resource -- therefore, remove it as having been presented

        cIAQStats.removeResourcePresented(rsrcStr);
        // The contact stays marked as presented while any other resource is still ringing.
        if (cIAQStats.getResourcesPresented().isEmpty()) {
            cIAQStats.setIsPresented(false);
        }

        // Decrement resource total Presented Associated
        ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);
        if (rIAQStats != null)
        {
            // Only the associated count is decremented. The total number of presentations stays,
            // so it records every attempt.
            rIAQStats.decrementNumPresentedAssociatedContacts();
        }
    }


    /**
    * @see com.cisco.wf.subsystems.events.ContactListener#contactConnected
    */
    public synchronized void contactConnected(com.cisco.wf.subsystems.events.ContactEvent event)
    {
        long currentTime = ((TimedEvent) event).getTime(). getTime();
        com.cisco.wf.subsystems.events.ContactConnectedEvent ccEv = (com.cisco.wf.subsystems.events.ContactConnectedEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = (com.cisco.wf.subsystems.rmcm.Contact) ((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContact();
        int contactId = c.getICDContactID();

        int esdId = ccEv.getESDId();

        // The resource is apparently a CTI Port if it isn't a resource
        boolean isRsrcCTIPort = isResourceCTIPort(event);

        // The resource is apparently a CTI Port if it isn't a resource
        String rsrcStr = ((isRsrcCTIPort) ? (String) ccEv.getResource():((com.cisco.wf.subsystems.rmcm.Resource) ccEv.getResource()).getID());

    rtdmLog.debug(new StringBuffer().append("contactConnected - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).toString());

        // For cases where we want to make sure that the consecutive resource
        // from the consult leg connected to the main leg then this will take
        // care of that scenario.
        if (isResourceCTIPort(event)) {
            // CTI port connects change no counters. They only record the port as the conferenced
            // resource of the pending consult.
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
            if (cIAQStats != null)
            {
                Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                if (consultCt != null) {
    rtdmLog.debug(new StringBuffer().append("Setting the conferenced rsrc to:").append(rsrcStr).toString());
                    setConferencedRsrc(cIAQStats.getConfToRPData(), consultCt.getICDContactID(), rsrcStr);
                }
            }
    rtdmLog.debug(new StringBuffer().append("Ignoring contactConnected - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType())).append(" because resource is a CTI port").toString());
            return;
        }

        com.cisco.wf.subsystems.rmcm.Resource r = (com.cisco.wf.subsystems.rmcm.Resource) ccEv.getResource();


    // Only types 0 and 3 can connect to an agent.
    if(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() != 0 && ((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() != 3)
        {
    rtdmLog.debug(new StringBuffer().append("Ignoring contactConnected - contact: ").append(contactId).append(", resource: ").append(rsrcStr).append(", ESD: ").append(esdId).append(" Contact Type:").append(getContactClass(event.getContactType())).append(" because contact type is not applicable").toString());
            return;
        }

        ContactIAQStats cIAQStats = (ContactIAQStats) contactIAQTable.get(new Integer(contactId));
        // Check whether we have a handled contact...if so then we
        // will need to manually post this one for the conference
        // to route point legs.
        if (cIAQStats != null)
        {
            if (cIAQStats.getIsHandled())
            {
                if (cIAQStats.getConfToRPData() != null)
                {
                    Contact consultCt = findConsultConfToRPCompletedAtCTIPortContact(cIAQStats.getConfToRPData());
                    if (consultCt != null)
                    {
                        // Set the conferenced resource of the original contact
                        // to this resource.
                        setConferencedRsrc(cIAQStats.getConfToRPData(), consultCt.getICDContactID(), r.getID());

    rtdmLog.debug(new StringBuffer().append("Manually posting contactConnected - Orig. Contact: ").append(contactId).append(" with Consult Contact: ").append(consultCt.getICDContactID()).toString());
                        ContactConnectedEvent newEv = new ContactConnectedEvent(consultCt, r, ((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType(), esdId);
                        contactConnected(newEv);
                        return;
                    }
                }
            }
        }

        boolean isHandled = false;

        ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrcStr);

        if(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() == 0)
        {
            // Ignore the event if this resource is already connected to the contact
            if (rIAQStats.getContactConnected(contactId) != null)
            {
    rtdmLog.debug("contactConnected event ignored by ICD_RTDM because resource is already connected to the contact");
                return;
            }

            // Connecting removes the resource from the list of resources still being presented.
            cIAQStats.removeResourcePresented(rsrcStr);
            if (cIAQStats.getResourcesPresented().isEmpty()) {
                cIAQStats.setIsPresented(false);
            }

            cIAQStats.setEsdHandling(esdId);
            // Read before setIsHandled(true), so that later connects, such as a conference or a
            // transfer, leave the first connect time and the ESD and overall handled counts
            // unchanged.
            isHandled = cIAQStats.getIsHandled();
            if (!isHandled)
            {
                cIAQStats.setTimeConnected(currentTime);
            }
            cIAQStats.setIsHandled(true);

            // Increment resource total handled & total handled associated
            rIAQStats.incrementNumHandledContacts();
            // Handled can only exceed presented if a presentation was missed. This is logged and
            // not corrected.
            if (rIAQStats.getNumHandledContacts() > rIAQStats.getNumPresentedContacts())
            {
    rtdmLog.log("STAT_CONDITION_FAILED", new Object[] {getModuleInfo(), "Number of handled contacts is greater than the number of presented contacts", "resource"});
            }
            rIAQStats.incrementNumHandledAssociatedContacts();
            ContactConnected cc = null;
            // An already handled contact is recorded without an ESD
            if (isHandled)
            {
                // A resource that joins an already handled contact is not credited to any ESD.
                cc = new ContactConnected(contactId, null);
            } else {
                cc = new ContactConnected(contactId, new Integer(esdId));
            }
            rIAQStats.addContactConnected(cc);

            // Keep track of the resources connected to the contact
            cIAQStats.addResourceConnected(rsrcStr);

            // Increment esd stats
            EsdIAQStats eIAQStats = (EsdIAQStats) esdIAQTable.get(new Integer(esdId));
            if (!isHandled)
            {
                // This assumes the contact was queued on esdId. If it was not, ec is null and the
                // call throws.
                EsdContacted ec = cIAQStats.getContactedEsd(esdId);
                ec.setHandledThisContact(true);

                eIAQStats.incrementNumHandledContacts();

            // Overall Stats increment a few things and Decrement the number waiting.
                if (rtdmLog.isEnabled(LogLevels.XDEBUG))
                    rtdmLog.debug(LogLevels.XDEBUG, new StringBuffer().append("ContactConnected: Decrement overall num waiting for ct: ").append(contactId).toString());
                // Runs only on the first connect, so a contact leaves the waiting count exactly
                // once.
                overallIAQStats.decrementNumWaitingContacts(c.getICDContactIDStr());
                overallIAQStats.incrementNumHandledContacts();

            // Update the longest waiting contact if the connected contact
            // was the longest waiting contact.
                if (longestCurrentlyWaitingContact == cIAQStats)
                {
                    // The successor is searched for only when the contact that just connected was
                    // the current longest waiting one. Passing null excludes no contact.
                    ContactIAQStats lcwc = findLongestCurrentlyWaitingContact(null);
                    longestCurrentlyWaitingContact = lcwc;
                    if (lcwc == null)
                        rtdmLog.debug(new StringBuffer().append("ContactConnected, setting longest currently waiting ct:").append((Object) null).toString());
                    else
                        rtdmLog.debug(new StringBuffer().append("ContactConnected, setting longest currently waiting ct:").append(lcwc.getContactId()).toString());
                }
            }

            // Start the talk time when the first resource starts talking
            if (cIAQStats.isTalkingResourcesEmpty())
            {
                // The talk time starts only when the first resource begins talking, so time is not
                // counted twice while several resources talk at once.
                cIAQStats.setLastTalkTime(currentTime);
            }

            // Add the resource to the talking resources.
            cIAQStats.addTalkingResource(rsrcStr);

            // The ContactConnected entry tracks talk time per resource, separately from the talk
            // time of the contact.
            cc.setLastTimeTalked(currentTime);
            cc.setIsHeld(false);
            cc.setIsTalking(true);
        }
        else if(((com.cisco.wf.subsystems.events.ContactEvent)ccEv).getContactType() == 3)
        {
            // Type 3 clears the presentation and marks the contact handled. No resource, ESD or
            // overall counters change.
            cIAQStats.removeResourcePresented(rsrcStr);
            if (cIAQStats.getResourcesPresented().isEmpty()) {
                cIAQStats.setIsPresented(false);
            }
            isHandled = cIAQStats.getIsHandled();
            if (!isHandled)
            {
                cIAQStats.setTimeConnected(currentTime);
            }
            cIAQStats.setIsHandled(true);
        }
    }

    /**
     * @see com.cisco.wf.subsystems.events.ContactListener#contactDisconnected
     */
    public synchronized void contactDisconnected(com.cisco.wf.subsystems.events.ContactEvent event)
    {
        com.cisco.wf.subsystems.events.ContactDisconnectedEvent cdEv = (com.cisco.wf.subsystems.events.ContactDisconnectedEvent) event;
        com.cisco.wf.subsystems.rmcm.Contact c = (com.cisco.wf.subsystems.rmcm.Contact) ((com.cisco.wf.subsystems.events.ContactEvent)cdEv).getContact();

        int contactId = c.getICDContactID();
        // Whether the contact was handled is taken from the application context, not from the
        // manager's own record.
        boolean isHandled = c.getAppContact().getContext().isHandled();

    rtdmLog.debug(new StringBuffer().append("ContactDisconnected Time: ").append(((TimedEvent) event).getTime().toGMTString()).toString());
        // The event time in milliseconds is passed on so the disconnect is timed the same way as
        // the other events.
        contactDisconnected( contactId, event.getContactType(),
            c.getICDContactIDStr(), isHandled, (((TimedEvent) event).getTime().getTime()) );
    }
}
