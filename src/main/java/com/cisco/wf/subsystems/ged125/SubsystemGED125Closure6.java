/*
 * Relays workflow script refresh requests, either for one named workflow or for all of them, to
 * the GED-125 subsystem's script update methods.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.wfapi.WFWorkflowAdapter;
import com.cisco.wfapi.subsystem.WFSubsystemException;

class SubsystemGED125Closure6 extends WFWorkflowAdapter {
   private final SubsystemGED125 subsystem;

   SubsystemGED125Closure6(SubsystemGED125 subsystem) {
      this.subsystem = subsystem;
   }

   public void refreshScript(String workflowName) {
      try {
         this.subsystem.updateScript(workflowName);
      } catch (WFSubsystemException e) {
         ;
      }

   }

   public void refreshScriptAll() {
      try {
         this.subsystem.updateScripts();
      } catch (WFSubsystemException e) {
         ;
      }

   }
}
