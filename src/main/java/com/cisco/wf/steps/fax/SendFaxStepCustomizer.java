/*
 * Edits a fax-sending step through a one-tab AWT form laid out with absolute bounds. setObject
 * copies the step's settings into the widgets and fills the contact list from the workflow's
 * context variables. canClose validates the widgets and writes them back to the step, returning
 * false to keep the editor open. The From expression is disabled while the default-From box is
 * ticked; an item listener and setObject keep the two in sync. The notification choice is stored
 * on the step as the Integer constant NO_INDEX or YES_INDEX.
 */
package com.cisco.wf.steps.fax;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.RadioButtonGroupPanel;
import symantec.itools.awt.TabPanel;

public class SendFaxStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI
{
   /**
    * setObject sets this and canClose writes through it, so setObject must run before canClose.
    */
   private SendFaxStep theBean;

	public SendFaxStepCustomizer() 
	{
		super();
		this.getInsets();
		// The widget fields declared below already exist here, because instance initialisers run
		// right after super().
		this.setSize(363,277);

		// A vetoed property change during setup is ignored, and that property keeps its default.
		try {
			String[] tempString = new String[1];
			tempString[0] = "Addressing";
			tabPanelSendFaxStep.setPanelLabels(tempString);
		} catch (java.beans.PropertyVetoException JBuilderTempBeanException) {
		};
		this.add(tabPanelSendFaxStep);;
		tabPanelSendFaxStep.setBounds(0,0,354,264);
		// With a null layout, each child is placed only by the setBounds calls that follow, inside
		// this 330x220 panel.
		panelAddressing.setLayout(null);
		tabPanelSendFaxStep.add(panelAddressing);;
		panelAddressing.setBounds(12,33,330,220);

		try {
			radioButtonGroupPanelFaxNotification.setSelectedRadioButtonIndex(0);
		} catch (java.beans.PropertyVetoException JBuilderTempBeanException) {
		};

		try {
			((BorderPanel)radioButtonGroupPanelFaxNotification).setBevelStyle(3);
		} catch (java.beans.PropertyVetoException JBuilderTempBeanException) {
		};
		((BorderPanel)radioButtonGroupPanelFaxNotification).setLayout(null);
		panelAddressing.add(radioButtonGroupPanelFaxNotification);;
		((BorderPanel)radioButtonGroupPanelFaxNotification).setBounds(136,171,136,26);
		// Yes starts unticked. setObject later ticks whichever button matches the step's stored
		// value.
		radioButtonYes.setState(false);
		radioButtonYes.setLabel("Yes");
		radioButtonGroupPanelFaxNotification.add(radioButtonYes);;
		radioButtonYes.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioButtonYes.setBounds(0,0,58,21);
		radioButtonNo.setLabel("No");
		radioButtonNo.setEnabled(true);
		radioButtonGroupPanelFaxNotification.add(radioButtonNo);;
		radioButtonNo.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioButtonNo.setBounds(70,0,50,21);
		labelSendNotification1.setFont(new Font("Dialog", Font.PLAIN, 11));
		labelSendNotification1.setText("Send Successful Fax");
		panelAddressing.add(labelSendNotification1);
		labelSendNotification1.setBounds(12,171,144,18);
		labelSendNotification2.setFont(new Font("Dialog", Font.PLAIN, 11));
		labelSendNotification2.setText("Delivery Notification:");
		panelAddressing.add(labelSendNotification2);
		labelSendNotification2.setBounds(12,189,144,18);
		expressionPanelFrom.setLayout(null);
		panelAddressing.add(expressionPanelFrom);
		expressionPanelFrom.setBounds(126,123,192,44);
		labelFrom.setText("From:");
		panelAddressing.add(labelFrom);
		labelFrom.setBounds(12,99,48,24);
		checkboxDefaultFrom.setState(true);
		checkboxDefaultFrom.setLabel("Use Default \"From\"");
		panelAddressing.add(checkboxDefaultFrom);
		checkboxDefaultFrom.setFont(new Font("Dialog", Font.PLAIN, 10));
		checkboxDefaultFrom.setBounds(126,99,132,21);
		expressionPanelTo.setLayout(null);
		panelAddressing.add(expressionPanelTo);
		expressionPanelTo.setBounds(126,51,192,44);
		labelTo.setText("Fax Number:");
		panelAddressing.add(labelTo);
		labelTo.setBounds(12,51,88,24);
		labelInputVariable.setText("Fax Contact:");
		panelAddressing.add(labelInputVariable);;
		labelInputVariable.setBounds(12,15,84,24);
		panelAddressing.add(choiceIDName);
		choiceIDName.setBounds(126,15,168,21);
		// One listener serves all three boxes, but only the default-From box triggers any action.
		SymItem lSymItem = new SymItem();
		checkboxDefaultFrom.addItemListener(lSymItem);
		radioButtonYes.addItemListener(lSymItem);
		radioButtonNo.addItemListener(lSymItem);
	}

	TabPanel tabPanelSendFaxStep = new TabPanel();
	Panel panelAddressing = new Panel();
	ExpressionPanel expressionPanelFrom = new ExpressionPanel();
	ExpressionPanel expressionPanelTo = new ExpressionPanel();
	Label labelTo = new Label();
	Label labelFrom = new Label();
	Label labelInputVariable = new Label();
	Choice choiceIDName = new Choice();
	Checkbox checkboxDefaultFrom = new Checkbox();
	RadioButtonGroupPanel radioButtonGroupPanelFaxNotification = new RadioButtonGroupPanel();
	Checkbox radioButtonYes = new Checkbox();
	Checkbox radioButtonNo = new Checkbox();
	Label labelSendNotification1 = new Label();
	Label labelSendNotification2 = new Label();

	/**
	 * No listeners are kept. Edits reach the step only through canClose.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
	}

	public Dimension getPreferredSize() 
	{
            // Sized from the tab panel (354x264), not from the 363x277 set on this container.
            Rectangle preferredSize = tabPanelSendFaxStep.getBounds();
	    return new Dimension(preferredSize.getSize());
     }

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
	}

	public void setObject(Object bean) 
	{
		// Any other bean type fails here with a ClassCastException.
		theBean = (SendFaxStep )bean;

                // get the workflow from the bean
                WFWorkflow container = theBean.getContainer();
                // Without a workflow or context the method returns at this point. The contact list
                // stays empty and the expression panels get no context or formulas.
                if(container == null)
                  return;

                // get the context from the workflow
                WFContextDefinition context = container.getContextDefinition();
                if(context == null)
                  return;

	  	// iterate through the names of the context variables and add them to the ID Name choice box
			// we're only interested in contact types
		Enumeration e = context.getNames();
		while ( e.hasMoreElements() )
		{
		String variableName = (String)e.nextElement();
		String typeName = context.getTypeName(variableName);
			// Only variables whose type name is exactly the contact class are offered.
			if ( typeName.equals("com.cisco.contact.Contact") )
				{
				choiceIDName.addItem(variableName);
				}
		}

			// select our bean's string variable
		String IDName = theBean.getVarNameField();
		// A null or empty stored name leaves the choice on its first item.
		if ( (IDName != null) && (IDName.length() > 0) )
			choiceIDName.select(IDName);
		else
			choiceIDName.select("");


                // Both expressions are checked against the same context and must yield a String.
                expressionPanelTo.setContext(context);
                Expression expr = new Expression();
                expr.setFormula(theBean.getToExprField());
                expressionPanelTo.setNewExpr(expr);
                try {
                  // java.lang.String is always loadable, so the empty catch is not reached.
                  expressionPanelTo.setExpectedReturnType(Class.forName("java.lang.String"));
                } catch (ClassNotFoundException e1) {}


                expressionPanelFrom.setContext(context);
                Expression fromExpr = new Expression();
                fromExpr.setFormula(theBean.getFromExprField());
                expressionPanelFrom.setNewExpr(fromExpr);
                try {
                  expressionPanelFrom.setExpectedReturnType(Class.forName("java.lang.String"));
                } catch (ClassNotFoundException e1) {}


                checkboxDefaultFrom.setState(theBean.getUseDefaultFrom());
                // Calling the handler directly makes the From panel's enabled state match the
                // restored checkbox. The handler ignores its null argument.
                checkboxDefaultFrom_ItemStateChanged(null);

                // Compares by Integer value: a stored 1 ticks Yes, and any other value, including
                // 0, ticks No.
                if (theBean.getSendFaxSuccessNotif().equals(SendFaxStepCustomizer.YES_INDEX))
                  radioButtonYes.setState(true);
                else
                  radioButtonNo.setState(true);
	}

	public boolean canClose() 
	{
	// get currently selected item from choice box and save this to bean
	String IDName = choiceIDName.getSelectedItem();
	// An empty Choice reports a null selection. A workflow with no contact variables therefore
	// fails here and shows the dialog.
	if ( ! ((IDName == null) || (IDName.length() == 0)) )
		{
		theBean.setVarNameField(IDName);
	    } else {
                popErrorDlg("Invalid Entry!","Please select a Fax Contact.");
                return false;
            }

          // Each field is written as its check passes. A false return here therefore comes after
          // the contact name is already stored on the step.
          if (!expressionPanelTo.valid())
            return false;
          theBean.setToExprField(expressionPanelTo.getFormula());

          // With the default ticked, the From formula is stored without validation and keeps
          // whatever the disabled panel holds.
          if (checkboxDefaultFrom.getState()) {
            theBean.setUseDefaultFrom(true);
            theBean.setFromExprField(expressionPanelFrom.getFormula());

          } else {
            theBean.setUseDefaultFrom(false);
            if (!expressionPanelFrom.valid())
              return false;
            theBean.setFromExprField(expressionPanelFrom.getFormula());
          }

          // Yes is saved only when its box is ticked; otherwise No is saved.
          if (radioButtonYes.getState())
            theBean.setSendFaxSuccessNotif(SendFaxStepCustomizer.YES_INDEX);
          else
            theBean.setSendFaxSuccessNotif(SendFaxStepCustomizer.NO_INDEX);

	return true;
    }

   	/**
   	 * Values for the step's notification property: 0 means No and 1 means Yes.
   	 */
   	public static final Integer	NO_INDEX = new Integer(0);
	public static final Integer	YES_INDEX = new Integer(1);

	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			// Changes to Yes or No have no effect here; their state is read only in canClose.
			if (object == checkboxDefaultFrom)
				checkboxDefaultFrom_ItemStateChanged(event);
		}
	}

	void checkboxDefaultFrom_ItemStateChanged(java.awt.event.ItemEvent event)
      	{
      	   // When the default From is used, the custom From expression cannot be edited.
      	   if (checkboxDefaultFrom.getState())
          		expressionPanelFrom.setEnabled(false);
           else
          		expressionPanelFrom.setEnabled(true);
      	}

        private static final String helpTag = "SendFax";

        void popErrorDlg(String title, String errMsg)
       {
           CoreMessageBox  myDlg = new CoreMessageBox(new java.awt.Frame());
           // Requires a parent, because both the size and the location come from it. For example,
           // a parent at (100,50) sized 800x400 puts the box at (200,150).
           Dimension dim = getParent().getSize();
           int x = (getParent().getLocation()).x + (dim.width/8);
           int y = (getParent().getLocation()).y + (dim.height/4);
           myDlg.setLocation(x,y);
           myDlg.setTitle(title);
           myDlg.setText(errMsg);
           myDlg.show();
       }

       public String getHelpTag()
      {
     	// The same constant tag for every instance, as required by ExtendedCustomizerUI.
     	return helpTag;
      }


}
