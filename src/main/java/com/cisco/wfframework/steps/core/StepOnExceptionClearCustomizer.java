package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import symantec.itools.awt.TabPanel;

/*****

     The Customizer is responsible for holding the dialog
     used to customize property settings of a Bean.

*****/

public class StepOnExceptionClearCustomizer extends    Container
                                          implements Customizer, ExtendedCustomizerUI {

    protected StepOnExceptionClear theBean;
    protected PropertyChangeSupport support;
    private static final String helpTag="onexceptclr";

    /**
    **  Creates the customizer panel.
    **/
    public StepOnExceptionClearCustomizer() {

       support = new PropertyChangeSupport(this);
       this.setSize(421, 217);
        try
        {
          String[] tempString = new String[1];
                tempString[0]= new String("General");
                Basic.setPanelLabels(tempString);
            }
            catch (java.beans.PropertyVetoException e)  { }
    
       this.add(Basic);
       Basic.setBounds(0, 0, 408, 204);
       General.setLayout(null);
       Basic.add(General);
       General.setBounds(12, 33, 384, 160);
           labelInfoLabel.setText("Clear the exception from the list.");
       General.add(labelInfoLabel);
       labelInfoLabel.setBounds(12, 15, 180, 24);
       General.add(ExceptionList);
       ExceptionList.setBounds(12, 39, 360, 108);

       try {   Basic.setCurrentPanelNdx(0); }
         catch( java.beans.PropertyVetoException e ) { }

        // The returned insets are not used.
        this.getInsets();

    }

    TabPanel Basic=new TabPanel();
    Panel General=new Panel();
        Label labelInfoLabel=new Label();
    /**
     * Four rows are visible; further entries scroll.
     */
    List ExceptionList=new List(4);
    /**
    **  The setObject method is required to maintain our bean reference.
    **/
    public void setObject( Object bean) {

        this.theBean = (StepOnExceptionClear)bean;

        String whichException = theBean.getException( );
        int index=0;

        Enumeration keys = enumerateExceptions( );
        while( keys.hasMoreElements( ) ) {
            String temp = (String)keys.nextElement( );
            ExceptionList.add( temp );
            // Selects the row matching the bean's current exception; index counts rows added so
            // far so it matches the list position.
            if( temp.compareTo( whichException ) == 0 )
                ExceptionList.select( index );
            index++;
        }
        // A blank row is added last; choosing it counts as no selection in canClose.
        ExceptionList.add( "" );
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
        Rectangle myRect = Basic.getBounds( );
        return( new Dimension( myRect.getSize( ) ) );
    }

    /**
     **   Determine if the window can be closed.
    **/
    public boolean canClose() {

        // Null when nothing is selected, empty when the trailing blank row is chosen; both keep
        // the dialog open.
        String myExceptionName = ExceptionList.getSelectedItem();

        if ((myExceptionName == null) || (myExceptionName.length()==0))
        {
           popErrorDlg("Error", "Select an exception");
           return(false);
        }/*end of if*/
        else
        {
           theBean.setException( ExceptionList.getSelectedItem() );
        }/*end of else*/

        return( true );
    }

    /**
    **  The following method is used to enumerate all of the defined 
    **  exception by name.
    **/
    public Enumeration enumerateExceptions( )
    {
       // The list shows the hashtable values, so entries are exception names and their order is
       // not fixed.
       Hashtable exceptionList = ExceptionBrowser.instance( ).getExceptionList( );
       return( exceptionList.elements( ) );
    }

    void popErrorDlg(String title, String errMsg)
    {
      CoreMessageBox myDlg   = new CoreMessageBox(new Frame());
            Dimension dim = (getParent().getSize());
            int x=getParent().getLocation().x+(dim.width/8);
            int y=getParent().getLocation().y+(dim.height/4);
      myDlg.setLocation(x,y);
      myDlg.setTitle(title);
      myDlg.setText(errMsg);
      myDlg.show( );
    }

    public String getHelpTag()
    {   return(helpTag);
    }
}
