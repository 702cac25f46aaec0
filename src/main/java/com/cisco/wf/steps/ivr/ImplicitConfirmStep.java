package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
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
 * Implicit Confirmation: plays the initial prompt; when the caller presses no key within the
 * timeout (seconds) the step takes its Yes output, else its No output.
 */
public class ImplicitConfirmStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels
{
    static final String STEP_NAME = "Implicit Confirmation";
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    static final long serialVersionUID = -5286019418235471290L;

    /**
     * These are output indices: the constructor labels them and execute returns one of them.
     */
    public static final int YES_OUTPUT = 0;
    public static final int NO_OUTPUT = 1;

    private transient Log mcLog = null;

    /**
     * The default uses the contact that triggered the task, which preprocess maps to index -1.
     */
    private String contactVarName = IVRStepSupport.TRIGGERING_CONTACT;
    private transient int contactVarIndex = -1;
    /**
     * Only the formula is serialized; preprocess builds the expression from it anew.
     */
    private String initialPromptFormula = "";
    private transient Expression initialPromptExpr = null;
    /**
     * Given in seconds; execute converts it to milliseconds.
     */
    private int timeout = 2;
    private boolean interruptible = true;
    private boolean continueOnPromptErrors = true;

    private static final int CURRENT_VERSION = 1;

    static Class classDialogChannel;
    static Class classImplicitConfirmDialog;

    public ImplicitConfirmStep()
    {
        setNumberOfOutputPoints(2);
        setOutputLabelAt(YES_OUTPUT, "Yes");
        setOutputLabelAt(NO_OUTPUT, "No");
    }

    public void preprocess() throws WFPreprocessException
    {
        mcLog = Log.getLog(SUBFACILITYNAME);
        // An index of -1 makes IVRStepSupport.getContact use the triggering contact.
        contactVarIndex = contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) ? -1
            : preprocessPublic(contactVarName);
        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            initialPromptExpr = new Expression();
            initialPromptExpr.validate(context, initialPromptFormula, IVRStepSupport.promptTypes(), false);
            initialPromptExpr.preprocess(context);
        } catch (WFPreprocessException e) {
            // Passed on unchanged so it is not wrapped twice. Any other failure is wrapped with
            // the step name and kept as the cause.
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(STEP_NAME + ": " + e.getMessage(), e);
        }
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        if (!contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) && !context.contains(contactVarName))
            report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        // Errors are added to the report rather than thrown, so the contact variable and the
        // prompt are both checked in one pass.
        try {
            Expression expr = new Expression();
            expr.validate(context, initialPromptFormula, IVRStepSupport.promptTypes(), false);
            expr.typeCheck(context);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        // mcLog is transient and set only by preprocess, which must have run before execute.
        if (mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:" + task.getID() + " Executing " + STEP_NAME);
        Contact contact = IVRStepSupport.getContact(task, contactVarIndex, STEP_NAME);
        // Fails when the contact has no dialog channel.
        DialogChannel channel = (DialogChannel) IVRStepSupport.getChannel(contact,
            (classDialogChannel == null) ? (classDialogChannel = IVRStepSupport.classForName("com.cisco.dialog.DialogChannel"))
            : classDialogChannel);
        ImplicitConfirmDialog dialog = (ImplicitConfirmDialog) channel.create(
            (classImplicitConfirmDialog == null) ? (classImplicitConfirmDialog = IVRStepSupport.classForName("com.cisco.dialog.ImplicitConfirmDialog"))
            : classImplicitConfirmDialog);
        Playable prompt;
        try {
            prompt = IVRStepSupport.createPrompt(task.getContext(), initialPromptExpr);
        } catch (WFEvaluationException e) {
            throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME
                + ": prompt expression evaluation error", e);
        }
        dialog.setInitialPrompt(prompt);
        // The long factor keeps the product out of int overflow. For example, the default of 2
        // seconds gives 2000 ms.
        dialog.setTimeout(timeout * 1000L);
        dialog.setInterruptible(interruptible);
        dialog.setContinueOnPromptErrors(continueOnPromptErrors);
        DialogObject.Result result = IVRStepSupport.invoke(dialog);
        // Any other result, null included, takes the No output.
        return (result instanceof ConfirmDialog.Result && ((ConfirmDialog.Result) result).isConfirmed())
            ? YES_OUTPUT : NO_OUTPUT;
    }

    public String getDescription()
    {
        return STEP_NAME + " (contact: " + contactVarName + ")";
    }

    public String getContactVarName() { return contactVarName; }
    public void setContactVarName(String name) { contactVarName = name; informDescriptionListeners(); }
    public String getInitialPromptFormula() { return initialPromptFormula; }

    /**
     * Keeps the formula in step with the expression, since only the formula is written out. A null
     * expr fails here.
     */
    public void setInitialPromptExpr(Expression expr)
    {
        initialPromptExpr = expr;
        initialPromptFormula = expr.getFormula();
    }

    /**
     * @return the seconds to wait for a key
     */
    public int getTimeout() { return timeout; }
    public void setTimeout(int seconds) { timeout = seconds; }
    public boolean getInterruptibleFlag() { return interruptible; }
    public void setInterruptibleFlag(boolean flag) { interruptible = flag; }
    public boolean getContinueOnPromptErrors() { return continueOnPromptErrors; }
    public void setContinueOnPromptErrors(boolean flag) { continueOnPromptErrors = flag; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The version is written first, and a stream with any other version is read no further.
        if (in.readInt() != CURRENT_VERSION)
            return;
        // Fields are read in the order writeObject writes them, so the two methods must change
        // together.
        contactVarName = (String) in.readObject();
        initialPromptFormula = (String) in.readObject();
        timeout = in.readInt();
        interruptible = in.readBoolean();
        continueOnPromptErrors = in.readBoolean();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_VERSION);
        out.writeObject(contactVarName);
        out.writeObject(initialPromptFormula);
        out.writeInt(timeout);
        out.writeBoolean(interruptible);
        out.writeBoolean(continueOnPromptErrors);
    }
}
