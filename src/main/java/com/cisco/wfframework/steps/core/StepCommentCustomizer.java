/*
 * Supplies the editing panel for a comment step: the constructor builds one "General" tab holding
 * a label and a text area, and setObject copies the bean's comment into that area. When the panel
 * is added to a Dialog, addNotify registers it as that dialog's window listener, so windowOpened
 * can give the text area focus. canClose writes the edited text back into the bean and always lets
 * the dialog close, so setObject must run before canClose. Listener registration is passed to a
 * PropertyChangeSupport owned by this panel.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.event.WindowListener;

import symantec.itools.awt.TabPanel;

//  A customizer class provides a complete custom GUI for customizing
//  a target Java Bean.
//
//  This customizer displays a tabbed dialog allowing the user to modify
//  the "Comment"'s comment.
//
public class StepCommentCustomizer extends java.awt.Container implements WindowListener, java.beans.Customizer, ExtendedCustomizerUI
{
	//---------------------------------------------------------------
	//	Variables
	//---------------------------------------------------------------
	// The bean we are customizing.
	protected StepComment theBean;

	// A helper that support un/registering property change listeners.
	protected java.beans.PropertyChangeSupport support;

	/**
	 * Returned by getHelpTag so the host can open the help topic for this step.
	 */
	private static final String helpTag = "annotate";

	//===============================================================
	//  Creator
	//===============================================================
	public StepCommentCustomizer()
	{
		//---------------------------------------------------------------------------
		//	User modifiable/defined code starts here. ----------------------------------------------------------------------------
		//---------------------------------------------------------------------------

		support = new java.beans.PropertyChangeSupport( this );

		// The container is slightly larger than the 420x228 tab panel placed inside it.
		this.setSize(434,238);

		//  Setup tabs
		try
		{
			String[] tempString = new String[1];
			
			tempString[0] = "General";	

			// A veto on the tab labels is ignored, and the panel is still built and added below.
			Basic.setPanelLabels(tempString);
		}
		catch(java.beans.PropertyVetoException e)
		{
		}

		// Basic, General, CommentLabel and CommentArea are field initializers, which Java runs
		// before this constructor body even though they are declared further down, so they already
		// exist here.
		this.add(Basic);
		Basic.setBounds(0,0,420,228);


		// With a null layout, the setBounds calls below are absolute pixel positions inside the
		// tab.
		General.setLayout(null);


		Basic.add(General);
		// Offset down and right so the content sits below the tab strip inside Basic's 420x228
		// bounds.
		General.setBounds(12,33,396,184);

		CommentLabel.setText("Enter Comments:");

		General.add(CommentLabel);
		CommentLabel.setBounds(12,3,100,21);

		General.add(CommentArea);
		CommentArea.setBounds(12,27,372,144);
		try
		{
			// Selects the first and only tab; a veto is ignored just like the label veto above.
			Basic.setCurrentPanelNdx(0);
		}
		catch(java.beans.PropertyVetoException e)
		{
		}

		getInsets();
		//---------------------------------------------------------------------------
		//	User modifiable/defined code ends here.  ----------------------------------------------------------------------------
		//---------------------------------------------------------------------------
	}
	//---------------------------------------------------------------
	//	TabPanel
	//---------------------------------------------------------------
	TabPanel Basic = new TabPanel();

	//---------------------------------------------------------------
	//	Panel
	//---------------------------------------------------------------
	java.awt.Panel General = new java.awt.Panel();

	java.awt.Label CommentLabel = new java.awt.Label();

	java.awt.TextArea CommentArea = new java.awt.TextArea();

	//---------------------------------------------------------------------------
	//	User modifiable/defined methods start here. ----------------------------------------------------------------------------
	//---------------------------------------------------------------------------
	//  Customizes the given Bean
	//
	public void setObject( Object bean )
	{
		// A bean that is not a StepComment throws ClassCastException here.
		theBean = (StepComment) bean;
		CommentArea.setText(theBean.getComment());
	}
	//===============================================================
	//  Property Change Listeners
	//===============================================================
	public void removePropertyChangeListener( java.beans.PropertyChangeListener listener )
	{
		support.removePropertyChangeListener( listener );
	}
	public void addPropertyChangeListener( java.beans.PropertyChangeListener listener )
	{
		support.addPropertyChangeListener( listener );
	}
	//===============================================================
	//  Customizer Mechanics
	//===============================================================
	public java.awt.Dimension getPreferredSize()
	{
		// Reports the tab panel's size (420x228) rather than the 434x238 set in the constructor.
		java.awt.Rectangle myRect = Basic.getBounds();

		return new java.awt.Dimension(myRect.getSize());
	}

	//===============================================================
	//  Window Listener Mechanics
	//===============================================================

	public void windowOpened( java.awt.event.WindowEvent e )
	{
		CommentArea.setVisible(true);
		// Lets the user start typing as soon as the dialog appears; this only runs when addNotify
		// has found a Dialog parent.
		CommentArea.requestFocus();		
	}
	public void windowClosed(java.awt.event.WindowEvent e) {}
	public void windowClosing(java.awt.event.WindowEvent e) {}
	public void windowActivated(java.awt.event.WindowEvent e) {}
	public void windowDeactivated(java.awt.event.WindowEvent e) {}
	public void windowDeiconified(java.awt.event.WindowEvent e) {}
	public void windowIconified(java.awt.event.WindowEvent e) {}


	/** Register notification on discovery of the parent window */
	public void addNotify()
	{
		// The superclass call must come first; the parent lookup below is done only once the panel
		// has been added to a container.
		super.addNotify();
		 java.awt.Component cmp = getParent();
		 // Only a Dialog parent gets the listener, so inside any other container windowOpened
		 // never fires and the text area does not get focus automatically.
		 if (cmp instanceof java.awt.Dialog )
		 	((java.awt.Dialog) cmp ).addWindowListener(this);
	}
	
	public boolean canClose() 
	{
		// Commits the edit when the dialog closes; theBean is null until setObject has been
		// called.
		theBean.setComment(CommentArea.getText());
		return true;
	}
	
	public String getHelpTag() { 
		
		return helpTag; 
	}

	//---------------------------------------------------------------------------
	//	User modifiable/defined methods end here. ----------------------------------------------------------------------------
	//---------------------------------------------------------------------------
}
