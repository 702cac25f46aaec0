package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Workflow step that reads data out of a DOM document made by the Parse XML step: the string
 * value of an XPath expression (e.g. "/order/item[1]/@id") is stored in a String variable.
 */
public class StepGetXMLProperty extends CoreIoStep
{
    private static final long serialVersionUID = -2740957108839962201L;
    static final String STEP_NAME = "Get XML Document Data";
    static final String SUBFACILITYNAME = "IO_STEPS";

    /**
     * The variable holding the parsed document.
     */
    private String XMLSourceName = "";
    /**
     * The expression giving the XPath.
     */
    private String pathFormula = "";
    /**
     * The String variable receiving the data.
     */
    private String resultName = "";

    /**
     * Transient: resolved again by preprocess after each deserialization, and -1 until then.
     */
    private transient int xmlSourceIndex = -1;
    private transient int resultIndex = -1;
    private transient Expression pathExpr = null;

    private static final long CURRENT_VERSION = 1L;

    public StepGetXMLProperty()
    {
        setNumberOfOutputPoints(1);
    }

    public String getXMLSourceName() { return XMLSourceName; }
    public void setXMLSourceName(String name) { XMLSourceName = name; informDescriptionListeners(); }
    public String getPathFormula() { return pathFormula; }
    public void setPathFormula(String formula) { pathFormula = formula; informDescriptionListeners(); }
    public String getResultName() { return resultName; }
    public void setResultName(String name) { resultName = name; informDescriptionListeners(); }

    public void preprocess() throws WFPreprocessException
    {
        registerTracingService(SUBFACILITYNAME);
        WFContextDefinition myContext = getContainer().getContextDefinition();
        xmlSourceIndex = myContext.indexOf(XMLSourceName);
        resultIndex = myContext.indexOf(resultName);
        // Both variables must exist in the context before the step can run.
        if (xmlSourceIndex == -1 || resultIndex == -1)
        {
            throw new WFObjectNotFoundException();
        }
        try
        {
            pathExpr = new Expression();
            // The path formula must evaluate to a String; the trailing false is passed as it
            // stands.
            pathExpr.validate(myContext, pathFormula, String.class, false);
            pathExpr.preprocess(myContext);
        }
        catch (WFExpressionException e)
        {
            // Any failure in validating or preprocessing the formula is reported as a preprocess
            // error.
            throw new WFPreprocessException(e.toString());
        }
        catch (Exception e)
        {
            throw new WFPreprocessException(e.toString());
        }
    }

    public int execute(WFWorkflowTask wft) throws WFExecutionException
    {
        WFContext context = wft.getContext();
        Object obj = context.getValue(xmlSourceIndex);
        // A null variable also fails this test, so an unset document is reported as an invalid
        // object.
        if (!(obj instanceof Document))
        {
            this.getTracingLog().trace("Task: " + wft.getID() + " Invalid object.");
            throw new WFExecutionException("Invalid object.");
        }
        // The path is evaluated again on every run, so it may depend on variables that change.
        String path = (String)pathExpr.evaluate(context);
        try
        {
            // Evaluated as XPath's string value: the text of the first matching node, or an empty
            // string when nothing matches.
            context.setValue(resultIndex, XPathFactory.newInstance().newXPath().evaluate(path, obj));
        }
        catch (XPathExpressionException e)
        {
            this.getTracingLog().trace("Task: " + wft.getID() + " Invalid XPath " + path);
            // The cause is kept, so the XPath error reaches the task's failure.
            throw new WFExecutionException(e.getMessage(), e);
        }
        return 0;
    }

    public String getDescription()
    {
        if (resultName == null || resultName.length() == 0)
            return super.getDescription();
        // For example, "title = doc[\"/book/title\"]"; an unset result variable shows the generic
        // description instead.
        return resultName + " = " + XMLSourceName + "[" + pathFormula + "]";
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        // Errors are collected instead of thrown, so one compile lists every missing variable and
        // the formula error together.
        if (!context.contains(XMLSourceName))
            report.addCompileError("Variable '" + XMLSourceName + "' not defined", CompilationReport.ERROR_LEVEL1);
        if (!context.contains(resultName))
            report.addCompileError("Variable '" + resultName + "' not defined", CompilationReport.ERROR_LEVEL1);
        try
        {
            Expression expr = new Expression();
            expr.validate(context, pathFormula, String.class, false);
            // Unlike preprocess, this only type-checks and does not prepare the expression for
            // evaluation.
            expr.typeCheck(context);
        }
        catch (WFExpressionException e)
        {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
        catch (Exception e)
        {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
    }

    /**
     * Serialization
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version goes first; readObject compares it before reading the three strings.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        XMLSourceName = (String)stream.readObject();
        pathFormula = (String)stream.readObject();
        resultName = (String)stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        // The order here must match readObjectCurrentVersion: source, formula, result.
        stream.writeObject(XMLSourceName);
        stream.writeObject(pathFormula);
        stream.writeObject(resultName);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
    }
}
