/*
 * Editor panel for a StepHello bean: a two-tab panel whose "General" tab shows a firework
 * animation and a scrolling welcome message. The components are field initializers, which run
 * before the constructor body, so initComponents can lay them out; the tool then hands over the
 * bean through setObject. Listener registration does nothing, so this editor never reports
 * property changes.
 */
package com.cisco.wfframework.steps.test;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;
import symantec.itools.multimedia.Firework;
import symantec.itools.multimedia.ScrollingText;

public class StepHelloCustomizer 
extends  Container
implements Customizer
{

	public StepHelloCustomizer() {
		initComponents();
	}

  /**
    * setObject -
    * 
    * @param bean - java.lang.Object
    */
	public void setObject(Object bean) {
		// Any bean that is not a StepHello throws ClassCastException here.
		myStep = (StepHello) bean;
	}

  /**
    * addPropertyChangeListener -
    * 
    * @param listener - java.beans.PropertyChangeListener
    */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

  /**
    * removePropertyChangeListener -
    *
    * @param listener - java.beans.PropertyChangeListener
    */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
	}

   /**
    * getPreferredSize -
	*
    * @return - java.awt.Dimension
    */
	public Dimension getPreferredSize() {
		// The preferred size follows the tab panel's bounds, which initComponents fixes at 420 by
		// 264.
		Rectangle myRect = StepTabPanel.getBounds();
		return new Dimension(myRect.getSize());
	}

	private void initComponents() {
	  try {
		String[] tempString = 
			new String[2];
		tempString[ 0 ] = "General";
		tempString[ 1 ] = "Specific";
		// A PropertyVetoException from any setter in this method is swallowed, which leaves that
		// property at its default.
		StepTabPanel.setPanelLabels(tempString);
      } catch (PropertyVetoException e) {
      }
	  add( StepTabPanel );
	  StepTabPanel.setBounds(0, 0, 420, 264);
	  // With a null layout, every child of General needs explicit bounds or it stays zero-sized
	  // and invisible.
	  General.setLayout(null);
	  StepTabPanel.add( General );
	  General.setBounds(12, 33, 396, 220);
	  General.add( firework1 );
	  firework1.setBounds(60, 27, 252, 120);
      try {
        String[] tempString = 
        	new String[1];
        tempString[ 0 ] = "Welcome To Hello World";        	
        scrollingText1.setMessageList(tempString);
      } catch (PropertyVetoException e) {
      }
	  General.add( scrollingText1 );
	  scrollingText1.setBounds(60, 159, 204, 40);
	  try {
	  	  // Selects tab 0, "General", as the one shown first.
	  	  StepTabPanel.setCurrentPanelNdx(0);
	  } catch (PropertyVetoException pve) {

	  }
	  getInsets();
	}
 
    TabPanel StepTabPanel = new TabPanel();
	Panel General = new Panel();
	Firework firework1 = new Firework();
	ScrollingText scrollingText1 = new ScrollingText();

	protected StepHello myStep;
	
}
