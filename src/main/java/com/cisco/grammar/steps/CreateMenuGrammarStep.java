package com.cisco.grammar.steps;

import com.cisco.grammar.MenuGrammar;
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
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CreateMenuGrammarStep
    extends    CoreGrammarStep
    implements Mnemonics, Constants, LogLevels
{

    /**
     * This value is kept fixed so that serialized steps still load; the actual layout is checked
     * by the version long handled in readObject.
     */
    private static final long serialVersionUID = -9131557522218460904L;

    /*-- Member variables ------------------------------------------------*/

    /** Stores all the user built values possible for one recognition.    */
    private String[] grammarFormulaStrings = new String[0];

    /** Stores a grammar formulae that has been preporcessed. */
    private transient Expression[] grammarExprs = new Expression[0];

    /** Stores string that represents Tag with Grammar specified in grammarFormulaStrings */
    private String[] tagStrings = new String[0];

    /** user built step name */
    private transient String stepName = null;

    /* Used internally */
    private transient int   outputGrammarIndex;

    private transient Log pcLog;

    /* Constants ----------------------------------------------- */
    static final String STEP_NAME       = "Create Menu Grammar";
    static final String SUBFACILITYNAME = "STEP_CreateMenuGrammar";

    static final String STEP_CONNECTION_0 = "Success";
    static final String STEP_CONNECTION_1 = "Fail";
    static final int    STEP_CONNECTION_SUCCESS = 0;
    static final int    STEP_CONNECTION_FAIL = 1;

    private static final long CURRENT_VERSION = 1L;

    /** Holds the name of the output variable **/
    private String outputVarName  =  "";

    /**
     * Constructor
     */
    public CreateMenuGrammarStep()
    {
        super();
        stepName = STEP_NAME;
        this.setNumberOfOutputPoints(1);
    }

    /**
     * This is where the Grammar String is evaluated and
     * then its index pair registered.
     *
     * @throws WFPreprocessException
     */
    public void preprocess() throws WFPreprocessException
    {
        pcLog = Log.getLog("STEP_GRAMMAR");

        WFContextDefinition context = container.getContextDefinition();

        // The output variable's index is resolved once, and execute then uses that index instead
        // of looking the name up again.
        outputGrammarIndex = super.preprocessPublic( outputVarName );
        if (pcLog.isEnabled(LogLevels.DEBUG)) {
            pcLog.debug("outputGrammarIndex=" + outputGrammarIndex);
        }

        try {
            // grammarExprs is transient and is rebuilt here from the serialized formula strings;
            // execute depends on preprocess having run first, and it also needs pcLog and
            // outputGrammarIndex, which are set only here.
            grammarExprs = new Expression[grammarFormulaStrings.length];

            for(int i=0; i < grammarFormulaStrings.length; i++) {

                Expression  grammarExpr = new Expression();

                /* specify the type of the expression */
                Class[]     expectedTypes = {String.class, Recognizable.class, Character.class};
                grammarExpr.validate( context, grammarFormulaStrings[i], expectedTypes, false);
                grammarExpr.preprocess( context );
                grammarExprs[i] = grammarExpr;
            }
        }
        catch (WFPreprocessException e) {
            throw e;
        }
        catch (Exception e){
            throw new WFPreprocessException("CreateMenuGrammarStep: "+e.getMessage(), e);
        }
    }

    /**
     * compile - verify output variable is not blank and the data type is Grammar.
     * Also confirm for valid grammar expression
     *
     * @param report
     */
    public void compile(CompilationReport report)
    {
        WFWorkflow container = getContainer();
        WFContextDefinition context = container.getContextDefinition();

        if (outputVarName.equals("")) {
            report.addCompileError("Create menu grammar step : Output variable not defined", CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.contains(outputVarName)) {
            report.addCompileError("Create menu grammar step : Variable '" + outputVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
        else {
            Class outputVarType = context.getType(outputVarName);
            if (outputVarType == null || !Recognizable.class.isAssignableFrom(outputVarType)) {
                report.addCompileError("Create menu grammar step : Variable '" + outputVarName + "' is not Grammar type", CompilationReport.ERROR_LEVEL1);
            }
        }

        // An empty formula list still lets the remaining checks run, so every compile error is
        // collected in a single pass.
        if (grammarFormulaStrings.length <= 0) {
            report.addCompileError("Create menu grammar step : at least one grammar entry required", CompilationReport.ERROR_LEVEL1);
        }

        // The first bad expression stops the loop, so only one expression error is reported per
        // compile even when several entries are invalid.
        try {
        for(int i=0; i < grammarFormulaStrings.length; i++) {

            Expression  grammarExpr = new Expression();

            /* specify the type of the expression */
            Class[]     expectedTypes = {String.class, Recognizable.class, Character.class};
            grammarExpr.validate( context, grammarFormulaStrings[i], expectedTypes, false);

            grammarExpr.typeCheck( context );
        }
        }
        catch (WFExpressionException e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
        catch (Exception e){
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }

    }

    /**
     * The critical part. Creates a Grammar
     *
     * @param task
     *
     * @return connection index
     *
     * @throws WFExecutionException
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        MenuGrammar newMenuGrammar = new MenuGrammar();
        MenuGrammar gm = null;

        WFContext context = task.getContext();
        long taskID = ((WFTask)task).getID();

        if(pcLog.isEnabled(LogLevels.DEBUG))
                    pcLog.debug("Task:"+taskID+" Executing Create Menu Grammar Step");
        // The output variable's type is checked again at run time, because the context can differ
        // from the one that was compiled.
        Class cl = ((WFContextDefinition)context).getType( outputGrammarIndex );
        if ( cl == null ) {
            if(pcLog.isEnabled(LogLevels.DEBUG))
                    pcLog.debug( "Task: "+taskID+" CreateMenuGrammar: Output variable "
                        + outputVarName + " not found");
            throw new WFExecutionException( "Task: "+taskID+" CreateMenuGrammar: Output variable "
                + outputVarName + " not found" );
        }
        else if ( ! Recognizable.class.isAssignableFrom( cl )) {
            if(pcLog.isEnabled(LogLevels.DEBUG))
                    pcLog.debug("Task: "+taskID+"CreateMenuGrammar: Output variable is not Recognizable type");
            throw new WFExecutionException( "Task: "+taskID+"CreateMenuGrammar: Output variable is not Recognizable type" );
        }

        /*
              * create another grammar based on  userbuilt grammars
         * this is the starting point in this step.
         */
        gm = createGrammar(context);

        if(pcLog.isEnabled(LogLevels.DEBUG))
                    pcLog.debug("Size of grammar created =" + gm.size() );

        // The output variable is written only after every entry has been added; if any entry
        // fails, the variable keeps its previous value.
        context.setValue( outputGrammarIndex, gm );
        // No path returns STEP_CONNECTION_FAIL; failures leave the step by throwing instead.
        return STEP_CONNECTION_SUCCESS;
    }

    /*--
     * Internal Methods
     */

    /**
     * This is the heart of this class. Evaluates the formula string
     * for the grammar digit.
     *
     * @param context
     *
     * @return completed Grammar
     *
     * @throws WFExecutionException
     */
    private MenuGrammar createGrammar(WFContext context) throws WFExecutionException
    {
        Class[] expectedTypes = {String.class, Recognizable.class, Character.class};

        MenuGrammar mgm = new MenuGrammar();
        Class grammarClassType = null;
        Recognizable gm = null;


        // add each grammar element of expression list in the order listed.
        for(int i = 0; i < grammarExprs.length; i++)
        {
            //
            // For each Grammar element, we first retrieve the Type of input
            // and then create the Menu Grammar.
            //

            Expression grammarExpr = grammarExprs[i] ;
            try
            {
                // Each formula is type-checked again at run time because the declared type of the
                // variables it reads decides which add overload is used below.
                grammarClassType = grammarExpr.typeCheck( context );

                if ( grammarClassType == null )
                    throw new WFEvaluationException("Grammar Undefined");

                // The branch is picked by the exact class name returned from typeCheck for String
                // and Character, and by isAssignableFrom for Recognizable, so any subtype of
                // Recognizable is accepted and any other type falls through to the
                // "Grammar type mismatch" error.
                if (grammarClassType.getName().compareTo("java.lang.String")== 0)
                {
                    String phrase;
                    phrase = (String)grammarExpr.evaluate(context);
                    // The tag is looked up by the same index as the formula, so tagStrings must
                    // hold at least as many entries as grammarFormulaStrings; a shorter array
                    // raises ArrayIndexOutOfBoundsException, which the generic catch below rewraps
                    // as an evaluation error.
                    mgm.add( "elem"+i, phrase.toLowerCase(),tagStrings[i] );

                } // string processed properly
                else if (Recognizable.class.isAssignableFrom(grammarClassType))
                {
                    gm = (Recognizable)grammarExpr.evaluate(context);
                    mgm.add( "elem" + i, gm ,tagStrings[i]);
                } // Recognizable processed properly
                else if (grammarClassType.getName().compareTo("java.lang.Character")== 0)
                {
                    char c;
                    c = ((Character)grammarExpr.evaluate(context)).charValue();
                    mgm.add( "elem" + i, c ,tagStrings[i]);

                } // Character processed properly
                else throw new WFEvaluationException("Grammar type mismatch.");


            }
            catch( WFSemanticException se ) {
                throw new WFEvaluationException(se.getMessage() + " for grammar", se);
            }
            catch ( WFExecutionException e )
            {
                // Execution exceptions, including the WFEvaluationException thrown just above, are
                // rethrown as they are, so they are not wrapped a second time by the generic
                // catch.
                throw e;
            }
            catch( Exception e ) {
                throw new WFEvaluationException(e.getMessage() + " for grammar", e);
            }


        } // for each digit string

        return mgm;
    }

    private char getDigitChar( String digitStr )
    {
        return digitStr.trim().charAt(0);
    }

    /***********************************************************************************************
     * JavaBean setter/getter methods
     */
    public String getDescription()
    {
        return STEP_NAME;
    } //getDescription()

    public void setOutputVarName(String outputVarName)
    {
        this.outputVarName = outputVarName;

    }

    /**
     * Get the outputVarName
     *
     * @return value of outputVarName
     */
    public String getOutputVarName()
    {
        return this.outputVarName;
    }

    /**
     * Set the value of grammarFormulaStrings
     *
     * @param v  Value to assign to grammarFormulaStrings
     */
    public void setGrammarFormulaStrings(String[] v)
    {
        this.grammarFormulaStrings = v;
    }

    /**
     * Get the grammarFormulaStrings
     *
     * @return value of grammarFormulaStrings
     */
    public String[] getGrammarFormulaStrings()
    {
        return this.grammarFormulaStrings;
    }

    /**
     * Set the value of tagStrings
     *
     * @param v  Value to assign to tagStrings
     */
    public void setTagStrings(String[] v)
    {
        this.tagStrings = v;
    }

    /**
     * Get the tagStrings
     *
     * @return value of tagStrings
     */
    public String[] getTagStrings()
    {
        return this.tagStrings;
    }

    /************************************************************************
     * These methods dealing with streams are according to
     *     "Java Object Serialization Specification" (sun.com)
     */
    private void readObject(ObjectInputStream in)
             throws IOException, ClassNotFoundException
    {
        // The stream begins with a version long written by writeObject, and then the three
        // serialized fields follow in a fixed order.
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out)
             throws IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Return Object's serialization version ID for backward compatability
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Read in the serialized object, supporting the current version
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion exactly. Transient fields are left
        // at their defaults here, so preprocess has to run again after the object is deserialized.
        outputVarName = (String) stream.readObject();
        grammarFormulaStrings  = (String[]) stream.readObject();
        tagStrings    = (String[]) stream.readObject();
    }

    /**
     * Write out the string form of the object
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        stream.writeObject(outputVarName);
        stream.writeObject(grammarFormulaStrings);
        stream.writeObject(tagStrings);
    }

    /**
     * Read in object that has an incompatible version.
     * @param versionID the version of the incompatible object
     */
    private void readObjectIncompatibleVersion(long versionID,
                                               ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Any version other than CURRENT_VERSION is refused, so changing the field layout requires
        // a new version number together with a reader that can handle it.
        throw new IOException("unsupported version format: " + versionID);
    }
}
