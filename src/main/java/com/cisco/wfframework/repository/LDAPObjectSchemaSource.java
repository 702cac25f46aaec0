package com.cisco.wfframework.repository;

/**
 * Describes the LDAP schema of one object type: its object classes, parent class and attribute
 * names.
 */
public interface LDAPObjectSchemaSource
{
  public String getStructuralObjectClass();
  public String[] getAuxiliaryObjectClasses();

  // Gets the superior class
  public String getSuperiorClass();
  public String getSuperiorClassNameAttribute();

  public String[] getDataAttributes();
  public String[] getOperationalAttributes();

  // Return attribute that stores object's name
  public String getObjectNameAttribute();

}
