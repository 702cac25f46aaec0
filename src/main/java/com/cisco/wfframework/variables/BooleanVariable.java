/*
 * Workflow variable holding a Boolean that starts as true; setValue turns user text into the value
 * that WFVariable keeps. Name and type strings live in this class's fields.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class BooleanVariable
  extends WFVariable {

    private String name = "";
    private String typeName = "java.lang.Boolean";
    private String friendlyTypeName = "Boolean";
    private Object value = new Boolean(true);

    public BooleanVariable() {
        super("", "java.lang.Boolean", new Boolean(true));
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
    public void setValue(String val) throws	Exception {
        Boolean tbool = null;
        // Matching ignores case, so "T", "True" and "FALSE" are all accepted. Any other text,
        // including an empty string, throws before the stored value changes, and a null string
        // throws NullPointerException here.
        if( val.equalsIgnoreCase("t") || val.equalsIgnoreCase("true") ) {
            tbool = new Boolean("true");
        } else if ( val.equalsIgnoreCase("f") || val.equalsIgnoreCase("false") ) {
                tbool = new Boolean("false");
            } else {
                throw new Exception("Invalid variable value");
            }

        super.setValue(tbool);
    }

    /**
     * @see WFVariable#newInstance()
     */
    public WFVariable newInstance() {
        // Returns a new default variable, valued true with an empty name, not a copy of this one.
        return new BooleanVariable();
    }
}
