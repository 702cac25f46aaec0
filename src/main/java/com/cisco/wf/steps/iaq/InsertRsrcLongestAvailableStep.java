package com.cisco.wf.steps.iaq;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Workflow step that appends the resource named in the private context to the tail of the ESD's
 * available-resource list, so the resource that became available earliest stays nearest the front.
 */
public class InsertRsrcLongestAvailableStep extends CoreIAQStep implements Mnemonics, Constants, LogLevels {
	static final long serialVersionUID = 3325694452627399305L;
	static final String STEP_NAME = "InsertRsrcLongestAvailable";
	static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_LONGEST_AVAILABLE";
	/**
	 * Set by preprocess(); the -1 default means execute() must not run before preprocess() has
	 * resolved the private variable slots.
	 */
	private transient int esdIDPrivIndex = -1;
	private transient int resIDPrivIndex = -1;
	/**
	 * Transient and assigned only in preprocess(), so a freshly deserialized step has a null log
	 * until preprocess() runs again.
	 */
	private transient Log tLog;
	private static final long CURRENT_VERSION = 1L;

	public InsertRsrcLongestAvailableStep() {
		super();
		setNumberOfOutputPoints(1);
		System.out.println("InsertRsrcLongestAvailableStep constructor");
	}

    /**
     * Returns output point 0 on success; throws when no RsrcMgr instance exists, so the task does
     * not continue silently.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
    	long taskID = task.getID();

        if (tLog.isEnabled(LogLevels.DEBUG)) {
                tLog.debug("Task:" + taskID + " Executing InsertRsrcLongestAvailable");
        }


		WFContext privateContext = task.getContextPrivate();
		RsrcMgr rm = RsrcMgr.instance();
		if (rm != null) {
			// The private EsdID slot is declared as java.lang.Integer in
			// getContextDefinitionPrivate(), which is what makes this cast line up.
			Integer esd_id_int = (Integer) privateContext.getValue(esdIDPrivIndex);
			ESD esd = rm.getEsdObject(esd_id_int);
			placeResourceInList(esd, (String) privateContext.getValue(resIDPrivIndex));
			// Runs after the insert, so the printed order already includes the new resource.
			esd.printOrderOfResources();
			return 0;
		}
        if (tLog.isEnabled(LogLevels.DEBUG)) {
    	     tLog.debug("Task:" + task.getID() + " InsertRsrcLongestAvailable: RsrcMgr is invalid");
        }
        throw new WFExecutionException("Task:" + task.getID() + " InsertRsrcLongestAvailable: RsrcMgr is invalid");
     }

    /**
     * Appending at the tail without comparing anything is what gives longest-available ordering:
     * earlier arrivals stay ahead of later ones.
     */
    private void placeResourceInList(ESD esd, String rsrc_id) {
		RsrcMgr rm = RsrcMgr.instance();
	    if (rm != null) {
	        // Get the list of available resources.
	        MeshList arl = esd.getAvailableRsrcList();
	        Resource rsrc = rm.getResource(rsrc_id);
			// The cast requires every Resource returned by RsrcMgr to implement MeshListAble; the
			// element is the resource's own node in the mesh list.
			MeshListElement rsrc_mle = ((MeshListAble) rsrc).getMeshListElement();
			arl.insertAtTail(rsrc_mle);
		}
	}

    /**
     * Must run before execute(): it creates the log and resolves both private slot indices that
     * execute() reads.
     */
    public void preprocess() throws WFPreprocessException {

      // Get the Log
      tLog = Log.getLog("STEP_ICD");

      // Initialize the private indices for this step.
      esdIDPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID");
      // The slot names must match those declared in getContextDefinitionPrivate(), or the indices
      // will not line up with the design-time definition.
      resIDPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID");
      return;
    }

	/**
     * Gets WFContext definition object for use at design time.
     */
    public WFContextDefinition getContextDefinitionPrivate() {
		// Construct WFNameValuePair collection
        Vector pairs = new Vector();
        WFNameValuePair pair;

        // Declares the private variables the workflow must fill before this step runs: an Integer
        // ESD id and a String resource id.
        pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
        pairs.addElement(pair);

        pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID", "java.lang.String", null);
        pairs.addElement(pair);

        WFContextDefinitionCollection wfContext = new WFContextDefinitionCollection(pairs);

        return wfContext;
    }

	/**
     * Serialization code follows.  The stream starts with a version number,
     * which selects the read method used for the rest of the object.
       */

    /**
     * Automatically called when deserializing.
     * Reads the version number and calls the appropriate version method
     * for the object stream.
     */
    private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {

        // Read the version number, then call the appropriate read method.
        long objectVersion = in.readLong();

        // Any other version is passed to readObjectIncompatibleVersion, which reads nothing, so
        // the object gets no custom state either way.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }

    }

    /**
     * Diverts to the current write method for all writes.
    */
    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // Write the version number, then call the current write method.
        out.writeLong(getVersionID());
        // The version long is written first so readObject can choose the read path before
        // consuming anything else.
        writeObjectCurrentVersion(out);
    }

    /**
     * Internal method for returning the stream version for this class
     * @return The version ID for this class.
     */
     private long getVersionID() {
        return InsertRsrcLongestAvailableStep.CURRENT_VERSION;
    }

    /**
     * Custom read method for current version of object stream.
     * This object's read process is responsible for reading all serialized fields 
     * of this object.
     * @param in the ObjectInputStream to read from.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {

        // There is no custom read logic right now.

    }

    /**
     * Custom read method for other versions of object stream.
     * @param versionID the ID of the object stream being read
     * @param in the ObjectInputStream to read from.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        // There are no readable previous versions of this object.
    }

    /**
     * Custom write method for current version of this object.
     * This object's write process is responsible for writing all serialized fields 
     * of this object.
     * @param out The ObjectOutputStream to write values to.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws java.io.IOException {

        // There is no custom write logic right now.

    }
} // End InsertRsrcLongestAvailableStep
