/*
 * Dialog that edits one expression formula: the caller sets the context, the expected return types
 * and a starting formula, calls setObject to load them into the ExpressionPanel, then shows the
 * dialog. OK checks a non-empty formula through the panel and stores it as the selected value,
 * while Cancel clears the OK flag, and both dispose the dialog. The caller then reads getDialogOk
 * and getSelectedValue. Children sit at fixed pixel positions, and addNotify shifts them by the
 * window insets once the native peer exists.
 */
package com.cisco.wf.steps;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExpressionDialog extends Dialog
{

    /**
     * True only after OK has accepted a valid, non-empty formula; setObject and Cancel both reset
     * it to false.
     */
    public boolean getDialogOk()
    {
        return dialogOk;
    }

    public void setSelectedValue(String aSelectedValue)
    {
        selectedValue = aSelectedValue;
    }

    public String getSelectedValue()
    {
        return selectedValue;
    }


    public void setExpectedTypes(Class[] theExpectedTypes)
    {
        expectedTypes = theExpectedTypes;
    }


    public void setContext(WFContextDefinition theContext)
    {
        context = theContext;
    }


    /**
     * Reads context, selectedValue and expectedTypes as they stand, so the setters must run first
     * for their values to reach the panel; the starting formula is wrapped in a new Expression.
     */
    public void setObject()
    {
        dialogOk = false;
        expressionPanel.setContext(context);
        Expression aExpr = new Expression();
        aExpr.setFormula(selectedValue);
        expressionPanel.setNewExpr(aExpr);
        expressionPanel.setExpectedReturnTypes(expectedTypes);
    }



    public ExpressionDialog(Frame parent)
    {
        super(parent);
        setLayout(null);
        setBackground(Color.lightGray);
        setSize(214,122);
        setVisible(false);
        okButton.setLabel("OK");
        add(okButton);
        okButton.setBounds(24,84,72,24);
        cancelButton.setLabel("Cancel");
        add(cancelButton);
        cancelButton.setBounds(120,84,72,24);
        label.setText("Select a variable or enter a value.");
        add(label);
        label.setBounds(12,12,204,24);
        ((Container)expressionPanel).setLayout(null);
        add(expressionPanel);
        ((Component)expressionPanel).setBounds(12,36,192,44);
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
    }

    public ExpressionDialog(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    /**
     * Insets are known only once the peer exists, so the size is read before super.addNotify and
     * grown afterwards; insets of top 23 and left, right and bottom 4 turn 214x122 into 222x149
     * and move the OK button from (24,84) to (28,107).
     */
    public void addNotify()
    {
        Dimension d = getSize();
        super.addNotify();
        // The flag stops a later addNotify, as when the dialog is disposed and shown again, from
        // growing and shifting everything a second time.
        if(fComponentsAdjusted)
            return;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted;

    public ExpressionDialog(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    private void invokeMessageBox(String title, String msg)
    {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;

        // A negative coordinate is mirrored rather than clamped: a parent at x 0 and 100 wide with
        // a 300-wide box gives -100, which becomes 100.
        if(x < 0)
            x = -x;
        if(y < 0)
            y = -y;
        dlg.setLocation(x,y);
        dlg.setText(msg);
        dlg.show();
    }


    /**
     * Centres over the parent each time it is shown; a parent at x 100 and 600 wide with this
     * dialog 214 wide gives x 100 + 193 = 293.
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                        bounds.y + (bounds.height - abounds.height)/ 2);
        }

        super.setVisible(b);
    }

    /**
     * Holds the dialog in a field because the class is static; only closing events whose source is
     * that same dialog are forwarded.
     */
    static class SymWindow extends WindowAdapter
    {
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog)
                dialog.ExpressionDialog_WindowClosing(event);
        }

        SymWindow(ExpressionDialog adaptee)
        {
            dialog = adaptee;
        }

        private final ExpressionDialog dialog;
    }

    /**
     * The close box only hides the dialog, without disposing it and without changing dialogOk.
     */
    void ExpressionDialog_WindowClosing(WindowEvent event)
    {
        setVisible(false);

    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == okButton)
                okButton_ActionPerformed(event);
            else
                if (object == cancelButton)
                    cancelButton_ActionPerformed(event);
        }
    }


    Button okButton = new Button();
    Button cancelButton = new Button();
    Label label = new Label();
    ExpressionPanel expressionPanel = new ExpressionPanel();

    private Class[] expectedTypes = null;
    private WFContextDefinition context = null;
    private boolean dialogOk = false;
    private String selectedValue = "";


    void okButton_ActionPerformed(ActionEvent event)
    {
        String exprFormula = expressionPanel.getFormula();
        // An empty formula is ignored, so the dialog stays open and neither flag nor value
        // changes.
        if (!exprFormula.equals(""))
        {
            if (expressionPanel.valid() == false)
            {
			    // An invalid formula keeps the dialog open for correction and leaves selectedValue
			    // as it was.
			    invokeMessageBox("Invalid language expression","Please enter a correct expression formular");
                return;
            }
            else
                selectedValue = exprFormula;

            dialogOk = true;
            dispose();
        }
    }

    void cancelButton_ActionPerformed(ActionEvent event)
    {
        dialogOk = false;
        dispose();
    }
}
