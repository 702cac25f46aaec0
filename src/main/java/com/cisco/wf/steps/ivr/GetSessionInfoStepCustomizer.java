/*
 * Edits a GetSessionInfoStep in a single-tab AWT form. The constructor lays out fixed-position
 * labels and choices. setObject fills the choices from the step's workflow context and selects the
 * step's current variable names, and canClose writes the selections back to the step, so setObject
 * must run before canClose because both work through theBean. One choice lists CALL_TYPE variables
 * after a placeholder entry, while the other five share one list of String-typed variables plus a
 * blank entry.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class GetSessionInfoStepCustomizer extends Container implements Customizer,ExtendedCustomizerUI {

  /**
   * The step being edited, assigned by setObject; canClose and getWFContextDefinition both
   * dereference it, so they need setObject to have run first.
   */
  protected GetSessionInfoStep theBean;
  /**
   * Holds listeners registered through the two listener methods; nothing in this class calls a
   * fire method on it.
   */
  protected PropertyChangeSupport support;
  private static final String helpTag = "getcallcontact";

  public GetSessionInfoStepCustomizer() {
      support = new PropertyChangeSupport(this);

    // Fixed pixel sizes: the container is 350x289, but the tab panel is 336x276, and
    // getPreferredSize reports the tab panel's size rather than this one.
    this.setSize(350,289);
    String[] tempString;

    // tell the TabPanel how many tabs to use
    tempString = new String[1];
    tempString[0] = "General";
    try {
      tabPanel.setPanelLabels(tempString);
    }
    catch (PropertyVetoException e) {  }
    this.add(tabPanel);
    tabPanel.setBounds(0,0,336,276);
    // With a null layout every child needs explicit setBounds: rows sit 36 pixels apart (y = 15,
    // 51, 87, 123, 159, 195), with labels at x=12 and choices at x=156.
    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12,33,312,232);
    // This placeholder is added once here and setObject never removes it, so it stays first in the
    // contact list, and canClose writes it back as the contact name if it is left selected.
    contactChoice.addItem("--Triggering Contact--");
    try {
      contactChoice.select(0);
    }
    catch (IllegalArgumentException e) {  }
    generalPanel.add(contactChoice);
    contactChoice.setBounds(156,15,144,21);
    contactLabel.setText("Call Contact:");
    generalPanel.add(contactLabel);
    contactLabel.setBounds(12,15,84,18);
    callingNumberLabel.setText("Calling Number:");
    generalPanel.add(callingNumberLabel);
    callingNumberLabel.setBounds(12,51,96,24);
    generalPanel.add(callingPartyChoice);
    callingPartyChoice.setBounds(156,51,144,21);
    calledNumberLabel.setText("Called Number:");
    generalPanel.add(calledNumberLabel);
    calledNumberLabel.setBounds(12,87,96,24);
    generalPanel.add(calledPartyChoice);
    calledPartyChoice.setBounds(156,87,144,21);
    arrivalTypeLabel.setText("Arrival Type:");
    generalPanel.add(arrivalTypeLabel);
    arrivalTypeLabel.setBounds(12,123,84,24);
    generalPanel.add(arrivalTypeChoice);
    arrivalTypeChoice.setBounds(156,123,144,21);
    lastRedirectedNumberLabel.setText("Last Redirected Number:");
    generalPanel.add(lastRedirectedNumberLabel);
    lastRedirectedNumberLabel.setBounds(12,159,144,24);
    generalPanel.add(transientNumberChoice);
    transientNumberChoice.setBounds(156,159,144,21);
    originalCalledNumberLabel.setText("Original Called Number:");
    generalPanel.add(originalCalledNumberLabel);
    originalCalledNumberLabel.setBounds(12,195,132,24);
    generalPanel.add(origNumberChoice);
    origNumberChoice.setBounds(156,195,144,21);
    try {
      tabPanel.setCurrentPanelNdx(0);
    }
    catch (PropertyVetoException e) {  }

    getInsets();
  }

  /**
   * These fields are initialized before the constructor body runs, so the constructor can already
   * lay them out.
   */
  TabPanel tabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Choice contactChoice = new Choice();
  Label contactLabel = new Label();
  Label callingNumberLabel = new Label();
  Choice callingPartyChoice = new Choice();
  Label calledNumberLabel = new Label();
  Choice calledPartyChoice = new Choice();
  Label arrivalTypeLabel = new Label();
  Choice arrivalTypeChoice = new Choice();
  Label lastRedirectedNumberLabel = new Label();
  Choice transientNumberChoice = new Choice();
  Label originalCalledNumberLabel = new Label();
  Choice origNumberChoice = new Choice();

  public void setObject(Object bean) {
    // Make theBean variable equal to object inserted into GUI form container
    theBean = (GetSessionInfoStep) bean;

    // Clears the five string choices so repeated setObject calls don't pile up entries;
    // contactChoice is not cleared, so its CALL_TYPE names are appended after whatever it already
    // holds.
    callingPartyChoice.removeAll();
    calledPartyChoice.removeAll();
    arrivalTypeChoice.removeAll();
    transientNumberChoice.removeAll();
    origNumberChoice.removeAll();

    String[] variableNames = null;

    // get the variable names from the context
    variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CALL_TYPE);
    if (variableNames != null)
    {
      int i;
      for(i = 0; i < variableNames.length; i++)
      {
        contactChoice.addItem(variableNames[i]);
      }
    }
    // When the stored name is not an item, Choice.select(String) keeps the current selection,
    // which here is the placeholder.
    contactChoice.select(theBean.getContactVarName());

    variableNames = null;

    // get the variable names from the context
    variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.STRING_TYPE);
    if (variableNames != null)
    {
      int i;
      for(i = 0; i < variableNames.length; i++)
      {
        // Narrows the STRING_TYPE variables to those whose declared type name is exactly
        // java.lang.String; each match is added to all five choices, so they share one list.
        String typeName=getWFContextDefinition().getTypeName(variableNames[i]);
        if (typeName.equals("java.lang.String"))
        {
          callingPartyChoice.addItem(variableNames[i]);
          calledPartyChoice.addItem(variableNames[i]);
          arrivalTypeChoice.addItem(variableNames[i]);
          transientNumberChoice.addItem(variableNames[i]);
          origNumberChoice.addItem(variableNames[i]);
        }
      }
    }

    // A blank entry at the end of each list stands for no variable chosen.
    callingPartyChoice.addItem("");
    calledPartyChoice.addItem("");
    arrivalTypeChoice.addItem("");
    transientNumberChoice.addItem("");
    origNumberChoice.addItem("");
    // Selecting the blank first makes it the fallback: the selects below change a selection only
    // when the bean's stored name is an item, so a name no longer in the context leaves the blank
    // selected.
    callingPartyChoice.select("");
    calledPartyChoice.select("");
    arrivalTypeChoice.select("");
    transientNumberChoice.select("");
    origNumberChoice.select("");

    callingPartyChoice.select(theBean.getCallingPartyVarName());
    calledPartyChoice.select(theBean.getCalledPartyVarName());
    arrivalTypeChoice.select(theBean.getArrivalTypeVarName());
    transientNumberChoice.select(theBean.getTransientNumberVarName());
    origNumberChoice.select(theBean.getOrigNumberVarName());
  }

  /**
   * Returns null when the step has no workflow container; otherwise returns the container's
   * context definition, which setObject queries for type names.
   */
  public WFContextDefinition getWFContextDefinition()
  {
    WFWorkflow container = theBean.getContainer();
    if(container == null)
    {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition();
    return context;
  }

	/**
	 * removePropertyChangeListener method
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
	/**
	 * addPropertyChangeListener method.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}
  public Dimension getPreferredSize() {
    Rectangle preferredSize = tabPanel.getBounds();
    return new Dimension(preferredSize.getSize());
  }
  /**
   * Accepts any selection, including blanks and the placeholder, copies each choice's selected
   * item into the matching bean setter, and always returns true so the dialog can close.
   */
  public boolean canClose() {

    String contactVarName = contactChoice.getSelectedItem();

    theBean.setContactVarName(contactVarName);
    theBean.setCallingPartyVarName(callingPartyChoice.getSelectedItem());
    theBean.setCalledPartyVarName(calledPartyChoice.getSelectedItem());
    theBean.setArrivalTypeVarName(arrivalTypeChoice.getSelectedItem());
    theBean.setTransientNumberVarName(transientNumberChoice.getSelectedItem());
    theBean.setOrigNumberVarName(origNumberChoice.getSelectedItem());

    return true;
  }
  public String getHelpTag()
  {
    return helpTag;
  }
}
