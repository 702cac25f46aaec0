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
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Authenticates a user by user ID or extension against a password or PIN
 * and stores the resulting User in a workflow variable.
 */
public class UserCredentials extends WFJBStep implements LogLevels {

    private static final long serialVersionUID = 4849534458635031320L;
    public static final String USERCREDENTIALS_STRING = "4849534458635031320L UserCred";

    static final String STEP_NAME        = "User Authenticate";
    static final String SUBFACILITYNAME  = "USER_STEPS";

    static final String STEP_AUTHENTICATE_0 = "Success";
    static final String STEP_AUTHENTICATE_1 = "Fail";

    // Indexes to the output ports
    static final int STEP_AUTHENTICATE_SUCCESS   = 0;
    static final int STEP_AUTHENTICATE_FAIL   = 1;

    public static final Integer USERID_INDEX = new Integer(0);
    public static final Integer EXTENSION_INDEX = new Integer(1);

    // Kinds of secret to authenticate against
    public static final Integer PASSWORD_INDEX = new Integer(0);
    public static final Integer PIN_INDEX = new Integer(1);

    /** Name of this type for easy switching */
    private String strTypeName = null;

    /** The log to use */
    private transient Log tcLog = null;

    public static final String EMPTY_ENTRY = "" ;  

    // step needs these properties...    
    private String userVar         = EMPTY_ENTRY;
    private String passwordVar     = EMPTY_ENTRY;
    private Integer userType = new Integer(UserCredentials.USERID_INDEX);
    private Integer passwordType = new Integer(UserCredentials.PASSWORD_INDEX);
    private String userCredentialsVar = EMPTY_ENTRY;
    

    // dont save this!!!
    private WFWorkflowTask task = null;

    // version written ahead of the saved properties
    private static final long CURRENT_VERSION = 1L;

   /*
    ------------------------------------------------------
    default constructor sets the output points and labels
    ------------------------------------------------------ 
     */
     public UserCredentials() {
         // Sets up two exits, and execute returns one of these indexes: 0 labelled Success, 1
         // labelled Fail.
         super();

        // Label for the output ports
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_AUTHENTICATE_SUCCESS, STEP_AUTHENTICATE_0);
        setOutputLabelAt(STEP_AUTHENTICATE_FAIL, STEP_AUTHENTICATE_1);
    }

   /*
    ------------------------------------------------------     
    preprocess

    Nothing to do here...

    ------------------------------------------------------     
     */
     public void preprocess() throws WFPreprocessException {


        // Get the log 
        tcLog = Log.getLog(SUBFACILITYNAME);
        // The log is only fetched in preprocess, so execute expects preprocess to have run first.
        if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("UserCredentialsStep: Preprocessing step: nothing to preprocess");
    }

   /*
    * ------------------------------------------------------     
    compile
    
    Check the input and outputs of the figure.
    Make sure that they are valid workflow variables of the correct type.
    If not, report the errors.

    @param   report  the report the errors are added to
    ------------------------------------------------------     
     */
     public void compile(CompilationReport report) {

        // What context are we working with?
        WFContextDefinition context = getContainer().getContextDefinition();

        //
        // Validate the Input Argument
        //
        // userId
        //
        if (userVar != null && userVar.length() != 0) {
            // Does the User ID name exist as a workflow variable?
            if (!context.contains(userVar)) {
                // Every check adds an error rather than returning early, so one compile reports
                // all blank, undefined or mistyped fields together.
                report.addCompileError("Get UserCredential (Authenticate): " +
                                       "User ID: \"" + userVar + "\"" +
                                       " is not a defined local variable.",
                                       CompilationReport.ERROR_LEVEL1);
            }
            else {
                // Is the User ID of the correct type?  Must be a java.lang.String
                if (!context.getTypeName(userVar).equalsIgnoreCase("java.lang.String")) {
                    report.addCompileError("Get UserCredential (Authenticate): " +
                                           "User ID: \"" + userVar + "\"" +
                                           " does not have a valid type: 'String'.",
                                           CompilationReport.ERROR_LEVEL1);
                }
            }
        }
        else {
            report.addCompileError("Get UserCredential (Authenticate): " +
                                   "User ID field in the Customizer cannot be blank.",
                                   CompilationReport.ERROR_LEVEL1);
        }
        
        //
        // Validate the Input Argument
        //
        // password
        //
        if (passwordVar != null && passwordVar.length() != 0) {
            // Does the password name exist as a workflow variable?
            if (!context.contains(passwordVar)) {
                report.addCompileError("Get UserCredential (Authenticate): " +
                                       "Password/PIN: \"" + passwordVar + "\"" +
                                       " is not a defined local variable.",
                                       CompilationReport.ERROR_LEVEL1);
            }
            else {
                // Is the password of the correct type?  Must be a java.lang.String
                if (!context.getTypeName(passwordVar).equalsIgnoreCase("java.lang.String")) {
                    report.addCompileError("Get UserCredential (Authenticate): " +
                                           "Password/PIN: \"" + passwordVar + "\"" +
                                           " does not have a valid type: 'String'.",
                                           CompilationReport.ERROR_LEVEL1);
                }
            }
        }
        else {
            report.addCompileError("Get UserCredential (Authenticate): " +
                                   "Password/PIN field in the Customizer cannot be blank.",
                                   CompilationReport.ERROR_LEVEL1);
        }
        
        //
        // Validate the Output Argument
        //
        // User
        //
        if (userCredentialsVar != null && userCredentialsVar.length() != 0) {
            // Does the user credentials name exist as a workflow variable?
            if (!context.contains(userCredentialsVar)) {
                report.addCompileError("Get UserCredential (Authenticate): " +
                                       "userCredentials: \"" + userCredentialsVar + "\"" +
                                       " is not a defined local variable.",
                                       CompilationReport.ERROR_LEVEL1);
            }
        }
        else {
            report.addCompileError("Get UserCredential (Authenticate): " +
                                   "userCredentials field in the Customizer cannot be blank.",
                                   CompilationReport.ERROR_LEVEL1);
        }

    }

   /**
    * ------------------------------------------------------     
    
    execute authenticates the user ID or extension against the
    password or PIN and stores the authenticated User (or null)
    in the user credentials variable.

    @param task to be associated with this step.
    @return exit port to activate.
    @exception WFExecutionException when an error occurs.
    ------------------------------------------------------     
     */
     public int execute(WFWorkflowTask task) throws WFExecutionException {

        // What context are we working with?
        WFContext context = task.getContext();

        // Get the user ID
        String userID = (String)context.getValue(userVar);

        // Get the password
        String userPwd = (String)context.getValue(passwordVar);
        // Stays null unless authentication returns a User, so the output variable is cleared on
        // every failed path.
        User retUser = null;
        boolean bSuccess = false;

        // cache the task
        this.task = task;
        long taskId = task.getID();
        // Passed to authenticateUser: 0 for user ID, 1 for extension. Any userType other than
        // EXTENSION_INDEX falls back to user ID.
        int userParamType=0;
        // Stays -1 only when userID is null, and then authenticateUser is never called.
        int pwdParamType=-1;

        // Uses equals, not ==, because the Integer objects read back from a stream are not the
        // same instances as these constants.
        if (userType.equals(UserCredentials.EXTENSION_INDEX)) {
            if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("Task: " + taskId + " Excecuting UserCredentials Step: Authenticating using extension " + userID );

            userParamType = 1;
        }

        // A null user ID goes straight to the Fail exit without contacting the subsystem. A null
        // password is still passed on.
        if (userID != null) {

            // Authenticate against either the password or the PIN
            if (passwordType.equals(UserCredentials.PASSWORD_INDEX)) {
                if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("Task: " + taskId + " Excecuting UserCredentials Step: Authenticating UserID " + userID + " against password" );
                pwdParamType = 0;
            }
            else {
                if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("Task: " + taskId + " Excecuting UserCredentials Step: Authenticating UserID " + userID + " against PIN" );
                pwdParamType = 1;
            }

            SubsystemUMSS subsystemUMSS = SubsystemUMSS.instance();
            retUser  = subsystemUMSS.authenticateUser(userID, userPwd, userParamType, pwdParamType, taskId);
            if (retUser != null) {
                bSuccess = true;
            }
        }
        else {
            if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("Task: " + taskId + " Excecuting UserCredentials Step: userID is null" );
            bSuccess = false;
        }

        if (bSuccess) {
            if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("Task: " + taskId + " User authenticated: " + userID);                                
        }
        else {
            if ( tcLog.isEnabled(LogLevels.DEBUG) ) tcLog.debug("Task: " + taskId + " User not authenticated: " + userID );
        }        	
        
        
        // Written on both exits, so a failed attempt stores null here and replaces any earlier
        // value.
        context.setValue(userCredentialsVar, retUser);

        return bSuccess ? STEP_AUTHENTICATE_SUCCESS : STEP_AUTHENTICATE_FAIL;
    }

   /*
    ------------------------------------------------------     
    getTypeName

    Returns the display name from this step's bean
    descriptor, cached after the first lookup.

    @return   The type name, "null" if it cannot be found
    ------------------------------------------------------     
     */
     public String getTypeName() {

        // Caches the result, including the "null" fallback when introspection fails, so the lookup
        // runs at most once per instance.
        if (strTypeName == null) {
            strTypeName = "null";

            try {

                BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();

                if (bd != null) {
                    strTypeName = bd.getDisplayName();
                }
            }
            catch (IntrospectionException e) {
            }
            catch (Exception e) {
            }
        }

        return strTypeName;
    }


   /*
    ------------------------------------------------------     
    getDescription

    This method is overrridden from WFJBStep
    @return  The step's description
    ------------------------------------------------------     
     */
     public String getDescription() {
        // Adds the user variable to the description only when it is set. For example, userVar
        // "uid" gives "User Authenticate (user: uid)".
        if (userVar != null && !userVar.equals(EMPTY_ENTRY)) return (STEP_NAME + " (user: " + userVar + ")");
        else return (STEP_NAME);
    }

   /*
    ------------------------------------------------------     
    getCompanyName

    This method is overrridden from WFJBStep
    @return  The Vendor's name
    ------------------------------------------------------     
     */
     public String getCompanyName() {
        return ("Cisco Systems");
    } 

    public int getMajorVersion() {
        return (1);
    } 

   /*
    ------------------------------------------------------     
    getMinorVersion

    This method is overrridden from WFJBStep
    @return  The version number
    ------------------------------------------------------     
     */
     public int getMinorVersion() {
        return (0);
    } 

   /*
    ------------------------------------------------------     
    readObject

    Reads the version and then the saved properties
    ------------------------------------------------------     
     */
     private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        // The stream format is this long version followed by five objects in a fixed order. A
        // different version reads nothing more.
        long objectVersion = in.readLong();

        // Any version other than CURRENT_VERSION (1) is handed to readObjectIncompatibleVersion,
        // which reads nothing, so the fields keep the Java defaults of deserialization (null), not
        // the initialisers.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

   /*
    ------------------------------------------------------     
    writeObject
    
    Writes the version and then the properties
    ------------------------------------------------------     
     */
     private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // Must stay in step with readObject: the version comes first, then the fields in the order
        // readObjectCurrentVersion expects.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

   /*
    ------------------------------------------------------     
    getVersionID

    Return this serial version id
    @return  The version number
    ------------------------------------------------------     
     */
     private long getVersionID() {
        return CURRENT_VERSION;
    }

   /*
    ------------------------------------------------------     
    readObjectCurrentVersion

    Read instance variables from stream
    ------------------------------------------------------     
     */
     private void readObjectCurrentVersion(ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
        // The order must match writeObjectCurrentVersion exactly: userVar, passwordVar, userType,
        // passwordType, userCredentialsVar.
        userVar       = (String)stream.readObject();
        passwordVar   = (String)stream.readObject();
        userType      = (Integer)stream.readObject();    
        passwordType  = (Integer)stream.readObject();    
	
        userCredentialsVar= (String)stream.readObject();    
    }

   /*
    ------------------------------------------------------     
    writeObjectCurrentVersion

    Write instance variables to stream
    ------------------------------------------------------     
     */
     private void writeObjectCurrentVersion(ObjectOutputStream stream) throws java.io.IOException {
        stream.writeObject(userVar);
        stream.writeObject(passwordVar);
        stream.writeObject(userType);
        stream.writeObject(passwordType);
	
        stream.writeObject(userCredentialsVar);
    }

   /*
    ------------------------------------------------------     
    readObjectIncompatibleVersion

    This method is called if the versions of the saved objects don't match.
    Nothing is read; the properties keep their defaults.
    ------------------------------------------------------     
     */
     private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
     }

   /*
    ------------------------------------------------------     
    getWorkflowContainer

    Tries to cast the workflow container to a RT container.
    If not successful, returns null.

    @return   The casted-to WorkflowRTContainer, if possible.
    ------------------------------------------------------     
     */
     private WFWorkflowRTContainer getWorkflowRTContainer() {

        // Returns null when the workflow's container is missing or is not a runtime container.
        WFWorkflowRTContainer rtCont = null;

        WFWorkflow myContainer = getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();

        // Cast the container if possible
        if (wfc != null && wfc instanceof WFWorkflowRTContainer) {
            rtCont = (WFWorkflowRTContainer)wfc;
        }

        return rtCont;
    }

    public String getUserVar() {
        return userVar;
    }

    public void setUserVar(String userVar) {
        this.userVar = userVar;
    }


    public String getPasswordVar() {
        return passwordVar;
    }

    public void setPasswordVar(String passwordVar) {
        this.passwordVar = passwordVar;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(Integer passwordType) {
        this.passwordType = passwordType;
    }

    public String getUserCredentialsVar() {
        return userCredentialsVar;
    }

    public void setUserCredentialsVar(String userCredentialsVar) {
        this.userCredentialsVar = userCredentialsVar;
    }


}
