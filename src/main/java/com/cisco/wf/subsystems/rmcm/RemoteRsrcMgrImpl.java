/*
 * Serves remote add, delete and update requests for ESDs and resources. It turns each request into
 * a message on the RsrcMgr message queue and blocks the caller until that message is reported or a
 * minute passes. Each public operation first checks the request against RsrcMgr and the directory,
 * throwing RemoteException on a miss, then posts under the lock monitor and waits on it. Outcomes
 * arrive through releaseLock, which records OK_STATUS or FAIL_STATUS in the shared result field
 * and wakes the waiter. The caller then maps FAIL_STATUS to a processing error and a result still
 * at INIT_STATUS to a timeout. The public operations are synchronized on this object, so only one
 * runs at a time, and the posted and reported counters let releaseLock discard reports that arrive
 * after their caller stopped waiting.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.GenericIAQData;
import com.cisco.wf.subsystems.rmcm.msgs.EsdAddedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdDeletedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdUpdatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcUpdatedMsg;
import com.cisco.wfapi.WFTracingLog;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * Remote implementation of the RemoteRsrcMgr interface.
 * This is the implementation of the interface that
 * is used by remote clients.
 *
 */

public class RemoteRsrcMgrImpl
extends UnicastRemoteObject
implements RemoteRsrcMgr, LogLevels, LogRealTimeFailures, Mnemonics {

    /**
     * Longest wait, in milliseconds, for a posted message to be reported: 60*1000 = 60000. If it
     * passes with no report, result is still INIT_STATUS and the caller throws the timeout
     * RemoteException.
     */
    private final static int MAX_MSG_PROCESS_TIME = 60*1000;  // 1 minute

    /**
     * INIT_STATUS means no report has arrived since the last reset. OK_STATUS is set only by
     * releaseLock; FAIL_STATUS is set by releaseLock and also directly by the batch update paths.
     */
    private final static int INIT_STATUS = 0;
    private final static int OK_STATUS = 1;
    private final static int FAIL_STATUS = 2;

    /**
     * Monitor guarding result, posted and reported, and the object callers wait on. It is kept
     * apart from this object's monitor because the public operations hold that monitor while
     * waiting, and Object.wait releases only the monitor it is called on, so releaseLock could
     * never get in if it synchronized on this.
     */
    private Object lock = new Object();
    private WFTracingLog trace = null;
    private Log rmLog = null;
    /**
     * Outcome of the message being waited on: reset before posting and read after the wait to
     * choose between success, failure and timeout.
     */
    private int result = INIT_STATUS;

    /**
     * ESD and resource update messages posted and reports received. The one processor thread
     * reports the messages in the order they were posted, so a report that leaves reported below
     * posted is the late report of a message whose caller no longer waits.
     */
    private int posted = 0;
    private int reported = 0;

    /**
     * Constructor
     *
     * @param log
     * @exception RemoteException
     */
    protected RemoteRsrcMgrImpl(Log log)
    throws RemoteException {
        // The implicit UnicastRemoteObject constructor exports this object for remote calls, which
        // is why construction can throw RemoteException. The log is kept for every later action
        // and failure message.
        rmLog = log;
    }

    /**
     * Reload resource management workflow
     *
     * @exception RemoteException
     */
    public void reloadRsrcMgrWf()
    throws RemoteException {
    }

    /**
     * Add a new ESD (CSQ) to RM
     *
     * @param esdId
     * @exception RemoteException
     */
    public synchronized void addEsd(int esdId)
    throws RemoteException {

        rmLog.log("ACTION_ON_ESD", new Object[]{RsrcMgr.getModuleInfo(),"Adding", new Integer(esdId)});
        // A duplicate add is refused before any directory read, so add never posts an ESD that RM
        // already reports as present.
        if (RsrcMgr.instance().isEsdInRsrcMgr(esdId)) {
            String err = "Add Esd failed because Esd Id: " + esdId
                                + " already exists in RM.";
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Add", new Integer(esdId), "already exists in RM"});
            throw new RemoteException( err );
        }
        // A null result means the directory has no ESD for this id; the add then fails without
        // posting anything.
        EventServiceDeskData esdData = RsrcMgr.instance().getEsdDataFromDir(esdId);
        if (esdData == null) {
            String err = "Add Esd failed because Esd Id: " + esdId
                                + " does not exist in directory.";
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Add", new Integer(esdId), "does not exist in directory"});
            throw new RemoteException( err );
        }
        // The agent list and selection criteria are gathered here, outside the lock. The posted
        // EsdAddedMsg therefore already carries them, and the lock is held only around post and
        // wait.
        ArrayList agentDataList = RsrcMgr.instance().getAgentsForEsd(esdData);
        EsdResourceInfo agentData = new EsdResourceInfo(esdData.getResourceSelectionCriteria(), agentDataList);
        // The resource order string is built only when XDEBUG logging is enabled.
        if(rmLog.isEnabled(XDEBUG)){
            StringBuffer traceStr = new StringBuffer("RemoteRsrcMgr: addEsd: creating EsdResourceInfo: ");
            traceStr.append(agentData.getResourceOrderString());
            rmLog.debug(XDEBUG,traceStr.toString());
        }
        // Resetting result, counting the message and posting all happen while holding lock, so a
        // report cannot slip in before the wait. releaseLock blocks on the same monitor until wait
        // releases it, so its notify is not lost.
        synchronized( lock ) {
            result = INIT_STATUS;
            posted++;
            RsrcMgr.instance().getRmMsgQ().post(new EsdAddedMsg(esdId, esdData, agentData));
            try {
                // Returns on notify or after 60000 ms, whichever comes first; on a timeout result
                // stays INIT_STATUS and is caught below.
                lock.wait( MAX_MSG_PROCESS_TIME );
            } catch (InterruptedException e) {
                // An interrupt ends the call at once with a RemoteException. posted has already
                // been counted, so if another message is posted before this one is reported, its
                // report counts as late and is ignored.
                String err = "Add Esd failed because msg was interrupted: " + e;
                rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Add", new Integer(esdId),
                                                  "msg was interrupted " + e });
                throw new RemoteException( err );
            }
        }
        // FAIL_STATUS is checked first because it is a definite failure report; INIT_STATUS below
        // means no report arrived within the wait.
        if (result == FAIL_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Add", new Integer(esdId),
                                              "failed because msg was not processed successfully"});
            throw new RemoteException( "EsdAddedMsg failed to get processed" );
        }
        if (result == INIT_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Add", new Integer(esdId),
                                              "failed because msg was not processed in time"});
            throw new RemoteException( "EsdAddedMsg did not get processed in time" );
        }
    }

    /**
     * Delete an ESD (CSQ) from RM
     *
     * @param esdId
     * @exception RemoteException
     */
    public synchronized void deleteEsd(int esdId)
    throws RemoteException {

        rmLog.log("ACTION_ON_ESD", new Object[]{RsrcMgr.getModuleInfo(),"Deleting", new Integer(esdId)});
        // Unlike add, delete only requires the ESD to be known to RM and never reads the
        // directory, so the message carries just the id.
        if (!RsrcMgr.instance().isEsdInRsrcMgr(esdId)) {
            String err = "Delete Esd failed because Esd Id: " + esdId
                                + " does not exist in RM.";
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Delete", new Integer(esdId), "does not exist in RM"});
            throw new RemoteException( err );
        }
        // Same post-and-wait protocol as addEsd, with the same reset, counting and timeout rules.
        synchronized( lock ) {
            result = INIT_STATUS;
            posted++;
            RsrcMgr.instance().getRmMsgQ().post(new EsdDeletedMsg(esdId));
            try {
                lock.wait( MAX_MSG_PROCESS_TIME );
            } catch (InterruptedException e) {
                String err = "Delete Esd failed because msg was interrupted: " + e;
                rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Delete", new Integer(esdId),
                                              "msg was interrupted " + e });
                throw new RemoteException( err );
            }
        }
        if (result == FAIL_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Delete", new Integer(esdId),
                                              "failed because msg was not processed successfully"});
            throw new RemoteException( "EsdDeletedMsg failed to get processed" );
        }
        if (result == INIT_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Delete", new Integer(esdId),
                                              "failed because msg was not processed in time"});
            throw new RemoteException( "EsdDeletedMsg did not get processed in time" );
        }
    }

    /**
     * Update the esd data in RM for a given esd Id
     *
     * @param esdId
     * @exception RemoteException
     */
    public synchronized void updateEsd(int esdId)
    throws RemoteException {

        rmLog.log("ACTION_ON_ESD", new Object[]{RsrcMgr.getModuleInfo(),"Updating", new Integer(esdId)});
        if (!RsrcMgr.instance().isEsdInRsrcMgr(esdId)) {
            String err = "Update Esd failed because Esd Id: " + esdId
                                + " does not exist in RM.";
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(esdId), "does not exist in RM"});
            throw new RemoteException( err );
        }
        // Update requires the id both in RM and in the directory; the fresh directory data is what
        // the update message carries.
        EventServiceDeskData esdData = RsrcMgr.instance().getEsdDataFromDir(esdId);
        if (esdData == null) {
            String err = "Update Esd failed because Esd Id: " + esdId
                                + " does not exist in directory.";
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(esdId), "does not exist in directory"});
            throw new RemoteException( err );
        }
        // result is reset here rather than in the private updateEsd, which never resets it, so the
        // same helper can build up one outcome across a batch in updateEsds.
        result = INIT_STATUS;
        // The helper posts an EsdUpdatedMsg and waits. Unlike the other operations, it reports an
        // interrupt by setting FAIL_STATUS instead of throwing, so the checks below cover that
        // case too.
        updateEsd( esdData );
        if (result == FAIL_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(esdId),
                                              "failed because msg was not processed successfully"});
            throw new RemoteException( "EsdUpdatedMsg failed to get processed" );
        }
        if (result == INIT_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(esdId),
                                              "failed because msg was not processed in time"});
            throw new RemoteException( "EsdUpdatedMsg did not get processed in time" );
        }
    }

    /**
     * Update esd data in RM for all esds in the passed array of esd Ids
     *
     * @param esdIds
     * @exception RemoteException
     */
    public synchronized void updateEsds(int[] esdIds)
    throws RemoteException {

        // Builds the log text by concatenation; for ids {3, 7} it reads "CSD IDs:3 7 ". A null
        // array fails here at the length read, before anything is logged.
        String csdIds="CSD IDs:";
        for(int i=0; i<esdIds.length; i++){
            csdIds = csdIds + esdIds[i] + " ";
        }
        rmLog.log("ACTION_ON_ESD", new Object[]{RsrcMgr.getModuleInfo(),"Updating", csdIds});
        // All ESD records are read from the directory once and then searched for each id, instead
        // of making one directory read per id.
        EventServiceDeskData[] csqList = RsrcMgr.instance().getAllEsdDataFromDir();
        if (csqList == null) {
            // -1 fills the id slot of the log entry because this failure concerns the whole batch.
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(-1),"failed because no CSQs found"});
            throw new RemoteException("no CSQs found in configuration");
        }
        // One reset for the whole batch. releaseLock never turns FAIL_STATUS back into OK_STATUS,
        // and a missing id sets FAIL_STATUS directly, so one failed id fails the whole call.
        result = INIT_STATUS;
        for (int i = 0; i < esdIds.length; i++) {
            EventServiceDeskData currentCSQData = null;
            // Linear search of the directory records by id; the cast to GenericIAQData is what
            // exposes getID. With n ids and m records this makes up to n*m comparisons.
            for (int j = 0; j < csqList.length; j++) {
                if ( ((GenericIAQData)csqList[j]).getID() == esdIds[i]) {
                    currentCSQData = csqList[j];
                    break;
                }
            }
            // An id missing from the directory or unknown to RM is logged and marks the batch
            // failed, but the loop goes on so the remaining ids are still posted.
            if ((currentCSQData != null) && RsrcMgr.instance().isEsdInRsrcMgr(esdIds[i])) {
                updateEsd( currentCSQData );
            }else{
                rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(esdIds[i]),
                                                                  "does not exist in directory or not in RM"});
                result = FAIL_STATUS;
            }
        }
        if (result == FAIL_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(-1),
                                              "failed because some msg was not processed successfully"});
            throw new RemoteException( "Some EsdUpdatedMsg failed to get processed" );
        }
        // INIT_STATUS survives only when no report arrived in time for any message. An empty
        // esdIds array posts nothing, so it also ends here with the timeout exception.
        if (result == INIT_STATUS) {
            rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(-1),
                                              "failed because some msg was not processed in time"});
            throw new RemoteException( "Some EsdUpdatedMsg did not get processed in time" );
        }
    }

    /**
     * Posts one EsdUpdatedMsg built from the given record and waits up to MAX_MSG_PROCESS_TIME for
     * its report. It leaves result as it finds it, so the caller decides when to reset it. An
     * interrupt becomes FAIL_STATUS instead of an exception, so a batch can continue.
     */
    private void updateEsd(EventServiceDeskData csqData) {
        int esdId = ((GenericIAQData)csqData).getID();
        rmLog.log("ACTION_ON_ESD", new Object[]{RsrcMgr.getModuleInfo(),"Updating", new Integer(esdId)});
        // These DEBUG lines mark progress around the agent lookup and the EsdResourceInfo
        // construction, the steps done before the lock is taken.
        if(rmLog.isEnabled(DEBUG)){
            rmLog.debug(DEBUG, "RemoteRsrcMgr: before getting AgentDataList B1");
        }
        ArrayList agentDataList = RsrcMgr.instance().getAgentsForEsd(csqData);
        if(rmLog.isEnabled(DEBUG)){
            rmLog.debug(DEBUG, "RemoteRsrcMgr: after getting ADL, before creating EsdResourceInfo B2");
        }
        EsdResourceInfo agentData = new EsdResourceInfo(csqData.getResourceSelectionCriteria(), agentDataList);
        if(rmLog.isEnabled(DEBUG)){
            rmLog.debug(DEBUG, new StringBuffer().append("RemoteRsrcMgr: after creating EsdResourceInfo B3 ").append(agentData.getResourceOrderString()).toString());
        }
        synchronized( lock ) {
            // No result reset here, but posted is still counted per message, so in a batch each
            // wait is ended only by the report of its own message.
            posted++;
            RsrcMgr.instance().getRmMsgQ().post(new EsdUpdatedMsg(esdId, csqData, agentData));
            try {
                lock.wait( MAX_MSG_PROCESS_TIME );
            } catch (InterruptedException e) {
                rmLog.log("ACTION_ON_ESD_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", new Integer(esdId),
                                                  "msg was interrupted " + e });
                result = FAIL_STATUS;
            }
        }
    }

    /**
     * Update the resource data with the new agent data for the passed resource id.
     *
     * @param resourceId
     * @exception RemoteException
     */
    public synchronized void updateRsrc(String resourceId)
    throws RemoteException {

        rmLog.log("ACTION_ON_RESOURCE", new Object[]{RsrcMgr.getModuleInfo(),"Updating", resourceId});
        // A resource must exist in RM and have agent data in the directory before anything is
        // posted.
        if ( RsrcMgr.instance().getResource(resourceId) == null) {
            String err = "Update resource failed because resource Id: " + resourceId
                                + " does not exist in RM.";
            rmLog.log("ACTION_ON_RESOURCE_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", resourceId, "does not exist in RM"});
            throw new RemoteException( err );
        }
        AgentData agtData = RsrcMgr.instance().getAgentData( resourceId );
        if (agtData == null) {
            String err = "Update resource failed because resource Id: " + resourceId
                                + " does not exist in directory.";
            rmLog.log("ACTION_ON_RESOURCE_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", resourceId, "does not exist in directory"});
            throw new RemoteException( err );
        }
        synchronized( lock ) {
            result = INIT_STATUS;
            posted++;
            // The message gets a reference to this object along with the resource id and agent
            // data. The wait and the status checks then follow the same rules as addEsd.
            RsrcMgr.instance().getRmMsgQ().post(new RsrcUpdatedMsg(resourceId, agtData, this));
            try {
                lock.wait( MAX_MSG_PROCESS_TIME );
            } catch (InterruptedException e) {
                String err = "Update resource failed because msg was interrupted: " + e;
                rmLog.log("ACTION_ON_RESOURCE_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", resourceId,
                                                  "msg was interrupted " + e });
                throw new RemoteException( err );
            }
        }
        if (result == FAIL_STATUS) {
            rmLog.log("ACTION_ON_RESOURCE_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", resourceId,
                                              "failed because msg was not processed successfully"});
            throw new RemoteException( "RsrcUpdatedMsg failed to get processed" );
        }
        if (result == INIT_STATUS) {
            rmLog.log("ACTION_ON_RESOURCE_FAILED", new Object[]{RsrcMgr.getModuleInfo(),"Update", resourceId,
                                              "failed because msg was not processed in time"});
            throw new RemoteException( "RsrcUpdatedMsg did not get processed in time" );
        }
    }

    /**
     * Reports the outcome of the message being waited on and wakes the waiting caller. A success
     * never overwrites an earlier FAIL_STATUS, so in a batch the failure sticks. If no caller is
     * waiting, notify has no effect, but the status is still set. The late report of an earlier
     * message is ignored.
     */
    public void releaseLock(boolean okStatus) {
        synchronized( lock ) {
            // Worked example: a caller posts message 1 (posted 1) and times out, then the next
            // caller posts message 2 (posted 2). The late report of message 1 makes reported 1,
            // which is below 2, so it returns without touching result. The report of message 2
            // makes reported 2, sets result and wakes the waiting caller.
            if (++reported < posted)
                return;
            if (okStatus) {
                if (result != FAIL_STATUS)
                    result = OK_STATUS;
            }else{
                result = FAIL_STATUS;
            }
            // notify rather than notifyAll is enough because the public operations are
            // synchronized on this object, so at most one caller waits on lock at a time.
            lock.notify();
        }
    }
}
