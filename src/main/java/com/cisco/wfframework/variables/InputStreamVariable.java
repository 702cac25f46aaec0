/*
 * Holds a workflow variable for java.io.InputStream that starts with no value. It passes an empty
 * type name to the superclass while keeping java.io.InputStream in its own field. needsType
 * reports true, so a concrete stream type can be supplied through setTypeName. The text setter
 * ignores its input, and canEditValue reports false.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class InputStreamVariable extends WFExtendedVariable
{
  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;  

  public InputStreamVariable() {
    super("", "", null);
    name = "";
    typeName = "java.io.InputStream";
    friendlyTypeName = "InputStream";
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
    return new InputStreamVariable();
  }

  public boolean needsType()
  {
    return true;
  }
  
  public void setTypeName(String typeName) throws Exception {
    this.typeName = typeName;
  }

  public boolean canEditValue()
  {
    return false;
  }
  
}
