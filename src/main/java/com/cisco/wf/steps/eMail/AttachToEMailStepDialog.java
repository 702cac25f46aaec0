/*
 * Builds the dialog for adding or changing one attachment row. loadFields must run before the
 * dialog is used: it stores the customizer and row, then fills the local-variable choice from the
 * customizer's context. Picking a variable shows its data type through the item handler. OK checks
 * the input, passes the values and the row index to the customizer's processResult, then disposes
 * the dialog. Cancel and closing the window only dispose it, so the customizer's list stays as it
 * was.
 */
package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

public class AttachToEMailStepDialog extends Dialog
{

	/**
	 * Components sit at fixed pixel bounds under a null layout, and the title is copied from the
	 * parent frame.
	 */
	public AttachToEMailStepDialog(Frame parent)
	{
		super(parent);
		setLayout(null);
		setSize(325,157);
		setVisible(false);
		panel1.setLayout(null);
		add(panel1);
		panel1.setBounds(0,0,312,144);
		panel1.add(choiceLocVar);
		choiceLocVar.setBounds(132,12,180,21);
		textFieldDataType.setEditable(false);
		panel1.add(textFieldDataType);
		textFieldDataType.setBounds(132,48,180,24);
		panel1.add(textFieldAttachName);
		textFieldAttachName.setBounds(132,84,180,24);
		labelLocVar.setText("Local Variable:");
		panel1.add(labelLocVar);
		labelLocVar.setBounds(12,12,84,24);
		labelDataType.setText("Data Type:");
		panel1.add(labelDataType);
		labelDataType.setBounds(12,48,84,24);
		labelAttachName.setText("Name for Attachment:");
		panel1.add(labelAttachName);
		labelAttachName.setBounds(12,84,120,24);
		buttonOK.setLabel("OK");
		panel1.add(buttonOK);
		buttonOK.setBackground(java.awt.Color.lightGray);
		buttonOK.setBounds(84,120,60,24);
		buttonCancel.setLabel("Cancel");
		panel1.add(buttonCancel);
		buttonCancel.setBackground(java.awt.Color.lightGray);
		buttonCancel.setBounds(168,120,60,24);
		setTitle(parent.getTitle());


		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);

		SymAction lSymAction = new SymAction();
		buttonOK.addActionListener(lSymAction);
		buttonCancel.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		choiceLocVar.addItemListener(lSymItem);
	}

	public AttachToEMailStepDialog(Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

	/**
	 * Makes addNotify apply the inset shift only once; without it, each later addNotify would grow
	 * the dialog and move every component again.
	 */
	boolean fComponentsAdjusted = false;
	public void addNotify()
	{
		// The size is read before super.addNotify creates the native peer, because the insets are
		// only meaningful afterwards; for example, insets of 30 on top and 4 elsewhere turn
		// 325x157 into 333x191.
		java.awt.Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		java.awt.Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top +
		insets.bottom + size.height);
		java.awt.Component[] components = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			java.awt.Point location = components[i].getLocation();
			// Each child moves down and right by the top-left inset, so panel1 starts below the
			// title bar instead of under it.
			location.translate(insets.left, insets.top);
			components[i].setLocation(location);
		}
		fComponentsAdjusted = true;
	}

	  public AttachToEMailStepDialog(Frame parent, String title, boolean modal) {
	  this(parent, modal);
	  setTitle(title);}
	  /**
	   * Centers the dialog on the parent's bounds when it is shown; for example, a parent at
	   * (100,100) sized 600x400 and a 333x191 dialog give x = 100 + 267/2 = 233 and y = 100 +
	   * 209/2 = 204 in integer division.
	   */
	  public void setVisible(boolean b) {
	  if(b)
	  {
		  java.awt.Rectangle bounds = getParent().getBounds();
		  java.awt.Rectangle abounds = getBounds();
		  setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		  bounds.y + (bounds.height - abounds.height)/2);
	  }
	  super.setVisible(b);}

	java.awt.Panel panel1 = new java.awt.Panel();
	java.awt.Choice choiceLocVar = new java.awt.Choice();
	java.awt.TextField textFieldDataType = new java.awt.TextField();
	java.awt.TextField textFieldAttachName = new java.awt.TextField();
	java.awt.Label labelLocVar = new java.awt.Label();
    java.awt.Label labelDataType = new java.awt.Label();
    java.awt.Label labelAttachName = new java.awt.Label();
	java.awt.Button buttonOK = new java.awt.Button();
	java.awt.Button buttonCancel = new java.awt.Button();

	   class SymWindow extends java.awt.event.WindowAdapter
	   {
		   private final AttachToEMailStepDialog dialog;
		   SymWindow(AttachToEMailStepDialog dialog)
		   {
			this.dialog = dialog;
		   }
		   public void windowClosing(java.awt.event.WindowEvent event)
		   {
		   Object object = event.getSource();
		   if (object == dialog)
			   AttachToEMailStepDialog_WindowClosing(event);
		   }
	   }

	void AttachToEMailStepDialog_WindowClosing(java.awt.event.WindowEvent event)
	{
        dispose();
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		  {
			Object object = event.getSource();
			if (object == buttonOK)
				buttonOK_ActionPerformed(event);
			else if (object == buttonCancel)
				buttonCancel_ActionPerformed(event);
		  }
	}

	/**
	 * The checks run in order: a selected variable, a non-empty name, a variable not used on
	 * another row, then no double quote in the name. Any failure shows a message and returns,
	 * leaving the dialog open with its fields intact.
	 */
	void buttonOK_ActionPerformed(java.awt.event.ActionEvent event)
	{
        //check for valid input
        if(choiceLocVar.getSelectedIndex() == -1) {
            theCustomizer.invokeMessageBox("Invalid Entry", "Please select a local variable.");
            return;
        }

        String localVariable = choiceLocVar.getSelectedItem();
        String dataType = textFieldDataType.getText();
        String friendlyName = textFieldAttachName.getText();

        if(friendlyName == null || friendlyName.length() == 0) {
            theCustomizer.invokeMessageBox("Invalid Entry", "Please enter a name for the attachment.");
            return;
        }

        // isDuplicated skips the index in row, so a modified row may keep its own variable; for an
        // Add, row equals the current row count, so every existing row is compared.
        if(theCustomizer.isDuplicated(localVariable, row)) {
            theCustomizer.invokeMessageBox("Invalid Entry",	"Local variable has already been used.");
            return;
        }

        if(friendlyName.indexOf('\"') != -1) {
            theCustomizer.invokeMessageBox("Invalid Entry", "Quotes cannot be used in this field.  Please remove.");
            return;
        }

        // processResult writes the three cells at row, which replaces a modified row or appends a
        // new one after the last.
        theCustomizer.processResult(this, localVariable, dataType, friendlyName, row);
        dispose();
	}

	void buttonCancel_ActionPerformed(java.awt.event.ActionEvent event)
	{
        dispose();
	}

    /**
     * Set by loadFields; the OK and item handlers call through it, so neither may run before
     * loadFields.
     */
    private AttachToEMailStepCustomizer theCustomizer;
    private int row;        // row in the customizer's attachment list that this dialog edits

    public void loadFields(AttachToEMailStepCustomizer theCustomizer, String localVariable, String dataType, String friendlyName, int row) {
    	String[] variableNames;


        // Both fields are stored first, because getVariableNamesFromContext below reads the
        // context through theCustomizer.
        this.theCustomizer = theCustomizer;
        this.row = row;

        choiceLocVar.removeAll();  //erase out any previous entries
	    variableNames = getVariableNamesFromContext();

	    if(variableNames != null) {
	        for(int ii = 0; ii < variableNames.length; ii++) {

	           	choiceLocVar.addItem(variableNames[ii]);
	        }
	    }

        // if we are modifying an existing entry, show its value, otherwise show the type of the preselected variable

        if (localVariable != null && localVariable.length() > 0) {

	       	// In modify mode the stored data type is shown as it was saved and is not worked out
	       	// again from the variable's class.
	       	choiceLocVar.select(localVariable);

       		// populate the datatype field
           	textFieldDataType.setText(dataType);

           	// populate the attachment name field
        	textFieldAttachName.setText(friendlyName);

        } else {

	    	// Choice.select(String) leaves the selection alone when no item matches, so the first
	    	// added item stays selected. A programmatic select fires no ItemEvent, so the handler
	    	// is called directly to fill in that item's data type.
	    	choiceLocVar.select("");
	    	choiceLocVar_ItemStateChanged(null);

        }

   }

	/**
	 * Maps the selected variable's class to a label. A type assignable to java.lang.String gives
	 * "String", one assignable to the Document class gives "Document", and anything else leaves
	 * the field blank. String is tested first.
	 */
	void choiceLocVar_ItemStateChanged(java.awt.event.ItemEvent event)
	{
    	String variableName;
    	int index;
    	WFContextDefinition context;
    	Class variableType;

    	// With no items there is nothing to describe, and the field keeps its text.
    	if (choiceLocVar.getItemCount() == 0) return;
    	index = choiceLocVar.getSelectedIndex();

    	// if a variable has been selected, show the data type matching its class
    	if (index != -1) {
	    	variableName = choiceLocVar.getSelectedItem();

    		context = theCustomizer.getContext();
    		if (context == null) return;

    		variableType = context.getType(variableName);

        	// Each Class is loaded on first use and cached in its static field, so later calls
        	// skip Class.forName.
        	if ((stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass).isAssignableFrom(variableType))
        		textFieldDataType.setText("String");
	    	else if ((documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass).isAssignableFrom(variableType))
	    	    textFieldDataType.setText("Document");
	    	else
	    		textFieldDataType.setText("");

       }
	}

    /**
     * Keeps only the variables whose type is the Document class or a subtype, and orders them by
     * insertion sort. Each new name goes in front of the first kept name that compares greater, or
     * at the end. For example, kept [a, c] and new b: b < a is false, b < c is true, so b is
     * inserted at index 1, giving [a, b, c]. A name equal to one already kept goes after it.
     */
    private String[] getVariableNamesFromContext() {

        // get a sorted list of document variables from the container's data context
        // this is used when filling the local variable choice of this dialog

	    WFContextDefinition context = theCustomizer.getContext();

	    if(context == null) return null;

	    Enumeration nameEnum = context.getNames();
	    Vector resultArray = new Vector();

	    while(nameEnum.hasMoreElements()) {

	        // Taken before the new name is added, so the scan covers only names already kept.
	        Enumeration resultEnum = resultArray.elements();
	        Object newElement = nameEnum.nextElement();

          	String name = ((String)newElement);
          	Class cls = context.getType(name);

          	// skip variables whose type cannot be checked
          	try {

	          	Class varClass = (documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass);
	          	// add the variable if it matches the right class, else get the next one
	          	if(!varClass.isAssignableFrom(cls)) continue;

        	} catch (Exception e) {
        		continue;
        	}

	          	int index = 0;
	          	boolean foundIndex = false;

	          	while(resultEnum.hasMoreElements()) {

	                Object resultElement = resultEnum.nextElement();
	                String newString = new String(newElement.toString());
	                String resultString = new String(resultElement.toString());

	                if (newString.compareTo(resultString) < 0) {
	                    index = resultArray.indexOf(resultElement);
	                    foundIndex = true;
	                    break;
	                }
	          	}

	          	if (foundIndex) {
	                resultArray.insertElementAt(newElement, index);
	          	} else {
	                resultArray.addElement(newElement);
	          	}

	    }

	    resultArray.trimToSize();
	    String[] result = new String[resultArray.size()];
	    resultArray.copyInto(result);
	    return result;
    }

	 class SymItem implements java.awt.event.ItemListener
	 {
		 public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			 Object object = event.getSource();
			 if (object == choiceLocVar)
				 choiceLocVar_ItemStateChanged(event);
		}
	 }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * loadClass can sit inside the caching expressions without a throws clause.
     */
    static Class loadClass(String className) {

        try {

            return Class.forName(className);

        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static caches shared by every dialog instance, null until loadClass first fills them.
     */
    static Class stringClass;
    static Class documentClass;
}
