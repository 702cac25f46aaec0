/*
 * Workflow step that returns a database connection held by the running task to the database
 * subsystem. At design time, compile checks that the configured resource name is set and is
 * defined in the private context. At run time, execute finds the task's connections table in the
 * private context, checks in the connection named by dbResourceName, and removes that entry from
 * the table. Only dbResourceName is serialized, and it is written after an int version number.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class DBReleaseStep extends com.cisco.wf.steps.ivr.CoreIVRStep {
  static final String STEP_NAME = "DB Release";
  static final String SUBFACILITYNAME = "DB_STEPS";

  private static final long serialVersionUID = 7380794321284530614L;

  /**
   * Name of the connection resource to release; empty means not configured, which compile reports
   * as an error and execute rejects at run time.
   */
  protected String dbResourceName = "";

  private transient int dbResourceIndex = -1;

  /**
   * Serialization format version written by writeObject.
   */
  private final static int CURRENT_VERSION = 1;

  /**
   * Constructor
   */
  public DBReleaseStep() {
    super();

    // One output point, because execute returns 0 on every path that does not throw.
    setNumberOfOutputPoints(1);
  }

  public int execute(WFWorkflowTask wfTask) throws WFExecutionException {

    SubsystemEDBS eSub = null;
    EDBSConnection eCon = null;
    WFContext privateContext = null;
    Hashtable querySet = null;

    try {
      privateContext = wfTask.getContextPrivate();
      // The table maps resource names to checked-out connections and may be null; the null case is
      // handled further down instead of failing here.
      querySet = (Hashtable) privateContext.getValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
      if (tLog.isDebugTraceEnabled()) {
        tLog.trace("Task:" + wfTask.getID() + " DB Release Step Execution");
        tLog.trace("Task:" + wfTask.getID() + " DB Resource: " + dbResourceName);
      }
    } catch (Exception e) {
      throw new WFExecutionException(e.getMessage(), e);
    }
    // An unset name is treated as a configuration error, so the task fails instead of the step
    // silently doing nothing.
    if (dbResourceName.compareTo("") == 0) {
      tLog.trace("Task:" + wfTask.getID() + " Missing DB Resource");
      tLog.Trace(3, "DB resource name is missing");
      throw new WFExecutionException(" Invalid Runtime Parameters");
    }

    eSub = SubsystemEDBS.instance();

    if (eSub == null) {
      throw new WFExecutionException(" Database Subsystem is not Available");
    }
    try {
      // A missing table or missing entry is only traced, and the step still returns 0, so
      // releasing a resource that is not held, or releasing it twice, does not fail the task.
      if (querySet == null) {
        tLog.trace("Task:" + wfTask.getID() + " DB Release can't find connections table.");
      } else if (!querySet.containsKey(dbResourceName)) {
        tLog.trace("Task:" + wfTask.getID()
            + " DB Release attempting to remove non-existing connection for DB Resource: "
            + dbResourceName);
      } else {
        eCon = (EDBSConnection) querySet.get(dbResourceName);
        // Check-in comes before removal, so if check-in throws, the entry stays in the table and
        // the exception is wrapped below.
        eSub.checkinConnection(eCon, wfTask.getID());
        querySet.remove(dbResourceName);
        // The changed table is stored back under the same private-context key it was read from.
        privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
        if (tLog.isDebugTraceEnabled()) {
          tLog.trace("Task:" + wfTask.getID() + " DB Release success for DB Resource: "
              + dbResourceName);
        }
      }
    } catch (Exception e) {
      throw new WFExecutionException(e.getMessage(), e);
    }

    return 0;
  }

  // ---------------------------------------------------------------------------

  void setDBResourceName(String name) {
    dbResourceName = name;
  }

  public String getDBResourceName() {
    return dbResourceName;
  }

  /**
   * processes the resources and stores runtime parameters to them. <br>
   * <br>
   */

  public void preprocess() throws WFPreprocessException {
    registerTracingService(SUBFACILITYNAME);

    // Uses the same private-context key that execute reads the connections table from; the
    // returned index is kept in a transient field, so it is not serialized.
    dbResourceIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
  }

  // ---------------------------------------------------------------------------

  public String getDescription() {
    return new String("DB Release: " + " resource: " + dbResourceName);
  }

  // ---------------------------------------------------------------------------

  public void compile(CompilationReport report) {
    WFContextDefinition context = getPrivateContext();

    // dbResourceName
    if (dbResourceName.equals("")) {
      // Both problems are level 1 errors; the second one catches a name that is set but absent
      // from the private context definition.
      report.addCompileError("DB Release Step has no DB Resource variable defined",
          CompilationReport.ERROR_LEVEL1);
    } else if (!context.contains(dbResourceName)) {
      report.addCompileError("Variable '" + dbResourceName
          + "' used in DB Release Step db resource is not defined",
          CompilationReport.ERROR_LEVEL1);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    // Stream layout is an int version followed by the resource name object; writeObject always
    // writes CURRENT_VERSION, which is 1.
    int objectVersion = in.readInt();
    if (objectVersion == this.getVersionID()) {
      // Call the code to read the object in the current version's format.
      readObjectCurrentVersion(in);
    } else {
      // Call the old code to read the old object in the old version's format.
      readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(this.getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    dbResourceName = (java.lang.String) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(dbResourceName);
  }

  private void readObjectIncompatibleVersion(int versionID, ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Only version 1 is known, and it uses the current layout; for any other version no field data
    // is read, so dbResourceName is not restored from the stream.
    switch (versionID) {
      case 1:
        readObjectCurrentVersion(in);
        break;

      default:
        break;
    }
  }

  private int getVersionID() {
    return CURRENT_VERSION;
  }
}
