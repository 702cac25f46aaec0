/*
 * Builds an AWT editor for a CreateCallStep bean: one "General" tab holds expression fields for
 * destination and source numbers, the ring-no-answer timeout and two call control group ids, a
 * Yes/No media radio pair and a list of call contact variables. setObject must run first, because
 * it stores the bean and fills the fields from the bean and its workflow context. canClose then
 * checks the fields in a fixed order and writes each accepted value back to the bean. It stops at
 * the first failure, so fields checked earlier may already be written. getVariableNamesFromContext
 * filters context variables by type for the contact list, and invokeMessageBox reports a missing
 * contact in a dialog centred on the parent.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Acts as a bean Customizer that keeps its own listener list, and also supplies the help tag and
 * close check that ExtendedCustomizerUI uses.
 */
public class CreateCallStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    private CreateCallStep theBean;

    protected PropertyChangeSupport support;

    /**
     * Selectors for getVariableNamesFromContext: INT_TYPE matches variables whose type name is
     * java.lang.Integer, and CALL_TYPE matches call contact variables.
     */
    private static final int INT_TYPE = 1;
    private static final int CALL_TYPE = 2;

    // Filled in setObject
    transient String[] variableNames = null;

    /**
     * Returned unchanged by getHelpTag.
     */
    private static final String helpTag = "CreateCall";

    // This object will contain all the panels.
    TabPanel tabPanelCreateCall = new TabPanel();

    // Panels
    Panel panelCreateCall = new Panel();

    /**
     * All expression panels sit at x=168 and rows are 48 px apart from y=15: destination 15,
     * timeout 63, primary group 111, secondary group 159, source 207, then media at 255 and
     * contact at 293.
     */
    ExpressionPanel expressionPanelTimeOut = new ExpressionPanel();
    ExpressionPanel expressionPanelTelNo = new ExpressionPanel();
    ExpressionPanel expressionPanelSrcTelNo = new ExpressionPanel();
    ExpressionPanel expressionSCallCtlGrpID = new ExpressionPanel();
    ExpressionPanel expressionPCallCtlGrpID = new ExpressionPanel();

    Label labelTelNo = new Label();
    Label labelTimeOut = new Label(); 
    Label labelpCCGVariable = new Label();
    Label labelsCCGVariable = new Label();
    Label labelsrcTelNumVariable = new Label();
    Label labelCallContactVariable = new Label();
 
    Choice callContactChoice = new Choice();

    Label labelUseMediaVariable = new Label();
    Checkbox useMediaButtonYes = new Checkbox();
    CheckboxGroup useMediaRadioButtonGroup = new CheckboxGroup();
    Checkbox useMediaButtonNo = new Checkbox();

    /**
     * Shared by all instances and loaded on first use inside getVariableNamesFromContext, so the
     * class lookup happens at most once per class loader.
     */
    static Class callContactClass;
    /**
     * Every panel uses a null layout, so each control is placed only by its absolute setBounds
     * rectangle.
     */
    public CreateCallStepCustomizer() {
        super();
        support = new PropertyChangeSupport(this);
        
        this.getInsets();
        this.setSize(408,349);
        try {
           String[]tempString = new String[1];

           tempString[0] = "General";
           tabPanelCreateCall.setPanelLabels(tempString);
        } catch (java.beans.PropertyVetoException e) {             }
        this.add(tabPanelCreateCall);
        tabPanelCreateCall.setBounds(0,0,396,396);
       
        panelCreateCall.setLayout(null);
        tabPanelCreateCall.add(panelCreateCall);
        panelCreateCall.setBounds(12,33,372,342);

        expressionPanelTimeOut.setLayout(null);
        panelCreateCall.add(expressionPanelTimeOut);
        expressionPanelTimeOut.setBounds(168,63,192,44);

        expressionPanelTelNo.setLayout(null);
        panelCreateCall.add(expressionPanelTelNo);
        expressionPanelTelNo.setBounds(168,15,192,44);

        labelTelNo.setText("Destination Telephone No:");
        panelCreateCall.add(labelTelNo);
        labelTelNo.setBounds(12,15,156,24);
        labelTimeOut.setText("RNA Timeout (sec):");
        panelCreateCall.add(labelTimeOut);
        labelTimeOut.setBounds(12,63,120,24);

        labelpCCGVariable.setText("Primary CallControlGroupId:");
        panelCreateCall.add(labelpCCGVariable);
        labelpCCGVariable.setBounds(12,111,156,24);

        expressionPCallCtlGrpID.setLayout(null);
        panelCreateCall.add(expressionPCallCtlGrpID);
        expressionPCallCtlGrpID.setBounds(168,111,192,44);
        
        labelsCCGVariable.setText("Secondary CallControlGroupId:");
        panelCreateCall.add(labelsCCGVariable);
        labelsCCGVariable.setBounds(12,159,156,24);

        expressionSCallCtlGrpID.setLayout(null);
        panelCreateCall.add(expressionSCallCtlGrpID);
        expressionSCallCtlGrpID.setBounds(168,159,192,44);
        
        labelsrcTelNumVariable.setText("Source Telephone Number:");
        panelCreateCall.add(labelsrcTelNumVariable);
        labelsrcTelNumVariable.setBounds(12,207,156,24);

        expressionPanelSrcTelNo.setLayout(null);
        // The source number field starts disabled, but canClose still reads and stores whatever
        // formula it holds.
        expressionPanelSrcTelNo.setEnabled(false);
        panelCreateCall.add(expressionPanelSrcTelNo);
        expressionPanelSrcTelNo.setBounds(168,207,192,44);

        labelUseMediaVariable.setText("Use Media for this Call:");
        panelCreateCall.add(labelUseMediaVariable);
        labelUseMediaVariable.setBounds(12,255,156,24);
        
        useMediaButtonYes.setCheckboxGroup(useMediaRadioButtonGroup);
        // Yes is the default until setObject replaces it with the bean's stored useMedia value.
        useMediaButtonYes.setState(true);
        useMediaButtonYes.setLabel("Yes");
        panelCreateCall.add(useMediaButtonYes);
        useMediaButtonYes.setBounds(170,255,48,24);

        useMediaButtonNo.setCheckboxGroup(useMediaRadioButtonGroup);
        useMediaButtonNo.setLabel("No");
        panelCreateCall.add(useMediaButtonNo);
        useMediaButtonNo.setBounds(230,255,36,24);


        labelCallContactVariable.setText("Call Contact:");
        panelCreateCall.add(labelCallContactVariable);
        labelCallContactVariable.setBounds(12,293,84,24);
        
        panelCreateCall.add(callContactChoice);
        callContactChoice.setBounds(168,293,192,21);

        try {
              tabPanelCreateCall.setCurrentPanelNdx(0);
           } catch (java.beans.PropertyVetoException ex) {}
           
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Reports the tab panel's bounds (396 x 396 after construction) rather than the container's
     * own 408 x 349 size.
     */
    public java.awt.Dimension getPreferredSize() {
        Rectangle r = tabPanelCreateCall.getBounds();
        return new java.awt.Dimension(r.getSize());
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * theBean is assigned before the early returns, so canClose still writes to it even when a
     * missing container or context leaves the fields unfilled.
     */
    public void setObject(Object bean) {
        theBean = (CreateCallStep) bean;
        
        WFWorkflow container = theBean.getContainer();
        if ( container == null )
            return; // Container is no longer valid!
      
        // Get the context definition
        WFContextDefinition context = container.getContextDefinition();

        // if there is no context definition return
        if ( context == null )
            return;

        // populate the context choice
        callContactChoice.removeAll();
                                  
        // Holds null only if the container or context disappears between the checks above.
        // Otherwise it is an array, possibly empty.
        variableNames = getVariableNamesFromContext(CALL_TYPE);
        if ( variableNames != null ) { // If there are context objects, add them.
            for ( int i = 0; i < variableNames.length; i++ )
                callContactChoice.addItem(variableNames[i]);
        }

        // Add an empty one
        callContactChoice.addItem("");
        // The blank entry is selected first, so a stored name that is not in the list leaves the
        // blank selected. canClose then rejects that blank selection.
        callContactChoice.select("");
        // Now set the selected on to match the output
        callContactChoice.select(theBean.getCallContactVarName());

        // get the useMedia settings from the bean
       if(theBean.getUseMedia() == true)
             useMediaRadioButtonGroup.setSelectedCheckbox(useMediaButtonYes); 
        else
         useMediaRadioButtonGroup.setSelectedCheckbox(useMediaButtonNo); 

        // Each panel gets the context before its expression, and each field gets a new Expression
        // built from the formula string stored on the bean.
        expressionPanelTelNo.setContext(context);
        Expression expr = new Expression();
        expr.setFormula(theBean.getTelNoVarName());
        expressionPanelTelNo.setNewExpr(expr);
        
        expressionPanelSrcTelNo.setContext(context);
        expr = new Expression();
        expr.setFormula(theBean.getSrcTelNoVarName());
        expressionPanelSrcTelNo.setNewExpr(expr);
        
        expressionPanelTimeOut.setContext(context);
        expr = new Expression();
        expr.setFormula(theBean.getTimeOutVarName());
        expressionPanelTimeOut.setNewExpr(expr);
        
        expressionPCallCtlGrpID.setContext(context);
        expr = new Expression();
        expr.setFormula(theBean.getPrimaryCallCtlGroupIdVarName());
        expressionPCallCtlGrpID.setNewExpr(expr);

        expressionSCallCtlGrpID.setContext(context);
        expr = new Expression();
        expr.setFormula(theBean.getSecondaryCallCtlGroupIdVarName());
        expressionSCallCtlGrpID.setNewExpr(expr);

    try {
          // Both phone numbers must evaluate to String, while the timeout and both group ids must
          // evaluate to Integer. These are core classes, so the lookups do not fail in practice.
          expressionPanelTelNo.setExpectedReturnType(Class.forName("java.lang.String"));
          expressionPanelSrcTelNo.setExpectedReturnType(Class.forName("java.lang.String"));
          expressionPanelTimeOut.setExpectedReturnType(Class.forName("java.lang.Integer"));
          expressionPCallCtlGrpID.setExpectedReturnType(Class.forName("java.lang.Integer"));
          expressionSCallCtlGrpID.setExpectedReturnType(Class.forName("java.lang.Integer"));
         }
    catch (ClassNotFoundException e) {}
      
    }

    /**
     * Checks fields top to bottom and writes each one as soon as it passes. For example, if the
     * timeout is invalid, the destination and source numbers are already stored on the bean when
     * false is returned.
     */
    public boolean canClose() {
       boolean useMedia; 

       if ( ! expressionPanelTelNo.valid("Destination Telephone No:") ) 
             return false;

        theBean.setTelNoVarName(expressionPanelTelNo.getFormula());

       // A blank or null source number is optional: it is stored as-is without validation, and
       // only a non-empty formula has to pass valid().
       if((expressionPanelSrcTelNo.getFormula() == null) || 
        (expressionPanelSrcTelNo.getFormula().length() == 0)){
           theBean.setSrcTelNoVarName(expressionPanelSrcTelNo.getFormula());

      }
      else {
          if ( ! expressionPanelSrcTelNo.valid("Source Telephone Number:") )
                return false;
          theBean.setSrcTelNoVarName(expressionPanelSrcTelNo.getFormula());
        }
              
        if ( ! expressionPanelTimeOut.valid("RNA Timeout (sec):") ) 
            return false;
        theBean.setTimeOutVarName(expressionPanelTimeOut.getFormula());

        // Unlike the secondary id, the primary group id is always validated, so it may not be left
        // blank.
        if ( ! expressionPCallCtlGrpID.valid("Primary Call Control Group ID:") ) 
            return false;
        theBean.setPrimaryCallCtlGroupIdVarName(expressionPCallCtlGrpID.getFormula());

       // Follows the same optional rule as the source number: a blank secondary id is stored
       // without validation.
       if((expressionSCallCtlGrpID.getFormula() == null) || 
        (expressionSCallCtlGrpID.getFormula().length() == 0)) {
           theBean.setSecondaryCallCtlGroupIdVarName(expressionSCallCtlGrpID.getFormula());
      } 
     else {
          if ( ! expressionSCallCtlGrpID.valid("Secondary Call Control Group ID:") )
                return false;
          theBean.setSecondaryCallCtlGroupIdVarName(expressionSCallCtlGrpID.getFormula());

    }
        //get useMedia values from the checkbox
        useMedia = useMediaButtonYes.getState();
        // The two checkboxes share one group, so the Yes state alone decides the value. No
        // selected gives false.
        theBean.setUseMedia(useMedia); 

        // Validate the Call Contact field
        String callContactName = callContactChoice.getSelectedItem();

        // A blank selection, including the entry added by setObject, shows a dialog and returns
        // false after every other field has already been stored.
        if ( (callContactName == null) || (callContactName.length() == 0) ) {
                invokeMessageBox("No Call Contact output variable", "Please select a Call Contact output Variable");
            return false;
        }
        theBean.setCallContactVarName(callContactName);

       return true;
    }

    public String getHelpTag() {
        return helpTag;
    }

    /**
     * Get variable names of an element of a specified type from context
     * @param type - INT_TYPE, CALL_TYPE
     * @return the matching variable names, or null if there is no context
     */
    String[] getVariableNamesFromContext(int type) {
        // Returns null when there is no container or context definition, but an empty array when
        // the context simply has no matching variables.
        WFWorkflow container = theBean.getContainer();
        if ( container == null )
            return null; // Container is no longer valid!
      
        // Get the context definition
        WFContextDefinition context = container.getContextDefinition();

        // if there is no context definition return
        if ( context == null )
            return null;
      
        // Get an enum of all the names
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
            
        // Stuff each name into the vector
        String name;
        // Walks every name in the context once and reads its type name and Class, which the type
        // selector below tests.
        while ( nameEnum.hasMoreElements() ) {
            name = (String) nameEnum.nextElement();
            String typeName = context.getTypeName(name);
            Class clazz = context.getType(name);
            String typeToGet = "";
            // A type value other than the two selectors matches nothing, so every name is skipped
            // and an empty array results.
            switch (type) {

            case INT_TYPE:
                typeToGet = "java.lang.Integer";
                if ( typeName.equals(typeToGet) )
                    result.addElement(name);
                break;
               
            case CALL_TYPE:
                // The ternary loads CallContact only on the first pass and caches it. A variable
                // matches if its Class is CallContact or a subtype, or if its type name is exactly
                // com.cisco.contact.Contact.
                if ( (callContactClass == null ? 
                      callContactClass = loadClass("com.cisco.call.CallContact") :
                      callContactClass).isAssignableFrom(clazz) ||
                     typeName.equals("com.cisco.contact.Contact") )
                    result.addElement(name);
                break;
          
            }
        }

        result.trimToSize();
        // The array is sized to the match count, so three matching variables give a three-element
        // array in context enumeration order.
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    /**
     * A new Frame is created as the dialog's owner. The dialog is centred over this customizer's
     * parent, which must be non-null when this runs.
     */
    private void invokeMessageBox(String title, String msg)
    {
        Frame msgFrame = new Frame(title);

        OkDialog dlg = new OkDialog(msgFrame);
        dlg.setTitle(title);
        java.awt.Dimension dlgSize = dlg.getSize();
            java.awt.Dimension frmSize = this.getParent().getSize();
            java.awt.Point loc = this.getParent().getLocation();
        // For example, a parent 500 wide at x=100 and a dialog 200 wide give x = (500-200)/2 + 100
        // = 250. y is computed the same way from the heights.
        int x = (frmSize.width - dlgSize.width)/2 + loc.x;
            int y = (frmSize.height - dlgSize.height)/2 + loc.y;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
     * message. A missing class therefore surfaces as an error from inside the ternary in
     * getVariableNamesFromContext.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // End of CreateCallStepCustomizer.
