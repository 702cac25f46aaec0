/*
 * Builds the property editor for a SetPriorityStep as a fixed-position AWT form inside a single
 * "General" tab. The constructor lays out the widgets, setObject copies the bean's fields into
 * them, and saveState writes them back; setObject must run first because every later method
 * dereferences theBean. Three radio buttons in globalGroup choose between assigning a priority
 * expression, increasing by a step and decreasing by a step, stored in the bean as codes 1, 4 and
 * 5. The SymItem listener enables only the input that belongs to the chosen radio, and canClose
 * checks the input before delegating to saveState.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class SetPriorityStepCustomizer extends Container
        implements java.beans.Customizer, ExtendedCustomizerUI {

    protected SetPriorityStep theBean;
    protected PropertyChangeSupport support;
    private static final String helpTag = "set_priority";
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Choice contactChoice = new Choice();
    CheckboxGroup assignPriorityGroup = new CheckboxGroup();
    Label contactLabel = new Label();
    Checkbox assignPriorityRadio = new Checkbox();
    Checkbox enterManuallyRadio = new Checkbox();
    Checkbox selectVarRadio = new Checkbox();
    CheckboxGroup globalGroup = new CheckboxGroup();
    ExpressionPanel assignPriorityPanel = new ExpressionPanel();
    Checkbox increaseByRadio = new Checkbox();
    Choice selectVarChoice = new Choice();
    Choice increaseByChoice = new Choice();
    Checkbox decreaseByRadio = new Checkbox();
    Choice decreaseByChoice = new Choice();

    //Construct the bean
    public SetPriorityStepCustomizer() {
        // The customizer itself is the event source; listeners are registered and removed through
        // the two listener methods further down.
        support = new PropertyChangeSupport(this);

        // The container is slightly larger than the 336x240 tab panel placed inside it.
        setSize(347,250);
        try {
                // setPanelLabels declares PropertyVetoException, which is ignored here, so a
                // vetoed label leaves the tab unlabeled.
                String tempString[] = new String[1];
                tempString[0] = new String("General");
            tabPanel.setPanelLabels(tempString);
        }
      catch (java.beans.PropertyVetoException e) {}
        generalPanel.add(contactChoice);
        contactChoice.setBounds(108,15,168,21);
       // Index 0 is a placeholder entry for the triggering contact; setObject appends the contact
       // variables after it.
       contactChoice.addItem("--Triggering Contact--");
       try {
           contactChoice.select(0);
       }
       catch (IllegalArgumentException e){}
       contactLabel.setText("Select Contact:");
       generalPanel.add(contactLabel);
       contactLabel.setBounds(12,15,96,21);
       add(tabPanel);
       tabPanel.setBounds(0,0,336,240);

       // A null layout makes the pixel bounds passed to setBounds the actual component positions.
       generalPanel.setLayout(null);
       tabPanel.add(generalPanel);
       generalPanel.setBounds(12,33,312,196);
       generalPanel.add(assignPriorityRadio);
       assignPriorityRadio.setCheckboxGroup(globalGroup);
       assignPriorityRadio.setLabel("Assign Priority to (1-low, 10-high):");
       assignPriorityRadio.setBounds(12,51,225,20);

       assignPriorityPanel.setLayout(null);
        generalPanel.add(assignPriorityPanel);
        assignPriorityPanel.setBounds(108,75,192,44);
       generalPanel.add(increaseByRadio);
       increaseByRadio.setCheckboxGroup(globalGroup);
       increaseByRadio.setLabel("Increase Priority by");
       increaseByRadio.setBounds(12,123,132,20);
       generalPanel.add(increaseByChoice);
       increaseByChoice.setBounds(144,123,50,21);
       generalPanel.add(decreaseByRadio);
       decreaseByRadio.setCheckboxGroup(globalGroup);
       decreaseByRadio.setLabel("Decrease Priority by");
       decreaseByRadio.setBounds(12,159,132,20);
       generalPanel.add(decreaseByChoice);
       decreaseByChoice.setBounds(144,159,50,21);
       try {
            tabPanel.setCurrentPanelNdx(0);
       }
       catch (java.beans.PropertyVetoException e) {}

        getInsets();

        // One listener instance serves all three radios and tells them apart by the event source.
        SymItem lSymItem = new SymItem();
        assignPriorityRadio.addItemListener(lSymItem);
        increaseByRadio.addItemListener(lSymItem);
        decreaseByRadio.addItemListener(lSymItem);

    }

    public void setObject(Object bean)
    {
        // Passing anything but a SetPriorityStep throws ClassCastException.
        theBean = (SetPriorityStep) bean;

	// Only context variables of the contact type are offered.
	String[] contactNameList = theBean.getVariableNamesFromContext(
                                                CoreIAQStep.CONTACT_TYPE);
        for (int m=0; m < contactNameList.length; m++) {
            contactChoice.addItem(contactNameList[m]);
        }
       // Concatenating with "" turns a null contact name into the text "null" instead of passing
       // null to select.
       contactChoice.select(theBean.contactVarName+"");

       // Codes 1, 4 and 5 match those written by saveState; any other value, including 0, falls
       // back to the assign radio.
       switch(theBean.globalGroupSelected)
       {
       case 1:
            globalGroup.setSelectedCheckbox(assignPriorityRadio);
       break;
       case 4:
            globalGroup.setSelectedCheckbox(increaseByRadio);
       break;
       case 5:
            globalGroup.setSelectedCheckbox(decreaseByRadio);
       break;
       default:
            globalGroup.setSelectedCheckbox(assignPriorityRadio);
       break;
       }

       // The empty first entry stands for "no variable chosen", which canClose tests for.
       selectVarChoice.add("");
       // Returns null when the bean has no workflow container or context, leaving only the empty
       // entry.
       Vector integerVarNames = getIntegerVariableNamesFromContext();
       if (integerVarNames != null) {
        for (int i=0; i < integerVarNames.size(); i++) {
            String varName = (String) integerVarNames.elementAt(i);
            selectVarChoice.add(varName);
        }
       }
       selectVarChoice.select(theBean.selectVar);

       // Fills "1" through "9"; the bean's int is turned into text to select it, so increaseBy 3
       // selects "3".
       for(int i=1; i <= 9 ; i++)
            increaseByChoice.add(""+i);
        increaseByChoice.select(""+theBean.increaseBy);
       for(int i=1; i <= 9 ; i++)
            decreaseByChoice.add(""+i);
       decreaseByChoice.select(""+theBean.decreaseBy);

       // May be null when the bean is not inside a workflow.
       WFContextDefinition context = getContext();
        assignPriorityPanel.setContext(context);
        // With strict validation and an Integer return type, the panel accepts only formulas that
        // evaluate to an integer.
        assignPriorityPanel.setStrictValidation(true);
        Expression expr = new Expression();
        expr.setFormula(theBean.getAssignPriorityFormula());
        assignPriorityPanel.setNewExpr(expr);
        try{
               // The lookup of a core JDK class is wrapped only because forName declares a checked
               // exception.
               assignPriorityPanel.setExpectedReturnType(Class.forName(
                        "java.lang.Integer"));
       } catch(ClassNotFoundException e)
       {}

       // Sets the same enabled states that SymItem applies when the matching radio is clicked.
       if (theBean.globalGroupSelected == 1)
            assignPriorityPanel.setEnabled(true);
       else
            assignPriorityPanel.setEnabled(false);

       if(theBean.globalGroupSelected == 1)
       {
            increaseByChoice.setEnabled(false);
            decreaseByChoice.setEnabled(false);
       }
       else if(theBean.globalGroupSelected == 4)
       {
            increaseByChoice.setEnabled(true);
            decreaseByChoice.setEnabled(false);
       }
       else if(theBean.globalGroupSelected == 5)
       {
            increaseByChoice.setEnabled(false);
            decreaseByChoice.setEnabled(true);
       }
    }
    //Method for removing a given property change listener
    public void removePropertyChangeListener(PropertyChangeListener listener) { support.removePropertyChangeListener(listener); }
    public void addPropertyChangeListener(PropertyChangeListener listener) { support.addPropertyChangeListener(listener); }

    /**
     * Reports the tab panel's bounds (336x240) rather than the container's own size.
     */
    public Dimension getPreferredSize()
    {
        Rectangle preferredSize =tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Returning false keeps the editor open; the variable check runs before anything is saved, and
     * otherwise the result of saveState decides.
     */
    public boolean canClose()
    {
        if((globalGroup.getSelectedCheckbox() == assignPriorityRadio)&&
           (assignPriorityGroup.getSelectedCheckbox() == selectVarRadio)&&
           (selectVarChoice.getSelectedItem().equals("")))
        {
            invokeMessageBox("No variable selected","Please select a priority level variable");
            return false;
        }
        return saveState();
    }

    /**
     * Centers the dialog on the parent: a parent at (100,50) sized 400x300 and a 200x100 dialog
     * give position (200,150). Requires a non-null parent.
     */
    private void invokeMessageBox(String title,String msg)
    {
        OkDialog dlg = new OkDialog( new java.awt.Frame(title) );
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = getParent().getSize();
        int x = (getParent().getLocation().x) + (parentDim.width - dlgSize.width)/2;
        int y = (getParent().getLocation().y) + (parentDim.height - dlgSize.height)/2;
        dlg.setLocation(x,y);
        dlg.setText(msg);
        dlg.show();
    }

      public String getHelpTag(){
      return helpTag;
  }

    /**
     * Copies the widget values into the bean and returns false, with no further fields written,
     * when the assigned priority fails validation or range checking.
     */
    public boolean saveState()
    {
        theBean.contactVarName = contactChoice.getSelectedItem();
        if(globalGroup.getSelectedCheckbox() == assignPriorityRadio)
        {
            assignPriorityPanel.setStrictValidation(true);
            // An invalid formula aborts before any field other than the contact name is written.
            boolean retVal = assignPriorityPanel.valid();
            if(retVal == false)
                return false;
            else
            {
                try
                {
                   // Only a formula that is a plain integer literal is range-checked: "11" or "0"
                   // is rejected, while a variable name throws NumberFormatException and is
                   // accepted unchecked.
                   Integer i = Integer.valueOf(assignPriorityPanel.getFormula());
                   if((i.intValue()<1)||(i.intValue() > 10))
                    {
                        invokeMessageBox("Invalid Priority Value","Please enter a value in the range from [1 - 10] .");
                        return false;
                    }
                }
                catch(java.lang.NumberFormatException ig)
                {

                }
                catch(Exception ig)
                {

                }
                theBean.setAssignPriorityExpr(assignPriorityPanel.getNewExpr());
            }
        }
        else
        {
           // When another radio is chosen, the current formula text is still saved, wrapped in a
           // fresh Expression and stored without validation.
           Expression expr = new Expression();
           expr.setFormula(assignPriorityPanel.getFormula());
           assignPriorityPanel.setNewExpr(expr);
           theBean.setAssignPriorityExpr(assignPriorityPanel.getNewExpr());
        }
        // The variable choice is saved whichever radio is selected.
        theBean.selectVar = selectVarChoice.getSelectedItem();
        try
        {
            // If nothing is selected, getSelectedItem returns null and parseInt throws
            // NumberFormatException, which leaves the bean's previous value in place.
            theBean.increaseBy = Integer.parseInt(increaseByChoice.getSelectedItem());
        }
        catch(NumberFormatException e)
        {}
        try
        {
            theBean.decreaseBy = Integer.parseInt(decreaseByChoice.getSelectedItem());
        }catch(NumberFormatException e)
        {}

        // Anything other than the assign or increase radio, including no selection, is stored as
        // 5.
        if(globalGroup.getSelectedCheckbox() == assignPriorityRadio)
            theBean.globalGroupSelected = 1;
        else if(globalGroup.getSelectedCheckbox() == increaseByRadio)
            theBean.globalGroupSelected = 4;
        else
            theBean.globalGroupSelected = 5;

        // Stores 2 only when enterManuallyRadio is the selection in assignPriorityGroup, otherwise
        // 3.
        if(assignPriorityGroup.getSelectedCheckbox() == enterManuallyRadio)
            theBean.assignPriorityGroupSelected = 2;
        else
            theBean.assignPriorityGroupSelected = 3;
        return true;
    }

    /**
     * Keeps exactly one of the expression panel and the two step choices enabled, according to
     * which radio raised the event.
     */
    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            Object object = event.getSource();
            if (object == assignPriorityRadio)
            {
                assignPriorityPanel.setEnabled(true);
                increaseByChoice.setEnabled(false);
                decreaseByChoice.setEnabled(false);
            }
            else if (object == increaseByRadio)
            {
               assignPriorityPanel.setEnabled(false);
               increaseByChoice.setEnabled(true);
               decreaseByChoice.setEnabled(false);
            }
            else if(object == decreaseByRadio)
            {
               assignPriorityPanel.setEnabled(false);
                increaseByChoice.setEnabled(false);
               decreaseByChoice.setEnabled(true);
            }
        }
    }

/**
 * Get names of all variables of type java.lang.Integer from the context
 */
    Vector getIntegerVariableNamesFromContext() {

        WFContextDefinition context = getContext();
        if (context == null) {
            return null;
        }

        String varName;
        String typeName;
        Enumeration varNameEnum = context.getNames();
        Vector result = new Vector();

        while (varNameEnum.hasMoreElements()) {
            varName = (String) varNameEnum.nextElement();
            typeName = context.getTypeName(varName);
            if (typeName.equals("java.lang.Integer")) {
                result.addElement(varName);
            }
        }
        return result;
    }

    /**
     * Returns null when the bean has no workflow container or the container has no context
     * definition.
     */
    WFContextDefinition getContext()
    {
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
}
