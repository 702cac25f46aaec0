/*
 * Edits the settings of a voice browser workflow step through a three-tab AWT panel: a General tab
 * with contact, URL expression and flags, a Request Parameters tab, and a Return Parameters tab.
 * The constructor builds the layout and wires listeners. setObject must run next: it stores the
 * step, fills the controls from it and from the workflow context, and caches the context variable
 * arrays that the add and modify dialogs reuse. canClose validates every control and only then
 * writes all values back to the step and fires a property change. SymAction and SymItem route each
 * button or list event by its source to a handler that edits table rows or updates the enabled
 * state of Modify and Delete.
 */
package com.cisco.wf.steps.voicebrowser;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class VoiceBrowserStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI {
    /**
     * Set by setObject and written by canClose, so setObject must come first; getContext also
     * casts it to WFJBStep, so it must be both types.
     */
    protected VoiceBrowserStep theBean;

    // Registered property change listeners
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    // Variables and their values from context
    transient String[] variableNames = null;
    /**
     * These arrays are filled only when variableNames is non-null, and they line up by index with
     * it: entry i of each describes the same variable.
     */
    transient Object[] variableValues = null;
    transient Class[]  variableTypes = null;

		/**
		 * Returned by getHelpTag.
		 */
		private static final String helpTag = "VoiceBrowser";
    
    /**
     * Pages are added in the same order as the labels set on it, so index 0 is General, 1 is
     * Request Parameters and 2 is Return Parameters.
     */
    TabPanel Basic = new TabPanel();
    Panel General = new Panel();
    Label lblContact = new Label();
    Choice contactChoice = new Choice();
    Label lblURL = new Label();
    ExpressionPanel urlExprPanel = new ExpressionPanel();
    Label lblInterruptible = new Label();
    Checkbox cbInterruptibleYes = new Checkbox();
    CheckboxGroup grpInterruptible = new CheckboxGroup();
    Checkbox cbInterruptibleNo = new Checkbox();
    Label lblContinue1 = new Label();
    Checkbox cbContinueYes = new Checkbox();
    CheckboxGroup grpContinue = new CheckboxGroup();
    Checkbox cbContinueNo = new Checkbox();
    Label lblContinue2 = new Label();
    
    Panel reqParamPanel = new Panel();
    Label lblMethod = new Label();
    Checkbox cbMethodGet = new Checkbox();
    CheckboxGroup grpMethod = new CheckboxGroup();
    Checkbox cbMethodPost = new Checkbox();
    Label lblReqParameter = new Label();
    /**
     * Column 0 holds the parameter name and column 1 the workflow variable; setObject, canClose
     * and the dialogs all use these two column indexes.
     */
    MultiList lstReqParameters = new MultiList();
    Button btnAddReq = new Button();
    Button btnDeleteReq = new Button();
    Button btnModifyReq = new Button();

    Panel retParamPanel = new Panel();
    Label lblRetExpr = new Label();
    /**
     * Lists String-typed context variables followed by an empty entry; choosing the empty entry
     * stores an empty expression variable name.
     */
    Choice exprChoice = new Choice();
    Label lblRetParameter = new Label();
    MultiList lstRetParameters = new MultiList();
    Button btnAddRet = new Button();
    Button btnDeleteRet = new Button();
    Button btnModifyRet = new Button();

    /**
     * VoiceBrowserStepCustomizer Constructor
     */
    public VoiceBrowserStepCustomizer() {
        super();

        System.out.print("Test point 2");
        // All three pages get the same bounds (12,33, 408x244) inside the 432x288 tab panel, so
        // each tab's page covers the same area.
        setSize(443,300);
        getInsets();
        try {
            // A veto here is ignored. The three labels must stay in the same order as the
            // Basic.add calls below.
            Basic.setPanelLabels(new String[] {"General", "Request Parameters", "Return Parameters"});
        } catch (java.beans.PropertyVetoException e) {}
        add(Basic);
        Basic.setBounds(0,0,432,288);
        General.setLayout(null);
        Basic.add(General);
        General.setBounds(12,33,408,244);

    System.out.print("Test point 3");

        reqParamPanel.setLayout(null);
        Basic.add(reqParamPanel);
        reqParamPanel.setBounds(12,33,408,244);
        // The later pages start hidden; this matches selecting index 0 once every page is added.
        reqParamPanel.setVisible(false);
        
        retParamPanel.setLayout(null);
        Basic.add(retParamPanel);
        retParamPanel.setBounds(12,33,408,244);
        retParamPanel.setVisible(false);
        
        lblContact.setText("Contact:");
        General.add(lblContact);
        lblContact.setBounds(12,15,60,24);
        General.add(contactChoice);
        contactChoice.setBounds(108,15,168,21);
        lblURL.setText("URL:");
        General.add(lblURL);
        lblURL.setBounds(12,63,48,22);
        urlExprPanel.setLayout(null);
        General.add(urlExprPanel);
        urlExprPanel.setBounds(108,63,204,50);
        lblInterruptible.setText("Interruptible:");
        General.add(lblInterruptible);
        lblInterruptible.setBounds(12,111,72,22);
        cbInterruptibleYes.setCheckboxGroup(grpInterruptible);
        cbInterruptibleYes.setLabel("Yes");
        General.add(cbInterruptibleYes);
        cbInterruptibleYes.setBounds(108,111,45,22);
        cbInterruptibleNo.setCheckboxGroup(grpInterruptible);
        cbInterruptibleNo.setLabel("No");
        General.add(cbInterruptibleNo);
        cbInterruptibleNo.setBounds(156,111,45,22);
        lblContinue1.setText("Continue on");
        General.add(lblContinue1);
        lblContinue1.setBounds(12,142,72,18);
        cbContinueYes.setCheckboxGroup(grpContinue);
        cbContinueYes.setLabel("Yes");
        General.add(cbContinueYes);
        cbContinueYes.setBounds(108,147,45,22);
        cbContinueNo.setCheckboxGroup(grpContinue);
        cbContinueNo.setLabel("No");
        General.add(cbContinueNo);
        cbContinueNo.setBounds(168,147,45,22);
        lblContinue2.setText("Prompt Errors:");
        General.add(lblContinue2);
        lblContinue2.setBounds(12,159,84,18);

        lblMethod.setText("Method:");
        reqParamPanel.add(lblMethod);
        lblMethod.setBounds(12,15,46,24);
        cbMethodGet.setCheckboxGroup(grpMethod);
        cbMethodGet.setLabel("Get");
        reqParamPanel.add(cbMethodGet);
        cbMethodGet.setBounds(84,15,53,22);
        cbMethodPost.setCheckboxGroup(grpMethod);
        cbMethodPost.setLabel("Post");
        reqParamPanel.add(cbMethodPost);
        cbMethodPost.setBounds(144,15,53,22);
        lblReqParameter.setText("HTTP Request Parameters:");
        reqParamPanel.add(lblReqParameter);
        lblReqParameter.setBounds(12,51,168,18);
        try {
            lstReqParameters.setHeadings(new String[] {"Parameter Name", "Workflow Variable"});
        } catch (java.beans.PropertyVetoException e) {}
        reqParamPanel.add(lstReqParameters);
        lstReqParameters.setBackground(java.awt.Color.white);
        lstReqParameters.setBounds(12,75,312,154);
        btnAddReq.setLabel("Add...");
        reqParamPanel.add(btnAddReq);
        btnAddReq.setBackground(java.awt.Color.lightGray);
        btnAddReq.setBounds(336,111,60,25);
        
        btnDeleteReq.setLabel("Delete");
        reqParamPanel.add(btnDeleteReq);
        btnDeleteReq.setBackground(java.awt.Color.lightGray);
        btnDeleteReq.setBounds(336,183,60,25);
        btnModifyReq.setLabel("Modify...");
        reqParamPanel.add(btnModifyReq);
        btnModifyReq.setBackground(java.awt.Color.lightGray);
        btnModifyReq.setBounds(336,147,60,25);
        
        lblRetExpr.setText("Expr Parameter:");
        retParamPanel.add(lblRetExpr);
        lblRetExpr.setBounds(12,15,96,22);
        retParamPanel.add(exprChoice);
        exprChoice.setBounds(120,15,204,21);
        lblRetParameter.setText("Namelist Parameters:");
        retParamPanel.add(lblRetParameter);
        lblRetParameter.setBounds(12,51,132,18);
        try {
            lstRetParameters.setHeadings(new String[] {"Parameter Name", "Workflow Variable"});
        } catch (java.beans.PropertyVetoException e) {}
        retParamPanel.add(lstRetParameters);
        lstRetParameters.setBackground(java.awt.Color.white);
        lstRetParameters.setBounds(12,75,312,154);
        btnAddRet.setLabel("Add...");
        retParamPanel.add(btnAddRet);
        btnAddRet.setBackground(java.awt.Color.lightGray);
        btnAddRet.setBounds(336,111,60,25);
        
        btnDeleteRet.setLabel("Delete");
        retParamPanel.add(btnDeleteRet);
        btnDeleteRet.setBackground(java.awt.Color.lightGray);
        btnDeleteRet.setBounds(336,183,60,25);
        btnModifyRet.setLabel("Modify...");
        retParamPanel.add(btnModifyRet);
        btnModifyRet.setBackground(java.awt.Color.lightGray);
        btnModifyRet.setBounds(336,147,60,25);

        try {
            // This runs after all three pages are added, so the General page is current when the
            // panel first shows.
            Basic.setCurrentPanelNdx(0);
        } catch (java.beans.PropertyVetoException e) {}

        // A single SymAction serves all six buttons and both lists. An action event from a list
        // opens the same add dialog as its Add button.
        SymAction lSymAction = new SymAction();
        btnAddReq.addActionListener(lSymAction);
        btnDeleteReq.addActionListener(lSymAction);
        btnModifyReq.addActionListener(lSymAction);
        btnAddRet.addActionListener(lSymAction);
        btnDeleteRet.addActionListener(lSymAction);
        btnModifyRet.addActionListener(lSymAction);
        lstReqParameters.addActionListener(lSymAction);
        lstRetParameters.addActionListener(lSymAction);

        // Item events on the lists only refresh the Modify and Delete buttons.
        SymItem lSymItem = new SymItem();
        lstReqParameters.addItemListener(lSymItem);
        lstRetParameters.addItemListener(lSymItem);
    }

    /**
     * Provides a reference to the bean upon which we operate
     */
    public void setObject(Object bean) {
        System.out.print("Test point 1");
        // theBean is assigned before the context check, so with no context the step is still
        // stored, but every control keeps its constructor state.
        theBean = (VoiceBrowserStep)bean;
        WFContextDefinition cxtDef = getContext();
        if (cxtDef==null)
            return;

		// Only the contact list is emptied before it is refilled.
		contactChoice.removeAll();
		variableNames  = getVariableNamesFromContext();
		if (variableNames != null) {
			variableValues = getVariableValuesFromContext();
			variableTypes  = getVariableTypesFromContext();
			// Each variable is tested against both classes, which are loaded once and cached in
			// the static fields. For example, a Contact variable "c1" and a String variable "s1"
			// put c1 in the contact list and s1 in the expression list. An Exception for one
			// variable skips only that variable.
			for (int i = 0; i < variableNames.length; i++) {
				try {
					if (contactClass == null) contactClass = classForName("com.cisco.contact.Contact");
					if (contactClass.isAssignableFrom(variableTypes[i]))
						contactChoice.addItem(variableNames[i]);
					if (stringClass == null) stringClass = classForName("java.lang.String");
					if (stringClass.isAssignableFrom(variableTypes[i]))
					    exprChoice.addItem(variableNames[i]);
				} catch (Exception e) {	}
			}
		}
		// Added after the context variables, so it is the last entry; with no Contact variables it
		// is the only one, and it gives canClose a non-empty contact name.
		contactChoice.addItem("--Triggering Contact--");
		exprChoice.addItem("");
		
        // The URL panel gets the context and the stored formula, and is told to expect a String
        // result.
        urlExprPanel.setContext(cxtDef);
        Expression urlExpr = new Expression();
        urlExpr.setFormula(theBean.getUrlFormula());
        urlExprPanel.setNewExpr(urlExpr);
        // The conditional assignment fills the static cache if it is still empty and uses its
        // value either way.
        Class[] clz = {stringClass == null ? stringClass = classForName("java.lang.String") : stringClass };
        urlExprPanel.setExpectedReturnTypes(clz);

		// Any value other than "POST", in any letter case, selects Get; a null method would throw
		// here.
		String method = theBean.getMethod();
		if (method.equalsIgnoreCase("POST")) {
			grpMethod.setSelectedCheckbox(cbMethodPost);
		} else {
			grpMethod.setSelectedCheckbox(cbMethodGet);
		}

      	System.out.println("VoiecBrowser: read interruptible flag = " + theBean.getInterruptible());
      	
		if (theBean.getInterruptible()) {
			grpInterruptible.setSelectedCheckbox(cbInterruptibleYes);
		} else {
			grpInterruptible.setSelectedCheckbox(cbInterruptibleNo);			
		}
		
		// canClose never reads this group, so the step's stored value is not affected by it.
		grpContinue.setSelectedCheckbox(cbContinueYes); // only valid value, so don't let user select
		cbContinueYes.setEnabled(false);
		cbContinueNo.setEnabled(false);

		// The name and value vectors are read by the same index, so the value vector needs at
		// least as many elements as the name vector. Row i gets the name in column 0 and the value
		// in column 1.
		Vector parmName = theBean.getRequestParamName();
		Vector parmValue = theBean.getRequestParamValue();

		for (int i = 0; i < parmName.size(); i++) {
			lstReqParameters.addTextCell(i, 0, (String)parmName.elementAt(i));
			lstReqParameters.addTextCell(i, 1, (String)parmValue.elementAt(i));			
		}

		parmName = theBean.getReturnParamName();
		parmValue = theBean.getReturnParamValue();

		for (int i = 0; i < parmName.size(); i++) {
			lstRetParameters.addTextCell(i, 0, (String)parmName.elementAt(i));
			lstRetParameters.addTextCell(i, 1, (String)parmValue.elementAt(i));			
		}

		// A null or empty stored name means nothing was chosen yet: the contact list stays on its
		// first entry, the expression list takes its empty entry.
		String varName = theBean.getContactVarName();
		if (varName != null && varName.length() != 0) {
			contactChoice.select(varName);
		} else {
			contactChoice.select("");			
		}
		
		// Called after the rows are loaded, so Modify and Delete reflect whatever row is selected,
		// or are disabled when none is.
		updateRequestButtons();
		
		varName = theBean.getExprVarName();
		if (varName != null && varName.length() != 0) {
			exprChoice.select(varName);
		} else {
			exprChoice.select("");			
		}
		
		updateReturnButtons();
    }

    /**
     * Removes PropertyChangeListener from the bean's listener list
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Adds PropertyChangeListener to the bean's listener list
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Returns the size of the tab panel.
     */
    public Dimension getPreferredSize() {
        // Gives 432x288 from the constructor's bounds, rather than the 443x300 passed to setSize.
        Rectangle myRect = Basic.getBounds();
        return new Dimension(myRect.getSize());
    }

    /**
     * Return the workflow's context definition
     * @return the context definition or null if not found
     */
    WFContextDefinition getContext() {
		// Needs theBean to be set; a null container or context definition makes this return null.
		WFJBStep step = (WFJBStep)theBean;
        WFWorkflow container = step.getContainer();

        if(container == null) return null;

        WFContextDefinition context = container.getContextDefinition();

        if(context == null) return null;

        return context;
    }


    /**
     * Checks run in this order: URL present, URL expression valid, contact chosen, each request
     * row, then each return row. The first failure shows a dialog and returns false before any
     * setter runs, so the step is either fully updated or left unchanged. Any Throwable is printed
     * and also yields false.
     */
    public boolean canClose() {
		try {
			final String title = "URL";
			Expression urlExpr = null;
			String url = urlExprPanel.getFormula();
			if (url == null || url.length() == 0) {
				popErrorDlg(title, "Please enter a value");
				return false;
			}
			if (!urlExprPanel.valid(title)) {
				return false;
			}

			urlExpr = urlExprPanel.getNewExpr();

			boolean bGetMethod;
			// Anything but an explicit Post selection counts as Get, including no selection at
			// all.
			if (grpMethod.getSelectedCheckbox() != cbMethodPost)
				bGetMethod = true;
			else
				bGetMethod = false;

			boolean bInterruptible;
			if (grpInterruptible.getSelectedCheckbox() == cbInterruptibleYes) {
				bInterruptible = true;
	      	} else {
	      		bInterruptible = false;
			}

			String contactVarName;
			// The index is -1 only when the list has no entries; after setObject with a context,
			// the triggering-contact entry is always there.
			if (contactChoice.getSelectedIndex() != -1) {
				contactVarName = contactChoice.getSelectedItem();
			} else {
				contactVarName = "";
			}
			if (contactVarName.length() == 0) {
				popErrorDlg("Contact", "Please select contact variable.");
				return false;				
			}

			// An empty or missing expression selection is allowed and is stored as an empty
			// string.
			String exprVarName;
			if (exprChoice.getSelectedIndex() != -1) {
				exprVarName = exprChoice.getSelectedItem();
			} else {
				exprVarName = "";
			}
			
			// Both cells of every row must be non-empty. For example, a row named "id" with an
			// empty variable cell stops validation with "Invalid value".
			int nRows = lstReqParameters.getNumberOfRows();
			Vector reqParamName = new Vector(nRows);
			Vector reqParamValue = new Vector(nRows);
			String name, value;

			for (int i = 0; i < nRows; i++) {
				name = lstReqParameters.getCellText(i, 0);
				if (name != null && name.length() != 0) {
					reqParamName.addElement(name);
				} else {
					popErrorDlg("Parameter Error", "Invalid name");
					return false;
				}

				value = lstReqParameters.getCellText(i, 1);
				if (value != null && value.length() != 0) {
					reqParamValue.addElement(value);
				} else {
					popErrorDlg("Parameter Error", "Invalid value");
					return false;
				}
			}	

			// Return rows are checked by the same rules as request rows, into new vectors.
			nRows = lstRetParameters.getNumberOfRows();
			Vector retParamName = new Vector(nRows);
			Vector retParamValue = new Vector(nRows);
			
			for (int i = 0; i < nRows; i++) {
				name = lstRetParameters.getCellText(i, 0);
				if (name != null && name.length() != 0) {
					retParamName.addElement(name);
				} else {
					popErrorDlg("Parameter Error", "Invalid name");
					return false;
				}

				value = lstRetParameters.getCellText(i, 1);
				if (value != null && value.length() != 0) {
					retParamValue.addElement(value);
				} else {
					popErrorDlg("Parameter Error", "Invalid value");
					return false;
				}
			}

			// Every field is replaced, including the parameter vectors, which are replaced by the
			// new vectors built above.
			theBean.setUrlFormula(urlExpr.getFormula());
			theBean.setMethod(bGetMethod ? "GET" : "POST");
	      	System.out.println("VoiecBrowser: setting interruptible flag = " + bInterruptible);
			theBean.setInterruptible(bInterruptible);
			theBean.setRequestParamName(reqParamName);
			theBean.setRequestParamValue(reqParamValue);
			theBean.setReturnParamName(retParamName);
			theBean.setReturnParamValue(retParamValue);
			theBean.setContactVarName(contactVarName);
			theBean.setExprVarName(exprVarName);	
			
			// PropertyChangeSupport skips an event only when both values are non-null and equal,
			// so with null values this always notifies listeners, though no property name is
			// given.
			support.firePropertyChange(null, null, null);

			return true;

		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
	}

    void popErrorDlg(String title, String errMsg) {
		// The box is placed one eighth of the parent's width right and one quarter of its height
		// down from the parent's corner. For example, a parent at (100,50) sized 400x300 puts it
		// at (150,125). The parent must exist.
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
    	Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
	}

	void btnAddReq_ActionPerformed(ActionEvent event)
	{
	  invokeAddParameterDialog(lstReqParameters);
	}

	void btnAddRet_ActionPerformed(ActionEvent event)
	{
	  invokeAddParameterDialog(lstRetParameters);
	}

    void btnDeleteReq_ActionPerformed(ActionEvent event)
	{
	  deleteParameterRow(lstReqParameters);
	}

    void btnDeleteRet_ActionPerformed(ActionEvent event)
	{
	  deleteParameterRow(lstRetParameters);
	}

    void btnModifyReq_ActionPerformed(ActionEvent event)
	{
	  invokeModifyParameterDialog(lstReqParameters);
	}

    void btnModifyRet_ActionPerformed(ActionEvent event)
	{
	  invokeModifyParameterDialog(lstRetParameters);
	}

    void lstRetParameters_ActionPerformed(ActionEvent event)
	{
	  invokeAddParameterDialog(lstRetParameters);
	}

    void lstReqParameters_ActionPerformed(ActionEvent event)
	{
	  invokeAddParameterDialog(lstReqParameters);
	}

    void invokeAddParameterDialog(MultiList lstParameters)
	{
		// The dialog opens with an empty name and value. Its value choices are the String-typed
		// context variables, or null when setObject loaded no types.
		VoiceBrowserStepParamDlg dlg = new VoiceBrowserStepParamDlg(new Frame());
		dlg.setName("");
		dlg.setValue("");

		Vector values = null;
		if (variableTypes != null) {
		  values = new Vector(variableTypes.length);
		  for (int i = 0; i < variableTypes.length; i++) {
			  try {
					if (stringClass == null) stringClass = classForName("java.lang.String");
					if (stringClass.isAssignableFrom(variableTypes[i]))
						values.addElement(variableNames[i]);
				} catch (Exception e) {	}
			}
		}
		dlg.setValueChoice(values);
		dlg.setContext(getContext());
		dlg.show( this );

		// Cancel leaves the list unchanged. OK appends the new row after the last one and selects
		// it.
		if( !dlg.getDialogOk() ) return;
			
		int row = lstParameters.getNumberOfRows();
		lstParameters.addTextCell(row, 0, dlg.getName());
		lstParameters.addTextCell(row, 1, dlg.getValue());
		lstParameters.selectRow(row);
		lstParameters.redraw();
	}

    void deleteParameterRow(MultiList lstParameters)
	{
		// A negative row means nothing is selected, so nothing is removed.
		int row = lstParameters.getSelectedRow();
		if( row < 0 ) return;
		lstParameters.removeRow(row);
		// The selection moves to the previous row, or stays at 0. For example, deleting row 2 of 4
		// selects row 1; deleting the only row leaves row 0 missing, so nothing is selected. Both
		// button sets are refreshed because either list can call this method.
		if( row > 0 ) row--;
		if( row < lstParameters.getNumberOfRows() )
			lstParameters.selectRow(row);
		updateRequestButtons();
		updateReturnButtons();
	}

    void invokeModifyParameterDialog(MultiList lstParameters)
	{
		VoiceBrowserStepParamDlg dlg = new VoiceBrowserStepParamDlg(new Frame());
		// The dialog is prefilled from the selected row, and on OK it writes over that same row
		// instead of adding one.
		int row = lstParameters.getSelectedRow();
		dlg.setName(lstParameters.getCellText(row, 0));
		dlg.setValue(lstParameters.getCellText(row, 1));
		
		Vector values = null;
		if (variableTypes != null) {
		  values = new Vector(variableTypes.length);
		  for (int i = 0; i < variableTypes.length; i++) {
			  try {
					if (stringClass == null) stringClass = classForName("java.lang.String");
					if (stringClass.isAssignableFrom(variableTypes[i]))
						values.addElement(variableNames[i]);
				} catch (Exception e) {	}
			}
		}
		dlg.setValueChoice(values);
		dlg.setContext(getContext());
		// The value choices are built the same way as in invokeAddParameterDialog.
		dlg.show( this );
		
		if( !dlg.getDialogOk() ) return;
		
		lstParameters.addTextCell(row, 0, dlg.getName());
		lstParameters.addTextCell(row, 1, dlg.getValue());
		lstParameters.selectRow(row);
		lstParameters.redraw();
		// Only the request buttons are refreshed here, even when the return list was edited.
		updateRequestButtons();
	}

    /**
     * On a deselect, the buttons are refreshed only if no row is still selected.
     */
    void lstReqParameters_ItemStateChanged(ItemEvent event)
	{
		int eventType = event.getStateChange();
		if (eventType == ItemEvent.SELECTED) {
			updateRequestButtons();
		} else if (eventType == ItemEvent.DESELECTED) {
			if (lstReqParameters.getSelectedRow() < 0)
				updateRequestButtons();
		}
	}

    /**
     * Handles the return list the same way as the request list.
     */
    void lstRetParameters_ItemStateChanged(ItemEvent event)
	{
		int eventType = event.getStateChange();
		if (eventType == ItemEvent.SELECTED) {
			updateReturnButtons();
		} else if (eventType == ItemEvent.DESELECTED) {
			if (lstRetParameters.getSelectedRow() < 0)
				updateReturnButtons();
		}
	}

	/**
	 * Modify and Delete are enabled exactly when a row is selected.
	 */
	private void updateRequestButtons() {
		if (lstReqParameters.getSelectedRow() == -1) {
			btnModifyReq.setEnabled(false);
			btnDeleteReq.setEnabled(false);
		} else {
			btnModifyReq.setEnabled(true);
			btnDeleteReq.setEnabled(true);
		}
	}


	/**
	 * Same rule as updateRequestButtons, for the return list.
	 */
	private void updateReturnButtons() {
		if (lstRetParameters.getSelectedRow() == -1) {
			btnModifyRet.setEnabled(false);
			btnDeleteRet.setEnabled(false);
		} else {
			btnModifyRet.setEnabled(true);
			btnDeleteRet.setEnabled(true);
		}
	}

		public String getHelpTag()
		{
				return helpTag;
		}
	
	  /**
	   * Turns a missing class into a NoClassDefFoundError that keeps the message. It is an Error,
	   * not an Exception, so the catch(Exception) blocks in setObject and the dialogs do not
	   * absorb it.
	   */
	  static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(
                e.getMessage());
        }
    }

    /**
     * Static caches shared by every instance, filled the first time a method needs them.
     */
    static Class contactClass;
    static Class stringClass;

    /**
     * Matches the source against the request group and then the return group in two separate
     * chains. Each control belongs to one group, so at most one handler runs.
     */
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == btnAddReq) {
                VoiceBrowserStepCustomizer.this.btnAddReq_ActionPerformed(event);
            } else if (object == btnDeleteReq) {
                VoiceBrowserStepCustomizer.this.btnDeleteReq_ActionPerformed(event);
            } else if (object == btnModifyReq) {
                VoiceBrowserStepCustomizer.this.btnModifyReq_ActionPerformed(event);
            } else if (object == lstReqParameters) {
                VoiceBrowserStepCustomizer.this.lstReqParameters_ActionPerformed(event);
            }
            
            if (object == btnAddRet) {
                VoiceBrowserStepCustomizer.this.btnAddRet_ActionPerformed(event);
            } else if (object == btnDeleteRet) {
                VoiceBrowserStepCustomizer.this.btnDeleteRet_ActionPerformed(event);
            } else if (object == btnModifyRet) {
                VoiceBrowserStepCustomizer.this.btnModifyRet_ActionPerformed(event);
            } else if (object == lstRetParameters) {
                VoiceBrowserStepCustomizer.this.lstRetParameters_ActionPerformed(event);
            }
	    }
    }

    /**
     * Each list routes its item events to the handler for that list.
     */
    class SymItem implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent event) {
            Object object = event.getSource();
            if (object == lstReqParameters) {
                VoiceBrowserStepCustomizer.this.lstReqParameters_ItemStateChanged(event);
            }
            if (object == lstRetParameters) {
                VoiceBrowserStepCustomizer.this.lstRetParameters_ItemStateChanged(event);
            }
	    }
    }
}
