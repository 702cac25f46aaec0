/*
 * Tracks the state of each subsystem that reports to it and turns those states into the provider's
 * operational status code. In SubsystemGED125, subsystems and states are parallel lists: a
 * subsystem's index in one gives its state in the other. The JTAPI subsystem's state is also
 * copied into jtapiState. Both handlers are synchronized on this listener, and the status is
 * written while holding the provider's monitor.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemAdapter;
import com.cisco.wfapi.subsystem.WFSubsystemEvent;
import com.cisco.wfapi.subsystem.WFSubsystemStateEvent;

import java.util.Iterator;

class SubsystemGED125Closure7 extends WFSubsystemAdapter {
   private final SubsystemGED125 subsystem;

   SubsystemGED125Closure7(SubsystemGED125 subsystem) {
      this.subsystem = subsystem;
   }

   public synchronized void ssStateSnapshot(WFSubsystemStateEvent ev) {
      this.ssStateChanged(ev);
   }

   public synchronized void ssStateChanged(WFSubsystemStateEvent ev) {
      try {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("SS_EVENT", LogLevels.XDEBUG, new Object[]{((WFSubsystemEvent)ev).getSubsystem().getInfo(), ev});
         }

         // A subsystem seen for the first time is appended to both lists at the same index; a
         // known one only has its state replaced.
         int index = this.subsystem.subsystems.indexOf(((WFSubsystemEvent)ev).getSubsystem());
         if(index == -1) {
            index = this.subsystem.subsystems.size();
            this.subsystem.subsystems.add(((WFSubsystemEvent)ev).getSubsystem());
            this.subsystem.states.add(new Integer(ev.getState()));
         } else {
            this.subsystem.states.set(index, new Integer(ev.getState()));
         }

         if(((WFSubsystemEvent)ev).getSubsystem() == SubsystemJTAPI.instance()) {
            this.subsystem.jtapiState = ev.getState();
         }

         // The provider must be non-null here, because it is both locked and written in each
         // branch.
         synchronized(this.subsystem.provider) {
            int status;
            if(this.subsystem.jtapiState != WFSubsystem.STATE_IN_SERVICE && this.subsystem.jtapiState != WFSubsystem.STATE_PARTIAL_SERVICE) {
               // Any JTAPI state other than in service or partial service gives 127, whatever the
               // other subsystems report.
               this.subsystem.provider.setOperationalStatus(127);
            } else {
               if(this.subsystem.jtapiState == WFSubsystem.STATE_IN_SERVICE) {
                  // The base is 0 when JTAPI is fully in service and 32 when it is partial, and
                  // each tracked subsystem not in service adds one. For example, with JTAPI
                  // partial and listed, plus two other subsystems out of service, the status is 32
                  // + 1 + 2 = 35.
                  status = 0;
               } else {
                  status = 32;
               }

               // count subsystems not in state 2, capped at 31 / 63
               Iterator j = this.subsystem.states.iterator();

               while(true) {
                  if(j.hasNext()) {
                     if(((Integer)j.next()).intValue() == WFSubsystem.STATE_IN_SERVICE) {
                        continue;
                     }

                     ++status;
                     // Counting stops at 31 from a base of 0, or at 63 from a base of 32, so the
                     // count never runs into the other range. The loop also ends when the states
                     // run out.
                     if(status != 31) {
                        if(status != 63) {
                           continue;
                        }
                     }
                  }

                  this.subsystem.provider.setOperationalStatus(status);
                  break;
               }
            }
         }
      } catch (OutOfMemoryError e) {
         throw e;
      } catch (StackOverflowError e) {
         throw e;
      } catch (ThreadDeath t) {
         throw t;
      } catch (Error e) {
         try {
            // Any other error is logged with the subsystem's info and current state, then
            // rethrown. If logging itself fails, the original error is still the one rethrown.
            SubsystemGED125.log.log("SS_STATE_ERROR", new Object[]{((WFSubsystemEvent)ev).getSubsystem().getInfo(), WFSubsystem.STATE.toString(((WFSubsystemEvent)ev).getSubsystem().getState()), e});
         } catch (Throwable logError) {
            throw e;
         }
         throw e;
      } catch (RuntimeException e) {
         try {
            // Runtime exceptions get the same log-then-rethrow handling.
            SubsystemGED125.log.log("SS_STATE_ERROR", new Object[]{((WFSubsystemEvent)ev).getSubsystem().getInfo(), WFSubsystem.STATE.toString(((WFSubsystemEvent)ev).getSubsystem().getState()), e});
         } catch (Throwable logError) {
            throw e;
         }
         throw e;
      }
   }
}
