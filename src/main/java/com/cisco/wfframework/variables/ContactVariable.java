/*
 * Workflow variable for a contact object whose value starts as null and is never set from text:
 * setValue ignores its input, and canEditValue and needsType both report false. Name and type
 * strings live in this class's fields, and WFVariable holds the value itself.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class ContactVariable
	extends WFExtendedVariable {

	private String name = "";
	private String typeName = "com.cisco.contact.Contact";
	private String friendlyTypeName = "Contact";
	private Object value = null;

	/**
	 * Constructor for ContactVariable
	 */
	public ContactVariable() {
		super("", "com.cisco.contact.Contact", null);
	}

	/**
	 * @see WFVariable#getName()
	 */

	public String getName() {
		return name;
	}

	/**
	 * @see WFVariable#setName(String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see WFVariable#getTypeName()
	 */
	public String getTypeName() {
		return typeName;
	}

	public String getFriendlyTypeName() {
		return friendlyTypeName;
	}

	/**
	 * @see WFVariable#getValue()
	 */
	public Object getValue() {
		return super.getValue();
	}

	/**
	 * @throws Exception
	 * @see WFVariable#setValue(String)
	 */
	public void setValue(String val) throws Exception {
	}

	/**
	 * @see WFVariable#newInstance()
	 */
	public WFVariable newInstance() {
		return new ContactVariable();
	}

    public boolean needsType() {
        return false;
    }

    public void setTypeName(String typeName) throws Exception
    {
        // Replaces only the type string this class returns from getTypeName.
        this.typeName = typeName;
    }

    public boolean canEditValue() {
        return false;
    }
}
