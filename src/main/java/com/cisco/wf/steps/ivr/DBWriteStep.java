/*
 * Runs one SQL write statement for a workflow task and picks one of three outputs from the result.
 * Each $name in the configured SQL is filled from the task context. If any value is a document,
 * the statement is instead run as a prepared statement with binary parameters. Database
 * connections are kept per task in a private Hashtable keyed by the DB resource name, so later
 * steps with the same name reuse one connection. preprocess must run before execute to find that
 * private variable. compile and the container hooks register a DBConResource under the resource
 * name, and serialization writes a version number before the six configured fields.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class implements the DBWriteStep workflow JB Step.
 */
public class DBWriteStep
	extends CoreIVRStep
{
	/**
	 * Added as the STEP_NAME entry of the alarm parameter lists built in execute.
	 */
	static final String STEP_NAME = "DB Write";
	static final String SUBFACILITYNAME = "DB_STEPS";
	/**
	 * The LogicalName of the DB
	 */
	protected String dbResourceName = "";
	
	/**
	 * The DSN provided by the Database subsystem
	 */
	protected String databaseName = "";

	/** The name of the table to look up */
	protected String tableName = "";

    /**
     * Query Timeout value.
     */
	protected int queryTimeout = 0;
	
	/*  SQL Statement */
	protected String sql = "";
	
	/** A comment, not used by execution engine */
	protected String comment = "";

	/**
	 * Index of the private query-resource Hashtable, set by preprocess; being transient, it must
	 * be set again by preprocess after deserialization before execute reads it.
	 */
	transient private int dbResourceIndex = -1;
	
	/**
	 * Written ahead of the fields by writeObject and compared on read; a new field layout needs a
	 * new value plus a matching case in readObjectIncompatibleVersion.
	 */
	private static final int CURRENT_VERSION = 1;
	
    static final long serialVersionUID =      -5691250240886956154L;
	
	public DBWriteStep()
	{
		// execute returns an index into these outputs: 0 on success, 1 when no connection can be
		// checked out, 2 when the update throws SQLException.
		setNumberOfOutputPoints(3);

		setOutputLabelAt(0, "Successful");
		setOutputLabelAt(1, "Connection Not Available");
		setOutputLabelAt(2, "SQL Error");
	}


	/**
	 * Execute the step.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		SubsystemEDBS eSub    = null;
		EDBSConnection eCon   = null;
		WFContext privateContext = null;
		WFContext context = null;
		Hashtable querySet = null;

		int stepReturn = 0;

		try 
		{		
			context = task.getContext();
			privateContext = task.getContextPrivate();
			// The private table maps resource name to a checked-out EDBSConnection for the life of
			// the task; when the variable is still unset an empty table is used.
			querySet = (Hashtable)privateContext.getValue(dbResourceIndex);

			if ( querySet == null ) {
				querySet = new Hashtable();
			}

			if ( tLog.isDebugTraceEnabled() )
			{
				tLog.trace("Task:" + ((WFTask)task).getID() +" DB Write Step Execution");	
				tLog.trace("Task:" + ((WFTask)task).getID() +" DB Resource: "+dbResourceName);	
				tLog.trace("Task:" + ((WFTask)task).getID() +" Data Source Name: "+databaseName);
				tLog.trace("Task:" + ((WFTask)task).getID() +" SQL Command: "+sql);
			}
		}
		catch (Exception e)
		{
    		throw new WFExecutionException(e.getMessage(), e);
		}

		// Each missing setting ends the step with an exception rather than an output branch.
		if ( databaseName.compareTo("") == 0 ) {
			tLog.trace("Task:" + ((WFTask)task).getID() +" Missing databaseName");
			tLog.Trace(3, "DB resource name is missing");
			throw (new WFExecutionException(" Invalid Runtime Parameters"));
		}
		if ( dbResourceName.compareTo("") == 0 ) {
			tLog.trace("Task:" + ((WFTask)task).getID() +" DB Write Step:  Missing dbResourceName");
            ParameterList paramList =
                tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME",STEP_NAME);
            tLog.Trace(3, "DB resource name is missing");
			throw (new WFExecutionException(" Invalid Runtime Parameters"));
		}
		if ( sql.compareTo("") == 0 ) {
			tLog.trace("Task:" + ((WFTask)task).getID() +" Missing SQL statement");
            ParameterList paramList =
                tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME",STEP_NAME);
            tLog.Trace(3, "SQL Statement is missing");
			throw (new WFExecutionException(" Invalid Runtime Parameters"));
		}

		// instantiate database object
		
		if ((eSub = SubsystemEDBS.instance()) == null) {
			throw (new WFExecutionException(" Database Subsystem is not Available"));
		}

		try
		{
			// The first use of a resource name in a task checks out a connection tagged with the
			// task ID and stores it; on a later use the stored connection is taken instead.
			if ( !querySet.containsKey(dbResourceName) ) {
				eCon = eSub.checkoutConnection(databaseName, ((WFTask)task).getID());

				if ( eCon == null ) {
					tLog.trace("Task:" + ((WFTask)task).getID() +" Database Connection not Available for " + databaseName);
		            ParameterList paramList =
		                tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
		            paramList.addParameter("STEP_NAME",STEP_NAME);
		            paramList.addParameter("DATABASE_NAME",databaseName);
		            tLog.Trace(3, "DB Connection is not available");
					// Output 1 is Connection Not Available; nothing is stored, so the next
					// execution tries to check out again.
					return(1);  // report failure
				}
				else { // put connection into local context
					querySet.put(dbResourceName, eCon);
					privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
				
					if ( tLog.isDebugTraceEnabled() ) {
						tLog.trace("Task:" + ((WFTask)task).getID() + " Checkout success for Database: "+databaseName+", eCon: "+eCon.getInstance());
					}
				}
			} else {
				if ( tLog.isDebugTraceEnabled() ) {
					tLog.trace("Task:" + ((WFTask)task).getID() + " Reusing Query: "+dbResourceName);
				}
				// Check the DB name to make sure is has not been changed
				eCon = (EDBSConnection)querySet.get(dbResourceName);
				// A reused connection must point at the same data source as this step's
				// databaseName, otherwise the step throws instead of writing to the other
				// database.
				String currentDSN =  eCon.getDataSourceDSN();

				if ( databaseName.compareTo(currentDSN) != 0 ) {
					tLog.trace("Task:" + ((WFTask)task).getID() + " Invalid:  May not change database name in Query Reuse"); 
	            	ParameterList paramList =
	                	tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
		            paramList.addParameter("STEP_NAME",STEP_NAME);
        	    	paramList.addParameter("OLD_DATABASE_NAME",databaseName);
            		paramList.addParameter("NEW_DATABASE_NAME",currentDSN);
    	        	tLog.Trace(3, "DB name is unchangable");
					throw (new WFExecutionException(" DB Resource reuse attempted to changed database"));
				}
			}
		}
		catch (WFExecutionException e) { throw e; }
    	catch (Exception e)
    	{
            throw new WFExecutionException(e.getMessage(), e);
    	}

		try
		{
			try {
				// parseSQL either returns a finished literal statement or throws
				// NeedPreparedSQLStatement carrying the text with ? placeholders and the documents
				// to bind.
				String tokenizedSQL = parseSQL(sql, context);
				tLog.Trace(6, "DBWriteStep: SQL = "+tokenizedSQL);

				eCon.executeSQLUpdate(tokenizedSQL, false);
			} catch (NeedPreparedSQLStatement n) {
				PreparedStatement ps = eCon.prepareStatement(n.sql);
				// Parameters are bound in the order parseSQL met them, with JDBC indexes starting
				// at 1; parseSQL only collects FileDocument or CachedDocument, so the length comes
				// from the file size or the cached size, narrowed to int.
				int i = 0;
				for (; i < n.parms.size(); i++) {
					Document d = (Document) n.parms.get(i);
					InputStream is = d.getInputStream();
					int length = (int)((d instanceof FileDocument) ? ((FileDocument)d).getFile().length() : ((CachedDocument)d).size());
					ps.setBinaryStream(i + 1, is, length);
				}
				eCon.executePreparedSQLUpdate(false);
			}

			stepReturn=0;			
		} catch ( SQLException e) 
		{
			tLog.trace("Task:" + ((WFTask)task).getID() +" SQL exception: " + e.toString() + " SQL State: "+e.getSQLState()+" Error Code: "+e.getErrorCode());
			tLog.Trace(3, "execute SQL update Exception : " + e.toString() + " SQL State: "+e.getSQLState()+" Error Code: "+e.getErrorCode());
            // After a SQL failure the connection is dropped from the task table and reset, so the
            // next step with this resource name checks out a new one; output 2 is SQL Error.
            querySet.remove(dbResourceName);
            privateContext.setValue(dbResourceIndex, querySet);
            eCon.resetConnection();
            stepReturn=2;
		} catch (Exception e) { // catch all
			tLog.trace("Task:" + ((WFTask)task).getID() +" Exception: ", e);
			tLog.Trace(3, "Exception during execute prepared statement: " + e.getMessage()+e.toString());
			// Any other failure also removes the connection from the table, without a reset, and
			// ends the step with an exception; a WFExecutionException is rethrown as it is instead
			// of being wrapped again.
			querySet.remove(dbResourceName);
			privateContext.setValue(dbResourceIndex, querySet);
			
			if ( e instanceof WFExecutionException ) {
				throw (WFExecutionException)e;
			}
			throw new WFExecutionException(e.getMessage(), e);
		}

		return(stepReturn);
	}
	
	/**
	 * Replaces each $name with the variable's value from a WFContext or WFContextDefinition. A
	 * name runs from the $ to the nearest comma, ')', newline or space, or to the end; a comma or
	 * ')' is put back after the value, a space or newline is dropped, and each value is padded
	 * with one space on each side. Example: "SET a=$x, b=$y WHERE id=$id" with x = O'Brien, y = 5,
	 * id = 7 gives "SET a= 'O''Brien' , b= 5 WHERE id= 7 ".
	 */
	String parseSQL(String sql, Object context) throws WFExecutionException {

		final int dollar = (int)'$';
		final int space = (int)' ';
		final int comma = (int)',';
		final int parenthesis = (int)')';
		final int linefeed = (int)'\n';

		String tokenizedSQL = new String();
		String varName = new String();
		int startIndex = 0, tokenIndex = 0;
		boolean lookFurther = true;

		List parms = null;

		// The loop ends when no $ is left, after copying the tail, or when the last name runs to
		// the end of sql, which leaves nothing to copy.
		while ( lookFurther == true ) {
			tokenIndex = sql.indexOf(dollar, startIndex);
			if ( tokenIndex == -1 ) {
				lookFurther = false;
				tokenizedSQL += sql.substring(startIndex);
				break;
			} 
			tokenizedSQL += sql.substring(startIndex, tokenIndex);
			startIndex = tokenIndex+1;

			boolean bAddComma = false, bAddParenthesis = false;
			tokenIndex = -1;
			int[] delimiters = { comma, parenthesis, linefeed, space };
			for (int d = 0; d < delimiters.length; d++) {
				int idx = sql.indexOf(delimiters[d], startIndex);
				// Each delimiter is searched over all the remaining text, and the smallest index
				// wins; the flags record whether that winner is a comma or ')' so it can be
				// written back after the value.
				if ( idx != -1 && (tokenIndex == -1 || idx < tokenIndex) ) {
					tokenIndex = idx;
					bAddComma = (delimiters[d] == comma);
					bAddParenthesis = (delimiters[d] == parenthesis);
				}
			}
			if ( tokenIndex == -1 ) {
				lookFurther = false;
				varName = sql.substring(startIndex);
			} else {
				varName = sql.substring(startIndex, tokenIndex);
			}
	
			Object varValue = null;
	
	     	 // retrieve field values from hash table and substitute
			if ( context instanceof WFContext ) {
				WFContext thisContext = (WFContext)context;
				varValue = thisContext.getValue(varName);
			} else if ( context instanceof WFContextDefinition ) {
				WFContextDefinition thisContext = (WFContextDefinition)context;
				varValue = thisContext.getValue(varName);
			} else {
				throw (new WFExecutionException("DB Write Step Invalid Context Object"));
			}
			
			String variable;

			// Special handling is required to support java.sql.Timestamp Objects
			if ( varValue instanceof java.util.Date ) {
				System.out.println("Date string="+varValue.toString());
    			Timestamp ts = new Timestamp(((java.util.Date)varValue).getTime());
    			variable = ts.toString();
				System.out.println("DBWriteStep: Converted util.Date to sql.Timestamp value="+variable);
			} else {
				variable = varValue.toString();
			}
			
			// The SQL engine requires there be single quotes surrounding non-numeric data
			if (varValue instanceof java.util.Date) {
				variable = "'" + variable + "'";
			} else if ( varValue instanceof Document ) {
				if (parms == null) {
					parms = new ArrayList(5);
				}
				if ((varValue instanceof FileDocument) || (varValue instanceof CachedDocument)) {
					// keep as-is
				} else {
					try {
						varValue = new CachedDocument((Document)varValue, 0);
					} catch (IOException e) {
						throw new WFExecutionException("Unable to cache document: " + varName, e);
					}
				}
				parms.add(varValue);
				variable = "?";
			} else if ( !(varValue instanceof Number) && !(varValue instanceof Boolean) ) {
				// embedded quotes are doubled so the literal stays intact
				variable = "'" + variable.replace("'", "''") + "'";
			}
		
			tokenizedSQL += " " + variable + " ";

			// The delimiter that ended the name was skipped, so a comma or ')' must be added here
			// or the statement would lose it.
			if ( bAddComma ) {
				tokenizedSQL += ",";
			}
			if ( bAddParenthesis ) {
				tokenizedSQL += ")";
			}
			// When no delimiter was found tokenIndex is -1, but lookFurther is already false, so
			// this value is never used.
			startIndex = tokenIndex + 1;
		}

		// Documents require a prepared statement; otherwise return the reconstituted value.
		if (parms != null) {
			// The placeholder text and the ordered documents reach execute through this exception
			// rather than the return value.
			throw new NeedPreparedSQLStatement(tokenizedSQL, parms);
		}
		return tokenizedSQL;
	}

	/**
	 * Set the DBResource name.
	 */
	void setDBResourceName(String name)
	{
		dbResourceName = name;
	}

	/**
	 * Get the DBResource name.
	 */
	public String getDBResourceName()
	{
		return dbResourceName;
	}

	/**
	 * Set the Database name
	 */
	void setDatabaseName(String name)
	{
		databaseName = name;
	}

	/**
	 * Get the Database name
	 */
	public String getDatabaseName()
	{
		return databaseName;
	}

	/**
	 * Set the table name to look up the variables in
	 */
	void setTableName(String name)
	{
		tableName = name;
	}
	
	/**
	 * Get the table name to look up the variables in.
	 * @return the table name to look up the variables in.
	 */
	public String getTableName()
	{
		return tableName;
	}
	
	/*
	 * Set the Query Timeout value.
	 * @param value the Query Timeout Value.
	 */
	void setQueryTimeout(int value)
	{
		queryTimeout = value;
	}
	
	/** 
	 * Get the Query Timeout Value.
	 * @return the Query Timeout Value.
	*/
	public int getQueryTimeout()
	{
		return queryTimeout;
	}

	/** 
	 * Mutator method to set the sql statement to be used at runtime.
	 * @param value the sql statement to be used at runtime.
	 */
	void setSQL(String value)
	{
		sql = value;
	}
	
	/** 
	 * Public accessor method to get the sql statement to be used at runtime.
	 * @return the sql statement to be used at runtime.
	 */
	public String getSQL()
	{
		return sql;
	}

	/**
	 * Mutator method to set the comments associated with this step.
	 * @param value the comment
	 */
	void setComment(String value)
	{
		comment = value;
	}
	
	/**
	 * Public accessor method to get the comments associated with this step.
	 * @return the comment
	 */
	public String getComment()
	{
		return comment;
	}

	public void preprocess() throws WFPreprocessException
	{
		super.registerTracingService(SUBFACILITYNAME);

        // The same name is declared by getContextDefinitionPrivate and written by execute, so this
        // index and that name refer to one variable.
        dbResourceIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");

	}

	/**
	 * Get the description for this step.
	 */
	public String getDescription()
	{
		return (new String("DB Write:  resource: "+dbResourceName +", profile: "+databaseName));
	}

	/**
	 * Declares the single private variable, typed java.util.Hashtable, that holds the task's
	 * connections; the Class is looked up once and cached in hashtableClass.
	 */
	public WFContextDefinition getContextDefinitionPrivate()
	{
		 /* Create context def fields */
	    WFNameValuePair pair1 =
	        new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources",
	                            (hashtableClass == null ?
	                            (hashtableClass = classForName("java.util.Hashtable")) :
	                            hashtableClass).getName(), null);

	    /* Create variable def collection */
	    java.util.Vector pairs = new java.util.Vector();
	    pairs.addElement(pair1);
	    WFContextDefinitionCollection wfContext = new WFContextDefinitionCollection(pairs);

	    return wfContext;
	}
	

	public void compile(CompilationReport report)
	{
			// A resource name is required; if the private context does not yet hold it, a
			// DBConResource for that name and database is added, and a failure is reported as a
			// compile error.
			WFContextDefinition context = getPrivateContext();
			// Check that the query resource variable has been defined
			if (dbResourceName.equals("")) {
				report.addCompileError("DB Write Step has no DB Resource variable specified", CompilationReport.ERROR_LEVEL1);
			}
			else if (!context.contains(dbResourceName))
			{
				DBConResource dbResObj = new DBConResource( dbResourceName, getDatabaseName());
				try {
					addResourceNameToPrivateCtx ( dbResourceName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
				} catch ( Exception e ) {
					report.addCompileError("Could not add Variable '" + getDBResourceName() + "' used in DB Write step DB resource to private context", CompilationReport.ERROR_LEVEL1);
				}
			}
	}
	
	private void readObject(java.io.ObjectInputStream in)
	    throws IOException, ClassNotFoundException
	  {
	    // The leading int from writeObject decides how the rest of the stream is read.
	    int objectVersion = in.readInt();

	    if (objectVersion == getVersionID()) {
	      readObjectCurrentVersion(in);
	    }
	    else {
	      // Version 1 is also the current version, so this branch reads nothing further for any
	      // other number.
	      readObjectIncompatibleVersion(objectVersion, in);
	    }

	  } // end readObject
	  
	  /**
	   * This method/object is called during the serialization process.
	   */
	  private void writeObject(java.io.ObjectOutputStream out)
	         throws IOException
	  {
	    out.writeInt(getVersionID());
	    writeObjectCurrentVersion(out);
	    return;
	  }
	  
	  private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
		    throws IOException, ClassNotFoundException
	  {
	    dbResourceName = (String) stream.readObject();
	    databaseName = (String) stream.readObject();
	    tableName = (String) stream.readObject();
	    queryTimeout = stream.readInt();
	    sql = (String) stream.readObject();
	    comment = (String) stream.readObject();
	    
	    return;
	  }

	  private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
		    throws IOException
		  {
		    // The order here must match readObjectCurrentVersion exactly, since the stream carries
		    // no field names.
		    stream.writeObject(dbResourceName);
		    stream.writeObject(databaseName);
		    stream.writeObject(tableName);
		    stream.writeInt(queryTimeout);
		    stream.writeObject(sql);
		    stream.writeObject(comment);

		    return;
		  }	  
	  
	  private void readObjectIncompatibleVersion
	    (int versionID, java.io.ObjectInputStream stream) 
	    throws IOException, ClassNotFoundException
	  {
	    switch(versionID) {
	      case 1: 
          {
            readObjectCurrentVersion(stream);
            break;
          }
	      default:
          {
            break;
          }
	    }
	    return;
	  }


	  private int getVersionID() {
	    return CURRENT_VERSION;
	  }

	  /**
	   * Adding the step registers its resource in the private context, and removing it deletes it.
	   */
	  public void addedToContainer()
     {
		modifyPrivateContext( true );
     }
   
	  public void removingFromContainer()
     {
		modifyPrivateContext( false );
	  }
	  
	  public void modifyPrivateContext( boolean add )
	  {
	     String queryName = getDBResourceName();
	     String dbName = getDatabaseName();
	     if ( add ) {
	        // Adds the resource only when both the resource and database names are set; an
	        // exception from the add is ignored.
	        if ( dbResourceName != null && dbResourceName.length() > 0 && dbName != null && dbName.length() > 0 ) {
	           DBConResource dbResObj = new DBConResource( queryName, dbName);
	  
	           try {
	              addResourceNameToPrivateCtx ( queryName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
	           } catch ( Exception e ) {
	              return;
  
	           }
	        }
	     } else {
	        // Removal goes by resource name alone, whatever the database name is.
	        deleteResourceFromPrivateContext ( queryName );
	     }

	  }
	  
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can be used
	 * inside expressions such as the one in getContextDefinitionPrivate.
	 */
	static Class
	classForName (String className)
	{
	  try {
	    return Class.forName (className);
	  } catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError (ex.getMessage ());}
	}
	static Class hashtableClass;

}
