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
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Workflow step that runs one SQL statement on a connection checked out from the database
 * subsystem. It keeps that connection in the task's private context, keyed by resource name, so
 * later steps can reuse it.
 */
public class DBReadStep extends CoreIVRStep {

    static final String STEP_NAME = "DB Read";
    static final String SUBFACILITYNAME = "DB_STEPS";

    private static final long       serialVersionUID        = 4688385918548662493L;
    protected String                dbResourceName          = "";
    protected String                databaseName            = "";
    protected String                tableName               = "";
    protected int                   queryTimeout            = 7;
    /**
     * This field is not read anywhere in this class.
     */
    private int THOUSAND_MILLISECONDS = 1000; 
    protected String                sql                     = "";
    protected String                comment                 = "";

    /**
     * This value is only set by preprocess() and is not serialized. It stays -1 until preprocess()
     * has run.
     */
    private transient int           dbResourceIndex         = -1;

    
    // -------------------------------------------------------------------------
    // public step functions
    // -------------------------------------------------------------------------

    public DBReadStep() {
        // three output branches: Successful, Connection Not Available, SQL Error
        setNumberOfOutputPoints(3);
        // These branch indexes match execute()'s return values: 0 means success, 1 means no
        // connection could be checked out, 2 means the SQL failed.
        setOutputLabelAt(0, "Successful");
        setOutputLabelAt(1, "Connection Not Available");
        setOutputLabelAt(2, "SQL Error");
    }

    /**
     * Returns the output branch to follow: 0, 1 or 2. Invalid configuration, a missing subsystem,
     * or a change of database under a reused resource name are thrown rather than routed to a
     * branch.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {

        SubsystemEDBS eSub = null;
        EDBSConnection eCon = null;

        WFContext privateContext = null;
        WFContext context = null;
        Hashtable querySet = null;
        
        try {

            context = task.getContext();
            privateContext = task.getContextPrivate();

            // check that our Hashtable exists and if not create  it.
            querySet = (Hashtable) privateContext.getValue(dbResourceIndex);
            // The first DB step of a task finds no table yet. The new table is stored in the
            // context only once a connection is added to it.
            if (querySet == null) {
                querySet = new Hashtable();
            }

            if (tLog.isDebugTraceEnabled() ) {
                tLog.trace("Task:" + task.getID() + " DB Read Step Execution");
                tLog.trace("Task:" + task.getID() + " DB Resource: " + dbResourceName);
                tLog.trace("Task:" + task.getID() + " Data Source Name: " + databaseName);
                tLog.trace("Task:" + task.getID() + " SQL Command: " + sql);
            }

        } catch (Exception e) {
            // catch all
            throw new WFExecutionException(e.getMessage(), e);
        }

        // first lets do some simple error checking
        if (databaseName.compareTo("") == 0) {
            tLog.trace("Task:" + task.getID() + " Missing databaseName");
            tLog.Trace(3, "DB resource name is missing");
            throw new WFExecutionException(" Invalid Runtime Parameters");
        }

        // The trace text says "DB Write Step" although this is the read step. The check itself is
        // the same for both.
        if (dbResourceName.compareTo("") == 0) {
            tLog.trace("Task:" + task.getID() + " DB Write Step:  Missing dbResourceName");
            tLog.Trace(3, "Missing DB resource name");
            throw new WFExecutionException(" Invalid Runtime Parameters");
        }

        if (sql.compareTo("") == 0) {
            tLog.trace("Task:" + task.getID() + " Missing SQL statement");
            tLog.Trace(3, "Missing SQL statement");
            throw new WFExecutionException(" Invalid Runtime Parameters");
        }

        // obtain a instance of our database subsystem
        eSub = SubsystemEDBS.instance();
        if (eSub == null) {
            throw new WFExecutionException(" Database Subsystem is not Available");
        }

        // get a reference to our readConnection from our Query Resources
        try {

            // does the connection already exist
            if (querySet.containsKey(dbResourceName) == false) {
                // no connection exists so create an instance of EDBSConnection
                // and check out a connection
                eCon = eSub.checkoutConnection(databaseName, task.getID());
                // A null checkout is routed to branch 1 rather than thrown. Nothing is stored in
                // querySet in that case, so a later step can retry.
                if (eCon == null) {

                    tLog.trace("Task:" + task.getID() + " Database Connection not Available for " + databaseName);
                    tLog.Trace(3, "DB connection not available");
                    System.out.println("Checkout failed for Database");

                    // connection is not available return no connection branch
                    return 1;
                }

                // put the conn in the connection Hash with the resource name as the
                // key
                querySet.put(dbResourceName, eCon);

                // double check that resource index is initialized
                privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);

                if (tLog.isDebugTraceEnabled() ) {
                    tLog.trace("Task:" + task.getID() + " Checkout success for Database: " + databaseName + ", eCon: " + eCon.getInstance());
                }
            } else {
                // we need to check to ensure that the database hasn't changed
                // for a given query
                if (tLog.isDebugTraceEnabled() ) {
                    tLog.trace("Task:" + task.getID() + " Reusing Query: " + dbResourceName);
                }
                // Reuse path: a connection checked out earlier under the same resource name is
                // used as is, without a new checkout.
                eCon = (EDBSConnection) querySet.get(dbResourceName);

                String currentDSN = eCon.getDataSourceDSN();
                // A resource name stays bound to the database it was first checked out against.
                // Reusing the name with a different databaseName is rejected.
                if (databaseName.compareTo(currentDSN) != 0) {
                    tLog.trace("Task:" + task.getID() + " Invalid:  May not change database name in Query Reuse");
                    tLog.Trace(3, "Invalid:  May not change database name in Query Reuse");

                    throw new WFExecutionException(" DB Resource reuse attempted to changed database");
                }
            }
        } catch (WFExecutionException e) {
            // Rethrow as is so the reuse error above is not wrapped a second time by the generic
            // handler below.
            throw e;
        } catch (Exception e) {
            throw new WFExecutionException(e.getMessage(), e);
        }

        // parse our sql expression and execute the command
        try {
            try {

                // parseSQL only returns normally when the statement has no $ variables. Otherwise
                // it throws NeedPreparedSQLStatement, which is handled in the catch below.
                String tokenizedSQL = parseSQL(sql, context);

                eCon.executeSQL(tokenizedSQL, queryTimeout);

            } catch (NeedPreparedSQLStatement needSql) {

                // The placeholders arrive in the same order as needSql.parms, so parameter
                // position and list order must stay aligned.
                PreparedStatement ps = eCon.prepareStatement(needSql.sql);

                int i = 0;
                while (i < needSql.parms.size()) {
                    // The post-increment makes i 1-based by the time it reaches the setter calls
                    // below, which is what JDBC parameter indexes require. Example: parms.get(0)
                    // is bound as parameter 1.
                    Object parm = needSql.parms.get(i++);

                    if (parm instanceof Document) {
                        Document d = (Document) parm;

                        InputStream is = d.getInputStream();
                        // parseSQL converts every Document that is not a FileDocument into a
                        // CachedDocument, so the cast here relies on that. A file longer than
                        // Integer.MAX_VALUE bytes would overflow this int length.
                        int length = (d instanceof FileDocument)
                                                 ? (int)((FileDocument) d).getFile().length()
                                                 : ((CachedDocument) d).size();

                        ps.setBinaryStream(i, is, length);
                    } else if (parm instanceof String) {
                        ps.setString(i, (String) parm);
                    } else {
                        ps.setObject(i, parm);
                    }
                }

                eCon.executePreparedSQL(queryTimeout);
            }

        } catch (SQLException e) {

            tLog.trace("Task:" + task.getID() +
                " SQL exception: " + e.toString() + " SQL State: " + e.getSQLState() +
                " Error Code: " + e.getErrorCode());

            tLog.Trace(3, "execute SQL exception:" + e.toString() +
                       " SQL State: " + e.getSQLState() + " Error Code: " + e.getErrorCode());

            // release the connection and remove it from the hash table
            querySet.remove(dbResourceName);

            // The table is written back so the removal is visible to later steps in the task.
            privateContext.setValue(dbResourceIndex, querySet);

            eCon.resetConnection();

            return 2;
        } catch (Exception e) {

            tLog.trace("Task:" + task.getID() + " Exception : ", e);

            // build the event parameters with the task ID
            ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME", STEP_NAME);
            
            tLog.Trace(3, "exception occured: " + e.toString());

            // remove the connection from the hash table
            querySet.remove(dbResourceName);
            privateContext.setValue(dbResourceIndex, querySet);
            
            // catch all
            if (e instanceof WFExecutionException) {
                throw (WFExecutionException) e;
            } else {
                throw new WFExecutionException(e.getMessage(), e);
            }
        }

        // successful execution
        return 0;
    }
    
    /**
     * Returns the index of the first character at or after start that cannot be part of a
     * variable name, or -1 when the name runs to the end of sql.
     */
    static int nameEnd(String sql, int start) {
        for (int i = start; i < sql.length(); i++)
            if (!Character.isJavaIdentifierPart(sql.charAt(i)))
                return i;
        return -1;
    }

    /**
     * Replaces each $name token with a "?" placeholder. The name runs from the $ up to the first
     * character that cannot be part of a name, or to the end of the string. Example: "select *
     * from t where a=$x" becomes "select * from t where a= ? " with parms [value of x].
     */
    String parseSQL(String sql, Object context) throws WFExecutionException {

        char $ = '$';
        String tokenizedSQL = new String();
        String varName = new String();
        int startIndex = 0;
        int tokenIndex = 0;
        boolean lookFurther = true;
        
        List parms = null;

        while (lookFurther == true) {
            // find the first occurrence of the variable identifier

            tokenIndex = sql.indexOf($, startIndex);

            // Only a statement with no $ at all reaches the normal return below.
            if (tokenIndex == -1) {
                // no variable in string
                lookFurther = false;
                // update token stream
                tokenizedSQL += sql.substring(startIndex);
                break;
            } // if

            // update token stream
            tokenizedSQL += sql.substring(startIndex, tokenIndex);

            // starting pointer is now the next index for finding the end of the
            // variable name
            startIndex = tokenIndex + 1;

            tokenIndex = nameEnd(sql, startIndex);

            if (tokenIndex == -1) {
                // the name runs to the end of line
                lookFurther = false;
                // tokenIndex is -1 here, but lookFurther has already ended the loop.
                varName = sql.substring(startIndex);
            } else {
                // return the variable name
                varName = sql.substring(startIndex, tokenIndex);
            } // else

            // look up the variable's value in the given context
            Object varValue = null;

            if (context instanceof WFContext) {

                WFContext thisContext = (WFContext) context;
                varValue = thisContext.getValue(varName);

            } else if (context instanceof WFContextDefinition) {
                
                WFContextDefinition thisContext = (WFContextDefinition) context;
                varValue = thisContext.getValue(varName);

            } else {
                // compile() passes a WFContextDefinition while execute() passes a WFContext. Any
                // other type is rejected here.
                throw new WFExecutionException("DB Read Step Invalid Context Object");
            }

            String variable = null;

            // time to replace the variable
            // Delay processing to build a PreparedStatement for this SQL.
            if (parms == null)
                parms = new ArrayList(5);

            // Every String value becomes a bound parameter, not inlined text. Any double quotes in
            // it are changed to single quotes first.
            if (varValue instanceof String) {
                // double quotes are passed on as single quotes
                parms.add(((String) varValue).replace('"', '\''));
                variable = "?";
                
            } else if (varValue instanceof com.cisco.doc.Document) {
                
                // Document needs to be converted to a cachedDocument - as this is pure
                // binary data.
                if (!(varValue instanceof com.cisco.doc.FileDocument) && !(varValue instanceof com.cisco.doc.util.CachedDocument)) {
                    try {
                        // Other Document types are buffered into a CachedDocument so that
                        // execute() can learn their length before binding them.
                        varValue = new com.cisco.doc.util.CachedDocument((com.cisco.doc.Document) varValue, 0);
                    } catch (java.io.IOException e) {
                        throw new WFExecutionException("Unable to cache document: " + varName, e);
                    }
                }
                parms.add(varValue);
                variable = "?";
            } else {
                // An undefined or unset variable fails here with a NullPointerException. The
                // generic handler in execute() then wraps it.
                if (varValue == null)
                    throw new NullPointerException();
                parms.add(varValue);
                variable = "?";
            }

            // update the token stream ; make sure to have a space as a delim
            tokenizedSQL += " " + variable + " ";

            // reset our matching if we are looping more ; the character that ended the
            // name is kept in the statement
            startIndex = tokenIndex;

        } // end while
        
        // Control flow by exception: the tokenized SQL and its parameters are handed to execute()
        // through NeedPreparedSQLStatement.
        if (parms != null)
            // We're going to have to use a PreparedStatement - so let's throw an exception to
            // the caller.
            throw new NeedPreparedSQLStatement(tokenizedSQL, parms);

        return tokenizedSQL;
    }

    // -------------------------------------------------------------------------
    // get/set methods for step configuration processing
    // -------------------------------------------------------------------------
    void setDBResourceName(String name) {
        dbResourceName = name;
    }

    public String getDBResourceName() {
        return dbResourceName;
    }

    void setDatabaseName(String name) {
        databaseName = name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    void setTableName(String name) {
        tableName = name;
    }
    
    public String getTableName(){
        return tableName;
    }
    
    void setQueryTimeout(int value) {
        queryTimeout = value;
    }
    
    public int getQueryTimeout(){
        return queryTimeout;
    }

    void setSQL(String value) {
        sql = value;
    }
    
    public String getSQL(){
        return sql;
    }

    void setComment(String value) {
        comment = value;
    }

    public String getComment(){
        return comment;
    }
    
    // -------------------------------------------------------------------------
    // step description and compilation routines
    // -------------------------------------------------------------------------
    public void preprocess() throws WFPreprocessException {
        registerTracingService(SUBFACILITYNAME);
        // This resolves the private-context slot that execute() reads. If it is skipped,
        // dbResourceIndex stays -1.
        dbResourceIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
    }

    public String getDescription() {
        return new String(new StringBuffer().append(STEP_NAME).append(":  resource: ").append(dbResourceName)
                                            .append(", profile: ").append(databaseName).toString());
    }

    public WFContextDefinition getContextDefinitionPrivate() {
        // The Hashtable class is looked up lazily and cached in a static field. It declares the
        // private variable type under the same key that preprocess() registers.
        WFNameValuePair pair1 = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", 
                                                    (hashtableClass == null 
                                                                    ? (hashtableClass = classForName("java.util.Hashtable")) 
                                                                    : hashtableClass).getName(), 
                                                    null);

        Vector pairs = new Vector();
        pairs.addElement(pair1);

        WFContextDefinition wfContext = new WFContextDefinitionCollection(pairs);
        return wfContext;
    }

    public void compile(CompilationReport report) {
        // get the container
        WFContextDefinition context = getContainer().getContextDefinition();
        WFContextDefinition privContext = this.getPrivateContext();

        // Check for dbResource in private context
        if (this.dbResourceName.equals("")) {
            String message = "DB Read Step has no DB Resource variable defined";
            report.addCompileError(message, CompilationReport.ERROR_LEVEL1);
        } else {
            // just check that the dbResourceName exists in the private Context
            if (privContext.contains(this.dbResourceName) == false) {
                // does not exist so lets create it now
                DBConResource dbResObj = new DBConResource(dbResourceName, getDatabaseName());
                try {
                    addResourceNameToPrivateCtx(dbResourceName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
                } catch (Exception e) {
                    String message = "Could not add Variable '" + dbResourceName
                                     + "' used in DB Read step DB resource to private context";
                    report.addCompileError(message, CompilationReport.ERROR_LEVEL1);
                }
            }

        }

        // Check that the variables marked with $ are defined in the context
        if (this.sql.equals("") == false) {
            char $ = '$';

            String varName = new String();

            int startIndex = 0;
            int tokenIndex = 0;
            boolean lookFurther = true;

            // lookFurther is set to false when we reach the
            // end of the current SQL statement
            while (lookFurther == true) {
                // find the first occurrence of the variable identifier
                tokenIndex = this.sql.indexOf($, startIndex);

                // no more variables found - break
                if (tokenIndex == -1) {
                    lookFurther = false;
                    break;
                }

                // starting pointer is now the next index for finding the end of the variable name
                startIndex = tokenIndex + 1;

                tokenIndex = nameEnd(this.sql, startIndex);

                if (tokenIndex == -1) {
                    // the name runs to the end of statement
                    lookFurther = false;
                    varName = this.sql.substring(startIndex);
                } else {
                    varName = this.sql.substring(startIndex, tokenIndex);
                }

                // Check for the variable in the Context
                boolean hasIt = context.contains(varName);

                if (hasIt == false) {
                    // variable is not defined in the context
                    String message = "Variable '" + varName + "' used in DB Read Step SQL stmt is not defined";
                    report.addCompileError(message, CompilationReport.ERROR_LEVEL1);
                }

                // reset our matching if we are looping more.
                startIndex = tokenIndex;
            }
        } else {
            // SQL statement empty
            String message = "DB Read Step has no SQL stmt defined";
            report.addCompileError(message, CompilationReport.ERROR_LEVEL1);
        }

    }

    
    // -------------------------------------------------------------------------
    // object serialization specifics
    // -------------------------------------------------------------------------
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Every stream starts with a version int written by writeObject. The field order below
        // must match writeObjectCurrentVersion exactly.
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        dbResourceName = (String) stream.readObject();
        databaseName = (String) stream.readObject();
        tableName = (String) stream.readObject();
        queryTimeout = stream.readInt();
        sql = (String) stream.readObject();
        comment = (String) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(dbResourceName);
        stream.writeObject(databaseName);
        stream.writeObject(tableName);
        stream.writeInt(queryTimeout);
        stream.writeObject(sql);
        stream.writeObject(comment);
    }
    
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {

        switch (versionID) {
        case 1:
            readObjectCurrentVersion(stream);
            break;
        // An unknown version leaves all fields at their defaults without raising an error.
        default:
            // bad version id ; ignored
        }
    }

    private int getVersionID() {
        return CURRENT_VERSION;
    }

    private static final int CURRENT_VERSION = 1;
    

    // -------------------------------------------------------------------------
    // notifications added/removal from container
    // -------------------------------------------------------------------------
    public void addedToContainer() {
        modifyPrivateContext(true);
    }

    public void removingFromContainer() {
        modifyPrivateContext(false);
    }

    /**
     * Adding needs both a resource name and a database name. If registration fails, the failure is
     * ignored. Removing always deletes by resource name.
     */
    private void modifyPrivateContext(boolean add) {
        String queryName = getDBResourceName();
        String dbName = getDatabaseName();
        if (add) {
            if (dbResourceName != null && dbResourceName.length() > 0) {

                if (dbName != null && dbName.length() > 0) {
                    DBConResource dbResObj = new DBConResource(queryName, dbName);
                    try {
                        addResourceNameToPrivateCtx(queryName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        } else {
            deleteResourceFromPrivateContext(queryName);
        }
    }
    static Class hashtableClass;
    
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
