/*
 * Single-tab AWT form for choosing which contact variable a GetTriggerInfoStep fills. setObject
 * lists the workflow's CONTACT_TYPE variables plus a blank entry and selects the step's current
 * name. canClose rejects the blank with a centered message dialog and otherwise writes the choice
 * back to the step.
 */
package com.cisco.wf.steps.ivr;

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

import symantec.itools.awt.TabPanel;

public class GetTriggerInfoStepCustomizer extends Container implements Customizer,ExtendedCustomizerUI {

    private static final String helpTag = "GetTriggerInfoStep";
    protected GetTriggerInfoStep theBean;
    protected PropertyChangeSupport support;
    /**
     * Filled by setObject with the CONTACT_TYPE variable names that contactChoice then offers.
     */
    transient String[] variableNames = null;
    transient Class[] variableTypes = null;

    public GetTriggerInfoStepCustomizer()
    {
        support = new PropertyChangeSupport(this);

        // Fixed pixel sizes: the tab panel is 288x96, and getPreferredSize reports that area
        // rather than this container's 302x103.
        this.setSize(302,103);
        String[] tempString;

        // tell the TabPanel how many tabs to use
        tempString = new String[1];
        tempString[0] = "General";
        try
        {
            tabPanel.setPanelLabels(tempString);
        }

        catch (PropertyVetoException e) {  }
        this.add(tabPanel);
        tabPanel.setBounds(0,0,288,96);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,264,52);
        generalPanel.add(contactChoice);
        contactChoice.setBounds(108,15,144,21);
        contactLabel.setText("Trigger Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,96,24);
        try
        {
            tabPanel.setCurrentPanelNdx(0);
        }
        catch (PropertyVetoException e) {  }

        getInsets();
    }

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Choice contactChoice = new Choice();
    Label contactLabel = new Label();

    public void setObject(Object bean) {
        // Make theBean variable equal to object inserted into GUI form container
        theBean = (GetTriggerInfoStep) bean;

        // Cleared first so each setObject call rebuilds the list instead of appending duplicates.
        contactChoice.removeAll();
        // get the variable names from the context
        variableNames = theBean.
                getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        if (variableNames != null)
        {
          int i;
          for(i = 0; i < variableNames.length; i++)
          {
            contactChoice.addItem(variableNames[i]);
          }
        }
        // The trailing blank stands for no choice; it is selected first and stays selected
        // whenever the stored name is not an item, for example on a new step whose name is empty.
        contactChoice.addItem("");
        contactChoice.select("");
        contactChoice.select(theBean.getContactVarName());
    }

    public boolean canClose()
    {
        String contactVarName = contactChoice.getSelectedItem();

        // A blank means no contact variable: the customizer refuses to close, shows a message and
        // returns focus to the list, so the bean is only updated with a real name.
        if (contactVarName.equals(""))
        {
          invokeMessageBox("Contact Variable", "Please select a contact variable.");
          contactChoice.requestFocus();
          return false;
        }

        theBean.setContactVarName(contactVarName);
        return true;
    }
    /**
     * Centers the dialog over the parent: with the parent at x=100 and 400 wide and a 200-wide
     * dialog, x = 100 + (400 - 200) / 2 = 200, and y is found the same way.
     */
    private void invokeMessageBox(String title, String msg)
    {
        // center the dialog over the parent component
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();
        int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }

    public String getHelpTag()
    {
        return helpTag;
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
    /**
     * Reports the tab panel's bounds rather than this container's own size.
     */
    public Dimension getPreferredSize() {
      Rectangle preferredSize = tabPanel.getBounds();
      return new Dimension(preferredSize.getSize());
    }
}
