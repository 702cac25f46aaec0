package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.InputStream;

import org.w3c.dom.Document;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for a Parse XML step: the source is chosen among the context variables holding an
 * InputStream, the result among those holding a DOM Document; the optional source formula is
 * typed as text. The choices are written back to the bean on close.
 */
public class StepParseXMLCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI {

  protected StepParseXML theBean;
  protected PropertyChangeSupport support;

  private static final String HELPTAG = "parsexml";

  TabPanel Basic = new TabPanel();
  Panel General = new Panel();
  Label lblSource = new Label();
  Choice lstSource = new Choice();
  Label lblResult = new Label();
  Choice lstResult = new Choice();
  Label lblFormula = new Label();
  TextField txtFormula = new TextField();

  public StepParseXMLCustomizer() {
    support = new PropertyChangeSupport(this);
    setSize(723, 520);
    // The result is not used.
    getInsets();
    try {
      Basic.setPanelLabels(new String[] {
        "General"
      });
    }
    catch (java.beans.PropertyVetoException e) {
    }
    add(Basic);
    // This size, not the 723x520 set above, is what getPreferredSize reports.
    Basic.setBounds(0, 0, 528, 164);
    General.setLayout(null);
    Basic.add(General);
    General.setBounds(12, 33, 504, 120);
    lblSource.setText("Document");
    General.add(lblSource);
    lblSource.setBounds(25, 13, 100, 24);
    General.add(lstSource);
    lstSource.setBounds(129, 13, 228, 25);
    lblResult.setText("XML Document");
    General.add(lblResult);
    lblResult.setBounds(25, 48, 100, 24);
    General.add(lstResult);
    lstResult.setBounds(129, 48, 228, 25);
    lblFormula.setText("Source Path");
    General.add(lblFormula);
    lblFormula.setBounds(25, 83, 100, 24);
    General.add(txtFormula);
    txtFormula.setBounds(129, 83, 228, 25);
    try {
      Basic.setCurrentPanelNdx(0);
    }
    catch (java.beans.PropertyVetoException e) {
    }
  }

  /**
   * Rebuilds both lists from the workflow context each time a bean is set; with no container or
   * context definition they are left untouched.
   */
  public void setObject(Object bean) {
    theBean = (StepParseXML)bean;
    // The formula is shown before the context check, so it is filled in even when the lists cannot
    // be rebuilt.
    txtFormula.setText(theBean.getXMLSourceFormula());

    WFContextDefinition context = getContext();
    // With no context the lists keep whatever an earlier bean left in them.
    if(context == null) return;

    // Cleared first, so setting another bean does not duplicate entries.
    lstSource.removeAll();
    lstResult.removeAll();

    getVariableInfoFromContext();
    if(variableNames != null) {
      // variableNames and variableTypes are parallel arrays, indexed together.
      for(int i=0; i < variableNames.length; i++) {
        // A variable of unknown type is offered in neither list.
        if(variableTypes[i] == null)
          continue;
        // A type passing both tests is offered in both lists.
        if(InputStream.class.isAssignableFrom(variableTypes[i]))
          lstSource.addItem(variableNames[i]);
        if(Document.class.isAssignableFrom(variableTypes[i]))
          lstResult.addItem(variableNames[i]);
      }
    }

    select(lstSource, theBean.getXMLSourceName());
    select(lstResult, theBean.getXMLResultName());
  }

  /**
   * Selects the stored name; when it is empty or not in the list the choice stays as it is.
   */
  private void select(Choice list, String name) {
    list.select("");
    if(name != null && name.length() != 0)
      list.select(name);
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

  /**
   * Returns null when the bean has no container or the container has no context definition.
   */
  WFContextDefinition getContext() {
    WFWorkflow container = theBean.getContainer();
    if(container == null) return null;

    return container.getContextDefinition();
  }

  /**
   * Refuses to close unless both a source and a result variable are selected; on success stores
   * them with the formula and notifies listeners.
   */
  public boolean canClose() {
    // An empty list has no selection either, so a context without a matching variable blocks
    // closing.
    if (lstSource.getSelectedIndex() == -1) {
      popErrorDlg("Error", "Please select document variable.");
      return false;
    }
    if (lstResult.getSelectedIndex() == -1) {
      popErrorDlg("Error", "Please select XML document variable.");
      return false;
    }

    theBean.setXMLSourceName(lstSource.getSelectedItem());
    theBean.setXMLResultName(lstResult.getSelectedItem());
    // The formula is stored as typed, with no check here.
    theBean.setXMLSoruceFormula(txtFormula.getText());

    // With both values null the event is always delivered, as a general notice that the bean
    // changed.
    support.firePropertyChange(null, null, null);
    return true;
  }

  void popErrorDlg(java.lang.String title, java.lang.String message) {
    CoreMessageBox myDlg = new CoreMessageBox(new java.awt.Frame());
    java.awt.Dimension dim = getParent().getSize();
    // The box is placed an eighth of the width and a quarter of the height into the parent; a
    // parent at (100,50) measuring 800x600 gives (200,200).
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
}
