/*
 * Edits one prompt expression paired with a language locale in an AWT dialog that can be modal.
 * The caller seeds it with setPrompt and setLanguage, calls showDialog with a workflow context,
 * and on a true result reads the edited values through getPrompt and getLanguage. Controls sit at
 * fixed pixel positions in a null layout, and addNotify shifts them once by the window insets. The
 * OK handler checks the input and hides the dialog only when the input passes. Cancel and the
 * close button hide it and leave the result false.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Locale;

public class AddModifyLanguagePromptDialog extends Dialog
{

  public AddModifyLanguagePromptDialog(Frame parent)
  {
    super(parent);
    // With a null layout each child keeps the bounds set here, measured from the top-left of the
    // client area.
    setLayout(null);
    setSize(295,133);
    setVisible(false);
    languageLabel.setText("Language:");
    add(languageLabel);
    languageLabel.setBounds(12,12,60,24);
    languagePanel.setLayout(null);
    add(languagePanel);
    languagePanel.setBounds(72,12,216,26);
    promptLabel.setText("Prompt:");
    add(promptLabel);
    promptLabel.setBounds(12,48,48,24);
    promptPanel.setLayout(null);
    add(promptPanel);
    promptPanel.setBounds(72,48,192,44);
    okButton.setLabel("OK");
    add(okButton);
    okButton.setBackground(Color.lightGray);
    okButton.setBounds(72,96,60,24);
    cancelButton.setLabel("Cancel");
    add(cancelButton);
    cancelButton.setBackground(Color.lightGray);
    cancelButton.setBounds(168,96,60,24);

    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    okButton.addActionListener(lSymAction);
    cancelButton.addActionListener(lSymAction);
  }

  public AddModifyLanguagePromptDialog(Frame parent, boolean modal) {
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
    // Grows the window by its border so the client area keeps the constructor size. For example,
    // insets of 23 top and 4 on the other sides turn 295x133 into 303x160 and move languageLabel
    // from (12,12) to (16,35).
    setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++){
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }
    // The flag stops a later addNotify, after the peer is removed and re-created, from shifting
    // the components a second time.
    fComponentsAdjusted = true;
  }

  // Used for addNotify check.
  boolean fComponentsAdjusted = false;
  Label languageLabel = new Label();
  com.cisco.wf.steps.io.LanguagePanel languagePanel = new com.cisco.wf.steps.io.LanguagePanel();
  Label promptLabel = new Label();
  ExpressionPanel promptPanel = new ExpressionPanel();
  Button okButton = new Button();
  Button cancelButton = new Button();
  
  private String prompt = null;
  private java.util.Locale language = null;
  private boolean ok = false;

  public AddModifyLanguagePromptDialog(Frame parent, String title, boolean modal)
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

      // Centres the dialog on its owner with integer division. An owner at (100,100) sized 800x600
      // and a 303x160 dialog give x = 100 + 497/2 = 348 and y = 100 + 440/2 = 320.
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
      if (object == AddModifyLanguagePromptDialog.this)
        AddModifyLanguagePromptDialog_WindowClosing(event);
    }
  }

  void AddModifyLanguagePromptDialog_WindowClosing(java.awt.event.WindowEvent event)
  {
    setVisible(false);
  }


  boolean showDialog(WFContextDefinition context)
  {
    // The class objects are loaded once and cached in static fields shared by all instances of
    // this class. A missing class surfaces as NoClassDefFoundError from loadClass.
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
    // The panel gets a fresh Expression built from the stored prompt, so it shows whatever
    // setPrompt or the last accepted OK left.
    Expression expr = new Expression();
    expr.setFormula(prompt);
    promptPanel.setNewExpr(expr);
    promptPanel.setExpectedReturnTypes(expectedReturnTypes);

    languagePanel.setLanguageText(language);

    // Cleared before show so a close through the window button, which never sets it, counts as
    // cancelled.
    ok = false;
    show();
    // For a modal dialog, show returns once the dialog is hidden, so ok then holds the outcome of
    // the OK or Cancel handler.
    if (!ok)
      return ok;

    // Only an accepted OK copies the panel's formula into the field. After a cancel the stored
    // prompt stays as it was.
    prompt = promptPanel.getFormula();
    language = languagePanel.getLocaleFromLanguageTextField();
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

  void okButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    language = languagePanel.getLocaleFromLanguageTextField();
    String formula = promptPanel.getFormula();
    // Acceptance needs all three: a locale parsed from the language field, a non-empty formula,
    // and a panel that reports itself valid. Otherwise an error box appears and this dialog stays
    // open for correction.
    if ((language != null) && (!formula.equals("")) && promptPanel.valid()) {
      ok = true;
      setVisible(false);

    } else {
      // The error box is owned by a new Frame that is never shown, not by this dialog.
      OkDialog dlg = new OkDialog(new Frame(), true);
      dlg.setText("Please specify both a Prompt and a Language.");
      dlg.setTitle("Error");
      dlg.show();
    }
  }

  void cancelButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    ok = false;
    setVisible(false);
  }  

  void setPrompt(String prompt) {
    this.prompt = prompt;
  }

  String getPrompt() {
    return prompt;
  }

  void setLanguage(Locale language) {
    this.language = language;
  }

  Locale getLanguage() {
    return language;
  }

  static Class playableClass, documentClass, stringClass;

  /**
   * Converts the checked ClassNotFoundException into an unchecked Error, so callers need no try
   * block.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw  new NoClassDefFoundError(e.getMessage());
    }
  }

}
