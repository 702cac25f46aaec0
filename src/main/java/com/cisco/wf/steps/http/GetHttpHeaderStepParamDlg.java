/*
 * Modal AWT dialog that lets a user enter a parameter name and pick a context variable of String
 * type to pair with it. The caller sets the context, name and variable, then calls setObject to
 * fill the text field and the sorted variable list, then shows the dialog. OK checks both inputs
 * and disposes the dialog, Cancel disposes it, and the caller then reads getDialogOk, getName and
 * getVariable. Controls sit at fixed pixel bounds under a null layout, and addNotify shifts them
 * once by the window insets.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class GetHttpHeaderStepParamDlg extends Dialog {

     /**
      * Holds the text that OK last read from the parameter field, or the value given to setName;
      * OK overwrites it even when a check then fails, so test getDialogOk first.
      */
     public String getName() {
          return name;
     }

     public String getVariable() {
          return variable;
     }

     /**
      * True only after OK passes both checks; setObject and Cancel reset it to false, and closing
      * through the window's close box leaves it unchanged.
      */
     public boolean getDialogOk() {
          return dialogOk;
     }

     /**
      * Must be called before setObject, because the variable list is read from this context.
      */
     public void setContext(WFContextDefinition theWFContextDefinition) {
          context = theWFContextDefinition;
     }

     public void setName(String theName) {
          name = theName;
     }

     public void setVariable(String theVariable) {
          variable = theVariable;
     }

     /**
      * Loads the controls from name and variable and clears dialogOk, so call it after the setters
      * and before each showing.
      */
     public void setObject() {

          dialogOk=false;

          txtHeader.setText(name);

          String[] tempNames = getVariableNamesFromContext();

          // Drops items left from an earlier call so that names are not listed twice.
          chVariable.removeAll();

          if (tempNames != null) {
               for (int ii = 0; ii < tempNames.length; ii++) {

                    chVariable.addItem(tempNames[ii].toString());
               }              
          }

          // allow for blank entry
          chVariable.addItem("");

          // select the current variable from list (if one exists)
          if (variable == null || variable.length()==0) {
               chVariable.select("");
          } else {
               chVariable.select(variable);
          }
     }

     /**
      * Builds the list of String-typed variable names by insertion: each name goes before the
      * first kept name that compares greater, or at the end if none does. Example: names y, x, z
      * give [y], then x < y inserts at 0 for [x, y], then z is appended for [x, y, z]. Ordering is
      * String.compareTo, so uppercase letters sort before lowercase.
      */
     private String[] getVariableNamesFromContext() {
          Enumeration nameEnum = context.getNames();
          Vector resultNames   = new Vector ();

          // insert each s-variable name in resultNames alphabetically
          while (nameEnum.hasMoreElements()) {
               // Taken fresh for each name, because resultNames may have grown on the previous
               // pass.
               Enumeration resultEnum = resultNames.elements ();
               Object newElement      = nameEnum.nextElement ();
               int index              = 0;
               boolean foundIndex     = false;

               String name = (String)newElement;
               Class cls = context.getType(name);

               // Any exception here, such as a null type reaching isAssignableFrom, drops only
               // this name and the loop goes on.
               try {
                    // Keeps only names whose declared type can be assigned to String; the String
                    // class is looked up once and cached in stringClass.
                    if ((stringClass == null ? (stringClass = classForName ("java.lang.String")) : stringClass).isAssignableFrom (cls)) {
                         while (resultEnum.hasMoreElements ()) {
                              Object resultElement = resultEnum.nextElement ();
                              String newString = new String(newElement.toString());
                              String resultString = new String(resultElement.toString());
                              // Strict less-than, so a duplicate name lands after its existing
                              // equal entry, not before it.
                              if (newString.compareTo(resultString) < 0) {
                                   // indexOf finds the first equal element, which is this one
                                   // because the scan stops at the first larger name.
                                   index = resultNames.indexOf (resultElement);
                                   foundIndex = true;
                                   break;
                              }
                         }

                         if (foundIndex) {
                              resultNames.insertElementAt (newElement, index);
                         } else {
                              resultNames.addElement (newElement);
                         }
                    }
               } catch (Exception e) {
               }
          }

          // Yields an empty array, not null, when the context has no names of String type.
          resultNames.trimToSize ();
          String [] result = new String [resultNames.size()];
          resultNames.copyInto (result);
          return (result);
     }


     /**
     * GetHttpHeaderStepParamDlg Constructor
     */
     public GetHttpHeaderStepParamDlg(Frame parent) {
          // Modal by default with the title Parameter; it is 12 pixels wider than the header
          // dialog to fit the longer label, and the bounds are later shifted by addNotify.
          super(parent, "Parameter", true);

          //{{INIT_CONTROLS
          setLayout(null);
          setSize(264,121);
          setVisible(false);
          lblHeader.setText("Parameter:");
          add(lblHeader);
          lblHeader.setBounds(12,12,60,21);
          add(txtHeader);
          txtHeader.setBounds(84,12,168,21);
          lblVariable.setText("Variable:");
          add(lblVariable);
          lblVariable.setBounds(12,48,60,21);
          add(chVariable);
          chVariable.setBounds(84,48,168,21);
          btnOK.setLabel("OK");
          add(btnOK);
          btnOK.setBackground(java.awt.Color.lightGray);
          btnOK.setBounds(60,84,60,24);
          btnCancel.setLabel("Cancel");
          add(btnCancel);
          btnCancel.setBackground(java.awt.Color.lightGray);
          btnCancel.setBounds(156,84,60,24);
          //}}

          setTitle("Parameter");



          //{{REGISTER_LISTENERS
          SymWindow aSymWindow = new SymWindow();
          // Window close and both buttons are routed through the two inner listener classes below.
          this.addWindowListener(aSymWindow);
          SymAction lSymAction = new SymAction();
          btnOK.addActionListener(lSymAction);
          btnCancel.addActionListener(lSymAction);
          //}}
     }


     /**
     * GetHttpHeaderStepParamDlg Constructor
     */
     public GetHttpHeaderStepParamDlg(Frame parent, boolean modal) {
          // setModal overrides the modal flag that the base constructor fixed to true.
          this(parent);
          setModal(modal);
     }

     /**
      * Runs when the native peer is created, the first point at which getInsets reports real
      * border sizes. It grows the window by the insets and moves every child by the left and top
      * insets, so the fixed bounds are measured inside the border. Example: insets 4, 23, 4, 4
      * turn 264x121 into 272x148 and move the parameter field from (84,12) to (88,35).
      */
     public void addNotify() {
          // Record the size of the window prior to calling parents addNotify.
          Dimension d = getSize();

          super.addNotify();

          // Stops a later addNotify, such as a re-show after dispose, from growing the window and
          // shifting the components again.
          if (fComponentsAdjusted)
          return;

          // Adjust components according to the insets
          Insets insets = getInsets();
          setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
          Component components[] = getComponents();
          for (int i = 0; i < components.length; i++)
          {
               Point p = components[i].getLocation();
               p.translate(insets.left, insets.top);
               components[i].setLocation(p);
          }
          fComponentsAdjusted = true;
     }

     //{{DECLARE_CONTROLS

     private String name = "";

     /**
      * Chosen variable name; empty means none is chosen.
      */
     private String variable = "";

     /**
      * Source of the variable names and types; null until setContext.
      */
     private WFContextDefinition context = null;

     private boolean dialogOk;

     /**
      * Set once addNotify has applied the insets.
      */
     boolean fComponentsAdjusted = false;
     java.awt.Label lblHeader = new java.awt.Label();
     java.awt.TextField txtHeader = new java.awt.TextField();
     java.awt.Label lblVariable = new java.awt.Label();
     java.awt.Choice chVariable = new java.awt.Choice();
     java.awt.Button btnOK = new java.awt.Button();
     java.awt.Button btnCancel = new java.awt.Button();

     //}}

     /**
     * GetHttpHeaderStepParamDlg Constructor
     */
     public GetHttpHeaderStepParamDlg(Frame parent, String title, boolean modal) {
          this(parent, modal);
          setTitle(title);
     }

     // Centers the dialog over its parent when shown.
     public void setVisible(boolean b) {

          // Only showing repositions the dialog. Example: a parent at (100,100) sized 800x600 puts
          // the 264x121 dialog at (368,339), with halves rounded down.
          if (b)  {
               Rectangle bounds = getParent().getBounds();
               Rectangle abounds = getBounds();

               setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
               bounds.y + (bounds.height - abounds.height)/2);
          }
          super.setVisible(b);
     }

     class SymWindow extends java.awt.event.WindowAdapter
     {
          public void windowClosing(java.awt.event.WindowEvent event)
          {
               Object object = event.getSource();
               if (object == GetHttpHeaderStepParamDlg.this)
               GetHttpHeaderStepParamDlg_WindowClosing(event);
          }
     }

     void GetHttpHeaderStepParamDlg_WindowClosing(java.awt.event.WindowEvent event)
     {
          // Only hides the dialog: dialogOk keeps its value and the window is not disposed.
          setVisible(false); 
     }

     class SymAction implements java.awt.event.ActionListener
     {
          public void actionPerformed(java.awt.event.ActionEvent event)
          {
               Object object = event.getSource();
               // Dispatches by event source, because one listener serves both buttons.
               if (object == btnOK)
               btnOK_ActionPerformed(event);
               else if (object == btnCancel)
               btnCancel_ActionPerformed(event);
          }
     }

     /**
      * Checks the parameter text, then the variable choice; on either failure it shows an error
      * and returns with the dialog still open. name and variable are assigned before their checks,
      * so a failed attempt still changes what the getters return.
      */
     void btnOK_ActionPerformed(java.awt.event.ActionEvent event)
     {


          name = txtHeader.getText ();

          if (name.length() == 0) {
               popErrorDlg ("Error", "Please enter the Parameter.");

               return;
          }

          // getSelectedIndex is -1 only when the list has no items; choosing the blank entry
          // yields an empty string, which fails the next check.
          variable = (chVariable.getSelectedIndex() != -1 ? chVariable.getSelectedItem () : "");

          if (variable.length() == 0) {
               popErrorDlg ("Error", "Please select a variable.");

               return;
          }

          // Set only after both checks pass; dispose then lets a modal show return to the caller.
          dialogOk=true;

          dispose();
     }

     void btnCancel_ActionPerformed(java.awt.event.ActionEvent event)
     {
          // Marks the result as not accepted but leaves name and variable as OK last wrote them.
          dialogOk=false;
          dispose();         
     }

     /**
      * Shows a message box offset from the parent's top-left corner by one eighth of its width and
      * one quarter of its height; a parent at (0,0) sized 640x480 puts the box at (80,120).
      */
     void popErrorDlg (String title, String errMsg) {
          CoreMessageBox myDlg = new CoreMessageBox (new Frame());
          Dimension dim        = getParent().getSize();
          int x                = getParent().getLocation().x + (dim.width / 8);
          int y                = getParent().getLocation().y + (dim.height / 4);

          myDlg.setLocation (x,y);	
          myDlg.setTitle    (title);
          myDlg.setText     (errMsg);
          myDlg.show        ();	             
     }

     /**
      * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no
      * checked-exception handling.
      */
     static Class classForName(String className) {
          try {
               return Class.forName(className);
          } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
          }
     }

     /**
      * Shared by every instance and filled on first use in getVariableNamesFromContext.
      */
     private static Class stringClass;                          // cached String class
}
