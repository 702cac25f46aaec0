/*
 * Records audio from a contact's dialog channel and stores the recording as a Document in a
 * workflow variable, then leaves through a Successful or Unsuccessful output. Properties set
 * through the editor accessors are checked by compile, turned into parsed expressions and a
 * variable index by preprocess, and then used by execute to configure and invoke a
 * RecordingDialog. preprocess must run before execute, getStepProperty and createPrompt, because
 * it sets the log, the parsed expressions and the error limit that those methods read. Custom
 * serialization writes a format version first and then the fields, and readObject picks the reader
 * that matches the version it finds, so older formats still load.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationException;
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
import com.cisco.dialog.RecordingDialog;
import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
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
import java.util.Locale;

public class StepRecording extends CoreIVRStep
	implements LogLevels, Mnemonics, WFAppStep, Constants
{
	private static final long serialVersionUID = 959519513293101407L;

	/**
	 * Used as the leading text of getDescription.
	 */
	static final String STEP_NAME = "Recording";
  	private static final String SUBFACILITYNAME = "STEP_RECORDING";

	static final String STEP_CONNECTION_0 = "Successful";
	static final String STEP_CONNECTION_1 = "Unsuccessful";

	/**
	 * Output indexes returned by execute. The constructor labels index 0 Successful and index 1
	 * Unsuccessful, so these must stay in step with those labels.
	 */
	static final int STEP_CONNECTION_SUCCESSFUL = 0;
	static final int STEP_CONNECTION_UNSUCCESSFUL = 1;

	protected static String DOC_TYPE_NAME = "com.cisco.doc.Document";
        protected static String CONTACT_TYPE_NAME = "com.cisco.contact.Contact";

        //prompt choices
        public final transient int DEFAULT_PROMPT = 0;
        /**
         * createPrompt builds a prompt only for CUSTOMIZE_PROMPT and NO_PROMPT. DEFAULT_PROMPT and
         * any other code make it return null, and execute then leaves that prompt unset on the
         * dialog.
         */
        public final transient int CUSTOMIZE_PROMPT = 1;
        public final transient int NO_PROMPT = 2;

	//
	// persistent properties
	//
	private String contactObjName = "--Triggering Contact--";
        /**
         * Name of the variable that receives the recorded Document. compile rejects it when it is
         * blank, undefined or not of type Document, and execute writes to it by name.
         */
        private String resultDocObjName = "";
        private String mediaType = "System Default WAV Format";
	/**
	 * The transient expressions are rebuilt by preprocess from the formula strings, so only the
	 * formulas are serialized.
	 */
	private transient Expression recordingDurationExp = null;
        /**
         * The formula must evaluate to an Integer number of seconds. execute multiplies it by 1000
         * before handing it to the dialog.
         */
        private String recordingDurationFormula = "10";
	private transient Expression promptMediaAddrExp = null;
	private String promptMediaAddrFormula = null;
	private int mainPromptChoice = 0;
        private boolean promptInterruptable = false;
	private boolean bargeIn = true;
	private boolean continueOnPromptErrors = true;
        private boolean playStartTone = true;
	private transient Expression startToneExp = null;
	private int startTonePromptChoice = 0;
	private String startToneFormula = null;
        /**
         * compile rejects a null key. Both keys are passed to the dialog unchanged.
         */
        private Character terminatingKey = new Character('#');
        private Character cancelKey = new Character('*');
        private int maxRetries = 3;
        /**
         * Derived from maxRetries by preprocess and not serialized, so it stays 0 until preprocess
         * has run.
         */
        private transient int maxErrors = 0;
        private boolean flushInputBuf = true;

        protected transient Log tLog;

	//
	// Optimization
	//
	private String strTypeName = null;
	/**
	 * A value of -1 means the triggering contact is used. execute returns Unsuccessful if a named
	 * contact still has -1.
	 */
	private transient int contactVarIndex = -1;

	private transient int triggerVarIndex = -1;
	private static String APPLICATION_TRIGGER_NAME = "com.cisco.app.ApplicationTrigger";
        private static final int CURRENT_VERSION = 3;

        /**
         * serialization format version of the state this step was read from
         */
        private transient int version = 2;

	/**
	 * Two output points, labelled to match the STEP_CONNECTION indexes that execute returns.
	 */
	public StepRecording() {
        super();
		setNumberOfOutputPoints(2);
	
		setOutputLabelAt(STEP_CONNECTION_SUCCESSFUL, STEP_CONNECTION_0);
		setOutputLabelAt(STEP_CONNECTION_UNSUCCESSFUL, STEP_CONNECTION_1);
	}

	/**
	 * Returns 0 for every interruption, whatever the task or interruption is.
	 */
	public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption) {
		return 0; // none
	}

	public Object getStepProperty(WFWorkflowAppTask task, int id) {

                // Adds back the one that preprocess took off maxRetries for maxErrors, giving the
                // configured number of attempts.
                int OriginalMaxNumRetries = maxErrors + 1;
		WFContext context = ((WFWorkflowTask) task).getContext();
		int recordingDuration = 0;

		try {
                	recordingDuration = (Integer) recordingDurationExp.evaluate(context);
         	} catch (WFEvaluationException wfee) {
                    	tLog.debug("StepRecording: received WFEvaluationException" + wfee.toString());
         	}
        	if (tLog.isEnabled(LogLevels.XDEBUG5)) {
                	tLog.debug("StepRecording running " +
                           	OriginalMaxNumRetries*(recordingDuration*1000 + 20000) +
                            		" milliseconds.");
		}

		// Only id 1 is answered. It is an estimate of the running time in milliseconds, allowing
		// each attempt the recording duration plus 20 seconds. For example, a duration of 10 with
		// maxErrors lowered to 2 gives 3 * (10000 + 20000) = 90000. Below XDEBUG5 it returns 0.
		// Any other id returns null.
		switch (id) {

		case WFAppStep.Property.EXPECTED_RUNNING_TIME:
			if (tLog.isEnabled(LogLevels.XDEBUG5)) {
                		return new Long(OriginalMaxNumRetries*(recordingDuration*1000 + 20000));
			} else {
				return new Long(0);
			}

		}

		return null;
	}

	/**
	 * Adds a level-1 error for each problem found rather than stopping at the first. The checks
	 * cover a contact name other than the triggering-contact marker that is not defined, a result
	 * variable that is blank, undefined or not of type Document (the type name is compared
	 * ignoring case), a blank mediaType, and a null terminating or cancel key.
	 */
	public void compile(CompilationReport report) {

		WFWorkflow wf = getContainer();
		WFContextDefinition context = wf.getContextDefinition();

        if (!contactObjName.equals("--Triggering Contact--") && !context.contains(contactObjName)) {
            report.addCompileError("StepRecording: Contact Variable Name '" + contactObjName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        }

	    if( resultDocObjName != null && resultDocObjName.length() != 0){
                //variable of type com.cisco.doc.Document
                if (!context.contains(resultDocObjName)) {
                    report.addCompileError("StepRecording: Document Variable Name: " + '"' + resultDocObjName + '"' + " is not a defined local variable.",
                                            CompilationReport.ERROR_LEVEL1);
                }  else if (!context.getTypeName(resultDocObjName).equalsIgnoreCase(DOC_TYPE_NAME)) {
                    report.addCompileError("StepRecording: Document Variable Name: " + '"' + resultDocObjName + '"'
			    + " does not have a valid type: 'Document'.",
                                            CompilationReport.ERROR_LEVEL1);
                }
	    } else {
		report.addCompileError("StepRecording: Document Variable Name field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
	    }

	    if( ( mediaType == null ) || ( mediaType.length() == 0 ) ) {
		report.addCompileError("StepRecording: mediaType field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
	    }

	    if( terminatingKey == null ) {
		report.addCompileError("StepRecording: Terminating Key field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
	    }

	    if( cancelKey == null ) {
		report.addCompileError("StepRecording: Cancel Key field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
	    }

	}

	/**
	 * Returns the index of the name in the workflow's private context definition, and throws
	 * WFObjectNotFoundException when the lookup gives -1. preprocessPublic does the same against
	 * the public definition, which is the one preprocess uses.
	 */
	public int preprocessPrivate(String variableName) throws WFPreprocessException {
		WFWorkflow myWorkflow = getContainer();
		WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();

		int index = myContext.indexOf(variableName);
		if( index == -1 ) {
			throw new WFObjectNotFoundException();
		}

		return index;
	}

	public int preprocessPublic(String variableName) throws WFPreprocessException {
		WFWorkflow myWorkflow = getContainer();
		WFContextDefinition myContext = myWorkflow.getContextDefinition();

		int index = myContext.indexOf(variableName);
		if( index == -1 ) {
			throw new WFObjectNotFoundException();
		}

		return index;
	}

	public void preprocess() throws WFPreprocessException{
		// Every later use of tLog depends on this assignment, which is why preprocess has to run
		// first.
		tLog = Log.getLog("STEP_MEDIA_CONTROL");

                // Only format version 2 and later carry a contact variable name. When the name is
                // the marker, the index stays -1 and execute takes the contact from the trigger. A
                // name missing from the context throws here, before any expression is parsed.
                if (version >= 2) {
                        if (!contactObjName.equals("--Triggering Contact--"))
                                contactVarIndex = preprocessPublic(contactObjName);
                        else
                                contactVarIndex = -1;
                }


		// All the expressions are parsed inside one try block. If one fails, the error is logged
		// and the expressions after it in the block stay unparsed. The maxErrors calculation comes
		// after the block, so it still runs.
		try {

                    WFWorkflow wf = getContainer();
                    WFContextDefinition context = wf.getContextDefinition();
                    recordingDurationExp = new Expression();
                    // The class objects are loaded on first use and kept in the static fields at
                    // the end of the class, so later steps reuse them.
                    recordingDurationExp.validate(context, recordingDurationFormula,
						    (integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass),
						    false);
                    recordingDurationExp.preprocess(context);

		    // The prompt expression is parsed only for the custom choice. createPrompt reads the
		    // expression only in that case, so for other choices it can stay null.
		    if( mainPromptChoice == CUSTOMIZE_PROMPT ) {
			promptMediaAddrExp = new Expression();
			// The prompt may be declared as a String, Prompt, Playable or Document. createPrompt
			// later branches on which of these the expression declares.
			Class[] expectedTypes = {
				(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
				(promptClass == null ? promptClass = loadClass("com.cisco.prompt.Prompt") : promptClass),
				(playableClass == null ? playableClass = loadClass("com.cisco.prompt.Playable") : playableClass),
				(documentClass == null ? documentClass = loadClass("com.cisco.doc.Document") : documentClass)
			};

			promptMediaAddrExp.validate(context, promptMediaAddrFormula,
					expectedTypes,
					false);
			promptMediaAddrExp.preprocess(context);
		    }

			// The start tone follows the same rules as the main prompt, with its own choice and
			// formula.
			if(startTonePromptChoice == CUSTOMIZE_PROMPT) 
                	{
		 		startToneExp = new Expression();
		 		Class[] expectedToneTypes = {
					(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
					(promptClass == null ? promptClass = loadClass("com.cisco.prompt.Prompt") : promptClass),
					(playableClass == null ? playableClass = loadClass("com.cisco.prompt.Playable") : playableClass),
					(documentClass == null ? documentClass = loadClass("com.cisco.doc.Document") : documentClass)
		 	
		 		};
		 		startToneExp.validate(context, startToneFormula, expectedToneTypes, false);
		 		startToneExp.preprocess(context);

		 	}

                } catch (Exception e) {
                    tLog.log("RECORDING_PREPROCESS_EX", new Object[] { e });
                }

                // The dialog's error limit is one below the configured value: 3 gives 2, and 1 or
                // less gives 0. getStepProperty adds the one back. The configured maxRetries itself
                // is left as it is.
                if (maxRetries > 1)
                  maxErrors = maxRetries - 1;
                else
                  maxErrors = 0;
	}

	/**
	 * Returns an output index, or throws for a wrong task or trigger type and for a dropped call.
	 * A recorded document is written to the result variable before the Successful return, and also
	 * before a dropped call is rethrown.
	 */
	public int execute(WFWorkflowTask task)throws WFExecutionException {
		Contact callObj;
		long taskID = task.getID();
		String.valueOf(taskID);

		if( tLog.isEnabled(LogLevels.DEBUG) ) {
			tLog.debug("Task:" + taskID + " " + "Executing StepRecording");
		}

		WFContext context = task.getContextPrivate();
		context = task.getContext();

		// Get the Call relevant information
		RecordingDialog recDialogObj;
		Locale aLocale = null;

		// With format version 2 or later and a named contact, the Contact comes from the variable
		// index resolved in preprocess. Otherwise it comes from the task's trigger. Testing the
		// version first means a version-one step always uses the trigger.
		if (version >= 2 && !contactObjName.equals("--Triggering Contact--")) {
			if (contactVarIndex == -1) {
				if( tLog.isEnabled(LogLevels.DEBUG) ) {
					tLog.debug("Task:" + task.getID() + " " +
					"RecordingStep: Contact variable is null");
				}
				return STEP_CONNECTION_UNSUCCESSFUL;
			}

			Object obj = context.getValue(contactVarIndex);
			// A null value, or a value that is not a Contact, leaves through Unsuccessful instead
			// of throwing.
			if (obj == null || (!(obj instanceof Contact)) ) {
				tLog.log("RECORDING_EXECUTE_EX", new Object[] { "StepRecording: Call Contact is invalid" });
				return STEP_CONNECTION_UNSUCCESSFUL;
			}
			callObj = (Contact)obj;
		} else {
			// A wrong task type or trigger type throws instead of taking the Unsuccessful output.
			if (!(task instanceof WFAppTask)) {
				String eMsg = "Task:" + task.getID() + " " +
				"StepRecording: Wrong task type" + task.getClass().getName();
				if( tLog.isEnabled(LogLevels.DEBUG) ) {
					tLog.debug(eMsg);
				}
				throw new WFExecutionException(eMsg);
			}
				
			ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
			if( ! (trigger instanceof ContactApplicationTrigger) ) {
				String eMsg = "Task:" + task.getID() + " " +
				"StepRecording: Wrong trigger type" + trigger.getClass().getName();
				if( tLog.isEnabled(LogLevels.DEBUG) ) {
					tLog.debug(eMsg);
				}
				throw new WFExecutionException(eMsg);
			}

			callObj = ((ContactApplicationTrigger)trigger).getContact();
		}


		try {

			DialogChannel dChannel =
				(DialogChannel) callObj.getChannel(dialogChannelClass == null ? 
								dialogChannelClass = loadClass("com.cisco.dialog.DialogChannel") :
								dialogChannelClass);

			// The exception is thrown inside the try block, so the catch blocks below decide how
			// it ends.
			if (dChannel == null) {
				throw new ChannelUnsupportedException("no dialog channel");
			}

			// The dialog is created from the contact's channel. All the settings below are applied
			// before invoke, which is the point where they take effect.
			recDialogObj = (RecordingDialog) dChannel.create(recordingDialogClass == null ? 
								recordingDialogClass = loadClass("com.cisco.dialog.RecordingDialog") :
								recordingDialogClass);

			// set whether to flush buffered digits before playing first prompt
			if (flushInputBuf)
				recDialogObj.setFlushBufferedDigits(true);
			else
				recDialogObj.setFlushBufferedDigits(false);

			if (promptInterruptable) {
				recDialogObj.setInterruptible(true);
			} else {
				recDialogObj.setInterruptible(false);
			}

        		aLocale = callObj.getContext().getLocale();

		    // setPrompt and setTonePrompt are called only when createPrompt returns a prompt. A
		    // null return leaves that dialog setting untouched.
		    Playable mainPrompt = createPrompt(context, promptMediaAddrExp, mainPromptChoice);
		    if( mainPrompt != null ) {
			recDialogObj.setPrompt(mainPrompt);
		    }

		    Playable startTonePrompt = createPrompt(context, startToneExp, startTonePromptChoice);
		    if( startTonePrompt != null ) {
			recDialogObj.setTonePrompt(startTonePrompt);
		    }

			// Evaluated again against this task's context, in seconds: for example, 10 becomes
			// 10000 milliseconds. Zero passes the check, and a negative value leaves through
			// Unsuccessful.
			int recordingDuration = ((Integer)recordingDurationExp.evaluate(context)).intValue();

			if (recordingDuration < 0) {
				tLog.log("RECORDING_EXECUTE_EX", new Object[] { "Recording Duration is negative" });
				return STEP_CONNECTION_UNSUCCESSFUL;
			}
			recDialogObj.setRecordingDuration(recordingDuration * 1000);
			recDialogObj.setTerminatingKey(terminatingKey);
			recDialogObj.setCancelKey(cancelKey);
			// The limit comes from preprocess. For example, a maxRetries of 3 gives 2 here.
			recDialogObj.setMaxErrors(maxErrors);
			recDialogObj.setBargeIn(bargeIn);
			recDialogObj.setContinueOnPromptErrors(continueOnPromptErrors);

			// Only a RecordingDialog.Result stores the document. MaxErrorsReached leaves through
			// Unsuccessful. Any other result type still reaches Successful and leaves the document
			// variable unchanged.
			DialogObject.Result result = recDialogObj.invoke();

			if (result instanceof RecordingDialog.Result) {
				Document resultDocObj = ((RecordingDialog.Result)result).getDocument();
				context.setValue(resultDocObjName, resultDocObj);
			} else if (result instanceof DialogObject.MaxErrorsReached) {
				if( tLog.isEnabled(LogLevels.DEBUG) ) {
					tLog.debug("Task:" + task.getID() + " " +
					"StepRecording: Max error reached");
				}
				return STEP_CONNECTION_UNSUCCESSFUL;
			}
		} catch (ApplicationException e) {
			if( tLog.isEnabled(LogLevels.DEBUG) ) {
				tLog.debug("Task:" + task.getID() + " " +
				"StepRecording: Call dropped");
			}
			// The exception may carry a dialog result under this key. If it is a recording result,
			// its document is stored before the exception is rethrown, so audio recorded before
			// the call dropped is kept in the variable.
			Object o = e.get("com.cisco.dialog.DialogObject.Result");
			if (o != null && (o instanceof RecordingDialog.Result)) {
				RecordingDialog.Result result = (RecordingDialog.Result) o;
				Document resultDocObj = result.getDocument();
				context.setValue(resultDocObjName, resultDocObj);
			}
			throw e;
		} catch (WFExecutionException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception is logged, and the step leaves through Unsuccessful.
			tLog.log("RECORDING_EXECUTE_EX", new Object[] { e });
			return STEP_CONNECTION_UNSUCCESSFUL;
		}


		return STEP_CONNECTION_SUCCESSFUL;
	}


    /**
     * Builds the Playable for one prompt slot from its choice code. The custom choice evaluates
     * the expression, the no-prompt choice gives the shared empty prompt, and every other code
     * returns null. Evaluation failures are thrown as WFEvaluationException.
     */
    private Playable createPrompt(WFContext context, Expression expr, int choice) throws WFEvaluationException {
	if( tLog.isEnabled(LogLevels.DEBUG) ) {
		tLog.debug(" StepRecording: createPrompt(): choice = " + choice + "  ===========================");
	}

        Class promptClassType = null;
        Playable prompt = null;

        switch (choice) {
        case CUSTOMIZE_PROMPT:
            try {
                promptClassType = expr.typeCheck(context);
                // A declared type that cannot be determined is treated as an undefined prompt.
                if (promptClassType == null) {
                    throw new WFEvaluationException("StepRecording: Prompt Undefined");
                }
                // The branch is picked from the type the expression declares, not from the runtime
                // value. A declared type outside these four is rejected.
                if (promptClassType.getName().compareTo("java.lang.String") == 0) {
                    String stringPrompt = (String)expr.evaluate(context);
                    // A null or empty string yields no prompt, so null is returned.
                    if ((stringPrompt != null) && !stringPrompt.equals("")) {
                        prompt = new UserPrompt(stringPrompt);
                    }
                } else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0
                        || promptClassType.getName().compareTo("com.cisco.prompt.Prompt") == 0) {
                    prompt = (Playable)expr.evaluate(context);
                } else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
                    Document documentPrompt = (Document)expr.evaluate(context);
                    // The evaluated Document is wrapped in a DocumentPrompt so that it can be
                    // played.
                    prompt = new DocumentPrompt(documentPrompt);
                } else {
                    throw new WFEvaluationException("Prompt type mismatch: " + promptClassType.getName());
                }
            } catch (WFSemanticException e) {
                // Semantic errors are rethrown as WFEvaluationException, with the text "for
                // Prompt" appended to the message and the original exception kept as the cause.
                throw new WFEvaluationException( ((WFExpressionException)e).getMessage() + "for Prompt" , e);
            }
            break;

        case NO_PROMPT:
            prompt = EmptyPrompt.prompt;
            break;
        }

	return prompt;
    }


	/**
	 * Gets the name of the type of this class, in the context of the workflow
	 * that publishes it.
	 * @return name of the type of this class
	 */
	public String getTypeName() {

		if( strTypeName == null ) {

			// The field is set to the string "null" before introspection, so a failed lookup is
			// not retried and later calls return that string. The error logging here needs tLog,
			// which preprocess sets.
			strTypeName = "null";

			try {
				BeanInfo bi = Introspector.getBeanInfo(getClass());
				BeanDescriptor bd = bi.getBeanDescriptor();
				if( bd != null ) {
					strTypeName = bd.getDisplayName();
				}
			} catch (IntrospectionException e) {
				tLog.log("RECORDING_GENERAL_EX", new Object[] { e });
			} catch (Exception e) {
				tLog.log("RECORDING_GENERAL_EX", new Object[] { e });
			}
		}

		return strTypeName;
	}

	// return the description of the step
	public String getDescription() {
		// The result document name is left out of the description while it is empty.
		if( resultDocObjName.equals("") ) {
			return (STEP_NAME + " (contact: " + contactObjName + ")");
		} else {
			return (STEP_NAME +
				" (contact: " + contactObjName + ", result document: " + resultDocObjName + ")");
		}
	}

	// returns the name of the company
	public String getCompanyName() {
		return "Cisco Systems Inc.";
	}

	// returns the major version of this integrated step
	public int getMajorVersion() {
		return 2;
	}

	// returns the minor version of this integrated step
	public int getMinorVersion() {
		return 0;
	}

        private void readObject(ObjectInputStream in)
                                    throws IOException, ClassNotFoundException
        {
                // The version read here is kept in the transient version field, which preprocess
                // and execute test before they use contactObjName.
                int objectVersion = in.readInt();
                version = objectVersion;


                if (objectVersion == getVersionID()) {
                        readObjectCurrentVersion(in);
                } else {
                        readObjectIncompatibleVersion(objectVersion, in);
                }
        }

        private void writeObject(ObjectOutputStream out)
                                    throws IOException
        {

                //write the version number & call the object specific
                //write method
                out.writeInt(getVersionID());

                writeObjectCurrentVersion(out);
        }

        private int getVersionID()
        {
                return CURRENT_VERSION;
        }



        /**
         * The field order must match writeObjectCurrentVersion exactly. The version-3 layout is
         * the version-2 layout with bargeIn and continueOnPromptErrors added at the end.
         */
        private void readObjectCurrentVersion(ObjectInputStream stream)
                                throws IOException, ClassNotFoundException
        {
                contactObjName = (String)stream.readObject();
                resultDocObjName = (String)stream.readObject();
                mediaType = (String)stream.readObject();
		recordingDurationFormula = (String)stream.readObject();
		promptMediaAddrFormula = (String)stream.readObject();
		promptInterruptable = stream.readBoolean();
		startToneFormula = (String)stream.readObject();
                terminatingKey = (Character)stream.readObject();
                cancelKey = (Character)stream.readObject();
                maxRetries = stream.readInt();
		flushInputBuf = stream.readBoolean();

			
		mainPromptChoice = stream.readInt();
		startTonePromptChoice = stream.readInt();

		bargeIn = stream.readBoolean();
		continueOnPromptErrors = stream.readBoolean();
        }

        /**
         * Reads the same fields as version 3 except the two trailing flags, which it sets itself.
         */
        private void readObjectVersionTwo(ObjectInputStream stream)
                                throws IOException, ClassNotFoundException
        {
                contactObjName = (String)stream.readObject();
                resultDocObjName = (String)stream.readObject();
                mediaType = (String)stream.readObject();
		recordingDurationFormula = (String)stream.readObject();
		promptMediaAddrFormula = (String)stream.readObject();
		promptInterruptable = stream.readBoolean();
		startToneFormula = (String)stream.readObject();
                terminatingKey = (Character)stream.readObject();
                cancelKey = (Character)stream.readObject();
                maxRetries = stream.readInt();
		flushInputBuf = stream.readBoolean();
		// no playStartTone in version two
			
		mainPromptChoice = stream.readInt();
		startTonePromptChoice = stream.readInt();

		// Version two has no barge-in flag, so barge-in follows promptInterruptable, and the step
		// continues on prompt errors.
		bargeIn = promptInterruptable;
		continueOnPromptErrors = true;
        }

        /**
         * Version one carries no contact name, start tone formula or prompt choices. In its
         * layout, playStartTone sits where later formats place startToneFormula, and the fields it
         * does not carry keep whatever values they had before the read.
         */
        private void readObjectVersionOne(ObjectInputStream stream)
                                throws IOException, ClassNotFoundException
        {
                // version one has no contact variable name
                resultDocObjName = (String)stream.readObject();
                mediaType = (String)stream.readObject();
		recordingDurationFormula = (String)stream.readObject();
		promptMediaAddrFormula = (String)stream.readObject();
		promptInterruptable = stream.readBoolean();
                // there IS playStartTone in version one
		playStartTone = stream.readBoolean();
                terminatingKey = (Character)stream.readObject();
                cancelKey = (Character)stream.readObject();
                maxRetries = stream.readInt();
		flushInputBuf = stream.readBoolean();

		bargeIn = promptInterruptable;
		continueOnPromptErrors = true;
        }

        /**
         * Writes the fields in the order that readObjectCurrentVersion expects.
         */
        private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
                stream.writeObject(contactObjName);
                stream.writeObject(resultDocObjName);
                stream.writeObject(mediaType);
		stream.writeObject(recordingDurationFormula);
		stream.writeObject(promptMediaAddrFormula);
		stream.writeBoolean(promptInterruptable);
		stream.writeObject(startToneFormula);
                stream.writeObject(terminatingKey);
                stream.writeObject(cancelKey);
                stream.writeInt(maxRetries);
		stream.writeBoolean(flushInputBuf);
			
		stream.writeInt(mainPromptChoice);
		stream.writeInt(startTonePromptChoice);

		stream.writeBoolean(bargeIn);
		stream.writeBoolean(continueOnPromptErrors);
        }

        /**
         * Reads state written by an older format version; unknown versions are skipped.
         */
        private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
                                    throws IOException, ClassNotFoundException
        {
                switch (versionID) {
			case 2:
				readObjectVersionTwo(stream);
				break;
		  	case 1:
				readObjectVersionOne(stream);
				break;
			default:
				break;
          	}
        }

        /**
         * Returns the workflow's container only when it is a WFWorkflowRTContainer, and null
         * otherwise.
         */
        private WFWorkflowRTContainer getWorkflowRTContainer() {
                WFWorkflow myContainer = getContainer();
                WFWorkflowContainer wfc = myContainer.getContainer();

                if( wfc != null && wfc instanceof WFWorkflowRTContainer ) {
                        return (WFWorkflowRTContainer)wfc;
                }

                return null;
        }


	/************ SC Editable Properties ****************/

	public String getContactObjName() {
		return contactObjName;
	}

	public void setContactObjName(String aContactObjName) {
		contactObjName = aContactObjName;
	}

        public String getResultDocObjName() {
                return resultDocObjName;
        }

        public void setResultDocObjName(String aResultDocObjName) {
                resultDocObjName = aResultDocObjName;
        }

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String aMediaType) {
		mediaType = aMediaType;
	}

	public String getRecordingDurationFormula() {
		return recordingDurationFormula;
	}

	public void setRecordingDurationFormula(String aRecordingDurationFormula) {
		recordingDurationFormula = aRecordingDurationFormula;
	}

	public String getPromptMediaAddrFormula() {
		return promptMediaAddrFormula;
	}

	public void setPromptMediaAddrFormula(String aPromptMediaAddrFormula) {
		promptMediaAddrFormula = aPromptMediaAddrFormula;
	}

	/**
	 * A value of 0 (the default prompt) is logged when a log is available, and stored.
	 */
	public void setMainPromptChoice(int value) {
		if (value == 0 && tLog != null)
			tLog.debug("Main Prompt Choice == 0 (default prompt)");
		mainPromptChoice = value;
     }

	public int getMainPromptChoice() {
		return mainPromptChoice;
	}


	public boolean getPromptInterruptable() {
		return promptInterruptable;
	}

	public void setPromptInterruptable(boolean aPromptInterruptable) {
		promptInterruptable = aPromptInterruptable;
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

    	/**
    	 * Sets the formula that preprocess parses when startTonePromptChoice is CUSTOMIZE_PROMPT.
    	 */
    	public void setStartToneFormular(String formular) {
		startToneFormula = formular;
	}

	public String getStartToneFormular() {
	return startToneFormula;
	}

	public int getStartTonePromptChoice() {
		return startTonePromptChoice;
	}

    	public void setStartTonePromptChoice(int value) {
		startTonePromptChoice = value;
	}


	public Character getTerminatingKey() {
		return terminatingKey;
	}

	public void setTerminatingKey(Character aTerminatingKey) {
		terminatingKey = aTerminatingKey;
	}

	public Character getCancelKey() {
		return cancelKey;
	}

	public void setCancelKey(Character aCancelKey) {
		cancelKey = aCancelKey;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	/**
	 * The new value takes effect only at the next preprocess, which derives maxErrors from it.
	 */
	public void setMaxRetries(int aMaxRetries) {
		maxRetries = aMaxRetries;
	}

	public boolean getFlushInputBuf() {
		return flushInputBuf;
	}

	public void setFlushInputBuf(boolean aFlushInputBuf) {
		flushInputBuf = aFlushInputBuf;
	}

        /**
         * A missing class becomes NoClassDefFoundError. It is an Error, so the catch (Exception)
         * blocks in preprocess and execute do not catch it.
         */
        static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }

        /**
         * Class caches shared by all instances. Each one is filled on first use by the conditional
         * loadClass calls in preprocess and execute.
         */
        static Class integerClass;

    	static Class stringClass;

    	static Class promptClass;

    	static Class playableClass;

        static Class documentClass;

        static Class dialogChannelClass;

        static Class recordingDialogClass;

}
