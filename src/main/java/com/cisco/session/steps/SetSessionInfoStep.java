/*
 * Workflow step that writes values into the context of a session object held in a workflow
 * variable. compile checks that the session variable exists and that each attribute expression
 * validates against the workflow context, adding every problem to the report rather than stopping.
 * preprocess must run before execute, because it creates the log, resolves the session variable to
 * an index and builds one Expression per attribute in the same order as the attribute names.
 * execute then fetches the session by that index and stores each expression's current value under
 * its attribute name. Only the session variable name and the two parallel name arrays are
 * persisted, preceded by a version number.
 */
package com.cisco.session.steps;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.session.SessionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class SetSessionInfoStep extends CoreSessionStep
                             implements Mnemonics, Constants, LogLevels {
    
    static final String  STEP_NAME = "Set Session Info";
    static final String  SUBFACILITYNAME = "STEP_SESSION";

    private static final long serialVersionUID = 1867777344996753935L;
    /**
     * Transient and created only in preprocess, so it is null after construction or
     * deserialization until preprocess runs.
     */
    transient private Log ccLog;

    private String  sessionVarName = "";
    /**
     * Context index of the session variable, resolved in preprocess; -1 means no session variable
     * name is set. After deserialization it holds the int default 0 until preprocess assigns it.
     */
    transient private int     sessionVarIndex = -1;

    /**
     * Parallel to contextAttributeVarNames: entry i is the session-context key and entry i of the
     * other array is the expression whose value is stored under it. Nothing is set or compiled
     * unless both arrays are non-null.
     */
    private String[]  contextAttributeNames = null;
    private String[]  contextAttributeVarNames = null;

    /**
     * Expressions built by preprocess, element i matching contextAttributeNames[i]; execute reads
     * it by position.
     */
    private Vector  contextExprVector = null;

    // the current version of the object persistence
    private static final int CURRENT_VERSION = 1;


    public SetSessionInfoStep () {
        super();
        // One output point; execute always returns 0.
        setNumberOfOutputPoints(1);
    }

    public int execute(WFWorkflowTask task)
        throws WFExecutionException {
        
        if(ccLog.isEnabled(LogLevels.DEBUG)){
            ccLog.debug(
                new StringBuffer().append("Task:").append(task.getID())
                    .append(" Executing SetSessionInfo Step").toString());
        }

        WFContext context = task.getContext();
        Session session = null;

        // An unresolved variable is only logged here; the lookup below still runs with index -1.
        if (sessionVarIndex == -1 && ccLog.isEnabled(LogLevels.DEBUG)) {
            ccLog.debug(
                new StringBuffer().append("Task:").append(task.getID())
                    .append(" SetSessionInfoStep: unknown session variable").toString());
        }

        // The index from preprocess is used against the context definition, so both must refer to
        // the same workflow layout.
        Object obj = ((WFContextDefinition)context).getValue(sessionVarIndex);
        String msg;
        // A missing or non-Session value fails the task with WFExecutionException, and the same
        // message is logged at debug level first.
        if (obj == null) {
            msg = new StringBuffer().append("Task:").append(task.getID())
                .append(" SetSessionInfoStep: Session is NULL").toString();
            if(ccLog.isEnabled(LogLevels.DEBUG)) ccLog.debug(msg);
            throw new WFExecutionException(msg);
        }

        else if (!(obj instanceof Session)) {
            msg = new StringBuffer().append("Task:").append(task.getID())
                .append(" SetSessionInfoStep: object is not an instance of Session")
                .toString();
            if(ccLog.isEnabled(LogLevels.DEBUG)) ccLog.debug(msg);
            throw new WFExecutionException(msg);
        }

        session = (Session) obj;

        // Each expression is evaluated against the task context at run time, so values reflect the
        // variables at this moment. Example: names [A, B] with expressions [x, y] put A=value of x
        // and B=value of y into the session context, in that order.
        if (contextAttributeNames != null && contextAttributeVarNames != null) {
            SessionContext sessionContext = session.getContext();
            for (int i = 0; i < contextAttributeNames.length; i++) {
                sessionContext.put(
                                   contextAttributeNames[i],
                                   ((Expression)contextExprVector.get(i))
                                   .evaluate(context)
                                  );
            }
        }

        if(ccLog.isEnabled(LogLevels.DEBUG)) {
            ccLog.debug(new StringBuffer().append("Task:").append(task.getID())
                        .append(" Executing SetSessionInfo Ends.").toString());
        }

        return 0;
    }

    public void compile(CompilationReport report) {
        WFContextDefinition context = getContainer().getContextDefinition();

        // An empty name is reported as missing; a non-empty name must be defined in the workflow's
        // context definition.
        if (sessionVarName.equals("")) {
            report.addCompileError("SetSessionInfoStep: has no input session variable defined",
                                   CompilationReport.ERROR_LEVEL1);
        } else if (!context.contains(sessionVarName)) {
            report.addCompileError(
                                   new StringBuffer().append("SetSessionInfoStep: Variable '")
                                   .append(sessionVarName)
                                   .append("' is not defined")
                                   .toString(),
                                   CompilationReport.ERROR_LEVEL1
                                  );
        }

        if (contextAttributeNames == null || contextAttributeVarNames == null) {
            return;
        }

        for (int i = 0; i < contextAttributeVarNames.length; i++) {
            try {
                Expression expr = new Expression();
                // Validated with java.lang.Object as the required type, the same way preprocess
                // does it.
                expr.validate( context,
                               contextAttributeVarNames[i],
                               (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
                               false 
                             );
                expr.preprocess(context);
            } catch (Exception e) {
                report.addCompileError(
                                       new StringBuffer().append("SetSessionInfoStep: variable '")
                                       .append(contextAttributeVarNames[i])
                                       .append("' is not defined")
                                       .toString(),
                                       CompilationReport.ERROR_LEVEL1
                                      );
            }
        }
    }


    public void preprocess()
        throws WFPreprocessException {

        // Created here because the field is transient; execute needs it before its first
        // statement.
        ccLog = Log.getLog(SUBFACILITYNAME);

        if (!(sessionVarName.equals(""))) {
            sessionVarIndex = preprocessPublic(sessionVarName);
        } else {
            sessionVarIndex = -1;
        }
        
        if (contextAttributeNames == null || contextAttributeVarNames == null) {
            return;
        }

        // Rebuilt on each preprocess so it matches the current attribute arrays.
        contextExprVector = new Vector(contextAttributeNames.length);
        WFContextDefinition context = getContainer().getContextDefinition();

        for (int i = 0; i < contextAttributeNames.length; i++) {
            try {
                Expression expr = new Expression();
                expr.validate( context,
                               contextAttributeVarNames[i],
                               (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
                               false 
                             );
                expr.preprocess(context);
                // Each iteration adds at position i, the current end of the vector, so order
                // follows contextAttributeNames.
                contextExprVector.add(i, expr);

            } catch (WFPreprocessException e) {
                if(ccLog.isEnabled(LogLevels.DEBUG)) {
                    ccLog.debug(" SetContactInfoStep(HandledSessionStep)", e);
                }
                // A WFPreprocessException is rethrown unchanged; any other exception is wrapped
                // below with its cause, and either way the first bad entry stops preprocessing.
                throw e;
            } catch (Exception e) {
                if(ccLog.isEnabled(LogLevels.DEBUG)) {
                    ccLog.debug(" SetContactInfoStep(HandledSessionStep)", e);
                }
                throw new WFPreprocessException(e.getMessage(), e);
            }
        }
    }

    public String getSessionVarName() {
        return sessionVarName;
    }

    public void setSessionVarName(String value) {
        sessionVarName = value;
    }

    public String[] getContextAttributeNames() {
        return contextAttributeNames;
    }

    public void setContextAttributeNames(String[] value) {
        contextAttributeNames = value;
    }

    public String[] getContextAttributeVarNames() {
        return contextAttributeVarNames;
    }

    public void setContextAttributeVarNames(String[] value) {
        contextAttributeVarNames = value;
    }

    /**
     * Stream layout is an int version followed by three objects in a fixed order;
     * defaultReadObject is not called, so this order must match writeObjectCurrentVersion exactly.
     */
    private void readObject(ObjectInputStream in) throws java.io.IOException,
                                                       java.lang.ClassNotFoundException {
        int objectVersion = in.readInt();

        // Matching the current version reads the current layout; any other number is passed to the
        // incompatible-version handler.
        if(objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);

    }

    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws java.io.IOException, java.lang.ClassNotFoundException {
        sessionVarName                  = (String)  stream.readObject();
        contextAttributeNames           = (String[]) stream.readObject();
        contextAttributeVarNames        = (String[]) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws java.io.IOException {
        stream.writeObject(sessionVarName);
        stream.writeObject(contextAttributeNames);
        stream.writeObject(contextAttributeVarNames);
    }

    /**
     * Version 1 uses the current layout; any other number reads nothing more, so the three
     * persisted fields get no values from the stream.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
        throws java.io.IOException, java.lang.ClassNotFoundException {

        switch(versionID) {
        case 1:
            readObjectCurrentVersion(stream);
            break;

        default:
            break;
        }
    }

    private int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Example: with sessionVarName "s1" this returns "Set Session Info (session: s1)".
     */
    public String getDescription() {
        return new StringBuffer().append(STEP_NAME).append(" (session: ")
            .append(sessionVarName).append(")").toString();
    }

    // java.lang.Object class, loaded lazily on first use
    static Class objectClass;
  
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be used inside
     * field initializers and conditional expressions.
     */
    static Class loadClass(String className) {
    	try {
        	return Class.forName(className);
    	} catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError (e.getMessage());
    	}
    }

}
