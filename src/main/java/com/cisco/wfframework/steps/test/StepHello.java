package com.cisco.wfframework.steps.test;

import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.obj.WFWorkflowContext;
import com.cisco.wfframework.obj.WFWorkflowTask;

/**
 * Workflow step with two output points, labelled "Smile" at index 0 and "Sad" at index 1.
 */
public class StepHello extends WFJBStep
{
  static final String COMPANY_NAME = "Example Corp";
  static final String VERSION = "1.0";
  static final String STEP_NAME = "Hello Step";
  
  public StepHello() {
    super();
		
    // Construct our output point labels 
    setNumberOfOutputPoints(2);
    setOutputLabelAt(0,"Smile");
    setOutputLabelAt(1,"Sad");
  }
  
  /**
   * Execute - Does the work for the step instance represented by
   * this execution frame.
   *
   * @return - int controlPointIndex specifies which output point to activate
   */
  public int execute(WFWorkflowTask task) {
    
    // Always returns 0, so every run leaves by the "Smile" output point; the context lookup
    // doesn't affect the result.
    int nStatus=0;
    WFWorkflowContext context = 
      (WFWorkflowContext)task.getContext();

    return nStatus;
  }
  
  /**
   * getCompanyName -
   *  
   * @return - java.lang.String
   */
  public String getCompanyName() {
    return COMPANY_NAME;
  }
  
  /**
   * getMajorVersion -
   *  
   * @return - int
   */
  public int getMajorVersion() {
    // Kept in step with VERSION "1.0": major 1 here, minor 0 below.
    return 1;
  }
  
  /**
   * getMinorVersion -
   *  
   * @return - int
   */
  public int getMinorVersion() {
    return 0;
  }
  
  /**
   * getDescription -
   *  
   * @return - java.lang.String
   */
  public String getDescription() {
    return "";
  }
  
  /**
   * getTypeName -
   *  
   * @return - java.lang.String
   */
  public String getTypeName() {
    return "test step";
  }
}
