package com.cisco.wf.steps.ivr;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal AWT dialog asking for the name of a connection (an output branch of a step). OK or Enter
 * hands back the name typed; Cancel or the window close box hands back null.
 */
public class ModifyConnectionNameDialog extends Dialog {

    public ModifyConnectionNameDialog(Frame parent) {

	// Modal, so setVisible(true) in showDialog blocks until a listener hides the dialog.
	super(parent, "Connection Name", true);

	setLayout(null);
	// Client-area size; addNotify grows it by the insets once the peer exists.
	setSize(288,100);
	setVisible(false);

	nameLabel.setText("Name:");
	add(nameLabel);
	nameLabel.setBounds(12,16,48,24);

	add(nameField);
	nameField.setBounds(64,16,208,24);

	okBtn.setLabel("OK");
	add(okBtn);
	okBtn.setBackground(Color.lightGray);
	okBtn.setBounds(72,60,60,28);

	cancelBtn.setLabel("Cancel");
	add(cancelBtn);
	cancelBtn.setBackground(Color.lightGray);
	cancelBtn.setBounds(156,60,60,28);

	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);

	SymAction lSymAction = new SymAction();
	okBtn.addActionListener(lSymAction);
	cancelBtn.addActionListener(lSymAction);
	nameField.addActionListener(lSymAction);
    }

    public void addNotify() {
	// Read before super.addNotify, while the size is still the 288 by 100 client area.
	Dimension d = getSize();
	super.addNotify();
	// A second addNotify, after removeNotify, must not shift the children again.
	if (fComponentsAdjusted) {
	    return;
	}
	// With a null layout the frame decorations would cover the content, so every child is shifted
	// by the insets.
	Insets ins = getInsets();
	// With insets of 30 on top and 4 on the other sides, 288 by 100 becomes 296 by 134.
	setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
	Component[] components = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(ins.left, ins.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    /**
     * Shows the dialog with the given name filled in and waits until it is closed.
     *
     * @param name the current name
     * @return the name entered, or null when the dialog was cancelled
     */
    public String showDialog(String name) {
	nameField.setText(name == null ? "" : name);
	nameField.selectAll();
	// Cleared on each call so that a cancel after an earlier OK still returns null.
	result = null;
	setVisible(true);
	return result;
    }

    class SymWindow extends WindowAdapter {
	SymWindow(ModifyConnectionNameDialog adaptee) {
	    myAdaptee = adaptee;
	}
	public void windowClosing(WindowEvent event) {
	    if (event.getSource() == myAdaptee) {
		myAdaptee.setVisible(false);
	    }
	}

	ModifyConnectionNameDialog myAdaptee;
    }

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    // Enter in the text field fires an action on it and counts as OK; Cancel only hides the
	    // dialog.
	    if (object == okBtn || object == nameField)
		result = nameField.getText();
	    setVisible(false);
	}
    }

    private String result = null;

    Label nameLabel = new Label();
    TextField nameField = new TextField();
    Button okBtn = new Button();
    Button cancelBtn = new Button();
}
