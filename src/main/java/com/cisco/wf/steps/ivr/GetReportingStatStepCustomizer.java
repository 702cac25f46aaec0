/*
 * Builds the AWT editing panel for the step: one "General" tab with lists for a contact variable,
 * a reporting object, a field of that object and a statistic variable, plus an expression panel
 * for the row identifier. setObject fills the lists from the workflow's context definition and the
 * ReportingObjects registry, then restores the bean's saved selections. The SymItem listener
 * cascades changes: picking an object refills the fields, row-id expression and statistics, and
 * picking a field refills the statistics. canClose checks each selection in order, shows a message
 * box on the first gap, and only on success copies every selection back into the bean.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.obj.ReportingObject;
import com.cisco.wfframework.obj.ReportingObjects;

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
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class GetReportingStatStepCustomizer extends Container implements Customizer,
    ExtendedCustomizerUI
{
    /**
     * Set only by setObject; every populate and context helper casts it, so setObject must run
     * before them.
     */
    protected GetReportingStatStep theBean;
    protected PropertyChangeSupport support;

    private static final String helpTag = "GetReportingStatStep";

    TabPanel tabPanel = new TabPanel();

    Panel generalPanel = new Panel();

    Label contactLabel = new Label();
    Choice contactChoice = new Choice();

    Label objectLabel = new Label();
    Choice objectChoice = new Choice();

    Label fieldLabel = new Label();
    Choice fieldChoice = new Choice();

    Label rowIdentifierLabel = new Label();

    Label statLabel = new Label();
    Choice statChoice = new Choice();

    /**
     * Holds the row-identifier formula; its context and expected return type are set in
     * populateRowIdExpression.
     */
    ExpressionPanel rowIDExpr = new ExpressionPanel();

    public GetReportingStatStepCustomizer()
    {
        support = new PropertyChangeSupport(this);

        // The container is slightly larger than the 336x252 tab panel placed inside it.
        setSize(346, 264);

        try
        {
            String[] tempString = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        }
        catch (PropertyVetoException e)
        {
            // Ignored
        }

        add(tabPanel);
        tabPanel.setBounds(0, 0, 336, 252);
        // With a null layout each child is placed by the explicit setBounds calls below: labels at
        // x=12, inputs at x=108, rows at y=15, 51, 87 and 123. The statistic row sits at 171 to
        // clear the 44-pixel-tall expression panel (123+44=167).
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 312, 208);

        // Setup Contact Label
        contactLabel.setText("Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12, 15, 48, 21);

        // This placeholder entry stands for the triggering contact; populateContactChoice later
        // re-adds it as the first entry.
        contactChoice.addItem("--Triggering Contact--");
        try
        {
            contactChoice.select(0);
        }
        catch (IllegalArgumentException e)
        {
            // Let it go undetected
        }
        generalPanel.add(contactChoice);
        contactChoice.setBounds(108, 15, 168, 21);

        // Setup Report Object Label
        objectLabel.setText("Report Object:");
        generalPanel.add(objectLabel);
        objectLabel.setBounds(12, 51, 84, 21);

        // Add the Report Object Choice
        generalPanel.add(objectChoice);
        objectChoice.setBounds(108, 51, 168, 21);

        // Setup Field Label
        fieldLabel.setText("Field:");
        generalPanel.add(fieldLabel);
        fieldLabel.setBounds(12, 87, 80, 21);

        // Add the Field Choice
        generalPanel.add(fieldChoice);
        fieldChoice.setBounds(108, 87, 168, 21);

        // Setup RowIdentifier Label
        rowIdentifierLabel.setText("Row Identifier:");
        generalPanel.add(rowIdentifierLabel);
        rowIdentifierLabel.setBounds(12, 123, 84, 24);

        // Setup Stat. Label
        statLabel.setText("Statistic Variable:");
        generalPanel.add(statLabel);
        statLabel.setBounds(12, 171, 96, 24);

        // Add the Statistic Choice
        generalPanel.add(statChoice);
        statChoice.setBounds(108, 171, 168, 21);

        // Add and setup the Row Identifier Expression
        rowIDExpr.setLayout(null);
        generalPanel.add(rowIDExpr);
        rowIDExpr.setBounds(108, 123, 192, 44);

        try
        {
            tabPanel.setCurrentPanelNdx(0);
        }
        catch (PropertyVetoException e)
        {
            // Ignored
        }

        getInsets();
        
        // Register event listeners
        SymItem symItem = new SymItem();
        objectChoice.addItemListener(symItem);
        fieldChoice.addItemListener(symItem);
    }

    public void setObject(Object bean)
    {
        // If the step has no workflow container or context definition, the method returns with
        // every list left as built by the constructor.
        this.theBean = (GetReportingStatStep) bean;
        WFWorkflow container = ((com.cisco.wfapi.step.jbstep.WFJBStep)theBean).getContainer();
        if (container == null)
        {
            return;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
        {
            return;
        }

        // Populate the Contacts:
        populateContactChoice();
        // A saved name missing from the rebuilt list leaves the current entry selected, which is
        // the placeholder here.
        contactChoice.select(theBean.contactVariable);

        // Populate the Report Object
        populateReportObjectChoice();
        objectChoice.select(theBean.reportObjSelected);

        // Populate the Fields
        if (theBean.reportObjSelected.equals(""))
        {
            fieldChoice.setEnabled(false);
        }
        else
        {
            populateFieldChoice(theBean.reportObjSelected);
            fieldChoice.select(theBean.fieldSelected);
        }

        // Enable/Disable the Row Id.
        ReportingObject ro = null;
        try
        {
            // A fresh instance of the registered class is made only to ask whether it has a row
            // identifier; any failure leaves ro null, which disables the expression panel.
            Class cls = (Class) ReportingObjects.nameToObjectMapping.get(theBean.reportObjSelected);
            if (cls != null)
            {
                ro = (ReportingObject) cls.newInstance();
            }
        }
        catch (IllegalAccessException e)
        {
            // Exception occurred while getting the Report Object
        }
        catch (InstantiationException e)
        {
            // Exception occurred while creating the Report Object
        }
        catch (SecurityException e)
        {
            // Exception occurred while getting the Report Object
        }
        catch (Throwable e)
        {
            // Let it go undetected
        }
        if (!theBean.reportObjSelected.equals("") &&
            !theBean.fieldSelected.equals("") &&
            ro != null &&
            ro.hasRowIdentifier())
        {
            populateRowIdExpression(theBean.reportObjSelected, theBean.rowIdExprText);
        }
        else
        {
            rowIDExpr.setEnabled(false);
        }

        // Populate and Enable/Disable the Statistic Variable
        populateStatChoice(theBean.reportObjSelected, theBean.fieldSelected);
        statChoice.select(theBean.statVariable);
        if (theBean.reportObjSelected.equals("") || theBean.fieldSelected.equals(""))
        {
            statChoice.select("");
            statChoice.setEnabled(false);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Keeps the dependent lists consistent: each change clears every choice that depended on the
     * old selection.
     */
    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            Object object = event.getSource();
            // A new object resets the field to blank and the row-id formula to "". Because the
            // field is blank, populateStatChoice leaves only the blank statistic entry, so
            // statistics stay disabled until a field is chosen.
            if (object == objectChoice)
            {
                ReportingObject ro = null;
                try
                {
                    Class cls = (Class) ReportingObjects.nameToObjectMapping.
                        get(objectChoice.getSelectedItem());
                    if (cls != null)
                    {
                        ro = (ReportingObject) cls.newInstance();
                    }
                }
                catch (IllegalAccessException e)
                {
                    // Exception occurred whilst getting the current Report Object
                }
                catch (InstantiationException e)
                {
                    // Exception occurred whilst creating the current Report Object
                }
                catch (SecurityException e)
                {
                    // Exception occurred whilst getting the current Report Object
                }
                catch (Throwable e)
                {
                    // Let it go undetected
                }

                // If blank Report Object selected then disable the Field and Stat Choices:
                if (objectChoice.getSelectedItem().equals(""))
                {
                    fieldChoice.select("");
                    fieldChoice.setEnabled(false);
                    rowIDExpr.setEnabled(false);
                    statChoice.select("");
                    statChoice.setEnabled(false);
                }
                else
                {
                    // Populate and select the first entry
                    populateFieldChoice(objectChoice.getSelectedItem());
                    fieldChoice.select("");
                    fieldChoice.setEnabled(true);

                    // RowIdentifier Expressions
                    populateRowIdExpression(objectChoice.getSelectedItem(), "");
                    if (ro != null && ro.hasRowIdentifier())
                    {
                        rowIDExpr.setEnabled(true);
                    }
                    else
                    {
                        rowIDExpr.setEnabled(false);
                    }

                    // Setup the Statistic choice
                    populateStatChoice(objectChoice.getSelectedItem(),
                                       fieldChoice.getSelectedItem());
                    statChoice.select("");
                    statChoice.setEnabled(false);
                }
            }
            else if (object == fieldChoice)
            {
                // Populate and select the first entry
                populateStatChoice(objectChoice.getSelectedItem(), fieldChoice.getSelectedItem());
                statChoice.select("");
                if (fieldChoice.getSelectedItem().equals(""))
                {
                    statChoice.setEnabled(false);
                }
                else
                {
                    statChoice.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * The result is the tab panel's 336x252 bounds, not the 346x264 size set on this container.
     */
    public Dimension getPreferredSize()
    {
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Returns a flag indicating whether it is OK for the
     * containers to close this Customizer.
     *
     * @return boolean
     */
    public boolean canClose()
    {
        // Check that a Contact variable has been selected
        if (contactChoice.getSelectedItem().equals(""))
        {
            // The placeholder contact entry is nonblank, so this check passes whenever it or any
            // listed variable is selected.
            invokeMessageBox("No Contact Variable selected",
                             "Please select a Contact Variable");
            return false;
        }

        // Check that a Report Object has been selected
        if (objectChoice.getSelectedItem().equals(""))
        {
            invokeMessageBox("No Report Object selected",
                             "Please select a Report Object");
            return false;
        }

        // Check that a field variable has been selected
        if (fieldChoice.getSelectedItem().equals(""))
        {
            invokeMessageBox("No Field selected",
                             "Please select a Field");
            return false;
        }

        // Check that the Row Identifier exists if required
        ReportingObject ro = null;
        try
        {
            Class cls = (Class) ReportingObjects.nameToObjectMapping.get(objectChoice.
                getSelectedItem());
            if (cls != null)
            {
                ro = (ReportingObject) cls.newInstance();
            }
        }
        catch (IllegalAccessException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (InstantiationException e)
        {
            // Exception occurred whilst creating the current Report Object
        }
        catch (SecurityException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (Throwable e)
        {
            // Let it go undetected
        }
        // A row identifier is required only when the chosen object has one; an invalid formula
        // returns false without showing a dialog here.
        if (ro != null && ro.hasRowIdentifier())
        {
            if (rowIDExpr.getFormula().equals(""))
            {
                invokeMessageBox("No Row Identifier entered",
                                 "Please enter a Row Identifier");
                return false;
            }
            else
            {
                if (!rowIDExpr.valid())
                {
                    return false;
                }
            }
        }

        // Check that a statistic variable has been selected
        if (statChoice.getSelectedItem().equals(""))
        {
            invokeMessageBox("No Statistic Variable selected",
                             "Please select a Statistic Variable");
            return false;
        }

        // Everything is OK so save the state and return
        saveState();
        return true;
    }

    /**
     * Centres the dialog over the parent container. For example, a parent at (100,50) sized
     * 400x300 and a 200x100 dialog gives (200,150). A parent container must exist.
     */
    private void invokeMessageBox(String title, String msg)
    {
        // Message box
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        // place the dialog somewhere near the Customizer
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }

    public String getHelpTag()
    {
        return helpTag;
    }

    /**
     * Matches type names exactly and keeps the context's enumeration order; it returns an empty
     * Vector when there is no container or context.
     */
    Vector getVariableNamesFromContext(String typeToGet)
    {
        Vector result = new Vector();
        WFWorkflow container = ((com.cisco.wfapi.step.jbstep.WFJBStep)theBean).getContainer();
        if (container == null)
        {
            return result;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
        {
            return result;
        }

        Enumeration varNameEnum = context.getNames();
        while (varNameEnum.hasMoreElements())
        {
            String varName = (String) varNameEnum.nextElement();
            String typeName = context.getTypeName(varName);
            if (typeName.equals(typeToGet))
            {
                result.addElement(varName);
            }
        }

        return result;
    }

    /**
     * Only variables whose declared type name is exactly one of these four are returned; other
     * types never appear in the contact list.
     */
    Vector getContactVariableNamesFromContext()
    {
        Vector result = new Vector();
        WFWorkflow container = ((com.cisco.wfapi.step.jbstep.WFJBStep)theBean).getContainer();
        if (container == null)
        {
            return result;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
        {
            return result;
        }

        Enumeration varNameEnum = context.getNames();
        while (varNameEnum.hasMoreElements())
        {
            String varName = (String) varNameEnum.nextElement();
            String typeName = context.getTypeName(varName);
            if (typeName.equals("com.cisco.contact.Contact") ||
                typeName.equals("com.cisco.call.CallContact") ||
                typeName.equals("com.cisco.email.EmailContact") ||
                typeName.equals("com.cisco.http.HttpContact"))
            {
                result.addElement(varName);
            }
        }

        return result;
    }

    /**
     * Copies the current selections and formula without checking them; canClose runs the checks
     * first.
     */
    public void saveState()
    {
        theBean.contactVariable = contactChoice.getSelectedItem();
        theBean.reportObjSelected = objectChoice.getSelectedItem();
        theBean.fieldSelected = fieldChoice.getSelectedItem();
        theBean.rowIdExprText = rowIDExpr.getFormula();
        theBean.statVariable = statChoice.getSelectedItem();
    }

    /**
     * removeAll clears stale entries before the placeholder is added again, so the placeholder is
     * always index 0.
     */
    public void populateContactChoice()
    {
        contactChoice.removeAll();
        contactChoice.add("--Triggering Contact--");
        
        Vector varNames = getContactVariableNamesFromContext();
        for (int i=0;i<varNames.size();i++)
        {
            String varName = (String)varNames.elementAt(i);
            contactChoice.add(varName);
        }
    }

    /**
     * The blank first entry means "no object"; registry names follow in the registry's Vector
     * order.
     */
    public void populateReportObjectChoice()
    {
        objectChoice.removeAll();
        objectChoice.add("");
        Vector reportingObjects = ReportingObjects.reportingObjects;
        for (Enumeration e = reportingObjects.elements(); e.hasMoreElements();)
        {
            String reportName = (String) e.nextElement();
            objectChoice.add(reportName);
        }
    }

    /**
     * If the object name does not resolve to a creatable class, the list holds only the blank
     * entry.
     */
    public void populateFieldChoice(String reportObject)
    {
        fieldChoice.removeAll();
        fieldChoice.add("");
        ReportingObject ro = null;
        try
        {
            Class cls = (Class) ReportingObjects.nameToObjectMapping.get(reportObject);
            if (cls != null)
            {
                ro = (ReportingObject) cls.newInstance();
            }
        }
        catch (IllegalAccessException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (InstantiationException e)
        {
            // Exception occurred whilst creating the current Report Object
        }
        catch (SecurityException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (Throwable e)
        {
            // Let it go undetected
        }
        if (ro == null)
        {
            return;
        }

        Vector fieldNames = ro.getFieldNames();
        for (Enumeration e = fieldNames.elements(); e.hasMoreElements();)
        {
            String fieldName = (String) e.nextElement();
            fieldChoice.add(fieldName);
        }
    }

    /**
     * Does nothing if the object cannot be created or the workflow context is missing. Exceptions
     * while configuring are caught, so the panel keeps whatever steps ran before the failure.
     */
    public void populateRowIdExpression(String reportObject, String rowIdentifier)
    {
        ReportingObject ro = null;
        try
        {
            Class cls = (Class) ReportingObjects.nameToObjectMapping.get(reportObject);
            if (cls != null)
            {
                ro = (ReportingObject) cls.newInstance();
            }
        }
        catch (IllegalAccessException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (InstantiationException e)
        {
            // Exception occurred whilst creating the current Report Object
        }
        catch (SecurityException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (Throwable e)
        {
            // Let it go undetected
        }
        if (ro == null)
        {
            return;
        }

        WFWorkflow container = ((com.cisco.wfapi.step.jbstep.WFJBStep)theBean).getContainer();
        if (container == null)
        {
            return;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
        {
            return;
        }

        // Setup the Row Identifier
        try
        {
            rowIDExpr.setContext(context);
            Expression expr = new Expression();
            expr.setFormula(rowIdentifier);
            rowIDExpr.setNewExpr(expr);
            // The expected type defaults to String; it becomes Integer or Float only for those
            // exact type names, and any other name stays String.
            Class expectedType = Class.forName("java.lang.String");
            String rowIdType = ro.getRowIdentifierType();
            if (rowIdType != null)
            {
                if (rowIdType.equals("java.lang.Integer"))
                {
                    expectedType = Class.forName("java.lang.Integer");
                }
                else if (rowIdType.equals("java.lang.Float"))
                {
                    expectedType = Class.forName("java.lang.Float");
                }
            }
            rowIDExpr.setExpectedReturnType(expectedType);
        }
        catch (Exception ig) {;}
    }

    /**
     * Offers context variables whose declared type equals the return type of the method mapped to
     * the chosen field. For example, a field mapped to a method returning java.lang.Integer lists
     * only variables of type "java.lang.Integer".
     */
    public void populateStatChoice(String reportObject, String fieldName)
    {
        statChoice.removeAll();
        statChoice.add("");
        
        // Blank object or field yields just the blank entry, which callers then select and
        // disable.
        if (reportObject.equals("") || fieldName.equals(""))
        {
            return;
        }

        ReportingObject ro = null;
        try
        {
            Class cls = (Class) ReportingObjects.nameToObjectMapping.get(reportObject);
            if (cls != null)
            {
                ro = (ReportingObject) cls.newInstance();
            }
        }
        catch (IllegalAccessException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (InstantiationException e)
        {
            // Exception occurred whilst creating the current Report Object
        }
        catch (SecurityException e)
        {
            // Exception occurred whilst getting the current Report Object
        }
        catch (Throwable e)
        {
            // Let it go undetected
        }
        if (ro == null)
        {
            return;
        }

        java.lang.reflect.Method fieldMethod = (java.lang.reflect.Method)
            ro.getFieldToMethodMapping().get(fieldName);
        // A field with no mapped method leaves only the blank entry.
        if (fieldMethod == null)
        {
            return;
        }
        String returnTypeName = fieldMethod.getReturnType().getName();
        if (returnTypeName == null)
        {
            return;
        }

        Vector varNames = getVariableNamesFromContext(returnTypeName);
        for (Enumeration e=varNames.elements(); e.hasMoreElements();)
        {
            String varName = (String)e.nextElement();
            statChoice.add(varName);
        }
    }
}
