/*
 * Edits the settings of an OpenFileStep in an AWT panel that has one tab. setObject must be called
 * first. It stores the bean, which getContext then reads. It fills two choice lists from the
 * workflow context: one of String variables for the filename and one of InputStream variables for
 * the result. It then copies the bean's current values into the controls. Item listeners on the
 * two radio-style checkboxes keep exactly one filename input enabled. canClose checks the
 * selections, writes them back to the bean and notifies the registered property change listeners.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class OpenFileStepCustomizer
	extends AbstractIoStepCustomizer
	implements ExtendedCustomizerUI 
{
           
    protected OpenFileStep theBean; 

	/**
	 * Taken from the superclass's arrays in setObject, so the same index i refers to one
	 * variable's name, value and type.
	 */
	transient String [] variableNames = null; 
	transient Object [] variableValues = null;
	transient Class []  variableTypes= null; 




    private static final String helpTag = "openfile";




	protected PropertyChangeSupport support;
	
	//basic containers
	TabPanel Basic = new TabPanel();
	Panel General = new Panel();


	Label lblFilename = new Label();

	TextField txtManual = new TextField();
	Label lblStream = new Label();

	Choice lstStream = new Choice();
	Checkbox btnEnterManual = new Checkbox();
	CheckboxGroup grpFilename = new CheckboxGroup();

	Checkbox btnSelectVar = new Checkbox();

	Choice lstVar = new Choice();
/**
 * Positions are absolute because General has a null layout. Sharing grpFilename makes the two
 * checkboxes behave as radio buttons.
 */
public 	OpenFileStepCustomizer() {

	support = new PropertyChangeSupport( this );


	setSize(723, 520);


	getInsets();

	try {
		Basic.setPanelLabels(new String [] {"General"});

	}
	catch (PropertyVetoException p) {	}

	add(Basic);

	Basic.setBounds(0, 0, 528, 187);

	General.setLayout(null);

	Basic.add(General);

	General.setBounds(12, 33, 504, 143);

	lblFilename.setText("Filename");

	General.add(lblFilename);

	lblFilename.setBounds(12, 15, 100, 22);

	General.add(txtManual);

	txtManual.setBounds(247, 15, 228, 24);

	lblStream.setText("Result");

	General.add(lblStream);

	lblStream.setBounds(11, 90, 100, 24);

	General.add(lstStream);

	lstStream.setBounds(115, 90, 228, 25);

	btnEnterManual.setCheckboxGroup(grpFilename);

	btnEnterManual.setLabel("Enter Manually");

	General.add(btnEnterManual);

	btnEnterManual.setBounds(115, 15, 129, 22);

	btnSelectVar.setCheckboxGroup(grpFilename);

	btnSelectVar.setLabel("Select a Variable");

	General.add(btnSelectVar);

	btnSelectVar.setBounds(115, 44, 129, 22);

	General.add(lstVar);

	lstVar.setBounds(247, 44, 228, 25);

	try {
		Basic.setCurrentPanelNdx(0);
	}
	catch (PropertyVetoException p) {	}

	SymAction lSymAction = new SymAction();

    SymItem lSymItem = new SymItem();
btnEnterManual.addItemListener(lSymItem);
btnSelectVar.addItemListener(lSymItem);
}


/**
 * theBean is assigned before getContext because getContext reads it. Without a context the method
 * returns before clearing the lists, so they keep any earlier items.
 */
public void setObject(Object Bean) {
	
	//this is the call that is made on open to populate the step information.

	theBean = (OpenFileStep) Bean; 

	WFContextDefinition theC= getContext(); 
	if(theC==null) {
		return; 
		}

	//first clear off listboxes that may have anything in them.

	lstVar.removeAll(); 
	lstStream.removeAll(); 


	///now populate the listbox with the selectable variables.
	getVariableInfoFromContext(); 
	variableNames=super.variableNames; 
	if(variableNames!=null) {
		variableValues=super.variableValues; 
		variableTypes=super.variableTypes; 
		for(int i=0; i< variableNames.length; i++) {
			try {

				// A null type entry makes isAssignableFrom throw NullPointerException; the catch
				// swallows it and that variable is skipped for this list only.
				if(  String.class.isAssignableFrom(variableTypes[i]) ) {

					lstVar.addItem(variableNames[i]); 



				}

			}
			catch (Exception ex) {


			}

			try {

				if(  java.io.InputStream.class.isAssignableFrom(variableTypes[i]) ) {

					lstStream.addItem(variableNames[i]); 


				}

			}
			catch (Exception ex) {


			}

		}



	}



	// The blank item is always added last, so an unset name has an item to select, and canClose
	// reads a blank selection as nothing chosen.
	lstVar.addItem(""); 
	lstStream.addItem(""); 


//now populate the current window settings by getting them from the bean.

	if(theBean.getFilenameValueType() == CoreIoStep.VALUE_MANUAL) {
		grpFilename.setSelectedCheckbox(btnEnterManual);
	}
	else {
		grpFilename.setSelectedCheckbox(btnSelectVar);
	}

	txtManual.setText(theBean.getFilenameManual()); 


	//set the choice object to match the string in memory.
	String currentVar=theBean.getFilenameVar(); 
	if(currentVar==null) {
		currentVar=""; 
	}
	// A null or empty name selects the blank item.
	if(currentVar.length()!=0) {
		lstVar.select(currentVar); 
	}
	else {
		lstVar.select(""); 
	}


	// Selecting a checkbox from code raises no item event, so the enabled state has to be set here
	// directly.
	enableFilenameValueType(theBean.getFilenameValueType());

	///now do the drop down for the output stream.
	String currentStream=theBean.getVarName(); 
	if(currentStream==null) {
		currentStream=""; 
	}
	if(currentStream.length()!=0) {
		lstStream.select(currentStream); 
	}
	else {
		lstStream.select(""); 
	}


}


public void removePropertyChangeListener(PropertyChangeListener listener) 
{
	support.removePropertyChangeListener( listener );
}

public void addPropertyChangeListener(PropertyChangeListener listener) 
{
	support.addPropertyChangeListener( listener );
}

/**
 * Reports the tab panel's bounds (528x187), not the 723x520 size given in the constructor.
 */
public Dimension getPreferredSize() {

	Rectangle myRect=Basic.getBounds(); 

	return new Dimension(myRect.getSize());



}



/**
 * Returns null when the step has no container or the container has no context definition. theBean
 * must be a WFJBStep.
 */
WFContextDefinition getContext() {
	WFWorkflow wf= ( (WFJBStep) theBean).getContainer();
	if(wf==null) {
		return null; 
	}

	WFContextDefinition theC = wf.getContextDefinition(); 

	if(theC==null) {
		return null; 
	}

	return theC; 


}

//checks that the output variable still exists in the context.

boolean restoreDataValid() {
    // With no context nothing can be checked, so the result is false. Otherwise the result is
    // whether the output variable name is still defined.
    WFContextDefinition theC = getContext(); 

    if (theC == null) {
        return false;  
    }

    return theC.contains(theBean.getVarName()); 

}




/**
 * The bean is changed only after both checks pass, so a rejected close leaves it untouched. The
 * manual text and the selected variable are both stored whichever mode is chosen. A filename
 * variable is required only in variable mode, but an output variable is always required.
 */
public boolean canClose () {

	//get the current values out of the dialog and store them into the bean.

	int currentValType=CoreIoStep.VALUE_MANUAL;  //enter manually is the default.

    if( grpFilename.getSelectedCheckbox()==btnEnterManual) {
	  currentValType=CoreIoStep.VALUE_MANUAL;  
	}
	else {
	  currentValType=CoreIoStep.VALUE_VARIABLE;   
	}


	//get the current filename variable info from the listbox.  

	String fileNameVar=""; 
	if(lstVar.getSelectedIndex()!=-1){
	  fileNameVar=lstVar.getSelectedItem(); 
	}

    if ( (fileNameVar.length() == 0) && (currentValType == CoreIoStep.VALUE_VARIABLE)) {
	  popErrorDlg("Error", "Select a variable for the filename.");
	  return false; 
	}






    String varName = "";        


	///now do the drop down for the output stream.
    if (lstStream.getSelectedIndex() != -1) {
		varName=lstStream.getSelectedItem(); 
	}

    // varName can't be empty
	if (varName.length() == 0) {
		popErrorDlg("Error", "Please select output variable.");
		return false;         
	}

	theBean.setFilenameValueType(currentValType);
	theBean.setFilenameManual(txtManual.getText());
	theBean.setFilenameVar(fileNameVar);
	theBean.setVarName(varName);

	// Because both values are null, PropertyChangeSupport always fires, which tells listeners that
	// unspecified properties changed.
	support.firePropertyChange(null, null, null);

	return true; 

}

void popErrorDlg(String title, String errMsg) {
	// The dialog is offset from the parent's corner by one eighth of its width and one quarter of
	// its height. For a parent at (100,50) sized 800x400 it opens at (200,150). A parent container
	// is required.
	CoreMessageBox myDlg= new CoreMessageBox((new Frame())  ); 
	Dimension dim=getParent().getSize(); 
	int x=getParent().getLocation().x+(int) (dim.width * .125);
	int y=getParent().getLocation().y+(int) (dim.height *.25); 
	myDlg.setLocation(x,y);
	myDlg.setTitle(title); 
	myDlg.setText(errMsg); 
	myDlg.show(); 

}

/**
 * Routes each event to a handler by its source. The handlers ignore whether the box was checked or
 * unchecked.
 */
class SymItem implements java.awt.event.ItemListener
{
	public void itemStateChanged(java.awt.event.ItemEvent event)
	{
		Object object = event.getSource();
		if (object == OpenFileStepCustomizer.this.btnEnterManual)
			btnEnterManual_ItemStateChanged(event);
		else if (object == OpenFileStepCustomizer.this.btnSelectVar)
			btnSelectVar_ItemStateChanged(event);
	}
}

void btnEnterManual_ItemStateChanged(java.awt.event.ItemEvent event)
{
	enableFilenameValueType(CoreIoStep.VALUE_MANUAL);
}

void btnSelectVar_ItemStateChanged(java.awt.event.ItemEvent event)
{
	enableFilenameValueType(CoreIoStep.VALUE_VARIABLE);
}

class SymAction implements java.awt.event.ActionListener
{
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		Object object = event.getSource();

	}
}

/**
 * Any type other than VALUE_MANUAL enables the variable list and disables the text field.
 */
private void enableFilenameValueType(int type) {
    txtManual.setEnabled(type == CoreIoStep.VALUE_MANUAL);
    lstVar.setEnabled(type != CoreIoStep.VALUE_MANUAL);
}
public String getHelpTag() {
  return helpTag;
}

}
