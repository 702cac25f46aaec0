/*
 * Asks for a reactive script file name and a wait time in seconds before debugging. The
 * script-name combo box is filled from the static WfNameVals list when the form is built. On an OK
 * close, the closing handler validates both fields and cancels the close on bad input. It also
 * appends a name not yet in the combo box to WfNameVals, so later dialogs offer it. The
 * constructor must run initForm before initialize so the combo box is configured before items are
 * added.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.PaintEvent;
import com.ms.wfc.ui.PaintEventHandler;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;

import java.util.Vector;

public class WFReactiveDebugDialog extends Form {

   /**
    * Names shared by every instance of the dialog for the life of the class: read by initialize,
    * appended to by the closing handler, and capped at the combo box's maximum drop-down count
    * (100 as set in initForm).
    */
   public static Vector WfNameVals = new Vector();
   /**
    * WFReactiveDebugDialog constructor comment.
    */
   public WFReactiveDebugDialog()
   {
      super();

      // Required for Visual J++ Form Designer support
      initForm();

      // Runs after initForm so the items land in a combo box that is already set to sort, so they
      // are shown alphabetically whatever their order in WfNameVals.
      initialize();
   }

    public void initialize()
    {
        int i;
        // With an empty list the combo box gets no items and the user types the name.
        if (WfNameVals.size() != 0)
        {
            for (i =0; i<WfNameVals.size(); i++)
                {
                    String s = (String)WfNameVals.elementAt(i);
                    WfNameEdit.addItem(s);
                }
          return;


        }  
    }

   private void tabPage1_paint(Object source, PaintEvent e)
   {

   }

   /**
    * WFReactiveDebugDialog_closing method comment.
    */
   private void WFReactiveDebugDialog_closing(Object source, CancelEvent ev)
   {
      // Only an OK result, set by OKButton, is validated; Cancel or any other close passes
      // straight through and records nothing.
      if (getDialogResult() != DialogResult.OK) {
         return;
      } else {
         // Both fields are trimmed first, so input of only spaces counts as empty and is rejected
         // by the validators.
         String newName = this.WfNameEdit.getText().trim();
         String newNumber = this.WaitTimeEdit.getText().trim();
         if (!validateWorkflowName(newName)) {
            // The name was invalid, so make the dialog unclosable until they
            // fix it or press Cancel.

            setActiveControl(this.WfNameEdit);
            ev.cancel = true;
            return;
         }

         
         // Matching is exact and case-sensitive via compareTo, against the combo box items loaded
         // from WfNameVals; e.g. with item "Login" the input "login" is treated as new.
         boolean compareFlag = false;
         if (WfNameEdit.getItemCount() != 0)
         {
             int count;
             for (count = 0; count < WfNameEdit.getItemCount(); count++)
             {
                  String existingName = (String) WfNameEdit.getItem(count);
                  if ((existingName.compareTo(newName)) == 0)
                  {
                     compareFlag = true;
                     break;
                  }
             }
         }

                                    
               if (!compareFlag)
               {
                   // Once WfNameVals holds 100 names, new ones are no longer remembered. The name
                   // is recorded before the wait time is checked, so it is kept even if the close
                   // is then cancelled below.
                   if (WfNameVals.size() < WfNameEdit.getMaxDropDownItems())
                        WfNameVals.addElement(newName);// Add the new script name to the dropdown list                                                    
               }

         if (!validateWaitTime(newNumber)) {
            // The wait time was invalid, so make the dialog unclosable until they
            // fix it or press Cancel.

            setActiveControl(this.WaitTimeEdit);
            ev.cancel = true;
            return;
         }
      }
   }

   /**
    * validateWaitTime method comment.
    */
   public boolean validateWaitTime(String n) {
      Integer number = null;
      // Accepts any text that parses as a decimal int, so "60" and "-5" pass while "1.5", "60s" or
      // a value beyond the int range fail with a message box; the parsed value is not kept.
      if (n.length() <= 0) {
         MessageBox.show("Wait Time cannot be empty", "Error", MessageBox.ICONERROR);
         return false;
      }
      try
      {
         number = new Integer(n);
         int number_value = number.intValue();
         return true;
      } catch (NumberFormatException e)
      {
         MessageBox.show("Wait Time has to be an integer", "Engine Port Number", MessageBox.ICONERROR);
         return false;
      }
   }

   /**
    * Initialize the form based on the code generated by the Forms Designer.
    */
   private void initForm() {
      this.setText("Reactive Script Information for Debugging");
      this.setAutoScaleBaseSize(new Point(5, 13));
      this.setClientSize(new Point(358, 229));
      this.setStartPosition(1);
      this.addOnClick(new EventHandler(this, "WFReactiveDebugDialog_click"));
      this.addOnClosing(new CancelEventHandler(this, "WFReactiveDebugDialog_closing"));
      this.addOnClosed(new EventHandler(this, "WFReactiveDebugDialog_closed"));
      tabControl.setLocation(new Point(16, 16));
      tabControl.setSize(new Point(312, 152));
      tabControl.setTabIndex(0);
      tabControl.setTabStop(false);
      tabControl.setText("tabControl1");
      tabControl.setSelectedIndex(0);
      OKButton.setLocation(new Point(48, 184));
      OKButton.setSize(new Point(75, 23));
      OKButton.setTabIndex(1);
      OKButton.setText("OK");
      // These dialog results are what the closing handler reads through getDialogResult to decide
      // whether to validate.
      OKButton.setDialogResult(DialogResult.OK);
      this.CancelButton.setLocation(new Point(224, 184));
      this.CancelButton.setSize(new Point(75, 23));
      this.CancelButton.setTabIndex(2);
      this.CancelButton.setText("Cancel");
      this.CancelButton.setDialogResult(DialogResult.CANCEL);
      this.ScriptInfoTabPage.setLocation(new Point(4, 25));
      this.ScriptInfoTabPage.setSize(new Point(304, 123));
      this.ScriptInfoTabPage.setTabIndex(0);
      this.ScriptInfoTabPage.setText("Script Information");
      this.ScriptInfoTabPage.addOnPaint(new PaintEventHandler(this, "tabPage1_paint"));
      this.WfNameEdit.setLocation(new Point(120, 32));
      this.WfNameEdit.setSize(new Point(160, 21));
      this.WfNameEdit.setTabIndex(0);
      this.WfNameEdit.setText("");
      // This limit also caps how many names WfNameVals may grow to in the closing handler.
      this.WfNameEdit.setMaxDropDownItems(100);
      this.WfNameEdit.setSorted(true);
      this.WfNameEdit.setStyle(2);
      // Lets a picked list entry become the combo box text, which the closing handler reads.
      WfNameEdit.addOnSelectedIndexChanged(new EventHandler(this,  "changeSelectedIndex_click"));
      this.WfNameLabel.setFont(new Font("MS Sans Serif", 8.0f, 8, 400, false, false, false, 1, 0));
      this.WfNameLabel.setLocation(new Point(8, 32));
      this.WfNameLabel.setSize(new Point(120, 28));
      this.WfNameLabel.setTabIndex(2);
      this.WfNameLabel.setTabStop(false);
      this.WfNameLabel.setText("Script File Name");
      this.WaitTimeLabel.setFont(new Font("MS Sans Serif", 8.0f, 8, 400, false, false, false, 1, 0));
      this.WaitTimeLabel.setLocation(new Point(8, 64));
      this.WaitTimeLabel.setSize(new Point(96, 23));
      this.WaitTimeLabel.setTabIndex(3);
      this.WaitTimeLabel.setTabStop(false);
      this.WaitTimeLabel.setText("Wait Time(secs)");
      this.WaitTimeEdit.setLocation(new Point(120, 64));
      this.WaitTimeEdit.setSize(new Point(160, 20));
      this.WaitTimeEdit.setTabIndex(1);
      // Default wait time shown until the user edits it.
      this.WaitTimeEdit.setText("60");
      // Builds the containment tree: the form holds the buttons and tab control, the tab control
      // holds the single page, and the page holds the name and wait-time fields with their labels.
      Control[] dialogControls = { CancelButton, OKButton, tabControl };
      this.setNewControls(dialogControls);
      Control[] tabControlPages = { ScriptInfoTabPage };
      tabControl.setNewControls(tabControlPages);
      Control[] tabPageControls = { WfNameEdit, WaitTimeEdit, WaitTimeLabel, WfNameLabel };
      ScriptInfoTabPage.setNewControls(tabPageControls);
   }

   /**
    * The main entry point for the application.
    * @param args java.lang.String[]
    */
   public static void main(String[] args) {
      // Runs the dialog as a standalone application with its own message loop.
      Application.run(new WFReactiveDebugDialog());
   }

   Container components = new Container();

   TabControl tabControl = new TabControl();
   Button OKButton = new Button();
   Button CancelButton = new Button();
   TabPage ScriptInfoTabPage = new TabPage();
   ComboBox WfNameEdit = new ComboBox();
   Label WfNameLabel = new Label();
   Label WaitTimeLabel = new Label();
   Edit WaitTimeEdit = new Edit();

   /**
    * WFReactiveDebugDialog_closed method comment.
    */
   private void WFReactiveDebugDialog_closed(Object source, Event e) {
      // Detaches the handlers registered in initForm once the form has closed.
      removeEventHandlers();
   }

   /**
    * validateWorkflowName method comment.
    */
   public boolean validateWorkflowName(String n) {
      // Only emptiness is checked; any non-empty trimmed text is accepted as a script name.
      if (n.length() <= 0) {
         MessageBox.show("Script name cannot be empty", "Error", MessageBox.ICONERROR);
         return false;
      } else {
         return true;
      }
   }


   public void dispose() {
      super.dispose();

      // The form is disposed first, then the designer's component container.
      components.dispose();
   }
   /**
    * changeSelectedIndex_click method comment.
    */
   private void changeSelectedIndex_click(Object source, Event e) {

            // Copies the chosen entry into the edit text so it is what getText returns on close.
            String newName = (String) this.WfNameEdit.getSelectedItem();
            this.WfNameEdit.setText(newName);
      
   }
   /**
    * WFReactiveDebugDialog_click method comment.
    */
   private void WFReactiveDebugDialog_click(Object source, Event e) {

   }
}
