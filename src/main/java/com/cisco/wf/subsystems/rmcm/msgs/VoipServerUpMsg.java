package com.cisco.wf.subsystems.rmcm.msgs;

/** 
 * VoipServerUpMsg
 * Asynchronous message sent to notify that voip service is in service.
 *
 */
public class VoipServerUpMsg extends RsrcMgrMsg {

    private int curState = 0;
    private int preState = 0;


    /** Constructor
     * @param cS the current voip state, also used as the message ID
     * @param pS the previous voip state
     */
    public VoipServerUpMsg(int cS, int pS) {
        // As with VoipServerDownMsg, the current state is also the message ID.
        super(cS, null);

        curState = cS;
        preState = pS;
    }

    public int getState(){
        return curState;
    }

    public int getPreState(){
        return preState;
    }


    /** @return description of this message */
    public String getDescription() {
        // No space comes before "previous state", so the two numbers print run together with the
        // label.
        return new StringBuffer( "VoipServerUpMsg (Current voip state :" ) 
                .append( curState )
                .append( "previous state :" ) 
                .append( preState )
                .append( ")" )
                .toString();
    }
}
