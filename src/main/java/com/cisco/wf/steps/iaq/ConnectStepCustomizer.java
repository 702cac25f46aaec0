package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

//this class is the customizer UI for the Connect step
public class ConnectStepCustomizer
   extends Container
   implements Customizer, ExtendedCustomizerUI {
   protected ConnectStep theBean;
   protected PropertyChangeSupport support;

   private static final String helpTag = "ConnectStep";

   // DATA MEMBERS
   //   The following are data members for the different configurations.
   //   Settings and values are kept here.
   //   Rather than constantly update the "bean", the values here are not transferred to the
   //   bean until the canClose() method is called
   protected String rsrcVar;
   /**
    * Never read or written in this class.
    */
   protected boolean ringCrit;
   // END DATA MEMBERS

   /**
    * constructor
    */
   public ConnectStepCustomizer() {
      support = new PropertyChangeSupport(this);
      setSize(336, 192);
      try {
         String[] tempString = new String[1];
         tempString[0] = "General";
         // The veto exception is ignored; a refused label change leaves the tab unlabeled.
         tabPanel.setPanelLabels(tempString);
      } catch (PropertyVetoException e) {
      }
      add(tabPanel);
      tabPanel.setBounds(0, 0, 324, 180);
      generalPanel.setLayout(null);
      tabPanel.add(generalPanel);
      generalPanel.setBounds(12, 33, 300, 136);
      rsrcIDLabel.setText("Resource ID:");
      generalPanel.add(rsrcIDLabel);
      rsrcIDLabel.setBounds(12, 51, 72, 21);
      generalPanel.add(rsrcIDChoice);
      rsrcIDChoice.setBounds(96, 51, 168, 21);
      generalPanel.add(contactChoice);
      contactChoice.setBounds(96, 15, 168, 21);
      // This entry comes first, so the contacts added later from the context follow it and index 0
      // stays the triggering contact.
      contactChoice.addItem("--Triggering Contact--");
      try {
         // Selecting index 0 cannot fail once the item above exists, so the exception is ignored.
         contactChoice.select(0);
      } catch (IllegalArgumentException ex) {
      }
      contactLabel.setText("Contact:");
      generalPanel.add(contactLabel);
      contactLabel.setBounds(12, 15, 48, 21);
      ringTimeExprPanel.setLayout(null);
      generalPanel.add(ringTimeExprPanel);
      ringTimeExprPanel.setBounds(96, 87, 192, 48);
      ringTimeLabel.setText("Timeout:");
      generalPanel.add(ringTimeLabel);
      ringTimeLabel.setBounds(12, 87, 60, 24);
      try {
         // A veto here leaves the tab panel on whatever panel it already shows.
         tabPanel.setCurrentPanelNdx(0);
      } catch (PropertyVetoException e) {
      }
   }

   //User's DialogBox
   TabPanel tabPanel = new TabPanel();
   Panel generalPanel = new Panel();
   Label rsrcIDLabel = new Label();
   Choice rsrcIDChoice = new Choice();
   Choice contactChoice = new Choice();
   Label contactLabel = new Label();
   ExpressionPanel ringTimeExprPanel = new ExpressionPanel();
   Label ringTimeLabel = new Label();
   /**
    * Get the bean into the customizer.
    * 
    * @param bean the bean to customize
    */
   public void setObject(Object bean) {
      // The cast throws ClassCastException for anything other than a ConnectStep.
      theBean = (ConnectStep) bean;

      WFContextDefinition context = getContext();
      // Without a workflow context nothing is filled in and the expression panel keeps no context,
      // leaving every control empty.
      if (context == null) {
         return;
      }

      //fill in the contact and resource ID choice lists from the context
      populateChoiceLists();

      //Update the Customizer with the current values
      updateConfigState();

      //set up the expressionPanel
      ringTimeExprPanel.setContext(context);
      // Only a formula that evaluates to an Integer is accepted, matching the parse in canClose.
      ringTimeExprPanel.setStrictValidation(true);
      Expression expr = new Expression();
      expr.setFormula(theBean.getRingTimeFormula());
      ringTimeExprPanel.setNewExpr(expr);
      try {
         ringTimeExprPanel.setExpectedReturnType(Class.forName("java.lang.Integer"));
      } catch (ClassNotFoundException ex) {
      }
   }

   /**
    * Remove a listener for the PropertyChange event
    * 
    * @param listener the PropertyChange listener to remove
    */
   public void removePropertyChangeListener(PropertyChangeListener listener) {
      support.removePropertyChangeListener(listener);
   }

   /**
    * Add a listener for the PropertyChange event
    * 
    * @param listener the PropertyChange listener to add
    */
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      support.addPropertyChangeListener(listener);
   }

   /**
    * Check the data before closing.
    * 
    * @return true if OK to close
    */
   public boolean canClose() {
      rsrcVar = rsrcIDChoice.getSelectedItem();

      // The blank first entry from populateChoiceLists counts as no selection.
      if (rsrcVar == null || rsrcVar.length() <= 0) {
         invokeMessageBox(
            "No ResourceID Variable",
            "Please select a ResourceID Variable");
         return false;
      }

      //validate the ring time information
      boolean retVal = ringTimeExprPanel.valid();
      if (retVal) {
         try {
            // Only a literal formula parses; for an expression such as a variable name parsing
            // fails, the exceptions are ignored, and the value is kept without the range check.
            Integer i = Integer.valueOf(ringTimeExprPanel.getFormula());
            // A literal of 0 or a negative number is rejected; 1 and above pass.
            if (i.intValue() < 1) {
               invokeMessageBox(
                  "Invalid Timeout Value",
                  "Please enter a Timeout value greater than 0.");
               return false;
            }
         } catch (NumberFormatException ex) {
         } catch (Exception ex1) {
         }
         // The expression is stored before saveState, and only when the panel reports it valid;
         // otherwise the bean is left unchanged.
         theBean.setRingTimeExpr(ringTimeExprPanel.getNewExpr());
         saveState();

         return true;
      }
      return false;
   }

   public String getHelpTag() {
      return helpTag;
   }

   /**
    * Get the preferred size for the dialog frame.
    * 
    * @return preferred dimensions
    */
   public Dimension getPreferredSize() {
      Rectangle preferredSize = tabPanel.getBounds();
      // The dialog is sized to the tab panel bounds, 324 by 180.
      return new Dimension(preferredSize.getSize());
   }

   /**
    * This routine fills in all values for the resource pick lists on the customizer using the
    * context definition
    */
   private void populateChoiceLists() {
      // Both lists come from getVariableNamesFromContext, which returns null with no container or
      // context; setObject checks the same condition first, so the loops here see arrays.
      String contactNameList[] =
         theBean.getVariableNamesFromContext(CoreIAQStep.CONTACT_TYPE);
      for (int m = 0; m < contactNameList.length; m++) {
         contactChoice.addItem(contactNameList[m]);
      }

      // Fill in the Resource ID choices
      String[] tmpList = theBean.getVariableNamesFromContext(CoreIAQStep.STRING_TYPE);
      int aLen = tmpList.length;
      // A blank first entry lets the user leave the resource unset, which canClose then rejects.
      rsrcIDChoice.add("");
      for (int i = 0; i < aLen; i++) {
         rsrcIDChoice.add(tmpList[i]);
      }
   }

   /**
    * A handy routine for consistent message display. This routine is used by the step during
    * customization to display an error message.
    * 
    * @param title
    * @param msg
    */
   private void invokeMessageBox(String title, String msg) {
      OkDialog dlg = new OkDialog(new Frame(title));
      dlg.setTitle(title);
      Dimension dlgSize = dlg.getSize();
      Dimension parentDim = getParent().getSize();
      // Centers the dialog over the parent, e.g. a 400-wide parent and 200-wide dialog at x 50
      // gives x 150; this requires the customizer to have a parent.
      int x = getParent().getLocation().x + ((parentDim.width - dlgSize.width) / 2);
      int y = getParent().getLocation().y + ((parentDim.height - dlgSize.height) / 2);
      dlg.setLocation(x,y);
      dlg.setText(msg);
      dlg.show();
   }

   private void updateConfigState() {
      // The bean writes its current values into this customizer, among them rsrcVar, before the
      // selections below are made.
      theBean.setConfigValues(this);

      contactChoice.select(theBean.getContactVarName());
      // If rsrcVar is null or not in the list, the selection stays on the blank first entry.
      rsrcIDChoice.select(rsrcVar);
   } //end of Update Config State

   /**
    * Get the context for the containing workflow.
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

   /**
    * This routine is called when the customizer closes as a means of cementing the state of the
    * customizer into the bean.
    */
   private void saveState() {
      theBean.setContactVarName(contactChoice.getSelectedItem());
      // Written straight into the bean's field; this works because both classes share the package.
      theBean.rsrcVar = rsrcVar;
   }

}
