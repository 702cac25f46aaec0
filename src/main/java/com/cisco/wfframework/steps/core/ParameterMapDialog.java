package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.util.MessageBox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Dialog box for mapping parameter between parent and child workflows
 */

final class ParameterMapDialog extends Dialog
{
  public ParameterMapDialog (Frame parent)
  {
    // Layout is absolute: every child gets explicit bounds below, so moving or resizing one
    // control means adjusting its neighbours' coordinates by hand.
    super (parent);
    setLayout(null);
    setSize(313,130);
    setVisible(false);
    panel.setLayout(null);
    add(panel);
    panel.setBounds(0,0,300,120);
    labelExpressionFrom.setText("From Expression:");
    panel.add(labelExpressionFrom);
    labelExpressionFrom.setBounds(12,15,96,24);
    labelVariableTo.setText("To Variable:");
    panel.add(labelVariableTo);
    labelVariableTo.setBounds(12,60,96,24);
    expressionPanelFrom.setLayout(null);
    panel.add(expressionPanelFrom);
    expressionPanelFrom.setBounds(108,12,192,44);
    panel.add(textVariableTo);
    textVariableTo.setBounds(108,60,168,24);
    okButton.setLabel("OK");
    panel.add(okButton);
    okButton.setBackground(Color.lightGray);
    okButton.setBounds(60,96,60,25);
    cancelButton.setLabel("Cancel");
    panel.add(cancelButton);
    cancelButton.setBackground(Color.lightGray);
    cancelButton.setBounds(168,96,60,25);
    setTitle("Parameter Mapping");
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    okButton.addActionListener(lSymAction);
    cancelButton.addActionListener(lSymAction);
  }

  public ParameterMapDialog(Frame parent, boolean modal)
  {
    this(parent);
    setModal(modal);
  }

  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension d = getSize();

    super.addNotify();

    // addNotify can run more than once for the same window; without this guard the insets would be
    // added repeatedly.
    if (fComponentsAdjusted)
      return;

    // Adjust components according to the insets
    Insets ins = getInsets();
    // The stored size is the client area, so insets are added once here and each child is shifted
    // by the top-left inset; fComponentsAdjusted stops a second addNotify from growing the window
    // again.
    setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
    Component components[] = getComponents();
    for (int i = 0 ; i < components.length ; i++)
    {
      Point p = components[i].getLocation();
      p.translate(ins.left, ins.top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }

  // Used for addNotify check.
  boolean fComponentsAdjusted = false;

  public ParameterMapDialog(Frame parent, String title, boolean modal)
  {
    this(parent, modal);
    setTitle(title);
  }

  /**
   * Shows or hides the component depending on the boolean flag b.
   * @param b  if true, show the component; otherwise, hide the component.
   * @see java.awt.Component#isVisible
   */
  public void setVisible(boolean b)
  {
    if(b)
    {
      // Centres over the parent, e.g. parent at x=100 width 600 and dialog width 313 gives x = 100
      // + 143 = 243; a dialog larger than its parent gets a position left of or above it.
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();

      setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                  bounds.y + (bounds.height - abounds.height)/2);
    }
    super.setVisible(b);
  }

  static class SymWindow extends WindowAdapter
  {
    private final ParameterMapDialog dialog;

    SymWindow(ParameterMapDialog dialog)
    {
      this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      // Only closing events from this dialog are forwarded; closing by the window frame disposes
      // without setting isCancel, so callers see it as not cancelled.
      if (object == dialog)
        dialog.ParameterMapDialog_WindowClosing(event);
    }
  }

  void ParameterMapDialog_WindowClosing(WindowEvent event)
  {
    dispose();
  }

  WFContextDefinition context = null;

  /**
   *  Sets up the parameter map dialog. Specifies the from expression, to variable
   *  and the context.
   *  @param parentContext    the parent context in which the from expression belongs
   *  @param fromExpression   parent context's expression
   *  @param toVariable       subflow's variable
   *
   */
  void setup(WFContextDefinition parentContext, String fromExpression, String toVariable)
  {

    // With no context the dialog keeps its previous or empty fields, and getFriendlyTypeName would
    // type check against a null context.
    if(parentContext == null)
      return;

    context = parentContext;

    // set up the expression panel
    // copy the context
    expressionPanelFrom.setContext(parentContext);

    Expression expr = new Expression();
    expr.setFormula(fromExpression);
    expressionPanelFrom.setNewExpr(expr);
    try
    {
      // Object is the expected return type, so any expression type is accepted here; the real type
      // is reported later by getFriendlyTypeName.
      expressionPanelFrom.setExpectedReturnType(Class.forName("java.lang.Object"));
    } catch (ClassNotFoundException ex)
    {
    }

    textVariableTo.setText(toVariable);
    textVariableTo.setVisible(true);
  }

  /**
   * Gets parent context's expression
   * @return the parent context expression
   */
  String getFromExpression()
  {
    return expressionPanelFrom.getFormula();
  }

  /**
   * Gets the subflow's variable
   * @return the subflow's variable
   */
  String getToVariable()
  {
    return textVariableTo.getText();
  }

  /**
   * gets the java type that really makes sense to the user, we do this
   * by looking for the types that we know about which would make sense to
   * the user, otherwise it just returns the java type
   * @return the friendly type name, the java type name if there is none,
   *         or an empty string if the expression does not type check
   */
  String getFriendlyTypeName()
  {
    try {
      // Type checks against the context given to setup; an expression that fails the check yields
      // an empty string rather than an exception.
      String longType = expressionPanelFrom.getNewExpr().typeCheck(context).getName();
      String dispName = Expression.getFriendlyName(longType);
      // Falls back to the full Java class name when no friendly name exists.
      if (dispName == null || dispName.length() == 0) return longType;
      return dispName;
    } catch (WFSemanticException ex) {
      return "";
    }
  }

// ---------------- GUI code ---------------------

  Panel panel = new Panel();
  Label labelExpressionFrom = new Label();
  Label labelVariableTo = new Label();
  ExpressionPanel expressionPanelFrom = new ExpressionPanel();
  TextField textVariableTo = new TextField();
  Button okButton = new Button();
  Button cancelButton = new Button();

  class SymAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == okButton)
        okButton_ActionPerformed(event);
      else if (object == cancelButton)
        cancelButton_ActionPerformed(event);
    }
  }

  void okButton_ActionPerformed(ActionEvent event)
  {
    // only dismiss if valid
    if (expressionPanelFrom.valid()) {
      // The dialog stays open until the expression is valid and a variable name is given; only the
      // empty string is rejected, so blank spaces pass.
      if(textVariableTo.getText().length() > 0)
        dispose();
      else
        MessageBox.display(this, "Missing Field", "Please specify the subflow variable for the mapping.");
    }
  }

  void cancelButton_ActionPerformed(ActionEvent event)
  {
    // The flag is set only by the Cancel button and is never reset, so a reused instance keeps
    // reporting cancelled.
    isCancel=true;
    dispose();
  }

  boolean isCancel=false;
  /**
   *  Indicates whether the user canceled the parameter map dialog
   * @return true, if the user has canceled the dialog
   */
  boolean isCancel()
  {
    return isCancel;
  }


}
