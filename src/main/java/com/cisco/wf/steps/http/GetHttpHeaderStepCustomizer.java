/*
 * Provides a property-sheet editor for an HTTP step bean: a contact variable, header-to-variable
 * and parameter-to-variable pairs, a list of cookies, variables bound to environment entries, and
 * a document variable for the body. The constructor lays out six tab pages with absolute bounds
 * and routes every button click through one shared listener. setObject must run first, because it
 * stores the bean and fills the on-screen lists from it. The add, modify and delete handlers
 * change only those lists and a private cookie vector. canClose then validates the rows, writes
 * them back to the bean and fires a property change.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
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

public class GetHttpHeaderStepCustomizer extends AbstractCustomizer
				implements ExtendedCustomizerUI {

	/**
	 * Assigned in setObject and dereferenced by almost every other method, so setObject must run
	 * before canClose, getContext or any button handler.
	 */
	protected GetHttpHeaderStep theBean;
	// This variable is needed for JavaBeans Support.
	protected PropertyChangeSupport support;
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[]  variableTypes = null;
	/**
	 * Returned by getHelpTag.
	 */
	private static final String HELPTAG = "gethttpsessioninfo";
	/**
	 * Parallel to the rows of CookieMList: element i is the cookie shown at row i. The add and
	 * delete handlers change both at the same index, and canClose reads cookie values from here by
	 * row number.
	 */
	private transient Vector myListOfCookies = new Vector();
	
	public GetHttpHeaderStepCustomizer() {
		super();
		
		// This code is needed for JavaBeans Support.
		support = new PropertyChangeSupport(this);
	
		// This size is slightly larger than the tab panel's 444x228 bounds set below.
		setSize(454,240);
		getInsets();
		try
		{
			// The six labels follow the order in which the pages are added to Basic below:
			// general, headers, parameters, cookies, environment, body.
			String[] tempString = new String[6];
			tempString[0] = "General";
			tempString[1] = "Headers";
			tempString[2] = "Parameters";
			tempString[3] = "Cookies";
			tempString[4] = "Environment";
			tempString[5] = "Body";
			Basic.setPanelLabels(tempString);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		add(Basic);
		Basic.setBounds(0,0,444,228);
		// Each page uses a null layout, so every setBounds call below is an absolute pixel
		// position within its page.
		generalPanel.setLayout(null);
		Basic.add(generalPanel);
		generalPanel.setBounds(12,33,420,184);
		contactLabel.setText("Http Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12,15,84,24);
		generalPanel.add(contactChoice);
		contactChoice.setBounds(108,15,168,21);
		// This default is always index 0; setObject appends the context's contact variables after
		// it.
		contactChoice.addItem("--Triggering Contact--");
		try
		{
			contactChoice.select(0);
		}
		catch (IllegalArgumentException e)
		{
		}
		Headers.setLayout(null);
		Basic.add(Headers);
		Headers.setBounds(12,33,420,184);
		// Only the general page starts visible.
		Headers.setVisible(false);
		try
		{
			lstParameter.setHeadingBg(new Color(212, 208, 200));
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		try
		{
			// Column 0 holds the header name and column 1 its variable; setObject, canClose and
			// the header handlers all use these column indexes.
			String[] tempString = new String[2];
			tempString[0] = "Header";
			tempString[1] = "Variable";
			lstParameter.setHeadings(tempString);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		Headers.add(lstParameter);
		lstParameter.setBackground(java.awt.Color.white);
		lstParameter.setBounds(12,15,324,156);
		btnAdd.setLabel("Add...");
		Headers.add(btnAdd);
		btnAdd.setBackground(java.awt.Color.lightGray);
		// Add, Modify and Delete sit at y 51, 87 and 123, 36 pixels apart, on each list page.
		btnAdd.setBounds(348,51,56,24);
		btnModify.setLabel("Modify...");
		Headers.add(btnModify);
		btnModify.setBackground(java.awt.Color.lightGray);
		btnModify.setBounds(348,87,56,24);
		btnDelete.setLabel("Delete");
		Headers.add(btnDelete);
		btnDelete.setBackground(java.awt.Color.lightGray);
		btnDelete.setBounds(348,123,56,24);
		ParameterPanel.setLayout(null);
		Basic.add(ParameterPanel);
		ParameterPanel.setBounds(12,33,420,184);
		ParameterPanel.setVisible(false);
		try
		{
			String[] tempString = new String[2];
			tempString[0] = "Parameter";
			tempString[1] = "Variable";
			ParameterMList.setHeadings(tempString);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		ParameterPanel.add(ParameterMList);
		ParameterMList.setBackground(java.awt.Color.white);
		ParameterMList.setBounds(12,15,324,156);
		paramBtnAdd.setLabel("Add...");
		ParameterPanel.add(paramBtnAdd);
		paramBtnAdd.setBackground(java.awt.Color.lightGray);
		paramBtnAdd.setBounds(348,51,56,24);
		paramBtnDelete.setLabel("Delete");
		ParameterPanel.add(paramBtnDelete);
		paramBtnDelete.setBackground(java.awt.Color.lightGray);
		paramBtnDelete.setBounds(348,123,56,24);
		paramBtnModify.setLabel("Modify...");
		ParameterPanel.add(paramBtnModify);
		paramBtnModify.setBackground(java.awt.Color.lightGray);
		paramBtnModify.setBounds(348,87,56,24);
		CookiePanel.setLayout(null);
		Basic.add(CookiePanel);
		CookiePanel.setBounds(12,33,420,184);
		CookiePanel.setVisible(false);
		try
		{
			// The cookie list shows only names in column 0; the rest of each cookie lives in
			// myListOfCookies.
			String[] tempString = new String[1];
			tempString[0] = "Cookie(s)";
			CookieMList.setHeadings(tempString);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		CookiePanel.add(CookieMList);
		CookieMList.setBackground(java.awt.Color.white);
		CookieMList.setBounds(12,15,324,156);
		cookieBtnAdd.setLabel("Add...");
		CookiePanel.add(cookieBtnAdd);
		cookieBtnAdd.setBackground(java.awt.Color.lightGray);
		cookieBtnAdd.setBounds(348,51,56,24);
		cookieBtnDelete.setLabel("Delete");
		CookiePanel.add(cookieBtnDelete);
		cookieBtnDelete.setBackground(java.awt.Color.lightGray);
		cookieBtnDelete.setBounds(348,123,56,24);
		cookieBtnModify.setLabel("Modify...");
		CookiePanel.add(cookieBtnModify);
		cookieBtnModify.setBackground(java.awt.Color.lightGray);
		cookieBtnModify.setBounds(348,87,56,24);
		EnvironmentPanel.setLayout(null);
		Basic.add(EnvironmentPanel);
		EnvironmentPanel.setBounds(12,33,420,184);
		EnvironmentPanel.setVisible(false);
		try
		{
			String[] tempString = new String[2];
			tempString[0] = "Name";
			tempString[1] = "Variable";
			EnvironmentMList.setHeadings(tempString);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		EnvironmentPanel.add(EnvironmentMList);
		EnvironmentMList.setBackground(java.awt.Color.white);
		EnvironmentMList.setBounds(12,15,324,156);
		// The environment page has only a Set button, because its rows come from the bean's name
		// list and cannot be added or removed here.
		environmentBtnModify.setLabel("Set...");
		EnvironmentPanel.add(environmentBtnModify);
		environmentBtnModify.setBackground(java.awt.Color.lightGray);
		environmentBtnModify.setBounds(348,75,56,24);
		try
		{
			// Selects the first tab, before the body page is added.
			Basic.setCurrentPanelNdx(0);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		bodyPanel.setLayout(null);
		Basic.add(bodyPanel);
		bodyPanel.setBounds(12,33,420,184);
		bodyPanel.setVisible(false);
		bodyLabel.setText("Document:");
		bodyPanel.add(bodyLabel);
		bodyLabel.setBounds(12,15,61,24);
		bodyPanel.add(bodyChoice);
		bodyChoice.setBounds(84,15,168,21);

		// One listener serves all ten buttons and tells them apart by event source.
		SymAction lSymAction = new SymAction();
		btnAdd.addActionListener(lSymAction);
		btnDelete.addActionListener(lSymAction);
		btnModify.addActionListener(lSymAction);
		paramBtnAdd.addActionListener(lSymAction);
		paramBtnDelete.addActionListener(lSymAction);
		paramBtnModify.addActionListener(lSymAction);
		cookieBtnAdd.addActionListener(lSymAction);
		cookieBtnDelete.addActionListener(lSymAction);
		cookieBtnModify.addActionListener(lSymAction);
		environmentBtnModify.addActionListener(lSymAction);
	}

	/**
	 * Field initializers run before the constructor body that follows super(), so these components
	 * already exist when the constructor configures them.
	 */
	TabPanel Basic = new TabPanel();
	Panel generalPanel = new Panel();
	Label contactLabel = new Label();
	Choice contactChoice = new Choice();
	Panel Headers = new Panel();
	symantec.itools.awt.MultiList lstParameter = new symantec.itools.awt.MultiList();
	Button btnAdd = new Button();
	Button btnModify = new Button();
	Button btnDelete = new Button();
	Panel ParameterPanel = new Panel();
	symantec.itools.awt.MultiList ParameterMList = new symantec.itools.awt.MultiList();
	Button paramBtnAdd = new Button();
	Button paramBtnDelete = new Button();
	Button paramBtnModify = new Button();
	Panel CookiePanel = new Panel();
	symantec.itools.awt.MultiList CookieMList = new symantec.itools.awt.MultiList();
	Button cookieBtnAdd = new Button();
	Button cookieBtnDelete = new Button();
	Button cookieBtnModify = new Button();
	Panel EnvironmentPanel = new Panel();
	symantec.itools.awt.MultiList EnvironmentMList = new symantec.itools.awt.MultiList();
	Button environmentBtnModify = new Button();
	Panel bodyPanel = new Panel();
	Label bodyLabel = new Label();
	Choice bodyChoice = new Choice();

/**
 * Assign the data bean this customizer is to edit.  The propertySheet
 * will call this method to set the data bean being edited.
 */
public void setObject( Object bean ) {
	// Throws ClassCastException if the property sheet passes any other bean type.
	theBean = (GetHttpHeaderStep)bean;

	variableNames = getVariableNamesFromContext();
	variableValues = getVariableValuesFromContext();
	variableTypes = getVariableTypesFromContext();

	// A null result leaves only the default entry.
	String[] contactVariableNames = theBean.getVariableNamesFromContext(BaseStep.CONTACT_TYPE); //contacts
	if (contactVariableNames != null)
	{
		for(int i=0; i<contactVariableNames.length; i++)
		{
			contactChoice.addItem(contactVariableNames[i]);
		}
	}
	// If the stored name is not among the items, Choice.select(String) leaves the current
	// selection, the default entry, in place.
	contactChoice.select(theBean.getContactVarName());

	WFContextDefinition context = this.getContext();
	// Without a workflow context, setObject stops here and every list and the body choice stay
	// empty. canClose checks the same condition through restoreDataValid and then skips writing
	// the lists, so the bean keeps its stored values.
	if(context == null)
		return;
    Vector listName = theBean.getListHeader();
	Vector listVariable = theBean.getListVariable();
	// Row i pairs listName[i] with listVariable[i], so the variable vector must be at least as
	// long as the name vector.
	for (int i = 0; i < listName.size(); i++)
	{
        lstParameter.addTextCell(i, 0, (String) listName.elementAt(i));	//- name of the header
        lstParameter.addTextCell(i, 1, (String) listVariable.elementAt(i)); //- variable for the header
	}

	Vector listParameterName = theBean.getListParameter();
	Vector listParameterVariable = theBean.getListParameterVariable();
	for (int i = 0; i < listParameterName.size(); i++)
	{
        ParameterMList.addTextCell(i, 0, (String) listParameterName.elementAt(i));//- name of the parameter
        ParameterMList.addTextCell(i, 1, (String) listParameterVariable.elementAt(i)); //- variable for the parameter
	}

	Vector listCookieVariable = theBean.getListCookieVariable();
	for (int i = 0; i < listCookieVariable.size(); i++)
	{
		MyCookie myCookie = (MyCookie) listCookieVariable.elementAt(i);
		CookieMList.addTextCell(i, 0, myCookie.getName());	//- name of the cookie
		// Keeps the clone rather than the bean's own object; the modify dialog later edits this
		// stored object, and canClose hands the whole vector to the bean.
		myListOfCookies.addElement(myCookie.clone());
	}

	//- environment names
	String listEnvName[] = theBean.getListEnvironment();
	// Names and variables fill columns 0 and 1 in two passes, matched only by index.
	for (int i = 0;  i < listEnvName.length; i++)
	{
		EnvironmentMList.addTextCell(i, 0, listEnvName[i]);
	}
	//- variables for the environment entries
	Vector listEnvVariable = theBean.getListEnvironmentVariable();
	for (int i = 0; i < listEnvVariable.size(); i++)
	{
		EnvironmentMList.addTextCell(i, 1, (String) listEnvVariable.elementAt(i));
	}


	// The empty first entry lets the user choose no document; canClose then stores "".
	bodyChoice.addItem("");
	// This local array hides the field of the same name for the rest of the method.
	String[] variableNames = theBean.getVariableNamesFromContext(BaseStep.DOCUMENT_TYPE);
	if(variableNames != null)
    {
        for (int i=0; i<variableNames.length; i++)
        {
            bodyChoice.addItem(variableNames[i]);
        }
    }
	bodyChoice.select(theBean.getBodyVarName());

}
public String getHelpTag() {
	return HELPTAG;
}
public void removePropertyChangeListener(PropertyChangeListener listener) {
	support.removePropertyChangeListener(listener);
}
public void addPropertyChangeListener( PropertyChangeListener listener) {
	support.addPropertyChangeListener( listener );
}
/**
 * @return java.awt.Dimension
 */
public Dimension getPreferredSize() {

	// The preferred size is the tab panel's 444x228, not the 454x240 set in the constructor.
	Rectangle myRect = Basic.getBounds();
	return new Dimension(myRect.getSize());

}
/**
 * Returns null when the bean has no containing workflow or that workflow has no context
 * definition.
 */
WFContextDefinition getContext()
{
	WFWorkflow container = theBean.getContainer();
	if(container == null)
		return null;
	WFContextDefinition context = container.getContextDefinition();
	if(context == null)
		return null;
	return context;
}
boolean restoreDataValid()
{
	// Same test that setObject uses to decide whether to load the lists.
	WFContextDefinition context = getContext();
	if (context == null)
	{
		//- if the context is null, the step restored from the workflow has some error.
		return false;
	}
	return true;
}

/**
 * OK was pressed.
 * Update all of the settings in the property page and apply them to the property
 * sheet.
 * @return 'true' if the property sheet should be allowed to close, or
 * return 'false' if not.
 */
public boolean canClose()
{
	// The contact is written before any check, so it is saved even when the lists are skipped or a
	// later row fails validation.
	String contactVarName = contactChoice.getSelectedItem();
	theBean.setContactVarName(contactVarName);
	// The lists were not loaded without a context; keep the bean's stored ones.
	if (!restoreDataValid())
	{
		// PropertyChangeSupport fires when both old and new values are null, so listeners are
		// notified even on this early path.
		support.firePropertyChange(null, null, null);
		return true;
	}

	// The first row with a blank name or variable shows an error and returns false, so the sheet
	// stays open. For example, rows ("Accept","v1") and ("","v2") stop at row 1 with "Invalid
	// name", and nothing after the contact reaches the bean.
	int numOfRows = lstParameter.getNumberOfRows();
	Vector listName = new Vector(numOfRows);
	Vector listVariable = new Vector(numOfRows);
	for (int i = 0; i < numOfRows; i++)
	{
		String name = lstParameter.getCellText(i, 0);
		if (name == null || name.length() == 0)
		{
			popErrorDlg("Parameter Error", "Invalid name");
			return false;
		}
		listName.addElement(name);
		String value = lstParameter.getCellText(i, 1);
		if (value == null || value.length() == 0)
		{
			popErrorDlg("Parameter Error", "Invalid value");
			return false;
		}
		listVariable.addElement(value);
	}
	numOfRows = ParameterMList.getNumberOfRows();
	Vector ParameterlistName = new Vector(numOfRows);
	Vector ParameterlistVariable = new Vector(numOfRows);
	for (int i = 0; i < numOfRows; i++)
	{
		String name = ParameterMList.getCellText(i, 0);
		if (name == null || name.length() == 0)
		{
			popErrorDlg("Parameter Error","Invalid name");
			return false;
		}
		ParameterlistName.addElement(name);
		String value = ParameterMList.getCellText(i, 1);
		if (value == null || value.length() == 0)
		{
			popErrorDlg("Parameter Error","Invalid value");
			return false;
		}
		ParameterlistVariable.addElement(value);
	}
	numOfRows = CookieMList.getNumberOfRows();
	Vector CookielistName = new Vector(numOfRows);
	for (int i = 0; i < numOfRows; i++)
	{
		String name = CookieMList.getCellText(i, 0);
		if (name == null || name.length() == 0)
		{
			// The title carries the zero-based row, for example "Cookie(2)has parameter error" for
			// the third cookie.
			popErrorDlg("Cookie(" + i + ")" + "has parameter error", "Invalid name");
			return false;
		}
		CookielistName.addElement(name);
		// Depends on myListOfCookies holding exactly one cookie per list row, at the same index.
		MyCookie myCookie = (MyCookie) myListOfCookies.elementAt(i);
		String value = myCookie.getValue();
		if (value == null || value.length() == 0)
		{
			popErrorDlg("Cookie(" + i + ")" + "has parameter error", "Invalid value");
			return false;
		}
	}

	//- store the environment variables
	numOfRows = EnvironmentMList.getNumberOfRows();
	Vector EnvironmentlistVariable = new Vector(numOfRows);

	for (int i = 0; i < numOfRows; i++)
	{
		// Environment variables are not validated; each cell is stored as it is, blank or not.
		String value = EnvironmentMList.getCellText(i, 1);


		EnvironmentlistVariable.addElement(value);
	}
   	//- store the body variable
	String bodyVarName;
 	// getSelectedIndex is -1 when the Choice has no items. In that case "" is stored.
 	if(bodyChoice.getSelectedIndex()!= -1)
	{
    	bodyVarName = bodyChoice.getSelectedItem();
    }
	else
	{
	   bodyVarName="";
	}
	// The bean is updated only after every check has passed, so a failed check leaves its header,
	// parameter, cookie, environment and body settings unchanged.
	theBean.setListHeader(listName);
	theBean.setListVariable(listVariable);
	theBean.setListParameter(ParameterlistName);
	theBean.setListParameterVariable(ParameterlistVariable);
	// The cookie vector itself is passed on, not rebuilt from the list rows.
	theBean.setListCookieVariable(myListOfCookies);
	theBean.setListEnvironmentVariable(EnvironmentlistVariable);
	theBean.setBodyVarName(bodyVarName);	

    support.firePropertyChange(null, null, null);
	return true;
}
void popErrorDlg(String title, String errMsg)
{
	// The dialog has a fresh owner frame and is placed relative to this customizer's parent, which
	// must be non-null.
	CoreMessageBox myDlg = new CoreMessageBox(new Frame());
	Dimension dim = this.getParent().getSize();
	// Offsets by one eighth of the parent's width and one quarter of its height. For a 454x240
	// parent at (100,100), the dialog goes to (156,160).
	int x = this.getParent().getLocation().x + dim.width/8;
	int y = this.getParent().getLocation().y + dim.height/4;
	myDlg.setLocation(x,y);
	myDlg.setTitle(title);
	myDlg.setText(errMsg);
	myDlg.show();
}

/**
 * Matches the event source by identity against each button field; a source matching none is
 * ignored.
 */
class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
		Object object = event.getSource();
		if (object == btnAdd)
			btnAdd_ActionPerformed(event);
		else if (object == btnDelete)
			btnDelete_ActionPerformed(event);
		else if (object == btnModify)
			btnModify_ActionPerformed(event);
		else if (object == paramBtnAdd)
			paramBtnAdd_ActionPerformed(event);
		else if (object == paramBtnDelete)
			paramBtnDelete_ActionPerformed(event);
		else if (object == paramBtnModify)
			paramBtnModify_ActionPerformed(event);
		else if (object == cookieBtnAdd)
			cookieBtnAdd_ActionPerformed(event);
		else if (object == cookieBtnDelete)
			cookieBtnDelete_ActionPerformed(event);
		else if (object == cookieBtnModify)
			cookieBtnModify_ActionPerformed(event);
		else if (object == environmentBtnModify)
			environmentBtnModify_ActionPerformed(event);
	}
}

void btnAdd_ActionPerformed(java.awt.event.ActionEvent event) {
	// The dialog starts with an empty name and variable, and its context is set before setObject
	// prepares it.
	GetHttpHeaderStepHeaderDlg dlg = new GetHttpHeaderStepHeaderDlg(new Frame());
	dlg.setName("");
	dlg.setVariable("");
	dlg.setContext(getContext());
	dlg.setObject();
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	// The new row goes at the current row count; with three rows it becomes row 3 and is then
	// selected.
	int row = lstParameter.getNumberOfRows();
	lstParameter.addTextCell(row, 0, dlg.getName());
	lstParameter.addTextCell(row, 1, dlg.getVariable());
	lstParameter.selectRow(row);
	lstParameter.redraw();
	return;

}

/**
 * After removing row r, selects row r-1, or row 0 when r was 0. Deleting row 2 of 4 selects row 1;
 * deleting the only row selects nothing, because 0 is not less than the new count of 0.
 */
void btnDelete_ActionPerformed(java.awt.event.ActionEvent event) {
	int row = lstParameter.getSelectedRow();
	if (row < 0)
	    return;
	lstParameter.removeRow(row);
	if (row > 0)
	{
	  	row = row - 1;
	}
	if (row < lstParameter.getNumberOfRows())
	    lstParameter.selectRow(row);
	return;
}

void btnModify_ActionPerformed(java.awt.event.ActionEvent event) {

	// The dialog is built before the selection check, so with no row selected it is created but
	// never shown.
	GetHttpHeaderStepHeaderDlg dlg = new GetHttpHeaderStepHeaderDlg(new Frame());
	int row = lstParameter.getSelectedRow();
	if (row == -1)
	{
		return;
	}
	dlg.setName(lstParameter.getCellText(row, 0));
	dlg.setVariable(lstParameter.getCellText(row, 1));
	dlg.setContext(getContext());
	dlg.setObject();
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	// Writes the edited name and variable back into the same row, which stays selected.
	lstParameter.addTextCell(row, 0, dlg.getName());
	lstParameter.addTextCell(row, 1, dlg.getVariable());
	lstParameter.selectRow(row);
	lstParameter.redraw();
	return;
}

/**
 * Mirrors the header add handler, applied to the parameter list and its dialog.
 */
void paramBtnAdd_ActionPerformed(java.awt.event.ActionEvent event) {
	GetHttpHeaderStepParamDlg dlg = new GetHttpHeaderStepParamDlg(new Frame());
	dlg.setName("");
	dlg.setVariable("");
	dlg.setContext(getContext());
	dlg.setObject();
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	int row = ParameterMList.getNumberOfRows();
	ParameterMList.addTextCell(row, 0, dlg.getName());
	ParameterMList.addTextCell(row, 1, dlg.getVariable());
	ParameterMList.selectRow(row);
	ParameterMList.redraw();
	return;
}

/**
 * Same reselection rule as the header delete handler.
 */
void paramBtnDelete_ActionPerformed(java.awt.event.ActionEvent event) {
	int row = ParameterMList.getSelectedRow();
	if (row < 0)
	    return;
	ParameterMList.removeRow(row);
	if (row > 0)
	{
	  	row = row - 1;
	}
	if (row < ParameterMList.getNumberOfRows())
	    ParameterMList.selectRow(row);
	return;
}

/**
 * Mirrors the header modify handler, applied to the parameter list.
 */
void paramBtnModify_ActionPerformed(java.awt.event.ActionEvent event) {

	GetHttpHeaderStepParamDlg dlg = new GetHttpHeaderStepParamDlg(new Frame());
	int row = ParameterMList.getSelectedRow();
	if (row == -1)
	{
		return;
	}
	dlg.setName(ParameterMList.getCellText(row, 0));
	dlg.setVariable(ParameterMList.getCellText(row, 1));
	dlg.setContext(getContext());
	dlg.setObject();
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	ParameterMList.addTextCell(row, 0, dlg.getName());
	ParameterMList.addTextCell(row, 1, dlg.getVariable());
	ParameterMList.selectRow(row);
	ParameterMList.redraw();
	return;
}

void cookieBtnAdd_ActionPerformed(java.awt.event.ActionEvent event) {
	GetHttpCookieDialog dlg = new GetHttpCookieDialog(new Frame());
	// The dialog edits this new cookie. Only on OK is it appended, to both myListOfCookies and the
	// list, so their indexes stay aligned; on cancel it is discarded.
	MyCookie myCookie = new MyCookie();
	dlg.setContext(getContext());
	dlg.setCookie(myCookie);
	dlg.setObject();
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	myListOfCookies.addElement(myCookie);
	int row = CookieMList.getNumberOfRows();
	CookieMList.addTextCell(row, 0, myCookie.getName());
	CookieMList.selectRow(row);
	CookieMList.redraw();
	return;
}

void cookieBtnDelete_ActionPerformed(java.awt.event.ActionEvent event){
	int row = CookieMList.getSelectedRow();
	if (row < 0)
	    return;
	// Removes the list row and the cookie at the same index, keeping the two aligned.
	CookieMList.removeRow(row);
	myListOfCookies.removeElementAt(row);
	if (row > 0)
	{
	  	row = row - 1;
	}
	if (row < CookieMList.getNumberOfRows())
	    CookieMList.selectRow(row);
	return;

}

void cookieBtnModify_ActionPerformed(java.awt.event.ActionEvent event) {

	GetHttpCookieDialog dlg = new GetHttpCookieDialog(new Frame());
	int row = CookieMList.getSelectedRow();
	if (row == -1)
	{
		return;
	}
	dlg.setContext(getContext());
	// The dialog receives the stored cookie object itself, not a copy made here.
	MyCookie myCookie = (MyCookie) myListOfCookies.elementAt(row);
	dlg.setCookie(myCookie);
	dlg.setObject();
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	CookieMList.selectRow(row);
	// Only the name column is refreshed from the edited cookie, since that is all the list shows.
	CookieMList.addTextCell(row, 0, myCookie.getName());
	CookieMList.redraw();
	return;
}

/**
 * Only the variable in column 1 is written back; the environment name is shown to the dialog but
 * never changed. Unlike the other dialogs, this one gets no setObject call before show.
 */
void environmentBtnModify_ActionPerformed(java.awt.event.ActionEvent event) {

	GetHttpEnvDialog dlg = new GetHttpEnvDialog(new Frame());
	int row = EnvironmentMList.getSelectedRow();
	if (row == -1)
	{
		return;
	}
	dlg.setEnvironmentName(EnvironmentMList.getCellText(row, 0));
	dlg.setEnvironmentVariable(EnvironmentMList.getCellText(row, 1));
	dlg.setContext(getContext());
	dlg.show();
	//- check if the dialog ok was pressed
	if (!dlg.getDialogOk())
	{
		//- if the dialog was not okd (i.e. cancel was pressed) leave from here
		return;
	}
	EnvironmentMList.addTextCell(row, 1, dlg.getEnvironmentVariable());
	EnvironmentMList.selectRow(row);
	EnvironmentMList.redraw();
	return;
}

}
