/*
 * Modal AWT dialog that edits one HTTP header: a name in a text field and a value entered as an
 * expression expected to return a String. Callers set name, variable and context, call setObject
 * to copy them into the widgets and clear the OK flag, then show the dialog. OK validates both
 * fields, stores the text and the expression formula back into name and variable, sets the flag
 * and disposes the dialog. Cancel clears the flag, and the window's close button only hides the
 * dialog. Callers then read getDialogOk, getName and getVariable.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

// *****************************************************************************
// Class: SetHttpHeaderStepHeaderDlg
// *****************************************************************************
public class SetHttpHeaderStepHeaderDlg extends Dialog {
    private String name = "";
    private String variable = "";
    private WFContextDefinition  context = null;

    /**
     * Becomes true only when OK passes validation; after setObject, any other way of closing
     * leaves it false.
     */
    private boolean dialogOk;
    /**
     * Guards addNotify so the inset adjustment is applied only once, even if addNotify runs again.
     */
    boolean fComponentsAdjusted = false;

    public String getName() {
        return name;
    }
    public String getVariable() {
        return variable;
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

    public void setVariable(String variable) {
        this.variable = variable;
    }


    public void setObject() {
        // Cleared here so that a reused dialog does not report an earlier OK.
        dialogOk = false;
        txtHeader.setText(name);
        //return datatype of expression should be of string type.

        varExprPanel.setContext(context);
        Expression exp=new Expression();
        exp.setFormula(variable);
        varExprPanel.setNewExpr(exp);
        // Looks up java.lang.String on the first call and caches it in stringClass for later
        // calls.
        varExprPanel.setExpectedReturnType(stringClass == null ? (stringClass = SetHttpHeaderStepHeaderDlg.classForName("java.lang.String")) : stringClass);

    }


    public SetHttpHeaderStepHeaderDlg(Frame parent) {
        // The true argument makes the dialog modal.
        super(parent, "Header", true);
        setLayout(null);
        setSize(274,131);
        setVisible(false);
        lblHeader.setText("Header:");
        add(lblHeader);
        lblHeader.setBounds(12,12,48,24);
        add(txtHeader);
        txtHeader.setBounds(72,12,168,24);
        lblVariable.setText("Variable:");
        add(lblVariable);
        lblVariable.setBounds(12,48,48,24);
        varExprPanel.setLayout(null);
        add(varExprPanel);
        varExprPanel.setBounds(72,48,196,44);
        btnOK.setLabel("OK");
        add(btnOK);
        btnOK.setBackground(java.awt.Color.lightGray);
        btnOK.setBounds(60,96,60,24);
        btnCancel.setLabel("Cancel");
        add(btnCancel);
        btnCancel.setBackground(java.awt.Color.lightGray);
        btnCancel.setBounds(156,96,60,24);
        setTitle("Header");
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        btnOK.addActionListener(lSymAction);
        btnCancel.addActionListener(lSymAction);
    }



    public SetHttpHeaderStepHeaderDlg(Frame parent, boolean modal) {
        // Calls this(parent), so the layout is shared and only the modality changes.
        this(parent);
        setModal(modal);
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets insets = getInsets();

        // Grows the window by the insets and shifts each child by the left and top inset. For
        // example, insets of 4, 23, 4 and 4 turn 274 by 131 into 282 by 158 and move txtHeader
        // from (72,12) to (76,35).
        setSize(insets.left + insets.right + d.width,
                insets.top + insets.bottom + d.height);

        Component components[] = getComponents();

        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();

            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }


    public SetHttpHeaderStepHeaderDlg(Frame parent, String title, boolean modal)
    {
        this( parent, modal);
        setTitle(title);
    }


    /**
     * Shows or hides the dialog; when shown, it is centered over its parent.
     * @param b  if true, show the dialog; otherwise, hide it.
     */
    public void setVisible(boolean b) {
        if(b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
            // Centers the dialog on its parent; parent bounds (0,0,800,600) and a 274 by 131
            // dialog give (263,234), with integer division dropping the half pixel.
            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
            bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }


    // -------------------------------------------------------------------------
    // Handles the window close event.
    void SetHttpHeaderStepHeaderDlg_WindowClosing(java.awt.event.WindowEvent event) {
        // Only hides the dialog; dialogOk keeps its value, which is false after setObject.
        setVisible(false);           // hide the Dialog

    }


    // -------------------------------------------------------------------------
    // This is the local action listener
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();

            if (object == btnOK)
                btnOK_ActionPerformed(event);
            else if (object == btnCancel)
                btnCancel_ActionPerformed(event);
        }
    }


    // -------------------------------------------------------------------------
    // This is the local window listener
    static class SymWindow extends java.awt.event.WindowAdapter {

        /**
         * The static listener keeps an explicit reference to the dialog it serves.
         */
        private final SetHttpHeaderStepHeaderDlg dialog;

        SymWindow(SetHttpHeaderStepHeaderDlg dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();

            if (object == dialog)
                dialog.SetHttpHeaderStepHeaderDlg_WindowClosing(event);
        }
    }

    Label lblHeader = new Label();
    TextField txtHeader = new TextField();
    Label lblVariable = new Label();
    ExpressionPanel varExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();
    Button btnOK = new Button();
    Button btnCancel = new Button();

    void btnOK_ActionPerformed(java.awt.event.ActionEvent event) {
        // name is overwritten before validation, so a rejected OK still changes what getName
        // returns.
        name = txtHeader.getText();

        if(name.length() == 0)
        {
           popErrorDlg("Error","Please enter the header.");
           return;
        }

        // On an invalid expression, variable keeps its earlier value and the dialog stays open.
        if (varExprPanel.valid())
        {
            variable = varExprPanel.getFormula();
            dialogOk = true;
            // dispose ends the modal show, so the caller continues and reads the results.
            dispose();
        }
        else
        {
            popErrorDlg("Invalid variable","Enter a valid string or variable for the variable.");
            return;
        }
    }

    void btnCancel_ActionPerformed(java.awt.event.ActionEvent event) {
        dialogOk = false;
        dispose();
    }

    void popErrorDlg(String title, String errMsg)
    {
        //pop up an error dlg
        CoreMessageBox myDlg = new CoreMessageBox( new Frame() );
        // Offsets the box from the parent's origin by one eighth of the parent's width and one
        // quarter of its height.
        Dimension dim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + dim.width/8;
        int y = this.getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    // Cached String class used as the expected return type of the expression
    static Class stringClass;

    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String pClassName) {
        try {
            return Class.forName(pClassName);
        }
        catch (ClassNotFoundException ex) {
            // ClassNotFoundException is checked; rethrowing it as an Error lets setObject use the
            // result inline without a try.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
