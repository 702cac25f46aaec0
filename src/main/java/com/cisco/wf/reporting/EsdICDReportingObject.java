/*
 * Exposes live queue statistics as named report fields that are read per row, where the row
 * identifier is a queue name string. The constructor lists the field names in the inherited
 * fieldNames, binds each field to one of this class's methods through reflection in
 * fieldToMethodMapping, and maps three older field names to their current ones. Each bound method
 * takes the queue name and a Contact and looks up that queue's EsdIAQStats from the
 * IAQRealTimeDataManager singleton. When a lookup finds nothing, the method returns -1 instead of
 * a value. Duration fields are divided by 1000 with integer truncation. expectedWaitTime builds on
 * positionInQueue.
 */
package com.cisco.wf.reporting;

import com.cisco.contact.Contact;
import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wfframework.obj.ReportingObject;

import java.util.Hashtable;

public class EsdICDReportingObject extends ReportingObject {

	/**
	 * These strings are the field names themselves: they key both fieldNames and
	 * fieldToMethodMapping, so renaming one changes what callers must ask for.
	 */
	public static final String LOGGED_IN_RESOURCES		= "Logged-In Resources";
	/**
	 * The OLD_ names are never added to fieldNames or given a method; they only appear as keys in
	 * oldToNewFieldNames, pointing at their current replacements.
	 */
	public static final String OLD_IN_SESSION_RESOURCES	= "In-Session Resources";
	public static final String OLD_AVAILABLE_RESOURCES	= "Available Resources";
	public static final String OLD_UNAVAILABLE_RESOURCES	= "Unavailable Resources";
	public static final String IN_SESSION_RESOURCES		= "Talking Resources";
	public static final String AVAILABLE_RESOURCES		= "Ready Resources";
	public static final String UNAVAILABLE_RESOURCES	= "Not Ready Resources";
	public static final String WORK_RESOURCES			= "Work Resources";
	public static final String RESERVED_RESOURCES		= "Reserved Resources";
	public static final String TOTAL_CONTACTS			= "Total Contacts";
	public static final String CONTACTS_WAITING			= "Contacts Waiting";
	public static final String OLDEST_CONTACT_IN_QUEUE	= "Oldest Contact in Queue";
	public static final String CONTACTS_HANDLED			= "Contacts Handled";
	public static final String CONTACTS_ABANDONED		= "Contacts Abandoned";
	public static final String CONTACTS_DEQUEUED		= "Contacts Dequeued";
	public static final String AVG_TALK_DURATION		= "Avg Talk Duration";
	public static final String AVG_WAIT_DURATION		= "Avg Wait Duration";
	public static final String LONGEST_TALK_DURATION	= "Longest Talk Duration";
	public static final String LONGEST_WAIT_DURATION	= "Longest Wait Duration";
	public static final String EXPECTED_WAIT_TIME		= "Expected Wait Time";
	public static final String POSITION_IN_QUEUE		= "Position in Queue";
	public static final String CURRENT_WAIT_DURATION	= "Current Wait Duration";

	public EsdICDReportingObject() {
		// The field names enter the list in the order of these calls, so reordering them changes
		// the list order.
		super.fieldNames.addElement(LOGGED_IN_RESOURCES);
		super.fieldNames.addElement(IN_SESSION_RESOURCES);
		super.fieldNames.addElement(AVAILABLE_RESOURCES);
		super.fieldNames.addElement(UNAVAILABLE_RESOURCES);
		super.fieldNames.addElement(WORK_RESOURCES);
		super.fieldNames.addElement(RESERVED_RESOURCES);
		super.fieldNames.addElement(TOTAL_CONTACTS);
		super.fieldNames.addElement(CONTACTS_WAITING);
		super.fieldNames.addElement(OLDEST_CONTACT_IN_QUEUE);
		super.fieldNames.addElement(CONTACTS_HANDLED);
		super.fieldNames.addElement(CONTACTS_ABANDONED);
		super.fieldNames.addElement(CONTACTS_DEQUEUED);
		super.fieldNames.addElement(AVG_TALK_DURATION);
		super.fieldNames.addElement(AVG_WAIT_DURATION);
		super.fieldNames.addElement(LONGEST_TALK_DURATION);
		super.fieldNames.addElement(LONGEST_WAIT_DURATION);
		super.fieldNames.addElement(EXPECTED_WAIT_TIME);
		super.fieldNames.addElement(POSITION_IN_QUEUE);
		super.fieldNames.addElement(CURRENT_WAIT_DURATION);

		// Every put shares this one try block, so if a lookup throws, the puts after it are
		// skipped and both catches swallow the error.
		try {
			// getDeclaredMethod needs an exact name and the exact parameter types (String from
			// getRowIdentifierType, then Contact), so a renamed method or a changed signature
			// makes the lookup throw NoSuchMethodException.
			super.fieldToMethodMapping.put(LOGGED_IN_RESOURCES, this.getClass().getDeclaredMethod("numLoggedInResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(IN_SESSION_RESOURCES, this.getClass().getDeclaredMethod("numInSessionResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(AVAILABLE_RESOURCES, this.getClass().getDeclaredMethod("numAvailableResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(UNAVAILABLE_RESOURCES, this.getClass().getDeclaredMethod("numUnavailableResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(WORK_RESOURCES, this.getClass().getDeclaredMethod("numWorkResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(RESERVED_RESOURCES, this.getClass().getDeclaredMethod("numReservedResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(TOTAL_CONTACTS, this.getClass().getDeclaredMethod("numTotalContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(CONTACTS_WAITING, this.getClass().getDeclaredMethod("numWaitingContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(CONTACTS_HANDLED, this.getClass().getDeclaredMethod("numHandledContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(CONTACTS_ABANDONED, this.getClass().getDeclaredMethod("numAbandonedContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(CONTACTS_DEQUEUED, this.getClass().getDeclaredMethod("numDequeuedContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(AVG_TALK_DURATION, this.getClass().getDeclaredMethod("avgTalkDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(AVG_WAIT_DURATION, this.getClass().getDeclaredMethod("avgWaitDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(LONGEST_TALK_DURATION, this.getClass().getDeclaredMethod("longestTalkDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(LONGEST_WAIT_DURATION, this.getClass().getDeclaredMethod("longestWaitDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(OLDEST_CONTACT_IN_QUEUE, this.getClass().getDeclaredMethod("oldestContactInQueue", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(EXPECTED_WAIT_TIME, this.getClass().getDeclaredMethod("expectedWaitTime", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(POSITION_IN_QUEUE, this.getClass().getDeclaredMethod("positionInQueue", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
			super.fieldToMethodMapping.put(CURRENT_WAIT_DURATION, this.getClass().getDeclaredMethod("currentWaitDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
		} catch(ClassNotFoundException e){}
		catch(NoSuchMethodException e){}

		// Maps each old name to its current name; OLD_AVAILABLE_RESOURCES, for example, points at
		// AVAILABLE_RESOURCES.
		super.oldToNewFieldNames.put(OLD_IN_SESSION_RESOURCES, IN_SESSION_RESOURCES);
		super.oldToNewFieldNames.put(OLD_AVAILABLE_RESOURCES, AVAILABLE_RESOURCES);
		super.oldToNewFieldNames.put(OLD_UNAVAILABLE_RESOURCES, UNAVAILABLE_RESOURCES);
	}

    public  boolean  hasRowIdentifier() {
        return(true);
    }

    /**
     * The constructor passes this class name to Class.forName for the first parameter of every
     * reflected method, so changing it means changing all accessor signatures to match.
     */
    public  String  getRowIdentifierType() {
        return("java.lang.String");
    }

	/**
	 * Returns true only for the three fields whose methods read the contact; every other accessor
	 * ignores its contact argument, and a null name yields false.
	 */
	public boolean needsContact(String fieldName) {
		if (fieldName!=null && (fieldName.equals(EXPECTED_WAIT_TIME) || fieldName.equals(POSITION_IN_QUEUE) || fieldName.equals(CURRENT_WAIT_DURATION)))
			return true;
		return false;
	}

	/**
	 * Each accessor below returns -1 when no stats exist for esdName, so -1 means unknown queue,
	 * not a count.
	 */
	public Integer numLoggedInResources(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		return new Integer(esd.getNumResources());
	}

	public Integer numInSessionResources(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		return new Integer(esd.getNumInSessionResources());
	}

	public Integer numAvailableResources(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		return new Integer(esd.getNumAvailResources());
	}

	public Integer numUnavailableResources(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		return new Integer(esd.getNumUnavailResources());
	}

	public Integer numWorkResources(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		return new Integer(esd.getNumWorkResources());
	}

	/**
	 * The reserved count comes from getNumSelectedResources.
	 */
	public Integer numReservedResources(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		return new Integer(esd.getNumSelectedResources());
	}

	public Integer numTotalContacts(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		// The stats value is cast down to int before it is boxed.
		int nTotal = (int)esd.getNumTotalContacts();
		return new Integer(nTotal);
	}
	
	public Integer numWaitingContacts(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int nWaiting = (int)esd.getNumWaitingContacts();
		return new Integer(nWaiting);
	}

	public Integer numHandledContacts(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int nHandled = (int)esd.getNumHandledContacts();
		return new Integer(nHandled);
	}

	public Integer numAbandonedContacts(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int nAbandoned = (int)esd.getNumAbandonedContacts();
		return new Integer(nAbandoned);
	}

	public Integer numDequeuedContacts(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int nDequeued = (int)esd.getNumDequeuedContacts();
		return new Integer(nDequeued);
	}

	public Integer avgTalkDuration(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		// Integer division truncates: an average of 4500 gives 4, and anything below 1000 gives 0.
		int avgTalk = (int)esd.getAvgTalkDuration();
		return new Integer(avgTalk/1000);
	}

	public Integer avgWaitDuration(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int avgWait = (int)esd.getAvgWaitDuration();
		return new Integer(avgWait/1000);
	}

	public Integer longestTalkDuration(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int longestTalk = (int)esd.getLongestTalkDuration();
		return new Integer(longestTalk/1000);
	}

	public Integer longestWaitDuration(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int longestWait = (int)esd.getLongestWaitDuration();
		return new Integer(longestWait/1000);
	}

	public Integer oldestContactInQueue(String esdName, Contact contact) {
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null) {
			return new Integer(-1);
		}
		// The longest-currently-waiting value is refreshed against the current time before it is
		// read, so the result reflects this moment and not the last stats update.
		IAQRealTimeDataManager.instance().setEsdLongestCurrentlyWaiting(esd, System.currentTimeMillis());
		int oldestContact = (int)esd.getLongestCurrentlyWaitingDuration();
 		return new Integer(oldestContact/1000);
	}

	public Integer expectedWaitTime(String esdName, Contact contact) {

		Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd == null)
			return new Integer(-1);

		// A null contact makes positionInQueue return -1, which the next step treats as not
		// queued.
		Integer positionInQueue = positionInQueue(esdName, contact);

		int  position = positionInQueue.intValue();
		// If the contact has no known position, it is treated as joining behind everyone waiting:
		// with 4 waiting, position becomes 5.
		if (position == -1)
			position = (int) esd.getNumWaitingContacts() + 1;

		// In-session, work and reserved counts feed only the debug line; the estimate uses the
		// total from getNumWorkingResources.
		int  numInSession = esd.getNumInSessionResources();
		int  numWork = esd.getNumWorkResources();
		int  numReserved = esd.getNumSelectedResources();
		int  total = esd.getNumWorkingResources();

		int avgHandling = (int) esd.getAvgCallHandlingDuration();
		int result = -1;

		// The estimate is position times average handling, divided by the total, then by 1000. For
		// example, position 3, average 120000 and total 4 give 360000 / 4 = 90000, then 90. A zero
		// total or a zero average gives -1, which avoids dividing by zero.
		if (total != 0 && avgHandling != 0)
			result = ((position * avgHandling) / total) / 1000;
		else
			result = -1;

		rtdmLog.debug("EWT CSQ: " + esdName + " Position:" + position + " AvgCallHandlingTime:" + avgHandling + " IS Rsrcs:" +
				numInSession + " WorkRsrcs:" + numWork + " ReservedRsrcs:" + numReserved + " Total:" + total + " Result:" + result);

		return new Integer(result);
	}

	/**
	 * Finds the contact's ICDChannel, then its ICD contact, and asks the manager for that
	 * contact's position in the named queue. Any failure along the way returns -1.
	 */
	public Integer positionInQueue(String esdName, Contact contact) {

		ICDChannel icdChannel = null;
		try {
			// The channel class is loaded once and kept in icdChannelClass. The catch below also
			// covers a null contact, which throws here and then yields -1.
			icdChannel = (ICDChannel)contact.getChannel((icdChannelClass == null) ?(icdChannelClass = classForName("com.cisco.wf.subsystems.rmcm.ICDChannel")) : icdChannelClass);
		} catch (Exception e) {}
		if (icdChannel == null)
			return new Integer(-1);

		CallContact icdContact = (CallContact)icdChannel.getICDContact();
		if (icdContact == null)
			return new Integer(-1);

		int positionInQueue = IAQRealTimeDataManager.instance().getContactPositionInQueue(esdName, icdContact);
		return new Integer(positionInQueue);

	}

	public Integer currentWaitDuration(String esdName, Contact contact) {
		// The time is taken once at entry, so the elapsed wait is measured against a single
		// instant.
		long currentTime = System.currentTimeMillis();

		ICDChannel icdChannel = null;
		try {
			icdChannel = (ICDChannel)contact.getChannel((icdChannelClass == null) ?(icdChannelClass = classForName("com.cisco.wf.subsystems.rmcm.ICDChannel")) : icdChannelClass);
		} catch (Exception e) {}
		if (icdChannel == null)
			return new Integer(-1);

		CallContact icdContact = (CallContact)icdChannel.getICDContact();
		if (icdContact == null)
			return new Integer(-1);

		int contactId = icdContact.getICDContactID();
		Hashtable contactIAQTable = IAQRealTimeDataManager.instance().getContactIAQTable();
		// Per-contact stats are keyed by the boxed ICD contact id; a missing entry or an already
		// handled contact gives -1.
		ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(new Integer(contactId));
 		if (cIAQStats == null)
 			return new Integer(-1);
 		if (cIAQStats.getIsHandled())
 			return new Integer(-1);

		EsdIAQStats esd = IAQRealTimeDataManager.instance().getEsdIAQStats(esdName);
		if (esd==null)
			return new Integer(-1);
		int esdId = esd.getEsdId();

 		// A queue that was never contacted, or that was contacted but not marked queued, reports 0
 		// rather than -1.
 		EsdContacted  esdContacted = cIAQStats.getContactedEsd(esdId);
 		if (esdContacted == null) { // have not contacted this CSQ yet
 			return new Integer(0);
 		} if (!esdContacted.getIsQueued()) { // have contacted this CSQ but not deemed to be queued
 			return new Integer(0);
 		} else {
			// The wait is the stored waiting time plus the time since the last wait began. For
			// example, 5000 stored and a wait that started 3000 ms ago give 8000, returned as 8.
			int waitDuration = (int) ((esdContacted.getTimeWaiting() + (currentTime - esdContacted.getLastTimeWaited())));
			return new Integer(waitDuration/1000);
		}
	}

	// Loads a class by name, used to lazily resolve the ICDChannel class
	static Class classForName(String className) {
		// A missing class is rethrown as NoClassDefFoundError, an Error, so the catch (Exception)
		// blocks in the callers do not absorb it.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * This cache is shared by all instances; it stays null until the first channel lookup fills
	 * it.
	 */
	static Class icdChannelClass;

}
