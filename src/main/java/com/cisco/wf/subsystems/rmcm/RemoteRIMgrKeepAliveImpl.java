package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.rmcm.msgs.ADRequest;
import com.cisco.wf.subsystems.rmcm.msgs.ADSyncStateMsg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote endpoint that only posts sync-state messages to the RIMgr queue; the actual work happens
 * on the run loop thread.
 */
public class RemoteRIMgrKeepAliveImpl extends UnicastRemoteObject 
	implements RemoteRIMgrKeepAlive, LogLevels, Mnemonics
{	
	// A MsgQ that will be used to post RIMgr messages to
	// the RIMgr run loop
	protected MsgQ rmMsgQ = null;
	
	// The Log object that was passed to the constructor and will
	// now be used by methods of this class
	private static Log rmcmLog = null;
		
	protected RemoteRIMgrKeepAliveImpl(MsgQ msgQ, Log log) throws RemoteException {
		rmMsgQ   = msgQ;
		rmcmLog = log;
	}

	/**
	 * Returns as soon as the message is posted, so the remote caller does not wait for the sync to
	 * be processed.
	 */
	public void processSyncRequest(ADRequest adReq) throws RemoteException 
	{		
		// post a sync state message to the MsgQ so that it can be
		// processed on the RIMgr run loop thread
		rmMsgQ.post(new ADSyncStateMsg(adReq.getResID(), adReq.getReqID()));
		// The level check skips building the debug string when debug logging is off.
		if (rmcmLog.isEnabled(LogLevels.DEBUG) ) {
			rmcmLog.debug ("Posting sync state request for resource: " + adReq.getResID());
		}
	}	
}
