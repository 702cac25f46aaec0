package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.CoreIVRStep;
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

/**
 * Customizer panel for a StopMonitoringStep with one tab holding the call contact whose
 * monitoring is stopped.
 */
public class StopMonitoringStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI 
{
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Choice contactChoice = new Choice();
	Label contactLabel = new Label();
	private static final String helpTag = "StopMonitoringStep";
	
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	private StopMonitoringStep theBean;
	
	public StopMonitoringStepCustomizer() 
	{
		// The preferred size comes from tabPanel's bounds (432 x 108), not from this size.
		this.setSize (430, 120);
		try 
		{
			// setPanelLabels may veto. A veto is ignored and leaves the tab unlabelled.
			String TabSet[]     = new String[1];
			TabSet[0] = "General";
			tabPanel.setPanelLabels(TabSet);
		} 
		catch (PropertyVetoException e) {}
		this.add(tabPanel);
		tabPanel.setBounds(0, 0, 432, 108);
		// With no layout manager, every component is placed only by its own setBounds call.
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12, 33, 408, 64);
		// The first entry must match the marker StopMonitoringStep checks to use the triggering
		// contact.
		contactChoice.addItem("--Triggering Contact--");
		try 
		{
			// Selects the triggering-contact entry, the only item at this point.
			contactChoice.select(0);
		} 
		catch (IllegalArgumentException e) {}
		generalPanel.add(contactChoice);
		contactChoice.setBounds(96, 15, 168, 21);
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12, 15, 84, 24);
		try 
		{
			tabPanel.setCurrentPanelNdx(0);
		} 
		catch (PropertyVetoException e) {}
	}

    public Dimension getPreferredSize() 
    {
	    Rectangle myRect = tabPanel.getBounds();
	    return new Dimension(myRect.getSize());
    }
  
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		support.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		support.removePropertyChangeListener(listener);
	}
	
	public void setObject(Object bean) 
	{
		  // Any bean other than a StopMonitoringStep throws ClassCastException.
		  theBean = (StopMonitoringStep)bean;
		  
		  // Get the contact variables list from the context (null when the step is in no workflow)
		  String variableNames[] = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
		  // With no workflow, the choice keeps only the triggering-contact entry and the bean's
		  // value is not shown.
		  if ( variableNames == null )
			  return;
		  for (int i = 0; i < variableNames.length; i++) 
		  {
			  // Names are appended after the triggering-contact entry, so that entry always stays
			  // at index 0.
			  contactChoice.addItem(variableNames[i]);
		  }
		  
		  // select the bean's contact variable in the choice
		  contactChoice.select(theBean.getContactObjExpr());
	}

	public boolean canClose() 
	{
		// Set the selected variable name to the Bean.
		theBean.setContactObjExpr(contactChoice.getSelectedItem());
		return true;
	}

	public String getHelpTag() 
	{
		return helpTag;
	}
}
