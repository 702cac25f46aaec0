package com.cisco.wfapi.step;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.Serializable;

/**
 * The JavaBeans Step. Implemented by all steps that can be
 * added to a WorkFlow.
 */
public interface WFStep
	extends Serializable
{

	 /**
   *'execute()' results.
   * The following constants in <code>WFStep</code> represent special values that 
   * are returned from <code>execute()</code>
   * and are used to enable non-standard program flow control.
   */
	/** 0 means proceed normaly	with next step. */
	public static final int EXECUTE_BRANCH_NEXT = 0;
	
	/**
	 * -1 means stop this procedure
	 */
	public static final int EXECUTE_STOP = -1;

/**
	 * Called when this step was added to a WFWorkflow.
	 */
	void setContainer(WFWorkflow container);
	/**
	 * Returns the object to which this step was added
	 */
	WFWorkflow getContainer();	
	
	/**
	 * Returns the private context definition for this step.
	 */
	WFContextDefinition getContextDefinitionPrivate();
	
	/**
	 * Returns the component name of this step
	 */
	String getTypeName();
	/**
	 * Returns the company name of this step
	 */
	String getCompanyName();
	/**
	 * Returns the major version of this step.
	 */
	int getMajorVersion();
	/**
	 * Returns the minor version of this step.
	 */
	int getMinorVersion();
	/**
	 * Returns the description of this step.
	 */
	String getDescription();

	/**
	 * Returns the number of output points for this step
	 */
	int getNumberOfOutputPoints();
	/**
	 * Returns the output label for the output point with the given output index
	 */
	String getOutputLabelAt(int outputIndex);
	
	/**
	 * Sets the number of output Points. 
	 */
	void setNumberOfOutputPoints(int number);
	/**
	 * Sets the label for the output point with the given output index.
	 */
	void setOutputLabelAt(int outputIndex, String label);
	
	/**
	 * Initializes the step.
	 * @exception WFPreprocessException will be thrown if an error occurs.
	 */
	void preprocess() throws WFPreprocessException;
	
	/**
	 * Runs the step.
	 * @return an output index >= 0 to skip to the specified step output. EXECUTE_BRANCH_NEXT (0) means proceed
	 * normaly with next step. EXECUTE_STOP (-1) will stop this
	 * procedure.
	 */
	int execute(WFWorkflowTask task) throws WFExecutionException;
	
	/**
	 * Adds a listener notified when the description of this step changes.
	 */
	void addDescriptionListener(WFTextListener listener);
	/**
	 * Removes a listener added by addDescriptionListener; removing one never added has no effect
	 * in the base step.
	 */
	void removeDescriptionListener(WFTextListener listener);
	/**
	 * Reports compilation errors of this step to the given report.
	 * @param report the compilation report
	 */
	void compile( CompilationReport report  );
	
	/**
	 * Returns descriptions of the resources used by this step, or null if none are checked.
	 */
	String[] getResourceDescriptions();
}
