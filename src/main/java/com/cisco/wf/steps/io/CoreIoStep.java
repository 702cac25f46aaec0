/*
 * Base class for workflow I/O steps: it lists context variables by type, looks up variable indexes
 * during preprocessing and gives subclasses a tracing log. getVariableNamesFromContext walks the
 * container's context definition and filters names in one of two ways: by exact type name, or for
 * contact kinds by assignability to a class that is loaded on first use and cached in a static
 * field. A subclass must call registerTracingService, as CreateFileDocStep does in preprocess,
 * before getTracingLog returns anything but null. Serialization at this class level writes only a
 * version long and no field data.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class CoreIoStep extends WFJBStep {
  private static final long serialVersionUID = -1476615209440819409L;
  private static final String COMPANY_NAME = "Cisco Systems";

  protected static final String NULL_STRING = "";

  private static final String VERSION = "1.0";

  /**
   * Cache of the bean display name built by getTypeName; being transient, it is rebuilt after
   * deserialization.
   */
  private transient String strTypeName = null;

  public static final boolean DEBUG = false;

  /**
   * Set by registerTracingService and null until that runs; being transient, it is null again
   * after deserialization.
   */
  private transient WFTracingLog tLog = null;

  /**
   * Value-type codes found in version-1 serialized steps; CreateFileDocStep's version-one reader
   * compares against VALUE_MANUAL.
   */
  public static final int VALUE_MANUAL = 0;

  public static final int VALUE_VARIABLE = 1;

  /**
   * Type codes 0 to 13 passed to getVariableNamesFromContext; any other value matches nothing and
   * yields an empty array.
   */
  public static final int STRING_TYPE = 0;

  public static final int INT_TYPE = 1;

  public static final int CONTACT_TYPE = 2;

  public static final int BOOLEAN_TYPE = 3;

  public static final int DOCUMENT_TYPE = 4;

  public static final int USER_TYPE = 5;

  public static final int LOCALE_TYPE = 6;

  public static final int CALL_TYPE = 7;

  public static final int EMAIL_TYPE = 8;

  public static final int HTTP_TYPE = 9;

  public static final int DATE_TYPE = 10;

  public static final int TIME_TYPE = 11;

  public static final int SESSION_TYPE = 12;

  public static final int ALL_TYPE = 13;

  /**
   * Version long written ahead of this class level's (empty) data and compared on read.
   */
  private static final long CURRENT_VERSION = 1;

  // class references, resolved lazily by name
  static Class contactClass;

  static Class httpContactClass;

  static Class callContactClass;

  static Class emailContactClass;

  // methods
  CoreIoStep() {
  }

  /**
   * Returns null when the step has no container or the container has no context definition. For
   * example, a context holding a String variable name and an Integer variable count yields
   * {"name"} for STRING_TYPE, both names for ALL_TYPE, and an empty array for an unknown code.
   */
  public String[] getVariableNamesFromContext(int type) {
    // get the container for this step
    WFWorkflow container = this.getContainer();

    // null container
    if (container == null) {
      return null;
    }

    // get the context
    WFContextDefinition context = container.getContextDefinition();

    // null context
    if (context == null) {
      return null;
    }

    // get the context enumeration
    Enumeration nameEnum = context.getNames();

    // result
    Vector result = new Vector();

    // Each name is tested once against the chosen type, so the result keeps the context's
    // enumeration order.
    while (nameEnum.hasMoreElements()) {
      String name = (String) nameEnum.nextElement();
      String typeName = context.getTypeName(name);
      Class clazz = context.getType(name);
      String typeToGet = "";
      switch (type) {
      case STRING_TYPE:
        // filter for string type
        typeToGet = "java.lang.String";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      case INT_TYPE:
        // filter for int type
        typeToGet = "java.lang.Integer";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      // Matches variables whose declared class is the contact class or a subclass of it;
      // classForName raises NoClassDefFoundError if that class cannot be loaded.
      case CONTACT_TYPE:
        // filter for contact type
        Class cClass = (contactClass == null) ? (contactClass = classForName("com.cisco.contact.Contact")) : contactClass;
        if (cClass.isAssignableFrom(clazz)) {
          result.addElement(name);
        }
        break;
      case BOOLEAN_TYPE:
        // filter for boolean type
        typeToGet = "java.lang.Boolean";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      case DOCUMENT_TYPE:
        // filter for doc type
        typeToGet = "com.cisco.doc.Document";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      case USER_TYPE:
        // filter for user type
        typeToGet = "com.cisco.user.User";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      case LOCALE_TYPE:
        // filter for locale type
        typeToGet = "java.util.Locale";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      // Call, email and HTTP kinds accept subclasses of their own contact class, and also
      // variables whose type name is exactly the base contact type.
      case CALL_TYPE:
        Class ccClass = (callContactClass == null) ? (callContactClass = classForName("com.cisco.call.CallContact")) : callContactClass;
        if (ccClass.isAssignableFrom(clazz) || typeName.equals("com.cisco.contact.Contact")) {
          result.addElement(name);
        }
        break;
      case EMAIL_TYPE:
        Class ecClass = (emailContactClass == null) ? (emailContactClass = classForName("com.cisco.email.EmailContact")) : emailContactClass;
        if (ecClass.isAssignableFrom(clazz) || typeName.equals("com.cisco.contact.Contact")) {
          result.addElement(name);
        }
        break;
      case HTTP_TYPE:
        Class hcClass = (httpContactClass == null) ? (httpContactClass = classForName("com.cisco.http.HttpContact")) : httpContactClass;
        if (hcClass.isAssignableFrom(clazz) || typeName.equals("com.cisco.contact.Contact")) {
          result.addElement(name);
        }
        break;
      case DATE_TYPE:
        typeToGet = "java.util.Date";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      case TIME_TYPE:
        typeToGet = "java.sql.Time";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      case SESSION_TYPE:
        typeToGet = "com.cisco.session.Session";
        if (typeName.equals(typeToGet)) {
          result.addElement(name);
        }
        break;
      // Adds every name, whatever its type.
      case ALL_TYPE:
        result.addElement(name);
        break;
      default:
        break;
      }
    }

    // trim to size
    result.trimToSize();

    // create resultant string array
    String[] resultArray = new String[result.size()];
    // Copies into an array sized to the match count, so no matches give a zero-length array rather
    // than null.
    result.copyInto(resultArray);

    return resultArray;
  }

  public String getCompanyName() {
    return this.COMPANY_NAME;
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  /**
   * Takes the display name from the bean descriptor of the runtime subclass, computed once per
   * instance; any failure leaves the empty string, and that empty value is cached as well.
   */
  public String getTypeName() {
    // reform type name
    if (strTypeName == null) {
      strTypeName = "";
      try {
        BeanDescriptor bd = Introspector.getBeanInfo(this.getClass()).getBeanDescriptor();
        if (bd != null) {
          strTypeName = bd.getDisplayName();
        }
      }
      catch (IntrospectionException e) {
        // type name stays empty
      }
      catch (Exception e) {
        // type name stays empty
      }
    }

    return strTypeName;
  }

  /**
   * The base description is the bean display name; CreateFileDocStep overrides it with its step
   * name.
   */
  public String getDescription() {
    return getTypeName();
  }

  /**
   * Returns the workflow's own container only when it is a runtime container, otherwise null.
   */
  private WFWorkflowRTContainer getWorkflowRTContainer() {
    WFWorkflow myContainer = this.getContainer();

    // try to get to a runtime workflow container
    WFWorkflowContainer wfc = myContainer.getContainer();
    if ((wfc != null) && (wfc instanceof WFWorkflowRTContainer)) {
      return (WFWorkflowRTContainer) wfc;
    }

    // fall through
    return null;
  }

  /**
   * Resolves var in the workflow's private context definition and throws WFObjectNotFoundException
   * when indexOf reports -1.
   */
  public int preprocessPrivate(String var) throws WFPreprocessException {
    // get a handle on the workflow
    WFWorkflow myWorkflow = this.getContainer();
    WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();

    // Locate the private variable
    int index = myContext.indexOf(var);
    if (index == -1) {
      throw new WFObjectNotFoundException("private variable not located: " + var);
    }
    else {
      return index;
    }
  }

  /**
   * Same lookup as preprocessPrivate, but against the public context definition.
   */
  public int preprocessPublic(String var) throws WFPreprocessException {
    // get a handle on the workflow
    WFWorkflow myWorkflow = this.getContainer();
    WFContextDefinition myContext = myWorkflow.getContextDefinition();

    // Locate the script public variable
    int index = myContext.indexOf(var);
    if (index == -1) {
      throw new WFObjectNotFoundException("variable not locatable: " + var);
    }
    else {
      return index;
    }
  }

  /*
   * Get the tracing service and store in tlog
   */
  protected void registerTracingService(String stepname) {
    // access the tracing service thru the container
    WFWorkflowRTContainer rtc = getWorkflowRTContainer();

    // store as a local reference for later named logging
    tLog = rtc.addTracingService(stepname);
  }

  protected WFTracingLog getTracingLog() {
    return tLog;
  }

  /**
   * Reads the version long written by writeObject; this level stores no fields, so neither branch
   * consumes anything further.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    long objectVersion = in.readLong();

    if (objectVersion == getVersionID()) {
      readObjectCurrentVersion(in);
    }
    else {
      readObjectIncompatibleVersion(objectVersion, in);
    }

  }

  /**
   * Writes only the version long; serialization writes this superclass level before a subclass's
   * own writeObject data.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {

    out.writeLong(getVersionID());

    // write the current version of the object
    writeObjectCurrentVersion(out);

  }

  private long getVersionID() {
    return CURRENT_VERSION;
  }

  private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {

  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {

  }

  /**
   * Holds no version-specific reader, so any other version is accepted without reading more.
   */
  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {

    // read another version
    switch ((int) versionID) {

    default:
      break;
    }

  }

  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
