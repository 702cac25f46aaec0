package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.obj.ReportingObject;
import com.cisco.wfframework.obj.ReportingObjects;
import com.cisco.wfframework.obj.ReportingStatAccess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

public class GetReportingStatStep extends CoreIVRStep {
	
	static final String STEP_NAME = "Get Reporting Statistic";
	
	// Sub-facility name 
	static final String SUBFACILITYNAME = "GENERAL_STEPS";
	
	// Constant class variables
	private static final long serialVersionUID = 8799997106533193207L;
	/**
	 * Bump this whenever the layout written by writeObjectCurrentVersion changes, and keep a
	 * reader for each older value.
	 */
	private static final int CURRENT_VERSION = 3;
	
	// Serialized version of this step
	private transient long version = 2;
	
	protected String contactVariable = "--Triggering Contact--"; // contact type variable 
	protected String reportObjSelected = "";
	protected String fieldSelected = ""; 
	protected String rowIdExprText = ""; // Row Identifier
	protected String statVariable = ""; // Result of Get Reporting Statistic - statistic variable
	
	// Additional member variables not related to workflow variables
	private transient int contactVariableIndex = -1;
    private transient int statVariableIndex = -1;
	private transient Expression rowIdExpr = null; // Row Identifier Expression
	
	/**
	 * Creates the step with a single output point.
	 */
	public GetReportingStatStep() {
		setNumberOfOutputPoints( 1 );
	}
	
	/**
	 * Reads the selected statistic and stores it in the statistic variable.
	 */
	public int execute( WFWorkflowTask workflowTask ) throws WFExecutionException {
		
		// Build the message header and trace the step execution
		String msgHeader = "Task:" + workflowTask.getID() + " " + STEP_NAME + ": ";
		
		if( tLog.isDebugTraceEnabled() ) {
			tLog.trace( msgHeader + "Executing the step ..." );
		}
		
		// Get access to the workflow container
		WFWorkflow wf = getContainer();
		if( wf == null ) {
			String msg = msgHeader + "Failed to access workflow container";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		// Get access to the workflow context
		WFContextDefinition context = wf.getContextDefinition();
		if ( context == null ) {
			String msg = msgHeader + "Failed to access workflow container";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		// Get the context from task to access values for each variable
		WFContext taskContext = workflowTask.getContext();
		if ( taskContext == null ) {
			String msg = msgHeader + "Failed to access context";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		// Lookup reporting object using the name and obtain a new instance of the object
		ReportingObject ro = null;
		
		try {
			// An unknown name gives a null class, which is reported below as a missing reporting
			// object rather than thrown here.
			Class reportObjCls = ( Class )ReportingObjects.nameToObjectMapping.get( reportObjSelected );
			if( reportObjCls != null )
				ro = ( ReportingObject )reportObjCls.newInstance();
		}
		catch( OutOfMemoryError em ) {
			throw em;
		}
		catch( StackOverflowError es ) {
			throw es;
		}
		catch( ThreadDeath et ) {
			throw et;
		}
		catch( Throwable t ) {
			String msg = msgHeader + "Reporting object " + reportObjSelected + " doesn't exist";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg, t ); 
			}
			throw new WFReportingStepException( msg, t );
		}
		
		if( ro == null ) {
			String msg = msgHeader + "Reporting object " + reportObjSelected + " doesn't exist";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		Contact contact = null;
		
		// Check if reporting object needs a contact object if so, then determine how it gets accessed based on
		// the workflow version and the selected contact variable
		if( ro.needsContact( fieldSelected ) == true ) {
			// With version 2 or later and a contact variable other than the triggering contact,
			// the contact is taken from that variable. Otherwise the contact is taken from the
			// trigger of the application task.
            if( ( version >= 2 ) && !contactVariable.equals( "--Triggering Contact--" ) ) { 
            	
            	// Contact Variable
                if( contactVariableIndex == -1 ) {
                    String msg = msgHeader + "variable, " + contactVariable + 
                    			 ", is not available in the workflow.";
                    
                    if( tLog.isDebugTraceEnabled() ) { 
                    	tLog.trace( msg ); 
                    }
                    throw new WFExecutionException( msg );
                }

                Object obj = taskContext.getValue( contactVariableIndex );

                if( obj == null ) {
                    String msg = msgHeader + "Contact object, " + contactVariable + ", is NULL.";
                    if( tLog.isDebugTraceEnabled() ) { 
                    	tLog.trace( msg ); 
                    }
                    throw new WFExecutionException( msg );
                }

                if( !( obj instanceof Contact ) ) {
                    String msg = msgHeader + contactVariable + ", is not an instance of a valid Contact.";
                    if( tLog.isDebugTraceEnabled() ) { 
                    	tLog.trace( msg ); 
                    }
                    throw new WFExecutionException( msg );
                }

                contact = ( Contact )obj;
            }
            else {
            	// Try to access contact from an application trigger
            	if( workflowTask instanceof WFAppTask ) { // Make sure running from application
    				ApplicationTrigger trigger = ( ( WFAppTask )workflowTask ).getTrigger();
    				
    				// Obtain Contact object from ContactApplicationTrigger
    				if( trigger instanceof ContactApplicationTrigger) { // Make sure trigger is correct 
    					contact = ( ( ContactApplicationTrigger )trigger ).getContact();
    				}
    				else {
    					// If the trigger is null, the instanceof test fails and getClass() here
    					// throws a NullPointerException instead of this message.
    					String msg = msgHeader + "Wrong trigger type" + 
    								 trigger.getClass().getName();
    					
    					if( tLog.isDebugTraceEnabled() ) { 
    						tLog.trace( msg ); 
    					}
    					throw new WFExecutionException( msg );					
    				}
            	}
            	else {
            		String msg = msgHeader + "Wrong task type" + 
            					 workflowTask.getClass().getName();
					
					if( tLog.isDebugTraceEnabled() ) { 
						tLog.trace( msg ); 
					}
					throw new WFExecutionException( msg );	            		
            	}
            }
		}
		
		// Lookup the method using the field name
		Method fieldMethod = ( Method )ro.getFieldToMethodMapping().get( fieldSelected );
		
		if( fieldMethod == null ) {
			String msg = msgHeader + "Field method " + fieldSelected + " doesn't exist";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		// Call getReportingStat() in ReportingStatAccess with the reporting object and field method as parameters.
		// If there is a row identifier, use either a String, an Integer, or a Float depending on the 
		// reporting object's type.
		Object result = null;
		
		// Each branch casts the expression result to the reporting object's row identifier type. A
		// mismatch gives a ClassCastException, which is wrapped with a message naming that type.
		if( ro.hasRowIdentifier() == true ) {
			String rowIdType = ro.getRowIdentifierType();
			
			try {
				if( rowIdType.equals( "java.lang.String" ) ) {
					try {
						// rowIdExpr is built only in preprocess, so preprocess must have run for a
						// reporting object that has a row identifier.
						String rowIdStr = ( String )rowIdExpr.evaluate( taskContext );
						
						if( tLog.isDebugTraceEnabled() ) { 
							tLog.trace( msgHeader + "Calling getReportingStat() with arguments " + reportObjSelected + ", " + fieldSelected + ", and " + rowIdStr ); 
						}
						
						result = ReportingStatAccess.getReportingStat( ro, fieldMethod, rowIdStr, contact );
					}
					catch( java.lang.ClassCastException ce ) {
						String msg = msgHeader + "ClassCastException thrown because " + rowIdExprText + " was not correctly represented as a String";
						
						if( tLog.isDebugTraceEnabled() ) { 
							tLog.trace( msg ); 
						}
						throw new WFReportingStepException( msg, ce );
					}
				}
				else if( rowIdType.equals( "java.lang.Integer" ) ) {
					try {
						Integer rowIdInt = ( Integer )rowIdExpr.evaluate( taskContext );
						
						if( tLog.isDebugTraceEnabled() ) { 
							tLog.trace( msgHeader + "Calling getReportingStat() with arguments " + reportObjSelected + ", " + fieldSelected + ", and " + rowIdInt ); 
						}
						
						result = ReportingStatAccess.getReportingStat( ro, fieldMethod, rowIdInt, contact );
					}
					catch( java.lang.ClassCastException ce ) {
						String msg = msgHeader + "ClassCastException thrown because " + rowIdExprText + " was not correctly represented as an Integer"; 
						
						if( tLog.isDebugTraceEnabled() ) { 
							tLog.trace( msg ); 
						}
						throw new WFReportingStepException( msg, ce );
					}
				}
				else if( rowIdType.equals( "java.lang.Float" ) ) {
					try {
						Float rowIdFlt = ( Float )rowIdExpr.evaluate( taskContext );
						
						if( tLog.isDebugTraceEnabled() ) { 
							tLog.trace( msgHeader + "Calling getReportingStat() with arguments " + reportObjSelected + ", " + fieldSelected + ", and " + rowIdFlt ); 
						}
						
						result = ReportingStatAccess.getReportingStat( ro, fieldMethod, rowIdFlt, contact );
					}
					catch( java.lang.ClassCastException ce ) {
						String msg = msgHeader + "ClassCastException thrown because " + rowIdExprText + " was not correctly represented as a Float"; 
						
						if( tLog.isDebugTraceEnabled() ) { 
							tLog.trace( msg ); 
						}
						throw new WFReportingStepException( msg, ce );
					}
				}
				else {
					String msg = msgHeader + "Unknown type of Row Identifier '" + rowIdExprText 
					+ ":' " + rowIdType; 
					
					if( tLog.isDebugTraceEnabled() ) { 
						tLog.trace( msg ); 
					}
					throw new WFReportingStepException( msg );
				}
			}
			catch( java.lang.Exception e ) {
				String msg = msgHeader + "General exception in processing the Row Identifier: " + rowIdExprText;
				
				if( tLog.isDebugTraceEnabled() ) { 
					tLog.trace( msg ); 
				}
				throw new WFReportingStepException( msg, e );
			}
    	}
    	else {
    		// No row identifier
    		if( tLog.isDebugTraceEnabled() ) { 
    			tLog.trace( msgHeader + "Calling getReportingStat() with arguments " + reportObjSelected + 
    					" and  " + fieldSelected ); 
    		}
    		
    		result = ReportingStatAccess.getReportingStat( ro, fieldMethod, null, contact );
    	}
    	
    	// A null result is not an error; it is only traced here and then stored in the statistic
    	// variable.
    	if( result == null ) {
    		if( ro.hasRowIdentifier() == true ) {
        		if( tLog.isDebugTraceEnabled() ) { 
        			tLog.trace( msgHeader + "Result of getReportingStat on reporting object " + 
        					reportObjSelected + ", field method " + fieldSelected + ", and row identifier " + 
        					rowIdExprText + " is null" );
        		}
    		}
    		else {
        		if( tLog.isDebugTraceEnabled() ) { 
        			tLog.trace( msgHeader + "Result of getReportingStat on reporting object " + 
        					reportObjSelected + ", field method " + fieldSelected + " is null" );
        		}
    		}
    	}
    	
    	// Check the type of result with the type of statistic variable
		String typeName = context.getTypeName( statVariable );
		
		if( typeName == null ) {
			String msg =  msgHeader + "Failed to get type of variable " + statVariable;
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		// The exact runtime class name must equal the variable's type name. A subclass or a
		// primitive wrapper of another type is rejected; a null result skips this check.
		if( ( result != null ) && ( !typeName.equals( result.getClass().getName() ) ) ) {
			String msg = msgHeader + "Variable " + statVariable + 
			" and result of getReportingStat have different types ==>> " + 
			"Type of variable " + statVariable + ": " + typeName + ". " + 
			" Type of result of getReportingStat: " + 
			result.getClass().getName()+ ".";
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg );
		}
		
		try {
			taskContext.setValue( statVariableIndex, result );
		}
		catch( OutOfMemoryError em ) {
			throw em;
		}
		catch( StackOverflowError es ) {
			throw es;
		}
		catch( ThreadDeath et ) {
			throw et;
		}		
		catch( Throwable t ) {
			String msg = msgHeader + "Exception while" +
			" trying to set result to variable " + statVariable;
			if( tLog.isDebugTraceEnabled() ) { 
				tLog.trace( msg ); 
			}
			throw new WFReportingStepException( msg, t );
		}
		
		if( tLog.isDebugTraceEnabled() ) { 
			tLog.trace("Task: " + workflowTask.getID() + " The value of Statistic Variable of Get Reporting Statistics Step is " + result);
		}
		
		// The step has a single output point, so 0 is always the branch taken.
		return 0;
	}
	
	/**
	 * Returns the text describing this step.
	 */
	public String getDescription() {
		// Build string in form "Get Reporting Statistic (<field> from <reporting object> [<row identifier>])"
		String result = STEP_NAME + " (" + fieldSelected + " from " + reportObjSelected;

		// The reporting object is looked up only to decide whether to show the row identifier; any
		// failure just leaves it out of the description.
		ReportingObject ro = null;
		
		try {
			Class reportObjCls = ( Class )ReportingObjects.nameToObjectMapping.get( reportObjSelected );
			if( reportObjCls != null )
				ro = ( ReportingObject )reportObjCls.newInstance();
		}
		catch( java.lang.IllegalAccessException e ) {}
		catch( java.lang.InstantiationException e ) {}
		catch( java.lang.SecurityException e ) {}
		catch( Throwable t ) {}
		
		if( ( ro != null ) && ( ro.hasRowIdentifier() == true ) ) {
			result = result + " [" + rowIdExprText + "]";
		}
		
		result = result + ")";
		
		return result;
	}
	
	/**
	 * Validates the step settings and reports any errors.
	 */
	public void compile( CompilationReport report ) {
		
		// Get access to the workflow container - used for validation checking
		WFWorkflow wf = this.getContainer();
		
		if( wf == null ) {
			report.addCompileError( "GetReportingStatStep: No workflow container", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
		
		// Get access to the workflow context
		WFContextDefinition context = wf.getContextDefinition();
		
		if( context == null ) {
			report.addCompileError( "GetReportingStatStep: No workflow context", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
		
		// If contact is empty then error
		if( contactVariable.equals( "" ) ) {
			report.addCompileError( "GetReportingStatStep: No Contact Variable selected", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
		
		// Check if the variable exists in the workflow
		if( !contactVariable.equals( "--Triggering Contact--" ) && 
			!context.contains( contactVariable ) ) {
			report.addCompileError( "GetReportingStatStep: " + "Variable '" + contactVariable + 
									"' doesn't exist", CompilationReport.ERROR_LEVEL1 );
		}
		
		// If reporting object is empty, then error
		ReportingObject ro = null;
		
		if( reportObjSelected.equals("") ) {
			report.addCompileError( "GetReportingStatStep: No Report Object selected", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		} 
		
		// Lookup reporting object using the name
		try {
			Class reportObjCls = ( Class )ReportingObjects.nameToObjectMapping.get( reportObjSelected );
			if( reportObjCls != null )
				ro = ( ReportingObject )reportObjCls.newInstance();
		}
		catch( java.lang.IllegalAccessException e ) {}
		catch( java.lang.InstantiationException e ) {}
		catch( java.lang.SecurityException e ) {}
		catch( Throwable t ) {}
		
		if( ro == null ) {
			report.addCompileError( "GetReportingStatStep: Selected Report Object doesn't exist", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
		
		// If field is empty then error
		Method m = null;
		
		if( fieldSelected.equals("") ) {
			report.addCompileError( "GetReportingStatStep: No Field selected", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
		
		// Lookup the method using the field name
		m = ( Method )ro.getFieldToMethodMapping().get( fieldSelected );
    	
    	if( m == null ) {
    		report.addCompileError( "GetReportingStatStep: Selected Field doesn't exist", 
    								CompilationReport.ERROR_LEVEL1 );
    		return;
    	}
		
		if( ro.hasRowIdentifier() == true ) {
			if( rowIdExprText.equals("") ) {
				report.addCompileError( "GetReportingStatStep: No Row Identifier entered", 
										CompilationReport.ERROR_LEVEL1 );
				return;
			}
			else {
				try {
					Expression expr = new Expression();
					// String is the default expected type, so a row identifier type other than
					// Integer or Float is validated as a String here.
					Class expectedType = Class.forName( "java.lang.String" );
					
	    			String rowIdType = ro.getRowIdentifierType();
	    			
	    			if( rowIdType.equals( "java.lang.Integer" ) ) {
	    				expectedType = Class.forName( "java.lang.Integer" );
	    			}
	    			else if( rowIdType.equals( "java.lang.Float" ) ) {
	    				expectedType = Class.forName( "java.lang.Float" );
	    			}
	    			
	    			expr.validate( context, rowIdExprText, expectedType, false );
	    			expr.typeCheck( context );
				}
				catch( java.lang.Exception e ) {
					report.addCompileError( "GetReportingStatStep: Invalid Row Identifier entered: " + 
											e.getMessage(),
											CompilationReport.ERROR_LEVEL1 );
					return;
				}
			}
		}
		
		// Compare the statistic variable type against the result of field method
		String typeName = context.getTypeName( statVariable );
		
		if( typeName == null ) {
			report.addCompileError( "GetReportingStatStep: Statistic Variable doesn't exist", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
		else if( !typeName.equals( m.getReturnType().getName() ) ) {
			report.addCompileError( "GetReportingStatStep: Statistic Variable has incorrect type", 
									CompilationReport.ERROR_LEVEL1 );
			return;
		}
	}
	
	/**
	 * Resolves the variable indexes and prepares the row identifier expression.
	 */
	public void preprocess() throws WFPreprocessException {
		registerTracingService( SUBFACILITYNAME );
		
		try {
			// Preprocess the contact variable
            if( !contactVariable.equals( "--Triggering Contact--" ) ) {
            	contactVariableIndex = preprocessPublic( contactVariable );
            }
			
			// Preprocess statVariable
			statVariableIndex = preprocessPublic( statVariable );
    		
			ReportingObject ro = null;
			
			// Lookup reporting object using the name
			try {
				Class reportObjCls = ( Class )ReportingObjects.nameToObjectMapping.get( reportObjSelected );
				if( reportObjCls != null )
					ro = ( ReportingObject )reportObjCls.newInstance();
			}
			catch( java.lang.IllegalAccessException e ) { throw e; }
			catch( java.lang.InstantiationException e ) { throw e; }
			catch( java.lang.SecurityException e ) { throw e; }
			catch( Throwable t ) { throw t; }
    		
    		// If the reporting object name is unknown, ro is null here. The NullPointerException
    		// is caught below and reported as a preprocess exception.
    		if( ro.hasRowIdentifier() == true ) {
    			Class expectedType = Class.forName( "java.lang.String" );
    			
    			String rowIdType = ro.getRowIdentifierType();
    			
    			if( rowIdType.equals( "java.lang.Integer" ) ) {
    				expectedType = Class.forName( "java.lang.Integer" );
    			}
    			else if( rowIdType.equals( "java.lang.Float" ) ) {
    				expectedType = Class.forName( "java.lang.Float" );
    			}
    			
    			WFContextDefinition context = ( ( WFJBStep )this ).getContainer().getContextDefinition();
    			rowIdExpr = new Expression();
    			rowIdExpr.validate( context, rowIdExprText, expectedType, false );
    			rowIdExpr.preprocess( context );
    		}
		}
		catch( Throwable t ) {
			throw new WFPreprocessException( "Exception from processing expressions: " + t.getMessage(), t );
		}
	}
	
	// Serialization Handling
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException{
	
		// The stream starts with an int version written by writeObject; it is kept in the
		// transient version field so execute can tell version 1 data (no contact variable) from
		// later data.
		int objectVersion = in.readInt();
		this.version = objectVersion;
		
		if( objectVersion == getVersionID() ) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(objectVersion,in);  
		}
	}
	
	/**
	 * The version int must come first, since readObject reads it before any field to choose the
	 * layout.
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException{
		out.writeInt( getVersionID() );
		writeObjectCurrentVersion( out );
	}
	
	private void readObjectCurrentVersion( ObjectInputStream stream ) throws IOException, ClassNotFoundException  {
		
		// The order of the input parameters matters, so don't change the order
		this.contactVariable = ( String )stream.readObject();
		this.reportObjSelected = ( String )stream.readObject();
		this.fieldSelected = ( String )stream.readObject(); 
		this.rowIdExprText = ( String )stream.readObject();
		this.statVariable = ( String )stream.readObject();
	}
	
	/**
	 * Version 2 has the same five strings in the same order as the current version; only the field
	 * name may need renaming afterwards.
	 */
	private void readObjectVersionTwo( ObjectInputStream stream ) throws IOException, ClassNotFoundException  {
		
		// The order of the input parameters matters, so don't change the order
		this.contactVariable = ( String )stream.readObject();
		this.reportObjSelected = ( String )stream.readObject();
		this.fieldSelected = ( String )stream.readObject(); 
		this.rowIdExprText = ( String )stream.readObject();
		this.statVariable = ( String )stream.readObject();
		
		// See if there is a value for the Field Name and 
		// convert the name to the new text, if necessary.
		convertFieldName( fieldSelected );		
	}
	
	/**
	 * Version 1 had no contact variable, so it is fixed to the triggering contact. The boolean and
	 * the two row identifier strings must still be read to keep the stream aligned, but their
	 * values are dropped and rowIdExprText is left empty.
	 */
	private void readObjectVersionOne( ObjectInputStream stream ) throws IOException, ClassNotFoundException{
		
		// The order of the input parameters matters, so don't change the order
		this.contactVariable = "--Triggering Contact--";
		this.reportObjSelected = ( String )stream.readObject();
		this.fieldSelected = ( String )stream.readObject(); 
		stream.readBoolean();
		String rowIdTextfieldValue = ( String )stream.readObject();
		String rowIdSelected = ( String )stream.readObject();
		
		this.rowIdExprText = "";
		this.statVariable = ( String )stream.readObject();
		
		// See if there is a value for the Field Name and 
		// convert the name to the new text, if necessary.
		convertFieldName( fieldSelected );
	}
	
	/**
	 * This order must match readObjectCurrentVersion exactly; adding or reordering a field needs a
	 * new CURRENT_VERSION and a matching reader.
	 */
	private void writeObjectCurrentVersion( ObjectOutputStream stream ) throws IOException{
		// The order of the input parameters matters, so don't change the order
		stream.writeObject( contactVariable );
		stream.writeObject( reportObjSelected );
		stream.writeObject( fieldSelected );
		stream.writeObject( rowIdExprText );
		stream.writeObject( statVariable );
	}
	
	private void readObjectIncompatibleVersion( int versionID, ObjectInputStream stream ) throws IOException, ClassNotFoundException {
		switch( versionID ) {
			case 1:
				readObjectVersionOne( stream );
				break;
			case 2:
				readObjectVersionTwo( stream );
				break;
			// For an unknown version nothing is read, so every field keeps its declared default.
			default:
				// Don't read anything
		}
	}
	
	private int getVersionID() {
		// Version written with serialized steps
		return CURRENT_VERSION;
	}
	
	/**
	 * Any failure to build the reporting object leaves fieldSelected unchanged, and so does a null
	 * from getNewFieldName.
	 */
	private void convertFieldName( String name ) {
		
		ReportingObject ro = null;
		
		// Lookup reporting object using the name
		try {
			Class reportObjCls = ( Class )ReportingObjects.nameToObjectMapping.get( reportObjSelected );
			if( reportObjCls != null )
				ro = ( ReportingObject )reportObjCls.newInstance();
		}
		catch( java.lang.IllegalAccessException e ) { return; }
		catch( java.lang.InstantiationException e ) { return; }
		catch( java.lang.SecurityException e ) { return; }
		catch( Throwable t ) { return; }
		
		if( ro != null ) {
			String newField = ro.getNewFieldName( name );
			
			if( newField != null ) {
				this.fieldSelected = newField;
			}
		}
	}
}
