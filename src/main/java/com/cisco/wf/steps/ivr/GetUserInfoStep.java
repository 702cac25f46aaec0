package com.cisco.wf.steps.ivr;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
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
 * Get User Info: copies the extension, the user id and the e-mail address of the user held by a
 * User variable into String variables (those named; an empty name skips the attribute).
 */
public class GetUserInfoStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels
{
    static final String STEP_NAME = "Get User Info";
    static final long serialVersionUID = -1769358304473125117L;

    /**
     * ccLog and the variable indexes are transient and set only by preprocess, so preprocess must
     * run before execute.
     */
    private transient Log ccLog = null;

    private String userVarName = "";
    private String extensionVarName = "";
    private String userIdVarName = "";
    private String emailVarName = "";
    private transient int userVarIndex = -1;
    private transient int extensionVarIndex = -1;
    private transient int userIdVarIndex = -1;
    private transient int emailVarIndex = -1;

    private static final int CURRENT_VERSION = 1;

    public GetUserInfoStep()
    {
        setNumberOfOutputPoints(1);
    }

    public void preprocess() throws WFPreprocessException
    {
        ccLog = Log.getLog(TRACE_STEP_CONTACT_SUB_FACILITY_NAME);
        // The user variable is always resolved, and compile reports an empty name as an error.
        userVarIndex = preprocessPublic(userVarName);
        // An empty name keeps the index at -1, which execute reads as "skip this attribute".
        extensionVarIndex = extensionVarName.equals("") ? -1 : preprocessPublic(extensionVarName);
        userIdVarIndex = userIdVarName.equals("") ? -1 : preprocessPublic(userIdVarName);
        emailVarIndex = emailVarName.equals("") ? -1 : preprocessPublic(emailVarName);
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        String[] names = {userVarName, extensionVarName, userIdVarName, emailVarName};
        // The user variable is required; the other three are optional and are checked only when
        // named.
        if (userVarName.equals(""))
            report.addCompileError(STEP_NAME + " has no user variable defined", CompilationReport.ERROR_LEVEL1);
        for (int i = 0; i < names.length; i++) {
            if (!names[i].equals("") && !context.contains(names[i]))
                report.addCompileError("Variable '" + names[i] + "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        WFContext context = task.getContext();
        Object obj = context.getValue(userVarIndex);
        // This also fails for null, so an unset user variable stops the task here rather than at
        // the getters.
        if (!(obj instanceof User))
            throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME + ": variable "
                + userVarName + " holds no user: " + obj);
        User user = (User) obj;
        if (ccLog.isEnabled(DEBUG))
            ccLog.debug("Task:" + task.getID() + " " + STEP_NAME + ": " + user);
        if (extensionVarIndex != -1)
            context.setValue(extensionVarIndex, user.getExtension());
        if (userIdVarIndex != -1)
            context.setValue(userIdVarIndex, user.getId());
        if (emailVarIndex != -1)
            context.setValue(emailVarIndex, user.getEmail());
        // The step has a single output point, set in the constructor.
        return 0;
    }

    public String getDescription()
    {
        return STEP_NAME + " (user: " + userVarName + ")";
    }

    public String getUserVarName() { return userVarName; }
    /**
     * Only the user variable appears in getDescription, so only this setter informs the
     * description listeners.
     */
    public void setUserVarName(String name) { userVarName = name; informDescriptionListeners(); }
    public String getExtensionVarName() { return extensionVarName; }
    public void setExtensionVarName(String name) { extensionVarName = name; }
    public String getUserIdVarName() { return userIdVarName; }
    public void setUserIdVarName(String name) { userIdVarName = name; }
    public String getEmailVarName() { return emailVarName; }
    public void setEmailVarName(String name) { emailVarName = name; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The version is written first, and a stream with any other version is read no further.
        if (in.readInt() != CURRENT_VERSION)
            return;
        // Fields are read in the order writeObject writes them, so the two methods must change
        // together.
        userVarName = (String) in.readObject();
        extensionVarName = (String) in.readObject();
        userIdVarName = (String) in.readObject();
        emailVarName = (String) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_VERSION);
        out.writeObject(userVarName);
        out.writeObject(extensionVarName);
        out.writeObject(userIdVarName);
        out.writeObject(emailVarName);
    }
}
