/*
 * Shows a small form for entering or editing one variable's name, type and description. The
 * constructor fills the fields from the given ICMVariable, or from a fresh one with an empty name,
 * type Scalar and an empty description. Clicking OK copies the three fields into the single static
 * ICMVariable that getVariable returns, not into the object passed in. The caller therefore reads
 * the result through getVariable after showDialog returns OK, and every dialog instance shares and
 * overwrites that same object.
 */
package com.cisco.wf.steps.ged125;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Component;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.Point;

public class ICMEditVariableDlg extends Form
{
	Container components = new Container();
		
	Label nameLabel = new Label();
	Label typeLabel = new Label();
	Label descriptionLabel = new Label();
	Edit varDescription = new Edit();
	Edit varName = new Edit();
	ComboBox varType = new ComboBox();
	Button okButton = new Button();
	Button cancelButton = new Button();
	/**
	 * Shared by all instances of this dialog, created on the first getVariable call, and refilled
	 * by each OK click.
	 */
	private static ICMVariable varInstance = null;
	
	public ICMEditVariableDlg()
	{
		initForm();
		initFormFields(new ICMVariable());
	}
	public ICMEditVariableDlg(ICMVariable var)
	{
		initForm();
		initFormFields(var);
	}
	private void initForm()
	{
		nameLabel.setLocation(new Point(16, 16));
		nameLabel.setSize(new Point(56, 16));
		nameLabel.setTabIndex(5);
		nameLabel.setTabStop(false);
		nameLabel.setText("Name:");
		typeLabel.setLocation(new Point(16, 48));
		typeLabel.setSize(new Point(40, 16));
		typeLabel.setTabIndex(6);
		typeLabel.setTabStop(false);
		typeLabel.setText("Type:");
		descriptionLabel.setLocation(new Point(16, 80));
		descriptionLabel.setSize(new Point(64, 16));
		descriptionLabel.setTabIndex(7);
		descriptionLabel.setTabStop(false);
		descriptionLabel.setText("Description:");
		varDescription.setLocation(new Point(80, 80));
		varDescription.setSize(new Point(192, 20));
		varDescription.setTabIndex(2);
		varDescription.setText("");
		varName.setLocation(new Point(80, 16));
		varName.setSize(new Point(192, 20));
		varName.setTabIndex(0);
		varName.setText("");
		varType.setLocation(new Point(80, 48));
		varType.setSize(new Point(192, 21));
		varType.setTabIndex(1);
		varType.setText("");
		varType.setStyle(2);
		okButton.setLocation(new Point(112, 120));
		okButton.setSize(new Point(75, 23));
		okButton.setTabIndex(3);
		okButton.setText("OK");
		// Giving OK this result makes showDialog return DialogResult.OK, and the caller's closing
		// handler checks for this value before it validates the name.
		okButton.setDialogResult(com.ms.wfc.ui.DialogResult.OK);
		okButton.addOnClick(new EventHandler(this, "okButton_click"));
		this.setText("Edit ICM Expanded Call Variable");
		// Pressing Enter acts as the OK button, so its click handler also runs then.
		this.setAcceptButton(okButton);
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setBorderStyle(3);
		this.setClientSize(new Point(302, 162));
		this.setControlBox(false);
		this.addOnClosed(new EventHandler(this, "ICMEditVariableDlg_closed"));
		cancelButton.setLocation(new Point(200, 120));
		cancelButton.setSize(new Point(75, 23));
		cancelButton.setTabIndex(4);
		cancelButton.setText("Cancel");
		cancelButton.setDialogResult(com.ms.wfc.ui.DialogResult.CANCEL);
		this.setNewControls(
		new Control[] 
		{
			cancelButton,
			okButton,
			varType,
			varName,
			varDescription,
			descriptionLabel,
			typeLabel,
			nameLabel,
		});
	}
	public static void main(String args[])
	{
		Application.run(new ICMEditVariableDlg());
	}
	private void ICMEditVariableDlg_closed(Object source, Event e)
	{
		removeEventHandlers();
	}
	public static ICMVariable getVariable()
	{
		if (varInstance == null)
		{
	 		varInstance = new ICMVariable();	
		}
		return varInstance;
	}
	public void dispose()
	{
		super.dispose();
		components.dispose();
	}
	private void okButton_click(Object source, Event e)
	{
		// The fields are written into the shared object rather than the one the form was built
		// from, so a caller editing an existing variable still holds the old values to compare
		// against.
		ICMVariable var = getVariable();
		var.setName(varName.getText());
		// The selected item is one of the strings set in initFormFields, so the cast to String
		// holds.
		var.setType((String)varType.getSelectedItem());
		var.setDescription(varDescription.getText());
	}
	private void initFormFields(ICMVariable var)
	{
		varName.setText(var.getName());
		String[] items = {"Array", "Scalar"};
		// The two type choices are loaded before the selection is made, so setSelectedItem can
		// match the variable's type against them.
		varType.setItems(items);
		varType.setSelectedItem(var.getType());
		varDescription.setText(var.getDescription());
	}
}
