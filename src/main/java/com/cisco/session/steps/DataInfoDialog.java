/*
 * Shows a small AWT dialog with one drop-down of variable names plus a blank entry, for picking
 * where a value is stored. A caller sets the names and the current value, calls setObject to fill
 * the list, shows the dialog, and afterwards reads getDialogOk and getSelectedValue. OK copies the
 * chosen item and disposes with dialogOk true, and Cancel disposes with dialogOk false. Closing
 * the window only hides it, leaving both fields as they were.
 */
package com.cisco.session.steps;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

//******************************************************************
// DataInfoDialog
// this dialog lets the user choose where to store the return value
// from the call.  The user can cancel ok etc.
//******************************************************************

public class DataInfoDialog extends java.awt.Dialog {

    /**
     * Appended as the last list item so the user can choose no variable; it also matches the
     * default selectedValue.
     */
    private final String EMPTY_STRING = "";

    /**
     * False until OK is pressed; setObject resets it, so each showing starts unconfirmed.
     */
    private boolean dialogOk = false;
    private String[] variableNames = null;
    private String selectedValue = EMPTY_STRING;

    //-------------------------------------------------------------------
    public boolean getDialogOk(){return dialogOk;}
    //-------------------------------------------------------------------
    public void setVariableNames(String[] theVariableNames){
        variableNames = theVariableNames;
    }
    //-------------------------------------------------------------------
    public void setSelectedValue(String aSelectedValue){
        selectedValue = aSelectedValue;
    }
    //-------------------------------------------------------------------
    public String getSelectedValue(){
        return selectedValue;
    }
    //-------------------------------------------------------------------
    public void setObject(){
        // Requires setVariableNames with a non-null array first. Items are added without clearing
        // the list, so calling this twice lists each name twice. With the default selectedValue of
        // "" the blank entry is selected; with "sess" the item "sess" is selected.
        dialogOk = false;  

        for (int i = 0; i < variableNames.length; i++) {
            choice.addItem(variableNames[i]);
        }
        choice.addItem(EMPTY_STRING);

        choice.select(selectedValue);
    }
//-------------------------------------------------------------------
public DataInfoDialog(java.awt.Frame parent)
	{
		super(parent);
		//{{INIT_CONTROLS
		setLayout(null);
		setBackground(java.awt.Color.lightGray);
		// Size before window insets; addNotify grows it once the peer knows them.
		setSize(204,112);
		// Goes through the overridden setVisible with false, so no centering or parent lookup
		// happens during construction.
		setVisible(false);
		choice.setBackground(java.awt.Color.white);
		add(choice);
		choice.setBounds(12,36,180,21);
		okButton.setLabel("OK");
		add(okButton);
		okButton.setBounds(24,72,72,24);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setBounds(108,72,72,24);
		label.setText("Select Variable:");
		add(label);
		label.setBounds(12,12,84,24);
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		// One action listener serves both buttons and dispatches on the event source.
		SymAction lSymAction = new SymAction();
		cancelButton.addActionListener(lSymAction);
		okButton.addActionListener(lSymAction);
		//}}
	}

//-------------------------------------------------------------------
public DataInfoDialog(java.awt.Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

//-------------------------------------------------------------------
/**
 * Creates the peer and, the first time only, grows the dialog and shifts
 * its components by the window insets.
 */
//-------------------------------------------------------------------
public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		super.addNotify();

		// The flag stops a later peer creation, such as a new show after dispose, from growing the
		// size and shifting the components a second time.
		if (fComponentsAdjusted)
		{
			return;
		}
		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);
		// By now the size has grown by the insets: with left 4, right 4, top 23 and bottom 4 the
		// 204x112 dialog becomes 212x139, and the loop then moves the choice from (12,36) to
		// (16,59).
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

//-------------------------------------------------------------------
// Used for addNotify check.
boolean fComponentsAdjusted = false;

//-------------------------------------------------------------------
public DataInfoDialog(java.awt.Frame parent, String title, boolean modal)
	{
		this(parent, modal);

		// Set the title
		setTitle(title);
	}

//-------------------------------------------------------------------
/**
 * Shows or hides the component depending on the boolean flag b.
 * @param b  if true, show the component; otherwise, hide the component.
 * @see java.awt.Component#isVisible
 */
//-------------------------------------------------------------------
public void setVisible(boolean b)
	{
    
		if (b)
		{
			// Centers on the parent when shown: with the parent at (100,100) sized 600x400 and the
			// dialog 204x112, the location is (298,244).
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(b);

	}

//-------------------------------------------------------------------
//{{DECLARE_CONTROLS
java.awt.Choice choice = new java.awt.Choice();
java.awt.Button okButton = new java.awt.Button();
java.awt.Button cancelButton = new java.awt.Button();
java.awt.Label label = new java.awt.Label();
//}}

//-------------------------------------------------------------------
static class SymWindow extends java.awt.event.WindowAdapter
{
        private final DataInfoDialog dialog;

        SymWindow(DataInfoDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(java.awt.event.WindowEvent event){
                Object object = event.getSource();

                // Acts only when the event comes from the dialog this adapter was built with.
                if (object == dialog){
                    dialog.DataInfoDialog_WindowClosing(event);
                }
        }
} // symWindow

    void DataInfoDialog_WindowClosing(java.awt.event.WindowEvent event)
    {
            // Hides rather than disposes and leaves dialogOk unchanged, so after setObject a
            // closed window reads as not confirmed.
            setVisible(false);
    }


class SymAction implements java.awt.event.ActionListener
{
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        Object object = event.getSource();
        if (object == cancelButton)
            cancelButton_ActionPerformed(event);
        else if (object == okButton)
            okButton_ActionPerformed(event);
    }
} // symAction


    void cancelButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // selectedValue is left unchanged, so the caller still sees the value it set.
        dialogOk = false;
        dispose();
    }


    void okButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // Picking the blank entry stores an empty string.
        selectedValue = choice.getSelectedItem();
        dialogOk = true;
        dispose();
    }

}
