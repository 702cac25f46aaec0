package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for the ExtensionToAddressStep.
 */
public class ExtensionToAddressStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

  /////////////////////////////////////////
  //     Customizer   body  - Instance variables
  /////////////////////////////////////////

  /**
   * The bean being customized
   */
  protected ExtensionToAddressStep theBean;
  /**
   * Permits access to the workflow variables
   */
  private WFContextDefinition context = null;
  /**
   * Property change notification support
   */
  protected PropertyChangeSupport support = new PropertyChangeSupport(this);
  transient Object[] variableValues = null;
  private static final String helpTag = "ExtensionToAddress";

  private static final String NONE = "None";

  TabPanel tabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Choice resultUserVarChoice = new Choice();
  Label addrVarLabel = new Label();
  Label extensionVarLabel = new Label();
  Choice extensionVarChoice = new Choice();

  /**
   * Builds the customizer panel.
   */
  public ExtensionToAddressStepCustomizer() {
    super();
    // Fixed pixel coordinates are used throughout because generalPanel has a null layout.
    this.setSize(313, 300);
    try {
      String[] tempString = new String[1];
      tempString[0] = "General";
      tabPanel.setPanelLabels(tempString);
    }
    catch (
        PropertyVetoException e) {
    }
    this.add(tabPanel);
    tabPanel.setBounds(0, 0, 300, 250);

    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12, 33, 276, 206);
    generalPanel.add(resultUserVarChoice);
    resultUserVarChoice.setBounds(108, 51, 148, 21);
    addrVarLabel.setText("Result User:");
    generalPanel.add(addrVarLabel);
    addrVarLabel.setBounds(12, 51, 72, 24);
    extensionVarLabel.setText("Extension:");
    generalPanel.add(extensionVarLabel);
    extensionVarLabel.setBounds(12, 15, 60, 24);
    // The blank entry gives the choice a selectable item before a bean is set; setObject clears it
    // again.
    extensionVarChoice.addItem("");
    try {
      extensionVarChoice.select(0);
    }
    catch (
        IllegalArgumentException e) {
    }
    generalPanel.add(extensionVarChoice);
    extensionVarChoice.setBounds(108, 15, 148, 21);
    // Select the initial panel to be displayed
    try {
      tabPanel.setCurrentPanelNdx(0);
    }
    catch (PropertyVetoException e) {
    }
  } /////////////////////////////////////////
  //     Customizer   body
  /////////////////////////////////////////

  /**
   * Sets the object to be customized and fills the variable choices from the
   * workflow context.
   *
   * @param bean Bean to be cutomized
   */
  public void setObject(Object bean) {
    theBean = (ExtensionToAddressStep) bean;
    // getContext can return null when the bean has no container, and the names loop below would
    // then fail.
    context = getContext();

    // Remove all the items in each choice list
    resultUserVarChoice.removeAll();

    extensionVarChoice.removeAll();

    // Build the lists containing the workflow variables:
    // User variables for the result, String variables for the extension.
    Enumeration names = context.getNames();

    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      Class clazz = context.getType(name);

      if (userClass == null) {
        userClass = loadClass("com.cisco.user.User");
      }
      // A User-typed variable goes only to the result list; the continue stops it also being
      // offered as an extension.
      if (userClass.isAssignableFrom(clazz)) {
        resultUserVarChoice.addItem(name);
        continue;
      }
      if (stringClass == null) {
        stringClass = loadClass("java.lang.String");
      }
      if (stringClass.isAssignableFrom(clazz)) {
        extensionVarChoice.addItem(name);
      }
    }

    initializeGeneralPanel();
  } /////////////////////////////////////////
  //    ExensionToAddressStepCustomizer body
  /////////////////////////////////////////

  private void initializeGeneralPanel() {
    // Find the values for the variables
    extensionVarChoice.select(theBean.getExtensionVarName());
    // Set addr name value
    resultUserVarChoice.addItem("");
    resultUserVarChoice.select("");
    resultUserVarChoice.select(theBean.getAddrVarName());
  } /**
   * @see java.beans.Customizer#canClose()
   */

  public boolean canClose() {
    // The extension name is stored before validation, so it is kept even when canClose returns
    // false.
    String extensionVarName = extensionVarChoice.getSelectedItem();
    theBean.setExtensionVarName(extensionVarName);
    // Validate variable names
    String userVarName = resultUserVarChoice.getSelectedItem();
    if (userVarName.equals("")) {
      invokeMessageBox("No User Variable", "Please select an user variable.");
      return false;
    }
    theBean.setAddrVarName(userVarName);
    // Null property name and values tell listeners that everything may have changed.
    support.firePropertyChange(null, null, null);
    return true;
  }

  private void invokeMessageBox(String title, String msg) {
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);
    Dimension dlgSize = dlg.getSize();
    Dimension parentSize = this.getParent().getSize();
    // The dialog is centred on the parent window; this needs the customizer to be inside a parent.
    int x = this.getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
    int y = this.getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);
    dlg.setText(msg);
    dlg.show();
  }

  /**
   * Removes a property change listener
   *
   * @param listener PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    // support is created with this customizer, so listener calls can be made at any time.
    support.removePropertyChangeListener(listener);
  }

  /**
   * Adds a property change listener
   *
   * @param listener PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  /**
   * This method return the workflow context
   *
   * @return WFWorkflow workflow context definition
   */
  WFContextDefinition getContext() {
    WFWorkflow container = theBean.getContainer();
    if (container == null) {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) {
      return null;
    }
    return context;
  }


  /**
   * Return the preferred size for the customizer property panel, taken from
   * the bounds of the tab panel.
   * @return a <code>Dimension</code> preferred size.
   */
  public Dimension getPreferredSize() {
    Rectangle preferredSize = tabPanel.getBounds();
    return (new Dimension(preferredSize.getSize()));
  }

  /**
   * Return the customizer help tag that links to the Customizer dialog's Help Menu.
   * @return the help ID tag used in the help database.
   */
  public String getHelpTag() {
    return helpTag;
  }

  static Class userClass;

  static Class stringClass;

  /**
   * Loads a class by name, reporting a missing class as NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      Class clazz = Class.forName(className);
      return clazz;
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
