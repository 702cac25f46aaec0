package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wf.subsystems.rmcm.StartMonitorInterruption;
import com.cisco.wf.subsystems.rmcm.StopMonitorInterruption;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 
 * <P>
 * This is class represents startMonitoringStep for Internal Call Distribution.
 * Consider call contact variable, extension (or CSQ) variable
 * versus call contact and extension (or CSQ) ids.  
 *
 */
 
 public class StartMonitoringStep extends CoreIAQStep implements WFAppStep, Mnemonics, Constants, LogLevels
 {

     /**
      * Fixed so that saved steps keep deserializing under the same class identity; the step's own
      * fields are versioned separately through CURRENT_VERSION.
      */
     static final long serialVersionUID = 2872997012544151178l;

     static final String STEP_NAME = "Start Monitor";
     
     // names of the output points; they need to be unique.
     static final String STEP_CONNECTION_0 = "WaitForCall";
     /**
      * These labels must stay unique, since each names a separate output branch of the step.
      */
     static final String STEP_CONNECTION_1 = "Monitor";
     static final String STEP_CONNECTION_2 = "NotAnswered";
     static final String STEP_CONNECTION_3 = "Error";
     static final String STEP_CONNECTION_4 = "Done";

     // The constants use in the execute method for the appropriate return values.
     // these match the order in which they are added in the constructor.
     static final int STEP_CONNECTION_WaitForCall = 0;
     /**
      * These indices must match the order in which the constructor assigns the labels, because
      * execute and interrupt return them as branch numbers.
      */
     static final int STEP_CONNECTION_Monitor     = 1;
     static final int STEP_CONNECTION_NotAnswered = 2;
     static final int STEP_CONNECTION_Error       = 3;
     static final int STEP_CONNECTION_Done        = 4;
    
     /**
      * Transient, so it is null after deserialization until preprocess assigns it;
      * generateDebugLog dereferences it without a null check.
      */
     private transient Log tLog = null;      // tracing logging

     /**
      * Written ahead of the fields by writeObject; a stream holding any other value is read as
      * incompatible and restores no fields.
      */
     private static final long CURRENT_VERSION = 1L;

     // Contact Object type to work with.
     protected static String CONTACT_TYPE_NAME = "com.cisco.contact.Contact"; // used to specify the object type

     // allows this step to work with either a workflow context variable or the triggering contact.
     private String contactObjExpr = "--Triggering Contact--";
     /**
      * Only -1 means "no resolved variable"; execute refuses a named contact variable while the
      * index is still -1.
      */
     private transient int contactObjExprIndex = -1;        

     //the origin extension or (client id) 
     private transient Expression expExpr = null;         // the result to return 
     /**
      * Persisted string form of the monitor expression; an empty value is a compile error in CSQ
      * mode and accepted in extension mode.
      */
     private String expFormula = "";					   // the string representation of the formula above
    
     // this determines whether to run the SCM steps in ext mode or csq mode
     private boolean useExt = true;   
     
     // classObjs for the class for() calls
     static Class stringClass;
	 static Class icdChannelClass;

     /** 
      * <P/>create a new StartMonitoringStep.
      */
     public StartMonitoringStep()
     {
         super();
         
         // Five branches: WaitForCall, Monitor, NotAnswered, Error, Done, at indices 0 to 4.
         setNumberOfOutputPoints( 5 );

         // The name for each point must be unique.
         // The constants use in the execute method match the order created below

         setOutputLabelAt( STEP_CONNECTION_WaitForCall, STEP_CONNECTION_0 );
         setOutputLabelAt( STEP_CONNECTION_Monitor,     STEP_CONNECTION_1 );		
         setOutputLabelAt( STEP_CONNECTION_NotAnswered, STEP_CONNECTION_2 );		
         setOutputLabelAt( STEP_CONNECTION_Error,	      STEP_CONNECTION_3 );		
         setOutputLabelAt( STEP_CONNECTION_Done,              STEP_CONNECTION_4 );       
    }

	
     /**
      * Checks the formula and type for correctness.  Any compile errors should be reported via
      * the CompilationReport object passed to this method.
	  *
      * @param report Collector for any compile errors that occurs.
      */

     public void compile( CompilationReport report )
     {
         // The context definition is the set of workflow variables that names and expressions are
         // checked against.
         WFContextDefinition context = getContainer().getContextDefinition();
         Expression expr 			 = new Expression();
				
         try
         {
             // check for compatible datatype for originating contact
             if ( !contactObjExpr.equals( "--Triggering Contact--" ) )
             {
                 // check the variables
                 if ( !context.contains( contactObjExpr ) )
                 {
                     String mesg = getDescription()
                                   + ": Variable '" + contactObjExpr + "' is not defined";
                                   
                     // Only a named variable is checked; the triggering-contact sentinel is
                     // resolved at run time from the task trigger.
                     report.addCompileError( mesg, CompilationReport.ERROR_LEVEL1);
                 }
             }

             // check for compatible datatype for originating extension and CSQ
             if ( expFormula != null && expFormula.length() > 0 )
             {
                 // The expression must yield a String, because its result is handed to the
                 // subsystem as the extension or CSQ.
                 if ( !expr.validate( context, expFormula, 
                                	      (stringClass == null) ? (stringClass = 
									       classForName("java.lang.String"))
                                	      : stringClass, false))
                 {
                     report.addCompileError( getDescription()
                                             + ": Invalid data type: " + expFormula,
                                             CompilationReport.ERROR_LEVEL1 );
                 }
			
                 // Check for errors
                 expr.typeCheck( context );
            } 
			else if (!useExt)
			{
			    // An empty expression passes in extension mode but is rejected in CSQ mode.
			    report.addCompileError( "Invalid Expression for csq", 
                                         CompilationReport.ERROR_LEVEL1 );
			}
        } 
		catch ( WFExpressionException e )  
		{
            // Expression errors and any other failure are both reported as compile errors instead
            // of being thrown, so compilation goes on.
            report.addCompileError( getDescription()
                                    + ": "
                                    + e.getMessage(),
                                    CompilationReport.ERROR_LEVEL1 );

        } 
		catch ( Exception ex2 )  
		{
            report.addCompileError( getDescription()
                                    + ": "
                                    + ex2.getMessage(),
                                    CompilationReport.ERROR_LEVEL1 );
        }
    }

	
     /**
      * Returns a property of the step.
      *
      * @param property Unique integer identifying the property
      *
      * @returns always null
      */

     public Object getStepProperty( WFWorkflowAppTask task, int property )
     {
         return null;
     }


     /**
      * Resolves the contact variable index and preprocesses the monitor expression.
      */

     public void preprocess()
			    	   throws WFPreprocessException 
     {	
         // Assigned here because the field is transient and must be set again after every
         // deserialization, before execute or interrupt log.
         tLog = Log.getLog("STEP_ICD");        
         // if we know the name in advance, set the index of the call object to that param
         if (!contactObjExpr.equals( "--Triggering Contact--" ) )
         {
             // Resolving the variable to an index once lets execute read the context by index
             // instead of looking up the name.
             contactObjExprIndex = super.preprocessPublic( contactObjExpr );
         } 
         else 
         {
             // otherwise use an impossible index
             contactObjExprIndex = -1;
         }
		
         WFContextDefinition context = getContainer().getContextDefinition();
		
         // Preprocess the monitor expression
         try
         {
             expExpr = new Expression();
             // The validated expression is kept in expExpr, but evalMonitorExp builds a new
             // Expression on every call and does not use it.
             expExpr.validate( context, expFormula, 
                	      	      (stringClass == null) ? (stringClass = 
					                  classForName("java.lang.String"))
                	      	      : stringClass, false);
             expExpr.preprocess( context );
        }
        catch ( WFPreprocessException e )
        {
            // A preprocess failure is rethrown unchanged; any other failure is wrapped so callers
            // only see WFPreprocessException.
            throw e; 
        } 
        catch ( WFExpressionException ee )  
        {
            throw new WFPreprocessException( ee.getMessage(), ee);
        } 
        catch ( Exception ee )
        {
            throw new WFPreprocessException( ee.getMessage(), ee);
        }
     }   


     /**
      * Evaluates the Start Monitor PArameter.
      *
      * <br>params:
	  * <br>
	  * <br><b>taskID</b>  - the id of the current task
	  * <br><b>context</b> - the workflow context 
	  *
      * @return the evaluated extension or CSQ; a null result raises a WFExecutionException.
      */
     public String evalMonitorExp( long taskID, WFContext context )
                                throws  WFExecutionException 
     {
         String exp = "";
         
		 try
		 {
		     // Evaluates the Start Monitor Parameter (Extenion or CSQ)
             exp = null;
             Expression expr = new Expression();

             // Each call validates the formula again against the run-time context before
             // evaluating it.
             expr.validate( context, expFormula, 
             		         (stringClass == null)? (stringClass =
						     	classForName("java.lang.String"))
                             : stringClass, false );

             // A non-String result fails the cast; the catch below turns that into a
             // WFExecutionException.
             exp = (String)expr.evaluate( context );
	
             if( exp == null )
             {
                 String mesg = "Exception occurred in processing properties of Start Monitoring";
                 generateDebugLog( tLog, mesg, taskID );
                 // A null result is treated the same as an evaluation error, so callers never
                 // receive null.
                 throw new Exception("Parameter value is invalid");
             }
             
			 return exp;
        }
        catch( Exception e )
        {
            String mesg = "Exception occurred in processing properties of Start Monitoring "+e;
            generateDebugLog( tLog, mesg, taskID,e ); 
            throw new WFExecutionException(mesg);
        }  
     } 

	 /** 
	  * This method is executed when the task is first started.  It registers the
      * <code>StartMonitorInterruption</code> and <code>StopMonitorInterruption</code>
      * handlers and requests monitoring of the extension or CSQ.
	  *
      * @param task         Handle for this task, used to hand off control to subsystem.
      *
	  * @return ouputBranch The transition this step is going to take.
      */
      
	 public int execute(WFWorkflowTask task)
	                      throws WFExecutionException
	 {
        String exp = "";
        StopMonitorInterruption stopInterruption = null;
        StartMonitorInterruption startInterruption = null;
		// Determine the task ID for the Start monitoring task
        final long taskID                       				 = ((WFTask)task).getID();
        final WFContext context                 				 = task.getContext();
        // Evaluated before the contact is resolved, so a bad expression fails the step even when
        // the contact is fine.
        exp = evalMonitorExp( taskID, context);
        String mesg = "";						/* task message */
        
		Contact callContact = null;
		// In sentinel mode the contact comes from the task's trigger, which must be a contact
		// trigger.
		if ( contactObjExpr.equals( "--Triggering Contact--" ) ) 
        {
            if ( task instanceof WFAppTask )
            {
                final ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();
                if ( trigger instanceof ContactApplicationTrigger ) 
                {          
                    callContact = ((ContactApplicationTrigger)trigger).getContact();
                } 
				else
				{         
					mesg = "Wrong trigger type: " + trigger.getClass().getName();
                    generateDebugLog( tLog, mesg, taskID );
                    throw new WFExecutionException( mesg );
				}  
            } 
			else  
			{
					mesg =  "Unsupported application task";
                    generateDebugLog( tLog, mesg, taskID );
                    throw new WFExecutionException( mesg );
			}
        } 
		else  
		{
            // Getting the contact  from the name specified in the dialog.
            if ( contactObjExprIndex == -1 ) 
            {
                // An index of -1 with a named variable means preprocess did not resolve the
                // variable.
                mesg = new String( "Task: " + ((WFTask)task).getID()
				                          + " startMonitoring: variable, "
                        		          + contactObjExpr + ", is not available in the workflow. "
                        		          + "A Version Two Run." );
                generateDebugLog( tLog, mesg, taskID );
                throw new WFExecutionException( mesg );	
            }
    		
            // if a contactContext object is associated with this context, get it
            Object obj = ((WFContextDefinition) context).getValue( contactObjExprIndex );
    
            if ( obj == null )
            {
                mesg = new String( "Task:"
                   	               + ((WFTask)task).getID() + " startMonitoring: call object, "
                 	               + contactObjExpr + ", is NULL."
                	               );
                generateDebugLog( tLog, mesg, taskID );
                throw new WFExecutionException( mesg );
            }
    			
            if ( !(obj instanceof Contact) )
            {
                mesg = new String(
                	                  "Task: " 
                               		  + ((WFTask)task).getID()
				                      + " startMonitoring: "
                        		      + contactObjExpr + ", is not an instance of Call Contact."
                                     );
                generateDebugLog( tLog, mesg, taskID );                    	
                throw new WFExecutionException( mesg );					
            } 
			else
			{
                callContact = (Contact) obj;
            }
    
        }
    	
    	// check for a null call contact
        if ( callContact == null )
        {
            mesg = "No contact object exists in the workflow context";
            generateDebugLog( tLog, mesg, taskID );
            // Missing contacts and channels are reported as ChannelUnsupportedException, unlike
            // the other failures.
            throw new ChannelUnsupportedException( mesg );
        }
    
		// Get the ICD Channel and then the ICDContact.
        ICDChannel icdChannel = (ICDChannel) callContact.getChannel( 
                                               ( icdChannelClass == null ) ?
				                               (icdChannelClass =
					                            classForName("com.cisco.wf.subsystems.rmcm.ICDChannel")) : 
				                               icdChannelClass );  
    
        if ( icdChannel == null )
		{
            mesg = "Failed to retrieve the ICD Channel from the Contact";
            generateDebugLog( tLog, mesg, taskID );
            throw new ChannelUnsupportedException( mesg );
        }
    	
        // The step monitors through the ICD-side CallContact, not the generic Contact.
        CallContact icdContact = (CallContact) icdChannel.getICDContact();
    
        if (icdContact == null )
        {
            mesg = "Failed to retrieve the ICD Contact from the ICD Channel";
            generateDebugLog( tLog, mesg, taskID );
            throw new WFExecutionException( mesg );
        }
    
		WFWorkflowAppTask appTask = null;
        
	    if ( task instanceof WFWorkflowAppTask )
	    {
	       	appTask = (WFWorkflowAppTask) task;
	    } 
	    else 
	    {
           	mesg =  "Task is not an instance of WFWorkflowAppTask: "
           	        + task.getClass().getName()
           	        ;
            generateDebugLog( tLog, mesg, taskID );
            throw new WFExecutionException( mesg );
        }
		int ret = 0;
		// A return code that matches no known case leaves the step on Error.
		int lastOutputBranch = STEP_CONNECTION_Error; //default to error branch in case of errors

        try 
        {
            // create the interruption handlers to receive monitoring notifications, and register
            // them with the subsystem.
           
            
            startInterruption = new StartMonitorInterruption( exp );
            // Both interruptions are built from the same evaluated party, so interrupt can later
            // match notifications for this resource.
            stopInterruption = new StopMonitorInterruption( exp );
            
            mesg =  "register interrupts startInterruption initial party="+
                        startInterruption.getInitialMonitoredParty()
                        ;
            generateDebugLog( tLog, mesg, taskID );
            mesg =  "register interrupts stopInterruption initial party="+
                        stopInterruption.getInitialMonitoredParty()
                        ;
            generateDebugLog( tLog, mesg, taskID );
            try
            {
                // Handlers are registered before the monitor request so that a notification
                // arriving right after the request is not lost.
                appTask.setHandler( startInterruption, this );
                mesg =  "register interrupts startInterruption"
                        ;
                generateDebugLog( tLog, mesg, taskID );
              
                appTask.setHandler( stopInterruption, this );
                mesg =  "register interrupts stopInterruption"
                        ;
                generateDebugLog( tLog, mesg, taskID );
                
            } 
            catch( WFExecutionException e ) 
            {
                mesg =  "An interruption handler could not be registered"
                        ;
                generateDebugLog( tLog, mesg, taskID, e );
                throw e;          
            } 
            catch( WFRuntimeException e )  
            {
                mesg =  "An interruption handler could not be registered"
                        ;
                generateDebugLog( tLog, mesg, taskID, e );
                // Runtime failures during registration are wrapped so execute only throws
                // WFExecutionException.
                throw new WFExecutionException( mesg, e );
            }
           
            // set up the monitor 	
            if( useExt )
            {
                // Extension mode maps ERROR, STARTED and WAITING to branches; any other code falls
                // to Error.
                ret = icdContact.startMonitorResource(exp);
                
                mesg = "call startMonitorResource with exp="+exp+" ret="+ret;
                generateDebugLog( tLog, mesg, taskID );
                
                if (ret == ContactMgr.START_MONITOR_REQ_ERROR)
                {
                    lastOutputBranch = STEP_CONNECTION_Error;
                }
                else if (ret == ContactMgr.START_MONITOR_REQ_STARTED)
                {
                    lastOutputBranch = STEP_CONNECTION_Monitor;
                }
                else if (ret == ContactMgr.START_MONITOR_REQ_WAITING)
                {
                    lastOutputBranch = STEP_CONNECTION_WaitForCall;
                }
                
                
            }
            else
            {
                // not useEXT so this is CSQ mode.
                ret = icdContact.startMonitorCSQ( exp);
                mesg = "call startMonitorCSQ with exp="+exp+" ret="+ret;
                generateDebugLog( tLog, mesg, taskID );
                // CSQ mode has no STARTED case, so a STARTED code here leaves the step on Error.
                if (ret == ContactMgr.START_MONITOR_REQ_ERROR)
                {
                    lastOutputBranch = STEP_CONNECTION_Error;
                }
                else if (ret == ContactMgr.START_MONITOR_REQ_WAITING)
                {
                    lastOutputBranch = STEP_CONNECTION_WaitForCall;
                }
                
                
            }
        } 
        catch( ApplicationException e ) 
        {
            // Application exceptions pass through unchanged, with no wrapping or logging.
            throw e;
        }

        return lastOutputBranch;
    }

    /** 
     * This method is called when interrupt the task.  A pending
     * interruption is rethrown and matched against the start and
     * stop monitor interruptions of this step; otherwise it returns
     * an int to indicate which output connection of the step is to be
     * executed.
     *
	 * <br>params:
	 * <br>
	 * <br><b>task</b>          - the running context of the workflow 
	 * <br><b>interruption</b>  - the interruption caught by the step
	 *
     * @return int indicates which output connection is to be executed.
     * @exception WFExecutionException generic exception is thrown.
     */

    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption)
                                       throws WFExecutionException
    {
    	final long taskID = ((WFTask)task).getID();
        String mesg = "";
        final WFContext context = ((WFWorkflowTask) task).getContext();
            
        generateDebugLog( tLog, 
    	                  "Interrupting StartMonitoringStep with: "+interruption,
    	                  taskID );
        
        WFWorkflowAppTask appTask = null;
        
        if ( task instanceof WFWorkflowAppTask )
        {
        	 appTask = task;
             
             try 
    	     { 	// Throw the interruption to force active jobs to interrupt
              	if( interruption != null )
              	{
                   	// The pending interruption is thrown so the catch blocks below can dispatch on
                   	// its type.
                   	throw interruption;
              	}
              
    			((WFAppTask)appTask).getTask().isInterrupting();
    		    // Reached only when interruption is null; the step then ends through Done.
    		    return STEP_CONNECTION_Done;				/* task has completed */ 
    	     }
           	catch( InterruptedException e )
    	    {
    		    mesg = "Application task is interrupted while monitoring";
    		    generateDebugLog( tLog, mesg, taskID, e );
                throw new WFExecutionException( mesg, e );
            }
    	    catch( ApplicationTaskInactiveException e )
    	    {
    		    // Rethrown unchanged so the engine sees that the task is inactive.
    		    generateDebugLog( tLog, "Application task has become inactive while Selecting a Resource", taskID, e );
                throw (e);
            }
            catch( ApplicationInterruption e )
            {
                // the interruption is now handled through the caught exception
                if( interruption != null )
                {
                    interruption = null;
                }
                
                if( e instanceof StartMonitorInterruption )
                {
                 	// Evaluates the Start Monitor Parameter (Extenion or CSQ)
                 	String exp = evalMonitorExp( taskID, context );

                 	// The party is evaluated again, so a context variable changed since execute
                 	// can make this match fail.
                 	StartMonitorInterruption startInterruption = new StartMonitorInterruption( exp );
                    
                    // An interruption for another party is rethrown unhandled, so it reaches other
                    // handlers instead of ending this step.
                    if( startInterruption.matches( e ) )
                    {
                        // Clearing marks the interruption as consumed by this step.
                        e.clear();
                        generateDebugLog( tLog, "Just getting the startMonitorInterrupt ", taskID );
                        return STEP_CONNECTION_Monitor;
                    }
                    else
                    {
                        throw e;
                    }
                }
                else if( e instanceof StopMonitorInterruption )
                { 
                 	// Evaluates the Start Monitor Parameter (Extenion or CSQ)
                 	String exp = evalMonitorExp( taskID, context );

                 	StopMonitorInterruption stopInterruption = new StopMonitorInterruption( exp );
                    
                    if( stopInterruption.matches( e ) )
                    {
                        e.clear();
                        generateDebugLog( tLog, "Just getting the stopMonitorInterrupt ", taskID );
                        // The stop cause picks the branch: not answered goes to NotAnswered,
                        // contact ended to Done, monitor failed and any unknown cause to Error.
                        if (((StopMonitorInterruption)e).getMyCause() == StopMonitorInterruption.CONTACT_NOT_ANSWERED)
                        {
                            return STEP_CONNECTION_NotAnswered;
                        }
                        else if (((StopMonitorInterruption)e).getMyCause() == StopMonitorInterruption.CONTACT_ENDED)
                        {
                            return STEP_CONNECTION_Done;
                        }
                        else if (((StopMonitorInterruption)e).getMyCause() == StopMonitorInterruption.MONITOR_FAILED)
                        {
                            return STEP_CONNECTION_Error;
                        }
                        else 
                        {
                        	generateDebugLog( tLog, "wrong state for startMonitorInterrupt ", taskID );
                       		return STEP_CONNECTION_Error;
                        }
                    }
                    else
                    {
                        throw e;
                    }
                }    
                else // We got an application interruption but didn't match into one of the above cases.
                {
                    // Interruptions of other types are not handled here and are rethrown.
                    throw e;
                }
            }
    	} 
    	else 
    	{
            mesg = "Task is not an instance of WFWorkflowAppTask: "
              	   + task.getClass().getName();
       	    generateDebugLog( tLog, mesg, taskID );
            throw new WFExecutionException( mesg );						
		}
    }

   
	
     /**
      * Returns the description to be displayed on the canvas.
      *
      * @return current value of contact, extension, and CSQ
      */

     public String getDescription()
     {
         // Also used as the prefix of compile error messages, so it should stay short and
         // readable.
         String str = "Start Monitor";
		 
		 if( useExt )
		 {
	         str += " ( contact: " + contactObjExpr +", extension: " + expFormula + ")"; 
		 }
		 else
		 {
             str += " ( contact: " + contactObjExpr +", csq: " + expFormula + ")"; 
		 }

         return str;
     }


     /**
      * Custom method for reading the persistence image of the step.  The version read is compared with the current version
      * stored in the classes persistant form.  If the values match the step state is deserialized using current variables. 
      *
      * @param in    Saved step used to retrieve older version and set current state.
      *
      * @exception IOException
      * @exception ClassNotFoundException
      */

     private void readObject( ObjectInputStream in )
                                throws IOException, ClassNotFoundException 
     {
         // The version must be read before any field, in the same order writeObject writes them.
         long objectVersion = in.readLong();
         if( objectVersion == getVersionID() )
         {
             readObjectCurrentVersion( in );
         } 
         else 
         {
             // For a mismatched version nothing more is read, so the fields keep their initial
             // defaults.
             readObjectIncompatibleVersion( objectVersion, in );
         }
     }


     /**
      * Custom method for writing the persistence image of the step.  The version of the object being written is first written and then
      * the current step state written.
      *
      * @param out    Step used to save the current state.
      *
      * @exception IOException
      */
 
     private void writeObject( ObjectOutputStream out )
                        throws IOException 
     {
         // The version goes out first so readObject can decide how to read the rest.
         out.writeLong( getVersionID() );
         writeObjectCurrentVersion( out );
     }


     /** 
      * Returns the current version number of this class.
      *
      * @return long
      */
 
     private long getVersionID() 
     {
         return CURRENT_VERSION;
     }


     /**
      * Custom method for reading the persistence image of the current version of the step.
      *
      * @param in    Object input stream used to read the serialized version of the step.
      *
      * @exception IOException
      * @exception ClassNotFoundException
      */

     private void readObjectCurrentVersion( ObjectInputStream in )
                                             throws IOException, ClassNotFoundException 
     {
         // The read order must match writeObjectCurrentVersion exactly: formula, contact name,
         // mode flag.
         expFormula        = (String)in.readObject();
		 contactObjExpr    = (String)in.readObject();
		 useExt            = in.readBoolean();
     }


     /**
      * Custom method for writing the persistence image of the current version of the step.
      *
      * @param out    Step used to save the current state.
      *
      * @exception IOException
      */
 
     private void writeObjectCurrentVersion( ObjectOutputStream out )
                                              throws IOException 
     {
         out.writeObject( expFormula );
 		 out.writeObject( contactObjExpr );
		 out.writeBoolean( useExt );
     }


     /**
      * Custom method for reading the persistence image of an incompatible version of the step.
      * Nothing is read; the step keeps its default state.
      *
      * @param versionID    The version number of the stream being read. 
      * @param in    Object input stream of the older version.
      *
      * @exception IOException
      * @exception ClassNotFoundException
      */

     private void readObjectIncompatibleVersion( long versionID, ObjectInputStream in )
                                                        throws IOException, ClassNotFoundException 
     {
     }

     /**
      * generate the Debug log entry.
      *
      * <br>params:
      * <br>
      * <br><b>tLog</b>   - handle of the tLog (this must be obtained)
      * <br><b>debugMsg</b>	- string to be logged 
      *				
      *
      */
     private final void generateDebugLog (  Log tLog,
                                            String debugMsg,
                                            long   taskID,
                                            Exception e )
     {
            // The tLog parameter hides the field; passing null throws NullPointerException.
            if( tLog.isEnabled( DEBUG ) )
            {
                tLog.debug( "Task:" + taskID + " StartMonitoringStep: " +
                        debugMsg + ".  Exception occured: " + e )                       ;
            }	
            return;
     }

     /**
      * generate the Debug log entry.
      *
      * <br>params:
      * <br>
      * <br><b>tLog</b>   - handle of the tLog (this must be obtained)
      * <br><b>debugMsg</b>	- string to be logged 
      *				
      *
      */
     private final void generateDebugLog (  Log tLog,
                                            String debugMsg,
                                            long   taskID )
     {
            if( tLog.isEnabled( DEBUG ) )
            {
                tLog.debug( "Task:" + taskID + " StartMonitoringStep: " + debugMsg );
            }
            return;
     }
     /** 
      * Returns the Start Monitor Expression.
      *
      */
     public String getexpFormula()
     {
         return( expFormula );
     }

     /** 
      * Sets the Start Monitor expression.
      *
	  *	<br>params:
	  * <br>
	  * <br><b>expr</b> - the expression to access the monitored resource
      */

     public void setexpExpr( Expression expr )
     {
         expExpr   = expr;
         // Only the formula is persisted; expExpr is transient and is rebuilt from the formula in
         // preprocess.
         expFormula = expr.getFormula();

		 // notify the listeners that the description changed.
         super.informDescriptionListeners();  
     }

     /** 
      * Returns the name of the contact variable as stored in the context.
      *
      */
     public String getContactObjExpr()
     {
         return contactObjExpr;
     } 
	
	
     /** 
      * Sets the name of the contact variable as stored in the context.
      *
	  *	<br>params:
	  * <br>
	  * <br><b>value</b> - the value of the contact object expression
	  *
      */
     public void setContactObjExpr( String value )
     {
         // The value "--Triggering Contact--" switches the step to use the triggering contact
         // instead of a variable.
         contactObjExpr = value;
     }
     
     /** 
      * Returns whether the step runs in extension mode rather than CSQ mode.
      *
      */
     public boolean getUseExt()
     {
         return useExt;
     } 
	
	
     /** 
      * Sets whether the step runs in extension mode rather than CSQ mode.
      *
	  *	<br>params:
	  * <br>
	  * <br><b>enabled</b> - the boolean representing when we are using EXT.
	  *
      */
     public void setUseExt( boolean enabled )
     {
         useExt = enabled;
     }

     /**
      * Turns a checked ClassNotFoundException into an error, so callers that cache classes lazily
      * need no throws clause.
      */
     static Class classForName( String className )
     {
         try
         {
             return Class.forName( className );
         }
         catch ( ClassNotFoundException e )
         {
              // A missing class is treated as a fatal linkage problem, not as something the caller
              // can recover from.
              throw new NoClassDefFoundError( e.getMessage() );
         } 
     }
 }
