/*
 * Holds a workflow variable of any Java type that starts with an empty type name and no value.
 * needsType reports true, so the concrete class name is supplied through setTypeName. The text
 * setter ignores its input, and canEditValue reports false, so the value is never set from edit
 * text.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class JavaObjectVariable extends WFExtendedVariable {
  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;
  
  public JavaObjectVariable() {
    super("", "", null);
    name = "";
    typeName = "";
    // The friendly name stays fixed as Java Type whatever class name is later stored in typeName.
    friendlyTypeName = "Java Type";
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
    return new JavaObjectVariable();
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
