/*
 * Implements a workflow step that collects keypad digits from a caller, hands them to a user
 * dialog that matches them against users, and routes the workflow to a successful, timeout,
 * unsuccessful or operator output. Designers set the step's properties through its getters and
 * setters. compile checks the result variable and the custom prompt formula. preprocess resolves
 * variable indices and builds the prompt expressions, and it must run before execute, which
 * resolves the contact, configures and invokes the dialog, and writes the match into the result
 * variable. Serialization writes a version number and then the fields, and objectVersion selects
 * between the newer and legacy paths in execute. convert rewrites a legacy step into an equivalent
 * chain of workflow steps around it.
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
import com.cisco.dialog.UserDialog;
import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.EscalatingPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.prompt.steps.CreateContainerPromptStep;
import com.cisco.user.User;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConvertable;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepGoto;
import com.cisco.wfframework.steps.core.StepIf;
import com.cisco.wfframework.steps.core.StepInc;
import com.cisco.wfframework.steps.core.StepLabel;
import com.cisco.wfframework.variables.IntegerVariable;
import com.cisco.wfframework.variables.UserVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

/**
 * One workflow step that looks up a user from keypad input. Its configuration is held in the
 * non-transient fields and written by writeObjectCurrentVersion. The transient fields are derived
 * from that configuration in preprocess, or while reading the object back.
 */
public class NameToAddressStep extends CoreIVRStep implements WFVariableOutputsStep, 
                                                              Mnemonics, Constants,
															  LogLevels, WFConvertableStep,WFAppStep {
    /**
     * Step name shown in descriptions and in conversion errors; getDescription builds on it, for
     * example "Name To User (contact: --Triggering Contact--)".
     */
    static final String STEP_NAME = "Name To User";
    /**
     * Prefix for the labels and variables that convert adds to the workflow, for example
     * "Name_To_User_Label0", "Name_To_User_Counter" and "Name_To_User_Var".
     */
    static final String VAR_NAME = "Name_To_User";
    /**
     * Name of the Playable variable that convert creates and that the converted step then uses as
     * its custom prompt formula.
     */
    static final String PROMPT_NAME = "Name_To_User_Prompt";
    /**
     * Log facility that preprocess uses to look up mcLog.
     */
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    /**
     * Suffix for the next label name that convert generates; convert advances it once for each
     * label it creates.
     */
    int labelCount = 0;

//*************************************************************************
// constructor and serialization support
//*************************************************************************

    private static final long serialVersionUID = 7998727247317152590L;

    // extension is the default
    private final static transient String ADDR_VAR_TYPE_EXTENSION = "Extension";
    /**
     * Legacy address types: only this value and the extension value are tested, and any other
     * stored addrVarType string selects the email address.
     */
    private final static transient String ADDR_VAR_TYPE_USER_ID = "User ID";
    /**
     * Read only on the legacy paths (objectVersion below 6), where it decides which user attribute
     * execute stores and which GetUserInfoStep output convert wires up.
     */
    private String addrVarType = ADDR_VAR_TYPE_EXTENSION;

    /**
     * Name of the workflow variable that receives the result; an empty name is reported as a
     * compile error and leaves addrVarIndex at -1.
     */
    private String addrVarName = "";
    /**
     * Context index of addrVarName, resolved by preprocess; execute writes the result through this
     * index.
     */
    private transient int addrVarIndex = -1;
    /**
     * Context index of the contact variable, resolved in preprocess only for version 6 and later
     * when a named contact variable is configured.
     */
    private transient int contactVarIndex = -1;

    /**
     * Assigned only in preprocess, so execute and getStepProperty depend on preprocess having run
     * first.
     */
    private transient Log mcLog;

    /**
     * Passed to the dialog as its minimum digit count, and used as the digit count in the
     * running-time estimate.
     */
    private int inputLength = 10;
    /**
     * The character 'N' is special: execute then passes DtmfBuffer.TIMEOUT_EXPIRED instead of a
     * key, so input ends when the interdigit timeout expires.
     */
    private Character termKey = new Character('#');
    private Character cancelKey  = new Character('*');
    /**
     * Configured attempt count as set by the designer and saved; the dialog receives maxErrors,
     * which preprocess derives from this value.
     */
    private int maxNumRetries = 3;
    /**
     * Not serialized; preprocess recomputes it from maxNumRetries before each run, and
     * getStepProperty adds one back for its estimate.
     */
    private transient int maxErrors = 0;

    private static final int maxLDAPRetries = 3;

    // 5 seconds for the initial timeout
    private int initialTimeout = 5000;
    /**
     * Held in milliseconds like initialTimeout; the setter takes seconds and multiplies by 1000,
     * so 3 seconds is stored as 3000.
     */
    private int interdigitTimeout = 3000;
    private boolean flushInputBuffer = false;
    private boolean interruptible = true;
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
    private String promptAddress = "";
	/**
	 * Formula for the custom prompt, used only when promptChoice is CUSTOMIZE_PROMPT and the
	 * formula is not empty.
	 */
	private String promptExprFormula = "";
    /**
     * Compiled form of promptExprFormula, built by preprocess; it stays null when no custom
     * formula applies, and createUserPromptForVersionSix then returns null.
     */
    private transient Expression mediaExpr= null;
    /**
     * Selects how createUserPromptForVersionSix builds the main prompt: 0 default, 1 customized
     * expression, 2 empty prompt; other values give null like the default.
     */
    private int promptChoice = 0;
    /**
     * These three are constant variables, so they can serve as switch case labels even though they
     * are instance fields.
     */
    public final transient int DEFAULT_PROMPT = 0;
    public final transient int CUSTOMIZE_PROMPT = 1;
    public final transient int NO_PROMPT = 2;
    

    /**
     * Passed unchanged to the dialog as its match threshold.
     */
    private int numMatchesThreshold = 4;
    /**
     * Legacy operator support: names the variable that holds the operator extension, which execute
     * reads by name when the caller asks for the operator on a pre-6 step.
     */
    private String operatorExtnVar = "";
    private String operatorExtn = null;
    /**
     * Controls whether the dialog offers the operator option, and whether setAllOutputLabels
     * labels the fourth output. Older layouts derive it from whether operatorExtnVar is non-empty.
     */
    private boolean isOperator = true;
    /**
     * Sentinel value meaning that the contact comes from the task's trigger; any other name is
     * looked up as a workflow variable, but only for version 6 and later.
     */
    private String contactVarName = "--Triggering Contact--";

    /**
     * Legacy prompt source: with mediaOption 1, the variable named here supplies the prompt,
     * either as a String or as a Playable.
     */
    private String mediaVarName = "";
    /**
     * Legacy prompt selector read by createUserPromptForVersionFive and convert: 0 uses
     * promptAddress, and 1 uses the variable in mediaVarName.
     */
    private int mediaOption = 0;
    private transient int mediaVarIndex = -1;

    /**
     * Passed to the dialog's setSearchNameOrderType; it has been stored since layout version 10.
     */
    private int searchFirstLastOrder = 1;
    
    //prompts
    protected transient Expression _errorPromptExpr = null;    
    /**
     * Each formula and expression pair below works the same way: preprocess compiles a non-empty
     * formula into the expression, and execute installs the prompt only if the expression
     * evaluates to a non-null value.
     */
    protected String _errorPromptFormula = ""; 

    protected transient Expression _timeoutPromptExpr = null;    
    protected String _timeoutPromptFormula = ""; 
    
    protected transient Expression promptExprNoMatch = null;    
    protected String promptFormulaNoMatch = "";
    
    protected transient Expression promptExprLotMatch = null;    
    protected String promptFormulaLotMatch = "";

    protected transient Expression promptExprSelection = null;    
    protected String promptFormulaSelection = "";
    
    protected transient Expression promptExprInvalid = null;    
    protected String promptFormulaInvalid = "";
    
    protected transient Expression promptExprStartOver = null;    
    protected String promptFormulaStartOver = "";

    protected transient Expression promptExprOperator = null;    
    protected String promptFormulaOperator = "";








    // outputs
    private static final int NAME2ADDR_SUCCESSFUL_OUTPUT = 0;
    /**
     * Output indices are the values execute returns and the positions setAllOutputLabels labels;
     * the operator output exists only when isOperator is set.
     */
    private static final int NAME2ADDR_TIMEOUT_OUTPUT  = 1;
    private static final int NAME2ADDR_UNSUCCESSFUL_OUTPUT  = 2;
    private static final int NAME2ADDR_OPERATOR_OUTPUT  = 3;


    // backward compatibility
    private transient boolean versionOne = false;
    /**
     * Set by readObject from the stream's version number, and forced to 5 by the version-eight
     * reader. It stays 0 on an instance that was never read from a stream, and values below 6
     * select the legacy paths.
     */
    private transient int objectVersion = 0;
    /**
     * Version number that writeObject always emits; readObject treats only this value as the
     * current layout.
     */
    private static final int CURRENT_VERSION = 11;
	private static final int MAX_BRANCHES = 4;
    /**
     * Count passed to setNumberOfOutputPoints, and saved with the step from layout version 6
     * onwards.
     */
    private int numberOfOutputBranches = 4;
    /**
     * Transient, so deserialization does not run this initializer and the field comes back null;
     * verifyHelper recreates the helper before each use.
     */
    private transient WFVariableOutputsStepHelper vosHelper = new WFVariableOutputsStepHelper();

    // lazily loaded class references
    static Class dialogChannelClass;
    static Class userDialogClass;
    static Class stringClass;
    static Class promptClass;
    static Class playableClass;
    static Class documentClass;
    static Class createContainerPromptStepBeanInfoClass;
    static Class stepLabelBeanInfoClass;
    static Class stepAssignBeanInfoClass;
    static Class stepIfBeanInfoClass;
    static Class getUserInfoStepBeanInfoClass;
    static Class stepGotoBeanInfoClass;

    public int getNumberOfOutputBranches() {
		return numberOfOutputBranches;
	}
	
	public void setNumberOfOutputBranches(int aNum) {
		numberOfOutputBranches = aNum;
	}

    /**
     * Resizes the outputs to numberOfOutputBranches and relabels them. With isOperator false, only
     * three labels are set and the fourth point, if any, is left unlabelled. Listeners are
     * notified only when a mapping is supplied.
     */
    public void setAllOutputLabels(Enumeration mapping) {
		setNumberOfOutputPoints(numberOfOutputBranches);
        if (isOperator) {
            setOutputLabelAt(NAME2ADDR_SUCCESSFUL_OUTPUT,
                                 "Successful");
            setOutputLabelAt(NAME2ADDR_TIMEOUT_OUTPUT,
                                 "Timeout");
            setOutputLabelAt(NAME2ADDR_UNSUCCESSFUL_OUTPUT,
                                 "Unsuccessful");
            setOutputLabelAt(NAME2ADDR_OPERATOR_OUTPUT,
                                 "Operator");
        } else {
            setOutputLabelAt(NAME2ADDR_SUCCESSFUL_OUTPUT,
                                 "Successful");
            setOutputLabelAt(NAME2ADDR_TIMEOUT_OUTPUT,
                                 "Timeout");
            setOutputLabelAt(NAME2ADDR_UNSUCCESSFUL_OUTPUT,
                                 "Unsuccessful");
        }
        // The constructor passes null, so building a step never fires an outputs event; convert
        // does the same and instead calls updateStepBranch on the converter.
        if (mapping != null) {
            fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
        }
    }

//*************************************************************************
// Step method implementations
//*************************************************************************

    public NameToAddressStep() {
        // Labels the default four outputs; isOperator is true by default, so all four get labels.
        setAllOutputLabels(null);        
    }


/* (non-Javadoc)
 * @see com.cisco.app.WFAppStep#interrupt(com.cisco.app.WFWorkflowAppTask, com.cisco.app.ApplicationInterruption)
 */

public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption) {
	// Reports 0 for every interruption without inspecting the task or the interruption.
	return 0;
}

/* (non-Javadoc)
 * @see com.cisco.app.WFAppStep#getStepProperty(com.cisco.app.WFWorkflowAppTask, int)
 */
public Object getStepProperty(WFWorkflowAppTask task, int property) 
{
    // Adds back the one retry that preprocess subtracted, so the estimate counts every attempt.
    // With the defaults after preprocess (maxErrors 2, so 3 attempts; 5 s initial timeout; 3 s
    // interdigit timeout; 10 digits) the estimate is 3*(5000+10000+3000*9) = 126000 ms.
    int OriginalMaxNumRetries=maxErrors+1;
	// mcLog is assigned only in preprocess, so this logging call needs preprocess to have run; it
	// logs the same estimate that the property below returns.
	if (mcLog.isEnabled(XDEBUG5)) { mcLog.debug("NameToAddressStep running " + (OriginalMaxNumRetries*(getInitialTimeout()*1000 + 10000 + getInterdigitTimeout()*1000*(getInputLength()-1))) + " milliseconds."); }
	switch (property) {
		// The estimate is returned only when XDEBUG5 logging is enabled, and otherwise the
		// property reads as 0; any other property yields null.
		case WFAppStep.Property.EXPECTED_RUNNING_TIME: 
			if (mcLog.isEnabled(XDEBUG5)) { 
					return new Long(OriginalMaxNumRetries*(getInitialTimeout()*1000 + 10000 + getInterdigitTimeout()*1000*(getInputLength()-1)));
					}
			else return new Long(0);
		default : return null;
	}
}


/**
 * Runs one lookup. It resolves the contact, obtains the dialog channel, builds and configures a
 * UserDialog, invokes it, and maps the result to an output index. On success the user, or for
 * legacy steps one of the user's addresses, is written to addrVarIndex.
 */
public int execute(WFWorkflowTask task) throws WFExecutionException {
    long taskID = task.getID();
    if (mcLog.isEnabled(DEBUG)) {
    	mcLog.debug("Task:"+ taskID +" Executing NameToUserStep (NameToAddressStep)");
    }
    String addrVarValue=null;
    WFContext context = task.getContext();

    Contact contact = null;
    // For version 6 and later with a named contact variable, the contact comes from the context.
    // Otherwise the task must be an application task whose trigger carries a contact, and anything
    // else fails the step.
    if (objectVersion >= 6 && !contactVarName.equals("--Triggering Contact--")) {
        if (contactVarIndex == -1) {
            String eMsg = "Task: " + taskID + " NameToUserStep (NameToAddressStep): Contact variable: " + contactVarName + " is not in workflow.";
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(eMsg);
            }
            throw new WFExecutionException(eMsg);
        } 
        // A missing index or a null value is reported as a WFExecutionException rather than being
        // left to fail later at the cast.
        Object obj = context.getValue(contactVarIndex);
		if (obj == null) {
            String eMsg = "Task: " + taskID + " NameToUserStep (NameToAddressStep): Contact object: " + contactVarName + " is null.";
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(eMsg);
            }
            throw new WFExecutionException(eMsg);
        }
		contact = (Contact)obj;
    } else {
        if (!(task instanceof WFAppTask)) {
            String eMsg = "Task:" + taskID + " NameToUserStep (NameToAddressStep): Wrong task type" + task.getClass().getName();
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(eMsg);
            }
            throw new WFExecutionException(eMsg);
        }
        ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();
        if (!(trigger instanceof ContactApplicationTrigger)) {
                String eMsg = "Task:" + taskID + " NameToUserStep (NameToAddressStep): Wrong trigger type" + trigger.getClass().getName();
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug(eMsg);
            }
             throw new WFExecutionException(eMsg);
        }
        // The triggering contact is used for legacy steps even when contactVarName holds some
        // other name.
        contact = ((ContactApplicationTrigger)trigger).getContact();
    }

    // Without a dialog channel the contact cannot collect digits, so the step fails with
    // ChannelUnsupportedException instead of taking an output branch.
    DialogChannel dc = (DialogChannel)contact.getChannel(dialogChannelClass == null ? (dialogChannelClass = loadClass("com.cisco.dialog.DialogChannel")) : dialogChannelClass);
    if (dc == null) {
        String msg = "Task:" + taskID + " NameToUserStep (NameToAddressStep): Could not get Dialog Channel";
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug(msg);
        }
        throw new ChannelUnsupportedException(msg);

    }

    UserDialog dobj = null;

    try {
        // Creation failures are logged and rethrown unchanged, so the workflow sees the channel's
        // own exception.
        dobj = (UserDialog)dc.create(userDialogClass == null ? (userDialogClass = loadClass("com.cisco.dialog.UserDialog")) : userDialogClass);
    } catch (WFExecutionException e) {
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " NameToUserStep (NameToAddressStep): Could not create Dialog object", e);
        }
        throw e;
    }

    // A null prompt (default choice, or a customized choice with no formula) is passed to the
    // dialog as is.
    dobj.setPrompt(createUserPrompt(context, taskID));
    dobj.setInterruptible(getInterruptibleFlag());
    dobj.setFlushBufferedDigits(getFlushInputBufferFlag());
    // This is the value preprocess derived, not maxNumRetries; with the default of 3 the dialog
    // gets 2.
    dobj.setMaxErrors(maxErrors);
    dobj.setMatchThreshold(getMatchesThreshold());
    dobj.setMinDigits(getInputLength());

    // Compares the key character with 'N'; any other character, '#' by default, is passed through
    // as the terminating key.
    if (getTerminatingKey().charValue() == 'N') {
        dobj.setTerminatingKey(DtmfBuffer.TIMEOUT_EXPIRED);
    } else {
        dobj.setTerminatingKey(getTerminatingKey());
    }

    dobj.setCancelKey(getCancelKey());
    // The getters return whole seconds, so this converts back to milliseconds; a stored 5500
    // becomes 5 and then 5000, dropping the half second.
    dobj.setInitialTimeout(getInitialTimeout() * 1000);
    dobj.setInterdigitTimeout(getInterdigitTimeout() * 1000);
    dobj.setOperatorEnabled(isOperator);

    dobj.setBargeIn(bargeIn);
    dobj.setContinueOnPromptErrors(continueOnPromptErrors);
    dobj.setSearchNameOrderType(searchFirstLastOrder);

    // Each optional prompt expression is evaluated here only to test for null, and createPrompt
    // evaluates it again to build the prompt. A null value leaves that prompt unset on the dialog.
    if (_errorPromptExpr != null) {
        if (_errorPromptExpr.evaluate(context) != null) {
            dobj.setErrorPrompt(createPrompt(context, _errorPromptExpr));
        }
    }

    if (_timeoutPromptExpr != null) {
        if (_timeoutPromptExpr.evaluate(context) != null) {
            dobj.setTimeoutPrompt(createPrompt(context, _timeoutPromptExpr));
        }
    }

    if (promptExprNoMatch != null) {
        if (promptExprNoMatch.evaluate(context) != null) {
            dobj.setPromptNoMatch(createPrompt(context, promptExprNoMatch));
        }
    }
    
    if (promptExprLotMatch != null) {
        if (promptExprLotMatch.evaluate(context) != null) {
            dobj.setPromptLotMatch(createPrompt(context, promptExprLotMatch));
        }
        
    }

    if (promptExprSelection != null) {
        if (promptExprSelection.evaluate(context) != null) {
            dobj.setPromptSelection(createPrompt(context, promptExprSelection));
        }
    }    
    
    
    if (promptExprInvalid != null) {
        if (promptExprInvalid.evaluate(context) != null) {    
            dobj.setPromptInvalid(createPrompt(context, promptExprInvalid));
        }    
    }        
    
    if (promptExprStartOver != null) {
        if (promptExprStartOver.evaluate(context) != null) {        
            dobj.setPromptStartOver(createPrompt(context, promptExprStartOver));
        }
    }

    if (promptExprOperator != null) {
        if (promptExprOperator.evaluate(context) != null) {            
            dobj.setPromptOperator(createPrompt(context, promptExprOperator));
        }
    }    
        
    
    
    
    
    DialogObject.Result res = null;
    User user = null;
    try {

        // Thread interruption is turned into ApplicationInterruptedException, and workflow errors
        // from the dialog are logged and rethrown.
        res = dobj.invoke();
    } catch (InterruptedException e) {
        String eMsg = "Task:" + taskID + " NameToUserStep (NameToAddressStep): Dialog Object was interrupted";
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug(eMsg, e);
        }
        throw new ApplicationInterruptedException(eMsg, e);
    } catch (WFExecutionException e) {
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " NameToUserStep (NameToAddressStep): Exception in invoke()", e);
        }
        throw e;
    }

    // The result type selects the output: too many errors goes to unsuccessful, and a timeout goes
    // to timeout. Any other result is treated as a UserDialog.Result after the operator check.
    if (res instanceof DialogObject.MaxErrorsReached) {
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " NameToUserStep (NameToAddressStep) returns UNSUCCESSFUL_OUTPUT");
        }
        return (NAME2ADDR_UNSUCCESSFUL_OUTPUT);
    } 
	if (res instanceof DialogObject.Timeout) {
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " NameToUserStep (NameToAddressStep) returns TIMEOUT_OUTPUT");
        }
        return (NAME2ADDR_TIMEOUT_OUTPUT);
    } 
    if (res instanceof DialogObject.OperatorRequested) {
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " NameToUserStep (NameToAddressStep): returns OPERATOR_OUTPUT");
        }
        // Version 6 and later simply take the operator output. Legacy steps instead look up the
        // operator extension and report it as a successful lookup, or report unsuccessful when
        // there is none.
        if (objectVersion >= 6)
            return NAME2ADDR_OPERATOR_OUTPUT;
        else { /* Framework specific case */
            if (operatorExtnVar == null || operatorExtnVar.equals("")) {
                return NAME2ADDR_UNSUCCESSFUL_OUTPUT;
            }
            // The variable is read by name, and its value is cast to String.
            String operatorExtn = (String)context.getValue(operatorExtnVar);
            if (operatorExtn == null || operatorExtn.equals("")) {
                return NAME2ADDR_UNSUCCESSFUL_OUTPUT;
            }
            // Legacy steps have no operator output, so the operator extension becomes the result
            // value and the successful branch is taken.
            context.setValue(addrVarIndex, operatorExtn);
            return NAME2ADDR_SUCCESSFUL_OUTPUT;
        }
    }

    user = ((UserDialog.Result)res).getUser();

    // A result without a user counts as unsuccessful, and nothing is written to the result
    // variable.
    if (user == null) {
        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " user info is not available (NULL)");
        }
        return (NAME2ADDR_UNSUCCESSFUL_OUTPUT);
    }
    // Version 6 and later store the User object itself. Older steps store one string attribute
    // chosen by addrVarType, and a null attribute gives the unsuccessful output.
    if (objectVersion >= 6) {    
        context.setValue(addrVarIndex, user);
    } else {
        String addrValue = null;
        if (addrVarType.equals(ADDR_VAR_TYPE_EXTENSION)) {
            addrValue = user.getExtension();
        } else if (addrVarType.equals(ADDR_VAR_TYPE_USER_ID)) {
            addrValue = user.getName();
        } else {
            addrValue = user.getEmail();
        }
        
         if (addrValue == null) {        
            return (NAME2ADDR_UNSUCCESSFUL_OUTPUT);
         }
     
         context.setValue(addrVarIndex, addrValue);
    }
    return (NAME2ADDR_SUCCESSFUL_OUTPUT);
}

    /**
     * Chooses the main prompt builder by objectVersion: below 6 the legacy promptAddress or
     * mediaVarName settings apply, and from 6 on promptChoice and the prompt expression apply.
     */
    Playable createUserPrompt(WFContext context, long taskID) throws WFExecutionException {
        if (objectVersion < 6)
            return createUserPromptForVersionFive(context, taskID);
        else
            return createUserPromptForVersionSix(context, taskID);
    }

    
    Playable createUserPromptForVersionFive(WFContext context, long taskID) {
        // The custom prompt is followed by the fixed system prompt inside a ConcatenatedPrompt,
        // and both are wrapped in an EscalatingPrompt whose second entry is the system prompt
        // alone.
        if (mediaOption == 0 && promptAddress.length() != 0) {
            ConcatenatedPrompt contPrompt = new ConcatenatedPrompt(new Playable[] { new UserPrompt(promptAddress), new SystemPrompt("AA\\AANameDial")});
            EscalatingPrompt escPrompt = new EscalatingPrompt(new Playable[] { contPrompt, new SystemPrompt("AA\\AANameDial") });
            return escPrompt;
        } else if (mediaOption == 1 && mediaVarIndex != -1) {
            Playable usrPrompt = null;
            Object addr = context.getValue(mediaVarIndex);
            // A String value is treated as a prompt address. A Playable is used as it is. Any
            // other value, including null, is logged and falls through to the plain system prompt.
            if (addr instanceof String) {
                usrPrompt = new UserPrompt((String) addr);
            } else if (addr instanceof Playable) {
                usrPrompt = (Playable)addr;
            } else {
                if (mcLog.isEnabled(DEBUG)) {
                    mcLog.debug("Task:" + taskID + " NameToAddressStep: Address variable " + mediaVarName + " in NameToAddressStep is not a String or Prompt.");
                }
            }
            if (usrPrompt != null) {
                ConcatenatedPrompt contPrompt = new ConcatenatedPrompt(new Playable[] {usrPrompt,  new SystemPrompt("AA\\AANameDial")});
                EscalatingPrompt escPrompt = new EscalatingPrompt(new Playable[] { contPrompt, new SystemPrompt("AA\\AANameDial") }); 
                return escPrompt;
            }
        }
        // Used when no custom prompt applies or could be built.
        return new SystemPrompt("AA\\AANameDial");
    }

    Playable createUserPromptForVersionSix(WFContext context, long taskID) throws WFExecutionException {
        // DEFAULT_PROMPT returns null, NO_PROMPT returns the shared empty prompt, and
        // CUSTOMIZE_PROMPT evaluates mediaExpr, returning null when preprocess built no
        // expression.
        switch (promptChoice) {
             case DEFAULT_PROMPT : return null;
            case CUSTOMIZE_PROMPT : {
                if (mediaExpr != null) {
                    Object exprObj = mediaExpr.evaluate(context);
                    // Strings become user prompts, Playables are used directly, and Documents are
                    // wrapped in a DocumentPrompt. A null value or any other type fails the step
                    // with a WFExecutionException.
                    if (exprObj instanceof String) {
                        return new UserPrompt ((String)exprObj);
                    } else if (exprObj instanceof Playable) {
                        return (Playable)exprObj;
                    } else if (exprObj instanceof Document) {
                        return new DocumentPrompt((Document)exprObj);
                    }     
                    String msg = "Task:" + taskID + " NameToUserStep (NameToAddressStep): Unknow prompt type";
                    if (mcLog.isEnabled(DEBUG)) {
                        mcLog.debug(msg);
                    }
                    throw new WFExecutionException(msg);
                }
                break;
            }
            case NO_PROMPT : return EmptyPrompt.prompt;
            default : return null;
        } 
        return null;
    }

	/**
	 * Builds one optional prompt from the expression's static type rather than from the value's
	 * runtime class, so only the three exact type names below are accepted. Semantic errors are
	 * rethrown as evaluation errors that keep the cause.
	 */
	private Playable createPrompt(WFContext context, Expression promptExpr) throws WFEvaluationException {
        Class promptClassType = null;
        Playable prompt = null; 
        try{
            // A null type from typeCheck means the expression has no usable type and is reported
            // as "Prompt Undefined".
            promptClassType = promptExpr.typeCheck(context);
            if (promptClassType == null) { 
            throw new WFEvaluationException("Prompt Undefined"); 
            } 
            if (promptClassType.getName().compareTo("java.lang.String") == 0) { 
                String stringPrompt = (String) promptExpr.evaluate(context); 
                prompt = new UserPrompt(stringPrompt); 
        } else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable")==0) { 
            prompt = (Playable) promptExpr.evaluate(context); 
        } else if (promptClassType.getName().compareTo("com.cisco.doc.Document")==0) { 
            Document documentPrompt = (Document) promptExpr.evaluate(context); 
            prompt = new DocumentPrompt(documentPrompt); 
        } else {
            throw new WFEvaluationException("Prompt type mismatch: " + promptClassType.getName()); 
            } 
    } catch (WFSemanticException e) { 
        throw new WFEvaluationException(e.getMessage() + "for Prompt", e); 
       } 
       return prompt; 
	}

    /**
     * Produces, for example, "Name To User (contact: --Triggering Contact--, result user:User1)"
     * when the result variable is User1, and leaves out the result part when no variable is set.
     */
    public String getDescription() {
        if (addrVarName.length() == 0) {
                return new String(STEP_NAME + " (contact: " + contactVarName + ")");
        } else {
            return new String(STEP_NAME + " (contact: " + contactVarName + ", result user:" + addrVarName + ")");
        }
    }

    public void setInputLength(int aLength) {
        inputLength = aLength;
    }

    public int getInputLength() {
        return inputLength;
    }

    public void setTerminatingKey(Character aKey)
    {
        termKey = aKey;
    }

    public Character getTerminatingKey()
    {
        return termKey;
    }

    public void setCancelKey(Character aKey)
    {
        cancelKey = aKey;
    }

    public Character getCancelKey()
    {
        return cancelKey;
    }

    /**
     * Takes seconds and stores milliseconds: setInitialTimeout(5) stores 5000, which is the value
     * serialized.
     */
    public void setInitialTimeout(int duration) {
        initialTimeout = duration * 1000;
    }

    /**
     * Returns whole seconds through integer division, so 2500 ms reads back as 2.
     */
    public int getInitialTimeout() {
        return (initialTimeout / 1000);
    }

    /**
     * Same seconds-to-milliseconds convention as the initial timeout.
     */
    public void setInterdigitTimeout(int duration) {
        interdigitTimeout = duration * 1000;
    }

    public int getInterdigitTimeout() {
        return (interdigitTimeout / 1000);
    }

    /**
     * Stores the designer's attempt count; preprocess turns it into maxErrors, and convert uses it
     * as the loop limit in the generated If step.
     */
    public void setMaxNumRetries(int aNum) {
        maxNumRetries = aNum;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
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

    public void setPromptAddress(String addr) {
        promptAddress = addr;
    }

    public String getPromptAddress() {
        return promptAddress;
    }

    /**
     * Notifying description listeners keeps the displayed description, which includes this
     * variable name, up to date.
     */
    public void setAddrVarName(String varName) {
        addrVarName = varName;
        super.informDescriptionListeners();
    }

    public String getAddrVarName() {
        return addrVarName;
    }

    public void setMatchesThreshold(int matches) {
        numMatchesThreshold = matches;
    }

    public int getMatchesThreshold() {
        return numMatchesThreshold;
    }

    public void setOperatorExtnVar(String extnVar) {
        operatorExtnVar = extnVar;
    }

    public String getOperatorExtnVar() {
        return operatorExtnVar;
    }

    public void setOperator(boolean var) {
        isOperator = var;
    }

    public boolean getOperator() {
        return isOperator;
    }

    public void setMediaVarName(String aName) {
        mediaVarName = aName;
    }

    public String getMediaVarName() {
        return mediaVarName;
    }

	public void setPromptExprFormula(String aExpr) {
		promptExprFormula = aExpr;
	}
	
	public String getPromptExprFormula() {
		return promptExprFormula;
	}
	
	public void setPromptChoice(int value) {
		promptChoice = value;
	}
	
	public int getPromptChoice() {
		return promptChoice;
	}
	
    public void setMediaAddrOption(int anOption) {
        mediaOption = anOption;
    }

    public int getMediaAddrOption() {
        return mediaOption;
    }

    public void setContactVarName(String name) {
        contactVarName = name;
    }

    public String getContactVarName() {
        return contactVarName;
    }


    /**
     * Reports a missing or undefined result variable and an invalid custom prompt formula. It does
     * not check the contact variable or the optional prompt formulas; preprocess compiles those.
     */
    public void compile(CompilationReport report) {
		WFContextDefinition context = getContainer().getContextDefinition();
        if (addrVarName.equals("")) {
            report.addCompileError("NameToUserStep (NameToAddressStep) has no input variable defined", CompilationReport.ERROR_LEVEL1);
        } else if (!context.contains(addrVarName)) {
            report.addCompileError("Variable '" + addrVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        }

	    try{
            // The local Expression shadows the field, so compile only validates the formula;
            // preprocess builds the expression the step keeps.
            if(promptChoice == CUSTOMIZE_PROMPT && !promptExprFormula.equals("")){
                Expression mediaExpr = new Expression();
                // A valid formula must evaluate to one of these four types: String, Prompt,
                // Playable or Document.
                Class[] expectedTypes={stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
                                   promptClass == null ? (promptClass = loadClass("com.cisco.wf.steps.ivr.Prompt")) : promptClass,
                                   playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass,
                                   documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass};
                mediaExpr.validate(context,promptExprFormula,expectedTypes,false);
            }
		}catch(Exception e){
			 // Any validation exception, whatever its type, becomes a level-one compile error
			 // carrying the exception's message.
			 report.addCompileError("NameToUserStep: Validating prompt expression: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);				
		} 
    }

    /**
     * Prepares the step for execution. It sets up logging, refuses layout-one steps, resolves
     * variable indices, compiles every non-empty prompt formula, and derives maxErrors. execute
     * relies on all of these.
     */
    public void preprocess() throws WFPreprocessException {
        mcLog = Log.getLog(SUBFACILITYNAME);
        // versionOne is set only by readObjectVersionOne; such a step must be saved again from the
        // designer before it can run.
        if (versionOne) {
            throw new WFPreprocessException("The application contains an older version of NameToAddress step. Open the step customizer, click ok and save the application.");
        }
        // An empty result variable leaves the index at -1; compile has already flagged that case.
        if (!addrVarName.equals("")) {
            addrVarIndex = preprocessPublic(addrVarName);
        } else {
            addrVarIndex = -1;
        }

        // The media variable index is needed only by the legacy prompt builder, and only when the
        // prompt comes from a variable.
        if (objectVersion < 6 && mediaOption == 1) {
            mediaVarIndex = preprocessPublic(mediaVarName);
        }

        if (objectVersion >= 6 && !contactVarName.equals("--Triggering Contact--")) {
            contactVarIndex = preprocessPublic(contactVarName);
        } 

		WFContextDefinition context = getContainer().getContextDefinition();
		// Same accepted result types as in compile; every prompt expression below is validated
		// against this list.
		Class[] expectedTypes={stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
                                   promptClass == null ? (promptClass = loadClass("com.cisco.wf.steps.ivr.Prompt")) : promptClass,
                                   playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass,
                                   documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass};
		try{
			// A failure in any one expression aborts preprocessing with a WFPreprocessException,
			// and the expressions built before it stay assigned.
			if (promptChoice == CUSTOMIZE_PROMPT && !promptExprFormula.equals("")){
				mediaExpr = new Expression();
	            mediaExpr.validate(context,promptExprFormula,expectedTypes,false);
				mediaExpr.preprocess(context);
			}
			// prompts
			if (_errorPromptFormula != null && _errorPromptFormula.length() > 0) {
				_errorPromptExpr = new Expression();
				_errorPromptExpr.validate(context,_errorPromptFormula,expectedTypes,false);
				_errorPromptExpr.preprocess(context);
			}

			if (_timeoutPromptFormula != null && _timeoutPromptFormula.length() > 0) {
				_timeoutPromptExpr = new Expression();
				_timeoutPromptExpr.validate(context,_timeoutPromptFormula,expectedTypes,false);
				_timeoutPromptExpr.preprocess(context);
			}
			
			if (promptFormulaNoMatch != null && promptFormulaNoMatch.length() > 0) {
				promptExprNoMatch = new Expression();
				promptExprNoMatch.validate(context,promptFormulaNoMatch,expectedTypes,false);
				promptExprNoMatch.preprocess(context);
			}

			if (promptFormulaLotMatch != null && promptFormulaLotMatch.length() > 0) {
                promptExprLotMatch = new Expression();
                promptExprLotMatch.validate(context,promptFormulaLotMatch,expectedTypes,false);
                promptExprLotMatch.preprocess(context);
			}

			if (promptFormulaSelection != null && promptFormulaSelection.length() > 0) {
				promptExprSelection = new Expression();
				promptExprSelection.validate(context,promptFormulaSelection,expectedTypes,false);
				promptExprSelection.preprocess(context);
			}

			if (promptFormulaInvalid != null && promptFormulaInvalid.length() > 0) {
				promptExprInvalid = new Expression();
				promptExprInvalid.validate(context,promptFormulaInvalid,expectedTypes,false);
				promptExprInvalid.preprocess(context);
			}

			if (promptFormulaStartOver != null && promptFormulaStartOver.length() > 0) {
				promptExprStartOver = new Expression();
				promptExprStartOver.validate(context,promptFormulaStartOver,expectedTypes,false);
				promptExprStartOver.preprocess(context);
			}

			if (promptFormulaOperator != null && promptFormulaOperator.length() > 0) {
				promptExprOperator = new Expression();
				promptExprOperator.validate(context,promptFormulaOperator,expectedTypes,false);
				promptExprOperator.preprocess(context);
			}

		}catch(Exception e){
			throw new WFPreprocessException("NameToUserStep: Validating prompt expression: ", e);				
		}
        
        // The dialog gets the configured retry count reduced by one, e.g. 3 gives 2, and 1 or
        // less gives 0. The configured count itself is left as it is.
        if (maxNumRetries > 1) {
            maxErrors = maxNumRetries - 1;
        } else {
            maxErrors = 0;
        }
    }

    /**
     * Reads the version number first, then either the current layout or the older layout that
     * number names.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
        objectVersion = in.readInt();
        // Only version 11 takes the current path; everything else goes through
        // readObjectIncompatibleVersion.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Always writes the current version and layout, so a step read from an older layout is saved
     * in the new one.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Version 11 layout: the version 10 fields followed by the eight optional prompt formulas, in
     * the same order as writeObjectCurrentVersion writes them.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        readObjectVersionTen(stream);
        _errorPromptFormula = (String)stream.readObject();
        _timeoutPromptFormula = (String)stream.readObject();
        promptFormulaNoMatch = (String)stream.readObject();
        promptFormulaLotMatch = (String)stream.readObject();
        promptFormulaSelection = (String)stream.readObject();
        promptFormulaInvalid = (String)stream.readObject();
        promptFormulaStartOver = (String)stream.readObject();
        promptFormulaOperator = (String)stream.readObject();
    }

     /**
      * Version 10 layout: the version 9 fields followed by the name search order.
      */
     private void readObjectVersionTen(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
     	readObjectVersionNine(stream);
        searchFirstLastOrder = stream.readInt();
    }
     /**
      * Version 9 layout: the fields shared by versions 9 to 11. The read order must match
      * writeObjectCurrentVersion field for field, or every later value will be misread.
      */
     private void readObjectVersionNine(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        numMatchesThreshold = stream.readInt();
        mediaOption = stream.readInt();
        contactVarName = (String)stream.readObject();
        isOperator = stream.readBoolean();
        promptExprFormula = (String)stream.readObject();
		numberOfOutputBranches = stream.readInt();
        promptChoice = stream.readInt();
        termKey = (Character)stream.readObject();
        cancelKey = (Character)stream.readObject();
        bargeIn = stream.readBoolean();
        continueOnPromptErrors = stream.readBoolean();
    }

    /**
     * Version 8 layout: the version 5 fields plus the terminating and cancel keys.
     */
    private void readObjectVersionEight(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarType = (String)stream.readObject();
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String)stream.readObject();
        numMatchesThreshold = stream.readInt();
        operatorExtnVar = (String)stream.readObject();
        operatorExtn = (String)stream.readObject();
        mediaVarName = (String)stream.readObject();
        mediaOption = stream.readInt();
        termKey = (Character)stream.readObject();
        cancelKey = (Character)stream.readObject();
        // Fields that this layout lacks get the values that keep the legacy behaviour: the
        // triggering contact and no custom prompt formula.
        contactVarName = "--Triggering Contact--";
        promptExprFormula = "";
        // Older layouts have no operator flag, so operator support is on exactly when an operator
        // extension variable is named.
        isOperator = operatorExtnVar != null && !operatorExtnVar.equals("") ? true : false;
        // Marks the step as legacy, so execute, createUserPrompt and convert take the pre-6 paths
        // even though the stream said 8.
        objectVersion = 5;
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }
    /**
     * Version 6 layout: the version 9 fields without the keys, barge-in and prompt-error flags,
     * which are set to their defaults here.
     */
    private void readObjectVersionSix(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        numMatchesThreshold = stream.readInt();
        mediaOption = stream.readInt();
        contactVarName = (String)stream.readObject();
        isOperator = stream.readBoolean();
        promptExprFormula = (String)stream.readObject();
		numberOfOutputBranches = stream.readInt();
        promptChoice = stream.readInt();
        termKey = new Character('#');
        cancelKey = new Character('*');
        // Barge-in was not stored separately in these layouts, so it follows the interruptible
        // flag.
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }

    /**
     * Version 5 layout: the first layout to store addrVarType; the keys and prompt-error flag get
     * defaults.
     */
    private void readObjectVersionFive(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarType = (String)stream.readObject();
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String)stream.readObject();
        numMatchesThreshold = stream.readInt();
        operatorExtnVar = (String)stream.readObject();
        operatorExtn = (String)stream.readObject();
        mediaVarName = (String)stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = "--Triggering Contact--";
        promptExprFormula = "";
        termKey = new Character('#');
        cancelKey = new Character('*');
        isOperator = operatorExtnVar != null && !operatorExtnVar.equals("") ? true : false;
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }

    /**
     * Version 4 layout: like version 5 but without addrVarType, so the extension is assumed.
     */
    private void readObjectVersionFour(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarType = ADDR_VAR_TYPE_EXTENSION;
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String)stream.readObject();
        numMatchesThreshold = stream.readInt();
        operatorExtnVar = (String)stream.readObject();
        operatorExtn = (String)stream.readObject();
        mediaVarName = (String)stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = "--Triggering Contact--";
        promptExprFormula = "";
        termKey = new Character('#');
        cancelKey = new Character('*');
        isOperator = operatorExtnVar != null &&
                    !operatorExtnVar.equals("") ? true : false;
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }

    /**
     * Version 3 layout: like version 4, with one extra boolean after mediaOption.
     */
    private void readObjectVersionThree(ObjectInputStream stream)  throws IOException, ClassNotFoundException {
        addrVarType = ADDR_VAR_TYPE_EXTENSION;
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String)stream.readObject();
        numMatchesThreshold = stream.readInt();
        operatorExtnVar = (String)stream.readObject();
        operatorExtn = (String)stream.readObject();
        mediaVarName = (String)stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = "--Triggering Contact--";
        promptExprFormula = "";
        termKey = new Character('#');
        cancelKey = new Character('*');
        isOperator = operatorExtnVar != null &&!operatorExtnVar.equals("") ? true : false;
        // this version stores one more flag, which is read and discarded
        stream.readBoolean();
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }
    /**
     * Version 2 layout: same fields and defaults as version 4.
     */
    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarType = ADDR_VAR_TYPE_EXTENSION;
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String)stream.readObject();
        numMatchesThreshold = stream.readInt();
        operatorExtnVar = (String)stream.readObject();
        operatorExtn = (String)stream.readObject();
        mediaVarName = (String)stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = "--Triggering Contact--";
        promptExprFormula = "";
        termKey = new Character('#');
        cancelKey = new Character('*');
        isOperator = operatorExtnVar != null &&!operatorExtnVar.equals("") ? true : false;
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }
 
    /**
     * Version 1 layout: same fields as version 2, but it also sets versionOne, which makes
     * preprocess refuse to run the step.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException  {
        addrVarType = ADDR_VAR_TYPE_EXTENSION;
        addrVarName = (String)stream.readObject();
        inputLength = stream.readInt();
        maxNumRetries = stream.readInt();
        initialTimeout = stream.readInt();
        interdigitTimeout = stream.readInt();
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String)stream.readObject();
        numMatchesThreshold = stream.readInt();
        operatorExtnVar = (String)stream.readObject();
        operatorExtn = (String)stream.readObject();
        mediaVarName = (String)stream.readObject();
        mediaOption = stream.readInt();
        contactVarName = "--Triggering Contact--";
        promptExprFormula = "";
        termKey = new Character('#');
        cancelKey = new Character('*');
        isOperator = operatorExtnVar != null && !operatorExtnVar.equals("") ? true : false;
        versionOne = true;
        bargeIn = interruptible;
        continueOnPromptErrors = true;
    }

    /**
     * Current layout writer. The order here defines the version 11 stream format, and
     * readObjectVersionNine, readObjectVersionTen and readObjectCurrentVersion read it back in
     * this order.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(addrVarName);
        stream.writeInt(inputLength);
        stream.writeInt(maxNumRetries);
        stream.writeInt(initialTimeout);
        stream.writeInt(interdigitTimeout);
        stream.writeBoolean(flushInputBuffer);
        stream.writeBoolean(interruptible);
        stream.writeInt(numMatchesThreshold);
        stream.writeInt(mediaOption);
        stream.writeObject(contactVarName);
        stream.writeBoolean(isOperator);
        stream.writeObject(promptExprFormula);
		stream.writeInt(numberOfOutputBranches);
        stream.writeInt(promptChoice);
        stream.writeObject(termKey);
        stream.writeObject(cancelKey);
        stream.writeBoolean(bargeIn);
        stream.writeBoolean(continueOnPromptErrors);
        stream.writeInt(searchFirstLastOrder);
        stream.writeObject(_errorPromptFormula);
        stream.writeObject(_timeoutPromptFormula);
        stream.writeObject(promptFormulaNoMatch);
        stream.writeObject(promptFormulaLotMatch);
        stream.writeObject(promptFormulaSelection);
        stream.writeObject(promptFormulaInvalid);
        stream.writeObject(promptFormulaStartOver);
        stream.writeObject(promptFormulaOperator);
    }
    /**
     * Dispatches older layouts to their readers. Versions 9 and 10 are read directly. Version 7 is
     * rejected, and versions 1 to 6 and 8 need conversion when read at design time from a plain
     * stream.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
        switch(versionID) {
            // Unknown version numbers read nothing further, so the fields keep whatever
            // deserialization left them with.
            default : break;

            case 7: {
                throw new IOException("Name To User has no conversion for version 7!");
            }
            case 1: {
                // At design time, a stream that is not a WFObjectInput signals
                // WFConversionNeededException so that conversion can run; otherwise the old layout
                // is read directly.
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                } else {
                    readObjectVersionOne(stream);
                }
                break;
            }
            case 2: {
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                } else {
                    readObjectVersionTwo(stream);
                }
                break;
            }
            case 3: {
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                } else {
                    readObjectVersionThree(stream);
                }
                break;
            }
            case 4: {
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                } else {
                    readObjectVersionFour(stream);
                }
                break;
            }
            case 5: {
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                } else {
                    readObjectVersionFive(stream);
                }
                break;
            }
            case 6: {
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                } else {
                    readObjectVersionSix(stream);
                }
                break;
            }
			case 8 : {
				if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
					throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
				} else {
                    readObjectVersionEight(stream);
				}
				break;
			}
            case 9 : {
                readObjectVersionNine(stream);
                break;
            }
            case 10 : {
                readObjectVersionTen(stream);
                break;
			} 
        }
    }


    /**
     * Single source of the version number that writeObject emits and readObject compares against.
     */
    private int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Rewrites a legacy step into the newer model. It inserts a CreateContainerPromptStep for the
     * prompt, optional operator labels and branches, a retry loop for extension lookups, and a
     * GetUserInfoStep that derives the old address from the User the step now produces.
     */
    public void convert(WFConverter converter) throws IOException {
        // Applies only to steps read from legacy layouts; steps read as 6, 9, 10 or 11 are left
        // unchanged.
        if (objectVersion <= 5 || objectVersion == 8 || objectVersion == 7) {
            CreateContainerPromptStep escStep = (CreateContainerPromptStep)converter.insertBefore((createContainerPromptStepBeanInfoClass == null ? (createContainerPromptStepBeanInfoClass = loadClass("com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo")) : createContainerPromptStepBeanInfoClass).getName());

            // The prompt strings mirror createUserPromptForVersionFive: the custom prompt plus the
            // system prompt, then the system prompt alone, or just the system prompt when no
            // custom prompt is set.
            String[] arr = null;
            if (mediaOption == 1) {
                arr = new String[] {mediaVarName + "+SP[AA\\AANameDial]", "SP[AA\\AANameDial]"};
            } else if (promptAddress == null || promptAddress.length() == 0) {
                arr = new String[] { "SP[AA\\AANameDial]" };
            } else {
                arr = new String[] {"P[" + promptAddress + "]" + "+SP[AA\\AANameDial]", "SP[AA\\AANameDial]" };
            }

            escStep.setPromptStrings(arr);
            escStep.setOutputVarName(PROMPT_NAME);
            escStep.setContainerType(1);
            converter.addVar(PROMPT_NAME, (playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass).getName(), EmptyPrompt.prompt);
            // Switches the step to a customized prompt read from the new Playable variable,
            // replacing the legacy promptAddress and mediaVarName settings.
            promptChoice = 1;
            promptExprFormula = PROMPT_NAME;


            // With labelCount at 0 this is "Name_To_User_Label0"; it becomes the operator retry
            // target when isOperator is set.
            String labelName = VAR_NAME + "_Label" + labelCount;
            // Relabels to the four-output layout and lets the converter refresh the branches
            // before steps are inserted into the operator branch.
            if (isOperator) {
                setAllOutputLabels(null);
                converter.updateStepBranch();
                labelCount++;
                StepLabel labelStep = (StepLabel)converter.insertAt(0, (stepLabelBeanInfoClass == null ? (stepLabelBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepLabelBeanInfo")) : stepLabelBeanInfoClass).getName());
                labelStep.setLabel(labelName);
            }
            // For extension lookups, adds a counter variable set to 0 and a loopback label before
            // the step, plus a fail label in branch 2, so that an empty result can be retried up
            // to maxNumRetries times.
            if (addrVarType.equals(ADDR_VAR_TYPE_EXTENSION)) {
                IntegerVariable counter = new IntegerVariable();
                counter.setName(VAR_NAME + "_Counter");
                converter.addVar(counter.getName(), counter.getTypeName(), counter.getValue());

                StepAssign initCounter = (StepAssign)converter.insertBefore((stepAssignBeanInfoClass == null ? (stepAssignBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepAssignBeanInfo")) : stepAssignBeanInfoClass).getName());
                Expression expr = new Expression();
                expr.setFormula("0");
                initCounter.setNameValue(counter.getName(), expr);

                // Label numbering continues from labelCount. With the operator branch present the
                // labels are _Label0 (operator), _Label1 (loopback) and _Label2 (fail); without it
                // they are _Label0 and _Label1.
                String loopbackName = VAR_NAME + "_Label" + labelCount;
                labelCount++;

                StepLabel loopback = (StepLabel)converter.insertBefore((stepLabelBeanInfoClass == null ? (stepLabelBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepLabelBeanInfo")) : stepLabelBeanInfoClass).getName());
                loopback.setLabel(loopbackName);
                String failLabelName = VAR_NAME + "_Label" + labelCount;
                labelCount++;
                StepLabel failLabel = (StepLabel)converter.insertAt(2, (stepLabelBeanInfoClass == null ? (stepLabelBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepLabelBeanInfo")) : stepLabelBeanInfoClass).getName());
                failLabel.setLabel(failLabelName);

                // Builds the branches of the first If step once the converter has created it: the
                // counter is incremented and then tested by a second If step.
                WFConvertable ifConverter = new WFConvertable() {
                    static Class stepIfBeanInfoClass;
                    static Class stepIncBeanInfoClass;				
                    static Class loadClass(String className) {
                        try{
                            return Class.forName(className);
                        }catch(ClassNotFoundException e){
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    public void convert(WFStep step, WFConverter converter) throws IOException {
                        if (step instanceof StepIf) {

                            // Fills the second If step. Its first branch jumps to the fail label
                            // once the counter reaches the limit. Its second branch resets the
                            // prompt variable to the system prompt alone and jumps back to the
                            // loopback label.
                            WFConvertable ifConverter2 = new WFConvertable() {
                                static Class stepGotoBeanInfoClass;

                                static Class stepAssignBeanInfoClass;
                                static Class loadClass(String className) {
                                    try{
                                        return Class.forName(className);
                                    }catch(ClassNotFoundException e){
                                        throw new NoClassDefFoundError(e.getMessage());
                                    }
                                }

                                public void convert(WFStep step, WFConverter converter) throws IOException {
                                    if (step instanceof StepIf) {
                                        StepGoto sucStep = (StepGoto)converter.insertAt(0, (stepGotoBeanInfoClass == null ? (stepGotoBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepGotoBeanInfo")) : stepGotoBeanInfoClass).getName());
                                        sucStep.setLabel(failLabelName);
                                        StepGoto failStep = (StepGoto)converter.insertAt(1, (stepGotoBeanInfoClass == null ? (stepGotoBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepGotoBeanInfo")) : stepGotoBeanInfoClass).getName());
                                        failStep.setLabel(loopbackName);
                                        StepAssign assignPrompt = (StepAssign)converter.insertAt(1, (stepAssignBeanInfoClass == null ? (stepAssignBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepAssignBeanInfo")) : stepAssignBeanInfoClass).getName());
                                        Expression myExpr = new Expression();
                                        myExpr.setFormula("SP[AA\\AANameDial]");
                                        assignPrompt.setNameValue(PROMPT_NAME, myExpr);

                                    } else {
                                        throw new IOException("ERROR! Expected an If Step but got a " + step.getTypeName());
                                    }
                                }
                            };

                            StepIf secIf = (StepIf)converter.insertAt(0, (stepIfBeanInfoClass == null ? (stepIfBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepIfBeanInfo")) : stepIfBeanInfoClass).getName(), ifConverter2);
                            Expression ifExpr2 = new Expression();
                            // With the default maxNumRetries of 3, the formula is
                            // "Name_To_User_Counter >= 3".
                            ifExpr2.setFormula(counter.getName() + " >= " + maxNumRetries);
                            secIf.setExpr(ifExpr2);
                            StepInc bstep = (StepInc)converter.insertAt(0,(stepIncBeanInfoClass == null ? (stepIncBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepIncBeanInfo")) : stepIncBeanInfoClass).getName());
                            bstep.setVarName(counter.getName());


                        } else {
                            throw new IOException("ERROR! Expected an If Step but got a " + step.getTypeName());
                        }
                    }
                };

                StepIf firstIf = (StepIf)converter.insertAt(0, (stepIfBeanInfoClass == null ? (stepIfBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepIfBeanInfo")) : stepIfBeanInfoClass).getName(), ifConverter);
                Expression ifExpr1 = new Expression();
                // The retry loop is entered when the old address variable is still null after the
                // user-info lookup.
                ifExpr1.setFormula(addrVarName + " == " + "null");
                firstIf.setExpr(ifExpr1);
            }
            GetUserInfoStep userStep = null;
            // The operator branch gets the user-info lookup in its first position, and an
            // assignment of operatorExtnVar to the address variable followed by a goto back to
            // labelName at position 3.
            if (isOperator) {
                userStep = (GetUserInfoStep)converter.insertAt(0,(getUserInfoStepBeanInfoClass == null ? (getUserInfoStepBeanInfoClass = loadClass("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo")) : getUserInfoStepBeanInfoClass).getName());

                StepGoto gotoStep = (StepGoto)converter.insertAt(3,(stepGotoBeanInfoClass == null ? (stepGotoBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepGotoBeanInfo")) : stepGotoBeanInfoClass).getName());
                gotoStep.setLabel(labelName);
                StepAssign setStep = (StepAssign)converter.insertAt(3,(stepAssignBeanInfoClass == null ? (stepAssignBeanInfoClass = loadClass("com.cisco.wfframework.steps.core.StepAssignBeanInfo")) : stepAssignBeanInfoClass).getName());
                Expression expr = new Expression();
                expr.setFormula(operatorExtnVar);
                setStep.setNameValue(addrVarName, expr);
            } else {
                userStep = (GetUserInfoStep)converter.insertAt(0,(getUserInfoStepBeanInfoClass == null ? (getUserInfoStepBeanInfoClass = loadClass("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo")) : getUserInfoStepBeanInfoClass).getName());
            }
            // The old address variable becomes the matching output of GetUserInfoStep, chosen by
            // addrVarType with the same fallback to email as execute.
            if (addrVarType.equals(ADDR_VAR_TYPE_EXTENSION)) {
                userStep.setExtensionVarName(addrVarName);
            } else if (addrVarType.equals(ADDR_VAR_TYPE_USER_ID)) {
                userStep.setUserIdVarName(addrVarName);
            } else {
                userStep.setEmailVarName(addrVarName);
            }
            // Adds "Name_To_User_Var" as a User variable and makes it this step's result, so the
            // step stores a User and GetUserInfoStep extracts the old address from it.
            UserVariable myVar = new UserVariable();
            myVar.setName(VAR_NAME + "_Var");

            userStep.setUserVarName(myVar.getName());
            setAddrVarName(myVar.getName());
            converter.addVar(myVar.getName(), myVar.getTypeName(), myVar.getValue());

        }
    }

    /**
     * The listener methods go through verifyHelper, because vosHelper is transient and comes back
     * null after deserialization.
     */
    public void addVariableOutputsListener(WFVariableOutputsListener ol) {
        verifyHelper();
        vosHelper.addVariableOutputsListener(ol);
    }

    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol) {
        verifyHelper();
        return vosHelper.removeVariableOutputsListener(ol);
    }

    protected void fireOutputsChanged(WFVariableOutputsEvent evt) {
        verifyHelper();
        vosHelper.fireOutputsChanged(evt);
    }

    /**
     * Creates the helper lazily. Listeners registered before serialization are not restored.
     */
    private void verifyHelper() {
        if (vosHelper == null) {
            vosHelper = new WFVariableOutputsStepHelper();
        }
    }
    
    public int getSearchFirstLastOrder() {
        return searchFirstLastOrder;
    }
    
    /**
     * Passed to the dialog's setSearchNameOrderType in execute; it is saved from layout version 10
     * onwards.
     */
    public void setSearchFirstLastOrder(int searchFirstLastOrder) {
        this.searchFirstLastOrder = searchFirstLastOrder;
    }

    /**
     * The optional prompt formulas are saved only in the version 11 layout; preprocess compiles
     * each non-empty one into its expression.
     */
    public String getErrorPromptFormula() {
        return _errorPromptFormula;
    }
    
    public void setErrorPromptFormula(String formula) {
        _errorPromptFormula = formula;
    }


    public String getTimeoutPromptFormula() {
        return _timeoutPromptFormula;
    }
    
    public void setTimeoutPromptFormula(String formula) {
        _timeoutPromptFormula = formula;
    }

    
    public String getPromptFormulaNoMatch() {
        return promptFormulaNoMatch;
    }
    
    public void setPromptFormulaNoMatch(String formula) {
        promptFormulaNoMatch = formula;
    }
    
    public String getPromptFormulaLotMatch() {
        return promptFormulaLotMatch;
    }
    
    public void setPromptFormulaLotMatch(String formula) {
        promptFormulaLotMatch = formula;
    }
    
    public String getPromptFormulaSelection() {
        return promptFormulaSelection;
    }
    
    public void setPromptFormulaSelection(String formula) {
        promptFormulaSelection = formula;
    }
    
    public String getPromptFormulaInvalid() {
        return promptFormulaInvalid;
    }
    
    public void setPromptFormulaInvalid(String formula) {
        promptFormulaInvalid = formula;
    }
    
    public String getPromptFormulaStartOver() {
        return promptFormulaStartOver;
    }
    
    public void setPromptFormulaStartOver(String formula) {
        promptFormulaStartOver = formula;
    }

    public String getPromptFormulaOperator() {
        return promptFormulaOperator;
    }
    
    public void setPromptFormulaOperator(String formula) {
        promptFormulaOperator = formula;
    }

    /**
     * Resolves a class by name for the lazily cached Class fields, turning a missing class into a
     * NoClassDefFoundError so callers need not declare a checked exception.
     */
    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
