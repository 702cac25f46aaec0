/*
 * Builds and drives an AWT property editor for an ImplicitConfirmStep bean. The constructor lays
 * out one "General" tab with absolute pixel bounds. setObject then binds the bean, fills the
 * contact list from the workflow's context variables, and loads the bean's current values into the
 * controls. canClose checks the inputs, writes them back to the bean and notifies the registered
 * listeners. getContext casts theBean, so setObject must be called before anything that reads the
 * context.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * An editor panel for an ImplicitConfirmStep. The bean passed to setObject is edited in place, and
 * canClose is the only method that writes user choices back to it.
 */
@SuppressWarnings("all")
public class ImplicitConfirmStepCustomizer extends AbstractCustomizer implements ExtendedCustomizerUI {

  protected ImplicitConfirmStep theBean;
  protected PropertyChangeSupport support;
  /**
   * Filled by setObject from the context definition. The three arrays are read by shared index, so
   * entry i of each describes the same variable.
   */
  transient String[] variableNames = null;
  transient Object[] variableValues = null;
  transient Class[] variableTypes = null;

  private static final String helpTag = "ImplicitConfirmationStep";

  /**
   * Basic TabPanel.
   */
	TabPanel Basic = new TabPanel();
  /**
   * With a null layout, each child is placed only by its setBounds call, so a control added
   * without bounds would not be visible.
   */
  Panel generalPanel = new Panel();
  Label contactLabel = new Label();
	Choice lstContact = new Choice();
	Label promptLabel = new Label();
	ExpressionPanel initialPromptExprPanel = new ExpressionPanel();
	Label timeoutLabel = new Label();
	Choice lstTimeout = new Choice();
	Label interruptibleLabel = new Label();
	Checkbox yesInterruptRadioBtn = new Checkbox();
	CheckboxGroup grpInt = new CheckboxGroup();
	Checkbox noInterruptRadioBtn = new Checkbox();
	Label ContinueOnPromptErrorsLabel1 = new Label();
	Label ContinueOnPromptErrorsLabel2 = new Label();
	Checkbox COPEYesRadioButton = new Checkbox();
	CheckboxGroup COPEGroup = new CheckboxGroup();
	Checkbox COPENoRadioButton = new Checkbox();


  public ImplicitConfirmStepCustomizer() {

    // initializes multicaster
    support = new PropertyChangeSupport(this);


    // This size is larger than the tab panel's 336x276 bounds, which getPreferredSize reports
    // instead.
    setSize(356,282);
    try {
      String[] tempString = new String[1];
      tempString[0] = "General";
      Basic.setPanelLabels(tempString);
    }
    catch (PropertyVetoException e) {
    }
    add(Basic);
    Basic.setBounds(0,0,336,276);
    generalPanel.setLayout(null);
    Basic.add(generalPanel);
    generalPanel.setBounds(12,33,312,232);
    contactLabel.setText("Contact:");
    generalPanel.add(contactLabel);
    contactLabel.setBounds(12,15,60,24);
    // Index 0 always holds this placeholder entry. setObject appends context variables after it
    // and falls back to it when the bean has no contact name.
    lstContact.addItem("--Triggering Contact--");
    try {
      lstContact.select(0);
    }
    catch (IllegalArgumentException e) {
    }
    generalPanel.add(lstContact);
    lstContact.setBounds(108,15,160,21);
    promptLabel.setText("Prompt:");
    generalPanel.add(promptLabel);
    promptLabel.setBounds(12,63,53,24);
    initialPromptExprPanel.setLayout(null);
    generalPanel.add(initialPromptExprPanel);
    initialPromptExprPanel.setBounds(108,63,196,45);
    timeoutLabel.setText("Timeout (in sec):");
    generalPanel.add(timeoutLabel);
    timeoutLabel.setBounds(12,111,96,24);
    lstTimeout.addItem("1");
    lstTimeout.addItem("2");
    lstTimeout.addItem("3");
    lstTimeout.addItem("4");
    lstTimeout.addItem("5");
    lstTimeout.addItem("6");
    lstTimeout.addItem("7");
    lstTimeout.addItem("8");
    lstTimeout.addItem("9");
    lstTimeout.addItem("10");
    try {
      // Index 1 is the item "2", so a new step shows a two-second default until setObject selects
      // the bean's value.
      lstTimeout.select(1);
    }
    catch (IllegalArgumentException e) {
    }
    generalPanel.add(lstTimeout);
    lstTimeout.setBounds(108,111,168,21);
    interruptibleLabel.setText("Interruptible:");
    generalPanel.add(interruptibleLabel);
    interruptibleLabel.setBounds(12,147,72,21);
    yesInterruptRadioBtn.setCheckboxGroup(grpInt);
    yesInterruptRadioBtn.setState(true);
    yesInterruptRadioBtn.setLabel("Yes");
    generalPanel.add(yesInterruptRadioBtn);
    yesInterruptRadioBtn.setBounds(108,147,52,21);
    noInterruptRadioBtn.setCheckboxGroup(grpInt);
    noInterruptRadioBtn.setLabel("No");
    generalPanel.add(noInterruptRadioBtn);
    noInterruptRadioBtn.setBounds(168,147,52,21);
    ContinueOnPromptErrorsLabel1.setText("Continue On");
    generalPanel.add(ContinueOnPromptErrorsLabel1);
    ContinueOnPromptErrorsLabel1.setBounds(12,178,72,18);
    ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
    generalPanel.add(ContinueOnPromptErrorsLabel2);
    ContinueOnPromptErrorsLabel2.setBounds(12,195,84,18);
    COPEYesRadioButton.setCheckboxGroup(COPEGroup);
    COPEYesRadioButton.setState(true);
    COPEYesRadioButton.setLabel("Yes");
    generalPanel.add(COPEYesRadioButton);
    COPEYesRadioButton.setBounds(108,183,48,21);
    COPENoRadioButton.setCheckboxGroup(COPEGroup);
    COPENoRadioButton.setLabel("No");
    generalPanel.add(COPENoRadioButton);
    COPENoRadioButton.setBounds(168,183,48,21);
    try {
      Basic.setCurrentPanelNdx(0);
    }
    catch (PropertyVetoException e) {
    }
  }


  /**
   * Does initialization for the Customizer.
   *
   * @param bean java.lang.Object
   */
  public void setObject(Object bean) {


    theBean = (ImplicitConfirmStep)(bean);
    WFContextDefinition context = getContext();
    if (context == null) {
      // Returning here leaves the constructor defaults in every control. The bean's values are
      // never loaded when the step has no container or context definition.
      return;
    }


    // populate the contact dropdown listbox with contact variables
    // from the context definitions.
		variableNames = getVariableNamesFromContext();
		if (variableNames != null) {
			variableValues = getVariableValuesFromContext();
			variableTypes = getVariableTypesFromContext();
			for (int i = 0; i < variableNames.length; i++) {
				try {
					// The Contact class is resolved once and cached in a static field shared by
					// all instances. Because assignability is tested, variables of Contact
					// subtypes are listed too. A failing variable is skipped without stopping the
					// loop.
					if (contactClass == null) contactClass = classForName("com.cisco.contact.Contact");
					if (contactClass.isAssignableFrom(variableTypes[i]))
						( lstContact ).addItem(variableNames[i]);
				}
				catch (Exception e) {
				}
		  }
    }


    // populate the expression building panels
    try {
      // If any of the three types cannot be loaded, the whole prompt panel setup below is skipped
      // by the catch.
      Class []expectedTypes = { Class.forName("java.lang.String"), Class.forName("com.cisco.doc.Document"), Class.forName("com.cisco.prompt.Playable") };
			initialPromptExprPanel.setContext(context);
			Expression initialPromptExpr = new Expression();
			initialPromptExpr.setFormula(theBean.getInitialPromptFormula());
			initialPromptExprPanel.setNewExpr(initialPromptExpr);
			initialPromptExprPanel.setExpectedReturnTypes(expectedTypes);
		}
    catch (ClassNotFoundException e) {
    }


    // initialize the timeout and contact ddl's and the radio buttons
    // to display the value of the variable selected previously.
		( lstTimeout ).select(String.valueOf(theBean.getTimeout()));
    // A null name selects the placeholder at index 0. A name missing from the list keeps whatever
    // is selected.
    if (theBean.getContactVarName() == null)
      lstContact.select(0);
    else
      lstContact.select(theBean.getContactVarName());
    if (theBean.getInterruptibleFlag())
      (yesInterruptRadioBtn).setState(true);
    else
      (noInterruptRadioBtn).setState(true);
    if (theBean.getContinueOnPromptErrors())
      (COPEYesRadioButton).setState(true);
    else
      (COPENoRadioButton).setState(true);
  }


  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }


  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }


  /**
  	 * Gets the context definition.
     *
     * @return WFContextDefinition
     */
  WFContextDefinition getContext() {
     // Throws NullPointerException if setObject has not yet stored a bean.
     WFWorkflow container = ((WFJBStep)(theBean)).getContainer();
     if (container == null)
        return null;
     WFContextDefinition context = container.getContextDefinition();
     if (context == null)
        return null;
    return context;
  }


  public boolean canClose() {
    String title = "Prompt";
    String formula = initialPromptExprPanel.getFormula();
    // An empty formula is rejected before the panel's own validation runs.
    if ((formula == null) || (formula.length() == 0)) {
      popErrorDlg(title, "Please enter a value of type String, Playable or Document");
      initialPromptExprPanel.setFocus();
      return false;
    }

    boolean retval = initialPromptExprPanel.valid(title);
    if (retval) {
      // The prompt expression is written to the bean here, before the contact and timeout checks.
      // A later failure still leaves the new prompt, and also the two radio-button flags, on the
      // bean.
      theBean.setInitialPromptExpr(initialPromptExprPanel.getNewExpr());
      // getSelectedIndex is -1 only when the list is empty, which maps to an empty string.
      // Selecting the placeholder passes this check.
      String contact = lstContact.getSelectedIndex() != -1 ? lstContact.getSelectedItem() : "";
      if (contact.length() == 0) {
        popErrorDlg("Error", "Select a variable for the Contact.");
        return false;
      }

      theBean.setInterruptibleFlag((yesInterruptRadioBtn).getState());
      theBean.setContinueOnPromptErrors((COPEYesRadioButton).getState());

      String timeout = (lstTimeout.getSelectedIndex() != -1) ? lstTimeout.getSelectedItem() : "";
      if (timeout.length() == 0) {
        popErrorDlg("Error", "Select a variable for timeout.");
        return false;
      }
      theBean.setContactVarName(contact);
      // Items are the strings "1" to "10". For example, selecting "7" stores the int 7.
      theBean.setTimeout( Integer.valueOf(timeout).intValue() );
      // PropertyChangeSupport fires even when both values are null, so every listener is notified
      // of a change with no property name.
      support.firePropertyChange(null, null, null);

    }
    else
      initialPromptExprPanel.setFocus();
    return retval;

  }


  void popErrorDlg(String title, String errMsg) {
    // The dialog is placed relative to the parent container, so this customizer must already have
    // been added to one. For example, a parent at (100,100) sized 400x300 puts the box at
    // (150,175).
    CoreMessageBox myDlg = new CoreMessageBox(new Frame());
    Dimension dim = this.getParent().getSize();
    int x = this.getParent().getLocation().x + dim.width / 8;
    int y = this.getParent().getLocation().y + dim.height / 4;
    myDlg.setLocation(x, y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }


  public java.awt.Dimension getPreferredSize() {
    java.awt.Rectangle myRect = this.Basic.getBounds();
    // The reported size comes from the tab panel bounds, giving 336x276 regardless of the
    // constructor's setSize.
    return new java.awt.Dimension(myRect.getSize());
  }


  public String getHelpTag() {
    return helpTag;
  }

  static Class contactClass;
  static Class
  	classForName(String className)
  {
  	try {
  		return Class.forName(className);
  	}
  	catch(ClassNotFoundException e) {
  		// This is rethrown as an Error, so it is not swallowed by the catch (Exception) around the
  		// contact loop in setObject.
  		throw new NoClassDefFoundError(e.getMessage());
  	}
  }

}
