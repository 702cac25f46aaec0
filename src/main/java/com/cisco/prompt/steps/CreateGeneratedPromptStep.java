package com.cisco.prompt.steps;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.Prompt;
import com.cisco.util.Currency;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

/**
 * A Workflow action step that allows the creation of a generated prompt and assigning it
 * to a variable
 * <P>
 *  To create a Generated Prompt you must supply the following information:<BR>
 *  <code>inputVariableName (string)</code> This parameter specifies the Playable variable
 *                               name. For example: "myGeneratedPrompt".
 **/

public class CreateGeneratedPromptStep extends CorePromptStep implements Mnemonics, Constants, LogLevels {

    /**
     * Class Serial Version ID
     */
     private static final long serialVersionUID = -5160819042032973708L;

    /**
     * The internal name of this step
     **/
     static final String STEP_NAME = "Create Generated Prompt";
    /**
     * The subfacility for this class
     **/
     static final String SUBFACILITYNAME = "STEP_CREATEGENERATEDPROMPT";

    /**
     * The name of the variable the created prompt is stored in.
     **/
     protected String	inputVarName = "";
     protected String	generatorType = "";
     protected String generatorConstructorName = "";
    /**
     * The formulas for parameters for constructor
     **/
     protected java.util.Vector	argumentFormulas = null;
    /**
     * The preprocessed expressions for the constructor arguments
     **/
     protected transient java.util.Vector	argumentValues = null;
    /**
     * The inputVariable as a Context index
     **/
     transient protected int inputVarIndex = -1;
     protected	java.util.Locale overrideLocale = null;

    /**
     * Types errors
     **/
     static final int GEN_TYPE_NOT_DEFINED 		= 1;
     static final int GEN_TYPE_NOT_EXIST 			= 2;
     static final int CONSTRUCTOR_NOT_DEFINED	= 3;
     static final int CONSTRUCTOR_NOT_EXIST	= 4;
     /**
     * The current version of the serialized form of this object.
     */
    private final static long CURRENT_VERSION = 1L ;

	/** Handles to the logging environment*/
	transient protected Log mcLog;
	
	
  /**
   * The constructor when doing runtime editing
   **/
    public CreateGeneratedPromptStep() {
    	super();
	    // Create the Generated Prompt step with one output point
		super.setNumberOfOutputPoints(1);
    }

  /**
   * Preprocess the step, basically verify the variable name
   *@exception WFPreprocessException
   **/
    public void preprocess() throws WFPreprocessException {
		// Find corresponding log
		mcLog = Log.getLog("STEP_PROMPT");
		// The context index is resolved once here and reused by every execute() call, since
		// inputVarIndex is transient and starts at -1 after deserialization.
		inputVarIndex = super.preprocessPublic(inputVarName);
		// Make sure the variable is of the correct type
		WFContextDefinition myContext = container.getContextDefinition();
		Class type = myContext.getType(inputVarIndex);
		// This compares the exact declared class name, so a subtype of Playable fails here, while
		// compile() accepts any type assignable to Playable.
		if(type.getName().compareTo("com.cisco.prompt.Playable") != 0)
		{
			if(mcLog.isEnabled(LogLevels.DEBUG)) {
				mcLog.debug("Should be Playable variable.");
			}
			throw new WFPreprocessException("Should be Playable variable.");
		}
		try {
			// The list is reset on every preprocess() so that expressions from an earlier pass are
			// not kept, and it stays empty when no formulas are set.
			argumentValues = new java.util.Vector();
				if( (argumentFormulas == null) || (argumentFormulas.size() == 0) ) {
					// no argumentFormulars
					return;
				}
				// Get the constructor
				GeneratedPrompt.Constructor ctor = GeneratedPrompt.getConstructor( this.generatorType, generatorConstructorName );
				if( ctor == null ) {
					// ctor is not supported
				throw new WFPreprocessException(
				"CreateGeneratedPromptStep.preprocess():  Selected constructor is not supported." );
				}
				GeneratedPrompt.Field[] fields = ctor.getField();
				// arg serialized size must match fields size
				if( fields.length != argumentFormulas.size() )
				{
				// Each formula is matched to a constructor field by position, so a changed field
				// count on the constructor invalidates saved formulas.
				throw new WFPreprocessException(
					"CreateGeneratedPromptStep.preprocess():  serialized argumentFormulas size(" + argumentFormulas.size() + ")" +
					" mismatch the standard field size(" + fields.length + ")." );
				}
				// if no field then quick return.
				if(fields.length == 0) {
					return;
				}
			for(int i = 0; i < argumentFormulas.size(); i++)
			{
				Expression expr = new Expression();
				String formula = (String)argumentFormulas.elementAt(i);
				// Verify the expression
				Class [] expectedClasses = fields[i].getClasses();
				// This builds a list such as "(java.lang.String java.lang.Integer )" that is used
				// only in the error message.
				java.lang.String expectedClassNames = "(";
			for( int j = 0; j < expectedClasses.length; j++ )
			{
				expectedClassNames += expectedClasses[j].getName() + " ";
			}
				expectedClassNames += ")";
				// validate() is called with the field's accepted classes, so a formula that cannot
				// produce one of them is rejected before any evaluation happens.
				if(!expr.validate(myContext, formula, expectedClasses, false ) )
				{
					throw new WFPreprocessException(
			formula + " not match with the expected: " + expectedClassNames );
				}
				// Preprocess the expression
				expr.preprocess( myContext );
				// Put the expression in the argument list
				argumentValues.addElement(expr);
			}
		}
		catch(WFExpressionException e) {
			throw new WFPreprocessException("CreateGeneratedPrmoptStep.preprocess():", e);
		}
		catch( Exception x )
		{
			// Any other failure, including a ClassCastException from a non-String formula, is also
			// reported as a preprocess error.
			throw new WFPreprocessException("CreateGeneratedPrmoptStep.preprocess():", x);
		}
	}


  /**
   * Executes the indicated expressions to create the new prompt and update
   * the Playable variable
   **/
    public int execute(WFWorkflowTask task)
    throws WFExecutionException
    {
		if(mcLog.isEnabled(LogLevels.DEBUG)) {
			mcLog.debug("Task:" + task.getID() + " Executing Create Generated Prompt Step");
		}
		WFContext context = task.getContext();

		// argumentValues is built only by preprocess() or setArgumentValues(), so execute()
		// depends on one of them having run first; with no formulas the list is empty and the
		// generator gets a zero-length argument array.
		Object [] argList = new Object[argumentValues.size()];
		// get arguments first
		for( int i = 0; i < argumentValues.size(); i++ )
		{
	 		Expression myExpression = (Expression)argumentValues.elementAt( i );
			argList[i] = myExpression.evaluate(context);
		}
		try {
			Prompt generated;
			// First check the generator type, if it is "currency", then special treated.
			if(generatorType.equals("currency")) {
				// With the "currency" generator, an empty argument list makes this index -1 and
				// throws ArrayIndexOutOfBoundsException outside the try block, so it is not
				// wrapped in WFExecutionException.
				Object last = argList[argList.length -1];
 				// if the last is "currency", reduce it to fit the real parameters.
				if (last instanceof  Currency)
				{
					Currency currency = (Currency)last;
					// Have parameters
					if(argList.length != 1)
					{
						// The trailing Currency is split off as its own parameter; for example,
						// three evaluated arguments become a two-element array plus the Currency.
						Object[] argListNew = new Object[argList.length -1];
						for (int i = 0; i <  argListNew.length; i++) {
							argListNew[i] = argList[i];
						}
						argList = argListNew;
						// Feed the currency into.
						generated =  new GeneratedCurrency(argList, currency);
					}
					else // no parameters
					{
						// A single Currency argument means there are no other parameters, so only
						// the currency is passed.
						generated =  new GeneratedCurrency(currency);
					}
				}
				else
				{
					// currency indicator is not found, pass all arguments as they are.
					generated = new GeneratedCurrency(argList);
				}
			}
			else
			{
				// generic generators - just create them.
				generated = new GeneratedPrompt(generatorType, argList);
			}
			// Set final override locale
			generated.setLocale(overrideLocale);
            // Now set the variable
            context.setValue(inputVarIndex, generated);
		}
		catch(Exception e) {
				if(mcLog.isEnabled(LogLevels.DEBUG)) {
					mcLog.debug("Task: " + task.getID() + " " + e.toString());
				}
			// The original exception is kept as the cause, and the step ID is added to the
			// message.
			throw new WFExecutionException("Task: " + task.getID(), e);
		}
		// There is only one output point, so 0 is always returned.
		return 0;
    }

  //
  // Set the inputVarName value.
  //
  /**
   * Set the Variablen Name
   **/
    public void setInputVariableName(String variableName)
    {   
        inputVarName = variableName;
        super.informDescriptionListeners();
    }

  //
  // Get the inputVarName value.
  //
  /**
   * Get the Variablen Name
   **/
    public String getInputVariableName() {
        return inputVarName;
    }

  //
  // Set the Generator type value.
  //
  /**
   * Set the Generator type
   **/
    public void setGeneratorType(String type)
    {
        generatorType = type;
        super.informDescriptionListeners();
    }

  //
  // Get the generatorType value.
  //
  /**
   * Get the generatorType
   **/
    public String getGeneratorType() {
        return generatorType;
    }

	//
	// Set the constructor Name value.
	//
	/**
	* Set the constructor Name 
	**/
    public void setConstructorName(String ctorName)
    {
        generatorConstructorName = ctorName;
        super.informDescriptionListeners();
    }

	//
	// Get the Constructor Name value.
	//
	/**
	* Get the Constructor Name
	**/
    public String getConstructorName() {
        return generatorConstructorName;
    }

  //
  // Set the parameters value. 
  // Must call after the generator is set.
  //
  /**
	* Set the Argument values
   **/
    public void setArgumentValues(java.util.Vector arguments )
    {
        argumentValues = arguments;
        // argumentFormulas is rebuilt from the list, so an empty list clears the earlier formulas.
        argumentFormulas = new Vector();
		for( int i = 0; i < argumentValues.size(); i++ )
		{
	 		Expression expr = (Expression)argumentValues.elementAt( i );
            // Only the formula text is serialized; the Expression objects themselves are transient
            // and are rebuilt by preprocess().
            argumentFormulas.addElement( expr.getFormula() );
		}
        super.informDescriptionListeners();
    }

  //
  // Get the arguments value.
  //
  /**
	* Get the Argumentvalues
   **/
    public java.util.Vector getArgumentValues() {
        return argumentValues;
    }


    
    /**
	* Getter for argumentFormulas.
	* @return the formulas for parameters for constructor
     **/
    public java.util.Vector getArgumentFormulas() {
        return argumentFormulas;
    }
    
    public Locale getOverrideLocale() {
	    return overrideLocale;
	}

    public void setOverrideLocale(Locale _locale) {
	    overrideLocale = _locale;
	}

  //
  // Get the description of this step for the designer.
  //

  /**
   * Get the Description
   **/
    public String getDescription()
    {
        // Until the variable, type and constructor are all non-empty, the generic superclass
        // description is shown.
        if((inputVarName == null) || (generatorType == null) ||(generatorConstructorName == null)    ||
           (inputVarName.length() == 0) ||
           (generatorType.length() == 0) || (generatorConstructorName.length() == 0))
        {
            return super.getDescription();
        }
        return new String("Create Generated Prompt( " + generatorType + " type, store in " + inputVarName + " )");
    }

    /**
     * Workflow compiler access to this step.
     * @param report the report object to log messages and errors
     */
    public void compile(CompilationReport report) {
        
        WFWorkflow container = this.getContainer();
        WFContextDefinition context = container.getContextDefinition();

        // Verify @InputVarName
        if (inputVarName.equals("")) {
            report.addCompileError("Create Generated Prompt: has no Output Prompt defined", CompilationReport.ERROR_LEVEL1);
        } else if (!context.contains(inputVarName)) {
            report.addCompileError("Create Generated Prompt: Variable '" + inputVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        } else {
            Class clazz = context.getType(inputVarName);
            // A variable of an unknown type (a null class) is reported the same way as one that is
            // not Playable.
            if ((clazz == null) || (!Playable.class.isAssignableFrom(clazz))) {
                report.addCompileError("Create Generated Prompt: Variable '" + inputVarName + "' is not Prompt type", CompilationReport.ERROR_LEVEL1);
            }
        }
        
        // Verify Generator type
        switch (validateGeneratorTypeAndConstructorType(generatorType, generatorConstructorName)) {
            case GEN_TYPE_NOT_DEFINED:
                report.addCompileError("Create Generated Prompt: Generator Type is not defined", CompilationReport.ERROR_LEVEL1);
                break;
            case GEN_TYPE_NOT_EXIST:
                report.addCompileError("Create Generated Prompt: Generator Type: "+ generatorType +" does not exist in the current configuration.", CompilationReport.ERROR_LEVEL1);  
                break;
            case CONSTRUCTOR_NOT_DEFINED:
                report.addCompileError("Create Generated Prompt: Constructor Type is not defined", CompilationReport.ERROR_LEVEL1);
                break;
            case CONSTRUCTOR_NOT_EXIST:
                report.addCompileError("Create Generated Prompt: Generator Type: "+ generatorType +" does not contain constructor type with name: "+generatorConstructorName, CompilationReport.ERROR_LEVEL1);
                break;
        }

        // Verify arguments
        if ((argumentFormulas != null) && (argumentFormulas.size() != 0)) {
            try {
                 // Get the constructor
                GeneratedPrompt.Constructor ctor = GeneratedPrompt.getConstructor( this.generatorType, generatorConstructorName );
                if( ctor == null ) {
                    report.addCompileError("Create Generated Prompt: Selected constructor is not supported.", CompilationReport.ERROR_LEVEL1);
                    return;
                }
                GeneratedPrompt.Field[] fields = ctor.getField();
                
                // arg serialized size must match fields size
                if( fields.length != argumentFormulas.size() ) {
                    // Unlike preprocess(), a size mismatch is only recorded here; the loop that
                    // follows can then index past the fields and throws, which is caught below as
                    // a second error.
                    report.addCompileError("Create Generated Prompt: Serialized argumentFormulas size(" + argumentFormulas.size() + ")" + " mismatch the standard field size (" + fields.length + ").", CompilationReport.ERROR_LEVEL1);
                }
                if(fields.length == 0) {
                // if no field then quick return.
                    return;
                }
                for(int i = 0; i < argumentFormulas.size(); i++) {
                    Expression expr = new Expression();
                    String formula = (String)argumentFormulas.elementAt(i);
                    // Verify the expression
                    Class [] expectedClasses = fields[i].getClasses();
                    // The validation result is ignored here; an invalid formula is reported only
                    // if validate() or typeCheck() throws.
                    expr.validate(context, formula, expectedClasses, false);
                    // Type Check the expression
                    expr.typeCheck( context );
                }
            } catch( WFExpressionException e ) {
                report.addCompileError("Create Generated Prompt: "+e.getMessage(), CompilationReport.ERROR_LEVEL1);
                
            } catch( Exception x ) {
                report.addCompileError("Create Generated Prompt: "+x.getMessage(), CompilationReport.ERROR_LEVEL1);
                
            }
        }
    }

    private int validateGeneratorTypeAndConstructorType(String genType, String ctorName) {
        // Check order matters: a missing type hides all constructor errors, and an unknown type
        // hides any constructor error.
        if (genType.equals("")) {
            return(GEN_TYPE_NOT_DEFINED);
        }
        String[] genTypes = GeneratedPrompt.getGenerators();
        
        boolean valid = false;
        for(int i = 0; i < genTypes.length; i++) {
            if(genType.equals(genTypes[i])) {
                valid = true;
                break;
            }
        }
        if(!valid) {
            return GEN_TYPE_NOT_EXIST;
        }
        if (ctorName.equals("")) {
            return(CONSTRUCTOR_NOT_DEFINED);
        }
        // This looks up the field generatorType rather than the genType argument; the two are the
        // same only when called from compile().
        if (GeneratedPrompt.getConstructor(this.generatorType, ctorName) == null) {
            return(CONSTRUCTOR_NOT_EXIST);
        }
        return(0); // no error
    }


  //
  // The following methods handle Serialization
  //

    private void readObject(java.io.ObjectInputStream in)
    throws java.io.IOException, ClassNotFoundException
    {
        // Read the first long in the stream, this is the version that was written, read
        // it from the stream
        long objectVersion = in.readLong();

        // Check to see if the version of the object is the same, if so
        // just read it directly, otherwise try to compensate for changes

        if (objectVersion == getVersionID() ) {
            // The fields are read back in the same order writeObjectCurrentVersion writes them,
            // which is name, type, constructor, formulas, locale.
            readObjectCurrentVersion(in);

        } else {
            // For any other version nothing is read, so the fields keep their Java default values
            // (null), not the "" initializers, because field initializers do not run during
            // deserialization.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * The version long must be written before the fields because readObject reads it first to
     * choose how to read the rest.
     */
    private void writeObject(java.io.ObjectOutputStream out)
    throws java.io.IOException
    {
        // Write out the version of this object so that we can read
        // it in later and decide how to deal with older versions of this object.

        out.writeLong(getVersionID());

        // Write the object out and persist its state
        writeObjectCurrentVersion(out);
    }

    /**
     * Returns the current version of this class; all objects that are written
     * out carry information about what version of the class they are.
     */
    public long getVersionID( ){
        return CURRENT_VERSION;
    }

    /**
     * Handles a stream whose version does not match the current version.
     * Currently nothing is read.
     *
     * @param objectVersionID the version of this object as retrieved from the stream.
     * @param in a stream object to read object from
     * @exception IOException if an I/O problem is encountered
     * @exception ClassNotFoundException if one of the classes provided internally is not found
     */
    private void readObjectIncompatibleVersion(long objectVersionID, java.io.ObjectInputStream in) throws java.io.IOException,ClassNotFoundException {
    }

    /**
     * Writes out the information that is current to the most up-to-date
     * version as the implementation of this class takes place
     *
     * @param out stream to write to
     * @exception IOException if an I/O problem is encountered
     */
    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
    throws java.io.IOException {
        // Any change to this order or set of fields requires a change to readObjectCurrentVersion
        // and to CURRENT_VERSION.
        out.writeObject(inputVarName);
        out.writeObject(generatorType);
        out.writeObject(generatorConstructorName);
        out.writeObject(argumentFormulas);
        out.writeObject( overrideLocale);
    }

    /**
     * Reads all relevant information from the stream that is current to the
     * most up to date version in this class
     *
     * @param in input stream
     * @exception IOException if an I/O problem is encountered
     * @exception ClassNotFoundException if one of the classes written to the stream has vanished
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in)
    throws java.io.IOException, ClassNotFoundException {
        inputVarName = (String)in.readObject();
        generatorType = (String)in.readObject();
        generatorConstructorName = (String)in.readObject();
        argumentFormulas = (java.util.Vector)in.readObject();
        overrideLocale = (java.util.Locale)in.readObject();
    }
}
