package com.cisco.wf.steps.voicebrowser;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Voice Browser Step - Design Time UI to set parameters
 */
public class VoiceBrowserStepParamDlg extends Dialog {
	private String name = "";
	private String value = "";
	private WFContextDefinition context = null;

	public VoiceBrowserStepParamDlg ( Frame parent )
	{
		super (parent, "Parameter", true);
		// Absolute layout: the setBounds calls below fix every control's position.
		setLayout (null);
		setSize (250, 120);
		setVisible (false);
		lblParameter.setText ("Name:");
		add (lblParameter);
		lblParameter.setBounds (12, 36, 36, 24);
		add (tfName);
		tfName.setBounds (60, 36, 180, 24);
		lblValue.setText ("Value:");
		add (lblValue);
		lblValue.setBounds (12, 72, 36, 21);
		btnOK.setLabel ("OK");
		add (btnOK);
		btnOK.setBackground (Color.lightGray);
		btnOK.setBounds (48, 108, 60, 24);
		btnCancel.setLabel ("Cancel");
		add (btnCancel);
		btnCancel.setBackground (Color.lightGray);
		btnCancel.setBounds (144, 108, 60, 24);
		add (chcValue);
		chcValue.setBounds (60, 72, 180, 21);
		
		SymAction lSymAction = new SymAction();
		btnOK.addActionListener(lSymAction);
		btnCancel.addActionListener(lSymAction);
	}
	
	public VoiceBrowserStepParamDlg ()
	{
		this ((Frame) null);
	}

	public VoiceBrowserStepParamDlg (String sTitle)
	{
		// Uses the no-frame constructor, so the dialog has no owner window.
		this ();
		setTitle (sTitle);
	}

	/**
	 * Shows or hides the Dialog depending on the boolean argument b.
	 */
	public void setVisible( boolean b )
	{
		if( b )
		{
			// Every time it is shown, the dialog is placed at a fixed screen position.
			setLocation( 50, 50 );
		}
		super.setVisible( b );
	}

  private VoiceBrowserStepCustomizer owner;
	/**
	 * Shows the Dialog by calling the default show() method.
   * Also sets the reference to the parent step customizer
	 */
	public void show( VoiceBrowserStepCustomizer owner )
	{
    // Must be set before showing: the OK handler reports input errors through this owner and would
    // fail on null.
    this.owner = owner;

		// Modal, so this call blocks until OK or Cancel disposes the dialog.
		super.show();
	}

	// makes a new one and calls setVisible(true).
	public static void main(String[] args)
	{
		(new VoiceBrowserStepParamDlg()).setVisible(true);
	}
	
	public void addNotify ()
	{
		// Reset on every display, so a dialog closed without OK reports false.
		dialogOk = false;
		// Only the name is copied into the field here; the value list is filled by setValueChoice.
		tfName.setText(name);
		
		// Record the size of the Dialog as laid out
		// in the GUI builder environment.
		Dimension size = getSize();
		// Insets are only known once the peer exists, so the size is read before and corrected
		// after this call.
		super.addNotify ();
		if (frameSizeAdjusted)
			return;
		// The guard stops insets being added again when the dialog is disposed and shown anew.
		frameSizeAdjusted = true;
		Insets insets = getInsets ();
		// Example: a 250x120 layout with 4px side insets and a 23px title bar becomes 258x147.
		setSize (insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}
	
	// True once the Dialog's size has been adjusted for its insets
	boolean frameSizeAdjusted = false;
	
	Label lblParameter = new Label();
	TextField tfName = new TextField();
	Label lblValue = new Label();
	Button btnOK = new Button();
	Button btnCancel = new Button();
	Choice chcValue = new Choice();
	
	class SymAction implements ActionListener
	{
		public void actionPerformed (ActionEvent event)
		{
			Object object = event.getSource();
			if (object == btnOK)
				btnOK_ActionPerformed(event);
			else if (object == btnCancel)
				btnCancel_ActionPerformed(event);
		}
	}
	
	/**
	 * The user has clicked the OK button to commit the entered
	 * name and the selected value.
	 */
	void btnOK_ActionPerformed (ActionEvent event)
	{
    name = tfName.getText();
    // An empty name is rejected and the dialog stays open.
    if (null != name && 0 == name.length())
    {
      owner.popErrorDlg("Invalid Entry", "Please enter a parameter name.");
      return;
    }

    // -1 means nothing is selected, either because the list is empty or because no preselection
    // matched.
    if (-1 == chcValue.getSelectedIndex())
    {
      owner.popErrorDlg("Invalid Entry", "Please select a parameter value.");
      return;
    }

    value = chcValue.getSelectedItem();
		dialogOk = true;
		// Closing here returns control to the caller of show(); name and value keep what was
		// entered.
		dispose();
	}
	
	void btnCancel_ActionPerformed (ActionEvent event)
	{
		dialogOk = false;
		dispose();
	}

	public String getName()
	{
		return name;
	}
	
	public String getValue()
	{
		return value;
	}
	
	// True if the user has clicked the OK button,
	// false otherwise.
	private boolean dialogOk;
	public boolean getDialogOk()
	{
		return dialogOk;
	}

	public void setContext(WFContextDefinition context)
	{
		this.context = context;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * Sets the list of legal values for the context
	 */
	public void setValueChoice(Vector values)
	{
		// Clears the previous list so repeated calls do not pile up duplicate entries.
		chcValue.removeAll();
		
		if(null != values)
		{
			for(Enumeration e = values.elements(); e.hasMoreElements();)
			{
				String value = (String)e.nextElement();
				chcValue.addItem(value);
			}
		}

		// Preselects the current value when it is among the choices; otherwise the choice stays as
		// selected.
		if(null != value && value.length() > 0)
		{
			try
			{
				chcValue.select(value);
			}
			catch(Exception _e)
			{
				chcValue.select("");
			}
		}
		else
			chcValue.select("");
	}
}
