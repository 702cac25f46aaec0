package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class StartMonitoringStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI 
{
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Label extLabel = new Label();
	Choice contactChoice = new Choice();
	Label contactLabel = new Label();
	ExpressionPanel expPanel = new ExpressionPanel();
	Label csqLabel = new Label();
	Checkbox useCSQ = new Checkbox();
	CheckboxGroup Group1 = new CheckboxGroup();
	Checkbox useExt = new Checkbox();
	Label monitorLabel = new Label();
	private static final String helpTag = "StartMonitoringStep";
	
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	transient String variableNames[] = null;
	transient Object variableValues[] = null;
	transient Class variableTypes[] = null;
	private StartMonitoringStep theBean;
	
	public StartMonitoringStepCustomizer() 
	{
		/**@Begin{Bean Construction}  ==> DO NOT EDIT BETWEEN THESE TAGS **/
		this.setSize (430, 270);
		try 
		{
			String TabSet[]     = new String[1];
			TabSet[0] = "General";
			tabPanel.setPanelLabels(TabSet);
		} 
		catch (PropertyVetoException e) {}
		this.add(tabPanel);
		tabPanel.setBounds(0, 0, 432, 228);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12, 33, 408, 184);
		extLabel.setText("Resource Extn");
		generalPanel.add(extLabel);
		extLabel.setBounds(120, 51, 96, 24);
		contactChoice.addItem("--Triggering Contact--");
		try 
		{
			contactChoice.select(0);
		} 
		catch (IllegalArgumentException e) {}
		generalPanel.add(contactChoice);
		contactChoice.setBounds(96, 15, 168, 21);
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12, 15, 84, 24);
		expPanel.setLayout(null);
		generalPanel.add(expPanel);
		expPanel.setBounds(96, 87, 192, 48);
		csqLabel.setText("Contact Service Queue");
		generalPanel.add(csqLabel);
		csqLabel.setBounds(252, 51, 132, 24);
		useCSQ.setCheckboxGroup(Group1);
		generalPanel.add(useCSQ);
		useCSQ.setBounds(228, 51, 24, 24);
		useExt.setCheckboxGroup(Group1);
		useExt.setState(true);
		generalPanel.add(useExt);
		useExt.setBounds(96, 51, 24, 24);
		monitorLabel.setText("Monitor:");
		generalPanel.add(monitorLabel);
		monitorLabel.setBounds(12, 39, 48, 48);
		try 
		{
			tabPanel.setCurrentPanelNdx(0);
		} 
		catch (PropertyVetoException e) {}
		// End of automatic bean construction code **/
		/**@End**/
	}

    public Dimension getPreferredSize() 
    {
	    Rectangle myRect = tabPanel.getBounds();
	    return new Dimension(myRect.getSize());
    }
  
    //Empty implementations of WindowListener methods
    public void windowActivated(WindowEvent e) {  }
    public void windowClosed(WindowEvent e) {  }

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
		  theBean = (StartMonitoringStep)bean;
		  
		  WFContextDefinition context = getContext();
		  if(context == null)
			  return;
		  
		  // Get the contact variables list from the context
		  variableNames = getContactVariableNamesFromContext();
		  if ( variableNames != null ) // Add the contact variables to the choice, if there are any
		  {
			  for (int i = 0; i < variableNames.length; i++) 
			  {
				  contactChoice.addItem(variableNames[i]);
		      }
		  }
		  
		  // select the bean's contact variable in the choice
		  contactChoice.select(theBean.getContactObjExpr());

		  // initially set the checkboxes based on their values in Bean (theBean.getUseExt() returns TRUE if we use Extension)
		  if(theBean.getUseExt() == true)
			  this.useExt.setState(true);
		  else
			  this.useCSQ.setState(true);
		  	  
		  expPanel.setContext(context);
		  expPanel.setStrictValidation(false);
		  Expression theexpExpr = new Expression();
		  theexpExpr.setFormula(theBean.getexpFormula());
		  expPanel.setNewExpr(theexpExpr);

		  expPanel.setExpectedReturnType(class$("java.lang.String"));
	}
	
	
	WFContextDefinition getContext() 
	{
    	WFWorkflow container = theBean.getContainer();

		if ( container == null )
			return null;

		WFContextDefinition context = container.getContextDefinition();
		if ( context == null )
			return null;

		return context;
	}
	

	public boolean canClose() 
	{
		boolean ext = useExt.getState();
		theBean.setUseExt(ext);
		
		if ( expPanel.valid() ) 
		{
			expPanel.setStrictValidation(false);

			Expression exp = expPanel.getNewExpr();
			exp.getFormula();

			theBean.setexpExpr(exp);
			// Set the selected variable name to the Bean.
			theBean.setContactObjExpr(contactChoice.getSelectedItem());
			
			return true;
		}
		return false;
	}
	
	
	String []getContactVariableNamesFromContext() 
	{
		WFContextDefinition context = getContext();
		if (context == null)
			return null;

		Enumeration nameEnum = context.getNames();

		Vector result = new Vector();

		while (nameEnum.hasMoreElements()) 
		{
			String name = (String) nameEnum.nextElement();

			Class contactClass = class$("com.cisco.contact.Contact");
			Class type = context.getType(name);
			if (contactClass.isAssignableFrom(type)) 
			{
				result.addElement(name);
			}
		}
		result.trimToSize();
		String [] resultArray = new String[result.size()];
		result.copyInto(resultArray);

		return resultArray;
	}

	public String getHelpTag() 
	{
		return helpTag;
	}

	void getVariableInfoFromContext() 
	{
		WFContextDefinition context = getContext();
		if (context == null)
			return;

		Enumeration nameEnum = context.getNames();
		
		// Sort the list of elements and section them to the list controls
		// We make a variable name vector and insert the elemens in ASC order
		Vector resultNames = new Vector();
		Vector resultTypes = new Vector();
		Vector resultValues = new Vector();

		while (nameEnum.hasMoreElements()) 
		{
			Enumeration resultEnum = resultNames.elements();
			Object newElement = nameEnum.nextElement();
			int index = 0;
			boolean foundIndex = false;
			while (resultEnum.hasMoreElements()) 
			{// If the resultList is empty then there is no need for this loop
				Object resultElement = resultEnum.nextElement();

				String newString = new String(newElement.toString());
				String resultString = new String(resultElement.toString());
				if ( newString.compareTo(resultString) < 0 ) 
				{// newString has a alphabetical position before resultString
					index = resultNames.indexOf(resultElement);
					foundIndex = true;
					break;
				}
			}

			if ( foundIndex == true ) 
			{// Sort based on the new element
				resultNames.insertElementAt(newElement, index);
				resultTypes.insertElementAt(context.getType((String) newElement), index);
				resultValues.insertElementAt(context.getValue((String) newElement), index);
			} 
			else 
			{ // No sorting needed (by result list is empty or newElement is
				// bigger than any element
				resultNames.addElement(newElement);
				resultTypes.addElement(context.getType((String) newElement));
				resultValues.addElement(context.getValue((String) newElement));
			}
		}
		resultNames.trimToSize();
		resultTypes.trimToSize();
		resultValues.trimToSize();

		// Copy the sorted elements to the class variables
		variableNames = new String[resultNames.size()];
		variableTypes = new Class[resultTypes.size()];
		variableValues = new Object[resultValues.size()];
		resultNames.copyInto(variableNames);
		resultTypes.copyInto(variableTypes);
		resultValues.copyInto(variableValues);
	}

	private void invokeMessageBox(String title, String msg) 
	{
		OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);

		Dimension dlgSize = dlg.getSize();
		Dimension parentSize = getParent().getSize();

		int x = getParent().getLocation().x + (parentSize.width  - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}

	// Resolves a class by name, turning a missing class into a NoClassDefFoundError.
	static Class class$(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
