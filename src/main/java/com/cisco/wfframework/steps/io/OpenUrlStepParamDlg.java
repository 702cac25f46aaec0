/*
 * Modal dialog that enters or edits one URL parameter: a plain-text name and a value written as an
 * expression, checked against the workflow context with String as the expected result type. The
 * caller sets the name, value and context before showing it. addNotify copies them into the
 * controls when the dialog is realised. OK validates the expression and stores the name and the
 * formula, and getDialogOk then tells the caller whether to use them.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenUrlStepParamDlg extends Dialog {
	private String name = "";
	private String value = "";
	private WFContextDefinition context = null;
	/**
	 * Stays false until OK succeeds, and addNotify resets it to false.
	 */
	private boolean dialogOk;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean getDialogOk() {
		return dialogOk;
	}

	public void setContext(WFContextDefinition context) {
		this.context = context;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public OpenUrlStepParamDlg(Frame parent) {
		super(parent, "Parameter", true);
		setLayout(null);
		// Sized for a 476x176 content area plus the frame insets.
		resize(insets().left + insets().right + 476, insets().top + insets().bottom + 176);
		setVisible(false);

		lblParameter.setText("Name");
		add(lblParameter);
		lblParameter.reshape(insets().left + 22, insets().top + 38, 91, 26);

		add(tfName);
		tfName.reshape(insets().left + 129, insets().top + 38, 200, 26);

		lblValue.setText("Value");
		add(lblValue);
		lblValue.reshape(insets().left + 22, insets().top + 85, 106, 26);
		add(expressionPanel1);

		expressionPanel1.reshape(insets().left + 129, insets().top + 85, 480, 50);

		btnOK.setLabel("OK");
		add(btnOK);
		btnOK.reshape(insets().left + 129, insets().top + 145, 80, 26);
		btnOK.setBackground(java.awt.Color.lightGray);
		btnCancel.setLabel("Cancel");
		add(btnCancel);
		btnCancel.reshape(insets().left + 231, insets().top + 145, 80, 26);
		btnCancel.setBackground(java.awt.Color.lightGray);
//	{{REGISTER_LISTENERS
	SymAction lSymAction = new SymAction();
	btnOK.addActionListener(lSymAction);
	btnCancel.addActionListener(lSymAction);
//}}

	}

	public OpenUrlStepParamDlg() {
		this((Frame)null);
	}
	
	public OpenUrlStepParamDlg(String sTitle) {
		this();
		setTitle(sTitle);
	}

	/**
	 * Each time the dialog is shown it is moved to screen position (50,50).
	 */
	public void setVisible(boolean b) {
		if (b) {
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	static public void main(String args[]) {
		(new OpenUrlStepParamDlg()).setVisible(true);
	}

	public void addNotify() {
		// Controls are filled here rather than in the constructor so that setters called after
		// construction but before show() take effect when the dialog is realised.
		dialogOk = false;
		tfName.setText (name);
		expressionPanel1.setContext (context);
		Expression expr = new Expression ();
		expr.setFormula (value);
		expressionPanel1.setNewExpr (expr);
		expressionPanel1.setExpectedReturnType ((stringClass == null) ? (stringClass = loadClass ("java.lang.String")) : stringClass);

		// The size is captured before the peer exists so that the first realisation can enlarge
		// the dialog by the real insets. frameSizeAdjusted limits this to one time only.
		Dimension size = size();
		super.addNotify();
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
		Insets insets = insets();
		resize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}
	boolean frameSizeAdjusted = false;
//{{DECLARE_CONTROLS
	java.awt.Label lblParameter = new java.awt.Label();
	java.awt.TextField tfName = new java.awt.TextField();
	java.awt.Label lblValue = new java.awt.Label();
	java.awt.Button btnOK = new java.awt.Button();
	java.awt.Button btnCancel = new java.awt.Button();
	ExpressionPanel expressionPanel1 = new ExpressionPanel();
//}}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == btnOK)
				btnOK_ActionPerformed(event);
			else if (object == btnCancel)
				btnCancel_ActionPerformed(event);
		}
	}

	void btnOK_ActionPerformed(ActionEvent event) {
		// An invalid expression leaves the dialog open and stores nothing.
		if (!expressionPanel1.valid())
			return;
		name = tfName.getText();
		Expression expr = expressionPanel1.getNewExpr ();
		// The value is kept as the expression's formula text, the same form that addNotify loads
		// back.
		value = expr.getFormula();
		dialogOk = true;
		dispose();
	}

	void btnCancel_ActionPerformed(ActionEvent event) {
		// Cancel keeps the earlier name and value; only the flag tells the caller to ignore them.
		dialogOk = false;
		dispose();
	}

	static Class loadClass (java.lang.String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
	/**
	 * Cached String class, passed as the expected return type of the expression.
	 */
	static Class stringClass;

}
