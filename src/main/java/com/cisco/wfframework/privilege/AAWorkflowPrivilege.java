/*
 * Narrower of the two privilege levels here (type 1, string "aa"); its session cap is the AA port
 * limit from WorkflowPrivilegeManager.getInstance().
 */
package com.cisco.wfframework.privilege;

import com.cisco.wfapi.privilege.AbstractWorkflowPrivilege;
import com.cisco.wfapi.privilege.WorkflowPrivilege;

public class AAWorkflowPrivilege extends AbstractWorkflowPrivilege {

   public AAWorkflowPrivilege(Object container) {
      super(container);
   }
   
   /**
    * Only another AA privilege is implied, so an AA product or application cannot cover an IVR
    * script; null is refused too.
    */
   public boolean implies(WorkflowPrivilege wp) {
      if (wp instanceof AAWorkflowPrivilege) 
         return true;
      return false;
   }
   
   public String toString () {
      return "AAWorkflowPrivilege";
   }
   
   public int getPrivilegeType() {
      return 1;
   }
   
   public String getPrivilegeString() {
      return "aa";
   }
   
   public int getMaxSessions() {
      return WorkflowPrivilegeManager.getInstance().getLimitMaxAAPorts();
   }
}
