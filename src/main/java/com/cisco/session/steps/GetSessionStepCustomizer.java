/*
 * Edits a GetSessionStep bean through a one-tab AWT form. setObject loads the bean's session
 * variable name, mapping ID variable name and new-session flag into two drop-downs and a Yes/No
 * radio pair. canClose checks the form and writes the choices back into the same bean. setObject
 * must run before canClose, because canClose writes through the bean reference that setObject
 * stores. Each drop-down ends with a blank entry, and canClose rejects a blank choice.
 */
package com.cisco.session.steps;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class GetSessionStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
	
	/**
	 * Value handed out by getHelpTag.
	 */
	private static final String helpTag = "GetSessionStep";

	protected GetSessionStep theBean;
	protected PropertyChangeSupport support;

	transient String[] variableNames = null;
	transient Class[] variableTypes = null;
	
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Label sessionLabel = new Label();
	Choice sessionChoice = new Choice();
	Label mappingIdLabel = new Label();
	Choice mappingIdChoice = new Choice();

	Label isNewSessionLabel = new Label();
	Checkbox yesRadioButton = new Checkbox();
	/**
	 * Putting both checkboxes in this group makes them exclusive, so canClose reads only
	 * yesRadioButton to get the flag; No starts selected.
	 */
	CheckboxGroup isNewSessionGroup = new CheckboxGroup();
	Checkbox noRadioButton = new Checkbox();

	public GetSessionStepCustomizer() {
		super();
		this.support = new PropertyChangeSupport(this);
		setLayout(null);
		setSize(294, 171);

		{
			try{
				String theTabs[] = new String[1];
				theTabs[0] = "General";
				tabPanel.setPanelLabels(theTabs);
				}catch(PropertyVetoException ignore){
				}//try/catch
		}
		add(tabPanel);
		tabPanel.setBounds(0, 0, 288, 168);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12, 33, 264, 124);
		sessionLabel.setText("Session:");
		generalPanel.add(sessionLabel);
		sessionLabel.setBounds(12, 15, 72, 24);
		generalPanel.add(sessionChoice);
		sessionChoice.setBounds(96, 15, 156, 24);
		generalPanel.add(mappingIdLabel);
		mappingIdLabel.setText("Mapping ID:");
		mappingIdLabel.setBounds(12, 51, 72, 24);
		generalPanel.add(mappingIdChoice);
		mappingIdChoice.setBounds(96, 51, 156, 24);
		generalPanel.add(isNewSessionLabel);
		isNewSessionLabel.setText("New Session:");
		isNewSessionLabel.setBounds(12, 87, 84, 24);

		yesRadioButton.setCheckboxGroup(isNewSessionGroup);
		yesRadioButton.setLabel("Yes");
		generalPanel.add(yesRadioButton);
		yesRadioButton.setBounds(96, 87, 48, 24);

		noRadioButton.setCheckboxGroup(isNewSessionGroup);
		noRadioButton.setState(true);
		noRadioButton.setLabel("No");
		generalPanel.add(noRadioButton);
		noRadioButton.setBounds(144, 87, 48, 24);

		{
		try{
			tabPanel.setCurrentPanelNdx(0);
		}catch(PropertyVetoException ignore){
		}//try/catch
		}

		getInsets();

	}
	
	//*** Beans.Customizer (via ExtendedCustomizerUI) *************
	public void setObject(Object bean) {

		theBean = (GetSessionStep)bean;
		
		// The names listed are whatever getVariableNamesFromContext returns for argument 12 (13
		// for the mapping ID list below); a null result leaves only the blank entry.
		String[] variables = ((CoreSessionStep)theBean).getVariableNamesFromContext(12);
		// Clearing first keeps repeated setObject calls from adding the same items twice.
		sessionChoice.removeAll();
		if (variables != null) {
			for (int i=0; i<variables.length; i++) {
				sessionChoice.addItem(variables[i]); 
			}
			
		}	
		sessionChoice.addItem("");
		// The blank entry is selected first because Choice.select(String) does nothing when the
		// name is absent; for example, a stored name "s1" missing from ["a", "b", ""] leaves ""
		// shown.
		sessionChoice.select("");
		sessionChoice.select(theBean.getSessionVarName());
		
		String[] mpIdvariables = ((CoreSessionStep)theBean).getVariableNamesFromContext(13);
		mappingIdChoice.removeAll();
		if (mpIdvariables != null) {
			for (int i=0; i<mpIdvariables.length; i++) {
				mappingIdChoice.addItem(mpIdvariables[i]); 
			}
		}	
		mappingIdChoice.addItem("");
		mappingIdChoice.select("");
		mappingIdChoice.select(theBean.getMappingIdVarName());
		

		// Setting one checkbox in the group to true clears the other, so only one state call is
		// needed per branch.
		if(theBean.getIsNewSessionRequired()){
			yesRadioButton.setState(true);
		}else{
			noRadioButton.setState(true);
		}//if

	}//setObject
	
	public boolean canClose() {

		    String sessionVarName = sessionChoice.getSelectedItem();
			// A blank choice shows a message and returns false, which keeps the customizer open;
			// the session name is stored before the mapping ID check, so it stays applied even
			// when that later check fails.
			if(sessionVarName.equals("") || sessionVarName == null){
				invokeMessageBox("No Session Variable Selected", 
										  "Please select a session variable");	
				return false;
			}
			theBean.setSessionVarName(sessionVarName);
			
			String mappingIdVarName = mappingIdChoice.getSelectedItem();
			if(mappingIdVarName.equals("") || mappingIdVarName == null){
				invokeMessageBox("No Mapping ID variable Selected", 
										  "Please select a mapping ID variable");	
				return false;
			}
			theBean.setMappingIdVarName(mappingIdVarName);

			// Only the Yes state is read; the group guarantees No is its opposite.
			boolean isNewSession = yesRadioButton.getState();
			theBean.setIsNewSessionRequired(isNewSession);

			
		return true;
	}

	public String getHelpTag() {
		return helpTag;
	}
	
	//*** Beans.Customizer helpers ****************

	public void removePropertyChangeListener(PropertyChangeListener listener){
		support.removePropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener){
		support.addPropertyChangeListener(listener);
	}

	/**
	 * The preferred size follows the tab panel's bounds, 288 by 168 as set in the constructor.
	 */
	public Dimension getPreferredSize () {
		Rectangle r = tabPanel.getBounds();
		return new Dimension(r.getSize());
	}

	/**
	 * Centres an OkDialog over this customizer's parent container, using a newly created Frame as
	 * the dialog's owner; a customizer with no parent reaches getParent().getSize() on null.
	 */
	private void invokeMessageBox(String title, String msg) {
		Frame parent = new Frame(title);
		OkDialog dlg = new OkDialog(parent);
		dlg.setTitle(title);
		Dimension dlgSize = dlg.getSize();
		Dimension parentSize = getParent().getSize();
		int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}

}
