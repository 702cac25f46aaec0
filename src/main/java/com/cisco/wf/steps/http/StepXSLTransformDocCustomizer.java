/*
 * AWT customizer that edits a StepXSLTransformDoc. setObject fills the widgets from the bean and
 * the workflow context. The user moves variable names between an available list and an ordered
 * output list and picks a stylesheet path and a result document. canClose validates the form and
 * only then writes all three values back to the bean, and the output list order becomes the order
 * in which the step emits its XML elements. Button presses and double-clicks on either list are
 * routed through one SymAction listener.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 *  Customizer for various document transformation step
 *
 */
public class StepXSLTransformDocCustomizer extends AbstractCustomizer implements ExtendedCustomizerUI
{

  protected StepXSLTransformDoc theBean;
  /**
   * Holds the listeners added or removed through this customizer's own listener methods.
   */
  protected PropertyChangeSupport support = new PropertyChangeSupport(this);

  // Variables to store context (for tool-time)
  private String[] variableNames = null;
  /**
   * Parallel to variableNames: index i of each array describes the same context variable.
   */
  private Object[] variableValues = null;
  private Class[]  variableTypes = null;

  private final static String HELPTAG = "xsltransformdocument";

  TabPanel General = new TabPanel();
  Panel Basic = new Panel();
  Label OutputParametersLabel = new Label();
  Label SourceLabel = new Label();
  /**
   * Four visible rows; Source lists the selectable variables and Destination the chosen ones, in
   * order.
   */
  List Source = new List(4);
  Button SelectItem = new Button();
  Button DeselectItem = new Button();
  Label DestinationLabel = new Label();
  List Destination = new List(4);
  Button MoveUp = new Button();
  Button MoveDown = new Button();
  Label XsltLabel = new Label();
  TextField XsltFilename = new TextField();
  Label TransDocLabel = new Label();
  /**
   * Lists only context variables whose type is a com.cisco.doc.Document.
   */
  Choice TransDocList = new Choice();

  public StepXSLTransformDocCustomizer()
  {
    setSize(538,350);
    getInsets();
    try
    {
      String[] tempString = new String[1];
      tempString[0] = "General";
      // A veto on the tab labels is ignored and construction continues.
      General.setPanelLabels(tempString);
     }
    catch(PropertyVetoException e)
    {
    }
    this.add(General);
    General.setBounds(0,0,528,336);
    // A null layout makes the setBounds pixel positions below take effect directly.
    Basic.setLayout(null);
    General.add(Basic);
    Basic.setBounds(12,33,504,292);
    OutputParametersLabel.setText("Output:");
    Basic.add(OutputParametersLabel);
    OutputParametersLabel.setBounds(12,51,84,24);
    SourceLabel.setText("List");
    Basic.add(SourceLabel);
    SourceLabel.setBounds(120,51,100,24);
    Basic.add(Source);
    Source.setBounds(120,75,108,156);
    SelectItem.setLabel(">>");
    Basic.add(SelectItem);
    SelectItem.setBackground(java.awt.Color.lightGray);
    SelectItem.setBounds(240,111,60,24);
    DeselectItem.setLabel("<<");
    Basic.add(DeselectItem);
    DeselectItem.setBackground(java.awt.Color.lightGray);
    DeselectItem.setBounds(240,159,60,24);
    DestinationLabel.setText("Output Parameters");
    Basic.add(DestinationLabel);
    DestinationLabel.setBounds(312,51,120,24);
    Basic.add(Destination);
    Destination.setBounds(312,75,108,156);
    MoveUp.setLabel("Up");
    Basic.add(MoveUp);
    MoveUp.setBackground(java.awt.Color.lightGray);
    MoveUp.setBounds(432,111,60,24);
    MoveDown.setLabel("Down");
    Basic.add(MoveDown);
    MoveDown.setBackground(java.awt.Color.lightGray);
    MoveDown.setBounds(432,159,60,24);
    XsltLabel.setText("XSL Stylesheet:");
    Basic.add(XsltLabel);
    XsltLabel.setBounds(12,255,100,24);
    Basic.add(XsltFilename);
    XsltFilename.setBounds(120,255,240,24);
    TransDocLabel.setText("Result Document:");
    Basic.add(TransDocLabel);
    TransDocLabel.setBounds(12,15,100,24);
    Basic.add(TransDocList);
    TransDocList.setBounds(120,15,240,21);
    try
    {
      General.setCurrentPanelNdx(0);
      }
    catch(PropertyVetoException e)
    {
    }

    // One listener serves all four buttons and both lists; for an AWT List an action event means a
    // double-click on an item.
    SymAction lSymAction = new SymAction();
    SelectItem.addActionListener(lSymAction);
    DeselectItem.addActionListener(lSymAction);
    MoveUp.addActionListener(lSymAction);
    MoveDown.addActionListener(lSymAction);
    Source.addActionListener(lSymAction);
    Destination.addActionListener(lSymAction);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    support.removePropertyChangeListener(l);
  }
    
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    support.addPropertyChangeListener(l);
  }

  public Dimension getPreferredSize()
  {
    Rectangle myRect = General.getBounds();
    return new Dimension(myRect.getSize());
  }

  /**
   * Fills the form in this order: the context variable arrays, the available list, the output list
   * from the bean, the stylesheet path and the result choice. The available list is built first so
   * that each saved output name can then be taken out of it.
   */
  public void setObject(Object bean)
  {
    theBean = (StepXSLTransformDoc) bean;
    
    /*
     * retrieve UI label and initial values from the context definition
     */
    getVariableInfoFromContext();
    // Copies the arrays that getVariableInfoFromContext filled on the superclass into this class's
    // own fields.
    variableNames = super.variableNames;
    variableValues = super.variableValues;
    variableTypes = super.variableTypes;

    // Populate available input list from the context
    Source.removeAll();
    if(variableNames != null)
    {
      for(int i=0; i< variableNames.length; i++)
      {
        Class type = variableTypes[i];
	try
        {
	  // Only String, Integer, Float and Boolean variables are offered; an exception for one entry,
	  // such as a null type, is swallowed so the rest still load.
	  if(String.class.isAssignableFrom(type))
          {
	    Source.addItem(variableNames[i]);
	  }
	  else if (Integer.class.isAssignableFrom(type))
          {
	    Source.addItem(variableNames[i]);
	  }
          else if (Float.class.isAssignableFrom(type))
          {
	    Source.addItem(variableNames[i]);
	  }
	  else if (Boolean.class.isAssignableFrom(type))
	    Source.addItem(variableNames[i]);
	}
	catch (Exception i_ex) {}
      }
      // add an empty line
      Source.addItem("");
    }

    // Populate output selections
    Vector outputParams = theBean.getOutputParams(); 
    // Saved names that are no longer defined in the context are dropped without notice; the rest
    // keep their saved order.
    if (outputParams != null)
    {
      for (Enumeration i = outputParams.elements(); i.hasMoreElements(); )
      {
	String variable = (String) i.nextElement();

        if (isVariableExists(variable))
        {
          Destination.add(variable); // keep same order
          // AWT List.remove throws IllegalArgumentException when the name is absent, e.g. a saved
          // variable whose type is not among the four offered, so that case is ignored.
          try { Source.remove(variable); } catch (IllegalArgumentException e) {}
        }
      }
    }

    if (theBean.getStylesheet() == null)
      XsltFilename.setText("");
    else 
      XsltFilename.setText(theBean.getStylesheet());

    // Populate the Result document choice
    TransDocList.removeAll();    
    if(variableNames != null)
    {
      // Only variables whose type can hold a com.cisco.doc.Document are offered as the result, and
      // a blank entry is added at the end.
      Class ref = com.cisco.doc.Document.class;

      for(int i=0; i< variableNames.length; i++)
      {
        Class type = variableTypes[i];
	if(ref.isAssignableFrom(type)) 
          TransDocList.addItem(variableNames[i]);
      }
      // add an empty line
      TransDocList.addItem("");
    }
    // A null name selects the blank entry, which canClose later rejects; a name not in the choice
    // leaves the selection unchanged, as Choice.select does.
    if (theBean.getOutputDoc() == null)
      TransDocList.select(""); // the empty line
    else 
      TransDocList.select(theBean.getOutputDoc());
  }
  
  /**  Get the context from the "getContainer" call.
    return null if can't find one.
    */
  WFContextDefinition getContext()
  {
    // Returns null when the bean has no container yet or the container has no context definition.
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

  boolean isVariableExists(String variable)
  {
    WFContextDefinition ctx = getContext();

    if (ctx.indexOf(variable) < 0) 
      return false;
    return true;
  }

  // check that there is at least one selected output parameter.
  public boolean canClose() 
  {
    String [] 	items	= Destination.getItems();
    Vector		outpars	= null;

    if ( items.length == 0 )
    {
      popErrorDlg("Error", "Please select the items." );
      return false;
    }

    // Copied in the displayed order, which becomes the element order in the step's XML.
    outpars = new Vector( items.length );
    for ( int i = 0; i < items.length; i++ )
      outpars.addElement( items[i] );

    String styleSheet = XsltFilename.getText();
    if (styleSheet == null || styleSheet.length() == 0) 
    {
  	  popErrorDlg("Error", "Please enter stylesheet name." );
  	  return false;
    }
    //check the transformation document
    String transDoc = TransDocList.getSelectedItem();
    if (transDoc == null || transDoc.length() == 0)
    {
      popErrorDlg("Error", "Please select the result document.");
      return false;
    }
    // Done with the checking, now store the values back into the bean
    theBean.setOutputParams(outpars);
    theBean.setStylesheet(styleSheet); 
    theBean.setOutputDoc(transDoc);
    return true;
  }

  /** Utility function for popping out an error message box */
  void popErrorDlg(String title, String errMsg)
  {
    // Places the box an eighth of the parent's width and a quarter of its height from the parent's
    // top-left corner, e.g. a parent at (100,50) sized 800x400 gives (200,150).
    CoreMessageBox myDlg = new CoreMessageBox(new Frame());
    java.awt.Dimension dim = this.getParent().getSize();
    int x = this.getParent().getLocation().x + dim.width/8;
    int y = this.getParent().getLocation().y + dim.height/4;
    myDlg.setLocation(x, y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }

  /*
   * getHelpTag
   *
   * returns help tag for this customizer
   */
   public String getHelpTag()
   {
     return HELPTAG;
   }

  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == SelectItem)
        SelectItem_ActionPerformed(event);
      else if (object == DeselectItem)
        DeselectItem_ActionPerformed(event);
      else if (object == MoveUp)
        MoveUp_ActionPerformed(event);
      else if (object == MoveDown)
        MoveDown_ActionPerformed(event);
      else if (object == Source)
        Source_ActionPerformed(event);
      else if (object == Destination)
        Destination_ActionPerformed(event);
    }
  }

  void SelectItem_ActionPerformed(ActionEvent event)
  {
    moveSource2Destination();
  }

  /**
   * Blank or missing selections are ignored, so the trailing empty row of Source never reaches the
   * output list.
   */
  void moveSource2Destination()
  {
    String sourceItem = Source.getSelectedItem();
    if (sourceItem != null && sourceItem.length() != 0)
    {
      Source.remove(sourceItem);
      Destination.addItem(sourceItem);
    }
  }


  void DeselectItem_ActionPerformed(ActionEvent event)
  {
    moveDestination2Source();
  }

  void moveDestination2Source()
  {
    String destItem = Destination.getSelectedItem();
    if (destItem != null && destItem.length() != 0)
    {
      Destination.remove(destItem);
      // Returned names go to the top of Source, not back to their earlier position.
      Source.add(destItem, 0);
    }
  }

  void MoveUp_ActionPerformed(ActionEvent event)
  {
    String destItem = Destination.getSelectedItem();
    if (destItem != null && destItem.length() != 0)
    {
      // move up, insert before (-1) the currently selected item.
      int selectedIndex = Destination.getSelectedIndex();
      if (selectedIndex == 0)
        return; // can't move = selected item is already the first

      Destination.remove(destItem);
      Destination.add(destItem, selectedIndex-1);
      Destination.select(selectedIndex-1);
    }
  }
	
  void MoveDown_ActionPerformed(ActionEvent event)
  {
    String destItem = Destination.getSelectedItem();
    if (destItem != null && destItem.length() != 0)
    {
      // move down, insert after (+1) the currently selected item.
      int selectedIndex = Destination.getSelectedIndex();
      // With [a,b,c] and a selected at 0, a is removed, leaving [b,c], and inserted at 1, giving
      // [b,a,c]; when the last item is selected nothing moves.
      if (selectedIndex + 1 == Destination.getItemCount())
        return; // can't move = selected item is already the last

      Destination.remove(destItem);
      Destination.add(destItem, selectedIndex+1);
      Destination.select(selectedIndex+1);
    }
  }

  void Source_ActionPerformed(ActionEvent event)
  {
    // Double click (or multiple clicks) on the Available (source) element
    // will add the element to the selected list (Destination) and
    // remove it from available list
    moveSource2Destination();
  }

  void Destination_ActionPerformed(ActionEvent event)
  {
    // Double click (or multiple clicks) on the selected element will
    // remove the element from the selected list (Destination) and add it back
    // to the available list (Source).
    moveDestination2Source();
  }
}
