/*
 * Edits an Open URL step through an AWT form with these inputs: a URL typed in or taken from a
 * String variable, GET or POST, a name/value parameter table, and an InputStream variable to
 * receive the result. setObject loads the step's stored values and the workflow's variables into
 * the controls. The Add, Modify and Delete buttons edit the parameter table through the modal
 * OpenUrlStepParamDlg. canClose validates the form and, only when every check passes, writes all
 * fields back to the step and fires a property change. The step needs a container with a context
 * definition, or setObject leaves the controls unfilled.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class OpenUrlStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI {

	/**
	 * Step being edited. setObject sets it, and canClose writes the validated values back into it.
	 */
	protected OpenUrlStep theBean;
	/**
	 * Notifies registered listeners once canClose has stored the edited values in the step.
	 */
	protected PropertyChangeSupport support;

	public OpenUrlStepCustomizer () {
		support = new PropertyChangeSupport( this );
		//{{INIT_CONTROLS
		setSize(723,520);
		getInsets();
		try {
			String[] tempString = new String[1];
			tempString[0] = "General";
			// A single tab named General holds every control on the form.
			Basic.setPanelLabels(tempString);
		}
		catch (PropertyVetoException e) { }
		add(Basic);
		Basic.setBounds(0,0,528,418);
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12,33,504,374);
		lblURL.setText("URL");
		General.add(lblURL);
		lblURL.setBounds(12,15,100,22);
		General.add(txtUrlManual);
		txtUrlManual.setBounds(247,15,228,24);
		lblMethod.setText("Method");
		General.add(lblMethod);
		lblMethod.setBounds(11,83,102,22);
		// Get and Post share grpMethod, so selecting one clears the other.
		cbMethodGet.setCheckboxGroup(grpMethod);
		cbMethodGet.setLabel("Get");
		General.add(cbMethodGet);
		cbMethodGet.setBounds(115,83,53,22);
		cbMethodPost.setCheckboxGroup(grpMethod);
		cbMethodPost.setLabel("Post");
		General.add(cbMethodPost);
		cbMethodPost.setBounds(187,83,53,22);
		lblParameter.setText("Parameters");
		General.add(lblParameter);
		lblParameter.setBounds(11,121,78,18);
		try {
			String[] tempString = new String[2];
			tempString[0] = "Name";
			tempString[1] = "Value";
			lstParameter.setHeadings(tempString);
		}
		catch (PropertyVetoException e) { }
		General.add(lstParameter);
		lstParameter.setBackground(Color.white);
		lstParameter.setBounds(115,121,279,168);
		lblResult.setText("Result");
		General.add(lblResult);
		lblResult.setBounds(11,301,100,24);
		General.add(lstLabel);
		lstLabel.setBounds(115,301,228,25);
		btnAdd.setLabel("Add...");
		General.add(btnAdd);
		btnAdd.setBackground(Color.lightGray);
		btnAdd.setBounds(409,122,66,25);
		btnDelete.setLabel("Delete");
		General.add(btnDelete);
		btnDelete.setBackground(Color.lightGray);
		btnDelete.setBounds(409,160,66,25);
		// Delete and Modify start disabled, and updateBtns enables them once a parameter row is
		// selected.
		btnDelete.setEnabled(false);
		btnModify.setLabel("Modify...");
		General.add(btnModify);
		btnModify.setBackground(Color.lightGray);
		btnModify.setBounds(409,198,66,25);
		btnModify.setEnabled(false);
		// The two URL source options share grpUrl, and their item listeners decide which of the
		// text field and the variable list can be edited.
		btnEnterManual.setCheckboxGroup(grpUrl);
		btnEnterManual.setLabel("Enter Manually");
		General.add(btnEnterManual);
		btnEnterManual.setBounds(115,15,129,22);
		btnSelectVar.setCheckboxGroup(grpUrl);
		btnSelectVar.setLabel("Select a Variable");
		General.add(btnSelectVar);
		btnSelectVar.setBounds(115,44,129,22);
		General.add(lstUrlVar);
		lstUrlVar.setBounds(247,44,228,25);
		try {
			Basic.setCurrentPanelNdx(0);
		}
		catch (PropertyVetoException e) { }
		//}}

		//{{REGISTER_LISTENERS
		SymAction lSymAction = new SymAction();
		btnAdd.addActionListener(lSymAction);
		btnDelete.addActionListener(lSymAction);
		btnModify.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		btnEnterManual.addItemListener(lSymItem);
		btnSelectVar.addItemListener(lSymItem);
		//}}
		ItemListener lstParameterListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int stateChange = e.getStateChange();
				if (stateChange == ItemEvent.SELECTED) {
					updateBtns ();
				}
				else if (stateChange == ItemEvent.DESELECTED) {
					// On a deselect, the buttons are refreshed only when no row at all remains
					// selected; updateBtns then disables Delete and Modify.
					if (lstParameter.getSelectedRow() == -1)
						updateBtns ();
				}
			}
		};
		lstParameter.addItemListener(lstParameterListener);

	}
  private static final String helpTag = "openurl";

	//{{DECLARE_CONTROLS
	TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	Label lblURL = new Label();
	TextField txtUrlManual = new TextField();
	Label lblMethod = new Label();
	Checkbox cbMethodGet = new Checkbox();
	CheckboxGroup grpMethod = new CheckboxGroup();
	Checkbox cbMethodPost = new Checkbox();
	Label lblParameter = new Label();
	MultiList lstParameter = new MultiList();
	Label lblResult = new Label();
	Choice lstLabel = new Choice();
	Button btnAdd = new Button();
	Button btnDelete = new Button();
	Button btnModify = new Button();
	Checkbox btnEnterManual = new Checkbox();
	CheckboxGroup grpUrl = new CheckboxGroup();
	Checkbox btnSelectVar = new Checkbox();
	Choice lstUrlVar = new Choice();
	//}}

	class SymItem implements ItemListener {
		/**
		 * Routes item events from the two URL source checkboxes to their handlers by comparing the
		 * event source.
		 */
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if (object == btnEnterManual)
				btnEnterManual_ItemStateChanged(event);
			else if (object == btnSelectVar)
				btnSelectVar_ItemStateChanged(event);
		}
	}

	class SymAction implements ActionListener {
		/**
		 * Routes button clicks to the Add, Delete or Modify handler by comparing the event source.
		 */
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == btnAdd)
				btnAdd_ActionPerformed(event);
			else if (object == btnDelete)
				btnDelete_ActionPerformed(event);
			else if (object == btnModify)
				btnModify_ActionPerformed(event);
		}
	}

	/**
	 * Parallel arrays, indexed alike, taken from the superclass after getVariableInfoFromContext
	 * fills them.
	 */
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;
	public void setObject(Object bean) {
		theBean = (OpenUrlStep)bean;

		WFContextDefinition context = getContext ();
		// Without a workflow context the controls keep their constructed state, and no variables
		// or stored values are loaded.
		if (context == null)
			return;

		// Both variable lists are emptied first so that calling setObject again does not duplicate
		// their entries.
		lstUrlVar.removeAll ();
		lstLabel.removeAll ();

		getVariableInfoFromContext ();
		variableNames = super.variableNames;
		if (variableNames != null) {
			variableValues = super.variableValues;
			variableTypes = super.variableTypes;

			// A variable is offered as a URL source when its type is String or a subtype, and as
			// the result target when its type is assignable to InputStream. It can appear in
			// either list, in both or in neither. An exception for one variable is swallowed so
			// the remaining variables still load.
			for (int i = 0; i < variableNames.length; i++) {
				try {
					if (stringClass == null)
						stringClass = loadClass ("java.lang.String");
					if (stringClass.isAssignableFrom (variableTypes[i]))
						lstUrlVar.addItem (variableNames[i]);
				} catch (Exception e) {}
				try {
					if (inputStreamClass == null)
						inputStreamClass = loadClass ("java.io.InputStream");
					if (inputStreamClass.isAssignableFrom (variableTypes[i]))
						lstLabel.addItem (variableNames[i]);
				} catch (Exception e) {}
			}
		}
		// An empty entry goes at the end of both lists so an unset value can be shown. canClose
		// rejects it for the result, and for the URL when variable mode is selected.
		lstUrlVar.addItem ("");
		lstLabel.addItem ("");

		// Any URL value type other than VALUE_MANUAL selects the variable option.
		grpUrl.setSelectedCheckbox ((theBean.getUrlValueType() == CoreIoStep.VALUE_MANUAL) ? btnEnterManual : btnSelectVar);
		txtUrlManual.setText (theBean.getUrlManual());
		String urlVar = theBean.getUrlVar();
		if (urlVar == null || urlVar.length() == 0)
			lstUrlVar.select ("");
		else
			lstUrlVar.select (urlVar);
		// Called directly so the editable URL control matches the stored value type.
		enableUrlValueType (theBean.getUrlValueType());

		String method = theBean.getMethod ();
		// Only "POST", in any letter case, selects Post; every other stored method, for example
		// "put", shows as Get.
		if (method.equalsIgnoreCase ("POST"))
			grpMethod.setSelectedCheckbox (cbMethodPost);
		else
			grpMethod.setSelectedCheckbox (cbMethodGet);


		Vector paramName = theBean.getParamName();
		Vector paramValue = theBean.getParamValue();

		// Row i pairs the name and the value at index i, so the value vector must be at least as
		// long as the name vector.
		for (int i = 0; i < paramName.size(); i++) {
			lstParameter.addTextCell (i, 0, (String)paramName.elementAt(i));
			lstParameter.addTextCell (i, 1, (String)paramValue.elementAt(i));
		}


		String varName = theBean.getVarName();
		if (varName == null || varName.length() == 0)
			lstLabel.select ("");
		else
			lstLabel.select (varName);

	}

/* Implementation of Customizer interface */
    public void removePropertyChangeListener ( PropertyChangeListener listener ) {
      support.removePropertyChangeListener ( listener );
    }

    public void addPropertyChangeListener ( PropertyChangeListener listener ) {
      support.addPropertyChangeListener ( listener );
    }

    public java.awt.Dimension getPreferredSize() {
		java.awt.Rectangle myRect = Basic.getBounds();
		return new Dimension( myRect.getSize());
    }

	/**
	 * Returns null when the step has no containing workflow or the workflow has no context
	 * definition.
	 */
	WFContextDefinition getContext () {
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null)
			return null;
		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return null;
		return context;
	}

	/**
	 * True only when a context exists and it contains the step's result variable name.
	 */
	boolean restoreDataValid () {
		WFContextDefinition context = getContext ();
		if (context == null)
			return false;
		return (context.contains (theBean.getVarName()));
	}


	public boolean canClose() {
		// Checks run in this order: the URL variable, the result variable, then each parameter
		// row. The first failure shows an error dialog and returns false without changing the
		// step.
		int urlValueType = (grpUrl.getSelectedCheckbox() == btnEnterManual) ? CoreIoStep.VALUE_MANUAL : CoreIoStep.VALUE_VARIABLE;
		String urlVar = (lstUrlVar.getSelectedIndex() != -1) ? lstUrlVar.getSelectedItem() : "";
		if (urlVar.length() == 0 && urlValueType == CoreIoStep.VALUE_VARIABLE) {
			popErrorDlg("Error", "Select a variable for the URL.");
			return false;
		}

		// Any state other than Post being selected, including no selection, counts as GET.
		boolean getMethod = (grpMethod.getSelectedCheckbox() != cbMethodPost);

		String varName = (lstLabel.getSelectedIndex() != -1) ? lstLabel.getSelectedItem() : "";
		if (varName.length() == 0) {
			popErrorDlg("Error", "Please select output variable.");
			return false;
		}

		int numOfRows = lstParameter.getNumberOfRows();
		Vector paramName = new Vector (numOfRows);
		Vector paramValue = new Vector (numOfRows);
		// Example: with rows (q, x) and (p, empty), row 0 is collected, row 1 stops with "Invalid
		// value", and nothing is saved.
		for (int i = 0; i < numOfRows; i++) {
			String name = lstParameter.getCellText (i, 0);
			if (name == null || name.length() == 0) {
				popErrorDlg ("Parameter Error", "Invalid name");
				return (false);
			}
			paramName.addElement (name);
			String value = lstParameter.getCellText (i, 1);
			if (value == null || value.length() == 0) {
				popErrorDlg ("Parameter Error", "Invalid value");
				return (false);
			}
			paramValue.addElement (value);
		}

		// Fields are written only after every check has passed, so the step never holds part of an
		// edit.
		theBean.setUrlValueType (urlValueType);
		theBean.setUrlManual (txtUrlManual.getText());
		theBean.setUrlVar (urlVar);
		theBean.setMethod ((getMethod) ? "GET" : "POST");
		theBean.setParamName (paramName);
		theBean.setParamValue (paramValue);
		theBean.setVarName (varName);

		// A null property name with null old and new values tells listeners that an unspecified
		// set of properties changed.
		support.firePropertyChange(null, null, null);
		return true;
	}

	void popErrorDlg(String title, String errMsg){
		// The box is placed one eighth of the parent's width to the right of the parent's origin
		// and one quarter of its height down. For an 800x600 parent at (100,100) that gives
		// (200,250). This requires a parent, because getParent() is dereferenced.
		CoreMessageBox myDlg = new CoreMessageBox(new Frame ());
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;

		myDlg.setLocation(x,y);
		myDlg.setTitle (title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	void btnAdd_ActionPerformed(ActionEvent event) {
		OpenUrlStepParamDlg dlg = new OpenUrlStepParamDlg(new Frame());
		dlg.setName("");
		dlg.setValue("");
		dlg.setContext(getContext());
		// The dialog is modal, so show() returns only after OK or Cancel, and its results can be
		// read straight afterwards.
		dlg.show();

		if (!dlg.getDialogOk ()) {
			return;
		}

		// The new row's index equals the current row count, so it is appended at the end and then
		// selected.
		int row = lstParameter.getNumberOfRows();
		lstParameter.addTextCell (row, 0, dlg.getName());
		lstParameter.addTextCell (row, 1, dlg.getValue());
		lstParameter.selectRow (row);
		lstParameter.redraw();
	}

	void btnDelete_ActionPerformed(ActionEvent event) {
		int row = lstParameter.getSelectedRow();
		if (row < 0)
			return;

		lstParameter.removeRow (row);
		// Selection moves to the row above the deleted one, or stays at index 0. Deleting row 2 of
		// 3 selects row 1, deleting row 0 of 3 selects the new row 0, and deleting the only row
		// selects nothing.
		if (row > 0)
			row--;
		if (row < lstParameter.getNumberOfRows())
			lstParameter.selectRow (row);
		// Refreshes the buttons for the new selection, which disables them when the table has
		// become empty.
		updateBtns ();
		return;
	}

	void btnModify_ActionPerformed(ActionEvent event) {
		OpenUrlStepParamDlg dlg = new OpenUrlStepParamDlg(new Frame());
		// Relies on a selected row being present; the Modify button is enabled only when one is.
		int row = lstParameter.getSelectedRow ();
		dlg.setName(lstParameter.getCellText (row, 0));
		dlg.setValue(lstParameter.getCellText (row, 1));
		dlg.setContext(getContext());
		dlg.show();

		if (!dlg.getDialogOk())
			return;
		// The same row index is written again with the edited name and value.
		lstParameter.addTextCell (row, 0, dlg.getName());
		lstParameter.addTextCell (row, 1, dlg.getValue());
		lstParameter.selectRow (row);
		lstParameter.redraw();
		return;
	}

	private void updateBtns(){
		// Delete and Modify are enabled exactly when a parameter row is selected.
		if (lstParameter.getSelectedRow() == -1) {
			btnModify.setEnabled(false);
			btnDelete.setEnabled(false);
		}
		else {
			btnModify.setEnabled(true);
			btnDelete.setEnabled(true);
		}
		return;
	}

	void btnEnterManual_ItemStateChanged(ItemEvent event) {
		enableUrlValueType (CoreIoStep.VALUE_MANUAL);
	}

	void btnSelectVar_ItemStateChanged(ItemEvent event) {
		enableUrlValueType (CoreIoStep.VALUE_VARIABLE);
	}

	private void enableUrlValueType (int urlValueType) {
		// Exactly one of the manual URL field and the variable list can be edited at any time.
		txtUrlManual.setEnabled (urlValueType == CoreIoStep.VALUE_MANUAL);
		lstUrlVar.setEnabled (urlValueType != CoreIoStep.VALUE_MANUAL);
	}

  public String getHelpTag() {
    return helpTag;
  }

	static Class loadClass (java.lang.String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
	/**
	 * Class objects used by the type checks in setObject, loaded on first use and then reused.
	 */
	static Class stringClass;
	static Class inputStreamClass;

}
