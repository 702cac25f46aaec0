/*
 * Copies the first row of an already-executed database query into workflow variables. The query's
 * connection is looked up by resource name in a table that sits in the task's private context.
 * preprocess must run before execute: it finds that table's slot in the private context and maps
 * each configured column to a workflow-variable index. execute converts each column by its SQL
 * type code and, for numbers, by the type name of the target variable. It then returns output
 * point 0 (row read), 1 (no row) or 2 (SQLException, after dropping the resource and resetting its
 * connection). compile checks the configuration, and custom serialization writes a version int
 * before the four configured fields.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.doc.util.CachedDocument;
import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This step gets data from the database and sets
 * the corresponding variables.
 */
public class DBGetStep extends CoreIVRStep {

        private static final long serialVersionUID = -2522212676411805567L;
        static final String STEP_NAME = "DB Get";

	/**
	 * Key into the private-context query table for the connection to read from. An empty string is
	 * reported by compile and makes execute throw.
	 */
	protected String dbResourceName = "";
	protected String databaseName = "";
	protected String tableName = "";
	/**
	 * FieldNameTypeVar entries, each holding a column name, a java.sql.Types code and a target
	 * variable name. Element i lines up with element i of contextIndex.
	 */
	protected Vector fields = null;
	/**
	 * Built by preprocess: element i is the Integer context index of the variable for fields
	 * element i. It is transient, so it is null after deserialization until preprocess runs again.
	 */
	protected transient Vector contextIndex = null;
	/**
	 * Slot of the query-resource table in the private context, set by preprocess. Being transient,
	 * it reads back as 0 after deserialization, not -1, since Java runs no field initializers
	 * then.
	 */
	private transient int dbResourceIndex = -1;




    static final String SUBFACILITYNAME = "DB_STEPS";
    /**
     * Three output points, whose indices match execute's return values 0, 1 and 2.
     */
    public DBGetStep () {
    	super ();
		setNumberOfOutputPoints (3);
		setOutputLabelAt (0, "Successful");
    	setOutputLabelAt (1, "No Data");
		setOutputLabelAt (2, "SQL Error");
	    }

    public int execute (WFWorkflowTask task) throws WFExecutionException
        {
	Integer iIndex;
	int index;
	WFContext context = task.getContext ();
	SubsystemEDBS eSub = null;
	EDBSConnection eCon = null;
	WFContext  privateContext = null;
	Hashtable querySet = null;
	try {
            privateContext = task.getContextPrivate();
	    // Relies on preprocess having set dbResourceIndex. A null table is only caught later, when
	    // containsKey throws and the exception is wrapped.
	    querySet = (Hashtable)
	      ((WFContextDefinition) privateContext).getValue(dbResourceIndex);

	    if (tLog.isDebugTraceEnabled()) {
            	tLog.trace("Task:"+((WFTask)task).getID()+" DB Get Step Execution");
            	tLog.trace("Task:"+((WFTask)task).getID()+" DB Resource: "+ dbResourceName);
            }

        } catch (Exception e) {
            throw new WFExecutionException (e.getMessage (), e);
        }

        // Query resource configured and present, Get the resource from the
        // QueryTable

	if (dbResourceName.compareTo ("") == 0) {
		tLog.trace("Task:"+((WFTask)task).getID()+" Missing DB Resource");
		tLog.Trace(3,"DB Resource name is missing");
		throw new WFExecutionException (" Invalid Runtime Parameters");
	}

	try {
	    if (querySet.containsKey(dbResourceName)) {

		eCon = (EDBSConnection)querySet.get(dbResourceName);
	    } else {
		tLog.trace("Task:"+((WFTask)task).getID()+" No DBResource Configured");
		ParameterList paramList = tLog.createNewParameterList
		    ("TASK_ID", Long.toString(((WFTask)task).getID()));
		paramList.addParameter("STEP_NAME", STEP_NAME);
		tLog.Trace (3, "No DB resource configured");

		throw new WFExecutionException ("Invalid Runtime Parameters");
	    }
	} catch (WFExecutionException e) {
	    throw e;
	} catch (Exception e) {
	    throw new WFExecutionException (e.getMessage (), e);
	}

	Object obj=null;
        try {
        	// Only one next() call is made, so at most the first row is copied and any further
        	// rows are ignored.
        	ResultSet rs = eCon.getRs();
        	if (rs.next()) {
			int i =0;
			short type = -1;
			String field = null;
			obj = null;
			FieldNameTypeVar f;
			// Each loop pass takes the FieldNameTypeVar and the context index at the same
			// position. If contextIndex is null or shorter than fields, the exception is caught
			// below, cleanup runs and a WFExecutionException is thrown.
			for (i = 0; i < fields.size (); i++) {
				f = (FieldNameTypeVar) fields.elementAt (i);
				iIndex = (Integer) contextIndex.elementAt (i);
				index = iIndex.intValue ();
				type = f.getType ();
				field = f.getField ();
				if (tLog.isDebugTraceEnabled()) {
            				tLog.trace("DBGet: FieldInfo: type: " + type + " name: " + field);
				}
				// getInt, getShort and getByte return 0 for SQL NULL, so a NULL integer column
				// stores 0, not null.
				if (type == java.sql.Types.INTEGER ||
						type == java.sql.Types.TINYINT ||
						type == java.sql.Types.SMALLINT) {
					Integer integerVal = null;

					if (type == java.sql.Types.SMALLINT) {
						Short sh = new Short(rs.getShort(field));
						integerVal = new Integer(sh.intValue());
					} else if (type == java.sql.Types.TINYINT) {
						Byte byt = new Byte(rs.getByte(field));
						integerVal = new Integer(byt.intValue());
					} else {
						integerVal = new Integer (rs.getInt(field));
					}
					// A Long or BigInteger variable gets the value widened; any other variable
					// gets an Integer.
					String varType = ((WFContextDefinition)context).getTypeName(index);
					if (varType.equals("java.lang.Long")) {
						if (tLog.isDebugTraceEnabled())
							tLog.trace("context expecting type long");
						Long val = new Long(integerVal.longValue());
						context.setValue (index, val);
					} else if (varType.equals("java.math.BigInteger")) {
						if (tLog.isDebugTraceEnabled())
							tLog.trace("context expecting type big integer");
						BigInteger val = BigInteger.valueOf(integerVal.longValue());
						context.setValue (index, val);
					} else {
						context.setValue (index, integerVal);
					}
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + integerVal);
					}
				} else if (type == java.sql.Types.VARCHAR ||
						type == java.sql.Types.LONGVARCHAR ||
						type == java.sql.Types.CHAR ||
						type == -8 ||
						type == java.sql.Types.NVARCHAR) {
					String stringVal = null;
					// A NULL string column stores null in the variable.
					String fv = rs.getString(field);
					if (fv != null) {
						stringVal = new String(fv);
					}
					else {
            					tLog.trace("Task:"+((WFTask)task).getID()+" null column value(string) from db");
					}
					context.setValue (index, stringVal);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + stringVal);
					}
				} else if (type == java.sql.Types.NUMERIC ||
						type == java.sql.Types.DECIMAL) {
					BigDecimal bigDecimalVal = null;
					// getBigDecimal returns null for SQL NULL, so the variable is set to null.
					bigDecimalVal = rs.getBigDecimal(field);
					context.setValue(index, bigDecimalVal);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + bigDecimalVal);
					}
				} else if (type == java.sql.Types.REAL || type == java.sql.Types.DOUBLE
						|| type == java.sql.Types.FLOAT) {
					Float floatVal = null;
					Double dp = null;
					// REAL is read as a float. DOUBLE and FLOAT are read as a double and also
					// narrowed, so a DOUBLE 0.1 stored into a Float variable becomes 0.1f. Only a
					// Double or BigDecimal target keeps the full double in dp.
					if (type == java.sql.Types.REAL)
						floatVal = new Float(rs.getFloat(field));
					else {
						dp = new Double(rs.getDouble(field));
						float ff = dp.floatValue();
						floatVal = new Float(ff);
					}
					String varType = ((WFContextDefinition)context).getTypeName(index);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("var index is " + index + " var type is " + varType);
					}
					if (varType.equals("java.lang.Double")) {
						if (tLog.isDebugTraceEnabled())
							tLog.trace("context expecting type double");
						// dp is null only for REAL, in which case the Double is widened from the
						// float.
						Double val = (dp != null) ? dp : new Double(floatVal.doubleValue());
						context.setValue (index, val);
					} else if (varType.equals("java.math.BigDecimal")) {
						if (tLog.isDebugTraceEnabled())
							tLog.trace("context expecting type big decimal");
						// For a REAL column the BigDecimal is built from the double of a float, so it carries the
						// float's binary error; for example, 0.1f gives about 0.100000001490116.
						BigDecimal val = new BigDecimal((dp != null) ? dp.doubleValue() : floatVal.doubleValue());
						context.setValue (index, val);
					} else {
						context.setValue (index, floatVal);
					}
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + floatVal);
					}
				} else if (type == java.sql.Types.BIT) {
					Boolean booleanVal = null;
					// getBoolean returns false for SQL NULL.
					booleanVal = new Boolean(rs.getBoolean(field));
					context.setValue(index, booleanVal);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + booleanVal);
					}
				} else if (type == java.sql.Types.BIGINT) {
					Long longVal = null;
					// A NULL BIGINT reads as 0L.
					longVal = new Long(rs.getLong(field));
					String varType = ((WFContextDefinition)context).getTypeName(index);
					if (varType.equals("java.math.BigInteger")) {
						if (tLog.isDebugTraceEnabled())
							tLog.trace("context expecting type big integer");
						// valueOf takes a long here, which comes from auto-unboxing the Long.
						BigInteger val = BigInteger.valueOf(longVal);
						context.setValue (index, val);
					} else {
						context.setValue (index, longVal);
					}
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + longVal);
					}
				} else if (type == java.sql.Types.DATE) {
					Date dateVal = null;
					// Starts as the current time, so a NULL date column stores the moment of
					// execution, not null.
					java.util.Date utilDt = new java.util.Date();
					dateVal = rs.getDate(field);
					if (dateVal != null) {
						utilDt = new java.util.Date(dateVal.getTime());
					} else {
						tLog.trace("Task:"+((WFTask)task).getID()+" null column value(Date) from db");
					}
					// Stored as a java.util.Date rather than the java.sql.Date returned by the
					// driver.
					context.setValue (index, utilDt);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + DateFormat.getDateInstance().format(utilDt));
					}
				} else if (type == java.sql.Types.TIME) {
					java.sql.Time timeVal = null;
					// A NULL time column is replaced by a Time built from the current clock.
					timeVal = rs.getTime(field);
					if (timeVal != null) {
						context.setValue (index, timeVal);
					} else {
						tLog.trace("Task:"+((WFTask)task).getID()+" null column value(Time)");
						java.util.Date tdt = new java.util.Date();
						long lt = tdt.getTime();
						java.sql.Time tTimeVal = new java.sql.Time(lt);
						timeVal = tTimeVal;
						context.setValue (index, tTimeVal);	          		
					}
					if (tLog.isDebugTraceEnabled()) {
						// This formats timeVal, which holds the stored value on both paths.
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + DateFormat.getDateInstance().format(timeVal));
					}
				} else if (type == java.sql.Types.TIMESTAMP || type == 11) {
					java.sql.Timestamp timestampVal = null;
					java.util.Date utilDt = new java.util.Date();
 					timestampVal = rs.getTimestamp(field);
					if (timestampVal != null) {
						// getTime() already includes the millisecond part of the nanos
						utilDt = new java.util.Date(timestampVal.getTime());
						tLog.trace("DBGetStep Retrieved timestamp=" + timestampVal.toString() );
						tLog.trace("DBGetStep converted util date value=" + utilDt.toString());
					} else {
						tLog.trace("Task:"+((WFTask)task).getID()+" null column value(TimeStamp)");
					}
					context.setValue (index, utilDt);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + DateFormat.getDateInstance().format(utilDt));
					}
				} else if (type == java.sql.Types.BINARY || type == java.sql.Types.VARBINARY ||
					type == java.sql.Types.LONGVARBINARY) {
					byte[] bytes = null;
					// For a NULL binary column, the document is built from this zero-filled
					// 1024-byte array instead of null.
					byte[] emptyBytes = new byte[1024];
					CachedDocument docVal = null;
					bytes = rs.getBytes(field);
					if (bytes != null) {
						docVal = new CachedDocument(bytes,
									"application/octet-stream",
									field);
					} else {
						tLog.trace("Task:"+((WFTask)task).getID()+" null column value(binary)");
						docVal = new CachedDocument(emptyBytes,
									"application/octet-stream",
									field);
					}
					context.setValue(index, docVal);
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" GotData: " + "document(byte[]), length = "+ docVal.size());
					}
				} else {
					if (tLog.isDebugTraceEnabled()) {
						tLog.trace("Task:"+((WFTask)task).getID()+" Unhandled type"+ ", database fieldname: " + field);
					}
					// Thrown inside the try, so the generic handler below drops the resource and
					// checks the connection in before rethrowing it unchanged.
					throw new WFExecutionException ("Unhandled type" + ", database fieldname: " + field);

				}
			}
			// Return 0 follows output point "Successful", and 1 follows "No Data".
			return 0;
		} else {
		    System.out.println("DBGetSTep.java: result set is null");
		    return 1;
		}
	} catch (SQLException e) {
	    tLog.trace("Task:"+((WFTask)task).getID()+" SQL exception: " + e.toString() + " SQL State: "
	        + e.getSQLState() + " Error Code: " + e.getErrorCode());
	    tLog.Trace (3, "execute SQL exception:" + e.toString() + " SQL State: " +
	        e.getSQLState() + " Error Code: " + e.getErrorCode());
	    // Removing the name and writing the table back under the private-context key means later
	    // lookups of this resource name in the table miss.
	    querySet.remove(dbResourceName);
	    privateContext.setValue ("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
	    // The connection is reset, not checked in, on this path.
	    eCon.resetConnection();
	    return 2;
	} catch (Exception e) {
		tLog.trace("Task:"+((WFTask)task).getID()+" Exception: ", e);
		ParameterList paramList = tLog.createNewParameterList
			("TASK_ID", Long.toString(((WFTask)task).getID()));
		paramList.addParameter("STEP_NAME", STEP_NAME);
		tLog.Trace (3, "Exception occured: " + e.toString());
	    	querySet.remove(dbResourceName);
	    	privateContext.setValue ("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
    		// The resource is already removed from the table before the subsystem check, so this
    		// throw still leaves it dropped.
    		if ((eSub = SubsystemEDBS.instance ()) == null)
			throw new WFExecutionException (" Database Subsystem is not Available", e);
		try {
			// A failure to check in is swallowed so that the original exception is the one
			// reported.
			eSub.checkinConnection (eCon);
		} catch (Exception e1) {
		}

		if (e instanceof WFExecutionException)
			throw (WFExecutionException)e;

		throw new WFExecutionException("unable set the variable with the value returned from the database "
			+obj, e);
        }
    }

	void setDBResourceName (String name) {
		dbResourceName = name;
	}

	public String getDBResourceName () {
		return dbResourceName;
	}

	void setDatabaseName (String name) {
		databaseName = name;
	}

	public String getDatabaseName () {
		return databaseName;
	}

	void setTableName (String name) {
		tableName = name;
	}

	public String getTableName () {
		return tableName;
	}

	/**
	 * The vector is kept by reference. Changing it requires preprocess to run again so
	 * contextIndex matches.
	 */
	public void setFields (Vector f) {
		fields = f;
	}

	public Vector getFields ()  {
		return fields;
	}

    /**
     * Resolves the query-table slot and each field's variable index once, ahead of execute. If
     * fields is null, contextIndex is left untouched.
     */
    public void preprocess () throws WFPreprocessException {
    	int varIndex;
    	registerTracingService(SUBFACILITYNAME);
    	dbResourceIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
	try {
		if (fields != null) {
	    	WFContextDefinition myContext = getContainer().getContextDefinition ();
	    	FieldNameTypeVar f = null;
	    	contextIndex = new Vector ();
	    	for (int i = 0; i < fields.size (); i++) {
				f =(FieldNameTypeVar) fields.elementAt (i);
				varIndex = myContext.indexOf (f.getVariable ());
				// An unknown variable name fails here. The catch below rewraps it as a
				// WFPreprocessException.
				if (varIndex == -1)
		    		throw new WFObjectNotFoundException ();
				contextIndex.addElement (new Integer (varIndex));

	    		}
		}

	} catch (Exception e) {
	    throw new WFPreprocessException (e.getMessage (), e);
	}
    }

    public String getDescription () {
		return new String ("DB Get:  resource: " +  dbResourceName);
    }

    /**
     * Called by the workflow compiler to validate the step configuration.
     */
    public void compile (CompilationReport report) {
		WFContextDefinition context =
	    getContainer().getContextDefinition ();
		WFContextDefinition privateContext = getPrivateContext();
		if (dbResourceName.equals ("")) {
	    	report.addCompileError
				("DB Get Step has no DB Resource variable defined",
		 			1);
		} else if (!privateContext.contains(dbResourceName)) {
	    	report.addCompileError
				("Variable '"+dbResourceName
					+"' used in DB Get Step db resource is not defined",
		 			1);
		}

		if (fields == null || fields.size () == 0) {
	    	report.addCompileError
				("DB Get Step has no field/variable pair defined",
		 			1);
	    	return;
		}

		for (int i = 0; i < fields.size (); i++) {
	    	FieldNameTypeVar f = (FieldNameTypeVar) fields.elementAt (i);
            String varName = f.getVariable ();
	    	if (!context.contains (varName))
				report.addCompileError ("Variable '" + varName +"' is not defined",
		 			1);
		}
    }



    /**
     * Reads the version int written by writeObject first. A match reads the current layout;
     * otherwise readObjectIncompatibleVersion decides.
     */
    private void readObject (ObjectInputStream in)
			throws IOException, ClassNotFoundException
			{
		int objectVersion = in.readInt();
		if (objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
			}

		private void writeObject (ObjectOutputStream out) throws IOException {
		// The version must precede the fields, because readObject reads it first.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
			}

		private void readObjectCurrentVersion (ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		dbResourceName = (String)stream.readObject();
		databaseName = (String)stream.readObject();
		tableName = (String)stream.readObject();
		fields = (Vector)stream.readObject();
			}

		/**
		 * Write order must match readObjectCurrentVersion exactly: resource, database, table,
		 * fields.
		 */
		private void writeObjectCurrentVersion (ObjectOutputStream stream)
			throws IOException {
		stream.writeObject(dbResourceName);
		stream.writeObject(databaseName);
		stream.writeObject(tableName);
		stream.writeObject(fields);
			}

	private void readObjectIncompatibleVersion (int versionID, ObjectInputStream stream)
		throws IOException, ClassNotFoundException
		{
		// Only version 1 is recognised. Any other value reads nothing more, and the four fields
		// stay at their Java defaults (null).
		switch(versionID)
			{
			case 1:
				readObjectCurrentVersion(stream);
		    break;
			}
		}

	    private int getVersionID() {
		return CURRENT_VERSION;
	    }
	    private static final int CURRENT_VERSION = 1;
}
