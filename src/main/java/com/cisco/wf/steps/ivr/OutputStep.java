package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.PlayPromptDialog;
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
 * Play Prompt: plays the prompt of an expression (a String names a user prompt, a Document is
 * played as it is, a Playable too) to the caller of a contact, through a play prompt dialog of
 * the contact's dialog channel. One output.
 */
public class OutputStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels
{
    static final String STEP_NAME = "Play Prompt";
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    /**
     * Fixed so the stream class stays compatible as fields change; the field layout itself is
     * governed by CURRENT_VERSION.
     */
    static final long serialVersionUID = -3197265327713052342L;

    public static final int DTMF = 0;

    /** The log, set by preprocess. */
    protected transient Log mcLog = null;

    /**
     * The name TRIGGERING_CONTACT maps to index -1 in preprocess, meaning the contact that started
     * the task.
     */
    private String contactVarName = IVRStepSupport.TRIGGERING_CONTACT;
    /**
     * Transient, and field initializers do not run on deserialization, so after reading it is 0,
     * not -1, until preprocess sets it.
     */
    private transient int contactVarIndex = -1;

    private String promptDTMFFormula = "";
    private transient Expression promptDTMFExpr = null;

    private boolean interruptible = true;
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
    private boolean flushInputBuffer = false;

    /** How the prompt is given (the media address option of the subclasses). */
    private int mediaOption = 0;
    private String mediaVarName = "";
    /**
     * The media fields are stored and serialized but not read when the prompt is played.
     */
    private int mediaType = DTMF;

    /** Set when the step was read from a stream of the first version (not read). */
    private transient boolean versionOne = false;

    /**
     * Written first by writeObject; readObject reads the fields only when the stream holds this
     * number.
     */
    private static final int CURRENT_VERSION = 2;

    static Class classDialogChannel;
    static Class classPlayPromptDialog;

    public OutputStep()
    {
        setNumberOfOutputPoints(1);
    }

    public void preprocess() throws WFPreprocessException
    {
        mcLog = Log.getLog(SUBFACILITYNAME);
        contactVarIndex = contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) ? -1
            : preprocessPublic(contactVarName);
        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            promptDTMFExpr = new Expression();
            // Validating against the prompt types rejects formulas of any other type at
            // preprocess.
            promptDTMFExpr.validate(context, promptDTMFFormula, IVRStepSupport.promptTypes(), false);
            promptDTMFExpr.preprocess(context);
        } catch (WFPreprocessException e) {
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException("Play Prompt: " + e.getMessage(), e);
        }
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        if (!contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) && !context.contains(contactVarName))
            report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        // An empty formula is reported once and not validated, so no second error is added for it.
        if (promptDTMFFormula == null || promptDTMFFormula.length() == 0) {
            report.addCompileError("Invalid Expression for Prompt Input", CompilationReport.ERROR_LEVEL1);
            return;
        }
        try {
            Expression expr = new Expression();
            expr.validate(context, promptDTMFFormula, IVRStepSupport.promptTypes(), false);
            expr.typeCheck(context);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        // The step's own flags are passed; callers of myExecute can play the prompt with other
        // options.
        return myExecute(task, interruptible, flushInputBuffer, bargeIn, continueOnPromptErrors);
    }

    /**
     * Plays the prompt with the given options.
     *
     * @return the output: 0
     */
    public int myExecute(WFWorkflowTask task, boolean interruptible, boolean flushInputBuffer,
        boolean bargeIn, boolean continueOnPromptErrors) throws WFExecutionException
    {
        // Needs preprocess first: mcLog is only set there, and promptDTMFExpr is transient.
        if (mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:" + task.getID() + " Executing " + STEP_NAME);
        WFContext context = task.getContext();
        Contact contact = IVRStepSupport.getContact(task, contactVarIndex, STEP_NAME);
        // The class objects are looked up once and cached in the static fields.
        DialogChannel channel = (DialogChannel) IVRStepSupport.getChannel(contact,
            (classDialogChannel == null) ? (classDialogChannel = IVRStepSupport.classForName("com.cisco.dialog.DialogChannel"))
            : classDialogChannel);
        PlayPromptDialog dialog = (PlayPromptDialog) channel.create(
            (classPlayPromptDialog == null) ? (classPlayPromptDialog = IVRStepSupport.classForName("com.cisco.dialog.PlayPromptDialog"))
            : classPlayPromptDialog);
        Playable prompt;
        try {
            prompt = IVRStepSupport.createPrompt(context, promptDTMFExpr);
        } catch (WFEvaluationException e) {
            throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME
                + ": prompt expression evaluation error", e);
        }
        dialog.setPrompt(prompt);
        dialog.setInterruptible(interruptible);
        dialog.setFlushBufferedDigits(flushInputBuffer);
        dialog.setBargeIn(bargeIn);
        dialog.setContinueOnPromptErrors(continueOnPromptErrors);
        IVRStepSupport.invoke(dialog);
        // Play Prompt has a single output, so the outcome of the dialog does not change the
        // branch.
        return 0;
    }

    public String getDescription()
    {
        if (promptDTMFFormula.equals(""))
            return STEP_NAME + " (contact: " + contactVarName + ")";
        return STEP_NAME + " (contact: " + contactVarName + ", prompt: " + promptDTMFFormula + ")";
    }

    // ---- properties ---------------------------------------------------------------------------

    public String getContactVarName()
    {
        return contactVarName;
    }

    public void setContactVarName(String contactVarName)
    {
        this.contactVarName = contactVarName;
        informDescriptionListeners();
    }

    public String getPromptDTMFFormula()
    {
        return promptDTMFFormula;
    }

    public void setPromptDTMFExpr(Expression expr)
    {
        promptDTMFExpr = expr;
        // Only the formula is serialized, so it is kept in step with the expression; a null expr
        // throws NullPointerException here.
        promptDTMFFormula = expr.getFormula();
        informDescriptionListeners();
    }

    public boolean getInterruptible()
    {
        return interruptible;
    }

    public void setInterruptible(boolean interruptible)
    {
        this.interruptible = interruptible;
    }

    public boolean getBargeIn()
    {
        return bargeIn;
    }

    public void setBargeIn(boolean bargeIn)
    {
        this.bargeIn = bargeIn;
    }

    public boolean getContinueOnPromptErrors()
    {
        return continueOnPromptErrors;
    }

    public void setContinueOnPromptErrors(boolean continueOnPromptErrors)
    {
        this.continueOnPromptErrors = continueOnPromptErrors;
    }

    public boolean getFlushInputBufferFlag()
    {
        return flushInputBuffer;
    }

    public void setFlushInputBufferFlag(boolean flushInputBuffer)
    {
        this.flushInputBuffer = flushInputBuffer;
    }

    public void setMediaAddrOption(int mediaOption)
    {
        this.mediaOption = mediaOption;
    }

    public int getMediaAddrOption()
    {
        return mediaOption;
    }

    public String getMediaVarName()
    {
        return mediaVarName;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    /**
     * @return true if the step was read from a stream of the first version, which described its
     * prompt by its media variable
     */
    public boolean deserializeVersionOne()
    {
        return versionOne;
    }

    // ---- serialization ------------------------------------------------------------------------

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The version is read first and decides the layout.
        int version = in.readInt();
        if (version == CURRENT_VERSION) {
            contactVarName = (String) in.readObject();
            promptDTMFFormula = (String) in.readObject();
            interruptible = in.readBoolean();
            bargeIn = in.readBoolean();
            continueOnPromptErrors = in.readBoolean();
            flushInputBuffer = in.readBoolean();
            mediaOption = in.readInt();
            mediaVarName = (String) in.readObject();
            mediaType = in.readInt();
        } else {
            // an older layout is not read: its fields are set to their defaults
            contactVarName = IVRStepSupport.TRIGGERING_CONTACT;
            promptDTMFFormula = "";
            interruptible = true;
            bargeIn = true;
            continueOnPromptErrors = true;
            flushInputBuffer = false;
            mediaOption = 0;
            mediaVarName = "";
            mediaType = DTMF;
            // Only a version 1 stream sets the flag; any other unknown version just gets the
            // defaults.
            versionOne = (version == 1);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Fields are written by hand in this order, and readObject must read them in the same
        // order and types.
        out.writeInt(CURRENT_VERSION);
        out.writeObject(contactVarName);
        out.writeObject(promptDTMFFormula);
        out.writeBoolean(interruptible);
        out.writeBoolean(bargeIn);
        out.writeBoolean(continueOnPromptErrors);
        out.writeBoolean(flushInputBuffer);
        out.writeInt(mediaOption);
        out.writeObject(mediaVarName);
        out.writeInt(mediaType);
    }
}
