/*
 * Edits an ApplyJSP step's settings on a single tab: a contact choice, a template name field and a
 * two-column table pairing each keyword with a local variable. setObject must be called first,
 * since it stores the bean that the rest of the editing code reads, and it copies the bean's
 * contact, template and parameters into the controls. Add and Modify open a modal ApplyJSPParamDlg
 * fed with the workflow's context definition. Rows edited there live only in the table until
 * canClose checks the template name and writes all three settings back to the bean.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class ApplyJSPCustomizer extends AbstractCustomizer 
	implements ExtendedCustomizerUI
{
  //////////////////////////////////////////////////////////////////////
  // Fields

  protected ApplyJSP theBean;
  /**
   * Backs the add and remove listener methods below.
   */
  protected java.beans.PropertyChangeSupport support = new java.beans.PropertyChangeSupport(this);
  private static final String HELPTAG = "sendjsp";
  /**
   * Private copies of the superclass's variable arrays, taken in setObject; they shadow the
   * superclass fields of the same names.
   */
  private String []	variableNames = null;
  private Object []	variableValues = null; 
  private Class  [] variableTypes = null;

  //////////////////////////////////////////////////////////////////////
  // Constructor
 
  public ApplyJSPCustomizer()
  {
    getInsets();
    setSize(451, 312);
    try{
      String tempString[] = new String[1];
      tempString[0] = "General";
      // The tab panel has a single page; a veto of its labels or of its page index is ignored, and
      // the default stays in place.
      General.setPanelLabels(tempString);
    }catch(java.beans.PropertyVetoException e){}
    add(General);
    General.setBounds(0,0,444,300);
    // With a null layout, the fixed pixel bounds given to each control are the only thing that
    // positions it.
    Basic.setLayout(null);
    General.add(Basic);
    Basic.setBounds(12,33,420,256);
    lblTemplateName.setText("JSP template:");
    Basic.add(lblTemplateName);
    lblTemplateName.setBounds(12,51,84,24);
    Basic.add(tfTemplateName);
    tfTemplateName.setBounds(96,51,240,24);
    try{
      String tempString[] = new String[2];
      tempString[0] = "Keyword"; 
      tempString[1] = "Local Variable";
      paramList.setHeadings(tempString);
    }catch(java.beans.PropertyVetoException e){}
    Basic.add(paramList);
    paramList.setBackground(java.awt.Color.white);
    paramList.setBounds(12,87,324,156);
    addButton.setLabel("Add...");
    Basic.add(addButton);
    addButton.setBackground(java.awt.Color.lightGray);
    addButton.setBounds(348,123,60,24);
    deleteButton.setLabel("Delete");
    Basic.add(deleteButton);
    deleteButton.setBackground(java.awt.Color.lightGray);
    deleteButton.setBounds(348,195,60,24);
    modifyButton.setLabel("Modify...");
    Basic.add(modifyButton);
    modifyButton.setBackground(java.awt.Color.lightGray);
    modifyButton.setBounds(348,159,60,24);
    contactLabel.setText("Http Contact:");
    Basic.add(contactLabel);
    contactLabel.setBounds(12,15,84,24);
    Basic.add(contactChoice);
    contactChoice.setBounds(96,15,240,21);
    // Index 0 is always this fixed entry and setObject appends the context's contact variables
    // after it. If no saved variable matches an item, this entry stays selected, and canClose then
    // saves this label text as the contact name.
    contactChoice.addItem("--Triggering Contact--");
    try{
      contactChoice.select(0);
    }catch(IllegalArgumentException e){}
    try{
      General.setCurrentPanelNdx(0);
    }catch(java.beans.PropertyVetoException e){}
    
    // One listener serves all three buttons and dispatches on the event source.
    SymAction lSymAction = new SymAction();
    addButton.addActionListener(lSymAction);
    deleteButton.addActionListener(lSymAction);
    modifyButton.addActionListener(lSymAction);
  }

  //////////////////////////////////////////////////////////////////////
  // Controls
 
  java.awt.Label contactLabel = new java.awt.Label();
  java.awt.Choice contactChoice = new java.awt.Choice();
  java.awt.Label lblTemplateName = new java.awt.Label();
  java.awt.TextField tfTemplateName = new java.awt.TextField();
  symantec.itools.awt.MultiList paramList = new symantec.itools.awt.MultiList();
  java.awt.Button addButton = new java.awt.Button();
  java.awt.Button deleteButton = new java.awt.Button();
  java.awt.Button modifyButton = new java.awt.Button();
  TabPanel General = new TabPanel();
  Panel Basic = new Panel();

  //////////////////////////////////////////////////////////////////////
  // Interface routines

  public  void removePropertyChangeListener(java.beans.PropertyChangeListener listener) 
  {   
    support.removePropertyChangeListener(listener); 
  }
  
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) 
  { 
    support.addPropertyChangeListener(listener); 
  }

	public java.awt.Dimension getPreferredSize()
    {
      // Reports the tab panel's size, 444 by 300 after the constructor, so the host sizes the
      // customizer around it.
      java.awt.Rectangle myRect = General.getBounds();
      return  new java.awt.Dimension(myRect.getSize());  
    }

  public void setObject(Object bean) 
  {
    // The cast throws ClassCastException for any bean that is not an ApplyJSP.
    theBean = (ApplyJSP)bean;
    
	
    // Add each variable in current context as a choice for Contact
    String strVars[] = theBean.getVariableNamesFromContext(BaseStep.CONTACT_TYPE);
    if (strVars != null)
    {
      for (int i=0; i<strVars.length; i++)
      {
        contactChoice.addItem(strVars[i]);
      }
    }
    // Select the previously saved variable
    contactChoice.select(theBean.getContactVarName());	
    
    // get variables in the current context
    getVariableInfoFromContext();
    // Copied only after getVariableInfoFromContext() has run, so the copies follow that call.
    variableNames = super.variableNames;
    variableValues = super.variableValues;
    variableTypes = super.variableTypes;
    
    tfTemplateName.setText(theBean.getTemplateName());
    // Rows are numbered from 0 in the bean's parameter order, with the keyword in column 0 and the
    // variable in column 1, the same layout canClose reads back.
    int row = 0;
    for(Enumeration e= theBean.getParams().elements(); e.hasMoreElements();  ) {
      ApplyJSP.ParamEntry p = (ApplyJSP.ParamEntry) e.nextElement();
      paramList.addTextCell(row, 0, p.keyword);
      paramList.addTextCell(row, 1, p.variable);
      row ++;
    }
  }
    
  public String getHelpTag()
  {
  	return HELPTAG;
  }
  
 ////////////////////////////////////////////////////////////////////////////////
 // return the context definition for the workflow containing this
  WFContextDefinition getContext() {
	 // Returns null when the step has no containing workflow or the workflow has no context
	 // definition; the parameter dialog accepts null and then offers only its blank variable
	 // choice.
	 WFWorkflow container = theBean.getContainer();
     if (container == null)
     {
        return null;
     }
     WFContextDefinition context = container.getContextDefinition();
     if(context == null) 
     {
        return null;
     }
     return context;
  }

  ////////////////////////////////////////////////////////////////////
  public boolean canClose()
  {
    // The contact is saved before validation, so it is stored even when an empty template name
    // makes this method return false.
    String contactVarName = contactChoice.getSelectedItem();
    theBean.setContactVarName(contactVarName);    
      
  	String templetaName = tfTemplateName.getText();
  	// An empty template keeps the customizer open: an error box is shown, false is returned and
  	// the parameter table is not saved.
  	if(templetaName.length() <= 0)
  	{
  		popErrorDlg("Error", "Please enter template name." );
  		return false;
  	}
  	theBean.setTemplateName(templetaName);

  	// Save parameter list contents back to bean
	int size = paramList.getNumberOfRows();
	
	// A new Vector replaces the bean's list rather than editing it, so rows deleted in the table
	// disappear from the bean too.
	Vector params = new Vector(size);
	
	for(int row =0; row<size; row++) {
		params.addElement(new ApplyJSP.ParamEntry(paramList.getCellText(row, 0),
		paramList.getCellText(row,  1)));
	}

	theBean.setParams(params);
  
  	return true;
  }
  
  void popErrorDlg(String title, String errMsg)
  {
    // Offsets the message box from the parent's corner by an eighth of its width and a quarter of
    // its height; a parent at (100, 200) sized 800 by 400 puts it at (200, 300).
    CoreMessageBox myDlg = new CoreMessageBox(new java.awt.Frame());
    java.awt.Dimension dim = this.getParent().getSize();
    int x = this.getParent().getLocation().x + dim.width/8;
    int y = this.getParent().getLocation().y + dim.height/4;
    myDlg.setLocation(x,y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }

 //////////////////////////////////////////////////////////////////////////////////////////////////////////
 // internal classes

  class SymAction implements java.awt.event.ActionListener
{
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      if (object == addButton)
        addButton_ActionPerformed(event);
      else if (object == deleteButton)
        deleteButton_ActionPerformed(event);
      else if (object == modifyButton)
        modifyButton_ActionPerformed(event);
    }
  }
  
  
  void addButton_ActionPerformed(java.awt.event.ActionEvent event) {
  	// The dialog is modal, so show blocks until OK or Cancel disposes it; only an OK result
  	// appends a row.
  	ApplyJSPParamDlg dlg = new ApplyJSPParamDlg(new java.awt.Frame());
  	dlg.setContext(getContext());
  	dlg.show();
  	if (!dlg.getDialogOk())
  	   return;
    // The current row count is the index just past the last row, so the new pair lands at the end
    // and is then selected.
    int row = paramList.getNumberOfRows();
    paramList.addTextCell(row, 0, dlg.getKeyword());
    paramList.addTextCell(row, 1, dlg.getVariable());
	paramList.selectRow(row);
	paramList.redraw();
  }
  
  void deleteButton_ActionPerformed(java.awt.event.ActionEvent event) {
    int row = paramList.getSelectedRow();
    if (row<0)
       return;
    paramList.removeRow(row);
    // Selection moves to the row above, or stays at 0. Deleting row 3 of 5 selects row 2; deleting
    // the only row leaves 0 rows, the check fails and nothing is selected.
    if (row > 0)
       row --;
    if (row< paramList.getNumberOfRows())
      paramList.selectRow(row);
  }
  
  void modifyButton_ActionPerformed(java.awt.event.ActionEvent event) {
  	ApplyJSPParamDlg dlg = new ApplyJSPParamDlg(new java.awt.Frame());
    // Nothing happens when no row is selected.
    int row = paramList.getSelectedRow();
    if (row<0)
       return;
       
    dlg.setContext(getContext());
  	// The dialog starts from the selected row's values and, on OK, writes the edited pair back
  	// into that same row.
  	dlg.setKeyword(paramList.getCellText(row, 0));
  	dlg.setVariable(paramList.getCellText(row, 1));
  	dlg.show();
  	if (!dlg.getDialogOk())
  	   return;
    paramList.addTextCell(row, 0, dlg.getKeyword());
    paramList.addTextCell(row, 1, dlg.getVariable());
	paramList.selectRow(row);
	paramList.redraw();
  }
  
    /**
     * Main - simple main routine
     * allows test without loading into IDE.
     */
 
    
  public static void main(String args[])
  {
    (new ApplyJSPCustomizer()).setVisible(true);
  }
    
}
