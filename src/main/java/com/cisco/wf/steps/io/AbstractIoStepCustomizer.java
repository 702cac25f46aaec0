/*
 * Base AWT container for workflow step customizers. It reads variable names, types and values from
 * a workflow context definition that each subclass supplies through getContext. When added to a
 * Dialog, it registers itself as that dialog's window listener; its callbacks here do nothing.
 * getVariableInfoFromContext fills three transient parallel arrays sorted by name, and subclasses
 * read those arrays afterwards.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractIoStepCustomizer extends Container implements Customizer, WindowListener {

	//----- Methods Which Extend or Override Components -----

	/**
		Internal code, do not use.
	*/
	public void addNotify() {
		super.addNotify();
    	// The parent is checked after super.addNotify; only a Dialog parent gets this object as a
    	// window listener.
    	Component cmp = getParent();
		if (cmp instanceof Dialog) {
			((Dialog)cmp).addWindowListener(this);
		}
	}

	//----- WindowListener callbacks need to be implemented in this class -----
	
	public void windowOpened(WindowEvent we) { }
	public void windowClosed(WindowEvent we) { }
	public void windowClosing(WindowEvent we) { }
	public void windowActivated(WindowEvent we) { }
	public void windowDeactivated(WindowEvent we) { }
	public void windowDeiconified(WindowEvent we) { }
	public void windowIconified(WindowEvent we) { }

	//----- Methods Which Extend or Override Customizer -----

	/**
		Set the bean associated with this customizer.
	*/
	public abstract void setObject(Object bean);

	//----- Private (transient) Properties of the Customizer Instance-----

	abstract WFContextDefinition getContext();

	/**
	 * These three arrays are parallel: index i in each describes the same variable. They stay null
	 * until getVariableInfoFromContext runs with a non-null context.
	 */
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[]  variableTypes = null;

	/**
	 * Returns null when getContext gives no context, and an empty array when the context has no
	 * names. Each name is cast to String, so a non-String name throws ClassCastException.
	 */
	String[] getVariableNamesFromContext() {
		String[] retVal = null;
		WFContextDefinition context = getContext();

		if (context != null) {
			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while (names.hasMoreElements()) buf.addElement(names.nextElement());

	    	int numElements = buf.size();
	    	retVal = new String[numElements];
	    	for (int i=0; i<numElements; i++) {
	        	retVal[i] = (String)buf.elementAt(i);
			}
		}

		return retVal;
	}


	/**
	 * Each call starts a fresh enumeration from getNames and looks up every value by its name.
	 */
	Object[] getVariableValuesFromContext() {
		Object[] retVal = null;
		WFContextDefinition context = getContext();

		if (context != null) {
			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while (names.hasMoreElements()) {
				Object obj = context.getValue((String)names.nextElement());
				buf.addElement(obj);
       		}
       		retVal = new Object[buf.size()];
	    	buf.copyInto(retVal);
		}

		return retVal;
	}


	/**
	 * Each name's type is cast to Class when the array is filled.
	 */
	Class[] getVariableTypesFromContext() {
		Class[] retVal = null;
		WFContextDefinition context = getContext();

		if (context != null) {
	    	Vector buf = new Vector();
	    	Enumeration names = context.getNames();
			while (names.hasMoreElements()) {
	    		Object obj = context.getType((String)names.nextElement());
	    		buf.addElement(obj);
       		}

	    	int numElements = buf.size();
	    	retVal = new Class[numElements];
	    	for (int i=0; i<numElements; i++) {
	        	retVal[i] = (Class)buf.elementAt(i);
			}

    	}

		return retVal;
	}


	void getVariableInfoFromContext() {

		WFContextDefinition context = getContext();
		// With no context, the arrays keep their earlier contents, which may be null or stale.
		if (context == null) return;

		// Sort Context Elements according to name:
		Enumeration      nameEnum     = context.getNames();
		Vector           resultNames  = new Vector();			// String
		Vector           resultTypes  = new Vector();			// Class
		Vector           resultValues = new Vector();			// Object

		while(nameEnum.hasMoreElements())
		{
	    	// Insert new element according to alphabet to resultArray
			Enumeration resultEnum	  = resultNames.elements();
			Object      newElement	  = nameEnum.nextElement();
			int			index		  = 0;
			boolean		foundIndex	  = false;

			// Insertion sort: the scan finds the first stored name that sorts after the new one,
			// and the new name goes in front of it. For example, "b", "a", "c" give [b], then
			// [a,b], then [a,b,c]. Equal names go after existing ones because the test is strict.
			while (resultEnum.hasMoreElements()) {
				Object resultElement    = resultEnum.nextElement();
				String newString        = new String(newElement.toString());
				String resultString     = new String(resultElement.toString());

				// compareTo orders by character code, so "Zeta" sorts before "alpha".
				if (newString.compareTo(resultString) < 0) {
		    		index = resultNames.indexOf(resultElement);
					foundIndex = true;
					break;
				}
	    	}

	    	if (foundIndex) {
	        	// Types and values go in at the same index as the name, so the three vectors stay
	        	// aligned.
	        	resultNames.insertElementAt(newElement,index);
	        	resultTypes.insertElementAt(context.getType((String)newElement),index);
	        	resultValues.insertElementAt(context.getValue((String)newElement),index);
			} else {
	        	resultNames.addElement(newElement);
	        	resultTypes.addElement(context.getType((String)newElement));
	        	resultValues.addElement(context.getValue((String)newElement));
			}
	    }

		resultNames.trimToSize();
		resultTypes.trimToSize();
		resultValues.trimToSize();

		// Each array is sized from its own vector, and all three vectors always hold the same
		// count.
		variableNames  = new String[resultNames.size()];
		variableTypes  = new Class[resultTypes.size()];
		variableValues = new Object[resultValues.size()];

		resultNames.copyInto(variableNames);
		resultTypes.copyInto(variableTypes);
		resultValues.copyInto(variableValues);
	}
}
