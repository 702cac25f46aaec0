/*
 * Relays state changes of the VoIP monitor subsystem to the resource manager's message queue.
 * Out-of-service and partial-service changes become a server-down message carrying the bad-server
 * list, and in-service changes become a server-up message, each with the new state and the
 * previous state.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.rmcm.msgs.VoipServerDownMsg;
import com.cisco.wf.subsystems.rmcm.msgs.VoipServerUpMsg;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemEvent;
import com.cisco.wfapi.subsystem.WFSubsystemListener;
import com.cisco.wfapi.subsystem.WFSubsystemStateEvent;
import com.spanlink.VOIPMonitor.subsystem.SplkSubsystem;

public class VoipSubsystemListener implements LogLevels,Mnemonics,WFSubsystemListener {

    WFTracingLog trace = null;

    VoipSubsystemListener(WFTracingLog t) {
        trace = t;
    }

    /**
     * Snapshots are only traced and post nothing.
     */
    public void ssStateSnapshot(WFSubsystemStateEvent e) {
        trace.Trace(7,"ssStateSnapshot:state="+e.getState());
    }


    public void ssStateChanged(WFSubsystemStateEvent e) {

	WFSubsystem ss = ((WFSubsystemEvent) e).getSubsystem();
	// Events from any other subsystem are ignored.
	if ( ss != null && ss instanceof SplkSubsystem ) {

	    trace.Trace(7,"ssStateChanged:state="+e.getState());

	    // The previous state comes from the subsystem itself, not from the event.
	    int preState = ((SplkSubsystem) ss).getPreState();

	    // out of service or partial service
	    if ( e.getState() == WFSubsystem.STATE_OUT_OF_SERVICE || 
		 e.getState() == WFSubsystem.STATE_PARTIAL_SERVICE ) {

		// Partial service counts as down, so the message carries the list of failing servers.
		RsrcMgr.instance().getRmMsgQ().post(new VoipServerDownMsg( e.getState(), preState,((SplkSubsystem)ss).getBadServerList()));

	    }
	    // in service
	    else if  (e.getState() == WFSubsystem.STATE_IN_SERVICE ) {

		RsrcMgr.instance().getRmMsgQ().post(new VoipServerUpMsg( e.getState(),preState ));

	    }
	    
	}

    }
}
