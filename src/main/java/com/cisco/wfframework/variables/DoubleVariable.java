/*
 * Holds a java.lang.Double workflow variable that starts at zero and parses edit text with the
 * Double(String) constructor.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class DoubleVariable extends WFVariable {
  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;
  
  public DoubleVariable() {
    super("", "java.lang.Double", new Double(0));
    name = "";
    typeName = "java.lang.Double";
    friendlyTypeName = "Double";
    value = new Double(0);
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
   * Double(String) accepts the forms Double.valueOf does, such as 1.5, -2e3 or NaN, and trims
   * surrounding whitespace; a NumberFormatException is rethrown as a plain Exception whose message
   * names the text.
   */
  public void setValue(String val) throws Exception {
    try {
      super.setValue(new Double(val));
    } catch (NumberFormatException e) {
      StringBuffer buf = new StringBuffer("The entered value ");
      buf.append(val);
      buf.append(" is not a valid double");
      throw new Exception(new String(buf));
    }
  }
  
  public WFVariable newInstance() {
    return new DoubleVariable();
  }

}
