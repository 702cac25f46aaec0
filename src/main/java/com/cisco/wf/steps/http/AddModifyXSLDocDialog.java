/*
 * Dialog for picking an output destination from a searchable combo box filled from a list the
 * caller supplies. The caller builds it, calls showDialog with the candidate names and, on a true
 * result, reads the choice through getNewDest. OK, Cancel and the window's close box all hide the
 * dialog; they differ only in whether they set the shared ok flag, which showDialog checks once
 * show returns.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Button;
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
import java.util.Vector;

import symantec.itools.awt.ComboBox;

public class AddModifyXSLDocDialog extends Dialog {

    private String newDest = null;
	private boolean ok = false;

    public AddModifyXSLDocDialog(Frame parent) {
    	super(parent);
    	// With a null layout every child keeps the absolute bounds set below, and addNotify later
    	// shifts them by the window insets.
    	setLayout(null);
    	setSize(265,131);
    	// This calls the overridden setVisible with false, which skips centering, so the parent's
    	// bounds are not read during construction.
    	setVisible(false);
    	outputListLabel.setText("Output List:");
    	add(outputListLabel);
    	outputListLabel.setBounds(12,0,72,24);
    	okButton.setLabel("OK");
    	add(okButton);
    	okButton.setBackground(Color.lightGray);
    	okButton.setBounds(60,96,60,24);
    	cancelButton.setLabel("Cancel");
    	add(cancelButton);
    	cancelButton.setBackground(Color.lightGray);
    	cancelButton.setBounds(144,96,60,24);
    	formulaPanel.setLayout(null);
    	add(formulaPanel);
    	formulaPanel.setBounds(48,36,168,48);
    	// If setting the searchable property is vetoed, the exception is ignored and the box stays
    	// non-searchable.
    	try {
			formulaBox.setSearchable(true);
		} catch (PropertyVetoException e) {
		}
    	formulaPanel.add(formulaBox);
    	formulaBox.setBounds(0,0,168,24);
    	SymWindow aSymWindow = new SymWindow(this);
    	this.addWindowListener(aSymWindow);
    	SymAction lSymAction = new SymAction();
    	okButton.addActionListener(lSymAction);
    	cancelButton.addActionListener(lSymAction);
    	formulaBox.addActionListener(lSymAction);
    }
    
    public AddModifyXSLDocDialog(Frame parent, boolean modal) {
    	this(parent);
    	setModal(modal);
    }
    
    public void addNotify() {
		Dimension d = getSize();
		super.addNotify();
	
		// The flag stops a second addNotify from growing the window and shifting the children
		// again.
		if (fComponentsAdjusted)
		    return;
	
		// Adjust components according to the insets
		Insets insets = getInsets();
		// With insets left 4, right 4, top 23 and bottom 4, the 265 by 131 design size becomes 273
		// by 158, and the OK button moves from (60,96) to (64,119).
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++ ) {
		    Point p = components[i].getLocation();
		    p.translate(insets.left, insets.top);
		    components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
    }
    
    boolean fComponentsAdjusted = false;
        
    public AddModifyXSLDocDialog(Frame parent, String title, boolean modal) {
    	this(parent, modal);
    	setTitle(title);
    }
    
    public void setVisible(boolean b) {
    	if(b) {
	    	Rectangle bounds = getParent().getBounds();
	    	Rectangle abounds = getBounds();
	    	// Centers the dialog over its parent: for parent bounds (0,0,800,600) the location is
	    	// (267,234), because integer division drops the half pixel.
	    	setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
    	}
    	super.setVisible(b);
    }
    Label outputListLabel = new Label();
    Button okButton = new Button();
    Button cancelButton = new Button();
    Panel formulaPanel = new Panel();
    ComboBox formulaBox = new ComboBox();
    
    static class SymWindow extends WindowAdapter {

		SymWindow(AddModifyXSLDocDialog adaptee) {
		    this.adaptee = adaptee;
		}
	
		public void windowClosing(WindowEvent event) {
		    Object object = event.getSource();
		    // Close events from this dialog only hide it and leave ok unchanged.
		    if (object == adaptee)
			adaptee.AddModifyXSLDocDialog_WindowClosing(event);
		}
	
		private final AddModifyXSLDocDialog adaptee;
    }
    
    void AddModifyXSLDocDialog_WindowClosing(WindowEvent event) {
		setVisible(false);
    }
    
    /**
     * Returns true only when OK was pressed, and false on Cancel, on the close box, or when the
     * combo box vetoes adding an item.
     */
    boolean showDialog(WFContextDefinition context, Vector aSourceList) {
    	try {
		    Enumeration e = aSourceList.elements();
		    while (e.hasMoreElements()) {
				formulaBox.addItem((String)e.nextElement());
				}
		} catch (PropertyVetoException exc) {
		    return false;
		}
		// Starts as false so that closing the window through its close box, which sets no flag,
		// counts as Cancel.
		ok = false;
		// For a modal dialog, show blocks until a handler hides it, so ok and the selection are
		// read after the user has finished.
		show();
		if (!ok)
		    return ok;
		// The selection at OK time replaces any value stored earlier by
		// formulaBox_actionPerformed.
		newDest = formulaBox.getSelectedItem();
		return ok;
    }
    
    String getNewDest() {
    	return newDest;
    }
    
    class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
		    Object object = event.getSource();
		    if (object == okButton)
			okButton_ActionPerformed(event);
		    else if (object == cancelButton)
			cancelButton_ActionPerformed(event);
		    else if (object == formulaBox)
			formulaBox_actionPerformed(event);
		}
	}
	
	void okButton_ActionPerformed(ActionEvent event) {
		ok = true;
		setVisible(false);
	}
	
	void cancelButton_ActionPerformed(ActionEvent event) {
		ok = false;
		setVisible(false);
	}
	
	void formulaBox_actionPerformed(ActionEvent event) {
		newDest = formulaBox.getSelectedItem();
	}
}
