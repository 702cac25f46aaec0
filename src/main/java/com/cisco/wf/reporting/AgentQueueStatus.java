/*
 * Takes, at construction, a queue snapshot for one resource: the number of distinct contacts
 * waiting on the ESDs listed for it and the longest current wait among them, both read through the
 * IAQRealTimeDataManager singleton. The getters return those stored values; main separately times
 * putAll merges.
 */
package com.cisco.wf.reporting;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

public final class AgentQueueStatus implements Serializable {

  private long sumQueueLength;
  private long maxOldestContact;
  private boolean statsAvailable;

  public AgentQueueStatus(String resourceId) {

    sumQueueLength = 0;
    maxOldestContact = 0;
    statsAvailable = true;

    // One timestamp is used for all ESDs, so every longest-wait value is measured against the same
    // instant.
    long currentTime = System.currentTimeMillis();

    Hashtable resourceIAQTable = IAQRealTimeDataManager.instance().getResourceIAQTable();
    ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get(resourceId);

    // For an unknown resource the flag is cleared and both results stay zero.
    if(rIAQStats == null) {
      statsAvailable = false;
      return;
    }

    Hashtable contactTable = new Hashtable();
    for (int i = 0; i < rIAQStats.getEsdList().size(); i++) {
      EsdIAQStats eIAQStats = IAQRealTimeDataManager.instance().getEsdIAQStats((Integer)rIAQStats.getEsdList().
          elementAt(i));

      if (eIAQStats != null) {
        Hashtable tempWC = eIAQStats.getWaitingContacts();
        // Holds the ESD table's own lock while copying it into the merged table.
        synchronized (tempWC) {
          contactTable.putAll(tempWC);
        }

        //The oldest contact may have been
        //queued on an ESD we haven't looked
        //at yet, so check it if needed and
        //set the value now
        IAQRealTimeDataManager.instance().setEsdLongestCurrentlyWaiting(eIAQStats, currentTime);
        // Keeps the maximum across ESDs: waits of 3000 and 7000 give 7000.
        if (eIAQStats.getLongestCurrentlyWaitingDuration() > this.maxOldestContact) {
          maxOldestContact = eIAQStats.getLongestCurrentlyWaitingDuration();
        }
      }
    }

    // Keys shared by several ESDs count once: waiting keys {1,2} and {2,3} give 3.
    sumQueueLength = contactTable.size();
      }

      public long getSumQueueLength() {
    return sumQueueLength;
  }

  public long getMaxOldestContact() {
    return maxOldestContact;
  }

  public static void main(String[] argv) {
	  if (argv.length < 2) {
		  System.out.println("Usage: AgentQueueStatus numContacts numQueues");
		  return;
	  }
	  int numContacts = Integer.parseInt(argv[0]);
	  int numQueues = Integer.parseInt(argv[1]);
	  
	  Hashtable base = new Hashtable(numContacts);
	  Hashtable base2 = new Hashtable(numContacts);
	  Hashtable first = new Hashtable();
	  int i = 0;
	  int j = 0;
	  // setup and populate test hashtables
	  for (i = 0; i < numContacts; i++) {
		  base.put(new Integer(i), new Integer(i));
		  // Offsetting by numContacts + 100 keeps these keys clear of 0..numContacts-1; with 5
		  // contacts they run 105..109, and first ends with 10 entries.
		  base2.put(new Integer(i + numContacts + 100), new Integer(i));
	  }

	  Date d1 = new java.util.Date();

	  
	  for (j = 0; j < numQueues; j++) {
		  // 2 queues here - simulate explicit work done here
		  first.putAll(base);
		  first.putAll(base2);
	  }

	  long diff = (new java.util.Date()).getTime() - d1.getTime();

	  System.out.println("took " + diff + " ms to get " + first.size() + " with contacts:queues = " + numContacts + ":" + numQueues);
  }
}
