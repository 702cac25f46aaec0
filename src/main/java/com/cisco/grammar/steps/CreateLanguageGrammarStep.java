/*
 * Builds one locale-aware grammar from several grammar variables in a workflow context, pairing
 * each named input grammar with a locale and storing the result in an output variable. compile
 * checks the configured names and counts against the workflow's context definition, preprocess
 * turns each variable name into a context index, and execute uses those indices to read the inputs
 * and write the output. preprocess must run before execute, because it sets the logger and the
 * index fields, none of which are serialized. Only the output name, grammar names and locales are
 * persisted, preceded by a version number.
 */
package com.cisco.grammar.steps;

import com.cisco.grammar.LocaleGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

/**
 * A workflow step configured by three values: one output variable name, and two arrays of input
 * grammar names and locales that must be the same length.
 */
public class CreateLanguageGrammarStep extends CoreGrammarStep 
									 implements Mnemonics, Constants, LogLevels
{
	/**
	 * Context index of the output variable, set by preprocess and used by execute for both the
	 * type check and the final store.
	 */
	private	transient int outputGrammarIndex ;
	/**
	 * One Integer index per entry of grammarStrings, in the same order, so position i here matches
	 * grammarStrings[i] and locales[i].
	 */
	private	transient Vector inputGrammarIndicies = new Vector() ;
	private	transient Log pcLog ;
	private	transient String stepName = null;

	final static String STEP_NAME = "Create Language Grammar" ;
	final static String SUBFACILITYNAME = "STEP_CreateLanguageGrammar" ;

 //define  connection names and connection IDs
	final static String STEP_CONNECTION_0           = "Success" ;
	final static String STEP_CONNECTION_1           = "Fail" ;
	final static int STEP_CONNECTION_SUCCESS        = 0 ;
	final static int STEP_CONNECTION_FAIL           = 1 ;
	
	// the serialVersionUID can't be changed !!!!
	private static final long serialVersionUID = 7637382759859727726L ;
	/**
	 * Written ahead of the fields by writeObject; readObject rejects any stream whose first long
	 * differs from this value.
	 */
	private static final long CURRENT_VERSION = 1L ;
  
	private	String outputVarName = "";
	/**
	 * Names of context variables holding the input grammars; at run time each must resolve to a
	 * non-null Recognizable.
	 */
	private	String[] grammarStrings = new String[0];
	private	Locale[] locales = new Locale[0];


	public CreateLanguageGrammarStep(){
		stepName = STEP_NAME ;
		setNumberOfOutputPoints(1);
	}

	/**
	 * Replaces the index vector rather than appending to it, so a repeated preprocess still leaves
	 * exactly one entry per grammar name.
	 */
	public void preprocess() throws WFPreprocessException {
		int index = 0;
		pcLog = Log.getLog("STEP_GRAMMAR");
		inputGrammarIndicies = new Vector();
		outputGrammarIndex = preprocessPublic(outputVarName);
		if(pcLog.isEnabled(DEBUG)) {
			pcLog.debug("number of grammars in context = " +
								 grammarStrings.length);
		}
		for(int i = 0; i < grammarStrings.length; i++) {
			index = preprocessPublic(grammarStrings[i]);
			inputGrammarIndicies.addElement(new Integer(index));
		}
	}


	public void compile(CompilationReport report) {
	    WFWorkflow container = getContainer();
        WFContextDefinition context = container.getContextDefinition();
        
		if (outputVarName.equals(""))
			report.addCompileError("Create language grammar step : Output " +
						"variable not defined", CompilationReport.ERROR_LEVEL1);
		else {
			if (!context.contains(outputVarName)) 
				report.addCompileError("Create language grammar step : Variable '" + 
						outputVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			
			else {
				Class type = context.getType(outputVarName);
				if ((type == null) || (!(Recognizable.class).isAssignableFrom(type)))
					report.addCompileError(
						"Create language grammar step : Variable '" + 
						outputVarName + "' is not Grammar type", CompilationReport.ERROR_LEVEL1);
			}
		}
		// Only the grammar count and the number of locales are checked; the input variables are not
		// validated here.
		if (grammarStrings.length <= 0) 
			report.addCompileError("Create language grammar step : at least "+ 
				"one grammar entry required", CompilationReport.ERROR_LEVEL1);
		// Each grammar needs exactly one locale; for example, two grammar names with one locale is
		// reported as an error.
		if (locales.length != grammarStrings.length) 
			report.addCompileError("Create language grammar step : number of "+ 
				"locales must match number of grammars", CompilationReport.ERROR_LEVEL1);
	}


	public int execute(WFWorkflowTask task) throws WFExecutionException {
		LocaleGrammar lg = null ;
		WFContext context = task.getContext();
		long taskID = task.getID();
		String eMsg = null;
		
		if(pcLog.isEnabled(DEBUG)) {		
			pcLog.debug("Task:" + taskID +
						" Executing Create Locale Grammar Step");
		}
		// A null type means the preprocessed index did not resolve in this task's context; every
		// failure here throws instead of returning STEP_CONNECTION_FAIL.
		Class type = context.getType(outputGrammarIndex);
		if (type == null) {
			eMsg = "Task: " + taskID + 
					" CreateLocaleGrammar: Output variable " + 
					outputVarName + " not found";
			if(pcLog.isEnabled(DEBUG))  {
				pcLog.debug(eMsg);
			}
			throw new WFExecutionException(eMsg);
		}
		if (!(Recognizable.class).isAssignableFrom(type)) { 
			eMsg = "Task: " + taskID + 
				"CreateLocaleGrammar: Output variable is not "+ 
				"Recognizable type";
			if(pcLog.isEnabled(DEBUG)) {
				pcLog.debug(eMsg);
			}
			throw new WFExecutionException(eMsg);
		}
		// createLocaleGrammar always returns a newly built object or throws, so a value is always
		// stored in the output variable when this line completes.
		lg = createLocaleGrammar(context);
		if  (lg != null) {
            System.out.println("Locale grammar created");
        }
		context.setValue(outputGrammarIndex, lg);
		return STEP_CONNECTION_SUCCESS;
	}

	/**
	 * Adds the inputs in locale order: with grammarStrings {"g1","g2"} and locales {en_US, fr_FR},
	 * the result holds g1 under en_US, then g2 under fr_FR. Any input that fails a check aborts
	 * the whole build with an exception, so no partial grammar reaches the context.
	 */
	private LocaleGrammar createLocaleGrammar(WFContext context) 
									throws WFExecutionException {
		LocaleGrammar lgm = new LocaleGrammar();
		for(int i = 0; i < locales.length; i++) {
			lgm.add(getRecognizable(i, context), locales[i]);
		}
		return lgm;
	}

	/**
	 * Resolves the i-th input through the index saved by preprocess and applies three checks in
	 * turn: the variable exists, its declared type is Recognizable, and its current value is
	 * non-null.
	 */
	private Recognizable getRecognizable(int i, WFContext context) 
									throws WFExecutionException {
		Recognizable rg = null;
		String eMsg = null;
		Integer index = (Integer)inputGrammarIndicies.elementAt(i);
		Class type = context.getType(index.intValue());
		if (type == null) {
			eMsg = " CreateLanguageGrammar: Input variable " + 
				grammarStrings[i] + " not found";
			if(pcLog.isEnabled(DEBUG)) {
				pcLog.debug(eMsg);
			}
			throw new WFExecutionException(eMsg);
		}
		if (!(Recognizable.class).isAssignableFrom(type)) { 
			eMsg = " CreateLanguageGrammar: Input variable " + 
				grammarStrings[i] + " wrong type";
			if(pcLog.isEnabled(DEBUG)) {
				pcLog.debug(eMsg);
			}
			throw new WFExecutionException(eMsg);
		}
		rg = (Recognizable)context.getValue(index);
		if  (rg == null) {
			eMsg = " CreateLanguageGrammar: Input variable value" + 
				grammarStrings[i] + " not found";
			if(pcLog.isEnabled(DEBUG)) {
				pcLog.debug(eMsg);
			}
			throw new WFExecutionException(eMsg);
		}
		return rg;
	}

   public String getDescription() {
       return STEP_NAME;
   }

	public void setOutputVarName(String varName) {
		outputVarName = varName;
	}

	public String getOutputVarName() {
		return(outputVarName);
	}
 
	public void setGrammarStrings(String[] strings) {
		grammarStrings = strings;
	}

	public String[] getGrammarStrings() {
		return(grammarStrings);
	}

	public void setLocales(Locale[] locales) {
		this.locales = locales;
	}

	public Locale[] getLocales() {
		return(locales);
	}

	/**
	 * Custom form: a long version followed by the three persisted fields; the transient fields are
	 * left unset and are rebuilt by preprocess.
	 */
	private void 	readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
	{
		long objectVersion = in.readLong() ;
		if( objectVersion == getVersionID() ) readObjectCurrentVersion(in) ;
		else readObjectIncompatibleVersion(objectVersion, in);
	}

	private void writeObject( ObjectOutputStream out ) throws IOException
	{
		out.writeLong( getVersionID() ) ;
		writeObjectCurrentVersion( out ) ;
	}

	private long getVersionID(){
		return CURRENT_VERSION ;
	}

	/**
	 * Must read in the same order writeObjectCurrentVersion writes: output name, grammar names,
	 * then locales.
	 */
	private void readObjectCurrentVersion( ObjectInputStream stream ) 
							throws IOException, ClassNotFoundException{
		outputVarName = (String)stream.readObject();
		grammarStrings = (String[])stream.readObject();
		locales = (Locale[])stream.readObject();
	}

	private void writeObjectCurrentVersion( ObjectOutputStream stream ) 
									throws IOException{
		stream.writeObject(outputVarName);	
		stream.writeObject(grammarStrings);	
		stream.writeObject(locales);	
	}

	/**
	 * Any version other than CURRENT_VERSION fails deserialization with an IOException that names
	 * the version found.
	 */
	private void readObjectIncompatibleVersion( long versionID, ObjectInputStream stream )
							throws IOException, ClassNotFoundException 
	{
		throw new IOException("unsupported version format: " + versionID ) ;
	}
}
