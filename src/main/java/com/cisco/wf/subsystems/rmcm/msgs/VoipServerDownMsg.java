package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.Hashtable;

/** 
 * VoipServerDownMsg
 * Asynchronous message sent to notify that voip service is out of service.
 *
 */
public class VoipServerDownMsg extends RsrcMgrMsg {

    private int curState = 0;
    private int preState = 0;
    private Hashtable badServerList = null;

    /** Constructor
     * @param cS the current voip state, also used as the message ID
     * @param pS the previous voip state
     * @param t the bad servers
     */
    public VoipServerDownMsg(int cS, int pS, Hashtable t) {
        // The current state doubles as the message ID, so the IDs listeners receive vary with the
        // state value.
        super(cS, null);
        curState = cS;
        preState = pS;
        // A copy is taken so later changes to the caller's table do not change this message. A
        // null t throws NullPointerException here.
        badServerList = new Hashtable(t);
    }

    public int getState(){
        return curState;
    }

    public int getPreState(){
        return preState;
    }

    public boolean isPartialService(){
	// State 6 alone counts as partial service.
	if (curState == WFSubsystem.STATE_PARTIAL_SERVICE)
	   return true;
	else
	   return false;
    }

    public boolean isOutofService()
    {
	// State 3 alone counts as out of service.
	if (curState == WFSubsystem.STATE_OUT_OF_SERVICE)
	   return true;
	else
	   return false;
    }
    public boolean isBadServer(String server){
	// A server counts as bad only if it is a key with a non-null value. Hashtable.get throws on a
	// null server name.
	if (badServerList.get(server)!=null){
	    return true;
	}
	else
	    return false;
    } 

    /** @return description of this message */
    public String getDescription() {
        return new StringBuffer( "VoipServerDownMsg (Current voip state :" ) 
                .append( curState )
                .append( "previous state :" ) 
                .append( preState )
                .append( ")" )
                .toString();
    }
}
