package com.cisco.wf.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/** This is the GUI which is used to customize WriteDocStep (a step which writes
 *  a document variable to a file).
 */
public class WriteDocStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI {

///////////////////////////////////////////////////////////////////////////////////
//
//  Attributes
//
///////////////////////////////////////////////////////////////////////////////////

    /** the bean to be customized */
    private WriteDocStep theBean;

    /** Support for property change listeners */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    /** Help tag of this customizer */
    private static final String helpTag = "writedocument";
		
	
    /** GUI components */
    TabPanel tabPanel = new TabPanel();
    /**
     * Components use absolute bounds within a null layout, so their sizes and positions are set by
     * hand in the constructor.
     */
    Panel generalPanel = new Panel();
    Label filenameLabel = new Label();
    ExpressionPanel filenameExprField = new ExpressionPanel();
    Label documentLabel = new Label();
    Choice documentChoiceField = new Choice();

    /** class objects */
    static Class documentClass;
    /**
     * Cached Class objects, filled on first use through loadClass.
     */
    static Class stringClass;

///////////////////////////////////////////////////////////////////////////////////
//
//  Constructor
//
///////////////////////////////////////////////////////////////////////////////////

   /**
	* Default constructor.  does customizer initialization
	*/
    public WriteDocStepCustomizer() {
        // The tab panel is given one "General" tab; a veto of the labels is ignored and the
        // default labels are kept.
        getInsets();
        setSize(324, 168);
        {
           try
               {
                   String[] tempString = new String[1];
                   tempString[0] = "General";
                   tabPanel.setPanelLabels(tempString);

               } catch (PropertyVetoException e){}
        }
        add(tabPanel);
        tabPanel.setLocation(0,0);
        tabPanel.setSize(312,156);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        // Every field sits inside generalPanel, whose size is 288x112 within the 312x156 tab panel.
        generalPanel.setBounds(12,33,288,112);
        {
            filenameLabel.setText("Filename:");
            generalPanel.add(filenameLabel);
            filenameLabel.setBounds(12,63,72,24);
            filenameExprField.setLayout(null);
            generalPanel.add(filenameExprField);
            filenameExprField.setBounds(84,63,246,44);
        }
        documentLabel.setText("Document:");
        generalPanel.add(documentLabel);
        documentLabel.setBounds(12,15,60,24);

        generalPanel.add(documentChoiceField);
        documentChoiceField.setBounds(84,15,168,21);

        try
        {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e){}
    }

//////////////////////////////////////////////////////////////////////////////
//
// Beans required methods
//
//////////////////////////////////////////////////////////////////////////////

	/**
	 * Add the specified listener to this object's list of listeners
	 */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
        return;
    }

	/**
	 * Remove the specified listener from this object's list of listeners
	 */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
        return;
    }

	/**
	 * getPreferredSize
	 * @return the required size of this component
	 */
    public Dimension getPreferredSize() {
        // The preferred size is the tab panel's bounds, 312x156, and is not the 324x168 set on the
        // customizer.
        Rectangle rect = tabPanel.getBounds();
        return (new Dimension(rect.getSize()));
    }

/////////////////////////////////////////////////////////////////////////////////
//
//  abstract methods
//
/////////////////////////////////////////////////////////////////////////////////

 	/**
	 * Get the context definition of the bean's workflow.
	 * @return the context definition, or null if there is none
	 */
    WFContextDefinition getContext() {
        // A step that is not yet placed in a workflow has no container and so no context; null is
        // returned then.
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
           return (null);
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
           return (null);
        } else {
        	return (context);
        }
  	}

	/**
	 * setObject,  sets the current object (the JBStep) to be customized.
	 */
    public void setObject(Object bean) {
        theBean = (WriteDocStep) bean;

        // Without a container or context the method stops early, and the fields keep whatever they
        // held before.
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
           return;
        }

        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
           return;
        }


        // The choice lists only variables whose type is Document or a subtype, which matches the
        // type check in WriteDocStep.compile.
        documentChoiceField.removeAll();
        getVariableInfoFromContext();
        if (variableNames != null) {
        	Class[] types = variableTypes;
           for (int i = 0; i < variableNames.length; i++) {
               try {
                   if ((documentClass != null ? documentClass : (documentClass = WriteDocStepCustomizer.loadClass("com.cisco.doc.Document"))).isAssignableFrom(types[i])) {
                       documentChoiceField.addItem(variableNames[i]);
                    }
               } catch (Exception e){}
           }
        }
        
        String documentName = theBean.getDocumentName();
        // With no saved document name the choice stays on its first item.
        if (documentName != null && documentName.length() > 0)
            documentChoiceField.select(documentName);
        else
            documentChoiceField.select("");
        
        filenameExprField.setContext(context);
        Expression expr = new Expression();
        expr.setFormula(theBean.getFilename());
        filenameExprField.setNewExpr(expr);
        // The expression panel expects a String, which matches the type used to validate the
        // filename when the step is compiled.
        filenameExprField.setExpectedReturnType(stringClass != null ? stringClass : (stringClass = WriteDocStepCustomizer.loadClass("java.lang.String")));

        return;
    }


	/**
	 * canClose,  validates the modified properties of the object before getting out of customizer.
	 */
    public boolean canClose() {

        // The bean's document name is set before the filename is checked, so a failed filename
        // check still leaves the new document name stored.
        String documentName = documentChoiceField.getSelectedIndex() != -1 ? documentChoiceField.getSelectedItem() : null;
        if (documentName != null && documentName.length() >= 1) {
            theBean.setDocumentName(documentName);
        } else {
            popErrorDlg("Invalid Entry","Please select a document variable.");
            return (false);
        }

        String filename = filenameExprField.getFormula();
        if (filename == null || filename.length() < 1) {
            popErrorDlg("Invalid Entry","Please enter a file name.");
            return (false);
        }        
        // An expression that does not validate keeps the dialog open; the panel is relied on to
        // tell the user why.
        if (!filenameExprField.valid()) {
            return (false);
        }
        theBean.setFilename(filename);
        
        // A change event with null name and values tells listeners that the bean changed without
        // saying which property.
        support.firePropertyChange(null, null, null);
        return (true);
    }

	/**
	 * getHelpTag,  gets the help tag of this customizer.
	 */
    public String getHelpTag()
    {
        return helpTag;
    }

/////////////////////////////////////////////////////////////////////////////////
//
//  other support methods
//
/////////////////////////////////////////////////////////////////////////////////

    void popErrorDlg(String title, String errMsg) {
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        // The dialog is placed an eighth of the width and a quarter of the height in from the
        // parent's corner; for a 400x200 parent, that is 50 and 50.
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + (dim.width / 8);
        int y = getParent().getLocation().y + (dim.height / 4);
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
