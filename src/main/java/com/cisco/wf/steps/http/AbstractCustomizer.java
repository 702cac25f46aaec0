package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

//
// Customizer helper class --------------------------------------------------
//
public abstract class AbstractCustomizer extends Container
    implements Customizer, WindowListener {

    /*
      The "variableNames", "variableValues", and "variableTypes" fields contain
      state shared by this base class and the Customizers provided by the workflow
      step that extends this class. Initially set to null.
    */

    transient String[]   variableNames  = null;
    /**
     * Entries at the same index in the three arrays describe one context variable;
     * getVariableInfoFromContext refills all three together so they stay the same length and
     * order.
     */
    transient Object[]   variableValues = null;
    transient Class[]    variableTypes  = null;
    

    /**
     * Every reader below returns null (or leaves the arrays untouched) when this gives null, so
     * callers must allow for a missing context.
     */
    abstract WFContextDefinition getContext();

    /**
     * Returns names in the order context.getNames() yields them, unsorted; null when there is no
     * context, an empty array when it has no variables.
     */
    String[] getVariableNamesFromContext()
    {
   	WFContextDefinition context = this.getContext();
   	String[] retVal = null;
   	if (context != null)
   	{
	    Vector buf = new Vector();
	    Enumeration names = context.getNames();
	    while (names.hasMoreElements())
	    {
		buf.addElement (names.nextElement());
	    }
	    int numElements = buf.size();
	    retVal = new String[numElements];
	    for (int i = 0; i < numElements; i++)
	    {
		retVal[i] = (String)buf.elementAt(i);
	    }
	    return retVal;
   	}
	return retVal;
    }

    /**
     * Values come in the same enumeration order as getVariableNamesFromContext, so the two arrays
     * line up only if getNames() yields a stable order between calls.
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
		Object obj = context.getValue(
		    (String)names.nextElement());
		buf.addElement(obj);
	    }
	    retVal = new Object[buf.size()];
	    buf.copyInto(retVal);
	    return retVal;
   	}
   	return retVal;
    }

    /**
     * Same order and null rule as the other readers; the cast at the end throws ClassCastException
     * if getType returns anything other than a Class.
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
		Object obj = context.getType((String)names.nextElement());
		buf.addElement(obj);
	    }
	    int numElements = buf.size();
	    retVal = new Class[numElements];
	    for (int i = 0; i < numElements; i++)
	    {
		retVal[i] = (Class)buf.elementAt(i);
	    }
	}
	return retVal;
    }

    //
    // Collect the names, types and values of all context variables into
    // parallel Vectors, inserting each name in sorted position so that the
    // resulting arrays are ordered by variable name.
    //

    void getVariableInfoFromContext()
    {
	// With no context the three shared arrays keep their previous contents rather than being
	// cleared.
	WFContextDefinition context = this.getContext();
	if (context == null) {
	  return;
	}
	Enumeration nameEnum = context.getNames();
	Vector resultNames = new Vector();
	Vector resultTypes = new Vector();
	Vector resultValues = new Vector();
	while (nameEnum.hasMoreElements())
	  {
	    // Insertion sort: each new name goes before the first name already collected that compares
	    // greater, so for names "b", "a", "c" the result is a, b, c.
	    Enumeration resultEnum = resultNames.elements();
	    Object newElement = nameEnum.nextElement();
	    int index = 0;
	    boolean foundIndex = false;
	    while (resultEnum.hasMoreElements())
	      {
		Object resultElement = resultEnum.nextElement();
		String newString = new String(newElement.toString());
		String resultString = new String(resultElement.toString());
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		if (newString.compareTo(resultString) < 0)
		{
			// indexOf finds the first equal element; with duplicate names this still gives the
			// position just reached, because the scan stops at the first greater one.
			index = resultNames.indexOf(resultElement);
			foundIndex = true;
			break;
		}
	      }
	    // Type and value are inserted at the same index as the name so the three vectors stay
	    // parallel.
	    if (foundIndex)
	      {
		resultNames.insertElementAt(newElement, index);
		resultTypes.insertElementAt(context.getType((String) newElement), index);
		resultValues.insertElementAt(context.getValue((String) newElement), index);
	      }
	    else
	    {
		resultNames.addElement(newElement);
		resultTypes.addElement(context.getType((String) newElement));
		resultValues.addElement(context.getValue((String) newElement));
	    }
	  }
	resultNames.trimToSize();
	resultTypes.trimToSize();
	resultValues.trimToSize();

	// Convert the aggregate info into the parallel arrays expected by the rest of code:
	variableNames = new String[resultNames.size()];
	variableTypes = new Class[resultTypes.size()];
	variableValues = new Object[resultValues.size()];
	resultNames.copyInto(variableNames);
	resultTypes.copyInto(variableTypes);
	resultValues.copyInto(variableValues);
    }

    //
    // When the customizer is inside a Dialog window, it registers itself as
    // a listener of that window. The handlers do nothing by default.
    //

    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowClosing(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    
    /**
     * The parent is only known once the component is attached, so the Dialog listener is
     * registered here and not in the constructor.
     */
    public void addNotify() {
	super.addNotify();
	Component cmp = getParent();
	if (cmp instanceof Dialog) {
	    ((Dialog)cmp).addWindowListener(this);
	}
    }

    public abstract void setObject(Object object);
}
