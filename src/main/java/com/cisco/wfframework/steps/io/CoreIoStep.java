/*
 * Abstract base for the I/O workflow steps that supplies shared bean metadata, a cached display
 * name, access to a runtime tracing log and versioned serialization. Subclasses call
 * registerTracingService during setup and later fetch the log with getTracingLog. Java
 * serialization runs this class's readObject and writeObject for its own level, so the stream
 * carries this class's version number ahead of each subclass's own data.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

public abstract class CoreIoStep extends WFJBStep {
  private static final long serialVersionUID = -9035519518328855540L;

  private static final String COMPANY_NAME = "Cisco Systems" ;
  protected static final String NULL_STRING = "" ;
  private static final String VERSION = "1.0" ;
  /**
   * Cached display name; transient, so it is looked up again after deserialization.
   */
  private transient String strTypeName = null ;

  /**
   * Establish if debugging is active for the steps
   */
  public static final boolean DEBUG = false;

  private transient WFTracingLog tLog = null;

  /**
   * Filename source selectors used by subclasses: VALUE_MANUAL means a literal value,
   * VALUE_VARIABLE means an expression.
   */
  public static final int VALUE_MANUAL = 0;
  public static final int VALUE_VARIABLE = 1;

  CoreIoStep() {
  }

  public String getCompanyName() {
    return COMPANY_NAME ;
  }

  public int getMajorVersion() {
    return 1 ;
  }

  public int getMinorVersion() {
    return 0 ;
  }

  public String getTypeName() {
    // The field is set to the empty string before introspection, so a failed lookup caches "" and
    // is not retried.
    if ( strTypeName == null ) {
      strTypeName = NULL_STRING ;
      try {
        BeanInfo bi = java.beans.Introspector.getBeanInfo( this.getClass() ) ;
        BeanDescriptor bd = bi.getBeanDescriptor() ;
        if ( bd != null ) strTypeName = bd.getDisplayName() ;
      } catch ( java.beans.IntrospectionException excep ) {
      } catch ( Exception excep ) {
      }
    }
    return strTypeName ;
  }

  public String getDescription() {
    String strDescription = getTypeName() ;
    return strDescription;
  }

  private WFWorkflowRTContainer getWorkflowRTContainer() {
    WFWorkflow myContainer = getContainer();
    // Yields a runtime container only when the workflow's own container is a
    // WFWorkflowRTContainer; otherwise null.
    WFWorkflowContainer wfc = myContainer.getContainer();
    WFWorkflowRTContainer rtc = null;
    if(wfc != null && wfc instanceof WFWorkflowRTContainer)
      rtc = (WFWorkflowRTContainer) wfc;

    return rtc;
  }

  protected void registerTracingService(String stepname)
  {
    // Requires the step to be running inside a runtime container, since the lookup result is used
    // directly.
    WFWorkflowRTContainer rtc = getWorkflowRTContainer();
    tLog = rtc.addTracingService(stepname);
  }

  protected WFTracingLog getTracingLog()
  {
    return tLog;
  }

  // Serialization

  /**
   * Reads the object using its own version number, so that earlier
   * versions of the class stored in persistence can still be read.
   * @param in ObjectInputStream
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObject(java.io.ObjectInputStream in)
      throws java.io.IOException, java.lang.ClassNotFoundException {
    long objectVersion = in.readLong();
    if(objectVersion == getVersionID()){
       readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(objectVersion,in);
    }
  }

  /**
   * Writes the version number ahead of the object data.
   * @param out ObjectOutputStream
   * @throws IOException
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    // Version first, so readObject can pick a reader before touching any field data.
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /*
   * The version of the object being serialized.
   */
  private final static long CURRENT_VERSION = 1;

  /**
   * Version 1 of this level writes no field data after the version number.
   */
  private long getVersionID(){
    return CURRENT_VERSION;
  }
  private void readObjectCurrentVersion(
      java.io.ObjectInputStream stream)
      throws java.io.IOException, java.lang.ClassNotFoundException {
  }
  private void readObjectIncompatibleVersion(
      long versionID, java.io.ObjectInputStream stream)
            throws java.io.IOException, java.lang.ClassNotFoundException {
  }
  private void writeObjectCurrentVersion(
      java.io.ObjectOutputStream stream)
      throws java.io.IOException {
  }
}
