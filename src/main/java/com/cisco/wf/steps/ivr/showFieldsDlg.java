package com.cisco.wf.steps.ivr;

import com.cisco.wf.subsystems.edbs.FieldNameInfo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.List;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Modal AWT dialog listing the fields of a table or view with their SQL types, as the schema
 * file &lt;dsn&gt;_&lt;table&gt;_fieldNames.schema fetched by "Refresh Database Schema" holds them. OK
 * or the window close box disposes it.
 */
public class showFieldsDlg extends Dialog {

    public showFieldsDlg(Frame parent) {

	super(parent, "DB Fields", true);

	setLayout(null);
	// Client-area size; addNotify grows it by the insets once the peer exists.
	setSize(300,240);
	// Hidden until the caller fills the list and shows it.
	setVisible(false);

	add(fieldList);
	fieldList.setBounds(12,12,276,172);

	okBtn.setLabel("OK");
	add(okBtn);
	okBtn.setBackground(Color.lightGray);
	okBtn.setBounds(120,200,60,28);

	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);

	SymAction lSymAction = new SymAction();
	okBtn.addActionListener(lSymAction);
    }

    /**
     * Bounds above are set for the client area; once the peer exists the insets are known. With
     * insets 23 top, 4 left, 4 right and 4 bottom, 300x240 grows to 308x267 and the OK button
     * moves to 124,223.
     */
    public void addNotify() {
	// Read before super.addNotify, while the size is still the client-area size.
	Dimension d = getSize();
	super.addNotify();
	// A later addNotify, after removeNotify, must not grow and shift the dialog again.
	if (fComponentsAdjusted) {
	    return;
	}
	Insets ins = getInsets();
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
     * Fills the list with "field  TYPE" lines from the table's schema file; the list stays empty
     * when there is no such file.
     */
    public void showFieldsAndTypes(String dsn, String table) {
	fieldList.removeAll();
	if (dsn == null || table == null)
	    return;
	// Backslash separators under the working directory's schema folder.
	String schemaDir = System.getProperty("user.dir") + "\\schema";
	FieldNameTypeVar types = new FieldNameTypeVar();
	try {
	    ObjectInputStream in = new ObjectInputStream(new FileInputStream(schemaDir + "\\" + dsn + "_" + table + "_fieldNames.schema"));
	    try {
		FieldNameInfo fi = null;
		// The loop ends at EOFException or at a null object in the stream.
		while ((fi = (FieldNameInfo) in.readObject()) != null)
		    fieldList.add(fi.getFieldName() + "  " + types.getStringName((short) fi.getDataType()));
	    } catch (EOFException e) {
	    } finally {
		in.close();
	    }
	} catch (Exception e) {
	    System.out.println("No fields shown for " + dsn + "_" + table + ": " + e);
	}
    }

    class SymWindow extends WindowAdapter {
	SymWindow(showFieldsDlg adaptee) {
	    myAdaptee = adaptee;
	}
	public void windowClosing(WindowEvent event) {
	    // Only closes for its own dialog's window events.
	    if (event.getSource() == myAdaptee) {
		myAdaptee.dispose();
	    }
	}

	showFieldsDlg myAdaptee;
    }

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    if (event.getSource() == okBtn)
		dispose();
	}
    }

    List fieldList = new List();
    Button okBtn = new Button();
}
