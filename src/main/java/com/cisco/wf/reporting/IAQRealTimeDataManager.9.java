package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactHeldEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactNotAnsweredEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class IAQRealTimeDataManager implements Runnable, ContactListener, EsdListener, RsrcListener,
        LogLevels, LogRealTimeFailures, Mnemonics, DataStructureMonitor, com.cisco.wf.subsystems.rmcm.Constants {

    private static Log rtdmLog = null;

    private OverallIAQStats overallIAQStats = new OverallIAQStats();
    private Hashtable resourceIAQTable = new Hashtable<>();
    private Hashtable esdIAQTable = new Hashtable<>();
    private Hashtable contactIAQTable = new Hashtable<>();  // ContactId(Integer) -> ContactIAQStats

    private ICDRealTimeStatsDumpThread icdStatsDumpThread = null;

    /**
     * Returns the consult contact of the first entry, in Vector order, whose stats show it not yet
     * handled. Returns null for a null Vector, when no entry has stats, or when all are handled.
     */
    private Contact findNotHandledConsultConfToRPContact(Vector v) {

        if (v == null) {
            return null;
        }

        if (rtdmLog.isEnabled(XDEBUG)) {
            rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact called");
        }

        int consultCtId;
        ConfToRPData cfdata;
        ContactIAQStats cstats;


        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            consultCtId = cfdata.getConsultCtID();

            if(rtdmLog.isEnabled(XDEBUG)) {
                rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact, consultCtId:" + consultCtId);
            }

            // Each lookup boxes the int id, so the Integer key matches by value under Hashtable's
            // equals and hashCode. Only contacts already entered in contactIAQTable are checked;
            // entries with no stats are skipped, not treated as unhandled.
            cstats  = (ContactIAQStats) contactIAQTable.get(new Integer(consultCtId));

            if (cstats != null) {
                if(rtdmLog.isEnabled(XDEBUG)) {
                    rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact, ContactIAQStats:"
                        + cstats + " Handled:" + cstats.getIsHandled());
                }

                if (!cstats.getIsHandled()) {
                    if(rtdmLog.isEnabled(XDEBUG)) {
                        rtdmLog.debug(XDEBUG,  "findNotHandledConsultConfToRPContact, returning consultct:"
                            + cfdata.getConsultCt());
                    }

                    return cfdata.getConsultCt();
                }
            }
        }

        return null;
    }

    /**
     * Same scan as the not-handled search, but it tests the dequeued-all flag instead. So a
     * contact that is handled but not dequeued from all queues can still be returned here.
     */
    private Contact findNotDequeuedAllConsultConfToRPContact(Vector v) {

        if (v == null) {
            return null;
        }

        int consultCtId;
        ConfToRPData cfdata;
        ContactIAQStats cstats;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            consultCtId = cfdata.getConsultCtID();

            cstats  = (ContactIAQStats) contactIAQTable.get(new Integer(consultCtId));
            if (cstats != null) {
                if (!cstats.getIsDequeuedAll())
                    {
                        return cfdata.getConsultCt();
                    }
            }
        }

        return null;
    }

    private Contact findConsultConfToRPContact(Vector v, String resourceId) {

        if (v == null) {
            return null;
        }

        ConfToRPData cfdata;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            // Unlike the CTI-port lookup, this match ignores case. It assumes every entry has a
            // non-null conferenced resource, or equalsIgnoreCase throws.
            if (cfdata.getConferencedRsrc().equalsIgnoreCase(resourceId)) {
                return cfdata.getConsultCt();
            }
        }

        return null;
    }

    /**
     * Combines the CTI-port test with the not-handled test. The first entry that passes both wins.
     */
    private Contact findConsultConfToRPCompletedAtCTIPortContact(Vector v) {

        if (v == null) {
            return null;
        }

        ConfToRPData cfdata;
        int consultCtId;
        ContactIAQStats cstats;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            // A conferenced resource held as a String is taken to be a CTI port, as in
            // isResourceCTIPort. Entries with a null resource or a Resource object are passed
            // over.
            if (cfdata.getConferencedRsrc() instanceof String) {
                consultCtId = cfdata.getConsultCtID();
                cstats = (ContactIAQStats) contactIAQTable.get(new Integer(consultCtId));
                if (cstats != null) {
                    // this one checks the "handled" state
                    if (!cstats.getIsHandled()) {
                        return cfdata.getConsultCt();
                    }
                }
            }
        }

        return null;
    }

    private void setConferencedRsrc(Vector v, int consultId, String rsrcId) {
        if (v == null) {
            return;
        }

        ConfToRPData cfdata;
        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            // Only the first entry with this consult id is updated. Later entries with the same id
            // keep their old resource, and an unknown id changes nothing.
            if (cfdata.getConsultCtID() == consultId) {
                cfdata.setConferencedRsrc(rsrcId);
                return;
            }
        }
    }

    private ConfToRPData getConfToRPDataForCTIPort(Vector v, String ctiPort) {

        if (v == null) {
            return null;
        }

        ConfToRPData cfdata;

        for (int j=0; j < v.size(); j++) {
            cfdata = (ConfToRPData)v.elementAt(j);
            // This compares references, not string contents, so only the exact String object
            // passed to setConferencedRsrc matches. Another String with the same characters
            // returns null here.
            if (cfdata.getConferencedRsrc() == ctiPort) {
                return cfdata;
            }
        }

        return null;
    }

    /**
     * Only these six event types carry a resource. Any other event type counts as not a CTI port.
     * The event's resource is a String for a CTI port and a Resource for an agent, so only a
     * String gives true. Null also gives false.
     */
    private boolean isResourceCTIPort(ContactEvent ev) {
        Object o = null;
        if (ev instanceof ContactPresentedEvent) {
            o = ((ContactPresentedEvent) ev).getResource();
        } else if (ev instanceof ContactConnectedEvent) {
            o = ((ContactConnectedEvent) ev).getResource();
        } else if (ev instanceof ContactNotAnsweredEvent) {
            o = ((ContactNotAnsweredEvent) ev).getResource();
        } else if (ev instanceof ContactRsrcDisconnectedEvent) {
            o = ((ContactRsrcDisconnectedEvent) ev).getResource();
        } else if (ev instanceof ContactHeldEvent) {
            o = ((ContactHeldEvent) ev).getResource();
        } else if (ev instanceof ContactTalkingEvent) {
            o = ((ContactTalkingEvent) ev).getResource();
        } else {
            return false;
        }

        if (o instanceof String) {
            return true;
        }

        if (o instanceof Resource) {
            return false;
        }

        return false;
    }

    /**
     * Maps a contact class code to a label used in output. Codes 0 to 6 have names; anything else,
     * including a negative value, shows as INVALID.
     */
    private String getContactClass(int cClass) {
        switch (cClass) {
            case 0:
                return "IAQ";

            case 1:
                return "NON IAQ";

            case 2:
                return "PRIMARY CONSULT";

            case 3:
                return "SECONDARY CONSULT";

            case 4:
                return "NON_IAQ_CONSULT_CONTACT";

            case 5:
                return "IAQ_CONSULT_CONTACT";

            case 6:
                return "UNKNOWN_CONTACT";

            default:
                return "INVALID";
        }

    }

    public Log getRtdmLog() {
        return rtdmLog;
    }

    /**
     * This is synchronized so the three tables and the overall stats are read under the monitor of
     * this manager. The output goes to standard out, not to rtdmLog.
     */
    public synchronized void dumpIAQStats() {
        System.out.println();
        System.out.println("Overall IAQ Stats:");
        System.out.println("==================");
        System.out.println();

        System.out.println("NumEsds: " + overallIAQStats.getNumEsds());
        System.out.println("NumTotalContacts: " + overallIAQStats.getNumTotalContacts());
        System.out.println("NumHandledContacts: " + overallIAQStats.getNumHandledContacts());
        System.out.println("NumAbandonedContacts: " + overallIAQStats.getNumAbandonedContacts());
        System.out.println("AvgTalkDuration: " + overallIAQStats.getAvgTalkDuration());
        System.out.println("AvgWaitDuration: " + overallIAQStats.getAvgWaitDuration());
        System.out.println("LongestTalkDuration: " + overallIAQStats.getLongestTalkDuration());
        System.out.println("LongestWaitDuration: " + overallIAQStats.getLongestWaitDuration());
        System.out.println("Number of logged in resources: " + overallIAQStats.getNumLoggedInResources());
        System.out.println("Number of selected resources: " + overallIAQStats.getNumSelectedResources());
        System.out.println("Number of work resources: " + overallIAQStats.getNumWorkResources());
        System.out.println("Number of unavailable resources: " + overallIAQStats.getNumUnavailResources());
        System.out.println("Number of available resources: " + overallIAQStats.getNumAvailResources());
        System.out.println("Number of in-session resources: " + overallIAQStats.getNumInSessionResources());

        System.out.println();
        System.out.println();
        System.out.println();

        System.out.println("ESD Stats:");
        System.out.println("==================");
        System.out.println();

        // Hashtable enumeration order is not defined, so ESD and resource blocks can print in any
        // order.
        Enumeration e = esdIAQTable.elements();
        EsdIAQStats eIAQStats;
        while (e.hasMoreElements()) {
            eIAQStats = (EsdIAQStats) e.nextElement();
            System.out.println("EsdName: " + eIAQStats.getEsdName());
            System.out.println("EsdId: " + eIAQStats.getEsdId());
            System.out.println("NumTotalContacts: " + eIAQStats.getNumTotalContacts());
            System.out.println("NumHandledContacts: " + eIAQStats.getNumHandledContacts());
            System.out.println("NumAbandonedContacts: " + eIAQStats.getNumAbandonedContacts());
            System.out.println("NumDequeuedContacts: " + eIAQStats.getNumDequeuedContacts());
            System.out.println("AvgTalkDuration: " + eIAQStats.getAvgTalkDuration());
            System.out.println("AvgWaitDuration: " + eIAQStats.getAvgWaitDuration());
            System.out.println("LongestTalkDuration: " + eIAQStats.getLongestTalkDuration());
            System.out.println("LongestWaitDuration: " + eIAQStats.getLongestWaitDuration());
            System.out.println("NumAvailableResources: " + eIAQStats.getNumAvailResources());
            System.out.println("NumUnavailableResources: " + eIAQStats.getNumUnavailResources());
            System.out.println("NumSelectedResources: " + eIAQStats.getNumSelectedResources());
            System.out.println("NumWorkResources: " + eIAQStats.getNumWorkResources());
            System.out.println("NumInSessionResources: " + eIAQStats.getNumInSessionResources());
            System.out.println("NumResources: " + eIAQStats.getNumResources());
        }

        System.out.println();
        System.out.println("Resource Stats:");
        System.out.println("==================");
        System.out.println();

        Enumeration e1 = resourceIAQTable.elements();
        ResourceIAQStats rIAQStats;
        while (e1.hasMoreElements()) {
            rIAQStats = (ResourceIAQStats) e1.nextElement();
            System.out.println("ResourceName: " + rIAQStats.getResourceName());
            System.out.println("ResourceId: " + rIAQStats.getResourceId());
            // find the esdName of this resource
            String esdName = "";
            // This reuses the ESD enumeration to search every ESD for each resource. It costs
            // resources times ESDs. The first ESD listing the id gives the name; if none lists it,
            // the name is empty.
            e = esdIAQTable.elements();
            while(e.hasMoreElements()) {
                eIAQStats = (EsdIAQStats) e.nextElement();
                if (eIAQStats.getResourceIds().contains(rIAQStats.getResourceId())) {
                    esdName = eIAQStats.getEsdName();
                    break;
                }
            }
            System.out.println("EsdName: " + esdName);
            System.out.println("NumHandledContacts: " + rIAQStats.getNumHandledContacts());
            System.out.println("NumPresentedContacts: " + rIAQStats.getNumPresentedContacts());
            System.out.println("AvgTalkDuration: " + rIAQStats.getAvgTalkDuration());
            System.out.println("AvgHoldDuration: " + rIAQStats.getAvgHoldDuration());
            System.out.println("AvgWorkDuration: " + rIAQStats.getAvgWorkDuration());
            System.out.println("AvgHandleDuration: " + rIAQStats.getAvgHandleDuration());
            System.out.println("LongestTalkDuration: " + rIAQStats.getLongestTalkDuration());
            System.out.println("LongestHoldDuration: " + rIAQStats.getLongestHoldDuration());
            System.out.println();
        }
    }

    /**
     * Any running dump thread is stopped first, so there is at most one. A dump interval of 0
     * turns dumping off, and in that case the old thread stays stopped.
     */
    private void startICDStatsDumpThread() {
        if (icdStatsDumpThread != null) {
            stopICDStatsDumpThread();
        }

        long dumpInterval = SubsystemRmCm.instance().getICDStatsDumpInterval();
        if (dumpInterval != 0) {
            icdStatsDumpThread = new ICDRealTimeStatsDumpThread();
            icdStatsDumpThread.start();
        }
    }

    /**
     * The reference is cleared after stopWorking is asked for. A later start builds a new thread
     * rather than restarting the old one.
     */
    private void stopICDStatsDumpThread() {
        if (icdStatsDumpThread != null) {
            icdStatsDumpThread.stopWorking();
            icdStatsDumpThread = null;
        }
    }

}
