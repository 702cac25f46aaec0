package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcEvent;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.events.RsrcStateChangedEvent;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.Resource;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps live counts of resources per state for the whole domain and for each ESD, driven by
 * resource state-change events. Every change to one count must be matched by the opposite change
 * to another, so that the totals stay balanced.
 */
public final class IAQRealTimeDataManager implements Runnable, ContactListener, EsdListener, RsrcListener, LogLevels, LogRealTimeFailures, Mnemonics, DataStructureMonitor, com.cisco.wf.subsystems.rmcm.Constants {

	// Log Object
	// =================================================================
	private static Log rtdmLog = null;

	// Data Structures
	// =================================================================

	private OverallIAQStats overallIAQStats = new OverallIAQStats();	// stats for administrative domain
	/**
	 * Keyed by resource ID. rsrcStateChanged expects an entry to exist for every resource that
	 * raises an event.
	 */
	private Hashtable resourceIAQTable = new Hashtable<>();		// stats for resources
    /**
     * Keyed by Integer ESD ID. Every ID in a resource's ESD list is expected to have an entry
     * here.
     */
    private Hashtable esdIAQTable = new Hashtable<>();			// stats for esds

    /*************************************************************************
     *  Handle events related to resources
     * @param rsrcEvent resource event
     ************************************************************************/
    public synchronized void rsrcStateChanged(RsrcEvent rsrcEvent) {

        // get values from the event
        long time  = ((TimedEvent)rsrcEvent).getTime().getTime();
        // Both casts assume the listener is only given timed state-change events. Any other event
        // type throws ClassCastException.
        RsrcStateChangedEvent event = (RsrcStateChangedEvent)rsrcEvent;
        String resourceId = event.getRsrcID();

        int newState = event.getState();
        // This is the ESD the resource is being tied to. It is used only when the new state is 9.
        int newESDID = event.getESDID();
        if (rtdmLog.isEnabled(DEBUG)) {
            rtdmLog.debug("rsrcStateChanged - resource: " + resourceId + ", new state: " +
                                         Resource.convertStateToStr(newState));
        }
        Integer esd;
        ResourceIAQStats rIAQStats;
        EsdIAQStats      eIAQStats;
        boolean invalidStateTransition = false;
        // Declared outside the lock so that the log message after the lock can still report it.
        int oldState;

      synchronized(resourceIAQTable) {
        rIAQStats = (ResourceIAQStats) resourceIAQTable.get(resourceId);
        System.out.println( "RsrcStateChanged rsrcID:"+resourceId+" Num Completed Contacts:"+rIAQStats.getNumCompletedContacts() );

        // Each state is counted under one bucket. 1 is not counted as logged in. 2 is unavailable,
        // 3 is available, 4, 5, 6 and 7 are in session, 8 is work and 9 is selected. Every other
        // state counts as logged in. Each case below removes the resource from the old bucket and
        // adds it to the new one.
        oldState = rIAQStats.getResourceState();
        // Captured before the second switch changes the ESD ID. That switch decides on this old
        // value, not on the ID carried by the event.
        int oldESDID = rIAQStats.getESDID();
        // The ESD list is separate from the single ESD ID. Per-ESD counts are updated for every
        // entry in this list, whatever the ID is.
        Vector esds = rIAQStats.getEsdList();

        // update overall and esd stats based on new state
        switch (oldState) {
          // Leaving state 1 always means logging in, so both the logged-in total and the per-ESD
          // resource count go up.
          case 1: {
            switch (newState) {
              case 2: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(2);
                synchronized(overallIAQStats) {
                  overallIAQStats.incrementNumLoggedInResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    // The doubled semicolon is only an empty statement and has no effect.
                    eIAQStats.incrementNumResources();;
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          case 2: {
            switch (newState) {
              // Going back to state 1 means logging out, so the logged-in total and the per-ESD
              // resource count go down.
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumUnavailResources();
                  }
                }
                break;
              }
              case 3: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(3);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(4);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case 5: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(5);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case 7: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(7);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              // Entering state 8 records when work started. The average work time is computed from
              // this time when the resource leaves state 8.
              case 8: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(8);
                rIAQStats.setLastWorkTime(time); // set work start time
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumWorkResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumWorkResources();
                  }
                }
                break;
              }
              case 9: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(9);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumUnavailResources();
                  overallIAQStats.incrementNumSelectedResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumUnavailResources();
                    eIAQStats.incrementNumSelectedResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          case 3: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumAvailResources();
                  }
                }
                break;
              }
              case 2: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(2);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumAvailResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumAvailResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(4);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumAvailResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumAvailResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case 9: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(9);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumAvailResources();
                  overallIAQStats.incrementNumSelectedResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumAvailResources();
                    eIAQStats.incrementNumSelectedResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          case 4: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case 2: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(2);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case 3: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(3);
                synchronized(overallIAQStats) {
                  overallIAQStats.incrementNumAvailResources();
                  overallIAQStats.decrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              // Moves among states 4, 5, 6 and 7 stay in the same in-session bucket. Only the
              // stored state changes. The time of the state change is also left alone, so it still
              // shows when the session began.
              case 5: {
                rIAQStats.setResourceState(5);
                break;
              }
              case 6: {
                rIAQStats.setResourceState(6);
                break;
              }
              case 7: {
                rIAQStats.setResourceState(7);
                break;
              }
              case 8: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(8);
                rIAQStats.setLastWorkTime(time); // set work start time
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumWorkResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumWorkResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          case 5: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumLoggedInResources();
                  overallIAQStats.decrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case 2: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(2);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setResourceState(4);
                break;
              }
              case 6: {
                rIAQStats.setResourceState(6);
                break;
              }
              case 7: {
                rIAQStats.setResourceState(7);
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // From state 6, only a move to state 1 or state 4 is allowed.
          case 6: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  // Leaving state 6 takes one off the in-session count. This shows that state 6 is
                  // counted as in session.
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setResourceState(4);
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          case 7: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumResources();
                    eIAQStats.decrementNumInSessionResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setResourceState(4);
                break;
              }
              case 5: {
                rIAQStats.setResourceState(5);
                break;
              }
              case 6: {
                rIAQStats.setResourceState(6);
                break;
              }
              case 8: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(8);
                rIAQStats.setLastWorkTime(time); // set work start time
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumInSessionResources();
                  overallIAQStats.incrementNumWorkResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumInSessionResources();
                    eIAQStats.incrementNumWorkResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // Every way out of state 8 also updates the resource's running average of work time.
          case 8: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                // This is an incremental mean: new = old - (old - sample) / count. For example,
                // old 100, sample 40 and 3 completed contacts give 100 - 60/3 = 80. Long division
                // truncates toward zero. With 0 contacts, the sample itself becomes the average,
                // which also avoids dividing by zero.
                long x = rIAQStats.getAvgWorkDuration();
                // The sample is the time from the start of work to this event, in the units
                // returned by getTime.
                long y = time - rIAQStats.getLastWorkTime();
                // The count is read as it stands. This method never changes it.
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.decrementNumResources();
                  }
                }
                break;
              }
              case 2: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(2);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case 3: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(3);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(4);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case 9: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(9);
                long x = rIAQStats.getAvgWorkDuration();
                long y = time - rIAQStats.getLastWorkTime();
                long z = rIAQStats.getNumCompletedContacts();
                rIAQStats.setAvgWorkDuration(z == 0 ? y : x-((x-y)/z));
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumWorkResources();
                  overallIAQStats.incrementNumSelectedResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumWorkResources();
                    eIAQStats.incrementNumSelectedResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          case 9: {
            switch (newState) {
              case 1: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(1);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.decrementNumLoggedInResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.decrementNumResources();
                  }
                }
                break;
              }
              case 2: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(2);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumUnavailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumUnavailResources();
                  }
                }
                break;
              }
              case 3: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(3);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumAvailResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumAvailResources();
                  }
                }
                break;
              }
              case 4: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(4);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case 5: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(5);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              case 7: {
                rIAQStats.setTimeChangedState(time);
                rIAQStats.setResourceState(7);
                synchronized(overallIAQStats) {
                  overallIAQStats.decrementNumSelectedResources();
                  overallIAQStats.incrementNumInSessionResources();
                }
                synchronized(esdIAQTable) {
                  for(int i=0; i<esds.size(); i++) {
                    esd = (Integer) esds.elementAt(i);
                    eIAQStats = (EsdIAQStats) esdIAQTable.get(esd);
                    eIAQStats.decrementNumSelectedResources();
                    eIAQStats.incrementNumInSessionResources();
                  }
                }
                break;
              }
              default:
                invalidStateTransition = true;
                break;
            }
            break;
          }
          // An unknown old state changes nothing and is not reported as an invalid transition.
          default:
            break;
        }

        // update avg call handling duration for the resource and all associated
        // esds; if necessary
        long lastHandledTime;
        // Read before the switch below, because the case for state 9 can overwrite it with the
        // current time.
        lastHandledTime = rIAQStats.getStartCallHandlingTime();
        // This switch runs even when the transition above was rejected. It decides on newState and
        // oldESDID, not on whether the change was applied.
        switch(newState) {
          // Moving to state 1, 2 or 3 ends call handling. When the resource was tied to an ESD,
          // the tie is cleared and the average handling time is updated using the old ID.
          case 1:
          case 2:
          case 3: {
            // -1 means the resource is not tied to any ESD.
            if( oldESDID == -1 )
              break; // not associated with esds
            // remove esd from associated Esd list
            rIAQStats.setESDID(-1);

            // update UAHD for the resource and all the esds associated
            updateAvgCallHandlingDuration(rIAQStats,time,lastHandledTime,oldESDID);
            break;
          }
          case 9: {
            // Being selected again straight from state 8 ends the earlier handling period. The old
            // ESD is closed out, and the new ESD ID from the event is not stored on this path.
            if((oldESDID != -1) && (oldState == 8)) { /* re-reserved from the WORK state; we need to update the UAHD */
              // remove esd from associated Esd list
              rIAQStats.setESDID(-1);

              // update UAHD for the resource and all the esds associated
              updateAvgCallHandlingDuration(rIAQStats,time,lastHandledTime,oldESDID);
            }
            else if( newESDID!= -1) {
              // add esd to associated Esd list
              rIAQStats.setESDID(newESDID);

              // set time started call handling
              rIAQStats.setStartCallHandlingTime(time);
            }
            break;
          }
          default:
          break;
        }
      }
      // Logged after all locks are released, so the logging call is not made while the stats
      // tables are locked.
      if ( invalidStateTransition ) {
        rtdmLog.log("STAT_CONDITION_FAILED", new Object [] { getModuleInfo(),
            "Invalid state transition from: "+ Resource.convertStateToStr(oldState) +
             " to:"+ Resource.convertStateToStr(newState), "resource"
        });
      }
	}


}
