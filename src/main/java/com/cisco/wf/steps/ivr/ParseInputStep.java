package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Get Digit String: collects the keys a caller presses into a String variable, through a
 * digit string dialog of the contact's dialog channel. The prompt is the user prompt named by
 * the prompt address (media address option 0) or the value of the media variable (option 1).
 * Outputs: Successful, Timeout, Unsuccessful.
 */
public class ParseInputStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels
{
    static final String STEP_NAME = "Get Digit String";
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    /**
     * Fixed so older streams keep matching the class; the field layout is checked through
     * CURRENT_VERSION instead.
     */
    static final long serialVersionUID = 4386183640183623719L;

    public static final int SUCCESSFUL_OUTPUT = 0;
    public static final int TIMEOUT_OUTPUT = 1;
    public static final int UNSUCCESSFUL_OUTPUT = 2;

    /** The key value that stands for no terminating or cancel key. */
    static final char NO_KEY = SimpleDigitStringDialog.NO_KEY;

    /** The digit, star and pound keys, in the order of the key filters. */
    private static final String FILTER_KEYS = "0123456789*#";

    /** The log, set by preprocess. */
    protected transient Log mcLog = null;

    private String contactVarName = IVRStepSupport.TRIGGERING_CONTACT;
    /** The index of the contact variable, -1 for the triggering contact. */
    protected transient int contactVarIndex = -1;

    private String inputVarName = "";
    /** The index of the result variable, -1 for none. */
    protected transient int inputVarIndex = -1;

    /**
     * Only the formulas are serialized; the transient expressions are rebuilt by preprocess, with
     * null for an empty formula.
     */
    protected String _errorPromptFormula = "";
    protected transient Expression _errorPromptExpr = null;
    protected String _timeoutPromptFormula = "";
    protected transient Expression _timeoutPromptExpr = null;

    private int mediaOption = 0;
    private String promptAddress = "";
    private String mediaVarName = "";
    private transient Expression mediaAddrExpr = null;

    /**
     * Counts all attempts: execute passes one less to the dialog, so 3 gives 2 retries, and 1 or
     * less gives 0.
     */
    private int maxNumRetries = 3;
    private int inputLength = 10;
    /**
     * Timeouts are in seconds here and multiplied by 1000 in execute, so 5 becomes 5000 ms.
     */
    private int initialTimeout = 5;
    private int interdigitTimeout = 3;
    private char terminatingKey = '#';
    private char cancelKey = '*';
    /**
     * By default star and pound are not accepted; they must be listed here to pass the filter.
     */
    private String inputFilter = "0123456789";
    private boolean flushInputBuffer = false;
    private boolean interruptible = true;
    private boolean clearBuffer = true;
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;

    private static final int CURRENT_VERSION = 1;

    static Class classDialogChannel;
    static Class classSimpleDigitStringDialog;

    public ParseInputStep()
    {
        // The three outputs are set in a fixed order so that the output constants index them.
        setAllOutputLabels();
    }

    /**
     * Sets the outputs: Successful, Timeout, Unsuccessful.
     */
    public void setAllOutputLabels()
    {
        setNumberOfOutputPoints(3);
        setOutputLabelAt(SUCCESSFUL_OUTPUT, "Successful");
        setOutputLabelAt(TIMEOUT_OUTPUT, "Timeout");
        setOutputLabelAt(UNSUCCESSFUL_OUTPUT, "Unsuccessful");
    }

    public void preprocess() throws WFPreprocessException
    {
        mcLog = Log.getLog(SUBFACILITYNAME);
        contactVarIndex = contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) ? -1
            : preprocessPublic(contactVarName);
        // An empty result name gives -1, so the digits are collected but stored nowhere.
        inputVarIndex = inputVarName.equals("") ? -1 : preprocessPublic(inputVarName);
        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            // Reset first so that an expression from an earlier preprocess does not survive a
            // switch to option 0.
            mediaAddrExpr = null;
            // With option 1 and an empty media variable no expression is built, and execute falls
            // back to the prompt address.
            if (mediaOption == 1 && mediaVarName.length() > 0)
                mediaAddrExpr = expression(context, mediaVarName);
            _errorPromptExpr = (_errorPromptFormula.length() > 0) ? expression(context, _errorPromptFormula) : null;
            _timeoutPromptExpr = (_timeoutPromptFormula.length() > 0) ? expression(context, _timeoutPromptFormula) : null;
        } catch (WFPreprocessException e) {
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(STEP_NAME + ": " + e.getMessage(), e);
        }
    }

    private static Expression expression(WFContextDefinition context, String formula) throws Exception
    {
        Expression expr = new Expression();
        expr.validate(context, formula, IVRStepSupport.promptTypes(), false);
        expr.preprocess(context);
        return expr;
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        if (!contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) && !context.contains(contactVarName))
            report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        // Preprocess accepts a missing result variable as -1, but compile reports it as an error.
        if (inputVarName.equals(""))
            report.addCompileError(STEP_NAME + " has no Result Digit variable defined", CompilationReport.ERROR_LEVEL1);
        else if (!context.contains(inputVarName))
            report.addCompileError("Variable '" + inputVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        // The media variable is checked only under option 1; empty formulas are skipped rather
        // than reported.
        String[] formulas = {(mediaOption == 1) ? mediaVarName : "", _errorPromptFormula, _timeoutPromptFormula};
        for (int i = 0; i < formulas.length; i++) {
            if (formulas[i] == null || formulas[i].length() == 0)
                continue;
            try {
                Expression expr = new Expression();
                expr.validate(context, formulas[i], IVRStepSupport.promptTypes(), false);
                expr.typeCheck(context);
            } catch (Exception e) {
                report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        // One flag per FILTER_KEYS position: "0123456789*" enables the first 11 and leaves '#'
        // off; characters not in FILTER_KEYS are ignored.
        boolean[] filter = new boolean[FILTER_KEYS.length()];
        for (int i = 0; i < filter.length; i++)
            filter[i] = inputFilter.indexOf(FILTER_KEYS.charAt(i)) != -1;
        // Timeouts above 2147483 seconds overflow the millisecond int. The keys are boxed because
        // myExecute takes null for no key.
        return myExecute(task, inputLength, new Character(terminatingKey), new Character(cancelKey),
            (maxNumRetries > 1) ? maxNumRetries - 1 : 0, initialTimeout * 1000, interdigitTimeout * 1000,
            flushInputBuffer, interruptible, clearBuffer, mediaAddrExpr, filter, bargeIn,
            continueOnPromptErrors);
    }

    /**
     * Collects the digits into the result variable.
     *
     * @param inputLength the most digits
     * @param termKey the terminating key, 'N' for none
     * @param cancelKey the cancel key, 'N' for none
     * @param maxNumRetries the attempts after the first
     * @param initialTimeout milliseconds to wait for the first digit
     * @param interdigitTimeout milliseconds to wait for the next digit
     * @param mediaAddrExpr the prompt, null for none (then the prompt address names one)
     * @param filter the keys accepted: the digits 0 to 9, star and pound
     * @return SUCCESSFUL_OUTPUT, TIMEOUT_OUTPUT or UNSUCCESSFUL_OUTPUT
     */
    public int myExecute(WFWorkflowTask task, int inputLength, Character termKey, Character cancelKey,
        int maxNumRetries, int initialTimeout, int interdigitTimeout, boolean flushInputBuffer,
        boolean interruptible, boolean clearbuffer, Expression mediaAddrExpr, boolean[] filter,
        boolean bargeIn, boolean continueOnPromptErrors) throws WFExecutionException
    {
        if (mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:" + task.getID() + " Executing " + STEP_NAME);
        WFContext context = task.getContext();
        Contact contact = IVRStepSupport.getContact(task, contactVarIndex, STEP_NAME);
        DialogChannel channel = (DialogChannel) IVRStepSupport.getChannel(contact,
            (classDialogChannel == null) ? (classDialogChannel = IVRStepSupport.classForName("com.cisco.dialog.DialogChannel"))
            : classDialogChannel);
        SimpleDigitStringDialog dialog = (SimpleDigitStringDialog) channel.create(
            (classSimpleDigitStringDialog == null) ? (classSimpleDigitStringDialog = IVRStepSupport.classForName("com.cisco.dialog.SimpleDigitStringDialog"))
            : classSimpleDigitStringDialog);
        try {
            // Precedence: the media expression, else the user prompt named by the prompt address,
            // else no prompt.
            Playable prompt = (mediaAddrExpr != null) ? IVRStepSupport.createPrompt(context, mediaAddrExpr)
                : (promptAddress.length() > 0) ? new UserPrompt(promptAddress) : null;
            if (prompt != null)
                dialog.setPrompt(prompt);
            // A null error or timeout prompt leaves that prompt of the dialog unset.
            Playable errorPrompt = IVRStepSupport.createPrompt(context, _errorPromptExpr);
            if (errorPrompt != null)
                dialog.setErrorPrompt(errorPrompt);
            Playable timeoutPrompt = IVRStepSupport.createPrompt(context, _timeoutPromptExpr);
            if (timeoutPrompt != null)
                dialog.setTimeoutPrompt(timeoutPrompt);
        } catch (WFEvaluationException e) {
            throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME
                + ": prompt expression evaluation error", e);
        }
        StringBuffer keys = new StringBuffer();
        // Bounded by both lengths so that a filter array of another length from a caller does not
        // throw.
        for (int i = 0; i < filter.length && i < FILTER_KEYS.length(); i++) {
            if (filter[i])
                keys.append(FILTER_KEYS.charAt(i));
        }
        // When no key is enabled the filter is an empty string.
        dialog.setDigitFilter(keys.toString());
        dialog.setMaxDigits(inputLength);
        dialog.setTerminatingKey(key(termKey));
        dialog.setCancelKey(key(cancelKey));
        dialog.setMaxErrors(maxNumRetries);
        dialog.setInitialTimeout(initialTimeout);
        dialog.setInterdigitTimeout(interdigitTimeout);
        dialog.setFlushBufferedDigits(flushInputBuffer);
        dialog.setInterruptible(interruptible);
        dialog.setClearDigitsOnRetry(clearbuffer);
        dialog.setBargeIn(bargeIn);
        dialog.setContinueOnPromptErrors(continueOnPromptErrors);

        DialogObject.Result result = IVRStepSupport.invoke(dialog);
        // Only a digit string result is success; a timeout goes to output 1, and anything else, a
        // null result included, goes to output 2.
        if (result instanceof SimpleDigitStringDialog.Result) {
            String digits = ((SimpleDigitStringDialog.Result) result).getDigits();
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug("Task:" + task.getID() + " " + STEP_NAME + " collected: " + digits);
            // With no result variable the digits are not stored; they appear only in the debug
            // log.
            if (inputVarIndex != -1)
                context.setValue(inputVarIndex, digits);
            return SUCCESSFUL_OUTPUT;
        }
        if (result instanceof DialogObject.Timeout)
            return TIMEOUT_OUTPUT;
        return UNSUCCESSFUL_OUTPUT;
    }

    private static char key(Character key)
    {
        // A null key or 'N' in either case means no key, so the letter N itself can never be a
        // terminating or cancel key.
        return (key == null || Character.toUpperCase(key.charValue()) == 'N') ? NO_KEY : key.charValue();
    }

    public String getDescription()
    {
        if (inputVarName.length() == 0)
            return STEP_NAME + " (contact: " + contactVarName + ")";
        return STEP_NAME + " (contact: " + contactVarName + ", result digit string: " + inputVarName + ")";
    }

    // ---- properties ---------------------------------------------------------------------------

    public String getContactVarName() { return contactVarName; }
    public void setContactVarName(String name) { contactVarName = name; informDescriptionListeners(); }
    public String getInputVarName() { return inputVarName; }
    public void setInputVarName(String name) { inputVarName = name; informDescriptionListeners(); }

    public String getErrorPromptFormula() { return _errorPromptFormula; }
    public void setErrorPromptFormula(String formula) { _errorPromptFormula = formula; }
    public String getTimeoutPromptFormula() { return _timeoutPromptFormula; }
    public void setTimeoutPromptFormula(String formula) { _timeoutPromptFormula = formula; }

    public void setErrorPromptExpr(Expression expr)
    {
        _errorPromptExpr = expr;
        if (expr != null)
            _errorPromptFormula = expr.getFormula();
    }

    public void setTimeoutPromptExpr(Expression expr)
    {
        _timeoutPromptExpr = expr;
        if (expr != null)
            _timeoutPromptFormula = expr.getFormula();
    }

    /**
     * @param option 0: the prompt address names a user prompt; 1: the media variable holds the
     * prompt
     */
    public void setMediaAddrOption(int option) { mediaOption = option; }
    public int getMediaAddrOption() { return mediaOption; }
    public String getPromptAddress() { return promptAddress; }
    public void setPromptAddress(String address) { promptAddress = address; }
    public String getMediaVarName() { return mediaVarName; }
    public void setMediaVarName(String name) { mediaVarName = name; }

    public int getMaxNumRetries() { return maxNumRetries; }
    public void setMaxNumRetries(int n) { maxNumRetries = n; }
    public int getInputLength() { return inputLength; }
    public void setInputLength(int n) { inputLength = n; }
    public int getInitialTimeout() { return initialTimeout; }
    public void setInitialTimeout(int seconds) { initialTimeout = seconds; }
    public int getInterdigitTimeout() { return interdigitTimeout; }
    public void setInterdigitTimeout(int seconds) { interdigitTimeout = seconds; }
    public char getTerminatingKey() { return terminatingKey; }
    public void setTerminatingKey(char key) { terminatingKey = key; }
    public char getCancelKey() { return cancelKey; }
    public void setCancelKey(char key) { cancelKey = key; }
    public String getInputFilter() { return inputFilter; }
    public void setInputFilter(String keys) { inputFilter = keys; }
    public boolean getFlushInputBufferFlag() { return flushInputBuffer; }
    public void setFlushInputBufferFlag(boolean flag) { flushInputBuffer = flag; }
    public boolean getInterruptibleFlag() { return interruptible; }
    public void setInterruptibleFlag(boolean flag) { interruptible = flag; }
    public boolean getClearBufferFlag() { return clearBuffer; }
    public void setClearBufferFlag(boolean flag) { clearBuffer = flag; }
    public boolean getBargeIn() { return bargeIn; }
    public void setBargeIn(boolean flag) { bargeIn = flag; }
    public boolean getContinueOnPromptErrors() { return continueOnPromptErrors; }
    public void setContinueOnPromptErrors(boolean flag) { continueOnPromptErrors = flag; }

    // ---- serialization ------------------------------------------------------------------------

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // With any other version nothing is read, and since field initializers do not run on
        // deserialization, every field keeps its Java default: null strings, 0 and false.
        if (in.readInt() != CURRENT_VERSION)
            return;
        contactVarName = (String) in.readObject();
        inputVarName = (String) in.readObject();
        _errorPromptFormula = (String) in.readObject();
        _timeoutPromptFormula = (String) in.readObject();
        mediaOption = in.readInt();
        promptAddress = (String) in.readObject();
        mediaVarName = (String) in.readObject();
        maxNumRetries = in.readInt();
        inputLength = in.readInt();
        initialTimeout = in.readInt();
        interdigitTimeout = in.readInt();
        terminatingKey = in.readChar();
        cancelKey = in.readChar();
        inputFilter = (String) in.readObject();
        flushInputBuffer = in.readBoolean();
        interruptible = in.readBoolean();
        clearBuffer = in.readBoolean();
        bargeIn = in.readBoolean();
        continueOnPromptErrors = in.readBoolean();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Written in the order readObject reads them; a change to either must be made to both,
        // along with CURRENT_VERSION.
        out.writeInt(CURRENT_VERSION);
        out.writeObject(contactVarName);
        out.writeObject(inputVarName);
        out.writeObject(_errorPromptFormula);
        out.writeObject(_timeoutPromptFormula);
        out.writeInt(mediaOption);
        out.writeObject(promptAddress);
        out.writeObject(mediaVarName);
        out.writeInt(maxNumRetries);
        out.writeInt(inputLength);
        out.writeInt(initialTimeout);
        out.writeInt(interdigitTimeout);
        out.writeChar(terminatingKey);
        out.writeChar(cancelKey);
        out.writeObject(inputFilter);
        out.writeBoolean(flushInputBuffer);
        out.writeBoolean(interruptible);
        out.writeBoolean(clearBuffer);
        out.writeBoolean(bargeIn);
        out.writeBoolean(continueOnPromptErrors);
    }
}
