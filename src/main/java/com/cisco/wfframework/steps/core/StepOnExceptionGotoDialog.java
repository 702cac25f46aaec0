/*
 * Stand-alone AWT dialog for picking an exception and a target label for one row of a
 * StepOnExceptionEnumeration. setExceptionAndLabel fills two choices from the enumeration, appends
 * a blank to each, preselects the given values and remembers the enumeration and the row. OK
 * rejects blank choices; otherwise it passes the pair and the row back through
 * setExceptionNameAndLabelName and disposes the dialog. Cancel disposes without a callback, and
 * closing the window only hides it. setExceptionAndLabel must run before OK is pressed, because OK
 * calls the stored enumeration.
 */
package com.cisco.wfframework.steps.core;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

public class StepOnExceptionGotoDialog extends Dialog {
   /**
    * The constructors chain from the titled one to the modal one to the base one, and only the
    * base one builds the controls.
    */
   public StepOnExceptionGotoDialog(Frame parent, boolean modal)
   {
      this(parent);
      setModal(modal);
   }
  public  StepOnExceptionGotoDialog(Frame parent)
   {
      super(parent);
      // Controls are placed at absolute coordinates measured from the dialog's outer corner;
      // addNotify shifts them past the borders later.
      setLayout(null);
      setSize(372,322);
      setVisible(false);
      ExceptionLabel.setText("Select an exception from the list");
      add(ExceptionLabel);
      ExceptionLabel.setBounds(12,12,264,40);
      add(ExceptionList);
      ExceptionList.setBounds(12,60,348,25);
      BranchLabel.setText("Select a label from the list");
      add(BranchLabel);
      BranchLabel.setBounds(12,144,264,36);
      add(LabelList);
      LabelList.setBounds(12,180,348,25);
      OKBtn.setLabel("OK");
      add(OKBtn);
      OKBtn.setBackground(java.awt.Color.lightGray);
      OKBtn.setBounds(72,276,60,24);
      CancelBtn.setLabel("Cancel");
      add(CancelBtn);
      CancelBtn.setBackground(java.awt.Color.lightGray);
      CancelBtn.setBounds(192,276,60,24);
    // One SymAction serves both buttons and tells them apart by event source.
    SymWindow aSymWindow = new SymWindow(this);
    addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    OKBtn.addActionListener(lSymAction);
    CancelBtn.addActionListener(lSymAction);
    }

  /**
   * Guards addNotify, which grows the dialog by its insets and moves every control by the left and
   * top inset just once. Without it a repeated addNotify would shift everything again; e.g. insets
   * of 23 top and 4 on the other sides turn 372x322 into 380x349.
   */
  boolean fComponentsAdjusted = false;

  // Shifts the components by the insets once the peer exists.
  public void addNotify() {Dimension d=getSize();super.addNotify();if(fComponentsAdjusted)return;Insets insets=getInsets();setSize(insets.left+insets.right+d.width,insets.top+insets.bottom+d.height);Component[] components=getComponents();for(int i=0;i<components.length;i++){Point p=components[i].getLocation();p.translate(insets.left,insets.top);components[i].setLocation(p);}fComponentsAdjusted=true;} 
   public StepOnExceptionGotoDialog(Frame parent, String title, boolean modal)
   {
      this(parent, modal);
      setTitle(title);
   }
   /**
    * Before showing, the dialog is centred on its parent using integer division; parent bounds
    * (100,100,800,600) place a 372x322 dialog at (314,239).
    */
   public void setVisible(boolean b)
   {
      if (b)
      {
                        Rectangle rect = getParent().getBounds();
          Rectangle abounds = getBounds(); 
                        setLocation(rect.x + (rect.width - abounds.width) / 2, 
                                        rect.y + (rect.height - abounds.height) / 2);
      }
      super.setVisible(b);
   }
   //{{DECLARE_CONTROLS
   java.awt.Label ExceptionLabel = new java.awt.Label();
   java.awt.Choice ExceptionList = new java.awt.Choice();
   java.awt.Label BranchLabel = new java.awt.Label();
   java.awt.Choice LabelList = new java.awt.Choice();
   java.awt.Button OKBtn = new java.awt.Button();
   java.awt.Button CancelBtn = new java.awt.Button();
   //}}
   static class SymWindow extends java.awt.event.WindowAdapter
   {
      private final StepOnExceptionGotoDialog owner;
      SymWindow(StepOnExceptionGotoDialog owner)
      {
         this.owner = owner;
      }
      public void windowClosing(java.awt.event.WindowEvent event)
      {
         Object object = event.getSource();
         // Only close events from the owning dialog are acted on.
         if (object == owner )
            owner.StepOnExceptionGotoDialog_WindowClosing(event);
      }
   }

   void StepOnExceptionGotoDialog_WindowClosing(java.awt.event.WindowEvent event)
   {
    // Closing the window hides the dialog without disposing it and without calling back.
    setVisible(false);
   }

   class SymAction implements java.awt.event.ActionListener
   {
      public void actionPerformed(java.awt.event.ActionEvent event)
      {
         Object object = event.getSource();
         if (object == OKBtn )
            OKBtn_ActionPerformed(event);
         else if (object == StepOnExceptionGotoDialog.this.CancelBtn)
            CancelBtn_ActionPerformed(event);
      }
   }

   void OKBtn_ActionPerformed(java.awt.event.ActionEvent event)
   {
        String exception = ExceptionList.getSelectedItem();
        String label = LabelList.getSelectedItem();
        // The blank entries added by setExceptionAndLabel have length 0; on failure an error box
        // appears and the dialog stays open.
        if ( exception.length() == 0  || label.length() == 0 ) {
            popErrorDlg("Error","Please check your selections");
            return;
        }
        // The row number goes back with the choices so the enumeration knows which entry to
        // update.
        enum_.setExceptionNameAndLabelName(exception, label, row);
        dispose();
   }

   void CancelBtn_ActionPerformed(java.awt.event.ActionEvent event)
   {
    dispose();
   }

   private String selectedException = null;
   private String selectedLabel = null;
   /**
    * Set by setExceptionAndLabel; OK calls back through it.
    */
   private StepOnExceptionEnumeration enum_ = null;
   private int row = 0;
   void setExceptionAndLabel(StepOnExceptionEnumeration e, String exception, String label, int whichRow)
   {

      Enumeration keys = e.enumerateExceptions();
        while (keys.hasMoreElements() ) {
            ExceptionList.add( (String) keys.nextElement() );
        }
        ExceptionList.add("");
        // If the given exception is not in the list, Choice.select leaves the current selection as
        // it is.
        ExceptionList.select(exception);

        String[] labels = e.enumerateLabels();
        for (int i = 0; i < labels.length; i++) {
            LabelList.add(labels[i]);
        }
        LabelList.add("");
        LabelList.select(label);

        enum_ = e;
        selectedException = exception;
        selectedLabel = label;
        row = whichRow;
    }

    void popErrorDlg( String title, String errMsg ) {

        CoreMessageBox  myDlg = new CoreMessageBox(new Frame());

        // Same placement as the customizer's error box: one eighth across and one quarter down
        // from the parent's corner.
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
   }
}
