/*
 * Implements a workflow step that asks the caller, over a contact's dialog channel, to confirm yes
 * or no, and routes to one of four exits: Yes, No, Timeout or Unsuccessful. Setters store the
 * prompt and grammar formulas as text. compile checks those formulas, and preprocess parses them
 * into transient expressions and resolves the contact variable's slot, both of which execute
 * needs. execute evaluates the prompts against the task context, then builds, configures and
 * invokes an ExplicitConfirmDialog and maps its result to an exit index. The formulas, settings
 * and output parameters are serialized behind a leading version number; the parsed expressions and
 * indices are not.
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
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.doc.Document;
import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class ExplicitConfirmStep extends CoreIVRStep 
    implements Mnemonics, Constants, LogLevels, WFAppStep {
  private static final long   serialVersionUID = -1;

  static final String STEP_NAME = "Explicit Confirmation";
  static final String SUBFACILITYNAME = "STEP_EXPLICITCONFIRM";
  static final String STEP_CONNECTION_0 = "Yes";
  static final String STEP_CONNECTION_1 = "No";
  static final String STEP_CONNECTION_2 = "Timeout";
  static final String STEP_CONNECTION_3 = "Unsuccessful";

  /**
   * Exit indices returned by execute; the constructor pairs each with the label above, so 0 is Yes
   * and 3 is Unsuccessful.
   */
  static final int STEP_CONNECTION_YES = 0;
  static final int STEP_CONNECTION_NO = 1;
  static final int STEP_CONNECTION_TIMEOUT = 2;
  static final int STEP_CONNECTION_ERROR = 3;

  private String strTypeName = null;
  /**
   * Assigned only in preprocess and transient, so it is null after construction or deserialization
   * until preprocess runs; getStepProperty and execute read it without a null check.
   */
  private transient Log tLog;

  protected Vector outputParams = new Vector();

  /**
   * Reply timeout in seconds; execute and getStepProperty multiply it by 1000.
   */
  private int _timeout;
  /**
   * Configured attempt count; preprocess lowers it by one before execute passes it to the dialog
   * as the maximum error count.
   */
  private int _retries=3;
  private String _keyYes;
  private String _keyNo;

  private Boolean _interruptible = Boolean.TRUE;
  private Boolean _flushDTMFFlag = Boolean.TRUE;
  /**
   * This marker value selects the task's triggering contact; any other value names a workflow
   * variable that must hold a Contact.
   */
  private String contactVarName="--Triggering Contact--";
  /**
   * Context slot of the contact variable, filled by preprocess; -1 means either the triggering
   * contact is used or the name was not resolved.
   */
  private transient int contactVarIndex=-1;
  private transient int _initialPromptIndex=-1;
  private transient int _errorPromptIndex=-1;
  private transient int _timeoutPromptIndex=-1;
  private transient int _grammarIndex=-1;
  /**
   * The parsed prompt expressions are transient and rebuilt by preprocess from the formula
   * strings, which are what gets serialized.
   */
  private transient Expression _initialPromptExpr=null;
  private String _initialPromptFormula="";

  private transient Expression _errorPromptExpr = null;
  private String _errorPromptFormula = "";

  private transient Expression _timeoutPromptExpr = null;
  private String _timeoutPromptFormula = "";

  private boolean bargeIn=true;
  private boolean continueOnPromptErrors=true;

  /**
   * An empty string means no grammar is set on the dialog; grammarExpr is built only otherwise.
   */
  private String _grammar = "";
  private transient Expression grammarExpr = null;

  /**
   * Written ahead of the fields by writeObject; readObject reads the fields only when the stream
   * carries this same number.
   */
  private static final long CURRENT_VERSION = 1;


  /**
   * Declares the four exits in the same order as the index constants.
   */
  public ExplicitConfirmStep() {
    super();
    setNumberOfOutputPoints(4);
    setOutputLabelAt(STEP_CONNECTION_YES, STEP_CONNECTION_0);
    setOutputLabelAt(STEP_CONNECTION_NO, STEP_CONNECTION_1);
    setOutputLabelAt(STEP_CONNECTION_TIMEOUT, STEP_CONNECTION_2);
    setOutputLabelAt(STEP_CONNECTION_ERROR, STEP_CONNECTION_3);
  }

  /**
   * Returns 0 for every interruption without acting on the task.
   */
  public int interrupt(WFWorkflowAppTask task, 
		       ApplicationInterruption reason) {
    return 0;
  }

  /**
   * Answers only EXPECTED_RUNNING_TIME; every other property yields null.
   */
  public Object getStepProperty(WFWorkflowAppTask task, 
				int property) {

    if(tLog.isEnabled(LogLevels.XDEBUG5))
      tLog.debug("ExplicitConfirm Step running time: " + (_retries *
						  (_timeout*1000+20000)) +
		 " milliseconds.");
    switch (property) {
    // Estimate is retries times (timeout in ms plus 20 s): with retries 2 and timeout 5, 2 × (5000
    // + 20000) = 50000 ms. It is returned only while XDEBUG5 logging is enabled; otherwise the
    // value is 0.
    case WFAppStep.Property.EXPECTED_RUNNING_TIME:	// runtime
      if(tLog.isEnabled(LogLevels.XDEBUG5))
	return (new Long((_retries * (_timeout*1000+20000))));
      else 
	return(new Long(0));
    default:
      return (null);
    }
  }

  /**
   * Must run before execute: it sets up the log, resolves the contact variable's slot, and parses
   * the three prompt formulas and the grammar against the workflow's context definition.
   */
  public void preprocess() throws WFPreprocessException {
    tLog = Log.getLog("STEP_MEDIA_CONTROL");
    WFContextDefinition context=getContainer().
      getContextDefinition();
    Class[] expectedTypes=null;

    // Only a named variable needs a slot lookup; the triggering contact is taken from the task at
    // run time.
    if (!contactVarName.equals("--Triggering Contact--")) {
      //Preprocess contact variable
      contactVarIndex=super.preprocessPublic(contactVarName);
    }
    else { //its the triggering contact ...
      contactVarIndex=-1;
      if (tLog.isEnabled(LogLevels.DEBUG))
	tLog.debug("ExplicitConfirm.Preprocess(): contactVarName is empty");
    }

    try {
      // A prompt formula may produce a String, a Playable or a Document, which are the three cases
      // createPrompt handles.
      expectedTypes = new Class[]{java.lang.String.class,
				  Playable.class, 
				  Document.class};
      
      //Compile the Initial Prompt Forumla, full validation.
      _initialPromptExpr=new Expression();
      _initialPromptExpr.validate(context, _initialPromptFormula,
				  expectedTypes, false);
      _initialPromptExpr.preprocess(context);
      //Compile the Error Prompt Forumla, full validation.
      _errorPromptExpr=new Expression();
      _errorPromptExpr.validate(context, _errorPromptFormula,
				  expectedTypes, false);
      _errorPromptExpr.preprocess(context);
      //Compile the timeout Prompt Forumla, full validation.
      _timeoutPromptExpr=new Expression();
      _timeoutPromptExpr.validate(context, _timeoutPromptFormula,
				  expectedTypes, false);
      _timeoutPromptExpr.preprocess(context);
    }
    catch (Exception e) {
      // Failures here are logged and not rethrown; compile is the method that reports bad prompt
      // formulas.
      tLog.debug("ExplicitConfirm::Preprocess, got exception"+e.toString());		 
    }

    // Grammar parsing is skipped for an empty grammar, matching the same check in execute.
    if(!_grammar.equals("")) {
      //Compile the grammar expression
      try {
	expectedTypes = new Class[] {Recognizable.class};
	grammarExpr = new Expression();
	grammarExpr.validate(context, _grammar, expectedTypes, false);
	grammarExpr.preprocess(context);
      }
      catch (Exception e) {
      }
    }
    // Example: the default 3 becomes 2, 2 becomes 1, and 1 or less becomes 0.
    if(_retries>1) _retries--;  //one attempt fewer than configured
    else _retries=0;
  }

  /**
   * Resolves the contact, creates and configures the dialog, evaluates the prompts and grammar,
   * invokes the dialog, and returns the exit index for its result.
   */
  public int execute(WFWorkflowTask task)
    throws WFExecutionException {

    Playable initialPrompt=null;
    Playable errorPrompt=null;
    Playable timeoutPrompt=null;
    Contact contact = null;

    if (tLog.isEnabled(LogLevels.DEBUG))
      tLog.debug("Task:" + task.getID() + " Executing ExplicitConfirm Step ");

    WFContext context=task.getContext();
    long taskID = task.getID();

    // Triggering-contact mode needs an application task whose trigger is a contact trigger; any
    // task that is not a WFAppTask fails here.
    if (contactVarName.equals("--Triggering Contact--")) {
      if ((task instanceof WFAppTask) == false) {
	String eMsg = "Task:"+taskID+" ExplicitConfirmStep: Wrong task type"+
	  task.getClass().getName();
	if (tLog.isEnabled(LogLevels.DEBUG))
	  tLog.debug(eMsg);
	throw new WFExecutionException(eMsg);
      }
      
      ApplicationTrigger trigger=((WFAppTask)task).getTrigger();
      contact = ((ContactApplicationTrigger)trigger).getContact();
    }
    else {
      // A value of -1 here means preprocess could not resolve the named variable.
      if (contactVarIndex == -1)
	throw new WFExecutionException("Task: "+task.getID()+ 
				       " ExplicitConfirmStep: variable, "+
       "is not available in the workflow. A Current Version Run.");
      Object obj = context.getValue(contactVarIndex);
      if (obj == null)
	throw new WFExecutionException("Task:"+task.getID()+
	  " ExplicitConfirmStep: contact object, is NULL.");
      // A null or non-Contact value in the variable fails the step with an exception instead of
      // taking an exit.
      if ( !(obj instanceof Contact))
	throw new WFExecutionException("Task: "+task.getID()+
	  " ExplicitConfirmStep:"+contactVarName+
	  "is not an instance of Contact.");
      contact = (Contact)obj;
    }
    DialogChannel dialogChannel=null;
    // The contact must expose a dialog channel; without one the step throws rather than taking the
    // Unsuccessful exit.
    dialogChannel = ((DialogChannel)contact.getChannel(DialogChannel.class));

    if (dialogChannel == null)
      throw new ChannelUnsupportedException("no dialog channel");
       
    ExplicitConfirmDialog expConfirm=null;
    // A WFExecutionException from creation is logged and rethrown as is; any other exception is
    // wrapped so that it fits execute's declared exception.
    try {
       //Explicit Confirm Dialog
      expConfirm=(ExplicitConfirmDialog)
	dialogChannel.create(ExplicitConfirmDialog.class);
    }
    catch (WFExecutionException e) {
      String errMessage="DialogObject ClassNotFound: " + e.getMessage();
      if(tLog.isEnabled(LogLevels.DEBUG)){
	tLog.debug(LogLevels.DEBUG, errMessage);
      }
      System.out.println(errMessage);
      throw e;
    }
    catch (Exception e) {
      if(tLog.isEnabled(LogLevels.DEBUG)) {
        tLog.debug(LogLevels.DEBUG, "Exception: " + e.getMessage());
      }
      System.out.println("Exception: " + e.getMessage());
      throw new WFExecutionException(e.getMessage(), e);
    }

    // Seconds become milliseconds: a timeout of 10 is set as 10000.
    expConfirm.setTimeout(_timeout*1000L);
    expConfirm.setFlushBufferedDigits(_flushDTMFFlag);
    // _retries already holds the value lowered by preprocess.
    expConfirm.setMaxErrors(_retries);
    expConfirm.setInterruptible(_interruptible);
    expConfirm.setBargeIn(bargeIn);
    expConfirm.setContinueOnPromptErrors(continueOnPromptErrors);

    int numRetries=0;
    try {
      // The initial prompt is always built, so an undefined one ends the step with an exception.
      // The error and timeout prompts are set only when their expressions exist and evaluate to
      // non-null, which means each of those is evaluated twice.
      initialPrompt=createPrompt(context, _initialPromptExpr);
      expConfirm.setInitialPrompt(initialPrompt);
      if(_errorPromptExpr!=null && 
	 _errorPromptExpr.evaluate(context)!=null) { 
	errorPrompt=createPrompt(context, _errorPromptExpr);
	expConfirm.setErrorPrompt(errorPrompt);
      }
      if(_timeoutPromptExpr!=null &&
	 _timeoutPromptExpr.evaluate(context)!=null) {
	timeoutPrompt=createPrompt(context, _timeoutPromptExpr);
	expConfirm.setTimeoutPrompt(timeoutPrompt);
      }
    }
    catch (WFEvaluationException e){
      // An evaluation failure in any prompt becomes an execution exception, so no dialog is
      // invoked.
      throw new WFExecutionException(e.getMessage(), e);
    }

    // grammarExpr is evaluated only for a non-empty grammar, matching the condition under which
    // preprocess built it.
    if(!_grammar.equals("")) {
      try {
        Recognizable obj =
	    (Recognizable)grammarExpr.evaluate(context);
        expConfirm.setGrammar(obj);
      }
      catch (WFEvaluationException e) {
        throw(new WFExecutionException(e.getMessage(), e));
      }
    }

    DialogObject.Result result=null;

    try {
      // An InterruptedException from invoke is rethrown as ApplicationInterruptedException;
      // execution errors are logged and rethrown unchanged.
      result=expConfirm.invoke();
    }
    catch(InterruptedException e){
      String eMsg = "Task:"+taskID+" ExplicitConfirmStep: Dialog Object was interrupted";
      if (tLog.isEnabled(LogLevels.DEBUG))
	tLog.debug(eMsg, e);
      throw new ApplicationInterruptedException(eMsg, e);
    }
    catch(WFExecutionException e){
      if (tLog.isEnabled(LogLevels.DEBUG))
	tLog.debug("Task:"+taskID+" ExplicitConfirmStep: Exception in invoke()", e);
      throw e;
    }

    // A ConfirmDialog result picks Yes or No by isConfirmed and a Timeout picks the Timeout exit.
    // MaxErrorsReached and any other result, including null, go to Unsuccessful.
    if ((result instanceof ConfirmDialog.Result)) {
         ConfirmDialog.Result expConfirmResult = (ConfirmDialog.Result)result;
    	if (expConfirmResult.isConfirmed () == true) {
	  return (STEP_CONNECTION_YES);
        } else {
	  return (STEP_CONNECTION_NO);
        }
    } else if ((result instanceof DialogObject.Timeout)) {
        return (STEP_CONNECTION_TIMEOUT);
    } else if ((result instanceof DialogObject.MaxErrorsReached)) {
	return (STEP_CONNECTION_ERROR);
    } else {
	return (STEP_CONNECTION_ERROR);
    }
   
  }

  /**
   * The contact variable name appears in getDescription's text, so description listeners are
   * notified; the new name is resolved only at the next preprocess.
   */
  public void setContactVarName(String varName) {
    contactVarName=varName;
    super.informDescriptionListeners();
  }

  public String getContactVarName() {
    return(contactVarName);
  }

  /**
   * Checks each prompt formula by validating and type-checking a throwaway expression, adding any
   * failure to the report. The initial prompt is required, so an empty or null formula is itself
   * an error, while empty error and timeout formulas are allowed.
   */
  public void compile(CompilationReport report) {
    WFWorkflow container = getContainer();
    WFContextDefinition context=container.getContextDefinition();
    //check the pre-set prompt
    if(_initialPromptFormula != null && _initialPromptFormula.length() > 0) {
      try {
        Expression expr = new Expression();
        Class[] expectedTypes = {java.lang.String.class,
				 Playable.class, Document.class};
        expr.validate(context, _initialPromptFormula,
		      expectedTypes, false);
        expr.typeCheck(context);
      } 
      catch (WFSemanticException e) {
	report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
      catch (Exception e) {
	report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
    } else {
      //empty prompt
      report.addCompileError("Invalid Expression for Inital Prompt Input",
			     CompilationReport.ERROR_LEVEL1); 
    }

    //check the pre-set prompt
    if(_errorPromptFormula != null && _errorPromptFormula.length() > 0) {
      try {
        Expression expr = new Expression();
        Class[] expectedTypes = {java.lang.String.class,
				 Playable.class, Document.class};
        expr.validate(context, _errorPromptFormula,
		      expectedTypes, false);
        expr.typeCheck(context);
      } 
      catch (WFSemanticException e) {
	report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
      catch (Exception e) {
	report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
    }

    //check the pre-set prompt
    if(_timeoutPromptFormula != null && _timeoutPromptFormula.length() > 0) {
      try {
        Expression expr = new Expression();
        Class[] expectedTypes = {java.lang.String.class,
				 Playable.class, Document.class};
        expr.validate(context, _timeoutPromptFormula,
		      expectedTypes, false);
        expr.typeCheck(context);
      } 
      catch (WFSemanticException e) {
	report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
      catch (Exception e) {
	report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
    }
  }

  /**
   * Caches the bean display name on the first call; if introspection fails or there is no
   * descriptor, the cached value is the string "null" and is never looked up again.
   */
  public String getTypeName() {
    if (strTypeName == null) {
        strTypeName = "null";
        BeanInfo bi;
        try {
            bi = Introspector.getBeanInfo(getClass());
            BeanDescriptor bd = bi.getBeanDescriptor();
            if (bd != null) {
                strTypeName = bd.getDisplayName();
            }
        } catch (IntrospectionException ie) {
        } catch (Exception e) {}
    }
    return (strTypeName);
  }

  public String getDescription() {
    return("Explicit Confirmation (contact: "+contactVarName+")");
  }

  public String getCompanyName() {
    return("Cisco Systems");
  }

  public int getMajorVersion() {
    return(1);
  }

  public int getMinorVersion() {
    return(0);
  }

  public Vector getOutputParams() {
    return(outputParams);
  }

  /**
   * Notifies description listeners in the same way as setContactVarName.
   */
  public void setOutputParams(Vector outputParams) {
    this.outputParams = outputParams;
    super.informDescriptionListeners();
  }

  public String getInitialPromptFormula () {
    return(_initialPromptFormula);
  }

   /**
    * Keeps the expression and its formula text together, since only the formula survives
    * serialization.
    */
   public void setInitialPromptExpr (Expression expr) {
    _initialPromptExpr = expr;
    _initialPromptFormula = expr.getFormula();
  }

  public String getErrorPromptFormula () {
    return(_errorPromptFormula);
  }

   /**
    * A null expression clears the formula to null, which compile treats like an empty formula and
    * skips.
    */
   public void setErrorPromptExpr (Expression expr) {
    _errorPromptExpr = expr;
    if (expr == null) {
      _errorPromptFormula = null;
    }
    else {
      _errorPromptFormula = expr.getFormula();
    }
  }

  public String getTimeoutPromptFormula () {
    return(_timeoutPromptFormula);
  }

   /**
    * Same handling as setErrorPromptExpr: a null expression leaves a null formula.
    */
   public void setTimeoutPromptExpr (Expression expr) {
    _timeoutPromptExpr = expr;
    if (expr == null) {
      _timeoutPromptFormula = null;
    }
    else {
      _timeoutPromptFormula = expr.getFormula();
    }
  }

 public int getTimeout () {
    return(_timeout);
  }

  public void setTimeout (int timeout) {
    _timeout = timeout;
  }

 public int getRetries () {
    return(_retries);
  }

  public void setRetries (int retries) {
    _retries = retries;
  }

  public String getGrammar () {
    return(_grammar);
  }

  public void setGrammar(String gram) {
    _grammar = gram;
  }


  public Boolean getIsInterruptible () {
    return(_interruptible);
  }

  public void setIsInterruptible (Boolean interruptible) {
    _interruptible = interruptible;
  }

   public void setBargeIn(boolean flag) {
    bargeIn = flag;
  }

  public boolean getBargeIn() {
    return (bargeIn);
  }

  public void setContinueOnPromptErrors(boolean flag) {
    this.continueOnPromptErrors = flag;
  }

  public boolean getContinueOnPromptErrors() {
    return (this.continueOnPromptErrors);
  }

  public Boolean getFlushDTMFFlag () {
    return(_flushDTMFFlag);
  }

  public void setFlushDTMFFlag (Boolean flag) {
    _flushDTMFFlag = flag;
  }

  /**
   * Chooses the wrapping by the expression's static type from typeCheck, not by the runtime value.
   * A String is wrapped in a UserPrompt, a Playable is used as is, and a Document is wrapped in a
   * DocumentPrompt. A null or any other type raises WFEvaluationException, and semantic errors are
   * rethrown as evaluation errors, so callers catch a single exception type.
   */
  private Playable createPrompt(WFContext context, 
				   Expression promptExpr)
    throws WFEvaluationException {

    Class promptClassType=null;
    Playable prompt=null;
    try {

      promptClassType=promptExpr.typeCheck(context);
      if (promptClassType == null)
	throw new WFEvaluationException("Prompt Undefined");
    
      if (promptClassType.getName().compareTo("java.lang.String") == 0) {
	String stringPrompt = (String) promptExpr.evaluate(context);
	prompt = new UserPrompt(stringPrompt);
      }
      else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
	prompt = (Playable)promptExpr.evaluate(context);
      }
      else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
	Document documentPrompt = (Document)promptExpr.evaluate(context);
	prompt = new DocumentPrompt(documentPrompt);
      } else {
	throw new WFEvaluationException("Prompt type mismatch: "+
					promptClassType.getName());
      }
      return(prompt);
    }
    catch(WFSemanticException e) {
      throw new WFEvaluationException(e.getMessage()+"for Prompt", e); 
    }
  }

  /**
   * The leading long selects the layout; only a stream carrying CURRENT_VERSION is read field by
   * field.
   */
  private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
    // read serialized version ID
    long objectVersion = in.readLong();

    // read all attributes if serialized version ID
    // is equal to current version ID.
    if(objectVersion == getVersionID()) {
      // read all attributes.
      readObjectCurrentVersion(in);
    }
    else {
      readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  /**
   * Writes the version first so that readObject can tell layouts apart.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // write current version ID
    out.writeLong(getVersionID());

    // write first revision of the attribute data.
    writeObjectCurrentVersion(out);
  }

  private long getVersionID() {
    return (CURRENT_VERSION);
  }


  /**
   * Field order must match writeObjectCurrentVersion exactly. The transient expressions and
   * indices are not in the stream and stay unset until preprocess runs.
   */
  private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
    // read current object data streams
    outputParams = (Vector)stream.readObject();
    _initialPromptFormula = (String)stream.readObject();
    _errorPromptFormula = (String)stream.readObject();
    _timeoutPromptFormula = (String)stream.readObject();
    _timeout =stream.readInt();
    _retries = stream.readInt();
    _grammar = (String)stream.readObject();
    _interruptible = (Boolean)stream.readObject();
    _flushDTMFFlag = (Boolean)stream.readObject();
    contactVarName=(String)stream.readObject();
    bargeIn=stream.readBoolean();
    continueOnPromptErrors=stream.readBoolean();
 }

  /**
   * Adding a field means writing it here and reading it at the same position in
   * readObjectCurrentVersion.
   */
  private void writeObjectCurrentVersion(ObjectOutputStream stream) 
    throws IOException {
    // write the attribute data to the stream.
    stream.writeObject(outputParams);
    stream.writeObject(_initialPromptFormula);
    stream.writeObject(_errorPromptFormula);
    stream.writeObject(_timeoutPromptFormula);
    stream.writeInt(_timeout);
    stream.writeInt(_retries );
    stream.writeObject(_grammar);
    stream.writeObject(_interruptible);
    stream.writeObject(_flushDTMFFlag);
    stream.writeObject(contactVarName);
    stream.writeBoolean(bargeIn);
    stream.writeBoolean(continueOnPromptErrors);
  }




  /**
   * Receives streams whose version differs from CURRENT_VERSION and reads nothing from them.
   */
  private void readObjectIncompatibleVersion(long versionID,
					     ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
  }

  /**
   * Returns the parent container of this step's workflow only when it is a runtime container;
   * otherwise returns null.
   */
  private WFWorkflowRTContainer getWorkflowRTContainer() {
    WFWorkflow myContainer = getContainer();
    WFWorkflowContainer wfc = myContainer.getContainer();
    if(wfc!=null && wfc instanceof WFWorkflowRTContainer)
      return (WFWorkflowRTContainer)wfc;
    else
      return(null);
  }

}
