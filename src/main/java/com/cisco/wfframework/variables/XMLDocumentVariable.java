package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

/**
 * Variable holding an XML DOM Document. It cannot be typed in as text.
 */
public class XMLDocumentVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "org.w3c.dom.Document";
    private String friendlyTypeName = "XML Document";
	private Object value = null;

    // constructor
    public XMLDocumentVariable()
    {
        // The superclass receives an empty type name, while the typeName field holds the Document
        // type.
        super("", "", null);
    }

    /**
     * get the name of this variable
     */
    public String getName() { return name; }

    /**
     * Set the name of this variable
     * @param name
     */
    public void setName(String name) { this.name = name; }

    /**
     * get the type of this variable
     */
    public String getTypeName() { return typeName; }

    /**
     * get the friendly type of this variable
     */
    public String getFriendlyTypeName() { return friendlyTypeName; }

    /**
     * Get the value of this variable
     */
	public Object getValue()
	{
		return (super.getValue());
	}

    /**
     * An XML document can't be entered as text; this does nothing
     * @param val ignored
     */
    public void setValue(String val) throws Exception
	{
	}

    /**
     * Create a new instance of this variable
     */
    public WFVariable newInstance()
    {
        return new XMLDocumentVariable();
    }

	/**
	 * A concrete type must be chosen for this variable.
	 */
	public boolean needsType() { return true; }

	/**
	 * Replaces the type name that getTypeName reports.
	 */
	public void setTypeName(String typeName) throws Exception
	{
	    this.typeName = typeName;
	}

	/**
	 * The value cannot be edited by the user, which matches the empty setValue.
	 */
	public boolean canEditValue() { return false; }
}
