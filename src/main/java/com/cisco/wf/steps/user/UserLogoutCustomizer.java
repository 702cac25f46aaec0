/*
 * An AWT bean customizer for a user logout workflow step: it shows one "General" tab holding a
 * choice list of workflow context variables whose type is com.cisco.user.User or a subtype, plus a
 * blank entry. setObject must be called first. It stores the UserLogout bean, reads the context
 * through the bean's container, sorts the variables by name, fills the list and preselects the
 * bean's current variable. canClose writes the chosen name back to the bean, or shows an error box
 * and refuses when the blank entry is selected. addNotify registers the customizer on a parent
 * Dialog, but every window callback is empty.
 */
package com.cisco.wf.steps.user;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class UserLogoutCustomizer extends Container implements Customizer, WindowListener, ExtendedCustomizerUI {

  /**
   * Returned unchanged by getHelpTag to find this customizer's help document.
   */
  private static final String helpTag = "Logout";

  /**
   * Set only by setObject; getContext and canClose dereference it.
   */
  private UserLogout theBean;

  protected PropertyChangeSupport support;

  /**
   * variableNames, variableTypes and variableValues are parallel arrays filled by
   * getVariableInfoFromContext, sorted by name, so one index refers to one variable in all three.
   */
  transient String[] variableNames = null;

  transient Object[] variableValues = null;

  transient Class[] variableTypes = null;

  TabPanel tabPanel = new TabPanel();

  Panel generalPanel = new Panel();

  Choice userChoice = new Choice();

  Label userLabel = new Label();

  /***************************************************************************
   * UserLogoutCustomizer Method
   **************************************************************************/
  public UserLogoutCustomizer() {
    super();
    support = new PropertyChangeSupport(this);
    setSize(371, 213);
    // setPanelLabels declares PropertyVetoException; the single label names the only tab.
    try {
      String[] tempString = new String[1];
      tempString[0] = "General";
      tabPanel.setPanelLabels(tempString);
    }
    catch (java.beans.PropertyVetoException pve) {
    }
    add(tabPanel);
    tabPanel.setBounds(0, 0, 348, 180);
    // With a null layout the setBounds calls below give absolute positions inside the panel.
    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12, 33, 324, 136);
    generalPanel.add(userChoice);
    userChoice.setBounds(132, 20, 165, 21);
    userLabel.setText("User:");
    generalPanel.add(userLabel);
    userLabel.setBounds(12, 20, 105, 21);
  }

  /***************************************************************************
   * setObject Method
   * 
   * @param bean
   *          Object
   **************************************************************************/
  public void setObject(Object bean) {
    theBean = (UserLogout) bean;
    // Clearing first stops a repeated setObject call from listing the same variables twice.
    userChoice.removeAll();
    // When no context is available this returns early and the arrays keep their earlier contents,
    // which are null on first use.
    getVariableInfoFromContext();
    if (variableNames != null) {
      for (int i = 0; i < variableNames.length; i++) {
        // A null type makes isAssignableFrom throw NullPointerException, which the catch below
        // swallows, so that variable is skipped.
        Class type = variableTypes[i];
        try {
          // Loaded once and cached in the static field; a missing class surfaces as
          // NoClassDefFoundError, an Error that this catch of Exception does not stop.
          if (userClass == null) {
            userClass = classForName("com.cisco.user.User");
          }
          // A variable typed as User or a subclass is listed; one typed as String is not.
          if (userClass.isAssignableFrom(type)) {
            userChoice.addItem(variableNames[i]);
          }
        }
        catch (Exception e) {
        }
      }
    }
    // The blank entry is appended after all variables and stands for no choice.
    userChoice.addItem("");
    // A null variable name, or one missing from the context, leaves the blank entry selected,
    // which canClose refuses.
    userChoice.select("");
    if (theBean.getUserVar() != null) {
      userChoice.select(theBean.getUserVar());
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  /***************************************************************************
   * getVariableNamesFromContext Method
   * 
   * @return String[]
   **************************************************************************/
  String[] getVariableNamesFromContext() {
    // Names come back in the context's enumeration order, unsorted; null when there is no context,
    // an empty array when the context has no variables.
    String[] retVal = null;
    WFContextDefinition context = getContext();
    if (context != null) {
      Vector buf = new Vector();
      Enumeration names = context.getNames();
      while (names.hasMoreElements()) {
        buf.addElement(names.nextElement());
      }
      int numElements = buf.size();
      retVal = new String[numElements];
      for (int i = 0; i < numElements; i++) {
        retVal[i] = (String) buf.elementAt(i);
      }
      return retVal;
    }
    else {
      return retVal;
    }
  }

  /***************************************************************************
   * getVariableValuesFromContext Method
   * 
   * @return Object[]
   **************************************************************************/
  Object[] getVariableValuesFromContext() {
    // Values come from a fresh getNames enumeration, so they line up with the names only if the
    // context enumerates in the same order each time.
    Object[] retVal = null;
    WFContextDefinition context = getContext();
    if (context != null) {
      Vector buf = new Vector();
      java.util.Enumeration names = context.getNames();
      while (names.hasMoreElements()) {
        java.lang.Object obj = context.getValue((String) names.nextElement());
        buf.addElement(obj);
      }
      retVal = new Object[buf.size()];
      buf.copyInto(retVal);
      return retVal;
    }
    else {
      return retVal;
    }
  }

  /***************************************************************************
   * getVariableTypesFromContext Method
   * 
   * @return Class[]
   **************************************************************************/
  Class[] getVariableTypesFromContext() {
    // Same order and null rule as the names and values methods, holding each variable's declared
    // Class.
    Class[] retVal = null;
    WFContextDefinition context = getContext();
    if (context != null) {
      Vector buf = new Vector();
      java.util.Enumeration names = context.getNames();
      while (names.hasMoreElements()) {
        java.lang.Object obj = context.getType((String) names.nextElement());
        buf.addElement(obj);
      }
      int numElements = buf.size();
      retVal = new Class[numElements];
      for (int i = 0; i < numElements; i++) {
        retVal[i] = (Class) buf.elementAt(i);
      }
    }
    return retVal;
  }

  /***************************************************************************
   * getVariableInfoFromContext Method
   **************************************************************************/
  void getVariableInfoFromContext() {
    // Builds the three arrays with an insertion sort: each new name is inserted before the first
    // existing name it compares less than, or appended if there is none. Names "b", "a", "c" give
    // "b"; then "a" < "b" inserts at 0; then "c" is appended, giving a, b, c.
    WFContextDefinition context = getContext();
    if (context == null) {
      return;
    }
    java.util.Enumeration nameEnum = context.getNames();
    java.util.Vector resultNames = new Vector();
    java.util.Vector resultTypes = new Vector();
    java.util.Vector resultValues = new Vector();
    while (nameEnum.hasMoreElements()) {
      java.util.Enumeration resultEnum = resultNames.elements();
      Object newElement = nameEnum.nextElement();
      int index = 0;
      boolean foundIndex = false;
      while (resultEnum.hasMoreElements()) {
        Object resultElement = resultEnum.nextElement();
        // compareTo on strings orders by character code, so the sort is case-sensitive: "Zed"
        // sorts before "alice". An equal name is not less, so it lands after its match.
        java.lang.String newString = new String(newElement.toString());
        java.lang.String resultString = new String(resultElement.toString());
        if (newString.compareTo(resultString) < 0) {
          index = resultNames.indexOf(resultElement);
          foundIndex = true;
          break;
        }
      }
      if (foundIndex) {
        resultNames.insertElementAt(newElement, index);
        // Type and value go in at the same index as the name to keep the three arrays parallel.
        resultTypes.insertElementAt(context.getType((String) newElement), index);
        resultValues.insertElementAt(context.getValue((String) newElement), index);
      }
      else {
        resultNames.addElement(newElement);
        resultTypes.addElement(context.getType((String) newElement));
        resultValues.addElement(context.getValue((String) newElement));
      }
    }
    resultNames.trimToSize();
    resultTypes.trimToSize();
    resultValues.trimToSize();
    // The arrays are replaced outright, so earlier results are discarded whenever a context
    // exists.
    variableNames = new String[resultNames.size()];
    variableTypes = new Class[resultTypes.size()];
    variableValues = new Object[resultValues.size()];
    resultNames.copyInto(variableNames);
    resultTypes.copyInto(variableTypes);
    resultValues.copyInto(variableValues);
  }

  /***************************************************************************
   * windowOpened Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowOpened(WindowEvent e) {
  }

  /***************************************************************************
   * windowClosed Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowClosed(WindowEvent e) {
  }

  /***************************************************************************
   * windowClosing Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowClosing(WindowEvent e) {
  }

  /***************************************************************************
   * windowActivated Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowActivated(WindowEvent e) {
  }

  /***************************************************************************
   * windowDeactivated Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowDeactivated(WindowEvent e) {
  }

  /***************************************************************************
   * windowDeiconified Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowDeiconified(WindowEvent e) {
  }

  /***************************************************************************
   * windowIconified Method
   * 
   * @param e
   *          WindowEvent
   **************************************************************************/
  public void windowIconified(WindowEvent e) {
  }

  /***************************************************************************
   * addNotify Method
   **************************************************************************/
  public void addNotify() {
    // The superclass call runs first so the component is attached; only a direct Dialog parent
    // gets this listener.
    super.addNotify();
    Component cmp = getParent();
    if (cmp instanceof Dialog) {
      ((Dialog) cmp).addWindowListener(this);
    }
  }

  /***************************************************************************
   * getContext Method
   * 
   * @return WFContextDefinition
   **************************************************************************/
  WFContextDefinition getContext() {
    // Assumes setObject has already stored a bean; called before that, theBean is null and this
    // fails.
    WFWorkflow container = theBean.getContainer();
    // Returns null when the bean has no container or the container has no context definition;
    // callers then treat the context as having no variables.
    if (container == null) {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) {
      return null;
    }
    return context;
  }

  /***************************************************************************
   * canClose Method
   * 
   * @return boolean
   **************************************************************************/
  public boolean canClose() {

    // After setObject the list always holds at least the blank entry, so a null here means
    // setObject was never called.
    String user = userChoice.getSelectedItem();

    // Any non-blank name is stored on the bean, and true lets the customizer close.
    if (!(user == null || user.equals(""))) {
      theBean.setUserVar(user);
      return true;
    }

    // Returning false after the message keeps the customizer open so a variable can be chosen.
    popErrorDlg("No Variable Entered", "No 'User' Variable Entered");
    return false;
  }

  /***************************************************************************
   * popErrorDlg Method
   * 
   * @param title
   *          String
   * @param errMsg
   *          String
   **************************************************************************/
  void popErrorDlg(String title, String errMsg) {
    // The box gets a new, unshown Frame as owner and is placed relative to this component's
    // parent: a parent at (100, 50) sized 400x200 gives (150, 100).
    CoreMessageBox myDlg = new CoreMessageBox(new java.awt.Frame());

    Dimension dim = getParent().getSize();
    int x = getParent().getLocation().x + dim.width / 8;
    int y = getParent().getLocation().y + (dim.height / 4);
    myDlg.setLocation(x, y);

    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }

  /***************************************************************************
   * getPreferredSize Method
   * 
   * @return Dimension
   **************************************************************************/
  public Dimension getPreferredSize() {
    // The preferred size is the tab panel's 348x180 bounds, not the 371x213 set in the
    // constructor.
    Rectangle preferredSize = tabPanel.getBounds();
    return new Dimension(preferredSize.getSize());
  }

  /***************************************************************************
   * Returns the help tag associated with the help document for this customizer.
   * 
   * @return the help tag
   **************************************************************************/
  public String getHelpTag() {
    return helpTag;
  }

  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Static, so one lookup is shared by all instances; it stays null until a setObject call finds
   * at least one context variable.
   */
  static Class userClass;
  
}
