package com.cisco.wfframework.repository.configuration;

import com.cisco.wfframework.repository.InvalidProviderException;
import com.cisco.wfframework.repository.LDAPObject;
import com.cisco.wfframework.repository.LDAPObjectSchemaSource;
import com.cisco.wfframework.repository.NameSyntaxUnsupportedException;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;

import java.net.MalformedURLException;

import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.InsufficientResourcesException;
import javax.naming.InterruptedNamingException;
import javax.naming.InvalidNameException;
import javax.naming.LimitExceededException;
import javax.naming.LinkException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoInitialContextException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;

/** The underlying LDAP object class used to support the WFFramework configuration
 *  subsystem.  Use instances of this class to save and load configuration data
 *  using an LDAP directory.
 */
public class ConfigurationObject implements LDAPObjectSchemaSource {
  /** The class name for ConfigurationObject in an LDAP schema. */
  public static final String CSCO_CFG_OC = "ciscoccnocconfiguration";
  /** Token used to indicate that the stored attribute is of boolean type. */
  public static final int TYPE_BOOLEAN = 1;
  /** Token used to indicate that the stored attribute is of integer type. */
  public static final int TYPE_INTEGER = 2;
  /** Token used to indicate that the stored attribute is of String type. */
  public static final int TYPE_STRING = 3;
  /** Token used to indicate that the stored attribute is of byte[]/binary type. */
  public static final int TYPE_BINARY = 4;

  /** Internal LDAP representation of this object. */
  protected LDAPObject ldapObj = null;
  
  /**
   * Stores the names of all legal configuration data attributes.
   */
  protected String[] dataAttrNames = null;
  
  protected ConfigurationObject() { }

  /** Instantiates a new ConfigurationObject with the given name and attribute schema. */
  public ConfigurationObject(String objectName, String[] dataAttrNames) {
    this.dataAttrNames = dataAttrNames;
    ldapObj = new LDAPObject(objectName, this);
  }

  /** Instantiates a new ConfigurationObject with the given name, attribute schema,
   *  and class name, the latter being added as an object class. */
  public ConfigurationObject(String objectName, String className, String[] dataAttrNames) {
    this.dataAttrNames = dataAttrNames;
    ldapObj = new LDAPObject(objectName, this);
    // The extra class is added as a value of the multi-valued objectclass attribute alongside
    // whatever the LDAP object already holds.
    ldapObj.addAttributeMulti("objectclass", className);
  }
  
  /** Instantiates a new ConfigurationObject with the given internal LDAP
   *  representation.
   */
  protected ConfigurationObject(LDAPObject lObj, String[] dataAttrNames) {
    this.dataAttrNames = dataAttrNames;
    ldapObj = lObj;
  }

  /** Allows access to the underlying LDAPObject. */
  protected LDAPObject getLDAPObject() {
    return ldapObj;
  }
  
  /** Allows manipulation of the underlying LDAPObject. */
  protected void setLDAPObject(LDAPObject lObj) {
    ldapObj = lObj;
  }

  /** Sets the single-valued attribute of the object. */
  public void setAttribute(String name, Object value) {
    ldapObj.setAttribute(name, value);
  }
  
  /** Retrieves the value of the single-valued attribute of the object in the
   *  desired type; returns null if there is no underlying LDAP object. */
  public Object getAttribute(String name, int desiredType) 
  throws RepositoryException {
    Object retVal = null;
    try {
      // With no LDAP object this returns null instead of failing; the multi-valued getter has no
      // such check.
      if (ldapObj != null)
        retVal = ldapObj.getAttribute(name, desiredType);
    } catch (javax.naming.NamingException excpt) {
      handleException(excpt);
    }
    return retVal;
  }

  /** Sets the multi-valued attribute of the object. */
  public void setAttributeMulti(String name, Object[] value) {
    ldapObj.setAttributeMulti(name, value);
  }
  
  /** Retrieves the values of the multi-valued attribute of the object in the
   *  desired type. */
  public Object[] getAttributeMulti(String name, int desiredType) 
  throws RepositoryException {
    Object[] retVal = null;
    try {
      retVal = ldapObj.getAttributeMulti(name, desiredType);
    } catch (javax.naming.NamingException excpt) {
      handleException(excpt);
    }
    return retVal;
  }

  /** Adds a value to the multi-valued attribute of the object. */
  public void addAttributeMulti(String name, Object value) {
    ldapObj.addAttributeMulti(name, value);
  }
  
  /** Removes a value from the multi-valued attribute of the object. */
  public void removeAttributeMulti(String name, Object value) {
    ldapObj.removeAttributeMulti(name, value);
  }

  /** "Debugging" -- print attributes */
  public void _dbg_printAttributes() {
    ldapObj._dbg_printAttrs();
  }
  
  // Maps JNDI naming exceptions onto repository exceptions.
  protected void handleException(NamingException excpt) 
  throws RepositoryException {
    // Groups JNDI failures into repository exception types; order matters because later tests are
    // broader.
    if ((excpt instanceof ContextNotEmptyException) || 
    (excpt instanceof InterruptedNamingException) || 
    (excpt instanceof InvalidAttributeIdentifierException) || 
    (excpt instanceof InvalidAttributesException) || 
    (excpt instanceof InvalidAttributeValueException) || 
    (excpt instanceof InvalidSearchControlsException) || 
    (excpt instanceof InvalidSearchFilterException)) {
      throw new RepositoryException("Internal Error", excpt);
    } else if ((excpt instanceof AttributeInUseException) || 
    (excpt instanceof AttributeModificationException) ||
    (excpt instanceof NameAlreadyBoundException) || 
    (excpt instanceof NoSuchAttributeException) || 
    (excpt instanceof SchemaViolationException)) {
      throw new RepositoryException("Schema Problem - input incorrect?", excpt);
    } else if ((excpt instanceof LimitExceededException) || 
    (excpt instanceof LinkException) || 
    (excpt instanceof NotContextException) || 
    (excpt instanceof OperationNotSupportedException) || 
    (excpt instanceof PartialResultException) || 
    (excpt instanceof ReferralException)) {
      // unimplemented or unimplementable 
      throw new RepositoryException("Internal Error - Unimplemented", excpt);
    } else if ((excpt instanceof CannotProceedException) || 
    (excpt instanceof ConfigurationException) || 
    (excpt instanceof NoInitialContextException) || 
    ((excpt instanceof javax.naming.NamingException) && 
    (excpt.getRootCause() instanceof MalformedURLException))) {
      throw new InvalidProviderException("", excpt);
    } else if ((excpt instanceof CommunicationException) || 
    (excpt instanceof InsufficientResourcesException) || 
    (excpt instanceof ServiceUnavailableException)) {
      throw new ProviderUnavailableException("", excpt);
    } else if (excpt instanceof InvalidNameException) {
      throw new NameSyntaxUnsupportedException("", excpt);
    } else if (excpt instanceof NameNotFoundException) {
      throw new NoSuchObjectException("", excpt);
    } else if (excpt instanceof NamingSecurityException) {
      throw new com.cisco.wfframework.repository.SecurityException("", excpt);
    } else {
      // Any other NamingException still surfaces as a generic RepositoryException, so this method
      // never returns normally.
      throw new RepositoryException("Unhandled exception", excpt);
    }
  }

  // Explicit mapping to support building the schema for custom data.
  public String getObjectNameAttribute() { return "cn"; }
  /**
   * These getters describe the schema: entries are named by cn, use the CSCO_CFG_OC structural
   * class, and sit under an organizationalunit named by ou.
   */
  public String getStructuralObjectClass() { return CSCO_CFG_OC; }
  public String[] getAuxiliaryObjectClasses() { return null; }
  public String getSuperiorClass() { return "organizationalunit"; }
  public String getSuperiorClassNameAttribute() { return "ou"; }
  /**
   * Returns the stored array itself, so callers share it with this object.
   */
  public String[] getDataAttributes() { return dataAttrNames; }
  public String[] getOperationalAttributes() { return null; }
}
