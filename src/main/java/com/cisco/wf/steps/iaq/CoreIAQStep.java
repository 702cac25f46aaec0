package com.cisco.wf.steps.iaq;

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
 * Shared base for the IAQ steps: identity strings, type name from the BeanInfo, context lookups
 * and versioned serialization.
 */
public abstract class CoreIAQStep extends WFJBStep {
   private static final long serialVersionUID = -4193582827469437812L;
   private static final String COMPANY_NAME = "Example Corp";
   protected static final String NULL_STRING = "";
   private static final String VERSION = "1.0";
   /**
    * Transient, so after deserialization the type name is computed again on first request.
    */
   private transient String strTypeName = null;
   protected transient WFTracingLog tLog = null;
   public static final String EMPTY_ENTRY = "";
   public static final int STRING_TYPE = 0;
   public static final int INT_TYPE = 1;
   public static final int CONTACT_TYPE = 2;
   public static final int BOOLEAN_TYPE = 3;
   public static final int DOCUMENT_TYPE = 4;
   public static final int USER_TYPE = 5;
   public static final String DEFAULT_CONTACT_ITEM = "--Triggering Contact--";

   CoreIAQStep() {
      super();
   }

   /**
    * Return a string uniquely identifying the company that implemented this step.
    */
   public String getCompanyName() {
      return COMPANY_NAME;
   }

   /**
    * Return the major version of this step implementation.
    */
   public int getMajorVersion() {
      return 1;
   }

   /**
    * Return the minor version of this step implementation.
    */
   public int getMinorVersion() {
      return 0;
   }

   /**
    * Return a string which identifies this type of step, taken from the display name of the
    * step's bean descriptor.
    * 
    * @return type name of this step
    */
   public String getTypeName() {
      if (strTypeName == null) {
         // Set to empty before the lookup so a failing introspection is not retried; the empty
         // name is then kept for this instance.
         strTypeName = "";
         try {
            BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
            if (bd != null) {
               strTypeName = bd.getDisplayName();
            }
         } catch (IntrospectionException e) {
         } catch (Exception e) {
         }
      }
      return strTypeName;
   }

   /**
    * Return a string describing this step instance.
    * 
    * @return the type name of this step
    */
   public String getDescription() {
      return getTypeName();
   }

   private WFWorkflowRTContainer getWorkflowRTContainer() {
      WFWorkflow myContainer = this.getContainer();
      // Assumes the step is already in a workflow; a null getContainer throws
      // NullPointerException.
      WFWorkflowContainer wfc = myContainer.getContainer();
      if (wfc != null && wfc instanceof WFWorkflowRTContainer) {
         return (WFWorkflowRTContainer) wfc;
      }
      return null;
   }

   protected void registerTracingService(String stepname) {
      WFWorkflowRTContainer rtc = getWorkflowRTContainer();
      // Only valid at runtime; in a design-time container rtc is null and this throws
      // NullPointerException.
      tLog = rtc.addTracingService(stepname);
   }

   /**
    * Verify that the specified private variable is a member of the context definition for the
    * workflow that contains this step. Return the index of the specified variable within the
    * context definition for the module that contains this step.
    */
   public int preprocessPrivate(String var) throws WFPreprocessException {
      //Get the containing workflow
      WFWorkflow myWorkflow = this.getContainer();

      //Get context from the workflow
      WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();

      //Ask the context for the variable name. Return value on success or a new exception
      int index = myContext.indexOf(var);
      // A name absent from the context is reported as WFObjectNotFoundException, which the
      // signature allows as a WFPreprocessException.
      if (index == -1) {
         throw new WFObjectNotFoundException();
      }

      return index;
   }

   /**
    * Verify that the specified variable is a member of the public context definition for the
    * workflow that contains this step. Return the index of the variable within that context.
    */
   public int preprocessPublic(String var) throws WFPreprocessException {
      WFWorkflow myWorkflow = this.getContainer();
      WFContextDefinition myContext = myWorkflow.getContextDefinition();
      int index = myContext.indexOf(var);
      if (index == -1) {
         throw new WFObjectNotFoundException();
      }
      return index;
   }

   //
   // Object Serialization
   //
   // The following methods add object versioning support for when a tool saves
   // a workflow to a file.
   //
   private void readObject(java.io.ObjectInputStream in)
      throws java.io.IOException, java.lang.ClassNotFoundException {
      // Read the version ID that was stored in the file.
      long objectVersion = in.readLong();

      // Every stream begins with a long version written by writeObject; the two methods must stay
      // in step or the fields after it are misread.
      if (objectVersion == getVersionID()) {
         // In this case, we can restore ourself by simply calling a
         // version-specific method to read in the object. Put the logic for
         // reading in the entire object in this method.
         readObjectCurrentVersion(in);
      } else {
         // Put custom logic here to handle versions that we don't explicitly
         // understand and aren't able to restore ourself.
         readObjectIncompatibleVersion(objectVersion, in);
      }
   }

   // This custom writeObject method first writes out the version ID, and then
   // writes the state of the current version.
   private void writeObject(ObjectOutputStream out) throws IOException {
      // Write the version ID.
      out.writeLong(getVersionID());
      // Write our state.
      writeObjectCurrentVersion(out);
   }

   // The following method should return a number that represents the current
   // version of this object.
   private long getVersionID() {
      return CURRENT_VERSION;
   }
   /**
    * Change this together with the current-version read and write methods when the stored layout
    * changes.
    */
   private static final long CURRENT_VERSION = 1;

   private void readObjectCurrentVersion(ObjectInputStream stream)
      throws IOException, ClassNotFoundException {

      // Processing for reading the current version of the class goes here.

   }

   // This method handles writing our state in the current version. This method
   // should handle the _entire_ object and not just the changes from an earlier
   // version.
   private void writeObjectCurrentVersion(ObjectOutputStream stream)
      throws IOException {

   }

   // This method is called when the version of the object being restored is
   // different than we expect. It should determine the course of action based
   // on the stored version: restore the old state for a previous version, or
   // ignore the object for a future version.
   private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
      throws IOException, ClassNotFoundException {

   }

   String[] getVariableNamesFromContext(int type) {
      WFWorkflow container = this.getContainer();
      if (container == null) {
         return null;
      }
      WFContextDefinition context = container.getContextDefinition();
      if (context == null) {
         return null;
      }

      Enumeration nameEnum = context.getNames();
      Vector result = new Vector();
      while (nameEnum.hasMoreElements()) {
         String name = (String) nameEnum.nextElement();
         String typeName = context.getTypeName(name);
         String typeToGet = EMPTY_ENTRY;
         switch (type) {
            case STRING_TYPE :
               typeToGet = "java.lang.String";
               break;
            case INT_TYPE :
               typeToGet = "java.lang.Integer";
               break;
            case CONTACT_TYPE :
               // Contacts match any of four concrete type names, not subtypes; this case leaves
               // typeToGet empty so the generic check below skips it.
               if (typeName.equals("com.cisco.contact.Contact")
                  || typeName.equals("com.cisco.call.CallContact")
                  || typeName.equals("com.cisco.email.EmailContact")
                  || typeName.equals("com.cisco.http.HttpContact")) {
                  result.addElement(name);
               }
               break;
            case BOOLEAN_TYPE :
               typeToGet = "java.lang.Boolean";
               break;
            case DOCUMENT_TYPE :
               typeToGet = "com.cisco.doc.Document";
               break;
            case USER_TYPE :
               typeToGet = "com.cisco.user.User";
               break;
         }
         // An unknown type code leaves typeToGet empty and so matches nothing, giving an empty
         // array.
         if (!typeToGet.equals(EMPTY_ENTRY)) {
            if (typeName.equals(typeToGet)) {
               result.addElement(name);
            }
         }
      }
      result.trimToSize();
      String[] resultArray = new String[result.size()];
      result.copyInto(resultArray);

      // Names keep the order of the context enumeration; no matches gives a zero-length array, not
      // null.
      return resultArray;
   }//end getVariableNamesFromContext

}
