package com.cisco.prompt.steps;

import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.TTSDocumentPrompt;
import com.cisco.prompt.TTSPrompt;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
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

/**
 * Class CreateTTSPromptStep.
 *
 * Creates a TTS Prompt from a String or a Document Expression and stores
 * it in the output Prompt variable.
 *
 */

public class CreateTTSPromptStep extends CorePromptStep
    implements Mnemonics, Constants, LogLevels {
    static final long serialVersionUID = -3369333485266627692L;

    static final String STEP_NAME = "Create TTS Prompt";
    static final String SUBFACILITYNAME = "STEP_CREATETTSPROMPT";
    private String inputVarName = "";
    /**
     * This is resolved in preprocess and is not serialized, so it is -1 until preprocess runs.
     */
    protected transient int inputVarIndex = -1;
    /**
     * These are fallbacks. execute uses them only when the expression type is neither String nor
     * Document, and in that case both are set, so execute then throws.
     */
    private String stringText = null;
    private Document documentText = null;
    /**
     * Only "Female" and "Male" are recognised; any other value maps to gender 0.
     */
    private String voiceGender = "Neutral";

    private Locale overrideLocale = null;

    /**
     * Transient: rebuilt from textInputFormula in preprocess, so execute needs preprocess to run
     * first.
     */
    private transient Expression textInputExpr = null;
    private String textInputFormula="";

    /** current version id.
     */
    private static final int CURRENT_VERSION = 1;
    /**
     * Transient and set only in preprocess; execute fails if it runs first.
     */
    protected transient com.cisco.log.Log mcLog;

    private static Class playableClass;

    private static Class stringClass;

    private static Class documentClass;

    /**
     * Constructor.
     */
    public CreateTTSPromptStep() {
        // The step has one output point, and execute always returns 0 to take it.
        setNumberOfOutputPoints(1);
    }

    /**
     * @see com.cisco.wfapi.step.jbstep.WFJBStep#execute
     *
     * @param task WFWorkflowTask
     * @return int outcome
     * @exception WFExecutionException
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        if (mcLog.isEnabled(LogLevels.DEBUG)) {
            mcLog.debug("Task:" + task.getID() +
                " Executing Create TTS Prompt Step");
        }

        // Get context
        WFContext context = task.getContext();

        Class textInputClassType = null;
        String temptext = stringText;
        Document tempdocument = documentText;

        try {
            // typeCheck returns the runtime type of the expression, either String or Document, as
            // validated in preprocess.
            textInputClassType = textInputExpr.typeCheck(context);
            if (textInputClassType == null) {
                throw new WFExecutionException ("Text Input undefined");
            };
            // The type is matched by class name, so a subclass of Document would not match here.
            if (textInputClassType.getName().compareTo("java.lang.String") == 0) {
                temptext = (String) textInputExpr.evaluate(context);
                tempdocument = null;
            }
            if (textInputClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
                tempdocument = (Document) textInputExpr.evaluate(context);
                temptext = null;
            }

            // Get Locale for prompts
            Locale userLocale = overrideLocale;

            Object theObject;
            // Exactly one of the two inputs must be non-null. A String expression that evaluates
            // to null ends up in the error branch.
            if (temptext != null && tempdocument == null) {
                // create string prompt
                theObject = new TTSTextPrompt(temptext, userLocale);
            } else if (temptext == null && tempdocument != null) {
                // create document prompt
                theObject = new TTSDocumentPrompt(tempdocument, userLocale);
            } else {
                throw new WFExecutionException("Text Input Undefined");
            }

            // The voice gender maps to a Prompt.Gender code: anything other than Female or Male is NEUTRAL.
            if (voiceGender.equals("Female")) {
                ((TTSPrompt)theObject).setGender(Prompt.Gender.FEMALE);
            } else if (voiceGender.equals("Male")) {
                ((TTSPrompt)theObject).setGender(Prompt.Gender.MALE);
            } else {
                ((TTSPrompt)theObject).setGender(Prompt.Gender.NEUTRAL);
            }
            // setValue
            context.setValue(inputVarIndex,  theObject);
            return 0;

        } catch (WFSemanticException e) {
            throw new WFExecutionException("Task:" + task.getID(), e);
        }
    }

    /**
     * @see com.cisco.wfapi.step.jbstep.WFJBStep#getDescription
     *
     * @return String
     */
    public String getDescription() {
        // The description names the target variable once one is set, e.g. "Create TTS Prompt
        // (store in p1)".
        if (inputVarName == null || inputVarName.length() == 0) {
            return super.getDescription();
        } else {
            String retVal = new String("Create TTS Prompt (store in " +
                inputVarName + ")" );
            return retVal;
        }
    }

    /**
     * Set the Text Input Expression. Also set the Text Input Formula.
     *
     * @param expr Expression.
     */
    public void setTextInputExpr(Expression expr) {
        textInputExpr = expr;
        // This throws NullPointerException if expr is null. The formula is what gets serialized,
        // because the expression is transient.
        textInputFormula = expr.getFormula();
    }

    /**
     * Get the TextInput expression.
     *
     * @return Expression Output Expression
     */
    public Expression getTextInputExpr() {
        return textInputExpr;
    }

    /**
     * Get the textInputFormula String.
     *
     * @return String
     */
    public String getTextInputFormula() {
        return textInputFormula;
    }

    /**
     * Set the voiceGender String.
     *
     * @param gender String.
     */
    public void setVoiceGender(String gender) {
        voiceGender = gender;
    }

    /**
     * Get the voiceGender String.
     *
     * @return String
     */
    public String getVoiceGender() {
        return voiceGender;
    }

    /**
     * Set the output Prompt variable name. An output prompt variable
     * name will be in the context.  The execution routine checks this
     * and will set the value of the output variable with a prompt
     * object.
     *
     * @param outputPrompt String
     */
    public void setInputVarName(String outputPrompt) {
        inputVarName = outputPrompt;
    }

    /**
     * Get the output Prompt variable name.  The execution routine
     * stores the created Prompt object in this variable.
     *
     * @return String
     */
    public String getInputVarName() {
        return inputVarName;
    }

    /**
     * Get the string Text.
     *
     * @return String
     */
    public String getStringText() {
        return stringText;
    }

    /**
     * Set the string Text.
     *
     * @param _stringText String
     */
    public void setStringText(String _stringText) {
        stringText = _stringText;
    }

    /**
     * Get the Document Text.
     *
     * @return Document
     */
    public Document getDocumentText() {
        return documentText;
    }

    /**
     * Set the Document Text.
     *
     * @param document Document
     */
    public void setDocumentText(Document document) {
        documentText = document;
    }

    /**
     * Get the override Locale.
     *
     * @return Locale Locale
     */
    public Locale getOverrideLocale() {
        return overrideLocale;
    }

    /**
     * Set the over/ride Locale.
     *
     * @param _locale Locale
     */
    public void setOverrideLocale(Locale _locale) {
        overrideLocale = _locale;
    }

    /**
     * @see com.cisco.wfapi.step.jbstep.WFJBStep#compile
     *
     * @param report CompilationReport.
     */
    public void compile(CompilationReport report) {
        // Get context defn from flowchart
        WFContextDefinition contextDef = getContainer().
            getContextDefinition();
        // Check if the Output Prompt has been defined
        if (inputVarName.equals("")) {
            // The later checks need a variable name, so they are skipped when it is empty.
            report.addCompileError(
                 "Create TTS Prompt: has no Output Prompt defined", CompilationReport.ERROR_LEVEL1);
        } else {
            // Check whether the Prompt is defined in context defn
            if (! contextDef.contains(inputVarName)) {
                report.addCompileError("Create TTS Prompt:Variable '"
                    + inputVarName + "' is not defined",  CompilationReport.ERROR_LEVEL1);
            } else {
                // Check whether the Prompt is of the correct type
                Class varType = contextDef.getType(inputVarName);
                Class theClass =   (playableClass == null)?
                    (playableClass = loadClass("com.cisco.prompt.Playable")):
                                 playableClass;
                // A null type means the context has no type for the variable, which is reported
                // the same as a wrong type.
                if (varType == null ||
                    !theClass.isAssignableFrom(varType)) {
                    report.addCompileError("Create TTS Prompt: Variable '" +
                         inputVarName + "' is not Prompt type", CompilationReport.ERROR_LEVEL1);
                }
            }
            // If the formula looks correct
            try {
                if (textInputFormula != null &&
                    textInputFormula.length() > 0) {
                    // A local Expression is used so that compiling never replaces the field that
                    // execute uses.
                    Expression textInputExpr = new Expression();
                    Class[] expectedTypes = new Class[2];
                    expectedTypes[0] = (stringClass == null)?
                        (stringClass = loadClass("java.lang.String")):
                                     stringClass;
                    expectedTypes[1] = (documentClass == null)?
                        (documentClass = loadClass("com.cisco.doc.Document")):
                                     documentClass;
                    // The formula must produce either a String or a Document.
                    textInputExpr.validate(contextDef,
                        textInputFormula, expectedTypes, false);
                    // can we evaluate it
                    textInputExpr.typeCheck(contextDef);
                } else {
                    report.addCompileError("Create TTS Prompt: " +
                        "Invalid Expression for Text Input Expression", CompilationReport.ERROR_LEVEL1);
                }
            } catch ( WFSemanticException e) {
                // The cast assumes every WFSemanticException is a WFExpressionException.
                report.addCompileError("Create TTS Prompt: " +
                    ((WFExpressionException) e).getMessage(), CompilationReport.ERROR_LEVEL1);

            } catch (Exception e) {
                // Any other failure, such as an unloadable class, is reported as an error rather
                // than thrown.
                report.addCompileError("Create TTS Prompt: " +
                   e.getMessage(), CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    /**
     * @see com.cisco.wfapi.step.jbstep.WFJBStep#preprocess()
     */
    public void preprocess() throws WFPreprocessException {
        // The log and variable index are set here because both fields are transient and are gone
        // after deserialization.
        mcLog = Log.getLog("STEP_PROMPT");
        // The index is resolved once here, so execute writes by index instead of looking up the
        // name.
        inputVarIndex = preprocessPublic(inputVarName);

        WFContextDefinition contextDef = getContainer().
            getContextDefinition();
        try {
            textInputExpr = new Expression();
            Class[] expectedTypes = new Class[2];
            expectedTypes[0] = (stringClass == null)?
                (stringClass = loadClass("java.lang.String")):
                stringClass;
            expectedTypes[1] = (documentClass == null)?
                (documentClass = loadClass("com.cisco.doc.Document")):
                documentClass;
            textInputExpr.validate(contextDef,
                textInputFormula, expectedTypes, false);
            // Any failure, including an empty formula, aborts preprocessing with a
            // WFPreprocessException.
            textInputExpr.preprocess(contextDef);
        } catch (Exception e) {
                throw new WFPreprocessException("Preprocess error ", e);
        }
    }

    //////////////////////////////////////////////
    // Serialization code
    //////////////////////////////////////////////

    /**
     * Overrides the readObject method, so we can support
     * versioning of this class.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The stream starts with a version int written by writeObject, followed by the fields in a
        // fixed order.
        int versionID = in.readInt();
        if (versionID == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            // For other versions nothing is read, so the fields keep their Java defaults (null)
            // and not the initializer values such as "Neutral".
            readObjectIncompatibleVersion(versionID, in);
        }
    }

    // Overrides the writeObject method, so we can support
    // versioning of this class.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Write the id of the current version number
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    // Reads the fields of the current version
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws java.io.IOException, ClassNotFoundException {
        // The read order must match writeObjectCurrentVersion exactly.
        inputVarName = (String)in.readObject();
        stringText = (String)in.readObject();
        documentText = (Document)in.readObject();
        textInputFormula = (String)in.readObject();
        voiceGender = (String)in.readObject();
        overrideLocale = (Locale) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        // Changing this order or this set of fields needs a new CURRENT_VERSION, or older streams
        // will be misread.
        out.writeObject(inputVarName);
        out.writeObject(stringText);
        out.writeObject(documentText);
        out.writeObject(textInputFormula);
        out.writeObject(voiceGender);
        out.writeObject(overrideLocale);
    }


    /**
     * Handles objects serialized with a different version; nothing is read.
     *
     * @param   versionID  The serialization version of the stream.
     * @param   in  The object stream.
     */
    private void readObjectIncompatibleVersion(int versionID,
        ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    /**
     * Return the serialization version for this class.  It is used for
     * serialization versioning.
     *
     * @return  The serialization version.
     */
    private int getVersionID() {
        return CURRENT_VERSION;
    }

    static Class loadClass(String name) {
        Class r = null;
        try {
            r = Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError err  =
            new NoClassDefFoundError(e.getMessage());
            throw err;
        }
        return r;
    }
}
