/*
 * Accessor contract for two context definitions, a label array, and the editor and engine ambient
 * objects.
 */
package com.cisco.wfframework.obj;

public interface WFWorkflowAmbient 
{  
	public WFWorkflowContextDefinition getContextDefinition();
  	public WFWorkflowContextDefinition getContextDefinitionPrivate();
  	public String[] getLabels();
  	public WFEditorAmbient getEditorAmbient();
  	public WFEngineAmbient getEngineAmbient();
}
