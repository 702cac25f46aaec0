/*
 * Edits an explicit-confirmation step in a three-tab AWT dialog: General, Prompts and Input. The
 * constructor places every control at fixed pixel bounds and sets its default. setObject binds the
 * step, fills the contact list from the workflow context and loads the stored values into the
 * controls and expression panels. canClose validates the controls, writes them back into the step
 * and fires a property change, so setObject must run first. Validation problems are shown through
 * popErrorDlg and keep the dialog open by returning false.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import symantec.itools.awt.TabPanel;

/** Customizer for the ExplicitConfirmStep bean. */
@SuppressWarnings("all")
public class ExplicitConfirmStepCustomizer extends AbstractCustomizer implements Customizer, ExtendedCustomizerUI {
    protected ExplicitConfirmStep theBean;
    protected PropertyChangeSupport support;
    /**
     * Contact variable names read from the context in setObject; transient, so they are not
     * serialized with the customizer.
     */
    transient String[] variableNames = null;
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;
    /**
     * Returned by getHelpTag to identify this step's help entry.
     */
    private static final String helpTag = "ExplicitConfirmationStep";

    /**
     * Tab container whose three panels are added in the same order as the labels set in the
     * constructor.
     */
    TabPanel Basic = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label();
    Choice lstContact = new Choice();
    Label interruptibleLabel = new Label();
    Checkbox radioIntYes = new Checkbox();
    CheckboxGroup grpInt = new CheckboxGroup();
    Checkbox radioIntNo = new Checkbox();
    Panel promptPanel = new Panel();
    Label initPromptLabel = new Label();
    Label errorPromptLabel = new Label();
    Label timeoutPromptLabel = new Label();
    ExpressionPanel initialPromptExprPanel = new ExpressionPanel();
    ExpressionPanel errorPromptExprPanel = new ExpressionPanel();
    ExpressionPanel timeoutPromptExprPanel = new ExpressionPanel();
    Label bargeInLabel = new Label();
    Checkbox bargeInYesRadioButton = new Checkbox();
    CheckboxGroup bargeInGroup = new CheckboxGroup();
    Checkbox bargeInNoRadioButton = new Checkbox();
    Label ContinueOnPromptErrorsLabel1 = new Label();
    Label ContinueOnPromptErrorsLabel2 = new Label();
    Checkbox COPEYesRadioButton = new Checkbox();
    CheckboxGroup COPEGroup = new CheckboxGroup();
    Checkbox COPENoRadioButton = new Checkbox();
    Panel inputPanel = new Panel();
    Label timeoutLabel = new Label();
    Label flushInputBufferLabel = new Label();
    Label grammarLabel = new Label();
    Choice chTimeout = new Choice();
    Label maxRetrylabel = new Label();
    Choice chRetries = new Choice();
    Checkbox radioFlushBufYes = new Checkbox();
    CheckboxGroup grpFlush = new CheckboxGroup();
    Checkbox radioFlushBufNo = new Checkbox();
    ExpressionPanel grammarExprPanel = new ExpressionPanel();

    // Cached classes of the expected expression types
    static Class stringClass;
    static Class documentClass;
    static Class playableClass;
    static Class recognizableClass;

    /**
     * Uses null layouts and absolute bounds throughout. The defaults set here stay in place if
     * setObject returns early for lack of a context: the placeholder contact, timeout 5, 3
     * retries, and Yes on every radio group.
     */
    public ExplicitConfirmStepCustomizer() {
        support = new PropertyChangeSupport(this);
        setSize(358, 288);
        try {
            // The three labels line up, in order, with the general, prompt and input panels added
            // below.
            String[] tempString = new String[3];

            tempString[0] = "General";
            tempString[1] = "Prompts";
            tempString[2] = "Input";
            Basic.setPanelLabels(tempString);
        } catch (java.beans.PropertyVetoException e) {
        }

        add(Basic);
        Basic.setBounds(0, 0, 348, 276);
        generalPanel.setLayout(null);
        Basic.add(generalPanel);
        generalPanel.setForeground(Color.black);
        generalPanel.setBounds(12, 33, 324, 232);
        contactLabel.setText("Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12, 15, 56, 24);
        // The placeholder sits at index 0; setObject appends the context's contact variables after
        // it.
        lstContact.addItem("--Triggering Contact--");

        try {
            // Choice.select(int) throws IllegalArgumentException for an out-of-range index, hence
            // the guard.
            lstContact.select(0);
        } catch (IllegalArgumentException e) {
        }

        generalPanel.add(lstContact);
        lstContact.setBounds(96, 15, 156, 21);
        interruptibleLabel.setText("Interruptible:");
        generalPanel.add(interruptibleLabel);
        interruptibleLabel.setBounds(12, 51, 72, 21);
        radioIntYes.setCheckboxGroup(grpInt);
        radioIntYes.setState(true);
        radioIntYes.setLabel("Yes");
        generalPanel.add(radioIntYes);
        radioIntYes.setBounds(96, 51, 52, 21);
        radioIntNo.setCheckboxGroup(grpInt);
        radioIntNo.setLabel("No");
        generalPanel.add(radioIntNo);
        radioIntNo.setBounds(156, 51, 52, 21);
        promptPanel.setLayout(null);
        Basic.add(promptPanel);
        promptPanel.setBounds(12, 33, 312, 232);
        // The prompt and input panels start hidden so that the general panel shows first.
        promptPanel.setVisible(false);
        initPromptLabel.setText("Initial Prompt:");
        promptPanel.add(initPromptLabel);
        initPromptLabel.setBounds(12, 15, 84, 24);
        errorPromptLabel.setText("Error Prompt:");
        promptPanel.add(errorPromptLabel);
        errorPromptLabel.setBounds(12, 63, 91, 24);
        timeoutPromptLabel.setText("Timeout Prompt:");
        promptPanel.add(timeoutPromptLabel);
        timeoutPromptLabel.setBounds(12, 111, 91, 24);
        initialPromptExprPanel.setLayout(null);
        promptPanel.add(initialPromptExprPanel);
        initialPromptExprPanel.setBounds(108, 15, 201, 44);
        errorPromptExprPanel.setLayout(null);
        promptPanel.add(errorPromptExprPanel);
        errorPromptExprPanel.setBounds(108, 63, 201, 44);
        timeoutPromptExprPanel.setLayout(null);
        promptPanel.add(timeoutPromptExprPanel);
        timeoutPromptExprPanel.setBounds(108, 111, 201, 44);
        bargeInLabel.setText("Barge In:");
        promptPanel.add(bargeInLabel);
        bargeInLabel.setBounds(12, 159, 60, 21);
        bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
        bargeInYesRadioButton.setState(true);
        bargeInYesRadioButton.setLabel("Yes");
        promptPanel.add(bargeInYesRadioButton);
        bargeInYesRadioButton.setBounds(108, 159, 48, 21);
        bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
        bargeInNoRadioButton.setLabel("No");
        promptPanel.add(bargeInNoRadioButton);
        bargeInNoRadioButton.setBounds(168, 159, 48, 21);
        ContinueOnPromptErrorsLabel1.setText("Continue On");
        promptPanel.add(ContinueOnPromptErrorsLabel1);
        ContinueOnPromptErrorsLabel1.setBounds(12, 190, 72, 18);
        ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
        promptPanel.add(ContinueOnPromptErrorsLabel2);
        ContinueOnPromptErrorsLabel2.setBounds(12, 207, 84, 18);
        COPEYesRadioButton.setCheckboxGroup(COPEGroup);
        COPEYesRadioButton.setState(true);
        COPEYesRadioButton.setLabel("Yes");
        promptPanel.add(COPEYesRadioButton);
        COPEYesRadioButton.setBounds(108, 195, 48, 21);
        COPENoRadioButton.setCheckboxGroup(COPEGroup);
        COPENoRadioButton.setLabel("No");
        promptPanel.add(COPENoRadioButton);
        COPENoRadioButton.setBounds(168, 195, 48, 21);
        inputPanel.setLayout(null);
        Basic.add(inputPanel);
        inputPanel.setBounds(12, 33, 324, 232);
        inputPanel.setVisible(false);
        timeoutLabel.setText("Timeout (in sec):");
        inputPanel.add(timeoutLabel);
        timeoutLabel.setBounds(12, 15, 100, 24);
        flushInputBufferLabel.setText("Flush input buffer:");
        inputPanel.add(flushInputBufferLabel);
        flushInputBufferLabel.setBounds(12, 87, 100, 24);
        grammarLabel.setText("Grammar:");
        inputPanel.add(grammarLabel);
        grammarLabel.setBounds(12, 123, 100, 24);
        // The timeout items are the strings 1 to 9. canClose parses the selected one with new
        // Integer, so every item must stay numeric.
        chTimeout.addItem("1");
        chTimeout.addItem("2");
        chTimeout.addItem("3");
        chTimeout.addItem("4");
        chTimeout.addItem("5");
        chTimeout.addItem("6");
        chTimeout.addItem("7");
        chTimeout.addItem("8");
        chTimeout.addItem("9");

        try {
            // Index 4 is the item "5", the default timeout in seconds.
            chTimeout.select(4);
        } catch (IllegalArgumentException e) {
        }

        inputPanel.add(chTimeout);
        chTimeout.setBounds(120, 15, 158, 21);
        maxRetrylabel.setText("Maximum Retries:");
        inputPanel.add(maxRetrylabel);
        maxRetrylabel.setBounds(12, 51, 100, 24);
        // The retry items run from 0 to 5 and are parsed as integers in canClose, like the
        // timeouts.
        chRetries.addItem("0");
        chRetries.addItem("1");
        chRetries.addItem("2");
        chRetries.addItem("3");
        chRetries.addItem("4");
        chRetries.addItem("5");

        try {
            // Index 3 is the item "3", the default retry count.
            chRetries.select(3);
        } catch (IllegalArgumentException e) {
        }

        inputPanel.add(chRetries);
        chRetries.setBounds(120, 51, 158, 21);
        radioFlushBufYes.setCheckboxGroup(grpFlush);
        radioFlushBufYes.setState(true);
        radioFlushBufYes.setLabel("Yes");
        inputPanel.add(radioFlushBufYes);
        radioFlushBufYes.setBounds(120, 87, 51, 24);
        radioFlushBufNo.setCheckboxGroup(grpFlush);
        radioFlushBufNo.setLabel("No");
        inputPanel.add(radioFlushBufNo);
        radioFlushBufNo.setBounds(180, 87, 51, 24);
        grammarExprPanel.setLayout(null);
        inputPanel.add(grammarExprPanel);
        grammarExprPanel.setBounds(120, 123, 196, 46);

        try {
            // Opens the dialog on the General tab, matching the panel left visible above.
            Basic.setCurrentPanelNdx(0);
        } catch (java.beans.PropertyVetoException e) {
        }
    }

    public void setObject(Object bean) {
        /* just a way to cast the bean we are passed in */
        theBean = (ExplicitConfirmStep) bean;

        // Without a workflow context no variables or expressions can be resolved, so the controls
        // keep their constructor defaults.
        WFContextDefinition context = getContext();

        if (context == null) {
            return;
        }

        // 2 selects the contact variables of the context
        variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);

        // A null result leaves only the placeholder in the list.
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                lstContact.addItem(variableNames[i]);
            }
        }

        // Choice.select(String) picks the first matching item and does nothing when there is no
        // match, so an unknown stored name keeps the current selection.
        lstContact.select(theBean.getContactVarName());

        // The radios share a CheckboxGroup, so setting one to true clears the other and only one
        // call is needed per branch.
        if (theBean.getBargeIn()) {
            bargeInYesRadioButton.setState(true);
        } else {
            bargeInNoRadioButton.setState(true);
        }

        if (theBean.getContinueOnPromptErrors()) {
            COPEYesRadioButton.setState(true);
        } else {
            COPENoRadioButton.setState(true);
        }

        // Prompts may evaluate to a String, Document or Playable; each class is loaded once and
        // cached in its static field.
        Class[] expectedTypes = new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (documentClass != null) ? documentClass : (documentClass = classForName("com.cisco.doc.Document")), (playableClass != null) ? playableClass : (playableClass = classForName("com.cisco.prompt.Playable")), };

        // Each prompt panel is bound to the context, given a new Expression wrapping the stored
        // formula, and then told which result types to accept.
        initialPromptExprPanel.setContext(context);

        Expression initialPromptExpr = new Expression();

        initialPromptExpr.setFormula(theBean.getInitialPromptFormula());
        initialPromptExprPanel.setNewExpr(initialPromptExpr);
        initialPromptExprPanel.setExpectedReturnTypes(expectedTypes);
        errorPromptExprPanel.setContext(context);

        Expression errorPromptExpr = new Expression();

        errorPromptExpr.setFormula(theBean.getErrorPromptFormula());
        errorPromptExprPanel.setNewExpr(errorPromptExpr);
        errorPromptExprPanel.setExpectedReturnTypes(expectedTypes);
        timeoutPromptExprPanel.setContext(context);

        Expression timeoutPromptExpr = new Expression();

        timeoutPromptExpr.setFormula(theBean.getTimeoutPromptFormula());
        timeoutPromptExprPanel.setNewExpr(timeoutPromptExpr);
        timeoutPromptExprPanel.setExpectedReturnTypes(expectedTypes);

        // Fill the Input Panel
        chTimeout.select(String.valueOf(theBean.getTimeout()));
        // Timeout above and retries here are matched as text. Stored retries of 2 select item "2",
        // while a value outside 0 to 5 leaves the default "3".
        chRetries.select(String.valueOf(theBean.getRetries()));

        if (theBean.getIsInterruptible()) {
            radioIntYes.setState(true);
        } else {
            radioIntNo.setState(true);
        }

        if (theBean.getFlushDTMFFlag()) {
            radioFlushBufYes.setState(true);
        } else {
            radioFlushBufNo.setState(true);
        }

        // A grammar must evaluate to a Recognizable, the only type its panel accepts.
        Class[] grammarexpectedTypes = new Class[] { (recognizableClass != null) ? recognizableClass : (recognizableClass = classForName("com.cisco.grammar.Recognizable")), };

        grammarExprPanel.setContext(context);

        Expression grammarPromptExpr = new Expression();

        grammarPromptExpr.setFormula(theBean.getGrammar());
        grammarExprPanel.setNewExpr(grammarPromptExpr);
        grammarExprPanel.setExpectedReturnTypes(grammarexpectedTypes);
    }

    /**
     * Follows the bean to its containing workflow and then to that workflow's context definition,
     * returning null if either is missing; theBean must already be set.
     */
    WFContextDefinition getContext() {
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
     * Checks fields in tab order and stops at the first problem. Fields that passed earlier are
     * already written into the bean, so a rejected close can leave the bean partly updated.
     */
    public boolean canClose() {
        // reset the bean values here
        // contact for field validation
        String contact = lstContact.getSelectedIndex() != -1 ? lstContact.getSelectedItem() : "";

        // The placeholder entry has text, so this trips only when no item is selected; a selected
        // placeholder passes and is stored as the contact name.
        if (contact.length() == 0) {
            popErrorDlg("Error", "Select a variable for the Contact.");

            return false;
        } else {
            theBean.setContactVarName(contact);
        }

        String title = "Initial Prompt";

        String formula = initialPromptExprPanel.getFormula();

        // The initial prompt is required; the error and timeout prompts below are optional.
        if (formula == null || formula.length() == 0) {
            popErrorDlg(title, "Please enter a value of type String, Playable or Document");
            initialPromptExprPanel.setFocus();

            return false;
        } else {
            // Only a formula that the panel accepts is copied into the bean, as the panel's
            // expression object.
            if (initialPromptExprPanel.valid(title)) {
                theBean.setInitialPromptExpr(initialPromptExprPanel.getNewExpr());
            } else {
                initialPromptExprPanel.setFocus();

                return false;
            }
        }

        title = "Error Prompt";
        formula = errorPromptExprPanel.getFormula();

        if (formula != null && formula.length() != 0) {
            if (errorPromptExprPanel.valid(title)) {
                theBean.setErrorPromptExpr(errorPromptExprPanel.getNewExpr());
            } else {
                errorPromptExprPanel.setFocus();

                return false;
            }
        } else {
            // A blank error prompt clears any expression the bean held before; the timeout prompt
            // is handled the same way.
            theBean.setErrorPromptExpr(null);
        }

        title = "Timeout Prompt";
        formula = timeoutPromptExprPanel.getFormula();

        if (formula != null && formula.length() != 0) {
            if (timeoutPromptExprPanel.valid(title)) {
                theBean.setTimeoutPromptExpr(timeoutPromptExprPanel.getNewExpr());
            } else {
                timeoutPromptExprPanel.setFocus();

                return false;
            }
        } else {
            theBean.setTimeoutPromptExpr(null);
        }

        // Each flag is true exactly when its Yes radio is selected.
        theBean.setBargeIn(bargeInYesRadioButton.getState());
        theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());

        // Read the input panel
        String timeout = chTimeout.getSelectedIndex() != -1 ? chTimeout.getSelectedItem() : "";

        // The choices always hold items, so these checks fail only when nothing is selected.
        if (timeout.length() == 0) {
            popErrorDlg("Error", "Select the value for timeout.");

            return false;
        }

        String retries = chRetries.getSelectedIndex() != -1 ? chRetries.getSelectedItem() : "";

        if (retries.length() == 0) {
            popErrorDlg("Error", "Select the value for retries.");

            return false;
        }

        // Set Grammar
        title = "Grammar";
        formula = grammarExprPanel.getFormula();

        // The grammar is optional: a blank formula skips validation.
        if (formula.length() != 0) {
            if (!grammarExprPanel.valid(title)) {
                popErrorDlg("Invalid Grammar", "Please enter a valid grammar entry");
                grammarExprPanel.setFocus();

                return false;
            }
        }

        // Unlike the prompts, the grammar is stored as its formula string, not as an expression.
        theBean.setGrammar(formula);

        // Set parameters
        theBean.setTimeout(new Integer(timeout));
        // The timeout above and the retries here are parsed from their item text, so "5" becomes
        // 5; the fixed numeric items mean parsing cannot fail.
        theBean.setRetries(new Integer(retries));
        theBean.setIsInterruptible(new Boolean(radioIntYes.getState()));
        theBean.setFlushDTMFFlag(new Boolean(radioFlushBufYes.getState()));

        // A null property name means that any of the bean's properties may have changed. With both
        // values null, the event is always delivered.
        support.firePropertyChange(null, null, null);

        return true;
    }

    /**
     * Places the box an eighth of the parent's width right of, and a quarter of its height below,
     * the parent's top-left corner. A parent at (100, 50) sized 400×200 puts the box at (150,
     * 100). The customizer must have a parent.
     */
    void popErrorDlg(String title, String errMsg) {
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + dim.width / 8;
        int y = this.getParent().getLocation().y + dim.height / 4;

        myDlg.setLocation(x, y);
        myDlg.setTitle(title);

        myDlg.setText(errMsg);

        myDlg.show();
    }

    /** The preferred size is the size of the tab panel. */
    public Dimension getPreferredSize() {
        // The tab panel is set to 348×276, a little smaller than the 358×288 that the constructor
        // sets on the customizer itself.
        Rectangle myRect = Basic.getBounds();

        return new Dimension(myRect.getSize());
    }

    public String getHelpTag() {
        return helpTag;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        System.out.println("in addProperty should not get printed");
        new Exception().printStackTrace();
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        System.out.println("in removeProperty should not get printed");
        new Exception().printStackTrace();
    }

    /**
     * Wraps Class.forName so that the cached-class expressions in setObject need no
     * checked-exception handling; a missing class surfaces as NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
