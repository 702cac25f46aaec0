package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import symantec.itools.awt.TabPanel;

/**
 * This panel is the Send Response step customizer panel for selecting
 * the contact and the document.
 */
public class StepSendHTTPCustomizer extends AbstractCustomizer
implements  ExtendedCustomizerUI {
    protected StepSendHTTP theBean; 
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    transient String variableNames [] = null;
    transient Object   variableValues [] = null;
    transient Class    variableTypes [] = null;
    
    private static final String helpTag = "sendresponse";

    public StepSendHTTPCustomizer() {
        // Its return value is unused; the call is made before the size is set.
        getInsets();
        // This is needed to ensure that the bean's size is correct.
        setSize(338, 160);
        try {
            String[] tempString = new String[1];
            tempString[0] = "General";
            Basic.setPanelLabels(tempString);

        } catch (java.beans.PropertyVetoException ex) {
        }

        add(Basic);
        Basic.setBounds(0, 0, 324, 144);
        General.setLayout(null);
        Basic.add(General);
        General.setBounds(12, 33, 300, 100);
        DocLabel.setText("Document:");
        General.add(DocLabel);
        DocLabel.setBounds(12, 51, 84, 24);
        docExprPanel.setLayout(null);
        General.add(docExprPanel);
        docExprPanel.setBounds(96, 51, 196, 46);
        contactLabel.setText("HTTP Contact:");
        General.add(contactLabel);
        contactLabel.setBounds(12, 15, 84, 24);
        General.add(contactChoice);
        contactChoice.setBounds(96, 15, 168, 21);
        // The placeholder is always entry 0; StepSendHTTP.preprocess and execute treat this exact
        // text as "use the triggering contact".
        contactChoice.addItem("--Triggering Contact--");
        try {
            contactChoice.select(0);
        } catch(IllegalArgumentException ex) {
            // bad luck...user will have to select manually
        }
        try {
            Basic.setCurrentPanelNdx(0);
        } catch (java.beans.PropertyVetoException ex) {
        }
    }

    TabPanel Basic = new TabPanel();
    Panel General = new Panel();
    Label DocLabel = new Label();
    ExpressionPanel docExprPanel = new ExpressionPanel();
    Label contactLabel = new Label();
    Choice contactChoice = new Choice();

    public void setObject(Object bean) {
        theBean = ( StepSendHTTP )bean;
        WFContextDefinition context = getContext();

        // Fill the contact choice with the contact variables of the workflow.
        String contactVariableNames[] = theBean.getVariableNamesFromContext(
                BaseStep.CONTACT_TYPE);
        if( contactVariableNames != null ) {
            for (int i = 0; i < contactVariableNames.length; i++) {
                contactChoice.addItem(contactVariableNames[i]);
            }
        }
        // If the stored name is not in the list, Choice.select(String) leaves the placeholder
        // selected.
        contactChoice.select(theBean.getContactVarName());

        // Set the member variables
        super.getVariableInfoFromContext();
        variableNames = super.variableNames;
        variableValues = super.variableValues;
        variableTypes = super.variableTypes;
        
        docExprPanel.setContext(context);

        Expression expression = new Expression();
        expression.setFormula(theBean.getOutputDocument());

        docExprPanel.setNewExpr(expression);

        /*
         * Set the expected return value type to Document
         */
        docExprPanel.setExpectedReturnType(documentClass != null ? documentClass
                        : (documentClass = classForName("com.cisco.doc.Document")));

        
    }

    public void removePropertyChangeListener(PropertyChangeListener p1) {
        // support is created with the customizer and is shared by this and the add method.
        support.removePropertyChangeListener(p1);
    }

    public void addPropertyChangeListener(PropertyChangeListener p1) {
        support.addPropertyChangeListener(p1);
    }


    public Dimension getPreferredSize() {
        Rectangle myRect = Basic.getBounds();
        return new Dimension(myRect.getSize());
    }

    WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if ( context == null) {
            return null;
        }
        return context;
    }        

    /**
     * Store the selected contact and document in the step; refuse to close
     * when the document expression is not valid.
     */
    public boolean canClose() { 
        // The contact is stored before the document is checked, so it is kept even when closing is
        // refused.
        String contactVarName = contactChoice.getSelectedItem();
        theBean.setContactVarName(contactVarName);

        if (docExprPanel.valid()) {
            String docFormula = docExprPanel.getFormula();
            theBean.setOutputDocument(docFormula);
        } else {
            popErrorDlg("Error", "Please select the document.");
            // Returning false keeps the customizer open.
            return false;
        }
        
        return true;
    }

    /**
     * popErrorDlg - Popup a modal ok dialog box with just text
     * 
     * @param title -
     *            The title of the Dialog box
     * @param errMsg -
     *            The text message inside the dialog box
     */
    void popErrorDlg(String title, String errMsg) {
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }
 
    /*
     * Return the help tag for this customizer.
     */
    public String getHelpTag() {
        return helpTag;
    }

    /**
     * Find the Class given a string.
     * 
     * @param className
     *            Fully qualified class name.
     * @return The class found.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);

        } catch (ClassNotFoundException ex) {
            // this can never really happen
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The Class object for the Document class.
     */
    static Class documentClass;
}
