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
import com.cisco.dialog.RecognitionDialog;
import com.cisco.doc.Document;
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
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A menu step that plays a prompt and either routes single keys to configured outputs or, with
 * dial-by-extension, collects extension digits into a variable.
 */
public class DigitCollectMenuStep extends com.cisco.wf.steps.ivr.CoreIVRStep implements com.cisco.wfapi.step.WFVariableOutputsStep, com.cisco.wf.steps.ivr.Mnemonics, com.cisco.wf.steps.ivr.Constants, LogLevels, WFAppStep
{
  static final String STEP_NAME = "Dial-by-Extension Menu";
  static final String DIGITCOLLECT_OUTPUT_LABEL = "Digits Collected";
  static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
  private static final long serialVersionUID = 3160596192310687756L;

  private transient Log mcLog;

  private int maxNumRetries = 3;
  private transient int maxErrors = 0;
    private transient Expression timeoutExpr = null;
  private String timeoutFormula = "3";
    private transient Expression interdigitTimeoutExpr = null;
  private String interdigitTimeoutFormula = "3";
  private boolean flushInputBuffer = false;
  private boolean interruptible = true;
  private boolean bargeIn = true;
  private boolean continueOnPromptErrors = true;
  private String promptFormula = "";
    private transient Expression promptExpr = null;
  private String promptAddress = "";
  public static final int DTMF = 0;
  public static final int TEXT = 1;
  public static final int FEATUREKEY = 2;
  private int mediaType = DTMF;
  private static final int MenuStepCustomizer_INITIAL_NUM_OUTPUTS = 3;
  private static final java.lang.String MenuStepCustomizer_OUTPUT_LABEL_1 = "Output 1";
  private static final java.lang.String MenuStepCustomizer_OUTPUT_LABEL_2 = "Output 2";
  private static final java.lang.String MenuStepCustomizer_OUTPUT_LABEL_3 = "Output 3";
  private static final int MenuStepCustomizer_UNASSIGNED = -1;
  /**
   * Index is the key, 0 to 9 then '*' and '#', and the value is the output it leads to. By default
   * keys 1 to 3 lead to outputs 0 to 2, and the other keys are not in the grammar.
   */
  private int[] keyGroups = {MenuStepCustomizer_UNASSIGNED, 0, 1, 2,
	                           MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED,
	                           MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED,
	                           MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED,
	                           MenuStepCustomizer_UNASSIGNED, MenuStepCustomizer_UNASSIGNED};
  private String[] outputLabels = {MenuStepCustomizer_OUTPUT_LABEL_1, MenuStepCustomizer_OUTPUT_LABEL_2, MenuStepCustomizer_OUTPUT_LABEL_3, null, null, null, null, null, null, null, null, null, null};
  private int timeoutOutput = 0;
  private int numLabels = MenuStepCustomizer_INITIAL_NUM_OUTPUTS;
  private String contactVarName = "--Triggering Contact--";
  private transient int contactVarIndex = -1;
  private String mediaVarName = "";
  private int mediaOption = 0;
  private transient int mediaVarIndex = -1;
  protected transient Expression _errorPromptExpr = null;
  protected String _errorPromptFormula = "";
  protected transient Expression _timeoutPromptExpr = null;
  protected String _timeoutPromptFormula = "";
  private String inputVarName = "";
  private String extensionLengthFormula = "4";
    private transient Expression extensionLengthExpr = null;
  private boolean dbeEnable;
  private boolean dbeOverlap;
  /**
   * 'N' is the default terminating key and '*' the default cancel key. Both are handed to the
   * dialog unchanged.
   */
  private Character termKey = new Character('N');
  private Character cancelKey = new Character('*');

  private static final int CURRENT_VERSION = 2;
  private transient WFVariableOutputsStepHelper vosHelper =
      new WFVariableOutputsStepHelper();

  public DigitCollectMenuStep() {
    // Building the output points here gives a new step the default three menu outputs plus
    // Timeout, Unsuccessful and Digits Collected.
    setAllOutputLabels(null);
  }

  public int interrupt(WFWorkflowAppTask pTask, ApplicationInterruption pInterruption) {
    return 0;
  }

  public Object getStepProperty(WFWorkflowAppTask pTask, int pProperty) {
    // The maximum number of times to run an Unsuccessful Step.
    int OriginalMaxNumRetries = this.maxErrors + 1;

    // The WF Context, and the Timeout value.
    WFContext context = ((WFWorkflowTask) pTask).getContext();
    int timeout = 0; // The total time in milliseconds to run this step.

    // Attempt to retrieve the timeout from the context.
    try {
      // If evaluation fails, timeout stays 0, and the estimate counts only the 10 second allowance
      // for each attempt.
      timeout = getTimeout(context) * 1000; /* convert to milliseconds. */
    }
    // Analyze the exceptions thrown by getting the timeout.
    catch (WFEvaluationException wfee) {
      // Log the error.
      if (mcLog.isEnabled(LogLevels.XDEBUG5)) {
        mcLog.debug("DigitCollectMenuStep " + wfee.toString());
      }
    }

    // Each attempt may take the timeout plus 10 seconds.
    if (mcLog.isEnabled(LogLevels.XDEBUG5)) {
      mcLog.debug("DigitCollectMenuStep running "
          + OriginalMaxNumRetries * (timeout + 10000)
          + " milliseconds.");
    }

    switch (pProperty) {
      // Property 1 reports the estimate only when XDEBUG5 is enabled and 0 otherwise. Every other
      // property yields null.
      case WFAppStep.Property.EXPECTED_RUNNING_TIME:
        // Longest expected run time, only reported when XDEBUG5 logging is enabled.
        if (mcLog.isEnabled(LogLevels.XDEBUG5)) {
          return (new java.lang.Long(OriginalMaxNumRetries * (timeout + 10000)));
        }
        else {
          return (new java.lang.Long(0));
        }

      default:
        return (null);

    }
  }

  public void setAllOutputLabels(java.util.Enumeration mapping) {
    // Output points are laid out with the numLabels menu outputs first and then three fixed ones.
    // With numLabels 3, outputs 0 to 2 are the menu labels, 3 is Timeout, 4 is Unsuccessful and 5
    // is Digits Collected. execute returns offsets from timeoutOutput, so this layout and the
    // return values must stay in step.
    timeoutOutput = numLabels;
    setNumberOfOutputPoints(numLabels + 3);
    // outputLabels must hold at least numLabels entries, or this loop runs past the end of the
    // array.
    for (int i = 0; i < numLabels; i++) {
      setOutputLabelAt(i, outputLabels[i]);
    }

    setOutputLabelAt(timeoutOutput, "Timeout");
    setOutputLabelAt(timeoutOutput + 1, "Unsuccessful");
    setOutputLabelAt(timeoutOutput + 2, DIGITCOLLECT_OUTPUT_LABEL);

    // Listeners are only told about the change when a mapping is supplied. The constructor passes
    // null, so nothing is fired at construction, when no listener can be registered yet.
    if (mapping != null) {
      fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
    }
  }

  public void preprocess() throws WFPreprocessException {
    // mcLog is transient and is only set here, so preprocess must run before getStepProperty or
    // execute, both of which use the log without a null check.
    mcLog = Log.getLog(SUBFACILITYNAME);

    // The marker value means the contact comes from the task's trigger at run time, so no variable
    // index is resolved and contactVarIndex stays -1.
    if (!contactVarName.equals("--Triggering Contact--")) {
      contactVarIndex = preprocessPublic(contactVarName);
    }
    
    // Forms and sets the prompt formula.  The context is required to get the formula values from.
    try {
      WFContextDefinition context =
          getContainer().getContextDefinition();
      promptExpr = new Expression();
      // These are the only prompt types that createPromptFromExpression can turn into a Playable.
      Class[] expectedTypes = {java.lang.String.class, com.cisco.prompt.Playable.class, com.cisco.doc.Document.class};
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
          timeoutExpr.validate(context, timeoutFormula, java.lang.Integer.class, false);
        timeoutExpr.preprocess(context);
            
        interdigitTimeoutExpr = new Expression();
          interdigitTimeoutExpr.validate(context, interdigitTimeoutFormula, java.lang.Integer.class, false);
        interdigitTimeoutExpr.preprocess(context);
        
          extensionLengthExpr = new Expression();
          extensionLengthExpr.validate(context, extensionLengthFormula, java.lang.Integer.class, false);
          extensionLengthExpr.preprocess(context);
    }
    catch (Exception e) {
      throw new WFPreprocessException(
          ("DigitCollectMenuStep: " + e.getMessage()), e);
    }

    // The dialog's maximum number of errors is the stored count lowered by one. A configured 3
    // becomes 2, and 1 or less becomes 0. The stored count itself is left as configured.
    if (maxNumRetries > 1) {
      maxErrors = maxNumRetries - 1;
    }
    else {
      maxErrors = 0;
    }
  }

  public void compile(CompilationReport report) {
    WFContextDefinition context = getContainer().getContextDefinition();

    if (!contactVarName.equals("--Triggering Contact--") && !context.contains(contactVarName)) {        
      report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
    }
    
    // Validates the prompt formulas against the context.
    try {
      Class[] expectedTypes = {java.lang.String.class, com.cisco.prompt.Playable.class, com.cisco.doc.Document.class};
      
      // An empty initial prompt formula is a compile error, while empty error and timeout prompt
      // formulas are allowed and simply leave those prompts unset.
      if (promptFormula != null && promptFormula.length() > 0) {
        Expression expr = new Expression();
        expr.validate(context, promptFormula, expectedTypes, false);
        expr.typeCheck(context);
      }
      else {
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
    }
    catch (WFSemanticException e) {
      report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
    }
    catch (Exception e) {
      report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
    }
    try {
      // Check out the timeout formula.
      if (timeoutFormula != null && timeoutFormula.length() > 0) {
          Expression expr = new Expression();
          expr.validate(context, timeoutFormula, java.lang.Integer.class, false);
          expr.typeCheck(context);
      }
      else {
          report.addCompileError("Invalid timeout expression", CompilationReport.ERROR_LEVEL1);
      }
            
        if (interdigitTimeoutFormula != null && interdigitTimeoutFormula.length() > 0) {
            Expression expr = new Expression();
          expr.validate(context, interdigitTimeoutFormula, java.lang.Integer.class, false);
          expr.typeCheck(context);
      }
      else {
        report.addCompileError("Invalid Expression for DigitTimeout", CompilationReport.ERROR_LEVEL1);
      }

        if (extensionLengthFormula != null && extensionLengthFormula.length() > 0) {
            Expression expr = new Expression();
          expr.validate(context, extensionLengthFormula, java.lang.Integer.class, false);
          expr.typeCheck(context);
      }
      else {
        report.addCompileError("Invalid Extension Length expression", CompilationReport.ERROR_LEVEL1);
      }
    }
    catch (WFSemanticException e) {
      report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
    }
    catch (Exception e) {
      report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
    }
  }

  /**
   * Executes the step. Resolves the contact, configures the dial-by-extension
   * menu dialog, runs it and maps its result to an output.
   * 
   * @param task  the Task object
   * @exception WFExecutionException
   * @return the index of the output to follow
   */
  public int execute(WFWorkflowTask task) throws WFExecutionException {

    Playable prompt, errorPrompt = null, timeoutPrompt = null;
    Contact contact = null;

      // Instantiate the return value to be generic.  Assume an output in the 
      // generic range.
    int returnValue = 0;

    if (mcLog.isEnabled(LogLevels.DEBUG)) {
      mcLog.debug("Task:" + task.getID()
          + " Executing DigitCollectMenuStep");
    }

    // Retrieve the context and task ID.
    WFContext context = task.getContext();
    long taskID = task.getID();

    if (contactVarName.equals("--Triggering Contact--")) {
      if (task instanceof WFAppTask) {
        ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
        if (trigger instanceof ContactApplicationTrigger) {
          contact = ((ContactApplicationTrigger) trigger).getContact();
        }
        else {
          String eMsg =
              "Task:" + taskID
                  + " DigitCollectMenuStep: Wrong trigger type"
                  + trigger.getClass().getName();
          if (mcLog.isEnabled(LogLevels.DEBUG)) {
            mcLog.debug(eMsg);
          }
          throw new WFExecutionException(eMsg);
        }
      }
      else {
        String eMsg =
            "Task:" + taskID + " DigitCollectMenuStep: Wrong task type"
                + task.getClass().getName();
        if (mcLog.isEnabled(LogLevels.DEBUG)) {
          mcLog.debug(eMsg);
        }
        throw new WFExecutionException(eMsg);
      }
    }
    else {
      // A named contact variable that was not resolved in preprocess leaves the index at -1, and
      // the step then fails rather than guessing a contact.
      if (contactVarIndex != -1) {
        Object obj = context.getValue(contactVarIndex);
        if (obj != null) {
          if (obj instanceof Contact) {
            contact = (Contact) obj;
          }
          else {
            throw new WFExecutionException(
                "Task: "
                    + task.getID()
                    + " DigitCollectMenuStep: "
                    + contactVarName
                    + ", is not an instance of Contact.");
          }
        }
        else {
          throw new WFExecutionException(
              "Task:"
                  + task.getID()
                  + " DigitCollectMenuStep: "
                  + "contact object"
                  + contactVarName
                  + ", is NULL.");
        }
      }
      else {
        throw new WFExecutionException(
            "Task: "
                + task.getID()
                + " DigitCollectMenuStep: "
                + "variable, "
                + contactVarName
                + ", is not available in the workflow."
                + " A Current Version Run.");
      }
    }

    DialogChannel dialogChannel = null;

    dialogChannel =
        (DialogChannel) contact.getChannel(DialogChannel.class);

    if (dialogChannel != null) {
      mcLog.debug("channel created");
    }
    else {
      // A contact without a dialog channel cannot run a menu, so the step fails here instead of
      // continuing.
      throw new ChannelUnsupportedException("no dialog channel");
    }
    RecognitionDialog menu = null;
    try {
      menu =
          (RecognitionDialog) dialogChannel
              .create(com.cisco.dialog.RecognitionDialog.class);
    }
    catch (WFExecutionException e) {
      String errMessage = e.getMessage();
      if (mcLog.isEnabled(LogLevels.DEBUG)) {
        mcLog.debug(LogLevels.DEBUG, errMessage);
      }
      System.out.println(errMessage);
      throw e;
    }
    catch (Exception e) {
      if (mcLog.isEnabled(LogLevels.DEBUG)) {
        mcLog.debug(LogLevels.DEBUG, "Exception: " + e.getMessage());
      }
      System.out.println("Exception: " + e.getMessage());
      throw new WFExecutionException("Exception: " + e.getMessage(), e);
    }
    // Formulas are in seconds and the dialog takes milliseconds, so the default "3" becomes 3000.
    menu.setTimeout(getTimeout(context) * 1000);
    menu.setInterdigitTimeout(getInterdigitTimeout(context) * 1000);
    menu.setInterruptible(interruptible);
    menu.setFlushBufferedDigits(flushInputBuffer);
    menu.setMaxErrors(maxErrors);
    menu.setGrammar(createDigitsGrammar());
    menu.setBargeIn(bargeIn);
    menu.setContinueOnPromptErrors(continueOnPromptErrors);
    menu.setDialByExtensionEnabled(dbeEnable);
    menu.setDialByExtensionOverlapping(dbeOverlap);
    // The extension length caps how many digits are collected. The default formula "4" allows
    // four-digit extensions, and a null result gives 0.
    menu.setMaxDigits(getExtensionLength(context));
      menu.setTerminatingKey(termKey);
      menu.setCancelKey(cancelKey);
    int numRetries = 0;

    prompt = null;

    try {
      // The initial prompt is always evaluated. The error and timeout prompts are only evaluated
      // when preprocess built an expression for them, which it does only for non-empty formulas.
      prompt = createPromptFromExpression(context, promptExpr);

      if (_errorPromptExpr != null) {
        errorPrompt = createPromptFromExpression(context, _errorPromptExpr);
      }
      if (_timeoutPromptExpr != null) {
        timeoutPrompt = createPromptFromExpression(context, _timeoutPromptExpr);
      }
    }
    catch (WFEvaluationException e) {
      String errMessage =
          "Task: " + task.getID() + " DigitCollectMenuStep: "
              + "initial prompt expression evaluation error.";
      if (mcLog.isEnabled(LogLevels.DEBUG)) {
        mcLog.debug(errMessage, e);
      }
      // A failure in any of the three prompt expressions is reported with this message and stops
      // the step.
      throw new WFExecutionException(errMessage, e);
    }

    if (prompt != null) {
        menu.setPrompt(prompt);
    }

    // Add the Error Prompt and Timeout Prompt to the menu, if they are actually defined.
    if (errorPrompt != null) {
      menu.setErrorPrompt(errorPrompt);
    }
      if (timeoutPrompt != null) {
          menu.setTimeoutPrompt(timeoutPrompt);
      }

    DialogObject.Result result = null;
    try {
      result = menu.invoke();
    }
    catch (InterruptedException ie) {
      String errMessage =
          "DialogObject Interrupted: " + ie.getMessage();
      if (mcLog.isEnabled(LogLevels.DEBUG)) {
        mcLog.debug(LogLevels.DEBUG, errMessage);
      }
      System.out.println(errMessage);
      throw new ApplicationInterruptedException(errMessage, ie);
    }

    if (result instanceof RecognitionDialog.Result) {
      RecognitionDialog.Result menuResult =
          (RecognitionDialog.Result) result;
      String outputTag = menuResult.getTag();

      if (outputTag == null) {

          // A result with no tag has nothing to map to an output, so it takes the Unsuccessful
          // branch, the same as max errors or an unknown result type.
          returnValue = (timeoutOutput + 1);

      }
      else {
        if (menuResult.getType() == RecognitionDialog.Result.TYPE_MENU) {
          // Convert the outputTag to an output index.
          returnValue = (new Integer(outputTag)).intValue();

          if (mcLog.isEnabled(LogLevels.DEBUG)) {
            mcLog.debug("Task:" + task.getID()
                + " DigitCollectMenuStep return value: "
                + returnValue);
          }

          // The tag of a menu match is the key index the grammar was built from, so it indexes
          // keyGroups directly. Only keys whose group is not MenuStepCustomizer_UNASSIGNED were
          // added to the grammar, so the value read here is an output index, such as key '1'
          // giving output 0 with the default groups.
          returnValue = keyGroups[returnValue];
        }
        else {
          // Any result that is not a menu key match is treated as a collected extension. The
          // digits are stored in the variable named by inputVarName, and the step leaves through
          // the Digits Collected output.
          context.setValue(inputVarName, outputTag);

          returnValue = (timeoutOutput + 2);

          if (mcLog.isEnabled(LogLevels.DEBUG)) {
            mcLog.debug("Task:" + task.getID()
                + " DigitCollectMenuStep: Normal Keys collected: "
                + outputTag);
          }
        }
      }
    }
    else if (result instanceof DialogObject.Timeout) {

      // A timeout goes to the first fixed output, which sits right after the menu outputs.
      returnValue = (timeoutOutput);

    }
    else if (result instanceof DialogObject.MaxErrorsReached) {

      returnValue = (timeoutOutput + 1);

    }
    else {

      returnValue = (timeoutOutput + 1);

    }

    return (returnValue);

  }

  /**
   * Creates a prompt from the Expression object supplied in the parameter.
   * @param context The WFContext from which to retrieve the prompt data from
   * @param promptExpr The Expression from which to create the prompt 
   */
  private Playable createPromptFromExpression(WFContext context, Expression promptExpr) throws WFEvaluationException {
    
      Playable prompt;
    Class promptClassType;
    Document documentPrompt;
      
    prompt = null;

    try {
      // Get the promptClassType to see what type of prompt we are using.
        promptClassType = promptExpr.typeCheck(context);

      // The prompt kind is taken from the expression's static type. A String is wrapped as a
      // UserPrompt, a Playable is used as is, and a Document is wrapped as a DocumentPrompt. Any
      // other type is rejected.
      if (promptClassType == null) {
        throw new WFEvaluationException(
            "Prompt Undefined");
      }
      else if (promptClassType.getName().compareTo("java.lang.String") == 0) {
        String stringPrompt =
                (String) promptExpr.evaluate(context);
              prompt = new UserPrompt(stringPrompt);
        }
      else if (promptClassType.getName().compareTo(
                  "com.cisco.prompt.Playable") == 0) {
              prompt = (Playable) promptExpr.evaluate(context);
      }
      else if (promptClassType.getName().compareTo(
              "com.cisco.doc.Document") == 0) {
              documentPrompt = (Document) promptExpr.evaluate(context);
              prompt = new DocumentPrompt(documentPrompt);
      }
      else {
        throw new WFEvaluationException(
                  "Prompt type mismatch.");
      }

      return (prompt);
    }
    // Analyze the exceptions thrown during the getPrompt method.
    catch (WFSemanticException e) {
      // Semantic errors from the type check are rethrown as evaluation errors, so callers only
      // need to handle WFEvaluationException.
      throw new WFEvaluationException(e.getMessage() + "for Prompt", e);
    }
  }

  private com.cisco.grammar.MultiDigitWordGrammar createDigitsGrammar() {
    com.cisco.grammar.MultiDigitWordGrammar mdg =
      new com.cisco.grammar.MultiDigitWordGrammar();

      // Go through each key group
      for (int i = 0; i < keyGroups.length; i++) {
          
      if (keyGroups[i] != MenuStepCustomizer_UNASSIGNED) {


        char dChar;
          
          // Key indexes map to DTMF keys: 0 to 9 are the digits, 10 is '*' and 11 is '#'. Each
          // key's tag is its index as text, which execute parses back.
          if (i == 10) {
          dChar = '*';
        mdg.add(dChar, new Integer(10).toString());
        } else if (i == 11) {
        dChar = '#';
              mdg.add(dChar, new Integer(11).toString());
      } else if (i == 12) {
        dChar = 'A';
        mdg.add(dChar, new Integer(11).toString());
      } else if (i == 13) {
        dChar = 'B';
        mdg.add(dChar, new Integer(11).toString());
      } else if (i == 14) {
        dChar = 'C';
        mdg.add(dChar, new Integer(11).toString());
      } else if (i == 15) {
        dChar = 'D';
        mdg.add(dChar, new Integer(11).toString());
    } else {
      // Since the grammar is a Char to Word, the Char must be translated.
            dChar = String.valueOf(i).charAt(0);
            mdg.add(dChar, new Integer(i).toString());
        } // if
            
      } // if
          
    } // for
    return (mdg);
  }

  @Override
  public java.lang.String getDescription() {
    if (promptFormula.equals("")) {
      return new String("Dial-by-Extension Menu (contact: "
          + contactVarName + ")");
    }
    else {
      return new String("Dial-by-Extension Menu (contact: "
          + contactVarName + ", prompt: " + promptFormula + ")");
    }

  }

  void setContactVarName(String varName) {
    contactVarName = varName;
    informDescriptionListeners();
  }

  public String getContactVarName() {
    return (contactVarName);
  }

  // The timeout property in seconds 
  public void setTimeout(int duration) {
    // The duration is stored as formula text in seconds. It only takes effect once preprocess
    // builds timeoutExpr from it again.
    Integer tInt = new Integer(duration);
    timeoutFormula = new String(tInt.toString());
  }

  /**
   * Obtains the timeout value from the context according to the timeout formula and expression.
   * @param context  the WFContext object to use
   * @return the timeout value
   * @exception WFEvaluationException
   */
  public int getTimeout(WFContext context) throws WFEvaluationException {
    // A formula that evaluates to null yields 0 rather than an exception, and the same holds for
    // the extension length and interdigit timeout.
    Integer intObj = (Integer) timeoutExpr.evaluate(context);
    if (intObj != null) {
      return (intObj.intValue());
    }
    else {
      return (0);
    }
  }

    /**
     * Obtains the extension length from the context with the help of the
     * extension length expression.
     * 
     * @param context  the WFContext object in use
     * @return the extension length
     * @exception WFEvaluationException
     */
  public int getExtensionLength(WFContext context) throws WFEvaluationException {
      Integer intObj = (Integer) extensionLengthExpr.evaluate(context);
      if (intObj != null) {
          return (intObj.intValue());
      }
      else {
          return (0);
      }
  }

    /**
     * Sets the timeout formula using the string object.
     * @param formula  the string formula
     */
    public void setTimeoutFormula(String formula) {
      
      this.timeoutFormula = formula;
  }
  
    /**
     * Retrieves the timeout formula.
     * @return  the timeout formula
     */
    public String getTimeoutFormula() {
        return (this.timeoutFormula);
    }


  public void setMaxNumRetries(int aNum) {
    maxNumRetries = aNum;
  }

  public int getMaxNumRetries() {
    return (maxNumRetries);
  }

  public void setNumLabels(int aNum) {
    numLabels = aNum;
  }

  public int getNumLabels() {
    return (numLabels);
  }

  public void setFlushInputBufferFlag(boolean flag) {
    flushInputBuffer = flag;
  }

  public boolean getFlushInputBufferFlag() {
    return (flushInputBuffer);
  }

  public void setInterruptibleFlag(boolean flag) {
    interruptible = flag;
  }

  public boolean getInterruptibleFlag() {
    return (interruptible);
  }

  public void setBargeIn(boolean flag) {
    bargeIn = flag;
  }

  public boolean getBargeIn() {
    return (bargeIn);
  }

  public void setContinueOnPromptErrors(boolean flag) {
    continueOnPromptErrors = flag;
  }

  public boolean getContinueOnPromptErrors() {
    return (continueOnPromptErrors);
  }

  public String getPromptFormula() {
    return (promptFormula);
  }

  public void setPromptFormula(String formula) {
    promptFormula = formula;
  }

  public void setPromptAddress(String addr) {
    promptAddress = addr;
  }

  public String getPromptAddress() {
    return (promptAddress);
  }

  public void setMediaType(int aNum) {
    mediaType = aNum;
  }

  public int getMediaType() {
    return (mediaType);
  }

  /**
   * The array is stored as given, not copied. Its length should cover every key index that execute
   * can map, 0 to 11 by default.
   */
  public void setKeyGroups(int[] aKG) {
    keyGroups = aKG;
  }

  public int[] getKeyGroups() {
    // A copy is returned, so callers cannot change the key mapping through the result.
    int[] retVal = new int[keyGroups.length];
    for (int i = 0; i < keyGroups.length; i++) {
      retVal[i] = keyGroups[i];
    }
    return (retVal);
  }

  public void setOutputLabels(String[] ol) {
    outputLabels = ol;
  }

  public String[] getOutputLabels() {
    String[] retVal = new String[outputLabels.length];
    for (int i = 0; i < outputLabels.length; i++) {
      retVal[i] = outputLabels[i];
    }
    return (retVal);
  }

  public void setMediaVarName(String aName) {
    mediaVarName = aName;
  }

  public String getMediaVarName() {
    return (mediaVarName);
  }

  public void setMediaAddrOption(int anOption) {
    mediaOption = anOption;
  }

  public int getMediaAddrOption() {
    return (mediaOption);
  }

  public void setInputVarName(String varName) {
    inputVarName = varName;
  }

  public String getInputVarName() {
    return (inputVarName);
  }

    /**
     * Sets the extension length formula.
     * @param formula  the extension length formula
     */
  public void setExtensionLengthFormula(String formula) {
    this.extensionLengthFormula = formula;
  }
  
    /**
     * Returns the extension length formula.
     * @return the extension length formula
     * @see setExtensionLengthFormula
     */
    public String getExtensionLengthFormula() {
        return this.extensionLengthFormula;
    }

    /**
     * Custom serialization: the step is written as a version number
     * followed by its fields.
     */

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Serialized form is an int version followed by the fields in a fixed order. A stream of
    // version 2 is read as current; any other version goes to the fallback reader.
    int objectVersion = in.readInt();
    if (objectVersion == getVersionID()) {
        readObjectCurrentVersion(in);
    } else {
        readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
  }

    /** 
     * A helper of writeObject which does the actual write the fields
     * of DigitCollectMenuStep that has to be written to the persistent
     * storage.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException {

      // The order of these writes must match readObjectCurrentVersion field for field. Adding or
      // moving a field needs a new CURRENT_VERSION and a reader for the old layout.
      stream.writeInt(maxNumRetries);
      stream.writeObject(timeoutFormula);
        stream.writeObject(interdigitTimeoutFormula);
        stream.writeObject(termKey);
        stream.writeObject(cancelKey);
      stream.writeBoolean(flushInputBuffer);
      stream.writeBoolean(interruptible);
      stream.writeObject(promptAddress);
      stream.writeInt(mediaType);
      stream.writeInt(keyGroups.length);
      for (int i = 0; i < keyGroups.length; i++) {
          stream.writeInt(keyGroups[i]);
      }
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
        // The two formulas written here, the error prompt and the timeout prompt, are the only
        // ones absent from the version 1 layout. They sit between promptFormula and bargeIn.
        stream.writeObject(_errorPromptFormula);
        stream.writeObject(_timeoutPromptFormula);
        stream.writeBoolean(bargeIn);
        stream.writeBoolean(continueOnPromptErrors);
        stream.writeBoolean(dbeEnable);
        stream.writeBoolean(dbeOverlap);
        stream.writeObject(extensionLengthFormula);
        stream.writeObject(inputVarName);
    }

    /** 
     * A helper of readObject which does the actual read the fields
     * of DigitCollectMenuStep that has to be read from persistent storage.
     */
  private void readObjectCurrentVersion(ObjectInputStream stream)
      throws IOException, ClassNotFoundException {

      maxNumRetries = stream.readInt();
      timeoutFormula = (String) stream.readObject();
      interdigitTimeoutFormula = (String) stream.readObject();
      termKey = (Character) stream.readObject();
      cancelKey = (Character) stream.readObject();

      flushInputBuffer = stream.readBoolean();
      interruptible = stream.readBoolean();
      promptAddress = (String) stream.readObject();
      mediaType = stream.readInt();
      int keyGroupsLength = stream.readInt();
      keyGroups = new int[keyGroupsLength];
      for (int i = 0; i < keyGroupsLength; i++) {
          keyGroups[i] = stream.readInt();
      }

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
      _timeoutPromptFormula = (String) stream.readObject();
      bargeIn = stream.readBoolean();
      continueOnPromptErrors = stream.readBoolean();
      dbeEnable = stream.readBoolean();
      dbeOverlap = stream.readBoolean();
      extensionLengthFormula = (String) stream.readObject();
      inputVarName = (String) stream.readObject();
  }

    /** 
     * Reads the fields of a version 1 stream, which has no error and
     * timeout prompt formulas.
     */
    private void readObjectVersionOne(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {

        maxNumRetries = stream.readInt();
        timeoutFormula = (String) stream.readObject();
        interdigitTimeoutFormula = (String) stream.readObject();
        termKey = (Character) stream.readObject();
        cancelKey = (Character) stream.readObject();
        
        flushInputBuffer = stream.readBoolean();
        interruptible = stream.readBoolean();
        promptAddress = (String) stream.readObject();
        mediaType = stream.readInt();
        int keyGroupsLength = stream.readInt();
        keyGroups = new int[keyGroupsLength];
        for (int i = 0; i < keyGroupsLength; i++) {
            keyGroups[i] = stream.readInt();
        }
        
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
        // Version 1 streams have no error or timeout prompt formulas, so the read goes straight
        // from promptFormula to bargeIn. Those two fields are not assigned here.
        promptFormula = (String) stream.readObject();
    bargeIn = stream.readBoolean();
        continueOnPromptErrors = stream.readBoolean();
    dbeEnable = stream.readBoolean();
    dbeOverlap = stream.readBoolean();
        extensionLengthFormula = (String) stream.readObject();
        inputVarName = (String) stream.readObject();
    }

    /**
     * Delegates its work to version specific readObject's.
     * Unknown versions are ignored.
     * @param versionID The version identifier for serialization
     * @param stream The object input stream
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException {

        switch (versionID) {
        case 1:
            readObjectVersionOne(stream);
            break;
        // For an unknown version nothing is read, and none of the step's own fields are set from
        // the stream.
        default:
            break;
        }
    }

  private int getVersionID() {
      return CURRENT_VERSION;
  }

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
     * vosHelper is transient and is not recreated by readObject, so it is null after
     * deserialization. This rebuilds it before a listener is added or removed or a change is
     * fired.
     */
    private void verifyHelper() {
      if (vosHelper == null) {
          vosHelper = new WFVariableOutputsStepHelper();
    }
  }

    /**
     * Gets the state of the Dial By Extension Enable Flag.
     * @return  true if the Dial By Extension is enabled, otherwise false
     */
    public boolean getDbeEnable() {
        return dbeEnable;
    }

    /**
     * Sets the state of the Dial By Extension Enable Flag.
     * @param flag  the value to set the Dial By Extension Enable Flag
     */
    public void setDbeEnable(boolean flag) {
        dbeEnable = flag;
    }
    
    /**
     * Gets the state of the Dial By Extension Overlapping Flag.
     * @return  true if the Dial By Extension Overlapping is enabled, otherwise false
     */
    public boolean getDbeOverlap() {
        return dbeOverlap;
    }
    
    /**
     * Sets the state of the Dial By Extension Overlapping Flag.
     * @param flag  the value to set the Dial By Extension Overlapping Flag
     */
    public void setDbeOverlap(boolean flag) {
        dbeOverlap = flag;
    }

    /**
     * Gets the interdigit timeout formula stored in the step instance.
     * @return  the interdigit timeout formula
     */
    public String getInterdigitTimeoutFormula() {
        return interdigitTimeoutFormula;
    }
    
    /**
     * Gets the terminating key stored in the step instance.
     * @return  the terminating key
     */
    public Character getTerminatingKey() {
        return termKey;
    }

    /**
     * Gets the cancel key stored in the step instance.
     * @return  the cancel key
     */
    public Character getCancelKey() {
        return cancelKey;
    }
    
    /**
     * Sets the interdigit expression of the specified expression object.
     * @param expr  the expression to set from
     */
    public void setInterdigitTimeoutExpr(Expression expr) {
        // The expression and its formula are kept together, so the formula that gets serialized
        // matches the expression in use. A null argument throws here.
        interdigitTimeoutExpr = expr;
        interdigitTimeoutFormula = expr.getFormula();
    }
    
    /**
     * Sets the terminating key for the step instance to use.
     * @param chr  the character to use as the Terminating Key
     */
    public void setTerminatingKey(Character chr) {
        termKey = chr;
    }

    /**
     * Sets the cancel key for the step instance to use.
     * @param chr  the character to use as the Cancel Key
     */
    public void setCancelKey(Character chr) {
        cancelKey = chr;
    }
    
    /**
     * Gets the interdigit timeout as a value.
     * @param context  the WFContext to use
     * @return the time out interval value in seconds
     * @exception WFEvaluationException
     */
    private int getInterdigitTimeout(WFContext context) throws WFEvaluationException {
        Integer intObj = (Integer) interdigitTimeoutExpr.evaluate(context);
        if (intObj != null) {
            return (intObj.intValue());
        } else {
            return (0);
        }
    }
    
    /***
     * Gets the Error Prompt Formula
     * returns the formula defined in the formula field.
     * @return The formula defined in the Error Prompt formula field.
     */
    public String getErrorPromptFormula() {
        return (_errorPromptFormula);
    }
    
    /***
     * Sets the Error Prompt Formula
     * to the designated string.
     * @param pFormula String to be set as the formula field.
     */
    public void setErrorPromptFormula(String pFormula) {
        this._errorPromptFormula = pFormula;
    }
    
    /***
     * Gets the Timeout Prompt Formula
     * returns the formula defined in the formula field.
     * @return The formula defined in the Timeout Prompt formula field.
     */
    
    public String getTimeoutPromptFormula() {
        return (_timeoutPromptFormula);
    }
    
    /***
     * Sets the Timeout Prompt Formula
     * to the designated string.
     * @param pFormula String to be set as the formula field.
     */
    public void setTimeoutPromptFormula(String pFormula) {
        this._timeoutPromptFormula = pFormula;
    }
}
