package com.cisco.session.steps;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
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
 * Customizer panel for the Session Mapping step.
 * 
 */
public class SessionMappingStepCustomizer extends Container
        implements java.beans.Customizer, ExtendedCustomizerUI
{
    private static final String helpTag = "SessionMappingStep";

    /**
     * Save the reference to the current instance of the bean being edited/customized/inspected
     */
    protected SessionMappingStep theBean;
    /**
     * Synchronize with the bean
     */
    protected PropertyChangeSupport support;
    //Other variable declarations
    transient String[] variableNames = null;
    /**
     * These are never assigned within this class.
     */
    transient Class[] variableTypes = null;


    // GUI declarations
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label sessionLabel = new Label();
    Choice sessionChoice = new Choice();
    Label operationLabel = new Label();
    Checkbox addRadiobutton = new Checkbox();
    /**
     * Checkbox group used to connect the add and remove radiobuttons
     */
    CheckboxGroup sessionMappingGroup = new CheckboxGroup();
    Checkbox removeRadioButton = new Checkbox();
    Label mappingIdLabel = new Label();
    Choice mappingIdChoice = new Choice();

    /**
     * Create new customizer and lay out its controls
     */
    public SessionMappingStepCustomizer()
    {
        // Initialize for property changes
        support = new PropertyChangeSupport(this);


        setSize(296, 177);
        try
        {
            String[] tempString = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        }
        catch (PropertyVetoException e)
        {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 288, 168);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 264, 124);
        sessionLabel.setText("Session:");
        generalPanel.add(sessionLabel);
        sessionLabel.setBounds(12, 15, 72, 24);
        generalPanel.add(sessionChoice);
        sessionChoice.setBounds(84, 15, 168, 21);
        operationLabel.setText("Operation:");
        generalPanel.add(operationLabel);
        operationLabel.setBounds(12, 51, 72, 24);
        // Sharing one CheckboxGroup makes Add and Remove mutually exclusive.
        addRadiobutton.setCheckboxGroup(sessionMappingGroup);
        addRadiobutton.setLabel("Add");
        generalPanel.add(addRadiobutton);
        addRadiobutton.setBounds(84, 51, 60, 24);
        removeRadioButton.setCheckboxGroup(sessionMappingGroup);
        removeRadioButton.setLabel("Remove");
        generalPanel.add(removeRadioButton);
        removeRadioButton.setBounds(144, 51, 72, 24);
        mappingIdLabel.setText("Mapping ID:");
        generalPanel.add(mappingIdLabel);
        mappingIdLabel.setBounds(12, 87, 72, 24);
        generalPanel.add(mappingIdChoice);
        mappingIdChoice.setBounds(84, 87, 168, 21);
        try
        {
            tabPanel.setCurrentPanelNdx(0);
        }
        catch (PropertyVetoException e)
        {
        }
        // The returned insets are not used.
        this.getInsets();
    }

    /**
     * Set the step to edit and fill the controls from it.
     * 
     * @param bean the Bean being edited
     */
    public void setObject(Object bean)
    {
        theBean = (SessionMappingStep) bean;

        //Fill in the session variable list
        String[] variables = theBean.getVariableNamesFromContext(12);

        sessionChoice.removeAll();

        if (variables != null)
        {
            for (int i = 0; i < variables.length; i++)
            {
                sessionChoice.addItem(variables[i]);
            }
        }

        // The empty entry lets an unset name in the bean select an item. canClose rejects it.
        sessionChoice.addItem("");
        // If the stored name is not in the list, the empty entry stays selected.
        sessionChoice.select("");
        sessionChoice.select(theBean.getSessionVarName());

        //Check the appropriate radio button
        if (theBean.getOperation())
            addRadiobutton.setState(true);

        else
            removeRadioButton.setState(true);

        //Fill in the mapping ID variable list
        String[] mpIdvariables = theBean.getVariableNamesFromContext(13);

        mappingIdChoice.removeAll();

        if (mpIdvariables != null)
        {
            for (int i = 0; i < mpIdvariables.length; i++)
            {
                mappingIdChoice.addItem(mpIdvariables[i]);
            }
        }

        mappingIdChoice.addItem("");
        mappingIdChoice.select("");
        mappingIdChoice.select(theBean.getMappingIdVarName());
    }


    /**
     * Store the selected values in the bean.
     * @return false, after telling the user, if a variable is not selected
     * 
     * @see java.beans.Customizer
     */
    public boolean canClose()
    {
        //Get the session variable name
        String sessionVarName = sessionChoice.getSelectedItem();

        // The empty-string check runs first, so a null selection would throw before the null test
        // is reached.
        if (sessionVarName.equals("") || sessionVarName == null)
        {
            this.invokeMessageBox("No Session Variable Selected", "Please select a session variable");
            return false;
        }
        else
            theBean.setSessionVarName(sessionVarName);

        //Record the operation
        theBean.setOperation(addRadiobutton.getState());

        //Set the mapping ID variable name
        String mappingIdVarName = mappingIdChoice.getSelectedItem();

        if (mappingIdVarName.equals("") || mappingIdVarName == null)
        {
            this.invokeMessageBox("No Mapping ID variable Selected", "Please select a mapping ID variable");
            return false;
        }
        else
            theBean.setMappingIdVarName(mappingIdVarName);

        return true;
    }

    /**
     * Determine what local help file to use.
     * @return the helpTag defined at the top of this file.
     * 
     * @see com.cisco.wfapi.step.ExtendedCustomizerUI
     */
    public String getHelpTag()
    {
        return helpTag;
    }

    /**
     * Remove the listener to the bean
     * 
     * @param listener the listener that is already registered and connected to the bean
     * @see java.beans.PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Add the listener to the bean
     * 
     * @param listener the listener to add and connect to the bean
     * @see java.beans.PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Determine how big the customizer will be.
     * @return the size of the tab panel
     * 
     * @see java.awt.Component
     */
    public java.awt.Dimension getPreferredSize()
    {
        Rectangle preferredSize = tabPanel.getBounds();
        // The preferred size tracks the tab panel's current bounds, 288x168 as laid out in the
        // constructor.
        return new Dimension(preferredSize.getSize());
    }

    /**
     * invoke a message box notifying the user that an error occurred.
     * 
     * @param title message has unique title bar caption
     * @param msg message in message box
     */
    private void invokeMessageBox(String title, String msg)
    {
        // The dialog gets a new, unshown Frame as its parent. This customizer must have a parent,
        // since its geometry is used below.
        OkDialog dlg = new OkDialog(new Frame(title));
        //Set this dialog box to contain message box
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = this.getParent().getSize();
        int x = this.getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
        int y = this.getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        // setText resizes the dialog after the location is set, so centring uses the size from
        // before the resize.
        dlg.setText(msg);
        // The dialog is modal, so this call blocks until it is closed.
        dlg.show();
    }
}
