package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Property editor for StepCreateRemoteHost. The bean receives its values only in canClose(), after
 * every field has passed validation.
 */
public class StepCreateRemoteHostCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI 
{
	protected StepCreateRemoteHost   theBean;
	protected PropertyChangeSupport  support = new PropertyChangeSupport(this);
	transient String[]               variableNames = null;
	transient Object[]               variableValues = null;
	transient Class[]                variableTypes = null;
	private   static final String    helpTag = "createremotejava";
	
	public StepCreateRemoteHostCustomizer()
	{
		//{{INIT_CONTROLS
		setSize(386,336);
		try 
		{
			String[] tempString;
			tempString = new String[1];
			tempString[0] = "Information";
			Basic.setPanelLabels(tempString);
		}
		catch (PropertyVetoException e) {}
		add(Basic);
		Basic.setBounds(0,0,372,324);
		Information.setLayout(null);
		Basic.add(Information);
		Information.setBounds(12,33,348,280);
		
		VariableNameLabel.setText("Variable Name:");
		Information.add(VariableNameLabel);
		VariableNameLabel.setBounds(48,39,96,21);
		Information.add(VariableList);
		VariableList.setBounds(144,39,168,21);
		
		TypeLabel.setText("Type:");
		Information.add(TypeLabel);
		TypeLabel.setBounds(48,75,48,21);
		Information.add(VariableType);
		VariableType.setBounds(144,75,204,21);
		
		HostNameLabel.setText("Host Name:");
		Information.add(HostNameLabel);
		HostNameLabel.setBounds(48,135,72,21);
		
		HostNamePanel.setLayout(null);
		Information.add(HostNamePanel);
		HostNamePanel.setBounds(144,135,192,44);
		
		PortNumLabel.setText("Port Number:");
		Information.add(PortNumLabel);
		PortNumLabel.setBounds(48,183,84,21);
		
		PortNumPanel.setLayout(null);
		Information.add(PortNumPanel);
		PortNumPanel.setBounds(144,183,192,44);
		
		ServiceLabel.setText("Service Name:");
		Information.add(ServiceLabel);
		ServiceLabel.setBounds(48,231,84,21);
		
		ServicePanel.setLayout(null);
		Information.add(ServicePanel);
		ServicePanel.setBounds(144,231,192,44);
		
		variableLabel.setText("Variable:");
		Information.add(variableLabel);
		variableLabel.setBounds(12,15,48,21);
		remoteInformationLabel.setText("Remote Information:");
		Information.add(remoteInformationLabel);
		remoteInformationLabel.setBounds(12,111,120,21);
		//}}

		try
		{
			Basic.setCurrentPanelNdx(0);
		}
		catch (PropertyVetoException e) {}

		this.getInsets();			
		
		//{{REGISTER_LISTENERS
		SymItem lSymItem = new SymItem();
		VariableList.addItemListener(lSymItem);
		//}}
	}

	//{{DECLARE_CONTROLS
	TabPanel Basic = new TabPanel();
	Panel Information = new Panel();
	Label VariableNameLabel = new Label();
	Choice VariableList = new Choice();
	Label TypeLabel = new Label();
	Label VariableType = new Label();
	Label HostNameLabel = new Label();
	ExpressionPanel HostNamePanel = new ExpressionPanel();
	Label PortNumLabel = new Label();
	ExpressionPanel PortNumPanel = new ExpressionPanel();
	Label ServiceLabel = new Label();
	ExpressionPanel ServicePanel = new ExpressionPanel();
	Label variableLabel = new Label();
	Label remoteInformationLabel = new Label();
	//}}

	/**
	 * Tell the customizer which object it is going to customize.
	 * @param bean The object to be customized.
	 */
	public void setObject(java.lang.Object bean) 
	{
		theBean = (StepCreateRemoteHost) bean;

		// The list is cleared first because setObject can be called again on the same customizer,
		// which would otherwise duplicate entries.
		VariableList.removeAll();

		// Load the variables from the context.
		getVariableInfoFromContext();
		// These are copied from the superclass after loading, so list positions match
		// variableTypes index for index.
		variableNames = super.variableNames;
		variableTypes = super.variableTypes;
		variableValues = super.variableValues;
		if(variableNames != null)
			for(int i = 0; i < variableNames.length; i++)
				VariableList.addItem(variableNames[i]);
		// The trailing empty entry sits one position past the last context variable and has no
		// matching type, which is why the item handler checks bounds.
		VariableList.addItem("");

		String varName = theBean.getVariableName();
		if (varName != null && varName.length() != 0)
		{
			VariableList.select(varName);
			// If the saved name is no longer in the context, getVariableType may return null and
			// the type text is left empty.
			Class savedType = getVariableType(varName);
			VariableType.setText(savedType != null ? savedType.getName() : null);
		}
		else 
		{
			VariableList.select("");
			VariableType.setText(null);
		}

		WFContextDefinition context = getContext();
		// The expression panels are left uninitialised when there is no context; canClose() still
		// queries them.
		if(context == null)		// Possible if they didnt attach me to a workflow.
			return;

		// Host 
		HostNamePanel.setContext(context);
		Expression hostNameExp = new Expression();
		hostNameExp.setFormula(theBean.getHostFormula());
		HostNamePanel.setNewExpr(hostNameExp);
		try {
			// The expected return types must match those used in preprocess(): String for host and
			// service, Integer for port.
			HostNamePanel.setExpectedReturnType(Class.forName("java.lang.String"));
		}
		catch(ClassNotFoundException ex) { }

		// Port
		PortNumPanel.setContext(context);
		Expression portNameExp = new Expression();
		portNameExp.setFormula(theBean.getPortFormula());
		PortNumPanel.setNewExpr(portNameExp);
		try {
			PortNumPanel.setExpectedReturnType(Class.forName("java.lang.Integer"));
		}
		catch(ClassNotFoundException ex) { }
		
		
		// Service
		ServicePanel.setContext(context);
		Expression serviceNameExp = new Expression();
		serviceNameExp.setFormula(theBean.getServiceFormula());
		ServicePanel.setNewExpr(serviceNameExp);
		try {
			ServicePanel.setExpectedReturnType(Class.forName("java.lang.String"));
		}
		catch(ClassNotFoundException ex) { }

	}


	/** 
	 * Removes a listener when a property has changed.
	 * @param listener The PropertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// support is created along with the customizer, so these listener methods can use it
		// directly.
		support.removePropertyChangeListener(listener);
	}

	/** 
	 * Adds a listener when a property has changed.
	 * @param listener The PropertyChangeListener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Get the preferred size of the customizer.
	 */
	public Dimension getPreferredSize() 
	{
		Rectangle myRect = Basic.getBounds();
		return new Dimension(myRect.getSize());
	}

	/**
	 * This is called when the dialog is being closed. Validates the input
	 * and updates the step. If we return true then the parent property
	 * frame will close. Otherwise it will remain active and an error
	 * message is shown.
	 */
	public boolean canClose()
	{
		// Did we get an error? (Must select a variable)
		int varIndex = VariableList.getSelectedIndex();
		if (varIndex == -1)		// No variable was chosen. 
		{
			popErrorDlg("Error", "Select a variable");
			return false;
		}
		else
		{
			String varName = VariableList.getSelectedItem();
			// Rejects selecting the trailing empty entry, which reports a valid index but an empty
			// name.
			if(varName == null || varName.length() == 0)
			{
				popErrorDlg("Error", "Select a variable");
				return false;
			}
		}
		if(!HostNamePanel.valid())
		{
			popErrorDlg("Error", "Invalid Host Name");
			return false;
		}
		if(!PortNumPanel.valid())
		{
			popErrorDlg("Error", "Invalid Port Number");
			return false;
		}
		if(!ServicePanel.valid())
		{
			popErrorDlg("Error", "Invalid Service Name");
			return false;
		}
		theBean.setVariableName(VariableList.getSelectedItem());
		// The type name comes from the label text, so it matches the class name that preprocess()
		// compares against.
		theBean.setVariableTypeName(VariableType.getText());			
		theBean.setHost(HostNamePanel.getNewExpr());
		theBean.setPort(PortNumPanel.getNewExpr());
		theBean.setService(ServicePanel.getNewExpr());
		// Called last so listeners see the description after all fields have been updated.
		theBean.updateDescription();  //Notify all belonging to Bean
		return true;
	}

	void popErrorDlg(String title, String errMsg)
	{
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = this.getParent().getSize();
		// Places the dialog one eighth of the width and one quarter of the height inside the
		// parent's top-left corner; a 400x320 parent gives offsets of 50 and 80.
		int x = (this.getParent().getLocation().x) + (dim.width/8); 
		int y = (this.getParent().getLocation().y) + (dim.height/4); 
		myDlg.setLocation(x,y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if (object == VariableList)
				VariableList_ItemStateChanged(event);
		}
	}

	void VariableList_ItemStateChanged(ItemEvent event) {
		// If the variable is changed, then the variable type has to change
		// correspondingly.
		int varIndex = VariableList.getSelectedIndex();
		// Selecting the empty entry, or having no context variables, leaves the previous type text
		// unchanged.
		if (varIndex == -1)
			return;			// No variable was chosen. 
		// The trailing empty entry has no type.
		if (variableTypes == null || varIndex >= variableTypes.length)
			return;
		String varType = variableTypes[varIndex].getName();
		VariableType.setText(varType);	
	}

	Class getVariableType(String varName)
	{
		WFContextDefinition context = getContext();
		if(context == null)
			return null;
		return context.getType(varName);
	}


	WFContextDefinition getContext()
	{
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if(container == null)
			return null;					// Cant find workflow.
		WFContextDefinition context = container.getContextDefinition();
		return context;
	}	
	public void windowOpened(WindowEvent event)
	{
		VariableList.setVisible(true);
		VariableList.requestFocus();
		}
		
	/*
	 * Return the HELP tag
	 */
	public String getHelpTag()
	{
		return helpTag;
		}
		
}
