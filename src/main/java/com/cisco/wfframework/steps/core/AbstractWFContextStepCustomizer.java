package com.cisco.wfframework.steps.core;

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
 * <B>AbstractWFContextStepCustomizer</B> is the super class for the java customizer for the step. 
 */
public abstract class AbstractWFContextStepCustomizer
				extends	Container
				implements	Customizer, WindowListener
{
	transient	String[]	variableNames =	null;
	transient	Object[]	variableValues =	null;
	transient	Class[]		variableTypes =	null;
  
	/**
	 * Returns null when there is no context; every reader below then yields null or leaves the
	 * arrays unchanged.
	 */
	abstract WFContextDefinition getContext();

	/**
	 * Gets the list of variable names from the context.
	 * @return String[] - the list of variable names from the context
	 */	
	String[]	getVariableNamesFromContext()
	{
		String[]	retVal =	null;
		WFContextDefinition	context =	getContext();
	
		if (context != null)
		{
			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while (names.hasMoreElements())
			{
				Object obj = names.nextElement();
				buf.addElement(obj);
			}
			int	numElements =	buf.size();
			retVal = new String[ numElements ];
			for( int i = 0; i < numElements; i++)
				retVal[i] = (String) buf.elementAt(i);
			return retVal;
		}
		return retVal;
	}

	/**
	 *@return Object[] - list of Object values from the variable context
	 */	
	Object[]	getVariableValuesFromContext()
  {
    Object[] retVal = null;
    WFContextDefinition context =	getContext();
		
		if (context != null)
    {
      Vector buf = new Vector();
      Enumeration names = context.getNames();
      while (names.hasMoreElements())
      {
        Object obj = context.getValue((String)names.nextElement());
        buf.addElement(obj);
      }
      retVal = new Object[ buf.size() ];
      buf.copyInto( retVal );
      return retVal;
    }
		
		return retVal;
  }

  /**
   *@return Class[] - list of variable types in the context
   */
  Class[] getVariableTypesFromContext()
  {
    Class[] retVal = null;
    WFContextDefinition	context = getContext();

		if (context != null)
		{
			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while (names.hasMoreElements())
			{
				Object obj = context.getType((String)names.nextElement());
				buf.addElement(obj);
			}
			int	numElements =	buf.size();
			retVal = new Class[ numElements ];
			for( int i = 0; i < numElements; i++)
				retVal[i] = (Class) buf.elementAt(i);
		}
		return retVal;
  }

  /**
   * Fills the variable names, types and values from the context, sorted by name.
   */
  void getVariableInfoFromContext()
  {
    WFContextDefinition context = getContext();
		
    if ( context == null )
    { return; }

    Enumeration nameEnum = context.getNames();
    Vector resultNames = new Vector();
    Vector resultTypes = new Vector();
    Vector resultValues = new Vector();
		
    while ( nameEnum.hasMoreElements() )
    {
      // Insertion sort by string compare: each new name goes before the first stored name greater
      // than it, so equal names keep their arrival order.
      Enumeration resultEnum = resultNames.elements();
      Object newElement = nameEnum.nextElement();
      int index = 0;
      boolean foundIndex = false;
			
      while( resultEnum.hasMoreElements() )
      {
        Object resultElement = resultEnum.nextElement();
        String newString = new String(newElement.toString());
        String resultString = new String(resultElement.toString());
		    
        if ( newString.compareTo( resultString ) < 0  )
        {
          // indexOf finds the first equal element, which is the one just compared, since earlier
          // ones compared smaller.
          index = resultNames.indexOf(resultElement);
          foundIndex = true;
          break;
        }
      }
			
      if (foundIndex)
      {
        resultNames.insertElementAt(newElement, index);
        // Types and values are inserted at the same index as the name to keep the arrays parallel.
        resultTypes.insertElementAt(context.getType((String)newElement),index);
        resultValues.insertElementAt(context.getValue((String)newElement),index);
      }
      else
      {
        resultNames.addElement(newElement);
        resultTypes.addElement(context.getType((String)newElement));
        resultValues.addElement(context.getValue((String)newElement));
      }
    }
		
    // Trimming does not change size, so the arrays below are sized the same either way.
    resultNames.trimToSize();
    resultTypes.trimToSize();
    resultValues.trimToSize();
		
    variableNames = new String[resultNames.size()];
    variableTypes = new Class[resultTypes.size()];
    variableValues = new Object[resultValues.size()];
		
    resultNames.copyInto(variableNames);
    resultTypes.copyInto(variableTypes);
    resultValues.copyInto(variableValues);
  }


  /**
   * Sets the object that has to be customized.
   * @param oWFStep - the object to be customized
   */	
  public abstract void setObject( Object oWFStep );

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(WindowEvent)
	 */
  public void windowOpened(WindowEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(WindowEvent)
	 */
  public void windowClosed(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowClosing(WindowEvent)
   */
  public void windowClosing(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowActivated(WindowEvent)
   */
  public void windowActivated(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowDeactivated(WindowEvent)
   */
  public void windowDeactivated(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowDeiconified(WindowEvent)
   */
  public void windowDeiconified(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowIconified(WindowEvent)
   */
  public void windowIconified(WindowEvent e)
  {
  }

	/**
	 * If this customizer gets added to a modal Dialog, then it's easier to respond
	 * to closing the dialog (e.g. via the (x) button, ALT-F4, clicking on the system
	 * menu, etc.)
	 */
  public void addNotify()
  {
    // The parent must be set by the superclass first; getParent is only meaningful once added.
    super.addNotify();
    
    Component cmp = getParent();
    
    // Registering on the enclosing Dialog lets the window callbacks above see its close events;
    // other parents are ignored.
    if (cmp instanceof Dialog)
      ((Dialog) cmp).addWindowListener(this);
  }
}
