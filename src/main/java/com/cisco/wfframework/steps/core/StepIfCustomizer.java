/*
 * Property editor for the If step. setObject seeds an expression panel with the step's formula and
 * with the workflow's context definition. canClose writes the edited expression back only when the
 * panel reports it valid. The constructor lays out one "General" tab with absolute bounds.
 * addNotify hooks the enclosing Dialog so the expression panel gets focus when the window opens.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Customizer class for Bean: StepIf
 */
public class StepIfCustomizer extends Container implements Customizer, WindowListener, ExtendedCustomizerUI {
	protected StepIf theBean;
	
    protected PropertyChangeSupport support;

	/* (non-Javadoc)
	 * @see java.beans.Customizer#setObject(java.lang.Object)
	 */
	public void setObject(Object bean) {
		// The cast is unchecked, so the bean must be a StepIf; it is assigned first because
		// getContext reads the step's container.
		theBean = (StepIf)bean;
		WFContextDefinition context = getContext();

	    /*
		*  No workflow context, simply return
		*/
		if (context == null) {
			return;
		}
		expressionPanel1.setContext(context);
        // A fresh Expression carries only the formula text; the panel parses it against the
        // context set above.
        Expression expr = new Expression();
        expr.setFormula(theBean.getFormula());
        expressionPanel1.setNewExpr(expr);
        try {
            // Boolean is the expected type, matching what StepIf validates against in compile and
            // preprocess.
            expressionPanel1.setExpectedReturnType(Class.forName("java.lang.Boolean"));
        } catch (ClassNotFoundException e) {
            // do nothing.
        }
    }

    /* (non-Javadoc)
     * @see java.beans.Customizer#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /* (non-Javadoc)
     * @see java.beans.Customizer#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

	/**
	 * @return java.awt.Dimension
	 */
	public Dimension getPreferredSize() {
		// After the constructor the tab panel spans 264x120 at the origin, so that is the
		// preferred size.
		Rectangle myRect = Basic.getBounds();

		return new Dimension( myRect.getSize() );
	}

	/**
	 * Construct a customizer for the current bean.
	 */
	public StepIfCustomizer() {
		super();

		support = new PropertyChangeSupport(this);

		/**
		 * Set the preferred size
		 */
		setSize(276,130); 

		/**
		 * Declare initial set of panel labels
		 */
		try {
			String[] tempString = new String[1];
			tempString[0] = "General";
			Basic.setPanelLabels(tempString);
		} catch (PropertyVetoException e) {
		}

		/**
		 * Add the TabFolder to the Container
		 */
		add(Basic);
		// Layout is absolute. The tab panel sits inside the 276x130 container, and the General
		// panel is offset (12,33) within it. The label at y=10 sits above the expression panel at
		// y=27.
		Basic.setBounds(0,0,264,120);


		/**
		 * Add the controls to the respective panels
		 */
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12,33,240,76);
		expressionPanel1.setLayout(null);
		General.add(expressionPanel1);
		expressionPanel1.setBounds(12,27,192,44);
		ExpressionLabel.setText("Enter a boolean expression.");
		General.add(ExpressionLabel);
		ExpressionLabel.setBounds(12,10,156,18);
		
		try {
			Basic.setCurrentPanelNdx(0);
		} catch (PropertyVetoException e) {
		}

	}

   TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	ExpressionPanel expressionPanel1 = new ExpressionPanel();
	Label ExpressionLabel = new Label();

	/**
	 * @return com.cisco.wfapi.WFContextDefinition
	 */
	WFContextDefinition getContext() {
	    /*
		*  Get a hold of the workflow context.
		*/
		WFWorkflow currentWorkflow = ((WFJBStep) theBean).getContainer();
		// Returns null when the step has no container or the container has no context definition;
		// setObject treats either case as nothing to edit.
		if (currentWorkflow == null) {
			return null;
		}
		WFContextDefinition theContext = currentWorkflow.getContextDefinition();
		if (theContext == null) {
			return null;
		}
		return theContext;
	}

    /**
     * Stores the entered expression in the bean if it is valid.
     * @return boolean
     */
    public boolean canClose() {
        // Only a valid expression reaches the bean, where setExpr also updates the formula text
        // and the description; false tells the caller the editor may not close yet.
        boolean retVal = expressionPanel1.valid();
        if (retVal) {
            theBean.setExpr(expressionPanel1.getNewExpr());
        }
        return retVal;
    }
    
    public void windowOpened(WindowEvent e) {
        expressionPanel1.setVisible(true); 
        expressionPanel1.setFocus();
    }

    private static final String helpTag = "if";
    
	public String getHelpTag() {
		return helpTag;
	}

    public void addNotify() {
        super.addNotify();
        Component cmp = getParent();
        // Listens only when the parent is a Dialog; otherwise windowOpened never runs and focus is
        // not moved.
        if (cmp instanceof Dialog) {
            ((Dialog)cmp).addWindowListener(this);
        }
    }
    
    /**
     * The remaining window events need no action.
     */
    public void windowClosed(WindowEvent e) { ; }

    public void windowClosing(WindowEvent e) { ; }

    public void windowActivated(WindowEvent e) { ; }

    public void windowDeactivated(WindowEvent e) { ; }

    public void windowDeiconified(WindowEvent e) { ; }

    public void windowIconified(WindowEvent e) { ; }
}
