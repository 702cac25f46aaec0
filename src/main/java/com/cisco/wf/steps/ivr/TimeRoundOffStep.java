/*
 * Defines a workflow step that rounds a date/time expression to a whole number of minutes and
 * stores the result in a context variable. compile reports configuration errors for the designer.
 * preprocess resolves the result variable's index and prepares the input expression, and execute
 * uses both, so preprocess must run before execute. The result keeps the java.sql.Time or
 * java.util.Date type of the variable's current value. The four configured properties are
 * serialized after a version number through readObject and writeObject.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

public class TimeRoundOffStep extends CoreIVRStep implements Mnemonics, Constants,LogLevels {

    public static final String STEP_NAME = "Date Time Round-off";

    public static final String SUBFACILITYNAME  = "GENERAL_STEPS";

    private static final long serialVersionUID = -3858262592906075094L;

    /**
     * Marks outputVarIndex as unresolved; execute refuses to run while it holds this value.
     */
    private static final transient int INDEX_UNINITIALIZED = -1;

    private static final transient int ROUNDOFF_NEXT = 0;
    private static final transient int ROUNDOFF_PREVIOUS = 1;

    /**
     * Minute intervals chosen by roundoffChoice: index 0 is 60, 1 is 30, 2 is 15, 3 is 10 and 4 is
     * 5.
     */
    private static final transient int ROUNDOFF_INTERVALS[] = { 60, 30, 15, 10, 5};

    // Serialized step property settings
    private String inputExpressionFormula = "";
    /**
     * ROUNDOFF_NEXT (0) rounds up; any other value rounds down.
     */
    private int roundoffMethod = 0;
    /**
     * Index into ROUNDOFF_INTERVALS; a value outside 0 to 4 makes execute fail with its algorithm
     * error.
     */
    private int roundoffChoice = 0;
    private String outputVarName = "";

    // Transient variables that are not serializable and required by Java Beans
    private transient int outputVarIndex = INDEX_UNINITIALIZED;

    /**
     * Built and preprocessed by preprocess, then evaluated on each execute.
     */
    private transient Expression inputExpression = null;

    private static final int CURRENT_VERSION = 1;

    /**
     * Cached on first use by preprocess, so each class lookup happens once.
     */
    static Class dateClass;
    static Class sqlTimeClass;

    public TimeRoundOffStep() {
       super.setNumberOfOutputPoints(1);
    }

    /**
     * The main function of this class, executes the step in a WFContext.
     */
    public int execute(WFWorkflowTask task)
            throws WFExecutionException {

        if (super.tLog.isDebugTraceEnabled()){
            super.tLog.trace("Task:" + task.getID() +  " Executing TimeRoundOffStep");
        }

        String msg="";

        WFContext context = task.getContext();

        if (outputVarIndex == INDEX_UNINITIALIZED) {
            msg = "Task: " + task.getID() + " TimeRoundOffStep: " +
                        outputVarName + ": is not a valid variable.";
            if (super.tLog.isDebugTraceEnabled()){
               super.tLog.trace(msg);
            }
            throw new WFExecutionException(msg);
        }


        // The variable's current value is only used to check and keep its type; the new time comes
        // from the input expression.
        Object obj = context.getValue(outputVarIndex);

        if (obj == null) {
            msg = "Task: " + task.getID() + " TimeRoundOffStep: " +
                  outputVarName + ": is NULL.";
            if (super.tLog.isDebugTraceEnabled()){
                super.tLog.trace(msg);
            }
            throw new WFExecutionException(msg);

        }

        // Since java.sql.Time extends java.util.Date, any value that passes this test can be cast
        // to Date below.
        if ((obj instanceof Date) || (obj instanceof Time)) {
            // Result variable is an instance of Date or Time
        } else {
            msg = "Task: " + task.getID() + " TimeRoundOffStep: " +
                        outputVarName + ": is not an instance of Date or Time.";
            if (super.tLog.isDebugTraceEnabled()){
                super.tLog.trace(msg);
            }
            throw new WFExecutionException(msg);
        }


        Date oldValue = (Date) obj;
        Date newValue = null;

        try {

            newValue = (Date) inputExpression.evaluate(context);
            Calendar cal = Calendar.getInstance();
            cal.setTime(newValue);

            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);

            // Integer division gives the number of whole intervals already past in the hour; for
            // 10:47:30 with 15 minutes, 47 / 15 = 3.
            int factor = min / ROUNDOFF_INTERVALS[roundoffChoice];

            if (roundoffMethod == ROUNDOFF_NEXT) {

                // Leftover minutes or seconds push the time to the next interval: 3 * 15 = 45
                // differs from 47, so factor becomes 4, while an exact 10:45:00 stays at 3.
                if ( (factor * ROUNDOFF_INTERVALS[roundoffChoice] != min)  ||  sec > 0) {
                    factor++;
                }
            }
            if (super.tLog.isDebugTraceEnabled()){
                msg = cal.getTime().toString() + " rounded by " +
                                 ( (roundoffMethod == ROUNDOFF_NEXT) ? "next" : "previous" ) + " " +
                                 ROUNDOFF_INTERVALS[roundoffChoice] + " to ";
            }

            cal.set(Calendar.SECOND, 0);
            // Factor times interval can reach 60, as 4 * 15 does; the lenient Calendar carries
            // that into the next hour, so 10:47:30 rounds up to 11:00:00 and down to 10:45:00.
            cal.set(Calendar.MINUTE, factor * ROUNDOFF_INTERVALS[roundoffChoice]);

            if (super.tLog.isDebugTraceEnabled()){
               msg += cal.getTime().toString();
               super.tLog.trace(msg);
            }

            // Time is tested first because a Time is also a Date; the written value matches the
            // variable's existing type.
            if (obj instanceof Time) {
                context.setValue(outputVarIndex, new Time(cal.getTime().getTime()));
            } else if (obj instanceof Date) {
                context.setValue(outputVarIndex, new Date(cal.getTime().getTime()));
            }


        } catch (Exception e){

            if (super.tLog.isDebugTraceEnabled()){
                super.tLog.trace("Task: " + task.getID() +
                  " TimeRoundOffStep: " + e.getMessage() );
            }

            // Any failure in evaluating, casting or rounding, including a non-Date expression
            // result or a bad interval index, is rethrown as one WFExecutionException carrying the
            // cause.
            throw new WFExecutionException("Task: " + task.getID() +
                  " TimeRoundOffStep: Algorithm error.",e );
        }

        return 0;
    }

    /**
     * Reports problems to the CompilationReport instead of throwing: an empty or invalid input
     * expression, and a result variable that is unset or absent from the context definition.
     */
    public void compile(CompilationReport report) {

        WFContextDefinition context = super.getContainer().getContextDefinition();

        try {
            if ((inputExpressionFormula == null) || (inputExpressionFormula.length() == 0)) {
                report.addCompileError("Invalid input date/time expression", CompilationReport.ERROR_LEVEL1);
            } else {
                Expression expr = new Expression();
                // The expression must yield a java.util.Date or a java.sql.Time; validation
                // failures arrive as exceptions and become report entries.
                expr.validate(context, inputExpressionFormula,
                              new Class[]{Class.forName("java.util.Date"), Class.forName("java.sql.Time")}, false);
                expr.typeCheck(context);
            }
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }

        if (outputVarName.equals("")){
            report.addCompileError("The result variable has not been specified",
                                                                    CompilationReport.ERROR_LEVEL1);
        }else if (!context.contains(outputVarName)) {
            report.addCompileError("The result variable '" + outputVarName + "' is not defined",
                                                                    CompilationReport.ERROR_LEVEL1);
        }

    }

    public void preprocess() throws WFPreprocessException{
        super.registerTracingService(SUBFACILITYNAME);

        getContainer();
        WFContextDefinition context = container.getContextDefinition();

        // An empty name leaves the index unresolved, so execute will throw for this step.
        if (outputVarName.equals("")){
            outputVarIndex = INDEX_UNINITIALIZED;
        }else{
            outputVarIndex = super.preprocessPublic(this.outputVarName);
        }

        // Validate the input expression.
        try{
            inputExpression = new Expression();
            // Unlike in compile, errors here abort preprocessing as a WFPreprocessException
            // carrying the original message.
            inputExpression.validate(context, inputExpressionFormula,
                            new Class[] {
                            (dateClass != null)? dateClass : (dateClass = classForName("java.util.Date")),
                            (sqlTimeClass != null)? sqlTimeClass : (sqlTimeClass = classForName("java.sql.Time"))
                            } , true);

            inputExpression.preprocess(context);

        }catch (Exception e){
              throw new WFPreprocessException(e.getMessage());
        }

     }

    public void setOutputVarName(String varName) {
        this.outputVarName = varName;
        // The description shows the output variable name, so description listeners are told
        // whenever it changes.
        super.informDescriptionListeners();
    }

    public String getOutputVarName() {
        return this.outputVarName;
    }

    public int getRoundoffMethod() {
        return this.roundoffMethod;
    }

    public void setRoundoffMethod(int method) {
        this.roundoffMethod = method;
    }

    public int getRoundoffChoice() {
        return this.roundoffChoice;
    }

    public void setRoundoffChoice(int choice) {
        this.roundoffChoice = choice;
    }

    public String getInputExpressionFormula() {
        return this.inputExpressionFormula;
    }

    public void setInputExpressionFormula(String formula) {
        this.inputExpressionFormula = formula;
    }

    /**
     * Only the four configured properties travel in the stream; outputVarIndex and inputExpression
     * are set by preprocess.
     */
    private void readObject(ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        this.inputExpressionFormula = (String) stream.readObject();
        this.roundoffMethod = stream.readInt();
        this.roundoffChoice = stream.readInt();
        this.outputVarName = (String) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws IOException {
        stream.writeObject(inputExpressionFormula);
        stream.writeInt(roundoffMethod);
        stream.writeInt(roundoffChoice);
        stream.writeObject(outputVarName);
    }

    private void readObjectIncompatibleVersion(int versionID,
                                               ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        // Only version 1 exists, and readObject handles it directly; any other version reads
        // nothing further.
        switch (versionID) {
            default:
                break;
        }
    }

    private int getVersionID() {
        return CURRENT_VERSION;
    }

    public String getDescription(){
        StringBuffer buff = new StringBuffer();
        buff.append(STEP_NAME);
        buff.append(" (output: "); buff.append(this.outputVarName); buff.append(")");
        return buff.toString();
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so the lookup can be used
     * inside field and argument expressions.
     */
    static Class classForName(String className) {
        try{
           return Class.forName(className);
        }catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
