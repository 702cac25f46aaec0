/*
 * Provides the property editor for a get-contact-info workflow step: a single "General" tab with a
 * contact dropdown and a two-column attribute/variable list. setObject must run first, because it
 * stores the step bean that every later method reads; it fills the dropdown and the list's
 * variable column from the bean. The Set... and Clear buttons edit the selected row's variable
 * cell through SelectionDialog, offering only context variables whose type suits that attribute.
 * canClose copies the dropdown and list back into the bean by matching each row's attribute text.
 * Property-change listeners are kept in a PropertyChangeSupport, and the help tag is a fixed key.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.SelectionDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class GetContactInfoStepCustomizer extends Container implements Customizer ,ExtendedCustomizerUI {
    /**
     * Set only by setObject; every other method that touches it needs setObject to have run first.
     */
    protected                        GetContactInfoStep theBean;
    // Needed so that the customizer can fire events to its listeners
    protected PropertyChangeSupport support;
    /**
     * Fixed key returned by getHelpTag.
     */
    private static final String helpTag = "getcontactinfo";

    /**
     * Builds the fixed layout: the tab panel fills the container, and all controls sit inside
     * generalPanel at absolute positions because its layout is null.
     */
    public GetContactInfoStepCustomizer()
    {
        support = new PropertyChangeSupport(this);
        
        //{{INIT_CONTROLS
        setSize(374,241);
        //}}

        try {
            String[] tempString = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0,0,372,240);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,348,196);
        generalPanel.add(contactChoice);
        contactChoice.setBounds(72,15,192,24);
        // The first entry is the default contact; setObject appends the context's contact
        // variables after it.
        contactChoice.addItem("--Triggering Contact--");
        try {
            contactChoice.select(0);
        } catch (IllegalArgumentException e) {
        }

        contactLabel.setText("Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,48,24);
        try {
            // The row order here must match the row indexes setObject fills (0 to 9). canClose and
            // setButton_ActionPerformed look rows up by the attribute text in column 0, so these
            // labels and those string comparisons must stay in step.
            String[] tempString = new String[10];
            tempString[0] = "Type;";
            tempString[1] = "Language;";
            tempString[2] = "ASR Supported;";
            tempString[3] = "Is Active;";
            tempString[4] = "Is Aborting;";
            tempString[5] = "Session;";
            tempString[6] = "Handled;";
            tempString[7] = "Identifier;";
	   tempString[8] = "Implementation Id;";
	   tempString[9] = "Sequence Number;";
            multiList.setListItems(tempString);
        } catch (PropertyVetoException e) {
        }
        try {
            String[] tempString = new String[3];
            tempString[0] = "Left";
            tempString[1] = "Left";
            tempString[2] = "Left";
            multiList.setColumnAlignments(tempString);
        } catch (PropertyVetoException e) {
        }
        try {
            String[] tempString = new String[2];
            tempString[0] = "Attribute";
            tempString[1] = "Variable";
            multiList.setHeadings(tempString);
        } catch (PropertyVetoException e) {
        }
        generalPanel.add(multiList);
        multiList.setBackground(Color.white);
        multiList.setBounds(12,51,252,132);
        setButton.setLabel("Set...");
        generalPanel.add(setButton);
        setButton.setBackground(Color.lightGray);
        setButton.setBounds(276,87,60,24);
        clearButton.setLabel("Clear");
        generalPanel.add(clearButton);
        clearButton.setBackground(Color.lightGray);
        clearButton.setBounds(276,123,60,24);
        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        // The result is discarded; the call has no visible effect here.
        getInsets();

        //{{REGISTER_LISTENERS
        SymAction lSymAction = new SymAction();
        setButton.addActionListener(lSymAction);
        clearButton.addActionListener(lSymAction);
    }

    //{{DECLARE_CONTROLS
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Choice contactChoice = new Choice();
    Label contactLabel = new Label();
    MultiList multiList = new MultiList();
    Button setButton = new Button();
    Button clearButton = new Button();
    //}}

    public void setObject(Object bean) {
        // Throws ClassCastException if the bean is not a GetContactInfoStep.
        theBean = (GetContactInfoStep)bean;
        // Throws NullPointerException on a null bean, since the cast passes null and the next call
        // dereferences it.
        String[] variableNames  = null;

        // Populate the Contact list with variables from
        // the workflow's context.
        variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        // A null result leaves only the default "--Triggering Contact--" entry.
        if (variableNames != null) 
        	{
	        for (int i=0;  i<variableNames.length; i++)
	        	{
	        	contactChoice.addItem(variableNames[i]);
	        	}
        	}

        // Set the Contact choice to what is set in the bean
        contactChoice.select(theBean.getContactVarName());
        
        // Set the combination list box to what is set in the bean (row order matches the list items).
        multiList.addTextCell(0, 1, theBean.getTypeVarName());
        // Row indexes follow the list item order set in the constructor: row 1 is "Language",
        // which maps to the bean's locale variable.
        multiList.addTextCell(1, 1, theBean.getLocaleVarName());
        multiList.addTextCell(2, 1, theBean.getASRSupportedVarName());
        multiList.addTextCell(3, 1, theBean.getIsActiveVarName());
        multiList.addTextCell(4, 1, theBean.getIsAbortingVarName());
        multiList.addTextCell(5, 1, theBean.getSessionVarName());
        multiList.addTextCell(6, 1, theBean.getHandledVarName());
        multiList.addTextCell(7, 1, theBean.getIdVarName());
       // Row 8 is "Implementation Id" and row 9 is "Sequence Number", the last two of the ten
       // rows.
       multiList.addTextCell(8, 1, theBean.getImplementationIdVarName() );
       multiList.addTextCell(9, 1, theBean.getSeqNumVarName() );
        }

    /**
     * Always returns true, so closing is never refused. The selected dropdown text is stored
     * as-is, including the "--Triggering Contact--" default.
     */
    public boolean canClose(){
        String   contactVarName = null;

        // Set the contact variable name into the bean
        contactVarName = contactChoice.getSelectedItem();
        theBean.setContactVarName(contactVarName);

        // Loop through the list & set the variables into the bean
        int numberOfRows = multiList.getNumberOfRows();
        String attribName = "";
        // Walks every row and dispatches on its column-0 text. A row whose text matches none of
        // the ten names is skipped, and its bean value is left unchanged.
        for (int i=0 ; i < numberOfRows ; i++ )
        	{
        	attribName = multiList.getCellText(i, 0);
        	if (attribName.equals("Type"))
        		{
        		// Column 1 holds the variable name. A row emptied by Clear stores "" in the bean.
        		theBean.setTypeVarName(multiList.getCellText(i, 1) );
        		}
	        else if (attribName.equals("Language"))
	        	{
	        	theBean.setLocaleVarName( multiList.getCellText(i, 1) );
	        	}
	        else if (attribName.equals("ASR Supported"))
	        	{
	        	theBean.setASRSupportedVarName( multiList.getCellText(i, 1) );
	        	}
	        else if (attribName.equals("Is Active"))
	        	{
	        	theBean.setIsActiveVarName( multiList.getCellText(i, 1) );
	        	}
	        else if (attribName.equals("Is Aborting"))
	        	{
	        	theBean.setIsAbortingVarName( multiList.getCellText(i, 1) );
	        	}
	        else if (attribName.equals("Session"))
	        	{
	        	theBean.setSessionVarName( multiList.getCellText(i, 1) );
	        	}
	        else if (attribName.equals("Handled"))
	        	{
	        	theBean.setHandledVarName( multiList.getCellText(i, 1) );
	        	}
	        else if (attribName.equals("Identifier"))
	        	{
	        	theBean.setIdVarName( multiList.getCellText(i, 1) );
	        	}
		else if (attribName.equals("Implementation Id"))
			{
			theBean.setImplementationIdVarName( multiList.getCellText(i,1));
			}
		else if (attribName.equals("Sequence Number"))
			{
			theBean.setSeqNumVarName(multiList.getCellText(i,1));
			}
	       }

	return true;
        }

    /**
     * Returns null when the bean has no containing workflow; otherwise returns that workflow's
     * context definition.
     */
    public WFContextDefinition getWFContextDefinition() {
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;
        WFContextDefinition context = container.getContextDefinition();
        return context;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Sized from the tab panel's bounds, 372 by 240 as set in the constructor, rather than from
     * the whole container.
     */
    public Dimension getPreferredSize () {
        Rectangle r = tabPanel.getBounds();
        Dimension dim = new Dimension(r.getSize());
        return dim;
    }

    public String getHelpTag()  {
        return helpTag;
    }

    /**
     * One listener serves both buttons and routes each event by comparing its source to each
     * button.
     */
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == setButton)
                setButton_ActionPerformed(event);
            else if (object == clearButton)
                clearButton_ActionPerformed(event);
        }
    }

    void setButton_ActionPerformed(java.awt.event.ActionEvent event) {
        // -1 means no row is selected, so the handler does nothing.
        int listRowIndex = multiList.getSelectedRow();

        if (listRowIndex == -1)
                return;

        String[] variableNames = null;
        String attribName = multiList.getCellText(listRowIndex, 0);

        // Select the applicable variables for the attribute being set
        // i.e. If the user wants to get the Contact's session...only populate
        // the dropdown with session types.
        if (attribName.equals("Type"))
            {
            // The variable type offered depends on the attribute. For example, "Session" offers
            // session variables and the four yes/no attributes offer booleans.
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.STRING_TYPE);
            }
        else if (attribName.equals("Language"))
            {
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.LOCALE_TYPE);
            }
        else if (attribName.equals("ASR Supported") || attribName.equals("Is Active") || attribName.equals("Is Aborting") || attribName.equals("Handled"))
            {
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.BOOLEAN_TYPE);
            }
        else if (attribName.equals("Session"))
            {
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.SESSION_TYPE);
            }
        else if (attribName.equals("Identifier"))
            {
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.INT_TYPE);
            }
        else if (attribName.equals("Implementation Id"))
            {
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.STRING_TYPE);
            }
         else if (attribName.equals("Sequence Number"))
            {
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.INT_TYPE);
            }
         else
        	{
            // Reached only by a row text matching none of the names above; such rows are offered
            // long variables.
            variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.LONG_TYPE);
        	}

        // Places the dialog relative to the parent's top-left corner. For example, a parent at
        // (100,50) sized 800x600 gives x = 100 + 100 = 200 and y = 50 + 150 = 200. It needs a
        // parent container.
        Dimension dim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + dim.width/8;
        int y = this.getParent().getLocation().y + dim.height/4;

        // The third argument makes the dialog modal, so show() blocks until the user closes it,
        // and the result checks below run afterwards.
        SelectionDialog selectDialog = new SelectionDialog(new Frame("Get Contact Info"),
        													"Get Contact " + attribName,
        													true);

        selectDialog.setLocation( x , y );
        selectDialog.setVariableNames(variableNames);
        // Preselects the row's current variable so the dialog opens on the existing choice.
        selectDialog.setSelectedValue(multiList.getCellText(listRowIndex, 1));
        selectDialog.setObject();
        selectDialog.show();
        // On cancel the cell keeps its old value.
        if (!selectDialog.getDialogOk())
            return;
        multiList.addTextCell(listRowIndex, 1, selectDialog.getSelectedValue());
    }

    void clearButton_ActionPerformed(java.awt.event.ActionEvent event) {
        int listRowIndex = multiList.getSelectedRow();
        if (listRowIndex == -1)
            return;
        // Writes an empty string rather than removing the cell, so canClose later sets "" for this
        // attribute.
        multiList.addTextCell(listRowIndex, 1, "");
    }

    /**
     * Centres a message dialog over the parent. For example, a parent at (0,0) sized 400x300 and a
     * dialog sized 200x100 give (100,100).
     */
    private void invokeMessageBox(String title, String msg) {

                OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);
		Dimension dlgSize = dlg.getSize();
		Dimension parentSize = this.getParent().getSize();
		// Halving the size difference centres the dialog. A dialog wider than its parent gives a
		// negative offset, which places it left of the parent's edge.
		int x = this.getParent().getLocation().x + (parentSize.width - dlgSize.width)/2 ;
		int y = this.getParent().getLocation().y + (parentSize.height - dlgSize.height)/2 ;
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
    }
}
