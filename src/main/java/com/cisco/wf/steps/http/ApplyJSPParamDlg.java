/*
 * Modal dialog that edits one keyword and variable pair for the JSP step's parameter table. The
 * caller sets the context and any starting values, calls show, and after the dialog disposes
 * itself reads getDialogOk and, if it is true, getKeyword and getVariable. addNotify reloads the
 * controls from the fields each time the dialog is shown, so settings made between showings take
 * effect.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.util.Enumeration;

public class ApplyJSPParamDlg extends java.awt.Dialog
{

  public ApplyJSPParamDlg()
  {
    // Delegates with a null owner frame.
    this((java.awt.Frame)null);
  }
//====================================================
// variable definitions

   private String keyword = "";
   private String variable = "";
   private WFContextDefinition context = null;
   /**
    * Reset to false in addNotify and set to true only by a successful OK, so any other way of
    * closing reads as cancelled.
    */
   private boolean dialogOk;
//============================================================
// accessor functions
	public String getKeyword() { return keyword;}
	public String getVariable() { return variable;}
	public boolean getDialogOk() { return dialogOk;}
	public void setContext(WFContextDefinition context) { this.context = context;}	
	public void setKeyword(String keyword) { this.keyword = keyword;}
	public void setVariable(String variable) { this.variable = variable;}

//============================================================
// Constructor

  public ApplyJSPParamDlg(java.awt.Frame parent) {
	// The third argument makes the dialog modal.
	super(parent, "Parameter", true);
    this.setLayout(null);
    setSize(252, 134);
    setVisible(false);
	lblKeyword.setText("Keyword:");
    add(lblKeyword);
    lblKeyword.setBounds(12,36,48+12,21);
    add(txtKeyword);
    txtKeyword.setBounds(60+12,36,168,21);
    lblVariable.setText("Variable:");
    add(lblVariable);
    lblVariable.setBounds(12,72,48+12,21);
    add(chVariable);
    chVariable.setBounds(60+12,72,168,21);
    btnOK.setLabel("OK");
    add(btnOK);
    btnOK.setBackground(java.awt.Color.lightGray);
    btnOK.setBounds(36+12,108,56,24);
    btnCancel.setLabel("Cancel");
    add(btnCancel);
    btnCancel.setBackground(java.awt.Color.lightGray);
    btnCancel.setBounds(132+12,108,56,24);
    SymAction lSymAction = new SymAction();
    btnOK.addActionListener(lSymAction);
    btnCancel.addActionListener(lSymAction);

  }

  public ApplyJSPParamDlg(String sTitle)
  {
    this();
    setTitle(sTitle);
  }

  public void setVisible(boolean b)
  {
    if(b)
    {
      // Each showing places the dialog at screen position (50, 50).
      setLocation(50, 50);
    }
    super.setVisible(b);
  }

  static public void main(String args[])
  {
    (new ApplyJSPParamDlg()).setVisible(true);
  }

  // override the addNotify to get context recalculated each time
  public void addNotify()
  {
    dialogOk = false;
	txtKeyword.setText(keyword);
	// clear variable list
	chVariable.removeAll();
	if(context != null) {
		for (Enumeration e = context.getNames() ; e.hasMoreElements() ;) {
			String name = (String)e.nextElement();	
			chVariable.addItem(name);
	}      		  
	}   
	// Add a blank choice as default
	chVariable.addItem("");
	// A non-empty saved variable is selected. Otherwise the blank item is chosen, so OK fails
	// until a variable is picked.
	if( (variable != null) && (variable.length() != 0)) 			
		chVariable.select(variable);
	else
		chVariable.select("");
    // The size is read before the native peer exists. On the first showing only, the window grows
    // by its insets so the 252 by 134 area fits inside the borders; insets of 4, 4, 23 and 4 give
    // 260 by 161.
    java.awt.Dimension size = getSize();
    super.addNotify();
    if (frameSizeAdjusted)
      return;
    frameSizeAdjusted = true;
    java.awt.Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
  }

  boolean frameSizeAdjusted = false;

      java.awt.Label lblKeyword = new java.awt.Label();
      java.awt.TextField txtKeyword = new java.awt.TextField();
      java.awt.Label lblVariable = new java.awt.Label();
      java.awt.Choice chVariable = new java.awt.Choice();
      java.awt.Button btnOK = new java.awt.Button();
      java.awt.Button btnCancel = new java.awt.Button();


  class SymAction implements java.awt.event.ActionListener
{
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      if (object == btnOK)
        btnOK_ActionPerformed(event);
      else if (object == btnCancel)
        btnCancel_ActionPerformed(event);
    }
  }


void btnOK_ActionPerformed(java.awt.event.ActionEvent event)
{
 	keyword = txtKeyword.getText();
 	// An empty variable, whether from the blank item or an empty list, shows an error and leaves
 	// the dialog open; the keyword is accepted as typed, even when empty.
 	variable = (chVariable.getSelectedIndex() != -1 ) ? chVariable.getSelectedItem() : "";
 	if(variable.length() == 0){
 		popErrorDlg("Error", "Please select a variable.");
 		return;
 	}
	dialogOk = true;
	dispose();
}

void btnCancel_ActionPerformed(java.awt.event.ActionEvent event)
{
	dialogOk = false;
  	dispose();
}


  void popErrorDlg(String title, String errMsg)
  {
    CoreMessageBox myDlg = new CoreMessageBox(new java.awt.Frame());
    java.awt.Dimension dim = this.getParent().getSize();
    int x = this.getParent().getLocation().x + dim.width/8;
    int y = this.getParent().getLocation().y + dim.height/4;
    myDlg.setLocation(x,y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }



}
