/*
 * Holds a workflow variable of the contact type that starts with no value. needsType and
 * canEditValue both report false, and the text setter does nothing. A custom readObject restores
 * the contact type names after deserialization, so a name set through setTypeName does not survive
 * being serialized and read back.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

import java.io.IOException;
import java.io.ObjectInputStream;

public class EMailVariable extends WFExtendedVariable
{
  static final long serialVersionUID = 8124805153104452827L;

  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;  

  public EMailVariable() {
    super("", "com.cisco.contact.Contact", null);
    name = "";
    typeName = "com.cisco.contact.Contact";
    friendlyTypeName = "Contact";
    value = null;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getFriendlyTypeName() {
    return friendlyTypeName;
  }

  public Object getValue() {
    return super.getValue();
  }

  public void setValue(String val) throws Exception {
  }

  public WFVariable newInstance() {
    return new ContactVariable();
  }

  /**
   * Reports that the user does not pick a type for this variable, unlike the stream and Java
   * object variables.
   */
  public boolean needsType()
  {
    return false;
  }
  
  public void setTypeName(String typeName) throws Exception {
    this.typeName = typeName;
  }

  public boolean canEditValue()
  {
    return false;
  }
  
  /**
   * Forces the type names back to the contact type after deserialization,
   * whatever type name was stored.
   **/
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

    // The serialized fields must be read first; the assignments that follow then overwrite
    // whatever typeName and friendlyTypeName the stream held.
    in.defaultReadObject();

    typeName = "com.cisco.contact.Contact";
    friendlyTypeName = "Contact";
  }
}
