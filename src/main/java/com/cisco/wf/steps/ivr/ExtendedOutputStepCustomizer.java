/*
 * Lets a user edit an ExtendedOutputStep through three tabs, General, Prompt and Input, each
 * holding labels and expression panels placed with absolute bounds. The constructor only builds
 * the layout. setObject then binds every expression panel to the step's workflow context, loads
 * the step's stored formulas into them and lists the contact variables. canClose copies the
 * contact and each formula back to the step in a fixed order, stops at the first empty or rejected
 * one, and notifies listeners only when all pass. setObject must run before canClose, since
 * canClose writes to theBean without checking it.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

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

//==========================================
/**
 * ExtendedOutputStepCustomizer which is used to edit an ExtendedOutputStep object.
 * 
 * @see com.cisco.wf.steps.ivr.ExtendedOutputStep
 */
public class ExtendedOutputStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
   //==========================================
   // Constructors
   //==========================================
   /**
   * Sets up the customizer's visual layout: the General, Prompt and Input
   * tabs with their labels and expression panels.
   */
   public ExtendedOutputStepCustomizer() {

      // The container is a little larger than the 324 by 204 tab panel placed at its origin below.
      this.setSize(336, 218);
      this.getInsets();
      String tempString[] = new String[3];

      // Label order fixes the tab order, because the pages are added to tabPanel below in the same
      // General, Prompt, Input sequence. A vetoed label change is ignored and leaves the tab
      // panel's own labels in place.
      try {
         tempString[0] = "General";
         tempString[1] = "Prompt";
         tempString[2] = "Input";
         tabPanel.setPanelLabels(tempString);
      } catch (java.beans.PropertyVetoException e) { }
      this.add(tabPanel);
      tabPanel.setBounds(0, 0, 324, 204);
      // With a null layout each child keeps exactly the bounds set on it, and those coordinates
      // are relative to the page, not to the customizer.
      generalPanel.setLayout(null);

      tabPanel.add(generalPanel);
      // All three pages share these bounds and lie on top of one another; the current tab index
      // decides which one shows.
      generalPanel.setBounds(12, 33, 300, 160);
      contactLabel.setText("Contact:");

      generalPanel.add(contactLabel);
      contactLabel.setBounds(12, 15, 60, 24);
      generalPanel.add(contactChoice);
      contactChoice.setBounds(96, 15, 162, 21);
      interruptLabel.setText("Interruptible:");

      generalPanel.add(interruptLabel);
      interruptLabel.setBounds(12, 63, 72, 24);
      interruptExprPanel.setLayout(null);
      generalPanel.add(interruptExprPanel);
      interruptExprPanel.setBounds(96, 63, 192, 44);

      promptPanel.setLayout(null);
      tabPanel.add(promptPanel);
      promptPanel.setBounds(12, 33, 300, 160);
      // The Prompt and Input pages start hidden so that only General shows before the tab index is
      // set at the end of the constructor.
      promptPanel.setVisible(false);
      promptDTMFLabel.setText("Prompt: ");

      promptPanel.add(promptDTMFLabel);
      promptDTMFLabel.setBounds(12, 15, 84, 24);
      promptExprPanel.setLayout(null);
      promptPanel.add(promptExprPanel);
      promptExprPanel.setBounds(96, 15, 196, 44);
      bargeInLabel.setText("Barge In:");

      promptPanel.add(bargeInLabel);
      bargeInLabel.setBounds(12, 63, 84, 24);
      bargeInExprPanel.setLayout(null);
      promptPanel.add(bargeInExprPanel);
      bargeInExprPanel.setBounds(96, 63, 196, 46);
      // The Continue On Prompt Error caption is split over two stacked labels, at y 106 and 123,
      // so it fits the 84 pixel label column beside one expression panel.
      COPELabel1.setText("Continue On");
      promptPanel.add(COPELabel1);
      COPELabel1.setBounds(12, 106, 84, 18);
      COPELabel2.setText("Prompt Error:");
      promptPanel.add(COPELabel2);
      COPELabel2.setBounds(12, 123, 84, 18);
      COPEExprPanel.setLayout(null);
      promptPanel.add(COPEExprPanel);
      COPEExprPanel.setBounds(96, 111, 196, 46);

      inputPanel.setLayout(null);
      tabPanel.add(inputPanel);
      inputPanel.setBounds(12, 33, 300, 160);
      inputPanel.setVisible(false);
      flushBufferLabel.setText("Flush Input");
      inputPanel.add(flushBufferLabel);
      flushBufferLabel.setBounds(12, 10, 72, 18);
      flushInputBufExprPanel.setLayout(null);
      inputPanel.add(flushInputBufExprPanel);
      flushInputBufExprPanel.setBounds(84, 15, 192, 44);
      // Second half of the Flush Input Buffer caption, stacked 17 pixels below the first.
      flushBufferLabel2.setText("Buffer:");
      inputPanel.add(flushBufferLabel2);
      flushBufferLabel2.setBounds(12, 27, 60, 18);

      // Default entry standing for the triggering contact
      contactChoice.addItem("--Triggering Contact--");
      try {
         // Index 0 is the default entry; setObject appends the context variables after it, so this
         // index stays valid.
         contactChoice.select(0);
      } catch (IllegalArgumentException e) {
      }
      
      // Show the first tab initially
      try {
          // Makes General the visible page; a vetoed change is ignored.
          tabPanel.setCurrentPanelNdx(0);
      } catch (PropertyVetoException propertyVetoException) {

      }

   } // end of public ExtendedOutputStepCustomizer()


   //==========================================
   // Protected variables
   //==========================================
   /**
   * The bean this object is a customizer for.
   */
   protected ExtendedOutputStep theBean;

   /**
   * Support for notification of property changes in the bean.
   */
   protected PropertyChangeSupport support = new PropertyChangeSupport(this);


   /**
    * Holds the contact-typed variable names read in setObject, in the order they are appended
    * after the default entry.
    */
   transient String variableNames[] = null;

   transient Class variableTypes[] = null;
         
   static final String VOICE = "Voice"; 
   static final String DTMF = "DTMF";

   /**
    * Returned unchanged by getHelpTag.
    */
   private static final String helpTag = "ExtendedOut";

   //==========================================
   // Public methods
   //==========================================

   public void setObject(Object bean) {

      // A ClassNotFoundException from any Class.forName below ends setup quietly, and every panel
      // after that point is left without a context or formula.
      try {
         theBean = (ExtendedOutputStep) bean;
         WFContextDefinition context = getContextDefinition();
         // Without a workflow or context nothing is loaded, and the choice keeps only its default
         // entry.
         if (context == null)
            return;

         if (theBean.deserializeVersionOne()) {
         }
         
         // A null result adds nothing; otherwise each name follows the default entry, so a step
         // with two contact variables shows three items.
         variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
         if ( variableNames != null ) {
            for ( int i = 0;i < variableNames.length;i++ ) {
               contactChoice.addItem(variableNames[i]);
            }
         }
         
         // Selects the first item equal to the stored name; if no item matches, the default
         // selection made in the constructor remains.
         contactChoice.select(theBean.getContactVarName());


         promptExprPanel.setContext(context);
         Expression thePromptDTMFExpr = new Expression();
         thePromptDTMFExpr.setFormula(theBean.getPromptDTMFFormula());
         promptExprPanel.setNewExpr(thePromptDTMFExpr);
         // The prompt may produce any of these three types, matching the message canClose shows
         // when the prompt is empty.
         Class expectedTypes[] = {
            Class.forName("java.lang.String"),
            Class.forName("com.cisco.doc.Document"),
            Class.forName("com.cisco.prompt.Playable")
         };
         promptExprPanel.setExpectedReturnTypes(expectedTypes);

         interruptExprPanel.setContext(context);
         Expression myExpr = new Expression();
         myExpr.setFormula(theBean.getInterruptibleFormula());
         interruptExprPanel.setNewExpr(myExpr);
         // The remaining four panels each expect a Boolean result.
         interruptExprPanel.setExpectedReturnType(Class.forName("java.lang.Boolean"));          
         interruptExprPanel.setEnabled(true);

         bargeInExprPanel.setContext(context);
         Expression bargeInExpr = new Expression();
         bargeInExpr.setFormula(theBean.getBargeInFormula());
         bargeInExprPanel.setNewExpr(bargeInExpr);
         bargeInExprPanel.setExpectedReturnType(Class.forName("java.lang.Boolean"));

         COPEExprPanel.setContext(context);
         Expression copeExpr = new Expression();
         copeExpr.setFormula(theBean.getCOPEFormula());
         COPEExprPanel.setNewExpr(copeExpr);
         COPEExprPanel.setExpectedReturnType(Class.forName("java.lang.Boolean"));

         flushInputBufExprPanel.setContext(context);
         myExpr = new Expression();
         myExpr.setFormula(theBean.getFlushInputBufferFormula());
         flushInputBufExprPanel.setNewExpr(myExpr);
         flushInputBufExprPanel.setExpectedReturnType(Class.forName("java.lang.Boolean"));
      } catch (ClassNotFoundException exc) { }
   } // end of public void setObject(Object bean)


   public boolean canClose() {

      // The contact is written before any check, so it is saved even when a later formula fails
      // and the method returns false.
      String contactName = contactChoice.getSelectedItem();
      theBean.setContactVarName(contactName);
        
      // Each panel goes through the same two checks in turn: an empty formula shows a message box,
      // and a formula that valid(title) rejects also fails. Either case focuses that panel and
      // returns false. Formulas that passed earlier are already written to the step and stay
      // there.
      String title = "Prompt Input";
      String formula = promptExprPanel.getFormula();
      if (formula == null || formula.length() == 0) {
         invokeMessageBox(title, "Please enter a value of type String, Playable or Document");
         promptExprPanel.setFocus();
         return false;
      }
      if (!promptExprPanel.valid(title)) {
         promptExprPanel.setFocus();
         return false;
      }
      theBean.setPromptDTMFExpr(promptExprPanel.getNewExpr());

      title = "Interruptible";
      formula = interruptExprPanel.getFormula();
      if (formula == null || formula.length() == 0) {
         invokeMessageBox(title, "Please enter a value");
         interruptExprPanel.setFocus();
         return false;
      }
      if (!interruptExprPanel.valid(title)) {
         interruptExprPanel.setFocus();
         return false;
      }
      theBean.setInterruptibleExpr(interruptExprPanel.getNewExpr());

      title = "Barge In";
      formula = bargeInExprPanel.getFormula();
      if (formula == null || formula.length() == 0) {
         invokeMessageBox(title, "Please enter a value");
         bargeInExprPanel.setFocus();
         return false;
      }
      if (!bargeInExprPanel.valid(title)) {
         bargeInExprPanel.setFocus();
         return false;
      }

      theBean.setBargeInExpr(bargeInExprPanel.getNewExpr());

      title = "Continue On Prompt Errors";
      formula = COPEExprPanel.getFormula();
      if (formula == null || formula.length() == 0) {
         invokeMessageBox(title, "Please enter a value");
         COPEExprPanel.setFocus();
         return false;
      }
      if (!COPEExprPanel.valid(title)) {
         COPEExprPanel.setFocus();
         return false;
      }
      theBean.setCOPEExpr(COPEExprPanel.getNewExpr());

      title = "Flush Input Buffer";
      formula = flushInputBufExprPanel.getFormula();
      if (formula == null || formula.length() == 0) {
         invokeMessageBox(title, "Please enter a value");
         flushInputBufExprPanel.setFocus();
         return false;
      }
      if (!flushInputBufExprPanel.valid(title)) {
         flushInputBufExprPanel.setFocus();
         return false;
      }
      theBean.setFlushInputBufferExpr(flushInputBufExprPanel.getNewExpr());
      // A null property name tells listeners that unspecified properties changed. Because both
      // values are null, PropertyChangeSupport does not treat the event as an unchanged value and
      // delivers it.
      support.firePropertyChange(null, null, null);
      return true;
   } // end of public boolean canClose()


   public void removePropertyChangeListener(PropertyChangeListener l) {
      support.removePropertyChangeListener(l);
   } // end of public void removePropertyChangeListener(...)


   public void addPropertyChangeListener(PropertyChangeListener l) {
      support.addPropertyChangeListener(l);
   } // end of public void addPropertyChangeListener(...)

   /**
    * Needs theBean set; returns null when the step has no containing workflow or that workflow has
    * no context definition.
    */
   private WFContextDefinition getContextDefinition() {
      WFWorkflow container = theBean.getContainer();
      if (container == null)
         return null;

      WFContextDefinition context = container.getContextDefinition();
      if (context == null)
         return null;
      return context;
   } // end of private WFContextDefinition getContextDefinition()

   //==========================================
   // Components
   //==========================================

   TabPanel tabPanel = new TabPanel();
   Panel generalPanel = new Panel();
   Label contactLabel = new Label();
   Choice contactChoice = new Choice();
   Label interruptLabel = new Label();
   ExpressionPanel interruptExprPanel = new ExpressionPanel();
   Panel promptPanel = new Panel();
   Label promptDTMFLabel = new Label();
   ExpressionPanel promptExprPanel = new ExpressionPanel();
   Label bargeInLabel = new Label();
   ExpressionPanel bargeInExprPanel = new ExpressionPanel();
   Label COPELabel1 = new Label();
   Label COPELabel2 = new Label();
   ExpressionPanel COPEExprPanel = new ExpressionPanel();
   Panel inputPanel = new Panel();
   Label flushBufferLabel = new Label();
   ExpressionPanel flushInputBufExprPanel = new ExpressionPanel();
   Label flushBufferLabel2 = new Label();

   //==========================================
   /**
   * Returns the preferred size of the component, and overrides the
   * getPreferredSize method found in its Component superclass.
   *
   * @return the preferred size of this component.
   */
   public Dimension getPreferredSize() {
      // Reports the tab panel's size, 324 by 204, rather than the container's own 336 by 218.
      Rectangle preferredSize = tabPanel.getBounds();
      return new Dimension(preferredSize.getSize());

   } // end of public Dimension getPreferredSize()

   //==========================================
   private void invokeMessageBox(String title, String msg) {
      // Centres the dialog on the customizer's parent, which must exist. For example, a parent at
      // (100, 50) of size 400 by 300 and a 200 by 100 dialog give x = 100 + (400 - 200) / 2 = 200
      // and y = 50 + (300 - 100) / 2 = 150. The dialog's size is read before its text is set.
      OkDialog dlg = new OkDialog(new Frame(title));
      dlg.setTitle(title);

      Dimension dlgSize = dlg.getSize();
      Dimension parentSize = (this.getParent()).getSize();
      int x = (this.getParent()).getLocation().x + ((parentSize.width - dlgSize.width) / 2);
      int y = (this.getParent()).getLocation().y + ((parentSize.height - dlgSize.height) / 2);
      dlg.setLocation(x, y);
      dlg.setText(msg);
      dlg.show();
   }

   public String getHelpTag() {
      return helpTag;
   }

} // end of public class ExtendedOutputStepCustomizer extends Container
   //   implements Customizer
