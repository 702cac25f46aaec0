package com.cisco.wfframework.editor;

import com.cisco.wfframework.WFFrameworkDomainNull;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.variables.BooleanVariable;
import com.cisco.wfframework.variables.DocumentVariable;
import com.cisco.wfframework.variables.FloatVariable;
import com.cisco.wfframework.variables.InputStreamVariable;
import com.cisco.wfframework.variables.IntegerVariable;
import com.cisco.wfframework.variables.JavaObjectVariable;
import com.cisco.wfframework.variables.StringVariable;
import com.cisco.wfframework.variables.XMLDocumentVariable;

/**
 * This class is a null implementation of the WFEditorDomain.
 * 
 */
public class WFEditorDomainNull implements WFEditorDomain {
	protected WFFrameworkDomainNull domainFrameworkNull;	
	
	/**
	 * Framework behaviour such as the name is delegated to this separate null framework domain.
	 */
	public WFEditorDomainNull() {
		super();
		domainFrameworkNull = new WFFrameworkDomainNull();
	}

	/**
	 * This method returns the list of all step libraries for this domain.
	 * 
	 * @return array of step libraries for this domain
	 */
	public WFStepTemplateLibrary[] getStepTemplateLibraries() {
		// Callers must handle null; this domain offers no step libraries rather than an empty
		// array.
		return null;
	}
	
	/**
	 * This method returns the name of the domain. 
	 * 
	 * @return name of the domain
	 */
	public String getName() {
		return domainFrameworkNull.getName();
	}

	/**
	 * This method returns the list of available variable types for the domain. 
	 * 
	 * @return array of available variable types for the domain
	 */
	public WFVariable[] getVariableDefinitions() {
		// Returns a new array with new instances on every call, so callers may modify it without
		// affecting later calls. Slot order fixes the order in which types are listed.
		WFVariable[] types = new WFVariable[ 8 ];

		// set known variable types
		types[ 0 ] = new StringVariable();	
		types[ 1 ] = new IntegerVariable();
		types[ 2 ] = new FloatVariable();
		types[ 3 ] = new BooleanVariable();
		types[ 4 ] = new JavaObjectVariable();	
		types[ 5 ] = new InputStreamVariable();
		types[ 6 ] = new XMLDocumentVariable();
		types[ 7 ] = new DocumentVariable();
				
		return types;
	}
}
