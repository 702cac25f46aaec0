package com.cisco.prompt.steps;

import com.cisco.prompt.GeneratedPrompt;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * GUI for editing a <code>CreateGeneratedPromptStep</code>.
 */
public class CreateGeneratedPromptStepCustomizer
    extends AbstractWFContextStepCustomizer
    implements ExtendedCustomizerUI, ExpressionProcessor {
  // The bean edited by this step customizer GUI.
  protected CreateGeneratedPromptStep theBean;

  // the property change listener
  //
  protected PropertyChangeSupport support;

  // The names, types, and values of available input variables.
  transient String[] inputVariableNames = null;
  transient Object[] inputVariableValues = null;
  transient Class[] inputVariableTypes = null;

  // Column and row index values for the arguments table.
  //
  static final int COLUMN_ASSIGN_VARIABLE_NAME = 0;
  static final int COLUMN_ASSIGN_VARIABLE_VALUE = 1;

  // Maps each generator type to a Hashtable of
  //      constructorName --> ArgumentInfo
  // Keeps track of the user's argument input on the fly and is used
  // when closing to populate the bean.
  //
  private Hashtable tempUserValues = new Hashtable();

  // The help tag for this GUI.
  //
  private static final String helpTag = "CreateGeneratedPrompt";

  private String[] ctorIndex2NameMap;

  TabPanel Basic = new TabPanel();

  Panel General = new Panel();

  // Display the name of Variable to play.
  //
  Label InputVariableLabel = new Label();
  Choice InputVariableList = new Choice();

  // Display the generator type.
  //
  Label GeneratorTypeLabel = new Label();
  Choice GeneratorTypeList = new Choice();

  // Display constructors for specified generator type.
  //
  Label ConstructorLabel = new Label();
  Choice ConstructorList = new Choice();

  // Display the argument dialog box.
  //
  Label ArgumentLabel = new Label();
  MultiList ArgumentValue = new MultiList();

  // Override Language (Optional)
  //
  com.cisco.wf.steps.io.LanguagePanel languagePanel1
      = new com.cisco.wf.steps.io.LanguagePanel();
  Label LanguageLabel = new Label();
  static Class stringClass;

  /**
   * Constructs a concrete Bean GUI dialog for <CODE>CreateGeneratedPromptStep</CODE>.
   */
  public CreateGeneratedPromptStepCustomizer() {
    support = new PropertyChangeSupport (this);
    setSize(374, 408);
    try {
      String[] tempString = new String[1];
      tempString[0] = "General";
      Basic.setPanelLabels(tempString);
    }
    catch (PropertyVetoException e) {}

    add(Basic);
    Basic.setBounds(0, 0, 360, 396);
    General.setLayout(null);
    Basic.add(General);
    General.setBounds(12, 33, 336, 352);
    InputVariableLabel.setText("Output Prompt:");
    General.add(InputVariableLabel);
    InputVariableLabel.setBounds(12, 15, 100, 21);
    General.add(InputVariableList);
    InputVariableList.setBounds(120, 15, 198, 21);
    GeneratorTypeLabel.setText("Generator Type:");
    General.add(GeneratorTypeLabel);
    GeneratorTypeLabel.setBounds(12, 51, 100, 24);
    General.add(GeneratorTypeList);
    GeneratorTypeList.setBounds(120, 51, 198, 21);
    ConstructorLabel.setText("Constructor Type:");
    General.add(ConstructorLabel);
    ConstructorLabel.setBounds(12, 87, 100, 24);
    General.add(ConstructorList);
    ConstructorList.setBounds(120, 87, 198, 21);
    ArgumentLabel.setText("Argument Information:");
    General.add(ArgumentLabel);
    ArgumentLabel.setBounds(12, 123, 138, 24);
    try {
      String[] tempString = new String[2];
      tempString[0] = "Argument";
      tempString[1] = "Value";
      ArgumentValue.setHeadings(tempString);
    }
    catch (PropertyVetoException e) {}
    General.add(ArgumentValue);

    ArgumentValue.setBackground(Color.white);
    ArgumentValue.setBounds(12, 147, 312, 125);

    languagePanel1.setLayout(null);
    General.add(languagePanel1);
    languagePanel1.setBounds(12, 315, 228, 26);
    LanguageLabel.setText("Override Language (optional):");
    General.add(LanguageLabel);
    LanguageLabel.setBounds(12, 291, 168, 24);
    try {
      Basic.setCurrentPanelNdx(0);
    }
    catch (PropertyVetoException e) {}

    SymItem lSymItem = new SymItem();
    ConstructorList.addItemListener(lSymItem);
    InputVariableList.addItemListener(lSymItem);
    GeneratorTypeList.addItemListener(lSymItem);
    ArgumentValue.addItemListener(lSymItem);
    SymAction lSymAction = new SymAction();
    ArgumentValue.addActionListener(lSymAction);
  }

  /**
   * set the step is interested in, and setup the dialog.
   */

  public void setObject(Object bean) {
    theBean = (CreateGeneratedPromptStep) bean;

    initializeTempUserValues();
    //
    //  get variable names and variable Types
    InputVariableList.removeAll();
    inputVariableNames = getVariableNamesFromContext();
    inputVariableTypes = getVariableTypesFromContext();
    if (inputVariableNames != null) {
      for (int i = 0; i < inputVariableNames.length; i++) {
        // Types index in parallel with inputVariableNames; a Playable variable is matched by its
        // exact class name, so a variable declared as a subtype is not offered.
        String className = inputVariableTypes[i].getName();
        if (className.equals("com.cisco.prompt.Playable")) {
          InputVariableList.addItem(inputVariableNames[i]);
        }
      }
    }
    // The blank entry lets the list show "no variable". canClose treats a selected blank item as
    // "nothing chosen" and refuses to close.
    InputVariableList.addItem("");
    // The saved variable is preselected only while the workflow context still defines it.
    // Otherwise the blank entry is selected.
    if (isDataValid()) {
      InputVariableList.select(theBean.getInputVariableName());
    }
    else {
      InputVariableList.select("");
    }
    // Generator Type List. if a generator has no constructors on it. then
    // doesn't add to the list
    //
    GeneratorTypeList.removeAll();
    String[] genTypes = GeneratedPrompt.getGenerators();
    for (int genIndex = 0; genIndex < genTypes.length; genIndex++) {
      GeneratedPrompt.Constructor[] constructors = GeneratedPrompt.getConstructors(
          genTypes[genIndex]);
      // A generator whose constructor lookup returns null is left out of the list.
      // initializeTempUserValues skips the same generators, so every listed type has an entry in
      // tempUserValues.
      if (constructors != null) {
        GeneratorTypeList.addItem(genTypes[genIndex]);
      }
    }

    // An empty generator type means a new step; the list stays on its first item.
    if (theBean.getGeneratorType().equals("")) {
      GeneratorTypeList.select("");
    }
    else {
      GeneratorTypeList.select(theBean.getGeneratorType());
    }

    // Constructor List
    //
    ConstructorList.removeAll();

    // A new step has no generator type. getConstructors is assumed to return a non-null array
    // for a saved type; a generator type with no constructors would make constructors.length fail.
    if (!theBean.getGeneratorType().equals("")) {

      GeneratedPrompt.Constructor[] constructors = GeneratedPrompt.getConstructors(
          theBean.getGeneratorType());

      // ctorIndex2NameMap lines up with ConstructorList position by position, because the list
      // shows descriptions, not names. Each handler turns the selected index back into a
      // constructor name through this map.
      ctorIndex2NameMap = new String[constructors.length];
      for (int i = 0; i < constructors.length; i++) {
        ctorIndex2NameMap[i] = constructors[i].getName();
        String description = getConstructorDesc(constructors[i]);
        ConstructorList.addItem(description);
      }
    }

    // getCtorIndexFromName returns -1 for a saved name that is no longer offered.
    if (theBean.getConstructorName().equals("")) {
      ConstructorList.select("");
    }
    else {
      int ctorIndex = getCtorIndexFromName(theBean.getConstructorName());
      if (ctorIndex != -1) {
        ConstructorList.select(ctorIndex);
      }
      else {
        ConstructorList_ItemStateChanged(null);
      }

    }

    // A new step shows the constructors of the generator type listed first.
    if (theBean.getGeneratorType().equals("")) {
      GeneratorTypeList_ItemStateChanged(null);
    }

    // Argument Dialog Box. Fill the dialog box with inputs from the last
    // time that the user opened and saved on this step.
    //
    String genType = theBean.getGeneratorType();
    String ctorName = theBean.getConstructorName();

    if (genType != null && ctorName != null) {

      // Saved formulas are copied position by position into the constructor's ArgumentInfo. The
      // saved list may not hold more entries than the constructor has arguments, or
      // setArgumentValueAt goes out of range.
      Vector allFormulas = theBean.getArgumentFormulas();
      if (allFormulas != null) {
        if (allFormulas.size() != 0) {
          // retrieve all type expected for this generator
          Hashtable constructorInfo = (Hashtable) tempUserValues.get(genType);
          // tempUserValues was rebuilt by initializeTempUserValues at the top of this method, so
          // earlier edits from another opening are discarded before the saved formulas are
          // applied.
          ArgumentInfo argInfo = (ArgumentInfo) constructorInfo.get(ctorName);
        Expression expr;
          for (int i = 0; argInfo != null && i < allFormulas.size(); i++) {
            expr = new Expression();
            expr.setFormula( (String) allFormulas.elementAt(i));
            argInfo.setArgumentValueAt(i, expr); // update my argument
          }
        }
      }
    }

    // Restores the argument table for the saved constructor. The lookups assume the saved
    // generator and constructor still exist in tempUserValues.
    if (!(theBean.getGeneratorType().equals("")) && (ctorName != null)
        && getCtorIndexFromName(ctorName) != -1) {
      ArgumentValue.clear(); //empty the dialog box
      Hashtable constructorInfo = (Hashtable) tempUserValues.get(theBean.
          getGeneratorType());
        ArgumentInfo argInfo = (ArgumentInfo) constructorInfo.get(ctorName);
        Vector argNames = argInfo.getArgumentNames();
        Vector argValues = argInfo.getArgumentValues();
        // A constructor without fields holds the single placeholder name "empty", and no rows are
        // shown for it.
        if (!( (String) argNames.elementAt(0)).equals("empty")) {
          for (int j = 0; j < argNames.size(); j++) {
            ArgumentValue.addCell(j, CreateGeneratedPromptStepCustomizer.COLUMN_ASSIGN_VARIABLE_NAME,
                                  (String) argNames.elementAt(j), null);
            ArgumentValue.addCell(j, CreateGeneratedPromptStepCustomizer.COLUMN_ASSIGN_VARIABLE_VALUE,
                                  ( (Expression) argValues.elementAt(j)).getFormula(),
                                  null);
          }
        }
    }

    // Setup the override language for this step.
    //
    languagePanel1.setLanguageText(theBean.getOverrideLocale());
  } // end of setObject

  public void removePropertyChangeListener(PropertyChangeListener l) {
    support.removePropertyChangeListener (l);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    support.addPropertyChangeListener (l);

  }

  /**
   * Returns dialog dimensions
   */
  public Dimension getPreferredSize() {
    Rectangle myRect = Basic.getBounds();
    Dimension mySize = new Dimension(myRect.getSize());
    return mySize;

  }

  /**
   * return a variable type
   */
  Class getVariableType(String varName) {

    WFWorkflow container = theBean.getContainer();
    if (container == null) {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) {
      return null;
    }
    return context.getType(varName);
  }

  /**
   * Return the context reference of current step
   */
  WFContextDefinition getContext() {

    WFWorkflow container = theBean.getContainer();
    if (container == null) {
      return null;
    }
    WFContextDefinition context = container.getContextDefinition();
    return context;
  }

  /**
   * Currently does nothing with the choice; the output variable is read only in canClose.
   */
  void InputVariableList_ItemStateChanged(ItemEvent event) {
    int varIndex = InputVariableList.getSelectedIndex();
    if (varIndex == -1) {
      return;
    }
  }

  /**
   * Update the contructor choice. The argument values are filled with data
   * hashtable
   */
  void GeneratorTypeList_ItemStateChanged(ItemEvent event) {
    String genType = GeneratorTypeList.getSelectedItem();
    if (genType == null) {
      return;
    }

    // Populate the constructor list.
    //
    ConstructorList.removeAll();
    GeneratedPrompt.Constructor[] constructors = GeneratedPrompt.getConstructors(
        genType);
    ctorIndex2NameMap = new String[constructors.length];
    for (int i = 0; i < constructors.length; i++) {
      ctorIndex2NameMap[i] = constructors[i].getName();
      String description = getConstructorDesc(constructors[i]);
      ConstructorList.addItem(description);
    }

    // Called directly, with a null event, for the reason given above.
    ConstructorList.select(0);
    ConstructorList_ItemStateChanged(null);

  }

  /**
   * Fill in the ArgumentValue multilist list with contructor field info
   * from the hashTable.
   */
  void ConstructorList_ItemStateChanged(ItemEvent event) {
    int index = ConstructorList.getSelectedIndex();
    System.out.println("Selected ctor index is " + index);
    if (index == -1) {
      return;
    }
    ArgumentValue.clear(); //empty the dialog box
    // The map turns the displayed description back into the constructor name that is used as the
    // key.
    String ctorName = ctorIndex2NameMap[index];

    Hashtable constructorInfo = (Hashtable) tempUserValues.get(
        GeneratorTypeList.getSelectedItem());
      // fill the ArgumentValue Multilist
      ArgumentInfo argInfo = (ArgumentInfo) constructorInfo.get(ctorName);
      Vector argNames = argInfo.getArgumentNames();
      Vector argValues = argInfo.getArgumentValues();
      for (int j = 0; j < argNames.size(); j++) {
        ArgumentValue.addCell(j, CreateGeneratedPromptStepCustomizer.COLUMN_ASSIGN_VARIABLE_NAME,
                              (String) argNames.elementAt(j), null);
        ArgumentValue.addCell(j, CreateGeneratedPromptStepCustomizer.COLUMN_ASSIGN_VARIABLE_VALUE,
                              ( (Expression) argValues.elementAt(j)).getFormula(),
                              null);
      }
  }

  /**
   * Opens the expression editor for the chosen argument row. The edited value comes back later
   * through processExpression, not here.
   */
  void ArgumentValue_actionPerformed(ActionEvent event) {
    //
    // Get a handle to the current selected context.
    //
    int itemSelected = ArgumentValue.getSelectedRow();
    String ctorName, ArgumentName;
    Vector argNames, argValues, argClasses;
    if (itemSelected == -1) {
      return;
    }
    //
    // The input dialog needs the context of the active workflow.
    //
    WFWorkflow container = theBean.getContainer();
    if (container == null) {
      return;
    }
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) {
      return;
    }
    //
    // retrieve all type expected for this generator
    //
    ctorName = ctorIndex2NameMap[ConstructorList.getSelectedIndex()];

    Hashtable constructorInfo = (Hashtable) tempUserValues.get(
        GeneratorTypeList.getSelectedItem());

    ArgumentInfo argInfo = (ArgumentInfo) constructorInfo.get(ctorName);
    argNames = argInfo.getArgumentNames();
    ArgumentName = new String("Define " +
                              (String) argNames.elementAt(itemSelected));
    StepInputValueDlg inputValueDialog = new StepInputValueDlg(new Frame(),
        ArgumentName, true);
    argValues = argInfo.getArgumentValues();
    argClasses = argInfo.getArgumentClasses();
    // Each argument keeps its own array of allowed classes, and the dialog checks the entered
    // expression against these types.
    Class[] expectedTypes = (Class[]) argClasses.elementAt(itemSelected);

    Expression expression = (Expression) argValues.elementAt(itemSelected);
      if (expression == null) {
        inputValueDialog.setupInfo(this, context, expectedTypes, null, 0);
      }
      else {
        // A clone is passed so that cancelling the dialog leaves the stored expression unchanged.
        // The stored value changes only in processExpression.
        inputValueDialog.setupInfo(this, context, expectedTypes,
                                   (Expression) expression.clone(), 0);
      }

      //
      // Show the input value dialog offset from the parent of the customizer.
      Dimension dim = getParent().getSize();
      // Places the dialog one eighth of the parent width across and one quarter of its height down
      // from the parent's corner. For an 800 by 600 parent this gives +100, +150.
      int x = getParent().getLocation().x + dim.width / 8;
      int y = getParent().getLocation().y + dim.height / 4;
      inputValueDialog.setLocation(x, y);
      inputValueDialog.show();
  }

  /**
   * True only when the workflow context still defines the bean's saved input variable. setObject
   * uses this to decide whether to preselect it.
   */
  boolean isDataValid() {

    WFWorkflow container = theBean.getContainer();
    if (container == null) {
      return false;
    }
    WFContextDefinition context = container.getContextDefinition();
    if (context == null) {
      return false;
    }
    return context.contains(theBean.getInputVariableName());
  }

  /**
   * Called when Close button is selected. Checks the selected variable,
   * generator type and constructor, then validates and type checks each
   * argument expression. On any failure an error dialog is shown and false
   * is returned, otherwise the data is saved to the bean.
   */
  public boolean canClose() {

    String varName;
    // Choice.getSelectedItem returns null when nothing is selected, so the call to equals assumes
    // an item is selected. The blank item is what marks "no variable".
    if ( (varName = InputVariableList.getSelectedItem()).equals("")) {
      InputVariableList.requestFocus();
      popErrorDlg("Error", "Please select an Output Prompt variable.");
      return false;
    }

    String genType = GeneratorTypeList.getSelectedItem();
    if (genType == null ||
        GeneratorTypeList.getSelectedIndex() == -1) {
      popErrorDlg("Error", "You must select a System Prompt Generator Type");
      GeneratorTypeList.requestFocus();
      return false;
    }

    int conIndex = ConstructorList.getSelectedIndex();

    String ctorName;
    if (conIndex == -1) {
      if (ConstructorList.getItemCount() == 0)
        popErrorDlg("Error", "Cannot create without a constructor");
      else
        popErrorDlg("Error", "You must select a constructor type");
      ConstructorList.requestFocus();
      return false;

    }
    ctorName = ctorIndex2NameMap[conIndex];

    // Generators without constructors never reach tempUserValues, so a null result means the table
    // and the list disagree.
    Hashtable constructorInfo = (Hashtable) tempUserValues.get(genType);
    if (constructorInfo == null) {
      popErrorDlg("Error", "constructor info was not formed correctly");
      return false;
    }

      ArgumentInfo argInfo = (ArgumentInfo) constructorInfo.get(ctorName);

      Vector theArgumentValues = argInfo.getArgumentValues();
      Vector theArgumentClasses = argInfo.getArgumentClasses();

      if (theArgumentValues == null) {
        popErrorDlg("Error", "argument info was not formed correctly");
        return false;
      }

    WFContextDefinition context = getContext();
    if (context == null) {
      popErrorDlg("Error", "Invalid Context");
      return false;
    }

    // Every argument must be present, parse against its expected classes and type-check in the
    // current context. The first failure stops the check and keeps the dialog open, and the bean
    // is left unchanged.
    for (int i = 0; i < theArgumentValues.size(); i++) {
      Expression theExpression = (Expression) theArgumentValues.elementAt(i);
      Class[] expectedTypes = (Class[]) theArgumentClasses.elementAt(i);
      // Values start as new Expressions, not null, so this check applies only if a null value was
      // stored later.
      if (theExpression == null) {
        popErrorDlg("Error", "Missing definition for argument");
        return false;
      }
      try {
        theExpression.validate(context, theExpression.getFormula(),
                               expectedTypes, false);
        theExpression.typeCheck(context);
      }
      catch (WFExpressionException e) {
        popErrorDlg("Error", "Invalid Expressions for argument");
        return false;
      }
      catch(Exception e) {
        popErrorDlg("Error", "Invalid Expressions for argument");
        return false;
      }
    }
    // set the bean information.
    //
    theBean.setInputVariableName(varName);
    theBean.setGeneratorType(genType);
    theBean.setConstructorName(ctorName);
    // The bean receives the very Vector kept in tempUserValues, not a copy.
    theBean.setArgumentValues(theArgumentValues);
    theBean.setOverrideLocale(languagePanel1.getLocaleFromLanguageTextField());

    // A change event with null name and values tells listeners that the bean changed as a whole.
    support.firePropertyChange(null, null, null);

    return true;
  }

  void popErrorDlg(String title, String errMsg) {
    // Positioned with the same offsets from the parent as the input dialog.
    CoreMessageBox myDlg = new CoreMessageBox(new Frame());
    Dimension dim = getParent().getSize();
    int x = getParent().getLocation().x + dim.width / 8;
    int y = getParent().getLocation().y + dim.height / 4;
    myDlg.setLocation(x, y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
  }

  /**
   * Called by the input value dialog with the expression the user entered.
   * Updates the selected row of the argument list and stores the expression
   * as the value of that argument for the current constructor.
   *
   * @param source The dialog delivering the expression.
   * @param expression The <code>Expression</code> entered for the selected argument.
   * @param value Extra data passed by the dialog.
   */
  public void processExpression(Dialog source, Object expression, int value) {
    if (source instanceof StepInputValueDlg) {
      // get the row index of the argument being updated
      //
      int itemSelected = ArgumentValue.getSelectedRow();
      // The table row is still selected from when the dialog was opened, and that row is taken to
      // be the argument that was edited.
      if (itemSelected == -1) {
        return;
      }

      // Only the displayed formula is refreshed here; the stored value is replaced below.
      ArgumentValue.addTextCell(itemSelected, CreateGeneratedPromptStepCustomizer.COLUMN_ASSIGN_VARIABLE_VALUE,
          ( (Expression) expression).getFormula());

      // find the current generator type and constructor in the hashtable
      // and use them to update the stored argument value.
      String genType = GeneratorTypeList.getSelectedItem();
      Hashtable constructorInfo = (Hashtable) tempUserValues.get(genType);
      String ctorName = ctorIndex2NameMap[ConstructorList.getSelectedIndex()];
      // Only an error is shown here; execution goes on, so the following lookup still depends on
      // the entry existing.
      if (constructorInfo == null) {
        popErrorDlg("Error", "constructor info was not formed correctly");
      }
      ArgumentInfo argInfo = (ArgumentInfo) constructorInfo.get(ctorName);
      Vector theArgumentValues = argInfo.getArgumentValues();
      if (theArgumentValues == null) {
        popErrorDlg("Error", "argument info was not formed correctly");
      }

      // update the hashtable
      if (theArgumentValues != null && itemSelected != -1) {
        // replace the argumentValues with new info
        theArgumentValues.setElementAt(expression, itemSelected);
      }

    }
  } //process ends

  //
  //  COMPONENT EVENT HANDLING NEEDED FOR THIS GUI
  //
  // Give the output prompt list the focus when the window opens.
  //
  public void windowOpened(java.awt.event.WindowEvent e) {
    InputVariableList.setVisible(true);
    InputVariableList.requestFocus();
  }


  //
  //  HELP SYSTEM
  //
  /**
   * Returns the tag into HelpSet for this customizer
   *
   * @return String The help tag for Create Generated Prompt Step Customizer
   */
  public String getHelpTag() {
    return helpTag;
  }

  //
  //  UTILITIES
  //
  /**
   * initialize the hash table to dummy value. These info are needed for
   * populating the argument dialog
   *  generatorType --> constructorName --> ArgumentInfo ( Argument Names : String
   *                                                       Argument Classes : Class [])
   */
  private void initializeTempUserValues() {
    // fetch all names of generators.
    String[] genTypes = GeneratedPrompt.getGenerators();
    for (int genIndex = 0; genIndex < genTypes.length; genIndex++) {
      Hashtable constructorInfo = new Hashtable();
      GeneratedPrompt.Constructor[] constructors = GeneratedPrompt.getConstructors(
          genTypes[genIndex]);

      if (constructors != null) {

        for (int conIndex = 0; conIndex < constructors.length; conIndex++) {
          // for each constructor, add into into constructorInfo
          String ctorName = constructors[conIndex].getName();
          GeneratedPrompt.Field[] argumentFields = constructors[conIndex].
              getField();
          int fieldSize = argumentFields.length;
          Vector argumentNames = new Vector(); // Hold all names for this constructor
          Vector argumentClasses = new Vector(); // holds the class for this field
          // The name and class vectors stay index-aligned with the constructor's fields, and the
          // argument table rows use the same index.
          if (fieldSize != 0) {

            // add all
            for (int argIndex = 0; argIndex < fieldSize;
                 argIndex++) {
              argumentNames.addElement(argumentFields[argIndex].getName());
              Class theClass[] = argumentFields[argIndex].getClasses();
              argumentClasses.addElement(theClass);
            }
          }
          else {
            // a constructor without fields gets a single placeholder argument
            argumentNames.addElement("empty");
            argumentClasses.addElement(new Class[] {
                                       ((stringClass == null)
                                        ?
                                        (stringClass = classForName(
                "java.lang.String")) : stringClass
                                    )
            });

          }

          ArgumentInfo argumentInfo = new ArgumentInfo(ctorName, argumentNames,
              argumentClasses);
          constructorInfo.put(ctorName, argumentInfo);
        }
        tempUserValues.put(genTypes[genIndex], constructorInfo);
      }
    }
  }

  /**
   * get the string representation of the constructor
   */
  private String getConstructorDesc(GeneratedPrompt.Constructor ctor) {
    // For fields a and b this builds "(a, b)". With no fields the result is "( )".
    String ctorDescription = "(";
    GeneratedPrompt.Field[] fields = ctor.getField();

    if (fields.length == 0) {
      return "( )";
    }
    else {
      for (int i = 0; i < fields.length; i++) {
        if (i == fields.length - 1)
          ctorDescription = ctorDescription + fields[i].getName();
        else
          ctorDescription = ctorDescription + fields[i].getName() +
              ", ";
      }
    }
    // trim does not affect the inner ", " separators; it only strips leading and trailing
    // whitespace.
    ctorDescription = ctorDescription.trim();
    ctorDescription = ctorDescription + ")";
    return ctorDescription;
  }

  /**
   * get the constructor index
   */
  private int getCtorIndexFromName(String ctorName) {
    // Returns -1 when the name is not found, which Choice.select treats as "no selection". The map
    // must already match the current generator.
    int ctorIndex = -1;
    for (int i = 0; i < ctorIndex2NameMap.length; i++) {
      if (ctorName.equals(ctorIndex2NameMap[i])) {
        ctorIndex = i;
        break;
      }
    }
    return ctorIndex;
  }

  /**
   * holds all the argument info for specific constructors
   */
  static private class ArgumentInfo {
    private String constructorName = null;
    private Vector argumentNames = null;
    private Vector argumentTypes = null;
    private Vector argumentValues = null;

    ArgumentInfo(String _ctorName, Vector _argumentNames,
                 Vector _argumentClasses) {
      constructorName = _ctorName;
      argumentNames = _argumentNames;
      argumentTypes = _argumentClasses;
      argumentValues = new Vector();
      for (int i = 0; i < _argumentNames.size(); i++) {
        Expression expr = new Expression();
        argumentValues.addElement(expr);
      }
    }

    public String getConstructorName() {
      return constructorName;
    }

    public void setConstructorName(String cName) {
      constructorName = cName;
    }

    public Vector getArgumentNames() {
      return argumentNames;
    }

    public Vector getArgumentClasses() {
      return argumentTypes;
    }

    public void setArgumentValueAt(int index, Expression expr) {
      argumentValues.setElementAt(expr, index);
    }

    public Vector getArgumentValues() {
      return argumentValues;
    }
  }

  /**
   * Loads a class by name, turning a missing class into an error.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class is rethrown as an Error, so callers do not need to catch a checked
      // exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  class SymItem
      implements ItemListener {
    public void itemStateChanged(ItemEvent event) {
      Object object = event.getSource();
      // A component's own state event is passed to its handler. Events from the argument MultiList
      // reach this listener but are ignored.
      if (object == InputVariableList)
        InputVariableList_ItemStateChanged(event);
      if (object == GeneratorTypeList)
        GeneratorTypeList_ItemStateChanged(event);
      if (object == ConstructorList)
        ConstructorList_ItemStateChanged(event);
    }
  }

  class SymAction
      implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == ArgumentValue)
        ArgumentValue_actionPerformed(event);
    }
  }
}
