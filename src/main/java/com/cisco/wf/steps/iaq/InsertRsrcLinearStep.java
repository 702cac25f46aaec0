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
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/** A Step for inserting a resource on the Available Resource list for an ESD.
 * The resource is placed at the end of the group of resources that have the
 * same order for this ESD, that is in front of the first resource with a
 * greater order.  If no resource has a greater order, the resource is placed
 * at the end of the list.
 */
public class InsertRsrcLinearStep extends CoreIAQStep implements Mnemonics, Constants, LogLevels
{
    /** A version id for serialization. */
    static final long serialVersionUID = -8363376459625851167L;
    /** The step name. */
    static final String STEP_NAME = "InsertRsrcLinear";
    /** The subfacility name for logging purposes. */
    static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_LINEAR";

    /** The private context index for the ESD id. */
    private transient int esdIDPrivIndex = -1;
    /** The private context index for the resource id. */
    private transient int resIDPrivIndex = -1;

    private transient Log    tLog;

    /** Constructor.
     */
    public InsertRsrcLinearStep()
    {
        super();
        setNumberOfOutputPoints(1);
        System.out.println("InsertRsrcLinearStep constructor");
    }

    /** Called when an instance of the step is executed. The ESD and the resource id are
         * retrieved from the private context and the resource is placed in the ESD's
         * available resource list.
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
                    " Executing InsertRsrcLinearStep");

        // recover values from the private context
        WFContext context = wftTask.getContextPrivate();
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        //
        // validate that the Resource Manager is initialized
        //
        if (rsrcMgr != null)
        {
            Integer esd_id_int;

            esd_id_int = (Integer)context.getValue(esdIDPrivIndex);
            ESD esd = rsrcMgr.getEsdObject(esd_id_int);
            // These lookups are not used below; placeResourceInList repeats them from the context.
            MeshList arl = esd.getAvailableRsrcList();
            Resource rsrc = rsrcMgr.getResource((String)context.getValue(
                resIDPrivIndex));
            MeshListElement rsrc_mle = ((MeshListAble)rsrc).getMeshListElement();
            int rsrc_order = rsrc.getOrderInEsd(esd_id_int);

            placeResourceInList(esd, (String)context.getValue(resIDPrivIndex));
            esd.printOrderOfResources();
        }
        else
        {
            if (tLog.isEnabled(DEBUG))
                tLog.debug("Task:" + task.getID() +
                        " InsertRsrcLinearStep: RsrcMgr is invalid");

            throw new WFExecutionException("Task:" + task.getID() +
                    " InsertRsrcLinearStep: RsrcMgr is invalid");
        }

        return 0;
    }

   /**
    * Insert the specified resource into the Arl of the specified ESD.
    * @param esd Used to get the Arl that the resource is to be placed in.
    * @param rsrc_id the ID of the resource to place.
    */
    private void placeResourceInList(ESD esd,
        String          rsrc_id)
    {
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        if (rsrcMgr != null)
        {
            // get the available resource list
            MeshList arl = esd.getAvailableRsrcList();
            // get resource, its order and its mesh list element
            Resource rsrc = rsrcMgr.getResource(rsrc_id);
            MeshListElement rsrc_mle =
                ((MeshListAble)rsrc).getMeshListElement();
            int rsrc_order = rsrc.getOrderInEsd(esd.getID());
            boolean placed_in_list = false;
            // Starts at the front element, so an insert in front of the first resource goes after
            // the front element, at the head of the list.
            MeshListElement arl_mle = arl.getFrontMLE();
            MeshListElement arl_mle_next = null;
            // run through the arl and try to find one that has a order
            // greater than the rsrc, then insert rsrc in front of that element
            while (! placed_in_list)
            {
                // get the next element
                arl_mle_next = arl_mle.getNext(esd.getID());
                // if it is null or doesn't have a object, then place at the tail
                if (arl_mle_next == null || arl_mle_next.getObject() == null)
                    break;
                else
                {
                    // get the resource held by the element and it's order
                    Resource arl_rsrc = (Resource)arl_mle_next.getObject();
                    // if its order is greater than the rsrc's then insert
                    // the given resource in front of it
                    if (arl_rsrc.getOrderInEsd(esd.getID()) > rsrc_order)
                    {
                        // Equal orders are passed over, so the resource goes to the end of its
                        // order group. Adding order 2 to 1, 2, 2, 5 puts it between the second 2
                        // and the 5.
                        arl.insertAfter(arl_mle, rsrc_mle);
                        placed_in_list = true;
                    }
                }
                arl_mle = arl_mle_next;
            }
            // if it wasn't put in the list put it in the tail
            if (! placed_in_list)
            {
                // Reached for an empty Arl or when no resource has a greater order.
                arl.insertAtTail(rsrc_mle);
            }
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
            // Must match the ResID name declared in getContextDefinitionPrivate.
            resIDPrivIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID");
        }


    /** Returns the definition of the private context items used by this step.
     * @return A WFContextDefinition with the private context items.
     */
        public WFContextDefinition getContextDefinitionPrivate()
        {

            Vector pairs = new Vector();
            WFNameValuePair pair;

            // int ESDID
            pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
            pairs.addElement(pair);

            // String ResID
            pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID", "java.lang.String", null);
            pairs.addElement(pair);

            WFContextDefinitionCollection wfContext = new WFContextDefinitionCollection(pairs);
            return wfContext;
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version long comes first; readObject reads it before anything else.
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
