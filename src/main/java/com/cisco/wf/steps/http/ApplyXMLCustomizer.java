package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for the Apply XML step: the context variables whose values the step writes to the
 * XML answer, in their order.
 */
public class ApplyXMLCustomizer extends AbstractCustomizer implements ExtendedCustomizerUI
{

  protected ApplyXML theBean;
  protected PropertyChangeSupport support = new PropertyChangeSupport(this);

  private final static String HELPTAG = "applyxml";

  TabPanel General = new TabPanel();
  Panel Basic = new Panel();
  Label OutputParametersLabel = new Label();
  Label SourceLabel = new Label();
  List Source = new List(4);
  Button SelectItem = new Button();
  Button DeselectItem = new Button();
  Label DestinationLabel = new Label();
  List Destination = new List(4);
  Button MoveUp = new Button();
  Button MoveDown = new Button();

  /**
   * Basic has no layout manager, so every control keeps the absolute bounds set here. A vetoed tab
   * label or tab index is ignored and the panel keeps its default.
   */
  public ApplyXMLCustomizer()
  {
    setSize(538,300);
    getInsets();
    try
    {
      General.setPanelLabels(new String[] { "General" });
    }
    catch(PropertyVetoException e)
    {
    }
    this.add(General);
    General.setBounds(0,0,528,286);
    Basic.setLayout(null);
    General.add(Basic);
    Basic.setBounds(12,33,504,242);
    OutputParametersLabel.setText("Output:");
    Basic.add(OutputParametersLabel);
    OutputParametersLabel.setBounds(12,15,84,24);
    SourceLabel.setText("List");
    Basic.add(SourceLabel);
    SourceLabel.setBounds(120,15,100,24);
    Basic.add(Source);
    Source.setBounds(120,39,108,156);
    SelectItem.setLabel(">>");
    Basic.add(SelectItem);
    SelectItem.setBackground(java.awt.Color.lightGray);
    SelectItem.setBounds(240,75,60,24);
    DeselectItem.setLabel("<<");
    Basic.add(DeselectItem);
    DeselectItem.setBackground(java.awt.Color.lightGray);
    DeselectItem.setBounds(240,123,60,24);
    DestinationLabel.setText("Output Parameters");
    Basic.add(DestinationLabel);
    DestinationLabel.setBounds(312,15,120,24);
    Basic.add(Destination);
    Destination.setBounds(312,39,108,156);
    MoveUp.setLabel("Up");
    Basic.add(MoveUp);
    MoveUp.setBackground(java.awt.Color.lightGray);
    MoveUp.setBounds(432,75,60,24);
    MoveDown.setLabel("Down");
    Basic.add(MoveDown);
    MoveDown.setBackground(java.awt.Color.lightGray);
    MoveDown.setBounds(432,123,60,24);
    try
    {
      General.setCurrentPanelNdx(0);
    }
    catch(PropertyVetoException e)
    {
    }

    // An AWT List fires an action on double-click, so double-clicking an item moves it just as the
    // arrow buttons do.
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

  /**
   * Reports the tab panel's 528x286 bounds rather than the 538x300 size set in the constructor.
   */
  public Dimension getPreferredSize()
  {
    Rectangle myRect = General.getBounds();
    return new Dimension(myRect.getSize());
  }

  public void setObject(Object bean)
  {
    theBean = (ApplyXML) bean;

    // Every context variable can be written, as its value's text
    getVariableInfoFromContext();
    // The available list is rebuilt from the context on every call.
    Source.removeAll();
    if (variableNames != null)
    {
      for (int i = 0; i < variableNames.length; i++)
        Source.addItem(variableNames[i]);
    }

    // Saved parameters still in the context keep their order and leave the available list
    Vector outputParams = theBean.getOutputParams();
    if (outputParams != null)
    {
      WFContextDefinition ctx = getContext();
      for (Enumeration i = outputParams.elements(); i.hasMoreElements(); )
      {
        String variable = (String) i.nextElement();
        // Saved parameters no longer in the context are dropped, and with no context none are
        // shown.
        if (ctx != null && ctx.indexOf(variable) >= 0)
        {
          Destination.add(variable);
          Source.remove(variable);
        }
      }
    }
  }

  /**  Get the context from the "getContainer" call.
    return null if can't find one.
    */
  WFContextDefinition getContext()
  {
    WFWorkflow container = theBean.getContainer();
    if (container == null) {
      return null;
    }
    return container.getContextDefinition();
  }

  // check that there is at least one selected output parameter.
  public boolean canClose()
  {
    String[] items = Destination.getItems();
    if (items.length == 0)
    {
      popErrorDlg("Error", "Please select the items.");
      return false;
    }
    Vector outpars = new Vector(items.length);
    for (int i = 0; i < items.length; i++)
      outpars.addElement(items[i]);
    theBean.setOutputParams(outpars);
    return true;
  }

  /** Utility function for popping out an error message box */
  void popErrorDlg(String title, String errMsg)
  {
    // The box sits an eighth of the parent's width and a quarter of its height from the parent's
    // corner: an 800x600 parent at (100,50) puts it at (200,200). A parent is required.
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
      if (object == SelectItem || object == Source)
        moveItem(Source, Destination, -1);
      else if (object == DeselectItem || object == Destination)
        moveItem(Destination, Source, 0);
      else if (object == MoveUp)
        shiftSelected(-1);
      else if (object == MoveDown)
        shiftSelected(1);
    }
  }

  /** Moves the selected item of one list to the other, at the given place (-1: at the end). */
  void moveItem(List from, List to, int index)
  {
    String item = from.getSelectedItem();
    // With nothing selected, getSelectedItem is null and nothing moves.
    if (item != null && item.length() != 0)
    {
      from.remove(item);
      to.add(item, index);
    }
  }

  /** Moves the selected output parameter one place up (-1) or down (1). */
  void shiftSelected(int by)
  {
    String destItem = Destination.getSelectedItem();
    int selectedIndex = Destination.getSelectedIndex();
    // Stops at either end: with three items, Down on the last one gives index 3 and returns.
    if (destItem == null || selectedIndex + by < 0 || selectedIndex + by >= Destination.getItemCount())
      return;
    // Removing first leaves n-1 items, so inserting at selectedIndex+by lands right: b in [a,b,c]
    // moved down gives [a,c,b].
    Destination.remove(destItem);
    Destination.add(destItem, selectedIndex + by);
    // Reselects the moved item so repeated clicks keep moving it.
    Destination.select(selectedIndex + by);
  }
}
