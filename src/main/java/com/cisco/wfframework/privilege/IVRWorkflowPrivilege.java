/*
 * Wider of the two privilege levels here (type 2, string "ivr"): it implies both IVR and AA
 * privileges, so it covers every script an AA privilege covers; its session cap is the IVR port
 * limit from WorkflowPrivilegeManager.getInstance().
 */
package com.cisco.wfframework.privilege;

import com.cisco.wfapi.privilege.AbstractWorkflowPrivilege;
import com.cisco.wfapi.privilege.WorkflowPrivilege;

public class IVRWorkflowPrivilege extends AbstractWorkflowPrivilege {

   public IVRWorkflowPrivilege(Object container) {
      super(container);
   }
   
   /**
    * Any other WorkflowPrivilege subtype, or null, is refused.
    */
   public boolean implies(WorkflowPrivilege wp) {
      if (wp instanceof IVRWorkflowPrivilege || wp instanceof AAWorkflowPrivilege) 
         return true;
      return false;
   }
   
   public String toString () {
      return "IVRWorkflowPrivilege";
   }
   
   public int getPrivilegeType() {
      return 2;
   }
   
   public String getPrivilegeString() {
      return "ivr";
   }
   
   public int getMaxSessions() {
      return WorkflowPrivilegeManager.getInstance().getLimitMaxIVRPorts();
   }
}
