/*
 * Builds a composite prompt from a list of prompt expressions when a workflow task runs, and
 * stores it in a configured output variable. compile checks the output variable and every formula
 * and records problems in a report without throwing. preprocess turns each formula into an
 * Expression once and must run before execute, which evaluates them in order through getPlayable
 * and gathers the results into a concatenated, escalating or weighted random container. Only the
 * configuration fields are serialized, behind a leading version number; the transient fields are
 * rebuilt by preprocess.
 */
package com.cisco.prompt.steps;

import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EscalatingPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContainer;
import com.cisco.prompt.RandomPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class CreateContainerPromptStep extends CorePromptStep
    implements LogLevels, Constants {

    private static final long serialVersionUID = 2884703571592982216L;

    static final String STEP_NAME = "Create Container Prompt";
    static final String SUBFACILITYNAME = "STEP_CreateContainerPrompt";

    /**
     * Written ahead of the fields on serialization; a stream carrying any other value is rejected
     * on read.
     */
    private static final long CURRENT_VERSION = 1;

    /**
     * Codes held in containerType that choose which container execute builds.
     */
    static final int CONTAINER_TYPE_CONCATENATED = 0;
    static final int CONTAINER_TYPE_ESCALATING   = 1;
    static final int CONTAINER_TYPE_RANDOM       = 2;

    private String outputVarName = "";
    /**
     * Parallel to promptFormulas and read only for random containers, where entry i is divided by
     * 10. It must then have at least as many entries as there are formulas.
     */
    private Integer[] weightList = new Integer[0];
    private String[] promptFormulas = new String[0];
    private Locale overrideLanguage = null;
    private int containerType = CONTAINER_TYPE_CONCATENATED;

    /**
     * Transient runtime state, not serialized; all three are assigned in preprocess, so execute
     * depends on preprocess having run after construction or deserialization.
     */
    private transient int outputPromptIndex;
    /**
     * Holds one preprocessed expression per formula at the same index, so getPlayable can look one
     * up by a formula's position.
     */
    private transient Expression[] promptExprs = null;
    private transient Log psLog;

    public CreateContainerPromptStep() {
        super();

        // The step has a single outgoing connection.
        super.setNumberOfOutputPoints(1);
    }

    public void preprocess() throws WFPreprocessException {
        // The log is transient, so it is fetched here rather than kept; a deserialized step has no
        // log until preprocess runs.
        psLog = Log.getLog("STEP_PROMPT");

        // step preprocessing
        outputPromptIndex = super.preprocessPublic(
            outputVarName);

        // Preprocess the expressions once, and save them for execution
        promptExprs = new Expression[promptFormulas.length];
        // Accepted result types are String, Playable and Document, the same three that getPlayable
        // converts. Each Class is loaded on first use and cached in a static field.
        Class[] expectedTypes = new Class[] {
            stringClass==null?(stringClass = classForName("java.lang.String")):stringClass,
            playableClass==null?(playableClass = classForName("com.cisco.prompt.Playable")):playableClass,
            documentClass==null?(documentClass = classForName("com.cisco.doc.Document")):documentClass };

        WFContextDefinition context =
            super.getContainer().getContextDefinition();
        // Unlike compile, the first formula that fails validation aborts preprocessing with an
        // exception naming that formula.
        for (int i = 0; i < promptFormulas.length; i++) {
            try {
                Expression promptExpr = new Expression();
                promptExpr.validate(context, promptFormulas[i],
                    expectedTypes, false);
                promptExpr.preprocess(context);
                promptExprs[i] = promptExpr;
            } catch (Exception ex) {
                throw new WFPreprocessException(
                    "CreateContainerPromptStep: Validating prompt expression: " +
                        promptFormulas[i], ex);
            }
        }
    }

    /**
     * Every problem is recorded at ERROR_LEVEL1, and checking goes on, so one call reports both
     * output-variable and formula errors together.
     */
    public void compile(CompilationReport report) {
        WFContextDefinition context =
            super.getContainer().getContextDefinition();

        // Variable type must be Prompt
        if (outputVarName.equals("")) {
            report.addCompileError("Create Container Prompt has no output variable defined",
                CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.contains(outputVarName)) {
            report.addCompileError(
                "Create Container Prompt: Variable '"+outputVarName+"' is not defined",
                CompilationReport.ERROR_LEVEL1);
        }
        else {
            // A variable with no known type, or with a type not assignable to Playable (for
            // example a String variable), is rejected.
            Class clazz = context.getType(outputVarName);
            if (clazz == null || !(playableClass==null?(playableClass = classForName("com.cisco.prompt.Playable")):playableClass)
                    .isAssignableFrom(clazz)) {
                report.addCompileError(
                    "Create Container Prompt: Variable '"+outputVarName+"' is not Prompt type",
                    CompilationReport.ERROR_LEVEL1);
            }
        }

        if (promptFormulas.length > 0) {
            // Each prompt expression must be a String, Playable, or Document
            Class[] expectedTypes = new Class[] {
                stringClass==null?(stringClass = classForName("java.lang.String")):stringClass,
                playableClass==null?(playableClass = classForName("com.cisco.prompt.Playable")):playableClass,
                documentClass==null?(documentClass = classForName("com.cisco.doc.Document")):documentClass };
            for (int i = 0; i < promptFormulas.length; i++) {
                String formula = promptFormulas[i];
                try {
                    // An empty formula is reported as an error and never handed to the expression
                    // parser.
                    if (formula.length() > 0) {
                        Expression expr = new Expression();
                        expr.validate(context, formula, expectedTypes, false);
                        expr.typeCheck(context);
                    }
                    else {
                        report.addCompileError(
                            "Create Container Prompt: Invalid Expression for prompt: " + formula,
                            CompilationReport.ERROR_LEVEL1);
                    }
                } catch (WFSemanticException e) {
                    report.addCompileError(
                        "Create Container Prompt" + ": " +
                        ((WFExpressionException)e).getMessage() + ": " +
                        "Formula: " + formula,
                        CompilationReport.ERROR_LEVEL1);
                } catch (Exception e) {
                    report.addCompileError(
                        "Create Container Prompt" + ": " +
                        e.getMessage() + ": " +
                        "Formula: " + formula,
                        CompilationReport.ERROR_LEVEL1);
                }
            }
        }
        else {
            // An empty prompt list is an error because the container would have nothing to play.
            report.addCompileError(
                "Create Container Prompt must specify at least one prompt.",
                CompilationReport.ERROR_LEVEL1);
        }
    }

    /**
     * Checks the output variable's type, builds the selected container from the preprocessed
     * expressions, applies any language override and writes the container to the output variable.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        Object prompt = null;
        WFContext context = task.getContext();
        long taskID = task.getID();

        if (psLog.isEnabled(DEBUG)){
            psLog.debug("Task: " + taskID + " Executing Create Container Prompt Step");
        }

        // The type is checked again here because it is read from the live task context, not from
        // the definition that compile saw.
        Class clazz = context.getType(outputPromptIndex);
        if (clazz == null) {
            String eMsg = "Task: " + taskID + " CreateContainerPrompt: Output variable " +
                outputVarName + " not found";
            if (psLog.isEnabled(DEBUG)) {
                psLog.debug(eMsg);
            }
            throw new WFExecutionException(eMsg);
        }
        else {
            if (!(playableClass==null?(playableClass = classForName("com.cisco.prompt.Playable")):playableClass).isAssignableFrom(clazz)) {
                String eMsg = "Task: " + taskID +
                    "CreateContainerPrompt: Output variable is not Prompt type";
                if (psLog.isEnabled(DEBUG)) {
                    psLog.debug(eMsg);
                }
                throw new WFExecutionException(eMsg);
            }
        }

        // The container is chosen by the stored code; all three builders evaluate every expression
        // in formula order.
        if (containerType == CONTAINER_TYPE_CONCATENATED) {
            prompt = createConcatenatedPrompt(context, taskID);
        }
        else if (containerType == CONTAINER_TYPE_ESCALATING) {
            prompt = createEscalatingPrompt(context, taskID);
        }
        else if (containerType == CONTAINER_TYPE_RANDOM) {
            prompt = createRandomPrompt(context, taskID);
        }

        // The override is set on the finished container, not on the individual prompts added to
        // it.
        if (overrideLanguage != null) {
            ((PromptContainer)prompt).setLocale(overrideLanguage);
        }

        context.setValue(outputPromptIndex, prompt);

        return 0;
    }

    private ConcatenatedPrompt createConcatenatedPrompt(WFContext context, long taskID)
            throws WFExecutionException {

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        for (int i = 0; i < promptFormulas.length; i++) {
            cp.add(getPlayable(i, context, taskID));
        }

        return cp;
    }

    private EscalatingPrompt createEscalatingPrompt(WFContext context, long taskID)
            throws WFExecutionException {

        EscalatingPrompt ep = new EscalatingPrompt();
        for (int i = 0; i < promptFormulas.length; i++) {
            ep.add(getPlayable(i, context, taskID));
        }

        return ep;
    }

    private RandomPrompt createRandomPrompt(WFContext context, long taskID)
            throws WFExecutionException {

        RandomPrompt rp = new RandomPrompt();
        for (int i = 0; i < promptFormulas.length; i++) {
            // Stored weights are scaled down by ten, so 5 becomes 0.5, 10 becomes 1.0 and 3
            // becomes 0.3.
            float weight = weightList[i].floatValue()/10;
            rp.add(getPlayable(i, context, taskID), weight);
        }

        return rp;
    }

    private Playable getPlayable(int index, WFContext context, long taskID)
            throws WFExecutionException {

        Playable playable = null;
        Expression promptExpr = promptExprs[index];
        // A null result matches none of the instanceof tests below and so ends in the unknown-type
        // exception.
        Object exprObj = promptExpr.evaluate(context);
        // Plain strings are wrapped in a UserPrompt, Playables are used as they are, and Documents
        // are wrapped in a DocumentPrompt.
        if (exprObj instanceof String) {
            if (psLog.isEnabled(DEBUG)) {
                psLog.debug("String expression: " + exprObj.toString());
            }
            playable = new UserPrompt((String)exprObj);
        }
        else if (exprObj instanceof Playable) {
            if (psLog.isEnabled(DEBUG)) {
                psLog.debug("Playable expression: " + exprObj.toString());
            }
            playable = (Playable)exprObj;
        }
        else if (exprObj instanceof Document) {
            if (psLog.isEnabled(DEBUG)) {
                psLog.debug("Document expression: " + exprObj.toString());
            }
            playable = new DocumentPrompt((Document)exprObj);
        }
        else {
            String msg = "Task: " + taskID + " CreateContainerPromptStep: Unknown prompt type";
            if (psLog.isEnabled(DEBUG)) {
                psLog.debug(msg);
            }
            throw new WFExecutionException(msg);
        }

        return playable;
    }

    /**
     * With output variable greeting the result is "Create Container Prompt (output prompt:
     * greeting)"; with none set, only the step name.
     */
    public String getDescription() {
        if (outputVarName.equals("")) {
            return STEP_NAME;
        }
        else {
            return STEP_NAME + " (output prompt: " + outputVarName + ")";
        }
    }

    public void setOutputVarName(String varName) {
        outputVarName = varName;
    }

    public String getOutputVarName() {
        return outputVarName;
    }

    /**
     * The array is stored as passed, so later changes to it by the caller are seen by the step.
     */
    public void setPromptStrings(String[] strings) {
        promptFormulas = strings;
    }

    public String[] getPromptStrings() {
        return promptFormulas;
    }

    public void setWeightList(Integer[] weights) {
        weightList = weights;
    }

    public Integer[] getWeightList() {
        return weightList;
    }

    public void setOverrideLanguage(Locale language) {
        overrideLanguage = language;
    }

    public Locale getOverrideLanguage() {
        return overrideLanguage;
    }

    public void setContainerType(int type) {
        containerType = type;
    }

    public int getContainerType() {
        return containerType;
    }

    /**
     * The version number is read first and must equal CURRENT_VERSION; otherwise deserialization
     * fails with an IOException.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        final long objectVersion = in.readLong();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Writes the version number first so readObject can check it before reading any field.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * The fields must be read in exactly the order writeObjectCurrentVersion writes them: name,
     * weights, formulas, locale, then the container type as a raw int.
     */
    private void readObjectCurrentVersion(final ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        outputVarName = (String) stream.readObject();
        weightList = (Integer[]) stream.readObject();
        promptFormulas = (String[]) stream.readObject();
        overrideLanguage = (Locale) stream.readObject();
        containerType = stream.readInt();
    }

    private void writeObjectCurrentVersion(final ObjectOutputStream stream)
        throws IOException
    {
        stream.writeObject(outputVarName);
        stream.writeObject(weightList);
        stream.writeObject(promptFormulas);
        stream.writeObject(overrideLanguage);
        stream.writeInt(containerType);
    }

    private void readObjectIncompatibleVersion(final long versionID,
                                               final ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("Version: " + versionID + " has not been developed yet.");
    }

    static Class stringClass;
    static Class playableClass;
    static Class documentClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline class
     * caches above need no try blocks.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
