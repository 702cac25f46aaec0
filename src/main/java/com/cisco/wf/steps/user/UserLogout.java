/*
 * Logs a user out as a workflow step whose only setting, userVar, names a context variable that
 * must hold a User. compile checks that name against the workflow's context definition. preprocess
 * must run before execute, because it sets the log that execute writes to. execute reads the User
 * from the task's context and hands it to the user subsystem for logout. Serialization writes a
 * version number and then userVar, and reads userVar back only when the stored version matches.
 */
package com.cisco.wf.steps.user;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.wf.subsystems.user.SubsystemUMSS;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This step logs out the user from the subsystem
 *
 */

public class UserLogout extends WFJBStep implements LogLevels {

    static final long serialVersionUID = -8961866185075795365L;
    static final String STEP_NAME = "Logout User";

    /**
     * Filled in lazily by getTypeName and then reused on later calls.
     */
    private String strTypeName = null;

    static final String SUBFACILITYNAME = "USER_STEPS";

    /**
     * Transient, so it is null after deserialization until preprocess sets it again.
     */
    private transient Log tcLog = null;

    public static final String EMPTY_ENTRY = "";

    /**
     * Name of the context variable that holds the User, not the User itself. It is the only step
     * state written by writeObject.
     */
    private String userVar = null;

    private WFWorkflowTask task = null;

    /**
     * Written first in every serialized stream and compared on read to choose the reader.
     */
    private static final long CURRENT_VERSION = 1;

    public UserLogout() {
        super();
        setNumberOfOutputPoints (1);
    }

    public void preprocess() throws WFPreprocessException {
        tcLog = Log.getLog(SUBFACILITYNAME);
        if (tcLog.isEnabled(DEBUG)) {
            tcLog.debug("UserLogout Step: Preprocessing step");
        }
    }

    /*
        compile - verifies that all data in customizer is filled in and references valid
            context variables
     */

    public void compile(CompilationReport report) {
        // getContainer must not be null here, since its context definition is used for each check
        // below.
        WFContextDefinition context =
                getContainer().getContextDefinition();

        // user var
        if ( userVar == null || userVar.length() == 0 ) {
            // Null and the empty string are treated alike as a blank field.
            report.addCompileError("LogoutUser: 'User' field in the Customizer cannot be blank.", CompilationReport.ERROR_LEVEL1);
        } else {
            if ( !context.contains( userVar )) {
                report.addCompileError(
                    "LogoutUser: User : \"" + userVar + "\"" + " is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
            } else {
                // The type is compared by name and ignoring case, so a variable typed as a
                // subclass of User is reported as invalid.
                if ( !context.getTypeName( userVar).equalsIgnoreCase( "com.cisco.user.User")) {
                    report.addCompileError("LogoutUser: User: \"" + userVar + "\"" +
                                           " does not have a valid type: 'User'.", CompilationReport.ERROR_LEVEL1);
                }
            }
        }
    }

    /*
        execute - looks up the user credentials and attempts to logout the user
    */

    public int execute(WFWorkflowTask task) throws WFExecutionException {

        WFContext context = task.getContext();
        this.task = task;

        // If the variable holds null, the logout call fails with a NullPointerException, which
        // is caught below.
        User user = (User)context.getValue(userVar);

        // sanity check
        boolean bSuccess = false;

        // debug trace
        if(tcLog.isEnabled(LogLevels.DEBUG))
        {
            tcLog.debug("Task: " + task.getID() + " User: Logout user: "
                        + (user == null ? null : user.getName()));
        }

        // Shared subsystem instance; the task ID is passed along with the user on each logout
        // call.
        SubsystemUMSS subsystemUMSS = SubsystemUMSS.instance();
        try {
            subsystemUMSS.logoutUser(user, task.getID() );
            // Set only when logoutUser returns normally; any exception goes to the catch, where it
            // is logged at debug level and not rethrown.
            bSuccess = true;
        } catch ( Exception e ) {
            bSuccess = false;
            if(tcLog.isEnabled(LogLevels.DEBUG))
            {
                tcLog.debug("Task: " + task.getID() + " User Logout Exception " + e.getMessage());
            }
        }

        if (bSuccess)
        {
            if(tcLog.isEnabled(LogLevels.DEBUG))
            {
                tcLog.debug("Task: " + task.getID() + " User Logout successful");
            }
        }
        else
        {
            if(tcLog.isEnabled(LogLevels.DEBUG))
            {
                tcLog.debug("Task: " + task.getID() + " User Logout failed");
            }
        }

        // Returns 0 whether the logout succeeded or failed, so the outcome is visible only in the
        // debug log.
        return 0;
    }

    WFContextDefinition getPrivateContext() {
        WFWorkflow container = getContainer();
        if ( container == null ) {
            return null;
        }
        WFContextDefinition context = container.getContextDefinitionPrivate();
        if ( context == null ) {
            return null;
        }
        return context;
    }

    public String getTypeName() {
        if (strTypeName == null)
        {
            // The placeholder is set before introspection, so if introspection throws or finds no
            // descriptor, the text "null" stays cached and introspection is not tried again.
            strTypeName = "null";
            try
            {
                Class cls = this.getClass();
                BeanInfo beanInfo = Introspector.getBeanInfo(cls);
                BeanDescriptor bd = beanInfo.getBeanDescriptor();
                if (bd != null)
                    strTypeName = bd.getDisplayName();
            } catch (IntrospectionException e) {
            } catch (Exception e) {
            }
        }

        return strTypeName;
    }


    public String getDescription() {
        return STEP_NAME;
    }

    public String getCompanyName() {
        return "Cisco Systems";
    }

    public int getMajorVersion() {
        return 1; // return the major version number (e.g. 1 for version 1.2)
    }
    public int getMinorVersion() {
        return 0; // return the minor version number (e.g. 2 for version 1.2)
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Example: a stream written by writeObject starts with 1, which equals CURRENT_VERSION, so
        // the next object is read as userVar.
        long objectVersion = in.readLong();
        // if the version matches, read and load it
        if (objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The version goes first so that readObject can pick the matching reader before it touches
        // any step data.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        userVar = (String)stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        // Only userVar is written; the cached type name and the task are rebuilt or set again at
        // run time.
        stream.writeObject(userVar);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
    }

    private WFWorkflowRTContainer getWorkflowRTContainer() {
        WFWorkflow myContainer = getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();

        // Returns the enclosing container only when it is a runtime container, and null in every
        // other case.
        if ( wfc != null && wfc instanceof WFWorkflowRTContainer )
            return (WFWorkflowRTContainer)wfc;
        else
            return null;
    }

    public String getUserVar() {
        return userVar;
    }

    public void setUserVar(String userVar) {
        this.userVar = userVar;
    }
}
