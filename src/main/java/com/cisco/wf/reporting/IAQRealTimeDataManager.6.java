package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactConferencedEvent;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.ContactTransformedEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.Resource;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps real-time IAQ statistics per contact, resource and ESD, updated from contact events.
 * Handlers that touch the tables are synchronized on this instance, so one event is applied at a
 * time.
 */
public final class IAQRealTimeDataManager implements Runnable,
        ContactListener, EsdListener, RsrcListener, LogLevels,
        LogRealTimeFailures, Mnemonics, DataStructureMonitor,
        com.cisco.wf.subsystems.rmcm.Constants {
    // Log
    private static Log rtdmLog = null;

    /**
     * Totals across all contacts. Its waiting list is keyed by the contact ID string, as in
     * contactTransformed.
     */
    private OverallIAQStats overallIAQStats = new OverallIAQStats();
    /**
     * Keyed by the resource ID string, the same value Resource.getID() returns.
     */
    private Hashtable /* String, ResourceIAQStats */
            resourceIAQTable = new Hashtable();
    /**
     * Keyed by the ESD ID as an Integer.
     */
    private Hashtable /* Integer, EsdIAQStats */
            esdIAQTable = new Hashtable();

    // Integer, ContactIAQStats
    private Hashtable contactIAQTable = new Hashtable();

    public synchronized void contactConferenced(ContactEvent event) {
        // Event timestamp in milliseconds. It is used only as the start time of ContactIAQStats
        // created in this handler.
        long currentTime = ((TimedEvent) event).getTime().getTime();
        ContactConferencedEvent ctEv = (ContactConferencedEvent) event;
        Contact origCt = ctEv.getContact();
        int origCtId = origCt.getICDContactID();
        Contact consultCt = ctEv.getConsultContact();
        int consultCtId = consultCt.getICDContactID();

        int origCtType = ((ContactEvent) ctEv).getContactType();
        int consultCtType = ctEv.getConsultContactType();
        Object conferencingRsrcObj = ctEv.getConferencingResource();
        Object conferencedRsrcObj = ctEv.getConferencedResource();
        // Stays empty when the event's resource is neither a Resource nor a String, such as null.
        // Logging and the resource table lookup then use "".
        String conferencingRsrcStr = "";
        String conferencedRsrcStr = "";
        Resource conferencingRsrc = null;
        Resource conferencedRsrc = null;

        if (conferencingRsrcObj instanceof Resource) {
            conferencingRsrc = (Resource) conferencingRsrcObj;
            conferencingRsrcStr = conferencingRsrc.getID();
        } else if (conferencingRsrcObj instanceof String) {
            conferencingRsrcStr = (String) conferencingRsrcObj;
        }

        if (conferencedRsrcObj instanceof Resource) {
            conferencedRsrc = (Resource) conferencedRsrcObj;
            conferencedRsrcStr = conferencedRsrc.getID();
        } else if (conferencedRsrcObj instanceof String) {
            conferencedRsrcStr = (String) conferencedRsrcObj;
        }

        rtdmLog.debug("contactConferenced - orig. contact: " + origCtId
                      + ", orig. contact type:"
                      + getContactClass(origCtType)
                      + ", consult contact: " + consultCtId
                      + ", consult contact type:"
                      + getContactClass(consultCtType)
                      + ", conferencingRsrc: " + conferencingRsrcStr
                      + ", conferencedRsrc: " + conferencedRsrcStr);

        // Check the table of IAQs
        ContactIAQStats origIAQStats = (ContactIAQStats) contactIAQTable
                .get(new Integer(origCtId));
        ContactIAQStats consultIAQStats = (ContactIAQStats) contactIAQTable
                .get(new Integer(consultCtId));
        rtdmLog.debug(LogLevels.XDEBUG,
                      "contactConferenced - orig. contact: " + origCtId
                      + ", consult contact: " + consultCtId
                      + " ConsultIAQStats: " + consultIAQStats);

        // Branch order matters: the first and third branches test the same contact types and
        // resource kinds and differ only in whether the consult contact has contacted ESDs (none
        // vs. some), and only the first matching branch runs.
        if ((origCtType == 0)
                && (consultCtType == 5)
                && (conferencedRsrcObj instanceof Resource)
                && (conferencingRsrcObj instanceof Resource)
                && ((consultIAQStats != null)
                    && (consultIAQStats.getContactedEsds().size() == 0))) {
            // Agent to Agent Conf
            rtdmLog.debug("Agent to Agent Conf");

            // The connected event is posted only when the consult contact was already handled. The
            // talking event below is posted either way.
            if (consultIAQStats.getIsHandled()) {
                // Post ContactConnectedEvent

                rtdmLog.debug("Manually posting ContactConnected from "
                              + "inside ContactConferenced - contact: "
                              + origCtId);
                // The connected event carries the conferenced resource, while the talking event
                // carries the conferencing resource.
                ContactConnectedEvent cEv = new ContactConnectedEvent(origCt, conferencedRsrc,
                        origCtType);

                // Inform about event's occurrence
                this.contactConnected(cEv);
            }

            // Post ContactTalkingEvent
            rtdmLog.debug("Manually posting ContactTalking from inside "
                          + "ContactConferenced - contact: " + origCtId);

            // Handled here directly instead of waiting for a separate talking event, so the
            // original contact is counted as talking at conference time.
            ContactTalkingEvent cEv = new ContactTalkingEvent(origCt, conferencingRsrc,
                    origCtType);

            this.contactTalking(cEv);

            // Increment the presented associated contacts of the
            // conferenced resource.

            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable
                    .get(conferencedRsrcStr);

            // A conferenced resource with no stats entry is skipped silently.
            if (rIAQStats != null) {
                rIAQStats.incrementNumPresentedAssociatedContacts();
            }
        } else if ((origCtType == 0)
                   && (consultCtType == 5)
                   && (conferencedRsrcObj instanceof String)
                   && (conferencingRsrcObj instanceof Resource)) {
            // Agent to RP Conf -
            // Completed at CTI Port

            rtdmLog.debug("Agent to RP Conf - Completed at CTI Port");

            rtdmLog.debug("Manually posting ContactConnected from "
                          + "inside ContactConferenced - contact: "
                          + origCtId);
            // With no Resource object for this target, the raw String from the event is passed as
            // the resource.
            ContactConnectedEvent cEv = new ContactConnectedEvent(origCt,
                    conferencedRsrcObj,
                    origCtType);

            this.contactConnected(cEv);

            rtdmLog.debug("Manually posting ContactTalking from "
                          + "inside ContactConferenced - contact: "
                          + origCtId);

            ContactTalkingEvent cTkEv = new ContactTalkingEvent(origCt, conferencingRsrc,
                    origCtType);

            contactTalking(cTkEv);

            // Mark the consult contact as conferenced to a route point
            consultIAQStats.setIsConfToRPContact(true);

            // Before this, the consult contact is flagged so later events can tell it was
            // conferenced to a route point.
            rtdmLog.debug(LogLevels.XDEBUG,
                          "ContactConferenced: Adding confToRPData, consultCt:"
                          + consultCtId
                          + "conferencingRsrcStr:"
                          + conferencingRsrcStr
                          + "conferencedRsrcStr:"
                          + conferencedRsrcStr);
            // Expects the original contact to already have stats in the table. The conference data
            // links the consult contact and both resource IDs to it.
            origIAQStats.addConfToRPData(new ConfToRPData(consultCt,
                                                          conferencingRsrcStr,
                                                          conferencedRsrcStr));

            // Cleared after the conference data is added, so the original contact is no longer
            // treated as fully dequeued.
            origIAQStats.setIsDequeuedAll(false);
        } else if ((origCtType == 0)
                   && (consultCtType == 5)
                   && (conferencedRsrcObj instanceof Resource)
                   && (conferencingRsrcObj instanceof Resource)
                   && (consultIAQStats.getContactedEsds().size() > 0)) {
           // Agent to RP Conf -
           // Completed at Destination Resource

           rtdmLog.debug("Agent to RP Conf - Completed at Agent");

           rtdmLog.debug("Manually posting ContactTalking from "
                         + "inside ContactConferenced - contact: "
                         + origCtId);

           ContactTalkingEvent cEv = new ContactTalkingEvent(origCt, conferencingRsrc,
                   origCtType);

           this.contactTalking(cEv);

           // Mark the consult contact as conferenced to a route point
           consultIAQStats.setIsConfToRPContact(true);

           origIAQStats.addConfToRPData(new ConfToRPData(consultCt,
                                                         conferencingRsrcStr,
                                                         conferencedRsrcStr));
       } else if ((origCtType == 0)
                  && (consultCtType == 4)
                  && (conferencedRsrcObj instanceof String)
                  && (conferencingRsrcObj instanceof Resource)) {
            // Non-agent calls agent, agent conferences
            // RP
            // Completed At CTI Port

            rtdmLog.debug("Non-agent calls agent, "
                          + "agent conf RP - Completed at CTI Port");

            // Create ContactIAQStats now
            rtdmLog.debug("Adding new contact ID to table"
                          + " from ContactConferenced - contact: "
                          + origCtId);

            // Creates fresh stats for the original contact. The put replaces any entry already
            // stored under that ID.
            origIAQStats = new ContactIAQStats(origCtId, currentTime, true);

            Integer origCtIdVal = new Integer(origCtId);
            contactIAQTable.put(origCtIdVal, origIAQStats);

            // Only this CTI-port variant marks the new stats as handled at once. The
            // destination-resource variant below leaves that to later events.
            origIAQStats.setIsHandled(true);

            consultIAQStats.setIsConfToRPContact(true);

            rtdmLog.debug(LogLevels.XDEBUG,
                          "ContactConferenced: Adding confToRPData, consultCt:"
                          + consultCtId
                          + "conferencingRsrcStr:"
                          + conferencingRsrcStr
                          + "conferencedRsrcStr:"
                          + conferencedRsrcStr);
            origIAQStats
                    .addConfToRPData(new ConfToRPData(consultCt,
                                                      conferencingRsrcStr,
                                                      conferencedRsrcStr));

            origIAQStats.setIsDequeuedAll(false);
        } else if ((origCtType == 0)
                   && (consultCtType == 4)
                   && (conferencedRsrcObj instanceof Resource)
                   && (conferencingRsrcObj instanceof Resource)
                   && (consultIAQStats.getContactedEsds().size() > 0)) {
            // Non-agent calls agent, agent xfers to RP
            // Completed At Destination Resource

            rtdmLog.debug("Non-agent calls agent, "
                          + "agent xfers to RP Conf - Completed at Agent");

            // Create ContactIAQStats now
            rtdmLog.debug("Adding new contact ID to table"
                          + " from ContactConferenced - contact: "
                          + origCtId);

            // Same setup as the CTI-port variant above, but without marking the contact handled or
            // clearing the dequeued-all flag.
            origIAQStats = new ContactIAQStats(origCtId, currentTime, true);

            Integer origCtIdVal = new Integer(origCtId);
            contactIAQTable.put(origCtIdVal, origIAQStats);

            consultIAQStats.setIsConfToRPContact(true);

            origIAQStats
                    .addConfToRPData(new ConfToRPData(consultCt,
                                                      conferencingRsrcStr,
                                                      conferencedRsrcStr));
        }
    }

    /**
     * Intentionally a no-op, and the same holds for the other unimplemented handlers below.
     */
    public synchronized void contactServiceInitiated(ContactEvent event) {
       // Not implemented
    }

    public synchronized void contactRsrcRTPStarted(ContactEvent event) {
       // Not implemented
    }

    public synchronized void contactRsrcRTPStopped(ContactEvent event) {
       // Not implemented
    }

    public synchronized void contactTransformed(ContactEvent event) {
        ContactTransformedEvent ctEv = (ContactTransformedEvent) event;

        Contact c = ((ContactEvent) ctEv).getContact();
        int newContactId = c.getICDContactID();
        int oldContactId = ctEv.getOldICDContactID();

        rtdmLog.debug("contactTransformed - new contact: " + newContactId
                      + ", old contact: " + oldContactId);

        // Rekeys the entry: the same stats object moves from the old ID to the new one, so
        // accumulated values and start time carry over.
        Object obj = contactIAQTable.remove(new Integer(oldContactId));

        if (obj != null) {
            rtdmLog.debug("contactTransformed - new contact: "
                          + newContactId + "added, old contact: "
                          + oldContactId + " removed");

            contactIAQTable.put(new Integer(newContactId), obj);

            // Associated CSQIds
            ContactIAQStats oldIAQStats = (ContactIAQStats) obj;
            Vector contactedEsds = oldIAQStats.getContactedEsds();
            EsdIAQStats eIAQStats = null;
            int esdId = 0;

            for (int i = 0; i < contactedEsds.size(); i++) {
                esdId = ((EsdContacted) contactedEsds.elementAt(i)).getEsdId();
                eIAQStats = (EsdIAQStats) esdIAQTable.get(new Integer(
                                                              esdId));

                // Each ESD's associated contacts are switched to the new ID, adding it before the
                // old one is removed.
                eIAQStats.addAssociatedContact(newContactId);
                eIAQStats.removeAssociatedContact(oldContactId);

                // Waiting lists are keyed by the ID string, so they are updated only while the
                // contact is still queued.
                if (((ContactIAQStats) obj).isQueued()) {
                    eIAQStats.replaceWaitingContact(ctEv.getOldICDContactIDStr(),
                                                    c.getICDContactIDStr());
                }

                rtdmLog.debug("contactTransformed - new contact: "
                              + newContactId + "added, old contact: "
                              + oldContactId + " removed" + " for CSQ:"
                              + esdId);
            }

            // Associated Destination Resources Connected
            Vector connRsrcs = oldIAQStats.getConnectedResources();

            for (int i = 0; i < connRsrcs.size(); i++) {
                String rsrc = (String) connRsrcs.elementAt(i);
                // Every resource in the connected list is expected to hold a connected record for
                // the old ID. That record is updated in place.
                ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrc);
                ContactConnected cc = rIAQStats.getContactConnected(oldContactId);

                cc.setContactId(newContactId);
            }

            // The overall waiting list follows the same queued-only rule as the per-ESD lists.
            if (oldIAQStats.isQueued()) {
                overallIAQStats.replaceWaitingContact(ctEv.getOldICDContactIDStr(),
                                                      c.getICDContactIDStr());
            }
        } else {
            // An unknown old ID leaves all tables unchanged.
            rtdmLog.debug("contactTransformed - old contact: " + oldContactId
                          + "does not exist in table");
        }
    }

    public void contactTransformedDisconnected(ContactEvent event) {
       // Not implemented
    }

    public void contactTransformedQueued(ContactEvent event) {
       // Not implemented
    }

    public void contactTransformedRsrcDisconnected(ContactEvent event) {
       // Not implemented
    }

    public void contactTransformedConnected(ContactEvent event) {
       // Not implemented
    }

    public void contactRejected(ContactEvent event) {
       // Not implemented
    }
}
