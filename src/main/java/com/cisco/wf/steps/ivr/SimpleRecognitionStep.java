package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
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
 * Simple Recognition: plays the prompt and recognizes the caller's input with the grammar of an
 * expression. Each tag of the grammar names an output label (tagStrings and
 * nonUniqueOutputLabels go in pairs); the outputs are the distinct labels, then Timeout and
 * Unsuccessful.
 */
public class SimpleRecognitionStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels
{
    static final String STEP_NAME = "Simple Recognition";
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    static final long serialVersionUID = 6951627430381520983L;

    private transient Log mcLog = null;

    private String contactVarName = IVRStepSupport.TRIGGERING_CONTACT;
    /**
     * -1 stands for the triggering contact; otherwise it holds the index preprocessPublic
     * returned.
     */
    private transient int contactVarIndex = -1;
    private String promptFormula = "";
    private transient Expression promptExpr = null;
    private String grammarFormula = "";
    private transient Expression grammarExpr = null;
    /**
     * Seconds to wait for input; "5" becomes 5000 ms in execute.
     */
    private String timeoutFormula = "5";
    private transient Expression timeoutExpr = null;
    private int maxNumRetries = 3;
    private boolean interruptible = true;
    private boolean flushInputBuffer = false;
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
    private String[] outputLabels = new String[0];
    private String[] nonUniqueOutputLabels = new String[0];
    private String[] tagStrings = new String[0];
    /**
     * Must not exceed outputLabels.length, because setAllOutputLabels and execute read that many
     * entries.
     */
    private int numLabels = 0;

    private static final int CURRENT_VERSION = 1;

    static Class classInteger;
    static Class classRecognizable;
    static Class classDialogChannel;
    static Class classSimpleRecognitionDialog;

    public SimpleRecognitionStep()
    {
        setAllOutputLabels();
    }

    /**
     * Sets the outputs: the output labels, then Timeout and Unsuccessful.
     */
    public void setAllOutputLabels()
    {
        // Outputs 0..numLabels-1 are the labels, numLabels is Timeout and numLabels+1 is
        // Unsuccessful. For example, labels {"Yes","No"} give Timeout 2 and Unsuccessful 3. Reads
        // the current labels, so it must run again after they change.
        setNumberOfOutputPoints(numLabels + 2);
        for (int i = 0; i < numLabels; i++)
            setOutputLabelAt(i, outputLabels[i]);
        setOutputLabelAt(numLabels, "Timeout");
        setOutputLabelAt(numLabels + 1, "Unsuccessful");
    }

    public void preprocess() throws WFPreprocessException
    {
        mcLog = Log.getLog(SUBFACILITYNAME);
        contactVarIndex = contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) ? -1
            : preprocessPublic(contactVarName);
        // Rebuilds the transient expressions from the saved formulas. They are not serialized, so
        // this must run before execute.
        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            promptExpr = expression(context, promptFormula, IVRStepSupport.promptTypes());
            grammarExpr = expression(context, grammarFormula, new Class[] {(classRecognizable == null)
                ? (classRecognizable = IVRStepSupport.classForName("com.cisco.grammar.Recognizable")) : classRecognizable});
            timeoutExpr = expression(context, timeoutFormula, new Class[] {(classInteger == null)
                ? (classInteger = IVRStepSupport.classForName("java.lang.Integer")) : classInteger});
        } catch (WFPreprocessException e) {
            // Rethrown unchanged so its message is not prefixed with the step name a second time.
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(STEP_NAME + ": " + e.getMessage(), e);
        }
    }

    /**
     * Validates the formula against the allowed result types, then preprocesses it. Any failure
     * propagates to the caller.
     */
    private static Expression expression(WFContextDefinition context, String formula, Class[] types)
        throws Exception
    {
        Expression expr = new Expression();
        expr.validate(context, formula, types, false);
        expr.preprocess(context);
        return expr;
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        if (!contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) && !context.contains(contactVarName))
            report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        // Stops at the first failing expression, so at most one expression error is reported per
        // compile.
        try {
            expression(context, promptFormula, IVRStepSupport.promptTypes()).typeCheck(context);
            expression(context, grammarFormula, new Class[] {(classRecognizable == null)
                ? (classRecognizable = IVRStepSupport.classForName("com.cisco.grammar.Recognizable")) : classRecognizable})
                .typeCheck(context);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }

    /**
     * @return the output of the label of the tag recognized, else Timeout or Unsuccessful
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        // mcLog is set only by preprocess.
        if (mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:" + task.getID() + " Executing " + STEP_NAME);
        WFContext context = task.getContext();
        Contact contact = IVRStepSupport.getContact(task, contactVarIndex, STEP_NAME);
        DialogChannel channel = (DialogChannel) IVRStepSupport.getChannel(contact,
            (classDialogChannel == null) ? (classDialogChannel = IVRStepSupport.classForName("com.cisco.dialog.DialogChannel"))
            : classDialogChannel);
        SimpleRecognitionDialog dialog = (SimpleRecognitionDialog) channel.create(
            (classSimpleRecognitionDialog == null) ? (classSimpleRecognitionDialog = IVRStepSupport.classForName("com.cisco.dialog.SimpleRecognitionDialog"))
            : classSimpleRecognitionDialog);
        try {
            Playable prompt = IVRStepSupport.createPrompt(context, promptExpr);
            if (prompt != null)
                dialog.setPrompt(prompt);
            dialog.setGrammar((Recognizable) grammarExpr.evaluate(context));
            Integer timeout = (Integer) timeoutExpr.evaluate(context);
            // Seconds to milliseconds; a null timeout becomes 0.
            dialog.setTimeout((timeout == null) ? 0L : timeout.intValue() * 1000L);
        } catch (WFEvaluationException e) {
            throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME
                + ": expression evaluation error", e);
        }
        // Converts attempts to allowed errors: 3 gives 2, and 1 or less gives 0.
        dialog.setMaxErrors((maxNumRetries > 1) ? maxNumRetries - 1 : 0);
        dialog.setInterruptible(interruptible);
        dialog.setFlushBufferedDigits(flushInputBuffer);
        dialog.setBargeIn(bargeIn);
        dialog.setContinueOnPromptErrors(continueOnPromptErrors);
        DialogObject.Result result = IVRStepSupport.invoke(dialog);
        // The first tag equal to the recognized one whose label is among the first numLabels
        // outputLabels picks the output. For example, tags {"y","n"} with labels {"Yes","No"} send
        // "n" to output 1. An unmatched tag goes to Unsuccessful.
        if (result instanceof SimpleRecognitionDialog.Result) {
            String tag = ((SimpleRecognitionDialog.Result) result).getTag();
            for (int i = 0; i < tagStrings.length; i++) {
                if (tagStrings[i].equals(tag)) {
                    for (int j = 0; j < numLabels; j++) {
                        if (outputLabels[j].equals(nonUniqueOutputLabels[i]))
                            return j;
                    }
                }
            }
            return numLabels + 1;
        }
        // Any result other than a recognition or a timeout is Unsuccessful.
        if (result instanceof DialogObject.Timeout)
            return numLabels;
        return numLabels + 1;
    }

    public String getDescription()
    {
        return STEP_NAME + " (contact: " + contactVarName + ")";
    }

    public String getContactVarName() { return contactVarName; }
    public void setContactVarName(String name) { contactVarName = name; informDescriptionListeners(); }
    public String getPromptFormula() { return promptFormula; }

    /**
     * Keeps the formula in step with the expression, so expr must not be null.
     */
    public void setPromptExpr(Expression expr)
    {
        promptExpr = expr;
        promptFormula = expr.getFormula();
    }

    public String getGrammarFormula() { return grammarFormula; }

    public void setGrammarExpr(Expression expr)
    {
        grammarExpr = expr;
        grammarFormula = expr.getFormula();
    }

    /**
     * @return the formula of the seconds to wait for input
     */
    public String getTimeoutFormula() { return timeoutFormula; }
    public void setTimeoutFormula(String formula) { timeoutFormula = formula; }
    /**
     * @return the attempts (the first and its retries)
     */
    public int getMaxNumRetries() { return maxNumRetries; }
    public void setMaxNumRetries(int n) { maxNumRetries = n; }
    public boolean getInterruptibleFlag() { return interruptible; }
    public void setInterruptibleFlag(boolean flag) { interruptible = flag; }
    public boolean getFlushInputBufferFlag() { return flushInputBuffer; }
    public void setFlushInputBufferFlag(boolean flag) { flushInputBuffer = flag; }
    public boolean getBargeIn() { return bargeIn; }
    public void setBargeIn(boolean flag) { bargeIn = flag; }
    public boolean getContinueOnPromptErrors() { return continueOnPromptErrors; }
    public void setContinueOnPromptErrors(boolean flag) { continueOnPromptErrors = flag; }

    /**
     * @return the distinct output labels
     */
    public String[] getOutputLabels() { return outputLabels; }
    public void setOutputLabels(String[] labels) { outputLabels = labels; }
    /**
     * @return the output label of each tag
     */
    public String[] getNonUniqueOutputLabels() { return nonUniqueOutputLabels; }
    public void setNonUniqueOutputLabels(String[] labels) { nonUniqueOutputLabels = labels; }
    public String[] getTagStrings() { return tagStrings; }
    public void setTagStrings(String[] tags) { tagStrings = tags; }
    public int getNumLabels() { return numLabels; }
    public void setNumLabels(int n) { numLabels = n; }

    /**
     * Reads fields in exactly the order writeObject writes them. For a different version it
     * returns without reading the rest.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        if (in.readInt() != CURRENT_VERSION)
            return;
        contactVarName = (String) in.readObject();
        promptFormula = (String) in.readObject();
        grammarFormula = (String) in.readObject();
        timeoutFormula = (String) in.readObject();
        maxNumRetries = in.readInt();
        interruptible = in.readBoolean();
        flushInputBuffer = in.readBoolean();
        bargeIn = in.readBoolean();
        continueOnPromptErrors = in.readBoolean();
        outputLabels = (String[]) in.readObject();
        nonUniqueOutputLabels = (String[]) in.readObject();
        tagStrings = (String[]) in.readObject();
        numLabels = in.readInt();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version comes first; a change to the fields needs a new CURRENT_VERSION and a
        // matching readObject.
        out.writeInt(CURRENT_VERSION);
        out.writeObject(contactVarName);
        out.writeObject(promptFormula);
        out.writeObject(grammarFormula);
        out.writeObject(timeoutFormula);
        out.writeInt(maxNumRetries);
        out.writeBoolean(interruptible);
        out.writeBoolean(flushInputBuffer);
        out.writeBoolean(bargeIn);
        out.writeBoolean(continueOnPromptErrors);
        out.writeObject(outputLabels);
        out.writeObject(nonUniqueOutputLabels);
        out.writeObject(tagStrings);
        out.writeInt(numLabels);
    }
}
