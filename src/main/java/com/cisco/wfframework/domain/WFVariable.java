/*
 * Named, typed value holder whose subclasses fix renaming, the friendly type name, parsing from
 * text and copying, while display and edit text default to the value's toString.
 */
package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFNameValuePair;

public abstract class WFVariable extends WFNameValuePair {
  static final long serialVersionUID = -2383745449732601028L;

  public WFVariable(String strName, String typeName, Object objValue) {
    super(strName, typeName, objValue);
  }

  public abstract void setName(String name);

  public String getDisplayString() {
    Object val = getValue();
    // A null value displays as null, not as an empty string.
    return val == null ? null : val.toString();
  }

  public String getEditString() {
    return getDisplayString();
  }

  public abstract String getFriendlyTypeName();

  // might throw a set exception
  public abstract void setValue(String value) throws Exception;
  
  public abstract WFVariable newInstance();
}
