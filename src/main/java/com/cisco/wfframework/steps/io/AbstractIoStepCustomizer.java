package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for IO step customizers. It reads the variables of the step's context definition into
 * parallel arrays.
 */
public abstract class AbstractIoStepCustomizer extends Container implements Customizer, WindowListener {

    transient String [] variableNames = null;
    transient Object [] variableValues = null;
    transient Class [] variableTypes = null;
	
   abstract WFContextDefinition getContext();
	
// get all the names in the context as an array of Strings
    	
	String [] getVariableNamesFromContext() {
	    // Stays null, rather than becoming an empty array, when there is no context.
	    String[] retVal = null;
	    
	    WFContextDefinition context = getContext();
	    if (context != null) {
		Vector buf = new Vector();
		Enumeration e = context.getNames();
		while (e.hasMoreElements())
		    buf.addElement(e.nextElement());
		int numElements = buf.size();
		retVal = new String[numElements];
		for (int i=0; i<numElements; i++)
		    retVal[i] = (String)buf.elementAt(i);
	    }
	    return retVal;
	}
	
// get all the values of the names in the context as an array of Objects
	
	Object [] getVariableValuesFromContext() {
	    Object[] retVal = null;
	    
	    WFContextDefinition context = getContext();
	    if (context != null) {
		Vector buf = new Vector();
		Enumeration e = context.getNames();
		while (e.hasMoreElements()) {
		    // Values come back in the context's name order, which lines them up index for index
		    // with getVariableNamesFromContext.
		    Object obj = context.getValue((String)e.nextElement());
		    buf.addElement(obj);
		}
		retVal = new Object[buf.size()];
		buf.copyInto(retVal);
	    }
    	    return retVal;
	}

// get all the types of the names in the context as an array of Classes 

	Class [] getVariableTypesFromContext() {
	    Class[] retVal = null;
	    
	    WFContextDefinition context = getContext();
	    if(context != null) {
		Vector buf = new Vector();
		Enumeration e = context.getNames();
		while(e.hasMoreElements()) {
		    Object obj = context.getType((String)e.nextElement());
		    buf.addElement(obj);
		}
		int numElements = buf.size();
		retVal = new Class[numElements];
		for (int i=0; i<numElements; i++)
		    retVal[i] = (Class)buf.elementAt(i);
	    }
	    return retVal;
	}

    // Fill the variable names, types and values from the context,
    // sorted by name.
    void getVariableInfoFromContext() {
	
	WFContextDefinition context = getContext();
	
	if(context == null)
	    return;
	
	Enumeration nameEnum = context.getNames();
	Vector resultNames = new Vector();
	Vector resultTypes = new Vector();
	Vector resultValues = new Vector();
	
	
	// Insertion sort by the names' string form. Each new name goes before the first stored name
	// that compares greater, so equal names keep their arrival order. The cost is quadratic in the
	// number of variables.
	while( nameEnum.hasMoreElements() ) {
	    Enumeration resultEnum = resultNames.elements();
	    Object newElement = nameEnum.nextElement();
	    int index = 0;
	    boolean foundIndex = false;
	    while( resultEnum.hasMoreElements() ) {
		Object resultElement = resultEnum.nextElement();
		String newString = new String(newElement.toString());
		String resultString = new String(resultElement.toString());
		if (newString.compareTo(resultString) < 0) {  // found location
		    // indexOf finds the first equal element. That is the one just reached, since any
		    // earlier equal element would not compare greater.
		    index = resultNames.indexOf(resultElement);
		    foundIndex = true;
		    break;
		}
	    }
	    if (foundIndex) {  // insert element in list
		resultNames.insertElementAt(newElement,index);
		// Types and values are inserted at the same index as the name, so the three arrays stay
		// parallel.
		resultTypes.insertElementAt(
		    context.getType((String)newElement),index);
		resultValues.insertElementAt(
		    context.getValue((String)newElement),index);
	    }
	    else {  // add element to end of list
		resultNames.addElement(newElement);
		resultTypes.addElement(
		    context.getType((String)newElement));
		resultValues.addElement(
		    context.getValue((String)newElement));			
	    }
	}
	
	resultNames.trimToSize();
	resultTypes.trimToSize();
	resultValues.trimToSize();
	
	// The arrays are left unchanged when there is no context, because of the early return above.
	variableNames = new String[resultNames.size()];
	variableTypes = new Class[resultTypes.size()];
	variableValues = new Object[resultValues.size()];
	
	resultNames.copyInto(variableNames);
	resultTypes.copyInto(variableTypes);
	resultValues.copyInto(variableValues);
    }
   
    /**
      * Set the WFStep (java bean) whose properties are to
      * be modified by this customizer.
      *
      * @param o The step to be customized.
      */
    public abstract void setObject( Object o );

// WindowListener interface methods have empty default implementations

    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}

    public void addNotify() {
	super.addNotify();
	// If our parent is a dialog, listen to its window events.
	Component c = getParent();
	// Registers itself only when the direct parent is a Dialog. Every callback here is empty
	// unless a subclass overrides it.
	if (c instanceof Dialog) {
	    ((Dialog)c).addWindowListener(this);
	}
    }
}
