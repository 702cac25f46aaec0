/*
 * Models a two-way branch step in a workflow. It holds a boolean formula, checks the formula at
 * compile time, and parses it against the workflow's context definition in preprocess. At run time
 * it evaluates the formula to choose output 0 ("True") or output 1 ("False"). Only the formula
 * text is serialized, and the parsed Expression is transient, so preprocess must run after loading
 * and before execute.
 */
package com.cisco.wfframework.steps.core;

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

public class StepIf extends CoreJBStep {
    private static final long serialVersionUID = 4231163436168681555L;
    static final String STEP_NAME = "If"; 
    static final String SUBFACILITYNAME = "GENERAL_STEPS";
    static final String STEP_CONNECTION_0 = "True";
    static final String STEP_CONNECTION_1 = "False";
    /**
     * Output indices: execute returns 0 to follow the "True" branch and 1 to follow "False", and
     * the constructor labels the two points in that order.
     */
    static final int STEP_CONNECTION_YES = 0;
    static final int STEP_CONNECTION_NO = 1;
    
    /**
     * Parsed form of formula; it is transient, so it stays unset after deserialization until
     * preprocess or compile rebuilds it.
     */
    protected transient Expression expr = null;
    protected String formula = "";
    
    /**
     * Version written ahead of the serialized fields
     */
    private static final long CURRENT_VERSION = 1L;

    public StepIf() {
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_CONNECTION_YES, STEP_CONNECTION_0);
        setOutputLabelAt(STEP_CONNECTION_NO, STEP_CONNECTION_1);
    }

    public Expression getExpr() { return expr; }
    /**
     * Keeps formula in step with the expression so that the text survives serialization; _expr
     * must be non-null, and listeners are told so the text from getDescription is shown anew.
     */
    public void setExpr(Expression _expr) {
    	expr = _expr;
        formula = _expr.getFormula();
        super.informDescriptionListeners();
    }
    public String getFormula() {
        return formula;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.wfapi.step.WFStep#preprocess()
     */
    public void preprocess() throws WFPreprocessException {
        registerTracingService(SUBFACILITYNAME);
        /*
         *  Get the access to the workflow context definition
         */
        WFWorkflow currentWorkflow = getContainer();
        WFContextDefinition myContext = currentWorkflow.getContextDefinition();

        try {
            expr = new Expression();
            // Parses formula against the context definition with Boolean as the required result
            // type; the Boolean Class is loaded once and cached in booleanClass.
            expr.validate(myContext, formula, booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, false);
            expr.preprocess(myContext);
        } catch (WFExpressionException e) {
            // Any parse or validation failure, whether a WFExpressionException or another
            // exception, becomes a WFPreprocessException that carries the original's text.
            throw new WFPreprocessException(e.toString());
        } catch (Exception e) {
            throw new WFPreprocessException(e.toString());            
        }
    }

    /**
     * Execute the task. Evaluate the expression and return the index base on
     * the result value.
     * 
     * @param task
     *            a <b>WFWorkflowTask</b> value specifies the task that
     *            contains this step
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        WFContext theContext = task.getContext();
        // For example, formula "count > 3" with count 5 in the task's context yields TRUE and
        // returns 0; a FALSE or null result returns 1.
        Boolean val = (Boolean) expr.evaluate(theContext);
        if (val != null && val.booleanValue()) {
            return STEP_CONNECTION_YES;
        } else {
            return STEP_CONNECTION_NO;
        }
    }
    
    /**
     * With formula "a > b" the description is "If ( a > b ) Then "; an empty or null formula falls
     * back to the inherited description.
     */
    public String getDescription() {
        if ( (formula == null) || (formula.length() == 0) )
            return super.getDescription();
        else
            return "If ( " + formula + " ) Then ";
    }

    public void compile(CompilationReport report) {
        WFWorkflow currentWorkflow = getContainer();
        WFContextDefinition theContext = currentWorkflow
                .getContextDefinition();
        // Reports problems instead of throwing: a null formula, and every exception from
        // validation or type checking, become level-1 errors in the report.
        try {
            if (formula != null) {
                expr = new Expression();
                expr.validate(theContext, formula, booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, false);
                expr.typeCheck(theContext);
            } else {
                report.addCompileError("Invalid Expression", CompilationReport.ERROR_LEVEL1);
            }
        } catch (WFExpressionException e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }
    
    /**
     * Serialization
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The stream holds a long version followed by the formula object, in the order writeObject
		// emits them, so both sides must change together.
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}
    
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        formula = (String)stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(formula);
    }

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		/**
		 * Other versions are not read; the fields keep their defaults.
		 */
	}
    
	/**
	 * Boolean Class shared by preprocess and compile; it is null until the first of them runs.
	 */
	static Class booleanClass;

	/**
	 * Loads the named class; a missing class is raised as NoClassDefFoundError.
	 * @return java.lang.Class
	 * @param className java.lang.String
	 */
	static Class classForName(String className) {
		try {
		   return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
