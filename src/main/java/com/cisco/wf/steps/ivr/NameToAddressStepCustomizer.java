/*
 * Implements the property editor for a name-to-address IVR step, built on AWT and a third-party
 * tab panel with General, Prompt, Input and Dialog pages. setObject takes the step bean and lists
 * the workflow's context variables of User and Contact type in the two variable choices. It then
 * copies the bean's settings into the widgets. canClose checks the widgets and writes them back to
 * the bean, including the output branch labels that the vosch helper tracks while the Operator
 * radio buttons change. On success it notifies property change listeners. setObject must run
 * before canClose, because both read theBean.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * Acts as both the AWT container that holds the editor widgets and the JavaBeans Customizer that
 * binds them to one NameToAddressStep.
 */
public class NameToAddressStepCustomizer extends java.awt.Container implements Customizer, ExtendedCustomizerUI {
  /**
   * Assigned only in setObject; every initialize method, canClose and getContext dereference it,
   * so none of them may run before setObject.
   */
  protected NameToAddressStep theBean;
  /**
   * Holds the workflow's context definition as found by getContext, or null when the step has no
   * workflow or definition; it is handed to every ExpressionPanel so formulas can resolve
   * variables.
   */
  private WFContextDefinition context = null;
  /**
   * Created in the constructor; canClose fires an event through it after a successful save.
   */
  protected PropertyChangeSupport support;
  transient Object[] variableValues = null;
  /**
   * Returned unchanged by getHelpTag for the ExtendedCustomizerUI interface.
   */
  private static final String helpTag = "nametoaddress";
  /**
   * Must equal the "None" item text in terminatingKeyChoice and cancelKeyChoice, because canClose
   * and initializeInputPanel compare selected strings against it.
   */
  private static final String NONE = "None";
	
  /**
   * Tracks which output branches exist; reset from the bean's branch count on load, changed by the
   * Operator radio handlers, and read back as labels in canClose.
   */
  protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();

/**
 * Generate widget code
 */
//{{DECLARE_CONTROLS
	symantec.itools.awt.TabPanel tabPanel = new symantec.itools.awt.TabPanel();
	java.awt.Panel generalPanel = new java.awt.Panel();
	java.awt.Choice resultUserVarChoice = new java.awt.Choice();
	/**
	 * Item texts are parsed as integers in canClose and matched by string on load, so every entry
	 * must be a plain decimal number.
	 */
	java.awt.Choice matchesChoice = new java.awt.Choice();
	java.awt.Label addrVarLabel = new java.awt.Label();
	java.awt.Label matches1Label = new java.awt.Label();
	java.awt.Label matches2label = new java.awt.Label();
	java.awt.Label contactVarLabel = new java.awt.Label();
	java.awt.Choice contactVarChoice = new java.awt.Choice();
	java.awt.Label operatorLabel = new java.awt.Label();
	java.awt.Checkbox yesOperatorRadioBtn = new java.awt.Checkbox();
	java.awt.CheckboxGroup operatorRadioBtnGroup = new java.awt.CheckboxGroup();
	java.awt.Checkbox noOperatorRadioBtn = new java.awt.Checkbox();
	java.awt.Label interruptibleLabel = new java.awt.Label();
	java.awt.Checkbox yesInterruptRadioBtn = new java.awt.Checkbox();
	java.awt.CheckboxGroup interruptibleRadioBtnGroup = new java.awt.CheckboxGroup();
	java.awt.Checkbox noInterruptRadioBtn = new java.awt.Checkbox();
	java.awt.Panel promptPanel = new java.awt.Panel();
	java.awt.Choice promptChoice = new java.awt.Choice();
	java.awt.Label expPromptLabel = new java.awt.Label();
	ExpressionPanel promptExprPanel = new ExpressionPanel();
	java.awt.Label errorPromptLabel = new java.awt.Label();
	ExpressionPanel errorPromptExprPanel = new ExpressionPanel();
	java.awt.Label timeoutPromptLabel = new java.awt.Label();
	ExpressionPanel timeoutPromptExprPanel = new ExpressionPanel();
	java.awt.Label bargeInLabel = new java.awt.Label();
	java.awt.Checkbox bargeInYesRadioButton = new java.awt.Checkbox();
	java.awt.CheckboxGroup bargeInGroup = new java.awt.CheckboxGroup();
	java.awt.Checkbox bargeInNoRadioButton = new java.awt.Checkbox();
	java.awt.Label ContinueOnPromptErrorsLabel1 = new java.awt.Label();
	java.awt.Checkbox COPEYesRadioButton = new java.awt.Checkbox();
	java.awt.CheckboxGroup COPEGroup = new java.awt.CheckboxGroup();
	java.awt.Checkbox COPENoRadioButton = new java.awt.Checkbox();
	java.awt.Panel inputPanel = new java.awt.Panel();
	java.awt.Label inputLengthLabel = new java.awt.Label();
	java.awt.Label terminatingKeyLabel = new java.awt.Label();
	java.awt.Label cancelKeyLabel = new java.awt.Label();
	java.awt.Label initialTimeoutLabel = new java.awt.Label();
	java.awt.Label interdigitTimeoutLabel = new java.awt.Label();
	java.awt.Label flushInputLabel = new java.awt.Label();
	java.awt.TextField inputLengthField = new java.awt.TextField();
	/**
	 * The first character of the selected text is what gets stored, so "None" is saved as its
	 * first letter.
	 */
	java.awt.Choice terminatingKeyChoice = new java.awt.Choice();
	java.awt.Choice cancelKeyChoice = new java.awt.Choice();
	java.awt.Choice initialTimeoutChoice = new java.awt.Choice();
	java.awt.Choice interdigitTimeoutChoice = new java.awt.Choice();
	java.awt.Checkbox yesFlushInputRadioBtn = new java.awt.Checkbox();
	java.awt.CheckboxGroup fushInputBufferRadioBtnGroup = new java.awt.CheckboxGroup();
	java.awt.Checkbox noFlushInputRadioBtn = new java.awt.Checkbox();
	java.awt.Label maxRetriesLabel = new java.awt.Label();
	/**
	 * Selected by index in the constructor and by text on load, so the item order must stay
	 * aligned with the index 3 default below.
	 */
	java.awt.Choice maxRetriesChoice = new java.awt.Choice();
	java.awt.Label searchOrderLabel = new java.awt.Label();
	java.awt.Choice searchOrderChoice = new java.awt.Choice();
	java.awt.Panel dialogPanel = new java.awt.Panel();
	java.awt.Label promptLabelNoMatch = new java.awt.Label();
	ExpressionPanel promptExprNoMatch = new ExpressionPanel();
	java.awt.Label promptLabelLotMatch = new java.awt.Label();
	ExpressionPanel promptExprLotMatch = new ExpressionPanel();
	java.awt.Label promptLabelSelection = new java.awt.Label();
	ExpressionPanel promptExprSelection = new ExpressionPanel();
	java.awt.Label promptLabelInvalid = new java.awt.Label();
	ExpressionPanel promptExprInvalid = new ExpressionPanel();
	java.awt.Label promptLabelStartOver = new java.awt.Label();
	ExpressionPanel promptExprStartOver = new ExpressionPanel();
	java.awt.Label promptLabelOperator = new java.awt.Label();
	ExpressionPanel promptExprOperator = new ExpressionPanel();
	//}}

public NameToAddressStepCustomizer() {
	//{{INIT_CONTROLS
	support = new java.beans.PropertyChangeSupport(this);
	// Lays every widget out with absolute bounds, since each panel uses a null layout; moving a
	// control means editing its setBounds numbers.
	setSize(393,339);
	// The four labels map by position to the four panels added to tabPanel below, so adding or
	// reordering a panel needs a matching change here.
	try {tabPanel.setPanelLabels(new String[]{"General","Prompt","Input","Dialog"});
	} catch (java.beans.PropertyVetoException e) {}
	add(tabPanel);
	tabPanel.setBounds(0,0,380,332);
	generalPanel.setLayout(null);
	tabPanel.add(generalPanel);
	generalPanel.setBounds(12,33,316,398);
	generalPanel.add(resultUserVarChoice);
	resultUserVarChoice.setBounds(108,51,148,21);
	matchesChoice.addItem("2");
	matchesChoice.addItem("3");
	matchesChoice.addItem("4");
	matchesChoice.addItem("5");
	matchesChoice.addItem("6");
	// Index 0 is "2", the smallest threshold offered.
	try {matchesChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	generalPanel.add(matchesChoice);
	matchesChoice.setBounds(192,117,64,24);
	addrVarLabel.setText("Result User:");
	generalPanel.add(addrVarLabel);
	addrVarLabel.setBounds(12,51,72,24);
	searchOrderLabel.setText("Name Search Order:");
	searchOrderLabel.setBounds(12,81,110,24);
	searchOrderChoice.addItem("Last - First Name");
	searchOrderChoice.addItem("First - Last Name");
	searchOrderChoice.select(0);
	searchOrderChoice.setBounds(130,81,126,24);
	generalPanel.add(searchOrderLabel);
	generalPanel.add(searchOrderChoice);
	matches1Label.setText("Announce When Number of");
	generalPanel.add(matches1Label);
	matches1Label.setBounds(12,112,156,18);
	matches2label.setText("Matches Less Than:");
	generalPanel.add(matches2label);
	matches2label.setBounds(12,129,144,18);
	contactVarLabel.setText("Contact:");
	generalPanel.add(contactVarLabel);
	contactVarLabel.setBounds(12,15,48,24);
	// The first contact item is a fixed placeholder; setObject appends the Contact-typed variable
	// names after it.
	contactVarChoice.addItem("--Triggering Contact--");
	try {contactVarChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	generalPanel.add(contactVarChoice);
	contactVarChoice.setBounds(108,15,148,21);
	operatorLabel.setText("Operator:");
	generalPanel.add(operatorLabel);
	operatorLabel.setBounds(12,153,100,24);
	yesOperatorRadioBtn.setCheckboxGroup(operatorRadioBtnGroup);
	yesOperatorRadioBtn.setLabel("Yes");
	generalPanel.add(yesOperatorRadioBtn);
	yesOperatorRadioBtn.setBounds(156,153,48,24);
	noOperatorRadioBtn.setCheckboxGroup(operatorRadioBtnGroup);
	noOperatorRadioBtn.setLabel("No");
	generalPanel.add(noOperatorRadioBtn);
	noOperatorRadioBtn.setBounds(216,153,36,24);
	interruptibleLabel.setText("Interruptible:");
	generalPanel.add(interruptibleLabel);
	interruptibleLabel.setBounds(12,177,72,24);
	yesInterruptRadioBtn.setCheckboxGroup(interruptibleRadioBtnGroup);
	// Defaults shown before setObject runs; initializeGeneralPanel replaces them with the bean's
	// values.
	yesInterruptRadioBtn.setState(true);
	yesInterruptRadioBtn.setLabel("Yes");
	generalPanel.add(yesInterruptRadioBtn);
	yesInterruptRadioBtn.setBounds(156,177,48,24);
	noInterruptRadioBtn.setCheckboxGroup(interruptibleRadioBtnGroup);
	noInterruptRadioBtn.setLabel("No");
	generalPanel.add(noInterruptRadioBtn);
	noInterruptRadioBtn.setBounds(216,177,36,24);
	promptPanel.setLayout(null);
	tabPanel.add(promptPanel);
	promptPanel.setBounds(12,33,316,268);
	// Non-general pages start hidden so that only the General page shows until the tab panel
	// switches pages.
	promptPanel.setVisible(false);
	promptChoice.addItem("Default Prompt");
	promptChoice.addItem("Customize Prompt");
	promptChoice.addItem("No Prompt");
	try {promptChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	promptPanel.add(promptChoice);
	promptChoice.setBounds(108,15,168,21);
	expPromptLabel.setText("Prompt:");
	promptPanel.add(expPromptLabel);
	expPromptLabel.setBounds(12,15,48,24);
	promptExprPanel.setLayout(null);
	promptPanel.add(promptExprPanel);
	promptExprPanel.setBounds(108,51,192,44);
	errorPromptLabel.setText("Error Prompt:");
	promptPanel.add(errorPromptLabel);
	errorPromptLabel.setBounds(12,95,83,24);
	errorPromptExprPanel.setLayout(null);
	promptPanel.add(errorPromptExprPanel);
	errorPromptExprPanel.setBounds(108,95,192,44);
	timeoutPromptLabel.setText("Timeout Prompt:");
	promptPanel.add(timeoutPromptLabel);
	timeoutPromptLabel.setBounds(12,140,83,24);
	timeoutPromptExprPanel.setLayout(null);
	promptPanel.add(timeoutPromptExprPanel);
	timeoutPromptExprPanel.setBounds(108,140,192,44);
	bargeInLabel.setText("Barge In:");
	promptPanel.add(bargeInLabel);
	bargeInLabel.setBounds(12,185,60,21);
	bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
	bargeInYesRadioButton.setState(true);
	bargeInYesRadioButton.setLabel("Yes");
	promptPanel.add(bargeInYesRadioButton);
	bargeInYesRadioButton.setBounds(152,185,48,21);
	bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
	bargeInNoRadioButton.setLabel("No");
	promptPanel.add(bargeInNoRadioButton);
	bargeInNoRadioButton.setBounds(202,185,48,21);
	ContinueOnPromptErrorsLabel1.setText("Continue On Prompt Errors:");
	promptPanel.add(ContinueOnPromptErrorsLabel1);
	ContinueOnPromptErrorsLabel1.setBounds(12,205,130,21);
	COPEYesRadioButton.setCheckboxGroup(COPEGroup);
	COPEYesRadioButton.setState(true);
	COPEYesRadioButton.setLabel("Yes");
	promptPanel.add(COPEYesRadioButton);
	COPEYesRadioButton.setBounds(152,205,48,21);
	COPENoRadioButton.setCheckboxGroup(COPEGroup);
	COPENoRadioButton.setLabel("No");
	promptPanel.add(COPENoRadioButton);
	COPENoRadioButton.setBounds(202,205,48,21);
	inputPanel.setLayout(null);
	tabPanel.add(inputPanel);
	inputPanel.setBounds(12,33,316,268);
	inputPanel.setVisible(false);
	inputLengthLabel.setText("Input Length:");
	inputPanel.add(inputLengthLabel);
	inputLengthLabel.setBounds(12,15,100,24);
	terminatingKeyLabel.setText("Terminating Key:");
	inputPanel.add(terminatingKeyLabel);
	terminatingKeyLabel.setBounds(12,51,144,24);
	cancelKeyLabel.setText("Cancel Key:");
	inputPanel.add(cancelKeyLabel);
	cancelKeyLabel.setBounds(12,87,100,24);
	initialTimeoutLabel.setText("Initial Timeout (in sec):");
	inputPanel.add(initialTimeoutLabel);
	initialTimeoutLabel.setBounds(12,159,144,24);
	interdigitTimeoutLabel.setText("Interdigit Timeout (in sec):");
	inputPanel.add(interdigitTimeoutLabel);
	interdigitTimeoutLabel.setBounds(12,195,144,24);
	flushInputLabel.setText("Flush Input Buffer:");
	inputPanel.add(flushInputLabel);
	flushInputLabel.setBounds(12,231,108,24);
	inputPanel.add(inputLengthField);
	inputLengthField.setBounds(180,15,72,24);
	terminatingKeyChoice.addItem("#");
	terminatingKeyChoice.addItem("*");
	terminatingKeyChoice.addItem("None");
	try {terminatingKeyChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	inputPanel.add(terminatingKeyChoice);
	terminatingKeyChoice.setBounds(180,51,72,24);
	cancelKeyChoice.addItem("*");
	cancelKeyChoice.addItem("#");
	cancelKeyChoice.addItem("None");
	try {cancelKeyChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	inputPanel.add(cancelKeyChoice);
	cancelKeyChoice.setBounds(180,87,72,24);
	initialTimeoutChoice.addItem("1");
	initialTimeoutChoice.addItem("2");
	initialTimeoutChoice.addItem("3");
	initialTimeoutChoice.addItem("4");
	initialTimeoutChoice.addItem("5");
	initialTimeoutChoice.addItem("6");
	initialTimeoutChoice.addItem("7");
	initialTimeoutChoice.addItem("8");
	try {initialTimeoutChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	inputPanel.add(initialTimeoutChoice);
	initialTimeoutChoice.setBounds(180,159,72,24);
	interdigitTimeoutChoice.addItem("1");
	interdigitTimeoutChoice.addItem("2");
	interdigitTimeoutChoice.addItem("3");
	interdigitTimeoutChoice.addItem("4");
	interdigitTimeoutChoice.addItem("5");
	interdigitTimeoutChoice.addItem("6");
	interdigitTimeoutChoice.addItem("7");
	interdigitTimeoutChoice.addItem("8");
	try {interdigitTimeoutChoice.select(0);} catch (java.lang.IllegalArgumentException e) {}
	inputPanel.add(interdigitTimeoutChoice);
	interdigitTimeoutChoice.setBounds(180,195,72,24);
	yesFlushInputRadioBtn.setCheckboxGroup(fushInputBufferRadioBtnGroup);
	yesFlushInputRadioBtn.setState(true);
	yesFlushInputRadioBtn.setLabel("Yes");
	inputPanel.add(yesFlushInputRadioBtn);
	yesFlushInputRadioBtn.setBounds(168,231,48,24);
	noFlushInputRadioBtn.setCheckboxGroup(fushInputBufferRadioBtnGroup);
	noFlushInputRadioBtn.setLabel("No");
	inputPanel.add(noFlushInputRadioBtn);
	noFlushInputRadioBtn.setBounds(216,231,36,24);
	maxRetriesLabel.setText("Maximum Retries:");
	inputPanel.add(maxRetriesLabel);
	maxRetriesLabel.setBounds(12,123,100,24);
	maxRetriesChoice.addItem("0");
	maxRetriesChoice.addItem("1");
	maxRetriesChoice.addItem("2");
	maxRetriesChoice.addItem("3");
	maxRetriesChoice.addItem("4");
	maxRetriesChoice.addItem("5");
	// Index 3 selects the item "3", so three retries is the default before the bean is loaded.
	try {maxRetriesChoice.select(3);} catch (java.lang.IllegalArgumentException e) {}
	inputPanel.add(maxRetriesChoice);
	maxRetriesChoice.setBounds(180,123,72,24);
	try {tabPanel.setCurrentPanelNdx(0);
	} catch (java.beans.PropertyVetoException e) {}
	dialogPanel.setLayout(null);
	dialogPanel.setBounds(12,33,316,268);
	promptLabelNoMatch.setText("No match prompt:");
	promptLabelNoMatch.setBounds(15,15,130,15);
	promptExprNoMatch.setBounds(150,13,200,45);
	promptLabelLotMatch.setText("Too many matches prompt:");
	promptLabelLotMatch.setBounds(15,60,130,15);
	promptExprLotMatch.setBounds(150,58,200,45);
	promptLabelSelection.setText("Selection prompt:");
	promptLabelSelection.setBounds(15,105,130,15);
	promptExprSelection.setBounds(150,103,200,45);
	promptLabelInvalid.setText("Invalid selection prompt:");
	promptLabelInvalid.setBounds(15,150,130,15);
	promptExprInvalid.setBounds(150,148,200,45);
	promptLabelStartOver.setText("Cancel key help prompt:");
	promptLabelStartOver.setBounds(15,195,130,15);
	promptExprStartOver.setBounds(150,193,200,45);
	promptLabelOperator.setText("Operator key help prompt:");
	promptLabelOperator.setBounds(15,240,130,15);
	promptExprOperator.setBounds(150,238,200,45);
	dialogPanel.add(promptLabelNoMatch);
	dialogPanel.add(promptExprNoMatch);
	dialogPanel.add(promptLabelLotMatch);
	dialogPanel.add(promptExprLotMatch);
	dialogPanel.add(promptLabelSelection);
	dialogPanel.add(promptExprSelection);
	dialogPanel.add(promptLabelInvalid);
	dialogPanel.add(promptExprInvalid);
	dialogPanel.add(promptLabelStartOver);
	dialogPanel.add(promptExprStartOver);
	dialogPanel.add(promptLabelOperator);
	dialogPanel.add(promptExprOperator);
	// Re-selecting page 0 after the Dialog panel is added leaves General as the visible page.
	try	{ tabPanel.add(dialogPanel); tabPanel.setCurrentPanelNdx(0);} 
	catch (java.beans.PropertyVetoException e) {}

	//}}
	// action listener (not attached to any control)
	SymAction lSymAction = new SymAction();
	
	// item listeners
	SymItem lSymItem = new SymItem();
	// Only the two Operator radios and the prompt choice get listeners; every other widget is read
	// only when canClose runs.
	yesOperatorRadioBtn.addItemListener(lSymItem);
	noOperatorRadioBtn.addItemListener(lSymItem);
	promptChoice.addItemListener(lSymItem);
}
	
	/**
	 * Order matters: the choices are filled from the context before the initialize methods run,
	 * because those methods select the bean's variable names among those items.
	 */
	public void setObject(Object bean) {
		theBean = (NameToAddressStep) bean;
		// Context can be null when the step has no workflow or context definition, and the loop
		// below is then skipped.
		context = getContext();
		
		// Only the result list is cleared; the contact list keeps its placeholder item at index 0.
		resultUserVarChoice.removeAll();

		// fill in the content of all the choices
		for (Enumeration names = (context == null) ? null : context.getNames(); 
			names != null && names.hasMoreElements();) {
				String name = (String) names.nextElement();
				// Each variable is checked against User first; a User-typed variable goes only to
				// the result list because of the continue, and only non-User variables can reach
				// the Contact check.
				Class clazz = context.getType(name);
	
				// Class objects are looked up by name once and cached in the static fields below;
				// loadClass throws NoClassDefFoundError if the class is absent.
				if (classUser == null)
						classUser = loadClass("com.cisco.user.User");
				if (classUser.isAssignableFrom(clazz)) {
					resultUserVarChoice.addItem(name);
					continue;
				}
				if (classContact == null)
						classContact = loadClass("com.cisco.contact.Contact");
				if (classContact.isAssignableFrom(clazz)) {				
					
					contactVarChoice.addItem(name);					
				}
		}
		// These three calls copy the bean into the General, Prompt and Input pages;
		// initializePromptPanel also fills the Dialog page prompts.
		initializeGeneralPanel();
		initializePromptPanel();
		initializeInputPanel();
	}

	private void initializeGeneralPanel() {
		// If the bean's contact name is not an item, AWT Choice.select(String) leaves the current
		// selection unchanged, so the placeholder stays selected.
		contactVarChoice.select(theBean.getContactVarName());

		// The blank entry is selected first as a fallback: if the bean's variable name is missing
		// from the list, "" stays selected and canClose will refuse to close.
		resultUserVarChoice.addItem("");
		resultUserVarChoice.select("");
		resultUserVarChoice.select(theBean.getAddrVarName());	
		
		// The value 2 means first-then-last search; any other value shows Last - First. canClose
		// writes 2 or 1 back to match.
		if (theBean.getSearchFirstLastOrder() == 2)
			searchOrderChoice.select(1);
		else
			searchOrderChoice.select(0);

		// The threshold is matched as text, for example 4 becomes "4"; a value outside 2 to 6
		// leaves the previous selection in place.
		Integer threshold = new Integer(theBean.getMatchesThreshold());
		matchesChoice.select(threshold.toString());
		
		// Calling setState does not fire item events, so the operator handlers do not run here;
		// the vosch reset that follows rebuilds the output state from the bean's stored branch
		// count instead.
		if (theBean.getOperator() == true)
			yesOperatorRadioBtn.setState(true);
		else
			noOperatorRadioBtn.setState(true);
		
		// initialize the vosch and reset the 
		// output set. 			
		vosch.reset(theBean.getNumberOfOutputBranches());
		
		if (theBean.getInterruptibleFlag())
			yesInterruptRadioBtn.setState(true);
		else
			noInterruptRadioBtn.setState(true);		
	}
	
	/**
	 * Each expression panel gets the shared context, a fresh Expression holding the bean's stored
	 * formula, and the same three accepted return types.
	 */
	private void initializePromptPanel() {
		// set the possible type this can returns
		Class[] clazzes = {
				classPlayable == null ? (classPlayable = loadClass("com.cisco.prompt.Playable")) : classPlayable,
				classDocument == null ? (classDocument = loadClass("com.cisco.doc.Document")) : classDocument,
				classString == null ? (classString = loadClass("java.lang.String")) : classString
			};

		
		// The context may be null here when the step has no workflow context definition.
		promptExprPanel.setContext(context);

		Expression expression;
			
		expression = new Expression();
		expression.setFormula(theBean.getPromptExprFormula());
		promptExprPanel.setNewExpr(expression);
		promptExprPanel.setExpectedReturnTypes(clazzes);
			
		// The stored choice must be 0, 1 or 2, since Choice.select(int) throws
		// IllegalArgumentException for an index past the three items; only 1 (Customize Prompt)
		// enables the formula panel.
		int choice = theBean.getPromptChoice();
		promptChoice.select(choice);
		switch (choice) {
			case 0: // Default Prompt
				promptExprPanel.setEnabled(false);
				break;
			case 1: // customize prompt
				promptExprPanel.setEnabled(true);
				break;
			case 2: // No Prompt
				promptExprPanel.setEnabled(false);
				break;
		}
						
			
		// A new Expression is built for each panel so that no two panels share one Expression
		// object.
		expression = new Expression();
		errorPromptExprPanel.setContext(context);
		expression.setFormula(theBean.getErrorPromptFormula());
		errorPromptExprPanel.setNewExpr(expression);
		errorPromptExprPanel.setExpectedReturnTypes(clazzes);

		
		expression = new Expression();
		timeoutPromptExprPanel.setContext(context);
		expression.setFormula(theBean.getTimeoutPromptFormula());
		timeoutPromptExprPanel.setNewExpr(expression);
		timeoutPromptExprPanel.setExpectedReturnTypes(clazzes);
		
		if (theBean.getBargeIn())
			bargeInYesRadioButton.setState(true);
		else
			bargeInNoRadioButton.setState(true);	
			
		if (theBean.getContinueOnPromptErrors()) {
			COPEYesRadioButton.setState(true);
		}
		else 
			COPENoRadioButton.setState(true);

		// dialog prompts
		
		expression = new Expression();
		// The six Dialog page prompts follow the same pattern, each taking a different bean
		// formula.
		promptExprNoMatch.setContext(context);
		expression.setFormula(theBean.getPromptFormulaNoMatch());
		promptExprNoMatch.setNewExpr(expression);
		promptExprNoMatch.setExpectedReturnTypes(clazzes);

		
		expression = new Expression();
		promptExprLotMatch.setContext(context);
		expression.setFormula(theBean.getPromptFormulaLotMatch());
		promptExprLotMatch.setNewExpr(expression);
		promptExprLotMatch.setExpectedReturnTypes(clazzes);
		
		expression = new Expression();
		promptExprSelection.setContext(context);
		expression.setFormula(theBean.getPromptFormulaSelection());
		promptExprSelection.setNewExpr(expression);
		promptExprSelection.setExpectedReturnTypes(clazzes);
		
		expression = new Expression();
		promptExprInvalid.setContext(context);
		expression.setFormula(theBean.getPromptFormulaInvalid());
		promptExprInvalid.setNewExpr(expression);
		promptExprInvalid.setExpectedReturnTypes(clazzes);

		expression = new Expression();
		promptExprStartOver.setContext(context);
		expression.setFormula(theBean.getPromptFormulaStartOver());
		promptExprStartOver.setNewExpr(expression);
		promptExprStartOver.setExpectedReturnTypes(clazzes);

		expression = new Expression();
		promptExprOperator.setContext(context);
		expression.setFormula(theBean.getPromptFormulaOperator());
		promptExprOperator.setNewExpr(expression);
		promptExprOperator.setExpectedReturnTypes(clazzes);
	}
	
	private void initializeInputPanel() {
		// The stored length is shown as plain text in the field, which canClose parses back.
		Integer inputLength = new Integer(theBean.getInputLength());
		inputLengthField.setText(inputLength.toString());

		Character termKey = theBean.getTerminatingKey();
		// NONE.charAt(0) is the character canClose stores when the terminating key choice is
		// "None", so this comparison maps that stored character back to the "None" item.
		if (termKey.charValue() == NONE.charAt(0))
			terminatingKeyChoice.select(NONE);
		else
			terminatingKeyChoice.select(termKey.toString());
		
		Character cancelKey =  theBean.getCancelKey();
		// For the cancel key, "None" is stored as a tab character by canClose, so a tab maps back
		// to the "None" item.
		if (cancelKey.charValue() == '\t')
			cancelKeyChoice.select(NONE);
		else	
			cancelKeyChoice.select(cancelKey.toString());
			
		// Setting up Max Retries choice
		Integer maxRetries = new Integer(theBean.getMaxNumRetries());
		// Matched as text against the items "0" to "5"; the two timeout choices below likewise
		// expect 1 to 8.
		maxRetriesChoice.select(maxRetries.toString());
		
		// Setting up the initial timeout choice
		Integer initTimeout = new Integer(theBean.getInitialTimeout());
		initialTimeoutChoice.select(initTimeout.toString());
		
		// Setting up the interdigit timeout choice
		Integer interdigitTimeout = new Integer(theBean.getInterdigitTimeout());
		interdigitTimeoutChoice.select(interdigitTimeout.toString());
		
		// Setting up the flush input buffer flag
		if (theBean.getFlushInputBufferFlag())
			yesFlushInputRadioBtn.setState(true);
		else
			noFlushInputRadioBtn.setState(true);				
	}
	
	/**
	 * Validates and saves in one pass, returning false on the first problem. Bean setters that ran
	 * before the failing check have already written their values; true is returned only after
	 * every field, the output labels and the change event are done.
	 */
	public boolean canClose() {
		String contactVarName = contactVarChoice.getSelectedItem();
		theBean.setContactVarName(contactVarName);
		
		String userVarName = resultUserVarChoice.getSelectedItem();
		// The blank item added by initializeGeneralPanel marks that no result variable is chosen,
		// and saving is refused.
		if (userVarName.equals("")) {
			invokeMessageBox("No User Variable", "Please select an user variable.");
			return false;
		}
		theBean.setAddrVarName(userVarName);

		// Index 1 (First - Last Name) is saved as 2 and index 0 as 1, the same encoding
		// initializeGeneralPanel reads.
		if (searchOrderChoice.getSelectedIndex() == 1) 
			theBean.setSearchFirstLastOrder(2);
		else
			theBean.setSearchFirstLastOrder(1);
		
		String threshold = matchesChoice.getSelectedItem(); 		
		// Items are all digit strings, so this parse cannot fail; for example "3" becomes 3.
		theBean.setMatchesThreshold((new Integer(threshold)).intValue());		
		
		yesOperatorRadioBtn.getState();
		// With Operator enabled the step gets 4 output branches, otherwise 3; the extra branch is
		// the one the radio handler adds to vosch.
		theBean.setOperator(yesOperatorRadioBtn.getState());
		if (yesOperatorRadioBtn.getState() == true)
			theBean.setNumberOfOutputBranches(4);
		else
			theBean.setNumberOfOutputBranches(3);
		
		// Check for valid input: length, cancel key, and terminating key.
		String inputLength = inputLengthField.getText();		
		String termKeyStr = terminatingKeyChoice.getSelectedItem();	
		
		// -1 stands for "no fixed length" and is stored when the field is empty. For example "12"
		// is saved as 12, "0" and "abc" are rejected with a message, and "" is saved as -1.
		int length = -1;
		
		if (inputLength.length() > 0) {
			try {
				length = (new Integer(inputLength)).intValue();					
			} catch (NumberFormatException e) {
				invokeMessageBox("Invalid Input Length", "Input length invalid. Please reenter.");
				return false;				
			}
			
			// Zero and negative lengths are rejected even though they parse.
			if (length <= 0) {
				invokeMessageBox("Invalid Input Length", "Input length invalid. Please reenter.");
				return false;
			}
		} else {
			length = -1;
		}
		
		theBean.setInputLength(length);		
		// The first character of the selected text is stored: "#" gives '#', and "None" gives its
		// first letter, which initializeInputPanel recognises on load.
		theBean.setTerminatingKey(new Character(termKeyStr.charAt(0)));

		String cancelKeyStr = cancelKeyChoice.getSelectedItem();
		// Cancel and terminating keys may not be equal, except that both may be "None". For
		// example "#" and "#" are rejected, while "None" and "None" pass.
		if ( (cancelKeyStr.compareTo(NONE) != 0) && (cancelKeyStr.compareTo(termKeyStr) == 0) ) {
			invokeMessageBox("Cancel Key Error", "Cancel Key cannot be the same as the Terminating Key. Please re-choose.");
			return false;
		}
			
		// if no cancel key choice 
		if (cancelKeyStr.compareTo(NONE) == 0)
			theBean.setCancelKey(new Character('\t'));
		else
			theBean.setCancelKey(new Character(cancelKeyStr.charAt(0)));
		
		String maxRetries = maxRetriesChoice.getSelectedItem();
		theBean.setMaxNumRetries((new Integer(maxRetries)).intValue());
		
		String initialTimeout = initialTimeoutChoice.getSelectedItem();
		theBean.setInitialTimeout((new Integer(initialTimeout)).intValue());

		String interdigitTimeout = interdigitTimeoutChoice.getSelectedItem();
		theBean.setInterdigitTimeout((new Integer(interdigitTimeout)).intValue());
				
		theBean.setFlushInputBufferFlag(yesFlushInputRadioBtn.getState());
		theBean.setInterruptibleFlag(yesInterruptRadioBtn.getState());	
		
		theBean.setBargeIn(bargeInYesRadioButton.getState());
		theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());			
		
		int pChoice = promptChoice.getSelectedIndex();
		theBean.setPromptChoice(pChoice);					

		//check for prompt validity
		{
			String value = null;
			// Only Customize Prompt (index 1) needs a formula. A non-empty formula that fails
			// valid() returns false without a message here, and an empty one gets the prompt
			// message; for indexes 0 and 2 a null formula is stored.
			if (pChoice == 1) {
				value = promptExprPanel.getFormula(); 
				if (value != null && !value.equals("")) {				
					if(promptExprPanel.valid() == false)
						return false;
				}
				if(value == null || value.length() == 0) {
					invokeMessageBox("Invalid Prompt", "Please input a customized prompt");
				    return false;
				}
			}
			theBean.setPromptExprFormula( value );
		}
			
		// We already validated the main prompt...so now do the rest
		{
			// All remaining prompts are optional: an empty formula is skipped, and only a
			// non-empty one must pass valid().
			ExpressionPanel[] dialogPrompts = 
			{ 
				errorPromptExprPanel, 
				timeoutPromptExprPanel, 
				promptExprNoMatch,
				promptExprLotMatch,
				promptExprSelection,
				promptExprInvalid,
				promptExprStartOver,
				promptExprOperator 
			};
			
			for(int i = 0; i < dialogPrompts.length; i++) {
				String value = dialogPrompts[i].getFormula(); 
				if (value != null && value.length() > 0) {				
					if(dialogPrompts[i].valid() == false) {
						invokeMessageBox("Invalid Prompt", "Please input a correct prompt: " + value);
						return false;				
					}
				}
			}
		}
			
		// Reached only when every non-empty prompt passed validation, so each formula, empty ones
		// included, is copied to the bean.
		theBean.setErrorPromptFormula(errorPromptExprPanel.getFormula());
		theBean.setTimeoutPromptFormula(timeoutPromptExprPanel.getFormula());

		theBean.setPromptFormulaNoMatch(promptExprNoMatch.getFormula());
		theBean.setPromptFormulaLotMatch(promptExprLotMatch.getFormula());
		theBean.setPromptFormulaSelection(promptExprSelection.getFormula());
		theBean.setPromptFormulaInvalid(promptExprInvalid.getFormula());
		theBean.setPromptFormulaStartOver(promptExprStartOver.getFormula());
		theBean.setPromptFormulaOperator(promptExprOperator.getFormula());	

		
		// set the output branch name
		Enumeration voschEnum = vosch.getMapping();		
		// The branch labels are taken from vosch before it is cleared, so this call must stay
		// ahead of the reset below.
		theBean.setAllOutputLabels( voschEnum );		
			
		// clear the states ONLY after the bean is CLOSED
		vosch.reset();
		
		// With null old and new values PropertyChangeSupport always delivers the event, so each
		// listener hears about every successful save.
		support.firePropertyChange(null, null, null);
		return true;
	}
	
	/**
	 * Shows an OkDialog titled and worded by the caller, centred over this customizer's parent
	 * container.
	 */
	private void invokeMessageBox(String title, String msg) {
		OkDialog	dlg = new OkDialog ( new Frame (title) );

		dlg.setTitle (title);

		Dimension dlgSize = dlg.getSize();
		Dimension parentSize = getParent().getSize();

		// Centres the dialog on the parent. For example, a parent at x 100 with width 400 and a
		// dialog 200 wide gives 100 + (400 - 200) / 2 = 200. This needs a non-null parent.
		int	x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
		int	y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;

		dlg.setLocation (x, y);
		dlg.setText (msg);

		dlg.show();
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}
	
	/**
	 * Walks from the step to its workflow container and then to that workflow's context
	 * definition, returning null when either link is missing.
	 */
	WFContextDefinition getContext() {
		// The cast requires the bean to be a WFJBStep, otherwise a ClassCastException is thrown.
		WFJBStep step = (WFJBStep) theBean;
		WFWorkflow wf = step.getContainer();
		if (wf == null) {
				return null;
		}
	
		// Find context
		WFContextDefinition wfc = wf.getContextDefinition();
		if (wfc == null) {
				return null;
		}
	
		return wfc;
	}

	/**
	 * Reports the tab panel's bounds, which the constructor sets to 380 by 332, as this
	 * customizer's preferred size.
	 */
	public java.awt.Dimension getPreferredSize() {
		java.awt.Rectangle size = tabPanel.getBounds();
		return new java.awt.Dimension(size.getSize());	
	}
	
	/**
	 * Class lookups are cached once per JVM and shared by all instances; they are filled lazily on
	 * first use in setObject and initializePromptPanel.
	 */
	static Class classUser;
	static Class classContact;
	static Class classPlayable;
	static Class classDocument;
	static Class classString;
	

	/**
	 * Routes item events by source to the matching handler; events from other sources are ignored.
	 */
	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == yesOperatorRadioBtn)
				yesOperatorRadioBtn_ItemStateChanged(event);
			else if (object == noOperatorRadioBtn)
				noOperatorRadioBtn_ItemStateChanged(event);
			else if (object == promptChoice)
				promptChoice_ItemStateChanged(event);
		}
	}

	void yesOperatorRadioBtn_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		// The output tracked for the operator branch is added to vosch when Yes is chosen and
		// removed when No is chosen, matching canClose's move between 3 and 4 branches.
		final int operatorOutputIndex = 3 ;
		
		if ( yesOperatorRadioBtn.getState() == true )
			vosch.addOutput(operatorOutputIndex) ;
		else
			vosch.removeOutput(operatorOutputIndex) ;		
	}

	/**
	 * AWT sends an item event only for the radio the user clicked, so No needs its own listener;
	 * it reuses the Yes handler, which reads the Yes state, now false.
	 */
	void noOperatorRadioBtn_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		yesOperatorRadioBtn_ItemStateChanged( event );
	}
	
	/**
	 * Implementation of ExtendedCustomizerUI.
	 * 
	 */
	 
	public String getHelpTag() {
		// Gives the help system the fixed tag "nametoaddress".
		return helpTag;
	}
	
	/**
	 * An instance is created in the constructor but receives no events.
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
		}
	}
	
	void promptChoice_ItemStateChanged(java.awt.event.ItemEvent event)
	{		
				
		// Uses the same rule as initializePromptPanel: only index 1, Customize Prompt, enables the
		// formula panel.
		int choice = promptChoice.getSelectedIndex();
		
		switch (choice) {
			case 0: // Default Prompt
				promptExprPanel.setEnabled(false);
				break;
			case 1: // customize prompt
				promptExprPanel.setEnabled(true);
				break;
			case 2: // No Prompt
				promptExprPanel.setEnabled(false);
				break;
		} 
	}
	

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * static helper can be used inside expressions and field initialisers.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
