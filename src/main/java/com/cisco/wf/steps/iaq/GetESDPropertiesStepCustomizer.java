/*
 * Provides an AWT editor panel for GetESDPropertiesStep. The constructor lays out one "General"
 * tab holding four labelled Choice drop-downs at fixed pixel positions. setObject binds the step
 * bean and fills the drop-downs with the names of the workflow's variables: String variables for
 * RSC, CQC and name, and Integer variables for the id. Each list starts with an empty entry
 * meaning "not set", and the bean's current names are preselected. canClose writes the four
 * selections back through the bean's setters. The variable lists come from the context definition
 * of the bean's container workflow and are sorted by name.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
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
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class GetESDPropertiesStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

    /**
     * Type selectors for getVariableNamesFromContext; they choose "java.lang.String" or
     * "java.lang.Integer" as the type-name suffix to match.
     */
    private static final int STRING_TYPE                 = 0;
  private static final int INT_TYPE                    = 1;
  /**
   * The step being edited; setObject sets it, and it must be set before canClose or the variable
   * lookups run.
   */
  protected GetESDPropertiesStep  theBean;
    protected PropertyChangeSupport support;
    /**
     * Key returned by getHelpTag.
     */
    private static final String helpTag = "get csq properties";

    /**
     * Scratch list reused by setObject; after setObject it holds the Integer variable names.
     */
    transient String[] variableNames = null;
    transient Class[]  variableTypes = null;

    /**
     * With a null layout, every setBounds call places its component at absolute pixel coordinates;
     * vetoes from the tab panel are ignored.
     */
    public GetESDPropertiesStepCustomizer() {
        setLayout(null);
        try{
          String[] tempString = new String[1];
          tempString[0] = "General";
          tabPanel.setPanelLabels(tempString);
        }catch ( PropertyVetoException e ){}

        setSize(503,311);
        add(tabPanel);
        tabPanel.setBounds(12,12,456,276);
        General.setLayout(null);
        tabPanel.add(General);
        General.setBounds(12,33,432,232);
        General.add(rscChoice);
        rscChoice.setBounds(180,99,132,25);
        rscLabel.setText("RSC:");
        General.add(rscLabel);
        rscLabel.setBounds(24,99,100,40);
        General.add(cqcChoice);
        cqcChoice.setBounds(180,138,132,25);
        General.add(esdIDChoice);
        esdIDChoice.setBounds(180,27,132,25);
        General.add(esdNameChoice);
        esdNameChoice.setBounds(180,63,132,25);
        cqcLabel.setText("CQC");
        General.add(cqcLabel);
        cqcLabel.setBounds(24,135,100,40);
        esdIdLabel.setText("CSQ ID");
        General.add(esdIdLabel);
        esdIdLabel.setBounds(24,27,100,40);
        esdNameLabel.setText("CSQ name");
        General.add(esdNameLabel);
        esdNameLabel.setBounds(24,63,100,40);

        try{
          // Shows the first and only tab, "General".
          tabPanel.setCurrentPanelNdx(0);
        }catch ( PropertyVetoException e ){}
    }

    /**
     * Instance field initializers run before the constructor body, so these components already
     * exist when the constructor lays them out.
     */
    TabPanel tabPanel = new TabPanel();
  Panel General = new Panel();
    Choice rscChoice = new Choice();
  Label rscLabel = new Label();
    Choice cqcChoice = new Choice();
    Choice esdIDChoice = new Choice();
    Choice esdNameChoice = new Choice();
    Label cqcLabel = new Label();
    Label esdIdLabel = new Label();
    Label esdNameLabel = new Label();

    /**
     * Listener registration is accepted but ignored, so no property change events are sent.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {}
    public void removePropertyChangeListener(PropertyChangeListener listener) {}

    /**
     * Adds "" first so that the empty entry means no variable. A stored name missing from a list
     * leaves the empty entry selected, because Choice.select(String) changes nothing when no item
     * matches.
     */
    public void setObject(Object bean) {
        System.out.println("GetESDProperties.setObject() reached");
        this.theBean = (GetESDPropertiesStep)bean;

        rscChoice.addItem("");
        cqcChoice.addItem("");
        esdNameChoice.addItem("");
        esdIDChoice.addItem("");

        // One String list feeds three drop-downs, because RSC, CQC and name all need String
        // variables.
        variableNames = getVariableNamesFromContext(STRING_TYPE);
        if ( variableNames != null ){
          for ( int i=0; i<variableNames.length; i++ ) {
            rscChoice.addItem(variableNames[i]);
            cqcChoice.addItem(variableNames[i]);
            esdNameChoice.addItem(variableNames[i]);
          }
        }

        variableNames = getVariableNamesFromContext(INT_TYPE);
        if ( variableNames != null ){
          for ( int i=0; i<variableNames.length; i++ ) {
            esdIDChoice.addItem(variableNames[i]);
          }
        }

        rscChoice.select(theBean.getRSC());
        cqcChoice.select(theBean.getCQC());
        esdNameChoice.select(theBean.getESDName());
        esdIDChoice.select(theBean.getESDId());
    }
    /**
     * Returns null when the bean has no container workflow or no context definition. Otherwise it
     * returns the names whose type name ends with the requested suffix, sorted by insertion. For
     * example, with [b, d] already stored, "c" stops at "d" and is inserted at index 1, giving [b,
     * c, d], while "e" finds no larger element and is appended.
     */
    private String[] getVariableNamesFromContext(int type) {
      
      WFWorkflow container = theBean.getContainer();
      if ( container == null )
        return null;
      
      WFContextDefinition context = container.getContextDefinition();
      if ( context == null )
        return null;
      
      Enumeration nameEnum = context.getNames();
      Vector resultArray = new Vector();
      
      while ( nameEnum.hasMoreElements() ) {
        // A fresh enumeration over the sorted results is taken for each candidate, before any
        // insertion, so the scan always starts from the smallest name.
        Enumeration resultEnum = resultArray.elements();
        Object newElement = nameEnum.nextElement();
        
        // Matching with endsWith lets any prefix before the qualified class name still match.
        String typeName = context.getType((String)newElement).toString();
        String typeToGet = "";
        switch (type) {
          case STRING_TYPE:
            typeToGet = "java.lang.String";
            break;

          case INT_TYPE:
            typeToGet = "java.lang.Integer";
            break;
          default:
            break;
        }
        
        if ( typeName.endsWith(typeToGet) ) {
          int index = 0;
          boolean foundIndex = false;
          while ( resultEnum.hasMoreElements() ) {
            Object resultElement = resultEnum.nextElement();
            String newString = new String(newElement.toString());
            String resultString = new String(resultElement.toString());
            // compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts before
            // "alpha".
            if ( newString.compareTo(resultString) < 0 ) {
              index = resultArray.indexOf(resultElement);
              foundIndex = true;
              break;
            }
          }
          if ( foundIndex == true )
            resultArray.insertElementAt(newElement,index);
          else
            resultArray.addElement(newElement);
        }
      }
      // Copies the results into an exact-size array; when no variable matches, the array is empty
      // rather than null.
      resultArray.trimToSize();
      String[] result = new String[resultArray.size()];
      resultArray.copyInto(result);
      return result;
    }


    /**
     * Always allows closing. It stores the selected names, and an empty selection stores "", which
     * preprocess maps to -1 so that execute skips that output.
     */
    public boolean canClose() {

    theBean.setESDId(esdIDChoice.getSelectedItem());
    theBean.setESDName(esdNameChoice.getSelectedItem());
    theBean.setCQC(cqcChoice.getSelectedItem());
    theBean.setRSC(rscChoice.getSelectedItem());
        return true;
    }

  /**
   * Returns the container workflow's context definition, or null when the bean has no container or
   * the container has no definition.
   */
  private WFContextDefinition getContextDefinition () {
      WFWorkflow container = theBean.getContainer();
      if ( container == null )
        return null;
      
      // get context definition
      WFContextDefinition context = container.getContextDefinition();
      if ( context == null )
        return null;
    return context;
   }
   public String getHelpTag() {
    return helpTag;
  }

  /**
   * Centers the dialog over the parent: x = parentX + (parentWidth - dialogWidth) / 2. For
   * example, a parent at 100 with width 500 and a dialog 200 wide gives x = 250. It needs this
   * panel to have a parent.
   */
  private void invokeMessageBox(String title,String msg){
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);
    Dimension dlgSize = dlg.getSize();
    // Define a Dimension object
    Dimension parentSize = this.getParent().getSize();
    int x = this.getParent().getLocation().x + ((parentSize.width - dlgSize.width) / 2);
    int y = this.getParent().getLocation().y + ((parentSize.height- dlgSize.height)/ 2);
    dlg.setLocation(x,y);
    dlg.setText(msg);

    dlg.show();
  }
    /**
     * Checks each non-empty selection in the order id, name, CQC, RSC against variableTypes at
     * that selection's index. The first mismatch shows a dialog and returns false, so later
     * properties are not set.
     */
    private boolean verifyTypeAndSet() {

    Class classType ;
    String classTypeStr;

      if ( !esdIDChoice.getSelectedItem().equals("") ) {
        classType= variableTypes[esdIDChoice.getSelectedIndex()] ;
        classTypeStr= classType.getName() ;
        if ( (classTypeStr.equalsIgnoreCase("java.lang.Integer")) ) {
          theBean.setESDId(esdIDChoice.getSelectedItem());
        } else {
          invokeMessageBox("Type Mismatch","Please select a CSQ ID variable of type integer, float, long, double or BigDecimal.");
          return false;
        }
      }
      if ( !esdNameChoice.getSelectedItem().equals("") ) {
        classType= variableTypes[esdNameChoice.getSelectedIndex()] ;
        classTypeStr= classType.getName() ;
        if ( classTypeStr.equalsIgnoreCase("java.lang.String")  ) {
          theBean.setESDName(esdNameChoice.getSelectedItem());
        } else {
          invokeMessageBox("Type Mismatch","Please select a CSQ name variable of type java.lang.String.");
                
          return false;
        }
      }
      if ( !cqcChoice.getSelectedItem().equals("") ) {
        classType= variableTypes[cqcChoice.getSelectedIndex()] ;
        classTypeStr= classType.getName() ;
        if ( classTypeStr.equalsIgnoreCase("java.lang.String")  ) {
          theBean.setCQC(cqcChoice.getSelectedItem());
        } else {
          invokeMessageBox("Type Mismatch","Please select a cqc variable of type java.lang.String.");

          return false;
        }
      }
      if ( !rscChoice.getSelectedItem().equals("") ) {
        classType= variableTypes[rscChoice.getSelectedIndex()] ;
        classTypeStr= classType.getName() ;
        if ( classTypeStr.equalsIgnoreCase("java.lang.String")  ) {
          theBean.setRSC(rscChoice.getSelectedItem());
        } else {
          invokeMessageBox("Type Mismatch","Please select a rsrc variable of type java.lang.String.");
          return false;
        }
      }
     return true;
    }
    /**
     * Uses the tab panel's bounds as the preferred size: 456 by 276, as set in the constructor.
     */
    public Dimension getPreferredSize(){
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }
}
