/*
 * Holds a java.lang.Float workflow variable that starts at zero and parses edit text with the
 * Float(String) constructor.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class FloatVariable extends WFVariable {
  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;
  
  public FloatVariable() {
    super("", "java.lang.Float", new Float(0));
    name = "";
    typeName = "java.lang.Float";
    friendlyTypeName = "Float";
    value = new Float(0);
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
   * Float(String) parses the text and narrows it to float, so an out-of-range value such as 1e40
   * becomes Infinity rather than failing; malformed text is rethrown as an Exception whose message
   * names it.
   */
  public void setValue(String val) throws Exception {
    try {
      super.setValue(new Float(val));
    } catch (NumberFormatException e) {
      StringBuffer buf = new StringBuffer("The entered value ");
      buf.append(val);
      buf.append(" is not a valid float");
      throw new Exception(new String(buf));
    }
  }
  
  public WFVariable newInstance() {
    return new FloatVariable();
  }

}
