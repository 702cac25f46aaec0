/*
 * Edits one prompt expression and, optionally, an integer weight from 0 to 9 picked from a
 * drop-down. Callers set the starting values with setPrompt, setWeight and setEnableWeight, call
 * showDialog with a workflow context, and read getPrompt and getWeight when it returns true.
 * Controls sit at fixed positions in a null layout, and addNotify shifts them once by the window
 * insets. OK hides the dialog only when the expression panel validates. Cancel and the close
 * button hide it with the result false.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;

public class AddModifyPromptDialog extends Dialog
{

  public AddModifyPromptDialog(Frame parent)
  {
    super(parent);
    setLayout(null);
    // This size is the client area. addNotify later adds the border around it.
    setSize(264,131);
    setVisible(false);
    promptLabel.setText("Prompt:");
    add(promptLabel);
    promptLabel.setBounds(12,12,48,24);
    promptPanel.setLayout(null);
    add(promptPanel);
    promptPanel.setBounds(60,12,192,44);
    weightLabel.setText("Weight:");
    add(weightLabel);
    weightLabel.setBounds(12,60,48,21);
    okButton.setLabel("OK");
    add(okButton);
    okButton.setBackground(Color.lightGray);
    okButton.setBounds(60,96,60,24);
    cancelButton.setLabel("Cancel");
    add(cancelButton);
    cancelButton.setBackground(Color.lightGray);
    cancelButton.setBounds(144,96,60,24);
    add(weightChoice);
    weightChoice.setBounds(60,60,48,21);

    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    okButton.addActionListener(lSymAction);
    cancelButton.addActionListener(lSymAction);
  }

  public AddModifyPromptDialog(Frame parent, boolean modal) {
    this(parent);
    setModal(modal);
  }

  public void addNotify()
  {
    Dimension d = getSize();
    super.addNotify();
    if (fComponentsAdjusted)
      return;
    Insets insets = getInsets();
    // With insets of 23 top and 4 on the other sides, 264x131 becomes 272x158 and promptPanel
    // moves from (60,12) to (64,35).
    setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++){
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }
    // Guards against shifting the components again if addNotify runs after the peer is re-created.
    fComponentsAdjusted = true;
  }

  // Used for addNotify check.
  boolean fComponentsAdjusted = false;
  Label promptLabel = new Label();
  ExpressionPanel promptPanel = new ExpressionPanel();
  Label weightLabel = new Label();
  Button okButton = new Button();
  Button cancelButton = new Button();
  Choice weightChoice = new Choice();
  
  private String prompt = null;
  private int weight = 0;
  private boolean enableWeight = false;
  private boolean ok = false;

  public AddModifyPromptDialog(Frame parent, String title, boolean modal)
  {
    this(parent, modal);
    setTitle(title);
  }

  public void setVisible(boolean b)
  {
    if (b)
    {
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();

      // Centres on the owner using integer division, so an odd width or height difference loses
      // half a pixel.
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
      if (object == AddModifyPromptDialog.this)
        AddModifyPromptDialog_WindowClosing(event);
    }
  }

  void AddModifyPromptDialog_WindowClosing(java.awt.event.WindowEvent event)
  {
    ok = false;
    setVisible(false);
  }


  boolean showDialog(WFContextDefinition context)
  {
    // These static caches belong to this class alone and are filled on the first showDialog call.
    if (playableClass == null) {
      playableClass = loadClass("com.cisco.prompt.Playable");
    }
    if (documentClass == null) {
      documentClass = loadClass("com.cisco.doc.Document");
    }
    if (stringClass == null) {
      stringClass = loadClass("java.lang.String");
    }

    Class expectedReturnTypes[] = 
      { playableClass, documentClass, stringClass };

    promptPanel.setContext(context);
    Expression expr = new Expression();
    expr.setFormula(prompt);
    promptPanel.setNewExpr(expr);
    promptPanel.setExpectedReturnTypes(expectedReturnTypes);
    // Fills the weight choice and selects the current weight before the dialog appears.
    updateWeight();

    // Cleared before show; a close through the window button also clears it, so only a valid OK
    // counts as accepted.
    ok = false;
    show();
    if (!ok)
      return ok;

    prompt = promptPanel.getFormula();
    try {
      // The choice holds only digit strings, so parsing normally succeeds. If nothing is selected,
      // getSelectedItem returns null, parseInt throws NumberFormatException, and the previous
      // weight is kept.
      weight = Integer.parseInt(weightChoice.getSelectedItem());
    }
    catch (NumberFormatException nfe) {}
    return ok;
  }

  class SymAction implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      if (object == okButton)
        okButton_ActionPerformed(event);
      else if (object == cancelButton)
        cancelButton_ActionPerformed(event);
    }
  }

  void updateWeight() {
    for (int i = 0; i < 10; i++) {
      // Items are appended on each call and never removed.
      weightChoice.add("" + i);
    }

    // Select the current weight value.
    weightChoice.select("" + weight);
  }

  void setEnableWeight(boolean flag) {
    // Only visibility changes. The weight is still parsed from the hidden choice when showDialog
    // returns true.
    enableWeight = flag;

    // Make visible/invisible based on flag.
    if (enableWeight) {
      weightLabel.setVisible(true);
      weightChoice.setVisible(true);
    }
    else {
      weightLabel.setVisible(false);
      weightChoice.setVisible(false);
    }
  }

  void setPrompt(String prompt) {
    this.prompt = prompt;
  }

  String getPrompt() {
    return prompt;
  }

  void setWeight(int weight) {
    this.weight = weight;
  }

  int getWeight() {
    return weight;
  }

  void okButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    // ok is set before the check. After a failed validation the dialog stays open with ok true
    // until the user presses OK again, cancels or closes it, and the last two reset it.
    ok = true;
    if (promptPanel.valid()) {
      setVisible(false);
    }
  }

  void cancelButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    ok = false;
    setVisible(false);
  }  

  static Class loadClass(String className)
  {
    try {
      // Turns the checked exception into an Error, so showDialog declares no exception.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw  new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class playableClass, documentClass, stringClass;
}
