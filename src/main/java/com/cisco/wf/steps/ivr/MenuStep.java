/*
 * Runs a keypad menu inside a workflow and sends the call down the branch that matches the
 * caller's key. execute() finds the contact, either from a workflow variable or from the task's
 * contact trigger, and opens a recognition dialog on the contact's dialog channel. It configures
 * the dialog with a timeout, a retry count, a digit grammar built from keyGroups and prompts
 * evaluated from formulas, then runs it and maps the result to an output index. preprocess() must
 * run before execute() or getStepProperty(), because it creates the logger, the compiled
 * expressions and maxErrors. Serialisation writes a version number and then the fields in a fixed
 * order; reading picks a per-version reader that fills in whatever older layouts lack.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.doc.Document;
import com.cisco.grammar.MultiDigitWordGrammar;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

/**
 * The output points are the numLabels key branches followed by a Timeout branch and an
 * Unsuccessful branch. Listener handling for the variable outputs is delegated to vosHelper.
 */
public class MenuStep extends CoreIVRStep implements WFVariableOutputsStep, Mnemonics, Constants, LogLevels, WFAppStep {
    static final String STEP_NAME = "Menu";

    /**
     * preprocess() passes this name to Log.getLog() to obtain mcLog.
     */
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";

    private static final long serialVersionUID = -7182497623278409917L;

    // MenuStep properties
    private transient Log mcLog; // DebugLogger object

    /**
     * Stored as the total number of attempts. preprocess() derives from it the retry count that is
     * passed to the dialog, maxErrors, so 3 gives 2, and 1 or less gives 0.
     */
    private int maxNumRetries = 3; // the maximum number of retries
    /**
     * Transient, so it is 0 after a step is read back until preprocess() runs again. execute() and
     * getStepProperty() read this value, not maxNumRetries.
     */
    private transient int maxErrors = 0;

    /**
     * an evaluator object for timeout
     */

    private transient Expression timeoutExpr = null;
    /**
     * Expression text that must evaluate to an Integer number of seconds. preprocess() compiles it
     * into timeoutExpr, and setTimeout() replaces it with a plain number literal.
     */
    private String timeoutFormula = "3"; // (absence of digits for x sec.:

    // time out)

    // a flag indicates whether we flush
    // the input buffer when
    // we start the menu step

    private boolean flushInputBuffer = false;

    /**
     * execute() passes interruptible, bargeIn and continueOnPromptErrors to the dialog unchanged.
     * Readers for stream versions one to four have no stored bargeIn, so they copy it from
     * interruptible and set continueOnPromptErrors to true.
     */
    private boolean interruptible = true; // true is our default

    private boolean bargeIn = true; // true is our default

    private boolean continueOnPromptErrors = true; // true is our default

    /**
     * The only prompt compile() requires; an empty formula is reported as a compile error.
     * preprocess() validates it against String, Playable and Document, and getDescription() shows
     * it on the canvas.
     */
    private String promptFormula = "";

    /**
     * Built by preprocess() from promptFormula and evaluated again on every execute(), so a
     * formula that reads variables can give a different prompt on each call.
     */
    private transient Expression promptExpr = null;
    // media control properties and constants follow
    private String promptAddress = ""; // this holds the user specified media

    // address

    public static final int DTMF = 0;

    public static final int TEXT = 1;

    public static final int FEATUREKEY = 2;

    private int mediaType = DTMF; // anticipated media type

    // keyGroups is the map between the user pressed key and the # which

    // will be the output of this menu step.

    // 0 represent the output 1, 1 represent output2, etc

    // -1 represent unassigned

    private final static int MenuStepCustomizer_INITIAL_NUM_OUTPUTS = 3;

    /**
     * Default names for the first three branches. Only the first numLabels entries of outputLabels
     * become output labels.
     */
    private final static String MenuStepCustomizer_OUTPUT_LABEL_1 = "Output 1";

    private final static String MenuStepCustomizer_OUTPUT_LABEL_2 = "Output 2";

    private final static String MenuStepCustomizer_OUTPUT_LABEL_3 = "Output 3";

    /**
     * Marks a key that leads to no branch; createDigitsGrammar() leaves such keys out of the
     * grammar, so the dialog does not accept them.
     */
    private final static int MenuStepCustomizer_UNASSIGNED = -1;

    /**
     * Indexed by key: 0 to 9 are the digits, 10 is * and 11 is #. Each value is the branch index.
     * The defaults send key 1 to 0, key 2 to 1 and key 3 to 2, and leave every other key
     * unassigned. For example, pressing 2 gives the grammar tag "2", and execute() returns
     * keyGroups[2] = 1, which is the branch labelled "Output 2".
     */
    private int[] keyGroups = { MenuStepCustomizer_UNASSIGNED,
            MenuStepCustomizer_INITIAL_NUM_OUTPUTS - 3,
            MenuStepCustomizer_INITIAL_NUM_OUTPUTS - 2,
            MenuStepCustomizer_INITIAL_NUM_OUTPUTS - 1,
            MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED,
            MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED,
            MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED,
            MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED };

    /**
     * Holds thirteen slots with three of them named. setAllOutputLabels() reads outputLabels[0] to
     * outputLabels[numLabels - 1], so numLabels must not exceed this array's length.
     */
    private String[] outputLabels = { MenuStepCustomizer_OUTPUT_LABEL_1,
            MenuStepCustomizer_OUTPUT_LABEL_2,
            MenuStepCustomizer_OUTPUT_LABEL_3, null, null, null, null, null,
            null, null, null, null, null, };

    /**
     * Index of the Timeout branch; Unsuccessful is always timeoutOutput + 1. setAllOutputLabels()
     * sets it to numLabels, so with three labels, keys lead to branches 0 to 2, Timeout is 3 and
     * Unsuccessful is 4.
     */
    private int timeoutOutput = 0;

    /**
     * Changing this through setNumLabels() alone does not change the output points;
     * setAllOutputLabels() must run to rebuild them.
     */
    private int numLabels = MenuStepCustomizer_INITIAL_NUM_OUTPUTS;

    /**
     * The marker value "--Triggering Contact--" means no variable is used and execute() takes the
     * contact from the task's trigger. Readers for versions one to three force this value.
     */
    private String contactVarName = "--Triggering Contact--";

    /**
     * Stays -1 unless preprocess() resolves a named contact variable. execute() refuses to run if
     * a variable name is set and this is still -1.
     */
    private transient int contactVarIndex = -1;

    // new variables for tts version
    private String mediaVarName = "";

    /**
     * Used by the readers for versions one to three to build promptFormula: 0 quotes promptAddress
     * as a string literal, and 1 uses mediaVarName as the expression.
     */
    private int mediaOption = 0;

    private transient int mediaVarIndex = -1;

    // prompt expression formulas
    protected transient Expression _errorPromptExpr = null;

    /**
     * Optional. An empty or null formula means preprocess() builds no expression and execute()
     * sets no error prompt on the dialog. The same holds for _timeoutPromptFormula and the timeout
     * prompt.
     */
    protected String _errorPromptFormula = "";

    protected transient Expression _timeoutPromptExpr = null;

    protected String _timeoutPromptFormula = "";

    /**
     * Only the stream readers set versionOne and versionTwo. Either one makes preprocess() throw,
     * so such a step cannot run until it is saved again in the current layout.
     */
    private transient boolean versionOne = false;

    private transient boolean versionTwo = false;

    /**
     * Set by readObjectVersionThree(). execute() then takes the contact from the trigger whatever
     * contactVarName holds.
     */
    private transient boolean versionThree = false;

    /**
     * writeObject() writes this value first, and readObject() compares against it to choose a
     * reader. A change to the field layout needs a new number and a reader for the previous
     * layout.
     */
    private static final int CURRENT_VERSION = 6;

    /**
     * Transient, so it is null on a step read from a stream; every use goes through verifyHelper()
     * first.
     */
    private transient WFVariableOutputsStepHelper vosHelper;

  
    /**
     * Builds the initial numLabels + 2 output points with their labels. Passing null means no
     * outputs-changed event is fired during construction.
     */
    public MenuStep() {
        vosHelper = new WFVariableOutputsStepHelper();
           
        setAllOutputLabels(null);
    }

    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption) {
        return 0;
    }

    /**
     * Answers EXPECTED_RUNNING_TIME as attempts × (timeout in ms + 10000). For example, maxErrors
     * 2 and a 3-second timeout give 3 × 13000 = 39000 ms. That figure is returned only when
     * XDEBUG5 logging is enabled; otherwise the result is 0, and every other property gets null.
     * It needs mcLog and timeoutExpr, so it requires preprocess() to have run.
     */
    public Object getStepProperty(WFWorkflowAppTask task, int property) {
        // Adds back the attempt that preprocess() took off maxNumRetries for maxErrors.
        int OriginalMaxNumRetries = maxErrors + 1;
        // The task must be a WFWorkflowTask, or the cast throws ClassCastException.
        WFContext context = ((WFWorkflowTask) task).getContext();
        int timeout = 0;
        try {
            // If the formula fails to evaluate, the failure is only logged, timeout stays 0 and
            // the estimate counts 10 seconds per attempt.
            timeout = getTimeout(context) * 1000;
        } catch (WFEvaluationException wfee) {
            if(mcLog.isEnabled(XDEBUG5)) {
                mcLog.debug("MenuStep "+wfee.toString());
            }
        }
        if(mcLog.isEnabled(XDEBUG5)) {
            mcLog.debug("MenuStep running "+(OriginalMaxNumRetries * (timeout + 10000 ))+ " milliseconds.");
        }
        switch(property) {
            case WFAppStep.Property.EXPECTED_RUNNING_TIME:
                // 10 seconds added per attempt
                if(mcLog.isEnabled(XDEBUG5)) {
                    return new Long(OriginalMaxNumRetries * (timeout + 10000 ));
                }
                else {
                    return new Long(0);
                }
            default:
                return null;
        }
    }

    /**
     * Resets timeoutOutput to numLabels and creates numLabels + 2 output points: the key branches
     * with the names from outputLabels, then "Timeout" and "Unsuccessful". For example, with
     * numLabels 2 there are four points, and Timeout sits at index 2. A non-null mapping is passed
     * to listeners in an outputs-changed event.
     */
    public void setAllOutputLabels(Enumeration mapping) {
        timeoutOutput = numLabels;
        setNumberOfOutputPoints(numLabels + 2);
        for (int i = 0; i < numLabels; i++) {
             setOutputLabelAt(i, outputLabels[i]);
        }
        setOutputLabelAt(timeoutOutput, "Timeout");
        setOutputLabelAt((timeoutOutput + 1), "Unsuccessful");

        if (mapping != null) {
            fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
        }
    }

    /**
     * Prepares the contact variable index and the prompt and timeout
     * expressions; steps saved by an older version are rejected.
     * 
     * @throws WFPreprocessException
     */
    public void preprocess() throws WFPreprocessException {
        // The logger is created here rather than in the constructor or the stream readers, so
        // execute() and getStepProperty() depend on this having run.
        mcLog = Log.getLog(SUBFACILITYNAME);

        if (versionOne || versionTwo) {
            throw new WFPreprocessException(
                    "The application contains an older version of Menu step."
                            + " Open the step customizer, click ok and save the application.");
        }

        // With the marker name there is no variable to resolve, and contactVarIndex stays -1.
        if (!contactVarName.equals("--Triggering Contact--")) {
            contactVarIndex = preprocessPublic(contactVarName);
        }

        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            promptExpr = new Expression();             
            // These three types match the three cases that createPromptFromExpression() converts
            // into a Playable.
            Class[] expectedTypes = {
                    (classString == null) ? (classString = loadClass("java.lang.String")) 
                            : classString,          
                    (classPlayable == null) ? (classPlayable = loadClass("com.cisco.prompt.Playable"))
                            : classPlayable,         
                    (classDocument == null) ? (classDocument = loadClass("com.cisco.doc.Document"))
                            : classDocument
            };

            // promptExpr is built even when promptFormula is empty. Only compile() reports an
            // empty formula.
            promptExpr.validate(context, promptFormula, expectedTypes, false);
            promptExpr.preprocess(context);
            if (_errorPromptFormula != null && _errorPromptFormula.length() > 0) {
                _errorPromptExpr = new Expression();
                _errorPromptExpr.validate(context, _errorPromptFormula, expectedTypes, false);
                _errorPromptExpr.preprocess(context);
                                       
            }
            if (_timeoutPromptFormula != null && _timeoutPromptFormula.length() > 0) {
                _timeoutPromptExpr = new Expression();
                _timeoutPromptExpr.validate(context, _timeoutPromptFormula, expectedTypes, false);
                _timeoutPromptExpr.preprocess(context);
             
            }
             timeoutExpr = new Expression();
             // The timeout must type as Integer, which getTimeout() relies on when it casts the
             // result.
             timeoutExpr.validate(context, timeoutFormula,(classInteger == null) ? (classInteger = loadClass("java.lang.Integer"))
                     : classInteger, false); 
             timeoutExpr.preprocess(context);
        } catch (Exception e) {
            throw new WFPreprocessException("MenuStep: " + e.getMessage(), e);
        }

        // Derives from the stored attempt count the retry count the dialog expects: 3 gives 2, and
        // 0 or 1 gives 0. The stored count itself is left as configured.
        if (maxNumRetries > 1) {
            maxErrors = maxNumRetries - 1;
        } else {
            maxErrors = 0;
        }
    }

    /**
     * Collects problems in the report instead of throwing. It type-checks fresh Expression objects
     * and leaves the step's fields untouched, so it can run before preprocess().
     */
    public void compile(CompilationReport report) {
        WFContextDefinition context = getContainer().getContextDefinition();
        // A named contact variable must exist in the workflow's context definition; the marker
        // name is exempt.
        if (!contactVarName.equals("--Triggering Contact--")
                && !context.contains(contactVarName)) {
            report.addCompileError("Variable '" + contactVarName
                    + "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
        try {
            Class[] expectedTypes = { 
                (classString == null) ? (classString = loadClass("java.lang.String")) 
                        : classString,          
                (classPlayable == null) ? (classPlayable = loadClass("com.cisco.prompt.Playable")) 
                        : classPlayable,           
                (classDocument == null) ? (classDocument = loadClass("com.cisco.doc.Document"))
                        : classDocument };
            
            // An empty initial prompt is an error here, while empty error and timeout prompts are
            // allowed.
            if (promptFormula != null && promptFormula.length() > 0) {
                Expression expr = new Expression();
                expr.validate(context, promptFormula, expectedTypes, false);
                expr.typeCheck(context);
            } else {
                report.addCompileError("Invalid Expression for Initial Prompt Input", CompilationReport.ERROR_LEVEL1);
            }

            if (_errorPromptFormula != null && _errorPromptFormula.length() > 0) {
                Expression expr = new Expression();
                expr.validate(context, _errorPromptFormula, expectedTypes, false);            
                expr.typeCheck(context);
            }
            if (_timeoutPromptFormula != null && _timeoutPromptFormula.length() > 0) {
                Expression expr = new Expression();
                expr.validate(context, _timeoutPromptFormula, expectedTypes, false);
                expr.typeCheck(context);
            }
        } catch (WFSemanticException exception) {
            report.addCompileError(exception.getMessage(),
                    CompilationReport.ERROR_LEVEL1);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
        // A separate try block, so an error in a prompt formula does not stop the timeout formula
        // from being checked.
        try {
            if(timeoutFormula != null && timeoutFormula.length() > 0) {
                Expression expr = new Expression();
                expr.validate(context, timeoutFormula, (classInteger == null) ? (classInteger = loadClass("java.lang.Integer"))
                        : classInteger, false);
                expr.typeCheck(context);
            }
            else {
                report.addCompileError("Invalid timeout expression", CompilationReport.ERROR_LEVEL1);
            }
        } catch (WFSemanticException exception) {
            report.addCompileError(exception.getMessage(),
                    CompilationReport.ERROR_LEVEL1);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }

    /**
     * Returns the index of the branch to follow. On failure it throws WFExecutionException,
     * ChannelUnsupportedException or ApplicationInterruptedException.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        Playable errorPrompt = null;
        Playable timeoutPrompt = null;
        Contact contact = null;

        int output = 0; // the output to return, 0 by default

        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + task.getID()
                    + " Executing MenuStep");
        }

        WFContext context = task.getContext();
        long taskID = task.getID();

        // get the Contact object either from the workflow var or from the
        // triggering app

        // compare version verses older version of the Menu step
        if (!versionThree && !contactVarName.equals("--Triggering Contact--")) {

            // A value of -1 here means preprocess() did not resolve the variable name.
            if (contactVarIndex == -1) {
                throw new WFExecutionException("Task: " + task.getID()
                        + " MenuStep: variable, " + contactVarName
                        + ", is not available in the workflow. "
                        + "A Current Version Run.");
            }
            
            // The value is read by the index that preprocess() resolved, which requires the
            // runtime context to also be a WFContextDefinition.
            Object obj = ((WFContextDefinition) context)
                    .getValue(contactVarIndex);
            if (obj == null) {
                throw new WFExecutionException("Task:" + task.getID()
                        + " MenuStep: contact object" + contactVarName
                        + ", is NULL.");
            }
            if (!(obj instanceof Contact)) {
                throw new WFExecutionException("Task: " + task.getID()
                        + " MenuStep: " + contactVarName
                        + ", is not an instance of Contact.");
            }
            contact = (Contact) obj;
        } else {
            // The trigger path needs a WFAppTask whose trigger is a ContactApplicationTrigger. Any
            // other combination is logged at DEBUG and thrown as a WFExecutionException.
            if (!(task instanceof WFAppTask)) {
                String eMsg = "Task:" + taskID + " MenuStep: Wrong task type"
                        + task.getClass().getName();
                if (mcLog.isEnabled(DEBUG)) {
                    mcLog.debug(eMsg);
                }

                throw new WFExecutionException(eMsg);
            }
            ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
            if (!(trigger instanceof ContactApplicationTrigger)) {
                String eMsg = "Task:" + taskID + " MenuStep: Wrong trigger type"
                        + trigger.getClass().getName();
                if (mcLog.isEnabled(DEBUG)) {
                    mcLog.debug(eMsg);
                }

                throw new WFExecutionException(eMsg);
            }

            contact = ((ContactApplicationTrigger) trigger).getContact();

        }

        // get the dialog channel
        DialogChannel dialogChannel = null;
        // The dialog channel is looked up by its class; a contact without one fails with
        // ChannelUnsupportedException.
        dialogChannel = (DialogChannel) contact.getChannel((classDialogChannel == null ? (classDialogChannel = loadClass("com.cisco.dialog.DialogChannel"))
                : classDialogChannel)); 
        if (dialogChannel == null) {
            throw new ChannelUnsupportedException("no dialog channel");
        }
        mcLog.debug("channel created");
        SimpleRecognitionDialog menu = null;
        try {
            // A WFExecutionException from create() is rethrown as it is, while any other exception
            // is wrapped in one, so callers see a single exception type.
            menu = ((SimpleRecognitionDialog) dialogChannel
                    .create(classSimpleRecognitionDialog == null ? (classSimpleRecognitionDialog = loadClass("com.cisco.dialog.SimpleRecognitionDialog"))
                            : classSimpleRecognitionDialog));

        }

        catch (WFExecutionException e) {
            String errMessage = e.getMessage();
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(DEBUG, errMessage);
            }
            System.out.println(errMessage);
            throw e;
        } catch (Exception e) {
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(DEBUG, "Exception: " + e.getMessage());
            }
            System.out.println("Exception: " + e.getMessage());

            throw new WFExecutionException("Exception: " + e.getMessage(), e);
        }

        // assign attributes now
        menu.setTimeout(getTimeout(context) * 1000);

        menu.setInterruptible(interruptible);
        menu.setFlushBufferedDigits(flushInputBuffer);
        // This is the retry count preprocess() derived from maxNumRetries.
        menu.setMaxErrors(maxErrors);
        // The grammar is rebuilt from the current keyGroups on every execution, so a change
        // through setKeyGroups() applies to the next call.
        menu.setGrammar(createDigitsGrammar());
        menu.setBargeIn(bargeIn);
        menu.setContinueOnPromptErrors(continueOnPromptErrors);
        int numRetries = 0;

        // Set prompt from expression
        Playable initialPrompt = null;
        // The initial prompt is always evaluated. The error and timeout prompts are evaluated only
        // when preprocess() built their expressions. Any evaluation error aborts the step before
        // the dialog is invoked.
        try {
            initialPrompt = createPromptFromExpression(context, promptExpr);
            if (_errorPromptExpr != null) {
                errorPrompt = createPromptFromExpression(context, _errorPromptExpr);
            }
            if (_timeoutPromptExpr != null) {
                timeoutPrompt = createPromptFromExpression(context, _timeoutPromptExpr);
            }
        
        } catch (WFEvaluationException e) {
            String errMessage = "Task: " + task.getID() + " MenuStep: " 
            + "initial prompt expression evaluation error.";
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(errMessage, e);
            }
            throw new WFExecutionException(errMessage, e);
        }
        // A prompt left null is not passed to the dialog.
        if (initialPrompt != null) {
            menu.setPrompt(initialPrompt);
        }
        if (errorPrompt != null) {
            menu.setErrorPrompt(errorPrompt);
        }
        if (timeoutPrompt != null) {
            menu.setTimeoutPrompt(timeoutPrompt);
        }
        
        DialogObject.Result result = null;

        // launch it

        try {
            // Blocks until the dialog ends. An InterruptedException is turned into an
            // ApplicationInterruptedException.
            result = menu.invoke();
        }

        catch (InterruptedException ie) {
            String errMessage = "DialogObject Interrupted: " + ie.getMessage();
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(DEBUG, errMessage);
            }

            System.out.println(errMessage);
            throw new ApplicationInterruptedException(errMessage, ie);
        }

        // return the result
        if (result instanceof SimpleRecognitionDialog.Result) {
            SimpleRecognitionDialog.Result menuResult = (SimpleRecognitionDialog.Result) result;
            String outputTag = menuResult.getTag();

            if (outputTag == null) {
                // no tag recognised: treat it as unsuccessful
                return (timeoutOutput + 1);
            }

            // The tag is parsed as an int because createDigitsGrammar() only registers numeric
            // tags.
            output = new Integer(outputTag).intValue();

            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug("Task:" + task.getID()
                        + " MenuStep return value: " + output);
            }

            // translate the returned value to actual output #
            // which is keyed by keyGroups

            return keyGroups[output];

        } else if (result instanceof DialogObject.Timeout) {
            return timeoutOutput;
        } else if (result instanceof DialogObject.MaxErrorsReached) {
            return timeoutOutput + 1; // unsuccessful
        } // else if
        else {
            return timeoutOutput + 1; // unsuccessful
        } // else
    } // execute()

    /**
     * The expression's static type decides the conversion: String is wrapped in a UserPrompt,
     * Playable is used as it is, and Document is wrapped in a DocumentPrompt. A null type or any
     * other type throws WFEvaluationException, and semantic errors are rethrown as that type. The
     * parameter hides the promptExpr field.
     */
    private Playable createPromptFromExpression(WFContext context, Expression promptExpr)
            throws WFEvaluationException {
        Class promptClassType = null;
        Playable prompt = null;
        try {
                promptClassType = promptExpr.typeCheck(context);
                if (promptClassType == null) {
                    throw new WFEvaluationException("Prompt Undefined");
                }
                if (promptClassType.getName().compareTo("java.lang.String") == 0) {
                    String stringPrompt = (String) promptExpr.evaluate(context);
                    prompt = new UserPrompt(stringPrompt);
                } else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
                    prompt = (Playable) promptExpr.evaluate(context);
                } else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
                    Document documentPrompt = (Document) promptExpr.evaluate(context);
                    prompt = new DocumentPrompt(documentPrompt);
                } else {
                    throw new WFEvaluationException("Prompt type mismatch.");
                }
            
        } catch (WFSemanticException e) {
            throw new WFEvaluationException(e.getMessage() + "for Prompt", e);
        }
        return prompt;
    }
    
    // create the grammar needed for MenuStep
    private MultiDigitWordGrammar createDigitsGrammar() {
        MultiDigitWordGrammar mdg = new MultiDigitWordGrammar();

        // keys 10 and 11 are * and #

        for (int i = 0; i < keyGroups.length; i++) {
            if (keyGroups[i] != MenuStepCustomizer_UNASSIGNED) // if not
                                                                // unassigned
            {
                if (i == 10) {
                    char dChar = '*';
                    mdg.add(dChar, new Integer(10).toString());
                } else if (i == 11) {
                    char dChar = '#';
                    mdg.add(dChar, new Integer(11).toString());
                } else if (i == 12) {
                    char dChar = 'A';
                    mdg.add(dChar, new Integer(11).toString());
                } else if (i == 13) {
                    char dChar = 'B';
                    mdg.add(dChar, new Integer(11).toString());
                } else if (i == 14) {
                    char dChar = 'C';
                    mdg.add(dChar, new Integer(11).toString());
                } else if (i == 15) {
                    char dChar = 'D';
                    mdg.add(dChar, new Integer(11).toString());
                } else {
                    // For i from 0 to 9, the first character of the decimal string is the digit
                    // itself; for example, 7 gives '7'.
                    char dChar = String.valueOf(i).charAt(0);
                    mdg.add(dChar, new Integer(i).toString());
                }

            }

        }
        return mdg;
    }

    /**
     * this method returns the description of the step that will be displayed on
     * the canvas
     */

    public String getDescription() {
        // The prompt appears in the canvas text only when a formula is set.
        if (promptFormula.equals("")) {
            return new String("Menu " + "(contact: " + contactVarName + ")");
        } else {
            return new String("Menu " + "(contact: " + contactVarName + ", "
                    + "prompt" + ": " + promptFormula + ")");
        }
    }

    // setter/getter methods for MenuStep parameters

    void setContactVarName(String varName) {
        // Notifies description listeners so that the canvas text, which includes the contact name,
        // is refreshed.
        contactVarName = varName;
        super.informDescriptionListeners();
    }

    public String getContactVarName() {
        return contactVarName;
    }

    /**
     * Replaces any formula with the literal number of seconds; for example, 5 becomes "5". The
     * change takes effect at the next preprocess().
     */
    public void setTimeout(int duration /* in seconds */) {
        Integer tInt = new Integer(duration);
        timeoutFormula = new String(tInt.toString());
    }

    /**
     * Needs timeoutExpr from preprocess(). A null evaluation result gives 0 seconds, which
     * execute() passes to the dialog as 0 ms.
     */
    public int getTimeout(WFContext context) throws WFEvaluationException {
        Integer intObj = (Integer) timeoutExpr.evaluate(context);

        if (intObj != null) {
            return intObj.intValue(); // the timeout in seconds
        } else {
            return 0;
        }
    }

    public void setTimeoutFormula(String formula) {
        timeoutFormula = formula;
    }

    public String getTimeoutFormula() {
        return timeoutFormula;
    }

    /**
     * Stores the total number of attempts. maxErrors, the value the dialog receives, is recomputed
     * only by preprocess().
     */
    public void setMaxNumRetries(int aNum) {
        maxNumRetries = aNum;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    /**
     * Only stores the count; setAllOutputLabels() must run to rebuild the output points, and
     * keyGroups values must stay below the new count.
     */
    public void setNumLabels(int aNum) {
        numLabels = aNum;
    }

    public int getNumLabels() {
        return numLabels;
    }

    public void setFlushInputBufferFlag(boolean flag) {
        flushInputBuffer = flag;
    }

    public boolean getFlushInputBufferFlag() {
        return flushInputBuffer;
    }

    public void setInterruptibleFlag(boolean flag) {
        interruptible = flag;
    }

    public boolean getInterruptibleFlag() {
        return interruptible;
    }

    public void setBargeIn(boolean flag) {
        bargeIn = flag;
    }

    public boolean getBargeIn() {
        return bargeIn;
    }

    public void setContinueOnPromptErrors(boolean flag) {
        continueOnPromptErrors = flag;
    }

    public boolean getContinueOnPromptErrors() {
        return continueOnPromptErrors;
    }

    public String getPromptFormula() {
        return promptFormula;
    }

    public void setPromptFormula(String formula) {
        promptFormula = formula;
    }

    public void setPromptAddress(String addr) {
        promptAddress = addr;
    }

    public String getPromptAddress() {
        return promptAddress;
    }

    public void setMediaType(int aNum) {
        mediaType = aNum;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Keeps the given array itself, so later changes by the caller show through. getKeyGroups()
     * hands out a copy instead.
     */
    public void setKeyGroups(int[] aKG) {
        keyGroups = aKG;
    }

    public int[] getKeyGroups() {
        int[] retVal = new int[keyGroups.length];

        for (int i = 0; i < keyGroups.length; i++) {
            retVal[i] = keyGroups[i];
        }
        return retVal;
    }

    /**
     * Keeps the given array itself. Its length must cover numLabels for setAllOutputLabels() to
     * find every label.
     */
    public void setOutputLabels(String[] ol) {
        outputLabels = ol;
    }

    public String[] getOutputLabels() {
        String[] retVal = new String[outputLabels.length];

        for (int i = 0; i < outputLabels.length; i++) {
            retVal[i] = outputLabels[i];
        }
        return retVal;
    }

    public void setMediaVarName(String aName) {
        mediaVarName = aName;
    }

    public String getMediaVarName() {
        return mediaVarName;
    }

    public void setMediaAddrOption(int anOption) {
        mediaOption = anOption;
    }

    public int getMediaAddrOption() {
        return mediaOption;
    }

    /** Customized Serialization * */

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
            return;
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
            return;
        }
    }

    /**
     * Always writes the current layout. The field order here must match readObjectCurrentVersion()
     * exactly, or every later field is read into the wrong place.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws IOException {
        
        stream.writeInt(maxNumRetries);
        stream.writeObject(timeoutFormula);
        stream.writeBoolean(flushInputBuffer);
        stream.writeBoolean(interruptible);
        stream.writeObject(promptAddress);
        stream.writeInt(mediaType);
        // keyGroups
        stream.writeInt(keyGroups.length);
        for (int i = 0; i < keyGroups.length; i++) {
            stream.writeInt(keyGroups[i]);
        }
        // outputLabels
        stream.writeInt(outputLabels.length);
        for (int i = 0; i < outputLabels.length; i++) {
            stream.writeObject(outputLabels[i]);
        }
        stream.writeInt(timeoutOutput);
        stream.writeInt(numLabels);
        stream.writeObject(mediaVarName);
        stream.writeInt(mediaOption);
        stream.writeObject(contactVarName);
        stream.writeObject(promptFormula);
        stream.writeObject(_errorPromptFormula);
        stream.writeObject(_timeoutPromptFormula);
        stream.writeBoolean(bargeIn);
        stream.writeBoolean(continueOnPromptErrors);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // Mirrors writeObjectCurrentVersion() field by field and in the same order.
        maxNumRetries = stream.readInt();
        timeoutFormula = (String) stream.readObject();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        // keyGroups
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        // outputLabels
        int outputLabelsLength = stream.readInt();
        outputLabels = new String[outputLabelsLength];
        for (int i = 0; i < outputLabelsLength; i++) {
            outputLabels[i] = (String) stream.readObject();
        }
        timeoutOutput = stream.readInt();
        numLabels = stream.readInt();
        mediaVarName = (String) stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = (String) stream.readObject();
        promptFormula = (String) stream.readObject();
        _errorPromptFormula = (String) stream.readObject();
        _timeoutPromptFormula = ((String) stream.readObject());
        bargeIn = stream.readBoolean();
        continueOnPromptErrors = stream.readBoolean();
    }

    /**
     * The version-five layout is the current one without the error and timeout prompt formulas.
     * Those stay null, which preprocess() and compile() treat as no prompt.
     */
    private void readObjectVersionFive(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        maxNumRetries = stream.readInt();
        timeoutFormula = (String) stream.readObject();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        // keyGroups
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        // outputLabels
        int outputLabelsLength = stream.readInt();
        outputLabels = new String[outputLabelsLength];
        for (int i = 0; i < outputLabelsLength; i++) {
            outputLabels[i] = (String) stream.readObject();
        }
        timeoutOutput = stream.readInt();
        numLabels = stream.readInt();
        mediaVarName = (String) stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = (String) stream.readObject();
        promptFormula = (String) stream.readObject();
        bargeIn = stream.readBoolean();
        continueOnPromptErrors = stream.readBoolean();
    }

    /**
     * The version-four layout is version five without barge-in and continue-on-prompt-errors.
     * Barge-in copies interruptible, and prompt errors are continued.
     */
    private void readObjectVersionFour(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        maxNumRetries = stream.readInt();
        timeoutFormula = (String) stream.readObject();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        // keyGroups
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        // outputLabels
        int outputLabelsLength = stream.readInt();
        outputLabels = new String[outputLabelsLength];
        for (int i = 0; i < outputLabelsLength; i++) {
            outputLabels[i] = (String) stream.readObject();
        }
        timeoutOutput = stream.readInt();
        numLabels = stream.readInt();
        mediaVarName = (String) stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = (String) stream.readObject();
        promptFormula = (String) stream.readObject();
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }

    /**
     * Version three stored no contact variable and no prompt formula. The step therefore uses the
     * triggering contact, and the prompt is rebuilt from mediaOption. For example, option 0 with
     * promptAddress welcome.wav gives the formula "welcome.wav" in quotes, and option 1 uses the
     * name in mediaVarName.
     */
    private void readObjectVersionThree(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        maxNumRetries = stream.readInt();
        timeoutFormula = (String) stream.readObject();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        // keyGroups
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        // outputLabels
        int outputLabelsLength = stream.readInt();
        outputLabels = new String[outputLabelsLength];
        for (int i = 0; i < outputLabelsLength; i++) {
            outputLabels[i] = (String) stream.readObject();
        }
        timeoutOutput = stream.readInt();
        numLabels = stream.readInt();
        mediaVarName = (String) stream.readObject();
        mediaOption = stream.readInt();
        versionThree = true;
        contactVarName = "--Triggering Contact--";
        bargeIn = interruptible;
        continueOnPromptErrors = true;
        if (mediaOption == 0) {
            promptFormula = "\"" + promptAddress + "\"";
        } else if (mediaOption == 1) {
            promptFormula = mediaVarName;
        }

    }

    /**
     * Version two stored the timeout as int milliseconds, and integer division turns it into
     * seconds; for example, 5500 becomes "5". versionTwo then makes preprocess() refuse the step.
     */
    private void readObjectVersionTwo(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        maxNumRetries = stream.readInt();
        Integer tInt = new Integer(stream.readInt() / 1000);
        timeoutFormula = new String(tInt.toString()); // converted from
                                                       // milliseconds to
                                                       // seconds
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        // keyGroups
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        // outputLabels
        int outputLabelsLength = stream.readInt();
        outputLabels = new String[outputLabelsLength];
        for (int i = 0; i < outputLabelsLength; i++) {
            outputLabels[i] = (String) stream.readObject();
        }
        timeoutOutput = stream.readInt();
        numLabels = stream.readInt();
        mediaVarName = (String) stream.readObject();
        mediaOption = stream.readInt();
        versionTwo = true;
        contactVarName = "--Triggering Contact--";
        bargeIn = interruptible;
        continueOnPromptErrors = true;
        if (mediaOption == 0) {
            promptFormula = "\"" + promptAddress + "\"";
        } else if (mediaOption == 1) {
            promptFormula = mediaVarName;
        }

    }

    /**
     * Same layout and conversions as version two, but the output points are also rebuilt from the
     * numLabels just read.
     */
    private void readObjectVersionOne(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        maxNumRetries = stream.readInt();
        Integer tInt = new Integer(stream.readInt() / 1000);
        timeoutFormula = new String(tInt.toString());
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        // keyGroups
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        // outputLabels
        int outputLabelsLength = stream.readInt();
        outputLabels = new String[outputLabelsLength];
        for (int i = 0; i < outputLabelsLength; i++) {
            outputLabels[i] = (String) stream.readObject();
        }
        timeoutOutput = stream.readInt();
        numLabels = stream.readInt();
        mediaVarName = (String) stream.readObject();
        mediaOption = stream.readInt();
        // This resets timeoutOutput to numLabels, replacing the value read from the stream.
        setAllOutputLabels(null);
        versionOne = true;
        contactVarName = "--Triggering Contact--";
        bargeIn = interruptible;
        continueOnPromptErrors = true;
        if (mediaOption == 0) {
            promptFormula = "\"" + promptAddress + "\"";
        } else if (mediaOption == 1) {
            promptFormula = mediaVarName;
        }

    }

    /**
     * Versions 1 to 5 each have a reader. Any other number reads nothing further, and the fields
     * keep the values they had before reading.
     */
    private void readObjectIncompatibleVersion(int versionID,
            ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        switch (versionID) {
        case 1:
            readObjectVersionOne(stream);
            break;
        case 2:
            readObjectVersionTwo(stream);
            break;
        case 3:
            readObjectVersionThree(stream);
            break;
        case 4:
            readObjectVersionFour(stream);
            break;
        case 5:
            readObjectVersionFive(stream);
            break;
        default:
            break;
        }
    }

    private int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * @see com.cisco.wfapi.step.WFVariableOutputsStep#addVariableOutputsListener(WFVariableOutputsListener)
     */
    public void addVariableOutputsListener(WFVariableOutputsListener ol) {
        // verifyHelper() is called first because vosHelper is transient and is null on a step read
        // from a stream.
        verifyHelper();
        vosHelper.addVariableOutputsListener(ol);
    }

    /** @see WFVariableOutputsStep#removeVariableOutputsListener */
    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol) {
        verifyHelper();
        return (vosHelper.removeVariableOutputsListener(ol));
    }

    /** @see WFVariableOutputsStep#fireOutputsChanged */
    protected void fireOutputsChanged(WFVariableOutputsEvent evt) {
        // vosHelper is transient, so a step read back from a script has none until verifyHelper()
        // creates it.
        verifyHelper();
        vosHelper.fireOutputsChanged(evt);
    }

    /** Creates the transient helper if it is not there yet. */
    private void verifyHelper() {
        if (vosHelper == null) {
            vosHelper = new WFVariableOutputsStepHelper();
        }
    }
    


 
    public String getErrorPromptFormula() {
        return _errorPromptFormula;
    }

    /**
     * Like the other formula setters, this takes effect only at the next preprocess(), which
     * builds or skips the expression.
     */
    public void setErrorPromptFormula(String formula) {
        _errorPromptFormula = formula;
    }
    public String getTimeoutPromptFormula() {
        return _timeoutPromptFormula;
    }

    public void setTimeoutPromptFormula(String formula) {
        _timeoutPromptFormula = formula;
    }

    /**
     * Class objects cached in static fields shared by all instances; they are filled on first use
     * through loadClass().
     */
    static Class classString;

    static Class classPlayable;

    static Class classDocument;

    static Class classInteger;

    static Class classDialogChannel;

    static Class classSimpleRecognitionDialog;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, the catch
     * blocks for Exception in preprocess(), compile() and execute() do not catch it.
     */
    static Class loadClass(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      } 
    }

}
