package com.cisco.wfapi;

/**
 * Interface implemented by JAVA workflows.
 *
 */
public interface WFWorkflow {

    /**
     * Return the container to this class.
     * This method shall be used by workflows executing system services.
     * @return WFWorkflowContainer: the container to this class
     */
    public WFWorkflowContainer getContainer();

    /**
     * Returns the name of the workflow.
     * @return the name of the workflow
     */
    public String getName();

    /**
     * Returns the input and output parameters defined for this workflow.
     * @return  the <code>WFContextDefinition</code> for this workflow.
     */
    public WFContextDefinition getContextDefinition();

    /**
     * Returns the private variables defined for this workflow.
     * @return  the private <code>WFContextDefinition</code> for this workflow.
     */
    public WFContextDefinition getContextDefinitionPrivate();

    /**
     * Returns a collection of allowed labels to use with call steps.
     * When a label is used, the workflow will start executing steps from this step forward, instead from the step the
     * code 'stubbed' on.
     *
     * @return null if no label-stubbing is allowed, an array-of-string otherwise.
     */
    public String[] getLabels();

}
