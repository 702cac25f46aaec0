package com.cisco.wf.steps.fax;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

@SuppressWarnings({"deprecation", "unchecked"})
public class CreateFaxStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

    //-----------------------------------------------------------------
    // Local vars
    //-----------------------------------------------------------------
    /**
     * The bean we are customizing
     */
    private CreateFaxStep theBean;
    /**
     * Online-help tag for this dialog.
     */
    private static final String helpTag = "createfax";



    // Lays out the one-tab dialog with absolute bounds; every panel uses a null layout, so the
    // coordinates are the whole layout.
    public CreateFaxStepCustomizer() {
	/**
	 * Returns the insets of this container, which indicate the size of the container's border.
	 * A Container object's border is the margin space near its edges. The space that lies between
	 * the border and the objects within the container is determined by the object's layout
	 * manager.
	 */
	this.getInsets();

	/**
	 * Moves and resizes this component. The new location of the top-left corner is specified
	 * by x and y, and the new size is specified by width and height.
	 */
	this.setSize(337, 205); 

	String[] tempString;

	try {

	    // One label gives exactly one tab, which holds panelCreateFax.
	    tempString = new String[1];
	    tempString[0] = "Composing";
	    tabPanelCreateFax.setPanelLabels(tempString);
	} catch (java.beans.PropertyVetoException e) {	}
	this.add(tabPanelCreateFax);
	/**
	 * Reshapes the Component, using int values for the location and size
	 */
	tabPanelCreateFax.setBounds(0,0,324,192);

	panelCreateFax.setLayout(null);
	tabPanelCreateFax.add(panelCreateFax);
	panelCreateFax.setBounds(12,33,300,148);

	expressionPanelBody.setLayout(null);
	panelCreateFax.add(expressionPanelBody);
	expressionPanelBody.setBounds(96,63,192,44);

	expressionPanelSubject.setLayout(null);
	panelCreateFax.add(expressionPanelSubject);
	expressionPanelSubject.setBounds(96,15,192,44);

	labelSubject.setText("Subject:");
	panelCreateFax.add(labelSubject);
	labelSubject.setBounds(12,15,48,24);

	labelBody.setText("Body:");
	panelCreateFax.add(labelBody);
	labelBody.setBounds(12,63,48,24);

	labelInputVariable.setText("Fax Contact:");
	panelCreateFax.add(labelInputVariable);
	labelInputVariable.setBounds(12,111,84,24);

	panelCreateFax.add(choiceIDName);
	choiceIDName.setBounds(96,111,168,21);

	try {

	    // Index 0 is the only tab.
	    tabPanelCreateFax.setCurrentPanelNdx(0);
	}
	catch (java.beans.PropertyVetoException e) {	}

    }







    // the dialog components
    TabPanel tabPanelCreateFax = new TabPanel();
    Panel panelCreateFax = new Panel();
    ExpressionPanel expressionPanelBody = new ExpressionPanel();
    ExpressionPanel expressionPanelSubject = new ExpressionPanel();
    Label labelSubject = new Label();
    Label labelBody = new Label();
    Label labelInputVariable = new Label();
    Choice choiceIDName = new Choice();

    /** 
     * Adds a PropertyChangeListener to the listener list. 
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * 	Customizer interface
     */
    public void setObject(Object bean) {
	/**
	 * Typecast given object to myBean
	 */
	theBean = (CreateFaxStep) bean;

	// Without a workflow or its context definition the dialog is left unpopulated: no variables
	// listed and the expression panels get no context.
	WFWorkflow container = theBean.getContainer();
	if (container==null)
	    return;
	WFContextDefinition contextDef = container.getContextDefinition();
	if (contextDef==null)
	    return;
	String[] tempNames;
	tempNames = getVariableNamesFromContext();
	// The variable list is filled only from here, so calling setObject twice would list each name
	// twice.
	for(int ii=0; ii<tempNames.length;ii++)
	    choiceIDName.addItem(tempNames[ii]);

	String IDName = theBean.getVarNameField();

	if ((IDName != null) && (IDName.length() > 0)) {
	    choiceIDName.select(IDName);
	}
	else {
	    // With no stored variable name the menu stays on its first item.
	    choiceIDName.select("");
	}

	expressionPanelSubject.setContext(contextDef);
	Expression expr = new Expression();
	expr.setFormula(theBean.getSubjectExprField());
	expressionPanelSubject.setNewExpr(expr);

	expressionPanelBody.setContext(contextDef);
	expr = new Expression();
	expr.setFormula(theBean.getBodyExprField());
	expressionPanelBody.setNewExpr(expr);

	// Both expressions must yield a String; forName on a core class is not expected to fail, so
	// the catch is empty.
	try {  
	    expressionPanelSubject.setExpectedReturnType(Class.forName("java.lang.String"));
	    expressionPanelBody.setExpectedReturnType(Class.forName("java.lang.String"));
	} catch(ClassNotFoundException e){
	}

    }

    /**
     * Returns the preferred size of the customizer's user interface.
     *
     * @return	the dimensions of the customizer ui.
     * @see java.awt.Component#getPreferredSize
     */
    public Dimension getPreferredSize() {
	// The preferred size follows the tab panel's bounds, 324 by 192, not the container's 337 by
	// 205.
	Rectangle preferredSize = tabPanelCreateFax.getBounds();
	return new Dimension(preferredSize.getSize());
    }

    /**   
     * Removes a PropertyChangeListener from the listener list.  This
     * removes a PropertyChangeListener that was registered
     * for all properties. 
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    // Writes back to the bean field by field and stops at the first invalid entry, so a later
    // failure leaves earlier fields already updated.
    public boolean canClose() {
	String IDName = choiceIDName.getSelectedItem();

	if ((IDName==null) || (IDName.length()==0)) {
	    popErrorDlg("Invalid Entry!","Please select an Fax Contact.");
	    return false;
	}

	theBean.setVarNameField(IDName);

	// The expression panel is expected to report its own error, since no dialog is shown here.
	if (!expressionPanelSubject.valid())
	    return false; 
	theBean.setSubjectExprField(expressionPanelSubject.getFormula());

	if (!expressionPanelBody.valid())
	    return false; 
	theBean.setBodyExprField(expressionPanelBody.getFormula());

	return true;

    }

    public String getHelpTag() {
	return helpTag;
    }

    // Returns the context variables whose type is com.cisco.contact.Contact, in ascending string
    // order; returns null when there is no workflow or context.
    private String[] getVariableNamesFromContext() {
        WFWorkflow ctn = theBean.getContainer();
        if (ctn == null)
            return null;
        WFContextDefinition wd = ctn.getContextDefinition();
        if (wd == null)
            return null;
        Enumeration names = wd.getNames();
        Vector resultArray = new Vector();

        // collect the contact variables, kept in sorted order
        while (names.hasMoreElements()) {

            // A fresh enumeration of the sorted results is needed for every new name, since the
            // vector changes each time round.
            Enumeration resArray = resultArray.elements();
            Object newElement = names.nextElement();
	    String VAR_TYPE = wd.getTypeName((String)newElement);
	    if (VAR_TYPE.equals("com.cisco.contact.Contact")) {
		int index = 0;
		boolean foundIndex = false;
		while (resArray.hasMoreElements()) {
		    Object resultElement = resArray.nextElement();
		    String newString = new String(newElement.toString());
		    String resultString = new String(resultElement.toString());
		
		    // Insertion sort: the new name goes before the first entry that compares greater. For
		    // existing ["a","c"] and new "b", index 1 gives ["a","b","c"]; a name greater than all
		    // is appended.
		    if (newString.compareTo(resultString) < 0) {
			index = resultArray.indexOf(resultElement);
			foundIndex = true;
			break;
		    }
		}
		if (foundIndex) {
		    resultArray.insertElementAt(newElement, index);
		}
		else {
		    resultArray.addElement(newElement);
		}
	    }
	}
	resultArray.trimToSize();
        String[] result = new String[resultArray.size()];
        resultArray.copyInto(result);
        return result;
    }

    // Places the message box an eighth of the width and a quarter of the height in from the
    // parent's top-left corner; for a 400 by 200 parent that is +50, +50.
    void popErrorDlg (String title, String errMsg) {
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x, y;

        x = getParent().getLocation().x + dim.width/8;
        y = getParent().getLocation().y + dim.height/4;

        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();

    }
}
