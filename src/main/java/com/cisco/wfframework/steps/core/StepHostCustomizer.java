/*
 * Lets the user pick a workflow context variable, browse the fields of its type, choose a method
 * on the selected field's type, give an expression for each argument and choose a variable to
 * receive the return value. setObject loads the context variable names into both choice lists and
 * restores any saved configuration from the StepHost bean into tempUserValues. Tab and list events
 * then edit that per-variable UserConfigValue, and argument expressions come back from a modal
 * StepInputValueDlg through processExpression. canClose checks the selection and every expression
 * against the context, then copies everything into the bean and fires a property change.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;
import symantec.itools.awt.TreeNode;
import symantec.itools.awt.TreeView;

public class StepHostCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI, ExpressionProcessor {

	/**
	 * Set by setObject, which must run before any handler; every context lookup casts it to
	 * WFJBStep to reach its workflow container.
	 */
	protected StepHost theBean;

	/**
	 * Used to fire property changes
	 */
	
	protected PropertyChangeSupport support;

	/**
	 * Copied from the superclass after getVariableInfoFromContext; index i of all three arrays
	 * describes the same variable, and VariableList_ItemStateChanged relies on list positions
	 * matching these indices.
	 */
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;
	/**
	 * Parallel arrays rebuilt by displayMethods: index i in MethodList, methods, methodStrs and
	 * methodDispStrs refers to the same method, and the methodStrs entry is the signature saved in
	 * the bean.
	 */
	transient private Method methods[] = null;
	transient private String methodDispStrs[] = null;
	transient private String methodStrs[] = null;

	
	/**
	 * Column positions in the ArgumentValue table; a row i holds argument i of the selected
	 * method.
	 */
	static final int COLUMN_ASSIGN_VARIABLE_NAME	= 0;
	static final int COLUMN_ASSIGN_VARIABLE_TYPE	= 1;
	static final int COLUMN_ASSIGN_VARIABLE_VALUE	= 2;

	/**
	 * Codes passed to StepInputValueDlg and handed back to processExpression; only
	 * PROCESSING_ARGUMENTVALUE leads to any action.
	 */
	static final int PROCESSING_ARGUMENTVALUE			= 0;
	static final int PROCESSING_RETURNVALUE			= 1;
	
	/**
	 * Keyed by the VariableList item; holds the in-progress method signature and argument
	 * expressions for that variable until canClose copies them into the bean. setObject creates
	 * the entry for the saved variable, and ClassInfoTab_ComponentShown creates an empty one when
	 * none exists.
	 */
	private Hashtable tempUserValues = new Hashtable();
	
	/**
	 * Places every widget with absolute bounds, since both tab panels use a null layout, then
	 * wires listeners. PropertyVetoException from the tab and table setters is ignored.
	 */
	public StepHostCustomizer() {
		support = new PropertyChangeSupport(this);
	
		setForeground(Color.black);
		setSize(420, 397);
		try {
			String tempString[] = {"Explore", "Explore Class Information"};
			Basic.setPanelLabels(tempString);
		}
		catch (PropertyVetoException e) {}  // skip
		add(Basic);
		Basic.setBounds(0, 0, 408, 384);
		ClassNameTab.setLayout(null);
		Basic.add(ClassNameTab);
		ClassNameTab.setBounds(12, 33, 384, 340);
		VariableNameLabel.setText("Select Variable:");
		ClassNameTab.add(VariableNameLabel);
		VariableNameLabel.setBounds(12, 15, 96, 24);
		ClassNameTab.add(VariableList);
		VariableList.setBounds(108, 15, 264, 21);
		VariableTypeLabel.setText("Variable Type:");
		ClassNameTab.add(VariableTypeLabel);
		VariableTypeLabel.setBounds(12, 87, 84, 21);
		ClassNameTab.add(VariableType);
		VariableType.setBounds(108, 87, 264, 21);
		ClassNameTab.add(TreeView);
		TreeView.setBackground(Color.white);
		TreeView.setBounds(12, 147, 360, 180);
		BrowserLabel.setText("Browse the Class.");
		ClassNameTab.add(BrowserLabel);
		BrowserLabel.setBounds(12, 123, 108, 21);
		VariableFieldLabel.setText("Variable Name:");
		ClassNameTab.add(VariableFieldLabel);
		VariableFieldLabel.setBounds(12, 51, 84, 21);
		ClassNameTab.add(VariableField);
		VariableField.setBounds(108, 51, 264, 21);
		ClassInfoTab.setLayout(null);
		Basic.add(ClassInfoTab);
		ClassInfoTab.setBounds(12, 33, 384, 340);
		// The method tab starts hidden; showing it later fires componentShown, which fills it from
		// the current variable tab state.
		ClassInfoTab.setVisible(false);
		WhichObjectLabel.setText("Object:");
		ClassInfoTab.add(WhichObjectLabel);
		WhichObjectLabel.setBounds(12, 15, 48, 21);
		ClassInfoTab.add(WhichObject);
		WhichObject.setBounds(132, 15, 240, 21);
		MethodLabel.setText("Method:");
		ClassInfoTab.add(MethodLabel);
		MethodLabel.setBounds(12, 51, 60, 21);
		ClassInfoTab.add(MethodList);
		MethodList.setBounds(132, 51, 240, 21);
		try {
			String tempString[] = {"Argument", "Type", "Value"};
			ArgumentValue.setHeadings(tempString);
		}
		catch (PropertyVetoException e) {}  // skip
		ClassInfoTab.add(ArgumentValue);
		ArgumentValue.setBackground(Color.white);
		ArgumentValue.setBounds(12, 87, 360, 168);
		ReturnTypeLabel.setText("Method Return Type:");
		ClassInfoTab.add(ReturnTypeLabel);
		ReturnTypeLabel.setBounds(12, 267, 120, 21);
		ClassInfoTab.add(ReturnType);
		ReturnType.setBounds(132, 267, 240, 21);
		ReturnValueLabel.setText("Assign To Variable:");
		ClassInfoTab.add(ReturnValueLabel);
		ReturnValueLabel.setBounds(12, 303, 108, 21);
		ClassInfoTab.add(ReturnValue);
		ReturnValue.setBounds(132, 303, 240, 21);
		
		try {
			Basic.setCurrentPanelNdx(0);
		}
		catch (PropertyVetoException e) {};

		// determine insets
		getInsets( );
		
		// ClassInfoTab_ComponentShown runs each time the method tab becomes visible, so the method
		// list always reflects the type shown in VariableType.
		SymComponent aSymComponent = new SymComponent(this);
		Basic.addComponentListener(aSymComponent);
		ClassInfoTab.addComponentListener(aSymComponent);

		SymItem lSymItem = new SymItem();
		MethodList.addItemListener(lSymItem);
		VariableList.addItemListener(lSymItem);

		SymAction lSymAction = new SymAction();
		ArgumentValue.addActionListener(lSymAction);
		TreeView.addActionListener(lSymAction);
		
	}

	/**
	 * The bean must be a StepHost. Both choice lists get the context variable names plus a
	 * trailing empty entry meaning no selection; that entry's index equals variableNames.length,
	 * which VariableList_ItemStateChanged rejects as out of range.
	 */
	public void setObject(Object bean) {
		// create bean held by the customizer
		theBean = (StepHost)bean;

		// read all variables from the context
		getVariableInfoFromContext();
		
		variableNames = super.variableNames;
		variableTypes = super.variableTypes;
		variableValues = super.variableValues;

		// updates var lists
		VariableList.removeAll();
		if (variableNames != null) {
			for (int i = 0; i<variableNames.length; i++) {
				VariableList.addItem(variableNames[i]);
			}
		}
		VariableList.addItem(""); // Added for *No* selection
		
		ReturnValue.removeAll();
		if (variableNames != null) {
			for (int i = 0; i<variableNames.length; i++) {
				ReturnValue.addItem(variableNames[i]);
			}
		}
		ReturnValue.addItem(""); // Added for *No* selection
		
		// Saved settings are restored only when the saved variable still exists in the context;
		// otherwise the variable tab is reset to the empty entry.
		if (theBean.getVarName() != null && isDataValid()) {
			String varName = theBean.getVarName();
			String varField = theBean.getVarFieldName();
			String varFieldType = theBean.getVarFieldTypeName();
			String mIndex = theBean.getMethodIndex();
		
			VariableList.select(varName);
			VariableField.setText(varField);
			VariableType.setText(varFieldType);

			// updates TreeView
			TreeNode root = new TreeNode(varName, TreeView);
			root.setDataObject(getVariableType(varName).getName());
			TreeView.append(root);
			displayChild(root, getVariableType(varName).getName(), true);
			TreeView.repaint();

			// The bean keeps formulas as strings, so each is wrapped in a new Expression; a null
			// or empty formula vector leaves assignValue empty.
			Vector assignFormula = theBean.getAssignFormula();
			Vector assignValue = new Vector();
			if (assignFormula == null || assignFormula.size() == 0) { }
			else {
				for (int i = 0; i < assignFormula.size(); i++) {
					Expression expr = new Expression();
					expr.setFormula((String)assignFormula.elementAt(i));
					assignValue.addElement(expr);
				}
			}

			ReturnType.setText(theBean.getMethodReturnType());
			
			String retVarName = theBean.getReturnVarName();
			ReturnValue.select(retVarName);

			// getMethodIndex returns the signature string canClose stored, which
			// ClassInfoTab_ComponentShown matches against methodStrs.
			UserConfigValue userValue = new UserConfigValue(mIndex, varField, assignValue, retVarName);
			tempUserValues.put(varName, userValue);
			
		}	else {
			VariableList.select("");
			VariableType.setText(null);
			VariableField.setText(null);
		}
	
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	TabPanel Basic = new TabPanel();
	Panel ClassNameTab = new Panel();
	Label VariableNameLabel = new Label();
	Choice VariableList = new Choice();
	Label VariableTypeLabel = new Label();
	Label VariableType = new Label();
	TreeView TreeView = new TreeView();
	Label BrowserLabel = new Label();
	Label VariableFieldLabel = new Label();
	Label VariableField = new Label();
	Panel ClassInfoTab = new Panel();
	Label WhichObjectLabel = new Label();
	Label WhichObject = new Label();
	Label MethodLabel = new Label();
	Choice MethodList = new Choice();
	MultiList ArgumentValue = new MultiList();
	Label ReturnTypeLabel = new Label();
	Label ReturnType = new Label();
	Label ReturnValueLabel = new Label();
	Choice ReturnValue = new Choice();


	/**
	 * The preferred size is the tab panel's bounds, 408 by 384 as set in the constructor.
	 */
	public Dimension getPreferredSize() {
		Rectangle myRect = Basic.getBounds();
		return new Dimension(myRect.getSize());
	}


	/**
	 * Copies the field path to the Object label, reloads methods for the displayed type, then
	 * restores the variable's entry from tempUserValues. Returns early if no type is shown.
	 * Without an entry the tab is cleared and a fresh empty UserConfigValue is stored, so later
	 * handlers always find one for this variable.
	 */
	void ClassInfoTab_ComponentShown(ComponentEvent event)
	{
		WhichObject.setText(VariableField.getText()); // updates label
		String tempClassName = VariableType.getText(); // preserves the previous info
		if (tempClassName == null) return;
		displayMethods(tempClassName); // updates Method Lists
		
		UserConfigValue uv = (UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
		if (uv != null) {
			String methodSig = uv.getMethodSig();
		
			// Linear search by signature; if several entries matched, the last would win, and no
			// match leaves mIndex at -1 and the method unselected.
			int mIndex = -1;
			for (int i=0; i<methodStrs.length; i++) {
				if (methodStrs[i].equals(methodSig)) {
					mIndex = i;
				}
			}
			
			if (mIndex == -1) MethodList.select("");
			else MethodList.select(mIndex);
			ArgumentValue.clear();

			if (mIndex == -1) return;
			String[] myNames = ClassInfo.showArgumentNames(methods[mIndex]);
			Vector myValue = uv.getAssignValue();
			
			// The stored vector has one slot per argument, sized in MethodList_ItemStateChanged or
			// rebuilt from the bean's formulas; a null slot shows as an empty value cell.
			for (int i=0; i<myNames.length; i++) {
				Expression exp = (Expression)myValue.elementAt(i);
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_NAME, myNames[i], null);
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_TYPE, ClassInfo.showArgumentType(methods[mIndex], i), null);
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_VALUE, exp == null ? "" : exp.toString(), null);
			}

			ClassInfo.showReturnName(methods[mIndex]);
			// Repeats the same signature search to find the method whose return type is shown.
			int index = -1;
			for (int i=0; i<methods.length; i++) {
				if (methodStrs[i].equals(uv.getMethodSig())) {
					index = i;
				}
			}
			String retType = ClassInfo.showReturnType(methods[index]);
			ReturnType.setText(retType);
		} else {
			MethodList.select("");
			ArgumentValue.clear();
			ReturnType.setText("");
			ReturnValue.select("");
			tempUserValues.put(VariableList.getSelectedItem(), new UserConfigValue());
		}
	}

	/**
	 * Rebuilds the table with name and type columns only and replaces the variable's argument
	 * vector with null slots sized to the argument count, so a two-argument method gets [null,
	 * null] and earlier expressions are discarded. Needs the tempUserValues entry created when the
	 * tab was shown.
	 */
	void MethodList_ItemStateChanged(ItemEvent event)
	{
		int index =  MethodList.getSelectedIndex();
		if (index == -1) return;
		else { 
			String methodSig = methodStrs[index];
			ArgumentValue.clear();
			String[] myNames = ClassInfo.showArgumentNames(methods[index]);
			for (int i=0; i<myNames.length; i++) {
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_NAME, myNames[i], null);
				ArgumentValue.addCell(i, COLUMN_ASSIGN_VARIABLE_TYPE, ClassInfo.showArgumentType(methods[index], i), null);
			}
			
			ClassInfo.showReturnName(methods[index]);
			String myRetType = ClassInfo.showReturnType(methods[index]);
			ReturnType.setText(myRetType);

			UserConfigValue uv = (UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
			Vector myVector = new Vector(myNames.length);
			myVector.setSize(myNames.length);

			uv.setAssignValue(myVector);
			uv.setMethodSig(methodSig);
		}		
	}

	void VariableList_ItemStateChanged(ItemEvent event)
	{
		int varIndex = VariableList.getSelectedIndex();
		// Returns for no selection and for the trailing empty entry, whose index equals
		// variableTypes.length.
		if (varIndex == -1 || variableTypes == null || varIndex >= variableTypes.length) return;
		String varName = VariableList.getSelectedItem();
		// The top of the field path is the variable name itself; TreeView clicks extend it with
		// dotted field names.
		VariableField.setText(varName);
	
		String varType = variableTypes[varIndex].getName();
		VariableType.setText(varType);

		TreeView.clear();
		// If the cleared tree still reports a root, fields are added under that node instead of a
		// new one.
		TreeNode root = TreeView.getRootNode();
		if (root==null) {
			root = new TreeNode(varName, TreeView);
			root.setDataObject(varType);
			TreeView.append(root);
		}
		displayChild(root, varType, true);
		TreeView.repaint();
	}

	/**
	 * The list is hidden while being refilled. When methods is null the list keeps its old items
	 * while the parallel arrays hold whatever ClassInfo returned.
	 */
	void displayMethods(String className) {
		MethodList.setVisible(false);
		methods = ClassInfo.showDeclaredMethods(className);
		methodStrs = ClassInfo.showDeclaredMethodsAsStrings(className);
		methodDispStrs = ClassInfo.showDeclaredMethodsAsDispStrs(className);
		if (methods != null) {
			MethodList.removeAll();
			for (int i=0; i<methods.length; i++) {
				String s = methodDispStrs[i];
				MethodList.add(s);
			}
		}
		MethodList.setVisible(true);
	}


	// handles item state changed events
	class SymItem implements java.awt.event.ItemListener {
		/**
		 * Routes item events by source, so one listener serves both choice lists.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == MethodList)
				MethodList_ItemStateChanged(event);
			if (object == VariableList)
				VariableList_ItemStateChanged(event);
		}
	}

	// handles component shown events
	static class SymComponent extends java.awt.event.ComponentAdapter {
		/**
		 * A static nested class cannot reach the customizer implicitly, so it keeps an explicit
		 * reference.
		 */
		private final StepHostCustomizer outer;
 		SymComponent(StepHostCustomizer outer) {
		 	this.outer = outer;
		}

		public void componentShown(java.awt.event.ComponentEvent event) {
			Object object = event.getSource();
			if (object == outer.ClassInfoTab)
				outer.ClassInfoTab_ComponentShown(event);
		}
	}
	
	// Given a variable name, get its value from the variable container in types of objects
	Object getVariableValueFromContext(String varName) {
		// Returns null when the bean has no container or the container has no context definition.
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null) return null;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null) return null;

		return context.getValue(varName);
	}

	Class getVariableType(String varName) {
		// Same lookup chain as getVariableValueFromContext, returning the variable's declared
		// Class or null.
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null) return null;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null) return null;

		return context.getType(varName);
	}

	/**
	 * Returns null when either link is missing; canClose reports that as an invalid context.
	 */
	WFContextDefinition getContext() {
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null) return null;
		WFContextDefinition context = container.getContextDefinition();

		return context;
	}

// Pop up Dlg to input the argument value

	void ArgumentValue_actionPerformed(java.awt.event.ActionEvent event) {
	        
		// Opens a modal input dialog for the selected argument row. The type column text is loaded
		// with Class.forName; a name it cannot resolve, primitive names such as int among them,
		// makes the handler return without a dialog. The stored expression is cloned so dialog
		// edits change nothing until processExpression stores the result.
		int itemSelected = ArgumentValue.getSelectedRow();
		if (itemSelected == -1) return;
			
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null) return;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null) return;

		StepInputValueDlg inputValueDialog = new StepInputValueDlg(new Frame(), true);
		String retType = ArgumentValue.getCellText(itemSelected, COLUMN_ASSIGN_VARIABLE_TYPE);
		
		UserConfigValue uv = (UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
		Vector myAssignValues = uv.getAssignValue();
		
		try {
			Expression expression = (Expression)myAssignValues.elementAt(itemSelected);
			if (expression == null) {
				inputValueDialog.setupInfo(this, context, Class.forName(retType), null, PROCESSING_ARGUMENTVALUE);
			} else {
				inputValueDialog.setupInfo(this, context, Class.forName(retType), (Expression)expression.clone(), PROCESSING_ARGUMENTVALUE);	
			}
		}
		catch (ClassNotFoundException e) { return; }
		
		// Offsets the dialog from the parent's origin by an eighth of its width and a quarter of
		// its height: a parent at (100, 50) sized 800 by 600 puts it at (200, 200).
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		inputValueDialog.setLocation(x, y);
		inputValueDialog.show();				
	}

	/**
	 * True only when a context exists and contains the bean's saved variable name.
	 */
	boolean isDataValid() {
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null) return false;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null) return false;

		return context.contains(theBean.getVarName());
	}


	/**
	 * For an expandable node, loads one more level under each child that has no children yet;
	 * otherwise adds the node's fields two levels deep. The type label and dotted field path then
	 * follow the selected node, so the method tab works on that field's type.
	 */
	void TreeView_actionPerformed(java.awt.event.ActionEvent event)
	{
		TreeNode selectNode = TreeView.getSelectedNode();
		if (selectNode == null) return;
		String selectVarType = (String)selectNode.getDataObject();
		if (selectNode.isExpanded()) {
			selectNode.expand();
		}
		else {
			selectNode.collapse();
		}
		if (selectNode.isExpandable()) {
			updateGrandChild(selectNode);
		}
		else {
			displayChild(selectNode, selectVarType, true);
		}
		
		VariableType.setText(selectVarType);
		VariableField.setText(getObjectName(selectNode));
	}

	/**
	 * Walks up to the root, prepending each node's text with a dot except at the root: node zip
	 * under address under root cust gives cust.address.zip.
	 */
	private String getObjectName(TreeNode aNode)
	{
		String myFieldName = "";
		while (true) {
			if (aNode.getParent() == null) {
				myFieldName = aNode.getText() + myFieldName;
			} else {
				myFieldName = "." + aNode.getText() + myFieldName;
			}
			if ((aNode = aNode.getParent()) == null) break;
		}
		return myFieldName;
	}

	/**
	 * Adds one node per declared field, with the field type name as its data object; lookMore adds
	 * one further level, so a call with true shows fields and their fields. Expects the name and
	 * type arrays to be parallel, and adds nothing if either is null.
	 */
	private void displayChild (TreeNode parent, String variableType, boolean lookMore)
	{
		String[] fieldNames = ClassInfo.showDeclaredFieldsInfo(variableType, ClassInfo.GETFIELDNAME);
		String[] fieldTypes = ClassInfo.showDeclaredFieldsInfo(variableType, ClassInfo.GETFIELDTYPENAME);
	
		if (fieldTypes == null || fieldNames == null) return;
		else {
			for (int i=0; i<fieldNames.length; i++) {
				TreeNode child = new TreeNode(fieldNames[i], TreeView);
				child.setDataObject(fieldTypes[i]);
				TreeView.addChild(child, parent);
				if (lookMore) {
					displayChild(child, fieldTypes[i], false);
				}
			}
		}
	}

	/**
	 * Walks the sibling chain of the first child, loading one level under each child that has
	 * none. Expects grandparent to have a first child; the caller invokes it only for expandable
	 * nodes.
	 */
	private void updateGrandChild(TreeNode grandparent)
	{
		TreeNode child = grandparent.getChild();
		while (true) {
			if (child.getChild() == null) {
				displayChild (child, (String)child.getDataObject(), false);
			}
			if ((child = child.getSibling()) == null) return;
		}
	}
	
	/**
	 * Runs the checks in order; the first failure shows an error dialog and returns false with the
	 * bean untouched. Returns true only after every check passes and the bean has been updated.
	 */
	public boolean canClose() {
		
		String varName = VariableList.getSelectedItem();
		if (varName == null || varName.length() == 0) {
			popErrorDlg("Error", "Variable Not Selected");
			return false;
		}

		if (VariableField.getText() == null) {
			popErrorDlg("Error", "Variable Not Selected");
			return false;
		}

		// Indexing methods relies on MethodList still matching the arrays from the last
		// displayMethods call.
		int methodIndex = MethodList.getSelectedIndex();
		if (methodIndex == -1) {
			popErrorDlg("Error", "Method Not Selected");
			return false;
		}
		
		WFContextDefinition context = getContext();
		if (context == null) {
			popErrorDlg("Error", "Invalid Context");
			return false;
		}

		Method myMethod = methods[methodIndex];
		UserConfigValue uv = (UserConfigValue)tempUserValues.get(varName);
		if (uv == null) {
			popErrorDlg("Error", "Config Data Error");
			return false;
		}

		Vector myAssignValues = uv.getAssignValue();
		if (myAssignValues == null) {
			popErrorDlg("Error", "Config Data Error");
			return false;
		}
		
		// Validates each argument expression against the context with a list of accepted classes.
		// For argument types assignable to InputStream or Reader, a Document class is accepted
		// ahead of the declared type. Any exception, including an unresolvable type name, gives
		// "Invalid Expressions".
		for (int i=0; i<myAssignValues.size(); i++) {
			String argType = ClassInfo.showArgumentType(myMethod, i);
			try {
				Class[] classInfo = {Class.forName(argType)};
				// stream and reader arguments also accept a Document
				if ((inputStreamClass == null? (inputStreamClass = loadClass("java.io.InputStream")) : inputStreamClass).isAssignableFrom(classInfo[0]) ||
					(readerClass == null? 
					(readerClass = loadClass("java.io.Reader")) :
					readerClass).isAssignableFrom(classInfo[0])) {
					classInfo = new Class[]{
						documentClass == null?
						(documentClass = loadClass("com.cisco.doc.Document")) :
						documentClass, Class.forName(argType)};
				}
				
				// A null slot means the user never set this argument.
				Expression myExpression = (Expression)myAssignValues.elementAt(i);
				if (myExpression == null) {
					popErrorDlg("Error", "Missing Variable or Expression");
					return false;
				} else {
					myExpression.validate(context, myExpression.getFormula(), classInfo, false);
					myExpression.typeCheck(context);
				}
			} catch (WFExpressionException e) {
				popErrorDlg("Error", "Invalid Expressions");
				return false;
			}catch (Exception e) {
				popErrorDlg("Error", "Invalid Expressions");
				return false;
			}
		}

		// An empty return variable discards the return value; otherwise the variable's type must
		// be assignable from the return type, so an Object variable accepts a String return but a
		// String variable rejects an Object return.
		String retType = ClassInfo.showReturnType(myMethod); 
		String retVarName = ReturnValue.getSelectedItem();
		if (retVarName == null) retVarName = new String("");
		if (retVarName != null && retVarName.length() != 0) {
			Class retVarType = getVariableType(retVarName);
			try {
				if (!(retVarType.isAssignableFrom(Class.forName(retType)))) {
					popErrorDlg("Error", "Method Return Type not compatible with Variable Type");
					return false;
				}
			} catch (ClassNotFoundException e) {
				popErrorDlg("Error", "Class Not Found");
				return false;
			}
		}
		
		// Storing the signature rather than the list position lets restoring code find the method
		// by matching methodStrs.
		String methodSig = methodStrs[methodIndex];
		
		theBean.setVarName(varName);
		theBean.setVarFieldName(VariableField.getText());
		theBean.setVarFieldTypeName(VariableType.getText());
		theBean.setMethodName(myMethod.getName());
		theBean.setMethodIndex(methodSig);
		theBean.setAssignValue(myAssignValues);
		theBean.setMethodReturnType(retType);
		theBean.setReturnVarName(retVarName);
		theBean.updateDescription();
		
		// With both values null, PropertyChangeSupport still delivers the event; equal non-null
		// values would be dropped.
		support.firePropertyChange(null, null, null);
		return true;
	}

	/**
	 * Places the message box with the same parent-relative offset as the argument dialog.
	 */
	void popErrorDlg(String title, String errMsg) {
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	/**
	 * Callback from StepInputValueDlg; only argument values from that dialog are handled, and the
	 * return-value code does nothing.
	 */
	public void processExpression(Dialog source, Object expression, int fromWhere) {
		if (source instanceof StepInputValueDlg) {
			switch (fromWhere) {
				case PROCESSING_ARGUMENTVALUE:
					processArgumentValue((Expression)expression);
					break;
				case PROCESSING_RETURNVALUE:
				default:
					break;
			}
		}
	}

	/**
	 * Writes the formula into the value cell of the selected row and stores the Expression in the
	 * same vector slot, relying on the row selection still being the one the dialog opened for.
	 */
	private void processArgumentValue(Expression expression) {
		int itemSelected = ArgumentValue.getSelectedRow();
		if (itemSelected == -1) return;
		ArgumentValue.addTextCell(itemSelected, COLUMN_ASSIGN_VARIABLE_VALUE, expression.getFormula());

		String varName = VariableList.getSelectedItem();
		UserConfigValue uv = (UserConfigValue)tempUserValues.get(varName);
		if (uv == null) popErrorDlg("Error", "Invalid Parameter");
		Vector myAssignValues = uv.getAssignValue();
		if (myAssignValues == null) popErrorDlg("Error", "Invalid Parameter");
		if (myAssignValues != null && itemSelected != -1) myAssignValues.setElementAt(expression, itemSelected);
	}
	
	// handles action events
	class SymAction implements java.awt.event.ActionListener {
		/**
		 * Routes action events by source, so one listener serves the argument table and the field
		 * tree.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == ArgumentValue)
				ArgumentValue_actionPerformed(event);
			if (object == TreeView)
				TreeView_actionPerformed(event);
		}
	}
		
	/**
	 * @see com.cisco.wfapi.step.ExtendedCustomizerUI#windowOpened(WindowEvent e)
	 */

	public void windowOpened(WindowEvent e) {
		// Gives the variable list focus when the customizer window opens.
		VariableList.setVisible(true);
		VariableList.requestFocus();
	}

	/**
	 * @see com.cisco.wfapi.step.ExtendedCustomizerUI#getHelpTag()
	 */
	private static final String helpTag = "executejava";
	
	public String getHelpTag() {
		return helpTag;
	}

	/**
	 * Per-variable edit state: methodSig matches a methodStrs entry, and assignValue holds one
	 * Expression slot per method argument, null where unset.
	 */
	private class UserConfigValue {
		String methodSig = null;
		String fieldName = null;
		Vector assignValue = null;

		UserConfigValue() {
		}
		
		UserConfigValue(String mindex, String fieldName, Vector assignValue, String retVarName) {
			this.methodSig = mindex;
			this.fieldName = fieldName;
			this.assignValue = assignValue;
		}	
		
		String getMethodSig() { return methodSig; }
		void setMethodSig(String index) { methodSig = index; }
		
		String getFieldName() { return fieldName; }
		void setFieldName(String fieldName) { this.fieldName = fieldName; }
		
		Vector getAssignValue() { return assignValue; }
		void setAssignValue(Vector assignValue) { this.assignValue = assignValue; }
	}

/**
 * Class objects loaded lazily by canClose through loadClass and cached for later calls; null until
 * first use.
 */
static Class inputStreamClass;
static Class readerClass;
static Class documentClass;
// loads a class by name, failing like an unresolved class reference
static Class loadClass(String className) {
	// Rethrows ClassNotFoundException as NoClassDefFoundError, an Error, which canClose's catch of
	// Exception does not intercept.
	try {
		return Class.forName(className);
	} catch(ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	}
}	
}
