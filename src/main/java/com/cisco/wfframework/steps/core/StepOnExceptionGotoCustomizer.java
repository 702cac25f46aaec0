/*
 * Editing panel for the on-exception-goto step bean. setObject fills three controls and preselects
 * the bean's current values: the exception list from the values of the exception browser's table,
 * the label choice from the workflow container's labels, and a choice of context variables whose
 * type is Throwable or a subclass. canClose checks that an exception and a label are chosen, and
 * only then writes all three selections back to the bean. setObject must run before canClose,
 * enumerateLabels or getContext, because they all read theBean. Each control ends with a blank
 * entry that stands for no choice.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

import symantec.itools.awt.TabPanel;

public class StepOnExceptionGotoCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI {


   protected StepOnExceptionGoto            theBean;
   protected java.beans.PropertyChangeSupport support = new java.beans.PropertyChangeSupport(this);

  public  StepOnExceptionGotoCustomizer()  {
    //{{INIT_CONTROLS
    setSize(459,314);
    try {        
      String[] tempString = new String[1];
      tempString[0] = "General";
      
      // The tab panel has a single "General" tab; a veto of the labels is ignored, as is the one
      // when the tab is selected below.
      Basic.setPanelLabels( tempString );
    }
    catch(java.beans.PropertyVetoException e) {}
    add(Basic);
    Basic.setBounds(0,0,444,300);
    // A null layout lets the absolute bounds set on each control place it inside the tab.
    General.setLayout(null);
    Basic.add(General);
    General.setBounds(12,33,420,256);
    ExceptionLabel.setText("Choose the exception from the list.");
    General.add(ExceptionLabel);
    ExceptionLabel.setBounds(12,15,192,24);
    General.add(ExceptionList);
    ExceptionList.setBounds(12,39,396,84);
    LabelLabel.setText("Choose the label from the list.");
    General.add(LabelLabel);
    LabelLabel.setBounds(12,135,168,24);
    General.add(LabelList);
    LabelList.setBounds(12,159,396,21);
    ExceptionObjectLabel.setText("Save root cause (optional).");
    General.add(ExceptionObjectLabel);
    ExceptionObjectLabel.setBounds(12,195,156,24);
    General.add(ExceptionObject);
    ExceptionObject.setBounds(12,219,396,21);
    //}}
    try
    {
      // Makes the only tab the visible one.
      Basic.setCurrentPanelNdx(0);
    }
    catch(java.beans.PropertyVetoException e) {}

  }

    @Override
    public void setObject(Object bean) {
        // Any bean that is not a StepOnExceptionGoto throws ClassCastException here.
        theBean = (StepOnExceptionGoto) bean;
        String whichException = theBean.getException();
        String whichLabel = theBean.getLabel();
        // index tracks the row each name lands on, so select(index) picks the row just added; e.g.
        // with entries A, B, C and a bean exception of B, row 1 is selected.
        int index = 0;
        // These are the table's values, in Hashtable order, so the list is not sorted.
        Enumeration keys = enumerateExceptions();
        while (keys.hasMoreElements() ) {
            String exceptionName = (String) keys.nextElement();
            ExceptionList.add(exceptionName);
            if ( exceptionName.compareTo(whichException) == 0 ) {
                ExceptionList.select(index);
            }
            index++;
        }
        
        // canClose rejects this blank entry, so leaving it selected blocks closing.
        ExceptionList.add("");

        String[] labels = enumerateLabels();
        for (int i = 0; i < labels.length; i++) {
            LabelList.add(labels[i]);
        }
        LabelList.add("");
        // If the bean's label is not among the entries, Choice.select leaves the current selection
        // as it is.
        LabelList.select(whichLabel);
        
        // enumerate the context variables and their types.
        variableNames = getVariableNamesFromContext();
         variableValues = getVariableValuesFromContext();
        variableTypes = getVariableTypesFromContext();

        // With no context variables the choice stays empty, and not even the blank entry is added.
        if ( variableNames != null ) {
            for (int i = 0; i < variableNames.length; i++) {
                Class type = variableTypes[i];
                // only variables holding a Throwable can store the root cause
                if ( (throwableClass != null ? throwableClass : (throwableClass = classForName("java.lang.Throwable"))).isAssignableFrom(type) ) 
                    ExceptionObject.addItem(variableNames[i]);
            }
            // The trailing blank lets the user store no root cause, and canClose accepts it.
            ExceptionObject.addItem("");
        }
        String exceptVar = theBean.getExceptionVariable();
        if ( exceptVar != null && exceptVar.length() != 0 ) {
            ExceptionObject.select( exceptVar);
        } else { 
            // The blank entry is selected when the bean has no variable stored.
            ExceptionObject.select("");
        }
    }
   /**
    * Registration goes to support, but nothing in this class fires property change events.
    */
   public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
      support.removePropertyChangeListener(l);
   }
   public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
      support.addPropertyChangeListener(l);
   }

    @Override
    public java.awt.Dimension getPreferredSize() {
                // The preferred size is the tab panel's 444x300 bounds, not the 459x314 size set
                // in the constructor.
                java.awt.Rectangle myRect = Basic.getBounds();
                return new java.awt.Dimension(myRect.getSize());
    }

    @Override
    public boolean canClose() {

        // The exception is checked first and then the label; the first blank or missing one shows
        // an error box and returns false, leaving the bean untouched.
        String exceptionName = ExceptionList.getSelectedItem();
        if ( exceptionName == null || exceptionName.length() == 0 ) {
            popErrorDlg("Error","Select an exception");
            return false;
        }
        String labelName = LabelList.getSelectedItem();
        if ( labelName == null || labelName.length() == 0 ) {
            popErrorDlg("Error","Select a label");
            return false;
        }
        // The root-cause variable is not validated, so a blank selection is stored as an empty
        // string.
        String exceptionVar = ExceptionObject.getSelectedItem();
        // This reads the list again and gets the same value already checked in exceptionName.
        theBean.setException(ExceptionList.getSelectedItem());
        theBean.setLabel( labelName );
        theBean.setExceptionVariable( exceptionVar );
        return true;
    }

    public Enumeration enumerateExceptions() {
        ExceptionBrowser browser = ExceptionBrowser.instance();
        Hashtable exceptionList = browser.getExceptionList();
        // elements() yields the table's values, not its keys, in no defined order.
        return exceptionList.elements();
    }

    public String [] enumerateLabels() {
        // The bean is reached through its WFJBStep container; a bean with no container yields null
        // labels.
        WFWorkflow container = ((WFJBStep) theBean).getContainer();
        if (container == null) {
            return null;
        } else {
            return container.getLabels();
        }
    }

    void  popErrorDlg( String title, String errMsg ) {

        CoreMessageBox  myDlg = new CoreMessageBox(new Frame());

        // The box sits one eighth across and one quarter down from the parent's corner; a parent
        // at (100,50) sized 800x400 puts it at (200,150). The panel must already have a parent.
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    /**
     * Yields null when the bean has no container or the container has no context definition.
     */
    WFContextDefinition getContext() {
        WFWorkflow container = ((WFJBStep) theBean).getContainer();
        if (container == null) {
            return null;
        }

        WFContextDefinition context =container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context;
    }

    @Override
    public void windowOpened(java.awt.event.WindowEvent ev) {
        // Focusing the exception list on open directs keyboard input to the first required choice.
        ExceptionList.setVisible(true);
        ExceptionList.requestFocus();
    }

    /**
     * Returned by getHelpTag as the key for this step's help entry.
     */
    private static final String helpTag = "onexceptgoto";

    @Override
    public String getHelpTag () {
        return helpTag;
    }

    // Resolves a class by name; a missing class becomes a NoClassDefFoundError.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
   /**
    * Transient, so serialization skips these arrays; setObject refills them from the context.
    */
   transient   String[]     variableNames = null;
   transient   Object[]     variableValues = null;
   transient   Class[]      variableTypes = null;

   //{{DECLARE_CONTROLS
   TabPanel Basic = new TabPanel();
   Panel General = new Panel();
   java.awt.Label ExceptionLabel = new java.awt.Label();
   java.awt.List ExceptionList = new java.awt.List(4);
   java.awt.Label LabelLabel = new java.awt.Label();
   java.awt.Choice LabelList = new java.awt.Choice();
   java.awt.Label ExceptionObjectLabel = new java.awt.Label();
   java.awt.Choice ExceptionObject = new java.awt.Choice();
   //}}
   static Class throwableClass;
}
