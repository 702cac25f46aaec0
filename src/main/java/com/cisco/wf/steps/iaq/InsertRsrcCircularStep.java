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

/** A Step for inserting a resource on the Available Resource list for the specified
 * ESD.  The list is kept in circular order of the resources' order numbers for
 * that ESD, continuing from the rollover point where the order numbers wrap
 * around.
 */
public class InsertRsrcCircularStep extends CoreIAQStep implements Mnemonics, Constants, LogLevels
{
    /** A version id for serialization. */
    static final long serialVersionUID = -7321400572123831784L;
    /** The step name. */
    static final String STEP_NAME = "InsertRsrcCircular";
    /** The subfacility name for logging purposes. */
    static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_CIRCULAR";

    /** The private context index for the ESD id. */
    private transient int esdIDPrivIndex = -1;
    /** The private context index for the resource id. */
    private transient int resIDPrivIndex = -1;

    private transient Log    tLog;

    /** Constructor.
     */
    public InsertRsrcCircularStep()
    {
        super();
        setNumberOfOutputPoints(1);
        System.out.println("InsertRsrcCircularStep constructor");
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
                    " Executing InsertRsrcCircularStep");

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

            // The ESD comes from getEsdObject without a null check, and the resource id is passed
            // on as a String to match the declared context type.
            placeResourceInList(esd, (String)context.getValue(resIDPrivIndex));
            // Only called after a successful insert, so it shows the list already holding the new
            // resource.
            esd.printOrderOfResources();
        }
        else
        {
            if (tLog.isEnabled(DEBUG))
                tLog.debug("Task:" + task.getID() +
                        " InsertRsrcCircularStep: RsrcMgr is invalid");

            throw new WFExecutionException("Task:" + task.getID() +
                    " InsertRsrcCircularStep: RsrcMgr is invalid");
        }

        return 0;
    }
    /**
     *  Find the rollover point in the Arl for the given ESD.  This is defined as
     *  the place where the next resource's order is numerically less than the
     *  current resource's order.
     *  <P>
     *  Note: If there is no rollover point the last resource in the Arl is
     *  returned; null is returned only if the Arl is empty.
     * @return Returns the Arl MeshListElement of the resource that marks the
     * rollover point, the last resource if there is none, or null if the Arl is empty.
     * @param esd The ESD that the Arl is in.
     */
    private MeshListElement getRollOver(ESD esd)
    {
        // get the Arl
        MeshList arl = esd.getAvailableRsrcList();
        // get the mesh list element of the resource in front
        MeshListElement arl_mle = arl.getFrontMLE().getNext(esd.getID());
        // An empty Arl has no resource behind the front element, so null is returned at the end.
        if (arl_mle != null && arl_mle.getObject() != null)
        {
            MeshListElement arl_mle_next = null;
            boolean found = false;
            // run through the arl and try to find the roll over marking resoure
            while (! found)
            {
                // get the next element, if it's null return the current one
                arl_mle_next = arl_mle.getNext(esd.getID());
                // With no rollover found, the last resource is the point where the order would
                // wrap; for orders 2, 5, 9 that is the element holding 9.
                if (arl_mle_next == null || arl_mle_next.getObject() == null)
                    return arl_mle;
                // retrieve the resources from each element
                Resource arl_rsrc = (Resource)arl_mle.getObject();
                Resource arl_rsrc_next = (Resource)arl_mle_next.getObject();
                // check the orders, if we're greater then the next return
                // the current element
                if (arl_rsrc.getOrderInEsd(esd.getID()) >
                    arl_rsrc_next.getOrderInEsd(esd.getID()))
                    return ((MeshListAble)arl_rsrc).getMeshListElement();
                arl_mle = arl_mle_next;
            }
        }
        return null;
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
            /*
             *  Check if the arl is empty, and place at the front if
             *  it is.
             */
            MeshListElement arl_mle = arl.getFrontMLE().getNext(esd.getID());
            // The front of the Arl holds no resource when the list is empty, so the resource
            // becomes its only entry.
            if (arl_mle.getObject() != null &&
                arl_mle.getObject() instanceof Resource)
            {
                Resource arl_rsrc = (Resource)arl_mle.getObject();
                int arl_order = arl_rsrc.getOrderInEsd(esd.getID());

                /*
                 *  Check if the order of the rsrc is less than the first
                 *  rsrc order, if it is, search forward from the rollover
                 *  point, if not, search backward.
                 */
                if (rsrc_order < arl_order)
                    placeResourceInStartOfOrderList(rsrc, esd);
                else
                    placeResourceInEndOfOrderList(rsrc, esd);
            }
            else
            {
                // rsrc_order and placed_in_list are not used on this path.
                arl.insertAtFront(rsrc_mle);
            }
        }
    }
    /**
     * Place the given resource in the Arl of the given ESD, searching forward
     * from the rollover point for the first resource with a higher order than
     * the given one and inserting the resource in front of it.  If none is
     * found the resource is placed at the tail of the Arl.
     * @param rsrc Resource to place in the Arl.
     * @param esd ESD's Arl that the resource is to be inserted into.
     */
    public void placeResourceInStartOfOrderList(Resource rsrc, ESD esd)
    {
        //
        // get the resource's mesh list element
        MeshListElement rsrc_mle = ((MeshListAble)rsrc).getMeshListElement();
        // retrieve the Arl from the ESD
        MeshList arl = esd.getAvailableRsrcList();
        // get the mesh list element of the rollover point if it exists
        MeshListElement arl_mle = getRollOver(esd);
        // A null rollover means the Arl is empty, so the resource becomes the first entry.
        if (arl_mle == null)
        {
            arl.insertAtFront(rsrc_mle);
            return;
        }
        // get the rescource's orderin the esd
        int rsrc_order = rsrc.getOrderInEsd(esd.getID());
        boolean placed_in_list = false;
        // search until we find a resource in the arl with a higher
        // order then the rsrc
        while (! placed_in_list)
        {
            // get the next element in arl for the esd
            MeshListElement arl_mle_next = arl_mle.getNext(esd.getID());
            // if it is null or doesn't have a object, then place at the tail
            if (arl_mle_next == null || arl_mle_next.getObject() == null)
            {
                // No greater order after the rollover, so the resource goes at the end of the
                // list.
                arl.insertAtTail(rsrc_mle);
                placed_in_list = true;
            }
            else
            {
                // get the resource held by the element and it's order
                Resource arl_rsrc = (Resource)arl_mle_next.getObject();
                // if its order is greater than the rsrc's then insert
                // the given resource in front of it
                if (arl_rsrc.getOrderInEsd(esd.getID()) > rsrc_order)
                {
                    // Inserting after the current element puts the resource directly in front of
                    // the first greater order, so equal orders keep their arrival order. Placing 3
                    // into 7, 9, 2, 4 gives 7, 9, 2, 3, 4.
                    arl.insertAfter(arl_mle, rsrc_mle);
                    placed_in_list = true;
                }
            }
            // On the tail path arl_mle_next is null, but the loop ends because placed_in_list is
            // already true.
            arl_mle = arl_mle_next;
        }
    }
    /**
     * Place the given resource in the Arl of the given ESD, searching backward
     * from the rollover point (or from the end of the Arl) for the first
     * resource with a lower order than the given one and inserting the
     * resource after it.  If none is found the resource is placed at the
     * front of the Arl.
     * @param rsrc Resource to place in the Arl.
     * @param esd ESD's Arl that the resource is to be inserted into.
     */
    public void placeResourceInEndOfOrderList(Resource rsrc, ESD esd)
    {
        //
        // get the resource's mesh list element
        MeshListElement rsrc_mle = ((MeshListAble)rsrc).getMeshListElement();
        // retrieve the Arl from the ESD
        MeshList arl = esd.getAvailableRsrcList();
        // get the mesh list element of the rollover point if it exists
        MeshListElement arl_mle = getRollOver(esd);
        // if none exists, start from the last arl_mle
        if (arl_mle == null)
        {
            // Starts from the last resource. getRollOver only returns null for an empty Arl, so
            // this line handles an empty list.
            arl_mle = arl.getTailMLE().getPrevious(esd.getID());
        }
        // get the rescource's orderin the esd
        int rsrc_order = rsrc.getOrderInEsd(esd.getID());
        boolean placed_in_list = false;
        // run backwards through the list until we find one that has a
        // lesser order
        while (! placed_in_list && arl_mle != null &&
            arl_mle.getObject() != null)
        {
            Resource arl_rsrc = (Resource)arl_mle.getObject();
            // if its order is less than the rsrc's then insert
            // the given resource
            if (arl_rsrc.getOrderInEsd(esd.getID()) < rsrc_order)
            {
                // Equal orders are skipped, so the resource lands after the last lower order
                // behind any of the same order. Placing 8 into 7, 9, 2, 4 starts at 9, passes it,
                // and ends after 7, giving 7, 8, 9, 2, 4.
                arl.insertAfter(arl_mle, rsrc_mle);
                placed_in_list = true;
            }
            // advance to the previous element in the list
            arl_mle = arl_mle.getPrevious(esd.getID());
        }
        // no resource with a lesser order, so it belongs at the front
        if (! placed_in_list)
        {
            // Every resource at or before the start point had an order at least as great, so the
            // resource becomes the new first entry.
            arl.insertAtFront(rsrc_mle);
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
        // A different version still consumes nothing more, since both readers leave the stream as
        // they find it.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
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
