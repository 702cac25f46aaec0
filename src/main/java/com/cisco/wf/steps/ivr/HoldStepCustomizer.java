/*
 * Edits a HoldStep's contact variable through a single-tab AWT panel. The constructor lays out a
 * Choice that holds the --Triggering Contact-- entry. setObject then appends the context's
 * call-type variable names and selects the step's stored name, and canClose copies the selection
 * back into the step. Listener registration is delegated to a PropertyChangeSupport.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class HoldStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI

{


	/**
	 * Set by setObject; canClose dereferences it, so setObject must run first.
	 */
	protected HoldStep theBean;
   	protected PropertyChangeSupport support;
	private static final String helpTag = "HoldStep";
	
   	transient String[] variableNames = null;
	transient Class[] variableTypes = null;

  	TabPanel tabPanel = new TabPanel();

	Panel generalPanel = new Panel();
	Choice contactChoice = new Choice();
	Label contactLabel = new Label();

	public HoldStepCustomizer() {
	   		support = new PropertyChangeSupport(this);

		setSize(302,107);

		try {tabPanel.setPanelLabels(new String[]{"General"});} catch (PropertyVetoException pve) {  }
		add(tabPanel);
		tabPanel.setBounds(0,0,288,96);

		// With no layout manager, each child keeps the absolute bounds set below.
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,264,52);
generalPanel.add(contactChoice);
		contactChoice.setBounds(96,15,156, 24);

		// Added before any variable names, so the sentinel stays first and is selected by default.
		contactChoice.addItem("--Triggering Contact--");
try {
contactChoice.select(new String("--Triggering Contact--"));
} catch ( IllegalArgumentException e) {}

contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12,15,72,24);
try {tabPanel.setCurrentPanelNdx(0);} catch(PropertyVetoException pve) { }

		getInsets();

   }



 public	void setObject(Object bean) {
		theBean= (HoldStep) bean;
        // Fills the list with call variables; a null result leaves only the sentinel entry.
        variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CALL_TYPE);

		if ( variableNames != null ) 
        			for(int i=0;i<variableNames.length; i++) contactChoice.addItem(variableNames[i]);

		contactChoice.select(theBean.getContactVarName());
	} 
   	


  /**
   * Commits the selection into the step and always allows closing.
   */
  public boolean canClose() {
		String contactVarName= contactChoice.getSelectedItem();
		theBean.setContactVarName(contactVarName);
  		return true;
		}
	

   public String getHelpTag() {
 		return helpTag;
 	}

   public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
 	}
   public void addPropertyChangeListener(PropertyChangeListener l) {
	   support.addPropertyChangeListener(l);
     }

   /**
    * Reports the tab panel's 288 by 96 size, not the 302 by 107 given to this container.
    */
   public Dimension getPreferredSize() {
		Rectangle r=tabPanel.getBounds();
	 	return new Dimension(r.getSize());
 	}

 }
