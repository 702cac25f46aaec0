package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactCreatedEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfframework.engine.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*
* Keeps the real-time IAQ stats per ESD and per contact.
* It listens to contact events from the RMCM and deciphers them into IAQ related stats.
*
*/
public final class IAQRealTimeDataManager implements Runnable,
												 ContactListener,
												 EsdListener,
                                                 RsrcListener,
												 LogLevels,
												 LogRealTimeFailures,
												 Mnemonics,
                                                 DataStructureMonitor,
												 com.cisco.wf.subsystems.rmcm.Constants {
    private static Log rtdmLog = null;
    private static Log hdmLog = null;
    private Hashtable esdIAQTable = new Hashtable(); //a table that keeps the IAQ stats associated with each esd
    private Hashtable contactIAQTable = new Hashtable();
    private PrintWriter pw = null;

    
    /**
     * Returns the per-month ESD CSV path; creates the file with its header row when absent. The
     * path uses a backslash separator and the host name with dots replaced by underscores, or
     * "report" if the host cannot be resolved. Example: host a.b, "2004-02" gives
     * a_b_esd_icd_stats.2004-02.29.csv.
     */
    private String getEsdHistoricalFile(String yearMonth) throws IOException
    {
        String filePathName = "";
        filePathName += Settings.instance().getHistoricalDir() + "\\";

        String srvrName = null;
        try {
            srvrName = InetAddress.getLocalHost().getHostName().replace('.', '_');
        }
        catch (UnknownHostException ue) {
            srvrName = new String("report");
        }
    
        filePathName += srvrName;
        filePathName += "_esd_icd_stats.";
        filePathName += yearMonth;
        filePathName += '.';
        filePathName += getLastDayOfMonth(yearMonth);
        filePathName += '.';
        filePathName += "csv";
        
        File file = new File(filePathName);
        if (file.exists())
        {
            hdmLog.debug("Retrieved historical reporting filename " + filePathName);
            return (filePathName);
        }
        else
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                // The writer is kept in the shared pw field and left open; the next file created
                // replaces it.
                pw = new PrintWriter(fos);
                pw.println("StartTime,EndTime,Name,ID,TotalContacts,ContactsHandled,ContactsAbandoned,ContactsDequeued,AvgTalkDuration,AvgWaitDuration,LongestTalkDuration,LongestWaitDuration");
                pw.flush();
            }
            catch(IOException ioe)
            {
                hdmLog.debug("Couldn't create FileOutputStream");
                throw(ioe);
            }
        }
        hdmLog.debug("Generated historical reporting filename " + filePathName);
        return (filePathName);
    }

    /**
     * Same scheme as the ESD file, with the resource stats header and file name.
     */
    private String getResourceHistoricalFile(String yearMonth) throws IOException
    {
        String filePathName = "";
        filePathName += Settings.instance().getHistoricalDir() + "\\";

        String srvrName = null;
        try {
            srvrName = InetAddress.getLocalHost().getHostName().replace('.', '_');
        }
        catch (UnknownHostException ue) {
            srvrName = new String("report");
        }
    
        filePathName += srvrName;
        filePathName += "_resource_icd_stats.";
        filePathName += yearMonth;
        filePathName += '.';
        filePathName += getLastDayOfMonth(yearMonth);
        filePathName += '.';
        filePathName += "csv";
        
        File file = new File(filePathName);
        if (file.exists())
        {
            hdmLog.debug("Retrieved historical reporting filename " + filePathName);
            return (filePathName);
        }
        else
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                pw = new PrintWriter(fos);
                pw.println("StartTime,EndTime,Name,ID,ESDName,ContactsHandled,ContactsPresented,AvgTalkDuration,AvgHoldDuration,LongestTalkDuration,LongestHoldDuration");
                pw.flush();
            }
            catch(IOException ioe)
            {
                hdmLog.debug("Couldn't create FileOutputStream");
                throw(ioe);
            }
        }
        hdmLog.debug("Generated historical reporting filename " + filePathName);
        return (filePathName);
    }

    /**
     * yearMonth must be at least 7 characters with the year in positions 0-3 and the month in 5-6,
     * as in "2004-02". A shorter string throws StringIndexOutOfBoundsException; non-digits throw
     * NumberFormatException.
     */
    private String getLastDayOfMonth(String yearMonth) throws NumberFormatException
    {
        String yearString = yearMonth.substring(0, 4);
        String monthString = yearMonth.substring(5, 7);

        int year = 0, month = 0;
        try
        {
            year = Integer.parseInt(yearString);
            month = Integer.parseInt(monthString);
        }
        catch(NumberFormatException e)
        {
            hdmLog.debug("Could not parse year and month");
            throw e;
        }

        switch(month)
        {
            case 1:
                return("31");
            case 2:
                // Leap year is taken as divisible by 4 only, so 1900 and 2100 give 29.
                if(year % 4 == 0)
                return("29");
                else
                return("28");
            case 3:
                return("31");
            case 4:
                return("30");
            case 5:
                return("31");
            case 6:
                return("30");
            case 7:
                return("31");
            case 8:
                return("31");
            case 9:
                return("30");
            case 10:
                return("31");
            case 11:
                return("30");
            case 12:
                return("31");
            // Months outside 1-12 fall back to 30 rather than failing.
            default:
                return("30");
        }
    }

    public synchronized void contactCreated(ContactEvent event)
    {
           //get the contact context
           Contact c = ((ContactCreatedEvent)event).getContact();
		   //get the ICD contactID
           int contactId = c.getICDContactID();
        // Creation changes no stats; the contact's entry is looked up later by its ICD contact id.
        rtdmLog.debug("Ignoring contactCreated - Contact: " + contactId + " Contact Type:" + getContactClass(event.getContactType()));
    }

    public synchronized void contactQueued(ContactEvent event)
    {
        long currentTime = ((com.cisco.event.TimedEvent)event).getTime().getTime();

        //get the contact context
        Contact c = ((ContactQueuedEvent)event).getContact();
        int contactId = c.getICDContactID();
        int esdId = ((ContactQueuedEvent)event).getESDId();
        rtdmLog.debug("contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Contact Type:" + getContactClass(event.getContactType()));

        //look up the contact's IAQ stats
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        // A dummy contact stands for a consult to a route point: the queue event is re-posted for
        // the first consult contact not yet handled, and the dummy itself never touches ESD
        // counters.
        if (cIAQStats != null && cIAQStats.isDummyContact()) {
            Vector consultConfData = cIAQStats.getConfToRPData();
            if (consultConfData.size() == 0) {
                rtdmLog.debug("contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Error: Contact is handled but has no consult contacts to RPs");
                return;
            }

            //Get Consult Contact
            Contact consultCt = findNotHandledConsultConfToRPContact(consultConfData);
            if (consultCt != null) {
                //manually generate a contact queued event for consultCt
                rtdmLog.debug("Manually posting ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact:" + consultCt.getICDContactID() + " since orig ct is a dummy ct");
                int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
                contactQueued(new ContactQueuedEvent(consultCt, esdId, recordId, event.getContactType()));
            } else {
                rtdmLog.debug("Ignoring ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact: null");
            }
            return;
        }

        // Past this point cIAQStats must be non-null; a queued event for a contact missing from
        // contactIAQTable throws NullPointerException here.
        if (cIAQStats == null) cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if (cIAQStats.getIsHandled()) {
            Vector consultConfData = cIAQStats.getConfToRPData();
            if (consultConfData.size() == 0) {
                rtdmLog.debug("contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Error: Contact is handled but has no consult contacts to RPs");
                return;
            }

            //Get Consult Contact
            Contact consultCt = findNotHandledConsultConfToRPContact(consultConfData);
            if (consultCt != null) {
                //manually generate a contact queued event for consultCt
                rtdmLog.debug("Manually setting the isDequeuedAll flag to false for ct:" + contactId);
                // The original contact is being requeued through its consult leg, so its
                // dequeued-all flag is cleared before the consult contact is processed
                // recursively.
                cIAQStats.setIsDequeuedAll(false);
                rtdmLog.debug("Manually posting ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact:" + consultCt.getICDContactID());
                int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
                contactQueued(new ContactQueuedEvent(consultCt, esdId, recordId, event.getContactType()));
            } else {
                rtdmLog.debug("Ignoring ContactQueued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact: null");
            }
            return;
        }
        updateOverallStats(event, currentTime);

        // Overall stats above are updated for every contact type; only type 0 affects the per-ESD
        // counters below.
        if (event.getContactType() != 0) {
            rtdmLog.debug("Ignoring contactQueued - Contact: " + contactId + ", ESD: " + esdId + " Contact Type: " + getContactClass(event.getContactType()) + " because contact type is not applicable");
            return;
        }

        cIAQStats.setIsDequeuedAll(false);
        //update esdIAQ table
        EsdContacted esdContacted = cIAQStats.getContactedEsd(esdId);
        // ESDs marked not to act on events are frozen: no counter for them changes on queue,
        // dequeue or dequeue-all.
        if (esdContacted != null && !esdContacted.getActOnEvents()) {
            return;
        }

        // Requeue into an ESD already contacted: the contact moves from dequeued back to waiting,
        // and total contacts is not counted again.
        if (esdContacted != null && !esdContacted.getIsQueued()) {
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
		    if (rtdmLog.isEnabled(XDEBUG)) {
			    rtdmLog.debug(XDEBUG,"ContactQueued: Increment num waiting for ct: "+contactId+" CSQ:"+esdId);
			    rtdmLog.debug(XDEBUG,"ContactQueued: Decrement num dequeued for ct: "+contactId+" CSQ:"+esdId);
		    }
            eIAQStats.incrementNumWaitingContacts(c.getICDContactIDStr(), contactId); //increment the number of the waiting contacts
            eIAQStats.decrementNumDequeuedContacts(); //decrement the num of dequeued contacts
            esdContacted.setLastTimeWaited(currentTime);
            esdContacted.setIsQueued(true);
        } else if (esdContacted == null) {
            cIAQStats.addContactedEsd(new EsdContacted(esdId, true, currentTime));
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
		    if (rtdmLog.isEnabled(XDEBUG)) {
			    rtdmLog.debug(XDEBUG,"ContactQueued: Increment total cts for ct: "+contactId+" CSQ:"+esdId);
			    rtdmLog.debug(XDEBUG,"ContactQueued: Increment num waiting for ct: "+contactId+" CSQ:"+esdId);
		    }
		    eIAQStats.incrementNumTotalContacts();//increment the number of total contacts
            eIAQStats.incrementNumWaitingContacts(c.getICDContactIDStr(), contactId); //increment the number of the waiting contacts
            eIAQStats.addAssociatedContact(contactId);
        }
    }

    public synchronized void contactDequeued(ContactEvent event)
    {
        ContactDequeuedEvent cdEv = (ContactDequeuedEvent)event;
        Contact c = ((ContactEvent)cdEv).getContact();
        int contactId = c.getICDContactID();
        int esdId = cdEv.getESDId();
        contactDequeued(contactId, ((ContactEvent)cdEv).getContactType(), c.getICDContactIDStr(), esdId, ((com.cisco.event.TimedEvent)event).getTime().getTime());
    }

    /**
     * Shared by the listener entry point and the forwarded consult-leg path; times are epoch
     * milliseconds from the event.
     */
    private synchronized void contactDequeued(int contactId, int contactType, String contactIdStr, int esdId, long currentTime)
    {
        rtdmLog.debug("contactDequeued - contact: " + contactId + ", ESD: " + esdId + " Contact Type:" + getContactClass(contactType));

        if (contactType != 0) {
            rtdmLog.debug("Ignoring contactDequeued - contact: " + contactId + ", ESD: " + esdId + " Contact Type:" + getContactClass(contactType) + " because contact type is not applicable");
            return;
        }

        //get ContactIAQStats
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if (cIAQStats == null) {
            rtdmLog.debug("Ignoring ContactDequeued - contact: " + contactId + " since contact does not exist in contact table");
            return;
        }

        //check if ct is handled
        if (cIAQStats.getIsHandled()) {
            Vector consultConfData = cIAQStats.getConfToRPData();
            if (consultConfData.size() != 0) {
                //Get Consult Contact
                Contact consultCt = findNotHandledConsultConfToRPContact(consultConfData);
                //manually generate a contact dequeued event for consultCt
                rtdmLog.debug("Manually posting ContactDequeued - Orig. Contact: " + contactId + ", ESD: " + esdId + " Consult Contact:" + consultCt.getICDContactID());
                int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
                contactDequeued(new ContactDequeuedEvent(consultCt, esdId, recordId, contactType));
                return;
            } else {
                rtdmLog.debug("contactDequeued - Contact: " + contactId + ", ESD: " + esdId + " ConfToRPData size is 0");
            }
        }

        //update esdIAQstats table
        EsdContacted esdContacted = cIAQStats.getContactedEsd(esdId);
        if (esdContacted != null && !esdContacted.getActOnEvents()) {
            return;
        }
        // Only a contact currently queued in this ESD is moved to dequeued, so a duplicate dequeue
        // event changes nothing.
        if (esdContacted != null && esdContacted.getIsQueued()) {
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
        if (rtdmLog.isEnabled(XDEBUG)) {
            rtdmLog.debug(XDEBUG,"ContactDequeued Decrement num waiting for ct: "+contactId+" CSQ:"+esdId);
            rtdmLog.debug(XDEBUG,"ContactDequeued Increment num dequeued for ct: "+contactId+" CSQ:"+esdId);
        }
            eIAQStats.decrementNumWaitingContacts(contactIdStr); //decrement the number of the waiting contacts
            //increase the time waiting counter
            esdContacted.increaseTimeWaiting(currentTime - esdContacted.getLastTimeWaited());
            eIAQStats.incrementNumDequeuedContacts();
            esdContacted.setIsQueued(false);
        }
    }

    public synchronized void contactDequeuedAll(ContactEvent event)
    {
        long currentTime = ((com.cisco.event.TimedEvent)event).getTime().getTime();
        ContactDequeuedAllEvent cdEv = (ContactDequeuedAllEvent)event;
        Contact c = ((ContactEvent)cdEv).getContact();
        int contactId = c.getICDContactID();

        rtdmLog.debug("contactDequeuedAll - contact: " + contactId + " Contact Type:" + getContactClass(((ContactEvent)cdEv).getContactType()) + " Time:" + ((com.cisco.event.TimedEvent)event).getTime().toLocaleString());

        if (((ContactEvent)cdEv).getContactType() != 0) {
            rtdmLog.debug("Ignoring contactDequeuedAll - contact: " + contactId + " Contact Type:" + getContactClass(event.getContactType()) + " because contact type is not applicable");
            return;
        }
        //get Contact IAQ Stats
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
        if (cIAQStats == null) {
            rtdmLog.debug("Ignoring ContactDequeuedAll - contact: " + contactId + " since contact does not exist in contact table");
            return;
        }

        //If this is an intermediary consult call
        Vector consultConfData = cIAQStats.getConfToRPData();
        if (consultConfData.size() == 0) {
            rtdmLog.debug("contactDequeuedAll - Contact: " + contactId + " ConfToRPData size is 0");
        } else {
            //Get Consult Contact
            Contact consultCt = findNotDequeuedAllConsultConfToRPContact(consultConfData);
            if (consultCt != null) {
                cIAQStats.setIsDequeuedAll(true);
                rtdmLog.debug("Manually posting ContactDequeuedAll - Orig. Contact: " + contactId + " for Consult Contact:" + consultCt.getICDContactID());
                contactDequeuedAll(new ContactDequeuedAllEvent(consultCt, cdEv.getReasonCode(), event.getContactType()));
                // A disconnected original whose consult leg has taken over is dropped here, since
                // the forwarded call handles the leg's own entry.
                if (cIAQStats.getIsDisconnected()) {
                    rtdmLog.debug("ContactDequeuedAll - removing contact: " + contactId + " from table");
                    contactIAQTable.remove(new Integer(contactId));
                }
                return;
            }
        }

        //Set isDequeuedAll here...
        cIAQStats.setIsDequeuedAll(true);
        //update esdIAQ stats
        Vector contactedEsds = cIAQStats.getContactedEsds();
        for(Enumeration e = contactedEsds.elements() ; e.hasMoreElements() ; ) {
            EsdContacted esdContacted = (EsdContacted)e.nextElement();
            // The esdContacted null check only guards this line; a null entry would still throw on
            // getEsdId below.
            if (esdContacted != null && !esdContacted.getActOnEvents()) continue;
            //get esdId
            int esdId = esdContacted.getEsdId();
            //get esd IAQ stats
            EsdIAQStats eIAQStats = (EsdIAQStats)esdIAQTable.get(new Integer(esdId));
            if (esdContacted.getIsQueued()) {
                if (rtdmLog.isEnabled(XDEBUG)) {
                    rtdmLog.debug(XDEBUG,"ContactDequeuedAll Decrement num waiting for ct: "+contactId+" CSQ:"+esdId);
                }
                //decrement num waiting contacts
                eIAQStats.decrementNumWaitingContacts(c.getICDContactIDStr());
                //update wait time
                esdContacted.increaseTimeWaiting(currentTime - esdContacted.getLastTimeWaited());
                // A queued contact that was neither handled here nor disconnected counts as
                // dequeued. One disconnected without being handled anywhere counts as abandoned.
                // Handled-elsewhere-and-disconnected counts as neither.
                if (!esdContacted.getHandledThisContact() && !cIAQStats.getIsDisconnected()) {
                    //increment num dequeued
                    if (rtdmLog.isEnabled(XDEBUG)) {
                        rtdmLog.debug(XDEBUG,"ContactDequeuedAll Increment num dequeued for ct: "+contactId+" CSQ:"+esdId);
                    }
                    eIAQStats.incrementNumDequeuedContacts();
                } else if (!cIAQStats.getIsHandled() && cIAQStats.getIsDisconnected()) {
                        //a contact that is disconnected without having been handled was abandoned
                        eIAQStats.incrementNumAbandonedContacts();
                }
                esdContacted.setIsQueued(false);
            }

            //If the contact has completed go ahead and update the avg. wait duration
            int esdHandling = cIAQStats.getEsdHandling();
            // A non-handling ESD completes once the contact is handled elsewhere or disconnected;
            // reason code 3 on an unhandled contact also completes it. The handling ESD is left to
            // the path that handles the contact.
            if( (esdId != esdHandling && (cIAQStats.getIsHandled() || cIAQStats.getIsDisconnected()))
                 || (cdEv.getReasonCode() == 3 && !cIAQStats.getIsHandled())) {

                //increment the num of completed contacts
                eIAQStats.incrementNumCompletedContacts();
                //remove the contact from the esd's associated contacts
                eIAQStats.removeAssociatedContact(contactId);
                //update the running average of the wait time
                long x = eIAQStats.getAvgWaitDuration();
                long y = esdContacted.getTimeWaiting();
                long z = eIAQStats.getNumCompletedContacts();
                // Running mean update: new avg = x - (x - y) / z, where z already counts this
                // contact. Example: avg 10000 ms over 3, new wait 2000 ms, z = 4 gives 10000 -
                // 8000/4 = 8000 ms. Integer division truncates toward zero.
                eIAQStats.setAvgWaitDuration(z == 0 ? y : x - (x-y)/z);
                //take care of the longest_wait_duration if any
                long lngst = eIAQStats.getLongestWaitDuration();
                eIAQStats.setLongestWaitDuration(y > lngst ? y : lngst);
            }
        }
        //a contact that was queued in at least one esd and ended unhandled with reason code 3 was queued
        if (contactedEsds.size() > 0 && cdEv.getReasonCode() == 3 && !cIAQStats.getIsHandled()) {
            if (rtdmLog.isEnabled(DEBUG)) rtdmLog.debug(DEBUG,"Setting was queued to true");
            cIAQStats.setWasQueued(true);
        }

        //check if everything was successfully finished...
        if ( cIAQStats.getIsDisconnected() && !cIAQStats.getWasQueued()) {
            rtdmLog.debug("contactDequeuedAll - contact: " + contactId + " removed from table" );
            contactIAQTable.remove(new Integer(contactId));
        }
    }

}
