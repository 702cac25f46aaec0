package com.cisco.wf.reporting;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class IAQRealTimeDataManager implements Runnable, ContactListener,
	EsdListener, RsrcListener, LogLevels, LogRealTimeFailures, 
	Mnemonics, DataStructureMonitor, com.cisco.wf.subsystems.rmcm.Constants {

   private static Log rtdmLog = null;

   private OverallIAQStats overallIAQStats = new OverallIAQStats();

    /**
     * Contains all of the IAQStats for every resource.  Serves as a cache
     * for resource stats, and contains the stats that are updated real-time
     * by the data manager.
     */

   private Hashtable resourceIAQTable = new Hashtable();

    /**
     * Contains all of the IAQStats for every esd.  Serves as a cache
     * for ESD stats, and contains the stats that are updated real-time
     * by the data manager.
     */

   private Hashtable esdIAQTable = new Hashtable();

    /**
     * Contains all of the IAQStats for every contact.  Serves as a cache
     * for contact stats, and contains the stats that are updated real-time
     * by the data manager.
     */

    private Hashtable contactIAQTable = new Hashtable();

   // Used for convenience of caluclations - note - doesn't make new object,
   // just sets the reference to the currently waiting contact in question.
   private ContactIAQStats longestCurrentlyWaitingContact = null;

    /**
     * Number of sync passes a waiting contact may mismatch between RTDM and CM
     * before it is removed from the RTDM.
     */

    public static int  WAITING_CONTACT_MISMATCH_THRESHOLD = 1;

/*************************************************************
 *	printStats
 *
 *	Dumps all the realtime stats to the log file.
 *
 *************************************************************/
    public void printStats() {
	StringBuffer stats = new StringBuffer();
	    // The whole dump is built only when XDEBUG is on, because walking every table and
	    // formatting dates is costly. rtdmLog must already be set, or this call throws.
	    if  (rtdmLog.isEnabled(LogLevels.XDEBUG)) {
		stats.append("Dumping ICD real time stats...");
		stats.append("\n");

		stats.append("ContactIAQTable contents:").append("\n");
		Enumeration e = contactIAQTable.elements();
		while ( e.hasMoreElements()) {
		    ContactIAQStats cIAQStats = (ContactIAQStats) e.nextElement();
		    stats.append(" ID:").append(cIAQStats.getContactId());
		    stats.append(" TimeCreated:").append(cIAQStats.getTimeCreated())
			.append("(")
			.append(new java.util.Date(cIAQStats.getTimeCreated()).toString())
			.append(")");
		    stats.append(" isHandled:").append(cIAQStats.getIsHandled());
		    stats.append(" esdHandling:").append(cIAQStats.getEsdHandling());
		    stats.append(" isPresented:").append(cIAQStats.getIsPresented());
		    stats.append(" TimeConnected:").append(cIAQStats.getTimeConnected())
			.append("(")
			.append(new java.util.Date(cIAQStats.getTimeConnected()).toString())
			.append(")");
		    // The long durations are cast to int before formatting. Values above Integer.MAX_VALUE
		    // ms, about 24.8 days, would wrap around.
		    stats.append(" Talk Duration:").append(
				   IAQRealTimeDataManager.toHHMMSS(
					(int)cIAQStats.getTalkDuration())
				   );
		    stats.append(" lastTalkTime:").append(cIAQStats.getLastTalkTime())
			.append("(")
			.append(new java.util.Date(cIAQStats.getLastTalkTime()).toString())
			.append(")");
		    stats.append(" isDisconnected:").append(cIAQStats.getIsDisconnected());
		    stats.append(" isDequeuedAll:").append(cIAQStats.getIsDequeuedAll());

		    Vector v = cIAQStats.getContactedEsds();
		    StringBuffer esdsContacted = new StringBuffer();
		     esdsContacted.append("   Contacted CSQs:");
		    for (Enumeration contactedEnum = v.elements(); contactedEnum.hasMoreElements(); ) {
			EsdContacted esdContacted = (EsdContacted)contactedEnum.nextElement();
			esdsContacted.append(" CSQ:").append(esdContacted.getEsdId());
			esdsContacted.append(" isQueued:").append(esdContacted.getIsQueued());
			esdsContacted.append(" handledThisContact:").append(esdContacted.getHandledThisContact());
			esdsContacted.append(" TimeWaiting:").append(
                            IAQRealTimeDataManager.toHHMMSS((int)esdContacted.getTimeWaiting())
                            );
			esdsContacted.append(" LastTimeWaited:").append(esdContacted.getLastTimeWaited())
                            .append("(")
                            .append(new java.util.Date(esdContacted.getLastTimeWaited()).toString())
                            .append(")");
		    }
		    stats.append(esdsContacted.toString());
		    stats.append("\n");
		}

		stats.append("CSQ Stats:");
		stats.append("\n");
		for (Enumeration esdEnum = esdIAQTable.elements(); esdEnum.hasMoreElements(); ) {
		    EsdIAQStats eIAQStats = (EsdIAQStats) esdEnum.nextElement();
		    Hashtable assocContacts = eIAQStats.getAssociatedContacts();
		    StringBuffer assocContactsStr = new StringBuffer();
		    assocContactsStr.append("\n").append("CSQ ID:").append(eIAQStats.getEsdId()).append(" ")
			    .append(eIAQStats.getEsdName()).append(" Associated Contacts:");
		    for (Enumeration assocEnum = assocContacts.elements(); assocEnum.hasMoreElements(); ) {
			Integer assocContact = (Integer) assocEnum.nextElement();
			assocContactsStr.append("ContactID:").append(assocContact).append(" ");
		    }
		    assocContactsStr.append("\n");
		    stats.append(assocContactsStr.toString());
		    stats.append(" numLoggedInResources:").append(eIAQStats.getNumResources());
		    stats.append(" numTotalContacts:").append(eIAQStats.getNumTotalContacts());
		    stats.append(" numWaitingContacts:").append(eIAQStats.getNumWaitingContacts())
			.append("[")
			.append(eIAQStats.getWaitingContactsStr())
			.append("]");
		    stats.append(" numHandledContacts:").append(eIAQStats.getNumHandledContacts());
		    stats.append(" numAbandonedContacts:").append(eIAQStats.getNumAbandonedContacts());
		    stats.append(" numDequeuedContacts:").append(eIAQStats.getNumDequeuedContacts());
		    stats.append(" numCompletedContacts:").append(eIAQStats.getNumCompletedContacts());
		    stats.append(" numCompletedHandledContacts:").append(eIAQStats.getNumCompletedHandledContacts());
		    stats.append(" avgTalkDuration:").append(eIAQStats.getAvgTalkDuration());
		    stats.append(" longestTalkDuration:").append(eIAQStats.getLongestTalkDuration());
		    stats.append(" avgWaitDuration:").append(eIAQStats.getAvgWaitDuration());
		    stats.append(" longestWaitDuration:").append(eIAQStats.getLongestWaitDuration());
		    stats.append(" longestCurrentlyWaitingDuration:").append(eIAQStats.getLongestCurrentlyWaitingDuration());
		    stats.append(" numAvailResources:").append(eIAQStats.getNumAvailResources());
		    stats.append(" numInSessionResources:").append(eIAQStats.getNumInSessionResources());
		    stats.append(" numUnavailResources:").append(eIAQStats.getNumUnavailResources());
		    stats.append(" numWorkingResources:").append(eIAQStats.getNumWorkingResources());
		    stats.append(" numSelectedResources:").append(eIAQStats.getNumSelectedResources());
		}

		stats.append("\n");

		stats.append("Overall ICD Stats:");
		stats.append("\n");
		stats.append(" numCsqs:").append(overallIAQStats.getNumEsds());
		stats.append(" numTotalContacts:").append(overallIAQStats.getNumTotalContacts());
		stats.append(" numHandledContacts:").append(overallIAQStats.getNumHandledContacts());
		stats.append(" numAbandonedContacts:").append(overallIAQStats.getNumAbandonedContacts());
		stats.append(" numWaitingContacts:").append(overallIAQStats.getNumWaitingContacts())
			.append("[")
			.append(overallIAQStats.getWaitingContactsStr())
			.append("]");
		stats.append(" numCompletedContacts:").append(overallIAQStats.getNumCompletedContacts());
		stats.append(" numCompletedHandledContacts:").append(overallIAQStats.getNumCompletedHandledContacts());
		stats.append(" avgTalkDuration:").append(overallIAQStats.getAvgTalkDuration());
		stats.append(" avgWaitDuration:").append(overallIAQStats.getAvgWaitDuration());
		stats.append(" longestTalkDuration:").append(overallIAQStats.getLongestTalkDuration());
		stats.append(" longestWaitDuration:").append(overallIAQStats.getLongestWaitDuration());
		stats.append(" longestCurrentlyWaitingDuration::").append(overallIAQStats.getLongestCurrentlyWaitingDuration());
		// This field is cleared to null once no contact is waiting, so it has to be checked before
		// its id is read.
		if ( longestCurrentlyWaitingContact != null ) {
		    stats.append(" longestCurrentlyWaitingContact:").append(longestCurrentlyWaitingContact.getContactId());
		} else {
			stats.append(" longestCurrentlyWaitingContact:null");
		}
		stats.append(" numLoggedInResources:").append(overallIAQStats.getNumLoggedInResources());
		stats.append(" numSelectedResources:").append(overallIAQStats.getNumSelectedResources());
		stats.append(" numWorkResources:").append(overallIAQStats.getNumWorkResources());
		stats.append(" numUnavailableResources:").append(overallIAQStats.getNumUnavailResources());
		stats.append(" numberAvailableResources:").append(overallIAQStats.getNumAvailResources());
		stats.append(" numberInSessionResources:").append(overallIAQStats.getNumInSessionResources());

		rtdmLog.debug(LogLevels.XDEBUG,stats.toString());
	    }
    }

   /**
    * Returns abbrev time, ie: 10:31:05 for passed in time in milliseconds.
    *		
    */
   private static String toHHMMSS ( int time ) {
	int nHours;
    int nMinutes;
	int nSeconds;

	String result = "";
	// The argument is in milliseconds. Remainders below a whole second are dropped, and hours are
	// not zero-padded. Example: 3725400 gives 1:02:05, and 59999 gives 0:00:59.
	if ( time >= 3600000 ) {
	    nHours = time / 3600000;
	    result += nHours + ":";
	    // This keeps only the remainder below one hour, which is the same as time % 3600000.
	    time -= ((time / 3600000) * 3600000);
	} else {
	    result += "0:";
	}
	if ( time >= 60000 ) {
	    nMinutes = time / 60000;
	    result += (nMinutes<10)?"0"+nMinutes+":":nMinutes+":";
	    time -= ((time / 60000) * 60000);
	} else {
            result += "00:";
	}
	if ( time >= 1000 ) {
	    nSeconds = time / 1000;
	    result += (nSeconds<10)?"0"+nSeconds:""+nSeconds;
	} else {
	    result += "00";
	}
	return result;
   }    

    /**
    * Sync the contact waiting info between the RTDM and CM.
    */
   public void syncWaitingContacts() {
	if (rtdmLog.isEnabled(DEBUG)) {
	    rtdmLog.debug(DEBUG,"Running RTDM syncWaitingContacts");
	}

	    // The overall table is synced before the per-CSQ tables. Per-CSQ removals go through
	    // contactDequeued, while overall removals go through contactDisconnected, so the two
	    // passes count mismatches separately.
	    syncOverallWaitingContacts();

	EsdIAQStats esdStats = null;
	// Loop thru the currently logged in CSQs.
	for (Enumeration e = esdIAQTable.elements(); e.hasMoreElements(); ) {
            esdStats = (EsdIAQStats) e.nextElement();
	        syncCSQWaitingContacts( esdStats );
	}
   }

   /**
    * Sync up the Overall waiting contact info between the RTDM and CM.
    */
   private void syncOverallWaitingContacts() {

        Hashtable waitingContacts = overallIAQStats.getWaitingContacts();
	CallContact c = null;
	String s = null;
	// Loop through the waiting contacts in RTDM's table,
	// checking to be sure they're also waiting in CM.
	Enumeration e = waitingContacts.keys();
	while (e.hasMoreElements()) {
	    s = (String) e.nextElement();
	    c = (CallContact) ContactMgr.instance().getRmCmContact(s);
	    // A contact counts as waiting in CM only if it exists and is still queued to at least one
	    // CSQ. A contact with an empty CSQ list is treated the same as a missing one.
	    if ( ( c == null ) || ( c.getESDs().size() == 0 ) ){

		// If they're not waiting in CM, find out how long this condition has
		// existed in this RTDM.
		overallIAQStats.incrementMismatchCount(s);

		// If longer than the MISMATCH_THRESHOLD, remove the
		// waiting contact from RTDM.  If the contact belongs to multiple
		// skill groups, and only one skill group is blocked, then the removal
		// logic here could cause both skill group waiting contacts to be
	        // removed, but only one of the skill groups would actually need to
		// be removed.  Nothing we can do about this really.
        	if( overallIAQStats.getMismatchCount(s) > WAITING_CONTACT_MISMATCH_THRESHOLD) {
		    rtdmLog.log("STAT_CONDITION_FAILED", new Object [] {getModuleInfo(),
			    "Waiting contacts in RTDM and CM should match. Manually removing waiting ct:"
			    	+ s +
			    " from overallIAQStats","OverallIAQStats"});

		    // Look up the mismatch counter of this waiting contact.
		    MismatchCounter mc = (MismatchCounter) waitingContacts.get(s);

		    // Remove this contact from the ResourceIAQStats's list.
		    ContactIAQStats contactIAQStats = (ContactIAQStats) contactIAQTable.get(new Integer(mc.getContactId()));
		    if ( contactIAQStats != null ) {
                        Vector connRsrcs = contactIAQStats.getConnectedResources();
                        for ( int i=0; i<connRsrcs.size() ; i++) {
                            String rsrc = (String) connRsrcs.elementAt(i);
                            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(rsrc);
                            // Assumes every connected resource id is still in resourceIAQTable. A
                            // missing entry would throw here and abort the rest of the sync pass.
                            rIAQStats.removeContactConnected(mc.getContactId());
                        }
                    }

		    // Must mark the Contact as Disconnected, so that the proper stats are updated.
		    contactDisconnected ( mc.getContactId(), 0, s, true, System.currentTimeMillis() );

		    // For the case where the ContactEvent has already been processed, 
		    // explicitly remove from RTDM's list of waiting contacts.  Not doing
		    // so could keep multi skill group contacts around in the RTDM when
		    // they shouldn't be.
		    if ( overallIAQStats.getWaitingContacts().containsKey(s) ) {
		        rtdmLog.log("STAT_CONDITION_FAILED",
			    new Object [] {getModuleInfo(),"Removing ct: " + s +
				    " from OverallIAQStats' list of waiting cts",
				    "OverallIAQStats"});

		        // Remove the item from the waitingContacts list of overallIAQStats.
			// Note: the ContactDequeued handler will remove it from the
	    	        // waitingContacts list of EsdIAQStats.
		        overallIAQStats.decrementNumWaitingContacts(s);

                        // Find and set the longest currently waiting contact.
                        ContactIAQStats lcwc = findLongestCurrentlyWaitingContact( null );
			// Set it - can be null if no longer waiting contacts.
                        longestCurrentlyWaitingContact = lcwc;
	    	        if ( lcwc == null ) {
                            rtdmLog.debug( new StringBuffer()
                                .append("syncOverallWaitingContacts, setting longest currently waiting ct:")
                                .append((lcwc==null)?null:lcwc.getContactId()).toString()
                                );
                        } else {
                            rtdmLog.debug( new StringBuffer()
                                .append("syncOverallWaitingContacts, setting longest currently waiting ct:")
                                .append((lcwc==null)?null:lcwc.getContactId()).toString()
                                );
                        }
		    }
		}
	    }
	}
    }

   /**
    * Sync up the CM&RTDM's CSQ specific waiting contact info.
    */
   private void syncCSQWaitingContacts( EsdIAQStats esdIAQStats ) {
	Hashtable waitingContacts = esdIAQStats.getWaitingContacts();
	CallContact c = null;
	String s = null;
	// Loop through the waiting contacts in RTDM's table,
	// checking to be sure they're also waiting in CM.
	for (Enumeration e = waitingContacts.keys(); e.hasMoreElements() ; ) {
	    s = (String) e.nextElement();
	    c = (CallContact) ContactMgr.instance().getRmCmContact(s);
	    // Unlike the overall check, this one is per CSQ. A contact still queued elsewhere but not
	    // to this CSQ counts as a mismatch for this CSQ only.
	    if ( (c==null) ||
		   (!c.getESDs().contains( new Integer( esdIAQStats.getEsdId() ))) ) {
		// If they're not waiting in CM, find out how long this condition has
		// existed in this RTDM.
		esdIAQStats.incrementMismatchCount(s);
		rtdmLog.debug( LogLevels.DEBUG, 
			new StringBuffer()
			.append("syncCSQWaitingContacts, getMismatchCount returns: ")
			.append(esdIAQStats.getMismatchCount(s))
			.toString()
		);
        	if( esdIAQStats.getMismatchCount(s) > WAITING_CONTACT_MISMATCH_THRESHOLD) {
		    rtdmLog.log("STAT_CONDITION_FAILED", new Object [] {getModuleInfo(),
			    "Waiting contacts in RTDM and CM should match. Manually removing waiting ct:"
			    	+ s +
			    " from ESDIAQStats:" + esdIAQStats.getEsdName() + "(" + esdIAQStats.getEsdId() +")",
			    "ESDIAQStats"});
		    // Look up the mismatch counter of this waiting contact.
		    MismatchCounter mc = (MismatchCounter) waitingContacts.get(s);

                    // Mark the contact as Dequeued, which will remove the waiting contact.
                    contactDequeued(mc.getContactId(), 0, s, esdIAQStats.getEsdId(), System.currentTimeMillis() );
		    // The associated-contact entry is removed after contactDequeued, so any handling there
		    // still sees the association.
		    esdIAQStats.removeAssociatedContact(mc.getContactId());

                    // For the case where the ContactEvent has already been processed, 
                    // explicitly remove from RTDM's list of waiting contacts.  Not doing
                    // so could keep multi skill group contacts around in the RTDM when
                    // they shouldn't be.
                    if ( esdIAQStats.getWaitingContacts().containsKey(s) ) {
		        rtdmLog.log("STAT_CONDITION_FAILED",
			    new Object [] {getModuleInfo(),"Removing ct: " + s +
                            " from CSQ:" + esdIAQStats.getEsdName() + "(" + esdIAQStats.getEsdId() +")"
                                    + " list of waiting cts", "ESDIAQStats"});

		        // Remove the item from the waitingContacts list of esdIAQStats.
		        esdIAQStats.decrementNumWaitingContacts(s);

                        // Find and set the longest currently waiting.
                        setEsdLongestCurrentlyWaiting( esdIAQStats, System.currentTimeMillis() );
		    }
		}
	    }
	}
    }

    /**
    * Calculate the durationInState for this rsrc, and store it in the rsrc's ResourceIAQStats
    */
    public long getRsrcDurationInState(String rsrcId) {
	long currentTime = System.currentTimeMillis();
	ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( rsrcId );
	// Duration is measured from the last state change to now and cached on the stats object.
	// rsrcId must be in resourceIAQTable, or this throws NullPointerException.
	rIAQStats.setDurationInState( currentTime - rIAQStats.getTimeChangedState() );
	return rIAQStats.getDurationInState();
    }

    public void updateAvgCallHandlingDuration(ResourceIAQStats rIAQStats, long currentTime, long lastHandledTime, int esdID) {
        // Locks on esdIAQTable so two handled-call updates for the same CSQ cannot read the same
        // old average and count and lose one sample.
        synchronized (esdIAQTable) {
	    EsdIAQStats esdIAQStats = (EsdIAQStats) getEsdIAQStats(new Integer(esdID));
            if(esdIAQStats != null) {
		// The count must be bumped before it is read as z, so the newest sample gets weight 1/n
		// rather than 1/(n-1).
		esdIAQStats.incrementNumTotalHandledContacts();
		long x = esdIAQStats.getAvgCallHandlingDuration();
		long y = currentTime - lastHandledTime;
		long z = esdIAQStats.getNumTotalHandledContacts();
		esdIAQStats.setAvgCallHandlingDuration(
			(z==0)?y:(x-(((x-y)/z)))
                        );
	    }
        }
    }
}
