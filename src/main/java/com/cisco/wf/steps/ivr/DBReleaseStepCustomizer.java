/*
 * Property panel for a DB Release step. setObject binds the step and fills a drop-down with only
 * those resources whose object is a DB connection resource, then preselects the step's saved name
 * when that name is still valid. canClose checks the selection and writes it back to the step, so
 * the step changes only through canClose, and setObject must run first. The refresh button asks
 * the step to reload the database schema and shows any failure in a message box. Property change
 * listeners are accepted but ignored.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Simple Customizer class for the DBReleaseStep Bean template.
 */
public class DBReleaseStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

  /**
   * Step being edited; it is null until setObject runs, so canClose and the refresh action depend
   * on setObject being called first.
   */
  protected DBReleaseStep theBean;

  transient String variableNames[] = null;

  transient Class variableTypes[] = null;

  public DBReleaseStepCustomizer() {

    //{{INIT_CONTROLS
    setSize(384, 158);

    try {
      String[] tempString = new String[3];
      tempString[0] = "General";
      tempString[1] = "Field Selection";
      tempString[2] = "Comments";
      tabPanel.setPanelLabels(tempString);
    } catch (java.beans.PropertyVetoException e) {
    }

    add(tabPanel);
    // These bounds are also what getPreferredSize reports, a size of 360 by 132.
    tabPanel.setBounds(0, 0, 360, 132);
    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12, 33, 336, 88);
    dbResourceLabel.setText("DB Resource Name:");
    generalPanel.add(dbResourceLabel);
    dbResourceLabel.setBounds(12, 15, 120, 24);
    generalPanel.add(dbResourceChoice);
    dbResourceChoice.setBounds(132, 15, 196, 21);

    refreshSchemaButton.setLabel("Refresh Database Schema");
    generalPanel.add(refreshSchemaButton);
    refreshSchemaButton.setBackground(java.awt.Color.lightGray);
    refreshSchemaButton.setBounds(96, 51, 168, 28);
    refreshSchemaButton.setEnabled(false);

    try {
      tabPanel.setCurrentPanelNdx(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    //}}

    //{{REGISTER_LISTENERS
    SymAction lSymAction = new SymAction();
    refreshSchemaButton.addActionListener(lSymAction);
    //}}

  }

  //{{DECLARE_CONTROLS
  symantec.itools.awt.TabPanel tabPanel = new symantec.itools.awt.TabPanel();

  Panel generalPanel = new Panel();

  Label dbResourceLabel = new Label();

  Choice dbResourceChoice = new Choice();

  Button refreshSchemaButton = new Button();

  //}}

  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }

  public void setObject(Object bean) {

    theBean = (DBReleaseStep) bean;

    // Clears earlier entries so that calling setObject again does not leave names from a previous
    // bean in the list.
    dbResourceChoice.removeAll();

    // A null enumeration leaves the choice empty and skips preselection, which means canClose will
    // later reject the panel.
    Enumeration variableNames = theBean.enumerateResourceNames();
    if (variableNames == null) {
      return;
    }
    // Offer only the resources that are DB connection resources.
    while (variableNames.hasMoreElements()) {
      Object resourceName = variableNames.nextElement();
      // Names that are not strings, and names with no resource object, are skipped.
      if (resourceName instanceof String) {
        Object resObj = theBean.getResourceObject((String) resourceName);
        if (resObj != null) {
          if (resObj instanceof DBConResource) {
            dbResourceChoice.addItem((String) resourceName);
          }
        }
      }
    }

    // OK, we've populated the boxes. Now let's actually fix the curent settings,
    // if there are any.

    int numItems = dbResourceChoice.getItemCount();

    String resName = theBean.getDBResourceName();
    // Restores the saved name only if it is still a valid resource. Otherwise the choice stays
    // on its first item, if any.
    if ((numItems > 0) && (resName != null) && theBean.isResourceValid(resName)) {
      dbResourceChoice.select(resName);
    } else {
      dbResourceChoice.select("");
    }
  }

  public Dimension getPreferredSize() {
    Rectangle preferredSize = tabPanel.getBounds();
    return new Dimension(preferredSize.getSize());
  }

  public boolean canClose() {
    // getSelectedItem returns null for an empty choice, so a step with no DB connection resources
    // cannot be closed through this panel.
    String dbResourceName = dbResourceChoice.getSelectedItem();
    if (dbResourceName == null || 0 == dbResourceName.length()) {
      invokeMessageBox("Invalid Parameter", "Please configure DB Resource Name");
      return false;
    }

    // The name reaches the step only here, after the check above passes.
    theBean.setDBResourceName(dbResourceName);

    return true;
  }

  private void invokeMessageBox(String title, String errMsg) {
    WFMessageBox myDlg = new WFMessageBox(new java.awt.Frame());
    // Places the dialog relative to the parent container: with a 400x200 parent at (100,50), it
    // appears at (150,100). A parent must be present.
    Dimension dim = this.getParent().getSize();

    int x = this.getParent().getLocation().x + dim.width / 8;
    int y = this.getParent().getLocation().y + dim.height / 4;
    myDlg.setLocation(x, y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }

  /**
   * Routes action events by their source; the refresh button is the only component registered with
   * this listener.
   */
  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      if (object == refreshSchemaButton) {
        refreshSchemaButton_ActionPerformed(event);
      }
    }
  }

  protected void disableRefresh() {
    refreshSchemaButton.setLabel("Loading...");
    refreshSchemaButton.setEnabled(false);
  }

  protected void enableRefresh() {
    refreshSchemaButton.setLabel("Refresh Database Schema");
    refreshSchemaButton.setEnabled(true);
  }

  void refreshSchemaButton_ActionPerformed(java.awt.event.ActionEvent event) {
    // The button is disabled and relabelled while the schema loads, and it is re-enabled on both
    // the success and failure paths so it can be clicked again.
    disableRefresh();
    try {
      theBean.getSchemaFromDatabase();
    } catch (Exception e) {
      // Any exception from the step is shown to the user instead of propagating out of the event
      // handler.
      invokeMessageBox("GetDataSource Error", e.toString());
      enableRefresh();
      return;
    }
    enableRefresh();

  }

  private static final String helpTag = "DBRelease";

  public String getHelpTag() {
    return helpTag;
  }

}
