/*
 * Implements an AWT dialog that asks for a session attribute name and a value expression. The
 * caller first sets the context, attribute and value, then calls setObject. setObject fills the
 * editable combo box with the sorted keys of SessionAttribute.properties, preselects the attribute
 * and loads the value into the expression panel. After the dialog closes, the caller reads
 * getDialogOk and the two getters. OK copies both inputs back, sets dialogOk to true only when
 * both are non-empty, and adds the name to the loaded properties. Cancel leaves dialogOk false.
 */
package com.cisco.session.steps;

import com.cisco.util.FileProperties;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

public class SetSessionInfoStepDialog extends Dialog
{
	// This flag is used to indicate whether the dialog was closed by OK 
	// or CANCEL
	private transient boolean dialogOk = false;
	/**
	 * Stays null until setObject loads it, or if that load throws; OK then skips adding the name.
	 */
	private transient FileProperties savedAttributes = null;
	private final String EMPTY_ENTRY = "";
	
	private transient WFContextDefinition context = null;
	/**
	 * Both start empty; setObject reads them as defaults, and OK overwrites them with what was
	 * entered.
	 */
	private transient String selectedValue = EMPTY_ENTRY;
	private transient String selectedAttribute = EMPTY_ENTRY;
	public boolean getDialogOk()
	{
		return dialogOk;
	}

	public void setContext(WFContextDefinition aContext)
	{
		context = aContext;
	}

	public void setSelectedValue(String aSelectedValue)
	{
		selectedValue = aSelectedValue;
	}

	public String getSelectedValue()
	{
		return selectedValue;
	}

	public void setSelectedAttribute(String aSelectedAttrib)
	{
		selectedAttribute = aSelectedAttrib;
	}

	public String getSelectedAttribute()
	{
		return selectedAttribute;
	}

	/**
	 * Reads context, selectedValue and selectedAttribute at call time, so the setters must run
	 * first. Items are appended to the combo box, not replaced.
	 */
	public void setObject()
	{
		dialogOk = false;
		try
		{

			// The blank entry goes ahead of the sorted keys.
			attribNameComboBox.addItem(EMPTY_ENTRY);
			savedAttributes = new FileProperties("SessionAttribute.properties");
			Vector keyList = new Vector();
			Enumeration en = savedAttributes.keys();
			while (en.hasMoreElements())
			{
				keyList.addElement(en.nextElement());
			}
			// Sort the keys.
			for (int i = 0; i < keyList.size(); i++)
			{
				// Exchange sort: each position i is compared with every later j and swapped when
				// it sorts after, so position i ends up holding the smallest remaining key. For
				// example, b,a,c becomes a,b,c on the first swap.
				for (int j = i + 1; j < keyList.size(); j++)
				{
					if (((String) keyList.elementAt(i)).compareTo((String) keyList.elementAt(j)) > 0)
					{
						Object tempObj;
						tempObj = keyList.elementAt(i);
						keyList.setElementAt(keyList.elementAt(j), i);
						keyList.setElementAt(tempObj, j);
					}
				}
			}

			// populate the combobox
			for (int i = 0; i < keyList.size(); i++)
			{
				attribNameComboBox.addItem(((String) keyList.elementAt(i)));
			}
			keyList.removeAllElements();
			keyList = null;


			// Default the current selection.			
			attribNameComboBox.select(selectedAttribute);
			// Editable, so a name absent from the file can be typed; OK reads the typed text.
			attribNameComboBox.setEditable(true);					

		}
		catch (PropertyVetoException pe)
		{
			// Any other exception is only printed, which can leave the combo box partly filled.
			invokeMessageBox("Invalid Data", "Exception: " + pe.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} // End Try/Catch
		
                // Set the context.
                expressionPanel.setContext(context);
                // Outside the try, so the expression panel is set up even when loading the
                // attributes failed.
                Expression expression = new Expression();
                expression.setFormula(selectedValue);
                expressionPanel.setNewExpr(expression);
                expressionPanel.setExpectedReturnType(Object.class);			
	}

	public SetSessionInfoStepDialog(Frame parent)
	{
		super(parent);
		// Uses a null layout with fixed pixel bounds; addNotify later shifts them by the frame
		// insets.
		setLayout(null);
		setBackground(Color.lightGray);
		setSize(276, 144);
		setVisible(false);
		okButton.setLabel("OK");
		add(okButton);
		okButton.setBounds(48, 108, 72, 24);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setBounds(156, 108, 72, 24);
		attribLabel.setText("Attribute:");
		add(attribLabel);
		attribLabel.setBounds(12, 12, 60, 24);
		expressionPanel.setLayout(null);
		add(expressionPanel);
		expressionPanel.setBounds(72, 60, 192, 44);
		add(attribNameComboBox);
		attribNameComboBox.setBounds(72, 12, 168, 42);
		valueLabel.setText("Value:");
		add(valueLabel);
		valueLabel.setBounds(12, 60, 60, 24);
		comboBoxPanel.setLayout(null);
		add(comboBoxPanel);
		comboBoxPanel.setBounds(72, 12, 168, 44);
		// Adding the combo box to the panel moves it out of the dialog, because an AWT component
		// has only one parent. It ends at (0,0) inside the panel.
		comboBoxPanel.add(attribNameComboBox);
		attribNameComboBox.setBounds(0, 0, 168, 42);

		// Event Handling
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
	}

	public SetSessionInfoStepDialog(Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

	/**
	 * Keeps the inset adjustment to a single run even if addNotify is called again.
	 */
	boolean fComponentsAdjusted = false;

	/**
	 * The size is recorded before the peer exists, since the insets are only known afterwards.
	 * With insets 4,4,23,4, the size 276x144 becomes 284x171 and OK moves from (48,108) to
	 * (52,131).
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	public SetSessionInfoStepDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	
       /**
        * Centres the box on the parent. A negative coordinate is mirrored, so x of -30 becomes 30.
        */
       private void invokeMessageBox(String title, String msg)
	{
		OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		int x;
		int y;

		x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		if (x < 0)
		{
			x = -x;
		}
		if (y < 0)
		{
			y = -y;
		}
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}

	/**
	 * Recentres over the parent each time the dialog is shown.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
		}

		super.setVisible(b);
	}

	//{{DECLARE_CONTROLS
	java.awt.Button okButton = new java.awt.Button();
	java.awt.Button cancelButton = new java.awt.Button();
	java.awt.Label attribLabel = new java.awt.Label();
	ExpressionPanel expressionPanel = new ExpressionPanel();
	java.awt.Label valueLabel = new java.awt.Label();
	java.awt.Panel comboBoxPanel = new java.awt.Panel();
	symantec.itools.awt.ComboBox attribNameComboBox = new symantec.itools.awt.ComboBox();
	//}}

	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == SetSessionInfoStepDialog.this)
				SetSessionInfoStepDialog_WindowClosing(event);
		}
	}

	/**
	 * Hides without disposing and leaves dialogOk as it was.
	 */
	void SetSessionInfoStepDialog_WindowClosing(java.awt.event.WindowEvent event)
	{
		setVisible(false);
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == okButton)
				okButton_ActionPerformed(event);
			else if (object == cancelButton)
				cancelButton_ActionPerformed(event);
		}
	}

	void okButton_ActionPerformed(java.awt.event.ActionEvent event)
	{		
		// Both values are stored before validation, so the getters return the entered text even
		// when dialogOk stays false.
		selectedAttribute = attribNameComboBox.getText();
		selectedValue = expressionPanel.getFormula();	

		// Validate contents of Edit boxes
		if (selectedAttribute == null || selectedAttribute.equals(EMPTY_ENTRY) ||
			selectedValue == null || selectedValue.equals(EMPTY_ENTRY) )
		{
			// Treat invalid data as cancel
			dialogOk = false;
		}
		else
		{
			dialogOk = true;
		}

		if (savedAttributes != null)
		{
			// Runs whether or not validation passed, adding the name as a key with an empty value.
			savedAttributes.setProperty(selectedAttribute, EMPTY_ENTRY);
		}		
 
		dispose();
	}

	void cancelButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		// Dialog was cancelled
		dialogOk = false;
		// dialogOk is forced false here even if an earlier OK had set it.
		dispose();
	}
}
