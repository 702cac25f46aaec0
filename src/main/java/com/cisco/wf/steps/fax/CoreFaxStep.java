package com.cisco.wf.steps.fax;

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
 * Represents a base step for all of the fax steps.
 */
public abstract class CoreFaxStep extends WFJBStep
{
    /**
     * Changing this UID makes streams written earlier fail to deserialize.
     */
    static final long serialVersionUID = 1485520394945656183L;
    private static final String COMPANY_NAME = "Cisco Systems";

    /**
     * The empty string used as the default for step fields, so they are never null before being
     * set.
     */
    protected static final String NULL_STRING = "";

    private static final String VERSION              = "1.0";
    private transient String    strTypeName          = null;

    public static final boolean DEBUG = false;

    // Tracing log of this step
    protected transient WFTracingLog  tLog           = null;

    /**
     * This value should be increased every time we change state relevant to
     * the serialization mechanism so that the runtime can recognize the old
     * version.
     */
    private final static long CURRENT_VERSION = 1L;

    CoreFaxStep()
    {
    }

    public String getCompanyName()
    {
        return COMPANY_NAME;
    }

    /**
     * Obtains the major version of this step.
     * @return int
     */
    public int getMajorVersion()
    {
        return 1;
    }

    /**
     * Obtains the minor version of this step. Version text is
     * specified as <tt><i>major</i>.<i>minor</i></tt>.
     *
     * @return The minor version of this step.
     */
    public int getMinorVersion()
    {
        return 0;
    }

    /**
     * This methods uses Introspection to return the name of the Java step.
     * It takes the 'Display Name' property from the BeanDescriptor
     * of the Java Step and returns this as the display name.
     *
     * @return The display name of the Java Step.
     */
    public String getTypeName()
    {
        // Caches the display name after the first call. On any introspection failure it stays ""
        // and is not looked up again.
        if (strTypeName == null)
        {
            strTypeName = "";
            try
            {
                BeanDescriptor bd = Introspector.getBeanInfo( this.getClass() ).getBeanDescriptor();
                if (bd != null)
                {
                    strTypeName = bd.getDisplayName();
                }
            }

            catch (IntrospectionException introspectionException)
            {
            }
            catch (Exception ex)
            {
            }
        }
        return strTypeName;
    }

    /**
     * Return a human-readable string describing the Java step.
     *
     * @return A human readable string describing the Java step.
     */
    public String getDescription()
    {
        return getTypeName();
    }

    /**
     * Obtains the container of the workflow holding this step if it is a
     * runtime container.
     *
     * @return The WFWorkflowRTContainer, or null if there is none.
     */
    private WFWorkflowRTContainer getWorkflowRTContainer()
    {
        // Throws NullPointerException if the step has no workflow; it returns null only when the
        // outer container is absent or not a runtime container.
        WFWorkflow myContainer = this.getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        if ((wfc != null) && wfc instanceof WFWorkflowRTContainer)
          return (WFWorkflowRTContainer)wfc;
        else
          return null;
    }

    /**
     * Resolve a variable against the private context
     *
     * @param var The name of the private context variable.
     */
    protected int preprocessPrivate(String var)
        throws WFPreprocessException
    {
        WFWorkflow myWorkflow = this.getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();

        int index = myContext.indexOf(var);
        if (index == -1) {
            throw new WFObjectNotFoundException();
        }

        return index;
    }

    /**
     * Resolve a variable against the public context
     *
     * @param var The name of the public context variable.
     */
    protected int preprocessPublic(String var)
        throws WFPreprocessException
    {
        WFWorkflow myWorkflow = this.getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinition();

        int index = myContext.indexOf(var);
        if (index == -1) {
            throw new WFObjectNotFoundException();
        }
        return index;
    }

    /**
     * register tracing when the step is created
     */
    protected void registerTracingService( String stepname )
    {
        // Requires a runtime container; outside one rtc is null and this throws
        // NullPointerException.
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        tLog = rtc.addTracingService( stepname );
    }

    /**
     * getTracingLog
     *
     * @return WFTracingLog
     */

    protected WFTracingLog getTracingLog()
    {
        return tLog;
    }

    /**
     * Reads the version ID and then the state of that version.
     */
    private void readObject( ObjectInputStream in )
        throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Writes the version ID and then the state of the current version.
     */
    private void writeObject( ObjectOutputStream out )
    throws IOException
    {
        // The version must go out before the state so that readObject can choose the layout.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }


    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * The base class has no state of its own to serialize; subclasses carry their own private
     * readObject and writeObject.
     */
    private void readObjectCurrentVersion( ObjectInputStream stream )
      throws IOException, ClassNotFoundException
    {
    }

    private void writeObjectCurrentVersion( ObjectOutputStream stream )
        throws IOException
    {
    }

    /**
     * This method is invoked during deserialization of a previous
     * version of the object.  No fields are read.
     *
     * @param   versionID Version of serialized data.
     * @param   stream ObjectInputStream to read.
     */
    private void readObjectIncompatibleVersion( long versionID,
        ObjectInputStream stream )
        throws IOException, ClassNotFoundException
    {

    }

}
