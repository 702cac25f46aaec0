package com.cisco.wfframework.obj;

/**
 * This interface defines semantics of the workflow engine.
 *
 */
public interface WFEngineAmbient
{
	 /**
	  * Any failure to read or build the workflow surfaces as a plain Exception.
	  */
	 WFWorkflow loadWorkflow(String workflowFilePath)
	 throws Exception;

	 WFWorkflowTask createWorkflowTask(WFWorkflow wf);
	 void invokeWorkflowTask(WFWorkflowTask task);
}
