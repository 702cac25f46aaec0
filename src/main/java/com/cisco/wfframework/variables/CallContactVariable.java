/*
 * Workflow variable for a contact object whose value starts as null and cannot be set from text:
 * setValue ignores its input and canEditValue reports false. It serializes under a fixed
 * serialVersionUID, and readObject resets its type strings after loading.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

import java.io.IOException;
import java.io.ObjectInputStream;

public class CallContactVariable
  extends WFExtendedVariable {
    static final long serialVersionUID = -4888973536577598088L;
    private String name = "";
    private String typeName = "com.cisco.contact.Contact";
    private String friendlyTypeName = "Contact";
    private Object value = null;

    public CallContactVariable() {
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
     * @see WFVariable#setValue(String)
     */
    public void setValue(String val) throws Exception {
    }

    /**
     * @see WFVariable#newInstance()
     */
    public WFVariable newInstance() {
        // The new instance is a ContactVariable, which has the same contact type name but lacks
        // this class's readObject reset.
        return new ContactVariable();
    }

    public boolean needsType() {
        return false;
    }

    /**
     * A type name set here lasts only until the object is deserialized, when readObject restores
     * the contact type.
     */
    public void setTypeName(String typeName) throws Exception
    {
        this.typeName = typeName;
    }

    public boolean canEditValue() {
        return false;
    }

    private void readObject(ObjectInputStream in)  throws IOException, ClassNotFoundException
    {
        // defaultReadObject must run first to consume the stream's fields; the two assignments
        // that follow then override whatever type strings it loaded.
        in.defaultReadObject();
        typeName = "com.cisco.contact.Contact";
        friendlyTypeName = "Contact";
    }
}
