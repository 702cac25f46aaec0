/*
 * Reads a Session object from a workflow variable and copies its active flag, creation time, id
 * and chosen context attributes into other workflow variables. At design time compile checks the
 * configured names against the public context definition and records errors in the report.
 * preprocess then creates the log and turns each name into an index, using -1 for a blank name.
 * execute uses those indices, returning the success output or throwing when no Session is found.
 * The configured names are serialized after a version number, and version-one streams lack the id
 * variable name.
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
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;

/**
* A GetSessionInfoStep object is the abstract data type (ADT) used to represent a
* "Get Session Info" action within a workflow.
*
* @see com.cisco.wfapi.step.jbstep.WFJBStep
*/
public class GetSessionInfoStep extends CoreSessionStep implements Mnemonics, Constants, LogLevels 
{
	// Step name constant.
	static final String		STEP_NAME = "Get Session Info";
	static final String		SUBFACILITYNAME = Constants.TRACE_SUB_FACILITY_NAME;
	
	private static final long serialVersionUID = 3187775402190563526L; 

	/**
	 * Created in preprocess and not serialized, so preprocess must run before execute on a new or
	 * deserialized step.
	 */
	private transient Log ccLog;

    // 	input attributes.
	private String sessionVarName  = "";
	/**
	 * Index in the public context resolved from sessionVarName by preprocess, or -1 when no name
	 * is set; the other index fields follow the same rule for their names.
	 */
	private transient int sessionVarIndex = -1;   

	private String activeVarName  = "";
	private transient int activeVarIndex = -1;

	private String creationTimeVarName  = "";
	private transient int creationVarIndex = -1;   

	private String idVarName  = "";
	private transient int idVarIndex = -1;   
	 
	/**
	 * Parallel arrays: the session context attribute named at position i is copied into the
	 * workflow variable named at position i. They are used only when both are non-null, and are
	 * resolved by name at run time rather than by index.
	 */
	private String[] contextAttributeNames = null;
	private String[] contextAttributeVarNames = null;

	/**
	 * Separate from the base class's version constant; each class level writes and checks its own
	 * number.
	 */
	private static final int CURRENT_VERSION = 2;
	
//----------------------------------------------------------------
// GetSessionInfoStep
// Default constructor.
//----------------------------------------------------------------
public GetSessionInfoStep()
	{
			super();
        // One output branch; execute returns SUCCESSFUL_OUTPUT, index 0, or throws.
        setNumberOfOutputPoints (1);

    }

    public int execute (WFWorkflowTask task) throws WFExecutionException {
        
			// ccLog comes from preprocess, which must have run first.
			if (ccLog.isEnabled(LogLevels.DEBUG))
            	ccLog.debug("Task:" + task.getID() + " Executing GetSessionInfoStep");

			// Get input values from the context.
            WFContext context = task.getContext();

            Session session=null;
            
            // Only a debug message is written for an unset session variable.
            if (sessionVarIndex == -1) {
                if (ccLog.isEnabled(LogLevels.DEBUG)) {
                    ccLog.debug("Task:" + task.getID() +
                    		" GetSessionInfoStep: unknown session variable");
                    
                }
            }
            // A missing value and a value of another type both end the step with
            // WFExecutionException before any output variable is written.
            Object obj = context.getValue(sessionVarIndex);
            if (obj == null) {
            	String msg = "Task:" + task.getID() +
					" GetSessionInfoStep: Session is NULL";
                if (ccLog.isEnabled(LogLevels.DEBUG)) {
                    ccLog.debug(msg);
                }                    
            	throw new WFExecutionException(msg);
            }else if (!(obj instanceof Session)) {
            	String msg = "Task:" + task.getID() +
					" GetSessionInfoStep: object is not an instance of Session";
                if (ccLog.isEnabled(LogLevels.DEBUG)) {
                    ccLog.debug(msg);
                }      
            	throw new WFExecutionException(msg);    
            }else{
            	session = (Session)obj;
            }
            
            // get info from the session
            if (activeVarIndex != -1) {
            	// Each output is optional, and an index of -1 from a blank name skips its write.
            	// The wrapper types Boolean, java.sql.Time and Long are the ones the base class's
            	// type filter lists for BOOLEAN_TYPE, TIME_TYPE and LONG_TYPE.
            	context.setValue(activeVarIndex,new Boolean(session.isActive()));
            }
            
            if (creationVarIndex != -1) {
            	context.setValue(creationVarIndex, new Time(session.getTime()));
            }

            if (idVarIndex != -1) {
            	context.setValue(idVarIndex, new Long(session.getId()));
            }            
            
            // Example: names {"lang"} with variable names {"langVar"} copy the session context
            // value under "lang" into langVar. The loop runs over the attribute-name array, so the
            // variable-name array must be at least as long.
            if (contextAttributeNames != null && contextAttributeVarNames != null) {
            	SessionContext sessionContext = session.getContext();
            	for(int i=0;i<contextAttributeNames.length; i++){
            		Object value = sessionContext.get(contextAttributeNames[i]);
            		context.setValue(contextAttributeVarNames[i], value);
            	}
            }
            
				if (ccLog.isEnabled(LogLevels.DEBUG))
						ccLog.debug("Task:" + task.getID() + " Executing GetSessionInfoStep ends");

        return SUCCESSFUL_OUTPUT;
    } // execute

    /**
     * Adds errors to the report instead of throwing, so every problem is reported in one pass.
     * Names are checked against the public context definition, the same one preprocessPublic uses.
     */
    public void compile (CompilationReport report){
        WFContextDefinition context = getContainer().getContextDefinition();

        // if the variable to save the retrieved value in is not defined in context report error
        if(sessionVarName.equals("")){
            report.addCompileError("GetSessionInfoStep: has no input session variable defined",CompilationReport.ERROR_LEVEL1);
        }else if(!context.contains(sessionVarName)){
            report.addCompileError("GetSessionInfoStep: Variable '" + sessionVarName +
                                    "' is not defined", CompilationReport.ERROR_LEVEL1);
        }


        if(!activeVarName.equals("") && !context.contains(activeVarName)){
            report.addCompileError("GetSessionInfoStep: active variable name '" + activeVarName +
                                   "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
        if(!creationTimeVarName.equals("") && !context.contains(creationTimeVarName)){
            report.addCompileError("GetSessionInfoStep: creation time variable name '" + creationTimeVarName +
                                   "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
        if(!idVarName.equals("") && !context.contains(idVarName)){
            report.addCompileError("GetSessionInfoStep: session id variable name '" + idVarName +
                                   "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
        // Only the target variable names are checked here, not the attribute names.
        if(contextAttributeNames != null && contextAttributeVarNames != null) {
        	for(int i=0;i<contextAttributeVarNames.length;i++){
				if(!context.contains(contextAttributeVarNames[i])){
            		report.addCompileError("GetSessionInfoStep: context variable name '" + contextAttributeVarNames[i] +
	                                   "' is not defined", CompilationReport.ERROR_LEVEL1);
            	}
        	}
        }

    }// compile

    // resolve any internal indices.
    public void preprocess() throws WFPreprocessException {
		// The log is obtained first so execute can use it even when no names are set.
		ccLog = Log.getLog(SUBFACILITYNAME);
		
        // A blank name gives -1, which execute treats as no variable; a name missing from the
        // public context makes preprocessPublic throw, ending preprocessing. The context attribute
        // variables are not resolved here, because execute sets them by name.
        if(!sessionVarName.equals("")){
            sessionVarIndex = preprocessPublic(sessionVarName);
        }else {
            sessionVarIndex = -1;
        }
		
        if(!activeVarName.equals("")){
            activeVarIndex = preprocessPublic(activeVarName);
        }else {
            activeVarIndex = -1;
        }
        
        if(!creationTimeVarName.equals("")){
            creationVarIndex = preprocessPublic(creationTimeVarName);
        }else {
            creationVarIndex = -1;
        }        
        
        if(!idVarName.equals("")){
            idVarIndex = preprocessPublic(idVarName);
        }else {
            idVarIndex = -1;
        }
        
    }// preprocess

    //---------------------------- Property accessors ---------------------------------
    
	public String getSessionVarName() {
		return sessionVarName;
	}

	public void setSessionVarName(String value) {
		sessionVarName = value;
	}
     
	public String getActiveVarName() {
		return activeVarName;
	}

	public void setActiveVarName(String value) {
		activeVarName = value;
	}
	
	public String getCreationTimeVarName() {
		return creationTimeVarName;
	}

	public void setCreationTimeVarName(String value) {
		creationTimeVarName = value;
	}

	public String getIdVarName() {
		return idVarName;
	}

	public void setIdVarName(String value) {
		idVarName = value;
	}
	//String[] contextAttributeNames
	public String[] getContextAttributeNames() {
		return contextAttributeNames;
	}

	public void setContextAttributeNames(String[] value) {
		contextAttributeNames = value;
	}

	//String[] contextAttributeVarNames
	public String[] getContextAttributeVarNames() {
		return contextAttributeVarNames;
	}

	public void setContextAttributeVarNames(String[] value) {
		contextAttributeVarNames = value;
	}
	
    //---------------------------------------------------------------------------------
    /**
     * Read an ObjectInputSteam object associated with this step.
     * @param in ObjectInputStream input stream from which to read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
    {
        int objectVersion;
        // The int version comes before the fields: 2 reads the current layout, 1 reads the
        // version-one layout, and any other value reads no fields.
        objectVersion = in.readInt();
        if(objectVersion == getVersionID()){
            readObjectCurrentVersion(in);
        }
        else{
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Write an ObjectOutputSteam object associated with this step.
     * @param out ObjectOutputStream output stream to which to write.
     */
    private void writeObject(ObjectOutputStream out) throws IOException 
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Read activity info using current version's layout.
     * @param stream input stream from which to read.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException 
    {
	sessionVarName	= (String)stream.readObject();
	
	activeVarName	= (String)stream.readObject();
			
	creationTimeVarName	= (String)stream.readObject();
	
	contextAttributeNames = (String[])stream.readObject();
	contextAttributeVarNames = (String[])stream.readObject();
	idVarName	= (String)stream.readObject();
	
    }

    /**
     * Write activity info using current version's layout.
     * @param stream output stream from which to write.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException 
    {
		// The write order must match readObjectCurrentVersion exactly; the version-one layout is
		// the same sequence without the final idVarName.
		stream.writeObject(sessionVarName);
		stream.writeObject(activeVarName);
        stream.writeObject(creationTimeVarName);
		stream.writeObject(contextAttributeNames);
		stream.writeObject(contextAttributeVarNames);
		stream.writeObject(idVarName);
    }

    /**
     * Read activity info using prior version's layout.
     * @param versionID int representing which pre-current version layout applies to stream.
     * @param stream input stream from which to read.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException 
    {
        switch(versionID)
        {
        case 1:
            readObjectVersionOne(stream);
            break;
        default:
            break;
        }
    }

    /**
     * Read activity info using the version one layout, which has no session id variable.
     * @param stream input stream from which to read.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException 
    {
        sessionVarName	= (String)stream.readObject();
        
		activeVarName	= (String)stream.readObject();
    	
    	creationTimeVarName	= (String)stream.readObject();
        
        contextAttributeNames = (String[])stream.readObject();
		contextAttributeVarNames = (String[])stream.readObject();
        
        // A blank id name makes preprocess set idVarIndex to -1, so execute skips the id write for
        // steps saved in version one.
        idVarName	= "";
    }

    /**
     * Return the ID for this activity's current version.
     */
    private int getVersionID()
    {
        return CURRENT_VERSION;
    }

	/**
	 * Example: with sessionVarName "sess" this returns "Get Session Info (session: sess)"; a blank
	 * name leaves nothing after the colon.
	 */
	public String getDescription(){
		return "Get Session Info" + " (session: " + sessionVarName + ")";
	}     
    //---------------------------------------------------------------------------------
} // class GetSessionInfoStep
