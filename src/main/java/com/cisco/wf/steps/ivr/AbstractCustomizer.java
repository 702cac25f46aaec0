package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Container;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

//
// Customizer helper class --------------------------------------------------
//
// Base of the IVR step customizers that read the variables of the step's
// workflow context; each customizer says where its context comes from.
//
public abstract class AbstractCustomizer extends Container implements Customizer {

    /**
     * Every reader below returns null when this gives null, so callers must allow for a missing
     * context.
     */
    abstract WFContextDefinition getContext();

    /**
     * Returns the names in the order context.getNames() yields them.
     */
    String[] getVariableNamesFromContext()
    {
	// Each reader enumerates getNames() on its own, so the three arrays line up by index only if
	// the context yields its names in the same order every time.
	WFContextDefinition context = this.getContext();
	String[] retVal = null;
	if (context != null)
	{
	    Vector buf = new Vector();
	    Enumeration names = context.getNames();
	    while (names.hasMoreElements())
	    {
		// Every element must be a String. copyInto throws ArrayStoreException otherwise.
		buf.addElement(names.nextElement());
	    }
	    // An empty context gives an empty array. Only a missing context gives null.
	    retVal = new String[buf.size()];
	    buf.copyInto(retVal);
	}
	return retVal;
    }

    /**
     * Returns the values in the same order as getVariableNamesFromContext.
     */
    Object[] getVariableValuesFromContext()
    {
	WFContextDefinition context = this.getContext();
	Object[] retVal = null;
	if (context != null)
	{
	    Vector buf = new Vector();
	    Enumeration names = context.getNames();
	    while (names.hasMoreElements())
	    {
		buf.addElement(context.getValue((String)names.nextElement()));
	    }
	    // The values line up with the names by position, not by key.
	    retVal = new Object[buf.size()];
	    buf.copyInto(retVal);
	}
	return retVal;
    }

    /**
     * Returns the types in the same order as getVariableNamesFromContext.
     */
    Class[] getVariableTypesFromContext()
    {
	WFContextDefinition context = this.getContext();
	Class[] retVal = null;
	if (context != null)
	{
	    Vector buf = new Vector();
	    Enumeration names = context.getNames();
	    while (names.hasMoreElements())
	    {
		buf.addElement(context.getType((String)names.nextElement()));
	    }
	    // The types line up with the names by position, not by key.
	    retVal = new Class[buf.size()];
	    buf.copyInto(retVal);
	}
	return retVal;
    }
}
