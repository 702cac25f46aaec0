/*
 * Workflow step that changes a call contact's priority, either setting it to the result of an
 * integer expression or raising or lowering it by a fixed amount. preprocess must run before
 * execute, because it creates the log, resolves the contact variable's context index and builds
 * the priority expression that execute reads. execute takes the contact from a named workflow
 * variable, or from the task's trigger when the sentinel name is kept, then reaches the call
 * through its ICD channel and applies the chosen change. The configuration is saved with custom
 * serialization: a version number, then the settings in a fixed order.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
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

/**
* This Step is used to assign, increase or decrease the Call priority.
* 
*/
public class SetPriorityStep extends CoreIAQStep implements Mnemonics, Constants, LogLevels
{
	static final long serialVersionUID = 3093206520092240601L;
	
	/**
	 * Display name used in getDescription, in preprocess error messages and as the bean display
	 * name in the editor.
	 */
	static final String STEP_NAME		= "Set Priority";
	static final String SUBFACILITYNAME = "STEP_SET_PRIORITY";
	/**
	 * Written as the first long of every serialized form; readObject compares the stored value
	 * with it to choose a read path.
	 */
	private static final long CURRENT_VERSION = 1;
	
	/**
	 * Values of globalGroupSelected (1, 4, 5) and assignPriorityGroupSelected (2, 3) share one
	 * numbering, so the two fields must be compared only with their own constants.
	 */
	protected static final int ASSIGN_PRIORITY			= 1;
	protected static final int ENTER_MANUALLY			= 2;
	protected static final int SELECT_VAR				= 3;
	protected static final int INCREASE_BY				= 4;
	protected static final int DECREASE_BY				= 5;	
	
    /**
     * Persisted with the other settings but not read by any logic here.
     */
    protected String selectVar = "";
    /**
     * Step sizes passed unchanged to the contact's increase and decrease calls; both default to 1.
     */
    protected int increaseBy = 1;
    protected int decreaseBy = 1;
    
    /**
     * Any value other than ASSIGN_PRIORITY or INCREASE_BY makes execute decrease the priority.
     */
    protected int globalGroupSelected = ASSIGN_PRIORITY;
 	protected int assignPriorityGroupSelected = ENTER_MANUALLY;

    /**
     * Sentinel meaning "use the contact from the application trigger"; any other value is looked
     * up as a workflow variable.
     */
    protected String contactVarName    = "--Triggering Contact--";
    protected String assignPriorityFormula = "1";

    
    /**
     * These fields are not serialized and are filled by preprocess or readObject before execute
     * uses them.
     */
    private transient Log tLog;    
    /**
     * Stays -1 while the triggering contact is used; preprocess replaces it with the variable's
     * context index otherwise.
     */
    private transient int contactVarIndex = -1;
    private transient long version = CURRENT_VERSION;
    
    /**
     * Rebuilt from assignPriorityFormula in preprocess or compile, since only the formula string
     * is persisted.
     */
    protected transient Expression assignPriorityExpr = null;
    
	/**
	 * Default constructor.
	 */
	public SetPriorityStep()
	{
		// One output point, so the workflow leaves this step by a single path after execute
		// returns.
		this.setNumberOfOutputPoints(1);
	}

	/**
	 * The actual plug-in code execution entry point. All plug-in/step specific
	 * business logic belongs inside this function. After the function returns control
	 * goes back to the workflow engine and proceed with the next step in the workflow.
	 *
	 * @param work The workflow task containing this step instance
	 * @return int The result of the operation or 0 if successful
	 */
    @Override
    public int execute(WFWorkflowTask work) throws WFExecutionException {
        // Retrieve the workflow object from the parent container
        WFWorkflow workflow = this.getContainer();
        workflow.getContextDefinition();
        WFContext context = work.getContext();
        
        // Without a context, neither the contact variable nor the priority expression can be read.
        if(context == null) {
            String msg = "Failed to access context";
            if(tLog.isEnabled(DEBUG))
                tLog.debug(msg);
            throw new WFExecutionException(msg);
        }
        
        Contact contact = null;
        // Only a deserialized version of 1 or more uses the named variable; other cases fall back
        // to the trigger contact.
        if(version >= 1
          && !contactVarName.equals("--Triggering Contact--"))
        {
            // An index still at -1 here means preprocess found no slot for the named variable.
            if(contactVarIndex == -1) {
                String msg = " SetPriorityStep: variable, "
                    +contactVarName
                    +", is not available in the workflow.";
                if(tLog.isEnabled(DEBUG))
                    tLog.debug(msg);
                throw new WFExecutionException(msg);
            }
            Object obj = context.getValue(contactVarIndex);
            if(obj == null) {
                String msg = " SetPriorityStep: Contact object, "
                          +contactVarName
                          +", is NULL.";
                if(tLog.isEnabled(DEBUG))
                    tLog.debug(msg);
                throw new WFExecutionException(msg);
            }
            // The variable must hold a Contact, because its channel is needed below.
            if(!(obj instanceof Contact)) {
                String msg = " SetPriorityStep: "
                          +contactVarName
                          +", is not an instance of Call Contact.";
                if(tLog.isEnabled(DEBUG))
                    tLog.debug(msg);
                throw new WFExecutionException(msg);
            }
            contact = (Contact)obj;
        } else { // standard ICD plugin, get contact from ApplicationTrigger.
            // check for correct task class. . .
            if(!(work instanceof WFAppTask)) {
                // something wrong here !!!!
                String message = "Task:"+work.getID()+" SetPriorityStep: Wrong task type"+work.getClass().getName();
                // Only an application task carries a trigger from which the contact can be taken.
                if(tLog.isEnabled(DEBUG))
                    tLog.debug(message);                    
                throw new WFExecutionException(message);                
            }

            // try to obtain "trigger" object
            ApplicationTrigger appTrigger = ((WFAppTask)work).getTrigger();
            // The trigger must be tied to a contact; any other trigger type ends the step with an
            // exception.
            if(appTrigger instanceof ContactApplicationTrigger)
                contact = ((ContactApplicationTrigger)appTrigger).getContact();
            else
            {
                String message = "Task:"+work.getID()+" SetPriorityStep: Wrong trigger type"+appTrigger.getClass().getName();
                if(tLog.isEnabled(DEBUG))
                    tLog.debug(message);
                throw new WFExecutionException(message);
            }
        }
        // The contact must support the ICD channel, and that channel yields the call whose
        // priority is changed; without it a ChannelUnsupportedException is thrown.
        ICDChannel icdChannel = (ICDChannel)contact.getChannel(ICDChannel.class); 
        if (icdChannel == null) {
            String msg = "failed to get ICDChannel from the contact failed to get ICDChannel";
            if(tLog.isEnabled(DEBUG))
                tLog.debug(msg);
            throw new ChannelUnsupportedException(msg);
        }
        CallContact icdContact = (CallContact)icdChannel.getICDContact();
        if (icdContact == null) {
            String msg = "Contact is null";
            if(tLog.isEnabled(DEBUG))
                tLog.debug(msg);
            throw new WFExecutionException(msg);            
        }
        if(icdContact == null) {
            String msg = "Contact is null";
            if(tLog.isEnabled(DEBUG))
                tLog.debug(msg);
            throw new WFExecutionException(msg);            
        }
        
        if(globalGroupSelected == ASSIGN_PRIORITY) {
            // The expression was validated as Integer in preprocess, so the result is cast and
            // unboxed. Values outside 0 to 10 are replaced by 1: 12 becomes 1, -1 becomes 1, and
            // 10 stays 10.
            int priority = ((Integer)assignPriorityExpr.evaluate(context)).intValue();
            if(priority < 0 || priority > 10) {
                if(tLog.isEnabled(DEBUG))
                    tLog.debug("invalid priority: "+priority+" - setting priority to default value");
                priority = 1;
            }            
            if(tLog.isEnabled(DEBUG))
                tLog.debug("calling contact.setContactPriority("+priority+")");
            icdContact.setContactPriority(priority);
        } else if(globalGroupSelected == INCREASE_BY) {
            if(tLog.isEnabled(DEBUG))
                tLog.debug("calling contact.increaseContactPriority("+increaseBy+")");
            icdContact.increaseContactPriority(increaseBy);
        } else {
            if(tLog.isEnabled(DEBUG))
                tLog.debug("calling contact.decreaseContactPriority("+decreaseBy+")");
            icdContact.decreaseContactPriority(decreaseBy);
        }

        // Returns 0 in every case that changes the priority, since each failure above throws
        // instead.
        return 0;
    }
   
    public void preprocess() throws WFPreprocessException {
        // The log that execute writes to is created here, so execute depends on this call having
        // run first.
        tLog = Log.getLog("STEP_ICD");
        if(version >= 1){
            // Resolves the named variable to an index once, so that execute can read it from the
            // context by position.
            if(!contactVarName.equals("--Triggering Contact--"))
                contactVarIndex = preprocessPublic(contactVarName);
            else
                contactVarIndex = -1;
        }
        // The step's workflow container supplies the variable definitions that the formula is
        // checked against.
        WFContextDefinition context = container.getContextDefinition();
        if(globalGroupSelected == ASSIGN_PRIORITY) {
            try {
                assignPriorityExpr = new Expression();
                // Checks the formula against the context with Integer as the required result type,
                // then preprocesses it so that execute only has to evaluate it.
                assignPriorityExpr.validate(
                    context,
                    assignPriorityFormula,
                    java.lang.Integer.class,
                    false
                );
                assignPriorityExpr.preprocess(context);
            }catch(Exception e) {
                // Any failure, whether from validation or preprocessing, is reported with the step
                // name and the original cause.
                throw new WFPreprocessException(STEP_NAME+
                ": Having problem preprocessing the priority expression.", e);
            }
        }
    }
   
	/**
	 * Returns the brief description of the step.  The returned string will be
	 * shown in the GUI when user is editing a workflow. Also the whole string is displayed
	 * as a tool-tip of the step in the workflow editor
	 *
	 * @return String The step description
	 */
	public String getDescription()
	{
	    // The text shows the contact source and the active action; only the assign case builds an
	    // Expression, and only to format the formula.
	    if(globalGroupSelected == ASSIGN_PRIORITY) {
            Expression priorityExpr = new Expression();
            priorityExpr.setFormula(getAssignPriorityFormula());
            return new String(STEP_NAME+" (contact: "+contactVarName+", Assign priority "+priorityExpr+")");
	    }
	    if(globalGroupSelected == INCREASE_BY)
	        return new String(STEP_NAME+" (contact: "+contactVarName+", Increase priority by "+increaseBy+")");
	    return new String(STEP_NAME+" (contact: "+contactVarName+", Decrease priority by "+decreaseBy+")");
	}
	
	/**
	 * Checks the priority expression and records any problems in the report.
	 *
	 * @param report An object to store the compilation result
	 * @see com.cisco.wfapi.step.jbstep.WFJBStep#compile(CompilationReport report)
	 */
	public void compile (CompilationReport report)
	{
		WFWorkflow workflow = getContainer();
		WFContextDefinition context = workflow.getContextDefinition();
		
		try {
			// The formula is checked only when the assign action is combined with the SELECT_VAR
			// option; other combinations add nothing to the report.
			if(globalGroupSelected == ASSIGN_PRIORITY && assignPriorityGroupSelected == SELECT_VAR) {
				if (this.assignPriorityFormula != null){
					assignPriorityExpr = new Expression();
					assignPriorityExpr.validate(context,
												this.assignPriorityFormula,
												java.lang.Integer.class,
												false);
					// Type checking against the context catches a formula that does not yield an
					// Integer.
					assignPriorityExpr.typeCheck(context);
				}
				else{
					report.addCompileError("Invalid Expression", CompilationReport.ERROR_LEVEL1);
				}
			}
        }
        catch(WFExpressionException wfe) {
            report.addCompileError(wfe.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
        catch(Exception e) {
            report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
	}
   
    private void readObject( ObjectInputStream dataInputStream )
        throws IOException, ClassNotFoundException
    {
        // The version long comes first, as writeObject writes it, and selects the layout of the
        // rest of the stream.
        long persistedVersion = dataInputStream.readLong();
        if(persistedVersion == getVersionID())
            readObjectCurrentVersion(dataInputStream);
        else
            readObjectIncompatibleVersion(persistedVersion, dataInputStream);
        // Storing the version read here lets preprocess and execute choose the named-variable
        // path.
        version = persistedVersion;
    }
  
    private void writeObject( ObjectOutputStream dataOutputStream )
        throws IOException
    {
        // The version must be written before the fields, to match what readObject reads first.
        dataOutputStream.writeLong(getVersionID());
        writeObjectCurrentVersion(dataOutputStream);
    }
    
    private long getVersionID()
    {
    	return CURRENT_VERSION;
    }
    
    /**
     * Reads must follow writeObjectCurrentVersion exactly: three strings, then increaseBy,
     * decreaseBy, globalGroupSelected and assignPriorityGroupSelected as ints.
     */
    private void readObjectCurrentVersion( ObjectInputStream dataInputStream ) throws IOException, ClassNotFoundException{
        contactVarName = (String)dataInputStream.readObject();
        assignPriorityFormula =  (String)dataInputStream.readObject();
        selectVar = (String)dataInputStream.readObject();
        increaseBy = dataInputStream.readInt();
        decreaseBy = dataInputStream.readInt();
        globalGroupSelected = dataInputStream.readInt();
        assignPriorityGroupSelected = dataInputStream.readInt();
    }
    
    private void writeObjectCurrentVersion( ObjectOutputStream dataOutputStream ) throws IOException{
        dataOutputStream.writeObject(contactVarName);
        dataOutputStream.writeObject(assignPriorityFormula);
        dataOutputStream.writeObject(selectVar);
        dataOutputStream.writeInt(increaseBy);
        dataOutputStream.writeInt(decreaseBy);
        dataOutputStream.writeInt(globalGroupSelected);
        dataOutputStream.writeInt(assignPriorityGroupSelected);
    }
    
    private void readObjectIncompatibleVersion( long persistedVersion, ObjectInputStream dataInputStream ) throws IOException, ClassNotFoundException{
        // Dispatches by stored version; a value matching no case reads nothing more from the
        // stream.
        switch((int)persistedVersion) {
            case 1:
                readObjectVersionOne(dataInputStream);
                break;
        }
    }
    
    private void readObjectVersionOne( ObjectInputStream dataInputStream ) throws IOException, ClassNotFoundException{
    }

    /**
     * Keeps the persisted formula string in step with the expression, since only the string
     * survives serialization.
     */
    public void setAssignPriorityExpr(Expression assingpriorityexpr) {
        assignPriorityExpr = assingpriorityexpr;
        setAssignPriorityFormula(assignPriorityExpr.getFormula());
    }

    public void setAssignPriorityFormula(String _formula) {
        assignPriorityFormula = _formula;
    }

    public String getAssignPriorityFormula() {
        return assignPriorityFormula;
    }
}
