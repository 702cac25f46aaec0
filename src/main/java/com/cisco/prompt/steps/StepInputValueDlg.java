/*
 * Lets the user type a variable or expression into an ExpressionPanel and hands a valid result to
 * an ExpressionProcessor. setupInfo must run before OK is pressed, because it stores the processor
 * and an int tag. It also loads the panel with the context, the expected return types and a
 * starting expression. The controls are placed by absolute bounds, shifted once by the insets in
 * addNotify, and centred over the parent in setVisible.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;

public class StepInputValueDlg extends Dialog {

    public StepInputValueDlg(Frame parent) {
	// Dialog(Frame) alone builds a non-modal, untitled dialog; the other constructors set the
	// modality and title afterwards.
	super(parent);
	//{{INIT_CONTROLS
	setLayout(null);
	setSize(311,198);
	setVisible(false);
	EnterLabel.setText("Enter Variable or Expression");
	add(EnterLabel);
	EnterLabel.setBounds(12,12,264,40);
	((Container)expressionPanel1).setLayout(null);
	add(expressionPanel1);
	((java.awt.Component)expressionPanel1).setBounds(12,72,264,44);
	OKBtn.setLabel("OK");
	add(OKBtn);
	OKBtn.setBackground(java.awt.Color.lightGray);
	OKBtn.setBounds(36,144,60,24);
	CancelBtn.setLabel("Cancel");
	add(CancelBtn);
	CancelBtn.setBackground(java.awt.Color.lightGray);
	CancelBtn.setBounds(144,144,60,24);
	//}}
	//{{REGISTER_LISTENERS
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	OKBtn.addActionListener(lSymAction);
	CancelBtn.addActionListener(lSymAction);
	//}}
    }


    public StepInputValueDlg(Frame parent, boolean modal) {
	this(parent);
	setModal(modal);
    }


    /**
     * The designed 311x198 size counts as the client area. Once the peer exists, the window grows
     * by the insets and each control shifts by the left and top insets, and this happens only
     * once.
     */
    public void addNotify() {

	// Record the size of the window prior to calling parents addNotify.
	Dimension d = getSize();

	super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
	    {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;


    public StepInputValueDlg(Frame parent, String title, boolean modal) {
	this(parent, modal);
	setTitle(title);
    }


    public void setVisible(boolean b) {
        if(b) {
	    // Centres over the parent: a 500x400 parent at 0,0 puts a 311x198 dialog at 94,101.
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();

	    setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		bounds.y + (bounds.height - abounds.height)/2);
        }

	super.setVisible(b);
    }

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
	    Object object = event.getSource();
	    if (object == owner)
		owner.StepInputValueDlg_WindowClosing(event);
	}
    }

    /**
     * Closing the window only hides the dialog, whereas OK and Cancel dispose it.
     */
    void StepInputValueDlg_WindowClosing(java.awt.event.WindowEvent event) {
	setVisible(false);
    }

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == OKBtn)
		OKBtn_ActionPerformed(event);
	    else if (object == CancelBtn)
		CancelBtn_ActionPerformed(event);
	}
    }

    void OKBtn_ActionPerformed(java.awt.event.ActionEvent event) {
	// An invalid expression is not passed on, yet the dialog is still disposed, so the entry is
	// dropped without a message. rp is the processor given to setupInfo and must not be null here.
	if ( expressionPanel1.valid() )
	    rp.processExpression(this, expressionPanel1.getNewExpr(), dataObject);
	dispose();
    }

    /**
     * Closes without calling the processor, so the caller receives no expression.
     */
    void CancelBtn_ActionPerformed(java.awt.event.ActionEvent event) {
	dispose();
    }

    private WFContextDefinition context = null;
    private Class[]             retTypes = null;
    private Expression          exp = null;
    private ExpressionProcessor rp = null;
    /**
     * The tag given to setupInfo, returned unchanged to processExpression along with the new
     * expression.
     */
    private int dataObject;

    private WFContextDefinition getContext() {
	return context;
    }
    private Class[] getExpectedReturnTypes() {
	return retTypes;
    }

    /**
     * Keeps the arguments in fields and configures the panel, passing the context and return types
     * straight through. A null _exp loads a new empty Expression, so the panel never keeps an
     * expression from an earlier setup.
     */
    public void setupInfo(ExpressionProcessor _rp, WFContextDefinition _context, Class[] _retTypes, Expression _exp, int _dataObject) {
	context = _context;
	retTypes = _retTypes;
	exp = _exp;
	rp = _rp;
	dataObject = _dataObject;
	expressionPanel1.setContext(_context);
	if ( _exp != null )
	    expressionPanel1.setNewExpr(_exp);
	else
	    expressionPanel1.setNewExpr(new Expression());
	expressionPanel1.setExpectedReturnTypes(_retTypes);
    }

}
