package com.cisco.session.steps;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Workflow step that adds a mapping ID to a session or removes it from the session.
 */
public class SessionMappingStep extends CoreSessionStep
        implements Mnemonics, Constants, LogLevels
{
    /**
     * display name of the step
     */
    static final String STEP_NAME = "Session Mapping";
    /**
     * name of the log sub-facility
     */
    static final String SUBFACILITYNAME = "STEP_SESSION";


    /**
     * version id for serialization
     */
    private static final long serialVersionUID = -5904086227109683898L;

    /**
     * Log for sending CCLOG messages to CC log subsystem
     */
    private transient Log ccLog;


    /**
     * user set label/variable that holds session's name
     */
    private String sessionVarName = "";
    /**
     * the session variable from context
     */
    private transient int sessionVarIndex = -1;
    /**
     * true to add, false to remove
     */
    private boolean operation = true;
    /**
     * user set label/variable that holds the mapping ID name
     */
    private String mappingIdVarName = "";
    /**
     * the mapping ID variable from context
     */
    private transient int mappingIdVarIndex = -1;

    // Constructor
    /**
     * Create new Step with a single output point
     */
    public SessionMappingStep()
    {

        //Initialize number of Output points
        setNumberOfOutputPoints(1);

    }

    /**
     * Add the mapping ID to the session or remove it from the session
     * 
     * @param task the execution environment
     * @see com.cisco.wfapi.step.jbstep.WFJBStep
     * @return an integer specifying which output point should be used
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        // ccLog is created only in preprocess(), so execute must not run before preprocess.
        if (ccLog.isEnabled(DEBUG))
            ccLog.debug("Task:" + task.getID() + " Executing AcceptStep");

        WFContext context = task.getContext();

        Session session = null;
        // An unresolved session variable is only logged here. Execution still goes on to getValue
        // with index -1.
        if (sessionVarIndex == -1)
        {
            if (ccLog.isEnabled(DEBUG))
                ccLog.debug("Task:" + task.getID() + " SessionMappingStep: unknown session variable");
        }

        Object obj = context.getValue(sessionVarIndex);

        // A missing session fails the task with an exception, not an output point.
        if (obj == null)
        {
            String msg = "Task:" + task.getID() + " SessionMappingStep: Session is NULL";
            if (ccLog.isEnabled(DEBUG))
                ccLog.debug(msg);
            throw new WFExecutionException(msg);
        }

        if (obj instanceof Session)
        {
            session = (Session) obj;
        }
        else
        {
            String msg = "Task:" + task.getID() + " SessionMappingStep: object is not an instance of Session";
            if (ccLog.isEnabled(DEBUG))
                ccLog.debug(msg);
            throw new WFExecutionException(msg);
        }

        // The mapping ID value goes to the session unchecked. It may be null, or come from index
        // -1 if no mapping variable was resolved.
        Object mappingIdObj = context.getValue(mappingIdVarIndex);
        // Add/remove the mapping
        if (operation == true)
            session.addMapping(mappingIdObj);
        else
            session.removeMapping(mappingIdObj);

        // The step has a single output point, which is 0.
        return 0;
    }


    /**
     * Confirm the attributes are compiled
     * 
     * @param report A list of Errors/Warnings if variables are not available
     * @see com.cisco.wfapi.step.jbstep.WFJBStep
     */
    public void compile(CompilationReport report)
    {
        //Basic compilation tests
        WFContextDefinition context = this.getContainer().getContextDefinition();

        //Chek if the session variable has been defined
        if (sessionVarName.equals(""))
            report.addCompileError("SessionMappingStep: has no input session variable defined", CompilationReport.ERROR_LEVEL1);
        else
            if (!context.contains(sessionVarName))
                report.addCompileError("SessionMappingStep: Variable '" + sessionVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);


        //Chek if the mapping ID variable has been defined
        if (mappingIdVarName.equals(""))
            report.addCompileError("SessionMappingStep: has no input mapping ID variable defined", CompilationReport.ERROR_LEVEL1);
        else
            if (!context.contains(mappingIdVarName))
                report.addCompileError("SessionMappingStep: Variable '" + mappingIdVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
    }


    /**
     * Set up the log and resolve the variable names to their context indexes.
     * 
     * @see com.cisco.wfapi.step.jbstep.WFJBStep
     */
    public void preprocess() throws WFPreprocessException
    {
        //Initialize the Logging utility from the Core
        ccLog = Log.getLog(SUBFACILITYNAME);

        // An empty name maps to -1, the value execute treats as "unknown variable".
        if (!sessionVarName.equals(""))
            sessionVarIndex = preprocessPublic(sessionVarName);
        else
            sessionVarIndex = -1;

        if (!mappingIdVarName.equals(""))
            mappingIdVarIndex = preprocessPublic(mappingIdVarName);
        else
            mappingIdVarIndex = -1;
    }

    // Accessor methods for label/property name
    /**
     * Get method for sessionVariableName label
     * 
     * @return name of session variable
     */
    public String getSessionVarName()
    {
        return sessionVarName;
    }

    /**
     * Set method for sessionVariableName label
     * 
     * @param value name for variable to be used with session
     */
    public void setSessionVarName(String value)
    {
        sessionVarName = value;
    }

    // Accessor methods for label/property name
    /**
     * Get method for operation variable
     * 
     * @return operation for session mapping
     */
    public boolean getOperation()
    {
        return operation;
    }

    /**
     * Set method for operation variable
     * 
     * @param value operation for mapping
     */
    public void setOperation(boolean value)
    {
        operation = value;
    }

    // Accessor methods for label/property name
    /**
     * Get method for mappingIdVarName label
     * 
     * @return name of mapping ID variable
     */
    public String getMappingIdVarName()
    {
        return mappingIdVarName;
    }

    /**
     * Set method for mappingIdVarName label
     * 
     * @param value name for variable that contains the mapping ID
     */
    public void setMappingIdVarName(String value)
    {
        mappingIdVarName = value;
    }

    /**
     * Read bean from a stream, checking the stored version first
     * 
     * @param in input stream to read from
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // The stream starts with an int version, followed by the fields. writeObject must keep the
        // same order.
        int objectVersion = in.readInt();

        // If the version equals CURRENT_VERSION, readObjectCurrentVersion reads the fields. Any
        // other version goes to readObjectIncompatibleVersion.
        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    /**
     * Write bean to a stream (current version)
     * 
     * @param out output stream to write to
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Read the fields of the current version
     * 
     * @param in input stream to read from
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // The fields are read in the same order writeObjectCurrentVersion writes them: session
        // name, operation, mapping ID name.
        sessionVarName = (String) in.readObject();

        operation = in.readBoolean();

        mappingIdVarName = (String) in.readObject();
    }

    /**
     * Write the fields of the current version
     * 
     * @param out output stream to write to
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
        out.writeObject(sessionVarName);

        out.writeBoolean(operation);

        out.writeObject(mappingIdVarName);
    }

    /**
     * Read the fields of a version other than the current one; unknown versions are ignored
     * 
     * @param objectVersion ID of version
     * @param in input stream to read from
     */
    private void readObjectIncompatibleVersion(int objectVersion, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Any version without a case reads nothing, so the fields keep their initializer defaults.
        switch (objectVersion)
        {
            case(CURRENT_VERSION):
                readObjectCurrentVersion(in);
                break;
        }
    }

    /**
     * version of the serialized form
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Return most compatible version ID
     * 
     * @return ID of current version
     */
    private int getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Description of this step with its session variable
     * 
     * @see com.cisco.wfapi.step.jbstep.WFJBStep
     */
    public String getDescription()
    {
        return "Session Mapping" + " (session: " + sessionVarName + ")";
    }
}
