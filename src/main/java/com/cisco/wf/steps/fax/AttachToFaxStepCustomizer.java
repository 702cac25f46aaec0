/*
 * An AWT panel for an attach-to-fax step that lets the user pick one context variable of type
 * com.cisco.contact.Contact and one of type com.cisco.doc.Document, then writes both names back to
 * the step bean. setObject must run first: it stores the bean, fills the two menus by walking the
 * workflow's context definition, and preselects any names the bean already holds. canClose then
 * reads both selections and refuses to close while either is empty; otherwise it stores them on
 * the bean. getContext and canClose dereference the stored bean, so they depend on that order.
 */
package com.cisco.wf.steps.fax;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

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
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import symantec.itools.awt.TabPanel;

/** 
 * Customizer for the AttachToFaxStep.  This allows the fax contact and the
 * document to attach to be chosen.
 */
public class AttachToFaxStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI
{
   /**
    * Set only by setObject; read later by canClose and getContext.
    */
   private AttachToFaxStep theBean;
   private static final String helpTag = "attachtofax";

    public AttachToFaxStepCustomizer()
    {
        getInsets();
        setSize(296,198);
        try
        {
            // Gives the tab panel exactly one tab, labelled "Attaching".
            String[] tempString = new String[1];
         tempString[0] = "Attaching";
            tabPanelAttachToFax.setPanelLabels(tempString);
        }
        catch (PropertyVetoException e)
        {
        }
        add(tabPanelAttachToFax);
        tabPanelAttachToFax.setBounds(0,0,378,134);
        // With a null layout, only setBounds places each child: labels sit at x=12 with width 120,
        // menus at x=144 with width 192, and the two rows are at y=15 and y=40.
        panelAttachToFax.setLayout(null);
        tabPanelAttachToFax.add(panelAttachToFax);
        panelAttachToFax.setBounds(12,33,354,90);
        labelInputVariable.setText("Fax Contact:");
        panelAttachToFax.add(labelInputVariable);
        labelInputVariable.setBounds(12,15,120,24);
        panelAttachToFax.add(choiceIDName);
        choiceIDName.setBounds(144,15,192,24);
      labelLocVar.setText("Document to Attach:");
      panelAttachToFax.add(labelLocVar);
      labelLocVar.setBounds(12,40,120,24);
      panelAttachToFax.add(choiceLocVar);
      choiceLocVar.setBounds(144,40,192,24);
    }
    TabPanel tabPanelAttachToFax = new TabPanel();
    Panel panelAttachToFax = new Panel();
    Label labelInputVariable = new Label();
    Choice choiceIDName = new Choice();
    Label labelLocVar = new Label();
    Choice choiceLocVar = new Choice();


    // This method is for the Customizer interface
    public void addPropertyChangeListener(PropertyChangeListener l)
    {

    }
    
    // The preferred size is the size of the tab panel
    public Dimension getPreferredSize()
    {
      // Uses the tab panel bounds set in the constructor, so the result is 378 by 134, not the 296
      // by 198 passed to setSize.
      Rectangle preferredSize =  tabPanelAttachToFax.getBounds();
      return new Dimension(preferredSize.getSize());
    }
    
    // This method is for the Customizer interface
    public void removePropertyChangeListener(PropertyChangeListener l)
    {

    }
    
    public void setObject(Object bean)
    {

      theBean = (AttachToFaxStep) bean;

      String varName = null;
      // Build the choice menus with the Contact and Document variables
      WFContextDefinition context = getContext();
      // A bean with no workflow container yields a null context, so the loop is skipped and both
      // menus stay empty.
      Enumeration e = (context != null) ? context.getNames() : null;
      while (e != null && e.hasMoreElements())
      {
         varName = (String )e.nextElement();
         String typeName = context.getTypeName(varName);
         // Type names must match exactly, so variables of any other type appear in neither menu.
         if (typeName.equals("com.cisco.contact.Contact") )
         {
            choiceIDName.addItem(varName);
         }
        else if (typeName.equals("com.cisco.doc.Document"))
        {
            choiceLocVar.addItem(varName);
        }
      }

      String IDName = theBean.getVarNameField();
      // The bean already has an id name associated with it, so select it.
      if (null != IDName && IDName.length() > 0)
      {
         // Choice.select(String) picks the first item equal to the name; if the name is not among
         // the items, the selection does not change.
         choiceIDName.select(IDName);
      }
      else {
         // For an empty or unset name the menu stays on its first item.
         choiceIDName.select("");
      }

      String VarLocalVarName = theBean.getVarLocalVarNameField();
      // The bean already has an Local Var Name associated with it, so select it.
        if (null != VarLocalVarName && VarLocalVarName.length() > 0)
        {
            choiceLocVar.select(VarLocalVarName);
        }
        else {
         choiceLocVar.select("");
        }
     }

    public boolean canClose()
   {
      // Be sure both names are selected.
     String IDName = choiceIDName.getSelectedItem();
     // getSelectedItem gives null when the menu has no items, so an empty menu also fails this
     // check.
     if (null == IDName || IDName.length() == 0 )
     {
             popErrorDlg ("Invalid Entry!", "Please select an Fax Contact.");
             return false;
     }
     else
     {
         // The contact name is stored before the document menu is checked, so a later false return
         // leaves this value already set on the bean.
         theBean.setVarNameField(IDName);
     }
     String LocalVarName = choiceLocVar.getSelectedItem();
     if (null == LocalVarName || LocalVarName.length() == 0 )
     {
             popErrorDlg ("Invalid Entry!", "Please select a Local Variable");
             return false;
     }
     else
     {
          theBean.setVarLocalVarNameField(LocalVarName);
     }
     return true;

    }
    
    public String getHelpTag()
    {
        return helpTag;
    }

     public WFContextDefinition getContext()
    {
        // Returns null when the step is not yet placed in a workflow.
        WFWorkflow container = theBean.getContainer();
            if (container == null)
            return null;
        WFContextDefinition context = container.getContextDefinition();

         return context;
}

    public void invokeMessageBox(String title, String message)
    {
      CoreMessageBox msgBox = new CoreMessageBox(new Frame());
      Dimension dim = getParent().getSize();
      // Offsets the dialog into the parent's bounds, for example a parent at (100,50) of size
      // 400x200 gives (150,100); getParent must not be null.
      int x = getParent().getLocation().x + dim.width / 8;
      int y = getParent().getLocation().y + dim.height / 4;
      msgBox.setLocation(x,y);
      msgBox.setTitle(title);
      msgBox.setText(message);
      msgBox.show();
    }

    void popErrorDlg (String title, String errMsg)
    {
     CoreMessageBox myDlg = new CoreMessageBox(new Frame());
     // Uses the same placement rule as invokeMessageBox: one eighth of the parent's width in from
     // its left edge and one quarter of its height down from its top.
     Dimension dim = getParent().getSize();
     int x = getParent().getLocation().x + dim.width / 8;
     int y = getParent().getLocation().y + dim.height / 4;
     myDlg.setLocation(x,y);
     myDlg.setTitle (title);
     myDlg.setText(errMsg);
     myDlg.show();
    }
}
