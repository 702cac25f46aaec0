/*
 * setObject ignores the bean, so nothing is read from it or written to it. The listener methods
 * drop every registration, so no property changes are ever reported. The preferred size is the tab
 * panel's 420x264 bounds.
 */
package com.cisco.wfframework.steps.core;

import java.awt.Panel;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for the StepStart bean; it shows an information label and
 * asks the user for nothing.
 */


public class StepStartCustomizer extends java.awt.Container implements java.beans.Customizer {

	public  StepStartCustomizer()	{
	  //{{INIT_CONTROLS
	  try {        
	    String[] tempString = new String[1];
	    tempString[0] = "General";
	    
	    // A veto of the single tab label is ignored.
	    Basic.setPanelLabels( tempString );
	  }
	  catch(java.beans.PropertyVetoException e) {}
	  add(Basic);
	  Basic.setBounds(0,0,420,264);
	  General.setLayout(null);
	  Basic.add(General);
	  General.setBounds(12,33,396,220);
	  labelInfoLabel.setText("This is the start of the application");
	  General.add(labelInfoLabel);
	  labelInfoLabel.setBounds(12,27,160,40);
	  getInsets();
	  //}}
	}

	   /**
	    * Left empty: the panel shows fixed text, so the bean's state is never read.
	    */
	   public void setObject(Object bean) {
	      
	   }
	   public java.awt.Dimension getPreferredSize() {
	        java.awt.Rectangle myRect = Basic.getBounds();
	        return new java.awt.Dimension(myRect.getSize());
    }
	   public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
	      
	   }
	   public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
	      
	   }

	   //{{DECLARE_CONTROLS
	   TabPanel Basic = new TabPanel();
	   Panel General = new Panel();
	   java.awt.Label labelInfoLabel = new java.awt.Label();
	   //}}

}
