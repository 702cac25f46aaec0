package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;

/**
 * Dialog asking for a variable or an expression of a given type. OK hands a valid expression back
 * to the caller through processExpression, with the data code given to setupInfo.
 */
public class StepInputValueDlg extends Dialog {

    public StepInputValueDlg(Frame parent, boolean modal) {
	super(parent, modal);
	setLayout(null);
	// Absolute layout: the bounds below are the client area, and addNotify adds the window border
	// around them.
	setSize(311,198);
	setVisible(false);
	EnterLabel.setText("Enter Variable or Expression");
	add(EnterLabel);
	EnterLabel.setBounds(12,12,264,40);
	expressionPanel1.setLayout(null);
	add(expressionPanel1);
	expressionPanel1.setBounds(12,72,264,44);
	OKBtn.setLabel("OK");
	add(OKBtn);
	OKBtn.setBackground(java.awt.Color.lightGray);
	OKBtn.setBounds(36,144,60,24);
	CancelBtn.setLabel("Cancel");
	add(CancelBtn);
	CancelBtn.setBackground(java.awt.Color.lightGray);
	CancelBtn.setBounds(144,144,60,24);
	// Closing the window dismisses the dialog without calling the processor, as Cancel does.
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	OKBtn.addActionListener(lSymAction);
	CancelBtn.addActionListener(lSymAction);
    }

    /**
     * The window grows by the border size once and every component moves inside it.
     */
    public void addNotify() {
	// The size is read before super.addNotify, because the insets are only known once the peer
	// exists.
	Dimension d = getSize();
	super.addNotify();
	// addNotify can run again after removeNotify; the flag keeps the window from growing and the
	// components from shifting a second time.
	if (fComponentsAdjusted)
	    return;
	Insets insets = getInsets();
	setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    Label EnterLabel = new Label();
    ExpressionPanel expressionPanel1 = new ExpressionPanel();
    Button OKBtn = new Button();
    Button CancelBtn = new Button();

    static class SymWindow extends java.awt.event.WindowAdapter {
	private final StepInputValueDlg owner;
	SymWindow(StepInputValueDlg owner) {
	    this.owner = owner;
	}
	public void windowClosing(java.awt.event.WindowEvent event) {
	    // Events from another source are ignored, so this listener only disposes its own dialog.
	    if (event.getSource() == owner)
		owner.dispose();
	}
    }

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == OKBtn)
		OKBtn_ActionPerformed(event);
	    else if (object == CancelBtn)
		dispose();
	}
    }

    /**
     * An invalid expression is reported by the panel and dropped; the dialog closes either way.
     */
    void OKBtn_ActionPerformed(java.awt.event.ActionEvent event) {
	// setupInfo must have run first, or rp is still null when a valid expression is handed back.
	if (expressionPanel1.valid())
	    rp.processExpression(this, expressionPanel1.getNewExpr(), dataObject);
	dispose();
    }

    private ExpressionProcessor rp = null;
    private int dataObject;

    /**
     * Call before showing the dialog.
     *
     * @param _rp receives the expression entered
     * @param _context the variables the expression may use
     * @param _retType the type the expression must have
     * @param _exp the expression to edit, or null for a new one
     * @param _dataObject code handed back with the expression
     */
    public void setupInfo(ExpressionProcessor _rp, WFContextDefinition _context, Class _retType, Expression _exp, int _dataObject) {
	rp = _rp;
	// Kept unchanged and passed back with the result, so one processor can tell several calls
	// apart.
	dataObject = _dataObject;
	expressionPanel1.setContext(_context);
	// A null expression is replaced by a blank Expression, so the panel always has one to edit.
	if ( _exp != null )
	    expressionPanel1.setNewExpr(_exp);
	else
	    expressionPanel1.setNewExpr(new Expression());
	expressionPanel1.setExpectedReturnType(_retType);
    }
}
