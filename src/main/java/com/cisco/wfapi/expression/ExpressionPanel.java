/*
 * Compact formula field with a "..." button that opens ExpressionDialog. The editable combo box
 * offers context variables whose types fit an expected type. valid checks the shown text against
 * the held Expression, and the dialog returns its validated copy through setNewExpr. setContext
 * and setExpectedReturnTypes may come in either order, because the list is rebuilt once both are
 * set. An Expression must be set before valid or the button is used.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.util.MessageBox;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import symantec.itools.awt.ComboBox;

public class ExpressionPanel extends Panel {


	Expression newExpr;
	WFContextDefinition context;
	Class[] expectedReturnTypes;
	/**
	 * Passed to validate and to the dialog: true requires assignable types, while false also lets
	 * any Number type match any other.
	 */
	boolean strictValidation = true;


	public ExpressionPanel() {
		setLayout(null);
		setSize(196,24);
		expPanel.setLayout(null);
		add(expPanel);
		expPanel.setBounds(0,0,168 + 26,37 + 7);
		expPanel.add(formulaBox);
		formulaBox.setBounds(0,0,168,37 + 5);
		exprEditorBtn.setLabel("...");
		expPanel.add(exprEditorBtn);
		exprEditorBtn.setBackground(java.awt.Color.lightGray);
		exprEditorBtn.setFont(new Font("Dialog", Font.BOLD, 12));
		exprEditorBtn.setBounds(168 + 3,0,21,21);
		getInsets();
		SymAction lSymAction = new SymAction();
		exprEditorBtn.addActionListener(lSymAction);
	}

	Panel expPanel = new java.awt.Panel();
	ComboBox formulaBox = new ComboBox(true, false);
	Button exprEditorBtn = new java.awt.Button();


	public void setNewExpr(Expression _newExpr) {
		newExpr = _newExpr;
		setFormula (newExpr.getFormula());
	}
	
	public Expression getNewExpr() {
		return newExpr;
	}

	public void setContext(WFContextDefinition _context) {
		context = _context;
		// Rebuilds the suggestion list for the new context when types were set earlier.
		if (expectedReturnTypes != null) {
			setExpectedReturnTypes(expectedReturnTypes);
		}
	}
	

	public void setExpectedReturnTypes(Class[] t) {
		expectedReturnTypes = t;
		// A variable is added once for each expected type it matches, so an Integer variable with
		// expected types {Number, Object} appears twice.
		formulaBox.clear();
		try {
			if (context != null) {
				String name;
				Class c;
				Enumeration e = context.getNames();
				while (e.hasMoreElements()) {
					name = (String)e.nextElement();
					c = context.getType(name);
					for (int i = 0; i < t.length; i++) {
						if (t[i].isAssignableFrom(c)) {
							formulaBox.addItem(name);
						}
					}
				}
			}
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		} finally {
			// Whatever happens above, the text is reset to the held expression's formula when one
			// is set.
			if (newExpr != null) {
				setFormula(newExpr.getFormula());
			}
		}
	}	

	public void setExpectedReturnType(Class _expectedReturnType) {
		setExpectedReturnTypes(new Class[] { _expectedReturnType });
	}
	
	public void setFormula(String text) {
		try {
			formulaBox.setText(text);
		} 
		catch (PropertyVetoException e) {
			e.printStackTrace();
		}	
	}	

	public String getFormula() {
		return formulaBox.getText();
	}	

	public void setStrictValidation(boolean strictValidation) {
		this.strictValidation = strictValidation;
	}

	public boolean isStrictValidation() {
		return strictValidation;
	}

	public void setEnabled(boolean bool) {
		formulaBox.setEnabled(bool);
		exprEditorBtn.setEnabled(bool);
	}	

	/**
	 * On success the held expression stores the new tree and formula; any error is shown in a
	 * message box with the given title, and the result is false.
	 */
	public boolean valid(String title) {
		try {
			return (newExpr.validate(context, getFormula(), expectedReturnTypes, strictValidation));
		}
		catch (WFExpressionException e) {
			if (e.getMessage() != null) {
				popErrorDlg(title, e.getMessage());
			} else {
				popErrorDlg(title, "Parse Error");	
			}	
			return false;
		}
		catch (Exception e) {
			popErrorDlg(title, "Parse Error");	
			return false;
		}

		
	}	

	public boolean valid() {
		return valid("Error");
	}	

    
	void popErrorDlg(String title, String errMsg) {
		MessageBox myDlg = new MessageBox(new java.awt.Frame());
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + (dim.width/8);
		int y = getParent().getLocation().y + (dim.height/4);
		myDlg.setLocation(x,y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}


	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == ExpressionPanel.this.exprEditorBtn)
				exprEditorBtn_ActionPerformed(event);
		}
	}

	/**
	 * Each press builds a fresh 400x300 frame as the dialog's parent, which the dialog disposes on
	 * close. Because the dialog is modal, setVisible blocks until it closes.
	 */
	void exprEditorBtn_ActionPerformed(java.awt.event.ActionEvent event) {
			java.awt.Frame tmpFrame;
			tmpFrame = new Frame();
			tmpFrame.setLayout(null);
			tmpFrame.setSize(400,300);
			tmpFrame.setLocation(100, 50);
			ExpressionDialog exprDialog = new ExpressionDialog(tmpFrame, "Expression Editor", true);
			exprDialog.setContext(context);
			exprDialog.setExpectedReturnTypes(expectedReturnTypes);
			exprDialog.setStrictValidation(strictValidation);
			exprDialog.setExprPanel(this);
			exprDialog.setVisible(true);
	}	
	
	/**
	 * Width 168 + 28 = 196, the field plus the button, matching the constructor's size.
	 */
	public Dimension getPreferredSize() {
		return (new Dimension (168 + 28, 37 + 9));
	}
	
	public void setFocus() {
		formulaBox.setVisible(true);
		formulaBox.requestFocus();
	}
}
