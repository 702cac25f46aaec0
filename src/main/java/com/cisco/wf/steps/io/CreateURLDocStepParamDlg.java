/*
 * Implements a modal dialog that collects one request parameter: a free-text name and a value
 * picked from a list of variable names. The caller sets the name and value, then calls
 * setValueChoice, which uses the stored value to preselect an item, then show(owner). After show
 * returns, the caller reads getDialogOk, getName and getValue. addNotify resets the OK flag and
 * fills the name field each time the dialog is realised. OK checks and stores the input before
 * closing; Cancel closes with the flag false.
 */
package com.cisco.wf.steps.io;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

public class CreateURLDocStepParamDlg extends Dialog
{
    private String name = "";
    private String value = "";
    private com.cisco.wfapi.WFContextDefinition context  = null;
    /**
     * False until OK passes its checks; addNotify resets it so each showing starts unconfirmed.
     */
    private boolean dialogOk;
    /**
     * Set only by show(owner); OK uses it to display error boxes, so the dialog must be opened
     * through that method.
     */
    private CreateURLDocStepCustomizer owner;

    public String getName()
    {
        return name;
    }
    public String getValue()
    {
        return value;
    }
    public boolean getDialogOk()
    {
        return dialogOk;
    }
    public void setContext(com.cisco.wfapi.WFContextDefinition context)
    {
        this.context = context;
    }
    public void setName(String name) 
    {
        this.name =  name;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
    /**
     * Replaces all items with the given names, in order; call setValue first, because the
     * selection is based on the stored value.
     */
    public void setValueChoice(Vector values)
    {
        chcValue.removeAll();
        if (values != null)
        {
            Enumeration e = values.elements();
            String value;
            while (e.hasMoreElements())
            {
                value = (String)e.nextElement();
                chcValue.addItem(value);
            }
        }
        // A stored value that is not in the list, or an empty one, leaves the choice as it is.
        if (this.value != null && this.value.length() > 0)
        {
            try {
                chcValue.select(this.value);
            } catch (Exception ex) {
                chcValue.select("");
            }
        }else chcValue.select("");
    }

    public CreateURLDocStepParamDlg(Frame parent)
    {
        // Modal with the title "Parameter"; components use absolute bounds in a null layout,
        // relative to a 252 by 120 area.
        super(parent, "Parameter", true);
		setLayout(null);
        setSize(252,120);
		setVisible(false);
		lblParameter.setText("Name:");
		add(lblParameter);
		lblParameter.setBounds(12,36,36,22);
		add(tfName);
		tfName.setBounds(60,36,180,24);
		lblValue.setText("Value:");
		add(lblValue);
		lblValue.setBounds(12,72,36,21);
		btnOK.setLabel("OK");
		add(btnOK);
		btnOK.setBackground(Color.lightGray);
		btnOK.setBounds(48,108,60,24);
		btnCancel.setLabel("Cancel");
		add(btnCancel);
		btnCancel.setBackground(Color.lightGray);
		btnCancel.setBounds(144,108,60,24);
		add(chcValue);
		chcValue.setBounds(60,72,180,21);
		
		
		SymAction lSymAction = new SymAction();
		btnOK.addActionListener(lSymAction);
		btnCancel.addActionListener(lSymAction);
		
    }

    public CreateURLDocStepParamDlg()
    {
        this((Frame)null);
    }
    public CreateURLDocStepParamDlg(String sTitle)
    {
        this();
        setTitle(sTitle);
    }
    /**
     * Each call with true moves the dialog to (50,50) before showing it.
     */
    public void setVisible(boolean b)
    {
        if(b) 
        {
            setLocation(50, 50);
        }
        super.setVisible(b);
    }

    /**
     * Blocks until the dialog is disposed because it is modal.
     */
    public void show(CreateURLDocStepCustomizer aOwner)
    {
        owner = aOwner;
        super.show();
    }
    
    /**
     * Shows the dialog on its own with no parent frame and no owner customizer.
     */
    static public void main(String args[])
    {
        (new CreateURLDocStepParamDlg()).setVisible(true);
    }
    
    /**
     * The size is read before the peer exists and enlarged by the insets once; with a 252 by 120
     * size and insets of 4, 4, 23 and 4, it becomes 260 by 147. The flag keeps a later addNotify
     * from adding the insets again.
     */
    public void addNotify()
    {
        dialogOk = false;

        tfName.setText(name);

        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        super.addNotify();
        
        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        // Adjust size of the dialog according to the insets
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);   
    }

    // Used for addNotify check.
    boolean frameSizeAdjusted = false;

	Label lblParameter = new Label();
	TextField tfName = new TextField();
	Label lblValue = new Label();
	Button btnOK = new Button();
	Button btnCancel = new Button();
	Choice chcValue = new Choice();
	
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == btnOK)
				btnOK_ActionPerformed(event);
			else if (object == btnCancel)
				btnCancel_ActionPerformed(event);
		}
	}

	/**
	 * An empty name or no selected value keeps the dialog open after showing an error. No
	 * selection happens only when the value list is empty.
	 */
	void btnOK_ActionPerformed(java.awt.event.ActionEvent event)
	{
        name = tfName.getText();

        if (name != null && name.length() == 0)
        {
            owner.popErrorDlg("Invalid Entry", "Please select a parameter name.");
            return;
        }
        if (chcValue.getSelectedIndex() == -1)
        {
            owner.popErrorDlg("Invalid Entry", "Please select a parameter value.");
            return;
        }

        value = chcValue.getSelectedItem();

        dialogOk = true;
        dispose(); // close dialog
	}

	/**
	 * Leaves name and value as the caller set them and reports not OK.
	 */
	void btnCancel_ActionPerformed(java.awt.event.ActionEvent event)
	{
        dialogOk = false;
        dispose(); // close dialog
	}
}
