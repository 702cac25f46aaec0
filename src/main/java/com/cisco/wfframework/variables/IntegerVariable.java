/*
 * Holds a java.lang.Integer workflow variable that starts at zero and parses edit text with the
 * Integer(String) constructor.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class IntegerVariable extends WFVariable {
  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;
  
  public IntegerVariable() {
    super("", "java.lang.Integer", new Integer(0));
    name = "";
    typeName = "java.lang.Integer";
    friendlyTypeName = "Integer";
    value = new Integer(0);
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

  /**
   * Integer(String) takes decimal digits with an optional sign and no spaces; text such as
   * 2147483648, which is outside int range, or 1.0 raises NumberFormatException, which is rethrown
   * as an Exception whose message names the text.
   */
  public void setValue(String val) throws Exception {
    try {
      super.setValue(new Integer(val));
    } catch (NumberFormatException e) {
      StringBuffer buf = new StringBuffer("The entered value ");
      buf.append(val);
      buf.append(" is not a valid integer");
      throw new Exception(new String(buf));
    }
  }
  
  public WFVariable newInstance() {
    return new IntegerVariable();
  }

}
