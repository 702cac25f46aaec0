/*
 * Customizer panel that lets a user choose which stream variable a close step acts on. setObject
 * binds the step, fills the Stream choice with the context variables whose type is an InputStream
 * or OutputStream subtype, adds a blank entry, and selects the step's stored name. canClose then
 * checks the choice, writes it back to the step and notifies property-change listeners. The
 * workflow context is reached through the bound step's container, so setObject must run before
 * getContext, restoreDataValid or canClose.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Panel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.io.OutputStream;

import symantec.itools.awt.TabPanel;

public class CloseStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI {

  /**
   * Step being edited; set by setObject and updated by canClose.
   */
  protected CloseStep theBean;
  protected PropertyChangeSupport support;
  /**
   * These hide the superclass arrays of the same names; setObject copies the superclass values
   * into them after reading the context.
   */
  transient String[] variableNames = null;
  transient Object[] variableValues = null;
  transient Class[] variableTypes = null;

  private static final String HELPTAG = "closefile";

  TabPanel Basic = new TabPanel();
  Panel General = new Panel();
  Label lblStream = new Label();
  Choice lstStream = new Choice();

  public CloseStepCustomizer() {
    support = new PropertyChangeSupport(this);
    // The panel is sized 723x520, but getPreferredSize reports only the tab panel's 528x124
    // bounds.
    setSize(723, 520);
    getInsets();
    try {
      Basic.setPanelLabels(new String[] {
        "General"
      });
    }
    catch (java.beans.PropertyVetoException e) {
    }
    add(Basic);
    Basic.setBounds(0, 0, 528, 124);
    // A null layout makes the setBounds calls below place the label and choice absolutely.
    General.setLayout(null);
    Basic.add(General);
    General.setBounds(12, 33, 504, 80);
    lblStream.setText("Stream");
    General.add(lblStream);
    lblStream.setBounds(25, 23, 100, 24);
    General.add(lstStream);
    lstStream.setBounds(129, 23, 228, 25);
    try {
      Basic.setCurrentPanelNdx(0);
    }
    catch (java.beans.PropertyVetoException e) {
    }
    SymAction lSymAction = new SymAction();
    new SymItem();
  }

  public void setObject(Object bean) {
    // The cast fails with ClassCastException for any bean that is not a CloseStep.
    theBean = (CloseStep)bean;

    WFContextDefinition context = getContext();
    // Without a workflow context the choice keeps whatever items it already had.
    if(context == null) return;

    // Clears earlier entries so repeated binding does not duplicate names.
    lstStream.removeAll();

    // Fills the superclass variable arrays from the context before they are copied here.
    getVariableInfoFromContext();
    variableNames = super.variableNames;
    getVariableInfoFromContext();

    if(this.variableNames != null) {
      variableValues = super.variableValues;
      variableTypes = super.variableTypes;

      // Walks the names, values and types arrays in parallel, indexing all three with the same i.
      for(int i=0; i < variableNames.length; i++) {
        try{
          // Keeps only stream-typed variables: a BufferedInputStream variable is listed, a String
          // variable is not; a null type entry makes isAssignableFrom throw, and the catch below
          // skips it.
          if(InputStream.class.isAssignableFrom(variableTypes[i]) || OutputStream.class.isAssignableFrom(variableTypes[i]))
            lstStream.addItem(variableNames[i]);
        }
        catch(Exception excep) {
          // Variables whose type cannot be checked are skipped.
        }
      }
    }

    // The blank entry is added after the loop, so it exists even when no stream variable matches.
    lstStream.addItem("");

    String varName = theBean.getVarName();
    // An empty or missing stored name selects the blank entry.
    if(varName == null || varName.length() == 0)
      lstStream.select("");
    else
      lstStream.select(varName);
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    support.removePropertyChangeListener( listener );
  }

  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    support.addPropertyChangeListener( listener );
  }

  public java.awt.Dimension getPreferredSize() {
    java.awt.Rectangle myRect = Basic.getBounds();
    return new java.awt.Dimension(myRect.getSize());
  }

  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
    }
  }

  /**
   * Returns null when the step has no container or the container has no context definition.
   */
  WFContextDefinition getContext() {
    WFWorkflow container = theBean.getContainer();
    if(container == null) return null;

    WFContextDefinition context = container.getContextDefinition();
    if(context == null) return null;

    return context;
  }

  /**
   * True only when the context defines the variable name currently stored on the step.
   */
  boolean restoreDataValid() {
    WFContextDefinition context = getContext();
    if(context == null) return false;

    return context.contains(theBean.getVarName());
  }

         /**
          * Returns false and shows an error dialog when nothing is selected or the blank entry is
          * selected; otherwise stores the chosen name on the step and returns true.
          */
         public boolean canClose() {
           String varName = "";

           // varName is still empty here, so a missing selection always produces the error.
           if (lstStream.getSelectedIndex() == -1) {
             if ( varName.length() == 0 ) {
               popErrorDlg( "Error", "Please select output variable.");
               return false;
             }
           } else
             varName = lstStream.getSelectedItem();

           if ( varName.length() == 0 ) {
             popErrorDlg( "Error", "Please select output variable.");
             return false;
           }

           theBean.setVarName(varName);

           // With null name and values, PropertyChangeSupport always notifies listeners, because
           // it suppresses only events whose old and new values are non-null and equal.
           support.firePropertyChange(null, null, null);
           return true;
         }

  void popErrorDlg(java.lang.String title, java.lang.String message) {
    CoreMessageBox myDlg = new CoreMessageBox(new java.awt.Frame());
    java.awt.Dimension dim = getParent().getSize();
    // Offsets the dialog from the parent's corner by an eighth of its width and a quarter of its
    // height; a parent at (100,50) sized 800x600 puts it at (200,200).
    int x = getParent().getLocation().x + ( dim.width / 8);
    int y = getParent().getLocation().y + ( dim.height / 4);
    myDlg.setLocation(x, y);
    myDlg.setTitle(title);
    myDlg.setText(message);
    myDlg.show();
  }

  /**
   * The help tag for this step
   */
  public String getHelpTag() {
    return HELPTAG;
  }


  class SymItem implements java.awt.event.ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
      Object object = event.getSource();
    }
  }
}
