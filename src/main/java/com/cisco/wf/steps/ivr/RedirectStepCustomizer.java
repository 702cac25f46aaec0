/*
 * Property editor panel for a RedirectStep. setObject fills two drop-downs from the step's context
 * variables and sets the Yes/No pair from the step's reset flag. canClose writes the chosen
 * contact, extension and flag back to the step. setObject must run before canClose, since theBean
 * is only assigned there. An empty extension choice blocks closing and shows a message dialog
 * centred on the parent container.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import symantec.itools.awt.RadioButtonGroupPanel;
import symantec.itools.awt.TabPanel;

public class RedirectStepCustomizer extends Container 
implements Customizer, ExtendedCustomizerUI
{
	private static final String helpTag = "redirect" ;
	
    protected RedirectStep theBean;           // Object Reference to the Bean
    protected PropertyChangeSupport support;  // Event support for New/Old values

	// Variable names read from the workflow context in setObject()
	transient String[] variableNames = null ;
	transient Object[] variableValues = null ;

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label();
    Choice contactChoice = new Choice();
    Label extnLabel = new Label();
    Choice extnChoice = new Choice();
    Label resetOrigDestLbl1 = new Label();
    RadioButtonGroupPanel radioButtonGroupPanel1 = new RadioButtonGroupPanel();
    /**
     * Both checkboxes sit in one RadioButtonGroupPanel; canClose reads back only yesBtn's state.
     */
    Checkbox yesBtn = new Checkbox();
    Checkbox noBtn = new Checkbox();


    public RedirectStepCustomizer() 
    {
        // initialize the property support
        support = new PropertyChangeSupport(this);

		// Fixed null-layout geometry: the container is 310x204 and the tab panel 300x192;
		// getPreferredSize reports the tab panel's size.
		setSize(310, 204);
		try 
		{
			String[] tempString = new String[1];
			tempString[0] = "General";
			tabPanel.setPanelLabels(tempString);
		} 
		catch (java.beans.PropertyVetoException e) {}
		this.add(tabPanel);
		tabPanel.setBounds(0, 0, 300, 192);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,276,148);
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12,15,72,24);
		// The sentinel entry is added once here, before any names that setObject appends, so it
		// stays at index 0.
		contactChoice.addItem("--Triggering Contact--");
		try 
		{
			contactChoice.select(0);
		} 
		catch (IllegalArgumentException e) {}
		generalPanel.add(contactChoice);
		contactChoice.setBounds(96,15,168,24);
		extnLabel.setText("Extension:");
		generalPanel.add(extnLabel);
		extnLabel.setBounds(12,51,60,24);
		generalPanel.add(extnChoice);
		extnChoice.setBounds(96,51,168,21);
		resetOrigDestLbl1.setText("Reset CTI Called Address:");
		generalPanel.add(resetOrigDestLbl1);
		resetOrigDestLbl1.setBounds(12,87,168,24);
		try 
		{
			radioButtonGroupPanel1.setBevelStyle(3);
		} 
		catch (java.beans.PropertyVetoException e) {}
		radioButtonGroupPanel1.setLayout(null);
		generalPanel.add(radioButtonGroupPanel1);
		radioButtonGroupPanel1.setBounds(94,111,120,26);
		yesBtn.setLabel("Yes");
		((Container)radioButtonGroupPanel1).add(yesBtn);
		yesBtn.setBounds(0, 0, 44, 21);
		noBtn.setLabel("No");
		((Container)radioButtonGroupPanel1).add(noBtn);
		noBtn.setBounds(56, 0, 48, 21);
		try 
		{
			tabPanel.setCurrentPanelNdx(0);
		} 
		catch (java.beans.PropertyVetoException e) {}

		getInsets();
    }

    /** This is the important method, whenever the customizer is launched
    *   by the tool, it gets sent this
    */
    public void setObject(Object bean) 
    {
        theBean = (RedirectStep)bean;
		// Only the extension list is cleared; it is rebuilt from string-typed context variables
		// plus a trailing empty entry.
		extnChoice.removeAll() ;		
		variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.STRING_TYPE) ;
		if ( variableNames != null )
		{
			for ( int i = 0; i < variableNames.length; i++ )
				extnChoice.addItem(variableNames[i]) ;
		}
		// Also add the empty selection
		extnChoice.addItem("") ;				
		// Choice.select(String) leaves the selection unchanged when the name is missing, so
		// selecting "" first keeps the empty entry chosen when the step's extension name is not
		// listed, e.g. a new step whose name is "".
		extnChoice.select("");
		extnChoice.select(theBean.getExtnVarName()) ;

		// variableNames is reused here, now holding the call-typed variables for the contact list.
		variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CALL_TYPE) ;
		if ( variableNames != null )
		{
			for ( int i = 0; i < variableNames.length; i++ )
				contactChoice.addItem(variableNames[i]) ;				
		}
		contactChoice.select(theBean.getContactVarName()) ;
		// Exactly one checkbox is set, matching the step's reset flag.
		if(theBean.getResetOrigCalledAddr())
		{
			yesBtn.setState(true);
			noBtn.setState(false);
		}
		else 
		{
			yesBtn.setState(false);
			noBtn.setState(true);
		}
    }

    /** remove a property change listener
    */
    public void removePropertyChangeListener(PropertyChangeListener pcl) 
    {
        support.removePropertyChangeListener(pcl);
    }

    /** add a property change listener
    */
    public void addPropertyChangeListener(PropertyChangeListener pcl) 
    {
        support.addPropertyChangeListener(pcl);
    }

	public java.awt.Dimension getPreferredSize()
	{
		Rectangle preferredSize = tabPanel.getBounds();
		return new Dimension (preferredSize.getSize());
	}
	
	public boolean canClose()
	{
		String contactName = contactChoice.getSelectedItem();
		// The contact choice is stored before validation, so it is kept even when closing is
		// refused below.
		theBean.setContactVarName(contactName);
		// The following does some rudimentary validation for the user:
		// an extension variable must be selected
		String selectName = extnChoice.getSelectedItem() ;
		// The empty entry means no variable was chosen; returning false keeps the customizer open
		// with focus on the extension list.
		if ( selectName.equals("") )
		{
			invokeMessageBox("Redirect Variable", "Please select redirect variable.");			
			extnChoice.requestFocus();
			return false ;
		}
		theBean.setExtnVarName(selectName);

		theBean.setResetOrigCalledAddr(yesBtn.getState());

		return true ;
	}

	public String getHelpTag()
	{
		return helpTag ;
	}

	private void invokeMessageBox (String title, String msg)
	{
		OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);
		Dimension dlgSize = dlg.getSize();
		Dimension parentSize = this.getParent().getSize();
		// Centres the dialog over the parent: with the parent at x 100, parent width 400 and
		// dialog width 200, x is 100 + (400 - 200) / 2 = 200. The customizer must already have a
		// parent.
		int x = this.getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2 ;
		int y = this.getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2 ;
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}
}
