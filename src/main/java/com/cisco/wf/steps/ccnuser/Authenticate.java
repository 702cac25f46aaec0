/*
 * A workflow step that authenticates a user against the directory by PIN or by password and leaves
 * through one of two output branches. compile checks that the configured user and credential
 * variable names are declared in the workflow with acceptable types. preprocess registers tracing
 * and assigns tLog, so it must run before execute. execute reads both values from the task context
 * and asks the DirConnectionManager singleton to check them, then returns the branch index. Custom
 * serialization writes a version number followed by the three configured fields.
 */
package com.cisco.wf.steps.ccnuser;

import com.cisco.resource.Resource;
import com.cisco.user.User;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Authenticate extends WFJBStep {

	private static final long serialVersionUID = 7902829430888608035L;

	static final String STEP_NAME 					= "Authenticate User";
	static final String SUBFACILITYNAME		=	"CCNUSER_STEPS";

	/**
	 * Labels and indices pair up: branch 0 is Success and branch 1 is Fail, as set in the
	 * constructor and returned by execute.
	 */
	static final String STEP_AUTHENTICATE_0 = "Success";
	static final String STEP_AUTHENTICATE_1  = "Fail";
	static final int	STEP_AUTHENTICATE_SUCCESS  = 0;	
	static final int	STEP_AUTHENTICATE_FAIL  = 1;	

	/**
	 * Lazily filled by getTypeName. Custom serialization does not write it, so a deserialized step
	 * recomputes it.
	 */
	private String					strTypeName = null;

	/**
	 * Assigned only by registerTracingService during preprocess. It is null before that, and again
	 * after deserialization.
	 */
	private transient WFTracingLog	tLog = null;			// tracing log
	static final int	ID						= 0;
	static final int	EXTENSION				= 1;

	static final int	ALPHANUMERIC			= 0;
	static final int	NUMERIC						= 1;

	private String userVar;
	private String credentialVar;
	/**
	 * Compared with AuthenticateCustomizer.PASSWORD_INDEX in execute. Any other value, including
	 * null, selects PIN authentication.
	 */
	private Integer credentialType;

	public Authenticate() {
		
		setNumberOfOutputPoints(2);
        setOutputLabelAt(0, STEP_AUTHENTICATE_0);
        setOutputLabelAt(1, STEP_AUTHENTICATE_1);
	}

	public void preprocess() throws WFPreprocessException {
		// Registration must come first because it assigns tLog, which the next two lines use.
		registerTracingService(SUBFACILITYNAME);
		tLog.setCatalog("MIVR-CCNUSER_STEPS.xml", "MIVR", SUBFACILITYNAME);
		tLog.Trace(7, "Preprocessing Authentication Step");
	}

	/**
	 * Checks that the user and credential variables are set, are defined local
	 * variables and have valid types.
	 */
	public void compile(CompilationReport report) {
		WFContextDefinition context = getContainer().getContextDefinition();
		
		// A null or empty name is reported as a blank field. Otherwise the name must be declared
		// and its type name must be String or User, compared without regard to case.
		if ((userVar != null) && (userVar.length() != 0)) {
			if (!context.contains(userVar)) 
				report.addCompileError("AuthenticateUser (Authenticate): User ID: " + 
						"\"" + userVar + "\"" + 
						" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
			else if ( !context.getTypeName(userVar).equalsIgnoreCase("java.lang.String") &&
				      !context.getTypeName(userVar).equalsIgnoreCase("com.cisco.user.User") )
					report.addCompileError("AuthenticateUser (Authenticate): User ID: " + 
							"\"" + userVar + "\"" + 
							" does not have a valid type: 'String or User'.", CompilationReport.ERROR_LEVEL1);
		}
		else report.addCompileError("AuthenticateUser (Authenticate): User ID field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
		
		// Only String is accepted here because execute casts the credential value to String.
		if ((credentialVar != null) && (credentialVar.length() != 0)) {
			if (!context.contains(credentialVar)) 
				report.addCompileError("AuthenticateUser (Authenticate): User PIN/Password: " + 
						"\"" + credentialVar + "\"" + 
						" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
			else if ( !context.getTypeName(credentialVar).equalsIgnoreCase("java.lang.String") )
					report.addCompileError("AuthenticateUser (Authenticate): User PIN/Password: " + 
							"\"" + credentialVar + "\"" + 
							" does not have a valid type: 'String'.", CompilationReport.ERROR_LEVEL1);
		}
		else report.addCompileError("AuthenticateUser (Authenticate): User PIN/Password field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
	}

	/**
	 * This step will authenticate the user input to be against either the PIN or the Password.
	 * Returns a success enumeration if the user is authenticated and if the user doesn't exists then will return a
	 * failure enumeration. 
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
	    WFContext context = task.getContext();
	    
	    //we are assuming here that if the userVar is a String, then it contains the
	    //User ID (People ID) used to deterime the User. If it is a User object
	    //then the People ID is extracted from it.
	    String userID = null;
	    // A value that is neither a String nor a User, for example null, leaves userID null, and
	    // it is passed to the directory call as is.
	    Object userObj = context.getValue(userVar);
	    if (userObj instanceof String)
	    	userID = (String)userObj;
	    else if (userObj instanceof User) {
	    	User user = (User)userObj;	    	
	    	userID = user.getId();
	    }
	    	

	    
	    String userPwd = (String)(context.getValue(credentialVar));
	    
	    //test whether the user is authenticated against PIN or a password
	    
	    boolean bSuccess = false;
	    
	    DirConnectionManager dcm = null;
		try {
			// Any WFException thrown in this block is traced and leaves bSuccess false, so errors
			// take the Fail branch.
			dcm = DirConnectionManager.getInstance();
            if (AuthenticateCustomizer.PASSWORD_INDEX.equals(getCredentialType()))
            {
            	tLog.Trace(7, "Task: " + task.getID() + 
                                           " Excecuting Authentication Step: Authenticating " +
                                           userID + " against password");
            	
            	bSuccess = dcm.ccnDirAuthentication.authenticateAgainstPassword(userID, userPwd);
            } else {
            	tLog.Trace(7, "Task: " + task.getID() + 
                                           " Excecuting Authentication Step: Authenticating " +
                                           userID + " against PIN");
            	
            	bSuccess = dcm.ccnDirAuthentication.authenticateAgainstPIN(userID, userPwd);
            }
		} catch (WFException e) {
			tLog.Trace(7, "Task: " + task.getID() + " WFException thrown: " + e.toString());
		}
	    
		if (bSuccess)
			tLog.Trace(7, "Task: " + task.getID() + " User authenticated: " + 
                                           userID);
		else
			tLog.Trace(7, "Task: " + task.getID() + " User not authenticated: " + 
                                           userID);


	    // Example: a matching password gives true and returns 0 (Success). A wrong PIN or a caught
	    // WFException returns 1 (Fail).
	    return bSuccess?STEP_AUTHENTICATE_SUCCESS:STEP_AUTHENTICATE_FAIL;
	}

	
    public String getTypeName()
    {
    	// Starting from the text "null" means an introspection failure or a missing descriptor
    	// leaves that text cached and returned on later calls. Introspector finds
    	// AuthenticateBeanInfo by naming convention, and its descriptor sets the display name to
    	// STEP_NAME.
    	if (strTypeName == null)
    	{
    		strTypeName = "null";
			try
			{
				BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
				if (bd != null) {
					strTypeName = bd.getDisplayName();
				}
			}
			catch(IntrospectionException ex) {}
			catch (Exception e) {}
    	}
    	return strTypeName;
    }

	public String getDescription()
	{
		// Example: userVar "caller" yields "Authenticate User (user: caller)". A null or empty
		// value falls back to STEP_NAME.
		if (userVar != null && !userVar.equals( ""))
		{
			return "Authenticate User (user: " +
					userVar +
					")";
		}
		else
		{
			return STEP_NAME;
		}
	}


		
    public String         getCompanyName()
    {
        return "Cisco Systems";      
    }
    public int            getMajorVersion()
    {
        return 1;
    }
    public int            getMinorVersion()
    {
        return 0;
    }

	/*********************************************************************************
	 *
	 * Serialization methods
	 *
	 *********************************************************************************/

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
	{
        // The stream holds a long version followed by userVar, credentialVar and credentialType in
        // that order. A different version goes to readObjectIncompatibleVersion, which reads
        // nothing, so the three fields stay null.
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }
    
	private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Writing the version first lets readObject choose the layout before it reads any field.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private long getVersionID()                                   
    {                                                              
        return CURRENT_VERSION;                                       
    }
	
	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException 
	{
		userVar = (String)stream.readObject();
		credentialVar = (String)stream.readObject();
		credentialType = (Integer)stream.readObject();
	}
	
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
		stream.writeObject(userVar);
		stream.writeObject(credentialVar);
		stream.writeObject(credentialType);
    }
	
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {}
	
	/**
	 * A stream whose leading long differs from this value is handled by
	 * readObjectIncompatibleVersion.
	 */
	private static final long CURRENT_VERSION = 1L;                
	
	/**
	 * Returns null when the workflow's container is absent or is not a runtime container.
	 */
	private WFWorkflowRTContainer getWorkflowRTContainer() {
        //only a runtime container is returned, otherwise null
        WFWorkflow myContainer = getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        if (wfc == null || !(wfc instanceof WFWorkflowRTContainer)) return null;
        return (WFWorkflowRTContainer) wfc;

    }
	
	/**
	 * Stores in tLog the tracing service that the runtime container creates for the facility.
	 * preprocess passes SUBFACILITYNAME.
	 */
	protected void registerTracingService(String facility)
    {
		// construct and register our service
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        tLog = rtc.addTracingService(facility);

    }

	public String getUserVar() {
		return userVar;
	}

	public void setUserVar(String userVar) {
		this.userVar = userVar;
	}
	public String getCredentialVar() {
		return credentialVar;
	}

	public void setCredentialVar(String passwordVar) {
		this.credentialVar = passwordVar;
	}
	public Integer getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(Integer authenType) {
		this.credentialType = authenType;
	}
	
	
	
}
