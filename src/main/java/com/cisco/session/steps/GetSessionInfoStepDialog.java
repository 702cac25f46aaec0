package com.cisco.session.steps;

import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import symantec.itools.awt.ComboBox;

/**
 * 
 * Description: Dialog for choosing a session attribute and the variable it maps to.
 * 
 */
public class GetSessionInfoStepDialog extends Dialog {
	/**
	 * Loaded in setObject; stays null when loading fails, and the OK handler then skips writing
	 * the chosen attribute back.
	 */
	transient private FileProperties savedAttributes = null;
	private final String EMPTY_ENTRY = "";
	/**
	 * Set true only by OK with both an attribute and a variable chosen; the close box and Cancel
	 * leave it false.
	 */
	transient private boolean dialogOk = false; //tells whether ok was clicked or not
	transient private String[] variableNames = null;
	transient private String selectedValue = EMPTY_ENTRY;
	transient private String selectedAttribute = EMPTY_ENTRY;
	
	/**
	 * Method to find out whether the dialog ok button was pressed.
	 * 
	 * @return boolean describing dialog exit status.
	 */
	public boolean getDialogOk(){
		return dialogOk;
	}

	/**
	 * Sets the variableNames attribute of this dialog
	 * 
	 * @param theVariableNames
	 *            The new variableNames value
	 */
	public void setVariableNames(String[] theVariableNames) {
		this.variableNames = theVariableNames;
	}

	/**
	 * Sets the selected variable name
	 * 
	 * @param aSelectedValue The new selected variable name
	 */
	public void setSelectedValue(String aSelectedValue) {
		selectedValue = aSelectedValue;
	}
	
	/**
	 * Returns the selected variable name
	 * 
	 * @return The selected variable name
	 */
	public String getSelectedValue() {
		return selectedValue;
	}	
	/**
	 * Sets the selected attribute name
	 * 
	 * @param aSelectedAttrib The new selected attribute name
	 */
	public void setSelectedAttribute(String aSelectedAttrib) {
		selectedAttribute = aSelectedAttrib;
	}
	
	/**
	 * Returns the selected attribute name
	 * 
	 * @return The selected attribute name
	 */
	public String getSelectedAttribute() {
		return selectedAttribute;
	}
	/**
	 * Fills both lists and has to be called before the dialog is shown. Each call appends items
	 * again, so a second call on the same dialog shows duplicates. variableNames must be set
	 * first, because a null array throws here.
	 */
	public void setObject(){
		dialogOk = false;
		try {
			// Attribute names are the keys of this properties file; their values are not used.
			savedAttributes = new FileProperties("SessionAttribute.properties");
			Enumeration en = savedAttributes.keys();
			while(en.hasMoreElements()) {
				attribNameComboBox.addItem((String) en.nextElement());
			}
			// The empty entry lets the user choose "no attribute". Selecting selectedAttribute
			// afterwards covers the case where it is still the empty default.
			attribNameComboBox.addItem(EMPTY_ENTRY);
			attribNameComboBox.select(selectedAttribute);
			// Editable, so the user may type an attribute name that is not yet in the file.
			attribNameComboBox.setEditable(true);	
		} catch (PropertyVetoException pe) {
			invokeMessageBox("Invalid Data", "Exception: " + pe.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when loading attributes failed, so the variable list is always filled.
		for(int i=0; i < variableNames.length; i++){
			variableChoice.addItem(variableNames[i]);
		}
		variableChoice.addItem(EMPTY_ENTRY);
		variableChoice.select(selectedValue);
	}
	public GetSessionInfoStepDialog(Frame parent){
		super(parent);
		// Uses absolute positioning. The bounds below are in client coordinates, and addNotify
		// shifts them by the frame insets.
		setLayout(null);
		setBackground(Color.lightGray);
		// The 252x132 client size is grown by the insets in addNotify once a peer exists.
		setSize(252, 132);
		setVisible(false);
		attribLabel.setText("Attribute:");
		add(attribLabel);
		attribLabel.setBounds(12, 12, 48, 24);
		variableLabel.setText("Variable:");
		add(variableLabel);
		variableLabel.setBounds(12, 60, 48, 24);
		variableChoice.setBackground(Color.white);
		add(variableChoice);
		variableChoice.setBounds(72, 60, 168, 21);
		okButton.setLabel("OK");
		add(okButton);
		okButton.setBounds(48, 96, 72, 24);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setBounds(144, 96, 72, 24);
		comboBoxPanel.setLayout(null);
		add(comboBoxPanel);
		comboBoxPanel.setBounds(72, 12, 168, 44);
		comboBoxPanel.add(attribNameComboBox);
		attribNameComboBox.setBounds(0, 0, 168, 42);

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		cancelButton.addActionListener(lSymAction);
		okButton.addActionListener(lSymAction);
	}
	public GetSessionInfoStepDialog(Frame parent, boolean modal){
		this(parent);
		setModal(modal);
	}
	/**
	 * Override addNotify to adjust component positions.
	 */
	public void addNotify() {
	
		// Record the size of the window prior to affording peers.
		Dimension d = getSize();
	
		// Creation and addition of peers occurs within super.
		super.addNotify();
	
		// addNotify can run more than once, for example after dispose and show again. The guard
		// stops the insets from being added a second time.
		if ( fComponentsAdjusted )
			return;
	
		// Adjust components according to the insets.
		Insets insets = getInsets();
		// For example, insets of 4/23/4/4 turn 252x132 into 260x159, and every child moves 4 right
		// and 23 down.
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
	
		fComponentsAdjusted = true;
	}
	boolean fComponentsAdjusted = false;
	public GetSessionInfoStepDialog(Frame parent, String title, boolean modal){
		this(parent, modal);
		setTitle(title);
	}

	private void invokeMessageBox(String title, String msg)
	{
		// The message box gets its own new frame, not this dialog's parent.
		OkDialog	dlg = new OkDialog(new Frame(title));
		
		dlg.setTitle(title);
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		int	x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int	y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		// A negative coordinate, from a parent smaller than the box or placed off screen, is
		// mirrored to positive instead of clamped to zero.
		if (x < 0){
			x = -x;
		}
		if (y < 0){			
			y = -y;
		}
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}
	/**
	 * Centres the dialog over its parent each time it is shown. The constructor calls this with
	 * false, which skips the parent lookup.
	 */
	public void setVisible(boolean b){
		if(b){
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			setLocation(bounds.x + (bounds.width - abounds.width) / 2, 
				bounds.y + (bounds.height - abounds.height) / 2);
		}
		super.setVisible(b);
	}
	Label attribLabel = new Label();
	Label variableLabel = new Label();
	Choice variableChoice = new Choice();
	Button okButton = new Button();
	Button cancelButton = new Button();
	Panel comboBoxPanel = new Panel();
	ComboBox attribNameComboBox = new ComboBox();
	/**
	 * Catches the dialog window events.
	 */
	static class SymWindow extends WindowAdapter {
		/**
		 * The dialog whose window events are handled.
		 */
		private final GetSessionInfoStepDialog dialog;

		/**
		 * Catches bean-dialog window events. Constructor.
		 * 
		 * @param adaptee
		 *            The adapted dialog.
		 */
		SymWindow(GetSessionInfoStepDialog adaptee) {
			dialog = adaptee;
		}

		/**
		 * Connects to bean-dialog window events.
		 * 
		 * @param event
		 *            The window event.
		 */
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog) {
				// Closing the window only hides the dialog; dialogOk keeps its current value,
				// normally false.
				dialog.GetSessionInfoStepDialog_WindowClosing(event);
			}
		}
	}

	/**
	 * Connects to bean-dialog windows 'closing' event activity.
	 * 
	 * @param event
	 *            The window event.
	 */
	void GetSessionInfoStepDialog_WindowClosing(WindowEvent event) {
		setVisible(false);
	}

	class SymAction implements ActionListener {
		/**
		 * Connects the OK and Cancel buttons to their handlers.
		 * 
		 * @param event
		 *            The button event.
		 */
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == okButton)
				okButton_ActionPerformed(event);
			else if (object == cancelButton)
				cancelButton_ActionPerformed(event);
		}
	}
	void okButton_ActionPerformed(ActionEvent event){
		// The combo box text is read, not its selection, so a typed name counts.
		selectedAttribute = attribNameComboBox.getText();
		selectedValue = variableChoice.getSelectedItem();
		// A blank attribute or variable makes OK act like Cancel for the caller, but the fields
		// keep what was entered.
		if(selectedAttribute == null || selectedAttribute.equals(EMPTY_ENTRY) ||
		selectedValue == null || selectedValue.equals(EMPTY_ENTRY)){
			dialogOk = false;
		} else {
			dialogOk = true;
		}
		// Adds the chosen name as a key with an empty value, so it is offered next time. This
		// assumes the object returned by FileProperties is an ObservableProperties.
		if(savedAttributes != null)
			((ObservableProperties)savedAttributes).setProperty(selectedAttribute, EMPTY_ENTRY);
		// dispose, not setVisible(false), so the next use needs setObject again on a fresh list.
		dispose();
	}
	void cancelButton_ActionPerformed(ActionEvent event){
		dialogOk = false;
		dispose();
	}
}
