/*
 * Edit panel for a Create File Document step. setObject copies the bean's filename formula, file
 * type, document variable and override language into AWT controls. canClose validates those
 * controls and writes them back into the bean, then fires a property change. The filename
 * expression and the document list both need the workflow's context definition, so setObject fills
 * nothing while the bean has no workflow. canClose stops at the first bad field, shows a message
 * box positioned relative to the parent, and returns false to keep the editor open.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

public class CreateFileDocStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI
{
	/**
	 * Lays out fixed-position controls on a single "General" tab. PropertyVetoException from the
	 * tab panel is ignored, which leaves the panel as it stands.
	 */
	public CreateFileDocStepCustomizer()
	{
		//{{INIT_CONTROLS
		support = new java.beans.PropertyChangeSupport(this);
		// getPreferredSize reports the tab panel's 342 by 284 bounds, not this initial size.
		setSize(327,148);
		try {
			String[] panelLabels = new String[1];
			panelLabels[0] = "General";
			Basic.setPanelLabels(panelLabels);

		}
		catch (java.beans.PropertyVetoException e) {}
		add(Basic);
		Basic.setBounds(0,0,342,284);
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12,33,318,240);
		lblFilename.setText("Filename:");
		General.add(lblFilename);
		lblFilename.setBounds(12,15,60,24);
		fileNameExprPanel.setLayout(null);
		General.add(fileNameExprPanel);
		fileNameExprPanel.setBounds(84,15,196,46);
		lblFiletype.setText("File Type:");
		General.add(lblFiletype);
		lblFiletype.setBounds(12,63,60,24);
		General.add(lstFiletype);
		lstFiletype.setBounds(84,63,168,21);
		lblDocument.setText("Document:");
		General.add(lblDocument);
		lblDocument.setBounds(12,110,61,24);
		General.add(lstDocument);
		lstDocument.setBounds(84,110,168,21);
		languagePanel.setLayout(null);
		General.add(languagePanel);
		languagePanel.setBounds(84,185,228,26);
		LanguageLabel.setText("Override Language (optional):");
		General.add(LanguageLabel);
		LanguageLabel.setBounds(84,157,168,24);
		try {
			Basic.setCurrentPanelNdx(0);
		}
		catch (java.beans.PropertyVetoException e) {}
		//}}
	}

	//{{DECLARE_CONTROLS
	symantec.itools.awt.TabPanel Basic = new symantec.itools.awt.TabPanel();
	java.awt.Panel General = new java.awt.Panel();
	java.awt.Label lblFilename = new java.awt.Label();
	java.awt.Label lblFiletype = new java.awt.Label();
	com.cisco.wfapi.expression.ExpressionPanel fileNameExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();
	java.awt.Label lblDocument = new java.awt.Label();
	java.awt.Choice lstDocument = new java.awt.Choice();
	java.awt.Choice lstFiletype = new java.awt.Choice();
	com.cisco.wf.steps.io.LanguagePanel languagePanel = new com.cisco.wf.steps.io.LanguagePanel();
	java.awt.Label LanguageLabel = new java.awt.Label();
	//}}


	/**
	 * Sets object.
	 * @param bean to set
	 */

	public void setObject(Object bean)
	{
		// The cast throws ClassCastException for any other bean type. The bean is stored before
		// the context check because getContext reads it.
		theBean = (CreateFileDocStep) bean;
	 	final WFContextDefinition context = getContext();
	 	// Without a context no control is filled, so canClose will later reject the empty
	 	// filename.
	 	if (context == null)
			return;

        fileNameExprPanel.setContext(context);
        Expression expr = new Expression();
        expr.setFormula(theBean.getFileNameExprFormular());
        fileNameExprPanel.setNewExpr(expr);
        Class[] theTypes;
        try { 
            // The filename may evaluate to either a String or a system document. If either class
            // cannot be loaded, the expected types are left unset.
            theTypes = new Class[] { Class.forName("java.lang.String"), 
                                   Class.forName("com.cisco.doc.CuceSystemDocument") };
            fileNameExprPanel.setExpectedReturnTypes(theTypes);
        }
        catch (java.lang.ClassNotFoundException e) { }
        
            
		String[] theNames = theBean.getVariableNamesFromContext(CoreIoStep.DOCUMENT_TYPE);
		if (theNames != null)
		{
			for (int i = 0; i < theNames.length; i++)
				lstDocument.addItem(theNames[i]);
		}
		// The blank entry is added after the variable names and selected first. If docVarName is
		// not in the list, select does nothing, the blank stays selected, and canClose rejects it.
		lstDocument.addItem("");
		lstDocument.select("");
		lstDocument.select(theBean.getDocVarName());
	    
	    // The empty first entry means no file type. The other three are the values canClose can
	    // store.
	    lstFiletype.addItem("");
	    lstFiletype.addItem("generic");
	    lstFiletype.addItem("tiff");
		lstFiletype.addItem("template");
	    lstFiletype.select(theBean.getFileType());		
	    
        languagePanel.setLanguageText(theBean.getOverrideLocale());
        
   	}


	// ExtendedCustomizerUI methods
	protected CreateFileDocStep theBean;
	protected java.beans.PropertyChangeSupport support;


	public boolean canClose()
	{
		String title = "File Input";

        // Checks run in this order: filename, expression validity, file type, document variable.
        // The filename expression is written to the bean before the later checks, so a failure
        // further on leaves the bean partly updated.
        String exprString = fileNameExprPanel.getFormula();
        if ((exprString == null) || (exprString.length() == 0))
        {
            popErrorDlg( title, "Please enter a value of type String for Filename");
            fileNameExprPanel.setFocus();
            return false;
        }
        if (!fileNameExprPanel.valid( title ))
        {
            fileNameExprPanel.setFocus();
            return false;            
        }
        theBean.setFileNameExpr(fileNameExprPanel.getNewExpr());
        
        // get the file type
	    String fileType = "";
	    // An index of -1 means nothing is selected. fileType then stays empty and the error below
	    // is shown.
	    if (lstFiletype.getSelectedIndex() != -1)
	    	fileType = lstFiletype.getSelectedItem();
		
	    if (fileType.length() == 0)
	    {
    		popErrorDlg( "Error", "Please select a document type." );
    		return false;
	    }
    	theBean.setFileType(fileType);

		// get the document variable name
	    String docName = "";
	    if (lstDocument.getSelectedIndex() != -1)
	    	docName = lstDocument.getSelectedItem();
	    
	    if (docName.length() == 0)
	    {
			popErrorDlg( "Error", "Please select a document variable.");
			return false;
	    }
		else
		{
			theBean.setDocVarName(docName);
		}
		
		// The locale from the language field is stored without any check here.
		theBean.setOverrideLocale( languagePanel.getLocaleFromLanguageTextField() );

		// A change event with a null name and null values tells listeners that something changed,
		// without saying what.
		support.firePropertyChange(null, null, null);
	    return true;
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener l)
	{
		support.removePropertyChangeListener(l);
	}

	public void addPropertyChangeListener(java.beans.PropertyChangeListener l)
	{
		support.addPropertyChangeListener(l);
	}


	public java.awt.Dimension getPreferredSize()
	{
		java.awt.Rectangle myRect = Basic.getBounds();
		return new java.awt.Dimension(myRect.getSize());
	}

	/**
	 * Returns null when the bean has no workflow or the workflow has no context definition.
	 * Callers treat null as meaning there is nothing to fill or verify.
	 */
	WFContextDefinition getContext()
	{
		// Before the bean is placed in a workflow, it has no container.
		WFWorkflow workFlow = theBean.getContainer();
		if (workFlow == null)
			return null;

		WFContextDefinition context = workFlow.getContextDefinition();
		if (context == null)
			return null;

		return context;
	}

	boolean restoreDataValid()
	{
		WFContextDefinition context = getContext();
		if (context == null)
			return false;
		
		// True only when the bean's document variable still exists in the workflow context.
		return context.contains(theBean.getDocVarName());
	}
	
	// Pop error dialog
	void popErrorDlg( String title, String errMsg )
	{
		// Places the box one eighth of the parent's width right and one quarter of its height down
		// from the parent's corner. For example, a parent at (100,50) sized 400x200 puts the box
		// at (150,100). The parent must not be null.
		CoreMessageBox myDlg = new CoreMessageBox(new java.awt.Frame());
		java.awt.Dimension dim = this.getParent().getSize();
		int x = this.getParent().getLocation().x + dim.width / 8;
		int y = this.getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	//{{REGISTER_LISTENERS
	static class SymAction implements java.awt.event.ActionListener
	{
		/**
		 * Ignores every action event.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
		}
	}

	static class SymItem implements java.awt.event.ItemListener
	{
		/**
		 * Ignores every item event.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
		}
	}
	//}}

	private static final String helpTag = "createfiledocument";

	/**
	 * Gets the help tag.
	 */
	 public String getHelpTag()
	 {
	 	 return helpTag;
	 }

}
