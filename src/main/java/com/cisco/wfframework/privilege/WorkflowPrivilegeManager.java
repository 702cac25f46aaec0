/*
 * Decides whether an application type may be created by testing whether the product privilege
 * implies the privilege built for that type. Failures are reported as WorkflowPrivilegeException
 * carrying one of the integer codes below. In this class every privilege lookup returns null and
 * every port limit is 0. getInstance hands out one lazily created SystemWorkflowPrivilegeManager.
 */
package com.cisco.wfframework.privilege;

import com.cisco.wfapi.privilege.WorkflowPrivilege;
import com.cisco.wfapi.privilege.WorkflowPrivilegeException;
import com.cisco.wfframework.obj.WFWorkflow;

public class WorkflowPrivilegeManager
{
  /**
   * Type codes understood by getPrivilege and canCreateApplication; any other value, including
   * UNKNOWN_PRIVILEGE_TYPE, yields no privilege.
   */
  public static final int AA_PRIVILEGE_TYPE = 1;
  public static final int IVR_PRIVILEGE_TYPE = 2;

  public static final String IVR_PRIVILEGE_STRING = "ivr";
  public static final String AA_PRIVILEGE_STRING = "aa";

  public static final int UNKNOWN_PRIVILEGE_TYPE = -1;

  /**
   * Codes carried by WorkflowPrivilegeException; canCreateApplication uses 1 both for a missing
   * product privilege and for one that does not imply the type.
   */
  public static final int INSUFFICIENT_PRODUCT_PRIVILEGE = 1;
  public static final int INSUFFICIENT_APPLICATION_PRIVILEGE = 2;
  public static final int UNDEFINED_APPLICATION_PRIVILEGE = 3;
  public static final int UNDEFINED_WORKFLOW_PRIVILEGE = 4;

  static WorkflowPrivilegeManager instance = null;


  public static final WorkflowPrivilegeManager getInstance()
  {
    // The first call creates the subclass instance, and later calls return that same object while
    // instance stays set.
    if ( instance == null )
    {
      instance = new SystemWorkflowPrivilegeManager();
    }
    return instance;
  }

  public WorkflowPrivilege calculateWorkflowPrivilege(WFWorkflow workflow)
  {
    Log.debug(this.toString() + "::calculateWorkflowPrivilege:" + workflow.getName());
    return null;
  }

  public WorkflowPrivilege getWorkflowPrivilege(String workflowname)
  {
    Log.debug(this.toString() + "::getWorkflowPrivilege:" + workflowname);
    return null;
  }

  public WorkflowPrivilege getApplicationPrivilege(String applicationname)
  {
    Log.debug(this.toString() + "::getApplicationPrivilege:" + applicationname);
    return null;
  }

  public WorkflowPrivilege getProductPrivilege()
  {
    return null;
  }


  /**
   * Builds a new privilege on each call, passing a null argument: 1 gives AA, 2 gives IVR, and
   * anything else gives null.
   */
  public static WorkflowPrivilege getPrivilege(int type)
  {
    if ( type == AA_PRIVILEGE_TYPE )
    {
      return new AAWorkflowPrivilege(null);
    }

    if ( type == IVR_PRIVILEGE_TYPE )
    {
      return new IVRWorkflowPrivilege(null);
    }
    return null;
  }

  public void canLoadWorkflow(WFWorkflow workflow)
    throws WorkflowPrivilegeException
  {
  }

  public void canLoadWorkflow(String workflow)
    throws WorkflowPrivilegeException
  {
  }

  public void canCreateApplication(int applicationType)
    throws WorkflowPrivilegeException
  {
      WorkflowPrivilege prodpriv = getProductPrivilege();
      WorkflowPrivilege apppriv = null;


      if ( applicationType == AA_PRIVILEGE_TYPE )
      {
        apppriv = new AAWorkflowPrivilege(null);
      }
      else if ( applicationType == IVR_PRIVILEGE_TYPE )
      {
        apppriv = new IVRWorkflowPrivilege(null);
      }

      // The product privilege is checked before the type, so when it is null, even an unknown type
      // fails with code 1 rather than 3.
      if ( prodpriv == null )
      {
        Log.debug("canCreateApplication::Product privilege is null");
        throw new WorkflowPrivilegeException("Undefined product privilege", INSUFFICIENT_PRODUCT_PRIVILEGE);
      }

      // Reached only when a product privilege exists, so an unknown type such as 5 fails here with
      // code 3.
      if ( apppriv == null )
      {
        Log.debug("canCreateApplication::Application type is undefined:" + applicationType);
        throw new WorkflowPrivilegeException("Application type is undefined", UNDEFINED_APPLICATION_PRIVILEGE);
      }


      // The method returns normally only on this branch; any other outcome throws.
      if ( prodpriv.implies(apppriv) )
      {
        Log.debug("canCreateApplication::Application type " + applicationType + " can be created");
      }
      else
      {
        throw new WorkflowPrivilegeException("Insufficient product privilege", INSUFFICIENT_PRODUCT_PRIVILEGE);
      }

  }

  public String toString()
  {
    return "WorkflowPrivilegeManager";
  }

  /**
   * The three port limits are 0 in this class.
   */
  public int getLimitMaxAAPorts()
  {
    return 0;
  }

  public int getLimitMaxIVRPorts()
  {
    return 0;
  }

  public int getLimitMaxPorts()
  {
    return 0;
  }


}
