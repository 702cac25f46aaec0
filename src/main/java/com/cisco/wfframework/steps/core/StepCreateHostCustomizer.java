/*
 * Property sheet that lets a workflow step pick a context variable and a public constructor of the
 * variable's class, then attach an argument expression to each constructor parameter. setObject
 * loads the step's variable and any saved constructor and formulas into tempUserValues, keyed by
 * variable name. Showing the Class Information tab lists the class's constructors and fills the
 * argument table. Each row's value comes back from a modal StepInputValueDlg through
 * processExpression. canClose validates the selection and every expression against the workflow
 * context, and only then writes the result back to the bean.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class StepCreateHostCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI, ExpressionProcessor {

	/**
	 * The StepCreateHost being edited; set by setObject and written back only by canClose.
	 */
	protected StepCreateHost theBean;
	protected java.beans.PropertyChangeSupport support;
	/**
	 * Copied from the superclass after getVariableInfoFromContext, so VariableList positions line
	 * up with these arrays.
	 */
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;
	/**
	 * Filled together by showConstructors and kept index-aligned with ConstructorList, so a Choice
	 * index selects the matching Constructor, signature string and display string.
	 */
	private Constructor[] constors = null;
	private transient String[] constStrs = null;
	private transient String[] constDispStrs = null;
	/**
	 * Column positions in the ArgumentValue table: argument name, argument type (read back by
	 * ArgumentValue_actionPerformed), then expression formula.
	 */
	final static int COLUMN_ASSIGN_VARIABLE_NAME = 0;
	final static int COLUMN_ASSIGN_VARIABLE_TYPE = 1;
	final static int COLUMN_ASSIGN_VARIABLE_VALUE = 2;
	/**
	 * Maps a variable name to its UserConfigValue, so each variable chosen in the list keeps its
	 * own constructor choice and argument expressions until canClose stores one of them in the
	 * bean.
	 */
	private Hashtable tempUserValues = new Hashtable();


	/**
	 * Pending edits for one variable: the chosen constructor's signature string and a Vector with
	 * one Expression slot per constructor argument, where a null slot means no value entered yet.
	 */
	private class UserConfigValue {
		String constructorSig = null;
		Vector assignValue = null;

		UserConfigValue(){}

		UserConfigValue(String index, Vector assignValue) {
			this.constructorSig = index;
			this.assignValue = assignValue;
		}

		String getConstructorSig() { return constructorSig; }
		void setConstructorSig(String index) { constructorSig = index; }

		Vector getAssignValue() {return assignValue; }
		void setAssignValue(Vector assignValue) { this.assignValue = assignValue; }
	}

	/**
	 * Returned by getHelpTag.
	 */
	private final static String helpTag = "createjavaobject";

/**
 * Builds the tabbed controls and registers the listeners.
 */
public StepCreateHostCustomizer() {
	// Used by canClose to notify listeners after it changes the bean.
	support = new java.beans.PropertyChangeSupport( this );
	//{{INIT_CONTROLS
	setSize(418,253);
	// The two labels name the General and ClassInformation panels, in the order they are added to
	// the TabPanel below.
	try {	String[] tempString = new String[2];
		tempString[0] = "Class Assignment";
		tempString[1] = "Class Information";
		Basic.setPanelLabels(tempString);
	}
	catch (PropertyVetoException ex) {};
	add(Basic);
	Basic.setBounds(0,0,408,240);
	General.setLayout(null);
	Basic.add(General);
	General.setBounds(12,33,384,196);
	VariableLabel.setText("Variable Name:");
	General.add(VariableLabel);
	VariableLabel.setBounds(12,15,84,21);
	General.add(VariableList);
	VariableList.setBounds(108,15,264,21);
	VariableTypeLabel.setText("Variable Type:");
	General.add(VariableTypeLabel);
	VariableTypeLabel.setBounds(12,51,84,21);
	General.add(VariableType);
	VariableType.setBounds(108,51,264,21);
	// Both panels share the same bounds inside the TabPanel; only the one for the current tab is
	// visible, so ClassInformation starts hidden.
	ClassInformation.setLayout(null);
	Basic.add(ClassInformation);
	ClassInformation.setBounds(12,33,384,196);
	ClassInformation.setVisible(false);
	ConstructorLabel.setText("Constructor:");
	ClassInformation.add(ConstructorLabel);
	ConstructorLabel.setBounds(12,15,72,21);
	ClassInformation.add(ConstructorList);
	ConstructorList.setBounds(96,15,276,21);
	try {	String[] tempString = new String[3];
		tempString[0] = "Argument";
		tempString[1] = "Type";
		tempString[2] = "Value";
		ArgumentValue.setHeadings(tempString);
	}
	catch (PropertyVetoException ex) {};
	ClassInformation.add(ArgumentValue);
	ArgumentValue.setBackground(java.awt.Color.white);
	ArgumentValue.setBounds(12,51,360,132);
	try {	Basic.setCurrentPanelNdx(0); }catch ( java.beans.PropertyVetoException e ) {}

	//}}

	//{{REGISTER_LISTENERS
	java.awt.Insets insets = getInsets();
	// The component listener on ClassInformation is what reloads constructors each time that tab
	// is shown, so a variable type changed on the first tab is picked up there.
	SymComponent aSymComponent = new SymComponent();
	ClassInformation.addComponentListener(aSymComponent);
	SymItem lSymItem = new SymItem();
	ConstructorList.addItemListener(lSymItem);
	VariableList.addItemListener(lSymItem);
	ArgumentValue.addItemListener(lSymItem);
	SymAction lSymAction = new SymAction();
	ArgumentValue.addActionListener(lSymAction);
	//}}
}
/**
 * Sets the bean for this property sheet to inspect.
 */
public void setObject( Object bean ) {
	// The cast fails with ClassCastException for anything that is not a StepCreateHost.
	theBean = ( StepCreateHost ) bean;

	VariableList.removeAll();
	// Refreshes the superclass variable arrays from the workflow context before they are copied
	// into this class's fields.
	getVariableInfoFromContext();
	variableNames = super.variableNames;
	variableTypes = super.variableTypes;
	variableValues = super.variableValues;

	//List all existing variables
	if (variableNames != null) {
		for (int i=0; i<variableNames.length; i++) {
			VariableList.addItem(variableNames[i]);
		}
	}
	// The trailing empty entry lets the user choose no variable; canClose treats an empty
	// selection as clearing the step.
	VariableList.addItem("");

	// isDataValid is true only when the saved variable still exists in the context, so a stale
	// name falls through to the empty selection.
	if (theBean.getVariableName() != null && isDataValid()) {
		VariableList.select(theBean.getVariableName());
		VariableType.setText(theBean.getVariableClassName());
		// Saved formulas are strings; each one is wrapped in a new Expression so the argument
		// table and canClose work on Expression objects.
		Vector allFormulas = theBean.getAssignFormulas();
		Vector assignValues = new Vector();
		if (allFormulas != null && allFormulas.size() != 0)
		{
			for (int i=0; i<allFormulas.size(); i++)
			{
				Expression expr = new Expression();
				expr.setFormula((String)allFormulas.elementAt(i));
				assignValues.addElement(expr);
			}
		}

		// Seeds tempUserValues with the saved signature and expressions, so
		// ClassInformation_ComponentShown can reselect the constructor and show the formulas.
		String cIndex = theBean.getConstructorIndex();
		UserConfigValue userValue =
					new UserConfigValue(cIndex, assignValues);
		String key = theBean.getVariableName();
		tempUserValues.put(key, userValue);
	}
	else {
		VariableList.select("");
		VariableType.setText(null);
	}
}
public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
	support.removePropertyChangeListener( listener );
}
public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
	support.addPropertyChangeListener( listener );
}
	public Dimension getPreferredSize(){
		// Preferred size follows the tab panel's bounds, 408 by 240 as set in the constructor.
		Rectangle myRect = Basic.getBounds();
		return new Dimension(myRect.getSize());
	}
	Class getVariableType(String varName)
	{
		// Returns null when the step has no workflow container or the container has no context
		// definition.
		WFWorkflow container = ((WFJBStep)this.theBean).getContainer();
		if (container == null)
			return null;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return null;

		return context.getType(varName);
	}

	WFContextDefinition getContext()
	{
		WFWorkflow container = ((WFJBStep)this.theBean).getContainer();
		if (container == null)
			return null;

		WFContextDefinition context = container.getContextDefinition();

		return context;
	}

	//Display Constructors in Choice box
	void showConstructors(String className)
	{
		// Loads the class reflectively; if it cannot be found, the constructor list and arrays are
		// left as they were.
		try {
			Class c = Class.forName(className);
			constors = c.getConstructors();
			constStrs = ClassInfo.showConstructorsAsStrings(className);
			constDispStrs = ClassInfo.showConstructorsAsDispStrs(className);
			// The Choice is rebuilt in getConstructors order, which assumes the two ClassInfo
			// string arrays come back in that same order and length.
			ConstructorList.removeAll();
			for (int i=0; i<constors.length; i++)
			{
				String s = constDispStrs[i];
				ConstructorList.add(s);
			}
		}
		catch (ClassNotFoundException e){}
	}

	/**
	 * Runs when the Class Information tab becomes visible, using the class name shown on the first
	 * tab.
	 */
	void ClassInformation_ComponentShown(ComponentEvent event) {
	//In case when a variable's data constructor
	//was pre-specified, display it and all arguments

		String tempClassName = VariableType.getText();
		if (tempClassName == null)
			return;
		showConstructors(tempClassName);

		// A variable with no entry gets an empty UserConfigValue (else branch), which
		// ConstructorList_ItemStateChanged fills once a constructor is picked.
		UserConfigValue uv =
			(UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
		if (uv != null) {
			String constructorSig = uv.getConstructorSig();
			int cindex = -1;
			// Finds the saved signature among constStrs; if several matched, the last would win,
			// and no match leaves cindex at -1 with an empty table.
			for (int i=0; i<constors.length; i++)
			{
				if (constStrs[i].equals(constructorSig)) {
					cindex = i;
				}
			}

			if (cindex == -1) ConstructorList.select("");
			else ConstructorList.select(cindex);
			ArgumentValue.clear();

			if (cindex == -1) {
				return;
			}
			// Assumes the saved Vector has at least as many slots as the constructor has
			// arguments; a null slot shows as an empty value cell.
			String[] myNames = ClassInfo.showArgumentNames(constors[cindex]);
			Vector myValue = uv.getAssignValue();
			for (int i=0; i<myNames.length; i++)
			{
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_NAME, myNames[i], null);
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_TYPE, ClassInfo.showArgumentType(
					constors[cindex], i), null);
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_VALUE, myValue.elementAt(i) == null ? "" : ((Expression)myValue.elementAt(i)).getFormula(), null);
			}
		}
		else {
			ConstructorList.select("");
			tempUserValues.put(VariableList.getSelectedItem(), new UserConfigValue());
		}
	}

	/**
	 * Picking a constructor rebuilds the name and type columns and replaces any earlier
	 * expressions with a fresh Vector of nulls, one per argument.
	 */
	void ConstructorList_ItemStateChanged(ItemEvent event) {
		int index = ConstructorList.getSelectedIndex();
		String constructorSig = constStrs[index];
		if (index == -1) {
			return;
		}
		ArgumentValue.clear();
		String[] myNames = ClassInfo.showArgumentNames(constors[index]);
		for (int i=0; i<myNames.length; i++)
		{
			ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_NAME, myNames[i], null);
			ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_TYPE, ClassInfo.showArgumentType(
				constors[index], i), null);
		}
		UserConfigValue uv =
			(UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
		// setSize pads the Vector with nulls, so elementAt and setElementAt work for every row
		// before any value is entered; for a three-argument constructor that gives [null, null,
		// null].
		Vector myVector = new Vector(myNames.length);
		myVector.setSize(myNames.length);
		uv.setAssignValue(myVector);
		uv.setConstructorSig(constructorSig);
	}

	void VariableList_ItemStateChanged(ItemEvent event) {
		int varIndex = VariableList.getSelectedIndex();
		if (varIndex == -1) {
			return;
		}
		// Assumes the Choice indexes line up with variableTypes; the empty entry added last has no
		// type and is past the array's end, so it clears the shown type.
		if (variableTypes == null || varIndex >= variableTypes.length) {
			VariableType.setText(null);
			return;
		}
		// Example: with variables a and b, index 1 shows b's class name, and index 2 (the empty
		// entry) is caught by the check above.
		String varType = variableTypes[varIndex].getName();
		VariableType.setText(varType);
	}

	/**
	 * Triggered by an action on an argument row; opens the value dialog for that row's declared
	 * type.
	 */
	void ArgumentValue_actionPerformed(ActionEvent event) {
		int itemSelected = ArgumentValue.getSelectedRow();
		if (itemSelected == -1)
			return;
		WFWorkflow container = ((WFJBStep)this.theBean).getContainer();
		if (container == null)
			return;
		WFContextDefinition context = container.getContextDefinition();
		if (context == null) {
			return;
		}

		// The dialog is modal, so show() below blocks until it closes, and a new value arrives
		// through processExpression.
		StepInputValueDlg inputValueDialog = new StepInputValueDlg(new Frame(), true);

		String retType = ArgumentValue.getCellText(itemSelected,
				COLUMN_ASSIGN_VARIABLE_TYPE);
		UserConfigValue uv =
			(UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
		// Assumes a constructor has been selected for this variable, so the UserConfigValue and
		// its Vector exist.
		Vector myAssignValues = uv.getAssignValue();
		try {

			// The stored expression is cloned before it is handed to the dialog, so edits there
			// change the stored slot only through processExpression.
			Expression expression = (Expression)myAssignValues.elementAt(itemSelected);
			if (expression == null) {
				inputValueDialog.setupInfo(this, context,
						Class.forName(retType), null, 0);
			}
			else {
				inputValueDialog.setupInfo(this, context,
						Class.forName(retType), (Expression)expression.clone(), 0);
			}
		}
		catch (ClassNotFoundException e) { return; }

// Position dialog in relation to the property sheet.
	Dimension dim = getParent().getSize();
	// Offsets the dialog by one eighth of the parent's width and one quarter of its height; for a
	// parent at (100,50) sized 400 by 240 it lands at (150,110).
	int x = getParent().getLocation().x + dim.width / 8;
	int y = getParent().getLocation().y + dim.height / 4;
	inputValueDialog.setLocation(x, y);

	inputValueDialog.show();
	}

/**
 * @return true if the data is vaild, false otherwise.
 */
	boolean isDataValid() {
		// Returns false when the step has no container or context, or when the context lacks the
		// bean's variable name.
		WFWorkflow container = ((WFJBStep)this.theBean).getContainer();
		if (container == null)
			return false;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return false;

		return context.contains(theBean.getVariableName());
	}

/**
 * Called when we try to hide the property sheet.  This allows the client
 * a final chance to fix fields or veto the hide if they know other fields
 * need service.
 */
public boolean canClose(){

	// No variable chosen: all four bean fields are cleared and the sheet closes without further
	// checks.
	String varName = VariableList.getSelectedItem();
	if (varName == null || varName.length() == 0)
	{
		theBean.setVariableName(null);
		theBean.setVariableClassName(null);
		theBean.setConstructorIndex(null);
		theBean.setAssignValues(null);
		// With old and new values both null, PropertyChangeSupport still delivers the event, so
		// listeners always hear that the bean changed.
		support.firePropertyChange(null, null, null);
		return true;
	}

	//Check available Constructor or not
	int constorIndex = ConstructorList.getSelectedIndex();
	// An empty list means the class has no public constructors, or the Class Information tab was
	// never shown.
	if (constorIndex == -1)
	{
		if (ConstructorList.getItemCount() == 0)
			popErrorDlg("Error", "Cannot create without a constructor");
		else
			popErrorDlg("Error", "Select a Constructor");

		return false;
	}
	//Check Argument Specification
	Constructor myConstructor = constors[constorIndex];
	// Every exit below returns false after an error dialog, which keeps the sheet open and leaves
	// the bean untouched.
	UserConfigValue uv =
		(UserConfigValue)tempUserValues.get(varName);
	if (uv == null) {
		popErrorDlg("Error", "Invalid Parameter");
		return false;
	}

	Vector myAssignValues = uv.getAssignValue();
	if (myAssignValues == null) {
		popErrorDlg("Error", "Invalid Parameter");
		return false;
	}

	WFContextDefinition context = getContext();
	if (context == null) {
		popErrorDlg("Error", "Invalid Context");
		return false;
	}
	// The Vector length was set to the constructor's argument count in
	// ConstructorList_ItemStateChanged or loaded from the bean, so i indexes both the expressions
	// and the parameters.
	for (int i=0; i<myAssignValues.size(); i++)
	{
		String argType = ClassInfo.showArgumentType(myConstructor, i);
		try {
			//Assume expression is the assignValue(i) type
			Class[] myClass={Class.forName(argType)};
			// For InputStream or Reader parameters, the type array passed to validate holds the
			// Document class ahead of the parameter type.
			if ((inputStreamClass!=null?inputStreamClass:(inputStreamClass = classLiteral("java.io.InputStream")))
				.isAssignableFrom(myClass[0])
				|| (readerClass!=null?readerClass:(readerClass = classLiteral("java.io.Reader")))
				.isAssignableFrom(myClass[0]))
				myClass =
				new Class[]{(documentClass!=null?documentClass:(documentClass = classLiteral("com.cisco.doc.Document"))), Class.forName(argType)};

			// A null slot means the user never set that argument, so closing is refused.
			Expression myExpression = (Expression)myAssignValues.elementAt(i);
			if (myExpression == null) {
				popErrorDlg("Error", "Missing Variable or Expression");
				return false;
			}
			// Any failure in validation, type checking or class loading is reported with the same
			// message by the two catch blocks.
			myExpression.validate(context, myExpression.getFormula(), myClass, false);
			myExpression.typeCheck(context);
		}
		catch (WFExpressionException e) {
			popErrorDlg("Error", "Invalid Expressions");
			return false;
		}
		catch (Exception e) {
			popErrorDlg("Error", "Invalid Expressions");
			return false;
		}
	}

	//Pass the check when reach here

	String constructorSig = constStrs[constorIndex];
	// Reached only when every argument expression passed, so the bean gets the variable, class
	// name, signature and expressions together.
	theBean.setVariableName(varName);
	theBean.setVariableClassName(VariableType.getText());
	theBean.setConstructorIndex(constructorSig);
	theBean.setAssignValues(myAssignValues);
	support.firePropertyChange(null, null, null);

	return true;
}
	void popErrorDlg(String title, String errMsg) {

		// Uses the same placement rule as the value dialog: one eighth across and one quarter down
		// from the parent's origin.
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());

		// Position dialog in relation to the property sheet.
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);

		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}
/**
 * Notification from expression dialog when expression has changed.
 *
 * @param source The dialog the expression comes from.
 * @param expression The new expression.
 * @param data An integer representing what field needs to be updated in the source.
 */
public void processExpression(Dialog source, Object expression, int data){
	// Only results from StepInputValueDlg are handled; the new formula goes into the selected
	// row's value cell and into the matching Vector slot.
	if(source instanceof StepInputValueDlg)
	{
		int itemSelected = ArgumentValue.getSelectedRow();
		if (itemSelected == -1)
			return;
		ArgumentValue.addTextCell(itemSelected, COLUMN_ASSIGN_VARIABLE_VALUE,
			((Expression)expression).getFormula());
		String varName = VariableList.getSelectedItem();
		UserConfigValue uv = (UserConfigValue)tempUserValues.get(varName);
		if (uv == null) {
			popErrorDlg("Error", "Invalid Parameter");
		}

		Vector myAssignValues = uv.getAssignValue();
		if (myAssignValues == null) {
			popErrorDlg("Error", "Invalid Parameter");
		}
		// The row index matches the Vector slot because both follow the constructor's argument
		// order.
		if (myAssignValues != null && itemSelected != -1)
			myAssignValues.setElementAt(expression, itemSelected);
	}
}

/**
 * Gives the variable list keyboard focus when the sheet's window opens.
 */
public void windowOpened(WindowEvent e) {
	VariableList.setVisible(true);
	VariableList.requestFocus();
}

public String getHelpTag() {
		return helpTag;
}

	//{{DECLARE_CONTROLS
	TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	Label VariableLabel = new Label();
	java.awt.Choice VariableList = new java.awt.Choice();
	Label VariableTypeLabel = new Label();
	Label VariableType = new Label();
	Panel ClassInformation = new Panel();
	Label ConstructorLabel = new Label();
	java.awt.Choice ConstructorList = new java.awt.Choice();
	/**
	 * Multi-column table of argument name, type and value, edited one row at a time through
	 * StepInputValueDlg.
	 */
	symantec.itools.awt.MultiList ArgumentValue = new symantec.itools.awt.MultiList();
	//}}
	static Class inputStreamClass;
	/**
	 * Filled on first use by classLiteral in canClose and reused afterwards.
	 */
	static Class readerClass;
	static Class documentClass;

	/**
	 * Loads a class by name; a missing class is rethrown as NoClassDefFoundError carrying the same
	 * message.
	 */
	static Class classLiteral(String className) {
		try { return java.lang.Class.forName(className); }
		catch(java.lang.ClassNotFoundException cause) {
			throw new NoClassDefFoundError(cause.getMessage()); }
	}
/**
 * Routes item events to the constructor or variable handler by source; item events from
 * ArgumentValue fall through unhandled.
 */
class SymItem implements java.awt.event.ItemListener
{
	public void itemStateChanged(java.awt.event.ItemEvent event)
	{
		Object object = event.getSource();
		if (object == ConstructorList)
			ConstructorList_ItemStateChanged(event);
		if (object == VariableList)
			VariableList_ItemStateChanged(event);
	}
}

/**
 * Forwards actions on the argument table to ArgumentValue_actionPerformed.
 */
class SymAction implements java.awt.event.ActionListener
{
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		Object object = event.getSource();
		if (object == ArgumentValue)
			ArgumentValue_actionPerformed(event);
	}
}

/**
 * Forwards the Class Information panel's shown event so constructors reload whenever that tab is
 * opened.
 */
class SymComponent extends java.awt.event.ComponentAdapter
{
	public void componentShown(java.awt.event.ComponentEvent event)
	{
		Object object = event.getSource();
		if (object == ClassInformation)
			ClassInformation_ComponentShown(event);
	}
}

}
