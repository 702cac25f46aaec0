/*
 * Provides an AWT editor for a URL document step: setObject loads the step's URL formula, GET/POST
 * method, name/value parameter rows and output document variable into the controls, and canClose
 * checks the controls and writes them back to the step. Variable names and types come from the
 * workflow's context definition through the inherited getVariableInfoFromContext and are copied
 * into this class's own fields. The parameter dialog then offers the String and Document variables
 * from those fields as values. Add and Modify open a modal CreateURLDocStepParamDlg and change the
 * parameter list only when that dialog reports OK. Input errors are shown in a message box placed
 * relative to the parent container.
 */
package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * Create URLDocStepCustomizer.
 *
 * customizer for URL document step. 
 *
 */
public class CreateURLDocStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI
{
    /**
     * Step being edited, assigned by setObject; getContext, canClose and restoreDataValid all
     * dereference it, so setObject must run first.
     */
    protected  CreateURLDocStep theBean;
    /**
     * Holds listeners registered through add/removePropertyChangeListener; canClose notifies them
     * after writing the bean.
     */
    protected  java.beans.PropertyChangeSupport   support;

	/**
	 * Parallel arrays indexed together, copied from the superclass in setObject; they stay null
	 * when setObject finds no context.
	 */
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null; // variable types
    private static final String helpTag = "createurldocument";

	/**
	 * Single-tab container labelled "General"; its bounds also serve as the preferred size.
	 */
	TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	Label lblURL = new Label();
	ExpressionPanel urlExprPanel = new ExpressionPanel();
	Label lblMethod = new Label();
	Checkbox cbMethodGet = new Checkbox();
	/**
	 * Makes Get and Post mutually exclusive, so exactly one method is selected once setObject has
	 * run.
	 */
	CheckboxGroup grpMethod = new CheckboxGroup();
	Checkbox cbMethodPost = new Checkbox();
	Label lblParameter = new Label();
	/**
	 * Column 0 holds the parameter name and column 1 its value; row order is kept when canClose
	 * copies rows into the bean's two vectors.
	 */
	MultiList lstParameter = new MultiList();
	Button btnAdd = new Button();
	Button btnDelete = new Button();
	Button btnModify = new Button();
	Label lblDocument = new Label();
	/**
	 * Lists only Document-typed variables plus one blank entry that stands for no output variable.
	 */
	Choice lstLabel = new Choice();

    /**
     * Builds every control with absolute bounds inside null layouts; only the three buttons get
     * listeners, and vetoes from the tab and heading setters are ignored.
     */
    public  CreateURLDocStepCustomizer()
    {
        super();
        support = new java.beans.PropertyChangeSupport(this);
        //{{INIT_CONTROLS
		setSize(491,366);
		getInsets();
		try {
			String [] tempString = new String[1];
			tempString[0] = "General";
			Basic.setPanelLabels(tempString);
		} catch (PropertyVetoException e) { }
		add(Basic);
		Basic.setBounds(0,0,480,360);
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12,33,456,316);
		lblURL.setText("URL:");
		General.add(lblURL);
		lblURL.setBounds(12,15,36,22);
		urlExprPanel.setLayout(null);
		General.add(urlExprPanel);
		urlExprPanel.setBounds(96,15,192,46);
		lblMethod.setText("Method:");
		General.add(lblMethod);
		lblMethod.setBounds(11,64,49,22);
		cbMethodGet.setCheckboxGroup(grpMethod);
		cbMethodGet.setLabel("Get");
		General.add(cbMethodGet);
		cbMethodGet.setBounds(96,63,53,22);
		
		cbMethodPost.setCheckboxGroup(grpMethod);
		cbMethodPost.setLabel("Post");
		General.add(cbMethodPost);
		cbMethodPost.setBounds(156,63,53,22);
		lblParameter.setText("Parameters:");
		General.add(lblParameter);
		lblParameter.setBounds(12,99,73,24);
		try {
			String [] tempString = new String[2];
			tempString[0] = "Name";
			tempString[1] = "Value";
			lstParameter.setHeadings(tempString);
		} catch (PropertyVetoException e) { }
		General.add(lstParameter);
		lstParameter.setBackground(Color.white);
		lstParameter.setBounds(96,99,276,156);
		
		btnAdd.setLabel("Add...");
		General.add(btnAdd);
		btnAdd.setBackground(Color.lightGray);
		btnAdd.setBounds(384,135,60,25);
		btnDelete.setLabel("Delete");
		General.add(btnDelete);
		btnDelete.setBackground(Color.lightGray);
		btnDelete.setBounds(384,207,60,25);
		
		btnModify.setLabel("Modify...");
		General.add(btnModify);
		btnModify.setBackground(Color.lightGray);
		btnModify.setBounds(384,171,60,25);
		lblDocument.setText("Document:");
		General.add(lblDocument);
		lblDocument.setBounds(12,279,60,24);
		
		General.add(lstLabel);
		lstLabel.setBounds(96,279,276,21);
		
		try 
		{
			Basic.setCurrentPanelNdx(0);
		} catch (PropertyVetoException e) { }
		//}}

        //{{REGISTER_LISTENERS
		SymAction lSymAction = new SymAction();
		btnAdd.addActionListener(lSymAction);
		btnDelete.addActionListener(lSymAction);
		btnModify.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		//}}
    }


    /**
     * Returns before filling any control when the bean has no container or the container has no
     * context definition, which leaves the URL, method, parameters and output choice empty.
     */
    public void  setObject(Object bean)
    {
        theBean = (CreateURLDocStep) bean;

        WFContextDefinition context = getContext(); 
        if (context == null) return;

        urlExprPanel.setContext(context);
        Expression expr = new Expression();
        expr.setFormula(theBean.getUrlFormula());
        urlExprPanel.setNewExpr(expr);
        // The URL expression must evaluate to a String; urlExprPanel.valid() in canClose depends
        // on this.
        urlExprPanel.setExpectedReturnType(java.lang.String.class);

		// get information from context.
		getVariableInfoFromContext();
		variableNames = super.variableNames;
		variableTypes = super.variableTypes;
		variableValues = super.variableValues;

        String method = theBean.getMethod();
        // Any stored method other than POST, compared without case, selects Get.
        if (method.equalsIgnoreCase("POST")) grpMethod.setSelectedCheckbox(cbMethodPost);
        else grpMethod.setSelectedCheckbox(cbMethodGet); // default

        Vector paramName = theBean.getParamName();
        Vector paramValue  = theBean.getParamValue();
        // The value vector is read at the same index as the name vector, so it must be at least as
        // long.
        for(int row = 0; row < paramName.size(); row++)
        {
            lstParameter.addTextCell(row, 0, (String)paramName.elementAt(row));
            lstParameter.addTextCell(row, 1, (String)paramValue.elementAt(row));
        }       
        
        if (variableNames != null)
        {
            for(int index = 0; index < variableNames.length; index++)
			{
				// just want Document variables
                if (Document.class.isAssignableFrom(variableTypes[index]))
                {
                    lstLabel.addItem(variableNames[index]);
                }
			}
        }

        String docVar = theBean.getDocVarName(); // output document var

		// The blank entry goes last and is selected first; Choice.select with a name not in the
		// list changes nothing, so a stored variable that is not Document-typed or not present
		// leaves the blank selected.
		lstLabel.addItem(""); // blank entry for when no document variable is set
        lstLabel.select("");
        lstLabel.select(theBean.getDocVarName());
    }

    /**
     * Checks the URL, then the output variable, then each parameter row, and returns false at the
     * first failure after showing a message box. The URL formula is stored before the later
     * checks, so a later failure leaves the new URL on the bean while the method, parameters and
     * output variable keep their earlier values.
     */
    public boolean canClose() 
    {
        String url=null, method, docVar;
        Vector paramName, paramValue;
        boolean getMethod; 

        if (urlExprPanel.valid()) url = urlExprPanel.getFormula();
        else
        {
            popErrorDlg("Invalid URL Input", "Enter a valid string or variable for the URL.");
            return false;
        }
        theBean.setUrlFormula(url);

        getMethod = true; // default
        if (grpMethod.getSelectedCheckbox() == cbMethodPost) 
            getMethod = false;;

        docVar = "";
        // An index of -1 means nothing is selected; the blank entry is a selection but has length
        // 0, so it also fails the next check.
        if (lstLabel.getSelectedIndex() != -1 )
            docVar = lstLabel.getSelectedItem();
        if (docVar.length() == 0) 
        {
			popErrorDlg("Error", "Please select output variable.");
            return  false;
        }

        int numOfRows = lstParameter.getNumberOfRows();
        paramName = new Vector(numOfRows);
        paramValue = new Vector(numOfRows);
        String name, value;

        // Each row needs a non-empty name and value; for example, with two rows whose second value
        // is empty, "Invalid value" is shown and no parameter is saved.
        for(int row=0; row < numOfRows; row++)
        {
            name = lstParameter.getCellText(row, 0);
            if (name == null || name.length() == 0)
            {
                popErrorDlg("Parameter Error", "Invalid name");
                return false;
            }
            paramName.addElement(name);

            value = lstParameter.getCellText(row, 1);
            if (value == null || value.length() == 0)
            {
                popErrorDlg("Parameter Error", "Invalid value");
                return false;
            }
            paramValue.addElement(value);
        }

        // The method is always stored upper-case, whatever case setObject read.
        theBean.setMethod(getMethod ? "GET" : "POST");
        theBean.setParamName(paramName);
        theBean.setParamValue(paramValue);
        theBean.setDocVarName(docVar);

        // PropertyChangeSupport fires even with a null name because both values are null, so
        // listeners learn that the bean changed as a whole.
        support.firePropertyChange(null, null, null);

        return true;
    }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener p)
    {
        support.removePropertyChangeListener(p);
    }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener p)
    {
        support.addPropertyChangeListener(p);
    }

    /**
     * Follows the tab panel's current bounds, 480 by 360 as set in the constructor.
     */
    public Dimension getPreferredSize() 
    {
        Rectangle myRect = Basic.getBounds();
        return new Dimension(myRect.getSize());
    }

     // context definition of the workflow containing the bean, or null
    WFContextDefinition getContext()
    {
        // A step with no containing workflow has no context, and callers treat that as nothing to
        // edit.
        WFWorkflow container = theBean.getContainer();
        if (container == null) return null;

        WFContextDefinition context = container.getContextDefinition();
        if (context == null) return null;

        return context;
    }
    /**
     * True only when a context exists and holds the stored output variable name; the URL and
     * parameters are not checked.
     */
    boolean restoreDataValid()
    {
        WFContextDefinition context = getContext();
        if (context == null) return false;

        // if document variable is in the context assume everything else is ok
        return context.contains(theBean.getDocVarName()); 
    }
    /**
     * A new owner Frame is created on each call. The box sits an eighth of the parent's width and
     * a quarter of its height from the parent's corner; a parent at (100,50) sized 480 by 360
     * gives (160,140). The parameter dialog also calls this for its own errors.
     */
    void popErrorDlg(String title, String errMsg)
    {
        CoreMessageBox myDlg = new CoreMessageBox(new  Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width /8;
        int y = getParent().getLocation().y + dim.height /4;

        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

	class SymItem implements java.awt.event.ItemListener
	{
        public void itemStateChanged(ItemEvent event)
        {
        }
	}
	
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == btnAdd)
				btnAdd_ActionPerformed(event);
			else if (object == btnDelete)
				btnDelete_ActionPerformed(event);
			else if (object == btnModify)
				btnModify_ActionPerformed(event);
		}
	}

	/**
	 * Builds the dialog's value list from variables of type String or Document. A null entry in
	 * variableTypes makes isAssignableFrom throw, and the empty catch skips that variable.
	 */
	void btnAdd_ActionPerformed(java.awt.event.ActionEvent event)
	{
		CreateURLDocStepParamDlg dlg = new CreateURLDocStepParamDlg(new Frame());

		dlg.setName("");
		dlg.setValue("");
		Vector values = null;

		if (this.variableTypes != null)
		{
			// When there are no variable types, values stays null and the dialog's value choice is
			// left empty.
			values = new Vector(variableTypes.length);
            for(int i = 0; i < this.variableTypes.length; i++)
			{
				try {
					// just want String and Document variables
					if (java.lang.String.class.isAssignableFrom(this.variableTypes[i]) ||
						Document.class.isAssignableFrom(this.variableTypes[i]))
					{
						values.addElement(variableNames[i]);
					}
				} catch (Exception e) {}
			}
		}
		dlg.setValueChoice(values);
		dlg.setContext(getContext());

        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width /8;
        int y = getParent().getLocation().y + dim.height /4;
		dlg.setLocation(x, y);
		dlg.show(this);
        // The dialog is modal, so show returns only after OK or Cancel has disposed it.
        if (dlg.getDialogOk() == false) return;

        // The new row goes after the last one, at index equal to the current row count, and is
        // selected.
        int row = lstParameter.getNumberOfRows();
        lstParameter.addTextCell(row, 0, dlg.getName());
        lstParameter.addTextCell(row, 1, dlg.getValue());
        lstParameter.selectRow(row);
        lstParameter.redraw();
	}

	/**
	 * After removal the selection moves to the previous row, or stays at index 0 when the first
	 * row was removed and rows remain; for example, deleting row 2 of three selects row 1.
	 */
	void btnDelete_ActionPerformed(java.awt.event.ActionEvent event)
	{
        int row = lstParameter.getSelectedRow();
        if (row < 0)return;

        lstParameter.removeRow(row);
        if (row > 0) --row;
        if (row < lstParameter.getNumberOfRows()) lstParameter.selectRow(row);
	}

	void btnModify_ActionPerformed(java.awt.event.ActionEvent event)
	{
		CreateURLDocStepParamDlg dlg = new CreateURLDocStepParamDlg(new Frame());

        int row = lstParameter.getSelectedRow();
        if (row < 0) return;
		// Name and value are set before setValueChoice because that method preselects the stored
		// value in the choice.
		dlg.setName(lstParameter.getCellText(row, 0));
		dlg.setValue(lstParameter.getCellText(row, 1));
		Vector values = null;

		if (this.variableTypes != null)
		{
			values = new Vector(variableTypes.length);
            for(int i = 0; i < this.variableTypes.length; i++)
			{
				try {
					// just want String and Document variables
					if (java.lang.String.class.isAssignableFrom(this.variableTypes[i]) ||
						Document.class.isAssignableFrom(this.variableTypes[i]))
					{
						values.addElement(variableNames[i]);
					}
				} catch (Exception e) {}
			}
		}
		dlg.setValueChoice(values);
		dlg.setContext(getContext());

        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width /8;
        int y = getParent().getLocation().y + dim.height /4;
		dlg.setLocation(x, y);
		dlg.show(this);
        if (dlg.getDialogOk() == false) return;

        // addTextCell at an existing row index overwrites that row's cells in place rather than
        // adding a row.
        lstParameter.addTextCell(row, 0, dlg.getName());
        lstParameter.addTextCell(row, 1, dlg.getValue());
        lstParameter.selectRow(row);
        lstParameter.redraw();
	}
    /**
     * Returns the fixed key "createurldocument".
     */
    public String getHelpTag() {
        return helpTag;
    }
}
