package com.cisco.wf.steps.eMail;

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

/**
 * <CODE>CoreEMailStep</CODE> is an abstract class that provides core support services 
 * for Email step subclasses.
 *
 * <B><EM>FOR INTERNAL USE ONLY.     Methods may be changed without notice.</EM></B>
 *
 * @version     1.0
 */

abstract public class CoreEMailStep extends WFJBStep
{

    /**
     * Fixed stream identifier; changing it makes previously serialized steps fail to load.
     */
    static final long serialVersionUID = 1485520394945656183L;

    private static final String COMPANY_NAME = "Cisco Systems";

    protected static final String NULL_STRING = "";

    private static final String VERSION = "1.0";

    /**
     * Transient, so the cached display name is never persisted and is rebuilt lazily.
     */
    private transient String strTypeName = null;

    public static final boolean DEBUG = false;

    protected transient WFTracingLog tLog = null;

    /**
     * Persisted version of the base-class data; bump it together with the read and write routines.
     */
    private static final long CURRENT_VERSION = 1L;

    CoreEMailStep()
    {
    }

    /**
     * Get the Email Step Plugin Vendor ID.
     *
     * @return The Company who supplied this Email Step
     */
    public String getCompanyName()
    {
        return COMPANY_NAME;
    }

    /**
     * Get the major version number for this Email Step.
     *
     * @return Email Step major version number.
     */
    public int getMajorVersion()
    {
        return 1;
    }

    /**
     * Get the minor version number for this Email Step.
     *
     * @return Email Step minor version number.
     */
    public int getMinorVersion()
    {
        return 0;
    }

    /**
     * Gets the Type Name that represents this objects Class. The Type Name is obtained from
     * the Bean Descriptor Display Name attribute.
     *
     * @return String that represents the Type Name of this object's Class.
     */
    public String getTypeName()
    {
        if (strTypeName == null)
        {
            strTypeName = NULL_STRING;
            try
            {
                BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();

                // A bean descriptor may be absent; the type name then stays empty.
                if (bd != null)
                    strTypeName = bd.getDisplayName();
            }
            catch (IntrospectionException e)
            {
                // The type name doesn't exist. Nothing extra need be done, just return the 
                //   default values set above.
            }
            catch (Exception e)
            {
            }
        }

        // Cached in a transient field, so it is recomputed once after deserialization.
        return strTypeName;
    }

    /**
     * Get textual description of the Step. A step may override this to taste; default is to
     * return context-insensitive description (generally the Step type)
     *
     * @return Textual description of the Step.
     */
    public String getDescription()
    {
        return getTypeName();
    }

    /**
     * Get Workflow real-time container.
     *
     * @return Workflow real-time container or <CODE>null</CODE> if one cannot be found.
     */
    private WFWorkflowRTContainer getWorkflowRTContainer()
    {
        WFWorkflowRTContainer rVal = null;

        // Assumes this step sits directly inside a WFWorkflow; any other container makes this cast
        // throw ClassCastException.
        WFWorkflow myContainer = getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();

        // Returns null at design time or whenever the outer container is not a runtime container.
        if (wfc != null && wfc instanceof WFWorkflowRTContainer)
            rVal = (WFWorkflowRTContainer) wfc;

        return rVal;
    }

    /**
     * Preprocess a private context variable and returns its index in the private context 
     * Definition.  This is implemented here since all steps will need this.
     *
     * @return Index of the given variable; a <CODE>WFObjectNotFoundException</CODE> is
     *         thrown if it could not be found.
     */
    protected int preprocessPrivate(String var) throws WFPreprocessException
    // Find the index into the private context for a private variable.
    {
        WFWorkflow myWorkflow = getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();

        // A result of -1 means the name is absent from the private context definition; it is
        // turned into an exception so callers never hold a -1 index.
        int index = myContext.indexOf(var);
        if (index == -1) throw new WFObjectNotFoundException();

        return index;
    }

    /**
     * Preprocess a public context variable and returns its index in the public context 
     * Definition.  This is implemented here since all steps will need this.
     *
     * @return Index of the given variable; a <CODE>WFObjectNotFoundException</CODE> is
     *         thrown if it could not be found.
     */
    protected int preprocessPublic(String var) throws WFPreprocessException
    // Find the index into the public context for a public variable.
    {
        WFWorkflow myWorkflow = getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinition();

        // Same lookup as preprocessPrivate but against the public context definition.
        int index = myContext.indexOf(var);
        if (index == -1) throw new WFObjectNotFoundException();

        return index;
    }

    /**
     * Registers a Tracing log service
     */

    protected void registerTracingService(String stepname)
    {
        // Can only be called where a runtime container exists; getWorkflowRTContainer returns null
        // otherwise and this line then throws NullPointerException.
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        tLog = rtc.addTracingService(stepname);
    }

    /**
     * Get this step's tracing log.
     */

    protected WFTracingLog getTracingLog()
    {
        return tLog;
    }

    //FOR SAVING/LOADING GENERIC BEAN:

    /**
     * Read from stream.  This read routine supports default implementation for most 
     * future versioning of earlier versions.  If less than or greater than two versions, 
     * this base class can be modified acordingly.  Also, it is up to each step to update 
     * getVersionID(); most likely every time the code of a step changes.
     *
     *              AUTHORS:  DANGER:  TRAP:  TAKE NOTE!
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The version long is always written first by writeObject, so it must be read before any
        // field data.
        long objectVersion = in.readLong();

        // A matching version reads the current layout; any other value is handed to the
        // incompatible-version path, which here reads nothing.
        if (objectVersion == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(objectVersion, in);
    }

    /**
     * Write to stream.  This write routine requires no implementation by authors.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Writing the version first lets readObject pick the right layout later; this order must
        // match readObject.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Get current persistent-store version of this step.  Note that this will be persisted
     * only to objects of versions after previous version.
     *              AUTHORS:  DANGER:  TRAP:  TAKE NOTE!
     */
    private long getVersionID() { return CURRENT_VERSION; }

    /**
     * Read from persistent-store, current version of this step.  If your step has been
     * persisted to a prior version, the persisted values of each object in the
     * prior-version should be successfully retained on deployment.  However, new
     * variables in the known class will have to be set to their default values.  This should
     * be implemented to not throw an exception, first, if it's the same version.  Second, if
     * it changes, the version number should be changed and then readObject called followed
     * by an implementation of defaults.
     *
     *              AUTHORS:  DANGER:  TRAP:  TAKE NOTE!
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
    }

    /**
     * Write to persistent-store, current version of this step.  This should be implemented
     * to not throw an exception.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
    }

    /**
     * Read from persistent-store, incompatible version of this step.  This should be
     * implemented to convert the prior-version to this, the current version, and adjust the
     * object so that it would be saved as a current-version if requested.  If that's still
     * not possible, throw a conversion-exception of form:
     * <CODE>throw new WFConversionNeededException(msg);</CODE> or, if this is
     * Beans.isDesignTime(), and you'd like to initiate customization-based conversions, do
     * this:  <CODE>throw new InvalidObjectException(msg);</CODE>.  If the incompatible
     * version cannot be recognized, then the InputStream must be set past the end of the
     * object for deserialization to work.
     *
     *              AUTHORS:  DANGER:  TRAP:  TAKE NOTE!
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
    }

}
