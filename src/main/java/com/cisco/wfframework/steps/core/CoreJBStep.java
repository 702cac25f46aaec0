package com.cisco.wfframework.steps.core;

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
 * WFFramework's core JavaBean step container class
 * contains container-specific code.
 *
 */
abstract public class CoreJBStep extends WFJBStep
{
	/**
	 * Fixed so serialized steps stay readable as long as the serial form keeps its shape.
	 */
	static final private long serialVersionUID = -4193582827469437812L;

	/** Step Company name */
	private static final String COMPANY_NAME = "Cisco Systems";

	/** Step Major Version */
	private static final String VERSION = "1.0";

	/** Step Description */
	private transient String strTypeName = null;

	/** Empty string */
	protected static final String NULL_STRING = "";

	// change to true and recompile to enable debug traces
	static public final boolean DEBUG = false;

	/**
	 * Set by registerTracingService; null until then.
	 */
	protected transient WFTracingLog tLog = null;

	CoreJBStep()
	{
	  super();
	}


	//
	// START WFTypeInfo methods
	//

	/*
	 * Return the company name for this WFFramework step
	 */
	public String getCompanyName()
	{
		return COMPANY_NAME;
	}

	/*
	 * Return the major version number for this WFFramework step
	 */
	public int getMajorVersion()
	{
		return 1;
	}

	/*
	 * Return the minor version number for this WFFramework step
	 */
	public int getMinorVersion()
	{
		return 0;
	}

	/**
	 * Return the unique type name for this WFFramework step
	 */
	public String getTypeName()
	{
		// The name is worked out once and cached; on any introspection failure it stays the empty
		// string, so the lookup is never retried.
		if (strTypeName == null)
		{
			strTypeName = NULL_STRING;
			try
			{
				BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
				if (bd != null)
				{
					strTypeName = bd.getDisplayName();
				}
			}
			catch (IntrospectionException ie)
			{		
			}
			catch (Exception e)
			{
			}
		}
		return strTypeName;
	}

	/**
	 * Return a description of this WFFramework step.
	 */
	public String getDescription()
	{
		return getTypeName();
	}


	//
	// END WFTypeInfo methods
	//

	/**
	 * Returns the runtime container of the enclosing workflow, or null.
	 */
	private WFWorkflowRTContainer getWorkflowRTContainer()
	{
		// Requires the step to be inside a workflow; a container that is not a runtime container
		// gives null.
		WFWorkflow myContainer = getContainer();
		WFWorkflowContainer wfc = myContainer.getContainer();
		if (wfc != null && wfc instanceof WFWorkflowRTContainer)
			return (WFWorkflowRTContainer) wfc;
		return null;
	}

	/**
	 * Registers a tracing service for the step and keeps its log.
	 */
	protected void registerTracingService(String stepname)
	{
		// Only valid in a runtime container; otherwise rtc is null and this throws.
		WFWorkflowRTContainer rtc = getWorkflowRTContainer();
		tLog = rtc.addTracingService(stepname);
	}

	// START serialization code

	/**
	* Calls readObjectCurrentVersion (when the ID is current) or readObjectIncompatibleVersion
	*/
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
	    if (DEBUG)
	    	System.out.println ("CoreJBStep.readObject start: version ID = " + getVersionID());

	    // The stream starts with the version ID written by writeObject, so reads must follow the
	    // same order.
	    long objectVersion = in.readLong();

	    // Data from another version is routed to its own handler rather than read as current.
	    if (objectVersion == getVersionID())
	    	readObjectCurrentVersion(in);
	    else
	    	readObjectIncompatibleVersion(objectVersion, in);

	    if (DEBUG)
	    	System.out.println("CoreJBStep.readObject end");
	}

	/**
	* Writes the version ID, then the class fields via writeObjectCurrentVersion.
	*/
	private void writeObject(ObjectOutputStream out) throws IOException
	{
	    if (DEBUG)
	    	System.out.println("CoreJBStep.writeObject begin: version ID = " + getVersionID());
	    // The version ID must be written before any fields so readObject can pick the right
	    // reader.
	    out.writeLong(getVersionID());

	    writeObjectCurrentVersion(out);

	    if (DEBUG)
	    	System.out.println("CoreJBStep.writeObject end");
	}

	/**
	* Get the current version of the serialization code/method data. The version ID is used
	* to keep track of different versions of code/data.
	*/
	private long getVersionID()
	{
	    // Raise CURRENT_VERSION when the serial fields change, so older data goes to
	    // readObjectIncompatibleVersion.
	    return CURRENT_VERSION;
	}

	/**
	* Deserialize class fields.
	*/
	private void readObjectCurrentVersion(ObjectInputStream stream)throws IOException, ClassNotFoundException
	{
	    if (DEBUG)
	    	System.out.println("CoreJBStep.readObjectCurrentVersion");
	}

	/**
	* Handle deserialization for data from other versions.
	*/
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
	    if (DEBUG)
	    	System.out.println("CoreJBStep.readObjectIncompatibleVersion");
	}

	/**
	* Serialize class fields.
	*/
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
	    if (DEBUG)
	    	System.out.println("CoreJBStep.writeObjectCurrentVersion");
	}

	/**
	* This is the current version ID for the above serialization code.
	*
	* @serial
	*/
	private static final long CURRENT_VERSION = 1L;


	// END serialization code
}
