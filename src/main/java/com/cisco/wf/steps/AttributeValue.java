package com.cisco.wf.steps;

import com.cisco.wfapi.WFContextDefinition;

/**
 * Subscribers who want to be updated when a set of new values is selected
 */
public interface AttributeValue
{
	/**
	 * Receives the name chosen for the attribute at the given index.
	 */
	public void setVarName(int attributeIndex, String name);

	public void dialogExits();

	public WFContextDefinition getWFContextDefinition();
};
