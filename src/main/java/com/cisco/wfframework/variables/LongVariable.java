package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

/**
 * Variable holding a java.lang.Long. It starts at 0.
 */
public class LongVariable extends WFVariable
{
    private String name = "";
    private String typeName = "java.lang.Long";
    private String friendlyTypeName = "Long";
    private Object value = new Long(0);

    // constructor
    public LongVariable()
    {
        super("", "java.lang.Long", new Long(0));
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
     * Set the value of this variable
     * @param val value to set
     * @exception Exception value can't be parsed into a long
     */
    public void setValue(String val) throws Exception
    {
	try {
	    // Only plain decimal text is accepted, e.g. "42" or "-7". "0x10", "1.5" and null all raise
	    // NumberFormatException.
	    super.setValue(new Long(val));
	} catch (NumberFormatException ex) {
	    // The NumberFormatException is rethrown as a plain Exception whose message quotes the
	    // entered text.
	    StringBuffer buf = new StringBuffer("The entered value ");
	    buf.append(val);
	    buf.append(" is not a valid long");
	    throw new Exception(new String(buf));
	}
    }

    /**
     * Create a new instance of this variable
     */
    public WFVariable newInstance()
    {
        return new LongVariable();
    }
}
