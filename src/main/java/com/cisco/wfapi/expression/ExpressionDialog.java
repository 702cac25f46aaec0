/*
 * Modal AWT editor for a formula, opened from an ExpressionPanel. The caller sets the context,
 * expected types and strictness, then the panel, which supplies a clone of the panel's expression
 * and its text. Picking a variable inserts its name at the caret. OK validates the edited text on
 * the clone, hands the clone back to the panel and closes. Every way out, whether OK with blank
 * text, Cancel or closing the window, goes through release, which also disposes the parent frame.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.util.MessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.io.IOException;
import java.util.Enumeration;

public class ExpressionDialog extends Dialog {


	WFContextDefinition context;
	Expression newExpr;
	Class[] expectedReturnTypes;
	ExpressionPanel exprPanel;
	boolean strictValidation = true;
	/**
	 * Key passed to ContextHelpHandler.handleHelp when Help is pressed.
	 */
	private final static String helpTag = "expressioneditor";


	/**
	 * Places every component at fixed pixel bounds under a null layout, so resizing moves nothing;
	 * addNotify later shifts them all by the window insets.
	 */
	public ExpressionDialog(Frame parent) {
		super(parent);
		setLayout(null);
		setSize(315,247);
		setVisible(false);
		buttonPanel.setLayout(null);
		add(buttonPanel);
		buttonPanel.setBounds(24,204,285,36);
		okButton.setLabel("OK");
		buttonPanel.add(okButton);
		okButton.setBackground(java.awt.Color.lightGray);
		okButton.setBounds(30,0,55,24);
		cancelbutton.setLabel("Cancel");
		buttonPanel.add(cancelbutton);
		cancelbutton.setBackground(java.awt.Color.lightGray);
		cancelbutton.setBounds(100,0,55,24);
		helpButton.setLabel("Help");
		buttonPanel.add(helpButton);
		helpButton.setBackground(java.awt.Color.lightGray);
		helpButton.setBounds(170,0,55,24);
		variablePanel.setLayout(null);
		add(variablePanel);
		variablePanel.setBounds(24,132,285,36);
		varTextLabel.setText("Variables:");
		variablePanel.add(varTextLabel);
		varTextLabel.setBounds(12,3,72,37 + 3);
		variablePanel.add(varChoice);
		varChoice.setBounds(84,15,168,25);
		add(formulaTextArea);
		formulaTextArea.setBounds(24,24,266,111);
		statusLabel.setAlignment(java.awt.Label.CENTER);
		add(statusLabel);
		statusLabel.setForeground(Color.red);
		statusLabel.setBounds(24,168,264,24);
		SymItem lSymItem = new SymItem();
		varChoice.addItemListener(lSymItem);
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		cancelbutton.addActionListener(lSymAction);	
		helpButton.addActionListener(lSymAction);	
	}


	public ExpressionDialog(Frame parent, boolean modal) {
		this(parent);
		setModal(modal);
	}


	public ExpressionDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		setTitle(title);
	}


	/*
	 * Grows the dialog by its insets and shifts the components inside them,
	 * once, when the peer is created.
	 */
	public void addNotify() {
		// The size is read before the peer exists, so it is the content size set in the
		// constructor; the insets are added once the peer reports them. For example, 315x247 with
		// insets of 4 left, 4 right, 23 top and 4 bottom becomes 323x274, and each component moves
		// 4 right and 23 down.
		Dimension d = getSize();
		super.addNotify();

		if (fComponentsAdjusted)
			return;
		Insets insets = this.getInsets();
		this.setSize( insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Guards addNotify, so a second peer creation does not grow the dialog or shift the components
	 * again.
	 */
	boolean fComponentsAdjusted = false;
	

	public void setVisible(boolean b) {
		if (b) {
			// Centers the dialog over its parent each time it is shown; for example, a 400-wide
			// parent at x 100 and a 323-wide dialog give x = 100 + (400 - 323)/2 = 138.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			this.setLocation(bounds.x + (bounds.width - abounds.width)/2,
							   bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(b);
	}


	Panel buttonPanel = new java.awt.Panel();
	Panel variablePanel = new java.awt.Panel();
	Label varTextLabel = new java.awt.Label();
	Choice varChoice = new java.awt.Choice();
	Button okButton = new java.awt.Button();
	Button cancelbutton = new java.awt.Button();
	Button helpButton = new java.awt.Button();
	TextArea formulaTextArea = new java.awt.TextArea();
	Label statusLabel = new java.awt.Label();

	/**
	 * Fills the variable list with each name the context reports, in its enumeration order; a null
	 * context leaves the list empty.
	 */
	public void setContext(WFContextDefinition c) {
		String name;
		context = c;
		varChoice.removeAll();
		if (context == null) {
			return;
		}
		Enumeration e = context.getNames();
		while (e.hasMoreElements()) {
			name = (String)e.nextElement();
			varChoice.add(name);
		}
		// Nothing to clear: the choice lists no blank entry
		varChoice.select("");
	}

	public void setExpectedReturnTypes(Class[] t) {
		expectedReturnTypes = t;
	}
	
	/**
	 * Works on a clone, so validate stores its tree and formula in the copy, and the panel's
	 * expression changes only when OK hands the copy back. The panel must already hold an
	 * expression.
	 */
	public void setExprPanel(ExpressionPanel _exprPanel) {
		exprPanel = _exprPanel;
		newExpr = (Expression) exprPanel.getNewExpr().clone();
		formulaTextArea.setText(exprPanel.getFormula());
	}

	public void setStrictValidation(boolean strictValidation) {
		this.strictValidation = strictValidation;
	}

	/**
	 * Same whitespace-only test as Expression.empty, made static here.
	 */
	public static boolean empty(String formula) {
		int i;
		char c;

		for (i = 0; i < formula.length(); i++) {
			c = formula.charAt(i);
			if ((c == ' ') || (c == '\n') || (c == '\r') || (c == '\t')) {
				continue;
			}
			else {
				return false;
			}
		}
		return true;
	}  /*----- empty ()-----*/
    
	/**
	 * Hides and disposes this dialog and also disposes the parent Frame, which ExpressionPanel
	 * creates for each dialog.
	 */
	public void release() {
		setVisible(false);
		((Frame)getParent()).dispose();
		dispose();
	}
    
	/**
	 * The panel takes the expression as its own and shows its formula, then the dialog closes.
	 */
	public void backToStep(Expression e) {
		exprPanel.setNewExpr(e);
		release();	
	}


	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == ExpressionDialog.this.varChoice)
				varChoice_ItemStateChanged(event);
		}
	}

	/**
	 * With no selection, the name gets a trailing space, plus a leading space unless the caret is
	 * at position 0; a selection is replaced by the bare name. For example, with the caret at 3 in
	 * "a+b", picking x gives "a+b x " with the caret at 3 + 3 = 6.
	 */
	void varChoice_ItemStateChanged(java.awt.event.ItemEvent event) {
		int start, end;
			String name = varChoice.getSelectedItem();
			if (name.length() > 0) {
				start = formulaTextArea.getSelectionStart();
				end = formulaTextArea.getSelectionEnd();
				if (start == end) {
					// No selection then
					if (start > 0) {
						name = " " + name;
					}

					name = name + " ";
				}
				formulaTextArea.replaceRange(name, start, end);
				formulaTextArea.setCaretPosition(start + name.length());
				// The choice lists no blank entry to reset to, so it stays as it is.
				varChoice.select("");
				formulaTextArea.requestFocus();
			}		
	}



	/**
	 * Holds the dialog explicitly, where the inner SymItem and SymAction classes reach it through
	 * their enclosing instance.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter {
		private final ExpressionDialog dialog;
		
		SymWindow(ExpressionDialog dialog) {
			this.dialog = dialog;
		}
	
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog) {
				dialog.ExpressionDialog_WindowClosing(event);
			}
		}
	}	

	void ExpressionDialog_WindowClosing(java.awt.event.WindowEvent event) {
			release();
	}
	
	
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == ExpressionDialog.this.okButton)
				okButton_ActionPerformed(event);
			else if (object == ExpressionDialog.this.cancelbutton)
				cancelbutton_ActionPerformed(event);
			else if (object == ExpressionDialog.this.helpButton)
				helpButton_ActionPerformed(event);
		}
	}

	void cancelbutton_ActionPerformed(java.awt.event.ActionEvent event) {
			release();
	}
	
	
	void helpButton_ActionPerformed(java.awt.event.ActionEvent event) {
			try {
				ContextHelpHandler.handleHelp(helpTag);
            } catch (IOException e) {
				popErrorDlg("Help","Help not available");                
            }
	}


	/**
	 * Blank text closes the dialog without touching the panel's expression. Otherwise the clone is
	 * handed back whenever validate does not throw. A thrown error is shown in a message box, and
	 * the dialog stays open for correction.
	 */
	void okButton_ActionPerformed(java.awt.event.ActionEvent event) {
			String tempFormula = formulaTextArea.getText();
			if (empty(tempFormula)) {
				release();
				return;
			}
			try {
				newExpr.validate(context, tempFormula, expectedReturnTypes, strictValidation);
				backToStep(newExpr);
				release();
			}
			catch (WFExpressionException e) {
				if (e.getMessage() != null) {
					popErrorDlg("Error", e.getMessage());
				} else {
					popErrorDlg("Error", "Parse Error");	
				}	
			}
			catch (Exception e) {
				popErrorDlg("Error", "Parse Error");	
			}	
	}

	/**
	 * Places the message box an eighth of the parent's width to the right of the parent's corner
	 * and a quarter of its height below it; for example, a 400x300 parent at (100,50) puts it at
	 * (150,125).
	 */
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
}
