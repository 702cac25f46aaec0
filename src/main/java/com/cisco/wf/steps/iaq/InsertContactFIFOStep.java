package com.cisco.wf.steps.iaq;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Queuable;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/** A Step for inserting a contact onto the contact queue for an ESD.
 */
public class InsertContactFIFOStep extends CoreIAQStep implements Mnemonics, Constants, LogLevels
{
    /** A version id for serialization. */
    static final long serialVersionUID = -2206615804159647289L;
    /** The step name. */
    static final String STEP_NAME = "InsertContactFIFO";
    /** The subfacility name for logging purposes. */
    static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_LONGEST_AVAILABLE";

    /** The private context index for the ESD id. */
    private transient int esdIDPrivIndex = -1;
    /** The private context index for the contact. */
    private transient int contactPrivIndex = -1;

    /**
     * Assigned in preprocess, so execute relies on preprocess having run first or the debug check
     * fails on a null log.
     */
    private transient Log    tLog;

    /** Constructor.
     */
    public InsertContactFIFOStep()
    {
        super();
        // One output point; execute always returns 0 to leave through it.
        setNumberOfOutputPoints(1);
        System.out.println("InsertContactFIFOStep constructor");
    }

    /** Called when an instance of the step is executed. The ESD and the contact are
         * retrieved from the private context and the contact is placed at the end of
         * the ESD's contact queue.
         * @param wftTask The workflow task that is currently executing.
         * @exception WFExecutionException Thrown when the Resource Manager is not available.
         * @return The execute return value.
         */
        public int execute(WFWorkflowTask wftTask) throws WFExecutionException
    {
            long task_id;
            WFTask task = (WFTask)wftTask;
        task_id = task.getID();

        if (tLog.isEnabled(DEBUG))
            tLog.debug("Task:" + task_id +
                    " Executing InsertContactFIFOStep");

        // recover values from the private context
        WFContext context = wftTask.getContextPrivate();
        Contact contact;
        // Read before the Resource Manager check, but only used when the manager exists.
        contact = (Contact)context.getValue(contactPrivIndex);
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        //
        // validate that the Resource Manager is initialized
        //
        if (rsrcMgr != null)
        {
            Integer esd_id_int;

            esd_id_int = (Integer)context.getValue(esdIDPrivIndex);
            // The ESD looked up here is passed on without a null check, so an unknown id fails
            // inside placeContactInList.
            ESD esd = rsrcMgr.getEsdObject(esd_id_int);

            placeContactInList(esd, contact);
        }
        else
        {
            if (tLog.isEnabled(DEBUG))
                tLog.debug("Task:" + task.getID() +
                        " InsertContactFIFOStep: RsrcMgr is invalid");

            // Reaching this line always ends the step with an exception; the return below is only
            // reached after a successful insert.
            throw new WFExecutionException("Task:" + task.getID() +
                    " InsertContactFIFOStep: RsrcMgr is invalid");
        }

        // The single output point set in the constructor is index 0.
        return 0;
    }
    /**
     * Insert the specified contact onto the end of the contact queue of the
     * specified ESD.
     * @param esd Used to get the contact queue from the ESD.
     * @param contact Contact to be inserted onto the contact queue.
     */
    private void placeContactInList(ESD esd,
        Contact contact)
    {
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        // The contact is cast to CallContact, so a Contact of any other type fails here with a
        // ClassCastException.
        CallContact cct = (CallContact)contact;

        if (rsrcMgr != null)
        {
            // retrieve the queue the contact is to be placed in.
            MeshList eventQ = esd.getContactQueue(cct.getPriority());

            // place the contact in the queue
            MeshListElement contact_mle =
                ((MeshListAble)contact).getMeshListElement();

            // The element is appended at the tail, so contacts of the same priority are served in
            // the order they were inserted.
            eventQ.insertAtTail(contact_mle);
            // change the contact state to Enqueued if it's Initialized
            if (cct.getIaqState() == Queuable.NOT_IN_QUEUE)
            {
                // Only a contact still NOT_IN_QUEUE moves to QUEUED_WAITING; a contact in any other
                // state keeps its state while still being queued.
                cct.setIaqState(Queuable.QUEUED_WAITING);
            }
            // The ESD id is recorded on the contact after queueing, whatever its state was.
            cct.addESD(esd.getID());
        }
    }

    /** Called once before the first invocation of the execute method to resolve the
     * private context indexes.
     * @exception WFPreprocessException Thrown when a private context item cannot be resolved.
     */
        public void preprocess() throws WFPreprocessException
        {
                tLog = Log.getLog("STEP_ICD");

            // preprocess the private context items
            esdIDPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID");
            // Both names must match the ones declared in getContextDefinitionPrivate or the
            // indexes cannot be resolved.
            contactPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_Contact");
        }


    /** Returns the definition of the private context items used by this step.
     * @return A WFContextDefinition with the private context items.
     */
        public WFContextDefinition getContextDefinitionPrivate()
        {

            // Item names and types here must stay in step with the names resolved in preprocess
            // and the casts in execute.
            Vector pairs = new Vector();
            WFNameValuePair pair;

            // int ESDID
            pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
            pairs.addElement(pair);

            // Contact Contact
            pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_Contact",
                    "com.cisco.wf.subsystems.rmcm.Contact", null);
            pairs.addElement(pair);

            WFContextDefinitionCollection wfContext = new WFContextDefinitionCollection(pairs);
            return wfContext;
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion = in.readLong();
        // The stream carries a leading version long written by writeObject, so read and write must
        // change together.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version is written first so readObject can choose the matching reader before reading
        // anything else.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
    }

    private static final long CURRENT_VERSION = 1;
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

}
