package com.cisco.wfframework.domain;

/**
 * Variable whose type is chosen after construction and whose value may be read-only.
 */
public abstract class WFExtendedVariable extends WFVariable {
  public WFExtendedVariable(String strName, String typeName, Object objValue) {
    super(strName, typeName, objValue);
  }

  // returns true if setTypeName needs to be called, false otherwise
  public abstract boolean needsType();

  /*
   * sets the type for the item. may throw an exception if the
   * typeName is invalid for this variable
   */
  public abstract void setTypeName(String typeName) throws Exception;

  // returns true if the user can call setValue, false otherwise
  public abstract boolean canEditValue();
}
