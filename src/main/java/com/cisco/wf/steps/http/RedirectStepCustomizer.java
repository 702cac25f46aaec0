/*
 * Provides the AWT editor for a RedirectStep: a single General tab holding a contact Choice and a
 * URL expression panel. setObject copies the step's contact variable name and formula into the
 * controls. canClose writes them back and refuses to close, with an error dialog, when the URL
 * expression is invalid. The contact Choice starts with the --Triggering Contact-- entry, followed
 * by the workflow's contact variables. Property change listeners are kept in a
 * PropertyChangeSupport.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class RedirectStepCustomizer extends AbstractCustomizer implements ExtendedCustomizerUI {

    protected RedirectStep theBean;
	protected PropertyChangeSupport support;

	/**
	 * Lays out the controls with fixed pixel bounds inside a null-layout panel. The tab panel's
	 * 324x144 bounds later serve as the preferred size.
	 */
	public RedirectStepCustomizer() {
		support = new PropertyChangeSupport(this);
		setSize(337, 156);
		getInsets();

		try
		{
		   String[] tempString = new String[1];
		   tempString[0] = "General";
		   // A veto of the tab label change is ignored.
		   Basic.setPanelLabels(tempString);
		}
		catch (PropertyVetoException e)
		{
		}
		add(Basic);
		Basic.setBounds(0, 0, 324, 144);
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12, 33, 300, 100);
		contactLabel.setText("Http Contact:");
		General.add(contactLabel);
		contactLabel.setBounds(12, 15, 84, 24);
        General.add(contactChoice);
        contactChoice.setBounds(96,15,168,21);
        lblURL.setText("URL:");
        General.add(lblURL);
        lblURL.setBounds(12, 51, 48, 22);
        urlExprPanel.setLayout(null);
        General.add(urlExprPanel);
        urlExprPanel.setBounds(96, 51, 196, 46);
        
        // The sentinel entry sits at index 0, so the triggering contact stays selected until
        // setObject restores the step's choice.
        contactChoice.addItem("--Triggering Contact--"); // Default
        try {
            contactChoice.select(0);      // Default
        } catch (IllegalArgumentException e) {/* do nothing */}
        try {
            Basic.setCurrentPanelNdx(0);

        }catch (PropertyVetoException e){}
     
		SymAction lSymAction = new SymAction();
		SymItem lSymItem = new SymItem();
	}

	/**
	 * Must be called before canClose or getContext, since both use theBean. Appends the workflow's
	 * contact variable names after the sentinel and then selects the step's saved name.
	 */
	public void setObject(Object bean) {

		theBean = (RedirectStep) bean;
	
		// Add the context variable names to the choice object
        String[] contactVariableNames = theBean.getVariableNamesFromContext(BaseStep.CONTACT_TYPE);
        if (contactVariableNames != null) {
            for (int i = 0; i < contactVariableNames.length; i++) {
                contactChoice.addItem(contactVariableNames[i]);
            }
        }

        // Restore the 'contact variable name' from a persistent point of view   
        contactChoice.select(theBean.getContactVarName());
        
        // Set expressions
        WFContextDefinition context = getContext();
        
        // Without a workflow context, the URL panel is left with no context and no formula.
        if (context == null) {// new step
            return;
        }

        // set the context   
        urlExprPanel.setContext(context);
        
        // Restore URL State
        Expression expression = new Expression();
        // A fresh Expression carries the saved formula text into the panel. The panel is then told
        // to expect a String, matching what RedirectStep.preprocess requires.
        expression.setFormula(theBean.getUrlFormula());
        urlExprPanel.setNewExpr(expression);
        
        urlExprPanel.setExpectedReturnType
        (String.class);    
	}

	public void removePropertyChangeListener(
			PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(
			PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public java.awt.Dimension getPreferredSize() {

		Rectangle myRect = Basic.getBounds();
		return new Dimension(myRect.getSize());
	}

    /**
     * Returns null when the step has no container or the container has no context definition.
     */
    WFContextDefinition getContext() {

        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }

        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }

        return context;
    }

    boolean restoreDataValid() {
        return true;
    }

	/**
	 * The contact choice is written to the step before the URL check, so it is kept even when this
	 * returns false. An invalid URL expression shows an error dialog and keeps the customizer
	 * open.
	 */
	public boolean canClose() {
		String contactVarName = contactChoice.getSelectedItem();
        theBean.setContactVarName(contactVarName);
        
        if (urlExprPanel.valid()) {
            String formula = urlExprPanel.getFormula();
            theBean.setUrlFormula(formula);
        }   
        else {
            popErrorDlg("Invalid URL Input", 
                    "Enter a valid string or variable for the URL.");	
            return false;
        }
        
        return true;
	}
    
    
    /**
     * Places the box relative to the parent. For a 400x200 parent at 100,100, the box goes to
     * 150,150, so a parent component must exist.
     */
    void popErrorDlg(String title, String errMsg) {
        Dialog myDlg;
        myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        ((CoreMessageBox) myDlg).setText(errMsg);
        myDlg.show();
        return;
    }

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
		}
	}

	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
		}
	}

	/**
	 * Created as fields so the constructor can lay them out and setObject and canClose can read
	 * them.
	 */
	TabPanel Basic=new TabPanel();
	Panel General=new Panel();
	Label contactLabel=new Label();
	Choice contactChoice=new Choice();
	Label lblURL=new Label();
	ExpressionPanel urlExprPanel = new ExpressionPanel();
    private static final String helpTag = "httpredirect";
	public String getHelpTag()
	{
		return helpTag;
	}
}
