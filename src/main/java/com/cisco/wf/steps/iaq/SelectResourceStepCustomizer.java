/*
 * Builds a one-tab editor for a SelectResourceStep that covers the contact variable, the string
 * variable receiving the resource ID, a contact service queue expression, whether to connect, and
 * a ring timeout expression. setObject binds the step and, when its workflow has a context
 * definition, fills both choice lists from context variables, loads the two formulas and copies
 * the step's settings into the controls. The toConnect field follows the Yes/No radio pair through
 * SymItem, which also enables the timeout panel only while connecting. canClose checks entries in
 * a fixed order, shows a message box on a failed entry check, and writes back through saveState
 * only when all checks pass.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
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

public class SelectResourceStepCustomizer extends java.awt.Container implements Customizer,
                                                                            ExtendedCustomizerUI
{
    protected   SelectResourceStep      theBean;
    protected   PropertyChangeSupport   support;

    private static final String         helpTag = "SelectResourceStep";

    private boolean                     toConnect;

    public SelectResourceStepCustomizer()
    {
        support = new PropertyChangeSupport( this );
        this.setSize(386,277);
        try
        {
            String[] tempString = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        }
        catch( java.beans.PropertyVetoException e){}
        this.add(tabPanel);
        tabPanel.setBounds(0,0,372,264);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,348,220);
        contactLabel.setText("Call Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,96,21);
        // The triggering contact sits at index 0, ahead of any context variable, so it stays the
        // default when the step names no other listed contact.
        contactChoice.addItem("--Triggering Contact--");
        try
        {
            contactChoice.select(0);
        }
        catch(IllegalArgumentException e){}
        generalPanel.add(contactChoice);
        contactChoice.setBounds(144,15,168,21);
        rsrcIDLabel.setText("Resource ID:");
        generalPanel.add(rsrcIDLabel);
        rsrcIDLabel.setBounds(12,51,108,21);
        generalPanel.add(rsrcIDChoice);
        rsrcIDChoice.setBounds(144,51,168,21);
        contactServiceQLabel.setText("Contact Service Queue:");
        generalPanel.add(contactServiceQLabel);
        contactServiceQLabel.setBounds(12,87,132,24);
        csqExprPanel.setLayout(null);
        generalPanel.add(csqExprPanel);
        csqExprPanel.setBounds(144,87,192,46);
        connectLabel.setText("Connect:");
        generalPanel.add(connectLabel);
        connectLabel.setBounds(12,135,60,21);
        // Both buttons share connGroup, so choosing one clears the other; Yes starts selected.
        yesConnRadioButton.setCheckboxGroup(connGroup);
        yesConnRadioButton.setState(true);
        yesConnRadioButton.setLabel("Yes");
        generalPanel.add(yesConnRadioButton);
        yesConnRadioButton.setBounds(144,135,48,21);
        noConnRadioButton.setCheckboxGroup(connGroup);
        noConnRadioButton.setLabel("No");
        generalPanel.add(noConnRadioButton);
        noConnRadioButton.setBounds(204,135,36,21);
        ringTimeLabel.setText("Timeout:");
        generalPanel.add(ringTimeLabel);
        ringTimeLabel.setBounds(12,171,60,21);
        ringTimeExprPanel.setLayout(null);
        generalPanel.add(ringTimeExprPanel);
        ringTimeExprPanel.setBounds(144,171,192,46);
        try
        {
            tabPanel.setCurrentPanelNdx(0);
        }
        catch( PropertyVetoException e){}

        // One listener serves both buttons, since a change to either can flip toConnect.
        SymItem lSymItem = new SymItem();
        yesConnRadioButton.addItemListener(lSymItem);
        noConnRadioButton.addItemListener(lSymItem);
    }

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label();
    Choice contactChoice = new Choice();
    Label rsrcIDLabel = new Label();
    Choice rsrcIDChoice = new Choice();
    Label contactServiceQLabel = new Label();
    ExpressionPanel csqExprPanel = new ExpressionPanel();
    Label connectLabel = new Label();
    Checkbox yesConnRadioButton = new Checkbox();
    CheckboxGroup connGroup = new CheckboxGroup();
    Checkbox noConnRadioButton = new Checkbox();
    Label ringTimeLabel = new Label();
    ExpressionPanel ringTimeExprPanel = new ExpressionPanel();

    public void setObject( Object bean )
    {
        // With no container or context definition, the lists are not filled and the step's saved
        // settings are not shown, but the bean is still stored for canClose.
        theBean = (SelectResourceStep)bean;
        WFContextDefinition context = getContext();
        if (context == null)
        {
            return;
        }

        // The lists are filled before updateConfigState so that the saved variable names can be
        // found and selected.
        populateChoiceLists();

        csqExprPanel.setContext(context);
        Expression expr = new Expression();
        expr.setFormula(theBean.getCSQFormula());
        csqExprPanel.setNewExpr(expr);

        try
        {
            csqExprPanel.setExpectedReturnType(Class.forName("java.lang.String"));
        }
        catch (ClassNotFoundException cnfe)
        {
            // Will not happen
        }

        ringTimeExprPanel.setContext(context);
        // Only the timeout panel gets strict validation; the queue panel keeps its default.
        ringTimeExprPanel.setStrictValidation( true );
        expr = new Expression();
        expr.setFormula(theBean.getRingTimeFormula());
        ringTimeExprPanel.setNewExpr(expr);

        try
        {
            ringTimeExprPanel.setExpectedReturnType(Class.forName("java.lang.Integer"));
        }
        catch (ClassNotFoundException cnfe)
        {
            // Will not happen
        }

        updateConfigState();
    }

    private void populateChoiceLists()
    {
        // Contact variables from the workflow context
        String[] contactNameList = theBean.getVariableNamesFromContext( CoreIAQStep.CONTACT_TYPE );
        for (int m = 0; m < contactNameList.length; ++m)
        {
            contactChoice.addItem(contactNameList[m]);
        }

        // Candidate resource ID variables from the workflow context
        String[] tmpList = theBean.getVariableNamesFromContext( CoreIAQStep.STRING_TYPE );
        int aLen = tmpList.length;
        // The leading empty entry stands for no selection; canClose rejects it because its length
        // is 0.
        rsrcIDChoice.add("");
        for (int i = 0; i < aLen; ++i)
        {
            rsrcIDChoice.add(tmpList[i]);
        }
    }

    private void updateConfigState()
    {
        // Choice.select with a name that is not in the list leaves the selection as it was, so an
        // unknown saved name falls back to the first entry.
        contactChoice.select(theBean.getContactVarName());
        rsrcIDChoice.select( theBean.rsrcVar );
        // toConnect is copied here so canClose and saveState use the step's setting even if the
        // radio buttons are never touched.
        toConnect = theBean.toConnect;
        yesConnRadioButton.setState( toConnect );
        noConnRadioButton.setState( !toConnect );
        ringTimeExprPanel.setEnabled( toConnect );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        support.removePropertyChangeListener( listener );
    }

    public void addPropertyChangeListener(  PropertyChangeListener listener )
    {
        support.addPropertyChangeListener( listener );
    }

    /**
     * The checks run in this order: resource ID variable, queue formula present, queue formula
     * valid, then, only when connecting, timeout present, timeout valid and, if it is a plain
     * integer, at least 1. Returning false leaves the step unchanged.
     */
    public boolean canClose()
    {
        // Make sure user has entered a Resource ID Variable
        String rsrcVar = rsrcIDChoice.getSelectedItem();
        if ( rsrcVar == null || rsrcVar.length() <= 0 )
        {
            invokeMessageBox( "No ResourceID Variable", "Please select a ResourceID Variable" );
            return false;
        }
        // Make sure user has entered a Contact Service Queue
        String esdName = csqExprPanel.getFormula();
        if (esdName == null ||
            esdName.length() <= 0)
        {
            invokeMessageBox( "No Contact Service Queue Entered",
                              "Please enter a Contact Service Queue" );
            return false;
        }
        else
        {
            if ( csqExprPanel.valid() == false )
            {
                return false;
            }

            if ( toConnect )
            {
                // When connecting, there must be a timeout value
                String timeout = ringTimeExprPanel.getFormula();
                if ( timeout == null ||
                     timeout.length() <= 0 )
                {
                    invokeMessageBox( "No Timeout Value Entered",
                                      "Please enter a Timeout value" );
                    return false;
                }
                if ( ringTimeExprPanel.valid() == false )
                {
                    return false;
                }
                else
                {
                     try
                     {
                        // A literal such as "0" parses to 0 and is rejected, while "30" passes; an
                        // expression such as a variable name throws NumberFormatException and is
                        // accepted, because valid() has already checked it.
                        Integer i = Integer.valueOf( ringTimeExprPanel.getFormula() );
                        if ( i.intValue() < 1 )
                        {
                            invokeMessageBox( "Invalid Timeout Value",
                                              "Please enter a Timeout value greater than 0." );
                            return false;
                        }
                     }
                     catch ( NumberFormatException ig )
                     {
                        // Do nothing, User may have entered an expression.   Expression would
                        // have been caught by the call valid()
                     }
                     catch ( Exception ig )
                     {
                        // Do nothing
                     }
                }
            }

            saveState();
            return true;
        }
    }

    /**
     * Reports the tab panel's 372x264 bounds rather than the 386x277 container size set in the
     * constructor.
     */
    public Dimension getPreferredSize()
    {
        Rectangle    preferredSize = tabPanel.getBounds();

        return new Dimension( preferredSize.getSize() );
    }

    public String getHelpTag()
    {
        return helpTag;
    }

    /**
     * Centres the dialog on this customizer's parent: with the parent at x=100 and 400 wide and a
     * dialog 200 wide, x = 100 + (400-200)/2 = 200. This requires the customizer to be inside a
     * parent container.
     */
    private void invokeMessageBox( String title, String msg )
    {
        OkDialog dlg = new OkDialog( new Frame(title) );
        dlg.setTitle( title );

        Dimension  dlgSize  = dlg.getSize();
        Dimension  parentDim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width)/2;
        int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height)/2;
        dlg.setLocation(x,y);

        dlg.setText( msg );
        dlg.show();
    }

    private void saveState()
    {
        theBean.setContactVarName(contactChoice.getSelectedItem());
        theBean.rsrcVar        = rsrcIDChoice.getSelectedItem();
        theBean.setCSQExpr      (csqExprPanel.getNewExpr());
        // The timeout formula is written whatever the connect setting is.
        theBean.setRingTimeFormula ( ringTimeExprPanel.getFormula() );
        theBean.toConnect       = toConnect;
        // setOutputLabels and resetLabel are called only after every field has been written.
        theBean.setOutputLabels();

        theBean.resetLabel();
    }

    /**
     * This is the lookup setObject relies on: it returns null when the step has no workflow or the
     * workflow has no context definition.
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

    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            // Reading only the Yes button is enough, because the group keeps at most one button
            // selected and No is the only other choice.
            toConnect = yesConnRadioButton.getState();
            ringTimeExprPanel.setEnabled( toConnect );
        }
    }
}
