package com.cisco.wf.subsystems.rmcm.msgs;

/** 
 * UserWfConnEstablishedMsg
 * Response when a requested connection succeeds.
 */
public class UserWfConnEstablishedMsg extends UserWfRsrcMgrMsg {
    /** Constructor.
     * 
     * @param rsrcID the resource ID
     */
    public UserWfConnEstablishedMsg(String rsrcID) {
        // Message ID 5 is the success reply. ID 6 is the failure reply.
        super(5, rsrcID);
    }
}
