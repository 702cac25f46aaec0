/*
 * Lets the user pick a workflow variable by name. show refills a list with the names from the
 * context given to setContext, and selecting a name shows its type's class name below the list. OK
 * writes the selected name into the vector given to setUserValues, at the given index, and closes
 * the dialog; Cancel and the window's close button just dispose it. setContext must therefore be
 * called before show, and setUserValues before OK has any effect.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.Vector;

public class StepValueDialog extends Dialog 
{
    private WFContext	context       = null;
    private Vector      userValues    = null;
    private int         whichElement  = -1;

    private String[]    varNames	 = null;
    private Class[]     varTypes	 = null;

    public void show()
    {
	// Names and types are rebuilt on every show, so any change to the context since the last show
	// appears; a null context gives null arrays, which is why a context must be set first.
	varNames = getVariableNamesFromContext();
	varTypes = getVariableTypesFromContext();

	VariableList.removeAll();
	for( int i = 0; i < varNames.length; i++ )
	{
	    VariableList.add(varNames[i]);
	}

	// Clears any earlier selection and type text so the dialog opens with nothing chosen.
	VariableList.select(-1);
	VariableType.setText(null);
	super.show();
    }

    public StepValueDialog(Frame parent)
    {
	super(parent, "Test", true);
	setLayout(null);
	setSize(265,267);
	SelectLabel.setText("Select the variable from here");
	add(SelectLabel);
	SelectLabel.setBounds(12,12,204,40);
	add(VariableList);
	VariableList.setBounds(12,72,240,72);
	OKBtn.setLabel("OK");
	add(OKBtn);
	OKBtn.setBackground(java.awt.Color.lightGray);
	OKBtn.setBounds(36,228,60,24);
	add(VariableType);
	VariableType.setBounds(12,168,240,40);
	CancelBtn.setLabel("Cancel");
	add(CancelBtn);
	CancelBtn.setBackground(java.awt.Color.lightGray);
	CancelBtn.setBounds(144,228,60,24);
	//}}
	//{{REGISTER_LISTENERS
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);
	SymItem lSymItem = new SymItem();
	VariableList.addItemListener(lSymItem);
	ActionListener listener = new ActionListener() 
	{
	    public void actionPerformed(ActionEvent e) 
	    {
		// OK stores the selected name at whichElement only when a vector was supplied and an item
		// is selected; in every other case the dialog just closes.
		if( e.getActionCommand() == "OK" )
		{
		    Vector myVector = getUserValues();

		    if( myVector != null )
		    {
			int selection = VariableList.getSelectedIndex();
			if( selection != -1 )
			{
		            myVector.setElementAt(VariableList.getSelectedItem(), whichElement);
			}
		    }

		    dispose();
		}
		else
		{
		    dispose();
		}
	    }
	};
	OKBtn.addActionListener(listener);
	CancelBtn.addActionListener(listener);
	//}}
    }

    public StepValueDialog(Frame parent, boolean modal) 
    {
	this(parent);
	setModal(modal);
    }

    public void addNotify() 
    {
	// The size is read before the peer exists, so it is the content size without the window's
	// insets.
	Dimension d = getSize();

	super.addNotify();

	// The adjustment runs only once; otherwise a later addNotify would grow the dialog and shift
	// its children again.
	if (fComponentsAdjusted) 
	    return;

	Insets ins = getInsets();
	// Grows the window by its insets and shifts each child by the left and top insets; with insets
	// of 4 left, 4 right, 23 top and 4 bottom, 265 by 267 becomes 273 by 294 and SelectLabel moves
	// from (12,12) to (16,35).
	setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);

	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) 
	{
	    Point p = components[i].getLocation();

	    p.translate(ins.left, ins.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }
 
    boolean fComponentsAdjusted = false;
/**
 * Create the dialog with the given title and modality.
 */

public StepValueDialog(Frame parent, String title, boolean modal)
{
    this(parent, modal);
    setTitle(title);
}

public void setVisible(boolean b)
{
    if (b)
    {
    Rectangle bounds = getParent().getBounds();
    Rectangle abounds = getBounds();

    // Centers the dialog over its parent: a 265 by 267 dialog over a parent at (100,100) sized 400
    // by 300 goes to (167,116).
    setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		      bounds.y + (bounds.height - abounds.height)/2);
    }

    super.setVisible(b);
}

static class SymWindow extends java.awt.event.WindowAdapter
{
    private final StepValueDialog dialog;

    SymWindow(StepValueDialog dialog)
    {
	this.dialog = dialog;
    }

    public void windowClosing(java.awt.event.WindowEvent event)
    {
	Object object = event.getSource();

	// Closing from the window frame disposes the dialog without storing anything.
	if (object == dialog)
	    dialog.StepValueDialog_WindowClosing(event);
    }
}

void StepValueDialog_WindowClosing(java.awt.event.WindowEvent event)
{
    dispose();
}

//{{DECLARE_CONTROLS
java.awt.Label SelectLabel = new java.awt.Label();
java.awt.List VariableList = new java.awt.List(0);
java.awt.Button OKBtn = new java.awt.Button();
java.awt.Label VariableType = new java.awt.Label();
java.awt.Button CancelBtn = new java.awt.Button();
//}}

    private WFContext getContext() 
    {
        return context;
    }

    public void setContext(WFContext context) 
    {
        this.context = context;
    }

    private Vector getUserValues()
    {
        return (userValues);
    }

    public void setUserValues(Vector userValues, int whichElement)
    {

        // The vector is kept by reference, so OK changes the caller's vector in place.
        this.userValues = userValues;
	this.whichElement = whichElement;
    }

    String[] getVariableNamesFromContext() 
    {
	Object[]	retVal = null;
        WFContextDefinition context = (WFContextDefinition)getContext();
        if (context != null) 
	{
            Vector buf = new Vector();

            Enumeration names = context.getNames();
	    while (names.hasMoreElements())
	    {
		buf.addElement(names.nextElement());
	    }
	    // The names are copied into a String array, so the cast to String[] on return holds.
	    retVal = new String[buf.size()];
	    buf.copyInto(retVal);
	}
	return ((String[])retVal);
    }

    Class[] getVariableTypesFromContext()
    {
	Object[]	retVal = null;
        WFContextDefinition		context = (WFContextDefinition)getContext();

        if (context != null) 
	{
            Vector	buf = new Vector();
	    Enumeration names = context.getNames();

	    while (names.hasMoreElements()) 
	    {
		// Types are looked up name by name in getNames order, so varTypes[i] matches varNames[i]
		// as long as getNames yields the same order on both walks.
		Object	obj = context.getType((String)names.nextElement());

		buf.addElement(obj);
	    }

	    // Same as for names: the types are copied into a Class array, so the cast to Class[] holds.
	    retVal = new Class[buf.size()];
	    buf.copyInto(retVal);
	}
	return ((Class[])retVal);
    }

class SymItem implements java.awt.event.ItemListener
{
    public void itemStateChanged(java.awt.event.ItemEvent event)
    {
	Object object = event.getSource();

	if (object == VariableList)
	    VariableList_ItemStateChanged(event);
     }
}

void VariableList_ItemStateChanged(ItemEvent event) {
	// Show the type of the selected variable on the VariableType label.

        int varIndex = VariableList.getSelectedIndex();
	// A deselection leaves no selected index, so the type text is left as it is.
	if( varIndex == -1 )
	    return;

	// The list was filled from varNames in order, so the list index also indexes varTypes; the
	// label shows the class's full name, e.g. java.lang.String.
	String varType = varTypes[ varIndex ].getName();
	VariableType.setText( varType );
}

}
