/*
 * An AWT customizer panel lets a user edit a StepLabel's label in a text field shown on a single
 * "General" tab. setObject binds the bean and fills the field. canClose then checks the entry
 * against the workflow's labels, writes it to the bean and notifies listeners. addNotify registers
 * the panel with a parent Dialog so that windowOpened can focus the field.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class StepLabelCustomizer extends    Container
                                  implements WindowListener, Customizer, ExtendedCustomizerUI {

    /**
     * Set only by setObject; canClose and getLabelsFromContext dereference it, so setObject must
     * run before either.
     */
    protected StepLabel theBean;
    protected PropertyChangeSupport support;
    private static final String helpTag="label";

    /**
    **  Creates the label customizer panel.
    **/
    public StepLabelCustomizer() {

           support = new PropertyChangeSupport(this);
           this.setSize(276, 132);
        try
        {
          String[] tempString = new String[1];
                tempString[0]= new String("General");
                // The veto exception is ignored, so a refused label leaves the tab unnamed.
                Basic.setPanelLabels(tempString);
            }
            catch (java.beans.PropertyVetoException e)  { }
        
           this.add(Basic);
           Basic.setBounds(0, 0, 264, 120);
           General.setLayout(null);
           Basic.add(General);
           General.setBounds(12, 33, 240, 76);
           General.add(labelInformation);
           labelInformation.setBounds(12, 27, 216, 24);
                 labelInfoLabel.setText("Enter label name.");
           General.add(labelInfoLabel);
           labelInfoLabel.setBounds(12, 3, 108, 24);

           try {   Basic.setCurrentPanelNdx(0); }
             catch( java.beans.PropertyVetoException e ) { }
           }

    /**
     * Field initializers run before the constructor body, so these components already exist when
     * the constructor adds and positions them.
     */
    TabPanel Basic=new TabPanel();
    Panel General=new Panel();
        TextField labelInformation=new TextField();
    Label labelInfoLabel=new Label();
    /**
    **  The setObject method is required to maintain our bean reference.
    **/
    public void setObject( Object bean) {
        // A bean that is not a StepLabel raises ClassCastException here.
        this.theBean = (StepLabel)bean;
        String myLabel = theBean.getLabel();
        labelInformation.setText( myLabel );
    }

    /**
    **  Removes a listener from the listener list.
    **/
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
    **  We are required to add ourselves to listener list.
    **/
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
    **  Determines the preferred size of the Customizer.
    **/
    public Dimension getPreferredSize() {

        // The preferred size is the size of the TabPanel
        Rectangle myRect = Basic.getBounds();
        // This is 264x120 from the constructor, not the 276x132 set on the container itself.
        return new Dimension( myRect.getSize( ) );
    }

    private String[] getLabelsFromContext()
    {
      // With no container this returns null, and canClose's loop then treats every entered label
      // as unique.
      WFWorkflow container = ((WFJBStep)this.theBean).getContainer();
      if (container != null) 
      {
        return container.getLabels();
      } 
      else
        return null;
    }

    /**
    **   Determine if the window can be closed.
    **/
    public boolean canClose() {

        String myLabel="";

        myLabel  = labelInformation.getText();
        // The step's own current label is kept so that re-entering it is not reported as a
        // duplicate. For example, with the bean label "A" and container labels {"A","B"}, entering
        // "A" passes and entering "B" fails.
        String currentLabel = theBean.getLabel();

        /*if we do not enter anything , then default name will be generated*/
        if (myLabel == null || myLabel.length() ==0)  {

           /*generate correct label using setLabel method*/
           theBean.setLabel(theBean.generateLabel());
        }/*end of if*/
        else {

           /* if we enter a label , then check for duplicates first*/
           boolean found=false;

           String allLabels[]=getLabelsFromContext();
           // The null check sits in the loop condition, so a null array simply skips the loop.
           for (int i=0;allLabels != null && i<allLabels.length;i++)
           {
              if ((allLabels[i].compareTo(myLabel))== 0)
                  {
                   if (!allLabels[i].equals(currentLabel))
                   {
                     found=true;
                     break;
                   }
                  }

           }/*end of for*/

           if (found)
           {
            popErrorDlg("Error", "Duplicate Label");
            // Returning false keeps the dialog open and leaves the bean's label unchanged.
            return(false);
           }
           else
              theBean.setLabel(myLabel);
        }/*end of else*/

        // Reached on both the generated-label and the new-label paths. A null property name with
        // null values is still delivered to every listener as an unspecified change.
        support.firePropertyChange (null, null, null);

        return(true);
    }

    void popErrorDlg(String title, String errMsg)
    {
      CoreMessageBox myDlg   = new CoreMessageBox(new Frame());
            Dimension dim = (getParent().getSize());
            // The box is offset from the parent's corner by an eighth of its width and a quarter
            // of its height. For a parent at (100,100) sized 400x200, it lands at (150,150).
            int x=getParent().getLocation().x+(dim.width/8);
            int y=getParent().getLocation().y+(dim.height/4);
      myDlg.setLocation(x,y);
      myDlg.setTitle(title);
      myDlg.setText(errMsg);
      myDlg.show( );
    }
    /*--------- WINDOW EVENT IMPLEMENTATIONS ----------------*/
    public void windowOpened(WindowEvent e) {
        labelInformation.setVisible(true);
        // Runs only when addNotify found a Dialog parent and registered this listener.
        labelInformation.requestFocus();
    }

    public String getHelpTag()
    {  
      return(helpTag);
    }
    
    public void windowClosed(WindowEvent e) { }
    public void windowClosing(WindowEvent e) { }

    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }

    /*----- ADDITIONS TO REGISTER LISTENER -----*/
    public void addNotify() {

        super.addNotify();
        Component cmp = this.getParent();
        // Other parent types get no listener, so windowOpened never fires for them.
        if (cmp instanceof Dialog)
            ( (Dialog) cmp ).addWindowListener( this );
    }

}
