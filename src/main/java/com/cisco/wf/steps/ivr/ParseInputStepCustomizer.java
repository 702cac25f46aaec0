package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for a ParseInputStep (Get Digit String), laid out as four tabs like the Extended Get
 * Digit String customizer: General (contact, result variable, interruptible), Prompt (a user
 * prompt by name or a prompt expression, error and timeout prompts, barge in, continue on prompt
 * errors), Input (length, retries, timeouts, buffer handling) and DTMF Control (terminating and
 * cancel keys, accepted keys). Here the values are plain settings rather than expressions, and
 * they reach the bean only from canClose.
 */
public class ParseInputStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    /**
     * Help key that getHelpTag returns for this customizer.
     */
    private static final String helpTag = "ParseInput";

    /**
     * The keys of the input filter, in the order of the filter check boxes.
     */
    static final String FILTER_KEYS = "0123456789*#";
    /**
     * The entry of the key choices that stands for no key; the bean holds 'N' for it.
     */
    static final String NO_KEY_ITEM = "None";

    protected ParseInputStep theBean;
    protected PropertyChangeSupport support;

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label();
    Choice contactChoice = new Choice();
    Label inputVarLabel = new Label();
    Choice inputVarChoice = new Choice();
    Label interruptibleLabel = new Label();
    CheckboxGroup interruptibleGroup = new CheckboxGroup();
    Checkbox yesInterruptRadioBtn = new Checkbox();
    Checkbox noInterruptRadioBtn = new Checkbox();

    Panel promptPanel = new Panel();
    CheckboxGroup promptGroup = new CheckboxGroup();
    Checkbox promptNameRadioBtn = new Checkbox();
    TextField promptNameField = new TextField();
    Checkbox promptExprRadioBtn = new Checkbox();
    ExpressionPanel mediaAddrExprPanel = new ExpressionPanel();
    Label errorPromptLabel = new Label();
    ExpressionPanel errorPromptExprPanel = new ExpressionPanel();
    Label timeoutPromptLabel = new Label();
    ExpressionPanel timeoutPromptExprPanel = new ExpressionPanel();
    Label bargeInLabel = new Label();
    CheckboxGroup bargeInGroup = new CheckboxGroup();
    Checkbox bargeInYesRadioBtn = new Checkbox();
    Checkbox bargeInNoRadioBtn = new Checkbox();
    Label COPELabel1 = new Label();
    Label COPELabel2 = new Label();
    CheckboxGroup COPEGroup = new CheckboxGroup();
    Checkbox COPEYesRadioBtn = new Checkbox();
    Checkbox COPENoRadioBtn = new Checkbox();

    Panel inputPanel = new Panel();
    Label inputLengthLabel = new Label();
    TextField inputLengthField = new TextField();
    Label maxRetriesLabel = new Label();
    Choice maxRetriesChoice = new Choice();
    Label initTimeoutLabel = new Label();
    TextField initTimeoutField = new TextField();
    Label interdigitTimeoutLabel = new Label();
    TextField interdigitTimeoutField = new TextField();
    Label flushInputBufferLabel = new Label();
    CheckboxGroup flushGroup = new CheckboxGroup();
    Checkbox flushYesRadioBtn = new Checkbox();
    Checkbox flushNoRadioBtn = new Checkbox();
    Label clearBufferLabel = new Label();
    Label clearBufferLabel2 = new Label();
    CheckboxGroup clearGroup = new CheckboxGroup();
    Checkbox clearYesRadioBtn = new Checkbox();
    Checkbox clearNoRadioBtn = new Checkbox();

    Panel dtmfPanel = new Panel();
    Label terminatingKeyLabel = new Label();
    Choice terminatingKeyChoice = new Choice();
    Label cancelKeyLabel = new Label();
    Choice cancelKeyChoice = new Choice();
    Label inputFilterLabel = new Label();
    /**
     * Box i stands for FILTER_KEYS.charAt(i), not for its place on the keypad, so setObject and
     * canClose can index boxes and keys alike.
     */
    Checkbox[] filterChkboxes = new Checkbox[FILTER_KEYS.length()];

    public ParseInputStepCustomizer() {
        support = new PropertyChangeSupport(this);

        setSize(380, 354);
        try {
            tabPanel.setPanelLabels(new String[] {"General", "Prompt", "Input", "DTMF Control"});
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 365, 340);

        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 341, 296);
        contactLabel.setText("Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12, 15, 60, 24);
        // The placeholder stays at index 0; contact variables are appended in setObject.
        contactChoice.addItem(IVRStepSupport.TRIGGERING_CONTACT);
        generalPanel.add(contactChoice);
        contactChoice.setBounds(132, 15, 168, 21);
        inputVarLabel.setText("Result Digit String:");
        generalPanel.add(inputVarLabel);
        inputVarLabel.setBounds(12, 51, 116, 24);
        // The blank entry stands for no result variable chosen yet.
        inputVarChoice.addItem("");
        generalPanel.add(inputVarChoice);
        inputVarChoice.setBounds(132, 51, 168, 21);
        interruptibleLabel.setText("Interruptible:");
        generalPanel.add(interruptibleLabel);
        interruptibleLabel.setBounds(12, 93, 84, 24);
        addYesNo(generalPanel, interruptibleGroup, yesInterruptRadioBtn, noInterruptRadioBtn, 132, 93);

        promptPanel.setLayout(null);
        tabPanel.add(promptPanel);
        promptPanel.setBounds(12, 33, 341, 296);
        // Only the General tab starts visible; the tab panel shows the others when they are
        // picked.
        promptPanel.setVisible(false);
        promptNameRadioBtn.setCheckboxGroup(promptGroup);
        promptNameRadioBtn.setLabel("Prompt Name:");
        promptNameRadioBtn.setState(true);
        promptPanel.add(promptNameRadioBtn);
        promptNameRadioBtn.setBounds(12, 15, 112, 24);
        promptPanel.add(promptNameField);
        promptNameField.setBounds(132, 15, 172, 24);
        promptExprRadioBtn.setCheckboxGroup(promptGroup);
        promptExprRadioBtn.setLabel("Prompt:");
        promptPanel.add(promptExprRadioBtn);
        promptExprRadioBtn.setBounds(12, 51, 96, 24);
        mediaAddrExprPanel.setLayout(null);
        promptPanel.add(mediaAddrExprPanel);
        mediaAddrExprPanel.setBounds(132, 51, 196, 44);
        errorPromptLabel.setText("Error Prompt:");
        promptPanel.add(errorPromptLabel);
        errorPromptLabel.setBounds(12, 99, 96, 24);
        errorPromptExprPanel.setLayout(null);
        promptPanel.add(errorPromptExprPanel);
        errorPromptExprPanel.setBounds(132, 99, 196, 44);
        timeoutPromptLabel.setText("Timeout Prompt:");
        promptPanel.add(timeoutPromptLabel);
        timeoutPromptLabel.setBounds(12, 147, 112, 24);
        timeoutPromptExprPanel.setLayout(null);
        promptPanel.add(timeoutPromptExprPanel);
        timeoutPromptExprPanel.setBounds(132, 147, 196, 44);
        bargeInLabel.setText("Barge In:");
        promptPanel.add(bargeInLabel);
        bargeInLabel.setBounds(12, 195, 84, 24);
        addYesNo(promptPanel, bargeInGroup, bargeInYesRadioBtn, bargeInNoRadioBtn, 132, 195);
        COPELabel1.setText("Continue On");
        promptPanel.add(COPELabel1);
        COPELabel1.setBounds(12, 226, 84, 18);
        COPELabel2.setText("Prompt Errors:");
        promptPanel.add(COPELabel2);
        COPELabel2.setBounds(12, 243, 96, 18);
        addYesNo(promptPanel, COPEGroup, COPEYesRadioBtn, COPENoRadioBtn, 132, 231);

        inputPanel.setLayout(null);
        tabPanel.add(inputPanel);
        inputPanel.setBounds(12, 33, 341, 296);
        inputPanel.setVisible(false);
        inputLengthLabel.setText("Input Length:");
        inputPanel.add(inputLengthLabel);
        inputLengthLabel.setBounds(12, 15, 120, 24);
        inputPanel.add(inputLengthField);
        inputLengthField.setBounds(160, 15, 60, 24);
        maxRetriesLabel.setText("Maximum Retries:");
        inputPanel.add(maxRetriesLabel);
        maxRetriesLabel.setBounds(12, 51, 120, 24);
        // Items "0" to "5" in order make each item's index equal its retry count, which setObject
        // and canClose both rely on.
        for (int i = 0; i <= 5; i++) {
            maxRetriesChoice.addItem(String.valueOf(i));
        }
        inputPanel.add(maxRetriesChoice);
        maxRetriesChoice.setBounds(160, 51, 60, 21);
        initTimeoutLabel.setText("Initial Timeout (sec):");
        inputPanel.add(initTimeoutLabel);
        initTimeoutLabel.setBounds(12, 87, 144, 24);
        inputPanel.add(initTimeoutField);
        initTimeoutField.setBounds(160, 87, 60, 24);
        interdigitTimeoutLabel.setText("Interdigit Timeout (sec):");
        inputPanel.add(interdigitTimeoutLabel);
        interdigitTimeoutLabel.setBounds(12, 123, 144, 24);
        inputPanel.add(interdigitTimeoutField);
        interdigitTimeoutField.setBounds(160, 123, 60, 24);
        flushInputBufferLabel.setText("Flush Input Buffer:");
        inputPanel.add(flushInputBufferLabel);
        flushInputBufferLabel.setBounds(12, 159, 120, 24);
        addYesNo(inputPanel, flushGroup, flushYesRadioBtn, flushNoRadioBtn, 160, 159);
        clearBufferLabel.setText("Clear DTMF Buffer");
        inputPanel.add(clearBufferLabel);
        clearBufferLabel.setBounds(12, 190, 120, 18);
        clearBufferLabel2.setText("on Retry:");
        inputPanel.add(clearBufferLabel2);
        clearBufferLabel2.setBounds(12, 207, 120, 18);
        addYesNo(inputPanel, clearGroup, clearYesRadioBtn, clearNoRadioBtn, 160, 195);

        dtmfPanel.setLayout(null);
        tabPanel.add(dtmfPanel);
        dtmfPanel.setBounds(12, 33, 341, 296);
        dtmfPanel.setVisible(false);
        terminatingKeyLabel.setText("Terminating Key:");
        dtmfPanel.add(terminatingKeyLabel);
        terminatingKeyLabel.setBounds(12, 15, 116, 24);
        addKeys(terminatingKeyChoice);
        dtmfPanel.add(terminatingKeyChoice);
        terminatingKeyChoice.setBounds(132, 15, 72, 21);
        cancelKeyLabel.setText("Cancel Key:");
        dtmfPanel.add(cancelKeyLabel);
        cancelKeyLabel.setBounds(12, 51, 100, 24);
        addKeys(cancelKeyChoice);
        dtmfPanel.add(cancelKeyChoice);
        cancelKeyChoice.setBounds(132, 51, 72, 21);
        inputFilterLabel.setText("Input Filter:");
        dtmfPanel.add(inputFilterLabel);
        inputFilterLabel.setBounds(12, 87, 100, 24);
        // A keypad of check boxes: 1 2 3 / 4 5 6 / 7 8 9 / * 0 #.
        String keypad = "123456789*0#";
        for (int i = 0; i < keypad.length(); i++) {
            // Maps the keypad position to the FILTER_KEYS slot, e.g. i = 10 is '0', which goes to
            // slot 0.
            int k = FILTER_KEYS.indexOf(keypad.charAt(i));
            filterChkboxes[k] = new Checkbox(String.valueOf(keypad.charAt(i)));
            dtmfPanel.add(filterChkboxes[k]);
            // Three columns 48 apart and rows 24 apart; i = 9 ('*') lands at column 0, row 3, so x
            // = 132 and y = 87 + 72 = 159.
            filterChkboxes[k].setBounds(132 + (i % 3) * 48, 87 + (i / 3) * 24, 36, 24);
        }

        try {
            // Opens on the General tab.
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        getInsets();
    }

    /**
     * Yes starts checked. Both boxes share one group, so checking either clears the other.
     */
    private static void addYesNo(Panel panel, CheckboxGroup group, Checkbox yes, Checkbox no, int x, int y) {
        yes.setCheckboxGroup(group);
        yes.setLabel("Yes");
        yes.setState(true);
        panel.add(yes);
        yes.setBounds(x, y, 48, 24);
        no.setCheckboxGroup(group);
        no.setLabel("No");
        panel.add(no);
        no.setBounds(x + 60, y, 48, 24);
    }

    /**
     * Items are None, #, *, then 0 to 9. Each key item is its single key character, which
     * selectedKey reads back with charAt(0).
     */
    private static void addKeys(Choice choice) {
        choice.addItem(NO_KEY_ITEM);
        choice.addItem("#");
        choice.addItem("*");
        for (int i = 0; i <= 9; i++) {
            choice.addItem(String.valueOf(i));
        }
    }

    private static void selectKey(Choice choice, char key) {
        // Either 'n' or 'N' from the bean selects the None entry.
        choice.select((Character.toUpperCase(key) == 'N') ? NO_KEY_ITEM : String.valueOf(key));
    }

    private static char selectedKey(Choice choice) {
        String item = choice.getSelectedItem();
        // Inverse of selectKey: None becomes 'N', any other item its own character.
        return item.equals(NO_KEY_ITEM) ? 'N' : item.charAt(0);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Loads the bean's settings; without a bound context the method returns at once.
     */
    public void setObject(Object bean) {
        // The bean is kept even without a context. In that case the result choice holds only the
        // blank entry, so canClose refuses to close.
        theBean = (ParseInputStep) bean;
        WFContextDefinition context = getContext();
        if (context == null) {
            return;
        }

        // Names go after the placeholder at index 0.
        String[] names = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        for (int i = 0; i < names.length; i++) {
            contactChoice.addItem(names[i]);
        }
        contactChoice.select(theBean.getContactVarName());
        names = theBean.getVariableNamesFromContext(CoreIVRStep.STRING_TYPE);
        for (int i = 0; i < names.length; i++) {
            inputVarChoice.addItem(names[i]);
        }
        inputVarChoice.select(theBean.getInputVarName());
        // Only one box is set; the shared group unchecks the other.
        setYesNo(yesInterruptRadioBtn, noInterruptRadioBtn, theBean.getInterruptibleFlag());

        // If any of these classes cannot be loaded, none of the three prompt panels is set up.
        try {
            // The prompt panels accept a String, a Document or a Playable, as the step does.
            Class[] expectedTypes = new Class[] {Class.forName("java.lang.String"),
                Class.forName("com.cisco.doc.Document"), Class.forName("com.cisco.prompt.Playable")};
            setExpression(mediaAddrExprPanel, context, theBean.getMediaVarName(), expectedTypes);
            setExpression(errorPromptExprPanel, context, theBean.getErrorPromptFormula(), expectedTypes);
            setExpression(timeoutPromptExprPanel, context, theBean.getTimeoutPromptFormula(), expectedTypes);
        } catch (ClassNotFoundException e) {
        }
        promptNameField.setText(theBean.getPromptAddress());
        // 1 means the prompt comes from the expression. Any other value picks the prompt name,
        // matching the 1 or 0 that canClose writes.
        if (theBean.getMediaAddrOption() == 1) {
            promptExprRadioBtn.setState(true);
        } else {
            promptNameRadioBtn.setState(true);
        }
        setYesNo(bargeInYesRadioBtn, bargeInNoRadioBtn, theBean.getBargeIn());
        setYesNo(COPEYesRadioBtn, COPENoRadioBtn, theBean.getContinueOnPromptErrors());

        inputLengthField.setText(String.valueOf(theBean.getInputLength()));
        try {
            // The items are "0" to "5", so the index is the retry count.
            maxRetriesChoice.select(theBean.getMaxNumRetries());
        } catch (IllegalArgumentException e) {
            // select(int) throws for an index outside 0 to 5, so a stored 7 shows as "0" and is
            // saved as 0 on close.
            maxRetriesChoice.select(0);
        }
        initTimeoutField.setText(String.valueOf(theBean.getInitialTimeout()));
        interdigitTimeoutField.setText(String.valueOf(theBean.getInterdigitTimeout()));
        setYesNo(flushYesRadioBtn, flushNoRadioBtn, theBean.getFlushInputBufferFlag());
        setYesNo(clearYesRadioBtn, clearNoRadioBtn, theBean.getClearBufferFlag());

        selectKey(terminatingKeyChoice, theBean.getTerminatingKey());
        selectKey(cancelKeyChoice, theBean.getCancelKey());
        String filter = theBean.getInputFilter();
        for (int i = 0; i < filterChkboxes.length; i++) {
            // Filter characters outside FILTER_KEYS have no box, so they are dropped when the
            // filter is saved again.
            filterChkboxes[i].setState(filter.indexOf(FILTER_KEYS.charAt(i)) != -1);
        }
    }

    private static void setExpression(ExpressionPanel panel, WFContextDefinition context, String formula, Class[] types) {
        panel.setContext(context);
        Expression expr = new Expression();
        expr.setFormula(formula);
        panel.setNewExpr(expr);
        panel.setExpectedReturnTypes(types);
    }

    private static void setYesNo(Checkbox yes, Checkbox no, boolean value) {
        if (value) {
            yes.setState(true);
        } else {
            no.setState(true);
        }
    }

    /**
     * Checks every field first and writes them into the bean only when all are valid; on an
     * invalid field it shows a message and keeps the customizer open.
     */
    public boolean canClose() {
        // All checks run before any setter below, so a refused close leaves the bean unchanged.
        String varName = inputVarChoice.getSelectedItem();
        if ((varName == null) || varName.equals("")) {
            invokeMessageBox("No Result Variable", "Please select a Result variable");
            inputVarChoice.requestFocus();
            return false;
        }

        String title = "Prompt";
        String mediaFormula = mediaAddrExprPanel.getFormula();
        boolean byExpression = promptExprRadioBtn.getState();
        // The prompt formula must be present and valid only when the expression option is chosen.
        if (byExpression) {
            if ((mediaFormula == null) || (mediaFormula.length() == 0)) {
                invokeMessageBox(title, "Please enter a value");
                mediaAddrExprPanel.setFocus();
                return false;
            }
            if (!mediaAddrExprPanel.valid(title)) {
                mediaAddrExprPanel.setFocus();
                return false;
            }
        }
        // The error and timeout prompts are optional.
        title = "Error Prompt";
        String errorFormula = errorPromptExprPanel.getFormula();
        if ((errorFormula != null) && (errorFormula.length() > 0) && !errorPromptExprPanel.valid(title)) {
            errorPromptExprPanel.setFocus();
            return false;
        }
        title = "Timeout Prompt";
        String timeoutFormula = timeoutPromptExprPanel.getFormula();
        if ((timeoutFormula != null) && (timeoutFormula.length() > 0) && !timeoutPromptExprPanel.valid(title)) {
            timeoutPromptExprPanel.setFocus();
            return false;
        }

        // number has already shown the message and moved the focus when it returns -1. Zero is a
        // valid value.
        int inputLength = number("Input Length", inputLengthField);
        if (inputLength < 0) {
            return false;
        }
        int initTimeout = number("Initial Timeout", initTimeoutField);
        if (initTimeout < 0) {
            return false;
        }
        int interdigitTimeout = number("Interdigit Timeout", interdigitTimeoutField);
        if (interdigitTimeout < 0) {
            return false;
        }

        // The filter is built in FILTER_KEYS order whatever order the boxes were checked in, e.g.
        // # and 1 give "1#".
        StringBuffer filter = new StringBuffer();
        for (int i = 0; i < filterChkboxes.length; i++) {
            if (filterChkboxes[i].getState()) {
                filter.append(FILTER_KEYS.charAt(i));
            }
        }
        if (filter.length() == 0) {
            invokeMessageBox("Input Filter", "Please select at least one key");
            return false;
        }

        theBean.setContactVarName(contactChoice.getSelectedItem());
        theBean.setInputVarName(varName);
        theBean.setInterruptibleFlag(yesInterruptRadioBtn.getState());
        theBean.setMediaAddrOption(byExpression ? 1 : 0);
        // The prompt name is saved trimmed.
        theBean.setPromptAddress(promptNameField.getText().trim());
        // Null formulas are stored as empty strings.
        theBean.setMediaVarName((mediaFormula == null) ? "" : mediaFormula);
        theBean.setErrorPromptFormula((errorFormula == null) ? "" : errorFormula);
        theBean.setTimeoutPromptFormula((timeoutFormula == null) ? "" : timeoutFormula);
        theBean.setBargeIn(bargeInYesRadioBtn.getState());
        theBean.setContinueOnPromptErrors(COPEYesRadioBtn.getState());
        theBean.setInputLength(inputLength);
        // The selected index is the retry count.
        theBean.setMaxNumRetries(maxRetriesChoice.getSelectedIndex());
        theBean.setInitialTimeout(initTimeout);
        theBean.setInterdigitTimeout(interdigitTimeout);
        theBean.setFlushInputBufferFlag(flushYesRadioBtn.getState());
        theBean.setClearBufferFlag(clearYesRadioBtn.getState());
        theBean.setTerminatingKey(selectedKey(terminatingKeyChoice));
        theBean.setCancelKey(selectedKey(cancelKeyChoice));
        theBean.setInputFilter(filter.toString());

        // Notify listeners that the step has changed.
        support.firePropertyChange(null, null, null);
        // Listeners learn of the change only after every setter has run.
        return true;
    }

    /**
     * @return the field's value as a whole number of at least 0, or -1 after telling the user it
     * is not one.
     */
    private int number(String title, TextField field) {
        try {
            // Text that is not an int, including empty text and values past the int range, throws
            // NumberFormatException. Negative numbers parse but are refused below.
            int value = Integer.parseInt(field.getText().trim());
            if (value >= 0) {
                return value;
            }
        } catch (NumberFormatException e) {
        }
        invokeMessageBox(title, "Please enter a number");
        field.requestFocus();
        return -1;
    }

    public Dimension getPreferredSize() {
        // Reports the tab panel's size (365 x 340), not the 380 x 354 set in the constructor.
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    private WFContextDefinition getContext() {
        // A step not yet in a workflow has no container, so there is no context.
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        return container.getContextDefinition();
    }

    private void invokeMessageBox(String title, String msg) {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();
        // Centres the dialog over the parent, e.g. a parent 400 wide and a dialog 200 wide give x
        // = parent x + 100.
        int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }

    public String getHelpTag() {
        return helpTag;
    }
}
