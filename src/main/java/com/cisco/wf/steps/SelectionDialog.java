/*
 * Dialog that lets the user pick one variable name from a drop-down list. The caller supplies the
 * names and a current value, calls setObject to fill the Choice, then shows the dialog. OK copies
 * the chosen item into selectedValue and sets the OK flag, Cancel clears the flag, and both
 * dispose the dialog. Children sit at fixed pixel positions and are shifted by the window insets
 * in addNotify.
 */
package com.cisco.wf.steps;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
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

/**
 * Variable picker dialog.
 */

public class SelectionDialog extends Dialog
{

    /**
     * Appended as the last list entry so the user can choose no variable at all.
     */
    private final String EMPTY_STRING = "";
     public boolean getDialogOk()
    {
        return dialogOk;
    }

    public void setVariableNames(String[] theVariableNames)
    {
        variableNames = theVariableNames;
    }

    public void setSelectedValue(String aSelectedValue)
    {
        selectedValue = aSelectedValue;
    }

    public String getSelectedValue()
    {
        return selectedValue;
    }


    /**
     * Requires setVariableNames first, since the loop reads the array length; each call appends to
     * the Choice without clearing it, so a second call lists every name twice.
     */
    public void setObject()
    {
        dialogOk = false;
        int i = 0;
        while (i < variableNames.length )
        {
            choice.addItem(variableNames[i]);
            i++;
        }
        // With the default selectedValue of "" this blank entry is the one selected; a value that
        // names a listed variable selects that variable's entry instead.
        choice.addItem(EMPTY_STRING);
        choice.select(selectedValue);
    }

    private boolean dialogOk = false;
    private String[] variableNames = null;
    private String selectedValue = "";

    public SelectionDialog(Frame parent)
    {
        super(parent);
        setLayout(null);
        setBackground(Color.lightGray);
        setSize(204,112);
        setVisible(false);
        choice.setBackground(Color.white);
        add(choice);
        choice.setBounds(12,36,180,21);
        okButton.setLabel("OK");
        add(okButton);
        okButton.setBounds(24,72,72,24);
        cancelButton.setLabel("Cancel");
        add(cancelButton);
        cancelButton.setBounds(108,72,72,24);
        label.setText("Select Variable.");
        add(label);
        label.setBounds(12,12,84,24);
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        cancelButton.addActionListener(lSymAction);
        okButton.addActionListener(lSymAction);
    }

    public SelectionDialog(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    /**
     * The size is read before super.addNotify because insets exist only once the peer does; the
     * flag applies the growth and shift once, so the choice at (12,36) lands at 12 plus the left
     * inset and 36 plus the top inset.
     */
    public void addNotify()
    {
        Dimension d = getSize();
        super.addNotify();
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

    public SelectionDialog(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Centres over the parent's bounds on every show; a dialog wider than its parent gets an x to
     * the left of the parent's edge.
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

    static class SymWindow extends WindowAdapter
    {
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog)
                dialog.SelectionDialog_WindowClosing(event);
        }

        SymWindow(SelectionDialog adaptee)
        {
            dialog = adaptee;
        }

        private final SelectionDialog dialog;
    }

    /**
     * The close box hides the dialog without disposing it and leaves dialogOk as setObject set it.
     */
    void SelectionDialog_WindowClosing(WindowEvent event)
    {
        setVisible(false);

    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == cancelButton)
                cancelButton_ActionPerformed(event);
            else
                if (object == okButton)
                    okButton_ActionPerformed(event);
        }
    }


    Choice choice = new Choice();
    Button okButton = new Button();
    Button cancelButton = new Button();
    Label label = new Label();

    void cancelButton_ActionPerformed(ActionEvent event)
    {
        dialogOk = false;
        dispose();
    }

    void okButton_ActionPerformed(ActionEvent event)
    {
        // Picking the blank entry yields an empty selectedValue with dialogOk still true.
        selectedValue = choice.getSelectedItem();
        dialogOk = true;
        dispose();
    }
}
