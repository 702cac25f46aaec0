/*
 * Edits a HolidayStep's date source through a single-tab AWT panel. The constructor builds a
 * Choice holding --Current Date--. setObject appends the context's date-type variable names and
 * selects the step's current date name. canClose writes the selection back through setDate, which
 * notifies description listeners. Listener registration is delegated to a PropertyChangeSupport.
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

public class HolidayStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI

{


	/**
	 * Set by setObject; canClose dereferences it, so setObject must come first.
	 */
	protected HolidayStep theBean;
   	protected PropertyChangeSupport support;
	private static final String helpTag = "Holiday";
	
   	transient String[] variableNames = null;

	TabPanel tabPanel = new TabPanel();

	Panel generalPanel = new Panel();
	Choice dateChoice= new Choice();
	Label dateLabel= new Label();

	public HolidayStepCustomizer() {
	   		support = new PropertyChangeSupport(this);

		setSize(374,190);

		try {tabPanel.setPanelLabels(new String[]{"General"});} catch (PropertyVetoException pve) {  }
		add(tabPanel);
		tabPanel.setBounds(0,0,336,144);

		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,312,100);
generalPanel.add(dateChoice);
		dateChoice.setBounds(120,63,180, 21);
dateLabel.setText("Date:");
generalPanel.add(dateLabel);
dateLabel.setBounds(12,39,100,24);
generalPanel.add(dateChoice);
dateChoice.addItem("--Current Date--");
try {
dateChoice.select(new String("--Current Date--"));
} catch ( IllegalArgumentException e) {}
// This later call sets the Choice's final bounds, aligning it with the label at y 39.
dateChoice.setBounds(120,39,179,21);
try {tabPanel.setCurrentPanelNdx(0);} catch(PropertyVetoException pve) { }

		getInsets();

   }



   	public void setObject(Object bean) {
		theBean= (HolidayStep) bean;
		// Lists date variables; a null result leaves only the current-date entry.
		variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.DATE_TYPE);

		if ( variableNames != null ) 
        			for(int i=0;i<variableNames.length; i++) dateChoice.addItem(variableNames[i]);

		dateChoice.select(theBean.getDate());
	} 
   


  /**
   * Always allows closing; any listed entry, including the sentinel, is stored as is.
   */
  public boolean canClose() {
		theBean.setDate(dateChoice.getSelectedItem());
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
    * Preferred size comes from the tab panel, 336 by 144, not the 374 by 190 passed to setSize.
    */
   public Dimension getPreferredSize() {
		Rectangle r=tabPanel.getBounds();
	 	return new Dimension(r.getSize());
 	}

 }
