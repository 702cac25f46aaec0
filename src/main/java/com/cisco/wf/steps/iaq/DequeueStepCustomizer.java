/*
 * Edits a DequeueStep in an AWT panel that holds a choice of contact variable, a CSQ expression
 * panel, and two radio buttons that switch between one CSQ and Dequeue All. setObject copies the
 * step's settings into the controls. The radio listener keeps a local dequeueAll flag and the
 * expression panel's enabled state in step. canClose validates the input and then saveState writes
 * the controls back, so the step changes only once canClose succeeds.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class DequeueStepCustomizer extends Container	implements Customizer,
															ExtendedCustomizerUI,
															Constants
{
	protected DequeueStep			theBean;
	protected PropertyChangeSupport support;

	private static final String		helpTag = "DequeueStep";

	/**
	 * Working copy of the step's flag; it reaches the step only through saveState.
	 */
	protected		  boolean		dequeueAll;


	public DequeueStepCustomizer()
	{
		support = new PropertyChangeSupport(this);

		initComponents();
	}

	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new java.awt.Panel();
	Label esdLabel = new java.awt.Label();
	Checkbox esdVarRadioButton = new java.awt.Checkbox();
	CheckboxGroup esdGroup = new java.awt.CheckboxGroup();
	Checkbox dequeueAllRadioButton = new java.awt.Checkbox();
	Choice contactChoice = new java.awt.Choice();
	Label contactLabel = new java.awt.Label();
	ExpressionPanel csqExprPanel = new ExpressionPanel();

	public void setObject( Object bean )
	{
		// Without a workflow context the controls are left unpopulated and the expression panel
		// gets no context.
		theBean = (DequeueStep) bean;

		WFContextDefinition context = getContext();
		if( context == null)
		{
			return;
		}

		// Appends the contact variables after the placeholder entry that initComponents added, so
		// "--Triggering Contact--" stays first.
		populateChoiceLists();
		updateConfigState();
		csqExprPanel.setContext(context);
		// The panel gets a fresh Expression that carries only the stored formula text, not the
		// step's compiled csqExpr.
		Expression expr = new Expression();
		expr.setFormula(theBean.getCSQFormula());
		csqExprPanel.setNewExpr(expr);
		try
		{
			csqExprPanel.setExpectedReturnType(Class.forName("java.lang.String"));
		}
		catch (ClassNotFoundException ex)
		{
			// ignored
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}
	public boolean canClose()
	{
		// The CSQ formula is checked only when a single CSQ is chosen; in Dequeue All mode the
		// dialog closes without it.
		if( !dequeueAll )
		{
			String esdName = csqExprPanel.getFormula();
			if(	esdName == null ||
				esdName.length() <= 0)
			{
				invokeMessageBox("No Contact Service Queue Entered", "Please enter a Contact Service Queue");
				return false;
			}
			// Rejects a formula that the panel itself finds invalid, with no separate message
			// here.
			if(!csqExprPanel.valid())
			{
				return false;
			}
		}
		saveState();
		return true;
	}
	private void invokeMessageBox(String title, String msg)
	{
	 	OkDialog dlg = new OkDialog(new Frame(title));

		dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = this.getParent().getSize();
        // Centres the dialog over the parent: for example, a parent at x 100 with width 400 and a
        // dialog of width 200 give x = 100 + 100 = 200.
        int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int y = this.getParent().getLocation().y + (parentDim.height- dlgSize.height) / 2;
        dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}

    public String getHelpTag()
    {
    	return helpTag;
    }

    public Dimension getPreferredSize()
	{
		// The preferred size follows the tab panel's bounds, 372 by 192 as set in initComponents.
		Rectangle preferredSize = tabPanel.getBounds();
		return new Dimension(preferredSize.getSize());
	}


	private void enableESDVarChoice()
	{
		// The expression can be edited only while a single CSQ is being dequeued.
		csqExprPanel.setEnabled(!dequeueAll);
	}

	private void populateChoiceLists()
	{
		String[] contactNameList = theBean.getVariableNamesFromContext(CoreIAQStep.CONTACT_TYPE);
		for (int m = 0; m < contactNameList.length; m++)
		{
			contactChoice.addItem(contactNameList[m]);
		}
	}

	private void updateConfigState()
	{
		// dequeueAll is copied before the radio states and the panel's enabled state are derived
		// from it.
		contactChoice.select(theBean.getContactVarName());
		dequeueAll = theBean.dequeueAll;
		esdVarRadioButton.setState(!dequeueAll);
		dequeueAllRadioButton.setState(dequeueAll);
		enableESDVarChoice();
	}

	private void saveState()
	{
		// The expression panel's expression is stored even in Dequeue All mode, where execute
		// returns before reading it.
		theBean.setContactVarName(contactChoice.getSelectedItem());
		theBean.setCSQExpr(csqExprPanel.getNewExpr());
		theBean.dequeueAll = dequeueAll;
	}

	WFContextDefinition getContext()
	{
		// Returns null when the step is not yet in a workflow or the workflow has no context
		// definition.
		WFWorkflow container = theBean.getContainer();
		if(container == null)
		{
			return null;
		}

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
		{
			return null;
		}

		return context;
	}

	void initComponents()
	{
		//{{INIT_CONTROLS
		setSize(394,219);
		{
		try {
			String[] tempString = new String[2];
			tempString[0] = "General";
			tempString[1] = "Queued Output";
			tabPanel.setPanelLabels(tempString);
		} catch(PropertyVetoException e) { }
		}
		add(tabPanel);
		tabPanel.setBounds(0,0,372,192);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,348,148);
		esdLabel.setText("Contact Service Queue:");
		generalPanel.add(esdLabel);
		esdLabel.setBounds(12,51,132,21);
		esdVarRadioButton.setCheckboxGroup(esdGroup);
		esdVarRadioButton.setState(true);
		esdVarRadioButton.setLabel("Select a Variable:");
		generalPanel.add(esdVarRadioButton);
		esdVarRadioButton.setBounds(24,78,120,21);
		dequeueAllRadioButton.setCheckboxGroup(esdGroup);
		dequeueAllRadioButton.setLabel("Dequeue All");
		generalPanel.add(dequeueAllRadioButton);
		dequeueAllRadioButton.setBounds(24,111,100,21);
		generalPanel.add(contactChoice);
		contactChoice.setBounds(144,15,168,21);
		contactChoice.addItem("--Triggering Contact--");
		// Selecting index 0 picks the placeholder just added; an IllegalArgumentException from
		// select is ignored.
		try { contactChoice.select(0); } catch(IllegalArgumentException iae) { }
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12,15,84,21);
		csqExprPanel.setLayout(null);
		generalPanel.add(csqExprPanel);
		csqExprPanel.setBounds(144,78,192,48);
		try { tabPanel.setCurrentPanelNdx(0); } catch (PropertyVetoException e) { }
		//}}

		//{{REGISTER_LISTENERS
		ItemListener esdOptionsItemListener = new ItemListener()
		{
			// One listener serves both grouped radio buttons, and the Dequeue All button's state
			// alone sets the flag, since the group keeps one button selected at a time.
			public void itemStateChanged(ItemEvent e)
			{
				dequeueAll = dequeueAllRadioButton.getState();
				enableESDVarChoice();
			}
		};
		esdVarRadioButton.addItemListener(esdOptionsItemListener);
		dequeueAllRadioButton.addItemListener(esdOptionsItemListener);
		//}}
	}

}
