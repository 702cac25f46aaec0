package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Customizer class for Bean: StepInc
 */
public class StepIncCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI {
	protected StepInc theBean;
    protected PropertyChangeSupport support;

	transient String[] variableNames = null;
	transient Object[] variableValues = null;
    transient Class[]  variableTypes = null;

	/**
	 * @param bean java.lang.Object
	 */
	public void setObject(Object bean) {
		theBean = (StepInc)bean;
		// Cleared first so reopening the editor does not duplicate entries.
		varChoice.removeAll();

        // Fills the inherited variable arrays, which are copied into this class's fields below.
        super.getVariableInfoFromContext();

        variableNames = super.variableNames;
		variableTypes = super.variableTypes;
		variableValues= super.variableValues;

		/*
		*  Offer the Integer variables of the workflow context, if any
		*/
		if (variableNames != null) {
			for (int i = 0; i < variableNames.length; i++) {
				Class type = variableTypes[i];
                // Only Integer variables are listed, though the step also accepts Long at run
                // time.
                if (type.getName().compareTo("java.lang.Integer") == 0) {
                    varChoice.addItem(variableNames[i]); 
                }
			}
			// An empty entry is appended last; choosing it is rejected by canClose.
			varChoice.addItem("");
		}
		// Set current selection
		if ((theBean.getVarName() == null) || (isDataValid() == false)) {
			varChoice.select("");
		} else {
			varChoice.select(theBean.getVarName());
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
		Rectangle myRect = Basic.getBounds();

		return new Dimension( myRect.getSize() );
	}

	/**
	 * Construct a customizer for the current bean.
	 */
	public StepIncCustomizer() {
		super();

		support = new PropertyChangeSupport(this);

		/**
		 * Set the preferred size
		 */
		setSize(302,112); 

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
		// The preferred size follows these bounds, 288 by 96.
		Basic.setBounds(0,0,288,96);


		/**
		 * Add the controls to the respective panels
		 */
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12,33,264,52);
		varLabel.setText("Variable:");
		General.add(varLabel);
		varLabel.setBounds(12,15,48,24);
		General.add(varChoice);
		varChoice.setBounds(72,15,180,24);
		
		try {
			Basic.setCurrentPanelNdx(0);
		} catch (PropertyVetoException e) {
		}
	
		this.getInsets();
	}

   TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	Label varLabel = new Label();
	Choice varChoice = new Choice();

	/**
	 * @return com.cisco.wfapi.WFContextDefinition
	 */
	WFContextDefinition getContext() {
	    /*
		*  Get a hold of the workflow context.
		*/
		WFWorkflow currentWorkflow = ((WFJBStep) theBean).getContainer();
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
     * Checks that the bean's variable exists in the context and is an Integer.
     * @return boolean
     */
	boolean isDataValid() {
		WFContextDefinition theContext = getContext();
		if (theContext == null) {
			return false;
		}
		/* 
		*  Check if the context contains the variable name
		*/
		boolean retVal = theContext.contains(theBean.getVarName());
		if (retVal == false) {
			return false;
		}
		/*
		*  Check if the return type is Integer
		*/
		try {
			Class retClass = theContext.getType(theBean.getVarName());
			retVal = Class.forName("java.lang.Integer").isAssignableFrom(retClass);
			if (retVal == false) {
				return false;
			}
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

    /**
     * Stores the selected variable in the bean, or reports that none is selected.
     * @return boolean
     */
    public boolean canClose() {
        // Null or empty selection keeps the dialog open with an error.
        String selectName = varChoice.getSelectedItem();
        if ((selectName == null) || (selectName.length() == 0)) {
            popErrorDlg("Error","No Variable Selected.");
            return false;
        } else {
            theBean.setVarName(selectName);
            // Notify listeners
            support.firePropertyChange(null, null, null);
            
            return true;
        }
    }
    
    void popErrorDlg(String title, String errMsg) {
        // Placed relative to the parent: e.g. a 400 by 200 parent at (100,100) puts the box at
        // (150,150).
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }
    
    public void windowOpened(WindowEvent e) {
        varChoice.setVisible(true); 
        varChoice.requestFocus();
    }

    private static final String helpTag = "increment";
    
	public String getHelpTag() {
		return helpTag;
	}

	private WFContextDefinition getContextDefinition() {
		WFWorkflow currentWorkflow = ((WFJBStep)theBean).getContainer();
		if (currentWorkflow == null)
			return null;

		WFContextDefinition context = currentWorkflow.getContextDefinition();
		if (context == null)
			return null;

		return context;
    }
}
