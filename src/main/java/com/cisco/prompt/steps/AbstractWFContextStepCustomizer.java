/*
 * Reads the variable names, values and types of a workflow context that a subclass supplies
 * through getContext, turning each into an array, and hooks the customizer into the dialog that
 * hosts it. The three readers work independently. Each calls getContext and walks getNames anew,
 * and each returns null, not an empty array, when there is no context. The window listener methods
 * do nothing here. addNotify registers the instance with a Dialog parent so a subclass can
 * override them.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractWFContextStepCustomizer 
extends Container 
implements Customizer, WindowListener {


  /**
   * Marked transient so serialization skips these arrays.
   */
  transient String[] variableNames = null;
  transient Object[] variableValues = null;
  transient Class[] variableTypes = null;

  /**
   * Returns the WFContextDefinition.
   */
  abstract WFContextDefinition getContext();

  /**
   * Takes the current context and obtains the names of all the variables.
   *
   */
  String[] getVariableNamesFromContext()
  {

    String retVal[] = null;
    WFContextDefinition context = getContext();
    if (context != null) {

      Vector buf = new Vector();
      // Names are first collected into a Vector because the Enumeration gives no count up front to
      // size the array.
      Enumeration names = context.getNames();
      while (names.hasMoreElements())
        buf.addElement(names.nextElement());

      int numElements = buf.size();
      retVal = new String[numElements];
      // Each name is cast to String, so a context that enumerates a non-String name makes this
      // throw ClassCastException.
      for (int i=0; i<numElements; i++)
        retVal[i] = (String) buf.elementAt(i);
    }
    return retVal;
  }

  /**
   * Takes the current context and obtains the values of all the variables.
   *
   */
  Object[] getVariableValuesFromContext()
  {

    Object retVal[] = null;
    WFContextDefinition context = getContext();
    if (context != null) {

      Vector buf = new Vector();
      Enumeration names = context.getNames();
      while (names.hasMoreElements()) {
        // Values are fetched by name in the order getNames gives, so index i matches the name
        // array only if the context enumerates its names in the same order on every call.
        Object obj = context.getValue((String)names.nextElement());
        buf.addElement(obj);
      }
      retVal = new Object[buf.size()];
      buf.copyInto(retVal);
    }
    return retVal;
  }

  /**
   * Takes the current context and obtains the variable type
   * for each variable.
   *
   */
  Class[] getVariableTypesFromContext()
  {
    Class retVal[] = null;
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
      // A null type stays null in the array, while a non-Class object throws ClassCastException.
      for (int i=0; i<numElements; i++)
        retVal[i] = (Class) buf.elementAt(i);
    }
    return retVal;
  }


  public void windowOpened(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowClosing(WindowEvent e) { }
  public void windowActivated(WindowEvent e) { } 

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }


  public abstract void setObject (Object obj);


  // Registers this customizer as window listener of the enclosing dialog.
  public void addNotify() {
    // super.addNotify runs first to create the native peer. Only a direct Dialog parent is
    // registered, so a customizer nested deeper inside another container gets no window events.
    super.addNotify();

    Component cmp = getParent();
    if (cmp instanceof Dialog) {
      ((Dialog)cmp).addWindowListener(this);
    }
  }

}
