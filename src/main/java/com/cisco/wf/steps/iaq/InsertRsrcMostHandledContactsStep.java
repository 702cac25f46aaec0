/*
 * Workflow step that adds a resource to an ESD's available-resource list, keeping the list ordered
 * from most to fewest contacts handled, as reported by the Resource ICD reporting object.
 * preprocess must run first: it gets the log and turns the two private-context variable names
 * declared by getContextDefinitionPrivate into indices. execute reads the ESD id and the resource
 * id through those indices from the task's private context and passes them to placeResourceInList.
 * placeResourceInList reads the statistic for the new resource and for each listed resource, then
 * splices the new element in where the order requires.
 */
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
import com.cisco.wfframework.obj.ReportingObject;
import com.cisco.wfframework.obj.ReportingObjects;
import com.cisco.wfframework.obj.ReportingStatAccess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

public class InsertRsrcMostHandledContactsStep extends CoreIAQStep implements Mnemonics, Constants, LogLevels {
	static final long serialVersionUID = -8363376459625851167L;
    static final String STEP_NAME = "InsertRsrcMostHandledContacts";
	static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_MOST_HANDLED";
	/**
	 * Indices into the task's private context, set by preprocess; they hold -1 until then, and 0
	 * after deserialization because transient fields skip their initializers.
	 */
	private transient int esdIDPrivIndex = -1;
	private transient int resIDPrivIndex = -1;
	private transient Log tLog;
	private static final long CURRENT_VERSION = 1L;

	public InsertRsrcMostHandledContactsStep() {
		super();
		// One output point; execute returns 0 when it finishes.
		setNumberOfOutputPoints(1);
		System.out.println("InsertRsrcMostHandledStep constructor");
	}

    /**
     * Throws WFExecutionException when RsrcMgr.instance() returns null; otherwise it looks up the
     * ESD by its Integer id and leaves all the ordering work to placeResourceInList.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
    	long taskID = task.getID();

        if (tLog.isEnabled(LogLevels.DEBUG)) {
                tLog.debug("Task:" + taskID + " Executing InsertRsrcMostHandledContactsStep");
        }

		WFContext privateContext = task.getContextPrivate();
		RsrcMgr rm = RsrcMgr.instance();
		if (rm != null) {
			Integer esd_id_int = (Integer) privateContext.getValue(esdIDPrivIndex);
			ESD esd = rm.getEsdObject(esd_id_int);
			MeshList arl = esd.getAvailableRsrcList();
			Resource rsrc = rm.getResource((String) privateContext.getValue(resIDPrivIndex));
			MeshListElement rsrc_mle = ((MeshListAble) rsrc).getMeshListElement();
			placeResourceInList(esd, (String) privateContext.getValue(resIDPrivIndex));
			return 0;
		}
        if (tLog.isEnabled(LogLevels.DEBUG)) {
    	     tLog.debug("Task:" + task.getID() + " InsertRsrcMostHandledContactsStep: RsrcMgr is invalid");
        }
        throw new WFExecutionException("Task:" + task.getID() + " InsertRsrcMostHandledContactsStep: RsrcMgr is invalid");
     }

    /**
     * Does nothing when RsrcMgr.instance() is null, and throws WFExecutionException without
     * inserting anything if the reporting object or its Contacts Handled method cannot be
     * obtained.
     */
    private void placeResourceInList(ESD esd, String rsrc_id)
		throws WFExecutionException {
		RsrcMgr rm = RsrcMgr.instance();
		if (rm != null) {
			// Get the list of available resources.
			MeshList arl = esd.getAvailableRsrcList();
			Resource rsrc = rm.getResource(rsrc_id);
			MeshListElement rsrc_mle = ((MeshListAble) rsrc).getMeshListElement();
			ReportingObject ro = null;
			// A missing mapping or any Throwable while creating the reporting class leaves ro
			// null, and the check below turns that into an exception.
			try {
				Class cls = (Class) ReportingObjects.nameToObjectMapping.get("Resource ICD");
				if (cls != null) {
					ro = (ReportingObject) cls.newInstance();
				}
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			} catch (SecurityException e) {
			} catch (Throwable e) {
			}
			if (ro == null) {

				String msg = "Resource ICD Reporting object doesn't exist";
				if (tLog.isEnabled(LogLevels.DEBUG)) {
					tLog.debug(msg);
				}
				throw new WFExecutionException(msg);
			}
		    Method fieldMethod = (Method) ro.getFieldToMethodMapping().get("Contacts Handled");
		    if (fieldMethod == null) {

                    String msg = "Field method Contacts Handled doesn't exist";
                if (tLog.isEnabled(LogLevels.DEBUG)){
                    tLog.debug(msg);
                }
                throw new WFExecutionException(msg);
		    }
		    // A null statistic counts as 0 handled contacts, both here and for each listed
		    // resource.
		    Integer handledContacts = (Integer) ReportingStatAccess.getReportingStat(ro, fieldMethod, rsrc_id, null);
			int numHandled = 0;
			if (handledContacts != null) {
			    numHandled = handledContacts.intValue();
			}
			// The loop compares against the element after arl_mle, so a match can be inserted
			// between the two; the front element itself is never compared, and the walk follows
			// only this ESD's links. The list stays in descending order, and the new resource goes
			// before the first one with strictly fewer contacts, so ties keep arrival order:
			// listed counts 9, 5, 2 with a new count of 5 give 9, 5, 5(new), 2.
			boolean placed_in_list = false;
			MeshListElement arl_mle = arl.getFrontMLE();
			MeshListElement arl_mle_next = null;
			while (! placed_in_list) {
				arl_mle_next = arl_mle.getNext(esd.getID());
				// The walk also stops at an element holding no object, treating it as the
				// wrap-around to the head.
				if (arl_mle_next == null) // we are at the end of the list
				    break;
				if (arl_mle_next.getObject() == null) //  we are at the head of the list
				    break;
				Resource arl_rsrc = (Resource) arl_mle_next.getObject();
                Integer arlRsrcHandledContacts = (Integer) ReportingStatAccess.getReportingStat(ro, fieldMethod, arl_rsrc.getID(), null);
                int arlRsrcNumHandled = 0;
    			if (arlRsrcHandledContacts != null) {
    			    arlRsrcNumHandled = arlRsrcHandledContacts.intValue();
    			}

				if( numHandled > arlRsrcNumHandled)
				{
					arl.insertAfter(arl_mle,rsrc_mle);
					placed_in_list = true;
				}
				arl_mle = arl_mle_next;
			}

			// Reached when no listed resource has fewer contacts, or when the list held no
			// resource at all.
			if ( ! placed_in_list )
				arl.insertAtTail(rsrc_mle);
			return;
		}
	}

    /**
     * Must run before execute, which dereferences tLog and uses both indices; all three fields are
     * transient, so it must run again after deserialization.
     */
    public void preprocess() throws WFPreprocessException {

      // Get the Log
      tLog = Log.getLog("STEP_ICD");

      // Initialize the private indices for this step.
      esdIDPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID");
      resIDPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID");
      return;
    }

	/**
     * Gets WFContext definition object for use at design time.
     */
    public WFContextDefinition getContextDefinitionPrivate() {
		// Construct WFNameValuePair collection
        Vector pairs = new Vector();
        // Declares an Integer ESD id and a String resource id under the same names that preprocess
        // resolves, so the two places must stay in step.
        WFNameValuePair pair;

        pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
        pairs.addElement(pair);

        pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID", "java.lang.String", null);
        pairs.addElement(pair);

        WFContextDefinitionCollection wfContext = new WFContextDefinitionCollection(pairs);

        return wfContext;
    }

    /**
     * Reads the version number, then calls the matching read method.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Apart from the version long nothing else is read, and any other version goes to a
        // handler that reads nothing further.
        long objectVersion = in.readLong();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Writes the version number, then the current version's fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // CURRENT_VERSION is the only value ever written; raising it sends streams written earlier
        // down the incompatible-version path.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return InsertRsrcMostHandledContactsStep.CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // There is no custom read logic right now.
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // There is no custom write logic right now.
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream in) throws IOException, ClassNotFoundException {
        // There are no readable previous versions of this object.
    }

} // End InsertRsrcMostHandledContactsStep
