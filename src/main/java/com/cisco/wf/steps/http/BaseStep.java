package com.cisco.wf.steps.http;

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

/**
 * Base of the web steps. It holds the contact the step works on, either the contact of a
 * workflow variable or, with the name "--Triggering Contact--", the contact that triggered the
 * application; it supplies context-variable lookup by type, a tracing log and a versioned
 * serialized form that writes a long version number before the contact variable name.
 */
public abstract class BaseStep extends WFJBStep {
  private static final long serialVersionUID = 2771355160471928845L;
  private static final String COMPANY_NAME = "Cisco Systems";

  /** Variable types of getVariableNamesFromContext. */
  public static final int CONTACT_TYPE = 2;

  public static final int DOCUMENT_TYPE = 4;

  /**
   * Written first in the stream; a stream with any other version keeps no contact name and falls
   * back to the triggering contact.
   */
  private static final long CURRENT_VERSION = 1;

  /**
   * Name of the contact variable, or "--Triggering Contact--" for the contact of the trigger.
   */
  protected String contactVarName = "--Triggering Contact--";

  /**
   * Index of the contact variable in the context, set by the subclasses' preprocess; -1 until
   * then.
   */
  protected transient int contactVarIndex = -1;

  /**
   * Transient: null after deserialization until registerTracingService runs again.
   */
  private transient WFTracingLog tLog = null;

  /**
   * Cached display name; transient, so it is recomputed after deserialization.
   */
  private transient String strTypeName = null;

  // class references, resolved lazily by name
  static Class contactClass;

  protected BaseStep() {
  }

  public String getContactVarName() {
    return contactVarName;
  }

  public void setContactVarName(String contactVarName) {
    this.contactVarName = contactVarName;
    // Notifies description listeners on every call, even when the name is unchanged.
    informDescriptionListeners();
  }

  /**
   * Returns names of context variables of one of the *_TYPE codes, in context order: contact
   * variables (of Contact or one of its subtypes) or document variables. It returns null when
   * there is no container or context, and an empty array for another type code.
   */
  public String[] getVariableNamesFromContext(int type) {
    WFWorkflow container = this.getContainer();
    if (container == null) {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) {
      return null;
    }

    Vector result = new Vector();
    Enumeration nameEnum = context.getNames();
    while (nameEnum.hasMoreElements()) {
      String name = (String) nameEnum.nextElement();
      switch (type) {
      case CONTACT_TYPE:
        // Contact is loaded by name once; isAssignableFrom lets subtypes of Contact match.
        Class cClass = (contactClass == null) ? (contactClass = classForName("com.cisco.contact.Contact")) : contactClass;
        if (cClass.isAssignableFrom(context.getType(name))) {
          result.addElement(name);
        }
        break;
      case DOCUMENT_TYPE:
        // Documents match on the exact type name, so a subclass of Document is not listed.
        if (context.getTypeName(name).equals("com.cisco.doc.Document")) {
          result.addElement(name);
        }
        break;
      default:
        break;
      }
    }

    String[] resultArray = new String[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  public String getCompanyName() {
    return COMPANY_NAME;
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  /**
   * Display name from the bean descriptor, computed once; an introspection failure leaves it
   * empty.
   */
  public String getTypeName() {
    if (strTypeName == null) {
      // Set before introspecting, so a failure caches "" and is not retried.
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
    }
    return strTypeName;
  }

  public String getDescription() {
    return getTypeName();
  }

  /**
   * Resolves a name among the workflow's public variables to its index. A missing name throws
   * rather than returning -1.
   */
  public int preprocessPublic(String var) throws WFPreprocessException {
    // Requires a container with a context definition.
    WFContextDefinition myContext = this.getContainer().getContextDefinition();
    int index = myContext.indexOf(var);
    if (index == -1) {
      throw new WFObjectNotFoundException("variable not locatable: " + var);
    }
    return index;
  }

  /*
   * Get the tracing service of the runtime container and store it in tLog
   */
  protected void registerTracingService(String stepname) {
    WFWorkflowContainer wfc = this.getContainer().getContainer();
    // Only a runtime container supplies a log; in any other container tLog stays null.
    if (wfc instanceof WFWorkflowRTContainer) {
      tLog = ((WFWorkflowRTContainer) wfc).addTracingService(stepname);
    }
  }

  /**
   * Null until registerTracingService has run in a runtime container.
   */
  protected WFTracingLog getTracingLog() {
    return tLog;
  }

  /**
   * Reads in the order writeObject writes: the version long, then the name. The index resets to
   * -1, so preprocess has to run again before it is used.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    long objectVersion = in.readLong();
    if (objectVersion == CURRENT_VERSION) {
      contactVarName = (String) in.readObject();
    }
    else {
      contactVarName = "--Triggering Contact--";
    }
    contactVarIndex = -1;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // The version goes before the name; changing this order or the fields written means raising
    // CURRENT_VERSION, so that old streams fall back to the default.
    out.writeLong(CURRENT_VERSION);
    out.writeObject(contactVarName);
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
