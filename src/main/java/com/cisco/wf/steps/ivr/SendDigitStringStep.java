package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.dialog.DialogChannel;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Send Digit String: sends the DTMF keys of a String expression on the contact's dialog
 * channel (out of band, through call control).
 */
public class SendDigitStringStep extends ContactControlStep
{
    static final String STEP_NAME = "Send Digit String";
    static final long serialVersionUID = 3021856790244591877L;

    /**
     * Only the formula is serialized. digitsExpr is transient and is rebuilt in preprocess.
     */
    private String digitsFormula = "";
    private transient Expression digitsExpr = null;

    private static final int CURRENT_VERSION = 1;

    static Class classString;
    static Class classDialogChannel;

    String getStepName()
    {
        return STEP_NAME;
    }

    public void preprocess() throws WFPreprocessException
    {
        // Requires the formula to yield a String and keeps the preprocessed expression for
        // control. A WFPreprocessException passes through unchanged; any other failure is wrapped
        // with the step name.
        super.preprocess();
        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            digitsExpr = new Expression();
            digitsExpr.validate(context, digitsFormula, stringClass(), false);
            digitsExpr.preprocess(context);
        } catch (WFPreprocessException e) {
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(STEP_NAME + ": " + e.getMessage(), e);
        }
    }

    public void compile(CompilationReport report)
    {
        super.compile(report);
        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            // A fresh Expression leaves digitsExpr untouched. Failures go into the report instead
            // of being thrown.
            Expression expr = new Expression();
            expr.validate(context, digitsFormula, stringClass(), false);
            expr.typeCheck(context);
        } catch (Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }

    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        String digits;
        try {
            // Uses the expression built in preprocess. The cast holds because the formula was
            // validated for a String result.
            digits = (String) digitsExpr.evaluate(task.getContext());
        } catch (WFEvaluationException e) {
            throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME
                + ": digit string evaluation error", e);
        }
        ((DialogChannel) IVRStepSupport.getChannel(contact, (classDialogChannel == null)
            ? (classDialogChannel = IVRStepSupport.classForName("com.cisco.dialog.DialogChannel"))
            : classDialogChannel)).sendDTMF(digits);
    }

    private static Class stringClass()
    {
        return (classString == null) ? (classString = IVRStepSupport.classForName("java.lang.String")) : classString;
    }

    public String getDigitsFormula() { return digitsFormula; }

    /**
     * Keeps the expression and its formula in step, since only the formula is serialized.
     */
    public void setDigitsExpr(Expression expr)
    {
        digitsExpr = expr;
        digitsFormula = expr.getFormula();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Data of any other version is not read, and digitsFormula is left unset.
        if (in.readInt() == CURRENT_VERSION)
            digitsFormula = (String) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version must be written before the formula, the order readObject reads them in.
        out.writeInt(CURRENT_VERSION);
        out.writeObject(digitsFormula);
    }
}
