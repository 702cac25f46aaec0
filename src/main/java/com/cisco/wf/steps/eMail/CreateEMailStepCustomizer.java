/*
 * Provides the AWT editor panel for a CreateEMailStep, with a contact choice, a subject
 * expression, and a body taken either from an expression or from a document variable. setObject
 * must run first: it stores the bean, fills both choices from the workflow's context variables,
 * and copies the bean's saved values into the controls. canClose then validates the controls and
 * writes them back to that same bean. The checkbox handler keeps the body expression and the
 * document choice mutually exclusive, so only one of them is enabled at a time.
 */
package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class CreateEMailStepCustomizer extends Container
		implements Customizer, ExtendedCustomizerUI {

	private CreateEMailStep theBean;
	private static final String helpTag = "createemail";

	/**
	 * Parallel arrays filled by getVariableInfoFromContext, sorted by name, so variableTypes[i] is
	 * the type of variableNames[i]; they stay null until setObject runs.
	 */
	transient String[] variableNames = null;
	transient Class[] variableTypes = null;
	TabPanel tabPanelCreateEMail = new TabPanel();
	Panel panelCreateEMail = new Panel();
	ExpressionPanel expressionPanelBody = new ExpressionPanel();
	ExpressionPanel expressionPanelSubject = new ExpressionPanel();
	Label labelSubject = new Label();
	Label labelBody = new Label();
	Label labelInputVariable = new Label();
	Choice choiceIDName = new Choice();
	Checkbox checkboxUseDocument = new Checkbox();
	Choice choiceDocument = new Choice();
	/**
	 * Caches the document class, which is loaded on the first setObject call and shared by all
	 * instances.
	 */
	static Class documentClass;

	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == checkboxUseDocument)
				checkboxUseDocument_ItemStateChanged(event);
		}
	}

	public CreateEMailStepCustomizer() {
		getInsets();

		setSize(337, 280);
		// A single label gives the tab panel a single "Composing" tab.
		try {
			String[] tempString = new String[1];
			tempString[0] = "Composing";
			tabPanelCreateEMail.setPanelLabels(tempString);
		} catch (java.beans.PropertyVetoException e) {
		}
		
		add(tabPanelCreateEMail);
		tabPanelCreateEMail.setBounds(0, 0, 324, 276);
		// Null layout means every child is placed only by the absolute setBounds calls that
		// follow.
		panelCreateEMail.setLayout(null);
		tabPanelCreateEMail.add(panelCreateEMail);
		panelCreateEMail.setBounds(12, 33, 300, 232);
		expressionPanelBody.setLayout(null);
		panelCreateEMail.add(expressionPanelBody);
		expressionPanelBody.setBounds(96, 123, 192, 44);
		expressionPanelSubject.setLayout(null);
		panelCreateEMail.add(expressionPanelSubject);
		expressionPanelSubject.setBounds(96, 63, 192, 44);
		labelSubject.setText("Subject:");
		panelCreateEMail.add(labelSubject);
		labelSubject.setBounds(12, 63, 48, 24);
		labelBody.setText("Body:");
		panelCreateEMail.add(labelBody);
		labelBody.setBounds(12, 123, 48, 24);
		labelInputVariable.setText("eMail Contact:");
		panelCreateEMail.add(labelInputVariable);
		labelInputVariable.setBounds(12, 15, 84, 24);
		panelCreateEMail.add(choiceIDName);
		choiceIDName.setBounds(96, 15, 168, 21);
		checkboxUseDocument.setLabel("Use Document for Body");
		panelCreateEMail.add(checkboxUseDocument);
		checkboxUseDocument.setFont(new Font("Dialog", Font.PLAIN, 10));
		checkboxUseDocument.setBounds(96, 171, 132, 21);
		// The document choice starts disabled because the checkbox starts unchecked.
		choiceDocument.setEnabled(false);
		panelCreateEMail.add(choiceDocument);
		choiceDocument.setBounds(96, 195, 168, 21);

		try {
			tabPanelCreateEMail.setCurrentPanelNdx(0);
		} catch (java.beans.PropertyVetoException e) {
		}

		SymItem lSymItem = new SymItem();
		checkboxUseDocument.addItemListener(lSymItem);
	}

	/**
	 * No listener is stored, so this customizer never fires property change events.
	 */
	public void addPropertyChangeListener(
			java.beans.PropertyChangeListener listener) {
	}

	/**
	 * Reports the tab panel's 324x276 bounds, not the 337x280 size set in the constructor.
	 */
	public java.awt.Dimension getPreferredSize() {
		java.awt.Rectangle r = tabPanelCreateEMail.getBounds();
		return new java.awt.Dimension(r.getSize());
	}

	public void removePropertyChangeListener(
			java.beans.PropertyChangeListener listener) {
	}

	public void setObject(Object bean) {
		theBean = (CreateEMailStep) bean;

		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return;

		// Lists only variables of the contact type, alphabetically; the early returns above ensure
		// a non-null array here.
		String[] tempNames = getVariableNamesFromContext();
		for (int ii = 0; ii < tempNames.length; ii++) {
			choiceIDName.addItem(tempNames[ii]);
		}

		// An empty or null name leaves the choice on its first item.
		String IDName = theBean.getVarNameField();
		if (IDName != null && IDName.length() > 0)
			choiceIDName.select(IDName);
		else
			choiceIDName.select("");

		getVariableInfoFromContext();

		for (int ii = 0; ii < variableNames.length; ii++) {
			// Lists only variables whose type is the document class or a subtype of it; loadClass
			// throws NoClassDefFoundError if that class cannot be found.
			if (((documentClass == null) ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass).isAssignableFrom(variableTypes[ii]))
				
				choiceDocument.addItem(variableNames[ii]);
		}

		String bodyDocument = theBean.getBodyDocument();
		if (bodyDocument != null && bodyDocument.length() > 0)
			choiceDocument.select(bodyDocument);
		else
			choiceDocument.select("");

		expressionPanelSubject.setContext(context);
		Expression expr = new Expression();
		expr.setFormula(theBean.getSubjectExprField());
		expressionPanelSubject.setNewExpr(expr);

		expressionPanelBody.setContext(context);
		expr = new Expression();
		expr.setFormula(theBean.getBodyExprField());
		expressionPanelBody.setNewExpr(expr);

		checkboxUseDocument.setState(theBean.getUseDocument());
		// Passing null only syncs the enabled states with the restored checkbox, since the handler
		// never reads the event.
		checkboxUseDocument_ItemStateChanged(null);

		try {
			expressionPanelSubject.setExpectedReturnType(Class
					.forName("java.lang.String"));
			expressionPanelBody.setExpectedReturnType(Class
					.forName("java.lang.String"));
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Writes each field to the bean as soon as it passes its check, so a later failure returns
	 * false with earlier fields already stored.
	 */
	public boolean canClose() {
		String IDName = choiceIDName.getSelectedItem();
		if (IDName == null || IDName.length() == 0) {
			this.popErrorDlg("Invalid Entry!",
					"Please select an eMail Contact.");
			return false;
		} else
			theBean.setVarNameField(IDName);

		// A false result from valid() returns without a dialog from this method.
		if (!expressionPanelSubject.valid())
			return false;

		theBean.setSubjectExprField(expressionPanelSubject.getFormula());
		boolean useDoc = checkboxUseDocument.getState();
		theBean.setUseDocument(useDoc);
		// Only the body source in use is saved; the other field keeps whatever value the bean
		// already had.
		if (useDoc) {
			String documentSelection = choiceDocument.getSelectedItem();
			if (documentSelection == null || documentSelection.length() == 0) {
				this
						.popErrorDlg("Invalid Document Entry!",
								"Please select a Document or uncheck 'Use Document for Body'");
				return false;
			} else
				theBean.setBodyDocument(documentSelection);
		} else {
			if (!expressionPanelBody.valid())
				return false;

			theBean.setBodyExprField(expressionPanelBody.getFormula());
		}

		return true;
	}

	public String getHelpTag() {
		return helpTag;
	}

	/**
	 * Returns null if the bean has no container or context.
	 */
	private String[] getVariableNamesFromContext() {

		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return null;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return null;

		Enumeration nameEnum = context.getNames();

		Vector resultArray = new Vector();

		while (nameEnum.hasMoreElements()) {
			Enumeration resultEnum = resultArray.elements();
			Object newElement = nameEnum.nextElement();
			String VAR_TYPE = context.getTypeName((String) newElement);
			// Matches the full type name exactly, so subclasses of the contact type are not
			// listed.
			if (VAR_TYPE.equals("com.cisco.contact.Contact")) {
				// Search for position to insert
				int index = 0;
				boolean foundIndex = false;
				while (resultEnum.hasMoreElements()) {
					Object resultElement = resultEnum.nextElement();
					String newString = new String(newElement.toString());
					String resultString = new String(resultElement.toString());
					// Inserts before the first name that sorts after it, and equal names go after.
					// For example, with [a, c] and new b, the loop stops at c and inserts at index
					// 1, giving [a, b, c].
					if (newString.compareTo(resultString) < 0) {
						index = resultArray.indexOf(resultElement);
						foundIndex = true;
						break;
					}
				}
				if (foundIndex) {// Insert to the found index
					resultArray.insertElementAt(newElement, index);
				} else { // insert to the end
					resultArray.addElement(newElement);
				}
			}
		}

		resultArray.trimToSize(); // Trim spare capacity
		String[] result = new String[resultArray.size()];
		resultArray.copyInto(result);

		return result;
	}

	/**
	 * Uses the same insertion sort as getVariableNamesFromContext but keeps every variable. Each
	 * type is inserted at the same index as its name, so the two vectors stay aligned. On a
	 * missing container or context, the fields are left unchanged.
	 */
	void getVariableInfoFromContext() {

		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return;

		Enumeration nameEnum = context.getNames();

		Vector resultNames = new Vector();
		Vector resultTypes = new Vector();

		while (nameEnum.hasMoreElements()) {
			Enumeration resultEnum = resultNames.elements();
			Object newElement = nameEnum.nextElement();
			// Search for position to insert
			int index = 0;
			boolean foundIndex = false;
			while (resultEnum.hasMoreElements()) {
				Object resultElement = resultEnum.nextElement();
				String newString = new String(newElement.toString());
				String resultString = new String(resultElement.toString());
				if (newString.compareTo(resultString) < 0) {
					index = resultNames.indexOf(resultElement);
					foundIndex = true;
					break;
				}
			}
			if (foundIndex) {// Insert to the found index
				resultNames.insertElementAt(newElement, index);
				resultTypes.insertElementAt(context.getType((String) newElement),
						index);
			} else { // insert to the end
				resultNames.addElement(newElement);
				resultTypes.addElement(context.getType((String) newElement));
			}
		}

		// Trim spare capacity
		resultNames.trimToSize();
		resultTypes.trimToSize();

		variableNames = new String[resultNames.size()];
		variableTypes = new Class[resultTypes.size()];
		resultNames.copyInto(variableNames);
		resultTypes.copyInto(variableTypes);
	}

	void popErrorDlg(String title, String errMsg) {
		// Places the dialog a quarter of the height and an eighth of the width from the parent's
		// corner. For example, a parent at (100, 50) sized 800x400 puts it at (200, 150). A parent
		// must exist.
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		java.awt.Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	/**
	 * Checked disables the body expression and enables the document choice; unchecked does the
	 * reverse.
	 */
	void checkboxUseDocument_ItemStateChanged(java.awt.event.ItemEvent event) {
		if (checkboxUseDocument.getState()) {
			expressionPanelBody.setEnabled(false);
			choiceDocument.setEnabled(true);
		} else {
			expressionPanelBody.setEnabled(true);
			choiceDocument.setEnabled(false);
		}
	}

	/**
	    Returns the class object for the given class name.

	    @param className    java class to load. Returns the Class if found.
	            @see java.lang.Class
	    @return             the Class object
	    @exception Error    if ClassNotFoundException errors.
	**/
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
