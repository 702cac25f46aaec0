package com.cisco.prompt.steps;

import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.Resettable;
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

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Creates a prompt that depends on the outcome of an expression evaluated at queuing time. 
 * Conditional prompts are created from two Playables and an expression.
 * If the expression evaluates to true, the True Prompt is used, otherwise the False Prompt.
 */
public class CreateConditionalPromptStep extends CorePromptStep
	implements Mnemonics, Constants, LogLevels
{

	/** Class Version Number **/
	static final long serialVersionUID = -4150556439206593339L;

	/** Constant string to the step name for this plugin **/
	final static String STEP_NAME = "Create Conditional Prompt";

	/** Name of the subfacility which this component belongs to **/
	final static String SUBFACILITYNAME = "STEP_CREATECONDITIONALPROMPT";

	/** The "Conditional Prompt" variable to store prompt **/
	private String inputVarName = EMPTY_ENTRY;

	/** Cache variable index for inputVarName **/
	protected transient int inputVarIndex = -1;

	/**
	 * Boolean Condition
	 */
	private transient boolean booleanCondition = true;

	/**
	 * True Prompt
	 */
	private transient Playable truePrompt = null;

	/**
	 * False Prompt
	 */
	private transient Playable falsePrompt = null;

	/** Expression to specify the boolean                                        **/
	private transient Expression conditionExpr = null;

	/** Formula to specify the boolean string                                        **/
	private String conditionFormula = "true";

	/** Expression to specify the True Condition Prompt                                        **/
	private transient Expression truePromptExpr = null;

	/** Formula to specify the True Condition Prompt string                                        **/
	private String truePromptFormula = "";

	/** Expression to specify the False Condition Prompt                                        **/
	private transient Expression falsePromptExpr = null;

	/** Formula to specify the False Condition Prompt string                                        **/
	private String falsePromptFormula = "";

	/**
	 * Custom Serialization handler version ID.
	 */
	private final static int CURRENT_VERSION = 1;

	/**
	 * log for message catalog
	 */
	protected transient Log mcLog;

	/**
	 * Constructor for the WFJBStep plugin
	 **/
	public CreateConditionalPromptStep() {
		// Call the base class constructor
		super();

		// set the number of output points
		setNumberOfOutputPoints(1);
	}

	/**
	 * Important execute method
	 * 
	 * @param task
	 *            Workflow Task.
	 * @exception WFExecutionException
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		// mcLog is set in preprocess, so execute must run after preprocess.
		if (mcLog.isEnabled(LogLevels.DEBUG)) {
			mcLog.debug("Task:" + task.getID() +
					" Executing Create Conditional Prompt Step");
		}

		// Get the workflow context for the task
		WFContext wfContext = task.getContext();

		boolean condition = true;

		// Get instances of the True and False Conditional prompts
		// from the corresponding Expressions
		Playable tPrompt = null;
		Playable fPrompt = null;
		try {
			// Both prompts are evaluated now. The condition is evaluated later, each time the
			// ConditionalPrompt is appended to a queue.
			tPrompt = getPromptFromExpression(wfContext, truePromptExpr, true);
			fPrompt = getPromptFromExpression(wfContext, falsePromptExpr, false);
		} catch (WFEvaluationException e) {
			if (mcLog.isEnabled(LogLevels.DEBUG)) {
				mcLog.debug("Task:" + task.getID() +
						" ExpressionPrompt: Expression Valuation Error", e);
			}
			throw new WFExecutionException("Input Evaluation Error", e);
		}

		// A null prompt, which a Playable expression can evaluate to, stops execution instead of
		// producing a partial prompt.
		if ((tPrompt != null) && (fPrompt != null)) {
			ConditionalPrompt conditionalPrompt = new ConditionalPrompt(tPrompt, fPrompt, wfContext);
			// inputVarIndex comes from the public context set up in preprocess. Despite its name,
			// inputVarName is the output variable.
			wfContext.setValue(inputVarIndex, conditionalPrompt); // Store the conditional prompt in the output variable
			return SUCCESSFUL_OUTPUT;
		} else {
			throw new WFExecutionException("Missing necessary property for execution");
		}
	}

	// Accessors (Clients don't know about the plugins accessor methods but they are important to have)
	public String getDescription() {
		if (inputVarName == null || inputVarName.length() == 0)
			return super.getDescription();

		return new String("Create Conditional Prompt (store in " + inputVarName + ")");
	}

	// Set the Condition Expression
	public void setConditionExpr(Expression expr) {
		conditionExpr = expr;
		// expr must not be null. The formula string, not the Expression, is what gets serialized.
		conditionFormula = expr.getFormula();
	}

	// Get the Condition Expression
	public Expression getConditionExpr() {
		return conditionExpr;
	}

	// Get the Formula of the Condition
	public String getConditionFormula() {
		return conditionFormula;
	}

	// Set the input Var
	public void setInputVarName(String outputPrompt) {
		inputVarName = outputPrompt;
	}

	// Get the name of the variable that will be used to store the resulting prompt
	// of the conditional prompt that was just created.
	public String getInputVarName() {
		return inputVarName;
	}

	// Set the True Prompt Expression
	public void setTruePromptExpr(Expression expr) {
		truePromptExpr = expr;
		truePromptFormula = expr.getFormula();
	}

	// Get the True Prompt Expression
	public Expression getTruePromptExpr() {
		return truePromptExpr;
	}

	// Get the True Prompt Formula
	public String getTruePromptFormula() {
		return truePromptFormula;
	}

	// Set the False Prompt
	public void setFalsePromptExpr(Expression expr) {
		falsePromptExpr = expr;
		falsePromptFormula = expr.getFormula();
	}

	// Get the False Prompt Expression
	public Expression getFalsePromptExpr() {
		return falsePromptExpr;
	}

	// Get the False Prompt Formula
	public String getFalsePromptFormula() {
		return falsePromptFormula;
	}

	//Get the Boolean Condition
	public boolean getBooleanCondition() {
		return booleanCondition;
	}

	// Set the Boolean Condition, true or false?
	public void setBooleanCondition(boolean condition) {
		booleanCondition = condition;
	}

	// Set the TruePrompt
	public void setTruePrompt(Playable tPrompt) {
		truePrompt = tPrompt;
	}

	// Get the True Playable Prompt (if any..)
	public Playable getTruePrompt() {
		return truePrompt;
	}

	// Set the Else Prompt
	public void setFalsePrompt(Playable fPrompt) {
		falsePrompt = fPrompt;
	}

	// Get the Else Prompt
	public Playable getFalsePrompt() {
		return falsePrompt;
	}

	// Compile
	public void compile(CompilationReport report) {

		// Variable to reference the workflow's context definition
		WFContextDefinition context = getContainer().getContextDefinition();

		// inputVarName must not be null here; an empty name is reported as a compile error.
		if (inputVarName.equals(EMPTY_ENTRY)) {
			// Check if they have set an entry
			report.addCompileError("Create Conditional Prompt: has no Output Prompt defined", CompilationReport.ERROR_LEVEL1);
		} else {
			// Check if they have defined the variable
			if (!context.contains(inputVarName)) {
				report.addCompileError("Create Conditional Prompt: Variable '" +
						inputVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			} else {
				// Make sure its the correct type
				Class clazz = context.getType(inputVarName);
				// The output variable must be Playable or a subtype of it. The cached Class is
				// loaded lazily on first use.
				if ((clazz == null) ||
						(!((playableClass == null ? (playableClass = classForName("com.cisco.prompt.Playable")) : playableClass).isAssignableFrom(clazz)))) {
					report.addCompileError("Create Conditional Prompt: Variable '" + inputVarName + "' is not Prompt type", CompilationReport.ERROR_LEVEL1);
				}
			}
			// The expressions are checked only when an output variable name is given. The first
			// exception thrown stops the remaining checks.
			try {

				if (conditionFormula != null && conditionFormula.length() > 0) {
					Expression expr = new Expression();
					// The condition formula must produce a Boolean.
					expr.validate(context, conditionFormula,
							(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), false);
					expr.typeCheck(context);
				} else {
					report.addCompileError("Create Conditional Prompt: Invalid Expression for booleanCondition", CompilationReport.ERROR_LEVEL1);
				}

				Class[] expectedTypes;
				if (truePromptFormula != null && truePromptFormula.length() > 0) {
					Expression expr = new Expression();
					// A prompt formula may produce a String, a Playable or a Document;
					// getPromptFromExpression converts each of these to a Playable.
					expectedTypes = new Class[] {
							(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
							(playableClass == null ? (playableClass = classForName("com.cisco.prompt.Playable")) : playableClass),
							(documentClass == null ? (documentClass = classForName("com.cisco.doc.Document")) : documentClass) };
					expr.validate(context, truePromptFormula, expectedTypes, false);
					expr.typeCheck(context);
				} else {
					report.addCompileError("Create Conditional Prompt: Invalid Expression for TruePrompt", CompilationReport.ERROR_LEVEL1);
				}

				if (falsePromptFormula != null && falsePromptFormula.length() > 0) {
					Expression expr = new Expression();
					expectedTypes = new Class[] {
							(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
							(playableClass == null ? (playableClass = classForName("com.cisco.prompt.Playable")) : playableClass),
							(documentClass == null ? (documentClass = classForName("com.cisco.doc.Document")) : documentClass) };
					expr.validate(context, falsePromptFormula, expectedTypes, false);
					expr.typeCheck(context);
				} else {
					report.addCompileError("Create Conditional Prompt: Invalid Expression for FalsePrompt", CompilationReport.ERROR_LEVEL1);
				}

			} catch (WFSemanticException e) {
				report.addCompileError("Create Conditional Prompt: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
			} catch (Exception e) {
				report.addCompileError("Create Conditional Prompt: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
		}
	}

	// Preprocess
	public void preprocess() throws WFPreprocessException {

		// Get all variable indices from context
		this.mcLog = Log.getLog("STEP_PROMPT");
		// This throws if the output variable is not in the public context.
		inputVarIndex = preprocessPublic(inputVarName);

		// Get the context
		WFContextDefinition context = getContainer().getContextDefinition();

		// The Expression objects are transient, so they are rebuilt here from the serialized
		// formulas on every preprocess.
		try {

			// Prepare Expression objects
			conditionExpr = new Expression();
			conditionExpr.validate(context, conditionFormula,
					(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), false);
			conditionExpr.preprocess(context);

			truePromptExpr = new Expression();
			Class[] expectedTypes = new Class[] {
					(stringClass == null ? (stringClass
							= classForName("java.lang.String")) : stringClass),
							(playableClass == null ? (playableClass
									= classForName("com.cisco.prompt.Playable")) : playableClass),
									(documentClass == null ? (documentClass
											= classForName("com.cisco.doc.Document")) : documentClass) };
			truePromptExpr.validate(context, truePromptFormula, expectedTypes, false);
			truePromptExpr.preprocess(context);

			falsePromptExpr = new Expression();
			expectedTypes = new Class[] {
					(stringClass == null ? (stringClass
							= classForName("java.lang.String")) : stringClass),
							(playableClass == null ? (playableClass
									= classForName("com.cisco.prompt.Playable")) : playableClass),
									(documentClass == null ? (documentClass
											= classForName("com.cisco.doc.Document")) : documentClass) };
			falsePromptExpr.validate(context, falsePromptFormula, expectedTypes, false);
			falsePromptExpr.preprocess(context);

		} catch (Exception e) {
			throw new WFPreprocessException("Preprocess error", e);
		}
	}

	/**
	 * @return the value of conditionExpr, or true if it evaluates to null.
	 */
	private boolean getBooleanConditionFromExpression(WFContext context) throws WFEvaluationException {
		// A null result counts as true, so the true prompt is chosen.
		Boolean boolObj = (Boolean) (conditionExpr.evaluate(context));
		if (boolObj != null)
			return boolObj.booleanValue();
		else
			return true;
	}

	/**
	 * @return A prompt by evaluation the promptExpr
	 */
	private Playable getPromptFromExpression(WFContext context, Expression promptExpr, boolean promptCondition)
			throws WFEvaluationException {
		Class promptClassType = null;
		Playable prompt = null;

		try {
			// Dispatch uses the exact runtime type name. A subclass of Playable or Document, as
			// reported by typeCheck, falls through to the type mismatch error.
			promptClassType = promptExpr.typeCheck(context);
			if (promptClassType == null) {
				if (promptCondition)
					throw new WFEvaluationException("True Prompt Undefined");
				else
					throw new WFEvaluationException("False Prompt Undefined");
			} else if (promptClassType.getName().compareTo("java.lang.String") == 0) {
				String stringPrompt = (String) (promptExpr.evaluate(context));
				// A String result is wrapped as a UserPrompt.
				prompt = new UserPrompt(stringPrompt);
			} else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
				prompt = (Playable) (promptExpr.evaluate(context));
			} else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
				Document documentPrompt = (Document) (promptExpr.evaluate(context));
				prompt = new DocumentPrompt(documentPrompt);
			} else {
				if (promptCondition)
					throw new WFEvaluationException("True Prompt Formula type mismatch.");
				else
					throw new WFEvaluationException("False Prompt Formula type mismatch.");
			}
		} catch (WFSemanticException e) {
			if (promptCondition)
				throw new WFEvaluationException("True Prompt semantic error", e);
			else
				throw new WFEvaluationException("False Prompt semantic error", e);
		}
		return prompt;
	}

	/*************************************************************************
	 *
	 * Serialization Support: All changes must be accompanied with an increment
	 * to CURRENT_VERSION and corresponding code changes to maintain
	 * compatibility
	 *
	 ************************************************************************/

	/** Custom Serialization Support **/
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Read the version of the persistent data format
		int objectVersion = in.readInt();

		if (objectVersion == getVersionID()) {
			// Read the members that are always written in this version.
			readObjectCurrentVersion(in);
		} else {
			// Incompatible version
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID()); // version

		writeObjectCurrentVersion(out);
	}

	/**
	 * Members must be read in the same order writeObjectCurrentVersion writes them.
	 */
	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Read the members that are always written in this version.
		inputVarName = (String) stream.readObject();
		conditionFormula = (String) stream.readObject();
		truePromptFormula = (String) stream.readObject();
		falsePromptFormula = (String) stream.readObject();

	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
		// Write the members that are always written in this version.
		stream.writeObject(inputVarName);
		stream.writeObject(conditionFormula);
		stream.writeObject(truePromptFormula);
		stream.writeObject(falsePromptFormula);
	}

	private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Any version other than CURRENT_VERSION is rejected, unlike CorePromptStep, which ignores
		// unknown versions.
		throw new IOException("Version: " + versionID + " has not been developed yet.");
	}

	private int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * An inner class, so it reads the enclosing step's conditionExpr and mcLog at play time. The
	 * condition is re-evaluated against the captured task context on every append.
	 */
	class ConditionalPrompt implements Playable, Resettable {

		Playable truePrompt;
		Playable falsePrompt;
		transient WFContext wfContext;

		public ConditionalPrompt(Playable tPrompt, Playable fPrompt, WFContext wCtxt) {
			truePrompt = tPrompt;
			falsePrompt = fPrompt;
			wfContext = wCtxt;
		}

		/**
		 * Evaluation and prompt failures are passed to the queue's error handler instead of being
		 * thrown to the caller.
		 */
		public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
			try {
				if (getBooleanConditionFromExpression(wfContext)) {
					truePrompt.appendTo(queue, context);
				} else {
					falsePrompt.appendTo(queue, context);
				}
			} catch (WFEvaluationException e) {
				if (mcLog.isEnabled(LogLevels.DEBUG))
					mcLog.debug("unable to evaluate conditional expression", e);
				queue.handlePromptError(new PromptException("unable to evaluate conditional expression", e));
			} catch (PromptException e) {
				queue.handlePromptError(e);
			}
		}

		/**
		 * Both branches are reset, whichever one was last played.
		 */
		public void reset(PromptContext context) {
			if (truePrompt instanceof Resettable) {
				((Resettable) truePrompt).reset(context);
			}
			if (falsePrompt instanceof Resettable) {
				((Resettable) falsePrompt).reset(context);
			}
		}

		public String toString() {
			return "(" + getConditionFormula() + ") ? (" + truePrompt + ") : (" + falsePrompt + " )";
		}
	}

	/** Cached class variable for com.cisco.prompt.Playable **/
	private static Class playableClass;

	/** Cached class variable for java.lang.Boolean **/
	private static Class booleanClass;

	/** Cached class variable for java.lang.String **/
	private static Class stringClass;

	/** Cached class variable for com.cisco.doc.Document **/
	private static Class documentClass;

	/** Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		// A missing class is turned into NoClassDefFoundError, so callers do not need to declare
		// ClassNotFoundException.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
