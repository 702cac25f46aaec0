/*
 * Provides the editing panel for a menu step bean. The panel has three tabbed pages: General pairs
 * named output options with the twelve phone keys, Prompt holds three prompt expressions and two
 * yes/no choices, and Input holds a timeout expression, a retry count and a flush choice.
 * setObject must run first: it copies the bean's contact, key map, option labels and settings into
 * the widgets and into the keyGroups, outputLabels and numLabels fields. Button and checkbox
 * listeners then edit those fields and the vosch output helper. canClose validates the expressions
 * and writes everything back, returning false to keep the panel open when a check fails.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The customizer class for the MenuStep step.
 *
 */
public class MenuStepCustomizer extends java.awt.Container implements java.beans.Customizer, ExtendedCustomizerUI {
  /**
   * Default option count held by numLabels until setObject replaces it with the bean's own count.
   */
  static final int INITIAL_NUM_OUTPUTS = 3;
  static final String OUTPUT_LABEL_1 = "Output 1";
  static final String OUTPUT_LABEL_2 = "Output 2";
  static final String OUTPUT_LABEL_3 = "Output 3";

  /**
   * Indexed by key code ZERO..POUND (0..11); each entry holds the list index of the option that
   * key selects, or UNASSIGNED. It is null until setObject takes it from the bean, and the digit
   * listener, updateCheckBoxes and deleteOption all index into it. For example, keyGroups[STAR] ==
   * 2 sends * to the third option.
   */
  private int keyGroups[] = null;
  /**
   * Option names in list order; only the first numLabels entries are live, and addOption writes at
   * numLabels, so the array length bounds how many options can be stored.
   */
  private String[] outputLabels = null;
  /**
   * Count of live options; canClose refuses to close while it is zero.
   */
  private int numLabels = INITIAL_NUM_OUTPUTS;

  private Vector digitData = null;

  /**
   * Set by setObject; every other method reads or writes settings through it, so none of them may
   * run before setObject.
   */
  protected MenuStep theBean;
  /**
   * Holds listeners registered through addPropertyChangeListener and removePropertyChangeListener.
   */
  protected PropertyChangeSupport support;

  /**
   * Key codes double as keyGroups indexes: digits map to their own value, * to 10 and # to 11, and
   * UNASSIGNED (-1) marks a key with no option.
   */
  public static int ZERO = 0;
  public static int ONE = 1;
  public static int TWO = 2;
  public static int THREE = 3;
  public static int FOUR = 4;
  public static int FIVE = 5;
  public static int SIX = 6;
  public static int SEVEN = 7;
  public static int EIGHT = 8;
  public static int NINE = 9;
  public static int STAR = 10;
  public static int POUND = 11;
  public static int UNASSIGNED = -1;

  /**
   * Tracks outputs added and removed during editing. setObject resets it to the bean's
   * output-point count, the add and delete handlers report each change by list index, and canClose
   * hands its mapping to the bean and resets it again.
   */
  protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();
  /**
   * Contact-type variable names read from the workflow context in setObject and listed after the
   * placeholder in contactChoice.
   */
  transient String[] variableNames = null;

  /**
   * Returned by getHelpTag.
   */
  private static final String helpTag = "menu";

  /**
   * MenuStep customizer constructor.
   */
  public MenuStepCustomizer() {
    this.support = new PropertyChangeSupport(this);

    this.setSize(374, 327);

    try {
      // Labels are given in the order the pages are added below (menuPanel, promptPanel,
      // inputPanel), so each tab title lines up with its page.
      String[] tempString = new String[3];
      tempString[0] = "General";
      tempString[1] = "Prompt";
      tempString[2] = "Input";
      tabPanel.setPanelLabels(tempString);
    }
    catch (java.beans.PropertyVetoException e) {
    }
    this.add(tabPanel);
    tabPanel.setBounds(0, 0, 336, 312);

    // Null layouts are used for every page, so the setBounds coordinates below are applied exactly
    // as written.
    menuPanel.setLayout(null);
    tabPanel.add(menuPanel);
    menuPanel.setBounds(12, 33, 312, 268);
    menuPanel.add(optionsList);
    optionsList.setBounds(12, 87, 132, 96);

    optionLabel.setText("Options:");
    menuPanel.add(optionLabel);
    optionLabel.setBounds(12, 51, 100, 24);

    renameOptBtn.setLabel("Modify...");
    menuPanel.add(renameOptBtn);
    renameOptBtn.setBackground(java.awt.Color.lightGray);
    renameOptBtn.setBounds(108, 195, 72, 24);

    // The key checkboxes start disabled and only updateCheckBoxes enables them, once an option is
    // selected. Their bounds form a phone keypad: columns at x 156, 204 and 252, rows at y 87,
    // 111, 135 and 159, giving 1 2 3 / 4 5 6 / 7 8 9 / * 0 #.
    zeroChkbox.setLabel("0");
    zeroChkbox.setEnabled(false);
    menuPanel.add(zeroChkbox);
    zeroChkbox.setBounds(204, 159, 36, 24);

    oneChkbox.setLabel("1");
    oneChkbox.setEnabled(false);
    menuPanel.add(oneChkbox);
    oneChkbox.setBounds(156, 87, 36, 24);

    addOptBtn.setLabel("Add...");
    menuPanel.add(addOptBtn);
    addOptBtn.setBackground(java.awt.Color.lightGray);
    addOptBtn.setBounds(24, 195, 72, 24);

    deleteOptBtn.setLabel("Delete");
    menuPanel.add(deleteOptBtn);
    deleteOptBtn.setBackground(java.awt.Color.lightGray);
    deleteOptBtn.setBounds(192, 195, 72, 24);

    twoChkbox.setLabel("2");
    twoChkbox.setEnabled(false);
    menuPanel.add(twoChkbox);
    twoChkbox.setBounds(204, 87, 36, 24);

    threeChkbox.setLabel("3");
    threeChkbox.setEnabled(false);
    menuPanel.add(threeChkbox);
    threeChkbox.setBounds(252, 87, 36, 24);

    fourChkbox.setLabel("4");
    fourChkbox.setEnabled(false);
    menuPanel.add(fourChkbox);
    fourChkbox.setBounds(156, 111, 36, 24);

    fiveChkbox.setLabel("5");
    fiveChkbox.setEnabled(false);
    menuPanel.add(fiveChkbox);
    fiveChkbox.setBounds(204, 111, 36, 24);

    eightChkbox.setLabel("8");
    eightChkbox.setEnabled(false);
    menuPanel.add(eightChkbox);
    eightChkbox.setBounds(204, 135, 36, 24);

    sixChkbox.setLabel("6");
    sixChkbox.setEnabled(false);
    menuPanel.add(sixChkbox);
    sixChkbox.setBounds(252, 111, 36, 24);

    poundChkbox.setLabel("#");
    poundChkbox.setEnabled(false);
    menuPanel.add(poundChkbox);
    poundChkbox.setBounds(252, 159, 36, 24);

    nineChkbox.setLabel("9");
    nineChkbox.setEnabled(false);
    menuPanel.add(nineChkbox);
    nineChkbox.setBounds(252, 135, 36, 24);

    starChkbox.setLabel("*");
    starChkbox.setEnabled(false);
    menuPanel.add(starChkbox);
    starChkbox.setBounds(156, 159, 36, 24);

    sevenChkbox.setLabel("7");
    sevenChkbox.setEnabled(false);
    menuPanel.add(sevenChkbox);
    sevenChkbox.setBounds(156, 135, 36, 24);

    contactLabel.setText("Contact :");
    menuPanel.add(contactLabel);
    contactLabel.setBounds(12, 15, 72, 24);
    menuPanel.add(contactChoice);
    contactChoice.setBounds(96, 15, 182, 21);

    interruptibleLabel.setText("Interruptible:");
    menuPanel.add(interruptibleLabel);
    interruptibleLabel.setBounds(12, 231, 72, 24);

    // Putting both buttons in one CheckboxGroup makes Yes and No mutually exclusive; Yes is only
    // the default until setObject loads the bean's flag.
    yesInterruptRadioBtn.setCheckboxGroup(yesNoInterruptibleGroup);
    yesInterruptRadioBtn.setState(true);
    yesInterruptRadioBtn.setLabel("Yes");
    menuPanel.add(yesInterruptRadioBtn);
    yesInterruptRadioBtn.setBounds(108, 231, 48, 24);

    noInterruptRadioBtn.setCheckboxGroup(yesNoInterruptibleGroup);
    noInterruptRadioBtn.setLabel("No");
    menuPanel.add(noInterruptRadioBtn);
    noInterruptRadioBtn.setBounds(192, 231, 36, 24);

    promptPanel.setLayout(null);
    tabPanel.add(promptPanel);
    promptPanel.setBounds(12, 33, 336, 268);
    // Hidden so that only the General page shows at first; setCurrentPanelNdx(0) below selects
    // that page.
    promptPanel.setVisible(false);


    prompExprLabel.setText("Prompt:");
    promptPanel.add(prompExprLabel);
    prompExprLabel.setBounds(12, 15, 48, 24);

    promptExprPanel.setLayout(null);
    promptPanel.add(promptExprPanel);
    promptExprPanel.setBounds(108, 15, 204, 44);

    errorPromptLabel.setText("Error Prompt:");
    promptPanel.add(errorPromptLabel);
    errorPromptLabel.setBounds(12, 60, 83, 24);


    errorPromptExprPanel.setLayout(null);
    promptPanel.add(errorPromptExprPanel);
    errorPromptExprPanel.setBounds(108, 60, 192, 44);

    timeoutPromptLabel.setText("Timeout Prompt:");
    promptPanel.add(timeoutPromptLabel);
    timeoutPromptLabel.setBounds(12, 105, 83, 24);

    timeoutPromptExprPanel.setLayout(null);
    promptPanel.add(timeoutPromptExprPanel);
    timeoutPromptExprPanel.setBounds(108, 105, 192, 44);

    bargeInLabel.setText("Barge In:");
    promptPanel.add(bargeInLabel);
    bargeInLabel.setBounds(12, 150, 60, 21);

    bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
    bargeInYesRadioButton.setState(true);
    bargeInYesRadioButton.setLabel("Yes");
    promptPanel.add(bargeInYesRadioButton);
    bargeInYesRadioButton.setBounds(108, 150, 48, 21);

    bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
    bargeInNoRadioButton.setLabel("No");
    promptPanel.add(bargeInNoRadioButton);
    bargeInNoRadioButton.setBounds(168, 150, 48, 21);

    ContinueOnPromptErrorsLabel1.setText("Continue On");
    promptPanel.add(ContinueOnPromptErrorsLabel1);
    ContinueOnPromptErrorsLabel1.setBounds(12, 188, 72, 14);

    ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
    promptPanel.add(ContinueOnPromptErrorsLabel2);
    ContinueOnPromptErrorsLabel2.setBounds(12, 202, 84, 18);

    COPEYesRadioButton.setCheckboxGroup(COPEGroup);
    COPEYesRadioButton.setState(true);
    COPEYesRadioButton.setLabel("Yes");
    promptPanel.add(COPEYesRadioButton);
    COPEYesRadioButton.setBounds(108, 195, 48, 21);

    COPENoRadioButton.setCheckboxGroup(COPEGroup);
    COPENoRadioButton.setLabel("No");
    promptPanel.add(COPENoRadioButton);
    COPENoRadioButton.setBounds(168, 195, 48, 21);


    // The placeholder always sits at index 0, and setObject appends the context variables after
    // it. The name canClose stores may therefore be this placeholder text when no variable is
    // chosen.
    contactChoice.addItem("--Triggering Contact--");
    try {
      contactChoice.select(0);
    }
    catch (IllegalArgumentException e) {
    }

    inputPanel.setLayout(null);
    tabPanel.add(inputPanel);
    inputPanel.setBounds(12, 33, 312, 268);
    inputPanel.setVisible(false);

    timeoutLabel.setText("Timeout");
    inputPanel.add(timeoutLabel);
    timeoutLabel.setBounds(12, 10, 48, 18);

    in_secLabel.setText("(in sec):");
    inputPanel.add(in_secLabel);
    in_secLabel.setBounds(12, 27, 48, 18);

    expressionTimeout.setLayout(null);
    inputPanel.add(expressionTimeout);
    expressionTimeout.setBounds(72, 15, 246, 44);

    maxRetriesLabel.setText("Maximum Retries:");
    inputPanel.add(maxRetriesLabel);
    maxRetriesLabel.setBounds(12, 75, 108, 24);

    // Each item's text equals its index, so setObject can select by the bean's retry count and
    // canClose can parse the text back. For example, a count of 3 selects index 3, whose text is
    // "3".
    maxRetriesChoice.addItem("0");
    maxRetriesChoice.addItem("1");
    maxRetriesChoice.addItem("2");
    maxRetriesChoice.addItem("3");
    maxRetriesChoice.addItem("4");
    maxRetriesChoice.addItem("5");
    try {
      maxRetriesChoice.select(0);
    }
    catch (IllegalArgumentException e) {
    }

    inputPanel.add(maxRetriesChoice);
    maxRetriesChoice.setBounds(144, 75, 96, 21);

    flushInputLabel.setText("Flush Input Buffer:");
    inputPanel.add(flushInputLabel);
    flushInputLabel.setBounds(12, 111, 120, 24);

    yesFlushInputRadioBtn.setCheckboxGroup(Group2);
    yesFlushInputRadioBtn.setState(true);
    yesFlushInputRadioBtn.setLabel("Yes");
    inputPanel.add(yesFlushInputRadioBtn);
    yesFlushInputRadioBtn.setBounds(144, 111, 48, 24);

    noFlushInputRadioBtn.setCheckboxGroup(Group2);
    noFlushInputRadioBtn.setLabel("No");
    inputPanel.add(noFlushInputRadioBtn);
    noFlushInputRadioBtn.setBounds(204, 111, 36, 24);

    try {
      tabPanel.setCurrentPanelNdx(0);
    }
    catch (java.beans.PropertyVetoException e) {
    }
    this.getInsets();

    // Add Action listeners for buttons
    SymAction lSymAction = new SymAction();
    // One SymAction instance serves all three buttons and dispatches on the event source.
    renameOptBtn.addActionListener(lSymAction);
    addOptBtn.addActionListener(lSymAction);
    deleteOptBtn.addActionListener(lSymAction);

    // Add Item listeners for options
    ItemListener optListItemListener = new ItemListener() {
      // On a selection, the buttons and key boxes are refreshed for the new option. On a
      // deselection they are refreshed only when nothing remains selected, so the boxes end up
      // cleared and disabled rather than showing a stale option.
      public void itemStateChanged(ItemEvent e) {

        int stateChange = e.getStateChange();

        if (stateChange == ItemEvent.SELECTED) {
          updateBtns();
          updateCheckBoxes();
        }

        else if (stateChange == ItemEvent.DESELECTED) {
          if (optionsList.getSelectedItem() == null) {
            updateBtns();
            updateCheckBoxes();
          }
        }
      }
    };
    // A List fires an action event on a double-click or Enter on an item; either opens the rename
    // dialog, just like the Modify button.
    ActionListener optListActionListener =
        new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        renameOptBtn_ActionPerformed(e);
      }
    };

    optionsList.addItemListener(optListItemListener);
    optionsList.addActionListener(optListActionListener);

    // Now the Item Listeners for Digits.
    ItemListener digitItemListener = new ItemListener() {
      // Records key assignments for the currently selected option. Checking a key stores that
      // option's index in keyGroups, and unchecking it stores UNASSIGNED. Because each key holds
      // one index, checking a key already owned by another option moves it to this one. For
      // example, with option 1 selected, checking "5" sets keyGroups[5] = 1.
      public void itemStateChanged(ItemEvent e) {
        int selectedOpt = optionsList.getSelectedIndex();
        if (selectedOpt == -1) return; // need to select an option first!
        Object obj = e.getItem();
        e.getItemSelectable();
        // For a Checkbox, the event item is its label string; the chain below turns that label
        // into a key code.
        String digitStr = (String) obj;
        int digit = 0;

        if (digitStr == zeroChkbox.getLabel())
          digit = ZERO;
        else if (digitStr == oneChkbox.getLabel())
          digit = ONE;
        else if (digitStr == twoChkbox.getLabel())
          digit = TWO;
        else if (digitStr == threeChkbox.getLabel())
          digit = THREE;
        else if (digitStr == fourChkbox.getLabel())
          digit = FOUR;
        else if (digitStr == fiveChkbox.getLabel())
          digit = FIVE;
        else if (digitStr == sixChkbox.getLabel())
          digit = SIX;
        else if (digitStr == sevenChkbox.getLabel())
          digit = SEVEN;
        else if (digitStr == eightChkbox.getLabel())
          digit = EIGHT;
        else if (digitStr == nineChkbox.getLabel())
          digit = NINE;
        else if (digitStr == starChkbox.getLabel())
          digit = STAR;
        else if (digitStr == poundChkbox.getLabel())
          digit = POUND;

        // Only SELECTED and DESELECTED change keyGroups; the refreshes in updateCheckBoxes use
        // setState, which does not fire ItemEvents, so they never loop back into this listener.
        int stateChange = e.getStateChange();

        if (stateChange == ItemEvent.SELECTED)
          keyGroups[digit] = selectedOpt;
        else if (stateChange == ItemEvent.DESELECTED)
          keyGroups[digit] = UNASSIGNED;
      }
    };
    zeroChkbox.addItemListener(digitItemListener);
    oneChkbox.addItemListener(digitItemListener);
    twoChkbox.addItemListener(digitItemListener);
    threeChkbox.addItemListener(digitItemListener);
    fourChkbox.addItemListener(digitItemListener);
    fiveChkbox.addItemListener(digitItemListener);
    sixChkbox.addItemListener(digitItemListener);
    sevenChkbox.addItemListener(digitItemListener);
    eightChkbox.addItemListener(digitItemListener);
    nineChkbox.addItemListener(digitItemListener);
    starChkbox.addItemListener(digitItemListener);
    poundChkbox.addItemListener(digitItemListener);
  }

  /**
   * The TabPanel component in the dialog.
   */
  symantec.itools.awt.TabPanel tabPanel = new symantec.itools.awt.TabPanel();
  Panel menuPanel = new Panel();
  java.awt.List optionsList = new java.awt.List(4);
  java.awt.Label optionLabel = new java.awt.Label();
  java.awt.Button renameOptBtn = new java.awt.Button();
  java.awt.Checkbox zeroChkbox = new java.awt.Checkbox();
  java.awt.Checkbox oneChkbox = new java.awt.Checkbox();
  java.awt.Button addOptBtn = new java.awt.Button();
  java.awt.Button deleteOptBtn = new java.awt.Button();
  java.awt.Checkbox twoChkbox = new java.awt.Checkbox();
  java.awt.Checkbox threeChkbox = new java.awt.Checkbox();
  java.awt.Checkbox fourChkbox = new java.awt.Checkbox();
  java.awt.Checkbox fiveChkbox = new java.awt.Checkbox();
  java.awt.Checkbox eightChkbox = new java.awt.Checkbox();
  java.awt.Checkbox sixChkbox = new java.awt.Checkbox();
  java.awt.Checkbox poundChkbox = new java.awt.Checkbox();
  java.awt.Checkbox nineChkbox = new java.awt.Checkbox();
  java.awt.Checkbox starChkbox = new java.awt.Checkbox();
  java.awt.Checkbox sevenChkbox = new java.awt.Checkbox();
  java.awt.Label contactLabel = new java.awt.Label();
  java.awt.Choice contactChoice = new java.awt.Choice();
  java.awt.Label interruptibleLabel = new java.awt.Label();
  java.awt.Checkbox yesInterruptRadioBtn = new java.awt.Checkbox();
  java.awt.CheckboxGroup yesNoInterruptibleGroup = new java.awt.CheckboxGroup();
  java.awt.Checkbox noInterruptRadioBtn = new java.awt.Checkbox();

  Panel promptPanel = new Panel();
  java.awt.Label prompExprLabel = new java.awt.Label();
  com.cisco.wfapi.expression.ExpressionPanel promptExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();
  java.awt.Label errorPromptLabel = new java.awt.Label();
  java.awt.Label timeoutPromptLabel = new java.awt.Label();
  com.cisco.wfapi.expression.ExpressionPanel errorPromptExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();
  com.cisco.wfapi.expression.ExpressionPanel timeoutPromptExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();
  java.awt.Label bargeInLabel = new java.awt.Label();
  java.awt.Checkbox bargeInYesRadioButton = new java.awt.Checkbox();
  java.awt.CheckboxGroup bargeInGroup = new java.awt.CheckboxGroup();
  java.awt.Checkbox bargeInNoRadioButton = new java.awt.Checkbox();
  java.awt.Label ContinueOnPromptErrorsLabel1 = new java.awt.Label();
  java.awt.Label ContinueOnPromptErrorsLabel2 = new java.awt.Label();
  java.awt.Checkbox COPEYesRadioButton = new java.awt.Checkbox();
  java.awt.CheckboxGroup COPEGroup = new java.awt.CheckboxGroup();
  java.awt.Checkbox COPENoRadioButton = new java.awt.Checkbox();

  Panel inputPanel = new Panel();
  java.awt.Label timeoutLabel = new java.awt.Label();
  java.awt.Label in_secLabel = new java.awt.Label();
  com.cisco.wfapi.expression.ExpressionPanel expressionTimeout = new com.cisco.wfapi.expression.ExpressionPanel();
  java.awt.Label maxRetriesLabel = new java.awt.Label();
  java.awt.Choice maxRetriesChoice = new java.awt.Choice();
  java.awt.Label flushInputLabel = new java.awt.Label();
  java.awt.Checkbox yesFlushInputRadioBtn = new java.awt.Checkbox();
  java.awt.CheckboxGroup Group2 = new java.awt.CheckboxGroup();
  java.awt.Checkbox noFlushInputRadioBtn = new java.awt.Checkbox();

  /**
   * Initialize the customizer with the bean.
   *
   * @param bean The bean to be customized.
   */
  public void setObject(Object bean) {
    // A bean that is not a MenuStep makes this cast throw ClassCastException.
    theBean = (MenuStep) bean;
    WFContextDefinition context = getContext();

    // Without a workflow context, only the bean is stored: the widgets keep their defaults and
    // keyGroups stays null.
    if (context == null) return;

    variableNames = theBean.
        getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
    if (variableNames != null) {
      for (int i = 0; i < variableNames.length; i++) {
        contactChoice.addItem(variableNames[i]);
      }
    }

    // Choice.select(String) picks the first matching item and changes nothing when no item
    // matches, which leaves the placeholder selected.
    contactChoice.select( ( theBean).getContactVarName());

    // The list is cleared first so that calling setObject again does not duplicate options.
    optionsList.removeAll();
    keyGroups = theBean.getKeyGroups();
    outputLabels = theBean.getOutputLabels();
    numLabels = theBean.getNumLabels();
    // Only the first numLabels labels are listed, so list index i and outputLabels[i] refer to the
    // same option.
    for (int i = 0; i < numLabels; i++) {
      optionsList.add(outputLabels[i]);
    }

    vosch.reset( theBean.getNumberOfOutputPoints());

    // The list has no selection right after being refilled, so these calls disable Modify and
    // Delete and clear and disable every key box.
    updateBtns();
    updateCheckBoxes();

    try {
      promptExprPanel.setContext(context);

      Expression thePromptExpr = new Expression();

      thePromptExpr.setFormula(theBean.getPromptFormula());

      promptExprPanel.setNewExpr(thePromptExpr);
      // All three prompt panels accept the same three result types. The classes are looked up by
      // name, which is why this block catches ClassNotFoundException and reports it in a message
      // box.
      Class expectedTypes[] = {
          Class.forName("java.lang.String"),
          Class.forName("com.cisco.doc.Document"),
          Class.forName("com.cisco.prompt.Playable")
          };

      promptExprPanel.setExpectedReturnTypes(expectedTypes);

      Expression expr1 = new Expression();
      expr1.setFormula(theBean.getErrorPromptFormula());
      errorPromptExprPanel.setContext(context);
      errorPromptExprPanel.setNewExpr(expr1);
      errorPromptExprPanel.setExpectedReturnTypes(expectedTypes);

      Expression expr2 = new Expression();
      expr2.setFormula(theBean.getTimeoutPromptFormula());
      timeoutPromptExprPanel.setContext(context);
      timeoutPromptExprPanel.setNewExpr(expr2);
      timeoutPromptExprPanel.setExpectedReturnTypes(expectedTypes);
    }
    catch (ClassNotFoundException e) {
      invokeMessageBox("Exception", e.toString());
    }

    expressionTimeout.setContext(context);
    // The timeout uses strict validation and must evaluate to an Integer, unlike the prompts,
    // which accept several types.
    expressionTimeout.setStrictValidation(true);

    Expression expr = new Expression();
    expr.setFormula(theBean.getTimeoutFormula());
    expressionTimeout.setNewExpr(expr);

    try {
      expressionTimeout.setExpectedReturnType(Class.forName(
          "java.lang.Integer"));
    }
    catch (ClassNotFoundException e) {
      // If Integer cannot be resolved, the timeout formula is cleared, and canClose will then
      // reject the empty field.
      Expression expr2 = new Expression();
      expr2.setFormula("");
      expressionTimeout.setNewExpr(expr2);
    }
    try {
      // Choice.select(int) throws IllegalArgumentException for an index outside 0..5, so a stored
      // count of, say, 7 falls back to "0".
      maxRetriesChoice.select(theBean.getMaxNumRetries());
    }
    catch (IllegalArgumentException e) {
      maxRetriesChoice.select(0);
    }

    yesInterruptRadioBtn.setState(theBean.getInterruptibleFlag());
    noInterruptRadioBtn.setState(!theBean.getInterruptibleFlag());

    yesFlushInputRadioBtn.setState(theBean.getFlushInputBufferFlag());
    noFlushInputRadioBtn.setState(!theBean.getFlushInputBufferFlag());

    // Within a CheckboxGroup, setting one button to true unchecks the other, so only the true side
    // needs setting.
    if (theBean.getBargeIn()) {
      bargeInYesRadioButton.setState(true);
    }
    else {
      bargeInNoRadioButton.setState(true);
    }

    if (theBean.getContinueOnPromptErrors()) {
      COPEYesRadioButton.setState(true);
    }
    else {
      COPENoRadioButton.setState(true);
    }

  }

  /**
   * Customizer can close on valid contition and everthing was stuffed into the
   * bean. Otherwise throws up message box and keeps customizer open.
   */
  public boolean canClose() {
    // The contact and the retry count are written before any check, so they stay on the bean even
    // when a later check returns false.
    String contactName = contactChoice.getSelectedItem();
    theBean.setContactVarName(contactName);

    // Refuses to close with no outputs at all.
    if (numLabels == 0) {
      invokeMessageBox("No Outputs", "You must have at least one output");
      return false;
    }

    String maxRetries = maxRetriesChoice.getSelectedItem();
    // The selected text is always one of "0".."5", so the Integer parse succeeds.
    theBean.setMaxNumRetries(new Integer(maxRetries));

    // The timeout is required: an empty or null formula blocks closing, and a non-empty one is
    // stored only after valid() accepts it.
    String timeoutFormula = expressionTimeout.getFormula();
    if (timeoutFormula == null || timeoutFormula.length() == 0) {
      invokeMessageBox("Timeout Expression", "Please enter an expression");
      return false;
    }
    else {
      if (expressionTimeout.valid()) {
        theBean.setTimeoutFormula(timeoutFormula);
      }
      else {
        invokeMessageBox("Timeout Expression",
                         "Please enter a valid timeout expression");
        return false;
      }
    }

    // The Yes button's state carries each flag, because its group keeps exactly one of Yes and No
    // checked.
    theBean.setFlushInputBufferFlag(yesFlushInputRadioBtn.getState());
    theBean.setInterruptibleFlag(yesInterruptRadioBtn.getState());
    theBean.setBargeIn(bargeInYesRadioButton.getState());
    theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());

    String title = "Prompt Input";
    // The main prompt is required. The title is passed to valid(), and focus returns to the panel
    // on any failure.
    String formula = promptExprPanel.getFormula();
    if (formula == null || formula.length() == 0) {
      invokeMessageBox("Prompt Expression", "Please enter a prompt value");
      promptExprPanel.setFocus();
      return false;
    }
    else {
      if (promptExprPanel.valid(title)) {
        theBean.setPromptFormula(promptExprPanel.getFormula());
      }
      else {
        promptExprPanel.setFocus();
        return false;
      }
    }

    title = "Error Prompt Input";
    formula = errorPromptExprPanel.getFormula();
    // Error and timeout prompts are optional: an empty field stores "" on the bean, while a
    // non-empty one must pass valid() before it is stored.
    if (formula != null && formula.length() > 0) {
      if (errorPromptExprPanel.valid(title)) {
        theBean.setErrorPromptFormula(errorPromptExprPanel.getFormula());
      }
      else {
        errorPromptExprPanel.setFocus();
        return false;
      }
    }
    else {
      theBean.setErrorPromptFormula("");
    }
    title = "Timeout Prompt Input";
    formula = timeoutPromptExprPanel.getFormula();
    if (formula != null && formula.length() > 0) {
      if (timeoutPromptExprPanel.valid(title)) {
        theBean.setTimeoutPromptFormula(timeoutPromptExprPanel.getFormula());
      }
      else {
        timeoutPromptExprPanel.setFocus();
        return false;
      }
    }
    else {
      theBean.setTimeoutPromptFormula("");
    }

    // The key map, labels and count are committed last, only after every expression has passed, so
    // a failed check leaves the bean's options untouched.
    theBean.setKeyGroups(keyGroups);
    theBean.setOutputLabels(outputLabels);
    theBean.setNumLabels(numLabels);

    // The bean receives vosch's record of added and removed outputs, and vosch is then reset so it
    // holds no changes from this session.
    java.util.Enumeration voschEnum = vosch.getMapping();
    theBean.setAllOutputLabels(voschEnum);

    vosch.reset();
    return true;
  }

  /**
   * Remove a property change listener.
   *
   * @param listener The listener to be removed.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  /**
   * Add a property change listener.
   *
   * @param listener The listener to be added.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  /**
   * Collects the names of context variables whose type is String, Playable or Document, the three
   * types the prompt panels accept. It returns null when there is no container or context,
   * otherwise an array that may be empty.
   */
  String[] getVariableNamesFromContext() {
    WFWorkflow container = theBean.getContainer();
    if (container == null) return null;
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) return null;
    Enumeration nameEnum = context.getNames();
    Vector result = new Vector();
    while (nameEnum.hasMoreElements()) {
      String name = (String) nameEnum.nextElement();
      String typeName = context.getTypeName(name);
      if (typeName.equals("java.lang.String") ||
          typeName.equals("com.cisco.prompt.Playable") ||
          typeName.equals("com.cisco.doc.Document")) {
        result.addElement(name);
      }
    }
    // The Vector is trimmed and copied into a String array of exactly its size.
    result.trimToSize();
    String[] resultArray = new String[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  /**
   * Makes the key boxes mirror keyGroups for the selected option. With no selection, all boxes are
   * cleared and disabled; otherwise all are enabled, and a box is checked only when its key maps
   * to that option. For example, with index 0 selected and keyGroups[TWO] == 0, only "2" is
   * checked.
   */
  public void updateCheckBoxes() {
    int index = optionsList.getSelectedIndex();

    if (index == -1) {
      zeroChkbox.setState(false);
      oneChkbox.setState(false);
      twoChkbox.setState(false);
      threeChkbox.setState(false);
      fourChkbox.setState(false);
      fiveChkbox.setState(false);
      sixChkbox.setState(false);
      sevenChkbox.setState(false);
      eightChkbox.setState(false);
      nineChkbox.setState(false);
      starChkbox.setState(false);
      poundChkbox.setState(false);
      zeroChkbox.setEnabled(false);
      oneChkbox.setEnabled(false);
      twoChkbox.setEnabled(false);
      threeChkbox.setEnabled(false);
      fourChkbox.setEnabled(false);
      fiveChkbox.setEnabled(false);
      sixChkbox.setEnabled(false);
      sevenChkbox.setEnabled(false);
      eightChkbox.setEnabled(false);
      nineChkbox.setEnabled(false);
      starChkbox.setEnabled(false);
      poundChkbox.setEnabled(false);
      return;
    }

    boolean checkBoxEnable = true;
    zeroChkbox.setEnabled(checkBoxEnable);
    oneChkbox.setEnabled(checkBoxEnable);
    twoChkbox.setEnabled(checkBoxEnable);
    threeChkbox.setEnabled(checkBoxEnable);
    fourChkbox.setEnabled(checkBoxEnable);
    fiveChkbox.setEnabled(checkBoxEnable);
    sixChkbox.setEnabled(checkBoxEnable);
    sevenChkbox.setEnabled(checkBoxEnable);
    eightChkbox.setEnabled(checkBoxEnable);
    nineChkbox.setEnabled(checkBoxEnable);
    starChkbox.setEnabled(checkBoxEnable);
    poundChkbox.setEnabled(checkBoxEnable);

    if (keyGroups[ZERO] == index)
      zeroChkbox.setState(true);
    else
      zeroChkbox.setState(false);

    if (keyGroups[ONE] == index)
      oneChkbox.setState(true);
    else
      oneChkbox.setState(false);

    if (keyGroups[TWO] == index)
      twoChkbox.setState(true);
    else
      twoChkbox.setState(false);

    if (keyGroups[THREE] == index)
      threeChkbox.setState(true);
    else
      threeChkbox.setState(false);

    if (keyGroups[FOUR] == index)
      fourChkbox.setState(true);
    else
      fourChkbox.setState(false);

    if (keyGroups[FIVE] == index)
      fiveChkbox.setState(true);
    else
      fiveChkbox.setState(false);

    if (keyGroups[SIX] == index)
      sixChkbox.setState(true);
    else
      sixChkbox.setState(false);

    if (keyGroups[SEVEN] == index)
      sevenChkbox.setState(true);
    else
      sevenChkbox.setState(false);

    if (keyGroups[EIGHT] == index)
      eightChkbox.setState(true);
    else
      eightChkbox.setState(false);

    if (keyGroups[NINE] == index)
      nineChkbox.setState(true);
    else
      nineChkbox.setState(false);

    if (keyGroups[STAR] == index)
      starChkbox.setState(true);
    else
      starChkbox.setState(false);

    if (keyGroups[POUND] == index)
      poundChkbox.setState(true);
    else
      poundChkbox.setState(false);
  }

  /**
   * Routes each button's ActionEvent to its handler by comparing the source with the three button
   * fields.
   */
  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == renameOptBtn)
        renameOptBtn_ActionPerformed(event);
      else if (object == addOptBtn)
        addOptBtn_ActionPerformed(event);
      else if (object == deleteOptBtn)
        deleteOptBtn_ActionPerformed(event);
    }
  }

  /**
   * Renames the selected option in both the list and outputLabels at the same index; with no
   * selection it does nothing.
   */
  void renameOptBtn_ActionPerformed(ActionEvent event) {
    String selectedOption = optionsList.getSelectedItem();

    if (selectedOption == null) return;

    ModifyConnectionNameDialog dlg = new ModifyConnectionNameDialog(
        new Frame("Name"));
    dlg.setTitle("Rename Output Option");
    java.awt.Dimension dlgSize = dlg.getSize();
    java.awt.Dimension parentDim = this.getParent().getSize();
    // Centers the dialog on the parent: x = parentX + (parentWidth - dialogWidth) / 2. A parent at
    // x 100 that is 400 wide, with a 200-wide dialog, gives x = 200.
    int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width) /
        2;
    int y = this.getParent().getLocation().y +
        (parentDim.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);

    int selectedIndex = optionsList.getSelectedIndex();
    String newName = null;
    // The dialog opens holding the current name.
    newName = dlg.showDialog(optionsList.getItem(selectedIndex));

    // An empty name triggers a message and reopens the dialog with an empty field, repeating until
    // a non-empty name comes back.
    while (newName.equals("")) {
      invokeMessageBox("Invalid Output Option Name",
                       "Please enter an output option name.");
      newName = dlg.showDialog("");
    }

    if (newName != null) {
      optionsList.replaceItem(newName, selectedIndex);
      renameOutputLabel(newName, selectedIndex);
    }

    // Reselects the renamed row so the buttons and key boxes keep referring to it.
    optionsList.select(selectedIndex);
  }

  /**
   * Returns the context of the bean's workflow, or null when the bean has no container or the
   * container has no context definition.
   */
  WFContextDefinition getContext() {
    WFWorkflow container = theBean.getContainer();
    if (container == null) return null;
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) return null;
    return context;
  }

  void renameOutputLabel(String s, int index) {
    outputLabels[index] = s;
  }

  /**
   * Reports the tab panel's size (336 by 312) rather than the 374 by 327 set in the constructor.
   */
  public java.awt.Dimension getPreferredSize() {
    java.awt.Rectangle preferredSize = tabPanel.getBounds();
    return new java.awt.Dimension(preferredSize.getSize());
  }

  /**
   * Adds an option named by the user at the end of the list and of outputLabels, selects it, and
   * reports the new output index to vosch.
   */
  void addOptBtn_ActionPerformed(ActionEvent event) {
    ModifyConnectionNameDialog dlg = new ModifyConnectionNameDialog(
        new Frame("Name"));
    dlg.setTitle("Add New Output Option Name");
    java.awt.Dimension dlgSize = dlg.getSize();
    java.awt.Dimension parentDim = this.getParent().getSize();
    int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width) /
        2;
    int y = this.getParent().getLocation().y +
        (parentDim.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);

    String newName = null;
    newName = dlg.showDialog("");
    while (newName.equals("")) {
      invokeMessageBox("Invalid Output Option Name",
                       "Please enter an output option name.");
      newName = dlg.showDialog("");
    }

    // Appending to both the list and outputLabels at position numLabels keeps list indexes and
    // label indexes aligned.
    if (newName != null) {
      optionsList.add(newName);
      addOption(newName);
    }
    // The new option becomes the last item; the same index is passed to vosch so its mapping
    // matches the list.
    optionsList.select(optionsList.getItemCount() - 1);
    vosch.addOutput(optionsList.getItemCount() - 1);

    updateBtns();
    updateCheckBoxes();
  }

  public String getHelpTag() {
    return helpTag;
  }

  /**
   * Stores the name in the first free slot and then counts it: with numLabels 3, the name goes to
   * index 3 and numLabels becomes 4.
   */
  void addOption(String name) {
    outputLabels[numLabels] = name;
    numLabels++;
  }

  /*
    Delete the option in the array and list and then
     update the state of the buttons.
   */
  void deleteOptBtn_ActionPerformed(ActionEvent event) {
    // Deletion is by list index, and vosch is told the same index so its output mapping stays
    // aligned.
    int index = optionsList.getSelectedIndex();
    if (index == -1) return;
    deleteOption(index); // the selected option only!
    vosch.removeOutput(index);
    updateBtns();
    updateCheckBoxes();
  }

  /**
   * Removes an option and renumbers the key map to match. Keys owned by the deleted option become
   * UNASSIGNED, and keys pointing past it drop by one. For example, deleting index 1 turns
   * keyGroups [0, 1, 2, -1, ...] into [0, -1, 1, -1, ...]. Each key is first set to -1, so it then
   * fails the greater-than test and is not decremented.
   */
  void deleteOption(int index) {
    // Remove the selected option and shift array elemnts to fill the space.
    for (int i = 0; i < 12; i++) {
      if (keyGroups[i] == index)
        keyGroups[i] = UNASSIGNED;
      if (keyGroups[i] > index)
        keyGroups[i]--;
    }

    // Shifts every later label left by one across the whole array and nulls the final slot,
    // keeping outputLabels aligned with the list after the remove below.
    for (int i = index; i < (outputLabels.length - 1); i++) {
      outputLabels[i] = outputLabels[i + 1];
    }
    outputLabels[outputLabels.length - 1] = null;
    numLabels--;
    optionsList.remove(index);
  }

  // Logic to enable/disable buttons.
  private void updateBtns() {
    // Add is disabled once the list holds more than 12 items; Modify and Delete need a selected
    // option.
    if (optionsList.getItemCount() > 12)
      addOptBtn.setEnabled(false);
    else
      addOptBtn.setEnabled(true);

    if (optionsList.getSelectedIndex() == -1) {
      renameOptBtn.setEnabled(false);
      deleteOptBtn.setEnabled(false);
    }
    else {
      renameOptBtn.setEnabled(true);
      deleteOptBtn.setEnabled(true);
    }
  }

  /**
   * Shows a titled message in an OkDialog owned by a new Frame, centered on the parent with the
   * same arithmetic as the option dialogs.
   */
  private void invokeMessageBox(String title, String msg) {
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);
    Dimension dlgSize = dlg.getSize();
    Dimension parentDim = this.getParent().getSize();
    int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width) /
        2;
    int y = this.getParent().getLocation().y +
        (parentDim.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);
    dlg.setText(msg);
    dlg.show();
  }
}
