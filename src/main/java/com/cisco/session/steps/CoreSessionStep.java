/*
 * Provides the shared base for session workflow steps. It reports fixed version and vendor values,
 * and a display name read once through bean introspection. It lists context variable names
 * filtered by a type code, and turns a variable name into its index in the workflow's public or
 * private context definition. Subclasses use the type filter when choosing variables and the index
 * helpers when resolving names before execution. Its own part of the serialized form holds only a
 * version number, which is written first and checked on read.
 */
package com.cisco.session.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

//--------------------------------------------------------------------------------------
/**
* A CoreSessionStep object is the abstract data type (ADT) used to represent an
* "Session" action within a workflow.
*/
//--------------------------------------------------------------------------------------
public abstract class CoreSessionStep extends WFJBStep{

	private final static String COMPANY_NAME = "Cisco Systems";
	private final static String VERSION = "1.0";
	private final static int MAJORVERSION	= 1;
	private final static int MINORVERSION	= 0;

public int getMajorVersion () {
	return MAJORVERSION;
}

public int getMinorVersion () {
	return MINORVERSION;
}

public String getCompanyName() {
	return COMPANY_NAME;
}

private transient String	stepName = null;
/**
 * Computes the name once and caches it in stepName; because that field is transient, a
 * deserialized step recomputes it on its first call. The empty string is stored before
 * introspection, so when introspection throws or gives no descriptor the result stays empty and
 * later calls do not retry.
 */
public String getTypeName() {
	if(stepName == null){
		stepName = ""; // return empty string if stepName can not be determined
		try {
			java.beans.BeanDescriptor	bd;
			// Introspector builds the descriptor from a matching BeanInfo class when one exists,
			// otherwise from the class itself; getClass() means the concrete subclass decides the
			// name.
			bd = java.beans.Introspector.getBeanInfo(getClass()).getBeanDescriptor();
			if(bd != null)
				stepName = bd.getDisplayName();
		} catch(java.beans.IntrospectionException e){
		} catch(Exception e){
		} // catch
	}

	return stepName;
} // getTypeName

/**
 * Without an override the description is the display name; GetSessionInfoStep overrides this with
 * a text that includes its session variable.
 */
public String getDescription() {
	return getTypeName();
} // getDescription
//--------------------------------------------------------------------------------------

    protected static final String NULL_STRING = "";

    // output indices.
    public static final String SUCCESSFUL_OUTPUT_LABEL = "Successful";
    public static final String UNSUCCESSFUL_OUTPUT_LABEL = "Unsuccessful";
    public static final String SQLERROR_OUTPUT_LABEL = "SQL Error";
    public static final String TIMEOUT_OUTPUT_LABEL = "Timeout";

    /**
     * Output branch indices; GetSessionInfoStep returns SUCCESSFUL_OUTPUT from execute.
     */
    public static final int    SUCCESSFUL_OUTPUT = 0;
    public static final int    UNSUCCESSFUL_OUTPUT = 1;
    public static final int    SQLERROR_OUTPUT = 2;

  // if string selected to variable is not found, use an empty String.
    public static final String EMPTY_ENTRY = "";
    
    public static final int BASE_YEAR = 1999;
    public static final int BASE_MONTH = 0;
    public static final int BASE_DAY = 1;
    public static final int BASE_HOUR = 0;
    public static final int BASE_MINUTE = 0;
    public static final int BASE_SECOND = 0;

    public static final int DEFAULT_MAX_RETRIES = 3;
	public static final int DEFAULT_INITIAL_TIMEOUT = 5000;    
	public static final int DEFAULT_INTERDIGIT_TIMEOUT = 3000;

	/**
	 * Fixed so serialized steps stay loadable across recompiles; changing it makes earlier saved
	 * streams fail to deserialize.
	 */
	private static final long serialVersionUID = -5967101684081725359L; 
	protected transient WFTracingLog tLog = null;

	public static final int  MEDIA_MANUAL = 0;
	public static final int MEDIA_VARIABLE = 1;


    /**
     * Version number this class writes at the head of its own part of the serialized stream;
     * subclasses keep separate version constants because the private serialization hooks run once
     * per class level.
     */
    private static final int CURRENT_VERSION = 1;

  //------------------ GLOBAL VARS -----------------------------------
  //--------------------------------------------------------------------------------------
	//Constants for the deviceInfo call type string constants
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
	public static final int LONG_TYPE = 14;

    /**
     * Contact classes loaded on first use by the type filter; being static, one load serves every
     * instance, and each stays null until a query for its type code.
     */
    static Class contactClass;
	static Class httpContactClass;
	static Class callContactClass;
	static Class emailContactClass;

/**
 * Returns the names of variables in the public context definition whose type fits the given code,
 * in enumeration order. It returns null when the step has no workflow or the workflow has no
 * context definition. A code outside 0 to 14 matches no case and yields an empty array.
 */
public String[] getVariableNamesFromContext( int type ) {
    final WFWorkflow container = getContainer();

    if(container == null) {
        return null;
    }

    final WFContextDefinition context = container.getContextDefinition ();

    if(context == null) {
        return null;
    }

    final Enumeration nameEnum = context.getNames();
    final Vector result = new Vector();

    while(nameEnum.hasMoreElements()) {
        final String name = (String)nameEnum.nextElement();

        // get the objects type and name.
        final String typeName = context.getTypeName(name);
        final Class clazz = context.getType(name);

        String typeToGet = "";
        // Most cases compare the declared type name as an exact string, so INT_TYPE excludes a
        // variable declared as java.lang.Long. The contact cases instead test assignability of the
        // declared class, so subtypes also match.
        switch(type) {
            case STRING_TYPE: {
                typeToGet = "java.lang.String";

                if (typeName.equals(typeToGet)) {
                    result.addElement(name);
                }
                break;
            }
            case LONG_TYPE: {
                typeToGet = "java.lang.Long";

                if (typeName.equals(typeToGet)) {
                    result.addElement(name);
                }
                break;
            }
            case INT_TYPE: {
                typeToGet = "java.lang.Integer";

                if (typeName.equals(typeToGet)){
                    result.addElement(name);
                }
                break;
            }
            case ALL_TYPE: {
                    result.addElement(name);
                    break;
            }

            case CONTACT_TYPE: {
                // classForName throws NoClassDefFoundError when the class cannot be loaded, which
                // ends the whole query rather than skipping one variable.
                if(contactClass==null) contactClass=classForName("com.cisco.contact.Contact");
                if (contactClass.isAssignableFrom(clazz)) {
                    result.addElement (name);
                }
                break;
            }
            
            case BOOLEAN_TYPE: {
                typeToGet = "java.lang.Boolean";
                if(typeName.equals(typeToGet)){
                    result.addElement(name);
                }
                break;
            }
            case  DOCUMENT_TYPE: {
                typeToGet = "com.cisco.doc.Document";
                if(typeName.equals(typeToGet)){
                    result.addElement(name);
                }
                break;
            }
            case USER_TYPE: {
                typeToGet = "com.cisco.user.User";
                if(typeName.equals(typeToGet)){
                    result.addElement(name);
                }
                break;
            }
			case LOCALE_TYPE: {
				typeToGet = "java.util.Locale";
					if(typeName.equals(typeToGet)){
						result.addElement(name);
					}
				break;
    	    }
            case CALL_TYPE: {
                if(callContactClass==null) callContactClass=classForName("com.cisco.call.CallContact");
                // Besides call contacts and their subtypes, a variable declared exactly as the
                // generic contact type is also listed; the email and HTTP cases below follow the
                // same rule.
                if((callContactClass.isAssignableFrom(clazz)
                || typeName.equals("com.cisco.contact.Contact"))){
                    result.addElement(name);
                }
                break;
            }
            case EMAIL_TYPE: {
                if(emailContactClass==null) emailContactClass=classForName("com.cisco.email.EmailContact");
                if(emailContactClass.isAssignableFrom(clazz)
                || typeName.equals("com.cisco.contact.Contact")){
                    result.addElement(name);
                }
                break;
            }

            case HTTP_TYPE: {
                if(httpContactClass==null) httpContactClass=classForName("com.cisco.http.HttpContact");
                if((httpContactClass.isAssignableFrom(clazz)
                || typeName.equals("com.cisco.contact.Contact"))){
                    result.addElement(name);
                }
                break;
            }
			case DATE_TYPE: {
				typeToGet = "java.util.Date";
				
					if(typeName.equals(typeToGet)){
						result.addElement(name);
					}
				break;
    	    }
			case TIME_TYPE: {
				typeToGet = "java.sql.Time";
				
					if(typeName.equals(typeToGet)){
						result.addElement(name);
					}
				break;
    	    }
			case SESSION_TYPE: {
				typeToGet = "com.cisco.session.Session";
				
				if(typeName.equals(typeToGet)){
					result.addElement(name);
				}
			break;
    	    }
        } // switch
    }

    result.trimToSize();
    // The array has the exact match count; with no match it has length zero rather than being
    // null.
    String[] resultArray = new String[result.size()];
    result.copyInto (resultArray);
    return resultArray;

}
/**
 * Resolves a name to its index in the workflow's private context definition; an unknown name gives
 * -1 from indexOf, which becomes WFObjectNotFoundException. The step must already belong to a
 * workflow.
 */
public int preprocessPrivate(String var) throws WFPreprocessException {
    WFWorkflow myWorkflow = getContainer();
    WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();
    int index = myContext.indexOf(var);
    if(index == -1){
        throw new WFObjectNotFoundException();
    }
    return index;
}

/**
 * Same lookup against the public context definition; GetSessionInfoStep.preprocess uses this form,
 * so its indices address the public context.
 */
public int preprocessPublic(String var) throws WFPreprocessException {
    WFWorkflow myWorkflow = getContainer();
    WFContextDefinition myContext = myWorkflow.getContextDefinition();
    int index = myContext.indexOf(var);
    if(index == -1){
        throw new WFObjectNotFoundException();
    }
    return index;
}
//-----------------------------------------------------------------------
// Returns the runtime container of this step's workflow, or null if the
// workflow is not held by a runtime container.
private  WFWorkflowRTContainer  getWorkflowRTContainer()
{
 	final WFWorkflow myContainer = getContainer();
	final WFWorkflowContainer   wfc;
	WFWorkflowRTContainer           rtContainer=null;

	wfc = myContainer.getContainer();
	if(wfc != null)
		if(wfc instanceof WFWorkflowRTContainer)
			rtContainer = (WFWorkflowRTContainer)wfc;
    return rtContainer;

}
//-----------------------------------------------------------------------

/**
 * Read an ObjectInputSteam object associated with this step.
 * @param in ObjectInputStream input stream from which to read.
 */
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
{
    int objectVersion;
    // The version int is read before anything else, mirroring writeObject. Because this hook is
    // private, Java serialization calls it only for this class's part of the stream, and subclass
    // fields go through their own hooks.
    objectVersion = in.readInt();
    if(objectVersion == getVersionID()){
        readObjectCurrentVersion(in);
    }
    else{
        readObjectIncompatibleVersion(objectVersion, in);
    }
}

/**
 * Write an ObjectOutputSteam object associated with this step.
 * @param out ObjectOutputStream output stream to which to write.
 */
private void writeObject(ObjectOutputStream out) throws IOException 
{
    // Writes only the version number for this class level; stepName and tLog are transient and are
    // not written.
    out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
}

/**
 * Read activity info using current version's layout.
 * @param stream input stream from which to read.
 */
private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException 
{
}

/**
 * Write activity info using current version's layout.
 * @param stream output stream from which to write.
 */
private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException 
{
}

/**
 * Read activity info using prior version's layout.
 * @param versionID int representing which pre-current version layout applies to stream.
 * @param stream input stream from which to read.
 */
private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException 
{
    // Version 1 equals CURRENT_VERSION, so readObject normally handles it directly; any other
    // version reads nothing more from this class's part of the stream.
    switch(versionID)
    {
    case 1:
        readObjectCurrentVersion(stream);
        break;
    default:
        break;
    }
}

/**
 * Return the ID for this activity's current version.
 */
private int getVersionID()
{
    return CURRENT_VERSION;
}

/**
 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked error, so the
 * type filter can load classes inline without a try block; only the message of the original
 * exception is kept.
 */
static Class classForName(String className)
{
    try{
        return Class.forName(className);
    } catch(ClassNotFoundException cnfe){
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}

}
