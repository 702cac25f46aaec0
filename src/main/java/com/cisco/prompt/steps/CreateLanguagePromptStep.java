/*
 * Defines a workflow step that builds a LocalePrompt from several prompt formulas, one per locale,
 * and stores it in a Playable-typed workflow variable. compile checks the output variable and each
 * formula, recording every problem in a CompilationReport. preprocess resolves the variable's
 * index and turns each formula into an Expression. execute evaluates each Expression against the
 * task context, converts the result to a Playable and adds it under the locale at the same array
 * position. preprocess must run before execute, because the log, variable index and expressions it
 * sets are transient and start unset.
 */
package com.cisco.prompt.steps;

import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.LocalePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class CreateLanguagePromptStep extends CorePromptStep implements
		LogLevels, Constants {

	/**
	 * Kept fixed because the class writes its own versioned form in writeObject and readObject.
	 */
	static final long serialVersionUID = 7132537768383879623L;
	
	/**
	 * Index of the output variable in the context, set by preprocess and used by execute to read
	 * the variable's type and store the result.
	 */
	transient private int outputPromptIndex;
	/**
	 * One compiled Expression per entry of promptFormulas, in the same order; null until
	 * preprocess runs.
	 */
	transient private Expression[] promptExprs = null;

	transient private Log psLog;

	static final String STEP_NAME = "Create Language Prompt";  

	static final String SUBFACILITYNAME = "STEP_CreateLanguagePrompt";
	private static final long CURRENT_VERSION = 1L;
	
	// Instance vars - these are properties
	private String outputVarName = "";
	/**
	 * Formula i yields the prompt for locales[i], so both arrays are read with the same index.
	 */
	private String[] promptFormulas = new String[0];
	/**
	 * Starts empty, so a new step with no settings makes createLocalePrompt add nothing rather
	 * than fail on null.
	 */
	private Locale[] locales = new Locale[0];

	public CreateLanguagePromptStep() {
		// this step has a single output point
		super.setNumberOfOutputPoints(1);
	}

	public void preprocess() throws WFPreprocessException {

		psLog = Log.getLog("STEP_PROMPT");

		// find the index of the outputvariable
		outputPromptIndex = super.preprocessPublic(outputVarName);

		// Sized from the current formulas, so each preprocess call rebuilds the expressions from
		// scratch.
		promptExprs = new Expression[promptFormulas.length];

		// A formula may evaluate to a String, a Playable or a Document, and getPlayable later
		// converts each of these to a Playable. Each class is loaded once and cached in a static
		// field.
		Class[] expectedTypes = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
				playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass, 
				documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass};

		WFContextDefinition context = getContainer()
				.getContextDefinition();

		// Stops at the first formula that fails validation or preprocessing, naming it in the
		// exception.
		for (int i = 0; i < promptFormulas.length; i++) {

			Expression promptExpr;
			try {

				promptExpr = new Expression();
				promptExpr.validate(context, promptFormulas[i], expectedTypes,
						false);
				promptExpr.preprocess(context);
				promptExprs[i] = promptExpr;

			} catch (Exception ex) {

				throw new WFPreprocessException(
						"CreateContainerPromptStep: Validating prompt expression: "
								+ promptFormulas[i], ex);
			}
		}

	}

	/**
	 * Records every problem instead of stopping at the first one: an output variable that is
	 * missing, undefined or not assignable to Playable, and each formula that is empty or fails
	 * validation or type checking. An empty formula list is itself an error.
	 */
	public void compile(CompilationReport report) {

		WFContextDefinition context = getContainer()
				.getContextDefinition();

		// valid input output tests
		if (outputVarName.equals("")) {
			report.addCompileError(
					"Create Language Prompt has no output variable defined",
					CompilationReport.ERROR_LEVEL1);
		} else if (!context.contains(outputVarName)) {

			report.addCompileError("Create Language Prompt: Variable '"
					+ outputVarName + "' is not defined",
					CompilationReport.ERROR_LEVEL1);
		} else {

			Class clazz = context.getType(outputVarName);

			if (clazz == null || !(playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass).isAssignableFrom(clazz)) {

				report.addCompileError("Create Language Prompt: Variable '"
						+ outputVarName + "' is not Prompt type",
						CompilationReport.ERROR_LEVEL1);
			}
		}

		if (promptFormulas.length > 0) {

			Class[] expectedTypes = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
					playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass, 
					documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass};

			for (int i = 0; i < promptFormulas.length; i++) {

				String formula = promptFormulas[i];

				try {

					// An empty formula is reported directly and is not parsed.
					if (formula.length() > 0) {

						Expression expr = new Expression();
						expr.validate(context, formula, expectedTypes, false);
						expr.typeCheck(context);

					} else {

						report.addCompileError(
								"Create Language Prompt: Invalid Expression for language prompt: "
										+ formula,
								CompilationReport.ERROR_LEVEL1);
					}

				} catch (WFSemanticException e) {

					report
							.addCompileError("Create Language Prompt: "
									+ ((WFExpressionException) e).getMessage()
									+ ": Formula: " + formula,
									CompilationReport.ERROR_LEVEL1);
				} catch (Exception e) {

					report.addCompileError("Create Language Prompt: "
							+ e.getMessage() + ": Formula: " + formula,
							CompilationReport.ERROR_LEVEL1);
				}
			}
		} else {

			report
					.addCompileError(
							"Create Language Prompt must specify at least one language prompt.",
							CompilationReport.ERROR_LEVEL1);
		}
	}

	/**
	 * Checks the output variable's type again at run time, then stores the new LocalePrompt. It
	 * always returns 0, the step's single output point.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {

		LocalePrompt lp = null;
		WFContext context = task.getContext();
		long taskID = ((WFTask) task).getID();

		if (psLog.isEnabled(LogLevels.DEBUG)) {
			psLog.debug("Task:" + taskID + " Executing Create Language Prompt Step");
		}

		// validate variable
		Class clazz = ((WFContextDefinition) context)
				.getType(outputPromptIndex);

		if (clazz == null) {

			String eMsg = "Task: "	+ taskID
					+ " CreateLanguagePrompt: Output variable "
					+ outputVarName + " not found";

			if (psLog.isEnabled(LogLevels.DEBUG)) {
				psLog.debug(eMsg);
			}

			throw new WFExecutionException(eMsg);

		} else if (!(playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass).isAssignableFrom(clazz)) {

			String eMsg = "Task: " + taskID
					+ "CreateLanguagePrompt: Output variable is not Prompt type";

			if (psLog.isEnabled(LogLevels.DEBUG)) {
				psLog.debug(eMsg);
			}

			throw new WFExecutionException(eMsg);
		}

		lp = createLocalePrompt(context, taskID);

		context.setValue(outputPromptIndex, lp);

		return 0;
	}

	/**
	 * Adds prompts in formula order. locales must have at least as many entries as promptFormulas,
	 * or indexing it throws ArrayIndexOutOfBoundsException. With two formulas and locales {en_US,
	 * fr_FR}, the first formula's prompt goes under en_US and the second under fr_FR.
	 */
	private LocalePrompt createLocalePrompt(WFContext context, long taskID) throws WFExecutionException {

		LocalePrompt lp = new LocalePrompt();

		for (int i = 0; i < promptFormulas.length; i++) {

			lp.add(getPlayable(i, context, taskID), locales[i]);
		}

		return lp;
	}
	
	/**
	 * Types are tried in the order String, Playable, Document. A String becomes a UserPrompt, a
	 * Playable is returned unchanged, and a Document is wrapped in a DocumentPrompt. A null
	 * result, or any other type, matches none of these checks and raises WFExecutionException.
	 */
	private Playable getPlayable(int index, WFContext context, long taskID) throws WFExecutionException {

		Expression promptExpr = promptExprs[index];
		// Evaluated on every execute, so the result reflects the task's current variable values.
		Object exprObj = promptExpr.evaluate(context);
				
		if (exprObj instanceof String) {		

			if (psLog.isEnabled(LogLevels.DEBUG)) {
				psLog.debug("String expression: " + exprObj.toString());	
			}

			return new UserPrompt((String) exprObj);

		} else if (exprObj instanceof Playable) {		

			if (psLog.isEnabled(LogLevels.DEBUG)) {
				psLog.debug("Playable expression: " + exprObj.toString());	
			}

			return (Playable) exprObj;

		} else if (exprObj instanceof Document) {

			if (psLog.isEnabled(LogLevels.DEBUG)) {
				psLog.debug("Document expression: " + exprObj.toString());	
			}
			
			return new DocumentPrompt((Document) exprObj);

		} else {
			
			String msg = "Task: " + taskID + " CreateLanguagePromptStep: Unknown prompt type";
			
			if (psLog.isEnabled(LogLevels.DEBUG)) {
				psLog.debug(msg);
			}
			
			throw new WFExecutionException(msg);
		}
		
	}

	/**
	 * The output variable name is added to the label only once one is set.
	 */
	public String getDescription() {

		if (outputVarName.equals("")) {
			return "Create Language Prompt";
		} else {
			return ("Create Language Prompt (output prompt: " + outputVarName + ")");
		}
	}

	public void setOutputVarName(String varName) {
		this.outputVarName = varName;
	}
	
	public String getOutputVarName() {
		return this.outputVarName;
	}
	
	/**
	 * The caller's array is stored without copying, so later changes to it change the step's
	 * formulas.
	 */
	public void setPromptStrings(String[] strings) {
		this.promptFormulas = strings;
	}
	
	public String[] getPromptStrings() {
		return this.promptFormulas;
	}
	
	public void setLocales(Locale[] locales) {
		this.locales = locales;
	}
	
	public Locale[] getLocales() {
		return this.locales;
	}
	
	//Serialization Code
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		// The stream starts with the version that writeObject wrote. Only a matching version is
		// read; any other version fails with IOException.
		long objectVersion = in.readLong();

		if (objectVersion == this.getVersionID()) {

			this.readObjectCurrentVersion(in);

		} else {

			this.readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {

		// The version goes first so readObject can pick a reader before it reads any field.
		out.writeLong(this.getVersionID());

		this.writeObjectCurrentVersion(out);

	}

	// Implement getVersionID to support versioning
	private long getVersionID() {

		return CURRENT_VERSION;
	}

	// Version specific serialization methods
	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {

		// Must read in the order writeObjectCurrentVersion writes: name, formulas, locales.
		this.outputVarName = (String) stream.readObject();
		this.promptFormulas = (String[]) stream.readObject();
		this.locales = (Locale[]) stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {

		stream.writeObject(this.outputVarName);
		stream.writeObject(this.promptFormulas);
		stream.writeObject(this.locales);
	}

	private void readObjectIncompatibleVersion(long versionID,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {

		throw new IOException("Version: " + versionID
				+ " has not been developed yet.");
	}
	
	/**
	 * Filled on first use by the ternaries in preprocess, compile and execute.
	 */
	static Class stringClass;
	static Class playableClass;
	static Class documentClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the callers
	 * need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
