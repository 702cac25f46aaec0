/*
 * Supplies an editor with a domain's variable definitions and step template libraries.
 */
package com.cisco.wfframework.domain;

public interface WFDomainEditorInterface {

  public WFVariable[] getVariableDefinitions();
  
  public WFStepTemplateLibrary[] getStepTemplateLibraries();
}
