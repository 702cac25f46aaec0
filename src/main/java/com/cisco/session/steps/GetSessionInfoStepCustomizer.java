package com.cisco.session.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * Property editor for GetSessionInfoStep with a General tab and a Context tab; values are written
 * back to the bean only when canClose succeeds.
 */
public class GetSessionInfoStepCustomizer 
    extends Container
    implements java.beans.Customizer, ExtendedCustomizerUI
{
  // add tag for online help
  private static final String helpTag = "GetSessionInfoStep";
  protected GetSessionInfoStep theBean;

  protected PropertyChangeSupport support;

  transient String[] variableNames = null;
  transient Class[] variableTypes = null;
  /**
   * These strings must match the first-column row labels of generalMultiList, without their
   * trailing ";", or canClose and the Set dialog will not recognise the rows.
   */
  transient String strActive = "Active";
  transient String strCreationTime = "Creation Time";
  transient String sessionId = "Identifier";

  TabPanel tabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Label sessionLabel = new Label();
  MultiList generalMultiList = new MultiList();
  Button generalSetButton = new Button();
  Button generalClearButton = new Button();
  Choice sessionChoice = new Choice();
  Panel contextPanel = new Panel();
  MultiList contextMultiList = new MultiList();
  Button contextAddButton = new Button();
  Button contextRemoveButton = new Button();
  Button contextModifyButton = new Button();

  public GetSessionInfoStepCustomizer() 
  {
    support = new PropertyChangeSupport(this);

    setLayout(null);
    setSize(380,229);
    try {
      String[] tempString = new String[2];
      tempString[0] = "General";
      tempString[1] = "Context";
      tabPanel.setPanelLabels(tempString);
    }
    catch (PropertyVetoException e) {}
    add(tabPanel);
    tabPanel.setBounds(0,0,372,216);
    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12,33,348,172);
    sessionLabel.setText("Session:");
    generalPanel.add(sessionLabel);
    sessionLabel.setBounds(12,15,60,24);
    try {
      String[] tempString = new String[3];
      // Entries carry a trailing ";"; the column 0 text of these rows has to equal strActive,
      // strCreationTime and sessionId for the mapping to work.
      tempString[0] = "Active;";
      tempString[1] = "Creation Time;";
      tempString[2] = "Identifier;";
      generalMultiList.setListItems(tempString);
    }
    catch (PropertyVetoException e) {}
    try {
      String[] tempString = new String[1];
      tempString[0] = "Left";
      generalMultiList.setColumnAlignments(tempString);
    }
    catch (PropertyVetoException e) {}
    try {
      String[] tempString = new String[2];
      tempString[0] = "Attribute";
      tempString[1] = " Variable";
      generalMultiList.setHeadings(tempString);
    }
    catch (PropertyVetoException e) {}
    generalPanel.add(generalMultiList);
    generalMultiList.setBackground(java.awt.Color.white);
    generalMultiList.setBounds(12,51,252,108);
    generalSetButton.setLabel("Set...");
    generalPanel.add(generalSetButton);
    generalSetButton.setBackground(java.awt.Color.lightGray);
    generalSetButton.setBounds(276,75,60,24);
    generalClearButton.setLabel("Clear");
    generalPanel.add(generalClearButton);
    generalClearButton.setBackground(java.awt.Color.lightGray);
    generalClearButton.setBounds(276,111,60,24);
    generalPanel.add(sessionChoice);
    sessionChoice.setBounds(72,15,192,21);
    contextPanel.setLayout(null);
    tabPanel.add(contextPanel);
    contextPanel.setBounds(12,33,348,172);
    // Both tab panels share the same bounds; only the first tab starts visible, and the tab panel
    // switches between them.
    contextPanel.setVisible(false);
    try {
      String[] tempString = new String[1];
      tempString[0] = "Left";
      contextMultiList.setColumnAlignments(tempString);
    }
    catch (PropertyVetoException e) {}
    try {
      String[] tempString = new String[2];
      tempString[0] = "Attribute";
      tempString[1] = " Variable";
      contextMultiList.setHeadings(tempString);
    }
    catch (PropertyVetoException e) {}
    contextPanel.add(contextMultiList);
    contextMultiList.setBackground(java.awt.Color.white);
    contextMultiList.setBounds(12,15,252,144);
    contextAddButton.setLabel("Add...");
    contextPanel.add(contextAddButton);
    contextAddButton.setBackground(java.awt.Color.lightGray);
    contextAddButton.setBounds(276,39,60,24);
    contextRemoveButton.setLabel("Delete");
    contextPanel.add(contextRemoveButton);
    contextRemoveButton.setBackground(java.awt.Color.lightGray);
    contextRemoveButton.setBounds(276,111,60,24);
    contextModifyButton.setLabel("Modify...");
    contextPanel.add(contextModifyButton);
    contextModifyButton.setBackground(java.awt.Color.lightGray);
    contextModifyButton.setBounds(276,75,60,24);
    try {
      tabPanel.setCurrentPanelNdx(0);
    }
    catch (PropertyVetoException e) {}

    // One listener serves every button and dispatches on the event source.
    SymAction lSymAction = new SymAction();
    contextAddButton.addActionListener(lSymAction);
    contextRemoveButton.addActionListener(lSymAction);
    contextModifyButton.addActionListener(lSymAction);
    generalSetButton.addActionListener(lSymAction);
    generalClearButton.addActionListener(lSymAction);
  }


  /**
   * Set the object being customized.
   *
   * @param bean the object to be customized.
   */
  public void setObject(Object bean) 
  {
    // Both tabs are filled here rather than in the constructor, because they read from the bean; a
    // non-GetSessionInfoStep argument throws ClassCastException.
    theBean = (GetSessionInfoStep)bean;

    initializeGeneralTab();
    initializeContextTab();
  }

  /**
   * Called to query whether or not it is OK to close.
   *
   * @return boolean which is true if it is okay to 
   * close.
   */
  public boolean canClose() 
  {
    // The empty string added as the last choice counts as no selection, so closing is refused
    // until a real session variable is picked.
    String sessionVarName = sessionChoice.getSelectedItem();
    // check to see if the sessionVar combo box is null
    if (sessionVarName == null || sessionVarName.equals(""))
    {
      // session var name is empty.  Notify the user and
      // return
      invokeMessageBox("No Session Variable Selected", "Please select a session variable");
      return false;
    }

    // set the session var
    theBean.setSessionVarName(sessionVarName);

    //
    // Parse through the multilist and store the variable name of
    // each known attribute in the bean.
    //
    int numberOfRows = generalMultiList.getNumberOfRows();
    String attribName = "";

    // Rows whose label matches none of the three known attributes are ignored.
    for (int i=0; i<numberOfRows; i++)
    {
      attribName = generalMultiList.getCellText(i, 0);
      // check against the attribute name
      if (attribName.equals(strActive))
      {
        theBean.setActiveVarName(generalMultiList.getCellText(i,1));
      }
      else if (attribName.equals(strCreationTime))
      {
        theBean.setCreationTimeVarName(generalMultiList.getCellText(i,1));
      }
      else if (attribName.equals(sessionId))
      {
        theBean.setIdVarName(generalMultiList.getCellText(i,1));
      }
    }

   //
   // Now parse through the contextMultiList and update the bean 
   //
    int rows = contextMultiList.getNumberOfRows();
    // The context arrays are rebuilt from the list every time, so removed rows drop out of the
    // bean; an empty list stores zero-length arrays.
    String[] attributes = new String[rows];
    String[] attribVarNames = new String[rows];

    for (int i=0; i<rows; i++)
    {
      attributes[i] = contextMultiList.getCellText(i, 0);
      attribVarNames[i] = contextMultiList.getCellText(i, 1);
    } 

    theBean.setContextAttributeNames(attributes);
    theBean.setContextAttributeVarNames(attribVarNames);

    return true;
  }

  /**
   * Initialize the General Tab
   */
  private void initializeGeneralTab()
  {
    // Fills the session combo box from the context variables that getVariableNamesFromContext
    // returns for this code; a null result leaves only the empty entry.
    String[] variables = ((CoreSessionStep)theBean).getVariableNamesFromContext(12);

    // populate the combo box with the matching context variables
    if (variables != null)
    {
      for (int i=0; i<variables.length; i++)
      {
        sessionChoice.addItem(variables[i]);      
      }
    }
    // add a default empty string object to the choice list
    sessionChoice.addItem("");
    sessionChoice.select("");
    // now select the proper choice
    sessionChoice.select(theBean.getSessionVarName());

    // fill the general multilist cells with variable names
    generalMultiList.addTextCell(0,1,theBean.getActiveVarName());
    // Rows 1 and 2 must stay in the same order as the labels given in the constructor: Creation
    // Time, then Identifier.
    generalMultiList.addTextCell(1,1,theBean.getCreationTimeVarName());
    generalMultiList.addTextCell(2,1,theBean.getIdVarName());
  }

  /**
   * Initialize the Context Tab
   */
  private void initializeContextTab()
  {
    // populate the multi-list
    String[] attributes = theBean.getContextAttributeNames();
    String[] attribVarNames = theBean.getContextAttributeVarNames();
    // A new step has no attributes yet; attribVarNames is at least as long as attributes.
    for (int i=0; attributes != null && i<attributes.length; i++)
    {
      contextMultiList.addTextCell(i,0,attributes[i]);
      contextMultiList.addTextCell(i,1,attribVarNames[i]);
    }
  }

  /**
   * Return the workflow context definition.  This is needed when we need to get a value
   * out of the workflow context and then use it to populate a dialog.  This is public 
   * so that the dialogs which are dependent on this class can get a copy of the 
   * workflow context definition.
   *
   * @return WFContextDefinition, or null if the step has no container
   */
  public WFContextDefinition getWFContextDefinition()
  {
    WFWorkflow container = ((WFJBStep)theBean).getContainer();
    if (container == null)
    {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition(); 
    return context;
  }

  /**
   * Specify HTML help tag for context-sensitive help
   * @return html tag
   */
  public String getHelpTag()
  {
    return helpTag;
  }

  /**
   * Remove a property change listener.
   *
   * @param l the listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener l) 
  {
    support.removePropertyChangeListener(l);
  }

  /**
   * Add a property change listener.
   *
   * @param l the listener to add.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) 
  {
    support.addPropertyChangeListener(l);
  }

  /**
   * Get the preferred size of this Customizer.
   */
  public Dimension getPreferredSize() 
  {
    Rectangle preferredSize = tabPanel.getBounds();

    return (new Dimension(preferredSize.getSize()));
  }

  // MessageBox code
  private void invokeMessageBox(String title, String msg)
  {
    // The dialog is centred on the parent, e.g. a 400-wide parent at x=100 and a 200-wide dialog
    // gives x = 100 + (400-200)/2 = 200.
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);
    // position it smack dab in the middle of the parent's window
    Dimension dlgSize = dlg.getSize();
    // getParent() must be non-null, that is, the customizer must already be placed in a window.
    Dimension parentSize = getParent().getSize();
    int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
    int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);
    dlg.setText(msg);
    dlg.show();
  }

  class SymAction 
      implements ActionListener 
  {
    public void actionPerformed(ActionEvent event) 
    {
      Object object = event.getSource();
      if (object == contextAddButton)
        contextAddButton_ActionPerformed(event);
      else if (object == contextRemoveButton)
        contextRemoveButton_ActionPerformed(event);
      else if (object == contextModifyButton)
        contextModifyButton_ActionPerformed(event);
      else if (object == generalSetButton)
        generalSetButton_ActionPerformed(event);
      else if (object == generalClearButton)
        generalClearButton_ActionPerformed(event);
    }
  }

  void generalSetButton_ActionPerformed(ActionEvent event)
  {
    // check if the user has selected a row
    int listRowIndex = generalMultiList.getSelectedRow();
    // if not then there is nothing to set
    if (listRowIndex == -1)
    {
      return;
    }
    // get the enumerated attribute type.  Get it from the first index being the row and the 
    // 0 index being the column of the multilist.

    String[] variableNames = null;
    String attribName = generalMultiList.getCellText(listRowIndex, 0);
    // check against the attribute name
    if (attribName.equals(strActive))
    {
      // Each attribute asks the context for variables that match a different code; Creation Time
      // accepts the union of two lists.
      variableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(3);
    }
    else if (attribName.equals(strCreationTime))
    {
      // both date and time variables can hold the creation time
      String[] dateVariableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(10);       
      String[] timeVariableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(11);
      // Either list may be null; date names come first, then time names.
      Vector varNames = new Vector();
      if (dateVariableNames != null)
      {
        for (int i =0; i<dateVariableNames.length; i++)
        {
          varNames.addElement(dateVariableNames[i]);
        }
      }
      if (timeVariableNames != null)
      {
        for (int i =0; i<timeVariableNames.length; i++)
        {
          varNames.addElement(timeVariableNames[i]);
        }
      }
      // now copy the vector into a String array
      variableNames = new String[varNames.size()];
      varNames.copyInto(variableNames);
    }
    else if (attribName.equals(sessionId))
    {
      variableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(14);
    }
    else
    {
      variableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(13);
    }

    // Position the dialog relative to the parent, set its parameters
    // and then show it.
    //
    Dimension dim = getParent().getSize();
    // Offsets the dialog one eighth across and one quarter down the parent, e.g. 800x600 gives
    // +100, +150.
    int x = getParent().getLocation().x + dim.width/8;
    int y = getParent().getLocation().y + dim.height/4;			

    DataInfoDialog dataInfoDialog = new DataInfoDialog(new Frame("Get Session Info"),
							"Get Session " + attribName, true);
    dataInfoDialog.setLocation(x,y);
    dataInfoDialog.setVariableNames(variableNames);
    dataInfoDialog.setSelectedValue(generalMultiList.getCellText(listRowIndex, 1));
    dataInfoDialog.setObject();
    dataInfoDialog.show();

    // if the dialog was cancelled then just return
    if (!dataInfoDialog.getDialogOk())
    {
      return;
    }
    // Written only on OK; a cancelled dialog leaves the cell unchanged.
    generalMultiList.addTextCell(listRowIndex, 1, dataInfoDialog.getSelectedValue());
    return;
  }

  void generalClearButton_ActionPerformed(ActionEvent event)
  {
    int listRowIndex = generalMultiList.getSelectedRow();

    if (listRowIndex == -1)
    {
      return;
    }
    
    // Clears only the variable column; the attribute label stays, so the row still maps in
    // canClose.
    generalMultiList.addTextCell(listRowIndex, 1, "");
    return;
  }

/**
 *
 * Send this event when the add button gets pressed.  This method will then create a dialog
 * and ask the user to populate it. If the user press cancel then just return.  Place the
 * dialog relative to the parent.
 *
 * @param event         the event object.
 *
 */
  void contextAddButton_ActionPerformed(ActionEvent event)
  {
    // add a new row to the end of the list
    int listRowIndex = contextMultiList.getNumberOfRows();

    // Index equals the row count, so the new row goes after the last row; the cells read below are
    // for a row that does not exist yet.
    String[] variableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(13);
    //
    // Create a dialog
    GetSessionInfoStepDialog getSessionInfoStepDialog = new GetSessionInfoStepDialog(new Frame("Get Session Info"),
                                    "Get Context Attribute", true);
    if (getSessionInfoStepDialog == null)
    {
      return;
    }

    //  A handle to a dialog has been obtained.  Set a number of parameters, position it
    // and then show it.
    //
    Dimension dim = getParent().getSize();
    int x = getParent().getLocation().x + dim.width/8;
    int y = getParent().getLocation().y + dim.height/4;			

    getSessionInfoStepDialog.setLocation(x,y);
    // set the selected values to - if empty then we are adding a new row otherwise
    // we are modifying the current row
    getSessionInfoStepDialog.setSelectedAttribute(contextMultiList.getCellText(listRowIndex, 0));
    getSessionInfoStepDialog.setSelectedValue(contextMultiList.getCellText(listRowIndex, 1));
    getSessionInfoStepDialog.setVariableNames(variableNames);
    getSessionInfoStepDialog.setObject();
    getSessionInfoStepDialog.show();
    //
    // Call this to find out what the user pressed - ok or cancel - to take the appropriate action.
    //
    if (!getSessionInfoStepDialog.getDialogOk())
    {
      return; 	
    }
    
    // The row is created only when OK is pressed, so cancelling adds nothing.
    contextMultiList.addTextCell(listRowIndex, 0, getSessionInfoStepDialog.getSelectedAttribute());
    contextMultiList.addTextCell(listRowIndex, 1, getSessionInfoStepDialog.getSelectedValue());
    return;
  }

/**
 *
 * Send this event when the remove button gets pressed.
 *
 * @param event         the event object.
 *
 */
  void contextRemoveButton_ActionPerformed(ActionEvent event)
  {
    int listRowIndex = contextMultiList.getSelectedRow();

    // user has not selected any rows to remove from the list
    if (listRowIndex == -1)
    {
      return;
    }
    // Removal happens at once with no confirmation; the bean keeps its old arrays until canClose.
    contextMultiList.removeRow(listRowIndex);
    return;
  }

/**
 *
 * Send this event when the modify button gets pressed.  This method will then create a dialog
 * and ask the user to populate it. If the user press cancel then just return.  Place the
 * dialog relative to the parent.
 *
 * @param event         the event object.
 *
 */
  void contextModifyButton_ActionPerformed(ActionEvent event)
  {
    int listRowIndex = contextMultiList.getSelectedRow();

    if (listRowIndex == -1)
    {
      return;
    }

    String[] variableNames = ((CoreSessionStep)theBean).getVariableNamesFromContext(13);
    //
    // Create a dialog
    GetSessionInfoStepDialog getSessionInfoStepDialog = new GetSessionInfoStepDialog(new Frame("Get Session Info"),
                                    "Modify Context Attribute", true);
    if (getSessionInfoStepDialog == null)
    {
      return;
    }

    //  A handle to a dialog has been obtained.  Set a number of parameters, position it
    // and then show it.
    //
    Dimension dim = getParent().getSize();
    int x = getParent().getLocation().x + dim.width/8;
    int y = getParent().getLocation().y + dim.height/4;			

    getSessionInfoStepDialog.setLocation(x,y);
    // set the selected values to - if empty then we are adding a new row otherwise
    // we are modifying the current row
    getSessionInfoStepDialog.setSelectedAttribute(contextMultiList.getCellText(listRowIndex, 0));
    getSessionInfoStepDialog.setSelectedValue(contextMultiList.getCellText(listRowIndex, 1));
    getSessionInfoStepDialog.setVariableNames(variableNames);
    getSessionInfoStepDialog.setObject();
    getSessionInfoStepDialog.show();
    //
    // Call this to find out what the user pressed - ok or cancel - to take the appropriate action.
    //
    if (!getSessionInfoStepDialog.getDialogOk())
    {
      return; 	
    }
    
    // Overwrites the selected row in place, so the row count and order are kept.
    contextMultiList.addTextCell(listRowIndex, 0, getSessionInfoStepDialog.getSelectedAttribute());
    contextMultiList.addTextCell(listRowIndex, 1, getSessionInfoStepDialog.getSelectedValue());
    return;
  }

}
