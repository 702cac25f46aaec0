/*
 * Lets a designer edit the settings of an ExtendedParseInputStep bean through a four-page tabbed
 * AWT form. The constructor only builds and positions the widgets. setObject must then be called
 * with the bean: it finds the workflow's context definition, loads each stored formula into its
 * ExpressionPanel along with the result types that panel accepts, and fills the contact and
 * result-variable choices. canClose reads the widgets back in a fixed order and stops at the first
 * missing or invalid entry, putting focus on that field; when every entry passes, it notifies the
 * registered listeners.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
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

/**
 * Acts both as the java.beans Customizer for the step and as the component shown for it, so one
 * object holds the widgets, the edited bean and the listener list.
 */
public class ExtendedParseInputStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    /**
     * Bean being edited; it is null until setObject runs, so canClose and the context helpers
     * depend on setObject having been called first.
     */
    protected ExtendedParseInputStep theBean;
    /**
     * Listener list with this customizer as event source; canClose fires through it only after
     * every field has passed.
     */
    protected PropertyChangeSupport support;
    /**
     * Returned unchanged by getHelpTag.
     */
    private static final String helpTag = "ExtendedParseInput";

    /**
     * Numbers the telephone keypad keys: digits 0 to 9 as themselves, star as 10 and pound as 11.
     */
    public static int ZERO = 0, ONE = 1, TWO = 2, THREE = 3,
	FOUR = 4, FIVE = 5, SIX = 6, SEVEN = 7, EIGHT = 8, NINE = 9,
	STAR = 10, POUND = 11;

    /**
     * Holds four pages in tab order: General, Prompt, Input and DTMF Control. Each page is a Panel
     * with a null layout, so every child needs explicit bounds.
     */
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label();
    Choice contactChoice = new Choice();
    Label inputVarLabel = new Label();
    Choice inputVarChoice = new Choice();
    Label interruptibleLabel = new Label();
    ExpressionPanel interruptibleExprPanel = new ExpressionPanel();
    Panel promptPanel = new Panel();
    Label promptInputLabel = new Label();
    ExpressionPanel mediaAddrExprPanel = new ExpressionPanel();
    Label errorPromptLabel = new Label();
    Label timeoutPromptLabel = new Label();
    ExpressionPanel errorPromptExprPanel = new ExpressionPanel();
    ExpressionPanel timeoutPromptExprPanel = new ExpressionPanel();
    Label bargeInLabel = new Label();
    ExpressionPanel bargeInExprPanel = new ExpressionPanel();
    /**
     * Continue On Prompt Error is split across two Labels stacked 17 pixels apart, since one AWT
     * Label shows a single line; clearBufferLabel and clearBufferLabel2 do the same for Clear DTMF
     * Buffer on Retry.
     */
    Label COPELabel1 = new Label();
    Label COPELabel2 = new Label();
    ExpressionPanel COPEExprPanel = new ExpressionPanel();
    Panel inputPanel = new Panel();
    Label inputLengthLabel = new Label();
    ExpressionPanel inputLengthExprPanel = new ExpressionPanel();
    Label maxRetriesLabel = new Label();
    ExpressionPanel maxRetriesExprPanel = new ExpressionPanel();
    Label initTimeoutLabel = new Label();
    ExpressionPanel initTimeoutExprPanel = new ExpressionPanel();
    Label interdigitTimeoutLabel = new Label();
    ExpressionPanel interdigitTimeoutExprPanel = new ExpressionPanel();
    Label flushInputBufferLabel = new Label();
    ExpressionPanel flushInputBufferExprPanel = new ExpressionPanel();
    Label clearBufferLabel = new Label();
    Label clearBufferLabel2 = new Label();
    ExpressionPanel clearBufferExprPanel = new ExpressionPanel();
    Panel dtmfPanel = new Panel();
    Label terminatingKeyLabel = new Label();
    ExpressionPanel terminatingKeyExprPanel = new ExpressionPanel();
    Label cancelKeyLabel = new Label();
    ExpressionPanel cancelKeyExprPanel = new ExpressionPanel();
    Label inputFilterLabel = new Label();
    ExpressionPanel inputFilterExprPanel = new ExpressionPanel();

    /**
     * Builds the widget tree only; no expression panel has a context or formula until setObject
     * runs.
     */
    public ExtendedParseInputStepCustomizer() {
        support = new PropertyChangeSupport(this);

        // The outer size is 380 by 354, slightly larger than the 365 by 340 tab panel placed at
        // the origin; getPreferredSize reports the tab panel's size, not this one.
        setSize(380, 354);
        try {
        // Setting labels can raise PropertyVetoException; a veto is ignored and construction
        // continues with the pages.
        tabPanel.setPanelLabels(new String[] {"General", "Prompt",
						 "Input", "DTMF Control"});
        } catch ( PropertyVetoException e) {}
        add(tabPanel);
        tabPanel.setBounds(0,0,365,340);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        // Every page gets the same bounds, offset 12,33 inside the tab panel with size 341 by 296,
        // so the pages overlap exactly and visibility decides which one shows.
        generalPanel.setBounds(12,33,341,296);
        contactLabel.setText("Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,60,24);
        // This placeholder is item 0 and stays first, because setObject appends contact variable
        // names after it without clearing the list.
        contactChoice.addItem("--Triggering Contact--");
        try {
            // Choice.select(int) throws IllegalArgumentException only for an index outside the
            // list; index 0 exists because the placeholder was just added.
            contactChoice.select(0);
        } catch ( IllegalArgumentException e ) { }
        generalPanel.add(contactChoice);
        contactChoice.setBounds(120,15,168,21);
        inputVarLabel.setText("Result Digit String:");
        generalPanel.add(inputVarLabel);
        inputVarLabel.setBounds(12,54,108,24);
        // Starts empty; setObject fills it from the workflow's String variables.
        generalPanel.add(inputVarChoice);
        inputVarChoice.setBounds(120,51,168,21);
        interruptibleLabel.setText("Interruptible:");
        generalPanel.add(interruptibleLabel);
        interruptibleLabel.setBounds(12,99,72,21);
        interruptibleExprPanel.setLayout(null);
        generalPanel.add(interruptibleExprPanel);
        interruptibleExprPanel.setBounds(120,99,198,44);

        promptPanel.setLayout(null);
        tabPanel.add(promptPanel);
        promptPanel.setBounds(12,33,341,296);
        // Hidden so that only the General page shows at first; the Input and DTMF Control pages
        // are hidden the same way.
        promptPanel.setVisible(false);
        promptInputLabel.setText("Prompt Input:");
        promptPanel.add(promptInputLabel);
        promptInputLabel.setBounds(12,15,72,24);
        mediaAddrExprPanel.setLayout(null);
        promptPanel.add(mediaAddrExprPanel);
        mediaAddrExprPanel.setBounds(96,15,196,44);
        errorPromptLabel.setText("Error Prompt:");
        promptPanel.add(errorPromptLabel);
        errorPromptLabel.setBounds(12,63,83,24);
        errorPromptExprPanel.setLayout(null);
        promptPanel.add(errorPromptExprPanel);
        errorPromptExprPanel.setBounds(96,63,192,44);
        timeoutPromptLabel.setText("Timeout Prompt:");
        promptPanel.add(timeoutPromptLabel);
        timeoutPromptLabel.setBounds(12,111,83,24);
        timeoutPromptExprPanel.setLayout(null);
        promptPanel.add(timeoutPromptExprPanel);
        timeoutPromptExprPanel.setBounds(96,111,192,44);
        bargeInLabel.setText("Barge In:");
        promptPanel.add(bargeInLabel);
        bargeInLabel.setBounds(12,159,84,24);
        bargeInExprPanel.setLayout(null);
        promptPanel.add(bargeInExprPanel);
        bargeInExprPanel.setBounds(96,159,196,46);
        COPELabel1.setText("Continue On");
        promptPanel.add(COPELabel1);
        COPELabel1.setBounds(12,196,84,18);
        COPELabel2.setText("Prompt Error:");
        promptPanel.add(COPELabel2);
        COPELabel2.setBounds(12,213,84,18);
        COPEExprPanel.setLayout(null);
        promptPanel.add(COPEExprPanel);
        COPEExprPanel.setBounds(96,207,196,46);

        inputPanel.setLayout(null);
        tabPanel.add(inputPanel);
        inputPanel.setBounds(12,33,341,296);
        inputPanel.setVisible(false);
        inputLengthLabel.setText("Input Length:");
        inputPanel.add(inputLengthLabel);
        inputLengthLabel.setBounds(12,15,100,24);
        inputLengthExprPanel.setLayout(null);
        inputPanel.add(inputLengthExprPanel);
        inputLengthExprPanel.setBounds(134,15,202,44);
        maxRetriesLabel.setText("Maximum Retries:");
        inputPanel.add(maxRetriesLabel);
        maxRetriesLabel.setBounds(12,60,120,24);
        maxRetriesExprPanel.setLayout(null);
        inputPanel.add(maxRetriesExprPanel);
        maxRetriesExprPanel.setBounds(134,60,202,44);
        initTimeoutLabel.setText("Initial Timeout (sec):");
        inputPanel.add(initTimeoutLabel);
        initTimeoutLabel.setBounds(12,105,120,24);
        initTimeoutExprPanel.setLayout(null);
        inputPanel.add(initTimeoutExprPanel);
        initTimeoutExprPanel.setBounds(134,105,202,44);
        interdigitTimeoutLabel.setText("Interdigit Timeout (sec):");
        inputPanel.add(interdigitTimeoutLabel);
        interdigitTimeoutLabel.setBounds(12,150,120,24);
        interdigitTimeoutExprPanel.setLayout(null);
        inputPanel.add(interdigitTimeoutExprPanel);
        interdigitTimeoutExprPanel.setBounds(134,150,202,44);
        flushInputBufferLabel.setText("Flush Input Buffer:");
        inputPanel.add(flushInputBufferLabel);
        flushInputBufferLabel.setBounds(12,195,100,24);
        flushInputBufferExprPanel.setLayout(null);
        inputPanel.add(flushInputBufferExprPanel);
        flushInputBufferExprPanel.setBounds(134,195,202,44);
        clearBufferLabel.setText("Clear DTMF Buffer");
        inputPanel.add(clearBufferLabel);
        clearBufferLabel.setBounds(12,235,100,18);
        clearBufferLabel2.setText("on Retry:");
        inputPanel.add(clearBufferLabel2);
        clearBufferLabel2.setBounds(12,252,100,18);
        clearBufferExprPanel.setLayout(null);
        inputPanel.add(clearBufferExprPanel);
        clearBufferExprPanel.setBounds(134,240,202,44);

        dtmfPanel.setLayout(null);
        tabPanel.add(dtmfPanel);
        dtmfPanel.setBounds(12,33,341,296);
        dtmfPanel.setVisible(false);
        terminatingKeyLabel.setText("Terminating Key:");
        dtmfPanel.add(terminatingKeyLabel);
        terminatingKeyLabel.setBounds(12,15,100,24);
        terminatingKeyExprPanel.setLayout(null);
        dtmfPanel.add(terminatingKeyExprPanel);
        terminatingKeyExprPanel.setBounds(132,15,204,44);
        cancelKeyLabel.setText("Cancel Key:");
        dtmfPanel.add(cancelKeyLabel);
        cancelKeyLabel.setBounds(12,60,100,24);
        cancelKeyExprPanel.setLayout(null);
        dtmfPanel.add(cancelKeyExprPanel);
        cancelKeyExprPanel.setBounds(132,60,204,44);
        inputFilterLabel.setText("Input Filter:");
        dtmfPanel.add(inputFilterLabel);
        inputFilterLabel.setBounds(12,105,100,24);
        inputFilterExprPanel.setLayout(null);
        dtmfPanel.add(inputFilterExprPanel);
        inputFilterExprPanel.setBounds(132,105,204,44);

        try {
        // Selects the General tab; as with setPanelLabels, a veto is ignored.
        tabPanel.setCurrentPanelNdx(0);
        } catch ( PropertyVetoException e) {}
        getInsets();
    }

    /**
     * Registers with the shared support object, which receives the single change event fired from
     * canClose.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    /**
     * The bean must be an ExtendedParseInputStep or the cast throws ClassCastException. Each panel
     * goes through the same sequence: set the context, build a fresh Expression from the stored
     * formula, install it, then declare the accepted return types.
     */
    public void setObject(Object bean) {

	try {

        theBean = (ExtendedParseInputStep) bean;
	// theBean is assigned before this lookup because getContext reads its container. With no
	// container or no context definition the method returns early, leaving all panels and both
	// choices as the constructor left them.
	WFContextDefinition context = getContext();

	// if WFContextDefinition is not bound to the workflow,
	// don't do anything.
	if (context == null) {
	    return;
	}

        // Set up the Media Address expression panel.
        Expression myMediaAddrExpr;
        mediaAddrExprPanel.setContext(context);
        myMediaAddrExpr = new Expression();
        myMediaAddrExpr.setFormula(theBean.getMediaAddrFormula());
        mediaAddrExprPanel.setNewExpr(myMediaAddrExpr);

	    // One array of accepted result types (String, Document and Playable) is shared by the
	    // prompt input, error prompt and timeout prompt panels.
	    Class[] expectedTypes = new Class[3];

	    // Each Class.forName can throw ClassNotFoundException. The catch at the end of the method
	    // is empty, so a failure skips every panel and choice set up after that point, with no
	    // message.
	    expectedTypes[0] = java.lang.Class.forName("java.lang.String");
	    expectedTypes[1] = java.lang.Class.forName("com.cisco.doc.Document");
	    expectedTypes[2] = java.lang.Class.forName("com.cisco.prompt.Playable");

	    mediaAddrExprPanel.setExpectedReturnTypes( expectedTypes );

        myMediaAddrExpr = new Expression();
        // The variable is reused for the error and timeout prompts, but each gets a new
        // Expression, so the three panels never share one object.
        myMediaAddrExpr.setFormula(((ParseInputStep) theBean).getErrorPromptFormula());
        errorPromptExprPanel.setContext(context);
        errorPromptExprPanel.setNewExpr(myMediaAddrExpr);
        errorPromptExprPanel.setExpectedReturnTypes(expectedTypes);

        myMediaAddrExpr = new Expression();
        myMediaAddrExpr.setFormula(((ParseInputStep) theBean).getTimeoutPromptFormula());
        timeoutPromptExprPanel.setContext(context);
        timeoutPromptExprPanel.setNewExpr(myMediaAddrExpr);
        timeoutPromptExprPanel.setExpectedReturnTypes(expectedTypes);

        // Set up the Interruptible expression panel.
        Expression myInterruptibleExpr;
        interruptibleExprPanel.setContext(context);
        myInterruptibleExpr = new Expression();
        myInterruptibleExpr.setFormula(theBean.getInterruptibleFormula());
        interruptibleExprPanel.setNewExpr(myInterruptibleExpr);
	// Interruptible, barge in, continue on prompt error, clear buffer and flush input buffer
	// accept Boolean results; max retries, input length and both timeouts accept Integer.
	interruptibleExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Boolean"));

        // Set up the Barge In expression panel.
        Expression bargeInExpr;
        bargeInExprPanel.setContext(context);
        bargeInExpr = new Expression();
        bargeInExpr.setFormula(theBean.getBargeInFormula());
        bargeInExprPanel.setNewExpr(bargeInExpr);
	bargeInExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Boolean"));

        // Set up the Continue on Prompt Error panel.
        Expression copeExpr;
        COPEExprPanel.setContext(context);
        copeExpr = new Expression();
        copeExpr.setFormula(theBean.getCOPEFormula());
        COPEExprPanel.setNewExpr(copeExpr);
	COPEExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Boolean"));

        // Set up the Clear DTMF Buffer panel.
        Expression myClearBufferExpr;
        clearBufferExprPanel.setContext(context);
        myClearBufferExpr = new Expression();
        myClearBufferExpr.setFormula(theBean.getClearBufferFormula());
        clearBufferExprPanel.setNewExpr(myClearBufferExpr);
	clearBufferExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Boolean"));

	// Set up the Max Retries panel.
	Expression myMaxRetriesExpr;
	maxRetriesExprPanel.setContext(context);
	myMaxRetriesExpr = new Expression();
	myMaxRetriesExpr.setFormula(theBean.getMaxRetriesFormula());
	maxRetriesExprPanel.setNewExpr(myMaxRetriesExpr);
	maxRetriesExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Integer"));

	// Set up the Input Length panel.
	Expression myInputLengthExpr;
	inputLengthExprPanel.setContext(context);
	myInputLengthExpr = new Expression();
	myInputLengthExpr.setFormula(theBean.getInputLengthFormula());
	inputLengthExprPanel.setNewExpr(myInputLengthExpr);
	inputLengthExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Integer"));

	// Set up the Initial Timeout panel.
	Expression myInitialTimeoutExpr;
	initTimeoutExprPanel.setContext(context);
	myInitialTimeoutExpr = new Expression();
	myInitialTimeoutExpr.setFormula(theBean.getInitTimeoutFormula());
	initTimeoutExprPanel.setNewExpr(myInitialTimeoutExpr);
	initTimeoutExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Integer"));

	// Set up the Interdigit Timeout panel.
	Expression myInterdigitTimeoutExpr;
	interdigitTimeoutExprPanel.setContext(context);
	myInterdigitTimeoutExpr = new Expression();
	myInterdigitTimeoutExpr.setFormula(theBean.getInterdigitTimeoutFormula());
	interdigitTimeoutExprPanel.setNewExpr(myInterdigitTimeoutExpr);
	interdigitTimeoutExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Integer"));

	// Set up the Flush Input Buffer panel.
	Expression myFlushInputBufferExpr;
	flushInputBufferExprPanel.setContext(context);
	myFlushInputBufferExpr = new Expression();
	myFlushInputBufferExpr.setFormula(theBean.getFlushInputBufferFormula());
	flushInputBufferExprPanel.setNewExpr(myFlushInputBufferExpr);
	flushInputBufferExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.Boolean"));

	// Set up the Terminating Key panel.
	Expression myTerminatingKeyExpr;
	terminatingKeyExprPanel.setContext(context);
	myTerminatingKeyExpr = new Expression();
	myTerminatingKeyExpr.setFormula(theBean.getTerminatingKeyFormula());
	terminatingKeyExprPanel.setNewExpr(myTerminatingKeyExpr);
	// Terminating and cancel keys accept either a Character or a String result.
	terminatingKeyExprPanel.setExpectedReturnTypes(new Class[] {
		Character.class, String.class});
	// Set up the Cancel Key panel.
	Expression myCancelKeyExpr;
	cancelKeyExprPanel.setContext(context);
	myCancelKeyExpr = new Expression();
	myCancelKeyExpr.setFormula(theBean.getCancelKeyFormula());
	cancelKeyExprPanel.setNewExpr(myCancelKeyExpr);
	cancelKeyExprPanel.setExpectedReturnTypes(new Class[] {
		Character.class, String.class});

	// Set up the Input Filter panel.
	Expression myInputFilterExpr;
	inputFilterExprPanel.setContext(context);
	myInputFilterExpr = new Expression();
	myInputFilterExpr.setFormula(theBean.getInputFilterFormula());
	inputFilterExprPanel.setNewExpr(myInputFilterExpr);
	// The input filter accepts only a String result.
	inputFilterExprPanel.setExpectedReturnType(java.lang.Class.forName("java.lang.String"));
	
        //get list of variables of type String from the workflow source object's model and 
        // add these to the result variable choice box	
	String[] variableNames = getResultVariableNamesFromContext();
	// Clearing first means a repeated call rebuilds the result list instead of appending to it.
	inputVarChoice.removeAll();
	if (variableNames != null) {
	for (int ii=0; ii<variableNames.length; ii++) {
		inputVarChoice.addItem(variableNames[ii]);
	}
	}

	// add an empty entry to the result variable list
	inputVarChoice.addItem("");
	
        // Restores the saved result variable; a name not in the list leaves the current selection
        // unchanged.
        inputVarChoice.select(((ParseInputStep)theBean).getInputVarName());

	// get list of variables of type contact from the workflow source object's model and
        //add these to the contact choice box
        variableNames =  theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        if (variableNames != null) {
        for (int i=0; i<variableNames.length; i++) {
                contactChoice.addItem(variableNames[i]);
        }
        }
        // If the stored contact name is not among the items, the current selection stays, which is
        // the placeholder unless it was changed.
        contactChoice.select(((ParseInputStep)theBean).getContactVarName());

	} catch ( java.lang.ClassNotFoundException e ) {}

    }

    /**
     * Fields are checked in a fixed order: contact, result variable, the three prompts, the
     * Boolean settings, the input settings, then the DTMF keys and filter. Each field that passes
     * is written to the bean at once, so when a later field fails, the earlier ones already hold
     * their new values. Returns true only when every field passes.
     */
    public boolean canClose() {
	// The contact is stored first and with no check, so it is saved even when canClose returns
	// false.
	String contactVarName = contactChoice.getSelectedItem();
        ((ParseInputStep)theBean).setContactVarName(contactVarName);

	String varName = inputVarChoice.getSelectedItem();

    // The blank entry added by setObject marks no choice; the user is told and focus returns to
    // the list.
    if (varName.equals("")) {
	invokeMessageBox("No Result Variable","Please select a Result variable");
	inputVarChoice.requestFocus();
	return false;
    }
	else {
    ((ParseInputStep)theBean).setInputVarName(varName);
	}

	// First, check if the Media Address Expression values are
	//  valid and set them in the bean.

	String title = "Prompt Input";
	// Required field: a null or empty formula is refused with a prompt to enter a value. A
	// nonempty one must also pass the panel's valid check before its expression goes into the
	// bean.
	String formula = mediaAddrExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    mediaAddrExprPanel.setFocus();
	    return false;
	} else {
	    if (!mediaAddrExprPanel.valid(title)) {
		mediaAddrExprPanel.setFocus();
		return false;
	    } else {
		theBean.setMediaAddrExpr(mediaAddrExprPanel.getNewExpr());
        }
	}

	// The error and timeout prompts are optional.
	title = "Error Prompt";
	// Optional field: a null or empty formula skips validation, and both the panel's expression
	// and that empty formula are written to the bean. A nonempty formula must pass valid, and then
	// only the expression is set.
	formula = errorPromptExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
        ((ParseInputStep)theBean).setErrorPromptExpr(errorPromptExprPanel.getNewExpr());
        ((ParseInputStep)theBean).setErrorPromptFormula(formula);
	}
	    else {
		if (!errorPromptExprPanel.valid(title)) {
		    errorPromptExprPanel.setFocus();
		    return false;
		} else {
		    ((ParseInputStep)theBean).setErrorPromptExpr(errorPromptExprPanel.getNewExpr());
	    }
	}

	title = "Timeout Prompt";
	// Same optional handling as the error prompt.
	formula = timeoutPromptExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
        ((ParseInputStep)theBean).setTimeoutPromptExpr(timeoutPromptExprPanel.getNewExpr());
        ((ParseInputStep)theBean).setTimeoutPromptFormula(formula);
	}
	    else {
		if (!timeoutPromptExprPanel.valid(title)) {
		    timeoutPromptExprPanel.setFocus();
		    return false;
		} else {
		    ((ParseInputStep)theBean).setTimeoutPromptExpr(timeoutPromptExprPanel.getNewExpr());
	    }
	}

	// Now, check if the Interruptible Expression values are
	//  valid and set them in the bean.
	title = "Interruptible";
	// Every remaining field follows the required pattern used for Prompt Input. Empty means a
	// "Please enter a value" box and focus on that panel, invalid means focus only, and valid
	// means the panel's expression is set on the bean.
	formula = interruptibleExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    interruptibleExprPanel.setFocus();
	    return false;
	} else {
	    if (interruptibleExprPanel.valid(title)) {
		theBean.setInterruptibleExpr(interruptibleExprPanel.getNewExpr());
	    } else {
		interruptibleExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Barge In Expression values are
	//  valid and set them in the bean.
	title = "Barge In";
	formula = bargeInExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    bargeInExprPanel.setFocus();
	    return false;
	} else {
	    if (bargeInExprPanel.valid(title)) {
		theBean.setBargeInExpr(bargeInExprPanel.getNewExpr());
	    } else {
		bargeInExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Continue On Prompt Errors Expression values are
	//  valid and set them in the bean.
	title = "Continue On Prompt Errors";
	formula = COPEExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    COPEExprPanel.setFocus();
	    return false;
	} else {
	    if (COPEExprPanel.valid(title)) {
		theBean.setCOPEExpr(COPEExprPanel.getNewExpr());
	    } else {
		COPEExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Clear DTMF Buffer Expression values are
	//  valid and set them in the bean.
	title = "Clear DTMF Buffer";
	// Clear DTMF Buffer is last on the Input page but is checked first among the input settings,
	// so the checks do not follow page order.
	formula = clearBufferExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    clearBufferExprPanel.setFocus();
	    return false;
	} else {
	    if (clearBufferExprPanel.valid(title)) {
		theBean.setClearBufferExpr(clearBufferExprPanel.getNewExpr());
	    } else {
		clearBufferExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Max Retries Expression values are
	//  valid and set them in the bean.
	title = "Maximum Retries";
	// Maximum Retries is checked before Input Length, the reverse of their order on the page.
	formula = maxRetriesExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    maxRetriesExprPanel.setFocus();
	    return false;
	} else {
	    if (maxRetriesExprPanel.valid(title)) {
		theBean.setMaxRetriesExpr(maxRetriesExprPanel.getNewExpr());
	    } else {
		maxRetriesExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Input Length Expression values are
	//  valid and set them in the bean.
	title = "Input Length";
	formula = inputLengthExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    inputLengthExprPanel.setFocus();
	    return false;
	} else {
	    if (inputLengthExprPanel.valid(title)) {
		theBean.setInputLengthExpr(inputLengthExprPanel.getNewExpr());
	    } else {
		inputLengthExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Initial Timeout Expression values are
	//  valid and set them in the bean.
	title = "Initial Timeout";
	formula = initTimeoutExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    initTimeoutExprPanel.setFocus();
	    return false;
	} else {
	    if (initTimeoutExprPanel.valid(title)) {
		theBean.setInitTimeoutExpr(initTimeoutExprPanel.getNewExpr());
	    } else {
		initTimeoutExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Interdigit Timeout Expression values are
	//  valid and set them in the bean.
	title = "Interdigit Timeout";
	formula = interdigitTimeoutExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    interdigitTimeoutExprPanel.setFocus();
	    return false;
	} else {
	    if (interdigitTimeoutExprPanel.valid(title)) {
		theBean.setInterdigitTimeoutExpr(interdigitTimeoutExprPanel.getNewExpr());
	    } else {
		interdigitTimeoutExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Flush Input Buffer Expression values are
	//  valid and set them in the bean.
	title = "Flush Input Buffer";
	formula = flushInputBufferExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    flushInputBufferExprPanel.setFocus();
	    return false;
	} else {
	    if (flushInputBufferExprPanel.valid(title)) {
		theBean.setFlushInputBufferExpr(flushInputBufferExprPanel.getNewExpr());
	    } else {
		flushInputBufferExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Terminating Key Expression values are
	//  valid and set them in the bean.
	title = "Terminating Key";
	// The terminating and cancel keys must be nonempty here even though their panels accept either
	// a Character or a String.
	formula = terminatingKeyExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    terminatingKeyExprPanel.setFocus();
	    return false;
	} else {
	    if (terminatingKeyExprPanel.valid(title)) {
		theBean.setTerminatingKeyExpr(terminatingKeyExprPanel.getNewExpr());
	    } else {
		terminatingKeyExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Cancel Key Expression values are
	//  valid and set them in the bean.
	title = "Cancel Key";
	formula = cancelKeyExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    cancelKeyExprPanel.setFocus();
	    return false;
	} else {
	    if (cancelKeyExprPanel.valid(title)) {
		theBean.setCancelKeyExpr(cancelKeyExprPanel.getNewExpr());
	    } else {
		cancelKeyExprPanel.setFocus();
		return false;
	    }
	}

	// Check if the Input Filter Expression values are
	//  valid and set them in the bean.
	title = "Input Filter";
	formula = inputFilterExprPanel.getFormula();
	if ((formula == null) ||
	    (formula.length() == 0)) {
	    invokeMessageBox(title,"Please enter a value");
	    inputFilterExprPanel.setFocus();
	    return false;
	} else {
	    if (inputFilterExprPanel.valid(title)) {
		theBean.setInputFilterExpr(inputFilterExprPanel.getNewExpr());
	    } else {
		inputFilterExprPanel.setFocus();
		return false;
	    }
	}
	// Notify listeners that the step has changed.
	support.firePropertyChange(null,null,null);

	return true;
    }

    /**
     * Reports the tab panel's bounds (365 by 340 as set in the constructor), not the larger size
     * given to this container.
     */
    public Dimension getPreferredSize() {
	Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Returns null when the bean has no workflow container or the container has no context
     * definition; setObject treats null as nothing to load.
     */
    private WFContextDefinition getContext() {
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

	/**
	 * Lists the context variables whose type name is exactly one of four contact classes, in the
	 * order the context enumerates them. Returns null when there is no container or context, and
	 * an empty array when no variable matches.
	 */
	String[] getContactVariableNamesFromContext(){
		WFWorkflow container = theBean.getContainer();
        	if (container == null) {
            		return null;
        	}
        	WFContextDefinition context = container.getContextDefinition();
		if (context == null) {
            		return null;
        	}
		Enumeration nameEnum = context.getNames();
        	Vector result = new Vector();
					
		while ( nameEnum.hasMoreElements()){
			String name = (String)nameEnum.nextElement();
			String VAR_TYPE = context.getTypeName(name);
			// Only these four exact type-name strings match; any other name, including one for a
			// related class, is skipped.
			if (VAR_TYPE.equals("com.cisco.contact.Contact") || VAR_TYPE.equals("com.cisco.call.CallContact") || VAR_TYPE.equals("com.cisco.email.EmailContact") || VAR_TYPE.equals("com.cisco.http.HttpContact")) {
				result.addElement (name);
			}
		}
		// trim the vector and put it in a string array
        	result.trimToSize();
        	String[] resultArray = new String[result.size()];
		result.copyInto(resultArray);
		return resultArray;
	}

	/**
	 * Lists the names of context variables whose type name is java.lang.String, sorted by
	 * insertion. Returns null when there is no container or context, and an empty array when no
	 * variable is a String.
	 */
	private String[] getResultVariableNamesFromContext(){
		WFWorkflow container = theBean.getContainer();
        	if (container == null) {
            		return null;
        	}
        	WFContextDefinition context = container.getContextDefinition();
		if (context == null) {
            		return null;
        	}
		Enumeration nameEnum = context.getNames();
		// Keeps only the String variables and inserts their names
		// into the vector in alphabetical order.
        	Vector resultArray = new Vector();
		while ( nameEnum.hasMoreElements() ){
		// foundIndex and index are reset for each incoming name.
		boolean foundIndex = false;
		int index = 0;
		Enumeration resultEnum = resultArray.elements();
                Object newElement = nameEnum.nextElement();
                String VAR_TYPE = context.getTypeName((String)newElement);
                       	if (VAR_TYPE.equals("java.lang.String")) {
                            	// Scans the already sorted vector for the first name greater than
                            	// the new one and inserts before it; if none is greater, the new
                            	// name goes at the end. For incoming names b, a, c: b is appended,
                            	// a is less than b and goes to index 0, and c finds nothing
                            	// greater and is appended, giving a, b, c.
                            	while ( resultEnum.hasMoreElements() ){
					Object resultElement = resultEnum.nextElement();
					String newString = new String(newElement.toString());
					String resultString = new String(resultElement.toString());
					// String.compareTo compares UTF-16 code units, so the order is case-sensitive,
					// with uppercase ASCII letters before lowercase ones: Zip sorts ahead of
					// amount. An equal name is not less, so it lands after its match.
					if ((newString.compareTo( resultString )) < 0){
						// indexOf finds the position of the element just reached. The break leaves
						// the enumeration before the vector is changed, so the insert never
						// happens mid-scan.
						index = resultArray.indexOf(resultElement);
						foundIndex = true;
						break;
					}
                                }
                                if (foundIndex){
                                        resultArray.insertElementAt(newElement,index);
                                }
                                else {
                                        resultArray.addElement(newElement);
                                }
                      }
		}
		// trim the vector and put it in a string array
        	resultArray.trimToSize();
        	// The array is sized from size(), so copyInto fills it exactly.
        	String[] result = new String[resultArray.size()];
		resultArray.copyInto(result);
		return result;
	}

    /**
     * Shows a titled message centred over this customizer's parent; getParent() must be non-null,
     * so the customizer has to be inside a container when validation fails.
     */
    private void invokeMessageBox(String title, String msg) {
	// The dialog's owner is a new Frame carrying the same title, created only for this box.
	OkDialog dlg = new OkDialog(new Frame(title));

	dlg.setTitle(title);

        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();

        // Centring example: a parent at 100,50 sized 400 by 300 and a dialog sized 200 by 100 give
        // x = 100 + (400 - 200)/2 = 200 and y = 50 + (300 - 100)/2 = 150. A dialog larger than the
        // parent gets a negative offset and starts left of or above it.
        int x = getParent().getLocation().x + (parentSize.width - dlgSize.width)/2;
        int y = getParent().getLocation().y + (parentSize.height - dlgSize.height)/2;

        dlg.setLocation(x, y);

        dlg.setText(msg);
        dlg.show();
    }

    /**
     * Returns the fixed help key "ExtendedParseInput".
     */
    public String getHelpTag() {
	return helpTag;
    }
}
